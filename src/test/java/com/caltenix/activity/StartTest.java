/*
 * Runs the app's first launch in a Robolectric harness and checks that it stops at the launch mode
 * screen stacked over the account screen. Choosing a launch mode stores the client type and call
 * control mode in the shared VersionConfig, and the account screen shows the client type. The
 * account screen's network button then opens the network settings. Turning on the first row there
 * shows a warning dialog and saves the mobile data preference as true.
 */
package com.caltenix.activity;

import static com.caltenix.AppHarness.click;
import static com.caltenix.AppHarness.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.TextView;

import com.caltenix.AppHarness;
import com.caltenix.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account2.VersionConfig;
import account2.VersionConfig.CallControlMode;
import account2.VersionConfig.ClientType;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunAsksForTheClientTypeSavesTheChoiceAndOpensTheNetworkOptions() throws Exception {
        // Try-with-resources closes the harness even when an assertion fails.
        try (AppHarness app = new AppHarness()) {
            app.launch();
            // The list must match exactly and in this order, so any extra or reordered screen on
            // first run fails.
            assertEquals(Arrays.asList("TaskRootActivity", "IntroActivity", "AccountActivity", "LaunchModeActivity"),
                    app.screenNames());

            AccountActivity account = (AccountActivity) app.chooseLaunchMode(2, 1); // Premium, VoIP
            VersionConfig config = VersionConfig.getInstance(app.app);
            assertEquals(ClientType.PREMIUM, config.getClientType());
            assertEquals(CallControlMode.WV_VOIP, config.getCallControlMode());
            assertEquals("Premium", ((TextView) account.findViewById(R.id.account_client_type)).getText().toString());

            click(account, R.id.account_network_setting_button);
            AccountNetworkSettingActivity network = app.waitFor(AccountNetworkSettingActivity.class, 5_000);
            assertNotNull(network.findPreference("reconn_count_pref"));
            network.getListView().performItemClick(null, 0, 0); // "use mobile data" on: warned and stored
            assertTrue(latestDialog().isShowing());
            // The default is false, so this passes only if the click at position 0 actually stored
            // true.
            assertTrue(PreferenceManager.getDefaultSharedPreferences(app.app).getBoolean("use_mobile_pref", false));
        }
    }
}
