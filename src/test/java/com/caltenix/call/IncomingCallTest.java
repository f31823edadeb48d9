package com.caltenix.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.activity.CallStatusActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import callcontrol.PhoneStatus;

/**
 * Calls to the logged-in phone (1001) from another user (1002): one answered on
 * the call screen and ended by the caller, one rejected on the call screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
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
    public void answeredThenRejected() throws Exception {
        Context context = calls.app.app;
        try (CallTestSupport.Peer bob = calls.peer("1002", "5678")) {
            int logsBefore = OutgoingCallTest.callLogRows(context);

            // rings: the call screen shows the incoming call
            bob.signalling.dial("1001");
            bob.expect("RINGBACK");
            calls.pumpUntil("incoming call screen", 5000, () -> calls.screen(CallStatusActivity.class) != null);
            CallStatusActivity screen = calls.screen(CallStatusActivity.class);
            assertEquals(2, PhoneStatus.getInstance().getPhoneStatus(context));
            assertEquals("1002", CallStatusActivity.currentIncomingNumber);

            // answered on the screen
            AppHarness.click(screen, R.id.callstatus_call_btn2_3);
            bob.expect("CONNECTED");
            calls.pumpUntil("connected", 5000, () -> PhoneStatus.getInstance().getPhoneStatus(context) == 3);
            calls.pump(300);
            assertFalse(screen.isFinishing());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.call_time).getVisibility());

            // the caller hangs up: the screen closes, the call is in the log as received
            bob.signalling.release();
            bob.expect("RELEASED");
            calls.pumpUntil("call screen closed", 5000, () -> calls.screen(CallStatusActivity.class) == null
                    && PhoneStatus.getInstance().getPhoneStatus(context) == 0);
            assertEquals(logsBefore + 1, OutgoingCallTest.callLogRows(context));

            // rings again: rejected on the screen, the caller is released
            bob.signalling.dial("1001");
            bob.expect("RINGBACK");
            calls.pumpUntil("incoming call screen", 5000, () -> calls.screen(CallStatusActivity.class) != null);
            CallStatusActivity second = calls.screen(CallStatusActivity.class);
            assertNotNull(second);
            AppHarness.click(second, R.id.callstatus_call_btn1_3);
            String released = bob.expect("RELEASED");
            assertTrue(released, released.endsWith("rejected"));
            calls.pumpUntil("idle", 5000, () -> PhoneStatus.getInstance().getPhoneStatus(context) == 0
                    && calls.screen(CallStatusActivity.class) == null);
        }
    }
}
