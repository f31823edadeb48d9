package com.caltenix.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.activity.CallStatusActivity;
import com.caltenix.activity.VideoActivity_IPKTS;
import com.caltenix.video.VideoCallState;
import com.caltenix.video.VideoState;

import java.net.DatagramSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import callcontrol.PhoneStatus;

/**
 * During a connected call (1001 with 1002) the video button of the call screen
 * asks the far end for video; when it agrees, the switch tells both phones where to send it and
 * the video screen opens from the call screen with its own preview and the far end's picture
 * (video/*, jniWrapper over the native ffmpegvideo stand-in); a refusal ends the wait, and the
 * video ends with the call.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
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
    public void videoScreenOpensFromTheCallScreen() throws Exception {
        Context context = calls.app.app;
        try (CallTestSupport.Peer bob = calls.peer("1002", "5678");
                DatagramSocket bobVideo = new DatagramSocket(0)) {
            calls.dial("1002");
            bob.expect("INCOMING");
            bob.signalling.answer();
            calls.pumpUntil("connected", 5000, () -> PhoneStatus.getInstance().getPhoneStatus(context) == 3
                    && calls.screen(CallStatusActivity.class) != null);
            calls.pump(300);
            CallStatusActivity screen = calls.screen(CallStatusActivity.class);

            // video button: the far end is asked and refuses; the wait ends with the refusal shown
            AppHarness.click(screen, R.id.callstatus_function_btn1_2);
            bob.expect("VIDEOASK");
            Dialog waiting = Shadows.shadowOf(screen).getDialogById(2); // the screen's "waiting for video" dialog
            assertTrue("waiting", waiting instanceof ProgressDialog && waiting.isShowing());
            bob.signalling.video(false, 0);
            String refused = screen.getString(R.string.video_call_party_cancel_msg);
            calls.pumpUntil("refusal shown", 5000, () -> AppHarness.latestDialog() != null && AppHarness.latestDialog().isShowing()
                    && refused.equals(String.valueOf(Shadows.shadowOf(AppHarness.latestDialog()).getMessage())));
            assertNull("still waiting", Shadows.shadowOf(screen).getDialogById(2)); // removed (Robolectric leaves it showing)
            AppHarness.latestDialog().dismiss();

            // asked again, the far end agrees with its own receive port
            AppHarness.click(screen, R.id.callstatus_function_btn1_2);
            bob.expect("VIDEOASK");
            bob.signalling.video(true, bobVideo.getLocalPort());
            String connect = bob.expect("VIDEOCONNECT");
            calls.pumpUntil("video screen", 10_000, () -> calls.screen(VideoActivity_IPKTS.class) != null);
            VideoActivity_IPKTS video = calls.screen(VideoActivity_IPKTS.class);
            calls.pump(500);

            // this phone sends to Bob's port and receives on the one Bob was told
            assertEquals(bobVideo.getLocalPort(), VideoCallState.txDstRtpPort);
            assertTrue(connect, connect.endsWith(" " + VideoCallState.rxDstRtpPort));
            // it sends from the local address the app found for its connections
            assertEquals(com.caltenix.network.LocalNetworkResolver.getInstance().getDefaultLocalIp(), VideoState.sessionId);
            // the preview and the far end's picture are on the video screen
            ViewGroup camera = video.findViewById(R.id.videocall_camera_layout);
            ViewGroup preview = video.findViewById(R.id.EncPreviewFrame);
            ViewGroup decoder = video.findViewById(R.id.callstatus_decoder_outframe);
            assertNotNull(camera);
            assertTrue("encoding view", camera.getChildCount() > 0);
            assertTrue("preview view", preview.getChildCount() > 0);
            assertTrue("decoding view", decoder.getChildCount() > 0);
            // no picture has come from Bob: his view stays hidden behind the default image
            calls.pump(1000);
            assertEquals(View.INVISIBLE, decoder.getChildAt(0).getVisibility());

            // mute on the video screen: the first press mutes the microphone, the second unmutes
            calls.muteThenUnmute(video, R.id.callstatus_function_btn1_video);

            // the far end hangs up: the video ends with the call
            bob.signalling.release();
            calls.pumpUntil("screens closed", 5000, () -> calls.screen(VideoActivity_IPKTS.class) == null
                    && calls.screen(CallStatusActivity.class) == null);
            assertNull(VideoState.sessionId);
            assertFalse(VideoCallState.acceptVideo);
        }
    }
}
