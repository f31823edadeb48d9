package com.caltenix.network;

import android.content.Context;
import android.text.TextUtils;

import com.caltenix.debug.DebugLogger.LogUtil;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Network helpers of the app (older name NetworkHelper): the HTTPS set-up the web services use
 * (the platform's certificate and host name checks), server name resolution with a time limit,
 * and flags about the current network.
 */
public class NetworkManager {
    private static final String TAG = "NetworkManager";

    private static NetworkManager mInstance;
    private static volatile boolean tlsReady = false;

    private final Context mContext;
    private volatile boolean networkAvailable = true;
    private volatile boolean newNetworkEventBlock = false;

    private NetworkManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void initialize(Context context) {
        if (mInstance == null) {
            mInstance = new NetworkManager(context);
        }
        LogUtil.debug(TAG, "@initialize : done");
    }

    public static synchronized void release() {
        mInstance = null;
    }

    public static synchronized NetworkManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NetworkManager(context);
        }
        return mInstance;
    }

    /**
     * Gives HttpsURLConnection a TLS context with the platform's trusted certificates (no trust
     * managers of its own); host names are checked by its default verifier.
     */
    private static synchronized void initDefaultTls() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            tlsReady = true;
        } catch (Exception e) {
            LogUtil.error(TAG, "@initDefaultTls : " + e);
        }
    }

    public static void prepareTls() {
        initDefaultTls();
    }

    public static void prepareHttps() {
        initDefaultTls();
    }

    public static void prepareTlsContext() {
        initDefaultTls();
    }

    public static void prepareTlsConnection() {
        initDefaultTls();
    }

    /**
     * Sets up TLS once; later calls find it ready.
     */
    public static void ensureTlsReady() {
        if (!tlsReady) {
            initDefaultTls();
        }
    }

    public void setNetworkAvailable(Context context, boolean available) {
        LogUtil.debug(TAG, "@setNetworkAvailable : " + available);
        networkAvailable = available;
    }

    public boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public void setIsNewNetworkEventBlock(Context context, boolean block) {
        LogUtil.debug(TAG, "@setIsNewNetworkEventBlock : " + block);
        newNetworkEventBlock = block;
    }

    public boolean isNewNetworkEventBlock() {
        return newNetworkEventBlock;
    }

    public boolean isIpV6Address(String address) {
        return IpAddressChecker.getInstance(mContext).isIpv6(address);
    }

    /**
     * Resolves a server name (or address literal) to an address string, waiting at most
     * timeoutMillis. Returns null when the name can't be resolved in time.
     */
    public String resolveServerDomain(final String domain, long timeoutMillis) {
        if (TextUtils.isEmpty(domain)) {
            return null;
        }
        final IpAddressChecker checker = IpAddressChecker.getInstance(mContext);
        if (checker.isIpv4Address(domain) || checker.isIpv6(domain)) {
            return domain;
        }

        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<String> future = executor.submit(() -> {
                InetAddress address = InetAddress.getByName(domain);
                return address.getHostAddress();
            });
            return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            LogUtil.error(TAG, "@resolveServerDomain : [" + domain + "] " + e);
            return null;
        } finally {
            executor.shutdownNow();
        }
    }

    /**
     * A PBX reached over a public address is a remote connection; loopback, site-local and
     * link-local addresses are in the local network.
     */
    public boolean isRemoteConnection(String address) {
        String ip = resolveServerDomain(address, 5000L);
        if (TextUtils.isEmpty(ip)) {
            return false;
        }
        try {
            InetAddress inet = InetAddress.getByName(ip);
            if (inet.isLoopbackAddress() || inet.isSiteLocalAddress() || inet.isLinkLocalAddress()) {
                return false;
            }
            if (inet instanceof Inet6Address) {
                // unique local addresses fc00::/7
                byte first = inet.getAddress()[0];
                if ((first & 0xFE) == 0xFC) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            LogUtil.error(TAG, "@isRemoteConnection : " + e);
            return false;
        }
    }
}
