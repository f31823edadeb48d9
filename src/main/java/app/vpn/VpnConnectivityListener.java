/*
 * Runs a polling thread that checks VPN reachability every three seconds while running is true.
 * With no address set, it scans up interfaces for a name containing tun or ppp and reports a match
 * through AppNetworkManager.sendConnectivityAction with true. With an address set, it looks up the
 * owning interface and sends false only when no interface holds that address. Other threads change
 * the address through setVpnAddress, and VpnManager stops the loop by clearing running and
 * interrupting.
 */
package app.vpn;

import android.annotation.SuppressLint;
import android.content.Context;

import com.caltenix.debug.DebugLogger;
import com.caltenix.network.AppNetworkManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class VpnConnectivityListener extends Thread
{
    private static final String TAG = "VPNConnectivityListener";

    /**
     * Static, so each new listener replaces the context that every instance uses when sending
     * connectivity actions.
     */
    private static Context appContext;

    /**
     * Checked once per pass, so clearing it alone takes effect only after the current three-second
     * sleep ends.
     */
    private boolean running = false;

    private volatile InetAddress vpnAddress;

    public VpnConnectivityListener(Context context)
    {
        appContext = context;
    }

    public String getLocalAddress() {
        // Returns null while no address is set.
        return vpnAddress != null ? vpnAddress.getHostAddress() : null;
    }

    public boolean isVpnUp() {
        // Reads the volatile field once so the null check and the interface lookup see the same
        // address even if setVpnAddress clears it meanwhile.
        InetAddress address = vpnAddress;
        if(address != null){
            try {
                NetworkInterface vpnInterface = NetworkInterface.getByInetAddress(address);
                // A down interface, an address no interface owns, or a SocketException all give
                // false.
                if (vpnInterface != null && vpnInterface.isUp()) {
                    DebugLogger.LogUtil.debug(TAG, "@isConnectedVPNAvailable : vpn address [" + vpnAddress + "] is up");
                    return true;
                }
            } catch (SocketException e) {
                DebugLogger.LogUtil.error(TAG, e.toString());
            }
        }
        return false;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setVpnAddress(InetAddress vpnAddress) {
        DebugLogger.LogUtil.debug(TAG, "@setVPNConnectedLocalAddress : address [" + vpnAddress + "]");
        this.vpnAddress = vpnAddress;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void run()
    {
        while(running)
        {
            try
            {
                // Same single read as in isVpnUp, so the whole pass works on one address.
                InetAddress address = vpnAddress;
                if(address == null)
                {
                    DebugLogger.LogUtil.error(TAG, "@VPNConnectivityListener : vpn address is not set");
                    Enumeration<NetworkInterface> net = NetworkInterface.getNetworkInterfaces();
                    while(net.hasMoreElements())
                    {
                        NetworkInterface networkInterface = net.nextElement();
                        if (networkInterface != null && networkInterface.isUp()) {
                            String displayName = networkInterface.getDisplayName().toLowerCase();
                            // Lowercasing makes the match case-insensitive; break stops at the
                            // first match, so one pass sends at most one true action, but each
                            // later pass sends another while the address stays unset.
                            if ((displayName != null) && (displayName.contains("tun") || displayName.contains("ppp"))) {
                                DebugLogger.LogUtil.debug(TAG, "@VPNConnectivityListener : find vpn");
                                AppNetworkManager.sendConnectivityAction(appContext, true);
                                break;
                            }
                        }
                    }
                }
                else
                {
                    DebugLogger.LogUtil.debug(TAG, "@VPNConnectivityListener : vpn address is set");
                    NetworkInterface netInterface = NetworkInterface.getByInetAddress(address);
                    // An up interface is only logged, and a down one is logged as an error with no
                    // action; false is sent only when no interface holds the address.
                    if(netInterface != null && netInterface.isUp()) {
                        DebugLogger.LogUtil.debug(TAG, "@VPNConnectivityListener : vpn address ["+vpnAddress+"] is up");

                    } else {
                        if(netInterface != null) {
                            DebugLogger.LogUtil.error(TAG, "@VPNConnectivityListener : vpn address ["+vpnAddress+"] is not up");

                        } else {
                            DebugLogger.LogUtil.error(TAG, "@VPNConnectivityListener : vpn address ["+vpnAddress+"] is null");
                            AppNetworkManager.sendConnectivityAction(appContext, false);
                        }
                    }

                }
                // delay 3 second
                Thread.sleep(3 * 1000);
            }
            catch(SocketException e)
            {
                e.printStackTrace();
                // A socket error is logged and polling resumes after the usual delay.
                try {
                    Thread.sleep(3 * 1000);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    // An interrupt during the retry sleep also ends the thread.
                    break;
                }
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
                // An interrupt from stopListener or disconnect ends the thread here.
                break;
            }
        }
    }
}
