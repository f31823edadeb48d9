package com.caltenix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import account.CommonPrefs;

import com.caltenix.util.CharsetUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import presence.LogDisplayEnums.LogType;
import presence.Types.ReadLogState;

/** The ucs database as the app uses it: opened through SqliteDbAdapter after the app has started. */
@RunWith(RobolectricTestRunner.class)
public class SqliteDbAdapterTest {

    static final int ME = 7001;
    private Application app;
    private SqliteDbAdapter db;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        CommonPrefs.setUserKey(app, ME);
        db = SqliteDbAdapter.getInstance(app);
    }

    @After
    public void stop() {
        SqliteDbAdapter.release();
    }

    static List<String> column(Cursor c, String name) {
        List<String> values = new ArrayList<>();
        for (boolean row = c.moveToFirst(); row; row = c.moveToNext()) {
            values.add(c.getString(c.getColumnIndexOrThrow(name)));
        }
        c.close();
        return values;
    }

    static long log(SqliteDbAdapter db, LogType type, String number, String name, String datetime, int read) {
        return db.createLogs(type.ordinal(), 0, "2026-12-16", "10:00", number, 0, "", name, datetime,
                "text " + name, 0, read, 0, "0", "", 0, 2, CommonPrefs.getUserKey(RuntimeEnvironment.getApplication()),
                0, "", 0, 0, 0, 0);
    }

    @Test
    public void newInstallCreatesTheFourteenTablesAtVersion17() {
        net.sqlcipher.database.SQLiteDatabase sql = db.getWritableDatabase((String) null);
        List<String> tables = column(sql.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
                + " AND name NOT IN ('android_metadata','sqlite_sequence') ORDER BY name", null), "name");
        assertEquals(List.of("chatting_action_table", "chatting_session_table", "contacts_common_datakinds_phone",
                "ldap_search_result", "login_account", "login_user_presence", "logs", "new_msg_count",
                "organization", "presence_group", "presence_members", "server_cr", "shared_group",
                "shared_members"), tables);
        assertEquals(17, sql.getVersion());
    }

    private static Map<String, Set<String>> schema(SqliteDbAdapter db) {
        net.sqlcipher.database.SQLiteDatabase sql = db.getWritableDatabase((String) null);
        Map<String, Set<String>> tables = new TreeMap<>();
        for (String table : column(sql.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null), "name")) {
            tables.put(table, new TreeSet<>(column(sql.rawQuery("PRAGMA table_info(" + table + ")", null), "name")));
        }
        return tables;
    }

    @Test
    public void olderDatabasesAreUpgradedToTheNewSchemaWhenTheAppOpensThem() {
        Map<String, Set<String>> newInstall = schema(db);
        log(db, LogType.LOG_SMSRECEIVE, "1002", "Kept", "20261201090000", 0);
        // The columns (or whole tables) each version added, newest first: 16 the call log columns,
        // 15 the chat session columns and the features of the member tables, ... 2 the shared
        // members' department.
        String[][] added = {
                { "logs.used_colineport", "logs.ext_type", "logs.int_type", "logs.display_sec", "logs.absence_reason",
                        "logs.read_confirm" },
                { "chatting_session_table.chatting_session_firstvisible_action_number",
                        "chatting_session_table.chatting_session_lowest_action_number", "presence_members.features",
                        "shared_members.features", "organization.features" },
                { "presence_members.add_type" }, { "server_cr.user_server" }, { "server_cr" },
                { "chatting_action_table.chatting_action_user_checked" }, { "contacts_common_datakinds_phone" },
                { "shared_members.spdnum" }, { "shared_group", "shared_members.search_from", "ldap_search_result.search_from" },
                { "shared_members.type" }, { "login_user_presence.registered" },
                { "login_account.server_domain", "presence_members.group_key" },
                { "organization.official_title", "organization.subscribed", "organization.picture_hash",
                        "presence_members.subscribed", "presence_members.department_key", "presence_members.official_title",
                        "presence_members.picture_hash", "shared_members.subscribed", "shared_members.official_title",
                        "shared_members.picture_hash" },
                { "chatting_session_table.chatting_session_last_action_time", "presence_members.name_unicode_first_consonant",
                        "login_account.last_im_status", "organization", "presence_members.tenant_prefix",
                        "presence_members.pbx_system_key", "login_user_presence.tenant_prefix",
                        "login_user_presence.pbx_system_key", "shared_members.tenant_prefix" },
                { "shared_members.department_key" } };
        for (int version = 16; version >= 1; version--) {
            SqliteDbAdapter.release();
            android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openDatabase(
                    app.getDatabasePath("ucs").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READWRITE);
            for (int newer = 0; newer < 16 - version; newer++) {
                for (String column : added[newer]) {
                    String[] tableAndColumn = column.split("\\.");
                    old.execSQL(tableAndColumn.length == 1 ? "DROP TABLE " + column
                            : "ALTER TABLE " + tableAndColumn[0] + " DROP COLUMN " + tableAndColumn[1]);
                }
            }
            old.setVersion(version);
            old.close();

            db = SqliteDbAdapter.getInstance(app);
            assertEquals("from version " + version, 17, db.getWritableDatabase((String) null).getVersion());
            assertEquals("from version " + version, newInstall, schema(db));
        }
        assertTrue(log(db, LogType.LOG_SMSSEND, "1002", "New", "20261216100000", 0) > 0);
        assertEquals(List.of("New", "Kept"), column(db.fetchSmsLogs(app), "first_name"));
    }

    @Test
    public void accountSavedAndReadBackForLogin() {
        // IntroActivity's save: the old primary is cleared, then the account is written as primary.
        ContentValues first = new ContentValues();
        first.put("server_ip", "10.0.0.9");
        first.put("account_id", "old");
        first.put("set_primary", 1);
        assertTrue(db.insertLoginAccount(first) > 0);
        db.clearPrimaryAccount();
        ContentValues account = new ContentValues();
        account.put("server_ip", "127.0.0.1");
        account.put("account_id", "1001");
        account.put("account_pwd", "secret");
        account.put("set_primary", 1);
        account.put("account_key", 0);
        account.put("server_domain", "127.0.0.1");
        long row = db.insertLoginAccount(account);
        assertTrue(row > 0);

        assertTrue(db.updateLoginAccountKey(4711, "1001"));
        assertTrue(db.updateLoginAccountLastImStatus("127.0.0.1", "1001", 3));
        Cursor c = db.fetchLoginAccountByServer("1001", "127.0.0.1");
        assertEquals(1, c.getCount());
        assertEquals("secret", c.getString(c.getColumnIndexOrThrow("account_pwd")));
        assertEquals(4711, c.getInt(c.getColumnIndexOrThrow("account_key")));
        assertEquals(3, c.getInt(c.getColumnIndexOrThrow("last_im_status")));
        c.close();
        assertEquals(List.of("0", "1"), column(db.fetchAllLoginAccount(), "set_primary"));
        assertEquals(0, db.fetchLoginAccountByServer("1001", "10.0.0.9").getCount());

        assertFalse(db.deleteLoginAccounts(new ArrayList<>())); // no ids: no account goes
        assertEquals(2, db.fetchAllLoginAccount().getCount());
        assertTrue(db.deleteLoginAccount(row));
        assertEquals(0, db.fetchLoginAccount(row).getCount());
    }

    /** A member as PresenceSyncThread writes it: inserted once, then updated by member key. */
    static void member(SqliteDbAdapter db, int key, String name, String phone, int imStatus, int group) {
        ContentValues values = new ContentValues();
        values.put("member_key", key);
        values.put("user_id", "u" + key);
        values.put("first_name", name);
        values.put("name_unicode_first_consonant", CharsetUtil.getFirstConsonants(name));
        values.put("desktop_phone1", phone);
        values.put("desktop_phone1_dgt", CharsetUtil.filterDigits(phone));
        values.put("group_key", group);
        Cursor existing = db.queryPresenceMember(key, false);
        assertEquals(0, existing.getCount());
        existing.close();
        assertTrue(db.insertPresenceMember(values) > 0);
        ContentValues status = new ContentValues();
        status.put("im_status", imStatus);
        assertEquals(1, db.updatePresenceMember(status, key));
    }

    @Test
    public void presenceGroupsAndMembersInsertedRenamedMovedAndDeleted() {
        assertTrue(db.createPresenceGroup(10, "Sales") > 0);
        assertTrue(db.createPresenceGroup(20, "Dev") > 0);
        assertTrue(db.createPresenceGroup(0, "Etc") > 0);
        assertEquals(List.of("Etc", "Dev", "Sales"), column(db.fetchAllPresenceGroups(), "group_name"));

        member(db, 1, "홍길동", "010-1234-5678", 1, 10);
        member(db, 2, "Alice", "2001", 0, 10);
        member(db, 3, "Bob", "2002", 1, 20);
        assertEquals(List.of("Alice", "홍길동"), column(db.fetchPresenceMembersByGroup(10, "*", true, false, false), "first_name"));
        assertEquals(List.of("홍길동"), column(db.fetchPresenceMembersByGroup(10, "*", false, false, false), "first_name"));
        assertEquals(List.of("u2"), column(db.fetchPresenceMembersByNameAndNumber("2001", false), "user_id"));

        // PresenceFragment's rename: the group and its members' group_name
        assertTrue(db.updatePresenceGroupByGroupKey(10, "Sales Team"));
        assertTrue(db.updatePresenceMemberGroupByGroupKey(10, "Sales Team"));
        assertEquals(List.of("Etc", "Dev", "Sales Team"), column(db.fetchAllPresenceGroups(), "group_name"));

        assertEquals(0, db.updatePresenceMemberAddType(2, -1)); // add type not given: nothing changes
        assertTrue(db.movePresenceMemToGroup(2, 20));
        assertEquals(List.of("Alice", "Bob"), column(db.fetchPresenceMembersByGroup(20, "*", true, false, false), "first_name"));
        assertEquals(List.of("Dev"), column(db.fetchPresenceMembersByNameAndNumber("Alice", false), "group_name"));

        assertTrue(db.deletePresenceMember(3));
        assertTrue(db.deletePresenceGroupByGroupKey(20));
        assertEquals(List.of("Etc", "Sales Team"), column(db.fetchAllPresenceGroups(), "group_name"));
        assertEquals(List.of("Alice"), column(db.fetchPresenceMembersByGroup(20, "*", true, false, false), "first_name"));

        // a rename by group key changes that group, not the member whose row id equals the key
        assertTrue(db.createPresenceGroup(2, "Guests") > 0);
        assertTrue(db.updatePresenceGroupName(2, "Visitors"));
        assertEquals(List.of("Etc", "Sales Team", "Visitors"), column(db.fetchAllPresenceGroups(), "group_name"));
        assertEquals(List.of("Dev"), column(db.fetchPresenceMembersByNameAndNumber("Alice", false), "group_name"));
    }

    @Test
    public void memberSearchMatchesNamesInitialConsonantsAndNumbers() {
        member(db, 1, "홍길동", "010-1234-5678", 1, 10);
        member(db, 2, "홍두깨", "2001", 1, 10);
        member(db, 3, "Alice Kim", "2002", 1, 10);
        // initial consonants only, syllables with consonants, a part of a number
        assertEquals(List.of("홍길동"), column(db.fetchPresenceMembersByGroup(10, "ㅎㄱㄷ", true, false, false), "first_name"));
        assertEquals(List.of("홍길동"), column(db.fetchPresenceMembersByGroup(10, "홍ㄱ", true, false, false), "first_name"));
        assertEquals(List.of("홍길동"), column(db.fetchPresenceMembersByGroup(10, "5678", true, false, false), "first_name"));
        // the chat invite search leaves out the user himself (member key 2)
        assertEquals(List.of("홍길동"), column(db.fetchPresenceMemberForIMSearch(2, "ㅎ", false), "first_name"));
        // a number finds its member; "*" finds every member, with or without the real-member filter
        assertEquals(List.of("홍두깨"), column(db.fetchPresenceMembersByNumber("2001", true), "first_name"));
        assertEquals(3, column(db.fetchPresenceMembersByNumber("*", false), "first_name").size());
        assertEquals(3, column(db.fetchPresenceMembersByNumber("*", true), "first_name").size());
    }

    @Test
    public void logRowsWrittenAndReadByType() {
        long sms = log(db, LogType.LOG_SMSRECEIVE, "1002", "Sms", "20261216100000", ReadLogState.LOG_UNREAD.ordinal());
        log(db, LogType.LOG_NOTE_RCV, "1003", "Note", "20261216100100", ReadLogState.LOG_UNREAD.ordinal());
        log(db, LogType.LOG_MISSED_CALL, "1004", "Missed1", "20261216100200", ReadLogState.LOG_UNREAD.ordinal());
        log(db, LogType.LOG_MISSED_CALL, "1004", "Missed2", "20261216100300", ReadLogState.LOG_UNREAD.ordinal());
        log(db, LogType.LOG_OG, "1005", "Out", "20261216100400", ReadLogState.LOG_READ.ordinal());
        log(db, LogType.LOG_ADMIN_MSG, "", "Admin", "20261216100500", ReadLogState.LOG_UNREAD.ordinal());
        log(db, LogType.LOG_VVM, "1006", "Voice", "20261216100600", ReadLogState.LOG_UNREAD.ordinal());
        CommonPrefs.setUserKey(app, ME + 1);
        log(db, LogType.LOG_SMSRECEIVE, "1009", "OtherUser", "20261216100700", ReadLogState.LOG_UNREAD.ordinal());
        CommonPrefs.setUserKey(app, ME);

        Cursor c = db.fetchSmsLogs(app);
        assertEquals(1, c.getCount());
        assertEquals("text Sms", c.getString(c.getColumnIndexOrThrow("contents")));
        assertEquals("1002", c.getString(c.getColumnIndexOrThrow("numberinf")));
        c.close();
        assertEquals(List.of("Note"), column(db.fetchNoteLogs(app), "first_name"));
        assertEquals(List.of("Out", "Missed2", "Missed1"), column(db.fetchCallLogs(app), "first_name"));
        assertEquals(List.of("Admin"), column(db.fetchAdminLogs(app), "first_name"));
        assertEquals(List.of("Voice"), column(db.fetchVvmLogs(app), "first_name"));

        assertEquals(2, db.countUnreadLogs(app, LogType.LOG_MISSED_CALL.ordinal()));
        assertEquals(1, db.countNewLogsOf(app, LogType.LOG_SMSSEND.ordinal(), LogType.LOG_SMSRECEIVE.ordinal()));
        assertTrue(db.updateMessedCallToConfirm(app));
        assertEquals(0, db.countUnreadLogs(app, LogType.LOG_MISSED_CALL.ordinal()));
        assertTrue(db.updateLogToRead(sms));
        assertEquals(0, db.countNewLogsOf(app, LogType.LOG_SMSSEND.ordinal(), LogType.LOG_SMSRECEIVE.ordinal()));

        assertTrue(db.deleteLog(sms));
        assertEquals(0, db.fetchSmsLogs(app).getCount());
    }

    @Test
    public void chatSessionAndItsActions() {
        assertTrue(db.createChatSession(900L, ME, 1, "1002", 2, "20261216100000", ME, 2, 0, true, 0,
                "20261216100100", 1, 1) > 0);
        assertTrue(db.createNewChatAction(ME, 1, 900L, 1, 3, 1, "20261216100000", 1002, "Bob", ME, "Me",
                "hello", "uid-1", 0) > 0);
        assertTrue(db.createNewChatAction(ME, 2, 900L, 1, 3, 2, "20261216100100", ME, "Me", 1002, "Bob",
                "hi Bob", "uid-2", 0) > 0);

        assertEquals(List.of("900"), column(db.queryChatSessions(ME), "chatting_session_key"));
        assertEquals(List.of("1002"), column(db.queryChatSessionBySessionKey(ME, 900L), "chatting_session_members_info"));
        assertEquals(List.of("hello", "hi Bob"), column(db.queryChatAction(ME, 900L), "chatting_action_talk_text"));
        assertEquals(2, db.queryUncheckedChatActions(ME).getCount());
        assertTrue(db.updateChatActionChecked(900L, ME));
        assertEquals(0, db.queryUncheckedChatActions(ME).getCount());

        assertTrue(db.deleteChatAction(ME, 900L));
        assertTrue(db.deleteChatSession(ME, 900L));
        assertEquals(0, db.queryChatSessions(ME).getCount());
        assertEquals(0, db.queryChatAction(ME, 900L).getCount());
        assertFalse(db.deleteChatSession(ME, 900L));
    }
}
