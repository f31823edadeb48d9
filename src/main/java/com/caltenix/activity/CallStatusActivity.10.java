package com.caltenix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.audio.AudioHelper;
import com.caltenix.audio.BluetoothHelper;
import com.caltenix.audio.VoiceEngineAudioRecorder;
import com.caltenix.audio.VoiceEngineParamManager;
import com.caltenix.connection.ConnectionManager;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.platform.CacheManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.util.CharsetUtil;
import com.caltenix.video.VideoState;
import com.caltenix.view.CheckableLinearLayout;
import com.nispok.snackbar.Snackbar;

import account.CommonPrefs;

import callcontrol.CallRequester;
import callcontrol.CallStatus;
import callcontrol.DialRuleInfo;
import callcontrol.PhoneStatus;

public class CallStatusActivity extends Activity implements SensorEventListener {
    /**
     * Hold and forced-disconnect state are static and shared by every instance of this activity.
     */
    private static boolean holdActive;

    private static boolean forcedDisconnect;

    /**
     * The handler is static and may be null, so every use in this code checks it first.
     */
    public static ActivityHandler callHandler;

    private static final int TIMEOUT_MS = 25000;

    private LinearLayout conferenceButton;

    private CheckableLinearLayout speakerButton3;

    private CheckableLinearLayout bluetoothButton3;

    private ImageView speakerIcon3;

    private CheckableLinearLayout swappedSpeakerButton;

    private CheckableLinearLayout swappedBluetoothButton;

    private TextView speakerLabel3;

    private CheckableLinearLayout swappedSpeakerButton2;

    private CheckableLinearLayout swappedBluetoothButton2;

    private ImageView conferenceIcon;

    private TextView conferenceLabel;

    private LinearLayout buttonLayout2;

    private ImageView recordIcon2;

    private LinearLayout buttonLayout3;

    private TextView recordLabel2;

    private ImageView swappedSpeakerIcon;

    private ImageView swappedSpeakerIcon2;

    private LinearLayout buttonLayout7;

    private TextView swappedSpeakerLabel;

    private LinearLayout buttonLayout12;

    private TextView swappedSpeakerLabel2;

    private CheckableLinearLayout speakerButton;

    private CheckableLinearLayout bluetoothButton;

    private CheckableLinearLayout functionBtn5_2Button;

    private ImageView speakerIcon;

    private Context appContext;

    private TextView speakerLabel;

    ImageView voiceQualityIcon;

    private TextView detailLabel;

    TextView voiceQualityText;

    private ImageView callerPhotoView;

    private String currentStatus;

    private TextView callRecordingText;

    ImageView farEndImage;

    private LinearLayout functionBtn6_6Layout;

    private LinearLayout dialLayout2;

    private CheckableLinearLayout speakerButton2;

    private ImageView endCallIcon;

    private CheckableLinearLayout bluetoothButton2;

    private ImageView bluetoothIcon;

    private CheckableLinearLayout fnButtonToggleD;

    private TextView elapsedLabel;

    private CheckableLinearLayout holdButton;

    private AudioHelper audioController;

    private LinearLayout callBtn2_2Layout;

    private ImageView recordIcon;

    private BluetoothHelper audioRouter;

    private LinearLayout callBtn2_1Layout;

    private LinearLayout contactsLayout;

    private ImageView speakerIcon2;

    private ImageView muteIcon;

    private LinearLayout recordingLayout;

    private TextView statusLabel;

    private TextView videoCallLabel;

    private Chronometer callTimer;

    private TextView recordLabel;

    private boolean isRecording;

    private TextView speakerLabel2;

    private TextView muteLabel;

    private LinearLayout conferenceLayout2;

    /**
     * The value -1 stays in place until a member key is assigned, and it produces the file name
     * "FFFFFFFF" in the picture lookup.
     */
    private int memberKey = -1;

    private boolean isVideoStarted = false;

    private boolean holdIndicated = false;

    private boolean callStateKnown = false;

    private int queryKey = -1;

    /**
     * Call status enumeration
     */
    public enum CallState {
        /**
         * The constant names matter, because currentStatus holds a CallState name as a String and
         * is matched with toString(). Renaming DIALING, INCOMING or CONFERENCE changes what the
         * checks below match.
         */
        DIALING(R.drawable.shadedbox_blue), CONNECTED(R.drawable.shadedbox_green), DISCONNECTED(R.drawable.shadedbox_red), INCOMING(
                R.drawable.shadedbox_blue), MISSED(R.drawable.shadedbox_red), DIALTONE_DISCONNECTED(R.drawable.shadedbox_red), CONFERENCE(
                R.drawable.shadedbox_red), RECORD(R.drawable.shadedbox_green), CALLBACKDONE(
                R.drawable.shadedbox_red);

        public final int drawableRes;

        /** Constructs a call status with its background drawable */
        CallState(int drawableRes) {
            this.drawableRes = drawableRes;
        }
    }

    /**
     * Every branch compares msg.what with a CallEvent ordinal, so senders must post the ordinal of
     * the same enum constant. Reordering CallEvent changes these values for sender and receiver
     * together. Any value that matches no branch is only logged as an error.
     */
    private void handleCallMessage(Message msg) {
        if (msg.what == CallEvent.EVT_VIDEO_ALERT_TIME_OUT.ordinal()) {
            LogUtil.info("CallStatusActivity", "mHandlerCall() : Received EVT_VIDEO_ALERT_TIME_OUT");
            cancelVideoRequest();
            cancelVideoProgress();

            showDialog(3);
            removeDialog(1);
        } else if (msg.what == CallEvent.EVT_VIDEO_PROGRESS_TIME_OUT.ordinal()) {
            LogUtil.info("CallStatusActivity", "mHandlerCall() : Received EVT_VIDEO_PROGRESS_TIME_OUT");
            cancelVideoRequest();
            cancelVideoProgress();

            showDialog(3);
            removeDialog(2);
        } else if (msg.what == CallEvent.EVT_VIDEO_PARTY_CANCEL.ordinal()) {
            LogUtil.info("CallStatusActivity", "mHandlerCall() : Received EVT_VIDEO_PARTY_CANCEL");
            cancelVideoRequest();
            cancelVideoProgress();

            showDialog(4);
            removeDialog(2);
        } else if (msg.what == CallEvent.EVT_VIDEO_TX_DISCONNECT.ordinal()) {
            LogUtil.info("CallStatusActivity", "mHandlerCall() : Received EVT_VIDEO_TX_DISCONNECT");

            // If video never started, acceptVideo is cleared so a later ask-TX request is not
            // launched automatically at the acceptVideo check.
            if (!isVideoStarted) {
                VideoState.acceptVideo = false;
            }

            // Kill the already running waiting dialog when disconnected
            try {
                removeDialog(2);
            } catch (IllegalArgumentException ignore) {
                LogUtil.info("CallStatusActivity", "DIALOG_WAITING_RESPONSE already removed - no error");
            }

        } else if (msg.what == CallEvent.EVT_VIDEO_RX_DISCONNECT.ordinal()) {
            LogUtil.info("CallStatusActivity", "mHandlerCall() : Received EVT_VIDEO_RX_DISCONNET");

            try {
                removeDialog(1);
            } catch (IllegalArgumentException ignore) {
                LogUtil.info("CallStatusActivity", "DIALOG_ASK_TX already removed - no error");
            }
        } else if (msg.what == CallEvent.EVT_VIDEO_RECEIVE_ASK_TX.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : rtpRxInfo.dstRtpPort[" + VideoState.rxDstRtpPort
                    + "], rtpTxInfo.dstRtpPort[" + VideoState.txDstRtpPort + "], settingInfo.acceptVideo=[" + VideoState.acceptVideo
                    + "]");

            // Default value will always be "1"
            int mGetDefaultVideoBehavior = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .getInt("video_normal_pref", 1);

            // With value 0, every received video request clears the session, stream and decoder
            // state and returns before any accept or availability check.
            if (mGetDefaultVideoBehavior == 0) {
                VideoState.resetSession();
                VideoState.resetStream();
                VideoState.resetDecoder();
                return;
            }

            if (VideoState.acceptVideo) {
                // Accept received video call
                if (VideoState.streamMode == -1 || VideoState.txDstRtpPort == -1) {
                    LogUtil.info("CallStatusActivity", "mCallStatusHandler() : Not ready port");
                    return;
                }

                // Video starts only once the previous video activity has reported
                // STATUS_ON_FINISH. Otherwise a second instance could overlap the one still
                // closing.
                if (VideoState.statusCode != VideoActivity_IPKTS.VideoStatus.STATUS_ON_FINISH.ordinal()) {
                    LogUtil.debug("CallStatusActivity", "mCallStatusHandler() : SKIP VIDEO_CONNECT pkt <- Video activity is not onDestroy/onFinish["
                            + VideoState.statusCode + "]");
                } else {
                    if (appContext != null) {
                        LogUtil.debug("CallStatusActivity", "mCallStatusHandler() start video Activity @" + appContext.toString());

                        // To avoid launching of 2 video Activity
                        if (!isVideoStarted) {
                            // The flag is set before the activity is launched, so a repeated
                            // ask-TX message arriving meanwhile takes the "already started"
                            // branch.
                            isVideoStarted = true;

                            Intent intent = new Intent(appContext, VideoActivity_IPKTS.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            intent.putExtra("is_call_activity", false);

                            prepareVideoStart();
                            startActivityForResult(intent, 1);
                        } else {
                            LogUtil.error("CallStatusActivity", "mCallStatusHandler() : Video is already started");
                        }
                    } else {
                        LogUtil.error("CallStatusActivity", "mCallStatusHandler() : Fail to send intent to start video activity");
                    }
                }
            } else {
              
                // When video is not being accepted, nothing happens unless a stream mode is set.
                // While the call is still dialing or ringing, the request is only reserved through
                // isDialReserved and the availability check is deferred.
                if (VideoState.streamMode != -1) {
                    if (CallState.DIALING.toString().equals(currentStatus) || CallState.INCOMING.toString().equals(currentStatus)) {
                        LogUtil.info("CallStatusActivity", "mCallStatusHandler() : Set isDialReserv -> true");
                        VideoState.isDialReserved = true;
                        return;
                    }
                    checkVideoAvailability();
                }
            }
        } else if (msg.what == CallEvent.EVT_FORCE_DISCONNECT.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_FORCE_DISCONNECT");
            processForcedDisconnectCallWithOnHook();
        } else if (msg.what == CallEvent.EVT_NETWORK_DISCONNECT.ordinal()) {
            LogUtil.error("CallStatusActivity", "mCallStatusHandler() : EVT_NETWORK_DISCONNECT");
            // All ring, tone and DTMF sounds are stopped first so the network error tone plays on
            // its own.
            CallRequester.stopRingSound();
            CallRequester.stopRingWaveSound();
            CallRequester.stopToneWaveSound();
            CallRequester.stopDtmfWaveSound();
            // Network disconnect error tone playing
            CallRequester.playCallNetDisconnErrorTone();

            handleNetworkDisconnect(msg.what);
        } else if (msg.what == CallEvent.EVT_HANG_UP_FOR_OVERRIDE_CALL.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_HANG_UP_FOR_OVERRIDE_CALL");

            hangUpForOverrideCall();
        } else if (msg.what == CallEvent.EVT_CHANGE_SRTP.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_CHANGE_SRTP");

            // srtpStatusTask runs on the UI thread. If this handler is already on that thread, it
            // runs immediately.
            runOnUiThread(srtpStatusTask);
        } else if (msg.what == CallEvent.EVT_DISCONNECT_FOR_VCC.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_DISCONNECT_FOR_VCC");
            processForcedDisconnectCallWithOnHook();
        } else if (msg.what == CallEvent.EVT_DISCONNECT_FOR_MOBILE.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_DISCONNECT_FOR_MOBILE");
            processForcedDisconnectCallWithOnHook();
        } else if (msg.what == CallEvent.EVT_MISSED_FOR_MOBILE.ordinal()) {
            String counterPartyNum = msg.getData().getString("counter_party_num");
            boolean isInternal = msg.getData().getBoolean("is_internal");
           
            // The MISSED status is shown before the forced disconnect runs, so it reflects the
            // counterparty number and internal flag carried by the message.
            showStatus(CallState.MISSED, counterPartyNum, isInternal);
            processForcedDisconnectCallWithOnHook();
        } else if (msg.what == CallEvent.EVT_BLUETOOTH_HANGUP.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_BLUETOOTH_HANGUP");
            // The Bluetooth hang-up flag is set before hanging up, so the hang-up path can see
            // where the request came from.
            PhoneStatus.getInstance().setBluetoothHangup(true);
            hangUpFromBluetooth(true);
        } else if (msg.what == CallEvent.EVT_BLUETOOTH_ANSWER.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_BLUETOOTH_ANSWER");
            // The Bluetooth answer flag is set before answering, for the same reason.
            CallStatus.getInstance().setBluetoothAnswer(true);
            answerFromBluetooth();
        } else if (msg.what == CallEvent.EVT_START_ROUTE_HOST.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_START_ROUTE_HOST");
            LogUtil.debug("CallStatusActivity", "mCallStatusHandler() : VoiceReSysIP [" + ConnectionManager.getInstance(getApplicationContext()).getSystemIp() + "]");
            // The pending copy is removed before re-posting, so at most one EVT_START_ROUTE_HOST
            // is queued. Each delivery schedules the next one 10000 ms later, so once started it
            // repeats until its messages are removed.
            if (callHandler != null)
                callHandler.removeMessages(CallEvent.EVT_START_ROUTE_HOST.ordinal()); 
            if (callHandler != null)
                callHandler.sendEmptyMessageDelayed(CallEvent.EVT_START_ROUTE_HOST.ordinal(), 10000);
            else
                LogUtil.error("CallStatusActivity", "mCallStatusHandler() : mCallStatusHandler is null");
            
        } else if (msg.what == CallEvent.EVT_START_AUTO_VCC.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_START_AUTO_VCC");
            PhoneStatus.getInstance().setAutoVcc(true);
            // The receiver reads this array by position: user id, desktop phone, password, the
            // literal "ipkts", the encoded mobile number, then the encoded caller id. The password
            // must stay at index 2 or the masked logging below will print it.
            String[] requestInfo = { CommonPrefs.getUserId(getApplicationContext()), CommonPrefs.getDesktopPhone1(getApplicationContext()),
                    CommonPrefs.getUserPwd(getApplicationContext()), "ipkts", CharsetUtil.encode(DialRuleInfo.getInstance().getMobileNumber()),
                    CharsetUtil.encode(PhoneStatus.getInstance().getCallerId()) };

            // The password entry is masked in the log
            for (int i = 0; i < requestInfo.length; i++)
                LogUtil.debug("CallStatusActivity", "requestInfo[" + i + "]: " + (i == 2 ? "****" : requestInfo[i]));

            // The checks run in a fixed order: mobile number, then caller id, then system access
            // number. Only the first empty or null one is reported, and nothing is started unless
            // all three are present.
            if (DialRuleInfo.getInstance().getMobileNumber() == null || DialRuleInfo.getInstance().getMobileNumber().length() == 0) {
                LogUtil.debug("CallStatusActivity", "MyPhoneNumber is null.");
                showCbctError(true, getString(R.string.cbct_source_number_empty));
            } else if (PhoneStatus.getInstance().getCallerId() == null || PhoneStatus.getInstance().getCallerId().length() == 0) {
                LogUtil.debug("CallStatusActivity", "CounterPartyNum is null.");
                showCbctError(true, getString(R.string.cbct_dest_number_empty));
            } else {
                LogUtil.debug("CallStatusActivity", "system access number: " + DialRuleInfo.getInstance().getSystemNumber());

                if (DialRuleInfo.getInstance().getSystemNumber() == null || DialRuleInfo.getInstance().getSystemNumber().length() == 0) {
                    LogUtil.debug("CallStatusActivity", "system access is null ...");
                    showCbctError(true, getString(R.string.cbct_access_number_empty));
                } else {
                    Intent i = new Intent(getApplicationContext(), DialerActivity.class);
                    i.setAction("com.caltenix.action.CBCT_RESULT");
                    i.putExtra("function", "callthrough");
                    i.putExtra("request_info", requestInfo);
                    // With CLEAR_TOP and SINGLE_TOP, an existing DialerActivity is brought forward
                    // and receives this intent through onNewIntent instead of being recreated.
                    // NEW_TASK is set because the intent is built on the application context.
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    
                }
            }
            return;
        } else if (msg.what == CallEvent.EVT_CHANGE_VOICE_QUALITY.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_CHANGE_VOICE_QUALITY");
            int avgQuality = msg.arg1;

            LogUtil.debug("CallStatusActivity", "mCallStatusHandler() : EVT_CHANGE_VOICE_QUALITY -> avgQuality [" + avgQuality + "]");

            // Quality bands: 80 and above (including values over 100) is good, 60 to 79 is fair,
            // and 0 to 59 is poor. Negative values leave both the icon and the text unchanged. A
            // null text view returns after only the icon has been updated.
            if (avgQuality >= 80) { // GOOD
                if (voiceQualityIcon != null)
                    voiceQualityIcon.setImageDrawable(getResources().getDrawable(R.drawable.voice_quality_green));
                if (voiceQualityText == null)
                    return;
                voiceQualityText.setTextColor(getResources().getColor(R.color.dodgerblue));
                voiceQualityText.setText(avgQuality + "%");
            } else if (avgQuality < 80 && avgQuality >= 60) { // FAIR
                if (voiceQualityIcon != null)
                    voiceQualityIcon.setImageDrawable(getResources().getDrawable(R.drawable.voice_quality_yellow));
                if (voiceQualityText == null)
                    return;
                voiceQualityText.setTextColor(getResources().getColor(R.color.orangered));
                voiceQualityText.setText(avgQuality + "%");
            } else if (avgQuality < 60 && avgQuality >= 0) { // POOR
                if (voiceQualityIcon != null)
                    voiceQualityIcon.setImageDrawable(getResources().getDrawable(R.drawable.voice_quality_red));
                if (voiceQualityText == null)
                    return;
                voiceQualityText.setTextColor(getResources().getColor(R.color.red));
                voiceQualityText.setText(avgQuality + "%");
            }
            return;
        }

        else if (msg.what == CallEvent.EVT_REFRESH_ORG_MEMBER_PICTURE.ordinal()) {
            LogUtil.debug("CallStatusActivity", "mCallStatusHandler() : EVT_REFRESH_ORG_MEMBER_PICTURE");

            if(null != farEndImage) {
                // No member picture is shown during a conference, so the refresh is ignored in
                // that state.
                if (CallState.CONFERENCE.toString().equals(currentStatus)) {
                    LogUtil.error("CallStatusActivity", "mCallStatusHandler() : conference status");
                    return;
                } else {
                // The cached picture file name is memberKey as eight uppercase hex digits.
                // Non-member pictures add the suffix "_0". For example, memberKey 255 gives
                // "000000FF" or "000000FF_0", and the default -1 gives "FFFFFFFF".
                boolean isUCSMember = (msg.arg1 == 1) ? true : false;

                LogUtil.info("CallStatusActivity", "mCallStatusHandler() : isUCSMember [" + isUCSMember + "]");

                String filePath;

				if (isUCSMember) {
					filePath = CacheManager.getCacheDirPath(appContext) + "/"
							+ String.format("%08X", memberKey);
				} else {
					filePath = CacheManager.getCacheDirPath(appContext) + "/"
							+ String.format("%08X", memberKey) + "_0";
				}

                // decodeFile yields null when the file is missing or cannot be decoded. In that
                // case the image already shown is left unchanged.
                Bitmap d = BitmapFactory.decodeFile(filePath);
                if (d != null) {
                    farEndImage.setImageBitmap(d);
                } else {
                    LogUtil.error("CallStatusActivity", "@readOrganizationMember : " + "Bitmap is null, file path:" + filePath);
                }
                return;
            }
            } else {
                LogUtil.error("CallStatusActivity", "mCallStatusHandler() : mFarEndImage is null");
                return;
            }
        }

        else if (msg.what == CallEvent.EVT_BLUETOOTH_HEADSET_STATE_CONNECTED.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_BLUETOOTH_HEADSET_STATE_CONNECTED");

            // The swapped layout has its own speaker and Bluetooth buttons, so only the set in use
            // is switched. The third set is switched in both cases.
            if (CallStatus.getInstance().isSwapped()) {                
                swappedSpeakerButton.setVisibility(View.GONE);
                swappedBluetoothButton.setVisibility(View.VISIBLE);                
                swappedSpeakerButton2.setVisibility(View.GONE);
                swappedBluetoothButton2.setVisibility(View.VISIBLE);                
               
            } else {                
                speakerButton.setVisibility(View.GONE);
                bluetoothButton.setVisibility(View.VISIBLE);
                speakerButton2.setVisibility(View.GONE);
                bluetoothButton2.setVisibility(View.VISIBLE);               
            }
            speakerButton3.setVisibility(View.GONE);
            bluetoothButton3.setVisibility(View.VISIBLE);            
        } else if (msg.what == CallEvent.EVT_BLUETOOTH_HEADSET_STATE_DISCONNECTED.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_BLUETOOTH_HEADSET_STATE_DISCONNECTED");

            if (CallStatus.getInstance().isSwapped()) {                   
                swappedSpeakerButton.setVisibility(View.VISIBLE);
                swappedBluetoothButton.setVisibility(View.GONE);
                swappedSpeakerButton2.setVisibility(View.VISIBLE);                
                swappedBluetoothButton2.setVisibility(View.GONE);
                
            } else {                
                speakerButton.setVisibility(View.VISIBLE);
                bluetoothButton.setVisibility(View.GONE);
                speakerButton2.setVisibility(View.VISIBLE);
                bluetoothButton2.setVisibility(View.GONE);                
            }
            speakerButton3.setVisibility(View.VISIBLE);
            bluetoothButton3.setVisibility(View.GONE);           

            // After the headset goes away, the speaker icons and labels are re-synced with the
            // real speaker state: green when the speaker is on, dark grey when it is off.
            if (AudioHelper.getInstance(getApplicationContext()).isSpeakerOn()) {
                
                if (CallStatus.getInstance().isSwapped()) {                   
                    swappedSpeakerIcon.setImageResource(R.drawable.ic_panel_speaker_toggled);
                    swappedSpeakerLabel.setTextColor(Color.parseColor("#4B9B0C"));
                    swappedSpeakerIcon2.setImageResource(R.drawable.ic_panel_speaker_toggled);
                    swappedSpeakerLabel2.setTextColor(Color.parseColor("#4B9B0C"));
                } else {
                    speakerIcon.setImageResource(R.drawable.ic_panel_speaker_toggled);
                    speakerLabel.setTextColor(Color.parseColor("#4B9B0C"));
                    speakerIcon2.setImageResource(R.drawable.ic_panel_speaker_toggled);
                    speakerLabel2.setTextColor(Color.parseColor("#4B9B0C"));
                }
                speakerIcon3.setImageResource(R.drawable.ic_panel_speaker_toggled);
                speakerLabel3.setTextColor(Color.parseColor("#4B9B0C"));
            } else {
               

                if (CallStatus.getInstance().isSwapped()) {                   
                    swappedSpeakerIcon.setImageResource(R.drawable.ic_panel_speaker);
                    swappedSpeakerLabel.setTextColor(Color.parseColor("#2A2A2A"));
                    swappedSpeakerIcon2.setImageResource(R.drawable.ic_panel_speaker);
                    swappedSpeakerLabel2.setTextColor(Color.parseColor("#2A2A2A"));
                } else {
                    speakerIcon.setImageResource(R.drawable.ic_panel_speaker);
                    speakerLabel.setTextColor(Color.parseColor("#2A2A2A"));
                    speakerIcon2.setImageResource(R.drawable.ic_panel_speaker);
                    speakerLabel2.setTextColor(Color.parseColor("#2A2A2A"));
                }
                speakerIcon3.setImageResource(R.drawable.ic_panel_speaker);
                speakerLabel3.setTextColor(Color.parseColor("#2A2A2A"));
               
            }
        } else if (msg.what == CallEvent.EVT_BLUETOOTH_HEADSET_CHANGE_AUDIO_SCO_OFFHOOK.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_BLUETOOTH_HEADSET_CHANGE_AUDIO_SCO_OFFHOOK");

            // A connected Bluetooth audio link takes priority over the speaker setting when
            // choosing the audio path.
            if (audioRouter.isBluetoothAudioConnected()) {
                audioController.changeAudioPath(2);
            }
            // When speaker is on, audio route goes to the speaker instead of
            // the earpiece
            else if (!audioController.isSpeakerOn()) {
                audioController.changeAudioPath(0);
            } else {
                audioController.changeAudioPath(1);
            }
        } else if (msg.what == CallEvent.EVT_RETAIN_MUTE_STATUS.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_RETAIN_MUTE_STATUS");
            if (!CallStatus.getInstance().isMuted()) {
                return;
            }

            LogUtil.debug("CallStatusActivity", "@mCallStatusHandler : mute state!! -> retain mute state");

            // Clear any mute state of the VoiceEngine service, then mute again
            if (VoiceEngineParamManager.isServiceActive()) {
                VoiceEngineParamManager.getInstance(getApplicationContext()).setMicMute(false);
                LogUtil.debug("CallStatusActivity", "@mCallStatusHandler: first mute on ==> off");
            }
            // Mute is applied again even when the service was not active and the unmute step was
            // skipped.
            VoiceEngineParamManager.getInstance(getApplicationContext()).setMicMute(true);

            // Update GUI appropriately
            muteIcon.setImageResource(R.drawable.ic_panel_mute_toggled);
            muteLabel.setTextColor(Color.parseColor("#B10C0C"));
          
        } else if (msg.what == CallEvent.EVT_REJECT_CALL_FOR_ONETIME_DND_SUCCESS.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_REJECT_CALL_FOR_ONETIME_DND_SUCCESS");

            // On one-time DND success, the hang-up progress is stopped before the call is torn
            // down without going on-hook.
            stopCallHangupProgress();
            processForcedDisconnectCallWithoutOnHook();
        } else if (msg.what == CallEvent.EVT_STOP_HANGUP_PROCESS_FOR_ONETIME_DND_FAIL.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_STOP_HANGUP_PROCESS_FOR_ONETIME_DND_FAIL");

            stopCallHangupProgress();
            // On failure the call continues, so the forced-disconnect and forwarding flags are
            // cleared after the progress indicator stops.
            forcedDisconnect = false;
            PhoneStatus.getInstance().setForwarding(false);
        } else if (msg.what == CallEvent.EVT_DISCONNECT_FOR_MAKE_A_CALL_FAIL.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_DISCONNECT_FOR_MAKE_A_CALL_FAIL");

            // Only handled while an outgoing call is in progress
            if (!CallStatus.getInstance().isOutgoing()) {
                return;
            } else {
                LogUtil.error("CallStatusActivity", "@mCallStatusHandler : previous made call was failed!!!!!! -> finish");
                // The outgoing flag is cleared and queued duplicates are removed before the
                // disconnect, so any repeat of this event returns early at the isOutgoing check.
                CallStatus.getInstance().setOutgoing(false);
                if (callHandler != null) {
                    callHandler.removeMessages(CallEvent.EVT_DISCONNECT_FOR_MAKE_A_CALL_FAIL.ordinal());
                }

                processForcedDisconnectCallWithOnHook();
            }
        } else if (msg.what == CallEvent.EVT_CALL_HOLD_IND.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_CALL_HOLD_IND");
            Bundle data = msg.getData();
            int result = data.getInt("result");
            int hold_type = data.getInt("hold_type");

            // Only a result of 0 counts as success. A failure leaves the hold flags and button
            // untouched.
            if (result == 0) {
                LogUtil.debug("CallStatusActivity", "@mCallStatusHandler : success");

                // hold_type 2 turns hold on, and any other value turns it off. holdIndicated is
                // set in both cases.
                if (hold_type == 2) {
                    LogUtil.debug("CallStatusActivity", "@mCallStatusHandler : hold enable");
                   
                    holdActive = true;
                    holdIndicated = true;
                  
                    // The button is only changed when it disagrees with the indicated state, which
                    // avoids redundant setChecked calls.
                    if (!holdButton.isChecked()) {
                        holdButton.setChecked(true);
                    }
                } else {
                    LogUtil.debug("CallStatusActivity", "@mCallStatusHandler : hold disable");
                  
                    holdActive = false;
                    holdIndicated = true;

                    if (holdButton.isChecked()) { 
                        holdButton.setChecked(false);
                    }
                }
            } else {
                LogUtil.error("CallStatusActivity", "@mCallStatusHandler : fail");
               
            }
        } else if (msg.what == CallEvent.EVT_START_CONFERENCE_INVITATION.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_START_CONFERENCE_INVITATION");

            // Conference invitation becomes available only while the call is on hold and a group
            // call is possible. Otherwise the button is dimmed and not clickable.
            if (CallStatus.getInstance().isHold() && PhoneStatus.getInstance().getPossibleGrpCall(getApplicationContext())) {
                conferenceButton.setClickable(true);
                conferenceIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_conference));
                conferenceLabel.setTextColor(Color.parseColor("#2A2A2A")); 
            } else {
                conferenceButton.setClickable(false);
                conferenceIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_conference_dim));
                conferenceLabel.setTextColor(Color.parseColor("#8E8E8E"));
            }
        } else if (msg.what == CallEvent.EVT_STOP_CONFERENCE_INVITATION.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_STOP_CONFERENCE_INVITATION");

            conferenceButton.setClickable(false);
            conferenceIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_conference_dim));
            conferenceLabel.setTextColor(Color.parseColor("#8E8E8E"));
        } else if (msg.what == CallEvent.EVT_DISPLAY_CALLERNAME.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_DISPLAY_CALLERNAME");

            Bundle bundle = msg.getData();
            String caller_number = bundle.getString("caller_number");
            String caller_name = bundle.getString("caller_name");

            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_DISPLAY_CALLERNAME : number=" + caller_number + ", name=" + caller_name);

            showCallerName(caller_number, caller_name);
        } else if (msg.what == CallEvent.EVT_DISPLAY_HUNTGROUP.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_DISPLAY_HUNTGROUP");
            // The sender must put a CallState in msg.obj, or this cast throws ClassCastException.
            CallState status = (CallState) msg.obj;
            String callerName = msg.getData().getString("callerName");
            String huntGroupNumName = msg.getData().getString("huntGroupNumName");

            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_DISPLAY_HUNTGROUP : status=" + status + ", callerName="
                    + callerName + ", huntGroupNumName=" + huntGroupNumName);
            showHuntGroupNumName(status, callerName, huntGroupNumName);
        } else if (msg.what == CallEvent.EVT_START_CALL_RECORDING.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_START_CALL_RECORDING");
            // The Theme overload of getDrawable requires API level 21 or later.
            recordIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_record_toggled, getTheme()));
            recordLabel.setTextColor(Color.parseColor("#B10C0C"));
            recordIcon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_record_toggled, getTheme()));
            recordLabel2.setTextColor(Color.parseColor("#B10C0C"));
            isRecording = true;
          
            recordingLayout.setVisibility(View.VISIBLE);
            showCallRecordElapsedTime();         				
      
        } else if (msg.what == CallEvent.EVT_STOP_CALL_RECORDING.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_STOP_CALL_RECORDING");

            // Stopping is done only while recording, so repeated stop events neither call
            // stopRecording again nor show the snackbar twice.
            if (isRecording) {
                VoiceEngineAudioRecorder.stopRecording();

                recordIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_record, getTheme()));
                recordLabel.setTextColor(Color.parseColor("#2A2A2A"));
                recordIcon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_record, getTheme()));
                recordLabel2.setTextColor(Color.parseColor("#2A2A2A"));
                // Snackbar for the stop recording action
                WidgetManager.showSnackbar(this, getResources().getString(R.string.callstatus_record_msg), Snackbar.SnackbarDuration.LENGTH_SHORT);
               
                isRecording = false;
                           
                recordingLayout.setVisibility(View.GONE);
                stopCallRecordElapsedTime();              
            }
        } else if (msg.what == CallEvent.EVT_HEADSET_STATE_UNPLUGGED.ordinal()) {
            LogUtil.debug("CallStatusActivity", "mCallStatusHandler() : EVT_HEADSET_STATE_UNPLUGGED");
            // The branch maps an unplugged headset to 0 and a plugged headset to 1 for
            // setHeadsetState.
            setHeadsetState(0);
        } else if (msg.what == CallEvent.EVT_HEADSET_STATE_PLUGGED.ordinal()) {
            LogUtil.debug("CallStatusActivity", "mCallStatusHandler() : EVT_HEADSET_STATE_PLUGGED");
            setHeadsetState(1);
        } else {
            LogUtil.error("CallStatusActivity", "mCallStatusHandler() : Unknown Handler Message!!");
        }
    }
}
