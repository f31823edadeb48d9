/*
 * Resolves the device's local IP address, the interface that carries it and the network type, held
 * in a single shared instance. updateLocalNetworkInfo drives each refresh in a fixed order. First,
 * isLocalNetworkActive records the connected network type. Next, detectActiveInterface gathers
 * candidate interfaces from shell commands run on a helper thread and from java.net enumeration.
 * Then getLocalIpOfDevice applies the user's VPN choice, and getMatchedJavaNetworkInterfaceIp
 * reads the chosen interface's address and publishes VPN state, network type and a MAC substitute.
 * On mobile without VPN, a TCP probe to a public host shows the outbound local address, and
 * setExternalNetworkInfoMatchedAddress re-resolves everything from it when it differs; results sit
 * in volatile fields read through the getters, and interfaceAddresses is shared with the helper
 * thread under interfaceLock.
 */
package com.caltenix.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.vpn.VpnManager;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.platform.DeviceInfo;
import com.caltenix.util.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class LocalNetworkResolver {
    private static final String TAG = "LocalNetworkResolver";

    /**
     * Written by the route helper thread, by detectActiveInterface and by
     * setExternalNetworkInfoMatchedAddress. getLocalIpOfDevice reads it back as its fallback
     * interface.
     */
    private volatile String activeInterfaceName;        // Default Active Interface Name
    /**
     * Hardware-address substitute built by readMacAddress from the device unique id. It is
     * zero-length when nothing can be derived and null until the first successful address match.
     */
    private volatile byte[] macAddress;
    /**
     * Last resolved local IP. updateLocalNetworkInfo sets it from getLocalIpOfDevice, and
     * setExternalNetworkInfoMatchedAddress overwrites it when the outbound probe disagrees.
     */
    private volatile String defaultLocalIp;
    /**
     * Outbound local address seen by the probe socket in selectExternalNetLocalIpWithPublicDomain,
     * as text here and as an InetAddress below. Only the text is reset before each probe.
     */
    private volatile String externalNetworkLocalIp;
    private volatile InetAddress externalLocalAddress;
    /**
     * Candidate interfaces keyed by name. Names from java.net are lowercased, names from shell
     * output are taken as printed. A null value means a shell command reported the name but no
     * bindable address was recorded; a non-null value is an address that passed canBindAddress.
     */
    private volatile HashMap<String, InetAddress> interfaceAddresses = new HashMap<>();
    /**
     * ConnectivityManager type of the resolved interface, or -1 when unknown or when resolution
     * failed. It is what gets passed to AppNetworkManager.updateNetworkState.
     */
    private volatile int networkType;
    /**
     * Type of the connected network as seen by isLocalNetworkActive, or -1 when not connected.
     * detectActiveInterface uses it to prefer a wlan, mobile or eth interface.
     */
    private volatile int activeNetworkType = -1;

    /**
     * Helper threads for the route commands and for the outbound probe. Each is started, waited on
     * for a bounded time, then interrupted.
     */
    private Thread devLocalIpFindThread;
    private Thread extLocalIpFindThread;
    /**
     * Guards the check that the running helper is still devLocalIpFindThread together with the
     * writes that depend on it. This keeps a helper abandoned after its join from overwriting
     * newer results.
     */
    private final Object interfaceLock = new Object();

    /**
     * Set by updateLocalNetworkInfo. When false, every address filter in this class drops IPv6
     * addresses. Being static, it outlives resetInstance.
     */
    private static boolean ipv6Supported = true;
    private static LocalNetworkResolver instance = null;

    private LocalNetworkResolver() {

    }

    /* (non-Javadoc)
     * check binding address is possible
     *
     * @param address
     * @return true/false
     */
    private boolean canBindAddress(String address) {
        // Tests whether a socket can bind to address by doing the bind on a helper thread and
        // waiting at most 100 ms. The one-element array carries the result back from the thread.
        // If the thread has not finished in time, the array still holds false, so a slow bind
        // counts as a failure.
        final boolean[] bindResult = {false};

        Thread bindThread = new Thread(new Runnable() {
            public void run() {
                Socket socket = new Socket();
                try {
                    // Port 0 lets the system pick any free port, so only the address itself
                    // decides whether the bind succeeds.
                    SocketAddress socketAddress = new InetSocketAddress(address, 0);
                    socket.bind(socketAddress);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.error(TAG, "@canBindAddress : IOException from canBindAddress=" + e.getMessage());

                    try {
                        if (!socket.isClosed()) {
                            socket.close();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    LogUtil.error(TAG, "@canBindAddress : failed address=" + address);
                    bindResult[0] = false;
                    return;
                }

                // The socket exists only for the test and is closed right after a successful bind.
                try {
                    if (!socket.isClosed()) {
                        socket.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                LogUtil.debug(TAG, "@canBindAddress : success address=" + address);
                bindResult[0] = true;
            }
        });
        // The caller blocks below for at most 100 ms, regardless of how long the bind takes.
        bindThread.start();

        try {
            // Whatever the array holds after the wait is returned. A bind that completes later
            // writes its result too late to be seen by this call.
            bindThread.join(100);
            bindThread.interrupt();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return bindResult[0];
    }

    /* (non-Javadoc)
     * reset LocalNetworkResolver instance
     */
    public static void resetInstance() {
        // With the instance dropped, the next getInstance builds one with empty fields. The static
        // ipv6Supported flag is not touched.
        instance = null;
    }

    private void executeIpRouteShow() throws IOException {
        Process ipRouteShow = Runtime.getRuntime().exec("ip route show");

        try {
            // If the helper is interrupted during this pause or in waitFor, the exception is only
            // printed and result stays -1, so the output is not parsed.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        int result = -1;

        try {
            result = ipRouteShow.waitFor();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LogUtil.debug(TAG, "@executeIpRouteShow : result=" + result);

        // Output is parsed only when the command exits with status 0.
        if (result == 0) {
            InputStream isIpRouteShow = ipRouteShow.getInputStream();
            BufferedReader readerIpRouteShow = new BufferedReader(new InputStreamReader(isIpRouteShow));

            // ready() is checked once. When no output is buffered, nothing is parsed and the
            // candidate set is left as it is.
            if (readerIpRouteShow.ready()) {
                LogUtil.debug(TAG, "@executeIpRouteShow : =================== ip route show =======================");
                String line = null;
                // only the first usable line is taken
                while (true) {
                    int i = 0;

                    if ((line = readerIpRouteShow.readLine()) != null) {
                        LogUtil.debug(TAG, "@executeIpRouteShow : " + line);
                        line = line.trim();
                        StringTokenizer st = new StringTokenizer(line, " ");
                        int tokenCount = st.countTokens();
                        String[] tokenList = new String[tokenCount];
                        while (st.hasMoreTokens()) {
                            String token = st.nextToken();
                            tokenList[i++] = token;
                        }

                        // tokenList[0] is the route's destination, which is the literal word
                        // default for the default route.
                        if ("default".equals(tokenList[0])) {
                            String intfName = null;
                            // Looks for dev followed by a name. The bound j + 1 < length keeps the
                            // name index in range, and a default line without dev falls to the
                            // continue below, which reads the next line.
                            for (int j = 1; j + 1 < tokenList.length; j++) {
                                if ("dev".equals(tokenList[j])) {
                                    intfName = tokenList[j + 1];
                                    break;
                                }
                            }
                            if (intfName == null) {
                                continue;
                            }

                            // Writes only while this thread is still the current helper.
                            // detectActiveInterface nulls that field after its one-second join, so
                            // a helper that ran past the wait records nothing.
                            synchronized (interfaceLock) {
                                if (Thread.currentThread() == devLocalIpFindThread) {
                                    interfaceAddresses.put(intfName, null);
                                    activeInterfaceName = intfName;
                                }
                            }

                            LogUtil.debug(TAG, "@executeIpRouteShow : add default activteInterface [" + intfName + "]");
                        } else {
                            // A non-default route line is taken as 'destination dev name ...', so
                            // the name sits at index 2.
                            String intfName = tokenList[2];
                            if (intfName == null) {
                                continue;
                            }

                            synchronized (interfaceLock) {
                                if (Thread.currentThread() == devLocalIpFindThread) {
                                    interfaceAddresses.put(intfName, null);
                                    activeInterfaceName = intfName;
                                }
                            }

                            LogUtil.error(TAG, "@executeIpRouteShow : add not default activteInterface [" + intfName + "]");
                        }
                    }

                    LogUtil.debug(TAG, "@executeIpRouteShow : =================== ip route show =======================");
                    // The loop ends after one line has been processed or the output is exhausted.
                    // The continue statements above are the only way to reach a second line.
                    break;
                }
            } else {
                LogUtil.error(TAG, "@executeIpRouteShow : readerIpRouteShow is not ready");
            }

            readerIpRouteShow.close();
            if (isIpRouteShow != null) {
                isIpRouteShow.close();
            }
        }

        // The process streams are closed and the process destroyed whether or not the exit status
        // was 0.
        if (ipRouteShow != null) {
            ipRouteShow.getInputStream().close();
            ipRouteShow.getOutputStream().close();
            ipRouteShow.getErrorStream().close();
            ipRouteShow.destroy();
        }
    }

    private void executeNetCfg() throws IOException {
        Process netcfg = Runtime.getRuntime().exec("netcfg");

        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        int result = -1;

        try {
            result = netcfg.waitFor();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LogUtil.debug(TAG, "@executeNetCfg : result=" + result);

        if (result == 0) {
            InputStream isNetcfg = netcfg.getInputStream();
            BufferedReader readerNetcfg = new BufferedReader(new InputStreamReader(isNetcfg));

            if (readerNetcfg.ready()) {
                LogUtil.debug(TAG, "@executeNetCfg : =================== netcfg =======================");
                String line = null;
                while (true) {
                    int i = 0;

                    if ((line = readerNetcfg.readLine()) != null) {
                        LogUtil.debug(TAG, "@executeNetCfg : " + line);
                        line = line.trim();
                        StringTokenizer st = new StringTokenizer(line, " ");
                        int tokenCount = st.countTokens();
                        String[] tokenList = new String[tokenCount];
                        while (st.hasMoreTokens()) {
                            String token = st.nextToken();
                            tokenList[i++] = token;
                        }

                        // The first column is the interface name and the second its state.
                        String intfName = tokenList[0];
                        String isUp = tokenList[1];
                        if (!"UP".equalsIgnoreCase(isUp)) {
                            continue;
                        }

                        // Uses the same current-helper check as executeIpRouteShow, so a stale
                        // helper adds nothing.
                        synchronized (interfaceLock) {
                            if (Thread.currentThread() == devLocalIpFindThread) {
                                interfaceAddresses.put(intfName, null);
                            }
                        }
                        LogUtil.debug(TAG, "@executeNetCfg : add activteInterface [" + intfName + "]");
                    } else {
                        LogUtil.debug(TAG, "@executeNetCfg : =================== netcfg =======================");
                        break;
                    }
                }
            } else {
                LogUtil.error(TAG, "@executeNetCfg : readerNetcfg is not ready");
            }

            readerNetcfg.close();
            if (isNetcfg != null) {
                isNetcfg.close();
            }
        }

        if (netcfg != null) {
            netcfg.getInputStream().close();
            netcfg.getOutputStream().close();
            netcfg.getErrorStream().close();
            netcfg.destroy();
        }
    }

    /**
     * Reads /proc/net/route through cat and only logs the interface in the first column of each
     * row. It changes no field, so candidate names come from executeNetCfg and executeIpRouteShow
     * alone.
     */
    private void executeRoute() throws IOException {
        Process cat = Runtime.getRuntime().exec("cat /proc/net/route");

        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        int result = -1;

        try {
            result = cat.waitFor();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LogUtil.debug(TAG, "@executeRoute : result=" + result);

        if (result == 0) {
            InputStream isCat = cat.getInputStream();
            BufferedReader readerRoute = new BufferedReader(new InputStreamReader(isCat));

            if (readerRoute.ready()) {
                String line = null;
                // The first line is the column header, so it is logged and skipped before the row
                // loop.
                line = readerRoute.readLine();
                LogUtil.debug(TAG, "@executeRoute : =================== /proc/net/route =======================");
                LogUtil.debug(TAG, "@executeRoute : " + line);
                while (true) {
                    int i = 0;

                    if ((line = readerRoute.readLine()) != null) {
                        LogUtil.debug(TAG, "@executeRoute : " + line);
                        line = line.trim();
                        // Rows are split on tabs here, unlike the space-separated output of the
                        // other two commands.
                        StringTokenizer st = new StringTokenizer(line, "\t");
                        int tokenCount = st.countTokens();
                        String[] tokenList = new String[tokenCount];
                        while (st.hasMoreTokens()) {
                            String token = st.nextToken();
                            tokenList[i++] = token;
                        }

                        String intfName = tokenList[0];
                        LogUtil.debug(TAG, "@executeRoute : activteInterface [" + intfName + "]");
                    } else {
                        LogUtil.debug(TAG, "@executeRoute : =================== /proc/net/route =======================");
                        break;
                    }
                }
            } else {
                LogUtil.error(TAG, "@executeRoute : readerRoute is not ready");
            }

            readerRoute.close();
            if (isCat != null) {
                isCat.close();
            }
        }

        if (cat != null) {
            cat.getInputStream().close();
            cat.getOutputStream().close();
            cat.getErrorStream().close();
            cat.destroy();
        }
    }

    /* (non-Javadoc)
     * detect active network interface from system commands and network interfaces
     *
     * @return active interface name
     */
    @SuppressLint("DefaultLocale")
    private String detectActiveInterface() throws SocketException {
        // Rebuilds interfaceAddresses and activeInterfaceName from scratch in two stages. First,
        // the three shell commands run on a helper thread for at most one second and contribute
        // names. Then java.net enumeration adds bindable addresses for names containing ccmni,
        // rmnet, wlan, tun, ppp or eth. The network type from isLocalNetworkActive steers which
        // bound interface becomes active, so that method must run first. Returns null when nothing
        // was found, and can also return null or an address-less name when no candidate has an
        // address.
        Enumeration<NetworkInterface> netIntfs = null;

        LogUtil.debug(TAG, "@getActiveInfFromDeviceRouteInfo : process");
        // Clearing first keeps entries from an earlier run out of this one.
        interfaceAddresses.clear();
        activeInterfaceName = null;

        if (devLocalIpFindThread != null) {
            devLocalIpFindThread.interrupt();
            LogUtil.debug(TAG, "@getActiveInfFromDeviceRouteInfo : mDevLocalIpFindThread state="
                    + devLocalIpFindThread.getState());
        }

        // A fresh thread is built unless the previous one is still NEW. A previous run that
        // outlived its join is not awaited and keeps running, but its writes into
        // interfaceAddresses and activeInterfaceName are dropped once it is no longer current.
        if (devLocalIpFindThread == null
                || (devLocalIpFindThread != null && devLocalIpFindThread.getState() != Thread.State.NEW)) {
            devLocalIpFindThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        try {
                            executeNetCfg();
                        } catch (IOException e) {
                            e.printStackTrace();
                            LogUtil.error(TAG, "@getActiveInfFromDeviceRouteInfo : IOException from executeNetCfg="
                                    + e.getMessage());
                        }
                    } finally {
                        try {
                            try {
                                executeRoute();
                            } catch (IOException e) {
                                e.printStackTrace();
                                LogUtil.error(TAG, "@getActiveInfFromDeviceRouteInfo : IOException from executeRoute=" + e.getMessage());
                            }
                        } finally {
                            try {
                                executeIpRouteShow();
                            } catch (IOException e) {
                                e.printStackTrace();
                                LogUtil.error(TAG, "@getActiveInfFromDeviceRouteInfo : IOException from executeIpRouteShow=" + e.getMessage());
                            }
                        }
                    }
                }
            });
            // The helper runs netcfg, then /proc/net/route, then ip route show. The nested finally
            // blocks let each later command run even if an earlier one throws. Because ip route
            // show runs last, its name is the one left in activeInterfaceName.
            devLocalIpFindThread.start();
        }

        try {
            // Waits up to one second for the commands. The interrupt then makes a still-blocked
            // sleep or waitFor throw, which the command methods catch and print.
            devLocalIpFindThread.join(1000);
            devLocalIpFindThread.interrupt();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Clearing the field under the lock is what stops a still-running helper from writing. It
        // also means the next call builds a fresh thread.
        synchronized (interfaceLock) {
            devLocalIpFindThread = null;
        }

        // Second stage: every address on every interface is checked. Only non-loopback,
        // non-link-local addresses on a recognised name pattern are kept, IPv4 always and IPv6
        // only when ipv6Supported.
        netIntfs = NetworkInterface.getNetworkInterfaces();
        while (netIntfs.hasMoreElements()) {
            NetworkInterface intf = netIntfs.nextElement();
            String intfName = intf.getDisplayName().toLowerCase();
            Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();

            while (enumIpAddr.hasMoreElements()) {
                InetAddress inetAddress = enumIpAddr.nextElement();
                LogUtil.debug(TAG, "@getActiveInfFromDeviceRouteInfo : finding activteInterface IP ["
                        + inetAddress.getHostAddress() + "] for intfName [" + intfName + "]");

                String localIP = inetAddress.getHostAddress();
                if (!inetAddress.isLoopbackAddress()
                        && !inetAddress.isLinkLocalAddress()
                        && (inetAddress instanceof Inet4Address
                        || (ipv6Supported && inetAddress instanceof Inet6Address))
                        && intfName != null
                        && (intfName.contains("ccmni") || intfName.contains("rmnet")
                        || intfName.contains("wlan") || intfName.contains("tun")
                        || intfName.contains("ppp") || intfName.contains("eth"))) {
                    // Each surviving address is bind-tested. A later bindable address on the same
                    // interface replaces the earlier one in the map.
                    boolean isBinding = canBindAddress(localIP);
                    LogUtil.debug(TAG, "@getActiveInfFromDeviceRouteInfo : isBinding [" + isBinding + "]");
                    if (isBinding) {
                        interfaceAddresses.put(intfName, inetAddress);
                        LogUtil.debug(TAG, "@getActiveInfFromDeviceRouteInfo : add activteInterface ["
                                + intfName + "] with IP [" + localIP + "]");

                        // A bound interface becomes active only if it matches the connected type.
                        // For example, with TYPE_WIFI a bound wlan0 is chosen while a bound rmnet0
                        // stays only a map entry. With any other type, including -1, this stage
                        // picks nothing and the name from ip route show, if any, remains active.
                        if (activeNetworkType == ConnectivityManager.TYPE_WIFI) {
                            if (intfName.contains("wlan")) {
                                LogUtil.debug(TAG, "@getActiveInfFromDeviceRouteInfo : set wifi activteInterface ["
                                        + intfName + "]");
                                activeInterfaceName = intfName;
                            } else {
                                continue;
                            }
                        } else if (activeNetworkType == ConnectivityManager.TYPE_MOBILE) {
                            if (intfName.contains("ccmni") || intfName.contains("rmnet")) {
                                LogUtil.debug(TAG, "@getActiveInfFromDeviceRouteInfo : set mobile activteInterface ["
                                        + intfName + "]");
                                activeInterfaceName = intfName;
                            } else {
                                continue;
                            }
                        } else if (activeNetworkType == ConnectivityManager.TYPE_ETHERNET) {
                            if (intfName.contains("eth")) {
                                LogUtil.debug(TAG, "@getActiveInfFromDeviceRouteInfo : set ethernet activteInterface ["
                                        + intfName + "]");
                                activeInterfaceName = intfName;
                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    }
                }
            }
        }

        if (interfaceAddresses.size() > 0) {
            if (activeInterfaceName != null) {
                InetAddress inetAddress = interfaceAddresses.get(activeInterfaceName);
                if (inetAddress != null
                        && !"0.0.0.0".equals(inetAddress.getHostAddress())
                        && activeInterfaceName != null
                        && (activeInterfaceName.contains("ccmni") || activeInterfaceName.contains("rmnet")
                        || activeInterfaceName.contains("wlan") || activeInterfaceName.contains("tun")
                        || activeInterfaceName.contains("ppp") || activeInterfaceName.contains("eth"))) {
                    return activeInterfaceName;
                }
            }

            // Fallback: the first entry with a real address takes over. This follows HashMap
            // iteration order, which is not insertion order.
            Set<String> resultkeyset = interfaceAddresses.keySet();
            Iterator interfaceIter = resultkeyset.iterator();
            while (interfaceIter.hasNext()) {
                String intfName = (String) interfaceIter.next();
                InetAddress inetAddress = interfaceAddresses.get(intfName);
                if (inetAddress != null
                        && !"0.0.0.0".equals(inetAddress.getHostAddress())
                        && (intfName.contains("ccmni") || intfName.contains("rmnet")
                        || intfName.contains("wlan") || intfName.contains("tun")
                        || intfName.contains("ppp") || intfName.contains("eth"))) {
                    activeInterfaceName = intfName;
                    break;
                }
            }

            // If no entry has an address, this returns the name from the route output, which has
            // none, or null.
            return activeInterfaceName;
        }

        return null;
    }

    /* (non-Javadoc)
     * get LocalNetworkResolver instance
     *
     * @return LocalNetworkResolver instance
     */
    public static LocalNetworkResolver getInstance() {
        // Lazy creation without locking. Callers share the one instance until resetInstance drops
        // it.
        if (instance == null) {
            instance = new LocalNetworkResolver();
        }

        return instance;
    }

    /* (non-Javadoc)
     * get network local IP from device
     *
     * @param context
     * @param isUserVPN if true, user VPN is set
     * @return local IP address from device
     */
    @SuppressLint("DefaultLocale")
    private String getLocalIpOfDevice(Context context, boolean isUserVPN) throws InterruptedException {
        // Chooses an interface and returns its address, or null. It starts from
        // detectActiveInterface and notes the first tun or ppp interface with a usable address. It
        // then applies the user's VPN setting: with isUserVPN the VPN interface is preferred, and
        // without it a VPN choice is swapped for a non-VPN candidate. The address is read by
        // getMatchedJavaNetworkInterfaceIp, with one retry on the activeInterfaceName field.
        String activeIntfName = null;
        boolean blnFindVpn = false;
        String vpnName = null;

        LogUtil.debug(TAG, "@getLocalIpOfDevice : process isUserVPN=" + isUserVPN);

        // A null context ends the call before any interface work is done.
        if (context == null) {
            LogUtil.error(TAG, "@getLocalIpOfDevice : context is null");
            return null;
        }

        try {
            // A SocketException from interface enumeration ends the call with null, before any VPN
            // handling.
            activeIntfName = detectActiveInterface();
        } catch (SocketException e) {
            e.printStackTrace();
            LogUtil.debug(TAG, "@getLocalIpOfDevice : SocketException="
                    + e.getLocalizedMessage());
            return null;
        }

        LogUtil.debug(TAG, "@getLocalIpOfDevice : activteInterfaceName=" + activeIntfName);

        try {
            Enumeration<NetworkInterface> intfs = NetworkInterface.getNetworkInterfaces();
            while (intfs.hasMoreElements()) {
                NetworkInterface intf = intfs.nextElement();
                String intfName = intf.getDisplayName().toLowerCase();

                // VPN scan. The local address of the first tun or ppp interface with a usable
                // address goes to VpnManager even when the user has VPN off, and the scan stops
                // there.
                if (intfName != null && (intfName.contains("tun") || intfName.contains("ppp"))) {
                    Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                    while (enumIpAddr.hasMoreElements()) {
                        InetAddress inetAddress = enumIpAddr.nextElement();

                        String localIP = inetAddress.getHostAddress();
                        if (!inetAddress.isLoopbackAddress()
                                && !inetAddress.isLinkLocalAddress()
                                && (inetAddress instanceof Inet4Address
                                || (ipv6Supported && inetAddress instanceof Inet6Address))) {
                            VpnManager.setLocalIp(localIP);
                            blnFindVpn = true;
                            LogUtil.debug(TAG, "@getLocalIpOfDevice : find VPN address=" + VpnManager.getLocalIp());
                            vpnName = intfName;
                            break;
                        }
                    }
                }

                if (blnFindVpn) {
                    break;
                }
            }
        } catch (SocketException e) {
            LogUtil.error(TAG, e.toString());
        }

        // isUserVPN comes from the use_vpn_pref preference passed in by updateLocalNetworkInfo.
        if (isUserVPN) {
            LogUtil.debug(TAG, "@getLocalIpOfDevice : set user VPN");

            if (blnFindVpn) {
                LogUtil.debug(TAG, "@getLocalIpOfDevice : found VPN interface");

                // With VPN on, vpnName replaces the active name when there is none, when the
                // active name is not a VPN, or when it already is vpnName. It is kept only when it
                // is a different VPN interface. Example: active wlan0 with tun0 found gives tun0;
                // active ppp0 with tun0 found keeps ppp0.
                if (activeIntfName == null
                        || (activeIntfName != null && !activeIntfName.contains("tun") && !activeIntfName.contains("ppp"))
                        || (activeIntfName != null && (activeIntfName.contains("tun") || activeIntfName.contains("ppp"))
                        && activeIntfName.equals(vpnName))) {
                    activeIntfName = vpnName;
                } else {
                    LogUtil.warn(TAG, "@getLocalIpOfDevice : do not change VPN interface");
                }
            } else {
                LogUtil.error(TAG, "@getLocalIpOfDevice : not found interface");
            }
        } else {
            LogUtil.debug(TAG, "@getLocalIpOfDevice : not set user VPN");

            // With VPN off, a VPN active name is replaced by the first non-empty candidate without
            // tun or ppp, taken in HashMap order. That candidate may be one recorded with no
            // address. If no such candidate exists, the method returns null.
            if (activeIntfName != null && (activeIntfName.contains("tun") || activeIntfName.contains("ppp"))) {
                LogUtil.warn(TAG, "@getLocalIpOfDevice : current interface is VPN but user not set VPN");

                if (interfaceAddresses != null) {
                    Set<String> resultkeyset = interfaceAddresses.keySet();
                    boolean blnFindIntfName = false;
                    for (String intfName : resultkeyset) {
                        if (!TextUtils.isEmpty(intfName)) {
                            if (!intfName.contains("tun")
                                    && !intfName.contains("ppp")) {
                                LogUtil.warn(TAG, "@getLocalIpOfDevice : found not VPN alternative interface=" + intfName);
                                blnFindIntfName = true;
                                activeIntfName = intfName;
                                break;
                            }
                        }
                    }

                    if (!blnFindIntfName) {
                        LogUtil.error(TAG, "@getLocalIpOfDevice : user must set VPN");
                        return null;
                    }
                } else {
                    LogUtil.error(TAG, "@getLocalIpOfDevice : user must set VPN");
                    return null;
                }
            }
        }

        // The chosen name is matched against the live interfaces to read its address.
        String localIP = getMatchedJavaNetworkInterfaceIp(context, activeIntfName);
        // On an empty result, the call retries once with activeInterfaceName, the name
        // detectActiveInterface settled on, but only if its recorded address is present and not
        // 0.0.0.0. This differs from the first try when the VPN handling above moved the local
        // choice away from that field.
        if (TextUtils.isEmpty(localIP)) {
            if (!TextUtils.isEmpty(activeInterfaceName)
                    && interfaceAddresses != null
                    && interfaceAddresses.get(activeInterfaceName) != null) {
                if (!interfaceAddresses.get(activeInterfaceName).getHostAddress().equals("0.0.0.0")) {
                    activeIntfName = activeInterfaceName;
                    LogUtil.warn(TAG, "@getLocalIpOfDevice : retry get default IP with="
                            + activeIntfName);
                    localIP = getMatchedJavaNetworkInterfaceIp(context, activeIntfName);
                    if (TextUtils.isEmpty(localIP)) {
                        LogUtil.error(TAG, "@getLocalIpOfDevice : finally not found default IP");
                        return null;
                    }
                } else {
                    LogUtil.error(TAG, "@getLocalIpOfDevice : finally not found default IP");
                    return null;
                }
            } else {
                LogUtil.error(TAG, "@getLocalIpOfDevice : finally not found default IP");
                return null;
            }
        }

        return localIP;
    }

    /* (non-Javadoc)
     * get MAC address substitute taken from the device unique id
     *
     * @param context
     * @return MAC address bytes, empty if not available
     */
    private byte[] readMacAddress(Context context) throws SocketException {
        // Derives the hardware-address bytes from the fifth dash-separated segment of
        // DeviceInfo.getDeviceUniqueId, converted by CommonUtils.hexStringToBytes. For example, an
        // id 'a-b-c-d-e' uses 'e'. A null context, an empty id, fewer than five segments or a null
        // conversion result each give a zero-length array rather than null.
        byte[] baHwAddr = null;
        String macAddr = null;
        String macAddrTotalCharCount = null;

        LogUtil.debug(TAG, "@getMacAddress : process");

        if (context == null) {
            macAddr = new String("");
            return macAddr.getBytes();
        } else {
            LogUtil.warn(TAG, "@getMacAddress : use device unique id instead of real MAC address");

            String deviceUniqueId = DeviceInfo.getDeviceUniqueId(context);
            if (!TextUtils.isEmpty(deviceUniqueId)) {
                String[] ids = deviceUniqueId.split("-");
                if (ids.length >= 5) {
                    macAddr = ids[4];
                } else {
                    macAddr = null;
                }
            } else {
                macAddr = null;
            }

            LogUtil.debug(TAG, "@getMacAddress : macAddress [" + macAddr + "]");
            if (!TextUtils.isEmpty(macAddr)) {
                baHwAddr = CommonUtils.hexStringToBytes(macAddr);
                // The hex form is built only for the log line below.
                macAddrTotalCharCount = CommonUtils.bytesToHex(baHwAddr);
                LogUtil.debug(TAG, "@getMacAddress : mac address baHwAddr ["
                        + macAddrTotalCharCount + "]");
            }

            if (baHwAddr != null) {
                return baHwAddr;
            } else {
                macAddr = new String("");
                return macAddr.getBytes();
            }
        }
    }

    /* (non-Javadoc)
     * get network local IP description using java.net
     *
     * @param context
     * @param targetInterfaceName interface name
     * @return network local IP description
     */
    @SuppressLint("DefaultLocale")
    private String getMatchedJavaNetworkInterfaceIp(Context context, String targetInterfaceName) {
        // Walks all interfaces, classifying each by name into networkType as it goes. It returns
        // the first usable address on the interface whose lowercase name equals
        // targetInterfaceName lowercased. On a match it also publishes VPN state, pushes
        // networkType to AppNetworkManager and refreshes macAddress. Since networkType is
        // rewritten for every interface visited, a null result leaves it set by the last interface
        // enumerated.
        ConnectivityManager cm = null;
        NetworkInfo ni = null;
        String networkIP = null;
        String intfName = null;

        LogUtil.debug(TAG, "@getMatchedJavaNetworkInterfaceIP : targetInterfaceName="
                + targetInterfaceName);

        if (context == null) {
            LogUtil.error(TAG, "@getMatchedJavaNetworkInterfaceIP : context is null");
            return null;
        }

        try {
            LogUtil.debug(TAG, "@getMatchedJavaNetworkInterfaceIP : hasElements="
                    + NetworkInterface.getNetworkInterfaces().hasMoreElements());
            Enumeration<NetworkInterface> intfs = NetworkInterface.getNetworkInterfaces();
            while (intfs.hasMoreElements()) {
                NetworkInterface intf = intfs.nextElement();
                // Display names are lowercased so the pattern checks and the target comparison
                // ignore case.
                intfName = intf.getDisplayName().toLowerCase();

                // VPN and unrecognised names cannot be classified by name, so their type comes
                // from the connected network. A type other than mobile, Wi-Fi or Ethernet, or no
                // active network at all, gives -1.
                if (intfName.contains("tun") || intfName.contains("ppp")) {
                    LogUtil.debug(TAG, "@getMatchedJavaNetworkInterfaceIP : VPN detected ["
                            + intfName + "]");
                    cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    ni = cm.getActiveNetworkInfo();
                    if (ni != null) {
                        if (ni.getType() == ConnectivityManager.TYPE_MOBILE
                                || ni.getType() == ConnectivityManager.TYPE_WIFI
                                || ni.getType() == ConnectivityManager.TYPE_ETHERNET) {
                            this.networkType = ni.getType();
                        } else {
                            LogUtil.error(TAG, "@getMatchedJavaNetworkInterfaceIP : invalid network type=" + ni.getType());
                            this.networkType = -1;
                        }
                    } else {
                        LogUtil.error(TAG, "@getMatchedJavaNetworkInterfaceIP : NetworkInfo is null -> set mNetworkType to mobile");
                        this.networkType = -1;
                    }
                } else if (intfName.contains("wlan")) {
                    LogUtil.debug(TAG, "@getMatchedJavaNetworkInterfaceIP : WiFi detected ["
                            + intfName + "]");
                    this.networkType = ConnectivityManager.TYPE_WIFI;
                } else if (intfName.contains("ccmni") || intfName.contains("rmnet")) {
                    LogUtil.debug(TAG, "@getMatchedJavaNetworkInterfaceIP : Mobile detected ["
                            + intfName + "]");
                    this.networkType = ConnectivityManager.TYPE_MOBILE;
                } else if (intfName.contains("eth")) {
                    LogUtil.debug(TAG, "@getMatchedJavaNetworkInterfaceIP : Ethernet detected ["
                            + intfName + "]");
                    this.networkType = ConnectivityManager.TYPE_ETHERNET;
                } else {
                    LogUtil.debug(TAG, "@getMatchedJavaNetworkInterfaceIP : Other Type detected ["
                            + intfName + "]");
                    cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    ni = cm.getActiveNetworkInfo();
                    if (ni != null) {
                        if (ni.getType() == ConnectivityManager.TYPE_MOBILE
                                || ni.getType() == ConnectivityManager.TYPE_WIFI
                                || ni.getType() == ConnectivityManager.TYPE_ETHERNET) {
                            this.networkType = ni.getType();
                        } else {
                            LogUtil.error(TAG, "@getMatchedJavaNetworkInterfaceIP : invalid network type="
                                    + ni.getType());
                            this.networkType = -1;
                        }
                    } else {
                        LogUtil.error(TAG, "@getMatchedJavaNetworkInterfaceIP : NetworkInfo is null -> set mNetworkType to mobile");
                        this.networkType = -1;
                    }
                }

                // All addresses of each interface are logged, but only those on the target
                // interface are considered.
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();

                    LogUtil.debug(TAG, "@getMatchedJavaNetworkInterfaceIP : " + intfName + " detected IP ["
                            + inetAddress.getHostAddress() + "]");
                    // A null target never matches, so the call returns null after visiting every
                    // interface.
                    if (targetInterfaceName != null
                            && targetInterfaceName.toLowerCase().equals(intfName)) {

                        String localIP = inetAddress.getHostAddress();
                        if (!inetAddress.isLoopbackAddress()
                                && !inetAddress.isLinkLocalAddress()
                                && (inetAddress instanceof Inet4Address
                                || (ipv6Supported && inetAddress instanceof Inet6Address))) {
                            networkIP = localIP;

                            LogUtil.info(TAG, "@getMatchedJavaNetworkInterfaceIP : default IP [" + networkIP + "] is return");

                            // The VPN flag follows the chosen interface: a tun or ppp name marks
                            // VPN connected with this address, and any other name clears it.
                            if (targetInterfaceName.contains("tun") || targetInterfaceName.contains("ppp")) {
                                VpnManager.setConnected(true);
                                VpnManager.setVpnAddress(inetAddress);
                            } else {
                                VpnManager.setConnected(false);
                                VpnManager.setVpnAddress(null);
                            }

                            // networkType here is the classification of the matched interface,
                            // since it was set before that interface's addresses were examined.
                            AppNetworkManager.updateNetworkState(this.networkType, true);
                            this.macAddress = readMacAddress(context);

                            return localIP;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            LogUtil.error(TAG, e.toString());
            return null;
        }

        return null;
    }

    /* (non-Javadoc)
     * select local IP from network
     *
     * @param context
     * @return true/false
     */
    private boolean selectExternalNetLocalIpWithPublicDomain(final Context context) {
        // Finds the local address the system uses for outbound traffic. A helper thread opens a
        // TCP connection to port 80 of a public host and reads the socket's local address. Returns
        // true only when the probe produced a non-empty address string of an accepted family
        // within 500 ms.
        if (context == null) {
            LogUtil.error(TAG, "@selectExternalNetLocalIPWithPublicDomain : context is null");
            return false;
        }

        // Only the string is reset. A probe that fails leaves it null, so this returns false even
        // if externalLocalAddress still holds an earlier result.
        this.externalNetworkLocalIp = null;

        if (extLocalIpFindThread != null) {
            extLocalIpFindThread.interrupt();
            LogUtil.debug(TAG, "@selectExternalNetLocalIPWithPublicDomain : mExtLocalIpFindThread state="
                    + extLocalIpFindThread.getState());
        }

        // Unlike devLocalIpFindThread, this field is not cleared after the join. So a previous
        // thread is interrupted and replaced whenever it has already been started.
        if (extLocalIpFindThread == null
                || (extLocalIpFindThread != null && extLocalIpFindThread.getState() != Thread.State.NEW)) {
            extLocalIpFindThread = new Thread() {
                @SuppressLint("DefaultLocale")
                public void run() {
                    try {
                        if (context != null) {
                            // The network country ISO code from TelephonyManager picks the host.
                            // Only an exact 'cn' after lowercasing selects the first host; any
                            // other value, null included, selects the second.
                            TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                            String netOperationCountry = phoneMgr.getNetworkCountryIso();
                            if (netOperationCountry != null) {
                                netOperationCountry = netOperationCountry.toLowerCase();
                            }
                            LogUtil.debug(TAG, "@selectExternalNetLocalIPWithPublicDomain : netOperationCountry ["
                                    + netOperationCountry + "]");

                            Socket socket = null;
                            if ("cn".equals(netOperationCountry)) {
                                socket = new Socket("www.baidu.com", 80);
                            } else {
                                socket = new Socket("www.google.com", 80);
                            }

                            // The socket is already connected, so its local address is the one the
                            // system routed this connection through.
                            externalLocalAddress = socket.getLocalAddress();
                            if (externalLocalAddress != null) {
                                externalNetworkLocalIp = externalLocalAddress.getHostAddress();
                            }
                            socket.close();
                        }
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            extLocalIpFindThread.start();
        }

        // Waits up to 500 ms. The thread may still set both fields after this method has returned.
        try {
            extLocalIpFindThread.join(500);
            extLocalIpFindThread.interrupt();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        LogUtil.debug(TAG, "@selectExternalNetLocalIPWithPublicDomain : mExternalNetworkLocalIP ["
                + externalNetworkLocalIp + "]");
        LogUtil.debug(TAG, "@selectExternalNetLocalIPWithPublicDomain : mDefaultLocalIP ["
                + defaultLocalIp + "]");
        LogUtil.debug(TAG, "@selectExternalNetLocalIPWithPublicDomain : isSupportIPv6 ["
                + ipv6Supported + "]");

        // IPv4 is accepted regardless of ipv6Supported, IPv6 only when it is true. Any other case,
        // including no address, returns false.
        if (externalLocalAddress instanceof Inet4Address) {
            LogUtil.debug(TAG, "@selectExternalNetLocalIPWithPublicDomain : mExternalNetworkLocalIP is IPv4");
            if (!TextUtils.isEmpty(externalNetworkLocalIp)) {
                return true;
            } else {
                return false;
            }
        } else if (ipv6Supported
                && externalLocalAddress instanceof Inet6Address) {
            LogUtil.debug(TAG, "@selectExternalNetLocalIPWithPublicDomain : mExternalNetworkLocalIP is IPv6");
            if (!TextUtils.isEmpty(externalNetworkLocalIp)) {
                return true;
            } else {
                return false;
            }
        } else {
            LogUtil.error(TAG, "@selectExternalNetLocalIPWithPublicDomain : mExternalNetworkLocalIP is IPv6 but cannot use");
        }

        return false;
    }

    /* (non-Javadoc)
     * set information as network information
     *
     * @param context
     * @param interfaceAddress address to match against the network interfaces
     * @param isUserVPN if true, user VPN is set
     */
    private void setExternalNetworkInfoMatchedAddress(Context context, String interfaceAddress, boolean isUserVPN) {
        // Looks for the interface holding exactly the text interfaceAddress. On the first usable
        // match it overwrites defaultLocalIp, activeInterfaceName, networkType and macAddress and
        // updates AppNetworkManager. Nothing changes when context or address is empty, when no
        // interface holds the address, or when enumeration throws.
        ConnectivityManager cm = null;
        NetworkInfo ni = null;

        LogUtil.debug(TAG, "@setExternalNetworkInfoMatchedAddress : address ["
                + interfaceAddress + "]");
        LogUtil.debug(TAG, "@setExternalNetworkInfoMatchedAddress : isUserVPN ["
                + isUserVPN + "]");

        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(interfaceAddress)) {
            return;
        }

        try {
            LogUtil.debug(TAG, "@setExternalNetworkInfoMatchedAddress : hasElements="
                    + NetworkInterface.getNetworkInterfaces().hasMoreElements());
            // Interfaces are walked in enumeration order, and the first match ends the search.
            Enumeration<NetworkInterface> intfs = NetworkInterface.getNetworkInterfaces();
            while (intfs.hasMoreElements()) {
                NetworkInterface intf = intfs.nextElement();
                String intfName = intf.getDisplayName().toLowerCase();

                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();

                    String localIP = inetAddress.getHostAddress();
                    LogUtil.debug(TAG, "@setExternalNetworkInfoMatchedAddress : "
                            + intfName + " detected IP [" + localIP + "]");
                    if (interfaceAddress.equals(localIP)) {
                        if (!inetAddress.isLoopbackAddress()
                                && !inetAddress.isLinkLocalAddress()
                                && (inetAddress instanceof Inet4Address
                                || (ipv6Supported && inetAddress instanceof Inet6Address))) {
                            // VPN state changes only when the user has VPN on. Otherwise the flags
                            // from the earlier lookup are left as they were.
                            if (isUserVPN) {
                                if (intfName.contains("tun") || intfName.contains("ppp")) {
                                    VpnManager.setConnected(true);
                                    VpnManager.setVpnAddress(inetAddress);
                                } else {
                                    VpnManager.setConnected(false);
                                    VpnManager.setVpnAddress(null);
                                }
                            }

                            // The same name-based classification as in
                            // getMatchedJavaNetworkInterfaceIp, applied here only to the matched
                            // interface.
                            if (intfName.contains("tun") || intfName.contains("ppp")) {
                                LogUtil.debug(TAG, "@setExternalNetworkInfoMatchedAddress : VPN detected ["
                                        + intfName + "]");
                                cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                                ni = cm.getActiveNetworkInfo();
                                if (ni != null) {
                                    if (ni.getType() == ConnectivityManager.TYPE_MOBILE
                                            || ni.getType() == ConnectivityManager.TYPE_WIFI
                                            || ni.getType() == ConnectivityManager.TYPE_ETHERNET) {
                                        this.networkType = ni.getType();
                                    } else {
                                        LogUtil.error(TAG, "@setExternalNetworkInfoMatchedAddress : invalid network type="
                                                + ni.getType());
                                        this.networkType = -1;
                                    }
                                } else {
                                    LogUtil.error(TAG, "@setExternalNetworkInfoMatchedAddress : NetworkInfo is null -> set mLocalNetworkType to -1");
                                    this.networkType = -1;
                                }
                            } else if (intfName.contains("wlan")) {
                                LogUtil.debug(TAG, "@setExternalNetworkInfoMatchedAddress : WiFi detected ["
                                        + intfName + "]");
                                this.networkType = ConnectivityManager.TYPE_WIFI;
                            } else if (intfName.contains("ccmni") || intfName.contains("rmnet")) {
                                LogUtil.debug(TAG, "@setExternalNetworkInfoMatchedAddress : Mobile detected ["
                                        + intfName + "]");
                                this.networkType = ConnectivityManager.TYPE_MOBILE;
                            } else if (intfName.contains("eth")) {
                                LogUtil.debug(TAG, "@setExternalNetworkInfoMatchedAddress : Ethernet detected ["
                                        + intfName + "]");
                                this.networkType = ConnectivityManager.TYPE_ETHERNET;
                            } else {
                                LogUtil.error(TAG, "@setExternalNetworkInfoMatchedAddress : Other Type detected ["
                                        + intfName + "]");
                                cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                                ni = cm.getActiveNetworkInfo();
                                if (ni != null) {
                                    if (ni.getType() == ConnectivityManager.TYPE_MOBILE
                                            || ni.getType() == ConnectivityManager.TYPE_WIFI
                                            || ni.getType() == ConnectivityManager.TYPE_ETHERNET) {
                                        this.networkType = ni.getType();
                                    } else {
                                        LogUtil.error(TAG, "@setExternalNetworkInfoMatchedAddress : invalid network type="
                                                + ni.getType());
                                        this.networkType = -1;
                                    }
                                } else {
                                    LogUtil.error(TAG, "@setExternalNetworkInfoMatchedAddress : NetworkInfo is null -> set mNetworkType to mobile");
                                    this.networkType = -1;
                                }
                            }

                            AppNetworkManager.updateNetworkState(this.networkType, true);
                            this.macAddress = readMacAddress(context);
                            this.defaultLocalIp = interfaceAddress;
                            // The name is stored lowercased, as the enumeration above produced it.
                            this.activeInterfaceName = intfName;

                            return;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * get the name of active interface
     *
     * @return the active interface
     */
    public String getActiveInterfaceName() {
        return this.activeInterfaceName;
    }

    /* (non-Javadoc)
     * get default local IP
     *
     * @return default local IP
     */
    public String getDefaultLocalIp() {
        return this.defaultLocalIp;
    }

    /* (non-Javadoc)
     * get MAC address
     *
     * @return MAC address
     */
    public byte[] getMacAddress() {
        // Returns the field's array itself, which is zero-length when no substitute could be
        // derived.
        return this.macAddress;
    }

    /* (non-Javadoc)
     * get network type
     *
     * @return network type
     */
    public int getNetworkType() {
        return this.networkType;
    }

    /* (non-Javadoc)
     * get NetworkInterface instance
     *
     * @return interface info
     */
    public NetworkInterface getNetworkInterfaceByName(String intfName) {
        // Null when no interface has that name or the lookup throws.
        NetworkInterface intf = null;

        try {
            intf = NetworkInterface.getByName(intfName);
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return intf;
    }

    /* (non-Javadoc)
     * check checking local network is active or not
     *
     * @param context
     * @return true if local network is active
     */
    public boolean isLocalNetworkActive(Context context) {
        // context must be non-null here, since it is dereferenced at once.
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();

        // Reset first, so a failed check leaves -1 for detectActiveInterface to see.
        this.activeNetworkType = -1;

        if (activeNetworkInfo != null) {
            LogUtil.debug(TAG, "@isLocalNetworkActive : active network info is below");
            LogUtil.debug(TAG, "@isLocalNetworkActive : name [" + activeNetworkInfo.getTypeName() + "]");
            LogUtil.debug(TAG, "@isLocalNetworkActive : type [" + activeNetworkInfo.getType() + "]");
            LogUtil.debug(TAG, "@isLocalNetworkActive : is available ["
                    + activeNetworkInfo.isAvailable() + "]");
            LogUtil.debug(TAG, "@isLocalNetworkActive : is connected ["
                    + activeNetworkInfo.isConnected() + "]");
        } else {
            LogUtil.error(TAG, "@isLocalNetworkActive : active network info is null");
        }

        // Connected means isConnected() on the active network. Being merely available does not
        // count.
        boolean bRet = (activeNetworkInfo != null && activeNetworkInfo.isConnected());
        if (bRet) {
            this.activeNetworkType = activeNetworkInfo.getType();
        }

        return bRet;
    }

    /* (non-Javadoc)
     * update network information to LocalNetworkResolver
     *
     * @param context
     * @return true/false
     */
    public boolean updateLocalNetworkInfo(Context context, String localIP) {
        // Entry point that refreshes every field. Returns true when a default local IP of an
        // accepted family was resolved. Order matters: the IPv6 flag is settled first because
        // every address filter reads it. isLocalNetworkActive must run before getLocalIpOfDevice
        // so detectActiveInterface knows the connected type, and the outbound probe runs last so
        // it can correct the result.
        if (context == null) {
            LogUtil.error(TAG, "@updateLocalNetworkInfo : context is null");
            return false;
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isIPV6 = sharedPref.getBoolean("use_ipv6_pref", false);
        // The IPv6 flag follows localIP, logged as the server address. An IPv4 address turns IPv6
        // off whatever use_ipv6_pref says; otherwise that preference decides. An empty or null
        // localIP leaves the previous static value in place.
        if (localIP != null && localIP.length() > 0) {
            if (IpAddressChecker.getInstance(context).isIpv4Address(localIP)) {
                ipv6Supported = false;
            } else if (isIPV6) {
                ipv6Supported = true;
            } else {
                ipv6Supported = false;
            }
        }

        LogUtil.info(TAG, "@updateLocalNetworkInfo : isUsingIPv6=" + isIPV6
                + ", serverAddress=" + localIP + ", isSupportIPv6=" + ipv6Supported);

        // use_vpn_pref both starts the VPN listener and is passed on as the user-VPN choice.
        boolean bUseVpn = sharedPref.getBoolean("use_vpn_pref", false);

        if (bUseVpn) {
            VpnManager.startListener(context);
        }

        // With no connected network, the call reports the network down and clears VPN state
        // without scanning interfaces.
        if (!isLocalNetworkActive(context)) {
            LogUtil.error(TAG, "@updateLocalNetworkInfo : active network info is null");
            this.networkType = -1;
            VpnManager.setConnected(false);
            VpnManager.setVpnAddress(null);
            AppNetworkManager.updateNetworkState(this.networkType, false);
            return false;
        }

        // An InterruptedException skips the assignment, so defaultLocalIp keeps its previous
        // value.
        try {
            defaultLocalIp = getLocalIpOfDevice(context, bUseVpn);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (this.networkType == ConnectivityManager.TYPE_MOBILE) {
            if (VpnManager.isConnected()) {
                LogUtil.debug(TAG,
                        "@updateLocalNetworkInfo : VPN network connected -> not set default local IP to external network local IP");
            } else {
                if (!selectExternalNetLocalIpWithPublicDomain(context)) {
                    LogUtil.error(TAG,
                            "@updateLocalNetworkInfo : external network local IP address is invalid");
                } else {
                    // A probe address equal to the VPN local address recorded by
                    // getLocalIpOfDevice is ignored when the user has VPN off, keeping the non-VPN
                    // result.
                    if (externalNetworkLocalIp != null
                            && externalNetworkLocalIp.equals(VpnManager.getLocalIp())
                            && !bUseVpn) {
                        LogUtil.debug(TAG,
                                "@updateLocalNetworkInfo : external network local IP is VPN IP but user not set VPN -> keep default local IP");
                    } else {
                        LogUtil.debug(TAG, "@updateLocalNetworkInfo : set default local IP from external network local IP");
                        // No correction is made when either address is null or when they already
                        // agree.
                        if (defaultLocalIp != null
                                && externalNetworkLocalIp != null) {
                            if (!defaultLocalIp.equals(externalNetworkLocalIp)) {
                                setExternalNetworkInfoMatchedAddress(context, externalNetworkLocalIp, bUseVpn);
                            }
                        }
                    }
                }
            }
        }

        LogUtil.debug(TAG, "@updateLocalNetworkInfo : mLocalIP [" + defaultLocalIp + "]");
        LogUtil.debug(TAG, "@updateLocalNetworkInfo : mLocalNetworkType ["
                + this.networkType + "]");

        // An empty result sets networkType to -1, clears VPN state and reports the network down,
        // just as an inactive network does.
        if (TextUtils.isEmpty(defaultLocalIp)) {
            LogUtil.error(TAG, "@updateLocalNetworkInfo : default local IP address is null");
            this.networkType = -1;
            VpnManager.setConnected(false);
            VpnManager.setVpnAddress(null);
            AppNetworkManager.updateNetworkState(this.networkType, false);
            return false;
        }

        LogUtil.info(TAG, "@updateLocalNetworkInfo : default local IP address ["
                + defaultLocalIp + "]");

        // An IPv4 default address is accepted outright. An IPv6 one passes only when
        // ipv6Supported; otherwise the same failure reset applies.
        if (IpAddressChecker.getInstance(context).isIpv4Address(defaultLocalIp)) {
            return true;
        } else if (ipv6Supported) {
            return true;
        } else {
            LogUtil.error(TAG, "@updateLocalNetworkInfo : default local IP address is not IPv6, not supported yet!!");
            this.networkType = -1;
            VpnManager.setConnected(false);
            VpnManager.setVpnAddress(null);
            AppNetworkManager.updateNetworkState(this.networkType, false);
            return false;
        }
    }
}
