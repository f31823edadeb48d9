package com.caltenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.ListView;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.activity.PresenceSyncTest.Peer;
import com.caltenix.activity.fragment.PresenceFragment;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * PREMIUM: the list from the UC server's SOAP service (PresenceSyncThread), a member added
 * from the shared directory fetched by WebSvcAddPresenceUserInfo, changes pushed by the UC server (3/3).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class PresenceUcSyncTest {

    /** The UC server drops my connection: the app logs in again and syncs, until it asked for the given method. */
    static void sync(AppHarness app, String method) throws java.io.IOException {
        int asked = Collections.frequency(app.server.soapRequests(), method);
        int logins = app.server.logins();
        app.server.dropUcs("1001");
        PresenceListTest.until(app, "logged in again", () -> app.server.logins() > logins);
        PresenceListTest.until(app, method, () -> Collections.frequency(app.server.soapRequests(), method) > asked);
    }

    @Test
    public void premiumClientSyncsFromSoapAddsAMemberAndFollowsPushedChanges() throws Exception {
        try (AppHarness app = new AppHarness()) {
            // Alice, logged in elsewhere before, took Carol off her list
            try (Peer alice = new Peer(app, "1001", "1234")) {
                Map<Short, byte[]> delete = Peer.fields();
                delete.put((short) 1794, ByteBuffer.allocate(4).putInt(1003).array());
                assertEquals(0, Peer.value(alice.ask(3, 23, delete), 1025));
            }
            PresenceFragment f = PresenceListTest.presenceTab(app, 2);
            PresenceListTest.until(app, "synchronized list", () -> PresenceListTest.rows(f).contains("Support team/Bob Lee"));
            assertFalse(PresenceListTest.rows(f).toString(), PresenceListTest.rows(f).toString().contains("Carol Kim"));
            // my own row: my name and number from the login answer; it and the tab icon online once my presence went out
            assertEquals("My Profile (1001)", ((android.widget.TextView) PresenceListTest.row(f, "My Profile", null)
                    .findViewById(R.id.presence_group_name)).getText().toString());
            PresenceListTest.until(app, "my row online", () -> PresenceSyncTest.drawableRes(
                    PresenceListTest.row(f, "My Profile", "Alice"), R.id.presence_im_status_bar) == R.drawable.profile_state_green4
                    && PresenceSyncTest.drawableRes(f.getActivity().getWindow().getDecorView(), R.id.main_tab_presence) == R.drawable.list_icon_im_online);

            // Bob goes online elsewhere: the UC server pushes it
            try (Peer bob = new Peer(app, "1002", "5678")) {
                assertEquals(0, Peer.value(bob.ask(3, 6, Peer.fields(774, 1, 805, 0)), 1025));
                PresenceListTest.until(app, "pushed presence", () -> PresenceSyncTest.drawableRes(
                        PresenceListTest.row(f, "Support team", "Bob Lee"), R.id.presence_im_status_bar) == R.drawable.profile_state_green4);
            }

            // search the shared directory for Carol and add her from her shared screen
            AppHarness.type(f.getActivity(), R.id.presence_search_edit, "Carol");
            AppHarness.click(f.getActivity(), R.id.presence_search_btn);
            AdvancedSearchResultActivity search = app.waitFor(AdvancedSearchResultActivity.class, 5_000);
            assertNotNull(app.screenNames().toString(), search);
            ListView shared = search.findViewById(R.id.advsearch_shared_search_result_list_lv);
            PresenceListTest.until(app, "shared search result", () -> shared.getAdapter() != null && shared.getAdapter().getCount() > 0);
            shared.performItemClick(null, 0, shared.getAdapter().getItemId(0));
            SharedFeatureActivity carol = app.waitFor(SharedFeatureActivity.class, 5_000);
            assertNotNull(app.screenNames().toString(), carol);
            ListView actions = carol.findViewById(R.id.list_presence_shared_feature_menu);
            int add = -1;
            for (int i = 0; i < actions.getAdapter().getCount(); i++) {
                if (carol.getString(R.string.add_to_presence_member).equals(((com.caltenix.entity.StringPair) actions.getAdapter().getItem(i)).getFirst())) {
                    add = i;
                }
            }
            assertTrue("no add action", add >= 0);
            actions.performItemClick(null, add, add);
            // the new member's data comes from the server (WebSvcAddPresenceUserInfo) into the list's table
            PresenceListTest.until(app, "added member", () -> {
                android.database.Cursor c = SqliteDbAdapter.getInstance(app.app).queryPresenceMember(1003, true);
                return c != null && c.moveToFirst() && "Carol Kim".equals(PresenceListTest.text(c, "first_name"));
            });

            // the list limited to one entry: two members on the server, two stored
            SqliteDbAdapter db = SqliteDbAdapter.getInstance(app.app);
            assertEquals(2, db.fetchAllPresenceMembersCount(true));
            PreferenceManager.getDefaultSharedPreferences(app.app).edit().putInt("limit_presence_entry_count_pref", 1).commit();
            // the server fails the group request: the stored members and groups stay
            app.server.refuseSoap("get_GrpNameGrpKey_FromKey_DataSet");
            sync(app, "get_AllPresenceUserInfoAndroidMobile_FromKey_DataSet");
            assertEquals(2, db.fetchAllPresenceMembersCount(true));
            android.database.Cursor team = db.queryPresenceGroup(2);
            assertEquals(1, team.getCount());
            team.close();
            // the next sync stores no more than the limit
            app.server.refuseSoap(null);
            sync(app, "get_AllPicture_FromKey_DataSet"); // asked once the list is written
            assertEquals(1, db.fetchAllPresenceMembersCount(true));
        }
    }
}
