/*
 * Static helpers around WifiManager that disconnect, read signal strength, hold a high-performance
 * Wi-Fi lock and schedule delayed reconnects on a background thread. All state is static and
 * shared: at most one lock, one reconnector thread and one map of callbacks. Platform events reach
 * listeners through sendRssiChanged and sendScanResults, which look up the callback registered
 * under key 2. Each new lock or reconnector replaces the previous one after releasing or
 * interrupting it.
 */
package wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.caltenix.debug.DebugLogger;
import com.caltenix.service.KeepAliveService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class provide functions related to control wifi.
 */
public class WifiController {

    private static final String logTag = "WifiController";
    /**
     * Only one lock is kept; acquireWifiLock and releaseWifiLock both release any held lock and
     * then set this to null.
     */
    private static WifiManager.WifiLock wifiLock = null;
    private static WifiReconnector reconnector = null;
    private static final String wifiLockTag = "UCS Wifilock";
    @SuppressLint("UseSparseArrays")
    private static Map<Integer, WifiController.WifiCallback> scanCallbacks = new HashMap<Integer, WifiController.WifiCallback>();

    /**
     * Returns false for a null context or when Wi-Fi is off; otherwise returns
     * WifiManager.disconnect()'s result.
     */
    public static boolean disconnectWifi(Context context) {
        DebugLogger.LogUtil.debug(logTag, "@disconnectCurrentWifi : process");
        if (context == null) {
            DebugLogger.LogUtil.error(logTag, "@disconnectCurrentWifi : context is null");
            return false;
        }

        WifiManager wifimanager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

        if(wifimanager.isWifiEnabled()) {
            return wifimanager.disconnect();
        }

        DebugLogger.LogUtil.error(logTag, "@disconnectCurrentWifi : WiFi is disable!!!");
        return false;
    }


    /**
     * This function return the current rssi value
     */
    public static int getCurrentWifiRssi(Context context) {
        DebugLogger.LogUtil.debug(logTag, "@getCurrentWifiRssi : process");
        // get ap's rssi value from system in use AP
        String connectedWifiId = "";
        // A value of -200 means no reading, returned when connection info is missing, after a scan
        // result list comes back null, or when no scan result matches the connected network.
        int currentRssiVal = -200;

        WifiManager wifimanager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

        WifiInfo wifiInfo = wifimanager.getConnectionInfo();

        if (wifiInfo != null) {
            connectedWifiId = wifiInfo.getSSID();
            currentRssiVal = wifiInfo.getRssi();
            DebugLogger.LogUtil.debug(logTag, "@getCurrentWifiRssi : ssid [" + connectedWifiId + "]"
                    + " rssiVal [" + currentRssiVal + "]");
        } else {
            DebugLogger.LogUtil.error(logTag, "@getCurrentWifiRssi : WifiInfo is null");
            return currentRssiVal;
        }

        // check if screen on state
        if (KeepAliveService.isKeepAliveEnabled) {
            return currentRssiVal;
        }

        boolean isStartScan = wifimanager.startScan();
        DebugLogger.LogUtil.debug(logTag, "@getCurrentWifiRssi : screen off isStartScan [" + isStartScan + "]");
        // start scan to obtain last connected rssi value
        if (isStartScan) {
            // Results are read right after startScan returns, so the list holds whatever results
            // the system has available at that moment.
            List<ScanResult> resultList = wifimanager.getScanResults();
            if (resultList != null) {
                // search corresponding wifi ap scan result
                for (int i = 0; i < resultList.size(); i++) {
                    ScanResult result = resultList.get(i);
                    String substringWifiId = connectedWifiId;
                    // getSSID wraps the name in quotes while ScanResult.SSID does not, so the
                    // first and last characters are stripped; for example, "\"Home\"" becomes
                    // Home. A one-character name is compared unchanged.
                    if (!TextUtils.isEmpty(connectedWifiId)
                            && connectedWifiId.length() > 1) {
                        substringWifiId = connectedWifiId.substring(1, connectedWifiId.length() - 1);
                    }
                    if (substringWifiId.equals(result.SSID)) {
                        int scanResultVal = result.level;
                        DebugLogger.LogUtil.debug(logTag, "@getCurrentWifiRssi : refresh RSSI ["
                                + result.SSID + "(" + result.BSSID + ")] RSSI ["
                                + scanResultVal + "] dBm");
                        // rssiVal has small value it means weak signal normally
                        if (currentRssiVal > scanResultVal) {
                            currentRssiVal = scanResultVal;
                        }
                        return currentRssiVal;
                    }
                }
                DebugLogger.LogUtil.error(logTag, "@getCurrentWifiRssi : last connected AP is disappearred");
                return -200;
            } else {
                DebugLogger.LogUtil.error(logTag, "@getCurrentWifiRssi : resultList is null");
                return -200;
            }

        }

        // Reached only when startScan returns false, giving the connection-info RSSI.
        return currentRssiVal;
    }

    public interface WifiCallback {
        public void onScanResults(List<ScanResult> scanResults);

        public void onRssiChanged(WifiInfo wifiInfo);
    }

    /**
     * Any key can be stored, but the send methods deliver only to the listener under key 2.
     */
    public static void registerCallback(int key, WifiCallback callback) {
        scanCallbacks.put(key, callback);
    }

    public static void releaseWifiLock() {
        DebugLogger.LogUtil.debug(logTag, "@releaseWifiLock : process");
        if (wifiLock != null) {
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }

            wifiLock = null;
        }
    }

    public static void sendRssiChanged(Context context, WifiInfo wifiInfo) {
        if (scanCallbacks != null && !scanCallbacks.isEmpty()) {

            WifiCallback callback = scanCallbacks.get(2);

            if (callback != null) {
                DebugLogger.LogUtil.debug(logTag, "@sendWifiRssiChangedCallBack : send message to callback");
                callback.onRssiChanged(wifiInfo);
            } else {
                DebugLogger.LogUtil.error(logTag, "@sendWifiRssiChangedCallBack : callback is null or empty");
            }
        } else {
            DebugLogger.LogUtil.error(logTag, "@sendWifiRssiChangedCallBack : wifiInfoCallbackMap is null or empty");
        }
    }

    public static void sendScanResults(Context context, List<ScanResult> scanResults) {
        if (scanCallbacks != null && !scanCallbacks.isEmpty()) {

            WifiCallback callback = scanCallbacks.get(2);

            if (callback != null) {
                DebugLogger.LogUtil.debug(logTag, "@sendWifiScanResultCallBack : send message to callback");
                callback.onScanResults(scanResults);
            } else {
                DebugLogger.LogUtil.error(logTag, "@sendWifiScanResultCallBack : callback is null or empty");
            }
        } else {
            DebugLogger.LogUtil.error(logTag, "@sendWifiScanResultCallBack : wifiInfoCallbackMap is null or empty");
        }
    }

    /**
     * Any earlier lock is released first, so repeated calls never stack locks.
     */
    public static void acquireWifiLock(Context context) {
        DebugLogger.LogUtil.debug(logTag, "@setWifiLock : process");
        if (wifiLock != null) {
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }

            wifiLock = null;
        }

        WifiManager wifimanager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        wifiLock = wifimanager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, wifiLockTag);
        // With reference counting off, a single release() frees the lock no matter how many times
        // it was acquired.
        wifiLock.setReferenceCounted(false);
        // lock wifi subsystem
        wifiLock.acquire();
    }

    /**
     * delay is in milliseconds; zero or a negative value reconnects at once. The reference is
     * replaced without waiting for the old thread to end.
     */
    public static void startReconnect(Context context, int delay) {
        DebugLogger.LogUtil.debug(logTag, "@startReconnectWifi : process");
        // Interrupting a reconnector that is still sleeping cancels its reconnect().
        if (reconnector != null) {
            reconnector.interrupt();
        }
        reconnector = new WifiReconnector(context);
        reconnector.setDelay(delay);
        reconnector.start();
    }

    /**
     * Interrupting has no effect on a thread already past its sleep, and the reference is kept
     * after the interrupt.
     */
    public static void stopReconnect() {
        if (reconnector != null) {
            reconnector.interrupt();
        }
    }

    public static void unregisterCallback(int key) {
        scanCallbacks.remove(key);
    }

}
