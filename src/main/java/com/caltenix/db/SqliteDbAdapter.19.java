package com.caltenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import account.CommonPrefs;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.util.CharsetUtil;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;
import presence.LogDisplayEnums.LogType;

/**
 * Open helper over an encrypted SQLCipher database. Every method opens the database on each call
 * with databasePassword and is synchronized on this instance, so calls through one adapter run one
 * at a time.
 */
public class SqliteDbAdapter extends SQLiteOpenHelper {

	/**
	 * Android's CursorAdapter needs a column named _id in any cursor it binds, so the queries
	 * below always select it.
	 */
	public static final String ID_COLUMN = "_id";
	public static final String LOGIN_ACCOUNT_B = "login_account_b";

    public static final String USER_ID = "user_id";

    public static final String FIRST_NAME = "first_name";

    public static final String TIMEZONE_REGION = "timezone_region";

    public static final String POSITION_NAME = "position_name";

    public static final String POSITION_PRIORITY = "position_priority";

    public static final String LAST_IM_STATUS = "last_im_status";

    public static final String CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER = "chatting_session_firstvisible_action_number";

    public static final String CHATTING_ACTION_KEY = "chatting_action_key";

    public static final String RAW_CONTACT_ID = "raw_contact_id";

    public static final String CHATTING_ACTION_CREATOR_NAME = "chatting_action_creator_name";
    public static final String PRIORITY_KEY = "priority_key";

    public static final String MAC_ADDRESS = "mac_address";
    public static final String AUTO_LOGIN = "auto_login";
    public static final String LDAP_SEARCH_RESULT_B = "ldap_search_result_b";

    public static final String DISPLAY_SEC = "display_sec";

    /**
     * Shared by all instances and passed to every getWritableDatabase call. It is volatile so a
     * password set on one thread is seen by the next open on another.
     */
    private static volatile String databasePassword = null;

    /**
     * Inserts one row into presence_members. Returns true only when insert gives a positive row
     * id, and false when the database cannot be opened.
     */
    public synchronized boolean insertPresenceMember(
    		int i_memeber_key,
    		String strGroupName,
    		String strUserId,
    		String strFirstName,
    		String strTodayUserMessage,
    		String pstrDesktopPhone1,
    		String pstrDesktopPhone2,
    		String pstrDesktopPhone3,
    		String pstrCellularPhone,
    		String pstrOfficePhone,
    		String pstrHomePhone,
    		String strDigitPhone1,
    		String strDigitPhone2,
    		String strDigitPhone3,
    		String strDigitPhone4,
    		String strDigitPhone5,
    		String strDigitPhone6,
    		int i_im_status,
    		int i_phone_status,
    		int i_video_status,
    		int i_registered_b,
    		int i_blocked_b,
    		int i_picture_index,
    		String strMailAddress,
    		String stehHomeAddress,
    		String strOfficeAddress,
    		String strOfficeName,
    		String strOfficeDepartment,
    		String strOfficeFax,
    		String strNickName,
    		String strTimezoneRegion,
    		int i_TimezoneOffset,
    		int i_TimeZoneDaylightSavingUse,
    		String strPositionName,
    		int i_PositionPriority,
    		String strTenantPrefix,int iPbxSystemKey ,
			int iDepartmentKey,String official_title, int group_key) {
    	

		// mDb starts as null in every call, so this open block always runs. The returns sit in
		// finally, so any exception thrown while opening ends in false instead of propagating, not
		// just SQLiteException.
		SQLiteDatabase mDb = null;
    	if (mDb == null) {
            	try {
            		mDb = this.getWritableDatabase(databasePassword);
    	        }
            	catch (SQLiteException ex)
            	{
            		ex.printStackTrace();
            		LogUtil.error("SqliteDbAdapter", "@createPresenceMember : could not create or open the database");
            	}
            	finally{
            		if ( mDb == null )
            		{
            			LogUtil.error("SqliteDbAdapter", "@createPresenceMember : mDb is null");
            			return false;
            		}
	                	
	                if ( !mDb.isOpen() ) {
	                	LogUtil.error("SqliteDbAdapter", "@createPresenceMember : mDb is not open");
	                	return false;
	                }
            	}	
        }
    

        ContentValues insertpresencemember = new ContentValues();
		// For int arguments -1 means "not supplied", and for strings null does. A skipped column
		// is left out of the row instead of being written as -1 or NULL.
		if(i_memeber_key!=-1 )
            insertpresencemember.put("member_key", i_memeber_key);
        if(strGroupName!=null)
        	insertpresencemember.put("group_name", strGroupName);
        if(strUserId!=null)
            insertpresencemember.put(USER_ID, strUserId);
        if(strFirstName!=null)
            insertpresencemember.put(FIRST_NAME, strFirstName);
        if(i_im_status!=-1)
            insertpresencemember.put("im_status", i_im_status);
        if(i_phone_status!=-1)
            insertpresencemember.put("phone_status", i_phone_status);
        if(i_video_status!=-1)
            insertpresencemember.put("video_status", i_video_status);
        if(strTodayUserMessage!=null)
        	insertpresencemember.put("today_user_message", strTodayUserMessage);
        if(i_registered_b!=-1)
            insertpresencemember.put("registered", i_registered_b);
        if(i_blocked_b!=-1)
            insertpresencemember.put("blocked", i_blocked_b);
        if(pstrDesktopPhone1!=null)
			insertpresencemember.put("desktop_phone1", pstrDesktopPhone1);
    	if(pstrDesktopPhone2!=null)
			insertpresencemember.put("desktop_phone2", pstrDesktopPhone2);
    	if(pstrDesktopPhone3!=null)
			insertpresencemember.put("desktop_phone3", pstrDesktopPhone3);
    	if(pstrCellularPhone!=null) 
			insertpresencemember.put("cellular_phone", pstrCellularPhone);
    	if(pstrOfficePhone!=null) 
			insertpresencemember.put("office_telephone", pstrOfficePhone);
        if(i_picture_index!=-1)
            insertpresencemember.put("picture_index", i_picture_index);
        if(pstrHomePhone!=null)
			insertpresencemember.put("home_telephone", pstrHomePhone);
        if(strDigitPhone1!=null )
			insertpresencemember.put("desktop_phone1_dgt", strDigitPhone1);
    	if(strDigitPhone2!=null )
			insertpresencemember.put("desktop_phone2_dgt", strDigitPhone2);
    	if(strDigitPhone3!=null )
			insertpresencemember.put("desktop_phone3_dgt", strDigitPhone3);
		if(strDigitPhone4!=null )
			insertpresencemember.put("cellular_phone_dgt", strDigitPhone4);
		if(strDigitPhone5!=null)
			insertpresencemember.put("office_telephone_dgt", strDigitPhone5);
		if(strDigitPhone6!=null)
			insertpresencemember.put("home_telephone_dgt", strDigitPhone6);
		if(strMailAddress!=null)
			insertpresencemember.put("email_address1", strMailAddress);
		if(stehHomeAddress!=null )
            insertpresencemember.put("home_address", stehHomeAddress);
		if(strOfficeAddress!=null)
			insertpresencemember.put("office_address", strOfficeAddress);
		if(strOfficeName!=null )
            insertpresencemember.put("office_name", strOfficeName);
		if( strOfficeDepartment!=null)
			insertpresencemember.put("office_department", strOfficeDepartment);
		if( strOfficeFax!=null)
			insertpresencemember.put("office_fax", strOfficeFax);
		if( strNickName!=null )
            insertpresencemember.put("nickname", strNickName);
		if (strTimezoneRegion != null)
			insertpresencemember.put(TIMEZONE_REGION, strTimezoneRegion);

		if (i_TimezoneOffset != -1)
			insertpresencemember.put("timezone_offset", i_TimezoneOffset);
		if (i_TimeZoneDaylightSavingUse != -1)
			insertpresencemember.put("timezone_daylightsaving_use", i_TimeZoneDaylightSavingUse);
		// Unlike the other strings, position name and tenant prefix are also skipped when empty.
		if (!TextUtils.isEmpty(strPositionName)) 
			insertpresencemember.put(POSITION_NAME, strPositionName);	
		if (i_PositionPriority != -1)
			insertpresencemember.put(POSITION_PRIORITY, i_PositionPriority);
		
		// The first-consonant column is filled only for a non-empty first name. It is derived from
		// strFirstName at insert time, so it is not refreshed if the name changes later.
		if (strFirstName != null && !TextUtils.isEmpty(strFirstName))
			insertpresencemember.put("name_unicode_first_consonant",
					CharsetUtil.getFirstConsonant(strFirstName));

		if (!TextUtils.isEmpty(strTenantPrefix))
			insertpresencemember.put("tenant_prefix", strTenantPrefix);	
		if(iPbxSystemKey != -1)
			insertpresencemember.put("pbx_system_key", iPbxSystemKey);
		// Only positive department keys are stored. Here 0 is treated like -1, as absent.
		if (iDepartmentKey > 0)
			insertpresencemember.put("department_key", iDepartmentKey);
		if(official_title!=null)
			insertpresencemember.put("official_title", official_title);
		  if(group_key!=-1 )
            insertpresencemember.put("group_key", group_key);

		// insert returns -1 on failure. The "> 0" test counts only a positive row id as success.
		if( mDb.insert("presence_members", null, insertpresencemember) > 0)
			return true;

		return false;
	}

	/**
	 * Returns every call-type log for the current user, oldest first by _id. Returns null when the
	 * database cannot be opened.
	 */
	public synchronized Cursor fetchCallLogsAsc(Context context) throws SQLException {
		SQLiteDatabase mDb = null;

		if (mDb == null) 
		{           
				try {
						mDb = this.getWritableDatabase(databasePassword);
					}
				catch ( SQLiteException ex )
				{
					ex.printStackTrace();
					LogUtil.error("SqliteDbAdapter", "@fetchCallLogsASC : could not create or open the database");
				}
				finally{
					if (mDb == null)
					{
						LogUtil.error("SqliteDbAdapter", "@fetchCallLogsASC : mDb is null");
            			return null;
					}
						
					if (!mDb.isOpen()) {
						LogUtil.error("SqliteDbAdapter", "@fetchCallLogsASC : mDb is not open");
			
						return null;
					}
				}
		}	


    	// The stored service_type values are LogType ordinals, so reordering or inserting
    	// constants in LogType changes which rows these filters match. The user key and ordinals
    	// are concatenated as numbers into the where clause.
    	Cursor mCallLogsCursor = mDb.query(true,
                "logs",
                new String[]{ID_COLUMN,
                		"service_type",
                		"icon_type",
                		"dateinf",
                		"timeinf",
                		"numberinf",
                		"peer_key",
                		"used_colineno",
                		FIRST_NAME,
                		"datetime",
                		"contents",
                		"uid",
                		"read",
                		"downloaded",
                		"duration",
                		"end_time",
                		"caller_type",
                		"read_confirm", 
                		"used_colineport", 
                		"ext_type", 
                		"int_type",
                		DISPLAY_SEC,
                		"absence_reason"
                		},
                CommonPrefs.getUserKey(context) + "=" + "user_key"
                		+ " AND (" + "service_type" + "=" + LogType.LOG_IC.ordinal()
        				+ " or " + "service_type" + "=" + LogType.LOG_OG.ordinal()
        				+ " or " + "service_type" + "=" + LogType.LOG_MISSED_CALL.ordinal() 
        				+ " or " + "service_type" + "=" + LogType.LOG_CALLBACKDONE.ordinal()
        				+ " or " + "service_type" + "=" + LogType.LOG_CONF.ordinal() + ")", null, null, null,
                		ID_COLUMN + " ASC", null);

        // The cursor is moved to its first row before it is returned. On an empty result
        // moveToFirst returns false and the cursor has no current row, so callers must check the
        // count. Closing the cursor is left to the caller.
        if (mCallLogsCursor != null) {           
            mCallLogsCursor.moveToFirst();
        }
        return mCallLogsCursor;
    }
	
	
	/**
	 * Returns the current user's voice-mail logs, or null when the database cannot be opened.
	 */
	public synchronized Cursor fetchVvmLogs(Context context) throws SQLException {
		SQLiteDatabase mDb = null;

		if (mDb == null) 
		{           
				try {
						mDb = this.getWritableDatabase(databasePassword);
					}
				catch ( SQLiteException ex )
				{
					ex.printStackTrace();
					LogUtil.error("SqliteDbAdapter", "@fetchVVMLogs : could not create or open the database");
				}
				finally{
					if (mDb == null)
					{
						LogUtil.error("SqliteDbAdapter", "@fetchVVMLogs : mDb is null");
            			return null;
					}
						
					if (!mDb.isOpen()) {
						LogUtil.error("SqliteDbAdapter", "@fetchVVMLogs : mDb is not open");
			
						return null;
					}
				}
		}	

        // Sorted by orderby ascending, then by datetime newest first within equal orderby values.
        Cursor mVvmLogsCursor = mDb.query(true,
                "logs",
                new String[]{ID_COLUMN,
                		"service_type",
                		"icon_type",
                		"dateinf",
                		"timeinf",
                		"numberinf",
                		"peer_key",
                		"used_colineno",
                		FIRST_NAME,
                		"datetime",
                		"contents",
                		"uid",
                		"read",
                		"downloaded",
                		"duration",
                		"end_time",
                		"caller_type",
                		"read_confirm", 
                		"used_colineport", 
                		"ext_type",
                		"int_type",
                		DISPLAY_SEC,
                		"absence_reason"},
                		CommonPrefs.getUserKey(context) + "=" + "user_key" + " AND " + "service_type" + "=" + LogType.LOG_VVM.ordinal(),
                null, null, null,
                		"orderby ASC," + "datetime" + " DESC",
                null);
       
        if (mVvmLogsCursor != null) {           
        	mVvmLogsCursor.moveToFirst();
        }

        return mVvmLogsCursor;
    }
	
	
	
	/**
	 * Overwrites every column of the session matching both the user key and the session key.
	 * Returns false when the database cannot be opened, when no row matches (no row is inserted),
	 * or when update throws.
	 */
	public synchronized boolean updateChatSession(
			long i_chatting_session_key, int i_chatting_session_userkey, int i_chatting_session_type,
			String str_chatting_session_members_info, int i_chatting_session_member_count,
			String str_chatting_session_created_time, int i_chatting_session_create_key,
			long i_chatting_session_last_action_number, long i_chatting_session_last_action_read,
			boolean b_chatting_session_has_new_action, long i_chatting_session_single_temp_key,
			String last_action_time, long i_last_visible_action_number, long i_lowest_action_number) {
			SQLiteDatabase mDb = null;
	        if (mDb == null)
	        {
	            	try {  
	            		mDb = this.getWritableDatabase(databasePassword);
	    	        }
	            	catch ( SQLiteException ex )
	            	{
	            		ex.printStackTrace();
	            		LogUtil.error("SqliteDbAdapter", "@updateChatSession : could not create or open the database");
	            	}
	            	finally{
           	                if( mDb == null )
           	                {
           		                LogUtil.error("SqliteDbAdapter", "@updateChatSession : mDb is null");
           		           
           		                return false;
           	                }
          		                
           	                if(!mDb.isOpen()) {
           		                LogUtil.error("SqliteDbAdapter", "@updateChatSession : mDb is not open");
           		              
           		                return false;
           	                }
	            	}
	        }
	        
	            
	        ContentValues updatechattingsession = new ContentValues();
			
			// The key columns are rewritten with the same values the where clause matches, so the
			// row keeps its identity.
			updatechattingsession.put("chatting_session_key", i_chatting_session_key); 
			updatechattingsession.put("chatting_session_userkey", i_chatting_session_userkey); 
			updatechattingsession.put("chatting_session_type", i_chatting_session_type); 
			updatechattingsession.put("chatting_session_members_info", str_chatting_session_members_info); 
			updatechattingsession.put("chatting_session_member_count", i_chatting_session_member_count); 
			updatechattingsession.put("chatting_session_created_time", str_chatting_session_created_time); 
			updatechattingsession.put("chatting_session_creator_key", i_chatting_session_create_key); 
			updatechattingsession.put("chatting_session_last_action_number", i_chatting_session_last_action_number); 
			updatechattingsession.put("chatting_session_last_action_read", i_chatting_session_last_action_read); 
			// The flag is stored as 1 or 0.
			updatechattingsession.put("chatting_session_has_new_action", b_chatting_session_has_new_action?1:0); 
                updatechattingsession.put("chatting_session_single_temp_key", i_chatting_session_single_temp_key);
                updatechattingsession.put("chatting_session_last_action_time", last_action_time); 
            updatechattingsession.put(CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER, i_last_visible_action_number); 
            updatechattingsession.put("chatting_session_lowest_action_number", i_lowest_action_number); 
            
           // Both keys are numbers concatenated straight into the clause. For example, userkey 5
           // and session 12 give "chatting_session_userkey=5 and chatting_session_key=12".
           String whereClause = "chatting_session_userkey" + "=" + i_chatting_session_userkey + " and " + "chatting_session_key" + "=" + i_chatting_session_key;
          try {
        	    // update returns the count of changed rows. Zero falls through to false, the same
        	    // as a failure.
        	    if( mDb.update("chatting_session_table", updatechattingsession, whereClause, null) > 0)
                return true;
             } catch(Exception e) 
           {
                e.printStackTrace();
                return false;
           }
          
	      return false;
     }
	
	/**
	 * Inserts one shared_group row of the given type. Returns the new row id, or -1 when the
	 * database cannot be opened or the insert fails.
	 */
	public synchronized long createSharedSpeedGroup( String strType) {
		SQLiteDatabase mDb = null;

		if (mDb == null) 
		{           
				try {
						mDb = this.getWritableDatabase(databasePassword);
					}
				catch ( SQLiteException ex )
				{
					ex.printStackTrace();
					LogUtil.error("SqliteDbAdapter", "@createSharedSpeedGroups : could not create or open the database");
				}
				finally{
					if (mDb == null)
					{
						LogUtil.error("SqliteDbAdapter", "@createSharedSpeedGroups : mDb is null");
            			return -1;
					}
						
					if (!mDb.isOpen()) {
						LogUtil.error("SqliteDbAdapter", "@createSharedSpeedGroups : mDb is not open");
			
						return -1;
					}
				}
		}
    	
    	long result = -1;
    	ContentValues mContentValuesSharedGroups = new ContentValues();
    	mContentValuesSharedGroups.put("type", strType);
    	result = mDb.insert("shared_group", null, mContentValuesSharedGroups);
    	return result;
	}

	/**
	 * Returns the current user's logs of one service type, newest first. Returns null when the
	 * database cannot be opened.
	 */
	public synchronized Cursor fetchLogsByType(Context context, int i_type) throws SQLException {

		SQLiteDatabase mDb = null;

		if (mDb == null) 
		{           
				try {
						mDb = this.getWritableDatabase(databasePassword);
					}
				catch ( SQLiteException ex )
				{
					ex.printStackTrace();
					LogUtil.error("SqliteDbAdapter", "@fetchLogsByType : could not create or open the database");
				}
				finally{
					if (mDb == null)
					{
						LogUtil.error("SqliteDbAdapter", "@fetchLogsByType : mDb is null");
            			return null;
					}
						
					if (!mDb.isOpen()) {
						LogUtil.error("SqliteDbAdapter", "@fetchLogsByType : mDb is not open");
			
						return null;
					}
				}
		}

        Cursor mCallLogsCursor;
        // An incoming-call request also returns LOG_CALLBACKDONE rows, so completed callbacks
        // appear in the incoming list. Every other type matches only itself.
        if (i_type == LogType.LOG_IC.ordinal()) {
            mCallLogsCursor = mDb.query(true,
                    "logs",
                    new String[]{ID_COLUMN,
                    		"service_type",
                    		"icon_type",
                    		"dateinf",
                    		"timeinf",
                    		"numberinf",
                    		"peer_key",
                    		"used_colineno",
                    		FIRST_NAME,
                    		"datetime",
                    		"contents",
                    		"uid",
                    		"read",
                    		"downloaded",
                    		"duration",
                    		"end_time",
                    		"caller_type",
                    		"read_confirm", 
                    		"used_colineport",
                    		"ext_type",
                    		"int_type",
                    		DISPLAY_SEC,
                    		"absence_reason"
                    		},
                    CommonPrefs.getUserKey(context) + "=" + "user_key"
                    		+ " AND (" + "service_type" + "=" + LogType.LOG_IC.ordinal()
            				+ " or " + "service_type" + "=" + LogType.LOG_CALLBACKDONE.ordinal() + ")", null, null, null,
                            		"datetime" + " DESC",
                            null);

        } else {
            // i_type is compared directly with the stored ordinal. A value with no LogType
            // constant just yields an empty cursor.
            mCallLogsCursor = mDb.query(true,
                    "logs",
                    new String[]{ID_COLUMN,
                    		"service_type",
                    		"icon_type",
                    		"dateinf",
                    		"timeinf",
                    		"numberinf",
                    		"peer_key",
                    		"used_colineno",
                    		FIRST_NAME,
                    		"datetime",
                    		"contents",
                    		"uid",
                    		"read",
                    		"downloaded",
                    		"duration",
                    		"end_time",
                    		"caller_type",
                    		"read_confirm", 
                    		"used_colineport", 
                    		"ext_type",
                    		"int_type",
                    		DISPLAY_SEC,
                    		"absence_reason"},
                    CommonPrefs.getUserKey(context) + "=" + "user_key"
            				+ " AND " + "service_type" + "=" + i_type,
                    null, null, null,
                    "datetime" + " DESC",
                    null);
        }
       
        if (mCallLogsCursor != null) {           
            mCallLogsCursor.moveToFirst();
        }

        return mCallLogsCursor;	
	}

      
}
