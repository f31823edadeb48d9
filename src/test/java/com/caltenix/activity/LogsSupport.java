package com.caltenix.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenix.AppHarness;

import java.util.function.BooleanSupplier;

/** Shared steps of the Logs*Test classes. */
final class LogsSupport {

    private LogsSupport() {
    }

    /** Opens the log list of this menu as the app's notifications open it (TaskRootActivity). */
    static LogsListActivity openList(AppHarness app, int menuString) {
        Intent intent = new Intent(app.app, LogsListActivity.class);
        intent.putExtra("menu_string", app.app.getString(menuString));
        intent.putExtra("log_type", "messageLog");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.app.startActivity(intent);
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
