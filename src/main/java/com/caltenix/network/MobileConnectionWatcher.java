/*
 * Background thread that, while its running flag is set, reads the mobile-data setting through
 * MobileNetworkController every two seconds. It posts the result to PhoneService.commonMsgHandler
 * as a message with what 20005 and arg1 set to 1 for on and 0 for off. setRunning(true) must come
 * before start(), because run() exits at once when the flag is false.
 */
package com.caltenix.network;

import android.content.Context;
import android.os.Message;

import com.caltenix.debug.DebugLogger;
import com.caltenix.service.PhoneService;

public class MobileConnectionWatcher extends Thread {

    private static final String TAG = "MobileConnectionWatcher";

    private Context context;
    /**
     * volatile so that setRunning(false) from another thread is seen by the loop in run().
     */
    private volatile boolean running;

    public MobileConnectionWatcher(Context context) {
        this.context = context;
    }

    public boolean getRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        // The flag is checked once per pass, so stopping takes effect after the current two-second
        // sleep ends.
        while (running) {
            if (context != null) {
                boolean isOn = MobileNetworkController.isMobileDataNetUserEnable(context);
                DebugLogger.LogUtil.debug(TAG, "@MobileConnectionWatcher.run : is on [" + isOn + "]");

                if (PhoneService.commonMsgHandler != null) {
                    // Message.obtain reuses a pooled Message instead of allocating each poll.
                    Message msg = Message.obtain();
                    msg.what = 20005;
                    msg.arg1 = isOn ? 1 : 0;
                    PhoneService.commonMsgHandler.sendMessage(msg);
                } else {
                    DebugLogger.LogUtil.error(TAG, "@MobileConnectionWatcher.run : PhoneService.mHandler is null");
                }

                try {
                    Thread.sleep(2000);//2sec
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
