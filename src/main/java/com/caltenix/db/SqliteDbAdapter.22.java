package com.caltenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

import account.CommonPrefs;
import com.caltenix.debug.DebugLogger.LogUtil;
import presence.LogDisplayEnums.LogType;
import com.caltenix.util.CharsetUtil;

/**
 * Open helper over an SQLCipher database. Every public method is synchronized on this instance and
 * opens the writable database with databasePassword. An open failure gives false, -1 or null
 * instead of an exception.
 */
public class SqliteDbAdapter extends SQLiteOpenHelper
{
    /**
     * Static, so every instance opens with the same password. Volatile, so a password set on one
     * thread is seen by the next open on another.
     */
    private static volatile String databasePassword;
    public static final String LOGIN_ACCOUNT_B = "login_account_b";
    public static final String DISPLAY_SEC = "display_sec";
    public static final String CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER = "chatting_session_firstvisible_action_number";
    public static final String ACCOUNT_PWD = "account_pwd";
    public static final String SHARED_MEMBERS_B = "shared_members_b";
    public static final String USER_ID = "user_id";
    public static final String LDAP_SEARCH_RESULT_B = "ldap_search_result_b";
    public static final String CHATTING_ACTION_KEY = "chatting_action_key";
    public static final String TIMEZONE_REGION = "timezone_region";
    private static final String CREATE_LOGIN_ACCOUNT_TABLE = "CREATE TABLE login_account ( _id INTEGER PRIMARY KEY AUTOINCREMENT, account_key INTEGER, account_id TEXT, account_pwd TEXT, server_ip TEXT, save_pwd INTEGER, set_primary INTEGER, auto_login INTEGER, last_im_status INTEGER, server_domain TEXT);";
    public static final String NAME_UNICODE_FIRST_CONSONANT = "name_unicode_first_consonant";
    public static final String OFFICE_TELEPHONE = "office_telephone";
    public static final String SERVER_CR = "server_cr";
    public static final String TENANT_PREFIX = "tenant_prefix";
    public static final String VIDEO_STATUS = "video_status";
    public static final String EMAIL_ADDRESS1 = "email_address1";
    public static final String SERVER_CR_B = "server_cr_b";
    public static final String PBX_SYSTEM_KEY = "pbx_system_key";
    public static final String TODAY_USER_MESSAGE = "today_user_message";
    public static final String ROW_ID = "_id";
    public static final String REGISTERED = "registered";
    public static final String OFFICE_DEPARTMENT = "office_department";
    public static final String CHATTING_ACTION_CREATOR_NAME = "chatting_action_creator_name";
    /**
     * Same column name as TENANT_PREFIX.
     */
    public static final String tenantPrefixColumn = "tenant_prefix";
    public static final String PRIORITY_KEY = "priority_key";
    public static final String MAC_ADDRESS = "mac_address";

    /**
     * Deletes the chat actions of every user key in the list. Keys are integers, so they are
     * written into the clause unquoted, joined by OR.
     */
    public synchronized boolean deleteChatActions(ArrayList<Integer> list)
    {
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase(databasePassword);
        } catch (SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter", "@deleteAllChatActions : could not create or open the database");
        } finally {
            // Returning from finally also discards any non-SQLite exception thrown while opening,
            // because db is still null then; the caller just gets false.
            if (db == null) {
                LogUtil.error("SqliteDbAdapter", "@deleteAllChatActions : mDb is null");
                return false;
            }
        }

        if (!db.isOpen()) {
            LogUtil.error("SqliteDbAdapter", "@deleteAllChatActions : mDb is not open");
            return false;
        }

        StringBuffer sb = new StringBuffer();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // For keys [3, 7] this builds "chatting_action_userkey=3 OR
                // chatting_action_userkey=7".
                String s = i == 0 ? "chatting_action_userkey=" + String.valueOf(list.get(i)) : " OR chatting_action_userkey=" + String.valueOf(list.get(i));
                sb.append(s);
            }
        }
        // With a null or empty list the where clause stays empty, and an empty where clause
        // deletes every row in chatting_action_table. The result is true only if at least one row
        // was removed.
        return db.delete("chatting_action_table", sb.toString(), null) > 0;
    }

    /**
     * Returns the current user's call-type log rows, newest first by datetime, with the cursor
     * already on the first row. Null means the database could not be opened; the caller owns the
     * cursor and must close it.
     */
    public synchronized Cursor fetchCallLogs(Context context) throws SQLException
    {
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase(databasePassword);
            db = this.getWritableDatabase(databasePassword);
        } catch (SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter", "@fetchCallLogsWithCallRecord : could not create or open the database");
        } finally {
            if (db == null) {
                LogUtil.error("SqliteDbAdapter", "@fetchCallLogsWithCallRecord : mDb is null");
                return null;
            }
            if (!db.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@fetchCallLogsWithCallRecord : mDb is not open");
                return null;
            }
        }

        // The user key is compared as a bare number, and service_type is matched against the
        // ordinals of six LogType values. Reordering LogType changes which stored rows match.
        Cursor mCursor =
                db.query(true, "logs", new String[]{ROW_ID, "service_type"
                                , "icon_type", "dateinf", "timeinf", "numberinf", "peer_key", "used_colineno"
                                , "first_name", "datetime", "contents", "uid", "read", "downloaded", "duration", "end_time", "caller_type"
                                , "read_confirm", "used_colineport"
                                , "ext_type", "int_type", DISPLAY_SEC, "absence_reason"},
                        CommonPrefs.getUserKey(context)
                                + "=user_key"
                                + " AND ("
                                + "service_type"
                                + "=" + LogType.LOG_IC.ordinal()
                                + " or "
                                + "service_type"
                                + "=" + LogType.LOG_OG.ordinal()
                                + " or "
                                + "service_type"
                                + "=" + LogType.LOG_MISSED_CALL.ordinal()
                                + " or "
                                + "service_type"
                                + "=" + LogType.LOG_CALL_RECORD.ordinal()
                                + " or "
                                + "service_type"
                                + "=" + LogType.LOG_CALLBACKDONE.ordinal()
                                + " or "
                                + "service_type"
                                + "=" + LogType.LOG_CONF.ordinal()
                                + ")"
                        , null, null, null, "datetime DESC", null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Moves the actions of one user from previousSessionKey to newSessionKey. Only rows matching
     * both user key and old key change. Returns false if no row matched or the update threw.
     */
    public synchronized boolean updateChatActionSessionKey(int sessionUserKey, long previousSessionKey, long newSessionKey)
    {
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase(databasePassword);
        } catch (SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter", "@updateChatSessionKeyForAction : could not create or open the database");
        } finally {
            if (db == null) {
                LogUtil.error("SqliteDbAdapter", "@updateChatSessionKeyForAction : mDb is null");
                return false;
            }
        }

        if (!db.isOpen()) {
            LogUtil.error("SqliteDbAdapter", "@updateChatSessionKeyForAction : mDb is not open");
            return false;
        }

        ContentValues cv = new ContentValues();
        cv.put("chatting_action_session_key", newSessionKey);
        String where = new StringBuffer("")
                .append("chatting_action_userkey")
                .append("=").append(sessionUserKey)
                .append(" and ")
                .append("chatting_action_session_key")
                .append("=").append(previousSessionKey)
                .toString();
        try {
            return db.update("chatting_action_table", cv, where, null) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes every session row for one user key. Returns true only if at least one row was
     * removed.
     */
    public synchronized boolean deleteChatSession(int userKey)
    {
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase(databasePassword);
        } catch (SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter", "@deleteAllChatSession : could not create or open the database");
        } finally {
            if (db == null) {
                LogUtil.error("SqliteDbAdapter", "@deleteAllChatSession : mDb is null");
                return false;
            }
        }

        if (!db.isOpen()) {
            LogUtil.error("SqliteDbAdapter", "@deleteAllChatSession : mDb is not open");
            return false;
        }
        return db.delete("chatting_session_table", "chatting_session_userkey=" + userKey, null) > 0;
    }

    /**
     * Searches phone rows by name or number with bound LIKE arguments, ordered by display_name.
     * Returns null if the database could not be opened; the caller closes the cursor.
     */
    public synchronized Cursor fetchContactsPhone(String targetName)
    {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase(databasePassword);
        } catch (SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter", "@fetchContactsCommonDatakindsPhone : could not create or open the database");
        } finally {
            if (db == null) {
                LogUtil.error("SqliteDbAdapter", "@fetchContactsCommonDatakindsPhone : mDb is null");
                return null;
            }
        }

        if (!db.isOpen()) {
            LogUtil.error("SqliteDbAdapter", "@fetchContactsCommonDatakindsPhone : mDb is not open");
            return null;
        }

        StringBuilder where = new StringBuilder();
        where.append("contact_id IS NOT NULL");
        ArrayList<String> selectArgs = new ArrayList<String>();

        // A null targetName throws here. "*" or an empty name keeps only "contact_id IS NOT NULL",
        // so every phone row with a contact comes back.
        if (targetName.equals("*") || targetName.length() == 0) {
            ;
        } else {
            Map<String, ArrayList<String>> splitedNames = CharsetUtil.splitName(targetName);
            if (splitedNames != null) {
                ArrayList<String> fullNames = splitedNames.get("full");
                ArrayList<String> consonantsNames = splitedNames.get("cons");
                if (fullNames != null && consonantsNames != null) {
                    String fullNameString = "";
                    String consonantsNameString = "";
                    for (int i = 0; i < fullNames.size(); i++) {
                        fullNameString = fullNameString.concat(fullNames.get(i));
                    }
                    for (int i = 0; i < consonantsNames.size(); i++) {
                        consonantsNameString = consonantsNameString.concat(consonantsNames.get(i));
                    }
                    LogUtil.debug("SqliteDbAdapter", "@fetchContactsCommonDatakindsPhone : full [" + fullNameString + "] consonant [" + consonantsNameString + "]");
                    // Name parts and first-consonant parts both exist: match on name and first
                    // consonants, or on the number columns.
                    if (fullNames.size() > 0 == true && TextUtils.isEmpty(consonantsNameString) == false) {
                        where.append(" and ((");
                        // For a consonant-only input, Latin words each need their own LIKE, since
                        // they may sit apart in display_name.
                        if (CharsetUtil.isConsonantsOnly(fullNameString) == true) {
                            String engBuffer = "";
                            for (int i = 0; i < fullNames.size(); i++) {
                                String str = fullNames.get(i);
                                if (!TextUtils.isEmpty(str) == true) {
                                    if (CharsetUtil.isLatinWord(str) == true) {
                                        where.append("display_name LIKE ? AND ");
                                        selectArgs.add("%" + str + "%");
                                    } else {
                                        engBuffer = engBuffer.concat(str);
                                    }
                                }
                                // Non-Latin pieces are joined into engBuffer and matched as one
                                // LIKE on the last pass. If none were found this binds "%%", which
                                // matches any non-null display_name.
                                if (i == fullNames.size() - 1) {
                                    where.append("display_name LIKE ? AND ");
                                    selectArgs.add("%" + engBuffer + "%");
                                }
                            }
                        } else {
                            // Mixed input matches the whole joined name, but only when it has
                            // consonants to extract.
                            String consonantTemp = CharsetUtil.getConsonants(fullNameString);
                            if (consonantTemp.length() != 0) {
                                where.append("display_name LIKE ? AND ");
                                selectArgs.add("%" + fullNameString + "%");
                            }
                        }
                        where.append("display_name_unicode_first_consonant LIKE ?) OR ");
                        selectArgs.add("%" + consonantsNameString + "%");
                    } else if (fullNames.size() > 0 == true && TextUtils.isEmpty(consonantsNameString) == true) {
                        where.append(" and ("
                                + "display_name"
                                + " LIKE ? OR ");
                        selectArgs.add("%" + fullNameString + "%");
                    } else if (fullNames.size() == 0 && TextUtils.isEmpty(consonantsNameString) == false) {
                        where.append(" and ("
                                + "display_name_unicode_first_consonant"
                                + " LIKE ? OR ");
                        selectArgs.add("%" + consonantsNameString + "%");
                    } else {
                        where.append(" and ("
                                + "display_name"
                                + " LIKE ? OR ");
                        selectArgs.add("%" + targetName + "%");
                    }
                } else {
                    where.append(" and ("
                            + "display_name"
                            + " LIKE ? OR ");
                    selectArgs.add("%" + targetName + "%");
                }
            } else {
                where.append(" and ("
                        + "display_name"
                        + " LIKE ? OR ");
                selectArgs.add("%" + targetName + "%");
            }

            where.append("data1_dgt LIKE ? OR "
                    + "data1 LIKE ?)");

            // One argument each for data1_dgt and data1.
            for (int i = 0; i < 2; i++) {
                selectArgs.add("%" + targetName + "%");
            }
        }

        // Only the "*" or empty case leaves the list empty, and then null is passed instead of an
        // empty array.
        String[] selectionArgs = selectArgs.toArray(new String[selectArgs.size()]);

        Cursor mCursor = db.query(
                "contacts_common_datakinds_phone", new String[]{"*"},
                where.length() == 0 ? null : where.toString(),
                selectionArgs.length == 0 ? null : selectionArgs,
                null, null,
                "display_name ASC");

        return mCursor;
    }

    /**
     * Returns the new row id, or -1 if the database could not be opened; db.insert also reports
     * its own failure as -1.
     */
    public synchronized long insertContactsPhone(ContentValues cv)
    {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase(databasePassword);
        } catch (SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter", "@insertContactsCommonDatakindsPhone : could not create or open the database");
        } finally {
            if (db == null) {
                LogUtil.error("SqliteDbAdapter", "@insertContactsCommonDatakindsPhone : mDb is null");
                return -1;
            }
        }

        if (!db.isOpen()) {
            LogUtil.error("SqliteDbAdapter", "@insertContactsCommonDatakindsPhone : mDb is not open");
            return -1;
        }
        return db.insert("contacts_common_datakinds_phone", null, cv);
    }

    /**
     * Rekeys one user's session. The single temp key is set to the same new value, so both columns
     * agree after the move. False if no row matched or the update threw.
     */
    public synchronized boolean updateChatSessionKey(int sessionUserKey, long previousSessionKey, long newSessionKey)
    {
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase(databasePassword);
        } catch (SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter", "@updateChatSessionKeyForSession : could not create or open the database");
        } finally {
            if (db == null) {
                LogUtil.error("SqliteDbAdapter", "@updateChatSessionKeyForSession : mDb is null");
                return false;
            }
        }

        if (!db.isOpen()) {
            LogUtil.error("SqliteDbAdapter", "@updateChatSessionKeyForSession : mDb is not open");
            return false;
        }

        // Both keys get newSessionKey, but the where clause only checks chatting_session_key; the
        // old temp key value does not matter.
        ContentValues cv = new ContentValues();
        cv.put("chatting_session_key", newSessionKey);
        cv.put("chatting_session_single_temp_key", newSessionKey);

        String where = new StringBuffer()
                .append("chatting_session_userkey")
                .append("=").append(sessionUserKey)
                .append(" and ")
                .append("chatting_session_key")
                .append("=").append(previousSessionKey)
                .toString();
        try {
            return db.update("chatting_session_table", cv, where, null) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes the sessions of every user key in the list, joined by OR, like deleteChatActions.
     */
    public synchronized boolean deleteChatSessions(ArrayList<Integer> list)
    {
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase(databasePassword);
        } catch (SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter", "@deleteAllChatSessions : could not create or open the database");
        } finally {
            if (db == null) {
                LogUtil.error("SqliteDbAdapter", "@deleteAllChatSessions : mDb is null");
                return false;
            }
        }

        if (!db.isOpen()) {
            LogUtil.error("SqliteDbAdapter", "@deleteAllChatSessions : mDb is not open");
            return false;
        }

        StringBuffer sb = new StringBuffer();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String s = i == 0 ? "chatting_session_userkey=" + String.valueOf(list.get(i)) : " OR chatting_session_userkey=" + String.valueOf(list.get(i));
                sb.append(s);
            }
        }
        // With a null or empty list the where clause stays empty, so every row in
        // chatting_session_table is deleted. The result is true only if at least one row went.
        return db.delete("chatting_session_table", sb.toString(), null) > 0;
    }

    /**
     * Looks up one LDAP result by _id, with the cursor moved to its first row. The cursor is empty
     * if no row has that id. Null means the open failed, and the caller closes the cursor.
     */
    public synchronized Cursor fetchLdapMember(long id) throws SQLException
    {
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase(databasePassword);
            db = this.getWritableDatabase(databasePassword);
        } catch (SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter", "@fetchLDAPMember : could not create or open the database");
        } finally {
            if (db == null) {
                LogUtil.error("SqliteDbAdapter", "@fetchLDAPMember : mDb is null");
                return null;
            }
            if (!db.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@fetchLDAPMember : mDb is not open");
                return null;
            }
        }

        Cursor mCursor =

                db.query(true, "ldap_search_result", new String[]{"*"},
                        ROW_ID + "=" + id, null,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Returns the new row id, or -1 if the database could not be opened or the insert failed.
     */
    public synchronized long insertLdapMember(ContentValues cv)
    {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase(databasePassword);
        } catch (SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter", "@insertLDAPSearchMember : could not create or open the database");
        } finally {
            if (db == null) {
                LogUtil.error("SqliteDbAdapter", "@insertLDAPSearchMember : mDb is null");
                return -1;
            }
        }

        if (!db.isOpen()) {
            LogUtil.error("SqliteDbAdapter", "@insertLDAPSearchMember : mDb is not open");
            return -1;
        }

        return db.insert(
                "ldap_search_result", null, cv);
    }

}
