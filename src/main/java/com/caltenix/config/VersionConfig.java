/*
 * Holds the PBX type and version, UCS client type, call control mode and UCS server version in
 * static fields backed by the default preferences, and decides from the PBX values whether some
 * features are available. getInstance stores the context used for every default-preference read
 * and write, so it must be called before any of those getters or setters, including the static
 * getUCSClientType2. Each getter re-reads its preference and overwrites the cached static field,
 * while each setter writes both. isMEXFeatureAvailable and isSpeedDialSearchFeatureAvailable read
 * only the cached pbxType and pbxVersion, so a getter or setter must load those first.
 */
package com.caltenix.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.caltenix.debug.DebugLogger.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VersionConfig {
	private static final String logTag = "VersionConfig";

	/**
	 * Replaced on every getInstance call; all default-preference access goes through it.
	 */
	private static Context appContext = null;

	private static VersionConfig instance;

	public enum UCSType {
		UNKNOWN, UCS, END
	};

	public enum UCSClientType {
		NONE, STANDARD, PREMIUM, BASIC
	};

	public enum UCSCallConModeType {
		NONE, WV_VOIP, WOV_MEX /* MEX */
	}

	public enum PBXType {
		UNKNOWN, LDK, NCS, CS, ARIEL, LIK, XTS, CM, SBG, eMG, UCP, END
	}

	/**
	 * Static caches shared by all instances. The constructor resets three of them, while
	 * pbxVersion and ucsServerVersion stay null until a getter or setter fills them.
	 */
	private static UCSClientType clientType;
	private static UCSCallConModeType callConModeType;
	private static PBXType pbxType;
	private static String pbxVersion;
	private static String ucsServerVersion;

	private VersionConfig(final Context context) {
		clientType = UCSClientType.NONE;
		callConModeType = UCSCallConModeType.NONE;
		pbxType = PBXType.UNKNOWN;
	}

	private static void createInstance(final Context context) {
		if (instance == null) {
			instance = new VersionConfig(context);
		}
	}

	/**
	 * Nulls every cache and the instance, so a following isMEXFeatureAvailable returns false and
	 * the next getInstance builds a fresh object.
	 */
	public static void destroy() {
		clientType = null;
		callConModeType = null;

		pbxType = null;
		pbxVersion = null;
		pbxVersion = null;
		ucsServerVersion = null;
		instance = null;
	}

	public final static VersionConfig getInstance(final Context context) {
		appContext = context;
		createInstance(appContext);

		return instance;
	}

	public static UCSClientType getUCSClientType2() {
		// The preference holds an ordinal as text and defaults to "0" (NONE). A stored "2" gives
		// PREMIUM; text that is not a number, or is outside 0 to 3, throws.
		String sClientType = PreferenceManager.getDefaultSharedPreferences(appContext).getString("client_type_pref", String.valueOf(UCSClientType.NONE.ordinal()));
		clientType = UCSClientType.values()[Integer.valueOf(sClientType)];

		return clientType;
	}

	public static boolean isNewTypeVersion(final String sVersion) {
		LogUtil.debug(logTag, "@isNewTypeVersion : version=" + sVersion);
		if (sVersion != null) {
			Pattern pattern = null;
			Matcher matcher = null;
			// Both patterns use matches, so the whole string must fit: 2.0.10 passes here, while
			// 2.0.10a or 123.1.1 does not.
			String VERSION_PATTERN = "[0-9]{1,2}\\.[0-9]{1,2}\\.[0-9]{1,3}"; // 1.2.3 ~ 12.34.567

			pattern = Pattern.compile(VERSION_PATTERN);
			matcher = pattern.matcher(sVersion);
			if (matcher.matches()) {
				LogUtil.debug(logTag, "@isNewTypeVersion : NEW_VERSION type");
				return true;
			}

			// Allows exactly one capital letter before the numbers, so R2.1.5 passes, but r2.1.5
			// or RT2.1.5 falls through to false.
			VERSION_PATTERN = "[A-Z]{1}[0-9]{1,2}\\.[0-9]{1,2}\\.[0-9]{1,3}"; // M1.2.3 ~ M12.34.567

			pattern = Pattern.compile(VERSION_PATTERN);
			matcher = pattern.matcher(sVersion);
			if (matcher.matches()) {
				LogUtil.debug(logTag, "@isNewTypeVersion : NEW_VERSION_RTE type");
				return true;
			}

			// previous version 1.18.0.9
			LogUtil.debug(logTag, "@isNewTypeVersion : PREVIOUS_VERSION type");
		}
		return false;
	}

	/**
	 * Uses pref_shared_common and the caller's context rather than appContext, so it works without
	 * getInstance. An absent flag reads as false.
	 */
	public static boolean isUCSVersionChanged(final Context context) {
		SharedPreferences sharedpref = context.getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE);
		return sharedpref.getBoolean("pref_is_ucs_version_changed", false);
	}

	public static void setIsUCSVersionChanged(final Context context, boolean changed) {
		SharedPreferences sharedpref = context.getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpref.edit();

		editor.putBoolean("pref_is_ucs_version_changed", changed);

		editor.commit();
	}

	/**
	 * Only logs the installed version name and code; nothing is stored.
	 */
	public void checkUCSClientVersion(final Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		LogUtil.debug(logTag, "@checkUCSClientVersion : version [" + info.versionName + "(23/SEP/2016)]");
		LogUtil.debug(logTag, "@checkUCSClientVersion : version code [" + info.versionCode + "]");
	}

	/**
	 * Only logs and returns false every time.
	 */
	public boolean checkUCSTypeForBasic() {
		LogUtil.debug(logTag, "@checkUCSTypeForBasic : process");

		return false;
	}

	public PBXType getPBXType() {
		// Reads the ordinal written by setPBXType, defaulting to "0" (UNKNOWN); for example, "10"
		// indexes to UCP.
		String sPBXType = PreferenceManager.getDefaultSharedPreferences(appContext).getString("pbx_type_pref", "0");
		pbxType = PBXType.values()[Integer.valueOf(sPBXType)];

		return pbxType;
	}

	public String getPBXVersion() {
		// A missing version reads as "", which isNewTypeVersion rejects, so the feature checks
		// then return false.
		pbxVersion = PreferenceManager.getDefaultSharedPreferences(appContext).getString("system_version_pref", "");

		return pbxVersion;
	}

	public UCSCallConModeType getUCSCallConModeType() {
		// Uses the same ordinal-as-text scheme: "0" is NONE, "1" is WV_VOIP and "2" is WOV_MEX;
		// other values throw.
		String sCallConModeType = PreferenceManager.getDefaultSharedPreferences(appContext).getString("call_control_mode_type_pref", String.valueOf(UCSCallConModeType.NONE.ordinal()));
		callConModeType = UCSCallConModeType.values()[Integer.valueOf(sCallConModeType)];

		return callConModeType;
	}

	public UCSClientType getUCSClientType() {
		String sClientType = PreferenceManager.getDefaultSharedPreferences(appContext).getString("client_type_pref", String.valueOf(UCSClientType.NONE.ordinal()));
		clientType = UCSClientType.values()[Integer.valueOf(sClientType)];

		return clientType;
	}

	public String getUCSServerVersion() {
		ucsServerVersion = PreferenceManager.getDefaultSharedPreferences(appContext).getString("ucs_server_version_pref", "");
		return ucsServerVersion;
	}

	public boolean isMEXFeatureAvailable() {
		boolean result = false;

		LogUtil.debug(logTag, "@isMEXFeatureAvailable : mPBXType=" + pbxType + ", PBXVersion=" + pbxVersion);

		// The constructor leaves pbxVersion null, so without a prior getPBXVersion or
		// setPBXVersion this returns false.
		if (pbxType == null || pbxVersion == null) {
			return false;
		}

		if (PBXType.UCP.equals(pbxType) && isNewTypeVersion(pbxVersion)) {
			if (pbxVersion.startsWith("R2.") || pbxVersion.startsWith("T2.") || pbxVersion.startsWith("E2.") || pbxVersion.startsWith("2.")) {
				result = true;
			}
		} else if (PBXType.eMG.equals(pbxType) && isNewTypeVersion(pbxVersion)) {
			if (pbxVersion.startsWith("R2.") || pbxVersion.startsWith("T2.") || pbxVersion.startsWith("E2.") || pbxVersion.startsWith("2.")) {
				result = true;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Applies exactly the same rule as isMEXFeatureAvailable, so a change to one does not carry
	 * over to the other.
	 */
	public boolean isSpeedDialSearchFeatureAvailable() {
		boolean result = false;

		LogUtil.debug(logTag, "@isSpeedDialSearchFeatureAvailable : mPBXType=" + pbxType + ", PBXVersion=" + pbxVersion);

		if (pbxType == null || pbxVersion == null) {
			return false;
		}

		if (PBXType.UCP.equals(pbxType) && isNewTypeVersion(pbxVersion)) {
			if (pbxVersion.startsWith("R2.") || pbxVersion.startsWith("T2.") || pbxVersion.startsWith("E2.") || pbxVersion.startsWith("2.")) {
				result = true;
			}
		} else if (PBXType.eMG.equals(pbxType) && isNewTypeVersion(pbxVersion)) {
			if (pbxVersion.startsWith("R2.") || pbxVersion.startsWith("T2.") || pbxVersion.startsWith("E2.") || pbxVersion.startsWith("2.")) {
				result = true;
			}
		} else {
			result = false;
		}
		return result;
	}

	public void setPBXType(int type) {
		SharedPreferences sharedpref = PreferenceManager.getDefaultSharedPreferences(appContext);
		SharedPreferences.Editor editor = sharedpref.edit();

		// Out-of-range values fall back to UNKNOWN, so 42 or -1 stores "0". Each branch below
		// writes the ordinal as text, so getPBXType indexes back to the same constant.
		if (type < 0 || type >= PBXType.values().length) {
			type = PBXType.UNKNOWN.ordinal();
		}
		pbxType = PBXType.values()[type];

		if (type == PBXType.UNKNOWN.ordinal()) {
			editor.putString("pbx_type_pref", "0");
		} else if (type == PBXType.LDK.ordinal()) {
			editor.putString("pbx_type_pref", "1");
		} else if (type == PBXType.NCS.ordinal()) {
			editor.putString("pbx_type_pref", "2");
		} else if (type == PBXType.CS.ordinal()) {
			editor.putString("pbx_type_pref", "3");
		} else if (type == PBXType.ARIEL.ordinal()) {
			editor.putString("pbx_type_pref", "4");
		} else if (type == PBXType.LIK.ordinal()) {
			editor.putString("pbx_type_pref", "5");
		} else if (type == PBXType.XTS.ordinal()) {
			editor.putString("pbx_type_pref", "6");
		} else if (type == PBXType.CM.ordinal()) {
			editor.putString("pbx_type_pref", "7");
		} else if (type == PBXType.SBG.ordinal()) {
			editor.putString("pbx_type_pref", "8");
		} else if (type == PBXType.eMG.ordinal()) {
			editor.putString("pbx_type_pref", "9");
		} else if (type == PBXType.UCP.ordinal()) {
			editor.putString("pbx_type_pref", "10");
		} else if (type == PBXType.END.ordinal()) {
			editor.putString("pbx_type_pref", "11");
		}

		editor.commit();
	}

	public void setPBXVersion(String pbxVersion) {
		SharedPreferences sharedpref = PreferenceManager.getDefaultSharedPreferences(appContext);
		SharedPreferences.Editor editor = sharedpref.edit();

		// Updates the cache immediately, so the feature checks see the new version without a
		// getPBXVersion call.
		VersionConfig.pbxVersion = pbxVersion;
		editor.putString("system_version_pref", pbxVersion);

		editor.commit();
	}

	/**
	 * Only 1 (WV_VOIP) and 2 (WOV_MEX) are kept; 0 or any other number stores "0" and sets NONE.
	 */
	public void setUCSCallConModeType(int type) {
		SharedPreferences sharedpref = PreferenceManager.getDefaultSharedPreferences(appContext);
		SharedPreferences.Editor editor = sharedpref.edit();

		if (type == UCSCallConModeType.WV_VOIP.ordinal()) {
			editor.putString("call_control_mode_type_pref", String.valueOf(UCSCallConModeType.WV_VOIP.ordinal()));
			callConModeType = UCSCallConModeType.values()[type];
		} else if (type == UCSCallConModeType.WOV_MEX.ordinal()) {
			editor.putString("call_control_mode_type_pref", String.valueOf(UCSCallConModeType.WOV_MEX.ordinal()));
			callConModeType = UCSCallConModeType.values()[type];
		} else {
			editor.putString("call_control_mode_type_pref", String.valueOf(UCSCallConModeType.NONE.ordinal()));
			callConModeType = UCSCallConModeType.NONE;
		}

		editor.commit();
	}

	/**
	 * Accepts 1, 2 or 3 as STANDARD, PREMIUM or BASIC; anything else, such as 0 or 7, stores "0"
	 * and sets NONE.
	 */
	public void setUCSClientType(int type) {
		SharedPreferences sharedpref = PreferenceManager.getDefaultSharedPreferences(appContext);
		SharedPreferences.Editor editor = sharedpref.edit();

		if (type == UCSClientType.STANDARD.ordinal()) {
			editor.putString("client_type_pref", String.valueOf(UCSClientType.STANDARD.ordinal()));
			clientType = UCSClientType.values()[type];

		} else if (type == UCSClientType.PREMIUM.ordinal()) {
			editor.putString("client_type_pref", String.valueOf(UCSClientType.PREMIUM.ordinal()));
			clientType = UCSClientType.values()[type];

		} else if (type == UCSClientType.BASIC.ordinal()) {
			editor.putString("client_type_pref", String.valueOf(UCSClientType.BASIC.ordinal()));
			clientType = UCSClientType.values()[type];

		} else {
			editor.putString("client_type_pref", String.valueOf(UCSClientType.NONE.ordinal()));
			clientType = UCSClientType.NONE;
		}

		editor.commit();
	}

	public void setUCSServerVersion(String ucsServerVersion) {
		SharedPreferences sharedpref = PreferenceManager.getDefaultSharedPreferences(appContext);
		SharedPreferences.Editor editor = sharedpref.edit();

		// Writes the cache and the preference together, so getUCSServerVersion, which re-reads the
		// preference, returns the same value.
		VersionConfig.ucsServerVersion = ucsServerVersion;
		editor.putString("ucs_server_version_pref", ucsServerVersion);

		editor.commit();
	}

}
