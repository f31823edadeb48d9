/*
 * Checks that LDAP login details typed into the server's settings reach the search. AppHarness
 * gets a copy of the server's user data with login lines appended. The test first enters the id
 * and a wrong password, then expects the login message and an empty LDAP list. It then returns,
 * replaces only the password, and expects the three entries. openSettings walks from System
 * settings to the server's setting screen and chooses the server only on the first visit; enter
 * types a value through a preference dialog and checks that it was stored.
 */
package com.caltenix.activity;

import static com.caltenix.activity.DirectorySupport.names;
import static com.caltenix.activity.DirectorySupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.RadioButton;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.nispok.snackbar.SnackbarManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * An LDAP server that needs a login. The list screen opens LDAPServerSettingActivity,
 * where the user enters the login id and password the LDAP proxy search then carries.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectoryLdapLoginTest {

    @Test
    public void loginEnteredInTheServerSettingsLetsTheLdapSearchThrough() throws Exception {
        // A temporary copy keeps the shared stubs file unchanged while this test's lines are
        // added. REPLACE_EXISTING is needed because createTempFile has already made the file.
        Path data = Files.createTempFile("ldap-login", ".properties");
        Files.copy(Paths.get("stubs/server/users.properties"), data, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The leading line break keeps the first added key off the copied file's last line if that
        // line has no newline.
        Files.writeString(data, "\nldap.server.login=1\nldap.server.login_id=ldapuser\nldap.server.password=ldappass\n",
                StandardOpenOption.APPEND);
        try (AppHarness app = new AppHarness(data)) {
            MainActivity main = DirectorySupport.login(app, DirectorySupport.STANDARD);

            // true, because no server is chosen yet on this first visit, so openSettings expects
            // the radio off and clicks it.
            LDAPServerSettingActivity settings = openSettings(app, DirectorySupport.systemSettings(app, main, "is_search_ldap"), true);
            enter(app, settings, "loginId_pref", "ldapuser");
            enter(app, settings, "loginPassword_pref", "wrong");
            assertEquals("ldapuser", ((EditTextPreference) settings.findPreference("loginId_pref")).getSummary().toString());
            // "wrong" has five letters and the summary shows five stars.
            assertEquals("*****", ((EditTextPreference) settings.findPreference("loginPassword_pref")).getSummary().toString());
            DirectorySupport.presenceTab(app, main);

            // A wrong password: the proxy answers 18440, the app asks to check the id and password.
            AdvancedSearchResultActivity result = DirectorySupport.search(app, main, "a");
            // The refused login shows only as this snackbar, so the wait compares its text with
            // the app's string rather than waiting for any snackbar.
            waitUntil(app, "the LDAP login message", () -> SnackbarManager.getCurrentSnackbar() != null
                    && app.app.getString(R.string.check_your_ldap_id_and_passwd).equals(SnackbarManager.getCurrentSnackbar().getText().toString()));
            // names returns an empty list for a null adapter, so this passes whether the list was
            // never filled or was filled with nothing.
            assertEquals(List.of(), names(result.findViewById(R.id.advsearch_ldap_search_result_list_lv), "first_name"));
            result.finish();
            // Following lets the result screen close before settings are opened again.
            app.follow(1_000);

            // The right password: the search finds the server's entries.
            settings = openSettings(app, DirectorySupport.systemSettings(app, main), false);
            // The id was kept from the first visit, so only the password is entered again.
            assertEquals("ldapuser", ((EditTextPreference) settings.findPreference("loginId_pref")).getSummary().toString());
            enter(app, settings, "loginPassword_pref", "ldappass");
            DirectorySupport.presenceTab(app, main);
            result = DirectorySupport.search(app, main, "a");
            ListView ldapList = result.findViewById(R.id.advsearch_ldap_search_result_list_lv);
            // The answer comes after the result screen opens, so the list is waited for rather
            // than read at once.
            waitUntil(app, "LDAP result", () -> ldapList.getAdapter() != null && ldapList.getAdapter().getCount() > 0);
            assertEquals(List.of("Dave Choi", "Erin Yoon", "Frank Han"), names(ldapList, "first_name"));
        }
    }

    /**
     * From System settings' LDAP server row to the list, picks the server (its radio, unless it is
     * chosen already) and opens its settings (it needs a login: 297).
     */
    private static LDAPServerSettingActivity openSettings(AppHarness app, SystemSettingActivity system, boolean choose) {
        // The tap opens the server list screen, which is awaited before its views are used.
        SettingsSupport.tap(system, system.findPreference("ldapServer_pref"));
        LDAPServerListActivity servers = app.waitFor(LDAPServerListActivity.class, 3_000);
        ListView serverList = servers.findViewById(R.id.ldap_server_listview);
        // Without a layout pass the list has no child views, and getChildAt(0) would return null.
        DirectorySupport.layOut(serverList);
        RadioButton radio = serverList.getChildAt(0).findViewById(R.id.ldap_radio_using);
        // When choose is true the radio must be off; when it is false the radio must already be
        // on. A second visit therefore also checks that the first choice was kept.
        assertEquals(!choose, radio.isChecked());
        if (choose) {
            radio.performClick();
        }
        // Clicking the row itself, rather than its radio, opens that server's settings.
        shadowOf(serverList).performItemClick(0);
        LDAPServerSettingActivity settings = app.waitFor(LDAPServerSettingActivity.class, 3_000);
        assertNotNull(app.screenNames().toString(), settings);
        // The intent's data string tells which setting screen opened.
        assertEquals("preferences://pref_ldap_server_advanced_setting", settings.getIntent().getDataString());
        return settings;
    }

    /** Clicks the screen's entry, types the text into its dialog and presses OK. */
    private static void enter(AppHarness app, LDAPServerSettingActivity settings, String key, String text) {
        EditTextPreference pref = (EditTextPreference) settings.findPreference(key);
        // A disabled entry would open no dialog, so the test fails here with the key in its
        // message.
        assertTrue(key + " is not enabled", pref.isEnabled());
        SettingsSupport.tap(settings, pref);
        // The latest dialog is taken to be the one this tap opened; the check below fails if it is
        // missing or not showing.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(key + ": no dialog", dialog != null && dialog.isShowing());
        // The text goes into the preference's own EditText, whose value OK then saves.
        pref.getEditText().setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the queued work, so the save is done before the stored value is read.
        app.idle();
        // The value is stored in the default shared preferences under the entry's own key.
        assertEquals(text, PreferenceManager.getDefaultSharedPreferences(app.app).getString(key, null));
    }
}
