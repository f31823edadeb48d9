package com.caltenix.activity;

import static com.caltenix.AppHarness.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.audio.AudioHelper;
import com.caltenix.db.NewMessageCountHelper;
import com.caltenix.platform.NotificationHelper;
import com.nispok.snackbar.SnackbarManager;

import java.io.File;

import presence.Types;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The voice mail list (opened as the voice mail notification opens it) is filled
 * from the server's list, its unheard messages counted new and notified; a row's shortcut downloads the message over HTTP from the address the
 * server gives into files/vm; its detail screen plays it; the delete screen deletes the other
 * one, on the server too, so the next list from the server lacks it.
 */
@RunWith(RobolectricTestRunner.class)
public class LogsVoiceMailTest {

    @Test
    public void voiceMailIsListedDownloadedPlayedAndDeletedOnTheServer() throws Exception {
        try (AppHarness app = new AppHarness()) {
            ChatSupport.login(app, 1);
            LogsListActivity list = LogsSupport.startVoiceMailList(app);
            ListView rows = list.getListView();
            assertEquals(2, rows.getAdapter().getCount()); // voicemail.1 and .2 of 1001
            // neither heard yet: both counted new, and notified
            assertEquals(2, NewMessageCountHelper.getInstance().getNewVVMCount());
            assertEquals(202, NotificationHelper.getCurrentNotiType());
            NotificationManager nm = (NotificationManager) app.app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertEquals(1, shadowOf(nm).getAllNotifications().size());

            // the first row's shortcut downloads it
            rows.getAdapter().getView(0, null, rows).findViewById(R.id.log_icon).performClick();
            File vm = new File(app.app.getFilesDir(), "vm");
            for (int i = 0; i < 40 && (vm.list() == null || vm.list().length == 0); i++) {
                app.follow(250);
            }
            assertEquals(1, vm.list().length);
            File wav = vm.listFiles()[0];
            assertTrue(wav.getName(), wav.getName().startsWith("2_")); // <vmid>_<end time>.wav
            assertTrue(wav.length() > 44);
            app.follow(1_000);
            int local = -1;
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                Cursor c = (Cursor) rows.getAdapter().getItem(i);
                if (c.getInt(c.getColumnIndex("downloaded")) == Types.DownloadLogState.LOG_LOCALDOWNLOADED.ordinal()) {
                    local = i;
                }
            }
            assertTrue("a saved copy among " + rows.getAdapter().getCount(), local >= 0);

            // its detail screen plays the saved file
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2_000, 0));
            LogsSupport.tapRow(rows, local);
            DetailLogActivity detail = app.waitFor(DetailLogActivity.class, 5_000);
            assertNotNull("detail: " + app.screenNames(), detail);
            click(detail, R.id.play);
            app.idle();
            assertTrue(AudioHelper.getInstance(app.app).isPlayingVvm());
            click(detail, R.id.play);
            detail.finish();
            list = app.waitFor(LogsListActivity.class, 5_000);
            app.follow(2_000);

            // the delete screen deletes the other one (Bob's) on the server too
            rows = list.getListView();
            int total = rows.getAdapter().getCount();
            assertTrue(LogsSupport.rowsText(list).contains("Bob Lee"));
            shadowOf(list).clickMenuItem(R.id.item6);
            DeleteLogsActivity delete = app.waitFor(DeleteLogsActivity.class, 5_000);
            assertNotNull("DeleteLogsActivity: " + app.screenNames(), delete);
            ListView choices = delete.findViewById(R.id.logs_delete_listView);
            app.idle();
            for (int i = 0; i < choices.getAdapter().getCount(); i++) {
                View choice = choices.getAdapter().getView(i, null, choices);
                if (LogsSupport.textOf(choice).contains("Bob Lee")) {
                    LogsSupport.tapRow(choices, i);
                }
            }
            assertEquals(1, choices.getCheckedItemCount());
            click(delete, R.id.log_delete_button);
            app.follow(3_000);
            assertEquals(app.app.getString(R.string.vvm_success_del), SnackbarManager.getCurrentSnackbar().getText().toString());
            assertEquals(total - 1, choices.getAdapter().getCount());
            delete.finish();
            list = app.waitFor(LogsListActivity.class, 5_000);
            assertNotNull("list after delete: " + app.screenNames(), list);
            app.follow(3_000); // the list is fetched from the server again
            assertEquals(total - 1, list.getListView().getAdapter().getCount());
            assertFalse(LogsSupport.rowsText(list).contains("Bob Lee"));
        }
    }
}
