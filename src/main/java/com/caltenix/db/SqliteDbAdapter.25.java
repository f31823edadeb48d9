package com.caltenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import account.CommonPrefs;
import com.caltenix.debug.DebugLogger;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;
import presence.LogDisplayEnums;

/**
 * Encrypted SQLCipher helper. Every method opens the database with the shared static password, and
 * the methods are synchronized, so calls on one instance run one at a time.
 */
public class SqliteDbAdapter extends SQLiteOpenHelper {

	/**
	 * Read on every open. It is volatile so that a value set on one thread is seen by the next
	 * open on any other thread.
	 */
	private static volatile String databasePassword;

	public static final String OFFICE_TELEPHONE = "office_telephone";

	public static final String LOGIN_ACCOUNT_B = "login_account_b";

	public static final String DISPLAY_SEC = "display_sec";

	public static final String CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER = "chatting_session_firstvisible_action_number";

	public static final String USER_ID2 = "user_id";

	public static final String LDAP_SEARCH_RESULT_B = "ldap_search_result_b";

	public static final String CHATTING_ACTION_KEY = "chatting_action_key";

	public static final String TIMEZONE_REGION2 = "timezone_region";

	public static final String PRIORITY_KEY = "priority_key";

	public static final String CELLULAR_PHONE = "cellular_phone";

	public static final String ID_COLUMN7 = "_id";

	public static final String DOMAIN = "domain";

	public static final String FEATURES = "features";

	public static final String OFFICE_TELEPHONE_COLUMN = "office_telephone";

	public static final String CONTACT_ID = "contact_id";

	public static final String MAC_ADDRESS = "mac_address";

	public static final String RAW_CONTACT_ID = "raw_contact_id";

	/**
	 * insert a shared member data
	 * 
	 * @param contentValues
	 *            raw data to insert
	 * 
	 * @return -1 if the insert failed otherwise the rowId
	 */
	public synchronized long insertSharedMember(ContentValues contentValues) {
		// Opening follows the same pattern everywhere. A SQLiteException is logged and leaves mDb
		// null. Any other Throwable ends the call at once with -1. Both cases end up returning -1
		// without throwing.
		SQLiteDatabase mDb = null;
		try {
			try {
				mDb = getWritableDatabase(databasePassword);
			} catch (SQLiteException localSQLiteException1) {
				localSQLiteException1.printStackTrace();
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@insertSharedMember : could not create or open the database");
			}
		} catch (Throwable localThrowable) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@insertSharedMember : mDb is null");
			return -1;
		}

		if (mDb == null) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@insertSharedMember : mDb is null");
			return -1;
		}

		if (!mDb.isOpen()) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@insertSharedMember : mDb is not open");
			return -1;
		}

		// Returns -1 when the insert fails, otherwise the new row id.
		return mDb.insert("shared_members", null, contentValues);
	}

	/**
	 * A state of -1 leaves that column unchanged. Returns true only if a row for memberKey already
	 * exists; no row is inserted here.
	 */
	public synchronized boolean updateLoginUserPresence(int memberKey, int phoneState, int videoState) {
		SQLiteDatabase mDb = null;
		try {
			try {
				mDb = getWritableDatabase(databasePassword);
			} catch (SQLiteException e) {
				e.printStackTrace();
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : could not create or open the database");
			}
		} catch (Throwable localThrowable) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : mDb is null");
			return false;
		}

		if (mDb == null) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : mDb is null");
			return false;
		}

		if (!mDb.isOpen()) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : mDb is not open");
			return false;
		}
		boolean update = false;

		ContentValues contentValues = new ContentValues();
		// Writing member_key back with its own value keeps the values non-empty. This lets the
		// update still run, and report whether the row exists, when both states are -1.
		contentValues.put("member_key", memberKey);
		if (phoneState != -1) {
			contentValues.put("phone_status", phoneState);
		}
		if (videoState != -1) {
			contentValues.put("video_status", videoState);
		}
		try {
			// memberKey is an int, so concatenating it needs no quoting.
			update = mDb.update("login_user_presence", contentValues, "member_key=" + memberKey, null) > 0;
		} catch (Exception localException) {
			localException.printStackTrace();
			return false;
		}
		return update;

	}

	public synchronized boolean deleteAllPresenceGroups() {
		SQLiteDatabase mDb = null;

		try {
			try {
				mDb = getWritableDatabase(databasePassword);
				mDb = getWritableDatabase(databasePassword);
			} catch (SQLiteException localSQLiteException1) {
				localSQLiteException1.printStackTrace();
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@deleteAllPresenceGroups : could not create or open the database");
			}
		} finally {
			// a failure is swallowed unless an open database is at hand
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@deleteAllPresenceGroups : mDb is null");
				return false;
			} else if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@deleteAllPresenceGroups : mDb is not open");
				return false;
			}
		}
		// Also returns false when the table was already empty, since zero rows were deleted.
		return mDb.delete("presence_group", null, null) > 0;
	}

	/**
	 * Return a Cursor over the list of all logs for user matching the service
	 * type and read confirm parameters
	 * 
	 * @param missed
	 *            the service type to fetch
	 * @param readConfirm
	 *            the read confirm value to fetch
	 * @return Cursor over the matching logs, or null if the database is not
	 *         available
	 */
	public synchronized Cursor fetchLogsByReadConfirmAndMissedCall(Context context, int missed, int readConfirm) throws SQLException {
		SQLiteDatabase mDb = null;

		try {
			try {
				mDb = getWritableDatabase(databasePassword);
				mDb = getWritableDatabase(databasePassword);
			} catch (SQLiteException localSQLiteException1) {
				localSQLiteException1.printStackTrace();
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@fetchLogsByReadConfirmAndMissedCall : could not create or open the database");
			}
		} finally {
			// a failure is swallowed unless an open database is at hand
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchLogsByReadConfirmAndMissedCall : mDb is null");
				return null;
			} else if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchLogsByReadConfirmAndMissedCall : mDb is not open");
				return null;
			}
		}
		// The caller owns the returned cursor and must close it. Only the logged-in user's rows
		// match, ordered newest first by _id.
		Cursor mCursor = mDb.query(true, "logs", new String[] { "_id",

		// log
				"service_type", "icon_type", "dateinf", "timeinf", "numberinf", "peer_key",
						"used_colineno", "first_name", "datetime", "contents", "uid", "read",
						"downloaded",

						// call log extra info
						"duration", "end_time", "caller_type", "read_confirm", "used_colineport", "ext_type",
						"int_type", DISPLAY_SEC,

						"absence_reason" },
				CommonPrefs.getUserKey(context) + "=user_key AND (service_type=" + missed + " AND read_confirm=" + readConfirm + ")",
				null, null, null, "_id DESC", null);

		// Positioned on the first row so the caller can read at once. On an empty result
		// moveToFirst fails, but the cursor is still returned, so check getCount.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * A group key of 0 ungroups the member. Any other key copies that group's current name into
	 * the member row. Returns false if the group does not exist, the member row does not exist, or
	 * the update throws.
	 */
	public synchronized boolean movePresenceMemToGroup(int presenceMemKey, int presenceGroupKey) {
		SQLiteDatabase mDb = null;
		try {
			try {
				mDb = getWritableDatabase(databasePassword);
			} catch (SQLiteException localSQLiteException) {
				localSQLiteException.printStackTrace();
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@movePresenceMemToGroup : could not create or open the database");
			}
		} catch (Throwable localThrowable) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@movePresenceMemToGroup : mDb is null");
			return false;
		}

		if (mDb == null) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@movePresenceMemToGroup : mDb is null");
			return false;
		}

		if (!mDb.isOpen()) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@movePresenceMemToGroup : mDb is not open");
			return false;
		}
		if (presenceGroupKey == 0) {

			ContentValues initialValues2 = new ContentValues();
			// Ungrouping clears both the name and the key. Otherwise a stale name would remain
			// beside key 0.
			initialValues2.put("group_name", (String) null);
			initialValues2.put("group_key", 0);

			boolean update = false;
			try {
				update = mDb.update("presence_members", initialValues2,
						"member_key=" + presenceMemKey, null) > 0;
			} catch (Exception localException) {
				localException.printStackTrace();
				return false;
			}
			return update;
		}
		// Look up the group name first, because presence_members stores the name next to the key.
		Cursor cursor = mDb.query(true, "presence_group", new String[] { "*" }, "group_key="
				+ presenceGroupKey, null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			int count = cursor.getCount();
			if (count > 0) {
				int index = cursor.getColumnIndex("group_name");
				if (index >= 0) {
					// Close before updating so the cursor is released on this path. Every other
					// path closes it too, except when the query itself returns null.
					String name = cursor.getString(index);
					cursor.close();

					ContentValues initialValues = new ContentValues();
					initialValues.put("group_name", name);
					initialValues.put("group_key", presenceGroupKey);
					boolean result = false;
					try {
						result = mDb.update("presence_members", initialValues, "member_key=" + presenceMemKey, null) > 0;
					} catch (Exception localException) {
						localException.printStackTrace();
						return false;
					}
					return result;
				}
				cursor.close();
				return false;
			}
			cursor.close();
			return false;
		}
		return false;
	}

	/**
	 * Like updateLoginUserPresence, but also handles im_status. Any state of -1 is left unchanged,
	 * and member_key keeps the values non-empty.
	 */
	public synchronized boolean updateLoginUserAllStatus(int memberKey, int imState, int phoneState, int videoState) {
		SQLiteDatabase mDb = null;
		try {
			try {
				mDb = getWritableDatabase(databasePassword);
			} catch (SQLiteException e) {
				e.printStackTrace();
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : could not create or open the database");
			}
		} catch (Throwable localThrowable) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : mDb is null");
			return false;
		}

		if (mDb == null) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : mDb is null");
			return false;
		}

		if (!mDb.isOpen()) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : mDb is not open");
			return false;
		}
		boolean update = false;

		ContentValues contentValues = new ContentValues();
		contentValues.put("member_key", memberKey);

		if (imState != -1) {
			contentValues.put("im_status", imState);
		}

		if (phoneState != -1) {
			contentValues.put("phone_status", phoneState);
		}

		if (videoState != -1) {
			contentValues.put("video_status", videoState);
		}

		try {
			update = mDb.update("login_user_presence", contentValues, "member_key=" + memberKey, null) > 0;
		} catch (Exception localException) {
			localException.printStackTrace();
			return false;
		}
		return update;

	}

	public synchronized boolean deleteAllPresenceMembers() {

		SQLiteDatabase mDb = null;

		try {
			try {
				mDb = getWritableDatabase(databasePassword);
				mDb = getWritableDatabase(databasePassword);
			} catch (SQLiteException localSQLiteException1) {
				localSQLiteException1.printStackTrace();
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@deleteAllPresenceMembers : could not create or open the database");
			}
		} finally {
			// a failure is swallowed unless an open database is at hand
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@deleteAllPresenceMembers : mDb is null");
				return false;
			} else if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@deleteAllPresenceMembers : mDb is not open");
				return false;
			}
		}
		// Returns false when nothing was deleted, including when the table was already empty.
		return mDb.delete("presence_members", null, null) > 0;
	}

	/**
	 * Return a Cursor over the list of logs matching either service type
	 * 
	 * @param serviceTypeA
	 *            the first service type to fetch
	 * @param serviceTypeB
	 *            the second service type to fetch
	 * @return Cursor over the matching logs, or null if the database is not
	 *         available
	 */
	public synchronized Cursor fetchLogsByType(Context context, int serviceTypeA, int serviceTypeB) throws SQLException {

		SQLiteDatabase mDb = null;
		try {
			try {
				mDb = getWritableDatabase(databasePassword);
				mDb = getWritableDatabase(databasePassword);
			} catch (SQLiteException localSQLiteException1) {
				localSQLiteException1.printStackTrace();
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchLogsByType : could not create or open the database");
			}
		} finally {
			// a failure is swallowed unless an open database is at hand
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchLogsByType : mDb is null");
				return null;
			} else if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchLogsByType : mDb is not open");
				return null;
			}
		}
		// The rows must belong to the current user and have either service type. Passing the same
		// type twice matches just that one type.
		Cursor mCursor = mDb.query(true, "logs", new String[] { "_id",

		// log
				"service_type", "icon_type", "dateinf", "timeinf", "numberinf", "peer_key",
						"used_colineno", "first_name", "datetime", "contents", "uid", "read",
						"downloaded",

						// call log extra info
						"duration", "end_time", "caller_type", "read_confirm", "used_colineport", "ext_type",
						"int_type", DISPLAY_SEC,

						"absence_reason" },
				CommonPrefs.getUserKey(context) + "=user_key AND (service_type=" + serviceTypeA + " OR service_type=" + serviceTypeB + ")",
				null, null, null, "_id DESC", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Return a Cursor over the admin message logs of the user with the given
	 * date and time, newest first
	 * 
	 * @return Cursor over the matching logs, or null if the database is not
	 *         available
	 */
	public synchronized Cursor queryAdminMessageLogsByDateAndTime(Context context, String dateInf, String timeInf) throws SQLException {

		SQLiteDatabase mDb = null;
		try {
			try {
				mDb = getWritableDatabase(databasePassword);
			} catch (SQLiteException localSQLiteException1) {
				localSQLiteException1.printStackTrace();
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@queryAdminMessageLogsByDateAndTime : could not create or open the database");
			}
		} catch (Throwable localThrowable) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@queryAdminMessageLogsByDateAndTime : mDb is null");
			return null;
		}

		if (mDb == null) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@queryAdminMessageLogsByDateAndTime : mDb is null");
			return null;
		}

		if (!mDb.isOpen()) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@queryAdminMessageLogsByDateAndTime : mDb is not open");
			return null;
		}

		// Unlike the other log queries, this column list has no end_time or caller_type. Callers
		// get -1 from getColumnIndex for those columns.
		Cursor mCursor = mDb.query(true, "logs", new String[] { "_id",

		// log
				"service_type", "icon_type", "dateinf", "timeinf", "numberinf", "peer_key",
						"used_colineno", "first_name", "datetime", "contents", "uid", "read",
						"downloaded",

						// call log extra info
						"duration", "read_confirm", "used_colineport", "ext_type", "int_type", DISPLAY_SEC,

						"absence_reason" },
				CommonPrefs.getUserKey(context) + "=user_key AND (service_type='" + LogDisplayEnums.LogType.LOG_ADMIN_MSG.ordinal()
						+ "' and dateinf=? and timeinf=?)", new String[] { dateInf, timeInf }, null, null,
				"_id DESC", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Overwrites every detail column of the row for memAccount. A null string argument stores
	 * NULL. Returns false if no such row exists.
	 */
	public synchronized boolean updateLoginUserDetails(int memAccount, String userGroup, int userGroupID, String userID, String firstName,
			String phone, String position) {
		SQLiteDatabase mDb = null;
		try {
			try {
				mDb = getWritableDatabase(databasePassword);
			} catch (SQLiteException localSQLiteException) {
				localSQLiteException.printStackTrace();
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : could not create or open the database");
			}
		} catch (Throwable localThrowable) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : mDb is null");
			return false;
		}

		if (mDb == null) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : mDb is null");
			return false;
		}

		if (!mDb.isOpen()) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : mDb is not open");
			return false;
		}
		boolean update = false;

		ContentValues contentValues = new ContentValues();

		contentValues.put("member_key", memAccount);
		contentValues.put("group_name", userGroup);
		contentValues.put("group_key", userGroupID);
		contentValues.put("user_id", userID);
		contentValues.put("first_name", firstName);
		contentValues.put("desktop_phone1", phone);
		contentValues.put("position_name", position);
		try {
			// Only an existing row is updated; nothing is inserted when the member is missing.
			update = mDb.update("login_user_presence", contentValues, "member_key=" + memAccount, null) > 0;
		} catch (Exception localException) {
			localException.printStackTrace();
			return false;
		}
		return update;
	}
}
