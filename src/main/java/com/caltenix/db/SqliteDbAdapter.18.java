package com.caltenix.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.caltenix.debug.DebugLogger;
import com.caltenix.util.CharsetUtil;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;
import presence.LogDisplayEnums;
import presence.Types;

/**
 * Helper for the SQLCipher database. Every method is synchronized and opens the database itself,
 * returning null, false or -1 when it cannot be opened.
 */
public class SqliteDbAdapter extends SQLiteOpenHelper {
	
	/**
	 * One password shared by all instances; every open in this class passes it, so it must be set
	 * before the first call.
	 */
	private static volatile String databasePassword;

	public static final String LOGIN_ACCOUNT_B = "login_account_b";
	public static final String DISPLAY_SEC = "display_sec";
	public static final String CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER = "chatting_session_firstvisible_action_number";
	public static final String savePasswordKey = "save_pwd";
	public static final String TIMEZONE_OFFSET = "timezone_offset";
	public static final String USER_KEY = "user_key";
	public static final String LDAP_SEARCH_RESULT_TABLE = "ldap_search_result";
	public static final String SET_PRIMARY = "set_primary";
	public static final String DAYLIGHT_SAVING_USE = "timezone_daylightsaving_use";
	public static final String USER_ID = "user_id";
	public static final String LDAP_SEARCH_RESULT_B_TABLE = "ldap_search_result_b";
	public static final String CHATTING_ACTION_KEY = "chatting_action_key";
	public static final String TIMEZONE_REGION2 = "timezone_region";
	public static final String ID_COLUMN1 = "_id";
	public static final String MAC_ADDRESS = "mac_address";

	/**
	 * Call-history rows for one user, newest first by datetime, covering incoming, outgoing,
	 * missed, recorded, callback-done and conference entries.
	 */
	public synchronized Cursor fetchCallAllLogs(int userKey){

		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchCallAllLogs : could not create or open the database");
		} finally {
			// Runs on every path, so any failure to open ends the call here
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchCallAllLogs : mDb is null");
				return null;
			} else if (mDb.isOpen() == false) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchCallAllLogs : mDb is not open");
				return null;
			}
		}

		// Stored service_type values are enum ordinals, so reordering Types.LogType would change
		// which rows match here and in every other filter below.
		String query = USER_KEY + "=" + userKey + " AND (service_type=" + Types.LogType.LOG_IC.ordinal()
			+ " OR service_type=" + Types.LogType.LOG_OG.ordinal()
			+ " OR service_type=" + Types.LogType.LOG_MISSED_CALL.ordinal()
			+ " OR service_type=" + Types.LogType.LOG_CALL_RECORD.ordinal()
			+ " OR service_type=" + Types.LogType.LOG_CALLBACKDONE.ordinal()
			+ " OR service_type=" + Types.LogType.LOG_CONF.ordinal()
			+ ")";

		Cursor mCursor = mDb.query("logs", new String[]{"*"}, 
				query, null, null, null, 
				"datetime DESC");

		if (mCursor != null) {
			// The cursor comes back already on its first row, so a caller that starts with
			// moveToNext skips a row. An empty result is still returned, not null.
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Returns null if the database cannot be opened.
	 */
	public synchronized Cursor fetchVvmLogExceptLocalDownloaded(int uId) {

		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchVVMLogExcepLocalDownloaded : could not create or open the database");
		} finally {
			// Runs on every path, so any failure to open ends the call here
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchVVMLogExcepLocalDownloaded : mDb is null");
				return null;
			} else if (mDb.isOpen() == false) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchVVMLogExcepLocalDownloaded : mDb is not open");
				return null;
			}
		}

		// Distinct voicemail rows for one uid that are in any download state other than
		// LOG_LOCALDOWNLOADED.
		Cursor mCursor = mDb.query(true, "logs", new String[]{ 
				ID_COLUMN1, "service_type", "icon_type", "dateinf", 
				"timeinf", "numberinf", "peer_key", "used_colineno",
				"first_name", "datetime", "contents", "uid", "read",
				"downloaded", "duration", "end_time", "caller_type",
				"read_confirm", "used_colineport", "ext_type", "int_type",
				DISPLAY_SEC, "absence_reason"}, 
				"service_type=" + Types.LogType.LOG_VVM.ordinal() + " AND " +
				"uid=" + uId + " AND " +
				"downloaded!=" + LogDisplayEnums.DownloadLogState.LOG_LOCALDOWNLOADED.ordinal(), null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Returns null if the database cannot be opened.
	 */
	public synchronized Cursor fetchVvmLogOnlyLocalDownloaded(int uId){

		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchVVMLogOnlyLocalDownloaded : could not create or open the database");
		} finally {
			// Runs on every path, so any failure to open ends the call here
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchVVMLogOnlyLocalDownloaded : mDb is null");
				return null;
			} else if (mDb.isOpen() == false) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchVVMLogOnlyLocalDownloaded : mDb is not open");
				return null;
			}
		}

		// SQLite treats "==" as "=", so this selects exactly the rows that
		// fetchVvmLogExceptLocalDownloaded leaves out for the same uid.
		Cursor mCursor = mDb.query(true, "logs", new String[]{ 
				ID_COLUMN1, "service_type", "icon_type", "dateinf", 
				"timeinf", "numberinf", "peer_key", "used_colineno",
				"first_name", "datetime", "contents", "uid", "read",
				"downloaded", "duration", "end_time", "caller_type",
				"read_confirm", "used_colineport", "ext_type", "int_type",
				DISPLAY_SEC, "absence_reason"}, 
				"service_type=" + Types.LogType.LOG_VVM.ordinal() + " AND " +
				"uid=" + uId + " AND " + 
				"downloaded==" + LogDisplayEnums.DownloadLogState.LOG_LOCALDOWNLOADED.ordinal(), null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Call-history rows for one user, newest first by datetime.
	 */
	public synchronized Cursor fetchCallAllLogsTimeDesc(int userKey){

		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchCallAllLogsTimeDesc : could not create or open the database");
		} finally {
			// Runs on every path, so any failure to open ends the call here
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchCallAllLogsTimeDesc : mDb is null");
				return null;
			} else if (mDb.isOpen() == false) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchCallAllLogsTimeDesc : mDb is not open");
				return null;
			}
		}

		// Same filter as fetchCallAllLogs minus LOG_CALL_RECORD, so recorded-call entries never
		// appear in this list.
		String query = USER_KEY + "=" + userKey + " AND (service_type=" + Types.LogType.LOG_IC.ordinal()
			+ " OR service_type=" + Types.LogType.LOG_OG.ordinal()
			+ " OR service_type=" + Types.LogType.LOG_MISSED_CALL.ordinal()
			+ " OR service_type=" + Types.LogType.LOG_CALLBACKDONE.ordinal()
			+ " OR service_type=" + Types.LogType.LOG_CONF.ordinal() + ")";

		Cursor mCursor = mDb.query("logs", new String[]{"*"}, 
				query, null, null, null, 
				"datetime DESC");

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Sets both the service and icon type of one log row, addressed by its _id.
	 */
	public synchronized boolean updateCallLogType(int rowId, int serviceType, int iconType){

		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateCallLogType : could not create or open the database");
		} finally {
			// Runs on every path, so any failure to open ends the call here
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateCallLogType : mDb is null");
				return false;
			} else if (mDb.isOpen() == false) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateCallLogType : mDb is not open");
				return false;
			}
		}

		ContentValues initialValues = new ContentValues();
		initialValues.put("service_type", serviceType);
		initialValues.put("icon_type", iconType);
		try{
			// True only if a row with this _id existed and changed. Any exception is swallowed and
			// reported as false.
			return (mDb.update("logs", initialValues, ID_COLUMN1 + "=" + rowId, null) > 0);
		} catch (Exception e){
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * groupKey and groupName are stored exactly as given, with no check for duplicates.
	 */
	public synchronized long createPresenceGroup(int groupKey,
			String groupName) {

		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@createPresenceGroup : could not create or open the database");
		} finally {
			// Runs on every path, so any failure to open ends the call here
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@createPresenceGroup : mDb is null");
				return -1;
			} else if (mDb.isOpen() == false) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@createPresenceGroup : mDb is not open");
				return -1;
			}
		}

		ContentValues initialValues = new ContentValues();
		initialValues.put("group_key", groupKey);
		initialValues.put("group_name", groupName);

		// Returns the new row id, or -1 when the insert fails. The same -1 also means the database
		// could not be opened.
		return mDb.insert("presence_group", null, initialValues);
	}

	/**
	 * Inserts one presence member row, skipping every argument passed as null or -1.
	 */
	public synchronized boolean createPresenceMember(int memberKey, String userId, String firstName,
			String desktopPhone, String cellPhone, String officePhone, String homePhone,
			String desktopPhoneDgt, String cellPhoneDgt, String officePhoneDgt, String homePhoneDgt, 
			int pictureIndex, String emailAddr, String officeName, String officeDept, String officeFax,
			int groupKey){

		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@createPresenceMember : could not create or open the database");
		} finally {
			// Runs on every path, so any failure to open ends the call here
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@createPresenceMember : mDb is null");
				return false;
			} else if (mDb.isOpen() == false) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@createPresenceMember : mDb is not open");
				return false;
			}
		}

		ContentValues initialValues = new ContentValues();
		// A key or picture index of -1, or a null string, leaves that column unset, so -1 itself
		// can never be stored in these columns.
		if (memberKey != -1)			initialValues.put("member_key", memberKey);
		if (userId != null)				initialValues.put(USER_ID, userId);
		if (firstName != null)			initialValues.put("first_name", firstName);
		if (desktopPhone != null)		initialValues.put("desktop_phone1", desktopPhone);
		if (cellPhone != null)			initialValues.put("cellular_phone", cellPhone);
		if (officePhone != null)		initialValues.put("office_telephone", officePhone);
		if (pictureIndex != -1)			initialValues.put("picture_index", pictureIndex);
		if (homePhone != null)			initialValues.put("home_telephone", homePhone);
		if (emailAddr != null)			initialValues.put("email_address1", emailAddr);
		if (officeName != null)			initialValues.put("office_name", officeName);
		if (officeDept != null)			initialValues.put("office_department", officeDept);
		if (officeFax != null)			initialValues.put("office_fax", officeFax);
		if (desktopPhoneDgt != null)	initialValues.put("desktop_phone1_dgt", desktopPhoneDgt);
		if (cellPhoneDgt != null)		initialValues.put("cellular_phone_dgt", cellPhoneDgt);
		if (officePhoneDgt != null)		initialValues.put("office_telephone_dgt", officePhoneDgt);
		if (homePhoneDgt != null)		initialValues.put("home_telephone_dgt", homePhoneDgt);
		// Only a non-empty name gets a consonant index; an empty firstName is still stored in
		// first_name but has no index value.
		if (!TextUtils.isEmpty(firstName)) 
			initialValues.put("name_unicode_first_consonant", CharsetUtil.getFirstConsonants(firstName));
		if (groupKey != -1)				initialValues.put("group_key", groupKey);

		// The insert yields -1 on failure, so any positive row id counts as success.
		return mDb.insert("presence_members", null, initialValues) > 0;
	}

	/**
	 * Returns false if the database cannot be opened or no row matches.
	 */
	public synchronized boolean updateChatActionChecked(long sessionKey, int userKey){

		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateChatActionChecked : could not create or open the database");
		} finally {
			// Runs on every path, so any failure to open ends the call here
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateChatActionChecked : mDb is null");
				return false;
			} else if (mDb.isOpen() == false) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateChatActionChecked : mDb is not open");
				return false;
			}
		}

		ContentValues initialValues = new ContentValues();
		initialValues.put("chatting_action_user_checked", 1);
		// Marks every action in the session for this user, not a single row. True when at least
		// one row was updated.
		String whereClause = "chatting_action_userkey=" + userKey + " and chatting_action_session_key=" + sessionKey;
		try{
			return (mDb.update("chatting_action_table", initialValues, whereClause, null) > 0);
		} catch (Exception e){
			e.printStackTrace();
		}

		return false;
	}

}
