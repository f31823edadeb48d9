/*
 * Fetches an app's store details page with HttpURLConnection, pulls a version string out of its
 * markup, and reports success or failure through a callback. setTargetPackage must be called
 * before run, because run reads the context, package and callback that it stores. run calls
 * queryMarketVersion, which calls fetchPageContent and parses the text after a softwareVersion
 * marker into marketVersion. Both callback methods run on whichever thread executes run.
 */
package com.caltenix.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.caltenix.debug.DebugLogger.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GoogleVersionGetter implements Runnable {
	private static final String logTag = "GoogleVersionGetter";

	// http://market.android.com/details?id=<package_name>
	public static final String GM_URL = "http://market.android.com/details?id=";
	
	// https://play.google.com/store/apps/details?id=<package_name>
	public static final String GM_URL2 = "https://play.google.com/store/apps/details?id=";
	
	private String targetPackage;
	private Context context;
	private String marketVersion;

	private VersionCallback callback;

	/**
	 * Returns the body with a newline after each line. A non-200 status gives an empty string, and
	 * a caught exception gives whatever lines were read before it.
	 */
	private String fetchPageContent(String address) {
		URL url = null;
		HttpURLConnection conn = null;
		InputStream is = null;

		StringBuilder pageBuilder = new StringBuilder();
		try {
			url = new URL(address);
			conn = (HttpURLConnection) url.openConnection();
			if (conn != null) {
				conn.setConnectTimeout(4000);
				conn.setUseCaches(false);
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					is = conn.getInputStream();
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					String s = "";
					while ((s = br.readLine()) != null) {
						pageBuilder.append(s + "\n");
					}
					is.close();
					br.close();
				}
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return pageBuilder.toString();
	}

	@SuppressLint("DefaultLocale")
	private boolean queryMarketVersion(final Context context) {
		boolean result = false;
		String sFind = "softwareVersion\">";
		if (context == null) {
			return false;
		}
		try {
			String netOperationCountry = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
			if(netOperationCountry != null)
				netOperationCountry = netOperationCountry.toLowerCase();
			LogUtil.debug(logTag, "@request : netOperationCountry [" + netOperationCountry + "]");

			// A network country ISO of cn ends the query before any fetch, so run reports onError.
			if ("cn".equals(netOperationCountry)) {
				return false;
			}

			StringBuilder pageBuilder = new StringBuilder();
			String pageContent = pageBuilder.append(fetchPageContent(GM_URL2 + targetPackage)).toString();
			// Bodies under 10 characters, including the empty string from a failed fetch, are
			// treated as no result.
			if (pageContent == null || pageContent.length() < 10) {
				LogUtil.error(logTag, "@request : result is invalid");
				return false;
			}

			int iFoundPos = pageContent.indexOf(sFind);
			if (iFoundPos != -1) {
				int beginIndex = iFoundPos + sFind.length();

				// Looks at most 100 characters past the marker and keeps the text up to the next
				// '<', trimmed, so a following " 2.0.1 </div>..." yields 2.0.1. If fewer than 100
				// characters follow the marker, or no '<' is found, substring throws and the catch
				// returns false.
				String substring = pageContent.substring(beginIndex, beginIndex + 100);
				marketVersion = substring.substring(0, substring.indexOf("<")).trim();
				LogUtil.debug(logTag, "@request : market version name [" + marketVersion + "]");
				result = true;
			} else {
				LogUtil.error(logTag, "@request : not found version info");
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	public String getMarketVersion() {
		return marketVersion;
	}

	@Override
	public void run() {
		boolean result = queryMarketVersion(context);
		if (result) {
			if (callback != null) {
				callback.onComplete(marketVersion);
			}
		} else {
			if (callback != null) {
				callback.onError();
			}
		}
	}

	public void setTargetPackage(final Context context, String targetPackage, VersionCallback callback) {
		this.context = context;
		this.targetPackage = targetPackage;
		this.callback = callback;
	}
	
	public interface VersionCallback {
		public void onComplete(String version);

		public void onError();
	}
}
