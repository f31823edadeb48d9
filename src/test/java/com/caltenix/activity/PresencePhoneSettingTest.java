/*
 * Drives the phone presence settings screen end to end: forward destination and condition, remote
 * forward of another station, and do-not-disturb. Each setting is switched on through its check
 * row and confirmed by the stored preferences or the check state. The static helpers open,
 * answered and tap take the harness as an argument, while enter and choose use the field app, so
 * they only work after the test has assigned it. Each server round trip is awaited through
 * answered before a check state is read.
 */
package com.caltenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.caltenix.AppHarness;
import com.caltenix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Phone presence (forward, remote forward, DND) set on its screens and sent to the server (STANDARD). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class PresencePhoneSettingTest {

    /**
     * Harness for the running test; assigned at the start of the test method and closed in its
     * finally block, so every tap and wait below goes through the same app instance.
     */
    private AppHarness app;

    /** Opens the screen from its settings tab row (STANDARD and PREMIUM without MEX: the third). */
    static PhonePresenceSettingActivity open(AppHarness app) {
        ListView tab = SettingsSupport.settingsTab(app, app.live(MainActivity.class));
        // performItemClick takes the row view, its position and its id; here all three refer to
        // index 2 of the settings tab list.
        tab.performItemClick(tab.getChildAt(2), 2, 2);
        // Waits up to 5000 ms; the null check prints the harness's screen names, so a failure
        // shows which screen opened instead.
        PhonePresenceSettingActivity screen = app.waitFor(PhonePresenceSettingActivity.class, 5_000);
        assertNotNull(app.screenNames().toString(), screen);
        // Callers get the screen only after its first server request has been answered.
        answered(app);
        return screen;
    }

    /** Waits until the screen's server request is answered (its progress dialog closes). */
    static void answered(AppHarness app) {
        // "No dialog shown yet" counts the same as "dialog dismissed"; until fails with the label
        // "server answer" if neither happens.
        PresenceListTest.until(app, "server answer", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Taps the preference with the given key and lets the looper run; with opens null it returns
     * null without waiting, otherwise it waits up to 5000 ms for that activity, and a null return
     * means it did not appear.
     */
    static <T extends Activity> T tap(AppHarness app, PhonePresenceSettingActivity screen, String key, Class<T> opens) {
        SettingsSupport.tap(screen, screen.findPreference(key));
        app.idle();
        return opens == null ? null : app.waitFor(opens, 5_000);
    }

    /** Taps a text row, types into its dialog and presses OK. */
    private void enter(PhonePresenceSettingActivity screen, String key, String text) {
        EditTextPreference row = (EditTextPreference) screen.findPreference(key);
        // The row is fetched before the tap, so its edit text and dialog are the ones this tap
        // opens.
        tap(app, screen, key, null);
        row.getEditText().setText(text);
        SettingsSupport.ok((android.app.AlertDialog) row.getDialog());
        app.idle();
        // The row's text equals the typed one only if pressing OK committed it.
        assertEquals(text, row.getText());
    }

    /** Taps the radio button of a destination row: the screen keeps that destination. */
    private void choose(ListView kinds, int row) {
        // Idling first lets the list rebind after the number dialog closes, so getChildAt returns
        // the current row view.
        app.idle();
        kinds.getChildAt(row).findViewById(R.id.forward_destination_radio_using).performClick();
        app.idle();
    }

    @Test
    public void forwardRemoteForwardAndDndAreSentToTheServer() throws Exception {
        app = new AppHarness();
        try {
            PresenceListTest.presenceTab(app, 1);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app.app);
            PhonePresenceSettingActivity screen = open(app);

            // forward to a typed number, unconditionally
            ForwardDestinationSettingActivity dest = tap(app, screen, "pref_phone_presence_forward_destination", ForwardDestinationSettingActivity.class);
            ListView kinds = dest.findViewById(R.id.forward_destination_listview);
            // Row 1 opens the number dialog whose edit field and positive button are used next.
            kinds.performItemClick(kinds.getChildAt(1), 1, 1); // telephone number
            ((EditText) AppHarness.latestDialog().findViewById(R.id.phone_number_edit)).setText("01055550000");
            AppHarness.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Typing the number alone does not pick the destination; the radio button of row 1
            // makes it the kept one, and only then is pref_forward_destination_value asserted.
            choose(kinds, 1);
            assertEquals("01055550000", prefs.getString("pref_forward_destination_value", null));
            dest.finish();
            ForwardPresenceConditionSettingActivity condition = tap(app, screen, "pref_phone_presence_forward_phone_condition",
                    ForwardPresenceConditionSettingActivity.class);
            ListView conditions = PresenceListTest.find(condition.getWindow().getDecorView(), ListView.class);
            conditions.performItemClick(conditions.getChildAt(0), 0, 0);
            // Condition row 0 is stored as value 1, not 0; the default of -1 makes a missing key
            // fail the check.
            assertEquals(1, prefs.getInt("pref_phone_presence_forward_phone_condition", -1));
            condition.finish();
            app.follow(500);
            // Checking the box sends the forward to the server; the check state is read only after
            // answered returns.
            tap(app, screen, "pref_phone_presence_forward_check", null);
            answered(app);
            assertTrue(((CheckBoxPreference) screen.findPreference("pref_phone_presence_forward_check")).isChecked());

            // the screen opened again shows the forward the server keeps (its answer overwrites the stored one)
            screen.finish();
            app.follow(500);
            // Reopening the screen requests the state from the server again, so the checked box
            // and the same number show the server kept what was set.
            screen = open(app);
            assertTrue(((CheckBoxPreference) screen.findPreference("pref_phone_presence_forward_check")).isChecked());
            assertEquals("01055550000", prefs.getString("pref_forward_destination_value", null));

            // remote forward of station 1003 to station 1002
            enter(screen, "pref_forward_remote_station", "1003");
            enter(screen, "pref_forward_remote_authorization_code", "abcd");
            dest = tap(app, screen, "pref_phone_presence_remote_forward_destination", ForwardDestinationSettingActivity.class);
            kinds = dest.findViewById(R.id.forward_destination_listview);
            // Row 0 is the station or hunt group kind, unlike row 1 used for the phone's own
            // forward, and the value goes to its own key pref_remote_forward_destination_value.
            kinds.performItemClick(kinds.getChildAt(0), 0, 0); // a station or hunt group
            ((EditText) AppHarness.latestDialog().findViewById(R.id.phone_number_edit)).setText("1002");
            AppHarness.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            choose(kinds, 0);
            assertEquals("1002", prefs.getString("pref_remote_forward_destination_value", null));
            dest.finish();
            app.follow(500);
            tap(app, screen, "pref_forward_remote_use_check", null);
            answered(app);
            assertTrue(((CheckBoxPreference) screen.findPreference("pref_forward_remote_use_check")).isChecked());
            // the remote forward is station 1003's: this phone's own forward stays as it was
            screen.finish();
            app.follow(500);
            screen = open(app);
            // After reopening, the own destination still reads 01055550000, so setting the remote
            // forward left it untouched.
            assertEquals("01055550000", prefs.getString("pref_forward_destination_value", null));

            // do not disturb
            tap(app, screen, "pref_phone_presence_dnd_check", null);
            answered(app);
            CheckBoxPreference dnd = (CheckBoxPreference) screen.findPreference("pref_phone_presence_dnd_check");
            // The check state is polled rather than asserted once, so a state applied after the
            // dialog closes still passes.
            PresenceListTest.until(app, "DND set", () -> dnd.isChecked());
        } finally {
            app.close();
        }
    }
}
