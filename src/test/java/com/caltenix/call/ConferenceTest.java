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
import com.caltenix.activity.ConferenceDestinationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import callcontrol.PhoneStatus;

/**
 * A connected call (1001 with 1002) made a 3-way conference from the call screen:
 * conference type, the destination screen's keypad (1003), OK; the conference key and the digits
 * go to the phone, the switch rings Carol into the call, the screen shows the conference.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceTest {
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
    public void threeWayConferenceFromTheKeypad() throws Exception {
        Context context = calls.app.app;
        try (CallTestSupport.Peer bob = calls.peer("1002", "5678");
                CallTestSupport.Peer carol = calls.peer("1003", "abcd")) {
            calls.dial("1002");
            bob.expect("INCOMING");
            bob.signalling.answer();
            calls.pumpUntil("connected", 5000, () -> PhoneStatus.getInstance().getPhoneStatus(context) == 3
                    && calls.screen(CallStatusActivity.class) != null);
            calls.pump(300);
            CallStatusActivity screen = calls.screen(CallStatusActivity.class);

            // conference button, conference type
            AppHarness.click(screen, R.id.callstatus_function_btn3_2);
            AlertDialog type = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull("conference type question", type);
            type.getListView().performItemClick(null, 0, 0);
            calls.pumpUntil("conference destination", 5000, () -> calls.screen(ConferenceDestinationActivity.class) != null);
            ConferenceDestinationActivity destination = calls.screen(ConferenceDestinationActivity.class);

            // the destination's keypad
            for (int id : new int[] { R.id.conference_destination_keypad_1, R.id.conference_destination_keypad_0,
                    R.id.conference_destination_keypad_0, R.id.conference_destination_keypad_3 }) {
                AppHarness.click(destination, id);
            }
            calls.pump(100);
            assertEquals("1003", ((TextView) destination.findViewById(R.id.conference_destination_num_entry)).getText().toString());
            // another window covers the screen for a moment: OK still confirms the number typed
            android.app.Instrumentation instrumentation = ((android.app.ActivityThread) org.robolectric.RuntimeEnvironment
                    .getActivityThread()).getInstrumentation();
            instrumentation.callActivityOnPause(destination);
            instrumentation.callActivityOnResume(destination);
            assertTrue(destination.findViewById(R.id.conference_destination_ok).isEnabled());
            AppHarness.click(destination, R.id.conference_destination_ok);
            assertTrue(destination.isFinishing());
            assertEquals(Activity.RESULT_OK, Shadows.shadowOf(destination).getResultCode());

            // Carol is rung into the call; when she answers, all three are in conference
            String incoming = carol.expect("INCOMING");
            assertTrue(incoming, incoming.contains("1001"));
            carol.signalling.answer();
            String conference = bob.expect("CONFERENCE");
            assertTrue(conference, conference.endsWith("3"));
            calls.pumpUntil("conference shown", 5000, () -> PhoneStatus.getInstance().isConference());
            assertEquals(4, PhoneStatus.getInstance().getPhoneStatus(context));

            // Bob leaves: the other two stay connected
            bob.signalling.release();
            bob.expect("RELEASED");
            calls.pumpUntil("two left", 5000, () -> !PhoneStatus.getInstance().isConference());
            assertEquals(3, PhoneStatus.getInstance().getPhoneStatus(context));
            // the screen shows the call with Carol again, no longer the conference
            calls.pump(300);
            assertEquals("Carol Kim", ((TextView) screen.findViewById(R.id.callstatus_information_name)).getText().toString());
            assertEquals("1003", ((TextView) screen.findViewById(R.id.callstatus_information_number)).getText().toString());
        }
    }
}
