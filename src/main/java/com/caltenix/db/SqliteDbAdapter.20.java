package com.caltenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import account.CommonPrefs;
import com.caltenix.debug.DebugLogger.LogUtil;
import presence.LogDisplayEnums;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Helper for the SQLCipher database. Every public operation is synchronized on this instance and
 * opens the database with databasePassword.
 */
public class SqliteDbAdapter extends SQLiteOpenHelper {

	/**
	 * Volatile so that a password set on one thread is seen by the next open on another thread.
	 */
	private static volatile String databasePassword = null;

	/**
	 * Several of these values are spliced into the CREATE TABLE statements in onCreate. Changing
	 * one renames the column only in newly created databases, while existing databases and literal
	 * column names in queries keep the old name.
	 */
	public static final String LOGIN_ACCOUNT_B = "login_account_b";
	public static final String DISPLAY_SEC = "display_sec";
	public static final String CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER = "chatting_session_firstvisible_action_number";
	public static final String USER_ID2 = "user_id";
	public static final String LDAP_SEARCH_RESULT_B = "ldap_search_result_b";
	public static final String CHATTING_ACTION_KEY = "chatting_action_key";
	public static final String TIMEZONE_REGION2 = "timezone_region";
	public static final String FIRST_NAME_COLUMN = "first_name";
	public static final String SERVER_DOMAIN_COLUMN = "server_domain";
	public static final String FAVORITES_COLUMN = "favorites";
	public static final String CELLULAR_PHONE_COLUMN2 = "cellular_phone";
	public static final String ID_COLUMN6 = "_id";
	public static final String PRIORITY_KEY = "priority_key";
	public static final String MAC_ADDRESS = "mac_address";
	public static final String RAW_CONTACT_ID = "raw_contact_id";

	public synchronized boolean updateChatSessionHasNewAction(long sessionKey,
			int userKey, boolean hasNewAction) {
		SQLiteDatabase db = null;
		// The return inside finally means the method returns false whenever no database was
		// obtained. Any exception other than SQLiteException thrown while opening is discarded
		// rather than propagated.
		try {
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter",
					"@updateChatSessionHasNewAction : could not create or open the database");
		} finally {
			if (db == null) {
				LogUtil.error("SqliteDbAdapter",
						"@updateChatSessionHasNewAction : mDb is null");
				return false;
			}
		}
		if (!db.isOpen()) {
			LogUtil.error("SqliteDbAdapter",
					"@updateChatSessionHasNewAction : mDb is not open");
			return false;
		}
		// The key columns are rewritten with the same values the where clause matches on, so they
		// are left unchanged. SQLite has no boolean type, so the flag is stored as 1 or 0.
		ContentValues initialValues = new ContentValues();
		initialValues.put("chatting_session_key", sessionKey);
		initialValues.put("chatting_session_userkey", userKey);
		initialValues.put("chatting_session_has_new_action",
				hasNewAction ? 1 : 0);
		// Both keys are numeric, so they go into the clause unquoted and no selection arguments
		// are passed.
		String where = "chatting_session_userkey=" + userKey + " and "
				+ "chatting_session_key=" + sessionKey;

		try {
			// update never inserts. If no session row matches this user and session key, nothing
			// changes and the result is false.
			if (db.update("chatting_session_table", initialValues, where,
					null) > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public synchronized boolean deleteAllChatAction(int user_key) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter",
					"@deleteAllChatAction : could not create or open the database");
		} finally {
			if (db == null) {
				LogUtil.error("SqliteDbAdapter",
						"@deleteAllChatAction : mDb is null");
				return false;
			}
		}
		if (!db.isOpen()) {
			LogUtil.error("SqliteDbAdapter",
					"@deleteAllChatAction : mDb is not open");
			return false;
		}
		String where = "chatting_action_userkey=" + user_key;
		// False means zero rows were deleted, which also happens when the user had no actions. It
		// does not by itself indicate an error. Exceptions from delete are not caught here.
		if (db.delete("chatting_action_table", where, null) > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Return a Cursor over the list of all CallLogs except call records in the
	 * database
	 * 
	 * @return Cursor over the matching call logs, newest first
	 */
	public synchronized Cursor fetchCallLogsExceptCallRecord(final Context context) throws SQLException {
		// Every access opens the database with the shared password and returns null if it is
		// unavailable, so callers must check for null before using the cursor.
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databasePassword);
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			LogUtil.error(
							"SqliteDbAdapter",
							"@fetchCallLogsExceptCallRecord : could not create or open the database");
		} finally {
			if (db == null) {
				LogUtil.error("SqliteDbAdapter",
								"@fetchCallLogsExceptCallRecord : mDb is null");
				return null;
			}
			if (!db.isOpen()) {
				LogUtil.error("SqliteDbAdapter",
								"@fetchCallLogsExceptCallRecord : mDb is not open");
				return null;
			}
		}
		// The filter matches service_type against enum ordinals, so the stored values are
		// positions in LogType. Reordering or inserting constants there changes which rows this
		// query returns.
		Cursor mCursor = db.query(true, "logs", new String[] { "_id",
				"service_type", "icon_type", "dateinf",
				"timeinf", "numberinf", "peer_key",
				"used_colineno", "first_name", "datetime", "contents",
				"uid", "read", "downloaded", "duration",
				"end_time", "caller_type", "read_confirm",
				"used_colineport", "ext_type", "int_type", DISPLAY_SEC,
				"absence_reason" },
				CommonPrefs.getUserKey(context)
						+ "=user_key AND (service_type"
						+ "=" + LogDisplayEnums.LogType.LOG_IC.ordinal()
						+ " or service_type"
						+ "=" + LogDisplayEnums.LogType.LOG_OG.ordinal()
						+ " or service_type"
						+ "=" + LogDisplayEnums.LogType.LOG_MISSED_CALL.ordinal()
						+ " or service_type"
						+ "=" + LogDisplayEnums.LogType.LOG_CALLBACKDONE.ordinal()
				        + " or service_type"
				        + "=" + LogDisplayEnums.LogType.LOG_CONF.ordinal() 
				        +")", null, null, null, "_id DESC", null);
		// The cursor is returned already positioned on its first row. An empty result still gives
		// a non-null cursor, and only a database that could not be opened yields null.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Parameter order is userKey, sessionKey here but sessionKey, userKey in
	 * updateChatSessionHasNewAction. Both accept int arguments, so swapped calls compile without
	 * warning.
	 */
	public synchronized boolean updateChatSessionHasNewActionAndActionRead(
			int userKey, long sessionKey, long actionRead, boolean hasNewAction) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter",
					"@updateChatSessionHasNewActionAndActionRead : could not create or open the database");
		} finally {
			if (db == null) {
				LogUtil.error("SqliteDbAdapter",
						"@updateChatSessionHasNewActionAndActionRead : mDb is null");
				return false;
			}
		}
		if (!db.isOpen()) {
			LogUtil.error("SqliteDbAdapter",
					"@updateChatSessionHasNewActionAndActionRead : mDb is not open");
			return false;
		}
		ContentValues initialValues = new ContentValues();
		initialValues.put("chatting_session_key", sessionKey);
		initialValues.put("chatting_session_userkey", userKey);
		// The last-read action number and the new-action flag are written in the same update, so
		// they cannot drift apart for one session row.
		initialValues.put("chatting_session_last_action_read", actionRead);
		initialValues.put("chatting_session_has_new_action",
				hasNewAction ? 1 : 0);
		String where = "chatting_session_userkey=" + userKey + " and "
				+ "chatting_session_key=" + sessionKey;
		
		try {
			if (db.update("chatting_session_table", initialValues, where,
					null) > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Runs only when the database has no schema yet. Column names here must match both the
	 * constants above and the string literals used in queries and ContentValues.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		LogUtil.debug("SqliteDbAdapter", "@onCreate : the database is created");
		// Every table gets an AUTOINCREMENT "_id", which Android cursor adapters require and which
		// the call-log query sorts on.
		database.execSQL("CREATE TABLE login_account ( _id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, account_key INTEGER, account_id TEXT, account_pwd TEXT, server_ip TEXT, save_pwd INTEGER, set_primary INTEGER, auto_login INTEGER, "
				+ "last_im_status INTEGER, " + SERVER_DOMAIN_COLUMN
				+ " TEXT);");
		// Rows inserted without add_type get 2, and rows inserted into login_user_presence without
		// registered get 1.
		database.execSQL("CREATE TABLE "
			    + "presence_members"
			    + " ( "
			    + "_id"
			    + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			    + "member_key INTEGER, group_name TEXT, "
			    + "user_id TEXT, first_name TEXT, im_status INTEGER, phone_status INTEGER, video_status INTEGER, "
			    + "today_user_message TEXT, registered INTEGER, blocked INTEGER, "
			    + "desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, "
			    + "cellular_phone TEXT, office_telephone TEXT, "
			    + "picture_index INTEGER, home_telephone TEXT, "
			    + "desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, "
			    + "office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, "
			    + "email_address1 TEXT, home_address TEXT, office_name TEXT, office_department TEXT, "
			    + "office_fax TEXT, office_address TEXT, nickname TEXT, timezone_region TEXT, "
			    + "timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, "
			    + "position_name TEXT, position_priority INTEGER, "
			    + "favorites INTEGER, name_unicode_first_consonant TEXT, "
			    + "pbx_system_key INTEGER, tenant_prefix TEXT, subscribed INTEGER, "
			    + "department_key INTEGER, "
			    + "official_title TEXT, "
			    + "picture_hash TEXT, "
			    + "group_key INTEGER, "
			    + "add_type INTEGER DEFAULT 2"
			    		+","
			    + "features INTEGER "
			    + ");");
		database.execSQL("CREATE TABLE presence_group ( "
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "group_key INTEGER, group_name TEXT" + ");");
		database.execSQL("CREATE TABLE logs ( _id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, user_key"
				+ " INTEGER, service_type INTEGER, "
				+ "icon_type INTEGER, dateinf"
				+ " TEXT, timeinf TEXT, numberinf"
				+ " TEXT, peer_key INTEGER, used_colineno"
				+ " TEXT, first_name TEXT, datetime"
				+ " TEXT, contents TEXT, uid"
				+ " INTEGER, read INTEGER, downloaded"
				+ " INTEGER, duration TEXT, end_time"
				+ " TEXT, caller_type INTEGER, orderby"
				+ " INTEGER, read_confirm INTEGER, "
				+ "used_colineport TEXT, ext_type"
				+ " INTEGER, int_type INTEGER, " + DISPLAY_SEC
				+ " INTEGER, absence_reason INTEGER" + ");");
		database.execSQL("CREATE TABLE shared_members ( _id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "user_key INTEGER, user_id TEXT, first_name TEXT, nickname TEXT, im_status INTEGER, phone_status INTEGER, video_status INTEGER, today_user_message TEXT, registered INTEGER, blocked INTEGER, "
				+ "desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, cellular_phone TEXT, office_telephone TEXT, picture_index INTEGER, home_telephone TEXT, desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, email_address1 TEXT, home_address TEXT, office_name TEXT, office_department TEXT, office_fax TEXT, office_address TEXT, pbx_system_key INTEGER,"
				+ " schedule_status INTEGER, position_name TEXT, position_priority INTEGER, timezone_region TEXT, timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, department_key INTEGER, tenant_prefix TEXT, subscribed INTEGER, official_title TEXT, picture_hash TEXT, type TEXT, search_from INTEGER, spdnum TEXT"+ ","
				+ "features INTEGER "
				+ ");");
		database.execSQL("CREATE TABLE ldap_search_result ( _id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ FIRST_NAME_COLUMN + " TEXT, "
				+ CELLULAR_PHONE_COLUMN2 + " TEXT, office_telephone TEXT, email_address1 TEXT, office_name TEXT, office_department TEXT, search_from INTEGER" + ");");
		database.execSQL("CREATE TABLE new_msg_count ( "
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "missed_call INTEGER, sms INTEGER, note INTEGER, admin_msg INTEGER, "
				+ "vvm INTEGER, vvm_urg INTEGER" + ");");
		database.execSQL("CREATE TABLE login_user_presence"
				+ " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "member_key INTEGER, group_name TEXT, group_key INTEGER,"
				+ " user_id TEXT, first_name TEXT, "
				+ "im_status INTEGER, phone_status INTEGER, video_status INTEGER, "
				+ "desktop_phone1 TEXT, position_name TEXT, today_user_message TEXT, "
				+ "pbx_system_key INTEGER, tenant_prefix TEXT, registered INTEGER DEFAULT 1" + ");");
		database.execSQL("CREATE TABLE chatting_session_table ( "
				+ "_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "chatting_session_userkey INTEGER, "
				+ "chatting_session_key INTEGER, "
				+ "chatting_session_type INTEGER, "
				+ "chatting_session_member_count INTEGER, "
				+ "chatting_session_members_info TEXT, "
				+ "chatting_session_created_time TEXT, "
				+ "chatting_session_creator_key INTEGER, " 
				+ "chatting_session_has_new_action INTEGER, "
				+ "chatting_session_single_temp_key INTEGER, "
				+ "chatting_session_last_action_read INTEGER, "
				+ "chatting_session_last_action_number INTEGER, "
				+ "chatting_session_last_action_time TEXT, "
				+ CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER + " INTEGER, "
				+ "chatting_session_lowest_action_number INTEGER"
				+ ");");
		database.execSQL("CREATE TABLE "
				+ "chatting_action_table"
				+ " ( "
				+ "_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "chatting_action_userkey"
				+ " INTEGER, "
				+ CHATTING_ACTION_KEY
				+ " INTEGER, "
				+ "chatting_action_session_key"
				+ " INTEGER, "
				+ "chatting_action_type"
				+ " INTEGER, "
				+ "chatting_action_session_type"
				+ " INTEGER, "
				+ "chatting_action_number"
				+ " INTEGER, "
				+ "chatting_action_time"
				+ " TEXT, "
				+ "chatting_action_creator_key"
				+ " INTEGER, "
				+ "chatting_action_creator_name"
				+ " TEXT, "
				+ "chatting_action_target_key"
				+ " INTEGER, "
				+ "chatting_action_target_name"
				+ " TEXT, "
				+ "chatting_action_unique_id"
				+ " TEXT, "
				+ "chatting_action_talk_text"
				+ " TEXT, "
				+ "chatting_action_user_checked"
				+ " INTEGER"
				+ ");");
		database.execSQL("CREATE TABLE organization ( "
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "member_key INTEGER, group_name TEXT, "
				+ "user_id TEXT, first_name TEXT, "
				+ "im_status INTEGER, phone_status INTEGER, video_status INTEGER, "
				+ "today_user_message TEXT, registered INTEGER, blocked INTEGER, "
				+ "desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, "
				+ "cellular_phone TEXT, office_telephone TEXT, "
				+ "picture_index INTEGER, home_telephone TEXT, "
				+ "desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, "
				+ "office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, "
				+ "email_address1 TEXT, home_address TEXT, office_name TEXT, "
				+ "office_fax TEXT, office_address TEXT, nickname TEXT, timezone_region TEXT, "
				+ "timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, "
				+ "position_name TEXT, position_priority INTEGER, "
				+ "favorites INTEGER, name_unicode_first_consonant TEXT, "
				+ "is_member INTEGER, is_ucsmember INTEGER, department_key INTEGER, "
				+ "parent_key INTEGER, office_department TEXT, department_order INTEGER, "
				+ "pbx_system_key INTEGER, tenant_prefix TEXT, official_title TEXT, subscribed INTEGER, "
				+ "picture_hash TEXT,"
				+ "features INTEGER "
				+ ");");
		database.execSQL("CREATE TABLE shared_group"
				+ " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "type TEXT" + ");");
		database.execSQL("CREATE TABLE "
				+ "contacts_common_datakinds_phone"
				+ " ( "
				+ "_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "contact_id TEXT, "
				+ RAW_CONTACT_ID
				+ " TEXT, "
				+ "lookup TEXT, "
				+ "display_name TEXT, "
				+ "display_name_unicode_first_consonant TEXT, "
				+ "data1 TEXT, "
				+ "data1_dgt TEXT"
				+ ");");
		database.execSQL("CREATE TABLE "
				+ "server_cr"
				+ " ( "
				+ "_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ PRIORITY_KEY
				+ " INTEGER, "
				+ USER_ID2
				+ " TEXT, "
				+ "user_server"
				+ " TEXT, "
				+ "is_activated"
				+ " INTEGER, "
				+ "ip_address"
				+ " TEXT, "
				+ "domain"
				+ " TEXT, "
				+ MAC_ADDRESS
				+ " TEXT, "
				+ "server_type" + " INTEGER"
				+ ");");
	}

	/**
	 * Called on every open after any creation step, including opens that find the database already
	 * present. The version is logged for diagnosis only.
	 */
	@Override
	public void onOpen(final SQLiteDatabase db) {
		LogUtil.debug("SqliteDbAdapter",
				"@onOpen : the database has been opened");
		LogUtil.debug("SqliteDbAdapter",
				"@onOpen : DB version=" + db.getVersion());
		super.onOpen(db);
	}

}
