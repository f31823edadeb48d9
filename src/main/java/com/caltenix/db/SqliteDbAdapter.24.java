package com.caltenix.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;

import com.caltenix.debug.DebugLogger.LogUtil;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Each public method is synchronized on this helper and opens the encrypted database with the
 * shared passphrase. A failed open is logged and reported through a sentinel (-1, false or null)
 * instead of an exception.
 */
public class SqliteDbAdapter extends SQLiteOpenHelper {
    // passphrase used to open the encrypted database
    private static volatile String databasePassword;
    public static final String  USER_SERVER                                            = "user_server";
    public static final String  PICTURE_HASH                                           = "picture_hash";
    public static final String  DESKTOP_PHONE12                                        = "desktop_phone1";
    public static final String  DESKTOP_PHONE22                                        = "desktop_phone2";
    public static final String  CONTACTS_COMMON_DATAKINDS_PHONE                        = "contacts_common_datakinds_phone";
    public static final String  IS_ACTIVATED                                           = "is_activated";
    public static final String  GROUP_KEY                                              = "group_key";
    public static final String  DESKTOP_PHONE3                                         = "desktop_phone3";
    public static final String  CONTACTS_COMMON_DATAKINDS_PHONE_B                      = "contacts_common_datakinds_phone_b";
    public static final String  IP_ADDRESS                                             = "ip_address";
    public static final String  ADD_TYPE                                               = "add_type";
    public static final String  MAC_ADDRESS                                            = "mac_address";
    public static final String  DISPLAY_SEC                                            = "display_sec";
    public static final String  CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER            = "chatting_session_firstvisible_action_number";
    public static final String  ACCOUNT_PWD                                            = "account_pwd";
    public static final String  USER_ID2                                               = "user_id";
    public static final String  LDAP_SEARCH_RESULT_B                                   = "ldap_search_result_b";
    public static final String  CHATTING_ACTION_KEY                                    = "chatting_action_key";
    public static final String  LOGIN_ACCOUNT_B                                        = "login_account_b";
    public static final String  TIMEZONE_REGION2                                       = "timezone_region";
    /**
     * _id uses AUTOINCREMENT, so ids of deleted rows are not reused.
     */
    private static final String CREATE_LDAP_SEARCH_RESULT_TABLE                        = "CREATE TABLE ldap_search_result ( _id INTEGER PRIMARY KEY AUTOINCREMENT, first_name TEXT, cellular_phone TEXT, office_telephone TEXT, email_address1 TEXT, office_name TEXT, office_department TEXT, search_from INTEGER);";

    public synchronized long insertPresenceGroup(ContentValues values) {
        // create database object
        SQLiteDatabase mDb = null;

        try {
            mDb = this.getWritableDatabase(databasePassword);

        } catch (SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter", "@insertPresenceGroup : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@insertPresenceGroup : mDb is null");
                return -1;
            } else if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@insertPresenceGroup : mDb is not open");
                return -1;
            }
        }
        // Returns the new row id, or -1 when the insert fails; callers cannot tell that from a
        // failed open.
        return mDb.insert("presence_group", null, values);
    }

    public synchronized boolean updateLoginAccountLastImStatus(String serverIp, String account, int imStatus) {
        // create database object
        SQLiteDatabase mDb = null;

        try {
            mDb = this.getWritableDatabase(databasePassword);
            mDb = this.getWritableDatabase(databasePassword);

        } catch (SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter", "@updateLoginAccountLastImStatus : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@updateLoginAccountLastImStatus : mDb is null");
                return false;
            } else if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@updateLoginAccountLastImStatus : mDb is not open");
                return false;
            }
        }

        LogUtil.debug("SqliteDbAdapter", "@updateLoginAccountLastImStatus : set im_status [" + imStatus + "]");
        ContentValues mValues = new ContentValues();
        mValues.put("last_im_status", imStatus);

        try {
            // The argument order must follow the placeholders: account binds to account_id and
            // serverIp to server_domain. True only when at least one row changed; a failing update
            // gives false.
            return mDb.update("login_account", mValues, "account_id=? AND server_domain=?", new String[] {
                    account, serverIp }) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes the logs of one user.
     * 
     * @param userKey
     *            key of the user whose logs are deleted
     * @return true if at least one row was deleted
     */
    public synchronized boolean deleteLogsByUserKey(int userKey) {
        boolean result = false;

        // create database object
        SQLiteDatabase mDb = null;

        try {
            mDb = this.getWritableDatabase(databasePassword);
            mDb = this.getWritableDatabase(databasePassword);

        } catch (SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter", "@deleteAllLogs : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@deleteAllLogs : mDb is null");
                result = false;
                return result;
            } else if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@deleteAllLogs : mDb is not open");
                result = false;
                return result;
            }
        }
        // The key is placed on the left of the comparison, e.g. userKey 5 gives "5=user_key". True
        // only when at least one row was deleted.
        result = mDb.delete("logs", userKey + "=user_key", null) > 0;
        return result;
    }

    /**
     * Fetch login account information
     * 
     * @param rowId
     *            the _id of the fetched account
     */
    public synchronized Cursor fetchLoginAccount(long rowId) throws SQLException {
        SQLiteDatabase mDb = null;

        try {
            mDb = this.getWritableDatabase(databasePassword);
            mDb = this.getWritableDatabase(databasePassword);

        } catch (SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter", "@fetchLoginAccount : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@fetchLoginAccount : mDb is null");
                return null;
            } else if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@fetchLoginAccount : mDb is not open");
                return null;
            }
        }

        // rowId is a long, so it is written straight into the clause, e.g. 12 gives "_id=12".
        String where = "_id=" + rowId;
        Cursor mCursor = mDb.query(true, // DISTINCT
                "login_account", // TABLE
                new String[] { "*" }, // String[] columns
                where, // WHERE
                null, // String[] selectionArgs
                null, // GROUP BY
                null, // HAVING
                null, // ORDER BY
                null); // LIMIT
        // The cursor comes back already positioned on its first row. With no match moveToFirst
        // returns false and the cursor is empty. The caller owns the cursor and must close it.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public synchronized long insertPresenceMember(ContentValues values) {
        // create database object
        SQLiteDatabase mDb = null;

        try {
            mDb = this.getWritableDatabase(databasePassword);

        } catch (SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter", "@insertPresenceMember : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@insertPresenceMember : mDb is null");
                return -1;
            } else if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@insertPresenceMember : mDb is not open");
                return -1;
            }
        }

        // Returns the new row id, or -1 when the insert fails or the database could not be opened.
        return mDb.insert("presence_members", null, values);
    }

    /**
     * The caller supplies the whole WHERE clause and its arguments. A null clause updates every
     * row of login_account. No result is returned, so callers get no sign of a failed open or of
     * zero rows updated.
     */
    public synchronized void updateLoginUserPassword(ContentValues values, String where, String[] args) {
        // create database object
        SQLiteDatabase mDb = null;
        // try to get database
        try {
            mDb = this.getWritableDatabase(databasePassword);

        } catch (SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter", "@updateLoginUserPassword : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@updateLoginUserPassword : mDb is null");
                return;
            } else if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@updateLoginUserPassword : mDb is not open");
                return;
            }
        }

        mDb.update("login_account", values, where, args);
    }

    public synchronized boolean deleteLogsByUserKeys(ArrayList<Integer> userKeys) {
        // create database object
        SQLiteDatabase mDb = null;

        try {
            mDb = this.getWritableDatabase(databasePassword);

        } catch (SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter", "@deleteAllLogs : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@deleteAllLogs : mDb is null");
                return false;
            } else if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@deleteAllLogs : mDb is not open");
                return false;
            }
        }

        StringBuffer usersStr = new StringBuffer();
        if ((null != userKeys) && (userKeys.size() > 0)) {
            for (int i = 0; i < userKeys.size(); i++) {
                // Keys are joined with OR into one clause, e.g. [3, 7] gives "user_key=3 OR
                // user_key=7"; a null element is written as "user_key=null".
                usersStr.append((0 == i) ? ("user_key=" + String.valueOf(userKeys.get(i))) : (" OR "
                        + "user_key=" + String.valueOf(userKeys.get(i))));
            }
        }
        // With null or empty userKeys the clause stays empty, and delete then applies no WHERE
        // filter, so every row in logs is removed rather than none.
        return mDb.delete("logs", usersStr.toString(), null) > 0;
    }

    public synchronized Cursor fetchLoginAccountByServer(String userId, String serverAddress) throws SQLException {
        SQLiteDatabase mDb = null;

        try {
            mDb = this.getWritableDatabase(databasePassword);
            mDb = this.getWritableDatabase(databasePassword);

        } catch (SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter", "@fetchLoginAccount : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@fetchLoginAccount : mDb is null");
                return null;
            } else if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@fetchLoginAccount : mDb is not open");
                return null;
            }
        }

        // This matches on server_ip, while updateLoginAccountLastImStatus matches on
        // server_domain, so the same serverAddress value may find different rows in the two
        // methods.
        Cursor mCursor = mDb.query(false, // DISTINCT
                "login_account", // TABLE
                new String[] { "*" }, // String[] columns
                "account_id=? AND server_ip=?", // WHERE
                new String[] { userId, serverAddress }, // String[]
                                                                     // selectionArgs
                null, // GROUP BY
                null, // HAVING
                null, // ORDER BY
                null); // LIMIT
        // The cursor is already moved to its first row, and it is empty when nothing matches.
        // Closing it is left to the caller.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public synchronized long insertServerCr(ContentValues values) {
        // create database object
        SQLiteDatabase mDb = null;

        try {
            mDb = this.getWritableDatabase(databasePassword);

        } catch (SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter", "@insertServerCR : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@insertServerCR : mDb is null");
                return -1;
            } else if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@insertServerCR : mDb is not open");
                return -1;
            }
        }
        // Returns the new row id, or -1 on a failed insert or open.
        return mDb.insert("server_cr", null, values);
    }

    public synchronized boolean updateLoginUserPresence(int memberKey, int status) {
        // create database object
        SQLiteDatabase mDb = null;

        try {
            mDb = this.getWritableDatabase(databasePassword);

        } catch (SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : mDb is null");
                return false;
            } else if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : mDb is not open");
                return false;
            }
        }

        ContentValues mValues = new ContentValues();
        mValues.put("im_status", status);
        try {
            // memberKey is an int and is concatenated directly into the clause, e.g. 42 gives
            // "member_key=42". True only when at least one row changed.
            return mDb.update("login_user_presence", mValues, "member_key=" + memberKey, null) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized boolean deleteAllOrganization() {
        boolean result = false;

        // create database object
        SQLiteDatabase mDb = null;

        try {
            mDb = this.getWritableDatabase(databasePassword);
            mDb = this.getWritableDatabase(databasePassword);

        } catch (SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter", "@deleteAllOrganization : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@deleteAllOrganization : mDb is null");
                result = false;
                return result;
            } else if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@deleteAllOrganization : mDb is not open");
                result = false;
                return result;
            }
        }
        // A null clause removes every row. The result is false when the table was already empty as
        // well as when the open failed.
        result = mDb.delete("organization", null, null) > 0;
        return result;
    }

    public synchronized Cursor fetchLoginUserPresence() throws SQLException {
        SQLiteDatabase mDb = null;

        try {
            mDb = this.getWritableDatabase(databasePassword);
            mDb = this.getWritableDatabase(databasePassword);

        } catch (SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter", "@fetchLoginUserPresence : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@fetchLoginUserPresence : mDb is null");
                return null;
            } else if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@fetchLoginUserPresence : mDb is not open");
                return null;
            }
        }

        // DISTINCT over all columns returns every row of login_user_presence, with duplicate rows
        // collapsed into one.
        Cursor mCursor = mDb.query(true, // DISTINCT
                "login_user_presence", // TABLE
                new String[] { "*" }, // String[] columns
                null, // WHERE
                null, // String[] selectionArgs
                null, // GROUP BY
                null, // HAVING
                null, // ORDER BY
                null); // LIMIT
        // The cursor starts on its first row. It is empty when the table has no rows, and the
        // caller must close it.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
}
