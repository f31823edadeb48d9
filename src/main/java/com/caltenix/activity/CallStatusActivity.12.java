package com.caltenix.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import account2.VersionConfig;
import callcontrol.CallStatus;
import callcontrol.DialNumberEditor;
import callcontrol.PhoneStatus;
import com.caltenix.audio.AudioHelper;
import com.caltenix.audio.VoiceEngineAudioRecorder;
import com.caltenix.debug.DebugLogger;
import com.caltenix.view.CheckableLinearLayout;

/**
 * Call status screen. It handles portrait/landscape changes itself: it rebuilds the layout and
 * then restores the call state onto the new views instead of letting the activity be recreated.
 */
public class CallStatusActivity extends Activity implements SensorEventListener {

    /**
     * Static, so it is shared by every instance and outlives a layout rebuild. It is only read
     * here, to pick the toggled hold icon when no hold button was checked.
     */
    private static boolean holdActive = false;
    public static final int REQUEST_CODE = 100;
    private LinearLayout dialpadPanelFive;
    private CheckableLinearLayout functionBtn6_4Button;
    private LinearLayout swappedPanelLayout;
    private ImageView functionBtn4_4Image;
    private ImageView functionBtn5_4Image;
    EditText dialerText;
    private TextView functionBtn4_4Text;
    private TextView functionBtn5_4Text;
    private CheckableLinearLayout swappedSpeakerButton;
    DialNumberEditor callBridge;
    private CheckableLinearLayout swappedMuteButton;
    private LinearLayout controlRowLayout;
    private ImageView functionBtn2_4Image;
    private TextView functionBtn2_4Text;
    private ImageView endCallIcon;
    private LinearLayout dialpadCollapsedLayout;
    private ImageView callerPhotoView;
    private ImageView functionBtn5_6Image;
    private TextView functionBtn4_5Text;
    private TextView callerNameView;
    private TextView functionBtn5_6Text;
    private CheckableLinearLayout dialpad5Button;
    private LinearLayout callInfoLayout;
    private CheckableLinearLayout dialpad0Button;
    private CheckableLinearLayout speakerButton;
    private CheckableLinearLayout dialpad3Button;
    private CheckableLinearLayout conferenceLayout2;
    private ImageView functionBtn4_1Image;
    private ImageView callerImage;
    private ImageView panelMuteIcon;
    private TextView callerNameText;
    private TextView elapsedLabel;
    private TextView durationLabel;
    private CheckableLinearLayout dialpad1Button;
    private LinearLayout endCallLayout2;
    private LinearLayout functionBtn2_2Layout;
    private LinearLayout conferenceButton4;
    private LinearLayout callBtn2_1Layout;
    private ImageView transferIcon;
    private CheckableLinearLayout functionBtn6_2Button;
    private TextView transferLabel;
    private ImageView dialpadIcon;
    private LinearLayout transferRowLayout;
    private ImageView videoCallIcon;
    private AudioHelper mAudioHelper;
    private ImageView recordIcon;
    private ImageView conferenceIcon2;
    private ImageView functionBtn4_2Image;
    private ImageView muteIcon;
    private LinearLayout dialLayout;
    private ImageView holdIcon;
    private TextView dialpadLabel;
    LinearLayout dialpadPanel;
    private TextView dialpadStatusText;
    private TextView videoCallLabel;
    private TextView recordLabel;
    /**
     * This is not changed in this method. It is read when deciding dialLayout visibility and the
     * record icon style.
     */
    private boolean isRecording = false;
    private TextView conferenceLabel2;
    private TextView functionBtn4_2Text;
    private TextView muteLabel;
    private LinearLayout dialpadPanelFour;
    private TextView holdLabel;
    private LinearLayout dialpadPanelThree;
    private LinearLayout dialpadPanelFive2;
    private LinearLayout panelLayout;
    /**
     * True only while onConfigurationChanged rebuilds and restores the views. It is set at the
     * start of the portrait/landscape branch and cleared at its end.
     */
    private boolean configChanging = false;

    /**
     * The order matters. Every value is captured from the old views first, because setLayout
     * replaces them. Then the new views are wired up and the captured state is applied. Any
     * orientation other than portrait or landscape finishes the activity.
     */
    @Override
    @TargetApi(value = 21)
	public void onConfigurationChanged(final Configuration newConfig) {
        DebugLogger.LogUtil.debug("CallStatusActivity", "@onConfigurationChanged : process");
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
            case Configuration.ORIENTATION_LANDSCAPE:
                // This is raised before the timers are stopped, so it covers the whole window in
                // which the views are torn down and rebuilt.
                configChanging = true;
                // Each base is read before its timer is stopped. A value of -1 means there is no
                // valid base, and the timer is then shown fresh below instead of resumed.
                final long elapsedBase = getCallElapsedTimeBase();
                stopCallElapsedTime();
                final long recordElapsedBase = getCallRecordElapsedTimeBase();
                stopCallRecordElapsedTime();
                // A null view counts as unchecked and is logged. These four flags decide whether
                // the dialpad is reopened after the rebuild.
                final boolean isCheckDialpad0 = (dialpad0Button != null) ? dialpad0Button.isChecked() : false;
                if (dialpad0Button == null) {
                    DebugLogger.LogUtil.error("CallStatusActivity", "@onConfigurationChanged : mDialpadButton_0 is null");
                }
                final boolean isCheckDialpad1 = (dialpad1Button != null) ? dialpad1Button.isChecked() : false;
                if (dialpad1Button == null) {
                    DebugLogger.LogUtil.error("CallStatusActivity", "@onConfigurationChanged : mDialpadButton_1 is null");
                }
               final boolean isCheckDialpad3 = (dialpad3Button != null) ? dialpad3Button.isChecked() : false;
                if (dialpad3Button == null) {
                    DebugLogger.LogUtil.error("CallStatusActivity", "@onConfigurationChanged : mDialpadButton_3 is null");
                }
                final boolean isCheckDialpad5 = (dialpad5Button != null) ? dialpad5Button.isChecked() : false;
                if (dialpad5Button == null) {
                    DebugLogger.LogUtil.error("CallStatusActivity", "@onConfigurationChanged : mDialpadButton_5 is null");
                }

                DebugLogger.LogUtil.debug("CallStatusActivity", "@onConfigurationChanged : isCheckDialpad0=" + isCheckDialpad0);
                DebugLogger.LogUtil.debug("CallStatusActivity", "@onConfigurationChanged : isCheckDialpad1=" + isCheckDialpad1);
                DebugLogger.LogUtil.debug("CallStatusActivity", "@onConfigurationChanged : isCheckDialpad3=" + isCheckDialpad3);
                DebugLogger.LogUtil.debug("CallStatusActivity", "@onConfigurationChanged : isCheckDialpad5=" + isCheckDialpad5);
                // The typed digits are kept as text because the editor's views are about to be
                // replaced. This is empty when callBridge is null.
                final String dialerNumber = (callBridge != null) ? callBridge.getEditValue() : "";

                // Hold buttons are read before the layout is rebuilt; only these PBX types support them
                final VersionConfig.PbxType pbxType = VersionConfig.getInstance(getApplicationContext()).getPbxType();
                // Only UCP, LIK and eMG count as hold-capable. On any other PBX type all three
                // hold flags stay false and the hold button is dimmed in the final else branch.
                final boolean isHoldPbx = pbxType.equals(VersionConfig.PbxType.UCP)
                        || pbxType.equals(VersionConfig.PbxType.LIK)
                        || pbxType.equals(VersionConfig.PbxType.eMG);
                // The nested ternary gives false when the PBX cannot hold or the view is null.
                // Otherwise it gives the current checked state.
                final boolean isHold1 = isHoldPbx
                        ? (conferenceLayout2 != null) ? conferenceLayout2.isChecked() : false
                        : false;

                final boolean isHold2 = isHoldPbx
                        ? (functionBtn6_2Button != null) ? functionBtn6_2Button.isChecked() : false
                        : false;

                final boolean isHold4 = isHoldPbx
                        ? (functionBtn6_4Button != null) ? functionBtn6_4Button.isChecked() : false
                        : false;

                // After these three calls every view field refers to the new layout. Nothing below
                // may run before them, or it would update the discarded views.
                setLayout();
                initViews();
                setClickListeners();
                // Resuming from the captured base keeps the elapsed count running from the
                // original start instead of restarting at zero.
                if (elapsedBase != -1) {
                    updateCallElapsedTime(elapsedBase);
                } else {
                    DebugLogger.LogUtil.error("CallStatusActivity", "@onConfigurationChanged : mElapsedBase is invalid");
                    showCallElapsedTime();
                }
                if (recordElapsedBase != -1) {
                    updateCallRecordElapsedTime(recordElapsedBase);
                } else {
                    DebugLogger.LogUtil.error("CallStatusActivity", "@onConfigurationChanged : mRecordElapsedBase is invalid");
                    showCallRecordElapsedTime();
                }
                // The launching intent is re-applied to the new views first. The restores below
                // run afterwards, so where they touch the same views their values win.
                final Intent intent = getIntent();
                if (intent != null) {
                    processIntent(intent);
                } else {
                    DebugLogger.LogUtil.error("CallStatusActivity", "@onConfigurationChanged : intent is null");
                }
                // When the phone is registered or the call is video, the main mute button is
                // dimmed whatever the mute state is. In the swapped layout the mute state moves to
                // functionBtn5_6.
                if (CallStatus.getInstance().isMuted()) {
                    DebugLogger.LogUtil.debug("CallStatusActivity", "@onConfigurationChanged : mute status: on");
                    if (PhoneStatus.getInstance().isRegistered() || CallStatus.getInstance().isVideo()) {
                        muteIcon.setImageResource(com.caltenix.R.drawable.ic_panel_mute_dim);
                        muteLabel.setTextColor(Color.parseColor("#8E8E8E"));

                    } else if (CallStatus.getInstance().isSwapped()) {
                        functionBtn5_6Image.setImageResource(com.caltenix.R.drawable.ic_panel_mute_toggled);
                        functionBtn5_6Text.setTextColor(Color.parseColor("#B10C0C"));
                    } else {
                        muteIcon.setImageResource(com.caltenix.R.drawable.ic_panel_mute_toggled);
                        muteLabel.setTextColor(Color.parseColor("#B10C0C"));
                    }
                    // These are set the same way in both branches. panelMuteIcon and durationLabel
                    // are always dimmed, and functionBtn5_4 always mirrors the mute state.
                    panelMuteIcon.setImageResource(com.caltenix.R.drawable.ic_panel_mute_dim);
                    durationLabel.setTextColor(Color.parseColor("#8E8E8E"));
                    functionBtn5_4Image.setImageResource(com.caltenix.R.drawable.ic_panel_mute_toggled);
                    functionBtn5_4Text.setTextColor(Color.parseColor("#B10C0C"));
                } else {
                    DebugLogger.LogUtil.debug("CallStatusActivity", "@onConfigurationChanged : mute status: off");
                    if (PhoneStatus.getInstance().isRegistered() || CallStatus.getInstance().isVideo()) {
                        muteIcon.setImageResource(com.caltenix.R.drawable.ic_panel_mute_dim);
                        muteLabel.setTextColor(Color.parseColor("#8E8E8E"));
                    } else if (CallStatus.getInstance().isSwapped()) {
                        functionBtn5_6Image.setImageResource(com.caltenix.R.drawable.ic_panel_mute);
                        functionBtn5_6Text.setTextColor(Color.parseColor("#2A2A2A"));
                    } else {
                        muteIcon.setImageResource(com.caltenix.R.drawable.ic_panel_mute);
                        muteLabel.setTextColor(Color.parseColor("#2A2A2A"));
                    }
                    panelMuteIcon.setImageResource(com.caltenix.R.drawable.ic_panel_mute_dim);
                    durationLabel.setTextColor(Color.parseColor("#8E8E8E"));
                    functionBtn5_4Image.setImageResource(com.caltenix.R.drawable.ic_panel_mute);
                    functionBtn5_4Text.setTextColor(Color.parseColor("#2A2A2A"));

                }

                // The swapped layout shows the speaker state on endCallIcon/functionBtn4_5Text and
                // callerPhotoView/callerNameView. The normal layout uses functionBtn4_1 and
                // functionBtn4_2. functionBtn4_4 mirrors it in both. Green #4B9B0C means on and
                // #2A2A2A means off.
                if (mAudioHelper.isSpeakerOn()) {
                    DebugLogger.LogUtil.debug("CallStatusActivity", "@onConfigurationChanged :speaker status: on");
                    if (CallStatus.getInstance().isSwapped()) {
                        endCallIcon.setImageResource(com.caltenix.R.drawable.ic_panel_speaker_toggled);
                        functionBtn4_5Text.setTextColor(Color.parseColor("#4B9B0C"));
                        callerPhotoView.setImageResource(com.caltenix.R.drawable.ic_panel_speaker_toggled);
                        callerNameView.setTextColor(Color.parseColor("#4B9B0C"));
                    } else {
                        functionBtn4_1Image.setImageResource(com.caltenix.R.drawable.ic_panel_speaker_toggled);
                        elapsedLabel.setTextColor(Color.parseColor("#4B9B0C"));
                        functionBtn4_2Image.setImageResource(com.caltenix.R.drawable.ic_panel_speaker_toggled);
                        functionBtn4_2Text.setTextColor(Color.parseColor("#4B9B0C"));
                    }
                    functionBtn4_4Image.setImageResource(com.caltenix.R.drawable.ic_panel_speaker_toggled);
                    functionBtn4_4Text.setTextColor(Color.parseColor("#4B9B0C"));

                } else {
                    DebugLogger.LogUtil.debug("CallStatusActivity", "@onConfigurationChanged :speaker status: off");
                    if (CallStatus.getInstance().isSwapped()) {
                        endCallIcon.setImageResource(com.caltenix.R.drawable.ic_panel_speaker);
                        functionBtn4_5Text.setTextColor(Color.parseColor("#2A2A2A"));
                        callerPhotoView.setImageResource(com.caltenix.R.drawable.ic_panel_speaker);
                        callerNameView.setTextColor(Color.parseColor("#2A2A2A"));
                    } else {
                        functionBtn4_1Image.setImageResource(com.caltenix.R.drawable.ic_panel_speaker);
                        elapsedLabel.setTextColor(Color.parseColor("#2A2A2A"));
                        functionBtn4_2Image.setImageResource(com.caltenix.R.drawable.ic_panel_speaker);
                        functionBtn4_2Text.setTextColor(Color.parseColor("#2A2A2A"));
                    }
                    functionBtn4_4Image.setImageResource(com.caltenix.R.drawable.ic_panel_speaker);
                    functionBtn4_4Text.setTextColor(Color.parseColor("#2A2A2A"));
                }
                // This sets the conference button from group-call capability. The hold branches
                // below set the same conference button again and override this result.
                if (PhoneStatus.getInstance().getPossibleGrpCall(getApplicationContext())) {
                    DebugLogger.LogUtil.debug("CallStatusActivity", "@onConfigurationChanged :group call status: on");
                    conferenceButton4.setClickable(true);
                    conferenceIcon2.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_conference, getTheme()));
                    conferenceLabel2.setTextColor(Color.parseColor("#2A2A2A"));
                } else {
                    DebugLogger.LogUtil.debug("CallStatusActivity", "@onConfigurationChanged :group call status: off");
                    conferenceButton4.setClickable(false);
                    conferenceIcon2.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_conference_dim, getTheme()));
                    conferenceLabel2.setTextColor(Color.parseColor("#8E8E8E"));
                }

                // The dialpad reopens if any of the four buttons was checked. Only the buttons
                // that were checked are set again. The other rows are hidden while the dialpad is
                // open.
                if ((isCheckDialpad0) || (isCheckDialpad1) || (isCheckDialpad3) || (isCheckDialpad5)) {
                    dialpadIcon.setImageResource(com.caltenix.R.drawable.ic_call_dialpad_toggled);
                    dialpadLabel.setText(com.caltenix.R.string.callstatus_hide);
                    dialpadPanel.setVisibility(View.VISIBLE);
                    dialpadCollapsedLayout.setVisibility(View.GONE);
                    if (isCheckDialpad0) {
                        dialpad0Button.setChecked(true);
                    }
                    if (isCheckDialpad1) {
                        dialpad1Button.setChecked(true);
                    }
                    if (isCheckDialpad3) {
                        dialpad3Button.setChecked(true);
                    }
                    if (isCheckDialpad5) {
                        dialpad5Button.setChecked(true);
                    }
                    dialLayout.setVisibility(View.GONE);
                    dialpadPanelFour.setVisibility(View.GONE);
                    dialpadPanelThree.setVisibility(View.GONE);
                    dialpadPanelFive2.setVisibility(View.GONE);
                    dialpadPanelFive.setVisibility(View.GONE);
                } else {
                    dialpadIcon.setImageResource(com.caltenix.R.drawable.ic_call_dialpad);
                    dialpadLabel.setText(com.caltenix.R.string.callstatus_show);
                    dialpadPanel.setVisibility(View.GONE);
                    dialpadCollapsedLayout.setVisibility(View.VISIBLE);
                    // With the dialpad collapsed, dialLayout is visible only while isRecording is
                    // true.
                    if (isRecording) {
                        dialLayout.setVisibility(View.VISIBLE);
                    } else {
                        dialLayout.setVisibility(View.GONE);
                    }
                }
                // In the STOP state the record icon style follows call_recording_pref, which
                // defaults to false when unset. In any other recorder state the record button is
                // made unclickable and dimmed.
                if (VoiceEngineAudioRecorder.RecordState.STOP.equals(VoiceEngineAudioRecorder.getState())) {
                    DebugLogger.LogUtil.debug("CallStatusActivity", "@onConfigurationChanged : record off state ");
                    if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("call_recording_pref", false)) {
                        DebugLogger.LogUtil.info("CallStatusActivity", "@onConfigurationChanged : isCallRecord is true");
                        recordIcon.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_record, getTheme()));
                        recordLabel.setTextColor(Color.parseColor("#2A2A2A"));
                        functionBtn2_4Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_record, getTheme()));
                        functionBtn2_4Text.setTextColor(Color.parseColor("#2A2A2A"));
                    } else {
                        DebugLogger.LogUtil.debug("CallStatusActivity", "@onConfigurationChanged : record on state ");
                        recordIcon.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_record_toggled, getTheme()));
                        recordLabel.setTextColor(Color.parseColor("#B10C0C"));
                        functionBtn2_4Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_record_toggled, getTheme()));
                        functionBtn2_4Text.setTextColor(Color.parseColor("#B10C0C"));
                    }
                } else {
                    DebugLogger.LogUtil.info("CallStatusActivity", "processCallHold : isCallRecord is false");
                    functionBtn2_2Layout.setClickable(false);
                    recordIcon.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_record_dim, getApplicationContext().getTheme()));
                    recordLabel.setTextColor(Color.parseColor("#8E8E8E"));
                }

                DebugLogger.LogUtil.debug("CallStatusActivity", "@onConfigurationChanged : dialerNumber=" + dialerNumber);
                // The captured digits are added back to the new editor, and the field shows the
                // editor's value. An empty capture adds nothing and is only logged.
                if (!TextUtils.isEmpty(dialerNumber)) {
                    callBridge.addValue(dialerNumber);
                    dialerText.setText(callBridge.getEditValue());
                } else {
                    DebugLogger.LogUtil.error("CallStatusActivity", "@onConfigurationChanged : dialerNumber is empty");
                }

                DebugLogger.LogUtil.debug("CallStatusActivity", "@onConfigurationChanged : isHold1=" + isHold1);
                DebugLogger.LogUtil.debug("CallStatusActivity", "@onConfigurationChanged : isHold2=" + isHold2);
                DebugLogger.LogUtil.debug("CallStatusActivity", "@onConfigurationChanged : isHold4=" + isHold4);
                
                // The checked states are only ever set to true. A button that was unchecked is
                // left as the new layout created it.
                if (isHoldPbx) {
                    functionBtn6_2Button.setEnabled(true);
                    if (isHold1 == true) {
                        conferenceLayout2.setChecked(true);
                    }

                    if (isHold2 == true) {
                        functionBtn6_2Button.setChecked(true);
                    }

                    if (isHold4 == true) {
                        functionBtn6_4Button.setChecked(true);
                    }

                    // No hold is active. Each function is dimmed when the call is merged, the
                    // phone is registered, or the call is video, and enabled otherwise.
                    if (isHold1 == false && isHold2 == false && isHold4 == false) {
                        if (CallStatus.getInstance().isMerged() || PhoneStatus.getInstance().isRegistered() || CallStatus.getInstance().isVideo()) {
                            endCallLayout2.setClickable(false);
                            videoCallIcon.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_videocall_dim, getTheme()));
                            videoCallLabel.setTextColor(Color.parseColor("#8E8E8E"));
                        } else {
                            endCallLayout2.setClickable(true);
                            videoCallIcon.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_videocall, getTheme()));
                            videoCallLabel.setTextColor(Color.parseColor("#2A2A2A"));
                        }

                        if (CallStatus.getInstance().isMerged() || PhoneStatus.getInstance().isRegistered() || CallStatus.getInstance().isVideo()) {
                            conferenceButton4.setClickable(false);
                            conferenceIcon2.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_conference_dim, getTheme()));
                            conferenceLabel2.setTextColor(Color.parseColor("#8E8E8E"));
                        } else {
                            conferenceButton4.setClickable(true);
                            conferenceIcon2.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_conference, getTheme()));
                            conferenceLabel2.setTextColor(Color.parseColor("#2A2A2A"));
                        }


                        // Recording is offered only when all three conditions are false and
                        // call_recording_pref is on. The icon then shows the toggled style while
                        // isRecording is true.
                        final boolean isCallRecord = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(
                                "call_recording_pref", false);
                        if (!CallStatus.getInstance().isMerged() && !PhoneStatus.getInstance().isRegistered() && !CallStatus.getInstance().isVideo()
                                && isCallRecord) {
                            functionBtn2_2Layout.setClickable(true);
                            if (isRecording) {
                                recordIcon.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_record_toggled,
                                        getTheme()));
                                recordLabel.setTextColor(Color.parseColor("#B10C0C"));
                            } else {
                                recordIcon.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_record, getTheme()));
                                recordLabel.setTextColor(Color.parseColor("#2A2A2A"));
                            }
                        } else {
                            DebugLogger.LogUtil.info("CallStatusActivity", "onConfigurationChanged : isCallRecord is false");
                            functionBtn2_2Layout.setClickable(false);
                            recordIcon.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_record_dim, getTheme()));
                            recordLabel.setTextColor(Color.parseColor("#8E8E8E"));
                        }

                        // Dialpad is disabled while the call is in a conference
                        if (CallStatus.getInstance().isMerged()) {
                            dialpad1Button.setClickable(false);
                            dialpadIcon.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_call_dialpad_dim, getTheme()));
                            // #8CFFFFFF is ARGB. Its alpha is 0x8C = 140 of 255, about 55% opaque,
                            // so it is the dimmed form of the #FFFFFF label colour used in the
                            // else branch.
                            dialpadLabel.setTextColor(Color.parseColor("#8CFFFFFF"));
                        } else {
                            dialpad1Button.setClickable(true);
                            dialpadIcon.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_call_dialpad, getTheme()));
                            dialpadLabel.setTextColor(Color.parseColor("#FFFFFF"));
                        }

                        if (CallStatus.getInstance().isMerged() || PhoneStatus.getInstance().isRegistered() || CallStatus.getInstance().isVideo()) {
                            callBtn2_1Layout.setClickable(false);
                            transferIcon.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_call_trans_dim, getTheme()));
                            transferLabel.setTextColor(Color.parseColor("#8CFFFFFF"));
                        } else {
                            callBtn2_1Layout.setClickable(true);
                            transferIcon.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_call_trans, getTheme()));
                            transferLabel.setTextColor(Color.parseColor("#FFFFFF"));
                        }

                        // Merged, registered or video disables hold. Otherwise holdActive chooses
                        // the toggled orange #DC6200 style or the normal one.
                        if (CallStatus.getInstance().isMerged() || PhoneStatus.getInstance().isRegistered() || CallStatus.getInstance().isVideo()) {
                            this.functionBtn6_2Button.setClickable(false);
                            this.holdIcon.setImageResource(com.caltenix.R.drawable.ic_panel_hold_dim);
                            this.holdLabel.setTextColor(Color.parseColor("#8E8E8E"));
                        } else if (holdActive) {
                            this.functionBtn6_2Button.setClickable(true);
                            this.holdIcon.setImageResource(com.caltenix.R.drawable.ic_panel_hold_toggled);
                            this.holdLabel.setTextColor(Color.parseColor("#DC6200"));
                        } else {
                            this.functionBtn6_2Button.setClickable(true);
                            this.holdIcon.setImageResource(com.caltenix.R.drawable.ic_panel_hold);
                            this.holdLabel.setTextColor(Color.parseColor("#2A2A2A"));
                        }
                    } else {
                        // A call is on hold: every other call function is disabled
                        endCallLayout2.setClickable(false);
                        videoCallIcon.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_videocall_dim, getTheme()));
                        videoCallLabel.setTextColor(Color.parseColor("#8E8E8E"));
                        functionBtn2_2Layout.setClickable(false);
                        recordIcon.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_record_dim, getTheme()));
                        recordLabel.setTextColor(Color.parseColor("#8E8E8E"));
                        conferenceButton4.setClickable(false);
                        conferenceIcon2.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_conference_dim, getTheme()));
                        conferenceLabel2.setTextColor(Color.parseColor("#8E8E8E"));
                        dialpad1Button.setClickable(false);
                        dialpadIcon.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_call_dialpad_dim, getTheme()));
                        dialpadLabel.setTextColor(Color.parseColor("#8CFFFFFF"));
                        callBtn2_1Layout.setClickable(false);
                        transferIcon.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_call_trans_dim, getTheme()));
                        transferLabel.setTextColor(Color.parseColor("#8CFFFFFF"));
                        holdIcon.setImageResource(com.caltenix.R.drawable.ic_panel_hold_toggled);
                        holdLabel.setTextColor(Color.parseColor("#DC6200"));
                    }

                } else {
                    // On a PBX type without hold support, the hold button is always unclickable
                    // and dimmed.
                    functionBtn6_2Button.setClickable(false);
                    holdIcon.setImageResource(com.caltenix.R.drawable.ic_panel_hold_dim);
                    holdLabel.setTextColor(Color.parseColor("#8E8E8E"));
                    // Here only a video call disables video, conference and transfer. Unlike the
                    // hold-PBX branch, merged and registered are not checked.
                    if (CallStatus.getInstance().isVideo()) {
                        endCallLayout2.setClickable(false);
                        videoCallIcon.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_videocall_dim, getTheme()));
                        videoCallLabel.setTextColor(Color.parseColor("#8E8E8E"));
                        conferenceButton4.setClickable(false);
                        conferenceIcon2.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_conference_dim, getTheme()));
                        conferenceLabel2.setTextColor(Color.parseColor("#8E8E8E"));
                        callBtn2_1Layout.setClickable(false);
                        transferIcon.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_call_trans_dim, getTheme()));
                        transferLabel.setTextColor(Color.parseColor("#8CFFFFFF"));
                    } else {
                        endCallLayout2.setClickable(true);
                        videoCallIcon.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_videocall, getTheme()));
                        videoCallLabel.setTextColor(Color.parseColor("#2A2A2A"));
                        conferenceButton4.setClickable(true);
                        conferenceIcon2.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_conference, getTheme()));
                        conferenceLabel2.setTextColor(Color.parseColor("#2A2A2A"));
                        callBtn2_1Layout.setClickable(true);
                        transferIcon.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_call_trans, getTheme()));
                        transferLabel.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                    functionBtn6_2Button.setClickable(false);
                    holdIcon.setImageResource(com.caltenix.R.drawable.ic_panel_hold_dim);
                    holdLabel.setTextColor(Color.parseColor("#8E8E8E"));
                }
                // This is cleared only after every view has been restored, so it stays true for
                // the whole rebuild.
                configChanging = false;
                break;
            // Undefined or other orientations close the screen instead of rebuilding it.
            default:
                this.finish();
                break;
        }

    }

}
