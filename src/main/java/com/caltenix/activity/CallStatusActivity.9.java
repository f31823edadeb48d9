package com.caltenix.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.audio.AudioHelper;
import com.caltenix.audio.VoiceEngineAudioRecorder;
import com.caltenix.debug.DebugLogger;
import com.caltenix.entity.call.CallDetailInfo;
import com.caltenix.platform.WakeLockHelper;
import com.caltenix.uc.pbx.UcPbxManager;
import com.caltenix.video.VideoState;
import com.caltenix.view.CheckableLinearLayout;

import java.util.Timer;
import java.util.TimerTask;

import account2.VersionConfig;
import callcontrol.CallRequester;
import callcontrol.CallStatus;
import callcontrol.DialRuleInfo;
import callcontrol.PhoneStatus;

public class CallStatusActivity extends Activity implements SensorEventListener {

    private static boolean holdActive;
    private static boolean forcedDisconnect;
    public static ActivityHandler mCallStatusHandler;
    private String currentConnectedNumber;
    private ImageView speakerIcon3;
    private TextView speakerLabel3;
    private Runnable pendingRunnable;
    private ImageView swappedSpeakerIcon2;
    private LinearLayout alarmLayout;
    private ImageView swappedSpeakerIcon;
    private String farEndName;
    private TextView swappedSpeakerLabel2;
    private TextView swappedSpeakerLabel;
    private TextView callerNameView;
    private ImageView speakerIcon2;
    private TextView speakerLabel2;
    ImageView disReceiveImage;
    private ImageView callerPhotoView;
    ImageView phoneImage;
    private ImageView headsetIconImg;
    private CheckableLinearLayout dialpadButton;
    private TextView phoneNumberView;
    private LinearLayout videoCallLayout;
    private TextView elapsedLabel;
    private LinearLayout recordLayout;
    private LinearLayout endCallLayout;
    private LinearLayout conferenceLayout;
    private LinearLayout transferLayout;
    private ImageView alarmIcon;
    private ImageView transferIcon;
    private CheckableLinearLayout speakerButton;
    private TextView alarmLabel;
    private CheckableLinearLayout holdButton;
    private TextView transferLabel;
    private ImageView dialpadIcon;
    private VersionConfig mSystemManager;
    private LinearLayout dialLayout;
    private ImageView videoCallIcon;
    private Timer dialOverrideTimer;
    private AudioHelper audioController;
    private LinearLayout audioLayout;
    private ImageView recordIcon;
    private TimerTask dialOverrideTimerTask;
    private LinearLayout onBeLayout;
    private ImageView conferenceIcon;
    private LinearLayout pillButtonLayout;
    private ImageView speakerIcon;
    Cursor contactCursor;
    private LinearLayout callerInfoLayout;
    private LinearLayout incomingInfoLayout;
    private ImageView holdIcon;
    private ImageView iCallerPhotoView;
    private TextView dialpadLabel;
    LinearLayout mainLayout;
    private TextView iCallerNameView;
    private TextView videoCallLabel;
    private TextView recordLabel;
    private boolean isRecording;
    private TextView conferenceLabel;
    private TextView speakerLabel;
    private TextView holdLabel;
    /**
     * -1 until a member key is assigned. It is passed as is to the override call.
     */
    private int memberKey = -1;
    private String dialOverridePhoneNumber = null;
    private boolean isStartVideo = false;
    private String alternateNumber = null;
    /**
     * Posted through mCallStatusHandler by onhookDelayForTransfer.
     */
    private Runnable transferTask = new Runnable() {
        @Override
        public void run() {
            DebugLogger.LogUtil.info("CallStatusActivity", "transferTask run()...");
            onhook(false);
        }
    };
    private boolean dialingFlag = false;
    private boolean incomingFlag = false;
    private ContentResolver contentResolver = null;

    public static boolean isForcedDisconnect() {
        return forcedDisconnect;
    }

    private void updateHeadsetPluggedState(int state) {
        DebugLogger.LogUtil.debug("CallStatusActivity", "@updateHeadsetPluggedState:  headsetPluggedState=" + state);
        // 1 : plugged
        if (state == 1 && audioController.isSpeakerOn()) {
            DebugLogger.LogUtil.info("CallStatusActivity", "@updateHeadsetPluggedState: speaker : on ==> off");
            // Moves audio off the speaker, as the log above states, then resets the button sets to
            // match.
            audioController.changeAudioPath(0);
            // reset speaker buttons to off
            TextView undimTextView;
            // After a swap the speaker button shown is the swapped one, so that set is reset
            // instead of the normal one. The third set is reset in both cases.
            if (CallStatus.getInstance().isSwapped()) {
                swappedSpeakerIcon.setImageResource(R.drawable.ic_panel_speaker);
                undimTextView = swappedSpeakerLabel;
            } else {
                speakerIcon.setImageResource(R.drawable.ic_panel_speaker);
                undimTextView = speakerLabel;
            }
            undimTextView.setTextColor(Color.parseColor("#2A2A2A"));
            TextView undimTextView2;
            if (CallStatus.getInstance().isSwapped()) {
                swappedSpeakerIcon2.setImageResource(R.drawable.ic_panel_speaker);
                undimTextView2 = swappedSpeakerLabel2;
            } else {
                speakerIcon2.setImageResource(R.drawable.ic_panel_speaker);
                undimTextView2 = speakerLabel2;
            }
            undimTextView2.setTextColor(Color.parseColor("#2A2A2A"));
            speakerIcon3.setImageResource(R.drawable.ic_panel_speaker);
            speakerLabel3.setTextColor(Color.parseColor("#2A2A2A"));
        }
    }

    /**
     * Looks up a device contact for a number and returns it as CallDetailInfo, or null when the
     * input is empty or nothing matches. strInputNum must be non-null because length() is called
     * on it. External numbers are retried through the dial rules, and internal numbers are queried
     * as given.
     */
    private CallDetailInfo getLocalContactFromData(String strInputNum, boolean isInternal) {

        DebugLogger.LogUtil.debug("CallStatusActivity", "@getLocalContactFromData : process findNumber " + strInputNum
                + " isInternal " + isInternal);

        if (strInputNum.length() == 0) {
            DebugLogger.LogUtil.error("CallStatusActivity", "@getLocalContactFromData : searching info is empty");
            return null;
        }
        contentResolver = getApplicationContext().getContentResolver();

        // The empty array is only a placeholder. Both branches reassign it from processQuery
        // before it is read.
        String searchingInfo[] = {};
        String phoneNumber;
        String contactName;
        String contactId;
        if (isInternal == false) {
            // Tries the eight dial-rule cases 0 to 7 in order and stops at the first one that
            // finds a contact. If none match, searchingInfo holds the null from case 7.
            for (int i = 0; i <= 7; i++) {
                String strConvert = strInputNum;
                String tempStr = DialRuleInfo.getInstance().modifiedDigitsWithCases(i, strConvert, false);
                searchingInfo = processQuery(tempStr);
                if (searchingInfo != null) {
                    DebugLogger.LogUtil.debug("CallStatusActivity", "@getLocalContactFromData : found result info");
                    // The unmodified input is stored, not the rule-modified digits that produced
                    // the match.
                    alternateNumber = strInputNum;
                    // Break this ForLoop when we found resultInfo
                    break;
                }
            }
            if (searchingInfo == null) {
                DebugLogger.LogUtil.warn("CallStatusActivity", "@getLocalContactFromData : result info is empty");
                return null;
            }
        } else {
            searchingInfo = processQuery(strInputNum);
            if (searchingInfo == null) {
                DebugLogger.LogUtil.warn("CallStatusActivity", "@getLocalContactFromData : result info is empty");
                return null;
            }
            alternateNumber = strInputNum;
        }
        CallDetailInfo returnInfo = new CallDetailInfo();
        // The query result is read by position: [0] contact id, [1] display name, [2] phone
        // number.
        contactId = searchingInfo[0];
        contactName = searchingInfo[1];
        phoneNumber = searchingInfo[2];

        // Long.valueOf throws NumberFormatException if the contact id is not a decimal number.
        Bitmap rawContactPhoto = loadContactPhoto(contentResolver, Long.valueOf(contactId));

        returnInfo.setSubtitle(contactId);
        returnInfo.setDisplayName(contactName);
        returnInfo.setPhoto(rawContactPhoto);
        returnInfo.setDetail(phoneNumber);

        return returnInfo;
    }

    /** GetSensorReference */
    private void getSensorReference() {
        DebugLogger.LogUtil.debug("CallStatusActivity", "getSensorReference.....");
        WakeLockHelper.init(getApplicationContext());
    }

    /** stop all video */
    private void stopAllVideo() {
        DebugLogger.LogUtil.info("CallStatusActivity", "ipkts_AllStopvideo() : process");
        CallRequester.requestStopAllVideo();
        // Each stop or deny path also clears acceptVideo, so later video signals are not
        // auto-accepted.
        VideoState.acceptVideo = false;
    }

    /** deny rx video */
    private void denyRxVideo() {
        DebugLogger.LogUtil.info("CallStatusActivity",
                "ipkts_DenyRxVideo() : 1)Send VIDEO_STOP 2)Set acceptVideo flag");
        CallRequester.requestStopSendMyVideo();
        VideoState.acceptVideo = false;
    }

    /** deny tx video */
    private void denyTxVideo() {
        DebugLogger.LogUtil.info("CallStatusActivity",
                "ipkts_DenyTxvideo() : 1)Send VIDEO_DENY 2)Set acceptVideo flag");
        CallRequester.requestDenySendMyVideo();
        VideoState.acceptVideo = false;
    }

    /** Destroy progress dialog */
    private void destroyDialProgress() {
        DebugLogger.LogUtil.info("CallStatusActivity", "ipkts_DestroyDialProgress() mIsStartVideo-"
                + isStartVideo + ", VideoGlobalVal.txDstRtpPort-"
                + VideoState.txDstRtpPort);

        // Each dismissDialog throws IllegalArgumentException when that dialog was never shown.
        // Because dismiss comes first, the rx/tx deny requests are sent only for a dialog that was
        // actually open.
        if (!isStartVideo && VideoState.txDstRtpPort != -1) {
            try {
                this.dismissDialog(1);
                this.denyRxVideo();
                this.denyTxVideo();

            } catch (IllegalArgumentException e) {
                DebugLogger.LogUtil.info("CallStatusActivity",
                        "no DIALOG_ASK_TX popup -> nothing to destroy");
            }

            try {
                this.dismissDialog(2);
                this.denyRxVideo();
                this.denyTxVideo();
            } catch (IllegalArgumentException e) {
                DebugLogger.LogUtil.info("CallStatusActivity",
                        "no DIALOG_WAITING_RESPONSE popup -> nothing to destroy");
            }
        }

        // The four dialogs are removed even when video was started or the port is -1. Each removal
        // has its own try, so one missing dialog does not stop the others from being removed.
        try {
            this.removeDialog(1);
        } catch (IllegalArgumentException e) {
            DebugLogger.LogUtil.info("CallStatusActivity", "DIALOG_ASK_TX already dismissed - no error");
        }

        try {
            this.removeDialog(2);
        } catch (IllegalArgumentException e) {
            DebugLogger.LogUtil.info("CallStatusActivity", "DIALOG_WAITING_RESPONSE already dismissed - no error");
        }

        try {
            this.removeDialog(3);

        } catch (IllegalArgumentException e) {
            DebugLogger.LogUtil.info("CallStatusActivity", "DIALOG_TIMEOUT already dismissed - no error");
        }

        try {
            this.removeDialog(4);

        } catch (IllegalArgumentException e) {
            DebugLogger.LogUtil.info("CallStatusActivity", "DIALOG_PARTY_CANCEL already dismissed - no error");
        }
    }

    /** Finish video */
    private void finishVideo() {
        DebugLogger.LogUtil.info("CallStatusActivity", "IPKTS_finishVideo() : START");
        // The finish message is only a notice to the video screen. Session, stream and decoder
        // state are reset even when that screen has no handler.
        if (VideoActivity_IPKTS.handler != null) {
            Message myMessage = Message.obtain();
            myMessage.what = VideoActivity_IPKTS.VideoEvent.EVT_DISCONNECT_VIDEO_CMD_FINISH.ordinal();
            myMessage.setTarget(VideoActivity_IPKTS.handler);
            myMessage.sendToTarget();

        } else {
            DebugLogger.LogUtil.debug("CallStatusActivity",
                    "IPKTS_finishVideo() : VideoActivity_IPKTS.mHandler == null");
        }

        VideoState.resetSession();
        VideoState.resetStream();
        VideoState.resetDecoder();

        VideoState.acceptVideo = false;
        VideoState.videoInProgress = false;
    }

    /** IPKTS_ReceiveVideoSignal() */
    private void receiveVideoSignal() {
        DebugLogger.LogUtil.info("CallStatusActivity", "ipkts_ReceiveVideoSignal()");

        // Marks video as not in progress before asking the user, through dialog 1, whether to
        // accept.
        VideoState.videoInProgress = false;
        showDialog(1);
    }

    /** IPKTS_RequestVideo() */
    private void requestVideo() {
        DebugLogger.LogUtil.info("CallStatusActivity",
                "ipkts_RequestVideo() : mVideoGlobalVal.settingInfo.acceptVideo=true");
        // acceptVideo is set before the start request is sent. Dialog 2 is then shown while
        // waiting for the far end.
        VideoState.acceptVideo = true;
        CallRequester.requestStartSendMyVideo();

        showDialog(2);
    }

    /** Places the dial override call after a short delay */
    private void makeDialOverride() {
        DebugLogger.LogUtil.debug("CallStatusActivity", "makeDialOverride : ");
        DebugLogger.LogUtil.debug("CallStatusActivity", "makeDialOverride : bDialOverride= "
                + PhoneStatus.getInstance().isDialOverride() + ", strDialOverridePhoneNumber= "
                + dialOverridePhoneNumber);

        if (PhoneStatus.getInstance().isDialOverride() && dialOverridePhoneNumber != null) {
            DebugLogger.LogUtil.debug("CallStatusActivity", "@makeDialOverride : ");

            // Timer.cancel drops any task still waiting, so a second call within 500 ms replaces
            // the earlier pending dial instead of dialing twice.
            if (dialOverrideTimer != null) {
                DebugLogger.LogUtil.debug("CallStatusActivity", "@makeDialOverride : timerDialOverride is null ");
                dialOverrideTimer.cancel();
            }
            dialOverrideTimerTask = new TimerTask() {
                @Override
                public void run() {
                    DebugLogger.LogUtil.debug("CallStatusActivity",
                            "@makeDialOverride : timerDialOverride is run ");

                    DebugLogger.LogUtil.info("CallStatusActivity", "@makeDialOverride : strDialOverridePhoneNumber= "
                            + dialOverridePhoneNumber);
                    final String strFilteredDigits = dialOverridePhoneNumber;
                    DebugLogger.LogUtil.info("CallStatusActivity", "@makeDialOverride : strFilteredDigits = "
                            + strFilteredDigits);

                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {

                            DebugLogger.LogUtil.info("CallStatusActivity", "makeDialOverride : makeCall[key="
                                    + memberKey + ", name=" + farEndName + "]");
                            CallRequester.requestVoipCall(getApplicationContext(), strFilteredDigits,
                                    memberKey, farEndName);
                        }
                    };
                    // TimerTask.run executes on the Timer's own background thread, so the call
                    // request is posted to the UI thread.
                    runOnUiThread(pendingRunnable);
                    PhoneStatus.getInstance().setDialOverride(false);
                    dialOverridePhoneNumber = null;
                }
            };
            dialOverrideTimer = new Timer();
            DebugLogger.LogUtil.debug("CallStatusActivity", "@makeDialOverride : timerDialOverride is created ");
            // A one-shot dial of the saved number 500 ms after this method runs. No repeat period
            // is given.
            dialOverrideTimer.schedule(dialOverrideTimerTask, 500);
        }
        // The override flag is cleared whether or not a call was scheduled. The pending task does
        // not re-check the flag, so clearing it here does not cancel the call.
        PhoneStatus.getInstance().setDialOverride(false);
    }

    private void offhook() {
        // The Bluetooth SCO off-hook event fires 2000 ms after the call is answered. If the
        // handler is null, the call is still answered without it.
        if (mCallStatusHandler != null) {
            Message pendingMsg = Message.obtain();
            pendingMsg.what = CallEvent.EVT_BLUETOOTH_HEADSET_CHANGE_AUDIO_SCO_OFFHOOK.ordinal();
            mCallStatusHandler.sendMessageDelayed(pendingMsg, 2000);
        } else {
            DebugLogger.LogUtil.error("CallStatusActivity",
                    "@offhook : mCallStatusHandler is null");
        }
        CallRequester.answerVoipCall();
    }

    private void onhook(boolean isShowingProgress) {
        DebugLogger.LogUtil.debug("CallStatusActivity", "@onhook : isShowingProgress=" + isShowingProgress);

        if (isShowingProgress == true) {
            // A waiting second call suppresses the progress bar once and clears the busy flag as a
            // side effect.
            if (PhoneStatus.getInstance().isBusy()) {
                DebugLogger.LogUtil.debug("CallStatusActivity",
                        "@onhook : wait second call -> do not showing progress bar");
                PhoneStatus.getInstance().setBusy(false);
            } else {
                DebugLogger.LogUtil.debug("CallStatusActivity", "@onhook : showing progress bar");
                showProgressBar();
            }
        }

        // Hang-up and all four sound stops run regardless of the progress-bar choice.
        CallRequester.hangUpVoipCall();
        CallRequester.stopRingSound();
        CallRequester.stopRingWaveSound();
        CallRequester.stopToneWaveSound();
        CallRequester.stopDtmfWaveSound();

        PhoneStatus.getInstance().setTlsEnabled(false);
    }

    private void onhookDelayForTransfer() {
        DebugLogger.LogUtil.info("CallStatusActivity", "@onhookDelayForTranfer()............." );
        // Hangs up 2000 ms later without a progress bar. If the handler is null, nothing is posted
        // and no hang-up happens.
        if(mCallStatusHandler != null) mCallStatusHandler.postDelayed(transferTask, 2000);
    }

    private void processAdhocConf(int actionType) {
        DebugLogger.LogUtil.debug("CallStatusActivity", "processAdhocConf............");
        Intent conference_view = new Intent(getApplicationContext(), ConferenceDestinationActivity.class);
        conference_view.putExtra("current_connected_number", currentConnectedNumber);
        DebugLogger.LogUtil.debug("CallStatusActivity", "@processAdhocConf : current connected number [" + currentConnectedNumber + "]");
        conference_view.putExtra("conference_type", actionType);
        DebugLogger.LogUtil.debug("CallStatusActivity", "@processAdhocConf : conference_type [" + actionType + "]");
        // The result comes back with request code 100. SINGLE_TOP reuses the conference screen if
        // it is already on top.
        conference_view.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(conference_view, 100);
    }

    /**
     * getDrawable(int, Theme) needs API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void processCallHold() {
        DebugLogger.LogUtil.debug("CallStatusActivity", "processCallHold............");

        if (holdButton.isChecked() == true) {
            DebugLogger.LogUtil.debug("CallStatusActivity", "checked => Hold On !!");
            videoCallLayout.setClickable(false);
            videoCallIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_videocall_dim, this.getTheme()));
            videoCallLabel.setTextColor(Color.parseColor("#8E8E8E"));
            conferenceLayout.setClickable(false);
            conferenceIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_conference_dim, this.getTheme()));
            conferenceLabel.setTextColor(Color.parseColor("#8E8E8E"));
            recordLayout.setClickable(false);
            recordIcon.setImageDrawable(
                    getResources().getDrawable(R.drawable.ic_panel_record_dim, this.getTheme()));
            recordLabel.setTextColor(Color.parseColor("#8E8E8E"));
            dialpadButton.setClickable(false);
            dialpadIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_dialpad_dim, this.getTheme()));
            dialpadLabel.setTextColor(Color.parseColor("#8CFFFFFF"));
            transferLayout.setClickable(false);
            transferIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_trans_dim, this.getTheme()));
            transferLabel.setTextColor(Color.parseColor("#8CFFFFFF"));
            holdIcon.setImageResource(R.drawable.ic_panel_hold_toggled);
            holdLabel.setTextColor(Color.parseColor("#DC6200"));
            // Static, so the hold state is shared by every instance of this activity.
            holdActive = true;

            // For PBX types other than LIK, CM, UCP and eMG, only the buttons change and no hold
            // request is made.
            if (mSystemManager.getPbxType() == VersionConfig.PbxType.LIK) {
                DebugLogger.LogUtil.debug("CallStatusActivity", "@processCallHold : getSystemType(): LIK...");
                CallRequester.pressFlex((byte) 106);
            } else if (mSystemManager.getPbxType() == VersionConfig.PbxType.CM) {
                DebugLogger.LogUtil.debug("CallStatusActivity", "@processCallHold : getSystemType(): CM...");
                CallRequester.pressFlex((byte) 111);
            } else if (mSystemManager.getPbxType() == VersionConfig.PbxType.UCP || mSystemManager.getPbxType() == VersionConfig.PbxType.eMG) {
                DebugLogger.LogUtil.debug("CallStatusActivity", "@processCallHold : getSystemType(): UCP or eMG");
                if (UcPbxManager.mCommonMsgHandler != null) {
                    // hold request, arg1 2 : hold on
                    Message msg = Message.obtain();
                    msg.what = 2014;
                    msg.arg1 = 2;
                    UcPbxManager.mCommonMsgHandler.sendMessage(msg);
                } else {
                    DebugLogger.LogUtil.error("CallStatusActivity", "@processCallHold : UCPBXManager.mCommonMsgHandler is null");
                }
            }
        } else {
            DebugLogger.LogUtil.debug("CallStatusActivity", "not checked => Hold Off !!");
            videoCallLayout.setClickable(true);
            videoCallIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_videocall, this.getTheme()));
            videoCallLabel.setTextColor(Color.parseColor("#2A2A2A"));
            conferenceLayout.setClickable(true);
            conferenceIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_conference, this.getTheme()));
            conferenceLabel.setTextColor(Color.parseColor("#2A2A2A"));

            // On release, the record button is re-enabled only if call recording is allowed in
            // preferences. It then shows the toggled look if a recording was already running
            // before the hold.
            SharedPreferences mCallRecordingPref = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());
            boolean isCallRecord = mCallRecordingPref.getBoolean("call_recording_pref", false);

            if (isCallRecord == true) {
                DebugLogger.LogUtil.info("CallStatusActivity","processCallHold : isCallRecord is true");
                recordLayout.setClickable(true);

                if(isRecording == true)
                {
                    recordIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_record_toggled, this.getTheme()));
                    recordLabel.setTextColor(Color.parseColor("#B10C0C"));
                } else {
                    recordIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_record, this.getTheme()));
                    recordLabel.setTextColor(Color.parseColor("#2A2A2A"));
                }
            } else { /** unable to recording  */
                DebugLogger.LogUtil.info("CallStatusActivity","processCallHold : isCallRecord is false");
                recordLayout.setClickable(false);
                recordIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_record_dim, getApplicationContext().getTheme()));
                recordLabel.setTextColor(Color.parseColor("#8E8E8E"));
            }

            dialpadButton.setClickable(true);
            dialpadIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_dialpad, this.getTheme()));
            dialpadLabel.setTextColor(Color.parseColor("#FFFFFF"));
            transferLayout.setClickable(true);
            transferIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_trans, this.getTheme()));
            transferLabel.setTextColor(Color.parseColor("#FFFFFF"));
            holdIcon.setImageResource(R.drawable.ic_panel_hold);
            holdLabel.setTextColor(Color.parseColor("#2A2A2A"));
            holdActive = false;

            if (mSystemManager.getPbxType() == VersionConfig.PbxType.LIK) {
                DebugLogger.LogUtil.debug("CallStatusActivity", "@processCallHold : getSystemType(): LIK...");
                CallRequester.pressFlex((byte) 106);
            } else if (mSystemManager.getPbxType() == VersionConfig.PbxType.CM) {
                DebugLogger.LogUtil.debug("CallStatusActivity", "@processCallHold : getSystemType(): CM...");
                CallRequester.pressFlex((byte) 111);
            } else if (mSystemManager.getPbxType() == VersionConfig.PbxType.UCP || mSystemManager.getPbxType() == VersionConfig.PbxType.eMG) {
                DebugLogger.LogUtil.debug("CallStatusActivity", "@processCallHold : getSystemType(): UCP or eMG");
                if (UcPbxManager.mCommonMsgHandler != null) {
                    // hold request, arg1 1 : hold off
                    Message msg = Message.obtain();
                    msg.what = 2014;
                    msg.arg1 = 1;
                    UcPbxManager.mCommonMsgHandler.sendMessage(msg);
                } else {
                    DebugLogger.LogUtil.error("CallStatusActivity", "@processCallHold : UCPBXManager.mCommonMsgHandler is null");
                }
            }
        }
    }

    private void processCallRecord() {
        DebugLogger.LogUtil.debug("CallStatusActivity", "@processCallRecord : ");

        SharedPreferences mCallRecordingPrefChk = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());

        // When recording is disabled in preferences, neither start nor stop is issued.
        if (mCallRecordingPrefChk.getBoolean("call_recording_pref", false) == true) {
            DebugLogger.LogUtil.info("CallStatusActivity", "processCallRecord : isCallRecord is true");
            if (VoiceEngineAudioRecorder.RecordState.STOP
                    .equals(VoiceEngineAudioRecorder.getState())) {
                DebugLogger.LogUtil.debug("CallStatusActivity", "@processCallRecord : call recording start ");
                // Path mode is 1 only when dialingFlag is true and incomingFlag is false. Every
                // other combination uses 0.
                int nRecordPathMode = 0;
                if (incomingFlag) {
                    if (dialingFlag == false) {
                        nRecordPathMode = 0;
                    } else if (dialingFlag == true) {
                        nRecordPathMode = 0;
                    }
                } else if (incomingFlag == false) {
                    if (dialingFlag == false) {
                        nRecordPathMode = 0;
                    } else if (dialingFlag == true) {
                        nRecordPathMode = 1;
                    }
                }
                VoiceEngineAudioRecorder.startRecording(getApplicationContext(),
                        nRecordPathMode);
            } else {
                DebugLogger.LogUtil.debug("CallStatusActivity", "@processCallRecord : call recording stop ");
                if (mCallStatusHandler != null) {
                    Message pendingMsg = Message.obtain();
                    pendingMsg.what = CallEvent.EVT_STOP_CALL_RECORDING.ordinal();
                    mCallStatusHandler.sendMessage(pendingMsg);
                }
            }

        } else { // unable to record in pref
            DebugLogger.LogUtil.info("CallStatusActivity", "mCallStatusHandler() : isCallRecord is false");
        }
    }

}
