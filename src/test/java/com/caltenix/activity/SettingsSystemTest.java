/*
 * Opens System settings with an audio mode added to the server data. It checks that the privacy
 * policy row opens an https view intent and that a changed ping interval leads to another login.
 * Then it walks each listed path of preference screens and saves one row on each screen. A path is
 * a slash-separated list of taps from System settings, and a key=value step picks a value in a
 * list row instead of opening a screen. The change helper checks each saved value in the default
 * shared preferences, and after each path the screens are finished until System settings is on top
 * again.
 */
package com.caltenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.RingtonePreference;
import android.media.RingtoneManager;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.caltenix.AppHarness;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class SettingsSystemTest extends SettingsSupport {

    /** The PBX gives the audio setting (11/53 mode 2), so the call options offer its screen. */
    @Before
    @Override
    public void start() throws Exception {
        // The users file is copied to a temp file with audio.mode=2 appended, and the harness
        // starts on that copy. REPLACE_EXISTING is needed because createTempFile has already made
        // the file, and the leading newline keeps the new key off the file's last line.
        Path data = Files.createTempFile("audio-server", ".properties");
        Files.copy(Paths.get("stubs/server/users.properties"), data, StandardCopyOption.REPLACE_EXISTING);
        Files.writeString(data, "\naudio.mode=2\n", StandardOpenOption.APPEND);
        app = new AppHarness(data);
    }

    @Test
    public void privacyPolicyLinkAndEveryPreferenceScreenOpensAndSaves() {
        ListView tab = settingsTab(login(app, "1234"));
        tab.performItemClick(tab.getChildAt(3), 3, 3); // system settings, logged in
        app.follow(1_500);
        SystemSettingActivity system = app.top(SystemSettingActivity.class);
        tap(system, system.findPreference("privacy_policy_pref"));
        Intent policy = shadowOf(app.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        // Only the action and the scheme are checked, not the address.
        assertEquals("https", policy.getData().getScheme());
        // each screen through the rows the user taps from the system settings ("" is that screen
        // itself; key=value picks that value in a list row first)
        String[] paths = {"", "dialingRule_pref", "dialingRule_pref/advanceDialingRule_pref",
                "dialingRule_pref/specialDialingRule_link_pref", "callOption_pref", "callOption_pref/serverAudioSetting_pref",
                "callOption_pref/audioSettingMode_pref=0/clientAudioSetting_pref", "notification_ring_pref", "notification_alarm_pref",
                "searchbase_pref", "call_conn_pref", "conn_option_pref",
                "conn_option_pref/wifi_whitelist_link_pref", "debugging_settings_pref"};
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app.app);
        // a changed ping interval logs out and in again (startLogoutSettingsChanged, then the relogin)
        int logins = app.server.logins();
        tap(system, system.findPreference("conn_option_pref"));
        SystemSettingActivity options = (SystemSettingActivity) app.follow(3_000); // Connection options
        change(options, options.findPreference("conn_ping_tcp_pref"), prefs);
        // Waits up to 100 rounds of idle plus 50 ms, about 5 s of real time, for the server's
        // login count to rise.
        for (int i = 0; i < 100 && app.server.logins() == logins; i++) {
            app.idle();
            AppHarness.sleep(50);
        }
        assertTrue("logged in again after the ping interval changed", app.server.logins() > logins);
        // Options is closed before the walk so every path starts with System settings on top.
        options.finish();
        app.follow(500);
        for (String path : paths) {
            SystemSettingActivity screen = system;
            for (String step : path.isEmpty() ? new String[0] : path.split("/")) {
                // For example, audioSettingMode_pref=0 splits into the key and 0, so the list row
                // is set to 0 before clientAudioSetting_pref is tapped.
                String[] key = step.split("=");
                if (key.length > 1) {
                    pick(screen, (ListPreference) screen.findPreference(key[0]), key[1]);
                    app.idle(); // the dialog's dismiss sets the value
                } else {
                    tap(screen, screen.findPreference(step));
                    // Each tapped row opens another SystemSettingActivity, which becomes the
                    // screen for the next step.
                    screen = (SystemSettingActivity) app.follow(3_000);
                }
            }
            // The host of the screen's intent data names the screen in assertion messages and the
            // printout.
            String uri = screen.getIntent().getData().getHost();
            ListAdapter rows = screen.getListView().getAdapter();
            assertTrue(uri, rows.getCount() > 0);
            String saved = null;
            // a row saved through the screen's own change listener, else one the framework saves
            Class<?>[] kinds = {CheckBoxPreference.class, ListPreference.class, RingtonePreference.class, EditTextPreference.class};
            // Passes 0 to 3 try each kind in turn and take only rows whose change listener is the
            // screen; passes 4 to 7 try the kinds again with any listener. With four kinds, pass 5
            // looks for a ListPreference with any listener. The search stops at the first saved
            // row.
            for (int pass = 0; pass < 2 * kinds.length && saved == null; pass++) {
                for (int i = 0; i < rows.getCount() && saved == null; i++) {
                    Object row = rows.getItem(i);
                    if (kinds[pass % kinds.length].isInstance(row) && ((Preference) row).isEnabled()
                            && (pass >= kinds.length || ((Preference) row).getOnPreferenceChangeListener() == screen)) {
                        // change returns null for a list with a single entry and for other kinds,
                        // so the search goes on.
                        saved = change(screen, (Preference) row, prefs);
                    }
                }
            }
            if (saved == null) { // only the server's audio setting is read-only: it shows the PBX's values
                for (int i = 0; i < rows.getCount(); i++) {
                    // Since change saves any checkbox, an enabled checkbox here would already have
                    // been saved; a screen with nothing saved must have none.
                    assertFalse(uri + ": nothing saved", rows.getItem(i) instanceof CheckBoxPreference
                            && ((Preference) rows.getItem(i)).isEnabled());
                }
            }
            System.out.println("settings " + uri + " saved " + saved);
            // Finishes screens from the top down until System settings is on top.
            while (app.top() != system) {
                app.top().finish();
                app.follow(500);
            }
        }
    }

    /** Changes the preference through its row as the user does; returns its key once saved, null for other kinds. */
    private String change(SystemSettingActivity screen, Preference pref, SharedPreferences prefs) {
        String key = pref.getKey();
        if (pref instanceof CheckBoxPreference) {
            boolean before = ((CheckBoxPreference) pref).isChecked();
            tap(screen, pref);
            app.idle();
            // Using the old value as the fallback means a missing key fails the check instead of
            // passing.
            assertEquals(key, !before, prefs.getBoolean(key, before));
        } else if (pref instanceof ListPreference && ((ListPreference) pref).getEntries().length > 1) {
            ListPreference list = (ListPreference) pref;
            // Picks index 1 unless the current value is already at index 1, then picks index 0.
            // For example, a current index of 0, or -1 when the value is not among the entries,
            // gives 1.
            int other = list.findIndexOfValue(list.getValue()) == 1 ? 0 : 1;
            pick(screen, list, list.getEntryValues()[other].toString());
            app.idle();
            assertEquals(key, list.getEntryValues()[other].toString(), prefs.getString(key, null));
        } else if (pref instanceof EditTextPreference) {
            tap(screen, pref);
            ((EditTextPreference) pref).getEditText().setText("7");
            ok((AlertDialog) ((EditTextPreference) pref).getDialog());
            app.idle();
            assertEquals(key, "7", prefs.getString(key, null));
        } else if (pref instanceof RingtonePreference) {
            tap(screen, pref);
            Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
            Uri tone = Uri.parse("content://media/internal/audio/media/7");
            // The picker is answered with a fixed internal media URI in EXTRA_RINGTONE_PICKED_URI,
            // and the preference must store that URI as its string.
            shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                    new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
            app.idle();
            assertEquals(key, tone.toString(), prefs.getString(key, null));
        } else {
            return null;
        }
        return key;
    }
}
