package com.caltenix.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.activity.CallStatusActivity;
import com.caltenix.audio.VoiceEngineAudioRecorder;

import java.io.File;
import java.io.FileInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import callcontrol.PhoneStatus;
import standin.voip.VoiceEngineSettings;

/**
 * When a call's voice starts, VoiceEngineParamManager sends the audio settings
 * (echo cancelling, noise suppression, gain control; from the preferences the PBX's audio setting
 * reply filled through LineState) to the voice engine, the speaker's settings when the speaker is
 * turned on; the record button records the call into a file with VoiceEngineAudioRecorder.
 */
@RunWith(RobolectricTestRunner.class)
public class CallAudioTest {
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
    public void audioSettingsAndRecording() throws Exception {
        Context context = calls.app.app;
        calls.settings("call_recording_pref", "on");
        VoiceEngineSettings engine = VoiceEngineSettings.getInstance();
        try (CallTestSupport.Peer bob = calls.peer("1002", "5678")) {
            calls.dial("1002");
            bob.expect("INCOMING");
            bob.signalling.answer();
            calls.pumpUntil("connected", 5000, () -> PhoneStatus.getInstance().getPhoneStatus(context) == 3
                    && calls.screen(CallStatusActivity.class) != null);
            calls.pump(300);

            // the handset's settings went to the voice engine when the voice started
            for (String name : new String[] { "ec", "ns", "agc", "agc_rx" }) {
                assertTrue(name + " sent", engine.get(name + ".enabled") >= 0);
            }

            // speaker on: the speaker's settings are sent
            CallStatusActivity screen = calls.screen(CallStatusActivity.class);
            AppHarness.click(screen, R.id.callstatus_function_btn4_2);
            calls.pump(200);
            assertEquals(1, engine.get("speaker_mode"));
            AppHarness.click(screen, R.id.callstatus_function_btn4_2);
            calls.pump(200);
            assertEquals(0, engine.get("speaker_mode"));

            // record, wait, stop: the call is in the recording file
            AppHarness.click(screen, R.id.callstatus_function_btn2_2);
            assertEquals(VoiceEngineAudioRecorder.RecordState.START, VoiceEngineAudioRecorder.getState());
            String path = VoiceEngineAudioRecorder.getCurrentRecFileName();
            assertNotNull(path);
            calls.pump(2000);
            AppHarness.click(screen, R.id.callstatus_function_btn2_2);
            calls.pump(500);
            assertEquals(VoiceEngineAudioRecorder.RecordState.STOP, VoiceEngineAudioRecorder.getState());
            File file = new File(path);
            assertTrue("recording written: " + path, file.isFile());
            byte[] header = new byte[4];
            try (FileInputStream in = new FileInputStream(file)) {
                assertEquals(4, in.read(header));
            }
            assertEquals("RIFF", new String(header, "US-ASCII"));
            assertTrue(file.length() > 44);

            bob.signalling.release();
            calls.pumpUntil("idle", 5000, () -> PhoneStatus.getInstance().getPhoneStatus(context) == 0);
        }
    }
}
