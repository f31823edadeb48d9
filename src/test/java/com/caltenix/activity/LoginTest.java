/*
 * Runs three login attempts in order on one launched app. An empty password is refused at once
 * with a snackbar, a wrong password brings up the server's failure dialog, and the right password
 * reaches MainActivity. The test then checks that the last login carried the given server address
 * as its domain, and that each of the four tabs shows its fragment, resumed and with a view.
 */
package com.caltenix.activity;

import static com.caltenix.AppHarness.click;
import static com.caltenix.AppHarness.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.activity.fragment.CallFragment;
import com.caltenix.activity.fragment.IMRoomFragment;
import com.caltenix.activity.fragment.PresenceFragment;
import com.caltenix.activity.fragment.SettingsFragment;
import com.nispok.snackbar.SnackbarManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** STANDARD login through PhoneService and the UC PBX, after an empty field and a wrong password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void emptyFieldAndWrongPasswordAreRefusedThenStandardLogsInToTheMainScreenWithItsTabs() throws Exception {
        try (AppHarness app = new AppHarness()) {
            app.launch();
            app.chooseLaunchMode(1, 1); // Standard, VoIP

            app.login("1001", "", "127.0.0.1", false);
            // The empty password is refused with no waiting, so the snackbar is read at once and
            // the account screen must still be on top.
            assertEquals(app.app.getString(R.string.account_empty_password), SnackbarManager.getCurrentSnackbar().getText().toString());
            assertEquals(AccountActivity.class, app.top().getClass());

            app.login("1001", "9999", "127.0.0.1", false);
            AlertDialog failure = null;
            // Polls up to 50 times, 300 ms apart, until a dialog is showing; an older dialog that
            // is no longer showing does not end the loop.
            for (int i = 0; i < 50 && (failure == null || !failure.isShowing()); i++) {
                app.follow(300);
                failure = latestDialog();
            }
            assertTrue("failure dialog: " + app.screenNames(), failure != null && failure.isShowing());
            assertEquals(app.app.getString(R.string.login_fail), shadowOf(failure).getTitle().toString());
            // The message is matched with contains, so other text around the mismatch reason is
            // allowed.
            assertTrue(shadowOf(failure).getMessage().toString().contains(app.app.getString(R.string.login_failed_ucp_normal_reason_9_pwd_mismatch)));
            // OK returns to the account screen, which is awaited before the next login is typed.
            failure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertNotNull(app.waitFor(AccountActivity.class, 5_000));

            app.login("1001", "1234", "127.0.0.1", false);
            MainActivity main = app.waitFor(MainActivity.class, 20_000);
            assertNotNull("MainActivity after login: " + app.screenNames(), main);
            // the login carries the domain (the server the user gave), as every login message does
            assertEquals("127.0.0.1", app.server.pbxLoginDomains().get(app.server.pbxLoginDomains().size() - 1));
            // The two arrays pair by index: each tab id with the fragment it must show.
            int[] tabs = {R.id.main_tab_presence, R.id.main_tab_call, R.id.main_tab_im, R.id.main_tab_settings};
            Class<?>[] fragments = {PresenceFragment.class, CallFragment.class, IMRoomFragment.class, SettingsFragment.class};
            for (int i = 0; i < tabs.length; i++) {
                click(main, tabs[i]);
                // idle runs the fragment change before the container is read.
                app.idle();
                Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
                // isInstance is false for null, so a tab that shows no fragment fails here.
                assertTrue(fragments[i].getSimpleName() + " shown", fragments[i].isInstance(shown) && shown.isResumed() && shown.getView() != null);
            }
        }
    }
}
