package com.caltenix.activity;

import static com.caltenix.AppHarness.click;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.activity.fragment.CallFragment;

import java.util.function.BooleanSupplier;

/** Shared steps of the Logs*Test classes. */
final class LogsSupport {

    private LogsSupport() {
    }

    /** Taps the message alarm the app posted (id 425): through TaskRootActivity to the log list of this menu. */
    static LogsListActivity openList(AppHarness app, int menuString) throws Exception {
        NotificationManager nm = (NotificationManager) app.app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification shown : nm.getActiveNotifications()) {
            if (shown.getId() == 425) {
                shown.getNotification().contentIntent.send();
            }
        }
        LogsListActivity list = shown(app);
        assertTrue(list.getTitle().toString(), list.getTitle().toString().startsWith(app.app.getString(menuString)));
        return list;
    }

    /**
     * The voice mail list: its only way in is the alarm that its own first sync from the server
     * posts, so it is started as that alarm starts it (TaskRootActivity).
     */
    static LogsListActivity startVoiceMailList(AppHarness app) {
        Intent intent = new Intent(app.app, LogsListActivity.class);
        intent.putExtra("menu_string", app.app.getString(R.string.voice_mail));
        intent.putExtra("log_type", "messageLog");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.app.startActivity(intent);
        return shown(app);
    }

    /** The peer rings me and hangs up before I answer: a missed call. */
    static void missedCall(AppHarness app, com.caltenix.call.CallTestSupport.Peer peer) throws Exception {
        peer.signalling.dial("1001");
        peer.expect("RINGBACK");
        app.follow(500);
        peer.signalling.release();
        peer.expect("RELEASED");
        app.follow(1_500);
    }

    /** The Call tab's log list (all logs), as the keypad's log button opens it. */
    static LogsListActivity callLogs(AppHarness app, MainActivity main) {
        click(main, R.id.main_tab_call);
        app.follow(1_000);
        click(CallFragment.getInstance().getActivity(), R.id.scall_keypad_show_call_logs);
        return shown(app);
    }

    private static LogsListActivity shown(AppHarness app) {
        LogsListActivity list = app.waitFor(LogsListActivity.class, 5_000);
        assertNotNull("log list: " + app.screenNames(), list);
        app.follow(1_500);
        return list;
    }

    /** The texts the list's rows show, one row a line. */
    static String rowsText(LogsListActivity list) {
        ListView rows = list.getListView();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            out.append(textOf(rows.getAdapter().getView(i, null, rows))).append('\n');
        }
        return out.toString();
    }

    static String textOf(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Taps the list row at this position. */
    static void tapRow(ListView rows, int position) {
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, rows.getAdapter().getItemId(position));
    }

    static void waitUntil(AppHarness app, String what, BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            app.follow(100);
        }
        assertTrue(what, done.getAsBoolean());
    }
}
