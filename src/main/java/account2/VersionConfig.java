/*
 * Keeps the connected PBX and UCS server identity, versions, types and call control mode, both in
 * static fields and in the default SharedPreferences, and answers feature questions from those
 * versions. Callers get the one shared instance through getInstance and write values through the
 * setters, each of which updates its static field and persists the value in one step. Each getter
 * reads the stored preference back and overwrites the static field with it, so the persisted value
 * always wins over the cache. The version checks first call those getters to refresh the cache,
 * then validate the version string with isNewTypeVersion, split it into three numbers and compare
 * them against fixed thresholds.
 */
package account2;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.caltenix.debug.DebugLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extends ContextWrapper so instance methods can reach getApplicationContext through the Context
 * handed to the first getInstance call. All cached values live in static fields, so every
 * reference sees the same values.
 */
public class VersionConfig extends ContextWrapper {

	private static final String logTag = "VersionConfig";

    /**
     * Ordinals are persisted as decimal strings in pbx_type_pref and read back by index in
     * getPbxType, so inserting or reordering constants would change what already stored values
     * mean. The trailing comments give each ordinal.
     */
    public enum PbxType {
    	UNKNOWN,   // 0
    	LDK,       // 1
    	NCS,       // 2
    	CS,        // 3
    	ARIEL,     // 4
    	LIK,       // 5
    	XTS,       // 6
    	CM,        // 7
    	SBG,       // 8
        eMG,       // 9
        UCP,       // 10
        END
    }

    public enum UcsServerType {
    	UNKNOWN,   // 0
    	UCS,       // 1
    	END
    }

	/**
	 * Call Control Mode
	 */
	public enum CallControlMode {
		/**
		 * Mode (None)
		 */
		NONE,
		/**
		 * WV/VoIP
		 */
		WV_VOIP,
		/**
		 * WOV/MEX
		 */
		WOV_MEX
	}

	/**
	 * Client Type
	 */
	public enum ClientType {
		/**
		 * Mode (None)
		 */
		NONE,
		 /**
		 * Client Type (Standard)
		 */
		STANDARD,
		/**
		 * Client Type (Premium)
		 */
		PREMIUM,

		/**
		 * Client Type (Basic)
		 */
		BASIC

	}

	/**
	 * Lazily created shared instance; reset sets it back to null so the next getInstance builds a
	 * fresh one around a new base Context.
	 */
	private static VersionConfig instance = null;
	/**
	 * Static caches of the persisted values: each setter writes its field, and each getter
	 * overwrites it with what it reads from preferences.
	 */
	private static String pbxUniqueId;
	private static String systemVersion;
	private static String ucsServerUniqueId;
	private static String ucsServerVersion;
	/**
	 * Also read directly by getUcsClientTypeStatic without touching preferences, so there it
	 * reflects only the last setClientType or getClientType call. It is NONE after construction,
	 * or null after reset until a new instance exists.
	 */
	private static ClientType ucsClientType;
	private static CallControlMode callControlMode;
	private static PbxType pbxType;

	/**
	 * Initializes the cached types to their defaults.
	 */
	private VersionConfig(Context base) {
		super(base);
		// Only the three enum caches get defaults here. The string caches keep their current
		// values; reset clears only systemVersion and ucsServerVersion among them.
		ucsClientType = ClientType.NONE;
		callControlMode = CallControlMode.NONE;
		pbxType = PbxType.UNKNOWN;
	}

	public static void reset() {
		// Clears caches and the singleton but not the stored preferences, so getters still return
		// the persisted values afterwards. pbxUniqueId and ucsServerUniqueId keep their cached
		// values.
		ucsClientType = null;
		callControlMode = null;
		pbxType = null;
		systemVersion = null;
		ucsServerVersion = null;
		// Until getInstance runs again, getUcsClientTypeStatic returns null, because only the
		// constructor restores NONE.
		instance = null;
	}

	public static final VersionConfig getInstance(Context context) {
		// The Context passed on the first call, or the first call after reset, becomes the base;
		// later calls ignore their argument.
		initInstance(context);
		return instance;
	}

	/**
	 * @brief  check the Client type (basic, standard, premium) from UCS server
	 * @return a user's client type
	 */
	public static ClientType getUcsClientTypeStatic() {
		DebugLogger.LogUtil.debug(logTag, "@getUCSClientTypeStatic : mUCSClientType=" + ucsClientType);
		return ucsClientType;
	}

	private static void initInstance(Context context) {
		// Creates the instance only when none exists, so the constructor's defaults are applied
		// once per singleton and do not wipe caches filled by later setters.
		if( instance == null ) {
			instance = new VersionConfig(context);
		}
	}

	public static boolean isNewTypeVersion(String strVersion) {
		final String METHOD_NAME = new String("@isNewTypeVersion : ");
		boolean retValue = false;
		DebugLogger.LogUtil.debug(logTag, METHOD_NAME + "version=" + strVersion);
		// Null input skips both patterns and returns false.
		if(strVersion != null) {
			// First accepted shape is plain digits in three dot-separated parts of 1–2, 1–2 and
			// 1–3 digits, such as 5.5.13 or 10.12.123. 5.100.1 fails because the middle part has
			// three digits, and 5.5 fails because it has only two parts.
			Pattern pattern = Pattern.compile("[0-9]{1,2}\\.[0-9]{1,2}\\.[0-9]{1,3}");
			Matcher matcher = pattern.matcher(strVersion);
			// matches() requires the entire string to fit, so a suffix such as 5.5.13-beta or a
			// trailing space gives false.
			retValue = matcher.matches();
			if(retValue) {
				DebugLogger.LogUtil.debug(logTag, METHOD_NAME + "NEW_VERSION type");
			} else {
				// Tried only when the plain form fails: exactly one upper-case letter in front of
				// the same three parts, e.g. R2.0.1. Any letter passes here, so callers must test
				// the prefix themselves, as the version checks do for R, T and E.
				pattern = Pattern.compile("[A-Z]{1}[0-9]{1,2}\\.[0-9]{1,2}\\.[0-9]{1,3}");
				matcher = pattern.matcher(strVersion);
				retValue = matcher.matches();
				if (retValue) {
					DebugLogger.LogUtil.debug(logTag, METHOD_NAME + "NEW_VERSION_RTE type");
				} else {
					DebugLogger.LogUtil.debug(logTag, METHOD_NAME + "PREVIOUS_VERSION type");
				}
			}
		}
		return retValue;
	}

	/**
	 * get a ucs version change state.
	 * @param context The Context in which to find preference.
	 * @return whether UCS version is changed or not.
	 */
	public static boolean isUcsVersionChanged(Context context) {
		// Uses the separate private file pref_shared_common rather than the default preferences
		// the instance accessors use; an absent key reads as false.
		SharedPreferences pref = context.getSharedPreferences("pref_shared_common", MODE_PRIVATE);
		return pref.getBoolean("pref_is_ucs_version_changed", false);
	}

	/**
	 * set the version changed state.
	 * @param context The Context in which to find preference.
	 * @param changed The state to be changed.
	 */
	public static void setUcsVersionChanged(Context context, boolean changed) {
		SharedPreferences pref = context.getSharedPreferences("pref_shared_common", MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putBoolean("pref_is_ucs_version_changed", changed);
		// commit writes synchronously before returning, so a following isUcsVersionChanged call
		// reads the new flag.
		editor.commit();
	}

	/**
	 * save volatile PBX unique id to entire memory.
	 * @param uniqueId
	 */
	public void setPbxUniqueId(String uniqueId) {
		// The instance setters and getters share the default preferences of the application
		// context, so a value written here is what the matching getter reads.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		Editor editor = pref.edit();
		// With a null id, putString removes the key, so a later getPbxUniqueId returns the empty
		// default and replaces the null cache with it.
		pbxUniqueId = uniqueId;
		editor.putString("pbx_unique_id_pref", uniqueId);
		editor.commit();
	}

	/**
	 * save volatile PBX version to entire memory.
	 * @param systemversion the version of PBX
	 */
	public void setSystemVersion(String systemversion) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		Editor editor = pref.edit();
		// A null version removes system_version_pref. The PBX checks then refresh the cache to "",
		// which fails isNewTypeVersion, so they return false.
		systemVersion = systemversion;
		editor.putString("system_version_pref", systemversion);
		editor.commit();
	}

	/**
	 * save volatile Call Control Mode information from entire memory.
	 * @param type The Call Control Mode from PBX. It could be from PBX Server
	 */
	public void setCallControlMode(int type) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		Editor editor = pref.edit();

		// Only ordinals 1 (WV_VOIP) and 2 (WOV_MEX) are kept; values()[type] is reached only after
		// type equals one of them, so the index is valid. Any other int, negatives included, falls
		// to NONE; for example setCallControlMode(5) caches NONE and stores "0".
		if( type == CallControlMode.WV_VOIP.ordinal() ) {
			editor.putString("call_control_mode_type_pref", String.valueOf(CallControlMode.WV_VOIP.ordinal()));
			callControlMode = CallControlMode.values()[type];
		} else if( type == CallControlMode.WOV_MEX.ordinal() ) {
			editor.putString("call_control_mode_type_pref", String.valueOf(CallControlMode.WOV_MEX.ordinal()));
			callControlMode = CallControlMode.values()[type];
		} else {
			callControlMode = CallControlMode.NONE;
			editor.putString("call_control_mode_type_pref", String.valueOf(CallControlMode.NONE.ordinal()));
		}
		editor.commit();
	}

	/**
	 * save volatile user Client Type from entire memory.
	 * @param type The Client Type from PBX. It could be from PBX Server
	 */
	public void setClientType(int type) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		Editor editor = pref.edit();

		// Accepts ordinals 1 to 3 (STANDARD, PREMIUM, BASIC). Anything else, including 0 and
		// negatives, caches NONE and stores "0", so every value this method writes is a valid
		// index for getClientType.
		if( type == ClientType.STANDARD.ordinal() ) {
			editor.putString("client_type_pref", String.valueOf(ClientType.STANDARD.ordinal()));
			ucsClientType = ClientType.values()[type];
		} else if( type == ClientType.PREMIUM.ordinal() ) {
			editor.putString("client_type_pref", String.valueOf(ClientType.PREMIUM.ordinal()));
			ucsClientType = ClientType.values()[type];
		} else if( type == ClientType.BASIC.ordinal() ) {
			editor.putString("client_type_pref", String.valueOf(ClientType.BASIC.ordinal()));
			ucsClientType = ClientType.values()[type];
		} else {
			ucsClientType = ClientType.NONE;
			editor.putString("client_type_pref", String.valueOf(ClientType.NONE.ordinal()));
		}
		editor.commit();
	}

	/**
	 * save volatile Ucs Server unique id to entire memory.
	 * @param uniqueid
	 */
	public void setUcsServerUniqueId(String uniqueid) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		Editor editor = pref.edit();
		// Same pattern as setPbxUniqueId: the cache takes the argument as given, and a null
		// argument removes the key so getUcsServerUniqueId later returns "".
		ucsServerUniqueId = uniqueid;
		editor.putString("ucs_server_unique_id_pref", uniqueid);
		editor.commit();
	}

    /**
    * @brief  save Ucs Server version to entire memory.
	* @param ucsversion the version of Ucs Server
	*
	*/
	public void setUcsServerVersion(String ucsversion) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		Editor editor = pref.edit();
		// A null version removes ucs_server_version_pref, so the UCS checks later see the empty
		// default and return false.
		ucsServerVersion = ucsversion;
		editor.putString("ucs_server_version_pref", ucsversion);
		editor.commit();
	}

	/**
	* @brief  log the UCS client version name and version code
	* @param context The Context in which to find info of UCS package.
	*
	*/
	public void checkUcsClientVersion(Context context) {
		PackageInfo packageInfo = null;
        try {
            // Looks up the running app's own package through the context argument, not through the
            // base Context this object wraps.
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Only logs versionName and versionCode of that package; nothing is cached or stored.
        DebugLogger.LogUtil.debug(logTag,
                "@checkUCSClientVersion : version [" + packageInfo.versionName + "(30/JUL/2024)]");
        DebugLogger.LogUtil.debug(logTag,
                "@checkUCSClientVersion : version code [" + packageInfo.versionCode + "]");
}

    /**
	* @brief  check whether it is premium or standard client type for BASIC client check
	* @return always false
	*/
	public boolean checkUcsTypeForBasic() {
		// Returns false without consulting the stored client type or any server version.
		DebugLogger.LogUtil.debug(logTag, "@checkUCSTypeForBasic : process");
		return false;
	}

    /**
	* @brief  get PBX type
	* @return PBX type
	*/
	public PbxType getPbxType() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		// Parses the stored string as a decimal ordinal; an absent key reads as "0", giving
		// UNKNOWN. setPbxType only writes "0" to "11", all valid indexes: "10" gives UCP and "11"
		// gives END.
		return pbxType = PbxType.values()[Integer.valueOf(pref.getString("pbx_type_pref", "0"))];
	}

	/**
	* @brief  get PBX unique id
	* @return PBX unique id
	*/
	public String getPbxUniqueId() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		// Returns "" when the id was never stored or was removed, and writes that result into the
		// static cache.
		return pbxUniqueId = pref.getString("pbx_unique_id_pref", "");
	}

	/**
	* @brief  get PBX version
	* @return PBX version
	*/
	public String getSystemVersion() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		// Replaces the cache with the persisted version, or "" when none is stored. The PBX
		// feature checks rely on this refresh before they read systemVersion.
		return systemVersion = pref.getString("system_version_pref", "");
	}

	/**
	* @brief  get Call Control Mode from PBX
	* @return Call Control Mode from PBX
	*/
	public CallControlMode getCallControlMode() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		// The default is NONE's ordinal "0"; setCallControlMode writes only "0", "1" or "2", so
		// the parsed index lands inside CallControlMode.values().
		return callControlMode = CallControlMode.values()[Integer.valueOf(pref.getString("call_control_mode_type_pref", String.valueOf(CallControlMode.NONE.ordinal())))];
	}

	/**
	* @brief get a user's client type from UCS server
	* @return a user's client type
	*/
	public ClientType getClientType() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		// Defaults to "0" (NONE); setClientType writes only "0" to "3", matching the four
		// ClientType constants.
		return ucsClientType = ClientType.values()[Integer.valueOf(pref.getString("client_type_pref", String.valueOf(ClientType.NONE.ordinal())))];
	}

	/**
	 * @brief  get UCS Server unique id
	 * @return UCS Server unique id
	 */
	public String getUcsServerUniqueId() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		// Returns "" when nothing is stored, and that also becomes the cached value.
		return ucsServerUniqueId = pref.getString("ucs_server_unique_id_pref", "");
	}

	/**
	 * @brief  get UCS Server version
	 * @return UCS Server version
	 */
	public String getUcsServerVersion() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		// The UCS version checks call this first, so they use the persisted version rather than
		// whatever the cache held before.
		return ucsServerVersion = pref.getString("ucs_server_version_pref", "");
	}

    /**
     * @brief check LDAP search UTF-8 support for given UCS Server version
     * @return true if the UCS Server version is 5.5.13 or later, otherwise false
     */
	public boolean isLdapSearchUtf8Support() {
        // This log runs before getUcsServerVersion, so it shows the cache from before the refresh,
        // which may be null or stale.
        DebugLogger.LogUtil.debug(logTag, "@isLDAPSearchUTF8Support :" +
                "UCS Server Version=" + ucsServerVersion);

		boolean retValue = false;
        // The return value is ignored because the getter stores it in ucsServerVersion, which the
        // following lines read. Since the getter falls back to "", an unset version fails
        // isNewTypeVersion and the method returns false.
        getUcsServerVersion();
		if (ucsServerVersion != null && isNewTypeVersion(ucsServerVersion)) {
			// Letter-prefixed versions take this branch only for R, T or E; the letter is stripped
			// before parsing, so R5.5.13 becomes 5, 5 and 13.
			if (ucsServerVersion.startsWith("R") ||
				ucsServerVersion.startsWith("T") ||
				ucsServerVersion.startsWith("E")) {
				String[] matchString = ucsServerVersion.split("\\.");
		        int length = matchString.length;
		        DebugLogger.LogUtil.debug(logTag, "@isLDAPSearchUTF8Support :length=" + length);

		        // After isNewTypeVersion matched the prefixed form, the split yields three digit
		        // parts with one letter in front of the first, so this guard passes and the
		        // parseInt calls cannot fail.
		        if (length == 3 && matchString[0].length() >= 2) {
		        	int versionFirst = Integer.parseInt(matchString[0].substring(1));
		        	int versionMid = Integer.parseInt(matchString[1]);
		        	int versionLast = Integer.parseInt(matchString[2]);
		        	DebugLogger.LogUtil.debug(logTag, "@isLDAPSearchUTF8Support :versionFirst=" + versionFirst);
		        	DebugLogger.LogUtil.debug(logTag, "@isLDAPSearchUTF8Support :versionMid=" + versionMid);
		        	DebugLogger.LogUtil.debug(logTag, "@isLDAPSearchUTF8Support :versionLast=" + versionLast);

		        	// Threshold is 5.5.13: 5.5.13 and 5.5.20 pass, 5.5.12 fails, 5.6.0, 5.10.0 and
		        	// 6.0.0 pass, and 4.9.99 fails. The last part matters only when the first two
		        	// are 5 and 5.
		        	if (versionFirst == 5) {
		        		if (versionMid == 5 && versionLast >= 13) {
		        			retValue = true;
		        		} else if (versionMid >= 6) {
		        			retValue = true;
		        		}
		        	} else {
		        		if (versionFirst >= 6) {
		        			retValue = true;
		        		}
		        	}
		        }
			} else {
				// Reached by plain digit versions and by letter prefixes other than R, T or E. The
				// latter fail the isDigit test below, so A5.5.13 gives false.
				String[] matchString = ucsServerVersion.split("\\.");
		        int length = matchString.length;
		        DebugLogger.LogUtil.debug(logTag, "@isLDAPSearchUTF8Support :length=" + length);

		        // Same thresholds as the prefixed branch, applied to the unprefixed numbers; for
		        // example 5.5.13 gives true and 5.4.99 gives false.
		        if (length == 3 && Character.isDigit(matchString[0].charAt(0))) {
		        	int versionFirst = Integer.parseInt(matchString[0]);
		        	int versionMid = Integer.parseInt(matchString[1]);
		        	int versionLast = Integer.parseInt(matchString[2]);
		        	DebugLogger.LogUtil.debug(logTag, "@isLDAPSearchUTF8Support :versionFirst=" + versionFirst);
		        	DebugLogger.LogUtil.debug(logTag, "@isLDAPSearchUTF8Support :versionMid=" + versionMid);
		        	DebugLogger.LogUtil.debug(logTag, "@isLDAPSearchUTF8Support :versionLast=" + versionLast);

		        	if (versionFirst == 5) {
		        		if (versionMid == 5 && versionLast >= 13) {
		        			retValue = true;
		        		} else if (versionMid >= 6) {
		        			retValue = true;
		        		}
		        	} else {
		        		if (versionFirst >= 6) {
		        			retValue = true;
		        		}
		        	}
		        }
			}
		}
		return retValue;
	}

	/**
	 * @brief check MEX feature for given system version
	 * @return true if supports for given system version is supported for all features, otherwise false
	 */
	public boolean isMexFeatureAvailable() {
		boolean retValue = false;
		// Logged before getPbxType and getSystemVersion refresh the caches, so the values shown
		// can differ from those the check actually uses.
		DebugLogger.LogUtil.debug(logTag, "@isMEXFeatureAvailable : mPBXType=" + pbxType + ", PBXVersion=" + systemVersion);
        getPbxType();
        getSystemVersion();
		// Neither cache is null once those getters return, because getPbxType yields an enum
		// constant and getSystemVersion falls back to "". An empty version fails isNewTypeVersion.
		if (pbxType != null && systemVersion != null) {
			// Only UCP and eMG systems qualify; every other PbxType, UNKNOWN included, gives false
			// whatever the version.
			if (PbxType.UCP.equals(pbxType) || PbxType.eMG.equals(pbxType)) {
				if (isNewTypeVersion(systemVersion)) {
					if (systemVersion.startsWith("R") ||
						systemVersion.startsWith("T") ||
						systemVersion.startsWith("E")) {
						String[] matchString = systemVersion.split("\\.");
				        int length = matchString.length;
				        DebugLogger.LogUtil.debug(logTag, "@isMEXFeatureAvailable :length=" + length);

				        if (length == 3 && matchString[0].length() >= 2) {
				        	int versionFirst = Integer.parseInt(matchString[0].substring(1));
				        	int versionMid = Integer.parseInt(matchString[1]);
				        	int versionLast = Integer.parseInt(matchString[2]);
				        	DebugLogger.LogUtil.debug(logTag, "@isMEXFeatureAvailable :versionFirst=" + versionFirst);
				        	DebugLogger.LogUtil.debug(logTag, "@isMEXFeatureAvailable :versionMid=" + versionMid);
				        	DebugLogger.LogUtil.debug(logTag, "@isMEXFeatureAvailable :versionLast=" + versionLast);

				        	// Only the leading number counts; the mid and last parts are parsed
				        	// just for logging. R2.0.0 passes, R1.9.999 fails.
				        	if (versionFirst >= 2) {
                                retValue = true;
				        	}
				        }
					} else {
						String[] matchString = systemVersion.split("\\.");
				        int length = matchString.length;
				        DebugLogger.LogUtil.debug(logTag, "@isMEXFeatureAvailable :length=" + length);

				        // Unprefixed versions are compared directly, e.g. 2.0.0 passes and
				        // 1.99.999 fails. The isDigit test drops letter prefixes other than R, T
				        // and E.
				        if (length == 3 && Character.isDigit(matchString[0].charAt(0))) {
				        	int versionFirst = Integer.parseInt(matchString[0]);
				        	int versionMid = Integer.parseInt(matchString[1]);
				        	int versionLast = Integer.parseInt(matchString[2]);
				        	DebugLogger.LogUtil.debug(logTag, "@isMEXFeatureAvailable :versionFirst=" + versionFirst);
				        	DebugLogger.LogUtil.debug(logTag, "@isMEXFeatureAvailable :versionMid=" + versionMid);
				        	DebugLogger.LogUtil.debug(logTag, "@isMEXFeatureAvailable :versionLast=" + versionLast);

				        	if (versionFirst >= 2) {
                                retValue = true;
				        	}
				        }
					}
				}
			}
		}
		return retValue;
	}

    /**
     * @brief check Local Call Mode support for given system version
     * @return true if supports for given system version is supported for all features, otherwise false
     */
    public boolean isPbxLocalCallModeSupport() {
        boolean retValue = false;
        // As in isMexFeatureAvailable, this log shows the caches from before the refresh below.
        DebugLogger.LogUtil.debug(logTag, "@isPBXLocalCallModeSupport : mPBXType=" + pbxType + ", PBXVersion=" + systemVersion);
        getPbxType();
        getSystemVersion();
        if (pbxType != null && systemVersion != null) {
            // Same type gate as isMexFeatureAvailable: only UCP or eMG systems can return true.
            if (PbxType.UCP.equals(pbxType) || PbxType.eMG.equals(pbxType)) {
                if (isNewTypeVersion(systemVersion)) {
                    if (systemVersion.startsWith("R") ||
                            systemVersion.startsWith("T") ||
                            systemVersion.startsWith("E")) {
                        String[] matchString = systemVersion.split("\\.");
                        int length = matchString.length;
                        DebugLogger.LogUtil.debug(logTag, "@isPBXLocalCallModeSupport :length=" + length);

                        if (length == 3 && matchString[0].length() >= 2) {
                            int versionFirst = Integer.parseInt(matchString[0].substring(1));
                            int versionMid = Integer.parseInt(matchString[1]);
                            int versionLast = Integer.parseInt(matchString[2]);
                            DebugLogger.LogUtil.debug(logTag, "@isPBXLocalCallModeSupport :versionFirst=" + versionFirst);
                            DebugLogger.LogUtil.debug(logTag, "@isPBXLocalCallModeSupport :versionMid=" + versionMid);
                            DebugLogger.LogUtil.debug(logTag, "@isPBXLocalCallModeSupport :versionLast=" + versionLast);

                            // Needs a leading number of 3 or more. With T3.0.0 the stripped first
                            // part is 3 and the check passes; with R2.9.9 it is 2 and fails,
                            // although MEX is already available at 2.
                            if (versionFirst >= 3) {
                                retValue = true;
                            }
                        }
                    } else {
                        String[] matchString = systemVersion.split("\\.");
                        int length = matchString.length;
                        DebugLogger.LogUtil.debug(logTag, "@isPBXLocalCallModeSupport :length=" + length);

                        if (length == 3 && Character.isDigit(matchString[0].charAt(0))) {
                            int versionFirst = Integer.parseInt(matchString[0]);
                            int versionMid = Integer.parseInt(matchString[1]);
                            int versionLast = Integer.parseInt(matchString[2]);
                            DebugLogger.LogUtil.debug(logTag, "@isPBXLocalCallModeSupport :versionFirst=" + versionFirst);
                            DebugLogger.LogUtil.debug(logTag, "@isPBXLocalCallModeSupport :versionMid=" + versionMid);
                            DebugLogger.LogUtil.debug(logTag, "@isPBXLocalCallModeSupport :versionLast=" + versionLast);

                            // Same rule for unprefixed versions: 3.0.0 passes, 2.99.999 fails.
                            if (versionFirst >= 3) {
                                retValue = true;
                            }
                        }
                    }
                }
            }
        }
        return retValue;
    }

	/**
	 * @brief check Multi Login support for PBX
	 * @return true if supports for given system version is supported for all features, otherwise false
	 */
	public boolean isPbxMultiLoginSupport() {
		boolean retValue = false;
		DebugLogger.LogUtil.debug(logTag, "@isPBXMultiLoginSupport : mPBXType=" + pbxType + ", PBXVersion=" + systemVersion);
        getPbxType();
        getSystemVersion();
        if (pbxType != null && systemVersion != null) {
			// Same type gate as the other PBX checks, so an LDK or UNKNOWN system returns false
			// even with a high version.
			if (PbxType.UCP.equals(pbxType) || PbxType.eMG.equals(pbxType)) {
				if (isNewTypeVersion(systemVersion)) {
					if (systemVersion.startsWith("R") ||
						systemVersion.startsWith("T") ||
						systemVersion.startsWith("E")) {
						String[] matchString = systemVersion.split("\\.");
				        int length = matchString.length;
				        DebugLogger.LogUtil.debug(logTag, "@isPBXMultiLoginSupport :length=" + length);

				        if (length == 3 && matchString[0].length() >= 2) {
				        	int versionFirst = Integer.parseInt(matchString[0].substring(1));
				        	int versionMid = Integer.parseInt(matchString[1]);
				        	int versionLast = Integer.parseInt(matchString[2]);
				        	DebugLogger.LogUtil.debug(logTag, "@isPBXMultiLoginSupport :versionFirst=" + versionFirst);
				        	DebugLogger.LogUtil.debug(logTag, "@isPBXMultiLoginSupport :versionMid=" + versionMid);
				        	DebugLogger.LogUtil.debug(logTag, "@isPBXMultiLoginSupport :versionLast=" + versionLast);

				        	// Threshold of 3, as in isPbxLocalCallModeSupport; for example eMG at
				        	// T3.1.0 passes.
				        	if (versionFirst >= 3) {
                                retValue = true;
				        	}
				        }
					} else {
						String[] matchString = systemVersion.split("\\.");
				        int length = matchString.length;
				        DebugLogger.LogUtil.debug(logTag, "@isPBXMultiLoginSupport :length=" + length);

				        if (length == 3 && Character.isDigit(matchString[0].charAt(0))) {
				        	int versionFirst = Integer.parseInt(matchString[0]);
				        	int versionMid = Integer.parseInt(matchString[1]);
				        	int versionLast = Integer.parseInt(matchString[2]);
				        	DebugLogger.LogUtil.debug(logTag, "@isPBXMultiLoginSupport :versionFirst=" + versionFirst);
				        	DebugLogger.LogUtil.debug(logTag, "@isPBXMultiLoginSupport :versionMid=" + versionMid);
				        	DebugLogger.LogUtil.debug(logTag, "@isPBXMultiLoginSupport :versionLast=" + versionLast);

				        	// Same threshold for plain versions: 3.0.1 passes, 2.5.0 fails.
				        	if (versionFirst >= 3) {
                                retValue = true;
				        	}
				        }
					}
				}
			}
		}
		return retValue;
	}

	/**
	 * @brief check MEX Push feature on PBX
	 * @return true if supports for given system version is supported for all features, otherwise false
	 */
	public boolean isPbxPushSupport() {
		boolean retValue = false;
		DebugLogger.LogUtil.debug(logTag, "@isPBXPushSupport : mPBXType=" + pbxType + ", PBXVersion=" + systemVersion);
        getPbxType();
        getSystemVersion();
		if (pbxType != null && systemVersion != null) {
			// Same rule as the multi-login check: UCP or eMG with a leading version of 3 or more.
			if (PbxType.UCP.equals(pbxType) || PbxType.eMG.equals(pbxType)) {
				if (isNewTypeVersion(systemVersion)) {
					if (systemVersion.startsWith("R") ||
						systemVersion.startsWith("T") ||
						systemVersion.startsWith("E")) {
						String[] matchString = systemVersion.split("\\.");
				        int length = matchString.length;
				        DebugLogger.LogUtil.debug(logTag, "@isPBXPushSupport :length=" + length);

				        if (length == 3 && matchString[0].length() >= 2) {
				        	int versionFirst = Integer.parseInt(matchString[0].substring(1));
				        	int versionMid = Integer.parseInt(matchString[1]);
				        	int versionLast = Integer.parseInt(matchString[2]);
				        	DebugLogger.LogUtil.debug(logTag, "@isPBXPushSupport :versionFirst=" + versionFirst);
				        	DebugLogger.LogUtil.debug(logTag, "@isPBXPushSupport :versionMid=" + versionMid);
				        	DebugLogger.LogUtil.debug(logTag, "@isPBXPushSupport :versionLast=" + versionLast);

				        	// For example UCP at E2.5.0 gives false and UCP at E3.0.0 gives true.
				        	if (versionFirst >= 3) {
                                retValue = true;
				        	}
				        }
					} else {
						String[] matchString = systemVersion.split("\\.");
				        int length = matchString.length;
				        DebugLogger.LogUtil.debug(logTag, "@isPBXPushSupport :length=" + length);

				        if (length == 3 && Character.isDigit(matchString[0].charAt(0))) {
				        	int versionFirst = Integer.parseInt(matchString[0]);
				        	int versionMid = Integer.parseInt(matchString[1]);
				        	int versionLast = Integer.parseInt(matchString[2]);
				        	DebugLogger.LogUtil.debug(logTag, "@isPBXPushSupport :versionFirst=" + versionFirst);
				        	DebugLogger.LogUtil.debug(logTag, "@isPBXPushSupport :versionMid=" + versionMid);
				        	DebugLogger.LogUtil.debug(logTag, "@isPBXPushSupport :versionLast=" + versionLast);

				        	// Unprefixed versions follow the same cutoff: 3.0.0 passes, 2.9.9
				        	// fails.
				        	if (versionFirst >= 3) {
                                retValue = true;
				        	}
				        }
					}
				}
			}
		}
		return retValue;
	}

    /**
     * @brief check Should Send MySetting Request To PresenceServer for given ucs server version
     * @return true if the UCS Server version is 5.5.7 or later, otherwise false
     */
    public boolean isShouldSendMySettingReqToPresenceServer() {
        boolean retValue = false;

        // Logged before getUcsServerVersion, so it may show a stale or null cache.
        DebugLogger.LogUtil.debug(logTag, "@isShouldSendMySettingReqToPresenceServer :" +
                "UCS Server Version=" + ucsServerVersion);

        getUcsServerVersion();
        if (ucsServerVersion != null && isNewTypeVersion(ucsServerVersion)) {
            // Same prefix handling as isLdapSearchUtf8Support: R, T or E are stripped, other
            // letters end up false.
            if (ucsServerVersion.startsWith("R") ||
                    ucsServerVersion.startsWith("T") ||
                    ucsServerVersion.startsWith("E")) {
                String[] matchString = ucsServerVersion.split("\\.");
                int length = matchString.length;
                DebugLogger.LogUtil.debug(logTag, "@isShouldSendMySettingReqToPresenceServer :length=" + length);

                if (length == 3 && matchString[0].length() >= 2) {
                    int versionFirst = Integer.parseInt(matchString[0].substring(1));
                    int versionMid = Integer.parseInt(matchString[1]);
                    int versionLast = Integer.parseInt(matchString[2]);
                    DebugLogger.LogUtil.debug(logTag, "@isShouldSendMySettingReqToPresenceServer :versionFirst=" + versionFirst);
                    DebugLogger.LogUtil.debug(logTag, "@isShouldSendMySettingReqToPresenceServer :versionMid=" + versionMid);
                    DebugLogger.LogUtil.debug(logTag, "@isShouldSendMySettingReqToPresenceServer :versionLast=" + versionLast);

                    // Threshold is 5.5.7: 5.5.7 passes, 5.5.6 fails, 5.6.0 and 6.0.0 pass. This
                    // cutoff is lower than the 5.5.13 used for LDAP UTF-8 search, so R5.5.10
                    // passes here but not there.
                    if (versionFirst == 5) {
                        if (versionMid == 5 && versionLast >= 7) {
                            retValue = true;
                        } else if (versionMid >= 6) {
                            retValue = true;
                        }
                    } else {
                        if (versionFirst >= 6) {
                            retValue = true;
                        }
                    }
                }
            } else {
                String[] matchString = ucsServerVersion.split("\\.");
                int length = matchString.length;
                DebugLogger.LogUtil.debug(logTag, "@isShouldSendMySettingReqToPresenceServer :length=" + length);

                if (length == 3 && Character.isDigit(matchString[0].charAt(0))) {
                    int versionFirst = Integer.parseInt(matchString[0]);
                    int versionMid = Integer.parseInt(matchString[1]);
                    int versionLast = Integer.parseInt(matchString[2]);
                    DebugLogger.LogUtil.debug(logTag, "@isShouldSendMySettingReqToPresenceServer :versionFirst=" + versionFirst);
                    DebugLogger.LogUtil.debug(logTag, "@isShouldSendMySettingReqToPresenceServer :versionMid=" + versionMid);
                    DebugLogger.LogUtil.debug(logTag, "@isShouldSendMySettingReqToPresenceServer :versionLast=" + versionLast);

                    // Same thresholds on plain versions: 5.5.7 gives true, 4.9.9 gives false.
                    if (versionFirst == 5) {
                        if (versionMid == 5 && versionLast >= 7) {
                            retValue = true;
                        } else if (versionMid >= 6) {
                            retValue = true;
                        }
                    } else {
                        if (versionFirst >= 6) {
                            retValue = true;
                        }
                    }
                }
            }
        }
        return retValue;
    }

	/**
	 * @brief check Speed Dial search feature for given system version
	 * @return true if Speed Dial search is supported, otherwise false
	 */
	public boolean isSpeedDialSearchFeatureAvailable() {
		boolean retValue = false;
		DebugLogger.LogUtil.debug(logTag, "@isSpeedDialSearchFeatureAvailable :" +
				" mPBXType=" + pbxType + ", PBXVersion=" + systemVersion);
        getPbxType();
        getSystemVersion();

		if (pbxType != null && systemVersion != null) {
			// Same type gate and threshold of 2 as isMexFeatureAvailable, so both checks always
			// agree for the same stored values.
			if (PbxType.UCP.equals(pbxType) || PbxType.eMG.equals(pbxType)) {
				if (isNewTypeVersion(systemVersion)) {
					if (systemVersion.startsWith("R") ||
						systemVersion.startsWith("T") ||
						systemVersion.startsWith("E")) {
						String[] matchString = systemVersion.split("\\.");
				        int length = matchString.length;
				        DebugLogger.LogUtil.debug(logTag, "@isSpeedDialSearchFeatureAvailable :length=" + length);

				        if (length == 3 && matchString[0].length() >= 2) {
				        	int versionFirst = Integer.parseInt(matchString[0].substring(1));
				        	int versionMid = Integer.parseInt(matchString[1]);
				        	int versionLast = Integer.parseInt(matchString[2]);
				        	DebugLogger.LogUtil.debug(logTag, "@isSpeedDialSearchFeatureAvailable :versionFirst=" + versionFirst);
				        	DebugLogger.LogUtil.debug(logTag, "@isSpeedDialSearchFeatureAvailable :versionMid=" + versionMid);
				        	DebugLogger.LogUtil.debug(logTag, "@isSpeedDialSearchFeatureAvailable :versionLast=" + versionLast);

				        	// For example eMG at R2.0.0 passes and UCP at R1.5.0 fails.
				        	if (versionFirst >= 2) {
                                retValue = true;
				        	}
				        }
					} else {
						String[] matchString = systemVersion.split("\\.");
				        int length = matchString.length;
				        DebugLogger.LogUtil.debug(logTag, "@isSpeedDialSearchFeatureAvailable :length=" + length);

				        if (length == 3 && Character.isDigit(matchString[0].charAt(0))) {
				        	int versionFirst = Integer.parseInt(matchString[0]);
				        	int versionMid = Integer.parseInt(matchString[1]);
				        	int versionLast = Integer.parseInt(matchString[2]);
				        	DebugLogger.LogUtil.debug(logTag, "@isSpeedDialSearchFeatureAvailable :versionFirst=" + versionFirst);
				        	DebugLogger.LogUtil.debug(logTag, "@isSpeedDialSearchFeatureAvailable :versionMid=" + versionMid);
				        	DebugLogger.LogUtil.debug(logTag, "@isSpeedDialSearchFeatureAvailable :versionLast=" + versionLast);

				        	// Plain versions behave the same: 2.0.0 passes, 1.0.0 fails.
				        	if (versionFirst >= 2) {
                                retValue = true;
				        	}
				        }
					}
				}
			}
		}
		return retValue;
	}

	/**
	 * @brief check Multi Login support for UCS Server
	 * @return true if supports for given system version is supported for all features, otherwise false
	 */
	public boolean isUcsServerMultiLoginSupport() {
		boolean retValue = false;

		DebugLogger.LogUtil.debug(logTag, "@isUCSServerMultiLoginSupport :" +
				"UCS Server Version=" + ucsServerVersion);

        getUcsServerVersion();
		// No PBX type gate here; only the UCS server version counts.
		if (ucsServerVersion != null && isNewTypeVersion(ucsServerVersion)) {
			if (ucsServerVersion.startsWith("R") ||
				ucsServerVersion.startsWith("T") ||
				ucsServerVersion.startsWith("E")) {
				String[] matchString = ucsServerVersion.split("\\.");
		        int length = matchString.length;
		        DebugLogger.LogUtil.debug(logTag, "@isUCSServerMultiLoginSupport :length=" + length);

		        if (length == 3 && matchString[0].length() >= 2) {
		        	int versionFirst = Integer.parseInt(matchString[0].substring(1));
		        	int versionMid = Integer.parseInt(matchString[1]);
		        	int versionLast = Integer.parseInt(matchString[2]);
		        	DebugLogger.LogUtil.debug(logTag, "@isUCSServerMultiLoginSupport :versionFirst=" + versionFirst);
		        	DebugLogger.LogUtil.debug(logTag, "@isUCSServerMultiLoginSupport :versionMid=" + versionMid);
		        	DebugLogger.LogUtil.debug(logTag, "@isUCSServerMultiLoginSupport :versionLast=" + versionLast);

		        	// Leading number must be 6 or more, so R5.9.999 fails and R6.0.0 passes.
		        	if (versionFirst >= 6) {
                        retValue = true;
		        	}
		        }
			} else {
				String[] matchString = ucsServerVersion.split("\\.");
		        int length = matchString.length;
		        DebugLogger.LogUtil.debug(logTag, "@isUCSServerMultiLoginSupport :length=" + length);

		        if (length == 3 && Character.isDigit(matchString[0].charAt(0))) {
		        	int versionFirst = Integer.parseInt(matchString[0]);
		        	int versionMid = Integer.parseInt(matchString[1]);
		        	int versionLast = Integer.parseInt(matchString[2]);
		        	DebugLogger.LogUtil.debug(logTag, "@isUCSServerMultiLoginSupport :versionFirst=" + versionFirst);
		        	DebugLogger.LogUtil.debug(logTag, "@isUCSServerMultiLoginSupport :versionMid=" + versionMid);
		        	DebugLogger.LogUtil.debug(logTag, "@isUCSServerMultiLoginSupport :versionLast=" + versionLast);

		        	// Same threshold for plain versions: 6.0.0 passes, 5.9.999 fails.
		        	if (versionFirst >= 6) {
                        retValue = true;
		        	}
		        }
			}
		}
		return retValue;
	}

	/**
	 * @brief check Push feature on UCS Server
	 * @return true if supports for given system version is supported for all features, otherwise false
	 */
	public boolean isUcsServerPushSupport() {
		boolean retValue = false;

		DebugLogger.LogUtil.debug(logTag, "@isUCSServerPushSupport :" +
				"UCS Server Version=" + ucsServerVersion);

        getUcsServerVersion();
		// Same version handling as isUcsServerMultiLoginSupport; an unset version is "" after the
		// refresh and fails isNewTypeVersion.
		if (ucsServerVersion != null && isNewTypeVersion(ucsServerVersion)) {
			if (ucsServerVersion.startsWith("R") ||
				ucsServerVersion.startsWith("T") ||
				ucsServerVersion.startsWith("E")) {
				String[] matchString = ucsServerVersion.split("\\.");
		        int length = matchString.length;
		        DebugLogger.LogUtil.debug(logTag, "@isUCSServerPushSupport :length=" + length);

		        if (length == 3 && matchString[0].length() >= 2) {
		        	int versionFirst = Integer.parseInt(matchString[0].substring(1));
		        	int versionMid = Integer.parseInt(matchString[1]);
		        	int versionLast = Integer.parseInt(matchString[2]);
		        	DebugLogger.LogUtil.debug(logTag, "@isUCSServerPushSupport :versionFirst=" + versionFirst);
		        	DebugLogger.LogUtil.debug(logTag, "@isUCSServerPushSupport :versionMid=" + versionMid);
		        	DebugLogger.LogUtil.debug(logTag, "@isUCSServerPushSupport :versionLast=" + versionLast);

		        	// Threshold of 6, as for UCS multi-login; 5.5.13 fails here even though it
		        	// passes isLdapSearchUtf8Support.
		        	if (versionFirst >= 6) {
                        retValue = true;
		        	}
		        }
			} else {
				String[] matchString = ucsServerVersion.split("\\.");
		        int length = matchString.length;
		        DebugLogger.LogUtil.debug(logTag, "@isUCSServerPushSupport :length=" + length);

		        if (length == 3 && Character.isDigit(matchString[0].charAt(0))) {
		        	int versionFirst = Integer.parseInt(matchString[0]);
		        	int versionMid = Integer.parseInt(matchString[1]);
		        	int versionLast = Integer.parseInt(matchString[2]);
		        	DebugLogger.LogUtil.debug(logTag, "@isUCSServerPushSupport :versionFirst=" + versionFirst);
		        	DebugLogger.LogUtil.debug(logTag, "@isUCSServerPushSupport :versionMid=" + versionMid);
		        	DebugLogger.LogUtil.debug(logTag, "@isUCSServerPushSupport :versionLast=" + versionLast);

		        	// For plain versions 6.1.0 gives true and 5.6.0 gives false.
		        	if (versionFirst >= 6) {
                        retValue = true;
		        	}
		        }
			}
		}
		return retValue;
	}

    /**
     * @brief    save PBX type to entire memory.
     * @param type ordinal of the PBX type; negative or out-of-range values are treated as UNKNOWN
     */
    public void setPbxType(int type) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        Editor editor = pref.edit();
        // Negative or out-of-range input is clamped to 0, so it is cached and stored as UNKNOWN.
        if (type < 0 || type >= PbxType.values().length) {
            type = 0;
        }
        // The clamp above makes this index valid. The if-chain then writes the same ordinal as a
        // string, so setPbxType(10) caches UCP and stores "10", while setPbxType(12) or -1 stores
        // "0".
        pbxType = PbxType.values()[type];
        if (type == PbxType.UNKNOWN.ordinal()) {
            editor.putString("pbx_type_pref", "0");
        } else if (type == PbxType.LDK.ordinal()) {
            editor.putString("pbx_type_pref", "1");
        } else if (type == PbxType.NCS.ordinal()) {
            editor.putString("pbx_type_pref", "2");
        } else if (type == PbxType.CS.ordinal()) {
            editor.putString("pbx_type_pref", "3");
        } else if (type == PbxType.ARIEL.ordinal()) {
            editor.putString("pbx_type_pref", "4");
        } else if (type == PbxType.LIK.ordinal()) {
            editor.putString("pbx_type_pref", "5");
        } else if (type == PbxType.XTS.ordinal()) {
            editor.putString("pbx_type_pref", "6");
        } else if (type == PbxType.CM.ordinal()) {
            editor.putString("pbx_type_pref", "7");
        } else if (type == PbxType.SBG.ordinal()) {
            editor.putString("pbx_type_pref", "8");
        } else if (type == PbxType.eMG.ordinal()) {
            editor.putString("pbx_type_pref", "9");
        } else if (type == PbxType.UCP.ordinal()) {
            editor.putString("pbx_type_pref", "10");
        } else if (type == PbxType.END.ordinal()) {
            editor.putString("pbx_type_pref", "11");
        }
        editor.commit();
    }

}
