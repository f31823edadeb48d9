package com.caltenix.connection;

import android.content.Context;

import com.caltenix.debug.DebugLogger;
import com.caltenix.service.PhoneService;

import account.CommonPrefs;
import account2.VersionConfig;

/**
 * Holds the state of the app's server connections: whether the PBX and the UC PBX sessions are
 * up, the call in progress, and the premium fail-over to the PBX's local call manager (LCM).
 */
public class ConnectionManager {
	private static final String TAG = "ConnectionManager";

	private static ConnectionManager mInstance;

	private final Context mContext;

	private volatile boolean mFailOverEnabled = false;
	private volatile boolean mFailOverRunning = false;
	private volatile boolean mFailoverCompleted = false;
	private volatile String mOriginServerAddress;
	private volatile Object mCurrentCall;

	private ConnectionManager(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Called once from the application's start, after NetworkManager.initialize.
	 */
	public static synchronized void initialize(Context context) {
		if (mInstance == null) {
			mInstance = new ConnectionManager(context);
		}
		DebugLogger.LogUtil.debug(TAG, "@initialize : done");
	}

	public static synchronized void release() {
		mInstance = null;
	}

	public static synchronized ConnectionManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ConnectionManager(context);
		}
		return mInstance;
	}

	/**
	 * The PBX system address the phone is connected to.
	 */
	public String getSystemIp() {
		return ServerCRManager.getInstance(mContext).getActivePBXIP();
	}

	public void setCurrentCall(Object call) {
		mCurrentCall = call;
	}

	public Object getCurrentCall() {
		return mCurrentCall;
	}

	/**
	 * True when the PBX (phone) connection is logged on.
	 */
	public boolean isPbxConnected() {
		return PhoneService.getPhoneStatus().equals(AppConnectionManager.ConnectionState.CONNECTED);
	}

	/**
	 * True when the UC PBX standard session is logged in.
	 */
	public boolean isUcPbxConnected() {
		return AppConnectionManager.isUcpStdLoggedIn(mContext);
	}

	/**
	 * The fail-over is started by the premium fail-over test code only while it is enabled in
	 * this manager.
	 */
	public boolean isFailOverStarted() {
		return mFailOverEnabled && mFailOverRunning;
	}

	public void setFailOverEnabled(boolean enabled) {
		DebugLogger.LogUtil.debug(TAG, "@setFailOverEnabled : " + enabled);
		mFailOverEnabled = enabled;
		if (enabled) {
			mOriginServerAddress = CommonPrefs.getServerDomain(mContext);
			mFailOverRunning = true;
			mFailoverCompleted = false;
		}
	}

	public void setFailOverRunning(boolean running) {
		DebugLogger.LogUtil.debug(TAG, "@setFailOverRunning : " + running);
		mFailOverRunning = running;
		if (!running) {
			mFailoverCompleted = false;
		}
	}

	/**
	 * A premium client whose UC server is unreachable logs on to the LCM directly.
	 */
	public boolean isPremiumFailoverToLcm() {
		return VersionConfig.getInstance(mContext).getClientType().equals(VersionConfig.ClientType.PREMIUM)
				&& mFailOverEnabled && mFailOverRunning;
	}

	/**
	 * Fail-over is complete once the phone is logged on while the fail-over runs.
	 */
	public boolean isFailoverCompleted() {
		if (mFailOverEnabled && mFailOverRunning && isPbxConnected()) {
			mFailoverCompleted = true;
		}
		return mFailoverCompleted;
	}

	public boolean isPremiumFailoverComplete() {
		return VersionConfig.getInstance(mContext).getClientType().equals(VersionConfig.ClientType.PREMIUM)
				&& isFailoverCompleted();
	}

	/**
	 * The LCM is the PBX itself, so its address is the PBX address of the account.
	 */
	public String getLcmIp() {
		return CommonPrefs.getPbxIp(mContext);
	}

	/**
	 * The UC server address in use when the fail-over started.
	 */
	public String getOriginServerAddress() {
		return mOriginServerAddress;
	}
}
