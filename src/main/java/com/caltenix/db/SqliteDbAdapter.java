package com.caltenix.db;

import android.content.Context;
import android.database.Cursor;

import com.caltenix.debug.DebugLogger;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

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

}
