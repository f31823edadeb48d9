/*
 * Follows an SMS from a missed call's menu, through the member search and back to SMSActivity, and
 * out to two call peers. Bob and Carol are call peers that report what the app sends them, and
 * carolsPbx is a chat peer on Carol's number that stays connected through the steps. The receivers
 * in sms_final_select_layout_internal are counted after each step: one after opening from Bob's
 * entry, two after the search pick. Delivery is checked by the hex of the text's UTF-8 bytes at
 * the end of each peer's SMS event. Bob's answer then posts the alarm that openList taps to reach
 * the SMS log list.
 */
package com.caltenix.activity;

import static com.caltenix.AppHarness.click;
import static com.caltenix.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.call.CallTestSupport;
import com.caltenix.service.PhoneService;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * SMSActivity, opened for a presence member from his missed call's menu in the Call tab's
 * log list, takes a second receiver picked on AddMemberSearchResultActivity and sends the text
 * through the server to both; the sent message stands in the SMS log list, opened from the alarm
 * of his answer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1400dp")
public class LogsSmsTest {

    @Test
    public void smsToAPresenceMemberAndOnePickedBySearchReachesBoth() throws Exception {
        try (AppHarness app = new AppHarness()) {
            app.saveScreens(new File("target/screens/LogsSmsTest"));
            MainActivity main = ChatSupport.login(app, 1);
            LogsSupport.waitUntil(app, "registered on the call switch", PhoneService::isCallRegistered);
            try (CallTestSupport.Peer bob = new CallTestSupport.Peer(app, "1002", "5678", app::idle);
                    CallTestSupport.Peer carol = new CallTestSupport.Peer(app, "1003", "abcd", app::idle);
                    ChatSupport.Peer carolsPbx = new ChatSupport.Peer(app, "1003", "abcd", true)) {
                // Bob rings and hangs up: his missed call's menu offers an SMS to him
                LogsSupport.missedCall(app, bob);
                // Reuses the long-click menu picker from LogsDetailTest to choose the SMS item on
                // Bob's row.
                LogsDetailTest.pick(app, LogsSupport.callLogs(app, main), app.app.getString(R.string.sms));
                SMSActivity sms = app.waitFor(SMSActivity.class, 5_000);
                assertNotNull("SMSActivity: " + app.screenNames(), sms);
                LinearLayout chosen = sms.findViewById(R.id.sms_final_select_layout_internal);
                // Opening from Bob's entry preselects him as the only receiver.
                assertEquals(1, chosen.getChildCount());

                type(sms, R.id.autotext_sms_search, "Carol");
                click(sms, R.id.button_sms_search);
                AddMemberSearchResultActivity search = app.waitFor(AddMemberSearchResultActivity.class, 5_000);
                assertNotNull("search: " + app.screenNames(), search);
                // The harness runs on before the results are read, and the assertion asks for at
                // least one match, not an exact count.
                app.follow(2_000);
                ListView found = search.findViewById(R.id.addmember_shared_search_list_lv);
                assertTrue("shared search found " + found.getAdapter().getCount(), found.getAdapter().getCount() >= 1);
                LogsSupport.tapRow(found, 0);
                // Tapping the row checks it, and the one checked row is what OK adds.
                assertEquals(1, found.getCheckedItemCount());
                click(search, R.id.addmember_check_ok_button);
                // OK returns to SMSActivity, which is fetched again before its receivers are read.
                sms = app.waitFor(SMSActivity.class, 5_000);
                app.idle();
                chosen = sms.findViewById(R.id.sms_final_select_layout_internal);
                // Bob and the member picked by the search.
                assertEquals(2, chosen.getChildCount());
                // a typed number is added as a receiver row and taken off again with its delete icon
                type(sms, R.id.autotext_sms_search, "5551234");
                click(sms, R.id.button_sms_add_member);
                app.idle();
                ListView rows = sms.findViewById(R.id.sms_add_search_list);
                // The typed number shows as the only row of sms_add_search_list.
                assertEquals(1, rows.getAdapter().getCount());
                AppHarness.shoot(sms, new File("target/screens/LogsSmsTest", "sms-receivers.png"));
                // The delete icon is clicked inside the first laid-out row, and the count then
                // drops to zero, so the text goes to Bob and Carol only.
                rows.getChildAt(0).findViewById(R.id.sms_member_delete_icon).performClick();
                assertEquals(0, rows.getAdapter().getCount());

                type(sms, R.id.edittext_send_int_sms, "Lunch at noon?");
                click(sms, R.id.button_send_sms);
                // Each peer's SMS event must end with the text as lowercase hex; for example,
                // "Lunch" becomes "4c756e6368".
                String hex = hex("Lunch at noon?".getBytes(StandardCharsets.UTF_8));
                assertTrue(bob.expect("SMS").endsWith(hex));
                assertTrue(carol.expect("SMS").endsWith(hex));
                app.follow(2_000);
                // Bob replies to 1001, so the app posts the message alarm that openList taps after
                // the peers close.
                bob.signalling.sms("1001", "Yes".getBytes(StandardCharsets.UTF_8), true); // his answer is notified
                app.follow(1_000);
            }

            // openList taps that alarm and checks that the list title starts with the SMS label.
            LogsListActivity list = LogsSupport.openList(app, R.string.sms);
            String rows = LogsSupport.rowsText(list);
            assertEquals(rows, 3, list.getListView().getAdapter().getCount()); // the two sent and Bob's answer
            // The row of the message sent to Carol names her.
            assertTrue(rows, rows.contains("Carol"));
        }
    }

    /**
     * Writes two lowercase hex digits per byte; masking with 0xFF gives the unsigned value, so
     * byte -1 prints as "ff".
     */
    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b & 0xFF));
        }
        return out.toString();
    }
}
