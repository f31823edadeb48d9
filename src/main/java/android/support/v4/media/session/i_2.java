/*
 * Wraps an a_2 in a b_2 through a; b_2 answers onPlayFromUri by first handing the bundle to
 * MediaSessionCompat.b, then forwarding uri and bundle to the wrapped object's u.
 */
package android.support.v4.media.session;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.w0_2;

@w0_2(23)
class i_2 {
    private i_2() {
    }

    public static Object a(a_2 object) {
        return new b_2<>(object);
    }

    static class b_2<T extends a_2>
    extends g_2.b_2<T> {
        public b_2(T t) {
            super(t);
        }

        @Override
        public void onPlayFromUri(Uri uri, Bundle bundle) {
            MediaSessionCompat.b(bundle);
            ((a_2)this.a).u(uri, bundle);
        }
    }

    public static interface a_2
    extends g_2.a_2 {
        public void u(Uri uri, Bundle bundle);
    }

}
