/*
 * Runs on BluetoothHelper's shared handler thread and passes each message to a BluetoothHelper
 * held only through a weak reference. Once that helper is garbage-collected, its messages are
 * dropped. setTarget redirects later deliveries to another helper.
 */
package com.caltenix.audio;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class BluetoothHelper$BluetoothManagerHandler extends Handler {
    private WeakReference helperRef;

    public BluetoothHelper$BluetoothManagerHandler(BluetoothHelper helper) {
        super(BluetoothHelper.handlerThread.getLooper());
        this.helperRef = new WeakReference(helper);
    }

    @Override
    public void handleMessage(Message message) {
        if (this.helperRef != null) {
            BluetoothHelper helper = (BluetoothHelper) this.helperRef.get();
            if (helper != null) {
                helper.handleMessage(message);
            }
        }
    }

    public void setTarget(BluetoothHelper helper) {
        // The reference is read at dispatch time, so messages already queued go to the new helper.
        this.helperRef.clear();
        this.helperRef = new WeakReference(helper);
    }
}
