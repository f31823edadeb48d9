/*
 * Background thread that sleeps for a set delay and then asks WifiManager to reconnect once.
 * setDelay must be called before start for the delay to apply. An interrupt during the sleep ends
 * the thread before it reconnects.
 */
package wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.caltenix.debug.DebugLogger;

public class WifiReconnector extends Thread {

    private static final String TAG = "WifiReconnector";
    private Context context = null;
    private int delayMillis;

    public WifiReconnector(Context context) {
        this.context = context;
    }

    public int getDelay() {
        return delayMillis;
    }

    public void setDelay(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        // A zero or negative delay skips the sleep and reconnects at once.
        if (delayMillis > 0) {
            try {
                sleep(delayMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Returning here stops the thread, so reconnect() is never reached.
                return;
            }
        }

        // With a null context the thread ends without reconnecting.
        if (context != null) {
            WifiManager wifimanager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            boolean isReconnected = wifimanager.reconnect();
            DebugLogger.LogUtil.debug(TAG, "@WifiReconnector.run : isReconnected ["
                    + isReconnected + "]");
        }
    }
}
