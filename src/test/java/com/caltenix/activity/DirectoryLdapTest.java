package com.caltenix.activity;

import static com.caltenix.activity.DirectorySupport.names;
import static com.caltenix.activity.DirectorySupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenix.AppHarness;
import com.caltenix.R;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * For a STANDARD client: the LDAP server the PBX names is kept and chosen,
 * and the advanced search asks the PBX for shared members and its LDAP proxy for that server.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectoryLdapTest {

    @Test
    public void standardSearchAsksThePbxForSharedMembersAndTheChosenLdapServerThroughItsProxy() throws Exception {
        try (AppHarness app = new AppHarness()) {
            MainActivity main = DirectorySupport.login(app, DirectorySupport.STANDARD);

            // The LDAP server the PBX named at login is kept in its file; the user picks it in the
            // list the system settings open.
            assertTrue(new File(app.app.getFilesDir(), "ldap/server_map.ldap").isFile());
            SystemSettingActivity system = DirectorySupport.systemSettings(app, main, "is_search_ldap");
            SettingsSupport.tap(system, system.findPreference("ldapServer_pref"));
            LDAPServerListActivity servers = app.waitFor(LDAPServerListActivity.class, 3_000);
            ListView serverList = servers.findViewById(R.id.ldap_server_listview);
            DirectorySupport.layOut(serverList);
            assertEquals(1, serverList.getChildCount());
            View row = serverList.getChildAt(0);
            assertEquals("Company LDAP", ((TextView) row.findViewById(R.id.ldap_server_name)).getText().toString());
            row.findViewById(R.id.ldap_radio_using).performClick();
            DirectorySupport.layOut(serverList);
            assertEquals("Company LDAP", PreferenceManager.getDefaultSharedPreferences(app.app).getString("lserverSelect_pref", ""));
            DirectorySupport.presenceTab(app, main);
            AdvancedSearchResultActivity result = DirectorySupport.search(app, main, "a");
            ListView shared = result.findViewById(R.id.advsearch_shared_search_result_list_lv);
            ListView ldapList = result.findViewById(R.id.advsearch_ldap_search_result_list_lv);
            waitUntil(app, "shared result", () -> shared.getAdapter() != null && shared.getAdapter().getCount() > 0);
            waitUntil(app, "LDAP result", () -> ldapList.getAdapter() != null && ldapList.getAdapter().getCount() > 0);
            assertTrue(names(shared, "first_name").toString(), names(shared, "first_name").contains("Carol Kim"));
            assertEquals(List.of("Dave Choi", "Erin Yoon", "Frank Han"), names(ldapList, "first_name"));

            // An LDAP contact's screen offers its numbers, its e-mail and its details.
            shadowOf(ldapList).performItemClick(0);
            LDAPFeatureActivity dave = app.waitFor(LDAPFeatureActivity.class, 3_000);
            assertNotNull(app.screenNames().toString(), dave);
            ListView actions = dave.findViewById(R.id.list_contacts_ldap_feature);
            assertEquals(4, actions.getAdapter().getCount());
            shadowOf(actions).performItemClick(2);
            Intent send = shadowOf(app.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("dave@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            shadowOf(actions).performItemClick(3);
            assertNotNull(app.screenNames().toString(), app.waitFor(DetailInfoActivity.class, 3_000));

            // A full search box whose brackets the filter escapes (64 bytes, seven times in the
            // filter) still reaches the LDAP proxy (2/19).
            int searches = Collections.frequency(app.server.pbxRequests(), "2/19");
            DirectorySupport.presenceTab(app, main);
            DirectorySupport.search(app, main, "Sales (Seoul) (Busan) (Daegu) (Ulsan) (Jeju)");
            waitUntil(app, "the long LDAP search", () -> Collections.frequency(app.server.pbxRequests(), "2/19") > searches);
        }
    }
}
