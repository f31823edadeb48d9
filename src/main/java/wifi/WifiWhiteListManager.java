/*
 * Keeps a static in-memory whitelist of Wi-Fi SSIDs in up to five numbered slots, keyed "1" to
 * "5". loadFromPreferences rebuilds the whole map from default SharedPreferences, while addAp,
 * removeAp and reset change it directly. getApList and isWhitelisted read only slots "1" to "5".
 */
package wifi;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.caltenix.debug.DebugLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class WifiWhiteListManager {
	private static final String TAG = "WifiWhiteListManager";
	/**
	 * addAp accepts any key and value, but entries outside "1" to "5" are only ever seen by
	 * getCount.
	 */
	private static HashMap<String, String> apWhitelist = new HashMap<>();

	public static void addAp(String indexKey, String apSSID) {
		DebugLogger.LogUtil.debug(TAG, "@addWifiWhitelistAp : add indexKey ["
				+ indexKey + "] apSSID [" + apSSID + "]");
		apWhitelist.put(indexKey, apSSID);
	}

	/**
	 * Returns SSIDs in slot order, skipping empty slots; for example, slots 1 and 3 filled gives a
	 * two-element array. When no slot has a value, it returns null instead of an empty array.
	 */
	public static String[] getApList() {
		ArrayList<String> apList = new ArrayList<String>();
		for (int i = 1; i <= 5; i++) {
			String ap = apWhitelist.get(String.valueOf(i));
			if (!TextUtils.isEmpty(ap)) {
				apList.add(ap);
			}
		}

		if (apList.size() > 0) {
			String[] strApList = new String[apList.size()];
			strApList = apList.toArray(strApList);
			return strApList;
		}

		return null;
	}

	/**
	 * Counts every stored key, including keys outside "1" to "5" and empty values added through
	 * addAp.
	 */
	public static int getCount() {
		return apWhitelist.size();
	}

	public static void reset() {
		DebugLogger.LogUtil
				.debug(TAG, "@initWifiWhitelistAp : process");
		apWhitelist.clear();
	}

	/**
	 * Later checks overwrite earlier ones, so the highest matching slot wins: an SSID in slots 2
	 * and 4 gives 4. Returns -1 when nothing matches, and a null apSSID never matches.
	 */
	public static int isWhitelisted(String apSSID) {
		DebugLogger.LogUtil.debug(TAG, "@isWifiWhitelistAp : apSSID ["
				+ apSSID + "]");
		int index = -1;
		String ap1, ap2, ap3, ap4, ap5;
		ap1 = apWhitelist.get("1");
		ap2 = apWhitelist.get("2");
		ap3 = apWhitelist.get("3");
		ap4 = apWhitelist.get("4");
		ap5 = apWhitelist.get("5");

		if (ap1 != null && ap1.equals(apSSID)) {
			index = 1;
		}
		if (ap2 != null && ap2.equals(apSSID)) {
			index = 2;
		}
		if (ap3 != null && ap3.equals(apSSID)) {
			index = 3;
		}
		if (ap4 != null && ap4.equals(apSSID)) {
			index = 4;
		}
		if (ap5 != null && ap5.equals(apSSID)) {
			index = 5;
		}

		return index;
	}

	public static void removeAp(String indexKey) {
		DebugLogger.LogUtil.debug(TAG,
				"@removeWifiWhitelistAp : remove indexKey [" + indexKey + "]");
		apWhitelist.remove(indexKey);
	}

	// It sets white list from preference.
	public static void loadFromPreferences(Context context) {
		DebugLogger.LogUtil
				.debug(TAG,
						"@setWifiWhitelistApFromPreferences : process");
        // Clearing first means slots whose preference became empty do not keep old entries.
        apWhitelist.clear();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// get AP list
		String ap1, ap2, ap3, ap4, ap5;
		ap1 = pref.getString("wifi_whitelist_ap1_pref", "");
		ap2 = pref.getString("wifi_whitelist_ap2_pref", "");
		ap3 = pref.getString("wifi_whitelist_ap3_pref", "");
		ap4 = pref.getString("wifi_whitelist_ap4_pref", "");
		ap5 = pref.getString("wifi_whitelist_ap5_pref", "");
		// A missing preference reads as "" and is skipped, so that slot stays absent from the map.
		if (!(TextUtils.isEmpty(ap1))) {
			apWhitelist.put("1", ap1);
		}
		if (!(TextUtils.isEmpty(ap2))) {
			apWhitelist.put("2", ap2);
		}
		if (!(TextUtils.isEmpty(ap3))) {
			apWhitelist.put("3", ap3);
		}
		if (!(TextUtils.isEmpty(ap4))) {
			apWhitelist.put("4", ap4);
		}
		if (!(TextUtils.isEmpty(ap5))) {
			apWhitelist.put("5", ap5);
		}

		DebugLogger.LogUtil.debug(TAG,
				"@setWifiWhitelistApFromPreferences : total count ["
						+ apWhitelist.size() + "]");
	}
}
