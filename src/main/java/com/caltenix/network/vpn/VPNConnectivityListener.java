/*
 * Background thread that polls every three seconds for VPN state and reports changes through
 * AppNetworkManager.sendConnectivityAction. While no VPN address is set, each pass scans the up
 * interfaces for a display name containing "tun" or "ppp" and reports true on the first match.
 * Once an address is set from another thread, each pass checks that the interface owning it is
 * still up and reports false if not. The loop flag must be set true before start(), and clearing
 * it together with an interrupt ends the thread.
 */
package com.caltenix.network.vpn;

import android.annotation.SuppressLint;
import android.content.Context;

import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.network.AppNetworkManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

@SuppressWarnings("deprecation")
public class VPNConnectivityListener extends Thread {
  
  private static final String LOG_TAG = "VPNConnectivityListener";
  
  private volatile InetAddress vpnLocalAddress;
  
  /**
   * Static, so each new instance replaces the context used by every listener, including one still
   * running.
   */
  private static Context context = null;
  
  private boolean loop = false;
  
  public VPNConnectivityListener(Context context) {
    VPNConnectivityListener.context = context;
  }
  
  public String getVPNConnectedLocalIp() {
    return null == vpnLocalAddress ? null : vpnLocalAddress.getHostAddress();
  }
  
  public boolean isConnectedVPNAvailable() {
    boolean available = false;
    // The volatile field is read once into a local so that a concurrent clear to null between the
    // null check and the interface lookup cannot cause a NullPointerException.
    InetAddress address = vpnLocalAddress;
    if (null != address) {
      try {
        NetworkInterface interf = NetworkInterface
            .getByInetAddress(address);
        if (null != interf) {
          if (interf.isUp()) {
            available = true;
            LogUtil.debug(LOG_TAG,
                "@isConnectedVPNAvailable : vpn address ["
                    + vpnLocalAddress + "] is up");
          }
        }
      } catch (SocketException se) {
        LogUtil.error(LOG_TAG, se.toString());
      }
    }
    return available;
  }
  
  @SuppressLint("DefaultLocale")
  @Override
  public void run() {
    // If the flag is still false when start() runs, run returns at once without polling.
    while (loop) {
      try {
        InetAddress address = vpnLocalAddress;
        if (null == address) {
          LogUtil.error(LOG_TAG,
              "@VPNConnectivityListener : vpn address is not set");
          NetworkInterface inte = null;
          Enumeration<NetworkInterface> interfaces = NetworkInterface
              .getNetworkInterfaces();
          while (interfaces.hasMoreElements()) {
            inte = interfaces.nextElement();
            if (null != inte && inte.isUp()) {
              String name = inte.getDisplayName().toLowerCase();
              // For example "tun0" or "ppp0" matches; the break limits each pass to one report,
              // but the true report repeats every three seconds for as long as no address is set.
              if (null != name && (name.contains("tun") || name.contains("ppp"))) {
                LogUtil.debug(LOG_TAG,
                    "@VPNConnectivityListener : find vpn");
                AppNetworkManager.sendConnectivityAction(
                    context, true);
                break;
              }
            }
          }
        } else {
          LogUtil.debug(LOG_TAG, "@VPNConnectivityListener : vpn address is set");
          NetworkInterface inte = NetworkInterface.getByInetAddress(address);
          if (null != inte && inte.isUp()) {
            LogUtil.debug(LOG_TAG,
                "@VPNConnectivityListener : vpn address ["
                    + vpnLocalAddress + "] is up");
          } else {
            // A missing or down interface is reported as false on every pass until the address is
            // replaced or cleared.
            LogUtil.error(LOG_TAG,
                "@VPNConnectivityListener : vpn address ["
                    + vpnLocalAddress + "] is null");
            AppNetworkManager.sendConnectivityAction(
                context, false);
          }
        }
        sleep(3000);
      } catch (SocketException e) {
        // A socket error is logged and polling resumes after the usual delay.
        e.printStackTrace();
        try {
          sleep(3000);
        } catch (InterruptedException ie) {
          ie.printStackTrace();
          break;
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
        break;
      }
    }
  }
  
  public void setLoop(boolean loop) {
    this.loop = loop;
  }
  
  public void setVPNConnectedLocalAddress(InetAddress address) {
    LogUtil.debug(LOG_TAG,
        "@setVPNConnectedLocalAddress : address [" + address + "]");
    vpnLocalAddress = address;
  }
}
