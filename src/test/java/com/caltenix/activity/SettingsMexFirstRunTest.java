package com.caltenix.activity;

import static org.junit.Assert.assertEquals;

import android.preference.EditTextPreference;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The mobile number typed with MEX on the first run's launch mode screen (a class of its own: the app starts once a JVM). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class SettingsMexFirstRunTest extends SettingsSupport {

    @Test
    public void theMobileNumberTypedWithMexAtTheFirstRunIsTheOneSystemSettingsShow() {
        app.launch();
        app.chooseLaunchMode(1, 2, "7420", "3141", "010-4477-2290"); // Standard, MEX
        ListView tab = settingsTab(login(app, "1234"));
        tab.performItemClick(tab.getChildAt(2), 2, 2); // with MEX the settings list has no phone presence row
        SystemSettingActivity system = app.waitFor(SystemSettingActivity.class, 3_000);
        assertEquals("010-4477-2290", ((EditTextPreference) system.findPreference("mobile_number_pref")).getText());
    }
}
