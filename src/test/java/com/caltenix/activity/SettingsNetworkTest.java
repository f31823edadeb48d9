/*
 * Drives the Wi-Fi whitelist screen in a logged-in session while a helper resets the Robolectric
 * connectivity and Wi-Fi shadows and, if asked, broadcasts a network change. First the AP in use
 * is set with no broadcast and added to the whitelist. Next a signal change on the same AP must
 * mark its entry as connected. Last the network is removed: the VPN must be down, a
 * VpnConnectivityListener thread must be alive, the add row must be gone and the entry must show
 * no signal.
 */
package com.caltenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.widget.ListView;

import app.vpn.VpnConnectivityListener;
import app.vpn.VpnManager;

import com.caltenix.AppHarness;
import com.caltenix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

/** wifi/* and app/vpn/* follow the network state the platform broadcasts, seen on the Wi-Fi whitelist screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class SettingsNetworkTest extends SettingsSupport {

    /** The platform tells of the network: Wi-Fi on the AP named, or none (null). */
    private void network(String ssid, String action) {
        ConnectivityManager cm = (ConnectivityManager) app.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the no-network case clears the active network info; with an SSID the shadow's
        // active network is left untouched here.
        if (ssid == null) {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid == null ? "" : ssid);
        shadowOf((WifiManager) app.app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // A null action only resets the shadows, so the app sees the new Wi-Fi the next time it
        // reads it; with an action the broadcast goes out and the harness follows for 1,000 ms so
        // receivers can run.
        if (action != null) {
            app.app.sendBroadcast(new Intent(action));
            app.follow(1_000);
        }
    }

    @Test
    public void whitelistAndVpnFollowTheWifiTheyAreToldOf() {
        ListView tab = settingsTab(login(app, "1234"));
        // Row 3 of the settings tab is System settings, the same row
        // SettingsSupport.systemSettings taps.
        tab.performItemClick(tab.getChildAt(3), 3, 3);
        app.follow(1_500);
        // Office is set as the AP in use before the whitelist screen is built, so the enable step
        // can offer it and the add row can name it.
        network("Office", null);
        SystemSettingActivity system = app.top(SystemSettingActivity.class);
        tap(system, system.findPreference("use_vpn_pref"));
        app.follow(1_000);
        tap(system, system.findPreference("conn_option_pref"));
        SystemSettingActivity options = (SystemSettingActivity) app.follow(3_000); // Connection options
        tap(options, options.findPreference("wifi_whitelist_link_pref"));
        SystemSettingActivity screen = (SystemSettingActivity) app.follow(3_000);
        tap(screen, screen.findPreference("enable_wifi_whitelist_pref")); // offers to add the AP in use: not yet
        // Declining the offer keeps Office off the list, which is why the add row must still be
        // present and enabled below.
        AppHarness.latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.follow(1_000);
        Preference add = screen.findPreference("add_wifi_whitelist_pref");
        assertNotNull("the AP in use is off the list: it may be added", add);
        assertTrue(add.isEnabled());
        // Adding through the row and confirming puts Office in the first whitelist slot, ap1.
        tap(screen, add);
        ok(AppHarness.latestDialog());
        app.follow(500);
        EditTextPreference office = (EditTextPreference) screen.findPreference("wifi_whitelist_ap1_pref");
        assertEquals("Office", office.getText());

        // The same SSID, now announced by an RSSI change, must switch the Office entry's summary
        // to the connected text.
        network("Office", WifiManager.RSSI_CHANGED_ACTION);
        assertEquals(screen.getString(R.string.system_setting_wifi_whitelist_ap_conn_summary), String.valueOf(office.getSummary()));

        // A null SSID clears the active network and the SSID, then broadcasts a connectivity
        // change for both the VPN side and the whitelist screen.
        network(null, ConnectivityManager.CONNECTIVITY_ACTION);
        assertFalse(VpnManager.isConnected());
        boolean vpnWatched = false;
        // Scans every live thread; the |= keeps the flag true once any VpnConnectivityListener is
        // found alive.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            vpnWatched |= t instanceof VpnConnectivityListener && t.isAlive();
        }
        assertTrue("the VPN listener watches for the VPN's own interface", vpnWatched);
        assertNull("no Wi-Fi, nothing to add", screen.findPreference("add_wifi_whitelist_pref"));
        assertEquals(screen.getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary), String.valueOf(office.getSummary()));
    }
}
