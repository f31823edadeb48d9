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
 * Open helper over an SQLCipher database. Every operation asks for the writable database with
 * databasePassword, and all operations are synchronized on this instance, so they never run
 * concurrently on it.
 */
public class SqliteDbAdapter extends SQLiteOpenHelper {

    /**
     * Passphrase passed to every getWritableDatabase call. It is volatile so a value set on one
     * thread is seen by the others.
     */
    private static volatile String databasePassword;


    public static final String CHATTING_SESSION_TYPE_COLUMN = "chatting_session_type";

    public static final String HOME_TELEPHONE_COLUMN = "home_telephone";

    public static final String DEPARTMENT_KEY_COLUMN = "department_key";

    public static final String DURATION_COLUMN = "duration";

    public static final String LOGIN_ACCOUNT_B = "login_account_b";
    public static final String DISPLAY_SEC = "display_sec";
    public static final String CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER = "chatting_session_firstvisible_action_number";
    public static final String ACCOUNT_PWD = "account_pwd";
    public static final String SHARED_MEMBERS_B = "shared_members_b";
    public static final String SHARED_GROUP_B = "shared_group_b";
    public static final String USER_ID2 = "user_id";

    public static final String LDAP_SEARCH_RESULT_B = "ldap_search_result_b";

    public static final String CHATTING_ACTION_KEY = "chatting_action_key";

    public static final String TIMEZONE_REGION2 = "timezone_region";

    public static final String REGISTERED2 = "registered";

    public static final String OFFICE_DEPARTMENT2 = "office_department";

    public static final String CHATTING_ACTION_CREATOR_NAME = "chatting_action_creator_name";

    public static final String tenantPrefixColumn = "tenant_prefix";

    public synchronized Cursor queryPresenceMembers(final String string,
                                                    final boolean isGetOnlyRealPreMember) {
        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase(databasePassword);
        } catch (SQLiteException exception) {
            exception.printStackTrace();
            DebugLogger.LogUtil
                    .error("SqliteDbAdapter",
                            "@queryPresenceMembersByNameAndNumber : could not create or open the database");
        } finally {
            // Because this return sits in finally, any exception from opening the database ends
            // here as a null result, not only SQLiteException. Callers must treat null as meaning
            // the database is unavailable.
            if (db == null) {
                DebugLogger.LogUtil
                        .error("SqliteDbAdapter",
                                "@queryPresenceMembersByNameAndNumber : mDb is null");
                return null;
            }
            if (!db.isOpen()) {
                DebugLogger.LogUtil
                        .error("SqliteDbAdapter",
                                "@queryPresenceMembersByNameAndNumber : mDb is not open");
                return null;
            }
        }

        String querystring = null;

        // "*" means no name or number filter, so querystring stays null and only the optional
        // add_type filter can apply.
        if (!"*".equals(string)) {
            // quotes are doubled so the search text cannot leave its SQL literal
            String escaped = string == null ? null : string.replace("'", "''");
            querystring = "";

            Map<String, ArrayList<String>> fullAndCons = CharsetUtil
                    .splitFullAndConsonants(string);
            if (fullAndCons != null) {
                ArrayList<String> getFull = fullAndCons.get("full");
                ArrayList<String> getCons = fullAndCons.get("cons");
                String full = "";
                String cons = "";
                if (getFull != null && getCons != null) {
                    for (int i = 0; i < getFull.size(); i++)
                        full = full.concat(getFull.get(i));

                    for (int i = 0; i < getCons.size(); i++)
                        cons = cons.concat(getCons.get(i));

                    DebugLogger.LogUtil.debug("SqliteDbAdapter",
                            "@queryPresenceMembersByNameAndNumber : full [" + full
                                    + "] consonant [" + cons + "]");

                    // Every branch below must leave exactly one parenthesis open and end with " OR
                    // ", because the phone list appended afterwards supplies the closing ")". A
                    // full result reads like "((first_name LIKE '%a%' AND
                    // name_unicode_first_consonant LIKE '%b%') OR desktop_phone1 LIKE ... )".
                    if (getFull.size() > 0 && !TextUtils.isEmpty(cons)) {
                        // keep the number with the first consonant
                        querystring = querystring + "((";

                        // Standalone words each get their own first_name condition. All other
                        // pieces are joined into char_full and matched as one substring.
                        if (CharsetUtil.needsWordMatch(full)) {
                            String char_full = "";
                            for (int i = 0; i < getFull.size(); i++) {
                                String word = getFull.get(i);
                                if (!TextUtils.isEmpty(word)) {
                                    if (CharsetUtil.isStandaloneWord(word)) {
                                        querystring = querystring
                                                + "first_name LIKE '%" + word.replace("'", "''") + "%' AND ";
                                    } else {
                                        char_full = char_full + word;
                                    }
                                }

                                // This check sits inside the loop, so the joined clause is added
                                // exactly once, after the last piece, even when that piece is
                                // empty. If no piece was joined, char_full is empty and "LIKE
                                // '%%'" matches any non-null first_name.
                                if (i == getFull.size() - 1) {
                                    querystring = querystring
                                            + "first_name LIKE '%" + char_full.replace("'", "''") + "%' AND ";
                                }
                            }
                        } else if (CharsetUtil.normalize(full).length() != 0) {// keep the first name normal
                            querystring = querystring
                                    + "first_name LIKE '%" + full.replace("'", "''") + "%' AND ";
                        }

                        querystring = querystring
                                + "name_unicode_first_consonant LIKE '%" + cons.replace("'", "''") + "%') OR ";
                    } else if (getFull.size() > 0
                            && TextUtils.isEmpty(cons)) {
                        // keep the name normal
                        querystring = querystring
                                + "(first_name LIKE '%" + full.replace("'", "''") + "%' OR ";
                    } else if (getFull.size() == 0
                            && !TextUtils.isEmpty(cons)) {
                        // only keep the first consonant
                        querystring = querystring
                                + "(name_unicode_first_consonant LIKE '%" + cons.replace("'", "''") + "%' OR ";
                    } else {// keep the first name normal
                        querystring = querystring
                                + "(first_name LIKE '%" + escaped + "%' OR ";
                    }
                } else {
                    querystring = querystring
                            + "(first_name LIKE '%" + escaped + "%' OR ";
                }
            } else {
                querystring = querystring
                        + "(first_name LIKE '%" + escaped + "%' OR ";
            }

            // The same raw text is matched against every phone column and its _dgt counterpart.
            querystring = querystring
                    + "desktop_phone1 LIKE '%" + escaped + "%'  OR desktop_phone1_dgt LIKE '%" + escaped
                    + "%'  OR desktop_phone2 LIKE '%" + escaped + "%'  OR desktop_phone2_dgt LIKE '%" + escaped
                    + "%'  OR desktop_phone3 LIKE '%" + escaped + "%'  OR desktop_phone3_dgt LIKE '%" + escaped
                    + "%'  OR cellular_phone LIKE '%" + escaped + "%'  OR cellular_phone_dgt LIKE '%" + escaped
                    + "%'  OR office_telephone LIKE '%" + escaped + "%'  OR office_telephone_dgt LIKE '%" + escaped
                    + "%'  OR home_telephone_dgt LIKE '%" + escaped + "%'  OR home_telephone LIKE '%" + escaped
                    + "%')";
        }

        DebugLogger.LogUtil.debug(
                "SqliteDbAdapter",
                "@queryPresenceMembersByNameAndNumber : isGetOnlyRealPreMember="
                        + isGetOnlyRealPreMember);

        if (isGetOnlyRealPreMember) {

            // The name and number clause is fully parenthesized, so this AND restricts every
            // alternative, not just the last OR term. For "*" querystring is still null, so the
            // filter stands alone.
            querystring = querystring == null ? "add_type!=1"
                    : querystring + " and add_type!=1";
        }

        // This is a distinct query over all columns, and a null selection returns every row. The
        // cursor is moved to its first row and handed to the caller, who must close it.
        Cursor rValue = db.query(true, "presence_members",
                new String[]{"*"}, querystring, null, null, null, null, null);
        if (rValue != null) {
            rValue.moveToFirst();
        }
        return rValue;
    }

    /**
     * Passes the caller's where clause and bound arguments straight to update, so a null clause
     * updates every row. Returns silently if the database cannot be opened.
     */
    public synchronized void updatePresenceMember(ContentValues args,
                                                  String queryString, String[] queryStringArgs) {
        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase(databasePassword);
        } catch (SQLiteException exception) {
            exception.printStackTrace();
            DebugLogger.LogUtil.error("SqliteDbAdapter",
                    "@updatePresenceMember : could not create or open the database");
        } finally {
            if (db == null) {
                DebugLogger.LogUtil.error("SqliteDbAdapter", "@updatePresenceMember : mDb is null");
                return;
            }
            if (!db.isOpen()) {
                DebugLogger.LogUtil.error("SqliteDbAdapter",
                        "@updatePresenceMember : mDb is not open");
                return;
            }
        }

        db.update("presence_members", args,
                queryString, queryStringArgs);
    }

    /**
     * Removes server_cr rows where user_id equals key1 and user_server equals key2. Both values
     * are bound as arguments, not spliced into the SQL.
     */
    public synchronized void deleteServerCr(String key1, String key2) {
        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase(databasePassword);
        } catch (SQLiteException exception) {
            exception.printStackTrace();
            DebugLogger.LogUtil.error("SqliteDbAdapter",
                    "@deleteServerCR : could not create or open the database");
        } finally {
            if (db == null) {
                DebugLogger.LogUtil.error("SqliteDbAdapter", "@deleteServerCR : mDb is null");
                return;
            }
            if (!db.isOpen()) {
                DebugLogger.LogUtil.error("SqliteDbAdapter",
                        "@deleteServerCR : mDb is not open");
                return;
            }
        }

        String whereClause = "user_id=? AND user_server=?";
        String[] whereArgs = new String[] { key1, key2 };

        db.delete("server_cr",
                whereClause, whereArgs);
    }

    /**
     * Returns presence members other than member_key i and any key in ignoreIds, optionally
     * filtered by s and ordered by first_name. Returns null if the database cannot be opened.
     */
    public synchronized Cursor fetchPresenceMemberForImSearch(int i, int[] ignoreIds, String s, boolean isGetOnlyRealPreMember) throws SQLException {
        SQLiteDatabase db = null;
        Cursor mCursor = null;

        try {
            db = getWritableDatabase(databasePassword);
        } catch (SQLiteException exception) {
            exception.printStackTrace();
            DebugLogger.LogUtil
                    .error("SqliteDbAdapter",
                            "@fetchPresenceMemberForIMSearch : could not create or open the database");
        } finally {
            if (db == null) {
                DebugLogger.LogUtil
                        .error("SqliteDbAdapter",
                                "@fetchPresenceMemberForIMSearch : mDb is null");
                return null;
            }
            if (!db.isOpen()) {
                DebugLogger.LogUtil
                        .error("SqliteDbAdapter",
                                "@fetchPresenceMemberForIMSearch : mDb is not open");
                return null;
            }
        }

        // The keys are ints, so they need no quoting. For example, i=5 with ignoreIds {7, 9} gives
        // "member_key!=5 and member_key!=7 and member_key!=9".
        String queryString = "member_key!=" + i;

        if (ignoreIds != null) {
            StringBuffer sb = new StringBuffer(queryString);
            for (int id = 0; id < ignoreIds.length; id++) {
                sb.append(" and member_key!=" + ignoreIds[id]);
            }
            queryString = sb.toString();
        }

        // A null or empty s skips the text filter, leaving only the key exclusions.
        if (!TextUtils.isEmpty(s)) {
            // quotes are doubled so the search text cannot leave its SQL literal
            String escaped = s.replace("'", "''");
            // Unlike queryPresenceMembers, each branch here closes its own group. The phone list
            // then begins with " OR ", and its final ")" closes this "AND (".
            String queryConditon = queryString + " AND (";

            Map<String, ArrayList<String>> fullAndCons = CharsetUtil.splitFullAndConsonants(s);
            if (fullAndCons != null) {
                ArrayList<String> getFull = fullAndCons.get("full");
                ArrayList<String> getCons = fullAndCons.get("cons");
                String full = "";
                String cons = "";
                if (getFull != null && getCons != null) {
                    for (int j = 0; j < getFull.size(); j++) {
                        full = full.concat(getFull.get(j));
                    }
                    for (int j = 0; j < getCons.size(); j++) {
                        cons = cons.concat(getCons.get(j));
                    }

                    DebugLogger.LogUtil
                            .debug("SqliteDbAdapter",
                                    "@fetchPresenceMemberForIMSearch : full ["
                                            + full + "] consonant [" + cons + "]");

                    if (getFull.size() > 0 && !TextUtils.isEmpty(cons)) {
                        // keep the number with the first consonant
                        queryConditon = queryConditon + "(";

                        if (CharsetUtil.needsWordMatch(full)) {
                            String char_full = "";
                            for (int j = 0; j < getFull.size(); j++) {
                                String word = getFull.get(j);
                                if (!TextUtils.isEmpty(word)) {
                                    if (CharsetUtil.isStandaloneWord(word)) {
                                        queryConditon = queryConditon
                                                + "first_name LIKE '%" + word.replace("'", "''") + "%' AND ";
                                    } else {
                                        char_full = char_full + word;
                                    }
                                }

                                // As in queryPresenceMembers, the joined clause is added once, on
                                // the last piece, and an empty char_full matches any non-null
                                // first_name.
                                if (j == getFull.size() - 1) {
                                    queryConditon = queryConditon
                                            + "first_name LIKE '%" + char_full.replace("'", "''") + "%' AND ";
                                }
                            }
                        } else if (CharsetUtil.normalize(full).length() != 0) {// keep the first name normal
                            queryConditon = queryConditon
                                    + "first_name LIKE '%" + full.replace("'", "''") + "%' AND ";
                        }

                        queryConditon = queryConditon
                                + "name_unicode_first_consonant LIKE '%" + cons.replace("'", "''") + "%')";
                    } else if (getFull.size() > 0
                            && TextUtils.isEmpty(cons)) {
                        // keep the name normal
                        queryConditon = queryConditon
                                + "(first_name LIKE '%" + full.replace("'", "''") + "%')";
                    } else if (getFull.size() == 0
                            && !TextUtils.isEmpty(cons)) {
                        // only keep the first consonant
                        queryConditon = queryConditon
                                + "(name_unicode_first_consonant LIKE '%" + cons.replace("'", "''") + "%')";
                    } else {// keep the first name normal
                        queryConditon = queryConditon
                                + "(first_name LIKE '%" + escaped + "%')";
                    }
                } else {
                    queryConditon = queryConditon
                            + "(first_name LIKE '%" + escaped + "%')";
                }
            } else {
                queryConditon = queryConditon
                        + "(first_name LIKE '%" + escaped + "%')";
            }

            queryConditon = queryConditon
                    + " OR desktop_phone1 LIKE '%" + escaped + "%'  OR desktop_phone1_dgt LIKE '%" + escaped
                    + "%'  OR desktop_phone2 LIKE '%" + escaped + "%'  OR desktop_phone2_dgt LIKE '%" + escaped
                    + "%'  OR desktop_phone3 LIKE '%" + escaped + "%'  OR desktop_phone3_dgt LIKE '%" + escaped
                    + "%'  OR cellular_phone LIKE '%" + escaped + "%'  OR cellular_phone_dgt LIKE '%" + escaped
                    + "%'  OR office_telephone LIKE '%" + escaped + "%'  OR office_telephone_dgt LIKE '%" + escaped
                    + "%'  OR home_telephone_dgt LIKE '%" + escaped + "%'  OR home_telephone LIKE '%" + escaped
                    + "%')";
            queryString = queryConditon;
        }

        DebugLogger.LogUtil
                .debug("SqliteDbAdapter",
                        "@fetchPresenceMemberForIMSearch : isGetOnlyRealPreMember="
                                + isGetOnlyRealPreMember);

        if (isGetOnlyRealPreMember) {
            // queryString is never null here, since it always starts with the member_key
            // condition.
            queryString = queryString + " and add_type!=1";
        }

        // The cursor is positioned on the first row, and the caller owns it and must close it.
        mCursor = db.query(true, "presence_members",
                new String[]{"*"}, queryString, null, null, null,
                "first_name ASC", null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
}
