package com.caltenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

import account.CommonPrefs;
import com.caltenix.debug.DebugLogger.LogUtil;
import presence.LogDisplayEnums.DownloadLogState;
import presence.PresenceConstants;
import presence.Types.LogType;

/**
 * Each method opens the encrypted database with the shared passphrase and is synchronized, so
 * calls on one instance run one at a time.
 */
public class SqliteDbAdapter extends SQLiteOpenHelper {

	// Passphrase for the encrypted database
	private static volatile String databasePassword;
	public static final String LOGIN_ACCOUNT_B = "login_account_b";
	public static final String DISPLAY_SEC = "display_sec";
	public static final String CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER = "chatting_session_firstvisible_action_number";
	public static final String SHARED_MEMBERS = "shared_members";
	public static final String ACCOUNT_PWD = "account_pwd";
	public static final String NICKNAME = "nickname";
	public static final String SHARED_MEMBERS_B = "shared_members_b";
	public static final String SHARED_GROUP_B = "shared_group_b";
	public static final String SERVER_IP = "server_ip";
	public static final String TIMEZONE_REGION = "timezone_region";
	public static final String ID_COLUMN = "_id";
	private static final String CREATE_SHARED_GROUP_TABLE = "CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);";
	public static final String USER_ID = "user_id";
	public static final String LDAP_SEARCH_RESULT_B = "ldap_search_result_b";
	public static final String CHATTING_ACTION_KEY = "chatting_action_key";
	public static final String TIMEZONE_REGION_ENTRY = "timezone_region";
	public static final String PRIORITY_KEY = "priority_key";
	public static final String MAC_ADDRESS = "mac_address";

	public synchronized Cursor fetchSharedMembers2() throws SQLException {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@fetchSharedMembersForIM : could not create or open the database");
		} finally {
			// These returns sit in finally, so any failure to open ends here with the method's
			// failure value instead of propagating an exception.
			if (db == null) {
				LogUtil.error("SqliteDbAdapter", "@fetchSharedMembersForIM : mDb is null");
				return null;
			}
			if (!db.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@fetchSharedMembersForIM : mDb is not open");
				return null;
			}
		}
		String[] columns = new String[] {"*"};
		// Distinct query over every column with no filter. moveToFirst puts the cursor on the
		// first row; on an empty table it stays before the first row. The caller must close the
		// cursor.
		Cursor mCursor = db.query(true, SHARED_MEMBERS, columns, null, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public synchronized long createChatSession(
			long chatting_session_key, int chatting_session_userkey,
			int chatting_session_type, String chatting_session_members_info,
			int chatting_session_member_count, String chatting_session_createdtime,
			int chatting_session_creator_key, long chatting_session_last_action_number,
			long chatting_session_last_action_read, boolean chatting_session_hasnew_action,
			long chatting_session_single_temp_key, String chatting_session_last_action_time,
			long chatting_session_firstvisible_action_number,
			long chatting_session_lowest_action_number) {

		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@createNewChatSession : could not create or open the database");
		} finally {
			if (db == null) {
				LogUtil.error("SqliteDbAdapter", "@createNewChatSession : mDb is null");
				return -1L;
			}
			if (!db.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@createNewChatSession : mDb is not open");
				return -1L;
			}
		}

		ContentValues newChatSession = new ContentValues();
		newChatSession.put("chatting_session_key", chatting_session_key);
		newChatSession.put("chatting_session_userkey", chatting_session_userkey);
		newChatSession.put("chatting_session_type", chatting_session_type);
		newChatSession.put("chatting_session_members_info", chatting_session_members_info);
		newChatSession.put("chatting_session_member_count", chatting_session_member_count);
		newChatSession.put("chatting_session_created_time", chatting_session_createdtime);
		newChatSession.put("chatting_session_creator_key", chatting_session_creator_key);
		newChatSession.put("chatting_session_last_action_number", chatting_session_last_action_number);
		newChatSession.put("chatting_session_last_action_read", chatting_session_last_action_read);
		// SQLite has no boolean type, so the flag is stored as 1 or 0.
		newChatSession.put("chatting_session_has_new_action", (chatting_session_hasnew_action ? 1 : 0));
		newChatSession.put("chatting_session_single_temp_key", chatting_session_single_temp_key);
		newChatSession.put("chatting_session_last_action_time", chatting_session_last_action_time);
		newChatSession.put(CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER, chatting_session_firstvisible_action_number);
		newChatSession.put("chatting_session_lowest_action_number", chatting_session_lowest_action_number);

		// Returns the new row id, or -1 if the insert fails. The same -1 is returned when the
		// database cannot be opened, so callers cannot tell the two cases apart.
		return db.insert("chatting_session_table", null, newChatSession);
	}

	public synchronized Cursor fetchAllSpeedGroups() {

		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@fetchAllSpeedGroups : could not create or open the database");
		} finally {
			if (db == null) {
				LogUtil.error("SqliteDbAdapter", "@fetchAllSpeedGroups : mDb is null");
				return null;
			}
			if (!db.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@fetchAllSpeedGroups : mDb is not open");
				return null;
			}
		}

		// This logs at error level even when nothing has failed.
		LogUtil.error("SqliteDbAdapter", "@fetchAllSpeedGroups : upper query");
		// Unlike the other fetch methods, this cursor is not moved and starts before the first
		// row. Rows are sorted by type.
		return db.query("shared_group", new String[] { ID_COLUMN, "type" }, null, null, null, null, "type ASC");
	}

	public synchronized Cursor fetchSpeedMember(int rowId) throws SQLException {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@fetchSpeedMember : could not create or open the database");
		} finally {
			if (db == null) {
				LogUtil.error("SqliteDbAdapter", "@fetchSpeedMember : mDb is null");
				return null;
			}
			if (!db.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@fetchSpeedMember : mDb is not open");
				return null;
			}
		}
		String[] columns = new String[] {"*"};
		// rowId is an int, so the concatenated clause can only hold a number, for example "_id=5".
		Cursor mCursor = db.query(true, SHARED_MEMBERS, columns, ID_COLUMN + "=" + rowId, null, null, null, "first_name ASC", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public synchronized boolean updateAllPresenceMemberOffline() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@updateAllPresenceMemberOffline : could not create or open the database");
		} finally {
			if (db == null) {
				LogUtil.error("SqliteDbAdapter", "@updateAllPresenceMemberOffline : mDb is null");
				return false;
			}
			if (!db.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@updateAllPresenceMemberOffline : mDb is not open");
				return false;
			}
		}
		ContentValues offlineMember = new ContentValues();
		// Statuses are stored as enum ordinals. Reordering these enum constants would change the
		// meaning of rows already stored.
		offlineMember.put("im_status", PresenceConstants.ImStatus.OFFLINE.ordinal());
		offlineMember.put("phone_status", PresenceConstants.PhoneStatus.OUTOFSRV.ordinal());
		offlineMember.put("video_status", PresenceConstants.ContactAvailability.OFFLINE.ordinal());
		int updatedCount = 0;
		try {
			// A null where clause updates every row in the table.
			updatedCount = db.update("presence_members", offlineMember, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Returns true only if at least one row changed. An empty table gives false, the same as
		// an error.
		if (updatedCount > 0) return true;
		return false;
	}


	public synchronized long createNewMessageCount() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@createNewMessagCount : could not create or open the database");
		} finally {
			if (db == null) {
				LogUtil.error("SqliteDbAdapter", "@createNewMessagCount : mDb is null");
				return -1L;
			}
			if (!db.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@createNewMessagCount : mDb is not open");
				return -1L;
			}
		}

		ContentValues newMessageCount = new ContentValues();
		// The new row starts with every counter at zero.
		newMessageCount.put("missed_call", 0);
		newMessageCount.put("sms", 0);
		newMessageCount.put("note", 0);
		newMessageCount.put("admin_msg", 0);
		newMessageCount.put("vvm", 0);
		newMessageCount.put("vvm_urg", 0);

		return db.insert("new_msg_count", null, newMessageCount);
	}

	/**
	 * Returns only voicemail logs for the current user that have not been downloaded locally. The
	 * result is null if the database cannot be opened.
	 */
	public synchronized Cursor fetchAllVVMLogExcepLocalDownloaded(Context mContext) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@fetchAllVVMLogExcepLocalDownloaded : could not create or open the database");
		} finally {
			if (db == null) {
				LogUtil.error("SqliteDbAdapter", "@fetchAllVVMLogExcepLocalDownloaded : mDb is null");
				return null;
			}
			if (!db.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@fetchAllVVMLogExcepLocalDownloaded : mDb is not open");
				return null;
			}
		}
		Cursor mCursor = db.query(true, 
								  "logs", 
								  new String[] {ID_COLUMN, "service_type", "icon_type", "dateinf", "timeinf", 
												"numberinf", "peer_key", "used_colineno", "first_name", "datetime", 
												"contents", "uid", "read", "downloaded", "duration", "end_time", 
												"caller_type", "read_confirm", "used_colineport", "ext_type", "int_type", DISPLAY_SEC, "absence_reason"}, 
								  CommonPrefs.getUserKey(mContext) + "=user_key AND " + 
								  "service_type=" + LogType.LOG_VVM.ordinal() + " AND " + 
								  "downloaded!=" + DownloadLogState.LOG_LOCALDOWNLOADED.ordinal(),
															null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public synchronized Cursor fetchVVMLog(int uid) {

		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@fetchVVMLog : could not create or open the database");
		} finally {
			if (db == null) {
				LogUtil.error("SqliteDbAdapter", "@fetchVVMLog : mDb is null");
				return null;
			}
			if (!db.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@fetchVVMLog : mDb is not open");
				return null;
			}
		}
		// The row is matched by uid among voicemail logs only. This clause does not filter on the
		// user key.
		Cursor mCursor = db.query(true, "logs", new String[] { "*" }, "service_type=" + LogType.LOG_VVM.ordinal() + " AND uid=" + uid, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public synchronized boolean updateCallLogName(int callId, String newName) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@updateCallLogName : could not create or open the database");
		} finally {
			if (db == null) {
				LogUtil.error("SqliteDbAdapter", "@updateCallLogName : mDb is null");
				return false;
			}
			if (!db.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@updateCallLogName : mDb is not open");
				return false;
			}
		}
		ContentValues updateName = new ContentValues();
		updateName.put("first_name", newName);
		int updatedCount = 0;
		try {
			// Returns false if no row has this id, as well as when the update throws.
			updatedCount = db.update("logs", updateName, ID_COLUMN + "=" + callId, null);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (updatedCount > 0) return true;
		return false;
	}

}
