package com.caltenix.activity;

import static com.caltenix.AppHarness.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ImageView;
import android.widget.ListView;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.call.log.CallLogManager;
import com.caltenix.db.NewMessageCountHelper;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.platform.NotificationHelper;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import presence.LogDisplayEnums;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A call the PBX reports in its IPKTS parameter format (an outside call rings, then
 * drops) is parsed and stored as a missed call: the unread count rises and a notification
 * follows; the Call tab's log list shows it among all logs and alone under missed calls; its
 * opening the lists clears the count, the notification and the Call tab icon; its detail screen
 * reads it, and the log feature screen of its sender (LogsFeatureActivity) calls the number back.
 */
@RunWith(RobolectricTestRunner.class)
public class LogsListTest {

    /** The PBX's parameter block: total length, then field id (1 byte), length (2 bytes), value. */
    static byte[] ipkts(Object... fieldsAndValues) {
        ByteBuffer block = ByteBuffer.allocate(1024);
        block.putInt(0);
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            Object value = fieldsAndValues[i + 1];
            byte[] bytes = value instanceof byte[] ? (byte[]) value : ((String) value).getBytes(StandardCharsets.US_ASCII);
            block.put(((Number) fieldsAndValues[i]).byteValue()).putShort((short) bytes.length).put(bytes);
        }
        byte[] out = new byte[block.position()];
        block.putInt(0, out.length - 4);
        block.flip();
        block.get(out);
        return out;
    }

    @Test
    public void missedOutsideCallFromThePbxIsListedCountedAndClearedWhenRead() throws Exception {
        try (AppHarness app = new AppHarness()) {
            MainActivity main = ChatSupport.login(app, 1);
            Context context = app.app;
            SqliteDbAdapter db = SqliteDbAdapter.getInstance(context);
            assertEquals(0, NewMessageCountHelper.getInstance().getMissedCallCount(db));

            CallLogManager logs = CallLogManager.getInstance(context);
            byte[] ring = ipkts(2, new byte[] {45}, 112, "0077", 16, "0312345678");
            byte[] drop = ipkts(2, new byte[] {46}, 112, "0077", 16, "0312345678");
            logs.processIPKTSCallLogInfo(ring, ring.length);
            logs.processIPKTSCallLogInfo(drop, drop.length);
            app.follow(1_000);

            assertEquals(1, NewMessageCountHelper.getInstance().getMissedCallCount(db));
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            boolean notified = false;
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
                notified |= text != null && text.toString().contains("0312345678");
            }
            assertTrue("missed-call notification", notified);
            assertEquals(206, NotificationHelper.getCurrentNotiType());

            LogsListActivity list = LogsSupport.callLogs(app, main);
            // all logs: the missed call beside the admin message the server sent at login
            int all = list.getListView().getAdapter().getCount();
            assertTrue(LogsSupport.rowsText(list).contains("0312345678"));
            // the admin message's date (2026-12-01 09:00:00) is read, not shown raw
            assertTrue(LogsSupport.rowsText(list), LogsSupport.rowsText(list).contains("2026-12-01 " + app.app.getString(R.string.am) + " 09:00"));
            assertEquals(app.app.getString(R.string.call_logs) + " " + app.app.getString(R.string.all) + " (" + all + ")", list.getTitle().toString());

            // the missed-call list holds it alone
            shadowOf(list).clickMenuItem(R.id.item2);
            app.follow(1_500);
            list = app.top(LogsListActivity.class);
            assertNotNull("missed-call list: " + app.screenNames(), list);
            assertEquals(1, list.getListView().getAdapter().getCount());
            assertTrue(all > 1);
            assertTrue(LogsSupport.rowsText(list).contains("0312345678"));
            // opening the lists cleared the count, the notification and the Call tab icon
            assertEquals(0, NewMessageCountHelper.getInstance().getMissedCallCount(db));
            assertEquals(0, shadowOf(nm).getAllNotifications().size());
            ImageView callTab = main.findViewById(R.id.main_tab_call);
            assertTrue(R.drawable.ic_list_missed_call != shadowOf(callTab.getDrawable()).getCreatedFromResId());

            // the entry's detail screen reads it; its sender, an outside number, gets the log
            // feature screen, which calls the number back
            LogsSupport.tapRow(list.getListView(), 0);
            DetailLogActivity detail = app.waitFor(DetailLogActivity.class, 5_000);
            assertNotNull("detail: " + app.screenNames(), detail);
            assertEquals(0, db.countUnreadLogs(context, LogDisplayEnums.LogType.LOG_MISSED_CALL.ordinal()));
            click(detail, R.id.logButton1);
            LogsFeatureActivity feature = app.waitFor(LogsFeatureActivity.class, 5_000);
            assertNotNull("log features: " + app.screenNames(), feature);
            ListView menu = feature.findViewById(R.id.logs_feature_menu_listView);
            String item = LogsSupport.textOf(menu.getAdapter().getView(0, null, menu));
            assertTrue(item, item.contains(app.app.getString(R.string.make_a_call_other)) && item.contains("0312345678"));
            LogsSupport.tapRow(menu, 0);
            app.follow(1_500);
            assertTrue("call back: " + app.screenNames(), app.screenNames().contains("CallStatusActivity"));

        }
    }
}
