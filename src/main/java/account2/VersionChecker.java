/*
 * Starts a Play Store version lookup for this app's own package on a new minimum-priority thread
 * and returns at once. The callback later runs on that background thread.
 */
package account2;

import android.content.Context;

public class VersionChecker
{
    public static void checkVersion(Context context, PlayStoreVersionGetter.VersionCallback paramVersionCallback)
    {
        PlayStoreVersionGetter versionGetter = new PlayStoreVersionGetter();
        String pkgName = context.getPackageName();
        versionGetter.init(context, pkgName, paramVersionCallback);
        Thread thread = new Thread(versionGetter);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }
}
