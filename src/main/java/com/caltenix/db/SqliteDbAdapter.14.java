package com.caltenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import account.CommonPrefs;
import com.caltenix.debug.DebugLogger.LogUtil;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import presence.LogDisplayEnums;
import presence.Types;

/**
 * Helper over an SQLCipher-encrypted database. Every public method opens the database with
 * databasePassword and is synchronized on this instance, so calls through one adapter run one at a
 * time.
 */
public class SqliteDbAdapter extends SQLiteOpenHelper {

	/*---------- Table Colum definitions -----------*/

	public static final String LOGIN_ACCOUNT_B = "login_account_b";
	public static final String ACCOUNT_PWD = "account_pwd";
	public static final String USER_ID2 = "user_id";
	public static final String TIMEZONE_REGION2 = "timezone_region";
	public static final String ID_COLUMN6 = "_id";
	
	
	public static final String COL_EXT_TYPE = "ext_type";
	public static final String COL_USED_COLINEPORT = "used_colineport";
	public static final String COL_FEATURES = "features";
	public static final String COL_HOME_TELEPHONE_DGT = "home_telephone_dgt";
	public static final String COL_EMAIL_ADDRESS1 = "email_address1";
	public static final String COL_ID = "_id";
	public static final String COL_SPDNUM = "spdnum";
		
	public static final String LDAP_SEARCH_RESULT_B = "ldap_search_result_b";

	public static final String DISPLAY_SEC = "display_sec";
	
	public static final String CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER = "chatting_session_firstvisible_action_number";
	public static final String CHATTING_ACTION_KEY = "chatting_action_key";
	public static final String PRIORITY_KEY = "priority_key";
	public static final String CHATTING_SESSION_HAS_NEW_ACTION = "chatting_session_has_new_action";
	public static final String CHATTING_SESSION_SINGLE_TEMP_KEY = "chatting_session_single_temp_key";
	public static final String MAC_ADDRESS = "mac_address";

	/**
	 * Shared by all instances and read on every open. It is volatile so a value set on one thread
	 * is seen by the next open on any other thread.
	 */
	private static volatile String databasePassword;
	
	/**
	 * Fetch all the logs of the current user.
	 * 
	 * @param context
	 * @return Cursor
	 */
	public synchronized Cursor fetchAllLogs(Context context) {

		SQLiteDatabase mDb = null;

		try {
			mDb = getWritableDatabase(databasePassword);
			mDb = getWritableDatabase(databasePassword);
		} catch (net.sqlcipher.database.SQLiteException sqlEx) {
			sqlEx.printStackTrace();
			LogUtil.error("SqliteDbAdapter",
					"@fetchAllLogs : could not create or open the database");

		} finally {

			// These checks return from the finally block, so a failed open ends in a null result
			// instead of an exception. Callers must handle null.
			if (mDb == null) {

				LogUtil.error("SqliteDbAdapter", "@fetchAllLogs : mDb is null");
				return null;

			} else if (!mDb.isOpen()) {

				LogUtil.error("SqliteDbAdapter", "@fetchAllLogs : mDb is not open");
				return null;

			}

		}

		// The inline numbers are the column positions callers read by index. Adding, removing or
		// reordering an entry shifts every later index. Rows are limited to the current user's key
		// and come oldest first by datetime.
		Cursor cursor = mDb
				.query("logs",
						new String[] { COL_ID, // 0
								"service_type", // 1
								"icon_type", // 2
								"dateinf", // 3
								"timeinf", // 4
								"numberinf", // 5
								"peer_key", // 6
								"used_colineno", // 7
								"first_name", // 8
								"datetime", // 9
								"contents", // 10
								"uid", // 11
								"read", // 12
								"downloaded", // 13
								"duration", // 14
								"end_time", // 15
								"caller_type", // 16
								"read_confirm", // 17
								"used_colineport", // 18
								"ext_type", // 19
								"int_type", // 20
								"display_sec", // 21
								"absence_reason" // 22
						},

						"user_key="
								+ CommonPrefs.getUserKey(context),
						null,
						null,
						null,
						"datetime ASC");
				

		if (cursor != null) {
			
			// The cursor is left on its first row. On an empty result moveToFirst returns false
			// and getCount() is 0, so callers must check before reading.
			cursor.moveToFirst();
			
		}

		return cursor;

	}

	/**
	 * get Sms logs from database
	 * 
	 * @param context
	 * @return Cursor
	 * @throws SQLException
	 */

	public synchronized Cursor fetchSmsLogs(Context context) throws SQLException {

		SQLiteDatabase mDb = null;

		try {
			mDb = getWritableDatabase(databasePassword);
			mDb = getWritableDatabase(databasePassword);
		} catch (net.sqlcipher.database.SQLiteException sqlEx) {
			sqlEx.printStackTrace();
			LogUtil.error("SqliteDbAdapter",
					"@fetchSMSLogs : could not create or open the database");

		} finally {

			if (mDb == null) {

				LogUtil.error("SqliteDbAdapter", "@fetchSMSLogs : mDb is null");
				return null;

			} else if (!mDb.isOpen()) {

				LogUtil.error("SqliteDbAdapter", "@fetchSMSLogs : mDb is not open");
				return null;

			}

		}

		// This is a distinct query over the same 23 columns as fetchAllLogs. It keeps only SMS
		// sent or received rows and sorts by the orderby column, then newest datetime first.
		Cursor mCursor = mDb
				.query(true,
						"logs",
						new String[] { COL_ID, // 0
								"service_type", // 1
								"icon_type", // 2
								"dateinf", // 3
								"timeinf", // 4
								"numberinf", // 5
								"peer_key", // 6
								"used_colineno", // 7
								"first_name", // 8
								"datetime", // 9
								"contents", // 10
								"uid", // 11
								"read", // 12
								"downloaded", // 13
								"duration", // 14
								"end_time", // 15
								"caller_type", // 16
								"read_confirm", // 17
								"used_colineport", // 18
								"ext_type", // 19
								"int_type", // 20
								"display_sec", // 21
								"absence_reason" // 22
						},
						CommonPrefs.getUserKey(context)
								+ "=user_key"
								+ " AND ("
								+ "service_type"
								+ "="
								+ LogDisplayEnums.LogType.LOG_SMSSEND.ordinal()
								+ " or "
								+ "service_type"
								+ "="
								+ LogDisplayEnums.LogType.LOG_SMSRECEIVE.ordinal()

								+ ")", null, null, null, "orderby ASC,"
								+ "datetime" + " DESC", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}


	/**
	 * Query shared members
	 * 
	 * @param userKey
	 * @return Cursor
	 */
	public synchronized Cursor querySharedMembers(int[] userKey) {

		SQLiteDatabase mDb = null;

		try {
			mDb = getWritableDatabase(databasePassword);
			mDb = getWritableDatabase(databasePassword);
		} catch (net.sqlcipher.database.SQLiteException sqlEx) {
			sqlEx.printStackTrace();
			LogUtil.error("SqliteDbAdapter",
					"@querySharedMembers : could not create or open the database");

		} finally {

			if (mDb == null) {

				LogUtil.error("SqliteDbAdapter", "@querySharedMembers : mDb is null");
				return null;

			} else if (!mDb.isOpen()) {

				LogUtil.error("SqliteDbAdapter", "@querySharedMembers : mDb is not open");
				return null;

			}

		}

		// The loop builds an OR list of user keys. For example, {3, 7} gives "user_key=3 OR
		// user_key=7". An empty array leaves the selection empty, which the query treats as having
		// no WHERE clause.
		StringBuffer whereStat = new StringBuffer();

		for (int i = 0; i < userKey.length; i++) {
			String fragment = ("user_key=" + userKey[i]);
			// " OR " goes before every key except the first, so the clause never starts or ends
			// with an operator.
			if (i != 0) {
				fragment = " OR " + fragment;
			}

			whereStat.append(fragment);

		}

		Cursor cursorQuerySharedMembersMSG = mDb
				.query(true,
						"shared_members",
						new String[] { "*" },
						whereStat.toString(),
						null,
						null,
						null,
						null,
						null);


		if (cursorQuerySharedMembersMSG != null) {
			cursorQuerySharedMembersMSG.moveToFirst();
		}

		return cursorQuerySharedMembersMSG;
	}



	/**
	 * Update read confirm
	 * 
	 * @param id
	 * @return boolean
	 */
	public synchronized boolean updateReadConfirm(int id) {

		SQLiteDatabase mDb = null;

		try {
			mDb = getWritableDatabase(databasePassword);
		} catch (net.sqlcipher.database.SQLiteException sqlEx) {
			sqlEx.printStackTrace();
			LogUtil.error("SqliteDbAdapter",
					"@updateReadConfirm : could not create or open the database");

		} finally {

			if (mDb == null) {

				LogUtil.error("SqliteDbAdapter", "@updateReadConfirm : mDb is null");
				return false;

			} else if (!mDb.isOpen()) {

				LogUtil.error("SqliteDbAdapter", "@updateReadConfirm : mDb is not open");
				return false;

			}
		}

		boolean bResult = false;

		ContentValues initialValues = new ContentValues();
		initialValues.put("read_confirm", 1); // set read confirmed
		try {
			// This returns true only if at least one row with that _id changed. An unknown id
			// gives false, and so does any exception from the update.
			bResult = mDb.update("logs", initialValues, "_id" + "=" + id,
					null) > 0;
			return bResult;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Create a ldap search result.
	 * 
	 * @param firstName
	 * @param mobileNumber
	 * @param officeNumber
	 * @param emailAddress1
	 * @param companyName
	 * @param departmentName
	 * @param messageType
	 * @return boolean
	 */
	public synchronized boolean createLdapSearchResult(String firstName,
			String mobileNumber, String officeNumber, String emailAddress1,
			String companyName, String departmentName, int messageType) {

		SQLiteDatabase mDb = null;

		try {
			mDb = getWritableDatabase(databasePassword);
			mDb = getWritableDatabase(databasePassword);
		} catch (net.sqlcipher.database.SQLiteException sqlEx) {
			sqlEx.printStackTrace();
			LogUtil.error("SqliteDbAdapter",
					"@createLDAPSearchResult : could not create or open the database");

		} finally {

			if (mDb == null) {

				LogUtil.error("SqliteDbAdapter", "@createLDAPSearchResult : mDb is null");
				return false;

			} else if (!mDb.isOpen()) {

				LogUtil.error("SqliteDbAdapter", "@createLDAPSearchResult : mDb is not open");
				return false;

			}

		}

		// Column names here differ from the parameter names. For example, companyName is stored in
		// office_name and messageType in search_from.
		ContentValues initialValues = new ContentValues();
		initialValues.put("first_name", firstName);
		initialValues.put("cellular_phone", mobileNumber);
		initialValues.put("office_telephone", officeNumber);
		initialValues.put("email_address1", emailAddress1);
		initialValues.put("office_name", companyName);

		initialValues.put("office_department", departmentName);
		initialValues.put("search_from", messageType);
		// insert returns the new row id, or -1 on failure, so only a positive id counts as
		// success.
		return mDb.insert("ldap_search_result", null, initialValues) > 0L;


	}

	/**
	 * get all organization entries from the database
	 * 
	 * @return Cursor
	 * @throws SQLException
	 */

	public synchronized Cursor fetchAllOrganization() throws SQLException {

		SQLiteDatabase mDb = null;

		try {
			mDb = getWritableDatabase(databasePassword);
			mDb = getWritableDatabase(databasePassword);
		} catch (net.sqlcipher.database.SQLiteException sqlEx) {
			sqlEx.printStackTrace();
			LogUtil.error("SqliteDbAdapter",
					"@fetchAllOrganization : could not create or open the database");

		} finally {

			if (mDb == null) {

				LogUtil.error("SqliteDbAdapter", "@fetchAllOrganization : mDb is null");
				return null;

			} else if (!mDb.isOpen()) {

				LogUtil.error("SqliteDbAdapter", "@fetchAllOrganization : mDb is not open");
				return null;

			}

		}

		// This is a distinct query over every column with no filter or order, so row order is
		// whatever the database returns.
		Cursor mCursor = mDb.query(true, "organization",
				new String[] { "*" }, null, null, null, null, null, null);

		if (mCursor != null) {

			mCursor.moveToFirst();

		}
		return mCursor;

	}

	/**
	 * get SmsLogs ASC from the database
	 * 
	 * @param context
	 * @return Cursor
	 * @throws SQLException
	 */

	public synchronized Cursor fetchSmsLogsAsc(Context context) throws SQLException {

		SQLiteDatabase mDb = null;

		try {
			mDb = getWritableDatabase(databasePassword);
			mDb = getWritableDatabase(databasePassword);
		} catch (net.sqlcipher.database.SQLiteException sqlEx) {
			sqlEx.printStackTrace();
			LogUtil.error("SqliteDbAdapter",
					"@fetchSMSLogsASC : could not create or open the database");

		} finally {

			if (mDb == null) {

				LogUtil.error("SqliteDbAdapter", "@fetchSMSLogsASC : mDb is null");
				return null;

			} else if (!mDb.isOpen()) {

				LogUtil.error("SqliteDbAdapter", "@fetchSMSLogsASC : mDb is not open");
				return null;

			}

		}

		// The filter is the same as in fetchSmsLogs, but rows are ordered by _id ascending, which
		// is their insertion order.
		Cursor mCursor = mDb
				.query(true,
						"logs",
						new String[] { COL_ID, // 0
								"service_type", // 1
								"icon_type", // 2
								"dateinf", // 3
								"timeinf", // 4
								"numberinf", // 5
								"peer_key", // 6
								"used_colineno", // 7
								"first_name", // 8
								"datetime", // 9
								"contents", // 10
								"uid", // 11
								"read", // 12
								"downloaded", // 13
								"duration", // 14
								"end_time", // 15
								"caller_type", // 16
								"read_confirm", // 17
								"used_colineport", // 18
								"ext_type", // 19
								"int_type", // 20
								"display_sec", // 21
								"absence_reason" // 22
						},

						CommonPrefs.getUserKey(context)
								+ "=user_key"
								+ " AND ("
								+ "service_type"
								+ "="
								+ LogDisplayEnums.LogType.LOG_SMSSEND.ordinal()
								+ " or "
								+ "service_type"
								+ "="
								+ LogDisplayEnums.LogType.LOG_SMSRECEIVE.ordinal()

								+ ")", null, null, null, "_id ASC", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}


	/**
	 * Query shared speed groups
	 * 
	 * @param type
	 * @return Cursor
	 */
	public synchronized Cursor querySharedSpeedGroups(String type) {

		SQLiteDatabase mDb = null;

		try {

			mDb = getWritableDatabase(databasePassword);
			mDb = getWritableDatabase(databasePassword);
		} catch (net.sqlcipher.database.SQLiteException sqlEx) {
			sqlEx.printStackTrace();
			LogUtil.error("SqliteDbAdapter",
					"@querySharedSpeedGroups : could not create or open the database");

		} finally {

			if (mDb == null) {

				LogUtil.error("SqliteDbAdapter", "@querySharedSpeedGroups : mDb is null");
				return null;

			} else if (!mDb.isOpen()) {

				LogUtil.error("SqliteDbAdapter", "@querySharedSpeedGroups : mDb is not open");
				return null;

			}

		}

		// the type is bound as an argument instead of being pasted into the SQL
		Cursor cursorQuerySharedSpeedGroups = mDb.query(
				"shared_group",
				new String[] { "*" }, "type=?",
				new String[] { String.valueOf(type) },
				null, null, null);

		// Unlike the other queries, this cursor is not moved to its first row. Callers must move
		// it before reading.
		return cursorQuerySharedSpeedGroups;
	}


	

	
	/**
	 * Mark the voice mail log with the given uid as downloaded, unless it
	 * was already downloaded locally.
	 * 
	 * @param uid
	 * @return boolean
	 */
	public synchronized boolean updateVvmLogToDownloaded(int uid) {

		SQLiteDatabase mDb = null;

		try {

			mDb = getWritableDatabase(databasePassword);
		} catch (net.sqlcipher.database.SQLiteException sqlEx) {
			sqlEx.printStackTrace();
			LogUtil.error("SqliteDbAdapter",
					"@updateVVMLogToDownloaded : could not create or open the database");

		} finally {

			if (mDb == null) {

				LogUtil.error("SqliteDbAdapter", "@updateVVMLogToDownloaded : mDb is null");
				return false;

			} else if (!mDb.isOpen()) {

				LogUtil.error("SqliteDbAdapter", "@updateVVMLogToDownloaded : mDb is not open");
				return false;

			}
		}

		boolean bResult = false;

		ContentValues initialValues = new ContentValues();
		LogUtil.debug("SqliteDbAdapter", "updateVVMLogToDownloaded:" + uid);

		// Download states are stored as DownloadLogState ordinals, so the enum order is part of
		// the stored format.
		initialValues.put("downloaded",
				Types.DownloadLogState.LOG_DOWNLOADED.ordinal());
		try {
			// logs already downloaded locally keep their state
			bResult = mDb
					.update("logs",
							initialValues,
							"uid"
									+ "="
									+ uid
									+ " AND "
									+ "downloaded"
									+ "!="
									+ Types.DownloadLogState.LOG_LOCALDOWNLOADED
											.ordinal(), null) > 0;
			// This returns false both when no log has that uid and when the matching log is
			// already in the locally downloaded state.
			return bResult;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	

	

	

}
