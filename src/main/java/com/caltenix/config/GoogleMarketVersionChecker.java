/*
 * Starts a minimum-priority background thread that runs a GoogleVersionGetter for this app's own
 * package and reports through the given callback.
 */
package com.caltenix.config;

import android.content.Context;

public class GoogleMarketVersionChecker {

	public static void getVersion(final Context context, GoogleVersionGetter.VersionCallback callback) {
		GoogleVersionGetter operation = new GoogleVersionGetter();
		operation.setTargetPackage(context, context.getPackageName(), callback);

		Thread thread = new Thread(operation);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}
}
