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
import presence.Types;

/*
 * Encrypted database helper that holds the application's records.
 * 
 * This class includes table column names and provides the add, edit,
 * fetch and delete methods for the record types.
 */
public class SqliteDbAdapter extends SQLiteOpenHelper {

	public static final String LDAP_SEARCH_RESULT_B = "ldap_search_result_b";	
	public static final String LOGIN_ACCOUNT_B = "login_account_b";



	// common_idx_column
	public static final String USER_ID2 = "user_id";    
	public static final String REGISTERED2 = "registered";  
	public static final String SUBSCRIBED2 = "subscribed";
	public static final String OFFICE_DEPARTMENT2 = "office_department";
	public static final String TIMEZONE_REGION2 = "timezone_region";
	public static final String DISPLAY_SEC = "display_sec";
	public static final String MAC_ADDRESS = "mac_address";
	
	/* For LDAP */
	public static final String _ID_COLUMN6 = "_id";
	public static final String searchFrom = "search_from";
	/**
	 * This is the same column name as USER_ID2, so both constants refer to one column.
	 */
	public static final String userIdKey = "user_id";
	public static final String departmentKey = "department_key";
	public static final String officialTitle = "official_title";
	public static final String officeName = "office_name";
	public static final String priorityKey = "priority_key";
	public static final String blocked = "blocked";

	// chatting
	public static final String CHATTING_ACTION_KEY = "chatting_action_key";
	public static final String CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER = "chatting_session_firstvisible_action_number";
	
	/**
	 * Static and volatile, so every instance opens with the same password and a value written on
	 * one thread is seen by the next open on another.
	 */
	private static volatile String databasePassword;

	
	
	/**
	 * Fetches LDAP member entries filtered by search_from.
	 * 
	 * @return Cursor over the matching LDAP members, or null if the database
	 *         is not available
	 */
	public synchronized Cursor fetchLdapMembers(int aDepartmentKey) throws SQLException
	{
		SQLiteDatabase mDb = null;
		// An open that throws is logged and leaves mDb null. The finally block then turns that
		// into the null result, so callers get null both when the open fails and when the database
		// is closed.
		try{
			mDb = this.getWritableDatabase(databasePassword);
		}catch(SQLiteException sle){
			sle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchLDAPMembers : could not create or open the database");
		}finally{	
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchLDAPMembers : mDb is null");
				return null;
			}
			if(!mDb.isOpen()){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchLDAPMembers : mDb is not open");
				return null;
			}
		}
		// The department key is written straight into the selection as a number, with no bound
		// arguments. Rows come back sorted by first_name.
		Cursor mCursor = mDb.query(true, "ldap_search_result", new String[] {
				"*" }, searchFrom + "=" + aDepartmentKey, null, null, null,
				"first_name ASC", null);
		if (mCursor != null) {
			// An empty result is still a non-null cursor. moveToFirst returns false, so callers
			// must check the row count before reading and must close the cursor.
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	

	/**
	 * Inserts a new LoginAccount row from the given values.
	 * 
	 * @param cv
	 *            the column values of the account
	 * @return rowId or -1 if failed
	 */
	public synchronized long insertLoginAccount(ContentValues cv)
	{
		SQLiteDatabase mDb = null;
		try{
			// As in the other methods, a failed or closed open returns -1, the same value insert
			// itself reports on error.
			mDb = this.getWritableDatabase(databasePassword);
		}catch(SQLiteException sle){
			sle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@insertLoginAccount : could not create or open the database");
		}finally{	
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@insertLoginAccount : mDb is null");
				return (long)-1;
			}
			if(!mDb.isOpen()){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@insertLoginAccount : mDb is not open");
				return (long)-1;
			}
		}
		// Returns -1 both when the open fails and when the insert fails, so callers cannot tell
		// the two apart.
		return mDb.insert("login_account", null, cv);
	}
	
	/**
	 * Updates login_account rows matching the given where clause.
	 * 
	 * @return number of updated rows, or -1 if the database is not available
	 */
	public synchronized long updateLoginAccount(ContentValues updateValues,
			String whereClause, String[] whereArgs){
		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		}catch(SQLiteException sle){
			sle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@updateLoginAccount : could not create or open the database");
		}finally{	
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@updateLoginAccount : mDb is null");
				return (long)-1;
			}
			if(!mDb.isOpen()){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@updateLoginAccount : mDb is not open");
				return (long)-1;
			}
		}
		// The int row count is widened to long. -1 only means the database was unavailable, while
		// 0 means no row matched.
		return mDb.update("login_account", updateValues, whereClause, whereArgs);
	}

	/**
	 * Delete all LDAP search results.
	 * 
	 * @return true if deleted, false otherwise
	 */
	public synchronized boolean deleteAllLdapSearchResults()
	{
		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		}catch(SQLiteException sle){
			sle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@deleteAllLDAPSearchResults : could not create or open the database");
		}finally{	
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@deleteAllLDAPSearchResults : mDb is null");
				return false;
			}
			if(!mDb.isOpen()){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@deleteAllLDAPSearchResults : mDb is not open");
				return false;
			}
		}
		// The result is true only if at least one row was removed, so an already empty table also
		// gives false.
		return mDb.delete("ldap_search_result", null, null) > 0;
	}

	/**
	 * Delete all common datakinds phone entries.
	 * 
	 * @return true if deleted, false otherwise
	 */
	public synchronized boolean deleteAllContactsCommonDatakindsPhone()
	{
		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		}catch(SQLiteException sle){
			sle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@deleteAllContactsCommonDatakindsPhone : could not create or open the database");
		}finally{	
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@deleteAllContactsCommonDatakindsPhone : mDb is null");
				return false;
			}
			if(!mDb.isOpen()){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@deleteAllContactsCommonDatakindsPhone : mDb is not open");
				return false;
			}
		}
		// The result is false for an empty table as well as for an unavailable database.
		return mDb.delete("contacts_common_datakinds_phone", null, null) > 0;
	}

	/**
	 * Return a Cursor over the log with the given id.
	 * 
	 * @param aLogId
	 *            the id of the log
	 * @return Cursor over the log, or null if the database is not available
	 */
	public synchronized Cursor fetchLog(long aLogId) throws SQLException
	{
		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		}catch(SQLiteException sle){
			sle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchLog : could not create or open the database");
		}finally{	
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchLog : mDb is null");
				return null;
			}
			if(!mDb.isOpen()){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchLog : mDb is not open");
				return null;
			}
		}
		// The id is compared as a number literal. The cursor holds only the listed columns, so a
		// column missing here cannot be read by callers.
		Cursor mCursor = mDb.query(true, "logs", new String[] { "_id",
				"service_type", "icon_type",
				"dateinf", "timeinf", "numberinf",
				"peer_key", "used_colineno",
				"first_name", "datetime",
				"contents",
				"uid", "read",
				"downloaded", "duration",
				"end_time", "caller_type",
				"read_confirm", "used_colineport",
				"ext_type", "int_type", "display_sec",
				"absence_reason" }, "_id"
				+ "=" + aLogId, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Marks the log with the given id as read.
	 * 
	 * @param aLogId
	 *            the id of the log
	 * @return true if updated, false otherwise
	 */
	public synchronized boolean updateLogToRead(long aLogId)
			{
		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		}catch (SQLiteException sle) {
			sle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@updateLogToRead : could not create or open the database");
		}finally{	
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@updateLogToRead : mDb is null");
				return false;
			}
			if(!mDb.isOpen()){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@updateLogToRead : mDb is not open");
				return false;
			}
		}
		ContentValues updateValues = new ContentValues();
		boolean aSuccess = false;
		DebugLogger.LogUtil.debug("SqliteDbAdapter", "updateLogToRead:" + aLogId);

		// Enum ordinals are stored. Reordering ReadLogState or LogPriority changes what the
		// existing rows mean.
		updateValues.put("read",
				LogDisplayEnums.ReadLogState.LOG_READ.ordinal());
		// Marking a log read also moves it to LOG_PRIORITY_2 in the orderby column.
		updateValues.put("orderby", Types.LogPriority.LOG_PRIORITY_2.ordinal());

		// Any exception from the update is caught and reported as false. False also means that no
		// row had this id.
		try {
			aSuccess = mDb.update("logs", updateValues,
					"_id" + "=" + aLogId,
					null) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return aSuccess;
	}

	
	/**
	 * Delete All LoginAccounts.
	 * 
	 * @return true if deleted, false otherwise
	 */
	public synchronized boolean deleteAllLoginAccount()
	{
		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		}catch(SQLiteException sle){
			sle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@deleteAllLoginAccount : could not create or open the database");
		}finally{	
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@deleteAllLoginAccount : mDb is null");
				return false;
			}
			if(!mDb.isOpen()){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@deleteAllLoginAccount : mDb is not open");
				return false;
			}
		}
		return mDb.delete("login_account", null, null) > 0;
	}

	/**
	 * Update the account key of the login account with the given account id.
	 * 
	 * @param aAccountKey
	 *            the new account key
	 * @param aAccountId
	 *            the account id
	 * @return true If success update
	 */
	public synchronized boolean updateLoginAccountKey(int aAccountKey,
			String aAccountId)
			{
		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		}catch(SQLiteException sle){
			sle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@updateLoginAccountKey : could not create or open the database");
		}finally{	
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@updateLoginAccountKey : mDb is null");
				return false;
			}
			if(!mDb.isOpen()){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@updateLoginAccountKey : mDb is not open");
				return false;
			}
		}

		ContentValues updateValues = new ContentValues();
		boolean aSuccess = false;

		updateValues.put("account_key", aAccountKey);

		try {
			// The account id is bound as an argument. No matching account gives false, and the key
			// is left unchanged.
			aSuccess = mDb.update("login_account", updateValues, "account_id=?",
					new String[] { aAccountId }) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return aSuccess;

	}

	/**
	 * Get the latest log of the current user for the given service type.
	 * 
	 * @param aContext
	 *            context used to read the user key
	 * @param aLogType
	 *            the service type of the log
	 * @return cursor to the log, or null if the database is not available
	 */
	public synchronized Cursor fetchLastLogByType(Context aContext, int aLogType) throws SQLException
	{
		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		}catch(SQLiteException sle){
			sle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchLastLogByTye : could not create or open the database");
		}finally{	
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchLastLogByTye : mDb is null");
				return null;
			}
			if(!mDb.isOpen()){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchLastLogByTye : mDb is not open");
				return null;
			}
		}

		// The current user key is placed as a literal on the left of the comparison, and the
		// service type is bound as a string. LIMIT 1 rides in the orderBy argument because the
		// limit argument is null. For example, if this user and type have rows with _id 3, 7 and
		// 9, only row 9 is returned.
		Cursor mCursor = mDb
				.query(true,
						"logs",
						new String[] { "*" },
						CommonPrefs.getUserKey(aContext) + "="
								+ "user_key"
								+ " AND "
								+ "service_type"
								+ "=?",
								new String[] { String.valueOf(aLogType) }, null, null,
								"_id" + " DESC LIMIT 1",
								null);

		// If nothing matches, the cursor is empty but not null, and callers must check before
		// reading.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Inserts a new Organization row from the given values.
	 * 
	 * @param cv
	 *            the column values of the organization
	 * @return rowId or -1 if failed
	 */
	public synchronized long insertOrganization(ContentValues cv)
	{
		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		}catch(SQLiteException sle){
			sle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@insertOrganization : could not create or open the database");
		}finally{	
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@insertOrganization : mDb is null");
				return (long)-1;
			}
			if(!mDb.isOpen()){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@insertOrganization : mDb is not open");
				return (long)-1;
			}
		}
		// Returns the new row id, or -1 when the insert fails or the database is unavailable.
		return mDb.insert("organization", null, cv);
	}

  }
