package com.caltenix.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import account2.VersionConfig;
import callcontrol.CallRequester;
import callcontrol.CallStatus;
import callcontrol.PhoneStatus;
import com.caltenix.R;
import com.caltenix.audio.AudioHelper;
import com.caltenix.audio.BluetoothHelper;
import com.caltenix.audio.VoiceEngineParamManager;
import com.caltenix.call.statistics.CallStatisticsManager;
import com.caltenix.connection.ConnectionManager;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.PhoneService;
import com.caltenix.view.CheckableLinearLayout;
import com.nispok.snackbar.Snackbar;
import wifi.WifiController;

/**
 * Call screen. Views are bound to one shared click listener, and the audio route, mute and caller
 * labels follow the call state the activity receives.
 */
public class CallStatusActivity extends Activity implements SensorEventListener {

	private static final String TAG = "CallStatusActivity";

	/**
	 * Static, so the value is shared by every instance of this activity and can be set through the
	 * static setters without one.
	 */
	private static boolean isMicMuted;

	private static boolean callOnHold;

	// Function buttons
	ImageButton dtmfKey0Button, dtmfKey1Button, dtmfKey2Button, dtmfKey4Button, dtmfKey6Button;
	ImageButton dtmfKeyStarButton;
	ImageButton dtmfButton, bluetoothButton;
	ImageButton dialButton, addCallButton;

	// Conference buttons
	ImageButton conferenceButton2, conferenceButton3;

	private String callStatusText = null;

	private boolean speakerOn = false;

	LinearLayout descriptionLayout;

	// Mute and Hold button labels
	private TextView muteLabel, holdLabel;

	// Mute and Hold button images
	private ImageView muteIcon, holdIcon;

	// Number and caller name labels
	TextView numberView, callButtonLabelThree, callButtonLabelFour, callButtonLabelFive, callStatusLabel;

	// Avatar images
	ImageView avatarView, avatarView2;
	private ImageView transferAvatarView;
	ImageView statusIcon;

	/**
	 * When run, it ends the current call by calling disconnectCall(false).
	 */
	private Runnable transferTask = new Runnable() {

		@Override
		public void run() {
			DebugLogger.LogUtil.info(TAG, "transferTask run()...");
			disconnectCall(false);
		}

	};

	// Last handled display rotation
	private int lastEventId = -1;
	private Runnable pendingRunnable;

	private LinearLayout buttonLayout, buttonLayout7, buttonLayout12;
	private LinearLayout callBtn2_1Layout, callBtn1_2Layout, callBtn2_2Layout, callBtn1_5Layout, callBtn1_6Layout;
	private LinearLayout callBtn1_8Layout, callBtn2_8Layout, callBtn2_9Layout;
	private LinearLayout endCallLayout2, functionBtn2_1Layout, functionBtn2_2Layout, audioLayout2;
	private LinearLayout footerLayout;
	private LinearLayout bodyLayout;
	private LinearLayout conferenceButton, conferenceButton4;

	private ImageView endCallIcon;
	private ImageView functionBtn5_6Image;
	private TextView functionBtn5_6Text;

	private CheckableLinearLayout checkableLayoutSpeaker;
	private CheckableLinearLayout checkableLayoutMute;
	private CheckableLinearLayout dialpad0Button, dialpad1Button, dialpad5Button;

	private CheckableLinearLayout fnButtonToggleA, fnButtonToggleC, fnButtonToggleD;
	private CheckableLinearLayout functionBtn4_4Button, functionBtn5_2Button, functionBtn6_2Button;
	private CheckableLinearLayout conferenceLayout, callbackLayout, dialingToggle, bluetoothLayout;
	private CheckableLinearLayout addCallLayout, audioLayout, callBtn1_7Toggle;

	private LinearLayout dialLayout2, bottomRow, functionBtn6_6Layout;

	private LinearLayout alarmLayout, contactsLayout;

	private AlertDialog alertDialog;

	private LinearLayout dialingBackupLayout;

	private CheckableLinearLayout blankLayout;

	private AudioHelper audioController;

	private BluetoothHelper audioRouter;

	private Context appContext;

	private String currentStatus;

	private Display display;

	private ImageView transferIcon;

	private boolean dialingFlag = false;

	private boolean incomingFlag = false;

	private String farEndNum = null;

	private VersionConfig connectionInfo;

	/**
	 * Call states, each with the shaded box drawable shown for it. Status strings are compared
	 * against toString(), which for an enum is the constant name, such as "DIALING".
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

	/**
	 * Every view is wired to the same buttonClickListener, so that listener must tell the views
	 * apart. Call this only after all these fields are bound, since any null field throws here.
	 */
	private void setClickListeners() {
		dtmfKey0Button.setOnClickListener(buttonClickListener);
		dtmfKey1Button.setOnClickListener(buttonClickListener);
		dtmfKey2Button.setOnClickListener(buttonClickListener);
		dialButton.setOnClickListener(buttonClickListener);
		dtmfKey4Button.setOnClickListener(buttonClickListener);
		addCallButton.setOnClickListener(buttonClickListener);
		dtmfKey6Button.setOnClickListener(buttonClickListener);
		dtmfButton.setOnClickListener(buttonClickListener);
		bluetoothButton.setOnClickListener(buttonClickListener);
		conferenceButton2.setOnClickListener(buttonClickListener);
		dtmfKeyStarButton.setOnClickListener(buttonClickListener);
		conferenceButton3.setOnClickListener(buttonClickListener);
		bodyLayout.setOnClickListener(buttonClickListener);
		footerLayout.setOnClickListener(buttonClickListener);
		buttonLayout.setOnClickListener(buttonClickListener);
		checkableLayoutSpeaker.setOnClickListener(buttonClickListener);
		fnButtonToggleA.setOnClickListener(buttonClickListener);
		endCallLayout2.setOnClickListener(buttonClickListener);
		functionBtn2_2Layout.setOnClickListener(buttonClickListener);
		conferenceButton4.setOnClickListener(buttonClickListener);
		fnButtonToggleC.setOnClickListener(buttonClickListener);
		fnButtonToggleD.setOnClickListener(buttonClickListener);
		functionBtn5_2Button.setOnClickListener(buttonClickListener);

		VersionConfig.PbxType pbxType = VersionConfig.getInstance(getApplicationContext()).getPbxType();
		DebugLogger.LogUtil.info(TAG, "PBX type: " + pbxType);
		// Hold is fully enabled only on UCP, LIK and eMG. Every other PBX type gets the dimmed
		// icon and grey label. The listener is attached in both branches; only the clickable flag
		// and the look differ.
		if (!pbxType.equals(VersionConfig.PbxType.UCP) && !pbxType.equals(VersionConfig.PbxType.LIK)
				&& !pbxType.equals(VersionConfig.PbxType.eMG)) {
			// Other PBX types: show the hold button dimmed
			holdIcon.setImageResource(R.drawable.ic_panel_hold_dim);
			holdLabel.setTextColor(Color.parseColor("#8E8E8E"));
			functionBtn6_2Button.setOnClickListener(buttonClickListener);
			functionBtn6_2Button.setClickable(false);
		} else {
			functionBtn6_2Button.setOnClickListener(buttonClickListener);
			functionBtn6_2Button.setClickable(true);
		}

		dialLayout2.setOnClickListener(buttonClickListener);
		conferenceButton.setOnClickListener(buttonClickListener);
		functionBtn4_4Button.setOnClickListener(buttonClickListener);
		conferenceLayout.setOnClickListener(buttonClickListener);
		callbackLayout.setOnClickListener(buttonClickListener);
		dialingToggle.setOnClickListener(buttonClickListener);
		bluetoothLayout.setOnClickListener(buttonClickListener);
		contactsLayout.setOnClickListener(buttonClickListener);
		addCallLayout.setOnClickListener(buttonClickListener);
		checkableLayoutMute.setOnClickListener(buttonClickListener);
		audioLayout.setOnClickListener(buttonClickListener);
		functionBtn6_6Layout.setOnClickListener(buttonClickListener);
		bottomRow.setOnClickListener(buttonClickListener);
		dialpad0Button.setOnClickListener(buttonClickListener);
		buttonLayout7.setOnClickListener(buttonClickListener);
		callBtn2_1Layout.setOnClickListener(buttonClickListener);
		dialpad1Button.setOnClickListener(buttonClickListener);
		callBtn1_2Layout.setOnClickListener(buttonClickListener);
		callBtn2_2Layout.setOnClickListener(buttonClickListener);
		audioLayout2.setOnClickListener(buttonClickListener);
		buttonLayout12.setOnClickListener(buttonClickListener);
		alarmLayout.setOnClickListener(buttonClickListener);
		blankLayout.setOnClickListener(buttonClickListener);
		callBtn1_8Layout.setOnClickListener(buttonClickListener);
		callBtn2_9Layout.setOnClickListener(buttonClickListener);
		callBtn2_8Layout.setOnClickListener(buttonClickListener);
		callBtn1_5Layout.setOnClickListener(buttonClickListener);
		dialpad5Button.setOnClickListener(buttonClickListener);
		callBtn1_6Layout.setOnClickListener(buttonClickListener);
		callBtn1_7Toggle.setOnClickListener(buttonClickListener);

		// These layouts play no system click sound when tapped.
		bottomRow.setSoundEffectsEnabled(false);
		buttonLayout7.setSoundEffectsEnabled(false);
		callBtn1_2Layout.setSoundEffectsEnabled(false);
		callBtn1_8Layout.setSoundEffectsEnabled(false);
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
		dialButton.setClickable(enabled);
		dtmfKey4Button.setClickable(enabled);
		addCallButton.setClickable(enabled);
		dtmfKey6Button.setClickable(enabled);
		dtmfButton.setClickable(enabled);
		bluetoothButton.setClickable(enabled);
		conferenceButton2.setClickable(enabled);
		dtmfKeyStarButton.setClickable(enabled);
		conferenceButton3.setClickable(enabled);
		bodyLayout.setClickable(enabled);
		footerLayout.setClickable(enabled);
		buttonLayout.setClickable(enabled);
		checkableLayoutSpeaker.setClickable(enabled);
		fnButtonToggleA.setClickable(enabled);
		endCallLayout2.setClickable(enabled);
		functionBtn2_2Layout.setClickable(enabled);
		conferenceButton4.setClickable(enabled);
		fnButtonToggleC.setClickable(enabled);
		fnButtonToggleD.setClickable(enabled);
		functionBtn5_2Button.setClickable(enabled);
		functionBtn6_2Button.setClickable(enabled);
		dialLayout2.setClickable(enabled);
		conferenceButton.setClickable(enabled);
		functionBtn4_4Button.setClickable(enabled);
		conferenceLayout.setClickable(enabled);
		callbackLayout.setClickable(enabled);
		dialingToggle.setClickable(enabled);
		bluetoothLayout.setClickable(enabled);
		contactsLayout.setClickable(enabled);
		addCallLayout.setClickable(enabled);
		checkableLayoutMute.setClickable(enabled);
		audioLayout.setClickable(enabled);
		functionBtn6_6Layout.setClickable(enabled);
		bottomRow.setClickable(enabled);
		dialpad0Button.setClickable(enabled);
		buttonLayout7.setClickable(enabled);
		callBtn2_1Layout.setClickable(enabled);
		dialpad1Button.setClickable(enabled);
		callBtn1_2Layout.setClickable(enabled);
		callBtn2_2Layout.setClickable(enabled);
		audioLayout2.setClickable(enabled);
		buttonLayout12.setClickable(enabled);
		alarmLayout.setClickable(enabled);
		// blankLayout is always left non-clickable, whatever value is passed in.
		blankLayout.setClickable(false);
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
				msg.what = 3;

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
				msg.what = 3;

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
		return PhoneService.getPhoneState2(getApplicationContext()) ==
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
				muteIcon.setImageResource(R.drawable.ic_panel_mute);
				muteLabel.setTextColor(Color.parseColor("#2A2A2A"));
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
		String strFarEndNumLabel = numberView.getText().toString();
		String strFarEndNameLabel = callButtonLabelThree.getText().toString();
		DebugLogger.LogUtil.debug(TAG, "@showCallerName : displayedNum="
				+ strFarEndNumLabel);
		DebugLogger.LogUtil.debug(TAG, "@showCallerName : displayedName="
				+ strFarEndNameLabel);

		// Changes the screen only while it still shows the same number with the "unknown" name. A
		// label already showing another number or a real name is left alone.
		if (strFarEndNumLabel.equals(callerNum)
				&& getString(R.string.unknown).equals(strFarEndNameLabel)) {

			if (!TextUtils.isEmpty(callerName)) {
				callButtonLabelThree.setText(callerName);
			} else {
				DebugLogger.LogUtil.error(TAG,
						"@showCallerName : callerName is invalid");
			}
			// The avatar is reset even when callerName is empty.
			avatarView2.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail,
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
				disconnectCall(true);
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
		String strFarEndNumLabel = numberView.getText().toString();
		String strFarEndNameLabel = callButtonLabelThree.getText().toString();
		DebugLogger.LogUtil.debug(TAG, "@showHuntGroupNumName : displayedNum="
				+ strFarEndNumLabel);
		DebugLogger.LogUtil.debug(TAG, "@showHuntGroupNumName : displayedName="
				+ strFarEndNameLabel);

		// Outgoing hunt calls show only "(HUNT n)" and clear the number and the two other labels.
		// For example, group 500 shows "(HUNT 500)".
		if (status == CallState.DIALING) {
			callButtonLabelThree.setText("(HUNT " + strHuntGroupNumName + ")");
			numberView.setText("");
			callButtonLabelFive.setText("");
			callButtonLabelFour.setText("");
			avatarView2.setImageDrawable(getResources().getDrawable(R.drawable.call_thunmbnail,
					getApplicationContext().getTheme()));
		} else if (status == CallState.INCOMING) {
			if (!TextUtils.isEmpty(strFarEndName)) {
				callButtonLabelThree.setText(strFarEndName + " (H " + strHuntGroupNumName + ")");
			} else {
				callButtonLabelThree.setText(getString(R.string.unknown) + " (H "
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
						numberView.setText(farEndNum);
					}
				}

				if (TextUtils.isEmpty(strFarEndName)) {
					callButtonLabelThree.setText(getString(R.string.unknown)
							+ " (HUNT " + strHuntGroupNumName + ")");
				} else {
					callButtonLabelThree.setText(strFarEndName + " (HUNT "
							+ strHuntGroupNumName + ")");
				}
			} else if (incomingFlag) {
				if (!TextUtils.isEmpty(strFarEndName)) {
					callButtonLabelThree.setText(strFarEndName + " (H "
							+ strHuntGroupNumName + ")");
				} else {
					callButtonLabelThree.setText(getString(R.string.unknown)
							+ " (H " + strHuntGroupNumName + ")");
				}
			}
		}
	}
}
