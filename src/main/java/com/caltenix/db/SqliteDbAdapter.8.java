package com.caltenix.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.caltenix.debug.DebugLogger.LogUtil;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

// Encrypted local database helper; this section handles presence member and presence group
// queries, updates and deletions.
public class SqliteDbAdapter extends SQLiteOpenHelper
{
	/**  database password*/
	private static volatile String databasePassword;

	public static final String ID_COLUMN2 = "_id";

	public static final String ID_COLUMN6 = "_id";

	public static final String CHATTING_ACTION_KEY = "chatting_action_key";

	public static final String DATETIME_COLUMN = "datetime";

	public static final String DISPLAY_SEC = "display_sec";


	public static final String LOGIN_ACCOUNT_B = "login_account_b";

	public static final String UID_COLUMN = "uid";


	public static final String LDAP_SEARCH_RESULT_B = "ldap_search_result_b";

	public static final String CELLULAR_PHONE_COLUMN = "cellular_phone";

	public static final String CHATTING_SESSION_TABLE2 = "chatting_session_table_b";
	public static final String CONTENTS_COLUMN = "contents";

	public static final String CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER = "chatting_session_firstvisible_action_number";



	public static final String TIMEZONE_OFFSET_COLUMN = "timezone_offset";
	public static final String TIMEZONE_DST_USE_COLUMN = "timezone_daylightsaving_use";
	public static final String TIMEZONE_REGION2 = "timezone_region";

	public static final String REGISTERED2 = "registered";

	public static final String USER_ID2 = "user_id";

	public static final String MAC_ADDRESS = "mac_address";

	public static final String OFFICE_DEPARTMENT2 = "office_department";

	public static final String DESKTOP_PHONE3_COLUMN = "desktop_phone3";




	/**
	 * Each method is synchronized on this adapter, so opening the database and running the
	 * statement never interleave with another call on the same instance. The returned cursor is
	 * read outside this lock.
	 */
	public synchronized Cursor fetchPresenceMembersByGroup(int group_key, boolean isGetOnlyRealPreMember) throws SQLException {

		SQLiteDatabase mDb = null;

		try {
			// A SQLiteException is only logged here. The finally block then returns null, and
			// because it returns, it also discards any other exception thrown while opening.
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@fetchPresenceMemberByGroup : could not create or open the database");
		} finally {

			if (mDb == null) {
				LogUtil.error("SqliteDbAdapter", "@fetchPresenceMemberByGroup : mDb is null");
				return null;
			}

			if (mDb.isOpen() == false) {
				LogUtil.error("SqliteDbAdapter", "@fetchPresenceMemberByGroup : mDb is not open");
				return null;
			}
		}

		// group_key is an int, so it can be concatenated into the clause without quoting.
		String whereStr = "group_key=" + group_key;

		LogUtil.debug("SqliteDbAdapter", "@fetchPresenceMemberByGroup : isGetOnlyRealPreMember=" + isGetOnlyRealPreMember);
		if(isGetOnlyRealPreMember == true){
			// Rows with add_type 1 are dropped. Rows whose add_type is NULL are dropped too,
			// because NULL != 1 is not true in SQL.
			whereStr += " AND add_type!=1";
		}

		Cursor mCursor = mDb.query(true, "presence_members",
				new String[] { "*" }, whereStr, null, null,
				null, null, null);

		if (mCursor != null) {
			// The cursor comes back positioned on its first row. On an empty result moveToFirst
			// returns false, so callers must check the count before reading.
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public synchronized Cursor queryPresenceMembersByCondition(String selection, boolean isGetOnlyRealPreMember) {

		SQLiteDatabase mDb = null;

		try {
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@queryPresenceMembersByCondition : could not create or open the database");
		} finally {

			if (mDb == null) {
				LogUtil.error("SqliteDbAdapter", "@queryPresenceMembersByCondition : mDb is null");
				return null;
			}

			if (mDb.isOpen() == false) {
				LogUtil.error("SqliteDbAdapter", "@queryPresenceMembersByCondition : mDb is not open");
				return null;
			}
		}

		// An empty or null selection returns null without querying, while "*" below means no
		// filter at all.
		if(TextUtils.isEmpty(selection)){
			return null;
		}
		if("*".equals(selection)){
			selection = null;
		}

		LogUtil.debug("SqliteDbAdapter", "@queryPresenceMembersByCondition : isGetOnlyRealPreMember=" + isGetOnlyRealPreMember);
		if(isGetOnlyRealPreMember == true){
			if(selection == null){
				selection = "add_type!=1";
			}
			else{
				// The caller's clause is wrapped in parentheses so an OR inside it cannot escape
				// the added filter. For example, "a=1 OR b=2" becomes "(a=1 OR b=2) and
				// add_type!=1" rather than matching every b=2 row.
				selection = "("+selection+")" + " and add_type!=1";
			}
		}

		Cursor mCursor = mDb.query(true, "presence_members",
				new String[] { "*" }, selection,
				null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public synchronized boolean updatePresenceGroupName(int group_key, String group_name) {

		SQLiteDatabase mDb = null;

		try {
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@updatePresenceGroup : could not create or open the database");
		} finally {

			if (mDb == null) {
				LogUtil.error("SqliteDbAdapter", "@updatePresenceGroup : mDb is null");
				return false;
			}

			if (mDb.isOpen() == false) {
				LogUtil.error("SqliteDbAdapter", "@updatePresenceGroup : mDb is not open");
				return false;
			}
		}

		ContentValues args = new ContentValues();
		args.put("group_name", group_name);

		try {
			// This sets group_name on the presence_members row whose _id equals group_key. It
			// returns true only when at least one row changed, and any exception yields false.
			return mDb.update("presence_members", args, "_id=" + group_key, null) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public synchronized boolean deletePresenceMember(int member_key)
	{

		SQLiteDatabase mDb = null;

		try {
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@deletePresenceMember : could not create or open the database");
		} finally {

			if (mDb == null) {
				LogUtil.error("SqliteDbAdapter", "@deletePresenceMember : mDb is null");
				return false;
			}

			if (mDb.isOpen() == false) {
				LogUtil.error("SqliteDbAdapter", "@deletePresenceMember : mDb is not open");
				return false;
			}
		}

		// Every row with this member_key is removed. Unlike the update methods, exceptions from
		// delete propagate to the caller.
		return mDb.delete("presence_members", "member_key=" + member_key, null) > 0;
	}

	public synchronized Cursor fetchPresenceMemberByRowId(long rowId, boolean isGetOnlyRealPreMember) throws SQLException {

		SQLiteDatabase mDb = null;

		try {
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@fetchPresenceMemberByRowId : could not create or open the database");
		} finally {

			if (mDb == null) {
				LogUtil.error("SqliteDbAdapter", "@fetchPresenceMemberByRowId : mDb is null");
				return null;
			}

			if (mDb.isOpen() == false) {
				LogUtil.error("SqliteDbAdapter", "@fetchPresenceMemberByRowId : mDb is not open");
				return null;
			}
		}

		// With only-real filtering, a row that exists but has add_type 1 comes back as an empty
		// cursor.
		String whereStr = "_id=" + rowId;

		LogUtil.debug("SqliteDbAdapter", "@fetchPresenceMemberByRowId : isGetOnlyRealPreMember=" + isGetOnlyRealPreMember);
		if(isGetOnlyRealPreMember == true){
			whereStr += " AND add_type!=1";

		}

		Cursor mCursor = mDb.query(true, "presence_members",
				new String[] { "*" }, whereStr, null, null,
				null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public synchronized Cursor queryPresenceMembersByEqualNumber(String number, boolean isGetOnlyRealPreMember) {

		SQLiteDatabase mDb = null;

		try {
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@queryPresenceMembersByEqualNumber : could not create or open the database");
		} finally {

			if (mDb == null) {
				LogUtil.error("SqliteDbAdapter", "@queryPresenceMembersByEqualNumber : mDb is null");
				return null;
			}

			if (mDb.isOpen() == false) {
				LogUtil.error("SqliteDbAdapter", "@queryPresenceMembersByEqualNumber : mDb is not open");
				return null;
			}
		}

		String query_string = null;
		String[] selectionArgs = null;
		// An empty number or "*" applies no number filter, so every member is returned, subject
		// only to the add_type filter.
		if (!TextUtils.isEmpty(number)
				&& !"*".equals(number)) {
			// the number is bound as an argument for each phone column
			query_string = "desktop_phone1_dgt=?"
					+ " OR desktop_phone2_dgt=?"
					+ " OR desktop_phone3_dgt=?"
					+ " OR cellular_phone_dgt=?"
					+ " OR office_telephone_dgt=?"
					+ " OR home_telephone_dgt=?";
			// There is one argument per placeholder. The six entries must stay in step with the
			// six "?" in the clause above.
			selectionArgs = new String[] { number, number, number, number, number, number };
		}

		LogUtil.debug("SqliteDbAdapter", "@queryPresenceMembersByEqualNumber : isGetOnlyRealPreMember=" + isGetOnlyRealPreMember);
		if(isGetOnlyRealPreMember == true){
			if(query_string == null){
				query_string = "add_type!=1";
			}
			else{
				// The OR chain is parenthesized so the add_type filter applies to every phone
				// column, not just the last one.
				query_string = "("+query_string+")" + " and add_type!=1";
			}
		}


		Cursor mCursor = mDb.query(true, "presence_members",
				new String[] { "*" }, query_string, selectionArgs,
				null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public synchronized boolean updatePresenceGroup(long _id, int group_key, String group_name) {
		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@updatePresenceGroup : could not create or open the database");
		} finally {
			if (mDb == null) {
				LogUtil.error("SqliteDbAdapter", "@updatePresenceGroup : mDb is null");
				return false;
			}
			if (mDb.isOpen() == false) {
				LogUtil.error("SqliteDbAdapter", "@updatePresenceGroup : mDb is not open");
				return false;
			}
		}
		ContentValues args = new ContentValues();
		// group_key is overwritten too, so this can move the group row to a different key.
		args.put("group_key", group_key);
		args.put("group_name", group_name);
		try {
			return mDb.update("presence_group", args, "_id=" + _id, null) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	public synchronized boolean deletePresenceMemberGroupByGroupName(String group_name)
	{
		SQLiteDatabase mDb = null;

		try {
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@deletePresenceMemberGroupByGroupName : could not create or open the database");
		} finally {

			if (mDb == null) {
				LogUtil.error("SqliteDbAdapter", "@deletePresenceMemberGroupByGroupName : mDb is null");
				return false;
			}

			if (mDb.isOpen() == false) {
				LogUtil.error("SqliteDbAdapter", "@deletePresenceMemberGroupByGroupName : mDb is not open");
				return false;
			}
		}

		// An empty or null name deletes members whose group_name IS NULL. Rows storing an empty
		// string are not matched.
		if(TextUtils.isEmpty(group_name)){
			return mDb.delete("presence_members", "group_name IS NULL", null) > 0;
		}
		// The name is bound as an argument, so quotes in it need no escaping.
		return mDb.delete("presence_members", "group_name=?", new String[] { group_name }) > 0;
	}

	public synchronized Cursor fetchPresenceMemberForIM(int member_key, boolean isGetOnlyRealPreMember) throws SQLException {

		SQLiteDatabase mDb = null;

		try {
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@fetchPresenceMemberForIM : could not create or open the database");
		} finally {

			if (mDb == null) {
				LogUtil.error("SqliteDbAdapter", "@fetchPresenceMemberForIM : mDb is null");
				return null;
			}

			if (mDb.isOpen() == false) {
				LogUtil.error("SqliteDbAdapter", "@fetchPresenceMemberForIM : mDb is not open");
				return null;
			}
		}

		// This selects every member except the given one, ordered by first_name for display.
		String whereStr = "member_key!=" + member_key;

		LogUtil.debug("SqliteDbAdapter", "@fetchPresenceMemberForIM : isGetOnlyRealPreMember=" + isGetOnlyRealPreMember);
		if(isGetOnlyRealPreMember == true){
			whereStr += " and add_type!=1";
		}

		Cursor mCursor = mDb.query(true, "presence_members",
				new String[] { "*" }, whereStr , null, null, null,
				"first_name ASC", null);


		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

}
