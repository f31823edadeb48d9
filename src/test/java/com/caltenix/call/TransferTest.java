/*
 * Transfers a connected call from 1001 with peer 1002 to 1003, keyed in on the destination screen.
 * The transfer button and the first dialog entry open that screen; after 1, 0, 0, 3 and OK, it
 * must finish with RESULT_OK. Bob's peer must then see TRANSFERRED naming 1003, and Carol's peer
 * must ring with 1002 as caller. This phone's call must end before Carol answers, and her answer
 * connects Bob.
 */
package com.caltenix.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.activity.CallStatusActivity;
import com.caltenix.activity.TransferDestinationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import callcontrol.PhoneStatus;

/**
 * A connected call (1001 with 1002) transferred from the call screen: transfer
 * type, the destination screen's keypad (1003), OK; the PBX (CallExt 13/1) hands Bob's call on to
 * Carol and this phone's call ends.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    private CallTestSupport calls;

    @Before
    public void start() throws Exception {
        calls = new CallTestSupport();
        calls.login("1001", "1234");
    }

    @After
    public void stop() {
        calls.close();
    }

    @Test
    public void transferToTheNumberKeyedIn() throws Exception {
        Context context = calls.app.app;
        // Both peers are opened in try-with-resources, so they are closed in reverse order even
        // when an assertion fails midway.
        try (CallTestSupport.Peer bob = calls.peer("1002", "5678");
                CallTestSupport.Peer carol = calls.peer("1003", "abcd")) {
            calls.dial("1002");
            bob.expect("INCOMING");
            bob.signalling.answer();
            // The wait needs the connected status and the call screen together, since the screen
            // is fetched and clicked right after.
            calls.pumpUntil("connected", 5000, () -> PhoneStatus.getInstance().getPhoneStatus(context) == 3
                    && calls.screen(CallStatusActivity.class) != null);
            calls.pump(300);
            CallStatusActivity screen = calls.screen(CallStatusActivity.class);

            // transfer button, transfer type
            AppHarness.click(screen, R.id.callstatus_call_btn2_1);
            AlertDialog type = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull("transfer type question", type);
            type.getListView().performItemClick(null, 0, 0); // the number keyed in
            calls.pumpUntil("transfer destination", 5000, () -> calls.screen(TransferDestinationActivity.class) != null);
            TransferDestinationActivity destination = calls.screen(TransferDestinationActivity.class);

            // the destination's keypad, shown for this transfer type
            assertTrue(destination.findViewById(R.id.transfer_destination_keypad_1).isShown());
            // The digits are clicked in order 1, 0, 0, 3; the entry reads "1003" only if each
            // click appends one digit.
            for (int id : new int[] { R.id.transfer_destination_keypad_1, R.id.transfer_destination_keypad_0,
                    R.id.transfer_destination_keypad_0, R.id.transfer_destination_keypad_3 }) {
                AppHarness.click(destination, id);
            }
            calls.pump(100);
            assertEquals("1003", ((TextView) destination.findViewById(R.id.transfer_destination_num_entry)).getText().toString());
            AppHarness.click(destination, R.id.transfer_destination_screened_ok);
            // Finishing with RESULT_OK shows that OK both closed the screen and set a result for
            // the screen that opened it.
            assertTrue(destination.isFinishing());
            assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(destination).getResultCode());

            // Bob is handed on to Carol, this phone's call ends
            String transferred = bob.expect("TRANSFERRED");
            assertTrue(transferred, transferred.contains("1003"));
            String incoming = carol.expect("INCOMING");
            assertTrue(incoming, incoming.contains("1002"));
            // This phone must be out of the call, with its screen closed, before Carol answers.
            calls.pumpUntil("call ended here", 5000, () -> PhoneStatus.getInstance().getPhoneStatus(context) == 0
                    && calls.screen(CallStatusActivity.class) == null);
            carol.signalling.answer();
            // Carol answers only after this phone has left, and Bob's peer is then told the call
            // is connected.
            bob.expect("CONNECTED");
        }
    }
}
