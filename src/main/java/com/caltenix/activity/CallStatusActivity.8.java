package com.caltenix.activity;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.audio.BluetoothHelper;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.im.ChatSessionManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.uc.pbx.UCPBXManager;
import com.caltenix.view.CheckableLinearLayout;
import com.nispok.snackbar.Snackbar;

import app.media.PresenceChecker;
import account2.VersionConfig;
import java.util.ArrayList;

import callcontrol.CallRequester;
import callcontrol.CallStatus;
import callcontrol.DialNumberEditor;
import callcontrol.DialRuleInfo;

/**
 * Full-screen call status view. Button rows and function panels are switched by CallState, by the
 * swapped/active flags in CallStatus and by whether Bluetooth audio is connected.
 */
public class CallStatusActivity extends Activity implements SensorEventListener {

    /**
     * Shared across instances. stopCallHangupProgress clears it.
     */
    public static boolean callActive;

    public static boolean isScreenLocked() {
        return holdActive;
    }

    private static boolean holdActive;



    private SqliteDbAdapter callDatabase;


    private CheckableLinearLayout blankLayout;
    private CheckableLinearLayout dialpad0Button;
    private CheckableLinearLayout dialpad1Button;
    private CheckableLinearLayout dialpad5Button;



    private CheckableLinearLayout fnButtonToggleA;

    private CheckableLinearLayout fnButtonToggleC;
    private CheckableLinearLayout fnButtonToggleD;
    private CheckableLinearLayout dialingToggle;
    private CheckableLinearLayout bluetoothLayout;

    private CheckableLinearLayout conferenceLayout;

    private CheckableLinearLayout conferenceLayout2;

    private CheckableLinearLayout checkableLayoutSpeaker;


    private CheckableLinearLayout addCallLayout;

    private CheckableLinearLayout checkableLayoutMute;

    private LinearLayout dialLayout;


    private LinearLayout buttonLayout0;
    private LinearLayout buttonLayout1;
    private LinearLayout buttonLayout2;
    private LinearLayout buttonLayout3;
    private LinearLayout buttonLayout4;
    private LinearLayout buttonLayout5;
    private LinearLayout buttonLayout6;

    LinearLayout dialpadPanel;
    private LinearLayout dialpadPanelThree;

    private LinearLayout dialpadPanelFour;
    private LinearLayout dialpadPanelFive;
    private LinearLayout dialpadPanelFive2;

    private LinearLayout callBtn1_2Layout;
    private LinearLayout callBtn2_0Layout;
    private LinearLayout dialingLayout;
    private LinearLayout conferenceHeaderRow;
    private LinearLayout dialpadCollapsedLayout;

    private LinearLayout dialLayout2;


    private CheckableLinearLayout functionBtn4_4Button;
    private ImageView fnButtonIcon;
    private ImageView videoCallIcon;
    private TextView videoCallLabel;
    private ImageView transferIcon;
    private ImageView dialpadIcon;
    private ImageView dialpad3Image;
    private TextView dialpadLabel;
    private ImageView dialpad5Image;
    private TextView dialpad5Text;

    private ImageView dialpad0Image;

    private TextView dialpad0Text;


    private TextView callRecordingText;

    private AlertDialog alertDialog;

    private ProgressDialog hangupProgressDialog;

    /**
     * Static, so code outside this instance can reach it. stopCallHangupProgress uses it to drop a
     * pending dismiss task.
     */
    public static ActivityHandler callHandler;

    private BluetoothHelper audioRouter;



    private TextView elapsedLabel;
    Chronometer callTimer;

    private Chronometer callTimer3;
    private boolean callTimerStarted = false;

    private boolean isRecording;


    private VersionConfig systemTypeManager;


    /**
     * Selects the branch in drawDtmfKeypadAndStatusBox that keeps the keypad open if any keypad
     * toggle was already checked.
     */
    private boolean fromNotification = false;



    Cursor contactCursor;
    Cursor callCursor;

    DialNumberEditor callBridge;

    private TextView statusLabel;
    private TextView durationLabel;

    /**
     * -1 until a member is chosen. startChat passes it as is to the presence query and the session
     * lookup.
     */
    private int memberKey = -1;

    /**
     * Set to true once the record timer has been started.
     */
    private boolean autoFinish = false;


    /**
     * Opens a one-to-one chat with memberKey, or shows a snackbar saying why it cannot. A null or
     * empty presence cursor falls back to an existing chat session. Only when no session exists
     * (key -1L) is the "not a presence member" snackbar shown.
     */
    private void startChat() {
        DebugLogger.LogUtil.debug("CallStatusActivity", "@startChat : process member key [" + memberKey + "]");

        // Every path that gets a non-null cursor closes it before returning.
        Cursor c = callDatabase.queryPresenceMembers(memberKey, true);
        if (c != null) {
            if (!c.isAfterLast()) {
                // Starts true, so only STANDARD clients are gated on the online state. PREMIUM and
                // other types go straight to the type checks below.
                boolean bCanIM = true;
                // Check the member's status of the presence group cursor
                if (systemTypeManager.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
                    bCanIM = PresenceChecker.isCursorOnline(c);
                }
                // An empty name picks the generic "cannot chat" text. Otherwise the name is
                // prefixed to the warning.
                String sName = c.getString(c.getColumnIndex("first_name"));
                if (bCanIM) { // The member is available for IM
                    DebugLogger.LogUtil.debug("CallStatusActivity", "@startChat : " + memberKey);
                    // PREMIUM requires registered == 1. STANDARD requires a non-empty user_id. For
                    // any other client type nothing is started or shown, and the cursor is just
                    // closed.
                    if (systemTypeManager.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
                        int iRegisteredId = c.getInt(c.getColumnIndex("registered"));
                        if (iRegisteredId == 1) {
                            Intent convIntent = new Intent(getApplicationContext(),
                                    IMConversationActivity.class);
                            // May be -1L if no session exists yet. It is passed on unchanged in
                            // this branch.
                            long lSessionKey = ChatSessionManager.getInstance(
                                    getApplicationContext()).findSingleChatSessionKey(memberKey);
                            convIntent.putExtra("session_key", lSessionKey);
                            convIntent.putExtra("member_keys", new int[]{memberKey});
                            // SINGLE_TOP plus CLEAR_TOP reuse an existing conversation activity
                            // instead of stacking a second one. NEW_TASK is set because the intent
                            // is built on the application context.
                            convIntent.addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(convIntent);
                        } else {
                            DebugLogger.LogUtil.error("CallStatusActivity", "@startChat : member is not registered");
                            String strMsg;
                            if (TextUtils.isEmpty(sName)) {
                                strMsg = getResources().getString(R.string.you_cannot_chat_not_im_dev);
                            } else {
                                strMsg = sName.concat(getResources().getString(
                                        R.string.not_registered_member_warning));
                            }

                            WidgetManager.showSnackBar(this, strMsg, Snackbar.SnackbarDuration.LENGTH_SHORT);
                        }
                    } else if (systemTypeManager.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
                        String userId = c.getString(c.getColumnIndex("user_id"));
                        if (userId != null && !TextUtils.isEmpty(userId)) {
                            Intent convIntent = new Intent(getApplicationContext(),
                                    IMConversationActivity.class);
                            long lSessionKey = ChatSessionManager.getInstance(
                                    getApplicationContext()).findSingleChatSessionKey(memberKey);
                            convIntent.putExtra("session_key", lSessionKey);
                            convIntent.putExtra("member_keys", new int[]{memberKey});
                            convIntent.addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(convIntent);
                        } else {
                            DebugLogger.LogUtil.error("CallStatusActivity", "@startChat : member has not id");
                            String strMsg;
                            if (TextUtils.isEmpty(sName)) {
                                strMsg = getResources().getString(R.string.you_cannot_chat_not_im_dev);
                            } else {
                                strMsg = sName.concat(getResources().getString(
                                        R.string.not_registered_member_warning));
                            }
                            WidgetManager.showSnackBar(this, strMsg, Snackbar.SnackbarDuration.LENGTH_SHORT);
                        }
                    }
                } else { // The member is not available for IM due to his presence state
                    String strMsg;
                    if (TextUtils.isEmpty(sName)) {
                        DebugLogger.LogUtil.error("CallStatusActivity",
                                "@startChat : member is not available for chat");
                        strMsg = getResources().getString(R.string.you_cannot_chat_not_im_dev);
                    } else {
                        DebugLogger.LogUtil.error("CallStatusActivity", "@startChat : member is not online");
                        strMsg = sName.concat(getResources().getString(R.string.is_not_online));
                    }
                    WidgetManager.showSnackBar(this, strMsg, Snackbar.SnackbarDuration.LENGTH_SHORT);
                }
                c.close();
                return;
            } else { // The member is not registered as a presence member
                DebugLogger.LogUtil.error("CallStatusActivity",
                        "@startChat : member is not presence member");
                // Closed before the fallback so the cursor is not held while the conversation
                // activity starts.
                c.close();
                long lSessionKey = ChatSessionManager.getInstance(getApplicationContext())
                        .findSingleChatSessionKey(memberKey);
                // -1L means no one-to-one session exists. Control then falls through to the
                // snackbar at the end.
                if (lSessionKey != -1L) {
                    DebugLogger.LogUtil
                            .debug("CallStatusActivity",
                                    "@startChat : session is existed now, sessionKey="
                                            + lSessionKey);
                    Intent convIntent = new Intent(getApplicationContext(),
                            IMConversationActivity.class);
                    convIntent.putExtra("session_key", lSessionKey);
                    convIntent.putExtra("member_keys", new int[]{memberKey});
                    convIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(convIntent);
                    return;
                }
            }
        } else {
            DebugLogger.LogUtil.error("CallStatusActivity", "@startChat : member is not presence member");
            long lSessionKey = ChatSessionManager.getInstance(getApplicationContext())
                    .findSingleChatSessionKey(memberKey);
            if (lSessionKey != -1L) {
                DebugLogger.LogUtil.debug("CallStatusActivity",
                        "@startChat : session is existed now, sessionKey=" + lSessionKey);
                Intent convIntent = new Intent(getApplicationContext(),
                        IMConversationActivity.class);
                convIntent.putExtra("session_key", lSessionKey);
                convIntent.putExtra("member_keys", new int[]{memberKey});
                convIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(convIntent);
                return;
            }
        }
        // Reached only when the member is not in the presence list and has no existing session.
        WidgetManager.showSnackBar(this, getResources().getString(R.string.you_cannot_chat_not_presence),
                Snackbar.SnackbarDuration.LENGTH_SHORT);
    }

    /**
     * Closes both cursors and drops the editor and dialog references. Each cursor is null-checked,
     * so calling this twice is harmless.
     */
    private void releaseCursors() {
        if (callCursor != null)
            callCursor.close();
        callCursor = null;

        if (contactCursor != null)
            contactCursor.close();
        contactCursor = null;

        callBridge = null;

        alertDialog = null;

        hangupProgressDialog = null;
    }


    /**
     * Index 0 must hold the caller's own number, so the list must be non-empty. An empty list
     * throws IndexOutOfBoundsException at get(0), and a null first entry throws at getBytes.
     */
    private void startGroupConference(ArrayList<String> strArry) {

        DebugLogger.LogUtil.debug("CallStatusActivity", "@startGroupConference : process");

        int listCount = strArry.size();
        DebugLogger.LogUtil.info("CallStatusActivity", "@startGroupConference" + ": " + "listCount: " + listCount);
        int i;
        String tmpStr;
        String strDailingRuledDigits;
        // Empty entries are skipped but i still advances, so each member keeps its list position
        // as its slot index. For ["100", "", "300"], slots 0 and 2 are added and slot 1 is not.
        for (i = 0; i < listCount; i++) {
            tmpStr = strArry.get(i);
            DebugLogger.LogUtil.debug("CallStatusActivity", "@startGroupConference : [" + i + "]: " + tmpStr);
            if (!TextUtils.isEmpty(tmpStr)) {
                strDailingRuledDigits = DialRuleInfo.getInstance().makeDialingString(tmpStr, getApplicationContext());
                DebugLogger.LogUtil.info("CallStatusActivity", "@startGroupConference : strDailingRuledDigits = " + strDailingRuledDigits);
                // Digits go through the dialing rule first and are sent as bytes in the platform
                // default charset.
                CallRequester.addGroupCallMember(i, strDailingRuledDigits.getBytes());
            }
        }
        // The first entry is the own number
        DebugLogger.LogUtil.debug("CallStatusActivity", "@startGroupConference : myNumber: " + strArry.get(0));
        // Sent raw, without the dialing rule, unlike the copy added as slot 0 in the loop.
        CallRequester.startVoipConfGroupCallMyNumber(strArry.get(0).getBytes());
    }

    /**
     * Each state carries the background drawable for the status box. RECORD and CALLBACKDONE are
     * not handled by updateCallStateLayout or drawFnButtons, so passing them leaves the layouts
     * unchanged.
     */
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
        CallState(int rid) {
            this.drawableRes = rid;
        }
    }

    /**
     * Shows exactly one of the seven button rows for the given state and hides the rest.
     */
    private void updateCallStateLayout(CallState state) {

        if (state == CallState.DIALING) {
            // While dialing a second leg (swapped or active), row 6 replaces the normal dialing
            // row 0. For CONNECTED only the swapped flag has this effect.
            if (CallStatus.getInstance().isSwapped() || CallStatus.getInstance().isActive()) {
                DebugLogger.LogUtil.debug("CallStatusActivity", "DIALING: getScreenedTransfer(): "
                        + CallStatus.getInstance().isSwapped());
                buttonLayout0.setVisibility(View.GONE);
                buttonLayout1.setVisibility(View.GONE);
                buttonLayout2.setVisibility(View.GONE);
                buttonLayout3.setVisibility(View.GONE);
                buttonLayout4.setVisibility(View.GONE);
                buttonLayout5.setVisibility(View.GONE);
                buttonLayout6.setVisibility(View.VISIBLE);
            } else {
                buttonLayout0.setVisibility(View.VISIBLE);
                buttonLayout1.setVisibility(View.GONE);
                buttonLayout2.setVisibility(View.GONE);
                buttonLayout3.setVisibility(View.GONE);
                buttonLayout4.setVisibility(View.GONE);
                buttonLayout5.setVisibility(View.GONE);
                buttonLayout6.setVisibility(View.GONE);
            }
        } else if (state == CallState.CONNECTED) {
            if (CallStatus.getInstance().isSwapped()) {
                DebugLogger.LogUtil.debug("CallStatusActivity", "CONNECTED: getScreenedTransfer(): "
                        + CallStatus.getInstance().isSwapped());
                buttonLayout0.setVisibility(View.GONE);
                buttonLayout1.setVisibility(View.GONE);
                buttonLayout2.setVisibility(View.GONE);
                buttonLayout3.setVisibility(View.GONE);
                buttonLayout4.setVisibility(View.GONE);
                buttonLayout5.setVisibility(View.GONE);
                buttonLayout6.setVisibility(View.VISIBLE);
            } else {
                buttonLayout0.setVisibility(View.GONE);
                buttonLayout1.setVisibility(View.VISIBLE);
                buttonLayout2.setVisibility(View.GONE);
                buttonLayout3.setVisibility(View.GONE);
                buttonLayout4.setVisibility(View.GONE);
                buttonLayout5.setVisibility(View.GONE);
                buttonLayout6.setVisibility(View.GONE);
            }
        } else if (state == CallState.DISCONNECTED) {
            buttonLayout0.setVisibility(View.GONE);
            buttonLayout1.setVisibility(View.GONE);
            buttonLayout2.setVisibility(View.VISIBLE);
            buttonLayout3.setVisibility(View.GONE);
            buttonLayout4.setVisibility(View.GONE);
            buttonLayout5.setVisibility(View.GONE);
            buttonLayout6.setVisibility(View.GONE);
        } else if (state == CallState.INCOMING || state == CallState.MISSED) {
            buttonLayout0.setVisibility(View.GONE);
            buttonLayout1.setVisibility(View.GONE);
            buttonLayout2.setVisibility(View.GONE);
            buttonLayout3.setVisibility(View.VISIBLE);
            buttonLayout4.setVisibility(View.GONE);
            buttonLayout5.setVisibility(View.GONE);
            buttonLayout6.setVisibility(View.GONE);
        } else if (state == CallState.DIALTONE_DISCONNECTED) {
            buttonLayout0.setVisibility(View.GONE);
            buttonLayout1.setVisibility(View.GONE);
            buttonLayout2.setVisibility(View.GONE);
            buttonLayout3.setVisibility(View.GONE);
            buttonLayout4.setVisibility(View.VISIBLE);
            buttonLayout5.setVisibility(View.GONE);
            buttonLayout6.setVisibility(View.GONE);
        } else if (state == CallState.CONFERENCE) {
            buttonLayout0.setVisibility(View.GONE);
            buttonLayout1.setVisibility(View.GONE);
            buttonLayout2.setVisibility(View.GONE);
            buttonLayout3.setVisibility(View.GONE);
            buttonLayout4.setVisibility(View.GONE);
            buttonLayout5.setVisibility(View.VISIBLE);
            buttonLayout6.setVisibility(View.GONE);
        }
    }


    /**
     * Resets the DTMF keypad to its collapsed look. When opened from a notification and any keypad
     * toggle is already checked, the keypad is kept and only the function panels are hidden.
     */
    private void drawDtmfKeypadAndStatusBox() {
        boolean isCheckDialpad0 = false;
        boolean isCheckDialpad1 = false;
        boolean isCheckDialpad3 = false;
        boolean isCheckDialpad5 = false;
        // Each toggle is null-checked because this can run before every view is bound. A missing
        // toggle counts as unchecked.
        if (fromNotification) {
            DebugLogger.LogUtil.debug("CallStatusActivity", "@drawDtmfKeypadAndStatusBox : intent from notification");
            if (dialpad0Button != null) {
                isCheckDialpad0 = dialpad0Button.isChecked();
            } else {
                DebugLogger.LogUtil.error("CallStatusActivity", "@drawDtmfKeypadAndStatusBox : mDialpadButton_0 is null");
            }
            if (dialpad1Button != null) {
                isCheckDialpad1 = dialpad1Button.isChecked();
            } else {
                DebugLogger.LogUtil.error("CallStatusActivity", "@drawDtmfKeypadAndStatusBox : mDialpadButton_1 is null");
            }
            if (blankLayout != null) {
                isCheckDialpad3 = blankLayout.isChecked();
            } else {
                DebugLogger.LogUtil.error("CallStatusActivity", "@drawDtmfKeypadAndStatusBox : mDialpadButton_3 is null");
            }

            if (dialpad5Button != null) {
                isCheckDialpad5 = dialpad5Button.isChecked();
            } else {
                DebugLogger.LogUtil.error("CallStatusActivity", "@drawDtmfKeypadAndStatusBox : mDialpadButton_5 is null");
            }
            DebugLogger.LogUtil.debug("CallStatusActivity", "@drawDtmfKeypadAndStatusBox : isCheckDialpad0=" + isCheckDialpad0);
            DebugLogger.LogUtil.debug("CallStatusActivity", "@drawDtmfKeypadAndStatusBox : isCheckDialpad1=" + isCheckDialpad1);
            DebugLogger.LogUtil.debug("CallStatusActivity", "@drawDtmfKeypadAndStatusBox : isCheckDialpad3=" + isCheckDialpad3);
            DebugLogger.LogUtil.debug("CallStatusActivity", "@drawDtmfKeypadAndStatusBox : isCheckDialpad5=" + isCheckDialpad5);
            if (isCheckDialpad0 || isCheckDialpad1 || isCheckDialpad3 || isCheckDialpad5) {
                DebugLogger.LogUtil.debug("CallStatusActivity", "@drawDtmfKeypadAndStatusBox : keypad show status -> do not hide keypad");

                dialLayout.setVisibility(View.GONE);
                dialpadPanelFour.setVisibility(View.GONE);
                dialpadPanelThree.setVisibility(View.GONE);
                dialpadPanelFive2.setVisibility(View.GONE);
                dialpadPanelFive.setVisibility(View.GONE);
            } else {
                DebugLogger.LogUtil.debug("CallStatusActivity", "@drawDtmfKeypadAndStatusBox : keypad hide status -> do not hide keypad");
                // The notification branch updates dialpad5Image and dialpad5Text. The
                // non-notification branch below updates dialpadIcon and dialpadLabel instead.
                dialpad5Image.setImageResource(R.drawable.ic_call_dialpad);

                dialpad5Text.setText(R.string.callstatus_show);

                dialpadPanel.setVisibility(View.GONE);
                dialpadCollapsedLayout.setVisibility(View.VISIBLE);

                if (dialpad0Button != null) {
                    dialpad0Button.setChecked(false);
                }
                if (dialpad1Button != null) {
                    dialpad1Button.setChecked(false);

                    // dialLayout is adjusted here only when dialpad1Button exists. It stays
                    // visible only while recording.
                    if (isRecording) {
                        dialLayout.setVisibility(View.VISIBLE);
                    } else {
                        dialLayout.setVisibility(View.GONE);
                    }
                }
                if (blankLayout != null) {
                    blankLayout.setChecked(false);
                }
                if (dialpad5Button != null) {
                    dialpad5Button.setChecked(false);
                }
            }
        } else {
            dialpadIcon.setImageResource(R.drawable.ic_call_dialpad);
            dialpadLabel.setText(R.string.callstatus_show);
            dialpadPanel.setVisibility(View.GONE);
            dialpadCollapsedLayout.setVisibility(View.VISIBLE);
            if (dialpad0Button != null) {
                dialpad0Button.setChecked(false);
            }
            if (dialpad1Button != null) {
                dialpad1Button.setChecked(false);
            }
            if (blankLayout != null) {
                blankLayout.setChecked(false);
            }
            if (dialpad5Button != null) {
                dialpad5Button.setChecked(false);
            }
        }

    }


    /**
     * Dismisses the hang-up progress dialog if it is showing and cancels its delayed dismiss task.
     * Both steps are null-guarded, so this can run before either exists.
     */
    private void stopCallHangupProgress() {
        DebugLogger.LogUtil.debug("CallStatusActivity", "@stopCallHangupProgress : process");

        if (hangupProgressDialog != null) {
            if (hangupProgressDialog.isShowing()) {
                hangupProgressDialog.dismiss();
            }
        }

        if (callHandler != null) {
            callHandler.removeCallbacks(dismissLoginProgressTask);
        }

        // Cleared even when no dialog was shown.
        callActive = false;
    }

    /**
     * Shows one function panel per state. Within it, Bluetooth audio swaps a pair of buttons: each
     * pair has one visible and one gone.
     */
    private void drawFnButtons(CallState state) {
        if (state == CallState.DIALING) {
            // Same condition as in updateCallStateLayout, so the dialing header row here matches
            // button row 6 there.
            if (CallStatus.getInstance().isSwapped() || CallStatus.getInstance().isActive()) {
                DebugLogger.LogUtil.debug("CallStatusActivity", "@drawFnButtons: when 3wayConfState or ScreenedTransfer -> dialing ");
                dialLayout.setVisibility(View.GONE);
                dialpadPanelFour.setVisibility(View.GONE);
                dialpadPanelThree.setVisibility(View.GONE);
                dialpadPanelFive2.setVisibility(View.GONE);
                dialpadPanelFive.setVisibility(View.GONE);

                dialingLayout.setVisibility(View.VISIBLE);
                conferenceHeaderRow.setVisibility(View.GONE);

                DebugLogger.LogUtil.debug("CallStatusActivity", "getBluetoothOn: " + audioRouter.isBluetoothAudioConnected());
                if (audioRouter.isBluetoothAudioConnected()) {
                    dialingToggle.setVisibility(View.GONE);
                    bluetoothLayout.setVisibility(View.VISIBLE);
                } else {
                    dialingToggle.setVisibility(View.VISIBLE);
                    bluetoothLayout.setVisibility(View.GONE);
                }
            } else {
                dialLayout.setVisibility(View.GONE);
                dialpadPanelFour.setVisibility(View.VISIBLE);
                dialpadPanelThree.setVisibility(View.GONE);
                dialpadPanelFive2.setVisibility(View.GONE);
                dialpadPanelFive.setVisibility(View.GONE);

                dialingLayout.setVisibility(View.GONE);
                conferenceHeaderRow.setVisibility(View.GONE);

                DebugLogger.LogUtil.debug("CallStatusActivity", "getBluetoothOn: " + audioRouter.isBluetoothAudioConnected());
                if (audioRouter.isBluetoothAudioConnected()) {
                    checkableLayoutSpeaker.setVisibility(View.GONE);
                    fnButtonToggleA.setVisibility(android.view.View.VISIBLE);
                } else {
                    checkableLayoutSpeaker.setVisibility(android.view.View.VISIBLE);
                    fnButtonToggleA.setVisibility(android.view.View.GONE);
                }
            }
        } else if (state == CallState.CONNECTED || state == CallState.DISCONNECTED
                || state == CallState.DIALTONE_DISCONNECTED) {
            if (CallStatus.getInstance().isSwapped()) {
                dialLayout.setVisibility(View.GONE);
                dialpadPanelFour.setVisibility(View.GONE);
                dialpadPanelThree.setVisibility(View.GONE);
                dialpadPanelFive2.setVisibility(View.GONE);
                dialpadPanelFive.setVisibility(View.GONE);

                dialingLayout.setVisibility(View.GONE);
                conferenceHeaderRow.setVisibility(View.VISIBLE);

                DebugLogger.LogUtil.debug("CallStatusActivity",
                        "getBluetoothOn: " + audioRouter.isBluetoothAudioConnected());
                if (audioRouter.isBluetoothAudioConnected()) {
                    addCallLayout.setVisibility(View.GONE);
                    checkableLayoutMute.setVisibility(View.VISIBLE);
                } else {
                    addCallLayout.setVisibility(View.VISIBLE);
                    checkableLayoutMute.setVisibility(View.GONE);
                }
            } else {
                // The record timer row stays visible only while recording.
                if (isRecording) {
                    dialLayout.setVisibility(View.VISIBLE);
                } else {
                    dialLayout.setVisibility(View.GONE);
                }
                dialpadPanelFour.setVisibility(View.GONE);
                dialpadPanelThree.setVisibility(View.VISIBLE);
                dialpadPanelFive2.setVisibility(View.GONE);
                dialpadPanelFive.setVisibility(View.GONE);

                dialingLayout.setVisibility(View.GONE);
                conferenceHeaderRow.setVisibility(View.GONE);

                DebugLogger.LogUtil.debug("CallStatusActivity", "getBluetoothOn: " + audioRouter.isBluetoothAudioConnected());
                if (audioRouter.isBluetoothAudioConnected()) {
                    fnButtonToggleC.setVisibility(View.GONE);
                    fnButtonToggleD.setVisibility(View.VISIBLE);
                } else {
                    fnButtonToggleC.setVisibility(View.VISIBLE);
                    fnButtonToggleD.setVisibility(View.GONE);
                }
            }
        } else if (state == CallState.INCOMING || state == CallState.MISSED) {
            dialLayout.setVisibility(View.GONE);
            dialpadPanelFour.setVisibility(View.GONE);
            dialpadPanelThree.setVisibility(View.GONE);
            dialpadPanelFive2.setVisibility(View.VISIBLE);
            dialpadPanelFive.setVisibility(View.GONE);

            dialingLayout.setVisibility(View.GONE);
            conferenceHeaderRow.setVisibility(View.GONE);
        } else if (state == CallState.CONFERENCE) {
            if (isRecording) {
                dialLayout.setVisibility(View.VISIBLE);
            } else {
                dialLayout.setVisibility(View.GONE);
            }
            dialpadPanelFour.setVisibility(View.GONE);
            dialpadPanelThree.setVisibility(View.GONE);
            dialpadPanelFive2.setVisibility(View.GONE);
            dialpadPanelFive.setVisibility(View.VISIBLE);

            dialingLayout.setVisibility(View.GONE);
            conferenceHeaderRow.setVisibility(View.GONE);

            DebugLogger.LogUtil.debug("CallStatusActivity", "getBluetoothOn: " + audioRouter.isBluetoothAudioConnected());
            if (audioRouter.isBluetoothAudioConnected()) {
                functionBtn4_4Button.setVisibility(View.GONE);
                conferenceLayout.setVisibility(View.VISIBLE);
            } else {
                functionBtn4_4Button.setVisibility(View.VISIBLE);
                conferenceLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Returns the call chronometer's base on the SystemClock.elapsedRealtime() scale, or -1 when
     * there is no timer. Callers must check for -1 before passing it to updateCallElapsedTime.
     */
    private long getCallElapsedTimeBase() {
        DebugLogger.LogUtil.debug("CallStatusActivity", "getCallElapsedTimeBase");
        if (callTimer != null) {
            return callTimer.getBase();
        } else {
            DebugLogger.LogUtil.error("CallStatusActivity", "getCallElapsedTimeBase : mElapsedTime is null");
        }
        return -1;
    }

    /**
     * dialKey, ctrlTimeOutCount and dispName are used only on the direct VoIP path. The PBX path
     * sends telNo and transType only.
     */
    private void transCall(byte[] dialKey, String telNo, int ctrlTimeOutCount, String dispName, int transType) {
        DebugLogger.LogUtil.info("CallStatusActivity", "transCall...");
        // CM, eMG and UCP systems transfer the call through the PBX manager's message handler
        if (systemTypeManager.getPbxType().equals(VersionConfig.PbxType.CM)
                || systemTypeManager.getPbxType().equals(VersionConfig.PbxType.eMG)
                || systemTypeManager.getPbxType().equals(VersionConfig.PbxType.UCP)) {
            if (UCPBXManager.mCommonMsgHandler != null) {
                Message msg = Message.obtain();
                // Message code the PBX manager's handler dispatches on.
                msg.what = 2015;
                Bundle data = new Bundle();
                // Only the low 8 bits of transType are sent.
                data.putByte("trans_type", (byte) transType);
                data.putByte("trans_member_type", (byte) 0x01);
                data.putString("tel_no", telNo);
                data.putBoolean("is_auto_vm", false);
                msg.setData(data);
                UCPBXManager.mCommonMsgHandler.sendMessage(msg);
            } else {
                DebugLogger.LogUtil.error("CallStatusActivity", "@transCall : UCPBXManager.mCommonMsgHandler is null");
            }
            // Type 2 marks the call as swapped even if the handler was null, so later layout
            // passes show the swapped rows.
            if (transType == 2) {
                CallStatus.getInstance().setSwapped(true);
            }
        } else {
            CallRequester.transferVoipCall(dialKey, telNo, ctrlTimeOutCount, dispName);
        }
    }

    /**
     * Base of the recording chronometer on the same clock as the call timer. Returns -1 when the
     * guard fails.
     */
    private long getCallRecordElapsedTimeBase() {
        DebugLogger.LogUtil.debug("CallStatusActivity", "getCallRecordElapsedTimeBase");
        if (dialLayout != null) {
            return callTimer3.getBase();
        } else {
            DebugLogger.LogUtil.error("CallStatusActivity",
                    "getCallRecordElapsedTimeBase : mFnButtonLayout_0 is null");
        }
        return -1;
    }

    /**
     * Restarting from a saved base keeps counting from the original start, not from zero. If base
     * = elapsedRealtime() - 65000, the timer shows 01:05 at once.
     */
    private void updateCallElapsedTime(long base) {
        DebugLogger.LogUtil.debug("CallStatusActivity", "updateCallElapsedTime : base=" + base);
        if (callTimer != null) {
            callTimer.setBase(base);
            callTimer.start();

            // Records that the call timer is running.
            callTimerStarted = true;
        } else {
            DebugLogger.LogUtil.error("CallStatusActivity", "updateCallElapsedTime : mElapsedTime is null");
        }
    }

    /**
     * Same base rule as updateCallElapsedTime, applied to the recording chronometer. Starting it
     * also sets autoFinish.
     */
    private void updateCallRecordElapsedTime(long base) {
        DebugLogger.LogUtil.debug("CallStatusActivity", "updateCallRecordElapsedTime : base=" + base);
        if (dialLayout != null) {
            callTimer3.setBase(base);
            callTimer3.start();
            autoFinish = true;
        } else {
            DebugLogger.LogUtil.error("CallStatusActivity",
                    "updateCallRecordElapsedTime : mFnButtonLayout_0 is null");
        }
    }

}
