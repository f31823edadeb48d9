/*
 * Keeps VPN state in static fields: a connected flag and local IP that callers set, plus at most
 * one VpnConnectivityListener thread. startListener launches that thread only when the
 * use_vpn_pref default preference is true, and otherwise tears down any existing one. stopListener
 * and disconnect tear it down by clearing its address, clearing running and interrupting it.
 * Address and state queries return null or false while no thread exists.
 */
package app.vpn;

import android.content.Context;
import android.preference.PreferenceManager;

import com.caltenix.debug.DebugLogger;

import java.net.InetAddress;

public class VpnManager
{
    private static final String TAG = "VPNManager";

    private static VpnConnectivityListener listener;

    private static boolean connected = false;

    private static String localIp;


    public static void disconnect() {
        // The flag is cleared even when no listener exists; the listener teardown matches
        // stopListener.
        connected = false;
        if (listener != null) {
            listener.setVpnAddress(null);
            listener.setRunning(false);

            // Interrupting wakes the thread from its three-second sleep so it exits now rather
            // than after another pass.
            listener.interrupt();
            // Dropping the reference lets a later startListener create a fresh thread, since a
            // finished Thread cannot be started again.
            listener = null;
        }
    }

    public static String getLocalIp() {
        return localIp;
    }
    
    public static String getVpnAddress() {
        return listener != null ? listener.getLocalAddress() : null;
    }
    
    public static boolean isVpnUp() {
        return listener != null ? listener.isVpnUp() : false;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setLocalIp(String localIp) {
        DebugLogger.LogUtil.debug(TAG, "@setVpnAvailableLocalIP : process localIP=" + localIp);
        VpnManager.localIp = localIp;
    }

    public static void setConnected(boolean isConnected) {
        DebugLogger.LogUtil.debug(TAG, "@setVpnConnected : process isConnected=" + isConnected);
        connected = isConnected;
    }

    public static void setVpnAddress(InetAddress address) {
    	DebugLogger.LogUtil.debug(TAG, "@setVpnConnectedLocalAddress : process address=" + address);
        // With no listener, the address is discarded rather than kept for a later listener.
        if(listener != null)
        {
            listener.setVpnAddress(address);
        }
    }

    public static void startListener(Context context) {
        DebugLogger.LogUtil.debug(TAG, "@startVpnConnectivityListener : process");

        if(context == null) {
            DebugLogger.LogUtil.error(TAG, "@startVpnConnectivityListener : context is null");
            return;
        }

        if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("use_vpn_pref", false)){
            // A second call while a listener exists returns without starting a duplicate thread.
            if(listener != null)
            {
                DebugLogger.LogUtil.warn(TAG, "@startVpnConnectivityListener : thread is already running");
                return;
            }
            listener = new VpnConnectivityListener(context);
            // running must be true before start, or run's loop exits at once.
            listener.setRunning(true);
            listener.start();
        }
        else
        {
            if(listener != null)
            {
                listener.setVpnAddress(null);
                listener.setRunning(false);

                listener.interrupt();
                listener = null;
            }
            return;
        }
    }

    public static void stopListener() {
        DebugLogger.LogUtil.debug(TAG, "@stopVpnConnectivityListener : process");

        if(listener != null)
        {
            listener.setVpnAddress(null);
            listener.setRunning(false);

            listener.interrupt();
            listener = null;
        }
    }
}
