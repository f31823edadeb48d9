package com.caltenix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.caltenix.audio.AudioHelper;
import com.caltenix.audio.BluetoothHelper;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.view.CheckableLinearLayout;
import java.util.Timer;
import java.util.TimerTask;
import callcontrol.CallStatus;
import callcontrol.DialNumberEditor;
import account2.VersionConfig;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import callcontrol.CallRequester;
import com.caltenix.R;
import com.caltenix.audio.VoiceEngineParamManager;
import com.caltenix.platform.WidgetManager;
import com.nispok.snackbar.Snackbar;
import presence.PresenceConstants;
import app.media.PresenceChecker;
import com.caltenix.debug.DebugLogger.LogUtil;
import static com.caltenix.debug.DebugLogger.LogUtil;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import com.caltenix.platform.WakeLockHelper;
import com.caltenix.service.SIPService;
import app.tenant.TenantPrefixEditor;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import callcontrol.PhoneStatus;
import com.caltenix.call.statistics.CallStatisticsManager;
import com.caltenix.connection.ConnectionManager;
import com.caltenix.service.PhoneService;
import wifi.WifiController;
import com.caltenix.entity.call.CallDetailInfo;
import com.caltenix.platform.CacheManager;
import account.CommonPrefs;
import com.caltenix.video.VideoState;
import java.util.ArrayList;
import callcontrol.DialRuleInfo;
import android.os.SystemClock;
import android.text.InputType;
import com.caltenix.im.ChatSessionManager;
import com.caltenix.uc.pbx.UcPbxManager;
import com.caltenix.audio.VoiceEngineAudioRecorder;
import com.caltenix.uc.pbx.UcPbxManager;
import com.caltenix.util.CharsetUtil;
import android.content.ContentUris;
import android.hardware.Sensor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.caltenix.platform.ScreenManager;
import com.caltenix.platform.TaskManager;
import java.io.IOException;
import java.io.InputStream;
import android.content.res.Configuration;
import android.app.Dialog;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.NotificationHelper;
import callcontrol.ConferenceMemberManager;
import android.media.AudioManager;
import com.caltenix.video.VideoCallState;
import android.annotation.SuppressLint;
import android.hardware.SensorEvent;
import com.caltenix.service.KeepAliveService;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Call status screen. One shared click listener dispatches on view id for the function buttons,
 * call buttons, dialpad toggles and DTMF keys. Several ids do the same job for different layout
 * variants.
 *
 * Call status screen. It resolves the far end of a call against the organization and presence
 * tables, fills in name, numbers, department, position and avatar, and keeps the dialer text sized
 * to its content.
 *
 * Call screen. Views are bound to one shared click listener, and the audio route, mute and caller
 * labels follow the call state the activity receives.
 *
 * The call status screen. showStatus drives the labels, the avatar and the button states for each
 * CallState and keeps CallStatus in step with the resolved far end.
 *
 * The in-call status screen: caller details, the call and recording timers, rows of function and
 * call buttons, a dialpad row and a DTMF keypad. The view fields are assigned in initViews.
 *
 * Full-screen call status view. Button rows and function panels are switched by CallState, by the
 * swapped/active flags in CallStatus and by whether Bluetooth audio is connected.
 *
 * Call status screen. It handles portrait/landscape changes itself: it rebuilds the layout and
 * then restores the call state onto the new views instead of letting the activity be recreated.
 *
 * In-call status screen. It receives call events through the shared static handler and owns the
 * call's audio, lock and sensor cleanup on the final destroy.
 */
public class CallStatusActivity extends Activity
		implements SensorEventListener {

	/**
	 * 2000 ms, that is 2 seconds.
	 */
	private static final int ALERT_DELAY_MS = 2000;

	/**
	 * These statics belong to the class, not to one screen instance. They keep their values across
	 * recreation and are shared with any other code that reads them, so each new call must set
	 * them itself.
	 */
	private static boolean conferenceActive;
	private static boolean callActive;
	public static boolean forcedDisconnect;
	public static boolean holdActive;
	public static String currentDialingNumber;
	public static String currentIncomingNumber;

	/**
	 * Static and public so events can be posted from outside the activity. Code reading it has to
	 * allow for null.
	 */
	public static ActivityHandler callHandler;

	private static final String TAG = "CallStatusActivity";

	private static final int STATE_IDLE = 33;
	/**
	 * 25000 ms, that is 25 seconds.
	 */
	private static final int TIMEOUT_MS = 25000;
	private static final int STATE_RINGING = 1;
	private static final int STATE_ACTIVE = 2;
	private static final int STATE_HOLD = 3;
	private static final int STATE_ENDED = 4;

	public final static int REQUEST_CODE_A = 5;
	public final static int REQUEST_CODE_B = 6;
	public final static int DEFAULT_LIMIT = 100;

	ImageButton dtmfButton;
	ImageButton dtmfKey6Button;
	ImageButton dtmfKeyStarButton;
	ImageButton conferenceButton;
	ImageButton endCallButton;
	ImageButton conferenceButton2;
	ImageButton conferenceButton3;
	ImageButton confReleaseButtonOne;
	ImageButton confReleaseButtonTwo;
	private CheckableLinearLayout holdButton;
	ImageButton muteButton;
	ImageButton speakerButton;

	EditText dialerText;

	DialNumberEditor callBridge;

	ImageView avatarView;
	ImageView avatarView2;
	ImageView lockIcon;

	TextView callButtonLabelOne;
	TextView callButtonLabelTwo;
	TextView callButtonLabelThree;
	TextView callButtonLabelFour;
	TextView callButtonLabelFive;
	TextView muteLabelOne;

	Chronometer callTimer;

	Cursor contactCursor;
	Cursor memberCursor;

	LinearLayout dialingLayout;

	private Context appContext;
	private Display display;

	private SqliteDbAdapter dbAdapter;
	private AudioHelper audioHelper;
	private BluetoothHelper bluetoothHelper;

	private ProgressDialog hangupProgressDialog;
	private AlertDialog alertDialog;
	private String currentStatus;
	private Menu optionMenu;

	private Runnable pendingRunnable;

	private LinearLayout mainLayout;
	private LinearLayout headerLayout;
	private LinearLayout footerLayout;
	private LinearLayout bodyLayout;
	private LinearLayout dialinButtonLayout;
	private LinearLayout callButtonLayout;
	private LinearLayout conferenceButtonLayout;
	private LinearLayout dialpadLayout;
	private LinearLayout dialpadCollapsedLayout;
	private LinearLayout callBtn1_4Layout;
	private LinearLayout callBtn2_4Layout;
	private LinearLayout callBtn1_5Layout;
	private LinearLayout callBtn2_5Layout;
	private LinearLayout callBtn1_6Layout;
	private LinearLayout callBtn2_0Layout;
	private LinearLayout buttonLayout0;
	private LinearLayout buttonLayout1;
	private LinearLayout buttonLayout2;
	private LinearLayout buttonLayout3;
	private LinearLayout buttonLayout4;
	private LinearLayout buttonLayout5;
	private LinearLayout buttonLayout6;
	private LinearLayout conferenceHeaderRow;
	private LinearLayout bottomRow;
	private LinearLayout functionBtn4_1Layout;
	private LinearLayout functionBtn6_6Layout;
	private LinearLayout callerNameLayout;
	private LinearLayout phoneNumLayout;
	private LinearLayout contactsLayout;
	private LinearLayout confFlexButtonsLayout;
	private LinearLayout confReleaseButtonsLayout;
	private LinearLayout reTransLayout;
	private LinearLayout dialpadLayoutOne;
	private LinearLayout dialpadLayoutTwo;
	private LinearLayout dialpadLayoutThree;
	private LinearLayout dialpadLayoutFour;
	private LinearLayout dialpadLayoutFive;
	private LinearLayout callStatusLayout;
	private LinearLayout callStatusBodyLayout;
	private LinearLayout mediaNetworkLayout;
	private LinearLayout voipSignalLayout;

	private CheckableLinearLayout checkableLayoutMute;
	private CheckableLinearLayout checkableLayoutSpeaker;
	private CheckableLinearLayout audioLayout;
	private CheckableLinearLayout bluetoothLayout;
	private CheckableLinearLayout endCallLayout;
	private CheckableLinearLayout callbackLayout;
	private CheckableLinearLayout callbackToggleLayout;
	private CheckableLinearLayout conferenceLayout;
	private CheckableLinearLayout conferenceLayout2;
	private CheckableLinearLayout dialingToggle;
	private CheckableLinearLayout addCallLayout;
	private CheckableLinearLayout blankLayout;
	private CheckableLinearLayout dialpad0Button;
	private CheckableLinearLayout dialpad4Button;
	private CheckableLinearLayout dialpad5Button;
	private CheckableLinearLayout dialpadButtonSix;
	private CheckableLinearLayout functionBtn4_4Button;
	private CheckableLinearLayout functionBtn6_4Button;
	private CheckableLinearLayout confReturnButton;
	private CheckableLinearLayout unholdToggle;
	private CheckableLinearLayout dialingTabLayout;
	private CheckableLinearLayout callButtonLayoutZero;

	private ImageView endCallIcon;
	private ImageView callerPhotoView;
	private ImageView functionBtn5_6Image;
	private ImageView functionBtn5_4Image;
	private ImageView conferenceIcon;
	private ImageView dialpad5Image;
	private ImageView functionBtn4_1Image;
	private ImageView dialpad0Image;
	private ImageView functionBtn2_4Image;
	private ImageView dialpad3Image;
	private ImageView functionBtn5_1Image;
	private ImageView functionBtn4_4Image;
	private ImageView functionBtn4_5Image;
	private ImageView functionBtn6_4Image;
	private ImageView functionBtn4_2Image;
	private ImageView functionBtn5_3Image;
	private ImageView fnIconY1;
	private ImageView fnIconY2;
	private ImageView icon1_2;
	private ImageView networkIcon;
	private ImageView signalIcon;
	private ImageView recordIcon;
	private ImageView holdIcon;
	private ImageView muteIcon;
	private ImageView speakerIcon;

	private TextView numberView;
	private TextView elapsedLabel;
	private TextView functionBtn5_6Text;
	private TextView callerNameView;
	private TextView functionBtn5_4Text;
	private TextView conferenceLabel;
	private TextView dialpad5Text;
	private TextView dialpad0Text;
	private TextView functionBtn2_4Text;
	private TextView functionBtn5_1Text;
	private TextView functionBtn4_4Text;
	private TextView functionBtn4_5Text;
	private TextView dialpadDisplayText;
	private TextView mediaNetworkTitle;
	private TextView mediaNetworkText;
	private TextView callTimeView;
	private TextView callStateView;
	private TextView titleView;
	private TextView hintTextView;
	private TextView nameView;
	private TextView departmentView;
	private TextView recordLabel;
	private TextView holdLabel;
	private TextView muteLabel;
	private TextView speakerLabel;

	private Chronometer callDurationTimer;

	private boolean sensorRegistered;

	private String dialedNumber;
	private String fallbackName;
	private String dialingNumber;
	private String farEndName;

	private Timer statusTimer;
	private TimerTask statusTimerTask;

	/**
	 * Null means the far end detail has not been filled in. Readers must check for null before
	 * use.
	 */
	private String farEndDesktopNumber = null;
	private String farEndCellularNumber = null;
	private String farEndOfficeNumber = null;
	/**
	 * Starts at -1 rather than 0 as its not-yet-set value.
	 */
	private int memberKey = -1;
	private String department = null;
	private String farEndPosition = null;
	private String alternateNumber = null;

	private boolean isDialing = false;
	private boolean configChanging = false;
	private static boolean callOnHold = false;
	private boolean fromNotification = false;
	private boolean inBackground = false;
	private boolean connectedSeen = false;
	private boolean conferenceSeen = false;
	private boolean conferenceOnlySeen = false;
	private boolean isSpeakerOn = false;
	private boolean isConnected = false;
	private boolean bluetoothOn = false;
	private boolean isSrtpActive = false;
	private boolean isNetworkOk = false;
	private boolean callConnected = false;
	private boolean callTimerStarted = false;

	private String lastDialedNumber = null;

	/**
	 * Runs from a delayed post. The dialog is dismissed only if it still exists and is showing,
	 * but the disconnect without on-hook runs every time, so it must not depend on the dialog
	 * having been shown.
	 */
	private Runnable dismissLoginProgressTask = new Runnable() {
		@Override
		public void run() {
			if (hangupProgressDialog!=null && hangupProgressDialog.isShowing()) {
				DebugLogger.LogUtil.debug(TAG, "@dismissLoginProgress.run : progress dialog dismissed");
				hangupProgressDialog.dismiss();
			}
			processForcedDisconnectCallWithoutOnHook();
		}
	};

	/**
	 * Same shape as the progress task. The alert is closed if it is showing, then the disconnect
	 * with on-hook always follows, even when the alert is null.
	 */
	private Runnable dismissAlertTask = new Runnable() {
		@Override
		public void run() {
			if (alertDialog!=null && alertDialog.isShowing()) {
				DebugLogger.LogUtil.debug(TAG, "@dismissAlert.run : alert dialog dismissed");
				alertDialog.dismiss();
			}
			processForcedDisconnectCallWithOnHook();
		}
	};

	/**
	 * Calls startCallTransfer with false when posted.
	 */
	private Runnable transferTask = new Runnable() {
		@Override
		public void run() {
			DebugLogger.LogUtil.info(TAG, "transferTask run()...");
			onhook(false);
		}
	};

	/**
	 * Shows or hides the lock from the media type at the moment this runs. INVISIBLE keeps the
	 * icon's space in the layout, so nothing shifts when it toggles.
	 */
	private Runnable srtpStatusTask = new Runnable() {
		@Override
		public void run() {
			if (srtpStateImage != null) {
				// media type 1 means SRTP
				if (CallStatus.getInstance().getMediaType() == 1) {
					srtpStateImage.setVisibility(View.VISIBLE);
				} else {
					srtpStateImage.setVisibility(View.INVISIBLE);
				}
			} else {
				DebugLogger.LogUtil.error(TAG, "mCallStatusHandler() : mStatusSrtp is null");
			}
		}
	};

	/**
	 * Rebuilds the options menu, then closes and reopens it so the rebuilt items are on screen. It
	 * reopens the menu even if it was closed before this ran.
	 */
	private Runnable refreshMenuTask = new Runnable() {
		@Override
		public void run() {
			CallStatusActivity.this.invalidateOptionsMenu();

			if(CallStatusActivity.this.optionMenu!=null){
				CallStatusActivity.this.optionMenu.close();
			}

			// Opening a menu needs a window; without one the reopen is skipped.
			if (CallStatusActivity.this.getWindow() != null)
				CallStatusActivity.this.openOptionsMenu();
		}
	};

	/**
	 * Clears the pending alert timeout once the alert closes, for any reason, so the timeout
	 * cannot fire later for a dialog that is already gone. The timeout must be posted with the
	 * ordinal of EVT_VIDEO_ALERT_TIME_OUT as its message code, or this removal misses it.
	 */
	private DialogInterface.OnDismissListener alertDismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			DebugLogger.LogUtil.info(TAG, "ALERT - onDismiss() : remove timer");
			Handler handler = CallStatusActivity.callHandler;
			// Handler is static and may be null before setup or after teardown; then there is
			// nothing to cancel.
			if (handler!=null)
				handler.removeMessages(CallEvent.EVT_VIDEO_ALERT_TIME_OUT.ordinal());
		}
	};
	/**
	 * Counterpart for the progress dialog, keyed by the ordinal of EVT_VIDEO_PROGRESS_TIME_OUT.
	 */
	private DialogInterface.OnDismissListener progressDismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			DebugLogger.LogUtil.info(TAG, "PROGRESS -onDismiss() : remove timer");
			Handler handler = CallStatusActivity.callHandler;
			if (handler!=null)
				handler.removeMessages(CallEvent.EVT_VIDEO_PROGRESS_TIME_OUT.ordinal());
		}
	};

	private boolean isFirstCreate = false;

	private boolean autoFinish = false;

	/**
	 * -1 until an event id has been stored.
	 */
	private int lastEventId = -1;

	private boolean dialingFlag = false;
	private boolean incomingFlag = false;
	private String farEndNum = null;
	private String farEndName2 = null;
	/**
	 * -1 until a query key has been stored.
	 */
	private int queryKey = -1;

    private LinearLayout dialpadPanelFive;
    private LinearLayout buttonLayout12;
    private CheckableLinearLayout functionBtn5_4Button;
    private LinearLayout dialLayout2;
    private LinearLayout callBtn1_2Layout;
    private CheckableLinearLayout dialpad3Button;
    private CheckableLinearLayout dialpad6Button;
    private TextView dialpad3Text;
    private ImageView dialpad6Image;
    private ImageView transferIcon;
    private TextView detailLabel;
    private CheckableLinearLayout dialpad1Button;
    TextView statusLabel;
    private CheckableLinearLayout functionBtn4_2Button;
    private ImageView videoCallIcon;
    private CheckableLinearLayout functionBtn5_2Button;
    private CheckableLinearLayout functionBtn6_2Button;
    private TextView transferLabel;
    private ImageView dialpadIcon;
    private ImageView callRecordingImage;
    private Timer callTimer2;
    private AudioHelper audioController;
    private LinearLayout audioLayout2;
    Cursor callCursor;
    private LinearLayout dialLayout;
    private TextView dialpadLabel;
    LinearLayout dialpadPanel;
    private TextView videoCallLabel;
    ImageButton dtmfKey0Button;
    private Chronometer callTimer3;
    ImageButton dtmfKey1Button;
    /**
     * Read when the dialpad_1 variant collapses, to decide whether dialLayout is shown.
     */
    private boolean isRecording;
    private TextView functionBtn4_2Text;
    private LinearLayout dialpadPanelFour;
    private LinearLayout dialpadPanelThree;
    ImageButton addCallButton;
    private LinearLayout dialpadPanelFive2;
    private String farEndNumber = null;
    private boolean speakerOn = false;

    /**
     * Every case ends in break or return, so exactly one action runs per click. Ids that match no
     * case fall through to default and do nothing.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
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
                        WidgetManager.showSnackBar(CallStatusActivity.this, getResources().getString(R.string.phonenumber_no_exist), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        return;
                    }
                    // A far-end number equal to the number currently being called is refused with
                    // a snackbar instead of redialled.
                    if (farEndDesktopNumber.equals(CallStatus.getInstance().getRemoteNumber())) {
                        DebugLogger.LogUtil.info("CallStatusActivity", "farEndDesktopNumber1 is the same as calling number");
                        WidgetManager.showSnackBar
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
                        WidgetManager.showSnackBar(CallStatusActivity.this, getResources().getString(R.string.phonenumber_no_exist), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        return;
                    }
                    if (farEndCellularNumber.equals(CallStatus.getInstance().getRemoteNumber())) {
                        DebugLogger.LogUtil.info("CallStatusActivity", "farEndCellularNumber is the same as calling number");
                        WidgetManager.showSnackBar
                                (CallStatusActivity.this, getResources().getString(R.string.phonenumber_same_outgoing_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        return;
                    }
                    DebugLogger.LogUtil.info("CallStatusActivity", "farEndCellularNumber = " + farEndCellularNumber);
                    processDialOverride(farEndCellularNumber);
                    break;
                }
                case R.id.callstatus_function_btn3_1: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......fnBtn3_1 --> office");
                    DebugLogger.LogUtil.info("CallStatusActivity", "farEndOfficeNumber = " + CallStatus.getInstance().getRemoteNumber());
                    if (farEndOfficeNumber == null) {
                        DebugLogger.LogUtil.info("CallStatusActivity", "farEndOfficeNumber is null");
                        WidgetManager.showSnackBar(CallStatusActivity.this, getResources().getString(R.string.phonenumber_no_exist), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        return;
                    }
                    if (farEndOfficeNumber.equals(CallStatus.getInstance().getRemoteNumber())) {
                        DebugLogger.LogUtil.info("CallStatusActivity", "farEndOfficeNumber is the same as calling number");
                        WidgetManager.showSnackBar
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
                        showVideoDenyToast();
                    } else {
                        requestVideo();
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
                    processCallRecord();
                    break;
                }
                case R.id.callstatus_function_btn2_2: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......fnBtn2_2 --> record");
                    processCallRecord();
                    break;
                }
                case R.id.callstatus_function_btn3_4: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......fnBtn3_4 --> conference");
                    if (!CallStatus.getInstance().isActive()) {
                        createConferenceTypeDialog();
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
                        createConferenceTypeDialog();
                    }
                    break;
                }
                case R.id.callstatus_function_btn4_1: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......fnBtn4_1 --> speaker");
                    // toggle() flips the button's checked state first. The branch then follows the
                    // audio route's actual speakerphone state, not the checked state.
                    // setAudioRoute(0) is paired with speaker off and setAudioRoute(1) with
                    // speaker on.
                    functionBtn4_1Button.toggle();
                    // The five speaker cases repeat the same steps: route, icon, text colour,
                    // speakerOn, and the two CallRequester calls with the same boolean. Keep them
                    // in step when changing one.
                    if(AudioHelper.getInstance(getApplicationContext()).isSpeakerOn() == true)
                    {
                        AudioHelper.getInstance(getApplicationContext()).changeAudioPath(0);
                        functionBtn4_1Image.setImageResource(R.drawable.ic_panel_speaker);
                        // In this layout variant the colour change lands on elapsedLabel rather
                        // than a button label.
                        functionBtn4_1Text.setTextColor(Color.parseColor("#2A2A2A") );
                        DebugLogger.LogUtil.info("CallStatusActivity", "setSpeaker: on ==> off");
                        // speakerOn mirrors the last route chosen from this screen. It is not
                        // re-read from AudioHelper.
                        speakerOn = false;
                        CallRequester.setAudioSettingsParam(false);
                        CallRequester.setAudioVolumeOnCallStatus(false);

                    }
                    else
                    {
                        AudioHelper.getInstance(getApplicationContext()).changeAudioPath(1);
                        functionBtn4_1Image.setImageResource(R.drawable.ic_panel_speaker_toggled);
                        functionBtn4_1Text.setTextColor(Color.parseColor("#4B9B0C") );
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
                    if(AudioHelper.getInstance(getApplicationContext()).isSpeakerOn() == true)
                    {
                        AudioHelper.getInstance(getApplicationContext()).changeAudioPath(0);
                        functionBtn4_2Image.setImageResource(R.drawable.ic_panel_speaker);
                        functionBtn4_2Text.setTextColor(Color.parseColor("#2A2A2A") );
                        DebugLogger.LogUtil.info("CallStatusActivity", "setSpeaker: on ==> off");
                        speakerOn = false;
                        CallRequester.setAudioSettingsParam(false);
                        CallRequester.setAudioVolumeOnCallStatus(false);
                    }
                    else
                    {
                        AudioHelper.getInstance(getApplicationContext()).changeAudioPath(1);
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
                    functionBtn4_5Button.toggle();
                    if(AudioHelper.getInstance(getApplicationContext()).isSpeakerOn() == true)
                    {
                        AudioHelper.getInstance(getApplicationContext()).changeAudioPath(0);
                        // Here endCallIcon holds this speaker button's icon.
                        functionBtn4_5Image.setImageResource(R.drawable.ic_panel_speaker);
                        functionBtn4_5Text.setTextColor(Color.parseColor("#2A2A2A") );
                        DebugLogger.LogUtil.info("CallStatusActivity", "setSpeaker: on ==> off");
                        speakerOn = false;
                        CallRequester.setAudioSettingsParam(false);
                        CallRequester.setAudioVolumeOnCallStatus(false);
                    }
                    else
                    {
                        AudioHelper.getInstance(getApplicationContext()).changeAudioPath(1);
                        functionBtn4_5Image.setImageResource(R.drawable.ic_panel_speaker_toggled);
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
                    functionBtn4_6Button.toggle();
                    if(AudioHelper.getInstance(getApplicationContext()).isSpeakerOn() == true)
                    {
                        AudioHelper.getInstance(getApplicationContext()).changeAudioPath(0);
                        // Here callerPhotoView and callerNameView act as this speaker button's
                        // icon and label.
                        functionBtn4_6Image.setImageResource(R.drawable.ic_panel_speaker);
                        functionBtn4_6Text.setTextColor(Color.parseColor("#2A2A2A") );
                        DebugLogger.LogUtil.info("CallStatusActivity", "setSpeaker: on ==> off");
                        speakerOn = false;
                        CallRequester.setAudioSettingsParam(false);
                        CallRequester.setAudioVolumeOnCallStatus(false);
                    }
                    else
                    {
                        AudioHelper.getInstance(getApplicationContext()).changeAudioPath(1);
                        functionBtn4_6Image.setImageResource(R.drawable.ic_panel_speaker_toggled);
                        functionBtn4_6Text.setTextColor(Color.parseColor("#4B9B0C") );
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
                    if(AudioHelper.getInstance(getApplicationContext()).isSpeakerOn() == true)
                    {
                        AudioHelper.getInstance(getApplicationContext()).changeAudioPath(0);
                        functionBtn4_4Image.setImageResource(R.drawable.ic_panel_speaker);
                        functionBtn4_4Text.setTextColor(Color.parseColor("#2A2A2A") );
                        DebugLogger.LogUtil.info("CallStatusActivity", "setSpeaker: on ==> off");
                        speakerOn = false;
                        CallRequester.setAudioSettingsParam(false);
                        CallRequester.setAudioVolumeOnCallStatus(false);
                    }
                    else
                    {
                        AudioHelper.getInstance(getApplicationContext()).changeAudioPath(1);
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
                    if (CallStatus.getInstance().isMuted() == true) {
                        VoiceEngineParamManager.getInstance(getApplicationContext()).setMicMute(false);
                        CallStatus.getInstance().setMuted(false);
                        functionBtn5_4Image.setImageResource(R.drawable.ic_panel_mute);
                        functionBtn5_4Text.setTextColor(Color.parseColor("#2A2A2A") );
                        DebugLogger.LogUtil.info("CallStatusActivity", "setMicrophoneMute: on ==> off");
                    } else {
                        VoiceEngineParamManager.getInstance(getApplicationContext()).setMicMute(true);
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
                    functionBtn5_6Button.toggle();
                    CallRequester.pressFlex((byte) 104);
                    if (CallStatus.getInstance().isMuted() == true) {
                        VoiceEngineParamManager.getInstance(getApplicationContext()).setMicMute(false);
                        CallStatus.getInstance().setMuted(false);
                        functionBtn5_6Image.setImageResource(R.drawable.ic_panel_mute);
                        functionBtn5_6Text.setTextColor(Color.parseColor("#2A2A2A") );
                        DebugLogger.LogUtil.info("CallStatusActivity", "setMicrophoneMute: on ==> off");
                    } else {
                        VoiceEngineParamManager.getInstance(getApplicationContext()).setMicMute(true);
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
                    if (CallStatus.getInstance().isMuted() == true) {
                        VoiceEngineParamManager.getInstance(getApplicationContext()).setMicMute(false);
                        CallStatus.getInstance().setMuted(false);
                        functionBtn5_2Image.setImageResource(R.drawable.ic_panel_mute);
                        functionBtn5_2Text.setTextColor(Color.parseColor("#2A2A2A") );
                        DebugLogger.LogUtil.info("CallStatusActivity", "setMicrophoneMute: on ==> off");
                    } else {
                        VoiceEngineParamManager.getInstance(getApplicationContext()).setMicMute(true);
                        CallStatus.getInstance().setMuted(true);
                        functionBtn5_2Image.setImageResource(R.drawable.ic_panel_mute_toggled);
                        functionBtn5_2Text.setTextColor(Color.parseColor("#B10C0C") );
                        DebugLogger.LogUtil.info("CallStatusActivity", "setMicrophoneMute: off ==> on");
                    }
                    break;
                }
                case R.id.callstatus_function_btn6_2: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......fnBtn6_2 --> hold");
                    // The button's checked state is flipped before toggleHold() runs.
                    functionBtn6_2Button.toggle();
                    processCallHold();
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
                    PhoneStatus.getInstance().setRecording(true);
                    onhook(true);
                    DebugLogger.LogUtil.info("CallStatusActivity", "to be finish at phone status ["
                            + PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) + "]");
                    break;
                }
                case R.id.callstatus_call_btn1_5: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton1_5 -> hangup");
                    PhoneStatus.getInstance().setRecording(true);
                    onhook(true);
                    // Unlike btn1_0 and btn1_1, this hangup closes the screen at once when the
                    // phone status is already 0, which the log calls idle. Otherwise it waits like
                    // the others.
                    if (PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) == 0) {
                        DebugLogger.LogUtil.info("CallStatusActivity", "to be finish because phone status is idle...");
                        finish();
                    }
                    break;
                }
                case R.id.callstatus_call_btn1_6: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton1_6 -> hangup");
                    PhoneStatus.getInstance().setRecording(true);
                    onhook(true);
                    if (PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) == 0) {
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
                        createTransferTypeDialog();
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
                    offhook();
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
                    PhoneStatus.getInstance().setRecording(true);
                    onhook(true);
                    DebugLogger.LogUtil.info("CallStatusActivity", "to be finish at phone status ["
                            + PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) + "]");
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
                    if(PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) == 2) {
                        final boolean isUCSMultiLoginSupport = VersionConfig.getInstance(getApplicationContext()).isUcsServerMultiLoginSupport();
                        DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton1_2 -> reject : isUCSMultiLoginSupport=" + isUCSMultiLoginSupport);
                        final int phoneStatus = PresenceChecker.getLoginUserPhoneStatus(getApplicationContext());
                        DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton1_2 -> reject : phoneStatus=" + phoneStatus);
                        final boolean isCallHandoverOccurred = PhoneStatus.getInstance().isCallHandoverOccurred();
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
                            checkCallStateClear();
                            checkCallModeDialog();
                            CallRequester.pressFlex((byte) 110);
                            DebugLogger.LogUtil.debug("CallStatusActivity", "@mCallButton1_2 -> reject : reject incoming call on RINGING state but phoneStatus is idle");
                        } else {
                            // On an ordinary ringing reject the forwarding flag is set and the
                            // status indicator reset before the session ends. Unlike the other two
                            // reject paths, no pressFlex is sent here.
                            PhoneStatus.getInstance().setForwarding(true);
                            resetStatusIndicator();
                            forcedDisconnect = true;
                            checkCallStateClear();
                            checkCallModeDialog();
                            DebugLogger.LogUtil.debug("CallStatusActivity", "@mCallButton1_2 -> reject : reject incoming call on RINGING");
                        }

                    } else {
                        // Reached for any phone status other than 2, which the log below labels
                        // DIALTONE. The session ends first, then pressFlex(110) is sent.
                        forcedDisconnect = true;
                        checkCallStateClear();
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

                            dtmfKeypadLayout.setVisibility(View.VISIBLE);
                            statusLayout.setVisibility(View.GONE);
                            functionLayout0.setVisibility(View.GONE);
                            functionLayout1.setVisibility(View.GONE);
                        } else {
                            dialpad0Image.setImageResource(R.drawable.ic_call_dialpad);
                            dialpad0Text.setText(R.string.callstatus_show);

                            dtmfKeypadLayout.setVisibility(View.GONE);
                            statusLayout.setVisibility(View.VISIBLE);
                            functionLayout0.setVisibility(View.GONE);
                            functionLayout1.setVisibility(View.VISIBLE);
                        }
                        // These panels are hidden in both branches for this variant.
                        functionLayout2.setVisibility(View.GONE);
                        functionLayout3.setVisibility(View.GONE);
                        functionLayout4.setVisibility(View.GONE);
                        functionLayout6.setVisibility(View.GONE);
                        functionLayout5.setVisibility(View.GONE);
                }
                break;
                case R.id.callstatus_dialpad_1: {

                        DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......dialpad_1");
                        dialpad1Button.toggle();
                        if (dialpad1Button.isChecked()) {
                            dialpad1Image.setImageResource(R.drawable.ic_call_dialpad_toggled);
                            dialpad1Text.setText(R.string.callstatus_hide);

                            dtmfKeypadLayout.setVisibility(View.VISIBLE);
                            statusLayout.setVisibility(View.GONE);
                            functionLayout0.setVisibility(View.GONE);
                            functionLayout1.setVisibility(View.GONE);
                            functionLayout2.setVisibility(View.GONE);
                            functionLayout3.setVisibility(View.GONE);
                            functionLayout4.setVisibility(View.GONE);
                            functionLayout6.setVisibility(View.GONE);
                            functionLayout5.setVisibility(View.GONE);
                            // Only this dialpad variant records the dialpad's shown state in
                            // CallStatus.
                            CallStatus.getInstance().setDialpadShown(true);
                        } else {
                            dialpad1Image.setImageResource(R.drawable.ic_call_dialpad);
                            dialpad1Text.setText(R.string.callstatus_show);

                            dtmfKeypadLayout.setVisibility(View.GONE);
                            statusLayout.setVisibility(View.VISIBLE);
                            // On collapse, dialLayout stays visible only while isRecording is set.
                            // This is the only dialpad variant that consults isRecording.
                            if(isRecording)
                                functionLayout0.setVisibility(View.VISIBLE);
                            else
                                functionLayout0.setVisibility(View.GONE);

                            functionLayout1.setVisibility(View.GONE);
                            functionLayout2.setVisibility(View.VISIBLE);
                            functionLayout3.setVisibility(View.GONE);
                            functionLayout4.setVisibility(View.GONE);
                            functionLayout6.setVisibility(View.GONE);
                            functionLayout5.setVisibility(View.GONE);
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

                        dtmfKeypadLayout.setVisibility(View.VISIBLE);
                        statusLayout.setVisibility(View.GONE);
                        functionLayout0.setVisibility(View.GONE);
                        functionLayout1.setVisibility(View.GONE);
                        functionLayout2.setVisibility(View.GONE);
                        functionLayout3.setVisibility(View.GONE);
                    } else {
                        dialpad3Image.setImageResource(R.drawable.ic_call_dialpad);
                        dialpad3Text.setText(R.string.callstatus_show);

                        dtmfKeypadLayout.setVisibility(View.GONE);
                        statusLayout.setVisibility(View.VISIBLE);
                        functionLayout0.setVisibility(View.GONE);
                        functionLayout1.setVisibility(View.GONE);
                        functionLayout2.setVisibility(View.GONE);
                        // When this variant collapses, it shows dialpadPanelFive2 instead of
                        // dialpadPanelFour.
                        functionLayout3.setVisibility(View.VISIBLE);
                    }
                    functionLayout4.setVisibility(View.GONE);
                    functionLayout6.setVisibility(View.GONE);
                    functionLayout5.setVisibility(View.GONE);
                }
                break;
                case R.id.callstatus_dialpad_5: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......dialpad_5");
                    dialpad5Button.toggle();
                    if (dialpad5Button.isChecked()) {
                        dialpad5Image.setImageResource(R.drawable.ic_call_dialpad_toggled);
                        dialpad5Text.setText(R.string.callstatus_hide);

                        dtmfKeypadLayout.setVisibility(View.VISIBLE);
                        statusLayout.setVisibility(View.GONE);
                        functionLayout0.setVisibility(View.GONE);
                        functionLayout1.setVisibility(View.GONE);
                        functionLayout2.setVisibility(View.GONE);
                        functionLayout3.setVisibility(View.GONE);
                        functionLayout4.setVisibility(View.GONE);
                    } else {
                        dialpad5Image.setImageResource(R.drawable.ic_call_dialpad);
                        dialpad5Text.setText(R.string.callstatus_show);

                        dtmfKeypadLayout.setVisibility(View.GONE);
                        statusLayout.setVisibility(View.VISIBLE);
                        functionLayout0.setVisibility(View.GONE);
                        functionLayout1.setVisibility(View.GONE);
                        functionLayout2.setVisibility(View.GONE);
                        functionLayout3.setVisibility(View.GONE);
                        // When this variant collapses, it shows dialpadPanelFive.
                        functionLayout4.setVisibility(View.VISIBLE);
                    }
                    functionLayout6.setVisibility(View.GONE);
                    functionLayout5.setVisibility(View.GONE);
                }
                break;
                case R.id.callstatus_dialpad_6: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......dialpad_6");
                    dialpad6Button.toggle();
                    if (dialpad6Button.isChecked()) {
                        dialpad6Image.setImageResource(R.drawable.ic_call_dialpad_toggled);
                        dialpad6Text.setText(R.string.callstatus_hide);

                        dtmfKeypadLayout.setVisibility(View.VISIBLE);
                        statusLayout.setVisibility(View.GONE);
                        functionLayout0.setVisibility(View.GONE);
                        functionLayout1.setVisibility(View.GONE);
                        functionLayout2.setVisibility(View.GONE);
                        functionLayout3.setVisibility(View.GONE);
                        functionLayout4.setVisibility(View.GONE);
                        functionLayout6.setVisibility(View.GONE);
                        functionLayout5.setVisibility(View.GONE);
                    } else {
                        dialpad6Image.setImageResource(R.drawable.ic_call_dialpad);
                        dialpad6Text.setText(R.string.callstatus_show);

                        dtmfKeypadLayout.setVisibility(View.GONE);
                        statusLayout.setVisibility(View.VISIBLE);
                        functionLayout0.setVisibility(View.GONE);
                        functionLayout1.setVisibility(View.GONE);
                        functionLayout2.setVisibility(View.GONE);
                        functionLayout3.setVisibility(View.GONE);
                        functionLayout4.setVisibility(View.GONE);
                        functionLayout6.setVisibility(View.GONE);
                        // When this variant collapses, it shows the footer instead of a dialpad
                        // panel.
                        functionLayout5.setVisibility(View.VISIBLE);
                    }
                }
                break;
                case R.id.callstatus_dtmf_keypad_0: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......0");
                    // callBridge is the source of the displayed number. The field is overwritten
                    // with getNumber() after each append instead of being appended to directly.
                    callBridge.addValue("0");
                    dialerText.setText(callBridge.getEditValue());
                    CallRequester.playDtmfSound("zero");
                    // The byte is the ASCII code of the key pressed: 48 to 57 for '0' to '9', 35
                    // for '#' and 42 for '*'. A local tone is played before the DTMF digit is
                    // sent.
                    CallRequester.pressDigit(1, (byte) 48);
                    break;
                }
                case R.id.callstatus_dtmf_keypad_1: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......1");
                    callBridge.addValue("1");
                    dialerText.setText(callBridge.getEditValue());
                    CallRequester.playDtmfSound("one");
                    CallRequester.pressDigit(1, (byte) 49);
                    break;
                }
                case R.id.callstatus_dtmf_keypad_2: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......2");
                    callBridge.addValue("2");
                    dialerText.setText(callBridge.getEditValue());
                    CallRequester.playDtmfSound("two");
                    CallRequester.pressDigit(1, (byte) 50);
                    break;
                }
                case R.id.callstatus_dtmf_keypad_3: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......3");
                    callBridge.addValue("3");
                    dialerText.setText(callBridge.getEditValue());
                    CallRequester.playDtmfSound("three");
                    CallRequester.pressDigit(1, (byte) 51);
                    break;
                }
                case R.id.callstatus_dtmf_keypad_4: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......4");
                    callBridge.addValue("4");
                    dialerText.setText(callBridge.getEditValue());
                    CallRequester.playDtmfSound("four");
                    CallRequester.pressDigit(1, (byte) 52);
                    break;
                }
                case R.id.callstatus_dtmf_keypad_5: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......5");
                    callBridge.addValue("5");
                    dialerText.setText(callBridge.getEditValue());
                    CallRequester.playDtmfSound("five");
                    CallRequester.pressDigit(1, (byte) 53);
                    break;
                }
                case R.id.callstatus_dtmf_keypad_6: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......6");
                    callBridge.addValue("6");
                    dialerText.setText(callBridge.getEditValue());
                    CallRequester.playDtmfSound("six");
                    CallRequester.pressDigit(1, (byte) 54);
                    break;
                }
                case R.id.callstatus_dtmf_keypad_7: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......7");
                    callBridge.addValue("7");
                    dialerText.setText(callBridge.getEditValue());
                    CallRequester.playDtmfSound("seven");
                    CallRequester.pressDigit(1, (byte) 55);
                    break;
                }
                case R.id.callstatus_dtmf_keypad_8: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......8");
                    callBridge.addValue("8");
                    dialerText.setText(callBridge.getEditValue());
                    CallRequester.playDtmfSound("eight");
                    CallRequester.pressDigit(1, (byte) 56);
                    break;
                }
                case R.id.callstatus_dtmf_keypad_9: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......9");
                    callBridge.addValue("9");
                    dialerText.setText(callBridge.getEditValue());
                    CallRequester.playDtmfSound("nine");
                    CallRequester.pressDigit(1, (byte) 57);
                    break;
                }
                case R.id.callstatus_dtmf_keypad_pound: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......pound");
                    callBridge.addValue("#");
                    dialerText.setText(callBridge.getEditValue());
                    CallRequester.playDtmfSound("pound");
                    CallRequester.pressDigit(1, (byte) 35);
                    break;
                }
                case R.id.callstatus_dtmf_keypad_star: {
                    DebugLogger.LogUtil.info("CallStatusActivity", "mButtonsClickListener.......star");
                    callBridge.addValue("*");
                    dialerText.setText(callBridge.getEditValue());
                    CallRequester.playDtmfSound("star");
                    CallRequester.pressDigit(1, (byte) 42);
                    break;
                }

                case R.id.callstatus_function_btn6_5:
                case R.id.callstatus_function_btn6_6:{
                    DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton6_5, mCallButton6_6 -> retrieve");

                    DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton6_5, mCallButton6_6 : getScreenedTransfer() = "+CallStatus.getInstance().isSwapped());
                    DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton6_5, mCallButton6_6 : is3wayConfState() = "+CallStatus.getInstance().isActive());
                    // In a three-way conference, retrieve sends pressFlex(101). Otherwise it sends
                    // pressFlex(98) and clears the screened-transfer flag. Only that second path
                    // clears the flag.
                    if (CallStatus.getInstance().isActive()) {
                        DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton6_5, mCallButton6_6 : 3 way conference state ");
                        CallRequester.pressFlex((byte) 101);
                    } else {
                        DebugLogger.LogUtil.info("CallStatusActivity", "mCallButton6_5, mCallButton6_6 : screened tranfer state ");
                        CallRequester.pressFlex((byte) 98);
                        CallStatus.getInstance().setSwapped(false);
                    }
                }

                break;

                default:
                    break;
            }
        }
    };
    private LinearLayout memberListLayout;
    private LinearLayout secondCallLayout;
    private LinearLayout alarmLayout;
    private ImageView personIcon;
    private TextView callStatusLabel;
    private TextView callTimeLabel;
    private VersionConfig connectionInfo;
    private SqliteDbAdapter callDatabase;
    private ContentResolver contentResolver = null;
    /**
     * Resizes the dialer text on every edit so long input stays visible. It only reacts in
     * onTextChanged; the other two callbacks are intentionally empty.
     */
    TextWatcher textSizeWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String _number = (s).toString().trim();
            if (_number != null) {
                // More than 15 characters after trimming switches to four lines at 20sp. A
                // 16-digit number wraps, a 15-digit one stays on one line at 33sp. Leading and
                // trailing spaces do not count toward the length.
                if (_number.length() > 15) {
                    dialerText.setSingleLine(false);
                    dialerText.setLines(4);
                    dialerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                } else {
                    dialerText.setSingleLine(true);
                    dialerText.setLines(1);
                    dialerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);

                }
            }
        }
    };

	/**
	 * Static, so the value is shared by every instance of this activity and can be set through the
	 * static setters without one.
	 */
	private static boolean isMicMuted;

	// Function buttons
	ImageButton dtmfKey2Button, dtmfKey4Button;
	ImageButton bluetoothButton;
	ImageButton dialButton;

	private String callStatusText = null;

	LinearLayout descriptionLayout;
	private ImageView transferAvatarView;
	ImageView statusIcon;

	private LinearLayout buttonLayout, buttonLayout7;
	private LinearLayout callBtn2_1Layout, callBtn2_2Layout;
	private LinearLayout callBtn1_8Layout, callBtn2_8Layout, callBtn2_9Layout;
	private LinearLayout endCallLayout2, functionBtn2_1Layout, functionBtn2_2Layout;
	private LinearLayout conferenceButton4;

	private CheckableLinearLayout fnButtonToggleA, fnButtonToggleC, fnButtonToggleD;
	private CheckableLinearLayout callBtn1_7Toggle;

	private LinearLayout dialingBackupLayout;

	private BluetoothHelper audioRouter;
	private ImageView audioIcon;  //conference
	private ImageView conferenceIcon2; 
	private TextView conferenceLabel2;  //alarm
	private ImageView alarmIcon;  
	private TextView alarmLabel;
	private boolean missedSeen = false;
	private String pendingNumber = null;


	private ImageView callBtn1_3Image;
	private TextView callRecordingText;
	private LinearLayout functionLayout4;
	private LinearLayout functionBtn3_4Layout;
	ImageButton dtmfKey7Button;
	private LinearLayout functionBtn1_1Layout;
	ImageButton dtmfKey8Button;
	private CheckableLinearLayout functionBtn4_4_1Button;
	private LinearLayout functionBtn3_1Layout;
	ImageButton dtmfKey9Button;
	private LinearLayout functionLayout5;
	private LinearLayout functionLayout6;
	ImageButton dtmfKeyPoundButton;
	private CheckableLinearLayout functionBtn4_5Button;
	private CheckableLinearLayout functionBtn4_5_1Button;
	private CheckableLinearLayout functionBtn4_6Button;
	private CheckableLinearLayout functionBtn4_6_1Button;
	private ImageView functionBtn3_4Image;
	private CheckableLinearLayout functionBtn5_6Button;
	private TextView functionBtn3_4Text;
	private LinearLayout functionBtn6_5Layout;
	private LinearLayout statusLayout;
	private ImageView functionBtn4_6Image;
	private LinearLayout dialpad4Layout;
	private TextView functionBtn4_6Text;
	private LinearLayout callBtn1_0Layout;
	private CheckableLinearLayout functionBtn4_1Button;
	private CheckableLinearLayout functionBtn4_1_1Button;
	private CheckableLinearLayout functionBtn5_1Button;
	private CheckableLinearLayout functionBtn6_1Button;
	private TextView functionBtn4_1Text;
	ImageView voiceStatsStateImage;
	TextView voiceStatsText;
	private TextView dialpad6Text;
	private ImageView callBtn2_3Image;
	TextView callStateText;
	private TextView callBtn1_3Text;
	private LinearLayout functionBtn1_2Layout;
	TextView callerNumberText;
	private TextView callBtn2_3Text;
	private LinearLayout callBtn1_1Layout;
	private LinearLayout functionBtn3_2Layout;
	TextView callerOfficeText;
	TextView callerPositionText;
	private ImageView callBtn1_1Image;
	private CheckableLinearLayout functionBtn4_2_1Button;
	private ImageView callBtn2_1Image;
	ImageView srtpStateImage;
	private TextView callBtn1_1Text;
	private TextView callBtn2_1Text;
	private ImageView dialpad1Image;
	private ImageView functionBtn1_2Image;
	private ImageView functionBtn2_2Image;
	private LinearLayout dialpad2Layout;
	private ImageView functionBtn3_2Image;
	private LinearLayout callBtn1_3Layout;
	private LinearLayout callBtn2_3Layout;
	private ImageView functionBtn5_2Image;
	private LinearLayout functionLayout0;
	private ImageView functionBtn6_2Image;
	private TextView dialpad1Text;
	LinearLayout dtmfKeypadLayout;
	private TextView functionBtn1_2Text;
	private Chronometer callRecordingTimer;
	private TextView functionBtn2_2Text;
	private TextView functionBtn3_2Text;
	private TextView functionBtn5_2Text;
	ImageButton dtmfKey3Button;
	private LinearLayout functionLayout1;
	private TextView functionBtn6_2Text;
	private LinearLayout functionLayout2;
	private LinearLayout functionBtn1_4Layout;
	ImageButton dtmfKey5Button;
	private LinearLayout functionLayout3;
	private LinearLayout functionBtn2_4Layout;
	/**
	 * Starts at -1 rather than a valid key value.
	 */
	private int queryKeyValue = -1;
    private ImageView fnButtonIcon;


    private TextView durationLabel;
    private String currentConnectedNumber;
    private ImageView speakerIcon3;
    private TextView speakerLabel3;
    private ImageView swappedSpeakerIcon2;
    private ImageView swappedSpeakerIcon;
    private TextView swappedSpeakerLabel2;
    private TextView swappedSpeakerLabel;
    private ImageView speakerIcon2;
    private TextView speakerLabel2;
    ImageView disReceiveImage;
    ImageView phoneImage;
    private ImageView headsetIconImg;
    private CheckableLinearLayout dialpadButton;
    private TextView phoneNumberView;
    private LinearLayout videoCallLayout;
    private LinearLayout recordLayout;
    private LinearLayout transferLayout;
    private Timer dialOverrideTimer;
    private TimerTask dialOverrideTimerTask;
    private LinearLayout onBeLayout;
    private LinearLayout pillButtonLayout;
    private LinearLayout callerInfoLayout;
    private LinearLayout incomingInfoLayout;
    private ImageView iCallerPhotoView;
    private TextView iCallerNameView;
    private String dialOverridePhoneNumber = null;
    private boolean isStartVideo = false;

    private CheckableLinearLayout speakerButton3;

    private CheckableLinearLayout bluetoothButton3;

    private CheckableLinearLayout swappedSpeakerButton;

    private CheckableLinearLayout swappedBluetoothButton;

    private CheckableLinearLayout swappedSpeakerButton2;

    private CheckableLinearLayout swappedBluetoothButton2;

    private ImageView recordIcon2;

    private TextView recordLabel2;

    ImageView voiceQualityIcon;

    TextView voiceQualityText;

    ImageView farEndImage;

    private CheckableLinearLayout speakerButton2;

    private CheckableLinearLayout bluetoothButton2;

    private ImageView bluetoothIcon;

    private LinearLayout recordingLayout;

    private boolean isVideoStarted = false;

    private boolean holdIndicated = false;

    private boolean callStateKnown = false;

	// Request code for transferring
	public static final int REQUEST_TRANSFER = 1;
	public static final int REQUEST_CONFERENCE = 100;
	public static final String CURRENT_CONNECTED_NUMBER = "current_connected_number";
	public static final String TRANSFER_TYPE = "transfer_type";
	public static final String ACTION_SHOW_CALL_STATUS = "com.caltenix.intent.action.ACTION_SHOW_CALL_STATUS";
	public static final String KEY_NAME = "name";
	public static final String KEY_NUMBER = "number";
	public static final String KEY = "key";
	private ImageView functionIcon;
    public static final int REQUEST_CODE = 100;
    private LinearLayout swappedPanelLayout;
    private CheckableLinearLayout swappedMuteButton;
    private LinearLayout controlRowLayout;
    private LinearLayout callInfoLayout;
    private ImageView callerImage;
    private ImageView panelMuteIcon;
    private TextView callerNameText;
    private LinearLayout transferRowLayout;
    private TextView dialpadStatusText;
    private LinearLayout panelLayout;
    private static final String NODE_NAME = "CallStatusActivity";
    private static final int DIALOG_START_VIDEO_REQ = 1;
    private static final int DIALOG_WAITING_VIDEO = 2;
    private static final int DIALOG_TIMEOUT_VIDEO = 3;
    private static final int DIALOG_PARTY_CLEARED = 4;
    private String lastStatus = null;

    private LinearLayout bottomLayout;
    private LinearLayout infoLayout;
    private LinearLayout controlLayout;
    private LinearLayout actionLayout;
    private LinearLayout topLayout;
    private LinearLayout middleLayout;
    private CheckableLinearLayout toggleLayout;
    private CheckableLinearLayout optionToggleLayout;
    private ImageView pictureView;
    private ImageView badgeIcon;
    private TextView infoText;
    private TextView detailText;
    private TimerTask timerTask;

    private static final String LOG_TAG = "CallStatusActivity";

    // =================================================================================

    private TextView callBtn1_2Text;

    /**
     * Looks up the far end in the organization table and updates its details and picture.
     *
     * @param callState
     * @param phoneNumber
     * @param bIsInternal
     * @return the member's first name, or null when nothing matched
     */

    @TargetApi(21)
    private String readOrganizationMember(CallState callState, String phoneNumber, boolean bIsInternal) {

        LogUtil.debug( TAG,
                "@readOrganizationMember : status [" + callState + "] phoneNumber [" + phoneNumber + "] bIsInternal ["
                        + bIsInternal + "]");


        String searchedName = null;
        // Stays -1 unless a row matches. A -1 key also makes requestOrganizationMemberPicture
        // return without sending anything.
        int farEndMemberKey = -1;


        // Only PREMIUM clients search the organization table. Any other client type gets null
        // back, and no field or avatar is touched.
        if (connectionInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {

            String strQueryCondition = null;

            if (bIsInternal) {

                // Internal numbers get the tenant prefix before the query is built, and only query
                // variant 0 is used.
                String modifiedPhoneNumber = TenantPrefixEditor.addPrefixToNumber(getApplicationContext(), phoneNumber);
                LogUtil.info(  TAG,
                        "@readOrganizationMember : phoneNumber (after checking tenant prefix)="
                                + modifiedPhoneNumber);
                strQueryCondition = DialRuleInfo.getInstance().makeQueryForCallInfo(0, modifiedPhoneNumber,
                        bIsInternal);
                LogUtil.debug(  TAG,
                        "@readOrganizationMember : strQueryCondition = " + strQueryCondition);

                // An empty condition means there is nothing to search for. Null is returned and
                // the cached details are left as they were.
                if (TextUtils.isEmpty(strQueryCondition)) {

                    return searchedName;

                }
                contactCursor = callDatabase.queryOrganizationMembersByCondition(strQueryCondition);
                if (contactCursor == null) {
                    LogUtil.error(  TAG, "@readOrganizationMember : mOrganizationCursor is null");
                    return searchedName;
                }
                LogUtil.debug(  TAG,
                        "@readOrganizationMember : mOrganizationCursor count [" + contactCursor.getCount() + "]");

                if (contactCursor.getCount() > 0) {

                    searchedName = contactCursor.getString(contactCursor
                            .getColumnIndex("first_name"));
                    farEndName = searchedName;
                    farEndDesktopNumber = contactCursor.getString(contactCursor.getColumnIndex(
                            "desktop_phone1_dgt"));

                    farEndCellularNumber = contactCursor.getString(contactCursor.getColumnIndex(
                            "cellular_phone_dgt"));
                    farEndOfficeNumber = contactCursor.getString(contactCursor
                            .getColumnIndex("office_telephone_dgt"));
                    department = contactCursor.getString(contactCursor
                            .getColumnIndex("office_department"));
                    farEndPosition = contactCursor.getString(contactCursor.getColumnIndex(
                            "position_name"));


                    memberKey = contactCursor
                            .getInt(contactCursor.getColumnIndex("member_key"));
                    farEndMemberKey = memberKey;

                    // In a conference the avatar is left alone, but the name, numbers, department
                    // and position are still overwritten by this lookup.
                    if (!callState.equals(CallState.CONFERENCE)) {
                        // update ImageView for farend

                        boolean farEndIsUCSMember = contactCursor.getInt(contactCursor.getColumnIndex(
                                "is_ucsmember")) == 1
                                ? true
                                : false;
                        boolean farendRegistered = true;

                        if (connectionInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
                            farendRegistered = contactCursor.getInt(contactCursor
                                    .getColumnIndex("registered")) == 1
                                    ? true
                                    : false;
                        } else if (connectionInfo.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
                            farendRegistered = !TextUtils.isEmpty(contactCursor.getString(contactCursor
                                    .getColumnIndex("user_id")));
                        }

                        final String contactImagePath;

                        if (farEndIsUCSMember) {

                            // The cache file name is the member key as eight uppercase hex digits,
                            // so key 255 gives "000000FF". Non-UCS members use the same name with
                            // "_0" appended, as in "000000FF_0".
                            contactImagePath = com.caltenix.platform.CacheManager.getCacheDirPath(appContext) + "/"
                                    + String.format("%08X", farEndMemberKey);
                        } else {
                            contactImagePath = com.caltenix.platform.CacheManager.getCacheDirPath(appContext) + "/"
                                    + String.format("%08X", farEndMemberKey) + "_0";
                        }
                        Bitmap bitmap = BitmapFactory.decodeFile(contactImagePath);
                        // Order matters here. An unregistered UCS member always gets the presence
                        // placeholder, even when a cached picture exists. Otherwise a cached
                        // bitmap wins. With no bitmap, the default thumbnail is shown and a
                        // download is requested.
                        if (!farendRegistered && farEndIsUCSMember) {
                            // getDrawable(int, Theme) needs API 21, which is why the method
                            // carries @TargetApi(21).
                            callerPhotoView.setImageDrawable(getResources()
                                    .getDrawable(R.drawable.presence_thumbnail_nonucsuser, getTheme()));
                        } else if (bitmap != null) {
                            callerPhotoView.setImageBitmap(bitmap);
                        } else {
                            LogUtil.error( TAG,
                                    "@readOrganizationMember : Bitmap is null, file path:" + contactImagePath);
                            callerPhotoView.setImageDrawable(getResources()
                                    .getDrawable(R.drawable.call_thunmbnail, getTheme()));
                            requestOrganizationMemberPicture(farEndIsUCSMember, farEndMemberKey);
                        }
                    } else {
                        // DO NOT change contact image in case of conference
                    }

                } else {

                    // A miss clears the contact details but leaves farEndName and memberKey from
                    // any earlier lookup unchanged.
                    farEndDesktopNumber = null;
                    farEndCellularNumber = null;
                    farEndOfficeNumber = null;
                    department = null;
                    farEndPosition = null;

                }
                // The cursor is closed on both the hit and the miss path. The field still holds
                // the closed cursor afterwards.
                contactCursor.close();
            } else {
                // External numbers try up to 12 query variants, indexes 0 to 11, without the
                // tenant prefix. Empty conditions are skipped and the first variant that matches
                // wins.
                for (int count = 0; count < 12; count++) {


                    strQueryCondition = DialRuleInfo.getInstance().makeQueryForCallInfo(count,
                            phoneNumber, bIsInternal);
                    LogUtil.debug( TAG, "@readOrganizationMember : strQueryCondition = " + strQueryCondition);
                    if (TextUtils.isEmpty(strQueryCondition)) {

                        continue;

                    }
                    contactCursor = callDatabase.queryOrganizationMembersByCondition(strQueryCondition);
                    if (contactCursor == null) {
                        LogUtil.error(  TAG,
                                "@readOrganizationMember : mOrganizationCursor is null");
                        // A null cursor stops the whole search here. This only happens before any
                        // hit, since a hit ends the loop, so null is what searchedName would hold
                        // anyway.
                        return null;
                    }
                    LogUtil.debug(  TAG,
                            "@readOrganizationMember : mOrganizationCursor count [" + contactCursor.getCount() + "]");

                    if (contactCursor.getCount() > 0) {

                        searchedName = contactCursor.getString(contactCursor
                                .getColumnIndex("first_name"));
                        farEndName = searchedName;
                        farEndDesktopNumber = contactCursor.getString(contactCursor.getColumnIndex(
                                "desktop_phone1_dgt"));

                        farEndCellularNumber = contactCursor.getString(contactCursor.getColumnIndex(
                                "cellular_phone_dgt"));
                        farEndOfficeNumber = contactCursor.getString(contactCursor
                                .getColumnIndex("office_telephone_dgt"));
                        department = contactCursor.getString(contactCursor
                                .getColumnIndex("office_department"));
                        farEndPosition = contactCursor.getString(contactCursor.getColumnIndex(
                                "position_name"));


                        memberKey = contactCursor
                                .getInt(contactCursor.getColumnIndex("member_key"));
                        farEndMemberKey = memberKey;

                        LogUtil.debug(  TAG,
                                "@readOrganizationMember : farEndMemberKey [" + farEndMemberKey
                                        + "]");
                        // A key of -1 from the row skips the avatar update, but the other fields
                        // have already been copied.
                        if (farEndMemberKey != -1) {
                            if (!callState.equals(CallState.CONFERENCE)) {
                                // update ImageView for farend
                                boolean farEndIsUCSMember = contactCursor.getInt(contactCursor.getColumnIndex(
                                        "is_ucsmember")) == 1
                                        ? true
                                        : false;
                                boolean farendRegistered = true;

                                if (connectionInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
                                    farendRegistered = contactCursor.getInt(contactCursor
                                            .getColumnIndex("registered")) == 1
                                            ? true
                                            : false;
                                } else if (connectionInfo.getClientType()
                                        .equals(VersionConfig.ClientType.STANDARD)) {
                                    farendRegistered = !TextUtils.isEmpty(contactCursor.getString(contactCursor
                                            .getColumnIndex("user_id")));
                                }

                                final String contactImagePath;

                                if (farEndIsUCSMember) {

                                    contactImagePath = com.caltenix.platform.CacheManager.getCacheDirPath(appContext) + "/"
                                            + String.format("%08X", farEndMemberKey);
                                } else {
                                    contactImagePath = com.caltenix.platform.CacheManager.getCacheDirPath(appContext) + "/"
                                            + String.format("%08X", farEndMemberKey) + "_0";
                                }

                                Bitmap bitmap = BitmapFactory.decodeFile(contactImagePath);
                                if (!farendRegistered && farEndIsUCSMember) {
                                    callerPhotoView.setImageDrawable(getResources()
                                            .getDrawable(
                                                    R.drawable.presence_thumbnail_nonucsuser,
                                                    getTheme()));
                                } else if (bitmap != null) {
                                    callerPhotoView.setImageBitmap(bitmap);
                                } else {
                                    LogUtil.error( TAG,
                                            "@readOrganizationMember : Bitmap is null, file path:"
                                                    + contactImagePath);
                                    callerPhotoView.setImageDrawable(getResources()
                                            .getDrawable(R.drawable.call_thunmbnail,
                                                    getTheme()));


                                    requestOrganizationMemberPicture(farEndIsUCSMember, farEndMemberKey);
                                }
                            } else {
                                // DO NOT change contact image in case of conference


                            }

                        }
                        // Setting count to 12 ends the loop once this pass finishes, because the
                        // increment makes it 13. Later query variants are never tried after a hit,
                        // and the cursor below is still closed first.
                        count = 0xC;
                    } else {

                        farEndDesktopNumber = null;
                        farEndCellularNumber = null;
                        farEndOfficeNumber = null;
                        department = null;
                        farEndPosition = null;

                    }
                    contactCursor.close();
                }
            }

            LogUtil.debug(  TAG,
                    "@readOrganizationMember : farEndDesktopNumber1 = " + farEndDesktopNumber
                            + ", farEndCellularNumber = "
                            + farEndCellularNumber + ", farEndOfficeNumber = " + farEndOfficeNumber);
            LogUtil.debug( TAG,
                    "@readOrganizationMember : farEndOfficeDepartment = " + department
                            + ", farEndPosition = " + farEndPosition);

        }
        return searchedName;
    }

    @TargetApi(21)
    private String readPresenceMember(CallState callState, String phoneNumber, boolean bIsInternal) {

        LogUtil.info(TAG,
                "@readPresenceMember : status [" + callState + "] phoneNumber [" + phoneNumber + "] bIsInternal ["
                        + bIsInternal + "]");


        String searchedName = null;
        LogUtil.info(  TAG, "phoneNumber: " + phoneNumber + ", " + "bIsInternal: " + bIsInternal);
        if (bIsInternal) {
            LogUtil.info(  TAG, "bIsInternal == true");
            String modifiedPhoneNumber = TenantPrefixEditor.addPrefixToNumber(getApplicationContext(), phoneNumber);
            LogUtil.info(  TAG, "@readPresenceMember : phoneNumber (after checking tenant prefix)=" + modifiedPhoneNumber);
            String strQueryCondition = DialRuleInfo.getInstance().makeQueryForCallInfo(0, modifiedPhoneNumber, bIsInternal);
            LogUtil.info(  TAG, "strQueryCondition = " + strQueryCondition);

            if (!TextUtils.isEmpty(strQueryCondition)) {
                // A null cursor on the internal path skips the update entirely, so previously
                // cached details survive.
                callCursor = callDatabase.queryPresenceMembersByCondition(strQueryCondition, true);
                LogUtil.info(  TAG, "mPresenceCursor: " + callCursor);
                if (callCursor != null) {
                if (callCursor.getCount() > 0) {
                    LogUtil.info(  TAG, "searchedName is not null");
                    searchedName = callCursor.getString(callCursor.getColumnIndex("first_name"));
                    farEndName = searchedName;
                    farEndDesktopNumber = callCursor.getString(callCursor.getColumnIndex("desktop_phone1_dgt"));
                    farEndCellularNumber = callCursor.getString(callCursor.getColumnIndex("cellular_phone_dgt"));
                    farEndOfficeNumber = callCursor.getString(callCursor.getColumnIndex("office_telephone_dgt"));
                    department = callCursor.getString(callCursor.getColumnIndex("office_department"));
                    farEndPosition = callCursor.getString(callCursor.getColumnIndex("position_name"));
                    LogUtil.info(  TAG, "searchedName = " + searchedName);

                    memberKey = callCursor.getInt(callCursor.getColumnIndex("member_key"));
                    if (!callState.equals(CallState.CONFERENCE)) {
                        // update ImageView for farend

                        boolean farendRegistered = true;

                        if (connectionInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
                            farendRegistered = callCursor.getInt(callCursor.getColumnIndex("registered")) == 1 ? true : false;
                        } else if (connectionInfo.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
                            farendRegistered = !TextUtils.isEmpty(callCursor.getString(callCursor.getColumnIndex("user_id")));
                        }

                        if (farendRegistered) {
                            final String contactImagePath = com.caltenix.platform.CacheManager.getCacheDirPath(appContext) + "/" + String.format("%08X", memberKey);
                            Bitmap bitmap = BitmapFactory.decodeFile(contactImagePath);
                            if (bitmap != null) {
                                callerPhotoView.setImageBitmap(bitmap);
                            } else {
                                LogUtil.error( TAG, "Bitmap is null, file path:" + contactImagePath);
                                callerPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));
                            }
                        } else {
                            callerPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail_nonucsuser, getTheme()));
                        }
                    }
                    // Closed whether or not the avatar was updated, since this sits outside the
                    // conference check.
                    callCursor.close();
                } else {
                    LogUtil.info(  TAG, "searchedName is null");
                    farEndDesktopNumber = null;
                    farEndCellularNumber = null;
                    farEndOfficeNumber = null;
                    department = null;
                    farEndPosition = null;
                    callCursor.close();
                }
                LogUtil.info(  TAG,
                        "farEndDesktopNumber1 = " + farEndDesktopNumber + ", "
                                + "farEndCellularNumber = " + farEndCellularNumber
                                + ", farEndOfficeNumber = " + farEndOfficeNumber);
                LogUtil.info( TAG, "farEndOfficeDepartment = " + department + ", farEndPosition = " + farEndPosition);
                }
            }
        }
        else {
            LogUtil.info(  TAG, "bIsInternal == false");
            // Up to 12 variants, indexes 0 to 11, are tried on the raw number. Unlike the
            // organization search, a null cursor here just moves on to the next variant.
            for (int count = 0; count < 12; count++) {
                String strQueryCondition = DialRuleInfo.getInstance().makeQueryForCallInfo(count, phoneNumber, bIsInternal);
                LogUtil.info(  TAG, "strQueryCondition = " + strQueryCondition);
                if (!TextUtils.isEmpty(strQueryCondition)) {
                    callCursor = callDatabase.queryPresenceMembersByCondition(strQueryCondition, true);
                    LogUtil.info(  TAG, "mPresenceCursor: " + callCursor);
                    if (callCursor != null) {
                        if (callCursor.getCount() > 0) {
                            LogUtil.info(  TAG, "searchedName is not null");
                            searchedName = callCursor.getString(callCursor.getColumnIndex("first_name"));
                            LogUtil.info(  TAG, "searchedName = " + searchedName);
                            farEndName = searchedName;
                            farEndDesktopNumber = callCursor.getString(callCursor.getColumnIndex("desktop_phone1_dgt"));
                            farEndCellularNumber = callCursor.getString(callCursor.getColumnIndex("cellular_phone_dgt"));
                            farEndOfficeNumber = callCursor.getString(callCursor.getColumnIndex("office_telephone_dgt"));
                            department = callCursor.getString(callCursor.getColumnIndex("office_department"));
                            farEndPosition = callCursor.getString(callCursor.getColumnIndex("position_name"));


                            memberKey = callCursor.getInt(callCursor.getColumnIndex("member_key"));
                            // A key of -1 skips only the avatar. Names and numbers are already
                            // stored at this point.
                            if (memberKey != -1) {
                                if (!callState.equals(CallState.CONFERENCE)) {
                                    // update ImageView for farend

                                    boolean farendRegistered = true;

                                    if (connectionInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
                                        farendRegistered = callCursor.getInt(callCursor.getColumnIndex("registered")) == 1 ? true : false;
                                    } else if (connectionInfo.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
                                        farendRegistered = !TextUtils.isEmpty(callCursor.getString(callCursor.getColumnIndex("user_id")));
                                    }

                                    if (farendRegistered) {
                                        final String contactImagePath = com.caltenix.platform.CacheManager.getCacheDirPath(appContext) + "/" + String.format("%08X", memberKey);

                                        Bitmap bitmap = BitmapFactory.decodeFile(contactImagePath);
                                        if (bitmap != null) {
                                            callerPhotoView.setImageBitmap(bitmap);
                                        } else {
                                            LogUtil.error( TAG, "Bitmap is null, file path:" + contactImagePath);
                                            callerPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));
                                        }

                                    } else {
                                        callerPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail_nonucsuser, getTheme()));
                                    }
                                }
                            }
                            callCursor.close();
                            LogUtil.info(  TAG,
                                    "farEndDesktopNumber1 = " + farEndDesktopNumber + ", "
                                            + "farEndCellularNumber = " + farEndCellularNumber
                                            + ", farEndOfficeNumber = " + farEndOfficeNumber);
                            LogUtil.info( TAG, "farEndOfficeDepartment = " + department + ", farEndPosition = " + farEndPosition);
                            // Stops at the first matching variant, so farEndName reflects the
                            // earliest condition that found a row.
                            break;
                        } else {
                            LogUtil.info(  TAG, "searchedName is null");
                            // A miss on one variant clears the details before the next variant is
                            // tried. If every variant misses, the details all end up null while
                            // farEndName keeps its old value.
                            farEndDesktopNumber = null;
                            farEndCellularNumber = null;
                            farEndOfficeNumber = null;
                            department = null;
                            farEndPosition = null;
                            callCursor.close();
                            LogUtil.info(  TAG,
                                    "farEndDesktopNumber1 = " + farEndDesktopNumber + ", "
                                            + "farEndCellularNumber = " + farEndCellularNumber
                                            + ", farEndOfficeNumber = " + farEndOfficeNumber);
                            LogUtil.info( TAG, "farEndOfficeDepartment = " + department + ", farEndPosition = " + farEndPosition);
                        }
                    }
                }
            }
        }
        return searchedName;
    }

    private void resetStatusIndicator() {
        CallRequester.pressFlex((byte) 102);
    }


    /**
     * Releases the proximity sensor wake lock that keeps the screen handling tied to the sensor
     * during a call.
     */
    private void releaseSensor() {
        LogUtil.debug( TAG, "releaseSensorReference.....");
        WakeLockHelper.releaseProximitySensorWakeLock();
    }


    /**
     * Asks SIPService to fetch the member's picture. arg1 carries the member key and arg2 is 1 for
     * a UCS member, 0 otherwise. The cache naming in readOrganizationMember uses the same flag.
     */
    private void requestOrganizationMemberPicture(boolean bUCSMAIL, int member_key) {
        LogUtil.debug( TAG,
                "@requestOrganizationMemberPicture : isUCSMember [" + bUCSMAIL + "] member_key [" + member_key
                        + "]");

        // -1 means no member was found, so there is nothing to fetch.
        if (member_key == -1) {
            return;
        }

        if (SIPService.commonHandler != null) {
            // Message.obtain takes a message from the shared pool. After sendMessage, the handler
            // owns it, so it must not be touched again here.
            Message msg = Message.obtain();
            msg.what = 40019;
            msg.arg1 = member_key;
            msg.arg2 = bUCSMAIL ? 1 : 0;

            SIPService.commonHandler.sendMessage(msg);
        } else {
            LogUtil.error( TAG,
                    "@requestOrganizationMemberPicture : SIPService.mHandler is null");
        }
    }

	/**
	 * Every view is wired to the same buttonClickListener, so that listener must tell the views
	 * apart. Call this only after all these fields are bound, since any null field throws here.
	 */
	private void setClickListeners() {
		dtmfKey0Button.setOnClickListener(buttonClickListener);
		dtmfKey1Button.setOnClickListener(buttonClickListener);
		dtmfKey2Button.setOnClickListener(buttonClickListener);
		dtmfKey3Button.setOnClickListener(buttonClickListener);
		dtmfKey4Button.setOnClickListener(buttonClickListener);
		dtmfKey5Button.setOnClickListener(buttonClickListener);
		dtmfKey6Button.setOnClickListener(buttonClickListener);
		dtmfKey7Button.setOnClickListener(buttonClickListener);
		dtmfKey8Button.setOnClickListener(buttonClickListener);
		dtmfKey9Button.setOnClickListener(buttonClickListener);
		dtmfKeyStarButton.setOnClickListener(buttonClickListener);
		dtmfKeyPoundButton.setOnClickListener(buttonClickListener);
		functionBtn1_1Layout.setOnClickListener(buttonClickListener);
		functionBtn2_1Layout.setOnClickListener(buttonClickListener);
		functionBtn3_1Layout.setOnClickListener(buttonClickListener);
		functionBtn4_1Button.setOnClickListener(buttonClickListener);
		functionBtn4_1_1Button.setOnClickListener(buttonClickListener);
		functionBtn1_2Layout.setOnClickListener(buttonClickListener);
		functionBtn2_2Layout.setOnClickListener(buttonClickListener);
		functionBtn3_2Layout.setOnClickListener(buttonClickListener);
		functionBtn4_2Button.setOnClickListener(buttonClickListener);
		functionBtn4_2_1Button.setOnClickListener(buttonClickListener);
		functionBtn5_2Button.setOnClickListener(buttonClickListener);

		VersionConfig.PbxType pbxType = VersionConfig.getInstance(getApplicationContext()).getPbxType();
		DebugLogger.LogUtil.info(TAG, "PBX type: " + pbxType);
		// Hold is fully enabled only on UCP, LIK and eMG. Every other PBX type gets the dimmed
		// icon and grey label. The listener is attached in both branches; only the clickable flag
		// and the look differ.
		if (!pbxType.equals(VersionConfig.PbxType.UCP) && !pbxType.equals(VersionConfig.PbxType.LIK)
				&& !pbxType.equals(VersionConfig.PbxType.eMG)) {
			// Other PBX types: show the hold button dimmed
			functionBtn6_2Image.setImageResource(R.drawable.ic_panel_hold_dim);
			functionBtn6_2Text.setTextColor(Color.parseColor("#8E8E8E"));
			functionBtn6_2Button.setOnClickListener(buttonClickListener);
			functionBtn6_2Button.setClickable(false);
		} else {
			functionBtn6_2Button.setOnClickListener(buttonClickListener);
			functionBtn6_2Button.setClickable(true);
		}

		functionBtn2_4Layout.setOnClickListener(buttonClickListener);
		functionBtn3_4Layout.setOnClickListener(buttonClickListener);
		functionBtn4_4Button.setOnClickListener(buttonClickListener);
		functionBtn4_4_1Button.setOnClickListener(buttonClickListener);
		functionBtn5_4Button.setOnClickListener(buttonClickListener);
		functionBtn4_5Button.setOnClickListener(buttonClickListener);
		functionBtn4_5_1Button.setOnClickListener(buttonClickListener);
		functionBtn6_5Layout.setOnClickListener(buttonClickListener);
		functionBtn4_6Button.setOnClickListener(buttonClickListener);
		functionBtn4_6_1Button.setOnClickListener(buttonClickListener);
		functionBtn5_6Button.setOnClickListener(buttonClickListener);
		functionBtn6_6Layout.setOnClickListener(buttonClickListener);
		callBtn1_1Layout.setOnClickListener(buttonClickListener);
		dialpad0Button.setOnClickListener(buttonClickListener);
		callBtn1_0Layout.setOnClickListener(buttonClickListener);
		callBtn2_1Layout.setOnClickListener(buttonClickListener);
		dialpad1Button.setOnClickListener(buttonClickListener);
		callBtn1_2Layout.setOnClickListener(buttonClickListener);
		callBtn2_2Layout.setOnClickListener(buttonClickListener);
		callBtn2_0Layout.setOnClickListener(buttonClickListener);
		dialpad2Layout.setOnClickListener(buttonClickListener);
		callBtn1_3Layout.setOnClickListener(buttonClickListener);
		dialpad3Button.setOnClickListener(buttonClickListener);
		callBtn1_4Layout.setOnClickListener(buttonClickListener);
		callBtn2_3Layout.setOnClickListener(buttonClickListener);
		callBtn2_4Layout.setOnClickListener(buttonClickListener);
		callBtn1_5Layout.setOnClickListener(buttonClickListener);
		dialpad5Button.setOnClickListener(buttonClickListener);
		callBtn1_6Layout.setOnClickListener(buttonClickListener);
		dialpad6Button.setOnClickListener(buttonClickListener);

		// These layouts play no system click sound when tapped.
		callBtn1_1Layout.setSoundEffectsEnabled(false);
		callBtn1_0Layout.setSoundEffectsEnabled(false);
		callBtn1_2Layout.setSoundEffectsEnabled(false);
		callBtn1_4Layout.setSoundEffectsEnabled(false);
		callBtn1_5Layout.setSoundEffectsEnabled(false);

		setButtonsClickable(true);
	}

	/**
	 * Toggles the clickable flag on the views wired in setClickListeners. callBtn1_8Layout,
	 * callBtn2_8Layout, callBtn2_9Layout and callBtn1_7Toggle are not touched, so they keep
	 * whatever state they had.
	 */
	private void setButtonsClickable(boolean enabled) {
		DebugLogger.LogUtil.debug(TAG, "setButtonsClickable.....");
		dtmfKey0Button.setClickable(enabled);
		dtmfKey1Button.setClickable(enabled);
		dtmfKey2Button.setClickable(enabled);
		dtmfKey3Button.setClickable(enabled);
		dtmfKey4Button.setClickable(enabled);
		dtmfKey5Button.setClickable(enabled);
		dtmfKey6Button.setClickable(enabled);
		dtmfKey7Button.setClickable(enabled);
		dtmfKey8Button.setClickable(enabled);
		dtmfKey9Button.setClickable(enabled);
		dtmfKeyStarButton.setClickable(enabled);
		dtmfKeyPoundButton.setClickable(enabled);
		functionBtn1_1Layout.setClickable(enabled);
		functionBtn2_1Layout.setClickable(enabled);
		functionBtn3_1Layout.setClickable(enabled);
		functionBtn4_1Button.setClickable(enabled);
		functionBtn4_1_1Button.setClickable(enabled);
		functionBtn1_2Layout.setClickable(enabled);
		functionBtn2_2Layout.setClickable(enabled);
		functionBtn3_2Layout.setClickable(enabled);
		functionBtn4_2Button.setClickable(enabled);
		functionBtn4_2_1Button.setClickable(enabled);
		functionBtn5_2Button.setClickable(enabled);
		functionBtn6_2Button.setClickable(enabled);
		functionBtn2_4Layout.setClickable(enabled);
		functionBtn3_4Layout.setClickable(enabled);
		functionBtn4_4Button.setClickable(enabled);
		functionBtn4_4_1Button.setClickable(enabled);
		functionBtn5_4Button.setClickable(enabled);
		functionBtn4_5Button.setClickable(enabled);
		functionBtn4_5_1Button.setClickable(enabled);
		functionBtn6_5Layout.setClickable(enabled);
		functionBtn4_6Button.setClickable(enabled);
		functionBtn4_6_1Button.setClickable(enabled);
		functionBtn5_6Button.setClickable(enabled);
		functionBtn6_6Layout.setClickable(enabled);
		callBtn1_1Layout.setClickable(enabled);
		dialpad0Button.setClickable(enabled);
		callBtn1_0Layout.setClickable(enabled);
		callBtn2_1Layout.setClickable(enabled);
		dialpad1Button.setClickable(enabled);
		callBtn1_2Layout.setClickable(enabled);
		callBtn2_2Layout.setClickable(enabled);
		callBtn2_0Layout.setClickable(enabled);
		dialpad2Layout.setClickable(enabled);
		callBtn1_3Layout.setClickable(enabled);
		// blankLayout is always left non-clickable, whatever value is passed in.
		dialpad3Button.setClickable(false);
		callBtn1_5Layout.setClickable(enabled);
		dialpad5Button.setClickable(enabled);
		callBtn1_6Layout.setClickable(enabled);
	}

	public static void setVideoCallFlag(boolean callStatus) {
		callOnHold = callStatus;
	}

	/**
	 * Only call mode "4" goes on to message the dialer. Both defaults ("3" with MEX, "0"
	 * otherwise) return early, so an unset preference never triggers it.
	 */
	private void checkCallModeDialog() {
		DebugLogger.LogUtil.debug(TAG, "@checkCallModeDialog : process");

		String strCallMode;

		// MEX call control reads its own preference key, with its own default. The two branches
		// differ only in which key and default they use.
		if (connectionInfo.isMexFeatureAvailable() &&
				connectionInfo.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX)) {
			strCallMode = PreferenceManager.getDefaultSharedPreferences(appContext)
					.getString("ucs_call_mode_mex_pref", "3");
			DebugLogger.LogUtil.debug(TAG, "@checkCallModeDialog: strCallMode index = " + strCallMode);

			if (!strCallMode.equals("4")) {
				return;
			}

			Bundle msgBundle;

			// With no dialer handler the request is logged and dropped; it is not retried.
			if (DialerActivity.dialerProgressHandler != null) {
				Message msg = Message.obtain();
				msg.what = DialerActivity.MESSAGE_CALL_MODE_ASK_CANCEL;

				msgBundle = new Bundle();
				msg.setData(msgBundle);
				DialerActivity.dialerProgressHandler.sendMessage(msg);
			} else {
				DebugLogger.LogUtil.error(TAG, "@checkCallModeDialog : DialerActivity.mHandler is null");
			}
		} else {
			strCallMode = PreferenceManager.getDefaultSharedPreferences(appContext)
					.getString("ucs_call_mode_pref", "0");
			DebugLogger.LogUtil.debug(TAG, "@checkCallModeDialog: strCallMode index = " + strCallMode);

			if (!strCallMode.equals("4")) {
				return;
			}

			Bundle msgBundle;

			if (DialerActivity.dialerProgressHandler != null) {
				Message msg = Message.obtain();
				msg.what = DialerActivity.MESSAGE_CALL_MODE_ASK_CANCEL;

				msgBundle = new Bundle();
				msg.setData(msgBundle);
				DialerActivity.dialerProgressHandler.sendMessage(msg);
			} else {
				DebugLogger.LogUtil.error(TAG, "@checkCallModeDialog : DialerActivity.mHandler is null");
			}
		}
	}

	public static void setAudioCallFlag(boolean callStatus) {
		isMicMuted = callStatus;
	}

	/**
	 * Resets the per-call state once a call is over. Only the relogin request depends on UCS and
	 * the client type; every step after that block always runs.
	 */
	private void checkCallStateClear() {
		DebugLogger.LogUtil.debug(TAG, "@checkCallStateClear : process");
		if (PhoneStatus.getInstance().isUcsEnabled()) {
			DebugLogger.LogUtil.debug(TAG, "@checkCallStateClear : network was changed on call status -> start relogin");

			// Relogin is requested only for PREMIUM and STANDARD clients.
			if (connectionInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)
					|| connectionInfo.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
				DebugLogger.LogUtil.debug(TAG, "@checkCallStateClear : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
				if (PhoneService.commonMsgHandler != null) {
					// Any queued 20007 is removed before sending, so at most one stays pending
					// however often this runs.
					PhoneService.commonMsgHandler.removeMessages(20007);

					Message msg = Message.obtain();
					msg.what = 20007;
					PhoneService.commonMsgHandler.sendMessage(msg);
				} else {
					DebugLogger.LogUtil.error(TAG, "@checkCallStateClear : PhoneService.mHandler is null");
				}
			}
		}

		ConnectionManager.getInstance(this.getApplicationContext()).setCurrentCall(null);

		PhoneStatus.getInstance().setRingtoneOn(false);

		// Set call video status to OFF
		CallStatus.getInstance().setVideo(false);

		PhoneStatus.getInstance().setCallForward(false);

		if (PhoneService.commonMsgHandler != null) {
			PhoneService.commonMsgHandler.removeMessages(20003);
			PhoneService.commonMsgHandler.removeMessages(20004);
		} else {
			DebugLogger.LogUtil.error(TAG, "@checkCallStateClear : PhoneService.mHandler is null");
		}

		WifiController.stopReconnect();

		// Stop statistic manager
		CallStatisticsManager.stop();
	}

	/**
	 * Re-inflates the layout only when the display rotation changed. The width and height checks
	 * only choose a log line. setContentView builds a new view tree, so views looked up before it
	 * must be looked up again.
	 */
	private void setLayout() {
		DebugLogger.LogUtil.debug(TAG, "setLayout............");
		int rot = display.getRotation();
		DebugLogger.LogUtil.debug(TAG, "setLayout: mRotation(" + lastEventId + "), rotation(" + rot + ")");
		// lastEventId starts at -1, which no rotation matches, so the first call always inflates.
		if (lastEventId != rot) {
			DebugLogger.LogUtil.debug(TAG, "setLayout : rotation is changed: " + rot);
			lastEventId = rot;
			// Values 0 to 3 are the Surface.ROTATION_0/90/180/270 constants returned by
			// getRotation().
			if (rot == 0) {
				if (display.getWidth() > display.getHeight()) {
					DebugLogger.LogUtil.debug(TAG, "setLayout : [0] landscape");
				} else {
					DebugLogger.LogUtil.debug(TAG, "setLayout : [0] portrait");
				}
			} else if (rot == 2) {
				if (display.getWidth() > display.getHeight()) {
					DebugLogger.LogUtil.debug(TAG, "setLayout : [180] landscape");
				} else {
					DebugLogger.LogUtil.debug(TAG, "setLayout : [180] portrait");
				}
			} else if (rot == 1) {
				if (display.getWidth() > display.getHeight()) {
					DebugLogger.LogUtil.debug(TAG, "setLayout : [90] landscape");
				} else {
					DebugLogger.LogUtil.debug(TAG, "setLayout : [90] portrait");
				}
			} else if (rot == 3) {
				if (display.getWidth() > display.getHeight()) {
					DebugLogger.LogUtil.debug(TAG, "setLayout : [270] landscape");
				} else {
					DebugLogger.LogUtil.debug(TAG, "setLayout : [270] portrait");
				}
			} else {
				// lastEventId has already taken this value, so a later call with the same rotation
				// returns without inflating.
				DebugLogger.LogUtil.error(TAG, "setLayout : Unknown rotation direction");
				return;
			}

			setContentView(R.layout.call_status);
		} else {
			return;
		}
	}

	/**
	 * Routes audio back to the speaker while a call goes from DIALING to DIALING or CONNECTED, if
	 * the user had chosen speaker. A missing "status" extra matches neither case, so nothing
	 * happens.
	 */
	private void checkDialingSpeakerStatus(Intent intent) {
		if (CallState.DIALING.toString().equals(currentStatus) &&
				CallState.DIALING.toString().equals(intent.getStringExtra("status"))) {
			// Current status is DIALING and the received status is DIALING
			if (speakerOn) {
				DebugLogger.LogUtil.debug(TAG, "@checkDialingSpeakerStatus : dialing to dialing on speaker on status -> request speaker on");
				AudioHelper.getInstance(getApplicationContext()).changeAudioPath(1);
			} else {
				DebugLogger.LogUtil.debug(TAG, "@checkDialingSpeakerStatus : dialing to dialing on speaker off status");
			}
		} else if (CallState.DIALING.toString().equals(currentStatus) &&
				CallState.CONNECTED.toString().equals(intent.getStringExtra("status"))) {
			// Current status is DIALING and the received status is CONNECTED
			if (speakerOn) {
				DebugLogger.LogUtil.debug(TAG, "@checkDialingSpeakerStatus : dialing to connected on speaker on status -> request speaker on");
				AudioHelper.getInstance(getApplicationContext()).changeAudioPath(1);
			} else {
				DebugLogger.LogUtil.debug(TAG, "@checkDialingSpeakerStatus : dialing to connected on speaker off status");
			}
		}
	}

	private void createAudioSourceSelectionDialog() {
		DebugLogger.LogUtil.debug(TAG, "@createAudioSourceSelectionDialog : process");

		// alertDialog is one shared field, so an open dialog is closed before it is replaced.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The list index is passed straight to changeAudioPath: 0 earpiece, 1 speaker, 2
				// Bluetooth. The order of R.array.audio_source_type must match.
				if (which == 0) {
					DebugLogger.LogUtil.debug(TAG, "@createAudioSourceSelectionDialog : earpiece");
					audioController.changeAudioPath(0);
					speakerOn = false;
					CallRequester.setAudioSettingsParam(false);
					CallRequester.setAudioVolumeOnCallStatus(false);
				} else if (which == 1) {
					DebugLogger.LogUtil.debug(TAG, "@createAudioSourceSelectionDialog : speaker");
					audioController.changeAudioPath(1);
					// speakerOn is what checkDialingSpeakerStatus reads to restore the speaker
					// route.
					speakerOn = true;
					CallRequester.setAudioSettingsParam(true);
					CallRequester.setAudioVolumeOnCallStatus(true);
				} else if (which == 2) {
					DebugLogger.LogUtil.debug(TAG, "@createAudioSourceSelectionDialog : bluetooth");
					// With no Bluetooth audio connected, the route and speakerOn stay as they
					// were; only a snackbar is shown.
					if (!audioRouter.isBluetoothAudioConnected()) {
						DebugLogger.LogUtil.error(TAG, "@createAudioSourceSelectionDialog : bluetooth audio is not connected");
						// Show Bluetooth SnackBar
						WidgetManager.showSnackBar(CallStatusActivity.this, getString(R.string.bluetooth_not_connected),
								Snackbar.SnackbarDuration.LENGTH_SHORT);
					} else {
						audioController.changeAudioPath(2);
						speakerOn = false;
						CallRequester.setAudioSettingsParam(false);
						CallRequester.setAudioVolumeOnCallStatus(false);
					}
				}

				// Runs for every choice, including the Bluetooth choice that failed.
				alertDialog.dismiss();
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(CallStatusActivity.this);

		builder.setTitle(getString(R.string.callstatus_bluetooth));
		// The preselected item comes from getAudioSourceType and must use the same 0/1/2 index
		// order as the list.
		builder.setSingleChoiceItems(R.array.audio_source_type, AudioHelper.getInstance(getApplicationContext()).getAudioSourceType(getApplicationContext()), listener);

		alertDialog = builder.create();

		alertDialog.show();
	}

	/**
	 * True only when the platform reports CALL_STATE_OFFHOOK, meaning a call exists that is
	 * dialing, active or on hold.
	 */
	private boolean hasPhoneServiceState() {
		return PhoneService.getPhoneState(getApplicationContext()) ==
				TelephonyManager.CALL_STATE_OFFHOOK;
	}

	/**
	 * Unmutes only while VoiceEngineParamManager reports its service active. Otherwise the icons
	 * are left as they are.
	 */
	private void checkMuteStateRelease() {
		String strLog;

		if (VoiceEngineParamManager.isServiceActive()) {
			VoiceEngineParamManager.getInstance(getApplicationContext()).setMicMute(false);
			CallStatus.getInstance().setRecording(false);

			// When swapped, the mute control is drawn by the functionBtn5_6 views, so those are
			// the ones reset.
			if (CallStatus.getInstance().isSwapped()) {
				functionBtn5_6Image.setImageResource(R.drawable.ic_panel_mute);
				functionBtn5_6Text.setTextColor(Color.parseColor("#2A2A2A"));
			} else {
				functionBtn5_2Image.setImageResource(R.drawable.ic_panel_mute);
				functionBtn5_2Text.setTextColor(Color.parseColor("#2A2A2A"));
			}

			strLog = "@checkMuteStateRelease: mute on ==> off";
		} else {
			strLog = "@checkMuteStateRelease: mute off already";
		}

		DebugLogger.LogUtil.debug(TAG, strLog);
	}

	// Replaces "Unknown" with the caller name
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void showCallerName(String callerNum, String callerName) {
		DebugLogger.LogUtil.debug(TAG, "@showCallerName : number=" + callerNum
				+ ", name=" + callerName);
		String strFarEndNumLabel = callerNumberText.getText().toString();
		String strFarEndNameLabel = callerNameView.getText().toString();
		DebugLogger.LogUtil.debug(TAG, "@showCallerName : displayedNum="
				+ strFarEndNumLabel);
		DebugLogger.LogUtil.debug(TAG, "@showCallerName : displayedName="
				+ strFarEndNameLabel);

		// Changes the screen only while it still shows the same number with the "unknown" name. A
		// label already showing another number or a real name is left alone.
		if (strFarEndNumLabel.equals(callerNum)
				&& getString(R.string.unknown).equals(strFarEndNameLabel)) {

			if (!TextUtils.isEmpty(callerName)) {
				callerNameView.setText(callerName);
			} else {
				DebugLogger.LogUtil.error(TAG,
						"@showCallerName : callerName is invalid");
			}
			// The avatar is reset even when callerName is empty.
			callerPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail,
					getApplicationContext().getTheme()));
		}
	}

	private void createAudioFinishOnVideoFinishDialog() {
		DebugLogger.LogUtil.debug(TAG, "@createAudioFinishOnVideoFinishDialog : process");

		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}

		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The recording flag is set before disconnectCall(true) runs.
				PhoneStatus.getInstance().setRecording(true);
				onhook(true);
				alertDialog.dismiss();
			}
		};
		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.cancel();
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(CallStatusActivity.this);

		builder.setTitle(getString(R.string.check_call_disconnect));
		builder.setMessage(getString(R.string.call_video_end_question_message));
		builder.setPositiveButton(getString(R.string.ok), positiveListener);
		builder.setNegativeButton(getString(R.string.cancel), negativeListener);

		alertDialog = builder.create();
		alertDialog.setCancelable(true);
		alertDialog.show();
	}

	// Shows the hunt group number and name
	private void showHuntGroupNumName(CallState status, String strFarEndName, String strHuntGroupNumName) {
		// States other than DIALING, INCOMING and CONNECTED leave the labels unchanged.
		DebugLogger.LogUtil.debug(TAG, "@showHuntGroupNumName : status=" + status
				+ ", strFarEndName=" + strFarEndName
				+ ", strHuntGroupNumName=" + strHuntGroupNumName);
		String strFarEndNumLabel = callerNumberText.getText().toString();
		String strFarEndNameLabel = callerNameView.getText().toString();
		DebugLogger.LogUtil.debug(TAG, "@showHuntGroupNumName : displayedNum="
				+ strFarEndNumLabel);
		DebugLogger.LogUtil.debug(TAG, "@showHuntGroupNumName : displayedName="
				+ strFarEndNameLabel);

		// Outgoing hunt calls show only "(HUNT n)" and clear the number and the two other labels.
		// For example, group 500 shows "(HUNT 500)".
		if (status == CallState.DIALING) {
			callerNameView.setText("(HUNT " + strHuntGroupNumName + ")");
			callerNumberText.setText("");
			callerPositionText.setText("");
			callerOfficeText.setText("");
			callerPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail,
					getApplicationContext().getTheme()));
		} else if (status == CallState.INCOMING) {
			if (!TextUtils.isEmpty(strFarEndName)) {
				callerNameView.setText(strFarEndName + " (H " + strHuntGroupNumName + ")");
			} else {
				callerNameView.setText(getString(R.string.unknown) + " (H "
						+ strHuntGroupNumName + ")");
			}
		} else if (status == CallState.CONNECTED) {
			DebugLogger.LogUtil.debug(TAG, "@showHuntGroupNumName : mDialingFlag="
					+ dialingFlag + ", mIncomingFlag=" + incomingFlag);
			// dialingFlag is checked before incomingFlag, so if both are set the call is labelled
			// as outgoing. If neither is set, a connected call changes nothing.
			if (dialingFlag) {
				// An empty number label means the DIALING branch cleared it, so the saved
				// farEndNum is put back.
				if (strFarEndNumLabel.equals("")) {
					DebugLogger.LogUtil.debug(TAG, "@showHuntGroupNumName : strFarEndNum="
							+ farEndNum);
					if (farEndNum != null || !TextUtils.isEmpty(farEndNum)) {
						callerNumberText.setText(farEndNum);
					}
				}

				if (TextUtils.isEmpty(strFarEndName)) {
					callerNameView.setText(getString(R.string.unknown)
							+ " (HUNT " + strHuntGroupNumName + ")");
				} else {
					callerNameView.setText(strFarEndName + " (HUNT "
							+ strHuntGroupNumName + ")");
				}
			} else if (incomingFlag) {
				if (!TextUtils.isEmpty(strFarEndName)) {
					callerNameView.setText(strFarEndName + " (H "
							+ strHuntGroupNumName + ")");
				} else {
					callerNameView.setText(getString(R.string.unknown)
							+ " (H " + strHuntGroupNumName + ")");
				}
			}
		}
	}
    
    /**
     * The two-argument getDrawable needs API 21. This annotation only silences lint and adds no
     * runtime check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void showStatus(CallState status, String farEndNumber, boolean bIsInternal)
	{
		LogUtil.info("CallStatusActivity", "@showStatus : status [" + status.toString() + "] farEndNum [" + farEndNumber + "] bIsInternal [" + bIsInternal + "]");
		if (callHandler != null) {
			// Posts refreshMenuTask 100 ms later on every call. Nothing is posted while the static
			// handler is null.
			callHandler.postDelayed(refreshMenuTask, 100);
		}
		
		if (status == CallState.DIALING)
		{
			callStateText.setVisibility(View.VISIBLE);
			callTimer.setVisibility(View.GONE);
			callStateText.setText(R.string.callstatus_ringback);
			srtpStateImage.setVisibility(View.INVISIBLE);
			voiceStatsStateImage.setVisibility(View.INVISIBLE);
		}
		else if (status == CallState.CONNECTED)
		{
			callStateText.setVisibility(View.GONE);
			callTimer.setVisibility(View.VISIBLE);
			showCallElapsedTime();
			// Only media type 1 shows the lock icon. Every other value hides it.
			if (CallStatus.getInstance().getMediaType() == 1) {
				srtpStateImage.setVisibility(View.VISIBLE);
			} else {
				srtpStateImage.setVisibility(View.INVISIBLE);
			}
			voiceStatsStateImage.setVisibility(View.VISIBLE);
			
		 	//the following functions are disabled for a paging call
			if ((connectionInfo.getPbxType().equals(VersionConfig.PbxType.UCP) || connectionInfo.getPbxType().equals(VersionConfig.PbxType.LIK) || connectionInfo.getPbxType().equals(VersionConfig.PbxType.eMG)) 
					&& !TextUtils.isEmpty(farEndNumber) && farEndNumber.equals("paging"))
			{
				callerPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme())); 
				// Each button group is null-checked because a layout may lack it. This method
				// never makes these buttons clickable again.
				if (functionBtn1_2Layout != null) {
					functionBtn1_2Layout.setClickable(false);
					functionBtn1_2Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_videocall_dim, getTheme()));
					functionBtn1_2Text.setTextColor(Color.parseColor("#8E8E8E"));
				}	
				
				if (functionBtn2_2Layout != null) {
					functionBtn2_2Layout.setClickable(false);
					functionBtn2_2Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_record_dim, getTheme()));
					functionBtn2_2Text.setTextColor(Color.parseColor("#8E8E8E"));
				}
				
				if (functionBtn3_2Layout != null) {
					functionBtn3_2Layout.setClickable(false);;
					functionBtn3_2Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_conference_dim, getTheme()));
					functionBtn3_2Text.setTextColor(Color.parseColor("#8E8E8E"));
				}
				
				if (functionBtn5_2Button != null) {
					functionBtn5_2Button.setClickable(false);
					functionBtn5_2Image.setImageResource(R.drawable.ic_panel_mute_dim);
					functionBtn5_2Text.setTextColor(Color.parseColor("#8E8E8E"));
				}
				
				if (functionBtn6_2Button != null) {
					functionBtn6_2Button.setClickable(false);
					functionBtn6_2Image.setImageResource(R.drawable.ic_panel_hold_dim);
					functionBtn6_2Text.setTextColor(Color.parseColor("#8E8E8E"));
				}
				
				if (callBtn2_1Layout != null) {
					callBtn2_1Layout.setClickable(false);
					callBtn2_1Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_trans_dim, getTheme()));
					callBtn2_1Text.setTextColor(Color.parseColor("#8CFFFFFF"));    //White_alpha_140					
				}
			}
			
		 	//the following functions are disabled for a video call
			if (CallStatus.getInstance().isVideo()) {
				//no video button 
				if (functionBtn1_2Layout != null) {
					functionBtn1_2Layout.setClickable(false);
					functionBtn1_2Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_videocall_dim, getTheme()));
					functionBtn1_2Text.setTextColor(Color.parseColor("#8E8E8E"));
				}	
				
				//no record button
				if (functionBtn2_2Layout != null) {
					functionBtn2_2Layout.setClickable(false);
					functionBtn2_2Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_record_dim, getTheme()));
					functionBtn2_2Text.setTextColor(Color.parseColor("#8E8E8E"));
				}
				
				//no conference button
				if (functionBtn3_2Layout != null) {
					functionBtn3_2Layout.setClickable(false);;
					functionBtn3_2Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_conference_dim, getTheme()));
					functionBtn3_2Text.setTextColor(Color.parseColor("#8E8E8E"));
				}
				
				//no hold button
				if (functionBtn6_2Button != null) {
					functionBtn6_2Button.setClickable(false);
					functionBtn6_2Image.setImageResource(R.drawable.ic_panel_hold_dim);
					functionBtn6_2Text.setTextColor(Color.parseColor("#8E8E8E"));
				}
				
				//no transfer button
				if (callBtn2_1Layout != null) {
					callBtn2_1Layout.setClickable(false);
					callBtn2_1Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_trans_dim, getTheme()));
					callBtn2_1Text.setTextColor(Color.parseColor("#8CFFFFFF"));    //White_alpha_140					
				}
				
				//no mute button
				if (functionBtn5_2Button != null) {
					functionBtn5_2Button.setClickable(false);
					functionBtn5_2Image.setImageResource(R.drawable.ic_panel_mute_dim);
					functionBtn5_2Text.setTextColor(Color.parseColor("#8E8E8E"));
				}
			}
		 
		}
		else if (status == CallState.DISCONNECTED)
		{
			callStateText.setVisibility(View.GONE);
			callTimer.setVisibility(View.VISIBLE);
			stopCallElapsedTime();
			srtpStateImage.setVisibility(View.INVISIBLE);
			voiceStatsStateImage.setVisibility(View.INVISIBLE);
		}
		else if (status == CallState.INCOMING || status == CallState.MISSED)
		{
			callStateText.setVisibility(View.VISIBLE);
			callTimer.setVisibility(View.GONE);
			callStateText.setText(R.string.callstatus_ringing);
			srtpStateImage.setVisibility(View.INVISIBLE);
			voiceStatsStateImage.setVisibility(View.INVISIBLE);

			//the alarm button is disabled for a system alarm call
			if ((connectionInfo.getPbxType().equals(VersionConfig.PbxType.UCP) || connectionInfo.getPbxType().equals(VersionConfig.PbxType.LIK) || connectionInfo.getPbxType().equals(VersionConfig.PbxType.eMG)) 
					&& !TextUtils.isEmpty(farEndNumber) && farEndNumber.equals("sys_alarm"))
			{
				LogUtil.info("CallStatusActivity", "@showStatus : sys_alarm ");
				callerPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));
				if (callBtn1_3Layout != null) {
					callBtn1_3Layout.setClickable(false);
					callBtn1_3Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_list_call_off, getTheme()));
					callBtn1_3Text.setTextColor(Color.parseColor("#8CFFFFFF"));    //White_alpha_140
				}
			}
		}
		else if (status == CallState.DIALTONE_DISCONNECTED)
		{  	
			callStateText.setVisibility(View.GONE);
			callTimer.setVisibility(View.VISIBLE);
			srtpStateImage.setVisibility(View.INVISIBLE);
			voiceStatsStateImage.setVisibility(View.INVISIBLE);
		}
        else if (status == CallState.CONFERENCE)
        {
        	callStateText.setVisibility(View.GONE);
        	callTimer.setVisibility(View.VISIBLE);
			showCallElapsedTime();
        	// Same media-type rule as the CONNECTED case.
        	if (CallStatus.getInstance().getMediaType() == 1) {
                srtpStateImage.setVisibility(View.VISIBLE);
            } else {
                srtpStateImage.setVisibility(View.INVISIBLE);
            }
            voiceStatsStateImage.setVisibility(View.VISIBLE);
            //the conference button is enabled only while on hold and a group call is possible
            if (CallStatus.getInstance().isHold()) {
            	LogUtil.info("CallStatusActivity", "@showStatus : getPossibleGrpCall(): " + PhoneStatus.getInstance().getPossibleGrpCall(getApplicationContext()));
            	if (!PhoneStatus.getInstance().getPossibleGrpCall(getApplicationContext())) 
            	{
            		functionBtn3_4Layout.setClickable(false);
            		functionBtn3_4Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_conference_dim, getTheme()));
            		functionBtn3_4Text.setTextColor(Color.parseColor("#8E8E8E"));
            	} else {
                    // Even while on hold with a group call possible, a CallStatus state of 5 or
                    // more keeps the conference button dimmed.
                    if (CallStatus.getInstance().getState() >= 5) {
                		functionBtn3_4Layout.setClickable(false);
                		functionBtn3_4Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_conference_dim, getTheme()));
                		functionBtn3_4Text.setTextColor(Color.parseColor("#8E8E8E"));
                    } else {
                		functionBtn3_4Layout.setClickable(true);
                		functionBtn3_4Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_conference, getTheme()));    
                		functionBtn3_4Text.setTextColor(Color.parseColor("#2A2A2A")); 
                    }
            	}
            }
            else {
        		functionBtn3_4Layout.setClickable(false);
        		functionBtn3_4Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_conference_dim, getTheme()));
        		functionBtn3_4Text.setTextColor(Color.parseColor("#8E8E8E"));
            }
        }
        else
            {
            LogUtil.error("CallStatusActivity", "@showStatus : showing status is invalid [" + status.toString() + "]");
            // Returning here skips the flag updates, the name lookup and all three redraw calls at
            // the end. RECORD and CALLBACKDONE are not handled above, so they always end up here.
            return;
        }

        if (bIsInternal) {
            String myTenantPrefix = CommonPrefs.getMyTenantPrefix(getApplicationContext());
            LogUtil.info("CallStatusActivity", "@showStatus : myTenantPrefix = " + myTenantPrefix);
            // No stripping is possible without both a prefix and a far-end number. In that case
            // "paging" and "sys_alarm" get their own text, and any other value is shown as it is.
            if ((myTenantPrefix == null) || TextUtils.isEmpty(farEndNumber) || TextUtils.isEmpty(myTenantPrefix)) {
            	if ("paging".equals(farEndNumber)) {
            		callerNameView.setText("");
            		callerNumberText.setText(R.string.call_receiving_paging);
				} else if("sys_alarm".equals(farEndNumber)) {
					callerNameView.setText("");
					callerNumberText.setText(R.string.call_receiving_sys_alarm);
				}
				else{
            		callerNumberText.setText(farEndNumber);
            	}
               
            } else if (farEndNumber.startsWith(myTenantPrefix)) {
                //show the number without the own tenant prefix
                String temp = farEndNumber.substring(myTenantPrefix.length());
                // Strips the own tenant prefix. With prefix "12" and number "12345", the view
                // shows "345". A number equal to the prefix shows an empty string.
                callerNumberText.setText(temp);
            } else {
                callerNumberText.setText(farEndNumber);
            }
			
        } else {
        	// External numbers are shown in full, with no prefix handling.
        	LogUtil.info("CallStatusActivity", "@showStatus :..............44444");
			callerNumberText.setText(farEndNumber);
			
		}
        LogUtil.info("CallStatusActivity", "@showStatus : farEndNum: " + farEndNumber);

        if (status == CallState.DIALING)
        {
            String strFarEndName = null;

            dialingFlag = true;
            incomingFlag = false;           
            if(queryKey == -1)
            {
            	LogUtil.debug("CallStatusActivity", "@showStatus : queryKey == -1");
                if(TextUtils.isEmpty(farEndNumber))
                {
                	LogUtil.info("CallStatusActivity", "@showStatus : ++++++++++++++++++++++++++");
                    // With no far-end number, the order is fallbackName, then the security label
                    // while CallStatus reports dialing, then unknown. The number view then shows
                    // dialingNumber instead.
                    if(!TextUtils.isEmpty(fallbackName))
                    	callerNameView.setText(fallbackName);
                    else
                    	if (CallStatus.getInstance().isDialing())
                    		callerNameView.setText(R.string.display_security);
                    	else
                    		callerNameView.setText(R.string.unknown);
                    callerPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));  
                    if(bIsInternal)
                    {
                        String temp = CommonPrefs.getMyTenantPrefix(getApplicationContext());
                        if(temp != null && !TextUtils.isEmpty(dialingNumber) && !TextUtils.isEmpty(temp) && dialingNumber.startsWith(temp))
                        {
                            // Same prefix stripping, applied to the number that was dialed because
                            // no far-end number is known yet. Prefix "12" and "12345" gives "345".
                            String dial = dialingNumber.substring(temp.length());
                            callerNumberText.setText(dial);
                        }
                        else
                            callerNumberText.setText(dialingNumber);
                    }
                    else
                        callerNumberText.setText(dialingNumber);
                } else {
                    strFarEndName = readOrganizationMember(status, farEndNumber, bIsInternal);
                    LogUtil.info("CallStatusActivity", "@showStatus : farEndName: " + strFarEndName);
                    // Only this path, DIALING without a queryKey, retries findFarEndName with the
                    // opposite internal flag. The other states go straight to resolveFarEndName.
                    if(TextUtils.isEmpty(strFarEndName))
                    {
                    	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is empty");
                    	//retry with the opposite internal flag
                    	if(bIsInternal){
                    		strFarEndName = readOrganizationMember(status, farEndNumber, false);
                    		LogUtil.info("CallStatusActivity", "@showStatus : farEndName1: " + strFarEndName);
                    	} else {             
                    		strFarEndName = readOrganizationMember(status, farEndNumber, true);
                    		LogUtil.info("CallStatusActivity", "@showStatus : farEndName2: " + strFarEndName);
                    	}
                    	
                        if(!TextUtils.isEmpty(strFarEndName))
                        {
                        	LogUtil.info("CallStatusActivity", "@showStatus : farEndName1 or 2 is not empty");
                        	callerNameView.setText(strFarEndName);
                        }
                        else
                        {
                        	LogUtil.info("CallStatusActivity", "@showStatus : farEndName1 or 2 is empty");
                            // The second lookup source, used only after findFarEndName gave
                            // nothing.
                            strFarEndName = readPresenceMember(status, farEndNumber, bIsInternal);
                            if(strFarEndName != null && !TextUtils.isEmpty(strFarEndName))
                            {
                            	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is not empty");
                                callerNameView.setText(strFarEndName);
                            }
                            else
                            {
                            	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is empty");
                                CallDetailInfo info;
                                // When alternateNumber is set, the contact lookup uses it instead
                                // of the far-end number.
                                if(alternateNumber == null)
                                    info = getLocalContactFromData(farEndNumber, bIsInternal);
                                else
                                {
                                    info = getLocalContactFromData(alternateNumber, bIsInternal);
                                }
                                if(info == null)
                                {
                                    // fallbackName is tried only on the DIALING paths. INCOMING,
                                    // CONNECTED and MISSED go straight to the unknown label.
                                    if(!TextUtils.isEmpty(fallbackName))
                                    {
                                        callerNameView.setText(fallbackName);
                                        strFarEndName = fallbackName;
                                    }
                                    else
                                    {
                                        callerNameView.setText(R.string.unknown);
                                        callerPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));
                                    }
                                }
                                else
                                {    
                                    strFarEndName = info.getDisplayName();
                                    callerNameView.setText(strFarEndName);
                                    Bitmap info_photo = info.getPhoto();
                                    if(info_photo != null)
                                    {
                                        callerPhotoView.setImageBitmap(info_photo);
                                    }
                                    else
                                    {
                                        callerPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));
                                    }
                                } 
                            } 
                        }
                    } else {  
                    	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is not empty");
                        callerNameView.setText(strFarEndName);
                    }
                    // CallStatus gets the raw far-end number through setCallerName and the
                    // resolved name through setRemoteNumber. The name may be null or empty when
                    // every lookup failed and no fallbackName was used.
                    CallStatus.getInstance().setCallerName(farEndNumber);
                    CallStatus.getInstance().setRemoteNumber(strFarEndName);
                    LogUtil.info("CallStatusActivity", "@showStatus : getFarEndNum = " + CallStatus.getInstance().getCallerName());
                    LogUtil.info("CallStatusActivity", "@showStatus : getFarEndName = " + CallStatus.getInstance().getRemoteNumber());
                    // These fields are read back from CallStatus rather than copied from the
                    // locals, so they mirror whatever CallStatus holds after the setters.
                    farEndNum = CallStatus.getInstance().getCallerName();
                    farEndName2 = CallStatus.getInstance().getRemoteNumber();
                    LogUtil.info("CallStatusActivity", "@showStatus : getPhoneStatus: " + PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) + ", mDialingFlag: " + dialingFlag);     
                    // Empty text is set explicitly because the TextView would otherwise keep the
                    // previous call's position.
                    if (farEndPosition != null)
                    {
                        callerPositionText.setText(farEndPosition);
                    }
                    else
                    {
                        callerPositionText.setText("");
                    }
                    if (department != null)
                     {
                         callerOfficeText.setText(department);
                    }
                    else
                    {
                        callerOfficeText.setText("");
                    }
                    // department goes to setSecondaryNumber and farEndPosition to
                    // setDisplayNumber. Null values are passed on unchanged.
                    CallStatus.getInstance().setSecondaryNumber(department);
                    CallStatus.getInstance().setDisplayNumber(farEndPosition);
                    LogUtil.info("CallStatusActivity", "@showStatus : getFarEndUserOfficeDepartment: " + CallStatus.getInstance().getSecondaryNumber());
                    LogUtil.info("CallStatusActivity", "@showStatus : getFarEndUserPosition: " + CallStatus.getInstance().getDisplayNumber()); 
                }
            }
            else
            {
                //load the cached photo stored under the query key
            	LogUtil.debug("CallStatusActivity", "@showStatus : queryKey != -1");
                // The cache file is named after queryKey as eight upper-case hex digits. For
                // example, 255 gives "000000FF" and -2 gives "FFFFFFFE", so the path is the cache
                // dir plus "/000000FF".
                String fileName = CacheManager.getCacheDirPath(appContext) + "/" + String.format("%08X", queryKey);
                Bitmap info_photo = BitmapFactory.decodeFile(fileName);
                if(info_photo != null)
                {
                    callerPhotoView.setImageBitmap(info_photo);
                }
                else
                {
                	// A missing or unreadable file only logs. The avatar is not reset on this
                	// path, so it keeps its earlier image unless a contact photo below replaces
                	// it.
                	LogUtil.error("CallStatusActivity", "@showStatus : Bitmap is null, file path:" + fileName);
                }
                // With a cached photo present, the name is still resolved in the usual order. A
                // contact photo found later replaces the cached one.
                strFarEndName = readOrganizationMember(status, farEndNumber, bIsInternal);
                LogUtil.info("CallStatusActivity", "@showStatus : farEndName: " + strFarEndName);
                if(TextUtils.isEmpty(strFarEndName))
                {
                	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is empty");
                    strFarEndName = readPresenceMember(status, farEndNumber, bIsInternal);
                    if(strFarEndName != null && !TextUtils.isEmpty(strFarEndName))
                    {
                    	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is not empty");
                    	callerNameView.setText(strFarEndName);
                    }
                    else
                    {
                    	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is empty");
                        CallDetailInfo info;
                        if(alternateNumber == null)    
                            info = getLocalContactFromData(farEndNumber, bIsInternal);
                        else
                            info = getLocalContactFromData(alternateNumber, bIsInternal);
                        if(info == null)
                        {
                            if(!TextUtils.isEmpty(fallbackName))
                            {
                                callerNameView.setText(fallbackName);
                                strFarEndName = fallbackName;
                            }
                            else
                            {
                                callerNameView.setText(R.string.unknown);
                                callerPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));
                            }
                        }
                        else
                        {    
                            strFarEndName = info.getDisplayName();
                            callerNameView.setText(strFarEndName);
                            Bitmap contact_photo = info.getPhoto();
                            if(contact_photo != null)
                            {
                                callerPhotoView.setImageBitmap(contact_photo);
                            }
                            else
                            {
                                callerPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));
                            }
                        } 
                    } 
                }
                else
                {    
                	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is not empty");
                    callerNameView.setText(strFarEndName);
                }
                
                CallStatus.getInstance().setCallerName(farEndNumber);
                CallStatus.getInstance().setRemoteNumber(strFarEndName);
                farEndNum = CallStatus.getInstance().getCallerName();
                farEndName2 = CallStatus.getInstance().getRemoteNumber(); 
                LogUtil.info("CallStatusActivity", "@showStatus : strFarEndNum: " + farEndNum + ", strFarEndName: " + farEndName2);
                LogUtil.info("CallStatusActivity", "@showStatus : getPhoneStatus: " + PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) + ", mDialingFlag: " + dialingFlag); 
                if (farEndPosition != null)
                {
                    callerPositionText.setText(farEndPosition);
                }
                else
                {
                    callerPositionText.setText("");
                }
                if (department != null)
                {
                    callerOfficeText.setText(department);
                }
                else
                {
                    callerOfficeText.setText("");
                }
                CallStatus.getInstance().setSecondaryNumber(department);
                CallStatus.getInstance().setDisplayNumber(farEndPosition);
                LogUtil.info("CallStatusActivity", "@showStatus : getFarEndUserOfficeDepartment: " + CallStatus.getInstance().getSecondaryNumber());
                LogUtil.info("CallStatusActivity", "@showStatus : getFarEndUserPosition: " + CallStatus.getInstance().getDisplayNumber()); 
            }
        }
        else if (status == CallState.CONFERENCE)
        {  
            // A conference has no single far end, so the number, position and department labels
            // are cleared.
            callerNumberText.setText("");
            callerNameView.setText(R.string.callstatus_conference);
            callerPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.group_call_picture_default, getTheme()));
            callerPositionText.setText("");
            callerOfficeText.setText("");
            // conferenceSeen is set only once and is never cleared in this method.
            if(!conferenceSeen) {
                conferenceSeen = true;
            }           
        }
        else if (status == CallState.DIALTONE_DISCONNECTED)
        {
            // Dial tone end clears both direction flags without touching labels or CallStatus.
            incomingFlag = false;
            dialingFlag = false;
        }
        else if (status == CallState.CONNECTED)
        {    	
            String strFarEndName = null;
            // The avatar is reset before the lookup so a photo from an earlier call is not left on
            // screen when no contact is found.
            callerPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));  

            // When PhoneStatus reports registered, no lookup runs. The avatar has already been
            // reset above, and the labels keep their previous text.
            if(PhoneStatus.getInstance().isRegistered())
    		{
            	//nothing to show for paging
            	LogUtil.error("CallStatusActivity", "@showStatus : CONNECTED but it is paging!!!!");
    		}
    		else
    		{
    			// Outgoing and incoming are told apart only by the two flags. DIALING and INCOMING
    			// set them, and both disconnect states clear them. MISSED clears only dialingFlag,
    			// so a pair left at false/false or true/true falls into the error log below.
    			if (dialingFlag && !incomingFlag)
    			{
    				if(!connectedSeen) {
    					connectedSeen = true;
    				}
    			}
    			else if(!dialingFlag && incomingFlag)
    			{
    				// The two ifs nest without braces, so the else belongs to the inner check.
    				// Once conferenceOnlySeen is true, nothing here runs, not even the log line.
    				// While it is false, the flag is set only when no conference is active.
    				if(!conferenceOnlySeen)
    				if (!conferenceActive) {
                        conferenceOnlySeen = true;
    				} else {
    					LogUtil.debug("CallStatusActivity", "@showStatus : CONNECTED but it is just CONFERENCE!!!");
    				}
    			} 
    			else 
    			{
    				LogUtil.error("CallStatusActivity", "@showStatus : CONNECTED but can not know in/out!!!!");
    			}
    			
    			// While CallStatus reports dialing, the security label is shown and no lookup
    			// runs. CallStatus name fields and the position labels are left as they were.
    			if (CallStatus.getInstance().isDialing()) {
    				callerNameView.setText(R.string.display_security);
    			} else {
    				if (!TextUtils.isEmpty(farEndNumber)) {           
    					strFarEndName = readOrganizationMember(status, farEndNumber, bIsInternal);
    	                LogUtil.info("CallStatusActivity", "@showStatus : farEndName: " + strFarEndName);
    	                if(TextUtils.isEmpty(strFarEndName))
    	                {
    	                   	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is empty");
    	                    strFarEndName = readPresenceMember(status, farEndNumber, bIsInternal);
    	                    if(strFarEndName != null && !TextUtils.isEmpty(strFarEndName))
    	                    {
    	                    	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is not empty");
    	                        callerNameView.setText(strFarEndName);
    	                    }
    	                    else
    	                    {
    	                       	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is empty");
    	                        CallDetailInfo info;
    	                        if(alternateNumber == null)
    	                                info = getLocalContactFromData(farEndNumber, bIsInternal);
    	                        else
    	                                info = getLocalContactFromData(alternateNumber, bIsInternal);
    	                        if(info == null)
    	                        {
    	                        	callerNameView.setText(R.string.unknown);
    	                        	callerPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));  
    	                        }
    	                        else
    	                        {    
    	                            callerNameView.setText(info.getDisplayName());
    	                            Bitmap info_photo = info.getPhoto();
    	                                    if(info_photo != null)
    	                                        callerPhotoView.setImageBitmap(info_photo);
    	                                    else
    	                                        callerPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));    
    	                                    strFarEndName = info.getDisplayName();
    	                        }
    	                     
    	                    }     
    	                }
    	                else
    	                {    
    	                	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is not empty");
    	                    callerNameView.setText(strFarEndName);
    	                }
    	                CallStatus.getInstance().setCallerName(farEndNumber);
    	                CallStatus.getInstance().setRemoteNumber(strFarEndName);
    	                LogUtil.info("CallStatusActivity", "@showStatus : getFarEndNum = " + CallStatus.getInstance().getCallerName());
    	                LogUtil.info("CallStatusActivity", "@showStatus : getFarEndName = " + CallStatus.getInstance().getRemoteNumber());
    	                // Only the CONNECTED path stores memberKey as the call id. It stays -1
    	                // unless memberKey was set elsewhere.
    	                CallStatus.getInstance().setCallId(memberKey);            
    	                LogUtil.info("CallStatusActivity", "@showStatus : getFarEndMemberKey = " + CallStatus.getInstance().getCallId()); 	                
    	                farEndNum = CallStatus.getInstance().getCallerName();
    	                farEndName2 = CallStatus.getInstance().getRemoteNumber();
    	                LogUtil.info("CallStatusActivity", "@showStatus : strFarEndNum: " + farEndNum + ", strFarEndName: " + farEndName2);  
    	            	if (farEndPosition != null)
    	                {
    	                    callerPositionText.setText(farEndPosition);
    	                }
    	                else
    	                {
    	                    callerPositionText.setText("");
    	                }
    	                if (department != null)
    	                {
    	                    callerOfficeText.setText(department);
    	                }
    	                else
    	                {
    	                    callerOfficeText.setText("");
    	                }
    	                CallStatus.getInstance().setSecondaryNumber(department);
    	                CallStatus.getInstance().setDisplayNumber(farEndPosition);
    	                LogUtil.info("CallStatusActivity", "@showStatus : getFarEndUserOfficeDepartment: " + CallStatus.getInstance().getSecondaryNumber());
    	                LogUtil.info("CallStatusActivity", "@showStatus : getFarEndUserPosition: " + CallStatus.getInstance().getDisplayNumber()); 
        			} else {
        				callerNameView.setText(R.string.unknown);
        	        	callerPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));  
        			}
    	    			
    			}
            }

        }
        else if (status == CallState.DISCONNECTED)
        { 
    	    // An outgoing call marks connectedSeen when it disconnects, even if CONNECTED was
    	    // never shown. Both flags are then cleared so the next call starts with neither
    	    // direction set.
    	    if(dialingFlag && !incomingFlag ) {
    		    if(!connectedSeen) {
    			    connectedSeen = true;
    		    }
    	    }
    	    incomingFlag = false;
    	    dialingFlag = false;
        } 
        else if (status == CallState.INCOMING)
        {  
            String strFarEndName = null;
            // Same reset as in CONNECTED, done before the lookup for the same reason.
            callerPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));  
            incomingFlag = true;
            dialingFlag = false;
            if (!TextUtils.isEmpty(farEndNumber))
            {
				// For a system alarm, the name and detail labels are cleared, no lookup runs, and
				// CallStatus is not updated.
				if (farEndNumber.equals("sys_alarm")) {			
					callerNameView.setText("");
					callerPositionText.setText("");
			        callerOfficeText.setText("");
				} else {
	                strFarEndName = readOrganizationMember(status, farEndNumber, bIsInternal);
	                LogUtil.info("CallStatusActivity", "@showStatus : farEndName: " + strFarEndName);
	                if(TextUtils.isEmpty(strFarEndName))
	                {
	                	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is empty");
	                    strFarEndName = readPresenceMember(status, farEndNumber, bIsInternal);
	                    if(strFarEndName != null && !TextUtils.isEmpty(strFarEndName))
	                    {
	                    	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is not empty");
	                    	callerNameView.setText(strFarEndName);
	                    }
	                    else
	                    {
	                    	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is empty");
	                        CallDetailInfo info;
	                        if(alternateNumber == null)
	                            info = getLocalContactFromData(farEndNumber, bIsInternal);
	                        else
	                            info = getLocalContactFromData(alternateNumber, bIsInternal);
	                        if(info == null)
	                        {
	                        	callerNameView.setText(R.string.unknown);
	                        	callerPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));
	                        	
	                        }
	                        else
	                        {    
	                        	callerNameView.setText(info.getDisplayName());
	                            Bitmap info_photo = info.getPhoto();
	                            if(info_photo != null)
	                            {
	                            	callerPhotoView.setImageBitmap(info_photo); 
	                            }
	                            else 
	                            {
	                            	callerPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));
	                            }
	                            strFarEndName = info.getDisplayName();
	                        }                     
	                    }
	                        
	                }
	                else
	                {    
	                	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is not empty");
	                    callerNameView.setText(strFarEndName);
	                }

	                CallStatus.getInstance().setCallerName(farEndNumber);
	                CallStatus.getInstance().setRemoteNumber(strFarEndName);
	                LogUtil.info("CallStatusActivity", "@showStatus : getFarEndNum = " + CallStatus.getInstance().getCallerName());
	                LogUtil.info("CallStatusActivity", "@showStatus : getFarEndName = " + CallStatus.getInstance().getRemoteNumber());
	                farEndNum = CallStatus.getInstance().getCallerName();
	                farEndName2 = CallStatus.getInstance().getRemoteNumber(); 
	                LogUtil.info("CallStatusActivity", "@showStatus : strFarEndNum: " + farEndNum + ", strFarEndName: " + farEndName2);
	                if (farEndPosition != null)
	                {
	                    callerPositionText.setText(farEndPosition);
	                }
	                else
	                {
	                    callerPositionText.setText("");
	                }
	                if (department != null)
	                {
	                    callerOfficeText.setText(department);
	                }
	                else
	                {
	                    callerOfficeText.setText("");
	                }
	                CallStatus.getInstance().setSecondaryNumber(department);
	                CallStatus.getInstance().setDisplayNumber(farEndPosition);
	                LogUtil.info("CallStatusActivity", "@showStatus : getFarEndUserOfficeDepartment: " + CallStatus.getInstance().getSecondaryNumber());
	                LogUtil.info("CallStatusActivity", "@showStatus : getFarEndUserPosition: " + CallStatus.getInstance().getDisplayNumber()); 
            	}
            }
            else
            {
            	// An incoming call with no number is shown as the conference only while the static
            	// conferenceActive flag is set.
            	if(conferenceActive)
            	{
	        		callerNameView.setText(R.string.callstatus_conference);
	                callerPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.group_call_picture_default, getTheme()));
            	}
            	else
            	{
                    if (CallStatus.getInstance().isDialing())
                    	callerNameView.setText(R.string.display_security);
                    else
                    	callerNameView.setText(R.string.unknown);
                    callerPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));
            	}
            }    
        } 
        else if (status == CallState.MISSED)
        { 
    	
    	    dialingFlag = false;
          
    	    // The name lookup and missedSeen only apply when not registered. The position and
    	    // department labels are not touched for MISSED.
    	    if (!PhoneStatus.getInstance().isRegistered())
    	    {
	    	    if(!TextUtils.isEmpty(farEndNumber)){
	                String strFarEndName = readOrganizationMember(status, farEndNumber, bIsInternal);
	                LogUtil.info("CallStatusActivity", "@showStatus : farEndName: " + strFarEndName);
	                if(TextUtils.isEmpty(strFarEndName))
	                {
	                	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is empty");
	                    strFarEndName = readPresenceMember(status, farEndNumber, bIsInternal);
	                    if(strFarEndName != null && !TextUtils.isEmpty(strFarEndName))
	                    {
	                    	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is not empty");
	                    	callerNameView.setText(strFarEndName);
	                    }
	                    else
	                    {
	                    	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is empty");
	                        CallDetailInfo info;
	                        if(alternateNumber == null)
	                        {
	                                info = getLocalContactFromData(farEndNumber, bIsInternal);
	                        }
	                            else
	                            {
	                                    info = getLocalContactFromData(alternateNumber, bIsInternal);
	                            }
	                        if(info == null)
	                        {
	                        	callerNameView.setText(R.string.unknown);
	                        	callerPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));
	                        }
	                        else
	                        {    
	                            callerNameView.setText(info.getDisplayName());
	                            Bitmap info_photo = info.getPhoto();
	                            if(info_photo != null)
	                            {
	                            	callerPhotoView.setImageBitmap(info_photo); 
	                            }
	                            else 
	                            {
	                            	callerPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail, getTheme()));
	                            }
	                            strFarEndName = info.getDisplayName();
	                        }                     
	                    }
	                        
	                }
	                else
	                {    
	                	LogUtil.info("CallStatusActivity", "@showStatus : farEndName is not empty");
	                    callerNameView.setText(strFarEndName);
	                }
	                
	                //set callerName, remoteName parameter of CallStatus   
	                CallStatus.getInstance().setCallerName(farEndNumber);
	                CallStatus.getInstance().setRemoteNumber(strFarEndName);
	                LogUtil.info("CallStatusActivity", "@showStatus : getFarEndNum = " + CallStatus.getInstance().getCallerName());
	                LogUtil.info("CallStatusActivity", "@showStatus : getFarEndName = " + CallStatus.getInstance().getRemoteNumber());
	                farEndNum = CallStatus.getInstance().getCallerName();
	                farEndName2 = CallStatus.getInstance().getRemoteNumber(); 
	                LogUtil.info("CallStatusActivity", "@showStatus : strFarEndNum: " + farEndNum + ", strFarEndName: " + farEndName2);
	            }
	    	    // missedSeen is set even when the far-end number was empty and no name was looked
	    	    // up.
	    	    if (!missedSeen)
	    	    {
	    		    missedSeen = true;
	    	    }
    	    }
    	    else
    	    {
    	    	LogUtil.error("CallStatusActivity", "@showStatus : MISSED but it is paging!!!!");
    	    }
    	
        }
        // The hunt-group text is read from CallStatus.getRingtone(). farEndName2 is only updated
        // by the branches that resolve a name, so for other statuses the last resolved name is
        // passed on.
        String strHuntGroupNumName = CallStatus.getInstance().getRingtone();
        LogUtil.debug("CallStatusActivity", "@showStatus : strHuntGroupNumName = " + strHuntGroupNumName);
        
        if (!TextUtils.isEmpty(strHuntGroupNumName))
        {
            // The hunt-group line is drawn only when CallStatus has a non-empty value.
            showHuntGroupNumName(status,farEndName2,strHuntGroupNumName);
        }
        // The state layout, the function buttons and the keypad/status box are redrawn on every
        // valid status, after all texts are set.
        updateCallStateLayout(status);
        drawFnButtons(status);
        drawDtmfKeypadAndStatusBox();
	}

	/**
	 * Shows a single-choice dialog of conference types. Any dialog still held in alertDialog is
	 * dismissed first, because this one field holds only one dialog at a time.
	 */
	private void createConferenceTypeDialog() {
		DebugLogger.LogUtil.debug("CallStatusActivity", "@createConferenceTypeDialog : process");
		if ((alertDialog != null) && (alertDialog.isShowing())) {
			alertDialog.dismiss();
		}

		DialogInterface.OnClickListener dlgListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean bNeedCall = true;
				// Item 0 maps to processConference(1) and item 1 to processConference(2). Any
				// other value leaves the dialog open.
				switch (which) {
					case 0:
						// dial
						DebugLogger.LogUtil.debug("CallStatusActivity", "@createConferenceTypeDialog : dial");
						processAdhocConf(1);
						break;
					case 1:
						// check
						DebugLogger.LogUtil.debug("CallStatusActivity", "@createConferenceTypeDialog : check");
						processAdhocConf(2);
						break;
					default:
						bNeedCall = false;
				}
				if (bNeedCall) {
					// The listener reads the alertDialog field when clicked, not when created, so
					// it closes whichever dialog the field holds at that moment.
					alertDialog.dismiss();
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.conference_type_title));
		builder.setSingleChoiceItems(R.array.transfer_type, -1, dlgListener);
		alertDialog = builder.create();

		alertDialog.setCancelable(true);
		alertDialog.show();
	}
	
	
	/**
	 * After the snackbar, session, stream and decoder state are all reset.
	 */
	private void showVideoDenyToast(){
		
		DebugLogger.LogUtil.info("CallStatusActivity", "showVideoDenyToast()");
		WidgetManager.showSnackBar(this,
				getString(R.string.video_toast_video_feature_not_allowed), Snackbar.SnackbarDuration.LENGTH_SHORT);
		VideoState.resetSession();
		VideoState.resetStream();
		VideoState.resetDecoder();
	}

	// create vcc fail dialog
	private void createFailedVccDialog(final boolean clearRingtone, String msg) {
		DebugLogger.LogUtil.debug("CallStatusActivity", "@createFailedVCCDialog : process");
		if ((alertDialog != null) && (alertDialog.isShowing())) {
			alertDialog.dismiss();
		}

		DialogInterface.OnClickListener dlgListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (clearRingtone) {
					PhoneStatus.getInstance().setRingtoneOn(false);
				} else {
					DebugLogger.LogUtil.error("CallStatusActivity", "@createFailedVCCDialog.onClick : failed to manual VCC");
				}
				alertDialog.dismiss();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.dialog_title_vcc_fail));
		builder.setMessage(getString(R.string.dialog_msg_vcc_fail) + '\n' + msg);
		builder.setNeutralButton(getString(R.string.ok), dlgListener);
		alertDialog = builder.create();

		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	// start 3way conference call
	private void start3wayConference(ArrayList<String> confCallList) {
		DebugLogger.LogUtil.debug("CallStatusActivity", "@start3wayConference : process");
		if (confCallList != null) {
			CallRequester.pressFlex((byte) 101);

			try {
				// Pauses between the flex press and the first digit. Interrupts are printed and
				// the sequence carries on.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			String NumorName = confCallList.get(1);
			DebugLogger.LogUtil.debug("CallStatusActivity", "@start3wayConference : num=" + NumorName);
			// get dialing ruled number
			String strDailingRuledDigits = DialRuleInfo.getInstance().makeDialingString(NumorName, getApplicationContext());
			DebugLogger.LogUtil.info("CallStatusActivity", "@start3wayConference : strDailingRuledDigits = " + strDailingRuledDigits);

			// Each byte of the dial-ruled string is sent as one digit. The string is encoded with
			// the platform default charset.
			byte[] b = strDailingRuledDigits.getBytes();
			for (int i = 0; i < b.length; i++) {
				DebugLogger.LogUtil.debug("CallStatusActivity", "@start3wayConference : num[" + i + "]: " + b[i]);
				CallRequester.pressDigit(1, b[i]);
				try {
					// This blocks the calling thread for 200 ms plus 100 ms per digit. For
					// example, 4 digits take about 600 ms.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			CallStatus.getInstance().setActive(true); // 3 way conference active call
			// The elapsed value serves as a counter of 3-way attempts and goes up by one per call.
			int tryCount = CallStatus.getInstance().getElapsed();
			DebugLogger.LogUtil.debug("CallStatusActivity", "@start3wayConference : 3wayConfTryCount = " + tryCount);
			CallStatus.getInstance().setElapsed(tryCount + 1);
			// With an MCIM count of zero, group calling is turned off.
			if (PhoneStatus.getInstance().getMcimCount(getApplicationContext()) == 0) {
				PhoneStatus.getInstance().setPossibleGrpCall(getApplicationContext(), false);
			}
		} else {
			DebugLogger.LogUtil.error("CallStatusActivity", "@start3wayConference : confCallList is null");
		}
	}

	// create network disconnection dialog
	private void createNetworkDisconnectOnCallDialog(int id) {
		DebugLogger.LogUtil.debug("CallStatusActivity", "@createNetworkDisconnectOnCallDialog : process");

		if ((alertDialog != null) && (alertDialog.isShowing())) {
			alertDialog.dismiss();
		}

		DialogInterface.OnClickListener dlgListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				processForcedDisconnectCallWithOnHook();
				alertDialog.dismiss();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.call_disconnect_fail_title));
		builder.setMessage(getString(R.string.disconnect_call_by_network));
		builder.setNeutralButton(getString(R.string.ok), dlgListener);

		alertDialog = builder.create();

		alertDialog.setCancelable(false);
		alertDialog.show();

		if (callHandler != null) {
			// Closes the dialog automatically after 2 s. If there is no handler, it stays open
			// until OK is pressed.
			callHandler.postDelayed(dismissAlertTask, 2000);
		}
	}

	// start adhoc conference call
	private void startAdhocConference(ArrayList<String> confCallList_All) {
		DebugLogger.LogUtil.debug("CallStatusActivity", "startAdhocConf............");
		// remove the old conference member list
		CallRequester.deleteGroupCallMember();

		int listCount = confCallList_All.size();
		DebugLogger.LogUtil.info("CallStatusActivity", "startAdhocConf: listCount: " + listCount);
		if (listCount > 0) {
			VersionConfig.PbxType pbx_type = VersionConfig.getInstance(getApplicationContext()).getPbxType();

			DebugLogger.LogUtil.info("CallStatusActivity", "startAdhocConf: PBX type: " + pbx_type);
			DebugLogger.LogUtil.info("CallStatusActivity", "startAdhocConf: isConfState? -> " + (CallStatus.getInstance().isIncoming()));
			DebugLogger.LogUtil.info("CallStatusActivity", "startAdhocConf: is3wayConfState? -> " + (CallStatus.getInstance().isActive()));
			DebugLogger.LogUtil.info("CallStatusActivity", "startAdhocConf: isPossibleGrpCall? -> "
					+ (PhoneStatus.getInstance().getPossibleGrpCall(getApplicationContext())));

			// For UCP, eMG and LIK, the route depends on isIncoming and isActive. If neither is
			// set, more than two entries start a group call and fewer start a 3-way call. With
			// isIncoming only, a group call starts. With both set, a 3-way call starts. With
			// isActive only, nothing starts. Every other PBX type always starts a group call.
			if (pbx_type.equals(VersionConfig.PbxType.UCP) || pbx_type.equals(VersionConfig.PbxType.eMG) || pbx_type.equals(VersionConfig.PbxType.LIK)) {
				if (!(CallStatus.getInstance().isIncoming()) && !(CallStatus.getInstance().isActive()))// !conf and !3way conf
				{
					if (listCount > 2) {
						startGroupConference(confCallList_All);

					} else// start 3way conference call
					{
						start3wayConference(confCallList_All);
					}
				} else if ((CallStatus.getInstance().isIncoming()) && !(CallStatus.getInstance().isActive()))// conf and !3way conf
				{
					startGroupConference(confCallList_All);
				} else if ((CallStatus.getInstance().isIncoming()) && (CallStatus.getInstance().isActive()))// conf and 3way conf
				{
					start3wayConference(confCallList_All);
				}

			} else {
				startGroupConference(confCallList_All);
			}
		}
		CallStatus.getInstance().setHold(true);
	}

	private void createTransferTypeDialog() {
		DebugLogger.LogUtil.debug("CallStatusActivity", "@createTransferTypeDialog : process");
		if ((alertDialog != null) && (alertDialog.isShowing())) {
			alertDialog.dismiss();
		}

		DialogInterface.OnClickListener dlgListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean bNeedCall = true;
				// Item 0 maps to processTransfer(1) and item 1 to processTransfer(2). Other values
				// keep the dialog open.
				switch (which) {
					case 0:
						// dial
						DebugLogger.LogUtil.debug("CallStatusActivity", "@createTransferTypeDialog : dial");
						processTransfer(1);
						break;
					case 1:
						// check
						DebugLogger.LogUtil.debug("CallStatusActivity", "@createTransferTypeDialog : check");
						processTransfer(2);
						break;
					default:
						bNeedCall = false;
				}
				if (bNeedCall) {
					alertDialog.dismiss();
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.transfer_type_title));
		builder.setSingleChoiceItems(R.array.transfer_type, -1, dlgListener);
		alertDialog = builder.create();

		alertDialog.setCancelable(true);
		alertDialog.show();
	}

	private void startCallHangupProgress() {
		DebugLogger.LogUtil.debug("CallStatusActivity", "@startCallHangupProgress : process");
		// The flag is set before the dialog is shown. Any hangup dialog already showing is
		// replaced.
		callActive = true;
		if ((hangupProgressDialog != null) && (hangupProgressDialog.isShowing())) {
			hangupProgressDialog.dismiss();
		}
		hangupProgressDialog = new ProgressDialog(this);
		hangupProgressDialog.setTitle(getString(R.string.check_call_disconnect));
		hangupProgressDialog.setMessage(getString(R.string.waiting));
		hangupProgressDialog.setCancelable(false);
		hangupProgressDialog.show();

		if (callHandler != null) {
			// Schedules dismissLoginProgressTask after 2 s, but only when a handler exists.
			callHandler.postDelayed(dismissLoginProgressTask, 2000);
		}
	}

	/**
	 * Looks up and wires every view of the call status screen. The content view must already be
	 * set, or findViewById returns null. The two timers are null-checked and may be missing from
	 * the layout. dialpad3Button, dialpad3Image, dialpad3Text, dialerText, voiceStatsStateImage
	 * and voiceStatsText are used directly, so a layout without them throws NullPointerException
	 * here.
	 */
	private void initViews()
	{
		statusLayout = (LinearLayout) findViewById(R.id.callstatus_status_layout);
		srtpStateImage = (ImageView) findViewById(R.id.callstatus_srtp_state);
		callStateText = (TextView) findViewById(R.id.callstatus_information_state);
		callTimer = (Chronometer)findViewById(R.id.call_time);

		// Without this check, a layout lacking the call_time view would fail here instead of
		// simply showing no timer.
		if (callTimer != null)
		{
			// Shows the elapsed time as [hh:]mm:ss
			callTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener()
			{
				@Override
				public void onChronometerTick(Chronometer chrono)
				{
					String time;
					// The elapsed time is measured against chrono.getBase(), so the base must be
					// set from SystemClock.elapsedRealtime(), the same clock Chronometer itself
					// uses.
					long elapsedMillis = SystemClock.elapsedRealtime() - chrono.getBase();
					// Worked example: 3,725,000 ms gives hours 1, leaving 125,000 ms, which gives
					// minutes 2 and seconds 5, shown as "01:02:05". A value of 65,000 ms gives
					// "01:05", with no hour field.
					int hours = (int) (elapsedMillis / 3600000);
					// The product hours * 3600000 is computed in int, so it stays exact only while
					// hours is below 597 (2^31 / 3,600,000 is about 596.5).
					elapsedMillis = elapsedMillis - (hours * 3600000);
					// The cast binds to elapsedMillis before the division. That is exact here
					// because the remainder left after removing whole hours is under 3,600,000 and
					// fits in an int.
					int minutes = (int) elapsedMillis / 60000;
					int seconds = (int) (elapsedMillis - (minutes * 60000)) / 1000;
					// Only values below 10 get a leading zero, so 100 hours or more prints every
					// digit.
					String hoursString = (hours < 10) ? "0" + hours : hours
					                     + "";
					String minutesString = (minutes < 10) ? "0" + minutes
					                       : minutes + "";
					String secondsString = (seconds < 10) ? "0" + seconds
					                       : seconds + "";
					// The hour field and its colon are left out while hours is zero, so calls
					// under an hour show only mm:ss.
					time = (hours > 0) ? hoursString + ":" : "";
					time += minutesString + ":" + secondsString;
					// Setting the text on each tick replaces the Chronometer's default format with
					// this one.
					chrono.setText(time);
				}
			});
		}

		callerNumberText = (TextView) findViewById(R.id.callstatus_information_number);
		callerNameView = (TextView) findViewById(R.id.callstatus_information_name);
		callerPhotoView = (ImageView) findViewById(R.id.callstatus_information_picture);
		callerOfficeText = (TextView) findViewById(R.id.callstatus_information_office);
		callerPositionText = (TextView) findViewById(R.id.callstatus_information_position);
		functionLayout0 = (LinearLayout) findViewById(R.id.callstatus_function_layout_0);
		callRecordingImage = (ImageView) findViewById(R.id.call_recording_image);
		callRecordingText = (TextView) findViewById(R.id.call_recording_text);
		callRecordingTimer = (Chronometer)findViewById(R.id.call_recording_time);

		if (callRecordingTimer != null)
		{
			// The recording timer uses the same [hh:]mm:ss format as the call timer, and its hour
			// value also drives the automatic stop below.
			callRecordingTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener()
			{
				@Override
				public void onChronometerTick(Chronometer chrono)
				{
					String time;
					long elapsedMillis = SystemClock.elapsedRealtime() - chrono.getBase();
					int hours = (int) (elapsedMillis / 3600000);
					elapsedMillis = elapsedMillis - (hours * 3600000);
					int minutes = (int) elapsedMillis / 60000;
					int seconds = (int) (elapsedMillis - (minutes * 60000)) / 1000;
					String hoursString = (hours < 10) ? "0" + hours : hours
					                     + "";
					String minutesString = (minutes < 10) ? "0" + minutes
					                       : minutes + "";
					String secondsString = (seconds < 10) ? "0" + seconds
					                       : seconds + "";
					time = (hours > 0) ? hoursString + ":" : "";
					time += minutesString + ":" + secondsString;
					chrono.setText(time);

					// Recording is stopped once it has run for two hours
					if (hours >= 2 && callHandler != null)
					{
						// This runs on every tick once two hours are reached, so the stop request
						// is sent again each second until the recording timer stops ticking.
						// Whatever handles it must cope with repeated stop requests. Nothing is
						// sent while callStatusHandler is still null.
						Message msg = Message.obtain();
						// The message carries the ordinal of CallEvent.EVT_STOP_CALL_RECORDING, so
						// the receiving handler must map 'what' back through the same enum order.
						// Reordering or inserting CallEvent constants changes which event this
						// number means.
						msg.what = CallEvent.EVT_STOP_CALL_RECORDING.ordinal();
						callHandler.sendMessage(msg);
					}
				}
			});
		}

		functionLayout1 = (LinearLayout) findViewById(R.id.callstatus_function_layout_1);
		functionBtn1_1Layout = (LinearLayout) findViewById(R.id.callstatus_function_btn1_1);
		functionBtn2_1Layout = (LinearLayout) findViewById(R.id.callstatus_function_btn2_1);
		functionBtn3_1Layout = (LinearLayout) findViewById(R.id.callstatus_function_btn3_1);
		functionBtn4_1Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn4_1);
		functionBtn4_1Image = (ImageView) findViewById(R.id.callstatus_function_btn4_1_image);
		functionBtn4_1Text = (TextView) findViewById(R.id.callstatus_function_btn4_1_text);
		functionBtn4_1_1Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn4_1_1);
		functionBtn5_1Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn5_1);
		functionBtn5_1Image = (ImageView) findViewById(R.id.callstatus_function_btn5_1_image);
		functionBtn5_1Text = (TextView) findViewById(R.id.callstatus_function_btn5_1_text);
		functionBtn6_1Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn6_1);
		functionLayout2 = (LinearLayout) findViewById(R.id.callstatus_function_layout_2);
		functionBtn1_2Layout = (LinearLayout) findViewById(R.id.callstatus_function_btn1_2);
		functionBtn1_2Image = (ImageView) findViewById(R.id.callstatus_function_btn1_2_image);
		functionBtn1_2Text = (TextView) findViewById(R.id.callstatus_function_btn1_2_text);
		functionBtn2_2Layout = (LinearLayout) findViewById(R.id.callstatus_function_btn2_2);
		functionBtn2_2Image = (ImageView) findViewById(R.id.callstatus_function_btn2_2_image);
		functionBtn2_2Text = (TextView) findViewById(R.id.callstatus_function_btn2_2_text);
		functionBtn3_2Layout = (LinearLayout) findViewById(R.id.callstatus_function_btn3_2);
		functionBtn3_2Image = (ImageView) findViewById(R.id.callstatus_function_btn3_2_image);
		functionBtn3_2Text = (TextView) findViewById(R.id.callstatus_function_btn3_2_text);
		functionBtn4_2Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn4_2);
		functionBtn4_2Image = (ImageView) findViewById(R.id.callstatus_function_btn4_2_image);
		functionBtn4_2Text = (TextView) findViewById(R.id.callstatus_function_btn4_2_text);
		functionBtn4_2_1Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn4_2_1);
		functionBtn5_2Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn5_2);
		functionBtn5_2Image = (ImageView) findViewById(R.id.callstatus_function_btn5_2_image);
		functionBtn5_2Text = (TextView) findViewById(R.id.callstatus_function_btn5_2_text);
		functionBtn6_2Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn6_2);
		functionBtn6_2Image = (ImageView) findViewById(R.id.callstatus_function_btn6_2_image);
		functionBtn6_2Text = (TextView) findViewById(R.id.callstatus_function_btn6_2_text);
		functionLayout3 = (LinearLayout) findViewById(R.id.callstatus_function_layout_3);
		functionLayout4 = (LinearLayout) findViewById(R.id.callstatus_function_layout_4);
		functionBtn1_4Layout = (LinearLayout) findViewById(R.id.callstatus_function_btn1_4);
		functionBtn2_4Layout = (LinearLayout) findViewById(R.id.callstatus_function_btn2_4);
		functionBtn2_4Image = (ImageView) findViewById(R.id.callstatus_function_btn2_4_image);
		functionBtn2_4Text = (TextView) findViewById(R.id.callstatus_function_btn2_4_text);
		functionBtn3_4Layout = (LinearLayout) findViewById(R.id.callstatus_function_btn3_4);
		functionBtn3_4Image = (ImageView) findViewById(R.id.callstatus_function_btn3_4_image);
		functionBtn3_4Text = (TextView) findViewById(R.id.callstatus_function_btn3_4_text);
		functionBtn4_4Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn4_4);
		functionBtn4_4Image = (ImageView) findViewById(R.id.callstatus_function_btn4_4_image);
		functionBtn4_4Text = (TextView) findViewById(R.id.callstatus_function_btn4_4_text);
		functionBtn4_4_1Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn4_4_1);
		functionBtn5_4Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn5_4);
		functionBtn5_4Image = (ImageView) findViewById(R.id.callstatus_function_btn5_4_image);
		functionBtn5_4Text = (TextView) findViewById(R.id.callstatus_function_btn5_4_text);
		functionBtn6_4Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn6_4);
		functionLayout5 = (LinearLayout) findViewById(R.id.callstatus_function_layout_5);
		functionBtn4_5Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn4_5);
		functionBtn4_5Image = (ImageView) findViewById(R.id.callstatus_function_btn4_5_image);
		functionBtn4_5Text = (TextView) findViewById(R.id.callstatus_function_btn4_5_text);
		functionBtn4_5_1Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn4_5_1);
		functionBtn6_5Layout = (LinearLayout) findViewById(R.id.callstatus_function_btn6_5);
		functionLayout6 = (LinearLayout) findViewById(R.id.callstatus_function_layout_6);
		functionBtn4_6Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn4_6);
		functionBtn4_6Image = (ImageView) findViewById(R.id.callstatus_function_btn4_6_image);
		functionBtn4_6Text = (TextView) findViewById(R.id.callstatus_function_btn4_6_text);
		functionBtn4_6_1Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn4_6_1);
		functionBtn5_6Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn5_6);
		functionBtn5_6Image = (ImageView) findViewById(R.id.callstatus_function_btn5_6_image);
		functionBtn5_6Text = (TextView) findViewById(R.id.callstatus_function_btn5_6_text);
		functionBtn6_6Layout = (LinearLayout) findViewById(R.id.callstatus_function_btn6_6);
		buttonLayout0 = (LinearLayout) findViewById(R.id.callstatus_button_layout_0);
		dialpad0Button = (CheckableLinearLayout) findViewById(R.id.callstatus_dialpad_0);
		dialpad0Image = (ImageView) findViewById(R.id.callstatus_dialpad_0_image);
		dialpad0Text = (TextView) findViewById(R.id.callstatus_dialpad_0_text);
		callBtn1_0Layout = (LinearLayout) findViewById(R.id.callstatus_call_btn1_0);
		callBtn2_0Layout = (LinearLayout) findViewById(R.id.callstatus_call_btn2_0);
		buttonLayout1 = (LinearLayout) findViewById(R.id.callstatus_button_layout_1);
		dialpad1Button = (CheckableLinearLayout) findViewById(R.id.callstatus_dialpad_1);
		dialpad1Image = (ImageView) findViewById(R.id.callstatus_dialpad_1_image);
		dialpad1Text = (TextView) findViewById(R.id.callstatus_dialpad_1_text);
		callBtn1_1Layout = (LinearLayout) findViewById(R.id.callstatus_call_btn1_1);
		callBtn1_1Image = (ImageView) findViewById(R.id.callstatus_call_btn1_1_image);
		callBtn1_1Text = (TextView) findViewById(R.id.callstatus_call_btn1_1_text);
		callBtn2_1Layout = (LinearLayout) findViewById(R.id.callstatus_call_btn2_1);
		callBtn2_1Image = (ImageView) findViewById(R.id.callstatus_call_btn2_1_image);
		callBtn2_1Text = (TextView) findViewById(R.id.callstatus_call_btn2_1_text);
		buttonLayout2 = (LinearLayout) findViewById(R.id.callstatus_button_layout_2);
		dialpad2Layout = (LinearLayout) findViewById(R.id.callstatus_dialpad_2);
		callBtn1_2Layout = (LinearLayout) findViewById(R.id.callstatus_call_btn1_2);
		callBtn2_2Layout = (LinearLayout) findViewById(R.id.callstatus_call_btn2_2);
		buttonLayout3 = (LinearLayout) findViewById(R.id.callstatus_button_layout_3);
		dialpad3Button = (CheckableLinearLayout) findViewById(R.id.callstatus_dialpad_3);
		dialpad3Image = (ImageView) findViewById(R.id.callstatus_dialpad_3_image);
		dialpad3Text = (TextView) findViewById(R.id.callstatus_dialpad_3_text);
		// Dialpad slot 3 starts disabled. Its icon is swapped for the dim drawable and its label
		// turned grey (#AAAAAA), so all three have to be restored together when it is enabled.
		dialpad3Button.setEnabled(false);
		dialpad3Image.setImageResource(R.drawable.ic_call_dialpad_dim);
		dialpad3Text.setTextColor(Color.parseColor("#AAAAAA"));
		callBtn1_3Layout = (LinearLayout) findViewById(R.id.callstatus_call_btn1_3);
		callBtn1_3Image = (ImageView) findViewById(R.id.callstatus_call_btn1_3_image);
		callBtn1_3Text = (TextView) findViewById(R.id.callstatus_call_btn1_3_text);
		callBtn2_3Layout = (LinearLayout) findViewById(R.id.callstatus_call_btn2_3);
		callBtn2_3Image = (ImageView) findViewById(R.id.callstatus_call_btn2_3_image);
		callBtn2_3Text = (TextView) findViewById(R.id.callstatus_call_btn2_3_text);
		buttonLayout4 = (LinearLayout) findViewById(R.id.callstatus_button_layout_4);
		dialpad4Layout = (LinearLayout) findViewById(R.id.callstatus_dialpad_4);
		callBtn1_4Layout = (LinearLayout) findViewById(R.id.callstatus_call_btn1_4);
		callBtn2_4Layout = (LinearLayout) findViewById(R.id.callstatus_call_btn2_4);
		buttonLayout5 = (LinearLayout) findViewById(R.id.callstatus_button_layout_5);
		dialpad5Button = (CheckableLinearLayout) findViewById(R.id.callstatus_dialpad_5);
		dialpad5Image = (ImageView) findViewById(R.id.callstatus_dialpad_5_image);
		dialpad5Text = (TextView) findViewById(R.id.callstatus_dialpad_5_text);
		callBtn1_5Layout = (LinearLayout) findViewById(R.id.callstatus_call_btn1_5);
		callBtn2_5Layout = (LinearLayout) findViewById(R.id.callstatus_call_btn2_5);
		buttonLayout6 = (LinearLayout) findViewById(R.id.callstatus_button_layout_6);
		callBtn1_6Layout = (LinearLayout) findViewById(R.id.callstatus_call_btn1_6);
		dialpad6Button = (CheckableLinearLayout) findViewById(R.id.callstatus_dialpad_6);
		dialpad6Image = (ImageView) findViewById(R.id.callstatus_dialpad_6_image);
		dialpad6Text = (TextView) findViewById(R.id.callstatus_dialpad_6_text);
		dtmfKeypadLayout = (LinearLayout) findViewById(R.id.callstatus_dtmf_keypad_layout);
		dialerText = (EditText) findViewById(R.id.callstatus_dtmf_keypad_num_entry);
		dtmfKey0Button = (ImageButton) findViewById(R.id.callstatus_dtmf_keypad_0);
		dtmfKey1Button = (ImageButton) findViewById(R.id.callstatus_dtmf_keypad_1);
		dtmfKey2Button = (ImageButton) findViewById(R.id.callstatus_dtmf_keypad_2);
		dtmfKey3Button = (ImageButton) findViewById(R.id.callstatus_dtmf_keypad_3);
		dtmfKey4Button = (ImageButton) findViewById(R.id.callstatus_dtmf_keypad_4);
		dtmfKey5Button = (ImageButton) findViewById(R.id.callstatus_dtmf_keypad_5);
		dtmfKey6Button = (ImageButton) findViewById(R.id.callstatus_dtmf_keypad_6);
		dtmfKey7Button = (ImageButton) findViewById(R.id.callstatus_dtmf_keypad_7);
		dtmfKey8Button = (ImageButton) findViewById(R.id.callstatus_dtmf_keypad_8);
		dtmfKey9Button = (ImageButton) findViewById(R.id.callstatus_dtmf_keypad_9);
		dtmfKeyStarButton = (ImageButton) findViewById(R.id.callstatus_dtmf_keypad_star);
		dtmfKeyPoundButton = (ImageButton) findViewById(R.id.callstatus_dtmf_keypad_pound);
		// TYPE_NULL together with setFocusable(false) keeps the soft keyboard from opening. The
		// digits shown here change only through code, not through typing.
		dialerText.setInputType(InputType.TYPE_NULL);
		dialerText.setFocusable(false);
		// callBridge holds the digit string, and dialerText only displays it. After reset(""), the
		// field shows the editor's value, so later changes should go through callBridge and then
		// be copied back into dialerText.
		callBridge = new DialNumberEditor();
		callBridge.reset("");
		dialerText.setText(callBridge.getEditValue());
		// The watcher is added only after the initial setText, so filling in the empty starting
		// value does not trigger textSizeWatcher. Moving this line above the setText would make it
		// fire during setup.
		dialerText.addTextChangedListener(textSizeWatcher);
		voiceStatsStateImage = (ImageView) findViewById(R.id.callstatus_voice_stats_state);
		// INVISIBLE rather than GONE keeps the space of the voice stats icon and text in the
		// layout, so nearby views don't shift when they are shown.
		voiceStatsStateImage.setVisibility(View.INVISIBLE);
		voiceStatsText = (TextView) findViewById(R.id.callstatus_voice_stats_text);
		voiceStatsText.setVisibility(View.INVISIBLE);
	}

    public static boolean isScreenLocked() {
        return holdActive;
    }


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
                if (connectionInfo.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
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
                    if (connectionInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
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
                    } else if (connectionInfo.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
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
            if (dialpad3Button != null) {
                isCheckDialpad3 = dialpad3Button.isChecked();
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

                functionLayout0.setVisibility(View.GONE);
                functionLayout1.setVisibility(View.GONE);
                functionLayout2.setVisibility(View.GONE);
                functionLayout3.setVisibility(View.GONE);
                functionLayout4.setVisibility(View.GONE);
            } else {
                DebugLogger.LogUtil.debug("CallStatusActivity", "@drawDtmfKeypadAndStatusBox : keypad hide status -> do not hide keypad");
                // The notification branch updates dialpad5Image and dialpad5Text. The
                // non-notification branch below updates dialpadIcon and dialpadLabel instead.
                dialpad5Image.setImageResource(R.drawable.ic_call_dialpad);

                dialpad5Text.setText(R.string.callstatus_show);

                dtmfKeypadLayout.setVisibility(View.GONE);
                statusLayout.setVisibility(View.VISIBLE);

                if (dialpad0Button != null) {
                    dialpad0Button.setChecked(false);
                }
                if (dialpad1Button != null) {
                    dialpad1Button.setChecked(false);

                    // dialLayout is adjusted here only when dialpad1Button exists. It stays
                    // visible only while recording.
                    if (isRecording) {
                        functionLayout0.setVisibility(View.VISIBLE);
                    } else {
                        functionLayout0.setVisibility(View.GONE);
                    }
                }
                if (dialpad3Button != null) {
                    dialpad3Button.setChecked(false);
                }
                if (dialpad5Button != null) {
                    dialpad5Button.setChecked(false);
                }
            }
        } else {
            dialpad1Image.setImageResource(R.drawable.ic_call_dialpad);
            dialpad1Text.setText(R.string.callstatus_show);
            dtmfKeypadLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            if (dialpad0Button != null) {
                dialpad0Button.setChecked(false);
            }
            if (dialpad1Button != null) {
                dialpad1Button.setChecked(false);
            }
            if (dialpad3Button != null) {
                dialpad3Button.setChecked(false);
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
                functionLayout0.setVisibility(View.GONE);
                functionLayout1.setVisibility(View.GONE);
                functionLayout2.setVisibility(View.GONE);
                functionLayout3.setVisibility(View.GONE);
                functionLayout4.setVisibility(View.GONE);

                functionLayout5.setVisibility(View.VISIBLE);
                functionLayout6.setVisibility(View.GONE);

                DebugLogger.LogUtil.debug("CallStatusActivity", "getBluetoothOn: " + audioRouter.isBluetoothAudioConnected());
                if (audioRouter.isBluetoothAudioConnected()) {
                    functionBtn4_5Button.setVisibility(View.GONE);
                    functionBtn4_5_1Button.setVisibility(View.VISIBLE);
                } else {
                    functionBtn4_5Button.setVisibility(View.VISIBLE);
                    functionBtn4_5_1Button.setVisibility(View.GONE);
                }
            } else {
                functionLayout0.setVisibility(View.GONE);
                functionLayout1.setVisibility(View.VISIBLE);
                functionLayout2.setVisibility(View.GONE);
                functionLayout3.setVisibility(View.GONE);
                functionLayout4.setVisibility(View.GONE);

                functionLayout5.setVisibility(View.GONE);
                functionLayout6.setVisibility(View.GONE);

                DebugLogger.LogUtil.debug("CallStatusActivity", "getBluetoothOn: " + audioRouter.isBluetoothAudioConnected());
                if (audioRouter.isBluetoothAudioConnected()) {
                    functionBtn4_1Button.setVisibility(View.GONE);
                    functionBtn4_1_1Button.setVisibility(android.view.View.VISIBLE);
                } else {
                    functionBtn4_1Button.setVisibility(android.view.View.VISIBLE);
                    functionBtn4_1_1Button.setVisibility(android.view.View.GONE);
                }
            }
        } else if (state == CallState.CONNECTED || state == CallState.DISCONNECTED
                || state == CallState.DIALTONE_DISCONNECTED) {
            if (CallStatus.getInstance().isSwapped()) {
                functionLayout0.setVisibility(View.GONE);
                functionLayout1.setVisibility(View.GONE);
                functionLayout2.setVisibility(View.GONE);
                functionLayout3.setVisibility(View.GONE);
                functionLayout4.setVisibility(View.GONE);

                functionLayout5.setVisibility(View.GONE);
                functionLayout6.setVisibility(View.VISIBLE);

                DebugLogger.LogUtil.debug("CallStatusActivity",
                        "getBluetoothOn: " + audioRouter.isBluetoothAudioConnected());
                if (audioRouter.isBluetoothAudioConnected()) {
                    functionBtn4_6Button.setVisibility(View.GONE);
                    functionBtn4_6_1Button.setVisibility(View.VISIBLE);
                } else {
                    functionBtn4_6Button.setVisibility(View.VISIBLE);
                    functionBtn4_6_1Button.setVisibility(View.GONE);
                }
            } else {
                // The record timer row stays visible only while recording.
                if (isRecording) {
                    functionLayout0.setVisibility(View.VISIBLE);
                } else {
                    functionLayout0.setVisibility(View.GONE);
                }
                functionLayout1.setVisibility(View.GONE);
                functionLayout2.setVisibility(View.VISIBLE);
                functionLayout3.setVisibility(View.GONE);
                functionLayout4.setVisibility(View.GONE);

                functionLayout5.setVisibility(View.GONE);
                functionLayout6.setVisibility(View.GONE);

                DebugLogger.LogUtil.debug("CallStatusActivity", "getBluetoothOn: " + audioRouter.isBluetoothAudioConnected());
                if (audioRouter.isBluetoothAudioConnected()) {
                    functionBtn4_2Button.setVisibility(View.GONE);
                    functionBtn4_2_1Button.setVisibility(View.VISIBLE);
                } else {
                    functionBtn4_2Button.setVisibility(View.VISIBLE);
                    functionBtn4_2_1Button.setVisibility(View.GONE);
                }
            }
        } else if (state == CallState.INCOMING || state == CallState.MISSED) {
            functionLayout0.setVisibility(View.GONE);
            functionLayout1.setVisibility(View.GONE);
            functionLayout2.setVisibility(View.GONE);
            functionLayout3.setVisibility(View.VISIBLE);
            functionLayout4.setVisibility(View.GONE);

            functionLayout5.setVisibility(View.GONE);
            functionLayout6.setVisibility(View.GONE);
        } else if (state == CallState.CONFERENCE) {
            if (isRecording) {
                functionLayout0.setVisibility(View.VISIBLE);
            } else {
                functionLayout0.setVisibility(View.GONE);
            }
            functionLayout1.setVisibility(View.GONE);
            functionLayout2.setVisibility(View.GONE);
            functionLayout3.setVisibility(View.GONE);
            functionLayout4.setVisibility(View.VISIBLE);

            functionLayout5.setVisibility(View.GONE);
            functionLayout6.setVisibility(View.GONE);

            DebugLogger.LogUtil.debug("CallStatusActivity", "getBluetoothOn: " + audioRouter.isBluetoothAudioConnected());
            if (audioRouter.isBluetoothAudioConnected()) {
                functionBtn4_4Button.setVisibility(View.GONE);
                functionBtn4_4_1Button.setVisibility(View.VISIBLE);
            } else {
                functionBtn4_4Button.setVisibility(View.VISIBLE);
                functionBtn4_4_1Button.setVisibility(View.GONE);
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
        if (connectionInfo.getPbxType().equals(VersionConfig.PbxType.CM)
                || connectionInfo.getPbxType().equals(VersionConfig.PbxType.eMG)
                || connectionInfo.getPbxType().equals(VersionConfig.PbxType.UCP)) {
            if (UcPbxManager.commonHandler != null) {
                Message msg = Message.obtain();
                // Message code the PBX manager's handler dispatches on.
                msg.what = UcPbxManager.COMMON_MESSAGE_REQ_CALL_TRANSFER;
                Bundle data = new Bundle();
                // Only the low 8 bits of transType are sent.
                data.putByte("trans_type", (byte) transType);
                data.putByte("trans_member_type", (byte) 0x01);
                data.putString("tel_no", telNo);
                data.putBoolean("is_auto_vm", false);
                msg.setData(data);
                UcPbxManager.commonHandler.sendMessage(msg);
            } else {
                DebugLogger.LogUtil.error("CallStatusActivity", "@transCall : UcPbxManager.commonHandler is null");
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
        if (functionLayout0 != null) {
            return callRecordingTimer.getBase();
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
        if (functionLayout0 != null) {
            callRecordingTimer.setBase(base);
            callRecordingTimer.start();
            autoFinish = true;
        } else {
            DebugLogger.LogUtil.error("CallStatusActivity",
                    "updateCallRecordElapsedTime : mFnButtonLayout_0 is null");
        }
    }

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
                functionBtn4_6Image.setImageResource(R.drawable.ic_panel_speaker);
                undimTextView = functionBtn4_6Text;
            } else {
                functionBtn4_2Image.setImageResource(R.drawable.ic_panel_speaker);
                undimTextView = functionBtn4_2Text;
            }
            undimTextView.setTextColor(Color.parseColor("#2A2A2A"));
            TextView undimTextView2;
            if (CallStatus.getInstance().isSwapped()) {
                functionBtn4_5Image.setImageResource(R.drawable.ic_panel_speaker);
                undimTextView2 = functionBtn4_5Text;
            } else {
                functionBtn4_1Image.setImageResource(R.drawable.ic_panel_speaker);
                undimTextView2 = functionBtn4_1Text;
            }
            undimTextView2.setTextColor(Color.parseColor("#2A2A2A"));
            functionBtn4_4Image.setImageResource(R.drawable.ic_panel_speaker);
            functionBtn4_4Text.setTextColor(Color.parseColor("#2A2A2A"));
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
        WakeLockHelper.setProximitySensorWakeLock(getApplicationContext());
    }

    /** stop all video */
    private void stopAllVideo() {
        DebugLogger.LogUtil.info("CallStatusActivity", "ipkts_AllStopvideo() : process");
        CallRequester.requestStopAllVideo();
        // Each stop or deny path also clears acceptVideo, so later video signals are not
        // auto-accepted.
        VideoCallState.acceptVideo = false;
    }

    /** deny rx video */
    private void denyRxVideo() {
        DebugLogger.LogUtil.info("CallStatusActivity",
                "ipkts_DenyRxVideo() : 1)Send VIDEO_STOP 2)Set acceptVideo flag");
        CallRequester.requestStopSendMyVideo();
        VideoCallState.acceptVideo = false;
    }

    /** deny tx video */
    private void denyTxVideo() {
        DebugLogger.LogUtil.info("CallStatusActivity",
                "ipkts_DenyTxvideo() : 1)Send VIDEO_DENY 2)Set acceptVideo flag");
        CallRequester.requestDenySendMyVideo();
        VideoCallState.acceptVideo = false;
    }

    /** Destroy progress dialog */
    private void destroyDialProgress() {
        DebugLogger.LogUtil.info("CallStatusActivity", "ipkts_DestroyDialProgress() mIsStartVideo-"
                + isStartVideo + ", VideoGlobalVal.txDstRtpPort-"
                + VideoCallState.txDstRtpPort);

        // Each dismissDialog throws IllegalArgumentException when that dialog was never shown.
        // Because dismiss comes first, the rx/tx deny requests are sent only for a dialog that was
        // actually open.
        if (!isStartVideo && VideoCallState.txDstRtpPort != -1) {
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

        VideoCallState.acceptVideo = false;
        VideoCallState.videoInProgress = false;
    }

    /** IPKTS_ReceiveVideoSignal() */
    private void receiveVideoSignal() {
        DebugLogger.LogUtil.info("CallStatusActivity", "ipkts_ReceiveVideoSignal()");

        // Marks video as not in progress before asking the user, through dialog 1, whether to
        // accept.
        VideoCallState.videoInProgress = false;
        showDialog(1);
    }

    /** IPKTS_RequestVideo() */
    private void requestVideo() {
        DebugLogger.LogUtil.info("CallStatusActivity",
                "ipkts_RequestVideo() : mVideoGlobalVal.settingInfo.acceptVideo=true");
        // acceptVideo is set before the start request is sent. Dialog 2 is then shown while
        // waiting for the far end.
        VideoCallState.acceptVideo = true;
        CallRequester.requestStartSendMyVideo();

        showDialog(2);
    }

    /** Places the dial override call after a short delay */
    private void makeDialOverride() {
        DebugLogger.LogUtil.debug("CallStatusActivity", "makeDialOverride : ");
        DebugLogger.LogUtil.debug("CallStatusActivity", "makeDialOverride : bDialOverride= "
                + PhoneStatus.getInstance().isVideoCall() + ", strDialOverridePhoneNumber= "
                + dialOverridePhoneNumber);

        if (PhoneStatus.getInstance().isVideoCall() && dialOverridePhoneNumber != null) {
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
                    PhoneStatus.getInstance().setVideoCall(false);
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
        PhoneStatus.getInstance().setVideoCall(false);
    }

    private void offhook() {
        // The Bluetooth SCO off-hook event fires 2000 ms after the call is answered. If the
        // handler is null, the call is still answered without it.
        if (callHandler != null) {
            Message pendingMsg = Message.obtain();
            pendingMsg.what = CallEvent.EVT_BLUETOOTH_HEADSET_CHANGE_AUDIO_SCO_OFFHOOK.ordinal();
            callHandler.sendMessageDelayed(pendingMsg, 2000);
        } else {
            DebugLogger.LogUtil.error("CallStatusActivity",
                    "@offhook : callHandler is null");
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
                startCallHangupProgress();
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
        if(callHandler != null) callHandler.postDelayed(transferTask, 2000);
    }

    private void processAdhocConf(int actionType) {
        DebugLogger.LogUtil.debug("CallStatusActivity", "processAdhocConf............");
        Intent conference_view = new Intent(getApplicationContext(), ConferenceDestinationActivity.class);
        conference_view.putExtra(CURRENT_CONNECTED_NUMBER, currentConnectedNumber);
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

        if (functionBtn6_2Button.isChecked() == true) {
            DebugLogger.LogUtil.debug("CallStatusActivity", "checked => Hold On !!");
            functionBtn1_2Layout.setClickable(false);
            functionBtn1_2Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_videocall_dim, this.getTheme()));
            functionBtn1_2Text.setTextColor(Color.parseColor("#8E8E8E"));
            functionBtn3_2Layout.setClickable(false);
            functionBtn3_2Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_conference_dim, this.getTheme()));
            functionBtn3_2Text.setTextColor(Color.parseColor("#8E8E8E"));
            functionBtn2_2Layout.setClickable(false);
            functionBtn2_2Image.setImageDrawable(
                    getResources().getDrawable(R.drawable.ic_panel_record_dim, this.getTheme()));
            functionBtn2_2Text.setTextColor(Color.parseColor("#8E8E8E"));
            dialpad1Button.setClickable(false);
            dialpad1Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_dialpad_dim, this.getTheme()));
            dialpad1Text.setTextColor(Color.parseColor("#8CFFFFFF"));
            callBtn2_1Layout.setClickable(false);
            callBtn2_1Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_trans_dim, this.getTheme()));
            callBtn2_1Text.setTextColor(Color.parseColor("#8CFFFFFF"));
            functionBtn6_2Image.setImageResource(R.drawable.ic_panel_hold_toggled);
            functionBtn6_2Text.setTextColor(Color.parseColor("#DC6200"));
            // Static, so the hold state is shared by every instance of this activity.
            holdActive = true;

            // For PBX types other than LIK, CM, UCP and eMG, only the buttons change and no hold
            // request is made.
            if (connectionInfo.getPbxType() == VersionConfig.PbxType.LIK) {
                DebugLogger.LogUtil.debug("CallStatusActivity", "@processCallHold : getSystemType(): LIK...");
                CallRequester.pressFlex((byte) 106);
            } else if (connectionInfo.getPbxType() == VersionConfig.PbxType.CM) {
                DebugLogger.LogUtil.debug("CallStatusActivity", "@processCallHold : getSystemType(): CM...");
                CallRequester.pressFlex((byte) 111);
            } else if (connectionInfo.getPbxType() == VersionConfig.PbxType.UCP || connectionInfo.getPbxType() == VersionConfig.PbxType.eMG) {
                DebugLogger.LogUtil.debug("CallStatusActivity", "@processCallHold : getSystemType(): UCP or eMG");
                if (UcPbxManager.commonHandler != null) {
                    // hold request, arg1 2 : hold on
                    Message msg = Message.obtain();
                    msg.what = UcPbxManager.COMMON_MESSAGE_REQ_CALL_HOLD;
                    msg.arg1 = 2;
                    UcPbxManager.commonHandler.sendMessage(msg);
                } else {
                    DebugLogger.LogUtil.error("CallStatusActivity", "@processCallHold : UcPbxManager.commonHandler is null");
                }
            }
        } else {
            DebugLogger.LogUtil.debug("CallStatusActivity", "not checked => Hold Off !!");
            functionBtn1_2Layout.setClickable(true);
            functionBtn1_2Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_videocall, this.getTheme()));
            functionBtn1_2Text.setTextColor(Color.parseColor("#2A2A2A"));
            functionBtn3_2Layout.setClickable(true);
            functionBtn3_2Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_conference, this.getTheme()));
            functionBtn3_2Text.setTextColor(Color.parseColor("#2A2A2A"));

            // On release, the record button is re-enabled only if call recording is allowed in
            // preferences. It then shows the toggled look if a recording was already running
            // before the hold.
            SharedPreferences mCallRecordingPref = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());
            boolean isCallRecord = mCallRecordingPref.getBoolean("call_recording_pref", false);

            if (isCallRecord == true) {
                DebugLogger.LogUtil.info("CallStatusActivity","processCallHold : isCallRecord is true");
                functionBtn2_2Layout.setClickable(true);

                if(isRecording == true)
                {
                    functionBtn2_2Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_record_toggled, this.getTheme()));
                    functionBtn2_2Text.setTextColor(Color.parseColor("#B10C0C"));
                } else {
                    functionBtn2_2Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_record, this.getTheme()));
                    functionBtn2_2Text.setTextColor(Color.parseColor("#2A2A2A"));
                }
            } else { /** unable to recording  */
                DebugLogger.LogUtil.info("CallStatusActivity","processCallHold : isCallRecord is false");
                functionBtn2_2Layout.setClickable(false);
                functionBtn2_2Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_record_dim, getApplicationContext().getTheme()));
                functionBtn2_2Text.setTextColor(Color.parseColor("#8E8E8E"));
            }

            dialpad1Button.setClickable(true);
            dialpad1Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_dialpad, this.getTheme()));
            dialpad1Text.setTextColor(Color.parseColor("#FFFFFF"));
            callBtn2_1Layout.setClickable(true);
            callBtn2_1Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_trans, this.getTheme()));
            callBtn2_1Text.setTextColor(Color.parseColor("#FFFFFF"));
            functionBtn6_2Image.setImageResource(R.drawable.ic_panel_hold);
            functionBtn6_2Text.setTextColor(Color.parseColor("#2A2A2A"));
            holdActive = false;

            if (connectionInfo.getPbxType() == VersionConfig.PbxType.LIK) {
                DebugLogger.LogUtil.debug("CallStatusActivity", "@processCallHold : getSystemType(): LIK...");
                CallRequester.pressFlex((byte) 106);
            } else if (connectionInfo.getPbxType() == VersionConfig.PbxType.CM) {
                DebugLogger.LogUtil.debug("CallStatusActivity", "@processCallHold : getSystemType(): CM...");
                CallRequester.pressFlex((byte) 111);
            } else if (connectionInfo.getPbxType() == VersionConfig.PbxType.UCP || connectionInfo.getPbxType() == VersionConfig.PbxType.eMG) {
                DebugLogger.LogUtil.debug("CallStatusActivity", "@processCallHold : getSystemType(): UCP or eMG");
                if (UcPbxManager.commonHandler != null) {
                    // hold request, arg1 1 : hold off
                    Message msg = Message.obtain();
                    msg.what = UcPbxManager.COMMON_MESSAGE_REQ_CALL_HOLD;
                    msg.arg1 = 1;
                    UcPbxManager.commonHandler.sendMessage(msg);
                } else {
                    DebugLogger.LogUtil.error("CallStatusActivity", "@processCallHold : UcPbxManager.commonHandler is null");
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
                if (callHandler != null) {
                    Message pendingMsg = Message.obtain();
                    pendingMsg.what = CallEvent.EVT_STOP_CALL_RECORDING.ordinal();
                    callHandler.sendMessage(pendingMsg);
                }
            }

        } else { // unable to record in pref
            DebugLogger.LogUtil.info("CallStatusActivity", "mCallStatusHandler() : isCallRecord is false");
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
                VideoCallState.acceptVideo = false;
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
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : rtpRxInfo.dstRtpPort[" + VideoCallState.rxDstRtpPort
                    + "], rtpTxInfo.dstRtpPort[" + VideoCallState.txDstRtpPort + "], settingInfo.acceptVideo=[" + VideoCallState.acceptVideo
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

            if (VideoCallState.acceptVideo) {
                // Accept received video call
                if (VideoState.streamMode == -1 || VideoCallState.txDstRtpPort == -1) {
                    LogUtil.info("CallStatusActivity", "mCallStatusHandler() : Not ready port");
                    return;
                }

                // Video starts only once the previous video activity has reported
                // STATUS_ON_FINISH. Otherwise a second instance could overlap the one still
                // closing.
                if (VideoState.statusCode != VideoActivity_IPKTS.LifecycleStatus.STATUS_ON_FINISH.ordinal()) {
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

                            destroyDialProgress();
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
                        VideoCallState.isDialReserv = true;
                        return;
                    }
                    receiveVideoSignal();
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

            createNetworkDisconnectOnCallDialog(msg.what);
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
            onhook(true);
        } else if (msg.what == CallEvent.EVT_BLUETOOTH_ANSWER.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_BLUETOOTH_ANSWER");
            // The Bluetooth answer flag is set before answering, for the same reason.
            CallStatus.getInstance().setBluetoothAnswer(true);
            offhook();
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
                    CommonPrefs.getUserPwd(getApplicationContext()), "ipkts", CharsetUtil.convertCharset(DialRuleInfo.getInstance().getMobileNumber()),
                    CharsetUtil.convertCharset(PhoneStatus.getInstance().getCallerId()) };

            // The password entry is masked in the log
            for (int i = 0; i < requestInfo.length; i++)
                LogUtil.debug("CallStatusActivity", "requestInfo[" + i + "]: " + (i == 2 ? "****" : requestInfo[i]));

            // The checks run in a fixed order: mobile number, then caller id, then system access
            // number. Only the first empty or null one is reported, and nothing is started unless
            // all three are present.
            if (DialRuleInfo.getInstance().getMobileNumber() == null || DialRuleInfo.getInstance().getMobileNumber().length() == 0) {
                LogUtil.debug("CallStatusActivity", "MyPhoneNumber is null.");
                showStatusMessage(true, getString(R.string.cbct_source_number_empty));
            } else if (PhoneStatus.getInstance().getCallerId() == null || PhoneStatus.getInstance().getCallerId().length() == 0) {
                LogUtil.debug("CallStatusActivity", "CounterPartyNum is null.");
                showStatusMessage(true, getString(R.string.cbct_dest_number_empty));
            } else {
                LogUtil.debug("CallStatusActivity", "system access number: " + DialRuleInfo.getInstance().getSystemNumber());

                if (DialRuleInfo.getInstance().getSystemNumber() == null || DialRuleInfo.getInstance().getSystemNumber().length() == 0) {
                    LogUtil.debug("CallStatusActivity", "system access is null ...");
                    showStatusMessage(true, getString(R.string.cbct_access_number_empty));
                } else {
                    Intent i = new Intent(getApplicationContext(), DialerActivity.class);
                    i.setAction(DialerActivity.ACTION_CBCT_RESULT);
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
                if (voiceStatsStateImage != null)
                    voiceStatsStateImage.setImageDrawable(getResources().getDrawable(R.drawable.voice_quality_green));
                if (voiceStatsText == null)
                    return;
                voiceStatsText.setTextColor(getResources().getColor(R.color.dodgerblue));
                voiceStatsText.setText(avgQuality + "%");
            } else if (avgQuality < 80 && avgQuality >= 60) { // FAIR
                if (voiceStatsStateImage != null)
                    voiceStatsStateImage.setImageDrawable(getResources().getDrawable(R.drawable.voice_quality_yellow));
                if (voiceStatsText == null)
                    return;
                voiceStatsText.setTextColor(getResources().getColor(R.color.orangered));
                voiceStatsText.setText(avgQuality + "%");
            } else if (avgQuality < 60 && avgQuality >= 0) { // POOR
                if (voiceStatsStateImage != null)
                    voiceStatsStateImage.setImageDrawable(getResources().getDrawable(R.drawable.voice_quality_red));
                if (voiceStatsText == null)
                    return;
                voiceStatsText.setTextColor(getResources().getColor(R.color.red));
                voiceStatsText.setText(avgQuality + "%");
            }
            return;
        }

        else if (msg.what == CallEvent.EVT_REFRESH_ORG_MEMBER_PICTURE.ordinal()) {
            LogUtil.debug("CallStatusActivity", "mCallStatusHandler() : EVT_REFRESH_ORG_MEMBER_PICTURE");

            if(null != callerPhotoView) {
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
                    callerPhotoView.setImageBitmap(d);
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
                functionBtn4_6Button.setVisibility(View.GONE);
                functionBtn4_6_1Button.setVisibility(View.VISIBLE);                
                functionBtn4_5Button.setVisibility(View.GONE);
                functionBtn4_5_1Button.setVisibility(View.VISIBLE);                
               
            } else {                
                functionBtn4_2Button.setVisibility(View.GONE);
                functionBtn4_2_1Button.setVisibility(View.VISIBLE);
                functionBtn4_1Button.setVisibility(View.GONE);
                functionBtn4_1_1Button.setVisibility(View.VISIBLE);               
            }
            functionBtn4_4Button.setVisibility(View.GONE);
            functionBtn4_4_1Button.setVisibility(View.VISIBLE);            
        } else if (msg.what == CallEvent.EVT_BLUETOOTH_HEADSET_STATE_DISCONNECTED.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_BLUETOOTH_HEADSET_STATE_DISCONNECTED");

            if (CallStatus.getInstance().isSwapped()) {                   
                functionBtn4_6Button.setVisibility(View.VISIBLE);
                functionBtn4_6_1Button.setVisibility(View.GONE);
                functionBtn4_5Button.setVisibility(View.VISIBLE);                
                functionBtn4_5_1Button.setVisibility(View.GONE);
                
            } else {                
                functionBtn4_2Button.setVisibility(View.VISIBLE);
                functionBtn4_2_1Button.setVisibility(View.GONE);
                functionBtn4_1Button.setVisibility(View.VISIBLE);
                functionBtn4_1_1Button.setVisibility(View.GONE);                
            }
            functionBtn4_4Button.setVisibility(View.VISIBLE);
            functionBtn4_4_1Button.setVisibility(View.GONE);           

            // After the headset goes away, the speaker icons and labels are re-synced with the
            // real speaker state: green when the speaker is on, dark grey when it is off.
            if (AudioHelper.getInstance(getApplicationContext()).isSpeakerOn()) {
                
                if (CallStatus.getInstance().isSwapped()) {                   
                    functionBtn4_6Image.setImageResource(R.drawable.ic_panel_speaker_toggled);
                    functionBtn4_6Text.setTextColor(Color.parseColor("#4B9B0C"));
                    functionBtn4_5Image.setImageResource(R.drawable.ic_panel_speaker_toggled);
                    functionBtn4_5Text.setTextColor(Color.parseColor("#4B9B0C"));
                } else {
                    functionBtn4_2Image.setImageResource(R.drawable.ic_panel_speaker_toggled);
                    functionBtn4_2Text.setTextColor(Color.parseColor("#4B9B0C"));
                    functionBtn4_1Image.setImageResource(R.drawable.ic_panel_speaker_toggled);
                    functionBtn4_1Text.setTextColor(Color.parseColor("#4B9B0C"));
                }
                functionBtn4_4Image.setImageResource(R.drawable.ic_panel_speaker_toggled);
                functionBtn4_4Text.setTextColor(Color.parseColor("#4B9B0C"));
            } else {
               

                if (CallStatus.getInstance().isSwapped()) {                   
                    functionBtn4_6Image.setImageResource(R.drawable.ic_panel_speaker);
                    functionBtn4_6Text.setTextColor(Color.parseColor("#2A2A2A"));
                    functionBtn4_5Image.setImageResource(R.drawable.ic_panel_speaker);
                    functionBtn4_5Text.setTextColor(Color.parseColor("#2A2A2A"));
                } else {
                    functionBtn4_2Image.setImageResource(R.drawable.ic_panel_speaker);
                    functionBtn4_2Text.setTextColor(Color.parseColor("#2A2A2A"));
                    functionBtn4_1Image.setImageResource(R.drawable.ic_panel_speaker);
                    functionBtn4_1Text.setTextColor(Color.parseColor("#2A2A2A"));
                }
                functionBtn4_4Image.setImageResource(R.drawable.ic_panel_speaker);
                functionBtn4_4Text.setTextColor(Color.parseColor("#2A2A2A"));
               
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
            functionBtn5_2Image.setImageResource(R.drawable.ic_panel_mute_toggled);
            functionBtn5_2Text.setTextColor(Color.parseColor("#B10C0C"));
          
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
                    if (!functionBtn6_2Button.isChecked()) {
                        functionBtn6_2Button.setChecked(true);
                    }
                } else {
                    LogUtil.debug("CallStatusActivity", "@mCallStatusHandler : hold disable");
                  
                    holdActive = false;
                    holdIndicated = true;

                    if (functionBtn6_2Button.isChecked()) { 
                        functionBtn6_2Button.setChecked(false);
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
                functionBtn3_2Layout.setClickable(true);
                functionBtn3_2Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_conference));
                functionBtn3_2Text.setTextColor(Color.parseColor("#2A2A2A")); 
            } else {
                functionBtn3_2Layout.setClickable(false);
                functionBtn3_2Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_conference_dim));
                functionBtn3_2Text.setTextColor(Color.parseColor("#8E8E8E"));
            }
        } else if (msg.what == CallEvent.EVT_STOP_CONFERENCE_INVITATION.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_STOP_CONFERENCE_INVITATION");

            functionBtn3_2Layout.setClickable(false);
            functionBtn3_2Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_conference_dim));
            functionBtn3_2Text.setTextColor(Color.parseColor("#8E8E8E"));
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
            functionBtn2_2Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_record_toggled, getTheme()));
            functionBtn2_2Text.setTextColor(Color.parseColor("#B10C0C"));
            functionBtn2_4Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_record_toggled, getTheme()));
            functionBtn2_4Text.setTextColor(Color.parseColor("#B10C0C"));
            isRecording = true;
          
            functionLayout0.setVisibility(View.VISIBLE);
            showCallRecordElapsedTime();         				
      
        } else if (msg.what == CallEvent.EVT_STOP_CALL_RECORDING.ordinal()) {
            LogUtil.info("CallStatusActivity", "mCallStatusHandler() : EVT_STOP_CALL_RECORDING");

            // Stopping is done only while recording, so repeated stop events neither call
            // stopRecording again nor show the snackbar twice.
            if (isRecording) {
                VoiceEngineAudioRecorder.stopRecording();

                functionBtn2_2Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_record, getTheme()));
                functionBtn2_2Text.setTextColor(Color.parseColor("#2A2A2A"));
                functionBtn2_4Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_record, getTheme()));
                functionBtn2_4Text.setTextColor(Color.parseColor("#2A2A2A"));
                // Snackbar for the stop recording action
                WidgetManager.showSnackBar(this, getResources().getString(R.string.callstatus_record_msg), Snackbar.SnackbarDuration.LENGTH_SHORT);
               
                isRecording = false;
                           
                functionLayout0.setVisibility(View.GONE);
                stopCallRecordElapsedTime();              
            }
        } else if (msg.what == CallEvent.EVT_HEADSET_STATE_UNPLUGGED.ordinal()) {
            LogUtil.debug("CallStatusActivity", "mCallStatusHandler() : EVT_HEADSET_STATE_UNPLUGGED");
            // The branch maps an unplugged headset to 0 and a plugged headset to 1 for
            // setHeadsetState.
            updateHeadsetPluggedState(0);
        } else if (msg.what == CallEvent.EVT_HEADSET_STATE_PLUGGED.ordinal()) {
            LogUtil.debug("CallStatusActivity", "mCallStatusHandler() : EVT_HEADSET_STATE_PLUGGED");
            updateHeadsetPluggedState(1);
        } else {
            LogUtil.error("CallStatusActivity", "mCallStatusHandler() : Unknown Handler Message!!");
        }
    }

	/**
	 * The override number is stored and the call is marked as video before the current VoIP call
	 * is hung up.
	 */
	private void processDialOverride(String DialOverridePhoneNumber) {
		LogUtil.debug(TAG, "processDialOverride: ");
		PhoneStatus.getInstance().setVideoCall(true);

		dialOverridePhoneNumber = DialOverridePhoneNumber;

		LogUtil.debug(TAG, "processDialOverride: strDialOverridePhoneNumber = "
				+ dialOverridePhoneNumber);

		CallRequester.hangUpVoipCall();
	}

	/**
	 * Used when the call was dropped with on-hook handling. It resets views, disables the call
	 * buttons, clears the call flags and restores system audio before finishing.
	 */
	private void processForcedDisconnectCallWithOnHook() {

		LogUtil.debug(TAG, "@processForcedDisconnectCallWithOnHook : process");

		resetCallViews();

		PhoneStatus.getInstance().setRecording(true);
		CallStatus.getInstance().setMuted(false);
		forcedDisconnect = true;

		setButtonsClickable(false);

		callActive = false;

		incomingFlag = false;
		dialingFlag = false;

		audioController.restoreSystemAudioParam();

		LogUtil.debug(TAG, "@processForcedDisconnectCallWithOnHook : "
				+ "to be finish at phone status ["
				+ PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) + "]");
		finish();
	}

	/**
	 * Unlike the on-hook case, the views are left as they are, but every ring, ringback, tone and
	 * DTMF sound is stopped before finishing.
	 */
	private void processForcedDisconnectCallWithoutOnHook() {
		LogUtil.debug(TAG, "@processForcedDisconnectCallWithoutOnHook : process");

		CallStatus.getInstance().setMuted(false);

		callActive = false;

		incomingFlag = false;
		dialingFlag = false;

		audioController.restoreSystemAudioParam();

		CallRequester.stopRingSound();
		CallRequester.stopRingWaveSound();
		CallRequester.stopToneWaveSound();
		CallRequester.stopDtmfWaveSound();

		LogUtil.debug(TAG, "@processForcedDisconnectCallWithoutOnHook : "
				+ "to be finish at phone status ["
				+ PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) + "]");
		finish();
	}

	/**
	 * Senders of ACTION_SHOW_CALL_STATUS must put a "status" extra holding the name of a CallState
	 * constant. Each handled state returns from its branch; the other actions, a null action and
	 * unhandled states only log.
	 */
	private void processIntent(Intent intent) {
		LogUtil.info(TAG, "@processIntent.............");

		boolean isExtInternal = true;

		String intentAction = intent.getAction();
		LogUtil.debug(TAG, "@processIntent : action [" + intentAction + "]");

		if (intentAction != null) {
			if (intentAction.equals(ACTION_SHOW_CALL_STATUS)) {
				currentStatus = intent.getStringExtra("status");
				// These flags feed the timer decisions below. CONNECTED checks isNetworkOk so a
				// call that has been in a conference keeps its timer, and CONFERENCE checks
				// isSrtpActive so a call that was already one-to-one keeps its timer.
				if (currentStatus.equals(CallState.CONNECTED.toString()))
					isSrtpActive = true;
				else if (currentStatus.equals(CallState.CONFERENCE.toString()))
					isNetworkOk = true;

				String farEndNumber = intent.getStringExtra(KEY_NUMBER);
				LogUtil.info(TAG, "farEndNum: " + farEndNumber);
				
				VersionConfig.PbxType pbx = VersionConfig.getInstance(getApplicationContext())
						.getPbxType();
				LogUtil.info(TAG, "PBX type: " + pbx);

				if (farEndNumber != null) {
					// On UCP, eMG and LIK, a far-end value starting with "S" marks a SIP call and
					// is blanked. A CONNECTED status then falls back to the stored numbers. A
					// missing number also becomes "".
					if (farEndNumber.startsWith("S") && (pbx.equals(VersionConfig.PbxType.UCP)
							|| pbx.equals(VersionConfig.PbxType.eMG) || pbx.equals(VersionConfig.PbxType.LIK))) {
						CallStatus.getInstance().setSipCall(true);
						farEndNumber = "";
					}
				} else
					farEndNumber = "";

				LogUtil.debug(TAG, "@processIntent : status [" + currentStatus + "] farEndNum [" + farEndNumber + "]");

				isExtInternal = intent.getBooleanExtra("internal", true);
				queryKey = intent.getIntExtra(KEY, -1);
				fallbackName = intent.getStringExtra(KEY_NAME);
				dialingNumber = intent.getStringExtra("dialing_number");

				LogUtil.debug(TAG, "@processIntent : queryKey [" + queryKey + "] queryName [" + fallbackName
						+ "] queryDialingNumber [" + dialingNumber + "]");

				/* mCurrentIncomingNumber reset */
				if ((!currentStatus.equals(CallState.INCOMING.toString()))
						&& (!currentStatus.equals(CallState.CONNECTED.toString()))
						&& (!currentStatus.equals(CallState.MISSED.toString())))
					currentIncomingNumber = null;

				/* mCurrentDialingNumber reset */
				if ((!currentStatus.equals(CallState.DIALING.toString()))
						&& (!currentStatus.equals(CallState.CONNECTED.toString())))
					currentDialingNumber = null;

				if (currentStatus.equals(CallState.DIALING.toString())) {
					ScreenManager.setUnlockScreen(getWindow(), true);
					audioController.setSystemVolumeControlStream(this, 0);
					currentDialingNumber = farEndNumber;

					LogUtil.debug(TAG, "@processIntent : current dialing number ["
							+ currentDialingNumber + "]");

					showStatus(CallState.DIALING, farEndNumber, isExtInternal);

					// A dial starts with the speaker off, and the dialing view is redrawn to
					// match.
					if (PhoneStatus.getInstance().isSpeakerOn()) {
						PhoneStatus.getInstance().setSpeakerOn(false);
						resetDialingView();
					}
					
					// a call starts, and connects, with the microphone on: the first Mute press mutes
					CallStatus.getInstance().setMuted(false);
					return;

				} else if (currentStatus.equals(CallState.CONNECTED.toString())) {
					
					ScreenManager.releaseKeepScreenOn(getWindow());

					if ((connectionInfo.getPbxType().equals(VersionConfig.PbxType.UCP) ||
							connectionInfo.getPbxType().equals(VersionConfig.PbxType.LIK) ||
							connectionInfo.getPbxType().equals(VersionConfig.PbxType.eMG)) && !TextUtils.isEmpty(farEndNumber)) {
						// A paging call on these PBX types unlocks the screen and releases the
						// keep-on flag.
						if (farEndNumber.equals("paging")) {
							LogUtil.debug(TAG, "@processIntent : paging -> fixScreenOn");
							ScreenManager.setUnlockScreen(getWindow(), true);
							ScreenManager.releaseKeepScreenOn(getWindow());
						}
					}
					
					audioController.setSystemVolumeControlStream(this, 0);

					/* farEndNumber valid check! */
					if (TextUtils.isEmpty(farEndNumber)) {
						LogUtil.error(TAG, "@processIntent : current call connected number is empty!!!");
						if (!TextUtils.isEmpty(currentIncomingNumber)) {
							LogUtil.debug(TAG,
									"@processIntent : assign call connected number to mCurrentIncomingNumber ["
											+ currentIncomingNumber + "]");
							farEndNumber = currentIncomingNumber;
						}
						if (!TextUtils.isEmpty(currentDialingNumber)) {
							LogUtil.debug(TAG,
									"@processIntent : assign call connected number to mCurrentDialingNumber ["
											+ currentDialingNumber + "]");
							farEndNumber = currentDialingNumber;
						}
					}

					currentConnectedNumber = farEndNumber;

					LogUtil.debug(TAG, "@processIntent : current call connected number ["
							+ currentConnectedNumber + "]");
					
					// The first matching branch wins. isConnected is true only for a fresh
					// connection: not merged, not back from hold, not a configuration change, not
					// opened from the notification, not after a conference and not already
					// connected. Only then does showCallElapsedTime restart the timer from zero.
					if (CallStatus.getInstance().isMerged()) {
						LogUtil.debug(TAG, "@processIntent : current call is hold on mIsShouldTimerReset set false");
						isConnected = false;
						callOnHold = true;
					} else if (callOnHold) {
						LogUtil.debug(TAG, "@processIntent : current call is hold status changed mIsShouldTimerReset set false");
						isConnected = false;
						callOnHold = false;
					} else if (configChanging) {
						LogUtil.debug(TAG, "@processIntent : configuration changed mIsShouldTimerReset set false");
						isConnected = false;
						// A configuration change also clears isFirstCreate, which
						// showCallRecordElapsedTime reads to decide whether to restart the record
						// timer.
						isFirstCreate = false;
					} else if (fromNotification) {
						LogUtil.debug(TAG, "@processIntent : intent from notification mIsShouldTimerReset set false");
						isConnected = false;
					} else if (isNetworkOk) {
						LogUtil.debug(TAG, "@processIntent : now on conf mIsShouldTimerReset set false");
						isConnected = false;
					} else if (!callConnected) {
						LogUtil.debug(TAG, "@processIntent : mIsShouldTimerReset set true");
						isConnected = true;
					} else {
						LogUtil.debug(TAG, "@processIntent : now on connected mIsShouldTimerReset set false");
						isConnected = false;
					}
					showStatus(CallState.CONNECTED, farEndNumber, isExtInternal);
					CallStatus.getInstance().setMuted(false);
					return;

				} else if (currentStatus.equals(CallState.DISCONNECTED.toString())) {
					LogUtil.debugMessage(TAG, "============================================");
					
					// The screen is kept awake for 5000 ms while the disconnect closes this
					// screen.
					WakeLockHelper.setScreenWakeLock(getApplicationContext(), 5000);
					resetCallViews();
					stopCallHangupProgress();
					finishVideo();
					
					finish();
					return;

				} else if (currentStatus.equals(CallState.INCOMING.toString())) {
					ScreenManager.setUnlockScreen(getWindow(), true);
					
					// Incoming calls use volume stream value 2, while the other states use 0.
					audioController.setSystemVolumeControlStream(this, 2);

					currentIncomingNumber = farEndNumber;

					LogUtil.debug(TAG, "@processIntent : current incoming number ["
							+ currentIncomingNumber + "]");

					showStatus(CallState.INCOMING, farEndNumber, isExtInternal);
					return;

				} else if (currentStatus.equals(CallState.MISSED.toString())) {
					ScreenManager.releaseKeepScreenOn(getWindow());
					
					// An empty missed number is only logged, and nothing is reassigned before
					// finishing.
					if (TextUtils.isEmpty(farEndNumber)) {
						LogUtil.error(TAG, "@processIntent : current call missed number is empty!!!");
						if (!TextUtils.isEmpty(currentIncomingNumber))
							LogUtil.debug(TAG,
									"@processIntent : assign call missed number to mCurrentIncomingNumber ["
											+ currentIncomingNumber + "]");
					}

					finish();
					return;

				} else if (currentStatus.equals(CallState.DIALTONE_DISCONNECTED.toString())) {
					// A dial-tone disconnect leaves the screen as it is.
					return;
				} else if (currentStatus.equals(CallState.CONFERENCE.toString())) {
					ScreenManager.releaseKeepScreenOn(getWindow());
					audioController.setSystemVolumeControlStream(this, 0);

					if (CallStatus.getInstance().isMerged()) {
						LogUtil.debug(TAG, "@processIntent : current call is hold on mIsShouldTimerReset set false");
						isConnected = false;
						callOnHold = true;
					} else if (callOnHold) {
						LogUtil.debug(TAG, "@processIntent : current call is hold status changed mIsShouldTimerReset set false");
						isConnected = false;
						callOnHold = false;
					} else if (configChanging) {
						LogUtil.debug(TAG, "@processIntent : configuration changed mIsShouldTimerReset set false");
						isConnected = false;
					} else if (fromNotification) {
						LogUtil.debug(TAG, "@processIntent : intent from notification mIsShouldTimerReset set false");
						isConnected = false;
					} else if (!isSrtpActive) {
						LogUtil.debug(TAG, "@processIntent : mIsShouldTimerReset set true");
						isConnected = true;
					} else {
						LogUtil.debug(TAG, "@processIntent : I was a 1vs1 caller/ee on this conf mIsShouldTimerReset set false");
						isConnected = false;
					}

					showStatus(CallState.CONFERENCE, farEndNumber, isExtInternal);
					return;
				}
			} else {
				LogUtil.error(TAG, "@processIntent : invalid action");
				return;
			}
		} else {
			LogUtil.error(TAG, "@processIntent : action is null");
			return;
		}
		
		// Reached for statuses with no branch, such as RECORD, CALLBACKDONE or an unknown name.
		LogUtil.error(TAG, "@processIntent : invalid status");
		return;
	}

	/**
	 * Looks up one contact whose phone number matches the digits of searchingInfo. It returns
	 * {contact id, display name, number}, or null when there is no cursor, no row, no such column,
	 * or any of the three values is empty.
	 */
	private String[] processQuery(String searchingInfo) {
		String[] data = null;
		LogUtil.debug(TAG, "@processQuery : searching info is [" + searchingInfo + "]");
		searchingInfo = CharsetUtil.filterDigits(searchingInfo);
		LogUtil.debug(TAG, "@processQuery : filterDigits [" + searchingInfo + "]");

		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = {
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.NUMBER };

		// Stored numbers containing '-', '+', ' ', '(' or ')' are compared with those characters
		// stripped; any other number is compared as stored. For example, "+1 (555) 123-4567"
		// matches the filtered input "15551234567". The two '?' take the same argument.
		String selection = 
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " NOTNULL AND " +
				"(CASE WHEN " + ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE " + "'%-%' " +
				"OR " + ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE " + "'%(%' " + 
				"OR " + ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE " + "'%)%' " + 
				"OR " + ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE " + "'%+%' " + 
				"OR " + ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE " + "'% %' " + 
				"THEN " + "REPLACE(REPLACE(REPLACE(REPLACE(REPLACE("+ ContactsContract.CommonDataKinds.Phone.NUMBER + ", '-', ''), " +
						"'+', ''), ' ', ''), '(', ''), ')', '')=? " +
				"ELSE " + ContactsContract.CommonDataKinds.Phone.NUMBER + "=? END)";
		String[] selectionArgs = new String[]{ searchingInfo, searchingInfo };
		// data2 is the Phone.TYPE column. The LIMIT rides on the sort order, so at most one row
		// comes back.
		String sortOrder = "data2 DESC LIMIT " + 1;

		Cursor queryCursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);

		if (queryCursor != null) {
			// A fresh cursor reports isAfterLast only when it has no rows.
			if (queryCursor.isAfterLast()) {
				LogUtil.error(TAG, "@processQuery : cursor is empty");
				queryCursor.close();
				return null;
			}

			queryCursor.moveToFirst();

			int i = 0;

			String stringContactId = null;
			String stringContactName = null;
			String stringContactNumber = null;

			StringBuffer buffer = new StringBuffer();

			try {
				stringContactId = queryCursor.getString(queryCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
				stringContactName = queryCursor.getString(queryCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				stringContactNumber = queryCursor.getString(queryCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
			} catch (IllegalArgumentException e) {
				LogUtil.error(TAG, "@processQuery : " + e.getMessage());
				return null;
			}

			queryCursor.close();

			buffer.append("CONTACT_ID [" + stringContactId + "]\n");
			buffer.append("DISPLAY_NAME [" + stringContactName + "]\n");
			buffer.append("NUMBER [" + stringContactNumber + "]\n");

			LogUtil.info(TAG, buffer.toString());

			// All three values must be non-empty for the result to be used.
			if (!(stringContactId != null && stringContactId.length() != 0)
					|| !(stringContactName != null && stringContactName.length() != 0)
					|| !(stringContactNumber != null && stringContactNumber.length() != 0)) {
				LogUtil.error(TAG, "@processQuery : finding user has no columns data");
				return null;
			}

			data = new String[3];
			data[i++] = stringContactId;
			data[i++] = stringContactName;
			data[i++] = stringContactNumber;
		} else {
			LogUtil.error(TAG, "@processQuery : cursor is null");
			return null;
		}

		return data;
	}

	/**
	 * The chosen destination returns to onActivityResult under REQUEST_TRANSFER, together with the
	 * transfer type sent here.
	 */
	private void processTransfer(int nTransType) {
		LogUtil.debug(TAG, "processTransfer......");
		// Transfer activity start(Destination selection)
		Intent intentTransferDestination = new Intent(getApplicationContext(),
				TransferDestinationActivity.class);

		intentTransferDestination
				.putExtra(CURRENT_CONNECTED_NUMBER, currentConnectedNumber);
		LogUtil.debug(TAG, "@processTransfer : current connected number ["
				+ currentConnectedNumber + "]");
		intentTransferDestination.putExtra(TRANSFER_TYPE, nTransType);
		LogUtil.debug(TAG, "@processTransfer : transfer_type [" + nTransType
				+ "]");
		intentTransferDestination.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		startActivityForResult(intentTransferDestination, REQUEST_TRANSFER);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)
				|| (keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)) {
			LogUtil.debug(TAG, "dispatchKeyEvent:" + keyEvent);
			return super.dispatchKeyEvent(keyEvent);
		} else {
			return super.dispatchKeyEvent(keyEvent);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * If this is the task's first activity while the app is neither active nor ready, the task
	 * root is relaunched with the reset action before this activity goes.
	 */
	@Override
	public void finish() {
		LogUtil.info(TAG, "finish@" + this.toString());

		boolean isFirstActivity = TaskManager.getInstance(
				getApplicationContext()).isFirstUCSActivity();
		LogUtil.info(TAG, "finish : isFisrtActivity=" + isFirstActivity);

		if (isFirstActivity && !CommonPrefs.getActive()
				&& !TaskManager.getInstance(getApplicationContext()).isReady()) {
			Intent intentReset = new Intent(getApplicationContext(),
					TaskRootActivity.class);
			intentReset.setAction("com.caltenix.intent.action.ACTION_TASK_RESET");
			intentReset.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intentReset);
		}
		
		super.finish();
		
		// After a call on a non-default account, the phone state is reported as idle and the
		// default-account flag is set back.
		if(!(PhoneStatus.getInstance().isDefaultAccount())){
			LogUtil.info(TAG, "setPhoneState to IDLE...");
			PhoneService.updatePhoneState(getApplicationContext(), TelephonyManager.CALL_STATE_IDLE);
			PhoneStatus.getInstance().setDefaultAccount(true);
		}
	}
	
	/**
	 * Returns null when the contact has no photo. BitmapFactory also yields null for data it
	 * cannot decode.
	 */
	public Bitmap loadContactPhoto(ContentResolver cr, long id) {
		InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr,
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id));
		
		if (input == null) {
			LogUtil.debug(TAG, "@loadContactPhoto : photo stream is null");
			return null;
		}
		
		Bitmap bitmap = BitmapFactory.decodeStream(input);
		
		try {
			input.close();			
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		LogUtil.debug(TAG, "onAccuracyChanged.....");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		LogUtil.debug(TAG, "onActivityResult......");

		if (resultCode == RESULT_OK) {
			// Call transfer processing.
			if (requestCode == REQUEST_TRANSFER) {
				String strTransNumber = intent
						.getStringExtra("transfer_number");
				int iTransKey = intent.getIntExtra("transfer_key", -1);
				String strTransName = intent
						.getStringExtra("transfer_name");
				int iTransType = intent.getIntExtra(
						TRANSFER_TYPE, -1);

				LogUtil.info(TAG, "@onActivityResult : strTransNumber = "
						+ strTransNumber);
				LogUtil.info(TAG, "@onActivityResult : iTransKey = "
						+ iTransKey);
				LogUtil.info(TAG, "@onActivityResult : strTransName = "
						+ strTransName);
				LogUtil.info(TAG, "@onActivityResult : iTransType = "
						+ iTransType);

				// The chosen number is passed through the dial rules. The same string goes to
				// transCall both as its default-charset bytes and as text.
				if (!TextUtils.isEmpty(strTransNumber)) {
					String mTransMember1 = DialRuleInfo.getInstance()
							.makeDialingString(strTransNumber, appContext);

					LogUtil.info(TAG, "@onActivityResult : mTransMember1 = "
							+ mTransMember1);

					byte byteNumber[] = mTransMember1.getBytes();
					String mTransMember2 = null;
					mTransMember2 = mTransMember1;

					LogUtil.info(TAG, "@onActivityResult : mTransMember2 = "
							+ mTransMember2);

					for (int i = 0; i < mTransMember1.length(); i++) {
						LogUtil.info(TAG,
								"@onActivityResult : byteNumber[" + i + "] = "
										+ byteNumber[i]);
					}

					transCall(byteNumber, mTransMember2, iTransKey,
							strTransName, iTransType);

					// A recording still running is stopped once the transfer has been requested.
					if (VoiceEngineAudioRecorder.RecordState.START
							.equals(VoiceEngineAudioRecorder.getState())) {
						processCallRecord();
					}
				} else {
					WidgetManager
							.showSnackBar(CallStatusActivity.this,
									getString(R.string.transfernumber_no_exist),
									Snackbar.SnackbarDuration.LENGTH_SHORT);
				}
			} else if (requestCode == REQUEST_CONFERENCE) {
				ArrayList<String> members = intent
						.getStringArrayListExtra("conference_members");

				// The conference result must carry a "conference_members" list.
				for (int i = 0; i < members.size(); i++) {
					LogUtil.debug(TAG, "@onActivityResult : [" + i + "]: "
							+ members.get(i));
				}
				startAdhocConference(members);
				return;
			}
		} else if (resultCode == RESULT_CANCELED) {
			return;
		} else if (resultCode == 5) {
			LogUtil.info(TAG, "onActivityResult() : RESULT_CODE_VIDEO_VOICE - Close video and voice");
			stopAllVideo();
			createAudioFinishOnVideoFinishDialog();
		} else if (resultCode == 6) {
			LogUtil.info(TAG, "onActivityResult() : RESULT_CODE_ONLY_VIDEO - Close only video");
		} else {
			LogUtil.debug(TAG, "onActivityResult() : Unknown result Code[" + resultCode + "]");
		}
	}

	/**
	 * When isConnected is set, the timer restarts at zero. Otherwise a timer that is already
	 * running is left alone, and one that never started is started anyway, after the log.
	 */
	public void showCallElapsedTime() {
		LogUtil.info(TAG, "showCallElapsedTime");

		if (!isConnected) {
			LogUtil.debug(TAG, "@showCallElapsedTime : do not reset timer");

			if (callTimerStarted) { // if timer has been started once before then no need to call error
				return;
			}
			
			LogUtil.error(TAG, "@showCallElapsedTime : Chronometer is not triggered!!");
		}
			
		callTimer.setBase(SystemClock.elapsedRealtime());
		callTimer.start();
		callTimerStarted = true;
	}

	/**
	 * This follows the same pattern as the call timer: isFirstCreate decides the reset, and
	 * autoFinish records that the record timer has been started.
	 */
	public void showCallRecordElapsedTime() {
		LogUtil.info(TAG, "showCallRecordElapsedTime");

		if (!isFirstCreate) {
			LogUtil.debug(TAG, "@showCallRecordElapsedTime : do not reset record timer");
			
			if (autoFinish) {
				return;
			}
			
			LogUtil.error(TAG, "@showCallRecordElapsedTime : RecordChronometer is not triggered!!");
		}

		callRecordingTimer.setBase(SystemClock.elapsedRealtime());
		callRecordingTimer.start();
		autoFinish = true;
	}

	public void stopCallElapsedTime() {
		LogUtil.info(TAG, "stopCallElapsedTime");
		if (callTimer != null) {
			callTimer.stop();
			// Clearing the flag makes the next showCallElapsedTime start the timer again, even
			// when isConnected is false.
			callTimerStarted = false;	
		}
	}
	
	public void stopCallRecordElapsedTime() {
		LogUtil.info(TAG, "stopCallRecordElapsedTime");
		
		if (functionLayout0 != null) {
			callRecordingTimer.stop();
			// Clearing autoFinish lets the next showCallRecordElapsedTime start the record timer
			// again.
			autoFinish = false;	
		}
	}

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
                        ? (functionBtn6_1Button != null) ? functionBtn6_1Button.isChecked() : false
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
                        functionBtn5_2Image.setImageResource(com.caltenix.R.drawable.ic_panel_mute_dim);
                        functionBtn5_2Text.setTextColor(Color.parseColor("#8E8E8E"));

                    } else if (CallStatus.getInstance().isSwapped()) {
                        functionBtn5_6Image.setImageResource(com.caltenix.R.drawable.ic_panel_mute_toggled);
                        functionBtn5_6Text.setTextColor(Color.parseColor("#B10C0C"));
                    } else {
                        functionBtn5_2Image.setImageResource(com.caltenix.R.drawable.ic_panel_mute_toggled);
                        functionBtn5_2Text.setTextColor(Color.parseColor("#B10C0C"));
                    }
                    // These are set the same way in both branches. panelMuteIcon and durationLabel
                    // are always dimmed, and functionBtn5_4 always mirrors the mute state.
                    functionBtn5_1Image.setImageResource(com.caltenix.R.drawable.ic_panel_mute_dim);
                    functionBtn5_1Text.setTextColor(Color.parseColor("#8E8E8E"));
                    functionBtn5_4Image.setImageResource(com.caltenix.R.drawable.ic_panel_mute_toggled);
                    functionBtn5_4Text.setTextColor(Color.parseColor("#B10C0C"));
                } else {
                    DebugLogger.LogUtil.debug("CallStatusActivity", "@onConfigurationChanged : mute status: off");
                    if (PhoneStatus.getInstance().isRegistered() || CallStatus.getInstance().isVideo()) {
                        functionBtn5_2Image.setImageResource(com.caltenix.R.drawable.ic_panel_mute_dim);
                        functionBtn5_2Text.setTextColor(Color.parseColor("#8E8E8E"));
                    } else if (CallStatus.getInstance().isSwapped()) {
                        functionBtn5_6Image.setImageResource(com.caltenix.R.drawable.ic_panel_mute);
                        functionBtn5_6Text.setTextColor(Color.parseColor("#2A2A2A"));
                    } else {
                        functionBtn5_2Image.setImageResource(com.caltenix.R.drawable.ic_panel_mute);
                        functionBtn5_2Text.setTextColor(Color.parseColor("#2A2A2A"));
                    }
                    functionBtn5_1Image.setImageResource(com.caltenix.R.drawable.ic_panel_mute_dim);
                    functionBtn5_1Text.setTextColor(Color.parseColor("#8E8E8E"));
                    functionBtn5_4Image.setImageResource(com.caltenix.R.drawable.ic_panel_mute);
                    functionBtn5_4Text.setTextColor(Color.parseColor("#2A2A2A"));

                }

                // The swapped layout shows the speaker state on endCallIcon/functionBtn4_5Text and
                // callerPhotoView/callerNameView. The normal layout uses functionBtn4_1 and
                // functionBtn4_2. functionBtn4_4 mirrors it in both. Green #4B9B0C means on and
                // #2A2A2A means off.
                if (audioController.isSpeakerOn()) {
                    DebugLogger.LogUtil.debug("CallStatusActivity", "@onConfigurationChanged :speaker status: on");
                    if (CallStatus.getInstance().isSwapped()) {
                        functionBtn4_5Image.setImageResource(com.caltenix.R.drawable.ic_panel_speaker_toggled);
                        functionBtn4_5Text.setTextColor(Color.parseColor("#4B9B0C"));
                        functionBtn4_6Image.setImageResource(com.caltenix.R.drawable.ic_panel_speaker_toggled);
                        functionBtn4_6Text.setTextColor(Color.parseColor("#4B9B0C"));
                    } else {
                        functionBtn4_1Image.setImageResource(com.caltenix.R.drawable.ic_panel_speaker_toggled);
                        functionBtn4_1Text.setTextColor(Color.parseColor("#4B9B0C"));
                        functionBtn4_2Image.setImageResource(com.caltenix.R.drawable.ic_panel_speaker_toggled);
                        functionBtn4_2Text.setTextColor(Color.parseColor("#4B9B0C"));
                    }
                    functionBtn4_4Image.setImageResource(com.caltenix.R.drawable.ic_panel_speaker_toggled);
                    functionBtn4_4Text.setTextColor(Color.parseColor("#4B9B0C"));

                } else {
                    DebugLogger.LogUtil.debug("CallStatusActivity", "@onConfigurationChanged :speaker status: off");
                    if (CallStatus.getInstance().isSwapped()) {
                        functionBtn4_5Image.setImageResource(com.caltenix.R.drawable.ic_panel_speaker);
                        functionBtn4_5Text.setTextColor(Color.parseColor("#2A2A2A"));
                        functionBtn4_6Image.setImageResource(com.caltenix.R.drawable.ic_panel_speaker);
                        functionBtn4_6Text.setTextColor(Color.parseColor("#2A2A2A"));
                    } else {
                        functionBtn4_1Image.setImageResource(com.caltenix.R.drawable.ic_panel_speaker);
                        functionBtn4_1Text.setTextColor(Color.parseColor("#2A2A2A"));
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
                    functionBtn3_2Layout.setClickable(true);
                    functionBtn3_2Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_conference, getTheme()));
                    functionBtn3_2Text.setTextColor(Color.parseColor("#2A2A2A"));
                } else {
                    DebugLogger.LogUtil.debug("CallStatusActivity", "@onConfigurationChanged :group call status: off");
                    functionBtn3_2Layout.setClickable(false);
                    functionBtn3_2Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_conference_dim, getTheme()));
                    functionBtn3_2Text.setTextColor(Color.parseColor("#8E8E8E"));
                }

                // The dialpad reopens if any of the four buttons was checked. Only the buttons
                // that were checked are set again. The other rows are hidden while the dialpad is
                // open.
                if ((isCheckDialpad0) || (isCheckDialpad1) || (isCheckDialpad3) || (isCheckDialpad5)) {
                    dialpad1Image.setImageResource(com.caltenix.R.drawable.ic_call_dialpad_toggled);
                    dialpad1Text.setText(com.caltenix.R.string.callstatus_hide);
                    dtmfKeypadLayout.setVisibility(View.VISIBLE);
                    statusLayout.setVisibility(View.GONE);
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
                    functionLayout0.setVisibility(View.GONE);
                    functionLayout1.setVisibility(View.GONE);
                    functionLayout2.setVisibility(View.GONE);
                    functionLayout3.setVisibility(View.GONE);
                    functionLayout4.setVisibility(View.GONE);
                } else {
                    dialpad1Image.setImageResource(com.caltenix.R.drawable.ic_call_dialpad);
                    dialpad1Text.setText(com.caltenix.R.string.callstatus_show);
                    dtmfKeypadLayout.setVisibility(View.GONE);
                    statusLayout.setVisibility(View.VISIBLE);
                    // With the dialpad collapsed, dialLayout is visible only while isRecording is
                    // true.
                    if (isRecording) {
                        functionLayout0.setVisibility(View.VISIBLE);
                    } else {
                        functionLayout0.setVisibility(View.GONE);
                    }
                }
                // In the STOP state the record icon style follows call_recording_pref, which
                // defaults to false when unset. In any other recorder state the record button is
                // made unclickable and dimmed.
                if (VoiceEngineAudioRecorder.RecordState.STOP.equals(VoiceEngineAudioRecorder.getState())) {
                    DebugLogger.LogUtil.debug("CallStatusActivity", "@onConfigurationChanged : record off state ");
                    if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("call_recording_pref", false)) {
                        DebugLogger.LogUtil.info("CallStatusActivity", "@onConfigurationChanged : isCallRecord is true");
                        functionBtn2_2Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_record, getTheme()));
                        functionBtn2_2Text.setTextColor(Color.parseColor("#2A2A2A"));
                        functionBtn2_4Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_record, getTheme()));
                        functionBtn2_4Text.setTextColor(Color.parseColor("#2A2A2A"));
                    } else {
                        DebugLogger.LogUtil.debug("CallStatusActivity", "@onConfigurationChanged : record on state ");
                        functionBtn2_2Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_record_toggled, getTheme()));
                        functionBtn2_2Text.setTextColor(Color.parseColor("#B10C0C"));
                        functionBtn2_4Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_record_toggled, getTheme()));
                        functionBtn2_4Text.setTextColor(Color.parseColor("#B10C0C"));
                    }
                } else {
                    DebugLogger.LogUtil.info("CallStatusActivity", "processCallHold : isCallRecord is false");
                    functionBtn2_2Layout.setClickable(false);
                    functionBtn2_2Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_record_dim, getApplicationContext().getTheme()));
                    functionBtn2_2Text.setTextColor(Color.parseColor("#8E8E8E"));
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
                        functionBtn6_1Button.setChecked(true);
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
                            functionBtn1_2Layout.setClickable(false);
                            functionBtn1_2Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_videocall_dim, getTheme()));
                            functionBtn1_2Text.setTextColor(Color.parseColor("#8E8E8E"));
                        } else {
                            functionBtn1_2Layout.setClickable(true);
                            functionBtn1_2Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_videocall, getTheme()));
                            functionBtn1_2Text.setTextColor(Color.parseColor("#2A2A2A"));
                        }

                        if (CallStatus.getInstance().isMerged() || PhoneStatus.getInstance().isRegistered() || CallStatus.getInstance().isVideo()) {
                            functionBtn3_2Layout.setClickable(false);
                            functionBtn3_2Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_conference_dim, getTheme()));
                            functionBtn3_2Text.setTextColor(Color.parseColor("#8E8E8E"));
                        } else {
                            functionBtn3_2Layout.setClickable(true);
                            functionBtn3_2Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_conference, getTheme()));
                            functionBtn3_2Text.setTextColor(Color.parseColor("#2A2A2A"));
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
                                functionBtn2_2Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_record_toggled,
                                        getTheme()));
                                functionBtn2_2Text.setTextColor(Color.parseColor("#B10C0C"));
                            } else {
                                functionBtn2_2Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_record, getTheme()));
                                functionBtn2_2Text.setTextColor(Color.parseColor("#2A2A2A"));
                            }
                        } else {
                            DebugLogger.LogUtil.info("CallStatusActivity", "onConfigurationChanged : isCallRecord is false");
                            functionBtn2_2Layout.setClickable(false);
                            functionBtn2_2Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_record_dim, getTheme()));
                            functionBtn2_2Text.setTextColor(Color.parseColor("#8E8E8E"));
                        }

                        // Dialpad is disabled while the call is in a conference
                        if (CallStatus.getInstance().isMerged()) {
                            dialpad1Button.setClickable(false);
                            dialpad1Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_call_dialpad_dim, getTheme()));
                            // #8CFFFFFF is ARGB. Its alpha is 0x8C = 140 of 255, about 55% opaque,
                            // so it is the dimmed form of the #FFFFFF label colour used in the
                            // else branch.
                            dialpad1Text.setTextColor(Color.parseColor("#8CFFFFFF"));
                        } else {
                            dialpad1Button.setClickable(true);
                            dialpad1Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_call_dialpad, getTheme()));
                            dialpad1Text.setTextColor(Color.parseColor("#FFFFFF"));
                        }

                        if (CallStatus.getInstance().isMerged() || PhoneStatus.getInstance().isRegistered() || CallStatus.getInstance().isVideo()) {
                            callBtn2_1Layout.setClickable(false);
                            callBtn2_1Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_call_trans_dim, getTheme()));
                            callBtn2_1Text.setTextColor(Color.parseColor("#8CFFFFFF"));
                        } else {
                            callBtn2_1Layout.setClickable(true);
                            callBtn2_1Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_call_trans, getTheme()));
                            callBtn2_1Text.setTextColor(Color.parseColor("#FFFFFF"));
                        }

                        // Merged, registered or video disables hold. Otherwise holdActive chooses
                        // the toggled orange #DC6200 style or the normal one.
                        if (CallStatus.getInstance().isMerged() || PhoneStatus.getInstance().isRegistered() || CallStatus.getInstance().isVideo()) {
                            this.functionBtn6_2Button.setClickable(false);
                            this.functionBtn6_2Image.setImageResource(com.caltenix.R.drawable.ic_panel_hold_dim);
                            this.functionBtn6_2Text.setTextColor(Color.parseColor("#8E8E8E"));
                        } else if (holdActive) {
                            this.functionBtn6_2Button.setClickable(true);
                            this.functionBtn6_2Image.setImageResource(com.caltenix.R.drawable.ic_panel_hold_toggled);
                            this.functionBtn6_2Text.setTextColor(Color.parseColor("#DC6200"));
                        } else {
                            this.functionBtn6_2Button.setClickable(true);
                            this.functionBtn6_2Image.setImageResource(com.caltenix.R.drawable.ic_panel_hold);
                            this.functionBtn6_2Text.setTextColor(Color.parseColor("#2A2A2A"));
                        }
                    } else {
                        // A call is on hold: every other call function is disabled
                        functionBtn1_2Layout.setClickable(false);
                        functionBtn1_2Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_videocall_dim, getTheme()));
                        functionBtn1_2Text.setTextColor(Color.parseColor("#8E8E8E"));
                        functionBtn2_2Layout.setClickable(false);
                        functionBtn2_2Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_record_dim, getTheme()));
                        functionBtn2_2Text.setTextColor(Color.parseColor("#8E8E8E"));
                        functionBtn3_2Layout.setClickable(false);
                        functionBtn3_2Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_conference_dim, getTheme()));
                        functionBtn3_2Text.setTextColor(Color.parseColor("#8E8E8E"));
                        dialpad1Button.setClickable(false);
                        dialpad1Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_call_dialpad_dim, getTheme()));
                        dialpad1Text.setTextColor(Color.parseColor("#8CFFFFFF"));
                        callBtn2_1Layout.setClickable(false);
                        callBtn2_1Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_call_trans_dim, getTheme()));
                        callBtn2_1Text.setTextColor(Color.parseColor("#8CFFFFFF"));
                        functionBtn6_2Image.setImageResource(com.caltenix.R.drawable.ic_panel_hold_toggled);
                        functionBtn6_2Text.setTextColor(Color.parseColor("#DC6200"));
                    }

                } else {
                    // On a PBX type without hold support, the hold button is always unclickable
                    // and dimmed.
                    functionBtn6_2Button.setClickable(false);
                    functionBtn6_2Image.setImageResource(com.caltenix.R.drawable.ic_panel_hold_dim);
                    functionBtn6_2Text.setTextColor(Color.parseColor("#8E8E8E"));
                    // Here only a video call disables video, conference and transfer. Unlike the
                    // hold-PBX branch, merged and registered are not checked.
                    if (CallStatus.getInstance().isVideo()) {
                        functionBtn1_2Layout.setClickable(false);
                        functionBtn1_2Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_videocall_dim, getTheme()));
                        functionBtn1_2Text.setTextColor(Color.parseColor("#8E8E8E"));
                        functionBtn3_2Layout.setClickable(false);
                        functionBtn3_2Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_conference_dim, getTheme()));
                        functionBtn3_2Text.setTextColor(Color.parseColor("#8E8E8E"));
                        callBtn2_1Layout.setClickable(false);
                        callBtn2_1Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_call_trans_dim, getTheme()));
                        callBtn2_1Text.setTextColor(Color.parseColor("#8CFFFFFF"));
                    } else {
                        functionBtn1_2Layout.setClickable(true);
                        functionBtn1_2Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_videocall, getTheme()));
                        functionBtn1_2Text.setTextColor(Color.parseColor("#2A2A2A"));
                        functionBtn3_2Layout.setClickable(true);
                        functionBtn3_2Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_panel_conference, getTheme()));
                        functionBtn3_2Text.setTextColor(Color.parseColor("#2A2A2A"));
                        callBtn2_1Layout.setClickable(true);
                        callBtn2_1Image.setImageDrawable(getResources().getDrawable(com.caltenix.R.drawable.ic_call_trans, getTheme()));
                        callBtn2_1Text.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                    functionBtn6_2Button.setClickable(false);
                    functionBtn6_2Image.setImageResource(com.caltenix.R.drawable.ic_panel_hold_dim);
                    functionBtn6_2Text.setTextColor(Color.parseColor("#8E8E8E"));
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
        VideoCallState.isOnCallstatusActv = true;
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
                    CharsetUtil.convertCharset(DialRuleInfo.getInstance().getMobileNumber()),
                    CharsetUtil.convertCharset(PhoneStatus.getInstance().getCallerId()) };
            
            for (int index = 0; index < params.length; index++) {
                DebugLogger.LogUtil.debug(NODE_NAME, "requestInfo[" + index + "]: " + (index == 2 ? "****" : params[index]));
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
                    callIntent.setAction(DialerActivity.ACTION_CBCT_RESULT);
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
            VideoCallState.isOnCallstatusActv = false;
            cleanupOnFinish();
        } else {
            DebugLogger.LogUtil.debug(NODE_NAME, "@onPause : simply pausing!!");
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
                PhoneService.getPhoneState(getApplicationContext()));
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
        VideoCallState.isOnCallstatusActv = true;
        isSpeakerOn = false;
        VideoCallState.accButtonPressed = false;
        // A reserved video call needs a valid rx port; -1 means there is no receive info.
        if (VideoCallState.isDialReserv) {
            if (VideoCallState.rxDstRtpPort != -1) {
                // While hasPhoneServiceState() holds, video start is deferred until offhook, which
                // the isSpeakerOn field marks.
                if (hasPhoneServiceState()) {
                    DebugLogger.LogUtil.debug(LOG_TAG,
                            "@onResume : direct video on INCOMING -> waiting offhook");
                    isSpeakerOn = true;
                } else {
                    requestVideo();
                }
            } else {
                DebugLogger.LogUtil.error(LOG_TAG,
                        "onResume : Not Enough Rx Info -> Remove reserve");
                // The reservation is dropped so the next resume does not retry without rx info.
                VideoCallState.isDialReserv = false;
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
                functionBtn4_6Text.setTextColor(Color.parseColor("#4B9B0C"));
            } else {
                functionBtn4_2Image.setImageResource(R.drawable.ic_panel_speaker_toggled);
                functionBtn4_2Text.setTextColor(Color.parseColor("#4B9B0C"));
            }

            if (CallStatus.getInstance().isSwapped()) {
                functionBtn4_5Image.setImageResource(R.drawable.ic_panel_speaker_toggled);
                functionBtn4_5Text.setTextColor(Color.parseColor("#4B9B0C"));
            } else {
                functionBtn4_1Image.setImageResource(R.drawable.ic_panel_speaker_toggled);
                functionBtn4_1Text.setTextColor(Color.parseColor("#4B9B0C"));
            }

            functionBtn4_4Image.setImageResource(R.drawable.ic_panel_speaker_toggled);
            functionBtn4_4Text.setTextColor(Color.parseColor("#4B9B0C"));

        } else {
            DebugLogger.LogUtil.info(LOG_TAG, "onResume : speaker status: off");

            if (CallStatus.getInstance().isSwapped()) {
                functionBtn4_6Image.setImageResource(R.drawable.ic_panel_speaker);
                functionBtn4_6Text.setTextColor(Color.parseColor("#2A2A2A"));
            } else {
                functionBtn4_2Image.setImageResource(R.drawable.ic_panel_speaker);
                functionBtn4_2Text.setTextColor(Color.parseColor("#2A2A2A"));
            }


            if (CallStatus.getInstance().isSwapped()) {
                functionBtn4_5Image.setImageResource(R.drawable.ic_panel_speaker);
                functionBtn4_5Text.setTextColor(Color.parseColor("#2A2A2A"));
            } else {
                functionBtn4_1Image.setImageResource(R.drawable.ic_panel_speaker);
                functionBtn4_1Text.setTextColor(Color.parseColor("#2A2A2A"));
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
                    functionBtn5_6Button.setClickable(true);
                    functionBtn5_6Image.setImageResource(R.drawable.ic_panel_mute_toggled);
                    functionBtn5_6Text.setTextColor(Color.parseColor("#B10C0C"));
                } else {
                    functionBtn5_2Button.setClickable(true);
                    functionBtn5_2Image.setImageResource(R.drawable.ic_panel_mute_toggled);
                    functionBtn5_2Text.setTextColor(Color.parseColor("#B10C0C"));
                }
            } else {
                functionBtn5_2Button.setClickable(false);

                functionBtn5_2Image.setImageResource(R.drawable.ic_panel_mute_dim);
                functionBtn5_2Text.setTextColor(Color.parseColor("#8E8E8E"));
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
                    functionBtn5_6Button.setClickable(true);
                    functionBtn5_6Image.setImageResource(R.drawable.ic_panel_mute);
                    functionBtn5_6Text.setTextColor(Color.parseColor("#2A2A2A"));
                } else {
                    functionBtn5_2Button.setClickable(true);
                    functionBtn5_2Image.setImageResource(R.drawable.ic_panel_mute);
                    functionBtn5_2Text.setTextColor(Color.parseColor("#2A2A2A"));
                }
            } else {
                functionBtn5_2Button.setClickable(false);

                functionBtn5_2Image.setImageResource(R.drawable.ic_panel_mute_dim);
                functionBtn5_2Text.setTextColor(Color.parseColor("#8E8E8E"));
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
            functionBtn3_2Layout.setClickable(false);
            functionBtn3_2Image.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_panel_conference_dim, getApplicationContext().getTheme()));
            functionBtn3_2Text.setTextColor(Color.parseColor("#8E8E8E"));
        } else {
            functionBtn3_2Layout.setClickable(true);
            functionBtn3_2Image.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_panel_conference, getApplicationContext().getTheme()));
            functionBtn3_2Text.setTextColor(Color.parseColor("#2A2A2A"));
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
            functionBtn1_2Layout.setClickable(true);
            functionBtn1_2Image.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_panel_videocall, getApplicationContext().getTheme()));
            functionBtn1_2Text.setTextColor(Color.parseColor("#2A2A2A"));
            functionBtn3_2Layout.setClickable(true);
            functionBtn3_2Image.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_panel_conference, getApplicationContext().getTheme()));
            functionBtn3_2Text.setTextColor(Color.parseColor("#2A2A2A"));
            // holdActive is static, so it is shared by every instance and survives recreation of
            // the activity.
            if (holdActive) {
                functionBtn6_2Button.setClickable(true);
                functionBtn6_2Image.setImageResource(R.drawable.ic_panel_hold_toggled);
                functionBtn6_2Text.setTextColor(Color.parseColor("#DC6200"));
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
                    functionBtn6_2Image.setImageResource(R.drawable.ic_panel_hold);
                    functionBtn6_2Text.setTextColor(Color.parseColor("#2A2A2A"));
                    if (functionBtn6_2Button.isChecked()) {
                        functionBtn6_2Button.setChecked(false);
                    }
                } else {
                    functionBtn6_2Button.setClickable(false);
                    functionBtn6_2Image.setImageResource(R.drawable.ic_panel_hold_dim);
                    functionBtn6_2Text.setTextColor(Color.parseColor("#8E8E8E"));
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
                    functionBtn2_2Image.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_panel_record_toggled, getTheme()));
                    functionBtn2_2Text.setTextColor(Color.parseColor("#B10C0C"));
                } else {
                    functionBtn2_2Image.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_panel_record, getApplicationContext().getTheme()));
                    functionBtn2_2Text.setTextColor(Color.parseColor("#2A2A2A"));
                }
            } else {
                DebugLogger.LogUtil.info(LOG_TAG, "onResume : isCallRecord is false");
                functionBtn2_2Layout.setClickable(false);
                functionBtn2_2Image.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_panel_record_dim, getApplicationContext().getTheme()));
                functionBtn2_2Text.setTextColor(Color.parseColor("#8E8E8E"));
            }
            // The dialpad is enabled here only when not merged, and the other branch disables it
            // only when merged. If the call is disabled for registered or video reasons alone, the
            // dialpad keeps its earlier state.
            if (!CallStatus.getInstance().isMerged()) {
                dialpad1Button.setClickable(true);
                dialpad1Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_dialpad,
                        getTheme()));
                dialpad1Text.setTextColor(Color.parseColor("#FFFFFF"));
            }
            callBtn2_1Layout.setClickable(true);
            callBtn2_1Image.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_call_trans, getApplicationContext().getTheme()));
            callBtn2_1Text.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            // disable control button and gray out
            DebugLogger.LogUtil.info(LOG_TAG,
                    "@onResume : I am held status or Paging status or Voicemail listen status.");
            functionBtn1_2Layout.setClickable(false);
            functionBtn1_2Image.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_panel_videocall_dim, getApplicationContext().getTheme()));
            functionBtn1_2Text.setTextColor(Color.parseColor("#8E8E8E"));
            functionBtn3_2Layout.setClickable(false);
            functionBtn3_2Image.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_panel_conference_dim, getApplicationContext().getTheme()));
            functionBtn3_2Text.setTextColor(Color.parseColor("#8E8E8E"));
            functionBtn6_2Button.setClickable(false);
            functionBtn6_2Image.setImageResource(R.drawable.ic_panel_hold_dim);
            functionBtn6_2Text.setTextColor(Color.parseColor("#8E8E8E"));
            if (holdActive) {
                functionBtn6_2Button.setChecked(true);
            } else {
                functionBtn6_2Button.setChecked(false);
            }
            functionBtn2_2Layout.setClickable(false);
            functionBtn2_2Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_panel_record_dim,
                    getApplicationContext().getTheme()));
            functionBtn2_2Text.setTextColor(Color.parseColor("#8E8E8E"));
            if (CallStatus.getInstance().isMerged()) {
                dialpad1Button.setClickable(false);
                dialpad1Image.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_call_dialpad_dim, getTheme()));
                // An #AARRGGBB value: white at alpha 0x8C, which is 140/255, about 55% opacity.
                dialpad1Text.setTextColor(Color.parseColor("#8CFFFFFF"));
            }
            callBtn2_1Layout.setClickable(false);
            callBtn2_1Image.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_call_trans_dim, getApplicationContext().getTheme()));
            callBtn2_1Text.setTextColor(Color.parseColor("#8CFFFFFF"));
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
	
	@SuppressLint("NewApi")
	@Override
	public void onSensorChanged(SensorEvent event) {
		DebugLogger.LogUtil.debug(LOG_TAG, "onSensorChanged.....");
		
		DebugLogger.LogUtil.debug(LOG_TAG, "onSensorChanged : event type=" + event.sensor.getType());
		if (event.sensor.getType() != Sensor.TYPE_PROXIMITY)
			return;
			
		float maxRange = 5.0f;
		float currentRange = event.values[0];
		maxRange = event.sensor.getMaximumRange();
		float mMaxRange = maxRange;
		float mCurrentRange = currentRange;
		DebugLogger.LogUtil.debug(LOG_TAG, "@onSensorChanged : maxRange: " + mMaxRange	+ ", currentRange : " + mCurrentRange);
		// Reported ranges above 8 are replaced by 5 before the ratio is taken. The log line above
		// still shows the raw value.
		if (mMaxRange > 8.0f) {
			maxRange = 5.0f;
			DebugLogger.LogUtil.error(LOG_TAG, "@onSensorChanged : invalid maxRange -> default set 5");
		}
		
		// Example: maxRange 5 and a reading of 0.5 give 0.1, which logs "closed". A reading of 5
		// gives 1.0, which logs "far away". Only log output depends on this result.
		float rangeRatio = currentRange / maxRange;
		DebugLogger.LogUtil.debug(LOG_TAG, "@onSensorChanged : rangeRatio=" + rangeRatio);
		if (rangeRatio < 0.2) {
			DebugLogger.LogUtil.info(LOG_TAG, "onSensorChanged : closed..................");
		} else {
			DebugLogger.LogUtil.info(LOG_TAG, "onSensorChanged : far away..................");				
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		DebugLogger.LogUtil.info(LOG_TAG, "onStart@" + this.toString());
		// When keep-alive is enabled, message 52 is posted with a one-second delay. The
		// application context is attached because it outlives this activity.
		if (KeepAliveService.isKeepAliveEnabled) {
			if (KeepAliveService.keepAliveHandler != null) {
				Message keepAliveMessage = Message.obtain();
				keepAliveMessage.what = KeepAliveService.MSG_STOP_POWER_SAVE;
				keepAliveMessage.obj = getApplicationContext();
				KeepAliveService.keepAliveHandler.sendMessageDelayed(keepAliveMessage, 1000L);
			} else {
				DebugLogger.LogUtil.error(LOG_TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		DebugLogger.LogUtil.info(LOG_TAG, "onStop@" + this.toString());
		// Message 51 is posted only when the whole task has gone to the background, not on every
		// stop.
		if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext()) == true) {
			if (KeepAliveService.keepAliveHandler != null) {
				Message keepAliveMessage = Message.obtain();
				keepAliveMessage.what = KeepAliveService.MSG_START_POWER_SAVE;
				keepAliveMessage.obj = getApplicationContext();
				KeepAliveService.keepAliveHandler.sendMessageDelayed(keepAliveMessage, 1000L);
			} else {
				DebugLogger.LogUtil.error(LOG_TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
			}
			
			// inBackground is set by onUserLeaveHint. It is reset here, so each leave hint is
			// logged at most once.
			if (inBackground == true) {
				DebugLogger.LogUtil.error(LOG_TAG, "onStop : my task is background on screen on status!!");
				inBackground = false;
			}
		}
		// The sensor is released on every stop, whether or not the task is in the background.
		releaseSensor();
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		DebugLogger.LogUtil.info(LOG_TAG, "onUserLeaveHint : " + this.toString());
		inBackground = true;
	}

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
	 * A video request timed out or the far end cancelled it: the request is withdrawn and the
	 * accept flag cleared (stopAllVideo).
	 */
	private void cancelVideoRequest() {
		LogUtil.info(TAG, "cancelVideoRequest()");
		stopAllVideo();
	}

	/** The wait for the far end's video answer is over. */
	private void cancelVideoProgress() {
		LogUtil.info(TAG, "cancelVideoProgress()");
		VideoCallState.videoInProgress = false;
	}

	/** Declining the start-video prompt, or cancelling the wait, stops the video request. */
	private void stopVideoRequest() {
		LogUtil.info(TAG, "stopVideoRequest()");
		stopAllVideo();
	}

	/** Clears the video request flags kept for this call. */
	private void resetVideoFlags() {
		VideoCallState.acceptVideo = false;
		VideoCallState.videoInProgress = false;
		VideoCallState.isDialReserv = false;
	}

	/** Closes the start-video prompt. */
	private void dismissVideoPrompt() {
		removeDialog(DIALOG_START_VIDEO_REQ);
	}

	/**
	 * Accepting the start-video prompt: later video signals are accepted and this side starts
	 * sending its own video.
	 */
	private void acceptVideoRequest() {
		LogUtil.info(TAG, "acceptVideoRequest()");
		VideoCallState.acceptVideo = true;
		VideoCallState.videoInProgress = true;
		CallRequester.requestStartSendMyVideo();
	}

	/** The call is replaced by the dial-override call: this one is hung up without progress bar. */
	private void hangUpForOverrideCall() {
		LogUtil.info(TAG, "hangUpForOverrideCall()");
		onhook(false);
	}

	/** Redraws the dialing view after the speaker was switched off at the start of a dial. */
	private void resetDialingView() {
		drawFnButtons(CallState.DIALING);
	}

	private void showStatusMessage(boolean indefinite, String message) {
		if (message == null)
			return;
		WidgetManager.showSnackBar(this, message,
				indefinite ? Snackbar.SnackbarDuration.LENGTH_INDEFINITE : Snackbar.SnackbarDuration.LENGTH_SHORT);
	}

	/**
	 * Stops the call and recording timers and removes the video dialogs, so nothing of the ended
	 * call stays on screen.
	 */
	private void resetCallViews() {
		LogUtil.debug(TAG, "resetCallViews()");
		stopCallElapsedTime();
		stopCallRecordElapsedTime();
		destroyDialProgress();
	}

	/** Run from onPause when the screen is finishing. */
	private void cleanupOnFinish() {
		LogUtil.debug(TAG, "cleanupOnFinish()");
		resetCallViews();
		releaseCursors();
	}

	/** Redraws the layout for the call state saved in CallStatus when the screen comes back. */
	private void refreshCallState() {
		String savedStatus = CallStatus.getInstance().loadCallStatus(getApplicationContext());
		LogUtil.debug(TAG, "refreshCallState() : saved status [" + savedStatus + "]");
		if (TextUtils.isEmpty(savedStatus))
			return;
		for (CallState state : CallState.values()) {
			if (state.toString().equals(savedStatus)) {
				updateCallStateLayout(state);
				return;
			}
		}
	}

	/** Dispatches messages to the most recently registered activity instance only. */
	public static class ActivityHandler extends Handler {
		@SuppressLint("UseSparseArrays")
		private HashMap<Integer, WeakReference<CallStatusActivity>> activityRefs = new HashMap<Integer, WeakReference<CallStatusActivity>>();
		private int currentHashCode;
		
		public ActivityHandler(CallStatusActivity activity) {
			activityRefs.clear();
			WeakReference<CallStatusActivity> ref = new WeakReference<CallStatusActivity>(activity);
			activityRefs.put(activity.hashCode(), ref);
			currentHashCode = activity.hashCode();
		}

		/**
		 * Each weak reference is cleared before the map is emptied.
		 */
		private void clearReferences() {
			if (activityRefs != null) {
				Set<Integer> keySet = activityRefs.keySet();
				if (keySet != null){
					Iterator<Integer> it = keySet.iterator();
					while(it.hasNext()) {
						int hashCode = it.next();
						WeakReference<CallStatusActivity> ref = activityRefs.get(hashCode);
						if (ref != null)
							ref.clear();
					}
				}
				activityRefs.clear();
			}
		}
		
		public int getActivityCount() {
			int count = 0;
			if (activityRefs != null)
				count = activityRefs.size();
			
			return count;
		}
		
		/**
		 * This leaves currentHashCode unchanged. Removing the current activity therefore silences
		 * the handler until the next addActivity.
		 */
		public void removeActivity(CallStatusActivity activity) {
			if (activityRefs != null)
				activityRefs.remove(Integer.valueOf(activity.hashCode()));
		}
		
		public void addActivity(CallStatusActivity activity) {
			if (activityRefs != null) {
				// Any earlier reference under the same key is cleared before being replaced. The
				// newly added activity becomes the only dispatch target.
				WeakReference<CallStatusActivity> ref = activityRefs.get(activity.hashCode());
				if (ref != null) {
					ref.clear();
					activityRefs.remove(Integer.valueOf(activity.hashCode()));
				}
				ref = new WeakReference<CallStatusActivity>(activity);
				activityRefs.put(activity.hashCode(), ref);
				currentHashCode = activity.hashCode();
			}
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
	
			if (activityRefs == null)
				return;
			
			Set<Integer> keySet = activityRefs.keySet();
			if (keySet == null)
				return;

			Iterator<Integer> it = keySet.iterator();
			while(it.hasNext()) {
				int hashCode = it.next();
				DebugLogger.LogUtil.debug(LOG_TAG, "@CallStatusHandler : hashCode=" + hashCode + ", mCurHashCode=" + currentHashCode);
				WeakReference<CallStatusActivity> ref = activityRefs.get(hashCode);
				if (ref == null)
					continue;
				
				CallStatusActivity activity = ref.get();
				if (activity == null)
					continue;

				// Only the entry recorded as current gets the message, and the loop stops after
				// it. If that activity has been collected or removed, the message is dropped.
				if (currentHashCode == hashCode) {
					activity.handleCallMessage(msg);
					break;
				}
			}
		}
	}
	
	public enum CallEvent {
		NONE,
		EVT_VIDEO_ALERT_TIME_OUT,
		EVT_VIDEO_PROGRESS_TIME_OUT,
		EVT_VIDEO_PARTY_CANCEL,
		EVT_VIDEO_RECEIVE_ASK_TX,
		EVT_VIDEO_TX_DISCONNECT,
		EVT_VIDEO_RX_DISCONNECT,
		EVT_FORCE_DISCONNECT,
		EVT_NETWORK_DISCONNECT,
		EVT_CHANGE_SRTP,
		EVT_DISCONNECT_FOR_VCC,
		EVT_DISCONNECT_FOR_MOBILE,
		EVT_MISSED_FOR_MOBILE,
		EVT_BLUETOOTH_ANSWER,
		EVT_BLUETOOTH_HANGUP,
		EVT_START_ROUTE_HOST,
		EVT_START_AUTO_VCC,
		EVT_CHANGE_VOICE_QUALITY,
		EVT_REFRESH_ORG_MEMBER_PICTURE,
		EVT_BLUETOOTH_HEADSET_STATE_CONNECTED,
		EVT_BLUETOOTH_HEADSET_STATE_DISCONNECTED,
		EVT_BLUETOOTH_HEADSET_CHANGE_AUDIO_SCO_OFFHOOK,
		EVT_RETAIN_MUTE_STATUS,
		EVT_REJECT_CALL_FOR_ONETIME_DND_SUCCESS,
		EVT_STOP_HANGUP_PROCESS_FOR_ONETIME_DND_FAIL,
		EVT_START_CONFERENCE_INVITATION,
		EVT_STOP_CONFERENCE_INVITATION,
		EVT_HANG_UP_FOR_OVERRIDE_CALL,
		EVT_DISCONNECT_FOR_MAKE_A_CALL_FAIL,
		EVT_CALL_HOLD_IND,
		EVT_DISPLAY_CALLERNAME,
		EVT_START_CALL_RECORDING,
		EVT_STOP_CALL_RECORDING,
		EVT_DISPLAY_HUNTGROUP,
		EVT_HEADSET_STATE_UNPLUGGED,
		EVT_HEADSET_STATE_PLUGGED,
	}
}
