package com.caltenix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.audio.AudioHelper;
import com.caltenix.audio.BluetoothHelper;
import com.caltenix.audio.VoiceEngineParamManager;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.ScreenManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.SIPService;
import com.caltenix.uc.pbx.UcPbxManager;
import com.caltenix.video.DecodingView;
import com.caltenix.video.EncPreviewView;
import com.caltenix.video.EncodingView;
import com.caltenix.video.VideoCallState;
import com.caltenix.video.VideoState;
import com.caltenix.video.jniWrapper;
import com.caltenix.view.CheckableLinearLayout;
import com.nispok.snackbar.Snackbar;

import account2.VersionConfig;
import account2.VersionConfig.ClientType;
import callcontrol.CallRequester;
import callcontrol.CallStatus;
import callcontrol.DialNumberEditor;
import presence.PresenceConstants.ContactAvailability;
import presence.PresenceConstants.ImStatus;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class VideoActivity_IPKTS extends Activity{
	private static final String TAG = "VideoActivity_IPKTS";
	/**
	 * Text size in sp for the dialpad number entry; numberWatcher lowers it by 13, to 20 sp, once
	 * the number grows beyond 15 characters.
	 */
	private static final int SINGLE_LINE_TEXT_SIZE = 33;
	private static final int QUALITY_LOW_LEVEL = 10;
	private static final int START_WAIT_LIMIT = 100;
	/**
	 * Poll period in ms of the rescreen thread while the default image is shown; while live video
	 * is visible it polls five times as often, every 100 ms.
	 */
	private static final int SCREEN_UPDATE_DELAY = 500;
	/**
	 * Frame rates handed to the encoder preview and the decoder on every start path; neither is
	 * read from the session values in VideoState.
	 */
	private static final int ENC_FRAME_RATE = 20;
	private static final int DEC_FRAME_RATE = 20;
	/**
	 * Passed wherever a gFPS argument is taken; in startEncoding that value goes to the
	 * EncodingView constructor, while the encoder frame rate goes to EncPreviewView.
	 */
	private static final int CAMERA_ROTATION = 3;
	/**
	 * Bit rate given to every EncodingView through the encBitRate argument.
	 */
	private static final int VIDEO_BIT_RATE = 8192;
	public static final int PUBLIC_FLAG = 1;
	private static final int SIZE_CODE_CIF = 2;
	private static final int SIZE_CODE_QCIF = 3;
	private static final int SIZE_CODE_EXTRA = 4;
	/**
	 * Static, so startEncoding can release the previous preview's bitmap before replacing it, even
	 * across activity instances; onPause also releases it when the activity is finishing.
	 */
	private static EncPreviewView encPreview;
	/**
	 * Static entry point for events posted from outside this class. onCreate reuses an existing
	 * instance and rebinds it, so senders holding this reference reach whichever activity instance
	 * is current.
	 */
	public static VideoHandler handler = null;
	private static final long ROTATE_DELAY_MS = 1000;
	/**
	 * Native wrapper used by the video views, the decoder frame-count poll and dipToInt;
	 * ffmpegWrapper below serves only setFfmpegLogEnable.
	 */
	private static jniWrapper wrapper = jniWrapper.getInstance();
	/**
	 * Static views shared by all start and stop paths. The stop methods detach them but leave the
	 * references set, so a later startDecoding sees the old decoder and waits for its thread.
	 */
	private static EncodingView encodingView = null;
	private static DecodingView decodingView = null;
	/**
	 * Elapsed-realtime of the last orientation change seen by isRotateValid; -1 means none yet.
	 * onCreate resets it, so the first change of each instance always counts as valid.
	 */
	private static long lastRotateTime = -1;
	/**
	 * Set by rotationObserver when the auto-rotate setting changes. Cleared by
	 * unregisterRotationListener, and after the one rotation startRotateScreen allows with
	 * auto-rotate off.
	 */
	private static boolean rotateSettingsChanged = false;
	private static jniWrapper ffmpegWrapper = jniWrapper.getInstance();

	/**
	 * Last rotation code tracked for this instance, taken from the display or from the sensor
	 * listener. When drawScreen is neither forced nor following a settings change, it lays out for
	 * this value instead of the display rotation.
	 */
	private int currentOrientation;
	/**
	 * Rotation chosen by drawScreen, possibly shifted a quarter turn. It is the camera rotation
	 * handed to every encoder and decoder start, and it decides the decoder flip.
	 */
	private int rotation = 0;
	/**
	 * Background thread that switches the decoder between default image and live picture; each
	 * startRescreenThread call replaces it.
	 */
	private Thread rescreenThread = null;

	/**
	 * Audio source dialog currently or last shown; onDestroy dismisses it and clearDialog drops
	 * the reference.
	 */
	private AlertDialog dialog;
	private VersionConfig account = null;
	private OrientationEventListener orientationListener;
	private Timer rotateTimer;
	private TimerTask rotateTimerTask;
	private SqliteDbAdapter callDb;
	private AudioHelper audioRouter;
	private BluetoothHelper bluetoothManager;
	/**
	 * Result of the last camera switch; false makes buttonListener show a snackbar.
	 */
	private boolean cameraSwitched = true;
	/**
	 * Guard flags: startEncoding and startDecoding create nothing while they are set, and only the
	 * stop methods clear them. decoderRunning also keeps the rescreen thread looping.
	 */
	private boolean decoderRunning = false;
	private boolean encoderRunning = false;
	/**
	 * True while the decoding view is hidden in favour of the default image. The rescreen thread
	 * sets it at start and reads it on each poll; processVideoEvent flips it when the show or hide
	 * event arrives.
	 */
	private boolean defaultShown = true;
	/**
	 * Lets reportError skip a second finish; set inside finish and reset by onCreate.
	 */
	private boolean finishCalled = false;
	/**
	 * Set by the logout event, so that onDestroy sends no idle presence.
	 */
	private boolean logoutReceived = false;
	/**
	 * Text kept from dialog 2's bundle for the log line written when its button closes the call.
	 */
	private String errorMessage = "";

	// UI
	private FrameLayout decoderFrame;
	private FrameLayout encPreviewFrame;
	private FrameLayout cameraLayout;
	private TextView statusText1;
    private TextView statusText2;
	private ImageButton switchButton;
	private ImageButton privacyButton;
	private ImageView thumbnailView;
	ImageView voiceStatsIcon;
	private ImageView muteImage, speakerImage, dialpadImage, extraImage; 
	private TextView muteText, speakerText, dialpadText, extraText, extraText2, extraText3;
	private CheckableLinearLayout muteButton, speakerButton, bluetoothButton, dialpadButton, extraButton, extraToggle;

	private LinearLayout mainLayout, hangupButton;
	LinearLayout dialpadLayout;
	EditText numberEntry;
	TextView callTimeText, statusLabelText, durationText;
	ImageButton key1Button, key2Button, key3Button, key4Button, key5Button, key6Button, key7Button, key8Button, key9Button, key0Button, keyStarButton, keyPoundButton;

	// Holds the digits entered on the DTMF dialpad
	DialNumberEditor dialer;

	/**
	 * Looks up every view of the layout drawScreen has just set, wires the listeners, sizes the
	 * decoder frame, and restores button states from CallStatus and the audio helpers. It must
	 * follow setContentView, because each lookup targets the new layout and views from the older
	 * layout are no longer shown.
	 */
	private void declareLayout(boolean isLandscape,
			int width) {
		DebugLogger.LogUtil.debug(TAG, "@declareLayout : process");
		int decWidthMargin;
		int decHeightMargin;
		int decWidth;
		int decHeight;
		
		// keep the QCIF aspect ratio (176x144) for the decoder frame
		if(isLandscape)
		{
			decWidthMargin = wrapper.dipToInt(12.4f, this);
			// Landscape reserves half the screen width for the decoder frame and portrait the full
			// width; the dip margin is then taken off that share.
			decHeightMargin = width / 2;
		}
        else
        {
        	decWidthMargin = wrapper.dipToInt(26.6f, this);
        	decHeightMargin = width;
        }

        // Example: portrait, width 1080 px, and dipToInt returning 80 give decWidth 1000 and
        // decHeight 1000 * 144 / 176 = 818 after truncation.
        decWidth = decHeightMargin - decWidthMargin;
        decHeight = (int) (decWidth * 144.0f / 176.0f);
		
		// Uses findViewById, so it has to run after setContentView; drawScreen guarantees that
		// order.
		setSrtpIcon();

		mainLayout = ((LinearLayout) findViewById(R.id.linearLayout1));
        muteButton = (CheckableLinearLayout)findViewById(R.id.callstatus_function_btn1_video);
        muteImage = (ImageView)findViewById(R.id.callstatus_function_btn1_video_image);        
        muteText = (TextView)findViewById(R.id.callstatus_function_btn1_video_text);
        speakerButton = (CheckableLinearLayout)findViewById(R.id.callstatus_function_btn2_video);
        speakerImage = (ImageView)findViewById(R.id.callstatus_function_btn2_video_image);
        speakerText = (TextView)findViewById(R.id.callstatus_function_btn2_video_text);
		bluetoothButton = (CheckableLinearLayout)findViewById(R.id.callstatus_function_btn2_1_video);
		hangupButton = (LinearLayout)findViewById(R.id.callstatus_call_btn1_video);
		decoderFrame = ((FrameLayout) findViewById(R.id.callstatus_decoder_outframe));
		encPreviewFrame = (FrameLayout) findViewById(R.id.EncPreviewFrame);
		cameraLayout = (FrameLayout) findViewById(R.id.videocall_camera_layout);
		statusText1 = (TextView) findViewById(R.id.TextView01);
		statusText2 = (TextView) findViewById(R.id.TextView02);
		voiceStatsIcon = (ImageView) findViewById(R.id.video_voice_stats_state);
		dialpadButton = (CheckableLinearLayout)findViewById(R.id.callstatus_dialpad_1);
        dialpadImage = (ImageView)findViewById(R.id.callstatus_dialpad_1_image);
        dialpadText = (TextView)findViewById(R.id.callstatus_dialpad_1_text);
        dialpadLayout = (LinearLayout)findViewById(R.id.callstatus_dtmf_keypad_layout);
        numberEntry = (EditText)findViewById(R.id.callstatus_dtmf_keypad_num_entry);
        key0Button = (ImageButton)findViewById(R.id.callstatus_dtmf_keypad_0);
        key1Button = (ImageButton)findViewById(R.id.callstatus_dtmf_keypad_1);
        key2Button = (ImageButton)findViewById(R.id.callstatus_dtmf_keypad_2);
        key3Button = (ImageButton)findViewById(R.id.callstatus_dtmf_keypad_3);
        key4Button = (ImageButton)findViewById(R.id.callstatus_dtmf_keypad_4);
        key5Button = (ImageButton)findViewById(R.id.callstatus_dtmf_keypad_5);
        key6Button = (ImageButton)findViewById(R.id.callstatus_dtmf_keypad_6);
        key7Button = (ImageButton)findViewById(R.id.callstatus_dtmf_keypad_7);
        key8Button = (ImageButton)findViewById(R.id.callstatus_dtmf_keypad_8);
        key9Button = (ImageButton)findViewById(R.id.callstatus_dtmf_keypad_9);
        keyStarButton = (ImageButton)findViewById(R.id.callstatus_dtmf_keypad_star);
        keyPoundButton = (ImageButton)findViewById(R.id.callstatus_dtmf_keypad_pound);

		// TYPE_NULL and no focus keep the soft keyboard away. The text only changes when the
		// dialpad keys write the dialer's value into this field.
		numberEntry.setInputType(InputType.TYPE_NULL);
		numberEntry.setFocusable(false);
	    // Each layout rebuild creates a new EditText, so the watcher is attached again on every
	    // call.
	    numberEntry.addTextChangedListener(numberWatcher);
		
	    dialpadButton.setOnClickListener(buttonListener);
	    key0Button.setOnClickListener(buttonListener);
	    key1Button.setOnClickListener(buttonListener);
	    key2Button.setOnClickListener(buttonListener);
	    key3Button.setOnClickListener(buttonListener);
	    key4Button.setOnClickListener(buttonListener);
	    key5Button.setOnClickListener(buttonListener);
	    key6Button.setOnClickListener(buttonListener);
	    key7Button.setOnClickListener(buttonListener);
	    key8Button.setOnClickListener(buttonListener);
	    key9Button.setOnClickListener(buttonListener);
	    keyStarButton.setOnClickListener(buttonListener);
	    keyPoundButton.setOnClickListener(buttonListener);
	    
		// A fresh thumbnail for each layout. It stands in the preview frame while own video is
		// blocked, and the blocking paths remove it first, because a view that already has a
		// parent cannot be added again.
		thumbnailView = new ImageView(this);
		thumbnailView.setBackgroundResource(R.drawable.video_call_thumbnail_1);

		// The cast requires the decoder frame's parent in the layout to be a FrameLayout; any
		// other parent gives a ClassCastException here.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) decoderFrame.getLayoutParams();
		layoutParams.height = decHeight;
		layoutParams.width = decWidth;
		decoderFrame.setLayoutParams(layoutParams);

		muteButton.setOnClickListener(buttonListener);
		speakerButton.setOnClickListener(buttonListener);
		bluetoothButton.setOnClickListener(buttonListener);
		hangupButton.setOnClickListener(buttonListener);

		cameraLayout.setVisibility(View.VISIBLE);
		encPreviewFrame.setVisibility(View.VISIBLE);
		switchButton = ((ImageButton) findViewById(R.id.switch_button));
		switchButton.setOnClickListener(buttonListener);
		switchButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_camera_change_selector));

		privacyButton = ((ImageButton) findViewById(R.id.privacy_button));
		privacyButton.setOnClickListener(buttonListener);
		DebugLogger.LogUtil.info(TAG, "VideoGlobalVal.cameraFront = "
				+ VideoState.enabled);
		// The UI block state, which the privacy button writes, picks the privacy icon and hides
		// the camera switch while own video is off.
		if (CallStatus.getInstance().getMyVideoBlockUIState()) {
			switchButton.setVisibility(View.INVISIBLE);
			privacyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_video_privacy_off));
		} else {
			switchButton.setVisibility(View.VISIBLE);
			privacyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_video_privacy_selector));
		}
		
		// The recording flag is true while the microphone is muted, as toggleMicMute writes it;
		// the mute button is drawn red in that state.
		muteButton.setChecked(CallStatus.getInstance().isRecording());

		if(CallStatus.getInstance().isRecording())
		{
			muteImage.setImageResource(R.drawable.ic_call_mute_toggled);
			muteText.setTextColor(Color.parseColor("#FF0000"));
		}
		else
		{
			muteImage.setImageResource(R.drawable.ic_call_mute);
			muteText.setTextColor(Color.parseColor("#FFFFFF"));
		}
		
		// bluetoothManager must already be assigned. onCreate sets it before its first drawScreen
		// call.
		DebugLogger.LogUtil.debug(TAG, "getBluetoothOn: " + bluetoothManager.isBluetoothAudioConnected());
		// With Bluetooth audio connected, the speaker toggle is replaced by a button that opens
		// the audio source dialog; otherwise the speaker toggle mirrors AudioHelper's speaker
		// state.
		if(bluetoothManager.isBluetoothAudioConnected())
		{
			speakerButton.setVisibility(View.GONE);
			bluetoothButton.setVisibility(View.VISIBLE);
		}
		else
		{
			speakerButton.setVisibility(View.VISIBLE);
			bluetoothButton.setVisibility(View.GONE);
			if(AudioHelper.getInstance(getApplicationContext()).isSpeakerOn())
			{
				speakerButton.setChecked(true);
				speakerImage.setImageResource(R.drawable.ic_call_speaker_toggled);
				speakerText.setTextColor(Color.parseColor("#00FF00"));
			}
			else
			{
				speakerButton.setChecked(false);
				speakerImage.setImageResource(R.drawable.ic_call_speaker);
				speakerText.setTextColor(Color.parseColor("#FFFFFF"));
			}
		}

		// The emergency flag holds the dialpad's open state, written by the dialpad button, so an
		// open dialpad survives a layout rebuild.
		dialpadButton.setChecked(CallStatus.getInstance().isEmergency());

		if(dialpadButton.isChecked())
		{		
			DebugLogger.LogUtil.info(TAG, "Dialpad: show");
			dialpadImage.setImageResource(R.drawable.ic_call_dialpad_toggled);
			dialpadText.setText(R.string.callstatus_hide);
			dialpadLayout.setVisibility(View.VISIBLE);
			mainLayout.setVisibility(View.GONE);

			// dialer is still null during the first draw from onCreate, because onCreate creates
			// it only after drawScreen.
			if(dialer != null)
				numberEntry.setText(dialer.getEditValue());
		}
		else
		{
			DebugLogger.LogUtil.info(TAG, "Dialpad: hide");
			dialpadImage.setImageResource(R.drawable.ic_call_dialpad);
			dialpadText.setText(R.string.callstatus_show);
			dialpadLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
		}
	}

	private void clearDialog() {
		dialog = null;
	}

	// Selects the layout for the current display rotation and rebuilds the views.
	private void drawScreen(boolean forceRotation) {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// rotation starts as the display rotation and is rewritten below only when the screen
		// shape disagrees with it.
		rotation = display.getRotation();

		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		DebugLogger.LogUtil.info(TAG, "drawScreen : Rotation of device["
				+ rotation + "], " + "scrSize(width/height)[" + dm.widthPixels + "/" + dm.heightPixels + "]");
		
		int screenWidth = dm.widthPixels;
		int rotate = rotation;
		
		DebugLogger.LogUtil.debug(TAG, "@drawScreen : mCurrentOrientation[" + currentOrientation
								+ "], mRotation[" + rotate + "]");

		// Unless the caller forces it or the auto-rotate setting has just changed, the
		// sensor-tracked orientation wins over the display value. Example: the display reports 0
		// but the listener last stored 1, so the ROTATION_90 case is drawn, and rotation keeps the
		// display's 0 unless that case rewrites it.
		if(!forceRotation && !rotateSettingsChanged)
		{
			if(currentOrientation != rotate)
				rotate = currentOrientation;
		}

		// All four cases set the same layout and pass landscape when the display is wider than
		// tall. In the 0 and 180 cases a wide display, and in the 90 and 270 cases a tall or
		// square one, advance rotation a quarter turn. For example, ROTATION_0 on a wide display
		// becomes ROTATION_90, and ROTATION_270 on a tall one becomes ROTATION_0.
		switch (rotate) {
		case Surface.ROTATION_0:
		{
			if(display.getWidth() > display.getHeight())
			{
				DebugLogger.LogUtil.info(TAG, "drawScreen() : Landscape - rotation 0");
				setContentView(R.layout.videocall_status_multy);
				declareLayout(true, screenWidth);
				rotation = Surface.ROTATION_90;
			}
			else
			{
				DebugLogger.LogUtil.info(TAG, "drawScreen() : Portrait- rotation 0");
				setContentView(R.layout.videocall_status_multy);
				declareLayout(false, screenWidth);
			}
			break;
		}
		case Surface.ROTATION_90:
		{
			if(display.getWidth() <= display.getHeight())
			{
				DebugLogger.LogUtil.info(TAG, "drawScreen() : Portrait- rotation 90");
				setContentView(R.layout.videocall_status_multy);
				declareLayout(false, screenWidth);
				rotation = Surface.ROTATION_180;
			}
			else
			{
				DebugLogger.LogUtil.info(TAG, "drawScreen() : Landscape- rotation 90");
				setContentView(R.layout.videocall_status_multy);
				declareLayout(true, screenWidth);
			}
			break;
		}
		case Surface.ROTATION_180:
		{
			if(display.getWidth() > display.getHeight())
			{
				DebugLogger.LogUtil.info(TAG, "drawScreen() : Reversed Landscape- rotation 180");
				setContentView(R.layout.videocall_status_multy);
				declareLayout(true, screenWidth);
				rotation = Surface.ROTATION_270;
			}
			else
			{
				DebugLogger.LogUtil.info(TAG,"drawScreen() : Reversed Portrait- rotation 180");
				setContentView(R.layout.videocall_status_multy);
				declareLayout(false, screenWidth);
			}
			break;
		}
		case Surface.ROTATION_270:
		{
			if(display.getWidth() <= display.getHeight())
			{
				DebugLogger.LogUtil.info(TAG, "drawScreen() : Reversed Portrait- rotation 270");
				setContentView(R.layout.videocall_status_multy);
				declareLayout(false, screenWidth);
				rotation = Surface.ROTATION_0;
			}
			else
			{
				DebugLogger.LogUtil.info(TAG, "drawScreen() : Reversed Landscape- rotation 270");
				setContentView(R.layout.videocall_status_multy);
				declareLayout(true, screenWidth);
			}
			break;
		}
		default:
			// An unknown value leaves the current content and view fields as they were; no layout
			// is set.
			DebugLogger.LogUtil.error(TAG, "drawScreen() : Unknown rotation direction");
		}
	}
	
	public void doNothing() {
	}
	
	/**
	 * Every failure and hang-up path ends here: it logs the reason and finishes the activity once.
	 * finishCalled is set inside finish, so a second report only logs.
	 */
	private void reportError(String reason) {
		DebugLogger.LogUtil.error(TAG, "errReport : " + reason + " @ "
				+ toString());
		if (!finishCalled) {
			finish();
		} else {
			DebugLogger.LogUtil.debug(TAG,
					"errReport() : SKIP - already called finish!");
		}
	}

	/**
	 * Decides when a sensor-detected turn causes a redraw. With auto-rotate on, any pending retry
	 * is cancelled; a valid turn rotates at once, and a too-quick one schedules a single retry one
	 * second later. With auto-rotate off, only a pending settings change causes one rotation.
	 */
	private void startRotateScreen(boolean isCheckedSettings,
			boolean isValidRotation) {
		DebugLogger.LogUtil.debug(TAG, "@startRotateScreen : isCheckedSettings "
				+ isCheckedSettings);
		DebugLogger.LogUtil.debug(TAG, "@startRotateScreen : isValidRotate "
				+ isValidRotation);
		DebugLogger.LogUtil.debug(TAG, "@startRotateScreen : mIsRotateSettingsChanged "
						+ rotateSettingsChanged);

		if (isCheckedSettings) {
			if (rotateTimer != null) {
				// A cancelled Timer cannot schedule again, so a new Timer is built below for each
				// retry. Repeated quick turns keep cancelling and rescheduling, so only the last
				// one is carried out.
				rotateTimer.cancel();
				rotateTimer.purge();
			}
			if (isValidRotation) {
				rotateVideoScreen();
			} else {
				rotateTimer = new Timer();
				rotateTimerTask = new TimerTask() {
					@Override
					public void run() {
						// The TimerTask runs on the timer's own thread. The redraw and the video
						// restart touch views, so they are moved to the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
										.getDefaultDisplay();
								// The retry refreshes the stored orientation from the display and
								// rereads the auto-rotate setting. It then calls back with the
								// rotation marked valid, which skips the throttle.
								currentOrientation = display.getRotation();
								boolean isChecked = false;
								try {
									if (android.provider.Settings.System.getInt(
													getContentResolver(),
													android.provider.Settings.System.ACCELEROMETER_ROTATION) == 1) {
										isChecked = true;
									}
								} catch (Settings.SettingNotFoundException e) {
									// A missing setting leaves isChecked false, so the retry
									// follows the auto-rotate-off path.
									e.printStackTrace();
								}
								startRotateScreen(isChecked, true);
							}
						});
					}
				};

				rotateTimer.schedule(rotateTimerTask, 1000);
			}
		} else {
			// The flag is cleared after the rotation, so a later sensor change with auto-rotate
			// off does nothing.
			if (rotateSettingsChanged) {
				rotateVideoScreen();
				rotateSettingsChanged = false;
			}
		}
	}

	/**
	 * Applies an orientation change to the screen and the running video. While paused it only
	 * redraws, since onResume starts the video again. Otherwise it stops both views, redraws,
	 * restarts everything from the VideoState values and schedules a status update.
	 */
	private void rotateVideoScreen() {
		DebugLogger.LogUtil.debug(TAG, "@rotateVideoScreen : process");
		
		boolean isVideoStop = CallStatus.getInstance().getMyVideoBlock();
		DebugLogger.LogUtil.debug(TAG, "@rotateVideoScreen : isVideoStop ? [" + isVideoStop + "]");

		if (VideoState.statusCode == LifecycleStatus.STATUS_ON_PAUSE.ordinal()) {
			DebugLogger.LogUtil.debug(TAG, "@rotateVideoScreen : configuration changed on paused -> just draw screen");
			// forceRotation true makes drawScreen follow the display rotation rather than the
			// sensor value.
			drawScreen(true);
		}
		else
		{
			// setContentView in drawScreen replaces the frames these views sit in. The running
			// encoder and decoder must therefore be stopped and detached before the layout is
			// rebuilt.
			if (encodingView != null || decodingView != null)
				stopVideoAll(encodingView, decodingView);
			// With the state marked paused here, a failed restart below, which finishes through
			// reportError, makes finish reset the session state.
			VideoState.statusCode = LifecycleStatus.STATUS_ON_PAUSE.ordinal();
			drawScreen(false);

			// Parameters come from the same VideoState fields onResume reads, so a rotation
			// restarts the streams with the current session values; only the camera rotation is
			// new.
			byte[] mSSRC = VideoState.remoteBuffer;
			String mTxRTCPIP = VideoState.sessionId;
			String mTxRtpIP = VideoState.remoteAddress;
			int mRxRtpPort = VideoState.bitRate;
			int mRxRtcpPort = VideoState.decPort;
			int mTxRtpPort = VideoState.decWidth;
			int mTxRtcpPort = VideoState.decHeight;
			int mRxRtpHostPort = VideoState.streamMode;
			int gDecFrameRate = DEC_FRAME_RATE;
			int mDecSize = VideoState.streamHandle;
			int gEncFrameRate = ENC_FRAME_RATE;
			int gEncBitRate = VIDEO_BIT_RATE;
			int mEncSize = VideoState.decoderHandle;
			int gFPS = CAMERA_ROTATION;
			// Read after drawScreen, which may have just rewritten rotation; this value decides
			// the decoder flip and the encoder rotation.
			int mCamRotation = rotation;

			if (!startVideoAll(this, gEncFrameRate, gEncBitRate,
					mSSRC, mTxRTCPIP, mTxRtpIP, mRxRtpPort,
					mTxRtpPort, mRxRtpHostPort, mTxRtcpPort, mRxRtcpPort, gDecFrameRate,
					mDecSize, mEncSize, mCamRotation, gFPS, wrapper)) {
				DebugLogger.LogUtil.error(TAG, "@rotateVideoScreen : FAIL : VIDEO_IPKTSstartVideo");
				reportError("FAIL : VIDEO_IPKTSstartVideo");
				return;
			}
			VideoState.statusCode = LifecycleStatus.STATUS_ON_RESUME.ordinal();
		}

		// The update arrives a second later and reapplies the blocked or live look of own video to
		// the freshly built views. The handler decides from CallStatus, and arg1 is only logged
		// there.
		if (handler != null) {
			Message msg1 = Message.obtain();
			msg1.what = VideoEvent.EVT_VIDEO_STATUS_UPDATE.ordinal();
			msg1.arg1 = isVideoStop ? 1 : 0;
			handler.sendMessageDelayed(msg1, ROTATE_DELAY_MS);
		} else {
			DebugLogger.LogUtil.error(TAG, "@rotateVideoScreen : mVideoActivityHandler is null");
		}
	}

	/**
	 * With notifyForDescendants true, the observer hears changes under the auto-rotate setting's
	 * URI. onResume registers it after video starts, and onPause removes it.
	 */
	private void registerRotationListener() {
		DebugLogger.LogUtil.debug(TAG, "@registerRotationSettingsListener : process");
		getContentResolver().registerContentObserver(
				android.provider.Settings.System
						.getUriFor(android.provider.Settings.System.ACCELEROMETER_ROTATION),
				true, rotationObserver);
	}

	private void unregisterRotationListener() {
		DebugLogger.LogUtil.debug(TAG, "@unregisterRotationSettingsListener : process");
		getContentResolver().unregisterContentObserver(rotationObserver);
		// Clearing the flag drops a settings change seen before the pause, so the next resume does
		// not rotate for it.
		rotateSettingsChanged = false;
	}

	/**
	 * Delivers video events to the activity that is currently attached.
	 */
	public static class VideoHandler extends Handler {
		
		/**
		 * Weak reference, so the static handler does not keep a destroyed activity alive; with
		 * nothing bound, handleMessage drops the message.
		 */
		private WeakReference<VideoActivity_IPKTS> activityRef;

		public VideoHandler(VideoActivity_IPKTS activity) {
			activityRef = new WeakReference<VideoActivity_IPKTS>(activity);
		}

		/**
		 * onDestroy calls this after removing the queued event codes, so later messages are
		 * dropped until an instance rebinds.
		 */
		private void clearActivity() {
			activityRef.clear();
		}

		/**
		 * Called by onCreate when the handler already exists, moving delivery to the new instance.
		 */
		public void setActivity(VideoActivity_IPKTS activity) {
			activityRef.clear();
			activityRef = new WeakReference<VideoActivity_IPKTS>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef != null) {
				VideoActivity_IPKTS activity = activityRef.get();
				if (activity != null) {
					// Runs on the looper the handler was created on. onCreate creates it on the
					// main thread, so processVideoEvent can touch views.
					activity.processVideoEvent(msg);
				}
			}
		}
	}

	/**
	 * Throttles rotations. The time is recorded on every call, so the interval is measured from
	 * the previous call, not from the last accepted rotation. It is truncated to whole 100 ms
	 * before the compare: 1099 ms becomes 1000 and fails the greater-than-1000 test, while 1100 ms
	 * passes. The first call after onCreate is always valid.
	 */
	private boolean isRotateValid() {
		DebugLogger.LogUtil.debug(TAG, "@checkRotateValidation : process");
		boolean isValidRotate = true;
		long systemCurrentTime = SystemClock.elapsedRealtime();
		long rotateDuration;
		if (lastRotateTime != -1) {
			rotateDuration = (systemCurrentTime - lastRotateTime) / 100 * 100;
			DebugLogger.LogUtil.debug(TAG, "@checkRotateValidation : interval="
					+ rotateDuration);

			lastRotateTime = systemCurrentTime;
			if (rotateDuration > ROTATE_DELAY_MS) {
				isValidRotate = true;
			} else {
				isValidRotate = false;
			}
		} else {
			lastRotateTime = systemCurrentTime;
		}

		return isValidRotate;
	}

	/**
	 * Posts the same delayed status update as rotateVideoScreen, one second after onResume has
	 * started the video; if the static handler is null, it only logs an error.
	 */
	private void reportVideoStatus() {
		DebugLogger.LogUtil.debug(TAG, "@checkVideoSendingStatus : process");
		boolean isVideoStop = CallStatus.getInstance().getMyVideoBlock();
		DebugLogger.LogUtil.debug(TAG, "@checkVideoSendingStatus : isVideoStop ? ["
						+ isVideoStop + "]");

		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = VideoEvent.EVT_VIDEO_STATUS_UPDATE.ordinal();
			msg.arg1 = isVideoStop ? 1 : 0;
			handler.sendMessageDelayed(msg, 1000);
		} else {
			DebugLogger.LogUtil.error(TAG, "@checkVideoSendingStatus : mVideoActivityHandler is null");
		}
	}
	
	/**
	 * Starts the thread that watches the decoder's frame count. An earlier thread is interrupted
	 * only if it is running or sleeping, and any loop ends whenever decoderRunning is false at its
	 * next check.
	 */
	private void startRescreenThread() {
		DebugLogger.LogUtil.info(TAG, "@resetRescreenThread : ENTER : "
				+ "VIDEO_resetRescreenThread()");
		if (rescreenThread != null) {
			DebugLogger.LogUtil.info(TAG,
					"@resetRescreenThread : reScreen.getState()="
							+ rescreenThread.getState());
			if (rescreenThread.getState() == Thread.State.RUNNABLE
					|| rescreenThread.getState() == Thread.State.TIMED_WAITING) {
				DebugLogger.LogUtil.debug(TAG, "@resetRescreenThread : CAUTION : "
						+ "Screen updater Thread is alive-> Kill the thread");
				rescreenThread.interrupt();
			}
		}
		DebugLogger.LogUtil.info(TAG, "@resetRescreenThread : reScreen.start()");
		rescreenThread = new Thread(new Runnable() {
			// When the wrapper's decoder size is below 10 the default image is requested, and from
			// 10 up the live picture; an event is sent only when the request differs from
			// defaultShown.
			private void checkDecoderFrames() {
				if (wrapper.getDecoderSize() < 10) {
					if (defaultShown) {
						return;
					}
					sendDefaultImageEvent(true);
				} else {
					if (!defaultShown) {
						return;
					}
					sendDefaultImageEvent(false);
				}
			}

			private void sendDefaultImageEvent(boolean show) {
				// Send message to update UI status
				if (handler != null) {
					Message msg = Message.obtain();
					msg.what = show ? VideoEvent.EVT_VIDEO_DEC_DEFAULT_SHOW
							.ordinal()
							: VideoEvent.EVT_VIDEO_DEC_DEFAULT_HIDE.ordinal();
					// The message goes to the static handler, so the visibility change happens on
					// the UI thread, not on this thread.
					msg.setTarget(handler);
					msg.sendToTarget();
				} else {
					DebugLogger.LogUtil.debug(TAG,
							"@resetRescreenThread : Fail to forward EVT_VIDEO_DEC_DEFAULT_SHOW or HIDE signal <- VideoActivity_IPKTS.mHandler is null");
				}
			}

			@Override
			public void run() {
				DebugLogger.LogUtil.info(TAG, "@resetRescreenThread : START : "
						+ "Update decoder screen updater thread["
						+ decoderRunning + "]");
				// Starts out as shown, matching startDecoding, which adds the decoding view
				// invisible.
				defaultShown = true;

				// Ends when stopDecodingIfAny clears decoderRunning or interrupts the sleep.
				while (decoderRunning) {
					checkDecoderFrames();
					try {
						if (defaultShown) {
							Thread.sleep(SCREEN_UPDATE_DELAY);
						} else {
							Thread.sleep(SCREEN_UPDATE_DELAY / 5);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						DebugLogger.LogUtil.info(TAG,
								"@resetRescreenThread : END : "
										+ "Get Interrupted : close Screen Updater Thread - "
										+ e.toString());
						break;
					}
				}
				DebugLogger.LogUtil.info(TAG, "@resetRescreenThread : END : "
						+ "Close Decoder screen updater Thread["
						+ decoderRunning + "]");
			}
		});
		try {
			rescreenThread.start();
		} catch (IllegalThreadStateException e) {
			e.printStackTrace();
		}

		DebugLogger.LogUtil.info(TAG, "@resetRescreenThread : END : makeRescreenThread()");
	}

	/**
	 * Creates the capture-and-send EncodingView and a new EncPreviewView without attaching them;
	 * the callers add both to their frames. When the encoder is already running, it keeps the
	 * existing views and still returns true. Any exception returns false and leaves encoderRunning
	 * false.
	 */
	private boolean startEncoding(Context context, jniWrapper wrapper, String strEncSize,
			int Fps, int encBitRate, String mTxRTCPIP, String mTxRtpIP,
			int mRxRtpPort, int mTxRtpPort, int mTxRtcpPort, int mRxRtcpPort, byte[] mSSRC, int mRotation, int gFPS) {
		DebugLogger.LogUtil.info(TAG, "video_IPKTSstartEnc : ENTER : " + "startEnc()");
		if (!encoderRunning) {
			DebugLogger.LogUtil.info(TAG, "video_IPKTSstartEnc : CALL : " 
					+ "mEncodingView=new myEncodingView()");
			try {
				encodingView = new EncodingView(context, wrapper, strEncSize, gFPS, encBitRate,
						mTxRTCPIP, mTxRtpIP, mRxRtpPort, 
						mTxRtpPort, mTxRtcpPort, mRxRtcpPort, mSSRC, mRotation);
				if(encPreview != null)
				{
					// The previous preview's bitmap is released before the static field is
					// replaced.
					encPreview.releaseBitmap();
				}
				encPreview = new EncPreviewView(this, wrapper, strEncSize, Fps);
				encoderRunning = true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		 } else {
			 DebugLogger.LogUtil.error(TAG, "video_IPKTSstartEnc : Encoder is already working");
		 }
		return true;
	}

	/**
	 * Waits for any earlier decoder thread, then builds a DecodingView, attaches it hidden to the
	 * decoder frame and starts it; the rescreen thread later makes it visible. When decoding is
	 * already flagged, it returns true without changes.
	 */
	private boolean startDecoding(Context context, jniWrapper wrapper, String strDecSize,
			int mRxRtpPort, int mRxRtcpPort, int mTxRtcpPort, boolean isFlip, int iDecFrameRate) {	
		DebugLogger.LogUtil.info(TAG, "VIDEO_IPKTSstartDec() : ENTER : "
				+ "VIDEO_IPKTSstartDec()");	
		if (!decoderRunning) {
			DebugLogger.LogUtil.info(TAG,
					"VIDEO_IPKTSstartDec() : CALL : "
							+ "mDecodingView=new mDecodingView()");
			// A decoder from an earlier start may still be stopping. Each check asks it to stop and
			// waits 50 ms while it runs; the loop gives up on the 102nd check (about 5 s),
			// finishing the activity.
			if (decodingView != null) {
				// wait until the previous decoder thread has stopped
				int i = 0;
				while (true) {
					if (decodingView.isThreadStopped() == true) {
						DebugLogger.LogUtil.info(TAG,
								"VIDEO_IPKTSstartDec() : Dec Thread is not RUNNABLE - counter["
										+ i + "]");
						break;
					} else {
						if (i > START_WAIT_LIMIT) {
							reportError("VIDEO_IPKTSstartDec() : OVER waiting time limit "
									+ "for killing Decoder thread");
							return false;
						}
						i++;
					}
				}
			} else {
				DebugLogger.LogUtil.warn(TAG, "VIDEO_IPKTSstartDec() : mDecodingView "
						+ "is NULL <- If it's First Time, It's not error");
			}
			
			try {
				decodingView = new DecodingView(context, wrapper, strDecSize,  mRxRtpPort, mRxRtcpPort, mTxRtcpPort, 
						isFlip, iDecFrameRate);

				// Hidden at start; the EVT_VIDEO_DEC_DEFAULT_HIDE event shows it once enough
				// frames have arrived.
				decodingView.setVisibility(View.INVISIBLE);
				decoderFrame.addView(decodingView);
				decodingView.startDecoding();
				// The flag is set only after startDecoding returned. A throw leaves it false so a
				// later start can retry.
				decoderRunning = true;
			} catch (Exception e) {
				DebugLogger.LogUtil.error(TAG, "VIDEO_IPKTSstartDec() : Fail : "
						+ "new myDecodingView_IPKTS");
				e.printStackTrace();
				return false;
			}
		} else {
			DebugLogger.LogUtil.error(TAG, "VIDEO_IPKTSstartDec() : ERROR : "
					+ "Decoding flag is already set");
		}
		return true;
	}

	/**
	 * Starts the whole video session in a fixed order: flip choice, size codes, Tx check, encoder,
	 * Rx check, decoder, then attaching the encoder views and starting the rescreen thread. A
	 * failed check calls reportError itself, so the activity finishes. A false from startEncoding
	 * or startDecoding is returned to onResume or rotateVideoScreen, which report it.
	 */
	private boolean startVideoAll(Context context, int gEncFramrate, int gEncBitrate, byte[] mSSRC,
			String mTxRTCPIP, String mTxRtpIP, int mRxRtpPort, int mTxRtpPort, 
			int mRxRtpHostPort, int mTxRtcpPort, int mRxRtcpPort, int gDecFramrate, 
			int mDecSize, int mEncSize, int mCamRotation, int gFPS, jniWrapper wrapper) {
		DebugLogger.LogUtil.debug(TAG, "video_IPKTSstartVideoAll()");

		boolean isFlip = false;

		// Rotations 90 and 270 ask the decoder to flip, 0 and 180 do not; any other value is
		// logged and treated as no flip.
		switch(mCamRotation)
		{
			case Surface.ROTATION_0:
				break;
			case Surface.ROTATION_90:
				isFlip = true;
				break;
			case Surface.ROTATION_180:
				break;
			case Surface.ROTATION_270:
				isFlip = true;
				break;
			default:
				DebugLogger.LogUtil.error(TAG, "video_IPKTSstartVideoAll() : ERROR - "
						+ "Faill to get mCamRotation[" + mCamRotation + "]");
				break;
		}

		String strDecSize;
		// Size code 1 selects CIF and 0 selects QCIF; any other value ends the call through
		// reportError. The encoder size below uses the same mapping.
		switch (mDecSize) {
		case 1:
			strDecSize = "CIF";
			break;
		case 0:
			strDecSize = "QCIF";
			break;
		default:
			String errorMsg = "video_IPKTSstartVideoAll() : "
					+ "Unsupported Video Decoder Size."
					+ "Use only CIF or QCIF - mDecSize[" + mDecSize + "]";
			reportError(errorMsg);
			return false;
		}

		String strEncSize;
		switch (mEncSize) {
		case 1:
			strEncSize = "CIF";
			break;
		case 0:
			strEncSize = "QCIF";
			break;
		default:
			String errorMsg = "video_IPKTSstartVideoAll() : "
					+ "Unsupported Video Encdoer Size."
					+ "Use only CIF or QCIF- mEncSize[" + mEncSize + "]";
			reportError(errorMsg);
			return false;
		}

		// Start Encoding
		if (VideoState.bitRate == -1 || VideoState.remoteAddress == null) {
			String errorMsg = "video_IPKTSstartVideoAll() : "
					+ "Tx information is not enough";
			reportError(errorMsg);
			return false;
		}

		if (!startEncoding(context, wrapper, strEncSize, gEncFramrate, gEncBitrate, mTxRTCPIP, mTxRtpIP, mRxRtpPort,
				mTxRtpPort, mTxRtcpPort, mRxRtcpPort, mSSRC, mCamRotation, gFPS)) {
			return false;
		}

		// Start Decoding
		if (VideoCallState.rxDstRtpPort == -1) {
			String errorMsg = "video_IPKTSstartVideoAll() : "
					+ "Rx information is not enough";
			reportError(errorMsg);
			return false;
		}

		// The decoder's receive-port argument is mRxRtpHostPort, which the callers read from
		// VideoState.streamMode.
		if (!startDecoding(context, wrapper, strDecSize, mRxRtpHostPort, mTxRtcpPort, mRxRtcpPort, isFlip, gDecFramrate)) {
			return false;
		}

		// The encoder view box is 240 px high and 240 * 4 / 3 = 320 px wide, a 4:3 shape.
		int encSize = 240;
		cameraLayout.addView(encodingView, encSize * 4 / 3, encSize);
		encodingView.setVisibility(View.VISIBLE);
		// The preview stays hidden until EVT_VIDEO_ENC_CAMERA_SUCCESS shows it.
		encPreview.setVisibility(View.INVISIBLE);
		encPreviewFrame.addView(encPreview);
		// Started last, after startDecoding has set decoderRunning, so the thread's loop condition
		// holds when it begins.
		startRescreenThread();

		return true;
	}

	/**
	 * Stops the rescreen thread first and then the given decoder. The thread would also end on its
	 * next poll once decoderRunning is cleared below.
	 */
	private void stopDecodingIfAny(DecodingView oDecodingView) {
		DebugLogger.LogUtil.info(TAG, "VIDEO_IPKTSstopDec() : ENTER : "
				+ "VIDEO_IPKTSstopDec()");
		// Kill rescreen thread
		if (rescreenThread != null) {
			DebugLogger.LogUtil.info(TAG, "VIDEO_IPKTSstopDec() : reScreen.getState()="
					+ rescreenThread.getState());
			if (rescreenThread.getState() == Thread.State.RUNNABLE
					|| rescreenThread.getState() == Thread.State.TIMED_WAITING) {
				rescreenThread.interrupt();
			}
		}

		if (oDecodingView == null) {
			DebugLogger.LogUtil.error(TAG, "VIDEO_IPKTSstopDec() : mDecodingView is null");
			return;
		}

		oDecodingView.stopDecoding();
		decoderFrame.removeView(oDecodingView);
		decoderRunning = false;
	}

	/**
	 * Detaches the preview and the encoding view only while encoderRunning is set. Removing the
	 * views from their frames is all the teardown done here, and the static references stay
	 * assigned.
	 */
	private void stopEncodingIfAny(final EncodingView oEncodingView) {
		DebugLogger.LogUtil.info(TAG, "video_IPKTSstopEnc : ENTER : stopEnc()");
		if (oEncodingView == null) {
			DebugLogger.LogUtil.error(TAG, "VIDEO_IPKTSstopEnc() : mEncodingView is null");
			return;
		}

		if (encoderRunning) {
			// removing encoding view
			DebugLogger.LogUtil.info(TAG, "video_IPKTSstopEnc : "
							+ "((FrameLayout) findViewById(R.id.EncPreviewFrame)).removeView(mEncPreview)");
			encPreviewFrame.removeView(encPreview);

			DebugLogger.LogUtil.info(TAG, "video_IPKTSstopEnc : "
							+ "((FrameLayout) findViewById(R.id.EncFrame)).removeView(mEncodingView)");
			cameraLayout.removeView(oEncodingView);
			encoderRunning = false;
			DebugLogger.LogUtil.info(TAG, "video_IPKTSstopEnc : END : stopEnc()");
		} else {
			DebugLogger.LogUtil.debug(TAG, "video_IPKTSstopEnc : "
							+ "Warring : useEncoder is false -> Encoder is already not working!!!");
		}
	}

	/**
	 * Either view may be null; each is stopped only if present, the encoder first.
	 */
	private void stopVideoAll(EncodingView oEncodingView, DecodingView oDecodingView) {
		DebugLogger.LogUtil.debug(TAG, "video_IPKTSstopVideoAll()");
		if (oEncodingView != null) {
			stopEncodingIfAny(oEncodingView);
		}

		if (oDecodingView != null) {
			stopDecodingIfAny(oDecodingView);
		}
	}

	/**
	 * Encoder-only start for EVT_VIDEO_CMD_TX_RESUME: the same size mapping, Tx check and view
	 * attachment as startVideoAll, without touching the decoder or the rescreen thread.
	 */
	private boolean startVideoTx(Context context, int gEncFramrate, int gEncBitrate, byte[] mSSRC,
			String mTxRTCPIP, String mTxRtpIP, int mRxRtpPort, int mTxRtpPort, 
			int mTxRtcpPort, int mRxRtcpPort, int mEncSize, int mCamRotation, int gFPS, jniWrapper wrapper) {
		String strEncSize;
		switch (mEncSize) {
		case 1:
			strEncSize = "CIF";
			break;
		case 0:
			strEncSize = "QCIF";
			break;
		default:
			String errorMsg = "@video_IPKTSstartVideoTX : "
					+ "Unsupported Video Encdoer Size."
					+ "Use only CIF or QCIF- mEncSize[" + mEncSize + "]";
			reportError(errorMsg);
			return false;
		}

		// Start Encoding
		if (VideoState.bitRate == -1 || VideoState.remoteAddress == null) {
			String errorMsg = "@video_IPKTSstartVideoTX : "
					+ "Tx information is not enough";
			reportError(errorMsg);
			return false;
		}

		if (!startEncoding(context, wrapper, strEncSize, gEncFramrate, gEncBitrate, mTxRTCPIP, mTxRtpIP,
				mRxRtpPort, mTxRtpPort, mTxRtcpPort, mRxRtcpPort, mSSRC, mCamRotation, gFPS)) {
			return false;
		}
		
		int encSize = 240;
		cameraLayout.addView(encodingView, encSize * 4 / 3, encSize);
		encodingView.setVisibility(View.VISIBLE);
		encPreview.setVisibility(View.INVISIBLE);
		encPreviewFrame.addView(encPreview);

		return true;
	}

	/**
	 * Decoder-only start for EVT_VIDEO_CMD_RX_RESUME: flip, size code and Rx check as in
	 * startVideoAll, then startDecoding and a new rescreen thread.
	 */
	private boolean startVideoRx(Context context, byte[] mSSRC,  int mRxRtpPort, 
			int mRxRtcpPort, int mTxRtcpPort, int gDecFramrate, int mDecSize, int mCamRotation, jniWrapper wrapper) {
		boolean isFlip = false;
		switch (mCamRotation)
		{
			case Surface.ROTATION_0:
				break;
			case Surface.ROTATION_90:
				isFlip = true;
				break;
			case Surface.ROTATION_180:
				break;
			case Surface.ROTATION_270:
				isFlip = true;
				break;
			default:
				DebugLogger.LogUtil.error(TAG,
						"@video_IPKTSstartVideoRX : ERROR - "
								+ "Faill to get mCamRotation[" + mCamRotation + "]");
				break;
		}

		String strDecSize;
		switch (mDecSize) {
		case 1:
			strDecSize = "CIF";
			break;
		case 0:
			strDecSize = "QCIF";
			break;
		default:
			String errorMsg = "@video_IPKTSstartVideoRX : "
					+ "Unsupported Video Decoder Size."
					+ "Use only CIF or QCIF - mDecSize[" + mDecSize + "]";
			reportError(errorMsg);
			return false;
		}

		// Start Decoding
		if (VideoCallState.rxDstRtpPort == -1) {
			String errorMsg = "@video_IPKTSstartVideoRX : "
					+ "Rx information is not enough";
			reportError(errorMsg);
			return false;
		}
		
		if (!startDecoding(context, wrapper, strDecSize, mRxRtpPort, mRxRtcpPort, mTxRtcpPort, isFlip, gDecFramrate)) {
			return false;
		}

		startRescreenThread();
		return true;
	}

	/**
	 * Null-guarded entry points used by the Tx and Rx pause and resume events.
	 */
	private void stopDecodingIfAnyOnly(DecodingView oDecodingView) {
		if (oDecodingView != null) {
			stopDecodingIfAny(oDecodingView);
		}
	}

	private void stopEncodingIfAnyOnly(EncodingView oEncodingView) {
		if (oEncodingView != null) {
			stopEncodingIfAny(oEncodingView);
		}
	}

	/**
	 * Handles the call control, dialpad and video buttons.
	 */
	private View.OnClickListener buttonListener = new View.OnClickListener() {
		// One listener serves every button of the layout, dispatching on the view id. Dialpad keys
		// set digit to their character code, which is sent after the switch.
		@Override
		public void onClick(View v) {
			final int id = v.getId();
			int digit = 0;
			DebugLogger.LogUtil.info(
					"VideoActivity_IPKTS",
					"mButtonsClickListener");
			switch (id) {
			case R.id.callstatus_function_btn1_video:
				DebugLogger.LogUtil
						.info(TAG,
								"mButtonsClickListener.......fnBtn1_2 --> mute");
				// The checked state toggles before toggleMicMute, which then sets the icon and
				// color from the recording flag.
				muteButton.toggle();
				toggleMicMute();
				break;
			case R.id.callstatus_function_btn2_1_video:
				DebugLogger.LogUtil
						.info(TAG,
								"mButtonsClickListener.......fnBtn2_1 --> bluetooth");

				//bluetooth
				showAudioSourceDialog();
				break;
			case R.id.callstatus_function_btn2_video:
				DebugLogger.LogUtil
						.info(TAG,
								"mButtonsClickListener.......fnBtn2_2 --> speaker");
				speakerButton.toggle();
				toggleSpeakerPhone();
				break;
			case R.id.callstatus_call_btn1_video: {
				DebugLogger.LogUtil.info(TAG,
						"mCallButton1_2 -> HangUp");

				// Result 5 is set before finishing, as the logout event does; the disconnect event
				// sets 6.
				setResult(5);
				reportError("Hang On VIDEO CALL");
				break;
			}
			case R.id.callstatus_dialpad_1:
			{
				DebugLogger.LogUtil.info(TAG,
						"mButtonsClickListener.......dialpad_1");				
				// The new checked state is written to the emergency flag, so declareLayout can
				// restore the open dialpad after a rebuild.
				dialpadButton.toggle();
				if(dialpadButton.isChecked())
				{
					dialpadButton.setChecked(true);
					dialpadImage.setImageResource(R.drawable.ic_call_dialpad_toggled);
					dialpadText.setText(R.string.callstatus_hide);
					dialpadLayout.setVisibility(View.VISIBLE);
					mainLayout.setVisibility(View.GONE);

					CallStatus.getInstance().setEmergency(true);
				}
				else
				{
					dialpadButton.setChecked(false);
					dialpadImage.setImageResource(R.drawable.ic_call_dialpad);
					dialpadText.setText(R.string.callstatus_show);
					dialpadLayout.setVisibility(View.GONE);
					mainLayout.setVisibility(View.VISIBLE);

					CallStatus.getInstance().setEmergency(false);
				}
				break;
			}
			case R.id.callstatus_dtmf_keypad_0:{
				digit = '0';
				DebugLogger.LogUtil.info(TAG, "mButtonsClickListener.......0");				
				// Every key appends to dialer and redisplays its whole value, and numberWatcher
				// then resizes the field. The tone is chosen by name, and the digit itself is sent
				// after the switch.
				dialer.addValue("0");
				numberEntry.setText(dialer.getEditValue());
				CallRequester.playDtmfSound("zero");
				break;
			}
			case R.id.callstatus_dtmf_keypad_1:{
				digit = '1';
				DebugLogger.LogUtil.info(TAG, "mButtonsClickListener.......1");				
				dialer.addValue("1");
				numberEntry.setText(dialer.getEditValue());
				CallRequester.playDtmfSound("one");
				break;
			}
			case R.id.callstatus_dtmf_keypad_2:{
				digit = '2';
				DebugLogger.LogUtil.info(TAG, "mButtonsClickListener.......2");				
				dialer.addValue("2");
				numberEntry.setText(dialer.getEditValue());
				CallRequester.playDtmfSound("two");
				break;
			}
			case R.id.callstatus_dtmf_keypad_3:{
				digit = '3';
				DebugLogger.LogUtil.info(TAG, "mButtonsClickListener.......3");				
				dialer.addValue("3");
				numberEntry.setText(dialer.getEditValue());
				CallRequester.playDtmfSound("three");
				break;
			}
			case R.id.callstatus_dtmf_keypad_4:{
				digit = '4';
				DebugLogger.LogUtil.info(TAG, "mButtonsClickListener.......4");				
				dialer.addValue("4");
				numberEntry.setText(dialer.getEditValue());
				CallRequester.playDtmfSound("four");
				break;
			}
			case R.id.callstatus_dtmf_keypad_5:{
				digit = '5';
				DebugLogger.LogUtil.info(TAG, "mButtonsClickListener.......5");				
				dialer.addValue("5");
				numberEntry.setText(dialer.getEditValue());
				CallRequester.playDtmfSound("five");
				break;
			}
			case R.id.callstatus_dtmf_keypad_6:{
				digit = '6';
				DebugLogger.LogUtil.info(TAG, "mButtonsClickListener.......6");				
				dialer.addValue("6");
				numberEntry.setText(dialer.getEditValue());
				CallRequester.playDtmfSound("six");
				break;
			}
			case R.id.callstatus_dtmf_keypad_7:{
				digit = '7';
				DebugLogger.LogUtil.info(TAG, "mButtonsClickListener.......7");				
				dialer.addValue("7");
				numberEntry.setText(dialer.getEditValue());
				CallRequester.playDtmfSound("seven");
				break;
			}
			case R.id.callstatus_dtmf_keypad_8:{
				digit = '8';
				DebugLogger.LogUtil.info(TAG, "mButtonsClickListener.......8");				
				dialer.addValue("8");
				numberEntry.setText(dialer.getEditValue());
				CallRequester.playDtmfSound("eight");
				break;
			}
			case R.id.callstatus_dtmf_keypad_9:{
				digit = '9';
				DebugLogger.LogUtil.info(TAG, "mButtonsClickListener.......9");				
				dialer.addValue("9");
				numberEntry.setText(dialer.getEditValue());
				CallRequester.playDtmfSound("nine");
				break;
			}
			case R.id.callstatus_dtmf_keypad_star:{
				digit = '*';
				DebugLogger.LogUtil.info(TAG, "mButtonsClickListener.......star");				
				dialer.addValue("*");
				numberEntry.setText(dialer.getEditValue());
				CallRequester.playDtmfSound("star");
				break;
			}
			case R.id.callstatus_dtmf_keypad_pound:{
				digit = '#';
				DebugLogger.LogUtil.info(TAG, "mButtonsClickListener.......pound");				
				dialer.addValue("#");
				numberEntry.setText(dialer.getEditValue());
				CallRequester.playDtmfSound("pound");
				break;
			}
			case R.id.privacy_button: {
				DebugLogger.LogUtil
						.info(TAG,
								"mButtonsClickListener.......privacy_button --> video start or stop");
				// The branch follows getMyVideoBlock, not the UI state. Turning video off stops
				// the camera preview, puts the thumbnail in the preview frame at the preview's
				// current size, hides the camera and the switch, asks for sending to stop, and
				// records the UI state.
				if (!CallStatus.getInstance().getMyVideoBlock()) {
					DebugLogger.LogUtil.info(TAG,
							"!PhoneTempStatus.getInstance().getMyVideoBlock() -> Video stop");
					if (encodingView!= null) {
						encodingView.stopCameraPreview();
					} else {
						reportError("Couldn't get Encoding View Class");
					}
					// Removing first avoids adding a view that still has a parent, which Android
					// rejects with IllegalStateException.
					encPreviewFrame.removeView(thumbnailView);
					encPreviewFrame.addView(thumbnailView,
							encPreview.getWidth(), encPreview.getHeight());
					cameraLayout.setVisibility(View.INVISIBLE);
					encPreview.setVisibility(View.INVISIBLE);
					switchButton.setEnabled(false);
					switchButton.setVisibility(View.INVISIBLE);

					// getMyVideoBlock is not changed here; EVT_VIDEO_CMD_TX_PAUSE sets it and
					// EVT_VIDEO_CMD_TX_RESUME clears it, so until then another press takes this
					// same branch.
					CallRequester.requestStopSendMyVideo();
					CallStatus.getInstance().setMyVideoBlockUIState(true);
					if(privacyButton != null)
						privacyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_video_privacy_off));
				} else {
					DebugLogger.LogUtil.info(TAG,
							"PhoneTempStatus.getInstance().getMyVideoBlock() -> Video start");
					if (encodingView != null) {
						encodingView.startCameraPreview();
					} else {
						reportError("Couldn't get Decoding View Class");
					}
					cameraLayout.setVisibility(View.VISIBLE);
					encPreview.setVisibility(View.VISIBLE);
					switchButton.setEnabled(true);
					switchButton.setVisibility(View.VISIBLE);

					// Mirror of the off path: the camera preview restarts and sending is requested
					// again.
					CallRequester.requestStartSendMyVideo();
					CallStatus.getInstance().setMyVideoBlockUIState(false);
					if(privacyButton !=null)
						privacyButton.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.btn_video_privacy_selector));
				}
				break;
			}
			case R.id.switch_button: {
				DebugLogger.LogUtil.debug(TAG,
						"@button VideoGlobalVal.cameraFront = " + VideoState.enabled);

				// encodingView is dereferenced without a null check, so a start path must have
				// created it. A false result only shows a snackbar.
				cameraSwitched = encodingView.switchCamera();
				if (!cameraSwitched) {
					WidgetManager.showSnackBar(VideoActivity_IPKTS.this, getResources().getString(R.string.video_failed_change_camera), Snackbar.SnackbarDuration.LENGTH_SHORT);
				}
				break;
			}
			default:
				break;
			}

			// send the DTMF digit for the pressed dialpad key
			if(digit > 0){
				// Sent for every dialpad key. All key characters are above zero, e.g. '5' is 53,
				// so other buttons, which leave digit at 0, send nothing.
				CallRequester.pressDigit(1, (byte)digit);
			}
		}
	};
	
	/**
	 * Switches the number field between one large line and four smaller lines. Example: a
	 * 16-character trimmed value gets 4 lines at 33 - 13 = 20 sp, while 15 characters or fewer get
	 * one line at 33 sp.
	 */
	TextWatcher numberWatcher = new TextWatcher()
	{
		@Override
		public void afterTextChanged(Editable s)
		{
			// do nothing.
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after)
		{
			// do nothing.
		}

		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count)
		{
			String Number = s.toString().trim();
			
			if(Number != null)
			{
				if(Number.length() > 15)
				{
					numberEntry.setSingleLine(false);
					numberEntry.setLines(4);
					numberEntry.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						SINGLE_LINE_TEXT_SIZE - 13);
				}
				else
				{
					numberEntry.setSingleLine(true);
					numberEntry.setLines(1);
					numberEntry.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						SINGLE_LINE_TEXT_SIZE);
				}
			}
		}
	};

	/**
	 * The Handler is built when the activity object is constructed, on the main thread, so
	 * onChange runs there.
	 */
	private ContentObserver rotationObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			DebugLogger.LogUtil.debug(TAG, "@mRotationSettingsListener.onChange : selfChange " + selfChange);
			super.onChange(selfChange);
			// This flag makes the next drawScreen follow the display rotation rather than the
			// sensor orientation, and lets startRotateScreen rotate once even with auto-rotate
			// off.
			rotateSettingsChanged = true;
		}
	};

	private void toggleMicMute()
	{
		DebugLogger.LogUtil.info(TAG, "micMute()");
		CallRequester.pressFlex((byte) 104);
		// The branch follows the current recording flag, not the button state. Its outcome sets
		// the recording flag that declareLayout uses to draw the mute button.
		if(CallStatus.getInstance().isRecording())
		{
			// Unmute path: the voice engine gets the microphone back, the flag clears, and the
			// button turns white; the else branch does the reverse in red.
			VoiceEngineParamManager.getInstance(getApplicationContext()).setMicMute(false);

			CallStatus.getInstance().setRecording(false);
			muteImage.setImageResource(R.drawable.ic_call_mute);
			muteText.setTextColor(Color.parseColor("#FFFFFF"));
			DebugLogger.LogUtil.info(TAG, "setMicrophoneMute: on ==> off");
		}
		else
		{
			VoiceEngineParamManager.getInstance(getApplicationContext()).setMicMute(true);

			CallStatus.getInstance().setRecording(true);
			muteImage.setImageResource(R.drawable.ic_call_mute_toggled);
			muteText.setTextColor(Color.parseColor("#FF0000"));
			DebugLogger.LogUtil.info(TAG, "setMicrophoneMute: off ==> on");
		}
	}

	/**
	 * Flips between earpiece path 0 and speaker path 1, the same codes the audio source dialog
	 * sends for those choices. It then updates the button and passes the new state to
	 * CallRequester.
	 */
	private void toggleSpeakerPhone()
	{
		DebugLogger.LogUtil.info(TAG, "SpkPhoneMode()");
		boolean enabled = false;
		if(audioRouter.isSpeakerOn())
		{
			enabled = false;
			audioRouter.changeAudioPath(0);
			speakerButton.setChecked(false);
			speakerImage.setImageResource(R.drawable.ic_call_speaker);
			speakerText.setTextColor(Color.parseColor("#FFFFFF"));
			DebugLogger.LogUtil.info(TAG, "setSpeakerPhone: on ==> off");
		}
		else
		{
			enabled = true;
			audioRouter.changeAudioPath(1);
			speakerButton.setChecked(true);
			speakerImage.setImageResource(R.drawable.ic_call_speaker_toggled);
			speakerText.setTextColor(Color.parseColor("#00FF00"));
			DebugLogger.LogUtil.info(TAG, "setSpeakerPhone: off ==> on");
		}

		CallRequester.setAudioSettingsParam(enabled);

		CallRequester.setAudioVolumeOnCallStatus(enabled);
	}

	@Override
	public void finish() {
		// super.finish comes first, and finishCalled is set after it, so reportError cannot finish
		// twice. If the activity is already paused, its onPause will not run again with
		// isFinishing true, so the session state is reset here instead. rotateVideoScreen also
		// holds the paused state while it restarts video.
		super.finish();
		finishCalled = true;
		DebugLogger.LogUtil.debug(TAG, "finish() @" + toString());
		if (VideoState.statusCode == LifecycleStatus.STATUS_ON_PAUSE.ordinal()) {
			DebugLogger.LogUtil.info(TAG, "finish() during onPasue");
			VideoState.statusCode = LifecycleStatus.STATUS_ON_FINISH.ordinal();
			VideoState.resetSession();
			VideoState.resetStream();
			VideoState.resetDecoder();
			VideoCallState.isOnCallActv = false;
		}
		// the call status intent is prepared but not sent
		Intent intent = new Intent();
		intent.setAction("com.caltenix.intent.action.ACTION_SHOW_CALL_STATUS");
		intent.putExtra("status", CallStatusActivity.CallState.CONNECTED.toString());
		String number = CallStatus.getInstance().getRemoteNumber();
		intent.putExtra("number", number == null ? "" : number);
		intent.putExtra("notification", true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Keeps the dialpad visibility and text on the current views, then lets rotateVideoScreen
		// rebuild the layout and restart video. A configuration that is neither portrait nor
		// landscape ends the call screen.
		super.onConfigurationChanged(newConfig);
		DebugLogger.LogUtil.debug(TAG, "onConfigurationChanged()@"
				+ toString());
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
				|| newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			boolean isDialPadAddedInPhoneScreen = false;
			if(dialpadButton != null)
			{
				isDialPadAddedInPhoneScreen = dialpadButton.isChecked();
			}
			else
			{
				DebugLogger.LogUtil.error(TAG, "@onConfigurationChanged : mDialpadButton_1 is null");
			}

			if(isDialPadAddedInPhoneScreen)
			{
				dialpadLayout.setVisibility(View.VISIBLE);
				mainLayout.setVisibility(View.GONE);
			}
			else
			{
				dialpadLayout.setVisibility(View.GONE);
				mainLayout.setVisibility(View.VISIBLE);
			}

			String dialerNumber = "";
			if(dialer != null)
				dialerNumber = dialer.getEditValue();

			DebugLogger.LogUtil.debug(TAG, "@onConfigurationChanged : dialerNumber=" + dialerNumber);
			// The text is restored only when the dialer holds digits; declareLayout restores it
			// again during the rebuild if the dialpad is open.
			if(!TextUtils.isEmpty(dialerNumber))
				numberEntry.setText(dialer.getEditValue());
			else
				DebugLogger.LogUtil.error(TAG, "@onConfigurationChanged : dialerNumber is empty");
			
			rotateVideoScreen();
		} else {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Prepares the instance in an order the later steps rely on: handler binding, helper
		// singletons, flags, currentOrientation, cleared block flags, the first drawScreen, then
		// the dialer and the busy presence. Video itself starts in onResume.
		super.onCreate(savedInstanceState);
		DebugLogger.LogUtil.debug(TAG, "onCreate() @"
				+ toString());
		WidgetManager.applyStatusBarColor(this.getWindow());
		// A handler surviving from an earlier instance is rebound instead of replaced, so the
		// reference held by senders stays valid.
		if (handler == null) {
			handler = new VideoHandler(this);
		} else {
			handler.setActivity(this);
		}
		account = VersionConfig.getInstance(getApplicationContext());
		callDb = SqliteDbAdapter.getInstance(getApplicationContext());
		audioRouter = AudioHelper.getInstance(getApplicationContext());
		bluetoothManager = BluetoothHelper.getInstance(getApplicationContext());
		finishCalled = false;
		VideoCallState.isOnCallActv = true;
		// Default result 6, unless a hang-up or logout later sets 5.
		setResult(6);

		ScreenManager.setUnlockScreen(this.getWindow(), true);

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// currentOrientation must be read before the first drawScreen, which may use it in place
		// of the display rotation.
		currentOrientation = display.getRotation();
		DebugLogger.LogUtil.debug(TAG, "@onCreate : mCurrentOrientation="
				+ currentOrientation);

		// The block flags are cleared before the first draw, so declareLayout shows the camera
		// switch and the normal privacy icon.
		CallStatus.getInstance().setMyVideoBlock(false);
		CallStatus.getInstance().setReady(false);
		CallStatus.getInstance().setMyVideoBlockUIState(false);

		VideoState.enabled = true;

		DebugLogger.LogUtil.debug(TAG,
				"@onCreate : VideoGlobalVal.cameraFront = "
						+ VideoState.enabled);
		drawScreen(false);

		/** set FFMPEG wrapper log enable **/
		boolean isEnable = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("new_log_enable_pref", false);
        int videoProtTosValue = 46;
        setFfmpegLogEnable(isEnable, videoProtTosValue);
		lastRotateTime = -1;

		dialer = new DialNumberEditor();
		dialer.reset("");

		// BUSY for a PREMIUM client with UCS multi-login or a STANDARD client with PBX
		// multi-login, AND_BUSY otherwise; onDestroy picks IDLE or AND_IDLE by the same test.
		ContactAvailability contactAvailability;
		if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(ClientType.PREMIUM)
				&& VersionConfig.getInstance(getApplicationContext()).isUcsServerMultiLoginSupport()) {
			contactAvailability = ContactAvailability.BUSY;
		} else {
			if(VersionConfig.getInstance(getApplicationContext()).getClientType().equals(ClientType.STANDARD)
					&& VersionConfig.getInstance(getApplicationContext()).isPbxMultiLoginSupport())
			{
				contactAvailability = ContactAvailability.BUSY;
			}
			else
			{
				contactAvailability = ContactAvailability.AND_BUSY;
			}
		}
		sendVideoPresence(contactAvailability);
		
		// Add this activity with ActivityStackManager service
		ActivityStackManager.getInstance().addSubActivity(this);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Builds the managed dialogs: 1 waits for the camera and has no button, 2 reports a
		// network error, 3 reports a camera failure, and 4 asks about the speaker. Managed dialogs
		// are created once per id and then reused, so data read here comes from the first show.
		DebugLogger.LogUtil.info(TAG, "onCreateDialog(" + id + ")");

		AlertDialog.Builder p_alertDialog = null;
		switch (id) {
		case 1:
			p_alertDialog = new AlertDialog.Builder(this).setTitle(
					R.string.app_name).setMessage(
					R.string.video_waiting_camera).setCancelable(false);
			break;
		case 2:
			// args is the event message's data bundle, which Message.getData creates when empty; a
			// missing key yields the fallback text.
			errorMessage = args.getString("ErrorMsg");
			if(errorMessage == null) {
				errorMessage = "Bundle is null";
			}
			p_alertDialog = new AlertDialog.Builder(this).setTitle(
					R.string.app_name).setMessage(
					R.string.video_network_error_close_message)
					.setCancelable(false).setNeutralButton(
							R.string.confirm_to_close_all_video,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									reportError("onCreateDialog() : "
											+ errorMessage);
								}
							});
			break;
		case 3:
			// With a bundle, the error code is appended to the text, or -1 when the key is absent.
			if (args != null) {
				int errorCode = args.getInt("errCode", -1);
				p_alertDialog = new AlertDialog.Builder(this).setTitle(
						R.string.app_name).setMessage(
						getString(R.string.video_failed_camera) + "("
								+ errorCode + ")").setCancelable(false)
						.setNeutralButton(
								R.string.confirm_to_close_all_video,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										reportError("onCreateDialog() : Fail to get camera");
									}
								});
			} else {
				p_alertDialog = new AlertDialog.Builder(this).setTitle(
						R.string.app_name).setMessage(
								R.string.video_failed_camera).setCancelable(false)
								.setNeutralButton(
										R.string.confirm_to_close_all_video,
										new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
												reportError("onCreateDialog() : Fail to get camera");
											}
                                        });
			}
			break;
		case 4:
			p_alertDialog = new AlertDialog.Builder(this).setTitle(
					R.string.app_name).setMessage(
					R.string.video_dialog_spkmode_msg).setCancelable(true)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Yes toggles the speaker; No only closes the dialog.
									toggleSpeakerPhone();
								}
							})
					.setNegativeButton(R.string.no,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
			break;
		default:
			DebugLogger.LogUtil.error(TAG,
					"onPrepareDialog() : Unknown dialog ID[" + id + "]");
			return null;
		}
		return p_alertDialog.create();
	}

	@Override
	protected void onDestroy() {
		// Tears down in this order: idle presence unless logged out, the dialog, queued events and
		// the handler binding, shared video state, CallStatus flags, screen unlock, and the
		// rotation timer.
		super.onDestroy();
		DebugLogger.LogUtil.debug(TAG, "onDestroy() @" + toString());
		CallStatus.getInstance().setEmergency(false);

		if(!logoutReceived) {
			ContactAvailability contactAvailability;
			if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(ClientType.PREMIUM) && VersionConfig.getInstance(getApplicationContext()).isUcsServerMultiLoginSupport()) {
				contactAvailability = ContactAvailability.IDLE;
			} else {
				if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(ClientType.STANDARD) && VersionConfig.getInstance(getApplicationContext()).isPbxMultiLoginSupport()) {
					contactAvailability = ContactAvailability.IDLE;
				} else {
					contactAvailability = ContactAvailability.AND_IDLE;
				}
			}
			sendVideoPresence(contactAvailability);
		}

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		// Every event code except NONE is removed, so nothing queued for this instance reaches a
		// later one after rebinding.
		if (handler != null) {
			handler.removeMessages(VideoEvent.EVT_DISCONNECT_VIDEO_CMD_FINISH.ordinal());
			handler.removeMessages(VideoEvent.EVT_DISCONNECT_VIDEO_CMD_LOGOUT.ordinal());
			handler.removeMessages(VideoEvent.EVT_VIDEO_DEC_NETWORK_ERROR.ordinal());
			handler.removeMessages(VideoEvent.EVT_VIDEO_DEC_DEFAULT_SHOW.ordinal());
			handler.removeMessages(VideoEvent.EVT_VIDEO_DEC_DEFAULT_HIDE.ordinal());
			handler.removeMessages(VideoEvent.EVT_VIDEO_ENC_CAMERA_FAIL.ordinal());
			handler.removeMessages(VideoEvent.EVT_VIDEO_ENC_CAMERA_SUCCESS.ordinal());
			handler.removeMessages(VideoEvent.EVT_BLUETOOTH_HEADSET_STATE_CONNECTED.ordinal());
			handler.removeMessages(VideoEvent.EVT_BLUETOOTH_HEADSET_STATE_DISCONNECTED.ordinal());
			handler.removeMessages(VideoEvent.EVT_CHANGE_VOICE_QUALITY.ordinal());
			handler.removeMessages(VideoEvent.EVT_VIDEO_STATUS_UPDATE.ordinal());
			handler.removeMessages(VideoEvent.EVT_VIDEO_CMD_TX_RESUME.ordinal());
			handler.removeMessages(VideoEvent.EVT_VIDEO_CMD_TX_PAUSE.ordinal());
			handler.removeMessages(VideoEvent.EVT_VIDEO_CMD_RX_RESUME.ordinal());
			handler.removeMessages(VideoEvent.EVT_VIDEO_CMD_RX_PAUSE.ordinal());
			handler.removeMessages(VideoEvent.EVT_VIDEO_KEEP_TX_PAUSE.ordinal());
			handler.clearActivity();
		}
		DebugLogger.LogUtil.info(TAG, "onDestroy() : re-check video finish");
		VideoState.statusCode = LifecycleStatus.STATUS_ON_FINISH.ordinal();
		VideoState.resetSession();
		VideoState.resetStream();
		VideoState.resetDecoder();
		VideoCallState.isOnCallActv = false;
		
		CallStatus.getInstance().setMyVideoBlock(false);
		CallStatus.getInstance().setReady(false);
		CallStatus.getInstance().setMyVideoBlockUIState(false);
		ScreenManager.releaseUnlockScreen(this.getWindow());
		// Cancels a retry still pending from startRotateScreen, which would otherwise redraw a
		// destroyed activity.
		if (rotateTimer != null) {
			rotateTimer.cancel();
			rotateTimer.purge();
		}
		clearDialog();

		ActivityStackManager.getInstance().removeSubActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		DebugLogger.LogUtil.debug(TAG, "onKeyDown() @" + toString());
		// Back and Home are consumed, so leaving the call screen goes through the hang-up button
		// or an event.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			// do nothing
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		DebugLogger.LogUtil.debug(TAG, "onNewIntent() @" + toString());
		// Only the is_call_activity extra matters here; it resets the result to 6.
		if (intent != null) {
			DebugLogger.LogUtil.info(TAG, "onNewIntent, intent is : [" + intent.toString() + "]");
			boolean isCallActivity = intent.getBooleanExtra("is_call_activity", false);

			if (isCallActivity) {
				setResult(6);
			}
		} else {
			DebugLogger.LogUtil.error(TAG, "onNewIntent() : intent is null");
		}
	}

	@Override
	public void onPause() {
		// Stops whichever views exist on every pause. When finishing, it also asks for all video
		// to stop, resets the shared state and releases the preview bitmap. Otherwise it marks the
		// state paused, which makes rotateVideoScreen only redraw. The sensor and settings
		// listeners stay removed until the next onResume.
		super.onPause();
		DebugLogger.LogUtil.debug(TAG, "onPause() @" + toString());

		if (encodingView != null || decodingView != null)
			stopVideoAll(encodingView, decodingView);

		if (this.isFinishing()) {
			DebugLogger.LogUtil.info(TAG, "onPause():on Finish() process");
			VideoState.statusCode = LifecycleStatus.STATUS_ON_FINISH.ordinal();
			CallRequester.requestStopAllVideo();
			CallRequester.requestDenySendMyVideo();

			VideoState.resetSession();
			VideoState.resetStream();
			VideoState.resetDecoder();
			VideoCallState.isOnCallActv = false;

			if(encPreview != null) {
				encPreview.releaseBitmap();
			}
		} else {
			VideoState.statusCode = LifecycleStatus.STATUS_ON_PAUSE.ordinal();
		}

		DebugLogger.LogUtil.debug(TAG, this.isFinishing() ? "@onPause : completely finish!!" : "@onPause : simply pausing!!");

		if(orientationListener != null)
			orientationListener.disable();

		unregisterRotationListener();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DebugLogger.LogUtil.debug(TAG, "onRestart() @" + toString());
	}

	@Override
	public void onResume() {
		// Starts video only when hasRtpInfo finds every parameter; otherwise the activity
		// finishes. After a successful start it marks the state resumed, enables the sensor and
		// settings listeners, routes volume keys to the voice call stream and schedules a status
		// update.
		super.onResume();
		DebugLogger.LogUtil.debug(TAG, "onResume() @ " + toString());

		if (!hasRtpInfo()) {
			reportError("RTP info. is NOT enough");
			return;
		}

		int mCamRotation = rotation;
		byte[] mSSRC = VideoState.remoteBuffer;
		if(mSSRC == null) {
			DebugLogger.LogUtil.error(TAG, "@onResume : mVideoGValue.rtpTxInfo.SSRC is null -> set random SSRC");
			Random random = new Random();
			// Generating non-zero 32bit integer.
			// User put 1 to 255 in a front 8 bit
			int result = ((random.nextInt(255) + 1) << 24) 
					+ random.nextInt(256 * 256 * 256);
			DebugLogger.LogUtil.debug(TAG, "@onResume : result = " + result);
			ByteBuffer b = ByteBuffer.allocate(4);
			b.putInt(result);
			mSSRC = b.array();
		}
		int mRxRtpHostPort = VideoState.streamMode;
		// Read for the log line only; startVideoAll is not given this value.
		int mRxDstRtcpPort = VideoState.streamFlags;
		String mTxRTCPIP = VideoState.sessionId;

		String mTxRtpIP = VideoState.remoteAddress;
		// The same field-to-parameter mapping appears in rotateVideoScreen and in the
		// EVT_VIDEO_CMD_TX_RESUME branch; a change here needs the same change there.
		int mRxRtpPort = VideoState.bitRate;
		int mRxRtcpPort = VideoState.decPort;
		int mTxRtpPort = VideoState.decWidth;
		int mTxRtcpPort = VideoState.decHeight;
		int gDecFramrate = DEC_FRAME_RATE;
		int mDecSize = VideoState.streamHandle;
		DebugLogger.LogUtil.info(TAG, "onResume() : Dec Video Size(" + mDecSize + ")");
		int gEncFramrate = ENC_FRAME_RATE;
		int gEncBitrate = VIDEO_BIT_RATE;
		int mEncSize = VideoState.decoderHandle;
		DebugLogger.LogUtil.info(TAG, "onResume() : Enc Video Size(" + mEncSize + ")");

		int gFPS = CAMERA_ROTATION;

		DebugLogger.LogUtil.info(
				TAG,
				"VIDEO_IPKTSstartVideo(this,gEncFramrate[" + gEncFramrate
						+ "],gFPS[" + gFPS + "],gEncBitrate[" + gEncBitrate
						+ "],mSSRC[" + mSSRC + "],mTxRtpIP[" + mTxRtpIP
						+ "],mTxRtpPort[" + mRxRtpPort + "],mTxRtpHostPort["
						+ mTxRtpPort + "],mRxRtpPort[" + mRxRtpHostPort
						+ "],mRxRtcpPort[" + mRxDstRtcpPort + "],gDecFramrate["
						+ gDecFramrate + "],mDecSize[" + mDecSize
						+ "],mEncSize[" + mEncSize + "],mCamRoation["
						+ mCamRotation + "]");

		if (!startVideoAll(this, gEncFramrate, gEncBitrate, mSSRC, mTxRTCPIP, mTxRtpIP, mRxRtpPort, mTxRtpPort, mRxRtpHostPort, mTxRtcpPort, mRxRtcpPort, gDecFramrate, mDecSize, mEncSize, mCamRotation, gFPS, wrapper)) {
			reportError("FAIL : VIDEO_IPKTSstartVideo");
			return;
		}
		VideoState.statusCode = LifecycleStatus.STATUS_ON_RESUME.ordinal();

		// Listeners come after a successful start; setOrientationEventListener also resets
		// currentOrientation to the display rotation.
		setOrientationEventListener();
		registerRotationListener();
		audioRouter.setSystemVolumeControlStream(this, AudioManager.STREAM_VOICE_CALL);
		reportVideoStatus();
	}

	@Override
	public void onStart() {
		super.onStart();
		DebugLogger.LogUtil.debug(TAG, "onStart() @ " + toString());

		// With keep-alive enabled, asks the keep-alive service to stop power saving one second
		// later.
		if (KeepAliveService.isKeepAliveEnabled) {
			if (KeepAliveService.keepAliveHandler != null) {
				Message keepaliveMsg = Message.obtain();
				keepaliveMsg.what = KeepAliveService.MSG_STOP_POWER_SAVE;
				keepaliveMsg.obj = getApplicationContext();
				KeepAliveService.keepAliveHandler.sendMessageDelayed(keepaliveMsg, 1000);
			} else {
				DebugLogger.LogUtil.error(TAG,
						"@onStart : KeepAliveService.keepAliveHandler is null");
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		DebugLogger.LogUtil.debug(TAG, "onStop() @" + toString());
		// When the app's task goes to the background, asks the keep-alive service to start power
		// saving one second later; this branch does not check isKeepAliveEnabled.
		if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext())) {
			if (KeepAliveService.keepAliveHandler != null) {
				Message keepaliveMsg = Message.obtain();
				keepaliveMsg.what = KeepAliveService.MSG_START_POWER_SAVE;
				keepaliveMsg.obj = getApplicationContext();
				KeepAliveService.keepAliveHandler.sendMessageDelayed(keepaliveMsg, 1000);
			} else {
				DebugLogger.LogUtil
						.error(TAG,
								"@onStop : KeepAliveService.keepAliveHandler is null");
			}
		}
	}

	// Shows the SRTP icon when the call media is encrypted
	private void setSrtpIcon() {
		ImageView ivSrtpIcon = (ImageView) findViewById(R.id.video_srtp_icon);
		// findViewById returns null when the current layout lacks the view; that case is only
		// logged.
		if (ivSrtpIcon != null) {
			ivSrtpIcon.setVisibility(CallStatus.getInstance().getMediaType() == 1 ? View.VISIBLE : View.GONE);
		} else {
			DebugLogger.LogUtil.error(TAG, "@setSRTPIconView : ivSRTPIcon is null");
		}
	}

	/**
	 * Each event travels as ordinal() in Message.what, so processVideoEvent and onDestroy match
	 * codes by position. NONE, at 0, reaches the unknown-message branch.
	 */
	public enum VideoEvent {
		NONE, EVT_DISCONNECT_VIDEO_CMD_FINISH, 
		EVT_DISCONNECT_VIDEO_CMD_LOGOUT, 
		EVT_VIDEO_DEC_NETWORK_ERROR, 
		EVT_VIDEO_DEC_DEFAULT_SHOW, 
		EVT_VIDEO_DEC_DEFAULT_HIDE, 
		EVT_VIDEO_ENC_CAMERA_FAIL, 
		EVT_VIDEO_ENC_CAMERA_SUCCESS,
		EVT_BLUETOOTH_HEADSET_STATE_CONNECTED, 
		EVT_BLUETOOTH_HEADSET_STATE_DISCONNECTED, 
		EVT_CHANGE_VOICE_QUALITY, 
		EVT_VIDEO_STATUS_UPDATE, 
		EVT_VIDEO_CMD_TX_RESUME, 
		EVT_VIDEO_CMD_TX_PAUSE, 
		EVT_VIDEO_CMD_RX_RESUME, 
		EVT_VIDEO_CMD_RX_PAUSE, 
		EVT_VIDEO_KEEP_TX_PAUSE
	}

	public enum BarStatus {
		BAR_VIDEO_CONNECTED, BAR_VIDEO_DISCONNECTED, BAR_AUDIO_CONNECTED
	}

	/**
	 * The ordinal is stored in the shared VideoState.statusCode.
	 */
	public enum LifecycleStatus {
		STATUS_ON_RESUME, STATUS_ON_PAUSE, STATUS_ON_FINISH
	}

	/**
	 * Runs for each message the static handler delivers to this instance. The finish and logout
	 * events end the screen; the rest adjust views, dialogs or audio buttons, or restart one
	 * direction of the video.
	 */
	private void processVideoEvent(Message msg)
	{
		// 1. Call Finish Case
		if (msg.what == VideoEvent.EVT_DISCONNECT_VIDEO_CMD_FINISH.ordinal())
		{
			DebugLogger.LogUtil.info(TAG, "processVideoEventHandler() : Received "
							+ "EVT_DISCONNECT_VIDEO_CMD_FINISH @ " + toString());
			setResult(6);
			reportError("Video get DISCONNECTED");
			return;
		}
		// 2. Logout Case
		else if (msg.what == VideoEvent.EVT_DISCONNECT_VIDEO_CMD_LOGOUT.ordinal()) {
			DebugLogger.LogUtil.info(TAG, "handler() : Received "
					+ "EVT_DISCONNECT_VIDEO_CMD_LOGOUT @ " + toString());

			logoutReceived = true;
			setResult(5);
			reportError("Video get LOGOUT");
			return;
		}

		else if (msg.what == VideoEvent.EVT_VIDEO_DEC_NETWORK_ERROR.ordinal())
		{
			DebugLogger.LogUtil.debug(TAG, "processVideoEventHandler() : Received "
							+ "EVT_VIDEO_DEC_NETWORK_ERROR @ " + toString());
			// All video is hidden behind dialog 2, whose button finishes the call.
			encodingView.setVisibility(View.INVISIBLE);
			encPreview.setVisibility(View.INVISIBLE);
			decodingView.setVisibility(View.INVISIBLE);
			showDialog(2, msg.getData());
		} else if (msg.what == VideoEvent.EVT_VIDEO_DEC_DEFAULT_SHOW.ordinal()) {
			DebugLogger.LogUtil.info(TAG,
					"processVideoEventHandler() : Received "
							+ "EVT_VIDEO_DEC_DEFAULT_SHOW @ " + toString());

			// Default image shown: the live view is hidden, and the rescreen thread goes back to
			// polling slowly.
			decodingView.setVisibility(View.INVISIBLE);
			defaultShown = true;
		} else if (msg.what == VideoEvent.EVT_VIDEO_DEC_DEFAULT_HIDE.ordinal()) {
			DebugLogger.LogUtil.info(TAG,
					"processVideoEventHandler() : Received "
							+ "EVT_VIDEO_DEC_DEFAULT_HIDE @ " + toString());

			decodingView.setVisibility(View.VISIBLE);
			defaultShown = false;
		} else if (msg.what == VideoEvent.EVT_VIDEO_ENC_CAMERA_FAIL.ordinal()) {
			DebugLogger.LogUtil.debug(TAG, "processVideoEventHandler() : "
					+ "Received EVT_VIDEO_ENC_CAMERA_FAIL @ " + toString());
			encodingView.setVisibility(View.INVISIBLE);
			encPreview.setVisibility(View.INVISIBLE);
			decodingView.setVisibility(View.INVISIBLE);
			showDialog(3, msg.getData());
		} else if (msg.what == VideoEvent.EVT_VIDEO_ENC_CAMERA_SUCCESS
				.ordinal()) {
			DebugLogger.LogUtil.debug(TAG,
					"processVideoEventHandler() : Received "
							+ "EVT_VIDEO_ENC_CAMERA_SUCCESS @ " + toString());
			encPreview.setVisibility(View.VISIBLE);

			// Removes the camera waiting dialog if it was shown.
			removeDialog(1);
		} else if (msg.what == VideoEvent.EVT_BLUETOOTH_HEADSET_STATE_CONNECTED.ordinal()) {
			DebugLogger.LogUtil
					.info(TAG,
							"processVideoEventHandler() : Received "
									+ "EVT_BLUETOOTH_HEADSET_STATE_CONNECTED @ " + toString());
			
			// The same Bluetooth swap as in declareLayout, applied to the current views.
			speakerButton.setVisibility(View.GONE);
			bluetoothButton.setVisibility(View.VISIBLE);

		} 
		else if (msg.what == VideoEvent.EVT_BLUETOOTH_HEADSET_STATE_DISCONNECTED.ordinal())
		{
			DebugLogger.LogUtil
					.info(TAG,
							"processVideoEventHandler() : Received "
									+ "EVT_BLUETOOTH_HEADSET_STATE_DISCONNECTED @ " + toString());
			
			speakerButton.setVisibility(View.VISIBLE);
			bluetoothButton.setVisibility(View.GONE);
			
			if(AudioHelper.getInstance(getApplicationContext()).isSpeakerOn())
			{
				speakerButton.setChecked(true);
				speakerImage.setImageResource(R.drawable.ic_call_speaker_toggled);
				speakerText.setTextColor(Color.parseColor("#00FF00"));
			}
			else
			{
				speakerButton.setChecked(false);
				speakerImage.setImageResource(R.drawable.ic_call_speaker);
				speakerText.setTextColor(Color.parseColor("#FFFFFF"));
			}
		} else if (msg.what == VideoEvent.EVT_CHANGE_VOICE_QUALITY.ordinal()) {
			DebugLogger.LogUtil.info(TAG,
					"processVideoEventHandler() : "
							+ "EVT_CHANGE_VOICE_QUALITY");
			int avgQuality = msg.arg1;
			DebugLogger.LogUtil.debug(TAG,
					"processVideoEventHandler() : "
							+ "EVT_CHANGE_VOICE_QUALITY -> avgQuality ["
							+ avgQuality + "]");
			// Quality bands: 80 and up is green, 60 to 79 yellow, 0 to 59 red, and negative values
			// change nothing. Example: 75 gives yellow. The error log below is reached only when a
			// band matched but the icon view is null.
			if (avgQuality >= 80) {
				if (voiceStatsIcon != null) {
					voiceStatsIcon
							.setImageDrawable(getResources().getDrawable(
									R.drawable.voice_quality_green));
					return;
				}
			} else if (avgQuality < 80 && avgQuality >= 60) {
				if (voiceStatsIcon != null) {
					voiceStatsIcon
							.setImageDrawable(getResources().getDrawable(
									R.drawable.voice_quality_yellow));
					return;
				}
			} else if (avgQuality < 60 && avgQuality >= 0) {
				if (voiceStatsIcon != null) {
					voiceStatsIcon.setImageDrawable(getResources()
							.getDrawable(R.drawable.voice_quality_red));
					return;
				}
			} else {
				return;
			}
			DebugLogger.LogUtil.error(TAG,
					"processVideoEventHandler() : "
							+ "EVT_CHANGE_VOICE_QUALITY -> ivVoiceStats isnull");
		} else if (msg.what == VideoEvent.EVT_VIDEO_STATUS_UPDATE.ordinal()) {
			DebugLogger.LogUtil.info(TAG,
					"processVideoEventHandler() : "
							+ "EVT_VIDEO_STATUS_UPDATE");
			// arg1 is only logged; the view state follows the current getMyVideoBlock.
			boolean isVideoStop = (msg.arg1 == 1) ? true : false;
			final boolean isVideoBlock = CallStatus.getInstance().getMyVideoBlock();
			DebugLogger.LogUtil.debug(TAG,
					"processVideoEventHandler() : "
							+ "EVT_VIDEO_STATUS_UPDATE : isVideoStop="
							+ isVideoStop);
			DebugLogger.LogUtil.debug(TAG,
					"processVideoEventHandler() : "
							+ "EVT_VIDEO_STATUS_UPDATE : isVideoBlock="
							+ isVideoBlock);

			// This already runs on the UI thread, so runOnUiThread runs the block at once.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isVideoBlock) {
						DebugLogger.LogUtil.debug(TAG,
								"@processVideoEventHandler : "
										+ "my video stop status");
						if (encodingView != null) {
							encodingView.stopCameraPreview();
						} else {
							DebugLogger.LogUtil.error(TAG,
									"@processVideoEventHandler() : "
											+ "Couldn't get Encoding View Class");
							reportError("Couldn't get Encoding View Class");
						}

						encPreviewFrame.removeView(thumbnailView);
						encPreviewFrame
								.addView(thumbnailView, encPreview.getWidth(),
										encPreview.getHeight());
						cameraLayout.setVisibility(View.INVISIBLE);
						encPreview.setVisibility(View.INVISIBLE);
						switchButton.setEnabled(false);
					} else {
						DebugLogger.LogUtil.debug(TAG,
								"@processVideoEventHandler : "
										+ "my video send status");
						if (encodingView != null) {
							encodingView.startCameraPreview();
						} else {
							DebugLogger.LogUtil.error(TAG,
									"@processVideoEventHandler() : "
											+ "Couldn't get Decoding View Class");
							reportError("Couldn't get Decoding View Class");
						}

						cameraLayout.setVisibility(View.VISIBLE);
						encPreview.setVisibility(View.VISIBLE);
						switchButton.setEnabled(true);
					}

					// The ready flag, set on RX_PAUSE and cleared on RX_RESUME, hides the status
					// texts while it is set.
					if (CallStatus.getInstance().isReady()) {
						if (statusText1 != null)
							statusText1.setVisibility(View.INVISIBLE);
						if (statusText2 != null)
							statusText2.setVisibility(View.INVISIBLE);
					} else {
						if (statusText1 != null) {
							statusText1.setVisibility(View.VISIBLE);
						}

						if (statusText2 != null) {
							statusText2.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		} else if (msg.what == VideoEvent.EVT_VIDEO_CMD_TX_RESUME.ordinal()) {
			DebugLogger.LogUtil.info(TAG,
					"processVideoEventHandler() : "
							+ "EVT_VIDEO_CMD_TX_RESUME");

			// Clears the block, rebuilds the encoder from scratch with the VideoState values, and
			// schedules a status update one second later to reapply the live look.
			if (CallStatus.getInstance().getMyVideoBlock()) {
				DebugLogger.LogUtil.info(TAG,
						"EVT_VIDEO_CMD_TX_RESUME : Video block status: true");
				CallStatus.getInstance().setMyVideoBlock(false);
			} else {
				DebugLogger.LogUtil.info(TAG,
						"EVT_VIDEO_CMD_TX_RESUME : Video block status: false");
			}
			// Stopping first clears encoderRunning, which startEncoding would otherwise treat as
			// already running.
			stopEncodingIfAnyOnly(encodingView);

			// Send start info. to media
			int mCamRotation = rotation;
			byte[] mSSRC = VideoState.remoteBuffer;
			// Uses the same non-zero random SSRC as onResume when none is stored.
			if (mSSRC == null) {
				Random random = new Random();
				int result = ((random.nextInt(255) + 1) << 24)
						+ random.nextInt(256 * 256 * 256);
				ByteBuffer b = ByteBuffer
						.allocate(4);
				b.putInt(result);
				mSSRC = b.array();
			}
			String mTxRTCPIP = VideoState.sessionId;
			String mTxRtpIP = VideoState.remoteAddress;
			int mRxRtpPort = VideoState.bitRate;
			int mTxRtpPort = VideoState.decWidth;
			int mTxRtcpPort = VideoState.decHeight;
			int mRxRtcpPort = VideoState.decPort;

			int gFPS = CAMERA_ROTATION;
			int mEncSize = VideoState.decoderHandle;
			int gEncFramrate = ENC_FRAME_RATE;
			int gEncBitrate = VIDEO_BIT_RATE;

			startVideoTx(this, gEncFramrate, gEncBitrate, mSSRC, mTxRTCPIP, mTxRtpIP, 
					mRxRtpPort, mTxRtpPort, mTxRtcpPort, mRxRtcpPort, mEncSize, mCamRotation, gFPS, wrapper);

			Message cmd = Message.obtain();
			cmd.what = VideoEvent.EVT_VIDEO_STATUS_UPDATE.ordinal();
			cmd.arg1 = CallStatus.getInstance().getMyVideoBlock() ? 1 : 0;
			handler.sendMessageDelayed(cmd, ROTATE_DELAY_MS);
		} else if (msg.what == VideoEvent.EVT_VIDEO_CMD_TX_PAUSE.ordinal()) {
			DebugLogger.LogUtil.info(TAG,
					"processVideoEventHandler() : " + "EVT_VIDEO_CMD_TX_PAUSE");
			// Acts only on the first pause; a pause while already blocked is ignored. The
			// thumbnail replaces the preview and the encoder is detached.
			if (!CallStatus.getInstance().getMyVideoBlock()) {
				DebugLogger.LogUtil.info(
						TAG,
						"processVideoEventHandler() : normal TX_PAUSE");
				CallStatus.getInstance().setMyVideoBlock(true);
				encPreviewFrame.removeView(thumbnailView);
				encPreviewFrame.addView(thumbnailView, encPreview.getWidth(),
						encPreview.getHeight());
				cameraLayout.setVisibility(View.INVISIBLE);
				encPreview.setVisibility(View.INVISIBLE);

				stopEncodingIfAnyOnly(encodingView);
			}

		} 
		else if (msg.what == VideoEvent.EVT_VIDEO_KEEP_TX_PAUSE.ordinal())
		{
			DebugLogger.LogUtil.info(TAG, "processVideoEventHandler() : EVT_VIDEO_KEEP_TX_PAUSE");

			// Reapplies the blocked look and repeats the stop request only when the privacy button
			// set the UI state; getMyVideoBlock is left as it is.
			if(CallStatus.getInstance().getMyVideoBlockUIState()) {
				// My video block UI state is set when the privacy button is pressed.
				if (encodingView != null) {
					encodingView.stopCameraPreview();
				}
				else
				{
					reportError("Couldn't get Encoding View Class");
				}
				encPreviewFrame.removeView(thumbnailView);
				encPreviewFrame.addView(thumbnailView, encPreview.getWidth(), encPreview.getHeight());
				cameraLayout.setVisibility(View.INVISIBLE);
				encPreview.setVisibility(View.INVISIBLE);
				switchButton.setEnabled(false);

				CallRequester.requestStopSendMyVideo();
			}
		}
		else if (msg.what == VideoEvent.EVT_VIDEO_CMD_RX_RESUME.ordinal()) {
			DebugLogger.LogUtil.info(TAG,
					"processVideoEventHandler() : " + "EVT_VIDEO_CMD_RX_RESUME");

			// Restarts receiving: the ready flag is cleared, the decoder stopped and the status
			// texts shown, then startVideoRx runs with the stream values and a fresh rescreen
			// thread.
			CallStatus.getInstance().setReady(false);
			stopDecodingIfAnyOnly(decodingView);

			if (statusText1 != null) {
				statusText1.setVisibility(View.VISIBLE);
			}

			if (statusText2 != null) {
				statusText2.setVisibility(View.VISIBLE);
			}

			int mCamRotation = rotation;
			// The SSRC comes from streamBuffer here, not from remoteBuffer as on the send side,
			// with the same random fallback.
			byte[] mSSRC = VideoState.streamBuffer;
			if (mSSRC == null) {
				Random random = new Random();
				int result = ((random.nextInt(255) + 1) << 24)
						+ random.nextInt(256 * 256 * 256);
				ByteBuffer b = ByteBuffer
						.allocate(4);
				b.putInt(result);
				mSSRC = b.array();
			}
			int mRxRtpPort = VideoState.streamMode;
			int mRxRtcpPort = VideoState.streamId;
			int mTxRtcpPort = VideoState.streamFlags;
			int gDecFramrate = DEC_FRAME_RATE;
			int mDecSize = VideoState.streamHandle;

			startVideoRx(this, mSSRC,  mRxRtpPort, mRxRtcpPort,
					mTxRtcpPort, gDecFramrate, mDecSize, mCamRotation, wrapper);
		}
		else if (msg.what == VideoEvent.EVT_VIDEO_CMD_RX_PAUSE.ordinal()) {
			DebugLogger.LogUtil.info(TAG,
					"processVideoEventHandler() : " + "EVT_VIDEO_CMD_RX_PAUSE");

			// Remote video paused: the ready flag is set, the decoder stopped and the status texts
			// hidden; only RX_RESUME starts the decoder again.
			CallStatus.getInstance().setReady(true);
			stopDecodingIfAnyOnly(decodingView);

			if (statusText1 != null) {
				statusText1.setVisibility(View.INVISIBLE);
			}

			if (statusText2 != null) {
				statusText2.setVisibility(View.INVISIBLE);
			}

		} else {
			DebugLogger.LogUtil.error(TAG,
					"processVideoEventHandler() : Unknown Handler Message!! @ "
							+ toString());
			return;
		}
	}

	private void setOrientationEventListener() {
		// Replaces any earlier sensor listener. Each reading is reduced to a rotation code; a
		// change from currentOrientation reads auto-rotate, passes the throttle and calls
		// startRotateScreen.
		DebugLogger.LogUtil.debug(TAG, "@setOrientationEventListener");
		if (orientationListener != null) {
			orientationListener.disable();
		}

		orientationListener = new OrientationEventListener(getApplicationContext()) {
			@Override
			public void onOrientationChanged(int orientation) {
				// Negative readings, such as OrientationEventListener.ORIENTATION_UNKNOWN, are
				// skipped.
				if (orientation < 0) {
					DebugLogger.LogUtil.error("VideoActivity_IPKTS",
							"@onOrientationChanged : invalid orientation="
									+ orientation);
					return;
				}

				int newOrientation = 0;

				// Degrees map to codes: above 315 or up to 45 gives 0, 46 to 135 gives 3, 136 to
				// 225 gives 2, and the rest give 1. Example: 100 degrees gives 3, the value of
				// Surface.ROTATION_270.
				if ((315 < orientation && orientation <= 360)
						|| orientation <= 45) {
					newOrientation = 0;
				} else if (45 < orientation && orientation <= 135) {
					newOrientation = 3;
				} else if (135 < orientation && orientation <= 225) {
					newOrientation = 2;
				} else {
					newOrientation = 1;
				}

				if (currentOrientation != newOrientation) {
					DebugLogger.LogUtil.debug(TAG,
							"@onOrientationChanged : changed from "
									+ currentOrientation + " to "
									+ newOrientation);

					// A missing setting leaves this false, which is treated as auto-rotate off.
					boolean isCheckedSettings = false;
					try {
						if (android.provider.Settings.System.getInt(
								getContentResolver(),
								android.provider.Settings.System.ACCELEROMETER_ROTATION) == 1) {
							isCheckedSettings = true;
						} else {
							isCheckedSettings = false;
						}
					} catch (Settings.SettingNotFoundException e) {
						e.printStackTrace();
					}

					boolean isValidRotate = isRotateValid();
					startRotateScreen(isCheckedSettings, isValidRotate);
					// Stored only after startRotateScreen returns, so a redraw it triggers still
					// reads the previous value.
					currentOrientation = newOrientation;
				}
			}
		};

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		// Seeded from the display, so the first reading is compared with the current screen
		// rotation.
		currentOrientation = display.getRotation();

		orientationListener.enable();
	}

   /**
    * Shows the audio source selection dialog (earpiece, speaker, bluetooth).
    */
	private void showAudioSourceDialog()
	{
		DebugLogger.LogUtil.debug(TAG, "@createAudioSourceSelectionDialogVideo : process");
		// Only one audio source dialog exists at a time: a showing one is dismissed before the
		// field is overwritten.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}       

		DialogInterface.OnClickListener audioSourceListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Choice 0 routes audio to the earpiece and 1 to the speaker, each telling
				// CallRequester the speaker state. Choice 2 switches to Bluetooth only while
				// Bluetooth audio is connected; otherwise a snackbar is shown and the route stays
				// the same.
				if (which == 0) {
					DebugLogger.LogUtil
							.debug(TAG,
									"@createAudioSourceSelectionDialog : earpiece");
					audioRouter.changeAudioPath(0);
					CallRequester.setAudioSettingsParam(false);
					CallRequester.setAudioVolumeOnCallStatus(false);
				} else if (which == 1) {
					DebugLogger.LogUtil
							.debug(TAG,
									"@createAudioSourceSelectionDialog : speaker");
					audioRouter.changeAudioPath(1);
					CallRequester.setAudioSettingsParam(true);
					CallRequester.setAudioVolumeOnCallStatus(true);
				} else if (which == 2) {
					DebugLogger.LogUtil
							.debug(TAG,
									"@createAudioSourceSelectionDialog : bluetooth");
					if (bluetoothManager.isBluetoothAudioConnected()) {						
						audioRouter.changeAudioPath(2);
						CallRequester.setAudioSettingsParam(false);
						CallRequester.setAudioVolumeOnCallStatus(false);
					} 
					else 
					{
						DebugLogger.LogUtil.error(TAG,
								"@createAudioSourceSelectionDialog : bluetooth audio is not connected");
						WidgetManager.showSnackBar(VideoActivity_IPKTS.this, getResources().getString(R.string.bluetooth_not_connected), Snackbar.SnackbarDuration.LENGTH_SHORT);			
					} 
				}

				// Closes through the field, which still holds this dialog because the field is
				// written before show.
				VideoActivity_IPKTS.this.dialog.dismiss();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.callstatus_bluetooth));
		// The preselected item is AudioHelper's current audio source type, used as the index into
		// the choice array.
		builder.setSingleChoiceItems(R.array.audio_source_type, AudioHelper
				.getInstance(getApplicationContext())
				.getAudioSourceType(getApplicationContext()),
				audioSourceListener);

		dialog = builder.create();
		dialog.show();
	}

	// Checks that the RTP parameters needed to start the video are set.
	private boolean hasRtpInfo() {
		DebugLogger.LogUtil.debug(TAG, "@checkRtpInfo : rtpRxInfo.dstRtpPort"
						+ VideoState.streamMode);
		DebugLogger.LogUtil.debug(TAG, "@checkRtpInfo : rtpRxInfo.dstRtcpPort"
						+ VideoState.streamFlags);
		DebugLogger.LogUtil.debug(TAG, "@checkRtpInfo : rtpRxInfo.videoSize"
						+ VideoState.streamHandle);
		DebugLogger.LogUtil.debug(TAG, "@checkRtpInfo : rtpTxInfo.localIp"
						+ VideoState.sessionId);
		DebugLogger.LogUtil.debug(TAG, "@checkRtpInfo : rtpTxInfo.txIp"
						+ VideoState.remoteAddress);
		DebugLogger.LogUtil.debug(TAG, "@checkRtpInfo : rtpTxInfo.txSSRC"
						+ VideoState.remoteBuffer);
		DebugLogger.LogUtil.debug(TAG, "@checkRtpInfo : rtpTxInfo.txSrcRtpPort"
						+ VideoState.decWidth);
		DebugLogger.LogUtil.debug(TAG, "@checkRtpInfo : rtpTxInfo.txSrcRtcpPort"
						+ VideoState.decHeight);
		DebugLogger.LogUtil.debug(TAG, "@checkRtpInfo : rtpTxInfo.txDstRtpPort"
						+ VideoState.bitRate);
		DebugLogger.LogUtil.debug(TAG, "@checkRtpInfo : rtpTxInfo.txDstRtcpPort"
						+ VideoState.decPort);
		DebugLogger.LogUtil.debug(TAG, "@checkRtpInfo : rtpTxInfo.txVideoSize"
						+ VideoState.decoderHandle);

		// -1 marks an unset number and null an unset string. The stored SSRC is not required,
		// since onResume generates one when it is missing.
		if (VideoState.streamMode == -1
				|| VideoState.streamFlags == -1
				|| VideoState.streamHandle == -1
				|| VideoState.sessionId == null
				|| VideoState.remoteAddress == null
				|| VideoState.decWidth == -1
				|| VideoState.decHeight == -1
				|| VideoState.bitRate == -1
				|| VideoState.decoderHandle == -1) {
			DebugLogger.LogUtil.error(TAG, "Not enough RTP info");
			return false;
		}

		return true;
	}

	/**
	 * Enables or disables the native FFmpeg wrapper log.
	 * @param isEnable
	 * @param videoProtTosValue
	 */
	public void setFfmpegLogEnable(boolean isEnable, int videoProtTosValue) {
		DebugLogger.LogUtil.debug(TAG, "@setFfmpegWrapperLogEnable : isEnable = " + isEnable
				+ ", videoProtTosValue = " + videoProtTosValue );
		int video_log_enable = 0;
		// The flag reaches native code as 1 or 0, and the native result is only logged.
		if (isEnable) {
			video_log_enable = 1;
		} else {
			video_log_enable = 0;
		}
		int result = ffmpegWrapper.native_dllSetFfmpegWrapperLogEnable(video_log_enable, videoProtTosValue);
		DebugLogger.LogUtil.debug(TAG, "@setFfmpegWrapperLogEnable : result = " + result);

	}

	// Send video presence state
	private void sendVideoPresence(ContactAvailability status)
	{
		// Presence is handled as the enum's ordinal, and the DND override below replaces it by
		// ordinal too.
		int contactAvailability = status.ordinal();		
		DebugLogger.LogUtil.debug(TAG, "@sendVideoPresence : mVideoStatus ["
				+ status + "]");

		int imStatus = 0;
		// The login user's stored im_status is sent along; a null or empty cursor falls back to
		// ONLINE, and any cursor returned is closed.
		Cursor c = callDb.fetchLoginUserPresence();
		if (c == null) {
			DebugLogger.LogUtil.error(TAG, "@sendVideoPresence : cursor is null");
			imStatus = ImStatus.ONLINE.ordinal();
		} else {
			if (c.getCount() > 0) {
				imStatus = c.getInt(c.getColumnIndex("im_status"));
			} else {
				DebugLogger.LogUtil.error(TAG, "@sendVideoPresence : cursor is empty");
				imStatus = ImStatus.ONLINE.ordinal();
			}
			c.close();
		}

		// Only idle states are overridden: when the DND preference is set they become DND or
		// AND_DND, chosen by the same client-type test as in onCreate.
		if (contactAvailability == ContactAvailability.AND_IDLE.ordinal()
						|| contactAvailability == ContactAvailability.IDLE.ordinal()) {
			boolean bIsDND = PreferenceManager.getDefaultSharedPreferences(this)
					.getBoolean("pref_phone_presence_dnd_check", false);
			if (bIsDND) {
				DebugLogger.LogUtil.debug(TAG, "@sendVideoPresence : my phone is DND "
								+ "-> change my video status DND");
	
				if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(ClientType.PREMIUM)
						&& VersionConfig.getInstance(getApplicationContext()).isUcsServerMultiLoginSupport()) {
					contactAvailability = ContactAvailability.DND.ordinal();
				} else {
					if(VersionConfig.getInstance(getApplicationContext()).getClientType().equals(ClientType.STANDARD)
							&& VersionConfig.getInstance(getApplicationContext()).isPbxMultiLoginSupport())
					{
						contactAvailability = ContactAvailability.DND.ordinal();
					}
					else
					{
						contactAvailability = ContactAvailability.AND_DND.ordinal();
					}
				}
			}
		}
		Message msg = null;
		Bundle bundle = null;
		// PREMIUM clients send through SIPService and STANDARD clients through UcPbxManager; any
		// other client type, or a missing handler, sends nothing.
		if (this.account.getClientType().equals(ClientType.PREMIUM)) {
			if (SIPService.commonHandler != null) {
				msg = Message.obtain();
				msg.what = 40020;
				bundle = new Bundle();
				bundle.putInt("im_status", imStatus);
				bundle.putInt("video_status", contactAvailability);
				bundle.putInt("get_member_status", 0);
				bundle.putBoolean("is_first", false);
				msg.setData(bundle);

				SIPService.commonHandler.sendMessage(msg);
			} else {
				DebugLogger.LogUtil.error(TAG, "@sendVideoPresence : SIPService.mHandler is null");
			}
		} else if(this.account.getClientType().equals(ClientType.STANDARD)) {
			if (UcPbxManager.commonHandler != null) {
				msg = Message.obtain();
				msg.what = UcPbxManager.COMMON_MESSAGE_REQ_MY_PRESENCE_CHANGE;
				bundle = new Bundle();
				bundle.putInt("im_status", imStatus);
				bundle.putInt("video_status", contactAvailability);
				bundle.putBoolean("first_status", false);
				msg.setData(bundle);

				UcPbxManager.commonHandler.sendMessage(msg);	
			} else {
				DebugLogger.LogUtil.error(TAG, "@sendVideoPresence : UCPBXManager.mCommonMsgHandler is null");
			}			
		}
	}
}
