package com.caltenix.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.audio.AudioHelper;
import com.caltenix.audio.VoiceEngineAudioRecorder;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.platform.ScreenManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WakeLockHelper;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.PhoneService;
import com.caltenix.util.CharsetUtil;
import com.caltenix.view.CheckableLinearLayout;
import com.nispok.snackbar.Snackbar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import account.CommonPrefs;
import callcontrol.CallRequester;
import callcontrol.CallStatus;
import callcontrol.DialRuleInfo;
import callcontrol.PhoneStatus;
import account2.VersionConfig;

public class CallStatusActivity extends Activity implements
		SensorEventListener {

	/**
	 * processIntent matches the "status" extra against these constant names, so renaming a
	 * constant changes which statuses are recognised. Each state carries the background drawable
	 * for its status box.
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

	private static final String TAG = "CallStatusActivity";

	private static final int TIMEOUT_MS = 25000;

	// Request code for transferring
	public static final int REQUEST_TRANSFER = 1;
	public static final int REQUEST_CONFERENCE = 100;
	public static final String CURRENT_CONNECTED_NUMBER = "current_connected_number";
	public static final String TRANSFER_TYPE = "transfer_type";
	public static final String ACTION_SHOW_CALL_STATUS = "com.caltenix.intent.action.ACTION_SHOW_CALL_STATUS";
	public static final String KEY_NAME = "name";
	public static final String KEY_NUMBER = "number";
	public static final String KEY = "key";

	/**
	 * Static, so the value is shared by every instance of this activity.
	 */
	public static boolean callActive = false;

	public static String currentIncomingNumber = null;
	public static String currentDialingNumber = null;

	private String currentConnectedNumber = null;
	private String dialingNumber = null;

	private boolean isConnected = false;
	private boolean configChanging = false;
	private boolean callOnHold = false;
	private boolean fromNotification = false;
	
	
	private boolean isNetworkOk = false;
	private boolean callConnected = false;
	private boolean callTimerStarted = false; // timer started
	private boolean isFirstCreate = false;
	private boolean autoFinish = false;
	
	private String currentStatus = null;

	private boolean dialingFlag = false;
	private boolean incomingFlag = false;

	// Call Timer
	Chronometer callTimer;
	private Chronometer callTimer3;
	
	private Context appContext;
	private ContentResolver contentResolver = null;

	private AudioHelper audioController;

	private ImageView callerPhotoView;
	private TextView callerNameView;
	private CheckableLinearLayout audioLayout;
	private CheckableLinearLayout endCallLayout;
	private CheckableLinearLayout conferenceLayout2;
	
	private LinearLayout contactsLayout;
	private LinearLayout callBtn1_2Layout;
	private LinearLayout alarmLayout;
	private LinearLayout buttonLayout12;
	private LinearLayout dialLayout;

	private TextView videoCallLabel;
	private TextView callRecordingText;
	private TextView alarmLabel;

	private ImageView callBtn1_1Image;
	private ImageView functionBtn4_1Image;
	private ImageView transferIcon;
	private ImageView functionIcon;

	private int queryKey = -1;
	private String fallbackName;

	/**
	 * Static, so a forced disconnect stays visible to later instances.
	 */
	private static boolean forcedDisconnect = false;

	private boolean isSrtpActive = false;
	private boolean isRecording;
	private String dialOverrideNumber = null;

	private VersionConfig connectionInfo;

	/**
	 * The override number is stored and the call is marked as video before the current VoIP call
	 * is hung up.
	 */
	private void processDialOverride(String DialOverridePhoneNumber) {
		LogUtil.debug(TAG, "processDialOverride: ");
		PhoneStatus.getInstance().setVideoCall(true);

		dialOverrideNumber = DialOverridePhoneNumber;

		LogUtil.debug(TAG, "processDialOverride: strDialOverridePhoneNumber = "
				+ dialOverrideNumber);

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

		setCallButtonsEnabled(false);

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
					
					CallStatus.getInstance().setMuted(true);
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
					CallStatus.getInstance().setMuted(true);
					return;

				} else if (currentStatus.equals(CallState.DISCONNECTED.toString())) {
					LogUtil.debugMessage(TAG, "============================================");
					
					// The screen is kept awake for 5000 ms while the disconnect closes this
					// screen.
					WakeLockHelper.setScreenWakeLock(getApplicationContext(), 5000);
					resetCallViews();
					stopCallHangupProgress();
					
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
						stopCallRecording();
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
				addConferenceMembers(members);
				return;
			}
		} else if (resultCode == RESULT_CANCELED) {
			return;
		} else if (resultCode == 5) {
			LogUtil.info(TAG, "onActivityResult() : RESULT_CODE_VIDEO_VOICE - Close video and voice");
			stopVideoCall();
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

		callTimer3.setBase(SystemClock.elapsedRealtime());
		callTimer3.start();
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
		
		if (dialLayout != null) {
			callTimer3.stop();
			// Clearing autoFinish lets the next showCallRecordElapsedTime start the record timer
			// again.
			autoFinish = false;	
		}
	}
}
