/*
 * Walks the My Info screen: it shows the numbers and today message of the logged-in user, saves a
 * new today message, and changes the password through a current-password dialog and
 * ChangePasswordActivity. The new password is then proved by a reconnect that a changed connection
 * option starts, and by the final login.
 */
package com.caltenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.preference.ListPreference;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import account.CommonPrefs;

import com.caltenix.AppHarness;
import com.caltenix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class SettingsMyInfoTest extends SettingsSupport {

    @Test
    public void myInfoShowsMyNumbersChangesTodayMessageAndPasswordForTheNextLogin() {
        // Logs in with the old password 1234; settings row 0 opens My Info.
        ListView tab = settingsTab(login(app, "1234"));
        tab.performItemClick(tab.getChildAt(0), 0, 0);
        MyInfoActivity info = app.waitFor(MyInfoActivity.class, 3_000);
        assertEquals("1001", ((TextView) info.findViewById(R.id.my_info_internal_1_edit)).getText().toString());
        assertEquals("010-1111-1001", ((TextView) info.findViewById(R.id.my_info_mobile_edit)).getText().toString());
        assertEquals("In the office", ((TextView) info.findViewById(R.id.my_info_today_msg_edit)).getText().toString());

        AppHarness.click(info, R.id.my_info_today_msg_edit);
        AlertDialog today = AppHarness.latestDialog();
        ((EditText) today.findViewById(R.id.today_msg_edit)).setText("Back at three");
        ok(today);
        app.follow(2_000);
        // The new message is checked both in the stored preferences and on the screen's field.
        assertEquals("Back at three", CommonPrefs.getUserTodayMsg(app.app));
        assertEquals("Back at three", ((TextView) info.findViewById(R.id.my_info_today_msg_edit)).getText().toString());

        // the current password is asked first, then the new one on ChangePasswordActivity
        AppHarness.click(info, R.id.my_info_password_btn);
        // The dialog asks for the current password; ChangePasswordActivity opens after OK with
        // 1234.
        AlertDialog ask = AppHarness.latestDialog();
        ((EditText) ask.findViewById(R.id.EditText_Pwd1)).setText("1234");
        ok(ask);
        ChangePasswordActivity change = app.waitFor(ChangePasswordActivity.class, 3_000);
        assertNotNull(change);
        View okButton = change.findViewById(R.id.change_pwd_ok_button);
        EditText newPwd = change.findViewById(R.id.change_pwd_new_pwd_et);
        EditText check = change.findViewById(R.id.change_pwd_check_pwd_et);
        // The confirmation field stays disabled until a new password is typed, and OK stays
        // disabled until the confirmation equals it.
        assertFalse(okButton.isEnabled());
        assertFalse(check.isEnabled());
        newPwd.setText("Pw4321");
        assertTrue(check.isEnabled());
        check.setText("Pw432");
        // Pw432 is one character short of Pw4321, so the mismatch keeps OK disabled.
        assertFalse("confirmation differs", okButton.isEnabled());
        check.setText("Pw4321");
        assertTrue(okButton.isEnabled());
        okButton.performClick();
        app.follow(3_000);
        assertTrue("the reply closes the screen", change.isFinishing() || change.isDestroyed());
        // The stored password is the new one once the reply has closed the screen.
        assertEquals("Pw4321", CommonPrefs.getUserPwd(app.app));

        // a changed connection option logs in again with the new password (the stand-in accepts it)
        info.finish();
        app.follow(500);
        tab.performItemClick(tab.getChildAt(3), 3, 3);
        SystemSettingActivity system = app.waitFor(SystemSettingActivity.class, 3_000);
        tap(system, system.findPreference("conn_option_pref"));
        SystemSettingActivity options = (SystemSettingActivity) app.follow(3_000); // Connection options
        // The login count before the change is the baseline for detecting a new login.
        int logins = app.server.logins();
        pick(options, (ListPreference) options.findPreference("conn_ping_tcp_pref"), "300");
        // Polls at most 100 times with 50 ms sleeps, about five seconds, and stops as soon as a
        // new login is counted.
        for (int i = 0; i < 100 && app.server.logins() == logins; i++) {
            app.idle();
            AppHarness.sleep(50);
        }
        // A new login after the option change shows that Pw4321 was stored and accepted.
        assertTrue("logged in again with Pw4321", app.server.logins() > logins);
        options.finish();
        system.finish();
        app.follow(500);

        // Row 4 shows a dialog; after OK the next login must succeed with Pw4321.
        tab.performItemClick(tab.getChildAt(4), 4, 4);
        ok(AppHarness.latestDialog());
        login(app, "Pw4321");
    }
}
