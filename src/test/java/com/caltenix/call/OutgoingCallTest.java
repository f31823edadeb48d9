package com.caltenix.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.activity.CallStatusActivity;
import com.caltenix.db.SqliteDbAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import callcontrol.PhoneStatus;

/**
 * An outgoing VoIP call from the logged-in phone (1001) to another logged-in user
 * (1002, a second phone on the stand-in's switch): PhoneService places it, the call screen shows
 * dialing, connected and ended; mute, hold, speaker and the DTMF keypad act on the call; the call
 * is written to the call log.
 */
@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest {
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

    /** Picks an entry of the audio route dialog (0 earpiece, 1 speaker, 2 Bluetooth). */
    /** Rows of the call log (LogsInfo, as the call log screen reads them). */
    static int callLogRows(Context context) {
        Cursor cursor = SqliteDbAdapter.getInstance(context).fetchCallLogsAsc(context);
        int rows = cursor == null ? 0 : cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }
        return rows;
    }

    @Test
    public void dialingConnectedControlsAndEnded() throws Exception {
        Context context = calls.app.app;
        try (CallTestSupport.Peer bob = calls.peer("1002", "5678")) {
            // a number nobody has: the switch releases the call, the screen closes
            calls.dial("4999");
            calls.pumpUntil("unknown number released", 10_000, () -> calls.openedCount(CallStatusActivity.class) >= 1
                    && PhoneStatus.getInstance().getPhoneStatus(context) == 0
                    && calls.screen(CallStatusActivity.class) == null);

            int logsBefore = callLogRows(context);
            calls.dial("1002");
            calls.pumpUntil("call screen", 5000, () -> calls.screen(CallStatusActivity.class) != null);
            CallStatusActivity screen = calls.screen(CallStatusActivity.class);

            // dialing
            TextView state = screen.findViewById(R.id.callstatus_information_state);
            assertEquals(View.VISIBLE, state.getVisibility());
            assertEquals(screen.getString(R.string.callstatus_ringback), state.getText().toString());
            assertEquals(1, PhoneStatus.getInstance().getPhoneStatus(context));
            String incoming = bob.expect("INCOMING");
            assertTrue(incoming, incoming.contains("\t1001\t") || incoming.contains(" 1001 "));
            calls.pump(1500); // the screen's make-call-fail check (1 s) passes: the switch took the call
            assertFalse("still dialing", screen.isFinishing());

            // connected
            bob.signalling.answer();
            calls.pumpUntil("connected", 5000, () -> PhoneStatus.getInstance().getPhoneStatus(context) == 3);
            calls.pump(300);
            assertFalse(screen.isFinishing());
            assertEquals(View.GONE, state.getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.call_time).getVisibility());
            String name = ((TextView) screen.findViewById(R.id.callstatus_information_name)).getText().toString();
            assertTrue(name, name.startsWith("Bob"));

            // mute: the first press mutes the microphone the voice engine gets, the second unmutes
            calls.muteThenUnmute(screen, R.id.callstatus_function_btn5_2);

            // speaker
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            AppHarness.click(screen, R.id.callstatus_function_btn4_2);
            calls.pump(200);
            assertTrue("speaker on", audio.isSpeakerphoneOn());
            AppHarness.click(screen, R.id.callstatus_function_btn4_2);
            calls.pump(200);
            assertFalse("speaker off", audio.isSpeakerphoneOn());

            // DTMF keypad (opened with the keypad button): the digits reach the far end
            AppHarness.click(screen, R.id.callstatus_dialpad_1);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.callstatus_dtmf_keypad_layout).getVisibility());
            AppHarness.click(screen, R.id.callstatus_dtmf_keypad_5);
            assertTrue(bob.expect("DTMF").endsWith("5"));
            AppHarness.click(screen, R.id.callstatus_dtmf_keypad_pound);
            assertTrue(bob.expect("DTMF").endsWith("#"));
            AppHarness.click(screen, R.id.callstatus_dialpad_1);

            // hold through the PBX (CallExt 13/3), the far end is told
            AppHarness.click(screen, R.id.callstatus_function_btn6_2);
            String hold = bob.expect("HOLD");
            assertTrue(hold, hold.endsWith("1"));
            assertTrue(PhoneStatus.getInstance().isHold());

            // end the call from the screen
            AppHarness.click(screen, R.id.callstatus_call_btn1_1);
            bob.expect("RELEASED");
            calls.pumpUntil("idle", 5000, () -> PhoneStatus.getInstance().getPhoneStatus(context) == 0);
            calls.pumpUntil("call screen closed", 5000, () -> calls.screen(CallStatusActivity.class) == null);

            // the call log holds the outgoing call
            assertEquals(logsBefore + 1, callLogRows(context));
        }
    }
}
