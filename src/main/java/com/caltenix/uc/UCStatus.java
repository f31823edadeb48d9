/*
 * Keeps the signed-in user's login, server and exchange addresses, time-zone settings and contact
 * profile in one app-wide SharedPreferences file named "pref_shared_common", opened in mode 0,
 * which is private to the app. Each getter reads its key straight from that file, copies the
 * result into a matching static field and returns it. Each setter does the reverse: it assigns the
 * static field first, then writes the same key and commits. The file, not the static fields, is
 * what getters trust, so a value saved by one component is seen by the next get from any other.
 * The other-device-logon flag differs from every other value because it lives only in memory.
 */
package com.caltenix.uc;

import android.content.Context;
import android.content.SharedPreferences;

public class UCStatus {

	/**
	 * Static mirrors of the stored values. Every getter overwrites its field from preferences
	 * before returning it, so these fields only echo the last value read or written and never act
	 * as a cache that skips the file.
	 */
	private static int timezoneOffset;
	private static String timezoneRegion;
	private static int timezoneSavingFlag;

	private static String myPositionName;
	private static String myTenantPrefix;
	private static int myPbxSystemKey;

	private static String serverIp;
	private static String serverDomain;
	private static String pbxIp;
	private static String pbxLocalIp;
	private static String pbxFirewallIp;

	private static String userId;
	/**
	 * Int-valued keys such as this one default to -1 when absent, while String keys default to the
	 * empty string.
	 */
	private static int userKey;
	private static String password;
	private static int changePwd;
	private static String todayMsg;
	/**
	 * Starts false on every process start, because no getter loads it from preferences and no
	 * setter saves it there.
	 */
	private static boolean otherDeviceLogon = false;

	private static int pbxCallId;

    // Personal
    private static String    firstName;
    private static String    nickName;
    private static String    deskPhone1;
    private static String    deskPhone2;
    private static String    deskPhone3;
    private static String    cellPhone;
    private static String    email1;
    
	// Business
    private static String    officePhone;
    private static String    officeFax;
    private static String    officeAddr;
    private static String    officeName;
    private static int       officeDepartKey;
    private static String    officeDepart;
    
    // Home
    private static String    homePhone;
    private static String    homeAddr;

	/**
	 * Returns -1 when the key has never been written, so a caller cannot tell a stored -1 from a
	 * missing value.
	 */
	public static int
	getChangePwd(Context context)
	{
		// getSharedPreferences returns one shared instance per name for the whole app, so an
		// Activity, Service or application Context all reach the same data. A null context fails
		// here with a NullPointerException before any field changes.
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		changePwd = settings.getInt("uc_user_change_pwd_pref", -1);
		return changePwd;
	}

	/**
	 * Reads "uc_my_pbx_system_key_pref" as an int. If anything ever stored that key as another
	 * type, getInt would throw ClassCastException instead of returning -1.
	 */
	public static int
	getMyPbxSystemKey(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		myPbxSystemKey = settings.getInt("uc_my_pbx_system_key_pref", -1);
		return myPbxSystemKey;
	}

	/**
	 * Returns "" both for a never-set name and for one that was explicitly removed.
	 */
	public static String
	getMyPositionName(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		myPositionName = settings.getString("uc_my_position_name_pref", "");
		return myPositionName;
	}

	public static String
	getMyTenantPrefix(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		myTenantPrefix = settings.getString("uc_my_tenant_prefix_pref", "");
		return myTenantPrefix;
	}

	/**
	 * Returns the last value passed to setPBXCallId, even after a process restart, because the
	 * value is on disk. For example, after setPBXCallId(ctx, 7) this returns 7 until the next set.
	 */
	public static int
	getPBXCallId( final Context context )
	{
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		pbxCallId = settings.getInt("uc_pbx_callid_pref", -1);
		return pbxCallId;
	}

	/**
	 * The three exchange addresses (firewall, public and local) are stored under separate keys and
	 * read independently. A caller choosing between them gets "" for any address that was never
	 * saved.
	 */
	public static String
	getPBXFirewallIP( final Context context )
	{
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		pbxFirewallIp = settings.getString("uc_pbx_firewall_ip_pref", "");
		return pbxFirewallIp;
	}

	public static String
	getPBXIP( final Context context )
	{
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		pbxIp = settings.getString("uc_pbx_ip_pref", "");
		return pbxIp;
	}

	public static String
	getPBXLocalIP( final Context context )
	{
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		pbxLocalIp = settings.getString("uc_pbx_local_ip_pref", "");
		return pbxLocalIp;
	}

	/**
	 * Returns the string last saved by setPassword exactly as given, with no transformation in
	 * this class; it is "" before any save.
	 */
	public static String
	getPassword( final Context context )
	{
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		password = settings.getString("uc_user_pwd_pref", "");
		return password;
	}

	/**
	 * Server domain and server IP are independent keys, so setting one never clears or updates the
	 * other.
	 */
	public static String
	getServerDomain( final Context context )
	{
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		serverDomain = settings.getString("uc_server_domain_pref", "");
		return serverDomain;
	}

	public static String
	getServerIP( final Context context )
	{
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		serverIp = settings.getString("uc_server_ip_pref", "");
		return serverIp;
	}

	/**
	 * Offset and saving flag are ints that default to -1, while the region defaults to "". A
	 * caller checking whether a time zone was ever configured must test each value against its own
	 * default.
	 */
	public static int
	getTimezoneOffset(final Context context )
	{
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		timezoneOffset = settings.getInt("uc_timezone_offset_pref", -1);
		return timezoneOffset;
	}

	public static String
	getTimezoneRegion(final Context context )
	{
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		timezoneRegion = settings.getString("uc_timezone_region_pref", "");
		return timezoneRegion;
	}

	public static int
	getTimezoneSavingFlag(final Context context )
	{
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		timezoneSavingFlag = settings.getInt("uc_timezone_saving_flag_pref", -1);
		return timezoneSavingFlag;
	}

	/**
	 * Reads the key "uc_user_toady_msg_pref". setTodayMsg writes the identical spelling, so a
	 * rename must change both methods together or previously saved messages will read as "".
	 */
	public static String
	getTodayMsg( final Context context )
	{
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		todayMsg = settings.getString("uc_user_toady_msg_pref", "");
		return todayMsg;
	}

	/**
	 * The user id and user key are separate entries. Code that needs both should read both, since
	 * each may have been written at a different time.
	 */
	public static String
	getUserId( final Context context )
	{
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		userId = settings.getString("uc_user_id_pref", "");
		return userId;
	}
	
	public static int
	getUserKey( final Context context )
	{
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		userKey = settings.getInt("uc_user_key_pref", -1);
		return userKey;
	}
	
    /**
     * The personal, business and home getters that follow share one pattern: a String key with
     * default "". Each read goes back to the file rather than to the field above.
     */
    public static String
    getmCellPhone( final Context context )
    {   
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        cellPhone = settings.getString("uc_cell_phone_pref", "");
        return cellPhone;
    }
    
    public static String
    getmDeskPhone1( final Context context )
    {   
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        deskPhone1 = settings.getString("uc_desktop_phone1_pref", "");
        return deskPhone1;
    }
    
    public static String
    getmDeskPhone2( final Context context )
    {   
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        deskPhone2 = settings.getString("uc_desktop_phone2_pref", "");
        return deskPhone2;
    }
    
    public static String
    getmDeskPhone3( final Context context )
    {   
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        deskPhone3 = settings.getString("uc_desktop_phone3_pref", "");
        return deskPhone3;
    }
    
    public static String
    getmEmail1( final Context context )
    {   
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        email1 = settings.getString("uc_email1_pref", "");
        return email1;
    }
    
    /**
     * Reads "uc_first_name_pref". Only a first name is kept; no other name part is stored.
     */
    public static String
    getmFirstName( final Context context )
    {   
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        firstName = settings.getString("uc_first_name_pref", "");
        return firstName;
    }
    
    public static String
    getmHomeAddr( final Context context )
    {   
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        homeAddr = settings.getString("uc_home_address_pref", "");
        return homeAddr;
    }
    
    public static String
    getmHomePhone( final Context context )
    {   
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        homePhone = settings.getString("uc_home_phone_pref", "");
        return homePhone;
    }
    
    public static String
    getmNickName( final Context context )
    {   
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        nickName = settings.getString("uc_nick_name_pref", "");
        return nickName;
    }
    
    public static String
    getmOfficeAddr( final Context context )
    {   
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        officeAddr = settings.getString("uc_office_address_pref", "");
        return officeAddr;
    }
    
    public static String
    getmOfficeDepart( final Context context )
    {   
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        officeDepart = settings.getString("uc_office_depart_pref", "");
        return officeDepart;
    }
    
    /**
     * The only int among the profile values, so it defaults to -1 while its companion department
     * name defaults to "". A set name with an unset key, or the reverse, is possible because each
     * is written separately.
     */
    public static int
    getmOfficeDepartKey( final Context context )
    {   
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        officeDepartKey = settings.getInt("uc_office_depart_key_pref", -1);
        return officeDepartKey;
    }
    
    public static String
    getmOfficeFax( final Context context )
    {   
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        officeFax = settings.getString("uc_office_fax_pref", "");
        return officeFax;
    }
    
    public static String
    getmOfficeName( final Context context )
    {   
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        officeName = settings.getString("uc_office_name_pref", "");
        return officeName;
    }
    
    public static String
    getmOfficePhone( final Context context )
    {   
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        officePhone = settings.getString("uc_office_phone_pref", "");
        return officePhone;
    }
    
	/**
	 * Needs no Context because it reads only the in-memory flag. It therefore reports false in a
	 * new process even if the flag was true before.
	 */
	public static boolean
	isOtherDeviceLogon()
	{
		return otherDeviceLogon;
	}

	/**
	 * The static field is assigned before the write, so it holds the new value whether or not
	 * commit succeeds; the next getter call re-reads the file anyway. commit writes synchronously
	 * and blocks the calling thread until the file is written.
	 */
	public static void
	setChangePwd(final Context context, int changePwd)
	{
		UCStatus.changePwd = changePwd;
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("uc_user_change_pwd_pref", UCStatus.changePwd);
		editor.commit();
	}

	/**
	 * Changes only memory. Unlike every other setter here it takes no Context and survives no
	 * restart.
	 */
	public static void
	setIsOtherDeviceLogon(boolean otherDeviceLogon)
	{
		UCStatus.otherDeviceLogon = otherDeviceLogon;
	}

	public static void
	setMyPbxSystemKey(final Context context, int myPbxSystemKey)
	{
		UCStatus.myPbxSystemKey = myPbxSystemKey;
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("uc_my_pbx_system_key_pref", UCStatus.myPbxSystemKey);
		editor.commit();
	}

	/**
	 * Passing null makes putString remove the key, as SharedPreferences documents. For example,
	 * setMyPositionName(ctx, null) followed by getMyPositionName(ctx) returns "", while the static
	 * field briefly holds null.
	 */
	public static void
	setMyPositionName(final Context context, String myPositionName)
	{
		UCStatus.myPositionName = myPositionName;
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("uc_my_position_name_pref", UCStatus.myPositionName);
		editor.commit();
	}

	/**
	 * A new Editor is obtained on each call and committed before returning, so a later setter
	 * never sees an uncommitted edit from this one.
	 */
	public static void
	setMyTenantPrefix(final Context context, String myTenantPrefix)
	{
		UCStatus.myTenantPrefix = myTenantPrefix;
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("uc_my_tenant_prefix_pref", UCStatus.myTenantPrefix);
		editor.commit();
	}

	/**
	 * Stores the id as an int. For example, setPBXCallId(ctx, 42) followed by getPBXCallId(ctx)
	 * yields 42; storing -1 reads back the same as never having stored anything.
	 */
	public static void
	setPBXCallId(final Context context, int pbxCallId)
	{
		UCStatus.pbxCallId = pbxCallId;
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("uc_pbx_callid_pref", UCStatus.pbxCallId);
		editor.commit();
	}

	/**
	 * Each of the three exchange-address setters commits on its own. Updating all three performs
	 * three separate blocking writes, and a crash between them can leave a mixed set on disk.
	 */
	public static void
	setPBXFirewallIP(final Context context, String pbxFirewallIp)
	{
		UCStatus.pbxFirewallIp = pbxFirewallIp;
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("uc_pbx_firewall_ip_pref", UCStatus.pbxFirewallIp);
		editor.commit();
	}

	public static void
	setPBXIP(final Context context, String pbxIp)
	{
		UCStatus.pbxIp = pbxIp;
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("uc_pbx_ip_pref", UCStatus.pbxIp);
		editor.commit();
	}

	public static void
	setPBXLocalIP(final Context context, String pbxLocalIp)
	{
		UCStatus.pbxLocalIp = pbxLocalIp;
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("uc_pbx_local_ip_pref", UCStatus.pbxLocalIp);
		editor.commit();
	}

	/**
	 * Overwrites any previous value under "uc_user_pwd_pref"; passing null removes the key so
	 * getPassword returns "".
	 */
	public static void
	setPassword(final Context context, String password)
	{
		UCStatus.password = password;
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("uc_user_pwd_pref", UCStatus.password);
		editor.commit();
	}

	public static void
	setServerDomain(final Context context, String serverDomain)
	{
		UCStatus.serverDomain = serverDomain;
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("uc_server_domain_pref", UCStatus.serverDomain);
		editor.commit();
	}

	/**
	 * Writing a new server IP leaves the stored domain untouched. Callers switching servers must
	 * update both if both are used.
	 */
	public static void
	setServerIP(final Context context, String serverIp)
	{
		UCStatus.serverIp = serverIp;
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("uc_server_ip_pref", UCStatus.serverIp);
		editor.commit();
	}

	/**
	 * For example, setTimezoneOffset(ctx, 540) then getTimezoneOffset(ctx) returns 540. No range
	 * check is applied, so any int, including negative values, is stored as given.
	 */
	public static void
	setTimezoneOffset(final Context context, int timezoneOffset)
	{
		UCStatus.timezoneOffset = timezoneOffset;
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("uc_timezone_offset_pref", UCStatus.timezoneOffset);
		editor.commit();
	}

	public static void
	setTimezoneRegion(final Context context, String timezoneRegion)
	{
		UCStatus.timezoneRegion = timezoneRegion;
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("uc_timezone_region_pref", UCStatus.timezoneRegion);
		editor.commit();
	}

	/**
	 * Shares the -1 default with the offset. Storing -1 here is indistinguishable from never
	 * setting it.
	 */
	public static void
	setTimezoneSavingFlag(final Context context, int timezoneSavingFlag)
	{
		UCStatus.timezoneSavingFlag = timezoneSavingFlag;
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("uc_timezone_saving_flag_pref", UCStatus.timezoneSavingFlag);
		editor.commit();
	}

	/**
	 * Writes under "uc_user_toady_msg_pref", the same key getTodayMsg reads, so the two stay
	 * matched.
	 */
	public static void
	setTodayMsg(final Context context, String todayMsg)
	{
		UCStatus.todayMsg = todayMsg;
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("uc_user_toady_msg_pref", UCStatus.todayMsg);
		editor.commit();
	}

	/**
	 * setUserId and setUserKey each commit separately. If the process dies between two such calls,
	 * the file holds the new id with the previous key.
	 */
	public static void
	setUserId(final Context context, String userId)
	{
		UCStatus.userId = userId;
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("uc_user_id_pref", UCStatus.userId);
		editor.commit();
	}
	
	/**
	 * Same int pattern: the value is written as given, and getUserKey returns -1 until this has
	 * run at least once.
	 */
	public static void
	setUserKey(final Context context, int userKey)
	{
		UCStatus.userKey = userKey;
		SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("uc_user_key_pref", UCStatus.userKey);
		editor.commit();
	}
	
    /**
     * Each profile setter from here on commits independently, so saving a whole profile costs one
     * blocking disk write per field, and a partial save is possible if the process stops midway.
     */
    public static void
    setmCellPhone(final Context context, String cellPhone)
    {   
        UCStatus.cellPhone = cellPhone;
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("uc_cell_phone_pref", UCStatus.cellPhone);
        editor.commit();
    }
    
    /**
     * The three desk phone numbers use distinct keys with the numeral in the name. Clearing one by
     * passing null does not affect the other two.
     */
    public static void
    setmDeskPhone1(final Context context, String deskPhone1)
    {   
        UCStatus.deskPhone1 = deskPhone1;
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("uc_desktop_phone1_pref", UCStatus.deskPhone1);
        editor.commit();
    }
    
    public static void
    setmDeskPhone2(final Context context, String deskPhone2)
    {   
        UCStatus.deskPhone2 = deskPhone2;
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("uc_desktop_phone2_pref", UCStatus.deskPhone2);
        editor.commit();
    }
    
    public static void
    setmDeskPhone3(final Context context, String deskPhone3)
    {   
        UCStatus.deskPhone3 = deskPhone3;
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("uc_desktop_phone3_pref", UCStatus.deskPhone3);
        editor.commit();
    }
    
    public static void
    setmEmail1(final Context context, String email1)
    {   
        UCStatus.email1 = email1;
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("uc_email1_pref", UCStatus.email1);
        editor.commit();
    }
    
    /**
     * Null removes "uc_first_name_pref", after which getmFirstName returns "" rather than null.
     */
    public static void
    setmFirstName(final Context context, String firstName)
    {   
        UCStatus.firstName = firstName;
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("uc_first_name_pref", UCStatus.firstName);
        editor.commit();
    }
    
    public static void
    setmHomeAddr(final Context context, String homeAddr)
    {   
        UCStatus.homeAddr = homeAddr;
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("uc_home_address_pref", UCStatus.homeAddr);
        editor.commit();
    }
    
    public static void
    setmHomePhone(final Context context, String homePhone)
    {   
        UCStatus.homePhone = homePhone;
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("uc_home_phone_pref", UCStatus.homePhone);
        editor.commit();
    }
    
    public static void
    setmNickName(final Context context, String nickName)
    {   
        UCStatus.nickName = nickName;
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("uc_nick_name_pref", UCStatus.nickName);
        editor.commit();
    }
    
    public static void
    setmOfficeAddr(final Context context, String officeAddr)
    {   
        UCStatus.officeAddr = officeAddr;
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("uc_office_address_pref", UCStatus.officeAddr);
        editor.commit();
    }
    
    /**
     * Stores only the department name; its numeric key is saved by setmOfficeDepartKey, and
     * nothing here keeps the two in step.
     */
    public static void
    setmOfficeDepart(final Context context, String officeDepart)
    {   
        UCStatus.officeDepart = officeDepart;
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("uc_office_depart_pref", UCStatus.officeDepart);
        editor.commit();
    }
    
    /**
     * Written with putInt, so this key must never be written as a String elsewhere, or
     * getmOfficeDepartKey would throw ClassCastException.
     */
    public static void
    setmOfficeDepartKey(final Context context, int officeDepartKey)
    {   
        UCStatus.officeDepartKey = officeDepartKey;
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("uc_office_depart_key_pref", UCStatus.officeDepartKey);
        editor.commit();
    }
    
    public static void
    setmOfficeFax(final Context context, String officeFax)
    {   
        UCStatus.officeFax = officeFax;
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("uc_office_fax_pref", UCStatus.officeFax);
        editor.commit();
    }
    
    public static void
    setmOfficeName(final Context context, String officeName)
    {   
        UCStatus.officeName = officeName;
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("uc_office_name_pref", UCStatus.officeName);
        editor.commit();
    }
    
    /**
     * The last of the profile setters; like the others, it assigns the static field before
     * committing "uc_office_phone_pref".
     */
    public static void
    setmOfficePhone(final Context context, String officePhone)
    {   
        UCStatus.officePhone = officePhone;
        SharedPreferences settings = context.getSharedPreferences("pref_shared_common", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("uc_office_phone_pref", UCStatus.officePhone);
        editor.commit();
    }
}
