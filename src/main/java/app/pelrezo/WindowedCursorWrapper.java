/*
 * Presents any cursor as a CrossProcessCursor by reaching through up to ten layers of
 * CursorWrapper to the AbstractWindowedCursor underneath. The constructor finds that inner cursor
 * once. The window methods, onMove and getWrappedCursor then delegate to it, while the other
 * Cursor calls still go to the wrapped cursor through the CursorWrapper base.
 */
package app.pelrezo;

import android.database.AbstractWindowedCursor;
import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@annotation.KeepApi
public class WindowedCursorWrapper extends CursorWrapper implements CrossProcessCursor {
    private AbstractWindowedCursor windowedCursor;

    @annotation.KeepApi
    public WindowedCursorWrapper(@NonNull Cursor wrapped) {
        super(wrapped);

        int depth = 0;
        final int maxDepth = 10;

        // Unwrap nested wrappers, at most maxDepth levels deep
        Cursor cursor = wrapped;
        // The post-increment allows exactly ten unwraps. A chain that is still wrapped after that
        // remains a CursorWrapper, which cannot also be an AbstractWindowedCursor, so the check
        // below throws.
        while (depth++ < maxDepth && cursor instanceof CursorWrapper) {
            cursor = ((CursorWrapper) cursor).getWrappedCursor();
        }

        if (cursor instanceof AbstractWindowedCursor) {
            windowedCursor = (AbstractWindowedCursor) cursor;
        } else {
            throw new IllegalArgumentException("Unknown type: " + cursor.getClass().getName());
        }
    }

    @annotation.KeepApi
    public void setWindow(@Nullable CursorWindow window) {
        windowedCursor.setWindow(window);
    }

    @Override
    @annotation.KeepApi
    public void fillWindow(int position, @NonNull CursorWindow window) {
        windowedCursor.fillWindow(position, window);
    }

    @Nullable
    @Override
    @annotation.KeepApi
    public CursorWindow getWindow() {
        return windowedCursor.getWindow();
    }

    @NonNull
    @Override
    public final Cursor getWrappedCursor() {
        // Returns the inner windowed cursor rather than the cursor passed to the constructor, so
        // callers that unwrap skip every intermediate wrapper.
        return windowedCursor;
    }

    @Override
    public final boolean onMove(int oldPosition, int newPosition) {
        return windowedCursor.onMove(oldPosition, newPosition);
    }
}
