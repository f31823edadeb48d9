/*
 * Tracks connection health and login state for the app's server sessions. A single instance counts
 * sent pings and polling-ack timeouts. Callers increase those counters, then ask isPingCountOver
 * or isPollingAckTimeoutCountOver, which compare against a per-protocol limit and reset the
 * counter once it is reached. The keep-alive interval and both limits depend on the
 * default-preferences value "base_protocol_pref", where 0 selects UDP and any other number takes
 * the TCP path. Static methods persist three login flags in the "pref_shared_common" preferences
 * and hold the network type and local IP recorded at login, which isAppServiceNetworkMatched
 * compares with the current network.
 */
package com.caltenix.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.caltenix.debug.DebugLogger;
import com.caltenix.network.LocalNetworkResolver;
import com.caltenix.service.KeepAliveService;

public class AppConnectionManager {
	/**
	 * Counter limits: the UDP and TCP ping limits are both 3, and the TCP polling-ack limit is 2.
	 */
	private static final long MAX_PING_COUNT_TCP = 3;
	private static final long MAX_PING_COUNT_UDP = 3;
	private static final long MAX_PING_COUNT_LIMIT = MAX_PING_COUNT_TCP;
	private static final long MAX_POLLING_ACK_TIMEOUT_COUNT = 2;
	private static final String TAG = "AppConnectionManager";

	public static final int NET_TYPE_MOBILE = 1;
	public static final int NET_TYPE_WIFI = 2;
	public static final int NET_TYPE_ETHERNET = 4;
	public static final int NET_TYPE_VPN = 6;
	public static final int NET_TYPE_UNKNOWN = NET_TYPE_VPN;

	public enum ConnectionState { INIT, CONNECTED, UNKNOWN, DISCONNECTED }

	public enum LogonStatus { INIT, CONNECTED, UNKNOWN }

	/**
	 * Created eagerly; after clearInstance, the next getInstance builds a new object, so both
	 * counters start again at 0.
	 */
	private static AppConnectionManager mInstance = new AppConnectionManager();
	/**
	 * Network state captured at UCS login and read back by isAppServiceNetworkMatched; these stay
	 * null and 0 until set.
	 */
	private static String ucsLoginLocalIp;
	private static int ucsLoginNetType;

	/**
	 * In-memory flags only; the static is...LoggedIn(Context) methods below read the stored
	 * preferences, not these fields.
	 */
	public static boolean pbxLoggedIn = false;
	public static boolean ucpStdLoggedIn = false;
	public static boolean ucsLoggedIn = false;

	/**
	 * True while the UC PBX standard login steps run; login frames are sent in any logon state
	 * while it is set.
	 */
	public static volatile boolean isUCPBXLoginProcessing = false;

	/**
	 * Counters shared through this instance; each one is zeroed by its reset method or when its
	 * ...CountOver check trips.
	 */
	private volatile int pingCount = 0;
	private volatile int pollingAckTimeoutCount = 0;

	private AppConnectionManager() {
	}

	public static void clearInstance() {
		mInstance = null;
	}

	public static AppConnectionManager getInstance() {
		if (mInstance == null) {
			mInstance = new AppConnectionManager();
		}

		return mInstance;
	}

	public static String getUcsLoginLocalIp() {
		return ucsLoginLocalIp;
	}

	public static int getUcsLoginNetType() {
		return ucsLoginNetType;
	}

	/**
	 * Each stored flag reads as false until it has been written once.
	 */
	public static boolean isPbxLoggedIn(Context context) {
		final SharedPreferences sharedPreferences = context.getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("pref_is_pbx_login", false);
	}

	public static boolean isUcpStdLoggedIn(Context context) {
		final SharedPreferences sharedPreferences = context.getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("pref_is_ucp_std_login", false);
	}

	public static boolean isUcsLoggedIn(Context context) {
		final SharedPreferences sharedPreferences = context.getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("pref_is_ucs_login", false);
	}

	/**
	 * commit writes synchronously, so a read made right after this call sees the new value.
	 */
	public static void setPbxLoggedIn(Context context, final boolean pbxLoggedIn) {
		final SharedPreferences sharedPreferences = context.getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("pref_is_pbx_login", pbxLoggedIn);
		editor.commit();
	}

	public static void setUcpStdLoggedIn(Context context, final boolean ucpStdLoggedIn) {
		final SharedPreferences sharedPreferences = context.getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("pref_is_ucp_std_login", ucpStdLoggedIn);
		editor.commit();
	}

	public static void setUcsLoggedIn(Context context, final boolean ucsLoggedIn) {
		final SharedPreferences sharedPreferences = context.getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("pref_is_ucs_login", ucsLoggedIn);
		editor.commit();
	}

	public static void setUcsLoginLocalIp(final String localIp) {
		ucsLoginLocalIp = localIp;
	}

	public static void setUcsLoginNetType(final int netType) {
		ucsLoginNetType = netType;
	}

	/**
	 * Returns true when no login IP was recorded, since there is nothing to compare. Otherwise a
	 * missing current IP, a different network type or a different IP string gives false. For
	 * example, a login on type 2 (Wi-Fi) checked while on type 1 (mobile) fails at the type test
	 * even if both IPs are equal.
	 */
	public boolean isAppServiceNetworkMatched(final int netType, final String localIp) {
		final int netTypeOnLogin = AppConnectionManager.getUcsLoginNetType();
		final String localIpOnLogin = AppConnectionManager.getUcsLoginLocalIp();

		DebugLogger.LogUtil.debug(TAG, "@checkAppServiceNetworkInfo : ucsLoginNetType=" + netTypeOnLogin);
		DebugLogger.LogUtil.debug(TAG, "@checkAppServiceNetworkInfo : ucsLoginLocalIp=" + localIpOnLogin);
		if (TextUtils.isEmpty(localIpOnLogin)) {
			return true;
		}

		if (TextUtils.isEmpty(localIp)) {
			DebugLogger.LogUtil.error(TAG, "@checkAppServiceNetworkInfo : mLocalIP is null");
			return false;
		}

		if (netTypeOnLogin != netType) {
			DebugLogger.LogUtil.warn(TAG, "@checkAppServiceNetworkInfo : is not matched");
			return false;
		}

		if (!localIpOnLogin.equals(localIp)) {
			DebugLogger.LogUtil.warn(TAG, "@checkAppServiceNetworkInfo : is not matched");
			return false;
		}

		DebugLogger.LogUtil.debug(TAG, "@checkAppServiceNetworkInfo : is matched");

		return true;
	}

	/**
	 * Returns the number of seconds between keep-alives, or 600 when context is null. UDP uses
	 * "conn_ping_udp_pref" (default 55) but forces 30 on mobile or on network type 9. Any other
	 * protocol uses the test time times 60 in test mode, and otherwise "conn_ping_tcp_pref"
	 * (default 600). Example: protocol "0" on network type 1 gives 30.
	 */
	public int getKeepAliveIntervalInSec(Context context) {
		if (context == null) {
			DebugLogger.LogUtil.error(TAG, "@getKeepAliveIntervalInSec : context is null");

			return 10 * 60;
		}

		final int networkType = LocalNetworkResolver.getInstance().getNetworkType();
		int checkTimeSec = 10 * 60;

		DebugLogger.LogUtil.debug(TAG, "@getKeepAliveIntervalInSec : mPingCount [" + this.pingCount + "] networkType [" + networkType + "]");

		final SharedPreferences sharedPreferences =
		    PreferenceManager.getDefaultSharedPreferences(context);
		// Any stored value other than 0 follows the TCP branch. A value that is not a whole number
		// makes Integer.valueOf throw NumberFormatException, here and in both ...CountOver checks.
		final String protocolType = sharedPreferences.getString("base_protocol_pref", "1");
		String intervalInSec = "";

		// udp : 0, tcp : 1
		if (Integer.valueOf(protocolType) == 0x00) {
			intervalInSec = sharedPreferences.getString("conn_ping_udp_pref", "55");

			if ((networkType == AppConnectionManager.NET_TYPE_MOBILE) || (networkType == 9))
				intervalInSec = "30";
		} else {
			if (KeepAliveService.isTestKeepAliveMode)
				intervalInSec = String.valueOf(KeepAliveService.testKeepAliveTime * 60);
			else
				intervalInSec = sharedPreferences.getString("conn_ping_tcp_pref", "600");
		}

		checkTimeSec = Integer.valueOf(intervalInSec);

		DebugLogger.LogUtil.debug(TAG, "@getKeepAliveIntervalInSec : checkTimeSec [" + checkTimeSec + "]");

		return checkTimeSec;
	}

	public int getPingCount() {
		return this.pingCount;
	}

	public int getPollingAckTimeoutCount() {
		return this.pollingAckTimeoutCount;
	}

	public void increasePingCount() {
		this.pingCount++;
	}

	public void increasePollingAckTimeoutCount() {
		this.pollingAckTimeoutCount++;
	}

	public void resetPingCount() {
		this.pingCount = 0;
	}

	public void resetPollingAckTimeoutCount() {
		this.pollingAckTimeoutCount = 0;
	}

	/**
	 * Returns true once the ping counter reaches 3 under either protocol and zeroes it in the same
	 * call, so the next true needs three more increases. A null context gives false and leaves the
	 * counter unchanged.
	 */
	public boolean isPingCountOver(Context context) {
		if (context == null) {
			DebugLogger.LogUtil.error(TAG, "@isPingCountOver : context is null");

			return false;
		}

		final SharedPreferences sharedPreferences =
		    PreferenceManager.getDefaultSharedPreferences(context);
		final String protocolType = sharedPreferences.getString("base_protocol_pref", "1");

		// udp : 0, tcp : 1
		if (Integer.valueOf(protocolType) == 0x00) {
			if (this.pingCount >= MAX_PING_COUNT_UDP) {
				this.pingCount = 0;

				return true;
			}
		} else {
			if (this.pingCount >= MAX_PING_COUNT_TCP) {
				this.pingCount = 0;

				return true;
			}
		}

		return false;
	}

	/**
	 * Same pattern as isPingCountOver, but the TCP limit is 2. Under protocol 1, two increases
	 * followed by this call return true and reset the counter to 0, while UDP needs 3.
	 */
	public boolean isPollingAckTimeoutCountOver(Context context) {
		if (context == null) {
			DebugLogger.LogUtil.error(TAG, "@isPollingAckTimeoutCountOver : context is null");

			return false;
		}

		final SharedPreferences sharedPreferences =
		    PreferenceManager.getDefaultSharedPreferences(context);
		final String protocolType = sharedPreferences.getString("base_protocol_pref", "1");

		// udp : 0, tcp : 1
		if (Integer.valueOf(protocolType) == 0x00) {
			if (this.pollingAckTimeoutCount >= MAX_PING_COUNT_UDP) {
				this.pollingAckTimeoutCount = 0;

				return true;
			}
		} else {
			if (this.pollingAckTimeoutCount >= MAX_POLLING_ACK_TIMEOUT_COUNT) { // tcp
				this.pollingAckTimeoutCount = 0;

				return true;
			}
		}

		return false;
	}
}
