package com.caltenix.activity;

import static com.caltenix.AppHarness.click;
import static com.caltenix.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.db.NewMessageCountHelper;
import com.caltenix.uc.pbx.UcPbxManager;
import com.nispok.snackbar.SnackbarManager;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Carol leaves a note while Alice (1001) is logged in: it is logged, counted as
 * new and notified. Carol goes offline; the note list, opened from that alarm, shows the note, its
 * detail screen (which reads it and so clears the count) answers her with LeaveNoteActivity: the
 * note goes to the server, the screen shows its result, and the note waits in her box until she
 * logs in; the list's delete screen removes a note.
 */
@RunWith(RobolectricTestRunner.class)
public class LogsNoteTest {

    @Test
    public void receivedNoteIsCountedAnsweredToTheOfflineSenderAndDeleted() throws Exception {
        try (AppHarness app = new AppHarness()) {
            ChatSupport.login(app, 1);
            // the admin message's alarms, at login and at the count check 2 s later, come first:
            // the note's alarm replaces them
            LogsSupport.waitUntil(app, "admin message counted and checked", () -> NewMessageCountHelper.getInstance().getNewAdminMsgCount() == 1
                    && !UcPbxManager.commonHandler.hasMessages(UcPbxManager.COMMON_MESSAGE_CHECK_STD_UC_MSG_COUNT));
            try (ChatSupport.Peer carol = new ChatSupport.Peer(app, "1003", "abcd", true)) {
                carol.send(new ChatSupport.Msg(6, 6).put(1794, 1001, 4).put(3342, "Call me back"));
                assertEquals(0, carol.read(6, 7).number(1025));
                carol.send(new ChatSupport.Msg(3, 6).put(774, 0, 1).put(805, 0, 1)); // offline
                carol.read(3, 7);
            }
            LogsSupport.waitUntil(app, "note counted", () -> NewMessageCountHelper.getInstance().getNewNoteCount() == 1);

            LogsListActivity notes = LogsSupport.openList(app, R.string.note);
            assertEquals(1, notes.getListView().getAdapter().getCount());
            assertTrue(LogsSupport.rowsText(notes), LogsSupport.rowsText(notes).contains("Carol"));

            LogsSupport.tapRow(notes.getListView(), 0);
            DetailLogActivity detail = app.waitFor(DetailLogActivity.class, 5_000);
            assertNotNull("detail: " + app.screenNames(), detail);
            click(detail, R.id.logButton1); // answer
            LeaveNoteActivity answer = app.waitFor(LeaveNoteActivity.class, 5_000);
            assertNotNull("LeaveNoteActivity: " + app.screenNames(), answer);
            type(answer, R.id.edittext_leave_note, "Back at three");
            click(answer, R.id.button_send_leave_note);
            LogsSupport.waitUntil(app, "note result shown", () -> SnackbarManager.getCurrentSnackbar() != null
                    && app.app.getString(R.string.succeed_to_leave_note).equals(SnackbarManager.getCurrentSnackbar().getText().toString()));
            assertFalse(answer.isFinishing()); // the result shows on the note screen
            shadowOf(answer).clickMenuItem(android.R.id.home);

            try (ChatSupport.Peer carol = new ChatSupport.Peer(app, "1003", "abcd", true)) {
                carol.send(new ChatSupport.Msg(3, 14));
                assertEquals(1, carol.read(3, 15).number(1026));
                carol.send(new ChatSupport.Msg(3, 4));
                byte[] text = carol.read(3, 5).fields.get((short) 3342);
                assertTrue(new String(text, StandardCharsets.UTF_8).contains("Back at three"));
            }

            // the sent note is logged beside the received one; the delete screen removes one
            detail.finish();
            notes = app.waitFor(LogsListActivity.class, 5_000);
            app.follow(1_000);
            assertEquals(0, NewMessageCountHelper.getInstance().getNewNoteCount()); // read
            assertEquals(2, notes.getListView().getAdapter().getCount());
            shadowOf(notes).clickMenuItem(R.id.item6);
            DeleteLogsActivity delete = app.waitFor(DeleteLogsActivity.class, 5_000);
            assertNotNull("DeleteLogsActivity: " + app.screenNames(), delete);
            ListView rows = delete.findViewById(R.id.logs_delete_listView);
            app.idle();
            LogsSupport.tapRow(rows, 0);
            assertEquals(1, rows.getCheckedItemCount());
            click(delete, R.id.log_delete_button);
            app.follow(2_000);
            assertEquals(1, rows.getAdapter().getCount());
            delete.finish();
            notes = app.waitFor(LogsListActivity.class, 5_000);
            app.idle();
            assertEquals(1, notes.getListView().getAdapter().getCount());
        }
    }
}
