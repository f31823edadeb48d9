// Stands in for Google Play services' com.google.android.gms.tasks.OnCompleteListener (part of the
// Firebase client, which can't run under Robolectric here).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
