package com.caltenix.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

import com.caltenix.debug.DebugLogger;
import com.caltenix.util.CharsetUtil;

/**
 * Open helper for the SQLCipher-encrypted database. Every method is synchronized on the adapter,
 * so calls on one instance run one at a time, and each call opens the database with the shared
 * password.
 */
public class SqliteDbAdapter extends SQLiteOpenHelper {
	/**
	 * Volatile, so every adapter instance and thread opens the database with the most recently
	 * stored password.
	 */
	private static volatile String databasePassword;

	//db column names...
	public static final String POSITION_NAME = "position_name";
	public static final String CHATTING_SESSION_USERKEY = "chatting_session_userkey";
	public static final String OFFICE_TELEPHONE = "office_telephone";
	public static final String READ_FLAG = "read";
	public static final String POSITION_PRIORITY = "position_priority";
	public static final String CHATTING_SESSION_KEY = "chatting_session_key";
	public static final String PICTURE_INDEX = "picture_index";
	public static final String DOWNLOADED = "downloaded";
	public static final String LOGIN_ACCOUNT_B = "login_account_b";
	public static final String DISPLAY_SEC = "display_sec";
	public static final String CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER = "chatting_session_firstvisible_action_number";
	public static final String SHARED_MEMBERS_B = "shared_members_b";
	public static final String SHARED_GROUP_B = "shared_group_b";
	public static final String USER_ID = "user_id";
	public static final String LDAP_SEARCH_RESULT_B = "ldap_search_result_b";
	public static final String CHATTING_ACTION_KEY = "chatting_action_key";
	public static final String TIMEZONE_REGION = "timezone_region";
	public static final String ID_COLUMN = "_id";
	public static final String REGISTERED = "registered";
	public static final String OFFICE_DEPARTMENT2 = "office_department";
	public static final String CHATTING_ACTION_CREATOR_NAME = "chatting_action_creator_name";
	public static final String TENANT_PREFIX = "tenant_prefix";
	public static final String MAC_ADDRESS = "mac_address";

	/**
	 * Returns null when the database cannot be opened or is not open. onlyRealMembers drops rows
	 * whose add_type is 1.
	 */
	public synchronized Cursor queryPresenceMembersByLikeNumber(String number, boolean onlyRealMembers) {
		String selection = null;
		SQLiteDatabase database = null;
		try {
			database = getWritableDatabase(databasePassword);
			database = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter",
					"@queryPresenceMembersByLikeNumber : could not create or open the database");
		} finally {
			// a database that cannot be used ends the query, also when opening it failed
			if (database == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@queryPresenceMembersByLikeNumber : mDb is null");
				return null;
			}
			if (!database.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@queryPresenceMembersByLikeNumber : mDb is not open");
				return null;
			}
		}
		// A null, empty or "*" number leaves the selection null, so every member is returned.
		if (!TextUtils.isEmpty(number) && !"*".equals(number)) {
			// Single quotes are doubled so the number stays inside the SQL string literal. Percent
			// and underscore still act as LIKE wildcards.
			String escaped = number.replace("'", "''");
			selection = "desktop_phone1_dgt LIKE '%" + escaped + "%' OR desktop_phone2_dgt LIKE '%" + escaped
					+ "%' OR desktop_phone3_dgt LIKE '%" + escaped + "%' OR cellular_phone_dgt LIKE '%" + escaped
					+ "%' OR office_telephone_dgt LIKE '%" + escaped + "%' OR home_telephone_dgt LIKE '%" + escaped
					+ "%'";
		}
		DebugLogger.LogUtil.debug("SqliteDbAdapter",
				"@queryPresenceMembersByLikeNumber : isGetOnlyRealPreMember=" + onlyRealMembers);
		// The number selection is a chain of ORs. Without the parentheses, AND binds tighter and
		// add_type!=1 would filter only the last phone column.
		String where = onlyRealMembers ? selection == null ? "add_type!=1" : "(" + selection + ") and add_type!=1"
				: selection;
		Cursor cursor = database.query(true, "presence_members", new String[]{"*"}, where, null, null, null, null,
				null);
		// The caller gets the cursor already on its first row, or past the end when nothing
		// matched, and is responsible for closing it.
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Returns true only when at least one group row was renamed. An open failure, an unknown
	 * groupKey and an exception from the update all give false.
	 */
	public synchronized boolean updatePresenceGroupByGroupKey(int groupKey, String groupName) {
		SQLiteDatabase database;
		try {
			database = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter",
					"@updatePresenceGroupByGroupKey : could not create or open the database");
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updatePresenceGroupByGroupKey : mDb is null");
			return false;
		} catch (Throwable e) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updatePresenceGroupByGroupKey : mDb is null");
			return false;
		}
		if (database == null) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updatePresenceGroupByGroupKey : mDb is null");
			return false;
		}
		if (!database.isOpen()) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updatePresenceGroupByGroupKey : mDb is not open");
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("group_name", groupName);
		try {
			return database.update("presence_group", values, "group_key=" + groupKey, null) > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * False covers both an unusable database and a search_from with no rows, so callers cannot
	 * tell these apart.
	 */
	public synchronized boolean deleteSearchLDAPMembersBySearchFrom(int searchFrom) {
		SQLiteDatabase database;
		try {
			database = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter",
					"@deleteSearchLDAPMembersBySearchFrom : could not create or open the database");
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@deleteSearchLDAPMembersBySearchFrom : mDb is null");
			return false;
		} catch (Throwable e) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@deleteSearchLDAPMembersBySearchFrom : mDb is null");
			return false;
		}
		if (database == null) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@deleteSearchLDAPMembersBySearchFrom : mDb is null");
			return false;
		}
		if (!database.isOpen()) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@deleteSearchLDAPMembersBySearchFrom : mDb is not open");
			return false;
		}
		// Returns true only when at least one row was deleted.
		return database.delete("ldap_search_result", "search_from=" + searchFrom, null) > 0;
	}

	public synchronized Cursor fetchPresenceMemberForIM(int memberKey, int[] excludedKeys, boolean onlyRealMembers)
			throws SQLException {
		SQLiteDatabase database = null;
		try {
			database = getWritableDatabase(databasePassword);
			database = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchPresenceMemberForIM : could not create or open the database");
		} finally {
			// a database that cannot be used ends the query, also when opening it failed
			if (database == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchPresenceMemberForIM : mDb is null");
				return null;
			}
			if (!database.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchPresenceMemberForIM : mDb is not open");
				return null;
			}
		}
		// The own key is always excluded. A null or empty excludedKeys array adds nothing more,
		// and each other key adds one more member_key!= term.
		String selection = "member_key!=" + memberKey;
		if (excludedKeys != null) {
			StringBuffer buffer = new StringBuffer(selection);
			for (int index = 0; index < excludedKeys.length; index++) {
				buffer.append(" and member_key!=" + excludedKeys[index]);
			}
			selection = buffer.toString();
		}
		DebugLogger.LogUtil.debug("SqliteDbAdapter", "@fetchPresenceMemberForIM : isGetOnlyRealPreMember=" + onlyRealMembers);
		// No parentheses are needed here because the selection is made only of ANDs.
		String where = onlyRealMembers ? selection + " and add_type!=1" : selection;
		Cursor cursor = database.query(true, "presence_members", new String[]{"*"}, where, null, null, null,
				"first_name ASC", null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public synchronized Cursor queryPresenceMembersByName(String name, boolean onlyRealMembers) {
		String selection = null;
		SQLiteDatabase database = null;
		try {
			database = getWritableDatabase(databasePassword);
			database = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@queryPresenceMembersByName : could not create or open the database");
		} finally {
			// a database that cannot be used ends the query, also when opening it failed
			if (database == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@queryPresenceMembersByName : mDb is null");
				return null;
			}
			if (!database.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@queryPresenceMembersByName : mDb is not open");
				return null;
			}
		}
		// Only "*" disables the name filter. Any other value, including an empty one, is put into
		// the LIKE pattern.
		if (!"*".equals(name)) {
			String escaped = name == null ? null : name.replace("'", "''");
			selection = "first_name LIKE '%" + escaped + "%' ";
		}
		DebugLogger.LogUtil.debug("SqliteDbAdapter", "@queryPresenceMembersByName : isGetOnlyRealPreMember=" + onlyRealMembers);
		String where = onlyRealMembers ? selection == null ? "add_type!=1" : "(" + selection + ") and add_type!=1"
				: selection;
		Cursor cursor = database.query(true, "presence_members", new String[]{"*"}, where, null, null, null, null,
				null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Returns the number of rows changed: 0 when no member has memberKey, and -1 only when the
	 * database is unusable. Exceptions from the update itself reach the caller.
	 */
	public synchronized int updatePresenceMember(ContentValues values, int memberKey) {
		SQLiteDatabase database;
		try {
			database = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updatePresenceMember : could not create or open the database");
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updatePresenceMember : mDb is null");
			return -1;
		} catch (Throwable e) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updatePresenceMember : mDb is null");
			return -1;
		}
		if (database == null) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updatePresenceMember : mDb is null");
			return -1;
		}
		if (!database.isOpen()) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updatePresenceMember : mDb is not open");
			return -1;
		}
		return database.update("presence_members", values, "member_key=" + memberKey, null);
	}

	/**
	 * Same contract as the LDAP variant, on shared_members: false also when nothing was deleted.
	 */
	public synchronized boolean deleteSearchSharedMembersBySearchFrom(int searchFrom) {
		SQLiteDatabase database;
		try {
			database = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter",
					"@deleteSearchSharedMembersBySearchFrom : could not create or open the database");
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@deleteSearchSharedMembersBySearchFrom : mDb is null");
			return false;
		} catch (Throwable e) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@deleteSearchSharedMembersBySearchFrom : mDb is null");
			return false;
		}
		if (database == null) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@deleteSearchSharedMembersBySearchFrom : mDb is null");
			return false;
		}
		if (!database.isOpen()) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@deleteSearchSharedMembersBySearchFrom : mDb is not open");
			return false;
		}
		return database.delete("shared_members", "search_from=" + searchFrom, null) > 0;
	}

	/**
	 * An empty or null keyword leaves only the member_key exclusion, so all other members are
	 * listed, ordered by first_name.
	 */
	public synchronized Cursor fetchPresenceMemberForIMSearch(int memberKey, String keyword, boolean onlyRealMembers)
			throws SQLException {
		SQLiteDatabase database = null;
		try {
			database = getWritableDatabase(databasePassword);
			database = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter",
					"@fetchPresenceMemberForIMSearch : could not create or open the database");
		} finally {
			// a database that cannot be used ends the query, also when opening it failed
			if (database == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchPresenceMemberForIMSearch : mDb is null");
				return null;
			}
			if (!database.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchPresenceMemberForIMSearch : mDb is not open");
				return null;
			}
		}
		String selection = "member_key!=" + memberKey;
		if (!TextUtils.isEmpty(keyword)) {
			String escapedKeyword = keyword.replace("'", "''");
			String prefix = selection + " AND (";
			Map<String, ArrayList<String>> map = CharsetUtil.getFullAndConsonants(keyword);
			StringBuilder builder;
			if (map != null) {
				ArrayList<String> fullList = map.get("full");
				ArrayList<String> consonantList = map.get("cons");
				if (fullList != null && consonantList != null) {
					String full = "";
					String consonants = "";
					for (int index = 0; index < fullList.size(); index++) {
						full = full.concat(fullList.get(index));
					}
					for (int index = 0; index < consonantList.size(); index++) {
						consonants = consonants.concat(consonantList.get(index));
					}
					DebugLogger.LogUtil.debug("SqliteDbAdapter",
							"@fetchPresenceMemberForIMSearch : full [" + full + "] consonant [" + consonants + "]");
					// The branch depends on what the split produced. With full parts and
					// consonants, both the name and the consonant column must match. Full parts
					// alone match first_name, consonants alone match name_unicode_first_consonant,
					// and anything else falls back to the raw keyword on first_name.
					if (fullList.size() > 0 && !TextUtils.isEmpty(consonants)) {
						String condition = prefix + "(";
						if (CharsetUtil.hasKorean(full)) {
							// Korean parts are matched one by one, the rest is matched as one text
							String rest = "";
							for (int index = 0; index < fullList.size(); index++) {
								String part = fullList.get(index);
								if (!TextUtils.isEmpty(part)) {
									if (CharsetUtil.isKorean(part)) {
										condition = condition + "first_name LIKE '%" + part.replace("'", "''")
												+ "%' AND ";
									} else {
										rest = rest.concat(part);
									}
								}
								if (index == fullList.size() - 1) {
									condition = condition + "first_name LIKE '%" + rest.replace("'", "''")
											+ "%' AND ";
								}
							}
						} else if (CharsetUtil.filterSearchText(full).length() != 0) {
							condition = condition + "first_name LIKE '%" + full.replace("'", "''") + "%' AND ";
						}
						builder = new StringBuilder();
						builder.append(condition);
						builder.append("name_unicode_first_consonant");
						builder.append(" LIKE '%");
						builder.append(consonants.replace("'", "''"));
						builder.append("%')");
					} else if (fullList.size() > 0 && TextUtils.isEmpty(consonants)) {
						builder = new StringBuilder();
						builder.append(prefix);
						builder.append("(");
						builder.append("first_name");
						builder.append(" LIKE '%");
						builder.append(full.replace("'", "''"));
						builder.append("%')");
					} else if (fullList.size() == 0 && !TextUtils.isEmpty(consonants)) {
						builder = new StringBuilder();
						builder.append(prefix);
						builder.append("(");
						builder.append("name_unicode_first_consonant");
						builder.append(" LIKE '%");
						builder.append(consonants.replace("'", "''"));
						builder.append("%')");
					} else {
						builder = new StringBuilder();
						builder.append(prefix);
						builder.append("(");
						builder.append("first_name");
						builder.append(" LIKE '%");
						builder.append(escapedKeyword);
						builder.append("%')");
					}
				} else {
					builder = new StringBuilder();
					builder.append(prefix);
					builder.append("(");
					builder.append("first_name");
					builder.append(" LIKE '%");
					builder.append(escapedKeyword);
					builder.append("%')");
				}
			} else {
				builder = new StringBuilder();
				builder.append(prefix);
				builder.append("(");
				builder.append("first_name");
				builder.append(" LIKE '%");
				builder.append(escapedKeyword);
				builder.append("%')");
			}
			// The name condition above and every phone column are ORed inside the parenthesis
			// opened by prefix. The member_key exclusion and any later add_type filter therefore
			// apply to all the alternatives. The phone columns are matched with the whole keyword,
			// never with the split parts.
			selection = builder.toString() + " OR desktop_phone1 LIKE '%" + escapedKeyword
					+ "%'  OR desktop_phone1_dgt LIKE '%" + escapedKeyword
					+ "%'  OR desktop_phone2 LIKE '%" + escapedKeyword + "%'  OR desktop_phone2_dgt LIKE '%"
					+ escapedKeyword
					+ "%'  OR desktop_phone3 LIKE '%" + escapedKeyword + "%'  OR desktop_phone3_dgt LIKE '%"
					+ escapedKeyword
					+ "%'  OR cellular_phone LIKE '%" + escapedKeyword + "%'  OR cellular_phone_dgt LIKE '%"
					+ escapedKeyword
					+ "%'  OR office_telephone LIKE '%" + escapedKeyword + "%'  OR office_telephone_dgt LIKE '%"
					+ escapedKeyword
					+ "%'  OR home_telephone_dgt LIKE '%" + escapedKeyword + "%'  OR home_telephone LIKE '%"
					+ escapedKeyword + "%')";
		}
		DebugLogger.LogUtil.debug("SqliteDbAdapter",
				"@fetchPresenceMemberForIMSearch : isGetOnlyRealPreMember=" + onlyRealMembers);
		String where = onlyRealMembers ? selection + " and add_type!=1" : selection;
		Cursor cursor = database.query(true, "presence_members", new String[]{"*"}, where, null, null, null,
				"first_name ASC", null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}
}
