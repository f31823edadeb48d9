package com.caltenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.caltenix.AppHarness;
import com.caltenix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cache.ConfigStrings;

/** PREMIUM login through SIPService and the UC server, after a wrong password. */
@RunWith(RobolectricTestRunner.class)
public class PremiumLoginTest {

    @Test
    public void wrongPasswordShowsItsReasonThenPremiumLogsInThroughTheUcServerAndKeepsTheLoginFields() throws Exception {
        try (AppHarness app = new AppHarness()) {
            app.launch();
            app.chooseLaunchMode(2, 1); // Premium, VoIP
            app.login("1001", "9999", "127.0.0.1", false);
            AlertDialog failure = null;
            for (int i = 0; i < 50 && (failure == null || !failure.isShowing()); i++) {
                app.follow(300);
                failure = AppHarness.latestDialog();
            }
            assertTrue("failure dialog: " + app.screenNames(), failure != null && failure.isShowing());
            String reason = shadowOf(failure).getMessage().toString();
            assertTrue(reason, reason.contains(app.app.getString(R.string.login_failed_ucp_normal_reason_9_pwd_mismatch)));
            failure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AccountActivity account = app.waitFor(AccountActivity.class, 5_000);
            assertNotNull(account);

            // the UC server may answer before Android has created the intro screen that waits for it
            AppHarness.type(account, R.id.account_pwd_edit, "1234");
            AppHarness.click(account, R.id.account_login_button);
            for (int i = 0; i < 20; i++) {
                app.idle();
                AppHarness.sleep(50);
            }
            assertNotNull("MainActivity after login: " + app.screenNames(), app.waitFor(MainActivity.class, 20_000));
            assertEquals("Sales", ConfigStrings.getOfficeDepartment(app.app)); // the department in the server's login answer
            // the password travels only scrambled (2305), no login field holds it in clear
            assertFalse(app.server.ucsLoginTexts().toString(), app.server.ucsLoginTexts().contains("1234"));
        }
    }
}
