/*
 * Runnable that, after init supplies a context and a chat session, checks the client's login state
 * and then asks ChatSessionManager to request the missed action for that session. Without init,
 * the context is null and run does nothing.
 */
package com.caltenix.im;

import android.content.Context;

import account2.VersionConfig;
import account2.VersionConfig.ClientType;
import com.caltenix.connection.AppConnectionManager;
import com.caltenix.debug.DebugLogger.LogUtil;

public class UnreadActionRequestRunnable implements Runnable {

	private static final String TAG = "UnreadActionRequestRunnable";
	
	private Context context;
	private ImSession request;
	
	public void init(Context context, ImSession request) {
		this.context = context;
		this.request = request;
	}
	
	@Override
	public void run() {
		if (context == null) return;
		
		// Premium and basic clients need the UCS login and standard clients the standard UCP
		// login. Any other client type skips the login check and goes straight to the request.
		if (VersionConfig.getInstance(context).getClientType().equals(ClientType.PREMIUM) || VersionConfig.getInstance(context).getClientType().equals(ClientType.BASIC)) {
			if (!AppConnectionManager.isUcsLoggedIn(context)) {
				LogUtil.error(TAG, "@UnreadActionRequestRunnable : logout status");
				return;
			}
		} else if (VersionConfig.getInstance(context).getClientType().equals(ClientType.STANDARD)) {
			if (!AppConnectionManager.isUcpStdLoggedIn(context)) {
				LogUtil.error(TAG, "@UnreadActionRequestRunnable : logout status");
				return;
			}
		}
		
		if (request != null) {
			ChatSessionManager.getInstance(context).requestMissedAction(request);
		}
		
	}
}
