package com.caltenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import account.CommonPrefs;

import com.caltenix.debug.DebugLogger;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.util.CharsetUtil;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

import presence.LogDisplayEnums;
import presence.LogDisplayEnums.LogType;
import presence.PresenceConstants;
import presence.Types;
import presence.Types.DownloadLogState;
import presence.Types.ReadLogState;

/**
 * SQLite database adapter to access the ucs database.
 */
public class SqliteDbAdapter extends SQLiteOpenHelper {

    /**
     * This is the database file name. The private constructor passes the literal "ucs" instead of
     * this constant, so renaming the file means changing both places. Otherwise the constant and
     * the file actually opened drift apart.
     */
    final public static String UCS = "ucs";
    /**
     * This is the schema version passed to SQLiteOpenHelper. The helper stores it in the database
     * file and compares it with this value on every open. A larger value here runs the upgrade
     * path for existing files. The CREATE strings below only take effect when a file is first
     * created, so an existing file keeps its old layout unless the upgrade path changes it.
     */
    final public static int DB_VERSION = 17;
    /**
     * Every id constant in this class resolves to "_id". Android's CursorAdapter requires a column
     * of exactly that name, so keep it wherever these tables feed adapters.
     */
    final public static String ID_COLUMN = "_id";

    // login_account table
    final public static String LOGIN_ACCOUNT_TABLE = "login_account";
    /**
     * SQLite table names are case-insensitive and share one namespace per database. This name must
     * stay distinct from "login_account" in more than letter case.
     */
    final public static String LOGIN_ACCOUNT_B_TABLE = "login_account_b";
    final public static String LOGIN_ACCOUNT_ID_COLUMN = "_id";
    final public static String ACCOUNT_KEY = "account_key";
    final public static String ACCOUNT_ID = "account_id";
    final public static String ACCOUNT_PWD = "account_pwd";
    final public static String SERVER_IP = "server_ip";
    /**
     * SQLite has no boolean type. These flag columns are INTEGER, and the encoding is whatever the
     * writing code stores.
     */
    final public static String savePasswrdLoginColumn = "save_pwd";
    final public static String setPrimaryColumn = "set_primary";
    final public static String autoLoginLoginColumn = "auto_login";
    final public static String lastImStatusLoginColumn = "last_im_status";
    final public static String serverDomainLoginColumn = "server_domain";
    /**
     * With AUTOINCREMENT, SQLite never reuses an _id, even after the highest row is deleted, and
     * it records the last value in sqlite_sequence. For example, if rows 1 to 7 exist and row 7 is
     * deleted, the next insert gets 8, not 7. The same holds for every table in this class.
     */
    private static final String createLoginAccountSql = ""
            + "CREATE TABLE " + LOGIN_ACCOUNT_TABLE + " ("
            + " " + LOGIN_ACCOUNT_ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " + ACCOUNT_KEY + " INTEGER,"
            + " " + ACCOUNT_ID + " TEXT,"
            + " " + ACCOUNT_PWD + " TEXT,"
            + " " + SERVER_IP + " TEXT,"
            + " " + savePasswrdLoginColumn + " INTEGER,"
            + " " + setPrimaryColumn + " INTEGER,"
            + " " + autoLoginLoginColumn + " INTEGER,"
            + " " + lastImStatusLoginColumn + " INTEGER,"
            + " " + serverDomainLoginColumn + " TEXT" + ");";

    // server_cr table
    final public static String SERVER_CR = "server_cr";
    final public static String SERVER_CR_B = "server_cr_b";
    final public static String ID_COLUMN2 = "_id";
    final public static String PRIORITY_KEY = "priority_key";
    /**
     * USER_ID2 and USER_ID both resolve to "user_id". SQL cannot tell them apart, so either one
     * selects the same column.
     */
    final public static String USER_ID2 = "user_id";
    final public static String USER_SERVER = "user_server";
    final public static String IS_ACTIVATED = "is_activated";
    final public static String IP_ADDRESS = "ip_address";
    final public static String DOMAIN = "domain";
    final public static String MAC_ADDRESS = "mac_address";
    final public static String serverTypeColumn = "server_type";
    /**
     * No column here except _id has a constraint or default. An insert that omits a column stores
     * NULL, which readers must allow for.
     */
    private static final String createServerCrSql = ""
            + "CREATE TABLE " + SERVER_CR + " ("
            + " " + ID_COLUMN2 + " INTEGER PRIMARY KEY AUTOINCREMENT, " + PRIORITY_KEY + " INTEGER,"
            + " " + USER_ID2 + " TEXT,"
            + " " + USER_SERVER + " TEXT,"
            + " " + IS_ACTIVATED + " INTEGER,"
            + " " + IP_ADDRESS + " TEXT,"
            + " " + DOMAIN + " TEXT,"
            + " " + MAC_ADDRESS + " TEXT,"
            + " " + serverTypeColumn + " INTEGER" + ");";

    // presence_members table
    final public static String PRESENCE_MEMBERS_TABLE = "presence_members";
    final public static String PRESENCE_MEMBERS_B_TABLE = "presence_members_b";
    final public static String ID_COLUMN1 = "_id";
    final public static String MEMBER_KEY_COLUMN = "member_key";
    final public static String GROUP_NAME = "group_name";
    final public static String USER_ID = "user_id";
    final public static String FIRST_NAME = "first_name";
    final public static String IM_STATUS_COLUMN = "im_status";
    final public static String PHONE_STATUS_COLUMN = "phone_status";
    final public static String VIDEO_STATUS = "video_status";
    final public static String TODAY_USER_MESSAGE = "today_user_message";
    final public static String REGISTERED = "registered";
    final public static String BLOCKED = "blocked";
    final public static String DESKTOP_PHONE1 = "desktop_phone1";
    final public static String DESKTOP_PHONE2 = "desktop_phone2";
    final public static String DESKTOP_PHONE3 = "desktop_phone3";
    final public static String CELLULAR_PHONE = "cellular_phone";
    final public static String OFFICE_TELEPHONE = "office_telephone";
    final public static String PICTURE_INDEX = "picture_index";
    final public static String HOME_TELEPHONE = "home_telephone";
    final public static String DESKTOP_PHONE1_DGT = "desktop_phone1_dgt";
    final public static String DESKTOP_PHONE2_DGT = "desktop_phone2_dgt";
    final public static String DESKTOP_PHONE3_DGT = "desktop_phone3_dgt";
    final public static String OFFICE_TELEPHONE_DGT = "office_telephone_dgt";
    final public static String CELLULAR_PHONE_DGT = "cellular_phone_dgt";
    final public static String HOME_TELEPHONE_DGT = "home_telephone_dgt";
    final public static String EMAIL_ADDRESS1 = "email_address1";
    final public static String HOME_ADDRESS_COLUMN = "home_address";
    final public static String OFFICE_NAME_COLUMN = "office_name";
    final public static String OFFICE_DEPARTMENT_COLUMN = "office_department";
    final public static String OFFICE_FAX = "office_fax";
    final public static String OFFICE_ADDRESS = "office_address";
    final public static String NICKNAME = "nickname";
    final public static String TIMEZONE_REGION = "timezone_region";
    final public static String TIMEZONE_OFFSET = "timezone_offset";
    final public static String TIMEZONE_DAYLIGHTSAVING_USE = "timezone_daylightsaving_use";
    final public static String POSITION_NAME = "position_name";
    final public static String POSITION_PRIORITY = "position_priority";
    final public static String FAVORITES_COLUMN = "favorites";
    final public static String NAME_UNICODE_FIRST_CONSONANT = "name_unicode_first_consonant";
    final public static String TENANT_PREFIX = "tenant_prefix";
    final public static String PBX_SYSTEM_KEY = "pbx_system_key";
    final public static String SUBSCRIBED = "subscribed";
    final public static String DEPARTMENT_KEY_COLUMN = "department_key";
    final public static String OFFICIAL_TITLE = "official_title";
    final public static String PICTURE_HASH = "picture_hash";
    final public static String GROUP_KEY = "group_key";
    final public static String ADD_TYPE = "add_type";
    final public static String FEATURES = "features";
    /**
     * The table's column order is the order in this string, not the declaration order above. Here
     * pbx_system_key precedes tenant_prefix, the reverse of their declarations, so read columns by
     * name rather than position. An insert that omits add_type stores 2; every other column except
     * _id defaults to NULL. The final entry has no leading space, which SQL accepts after the
     * comma.
     */
    private static final String createPresenceMembersSql = ""
            + "CREATE TABLE " + PRESENCE_MEMBERS_TABLE + " ("
            + " " + ID_COLUMN1 + " INTEGER PRIMARY KEY AUTOINCREMENT, " + MEMBER_KEY_COLUMN + " INTEGER,"
            + " " + GROUP_NAME + " TEXT,"
            + " " + USER_ID + " TEXT,"
            + " " + FIRST_NAME + " TEXT,"
            + " " + IM_STATUS_COLUMN + " INTEGER,"
            + " " + PHONE_STATUS_COLUMN + " INTEGER,"
            + " " + VIDEO_STATUS + " INTEGER,"
            + " " + TODAY_USER_MESSAGE + " TEXT,"
            + " " + REGISTERED + " INTEGER,"
            + " " + BLOCKED + " INTEGER,"
            + " " + DESKTOP_PHONE1 + " TEXT,"
            + " " + DESKTOP_PHONE2 + " TEXT,"
            + " " + DESKTOP_PHONE3 + " TEXT,"
            + " " + CELLULAR_PHONE + " TEXT,"
            + " " + OFFICE_TELEPHONE + " TEXT,"
            + " " + PICTURE_INDEX + " INTEGER,"
            + " " + HOME_TELEPHONE + " TEXT,"
            + " " + DESKTOP_PHONE1_DGT + " TEXT,"
            + " " + DESKTOP_PHONE2_DGT + " TEXT,"
            + " " + DESKTOP_PHONE3_DGT + " TEXT,"
            + " " + OFFICE_TELEPHONE_DGT + " TEXT,"
            + " " + CELLULAR_PHONE_DGT + " TEXT,"
            + " " + HOME_TELEPHONE_DGT + " TEXT,"
            + " " + EMAIL_ADDRESS1 + " TEXT,"
            + " " + HOME_ADDRESS_COLUMN + " TEXT,"
            + " " + OFFICE_NAME_COLUMN + " TEXT,"
            + " " + OFFICE_DEPARTMENT_COLUMN + " TEXT,"
            + " " + OFFICE_FAX + " TEXT,"
            + " " + OFFICE_ADDRESS + " TEXT,"
            + " " + NICKNAME + " TEXT,"
            + " " + TIMEZONE_REGION + " TEXT,"
            + " " + TIMEZONE_OFFSET + " INTEGER,"
            + " " + TIMEZONE_DAYLIGHTSAVING_USE + " INTEGER,"
            + " " + POSITION_NAME + " TEXT,"
            + " " + POSITION_PRIORITY + " INTEGER,"
            + " " + FAVORITES_COLUMN + " INTEGER,"
            + " " + NAME_UNICODE_FIRST_CONSONANT + " TEXT,"
            + " " + PBX_SYSTEM_KEY + " INTEGER,"
            + " " + TENANT_PREFIX + " TEXT,"
            + " " + SUBSCRIBED + " INTEGER,"
            + " " + DEPARTMENT_KEY_COLUMN + " INTEGER,"
            + " " + OFFICIAL_TITLE + " TEXT,"
            + " " + PICTURE_HASH + " TEXT,"
            + " " + GROUP_KEY + " INTEGER,"
            + " " + ADD_TYPE + " INTEGER DEFAULT 2,"
            + FEATURES + " INTEGER );";

    // presence_group table
    final public static String presenceGroupTable = "presence_group";
    /**
     * The group table reuses GROUP_KEY and GROUP_NAME from presence_members. A join between the
     * two must qualify group_key and group_name with the table name.
     */
    final public static String presenceGroupBTable = "presence_group_b";
    private static final String createPresenceGroupSql = ""
            + "CREATE TABLE " + presenceGroupTable + " ("
            + " " + ID_COLUMN1 + " INTEGER PRIMARY KEY AUTOINCREMENT, " + GROUP_KEY + " INTEGER,"
            + " " + GROUP_NAME + " TEXT" + ");";

    // login_user_presence table
    final public static String LOGIN_USER_PRESENCE_TABLE = "login_user_presence";
    final public static String LOGIN_USER_PRESENCE_B_TABLE = "login_user_presence_b";
    /**
     * This table repeats a subset of presence_members, but registered defaults to 1 here. An
     * insert without registered gives 1 in this table and NULL in presence_members.
     */
    private static final String createLoginUserPresenceSql = ""
            + "CREATE TABLE " + LOGIN_USER_PRESENCE_TABLE + " ("
            + " " + ID_COLUMN1 + " INTEGER PRIMARY KEY AUTOINCREMENT, " + MEMBER_KEY_COLUMN + " INTEGER,"
            + " " + GROUP_NAME + " TEXT,"
            + " " + GROUP_KEY + " INTEGER,"
            + " " + USER_ID + " TEXT,"
            + " " + FIRST_NAME + " TEXT,"
            + " " + IM_STATUS_COLUMN + " INTEGER,"
            + " " + PHONE_STATUS_COLUMN + " INTEGER,"
            + " " + VIDEO_STATUS + " INTEGER,"
            + " " + DESKTOP_PHONE1 + " TEXT,"
            + " " + POSITION_NAME + " TEXT,"
            + " " + TODAY_USER_MESSAGE + " TEXT,"
            + " " + PBX_SYSTEM_KEY + " INTEGER,"
            + " " + TENANT_PREFIX + " TEXT,"
            + " " + REGISTERED + " INTEGER DEFAULT 1" + ");";

    // logs table
    public static final String LOGS_TABLE = "logs";
    public static final String LOGS_B_TABLE = "logs_b";
    final public static String SERVICE_TYPE = "service_type";
    final public static String ICON_TYPE = "icon_type";
    /**
     * dateinf and timeinf are TEXT as well. Range checks and ordering on them are lexical and give
     * the right answer only when all values share one fixed-width format.
     */
    final public static String DATE_INF = "dateinf";
    final public static String TIME_INF = "timeinf";
    final public static String NUMBER_INF = "numberinf";
    final public static String PEER_KEY = "peer_key";
    final public static String USED_COLINENO = "used_colineno";
    final public static String FIRST_NAME_ON_LOGS_TABLE = "first_name";
    final public static String DATETIME = "datetime";
    final public static String CONTENTS = "contents";
    final public static String UID = "uid";
    final public static String READ = "read";
    final public static String DOWNLOADED = "downloaded";
    /**
     * duration and end_time are TEXT, so ORDER BY compares strings: "10" sorts before "9" unless
     * every value is zero-padded to the same width. CAST(duration AS INTEGER) sorts numerically.
     */
    final public static String DURATION = "duration";
    final public static String END_TIME = "end_time";
    final public static String CALLER_TYPE = "caller_type";
    final public static String ORDERBY = "orderby";
    final public static String USER_KEY = "user_key";
    final public static String READ_CONFIRM = "read_confirm";
    final public static String USED_COLINEPORT = "used_colineport";
    final public static String EXT_TYPE = "ext_type";
    final public static String INT_TYPE = "int_type";
    final public static String DISPLAY_SEC = "display_sec";
    final public static String ABSENCE_REASON = "absence_reason";
    private static final String createLogsSql = ""
            + "CREATE TABLE " + LOGS_TABLE + " ("
            + " " + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " + USER_KEY + " INTEGER,"
            + " " + SERVICE_TYPE + " INTEGER,"
            + " " + ICON_TYPE + " INTEGER,"
            + " " + DATE_INF + " TEXT,"
            + " " + TIME_INF + " TEXT,"
            + " " + NUMBER_INF + " TEXT,"
            + " " + PEER_KEY + " INTEGER,"
            + " " + USED_COLINENO + " TEXT,"
            + " " + FIRST_NAME_ON_LOGS_TABLE + " TEXT,"
            + " " + DATETIME + " TEXT,"
            + " " + CONTENTS + " TEXT,"
            + " " + UID + " INTEGER,"
            + " " + READ + " INTEGER,"
            + " " + DOWNLOADED + " INTEGER,"
            + " " + DURATION + " TEXT,"
            + " " + END_TIME + " TEXT,"
            + " " + CALLER_TYPE + " INTEGER,"
            + " " + ORDERBY + " INTEGER,"
            + " " + READ_CONFIRM + " INTEGER,"
            + " " + USED_COLINEPORT + " TEXT,"
            + " " + EXT_TYPE + " INTEGER,"
            + " " + INT_TYPE + " INTEGER,"
            + " " + DISPLAY_SEC + " INTEGER,"
            + " " + ABSENCE_REASON + " INTEGER" + ");";

    // shared_members table
    final public static String SHARED_MEMBERS = "shared_members";
    public static final String SHARED_MEMBERS_B = "shared_members_b";
    final public static String SHARED_ID_COLUMN = "_id";
    final public static String SHARED_USER_KEY = "user_key";
    final public static String SHARED_USER_ID = "user_id";
    final public static String SHARED_FIRST_NAME = "first_name";
    final public static String SHARED_NICKNAME = "nickname";
    final public static String SHARED_IM_STATUS = "im_status";
    final public static String SHARED_PHONE_STATUS = "phone_status";
    final public static String SHARED_VIDEO_STATUS = "video_status";
    final public static String SHARED_TODAY_USER_MESSAGE = "today_user_message";
    final public static String SHARED_REGISTERED = "registered";
    final public static String SHARED_BLOCKED = "blocked";
    final public static String SHARED_DESKTOP_PHONE1 = "desktop_phone1";
    final public static String SHARED_DESKTOP_PHONE2 = "desktop_phone2";
    final public static String SHARED_DESKTOP_PHONE3 = "desktop_phone3";
    final public static String SHARED_CELLULAR_PHONE = "cellular_phone";
    final public static String SHARED_OFFICE_TELEPHONE = "office_telephone";
    final public static String SHARED_PICTURE_INDEX = "picture_index";
    final public static String SHARED_HOME_TELEPHONE = "home_telephone";
    final public static String SHARED_DESKTOP_PHONE1_DGT = "desktop_phone1_dgt";
    final public static String SHARED_DESKTOP_PHONE2_DGT = "desktop_phone2_dgt";
    final public static String SHARED_DESKTOP_PHONE3_DGT = "desktop_phone3_dgt";
    final public static String SHARED_OFFICE_TELEPHONE_DGT = "office_telephone_dgt";
    final public static String SHARED_CELLULAR_PHONE_DGT = "cellular_phone_dgt";
    final public static String SHARED_HOME_TELEPHONE_DGT = "home_telephone_dgt";
    final public static String SHARED_EMAIL_ADDRESS1 = "email_address1";
    final public static String SHARED_HOME_ADDRESS = "home_address";
    final public static String SHARED_OFFICE_NAME = "office_name";
    final public static String SHARED_OFFICE_DEPARTMENT = "office_department";
    final public static String SHARED_OFFICE_FAX = "office_fax";
    final public static String SHARED_OFFICE_ADDRESS = "office_address";
    final public static String SHARED_PBX_SYSTEM_KEY = "pbx_system_key";
    final public static String SHARED_SCHEDULE_STATUS = "schedule_status";
    final public static String SHARED_TIMEZONE_REGION = "timezone_region";
    final public static String SHARED_TIMEZONE_OFFSET = "timezone_offset";
    final public static String SHARED_TIMEZONE_DAYLIGHTSAVING_USE = "timezone_daylightsaving_use";
    final public static String SHARED_POSITION_NAME = "position_name";
    final public static String SHARED_POSITION_PRIORITY = "position_priority";
    final public static String SHARED_DEPARTMENT_KEY = "department_key";
    final public static String SHARED_TENANT_PREFIX = "tenant_prefix";
    final public static String SHARED_SUBSCRIBED = "subscribed";
    final public static String SHARED_OFFICIAL_TITLE = "official_title";
    final public static String SHARED_PICTURE_HASH = "picture_hash";
    /**
     * The type column is TEXT and holds the TYPE_ values declared below. SQLite's = uses BINARY
     * collation by default and is case-sensitive, so "UC" does not match "uc".
     */
    final public static String SHARED_TYPE = "type";
    final public static String SHARED_SEARCH_FROM = "search_from";
    final public static String SHARED_SPDNUM = "spdnum";
    final public static String SHARED_FEATURES = "features";
    private static final String createSharedMembersSql = ""
            + "CREATE TABLE " + SHARED_MEMBERS + " ("
            + " " + SHARED_ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " + SHARED_USER_KEY + " INTEGER,"
            + " " + SHARED_USER_ID + " TEXT,"
            + " " + SHARED_FIRST_NAME + " TEXT,"
            + " " + SHARED_NICKNAME + " TEXT,"
            + " " + SHARED_IM_STATUS + " INTEGER,"
            + " " + SHARED_PHONE_STATUS + " INTEGER,"
            + " " + SHARED_VIDEO_STATUS + " INTEGER,"
            + " " + SHARED_TODAY_USER_MESSAGE + " TEXT,"
            + " " + SHARED_REGISTERED + " INTEGER,"
            + " " + SHARED_BLOCKED + " INTEGER,"
            + " " + SHARED_DESKTOP_PHONE1 + " TEXT,"
            + " " + SHARED_DESKTOP_PHONE2 + " TEXT,"
            + " " + SHARED_DESKTOP_PHONE3 + " TEXT,"
            + " " + SHARED_CELLULAR_PHONE + " TEXT,"
            + " " + SHARED_OFFICE_TELEPHONE + " TEXT,"
            + " " + SHARED_PICTURE_INDEX + " INTEGER,"
            + " " + SHARED_HOME_TELEPHONE + " TEXT,"
            + " " + SHARED_DESKTOP_PHONE1_DGT + " TEXT,"
            + " " + SHARED_DESKTOP_PHONE2_DGT + " TEXT,"
            + " " + SHARED_DESKTOP_PHONE3_DGT + " TEXT,"
            + " " + SHARED_OFFICE_TELEPHONE_DGT + " TEXT,"
            + " " + SHARED_CELLULAR_PHONE_DGT + " TEXT,"
            + " " + SHARED_HOME_TELEPHONE_DGT + " TEXT,"
            + " " + SHARED_EMAIL_ADDRESS1 + " TEXT,"
            + " " + SHARED_HOME_ADDRESS + " TEXT,"
            + " " + SHARED_OFFICE_NAME + " TEXT,"
            + " " + SHARED_OFFICE_DEPARTMENT + " TEXT,"
            + " " + SHARED_OFFICE_FAX + " TEXT,"
            + " " + SHARED_OFFICE_ADDRESS + " TEXT,"
            + " " + SHARED_PBX_SYSTEM_KEY + " INTEGER,"
            + " " + SHARED_SCHEDULE_STATUS + " INTEGER,"
            + " " + SHARED_POSITION_NAME + " TEXT,"
            + " " + SHARED_POSITION_PRIORITY + " INTEGER,"
            + " " + SHARED_TIMEZONE_REGION + " TEXT,"
            + " " + SHARED_TIMEZONE_OFFSET + " INTEGER,"
            + " " + SHARED_TIMEZONE_DAYLIGHTSAVING_USE + " INTEGER,"
            + " " + SHARED_DEPARTMENT_KEY + " INTEGER,"
            + " " + SHARED_TENANT_PREFIX + " TEXT,"
            + " " + SHARED_SUBSCRIBED + " INTEGER,"
            + " " + SHARED_OFFICIAL_TITLE + " TEXT,"
            + " " + SHARED_PICTURE_HASH + " TEXT,"
            + " " + SHARED_TYPE + " TEXT,"
            + " " + SHARED_SEARCH_FROM + " INTEGER,"
            + " " + SHARED_SPDNUM + " TEXT,"
            + SHARED_FEATURES + " INTEGER );";

    // values of the shared "type" column
    final public static String TYPE_UC = "uc";
    /**
     * These must match the stored type strings exactly, including case. Renaming one leaves
     * existing rows holding the old spelling.
     */
    final public static String TYPE_STATION = "station";
    final public static String TYPE_SYSTEM = "system";

    // shared_group table
    final public static String sharedGroupTable = "shared_group";
    public static final String SHARED_GROUP_B = "shared_group_b";
    private static final String createSharedGroupSql = ""
            + "CREATE TABLE " + sharedGroupTable + " ("
            + " " + SHARED_ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " + SHARED_TYPE + " TEXT" + ");";

    // ldap_search_result table
    final public static String ldapSearchResultTable = "ldap_search_result";
    final public static String ldapSearchResultBTable = "ldap_search_result_b";
    final public static String idColumnLdapSearchResultTable = "_id";
    final public static String firstNameLdapSearchResultColumn = "first_name";
    final public static String cellularPhoneLdapSearchResultColumn = "cellular_phone";
    final public static String officeTelephoneLdapSearchResultColumn = "office_telephone";
    final public static String emailAddress1LdapSearchResultColumn = "email_address1";
    final public static String officeNameLdapSearchResultColumn = "office_name";
    final public static String officeDepartmentLdapSearchResultColumn = "office_department";
    final public static String searchFromLdapSearchResultColumn = "search_from";
    private static final String createLdapSearchResultSql = ""
            + "CREATE TABLE " + ldapSearchResultTable + " ("
            + " " + idColumnLdapSearchResultTable + " INTEGER PRIMARY KEY AUTOINCREMENT, " + firstNameLdapSearchResultColumn + " TEXT,"
            + " " + cellularPhoneLdapSearchResultColumn + " TEXT,"
            + " " + officeTelephoneLdapSearchResultColumn + " TEXT,"
            + " " + emailAddress1LdapSearchResultColumn + " TEXT,"
            + " " + officeNameLdapSearchResultColumn + " TEXT,"
            + " " + officeDepartmentLdapSearchResultColumn + " TEXT,"
            + " " + searchFromLdapSearchResultColumn + " INTEGER" + ");";

    // contacts_common_datakinds_phone table
    final public static String CONTACTS_COMMON_DATAKINDS_PHONE = "contacts_common_datakinds_phone";
    final public static String CONTACTS_COMMON_DATAKINDS_PHONE_B = "contacts_common_datakinds_phone_b";
    final public static String idColumnCpdData1Table = "_id";
    /**
     * CONTACT_ID, RAW_CONTACT_ID, LOOK_UP, DISPLAY_NAME and DATA1_COLUMN use the same strings as
     * Android's ContactsContract columns. Values read from a contacts-provider cursor can
     * therefore be written back under the same names.
     */
    final public static String CONTACT_ID = "contact_id";
    final public static String RAW_CONTACT_ID = "raw_contact_id";
    final public static String LOOK_UP = "lookup";
    final public static String DISPLAY_NAME = "display_name";
    final public static String DISPLAY_NAME_UNICODE_FIRST_CONSONANT_COLUMN = "display_name_unicode_first_consonant";
    public static final String DATA1_COLUMN = "data1";
    final public static String DATA1_DGT_COLUMN = "data1_dgt";
    /**
     * contact_id and raw_contact_id are TEXT columns. SQLite's TEXT affinity stores an integer 42
     * as "42", and ORDER BY on these columns is lexical, so "100" sorts before "99".
     */
    private static final String CREATE_CONTACTS_PHONE_TABLE = ""
            + "CREATE TABLE " + CONTACTS_COMMON_DATAKINDS_PHONE + " ("
            + " " + idColumnCpdData1Table + " INTEGER PRIMARY KEY AUTOINCREMENT, " + CONTACT_ID + " TEXT,"
            + " " + RAW_CONTACT_ID + " TEXT,"
            + " " + LOOK_UP + " TEXT,"
            + " " + DISPLAY_NAME + " TEXT,"
            + " " + DISPLAY_NAME_UNICODE_FIRST_CONSONANT_COLUMN + " TEXT,"
            + " " + DATA1_COLUMN + " TEXT,"
            + " " + DATA1_DGT_COLUMN + " TEXT" + ");";

    // new_msg_count table
    final public static String NEW_MSG_COUNT = "new_msg_count";
    public static final String NEW_MSG_COUNT_B = "new_msg_count_b";
    final public static String MISSED_CALL_COLUMN = "missed_call";
    final public static String SMS_COLUMN = "sms";
    final public static String NOTE_COLUMN = "note";
    final public static String ADMIN_MSG = "admin_msg";
    final public static String VVM = "vvm";
    final public static String VVM_URG = "vvm_urg";
    /**
     * The counters have no default, so a row inserted with only some of them set leaves the rest
     * NULL. In SQL, NULL + 1 is NULL, so an UPDATE like missed_call = missed_call + 1 on such a
     * row keeps it NULL.
     */
    private static final String createNewMsgCountSql = ""
            + "CREATE TABLE " + NEW_MSG_COUNT + " ("
            + " " + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " + MISSED_CALL_COLUMN + " INTEGER,"
            + " " + SMS_COLUMN + " INTEGER,"
            + " " + NOTE_COLUMN + " INTEGER,"
            + " " + ADMIN_MSG + " INTEGER,"
            + " " + VVM + " INTEGER,"
            + " " + VVM_URG + " INTEGER" + ");";

    // chatting_session_table table
    public static final String CHATTING_SESSION_TABLE = "chatting_session_table";
    /**
     * Despite the trailing 2 in its name, this resolves to "chatting_session_table_b". SQL that
     * names the table must use that string.
     */
    public static final String CHATTING_SESSION_TABLE2 = "chatting_session_table_b";
    final public static String ID_COLUMN_CHATTING_SESSION_TABLE = "_id";
    final public static String CHATTING_SESSION_USERKEY = "chatting_session_userkey";
    final public static String CHATTING_SESSION_KEY = "chatting_session_key";
    final public static String CHATTING_SESSION_TYPE = "chatting_session_type";
    final public static String CHATTING_SESSION_MEMBER_COUNT = "chatting_session_member_count";
    final public static String CHATTING_SESSION_MEMBERS_INFO = "chatting_session_members_info";
    final public static String CHATTING_SESSION_CREATED_TIME = "chatting_session_created_time";
    final public static String CHATTING_SESSION_CREATOR_KEY = "chatting_session_creator_key";
    final public static String CHATTING_SESSION_LAST_ACTION_NUMBER = "chatting_session_last_action_number";
    final public static String CHATTING_SESSION_LAST_ACTION_READ = "chatting_session_last_action_read";
    final public static String CHATTING_SESSION_HAS_NEW_ACTION = "chatting_session_has_new_action";
    final public static String CHATTING_SESSION_SINGLE_TEMP_KEY = "chatting_session_single_temp_key";
    final public static String CHATTING_SESSION_LAST_ACTION_TIME = "chatting_session_last_action_time";
    final public static String CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER = "chatting_session_firstvisible_action_number";
    final public static String CHATTING_SESSION_LOWEST_ACTION_NUMBER = "chatting_session_lowest_action_number";
    /**
     * chatting_session_created_time and chatting_session_last_action_time are TEXT. Ordering
     * sessions by them is correct only if every value uses the same fixed-width format. The key
     * and number columns are INTEGER and compare numerically.
     */
    private static final String createChattingSessionSql = ""
            + "CREATE TABLE " + CHATTING_SESSION_TABLE + " ("
            + " " + ID_COLUMN_CHATTING_SESSION_TABLE + " INTEGER PRIMARY KEY AUTOINCREMENT, " + CHATTING_SESSION_USERKEY + " INTEGER,"
            + " " + CHATTING_SESSION_KEY + " INTEGER,"
            + " " + CHATTING_SESSION_TYPE + " INTEGER,"
            + " " + CHATTING_SESSION_MEMBER_COUNT + " INTEGER,"
            + " " + CHATTING_SESSION_MEMBERS_INFO + " TEXT,"
            + " " + CHATTING_SESSION_CREATED_TIME + " TEXT,"
            + " " + CHATTING_SESSION_CREATOR_KEY + " INTEGER,"
            + " " + CHATTING_SESSION_HAS_NEW_ACTION + " INTEGER,"
            + " " + CHATTING_SESSION_SINGLE_TEMP_KEY + " INTEGER,"
            + " " + CHATTING_SESSION_LAST_ACTION_READ + " INTEGER,"
            + " " + CHATTING_SESSION_LAST_ACTION_NUMBER + " INTEGER,"
            + " " + CHATTING_SESSION_LAST_ACTION_TIME + " TEXT,"
            + " " + CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER + " INTEGER,"
            + " " + CHATTING_SESSION_LOWEST_ACTION_NUMBER + " INTEGER" + ");";

    // chatting_action_table table
    public static final String chattingActionTable = "chatting_action_table";
    public static final String chattingActionShadowTable = "chatting_action_table_b";
    final public static String ID_COLUMN_CHATTING_ACTION_TABLE = "_id";
    final public static String CHATTING_ACTION_USERKEY = "chatting_action_userkey";
    final public static String CHATTING_ACTION_KEY = "chatting_action_key";
    final public static String CHATTING_ACTION_SESSION_KEY = "chatting_action_session_key";
    final public static String CHATTING_ACTION_TYPE = "chatting_action_type";
    final public static String CHATTING_ACTION_SESSION_TYPE = "chatting_action_session_type";
    final public static String CHATTING_ACTION_NUMBER = "chatting_action_number";
    final public static String CHATTING_ACTION_TIME = "chatting_action_time";
    final public static String CHATTING_ACTION_CREATOR_KEY = "chatting_action_creator_key";
    final public static String CHATTING_ACTION_CREATOR_NAME = "chatting_action_creator_name";
    final public static String CHATTING_ACTION_TARGET_KEY = "chatting_action_target_key";
    final public static String CHATTING_ACTION_TARGET_NAME = "chatting_action_target_name";
    final public static String CHATTING_ACTION_TALK_TEXT = "chatting_action_talk_text";
    /**
     * This column has no UNIQUE constraint, so the table itself accepts duplicate values. Any
     * de-duplication has to happen before the insert.
     */
    final public static String CHATTING_ACTION_UNIQUE_ID = "chatting_action_unique_id";
    final public static String CHATTING_ACTION_USER_CHECKED = "chatting_action_user_checked";
    /**
     * There is no FOREIGN KEY clause, so deleting a session row leaves its action rows in place.
     * In the table, chatting_action_unique_id comes before chatting_action_talk_text, the reverse
     * of their declarations, so read these columns by name.
     */
    private static final String createChattingActionSql = ""
            + "CREATE TABLE " + chattingActionTable + " ("
            + " " + ID_COLUMN_CHATTING_ACTION_TABLE + " INTEGER PRIMARY KEY AUTOINCREMENT, " + CHATTING_ACTION_USERKEY + " INTEGER,"
            + " " + CHATTING_ACTION_KEY + " INTEGER,"
            + " " + CHATTING_ACTION_SESSION_KEY + " INTEGER,"
            + " " + CHATTING_ACTION_TYPE + " INTEGER,"
            + " " + CHATTING_ACTION_SESSION_TYPE + " INTEGER,"
            + " " + CHATTING_ACTION_NUMBER + " INTEGER,"
            + " " + CHATTING_ACTION_TIME + " TEXT,"
            + " " + CHATTING_ACTION_CREATOR_KEY + " INTEGER,"
            + " " + CHATTING_ACTION_CREATOR_NAME + " TEXT,"
            + " " + CHATTING_ACTION_TARGET_KEY + " INTEGER,"
            + " " + CHATTING_ACTION_TARGET_NAME + " TEXT,"
            + " " + CHATTING_ACTION_UNIQUE_ID + " TEXT,"
            + " " + CHATTING_ACTION_TALK_TEXT + " TEXT,"
            + " " + CHATTING_ACTION_USER_CHECKED + " INTEGER" + ");";

    // organization table
    final public static String organizationTable = "organization";
    final public static String organizationBTable = "organization_b";
    final public static String ORG_ID_COLUMN = "_id";
    final public static String ORG_DEPARTMENT_KEY = "department_key";
    final public static String ORG_PARENT_KEY = "parent_key";
    final public static String ORG_OFFICE_DEPARTMENT = "office_department";
    final public static String ORG_DEPARTMENT_ORDER = "department_order";
    final public static String ORG_IS_MEMBER = "is_member";
    final public static String ORG_IS_UCSMEMBER = "is_ucsmember";
    final public static String ORG_MEMBER_KEY = "member_key";
    final public static String ORG_GROUP_NAME = "group_name";
    final public static String ORG_USER_ID = "user_id";
    final public static String ORG_FIRST_NAME = "first_name";
    final public static String ORG_IM_STATUS = "im_status";
    final public static String ORG_PHONE_STATUS = "phone_status";
    final public static String ORG_VIDEO_STATUS = "video_status";
    final public static String ORG_TODAY_USER_MESSAGE = "today_user_message";
    final public static String ORG_REGISTERED = "registered";
    final public static String ORG_BLOCKED = "blocked";
    final public static String ORG_DESKTOP_PHONE1 = "desktop_phone1";
    final public static String ORG_DESKTOP_PHONE2 = "desktop_phone2";
    final public static String ORG_DESKTOP_PHONE3 = "desktop_phone3";
    final public static String ORG_CELLULAR_PHONE = "cellular_phone";
    final public static String ORG_OFFICE_TELEPHONE = "office_telephone";
    final public static String ORG_PICTURE_INDEX = "picture_index";
    final public static String ORG_HOME_TELEPHONE = "home_telephone";
    final public static String ORG_DESKTOP_PHONE1_DGT = "desktop_phone1_dgt";
    final public static String ORG_DESKTOP_PHONE2_DGT = "desktop_phone2_dgt";
    final public static String ORG_DESKTOP_PHONE3_DGT = "desktop_phone3_dgt";
    final public static String ORG_OFFICE_TELEPHONE_DGT = "office_telephone_dgt";
    final public static String ORG_CELLULAR_PHONE_DGT = "cellular_phone_dgt";
    final public static String ORG_HOME_TELEPHONE_DGT = "home_telephone_dgt";
    final public static String ORG_EMAIL_ADDRESS1 = "email_address1";
    final public static String ORG_HOME_ADDRESS = "home_address";
    final public static String ORG_OFFICE_NAME = "office_name";
    final public static String ORG_OFFICE_FAX = "office_fax";
    final public static String ORG_OFFICE_ADDRESS = "office_address";
    final public static String ORG_NICKNAME = "nickname";
    final public static String ORG_TIMEZONE_REGION = "timezone_region";
    final public static String ORG_TIMEZONE_OFFSET = "timezone_offset";
    final public static String ORG_TIMEZONE_DAYLIGHTSAVING_USE = "timezone_daylightsaving_use";
    final public static String ORG_POSITION_NAME = "position_name";
    final public static String ORG_POSITION_PRIORITY = "position_priority";
    final public static String ORG_FAVORITES = "favorites";
    final public static String ORG_NAME_UNICODE_FIRST_CONSONANT = "name_unicode_first_consonant";
    final public static String ORG_TENANT_PREFIX = "tenant_prefix";
    final public static String ORG_PBX_SYSTEM_KEY = "pbx_system_key";
    final public static String ORG_OFFICIAL_TITLE = "official_title";
    final public static String ORG_SUBSCRIBED = "subscribed";
    final public static String ORG_PICTURE_HASH = "picture_hash";
    final public static String ORG_FEATURES = "features";
    private static final String createOrganizationSql = ""
            + "CREATE TABLE " + organizationTable + " ("
            + " " + ORG_ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " + ORG_MEMBER_KEY + " INTEGER,"
            + " " + ORG_GROUP_NAME + " TEXT,"
            + " " + ORG_USER_ID + " TEXT,"
            + " " + ORG_FIRST_NAME + " TEXT,"
            + " " + ORG_IM_STATUS + " INTEGER,"
            + " " + ORG_PHONE_STATUS + " INTEGER,"
            + " " + ORG_VIDEO_STATUS + " INTEGER,"
            + " " + ORG_TODAY_USER_MESSAGE + " TEXT,"
            + " " + ORG_REGISTERED + " INTEGER,"
            + " " + ORG_BLOCKED + " INTEGER,"
            + " " + ORG_DESKTOP_PHONE1 + " TEXT,"
            + " " + ORG_DESKTOP_PHONE2 + " TEXT,"
            + " " + ORG_DESKTOP_PHONE3 + " TEXT,"
            + " " + ORG_CELLULAR_PHONE + " TEXT,"
            + " " + ORG_OFFICE_TELEPHONE + " TEXT,"
            + " " + ORG_PICTURE_INDEX + " INTEGER,"
            + " " + ORG_HOME_TELEPHONE + " TEXT,"
            + " " + ORG_DESKTOP_PHONE1_DGT + " TEXT,"
            + " " + ORG_DESKTOP_PHONE2_DGT + " TEXT,"
            + " " + ORG_DESKTOP_PHONE3_DGT + " TEXT,"
            + " " + ORG_OFFICE_TELEPHONE_DGT + " TEXT,"
            + " " + ORG_CELLULAR_PHONE_DGT + " TEXT,"
            + " " + ORG_HOME_TELEPHONE_DGT + " TEXT,"
            + " " + ORG_EMAIL_ADDRESS1 + " TEXT,"
            + " " + ORG_HOME_ADDRESS + " TEXT,"
            + " " + ORG_OFFICE_NAME + " TEXT,"
            + " " + ORG_OFFICE_FAX + " TEXT,"
            + " " + ORG_OFFICE_ADDRESS + " TEXT,"
            + " " + ORG_NICKNAME + " TEXT,"
            + " " + ORG_TIMEZONE_REGION + " TEXT,"
            + " " + ORG_TIMEZONE_OFFSET + " INTEGER,"
            + " " + ORG_TIMEZONE_DAYLIGHTSAVING_USE + " INTEGER,"
            + " " + ORG_POSITION_NAME + " TEXT,"
            + " " + ORG_POSITION_PRIORITY + " INTEGER,"
            + " " + ORG_FAVORITES + " INTEGER,"
            + " " + ORG_NAME_UNICODE_FIRST_CONSONANT + " TEXT,"
            + " " + ORG_IS_MEMBER + " INTEGER,"
            + " " + ORG_IS_UCSMEMBER + " INTEGER,"
            + " " + ORG_DEPARTMENT_KEY + " INTEGER,"
            + " " + ORG_PARENT_KEY + " INTEGER,"
            + " " + ORG_OFFICE_DEPARTMENT + " TEXT,"
            + " " + ORG_DEPARTMENT_ORDER + " INTEGER,"
            + " " + ORG_PBX_SYSTEM_KEY + " INTEGER,"
            + " " + ORG_TENANT_PREFIX + " TEXT,"
            + " " + ORG_OFFICIAL_TITLE + " TEXT,"
            + " " + ORG_SUBSCRIBED + " INTEGER,"
            + " " + ORG_PICTURE_HASH + " TEXT,"
            + ORG_FEATURES + " INTEGER );";
	public static final String		LDAP_SEARCH_RESULT_B = "ldap_search_result_b";
	public static final String presenceMembersTable	= "presence_members";
	public static final String LOGIN_ACCOUNT_B = "login_account_b";

	public static final String displayNameColumn	= "display_name";
	public static final String homeTelephoneColumn	= "home_telephone";
	public static final String desktopPhone1DgtColumn	= "desktop_phone1_dgt";

	public static final String lookupColumn	= "lookup";
	public static final String TIMEZONE_REGION2 = "timezone_region";
	public static final String OFFICE_TELEPHONE_DGT_COLUMN = "office_telephone_dgt";
	public static final String DESKTOP_PHONE2_DGT_COLUMN = "desktop_phone2_dgt";
	public static final String DESKTOP_PHONE3_DGT_COLUMN = "desktop_phone3_dgt";
	public static final String CELLULAR_PHONE_DGT_COLUMN = "cellular_phone_dgt";

    public static final String ORGCHART_TABLE = "organization";
    public static final String HALF_PRESENCE_TABLE = "login_user_presence";
    public static final String PRESENCE_GROUP_TABLE = "presence_group";

    public static final String COMB_DEPARTMENT_KEY = "department_key";
    public static final String COMB_PARENT_KEY = "parent_key";
    public static final String COMB_FIRST_NAME = "first_name";
    public static final String COMB_DEPARTMENT_ORDER = "department_order";
    public static final String COMB_POSITION_PRIORITY = "position_priority";

    public static final String HOME_ADDRESS = "home_address";
    public static final String MISSED_CALL = "missed_call";
    public static final String USER_IM_STATUS = "im_status";
    public static final String COMB_OFFICE_NAME = "office_name";
    public static final String SMS = "sms";
    public static final String USER_PHONE_STATUS = "phone_status";
    public static final String DATEINF = "dateinf";
    public static final String OFFICE_DEPARTMENT = "office_department";
    public static final String NOTE = "note";
    public static final String COMB_OFFICE_DEPARTMENT = "office_department";

    // Database fields

    public static final String ID_COLUMN6 = "_id";
    public static final String TIMEINF = "timeinf";
    public static final String NUMBERINF = "numberinf";
    public static final String REGISTERED2 = "registered";
	
	// BUDDY TABLE COLUMN
	public static final String USER_ID1 = "user_id";	
	public static final String FIRST_NAME1 = "first_name";
    public final static String TIMEZONE_REGION_COLUMN = "timezone_region";
    
    public final static String SCHEDULE_STATUS = "schedule_status"; 

	/**
	 * These column names must match the keys that updateNewMessageCount puts into its
	 * ContentValues.
	 */
	private static final String CREATE_NEW_MSG_COUNT_TABLE = "CREATE TABLE new_msg_count ( _id INTEGER PRIMARY KEY AUTOINCREMENT, missed_call INTEGER, sms INTEGER, note INTEGER, admin_msg INTEGER, vvm INTEGER, vvm_urg INTEGER);";

	public static final String DATETIME_COLUMN = "datetime";

	public static final String UID_COLUMN = "uid";

	public static final String CELLULAR_PHONE_COLUMN = "cellular_phone";
	public static final String CONTENTS_COLUMN = "contents";



	public static final String TIMEZONE_OFFSET_COLUMN = "timezone_offset";
	public static final String TIMEZONE_DST_USE_COLUMN = "timezone_daylightsaving_use";

	public static final String OFFICE_DEPARTMENT2 = "office_department";

	public static final String DESKTOP_PHONE3_COLUMN = "desktop_phone3";
	public static final String READ_FLAG = "read";


    public static final String CHATTING_SESSION_TYPE_COLUMN = "chatting_session_type";

    public static final String HOME_TELEPHONE_COLUMN = "home_telephone";

    public static final String DURATION_COLUMN = "duration";

    public static final String tenantPrefixColumn = "tenant_prefix";
	
	public static final String tenantPrefix = "tenant_prefix";
	public static final String chattingSessionMemberCount = "chatting_session_member_count";
	public static final String desktopPhone1DgtLoginColumn = "desktop_phone1_dgt";
	public static final String endTime = "end_time";
	public static final String subscribed = "subscribed";
	public static final String chattingSessionMembersInfo = "chatting_session_members_info";
	public static final String desktopPhone2DgtLoginColumn = "desktop_phone2_dgt";

    public static final String callerTypeColumn = "caller_type";
    public static final String officialTitleColumn = "official_title";
    public static final String chattingSessionCreatedTimeColumn = "chatting_session_created_time";
    public static final String desktopPhone3DgtColumn = "desktop_phone3_dgt";
    public static final String orderbyColumn = "orderby";
    public static final String pictureHashColumn = "picture_hash";
	public static final String DATABASE_NAME = "ucs";
    public static final String SEARCH_FROM = "search_from";

	public static final String TYPE = "type";
	
	
	public static final String COL_EXT_TYPE = "ext_type";
	public static final String COL_USED_COLINEPORT = "used_colineport";
	public static final String COL_FEATURES = "features";
	public static final String COL_HOME_TELEPHONE_DGT = "home_telephone_dgt";
	public static final String COL_EMAIL_ADDRESS1 = "email_address1";
	public static final String COL_ID = "_id";
	public static final String COL_SPDNUM = "spdnum";
	public static final String INT_TYPE_COLUMN = "int_type";
	public static final String DISPLAY_SEC_COLUMN = "display_sec";
	public static final String MAC_ADDRESS_COLUMN = "mac_address";
    public static final String SYSTEM = "system";
    public static final String STATION = "station";

    /** OFFICE */
    public static final String OFFICE_ADDRESS2 = "office_address";
    public static final String OFFICE_FAX2 = "office_fax";
	private static final String CREATE_SHARED_GROUP_TABLE = "CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);";
	public static final String TIMEZONE_REGION_ENTRY = "timezone_region";
	public static final String savePasswordKey = "save_pwd";
	public static final String LDAP_SEARCH_RESULT_TABLE = "ldap_search_result";
	public static final String SET_PRIMARY = "set_primary";
	public static final String DAYLIGHT_SAVING_USE = "timezone_daylightsaving_use";
	public static final String LDAP_SEARCH_RESULT_B_TABLE = "ldap_search_result_b";

    public static final String LAST_IM_STATUS = "last_im_status";
    public static final String AUTO_LOGIN = "auto_login";
	public static final String FIRST_NAME_COLUMN = "first_name";
	public static final String SERVER_DOMAIN_COLUMN = "server_domain";
	public static final String CELLULAR_PHONE_COLUMN2 = "cellular_phone";
    private static final String CREATE_LOGIN_ACCOUNT_TABLE = "CREATE TABLE login_account ( _id INTEGER PRIMARY KEY AUTOINCREMENT, account_key INTEGER, account_id TEXT, account_pwd TEXT, server_ip TEXT, save_pwd INTEGER, set_primary INTEGER, auto_login INTEGER, last_im_status INTEGER, server_domain TEXT);";
    public static final String ROW_ID = "_id";
	public static final String SUBSCRIBED2 = "subscribed";
	
	/* For LDAP */
	public static final String _ID_COLUMN6 = "_id";
	public static final String searchFrom = "search_from";
	/**
	 * This is the same column name as USER_ID2, so both constants refer to one column.
	 */
	public static final String userIdKey = "user_id";
	public static final String departmentKey = "department_key";
	public static final String officialTitle = "official_title";
	public static final String officeName = "office_name";
	public static final String priorityKey = "priority_key";
	public static final String blocked = "blocked";
    public static final String  DESKTOP_PHONE12                                        = "desktop_phone1";
    public static final String  DESKTOP_PHONE22                                        = "desktop_phone2";
    /**
     * _id uses AUTOINCREMENT, so ids of deleted rows are not reused.
     */
    private static final String CREATE_LDAP_SEARCH_RESULT_TABLE                        = "CREATE TABLE ldap_search_result ( _id INTEGER PRIMARY KEY AUTOINCREMENT, first_name TEXT, cellular_phone TEXT, office_telephone TEXT, email_address1 TEXT, office_name TEXT, office_department TEXT, search_from INTEGER);";

	public static final String ID_COLUMN7 = "_id";

	public static final String OFFICE_TELEPHONE_COLUMN = "office_telephone";


    static private final String logTag = "SqliteDbAdapter";

    static private volatile SqliteDbAdapter instance = null;
    /**
     * This is volatile because setPassword writes it without taking the class lock. It is read
     * when initialize first opens the file and by getSqliteVersion. Changing it while the
     * singleton is open does not affect the existing connection until release() runs and
     * getInstance opens the file again.
     */
    static private volatile String databasePassword = null;

    // Constructor
    private SqliteDbAdapter(Context ctx) {
        // The helper keeps ctx for as long as the singleton lives, which is until release(). An
        // application context avoids holding on to an Activity. A null factory selects the default
        // cursor type.
        super(ctx, "ucs", null, DB_VERSION);
    }

    // Constructor
    private SqliteDbAdapter(Context context, String name,
                            net.sqlcipher.database.SQLiteDatabase.CursorFactory factory, int version) {
        // This lets the file name, cursor factory and version be chosen. It is private, so only
        // this class can call it.
        super(context, name, factory, version);
    }

    // Close and release the shared SQLiteOpenHelper object
    public static synchronized void release() {
        DebugLogger.LogUtil.debug(logTag, "@release");
        // Closing runs under the same class lock as getInstance, so no caller can receive the
        // instance between close() and the reset.
        if (null != instance) {
            DebugLogger.LogUtil.debug(logTag, "@release : closing the "
                    + "SQLiteOpenHelper object ");

            instance.close();
            // With the field cleared, the next getInstance builds a new helper and reopens the
            // file with the password set at that time. Objects taken from the old helper must not
            // be used afterwards.
            instance = null;
        }

    }

    /**
     * Call this before the first getInstance, because the password is only used when the file is
     * opened. This method is not synchronized, so it can run while another thread is inside
     * initialize. That thread may open with either the old or the new value.
     */
    public static void setPassword(String mPassword) {
        databasePassword = mPassword;
    }

    // Get the shared SqliteDbAdapter object, creating it on first use
    public final static synchronized SqliteDbAdapter getInstance(Context ctx) {
        // ctx only matters on the first call, or the first call after release(). Later calls
        // return the existing helper and ignore it.
        initialize(ctx);

        // This never returns null. initialize always assigns the helper before opening, and an
        // open failure is caught and logged, so a caller can receive a helper whose database could
        // not be opened.
        return instance;
    }

    /**
     * This reports the SQLite version bundled with SQLCipher, not the platform's, because the
     * query runs through net.sqlcipher. It uses a throwaway in-memory database, so the app's file
     * is never touched. Being synchronized on the class, it waits for getInstance and release, and
     * they wait for it.
     */
    public static synchronized String getSqliteVersion() {
        // This starts empty, so "" is returned if the query yields no row. sqlite_version() yields
        // a single row, so the loop appends once.
        String sqlitVersion = "";
        // ":memory:" opens a private database that vanishes when closed, keyed with the current
        // password. Exceptions thrown by this open are not caught here and reach the caller.
        final net.sqlcipher.database.SQLiteDatabase db = net.sqlcipher.database.SQLiteDatabase
                .openOrCreateDatabase(":memory:", databasePassword, null);
        if (null != db) {
            final Cursor c = db.rawQuery(
                    "select sqlite_version() AS sqlite_version", null);
            if (null != c) {
                while (c.moveToNext()) {
                    // Column 0 is the only column the query returns.
                    sqlitVersion += c.getString(0);
                }
                c.close();
            }
            // Closing also discards the in-memory database.
            db.close();
        }
        return sqlitVersion;
    }

    // Initialize the SqliteDbAdapter object
    private synchronized static void initialize(Context ctx) {
        // getInstance already holds the class lock when it calls this. Java monitors are
        // reentrant, so taking the lock again here does not block.
        DebugLogger.LogUtil.debug(logTag, "@initialize");

        if (null == instance) {
            DebugLogger.LogUtil
                    .debug(logTag,
                            "@initialize : get the new "
                                    + "SQLiteOpenHelper object and SQLiteDatabase object");

            // The field is assigned before the open is attempted, so a failed open still leaves a
            // non-null helper in place. Later calls reuse it instead of building a new one. Any
            // later getWritableDatabase call on it tries the open again.
            instance = new SqliteDbAdapter(ctx);

            try {
                // Opening here, inside the class lock, makes the helper create or upgrade the
                // schema now rather than at the first query. The returned database is not kept
                // because SQLiteOpenHelper caches the open database itself. Only SQLiteException
                // is caught, so any other runtime exception propagates out of getInstance with the
                // instance already set.
                instance.getWritableDatabase(databasePassword);
            } catch (SQLiteException exception) {
                exception.printStackTrace();
                DebugLogger.LogUtil
                        .error(logTag,
                                "@initialize : could not create or "
                                        + "open the database");
            }
        }
    }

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
        String where = CommonPrefs.getUserKey(context) + "=user_key AND service_type=" + type + " AND read=" + Types.ReadLogState.LOG_UNREAD.ordinal();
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
                "service_type=" + LogDisplayEnums.LogType.LOG_VVM.ordinal() + " AND " +
                "downloaded!=" + Types.DownloadLogState.LOG_LOCALDOWNLOADED.ordinal();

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
                "read=" + Types.ReadLogState.LOG_UNREAD.ordinal();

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
                "=" + iconType + " AND read=" + Types.ReadLogState.LOG_UNREAD.ordinal();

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

	
	/**
	 * Updates the login_user_presence row whose member_key equals userKey. Returns true only if at
	 * least one row changed; false on open failure, no match or an exception from update.
	 */
	public synchronized boolean updateLoginUserPresenceInfo(int userKey, String firstName, String todayUserMessage, String desktopPhone1)
	{
		SQLiteDatabase db = null;

		try
		{
			db = getWritableDatabase(databasePassword);
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresenceInfo : could not create or open the database");
		}
		finally
		{
			// Because these returns sit in finally, any exception thrown while opening ends in a
			// false or null result instead of propagating, not only the SQLiteException caught
			// above.
			if(db == null)
			{
				LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresenceInfo : mDb is null");
				return false;
			}
			if(false == db.isOpen())
			{
				LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresenceInfo : mDb is not open");
				return false;
			}

		}
		ContentValues values = new ContentValues();
		// Null or empty arguments are left out, so those columns keep their stored values. A
		// caller cannot clear a field through this method.
		if (!TextUtils.isEmpty(firstName)) {
			values.put("first_name", firstName);
		}
		if (!TextUtils.isEmpty(todayUserMessage)) {
			values.put("today_user_message", todayUserMessage);
		}
		if (!TextUtils.isEmpty(desktopPhone1)) {
			values.put("desktop_phone1", desktopPhone1);
		}
		try {
			// The key is an int, so it is concatenated straight into the where clause without
			// quoting or bind arguments.
			return db.update("login_user_presence", values, "member_key=" + userKey, null) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}
	
	/**
	 * Delete a chat session of the given user
	 * 
	 * @param userKey
	 * @param sessionKey
	 * @return true if a row was deleted
	 */
	public synchronized boolean deleteChatSession(int userKey, long sessionKey) {
		SQLiteDatabase db = null;

		try
		{
			db = getWritableDatabase(databasePassword);
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@deleteChatSession : could not create or open the database");
		}
		finally
		{
			if(db == null)
			{
				LogUtil.error("SqliteDbAdapter", "@deleteChatSession : mDb is null");
				return false;
			}
			if(false == db.isOpen())
			{
				LogUtil.error("SqliteDbAdapter", "@deleteChatSession : mDb is not open");
				return false;
			}

		}
		// Both keys must match. Unlike the update methods, an exception thrown by delete here
		// reaches the caller.
		return db.delete("chatting_session_table", "chatting_session_userkey=" + userKey + " and "
				+ "chatting_session_key=" + sessionKey, null) > 0;
		
	}
	
	/**
	 * Return a Cursor over the sent and received note logs of the current user
	 * 
	 * @return Cursor over the note logs
	 */
	public synchronized Cursor fetchNoteLogs(Context context) throws SQLException {
		SQLiteDatabase db = null;

		try
		{
			db = getWritableDatabase(databasePassword);
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@fetchNoteLogs : could not create or open the database");
		}
		finally
		{
			if(db == null)
			{
				LogUtil.error("SqliteDbAdapter", "@fetchNoteLogs : mDb is null");
				return null;
			}
			if(false == db.isOpen())
			{
				LogUtil.error("SqliteDbAdapter", "@fetchNoteLogs : mDb is not open");
				return null;
			}

		}
		// Note logs are picked by LogType ordinals, so reordering the LogType constants changes
		// which stored rows match. The user key comes from CommonPrefs at call time and stands on
		// the left of the comparison. Rows sort by the orderby column first, then newest datetime
		// first.
		Cursor mCursor = db.query(true, LOGS_TABLE, new String[] { "_id", "service_type", "icon_type",
				"dateinf", "timeinf", "numberinf", "peer_key", "used_colineno",
				"first_name", "datetime", "contents", "uid", "read",
				"downloaded", "duration", "end_time", "caller_type",
				"read_confirm", "used_colineport", "ext_type", "int_type",
				"display_sec", "absence_reason" }, CommonPrefs.getUserKey(context) + "=" + "user_key"
				+ " AND (" + "service_type" + "=" + LogType.LOG_NOTE_RCV.ordinal() + " or " + "service_type" + "="
				+ LogType.LOG_NOTE_SEND.ordinal() + ")", null, null, null, "orderby" + " ASC," + "datetime" + " DESC",
				null);
		if (mCursor != null) {
			// The cursor comes back already on its first row. When there are no rows, moveToFirst
			// leaves it unpositioned, so callers must check the count or the move result. Callers
			// own the cursor and must close it.
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public synchronized Cursor queryLoginUserPresence(int user_key) throws SQLException {
		SQLiteDatabase db = null;

		try
		{
			db = getWritableDatabase(databasePassword);
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@queryLoginUserPresence : could not create or open the database");
		}
		finally
		{
			if(db == null)
			{
				LogUtil.error("SqliteDbAdapter", "@queryLoginUserPresence : mDb is null");
				return null;
			}
			if(false == db.isOpen())
			{
				LogUtil.error("SqliteDbAdapter", "@queryLoginUserPresence : mDb is not open");
				return null;
			}

		}
		// A distinct query over every column, matched on member_key.
		Cursor mCursor = db.query(true, "login_user_presence", new String[] { "*" }, "member_key=" + user_key, null,
				null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public synchronized boolean updateLoginUserPresenceMessage(int userKey, String todayUserMessage)
	{
		SQLiteDatabase db = null;

		try
		{
			db = getWritableDatabase(databasePassword);
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresenceMessage : could not create or open the database");
		}
		finally
		{
			if(db == null)
			{
				LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresenceMessage : mDb is null");
				return false;
			}
			if(false == db.isOpen())
			{
				LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresenceMessage : mDb is not open");
				return false;
			}

		}
		ContentValues values = new ContentValues();

		// Unlike updateLoginUserPresenceInfo, the value is stored even when null or empty, so this
		// call can clear the message.
		values.put("today_user_message", todayUserMessage);
		try {
			return db.update("login_user_presence", values, "member_key=" + userKey, null) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}
	
	public synchronized void deleteLDAPSearchResult() {
		SQLiteDatabase db = null;
		
		try
		{
			db = getWritableDatabase(databasePassword);
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@deleteLDAPSearchResult : could not create or open the database");
		}
		finally
		{
			if(db == null)
			{
				LogUtil.error("SqliteDbAdapter", "@deleteLDAPSearchResult : mDb is null");
				return;
			}
			if(false == db.isOpen())
			{
				LogUtil.error("SqliteDbAdapter", "@deleteLDAPSearchResult : mDb is not open");
				return;
			}

		}
		// A null where clause removes every row in ldap_search_result.
		db.delete("ldap_search_result", null, null);
	}

	
	/**
	 * Return a Cursor over the note logs exchanged with the given peer
	 * 
	 * @param peerKey
	 * @return Cursor over the note logs
	 */
	public synchronized Cursor fetchNoteLogsByPeer(Context context, int peerKey) throws SQLException {
		SQLiteDatabase db = null;

		try
		{
			db = getWritableDatabase(databasePassword);
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@fetchNoteLogs : could not create or open the database");
		}
		finally
		{
			if(db == null)
			{
				LogUtil.error("SqliteDbAdapter", "@fetchNoteLogs : mDb is null");
				return null;
			}
			if(false == db.isOpen())
			{
				LogUtil.error("SqliteDbAdapter", "@fetchNoteLogs : mDb is not open");
				return null;
			}

		}
		// Same filter as fetchNoteLogs with peer_key added. It sorts only by datetime, newest
		// first, and ignores the orderby column.
		Cursor mCursor = db.query(true, LOGS_TABLE, new String[] { "_id", "service_type", "icon_type",
				"dateinf", "timeinf", "numberinf", "peer_key", "used_colineno",
				"first_name", "datetime", "contents", "uid", "read",
				"downloaded", "duration", "end_time", "caller_type",
				"read_confirm", "used_colineport", "ext_type", "int_type",
				"display_sec", "absence_reason" }, CommonPrefs.getUserKey(context) + "=" + "user_key"
				+ " AND " + "peer_key" + "=" + peerKey + " and (" + "service_type" + "=" + LogType.LOG_NOTE_RCV.ordinal()
				+ " or " + "service_type" + "=" + LogType.LOG_NOTE_SEND.ordinal() + ")", null, null, null, "datetime"
				+ " DESC", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	public synchronized Cursor queryOrganizationMember(int groupKey) throws SQLException {
		SQLiteDatabase db = null;

		try
		{
			db = getWritableDatabase(databasePassword);
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@queryOrganizationMember : could not create or open the database");
		}
		finally
		{
			if(db == null)
			{
				LogUtil.error("SqliteDbAdapter", "@queryOrganizationMember : mDb is null");
				return null;
			}
			if(false == db.isOpen())
			{
				LogUtil.error("SqliteDbAdapter", "@queryOrganizationMember : mDb is not open");
				return null;
			}

		}
		// The given key is matched against the member_key column, not a group column.
		Cursor mCursor = db.query(true, "organization", new String[] { "*" },
				"member_key=" + groupKey, null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public synchronized boolean updateLoginUserPresenceVideo(int userKey, int videoStatus)
	{
		SQLiteDatabase db = null;

		try
		{
			db = getWritableDatabase(databasePassword);
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresenceVideo : could not create or open the database");
		}
		finally
		{
			if(db == null)
			{
				LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresenceVideo : mDb is null");
				return false;
			}
			if(false == db.isOpen())
			{
				LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresenceVideo : mDb is not open");
				return false;
			}

		}
		ContentValues values = new ContentValues();

		values.put("video_status", Integer.valueOf(videoStatus));
		try {
			return db.update("login_user_presence", values, "member_key=" + userKey, null) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}

	
	/**
	 * Delete the given record from the logs table 
	 * 
	 */
	public synchronized boolean deleteLastLog(long lastRecord) {
		SQLiteDatabase db = null;

		try
		{
			db = getWritableDatabase(databasePassword);
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@deleteLastLog : could not create or open the database");
		}
		finally
		{
			if(db == null)
			{
				LogUtil.error("SqliteDbAdapter", "@deleteLastLog : mDb is null");
				return false;
			}
			if(false == db.isOpen())
			{
				LogUtil.error("SqliteDbAdapter", "@deleteLastLog : mDb is not open");
				return false;
			}

		}
		// Deletes only the row whose _id equals lastRecord. Returns false when no row has that id.
		return db.delete(LOGS_TABLE, "_id" + "=" + lastRecord, null) > 0;
	}
	
	/**
	 * Return a Cursor over the sent and received note logs of the current user, oldest record first
	 * 
	 * @return Cursor over the note logs
	 */
	public synchronized Cursor fetchNoteLogsAscending(Context context) throws SQLException {
		SQLiteDatabase db = null;

		try
		{
			db = getWritableDatabase(databasePassword);
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@fetchNoteLogsASC : could not create or open the database");
		}
		finally
		{
			if(db == null)
			{
				LogUtil.error("SqliteDbAdapter", "@fetchNoteLogsASC : mDb is null");
				return null;
			}
			if(false == db.isOpen())
			{
				LogUtil.error("SqliteDbAdapter", "@fetchNoteLogsASC : mDb is not open");
				return null;
			}

		}
		// Sorted by _id ascending rather than by datetime, so the order follows the stored ids.
		Cursor mCursor = db.query(true, LOGS_TABLE, new String[] { "_id", "service_type", "icon_type",
				"dateinf", "timeinf", "numberinf", "peer_key", "used_colineno",
				"first_name", "datetime", "contents", "uid", "read",
				"downloaded", "duration", "end_time", "caller_type",
				"read_confirm", "used_colineport", "ext_type", "int_type",
				"display_sec", "absence_reason" }, CommonPrefs.getUserKey(context) + "=" + "user_key"
				+ " AND (" + "service_type" + "=" + LogType.LOG_NOTE_RCV.ordinal() + " or " + "service_type" + "="
				+ LogType.LOG_NOTE_SEND.ordinal() + ")", null, null, null, "_id" + " ASC", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	public synchronized Cursor queryOrganizationMembersByCondition(String condition) {
		Cursor mCursor = null;
		SQLiteDatabase mDb = null;
		
    	try{
    		mDb = this.getWritableDatabase(databasePassword);
    	} catch(SQLiteException ex){
    		ex.printStackTrace();
    		LogUtil.error("SqliteDbAdapter", "@queryOrganizationMembersByCondition : could not create or open the database");
    	} finally{
    		if(mDb == null){
    			LogUtil.error("SqliteDbAdapter", "@queryOrganizationMembersByCondition : mDb is null");
    			return null;
    		} else if(!mDb.isOpen()){
    			LogUtil.error("SqliteDbAdapter", "@queryOrganizationMembersByCondition : mDb is not open");
    			return null;
    		}
    	}

    	// an empty or "*" condition selects every member
    	if (TextUtils.isEmpty(condition) || "*".equals(condition)) {
        	condition = "is_member=1";
        } else {
        	condition += " AND is_member=1";
        }
        
        mCursor = mDb.query(true, ORGCHART_TABLE,
						new String[]{"*"},
                        condition,
                        null, null, null, null, null);


		if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
	
	/**
	 *  update the presence table statuses; a status of -1 is left unchanged
	 */
	public synchronized void updateLoginUserStatus(int uid, int im_status, int phone_status, int vedio_status) {
		SQLiteDatabase mDb = null;
		
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException ex) { 
			ex.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@updateLoginUserStatus : could not create or open the database");
		} finally {
			if (mDb == null) {
				LogUtil.error("SqliteDbAdapter", "@updateLoginUserStatus : mDb is null");
				return;
			} else if (!mDb.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@updateLoginUserStatus : mDb is not open");
				return;
			}
		}
		
		LogUtil.debug("SqliteDbAdapter", "@updateLoginUserStatus : process im_status ["+im_status+"] phone_status ["+phone_status+"] video_status ["+vedio_status+"]");

		ContentValues cv = new ContentValues();
		if (im_status != -1) {
			cv.put(USER_IM_STATUS, im_status);
		}
		if (phone_status != -1) {
			cv.put(USER_PHONE_STATUS, phone_status);
		}
		if (vedio_status != -1) {
			cv.put("video_status", vedio_status);
		}

		mDb.update(HALF_PRESENCE_TABLE, cv, "member_key=" + uid, null);
		
		LogUtil.debug("SqliteDbAdapter", "@updateLoginUserStatus : update my info");
	}
	
	/**
	 * 删除通话日志
	 */
	public synchronized boolean deleteLog(long key){
		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		} catch(SQLiteException ex){
			ex.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@deleteLog : could not create or open the database");
		} finally{
			if(mDb == null){
				LogUtil.error("SqliteDbAdapter", "@deleteLog : mDb is null");
				return false;
			} else if(!mDb.isOpen()){
				LogUtil.error("SqliteDbAdapter", "@deleteLog : mDb is not open");
				return false;
			}
		}
		
		return mDb.delete(LOGS_TABLE, "_id="+key, null)>0;
	}
	
	public synchronized Cursor fetchOrganizationByDepartmentKey(int departmentKey) throws SQLException {
		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		} catch(SQLiteException ex){
			ex.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@fetchOrganizationByDepartmentKey : could not create or open the database");
		} finally{
			if(mDb == null){
				LogUtil.error("SqliteDbAdapter", "@fetchOrganizationByDepartmentKey : mDb is null");
				return null;
			} else if(!mDb.isOpen()){
				LogUtil.error("SqliteDbAdapter", "@fetchOrganizationByDepartmentKey : mDb is not open");
				return null;
			}
		}

        Cursor mCursor =
                mDb.query(true, ORGCHART_TABLE,
                		new String[]{"*"},
                		COMB_DEPARTMENT_KEY + "=?",
                        new String[]{departmentKey + ""},
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

	public synchronized Cursor queryOrganizationMembersByEqualNumber(String phoneNumber) {
		Cursor mCursor = null;
		SQLiteDatabase mDb = null;
		
    	try{
    		mDb = this.getWritableDatabase(databasePassword);
    	} catch(SQLiteException ex){
    		ex.printStackTrace();
    		LogUtil.error("SqliteDbAdapter", "@queryOrganizationMembersByEqualNumber : could not create or open the database");
    	} finally{
    		if(mDb == null){
    			LogUtil.error("SqliteDbAdapter", "@queryOrganizationMembersByEqualNumber : mDb is null");
    			return null;
    		} else if(!mDb.isOpen()){
    			LogUtil.error("SqliteDbAdapter", "@queryOrganizationMembersByEqualNumber : mDb is not open");
    			return null;
    		}
    	}

        String condition = null;
        String[] conditionArgs = null;
        if(!TextUtils.isEmpty(phoneNumber) && !"*".equals(phoneNumber)){
        	condition =  "desktop_phone1_dgt=?" +
        			" OR desktop_phone2_dgt=?" +
        			" OR desktop_phone3_dgt=?" +
        			" OR cellular_phone_dgt=?" +
        			" OR office_telephone_dgt=?" +
        			" OR home_telephone_dgt=?";
        	conditionArgs = new String[]{phoneNumber, phoneNumber, phoneNumber,
        			phoneNumber, phoneNumber, phoneNumber};
        }

        mCursor = mDb.query(true, ORGCHART_TABLE,
						new String[]{"*"},
                        condition,
                        conditionArgs, null, null, null, null);


		if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
	
	/**
	 *  update the tenant prefix and pbx system key in presence table.
	 */
	public synchronized boolean updateLoginUserTenantPrefixAndPBXSystemKey(int uid, String tenantPrefix, int pbxSystemKey) {
		SQLiteDatabase mDb = null;
		
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException ex) {
			ex.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@updateLoginUserTenantPrefixAndPBXSystemKey : could not create or open the database");
		} finally {
			if (mDb == null) {
				LogUtil.error("SqliteDbAdapter", "@updateLoginUserTenantPrefixAndPBXSystemKey : mDb is null");
				return false;
			} else if (!mDb.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@updateLoginUserTenantPrefixAndPBXSystemKey : mDb is not open");
				return false;
			}
		}

		ContentValues cv = new ContentValues();
		cv.put("tenant_prefix", tenantPrefix);
		cv.put("pbx_system_key", pbxSystemKey);

		try {
			if (mDb.update(HALF_PRESENCE_TABLE, cv, "member_key=" + uid, null) > 0) {
				return true ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return  false;
	}
	
	/**
	 * 通过条件删除音视频记录
	 * @param interests true deletes the locally downloaded logs, false all others
	 */
	public synchronized boolean deleteLogByMid(int uid, boolean interests) {
		SQLiteDatabase mDb = null;
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException ex) {
			ex.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@deleteLogbyMid : could not create or open the database");
		} finally {
			if (mDb == null) {
				LogUtil.error("SqliteDbAdapter", "@deleteLogbyMid : mDb is null");
				return false;
			} else if (!mDb.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@deleteLogbyMid : mDb is not open");
				return false;
			}
		}

		String whereCondition = "";
		if (interests) {
			whereCondition = "uid=" + uid + " AND " + "downloaded" + "=" + Types.DownloadLogState.LOG_LOCALDOWNLOADED.ordinal();
		} else {
			whereCondition = "uid=" + uid + " AND " + "downloaded" + "!=" + Types.DownloadLogState.LOG_LOCALDOWNLOADED.ordinal();
		}
		return mDb.delete(LOGS_TABLE, whereCondition, null) > 0;
	}
	
	public synchronized Cursor fetchOrganizationByParentKey(int parentKey) throws SQLException {
		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		} catch(SQLiteException ex){
			ex.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@fetchOrganizationByParentKey : could not create or open the database");
		} finally{
			if(mDb == null){
				LogUtil.error("SqliteDbAdapter", "@fetchOrganizationByParentKey : mDb is null");
				return null;
			} else if(!mDb.isOpen()){
				LogUtil.error("SqliteDbAdapter", "@fetchOrganizationByParentKey : mDb is not open");
				return null;
			}
		}
		
        Cursor mCursor =
                mDb.query(true, ORGCHART_TABLE,
                		new String[]{"*"},
                		COMB_PARENT_KEY + "=?",
                        new String[]{parentKey + ""},
                        null, null,
                        "(CASE WHEN " + COMB_FIRST_NAME + " IS NOT NULL THEN '1' WHEN " + 
                        		COMB_POSITION_PRIORITY + " IS NOT NULL THEN '2' ELSE '3' END), " +  
                        		COMB_DEPARTMENT_ORDER + " ASC, " + COMB_POSITION_PRIORITY + " ASC, " + COMB_FIRST_NAME + " ASC, " + COMB_OFFICE_DEPARTMENT + " ASC", null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }
	
	public synchronized Cursor queryPresenceGroup(int groupKey) {
		Cursor mCursor = null;
		SQLiteDatabase mDb = null;
		
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException ex) {
			ex.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@queryPresenceGroup : could not create or open the database");
		} finally {
			if (mDb == null) {
				LogUtil.error("SqliteDbAdapter", "@queryPresenceGroup : mDb is null");
				return null;
			} else if (!mDb.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@queryPresenceGroup : mDb is not open");
				return null;
			}
		}

		mCursor = mDb.query(true, PRESENCE_GROUP_TABLE, new String[] { "*" },"group_key="+groupKey, null, null,null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 *  update the presence table for video status
	 */
	public synchronized boolean updateLoginUserVideoStatus(int uid, int vedio_status) {
		SQLiteDatabase mDb = null;
		
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException ex) {
			ex.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@updateLoginUserVideoStatus : could not create or open the database");
		} finally {
			if (mDb == null) {
				LogUtil.error("SqliteDbAdapter", "@updateLoginUserVideoStatus : mDb is null");
				return false;
			} else if (!mDb.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@updateLoginUserVideoStatus : mDb is not open");
				return false;
			}
		}

		ContentValues cv = new ContentValues();
		cv.put("member_key", uid);
		if (vedio_status != -1) {
			cv.put("video_status", vedio_status);
		}
		
		try {
			if (mDb.update(HALF_PRESENCE_TABLE, cv, "member_key=" + uid, null) > 0) {
				return true ;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  false;
	}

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
        // No ids delete nothing: an empty where clause would delete every account.
        if (whereBuffer.length() == 0) {
            return false;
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
	
	
	public synchronized Cursor fetchPresenceGroup(long rowId) throws SQLException
	{

		SQLiteDatabase mDb = null;
		try
		{
			mDb = this.getWritableDatabase(databasePassword);
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e)
		{
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter",
					"@fetchPresenceGroup : could not create or open the database");
		} finally
		{
			// Because this return is inside finally, it also discards any exception from the try
			// block other than SQLiteException. The caller then gets null instead of that
			// exception.
			if (mDb == null)
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@fetchPresenceGroup : mDb is null");
				return null;
			} else if (!mDb.isOpen())
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@fetchPresenceGroup : mDb is not open");
				return null;
			}
		}

		Cursor mCursor = mDb.query(true, "presence_group",
				new String[]{"*"}, ID_COLUMN1 + "=" + rowId, null, null,
				null, null, null);
		if (mCursor != null)
		{
			// Callers receive the cursor already at its first row. On an empty result moveToFirst
			// returns false and the cursor has no current row.
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public synchronized boolean setNewMessageCount(int data1, int data2, int data3, int data4)
	{
		// Passing -1 for vvm and vvm_urg leaves those two stored counters unchanged.
		return updateNewMessageCount(data1, data2, data3, data4, -1, -1);
	}
	
	public synchronized Cursor queryPresenceMembers(int mGroupkey, boolean isGetOnlyRealPreMember)
	{
		SQLiteDatabase mDb = null;
		try
		{
			mDb = this.getWritableDatabase(databasePassword);
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e)
		{
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter",
					"@queryPresenceMembers : could not create or open the database");
		} finally
		{
			if (mDb == null)
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@queryPresenceMembers : mDb is null");
				return null;
			} else if (!mDb.isOpen())
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@queryPresenceMembers : mDb is not open");
				return null;
			}
		}

		DebugLogger.LogUtil.debug("SqliteDbAdapter",
				"@queryPresenceMembers : isGetOnlyRealPreMember="
						+ isGetOnlyRealPreMember);

		// The add_type!=1 filter also drops rows whose add_type is NULL, because a comparison with
		// NULL is never true.
		String mSelection = "member_key=" + mGroupkey;
		if (isGetOnlyRealPreMember)
		{
			mSelection = mSelection + " and add_type!=1";
		}
		Cursor mCursor = mDb.query(true, "presence_members",
				new String[]{"*"}, mSelection, null, null, null, null, null);
		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public synchronized boolean deletePresenceGroupExceptDefault()
	{
		SQLiteDatabase mDb = null;
		try
		{
			mDb = this.getWritableDatabase(databasePassword);
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e)
		{
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter",
					"@deletePresenceGroupExceptDefault : could not create or open the database");
		} finally
		{
			if (mDb == null)
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@deletePresenceGroupExceptDefault : mDb is null");
				return false;
			} else if (!mDb.isOpen())
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@deletePresenceGroupExceptDefault : mDb is not open");
				return false;
			}
		}

		// Rows with group_key -1 or 0 are always kept. The result is false both on failure and
		// when no other group existed.
		return mDb.delete("presence_group",
				"group_key!=-1 AND group_key!=0", null) > 0;
	}
	
	/**
	 * @param values
	 * @param preGroupkey
	 * @return Returns -1 if error, or the number of rows updated
	 */
	public synchronized int updatePresenceGroup(ContentValues values, int preGroupkey) 
	{
		SQLiteDatabase mDb = null;
		try
		{
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e)
		{
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter",
					"@updatePresenceGroup : could not create or open the database");
		} finally
		{
			if (mDb == null)
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@updatePresenceGroup : mDb is null");
				// The javadoc promises -1 as the error value. Otherwise the result is the count of
				// updated rows, which is 0 when no group has preGroupkey.
				return -1;
			} else if (!mDb.isOpen())
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@updatePresenceGroup : mDb is not open");
				return -1;
			}

			// The update runs inside finally, so a return here replaces any exception still
			// pending from the try block.
			return mDb.update("presence_group", values,
					"group_key=" + preGroupkey, null);
		}
	}
	
	/**
	 * 
	 * @param preGroupkey
	 * @return true if deleted successfully, false otherwise
	 */
	public synchronized boolean deletePresenceGroupByGroupKey(int preGroupkey)
	{
		SQLiteDatabase mDb = null;
		try
		{
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e)
		{
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter",
					"@deletePresenceGroupByGroupKey : could not create or open the database");
		} finally
		{
			if (mDb == null)
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@deletePresenceGroupByGroupKey : mDb is null");
				return false;
			} else if (!mDb.isOpen())
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@deletePresenceGroupByGroupKey : mDb is not open");
				return false;
			}

			// The key is matched as a quoted literal, for example group_key='5'.
			return mDb.delete("presence_group",
					"group_key='" + preGroupkey + "'",
					null) > 0;
		}
	}

	public synchronized Cursor queryPresenceMember(int protmnumber, boolean isGetOnlyRealPreMember) throws SQLException
	{
		SQLiteDatabase mDb = null;
		try
		{
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e)
		{
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter",
					"@queryPresenceMember : could not create or open the database");
		} finally
		{
			if (mDb == null)
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@queryPresenceMember : mDb is null");
				return null;
			} else if (!mDb.isOpen())
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@queryPresenceMember : mDb is not open");
				return null;
			}

			DebugLogger.LogUtil.debug("SqliteDbAdapter",
					"@queryPresenceMember : isGetOnlyRealPreMember="
							+ isGetOnlyRealPreMember);

			String mSelection = "member_key=" + protmnumber;
			if (isGetOnlyRealPreMember)
			{
				mSelection += " and add_type!=1";
			}
			Cursor mCursor = mDb.query(true, "presence_members",
					new String[]{"*"}, mSelection, null, null, null, null, null);
			if (mCursor != null)
			{
				mCursor.moveToFirst();
			}
			return mCursor;
		}
	}
	
	public synchronized Cursor queryPresenceMembersByKeys(int[] baseMemberKeys, boolean isGetOnlyRealPreMember) 
	{
		SQLiteDatabase mDb = null;
		try
		{
			mDb = this.getWritableDatabase(databasePassword);
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e)
		{
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter",
					"@queryPresenceMembers : could not create or open the database");
		} finally
		{
			if (mDb == null)
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@queryPresenceMembers : mDb is null");
				return null;
			} else if (!mDb.isOpen())
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@queryPresenceMembers : mDb is not open");
				return null;
			}
		}

		// For keys {3, 7} this builds "member_key=3 OR member_key=7". An empty array builds an
		// empty string.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < baseMemberKeys.length; i++)
		{
			String key = "member_key="
					+ baseMemberKeys[i];
			if (i != 0)
			{
				key = " OR " + key;
			}
			sb.append(key);
		}

		DebugLogger.LogUtil.debug("SqliteDbAdapter",
				"@queryPresenceMembers : isGetOnlyRealPreMember="
						+ isGetOnlyRealPreMember);

		String mSelection = sb.toString();
		if (isGetOnlyRealPreMember)
		{
			// With no keys and the flag set, every member whose add_type is not 1 is returned.
			if (TextUtils.isEmpty(mSelection))
			{
				mSelection = "add_type!=1";
			} else
			{
				mSelection += " and add_type!=1";
			}
		}
		// With no keys and no flag, the selection is empty, so the query has no WHERE clause and
		// returns every row in presence_members.
		Cursor mCursor = mDb.query(true, "presence_members", new String[]{"*"}, mSelection, null, null, null, null, null);
		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Updates the new message counters. A negative value leaves the
	 * stored value of that counter unchanged.
	 * 
	 * @param new_missed_call
	 * 		The number of new missed call
	 * @param new_sms 
	 * 		The number of new sms
	 * @param new_note
	 * 		The number of new note
	 * @param new_admin_msg 
	 * 		The number of new admin message
	 * @param new_vvm 
	 * 		The number of new VVM unread
	 * @param vvm_urg 
	 * 		The number of VVM unread as URGENT
	 * 
	 * @return
	 * 		If a row was updated successfully, return true, otherwise return false
	 */
	public synchronized boolean updateNewMessageCount(int new_missed_call,
			int new_sms, int new_note, int new_admin_msg, int new_vvm, int vvm_urg)
	{
		SQLiteDatabase mDb = null;
		try 
		{
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e) 
		{
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateNewMessagCount : could not create or open the database");
		}
		finally
		{
			if(mDb == null)
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateNewMessagCount : mDb is null");
				return false;	
			}
			else 
			{
				if(!mDb.isOpen())
				{
					DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateNewMessagCount : mDb is not open");
					return false;
				}
				
				ContentValues contentvalues = new ContentValues();
				// A negative argument leaves its counter out of the ContentValues, so that column
				// keeps its stored value.
				if(new_missed_call >= 0)
				{
					contentvalues.put("missed_call", new_missed_call);
				}
				if(new_sms >= 0)
				{
					contentvalues.put("sms", new_sms);
				}
				if(new_note >= 0)
				{
					contentvalues.put("note", new_note);
				}
				if(new_admin_msg >= 0)
				{
					contentvalues.put("admin_msg", new_admin_msg);
				}
				if(new_vvm >= 0)
				{
					contentvalues.put("vvm", new_vvm);
						DebugLogger.LogUtil.info("SqliteDbAdapter","VVM NewMessagCount: "+new_vvm);
				}

				if(vvm_urg >= 0)
				{
					contentvalues.put(VVM_URG, vvm_urg);
						DebugLogger.LogUtil.info("SqliteDbAdapter","VVM_URG NewMessagCount: "+vvm_urg);
				}

				// When every argument is negative there is nothing to write, so the method returns
				// false without touching the table.
				if(new_missed_call < 0 && new_sms < 0
						&& new_note < 0 && new_admin_msg < 0
						&& new_vvm < 0 && vvm_urg < 0)
					return false;
				try
				{
					// Only the row with _id 1 holds the counters. If that row does not exist,
					// nothing is updated and the method returns false.
					return mDb.update("new_msg_count", contentvalues, ID_COLUMN1 + "=1",
							null) > 0;
				} catch (Exception e)
				{
					DebugLogger.LogUtil.error("SqliteDbAdapter", "couldn't update NewMessagCount");
					e.printStackTrace();
				}
				return false;
			}
		}
		
	}
	
	public synchronized Cursor fetchPresenceMember(int prMemkey, boolean isGetOnlyRealPreMember) throws SQLException
	{

		SQLiteDatabase mDb = null;
		try
		{
			mDb = this.getWritableDatabase(databasePassword);
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e)
		{
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter",
					"@fetchPresenceMember : could not create or open the database");
		} finally
		{
			if (mDb == null)
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@fetchPresenceMember : mDb is null");
				return null;
			} else if (!mDb.isOpen())
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@fetchPresenceMember : mDb is not open");
				return null;
			}
		}

		DebugLogger.LogUtil.debug("SqliteDbAdapter",
				"@fetchPresenceMember : isGetOnlyRealPreMember="
						+ isGetOnlyRealPreMember);

		String mSelection = "member_key=" + prMemkey;
		if (isGetOnlyRealPreMember)
		{
			mSelection += " AND add_type!=1";
		}
		Cursor mCursor = mDb.query(true,
				"presence_members", new String[]{"*"},
				mSelection, null, null, null, null, null);
		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public synchronized boolean deleteOneChatAction(int withUserKey, long sessionKey, long actionKey)
	{
		SQLiteDatabase mDb = null;
		try 
		{
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e) 
		{
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@deleteOneChatAction : could not create or open the database");
		}
		finally
		{
			if(mDb == null)
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@deleteOneChatAction : mDb is null");
				return false;		
			}	
			else
			{
				if(!mDb.isOpen())
				{
					DebugLogger.LogUtil.error("SqliteDbAdapter", "@deleteOneChatAction : mDb is not open");
					return false;
				}
				// A row is removed only when the user key, session key and action key all match.
				// The result is false when nothing matched.
				return mDb.delete("chatting_action_table", "chatting_action_userkey=" + withUserKey + " and chatting_action_session_key=" + sessionKey + " and " + CHATTING_ACTION_KEY + "=" + actionKey, null) > 0;

			}
		}
	}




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
			// This sets group_name on the presence_group row whose group_key equals group_key. It
			// returns true only when at least one row changed, and any exception yields false.
			return mDb.update("presence_group", args, "group_key=?", new String[] { String.valueOf(group_key) }) > 0;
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
						} else if (CharsetUtil.normalize(full).length() != 0) {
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
                    .getFullAndConsonants(string);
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
                        if (CharsetUtil.hasKorean(full)) {
                            String char_full = "";
                            for (int i = 0; i < getFull.size(); i++) {
                                String word = getFull.get(i);
                                if (!TextUtils.isEmpty(word)) {
                                    if (CharsetUtil.isKorean(word)) {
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

            Map<String, ArrayList<String>> fullAndCons = CharsetUtil.getFullAndConsonants(s);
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

                        if (CharsetUtil.hasKorean(full)) {
                            String char_full = "";
                            for (int j = 0; j < getFull.size(); j++) {
                                String word = getFull.get(j);
                                if (!TextUtils.isEmpty(word)) {
                                    if (CharsetUtil.isKorean(word)) {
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

	
	/**
	 * Returns at most one row: the presence member with the highest _id whose desktop_phone1
	 * equals user_id. Returns null if the database cannot be opened. Unlike the other queries, the
	 * cursor is returned before the first row.
	 */
	public synchronized Cursor fetchPresenceMemberMatchedTenantPrefixNumber(String user_id, boolean isGetOnlyRealPreMember) {
        SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword); 
        } catch (SQLiteException e) {
        	e.printStackTrace();  
        	LogUtil.error("SqliteDbAdapter", "@fetchPresenceMemberMatchedTenantPrefixNumber : could not create or open the database");
        }//catch

        if(mDb == null) {
            LogUtil.error("SqliteDbAdapter", "@fetchPresenceMemberMatchedTenantPrefixNumber : mDb is null");
            return null;
        }
        
        if(!mDb.isOpen()) {
            LogUtil.error("SqliteDbAdapter", "@fetchPresenceMemberMatchedTenantPrefixNumber : mDb is not open");
            return null;
        }            
        
        String selectionDefine = "";
        LogUtil.debug("SqliteDbAdapter", "@fetchPresenceMemberMatchedTenantPrefixNumber : isGetOnlyRealPreMember="+isGetOnlyRealPreMember);            
        
        if (isGetOnlyRealPreMember) {
            // Only when isGetOnlyRealPreMember is set are rows with add_type 1 excluded.
            selectionDefine = "desktop_phone1 IS NOT NULL AND desktop_phone1=?"+" AND "+"add_type"+"!="+1;                
        } else {
            selectionDefine = "desktop_phone1 IS NOT NULL AND desktop_phone1=?";                
        }
        
	    // The LIMIT is carried in the orderBy argument, which is appended after ORDER BY, so only
	    // the newest matching row comes back.
	    return mDb.query("presence_members", new String[] {"*"}, selectionDefine, new String [] {user_id}, null, null, "_id DESC LIMIT 1");
	}
	
    /**
     * Query the SMS received history
     */
	
	public synchronized Cursor queryRecvSms(Context context) 
    throws SQLException {
		        
		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@queryRecvSMS : could not create or open the database");
		}//catch		

        if(mDb == null) {
            LogUtil.error("SqliteDbAdapter", "@queryRecvSMS : mDb is null");
            return null;
        }
        
        if(!mDb.isOpen()) {
            LogUtil.error("SqliteDbAdapter", "@queryRecvSMS : mDb is not open");
            return null;
        }
	    
        // service_type is compared with the ordinal of LOG_SMSRECEIVE, so reordering LogType
        // changes which stored rows match. Rows are also limited to the current user key.
        Cursor cursor = mDb.query(
                true, "logs", new String[] {"*"}, CommonPrefs.getUserKey(context)
                        + "=user_key AND ("
                        + "service_type='"
                        + LogDisplayEnums.LogType.LOG_SMSRECEIVE.ordinal()
                        + "')", null,
                null,
                null, null, null);		    
        // The cursor is moved to the first row before it is returned. On an empty result
        // moveToFirst is false, but the cursor is still returned.
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
	}

	
    /** 
	 * End the current transaction
	 * 
	 */
	public synchronized void endDbTransaction() { 
		
		LogUtil.debug("SqliteDbAdapter", "@endDbTransaction : process");
		
		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword); 
		} catch (SQLiteException e) {
        	e.printStackTrace();
        	LogUtil.error("SqliteDbAdapter", "@endDbTransaction : could not create or open the database");
        }//catch

        if(mDb == null) {
            LogUtil.error("SqliteDbAdapter", "@endDbTransaction : mDb is null");
            return;
        }
        
        if(!mDb.isOpen()) {
            LogUtil.error("SqliteDbAdapter", "@endDbTransaction : mDb is not open");
            return;
        }  		    
	    		    
		// Closes a transaction begun elsewhere on this connection. It commits only if
		// setTransactionSuccessful was called first; otherwise the work is rolled back.
		mDb.endTransaction();
	}

	
	/**
	 * -1 for an int and null for today_message mean leave that column unchanged. Returns false if
	 * nothing is to be set, no row has member_key, or the update throws.
	 */
	public synchronized boolean updatePresenceMember(int member_key, String today_message, int imstatus, int phonestatus, int videostatus, int unavailable, int block, int features) {
		
		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword); 
		} catch (SQLiteException e) {
        	e.printStackTrace();
        	LogUtil.error("SqliteDbAdapter", "@updatePresenceMember : could not create or open the database");
        }//catch			

        if(mDb == null) {
            LogUtil.error("SqliteDbAdapter", "@updatePresenceMember : mDb is null");
            return false;
        }
        
        if(!mDb.isOpen()) {
            LogUtil.error("SqliteDbAdapter", "@updatePresenceMember : mDb is not open");
            return false;
        }  		    
	    
		ContentValues args = new ContentValues();
		if(block != -1){
			args.put("blocked", block);				
		}
		if(imstatus != -1){
			args.put("im_status", imstatus);
		}
		if(phonestatus != -1){
			args.put("phone_status", phonestatus);
		}
		if(videostatus != -1){
			args.put("video_status", videostatus);
		}
		if(today_message != null){
			args.put("today_user_message", today_message);
		}
		if(features != -1){
			args.put("features", features);
		}

		// Skip the database call when every argument said leave unchanged.
		if(args.size() <= 0){
			return false;
		}
		
		try {
			return mDb.update("presence_members", args, "member_key="+member_key, null) > 0;
		} catch(Exception e) {
			e.printStackTrace();
		}// catch		
		return false;
	}
	
		
	/* Delete the logs of the given uid except the locally downloaded ones
	 * 
	 * uid : target vm uid
	 * 
	 */
	public synchronized boolean deleteVmLogByMidExceptLocalDownload(int uid) {
        SQLiteDatabase mDb = null;

		try {
			mDb = getWritableDatabase(databasePassword); 
			mDb = getWritableDatabase(databasePassword); 
		} catch (SQLiteException e) {
        	e.printStackTrace();
        	LogUtil.error("SqliteDbAdapter", "@deleteVmLogbyMidExceptLocalDownload : could not create or open the database");
		} finally {
			
            if(mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@deleteVmLogbyMidExceptLocalDownload : mDb is null");
                return false;
            }
            
            if(!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@deleteVmLogbyMidExceptLocalDownload : mDb is not open");
                return false;
            }  		    
            
		}
		
	
		// Removes every log with this uid except those whose downloaded state equals the
		// LOG_LOCALDOWNLOADED ordinal. Returns true only if at least one row went.
		return mDb.delete("logs", "uid="+uid+" and downloaded!="+Types.DownloadLogState.LOG_LOCALDOWNLOADED.ordinal(), null)> 0;
				
	}
	
	
	/**
	 * Same convention as updatePresenceMember: a null String or -1 int leaves that column as it
	 * is. A row is changed only if member_key matches.
	 */
	public synchronized boolean updatePresenceMemberFields(
            int member_key, 
            String user_id2, 
            String first_name, 
            String desktop_phone1, 
            String cellular_phone,
            String office_telephone,
            String home_telephone,
            String desktop_phone1_dgt, 
            String cellular_phone_dgt,
            String office_telephone_dgt,
            String home_telephone_dgt,
            int picture_index,
            String email_address1,
            String office_name,
            String office_department2,
            String office_fax,
            int group_key ) {
		
		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword); 
		} catch (SQLiteException e) {
        	e.printStackTrace();
        	LogUtil.error("SqliteDbAdapter", "@updatePresenceMember : could not create or open the database");
        }//catch	

        if(mDb == null) {
            LogUtil.error("SqliteDbAdapter", "@updatePresenceMember : mDb is null");
            return false;
        }
        
        if(!mDb.isOpen()) {
            LogUtil.error("SqliteDbAdapter", "@updatePresenceMember : mDb is not open");
            return false;
        }  		    
	    
		ContentValues args = new ContentValues();
		if(user_id2 != null){
			args.put(USER_ID2, user_id2);
		}
		if(first_name != null){
			args.put("first_name", first_name);
		}
		if(desktop_phone1 != null){
			args.put("desktop_phone1", desktop_phone1);
		}
		if(cellular_phone != null){
			args.put("cellular_phone", cellular_phone);
		}
		if(office_telephone != null){
			args.put("office_telephone", office_telephone);
		}
		if(picture_index != -1){
			args.put("picture_index", picture_index);
		}
		if(home_telephone != null){
			args.put("home_telephone", home_telephone);
		}
		if(email_address1 != null){
			args.put("email_address1", email_address1);
		}
		if(office_name != null){
			args.put("office_name", office_name);
		}
		if(office_department2 != null){
			args.put(OFFICE_DEPARTMENT2, office_department2);
		}    			
		if(office_fax != null){
			args.put("office_fax", office_fax);
		}		
		if(desktop_phone1_dgt != null){
			args.put("desktop_phone1_dgt", desktop_phone1_dgt);
		}
		if(cellular_phone_dgt != null){
			args.put("cellular_phone_dgt", cellular_phone_dgt);
		}
		if(office_telephone_dgt != null){
			args.put("office_telephone_dgt", office_telephone_dgt);
		}
		if(home_telephone_dgt != null){
			args.put("home_telephone_dgt", home_telephone_dgt);
		}
		// The consonant column backs the consonant search in
		// queryPresenceMembersWithDesktopPhoneByName, so it is rewritten whenever a non-empty
		// first_name is stored. An empty first_name is written but leaves this column as it was.
		if (!TextUtils.isEmpty(first_name)) {
		    args.put("name_unicode_first_consonant", CharsetUtil.getFirstConsonants(first_name));
		}
		if(group_key != -1){
			args.put("group_key", group_key);
		}

		try {
			return mDb.update("presence_members", args, "member_key="+member_key, null) > 0;
		} catch(Exception e) {
			e.printStackTrace();
		}// catch		
		return false;
	}
	
    /**
     * Query the presence members that have a desktop phone
     */

	public synchronized Cursor queryPresenceMembersWithDesktopPhoneByName(
                String search_text, 
                boolean isGetOnlyRealPreMember) {
        
		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword); 
		} catch (SQLiteException e) {
        	e.printStackTrace();
        	LogUtil.error("SqliteDbAdapter", "@queryPresenceMembersByNameMustHaveDesk1 : could not create or open the database");
        }//catch

        if(mDb == null) {
            LogUtil.error("SqliteDbAdapter", "@queryPresenceMembersByNameMustHaveDesk1 : mDb is null");
            return null;
        }
        
        if(!mDb.isOpen()) {
            LogUtil.error("SqliteDbAdapter", "@queryPresenceMembersByNameMustHaveDesk1 : mDb is not open");
            return null;
        }  
	    
	    String sub_selection = "";
	    if("*".equals(search_text)) {
	        sub_selection = "desktop_phone1 IS NOT NULL AND desktop_phone1!=?";
	    } else {
	        if(!TextUtils.isEmpty(search_text)) {
	            sub_selection = "desktop_phone1 IS NOT NULL AND desktop_phone1!=? ";
	            sub_selection += " AND (";
	            
	            // The map gives the split name parts under "full" and their first consonants under
	            // "cons". Each list is joined into one string.
	            Map<String, ArrayList<String>> namesPair = CharsetUtil.getFullAndConsonants(search_text);
    			if(namesPair != null) {
	                ArrayList<String> fullChosungs = namesPair.get("full");
	                ArrayList<String> chosungs = namesPair.get("cons");
	                if(fullChosungs != null && chosungs != null) {
	                    String fullName = "";
	                    for(int subIndex = 0; subIndex < fullChosungs.size(); subIndex++) {
	                        fullName += fullChosungs.get(subIndex);
	                    }  
	                    
	                    String firstConsonant = "";
	                    for(int subIndex = 0; subIndex < chosungs.size(); subIndex++) {
	                        firstConsonant += chosungs.get(subIndex);
	                    }        
	                    DebugLogger.LogUtil.debug("SqliteDbAdapter","@fetchPresenceMemberForIMSearch : full ["+fullName+"] consonant ["+firstConsonant+"]");
	                    
	                    // Both parts found: every name term is ANDed with the consonant term
	                    // inside the group opened here. Each added term must therefore end in "
	                    // AND ".
	                    if(fullChosungs.size() > 0 && !TextUtils.isEmpty(firstConsonant)) {
	                        sub_selection += "(";
	                        if(CharsetUtil.isMixedLanguage(fullName)) {
	                            String engKeywords = "";                            
	                            for(int loop = 0; loop < fullChosungs.size(); loop++) {
	                                String keyword = fullChosungs.get(loop);
	                                if(!TextUtils.isEmpty(keyword)) {
	                                    if(CharsetUtil.isKorean(keyword)) {
	                                        //Korean
	                                        sub_selection += ("first_name LIKE '%"+keyword.replace("'", "''")+"%'"+" AND ");
	                                    } else {
	                                        //English
	                                        engKeywords += keyword;
	                                    }//else
	                                }//if                                
	                                // All non-Korean parts become one LIKE term after the last
	                                // part. If every part was Korean, engKeywords is empty and the
	                                // term is LIKE '%%', which matches any non-null first_name.
	                                if(loop == fullChosungs.size()-1) {
                                        sub_selection += ("first_name LIKE '%"+engKeywords.replace("'", "''")+"%'"+" AND ");
	                                }
	                            }
	                        } else {
	                            // When getNameKeyword gives nothing, only the consonant term is
	                            // applied.
	                            if(CharsetUtil.normalize(fullName).length() != 0) {
	                                sub_selection += ("first_name LIKE '%"+fullName.replace("'", "''")+"%'"+" AND ");
	                            }
	                        }
	                        // Ends the AND chain and closes the parenthesis opened before the name
	                        // terms.
	                        sub_selection += ("name_unicode_first_consonant"+" LIKE '%"+firstConsonant.replace("'", "''")+"%')");
	                        
	                    } else if(fullChosungs.size() > 0 && TextUtils.isEmpty(firstConsonant)) {
	                        sub_selection += ("("+"first_name"+" LIKE '%"+fullName.replace("'", "''")+"%')");
	                    } else if(fullChosungs.size() == 0 && !TextUtils.isEmpty(firstConsonant)){
	                        sub_selection += ("("+"name_unicode_first_consonant"+" LIKE '%"+firstConsonant.replace("'", "''")+"%')");
	                    } else {
	                        sub_selection += "("+"first_name"+" LIKE '%"+search_text.replace("'", "''")+"%')";
	                    }//else
	                } else {
	                    sub_selection += "("+"first_name"+" LIKE '%"+search_text.replace("'", "''")+"%')";
	                }//else
	            } else {
	                sub_selection += "("+"first_name"+" LIKE '%"+search_text.replace("'", "''")+"%')";
	            }//else
	            
	            // These OR terms sit inside the "AND (" group opened above, so a phone-number
	            // match still requires a non-empty desktop_phone1.
	            sub_selection += " OR desktop_phone1 LIKE '%"+search_text.replace("'", "''")+"%' ";
	            sub_selection += " OR desktop_phone1_dgt LIKE '%"+search_text.replace("'", "''")+"%')";
	        } else {
                sub_selection = "desktop_phone1 IS NOT NULL AND desktop_phone1!=? ";
	        }
	    }
	    
	    LogUtil.debug("SqliteDbAdapter","@queryPresenceMembersByNameMustHaveDesk1 : isGetOnlyRealPreMember="+isGetOnlyRealPreMember);
        String selectionDefine = "";
		if (isGetOnlyRealPreMember) {
		    // sub_selection is wrapped so the add_type filter applies to the whole OR group, not
		    // only its last term.
		    selectionDefine = "("+sub_selection+")"+" and "+"add_type" + "!="+1;
		} else {
		    selectionDefine = sub_selection;
		}			
		
        // The query is distinct, and the cursor is positioned on the first row as in queryRecvSms.
        Cursor cursor = mDb.query(true, "presence_members", new String[] {
        "*" }, selectionDefine, new String[] { "" }, null,
        null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;		    		    
	}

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
            Map<String, ArrayList<String>> map = CharsetUtil.getFullAndConsonants(nameOrNumber);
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
                        if (CharsetUtil.hasKorean(fullword)) {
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
                                    if (CharsetUtil.isKorean(_full)) {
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
                        } else if (CharsetUtil.normalize(fullword).length() != 0) {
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

	public synchronized int updatePresenceMemberAddType(int memberKey, int addType) {
		SQLiteDatabase mDb = null;
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			 sqle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@updatePresenceMemberAddType : could not create or open the database");
		}
		finally
		{
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@updatePresenceMemberAddType : mDb is null");
				return -1;
			}
			if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@updatePresenceMemberAddType : mDb is not open");
				return -1;
			}
		}
		ContentValues args = new ContentValues();
		// An addType of -1 means "not given", so add_type is not put into the values and no row
		// changes.
		if (addType != -1) {
			args.put("add_type", addType);
		} else {
			return 0;
		}
		
		// Returns the number of rows changed, or -1 when the database could not be opened.
		return mDb.update("presence_members", args, "member_key=" + memberKey, null);
	}
	
	public synchronized Cursor fetchAdminMsgLogs(Context context) throws SQLException {
		SQLiteDatabase mDb = null;
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			 sqle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchAdminMsgLogs : could not create or open the database");
		}
		finally
		{
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchAdminMsgLogs : mDb is null");
				return null;
			}
			if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchAdminMsgLogs : mDb is not open");
				return null;
			}
		}
		String[] columns = new String[] {ID_COLUMN6, "service_type", "icon_type", "dateinf", "timeinf", "numberinf", "peer_key"
			, "used_colineno", "first_name", "datetime", "contents", "uid", "read", "downloaded", "duration", "end_time", "caller_type", READ_CONFIRM
			, "used_colineport", "ext_type", "int_type", DISPLAY_SEC, "absence_reason"};
		// The user key is written on the left of the comparison, which is the same test as
		// user_key=<key>. Results are distinct rows, ordered by orderby ascending and then newest
		// datetime first.
		Cursor cursor = mDb.query(true, "logs", columns, CommonPrefs.getUserKey(context) + "=" + USER_KEY
				+ " AND service_type=" + LogDisplayEnums.LogType.LOG_ADMIN_MSG.ordinal(), null, null, null, "orderby ASC,datetime DESC", null);
		if (cursor != null) {
			// Callers get the cursor already on its first row. On an empty result moveToFirst
			// returns false and the cursor stays before the first row.
			cursor.moveToFirst();
		}
		return cursor;
	}
	
	/**
	 * Fetches presence members whose desktop, cellular, office or home phone number matches the given number.
	 * "*" matches every member.
	 */
	public synchronized Cursor fetchPresenceMembersByNumber(String number, boolean isGetOnlyRealPreMember) {
		SQLiteDatabase mDb = null;
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			 sqle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchPresenceMembersByNumber : could not create or open the database");
		}
		finally
		{
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchPresenceMembersByNumber : mDb is null");
				return null;
			}
			if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchPresenceMembersByNumber : mDb is not open");
				return null;
			}
		}
		
		// An empty or null number returns null, but only after the database was opened.
		if (TextUtils.isEmpty(number)) {//if number is empty, return null
            return null;
        }				
		String selection = null;
		String match = "desktop_phone1_dgt=?" + " OR " + "desktop_phone2_dgt=?" + " OR " + "desktop_phone3_dgt=?" + " OR "
			+ CELLULAR_PHONE_DGT + "=?" + " OR " + OFFICE_TELEPHONE_DGT + "=?" + " OR " + "home_telephone_dgt=?";
		// "*" leaves the selection null so that every member matches.
		if(!"*".equals(number)){
			selection= match;
		}
		DebugLogger.LogUtil.debug("SqliteDbAdapter","@fetchPresenceMembersByNumber : isGetOnlyRealPreMember=" + isGetOnlyRealPreMember);
		if(isGetOnlyRealPreMember){
			// The parentheses keep the OR chain together. Without them, add_type!=1 would only
			// filter the home_telephone_dgt term.
			selection = selection == null ? "add_type!=1"
				: "(" + selection + ") and add_type!=1";
		}
		// One argument for each ? in match, in the same order. "*" uses no match, so it passes none.
		String[] selectionArgs = {number,number,number,number,number,number};
		Cursor cursor = mDb.query(true, "presence_members", new String[] { "*" },
				selection, "*".equals(number) ? null : selectionArgs, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	
	/**
	 * Updates the group name of the presence members in the given group.
	 * @return true if one or more records were updated.
	 */
	public synchronized boolean updatePresenceMemberGroupByGroupKey(int groupKey, String newGrout){
		SQLiteDatabase mDb = null;
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			 sqle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@updatePresenceMemberGroupByGroupKey : could not create or open the database");
		}
		finally
		{
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@updatePresenceMemberGroupByGroupKey : mDb is null");
				return false;
			}
			if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@updatePresenceMemberGroupByGroupKey : mDb is not open");
				return false;
			}
		}		
		
		ContentValues args = new ContentValues();		
		args.put("group_name", newGrout);
		try{
			// An update that throws is reported as false, the same as one that matched no rows.
			if(mDb.update("presence_members", args, "group_key="+groupKey, null)>0)
				return true;
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	public synchronized void beginDbTransaction ()
	{
		DebugLogger.LogUtil.debug("SqliteDbAdapter","@beginDbTransaction : process");
		SQLiteDatabase mDb = null;
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			 sqle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@beginDbTransaction : could not create or open the database");
		}
		finally
		{
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@beginDbTransaction : mDb is null");
				return;
			}
			if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@beginDbTransaction : mDb is not open");
				return;
			}
		}
		// This starts a transaction on the helper's cached database. The caller must end it on
		// that same database. If opening failed, no transaction is started and the caller is not
		// told.
		mDb.beginTransaction();
	}

	public synchronized Cursor fetchAllLoginAccount()
	{
		SQLiteDatabase mDb = null;
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			 sqle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchAllLoginAccount : could not create or open the database");
		}
		finally
		{
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchAllLoginAccount : mDb is null");
				return null;
			}
			if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchAllLoginAccount : mDb is not open");
				return null;
			}
		}
		// Unlike the other fetch methods, this cursor is not moved to its first row.
		return mDb.query("login_account", new String[] { "*" }, null, null, null, null, null);
	}
	
	
	public synchronized Cursor fetchPresenceNotOffnlineMemberByGroup(int groupKey, boolean isGetOnlyRealPreMember) throws SQLException{
		SQLiteDatabase mDb = null;
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			 sqle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchPresenceNotOffnlineMemberByGroup : could not create or open the database");
		}
		finally
		{
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchPresenceNotOffnlineMemberByGroup : mDb is null");
				return null;
			}
			if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchPresenceNotOffnlineMemberByGroup : mDb is not open");
				return null;
			}
		}
		
		// This depends on the order of ImStatus: it keeps every status from ONLINE through
		// IN_A_MEETING by ordinal, plus DND. Reordering the enum changes who matches. For groupKey
		// 5 it gives group_key=5 AND ((im_status>=a AND im_status<=b) OR im_status=c). The outer
		// parentheses keep the OR from escaping the group_key test.
		String match = "group_key="+String.valueOf(groupKey)+
		" AND "+"("+"("+"im_status"+">="+PresenceConstants.ImStatus.ONLINE.ordinal()+" AND "+"im_status"+"<="
				+PresenceConstants.ImStatus.IN_A_MEETING.ordinal()+")"+" OR "+"im_status"+"="+PresenceConstants.ImStatus.DND.ordinal()+")";
		DebugLogger.LogUtil.debug("SqliteDbAdapter","@fetchPresenceNotOffnlineMemberByGroup : isGetOnlyRealPreMember=" + isGetOnlyRealPreMember);
		if(isGetOnlyRealPreMember){
			// This is safe to append because the status test is already fully parenthesized.
			match += " and add_type!=1";
		}
		Cursor cursor = mDb.query(true, "presence_members", new String[] { "*" },
				match, null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}
	
	public synchronized Cursor querySharedMember(int userKey) throws SQLException {
		SQLiteDatabase mDb = null;
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			 sqle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@querySharedMember : could not create or open the database");
		}
		finally
		{
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@querySharedMember : mDb is null");
				return null;
			}
			if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@querySharedMember : mDb is not open");
				return null;
			}
		}
		String[] columns = new String[] { "*" };
		Cursor cursor = mDb.query(true, "shared_members", columns, USER_KEY + "=" + String.valueOf(userKey),
				null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public synchronized Cursor queryServerCRByteType(String phoneNumber, String server, int byteType) {
		SQLiteDatabase mDb = null;
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			 sqle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@queryServerCRByteType : could not create or open the database");
		}
		finally
		{
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@queryServerCRByteType : mDb is null");
				return null;
			}
			if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@queryServerCRByteType : mDb is not open");
				return null;
			}
		}
		String[] columns = new String[] { "*" };
		// byteType is bound as text. Rows come back ordered by priority_key, lowest first.
		Cursor cursor = mDb.query(true, "server_cr", columns, USER_ID2 + "=? AND " + "user_server" + "=? AND "
				+ "server_type" + "=?", new String[] { phoneNumber, server, String.valueOf(byteType) }, null, null, PRIORITY_KEY
				+ " ASC", null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}
	
	public synchronized boolean updatePresencePictureIndex(int userKey, int pictureIndex) {

		SQLiteDatabase mDb = null;
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			 sqle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@updatePresencePictureIndex : could not create or open the database");
		}
		finally
		{
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@updatePresencePictureIndex : mDb is null");
				return false;
			}
			if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@updatePresencePictureIndex : mDb is not open");
				return false;
			}
		}
		ContentValues values = new ContentValues();
		if (pictureIndex != -1) {
			values.put("picture_index", pictureIndex);
		}

		// When pictureIndex is -1 nothing is updated, and the method returns false.
		if (values.size() > 0) {
			try{
				if(mDb.update("presence_members", values, "member_key=" + userKey, null) > 0) {
					return true;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/*
	 Marks all login accounts as not primary.
	 */
	public synchronized void clearPrimaryAccount()
	{
		SQLiteDatabase mDb = null;
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			 sqle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@clearPrimaryAccount : could not create or open the database");
		}
		finally
		{
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@clearPrimaryAccount : mDb is null");
				return;
			}
			if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@clearPrimaryAccount : mDb is not open");
				return;
			}
		}
		ContentValues values = new ContentValues();
		values.put("set_primary", 0);
		// Only rows that currently have set_primary 1 are touched, so affected is the number of
		// accounts that were primary before the call.
		long affected = mDb.update("login_account", values, "set_primary = ?", new String[]{"1"});
		DebugLogger.LogUtil.debug("SqliteDbAdapter","@clearPrimaryAccount : affected account [" + affected + "]");
	}
	
	/**
	 * Fetch all the logs of the current user.
	 * 
	 * @param context
	 * @return Cursor
	 */
	public synchronized Cursor fetchAllLogs(Context context) {

		SQLiteDatabase mDb = null;

		try {
			mDb = getWritableDatabase(databasePassword);
			mDb = getWritableDatabase(databasePassword);
		} catch (net.sqlcipher.database.SQLiteException sqlEx) {
			sqlEx.printStackTrace();
			LogUtil.error("SqliteDbAdapter",
					"@fetchAllLogs : could not create or open the database");

		} finally {

			// These checks return from the finally block, so a failed open ends in a null result
			// instead of an exception. Callers must handle null.
			if (mDb == null) {

				LogUtil.error("SqliteDbAdapter", "@fetchAllLogs : mDb is null");
				return null;

			} else if (!mDb.isOpen()) {

				LogUtil.error("SqliteDbAdapter", "@fetchAllLogs : mDb is not open");
				return null;

			}

		}

		// The inline numbers are the column positions callers read by index. Adding, removing or
		// reordering an entry shifts every later index. Rows are limited to the current user's key
		// and come oldest first by datetime.
		Cursor cursor = mDb
				.query("logs",
						new String[] { COL_ID, // 0
								"service_type", // 1
								"icon_type", // 2
								"dateinf", // 3
								"timeinf", // 4
								"numberinf", // 5
								"peer_key", // 6
								"used_colineno", // 7
								"first_name", // 8
								"datetime", // 9
								"contents", // 10
								"uid", // 11
								"read", // 12
								"downloaded", // 13
								"duration", // 14
								"end_time", // 15
								"caller_type", // 16
								"read_confirm", // 17
								"used_colineport", // 18
								"ext_type", // 19
								"int_type", // 20
								"display_sec", // 21
								"absence_reason" // 22
						},

						"user_key="
								+ CommonPrefs.getUserKey(context),
						null,
						null,
						null,
						"datetime ASC");
				

		if (cursor != null) {
			
			// The cursor is left on its first row. On an empty result moveToFirst returns false
			// and getCount() is 0, so callers must check before reading.
			cursor.moveToFirst();
			
		}

		return cursor;

	}

	/**
	 * get Sms logs from database
	 * 
	 * @param context
	 * @return Cursor
	 * @throws SQLException
	 */

	public synchronized Cursor fetchSmsLogs(Context context) throws SQLException {

		SQLiteDatabase mDb = null;

		try {
			mDb = getWritableDatabase(databasePassword);
			mDb = getWritableDatabase(databasePassword);
		} catch (net.sqlcipher.database.SQLiteException sqlEx) {
			sqlEx.printStackTrace();
			LogUtil.error("SqliteDbAdapter",
					"@fetchSMSLogs : could not create or open the database");

		} finally {

			if (mDb == null) {

				LogUtil.error("SqliteDbAdapter", "@fetchSMSLogs : mDb is null");
				return null;

			} else if (!mDb.isOpen()) {

				LogUtil.error("SqliteDbAdapter", "@fetchSMSLogs : mDb is not open");
				return null;

			}

		}

		// This is a distinct query over the same 23 columns as fetchAllLogs. It keeps only SMS
		// sent or received rows and sorts by the orderby column, then newest datetime first.
		Cursor mCursor = mDb
				.query(true,
						"logs",
						new String[] { COL_ID, // 0
								"service_type", // 1
								"icon_type", // 2
								"dateinf", // 3
								"timeinf", // 4
								"numberinf", // 5
								"peer_key", // 6
								"used_colineno", // 7
								"first_name", // 8
								"datetime", // 9
								"contents", // 10
								"uid", // 11
								"read", // 12
								"downloaded", // 13
								"duration", // 14
								"end_time", // 15
								"caller_type", // 16
								"read_confirm", // 17
								"used_colineport", // 18
								"ext_type", // 19
								"int_type", // 20
								"display_sec", // 21
								"absence_reason" // 22
						},
						CommonPrefs.getUserKey(context)
								+ "=user_key"
								+ " AND ("
								+ "service_type"
								+ "="
								+ LogDisplayEnums.LogType.LOG_SMSSEND.ordinal()
								+ " or "
								+ "service_type"
								+ "="
								+ LogDisplayEnums.LogType.LOG_SMSRECEIVE.ordinal()

								+ ")", null, null, null, "orderby ASC,"
								+ "datetime" + " DESC", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}


	/**
	 * Query shared members
	 * 
	 * @param userKey
	 * @return Cursor
	 */
	public synchronized Cursor querySharedMembers(int[] userKey) {

		SQLiteDatabase mDb = null;

		try {
			mDb = getWritableDatabase(databasePassword);
			mDb = getWritableDatabase(databasePassword);
		} catch (net.sqlcipher.database.SQLiteException sqlEx) {
			sqlEx.printStackTrace();
			LogUtil.error("SqliteDbAdapter",
					"@querySharedMembers : could not create or open the database");

		} finally {

			if (mDb == null) {

				LogUtil.error("SqliteDbAdapter", "@querySharedMembers : mDb is null");
				return null;

			} else if (!mDb.isOpen()) {

				LogUtil.error("SqliteDbAdapter", "@querySharedMembers : mDb is not open");
				return null;

			}

		}

		// The loop builds an OR list of user keys. For example, {3, 7} gives "user_key=3 OR
		// user_key=7". An empty array leaves the selection empty, which the query treats as having
		// no WHERE clause.
		StringBuffer whereStat = new StringBuffer();

		for (int i = 0; i < userKey.length; i++) {
			String fragment = ("user_key=" + userKey[i]);
			// " OR " goes before every key except the first, so the clause never starts or ends
			// with an operator.
			if (i != 0) {
				fragment = " OR " + fragment;
			}

			whereStat.append(fragment);

		}

		Cursor cursorQuerySharedMembersMSG = mDb
				.query(true,
						"shared_members",
						new String[] { "*" },
						whereStat.toString(),
						null,
						null,
						null,
						null,
						null);


		if (cursorQuerySharedMembersMSG != null) {
			cursorQuerySharedMembersMSG.moveToFirst();
		}

		return cursorQuerySharedMembersMSG;
	}



	/**
	 * Update read confirm
	 * 
	 * @param id
	 * @return boolean
	 */
	public synchronized boolean updateReadConfirm(int id) {

		SQLiteDatabase mDb = null;

		try {
			mDb = getWritableDatabase(databasePassword);
		} catch (net.sqlcipher.database.SQLiteException sqlEx) {
			sqlEx.printStackTrace();
			LogUtil.error("SqliteDbAdapter",
					"@updateReadConfirm : could not create or open the database");

		} finally {

			if (mDb == null) {

				LogUtil.error("SqliteDbAdapter", "@updateReadConfirm : mDb is null");
				return false;

			} else if (!mDb.isOpen()) {

				LogUtil.error("SqliteDbAdapter", "@updateReadConfirm : mDb is not open");
				return false;

			}
		}

		boolean bResult = false;

		ContentValues initialValues = new ContentValues();
		initialValues.put("read_confirm", 1); // set read confirmed
		try {
			// This returns true only if at least one row with that _id changed. An unknown id
			// gives false, and so does any exception from the update.
			bResult = mDb.update("logs", initialValues, "_id" + "=" + id,
					null) > 0;
			return bResult;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Create a ldap search result.
	 * 
	 * @param firstName
	 * @param mobileNumber
	 * @param officeNumber
	 * @param emailAddress1
	 * @param companyName
	 * @param departmentName
	 * @param messageType
	 * @return boolean
	 */
	public synchronized boolean createLdapSearchResult(String firstName,
			String mobileNumber, String officeNumber, String emailAddress1,
			String companyName, String departmentName, int messageType) {

		SQLiteDatabase mDb = null;

		try {
			mDb = getWritableDatabase(databasePassword);
			mDb = getWritableDatabase(databasePassword);
		} catch (net.sqlcipher.database.SQLiteException sqlEx) {
			sqlEx.printStackTrace();
			LogUtil.error("SqliteDbAdapter",
					"@createLDAPSearchResult : could not create or open the database");

		} finally {

			if (mDb == null) {

				LogUtil.error("SqliteDbAdapter", "@createLDAPSearchResult : mDb is null");
				return false;

			} else if (!mDb.isOpen()) {

				LogUtil.error("SqliteDbAdapter", "@createLDAPSearchResult : mDb is not open");
				return false;

			}

		}

		// Column names here differ from the parameter names. For example, companyName is stored in
		// office_name and messageType in search_from.
		ContentValues initialValues = new ContentValues();
		initialValues.put("first_name", firstName);
		initialValues.put("cellular_phone", mobileNumber);
		initialValues.put("office_telephone", officeNumber);
		initialValues.put("email_address1", emailAddress1);
		initialValues.put("office_name", companyName);

		initialValues.put("office_department", departmentName);
		initialValues.put("search_from", messageType);
		// insert returns the new row id, or -1 on failure, so only a positive id counts as
		// success.
		return mDb.insert("ldap_search_result", null, initialValues) > 0L;


	}

	/**
	 * get all organization entries from the database
	 * 
	 * @return Cursor
	 * @throws SQLException
	 */

	public synchronized Cursor fetchAllOrganization() throws SQLException {

		SQLiteDatabase mDb = null;

		try {
			mDb = getWritableDatabase(databasePassword);
			mDb = getWritableDatabase(databasePassword);
		} catch (net.sqlcipher.database.SQLiteException sqlEx) {
			sqlEx.printStackTrace();
			LogUtil.error("SqliteDbAdapter",
					"@fetchAllOrganization : could not create or open the database");

		} finally {

			if (mDb == null) {

				LogUtil.error("SqliteDbAdapter", "@fetchAllOrganization : mDb is null");
				return null;

			} else if (!mDb.isOpen()) {

				LogUtil.error("SqliteDbAdapter", "@fetchAllOrganization : mDb is not open");
				return null;

			}

		}

		// This is a distinct query over every column with no filter or order, so row order is
		// whatever the database returns.
		Cursor mCursor = mDb.query(true, "organization",
				new String[] { "*" }, null, null, null, null, null, null);

		if (mCursor != null) {

			mCursor.moveToFirst();

		}
		return mCursor;

	}

	/**
	 * get SmsLogs ASC from the database
	 * 
	 * @param context
	 * @return Cursor
	 * @throws SQLException
	 */

	public synchronized Cursor fetchSmsLogsAsc(Context context) throws SQLException {

		SQLiteDatabase mDb = null;

		try {
			mDb = getWritableDatabase(databasePassword);
			mDb = getWritableDatabase(databasePassword);
		} catch (net.sqlcipher.database.SQLiteException sqlEx) {
			sqlEx.printStackTrace();
			LogUtil.error("SqliteDbAdapter",
					"@fetchSMSLogsASC : could not create or open the database");

		} finally {

			if (mDb == null) {

				LogUtil.error("SqliteDbAdapter", "@fetchSMSLogsASC : mDb is null");
				return null;

			} else if (!mDb.isOpen()) {

				LogUtil.error("SqliteDbAdapter", "@fetchSMSLogsASC : mDb is not open");
				return null;

			}

		}

		// The filter is the same as in fetchSmsLogs, but rows are ordered by _id ascending, which
		// is their insertion order.
		Cursor mCursor = mDb
				.query(true,
						"logs",
						new String[] { COL_ID, // 0
								"service_type", // 1
								"icon_type", // 2
								"dateinf", // 3
								"timeinf", // 4
								"numberinf", // 5
								"peer_key", // 6
								"used_colineno", // 7
								"first_name", // 8
								"datetime", // 9
								"contents", // 10
								"uid", // 11
								"read", // 12
								"downloaded", // 13
								"duration", // 14
								"end_time", // 15
								"caller_type", // 16
								"read_confirm", // 17
								"used_colineport", // 18
								"ext_type", // 19
								"int_type", // 20
								"display_sec", // 21
								"absence_reason" // 22
						},

						CommonPrefs.getUserKey(context)
								+ "=user_key"
								+ " AND ("
								+ "service_type"
								+ "="
								+ LogDisplayEnums.LogType.LOG_SMSSEND.ordinal()
								+ " or "
								+ "service_type"
								+ "="
								+ LogDisplayEnums.LogType.LOG_SMSRECEIVE.ordinal()

								+ ")", null, null, null, "_id ASC", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}


	/**
	 * Query shared speed groups
	 * 
	 * @param type
	 * @return Cursor
	 */
	public synchronized Cursor querySharedSpeedGroups(String type) {

		SQLiteDatabase mDb = null;

		try {

			mDb = getWritableDatabase(databasePassword);
			mDb = getWritableDatabase(databasePassword);
		} catch (net.sqlcipher.database.SQLiteException sqlEx) {
			sqlEx.printStackTrace();
			LogUtil.error("SqliteDbAdapter",
					"@querySharedSpeedGroups : could not create or open the database");

		} finally {

			if (mDb == null) {

				LogUtil.error("SqliteDbAdapter", "@querySharedSpeedGroups : mDb is null");
				return null;

			} else if (!mDb.isOpen()) {

				LogUtil.error("SqliteDbAdapter", "@querySharedSpeedGroups : mDb is not open");
				return null;

			}

		}

		// the type is bound as an argument instead of being pasted into the SQL
		Cursor cursorQuerySharedSpeedGroups = mDb.query(
				"shared_group",
				new String[] { "*" }, "type=?",
				new String[] { String.valueOf(type) },
				null, null, null);

		// Unlike the other queries, this cursor is not moved to its first row. Callers must move
		// it before reading.
		return cursorQuerySharedSpeedGroups;
	}


	

	
	/**
	 * Mark the voice mail log with the given uid as downloaded, unless it
	 * was already downloaded locally.
	 * 
	 * @param uid
	 * @return boolean
	 */
	public synchronized boolean updateVvmLogToDownloaded(int uid) {

		SQLiteDatabase mDb = null;

		try {

			mDb = getWritableDatabase(databasePassword);
		} catch (net.sqlcipher.database.SQLiteException sqlEx) {
			sqlEx.printStackTrace();
			LogUtil.error("SqliteDbAdapter",
					"@updateVVMLogToDownloaded : could not create or open the database");

		} finally {

			if (mDb == null) {

				LogUtil.error("SqliteDbAdapter", "@updateVVMLogToDownloaded : mDb is null");
				return false;

			} else if (!mDb.isOpen()) {

				LogUtil.error("SqliteDbAdapter", "@updateVVMLogToDownloaded : mDb is not open");
				return false;

			}
		}

		boolean bResult = false;

		ContentValues initialValues = new ContentValues();
		LogUtil.debug("SqliteDbAdapter", "updateVVMLogToDownloaded:" + uid);

		// Download states are stored as DownloadLogState ordinals, so the enum order is part of
		// the stored format.
		initialValues.put("downloaded",
				Types.DownloadLogState.LOG_DOWNLOADED.ordinal());
		try {
			// logs already downloaded locally keep their state
			bResult = mDb
					.update("logs",
							initialValues,
							"uid"
									+ "="
									+ uid
									+ " AND "
									+ "downloaded"
									+ "!="
									+ Types.DownloadLogState.LOG_LOCALDOWNLOADED
											.ordinal(), null) > 0;
			// This returns false both when no log has that uid and when the matching log is
			// already in the locally downloaded state.
			return bResult;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 *  This method is used to create a row for a user in the presence section (e.g. groups)
	 */
	public synchronized boolean createLoginUserPresence(int memberKey, int imStatus) {
		// Every method here is synchronized on this adapter, so opening and the statements after
		// it never interleave between threads using the same instance.
		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "createLoginUserPresence : could not create or open the database");
		} finally {
			// This finally block always returns. Any exception thrown while opening is therefore
			// discarded, not only SQLiteException, and the caller just sees false.
			if(mDb!=null){
				if(mDb.isOpen()){
					ContentValues initialValues = new ContentValues();
						initialValues.put("member_key", memberKey);
				    initialValues.put("im_status", imStatus);
				    // insert returns -1 on failure, so any positive row id counts as success.
				    return mDb.insert("login_user_presence", null, initialValues) > 0;
				}else{
					DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "createLoginUserPresence" + " : mDb is not open");
					return false;
				}
			}else{
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "createLoginUserPresence" + " : mDb is null");
				return false;
			}
		}
	}

	/**
	 * Returns all presence groups: the group with key -1 first, then the group with key 0,
	 * then the others ordered by name.
	 */
	public synchronized Cursor fetchAllPresenceGroups() {
		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword);
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "fetchAllPresenceGroups : could not create or open the database");
		} finally {
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "fetchAllPresenceGroups" + " : mDb is null");
				return null;
			} else if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "fetchAllPresenceGroups" + " : mDb is not open");
				return null;
			}
		}

		// The caller owns the returned cursor and must close it. Null means the database could not
		// be opened.
		return mDb.query("presence_group", new String[] {
				ID_COLUMN,
				"group_key",
				"group_name"
				},
				null, null, null, null,
				"(CASE WHEN group_key='-1' THEN '1' WHEN group_key='0' THEN '2' ELSE '3' END), group_name ASC");
	}

	/**
	 * Returns the shared members with the given user key.
	 * 
	 * @return cursor moved to the first row, or null if the database is not available
	 */
	public synchronized Cursor fetchSharedMemberByUserKey(int userKey) throws SQLException {

		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword);
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "fetchSharedMember : could not create or open the database");
		} finally {
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "fetchSharedMember" + " : mDb is null");
				return null;
			} else if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "fetchSharedMember" + " : mDb is not open");
				return null;
			}
		}

		Cursor mCursor = null;
		// userKey is an int joined straight into the WHERE clause, so no quoting is needed. The
		// query is DISTINCT.
		mCursor = mDb.query(true, "shared_members", new String[] { "*" },
				"user_key" + "=" + userKey, null, null, null, null, null);

		// On an empty result moveToFirst leaves the cursor with no current row, so callers must
		// check getCount or the moveToFirst result before reading.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public synchronized Cursor querySingleChatSessionByTempSessionKey(int userKey, long singleTempSessionKey) throws SQLException {
		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "querySingleChatSessionByTempSessionKey : could not create or open the database");
		} finally {
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "querySingleChatSessionByTempSessionKey" + " : mDb is null");
				return null;
			} else if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "querySingleChatSessionByTempSessionKey" + " : mDb is not open");
				return null;
			}
		}

		Cursor mCursor = null;
		// Both keys are numeric and joined unquoted. A session must match the user key and the
		// temporary key together.
		mCursor = mDb.query(true, "chatting_session_table", new String[] { "*"},
				"chatting_session_userkey" + "=" + userKey + " and " + "chatting_session_single_temp_key" +"=" + singleTempSessionKey,
				null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public synchronized boolean updateVVMLogToDownloaded(int vvmLogID, int downloadStatus) {
		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "updateVVMLogToDownloaded : could not create or open the database");
		} finally {
			if(mDb!=null){
				if(mDb.isOpen()){
					ContentValues args = new ContentValues();
					DebugLogger.LogUtil.debug("SqliteDbAdapter", "updateVVMLogToDownloaded:" + vvmLogID); //$NON-NLS-1$

					args.put("downloaded", downloadStatus);
					// Stays -1 if update throws, so a failed statement also returns false.
					int index = -1;
					try {
						// Rows already in the LOG_LOCALDOWNLOADED state are never changed. A call
						// on such a row matches nothing and returns false, as does an unknown uid.
						index = mDb.update("logs", args, "uid" + "=" + vvmLogID + " AND "+"downloaded"+"!=" + Types.DownloadLogState.LOG_LOCALDOWNLOADED.ordinal(), null);
					} catch(Exception e) {
						e.printStackTrace();
					}
					return index>0;
				}else{
					DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "updateVVMLogToDownloaded" + " : mDb is not open");
					return false;
				}
			}else{
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "updateVVMLogToDownloaded" + " : mDb is null");
				return false;
			}
		}
	}

	/**
	 * This method is used to create a row for a user in the presence section (e.g. groups) including additional information like names and contact information.
	 */
	public synchronized boolean createLoginUserPresenceWithDetails(int memberKey, String groupName, int groupKey, String userIdName, String firstName, String todayUserMessage, String desktopPhone1, String positionName) {
		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword);
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "createLoginUserPresence : could not create or open the database");
		} finally {
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "createLoginUserPresence" + " : mDb is null");
				return false;
			} else if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "createLoginUserPresence" + " : mDb is not open");
				return false;
			}
		}

		// Every argument except positionName is stored even when null. A null positionName leaves
		// the column out, so the table default applies instead.
		ContentValues initialValues = new ContentValues();
		initialValues.put("member_key", memberKey);
		initialValues.put("group_name", groupName);
		initialValues.put("group_key", groupKey);
		initialValues.put(USER_ID2, userIdName);
		initialValues.put("first_name", firstName);
		initialValues.put("today_user_message", todayUserMessage);
		initialValues.put("desktop_phone1", desktopPhone1);
		if (positionName != null) {
			initialValues.put("position_name", positionName);
		}
		return mDb.insert("login_user_presence", null, initialValues) > 0;
	}

	/**
	 * Returns all presence groups except the one with key -1: the group with key 0 first,
	 * then the others ordered by name.
	 */
	public synchronized Cursor fetchAllPresenceGroupsExceptMyProfile() {
		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "fetchAllPresenceGroupsExceptMyProfile : could not create or open the database");
		} finally {
			if(mDb!=null){
				if (mDb.isOpen()){
					return mDb.query("presence_group", new String[] {
							"*"
							},
							"group_key" + "!='-1'" , null, null, null,
							"(CASE WHEN group_key='0' THEN '1' ELSE '2' END), group_name ASC");
				}else{
					DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "fetchAllPresenceGroupsExceptMyProfile" + " : mDb is not open");
					return null;
				}
			}else{
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "fetchAllPresenceGroupsExceptMyProfile" + " : mDb is null");
				return null;
			}
		}

	}

	/**
	 * Returns the shared member with the given row id.
	 * 
	 * @return cursor moved to the first row, or null if the database is not available
	 */
	public synchronized Cursor fetchSharedMemberById(long rowId) throws SQLException {

		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword);
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "fetchSharedMember : could not create or open the database");
		} finally {
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "fetchSharedMember" + " : mDb is null");
				return null;
			} else if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "fetchSharedMember" + " : mDb is not open");
				return null;
			}
		}

		Cursor mCursor = null;
		mCursor = mDb.query(true, "shared_members", new String[] { "*" },
				ID_COLUMN + "=" + rowId, null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public synchronized boolean updateVVMLogToNotDownload() {
		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "updateVVMLogToNotDownload : could not create or open the database");
		} finally {
			if(mDb!=null){
				if(mDb.isOpen()){
					ContentValues args = new ContentValues();

					// Sets every VVM log to LOG_LOCALDOWNLOADED. After this,
					// updateVVMLogToDownloaded matches none of those rows until the state changes
					// again.
					args.put("downloaded", Types.DownloadLogState.LOG_LOCALDOWNLOADED.ordinal());
					int index = -1;
					try {
						// Affects all rows whose service_type is the LOG_VVM ordinal, regardless
						// of user. It returns false when there are none.
						index = mDb.update("logs", args, "service_type" + "=" + LogDisplayEnums.LogType.LOG_VVM.ordinal(), null);
					} catch(Exception e) {
						e.printStackTrace();
					}
					return index>0;
				}else{
					DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "updateVVMLogToNotDownload" + " : mDb is not open");
					return false;
				}
			}else{
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "updateVVMLogToNotDownload" + " : mDb is null");
				return false;
			}
		}
	}

	/**
	 * Returns the new row id, or -1 when the database is unavailable or the insert fails.
	 */
	public synchronized long createLogs(int logType, int iconType,  String dateInf,  String timeInf,  String numberInf,  int peerSetKey,  String userColineNo,  String compInf,  String dateTime,  String contents,  int uniqueID,  int read,  int downloaded,  String callDuration,  String callEndTime,  int callerType,  int orderby,  int ownerOfTab,  int readConfirm,  String usedColinePort, int extType, int intType, int dispSecond, int absReason) {
		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword);
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "createLogs : could not create or open the database");
		} finally {
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "createLogs" + " : mDb is null");
				return -1;
			} else if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@" + "createLogs" + " : mDb is not open");
				return -1;
			}
		}

		// Parameter order does not follow column order. ownerOfTab is stored as user_key, and
		// compInf as first_name.
		ContentValues init = new ContentValues();
		init.put("user_key", ownerOfTab);
		// logType is written to service_type, which updateVVMLogToNotDownload compares against
		// LogDisplayEnums.LogType ordinals.
		init.put("service_type", logType);
		init.put("icon_type", iconType);
		init.put("dateinf", dateInf);
		init.put("timeinf", timeInf);
		init.put("numberinf", numberInf);
		init.put("peer_key", peerSetKey);
		init.put("used_colineno", userColineNo);
		init.put("first_name", compInf);
		init.put("datetime", dateTime);
		init.put("contents", contents);
		init.put("uid", uniqueID);
		init.put("read", read);
		init.put("downloaded", downloaded);
		init.put("duration", callDuration);
		init.put("end_time", callEndTime);
		init.put("caller_type", callerType);
		init.put("orderby", orderby);
		init.put("read_confirm", readConfirm);
		init.put("used_colineport", usedColinePort);
		init.put("ext_type", extType);
		init.put(INT_TYPE_COLUMN, intType);
		init.put(DISPLAY_SEC_COLUMN, dispSecond);
		init.put("absence_reason", absReason);
		return mDb.insert("logs", null, init);
	}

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
                if (downloadstatus == Types.DownloadLogState.LOG_LOCALDOWNLOADED.ordinal()) {
                    if (read == Types.ReadLogState.LOG_UNREAD.ordinal()) {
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
                    if (read == Types.ReadLogState.LOG_UNREAD.ordinal()) {
                        args.put("orderby", LogDisplayEnums.LogPriority.LOG_PRIORITY_1
                                .ordinal());
                    } else {
                        args.put("orderby", LogDisplayEnums.LogPriority.LOG_PRIORITY_3
                                .ordinal());
                    }
                }
            } else {
                if (downloadstatus == Types.DownloadLogState.LOG_LOCALDOWNLOADED.ordinal()) {
                    if (read == Types.ReadLogState.LOG_UNREAD.ordinal()) {
                        args.put("orderby", LogDisplayEnums.LogPriority.LOG_PRIORITY_5
                                .ordinal());
                    } else {
                        args.put("orderby", LogDisplayEnums.LogPriority.LOG_PRIORITY_5
                                .ordinal());
                    }
                } else {
                    // Download is not over
                    if (read == Types.ReadLogState.LOG_UNREAD.ordinal()) {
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

	public synchronized Cursor fetchSharedMembersForIM() throws SQLException {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@fetchSharedMembersForIM : could not create or open the database");
		} finally {
			// These returns sit in finally, so any failure to open ends here with the method's
			// failure value instead of propagating an exception.
			if (db == null) {
				LogUtil.error("SqliteDbAdapter", "@fetchSharedMembersForIM : mDb is null");
				return null;
			}
			if (!db.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@fetchSharedMembersForIM : mDb is not open");
				return null;
			}
		}
		String[] columns = new String[] {"*"};
		// Distinct query over every column with no filter. moveToFirst puts the cursor on the
		// first row; on an empty table it stays before the first row. The caller must close the
		// cursor.
		Cursor mCursor = db.query(true, SHARED_MEMBERS, columns, null, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public synchronized long createChatSession(
			long chatting_session_key, int chatting_session_userkey,
			int chatting_session_type, String chatting_session_members_info,
			int chatting_session_member_count, String chatting_session_createdtime,
			int chatting_session_creator_key, long chatting_session_last_action_number,
			long chatting_session_last_action_read, boolean chatting_session_hasnew_action,
			long chatting_session_single_temp_key, String chatting_session_last_action_time,
			long chatting_session_firstvisible_action_number,
			long chatting_session_lowest_action_number) {

		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@createNewChatSession : could not create or open the database");
		} finally {
			if (db == null) {
				LogUtil.error("SqliteDbAdapter", "@createNewChatSession : mDb is null");
				return -1L;
			}
			if (!db.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@createNewChatSession : mDb is not open");
				return -1L;
			}
		}

		ContentValues newChatSession = new ContentValues();
		newChatSession.put("chatting_session_key", chatting_session_key);
		newChatSession.put("chatting_session_userkey", chatting_session_userkey);
		newChatSession.put("chatting_session_type", chatting_session_type);
		newChatSession.put("chatting_session_members_info", chatting_session_members_info);
		newChatSession.put("chatting_session_member_count", chatting_session_member_count);
		newChatSession.put("chatting_session_created_time", chatting_session_createdtime);
		newChatSession.put("chatting_session_creator_key", chatting_session_creator_key);
		newChatSession.put("chatting_session_last_action_number", chatting_session_last_action_number);
		newChatSession.put("chatting_session_last_action_read", chatting_session_last_action_read);
		// SQLite has no boolean type, so the flag is stored as 1 or 0.
		newChatSession.put("chatting_session_has_new_action", (chatting_session_hasnew_action ? 1 : 0));
		newChatSession.put("chatting_session_single_temp_key", chatting_session_single_temp_key);
		newChatSession.put("chatting_session_last_action_time", chatting_session_last_action_time);
		newChatSession.put(CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER, chatting_session_firstvisible_action_number);
		newChatSession.put("chatting_session_lowest_action_number", chatting_session_lowest_action_number);

		// Returns the new row id, or -1 if the insert fails. The same -1 is returned when the
		// database cannot be opened, so callers cannot tell the two cases apart.
		return db.insert("chatting_session_table", null, newChatSession);
	}

	public synchronized Cursor fetchAllSpeedGroups() {

		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@fetchAllSpeedGroups : could not create or open the database");
		} finally {
			if (db == null) {
				LogUtil.error("SqliteDbAdapter", "@fetchAllSpeedGroups : mDb is null");
				return null;
			}
			if (!db.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@fetchAllSpeedGroups : mDb is not open");
				return null;
			}
		}

		// This logs at error level even when nothing has failed.
		LogUtil.error("SqliteDbAdapter", "@fetchAllSpeedGroups : upper query");
		// Unlike the other fetch methods, this cursor is not moved and starts before the first
		// row. Rows are sorted by type.
		return db.query("shared_group", new String[] { ID_COLUMN, "type" }, null, null, null, null, "type ASC");
	}

	public synchronized Cursor fetchSpeedMember(int rowId) throws SQLException {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@fetchSpeedMember : could not create or open the database");
		} finally {
			if (db == null) {
				LogUtil.error("SqliteDbAdapter", "@fetchSpeedMember : mDb is null");
				return null;
			}
			if (!db.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@fetchSpeedMember : mDb is not open");
				return null;
			}
		}
		String[] columns = new String[] {"*"};
		// rowId is an int, so the concatenated clause can only hold a number, for example "_id=5".
		Cursor mCursor = db.query(true, SHARED_MEMBERS, columns, ID_COLUMN + "=" + rowId, null, null, null, "first_name ASC", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public synchronized boolean updateAllPresenceMemberOffline() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@updateAllPresenceMemberOffline : could not create or open the database");
		} finally {
			if (db == null) {
				LogUtil.error("SqliteDbAdapter", "@updateAllPresenceMemberOffline : mDb is null");
				return false;
			}
			if (!db.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@updateAllPresenceMemberOffline : mDb is not open");
				return false;
			}
		}
		ContentValues offlineMember = new ContentValues();
		// Statuses are stored as enum ordinals. Reordering these enum constants would change the
		// meaning of rows already stored.
		offlineMember.put("im_status", PresenceConstants.ImStatus.OFFLINE.ordinal());
		offlineMember.put("phone_status", PresenceConstants.PhoneStatus.OUTOFSRV.ordinal());
		offlineMember.put("video_status", PresenceConstants.ContactAvailability.OFFLINE.ordinal());
		int updatedCount = 0;
		try {
			// A null where clause updates every row in the table.
			updatedCount = db.update("presence_members", offlineMember, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Returns true only if at least one row changed. An empty table gives false, the same as
		// an error.
		if (updatedCount > 0) return true;
		return false;
	}


	public synchronized long createNewMessageCount() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@createNewMessagCount : could not create or open the database");
		} finally {
			if (db == null) {
				LogUtil.error("SqliteDbAdapter", "@createNewMessagCount : mDb is null");
				return -1L;
			}
			if (!db.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@createNewMessagCount : mDb is not open");
				return -1L;
			}
		}

		ContentValues newMessageCount = new ContentValues();
		// The new row starts with every counter at zero.
		newMessageCount.put("missed_call", 0);
		newMessageCount.put("sms", 0);
		newMessageCount.put("note", 0);
		newMessageCount.put("admin_msg", 0);
		newMessageCount.put("vvm", 0);
		newMessageCount.put("vvm_urg", 0);

		return db.insert("new_msg_count", null, newMessageCount);
	}

	/**
	 * Returns only voicemail logs for the current user that have not been downloaded locally. The
	 * result is null if the database cannot be opened.
	 */
	public synchronized Cursor fetchAllVVMLogExcepLocalDownloaded(Context mContext) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@fetchAllVVMLogExcepLocalDownloaded : could not create or open the database");
		} finally {
			if (db == null) {
				LogUtil.error("SqliteDbAdapter", "@fetchAllVVMLogExcepLocalDownloaded : mDb is null");
				return null;
			}
			if (!db.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@fetchAllVVMLogExcepLocalDownloaded : mDb is not open");
				return null;
			}
		}
		Cursor mCursor = db.query(true, 
								  "logs", 
								  new String[] {ID_COLUMN, "service_type", "icon_type", "dateinf", "timeinf", 
												"numberinf", "peer_key", "used_colineno", "first_name", "datetime", 
												"contents", "uid", "read", "downloaded", "duration", "end_time", 
												"caller_type", "read_confirm", "used_colineport", "ext_type", "int_type", DISPLAY_SEC, "absence_reason"}, 
								  CommonPrefs.getUserKey(mContext) + "=user_key AND " + 
								  "service_type=" + LogType.LOG_VVM.ordinal() + " AND " + 
								  "downloaded!=" + DownloadLogState.LOG_LOCALDOWNLOADED.ordinal(),
															null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public synchronized Cursor fetchVVMLog(int uid) {

		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@fetchVVMLog : could not create or open the database");
		} finally {
			if (db == null) {
				LogUtil.error("SqliteDbAdapter", "@fetchVVMLog : mDb is null");
				return null;
			}
			if (!db.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@fetchVVMLog : mDb is not open");
				return null;
			}
		}
		// The row is matched by uid among voicemail logs only. This clause does not filter on the
		// user key.
		Cursor mCursor = db.query(true, "logs", new String[] { "*" }, "service_type=" + LogType.LOG_VVM.ordinal() + " AND uid=" + uid, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public synchronized boolean updateCallLogName(int callId, String newName) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@updateCallLogName : could not create or open the database");
		} finally {
			if (db == null) {
				LogUtil.error("SqliteDbAdapter", "@updateCallLogName : mDb is null");
				return false;
			}
			if (!db.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@updateCallLogName : mDb is not open");
				return false;
			}
		}
		ContentValues updateName = new ContentValues();
		updateName.put("first_name", newName);
		int updatedCount = 0;
		try {
			// Returns false if no row has this id, as well as when the update throws.
			updatedCount = db.update("logs", updateName, ID_COLUMN + "=" + callId, null);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (updatedCount > 0) return true;
		return false;
	}

	/**
	 * Call-history rows for one user, newest first by datetime, covering incoming, outgoing,
	 * missed, recorded, callback-done and conference entries.
	 */
	public synchronized Cursor fetchCallAllLogs(int userKey){

		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchCallAllLogs : could not create or open the database");
		} finally {
			// Runs on every path, so any failure to open ends the call here
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchCallAllLogs : mDb is null");
				return null;
			} else if (mDb.isOpen() == false) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchCallAllLogs : mDb is not open");
				return null;
			}
		}

		// Stored service_type values are enum ordinals, so reordering LogDisplayEnums.LogType would change
		// which rows match here and in every other filter below.
		String query = USER_KEY + "=" + userKey + " AND (service_type=" + LogDisplayEnums.LogType.LOG_IC.ordinal()
			+ " OR service_type=" + LogDisplayEnums.LogType.LOG_OG.ordinal()
			+ " OR service_type=" + LogDisplayEnums.LogType.LOG_MISSED_CALL.ordinal()
			+ " OR service_type=" + LogDisplayEnums.LogType.LOG_CALL_RECORD.ordinal()
			+ " OR service_type=" + LogDisplayEnums.LogType.LOG_CALLBACKDONE.ordinal()
			+ " OR service_type=" + LogDisplayEnums.LogType.LOG_CONF.ordinal()
			+ ")";

		Cursor mCursor = mDb.query("logs", new String[]{"*"}, 
				query, null, null, null, 
				"datetime DESC");

		if (mCursor != null) {
			// The cursor comes back already on its first row, so a caller that starts with
			// moveToNext skips a row. An empty result is still returned, not null.
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Returns null if the database cannot be opened.
	 */
	public synchronized Cursor fetchVvmLogExceptLocalDownloaded(int uId) {

		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchVVMLogExcepLocalDownloaded : could not create or open the database");
		} finally {
			// Runs on every path, so any failure to open ends the call here
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchVVMLogExcepLocalDownloaded : mDb is null");
				return null;
			} else if (mDb.isOpen() == false) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchVVMLogExcepLocalDownloaded : mDb is not open");
				return null;
			}
		}

		// Distinct voicemail rows for one uid that are in any download state other than
		// LOG_LOCALDOWNLOADED.
		Cursor mCursor = mDb.query(true, "logs", new String[]{ 
				ID_COLUMN1, "service_type", "icon_type", "dateinf", 
				"timeinf", "numberinf", "peer_key", "used_colineno",
				"first_name", "datetime", "contents", "uid", "read",
				"downloaded", "duration", "end_time", "caller_type",
				"read_confirm", "used_colineport", "ext_type", "int_type",
				DISPLAY_SEC, "absence_reason"}, 
				"service_type=" + LogDisplayEnums.LogType.LOG_VVM.ordinal() + " AND " +
				"uid=" + uId + " AND " +
				"downloaded!=" + Types.DownloadLogState.LOG_LOCALDOWNLOADED.ordinal(), null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Returns null if the database cannot be opened.
	 */
	public synchronized Cursor fetchVvmLogOnlyLocalDownloaded(int uId){

		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchVVMLogOnlyLocalDownloaded : could not create or open the database");
		} finally {
			// Runs on every path, so any failure to open ends the call here
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchVVMLogOnlyLocalDownloaded : mDb is null");
				return null;
			} else if (mDb.isOpen() == false) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchVVMLogOnlyLocalDownloaded : mDb is not open");
				return null;
			}
		}

		// SQLite treats "==" as "=", so this selects exactly the rows that
		// fetchVvmLogExceptLocalDownloaded leaves out for the same uid.
		Cursor mCursor = mDb.query(true, "logs", new String[]{ 
				ID_COLUMN1, "service_type", "icon_type", "dateinf", 
				"timeinf", "numberinf", "peer_key", "used_colineno",
				"first_name", "datetime", "contents", "uid", "read",
				"downloaded", "duration", "end_time", "caller_type",
				"read_confirm", "used_colineport", "ext_type", "int_type",
				DISPLAY_SEC, "absence_reason"}, 
				"service_type=" + LogDisplayEnums.LogType.LOG_VVM.ordinal() + " AND " +
				"uid=" + uId + " AND " + 
				"downloaded==" + Types.DownloadLogState.LOG_LOCALDOWNLOADED.ordinal(), null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Call-history rows for one user, newest first by datetime.
	 */
	public synchronized Cursor fetchCallAllLogsTimeDesc(int userKey){

		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchCallAllLogsTimeDesc : could not create or open the database");
		} finally {
			// Runs on every path, so any failure to open ends the call here
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchCallAllLogsTimeDesc : mDb is null");
				return null;
			} else if (mDb.isOpen() == false) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchCallAllLogsTimeDesc : mDb is not open");
				return null;
			}
		}

		// Same filter as fetchCallAllLogs minus LOG_CALL_RECORD, so recorded-call entries never
		// appear in this list.
		String query = USER_KEY + "=" + userKey + " AND (service_type=" + LogDisplayEnums.LogType.LOG_IC.ordinal()
			+ " OR service_type=" + LogDisplayEnums.LogType.LOG_OG.ordinal()
			+ " OR service_type=" + LogDisplayEnums.LogType.LOG_MISSED_CALL.ordinal()
			+ " OR service_type=" + LogDisplayEnums.LogType.LOG_CALLBACKDONE.ordinal()
			+ " OR service_type=" + LogDisplayEnums.LogType.LOG_CONF.ordinal() + ")";

		Cursor mCursor = mDb.query("logs", new String[]{"*"}, 
				query, null, null, null, 
				"datetime DESC");

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Sets both the service and icon type of one log row, addressed by its _id.
	 */
	public synchronized boolean updateCallLogType(int rowId, int serviceType, int iconType){

		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateCallLogType : could not create or open the database");
		} finally {
			// Runs on every path, so any failure to open ends the call here
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateCallLogType : mDb is null");
				return false;
			} else if (mDb.isOpen() == false) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateCallLogType : mDb is not open");
				return false;
			}
		}

		ContentValues initialValues = new ContentValues();
		initialValues.put("service_type", serviceType);
		initialValues.put("icon_type", iconType);
		try{
			// True only if a row with this _id existed and changed. Any exception is swallowed and
			// reported as false.
			return (mDb.update("logs", initialValues, ID_COLUMN1 + "=" + rowId, null) > 0);
		} catch (Exception e){
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * groupKey and groupName are stored exactly as given, with no check for duplicates.
	 */
	public synchronized long createPresenceGroup(int groupKey,
			String groupName) {

		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@createPresenceGroup : could not create or open the database");
		} finally {
			// Runs on every path, so any failure to open ends the call here
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@createPresenceGroup : mDb is null");
				return -1;
			} else if (mDb.isOpen() == false) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@createPresenceGroup : mDb is not open");
				return -1;
			}
		}

		ContentValues initialValues = new ContentValues();
		initialValues.put("group_key", groupKey);
		initialValues.put("group_name", groupName);

		// Returns the new row id, or -1 when the insert fails. The same -1 also means the database
		// could not be opened.
		return mDb.insert("presence_group", null, initialValues);
	}

	/**
	 * Inserts one presence member row, skipping every argument passed as null or -1.
	 */
	public synchronized boolean createPresenceMember(int memberKey, String userId, String firstName,
			String desktopPhone, String cellPhone, String officePhone, String homePhone,
			String desktopPhoneDgt, String cellPhoneDgt, String officePhoneDgt, String homePhoneDgt, 
			int pictureIndex, String emailAddr, String officeName, String officeDept, String officeFax,
			int groupKey){

		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@createPresenceMember : could not create or open the database");
		} finally {
			// Runs on every path, so any failure to open ends the call here
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@createPresenceMember : mDb is null");
				return false;
			} else if (mDb.isOpen() == false) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@createPresenceMember : mDb is not open");
				return false;
			}
		}

		ContentValues initialValues = new ContentValues();
		// A key or picture index of -1, or a null string, leaves that column unset, so -1 itself
		// can never be stored in these columns.
		if (memberKey != -1)			initialValues.put("member_key", memberKey);
		if (userId != null)				initialValues.put(USER_ID, userId);
		if (firstName != null)			initialValues.put("first_name", firstName);
		if (desktopPhone != null)		initialValues.put("desktop_phone1", desktopPhone);
		if (cellPhone != null)			initialValues.put("cellular_phone", cellPhone);
		if (officePhone != null)		initialValues.put("office_telephone", officePhone);
		if (pictureIndex != -1)			initialValues.put("picture_index", pictureIndex);
		if (homePhone != null)			initialValues.put("home_telephone", homePhone);
		if (emailAddr != null)			initialValues.put("email_address1", emailAddr);
		if (officeName != null)			initialValues.put("office_name", officeName);
		if (officeDept != null)			initialValues.put("office_department", officeDept);
		if (officeFax != null)			initialValues.put("office_fax", officeFax);
		if (desktopPhoneDgt != null)	initialValues.put("desktop_phone1_dgt", desktopPhoneDgt);
		if (cellPhoneDgt != null)		initialValues.put("cellular_phone_dgt", cellPhoneDgt);
		if (officePhoneDgt != null)		initialValues.put("office_telephone_dgt", officePhoneDgt);
		if (homePhoneDgt != null)		initialValues.put("home_telephone_dgt", homePhoneDgt);
		// Only a non-empty name gets a consonant index; an empty firstName is still stored in
		// first_name but has no index value.
		if (!TextUtils.isEmpty(firstName)) 
			initialValues.put("name_unicode_first_consonant", CharsetUtil.getFirstConsonants(firstName));
		if (groupKey != -1)				initialValues.put("group_key", groupKey);

		// The insert yields -1 on failure, so any positive row id counts as success.
		return mDb.insert("presence_members", null, initialValues) > 0;
	}

	/**
	 * Returns false if the database cannot be opened or no row matches.
	 */
	public synchronized boolean updateChatActionChecked(long sessionKey, int userKey){

		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateChatActionChecked : could not create or open the database");
		} finally {
			// Runs on every path, so any failure to open ends the call here
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateChatActionChecked : mDb is null");
				return false;
			} else if (mDb.isOpen() == false) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateChatActionChecked : mDb is not open");
				return false;
			}
		}

		ContentValues initialValues = new ContentValues();
		initialValues.put("chatting_action_user_checked", 1);
		// Marks every action in the session for this user, not a single row. True when at least
		// one row was updated.
		String whereClause = "chatting_action_userkey=" + userKey + " and chatting_action_session_key=" + sessionKey;
		try{
			return (mDb.update("chatting_action_table", initialValues, whereClause, null) > 0);
		} catch (Exception e){
			e.printStackTrace();
		}

		return false;
	}

    /**
     * Inserts one row into presence_members. Returns true only when insert gives a positive row
     * id, and false when the database cannot be opened.
     */
    public synchronized boolean insertPresenceMember(
    		int i_memeber_key,
    		String strGroupName,
    		String strUserId,
    		String strFirstName,
    		String strTodayUserMessage,
    		String pstrDesktopPhone1,
    		String pstrDesktopPhone2,
    		String pstrDesktopPhone3,
    		String pstrCellularPhone,
    		String pstrOfficePhone,
    		String pstrHomePhone,
    		String strDigitPhone1,
    		String strDigitPhone2,
    		String strDigitPhone3,
    		String strDigitPhone4,
    		String strDigitPhone5,
    		String strDigitPhone6,
    		int i_im_status,
    		int i_phone_status,
    		int i_video_status,
    		int i_registered_b,
    		int i_blocked_b,
    		int i_picture_index,
    		String strMailAddress,
    		String stehHomeAddress,
    		String strOfficeAddress,
    		String strOfficeName,
    		String strOfficeDepartment,
    		String strOfficeFax,
    		String strNickName,
    		String strTimezoneRegion,
    		int i_TimezoneOffset,
    		int i_TimeZoneDaylightSavingUse,
    		String strPositionName,
    		int i_PositionPriority,
    		String strTenantPrefix,int iPbxSystemKey ,
			int iDepartmentKey,String official_title, int group_key) {
    	

		// mDb starts as null in every call, so this open block always runs. The returns sit in
		// finally, so any exception thrown while opening ends in false instead of propagating, not
		// just SQLiteException.
		SQLiteDatabase mDb = null;
    	if (mDb == null) {
            	try {
            		mDb = this.getWritableDatabase(databasePassword);
    	        }
            	catch (SQLiteException ex)
            	{
            		ex.printStackTrace();
            		LogUtil.error("SqliteDbAdapter", "@createPresenceMember : could not create or open the database");
            	}
            	finally{
            		if ( mDb == null )
            		{
            			LogUtil.error("SqliteDbAdapter", "@createPresenceMember : mDb is null");
            			return false;
            		}
	                	
	                if ( !mDb.isOpen() ) {
	                	LogUtil.error("SqliteDbAdapter", "@createPresenceMember : mDb is not open");
	                	return false;
	                }
            	}	
        }
    

        ContentValues insertpresencemember = new ContentValues();
		// For int arguments -1 means "not supplied", and for strings null does. A skipped column
		// is left out of the row instead of being written as -1 or NULL.
		if(i_memeber_key!=-1 )
            insertpresencemember.put("member_key", i_memeber_key);
        if(strGroupName!=null)
        	insertpresencemember.put("group_name", strGroupName);
        if(strUserId!=null)
            insertpresencemember.put(USER_ID, strUserId);
        if(strFirstName!=null)
            insertpresencemember.put(FIRST_NAME, strFirstName);
        if(i_im_status!=-1)
            insertpresencemember.put("im_status", i_im_status);
        if(i_phone_status!=-1)
            insertpresencemember.put("phone_status", i_phone_status);
        if(i_video_status!=-1)
            insertpresencemember.put("video_status", i_video_status);
        if(strTodayUserMessage!=null)
        	insertpresencemember.put("today_user_message", strTodayUserMessage);
        if(i_registered_b!=-1)
            insertpresencemember.put("registered", i_registered_b);
        if(i_blocked_b!=-1)
            insertpresencemember.put("blocked", i_blocked_b);
        if(pstrDesktopPhone1!=null)
			insertpresencemember.put("desktop_phone1", pstrDesktopPhone1);
    	if(pstrDesktopPhone2!=null)
			insertpresencemember.put("desktop_phone2", pstrDesktopPhone2);
    	if(pstrDesktopPhone3!=null)
			insertpresencemember.put("desktop_phone3", pstrDesktopPhone3);
    	if(pstrCellularPhone!=null) 
			insertpresencemember.put("cellular_phone", pstrCellularPhone);
    	if(pstrOfficePhone!=null) 
			insertpresencemember.put("office_telephone", pstrOfficePhone);
        if(i_picture_index!=-1)
            insertpresencemember.put("picture_index", i_picture_index);
        if(pstrHomePhone!=null)
			insertpresencemember.put("home_telephone", pstrHomePhone);
        if(strDigitPhone1!=null )
			insertpresencemember.put("desktop_phone1_dgt", strDigitPhone1);
    	if(strDigitPhone2!=null )
			insertpresencemember.put("desktop_phone2_dgt", strDigitPhone2);
    	if(strDigitPhone3!=null )
			insertpresencemember.put("desktop_phone3_dgt", strDigitPhone3);
		if(strDigitPhone4!=null )
			insertpresencemember.put("cellular_phone_dgt", strDigitPhone4);
		if(strDigitPhone5!=null)
			insertpresencemember.put("office_telephone_dgt", strDigitPhone5);
		if(strDigitPhone6!=null)
			insertpresencemember.put("home_telephone_dgt", strDigitPhone6);
		if(strMailAddress!=null)
			insertpresencemember.put("email_address1", strMailAddress);
		if(stehHomeAddress!=null )
            insertpresencemember.put("home_address", stehHomeAddress);
		if(strOfficeAddress!=null)
			insertpresencemember.put("office_address", strOfficeAddress);
		if(strOfficeName!=null )
            insertpresencemember.put("office_name", strOfficeName);
		if( strOfficeDepartment!=null)
			insertpresencemember.put("office_department", strOfficeDepartment);
		if( strOfficeFax!=null)
			insertpresencemember.put("office_fax", strOfficeFax);
		if( strNickName!=null )
            insertpresencemember.put("nickname", strNickName);
		if (strTimezoneRegion != null)
			insertpresencemember.put(TIMEZONE_REGION, strTimezoneRegion);

		if (i_TimezoneOffset != -1)
			insertpresencemember.put("timezone_offset", i_TimezoneOffset);
		if (i_TimeZoneDaylightSavingUse != -1)
			insertpresencemember.put("timezone_daylightsaving_use", i_TimeZoneDaylightSavingUse);
		// Unlike the other strings, position name and tenant prefix are also skipped when empty.
		if (!TextUtils.isEmpty(strPositionName)) 
			insertpresencemember.put(POSITION_NAME, strPositionName);	
		if (i_PositionPriority != -1)
			insertpresencemember.put(POSITION_PRIORITY, i_PositionPriority);
		
		// The first-consonant column is filled only for a non-empty first name. It is derived from
		// strFirstName at insert time, so it is not refreshed if the name changes later.
		if (strFirstName != null && !TextUtils.isEmpty(strFirstName))
			insertpresencemember.put("name_unicode_first_consonant",
					CharsetUtil.getFirstConsonants(strFirstName));

		if (!TextUtils.isEmpty(strTenantPrefix))
			insertpresencemember.put("tenant_prefix", strTenantPrefix);	
		if(iPbxSystemKey != -1)
			insertpresencemember.put("pbx_system_key", iPbxSystemKey);
		// Only positive department keys are stored. Here 0 is treated like -1, as absent.
		if (iDepartmentKey > 0)
			insertpresencemember.put("department_key", iDepartmentKey);
		if(official_title!=null)
			insertpresencemember.put("official_title", official_title);
		  if(group_key!=-1 )
            insertpresencemember.put("group_key", group_key);

		// insert returns -1 on failure. The "> 0" test counts only a positive row id as success.
		if( mDb.insert("presence_members", null, insertpresencemember) > 0)
			return true;

		return false;
	}

	/**
	 * Returns every call-type log for the current user, oldest first by _id. Returns null when the
	 * database cannot be opened.
	 */
	public synchronized Cursor fetchCallLogsAsc(Context context) throws SQLException {
		SQLiteDatabase mDb = null;

		if (mDb == null) 
		{           
				try {
						mDb = this.getWritableDatabase(databasePassword);
					}
				catch ( SQLiteException ex )
				{
					ex.printStackTrace();
					LogUtil.error("SqliteDbAdapter", "@fetchCallLogsASC : could not create or open the database");
				}
				finally{
					if (mDb == null)
					{
						LogUtil.error("SqliteDbAdapter", "@fetchCallLogsASC : mDb is null");
            			return null;
					}
						
					if (!mDb.isOpen()) {
						LogUtil.error("SqliteDbAdapter", "@fetchCallLogsASC : mDb is not open");
			
						return null;
					}
				}
		}	


    	// The stored service_type values are LogType ordinals, so reordering or inserting
    	// constants in LogType changes which rows these filters match. The user key and ordinals
    	// are concatenated as numbers into the where clause.
    	Cursor mCallLogsCursor = mDb.query(true,
                "logs",
                new String[]{ID_COLUMN,
                		"service_type",
                		"icon_type",
                		"dateinf",
                		"timeinf",
                		"numberinf",
                		"peer_key",
                		"used_colineno",
                		FIRST_NAME,
                		"datetime",
                		"contents",
                		"uid",
                		"read",
                		"downloaded",
                		"duration",
                		"end_time",
                		"caller_type",
                		"read_confirm", 
                		"used_colineport", 
                		"ext_type", 
                		"int_type",
                		DISPLAY_SEC,
                		"absence_reason"
                		},
                CommonPrefs.getUserKey(context) + "=" + "user_key"
                		+ " AND (" + "service_type" + "=" + LogType.LOG_IC.ordinal()
        				+ " or " + "service_type" + "=" + LogType.LOG_OG.ordinal()
        				+ " or " + "service_type" + "=" + LogType.LOG_MISSED_CALL.ordinal() 
        				+ " or " + "service_type" + "=" + LogType.LOG_CALLBACKDONE.ordinal()
        				+ " or " + "service_type" + "=" + LogType.LOG_CONF.ordinal() + ")", null, null, null,
                		ID_COLUMN + " ASC", null);

        // The cursor is moved to its first row before it is returned. On an empty result
        // moveToFirst returns false and the cursor has no current row, so callers must check the
        // count. Closing the cursor is left to the caller.
        if (mCallLogsCursor != null) {           
            mCallLogsCursor.moveToFirst();
        }
        return mCallLogsCursor;
    }
	
	
	/**
	 * Returns the current user's voice-mail logs, or null when the database cannot be opened.
	 */
	public synchronized Cursor fetchVvmLogs(Context context) throws SQLException {
		SQLiteDatabase mDb = null;

		if (mDb == null) 
		{           
				try {
						mDb = this.getWritableDatabase(databasePassword);
					}
				catch ( SQLiteException ex )
				{
					ex.printStackTrace();
					LogUtil.error("SqliteDbAdapter", "@fetchVVMLogs : could not create or open the database");
				}
				finally{
					if (mDb == null)
					{
						LogUtil.error("SqliteDbAdapter", "@fetchVVMLogs : mDb is null");
            			return null;
					}
						
					if (!mDb.isOpen()) {
						LogUtil.error("SqliteDbAdapter", "@fetchVVMLogs : mDb is not open");
			
						return null;
					}
				}
		}	

        // Sorted by orderby ascending, then by datetime newest first within equal orderby values.
        Cursor mVvmLogsCursor = mDb.query(true,
                "logs",
                new String[]{ID_COLUMN,
                		"service_type",
                		"icon_type",
                		"dateinf",
                		"timeinf",
                		"numberinf",
                		"peer_key",
                		"used_colineno",
                		FIRST_NAME,
                		"datetime",
                		"contents",
                		"uid",
                		"read",
                		"downloaded",
                		"duration",
                		"end_time",
                		"caller_type",
                		"read_confirm", 
                		"used_colineport", 
                		"ext_type",
                		"int_type",
                		DISPLAY_SEC,
                		"absence_reason"},
                		CommonPrefs.getUserKey(context) + "=" + "user_key" + " AND " + "service_type" + "=" + LogType.LOG_VVM.ordinal(),
                null, null, null,
                		"orderby ASC," + "datetime" + " DESC",
                null);
       
        if (mVvmLogsCursor != null) {           
        	mVvmLogsCursor.moveToFirst();
        }

        return mVvmLogsCursor;
    }
	
	
	
	/**
	 * Overwrites every column of the session matching both the user key and the session key.
	 * Returns false when the database cannot be opened, when no row matches (no row is inserted),
	 * or when update throws.
	 */
	public synchronized boolean updateChatSession(
			long i_chatting_session_key, int i_chatting_session_userkey, int i_chatting_session_type,
			String str_chatting_session_members_info, int i_chatting_session_member_count,
			String str_chatting_session_created_time, int i_chatting_session_create_key,
			long i_chatting_session_last_action_number, long i_chatting_session_last_action_read,
			boolean b_chatting_session_has_new_action, long i_chatting_session_single_temp_key,
			String last_action_time, long i_last_visible_action_number, long i_lowest_action_number) {
			SQLiteDatabase mDb = null;
	        if (mDb == null)
	        {
	            	try {  
	            		mDb = this.getWritableDatabase(databasePassword);
	    	        }
	            	catch ( SQLiteException ex )
	            	{
	            		ex.printStackTrace();
	            		LogUtil.error("SqliteDbAdapter", "@updateChatSession : could not create or open the database");
	            	}
	            	finally{
           	                if( mDb == null )
           	                {
           		                LogUtil.error("SqliteDbAdapter", "@updateChatSession : mDb is null");
           		           
           		                return false;
           	                }
          		                
           	                if(!mDb.isOpen()) {
           		                LogUtil.error("SqliteDbAdapter", "@updateChatSession : mDb is not open");
           		              
           		                return false;
           	                }
	            	}
	        }
	        
	            
	        ContentValues updatechattingsession = new ContentValues();
			
			// The key columns are rewritten with the same values the where clause matches, so the
			// row keeps its identity.
			updatechattingsession.put("chatting_session_key", i_chatting_session_key); 
			updatechattingsession.put("chatting_session_userkey", i_chatting_session_userkey); 
			updatechattingsession.put("chatting_session_type", i_chatting_session_type); 
			updatechattingsession.put("chatting_session_members_info", str_chatting_session_members_info); 
			updatechattingsession.put("chatting_session_member_count", i_chatting_session_member_count); 
			updatechattingsession.put("chatting_session_created_time", str_chatting_session_created_time); 
			updatechattingsession.put("chatting_session_creator_key", i_chatting_session_create_key); 
			updatechattingsession.put("chatting_session_last_action_number", i_chatting_session_last_action_number); 
			updatechattingsession.put("chatting_session_last_action_read", i_chatting_session_last_action_read); 
			// The flag is stored as 1 or 0.
			updatechattingsession.put("chatting_session_has_new_action", b_chatting_session_has_new_action?1:0); 
                updatechattingsession.put("chatting_session_single_temp_key", i_chatting_session_single_temp_key);
                updatechattingsession.put("chatting_session_last_action_time", last_action_time); 
            updatechattingsession.put(CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER, i_last_visible_action_number); 
            updatechattingsession.put("chatting_session_lowest_action_number", i_lowest_action_number); 
            
           // Both keys are numbers concatenated straight into the clause. For example, userkey 5
           // and session 12 give "chatting_session_userkey=5 and chatting_session_key=12".
           String whereClause = "chatting_session_userkey" + "=" + i_chatting_session_userkey + " and " + "chatting_session_key" + "=" + i_chatting_session_key;
          try {
        	    // update returns the count of changed rows. Zero falls through to false, the same
        	    // as a failure.
        	    if( mDb.update("chatting_session_table", updatechattingsession, whereClause, null) > 0)
                return true;
             } catch(Exception e) 
           {
                e.printStackTrace();
                return false;
           }
          
	      return false;
     }
	
	/**
	 * Inserts one shared_group row of the given type. Returns the new row id, or -1 when the
	 * database cannot be opened or the insert fails.
	 */
	public synchronized long createSharedSpeedGroup( String strType) {
		SQLiteDatabase mDb = null;

		if (mDb == null) 
		{           
				try {
						mDb = this.getWritableDatabase(databasePassword);
					}
				catch ( SQLiteException ex )
				{
					ex.printStackTrace();
					LogUtil.error("SqliteDbAdapter", "@createSharedSpeedGroups : could not create or open the database");
				}
				finally{
					if (mDb == null)
					{
						LogUtil.error("SqliteDbAdapter", "@createSharedSpeedGroups : mDb is null");
            			return -1;
					}
						
					if (!mDb.isOpen()) {
						LogUtil.error("SqliteDbAdapter", "@createSharedSpeedGroups : mDb is not open");
			
						return -1;
					}
				}
		}
    	
    	long result = -1;
    	ContentValues mContentValuesSharedGroups = new ContentValues();
    	mContentValuesSharedGroups.put("type", strType);
    	result = mDb.insert("shared_group", null, mContentValuesSharedGroups);
    	return result;
	}

	/**
	 * Returns the current user's logs of one service type, newest first. Returns null when the
	 * database cannot be opened.
	 */
	public synchronized Cursor fetchLogsByType(Context context, int i_type) throws SQLException {

		SQLiteDatabase mDb = null;

		if (mDb == null) 
		{           
				try {
						mDb = this.getWritableDatabase(databasePassword);
					}
				catch ( SQLiteException ex )
				{
					ex.printStackTrace();
					LogUtil.error("SqliteDbAdapter", "@fetchLogsByType : could not create or open the database");
				}
				finally{
					if (mDb == null)
					{
						LogUtil.error("SqliteDbAdapter", "@fetchLogsByType : mDb is null");
            			return null;
					}
						
					if (!mDb.isOpen()) {
						LogUtil.error("SqliteDbAdapter", "@fetchLogsByType : mDb is not open");
			
						return null;
					}
				}
		}

        Cursor mCallLogsCursor;
        // An incoming-call request also returns LOG_CALLBACKDONE rows, so completed callbacks
        // appear in the incoming list. Every other type matches only itself.
        if (i_type == LogType.LOG_IC.ordinal()) {
            mCallLogsCursor = mDb.query(true,
                    "logs",
                    new String[]{ID_COLUMN,
                    		"service_type",
                    		"icon_type",
                    		"dateinf",
                    		"timeinf",
                    		"numberinf",
                    		"peer_key",
                    		"used_colineno",
                    		FIRST_NAME,
                    		"datetime",
                    		"contents",
                    		"uid",
                    		"read",
                    		"downloaded",
                    		"duration",
                    		"end_time",
                    		"caller_type",
                    		"read_confirm", 
                    		"used_colineport",
                    		"ext_type",
                    		"int_type",
                    		DISPLAY_SEC,
                    		"absence_reason"
                    		},
                    CommonPrefs.getUserKey(context) + "=" + "user_key"
                    		+ " AND (" + "service_type" + "=" + LogType.LOG_IC.ordinal()
            				+ " or " + "service_type" + "=" + LogType.LOG_CALLBACKDONE.ordinal() + ")", null, null, null,
                            		"datetime" + " DESC",
                            null);

        } else {
            // i_type is compared directly with the stored ordinal. A value with no LogType
            // constant just yields an empty cursor.
            mCallLogsCursor = mDb.query(true,
                    "logs",
                    new String[]{ID_COLUMN,
                    		"service_type",
                    		"icon_type",
                    		"dateinf",
                    		"timeinf",
                    		"numberinf",
                    		"peer_key",
                    		"used_colineno",
                    		FIRST_NAME,
                    		"datetime",
                    		"contents",
                    		"uid",
                    		"read",
                    		"downloaded",
                    		"duration",
                    		"end_time",
                    		"caller_type",
                    		"read_confirm", 
                    		"used_colineport", 
                    		"ext_type",
                    		"int_type",
                    		DISPLAY_SEC,
                    		"absence_reason"},
                    CommonPrefs.getUserKey(context) + "=" + "user_key"
            				+ " AND " + "service_type" + "=" + i_type,
                    null, null, null,
                    "datetime" + " DESC",
                    null);
        }
       
        if (mCallLogsCursor != null) {           
            mCallLogsCursor.moveToFirst();
        }

        return mCallLogsCursor;	
	}

	public synchronized boolean updateChatSessionHasNewAction(long sessionKey,
			int userKey, boolean hasNewAction) {
		SQLiteDatabase db = null;
		// The return inside finally means the method returns false whenever no database was
		// obtained. Any exception other than SQLiteException thrown while opening is discarded
		// rather than propagated.
		try {
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter",
					"@updateChatSessionHasNewAction : could not create or open the database");
		} finally {
			if (db == null) {
				LogUtil.error("SqliteDbAdapter",
						"@updateChatSessionHasNewAction : mDb is null");
				return false;
			}
		}
		if (!db.isOpen()) {
			LogUtil.error("SqliteDbAdapter",
					"@updateChatSessionHasNewAction : mDb is not open");
			return false;
		}
		// The key columns are rewritten with the same values the where clause matches on, so they
		// are left unchanged. SQLite has no boolean type, so the flag is stored as 1 or 0.
		ContentValues initialValues = new ContentValues();
		initialValues.put("chatting_session_key", sessionKey);
		initialValues.put("chatting_session_userkey", userKey);
		initialValues.put("chatting_session_has_new_action",
				hasNewAction ? 1 : 0);
		// Both keys are numeric, so they go into the clause unquoted and no selection arguments
		// are passed.
		String where = "chatting_session_userkey=" + userKey + " and "
				+ "chatting_session_key=" + sessionKey;

		try {
			// update never inserts. If no session row matches this user and session key, nothing
			// changes and the result is false.
			if (db.update("chatting_session_table", initialValues, where,
					null) > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public synchronized boolean deleteAllChatAction(int user_key) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter",
					"@deleteAllChatAction : could not create or open the database");
		} finally {
			if (db == null) {
				LogUtil.error("SqliteDbAdapter",
						"@deleteAllChatAction : mDb is null");
				return false;
			}
		}
		if (!db.isOpen()) {
			LogUtil.error("SqliteDbAdapter",
					"@deleteAllChatAction : mDb is not open");
			return false;
		}
		String where = "chatting_action_userkey=" + user_key;
		// False means zero rows were deleted, which also happens when the user had no actions. It
		// does not by itself indicate an error. Exceptions from delete are not caught here.
		if (db.delete("chatting_action_table", where, null) > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Return a Cursor over the list of all CallLogs except call records in the
	 * database
	 * 
	 * @return Cursor over the matching call logs, newest first
	 */
	public synchronized Cursor fetchCallLogsExceptCallRecord(final Context context) throws SQLException {
		// Every access opens the database with the shared password and returns null if it is
		// unavailable, so callers must check for null before using the cursor.
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databasePassword);
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			LogUtil.error(
							"SqliteDbAdapter",
							"@fetchCallLogsExceptCallRecord : could not create or open the database");
		} finally {
			if (db == null) {
				LogUtil.error("SqliteDbAdapter",
								"@fetchCallLogsExceptCallRecord : mDb is null");
				return null;
			}
			if (!db.isOpen()) {
				LogUtil.error("SqliteDbAdapter",
								"@fetchCallLogsExceptCallRecord : mDb is not open");
				return null;
			}
		}
		// The filter matches service_type against enum ordinals, so the stored values are
		// positions in LogType. Reordering or inserting constants there changes which rows this
		// query returns.
		Cursor mCursor = db.query(true, "logs", new String[] { "_id",
				"service_type", "icon_type", "dateinf",
				"timeinf", "numberinf", "peer_key",
				"used_colineno", "first_name", "datetime", "contents",
				"uid", "read", "downloaded", "duration",
				"end_time", "caller_type", "read_confirm",
				"used_colineport", "ext_type", "int_type", DISPLAY_SEC,
				"absence_reason" },
				CommonPrefs.getUserKey(context)
						+ "=user_key AND (service_type"
						+ "=" + LogDisplayEnums.LogType.LOG_IC.ordinal()
						+ " or service_type"
						+ "=" + LogDisplayEnums.LogType.LOG_OG.ordinal()
						+ " or service_type"
						+ "=" + LogDisplayEnums.LogType.LOG_MISSED_CALL.ordinal()
						+ " or service_type"
						+ "=" + LogDisplayEnums.LogType.LOG_CALLBACKDONE.ordinal()
				        + " or service_type"
				        + "=" + LogDisplayEnums.LogType.LOG_CONF.ordinal() 
				        +")", null, null, null, "_id DESC", null);
		// The cursor is returned already positioned on its first row. An empty result still gives
		// a non-null cursor, and only a database that could not be opened yields null.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Parameter order is userKey, sessionKey here but sessionKey, userKey in
	 * updateChatSessionHasNewAction. Both accept int arguments, so swapped calls compile without
	 * warning.
	 */
	public synchronized boolean updateChatSessionHasNewActionAndActionRead(
			int userKey, long sessionKey, long actionRead, boolean hasNewAction) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter",
					"@updateChatSessionHasNewActionAndActionRead : could not create or open the database");
		} finally {
			if (db == null) {
				LogUtil.error("SqliteDbAdapter",
						"@updateChatSessionHasNewActionAndActionRead : mDb is null");
				return false;
			}
		}
		if (!db.isOpen()) {
			LogUtil.error("SqliteDbAdapter",
					"@updateChatSessionHasNewActionAndActionRead : mDb is not open");
			return false;
		}
		ContentValues initialValues = new ContentValues();
		initialValues.put("chatting_session_key", sessionKey);
		initialValues.put("chatting_session_userkey", userKey);
		// The last-read action number and the new-action flag are written in the same update, so
		// they cannot drift apart for one session row.
		initialValues.put("chatting_session_last_action_read", actionRead);
		initialValues.put("chatting_session_has_new_action",
				hasNewAction ? 1 : 0);
		String where = "chatting_session_userkey=" + userKey + " and "
				+ "chatting_session_key=" + sessionKey;
		
		try {
			if (db.update("chatting_session_table", initialValues, where,
					null) > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Runs only when the database has no schema yet. Column names here must match both the
	 * constants above and the string literals used in queries and ContentValues.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		LogUtil.debug("SqliteDbAdapter", "@onCreate : the database is created");
		// Every table gets an AUTOINCREMENT "_id", which Android cursor adapters require and which
		// the call-log query sorts on.
		database.execSQL("CREATE TABLE login_account ( _id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, account_key INTEGER, account_id TEXT, account_pwd TEXT, server_ip TEXT, save_pwd INTEGER, set_primary INTEGER, auto_login INTEGER, "
				+ "last_im_status INTEGER, " + SERVER_DOMAIN_COLUMN
				+ " TEXT);");
		// Rows inserted without add_type get 2, and rows inserted into login_user_presence without
		// registered get 1.
		database.execSQL("CREATE TABLE "
			    + "presence_members"
			    + " ( "
			    + "_id"
			    + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			    + "member_key INTEGER, group_name TEXT, "
			    + "user_id TEXT, first_name TEXT, im_status INTEGER, phone_status INTEGER, video_status INTEGER, "
			    + "today_user_message TEXT, registered INTEGER, blocked INTEGER, "
			    + "desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, "
			    + "cellular_phone TEXT, office_telephone TEXT, "
			    + "picture_index INTEGER, home_telephone TEXT, "
			    + "desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, "
			    + "office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, "
			    + "email_address1 TEXT, home_address TEXT, office_name TEXT, office_department TEXT, "
			    + "office_fax TEXT, office_address TEXT, nickname TEXT, timezone_region TEXT, "
			    + "timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, "
			    + "position_name TEXT, position_priority INTEGER, "
			    + "favorites INTEGER, name_unicode_first_consonant TEXT, "
			    + "pbx_system_key INTEGER, tenant_prefix TEXT, subscribed INTEGER, "
			    + "department_key INTEGER, "
			    + "official_title TEXT, "
			    + "picture_hash TEXT, "
			    + "group_key INTEGER, "
			    + "add_type INTEGER DEFAULT 2"
			    		+","
			    + "features INTEGER "
			    + ");");
		database.execSQL("CREATE TABLE presence_group ( "
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "group_key INTEGER, group_name TEXT" + ");");
		database.execSQL("CREATE TABLE logs ( _id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, user_key"
				+ " INTEGER, service_type INTEGER, "
				+ "icon_type INTEGER, dateinf"
				+ " TEXT, timeinf TEXT, numberinf"
				+ " TEXT, peer_key INTEGER, used_colineno"
				+ " TEXT, first_name TEXT, datetime"
				+ " TEXT, contents TEXT, uid"
				+ " INTEGER, read INTEGER, downloaded"
				+ " INTEGER, duration TEXT, end_time"
				+ " TEXT, caller_type INTEGER, orderby"
				+ " INTEGER, read_confirm INTEGER, "
				+ "used_colineport TEXT, ext_type"
				+ " INTEGER, int_type INTEGER, " + DISPLAY_SEC
				+ " INTEGER, absence_reason INTEGER" + ");");
		database.execSQL("CREATE TABLE shared_members ( _id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "user_key INTEGER, user_id TEXT, first_name TEXT, nickname TEXT, im_status INTEGER, phone_status INTEGER, video_status INTEGER, today_user_message TEXT, registered INTEGER, blocked INTEGER, "
				+ "desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, cellular_phone TEXT, office_telephone TEXT, picture_index INTEGER, home_telephone TEXT, desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, email_address1 TEXT, home_address TEXT, office_name TEXT, office_department TEXT, office_fax TEXT, office_address TEXT, pbx_system_key INTEGER,"
				+ " schedule_status INTEGER, position_name TEXT, position_priority INTEGER, timezone_region TEXT, timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, department_key INTEGER, tenant_prefix TEXT, subscribed INTEGER, official_title TEXT, picture_hash TEXT, type TEXT, search_from INTEGER, spdnum TEXT"+ ","
				+ "features INTEGER "
				+ ");");
		database.execSQL("CREATE TABLE ldap_search_result ( _id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ FIRST_NAME_COLUMN + " TEXT, "
				+ CELLULAR_PHONE_COLUMN2 + " TEXT, office_telephone TEXT, email_address1 TEXT, office_name TEXT, office_department TEXT, search_from INTEGER" + ");");
		database.execSQL("CREATE TABLE new_msg_count ( "
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "missed_call INTEGER, sms INTEGER, note INTEGER, admin_msg INTEGER, "
				+ "vvm INTEGER, vvm_urg INTEGER" + ");");
		database.execSQL("CREATE TABLE login_user_presence"
				+ " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "member_key INTEGER, group_name TEXT, group_key INTEGER,"
				+ " user_id TEXT, first_name TEXT, "
				+ "im_status INTEGER, phone_status INTEGER, video_status INTEGER, "
				+ "desktop_phone1 TEXT, position_name TEXT, today_user_message TEXT, "
				+ "pbx_system_key INTEGER, tenant_prefix TEXT, registered INTEGER DEFAULT 1" + ");");
		database.execSQL("CREATE TABLE chatting_session_table ( "
				+ "_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "chatting_session_userkey INTEGER, "
				+ "chatting_session_key INTEGER, "
				+ "chatting_session_type INTEGER, "
				+ "chatting_session_member_count INTEGER, "
				+ "chatting_session_members_info TEXT, "
				+ "chatting_session_created_time TEXT, "
				+ "chatting_session_creator_key INTEGER, " 
				+ "chatting_session_has_new_action INTEGER, "
				+ "chatting_session_single_temp_key INTEGER, "
				+ "chatting_session_last_action_read INTEGER, "
				+ "chatting_session_last_action_number INTEGER, "
				+ "chatting_session_last_action_time TEXT, "
				+ CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER + " INTEGER, "
				+ "chatting_session_lowest_action_number INTEGER"
				+ ");");
		database.execSQL("CREATE TABLE "
				+ "chatting_action_table"
				+ " ( "
				+ "_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "chatting_action_userkey"
				+ " INTEGER, "
				+ CHATTING_ACTION_KEY
				+ " INTEGER, "
				+ "chatting_action_session_key"
				+ " INTEGER, "
				+ "chatting_action_type"
				+ " INTEGER, "
				+ "chatting_action_session_type"
				+ " INTEGER, "
				+ "chatting_action_number"
				+ " INTEGER, "
				+ "chatting_action_time"
				+ " TEXT, "
				+ "chatting_action_creator_key"
				+ " INTEGER, "
				+ "chatting_action_creator_name"
				+ " TEXT, "
				+ "chatting_action_target_key"
				+ " INTEGER, "
				+ "chatting_action_target_name"
				+ " TEXT, "
				+ "chatting_action_unique_id"
				+ " TEXT, "
				+ "chatting_action_talk_text"
				+ " TEXT, "
				+ "chatting_action_user_checked"
				+ " INTEGER"
				+ ");");
		database.execSQL("CREATE TABLE organization ( "
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "member_key INTEGER, group_name TEXT, "
				+ "user_id TEXT, first_name TEXT, "
				+ "im_status INTEGER, phone_status INTEGER, video_status INTEGER, "
				+ "today_user_message TEXT, registered INTEGER, blocked INTEGER, "
				+ "desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, "
				+ "cellular_phone TEXT, office_telephone TEXT, "
				+ "picture_index INTEGER, home_telephone TEXT, "
				+ "desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, "
				+ "office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, "
				+ "email_address1 TEXT, home_address TEXT, office_name TEXT, "
				+ "office_fax TEXT, office_address TEXT, nickname TEXT, timezone_region TEXT, "
				+ "timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, "
				+ "position_name TEXT, position_priority INTEGER, "
				+ "favorites INTEGER, name_unicode_first_consonant TEXT, "
				+ "is_member INTEGER, is_ucsmember INTEGER, department_key INTEGER, "
				+ "parent_key INTEGER, office_department TEXT, department_order INTEGER, "
				+ "pbx_system_key INTEGER, tenant_prefix TEXT, official_title TEXT, subscribed INTEGER, "
				+ "picture_hash TEXT,"
				+ "features INTEGER "
				+ ");");
		database.execSQL("CREATE TABLE shared_group"
				+ " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "type TEXT" + ");");
		database.execSQL("CREATE TABLE "
				+ "contacts_common_datakinds_phone"
				+ " ( "
				+ "_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "contact_id TEXT, "
				+ RAW_CONTACT_ID
				+ " TEXT, "
				+ "lookup TEXT, "
				+ "display_name TEXT, "
				+ "display_name_unicode_first_consonant TEXT, "
				+ "data1 TEXT, "
				+ "data1_dgt TEXT"
				+ ");");
		database.execSQL("CREATE TABLE "
				+ "server_cr"
				+ " ( "
				+ "_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ PRIORITY_KEY
				+ " INTEGER, "
				+ USER_ID2
				+ " TEXT, "
				+ "user_server"
				+ " TEXT, "
				+ "is_activated"
				+ " INTEGER, "
				+ "ip_address"
				+ " TEXT, "
				+ "domain"
				+ " TEXT, "
				+ MAC_ADDRESS
				+ " TEXT, "
				+ "server_type" + " INTEGER"
				+ ");");
	}

	/**
	 * Called on every open after any creation step, including opens that find the database already
	 * present. The version is logged for diagnosis only.
	 */
	@Override
	public void onOpen(final SQLiteDatabase db) {
		LogUtil.debug("SqliteDbAdapter",
				"@onOpen : the database has been opened");
		LogUtil.debug("SqliteDbAdapter",
				"@onOpen : DB version=" + db.getVersion());
		super.onOpen(db);
	}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Logged at error level on every call, before any check. Both versions show in the log
        // even when no step runs.
        DebugLogger.LogUtil.error("SqliteDbAdapter",
                "@onUpgrade :  the database needs to be upgraded, from version " + oldVersion + " to " + newVersion);
        // The helper calls onUpgrade inside a transaction and stores newVersion only after this
        // method returns. If any execSQL throws, every step already run is undone and oldVersion
        // stays stored, so the next open retries from the same point. Every return below ends the
        // upgrade as finished and lets newVersion be recorded. That includes returns for stored
        // versions no branch knows, which leave the schema unchanged.
        if(oldVersion != newVersion)
        {
            // Each branch runs the schema changes between the stored version and the target version.
            if(newVersion == 2)
            {
                // The only 1 to 2 step. This branch does not look at oldVersion and runs it for
                // any stored version.
                db.execSQL("ALTER TABLE shared_members ADD COLUMN department_key INTEGER");
            }
            else if(newVersion == 3)
            {
                // Version 1 lacks shared_members.department_key. It gets that column first, then
                // falls through to the same steps as version 2.
                if(oldVersion == 1)
                {
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN department_key INTEGER");
                }
                else if(oldVersion != 2)
                {
                    // Any stored version other than 1 or 2 leaves the schema unchanged.
                    return;
                }
                // The 2 to 3 steps, shared by stored versions 1 and 2.
                db.execSQL("ALTER TABLE chatting_session_table ADD COLUMN chatting_session_last_action_time TEXT");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN name_unicode_first_consonant TEXT");
                db.execSQL("ALTER TABLE login_account ADD COLUMN last_im_status INTEGER");
                // There is no IF NOT EXISTS, so this fails on a database that already has
                // organization. Only paths starting at version 1 or 2 may reach it.
                db.execSQL("CREATE TABLE organization ( _id INTEGER PRIMARY KEY AUTOINCREMENT, member_key INTEGER, group_name TEXT, user_id TEXT, first_name TEXT, im_status INTEGER, phone_status INTEGER, video_status INTEGER, today_user_message TEXT, registered INTEGER, blocked INTEGER, desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, cellular_phone TEXT, office_telephone TEXT, picture_index INTEGER, home_telephone TEXT, desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, email_address1 TEXT, home_address TEXT, office_name TEXT, office_fax TEXT, office_address TEXT, nickname TEXT, timezone_region TEXT, timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, position_name TEXT, position_priority INTEGER, favorites INTEGER, name_unicode_first_consonant TEXT, is_member INTEGER, is_ucsmember INTEGER, department_key INTEGER, parent_key INTEGER, office_department TEXT, department_order INTEGER, pbx_system_key INTEGER, tenant_prefix TEXT, official_title TEXT, subscribed INTEGER, picture_hash TEXT,features INTEGER );");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN tenant_prefix TEXT");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN pbx_system_key INTEGER");
                db.execSQL("ALTER TABLE login_user_presence ADD COLUMN tenant_prefix TEXT");
                db.execSQL("ALTER TABLE login_user_presence ADD COLUMN pbx_system_key INTEGER");
                db.execSQL("ALTER TABLE shared_members ADD COLUMN tenant_prefix TEXT");
            }
            else if(newVersion == 4)
            {
                // Same opening as the version 3 branch: version 1 adds department_key, then falls
                // through together with version 2.
                if(oldVersion == 1)
                {
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN department_key INTEGER");
                }
                else if(oldVersion != 2)
                {
                    // Version 3 already has organization and the version 3 columns, so it gets
                    // only the ten 3 to 4 columns.
                    if(oldVersion == 3)
                    {
                        db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                        db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                        db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                    }
                    // Ends the upgrade for version 3 and for unknown versions. Neither reaches the
                    // 2 to 3 steps below, which would fail on a version 3 schema because its
                    // columns already exist.
                    return;
                }
                // Path for versions 1 and 2: the 2 to 3 steps, then the same ten 3 to 4 columns
                // that version 3 gets above.
                db.execSQL("ALTER TABLE chatting_session_table ADD COLUMN chatting_session_last_action_time TEXT");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN name_unicode_first_consonant TEXT");
                db.execSQL("ALTER TABLE login_account ADD COLUMN last_im_status INTEGER");
                db.execSQL("CREATE TABLE organization ( _id INTEGER PRIMARY KEY AUTOINCREMENT, member_key INTEGER, group_name TEXT, user_id TEXT, first_name TEXT, im_status INTEGER, phone_status INTEGER, video_status INTEGER, today_user_message TEXT, registered INTEGER, blocked INTEGER, desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, cellular_phone TEXT, office_telephone TEXT, picture_index INTEGER, home_telephone TEXT, desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, email_address1 TEXT, home_address TEXT, office_name TEXT, office_fax TEXT, office_address TEXT, nickname TEXT, timezone_region TEXT, timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, position_name TEXT, position_priority INTEGER, favorites INTEGER, name_unicode_first_consonant TEXT, is_member INTEGER, is_ucsmember INTEGER, department_key INTEGER, parent_key INTEGER, office_department TEXT, department_order INTEGER, pbx_system_key INTEGER, tenant_prefix TEXT, official_title TEXT, subscribed INTEGER, picture_hash TEXT,features INTEGER );");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN tenant_prefix TEXT");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN pbx_system_key INTEGER");
                db.execSQL("ALTER TABLE login_user_presence ADD COLUMN tenant_prefix TEXT");
                db.execSQL("ALTER TABLE login_user_presence ADD COLUMN pbx_system_key INTEGER");
                db.execSQL("ALTER TABLE shared_members ADD COLUMN tenant_prefix TEXT");
                db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
            }
            else if(newVersion == 5)
            {
                // Version 1 adds department_key, then falls through with version 2 to the full
                // list below.
                if(oldVersion == 1)
                {
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN department_key INTEGER");
                }
                else if(oldVersion != 2)
                {
                    // Version 3 first gets the ten 3 to 4 columns, then server_domain as the first
                    // 4 to 5 step.
                    if(oldVersion == 3)
                    {
                        db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                        db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                        db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                        db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                    }
                    else if(oldVersion == 4)
                    {
                        // Version 4 needs only server_domain and the group_key that follows.
                        db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                    }
                    else
                    {
                        // Stored versions other than 1 to 4 change nothing.
                        return;
                    }
                    // group_key completes the 4 to 5 steps for versions 3 and 4. The return keeps
                    // both out of the full list below.
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                    return;
                }
                // Path for versions 1 and 2: the 2 to 3 steps, then the 3 to 4 steps, then
                // server_domain and group_key for version 5.
                db.execSQL("ALTER TABLE chatting_session_table ADD COLUMN chatting_session_last_action_time TEXT");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN name_unicode_first_consonant TEXT");
                db.execSQL("ALTER TABLE login_account ADD COLUMN last_im_status INTEGER");
                db.execSQL("CREATE TABLE organization ( _id INTEGER PRIMARY KEY AUTOINCREMENT, member_key INTEGER, group_name TEXT, user_id TEXT, first_name TEXT, im_status INTEGER, phone_status INTEGER, video_status INTEGER, today_user_message TEXT, registered INTEGER, blocked INTEGER, desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, cellular_phone TEXT, office_telephone TEXT, picture_index INTEGER, home_telephone TEXT, desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, email_address1 TEXT, home_address TEXT, office_name TEXT, office_fax TEXT, office_address TEXT, nickname TEXT, timezone_region TEXT, timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, position_name TEXT, position_priority INTEGER, favorites INTEGER, name_unicode_first_consonant TEXT, is_member INTEGER, is_ucsmember INTEGER, department_key INTEGER, parent_key INTEGER, office_department TEXT, department_order INTEGER, pbx_system_key INTEGER, tenant_prefix TEXT, official_title TEXT, subscribed INTEGER, picture_hash TEXT,features INTEGER );");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN tenant_prefix TEXT");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN pbx_system_key INTEGER");
                db.execSQL("ALTER TABLE login_user_presence ADD COLUMN tenant_prefix TEXT");
                db.execSQL("ALTER TABLE login_user_presence ADD COLUMN pbx_system_key INTEGER");
                db.execSQL("ALTER TABLE shared_members ADD COLUMN tenant_prefix TEXT");
                db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
            }
            else if(newVersion == 6)
            {
                // Unlike the earlier branches, version 1 skips the nested chain here. It takes the
                // full list at the end, which starts with department_key.
                if(oldVersion != 1)
                {
                    // Version 2 gets the 2 to 3 and 3 to 4 steps here, then continues with
                    // versions 3 and 4 to the shared steps after the chain.
                    if(oldVersion == 2)
                    {
                        db.execSQL("ALTER TABLE chatting_session_table ADD COLUMN chatting_session_last_action_time TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN name_unicode_first_consonant TEXT");
                        db.execSQL("ALTER TABLE login_account ADD COLUMN last_im_status INTEGER");
                        db.execSQL("CREATE TABLE organization ( _id INTEGER PRIMARY KEY AUTOINCREMENT, member_key INTEGER, group_name TEXT, user_id TEXT, first_name TEXT, im_status INTEGER, phone_status INTEGER, video_status INTEGER, today_user_message TEXT, registered INTEGER, blocked INTEGER, desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, cellular_phone TEXT, office_telephone TEXT, picture_index INTEGER, home_telephone TEXT, desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, email_address1 TEXT, home_address TEXT, office_name TEXT, office_fax TEXT, office_address TEXT, nickname TEXT, timezone_region TEXT, timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, position_name TEXT, position_priority INTEGER, favorites INTEGER, name_unicode_first_consonant TEXT, is_member INTEGER, is_ucsmember INTEGER, department_key INTEGER, parent_key INTEGER, office_department TEXT, department_order INTEGER, pbx_system_key INTEGER, tenant_prefix TEXT, official_title TEXT, subscribed INTEGER, picture_hash TEXT,features INTEGER );");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN tenant_prefix TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN pbx_system_key INTEGER");
                        db.execSQL("ALTER TABLE login_user_presence ADD COLUMN tenant_prefix TEXT");
                        db.execSQL("ALTER TABLE login_user_presence ADD COLUMN pbx_system_key INTEGER");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN tenant_prefix TEXT");
                        db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                        db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                        db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                    }
                    else if(oldVersion == 3)
                    {
                        // Version 3 gets only the 3 to 4 columns here, then the shared steps after
                        // the chain.
                        db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                        db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                        db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                    }
                    else if(oldVersion != 4)
                    {
                        // Version 5 needs only the 5 to 6 column. Every stored version outside 1
                        // to 5 returns unchanged.
                        if(oldVersion == 5)
                        {
                            // With DEFAULT 1, SQLite gives rows already in login_user_presence the
                            // value 1 instead of NULL.
                            db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                        }
                        return;
                    }
                    // Reached by versions 2, 3 and 4. server_domain and group_key bring them to 5,
                    // and registered brings them to 6. The return keeps them out of the version 1
                    // list below.
                    db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    return;
                }
                // Version 1 path: department_key, then every later step in order up to version 6.
                db.execSQL("ALTER TABLE shared_members ADD COLUMN department_key INTEGER");
                db.execSQL("ALTER TABLE chatting_session_table ADD COLUMN chatting_session_last_action_time TEXT");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN name_unicode_first_consonant TEXT");
                db.execSQL("ALTER TABLE login_account ADD COLUMN last_im_status INTEGER");
                db.execSQL("CREATE TABLE organization ( _id INTEGER PRIMARY KEY AUTOINCREMENT, member_key INTEGER, group_name TEXT, user_id TEXT, first_name TEXT, im_status INTEGER, phone_status INTEGER, video_status INTEGER, today_user_message TEXT, registered INTEGER, blocked INTEGER, desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, cellular_phone TEXT, office_telephone TEXT, picture_index INTEGER, home_telephone TEXT, desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, email_address1 TEXT, home_address TEXT, office_name TEXT, office_fax TEXT, office_address TEXT, nickname TEXT, timezone_region TEXT, timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, position_name TEXT, position_priority INTEGER, favorites INTEGER, name_unicode_first_consonant TEXT, is_member INTEGER, is_ucsmember INTEGER, department_key INTEGER, parent_key INTEGER, office_department TEXT, department_order INTEGER, pbx_system_key INTEGER, tenant_prefix TEXT, official_title TEXT, subscribed INTEGER, picture_hash TEXT,features INTEGER );");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN tenant_prefix TEXT");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN pbx_system_key INTEGER");
                db.execSQL("ALTER TABLE login_user_presence ADD COLUMN tenant_prefix TEXT");
                db.execSQL("ALTER TABLE login_user_presence ADD COLUMN pbx_system_key INTEGER");
                db.execSQL("ALTER TABLE shared_members ADD COLUMN tenant_prefix TEXT");
                db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
            }
            else if(newVersion == 7)
            {
                // Same layout as the version 6 branch. The 6 to 7 step is shared_members.type.
                if(oldVersion != 1)
                {
                    if(oldVersion == 2)
                    {
                        db.execSQL("ALTER TABLE chatting_session_table ADD COLUMN chatting_session_last_action_time TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN name_unicode_first_consonant TEXT");
                        db.execSQL("ALTER TABLE login_account ADD COLUMN last_im_status INTEGER");
                        db.execSQL("CREATE TABLE organization ( _id INTEGER PRIMARY KEY AUTOINCREMENT, member_key INTEGER, group_name TEXT, user_id TEXT, first_name TEXT, im_status INTEGER, phone_status INTEGER, video_status INTEGER, today_user_message TEXT, registered INTEGER, blocked INTEGER, desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, cellular_phone TEXT, office_telephone TEXT, picture_index INTEGER, home_telephone TEXT, desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, email_address1 TEXT, home_address TEXT, office_name TEXT, office_fax TEXT, office_address TEXT, nickname TEXT, timezone_region TEXT, timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, position_name TEXT, position_priority INTEGER, favorites INTEGER, name_unicode_first_consonant TEXT, is_member INTEGER, is_ucsmember INTEGER, department_key INTEGER, parent_key INTEGER, office_department TEXT, department_order INTEGER, pbx_system_key INTEGER, tenant_prefix TEXT, official_title TEXT, subscribed INTEGER, picture_hash TEXT,features INTEGER );");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN tenant_prefix TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN pbx_system_key INTEGER");
                        db.execSQL("ALTER TABLE login_user_presence ADD COLUMN tenant_prefix TEXT");
                        db.execSQL("ALTER TABLE login_user_presence ADD COLUMN pbx_system_key INTEGER");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN tenant_prefix TEXT");
                        db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                        db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                        db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                    }
                    else if(oldVersion == 3)
                    {
                        db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                        db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                        db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                    }
                    else if(oldVersion != 4)
                    {
                        // Version 5 gets the 5 to 6 and 6 to 7 columns, and version 6 only the
                        // latter. Any other stored version returns unchanged.
                        if(oldVersion == 5)
                        {
                            db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                            db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                        }
                        else if(oldVersion == 6)
                        {
                            db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                        }
                        return;
                    }
                    // Reached by versions 2, 3 and 4, which still lack the 4 to 5, 5 to 6 and 6 to
                    // 7 steps.
                    db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    return;
                }
                // Version 1 path, with all steps in order up to version 7.
                db.execSQL("ALTER TABLE shared_members ADD COLUMN department_key INTEGER");
                db.execSQL("ALTER TABLE chatting_session_table ADD COLUMN chatting_session_last_action_time TEXT");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN name_unicode_first_consonant TEXT");
                db.execSQL("ALTER TABLE login_account ADD COLUMN last_im_status INTEGER");
                db.execSQL("CREATE TABLE organization ( _id INTEGER PRIMARY KEY AUTOINCREMENT, member_key INTEGER, group_name TEXT, user_id TEXT, first_name TEXT, im_status INTEGER, phone_status INTEGER, video_status INTEGER, today_user_message TEXT, registered INTEGER, blocked INTEGER, desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, cellular_phone TEXT, office_telephone TEXT, picture_index INTEGER, home_telephone TEXT, desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, email_address1 TEXT, home_address TEXT, office_name TEXT, office_fax TEXT, office_address TEXT, nickname TEXT, timezone_region TEXT, timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, position_name TEXT, position_priority INTEGER, favorites INTEGER, name_unicode_first_consonant TEXT, is_member INTEGER, is_ucsmember INTEGER, department_key INTEGER, parent_key INTEGER, office_department TEXT, department_order INTEGER, pbx_system_key INTEGER, tenant_prefix TEXT, official_title TEXT, subscribed INTEGER, picture_hash TEXT,features INTEGER );");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN tenant_prefix TEXT");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN pbx_system_key INTEGER");
                db.execSQL("ALTER TABLE login_user_presence ADD COLUMN tenant_prefix TEXT");
                db.execSQL("ALTER TABLE login_user_presence ADD COLUMN pbx_system_key INTEGER");
                db.execSQL("ALTER TABLE shared_members ADD COLUMN tenant_prefix TEXT");
                db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
            }
            else if(newVersion == 8)
            {
                // From here on, each stored version's block brings it to the version just before
                // the target, and the step after the chain is shared by all of them. In this
                // branch version 1 still takes the separate full list at the end.
                if(oldVersion != 1)
                {
                    if(oldVersion == 2)
                    {
                        db.execSQL("ALTER TABLE chatting_session_table ADD COLUMN chatting_session_last_action_time TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN name_unicode_first_consonant TEXT");
                        db.execSQL("ALTER TABLE login_account ADD COLUMN last_im_status INTEGER");
                        db.execSQL("CREATE TABLE organization ( _id INTEGER PRIMARY KEY AUTOINCREMENT, member_key INTEGER, group_name TEXT, user_id TEXT, first_name TEXT, im_status INTEGER, phone_status INTEGER, video_status INTEGER, today_user_message TEXT, registered INTEGER, blocked INTEGER, desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, cellular_phone TEXT, office_telephone TEXT, picture_index INTEGER, home_telephone TEXT, desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, email_address1 TEXT, home_address TEXT, office_name TEXT, office_fax TEXT, office_address TEXT, nickname TEXT, timezone_region TEXT, timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, position_name TEXT, position_priority INTEGER, favorites INTEGER, name_unicode_first_consonant TEXT, is_member INTEGER, is_ucsmember INTEGER, department_key INTEGER, parent_key INTEGER, office_department TEXT, department_order INTEGER, pbx_system_key INTEGER, tenant_prefix TEXT, official_title TEXT, subscribed INTEGER, picture_hash TEXT,features INTEGER );");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN tenant_prefix TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN pbx_system_key INTEGER");
                        db.execSQL("ALTER TABLE login_user_presence ADD COLUMN tenant_prefix TEXT");
                        db.execSQL("ALTER TABLE login_user_presence ADD COLUMN pbx_system_key INTEGER");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN tenant_prefix TEXT");
                        db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                        db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                        db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                        db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                        db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    }
                    else if(oldVersion == 3)
                    {
                        db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                        db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                        db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                        db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                        db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    }
                    else if(oldVersion == 4)
                    {
                        db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                        db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    }
                    else if(oldVersion == 5)
                    {
                        db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    }
                    else if(oldVersion == 6)
                    {
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    }
                    else if(oldVersion != 7)
                    {
                        // Stored versions outside 1 to 7 return before the version 8 steps.
                        return;
                    }
                    // The 7 to 8 steps, reached by versions 2 to 7: the shared_group table, plus a
                    // search_from column on shared_members and on ldap_search_result.
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    return;
                }
                // Version 1 path. It ends with the same 7 to 8 steps the other versions share
                // above.
                db.execSQL("ALTER TABLE shared_members ADD COLUMN department_key INTEGER");
                db.execSQL("ALTER TABLE chatting_session_table ADD COLUMN chatting_session_last_action_time TEXT");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN name_unicode_first_consonant TEXT");
                db.execSQL("ALTER TABLE login_account ADD COLUMN last_im_status INTEGER");
                db.execSQL("CREATE TABLE organization ( _id INTEGER PRIMARY KEY AUTOINCREMENT, member_key INTEGER, group_name TEXT, user_id TEXT, first_name TEXT, im_status INTEGER, phone_status INTEGER, video_status INTEGER, today_user_message TEXT, registered INTEGER, blocked INTEGER, desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, cellular_phone TEXT, office_telephone TEXT, picture_index INTEGER, home_telephone TEXT, desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, email_address1 TEXT, home_address TEXT, office_name TEXT, office_fax TEXT, office_address TEXT, nickname TEXT, timezone_region TEXT, timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, position_name TEXT, position_priority INTEGER, favorites INTEGER, name_unicode_first_consonant TEXT, is_member INTEGER, is_ucsmember INTEGER, department_key INTEGER, parent_key INTEGER, office_department TEXT, department_order INTEGER, pbx_system_key INTEGER, tenant_prefix TEXT, official_title TEXT, subscribed INTEGER, picture_hash TEXT,features INTEGER );");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN tenant_prefix TEXT");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN pbx_system_key INTEGER");
                db.execSQL("ALTER TABLE login_user_presence ADD COLUMN tenant_prefix TEXT");
                db.execSQL("ALTER TABLE login_user_presence ADD COLUMN pbx_system_key INTEGER");
                db.execSQL("ALTER TABLE shared_members ADD COLUMN tenant_prefix TEXT");
                db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
            }
            else if(newVersion == 9)
            {
                // From this branch on, version 1 is part of the chain too. Every stored version
                // from 1 to 8 ends at the spdnum step after it.
                if(oldVersion == 1)
                {
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN department_key INTEGER");
                    db.execSQL("ALTER TABLE chatting_session_table ADD COLUMN chatting_session_last_action_time TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN name_unicode_first_consonant TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN last_im_status INTEGER");
                    db.execSQL("CREATE TABLE organization ( _id INTEGER PRIMARY KEY AUTOINCREMENT, member_key INTEGER, group_name TEXT, user_id TEXT, first_name TEXT, im_status INTEGER, phone_status INTEGER, video_status INTEGER, today_user_message TEXT, registered INTEGER, blocked INTEGER, desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, cellular_phone TEXT, office_telephone TEXT, picture_index INTEGER, home_telephone TEXT, desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, email_address1 TEXT, home_address TEXT, office_name TEXT, office_fax TEXT, office_address TEXT, nickname TEXT, timezone_region TEXT, timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, position_name TEXT, position_priority INTEGER, favorites INTEGER, name_unicode_first_consonant TEXT, is_member INTEGER, is_ucsmember INTEGER, department_key INTEGER, parent_key INTEGER, office_department TEXT, department_order INTEGER, pbx_system_key INTEGER, tenant_prefix TEXT, official_title TEXT, subscribed INTEGER, picture_hash TEXT,features INTEGER );");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN pbx_system_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN pbx_system_key INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                }
                else if(oldVersion == 2)
                {
                    db.execSQL("ALTER TABLE chatting_session_table ADD COLUMN chatting_session_last_action_time TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN name_unicode_first_consonant TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN last_im_status INTEGER");
                    db.execSQL("CREATE TABLE organization ( _id INTEGER PRIMARY KEY AUTOINCREMENT, member_key INTEGER, group_name TEXT, user_id TEXT, first_name TEXT, im_status INTEGER, phone_status INTEGER, video_status INTEGER, today_user_message TEXT, registered INTEGER, blocked INTEGER, desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, cellular_phone TEXT, office_telephone TEXT, picture_index INTEGER, home_telephone TEXT, desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, email_address1 TEXT, home_address TEXT, office_name TEXT, office_fax TEXT, office_address TEXT, nickname TEXT, timezone_region TEXT, timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, position_name TEXT, position_priority INTEGER, favorites INTEGER, name_unicode_first_consonant TEXT, is_member INTEGER, is_ucsmember INTEGER, department_key INTEGER, parent_key INTEGER, office_department TEXT, department_order INTEGER, pbx_system_key INTEGER, tenant_prefix TEXT, official_title TEXT, subscribed INTEGER, picture_hash TEXT,features INTEGER );");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN pbx_system_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN pbx_system_key INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                }
                else if(oldVersion == 3)
                {
                    db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                }
                else if(oldVersion == 4)
                {
                    db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                }
                else if(oldVersion == 5)
                {
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                }
                else if(oldVersion == 6)
                {
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                }
                else if(oldVersion == 7)
                {
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                }
                else if(oldVersion != 8)
                {
                    // Stored versions outside 1 to 8 return before spdnum is added.
                    return;
                }
                // The 8 to 9 step, run once for every stored version from 1 to 8.
                db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
            }
            else if(newVersion == 10)
            {
                // Example: stored 7 creates shared_group, adds search_from to two tables and
                // spdnum, then gets the contacts_common_datakinds_phone table after the chain.
                if(oldVersion == 1)
                {
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN department_key INTEGER");
                    db.execSQL("ALTER TABLE chatting_session_table ADD COLUMN chatting_session_last_action_time TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN name_unicode_first_consonant TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN last_im_status INTEGER");
                    db.execSQL("CREATE TABLE organization ( _id INTEGER PRIMARY KEY AUTOINCREMENT, member_key INTEGER, group_name TEXT, user_id TEXT, first_name TEXT, im_status INTEGER, phone_status INTEGER, video_status INTEGER, today_user_message TEXT, registered INTEGER, blocked INTEGER, desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, cellular_phone TEXT, office_telephone TEXT, picture_index INTEGER, home_telephone TEXT, desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, email_address1 TEXT, home_address TEXT, office_name TEXT, office_fax TEXT, office_address TEXT, nickname TEXT, timezone_region TEXT, timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, position_name TEXT, position_priority INTEGER, favorites INTEGER, name_unicode_first_consonant TEXT, is_member INTEGER, is_ucsmember INTEGER, department_key INTEGER, parent_key INTEGER, office_department TEXT, department_order INTEGER, pbx_system_key INTEGER, tenant_prefix TEXT, official_title TEXT, subscribed INTEGER, picture_hash TEXT,features INTEGER );");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN pbx_system_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN pbx_system_key INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                }
                else if(oldVersion == 2)
                {
                    db.execSQL("ALTER TABLE chatting_session_table ADD COLUMN chatting_session_last_action_time TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN name_unicode_first_consonant TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN last_im_status INTEGER");
                    db.execSQL("CREATE TABLE organization ( _id INTEGER PRIMARY KEY AUTOINCREMENT, member_key INTEGER, group_name TEXT, user_id TEXT, first_name TEXT, im_status INTEGER, phone_status INTEGER, video_status INTEGER, today_user_message TEXT, registered INTEGER, blocked INTEGER, desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, cellular_phone TEXT, office_telephone TEXT, picture_index INTEGER, home_telephone TEXT, desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, email_address1 TEXT, home_address TEXT, office_name TEXT, office_fax TEXT, office_address TEXT, nickname TEXT, timezone_region TEXT, timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, position_name TEXT, position_priority INTEGER, favorites INTEGER, name_unicode_first_consonant TEXT, is_member INTEGER, is_ucsmember INTEGER, department_key INTEGER, parent_key INTEGER, office_department TEXT, department_order INTEGER, pbx_system_key INTEGER, tenant_prefix TEXT, official_title TEXT, subscribed INTEGER, picture_hash TEXT,features INTEGER );");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN pbx_system_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN pbx_system_key INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                }
                else if(oldVersion == 3)
                {
                    db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                }
                else if(oldVersion == 4)
                {
                    db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                }
                else if(oldVersion == 5)
                {
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                }
                else if(oldVersion == 6)
                {
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                }
                else if(oldVersion == 7)
                {
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                }
                else if(oldVersion == 8)
                {
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                }
                else if(oldVersion != 9)
                {
                    // Stored versions outside 1 to 9 change nothing.
                    return;
                }
                // The 9 to 10 step, a new contacts_common_datakinds_phone table, run once for each
                // stored version from 1 to 9.
                db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
            }
            else if(newVersion == 11)
            {
                if(oldVersion == 1)
                {
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN department_key INTEGER");
                    db.execSQL("ALTER TABLE chatting_session_table ADD COLUMN chatting_session_last_action_time TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN name_unicode_first_consonant TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN last_im_status INTEGER");
                    db.execSQL("CREATE TABLE organization ( _id INTEGER PRIMARY KEY AUTOINCREMENT, member_key INTEGER, group_name TEXT, user_id TEXT, first_name TEXT, im_status INTEGER, phone_status INTEGER, video_status INTEGER, today_user_message TEXT, registered INTEGER, blocked INTEGER, desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, cellular_phone TEXT, office_telephone TEXT, picture_index INTEGER, home_telephone TEXT, desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, email_address1 TEXT, home_address TEXT, office_name TEXT, office_fax TEXT, office_address TEXT, nickname TEXT, timezone_region TEXT, timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, position_name TEXT, position_priority INTEGER, favorites INTEGER, name_unicode_first_consonant TEXT, is_member INTEGER, is_ucsmember INTEGER, department_key INTEGER, parent_key INTEGER, office_department TEXT, department_order INTEGER, pbx_system_key INTEGER, tenant_prefix TEXT, official_title TEXT, subscribed INTEGER, picture_hash TEXT,features INTEGER );");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN pbx_system_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN pbx_system_key INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                }
                else if(oldVersion == 2)
                {
                    db.execSQL("ALTER TABLE chatting_session_table ADD COLUMN chatting_session_last_action_time TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN name_unicode_first_consonant TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN last_im_status INTEGER");
                    db.execSQL("CREATE TABLE organization ( _id INTEGER PRIMARY KEY AUTOINCREMENT, member_key INTEGER, group_name TEXT, user_id TEXT, first_name TEXT, im_status INTEGER, phone_status INTEGER, video_status INTEGER, today_user_message TEXT, registered INTEGER, blocked INTEGER, desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, cellular_phone TEXT, office_telephone TEXT, picture_index INTEGER, home_telephone TEXT, desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, email_address1 TEXT, home_address TEXT, office_name TEXT, office_fax TEXT, office_address TEXT, nickname TEXT, timezone_region TEXT, timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, position_name TEXT, position_priority INTEGER, favorites INTEGER, name_unicode_first_consonant TEXT, is_member INTEGER, is_ucsmember INTEGER, department_key INTEGER, parent_key INTEGER, office_department TEXT, department_order INTEGER, pbx_system_key INTEGER, tenant_prefix TEXT, official_title TEXT, subscribed INTEGER, picture_hash TEXT,features INTEGER );");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN pbx_system_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN pbx_system_key INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                }
                else if(oldVersion == 3)
                {
                    db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                }
                else if(oldVersion == 4)
                {
                    db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                }
                else if(oldVersion == 5)
                {
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                }
                else if(oldVersion == 6)
                {
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                }
                else if(oldVersion == 7)
                {
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                }
                else if(oldVersion == 8)
                {
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                }
                else if(oldVersion == 9)
                {
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                }
                else if(oldVersion != 10)
                {
                    // Stored versions outside 1 to 10 change nothing.
                    return;
                }
                // The 10 to 11 step, run for stored versions 1 to 10.
                db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
            }
            else if(newVersion == 12)
            {
                if(oldVersion == 1)
                {
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN department_key INTEGER");
                    db.execSQL("ALTER TABLE chatting_session_table ADD COLUMN chatting_session_last_action_time TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN name_unicode_first_consonant TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN last_im_status INTEGER");
                    db.execSQL("CREATE TABLE organization ( _id INTEGER PRIMARY KEY AUTOINCREMENT, member_key INTEGER, group_name TEXT, user_id TEXT, first_name TEXT, im_status INTEGER, phone_status INTEGER, video_status INTEGER, today_user_message TEXT, registered INTEGER, blocked INTEGER, desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, cellular_phone TEXT, office_telephone TEXT, picture_index INTEGER, home_telephone TEXT, desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, email_address1 TEXT, home_address TEXT, office_name TEXT, office_fax TEXT, office_address TEXT, nickname TEXT, timezone_region TEXT, timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, position_name TEXT, position_priority INTEGER, favorites INTEGER, name_unicode_first_consonant TEXT, is_member INTEGER, is_ucsmember INTEGER, department_key INTEGER, parent_key INTEGER, office_department TEXT, department_order INTEGER, pbx_system_key INTEGER, tenant_prefix TEXT, official_title TEXT, subscribed INTEGER, picture_hash TEXT,features INTEGER );");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN pbx_system_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN pbx_system_key INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                }
                else if(oldVersion == 2)
                {
                    db.execSQL("ALTER TABLE chatting_session_table ADD COLUMN chatting_session_last_action_time TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN name_unicode_first_consonant TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN last_im_status INTEGER");
                    db.execSQL("CREATE TABLE organization ( _id INTEGER PRIMARY KEY AUTOINCREMENT, member_key INTEGER, group_name TEXT, user_id TEXT, first_name TEXT, im_status INTEGER, phone_status INTEGER, video_status INTEGER, today_user_message TEXT, registered INTEGER, blocked INTEGER, desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, cellular_phone TEXT, office_telephone TEXT, picture_index INTEGER, home_telephone TEXT, desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, email_address1 TEXT, home_address TEXT, office_name TEXT, office_fax TEXT, office_address TEXT, nickname TEXT, timezone_region TEXT, timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, position_name TEXT, position_priority INTEGER, favorites INTEGER, name_unicode_first_consonant TEXT, is_member INTEGER, is_ucsmember INTEGER, department_key INTEGER, parent_key INTEGER, office_department TEXT, department_order INTEGER, pbx_system_key INTEGER, tenant_prefix TEXT, official_title TEXT, subscribed INTEGER, picture_hash TEXT,features INTEGER );");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN pbx_system_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN pbx_system_key INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                }
                else if(oldVersion == 3)
                {
                    db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                }
                else if(oldVersion == 4)
                {
                    db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                }
                else if(oldVersion == 5)
                {
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                }
                else if(oldVersion == 6)
                {
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                }
                else if(oldVersion == 7)
                {
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                }
                else if(oldVersion == 8)
                {
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                }
                else if(oldVersion == 9)
                {
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                }
                else if(oldVersion == 10)
                {
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                }
                else if(oldVersion != 11)
                {
                    // Stored versions outside 1 to 11 change nothing.
                    return;
                }
                // The 11 to 12 step creates server_cr. It runs for stored versions 1 to 11.
                db.execSQL("CREATE TABLE server_cr ( _id INTEGER PRIMARY KEY AUTOINCREMENT, priority_key INTEGER, user_id TEXT, user_server TEXT, is_activated INTEGER, ip_address TEXT, domain TEXT, mac_address TEXT, server_type INTEGER);");
            }
            else if(newVersion == 13)
            {
                if(oldVersion == 1)
                {
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN department_key INTEGER");
                    db.execSQL("ALTER TABLE chatting_session_table ADD COLUMN chatting_session_last_action_time TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN name_unicode_first_consonant TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN last_im_status INTEGER");
                    db.execSQL("CREATE TABLE organization ( _id INTEGER PRIMARY KEY AUTOINCREMENT, member_key INTEGER, group_name TEXT, user_id TEXT, first_name TEXT, im_status INTEGER, phone_status INTEGER, video_status INTEGER, today_user_message TEXT, registered INTEGER, blocked INTEGER, desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, cellular_phone TEXT, office_telephone TEXT, picture_index INTEGER, home_telephone TEXT, desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, email_address1 TEXT, home_address TEXT, office_name TEXT, office_fax TEXT, office_address TEXT, nickname TEXT, timezone_region TEXT, timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, position_name TEXT, position_priority INTEGER, favorites INTEGER, name_unicode_first_consonant TEXT, is_member INTEGER, is_ucsmember INTEGER, department_key INTEGER, parent_key INTEGER, office_department TEXT, department_order INTEGER, pbx_system_key INTEGER, tenant_prefix TEXT, official_title TEXT, subscribed INTEGER, picture_hash TEXT,features INTEGER );");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN pbx_system_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN pbx_system_key INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                }
                else if(oldVersion == 2)
                {
                    db.execSQL("ALTER TABLE chatting_session_table ADD COLUMN chatting_session_last_action_time TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN name_unicode_first_consonant TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN last_im_status INTEGER");
                    db.execSQL("CREATE TABLE organization ( _id INTEGER PRIMARY KEY AUTOINCREMENT, member_key INTEGER, group_name TEXT, user_id TEXT, first_name TEXT, im_status INTEGER, phone_status INTEGER, video_status INTEGER, today_user_message TEXT, registered INTEGER, blocked INTEGER, desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, cellular_phone TEXT, office_telephone TEXT, picture_index INTEGER, home_telephone TEXT, desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, email_address1 TEXT, home_address TEXT, office_name TEXT, office_fax TEXT, office_address TEXT, nickname TEXT, timezone_region TEXT, timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, position_name TEXT, position_priority INTEGER, favorites INTEGER, name_unicode_first_consonant TEXT, is_member INTEGER, is_ucsmember INTEGER, department_key INTEGER, parent_key INTEGER, office_department TEXT, department_order INTEGER, pbx_system_key INTEGER, tenant_prefix TEXT, official_title TEXT, subscribed INTEGER, picture_hash TEXT,features INTEGER );");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN pbx_system_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN pbx_system_key INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                }
                else if(oldVersion == 3)
                {
                    db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                }
                else if(oldVersion == 4)
                {
                    db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                }
                else if(oldVersion == 5)
                {
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                }
                else if(oldVersion == 6)
                {
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                }
                else if(oldVersion == 7)
                {
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                }
                else if(oldVersion == 8)
                {
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                }
                else if(oldVersion == 9)
                {
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                }
                else if(oldVersion == 10)
                {
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                }
                else if(oldVersion == 12)
                {
                    db.execSQL("ALTER TABLE server_cr ADD COLUMN user_server TEXT");
                    // A version 12 database already has server_cr, so it only gains the
                    // user_server column. Returning here keeps it away from the CREATE TABLE
                    // below, which fails on a table that exists.
                    return;
                }
                else if(oldVersion != 11)
                {
                    // Stored versions outside 1 to 12 change nothing.
                    return;
                }
                // The 12 to 13 step for stored versions 1 to 11. Version 12 returned earlier with
                // only user_server, because its server_cr already exists.
                db.execSQL("CREATE TABLE server_cr ( _id INTEGER PRIMARY KEY AUTOINCREMENT, priority_key INTEGER, user_id TEXT, user_server TEXT, is_activated INTEGER, ip_address TEXT, domain TEXT, mac_address TEXT, server_type INTEGER);");
            }
            else if(newVersion == 14)
            {
                // Each stored version from 1 to 13 has a block bringing it to 13, and the add_type
                // step after the chain is shared. Example: stored 10 adds
                // chatting_action_user_checked, creates server_cr, then adds add_type.
                if(oldVersion == 1)
                {
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN department_key INTEGER");
                    db.execSQL("ALTER TABLE chatting_session_table ADD COLUMN chatting_session_last_action_time TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN name_unicode_first_consonant TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN last_im_status INTEGER");
                    db.execSQL("CREATE TABLE organization ( _id INTEGER PRIMARY KEY AUTOINCREMENT, member_key INTEGER, group_name TEXT, user_id TEXT, first_name TEXT, im_status INTEGER, phone_status INTEGER, video_status INTEGER, today_user_message TEXT, registered INTEGER, blocked INTEGER, desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, cellular_phone TEXT, office_telephone TEXT, picture_index INTEGER, home_telephone TEXT, desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, email_address1 TEXT, home_address TEXT, office_name TEXT, office_fax TEXT, office_address TEXT, nickname TEXT, timezone_region TEXT, timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, position_name TEXT, position_priority INTEGER, favorites INTEGER, name_unicode_first_consonant TEXT, is_member INTEGER, is_ucsmember INTEGER, department_key INTEGER, parent_key INTEGER, office_department TEXT, department_order INTEGER, pbx_system_key INTEGER, tenant_prefix TEXT, official_title TEXT, subscribed INTEGER, picture_hash TEXT,features INTEGER );");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN pbx_system_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN pbx_system_key INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                    db.execSQL("CREATE TABLE server_cr ( _id INTEGER PRIMARY KEY AUTOINCREMENT, priority_key INTEGER, user_id TEXT, user_server TEXT, is_activated INTEGER, ip_address TEXT, domain TEXT, mac_address TEXT, server_type INTEGER);");
                }
                else if(oldVersion == 2)
                {
                    db.execSQL("ALTER TABLE chatting_session_table ADD COLUMN chatting_session_last_action_time TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN name_unicode_first_consonant TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN last_im_status INTEGER");
                    db.execSQL("CREATE TABLE organization ( _id INTEGER PRIMARY KEY AUTOINCREMENT, member_key INTEGER, group_name TEXT, user_id TEXT, first_name TEXT, im_status INTEGER, phone_status INTEGER, video_status INTEGER, today_user_message TEXT, registered INTEGER, blocked INTEGER, desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, cellular_phone TEXT, office_telephone TEXT, picture_index INTEGER, home_telephone TEXT, desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, email_address1 TEXT, home_address TEXT, office_name TEXT, office_fax TEXT, office_address TEXT, nickname TEXT, timezone_region TEXT, timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, position_name TEXT, position_priority INTEGER, favorites INTEGER, name_unicode_first_consonant TEXT, is_member INTEGER, is_ucsmember INTEGER, department_key INTEGER, parent_key INTEGER, office_department TEXT, department_order INTEGER, pbx_system_key INTEGER, tenant_prefix TEXT, official_title TEXT, subscribed INTEGER, picture_hash TEXT,features INTEGER );");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN pbx_system_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN pbx_system_key INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN tenant_prefix TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                    db.execSQL("CREATE TABLE server_cr ( _id INTEGER PRIMARY KEY AUTOINCREMENT, priority_key INTEGER, user_id TEXT, user_server TEXT, is_activated INTEGER, ip_address TEXT, domain TEXT, mac_address TEXT, server_type INTEGER);");
                }
                else if(oldVersion == 3)
                {
                    db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                    db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                    db.execSQL("CREATE TABLE server_cr ( _id INTEGER PRIMARY KEY AUTOINCREMENT, priority_key INTEGER, user_id TEXT, user_server TEXT, is_activated INTEGER, ip_address TEXT, domain TEXT, mac_address TEXT, server_type INTEGER);");
                }
                else if(oldVersion == 4)
                {
                    db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                    db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                    db.execSQL("CREATE TABLE server_cr ( _id INTEGER PRIMARY KEY AUTOINCREMENT, priority_key INTEGER, user_id TEXT, user_server TEXT, is_activated INTEGER, ip_address TEXT, domain TEXT, mac_address TEXT, server_type INTEGER);");
                }
                else if(oldVersion == 5)
                {
                    db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                    db.execSQL("CREATE TABLE server_cr ( _id INTEGER PRIMARY KEY AUTOINCREMENT, priority_key INTEGER, user_id TEXT, user_server TEXT, is_activated INTEGER, ip_address TEXT, domain TEXT, mac_address TEXT, server_type INTEGER);");
                }
                else if(oldVersion == 6)
                {
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                    db.execSQL("CREATE TABLE server_cr ( _id INTEGER PRIMARY KEY AUTOINCREMENT, priority_key INTEGER, user_id TEXT, user_server TEXT, is_activated INTEGER, ip_address TEXT, domain TEXT, mac_address TEXT, server_type INTEGER);");
                }
                else if(oldVersion == 7)
                {
                    db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                    db.execSQL("CREATE TABLE server_cr ( _id INTEGER PRIMARY KEY AUTOINCREMENT, priority_key INTEGER, user_id TEXT, user_server TEXT, is_activated INTEGER, ip_address TEXT, domain TEXT, mac_address TEXT, server_type INTEGER);");
                }
                else if(oldVersion == 8)
                {
                    db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                    db.execSQL("CREATE TABLE server_cr ( _id INTEGER PRIMARY KEY AUTOINCREMENT, priority_key INTEGER, user_id TEXT, user_server TEXT, is_activated INTEGER, ip_address TEXT, domain TEXT, mac_address TEXT, server_type INTEGER);");
                }
                else if(oldVersion == 9)
                {
                    db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                    db.execSQL("CREATE TABLE server_cr ( _id INTEGER PRIMARY KEY AUTOINCREMENT, priority_key INTEGER, user_id TEXT, user_server TEXT, is_activated INTEGER, ip_address TEXT, domain TEXT, mac_address TEXT, server_type INTEGER);");
                }
                else if(oldVersion == 10)
                {
                    db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                    db.execSQL("CREATE TABLE server_cr ( _id INTEGER PRIMARY KEY AUTOINCREMENT, priority_key INTEGER, user_id TEXT, user_server TEXT, is_activated INTEGER, ip_address TEXT, domain TEXT, mac_address TEXT, server_type INTEGER);");
                }
                else if(oldVersion == 11)
                {
                    db.execSQL("CREATE TABLE server_cr ( _id INTEGER PRIMARY KEY AUTOINCREMENT, priority_key INTEGER, user_id TEXT, user_server TEXT, is_activated INTEGER, ip_address TEXT, domain TEXT, mac_address TEXT, server_type INTEGER);");
                }
                else if(oldVersion == 12)
                {
                    // Version 12 already has server_cr, so it gets only the user_server column
                    // before the shared add_type step.
                    db.execSQL("ALTER TABLE server_cr ADD COLUMN user_server TEXT");
                }
                else if(oldVersion != 13)
                {
                    // Stored versions outside 1 to 13 change nothing.
                    return;
                }
                // The 13 to 14 step for stored versions 1 to 13. DEFAULT 2 gives every existing
                // presence_members row the value 2 instead of NULL.
                db.execSQL("ALTER TABLE presence_members ADD COLUMN add_type INTEGER DEFAULT 2");
            }
            else if(newVersion == 15 || newVersion >= 16)
            {
                // Version 16 adds the call log columns on top of every change made for version 15.
                if(newVersion == 15 || oldVersion != 15)
                {
                    // Version 2 has its own complete list up to 14 plus the features columns, then
                    // joins the shared version 15 steps after the chain. Its features statements
                    // come before server_cr and add_type, unlike the other paths. Those statements
                    // touch separate tables or columns, so their relative order does not change
                    // the result.
                    if(oldVersion == 2)
                    {
                        db.execSQL("ALTER TABLE chatting_session_table ADD COLUMN chatting_session_last_action_time TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN name_unicode_first_consonant TEXT");
                        db.execSQL("ALTER TABLE login_account ADD COLUMN last_im_status INTEGER");
                        db.execSQL("CREATE TABLE organization ( _id INTEGER PRIMARY KEY AUTOINCREMENT, member_key INTEGER, group_name TEXT, user_id TEXT, first_name TEXT, im_status INTEGER, phone_status INTEGER, video_status INTEGER, today_user_message TEXT, registered INTEGER, blocked INTEGER, desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, cellular_phone TEXT, office_telephone TEXT, picture_index INTEGER, home_telephone TEXT, desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, email_address1 TEXT, home_address TEXT, office_name TEXT, office_fax TEXT, office_address TEXT, nickname TEXT, timezone_region TEXT, timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, position_name TEXT, position_priority INTEGER, favorites INTEGER, name_unicode_first_consonant TEXT, is_member INTEGER, is_ucsmember INTEGER, department_key INTEGER, parent_key INTEGER, office_department TEXT, department_order INTEGER, pbx_system_key INTEGER, tenant_prefix TEXT );");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN tenant_prefix TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN pbx_system_key INTEGER");
                        db.execSQL("ALTER TABLE login_user_presence ADD COLUMN tenant_prefix TEXT");
                        db.execSQL("ALTER TABLE login_user_presence ADD COLUMN pbx_system_key INTEGER");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN tenant_prefix TEXT");
                        db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                        db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                        db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                        db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                        db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                        db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                        db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                        db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                        db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN features INTEGER ");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN features INTEGER ");
                        db.execSQL("ALTER TABLE organization ADD COLUMN features INTEGER ");
                        db.execSQL("CREATE TABLE server_cr ( _id INTEGER PRIMARY KEY AUTOINCREMENT, priority_key INTEGER, user_id TEXT, user_server TEXT, is_activated INTEGER, ip_address TEXT, domain TEXT, mac_address TEXT, server_type INTEGER);");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN add_type INTEGER DEFAULT 2");
                    }
                    else if(oldVersion == 14)
                    {
                        // Version 14 already has add_type, so it needs only the features column on
                        // the three member tables.
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN features INTEGER ");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN features INTEGER ");
                        db.execSQL("ALTER TABLE organization ADD COLUMN features INTEGER ");
                    }
                    else
                    {
                        // Versions 1 and 3 to 12 are first brought to version 13. The add_type and
                        // features steps after this chain are shared with a stored version 13.
                        if(oldVersion == 1)
                        {
                            db.execSQL("ALTER TABLE shared_members ADD COLUMN department_key INTEGER");
                            db.execSQL("ALTER TABLE chatting_session_table ADD COLUMN chatting_session_last_action_time TEXT");
                            db.execSQL("ALTER TABLE presence_members ADD COLUMN name_unicode_first_consonant TEXT");
                            db.execSQL("ALTER TABLE login_account ADD COLUMN last_im_status INTEGER");
                            db.execSQL("CREATE TABLE organization ( _id INTEGER PRIMARY KEY AUTOINCREMENT, member_key INTEGER, group_name TEXT, user_id TEXT, first_name TEXT, im_status INTEGER, phone_status INTEGER, video_status INTEGER, today_user_message TEXT, registered INTEGER, blocked INTEGER, desktop_phone1 TEXT, desktop_phone2 TEXT, desktop_phone3 TEXT, cellular_phone TEXT, office_telephone TEXT, picture_index INTEGER, home_telephone TEXT, desktop_phone1_dgt TEXT, desktop_phone2_dgt TEXT, desktop_phone3_dgt TEXT, office_telephone_dgt TEXT, cellular_phone_dgt TEXT, home_telephone_dgt TEXT, email_address1 TEXT, home_address TEXT, office_name TEXT, office_fax TEXT, office_address TEXT, nickname TEXT, timezone_region TEXT, timezone_offset INTEGER, timezone_daylightsaving_use INTEGER, position_name TEXT, position_priority INTEGER, favorites INTEGER, name_unicode_first_consonant TEXT, is_member INTEGER, is_ucsmember INTEGER, department_key INTEGER, parent_key INTEGER, office_department TEXT, department_order INTEGER, pbx_system_key INTEGER, tenant_prefix TEXT );");
                            db.execSQL("ALTER TABLE presence_members ADD COLUMN tenant_prefix TEXT");
                            db.execSQL("ALTER TABLE presence_members ADD COLUMN pbx_system_key INTEGER");
                            db.execSQL("ALTER TABLE login_user_presence ADD COLUMN tenant_prefix TEXT");
                            db.execSQL("ALTER TABLE login_user_presence ADD COLUMN pbx_system_key INTEGER");
                            db.execSQL("ALTER TABLE shared_members ADD COLUMN tenant_prefix TEXT");
                            db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                            db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                            db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                            db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                            db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                            db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                            db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                            db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                            db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                            db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                            db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                            db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                            db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                            db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                            db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                            db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                            db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                            db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                            db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                            db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                            db.execSQL("CREATE TABLE server_cr ( _id INTEGER PRIMARY KEY AUTOINCREMENT, priority_key INTEGER, user_id TEXT, user_server TEXT, is_activated INTEGER, ip_address TEXT, domain TEXT, mac_address TEXT, server_type INTEGER);");
                        }
                        else if(oldVersion == 3)
                        {
                            db.execSQL("ALTER TABLE organization ADD COLUMN official_title TEXT");
                            db.execSQL("ALTER TABLE presence_members ADD COLUMN subscribed INTEGER");
                            db.execSQL("ALTER TABLE shared_members ADD COLUMN subscribed INTEGER");
                            db.execSQL("ALTER TABLE organization ADD COLUMN subscribed INTEGER");
                            db.execSQL("ALTER TABLE presence_members ADD COLUMN department_key INTEGER");
                            db.execSQL("ALTER TABLE presence_members ADD COLUMN official_title TEXT");
                            db.execSQL("ALTER TABLE shared_members ADD COLUMN official_title TEXT");
                            db.execSQL("ALTER TABLE presence_members ADD COLUMN picture_hash TEXT");
                            db.execSQL("ALTER TABLE shared_members ADD COLUMN picture_hash TEXT");
                            db.execSQL("ALTER TABLE organization ADD COLUMN picture_hash TEXT");
                            db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                            db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                            db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                            db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                            db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                            db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                            db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                            db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                            db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                            db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                            db.execSQL("CREATE TABLE server_cr ( _id INTEGER PRIMARY KEY AUTOINCREMENT, priority_key INTEGER, user_id TEXT, user_server TEXT, is_activated INTEGER, ip_address TEXT, domain TEXT, mac_address TEXT, server_type INTEGER);");
                        }
                        else if(oldVersion == 4)
                        {
                            db.execSQL("ALTER TABLE login_account ADD COLUMN server_domain TEXT");
                            db.execSQL("ALTER TABLE presence_members ADD COLUMN group_key INTEGER");
                            db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                            db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                            db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                            db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                            db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                            db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                            db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                            db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                            db.execSQL("CREATE TABLE server_cr ( _id INTEGER PRIMARY KEY AUTOINCREMENT, priority_key INTEGER, user_id TEXT, user_server TEXT, is_activated INTEGER, ip_address TEXT, domain TEXT, mac_address TEXT, server_type INTEGER);");
                        }
                        else if(oldVersion == 5)
                        {
                            db.execSQL("ALTER TABLE login_user_presence ADD COLUMN registered INTEGER DEFAULT 1");
                            db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                            db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                            db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                            db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                            db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                            db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                            db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                            db.execSQL("CREATE TABLE server_cr ( _id INTEGER PRIMARY KEY AUTOINCREMENT, priority_key INTEGER, user_id TEXT, user_server TEXT, is_activated INTEGER, ip_address TEXT, domain TEXT, mac_address TEXT, server_type INTEGER);");
                        }
                        else if(oldVersion == 6)
                        {
                            db.execSQL("ALTER TABLE shared_members ADD COLUMN type TEXT");
                            db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                            db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                            db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                            db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                            db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                            db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                            db.execSQL("CREATE TABLE server_cr ( _id INTEGER PRIMARY KEY AUTOINCREMENT, priority_key INTEGER, user_id TEXT, user_server TEXT, is_activated INTEGER, ip_address TEXT, domain TEXT, mac_address TEXT, server_type INTEGER);");
                        }
                        else if(oldVersion == 7)
                        {
                            db.execSQL("CREATE TABLE shared_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT);");
                            db.execSQL("ALTER TABLE shared_members ADD COLUMN search_from INTEGER");
                            db.execSQL("ALTER TABLE ldap_search_result ADD COLUMN search_from INTEGER");
                            db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                            db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                            db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                            db.execSQL("CREATE TABLE server_cr ( _id INTEGER PRIMARY KEY AUTOINCREMENT, priority_key INTEGER, user_id TEXT, user_server TEXT, is_activated INTEGER, ip_address TEXT, domain TEXT, mac_address TEXT, server_type INTEGER);");
                        }
                        else if(oldVersion == 8)
                        {
                            db.execSQL("ALTER TABLE shared_members ADD COLUMN spdnum TEXT");
                            db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                            db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                            db.execSQL("CREATE TABLE server_cr ( _id INTEGER PRIMARY KEY AUTOINCREMENT, priority_key INTEGER, user_id TEXT, user_server TEXT, is_activated INTEGER, ip_address TEXT, domain TEXT, mac_address TEXT, server_type INTEGER);");
                        }
                        else if(oldVersion == 9)
                        {
                            db.execSQL("CREATE TABLE contacts_common_datakinds_phone ( _id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, raw_contact_id TEXT, lookup TEXT, display_name TEXT, display_name_unicode_first_consonant TEXT, data1 TEXT, data1_dgt TEXT);");
                            db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                            db.execSQL("CREATE TABLE server_cr ( _id INTEGER PRIMARY KEY AUTOINCREMENT, priority_key INTEGER, user_id TEXT, user_server TEXT, is_activated INTEGER, ip_address TEXT, domain TEXT, mac_address TEXT, server_type INTEGER);");
                        }
                        else if(oldVersion == 10)
                        {
                            db.execSQL("ALTER TABLE chatting_action_table ADD COLUMN chatting_action_user_checked INTEGER");
                            db.execSQL("CREATE TABLE server_cr ( _id INTEGER PRIMARY KEY AUTOINCREMENT, priority_key INTEGER, user_id TEXT, user_server TEXT, is_activated INTEGER, ip_address TEXT, domain TEXT, mac_address TEXT, server_type INTEGER);");
                        }
                        else if(oldVersion == 11)
                        {
                            db.execSQL("CREATE TABLE server_cr ( _id INTEGER PRIMARY KEY AUTOINCREMENT, priority_key INTEGER, user_id TEXT, user_server TEXT, is_activated INTEGER, ip_address TEXT, domain TEXT, mac_address TEXT, server_type INTEGER);");
                        }
                        else if(oldVersion == 12)
                        {
                            db.execSQL("ALTER TABLE server_cr ADD COLUMN user_server TEXT");
                        }
                        else if(oldVersion != 13)
                        {
                            // This returns from the whole method, not just this block, so the
                            // version 16 logs columns below are skipped as well.
                            return;
                        }
                        // Reached from versions 1 and 3 to 13. add_type is the 13 to 14 step, and
                        // the three features columns are the 14 to 15 step.
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN add_type INTEGER DEFAULT 2");
                        db.execSQL("ALTER TABLE presence_members ADD COLUMN features INTEGER ");
                        db.execSQL("ALTER TABLE shared_members ADD COLUMN features INTEGER ");
                        db.execSQL("ALTER TABLE organization ADD COLUMN features INTEGER ");
                    }
                    // The last version 15 steps, run by every stored version from 1 to 14. They
                    // also run for a target of 16 or later, unless the stored version is already 15.
                    db.execSQL("ALTER TABLE chatting_session_table ADD COLUMN chatting_session_firstvisible_action_number INTEGER");
                    db.execSQL("ALTER TABLE chatting_session_table ADD COLUMN chatting_session_lowest_action_number INTEGER");
                }
                // Control reaches this block after the version 15 steps above, or directly when
                // the stored version is 15. A stored version the chain above does not know returns
                // before this point, so it gets neither the version 15 nor the version 16 columns.
                // Example: stored 15 and target 16 adds only these six logs columns.
                if(newVersion >= 16)
                {
                    // ALTER TABLE needs logs to exist already. This method never creates it, so
                    // every stored version that reaches here must already have it.
                    db.execSQL("ALTER TABLE logs ADD COLUMN used_colineport TEXT");
                    db.execSQL("ALTER TABLE logs ADD COLUMN ext_type INTEGER");
                    db.execSQL("ALTER TABLE logs ADD COLUMN int_type INTEGER");
                    db.execSQL("ALTER TABLE logs ADD COLUMN display_sec INTEGER");
                    db.execSQL("ALTER TABLE logs ADD COLUMN absence_reason INTEGER");
                    db.execSQL("ALTER TABLE logs ADD COLUMN read_confirm INTEGER");
                }
            }
        }
    }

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
                sb.append(i == 0 ? "chatting_action_userkey=" + String.valueOf(list.get(i)) : " OR chatting_action_userkey=" + String.valueOf(list.get(i)));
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
            Map<String, ArrayList<String>> splitedNames = CharsetUtil.getFullAndConsonants(targetName);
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
                sb.append(i == 0 ? "chatting_session_userkey=" + String.valueOf(list.get(i)) : " OR chatting_session_userkey=" + String.valueOf(list.get(i)));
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

	
	
	/**
	 * Fetches LDAP member entries filtered by search_from.
	 * 
	 * @return Cursor over the matching LDAP members, or null if the database
	 *         is not available
	 */
	public synchronized Cursor fetchLdapMembers(int aDepartmentKey) throws SQLException
	{
		SQLiteDatabase mDb = null;
		// An open that throws is logged and leaves mDb null. The finally block then turns that
		// into the null result, so callers get null both when the open fails and when the database
		// is closed.
		try{
			mDb = this.getWritableDatabase(databasePassword);
		}catch(SQLiteException sle){
			sle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchLDAPMembers : could not create or open the database");
		}finally{	
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchLDAPMembers : mDb is null");
				return null;
			}
			if(!mDb.isOpen()){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchLDAPMembers : mDb is not open");
				return null;
			}
		}
		// The department key is written straight into the selection as a number, with no bound
		// arguments. Rows come back sorted by first_name.
		Cursor mCursor = mDb.query(true, "ldap_search_result", new String[] {
				"*" }, searchFrom + "=" + aDepartmentKey, null, null, null,
				"first_name ASC", null);
		if (mCursor != null) {
			// An empty result is still a non-null cursor. moveToFirst returns false, so callers
			// must check the row count before reading and must close the cursor.
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	

	/**
	 * Inserts a new LoginAccount row from the given values.
	 * 
	 * @param cv
	 *            the column values of the account
	 * @return rowId or -1 if failed
	 */
	public synchronized long insertLoginAccount(ContentValues cv)
	{
		SQLiteDatabase mDb = null;
		try{
			// As in the other methods, a failed or closed open returns -1, the same value insert
			// itself reports on error.
			mDb = this.getWritableDatabase(databasePassword);
		}catch(SQLiteException sle){
			sle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@insertLoginAccount : could not create or open the database");
		}finally{	
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@insertLoginAccount : mDb is null");
				return (long)-1;
			}
			if(!mDb.isOpen()){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@insertLoginAccount : mDb is not open");
				return (long)-1;
			}
		}
		// Returns -1 both when the open fails and when the insert fails, so callers cannot tell
		// the two apart.
		return mDb.insert("login_account", null, cv);
	}
	
	/**
	 * Updates login_account rows matching the given where clause.
	 * 
	 * @return number of updated rows, or -1 if the database is not available
	 */
	public synchronized long updateLoginAccount(ContentValues updateValues,
			String whereClause, String[] whereArgs){
		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		}catch(SQLiteException sle){
			sle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@updateLoginAccount : could not create or open the database");
		}finally{	
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@updateLoginAccount : mDb is null");
				return (long)-1;
			}
			if(!mDb.isOpen()){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@updateLoginAccount : mDb is not open");
				return (long)-1;
			}
		}
		// The int row count is widened to long. -1 only means the database was unavailable, while
		// 0 means no row matched.
		return mDb.update("login_account", updateValues, whereClause, whereArgs);
	}

	/**
	 * Delete all LDAP search results.
	 * 
	 * @return true if deleted, false otherwise
	 */
	public synchronized boolean deleteAllLdapSearchResults()
	{
		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		}catch(SQLiteException sle){
			sle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@deleteAllLDAPSearchResults : could not create or open the database");
		}finally{	
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@deleteAllLDAPSearchResults : mDb is null");
				return false;
			}
			if(!mDb.isOpen()){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@deleteAllLDAPSearchResults : mDb is not open");
				return false;
			}
		}
		// The result is true only if at least one row was removed, so an already empty table also
		// gives false.
		return mDb.delete("ldap_search_result", null, null) > 0;
	}

	/**
	 * Delete all common datakinds phone entries.
	 * 
	 * @return true if deleted, false otherwise
	 */
	public synchronized boolean deleteAllContactsCommonDatakindsPhone()
	{
		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		}catch(SQLiteException sle){
			sle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@deleteAllContactsCommonDatakindsPhone : could not create or open the database");
		}finally{	
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@deleteAllContactsCommonDatakindsPhone : mDb is null");
				return false;
			}
			if(!mDb.isOpen()){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@deleteAllContactsCommonDatakindsPhone : mDb is not open");
				return false;
			}
		}
		// The result is false for an empty table as well as for an unavailable database.
		return mDb.delete("contacts_common_datakinds_phone", null, null) > 0;
	}

	/**
	 * Return a Cursor over the log with the given id.
	 * 
	 * @param aLogId
	 *            the id of the log
	 * @return Cursor over the log, or null if the database is not available
	 */
	public synchronized Cursor fetchLog(long aLogId) throws SQLException
	{
		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		}catch(SQLiteException sle){
			sle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchLog : could not create or open the database");
		}finally{	
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchLog : mDb is null");
				return null;
			}
			if(!mDb.isOpen()){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchLog : mDb is not open");
				return null;
			}
		}
		// The id is compared as a number literal. The cursor holds only the listed columns, so a
		// column missing here cannot be read by callers.
		Cursor mCursor = mDb.query(true, "logs", new String[] { "_id",
				"service_type", "icon_type",
				"dateinf", "timeinf", "numberinf",
				"peer_key", "used_colineno",
				"first_name", "datetime",
				"contents",
				"uid", "read",
				"downloaded", "duration",
				"end_time", "caller_type",
				"read_confirm", "used_colineport",
				"ext_type", "int_type", "display_sec",
				"absence_reason" }, "_id"
				+ "=" + aLogId, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Marks the log with the given id as read.
	 * 
	 * @param aLogId
	 *            the id of the log
	 * @return true if updated, false otherwise
	 */
	public synchronized boolean updateLogToRead(long aLogId)
			{
		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		}catch (SQLiteException sle) {
			sle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@updateLogToRead : could not create or open the database");
		}finally{	
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@updateLogToRead : mDb is null");
				return false;
			}
			if(!mDb.isOpen()){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@updateLogToRead : mDb is not open");
				return false;
			}
		}
		ContentValues updateValues = new ContentValues();
		boolean aSuccess = false;
		DebugLogger.LogUtil.debug("SqliteDbAdapter", "updateLogToRead:" + aLogId);

		// Enum ordinals are stored. Reordering ReadLogState or LogPriority changes what the
		// existing rows mean.
		updateValues.put("read",
				Types.ReadLogState.LOG_READ.ordinal());
		// Marking a log read also moves it to LOG_PRIORITY_2 in the orderby column.
		updateValues.put("orderby", LogDisplayEnums.LogPriority.LOG_PRIORITY_2.ordinal());

		// Any exception from the update is caught and reported as false. False also means that no
		// row had this id.
		try {
			aSuccess = mDb.update("logs", updateValues,
					"_id" + "=" + aLogId,
					null) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return aSuccess;
	}

	
	/**
	 * Delete All LoginAccounts.
	 * 
	 * @return true if deleted, false otherwise
	 */
	public synchronized boolean deleteAllLoginAccount()
	{
		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		}catch(SQLiteException sle){
			sle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@deleteAllLoginAccount : could not create or open the database");
		}finally{	
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@deleteAllLoginAccount : mDb is null");
				return false;
			}
			if(!mDb.isOpen()){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@deleteAllLoginAccount : mDb is not open");
				return false;
			}
		}
		return mDb.delete("login_account", null, null) > 0;
	}

	/**
	 * Update the account key of the login account with the given account id.
	 * 
	 * @param aAccountKey
	 *            the new account key
	 * @param aAccountId
	 *            the account id
	 * @return true If success update
	 */
	public synchronized boolean updateLoginAccountKey(int aAccountKey,
			String aAccountId)
			{
		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		}catch(SQLiteException sle){
			sle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@updateLoginAccountKey : could not create or open the database");
		}finally{	
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@updateLoginAccountKey : mDb is null");
				return false;
			}
			if(!mDb.isOpen()){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@updateLoginAccountKey : mDb is not open");
				return false;
			}
		}

		ContentValues updateValues = new ContentValues();
		boolean aSuccess = false;

		updateValues.put("account_key", aAccountKey);

		try {
			// The account id is bound as an argument. No matching account gives false, and the key
			// is left unchanged.
			aSuccess = mDb.update("login_account", updateValues, "account_id=?",
					new String[] { aAccountId }) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return aSuccess;

	}

	/**
	 * Get the latest log of the current user for the given service type.
	 * 
	 * @param aContext
	 *            context used to read the user key
	 * @param aLogType
	 *            the service type of the log
	 * @return cursor to the log, or null if the database is not available
	 */
	public synchronized Cursor fetchLastLogByType(Context aContext, int aLogType) throws SQLException
	{
		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		}catch(SQLiteException sle){
			sle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchLastLogByTye : could not create or open the database");
		}finally{	
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchLastLogByTye : mDb is null");
				return null;
			}
			if(!mDb.isOpen()){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchLastLogByTye : mDb is not open");
				return null;
			}
		}

		// The current user key is placed as a literal on the left of the comparison, and the
		// service type is bound as a string. LIMIT 1 rides in the orderBy argument because the
		// limit argument is null. For example, if this user and type have rows with _id 3, 7 and
		// 9, only row 9 is returned.
		Cursor mCursor = mDb
				.query(true,
						"logs",
						new String[] { "*" },
						CommonPrefs.getUserKey(aContext) + "="
								+ "user_key"
								+ " AND "
								+ "service_type"
								+ "=?",
								new String[] { String.valueOf(aLogType) }, null, null,
								"_id" + " DESC LIMIT 1",
								null);

		// If nothing matches, the cursor is empty but not null, and callers must check before
		// reading.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Inserts a new Organization row from the given values.
	 * 
	 * @param cv
	 *            the column values of the organization
	 * @return rowId or -1 if failed
	 */
	public synchronized long insertOrganization(ContentValues cv)
	{
		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		}catch(SQLiteException sle){
			sle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@insertOrganization : could not create or open the database");
		}finally{	
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@insertOrganization : mDb is null");
				return (long)-1;
			}
			if(!mDb.isOpen()){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@insertOrganization : mDb is not open");
				return (long)-1;
			}
		}
		// Returns the new row id, or -1 when the insert fails or the database is unavailable.
		return mDb.insert("organization", null, cv);
	}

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

	/**
	 * insert a shared member data
	 * 
	 * @param contentValues
	 *            raw data to insert
	 * 
	 * @return -1 if the insert failed otherwise the rowId
	 */
	public synchronized long insertSharedMember(ContentValues contentValues) {
		// Opening follows the same pattern everywhere. A SQLiteException is logged and leaves mDb
		// null. Any other Throwable ends the call at once with -1. Both cases end up returning -1
		// without throwing.
		SQLiteDatabase mDb = null;
		try {
			try {
				mDb = getWritableDatabase(databasePassword);
			} catch (SQLiteException localSQLiteException1) {
				localSQLiteException1.printStackTrace();
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@insertSharedMember : could not create or open the database");
			}
		} catch (Throwable localThrowable) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@insertSharedMember : mDb is null");
			return -1;
		}

		if (mDb == null) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@insertSharedMember : mDb is null");
			return -1;
		}

		if (!mDb.isOpen()) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@insertSharedMember : mDb is not open");
			return -1;
		}

		// Returns -1 when the insert fails, otherwise the new row id.
		return mDb.insert("shared_members", null, contentValues);
	}

	/**
	 * A state of -1 leaves that column unchanged. Returns true only if a row for memberKey already
	 * exists; no row is inserted here.
	 */
	public synchronized boolean updateLoginUserPresence(int memberKey, int phoneState, int videoState) {
		SQLiteDatabase mDb = null;
		try {
			try {
				mDb = getWritableDatabase(databasePassword);
			} catch (SQLiteException e) {
				e.printStackTrace();
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : could not create or open the database");
			}
		} catch (Throwable localThrowable) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : mDb is null");
			return false;
		}

		if (mDb == null) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : mDb is null");
			return false;
		}

		if (!mDb.isOpen()) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : mDb is not open");
			return false;
		}
		boolean update = false;

		ContentValues contentValues = new ContentValues();
		// Writing member_key back with its own value keeps the values non-empty. This lets the
		// update still run, and report whether the row exists, when both states are -1.
		contentValues.put("member_key", memberKey);
		if (phoneState != -1) {
			contentValues.put("phone_status", phoneState);
		}
		if (videoState != -1) {
			contentValues.put("video_status", videoState);
		}
		try {
			// memberKey is an int, so concatenating it needs no quoting.
			update = mDb.update("login_user_presence", contentValues, "member_key=" + memberKey, null) > 0;
		} catch (Exception localException) {
			localException.printStackTrace();
			return false;
		}
		return update;

	}

	public synchronized boolean deleteAllPresenceGroups() {
		SQLiteDatabase mDb = null;

		try {
			try {
				mDb = getWritableDatabase(databasePassword);
				mDb = getWritableDatabase(databasePassword);
			} catch (SQLiteException localSQLiteException1) {
				localSQLiteException1.printStackTrace();
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@deleteAllPresenceGroups : could not create or open the database");
			}
		} finally {
			// a failure is swallowed unless an open database is at hand
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@deleteAllPresenceGroups : mDb is null");
				return false;
			} else if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@deleteAllPresenceGroups : mDb is not open");
				return false;
			}
		}
		// Also returns false when the table was already empty, since zero rows were deleted.
		return mDb.delete("presence_group", null, null) > 0;
	}

	/**
	 * Return a Cursor over the list of all logs for user matching the service
	 * type and read confirm parameters
	 * 
	 * @param missed
	 *            the service type to fetch
	 * @param readConfirm
	 *            the read confirm value to fetch
	 * @return Cursor over the matching logs, or null if the database is not
	 *         available
	 */
	public synchronized Cursor fetchLogsByReadConfirmAndMissedCall(Context context, int missed, int readConfirm) throws SQLException {
		SQLiteDatabase mDb = null;

		try {
			try {
				mDb = getWritableDatabase(databasePassword);
				mDb = getWritableDatabase(databasePassword);
			} catch (SQLiteException localSQLiteException1) {
				localSQLiteException1.printStackTrace();
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@fetchLogsByReadConfirmAndMissedCall : could not create or open the database");
			}
		} finally {
			// a failure is swallowed unless an open database is at hand
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchLogsByReadConfirmAndMissedCall : mDb is null");
				return null;
			} else if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchLogsByReadConfirmAndMissedCall : mDb is not open");
				return null;
			}
		}
		// The caller owns the returned cursor and must close it. Only the logged-in user's rows
		// match, ordered newest first by _id.
		Cursor mCursor = mDb.query(true, "logs", new String[] { "_id",

		// log
				"service_type", "icon_type", "dateinf", "timeinf", "numberinf", "peer_key",
						"used_colineno", "first_name", "datetime", "contents", "uid", "read",
						"downloaded",

						// call log extra info
						"duration", "end_time", "caller_type", "read_confirm", "used_colineport", "ext_type",
						"int_type", DISPLAY_SEC,

						"absence_reason" },
				CommonPrefs.getUserKey(context) + "=user_key AND (service_type=" + missed + " AND read_confirm=" + readConfirm + ")",
				null, null, null, "_id DESC", null);

		// Positioned on the first row so the caller can read at once. On an empty result
		// moveToFirst fails, but the cursor is still returned, so check getCount.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * A group key of 0 ungroups the member. Any other key copies that group's current name into
	 * the member row. Returns false if the group does not exist, the member row does not exist, or
	 * the update throws.
	 */
	public synchronized boolean movePresenceMemToGroup(int presenceMemKey, int presenceGroupKey) {
		SQLiteDatabase mDb = null;
		try {
			try {
				mDb = getWritableDatabase(databasePassword);
			} catch (SQLiteException localSQLiteException) {
				localSQLiteException.printStackTrace();
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@movePresenceMemToGroup : could not create or open the database");
			}
		} catch (Throwable localThrowable) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@movePresenceMemToGroup : mDb is null");
			return false;
		}

		if (mDb == null) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@movePresenceMemToGroup : mDb is null");
			return false;
		}

		if (!mDb.isOpen()) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@movePresenceMemToGroup : mDb is not open");
			return false;
		}
		if (presenceGroupKey == 0) {

			ContentValues initialValues2 = new ContentValues();
			// Ungrouping clears both the name and the key. Otherwise a stale name would remain
			// beside key 0.
			initialValues2.put("group_name", (String) null);
			initialValues2.put("group_key", 0);

			boolean update = false;
			try {
				update = mDb.update("presence_members", initialValues2,
						"member_key=" + presenceMemKey, null) > 0;
			} catch (Exception localException) {
				localException.printStackTrace();
				return false;
			}
			return update;
		}
		// Look up the group name first, because presence_members stores the name next to the key.
		Cursor cursor = mDb.query(true, "presence_group", new String[] { "*" }, "group_key="
				+ presenceGroupKey, null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			int count = cursor.getCount();
			if (count > 0) {
				int index = cursor.getColumnIndex("group_name");
				if (index >= 0) {
					// Close before updating so the cursor is released on this path. Every other
					// path closes it too, except when the query itself returns null.
					String name = cursor.getString(index);
					cursor.close();

					ContentValues initialValues = new ContentValues();
					initialValues.put("group_name", name);
					initialValues.put("group_key", presenceGroupKey);
					boolean result = false;
					try {
						result = mDb.update("presence_members", initialValues, "member_key=" + presenceMemKey, null) > 0;
					} catch (Exception localException) {
						localException.printStackTrace();
						return false;
					}
					return result;
				}
				cursor.close();
				return false;
			}
			cursor.close();
			return false;
		}
		return false;
	}

	/**
	 * Like updateLoginUserPresence, but also handles im_status. Any state of -1 is left unchanged,
	 * and member_key keeps the values non-empty.
	 */
	public synchronized boolean updateLoginUserAllStatus(int memberKey, int imState, int phoneState, int videoState) {
		SQLiteDatabase mDb = null;
		try {
			try {
				mDb = getWritableDatabase(databasePassword);
			} catch (SQLiteException e) {
				e.printStackTrace();
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : could not create or open the database");
			}
		} catch (Throwable localThrowable) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : mDb is null");
			return false;
		}

		if (mDb == null) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : mDb is null");
			return false;
		}

		if (!mDb.isOpen()) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : mDb is not open");
			return false;
		}
		boolean update = false;

		ContentValues contentValues = new ContentValues();
		contentValues.put("member_key", memberKey);

		if (imState != -1) {
			contentValues.put("im_status", imState);
		}

		if (phoneState != -1) {
			contentValues.put("phone_status", phoneState);
		}

		if (videoState != -1) {
			contentValues.put("video_status", videoState);
		}

		try {
			update = mDb.update("login_user_presence", contentValues, "member_key=" + memberKey, null) > 0;
		} catch (Exception localException) {
			localException.printStackTrace();
			return false;
		}
		return update;

	}

	public synchronized boolean deleteAllPresenceMembers() {

		SQLiteDatabase mDb = null;

		try {
			try {
				mDb = getWritableDatabase(databasePassword);
				mDb = getWritableDatabase(databasePassword);
			} catch (SQLiteException localSQLiteException1) {
				localSQLiteException1.printStackTrace();
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@deleteAllPresenceMembers : could not create or open the database");
			}
		} finally {
			// a failure is swallowed unless an open database is at hand
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@deleteAllPresenceMembers : mDb is null");
				return false;
			} else if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@deleteAllPresenceMembers : mDb is not open");
				return false;
			}
		}
		// Returns false when nothing was deleted, including when the table was already empty.
		return mDb.delete("presence_members", null, null) > 0;
	}

	/**
	 * Return a Cursor over the list of logs matching either service type
	 * 
	 * @param serviceTypeA
	 *            the first service type to fetch
	 * @param serviceTypeB
	 *            the second service type to fetch
	 * @return Cursor over the matching logs, or null if the database is not
	 *         available
	 */
	public synchronized Cursor fetchLogsByType(Context context, int serviceTypeA, int serviceTypeB) throws SQLException {

		SQLiteDatabase mDb = null;
		try {
			try {
				mDb = getWritableDatabase(databasePassword);
				mDb = getWritableDatabase(databasePassword);
			} catch (SQLiteException localSQLiteException1) {
				localSQLiteException1.printStackTrace();
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchLogsByType : could not create or open the database");
			}
		} finally {
			// a failure is swallowed unless an open database is at hand
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchLogsByType : mDb is null");
				return null;
			} else if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@fetchLogsByType : mDb is not open");
				return null;
			}
		}
		// The rows must belong to the current user and have either service type. Passing the same
		// type twice matches just that one type.
		Cursor mCursor = mDb.query(true, "logs", new String[] { "_id",

		// log
				"service_type", "icon_type", "dateinf", "timeinf", "numberinf", "peer_key",
						"used_colineno", "first_name", "datetime", "contents", "uid", "read",
						"downloaded",

						// call log extra info
						"duration", "end_time", "caller_type", "read_confirm", "used_colineport", "ext_type",
						"int_type", DISPLAY_SEC,

						"absence_reason" },
				CommonPrefs.getUserKey(context) + "=user_key AND (service_type=" + serviceTypeA + " OR service_type=" + serviceTypeB + ")",
				null, null, null, "_id DESC", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Return a Cursor over the admin message logs of the user with the given
	 * date and time, newest first
	 * 
	 * @return Cursor over the matching logs, or null if the database is not
	 *         available
	 */
	public synchronized Cursor queryAdminMessageLogsByDateAndTime(Context context, String dateInf, String timeInf) throws SQLException {

		SQLiteDatabase mDb = null;
		try {
			try {
				mDb = getWritableDatabase(databasePassword);
			} catch (SQLiteException localSQLiteException1) {
				localSQLiteException1.printStackTrace();
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@queryAdminMessageLogsByDateAndTime : could not create or open the database");
			}
		} catch (Throwable localThrowable) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@queryAdminMessageLogsByDateAndTime : mDb is null");
			return null;
		}

		if (mDb == null) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@queryAdminMessageLogsByDateAndTime : mDb is null");
			return null;
		}

		if (!mDb.isOpen()) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@queryAdminMessageLogsByDateAndTime : mDb is not open");
			return null;
		}

		// Unlike the other log queries, this column list has no end_time or caller_type. Callers
		// get -1 from getColumnIndex for those columns.
		Cursor mCursor = mDb.query(true, "logs", new String[] { "_id",

		// log
				"service_type", "icon_type", "dateinf", "timeinf", "numberinf", "peer_key",
						"used_colineno", "first_name", "datetime", "contents", "uid", "read",
						"downloaded",

						// call log extra info
						"duration", "read_confirm", "used_colineport", "ext_type", "int_type", DISPLAY_SEC,

						"absence_reason" },
				CommonPrefs.getUserKey(context) + "=user_key AND (service_type='" + LogDisplayEnums.LogType.LOG_ADMIN_MSG.ordinal()
						+ "' and dateinf=? and timeinf=?)", new String[] { dateInf, timeInf }, null, null,
				"_id DESC", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Overwrites every detail column of the row for memAccount. A null string argument stores
	 * NULL. Returns false if no such row exists.
	 */
	public synchronized boolean updateLoginUserDetails(int memAccount, String userGroup, int userGroupID, String userID, String firstName,
			String phone, String position) {
		SQLiteDatabase mDb = null;
		try {
			try {
				mDb = getWritableDatabase(databasePassword);
			} catch (SQLiteException localSQLiteException) {
				localSQLiteException.printStackTrace();
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : could not create or open the database");
			}
		} catch (Throwable localThrowable) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : mDb is null");
			return false;
		}

		if (mDb == null) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : mDb is null");
			return false;
		}

		if (!mDb.isOpen()) {
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateLoginUserPresence : mDb is not open");
			return false;
		}
		boolean update = false;

		ContentValues contentValues = new ContentValues();

		contentValues.put("member_key", memAccount);
		contentValues.put("group_name", userGroup);
		contentValues.put("group_key", userGroupID);
		contentValues.put("user_id", userID);
		contentValues.put("first_name", firstName);
		contentValues.put("desktop_phone1", phone);
		contentValues.put("position_name", position);
		try {
			// Only an existing row is updated; nothing is inserted when the member is missing.
			update = mDb.update("login_user_presence", contentValues, "member_key=" + memAccount, null) > 0;
		} catch (Exception localException) {
			localException.printStackTrace();
			return false;
		}
		return update;
	}

}
