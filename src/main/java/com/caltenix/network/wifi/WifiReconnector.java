/*
 * Runs a delayed Wi-Fi reconnect on its own thread: run sleeps for the waiting time in
 * milliseconds, then calls WifiManager.reconnect through the stored context and logs the result.
 */
package com.caltenix.network.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.caltenix.debug.DebugLogger.LogUtil;

public class WifiReconnector extends Thread {
    private static final String logTag = "WifiReconnector";
    
    private Context context = null;
    private int waitingTime = 0;
    
    public WifiReconnector(Context context){
        this.context = context;
    }

    public int getWaitingTime() {
        return waitingTime;
    }

    public void run() {
        if (waitingTime > 0) {
            try {
                // An interrupt during this wait is caught and printed, and reconnect() below is
                // skipped. A waitingTime of zero or less skips the wait entirely.
                sleep(waitingTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag that the catch cleared, so the thread ends still
                // marked as interrupted.
                Thread.currentThread().interrupt();
                return;
            }
        }
        
        // With a null context, the thread ends without reconnecting.
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            boolean isReconnected = wifiManager.reconnect();
            
            LogUtil.debug(logTag, "@WifiReconnector.run : isReconnected ["+isReconnected+"]");
        }
    }

    /**
     * run reads this once when it begins, so it must be set before start() to take effect.
     */
    public void setWaitingTime(int waitingTime) {
        this.waitingTime = waitingTime;
    }
}
