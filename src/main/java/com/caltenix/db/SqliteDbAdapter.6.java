package com.caltenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;

import account.CommonPrefs;
import com.caltenix.debug.DebugLogger.LogUtil;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;
import presence.LogDisplayEnums.ReadLogState;
import presence.Types.LogType;

/**
 * Opens the SQLCipher database with the shared password for every call. Each method is
 * synchronized on the adapter, so calls through one instance never overlap. A database that cannot
 * be opened yields false or null rather than an exception.
 */
public class SqliteDbAdapter extends SQLiteOpenHelper {

    // Database fields

    public static final String ID_COLUMN6 = "_id";
    public static final String VVM = "vvm";
    public static final String TIMEZONE_REGION2 = "timezone_region";
    public static final String VIDEO_STATUS = "video_status";
    public static final String TIMEINF = "timeinf";
    public static final String OFFICE_FAX = "office_fax";
    public static final String ADMIN_MSG = "admin_msg";
    public static final String TODAY_USER_MESSAGE = "today_user_message";
    public static final String NUMBERINF = "numberinf";
    public static final String OFFICE_ADDRESS = "office_address";
    public static final String REGISTERED = "registered";
    public static final String PEER_KEY = "peer_key";
    public static final String DISPLAY_SEC = "display_sec";
    public static final String CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER =
            "chatting_session_firstvisible_action_number";
    public static final String ACCOUNT_PWD = "account_pwd";
    public static final String USER_ID = "user_id";
    public static final String CHATTING_ACTION_KEY = "chatting_action_key";
    public static final String REGISTERED2 = "registered";
    public static final String PRIORITY_KEY = "priority_key";
    public static final String MAC_ADDRESS = "mac_address";

    public static final String LOGIN_ACCOUNT_B = "login_account_b";
    public static final String LDAP_SEARCH_RESULT_B = "ldap_search_result_b";

    // Password.
    private static volatile String databasePassword;

    public synchronized boolean deleteLoginAccount(long rowId) {

        SQLiteDatabase mDb = null;
        try {
            // The catch only logs an open failure; the finally block below then decides whether
            // the method can go on.
            mDb = getWritableDatabase(databasePassword);
            mDb = getWritableDatabase(databasePassword);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
            LogUtil.error("SqliteDbAdapter", "@deleteLoginAccount : could not create or open the database");
        } finally {
            // Returning here also ends any other failure while the database is unusable;
            // a failure with an open database is passed on.
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@deleteLoginAccount : mDb is null");
                return false;
            }

            if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@deleteLoginAccount : mDb is not open");
                return false;
            }
        }

        // True only when at least one row was removed, so an id that matches no row also gives
        // false.
        return mDb.delete("login_account", ID_COLUMN6 + "=" + rowId, null) > 0;
    }

    public synchronized Cursor fetchOrganizationMember(long rowId) throws SQLException {
        Cursor mCursor = null;
        SQLiteDatabase mDb = null;
        try {
            mDb = getWritableDatabase(databasePassword);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
            LogUtil.error("SqliteDbAdapter",
                    "@fetchOrganizationMember : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@fetchOrganizationMember : mDb is null");
                return null;
            }

            if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@fetchOrganizationMember : mDb is not open");
                return null;
            }
        }

        // The caller must close the returned cursor. When no row matches, the cursor is empty and
        // moveToFirst() leaves it unpositioned, so check the count before reading.
        mCursor = mDb.query(true, "organization", new String[] {"*"}, ID_COLUMN6 + "=" + rowId,
                null, null, null, null, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }

    /**
     * Returns the presence member rows of the given member, optionally leaving out
     * entries with add_type 1.
     */
    public synchronized Cursor queryPresenceGroupName(int buddyKey,
            boolean isGetOnlyRealPreMember) {

        Cursor mCursor = null;
        SQLiteDatabase mDb = null;
        try {
            mDb = getWritableDatabase(databasePassword);
            mDb = getWritableDatabase(databasePassword);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
            LogUtil.error("SqliteDbAdapter", "@queryPresenceGroupName : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@queryPresenceGroupName : mDb is null");
                return null;
            }

            if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@queryPresenceGroupName : mDb is not open");
                return null;
            }
        }

        LogUtil.debug("SqliteDbAdapter", "@queryPresenceGroupName : isGetOnlyRealPreMember="
                + isGetOnlyRealPreMember);
        // For buddyKey 5 with the flag set, the clause becomes "member_key=5 and add_type!=1".
        String where = "member_key=" + buddyKey;
        if (isGetOnlyRealPreMember) {
            where += " and add_type!=1";
        }
        mCursor = mDb.query(true, "presence_members", new String[] {
                "*"
        }, where, null, null, null, null, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }

    public synchronized boolean updateMessedCallToConfirm(Context context) {

        SQLiteDatabase mDb = null;
        try {
            mDb = getWritableDatabase(databasePassword);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
            LogUtil.error("SqliteDbAdapter",
                    "@updateMessedCallToConfirm : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@updateMessedCallToConfirm : mDb is null");
                return false;
            }

            if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@updateMessedCallToConfirm : mDb is not open");
                return false;
            }
        }

        ContentValues args = new ContentValues();
        LogUtil.debug("SqliteDbAdapter", "updateMessedCallToConfirm");
        // The read state is stored as the enum ordinal, so reordering ReadLogState changes what
        // stored rows mean.
        args.put("read", ReadLogState.LOG_READ.ordinal());
        try {
            // Only the current user's missed-call logs that are still unread are marked read;
            // service_type also relies on LogType ordinals. Returns false when nothing was unread
            // or the update throws.
            String whereClause = "user_key=" + CommonPrefs.getUserKey(context) + " AND "
                    + "service_type=" + LogType.LOG_MISSED_CALL.ordinal() + " AND "
                    + "read=" + ReadLogState.LOG_UNREAD.ordinal();
            // update() returns the number of rows changed.
            int updatedCont = mDb.update("logs", args, whereClause, null);
            return updatedCont > 0;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public synchronized boolean deleteLoginAccounts(ArrayList<Long> arrayLdapAddData) {

        SQLiteDatabase mDb = null;
        try {
            mDb = getWritableDatabase(databasePassword);
            mDb = getWritableDatabase(databasePassword);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
            LogUtil.error("SqliteDbAdapter", "@deleteLoginAccount : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@deleteLoginAccount : mDb is null");
                return false;
            }

            if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@deleteLoginAccount : mDb is not open");
                return false;
            }
        }

        StringBuffer whereBuffer = new StringBuffer();
        // For ids [3, 7], the clause becomes "_id=3 OR _id=7".
        if (arrayLdapAddData != null && arrayLdapAddData.size() > 0) {
            for (int i = 0; i < arrayLdapAddData.size(); i++) {
                String where = ID_COLUMN6 + "=" + String.valueOf(arrayLdapAddData.get(i));
                if (i == 0) {
                    whereBuffer.append(where);
                } else {
                    whereBuffer.append(" OR " + where);
                }
            }
        }

        return mDb.delete("login_account", whereBuffer.toString(), null) > 0;
    }

    /**
     * Returns the newest organization member whose desktop_phone1 equals the given number.
     */
    public synchronized Cursor fetchOrganizationMemberByTenantPrefixNumber(
            String prefixActiveAccountNumber) {
        Cursor mCursor = null;
        SQLiteDatabase mDb = null;
        try {
            mDb = getWritableDatabase(databasePassword);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
            LogUtil.error("SqliteDbAdapter",
                    "@fetchOrganizationMemberMatchedTenantPrefixNumber : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter",
                        "@fetchOrganizationMemberMatchedTenantPrefixNumber : mDb is null");
                return null;
            }

            if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter",
                        "@fetchOrganizationMemberMatchedTenantPrefixNumber : mDb is not open");
                return null;
            }
        }

        // The number is passed as a bound argument rather than concatenated. LIMIT rides in the
        // orderBy argument because this query overload takes no limit, so only the row with the
        // highest _id is returned.
        mCursor = mDb.query("organization", new String[] {
            "*"
        }, "desktop_phone1 IS NOT NULL AND desktop_phone1=?", new String[] {
            prefixActiveAccountNumber
        }, null, null, "_id DESC LIMIT 1");

        // Unlike the other fetch methods this cursor is not moved to its first row, so the caller
        // must position it before reading.
        return mCursor;
    }

    /**
     * Returns the presence groups the given member is not in, leaving out group -1,
     * ordered by group name.
     */
    public synchronized Cursor queryPresenceGroupsExceptMyGroup(int myBuddyKey,
            boolean isGetOnlyRealPreMember) {

        Cursor mCursor = null;
        SQLiteDatabase mDb = null;
        try {
            mDb = getWritableDatabase(databasePassword);
            mDb = getWritableDatabase(databasePassword);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
            LogUtil.error("SqliteDbAdapter",
                    "@queryPresenceGroupsExceptMyGroup : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@queryPresenceGroupsExceptMyGroup : mDb is null");
                return null;
            }

            if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@queryPresenceGroupsExceptMyGroup : mDb is not open");
                return null;
            }
        }

        String myGroup =
                "SELECT group_key FROM presence_members WHERE member_key=" + myBuddyKey;
        LogUtil.debug("SqliteDbAdapter", "@queryPresenceGroupsExceptMyGroup : isGetOnlyRealPreMember="
                + isGetOnlyRealPreMember);
        if (isGetOnlyRealPreMember) {
            myGroup += " and add_type!=1";
        }
        // For myBuddyKey 5 without the flag, this reads "SELECT * FROM presence_group WHERE
        // group_key is not (SELECT group_key FROM presence_members WHERE member_key=5) and
        // group_key<>-1 ORDER BY group_name ASC;".
        String query =
                "SELECT * FROM presence_group WHERE group_key"
                        + " is not (" + myGroup + ") " + "and group_key<>-1"
                        + " ORDER BY group_name ASC;";

        // rawQuery is needed here because the filter is a nested SELECT; the cursor is positioned
        // on its first row when one exists.
        mCursor = mDb.rawQuery(query, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }

    public synchronized boolean updateMissedCallCount(int newMsgCount) {

        SQLiteDatabase mDb = null;
        try {
            mDb = getWritableDatabase(databasePassword);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
            LogUtil.error("SqliteDbAdapter", "@updateMissedCallCount : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@updateMissedCallCount : mDb is null");
                return false;
            }

            if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@updateMissedCallCount : mDb is not open");
                return false;
            }
        }

        ContentValues args = new ContentValues();

        // A negative count is rejected before the table is touched and gives false.
        if (newMsgCount >= 0) {
            try {

                args.put("missed_call", newMsgCount);
                LogUtil.info("SqliteDbAdapter", "NewMissdCallCount: " + newMsgCount);
                // Only the row with _id 1 holds the count. If that row is absent, nothing is
                // inserted and false is returned.
                int updatedCont = mDb.update("new_msg_count", args, "_id=1", null);

                return updatedCont > 0;

            } catch (Exception ex) {
                LogUtil.error("SqliteDbAdapter", "couldn't update NewMessagCount");
                ex.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    public synchronized boolean deleteLoginUserPresence() {

        SQLiteDatabase mDb = null;
        try {
            mDb = getWritableDatabase(databasePassword);
            mDb = getWritableDatabase(databasePassword);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
            LogUtil.error("SqliteDbAdapter", "@deleteLoginUserPresence : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@deleteLoginUserPresence : mDb is null");
                return false;
            }

            if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@deleteLoginUserPresence : mDb is not open");
                return false;
            }
        }

        // A null where clause removes every row; this returns false when the table was already
        // empty.
        return mDb.delete("login_user_presence", null, null) > 0;
    }

    public synchronized Cursor fetchPresenceGroup(int rowId) throws SQLException {
        Cursor mCursor = null;
        SQLiteDatabase mDb = null;
        try {
            mDb = getWritableDatabase(databasePassword);
            mDb = getWritableDatabase(databasePassword);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
            LogUtil.error("SqliteDbAdapter",
                    "@fetchPresenceGroup : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@fetchPresenceGroup : mDb is null");
                return null;
            }

            if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@fetchPresenceGroup : mDb is not open");
                return null;
            }
        }

        // Only group_key is selected, so the cursor tells whether the group exists and carries no
        // other group data.
        mCursor =
                mDb.query(true, "presence_group", new String[] {
                    "group_key"
                }, "group_key=" + rowId, null, null, null, null, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }

}
