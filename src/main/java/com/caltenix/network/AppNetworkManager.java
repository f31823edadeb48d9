/*
 * Keeps process-wide network state as static fields (a network type and a connection status) plus
 * a map of change callbacks keyed by an int slot. updateNetworkState turns a ConnectivityManager
 * type constant and a connected flag into the two enums, which the getters then report.
 * sendNetworkChangedCallbacks passes a VPN flag to the callbacks in slots 0, 1 and 2, choosing
 * which slots by the client type from VersionConfig. sendConnectivityAction announces the same
 * flag as an app-defined broadcast intent instead.
 */
package com.caltenix.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.caltenix.debug.DebugLogger;

import account2.VersionConfig;

import java.util.HashMap;
import java.util.Map;

public class AppNetworkManager {

    private static final String TAG = "AppNetworkManager";

    /**
     * Slot keys 0, 1 and 2 are the only ones sendNetworkChangedCallbacks reads; a callback stored
     * under any other key is held but never notified by this class.
     */
    @SuppressLint("UseSparseArrays")
    private static Map<Integer, NetworkChangeCallback> callbacks = new HashMap<Integer, NetworkChangeCallback>();
    /**
     * These starting values match what resetNetworkState produces, so the state reads as "no
     * network" until the first update.
     */
    private static ConnectionStatus connectionStatus = ConnectionStatus.DISCONNECTED;
    private static NetworkType networkType = NetworkType.NONE;

    /**
     * Passes -1, which updateNetworkState maps to NONE, and false, which gives DISCONNECTED.
     */
    public static void resetNetworkState() {
        updateNetworkState(-1, false);
    }

    public static ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    public static NetworkType getNetworkType() {
        return networkType;
    }

    /**
     * HashMap.put replaces any callback already held under the same key, so each slot holds at
     * most one listener; a null callback stored here is treated like an absent one when
     * dispatching.
     */
    public static void registerCallback(int type, NetworkChangeCallback mNetworkCallback) {
        callbacks.put(type, mNetworkCallback);
    }

    /**
     * The receiver reads the boolean extra "is_vpn"; with a null context only an error is logged
     * and nothing is sent.
     */
    public static void sendConnectivityAction(Context context, boolean isVPN) {
        DebugLogger.LogUtil.debug(TAG, "@sendInternalConnectivityAction : isVPN=" + isVPN);

        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("com.caltenix.intent.action.CONNECTIVITY_ACTION");
            intent.putExtra("is_vpn", isVPN);
            context.sendBroadcast(intent);
        } else {
            DebugLogger.LogUtil.error(TAG, "@sendInternalConnectivityAction : context is null");
        }
    }

    /**
     * Which slots are notified depends on the client type: PREMIUM calls slots 0, 1, 2; BASIC
     * calls 1, 2; STANDARD calls 0, 2; any other type calls none. Within a branch the order is
     * always ascending slot number. A null context returns without logging an error.
     */
    public static void sendNetworkChangedCallbacks(Context context, boolean isVPNInUse) {
        DebugLogger.LogUtil.debug(TAG, "@sendNetworkChangedCallBack : isVPN=" + isVPNInUse);

        if (context == null) {
            return;
        }

        // An empty map logs an error and no callback runs, even when the client type would select
        // some.
        if (callbacks != null && !callbacks.isEmpty()) {

            NetworkChangeCallback phoneServiceCallback = callbacks
                    .get(0);
            NetworkChangeCallback sipServiceCallback = callbacks
                    .get(1);
            NetworkChangeCallback systemSettingsActivityCallback = callbacks
                    .get(2);

            // getClientType is asked again in each else-if, so the branch follows the value at the
            // moment of each comparison.
            if (VersionConfig.getInstance(context).getClientType() .equals( VersionConfig.ClientType.PREMIUM)) {
                    if (phoneServiceCallback != null) {
                        DebugLogger.LogUtil.debug(TAG, "@sendNetworkChangedCallBack : send message to PhoneService");

                        phoneServiceCallback.onNetworkChanged(isVPNInUse);
                    } else {
                        DebugLogger.LogUtil.error(TAG,"@sendNetworkChangedCallBack : phone service is null or empty");
                    }

                    if (sipServiceCallback != null) {
                        DebugLogger.LogUtil.debug(TAG, "@sendNetworkChangedCallBack : send message to SIPService");

                        sipServiceCallback.onNetworkChanged(isVPNInUse);
                    } else {
                        DebugLogger.LogUtil.error(TAG,"@sendNetworkChangedCallBack : sip service is null or empty");
                    }

                    if (systemSettingsActivityCallback != null) {
                        DebugLogger.LogUtil.debug(TAG, "@sendNetworkChangedCallBack : send message to SystemSettingActivity");

                        systemSettingsActivityCallback.onNetworkChanged(isVPNInUse);
                    } else {
                        DebugLogger.LogUtil.error(TAG,"@sendNetworkChangedCallBack : system setting activity is null or empty");
                    }
            } else if (VersionConfig.getInstance(context).getClientType() .equals( VersionConfig.ClientType.BASIC)) {
                    if (sipServiceCallback != null) {
                        DebugLogger.LogUtil.debug(TAG, "@sendNetworkChangedCallBack : send message to SIPService");

                        sipServiceCallback.onNetworkChanged(isVPNInUse);
                    } else {
                        DebugLogger.LogUtil.error(TAG,"@sendNetworkChangedCallBack : sip service is null or empty");
                    }

                    if (systemSettingsActivityCallback != null) {
                        DebugLogger.LogUtil.debug(TAG, "@sendNetworkChangedCallBack : send message to SystemSettingActivity");

                        systemSettingsActivityCallback.onNetworkChanged(isVPNInUse);
                    } else {
                        DebugLogger.LogUtil.error(TAG,"@sendNetworkChangedCallBack : system setting activity is null or empty");
                    }
            } else if(VersionConfig.getInstance(context).getClientType() .equals( VersionConfig.ClientType.STANDARD)) {
                    if (phoneServiceCallback != null) {
                        DebugLogger.LogUtil.debug(TAG, "@sendNetworkChangedCallBack : send message to PhoneService");

                        phoneServiceCallback.onNetworkChanged(isVPNInUse);
                    } else {
                        DebugLogger.LogUtil.error(TAG,"@sendNetworkChangedCallBack : phone service is null or empty");
                    }

                    if (systemSettingsActivityCallback != null) {
                        DebugLogger.LogUtil.debug(TAG, "@sendNetworkChangedCallBack : send message to SystemSettingActivity");

                        systemSettingsActivityCallback.onNetworkChanged(isVPNInUse);
                    } else {
                        DebugLogger.LogUtil.error(TAG,"@sendNetworkChangedCallBack : system setting activity is null or empty");
                    }
            }

        } else {
            DebugLogger.LogUtil.error(TAG, "@sendNetworkChangedCallBack : mOnUCSBroadcastCallback map is null or empty");
        }
    }

    /**
     * Setters write the field directly and skip the type mapping and logging done by
     * updateNetworkState.
     */
    public static void setConnectionStatus(ConnectionStatus connectionStatus) {
        AppNetworkManager.connectionStatus = connectionStatus;
    }

    public static void setNetworkType(NetworkType networkType) {
        AppNetworkManager.networkType = networkType;
    }

    /**
     * Example: TYPE_WIFI with true gives WIFI and CONNECTED; TYPE_MOBILE with false gives MOBILE
     * and DISCONNECTED. Any type not listed, such as TYPE_BLUETOOTH, only logs and leaves both
     * fields unchanged. -1 is the "no network" input used by resetNetworkState.
     */
    public static void updateNetworkState(int type, boolean isConnected) {

        DebugLogger.LogUtil.debug(TAG, "@setUcsNetTypeAndStatus : type=" + type);
        DebugLogger.LogUtil.debug(TAG, "@setUcsNetTypeAndStatus : isConnected=" + isConnected);

        if (type == ConnectivityManager.TYPE_WIFI) {
            networkType = NetworkType.WIFI;
            connectionStatus = isConnected ? ConnectionStatus.CONNECTED : ConnectionStatus.DISCONNECTED;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            networkType = NetworkType.MOBILE;
            connectionStatus = isConnected ? ConnectionStatus.CONNECTED : ConnectionStatus.DISCONNECTED;
        } else if (type == ConnectivityManager.TYPE_ETHERNET) {
            networkType = NetworkType.ETHERNET;
            connectionStatus = isConnected ? ConnectionStatus.CONNECTED : ConnectionStatus.DISCONNECTED;
        } else if (type == -1) {
            networkType = NetworkType.NONE;
            connectionStatus = isConnected ? ConnectionStatus.CONNECTED : ConnectionStatus.DISCONNECTED;
        } else {
            DebugLogger.LogUtil.error(TAG, "@setUcsNetTypeAndStatus : invalid type=" + type);
        }
    }

    /**
     * Removing a key that is not present has no effect.
     */
    public static void unregisterCallback(int key) {
        callbacks.remove(key);
    }

    public enum ConnectionStatus {
        DISCONNECTED, CONNECTED,
    }

    public enum NetworkType {
        MOBILE, WIFI, ETHERNET, NONE,
    }

    /**
     * Receives whether a VPN is in use at the time of the change.
     */
    public interface NetworkChangeCallback {
        void onNetworkChanged(boolean isVPNInUse);
    }
}
