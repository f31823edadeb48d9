package com.caltenix.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import account.CommonPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import presence.LogDisplayEnums.LogType;
import presence.Types.ReadLogState;

/** The unread counts of the logs tab, kept in new_msg_count by NewMessageCountHelper. */
@RunWith(RobolectricTestRunner.class)
public class NewMessageCountHelperTest {

    @After
    public void stop() {
        SqliteDbAdapter.release();
    }

    private static int stored(SqliteDbAdapter db, String column) {
        Cursor c = db.queryNewMessageCount();
        int value = c.getInt(c.getColumnIndexOrThrow(column));
        c.close();
        return value;
    }

    @Test
    public void unreadCountsRaisedAndCleared() {
        Application app = RuntimeEnvironment.getApplication();
        CommonPrefs.setUserKey(app, SqliteDbAdapterTest.ME);
        SqliteDbAdapter db = SqliteDbAdapter.getInstance(app);
        NewMessageCountHelper counts = NewMessageCountHelper.getInstance();
        counts.initialize();
        counts.initializeNewMsgCountDB(db);
        assertEquals(1, db.queryNewMessageCount().getCount());

        counts.increaseNewSMSCount(db);
        counts.increaseNewSMSCount(db);
        counts.decreaseSMSCount(db);
        counts.increaseNewNoteCount(db);
        counts.increaseNewAdminMsgCount(db);
        counts.increaseMissedCallCount(db);
        counts.increaseNewVVMCount(db);
        assertEquals(1, stored(db, "vvm"));
        assertEquals(1, stored(db, "sms"));
        assertEquals(1, stored(db, "note"));
        assertEquals(1, stored(db, "admin_msg"));
        assertEquals(1, stored(db, "missed_call"));
        assertEquals(4, counts.getAllNewMsgCount());

        // The logs screen's menu item clears its own count only.
        counts.clearNewMsgCount(db, app, app.getString(2131166107)); // sms
        counts.clearNewMsgCount(db, app, app.getString(2131165817)); // missed call
        assertEquals(0, stored(db, "sms"));
        assertEquals(0, stored(db, "missed_call"));
        assertEquals(1, stored(db, "note"));

        // After a restart the counts are read back from the table ...
        counts.initialize();
        counts.initializeNewMsgCountDB(db);
        assertEquals(1, counts.getNewNoteCount());
        assertEquals(1, db.queryNewMessageCount().getCount());

        // ... and refreshed from the unread rows of the logs; the voice mail count is the PBX's.
        SqliteDbAdapterTest.log(db, LogType.LOG_SMSRECEIVE, "1002", "a", "20261216100000", ReadLogState.LOG_UNREAD.ordinal());
        SqliteDbAdapterTest.log(db, LogType.LOG_SMSSEND, "1002", "b", "20261216100100", ReadLogState.LOG_UNREAD.ordinal());
        SqliteDbAdapterTest.log(db, LogType.LOG_SMSRECEIVE, "1002", "c", "20261216100200", ReadLogState.LOG_READ.ordinal());
        SqliteDbAdapterTest.log(db, LogType.LOG_MISSED_CALL, "1004", "d", "20261216100300", ReadLogState.LOG_UNREAD.ordinal());
        counts.refreshNewMsgCount(app, db);
        counts.refreshMissedCallCount(app, db);
        assertEquals(2, stored(db, "sms"));
        assertEquals(0, stored(db, "note"));
        assertEquals(0, stored(db, "admin_msg"));
        assertEquals(1, stored(db, "missed_call"));
        assertEquals(1, stored(db, "vvm"));
        assertEquals(3, counts.getAllNewMsgCount());
    }
}
