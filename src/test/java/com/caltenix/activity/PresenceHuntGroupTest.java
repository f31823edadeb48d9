/*
 * Checks in PREMIUM mode that the PBX's hunt groups are listed as forward destinations and that
 * picking one returns its number. The test opens the phone presence settings, taps the forward
 * destination preference, chooses the hunt group kind, picks the first of the two groups and
 * confirms with the OK button.
 */
package com.caltenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenix.AppHarness;
import com.caltenix.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** PREMIUM: the PBX's hunt groups, told to the phone at login, are offered as forward destinations. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1400dp")
public class PresenceHuntGroupTest {

    @Test
    public void huntGroupsOfThePbxAreOfferedAsForwardDestinations() throws Exception {
        try (AppHarness app = new AppHarness()) {
            // PNG screens of the run go under target/screens/PresenceHuntGroupTest.
            app.saveScreens(new File("target/screens/PresenceHuntGroupTest"));
            DirectorySupport.login(app, DirectorySupport.PREMIUM); // with the phone's call signalling
            app.follow(1_000);
            PhonePresenceSettingActivity screen = PresencePhoneSettingTest.open(app);
            ForwardDestinationSettingActivity dest = PresencePhoneSettingTest.tap(app, screen, "pref_phone_presence_forward_destination", ForwardDestinationSettingActivity.class);
            ListView kinds = dest.findViewById(R.id.forward_destination_listview);
            app.idle();
            // Position 4 of the kinds list is the hunt group kind; getChildAt(4) needs that fifth
            // row laid out.
            kinds.performItemClick(kinds.getChildAt(4), 4, 4); // hunt group
            ForwardDestinationListActivity list = app.waitFor(ForwardDestinationListActivity.class, 5_000);
            assertNotNull(app.screenNames().toString(), list);
            // The list screen must still be open, not finishing, once it has loaded.
            assertTrue("closed: no hunt groups", !list.isFinishing());
            ListView groups = list.getListView();
            app.idle();
            // Exactly the two hunt groups given at login are listed, "Sales desk" first.
            assertEquals(2, groups.getCount());
            assertEquals("Sales desk", ((TextView) groups.getChildAt(0).findViewById(R.id.forward_dst_list_type_name)).getText().toString());
            // Selecting row 0 before pressing OK is what decides the returned value.
            groups.performItemClick(groups.getChildAt(0), 0, 0);
            list.findViewById(R.id.forward_dest_list_type_ok_button).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
            // The chosen group's number comes back as the new_dest_val extra.
            assertEquals("500", shadowOf(list).getResultIntent().getStringExtra("new_dest_val"));
        }
    }
}
