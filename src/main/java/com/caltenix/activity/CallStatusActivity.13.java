package com.caltenix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.audio.AudioHelper;
import com.caltenix.audio.BluetoothHelper;
import com.caltenix.audio.VoiceEngineAudioRecorder;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.NotificationHelper;
import com.caltenix.platform.ScreenManager;
import com.caltenix.platform.WakeLockHelper;
import com.caltenix.platform.WidgetManager;
import com.caltenix.util.CharsetUtil;
import com.caltenix.video.VideoState;
import com.caltenix.view.CheckableLinearLayout;

import account.CommonPrefs;
import account2.VersionConfig;
import callcontrol.CallRequester;
import callcontrol.CallStatus;
import callcontrol.ConferenceMemberManager;
import callcontrol.DialRuleInfo;
import callcontrol.PhoneStatus;
import wifi.WifiController;
import java.util.Timer;
import java.util.TimerTask;

/**
 * In-call status screen. It receives call events through the shared static handler and owns the
 * call's audio, lock and sensor cleanup on the final destroy.
 */
public class CallStatusActivity extends Activity implements SensorEventListener {
    private static final String NODE_NAME = "CallStatusActivity";
    private static final int DIALOG_START_VIDEO_REQ = 1;
    private static final int DIALOG_WAITING_VIDEO = 2;
    private static final int DIALOG_TIMEOUT_VIDEO = 3;
    private static final int DIALOG_PARTY_CLEARED = 4;

    private static boolean holdActive;
    public static boolean callActive;
    public static boolean conferenceActive;

    private VersionConfig connectionInfo;
    private SqliteDbAdapter callDatabase;
    private AudioHelper audioController;
    private BluetoothHelper audioRouter;

    private String alternateNumber;
    private String currentStatus;
    private String lastStatus = null;
    private AlertDialog alertDialog;
    private Menu optionMenu;
    private Runnable pendingRunnable;
    private Context appContext;
    private Display display;

    private LinearLayout bottomLayout;
    private LinearLayout buttonLayout;
    private LinearLayout infoLayout;
    private LinearLayout controlLayout;
    private LinearLayout actionLayout;
    private LinearLayout topLayout;
    private LinearLayout middleLayout;
    private CheckableLinearLayout toggleLayout;
    private CheckableLinearLayout optionToggleLayout;
    private ImageView pictureView;
    private ImageView statusIcon;
    private ImageView badgeIcon;
    private TextView infoText;
    private TextView detailText;

    private boolean isSrtpActive;
    private boolean isNetworkOk;
    private boolean isDialing = false;
    private boolean isConnected = false;
    private boolean callConnected = false;
    private boolean connectedSeen = false;
    private boolean conferenceSeen = false;
    private boolean conferenceOnlySeen = false;
    private boolean fromNotification = false;
    private boolean isFirstCreate = false;

    private ProgressDialog hangupProgressDialog;
    private Timer callTimer2;
    private TimerTask timerTask;

    public static ActivityHandler callHandler;
    
    ImageView avatarView;
    TextView titleView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLogger.LogUtil.info(NODE_NAME, "onCreate.............@" + this.toString());
        
        WidgetManager.applyStatusBarColor(getWindow());

        NotificationHelper.cancelAlarm(getApplicationContext(), false);

        appContext = this;

        // callHandler is static and shared by every live instance of this screen. The first
        // instance creates it and later ones register with it. onDestroy unregisters, and only the
        // instance that brings the count to zero tears down shared call state.
        if (callHandler == null)
            callHandler = new ActivityHandler(this);
        else
            callHandler.addActivity(this);

        display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

        if (getIntent() != null) {
            String status = getIntent().getStringExtra("status");
            // Locks are taken only when status is absent or anything other than DISCONNECTED. A
            // screen opened just to show a disconnect grabs no wake or Wi-Fi lock. The screen wake
            // lock lasts 5000 ms.
            if (status == null || status.equals(CallState.DISCONNECTED.toString()) == false) {
                WakeLockHelper.releaseCpuWakeLockOnPush();
                WakeLockHelper.setScreenWakeLock(getApplicationContext(), 5000);
                WifiController.acquireWifiLock(getApplicationContext());
            } else {
                DebugLogger.LogUtil.error(NODE_NAME, "onCreate : statuc DISCONNECTED on create -> do not set wakelock and wifilock");
            }
        }

        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);

        setLayout();

        callDatabase = SqliteDbAdapter.getInstance(getApplicationContext());
        connectionInfo = VersionConfig.getInstance(getApplicationContext());
        audioController = AudioHelper.getInstance(getApplicationContext());
        audioRouter = BluetoothHelper.getInstance(getApplicationContext());

        initViews();
        setClickListeners();

        PhoneStatus.getInstance().setNotificationCall(true);

        // Per-call state is reset before processIntent, which reads and sets these fields.
        // isConnected starts true, unlike the other flags.
        alternateNumber = null;
        callActive = false;
        conferenceSeen = false;
        conferenceOnlySeen = false;
        connectedSeen = false;
        isDialing = false;
        holdActive = false;
        isConnected = true;
        isSrtpActive = false;
        isNetworkOk = false;
        callConnected = false;
        isFirstCreate = true;

        PhoneStatus.getInstance().setVideoCall(false);

        lastStatus = null;

        Intent startIntent = getIntent();
        if (startIntent == null) {
            DebugLogger.LogUtil.info(NODE_NAME, "@onCreate: intent is null. ignored");
        } else {
            DebugLogger.LogUtil.info(NODE_NAME, "@onCreate, intent is: " + startIntent.toString());

            processIntent(startIntent);
        }
        PhoneStatus.getInstance().setUcsEnabled(false);

        // If processIntent leaves the screen in DIALING, a make-call-fail disconnect fires after
        // 1000 ms. It is cancelled from the queue when the last instance is destroyed.
        if (currentStatus != null && currentStatus.equals(CallState.DIALING.toString())) {
            if (callHandler != null) {
                callHandler.sendEmptyMessageDelayed(CallEvent.EVT_DISCONNECT_FOR_MAKE_A_CALL_FAIL.ordinal(), 1000);
            } else {
                DebugLogger.LogUtil.error(NODE_NAME, "@onCreate : CallStatusActivity.mHandler is null");
            }
        }

        // Registered in the activity stack. The matching removal is the last step of onDestroy.
        ActivityStackManager.getInstance().addSubActivity(this);
    }

    /**
     * Builds the managed dialogs by id. An unknown id is logged and null is returned.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        DebugLogger.LogUtil.debug(NODE_NAME, "onCreateDialog(" + id + ") @ " + this.toString());

        Dialog dialog = null;

        switch (id) {
        case DIALOG_START_VIDEO_REQ:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.video_dialog_startvideo_title);
            builder.setMessage(R.string.video_dialog_startvideo_msg);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    acceptVideoRequest();
                }
            });
            // Declining stops the request, clears the video flags and dismisses the prompt, in
            // that order.
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    stopVideoRequest();
                    resetVideoFlags();
                    dismissVideoPrompt();
                }
            });
            
            AlertDialog alert = builder.create();
            alert.setOnDismissListener(alertDismissListener);
            dialog = alert;

            break;
        case DIALOG_WAITING_VIDEO:
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(R.string.video_dialog_startvideo_title);
            progressDialog.setMessage(getString(R.string.video_progress_request_message));
            progressDialog.setCancelable(true);
            progressDialog.setOnDismissListener(null);
            // Cancelling the wait (for example with back) stops the request and clears the video
            // flags, the same as declining at the prompt.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    stopVideoRequest();
                    resetVideoFlags();
                }
            });

            progressDialog.setOnDismissListener(progressDismissListener);
            dialog = progressDialog;
            break;
        case DIALOG_TIMEOUT_VIDEO:
            AlertDialog.Builder timeoutDialogBuilder = new AlertDialog.Builder(this);
            timeoutDialogBuilder.setTitle(R.string.video_dialog_startvideo_title);
            timeoutDialogBuilder.setMessage(R.string.video_progress_timeout_message);
            timeoutDialogBuilder.setCancelable(true);
            // The empty handler is intentional: pressing the button only closes the dialog.
            timeoutDialogBuilder.setNeutralButton(R.string.confirm_to_close_all_video, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });

            dialog = timeoutDialogBuilder.create();
            break;
        case DIALOG_PARTY_CLEARED:
            AlertDialog.Builder partyClearedDialogBuilder = new AlertDialog.Builder(this);
            partyClearedDialogBuilder.setTitle(R.string.video_dialog_startvideo_title);
            partyClearedDialogBuilder.setMessage(R.string.video_call_party_cancel_msg);
            partyClearedDialogBuilder.setCancelable(true);
            // The empty handler is intentional: pressing the button only closes the dialog.
            partyClearedDialogBuilder.setNeutralButton(R.string.confirm_to_close_all_video, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            
            dialog = partyClearedDialogBuilder.create();
            break;
        default:
            DebugLogger.LogUtil.error(NODE_NAME, "onCreateDialog() : Unknown dialog ID[" + id + "]");
        }

        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        DebugLogger.LogUtil.info(NODE_NAME, "onCreateOptionsMenu.............");

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.call_status_option, menu);
        optionMenu = menu;
        super.onCreateOptionsMenu(menu);

        // Returning false during a video call keeps the options menu from being shown.
        return !CallStatus.getInstance().isVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLogger.LogUtil.info(NODE_NAME, "@onDestroy : instance " + toString());

        boolean carryOut = true;

        if (callHandler != null){

            callHandler.removeActivity(this);
            int returnCount = callHandler.getActivityCount();
            DebugLogger.LogUtil.debug(NODE_NAME, "@onDestroy : handler target size [" + returnCount + "]");

            // If other instances are still registered, carryOut stays false. The dialogs, audio
            // path, ringer mode, recorder, sensor and timers are then left alone for the remaining
            // screen.
            if (returnCount != 0) {
                carryOut = false;
            } else {
                // The handler is static and outlives this activity. Queued runnables and messages
                // are dropped here so none of them runs after the last screen is gone.
                callHandler.removeCallbacks(dismissAlertTask);
                callHandler.removeCallbacks(dismissLoginProgressTask);
                callHandler.removeCallbacks(transferTask);
                callHandler.removeCallbacks(srtpStatusTask);
                callHandler.removeCallbacks(refreshMenuTask);

                // pendingRunnable is null when nothing was posted through it.
                if (pendingRunnable != null)
                    callHandler.removeCallbacks(pendingRunnable);

                callHandler.removeMessages(CallEvent.EVT_CHANGE_SRTP.ordinal());
                callHandler.removeMessages(CallEvent.EVT_DISCONNECT_FOR_VCC.ordinal());
                callHandler.removeMessages(CallEvent.EVT_FORCE_DISCONNECT.ordinal());
                callHandler.removeMessages(CallEvent.EVT_NETWORK_DISCONNECT.ordinal());
                callHandler.removeMessages(CallEvent.EVT_VIDEO_ALERT_TIME_OUT.ordinal());
                callHandler.removeMessages(CallEvent.EVT_VIDEO_PROGRESS_TIME_OUT.ordinal());
                callHandler.removeMessages(CallEvent.EVT_VIDEO_PARTY_CANCEL.ordinal());
                callHandler.removeMessages(CallEvent.EVT_VIDEO_RECEIVE_ASK_TX.ordinal());
                callHandler.removeMessages(CallEvent.EVT_VIDEO_RX_DISCONNECT.ordinal());
                callHandler.removeMessages(CallEvent.EVT_VIDEO_TX_DISCONNECT.ordinal());
                callHandler.removeMessages(CallEvent.EVT_DISCONNECT_FOR_MOBILE.ordinal());
                callHandler.removeMessages(CallEvent.EVT_MISSED_FOR_MOBILE.ordinal());
                callHandler.removeMessages(CallEvent.EVT_BLUETOOTH_ANSWER.ordinal());
                callHandler.removeMessages(CallEvent.EVT_BLUETOOTH_HANGUP.ordinal());
                callHandler.removeMessages(CallEvent.EVT_START_ROUTE_HOST.ordinal());
                callHandler.removeMessages(CallEvent.EVT_START_AUTO_VCC.ordinal());
                callHandler.removeMessages(CallEvent.EVT_CHANGE_VOICE_QUALITY.ordinal());
                callHandler.removeMessages(CallEvent.EVT_REFRESH_ORG_MEMBER_PICTURE.ordinal());
                callHandler.removeMessages(CallEvent.EVT_BLUETOOTH_HEADSET_STATE_CONNECTED.ordinal());
                callHandler.removeMessages(CallEvent.EVT_BLUETOOTH_HEADSET_STATE_DISCONNECTED.ordinal());
                callHandler.removeMessages(CallEvent.EVT_BLUETOOTH_HEADSET_CHANGE_AUDIO_SCO_OFFHOOK.ordinal());
                callHandler.removeMessages(CallEvent.EVT_RETAIN_MUTE_STATUS.ordinal());
                callHandler.removeMessages(CallEvent.EVT_REJECT_CALL_FOR_ONETIME_DND_SUCCESS.ordinal());
                callHandler.removeMessages(CallEvent.EVT_STOP_HANGUP_PROCESS_FOR_ONETIME_DND_FAIL.ordinal());
                callHandler.removeMessages(CallEvent.EVT_START_CONFERENCE_INVITATION.ordinal());
                callHandler.removeMessages(CallEvent.EVT_STOP_CONFERENCE_INVITATION.ordinal());
                callHandler.removeMessages(CallEvent.EVT_HANG_UP_FOR_OVERRIDE_CALL.ordinal());
                callHandler.removeMessages(CallEvent.EVT_DISCONNECT_FOR_MAKE_A_CALL_FAIL.ordinal());
                callHandler.removeMessages(CallEvent.EVT_CALL_HOLD_IND.ordinal());
                callHandler.removeMessages(CallEvent.EVT_DISPLAY_CALLERNAME.ordinal());
                callHandler.removeMessages(CallEvent.EVT_START_CALL_RECORDING.ordinal());
                callHandler.removeMessages(CallEvent.EVT_STOP_CALL_RECORDING.ordinal());
                callHandler.removeMessages(CallEvent.EVT_DISPLAY_HUNTGROUP.ordinal());
                callHandler.removeMessages(CallEvent.EVT_HEADSET_STATE_UNPLUGGED.ordinal());
                callHandler.removeMessages(CallEvent.EVT_HEADSET_STATE_PLUGGED.ordinal());
            }
        }

        if (carryOut) {
            if (alertDialog != null && alertDialog.isShowing())
                alertDialog.dismiss();

            if (hangupProgressDialog != null && hangupProgressDialog.isShowing())
                hangupProgressDialog.dismiss();

            PhoneStatus.getInstance().setNotificationCall(false);

            ConferenceMemberManager.clearConferenceMemberMap();
            VoiceEngineAudioRecorder.stopRecording();

            checkMuteStateRelease();

            checkCallStateClear();

            DebugLogger.LogUtil.debug(NODE_NAME, "onDestroy : MyPhoneStatusInfo.getInstance().getPhoneStatus()=" + PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()));

            // A phone status of 0 or -1 resets the audio path to -1.
            if (PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) == 0 || PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) == -1) {
                audioController.changeAudioPath(-1);
            }

            int sourceType = audioController.getSourceType();

            // Source types 0 to 2 are written back as the system ringer mode. The source is then
            // set to -1, so the restore happens only once.
            if (sourceType >= 0 && sourceType <= 2) {
                audioController.setSystemRingerMode(sourceType);
                audioController.setSourceType(-1);
            }

            releaseSensor();

            // The task is cancelled first, then the timer. purge() drops cancelled tasks from the
            // timer queue.
            if (timerTask != null) {
                timerTask.cancel();
            }

            if (callTimer2 != null) {
                callTimer2.cancel();
                callTimer2.purge();
            }
        }

        // Everything from here runs for every instance, including when carryOut is false. The
        // static callActive, conferenceActive and holdActive flags are reset even while another
        // instance is still registered.
        if (optionMenu != null)
            optionMenu.close();

        optionMenu = null;
        alternateNumber = null;
        conferenceSeen = false;
        conferenceOnlySeen = false;
        connectedSeen = false;
        isDialing = false;
        conferenceActive = false;
        callActive = false;
        holdActive = false;
        isConnected = true;
        isFirstCreate = true;

        // The unlock-screen flags and the Wi-Fi lock are released by every instance, not only the
        // last one.
        ScreenManager.releaseUnlockScreen(getWindow());
        WifiController.releaseWifiLock();

        PhoneStatus.getInstance().setAutoLogin(false);
        CallStatus.getInstance().setHold(false);

        releaseCursors();
        ActivityStackManager.getInstance().removeSubActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DebugLogger.LogUtil.debug(NODE_NAME, "onKeyDown............");

        // Back is not passed to the base class, so it does not close the call screen. The
        // pending-call flag is still cleared.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DebugLogger.LogUtil.debug(NODE_NAME, " disable back button...");
            PhoneStatus.getInstance().setCallPending(false);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        DebugLogger.LogUtil.debug(NODE_NAME, "@onKeyUp : process keyCode [" + keyCode + "]");

        // The menu key is always consumed, even when optionMenu has not been created yet. When it
        // exists, the key opens the call_status_menu item instead of the default menu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (optionMenu != null) {
                boolean isPerformed = optionMenu.performIdentifierAction(R.id.call_status_menu, 0);
                DebugLogger.LogUtil.debug(NODE_NAME, "@onKeyUp : isPerformed [" + isPerformed + "]");
            } else {
                DebugLogger.LogUtil.error(NODE_NAME, "@onKeyUp : optionMenu is null");
            }

            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        DebugLogger.LogUtil.info(NODE_NAME, "onNewIntent@" + toString());

        if (intent == null) {
            DebugLogger.LogUtil.info(NODE_NAME, "onNewIntent: intent is null. ignored");
            return;
        }

        // Marks the call screen as active for video code. The finishing path of onPause clears it.
        VideoState.callScreenActive = true;
        DebugLogger.LogUtil.info(NODE_NAME, "onNewIntent, intent is: " + intent.toString());

        checkDialingSpeakerStatus(intent);

        // Replaces the stored intent so later getIntent() calls see this one rather than the
        // launch intent.
        setIntent(intent);
        fromNotification = intent.getBooleanExtra("notification", false);
        DebugLogger.LogUtil.info(NODE_NAME, "@onNewIntent : mIsIntentFromNoti=" + fromNotification);

        // A notification tap returns to the current call, so the seen-flags are kept. Any other
        // intent starts them over.
        if (fromNotification == false) {
            conferenceSeen = false;
            conferenceOnlySeen = false;
            connectedSeen = false;
            isDialing = false;
            String intentStatus = intent.getStringExtra("status");

            // callConnected is set only when both the new intent and the screen's current status
            // are CONNECTED.
            if (CallState.CONNECTED.toString().equals(intentStatus)
                    && currentStatus.equals(CallState.CONNECTED.toString())) {
                callConnected = true;
            }
        }

        processIntent(intent);

        PhoneStatus.getInstance().setNotificationCall(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        DebugLogger.LogUtil.info(NODE_NAME, "onOptionsItemSelected.............");

        String errorMessage;

        switch (menuItem.getItemId()) {
        case R.id.call_status_menu_im: // IM
            DebugLogger.LogUtil.debug(NODE_NAME, "IM start !!");
            startChat();
            break;

        case R.id.call_status_menu_vcc: // VCC
            DebugLogger.LogUtil.debug(NODE_NAME, "VCC start !!");
            PhoneStatus.getInstance().setTlsEnabled(true);

            // Order matters to the receiver of request_info: user id, desktop phone, password,
            // "ipkts", mobile number, caller id.
            String[] params = new String[] {
                    CommonPrefs.getUserId(getApplicationContext()),
                    CommonPrefs.getDesktopPhone1(getApplicationContext()),
                    CommonPrefs.getUserPwd(getApplicationContext()),
                    "ipkts",
                    CharsetUtil.convert(DialRuleInfo.getInstance().getMobileNumber()),
                    CharsetUtil.convert(PhoneStatus.getInstance().getCallerId()) };
            
            for (int index = 0; index < params.length; index++) {
                DebugLogger.LogUtil.debug(NODE_NAME, "requestInfo[" + index + "]: " + params[index]);
            }

            // Checks run in order: mobile number, then caller id, then system access number. The
            // first empty or null one picks the error message shown below.
            if (DialRuleInfo.getInstance().getMobileNumber() == null || DialRuleInfo.getInstance().getMobileNumber().length() == 0) {
                DebugLogger.LogUtil.debug(NODE_NAME, "MyPhoneNumber is null.");
                errorMessage = getString(R.string.cbct_source_number_empty);
            } else if (PhoneStatus.getInstance().getCallerId() == null || PhoneStatus.getInstance().getCallerId().length() == 0) {
                DebugLogger.LogUtil.debug(NODE_NAME, "CounterPartyNum is null.");
                errorMessage = getString(R.string.cbct_dest_number_empty);
            } else {
                DebugLogger.LogUtil.debug(NODE_NAME, "system access number: " + DialRuleInfo.getInstance().getSystemNumber());

                if (DialRuleInfo.getInstance().getSystemNumber() == null || DialRuleInfo.getInstance().getSystemNumber().length() == 0) {
                    DebugLogger.LogUtil.debug(NODE_NAME, "system access is null ...");
                    errorMessage = getString(R.string.cbct_access_number_empty);
                } else {
                    Intent callIntent = new Intent(getApplicationContext(), DialerActivity.class);
                    callIntent.setAction("com.caltenix.action.CBCT_RESULT");
                    callIntent.putExtra("function", "callthrough");
                    callIntent.putExtra("request_info", params);
                    callIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(callIntent);
                    // On success this leaves the switch, so showStatusMessage is reached only on
                    // an error path.
                    break;
                }
            }

            showStatusMessage(false, errorMessage);
            break;

        case R.id.call_status_menu_voicemail:
            PhoneStatus.getInstance().setCallForward(true);
            CallRequester.pressFlex((byte) 103);
            break;

        default:
            break;
        }

        // After any item the menu is rebuilt, closed and reopened, so it stays on screen between
        // selections. Reopening happens only while a window exists.
        super.onOptionsItemSelected(menuItem);
        invalidateOptionsMenu();

        if (optionMenu != null)
            optionMenu.close();

        if (getWindow() != null)
            openOptionsMenu();

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        DebugLogger.LogUtil.info(NODE_NAME, "onpause@" + toString());
        // The sensor is released on every pause. The rest of the cleanup runs only when the
        // activity is finishing.
        releaseSensor();

        if (isFinishing()) {
            DebugLogger.LogUtil.debug(NODE_NAME, "@onPause : completely finish!!");
            // Cleared only on a finishing pause. onNewIntent sets it back to true.
            VideoState.callScreenActive = false;
            cleanupOnFinish();
        } else {
            DebugLogger.LogUtil.debug(NODE_NAME, "@onPause : simply pausing!!");
        }
    }

    /**
     * Clears the transfer state when run. If still queued, it is removed when the last instance is
     * destroyed.
     */
    private Runnable transferTask = new Runnable() {
        public void run() {
            DebugLogger.LogUtil.info(NODE_NAME, "transferTask run()...");
            setTransferActive(false);
        }
    };

    /**
     * States are matched by toString() against the "status" intent extra. Renaming a constant
     * changes the string that callers must send. drawableRes is the background drawable shown for
     * that state.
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

        CallState(int drawableRes) {
            this.drawableRes = drawableRes;
        }
    }

}
