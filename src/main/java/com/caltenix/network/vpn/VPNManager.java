/*
 * Static holder of VPN state that owns at most one VPNConnectivityListener thread at a time.
 * Starting reads the "use_vpn_pref" boolean from the default shared preferences, with false as the
 * default. When the setting is on, it creates and starts a listener only if none exists. When it
 * is off, it tears down any running listener. Teardown in clear, stop and the disabled start path
 * follows the same order: clear the address, drop the loop flag, interrupt, then drop the
 * reference.
 */
package com.caltenix.network.vpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.caltenix.debug.DebugLogger.LogUtil;

import java.net.InetAddress;

public class VPNManager {
  
  private static final String LOG_TAG = "VPNManager";
  
  private static VPNConnectivityListener listener = null;
  
  /**
   * Kept apart from the listener's address and left unchanged by clear().
   */
  private static String vpnAvailableLocalIp = null;
  
  private static boolean vpnConnected = false;
  
  public static void clear() {
    vpnConnected = false;
    // Nulling the address first makes isConnectedVPNAvailable return false at once, and the
    // interrupt after the flag is dropped wakes a sleeping thread so that it exits instead of
    // polling again.
    if (null != listener) {
      listener.setVPNConnectedLocalAddress(null);
      listener.setLoop(false);
      listener.interrupt();
      listener = null;
    }
  }
  
  public static String getVpnAvailableLocalIP() {
    return vpnAvailableLocalIp;
  }
  
  public static String getVpnConnectedLocalIp() {
    return null == listener ? null : listener.getVPNConnectedLocalIp();
  }
  
  public static boolean isConnectedVpnStillAvailable() {
    return null == listener ? false : listener.isConnectedVPNAvailable();
  }
  
  public static boolean isVpnConnected() {
    return vpnConnected;
  }
  
  public static void setVpnAvailableLocalIP(String ip) {
    LogUtil.debug(LOG_TAG, "@setVpnAvailableLocalIP : process localIP=" + ip);
    vpnAvailableLocalIp = ip;
  }
  
  public static void setVpnConnected(boolean isVPNConnected) {
    LogUtil.debug(LOG_TAG, "@setVpnConnected : process isConnected=" + isVPNConnected);
    vpnConnected = isVPNConnected;
  }
  
  public static void setVpnConnectedLocalAddress(InetAddress vpnlocalAddress) {
    LogUtil.debug(LOG_TAG,
        "@setVpnConnectedLocalAddress : process address=" + vpnlocalAddress);
    // With no listener running, the address is discarded, so the listener has to be started before
    // this call.
    if (null != listener) {
      listener.setVPNConnectedLocalAddress(vpnlocalAddress);
    }
  }
  
  public static void startVpnConnectivityListener(Context context) {
    LogUtil.debug(LOG_TAG, "@startVpnConnectivityListener : process");
    if (null == context) {
      LogUtil.error(LOG_TAG,
          "@startVpnConnectivityListener : context is null");
    } else {
      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
      boolean vpnEnabledSetting = sharedPref.getBoolean("use_vpn_pref",
              false);
      if (vpnEnabledSetting) {
        if (null == listener) {
          listener = new VPNConnectivityListener(context);
          listener.setLoop(true);
          listener.start();
        } else {
          // A second start keeps the existing thread and its context, even if a different context
          // is passed.
          LogUtil.warn(LOG_TAG,
              "@startVpnConnectivityListener : thread is already running");
        }
      } else {
        if (null != listener) {
          listener.setVPNConnectedLocalAddress(null);
          listener.setLoop(false);
          listener.interrupt();
          listener = null;
        }
      }
    }
  }
  
  public static void stopVpnConnectivityListener() {
    LogUtil.debug(LOG_TAG, "@stopVpnConnectivityListener : process");
    if (null != listener) {
      listener.setVPNConnectedLocalAddress(null);
      listener.setLoop(false);
      listener.interrupt();
      listener = null;
    }
  }
  
}
