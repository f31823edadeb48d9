/*
 * Logs in and checks that the settings tab has one row per entry of the setting_menu array, each
 * with its title and an icon. Row 1 must show the online status and row 2's subtitle must be
 * visible. Rows 0 to 3 must each open their own screen, which is finished before the next tap. Row
 * 4 asks to log out, and confirming returns to the account screen.
 */
package com.caltenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.caltenix.AppHarness;
import com.caltenix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class SettingsTabTest extends SettingsSupport {

    @Test
    public void settingsTabShowsMyStatusAndOpensEachEntry() {
        MainActivity main = login(app, "1234");
        ListView list = settingsTab(main);
        String[] menu = main.getResources().getStringArray(R.array.setting_menu);
        assertEquals(menu.length, list.getChildCount());
        for (int i = 0; i < menu.length; i++) {
            assertEquals(menu[i], rowText(list, i, R.id.text_setting_title));
            assertNotNull(menu[i], ((ImageView) list.getChildAt(i).findViewById(R.id.img_setting_icon)).getDrawable());
        }
        // my presence and phone status as logged in (the stand-in has 1001 online)
        assertEquals(main.getString(R.string.online), rowText(list, 1, R.id.text_setting_subtitle));
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.text_setting_subtitle).getVisibility());

        // Index i is the screen that row i must open; row 4, logout, opens a dialog and is not
        // listed.
        Class<?>[] screens = {MyInfoActivity.class, IMPresenceSettingActivity.class,
                PhonePresenceSettingActivity.class, SystemSettingActivity.class};
        for (int i = 0; i < screens.length; i++) {
            list.performItemClick(list.getChildAt(i), i, i);
            Activity top = app.follow(3_000);
            assertEquals(menu[i], screens[i], top.getClass());
            // Finishing and following keeps the main screen on top for the next row's tap.
            top.finish();
            app.follow(500);
        }
        list.performItemClick(list.getChildAt(4), 4, 4);
        AlertDialog logout = AppHarness.latestDialog();
        assertEquals(main.getString(R.string.dialog_msg_logout), shadowOf(logout).getMessage().toString());
        ok(logout);
        assertNotNull(app.waitFor(AccountActivity.class, 5_000));
    }
}
