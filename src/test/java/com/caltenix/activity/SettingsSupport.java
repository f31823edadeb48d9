package com.caltenix.activity;

import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenix.AppHarness;
import com.caltenix.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Shared steps of the Settings*Test classes: each class runs in its own JVM, as the app starts once. */
public abstract class SettingsSupport {

    protected AppHarness app;

    @Before
    public void start() throws Exception {
        app = new AppHarness();
    }

    @After
    public void stop() {
        app.close();
    }

    /** Logs in from the launcher as a STANDARD client; the main screen is on top. */
    static MainActivity login(AppHarness app, String password) {
        if (app.opened.isEmpty()) {
            app.launch();
            app.chooseLaunchMode(1, 1); // Standard, VoIP
        }
        AccountActivity account = app.waitFor(AccountActivity.class, 10_000);
        assertNotNull(app.screenNames().toString(), account);
        AppHarness.type(account, R.id.account_id_edit, "1001");
        AppHarness.type(account, R.id.account_pwd_edit, password);
        AppHarness.type(account, R.id.account_server_edit, "127.0.0.1");
        AppHarness.click(account, R.id.account_login_button);
        MainActivity main = app.waitFor(MainActivity.class, 20_000);
        assertNotNull("not logged in with " + password + ": " + app.screenNames(), main);
        return main;
    }

    /** Taps a preference row of a preference screen, as the user does. */
    public static void tap(PreferenceActivity screen, Preference pref) {
        ListView list = screen.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == pref) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row for " + pref.getKey());
    }

    /**
     * Picks the entry with that value in a list preference's dialog, as the user does; the dialog
     * then closes (the click's own dismiss does not close Robolectric's dialog) and the preference
     * takes the value through the screen's change listener.
     */
    public static void pick(PreferenceActivity screen, ListPreference pref, String value) {
        tap(screen, pref);
        AlertDialog dialog = (AlertDialog) pref.getDialog();
        dialog.getListView().performItemClick(null, pref.findIndexOfValue(value), 0);
        dialog.dismiss();
    }

    static void ok(AlertDialog dialog) {
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    protected ListView settingsTab(MainActivity main) {
        return settingsTab(app, main);
    }

    /** Shows the main screen's settings tab; returns its list of rows. */
    static ListView settingsTab(AppHarness app, MainActivity main) {
        AppHarness.click(main, R.id.main_tab_settings);
        app.follow(1_500);
        return main.findViewById(android.R.id.list);
    }

    /** Opens System settings, the settings tab's row 3, as the user taps it. */
    public static SystemSettingActivity systemSettings(AppHarness app, MainActivity main) {
        ListView tab = settingsTab(app, main);
        tab.performItemClick(tab.getChildAt(3), 3, 3);
        return app.waitFor(SystemSettingActivity.class, 3_000);
    }

    protected String rowText(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }
}
