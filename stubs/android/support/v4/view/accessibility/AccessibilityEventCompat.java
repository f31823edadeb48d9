// Stand-in for the Android support library's AccessibilityEventCompat (com.android.support, not
// served), which the snackbar library calls when its show animation ends: the event's record.
package android.support.v4.view.accessibility;

import android.view.accessibility.AccessibilityEvent;

public class AccessibilityEventCompat {

    public static AccessibilityRecordCompat asRecord(AccessibilityEvent event) {
        return new AccessibilityRecordCompat(event);
    }
}
