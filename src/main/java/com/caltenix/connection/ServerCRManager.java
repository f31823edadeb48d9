package com.caltenix.connection;

import android.content.Context;
import android.text.TextUtils;

import account.CommonPrefs;

/**
 * Connection redundancy: keeps the PBX address that is active right now. PhoneService sets it
 * when it connects; before that the account's PBX address is the active one.
 */
public class ServerCRManager {
	private static ServerCRManager mInstance;

	private final Context mContext;
	private volatile String mActivePbxIp;

	private ServerCRManager(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized ServerCRManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ServerCRManager(context);
		}
		return mInstance;
	}

	public String getActivePBXIP() {
		if (!TextUtils.isEmpty(mActivePbxIp)) {
			return mActivePbxIp;
		}
		return CommonPrefs.getPbxIp(mContext);
	}

	public void setActivePBXIP(String ip) {
		mActivePbxIp = ip;
	}
}
