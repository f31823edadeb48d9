package com.caltenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.caltenix.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cache.ConfigStrings;

/** PREMIUM login through SIPService and the UC server. */
@RunWith(RobolectricTestRunner.class)
public class PremiumLoginTest {

    @Test
    public void premiumLogsInThroughTheUcServerAndKeepsTheLoginFields() throws Exception {
        try (AppHarness app = new AppHarness()) {
            app.launch();
            app.chooseLaunchMode(2, 1); // Premium, VoIP
            app.login("1001", "1234", "127.0.0.1", false);
            assertNotNull("MainActivity after login: " + app.screenNames(), app.waitFor(MainActivity.class, 20_000));
            assertEquals("Sales", ConfigStrings.readText3339(app.app)); // the department in the server's login answer
        }
    }
}
