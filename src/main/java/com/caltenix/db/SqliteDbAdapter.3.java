package com.caltenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import account.CommonPrefs;
import com.caltenix.debug.DebugLogger.LogUtil;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;
import presence.LogDisplayEnums;
import presence.Types;

/**
 * SQLCipher open helper. Every method is synchronized on this instance and opens the database with
 * the stored passphrase before each query. Returned cursors are left open, so the caller owns and
 * must close them.
 */
public class SqliteDbAdapter extends SQLiteOpenHelper {

	// passphrase used to open the encrypted database
	private static volatile String databasePassword = null;

	public static final String ID_COLUMN = "_id";

	public static final String MEMBER_KEY_COLUMN = "member_key";
	public static final String DISPLAY_NAME_UNICODE_FIRST_CONSONANT_COLUMN = "display_name_unicode_first_consonant";

	public static final String USER_ID2 = "user_id";
	public static final String TIMEZONE_REGION2 = "timezone_region";
	public static final String PRIORITY_KEY = "priority_key";

	public static final String MAC_ADDRESS = "mac_address";
	public static final String OFFICE_TELEPHONE_DGT_COLUMN = "office_telephone_dgt";
	public static final String DESKTOP_PHONE2_DGT_COLUMN = "desktop_phone2_dgt";
	public static final String DESKTOP_PHONE3_DGT_COLUMN = "desktop_phone3_dgt";
	public static final String CELLULAR_PHONE_DGT_COLUMN = "cellular_phone_dgt";

	public static final String DATA1_COLUMN = "data1";
	public static final String DATA1_DGT_COLUMN = "data1_dgt";

	public static final String LOGIN_USER_PRESENCE_TABLE = "login_user_presence";
	public static final String LOGIN_USER_PRESENCE_B_TABLE = "login_user_presence_b";

	public static final String PRESENCE_MEMBERS_B_TABLE = "presence_members_b";

    public static final String LOGIN_ACCOUNT_B = "login_account_b";

    public static final String LDAP_SEARCH_RESULT_B = "ldap_search_result_b";

    public static final String DISPLAY_SEC = "display_sec";

    public static final String CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER = "chatting_session_firstvisible_action_number";
    public static final String CHATTING_ACTION_KEY = "chatting_action_key";

/**
 * Returns this user's actions for one session, highest chatting_action_number first, so the first
 * row is the latest action. An empty result still yields a cursor, with moveToFirst returning
 * false.
 */
public synchronized Cursor queryLastTopChatAction(int user_key, long session_key) throws SQLException {
		SQLiteDatabase mDb = null;

		try {
			mDb = getWritableDatabase(databasePassword);
		} catch(SQLiteException e) {
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter","@queryChatActionLastTopOrder : could not create or open the database");
		}  finally {
			if (mDb == null) {
				LogUtil.error("SqliteDbAdapter", "@queryChatActionLastTopOrder : mDb is null");
				return null;
			}

			if (!mDb.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@queryChatActionLastTopOrder : mDb is not open");
				return null;
			}
		}

		// With user_key 7 and session_key 1234 this gives "chatting_action_userkey=7 and
		// chatting_action_session_key=1234".
		String query = "chatting_action_userkey=" + user_key + " and chatting_action_session_key=" + session_key;

		Cursor mCursor = mDb.query(true, "chatting_action_table", new String[] {"*"}, query,
				null, null, null, "chatting_action_number DESC", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

    /**
     * Sets phone_status on the row whose member_key is user_key. Returns true only if at least one
     * row changed, and false when none match or the update throws.
     */
    public synchronized boolean updateLoginUserCallPresence(int user_key, int iState){

        SQLiteDatabase mDb = null;

        try {
            mDb = getWritableDatabase(databasePassword);
        } catch(SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter","@updateLoginUserPresenceCall : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresenceCall : mDb is null");
                return false;
            }

            if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresenceCall : mDb is not open");
                return false;
            }
        }

        ContentValues initialValues = new ContentValues();

        // iState is stored as given, with no range check.
        initialValues.put("phone_status", iState);

        String where = MEMBER_KEY_COLUMN + "=" + user_key;
        try {
            return mDb.update(LOGIN_USER_PRESENCE_TABLE, initialValues, where, null) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Deletes this user's voicemail log rows unless their downloaded state is LOG_LOCALDOWNLOADED.
     * The service type and state are matched by enum ordinal, so reordering those enum constants
     * changes which stored rows match.
     */
    public synchronized boolean deleteAllVvmLogsNotLocallyDownloaded(Context cx) {

        SQLiteDatabase mDb = null;

        try {
            mDb = getWritableDatabase(databasePassword);
            mDb = getWritableDatabase(databasePassword);
        } catch(SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter","@deleteAllVVMLogsNotLocalDownloaded : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@deleteAllVVMLogsNotLocalDownloaded : mDb is null");
                return false;
            }

            if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@deleteAllVVMLogsNotLocalDownloaded : mDb is not open");
                return false;
            }
        }

        String where = "user_key=" + CommonPrefs.getUserKey(cx) + " AND " +
                "service_type=" + Types.LogType.LOG_VVM.ordinal() + " AND " +
                "downloaded!=" + LogDisplayEnums.DownloadLogState.LOG_LOCALDOWNLOADED.ordinal();

        return mDb.delete("logs", where, null) > 0;
    }

	/**
	 * Counts this user's unread logs whose service type is either argument. Pass the same value
	 * twice to count a single type. Returns -1 when the database cannot be opened and 0 when
	 * nothing matches.
	 */
	public synchronized long countNewLogsOf(Context cx, int serviceType, int serviceType2)
            throws SQLException {

		SQLiteDatabase mDb = null;

        try {
            mDb = getWritableDatabase(databasePassword);
            mDb = getWritableDatabase(databasePassword);
        } catch(SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter","@fetchNewLogsOf : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@fetchNewLogsOf : mDb is null");
                return -1;
            }

            if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@fetchNewLogsOf : mDb is not open");
                return -1;
            }
        }

		// Keys and ordinals are concatenated as numbers. With user key 5 and types 1 and 3 this
		// gives "5=user_key AND (service_type=1 OR service_type=3) AND read=" followed by the
		// LOG_UNREAD ordinal.
		String where = CommonPrefs.getUserKey(cx) + "=user_key AND (" +
                "service_type=" + serviceType + " OR " +
                "service_type=" + serviceType2 + ") AND " +
                "read=" + LogDisplayEnums.ReadLogState.LOG_UNREAD.ordinal();

		// Only the row count is used, so the ordering has no effect on the result.
		Cursor mCursor = mDb.query(true, "logs", new String []{"*"}, where, null, null, null, ID_COLUMN+" DESC", null);

		long newLogCount;
		if (mCursor != null) {
			mCursor.moveToFirst();
			newLogCount = mCursor.getCount();
			// The count is taken before closing, so this cursor never escapes the method.
			mCursor.close();
		} else {
			newLogCount = 0;
		}

		return newLogCount;
	}

    /**
     * No ORDER BY is given, so row order is not fixed by this query.
     */
    public synchronized Cursor queryUncheckedChatActions(int user_key) throws SQLException {
		SQLiteDatabase mDb = null;

        try {
            mDb = getWritableDatabase(databasePassword);
        } catch(SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter","@queryChatActionUncheked : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@queryChatActionUncheked : mDb is null");
                return null;
            }

            if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@queryChatActionUncheked : mDb is not open");
                return null;
            }
        }

		String query = "chatting_action_userkey=" + user_key + " and "
				+ "chatting_action_user_checked=0";

		Cursor mCursor = mDb.query(true, "chatting_action_table", new String[] { "*" },
				query, null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

    /**
     * Same as the call presence update, but writes im_status.
     */
    public synchronized boolean updateLoginUserImPresence(int user_key, int iState){

        SQLiteDatabase mDb = null;

        try {
            mDb = getWritableDatabase(databasePassword);
        } catch(SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter","@updateLoginUserPresenceIM : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresenceIM : mDb is null");
                return false;
            }

            if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresenceIM : mDb is not open");
                return false;
            }
        }

        ContentValues initialValues = new ContentValues();

        initialValues.put("im_status", iState);

        String where = MEMBER_KEY_COLUMN + "=" + user_key;
        try {
            return mDb.update(LOGIN_USER_PRESENCE_TABLE, initialValues, where, null) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Removes every login presence row whose member_key differs from user_key. Returns false when
     * only that user's rows, or none, remain to delete.
     */
    public synchronized boolean deleteOtherLoginUserPresence(int user_key) {

        SQLiteDatabase mDb = null;

        try {
            mDb = getWritableDatabase(databasePassword);
            mDb = getWritableDatabase(databasePassword);
        } catch(SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter","@deleteAnotherLoginUserPresence : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@deleteAnotherLoginUserPresence : mDb is null");
                return false;
            }

            if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@deleteAnotherLoginUserPresence : mDb is not open");
                return false;
            }
        }

        String where = MEMBER_KEY_COLUMN + "!=" + user_key;

        return mDb.delete(LOGIN_USER_PRESENCE_TABLE, where, null) > 0;
    }

	/**
	 * Counts this user's unread logs with the given icon type. Returns -1 when the database cannot
	 * be opened.
	 */
	public synchronized long countNewUrgentLogs (Context cx, int iconType) throws SQLException {
		SQLiteDatabase mDb = null;

        try {
            mDb = getWritableDatabase(databasePassword);
            mDb = getWritableDatabase(databasePassword);
        } catch(SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter","@fetchNewLogsOfUrg : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@fetchNewLogsOfUrg : mDb is null");
                return -1;
            }

            if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@fetchNewLogsOfUrg : mDb is not open");
                return -1;
            }
        }

		String where = CommonPrefs.getUserKey(cx) + "=user_key AND icon_type" +
                "=" + iconType + " AND read=" + LogDisplayEnums.ReadLogState.LOG_UNREAD.ordinal();

		Cursor mCursor = mDb.query(true, "logs", new String []{"*"}, where, null, null, null, ID_COLUMN+" DESC", null);

		long newLogCount;
		if (mCursor != null) {
			mCursor.moveToFirst();
			newLogCount = mCursor.getCount();
			mCursor.close();
		} else {
			newLogCount = 0;
		}

		return newLogCount;
	}

    /**
     * Sessions with a higher has_new_action value come first, then the most recent last action
     * time.
     */
    public synchronized Cursor queryChatSessions(int user_key) throws SQLException {
		SQLiteDatabase mDb = null;

        try {
            mDb = getWritableDatabase(databasePassword);
        } catch(SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter","@queryChatSession : could not create or open the database");
        }  finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@queryChatSession : mDb is null");
                return null;
            }

            if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@queryChatSession : mDb is not open");
                return null;
            }
        }

		String whereClause = "chatting_session_userkey=" + user_key;

		Cursor mCursor = mDb.query(true, "chatting_session_table", new String[] {"*"}, whereClause,
				null, null, null, "chatting_session_has_new_action DESC, chatting_session_last_action_time DESC", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

    /**
     * A null or empty argument leaves its column unchanged. When both are empty no column is set.
     * Any exception from the update is caught and reported as false.
     */
    public synchronized boolean updateLoginUserPresenceInfo(int user_key, String first_name, String telephone){

        SQLiteDatabase mDb = null;

        try {
            mDb = getWritableDatabase(databasePassword);
        } catch(SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter","@updateLoginUserPresenceInfo : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresenceInfo : mDb is null");
                return false;
            }

            if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresenceInfo : mDb is not open");
                return false;
            }
        }

        ContentValues initialValues = new ContentValues();


        if(!TextUtils.isEmpty(first_name)) {
            initialValues.put("first_name", first_name);
        }

        if(!TextUtils.isEmpty(telephone)) {
            // The telephone argument is stored in the desktop_phone1 column.
            initialValues.put("desktop_phone1", telephone);
        }

        String where = MEMBER_KEY_COLUMN + "=" + user_key;

        try {
            return mDb.update(LOGIN_USER_PRESENCE_TABLE, initialValues, where, null) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

	/**
	 * The condition matches every action of the session, not one row, so all of that user's
	 * actions in the session are removed. Returns false when none existed.
	 */
	public synchronized boolean deleteChatAction(int user_key, long session_key) {
		SQLiteDatabase mDb = null;

        try {
            mDb = getWritableDatabase(databasePassword);
        } catch(SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter","@deleteChatAction : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@deleteChatAction : mDb is null");
                return false;
            }

            if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@deleteChatAction : mDb is not open");
                return false;
            }
        }

		String deleteSingleActionQuery = "chatting_action_userkey=" + user_key + " and chatting_action_session_key=" + session_key;

		return mDb.delete("chatting_action_table", deleteSingleActionQuery, null) > 0;
	}

    /**
     * Reads every row of new_msg_count, with no per-user filter.
     */
    public synchronized Cursor queryNewMessageCount() throws SQLException {
		SQLiteDatabase mDb = null;

        try {
            mDb = getWritableDatabase(databasePassword);
            mDb = getWritableDatabase(databasePassword);
        } catch(SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter","@fetchNewMessageCount : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@fetchNewMessageCount : mDb is null");
                return null;
            }

            if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@fetchNewMessageCount : mDb is not open");
                return null;
            }
        }

		Cursor mCursor = mDb.query(true, "new_msg_count", new String[] { "*" }, null, null, null, null, null, null);

		if (mCursor != null) {
	  		mCursor.moveToFirst();
		}

		return mCursor;
	}

    /**
     * The cursor is positioned on the matching session, or empty when the user has no session with
     * that key.
     */
    public synchronized Cursor queryChatSessionBySessionKey(int user_key, long session_key) throws SQLException {
		SQLiteDatabase mDb = null;

		try {
            mDb = getWritableDatabase(databasePassword);
		} catch(SQLiteException e) {
            e.printStackTrace();
            LogUtil.error("SqliteDbAdapter","@queryChatSessionBySessionKey : could not create or open the database");
        } finally {
            if (mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@queryChatSessionBySessionKey : mDb is null");
                return null;
            }

            if (!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@queryChatSessionBySessionKey : mDb is not open");
                return null;
            }
        }

		String query = "chatting_session_userkey=" + user_key + " and chatting_session_key=" + session_key;

		Cursor mCursor = mDb.query(true, "chatting_session_table", new String[] { "*" },
				query, null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}
	
}
