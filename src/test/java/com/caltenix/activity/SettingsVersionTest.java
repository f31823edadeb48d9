package com.caltenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.service.SIPService;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class SettingsVersionTest extends SettingsSupport {

    @Test
    public void versionScreenShowsVersionsAndTheStoreCheckFailsFastWithoutLeavingTheMachine() {
        // a PREMIUM client shows both rows: the UC server's version and the PBX's type and version
        app.launch();
        app.chooseLaunchMode(2, 1);
        app.login("1001", "1234", "127.0.0.1", false);
        ListView tab = settingsTab(app.waitFor(MainActivity.class, 20_000));
        tab.performItemClick(tab.getChildAt(3), 3, 3);
        SystemSettingActivity system = app.waitFor(SystemSettingActivity.class, 3_000);
        pick(system, (ListPreference) system.findPreference("reconn_count_pref"), "1");
        tap(system, system.findPreference("client_version_pref"));
        VersionActivity version = app.waitFor(VersionActivity.class, 3_000);
        assertNotNull(version);
        long start = System.currentTimeMillis();
        AlertDialog failed = null;
        while (failed == null && System.currentTimeMillis() - start < 10_000) {
            app.idle();
            AppHarness.sleep(50); // looper time runs ahead of real time: the lookup gets a real second or more
            AlertDialog d = AppHarness.latestDialog();
            failed = d != null && d.isShowing() && version.getString(R.string.google_version_fail_title)
                    .equals(shadowOf(d).getTitle().toString()) ? d : null;
        }
        assertNotNull("store failure shown", failed);
        String installed = shadowOf(app.app.getPackageManager()).getInternalMutablePackageInfo(app.app.getPackageName()).versionName;
        assertEquals(String.valueOf(installed), ((TextView) version.findViewById(R.id.ucs_version_current)).getText().toString());
        assertEquals(String.valueOf(installed), ((TextView) version.findViewById(R.id.ucs_version_lastest)).getText().toString());
        assertEquals("UCP(R2.0.0)", ((TextView) version.findViewById(R.id.ucs_version_pbx_system)).getText().toString());
        String ucs = ((TextView) version.findViewById(R.id.ucs_version_ucs_server)).getText().toString();
        assertEquals(View.VISIBLE, version.findViewById(R.id.ucs_version_ucs_server_layout).getVisibility());
        // logged in: the UC server row shows the version from the server's login answer
        assertEquals("R5.5.0", ucs);
        // the store lookup has ended (no route out of the machine), it is not left waiting
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                assertFalse("store lookup still running", e.getClassName().startsWith("account2.PlayStoreVersionGetter"));
            }
        }
        failed.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        app.idle();
        assertFalse(failed.isShowing());

        // a changed ping interval logs out of the UC server and in again (the relogin queued behind the logout stays)
        version.finish();
        app.follow(500);
        int logins = app.server.logins();
        tap(system, system.findPreference("conn_option_pref"));
        SystemSettingActivity options = (SystemSettingActivity) app.follow(3_000); // Connection options
        pick(options, (ListPreference) options.findPreference("conn_ping_tcp_pref"), "300");
        for (int i = 0; i < 100 && app.server.logins() == logins; i++) {
            app.idle();
            AppHarness.sleep(50);
        }
        assertTrue("logged in again after the ping interval changed", app.server.logins() > logins);

        // once the UC server is gone, its relogins stop at the reconnect count (1, set above)
        app.server.close();
        for (int i = 0; i < 100 && !SIPService.commonHandler.hasMessages(30002); i++) {
            app.idle();
            AppHarness.sleep(50);
        }
        assertTrue("a relogin is scheduled", SIPService.commonHandler.hasMessages(30002));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        app.follow(1_000);
        assertFalse("no retry past the count", SIPService.commonHandler.hasMessages(30002));
    }
}
