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
import core.CoreManager;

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
	ImageButton holdButton;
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
	private CoreManager coreManager;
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
	private boolean callOnHold = false;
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
			startCallTransfer(false);
		}
	};

	/**
	 * Shows or hides the lock from the media type at the moment this runs. INVISIBLE keeps the
	 * icon's space in the layout, so nothing shifts when it toggles.
	 */
	private Runnable srtpStatusTask = new Runnable() {
		@Override
		public void run() {
			if (lockIcon != null) {
				// media type 1 means SRTP
				if (CallStatus.getInstance().getMediaType() == 1) {
					lockIcon.setVisibility(View.VISIBLE);
				} else {
					lockIcon.setVisibility(View.INVISIBLE);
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
}
