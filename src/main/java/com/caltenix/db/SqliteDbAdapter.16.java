package com.caltenix.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.caltenix.debug.DebugLogger;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;
import presence.LogDisplayEnums;
import presence.Types;

/**
 * DB.
 */
public class SqliteDbAdapter extends SQLiteOpenHelper {
    /**
     * Every public method opens the database with databasePassword and checks that it is open
     * before touching any table. Methods are synchronized per instance, so calls on one adapter
     * never overlap.
     */
    public static final String ID_COLUMN6 = "_id";
    public static final String SYSTEM = "system";
    public static final String DISPLAY_SEC = "display_sec";
    public static final String STATION = "station";
    public static final String USER_ID2 = "user_id";
    public static final String MAC_ADDRESS = "mac_address";
    public static final String TIMEZONE_REGION2 = "timezone_region";
    public static final String REGISTERED2 = "registered";
    public static final String LDAP_SEARCH_RESULT_B = "ldap_search_result_b";

    /** Login Account */
    public static final String LOGIN_ACCOUNT_B = "login_account_b";
    public static final String CHATTING_ACTION_KEY = "chatting_action_key";

    public static final String ACCOUNT_ID = "account_id";
    public static final String ACCOUNT_KEY = "account_key";

    /** OFFICE */
    public static final String OFFICE_ADDRESS2 = "office_address";
    public static final String OFFICE_DEPARTMENT = "office_department";
    public static final String OFFICE_FAX2 = "office_fax";
    /**
     * Shared by every instance and read on each open. volatile makes a newly set password visible
     * to other threads, because the synchronized methods lock only their own instance.
     */
    private static volatile String databasePassword;

    public static final String CHATTING_SESSION_LOWEST_ACTION_NUMBER = "chatting_session_lowest_action_number";
    public static final String CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER = "chatting_session_firstvisible_action_number";

    public static final String ABSENCE_REASON = "absence_reason";

    /**
     * Fetch all presence members.
     * @param isGetOnlyRealPreMember
     *            (boolean check is get only real pre member)
     * @return Cursor (presence members cursor)
     */
    public synchronized Cursor fetchAllPresenceMembers(
            boolean isGetOnlyRealPreMember) {
        SQLiteDatabase db1 = null;
        try {
            db1 = getWritableDatabase(databasePassword);
        } catch (SQLiteException e1) {
            e1.printStackTrace();
            DebugLogger.LogUtil.error("SqliteDbAdapter",
                    "@fetchAllPresenceMembers : could not create or open the database");
        } finally {
            // Because this check returns from finally, a failed open of any kind ends the call
            // with null instead of an exception. The same pattern in every method gives null,
            // false, -1 or a silent return.
            if (null == db1) {
                DebugLogger.LogUtil.error("SqliteDbAdapter",
                        "@fetchAllPresenceMembers : mDb is null");
                return null;
            }
            if (!db1.isOpen()) {
                DebugLogger.LogUtil.error("SqliteDbAdapter",
                        "@fetchAllPresenceMembers : mDb is not open");
                return null;
            }
        }
        DebugLogger.LogUtil.debug("SqliteDbAdapter",
                "@fetchAllPresenceMembers : isGetOnlyRealPreMember="
                + isGetOnlyRealPreMember);
        // Null selection returns every row.
        String selection = null;
        if (isGetOnlyRealPreMember) {
            selection = "add_type!=1";
        }
        // The caller owns the returned cursor and must close it. With the filter on, rows whose
        // add_type is NULL are also left out, since SQL's != is never true against NULL.
        return db1.query("presence_members", new String[] { "*" },
                selection, null, null, null, "first_name ASC");
    }
    
    /**
     * fetch all shared members.
     * @return Cursor (an array of shared members cursor)
     * @throws SQLException (database Query exception)
     */
    public synchronized Cursor fetchSharedMembers() throws SQLException {
        SQLiteDatabase db1 = null;
        try {
            db1 = getWritableDatabase(databasePassword);
        } catch (SQLiteException e1) {
            e1.printStackTrace();
            DebugLogger.LogUtil
                    .error("SqliteDbAdapter",
                            "@fetchSharedMembers : could not create or open the database");
        } finally {
            if (null == db1) {
                DebugLogger.LogUtil.error("SqliteDbAdapter",
                        "@fetchSharedMembers : mDb is null");
                return null;
            }
            if (!db1.isOpen()) {
                DebugLogger.LogUtil.error("SqliteDbAdapter",
                        "@fetchSharedMembers : mDb is not open");
                return null;
            }
        }
        // Distinct rows, no ordering. moveToFirst on an empty result leaves the cursor before the
        // first row, so callers still need to check getCount or the move result.
        Cursor mCursor = db1.query(true, "shared_members",
                new String[] { "*" }, null, null, null, null, null, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }

    /**
     * Update the read status and the order priority of a log entry in the DB.
     * @param lineID
     *            (id of the log entry to update)
     * @param read
     *            (read status of a vmail/message)
     * @param priority
     *            (message priority)
     * @param downloadstatus
     *            (Local DL status of a vmail/message)
     * @return boolean(Update status)
     */
    public synchronized boolean updateVVMLogToRead(long lineID, int read,
            int priority, int downloadstatus) {
        ContentValues args;
        SQLiteDatabase db1 = null;
        try {
            db1 = getWritableDatabase(databasePassword);
        } catch (SQLiteException e1) {
            e1.printStackTrace();
            DebugLogger.LogUtil
                    .error("SqliteDbAdapter",
                            "@updateVVMLogToRead : could not create or open the database");
        } finally {
            if (null == db1) {
                DebugLogger.LogUtil.error("SqliteDbAdapter",
                        "@updateVVMLogToRead : mDb is null");
                return false;
            }
            if (!db1.isOpen()) {
                DebugLogger.LogUtil.error("SqliteDbAdapter",
                        "@updateVVMLogToRead : mDb is not open");
                return false;
            }
            args = new ContentValues();
            DebugLogger.LogUtil.debug("SqliteDbAdapter",
                    "updateVVMLogToRead:1" + lineID + ":read:" + read);

            // priority is matched against an IconType ordinal while the stored value is a
            // LogPriority ordinal. Urgent: downloaded and unread gives 4, downloaded and read
            // gives 6, not downloaded and unread gives 1, not downloaded and read gives 3.
            // Otherwise: downloaded gives 5 either way, not downloaded and unread gives 2, not
            // downloaded and read gives 3.
            if (LogDisplayEnums.IconType.ICON_VVM_URG.ordinal() == priority) {
                if (downloadstatus == Types.DownloadStatus.LOG_LOCALDOWNLOADED.ordinal()) {
                    if (read == Types.ReadStatus.LOG_UNREAD.ordinal()) {
                        // The stored value is an enum ordinal, so reordering LogPriority constants
                        // changes what existing and new rows sort by.
                        args.put("orderby", LogDisplayEnums.LogPriority.LOG_PRIORITY_4
                                .ordinal());
                    } else {
                        args.put("orderby", LogDisplayEnums.LogPriority.LOG_PRIORITY_6
                                .ordinal());
                    }
                } else {
                    // Download is not over
                    if (read == Types.ReadStatus.LOG_UNREAD.ordinal()) {
                        args.put("orderby", LogDisplayEnums.LogPriority.LOG_PRIORITY_1
                                .ordinal());
                    } else {
                        args.put("orderby", LogDisplayEnums.LogPriority.LOG_PRIORITY_3
                                .ordinal());
                    }
                }
            } else {
                if (downloadstatus == Types.DownloadStatus.LOG_LOCALDOWNLOADED.ordinal()) {
                    if (read == Types.ReadStatus.LOG_UNREAD.ordinal()) {
                        args.put("orderby", LogDisplayEnums.LogPriority.LOG_PRIORITY_5
                                .ordinal());
                    } else {
                        args.put("orderby", LogDisplayEnums.LogPriority.LOG_PRIORITY_5
                                .ordinal());
                    }
                } else {
                    // Download is not over
                    if (read == Types.ReadStatus.LOG_UNREAD.ordinal()) {
                        args.put("orderby", LogDisplayEnums.LogPriority.LOG_PRIORITY_2
                                .ordinal());
                    } else {
                        args.put("orderby", LogDisplayEnums.LogPriority.LOG_PRIORITY_3
                                .ordinal());
                    }
                }
            }

            // read is stored as given, with no range check; the orderby choice above treats any
            // value other than LOG_UNREAD as read.
            args.put("read", read);
              try {
                  // Returns true only if at least one row had this id. Any exception from the
                  // update is caught, and the method then returns false.
                  return db1.update("logs", args, ID_COLUMN6
                          + "=" + lineID, null) > 0;
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              return false;
          }
      }

    /**
     * Create new chat action.
     * @param created_by
     *            (chat action user key)
     * @param action_key
     *            (unique Key for a chat action)
     * @param chat_action_session_key
     *            (chat action session key)
     * @param chat_action_session_type
     *            (chat action session type)
     * @param chat_action_type
     *            (chat action type to be updated in the DB)
     * @param chat_action_number
     *            (chat action number)
     * @param chat_action_time
     *            (chat action time)
     * @param chat_action_creator_key
     *            (chat action creator key)
     * @param chat_action_creator_name
     *            (chat action creator name)
     * @param chat_action_target_key
     *            (chat action target key)
     * @param chat_action_target_name
     *            (chat action target name)
     * @param chat_action_talk_text
     *            (chat action talk text)
     * @param chat_action_unique_id
     *            (chat action unique id)
     * @param chat_action_user_checked
     *            (chat action user checked flag)
     * @return rowId (new created row id) or -1 if failed
     */
    public synchronized long createNewChatAction(int created_by,
            long action_key, long chat_action_session_key,
            int chat_action_session_type, int chat_action_type,
            long chat_action_number, String chat_action_time,
            int chat_action_creator_key, String chat_action_creator_name,
            int chat_action_target_key, String chat_action_target_name,
            String chat_action_talk_text, String chat_action_unique_id,
            int chat_action_user_checked) {
        ContentValues initialValues;
        long rowId;
        SQLiteDatabase db1 = null;
        try {
            db1 = getWritableDatabase(databasePassword);
        } catch (SQLiteException e1) {
            e1.printStackTrace();
            DebugLogger.LogUtil
                    .error("SqliteDbAdapter",
                            "@createNewChatAction : could not create or open the database");
        } finally {
            if (null == db1) {
                DebugLogger.LogUtil.error("SqliteDbAdapter",
                        "@createNewChatAction : mDb is null");
                return -1;
            }
            if (!db1.isOpen()) {
                DebugLogger.LogUtil.error("SqliteDbAdapter",
                        "@createNewChatAction : mDb is not open");
                return -1;
            }
            initialValues = new ContentValues();
            initialValues.put(
                    "chatting_action_userkey",
                    created_by);
            initialValues.put("chatting_action_key",
                    action_key);
            initialValues.put(
                    "chatting_action_session_key",
                    chat_action_session_key);
            initialValues.put(
                    "chatting_action_session_type",
                    chat_action_session_type);
            initialValues.put(
                    "chatting_action_type",
                    chat_action_type);
            initialValues.put(
                    "chatting_action_number",
                    chat_action_number);
            initialValues.put(
                    "chatting_action_time",
                    chat_action_time);
            initialValues.put(
                    "chatting_action_creator_key",
                    chat_action_creator_key);
            initialValues.put(
                    "chatting_action_creator_name",
                    chat_action_creator_name);
            initialValues.put(
                    "chatting_action_target_key",
                    chat_action_target_key);
            initialValues.put(
                    "chatting_action_target_name",
                    chat_action_target_name);
            initialValues.put(
                    "chatting_action_talk_text",
                    chat_action_talk_text);
            initialValues.put(
                    "chatting_action_unique_id",
                    chat_action_unique_id);
            initialValues.put(
                    "chatting_action_user_checked",
                    chat_action_user_checked);
            // insert reports failure as -1 rather than throwing, which matches the -1 used above
            // for an unopened database.
            rowId = db1.insert("chatting_action_table", null,
                    initialValues);
        }
        // rowId is only assigned inside finally, after both open checks have passed; every other
        // path has already returned.
        return rowId;
    }

    /**
     * Count the rows of the presence member table.
     * @param isGetOnlyRealPreMember
     *            (boolean check is get only real pre member)
     * @return cursor count or -1 if failed
     */
    public synchronized int fetchAllPresenceMembersCount(
            boolean isGetOnlyRealPreMember) {
        int count_PresenceMembers = -1;
        SQLiteDatabase db1 = null;
        try {
            db1 = getWritableDatabase(databasePassword);
        } catch (SQLiteException e1) {
            e1.printStackTrace();
            DebugLogger
                    .LogUtil
                    .error("SqliteDbAdapter",
                    		"@fetchAllPresenceMembersCount : could not create or open the database");
        } finally {
            if (null == db1) {
                DebugLogger.LogUtil
                        .error("SqliteDbAdapter",
                                "@fetchAllPresenceMembersCount : mDb is null");
                return -1;
            }
            if (!db1.isOpen()) {
                DebugLogger.LogUtil
                        .error("SqliteDbAdapter",
                                "@fetchAllPresenceMembersCount : mDb is not open");
                return -1;
            }
            DebugLogger.LogUtil.debug("SqliteDbAdapter",
                    "@fetchAllPresenceMembersCount : isGetOnlyRealPreMember="
                            + isGetOnlyRealPreMember);
            String selection = null;
            if (isGetOnlyRealPreMember) {
                selection = "add_type!=1";
            }
            Cursor presenceMembersCursor = db1.query(
                    "presence_members", new String[] { "*" },
                    selection, null, null, null, null);
            if (null != presenceMembersCursor) {
                // The cursor is used only for its count and is closed here, so nothing leaks to
                // the caller. A null cursor leaves the result at -1, the same value as an open
                // failure.
                count_PresenceMembers = presenceMembersCursor.getCount();
                presenceMembersCursor.close();
            }
            if (null == presenceMembersCursor) {
                DebugLogger
                        .LogUtil
                        .error("SqliteDbAdapter",
                                "@fetchAllPresenceMembersCount : cursor is null");
            }
        }
        return count_PresenceMembers;
    }

    /***
     * fetchSharedMembersByType
     * 
     * @param type
     *            (type list as a search criteria)
     * @param isFromOnly
     *            (only match members without a type)
     * @param fetchFrom
     *            (search source of the members)
     * @return Cursor (an array of shared members cursor)
     * @throws SQLException
     *             (database Query exception)
     */
    public synchronized Cursor fetchSharedMembersByType(String type,
            boolean isFromOnly, int fetchFrom) throws SQLException {
        DebugLogger.LogUtil.debug("SqliteDbAdapter",
                "@fetchSharedMembers : type - " + type);

        SQLiteDatabase db1 = null;
        try {
            db1 = getWritableDatabase(databasePassword);
        } catch (SQLiteException e1) {
            e1.printStackTrace();
            DebugLogger.LogUtil
                    .error("SqliteDbAdapter",
                            "@fetchSharedMembers : could not create or open the database");
        } finally {
            if (null == db1) {
                DebugLogger.LogUtil.error("SqliteDbAdapter",
                        "@fetchSharedMembers : mDb is null");
                return null;
            }
            if (!db1.isOpen()) {
                DebugLogger.LogUtil.error("SqliteDbAdapter",
                        "@fetchSharedMembers : mDb is not open");
                return null;
            }
        }

        Cursor mCursor;

        // The number of '?' marks is built from the parsed values, so it always equals
        // typeArgs.length. Values are bound, not spliced into the SQL, so quotes in the argument
        // matter only to parseTypeList.
        String[] typeArgs = parseTypeList(type);
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < typeArgs.length; i++) {
            if (i > 0) {
                placeholders.append(',');
            }
            placeholders.append('?');
        }

        // When isFromOnly is set, the type argument is ignored and only rows with no type from the
        // given source are returned.
        if (isFromOnly) {
            DebugLogger.LogUtil.error("SqliteDbAdapter",
                    "@fetchSharedMembers : true typename =" + type);

            mCursor = db1.query(
                    true,
                    "shared_members", new String[] { "*" },
                    "type IS NULL AND search_from="
                            + fetchFrom, null, null, null, "first_name ASC", null);
        } else if (type.equals("'uc'")) {
            DebugLogger.LogUtil.error("SqliteDbAdapter",
                    "@fetchSharedMembers : false & 'uc'");

            mCursor = db1.query(
                    true,
                    "shared_members",
                    new String[] { "*" },

                    "(type IN(" + placeholders + ") OR type IS NULL) AND search_from="
                            + fetchFrom, typeArgs, null, null, "first_name ASC", null);
        } else {
            DebugLogger.LogUtil.error("SqliteDbAdapter",
                    "@fetchSharedMembers : false & not 'uc'");

            mCursor = db1.query(
                    true,
                    "shared_members",
                    new String[] { "*" },
                    "type IN(" + placeholders + ") AND search_from="
                            + fetchFrom, typeArgs, null, null, "first_name ASC", null);
        }

        // The cursor is positioned on the first row before it is returned; the caller closes it.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Split a comma separated list of (optionally single-quoted) type values.
     */
    private static String[] parseTypeList(String list) {
        List<String> values = new ArrayList<String>();
        // A null or blank list yields a zero-length array, which in turn yields zero placeholders
        // in the caller.
        if (list == null || list.trim().length() == 0) {
            return new String[0];
        }
        StringBuilder current = new StringBuilder();
        boolean inQuote = false;
        for (int i = 0; i < list.length(); i++) {
            char c = list.charAt(i);
            if (inQuote) {
                if (c == '\'') {
                    // The bounds check keeps a quote at the very end of the string from reading
                    // past it; the skipped index consumes the second quote of the pair.
                    if (i + 1 < list.length() && list.charAt(i + 1) == '\'') {
                        current.append('\'');
                        i++;
                    } else {
                        inQuote = false;
                    }
                } else {
                    current.append(c);
                }
            } else if (c == '\'') {
                inQuote = true;
            } else if (c == ',') {
                values.add(current.toString());
                current.setLength(0);
            } else if (!Character.isWhitespace(c)) {
                current.append(c);
            }
        }
        // The last token is always added, so "a" gives ["a"] and "a," gives ["a", ""]; an unclosed
        // quote simply runs to the end of the string.
        values.add(current.toString());
        return values.toArray(new String[values.size()]);
    }

    /**
     * set db yield if contended safely
     */
    public synchronized void setDbYieldIfContendedSafely() {
        DebugLogger.LogUtil.debug("SqliteDbAdapter",
                "@setDbYieldIfContendedSafely : process");
        SQLiteDatabase db1 = null;
        try {
            db1 = getWritableDatabase(databasePassword);
        } catch (SQLiteException e1) {
            e1.printStackTrace();
            DebugLogger
                    .LogUtil
                    .error("SqliteDbAdapter",
                            "@setDbYieldIfContendedSafely : could not create or open the database");
        } finally {
            if (null == db1) {
                DebugLogger.LogUtil
                        .error("SqliteDbAdapter",
                                "@setDbYieldIfContendedSafely : mDb is null");
                return;
            }
            if (!db1.isOpen()) {
                DebugLogger.LogUtil
                        .error("SqliteDbAdapter",
                                "@setDbYieldIfContendedSafely : mDb is not open");
                return;
            }
            // Only has effect inside a transaction on this thread. It may commit the current
            // transaction and start a new one, so work done before it is no longer rolled back
            // with the rest. The boolean result is ignored.
            db1.yieldIfContendedSafely();
        }
    }

    /**
     * set database transactionSuccessful.
     */
    public synchronized void setDbTransactionSuccessful()
            throws IllegalStateException {
        DebugLogger.LogUtil.debug("SqliteDbAdapter",
                "@setDbTransactionSuccessful : process");
        SQLiteDatabase db1 = null;
        try {
            db1 = getWritableDatabase(databasePassword);
        } catch (SQLiteException e1) {
            e1.printStackTrace();
            DebugLogger.LogUtil.error("SqliteDbAdapter",
                    "@setDbTransactionSuccessful : could not create or open the database");
        } finally {
            if (null == db1) {
                DebugLogger.LogUtil.error("SqliteDbAdapter",
                        "@setDbTransactionSuccessful : mDb is null");
                return;
            }
            if (!db1.isOpen()) {
                DebugLogger.LogUtil.error("SqliteDbAdapter",
                        "@setDbTransactionSuccessful : mDb is not open");
                return;
            }
            // Must run on the thread that began the transaction and before it is ended. Only then
            // does the end commit rather than roll back.
            db1.setTransactionSuccessful();
        }
    }

    /**
     * New chat info action.
     * @param created_by
     *            (chat action user key)
     * @param chat_action_session_key
     *            (chat action session key)
     * @param chat_action_session_type
     *            (chat action session type)
     * @param chat_action_type
     *            (chat action type)
     * @param chat_action_time
     *            (chat action time)
     * @param chat_action_unique_id
     *            (chat action unique id)
     * @return rowId (created row id) or -1 if failed
     */
    public synchronized long createNewChatInfoAction(int created_by,
            long chat_action_session_key, int chat_action_session_type,
            int chat_action_type, String chat_action_time,
            String chat_action_unique_id) {
        ContentValues initialValues;
        long rowId;
        SQLiteDatabase db1 = null;
        try {
            db1 = getWritableDatabase(databasePassword);
        } catch (SQLiteException e1) {
            e1.printStackTrace();
            DebugLogger.LogUtil
                    .error("SqliteDbAdapter",
                            "@createNewChatInfoAction : could not create or open the database");
        } finally {
            if (null == db1) {
                DebugLogger.LogUtil.error("SqliteDbAdapter",
                        "@createNewChatInfoAction : mDb is null");
                return -1;
            }
            if (!db1.isOpen()) {
                DebugLogger.LogUtil
                        .error("SqliteDbAdapter",
                                "@createNewChatInfoAction : mDb is not open");
                return -1;
            }
            initialValues = new ContentValues();
            initialValues.put(
                    "chatting_action_userkey",
                    created_by);
            initialValues.put(
                    "chatting_action_session_key",
                    chat_action_session_key);
            initialValues.put(
                    "chatting_action_session_type",
                    chat_action_session_type);
            initialValues.put(
                    "chatting_action_type",
                    chat_action_type);
            initialValues.put(
                    "chatting_action_time",
                    chat_action_time);
            initialValues.put(
                    "chatting_action_unique_id",
                    chat_action_unique_id);
            // -1 marks the action as having no valid number. chatting_action_key and the creator
            // and target fields are not set, so those columns get the table defaults.
            initialValues.put(
                    "chatting_action_number", -1);
            // invalid value
            rowId = db1.insert("chatting_action_table", null,
                    initialValues);
        }
        return rowId;
    }

    /**
     * fetchAllPresenceMembersMustHaveDesk.
     * return presence members must have desktop_phone1
     * @param isGetOnlyRealPreMember
     *            (boolean check is get only real pre member)
     * @return presenceMemebersHaveDesk(cursor)
     */
    public synchronized Cursor fetchAllPresenceMembersMustHaveDesk(
            boolean isGetOnlyRealPreMember) {
        SQLiteDatabase db1 = null;
        try {
            db1 = getWritableDatabase(databasePassword);
        } catch (SQLiteException e1) {
            e1.printStackTrace();
            DebugLogger.LogUtil
                    .error("SqliteDbAdapter",
                            "@fetchAllPresenceMembersMustHaveDesk1 : could not create or open the database");
        } finally {
            if (null == db1) {
                DebugLogger.LogUtil
                        .error("SqliteDbAdapter",
                                "@fetchAllPresenceMembersMustHaveDesk1 : mDb is null");
                return null;
            }
            if (!db1.isOpen()) {
                DebugLogger.LogUtil
                        .error("SqliteDbAdapter",
                                "@fetchAllPresenceMembersMustHaveDesk1 : mDb is not open");
                return null;
            }
            DebugLogger.LogUtil
                    .debug("SqliteDbAdapter",
                            "@fetchAllPresenceMembersMustHaveDesk1 : isGetOnlyRealPreMember="
                                    + isGetOnlyRealPreMember);
            // The bound "" makes the second test drop empty numbers, so only rows with a non-null,
            // non-empty desktop_phone1 are returned.
            String selection = "desktop_phone1 IS NOT NULL AND desktop_phone1!=?";
            // add_type is appended as a literal integer, so no extra bind argument is needed and
            // selectionArgs stays at one element.
            if (isGetOnlyRealPreMember) {
                selection = selection
                        + " AND "
                        + "add_type"
                        + "!="
                        + 1;
            }
            String selectionArgs[] = { "" };
            // Sorted by first name; the caller owns and closes the cursor.
            return db1.query("presence_members", new String[] { "*" },
                    selection, selectionArgs, null, null, "first_name ASC");
        }
    }
}
