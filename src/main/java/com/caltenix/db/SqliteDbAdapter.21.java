package com.caltenix.db;

import com.caltenix.debug.DebugLogger;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * SQLCipher open helper for the app database. The constants hold name strings, and several match
 * column names used in onUpgrade. The SQL there spells every name out literally, so changing a
 * constant renames nothing in the schema.
 */
public class SqliteDbAdapter extends SQLiteOpenHelper
{
    public static final String LDAP_SEARCH_RESULT_B = "ldap_search_result_b";
    public static final String CHATTING_ACTION_KEY = "chatting_action_key";
    /**
     * Same text as the timezone_region column of organization.
     */
    public static final String TIMEZONE_REGION2 = "timezone_region";
    /**
     * "_id" is the INTEGER PRIMARY KEY AUTOINCREMENT column of every table created in onUpgrade.
     */
    public static final String ID_COLUMN6 = "_id";
    /**
     * Same text as the registered column of organization and login_user_presence. The latter gets
     * it with DEFAULT 1.
     */
    public static final String REGISTERED2 = "registered";
    /**
     * Same text as the office_department column of organization.
     */
    public static final String OFFICE_DEPARTMENT2 = "office_department";
    public static final String CHATTING_ACTION_CREATOR_NAME = "chatting_action_creator_name";
    /**
     * Same text as the tenant_prefix column that onUpgrade adds to presence_members,
     * login_user_presence and shared_members and includes in organization.
     */
    public static final String tenantPrefixColumn = "tenant_prefix";
    /**
     * Same text as the user_id column of organization and server_cr.
     */
    public static final String USER_ID2 = "user_id";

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
            else if(newVersion == 15 || newVersion == 16)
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
                    // also run for a target of 16, unless the stored version is already 15.
                    db.execSQL("ALTER TABLE chatting_session_table ADD COLUMN chatting_session_firstvisible_action_number INTEGER");
                    db.execSQL("ALTER TABLE chatting_session_table ADD COLUMN chatting_session_lowest_action_number INTEGER");
                }
                // Control reaches this block after the version 15 steps above, or directly when
                // the stored version is 15. A stored version the chain above does not know returns
                // before this point, so it gets neither the version 15 nor the version 16 columns.
                // Example: stored 15 and target 16 adds only these six logs columns.
                if(newVersion == 16)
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
}
