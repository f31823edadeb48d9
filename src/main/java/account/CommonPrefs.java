/*
 * Keeps user, server, PBX, time-zone and device values as key/value pairs in one private
 * SharedPreferences file named "pref_shared_common", with a static field mirroring each value. The
 * persisting setters assign the field first, then put the same value through an Editor and
 * commit() it. The getters reread the file and overwrite the field before returning it, so a field
 * only holds whatever was last written or read. A missing string key reads back as "" and a
 * missing int key as -1. The active flag is the one value that lives only in memory.
 */
package account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All members are static, so every caller in the process shares one set of mirror fields, and a
 * write from one place is visible to the next read anywhere.
 */
public class CommonPrefs {
	/**
	 * Mirror of uc_user_key_pref; both setUserKey and getUserKey overwrite it, so after a read
	 * with no stored key it holds -1.
	 */
	private static int userKey;
	private static String userId;
	private static String serverIp;
	private static String serverDomain;
	private static String email1;
	private static String firstName;

	private static String officePhone;
	private static String desktopPhone1;
	private static String officeDepart;
	private static String pbxIp;
	/**
	 * Mirror of uc_user_change_pwd_pref; like the other int mirrors it becomes -1 when read before
	 * any value was committed.
	 */
	private static int userChangePwd;
	
	/**
	 * Reads uc_home_address_pref from the file instead of returning the cached field, so the
	 * result also covers values persisted by an earlier run; a missing key gives "".
	 */
	public static String getHomeAddress(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		homeAddress = settings.getString("uc_home_address_pref", "");
		return homeAddress;
	}

	public static String getHomePhone(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		homePhone = settings.getString("uc_home_phone_pref", "");
		return homePhone;
	}

	/**
	 * Same read pattern as the other string getters: fetch the preferences, overwrite the mirror
	 * field with the stored value or "", and return it.
	 */
	public static String getNickName(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		nickName = settings.getString("uc_nick_name_pref", "");
		return nickName;
	}

	public static String getOfficeAddress(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		officeAddress = settings.getString("uc_office_address_pref", "");
		return officeAddress;
	}

	public static String getOfficeDepart(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		officeDepart = settings.getString("uc_office_depart_pref", "");
		return officeDepart;
	}

	/**
	 * Uses -1 as the default, so a stored -1 cannot be told apart from a missing key:
	 * setOfficeDepartKey(ctx, -1) followed by this call returns -1, exactly as it would before any
	 * write.
	 */
	public static int getOfficeDepartKey(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		officeDepartKey = settings.getInt("uc_office_depart_key_pref", -1);
		return officeDepartKey;
	}

	public static String getOfficeFax(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		officeFax = settings.getString("uc_office_fax_pref", "");
		return officeFax;
	}

	public static String getOfficeName(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		officeName = settings.getString("uc_office_name_pref", "");
		return officeName;
	}

	public static String getOfficePhone(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		officePhone = settings.getString("uc_office_phone_pref", "");
		return officePhone;
	}

	/**
	 * Mirrors for the remaining persisted values; each one is assigned only by its own setter and
	 * getter and is read nowhere else in this class.
	 */
	private static String cellPhone;
	private static String desktopPhone2;
	private static String desktopPhone3;
	private static String officeFax;
	private static int officeDepartKey;
	private static String officeName;
	private static String officeAddress;
	private static String homePhone;
	private static String homeAddress;
	private static String nickName;
	private static String userPwd;
	/**
	 * The offset and saving flag are ints that read back as -1 when absent, and the region is a
	 * string that reads back as ""; all three are stored exactly as given, with no conversion.
	 */
	private static int timezoneOffset;
	private static String timezoneRegion;
	private static int timezoneSavingFlag;
	private static int stdRepresentativeKey;
	private static int pbxCallId;
	private static String pbxFirewallIp;
	private static String pbxLocalIp;
	private static int myPbxSystemKey;
	
	/**
	 * The only field with no backing preference key; it starts false when the class loads and is
	 * not restored from the file, so it reflects setActive calls made in the current process only.
	 */
	private static boolean active;
	
	private static int myDeviceKey;
	
	/**
	 * Returns the in-memory flag directly, unlike the other getters that reread the file, which is
	 * why it takes no Context.
	 */
	public static boolean getActive(){
		return active;
	}
	
	/**
	 * Updates the mirror field before writing, then opens an Editor on the same file, puts the int
	 * and commits; commit()'s boolean result is not examined, so the field keeps the new value
	 * even if the write reports failure.
	 */
	public static void setUserChangePwd(Context context, int changePwd){
		userChangePwd = changePwd;
		
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putInt("uc_user_change_pwd_pref", userChangePwd);
		
		// commit() writes to storage synchronously and blocks the calling thread until the write
		// finishes, so each setter call does file I/O on whatever thread calls it.
		editor.commit();
	}
	
	/**
	 * Changes memory only; nothing is written to preferences, so the value is lost when the
	 * process ends.
	 */
	public static void setActive(boolean isActive){
		active = isActive;
	}
	
	/**
	 * Example: setMyDeviceKey(ctx, 42) sets myDeviceKey to 42 and stores 42 under
	 * uc_my_device_key_pref, so a later getMyDeviceKey(ctx), even after a restart, returns 42.
	 */
	public static void setMyDeviceKey(Context context, int myDevice){
		myDeviceKey = myDevice;
		
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putInt("uc_my_device_key_pref", myDeviceKey);
		
		editor.commit();
	}
	
	public static void setMyPbxSystemKey(Context context, int myPbx){
		myPbxSystemKey = myPbx;
		
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putInt("uc_my_pbx_system_key_pref", myPbxSystemKey);
		
		editor.commit();
	}
	
	/**
	 * Mirrors for the position name, tenant prefix, picture index and today message; they follow
	 * the same write-then-commit and read-then-overwrite pattern as the other fields.
	 */
	private static String myPositionName;
	private static String myTenantPrefix;
	private static int myPictureIndex;
	private static String userTodayMsg;
	
	public static void setMyPictureIndex(Context context, int myPicture){
		myPictureIndex = myPicture;
		
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putInt("uc_my_picture_index_pref", myPictureIndex);
		
		editor.commit();
	}
	
	/**
	 * In SharedPreferences, putString with a null value removes the key, so setMyPositionName(ctx,
	 * null) leaves the field null while getMyPositionName afterwards returns "".
	 */
	public static void setMyPositionName(Context context, String myPosition){
		myPositionName = myPosition;
		
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("uc_my_position_name_pref", myPositionName);
		
		editor.commit();
	}
	
	public static void setMyTenantPrefix(Context context, String myPrefix){
		myTenantPrefix = myPrefix;
		
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("uc_my_tenant_prefix_pref", myTenantPrefix);
		
		editor.commit();
	}
	
	/**
	 * Persists the call id as an int under uc_pbx_callid_pref, which getPbxCallId reads back with
	 * -1 as its default.
	 */
	public static void setPbxCallId(Context context, int callId){
		pbxCallId = callId;
		
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putInt("uc_pbx_callid_pref", pbxCallId);
		
		editor.commit();

	}

	/**
	 * The firewall, plain and local PBX addresses use three separate keys; the strings are stored
	 * verbatim, and no format check is done here.
	 */
	public static void setPbxFirewallIp(Context context, String ip){
		pbxFirewallIp = ip;
		
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("uc_pbx_firewall_ip_pref", pbxFirewallIp);
		
		editor.commit();
		
	}

	/**
	 * Writes uc_pbx_ip_pref, the key getPbxIp reads; a null ip removes the key, so later reads
	 * return "".
	 */
	public static void setPbxIp(Context context, String ip){
		pbxIp = ip;
		
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("uc_pbx_ip_pref", pbxIp);
		
		editor.commit();
		
	}
	
	public static void setPbxLocalIp(Context context, String ip){
		pbxLocalIp = ip;
		
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("uc_pbx_local_ip_pref", pbxLocalIp);
		
		editor.commit();
		
	}

	/**
	 * Pairs with getUserPwd, which reads the same uc_user_pwd_pref key.
	 */
	public static void setUserPwd(Context context, String pwd){
		userPwd = pwd;
		
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("uc_user_pwd_pref", userPwd);
		
		editor.commit();
		
	}

	/**
	 * The server domain and server IP are separate keys, so setting one leaves the other's stored
	 * value unchanged.
	 */
	public static void setServerDomain(Context context, String domain){
		serverDomain = domain;
		
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("uc_server_domain_pref", serverDomain);
		
		editor.commit();
	}

	public static void setServerIp(Context context, String serverip){
		serverIp = serverip;
		
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("uc_server_ip_pref", serverIp);
		
		editor.commit();
	}

	/**
	 * Stores the representative key as an int; reading it back before this runs gives -1.
	 */
	public static void setStdRepresentativeKey(Context context, int rep){
		stdRepresentativeKey = rep;
		
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putInt("uc_std_representative_key_pref", stdRepresentativeKey);
		
		editor.commit();

	}

	/**
	 * Because getTimezoneOffset defaults to -1, storing an offset of -1 reads back the same as
	 * having stored nothing.
	 */
	public static void setTimezoneOffset(Context context, int offset){
		timezoneOffset= offset;
		
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putInt("uc_timezone_offset_pref", timezoneOffset);
		
		editor.commit();
	}
	
	/**
	 * Returns -1 until setUserChangePwd has committed a value, and it overwrites the mirror field
	 * with that result.
	 */
	public static int getUserChangePwd(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		
		userChangePwd = settings.getInt("uc_user_change_pwd_pref", -1);
     	return userChangePwd;
	}

	/**
	 * Stores the region string as given under uc_timezone_region_pref.
	 */
	public static void setTimezoneRegion(Context context, String region){
		timezoneRegion = region;
		
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("uc_timezone_region_pref", timezoneRegion);
		
		editor.commit();
	}
	
	public static int getMyDeviceKey(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		myDeviceKey = settings.getInt("uc_my_device_key_pref", -1);
     	return myDeviceKey;
	}

	/**
	 * The saving flag is kept as an int, not a boolean, so any value passes through unchanged;
	 * absent, it reads as -1.
	 */
	public static void setTimezoneSavingFlag(Context context, int savingflag){
		timezoneSavingFlag= savingflag;
		
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putInt("uc_timezone_saving_flag_pref", timezoneSavingFlag);
		
		editor.commit();
	}
	
	
	public static int getMyPbxSystemKey(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		myPbxSystemKey = settings.getInt("uc_my_pbx_system_key_pref", -1);
     	return myPbxSystemKey;
	}

	/**
	 * Assigns the mirror, then persists the message under the same key that getUserTodayMsg reads.
	 */
	public static void setUserTodayMsg(Context context, String todayMsg){
		userTodayMsg= todayMsg;
		
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		// This key string must stay identical to the one in getUserTodayMsg; if only one is
		// edited, the getter falls back to "" for values saved here.
		editor.putString("uc_user_toady_msg_pref", userTodayMsg);
		
		editor.commit();
	}
	
	/**
	 * Returns -1 until setMyPictureIndex has committed a value.
	 */
	public static int getMyPictureIndex(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		myPictureIndex = settings.getInt("uc_my_picture_index_pref", -1);
     	return myPictureIndex;
	}

	/**
	 * Writes uc_user_id_pref, the string that getUserId reads back with "" as its default.
	 */
	public static void setUserId(Context context, String id){
		userId= id;
		
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("uc_user_id_pref", userId);
		
		editor.commit();
	}
	
	public static String getMyPositionName(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		myPositionName = settings.getString("uc_my_position_name_pref", "");
     	return myPositionName;
	}

	/**
	 * Stores the user key as an int; getUserKey reads it with -1 as its default.
	 */
	public static void setUserKey(Context context, int key){
		userKey= key;
		
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putInt("uc_user_key_pref", userKey);
		
		editor.commit();
	}
	
	/**
	 * Rereads the tenant prefix from the file on every call, so a value committed through
	 * setMyTenantPrefix is seen right away.
	 */
	public static String getMyTenantPrefix(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		myTenantPrefix = settings.getString("uc_my_tenant_prefix_pref", "");
     	return myTenantPrefix;
	}
	

	/**
	 * Like the other phone setters, it stores the string with no normalisation, so getCellPhone
	 * returns exactly what was passed.
	 */
	public static void setCellPhone(Context context, String phone){
		cellPhone= phone;
	
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("uc_cell_phone_pref", cellPhone);
		
		editor.commit();
	}
	/**
	 * -1 here means no call id has been committed, or that -1 itself was stored.
	 */
	public static int getPbxCallId(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		pbxCallId = settings.getInt("uc_pbx_callid_pref", -1);
     	return pbxCallId;
	}
	
	/**
	 * The three desktop phones use distinct keys ending in 1, 2 and 3, and each getter reads only
	 * its own key.
	 */
	public static void setDesktopPhone1(Context context, String phone){
		desktopPhone1= phone;
	
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("uc_desktop_phone1_pref", desktopPhone1);
		
		editor.commit();
	}

	public static String getPbxFirewallIp(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		pbxFirewallIp = settings.getString("uc_pbx_firewall_ip_pref", "");
     	return pbxFirewallIp;
	}

	public static void setDesktopPhone2(Context context, String phone){
		desktopPhone2= phone;
	
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("uc_desktop_phone2_pref", desktopPhone2);
		
		editor.commit();
	}
	/**
	 * Returns "" when no PBX address has been stored or when a null one was written, because the
	 * null put removes the key.
	 */
	public static String getPbxIp(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		pbxIp = settings.getString("uc_pbx_ip_pref", "");
     	return pbxIp;
	}
	
	public static void setDesktopPhone3(Context context, String phone){
		desktopPhone3= phone;
	
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("uc_desktop_phone3_pref", desktopPhone3);
		
		editor.commit();
	}

	public static String getPbxLocalIp(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		pbxLocalIp = settings.getString("uc_pbx_local_ip_pref", "");
     	return pbxLocalIp;
	}

	/**
	 * Persists the address under uc_email1_pref, and getEmail1 returns it.
	 */
	public static void setEmail1(Context context, String email){
		email1= email;
	
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("uc_email1_pref", email1);
		
		editor.commit();
	}
	/**
	 * Rereads the stored string rather than using the mirror set by setUserPwd, so it returns the
	 * persisted value or "".
	 */
	public static String getUserPwd(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		userPwd = settings.getString("uc_user_pwd_pref", "");
     	return userPwd;
	}
	
	public static void setFirstName(Context context, String first){
		firstName= first;
	
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("uc_first_name_pref", firstName);
		
		editor.commit();
	}

	/**
	 * The default "" is returned both when the domain was never set and after a null was written.
	 */
	public static String getServerDomain(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		serverDomain = settings.getString("uc_server_domain_pref", "");
     	return serverDomain;
	}
	public static void setHomeAddress(Context context, String home){
		homeAddress= home;
	
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("uc_home_address_pref", homeAddress);
		
		editor.commit();
	}
	/**
	 * Reads uc_server_ip_pref; the value is returned as stored, with no parsing.
	 */
	public static String getServerIp(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		serverIp = settings.getString("uc_server_ip_pref", "");
     	return serverIp;
	}
	public static void setHomePhone(Context context, String home){
		homePhone= home;
	
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("uc_home_phone_pref", homePhone);
		
		editor.commit();
	}
	/**
	 * Overwrites the mirror with the stored int or -1 before returning it.
	 */
	public static int getStdRepresentativeKey(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		stdRepresentativeKey = settings.getInt("uc_std_representative_key_pref", -1);
     	return stdRepresentativeKey;
	}
	
	public static void setNickName(Context context, String nick){
		nickName= nick;
	
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("uc_nick_name_pref", nickName);
		
		editor.commit();
	}
	
	/**
	 * Returns the raw stored offset; any unit interpretation is left to the caller, since none is
	 * applied here.
	 */
	public static int getTimezoneOffset(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		timezoneOffset = settings.getInt("uc_timezone_offset_pref", -1);
     	return timezoneOffset;
	}
	
	public static void setOfficeAddress(Context context, String address){
		officeAddress= address;
	
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("uc_office_address_pref", officeAddress);
		
		editor.commit();
	}
	/**
	 * Mirrors setTimezoneRegion's key; returns "" if no region was committed.
	 */
	public static String getTimezoneRegion(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		timezoneRegion = settings.getString("uc_timezone_region_pref", "");
     	return timezoneRegion;
	}

	public static void setOfficeDepart(Context context, String depart){
		officeDepart= depart;
	
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("uc_office_depart_pref", officeDepart);
		
		editor.commit();
	}
	/**
	 * Example: after setTimezoneSavingFlag(ctx, 1) this returns 1; on a file with no such key it
	 * returns -1.
	 */
	public static int getTimezoneSavingFlag(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		timezoneSavingFlag = settings.getInt("uc_timezone_saving_flag_pref", -1);
     	return timezoneSavingFlag;
	}
	
	/**
	 * The department key is stored separately from the department name, so setting one does not
	 * change the other.
	 */
	public static void setOfficeDepartKey(Context context, int key){
		officeDepartKey= key;
	
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putInt("uc_office_depart_key_pref", officeDepartKey);
		
		editor.commit();
	}
	/**
	 * Uses the same key literal as setUserTodayMsg; the two must match for a saved message to be
	 * found.
	 */
	public static String getUserTodayMsg(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		userTodayMsg = settings.getString("uc_user_toady_msg_pref", "");
     	return userTodayMsg;
	}
	
	public static void setOfficeFax(Context context, String fax){
		officeFax= fax;
	
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("uc_office_fax_pref", officeFax);
		
		editor.commit();
	}
	/**
	 * Returns the stored id or "", and replaces the mirror field with that result.
	 */
	public static String getUserId(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		userId = settings.getString("uc_user_id_pref", "");
     	return userId;
	}
	
	public static void setOfficeName(Context context, String office){
		officeName= office;
	
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("uc_office_name_pref", officeName);
		
		editor.commit();
	}
	
	/**
	 * Returns the int committed by setUserKey, or -1 if none was.
	 */
	public static int getUserKey(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		userKey = settings.getInt("uc_user_key_pref", -1);
     	return userKey;
	}
	
	public static void setOfficePhone(Context context, String phone){
		officePhone= phone;
	
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("uc_office_phone_pref", officePhone);
		
		editor.commit();
	}
	
	/**
	 * Reads uc_cell_phone_pref written by setCellPhone.
	 */
	public static String getCellPhone(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		cellPhone = settings.getString("uc_cell_phone_pref", "");
     	return cellPhone;
	}

	public static String getDesktopPhone1(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		desktopPhone1 = settings.getString("uc_desktop_phone1_pref", "");
     	return desktopPhone1;
	}



	/**
	 * Reads only the second desktop phone key; an unset slot returns "" even if other slots hold
	 * numbers.
	 */
	public static String getDesktopPhone2(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		desktopPhone2 = settings.getString("uc_desktop_phone2_pref", "");
     	return desktopPhone2;
	}



	public static String getDesktopPhone3(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		desktopPhone3 = settings.getString("uc_desktop_phone3_pref", "");
     	return desktopPhone3;
	}



	public static String getEmail1(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		email1 = settings.getString("uc_email1_pref", "");
     	return email1;
	}


	/**
	 * Returns the stored first name, or "" when none has been committed or a null was written.
	 */
	public static String getFirstName(Context context){
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", context.MODE_PRIVATE);
	
		firstName = settings.getString("uc_first_name_pref", "");
     	return firstName;
	}
}
