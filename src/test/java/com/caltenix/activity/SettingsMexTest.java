package com.caltenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.widget.ListView;
import android.widget.TextView;

import java.security.Provider;
import java.security.Security;

import com.caltenix.AppHarness;
import com.caltenix.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** MEX options: MEXFeatureSettingActivity through MexManager and WebTaskMexThread (HTTPS) to the stand-in's service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class SettingsMexTest extends SettingsSupport {

    @BeforeClass
    public static void trustStoreReadableUnderSpongyCastle() {
        // The app puts SpongyCastle first, whose PKCS12 store cannot read the JVM's password-less
        // trust store; the JDK's JKS type reads it, so the stand-in's HTTPS side can start.
        System.setProperty("javax.net.ssl.trustStoreType", "JKS");
    }

    /**
     * Opens the MEX screen from its system settings row and waits for the server's answers (svcvm
     * and svcmex come in either order; the screen's GET timeout, what 2, goes once svcmex's is in).
     */
    private CheckBoxPreference mexOnce(SystemSettingActivity system, boolean expected) {
        tap(system, system.findPreference("mex_option_pref"));
        MEXFeatureSettingActivity mex = app.waitFor(MEXFeatureSettingActivity.class, 5_000);
        CheckBoxPreference pref = (CheckBoxPreference) mex.findPreference("mex_feature_onoff_pref");
        long end = System.currentTimeMillis() + 8_000;
        while (((AppHarness.latestDialog() != null && AppHarness.latestDialog().isShowing()) || pref.isChecked() != expected
                || MEXFeatureSettingActivity.handler.hasMessages(2))
                && System.currentTimeMillis() < end) {
            app.idle();
            AppHarness.sleep(100); // the HTTPS reply comes in real time, the timeout is in looper time
        }
        assertFalse("svcmex GET answered", MEXFeatureSettingActivity.handler.hasMessages(2));
        return pref;
    }

    @Test
    public void mexIsReadSwitchedOnAndReadBackFromTheServer() {
        assertTrue("stand-in MEX service", app.server.mexPort() > 0);
        // The stand-in's HTTPS side (JDK HttpsServer) shares this JVM with the app: with SpongyCastle
        // (put first by the app) and Robolectric's Conscrypt ahead of the JDK's providers, its TLS
        // handshake fails; on a device the PBX is another machine. The JDK's providers go first.
        for (String name : new String[] {"SC", "Conscrypt"}) {
            Provider provider = Security.getProvider(name);
            if (provider != null) {
                Security.removeProvider(name);
                Security.addProvider(provider);
            }
        }
        app.app.getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE).edit()
                .putString("mobile_call_ip_addr_pref", "127.0.0.1")
                .putString("mobile_call_port_num_pref", String.valueOf(app.server.mexPort())).commit();
        // STANDARD with call control MEX: the PBX's login answer gives the system version that MEX needs (UCP 2.x)
        app.launch();
        app.chooseLaunchMode(1, 2, "7420", "3141", "010-4477-2290");
        app.login("1001", "1234", "127.0.0.1", false);
        MainActivity main = app.waitFor(MainActivity.class, 20_000);
        assertNotNull(app.screenNames().toString(), main);
        ListView tab = settingsTab(main);
        tab.performItemClick(tab.getChildAt(2), 2, 2); // with MEX the settings list has no phone presence row
        SystemSettingActivity system = app.waitFor(SystemSettingActivity.class, 3_000);
        tap(system, system.findPreference("client_version_pref"));
        VersionActivity version = app.waitFor(VersionActivity.class, 3_000);
        for (int i = 0; i < 10; i++) {
            app.idle(); // the screen fills its rows a second after it opens
        }
        assertEquals("UCP(R2.0.0)", ((TextView) version.findViewById(R.id.ucs_version_pbx_system)).getText().toString());
        version.finish();
        app.follow(500);
        CheckBoxPreference mex = mexOnce(system, false);
        assertFalse("GET: off (123)", mex.isChecked());
        tap((MEXFeatureSettingActivity) app.top(), mex);
        long end = System.currentTimeMillis() + 8_000;
        while (AppHarness.latestDialog().isShowing() && System.currentTimeMillis() < end) {
            app.idle();
            AppHarness.sleep(100); // the HTTPS reply comes in real time, the timeout is in looper time
        }
        assertTrue("ON kept (120)", mex.isChecked());
        app.top().finish();
        app.follow(500);
        assertTrue("GET: on (122)", mexOnce(system, true).isChecked());
    }
}
