package com.caltenix.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.caltenix.debug.DebugLogger;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;
import presence.LogDisplayEnums;
import presence.Types;

/**
 * Opens the encrypted application database and reads and writes its tables
 * (presence groups, login user presence, shared members, chat sessions and logs).
 */

public class SqliteDbAdapter extends SQLiteOpenHelper {
	/**
	 * Shared by every instance and read on each open, so a change takes effect on the next call
	 * without reopening the adapter.
	 */
	private static volatile String databasePassword = null;

	public static final String LOGIN_ACCOUNT_TABLE = "login_account";
	public static final String HOME_ADDRESS_COLUMN = "home_address";
	public static final String INT_TYPE_COLUMN = "int_type";
	public static final String CHATTING_SESSION_LAST_ACTION_TIME = "chatting_session_last_action_time";
	public static final String LOGIN_ACCOUNT_B = "login_account_b";
	public static final String OFFICE_NAME_COLUMN = "office_name"; //$NON-NLS-1$
	public static final String DISPLAY_SEC_COLUMN = "display_sec";
	public static final String CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER = "chatting_session_firstvisible_action_number";
	public static final String ID_COLUMN = "_id"; //$NON-NLS-1$
	public static final String USER_ID2 = "user_id"; //$NON-NLS-1$
	public static final String LDAP_SEARCH_RESULT_B = "ldap_search_result_b";
	public static final String CHATTING_ACTION_KEY = "chatting_action_key";
	public static final String TIMEZONE_REGION_COLUMN = "timezone_region"; //$NON-NLS-1$
	public static final String MAC_ADDRESS_COLUMN = "mac_address";

	/**
	 *  This method is used to create a row for a user in the presence section (e.g. groups)
	 */
	public synchronized boolean createLoginUserPresence(int memberKey, int imStatus) {
		// Every method here is synchronized on this adapter, so opening and the statements after
		// it never interleave between threads using the same instance.
		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "createLoginUserPresence : could not create or open the database");
		} finally {
			// This finally block always returns. Any exception thrown while opening is therefore
			// discarded, not only SQLiteException, and the caller just sees false.
			if(mDb!=null){
				if(mDb.isOpen()){
					ContentValues initialValues = new ContentValues();
						initialValues.put("member_key", memberKey);
				    initialValues.put("im_status", imStatus);
				    // insert returns -1 on failure, so any positive row id counts as success.
				    return mDb.insert("login_user_presence", null, initialValues) > 0;
				}else{
					DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "createLoginUserPresence" + " : mDb is not open");
					return false;
				}
			}else{
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "createLoginUserPresence" + " : mDb is null");
				return false;
			}
		}
	}

	/**
	 * Returns all presence groups: the group with key -1 first, then the group with key 0,
	 * then the others ordered by name.
	 */
	public synchronized Cursor fetchAllPresenceGroups() {
		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword);
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "fetchAllPresenceGroups : could not create or open the database");
		} finally {
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "fetchAllPresenceGroups" + " : mDb is null");
				return null;
			} else if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "fetchAllPresenceGroups" + " : mDb is not open");
				return null;
			}
		}

		// The caller owns the returned cursor and must close it. Null means the database could not
		// be opened.
		return mDb.query("presence_group", new String[] {
				ID_COLUMN,
				"group_key",
				"group_name"
				},
				null, null, null, null,
				"(CASE WHEN group_key='-1' THEN '1' WHEN group_key='0' THEN '2' ELSE '3' END), group_name ASC");
	}

	/**
	 * Returns the shared members with the given user key.
	 * 
	 * @return cursor moved to the first row, or null if the database is not available
	 */
	public synchronized Cursor fetchSharedMemberByUserKey(int userKey) throws SQLException {

		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword);
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "fetchSharedMember : could not create or open the database");
		} finally {
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "fetchSharedMember" + " : mDb is null");
				return null;
			} else if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "fetchSharedMember" + " : mDb is not open");
				return null;
			}
		}

		Cursor mCursor = null;
		// userKey is an int joined straight into the WHERE clause, so no quoting is needed. The
		// query is DISTINCT.
		mCursor = mDb.query(true, "shared_members", new String[] { "*" },
				"user_key" + "=" + userKey, null, null, null, null, null);

		// On an empty result moveToFirst leaves the cursor with no current row, so callers must
		// check getCount or the moveToFirst result before reading.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public synchronized Cursor querySingleChatSessionByTempSessionKey(int userKey, long singleTempSessionKey) throws SQLException {
		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "querySingleChatSessionByTempSessionKey : could not create or open the database");
		} finally {
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "querySingleChatSessionByTempSessionKey" + " : mDb is null");
				return null;
			} else if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "querySingleChatSessionByTempSessionKey" + " : mDb is not open");
				return null;
			}
		}

		Cursor mCursor = null;
		// Both keys are numeric and joined unquoted. A session must match the user key and the
		// temporary key together.
		mCursor = mDb.query(true, "chatting_session_table", new String[] { "*"},
				"chatting_session_userkey" + "=" + userKey + " and " + "chatting_session_single_temp_key" +"=" + singleTempSessionKey,
				null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public synchronized boolean updateVVMLogToDownloaded(int vvmLogID, int downloadStatus) {
		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "updateVVMLogToDownloaded : could not create or open the database");
		} finally {
			if(mDb!=null){
				if(mDb.isOpen()){
					ContentValues args = new ContentValues();
					DebugLogger.LogUtil.debug("SqliteDbAdapter", "updateVVMLogToDownloaded:" + vvmLogID); //$NON-NLS-1$

					args.put("downloaded", downloadStatus);
					// Stays -1 if update throws, so a failed statement also returns false.
					int index = -1;
					try {
						// Rows already in the LOG_LOCALDOWNLOADED state are never changed. A call
						// on such a row matches nothing and returns false, as does an unknown uid.
						index = mDb.update("logs", args, "uid" + "=" + vvmLogID + " AND "+"downloaded"+"!=" + LogDisplayEnums.DownloadLogState.LOG_LOCALDOWNLOADED.ordinal(), null);
					} catch(Exception e) {
						e.printStackTrace();
					}
					return index>0;
				}else{
					DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "updateVVMLogToDownloaded" + " : mDb is not open");
					return false;
				}
			}else{
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "updateVVMLogToDownloaded" + " : mDb is null");
				return false;
			}
		}
	}

	/**
	 * This method is used to create a row for a user in the presence section (e.g. groups) including additional information like names and contact information.
	 */
	public synchronized boolean createLoginUserPresenceWithDetails(int memberKey, String groupName, int groupKey, String userIdName, String firstName, String todayUserMessage, String desktopPhone1, String positionName) {
		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword);
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "createLoginUserPresence : could not create or open the database");
		} finally {
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "createLoginUserPresence" + " : mDb is null");
				return false;
			} else if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "createLoginUserPresence" + " : mDb is not open");
				return false;
			}
		}

		// Every argument except positionName is stored even when null. A null positionName leaves
		// the column out, so the table default applies instead.
		ContentValues initialValues = new ContentValues();
		initialValues.put("member_key", memberKey);
		initialValues.put("group_name", groupName);
		initialValues.put("group_key", groupKey);
		initialValues.put(USER_ID2, userIdName);
		initialValues.put("first_name", firstName);
		initialValues.put("today_user_message", todayUserMessage);
		initialValues.put("desktop_phone1", desktopPhone1);
		if (positionName != null) {
			initialValues.put("position_name", positionName);
		}
		return mDb.insert("login_user_presence", null, initialValues) > 0;
	}

	/**
	 * Returns all presence groups except the one with key -1: the group with key 0 first,
	 * then the others ordered by name.
	 */
	public synchronized Cursor fetchAllPresenceGroupsExceptMyProfile() {
		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "fetchAllPresenceGroupsExceptMyProfile : could not create or open the database");
		} finally {
			if(mDb!=null){
				if (mDb.isOpen()){
					return mDb.query("presence_group", new String[] {
							"*"
							},
							"group_key" + "!='-1'" , null, null, null,
							"(CASE WHEN group_key='0' THEN '1' ELSE '2' END), group_name ASC");
				}else{
					DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "fetchAllPresenceGroupsExceptMyProfile" + " : mDb is not open");
					return null;
				}
			}else{
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "fetchAllPresenceGroupsExceptMyProfile" + " : mDb is null");
				return null;
			}
		}

	}

	/**
	 * Returns the shared member with the given row id.
	 * 
	 * @return cursor moved to the first row, or null if the database is not available
	 */
	public synchronized Cursor fetchSharedMemberById(long rowId) throws SQLException {

		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword);
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "fetchSharedMember : could not create or open the database");
		} finally {
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "fetchSharedMember" + " : mDb is null");
				return null;
			} else if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "fetchSharedMember" + " : mDb is not open");
				return null;
			}
		}

		Cursor mCursor = null;
		mCursor = mDb.query(true, "shared_members", new String[] { "*" },
				ID_COLUMN + "=" + rowId, null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public synchronized boolean updateVVMLogToNotDownload() {
		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "updateVVMLogToNotDownload : could not create or open the database");
		} finally {
			if(mDb!=null){
				if(mDb.isOpen()){
					ContentValues args = new ContentValues();

					// Sets every VVM log to LOG_LOCALDOWNLOADED. After this,
					// updateVVMLogToDownloaded matches none of those rows until the state changes
					// again.
					args.put("downloaded", LogDisplayEnums.DownloadLogState.LOG_LOCALDOWNLOADED.ordinal());
					int index = -1;
					try {
						// Affects all rows whose service_type is the LOG_VVM ordinal, regardless
						// of user. It returns false when there are none.
						index = mDb.update("logs", args, "service_type" + "=" + Types.LogType.LOG_VVM.ordinal(), null);
					} catch(Exception e) {
						e.printStackTrace();
					}
					return index>0;
				}else{
					DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "updateVVMLogToNotDownload" + " : mDb is not open");
					return false;
				}
			}else{
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "updateVVMLogToNotDownload" + " : mDb is null");
				return false;
			}
		}
	}

	/**
	 * Returns the new row id, or -1 when the database is unavailable or the insert fails.
	 */
	public synchronized long createLogs(int logType, int iconType,  String dateInf,  String timeInf,  String numberInf,  int peerSetKey,  String userColineNo,  String compInf,  String dateTime,  String contents,  int uniqueID,  int read,  int downloaded,  String callDuration,  String callEndTime,  int callerType,  int orderby,  int ownerOfTab,  int readConfirm,  String usedColinePort, int extType, int intType, int dispSecond, int absReason) {
		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword);
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "createLogs : could not create or open the database");
		} finally {
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "createLogs" + " : mDb is null");
				return -1;
			} else if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "createLogs" + " : mDb is not open");
				return -1;
			}
		}

		// Parameter order does not follow column order. ownerOfTab is stored as user_key, and
		// compInf as first_name.
		ContentValues init = new ContentValues();
		init.put("user_key", ownerOfTab);
		// logType is written to service_type, which updateVVMLogToNotDownload compares against
		// Types.LogType ordinals.
		init.put("service_type", logType);
		init.put("icon_type", iconType);
		init.put("dateinf", dateInf);
		init.put("timeinf", timeInf);
		init.put("numberinf", numberInf);
		init.put("peer_key", peerSetKey);
		init.put("used_colineno", userColineNo);
		init.put("first_name", compInf);
		init.put("datetime", dateTime);
		init.put("contents", contents);
		init.put("uid", uniqueID);
		init.put("read", read);
		init.put("downloaded", downloaded);
		init.put("duration", callDuration);
		init.put("end_time", callEndTime);
		init.put("caller_type", callerType);
		init.put("orderby", orderby);
		init.put("read_confirm", readConfirm);
		init.put("used_colineport", usedColinePort);
		init.put("ext_type", extType);
		init.put(INT_TYPE_COLUMN, intType);
		init.put(DISPLAY_SEC_COLUMN, dispSecond);
		init.put("absence_reason", absReason);
		return mDb.insert("logs", null, init);
	}
}
