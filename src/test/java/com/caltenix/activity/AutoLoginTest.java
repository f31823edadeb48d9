package com.caltenix.activity;

import static com.caltenix.AppHarness.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;

import com.caltenix.AppHarness;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logout back to the account screen; auto-login with the stored primary account on the next start. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @Test
    public void logoutLeadsToTheAccountScreenAndTheNextStartLogsInByItself() throws Exception {
        try (AppHarness app = new AppHarness()) {
            app.launch();
            app.chooseLaunchMode(1, 1); // Standard, VoIP
            app.login("1001", "1234", "127.0.0.1", true);
            MainActivity main = app.waitFor(MainActivity.class, 20_000);
            assertNotNull("MainActivity after login: " + app.screenNames(), main);

            ListView tab = SettingsSupport.settingsTab(app, main);
            // Position and id 4 is the fifth row of the settings tab. The confirmation dialog it
            // opens is accepted with its positive button on the next line.
            tab.performItemClick(tab.getChildAt(4), 4, 4); // Logout
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AccountActivity account = app.waitFor(AccountActivity.class, 5_000);
            assertNotNull("AccountActivity after logout: " + app.screenNames(), account);
            account.onBackPressed(); // the user leaves the app
            app.follow(3_000);
            assertTrue("the PBX saw the logout (1/11): " + app.server.pbxRequests(), app.server.pbxRequests().contains("1/11"));

            // Only the screens opened after this count are compared. For example, if five were
            // opened before, the sublist from index 5 must be exactly TaskRootActivity,
            // IntroActivity, MainActivity.
            int before = app.opened.size();
            app.launch(); // the next start
            app.waitFor(MainActivity.class, 20_000);
            List<String> names = app.screenNames();
            assertEquals(Arrays.asList("TaskRootActivity", "IntroActivity", "MainActivity"), names.subList(before, names.size()));
        }
    }
}
