package com.caltenix.activity;

import account2.VersionConfig;
import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import callcontrol.CallRequester;
import callcontrol.CallStatus;
import callcontrol.DialNumberEditor;
import callcontrol.PhoneStatusManager;
import com.caltenix.R;
import com.caltenix.audio.AudioHelper;
import com.caltenix.audio.VoiceEngineParamManager;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.WidgetManager;
import com.caltenix.view.CheckableLinearLayout;
import com.nispok.snackbar.Snackbar;
import presence.PresenceConstants;
import app.media.PresenceChecker;
import java.util.Timer;

/**
 * Call status screen. One shared click listener dispatches on view id for the function buttons,
 * call buttons, dialpad toggles and DTMF keys. Several ids do the same job for different layout
 * variants.
 */
public class CallStatusActivity extends Activity implements SensorEventListener {
    /**
     * Static, so it is shared by every instance and keeps its value after this activity finishes.
     * Each reject path sets it before ending the call session.
     */
    private static boolean forcedDisconnect;
    /**
     * 25000 ms is 25 seconds.
     */
    private static final int TIMEOUT_MS = 25000;

    private LinearLayout dialpadPanelFive;
    private CheckableLinearLayout functionBtn4_4Button;
    private LinearLayout buttonLayout12;
    private CheckableLinearLayout functionBtn5_4Button;
    private LinearLayout dialLayout2;
    private LinearLayout footerLayout;
    private ImageView functionBtn4_4Image;
    ImageButton conferenceButton3;
    private CheckableLinearLayout dialingToggle;
    private ImageView functionBtn5_4Image;
    EditText dialerText;
    private TextView functionBtn4_4Text;
    private CheckableLinearLayout addCallLayout;
    private TextView functionBtn5_4Text;
    DialNumberEditor callBridge;
    private CheckableLinearLayout audioLayout;
    private ImageView endCallIcon;
    private LinearLayout dialpadCollapsedLayout;
    private ImageView callerPhotoView;
    private LinearLayout dialingLayout;
    private ImageView functionBtn5_6Image;
    private TextView functionBtn4_5Text;
    private TextView callerNameView;
    private LinearLayout callBtn1_2Layout;
    private TextView functionBtn5_6Text;
    private CheckableLinearLayout dialpad5Button;
    private CheckableLinearLayout checkableLayoutSpeaker;
    private CheckableLinearLayout dialpad0Button;
    private ImageView dialpad5Image;
    private CheckableLinearLayout dialpad3Button;
    private TextView dialpad5Text;
    private ImageView dialpad0Image;
    private ImageView functionBtn4_1Image;
    private ImageView dialpad3Image;
    private TextView dialpad0Text;
    private TextView elapsedLabel;
    private CheckableLinearLayout dialpad6Button;
    ImageView lockIcon;
    private TextView dialpad3Text;
    private ImageView dialpad6Image;
    TextView numberView;
    private ImageView transferIcon;
    private String currentStatus;
    private TextView detailLabel;
    ImageView avatarView;
    private CheckableLinearLayout dialpad1Button;
    TextView statusLabel;
    TextView callButtonLabelOne;
    TextView callButtonLabelThree;
    TextView callButtonLabelFour;
    private CheckableLinearLayout functionBtn4_2Button;
    TextView callButtonLabelFive;
    private ImageView videoCallIcon;
    private CheckableLinearLayout functionBtn5_2Button;
    ImageView avatarView2;
    private CheckableLinearLayout functionBtn6_2Button;
    private TextView transferLabel;
    private ImageView dialpadIcon;
    private LinearLayout conferenceHeaderRow;
    private ImageView callRecordingImage;
    private Timer callTimer2;
    private AudioHelper audioController;
    private LinearLayout audioLayout2;
    private LinearLayout buttonLayout0;
    private ImageView functionBtn4_2Image;
    Cursor callCursor;
    private ImageView muteIcon;
    private LinearLayout dialLayout;
    private ImageView holdIcon;
    private TextView dialpadLabel;
    LinearLayout dialpadPanel;
    private TextView muteLabel;
    private TextView videoCallLabel;
    ImageButton dtmfKey0Button;
    private Chronometer callTimer3;
    ImageButton dtmfKey1Button;
    /**
     * Read when the dialpad_1 variant collapses, to decide whether dialLayout is shown.
     */
    private boolean isRecording;
    private TextView functionBtn4_2Text;
    private TextView muteLabelOne;
    private LinearLayout dialpadPanelFour;
    private LinearLayout dialpadPanelThree;
    ImageButton addCallButton;
    private LinearLayout dialpadPanelFive2;
    private LinearLayout buttonLayout1;

    /**
     * Each far-end number stays null until assigned. A null number makes its function button show
     * the "number does not exist" snackbar instead of dialling.
     */
    private String farEndDesktopNumber = null;
    private String farEndCellularNumber = null;
    private String farEndOfficeNumber = null;
    private String farEndNumber = null;

    private boolean inBackground = false;
    private boolean speakerOn = false;

    /**
     * When run, this clears the transfer-in-progress flag that the hangup buttons raise.
     */
    private Runnable transferTask = new Runnable() {
        @Override
        public void run() {
            DebugLogger.LogUtil.info("CallStatusActivity", "transferTask run()...");
            setTransferInProgress(false);
        }
    };

    // Enum that defines the different call screen states
    public enum CallState {
        DIALING(R.drawable.shadedbox_blue),
        CONNECTED(R.drawable.shadedbox_green),
        DISCONNECTED(R.drawable.shadedbox_red),
        INCOMING(R.drawable.shadedbox_blue),
        MISSED(R.drawable.shadedbox_red),
        DIALTONE_DISCONNECTED(R.drawable.shadedbox_red),
        CONFERENCE(R.drawable.shadedbox_red),
        RECORD(R.drawable.shadedbox_green),
        CALLBACKDONE(R.drawable.shadedbox_red);

        public final int drawableRes;

        CallState(int res) {
            this.drawableRes = res;
        }
    }

    /**
     * Every case ends in break or return, so exactly one action runs per click. Ids that match no
     * case fall through to default and do nothing.
     */
    private View.OnClickListener buttonsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener");
            switch (v.getId()) {
                case R.id.callstatus_function_btn1_1: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......fnBtn1_1 --> desktop1");
                    // The null check must come before equals(). Calling equals() on the far-end
                    // number, not on the calling number, keeps a null calling number from
                    // throwing, because String.equals(null) returns false.
                    if (farEndDesktopNumber == null) {
                        DebugLogger.LogUtil.info("CallStatusActivity", "farEndDesktopNumber1 is null");
                        WidgetManager.showSnackbar(CallStatusActivity.this, getResources().getString(R.string.phonenumber_no_exist), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        return;
                    }
                    // A far-end number equal to the number currently being called is refused with
                    // a snackbar instead of redialled.
                    if (farEndDesktopNumber.equals(CallStatus.getInstance().getCallingNumber())) {
                        DebugLogger.LogUtil.info("CallStatusActivity", "farEndDesktopNumber1 is the same as calling number");
                        WidgetManager.showSnackbar
                                (CallStatusActivity.this, getResources().getString(R.string.phonenumber_same_outgoing_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        return;
                    }
                    DebugLogger.LogUtil.info("CallStatusActivity", "farEndDesktopNumber1 = " + farEndDesktopNumber);
                    processDialOverride(farEndDesktopNumber);
                    break;
                }
                case R.id.callstatus_function_btn2_1: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......fnBtn2_1 --> cellular");
                    if (farEndCellularNumber == null) {
                        DebugLogger.LogUtil.info("CallStatusActivity", "farEndCellularNumber is null");
                        WidgetManager.showSnackbar(CallStatusActivity.this, getResources().getString(R.string.phonenumber_no_exist), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        return;
                    }
                    if (farEndCellularNumber.equals(CallStatus.getInstance().getCallingNumber())) {
                        DebugLogger.LogUtil.info("CallStatusActivity", "farEndCellularNumber is the same as calling number");
                        WidgetManager.showSnackbar
                                (CallStatusActivity.this, getResources().getString(R.string.phonenumber_same_outgoing_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        return;
                    }
                    DebugLogger.LogUtil.info("CallStatusActivity", "farEndCellularNumber = " + farEndCellularNumber);
                    processDialOverride(farEndCellularNumber);
                    break;
                }
                case R.id.callstatus_function_btn3_1: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......fnBtn3_1 --> office");
                    DebugLogger.LogUtil.info("CallStatusActivity", "farEndOfficeNumber = " + CallStatus.getInstance().getCallingNumber());
                    if (farEndOfficeNumber == null) {
                        DebugLogger.LogUtil.info("CallStatusActivity", "farEndOfficeNumber is null");
                        WidgetManager.showSnackbar(CallStatusActivity.this, getResources().getString(R.string.phonenumber_no_exist), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        return;
                    }
                    if (farEndOfficeNumber.equals(CallStatus.getInstance().getCallingNumber())) {
                        DebugLogger.LogUtil.info("CallStatusActivity", "farEndOfficeNumber is the same as calling number");
                        WidgetManager.showSnackbar
                                (CallStatusActivity.this, getResources().getString(R.string.phonenumber_same_outgoing_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        return;
                    }
                    DebugLogger.LogUtil.info("CallStatusActivity", "farEndOfficeNumber = " + farEndOfficeNumber);
                    processDialOverride(farEndOfficeNumber);
                    break;
                }
                case R.id.callstatus_function_btn1_2: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......fnBtn1_2 --> videocall");
                    final SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // The default of 1 means a missing preference starts a video call. Only a
                    // stored 0 selects an audio call.
                    if (sharedPreference.getInt("video_normal_pref", 1) == 0) {
                        startAudioCall();
                    } else {
                        startVideoCall();
                    }
                    break;
                }
                case R.id.callstatus_function_btn1_4: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......fnBtn1_4 --> video");
                    break;
                }
                case R.id.callstatus_function_btn2_4: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......fnBtn2_4 --> record");
                    // Both record buttons take the same path through toggleRecording().
                    toggleRecording();
                    break;
                }
                case R.id.callstatus_function_btn2_2: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......fnBtn2_2 --> record");
                    toggleRecording();
                    break;
                }
                case R.id.callstatus_function_btn3_4: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......fnBtn3_4 --> conference");
                    if (CallStatus.getInstance().isConferenceAvailable()) {
                        startConference();
                    }
                    break;
                }
                case R.id.callstatus_function_btn3_2: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......fnBtn3_2 --> conference");
                    // The string is compared with CallState.CONNECTED's name, so currentStatus
                    // must hold an enum name here. Renaming a constant changes the match. This
                    // conference button is gated on the connected state, while btn3_4 is gated on
                    // CallStatus.isConferenceAvailable().
                    if (currentStatus.equals(CallState.CONNECTED.toString())) {
                        startConference();
                    }
                    break;
                }
                case R.id.callstatus_function_btn4_1: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......fnBtn4_1 --> speaker");
                    // toggle() flips the button's checked state first. The branch then follows the
                    // audio route's actual speakerphone state, not the checked state.
                    // setAudioRoute(0) is paired with speaker off and setAudioRoute(1) with
                    // speaker on.
                    checkableLayoutSpeaker.toggle();
                    // The five speaker cases repeat the same steps: route, icon, text colour,
                    // speakerOn, and the two CallRequester calls with the same boolean. Keep them
                    // in step when changing one.
                    if(AudioHelper.getInstance(getApplicationContext()).isSpeakerphoneOn() == true)
                    {
                        AudioHelper.getInstance(getApplicationContext()).setAudioRoute(0);
                        functionBtn4_1Image.setImageResource(R.drawable.ic_panel_speaker);
                        // In this layout variant the colour change lands on elapsedLabel rather
                        // than a button label.
                        elapsedLabel.setTextColor(Color.parseColor("#2A2A2A") );
                        DebugLogger.LogUtil.info("CallStatusActivity", "setSpeaker: on ==> off");
                        // speakerOn mirrors the last route chosen from this screen. It is not
                        // re-read from AudioHelper.
                        speakerOn = false;
                        CallRequester.setAudioSettingsParam(false);
                        CallRequester.setAudioVolumeOnCallStatus(false);

                    }
                    else
                    {
                        AudioHelper.getInstance(getApplicationContext()).setAudioRoute(1);
                        functionBtn4_1Image.setImageResource(R.drawable.ic_panel_speaker_toggled);
                        elapsedLabel.setTextColor(Color.parseColor("#4B9B0C") );
                        DebugLogger.LogUtil.info("CallStatusActivity", "setSpeaker: off ==> on");
                        speakerOn = true;
                        CallRequester.setAudioSettingsParam(true);
                        CallRequester.setAudioVolumeOnCallStatus(true);
                    }
                    break;
                }
                case R.id.callstatus_function_btn4_2: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......fnBtn4_2 --> speaker");
                    functionBtn4_2Button.toggle();
                    if(AudioHelper.getInstance(getApplicationContext()).isSpeakerphoneOn() == true)
                    {
                        AudioHelper.getInstance(getApplicationContext()).setAudioRoute(0);
                        functionBtn4_2Image.setImageResource(R.drawable.ic_panel_speaker);
                        functionBtn4_2Text.setTextColor(Color.parseColor("#2A2A2A") );
                        DebugLogger.LogUtil.info("CallStatusActivity", "setSpeaker: on ==> off");
                        speakerOn = false;
                        CallRequester.setAudioSettingsParam(false);
                        CallRequester.setAudioVolumeOnCallStatus(false);
                    }
                    else
                    {
                        AudioHelper.getInstance(getApplicationContext()).setAudioRoute(1);
                        functionBtn4_2Image.setImageResource(R.drawable.ic_panel_speaker_toggled);
                        functionBtn4_2Text.setTextColor(Color.parseColor("#4B9B0C") );
                        DebugLogger.LogUtil.info("CallStatusActivity", "setSpeaker: off ==> on");
                        speakerOn = true;
                        CallRequester.setAudioSettingsParam(true);
                        CallRequester.setAudioVolumeOnCallStatus(true);
                    }
                    break;
                }
                case R.id.callstatus_function_btn4_5: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......fnBtn4_5 --> speaker");
                    dialingToggle.toggle();
                    if(AudioHelper.getInstance(getApplicationContext()).isSpeakerphoneOn() == true)
                    {
                        AudioHelper.getInstance(getApplicationContext()).setAudioRoute(0);
                        // Here endCallIcon holds this speaker button's icon.
                        endCallIcon.setImageResource(R.drawable.ic_panel_speaker);
                        functionBtn4_5Text.setTextColor(Color.parseColor("#2A2A2A") );
                        DebugLogger.LogUtil.info("CallStatusActivity", "setSpeaker: on ==> off");
                        speakerOn = false;
                        CallRequester.setAudioSettingsParam(false);
                        CallRequester.setAudioVolumeOnCallStatus(false);
                    }
                    else
                    {
                        AudioHelper.getInstance(getApplicationContext()).setAudioRoute(1);
                        endCallIcon.setImageResource(R.drawable.ic_panel_speaker_toggled);
                        functionBtn4_5Text.setTextColor(Color.parseColor("#4B9B0C") );
                        DebugLogger.LogUtil.info("CallStatusActivity", "setSpeaker: off ==> on");
                        speakerOn = true;
                        CallRequester.setAudioSettingsParam(true);
                        CallRequester.setAudioVolumeOnCallStatus(true);
                    }
                    break;
                }
                case R.id.callstatus_function_btn4_6: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......fnBtn4_6 --> speaker");
                    addCallLayout.toggle();
                    if(AudioHelper.getInstance(getApplicationContext()).isSpeakerphoneOn() == true)
                    {
                        AudioHelper.getInstance(getApplicationContext()).setAudioRoute(0);
                        // Here callerPhotoView and callerNameView act as this speaker button's
                        // icon and label.
                        callerPhotoView.setImageResource(R.drawable.ic_panel_speaker);
                        callerNameView.setTextColor(Color.parseColor("#2A2A2A") );
                        DebugLogger.LogUtil.info("CallStatusActivity", "setSpeaker: on ==> off");
                        speakerOn = false;
                        CallRequester.setAudioSettingsParam(false);
                        CallRequester.setAudioVolumeOnCallStatus(false);
                    }
                    else
                    {
                        AudioHelper.getInstance(getApplicationContext()).setAudioRoute(1);
                        callerPhotoView.setImageResource(R.drawable.ic_panel_speaker_toggled);
                        callerNameView.setTextColor(Color.parseColor("#4B9B0C") );
                        DebugLogger.LogUtil.info("CallStatusActivity", "setSpeaker: off ==> on");
                        speakerOn = true;
                        CallRequester.setAudioSettingsParam(true);
                        CallRequester.setAudioVolumeOnCallStatus(true);
                    }
                    break;
                }
                case R.id.callstatus_function_btn4_4: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......fnBtn4_4 --> speaker");
                    functionBtn4_4Button.toggle();
                    if(AudioHelper.getInstance(getApplicationContext()).isSpeakerphoneOn() == true)
                    {
                        AudioHelper.getInstance(getApplicationContext()).setAudioRoute(0);
                        functionBtn4_4Image.setImageResource(R.drawable.ic_panel_speaker);
                        functionBtn4_4Text.setTextColor(Color.parseColor("#2A2A2A") );
                        DebugLogger.LogUtil.info("CallStatusActivity", "setSpeaker: on ==> off");
                        speakerOn = false;
                        CallRequester.setAudioSettingsParam(false);
                        CallRequester.setAudioVolumeOnCallStatus(false);
                    }
                    else
                    {
                        AudioHelper.getInstance(getApplicationContext()).setAudioRoute(1);
                        functionBtn4_4Image.setImageResource(R.drawable.ic_panel_speaker_toggled);
                        functionBtn4_4Text.setTextColor(Color.parseColor("#4B9B0C") );
                        DebugLogger.LogUtil.info("CallStatusActivity", "setSpeaker: off ==> on");
                        speakerOn = true;
                        CallRequester.setAudioSettingsParam(true);
                        CallRequester.setAudioVolumeOnCallStatus(true);
                    }
                    break;
                }
                // All three ids open the same audio-source dialog. The log text names only
                // btn4_2_1.
                case R.id.callstatus_function_btn4_1_1:
                case R.id.callstatus_function_btn4_2_1:
                case R.id.callstatus_function_btn4_4_1: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......fnBtn4_2_1 --> bluetooth");
                    createAudioSourceSelectionDialog();
                    break;
                }
                case R.id.callstatus_function_btn4_5_1: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......fnBtn4_5_1 --> bluetooth");
                    createAudioSourceSelectionDialog();
                    break;
                }
                case R.id.callstatus_function_btn4_6_1: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......fnBtn4_6_1 --> bluetooth");
                    createAudioSourceSelectionDialog();
                    break;
                }
                case R.id.callstatus_function_btn5_4: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......fnBtn5_4 --> mute");
                    functionBtn5_4Button.toggle();
                    // pressFlex(104) goes out on every press, whether muting or unmuting. Only the
                    // local microphone and the CallStatus mute flag depend on the current state.
                    CallRequester.pressFlex((byte) 104);
                    // The current state is read from the static isMicrophoneMuted() but changed
                    // through the instance from getInstance(). CallStatus.setMuted must stay in
                    // step with both, as in the other two mute cases.
                    if (VoiceEngineParamManager.isMicrophoneMuted() == true) {
                        VoiceEngineParamManager.getInstance(getApplicationContext()).setMicrophoneMute(false);
                        CallStatus.getInstance().setMuted(false);
                        functionBtn5_4Image.setImageResource(R.drawable.ic_panel_mute);
                        functionBtn5_4Text.setTextColor(Color.parseColor("#2A2A2A") );
                        DebugLogger.LogUtil.info("CallStatusActivity", "setMicrophoneMute: on ==> off");
                    } else {
                        VoiceEngineParamManager.getInstance(getApplicationContext()).setMicrophoneMute(true);
                        CallStatus.getInstance().setMuted(true);
                        functionBtn5_4Image.setImageResource(R.drawable.ic_panel_mute_toggled);
                        // The muted state is shown in red (#B10C0C) and the unmuted state in dark
                        // grey (#2A2A2A), the same colours the speaker buttons use for off.
                        functionBtn5_4Text.setTextColor(Color.parseColor("#B10C0C") );
                        DebugLogger.LogUtil.info("CallStatusActivity", "setMicrophoneMute: off ==> on");
                    }
                    break;
                }
                case R.id.callstatus_function_btn5_6: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......fnBtn5_6 --> mute");
                    audioLayout.toggle();
                    CallRequester.pressFlex((byte) 104);
                    if (VoiceEngineParamManager.isMicrophoneMuted() == true) {
                        VoiceEngineParamManager.getInstance(getApplicationContext()).setMicrophoneMute(false);
                        CallStatus.getInstance().setMuted(false);
                        functionBtn5_6Image.setImageResource(R.drawable.ic_panel_mute);
                        functionBtn5_6Text.setTextColor(Color.parseColor("#2A2A2A") );
                        DebugLogger.LogUtil.info("CallStatusActivity", "setMicrophoneMute: on ==> off");
                    } else {
                        VoiceEngineParamManager.getInstance(getApplicationContext()).setMicrophoneMute(true);
                        CallStatus.getInstance().setMuted(true);
                        functionBtn5_6Image.setImageResource(R.drawable.ic_panel_mute_toggled);
                        functionBtn5_6Text.setTextColor(Color.parseColor("#B10C0C") );
                        DebugLogger.LogUtil.info("CallStatusActivity", "setMicrophoneMute: off ==> on");
                    }
                    break;
                }
                case R.id.callstatus_function_btn5_2: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......fnBtn5_2 --> mute");
                    functionBtn5_2Button.toggle();
                    CallRequester.pressFlex((byte) 104);
                    if (VoiceEngineParamManager.isMicrophoneMuted() == true) {
                        VoiceEngineParamManager.getInstance(getApplicationContext()).setMicrophoneMute(false);
                        CallStatus.getInstance().setMuted(false);
                        muteIcon.setImageResource(R.drawable.ic_panel_mute);
                        muteLabelOne.setTextColor(Color.parseColor("#2A2A2A") );
                        DebugLogger.LogUtil.info("CallStatusActivity", "setMicrophoneMute: on ==> off");
                    } else {
                        VoiceEngineParamManager.getInstance(getApplicationContext()).setMicrophoneMute(true);
                        CallStatus.getInstance().setMuted(true);
                        muteIcon.setImageResource(R.drawable.ic_panel_mute_toggled);
                        muteLabelOne.setTextColor(Color.parseColor("#B10C0C") );
                        DebugLogger.LogUtil.info("CallStatusActivity", "setMicrophoneMute: off ==> on");
                    }
                    break;
                }
                case R.id.callstatus_function_btn6_2: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......fnBtn6_2 --> hold");
                    // The button's checked state is flipped before toggleHold() runs.
                    functionBtn6_2Button.toggle();
                    toggleHold();
                    break;
                }
                case R.id.callstatus_function_btn6_4: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......fnBtn6_4 --> hold");
                    break;
                }
                case R.id.callstatus_call_btn1_0: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton1_0 -> hangup");
                    // This hangup does not finish the activity. It raises the recording and
                    // transfer-in-progress flags and leaves closing the screen to a later
                    // phone-status change. The status is logged only for tracing.
                    PhoneStatusManager.getInstance().setRecording(true);
                    setTransferInProgress(true);
                    DebugLogger.LogUtil.info("CallStatusActivity", "to be finish at phone status ["
                            + PhoneStatusManager.getInstance().getPhoneStatus(getApplicationContext()) + "]");
                    break;
                }
                case R.id.callstatus_call_btn1_5: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton1_5 -> hangup");
                    PhoneStatusManager.getInstance().setRecording(true);
                    setTransferInProgress(true);
                    // Unlike btn1_0 and btn1_1, this hangup closes the screen at once when the
                    // phone status is already 0, which the log calls idle. Otherwise it waits like
                    // the others.
                    if (PhoneStatusManager.getInstance().getPhoneStatus(getApplicationContext()) == 0) {
                        DebugLogger.LogUtil.info("CallStatusActivity", "to be finish because phone status is idle...");
                        finish();
                    }
                    break;
                }
                case R.id.callstatus_call_btn1_6: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton1_6 -> hangup");
                    PhoneStatusManager.getInstance().setRecording(true);
                    setTransferInProgress(true);
                    if (PhoneStatusManager.getInstance().getPhoneStatus(getApplicationContext()) == 0) {
                        DebugLogger.LogUtil.info("CallStatusActivity", "to be finish because phone status is idle...");
                        finish();
                    }
                    break;
                }
                case R.id.callstatus_call_btn2_1: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton2_1 -> transfer");
                    // Transfer starts only while currentStatus is the CONNECTED name. In any other
                    // state the press only logs.
                    if (currentStatus.equals(CallState.CONNECTED.toString())){
                        startTransfer();
                    }
                    break;
                }
                case R.id.callstatus_call_btn2_0: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton2_0 -> transfer");
                    break;
                }
                case R.id.callstatus_call_btn2_2: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton2_2 -> transfer");
                    break;
                }
                case R.id.callstatus_call_btn2_3: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton2_3 -> answer");
                    // The answer flag is set in CallStatus before answerCall() runs.
                    CallStatus.getInstance().setAnswerPressed(true);
                    answerCall();
                    break;
                }
                case R.id.callstatus_call_btn2_4: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton2_4 -> transfer");
                    break;
                }
                case R.id.callstatus_call_btn2_5: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton2_5 -> transfer");
                    break;
                }

                case R.id.callstatus_call_btn1_1: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton1_1 -> hangup");
                    PhoneStatusManager.getInstance().setRecording(true);
                    setTransferInProgress(true);
                    DebugLogger.LogUtil.info("CallStatusActivity", "to be finish at phone status ["
                            + PhoneStatusManager.getInstance().getPhoneStatus(getApplicationContext()) + "]");
                    break;
                }
                case R.id.callstatus_call_btn1_2: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton1_2 -> end");
                    // Only closes the screen. No CallRequester request is sent from this button.
                    finish();

                    break;
                }
                case R.id.callstatus_call_btn1_3: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton1_2 -> reject");
                    // Status 2 is the one the logs here call RINGING. Any other status is handled
                    // as a dial-tone reject in the else branch below.
                    if(PhoneStatusManager.getInstance().getPhoneStatus(getApplicationContext()) == 2) {
                        final boolean isUCSMultiLoginSupport = VersionConfig.getInstance(getApplicationContext()).isUCSMultiLoginSupport();
                        DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton1_2 -> reject : isUCSMultiLoginSupport=" + isUCSMultiLoginSupport);
                        final int phoneStatus = PresenceChecker.getPhoneStatus(getApplicationContext());
                        DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton1_2 -> reject : phoneStatus=" + phoneStatus);
                        final boolean isCallHandoverOccurred = PhoneStatusManager.getInstance().isCallHandoverOccurred();
                        DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton1_2 -> reject : isCallHandoverOccurred=" + isCallHandoverOccurred);
                        // The branch depends on three facts together: UCS multi-login is
                        // supported, the presence phone status is IDLE, and a call handover has
                        // happened. Only then is the call torn down with pressFlex(110) and
                        // without setForwarding. The IDLE check compares ordinal(), so reordering
                        // PresenceConstants.PhoneStatus changes which value matches.
                        if(isUCSMultiLoginSupport && phoneStatus == PresenceConstants.PhoneStatus.IDLE.ordinal() && isCallHandoverOccurred) {
                            // Every reject path sets forcedDisconnect before endCallSession() and
                            // checkCallModeDialog(). Keep that order if a path is added. The field
                            // is static, so its value outlives this activity instance.
                            forcedDisconnect = true;
                            endCallSession();
                            checkCallModeDialog();
                            CallRequester.pressFlex((byte) 110);
                            DebugLogger.LogUtil.debug("CallStatusActivity", "@mCallButton1_2 -> reject : reject incoming call on RINGING state but phoneStatus is idle");
                        } else {
                            // On an ordinary ringing reject the forwarding flag is set and the
                            // status indicator reset before the session ends. Unlike the other two
                            // reject paths, no pressFlex is sent here.
                            PhoneStatusManager.getInstance().setForwarding(true);
                            resetStatusIndicator();
                            forcedDisconnect = true;
                            endCallSession();
                            checkCallModeDialog();
                            DebugLogger.LogUtil.debug("CallStatusActivity", "@mCallButton1_2 -> reject : reject incoming call on RINGING");
                        }

                    } else {
                        // Reached for any phone status other than 2, which the log below labels
                        // DIALTONE. The session ends first, then pressFlex(110) is sent.
                        forcedDisconnect = true;
                        endCallSession();
                        checkCallModeDialog();
                        CallRequester.pressFlex((byte) 110);
                        DebugLogger.LogUtil.debug("CallStatusActivity", "@mCallButton1_2 -> reject : reject incoming call on DIALTONE");
                    }
                    break;
                }
                case R.id.callstatus_call_btn1_4: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton1_4 -> onhook~~~~~~~~~~");

                    // The on-hook request goes out before finish(), so it is sent even though the
                    // screen is closing.
                    CallRequester.pressFlex((byte) 110);
                    DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton1_4 -> onhook");
                    CallStatusActivity.this.finish();

                    break;
                }
                case R.id.callstatus_dialpad_0: {

                        DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......dialpad_0");
                        dialpad0Button.toggle();
                        // The dialpad buttons share one pattern. When checked, dialpadPanel is
                        // shown and the other panels are hidden. When unchecked,
                        // dialpadCollapsedLayout is shown together with the panel that belongs to
                        // that button's layout, here dialpadPanelFour.
                        if (dialpad0Button.isChecked()) {
                            dialpad0Image.setImageResource(R.drawable.ic_call_dialpad_toggled);
                            dialpad0Text.setText(R.string.callstatus_hide);

                            dialpadPanel.setVisibility(View.VISIBLE);
                            dialpadCollapsedLayout.setVisibility(View.GONE);
                            dialLayout.setVisibility(View.GONE);
                            dialpadPanelFour.setVisibility(View.GONE);
                        } else {
                            dialpad0Image.setImageResource(R.drawable.ic_call_dialpad);
                            dialpad0Text.setText(R.string.callstatus_show);

                            dialpadPanel.setVisibility(View.GONE);
                            dialpadCollapsedLayout.setVisibility(View.VISIBLE);
                            dialLayout.setVisibility(View.GONE);
                            dialpadPanelFour.setVisibility(View.VISIBLE);
                        }
                        // These panels are hidden in both branches for this variant.
                        dialpadPanelThree.setVisibility(View.GONE);
                        dialpadPanelFive2.setVisibility(View.GONE);
                        dialpadPanelFive.setVisibility(View.GONE);
                        dialLayout2.setVisibility(View.GONE);
                        footerLayout.setVisibility(View.GONE);
                }
                break;
                case R.id.callstatus_dialpad_1: {

                        DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......dialpad_1");
                        dialpad1Button.toggle();
                        if (dialpad1Button.isChecked()) {
                            dialpadIcon.setImageResource(R.drawable.ic_call_dialpad_toggled);
                            dialpadLabel.setText(R.string.callstatus_hide);

                            dialpadPanel.setVisibility(View.VISIBLE);
                            dialpadCollapsedLayout.setVisibility(View.GONE);
                            dialLayout.setVisibility(View.GONE);
                            dialpadPanelFour.setVisibility(View.GONE);
                            dialpadPanelThree.setVisibility(View.GONE);
                            dialpadPanelFive2.setVisibility(View.GONE);
                            dialpadPanelFive.setVisibility(View.GONE);
                            dialLayout2.setVisibility(View.GONE);
                            footerLayout.setVisibility(View.GONE);
                            // Only this dialpad variant records the dialpad's shown state in
                            // CallStatus.
                            CallStatus.getInstance().setDialpadShown(true);
                        } else {
                            dialpadIcon.setImageResource(R.drawable.ic_call_dialpad);
                            dialpadLabel.setText(R.string.callstatus_show);

                            dialpadPanel.setVisibility(View.GONE);
                            dialpadCollapsedLayout.setVisibility(View.VISIBLE);
                            // On collapse, dialLayout stays visible only while isRecording is set.
                            // This is the only dialpad variant that consults isRecording.
                            if(isRecording)
                                dialLayout.setVisibility(View.VISIBLE);
                            else
                                dialLayout.setVisibility(View.GONE);

                            dialpadPanelFour.setVisibility(View.GONE);
                            dialpadPanelThree.setVisibility(View.VISIBLE);
                            dialpadPanelFive2.setVisibility(View.GONE);
                            dialpadPanelFive.setVisibility(View.GONE);
                            dialLayout2.setVisibility(View.GONE);
                            footerLayout.setVisibility(View.GONE);
                            CallStatus.getInstance().setDialpadShown(false);
                        }
                }
                break;
                case R.id.callstatus_dialpad_3: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......dialpad_3");
                    dialpad3Button.toggle();
                    if (dialpad3Button.isChecked()) {
                        dialpad3Image.setImageResource(R.drawable.ic_call_dialpad_toggled);
                        dialpad3Text.setText(R.string.callstatus_hide);

                        dialpadPanel.setVisibility(View.VISIBLE);
                        dialpadCollapsedLayout.setVisibility(View.GONE);
                        dialLayout.setVisibility(View.GONE);
                        dialpadPanelFour.setVisibility(View.GONE);
                        dialpadPanelThree.setVisibility(View.GONE);
                        dialpadPanelFive2.setVisibility(View.GONE);
                    } else {
                        dialpad3Image.setImageResource(R.drawable.ic_call_dialpad);
                        dialpad3Text.setText(R.string.callstatus_show);

                        dialpadPanel.setVisibility(View.GONE);
                        dialpadCollapsedLayout.setVisibility(View.VISIBLE);
                        dialLayout.setVisibility(View.GONE);
                        dialpadPanelFour.setVisibility(View.GONE);
                        dialpadPanelThree.setVisibility(View.GONE);
                        // When this variant collapses, it shows dialpadPanelFive2 instead of
                        // dialpadPanelFour.
                        dialpadPanelFive2.setVisibility(View.VISIBLE);
                    }
                    dialpadPanelFive.setVisibility(View.GONE);
                    dialLayout2.setVisibility(View.GONE);
                    footerLayout.setVisibility(View.GONE);
                }
                break;
                case R.id.callstatus_dialpad_5: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......dialpad_5");
                    dialpad5Button.toggle();
                    if (dialpad5Button.isChecked()) {
                        dialpad5Image.setImageResource(R.drawable.ic_call_dialpad_toggled);
                        dialpad5Text.setText(R.string.callstatus_hide);

                        dialpadPanel.setVisibility(View.VISIBLE);
                        dialpadCollapsedLayout.setVisibility(View.GONE);
                        dialLayout.setVisibility(View.GONE);
                        dialpadPanelFour.setVisibility(View.GONE);
                        dialpadPanelThree.setVisibility(View.GONE);
                        dialpadPanelFive2.setVisibility(View.GONE);
                        dialpadPanelFive.setVisibility(View.GONE);
                    } else {
                        dialpad5Image.setImageResource(R.drawable.ic_call_dialpad);
                        dialpad5Text.setText(R.string.callstatus_show);

                        dialpadPanel.setVisibility(View.GONE);
                        dialpadCollapsedLayout.setVisibility(View.VISIBLE);
                        dialLayout.setVisibility(View.GONE);
                        dialpadPanelFour.setVisibility(View.GONE);
                        dialpadPanelThree.setVisibility(View.GONE);
                        dialpadPanelFive2.setVisibility(View.GONE);
                        // When this variant collapses, it shows dialpadPanelFive.
                        dialpadPanelFive.setVisibility(View.VISIBLE);
                    }
                    dialLayout2.setVisibility(View.GONE);
                    footerLayout.setVisibility(View.GONE);
                }
                break;
                case R.id.callstatus_dialpad_6: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......dialpad_6");
                    dialpad6Button.toggle();
                    if (dialpad6Button.isChecked()) {
                        dialpad6Image.setImageResource(R.drawable.ic_call_dialpad_toggled);
                        detailLabel.setText(R.string.callstatus_hide);

                        dialpadPanel.setVisibility(View.VISIBLE);
                        dialpadCollapsedLayout.setVisibility(View.GONE);
                        dialLayout.setVisibility(View.GONE);
                        dialpadPanelFour.setVisibility(View.GONE);
                        dialpadPanelThree.setVisibility(View.GONE);
                        dialpadPanelFive2.setVisibility(View.GONE);
                        dialpadPanelFive.setVisibility(View.GONE);
                        dialLayout2.setVisibility(View.GONE);
                        footerLayout.setVisibility(View.GONE);
                    } else {
                        dialpad6Image.setImageResource(R.drawable.ic_call_dialpad);
                        detailLabel.setText(R.string.callstatus_show);

                        dialpadPanel.setVisibility(View.GONE);
                        dialpadCollapsedLayout.setVisibility(View.VISIBLE);
                        dialLayout.setVisibility(View.GONE);
                        dialpadPanelFour.setVisibility(View.GONE);
                        dialpadPanelThree.setVisibility(View.GONE);
                        dialpadPanelFive2.setVisibility(View.GONE);
                        dialpadPanelFive.setVisibility(View.GONE);
                        dialLayout2.setVisibility(View.GONE);
                        // When this variant collapses, it shows the footer instead of a dialpad
                        // panel.
                        footerLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
                case R.id.callstatus_dtmf_keypad_0: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......0");
                    // callBridge is the source of the displayed number. The field is overwritten
                    // with getNumber() after each append instead of being appended to directly.
                    callBridge.appendDigit("0");
                    dialerText.setText(callBridge.getNumber());
                    CallRequester.playTone("zero");
                    // The byte is the ASCII code of the key pressed: 48 to 57 for '0' to '9', 35
                    // for '#' and 42 for '*'. A local tone is played before the DTMF digit is
                    // sent.
                    CallRequester.sendDtmf(1, (byte) 48);
                    break;
                }
                case R.id.callstatus_dtmf_keypad_1: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......1");
                    callBridge.appendDigit("1");
                    dialerText.setText(callBridge.getNumber());
                    CallRequester.playTone("one");
                    CallRequester.sendDtmf(1, (byte) 49);
                    break;
                }
                case R.id.callstatus_dtmf_keypad_2: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......2");
                    callBridge.appendDigit("2");
                    dialerText.setText(callBridge.getNumber());
                    CallRequester.playTone("two");
                    CallRequester.sendDtmf(1, (byte) 50);
                    break;
                }
                case R.id.callstatus_dtmf_keypad_3: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......3");
                    callBridge.appendDigit("3");
                    dialerText.setText(callBridge.getNumber());
                    CallRequester.playTone("three");
                    CallRequester.sendDtmf(1, (byte) 51);
                    break;
                }
                case R.id.callstatus_dtmf_keypad_4: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......4");
                    callBridge.appendDigit("4");
                    dialerText.setText(callBridge.getNumber());
                    CallRequester.playTone("four");
                    CallRequester.sendDtmf(1, (byte) 52);
                    break;
                }
                case R.id.callstatus_dtmf_keypad_5: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......5");
                    callBridge.appendDigit("5");
                    dialerText.setText(callBridge.getNumber());
                    CallRequester.playTone("five");
                    CallRequester.sendDtmf(1, (byte) 53);
                    break;
                }
                case R.id.callstatus_dtmf_keypad_6: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......6");
                    callBridge.appendDigit("6");
                    dialerText.setText(callBridge.getNumber());
                    CallRequester.playTone("six");
                    CallRequester.sendDtmf(1, (byte) 54);
                    break;
                }
                case R.id.callstatus_dtmf_keypad_7: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......7");
                    callBridge.appendDigit("7");
                    dialerText.setText(callBridge.getNumber());
                    CallRequester.playTone("seven");
                    CallRequester.sendDtmf(1, (byte) 55);
                    break;
                }
                case R.id.callstatus_dtmf_keypad_8: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......8");
                    callBridge.appendDigit("8");
                    dialerText.setText(callBridge.getNumber());
                    CallRequester.playTone("eight");
                    CallRequester.sendDtmf(1, (byte) 56);
                    break;
                }
                case R.id.callstatus_dtmf_keypad_9: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......9");
                    callBridge.appendDigit("9");
                    dialerText.setText(callBridge.getNumber());
                    CallRequester.playTone("nine");
                    CallRequester.sendDtmf(1, (byte) 57);
                    break;
                }
                case R.id.callstatus_dtmf_keypad_pound: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......pound");
                    callBridge.appendDigit("#");
                    dialerText.setText(callBridge.getNumber());
                    CallRequester.playTone("pound");
                    CallRequester.sendDtmf(1, (byte) 35);
                    break;
                }
                case R.id.callstatus_dtmf_keypad_star: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......star");
                    callBridge.appendDigit("*");
                    dialerText.setText(callBridge.getNumber());
                    CallRequester.playTone("star");
                    CallRequester.sendDtmf(1, (byte) 42);
                    break;
                }

                case R.id.callstatus_function_btn6_5:
                case R.id.callstatus_function_btn6_6:{
                    DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton6_5, mCallButton6_6 -> retrieve");

                    DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton6_5, mCallButton6_6 : getScreenedTransfer() = "+CallStatus.getInstance().getScreenedTransfer());
                    DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton6_5, mCallButton6_6 : is3wayConfState() = "+CallStatus.getInstance().is3wayConfState());
                    // In a three-way conference, retrieve sends pressFlex(101). Otherwise it sends
                    // pressFlex(98) and clears the screened-transfer flag. Only that second path
                    // clears the flag.
                    if (CallStatus.getInstance().is3wayConfState()) {
                        DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton6_5, mCallButton6_6 : 3 way conference state ");
                        CallRequester.pressFlex((byte) 101);
                    } else {
                        DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton6_5, mCallButton6_6 : screened tranfer state ");
                        CallRequester.pressFlex((byte) 98);
                        CallStatus.getInstance().setScreenedTransfer(false);
                    }
                }

                break;

                default:
                    break;
            }
        }
    };

}
