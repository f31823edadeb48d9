package com.caltenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import account.CommonPrefs;
import com.caltenix.debug.DebugLogger;
import com.caltenix.util.CharsetUtil;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;
import presence.LogDisplayEnums;

/**
 * SQLCipher open helper. Each method opens the database with databasePassword on every call and is
 * synchronized on this instance, so calls on one adapter run one at a time.
 */
public class SqliteDbAdapter extends SQLiteOpenHelper {

    /**
     * Read on every open, so a change takes effect on the next call; volatile makes a write from
     * another thread visible to it.
     */
    private static volatile String databasePassword;

    public static final String callerTypeColumn = "caller_type";
    public static final String officialTitleColumn = "official_title";
    public static final String chattingSessionCreatedTimeColumn = "chatting_session_created_time";
    public static final String desktopPhone3DgtColumn = "desktop_phone3_dgt";
    public static final String orderbyColumn = "orderby";
    public static final String pictureHashColumn = "picture_hash";

    public static final String LOGIN_ACCOUNT_B = "login_account_b";
    public static final String DISPLAY_SEC = "display_sec";
    public static final String CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER = "chatting_session_firstvisible_action_number";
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
    public static final String PRIORITY_KEY = "priority_key";
    public static final String MAC_ADDRESS = "mac_address";

    /**
     * select all members of group
     * @param groupKey
     * @param nameOrNumber * : select all members
     * exclude offline members, if isonline is false
     */
    public synchronized Cursor fetchPresenceMembersByGroup(int groupKey, String nameOrNumber, boolean isonline, boolean isOrderByPosition, boolean isGetOnlyRealPreMember) {
        SQLiteDatabase mDb = null;
        // The finally block returns when mDb is null, so any other runtime exception from opening
        // is discarded too and the caller gets null instead of an exception.
        try {
            mDb = getWritableDatabase(databasePassword);
        } catch (SQLiteException e) {
            e.printStackTrace();
            DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchPresenceMembersByGroup : could not create or open the database");
        } finally {
            // a missing or closed database ends the call with null, also when opening failed
            if (mDb == null) {
                DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchPresenceMembersByGroup : mDb is null");
                return null;
            } else if (mDb.isOpen() == false) {
                DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchPresenceMembersByGroup : mDb is not open");
                return null;
            }
        }

        ArrayList<String> selectionArgs = new ArrayList<String>();
        String condition = "group_key=" + groupKey;
        // With isonline true no status filter is added. Otherwise only rows with im_status 1 to 6
        // or 11 pass.
        condition += (isonline ? "" : " and ((im_status>=1 and im_status<=6) OR (im_status=11))");
        // "*" or an empty string skips the name filter and returns the whole group. nameOrNumber
        // must not be null, since equals is called on it.
        if (nameOrNumber.equals("*") == false && nameOrNumber.length() != 0) {
            // The result must hold lists under "full" and "cons". If the map or either list is
            // missing, only the raw input is matched against first_name.
            Map<String, ArrayList<String>> map = CharsetUtil.splitFullAndConsonant(nameOrNumber);
            String fullword = null, consonant = null;
            if (map != null) {
                ArrayList<String> _fullword = map.get("full");
                ArrayList<String> _consonant = map.get("cons");
                if (_fullword != null && _consonant != null) {
                    fullword = "";
                    consonant = "";
                    int size = _fullword.size();
                    for (int idx = 0; idx < size; idx++) {
                        fullword = fullword.concat(_fullword.get(idx));
                    }
                    size = _consonant.size();
                    for (int idx = 0; idx < size; idx++) {
                        consonant = consonant.concat(_consonant.get(idx));
                    }

                    DebugLogger.LogUtil.debug("SqliteDbAdapter", "@fetchPresenceMembersByGroup : full [" + fullword + "] consonant [" + consonant + "]");
                    if (_fullword.size() > 0 && TextUtils.isEmpty(consonant) == false) {
                        // both full & consonant word exist
                        condition += " and ((";
                        if (CharsetUtil.containsFullChar(fullword)) {
                            // full chars exist
                            String condFull = "";
                            // Each Korean piece gets its own first_name LIKE term. All other
                            // pieces are joined in order into condFull and matched as one term on
                            // the last pass. With pieces [K, "a", "b"] where only K is Korean, the
                            // patterns are "%K%" and "%ab%". If every piece is Korean, condFull
                            // stays empty and its pattern is "%%", which matches any non-null
                            // first_name.
                            for (int idx = 0; idx < _fullword.size(); idx++) {
                                String _full = _fullword.get(idx);
                                if (TextUtils.isEmpty(_full) == false) {
                                    if (CharsetUtil.isFullKoreanChar(_full)) {
                                        // full korean chars exist
                                        condition += "first_name LIKE ? AND ";
                                        selectionArgs.add("%" + _full + "%");
                                    } else {
                                        condFull = condFull.concat(_full);
                                    }
                                }

                                if (idx == _fullword.size() - 1) {
                                    condition += "first_name LIKE ? AND ";
                                    selectionArgs.add("%" + condFull + "%");
                                }
                            }
                        } else if (CharsetUtil.filterSearchText(fullword).length() != 0) {
                            condition += "first_name LIKE ? AND ";
                            selectionArgs.add("%" + fullword + "%");
                        }

                        condition += "name_unicode_first_consonant LIKE ?) OR ";
                        selectionArgs.add("%" + consonant + "%");
                    } else if (_fullword.size() > 0 && TextUtils.isEmpty(consonant)) {
                        condition += " and (first_name LIKE ? OR ";
                        selectionArgs.add("%" + fullword + "%");
                    } else if (_fullword.size() == 0 && TextUtils.isEmpty(consonant) == false) {
                        condition += " and (name_unicode_first_consonant LIKE ? OR ";
                        selectionArgs.add("%" + consonant + "%");
                    } else {
                        condition += " and (first_name LIKE ? OR ";
                        selectionArgs.add("%" + nameOrNumber + "%");
                    }
                } else {
                    condition += " and (first_name LIKE ? OR ";
                    selectionArgs.add("%" + nameOrNumber + "%");
                }
            } else {
                condition += " and (first_name LIKE ? OR ";
                selectionArgs.add("%" + nameOrNumber + "%");
            }

            // The placeholder count here must equal the loop bound below: 14 columns, 14 copies of
            // the raw nameOrNumber. Arguments are appended in the order their placeholders appear
            // in condition, so the name terms' arguments come first.
            condition += "today_user_message LIKE ? OR office_department LIKE ? OR desktop_phone1 LIKE ? OR desktop_phone1_dgt LIKE ? OR desktop_phone2 LIKE ? OR desktop_phone2_dgt LIKE ? OR desktop_phone3 LIKE ? OR desktop_phone3_dgt LIKE ? OR cellular_phone LIKE ? OR cellular_phone_dgt LIKE ? OR home_telephone LIKE ? OR home_telephone_dgt LIKE ? OR office_telephone_dgt LIKE ? OR office_telephone LIKE ?)";
            for (int idx = 0; idx < 14; idx++) {
                selectionArgs.add("%" + nameOrNumber + "%");
            }
        }

        DebugLogger.LogUtil.debug("SqliteDbAdapter", "@fetchPresenceMembersByGroup : isGetOnlyRealPreMember=" + isGetOnlyRealPreMember);
        if (isGetOnlyRealPreMember) {
            // This is appended after the closing parenthesis, so it restricts every match, not
            // only the last OR term.
            condition += " and add_type!=1";
        }
        String orderby = null;
        if (isOrderByPosition) {
            orderby = "position_priority ASC";
        } else {
            orderby = "first_name ASC";
        }
        // An empty list becomes null, so the query gets no bind array.
        String[] args = selectionArgs.toArray(new String[selectionArgs.size()]);
        return mDb.query("presence_members", new String[]{"*"}, (condition.length() == 0 ? null : condition), (args.length == 0 ? null : args), null, null, orderby);
    }

    public synchronized Cursor queryRecvSMSByEndTimeLikeUid(Context context, String endTime) throws SQLException {
        SQLiteDatabase mDb = null;
        try {
            mDb = getWritableDatabase(databasePassword);
        } catch (SQLiteException e) {
            e.printStackTrace();
            DebugLogger.LogUtil.error("SqliteDbAdapter", "@queryRecvSMSByEndTimeLikeUid : could not create or open the database");
        } finally {
            if (mDb == null) {
                DebugLogger.LogUtil.error("SqliteDbAdapter", "@queryRecvSMSByEndTimeLikeUid : mDb is null");
                return null;
            } else if (mDb.isOpen() == false) {
                DebugLogger.LogUtil.error("SqliteDbAdapter", "@queryRecvSMSByEndTimeLikeUid : mDb is not open");
                return null;
            }
        }

        // service_type is compared with the ordinal of LogType, so reordering that enum's
        // constants changes the value looked for. The user key is placed into the SQL text; only
        // end_time is bound.
        Cursor cursor = mDb.query(true, "logs",
                new String[]{"*"},
                CommonPrefs.getUserKey(context) + "=user_key AND (service_type=\'" + LogDisplayEnums.LogType.LOG_SMSRECEIVE.ordinal() + "\' AND end_time=?)",
                new String[]{endTime},
                null,
                null,
                "_id DESC",
                null);
        // The cursor is returned already on its first row. On an empty result moveToFirst returns
        // false and there is no row to read, so a caller must check the count before reading.
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    /**
     * Every field is optional: a null String or a -1 int leaves that column unchanged.
     * positionName, tenantPrefix and todaymessage are also skipped when empty, so they cannot be
     * set to "". departmentKey is written only when above 0. Returns true only when at least one
     * row with this member_key changed; any exception from the update gives false.
     */
    public synchronized boolean updatePresenceMember(int memberkey, String groupname, String userid, String firstname, String todaymessage, String desktopphone1, String desktopphone2, String desktopphone3, String cellularphone,
                                                     String office_telephone, String home_telephone,
                                                     String desktop_phone1_dgt, String desktop_phone2_dgt, String desktop_phone3_dgt, String cellular_phone_dgt, String office_telephone_dgt, String home_telephone_dgt, int imstatus, int phonestatus, int videostatus,
                                                     int register, int block, int pictureIndex,
                                                     String email_address1, String home_address,
                                                     String office_address, String office_name,
                                                     String office_department, String office_fax,
                                                     String nickname, String timezoneregion, int timezoneoffset, int daylightsaving, String positionName, int positionPriority, String tenantPrefix, int pbxSystemKey, int departmentKey, String officialTitle, int groupKey) {
        SQLiteDatabase mDb = null;
        try {
            mDb = getWritableDatabase(databasePassword);
        } catch (SQLiteException e) {
            e.printStackTrace();
            DebugLogger.LogUtil.error("SqliteDbAdapter", "@updatePresenceMember : could not create or open the database");
        } finally {
            if (mDb == null) {
                DebugLogger.LogUtil.error("SqliteDbAdapter", "@updatePresenceMember : mDb is null");
                return false;
            } else if (mDb.isOpen() == false) {
                DebugLogger.LogUtil.error("SqliteDbAdapter", "@updatePresenceMember : mDb is not open");
                return false;
            }
        }

        ContentValues value = new ContentValues();
        if (groupname != null) {
            value.put("group_name", groupname);
        }
        if (userid != null) {
            value.put("user_id", userid);
        }
        if (firstname != null) {
            value.put("first_name", firstname);
        }
        if (register != -1) {
            value.put("registered", register);
        }
        if (block != -1) {
            value.put("blocked", block);
        }
        if (desktopphone1 != null) {
            value.put("desktop_phone1", desktopphone1);
        }
        if (desktopphone2 != null) {
            value.put("desktop_phone2", desktopphone2);
        }
        if (desktopphone3 != null) {
            value.put("desktop_phone3", desktopphone3);
        }
        if (cellularphone != null) {
            value.put("cellular_phone", cellularphone);
        }
        if (office_telephone != null) {
            value.put("office_telephone", office_telephone);
        }
        if (pictureIndex != -1) {
            value.put("picture_index", pictureIndex);
        }
        if (home_telephone != null) {
            value.put("home_telephone", home_telephone);
        }
        if (email_address1 != null) {
            value.put("email_address1", email_address1);
        }
        if (home_address != null) {
            value.put("home_address", home_address);
        }
        if (office_address != null) {
            value.put("office_address", office_address);
        }
        if (office_name != null) {
            value.put("office_name", office_name);
        }
        if (office_department != null) {
            value.put("office_department", office_department);
        }
        if (office_fax != null) {
            value.put("office_fax", office_fax);
        }
        if (nickname != null) {
            value.put("nickname", nickname);
        }
        if (timezoneregion != null) {
            value.put("timezone_region", timezoneregion);
        }
        if (timezoneoffset != -1) {
            value.put("timezone_offset", timezoneoffset);
        }
        if (daylightsaving != -1) {
            value.put("timezone_daylightsaving_use", daylightsaving);
        }

        if (TextUtils.isEmpty(positionName) == false) {
            value.put("position_name", positionName);
        }

        if (positionPriority != -1) {
            value.put("position_priority", positionPriority);
        }

        // Recomputed together with first_name, so the consonant column searched by
        // fetchPresenceMembersByGroup follows the new name. An empty firstname is still written to
        // first_name but leaves this column as it was.
        if (firstname != null && TextUtils.isEmpty(firstname) == false) {
            String firstChar = CharsetUtil.getFirstConsonants(firstname);
            value.put("name_unicode_first_consonant", firstChar);
        }

        if (TextUtils.isEmpty(tenantPrefix) == false) {
            value.put("tenant_prefix", tenantPrefix);
        }

        if (pbxSystemKey != -1) {
            value.put("pbx_system_key", pbxSystemKey);
        }

        if (TextUtils.isEmpty(todaymessage) == false) {
            value.put("today_user_message", todaymessage);
        }

        if (desktop_phone1_dgt != null) {
            value.put("desktop_phone1_dgt", desktop_phone1_dgt);
        }
        if (desktop_phone2_dgt != null) {
            value.put("desktop_phone2_dgt", desktop_phone2_dgt);
        }
        if (desktop_phone3_dgt != null) {
            value.put("desktop_phone3_dgt", desktop_phone3_dgt);
        }
        if (cellular_phone_dgt != null) {
            value.put("cellular_phone_dgt", cellular_phone_dgt);
        }
        if (office_telephone_dgt != null) {
            value.put("office_telephone_dgt", office_telephone_dgt);
        }
        if (home_telephone_dgt != null) {
            value.put("home_telephone_dgt", home_telephone_dgt);
        }
        if (imstatus != -1) {
            value.put("im_status", imstatus);
        }
        if (phonestatus != -1) {
            value.put("phone_status", phonestatus);
        }
        if (videostatus != -1) {
            value.put("video_status", videostatus);
        }
        if (departmentKey > 0) {
            value.put("department_key", departmentKey);
        }
        if (officialTitle != null) {
            value.put("official_title", officialTitle);
        }
        if (groupKey != -1) {
            value.put("group_key", groupKey);
        }
        // member_key is an int placed directly into the clause; no arguments are bound.
        String query = "member_key=" + memberkey;
        try {
            return mDb.update("presence_members", value, query, null) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized Cursor fetchAdminLogs(Context context) throws SQLException {
        SQLiteDatabase mDb = null;
        try {
            mDb = getWritableDatabase(databasePassword);
        } catch (SQLiteException e) {
            e.printStackTrace();
            DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchAdminLogs : could not create or open the database");
        } finally {
            if (mDb == null) {
                DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchAdminLogs : mDb is null");
                return null;
            } else if (mDb.isOpen() == false) {
                DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchAdminLogs : mDb is not open");
                return null;
            }
        }

        // Only admin message rows of the current user, oldest _id first. service_type is compared
        // as a number here, while queryRecvSMSByEndTimeLikeUid compares it as quoted text.
        Cursor cursor = mDb.query(true, "logs",
                new String[]{
                        "_id", "service_type",
                        "icon_type",
                        "dateinf", "timeinf",
                        "numberinf",
                        "peer_key",
                        "used_colineno", "first_name",
                        "datetime", "contents",
                        "uid", "read",
                        "downloaded", "duration",
                        "end_time", callerTypeColumn,
                        "read_confirm", "used_colineport",
                        "ext_type", "int_type",
                        DISPLAY_SEC, "absence_reason"
                },
                CommonPrefs.getUserKey(context) + "=user_key AND (service_type=" + LogDisplayEnums.LogType.LOG_ADMIN_MSG.ordinal() + ")",
                null,
                null,
                null,
                "_id ASC",
                null);
        if (cursor != null) {
            // Same first-row positioning as in queryRecvSMSByEndTimeLikeUid.
            cursor.moveToFirst();
        }

        return cursor;
    }

    /**
     * Matches by exact equality, not LIKE, across first_name and the phone columns; "*" returns
     * every row. A null nameOrNumber is bound as the text "null" by String.valueOf.
     */
    public synchronized Cursor fetchPresenceMembersByNameAndNumber(String nameOrNumber, boolean isGetOnlyRealPreMember) {
        SQLiteDatabase mDb = null;
        try {
            mDb = getWritableDatabase(databasePassword);
        } catch (SQLiteException e) {
            e.printStackTrace();
            DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchPresenceMembersByNameAndNumber : could not create or open the database");
        } finally {
            if (mDb == null) {
                DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchPresenceMembersByNameAndNumber : mDb is null");
                return null;
            } else if (mDb.isOpen() == false) {
                DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchPresenceMembersByNameAndNumber : mDb is not open");
                return null;
            }
        }

        String selection = null;
        String[] selectionArgs = null;
        if ("*".equals(nameOrNumber) == false) {
            String tempselection = "first_name=? OR " +
                    "desktop_phone1=? OR " +
                    "desktop_phone1_dgt=? OR " +
                    "desktop_phone2=? OR " +
                    "desktop_phone2_dgt=? OR " +
                    "desktop_phone3=? OR " +
                    "desktop_phone3_dgt=? OR " +
                    "cellular_phone=? OR " +
                    "cellular_phone_dgt=? OR " +
                    "office_telephone=? OR " +
                    "office_telephone_dgt=? OR " +
                    "home_telephone_dgt=? OR " +
                    "home_telephone=?";

            selection = tempselection;
            // one bound value per placeholder above
            selectionArgs = new String[13];
            Arrays.fill(selectionArgs, String.valueOf(nameOrNumber));
        }

        DebugLogger.LogUtil.debug("SqliteDbAdapter", "@fetchPresenceMembersByNameAndNumber : isGetOnlyRealPreMember=" + isGetOnlyRealPreMember);
        if (isGetOnlyRealPreMember) {
            // The parentheses keep add_type!=1 applied to all the OR terms.
            selection = (selection == null ? "add_type!=1" : "(" + selection + ") and add_type!=1");
        }
        Cursor cursor = mDb.query(true, "presence_members",
                new String[]{"*"},
                selection,
                selectionArgs,
                null,
                null,
                null,
                null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    public synchronized Cursor queryServerCR(String userID, String userServer) {
        SQLiteDatabase mDb = null;
        try {
            mDb = getWritableDatabase(databasePassword);
        } catch (SQLiteException e) {
            e.printStackTrace();
            DebugLogger.LogUtil.error("SqliteDbAdapter", "@queryServerCR : could not create or open the database");
        } finally {
            if (mDb == null) {
                DebugLogger.LogUtil.error("SqliteDbAdapter", "@queryServerCR : mDb is null");
                return null;
            } else if (mDb.isOpen() == false) {
                DebugLogger.LogUtil.error("SqliteDbAdapter", "@queryServerCR : mDb is not open");
                return null;
            }
        }

        // Rows for this user and server, lowest priority_key first, positioned on the first row.
        Cursor cursor = mDb.query(true, "server_cr",
                new String[]{"*"},
                "user_id=? AND user_server=?", new String[]{userID, userServer},
                null,
                null,
                PRIORITY_KEY + " ASC",
                null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }
}
