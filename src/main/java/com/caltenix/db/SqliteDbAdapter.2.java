package com.caltenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

import account.CommonPrefs;
import com.caltenix.debug.DebugLogger.LogUtil;
import presence.LogDisplayEnums;
import presence.Types;

/**
 * SQLCipher open helper for the app's tables. Every accessor opens the database with the shared
 * static password and is synchronized, so calls on one instance run one at a time.
 */
public class SqliteDbAdapter extends SQLiteOpenHelper
{
	public static final String			ID_COLUMN			= "_id";

	public static final String serverTypeColumn	= "server_type";

	/**
	 * Shared by all instances. Volatile so a value set on one thread is seen by the others.
	 */
	private static volatile String databasePassword	= null;
	public static final String		LDAP_SEARCH_RESULT_B = "ldap_search_result_b";

	private static final String createServerCrSql = "CREATE TABLE server_cr ( _id INTEGER PRIMARY KEY AUTOINCREMENT, priority_key INTEGER, user_id TEXT, user_server TEXT, is_activated INTEGER, ip_address TEXT, domain TEXT, mac_address TEXT, server_type INTEGER);";

	private static final String createPresenceGroupSql = "CREATE TABLE presence_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, group_key INTEGER, group_name TEXT);";

	public static final String presenceGroupTable	= "presence_group";
	public static final String presenceMembersTable	= "presence_members";
	public static final String LOGIN_ACCOUNT_B = "login_account_b";
	public static final String CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER = "chatting_session_firstvisible_action_number";
	public static final String CHATTING_ACTION_KEY = "chatting_action_key";

	public static final String presenceGroupBTable = "presence_group_b";

	public static final String displayNameColumn	= "display_name";
	public static final String homeTelephoneColumn	= "home_telephone";
	public static final String desktopPhone1DgtColumn	= "desktop_phone1_dgt";

	public static final String lookupColumn	= "lookup";

	public static final String USER_ID2 = "user_id";
	public static final String MAC_ADDRESS = "mac_address";
	public static final String PRIORITY_KEY = "priority_key";
	public static final String TIMEZONE_REGION2 = "timezone_region";

	public static final String DISPLAY_SEC = "display_sec";

	/**
	 * Returns true only if at least one row was removed. An empty table and a database that would
	 * not open both give false.
	 */
	public synchronized boolean deleteAllSharedMembers() {
    	boolean ret = false;
    	SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databasePassword);
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException e1) {
			e1.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@deleteAllSharedMembers : could not create or open the database");
		} finally {
			// Returning from finally makes the caller get false, not an exception, when the
			// database cannot be opened.
			if (db == null)
			{
				LogUtil.error("SqliteDbAdapter", "@deleteAllSharedMembers : mDb is null");
				return ret;
			}
			if (!db.isOpen())
			{
				LogUtil.error("SqliteDbAdapter", "@deleteAllSharedMembers : mDb is not open");
				return ret;
			}
		}

		int cnt = db.delete("shared_members", null, null);
		if (cnt > 0)
			ret = true;

		return ret;
    }

	/**
	 * Returns a cursor already moved to its first row, or null if the database is unavailable. The
	 * caller must close it.
	 */
	public synchronized Cursor queryUserLogs(int userKey)
	{
	    SQLiteDatabase db = null;
		try {
		    db = getWritableDatabase(databasePassword);
		    db = getWritableDatabase(databasePassword);
		} catch (SQLiteException e1) {
		    e1.printStackTrace();
		    LogUtil.error("SqliteDbAdapter", "@fetchMessagesAllLogs : could not create or open the database");
		} finally {
		    if (db == null)
		    {
                LogUtil.error("SqliteDbAdapter", "@fetchMessagesAllLogs : mDb is null");
                return null;
		    }
		    if (!db.isOpen())
		    {
		        LogUtil.error("SqliteDbAdapter", "@fetchMessagesAllLogs : mDb is not open");
		        return null;
		    }
		}
		StringBuilder where = new StringBuilder();
		String tempString;
		// service_type holds LogType ordinals, so reordering that enum changes which rows match
		// here.
		tempString = "user_key="+userKey+" AND ("
					+"service_type="+LogDisplayEnums.LogType.LOG_ADMIN_MSG.ordinal()+" OR "
					+"service_type="+LogDisplayEnums.LogType.LOG_NOTE_RCV.ordinal()+" OR "
					+"service_type="+LogDisplayEnums.LogType.LOG_NOTE_SEND.ordinal()+" OR "
					+"service_type="+LogDisplayEnums.LogType.LOG_SMSRECEIVE.ordinal()+" OR "
					+"service_type="+LogDisplayEnums.LogType.LOG_SMSSEND.ordinal()+" OR "
					+"service_type="+LogDisplayEnums.LogType.LOG_VVM.ordinal()
					+")";
		where.append(tempString);
		Cursor cur = db.query("logs", new String[] { "*" }, where.toString(), null,
				null, null, "orderby ASC,datetime DESC");
		if (cur != null)
		{
			cur.moveToFirst();
		}
		return cur;
	}

	public synchronized Cursor queryChatAction(int userKey, long session_key) throws SQLException
	{
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException e1) {
			e1.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@queryChatAction : could not create or open the database");
		} finally {
			if (db == null) {
				LogUtil.error("SqliteDbAdapter", "@queryChatAction : mDb is null");
				return null;
			}
			if (!db.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@queryChatAction : mDb is not open");
				return null;
			}
		}

		String where = "chatting_action_userkey=" + userKey + " and chatting_action_session_key=" + session_key;
		// A distinct query over "*" includes _id, so every matching row still comes back.
		Cursor query = db.query(true, "chatting_action_table", new String[]{"*"}, where, null, null, null, null, null);
		if (query != null)
		{
			query.moveToFirst();
		}
		return query;
	}

	public synchronized boolean updateLoginUserPresence(final int memberKey, final String loginUserId, final int loginUserGroupKey, final String departmentName, 
			final String nickName, final String message, final String phoneNumber, final String positionName)
	{
		SQLiteDatabase db = null;
		boolean ret = false;
		try {
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException e1) {
			e1.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : could not create or open the database");
		} finally {
			if (db == null)
			{
				LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : mDb is null");
				return ret;
			}
			if (!db.isOpen())
			{
				LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : mDb is not open");
				return ret;
			}
		}

		ContentValues args = new ContentValues();
		args.put("member_key", memberKey);
		args.put("group_name", departmentName);
		args.put("group_key", loginUserGroupKey);
		args.put(USER_ID2, loginUserId);
		args.put("first_name", nickName);
		args.put("today_user_message", message);
		args.put("desktop_phone1", phoneNumber);

		// A null positionName leaves the stored position unchanged instead of clearing it.
		if (positionName != null)
		{
			args.put("position_name", positionName);
		}
		try
		{
			// Both member_key and user_id must match. A null loginUserId is bound as the text
			// "null".
			int item_cnt = db.update("login_user_presence", args, "member_key="+memberKey
					+ " AND " + USER_ID2 + "=?", new String[] { String.valueOf(loginUserId) });

			// Any exception during the update is swallowed, so false can mean no matching row or a
			// failed write.
			if(item_cnt > 0){
				ret = true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}

	public synchronized boolean deleteAllSpeedGroups()
	{
    	boolean ret = false;
    	SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databasePassword);
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException e1) {
			e1.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@deleteAllSpeedGroups : could not create or open the database");
		} finally {
			if (db == null)
			{
				LogUtil.error("SqliteDbAdapter", "@deleteAllSpeedGroups : mDb is null");
				return ret;
			}
			if (!db.isOpen())
			{
				LogUtil.error("SqliteDbAdapter", "@deleteAllSpeedGroups : mDb is not open");
				return ret;
			}
		}

		int cnt = db.delete("shared_group", null, null);
		if (cnt > 0)
			ret = true;

		return ret;
	}

	/**
	 * Restricted to missed-call rows of the current user. The number is bound as a parameter, not
	 * concatenated.
	 */
	public synchronized Cursor queryMissedCallLogsByNumber(Context context, String numberinf) throws SQLException
	{
	    SQLiteDatabase db = null;
		try {
		    db = getWritableDatabase(databasePassword);
		    db = getWritableDatabase(databasePassword);
		} catch (SQLiteException e1) {
		    e1.printStackTrace();
		    LogUtil.error("SqliteDbAdapter", "@fetchMissedCallLogsByNumber : could not create or open the database");
		} finally {
		    if (db == null)
		    {
                LogUtil.error("SqliteDbAdapter", "@fetchMissedCallLogsByNumber : mDb is null");
                return null;
		    }
		    if (!db.isOpen())
		    {
		        LogUtil.error("SqliteDbAdapter", "@fetchMissedCallLogsByNumber : mDb is not open");
		        return null;
		    }
		}
		String where = CommonPrefs.getUserKey(context)+"=user_key AND service_type="+LogDisplayEnums.LogType.LOG_MISSED_CALL.ordinal()+" AND numberinf=?";
		String[] selectionArgs = { numberinf };

		Cursor cur = db.query(true, "logs", new String[] { "_id", "service_type",
				"icon_type", "dateinf", "timeinf", "numberinf", "peer_key", "used_colineno",
				"first_name", "datetime", "contents", "uid", "read", "downloaded",
				"duration", "end_time", "caller_type", "read_confirm", "used_colineport",
				"ext_type", "int_type", DISPLAY_SEC, "absence_reason"}, where, selectionArgs,
				null, null, "_id DESC", null);

		if (cur != null)
		{
			cur.moveToFirst();
		}

		return cur;
	}

	public synchronized Cursor queryChatActionByUniqueId(int userKey, long session_key, String unique_id, long action_key, int action_creator_key) throws SQLException
	{
		SQLiteDatabase db = null;
		try
		{
			db = getWritableDatabase(databasePassword);
		}
		catch (SQLiteException e1)
		{
			e1.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@queryChatActionByUniqueId : could not create or open the database");
		}
		finally
		{
			if (db == null)
			{
				LogUtil.error("SqliteDbAdapter", "@queryChatActionByUniqueId : mDb is null");
				return null;
			}
			if (!db.isOpen())
			{
				LogUtil.error("SqliteDbAdapter", "@queryChatActionByUniqueId : mDb is not open");
				return null;
			}
		}

		Cursor c = null;
		String where = null;
		// A null or empty unique_id falls back to matching the action key and creator key.
		// Otherwise the unique id alone picks the action inside the session.
		if (TextUtils.isEmpty(unique_id))
		{
			where = "chatting_action_userkey=" + userKey + " and chatting_action_session_key=" + session_key + " and " + CHATTING_ACTION_KEY + "='"
					+ action_key + "' and chatting_action_creator_key='" + action_creator_key + "'";
			c = db.query(true, "chatting_action_table", new String[] { "*" }, where, null, null, null, null, null);
		}
		else
		{
			where = "chatting_action_userkey=" + userKey + " and chatting_action_session_key=" + session_key + " and chatting_action_unique_id"
					+ "=?";

			String[] selectionArgs =
			{ unique_id };

			c = db.query(true, "chatting_action_table", new String[] { "*" }, where, selectionArgs, null, null, null, null);
		}
		if (c != null)
		{
			c.moveToFirst();
		}

		return c;
	}

	public synchronized boolean updateUserPresence(final int orbilinkMemberKey, final String loginUserId, final String nickName, final String message)
	{
		SQLiteDatabase db = null;
		boolean ret = false;
		try {
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException e1) {
			e1.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : could not create or open the database");
		} finally {
			if (db == null)
			{
				LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : mDb is null");
				return ret;
			}
			if (!db.isOpen())
			{
				LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : mDb is not open");
				return ret;
			}
		}

		ContentValues args = new ContentValues();
		args.put("member_key", orbilinkMemberKey);
		args.put(USER_ID2, loginUserId);
		args.put("first_name", nickName);
		args.put("today_user_message", message);
		try
		{
			// Matches on member_key only, so every row with that key also gets its user_id
			// overwritten.
			int item_cnt = db.update("login_user_presence", args, "member_key="+orbilinkMemberKey, null);

			if(item_cnt > 0){
				ret = true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Deletes only the current user's VVM rows. Returns true only if at least one row was deleted.
	 */
	public synchronized boolean deleteAllVvmLogs(Context context)
	{
	    SQLiteDatabase db = null;
	    try {
		db = getWritableDatabase(databasePassword);
		db = getWritableDatabase(databasePassword);
	    } catch (SQLiteException e1) {
		e1.printStackTrace();
		LogUtil.error("SqliteDbAdapter", "@deleteAllVVMLog : could not create or open the database");
	    } finally {
	        if (db == null)
		{
		    LogUtil.error("SqliteDbAdapter", "@deleteAllVVMLog : mDb is null");
		    return false;
		}
		if (!db.isOpen())
		{
		    LogUtil.error("SqliteDbAdapter", "@deleteAllVVMLog : mDb is not open");
		    return false;
		}
	    }

	    boolean ret = false;

	    String where = "service_type=" + LogDisplayEnums.LogType.LOG_VVM.ordinal() + " AND user_key=" + CommonPrefs.getUserKey(context);

	    int cnt = db.delete("logs", where, null);
	    if (cnt > 0)
		ret = true;

	     return ret;
	}

	/**
	 * Returns -1 when the database is unavailable, so callers can tell that apart from 0 unread
	 * logs.
	 */
	public synchronized long countUnreadLogs(Context context, int type) throws SQLException
    {
        SQLiteDatabase db = null;

        try
        {
            db = getWritableDatabase(databasePassword);
            db = getWritableDatabase(databasePassword);
        }
        catch (SQLiteException e1)
        {
            e1.printStackTrace();
            LogUtil.error("SqliteDbAdapter", "@fetchNewLogsOf : could not create or open the database");
        }
        finally
        {
            if (db == null)
            {
                LogUtil.error("SqliteDbAdapter", "@fetchNewLogsOf : mDb is null");
                return -1;
            }
            if (!db.isOpen())
            {
                LogUtil.error("SqliteDbAdapter", "@fetchNewLogsOf : mDb is not open");
                return -1;
            }
        }

        long count = 0;

        // type is compared as a raw number, so callers must pass a LogType ordinal.
        String where = CommonPrefs.getUserKey(context) + "=user_key AND service_type=" + type + " AND read=" + Types.LogReadState.LOG_UNREAD.ordinal();
        // The ordering does not affect the count.
        String orderBy = ID_COLUMN + " DESC";

        Cursor c = db.query(true, "logs", new String[]
        { "*" }, where, null, null, null, orderBy, null);
        if (c != null)
        {
            c.moveToFirst();
            // The count is the number of rows in the cursor. The cursor is closed here, so nothing
            // is handed back to the caller.
            count = c.getCount();
            c.close();
        }

        return count;
    }
}
