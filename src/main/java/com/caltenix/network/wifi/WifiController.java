/*
 * Switches Wi-Fi on and off for a forced mobile connection, reports the current signal strength,
 * holds a Wi-Fi lock and schedules delayed reconnects. All state is static and shared by every
 * caller. Two flags record whether this code or the user last switched Wi-Fi. A map holds
 * listeners, and single slots hold the current lock and reconnect thread. The disable and enable
 * methods work as a pair: the second turns Wi-Fi back on only while the user flag is clear. The
 * lock and reconnect calls replace any earlier lock or thread before creating a new one.
 */
package com.caltenix.network.wifi;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.service.KeepAliveService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is to control WiFi related features.
 */
public class WifiController {
    private static final String lockTag = "UCS Wifilock";
    private static final String logTag = WifiController.class.getSimpleName();
    /**
     * The one lock owned by this class: setWifiLock replaces it and releaseWifiLock clears it, so
     * this class holds at most one lock at a time.
     */
    private static WifiManager.WifiLock wifiLock = null;
    /**
     * The last reconnect thread started; it stays set after the thread finishes or is interrupted,
     * so a non-null value does not mean a reconnect is pending.
     */
    private static WifiReconnector reconnector = null;

    // To check whether UCS set WiFi OFF or not.
    public static boolean isUCSSetWifiOff = false;

    /**
     * Maps each integer id to the listener registered under it; both send methods look up only key
     * 2, so listeners under other ids are stored but never called from here.
     */
    @SuppressLint("UseSparseArrays")
    private static Map wifiInfoCallbackMap = new HashMap();
    /**
     * Both toggle methods clear this flag; while it is true,
     * enableWifiForStopForceMobileConnection leaves Wi-Fi off.
     */
    public static boolean isUserSetWifi = false;

    /*
     * *************************************Force Mobile Connection**************************************
     */

    public static void disableWifiForStartForceMobileConnection(Context context) {
        // Acts only on Lollipop or later and only while Wi-Fi is on; it then turns Wi-Fi off and
        // marks that this code did so, which is what lets the enable method switch it back on.
        LogUtil.debug(logTag, "@disableWifiForStartForceMobileConnection : process");

        // Lollipop and later version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Wifi is enable, we need to diable
            if (wifiManager.isWifiEnabled()) {
                // The result of setWifiEnabled is only logged; the flags below are set even if the
                // call returned false.
                LogUtil.debug(logTag,"@disableWifiForStartForceMobileConnection : result=" + wifiManager.setWifiEnabled(false));
                isUCSSetWifiOff = true;
                isUserSetWifi = false;
            } else {
                LogUtil.debug(logTag, "@disableWifiForStartForceMobileConnection : wifi is not enabled");
            }
        } else {
            LogUtil.error(logTag, "@disableWifiForStartForceMobileConnection : SDK version mismatched");
        }

    }

    /**
     * Acts on Lollipop or later only when Wi-Fi is off and isUserSetWifi is false, then clears
     * both flags; otherwise nothing changes.
     */
    public static void enableWifiForStopForceMobileConnection(Context context) {
        LogUtil.debug(logTag, "@enableWifiForStopForceMobileConnection : process");

        // Lollipop and later version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            // Wifi is disable, we need to enable
            if (!wifiManager.isWifiEnabled()) {
                if (isUserSetWifi == false)
                {
                    LogUtil.debug(logTag, "@enableWifiForStopForceMobileConnection : result=" + wifiManager.setWifiEnabled(true));
                    isUCSSetWifiOff = false;
                    isUserSetWifi = false;
                } else {
                    LogUtil.debug(logTag, "@enableWifiForStopForceMobileConnection : user set wifi");
                }
            } else {
                LogUtil.debug(logTag, "@enableWifiForStopForceMobileConnection : wifi is enabled");
            }

        } else {
            LogUtil.error(logTag, "@enableWifiForStopForceMobileConnection : SDK version mismatched");
        }
    }

    /*
     * *************************************WIFI RSSI check Method**************************************
     */
    public static int getCurrentWifiRssi(Context context) {
        // Returns the connection's RSSI in dBm, possibly lowered by a scan reading, or -200 when
        // the connected network cannot be found. With keep-alive enabled, or when startScan
        // returns false, the connection's own reading is returned unchanged.
        LogUtil.debug(logTag, "@getCurrentWifiRssi : process");

        int rssiValue = 0;
        String ssid = "";
        List<ScanResult> resultList = null;

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        if (wifiInfo != null) {
            ssid = wifiInfo.getSSID();
            rssiValue = wifiInfo.getRssi();
            LogUtil.debug(logTag, "@getCurrentWifiRssi : ssid [" + ssid + "] rssiVal [" + rssiValue + "]");
            // refresh RSSI by scanning at screen OFF state; at screen On state, scan is not performed
            if (KeepAliveService.isKeepAliveEnabled == false) {
                boolean isStartScan = wifiManager.startScan();
                LogUtil.debug(logTag, "@getCurrentWifiRssi : screen off isStartScan [" + isStartScan + "]");

                if (isStartScan) { // sucess
                    resultList = wifiManager.getScanResults();
                    if (resultList != null) {
                        // aligned with WifiManager format (strip surrounding quotes once)
                        if (!TextUtils.isEmpty(ssid) && ssid.length() > 1) {
                            // The first and last characters are dropped from any SSID longer than
                            // one character, so "Home" with its quotes becomes Home and can equal
                            // result.SSID.
                            ssid = ssid.substring(1, ssid.length() - 1);
                        }
                        for (int i = 0; i < resultList.size(); i++) {
                            ScanResult result = resultList.get(i);

                            if (ssid.equals(result.SSID)) {
                                LogUtil.debug(logTag, "@getCurrentWifiRssi : refresh RSSI [" + result.SSID + "(" + result.BSSID
                                        + ")] RSSI [" + result.level + "] dBm");
                                // Keeps the weaker of the two readings: a connection reading of
                                // -55 with a scan reading of -62 returns -62, while -70 and -60
                                // return -70. Only the first scan entry with a matching SSID is
                                // used.
                                rssiValue = (rssiValue > result.level) ? result.level : rssiValue;
                                return rssiValue;
                            }
                        }
                        // last connected AP is disappearred....
                        LogUtil.error(logTag, "@getCurrentWifiRssi : last connected AP is disappearred");
                        // No scan entry carried the connected SSID, so the -200 marker replaces
                        // the connection reading.
                        rssiValue = -200;
                    } else {
                        // cannot find any AP!!!
                        LogUtil.error(logTag, "@getCurrentWifiRssi : resultList is null");
                        rssiValue = -200;
                    }
                }
            }
        } else {
            // No WIFI connected..
            LogUtil.error(logTag, "@getCurrentWifiRssi : WifiInfo is null");
            // With no connection info, no scan is attempted and the same -200 marker is returned.
            rssiValue = -200;
        }

        return rssiValue;
    }

    /**
     * Returns false without acting when the context is null or Wi-Fi is off; otherwise it returns
     * what WifiManager.disconnect reports.
     */
    public static boolean disconnectCurrentWifi(Context context) {
        boolean isDisconnect = false;
        WifiManager wifiManager = null;
        LogUtil.debug(logTag, "@disconnectCurrentWifi : process");

        if (context == null) {
            LogUtil.error(logTag, "@disconnectCurrentWifi : context is null");
            return isDisconnect;
        }

        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            LogUtil.error(logTag, "@disconnectCurrentWifi : WiFi is disable!!!");
            return isDisconnect;
        }

        isDisconnect = wifiManager.disconnect();

        return isDisconnect;
    }

    /**
     * Reads the stored Wi-Fi setting from Settings.Global on API 17 and later, and from
     * Settings.System before that. A missing setting reads as 0, and only a stored 1 gives true.
     */
    @TargetApi(17)
    public static boolean isWifiUserSettingsEnable(Context context) {
        int wifiDefaultOptionEnable = 0;
        LogUtil.debug(logTag, "@isWifiUserSettingsEnable : process");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wifiDefaultOptionEnable = Settings.Global.getInt(context.getContentResolver(), Settings.Global.WIFI_ON, 0);
        } else {
            wifiDefaultOptionEnable = Settings.System.getInt(context.getContentResolver(), Settings.System.WIFI_ON, 0);
        }

        LogUtil.debug(logTag, "@isWifiUserSettingsEnable : wifiUserOptionEnable=" + wifiDefaultOptionEnable);

        return (wifiDefaultOptionEnable == 1) ? true : false;
    }

    /**
     * Passes the WifiInfo to the listener under id 2; when the map is empty or has no entry for 2,
     * it only logs.
     */
    public static void sendWifiRssiChangedCallBack(Context context, WifiInfo wifiInfo) {
        if (wifiInfoCallbackMap == null || wifiInfoCallbackMap.isEmpty()) {
            LogUtil.error(logTag, "@sendWifiRssiChangedCallBack : wifiInfoCallbackMap is null or empty");
        } else {
            UCSWifiInfoCallback callback = (UCSWifiInfoCallback) wifiInfoCallbackMap
                    .get(2);

            if (callback == null) {
                LogUtil.error(logTag, "@sendWifiRssiChangedCallBack : callback is null or empty");
            } else {
                LogUtil.debug(logTag, "@sendWifiRssiChangedCallBack : send message to callback");
                callback.onWifiRssiChanged(wifiInfo);
            }
        }
    }

    public static void sendWifiScanResultCallBack(Context context, List scanList) {
        if (wifiInfoCallbackMap == null || wifiInfoCallbackMap.isEmpty()) {
            LogUtil.error(logTag, "@sendWifiScanResultCallBack : wifiInfoCallbackMap is null or empty");
        } else {
            UCSWifiInfoCallback callback = (UCSWifiInfoCallback) wifiInfoCallbackMap
                    .get(2);

            if (callback == null) {
                LogUtil.error(logTag, "@sendWifiScanResultCallBack : callback is null or empty");
            } else {
                LogUtil.debug(logTag, "@sendWifiScanResultCallBack : send message to callback");
                callback.onWifiScan(scanList);
            }
        }
    }

    /**
     * Registering again under an existing id replaces the earlier listener; only id 2 is reached
     * by the send methods.
     */
    public static void registerWifiInfoCallback(int id, UCSWifiInfoCallback callback) {
        wifiInfoCallbackMap.put(id, callback);
    }

    public static void unregisterWifiInfoCallback(int id) {
        wifiInfoCallbackMap.remove(id);
    }

    /**
     * A held lock is released before the new one is made, so the old lock is not left held. The
     * new lock is high-performance and not reference counted, so a single release frees it.
     */
    public static void setWifiLock(Context context) {
        LogUtil.debug(logTag, "@setWifiLock : process");

        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
            wifiLock = null;
        }

        // lock wifi
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, lockTag);
        wifiLock.setReferenceCounted(false);
        wifiLock.acquire();
    }

    /**
     * Does nothing when no lock exists; otherwise it releases the lock if held and always drops
     * the reference.
     */
    public static void releaseWifiLock() {
        LogUtil.debug(logTag, "@releaseWifiLock : process");

        if (wifiLock == null) return;
        if (wifiLock.isHeld()) {
            wifiLock.release();
            wifiLock = null;
        } else {
            wifiLock = null;
        }
    }

    /**
     * Each call starts a new thread that waits waitingTime milliseconds and then asks WifiManager
     * to reconnect.
     */
    public static void startReconnectWifi(Context context, int waitingTime) {
        LogUtil.debug(logTag, "@startReconnectWifi : process");

        if (reconnector != null) {
            // The previous reconnector is interrupted, not awaited. If it is still waiting, its
            // reconnect is cancelled.
            reconnector.interrupt();
        }

        reconnector = new WifiReconnector(context);
        reconnector.setWaitingTime(waitingTime);
        reconnector.start();
    }

    public static void stopReconnectWifi() {
        // Interrupting cancels a reconnect that is still waiting; the field keeps its
        // reference.
        if (reconnector != null) {
            reconnector.interrupt();
        }
    }

    /**
     * The two methods are called by the send methods above; onWifiScan receives the list exactly
     * as it was passed to sendWifiScanResultCallBack.
     */
    public static interface UCSWifiInfoCallback {
        public void onWifiRssiChanged(WifiInfo wifiInfo);

        public void onWifiScan(List scanList);
    }
}
