package com.caltenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import account.CommonPrefs;
import com.caltenix.debug.DebugLogger.LogUtil;
import presence.LogDisplayEnums.LogType;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * SQLCipher open helper. Every method opens the encrypted database with databasePassword and is
 * synchronized, so calls on one adapter instance run one at a time.
 */
public class SqliteDbAdapter extends SQLiteOpenHelper {

	private static final String CREATE_CONTACTS_PHONE_TABLE = "CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);";
	
	public static final String LOGS_TABLE = "logs";
	public static final String FIRST_NAME = "first_name";
	public static final String USER_ID = "user_id";
	public static final String HOME_TELEPHONE_DGT = "home_telephone_dgt";
	public static final String GROUP_NAME = "group_name";
	public static final String NEW_MSG_COUNT = "new_msg_count";
	
	public static final String LOGIN_ACCOUNT_B = "login_account_b";
	/**
	 * Same column name as USER_ID.
	 */
	public static final String USER_ID2 = "user_id";
	public static final String EMAIL_ADDRESS1 = "email_address1";
	
	public static final String NEW_MSG_COUNT_B = "new_msg_count_b";
	public static final String SERVICE_TYPE = "service_type";
	public static final String LOGS_B_TABLE = "logs_b";
	
	public static final String LDAP_SEARCH_RESULT_B = "ldap_search_result_b";
	public static final String MAC_ADDRESS = "mac_address";
	public static final String TIMEZONE_REGION2 = "timezone_region";
	

	public static final String CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER = "chatting_session_firstvisible_action_number";
	public static final String CHATTING_ACTION_KEY = "chatting_action_key";
	public static final String DISPLAY_SEC = "display_sec";
	public static final String PRIORITY_KEY = "priority_key";
	/**
	 * Key passed to every getWritableDatabase call. It is static, so all adapter instances share
	 * it, and volatile, so a value set on one thread is seen by the others.
	 */
	private static volatile String databasePassword = null;

	
	/**
	 * Updates the login_user_presence row whose member_key equals userKey. Returns true only if at
	 * least one row changed; false on open failure, no match or an exception from update.
	 */
	public synchronized boolean updateLoginUserPresenceInfo(int userKey, String firstName, String todayUserMessage, String desktopPhone1)
	{
		SQLiteDatabase db = null;

		try
		{
			db = getWritableDatabase(databasePassword);
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresenceInfo : could not create or open the database");
		}
		finally
		{
			// Because these returns sit in finally, any exception thrown while opening ends in a
			// false or null result instead of propagating, not only the SQLiteException caught
			// above.
			if(db == null)
			{
				LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresenceInfo : mDb is null");
				return false;
			}
			if(false == db.isOpen())
			{
				LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresenceInfo : mDb is not open");
				return false;
			}

		}
		ContentValues values = new ContentValues();
		// Null or empty arguments are left out, so those columns keep their stored values. A
		// caller cannot clear a field through this method.
		if (!TextUtils.isEmpty(firstName)) {
			values.put("first_name", firstName);
		}
		if (!TextUtils.isEmpty(todayUserMessage)) {
			values.put("today_user_message", todayUserMessage);
		}
		if (!TextUtils.isEmpty(desktopPhone1)) {
			values.put("desktop_phone1", desktopPhone1);
		}
		try {
			// The key is an int, so it is concatenated straight into the where clause without
			// quoting or bind arguments.
			return db.update("login_user_presence", values, "member_key=" + userKey, null) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}
	
	/**
	 * Delete a chat session of the given user
	 * 
	 * @param userKey
	 * @param sessionKey
	 * @return true if a row was deleted
	 */
	public synchronized boolean deleteChatSession(int userKey, long sessionKey) {
		SQLiteDatabase db = null;

		try
		{
			db = getWritableDatabase(databasePassword);
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@deleteChatSession : could not create or open the database");
		}
		finally
		{
			if(db == null)
			{
				LogUtil.error("SqliteDbAdapter", "@deleteChatSession : mDb is null");
				return false;
			}
			if(false == db.isOpen())
			{
				LogUtil.error("SqliteDbAdapter", "@deleteChatSession : mDb is not open");
				return false;
			}

		}
		// Both keys must match. Unlike the update methods, an exception thrown by delete here
		// reaches the caller.
		return db.delete("chatting_session_table", "chatting_session_userkey=" + userKey + " and "
				+ "chatting_session_key=" + sessionKey, null) > 0;
		
	}
	
	/**
	 * Return a Cursor over the sent and received note logs of the current user
	 * 
	 * @return Cursor over the note logs
	 */
	public synchronized Cursor fetchNoteLogs(Context context) throws SQLException {
		SQLiteDatabase db = null;

		try
		{
			db = getWritableDatabase(databasePassword);
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@fetchNoteLogs : could not create or open the database");
		}
		finally
		{
			if(db == null)
			{
				LogUtil.error("SqliteDbAdapter", "@fetchNoteLogs : mDb is null");
				return null;
			}
			if(false == db.isOpen())
			{
				LogUtil.error("SqliteDbAdapter", "@fetchNoteLogs : mDb is not open");
				return null;
			}

		}
		// Note logs are picked by LogType ordinals, so reordering the LogType constants changes
		// which stored rows match. The user key comes from CommonPrefs at call time and stands on
		// the left of the comparison. Rows sort by the orderby column first, then newest datetime
		// first.
		Cursor mCursor = db.query(true, LOGS_TABLE, new String[] { "_id", "service_type", "icon_type",
				"dateinf", "timeinf", "numberinf", "peer_key", "used_colineno",
				"first_name", "datetime", "contents", "uid", "read",
				"downloaded", "duration", "end_time", "caller_type",
				"read_confirm", "used_colineport", "ext_type", "int_type",
				"display_sec", "absence_reason" }, CommonPrefs.getUserKey(context) + "=" + "user_key"
				+ " AND (" + "service_type" + "=" + LogType.LOG_NOTE_RCV.ordinal() + " or " + "service_type" + "="
				+ LogType.LOG_NOTE_SEND.ordinal() + ")", null, null, null, "orderby" + " ASC," + "datetime" + " DESC",
				null);
		if (mCursor != null) {
			// The cursor comes back already on its first row. When there are no rows, moveToFirst
			// leaves it unpositioned, so callers must check the count or the move result. Callers
			// own the cursor and must close it.
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public synchronized Cursor queryLoginUserPresence(int user_key) throws SQLException {
		SQLiteDatabase db = null;

		try
		{
			db = getWritableDatabase(databasePassword);
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@queryLoginUserPresence : could not create or open the database");
		}
		finally
		{
			if(db == null)
			{
				LogUtil.error("SqliteDbAdapter", "@queryLoginUserPresence : mDb is null");
				return null;
			}
			if(false == db.isOpen())
			{
				LogUtil.error("SqliteDbAdapter", "@queryLoginUserPresence : mDb is not open");
				return null;
			}

		}
		// A distinct query over every column, matched on member_key.
		Cursor mCursor = db.query(true, "login_user_presence", new String[] { "*" }, "member_key=" + user_key, null,
				null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public synchronized boolean updateLoginUserPresenceMessage(int userKey, String todayUserMessage)
	{
		SQLiteDatabase db = null;

		try
		{
			db = getWritableDatabase(databasePassword);
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresenceMessage : could not create or open the database");
		}
		finally
		{
			if(db == null)
			{
				LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresenceMessage : mDb is null");
				return false;
			}
			if(false == db.isOpen())
			{
				LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresenceMessage : mDb is not open");
				return false;
			}

		}
		ContentValues values = new ContentValues();

		// Unlike updateLoginUserPresenceInfo, the value is stored even when null or empty, so this
		// call can clear the message.
		values.put("today_user_message", todayUserMessage);
		try {
			return db.update("login_user_presence", values, "member_key=" + userKey, null) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}
	
	public synchronized void deleteLDAPSearchResult() {
		SQLiteDatabase db = null;
		
		try
		{
			db = getWritableDatabase(databasePassword);
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@deleteLDAPSearchResult : could not create or open the database");
		}
		finally
		{
			if(db == null)
			{
				LogUtil.error("SqliteDbAdapter", "@deleteLDAPSearchResult : mDb is null");
				return;
			}
			if(false == db.isOpen())
			{
				LogUtil.error("SqliteDbAdapter", "@deleteLDAPSearchResult : mDb is not open");
				return;
			}

		}
		// A null where clause removes every row in ldap_search_result.
		db.delete("ldap_search_result", null, null);
	}

	
	/**
	 * Return a Cursor over the note logs exchanged with the given peer
	 * 
	 * @param peerKey
	 * @return Cursor over the note logs
	 */
	public synchronized Cursor fetchNoteLogsByPeer(Context context, int peerKey) throws SQLException {
		SQLiteDatabase db = null;

		try
		{
			db = getWritableDatabase(databasePassword);
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@fetchNoteLogs : could not create or open the database");
		}
		finally
		{
			if(db == null)
			{
				LogUtil.error("SqliteDbAdapter", "@fetchNoteLogs : mDb is null");
				return null;
			}
			if(false == db.isOpen())
			{
				LogUtil.error("SqliteDbAdapter", "@fetchNoteLogs : mDb is not open");
				return null;
			}

		}
		// Same filter as fetchNoteLogs with peer_key added. It sorts only by datetime, newest
		// first, and ignores the orderby column.
		Cursor mCursor = db.query(true, LOGS_TABLE, new String[] { "_id", "service_type", "icon_type",
				"dateinf", "timeinf", "numberinf", "peer_key", "used_colineno",
				"first_name", "datetime", "contents", "uid", "read",
				"downloaded", "duration", "end_time", "caller_type",
				"read_confirm", "used_colineport", "ext_type", "int_type",
				"display_sec", "absence_reason" }, CommonPrefs.getUserKey(context) + "=" + "user_key"
				+ " AND " + "peer_key" + "=" + peerKey + " and (" + "service_type" + "=" + LogType.LOG_NOTE_RCV.ordinal()
				+ " or " + "service_type" + "=" + LogType.LOG_NOTE_SEND.ordinal() + ")", null, null, null, "datetime"
				+ " DESC", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	public synchronized Cursor queryOrganizationMember(int groupKey) throws SQLException {
		SQLiteDatabase db = null;

		try
		{
			db = getWritableDatabase(databasePassword);
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@queryOrganizationMember : could not create or open the database");
		}
		finally
		{
			if(db == null)
			{
				LogUtil.error("SqliteDbAdapter", "@queryOrganizationMember : mDb is null");
				return null;
			}
			if(false == db.isOpen())
			{
				LogUtil.error("SqliteDbAdapter", "@queryOrganizationMember : mDb is not open");
				return null;
			}

		}
		// The given key is matched against the member_key column, not a group column.
		Cursor mCursor = db.query(true, "organization", new String[] { "*" },
				"member_key=" + groupKey, null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public synchronized boolean updateLoginUserPresenceVideo(int userKey, int videoStatus)
	{
		SQLiteDatabase db = null;

		try
		{
			db = getWritableDatabase(databasePassword);
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresenceVideo : could not create or open the database");
		}
		finally
		{
			if(db == null)
			{
				LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresenceVideo : mDb is null");
				return false;
			}
			if(false == db.isOpen())
			{
				LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresenceVideo : mDb is not open");
				return false;
			}

		}
		ContentValues values = new ContentValues();

		values.put("video_status", Integer.valueOf(videoStatus));
		try {
			return db.update("login_user_presence", values, "member_key=" + userKey, null) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}

	
	/**
	 * Delete the given record from the logs table 
	 * 
	 */
	public synchronized boolean deleteLastLog(long lastRecord) {
		SQLiteDatabase db = null;

		try
		{
			db = getWritableDatabase(databasePassword);
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@deleteLastLog : could not create or open the database");
		}
		finally
		{
			if(db == null)
			{
				LogUtil.error("SqliteDbAdapter", "@deleteLastLog : mDb is null");
				return false;
			}
			if(false == db.isOpen())
			{
				LogUtil.error("SqliteDbAdapter", "@deleteLastLog : mDb is not open");
				return false;
			}

		}
		// Deletes only the row whose _id equals lastRecord. Returns false when no row has that id.
		return db.delete(LOGS_TABLE, "_id" + "=" + lastRecord, null) > 0;
	}
	
	/**
	 * Return a Cursor over the sent and received note logs of the current user, oldest record first
	 * 
	 * @return Cursor over the note logs
	 */
	public synchronized Cursor fetchNoteLogsAscending(Context context) throws SQLException {
		SQLiteDatabase db = null;

		try
		{
			db = getWritableDatabase(databasePassword);
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@fetchNoteLogsASC : could not create or open the database");
		}
		finally
		{
			if(db == null)
			{
				LogUtil.error("SqliteDbAdapter", "@fetchNoteLogsASC : mDb is null");
				return null;
			}
			if(false == db.isOpen())
			{
				LogUtil.error("SqliteDbAdapter", "@fetchNoteLogsASC : mDb is not open");
				return null;
			}

		}
		// Sorted by _id ascending rather than by datetime, so the order follows the stored ids.
		Cursor mCursor = db.query(true, LOGS_TABLE, new String[] { "_id", "service_type", "icon_type",
				"dateinf", "timeinf", "numberinf", "peer_key", "used_colineno",
				"first_name", "datetime", "contents", "uid", "read",
				"downloaded", "duration", "end_time", "caller_type",
				"read_confirm", "used_colineport", "ext_type", "int_type",
				"display_sec", "absence_reason" }, CommonPrefs.getUserKey(context) + "=" + "user_key"
				+ " AND (" + "service_type" + "=" + LogType.LOG_NOTE_RCV.ordinal() + " or " + "service_type" + "="
				+ LogType.LOG_NOTE_SEND.ordinal() + ")", null, null, null, "_id" + " ASC", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}
}
