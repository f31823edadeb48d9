package com.caltenix.activity;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.audio.AudioHelper;
import com.caltenix.debug.DebugLogger;
import com.caltenix.service.PhoneService;
import com.caltenix.video.VideoCallState;
import com.caltenix.view.CheckableLinearLayout;

import callcontrol.CallStatus;
import callcontrol.PhoneStatus;
import account2.VersionConfig;

public class CallStatusActivity extends Activity implements SensorEventListener {

    private static final String LOG_TAG = "CallStatusActivity";

    // -------------------------------------------------------------------
    // @ Class variables

    // Name of the current CallState
    private String currentStatus;

    // Variables for CallPanel
    public static ActivityHandler callHandler;
    // Set when video was started directly on an incoming call and waits for offhook
    private boolean isSpeakerOn = false;
    private AudioHelper audioController;
    private boolean isRecording;

    private CheckableLinearLayout dialpad1Button, audioLayout;
    private LinearLayout conferenceButton4, functionBtn2_2Layout;
    private CheckableLinearLayout functionBtn5_2Button, functionBtn6_2Button;
    private LinearLayout endCallLayout2;
    private LinearLayout transferLayout;
    private TextView dialpadLabel, transferLabel, conferenceLabel2, videoCallLabel;
    private TextView muteLabel, holdLabel, recordLabel;


    private static boolean holdActive;// check hold button

    // -----------------------
    // @ CALL STATE
    public enum CallState {

        /**
         * States are compared with currentStatus by their name string, so renaming a constant
         * breaks those comparisons. Several states share a drawable, so drawableRes alone does not
         * identify the state.
         */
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

        private CallState(int drawableRes) {
            this.drawableRes = drawableRes;
        }
    }


    /**
     * Dialog IDs 1 to 4 are mutually exclusive: preparing any one removes the other three. Only
     * IDs 1 and 2 arm a 25 s timeout, and IDs 3 and 4 cancel both timeouts because neither waiting
     * dialog is left on screen.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        DebugLogger.LogUtil.debug(LOG_TAG,
                "onPrepareDialog(" + id + ") @ " + toString());

        super.onPrepareDialog(id, dialog);

        switch (id) {

            // Asking dialog. Arms EVT_VIDEO_ALERT_TIME_OUT.
            case 1: // DIALOG_ASK_TX
                // Removing a dialog that was never created can throw IllegalArgumentException.
                // That is logged and ignored, so each removal is guarded on its own and one
                // failure does not skip the others.
                try {
                    removeDialog(2);
                } catch (IllegalArgumentException e) {
                    DebugLogger.LogUtil.info(LOG_TAG,
                            "DIALOG_WAITING_RESPONSE already removed - no error");
                }

                try {
                    removeDialog(3);
                } catch (IllegalArgumentException e) {
                    DebugLogger.LogUtil.info(LOG_TAG,
                            "DIALOG_TIMEOUT already removed - no error");
                }

                try {
                    removeDialog(4);
                } catch (IllegalArgumentException e) {
                    DebugLogger.LogUtil.info(LOG_TAG,
                            "DIALOG_PARTY_CANCEL already removed - no error");
                }

                // Re-preparing a dialog that is already showing cancels the pending timeout before
                // posting it again. This leaves one timer pending and restarts the countdown at
                // the full 25 s.
                if (dialog.isShowing()) {

                    DebugLogger.LogUtil.warn(LOG_TAG, "Dialog called again -> Just update timer");

                    if (callHandler != null) {
                        callHandler.removeMessages(CallEvent.EVT_VIDEO_ALERT_TIME_OUT.ordinal());
                    }
                }

                DebugLogger.LogUtil.warn(LOG_TAG, "Start dialog timer");

                // With no handler the dialog still shows, but nothing will time it out.
                if (callHandler == null) {
                    return;
                }
                // The message code is the CallEvent ordinal, so reordering the CallEvent constants
                // changes the code that is sent. The delay is 25000 ms, which is 25 s.
                callHandler.sendEmptyMessageDelayed(CallEvent.EVT_VIDEO_ALERT_TIME_OUT.ordinal(), 25000);
                break;

            // Waiting dialog. Same pattern as ID 1, but it uses EVT_VIDEO_PROGRESS_TIME_OUT.
            case 2: // DIALOG_WAITING_RESPONSE
                try {
                    removeDialog(1);
                } catch (IllegalArgumentException e) {
                    DebugLogger.LogUtil.info(LOG_TAG,
                            "DIALOG_ASK_TX already removed - no error");
                }

                try {
                    removeDialog(3);
                } catch (IllegalArgumentException e) {
                    DebugLogger.LogUtil.info(LOG_TAG,
                            "DIALOG_TIMEOUT already removed - no error");
                }

                try {
                    removeDialog(4);
                } catch (IllegalArgumentException e) {
                    DebugLogger.LogUtil.info(LOG_TAG,
                            "DIALOG_PARTY_CANCEL already removed - no error");
                }

                if (dialog.isShowing()) {

                    DebugLogger.LogUtil.warn(LOG_TAG, "Dialog called again -> Just update timer");

                    if (callHandler != null) {
                        callHandler.removeMessages(CallEvent.EVT_VIDEO_PROGRESS_TIME_OUT.ordinal());
                    }
                }

                DebugLogger.LogUtil.warn(LOG_TAG, "Start dialog timer");

                if (callHandler == null) {
                    return;
                }

                callHandler.sendEmptyMessageDelayed(CallEvent.EVT_VIDEO_PROGRESS_TIME_OUT.ordinal(), 25000);
                break;

            case 3: // DIALOG_TIMEOUT
                try {
                    removeDialog(1);
                } catch (IllegalArgumentException e) {
                    DebugLogger.LogUtil.info(LOG_TAG,
                            "DIALOG_ASK_TX already removed - no error");
                }

                try {
                    removeDialog(2);
                } catch (IllegalArgumentException e) {
                    DebugLogger.LogUtil.info(LOG_TAG,
                            "DIALOG_WAITING_RESPONSE already removed - no error");
                }

                try {
                    removeDialog(4);
                } catch (IllegalArgumentException e) {
                    DebugLogger.LogUtil.info(LOG_TAG,
                            "DIALOG_PARTY_CANCEL already removed - no error");
                }

                // A timeout or cancel dialog ends the exchange, so both timeouts are dropped
                // whichever one was armed.
                if (callHandler == null) {
                    return;
                }
                callHandler.removeMessages(CallEvent.EVT_VIDEO_ALERT_TIME_OUT.ordinal());
                callHandler.removeMessages(CallEvent.EVT_VIDEO_PROGRESS_TIME_OUT.ordinal());
                break;

            case 4: // DIALOG_PARTY_CANCEL
                try {
                    removeDialog(1);
                } catch (IllegalArgumentException e) {
                    DebugLogger.LogUtil.info(LOG_TAG,
                            "DIALOG_ASK_TX already removed - no error");
                }

                try {
                    removeDialog(2);
                } catch (IllegalArgumentException e) {
                    DebugLogger.LogUtil.info(LOG_TAG,
                            "DIALOG_WAITING_RESPONSE already removed - no error");
                }

                try {
                    removeDialog(3);
                } catch (IllegalArgumentException e) {
                    DebugLogger.LogUtil.info(LOG_TAG,
                            "DIALOG_TIMEOUT already removed - no error");
                }

                if (callHandler == null) {
                    return;
                }
                callHandler.removeMessages(CallEvent.EVT_VIDEO_ALERT_TIME_OUT.ordinal());
                callHandler.removeMessages(CallEvent.EVT_VIDEO_PROGRESS_TIME_OUT.ordinal());
                break;

            default:
                DebugLogger.LogUtil.error(LOG_TAG,
                        "onPrepareDialog() : Unknown dialog ID[" + id + "]");

                break;
        }
    }

    /**
     * Expects the menu to contain call_status_menu with a submenu holding the voicemail, vcc and
     * im items. If any of them is missing, this throws NullPointerException.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        DebugLogger.LogUtil.info(LOG_TAG, "onPrepareOptionsMenu.............");

        MenuItem menuItem = menu.findItem(R.id.call_status_menu);
        Menu submenu = menuItem.getSubMenu();
        MenuItem subMenuItem1 = submenu.findItem(R.id.call_status_menu_voicemail);
        MenuItem subMenuItem2 = submenu.findItem(R.id.call_status_menu_vcc);
        MenuItem subMenuItem3 = submenu.findItem(R.id.call_status_menu_im);

        VersionConfig.PbxType checkPbx = VersionConfig.getInstance(getApplicationContext()).getPbxType();
        DebugLogger.LogUtil.info(LOG_TAG, "@onPrepareOptionsMenu : PBX type: " + checkPbx);
        DebugLogger.LogUtil.info(LOG_TAG, "@onPrepareOptionsMenu : getPhoneStatus" +
                PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()));
        DebugLogger.LogUtil.info(LOG_TAG, "@onPrepareOptionsMenu : getPhoneState" +
                PhoneService.getPhoneState2(getApplicationContext()));
        DebugLogger.LogUtil.info(LOG_TAG, "@onPrepareOptionsMenu : status" + (currentStatus));
        // Phone status 3: the whole menu is hidden while CallStatus reports swapped or active.
        // Otherwise only the voicemail item is shown.
        if (PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) == 3) {
            if (CallStatus.getInstance().isSwapped() || CallStatus.getInstance().isActive()) {
                DebugLogger.LogUtil.debug(LOG_TAG,
                        "@onPrepareOptionsMenu : TRANSFER or 3 Way Conf. -> disable menu");
                //TRANSFER or 3 Way Conf. -> disable menu
                menuItem.setVisible(false);
                subMenuItem1.setVisible(false);
            } else {
                menuItem.setVisible(true);
                subMenuItem1.setVisible(true);
            }
        } else {
            // Phone status 4: the menu is hidden in CONFERENCE. Otherwise vcc and im are shown and
            // voicemail is hidden.
            if (PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) == 4) {
                // currentStatus holds a CallState name. A null status simply fails equals() and
                // does not throw.
                if (CallState.CONFERENCE.toString().equals(currentStatus)) {
                    DebugLogger.LogUtil.info(LOG_TAG,
                            "@onPrepareOptionsMenu : CONFERENCE -> disable menu");
                    menuItem.setVisible(false);
                    subMenuItem1.setVisible(false);
                } else {
                    menuItem.setVisible(true);
                    subMenuItem1.setVisible(false);
                    subMenuItem2.setVisible(true);
                    subMenuItem3.setVisible(true);
                    super.onPrepareOptionsMenu(menu);
                    // Returns early so the lines below, which hide vcc and im on every other path,
                    // do not undo this.
                    return true;
                }
            } else {
                menuItem.setVisible(false);
                subMenuItem1.setVisible(false);
            }
        }
        subMenuItem2.setVisible(false);
        subMenuItem3.setVisible(false);

        super.onPrepareOptionsMenu(menu);

        // Always true, so the menu is allowed to show even when every item is hidden.
        return true;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        DebugLogger.LogUtil.info(LOG_TAG, "onRestart");
    }

    /**
     * Resources.getDrawable(int, Theme) exists only from API 21. The annotation covers those calls
     * in this method.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onResume() {
        super.onResume();

        DebugLogger.LogUtil.info(LOG_TAG, "onResume:" +
                PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) + "@" + toString());


        refreshCallState();

        // These flags are reset on every resume, so a stale accessory press or speaker-wait state
        // does not carry over.
        VideoCallState.callStatusResumed = true;
        isSpeakerOn = false;
        VideoCallState.accButtonPressed = false;
        // A reserved video call needs a valid rx port; -1 means there is no receive info.
        if (VideoCallState.videoReserved) {
            if (VideoCallState.rxPort != -1) {
                // While hasPhoneServiceState() holds, video start is deferred until offhook, which
                // the isSpeakerOn field marks.
                if (hasPhoneServiceState()) {
                    DebugLogger.LogUtil.debug(LOG_TAG,
                            "@onResume : direct video on INCOMING -> waiting offhook");
                    isSpeakerOn = true;
                } else {
                    startVideoCall();
                }
            } else {
                DebugLogger.LogUtil.error(LOG_TAG,
                        "onResume : Not Enough Rx Info -> Remove reserve");
                // The reservation is dropped so the next resume does not retry without rx info.
                VideoCallState.videoReserved = false;
            }
        }

        DebugLogger.LogUtil.info(LOG_TAG,
                "onResume : speaker status = " + audioController.isSpeakerOn());
        if (audioController.isSpeakerOn()) {
            DebugLogger.LogUtil.info(LOG_TAG, "onResume : speaker status: on");

            // When swapped, a different set of panel views shows the speaker state. Each branch
            // updates only its own set, and functionBtn4_4 is updated in both cases.
            if (CallStatus.getInstance().isSwapped()) {
                functionBtn4_6Image.setImageResource(R.drawable.ic_panel_speaker_toggled);
                callerNameView.setTextColor(Color.parseColor("#4B9B0C"));
            } else {
                functionBtn4_2Image.setImageResource(R.drawable.ic_panel_speaker_toggled);
                functionBtn4_2Text.setTextColor(Color.parseColor("#4B9B0C"));
            }

            if (CallStatus.getInstance().isSwapped()) {
                endCallIcon.setImageResource(R.drawable.ic_panel_speaker_toggled);
                functionBtn4_5Text.setTextColor(Color.parseColor("#4B9B0C"));
            } else {
                functionBtn4_1Image.setImageResource(R.drawable.ic_panel_speaker_toggled);
                elapsedLabel.setTextColor(Color.parseColor("#4B9B0C"));
            }

            functionBtn4_4Image.setImageResource(R.drawable.ic_panel_speaker_toggled);
            functionBtn4_4Text.setTextColor(Color.parseColor("#4B9B0C"));

        } else {
            DebugLogger.LogUtil.info(LOG_TAG, "onResume : speaker status: off");

            if (CallStatus.getInstance().isSwapped()) {
                functionBtn4_6Image.setImageResource(R.drawable.ic_panel_speaker);
                callerNameView.setTextColor(Color.parseColor("#2A2A2A"));
            } else {
                functionBtn4_2Image.setImageResource(R.drawable.ic_panel_speaker);
                functionBtn4_2Text.setTextColor(Color.parseColor("#2A2A2A"));
            }


            if (CallStatus.getInstance().isSwapped()) {
                endCallIcon.setImageResource(R.drawable.ic_panel_speaker);
                functionBtn4_5Text.setTextColor(Color.parseColor("#2A2A2A"));
            } else {
                functionBtn4_1Image.setImageResource(R.drawable.ic_panel_speaker);
                elapsedLabel.setTextColor(Color.parseColor("#2A2A2A"));
            }

            functionBtn4_4Image.setImageResource(R.drawable.ic_panel_speaker);
            functionBtn4_4Text.setTextColor(Color.parseColor("#2A2A2A"));
        }

        DebugLogger.LogUtil.info(LOG_TAG,
                "onResume : mute status = " + CallStatus.getInstance().isRecording());
        // The mute icons follow CallStatus.isRecording(), even though the log text says mute.
        if (CallStatus.getInstance().isRecording()) {
            DebugLogger.LogUtil.info(LOG_TAG, "onResume : mute status: on");

            // Mute is usable only when PhoneStatus is not registered and the call is not video.
            // Otherwise functionBtn5_2 is dimmed and made unclickable, whatever the swap state.
            if (!PhoneStatus.getInstance().isRegistered() &&
                    !CallStatus.getInstance().isVideo()) {
                if (CallStatus.getInstance().isSwapped()) {
                    // In the swapped case only audioLayout is made clickable, and
                    // functionBtn5_2Button keeps whatever clickability it had.
                    audioLayout.setClickable(true);
                    functionBtn5_6Image.setImageResource(R.drawable.ic_panel_mute_toggled);
                    functionBtn5_6Text.setTextColor(Color.parseColor("#B10C0C"));
                } else {
                    functionBtn5_2Button.setClickable(true);
                    muteIcon.setImageResource(R.drawable.ic_panel_mute_toggled);
                    muteLabel.setTextColor(Color.parseColor("#B10C0C"));
                }
            } else {
                functionBtn5_2Button.setClickable(false);

                muteIcon.setImageResource(R.drawable.ic_panel_mute_dim);
                muteLabel.setTextColor(Color.parseColor("#8E8E8E"));
            }

            // functionBtn5_1 is always dimmed, and functionBtn5_4 always mirrors the flag.
            functionBtn5_1Image.setImageResource(R.drawable.ic_panel_mute_dim);
            functionBtn5_1Text.setTextColor(Color.parseColor("#8E8E8E"));

            functionBtn5_4Image.setImageResource(R.drawable.ic_panel_mute_toggled);
            functionBtn5_4Text.setTextColor(Color.parseColor("#B10C0C"));
        } else {
            DebugLogger.LogUtil.info(LOG_TAG, "onResume : mute status: off");

            if (!PhoneStatus.getInstance().isRegistered() &&
                    !CallStatus.getInstance().isVideo()) {
                if (CallStatus.getInstance().isSwapped()) {
                    audioLayout.setClickable(true);
                    functionBtn5_6Image.setImageResource(R.drawable.ic_panel_mute);
                    functionBtn5_6Text.setTextColor(Color.parseColor("#2A2A2A"));
                } else {
                    functionBtn5_2Button.setClickable(true);
                    muteIcon.setImageResource(R.drawable.ic_panel_mute);
                    muteLabel.setTextColor(Color.parseColor("#2A2A2A"));
                }
            } else {
                functionBtn5_2Button.setClickable(false);

                muteIcon.setImageResource(R.drawable.ic_panel_mute_dim);
                muteLabel.setTextColor(Color.parseColor("#8E8E8E"));
            }

            functionBtn5_1Image.setImageResource(R.drawable.ic_panel_mute_dim);
            functionBtn5_1Text.setTextColor(Color.parseColor("#8E8E8E"));

            functionBtn5_4Image.setImageResource(R.drawable.ic_panel_mute);
            functionBtn5_4Text.setTextColor(Color.parseColor("#2A2A2A"));
        }

        // When the next block's condition holds, it re-enables conference. The disabled state set
        // here therefore survives only when the call is merged or video.
        if (!PhoneStatus.getInstance().getPossibleGrpCall(getApplicationContext()) &&
                !PhoneStatus.getInstance().isRegistered()) {
            conferenceButton4.setClickable(false);
            conferenceIcon2.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_panel_conference_dim, getApplicationContext().getTheme()));
            conferenceLabel2.setTextColor(Color.parseColor("#8E8E8E"));
        } else {
            conferenceButton4.setClickable(true);
            conferenceIcon2.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_panel_conference, getApplicationContext().getTheme()));
            conferenceLabel2.setTextColor(Color.parseColor("#2A2A2A"));
        }
        DebugLogger.LogUtil.info(LOG_TAG,
                "@onResume : I am held status ? [" + CallStatus.getInstance().isMerged() + "]");
        DebugLogger.LogUtil.info(LOG_TAG,
                "@onResume : Paging status ? [" + PhoneStatus.getInstance().isRegistered() + "]");
        DebugLogger.LogUtil.info(LOG_TAG, "@onResume : Voicemail listen status ? [" +
                CallStatus.getInstance().isVideo() + "]");
        // Call controls are enabled only when none of isMerged, isRegistered or isVideo is true.
        // The log labels above name these checks differently.
        if (!CallStatus.getInstance().isMerged() && !PhoneStatus.getInstance().isRegistered()
                && !CallStatus.getInstance().isVideo()) {
            // Call control buttons available
            endCallLayout2.setClickable(true);
            videoCallIcon.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_panel_videocall, getApplicationContext().getTheme()));
            videoCallLabel.setTextColor(Color.parseColor("#2A2A2A"));
            conferenceButton4.setClickable(true);
            conferenceIcon2.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_panel_conference, getApplicationContext().getTheme()));
            conferenceLabel2.setTextColor(Color.parseColor("#2A2A2A"));
            // holdActive is static, so it is shared by every instance and survives recreation of
            // the activity.
            if (holdActive) {
                functionBtn6_2Button.setClickable(true);
                holdIcon.setImageResource(R.drawable.ic_panel_hold_toggled);
                holdLabel.setTextColor(Color.parseColor("#DC6200"));
                // The checked state is changed only when it differs from holdActive.
                if (!functionBtn6_2Button.isChecked()) {
                    functionBtn6_2Button.setChecked(true);
                }
            } else { // Only UCP, LIK and eMG PBX types support starting hold
                VersionConfig.PbxType checkPbx =
                        VersionConfig.getInstance(getApplicationContext()).getPbxType();
                DebugLogger.LogUtil.info(LOG_TAG, "@onResume : PBX type: " + checkPbx);
                // A PbxType outside these three leaves hold dimmed and unclickable, and the
                // checked state is not touched.
                if (checkPbx.equals(VersionConfig.PbxType.UCP) || (checkPbx.equals(VersionConfig.PbxType.LIK)) ||
                        (checkPbx.equals(VersionConfig.PbxType.eMG))) {
                    functionBtn6_2Button.setClickable(true);
                    holdIcon.setImageResource(R.drawable.ic_panel_hold);
                    holdLabel.setTextColor(Color.parseColor("#2A2A2A"));
                    if (functionBtn6_2Button.isChecked()) {
                        functionBtn6_2Button.setChecked(false);
                    }
                } else {
                    functionBtn6_2Button.setClickable(false);
                    holdIcon.setImageResource(R.drawable.ic_panel_hold_dim);
                    holdLabel.setTextColor(Color.parseColor("#8E8E8E"));
                }
            }

            final SharedPreferences shPreferences =
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // An absent preference counts as disabled, so recording stays dimmed until the
            // preference is set to true.
            boolean isCallRecord =
                    shPreferences.getBoolean("call_recording_pref", false);
            if (isCallRecord) {
                DebugLogger.LogUtil.info(LOG_TAG, "onResume : isCallRecord is true");
                functionBtn2_2Layout.setClickable(true);
                // This is the instance field, which is separate from CallStatus.isRecording(). A
                // new instance starts with it false.
                if (isRecording) {
                    recordIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_panel_record_toggled, getTheme()));
                    recordLabel.setTextColor(Color.parseColor("#B10C0C"));
                } else {
                    recordIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_panel_record, getApplicationContext().getTheme()));
                    recordLabel.setTextColor(Color.parseColor("#2A2A2A"));
                }
            } else {
                DebugLogger.LogUtil.info(LOG_TAG, "onResume : isCallRecord is false");
                functionBtn2_2Layout.setClickable(false);
                recordIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_panel_record_dim, getApplicationContext().getTheme()));
                recordLabel.setTextColor(Color.parseColor("#8E8E8E"));
            }
            // The dialpad is enabled here only when not merged, and the other branch disables it
            // only when merged. If the call is disabled for registered or video reasons alone, the
            // dialpad keeps its earlier state.
            if (!CallStatus.getInstance().isMerged()) {
                dialpad1Button.setClickable(true);
                dialpadIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_dialpad,
                        getTheme()));
                dialpadLabel.setTextColor(Color.parseColor("#FFFFFF"));
            }
            transferLayout.setClickable(true);
            transferIcon.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_call_trans, getApplicationContext().getTheme()));
            transferLabel.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            // disable control button and gray out
            DebugLogger.LogUtil.info(LOG_TAG,
                    "@onResume : I am held status or Paging status or Voicemail listen status.");
            endCallLayout2.setClickable(false);
            videoCallIcon.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_panel_videocall_dim, getApplicationContext().getTheme()));
            videoCallLabel.setTextColor(Color.parseColor("#8E8E8E"));
            conferenceButton4.setClickable(false);
            conferenceIcon2.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_panel_conference_dim, getApplicationContext().getTheme()));
            conferenceLabel2.setTextColor(Color.parseColor("#8E8E8E"));
            functionBtn6_2Button.setClickable(false);
            holdIcon.setImageResource(R.drawable.ic_panel_hold_dim);
            holdLabel.setTextColor(Color.parseColor("#8E8E8E"));
            if (holdActive) {
                functionBtn6_2Button.setChecked(true);
            } else {
                functionBtn6_2Button.setChecked(false);
            }
            functionBtn2_2Layout.setClickable(false);
            recordIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_record_dim,
                    getApplicationContext().getTheme()));
            recordLabel.setTextColor(Color.parseColor("#8E8E8E"));
            if (CallStatus.getInstance().isMerged()) {
                dialpad1Button.setClickable(false);
                dialpadIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_call_dialpad_dim, getTheme()));
                // An #AARRGGBB value: white at alpha 0x8C, which is 140/255, about 55% opacity.
                dialpadLabel.setTextColor(Color.parseColor("#8CFFFFFF"));
            }
            transferLayout.setClickable(false);
            transferIcon.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_call_trans_dim, getApplicationContext().getTheme()));
            transferLabel.setTextColor(Color.parseColor("#8CFFFFFF"));
        }
        // The volume keys control the voice-call stream in DIALING, CONNECTED and CONFERENCE, and
        // the ring stream in INCOMING. Any other state, including a null status, leaves the stream
        // unchanged.
        if (!CallState.DIALING.toString().equals(currentStatus) &&
                !CallState.CONNECTED.toString().equals(currentStatus)) {
            if (CallState.INCOMING.toString().equals(currentStatus)) {
                audioController.setSystemVolumeControlStream(this, AudioManager.STREAM_RING);
                return;
            } else if (!CallState.CONFERENCE.toString().equals(currentStatus)) {
                return;
            }
        }
        audioController.setSystemVolumeControlStream(this, AudioManager.STREAM_VOICE_CALL);
    }

    // =================================================================================

    private TextView callBtn1_1Text, callBtn1_2Text;
    private ImageView holdIcon;
    private ImageView dialpadIcon, recordIcon, conferenceIcon2, videoCallIcon;
    private ImageView functionBtn4_1Image, functionBtn4_2Image, functionBtn4_6Image;
    private ImageView functionBtn5_1Image, functionBtn5_4Image, functionBtn5_6Image;

    private ImageView endCallIcon, transferIcon;

    private ImageView functionBtn4_4Image;
    private ImageView muteIcon;
    private TextView functionBtn4_2Text, functionBtn4_4Text, functionBtn5_1Text, functionBtn5_4Text,
            functionBtn5_6Text;


    private TextView callerNameView, elapsedLabel, functionBtn4_5Text;

    // ----------------------------------------------------------
    // @ Inner class variables

    private Runnable pendingRunnable;
}
