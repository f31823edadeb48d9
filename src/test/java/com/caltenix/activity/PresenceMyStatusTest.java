/*
 * Checks that presence set on this client reaches a second client logged in as Bob: an IM status
 * picked on the own feature screen, a today message, a status picked on the IM presence setting
 * screen, and the combined DND button. Each change is awaited through bob.notified, which matches
 * notifications about 1001 by a field test; tag 774 carries the IM status as an ImStatus ordinal
 * and tag 3414 the message text. DND is also checked in the phone presence preference.
 */
package com.caltenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.activity.PresenceSyncTest.Peer;
import com.caltenix.activity.fragment.PresenceFragment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import presence.PresenceConstants.ImStatus;

/** My presence (MyFeatureActivity, IMPresenceSettingActivity) goes to the server; another client sees it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class PresenceMyStatusTest {

    /**
     * Taps the row whose text is the label, found by its index in the im_presence array, so the
     * list's rows must follow that array's order; returns the index.
     */
    static int row(ListView list, int label) {
        int i = Arrays.asList(list.getResources().getStringArray(R.array.im_presence)).indexOf(list.getResources().getString(label));
        list.performItemClick(list.getChildAt(i), i, i);
        return i;
    }

    @Test
    public void myPresenceTodayMessageAndImSettingReachAnotherClient() throws Exception {
        // Both resources close at the end, Bob's client first, since try-with-resources closes in
        // reverse order.
        try (AppHarness app = new AppHarness(); Peer bob = new Peer(app, "1002", "5678")) {
            PresenceFragment f = PresenceListTest.presenceTab(app, 1);
            // my own row heads the list and opens my feature screen
            View mine = f.listView.getChildAt(f.listView.getFlatListPosition(
                    android.widget.ExpandableListView.getPackedPositionForChild(0, 0)));
            // Group 0, child 0 is the user's own row; its child id is passed as the click id.
            f.listView.performItemClick(mine, f.listView.getPositionForView(mine), f.listAdapter.getChildId(0, 0));
            MyFeatureActivity my = app.waitFor(MyFeatureActivity.class, 5_000);
            assertNotNull(app.screenNames().toString(), my);

            row(my.findViewById(R.id.list_presence_my_presence_list), R.string.away);
            bob.notified(app, 1001, n -> Peer.value(n, 774) == ImStatus.AWAY.ordinal());

            AppHarness.click(my, R.id.tv_my_today_msg_text_my_feature);
            ((EditText) AppHarness.latestDialog().findViewById(R.id.today_msg_edit)).setText("Back at three");
            AppHarness.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The message field's bytes are decoded as UTF-8 and trimmed before comparing.
            bob.notified(app, 1001, n -> "Back at three".equals(new String(n.get((short) 3414), StandardCharsets.UTF_8).trim()));
            my.finish();
            app.follow(500);

            // the IM presence setting screen (settings tab) sets it too
            MainActivity main = app.live(MainActivity.class);
            ListView tab = SettingsSupport.settingsTab(app, main);
            // Row 1 of the settings tab opens the IM presence setting screen.
            tab.performItemClick(tab.getChildAt(1), 1, 1);
            IMPresenceSettingActivity setting = app.waitFor(IMPresenceSettingActivity.class, 5_000);
            assertNotNull(setting);
            // The setting screen's list is the first ListView found in its window.
            ListView list = PresenceListTest.find(setting.getWindow().getDecorView(), ListView.class);
            row(list, R.string.busy);
            bob.notified(app, 1001, n -> Peer.value(n, 774) == ImStatus.BUSY.ordinal());
            setting.finish();

            app.follow(500);
            AppHarness.click(main, R.id.main_tab_presence);
            app.follow(2_000);
            // Returning to the presence tab gives a new fragment, so f and the own row are looked
            // up again.
            f = PresenceFragment.getInstance(); // the tab's fragment made anew
            mine = f.listView.getChildAt(f.listView.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(0, 0)));
            f.listView.performItemClick(mine, f.listView.getPositionForView(mine), f.listAdapter.getChildId(0, 0));
            my = app.waitFor(MyFeatureActivity.class, 5_000);
            // combined DND: IM presence DND, then the phone's DND
            AppHarness.click(my, R.id.button_set_dnd_my_feature);
            bob.notified(app, 1001, n -> Peer.value(n, 774) == ImStatus.DND.ordinal());
            // DND must also set the phone presence preference; until waits up to 15 s for it.
            PresenceListTest.until(app, "phone DND set", () -> android.preference.PreferenceManager
                    .getDefaultSharedPreferences(app.app).getBoolean("pref_phone_presence_dnd_check", false));
        }
    }
}
