/*
 * Receives platform broadcasts (connectivity, Wi-Fi, boot, shutdown, screen, telephony, Bluetooth,
 * headset, power, media button, locale) and routes each by action in onReceive to a private
 * handler method. Most handlers either start or stop the app's services or forward work as Message
 * objects to static handlers exposed by those services and by activities, skipping the send when
 * the target handler is null. onReceive refreshes the config field and the static ReceiverHandler
 * before dispatching, and the shutdown, locale and login paths read config. On boot with
 * auto-start and auto-login, services are started and a delayed MSG_PROCESS_BROADCAST leads to
 * startUCSLogin. startUCSLogin reposts that message every 2000 ms until both service handlers
 * exist, then sends the stored credentials to the service matching the client type.
 */
package com.caltenix.receiver;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BaseBundle;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.caltenix.UCSApplication;
import com.caltenix.activity.CallStatusActivity;
import com.caltenix.activity.DetailLogActivity;
import com.caltenix.activity.MainActivity;
import com.caltenix.audio.AudioHelper;
import com.caltenix.audio.BluetoothHelper;
import com.caltenix.connection.AppConnectionManager;
import com.caltenix.db.NewMessageCountHelper;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.network.AppNetworkManager;
import com.caltenix.network.AppNetworkManager.ConnectionStatus;
import com.caltenix.network.AppNetworkManager.NetworkType;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.NotificationHelper;
import com.caltenix.platform.PermissionManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WakeLockHelper;
import com.caltenix.popalert.ncp.NcpManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.PhoneService;
import com.caltenix.service.RestartService;
import com.caltenix.service.SIPService;
import com.caltenix.telephony.TelephonyInfo;
import com.caltenix.uc.pbx.UcPbxManager;

import callcontrol.CallRequester;
import callcontrol.PhoneStatus;
import account.CommonPrefs;
import account2.LoginPreferences;
import account2.VersionConfig;
import wifi.WifiController;

import java.lang.ref.WeakReference;
import java.util.List;

public class PlatformEventReceiver extends BroadcastReceiver {
	
	private final static String LOG_TAG = "PlatformEventReceiver";
	
	/**
	 * Static so it outlives any single receiver instance and keeps delayed login messages queued
	 * after onReceive returns; onReceive creates it once and then rebinds it to the newest
	 * receiver.
	 */
	private static ReceiverHandler handler = null;
	/**
	 * The only message code processBroadcastMessage acts on; it carries a Context in obj and is
	 * used for both the first delayed boot login and every retry.
	 */
	private static final int MSG_PROCESS_BROADCAST = 1;

	/**
	 * Assigned at the start of every onReceive call; onDeviceShutdown, onLocaleChanged and
	 * startUCSLogin read it, so they work only after that assignment has run.
	 */
	private VersionConfig config = null;

	public PlatformEventReceiver() {
		super();
	}

	/**
	 * The context argument is not stored; config and handler are filled in by onReceive, as with
	 * the no-argument constructor.
	 */
	public PlatformEventReceiver(Context context) {
		super();
	}

	/**
	 * Prefers asking the running service to stop itself through its message handler, so the
	 * service handles code 40037 itself; only when no handler is published does it fall back to
	 * Context.stopService.
	 */
	private void stopSIPService(Context context) {
		DebugLogger.LogUtil.debug(LOG_TAG, "@stopSIPService : stop");

		if(SIPService.commonHandler!=null) {
			Message mMsg = Message.obtain();
			mMsg.what = 40037;
			SIPService.commonHandler.sendMessage(mMsg);
		} else {
			DebugLogger.LogUtil.error(LOG_TAG, "@stopSIPService : SIPService.mCommonMsgHandler is null");
			context.stopService(new Intent(context, SIPService.class));
		}
	}

	/**
	 * Only logs: in power-save mode with the UI logged in, it computes the battery percentage; any
	 * other case ends in a log line or an early return.
	 */
	private void onBatteryChanged(Context context, Intent intent) {

		DebugLogger.LogUtil.debug(LOG_TAG, "@onBatteryChanged : process");

		String msg = "@onBatteryChanged : ";

		if(KeepAliveService.isPowerSaveMode) {

			DebugLogger.LogUtil.debug(LOG_TAG, "@onBatteryChanged : this is power save mode");

			// Returns without any further log when the UI is not logged in, so nothing is reported
			// for logged-out sessions.
			if(!TaskManager.isUiLogin(context)) {
				return;
			}

			// No battery present means level and scale are meaningless, so the percentage is not
			// computed.
			boolean isPresent = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
			if(!isPresent) {
				DebugLogger.LogUtil.error(LOG_TAG, "@onBatteryChanged : EXTRA_PRESENT is false");
				return;
			}

			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

			// Percentage by integer division, truncating: level 45 of scale 100 gives 45, level 3
			// of scale 5 gives 60, level 1 of scale 3 gives 33; with both extras missing the
			// defaults give 0 * 100 / 100 = 0.
			int batteryLevel = (level * 100) / scale;

			msg += ("changed ratio [" + batteryLevel) + ("]");

		} else {
			msg += "this is not power save mode";
		}

		DebugLogger.LogUtil.debug(LOG_TAG, msg);
	}

	/**
	 * Hands the raw broadcast intent to BluetoothHelper without any state check; onReceive routes
	 * all ACL, headset, SCO and becoming-noisy actions here.
	 */
	private void onBluetoothEvent(Intent intent) {

		DebugLogger.LogUtil.debug(LOG_TAG, "@onBluetoothEvent : process");

		BluetoothHelper.sendBluetoothInfo(intent);
	}

	/**
	 * Auto-start path after boot; it proceeds only when TaskManager reports both service states 1
	 * and 0 as initial, so a boot broadcast arriving while a login is already under way changes
	 * nothing.
	 */
	private void onBootCompleted(Context context) {

		if(!(TaskManager.isServiceStateInit(1) && TaskManager.isServiceStateInit(0))) {
			DebugLogger.LogUtil.error(LOG_TAG, "@onBootCompleted : services are already logged in or logging in -> return");
			return;
		}

		// Reset UI login state
		TaskManager.setUiLogin(context, false);

		// Both preferences default to false; services start only when both are true and no
		// permission is pending. With auto-start true and auto-login false nothing is started,
		// though the UI login flag above has already been reset.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		boolean isAutoStartService =
				preferences.getBoolean("auto_start_service_pref", false);

		boolean isAutoLogin =
				preferences.getBoolean("auto_login_pref", false);

		DebugLogger.LogUtil.debug(LOG_TAG, "@onBootCompleted : isAutoStartService [" + isAutoStartService + "]");
		DebugLogger.LogUtil.debug(LOG_TAG, "@onBootCompleted : isAutoLogin [" + isAutoLogin + "]");

		if (isAutoStartService) {

			if (isAutoLogin) {

				// Continues only on a non-null empty array; null or any listed permission stops
				// the auto-start and only logs.
				String[] permissions = PermissionManager.getRequiredPermissions(context, null);

				if (permissions != null && permissions.length == 0) {

					// Each service is started only if not running, so a service that is already up
					// does not receive a further start request.
					boolean isRunningSIP = TaskManager.getInstance(context).isServiceRunning(context, SIPService.class);
					DebugLogger.LogUtil.debug(LOG_TAG, "@onBootCompleted : isRunningSIP="+isRunningSIP);

					if(!isRunningSIP) {
						startSIPService(context);
					}

					boolean isRunningPhone = TaskManager.getInstance(context).isServiceRunning(context, PhoneService.class);
					DebugLogger.LogUtil.debug(LOG_TAG, "@onBootCompleted : isRunningPhone="+isRunningPhone);

					if(!isRunningPhone) {
						startPhoneService(context);
					}

					// Drops any pending copy, then posts one message 2000 ms ahead whose obj is
					// the application context passed in by onReceive; processBroadcastMessage then
					// runs about 2 s later, giving the services time to publish their handlers.
					if(handler != null) {
						handler.removeMessages(MSG_PROCESS_BROADCAST);
						Message msgBroadcast = Message.obtain(handler, MSG_PROCESS_BROADCAST);
						msgBroadcast.obj = context;
						handler.sendMessageDelayed(msgBroadcast, 2000);
					}

				} else {
					DebugLogger.LogUtil.error(LOG_TAG, "@onBootCompleted : permissions are not ready");
				}
			}
		}
	}

	/**
	 * Both branches do the same work, requiring UI login and then calling resolveNetworkState; the
	 * power-save flag only changes which line is logged.
	 */
	private void onConnectivityAction(Intent intent, Context context, String action) {

		if(KeepAliveService.isPowerSaveMode) {

			DebugLogger.LogUtil.debug(LOG_TAG, "@onConnectivityAction : this is power save mode");

			if(!TaskManager.isUiLogin(context)) {
				return;
			}

			resolveNetworkState(context, action, intent);

		} else {
			DebugLogger.LogUtil.debug(LOG_TAG, "@onConnectivityAction : this is not power save mode");

			if(!TaskManager.isUiLogin(context)) {
				return;
			}

			resolveNetworkState(context, action, intent);
		}
	}
	
	/**
	 * Logs out by client type: STANDARD logs out the phone service only, PREMIUM logs out SIP then
	 * phone, BASIC logs out SIP only, and any other type sends no logout. Because the logout and
	 * the later stop messages go to the same service handlers, each service processes its logout
	 * before its stop request.
	 */
	private void onDeviceShutdown(Context context) {

		DebugLogger.LogUtil.debug(LOG_TAG, "@onDeviceShutdown : process");

		if(!config.getClientType().equals(VersionConfig.ClientType.STANDARD)) {

			if(!config.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {

				if(config.getClientType().equals(VersionConfig.ClientType.BASIC)) {
					// Logout SIP
					processSIPLogout();
				}
			} else {

				processSIPLogout();

				// Logout PHONE
				processPhoneLogout();
			}
		} else {
			// Logout PHONE
			processPhoneLogout();
		}

		// Clears alarm and notification state before the UI login flag and activity stack are
		// reset.
		NotificationHelper.cancelAlarm(context, true);
		NotificationHelper.resetAlarmCount(context);

		TaskManager.setUiLogin(context, false);

		ActivityStackManager.getInstance().clearAllSubActivities();

		UCSApplication.clearObjectInstance(context);

		// Reset so later battery, connectivity and power broadcasts take the non-power-save
		// branches until something sets the flag again.
		KeepAliveService.isPowerSaveMode = false;

		KeepAliveService.stopBackgroundKeepAliveProcess(context);

		// Stops run last, after all shared state has been cleared, so services shut down after the
		// logout messages queued above.
		stopSIPService(context);
		stopPhoneService(context);
	}

	/**
	 * PREMIUM and BASIC notify the SIP service with code 30016, STANDARD notifies UcPbxManager
	 * that device settings changed; RestartService is then started in every case, even when no
	 * handler was available or the client type matched none of these.
	 */
	private void onLocaleChanged(Context context) {

		DebugLogger.LogUtil.debug(LOG_TAG, "@onLocaleChanged : process");

		if(config.getClientType().equals(VersionConfig.ClientType.PREMIUM) ||
				config.getClientType().equals(VersionConfig.ClientType.BASIC)) {
			if(SIPService.commonHandler !=null) {
				SIPService.commonHandler.sendEmptyMessage(30016);
			}
		} else if(config.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
			if(UcPbxManager.commonHandler !=null) {
				UcPbxManager.commonHandler.sendEmptyMessage(UcPbxManager.COMMON_MESSAGE_DEVICE_SETTINGS_CHANGED);
			}
		}

		startRestartService(context);
	}

	/**
	 * Reacts only to the release (ACTION_UP) of the headset hook key, so one press and release
	 * produces one call event; the press and every other key are just logged.
	 */
	private void onMediaButton(Context context, Intent intent) {

		KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		if (keyEvent != null) {
			int keyAction = keyEvent.getAction();

			DebugLogger.LogUtil.debug(LOG_TAG, "@onMediaButton : keyAction=" + keyAction);

			int keyCode = keyEvent.getKeyCode();

			DebugLogger.LogUtil.debug(LOG_TAG, "@onMediaButton : keyCode=" + keyCode);

			if(keyAction == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {

				DebugLogger.LogUtil.debug(LOG_TAG, "@onMediaButton : ACTION_MEDIA_BUTTON -> get phone state : " + PhoneService.getPhoneState(context));

				// Obtained before the switch and sent only in the hang-up or answer branches;
				// phone state 2 maps to answer, states 1, 3 and 4 to hang-up, anything else to
				// nothing.
				Message msgEvent = Message.obtain();
				switch (PhoneService.getPhoneState(context)) {
					case 1:
					case 3:
					case 4:
					{
						DebugLogger.LogUtil.debug(LOG_TAG, "@onMediaButton : hangup");

						if (CallStatusActivity.callHandler != null) {
							msgEvent.what = CallStatusActivity.CallEvent.EVT_BLUETOOTH_HANGUP.ordinal();
							CallStatusActivity.callHandler.sendMessage(msgEvent);
						} else {
							DebugLogger.LogUtil.error(LOG_TAG, "@onMediaButton : CallStatusActivity.mHandler is null");
						}

						break;
					}
					case 2:
					{
						DebugLogger.LogUtil.debug(LOG_TAG, "@onMediaButton : answer");

						if (CallStatusActivity.callHandler != null) {
							msgEvent.what = CallStatusActivity.CallEvent.EVT_BLUETOOTH_ANSWER.ordinal();
							CallStatusActivity.callHandler.sendMessage(msgEvent);
						} else {
							DebugLogger.LogUtil.error(LOG_TAG, "@onMediaButton : CallStatusActivity.mHandler is null");
						}

						break;
					}
					default:
					{
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Handles the ordered outgoing-call broadcast: after the guards below, ucs_dialer_pref decides
	 * whether the system call is cancelled and MainActivity is opened with the original intent's
	 * data instead.
	 */
	private void onNewOutgoingCall(Context context, Intent intent){
		DebugLogger.LogUtil.debug(LOG_TAG, "@onNewOutgoingCall : process");

		if(!AppConnectionManager.isPbxLoggedIn(context)) {
			DebugLogger.LogUtil.error(LOG_TAG, "@onNewOutgoingCall : PBX not login state -> ignore");
			return;
		}

		// voipConnected and mobileCallStarted are one-shot flags: each is cleared when seen, so it
		// lets exactly one outgoing-call broadcast pass untouched.
		if(CallRequester.voipConnected){
			DebugLogger.LogUtil.error(LOG_TAG, "@onNewOutgoingCall : call through proceeding -> ignore");
			CallRequester.voipConnected = false;
			return;
		}

		if(CallRequester.mobileCallStarted){
			DebugLogger.LogUtil.error(LOG_TAG, "@onNewOutgoingCall : direct call proceeding -> ignore");
			CallRequester.mobileCallStarted = false;
			return;
		}

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

		// With the mobile dialer option off (the default), the call is left alone.
		if(!pref.getBoolean("mobile_dialer_pref", false)) {
			DebugLogger.LogUtil.debug(LOG_TAG,"@onNewOutgoingCall : mobile dialer option oam value is disable!!!");

			return;
		}

		// Default "2" falls to the final else branch and leaves the call to the system dialer.
		String prefUCSDialer = pref.getString("ucs_dialer_pref", "2");
		// getResultData gives the number as left by earlier receivers of the ordered broadcast;
		// the original extra is used only when that is null. The number is used only for the log
		// line below.
		String phoneNumberStr = getResultData();

		if (phoneNumberStr == null) {
			phoneNumberStr = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		}

		// Logs every extra of the intent; the slot values read below are also only logged.
		for (String key : intent.getExtras().keySet()) {

			DebugLogger.LogUtil.debug(LOG_TAG, "@onNewOutgoingCall : key [" + key + "]");

			if(intent.getExtras().containsKey(key)) {
				DebugLogger.LogUtil.debug(LOG_TAG, "@onNewOutgoingCall : value [" + intent.getExtras().get(key) + "]");
			}
		}

		// Slot and subscription extras are checked for presence first and default to -1 when
		// missing, so a -1 in the log means the extra was absent.
		int simSlotIndex = intent.getExtras().containsKey("simSlot") ? intent.getIntExtra("simSlot", -1) : -1;

		DebugLogger.LogUtil.debug(LOG_TAG, "@onNewOutgoingCall : simSlotIndex [" + simSlotIndex + "]");

		int extraSlotIndex = intent.getExtras().containsKey("com.android.phone.extra.slot")
				? intent.getExtras().getInt("com.android.phone.extra.slot", -1) : -1;

		DebugLogger.LogUtil.debug(LOG_TAG, "@onNewOutgoingCall : extraSlotIndex [" + extraSlotIndex + "]");

		int subscriptionIndex = intent.getExtras().containsKey("subscription")
				? intent.getExtras().getInt("subscription", -1) : -1;

		DebugLogger.LogUtil.debug(LOG_TAG, "@onNewOutgoingCall : subscriptionIndex [" + subscriptionIndex + "]");

		// The dual-SIM, SIM state, device ID and subscriber ID values are read only to be logged;
		// none of them changes the routing decision.
		TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(context);

		if(telephonyInfo!=null) {
			boolean isDualSim = telephonyInfo.hasSubscriberId();

			int sim1State = telephonyInfo.getSimStateSlot0();
			int sim2State = telephonyInfo.getSimStateSlot1();

			String strSim1Imei = telephonyInfo.getDeviceIdSlot0();
			String strSim2Imei = telephonyInfo.getDeviceIdSlot1();

			String strSim1Imsi = telephonyInfo.getSubscriberIdSlot0();
			String strSim2Imsi = telephonyInfo.getSubscriberIdSlot1();

			DebugLogger.LogUtil.debug(LOG_TAG, "@onNewOutgoingCall : isDualSim [" + isDualSim + "]");

			DebugLogger.LogUtil.debug(LOG_TAG, "@onNewOutgoingCall : sim1State [" + sim1State + "]");
			DebugLogger.LogUtil.debug(LOG_TAG, "@onNewOutgoingCall : sim2State [" + sim2State + "]");

			DebugLogger.LogUtil.debug(LOG_TAG, "@onNewOutgoingCall : strSim1Imei [" + strSim1Imei + "]");
			DebugLogger.LogUtil.debug(LOG_TAG, "@onNewOutgoingCall : strSim2Imei [" + strSim2Imei + "]");

			DebugLogger.LogUtil.debug(LOG_TAG, "@onNewOutgoingCall : strSim1Imsi [" + strSim1Imsi + "]");
			DebugLogger.LogUtil.debug(LOG_TAG, "@onNewOutgoingCall : strSim2Imsi [" + strSim2Imsi + "]");

		} else {
			DebugLogger.LogUtil.error(LOG_TAG, "@onNewOutgoingCall : TelephonyInfo is null");
		}

		DebugLogger.LogUtil.debug(LOG_TAG, "@onNewOutgoingCall : phoneNumber [" + phoneNumberStr + "] prefUCSDialer ["+prefUCSDialer+"]");

		Intent dialer = null;

		// Option "0" always diverts: clearing the result data of this ordered broadcast cancels
		// the system call, and MainActivity is opened on top of its existing task instead.
		if("0".equals(prefUCSDialer)) {

			setResultCode(Activity.RESULT_CANCELED);
			setResultData(null);
			setResultExtras(null);

			// Check Call Auto Reject
			PhoneService.isTelephonyCallAutoReject(context);

			dialer = new Intent(context, MainActivity.class);
			dialer.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_SINGLE_TOP |
					Intent.FLAG_ACTIVITY_NEW_TASK);

		} else if ("1".equals(prefUCSDialer)) {

			// Option "1" lets one call through when the check flag is set, resetting the flag so
			// the next call is diverted again.
			if(PhoneStatus.isCheckUcsDialer(context)){
				DebugLogger.LogUtil.debug(LOG_TAG, "@onNewOutgoingCall : check UCS dialer already");
				PhoneStatus.setIsCheckUcsDialer(context, false);
				return;
			}

			setResultCode(Activity.RESULT_CANCELED);
			setResultData(null);
			setResultExtras(null);

			// Check Call Auto Reject
			PhoneService.isTelephonyCallAutoReject(context);

			dialer = new Intent(context, MainActivity.class);
			dialer.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_SINGLE_TOP |
					Intent.FLAG_ACTIVITY_NEW_TASK);


		} else {
			DebugLogger.LogUtil.debug(LOG_TAG, "@onNewOutgoingCall : not use UCS dialer");
			return;
		}

		// Copies the extras, action and data of the broadcast so MainActivity receives the dialed
		// number.
		dialer.putExtras(intent);
		dialer.setAction(intent.getAction());
		dialer.setData(intent.getData());
		context.startActivity(dialer);
	}

	/**
	 * A ringing state with a non-empty number shows the incoming-call popup unless one is already
	 * showing; a ringing state without a number returns early. Any other state, including a
	 * missing state extra, removes the popup.
	 */
	private void onPhoneStateChanged(Context context, Intent intent) {
		
		BaseBundle bundle = intent.getExtras();
		
		if(bundle != null) {
			
			String state = bundle.getString(TelephonyManager.EXTRA_STATE);
			String incomingNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
			
			DebugLogger.LogUtil.debug(LOG_TAG, "@onPhoneStateChanged : state=" + state);
			DebugLogger.LogUtil.debug(LOG_TAG, "@onPhoneStateChanged : incomingNumber=" + incomingNumber);
			
			if(TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
				
				if(TextUtils.isEmpty(incomingNumber)) {
					DebugLogger.LogUtil.error(LOG_TAG, "@onPhoneStateChanged : incoming number is invalid");
					return;
				}

				if(!NcpManager.isPopupShowing()) {
					NcpManager.show3GIncomingPopup(context, incomingNumber);
				}
			} else {
				NcpManager.remove3GIncomingPopup(context);
			}
		}
	}
	
	/**
	 * Acts only in power-save mode with the UI logged in, and then hands the triggering action to
	 * KeepAliveService; otherwise it only logs.
	 */
	private void onPowerEvent(Context context, String action) {

		if(KeepAliveService.isPowerSaveMode) {

			DebugLogger.LogUtil.debug(LOG_TAG, "@onPowerEvent : this is power save mode");

			if(!TaskManager.isUiLogin(context)) {
				return;
			}

			startKeepAliveService(context, action);

		} else {

			DebugLogger.LogUtil.debug(LOG_TAG, "@onPowerEvent : this is not power save mode");
		}
	}

	/**
	 * Besides logging the extras, it silences a ringing device on screen-off, updates
	 * KeepAliveService.isKeepAliveEnabled, and asks KeepAliveService to enter or leave power save
	 * when the UI is logged in.
	 */
	private void onScreenOnOff(Context context, boolean isScreenOn, Intent intent) {

		DebugLogger.LogUtil.debug(LOG_TAG, "@onScreenOnOff : is on ? [" + isScreenOn + "]");

		if(intent!=null && intent.getExtras()!=null) {
			for(String key : intent.getExtras().keySet()) {
				DebugLogger.LogUtil.debug(LOG_TAG, "@onScreenOnOff : key [" + key + "]");
				if(intent.getExtras().containsKey(key)) {
					DebugLogger.LogUtil.debug(LOG_TAG, "@onScreenOnOff : value [" + intent.getExtras().get(key) + "]");
				}
			}
		}

		// Both the broadcast and the current PowerManager state must say off; if the screen is
		// already back on when this runs, isInteractive is true and the ringer is left untouched.
		boolean isInteractive = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();

		DebugLogger.LogUtil.debug(LOG_TAG, "@onScreenOnOff : isInteractive [" + isInteractive + "]");

		if(!isScreenOn && !isInteractive) {
			int phoneState = PhoneStatus.getInstance().getPhoneStatus(context);
			// Read before the ringer is changed, so lastRingerMode holds the mode in effect before
			// silencing.
			int lastRingerMode = AudioHelper.getInstance(context).getRingerMode();

			// 2 = ringing
			if(phoneState == 2
					&& lastRingerMode != AudioManager.RINGER_MODE_SILENT) {

				DebugLogger.LogUtil.debug(LOG_TAG, "@onScreenOnOff : change ringer mode on ringing state");

				// Silences the system ringer first, then hands the earlier mode to
				// AudioHelper.setSourceType; a ringer that is already silent is skipped by the
				// check above.
				AudioHelper.getInstance(context).setSystemRingerMode(AudioManager.RINGER_MODE_SILENT);
				AudioHelper.getInstance(context).setSourceType(lastRingerMode);
			}
		}

		// Updated before the login check, so the flag follows the screen even when the UI is
		// logged out.
		if(isScreenOn) {
			// Screen ON
			KeepAliveService.isKeepAliveEnabled = true;

		} else {
			// Screen OFF
			KeepAliveService.isKeepAliveEnabled = false;
		}

		if(TaskManager.isUiLogin(context)) {

			if(isScreenOn) {

				// Screen on while the app task is in the background returns early, so power save
				// is not stopped and no message is sent.
				boolean isMyTaskBG =
						TaskManager.getInstance(context).isMyTaskBackground(context);

				if(isMyTaskBG) {
					return;
				}

				// obj carries the application context given by onReceive; when the keep-alive
				// handler is missing, the request is only logged, not retried.
				if(KeepAliveService.keepAliveHandler!=null) {
					Message mMessage = Message.obtain();
					mMessage.what = KeepAliveService.MSG_STOP_POWER_SAVE;
					mMessage.obj = context;
					KeepAliveService.keepAliveHandler.sendMessage(mMessage);
				} else {
					DebugLogger.LogUtil.error(LOG_TAG, "@onScreenOnOff : KeepAliveService.mKeepAliveHandler is null");
				}

			} else {
				if(KeepAliveService.keepAliveHandler!=null) {
					Message mMessage = Message.obtain();
					mMessage.what = KeepAliveService.MSG_START_POWER_SAVE;
					mMessage.obj = context;
					KeepAliveService.keepAliveHandler.sendMessage(mMessage);
				} else {
					DebugLogger.LogUtil.error(LOG_TAG, "@onScreenOnOff : KeepAliveService.mKeepAliveHandler is null");
				}
			}

		} else {
			DebugLogger.LogUtil.error(LOG_TAG, "@onScreenOnOff : UI not login");
		}
	}

	/**
	 * Reads the current connection info from WifiManager rather than from the broadcast extras,
	 * logs SSID, BSSID and RSSI, and forwards that WifiInfo to WifiController.
	 */
	private void onWifiRssiChanged(Context context) {

		WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		if(mWifiManager!=null) {

			WifiInfo mConnectedAccessPointInfo = mWifiManager.getConnectionInfo();

			DebugLogger.LogUtil.info(LOG_TAG, "@onWifiRssiChanged : RSSI_CHANGED_ACTION "
					+ "AP [" + mConnectedAccessPointInfo.getSSID()
					+ "(" + mConnectedAccessPointInfo.getBSSID() + ")]"
					+ " RSSI [" + mConnectedAccessPointInfo.getRssi() + "] dBm");

			WifiController.sendRssiChanged(context, mConnectedAccessPointInfo);
		} else {
			DebugLogger.LogUtil.error(LOG_TAG, "@onWifiRssiChanged : mWifiManager is null");
		}
	}

	/**
	 * Logs each access point, then forwards the whole list; a null list forwards nothing, while an
	 * empty list is still forwarded.
	 */
	private void onWifiScanResult(Context context) {

		WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		if(mWifiManager!=null) {

			List<ScanResult> mAccessPointsScanResults = mWifiManager.getScanResults();

			if(mAccessPointsScanResults!=null) {

				for (int i = 0; i < mAccessPointsScanResults.size(); i++) {
					ScanResult mAccessPointInfo = mAccessPointsScanResults.get(i);

					DebugLogger.LogUtil.info(LOG_TAG, "@onWifiScanResult : SCAN_RESULTS_AVAILABLE_ACTION "
							+ "AP [" + mAccessPointInfo.SSID
							+ "(" + mAccessPointInfo.BSSID + ")]"
							+ " RSSI [" + mAccessPointInfo.level + "] dBm");
				}

				WifiController.sendScanResults(context, mAccessPointsScanResults);
			}
		} else {
			DebugLogger.LogUtil.error(LOG_TAG, "@onWifiScanResult : mWifiManager is null");
		}
	}

	/**
	 * Log only; the state is -1 when the extra is missing.
	 */
	private void onWifiStateAction(Intent intent, Context context) {
		DebugLogger.LogUtil.debug(LOG_TAG, "@onWifiStateAction : process");

		DebugLogger.LogUtil.debug(LOG_TAG, "@onWifiStateAction : state=" + intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1));
	}

	/**
	 * Runs the boot login on the handler's thread for MSG_PROCESS_BROADCAST and ignores any other
	 * code. Because startUCSLogin reposts this same message while the services are not ready,
	 * every retry repeats the resets below before trying again.
	 */
	private void processBroadcastMessage(Message     msg) {
		switch (msg.what) {
			case MSG_PROCESS_BROADCAST:
			{
				DebugLogger.LogUtil.info(LOG_TAG, "@processBroadcastHandler : MESSAGE_BOOT_COMPLETED_AUTO_STATRT");

				if(handler!=null) {
					// Clears any other queued copy so only one login attempt is pending at a time.
					handler.removeMessages(MSG_PROCESS_BROADCAST);
				}

				// The application context placed in obj by onBootCompleted or startUCSLogin.
				Context context = (Context)msg.obj;

				SqliteDbAdapter dbAdapter = SqliteDbAdapter.getInstance(context);
				NewMessageCountHelper.getInstance().initializeNewMsgCountDB(dbAdapter);

				// ================================
				// Reset Active Value
				// ================================
				CommonPrefs.setActive(false);

				// ================================
				// Reset Task State
				// ================================
				TaskManager.getInstance(context).setReady(false);

				// ================================
				// Save Last Login Info
				// ================================
				LoginPreferences.logLastLoginInfo(context);

				// Leaves the task state not ready and paused before the login request is sent.
				TaskManager.getInstance(context).setPaused(true);

				startUCSLogin(context);

			}
			break;
		}
	}

	/**
	 * Only sends code 20011 to the phone service; with no handler the logout is skipped and
	 * logged, with no fallback.
	 */
	private void processPhoneLogout() {

		DebugLogger.LogUtil.debug(LOG_TAG, "@processPhoneLogout : process");

		if(PhoneService.commonMsgHandler!=null) {
			Message msg = Message.obtain();
			msg.what = 20011;
			PhoneService.commonMsgHandler.sendMessage(msg);
		} else {
			DebugLogger.LogUtil.error(LOG_TAG, "@processPhoneLogout : PhoneService.mHandler is null");
		}
	}

	/**
	 * Only sends code 30010 to the SIP service; with no handler the logout is skipped and logged.
	 */
	private void processSIPLogout() {

		DebugLogger.LogUtil.debug(LOG_TAG, "@processSIPLogout : process");

		if(SIPService.commonHandler !=null) {
			SIPService.commonHandler.sendEmptyMessage(30010);
		} else {
			DebugLogger.LogUtil.error(LOG_TAG, "@processSIPLogout : SIPService.mHandler is null");
		}
	}

	/**
	 * Updates AppNetworkManager only on real transitions and notifies callbacks after each change.
	 * Stored CONNECTED on WIFI plus a connected mobile network switches the type to MOBILE; a
	 * connected network of the stored type returns without callbacks. A network that is present
	 * but not connected clears the state only when the stored state is CONNECTED and the types
	 * match; no active network clears it whenever the stored state is CONNECTED.
	 */
	private void resolveNetworkState(Context context, String action, Intent intent) {

		// Only CONNECTIVITY_ACTION is handled; any other action returns without changes.
		if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

			NetworkInfo activeNetInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

			AppNetworkManager.NetworkType networkType = AppNetworkManager.getNetworkType();
			AppNetworkManager.ConnectionStatus connectionStatus = AppNetworkManager.getConnectionStatus();

			DebugLogger.LogUtil.debug(LOG_TAG,
					"@resolveNetworkState : current network type [" + networkType + "] status [" + connectionStatus + "]");

			if(activeNetInfo!=null) {
				// When connected
				if(activeNetInfo.isConnected()) {

					// Any stored status other than DISCONNECTED is treated as already connected,
					// so only a change of type counts; the same type, or a network type outside
					// Wi-Fi, mobile and Ethernet, returns.
					if(!connectionStatus.equals(ConnectionStatus.DISCONNECTED)) {
						// Change network type
						if(activeNetInfo.getType()==ConnectivityManager.TYPE_WIFI
								&& !networkType.equals(NetworkType.WIFI)) {
							AppNetworkManager.setNetworkType(NetworkType.WIFI);
						} else if(activeNetInfo.getType()==ConnectivityManager.TYPE_MOBILE
								&& !networkType.equals(NetworkType.MOBILE)) {
							AppNetworkManager.setNetworkType(NetworkType.MOBILE);
						} else if(activeNetInfo.getType()==ConnectivityManager.TYPE_ETHERNET
								&& !networkType.equals(NetworkType.ETHERNET)) {
							AppNetworkManager.setNetworkType(NetworkType.ETHERNET);
						} else {
							return;
						}

					} else {
						// Set network type
						if(activeNetInfo.getType()==ConnectivityManager.TYPE_WIFI) {
							AppNetworkManager.setNetworkType(NetworkType.WIFI);
						} else if(activeNetInfo.getType()==ConnectivityManager.TYPE_MOBILE) {
							AppNetworkManager.setNetworkType(NetworkType.MOBILE);
						} else if(activeNetInfo.getType()==ConnectivityManager.TYPE_ETHERNET) {
							AppNetworkManager.setNetworkType(NetworkType.ETHERNET);
						} else {
							return;
						}
					}

					connectionStatus = AppNetworkManager.ConnectionStatus.CONNECTED;

				} else {

					// A disconnect is applied only when the stored status is CONNECTED and the
					// lost network matches the stored type; the empty branches fall through to the
					// reset below, while any mismatch returns.
					if(!connectionStatus.equals(ConnectionStatus.CONNECTED)) {
						return;
					} else if(activeNetInfo.getType()==ConnectivityManager.TYPE_WIFI
							&& networkType.equals(NetworkType.WIFI)) {

					} else if(activeNetInfo.getType()==ConnectivityManager.TYPE_MOBILE
							&& networkType.equals(NetworkType.MOBILE)) {

					} else if(activeNetInfo.getType()==ConnectivityManager.TYPE_ETHERNET
							&& networkType.equals(NetworkType.ETHERNET)) {
					} else {
						return;
					}

					// Set network type
					AppNetworkManager.setNetworkType(NetworkType.NONE);
					connectionStatus = AppNetworkManager.ConnectionStatus.DISCONNECTED;
				}

			} else {

				// No active network at all clears the state, but only from CONNECTED; any other
				// stored status returns without callbacks.
				if(!connectionStatus.equals(ConnectionStatus.CONNECTED)) {
					return;
				}

				// Set network type
				AppNetworkManager.setNetworkType(NetworkType.NONE);
				connectionStatus = AppNetworkManager.ConnectionStatus.DISCONNECTED;
			}

			// The status is written before the callbacks fire, so listeners read the new state.
			AppNetworkManager.setConnectionStatus(connectionStatus);
			AppNetworkManager.sendNetworkChangedCallbacks(context, false);
		}
	}

	/**
	 * Takes a CPU wake lock through WakeLockHelper (argument 10 * 1000 = 10000) before the start
	 * request, and passes the power action on as the service intent's action.
	 */
	private void startKeepAliveService(Context context, String action) {
		DebugLogger.LogUtil.debug(LOG_TAG, "@startKeepAliveService : process fromType=" + action);

		WakeLockHelper.setCpuWakeLockOnPowerSaveMode(context, 10 * 1000);

		Intent service = new Intent(context, KeepAliveService.class);
		service.setAction(action);
		context.startService(service);
	}

	private void startPhoneService(Context context) {
		DebugLogger.LogUtil.debug(LOG_TAG, "@startPhoneService : start");

		Intent phoneService = new Intent(context, PhoneService.class);
		context.startService(phoneService);
	}

	/**
	 * Same wake-lock call as startKeepAliveService, with no action on the intent.
	 */
	private void startRestartService(Context context) {

		DebugLogger.LogUtil.debug(LOG_TAG, "@startRestartService : process");

		WakeLockHelper.setCpuWakeLockOnPowerSaveMode(context, 10 * 1000);

		Intent service = new Intent(context, RestartService.class);
		context.startService(service);
	}

	private void startSIPService(Context context) {
		DebugLogger.LogUtil.debug(LOG_TAG, "@startSIPService : start");

		Intent sipService = new Intent(context, SIPService.class);
		context.startService(sipService);
	}

	/**
	 * Sends the stored credentials to the service matching the client type. If either service
	 * handler is still null, it reposts MSG_PROCESS_BROADCAST 2000 ms ahead and returns, with no
	 * retry limit. With handlers ready after about 5 s, attempts run at roughly 2, 4 and 6 s.
	 */
	private void startUCSLogin(Context context) {

		DebugLogger.LogUtil.info(LOG_TAG, "@startUCSLogin : process");

		String userId = CommonPrefs.getUserId(context);
		String userPwd = CommonPrefs.getUserPwd(context);
		String serverDomain = CommonPrefs.getServerDomain(context);

		// The password is always masked in the logs, here and in the later lines.
		DebugLogger.LogUtil.debug(LOG_TAG, "@startUCSLogin : " +
				"ServerDomain [" + serverDomain + "] " +
				"UserID [" + userId + "] " +
				"UserPassword [****]");

		if(SIPService.commonHandler==null || PhoneService.commonMsgHandler==null) {

			// Services not ready yet: retry later
			if(handler != null) {
				handler.removeMessages(MSG_PROCESS_BROADCAST);
				Message msgBroadcast = Message.obtain(handler, MSG_PROCESS_BROADCAST);
				msgBroadcast.obj = context;
				handler.sendMessageDelayed(msgBroadcast, 2000);
			}

			return;
		}

		Intent intent;
		Message mMessage;

		// PREMIUM and BASIC send code 40002 with "server_domain" to the SIP service, STANDARD
		// sends code 40003 with "pbx_domain" to the phone service, and any other type only logs.
		if (!config.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {

			if (!config.getClientType().equals(VersionConfig.ClientType.BASIC)) {

				if (!config.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
					DebugLogger.LogUtil.error(LOG_TAG,"@startUCSLogin : UCSClientType is not set");
				} else {

					// Check PBX Login Information Validation
					if(userId==null || userPwd==null || serverDomain==null
							|| userId.length()<=0 || userPwd.length()<=0 || serverDomain.length()<=0) {
						DebugLogger.LogUtil.error(LOG_TAG,"@startUCSLogin : last login info is not set");
						return;
					}

					intent = new Intent();
					intent.putExtra("pbx_domain", serverDomain);
					intent.putExtra("user_id", userId);
					intent.putExtra("password", userPwd);
					// Marks the request as coming from this receiver rather than from the UI.
					intent.putExtra("is_from_receiver", true);

					DebugLogger.LogUtil.debug(LOG_TAG,"@startUCSLogin : UserID ["+userId+"]");
					DebugLogger.LogUtil.debug(LOG_TAG,"@startUCSLogin : UserPassword [****]");
					DebugLogger.LogUtil.debug(LOG_TAG,"@startUCSLogin : ServerDomain ["+serverDomain+"]");

					if(PhoneService.commonMsgHandler != null) {
						mMessage = Message.obtain();
						mMessage.what = 40003;
						mMessage.obj = intent;
						PhoneService.commonMsgHandler.sendMessage(mMessage);
					} else {
						DebugLogger.LogUtil.error(LOG_TAG,"@startUCSLogin : PhoneService.mCommonMsgHandler is null");
						return;
					}
				}
			} else {

				// Check SIP Login Information Validation
				if(userId==null || userPwd==null || serverDomain==null
						|| userId.length()<=0 || userPwd.length()<=0 || serverDomain.length()<=0) {
					DebugLogger.LogUtil.error(LOG_TAG,"@startUCSLogin : last login info is not set");
					return;
				}

				intent = new Intent();
				intent.putExtra("server_domain", serverDomain);
				intent.putExtra("user_id", userId);
				intent.putExtra("password", userPwd);
				intent.putExtra("is_from_receiver", true);

				DebugLogger.LogUtil.debug(LOG_TAG,"@startUCSLogin : UserID ["+userId+"]");
				DebugLogger.LogUtil.debug(LOG_TAG,"@startUCSLogin : UserPassword [****]");
				DebugLogger.LogUtil.debug(LOG_TAG,"@startUCSLogin : ServerDomain ["+serverDomain+"]");

				if(SIPService.commonHandler != null) {
					mMessage = Message.obtain();
					mMessage.what = 40002;
					mMessage.obj = intent;
					SIPService.commonHandler.sendMessage(mMessage);
				} else {
					DebugLogger.LogUtil.error(LOG_TAG,"@startUCSLogin : SIPService.mHandler is null");
					return;
				}
			}
		} else {

			// Check SIP Login Information Validation
			if(userId==null || userPwd==null || serverDomain==null
					|| userId.length()<=0 || userPwd.length()<=0 || serverDomain.length()<=0) {
				DebugLogger.LogUtil.error(LOG_TAG,"@startUCSLogin : last login info is not set");
				return;
			}

			intent = new Intent();
			intent.putExtra("server_domain", serverDomain);
			intent.putExtra("user_id", userId);
			intent.putExtra("password", userPwd);
			intent.putExtra("is_from_receiver", true);

			DebugLogger.LogUtil.debug(LOG_TAG,"@startUCSLogin : UserID ["+userId+"]");
			DebugLogger.LogUtil.debug(LOG_TAG,"@startUCSLogin : UserPassword [****]");
			DebugLogger.LogUtil.debug(LOG_TAG,"@startUCSLogin : ServerDomain ["+serverDomain+"]");

			if(SIPService.commonHandler != null) {
				mMessage = Message.obtain();
				mMessage.what = 40002;
				mMessage.obj = intent;
				SIPService.commonHandler.sendMessage(mMessage);
			} else {
				DebugLogger.LogUtil.error(LOG_TAG,"@startUCSLogin : SIPService.mHandler is null");
				return;
			}
		}
	}

	/**
	 * Mirrors stopSIPService: asks the phone service to stop with code 40047 and uses stopService
	 * only when no handler is published.
	 */
	private void stopPhoneService(Context context) {
		DebugLogger.LogUtil.debug(LOG_TAG, "@stopPhoneService : stop");

		if(PhoneService.commonMsgHandler!=null) {
			Message mMsg = Message.obtain();
			mMsg.what = 40047;
			PhoneService.commonMsgHandler.sendMessage(mMsg);
		} else {
			DebugLogger.LogUtil.error(LOG_TAG, "@stopPhoneService : PhoneService.mCommonMsgHandler is null");
			context.stopService(new Intent(context, PhoneService.class));
		}
	}

	/**
	 * Refreshes config and the shared handler on every broadcast before dispatch, then routes by
	 * action. Handlers get the application context, which outlives this call and is what delayed
	 * messages carry.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		config = VersionConfig.getInstance(context.getApplicationContext());

		// The first broadcast creates the handler on the thread running onReceive; later
		// broadcasts point its weak reference at this instance, so a pending login message reaches
		// a live receiver.
		if(handler == null) {
			handler = new ReceiverHandler(this);
		} else {
			handler.setReceiver(this);
		}

		String action = intent.getAction();
		DebugLogger.LogUtil.info(LOG_TAG, "@onReceive : action [" + action + "]");

		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

			DebugLogger.LogUtil.debug(LOG_TAG, "@onReceive : got CONNECTIVITY_ACTION");

			onConnectivityAction(intent, context.getApplicationContext(), action);

		} else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {

			DebugLogger.LogUtil.debug(LOG_TAG, "@onReceive : got RSSI_CHANGED_ACTION");

			onWifiRssiChanged(context.getApplicationContext());

		} else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {

			DebugLogger.LogUtil.debug(LOG_TAG, "@onReceive : got SCAN_RESULTS_AVAILABLE_ACTION");

			onWifiScanResult(context.getApplicationContext());

		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {

			DebugLogger.LogUtil.debug(LOG_TAG, "@onReceive : got ACTION_BOOT_COMPLETED");

			onBootCompleted(context.getApplicationContext());

		} else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {

			DebugLogger.LogUtil.debug(LOG_TAG, "@onReceive : got ACTION_BATTERY_CHANGED");

			onBatteryChanged(context.getApplicationContext(), intent);

		} else if (Intent.ACTION_SHUTDOWN.equals(action)) {

			DebugLogger.LogUtil.debug(LOG_TAG, "@onReceive : got ACTION_SHUTDOWN");

			onDeviceShutdown(context.getApplicationContext());

			/*==============================================================*/
			// Outgoing Call Broadcast Action
			/*==============================================================*/

		} else if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {

			DebugLogger.LogUtil.debug(LOG_TAG, "@onReceive : got android.intent.action.ACTION_NEW_OUTGOING_CALL");

			onNewOutgoingCall(context.getApplicationContext(), intent);

			/*==============================================================*/
			// Screen ON/OFF
			/*==============================================================*/
			
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {

			DebugLogger.LogUtil.debug(LOG_TAG, "@onReceive : got android.intent.action.ACTION_SCREEN_OFF");

			onScreenOnOff(context.getApplicationContext(), false, intent);

		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {

			DebugLogger.LogUtil.debug(LOG_TAG, "@onReceive : got android.intent.action.ACTION_SCREEN_ON");

			onScreenOnOff(context.getApplicationContext(), true, intent);

			/*==============================================================*/
			// Telephony Information Action
			/*==============================================================*/

		} else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {

			DebugLogger.LogUtil.debug(LOG_TAG, "@onReceive : got ACTION_PHONE_STATE_CHANGED");

			onPhoneStateChanged(context.getApplicationContext(), intent);
			
		/*==============================================================*/
		// Bluetooth Action
		/*==============================================================*/

		} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)
				|| BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)
				|| BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)
				|| BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT.equals(action)
				|| BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)
				|| BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)
				|| AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)
				|| AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {

			DebugLogger.LogUtil.debug(LOG_TAG, "@onReceive : got relevant bluetooth action=" + action);

			onBluetoothEvent(intent);

		/*==============================================================*/
		// System Locale Changed
		/*==============================================================*/

		} else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {

			DebugLogger.LogUtil.debug(LOG_TAG, "@onReceive : got ACTION_LOCALE_CHANGED");

			onLocaleChanged(context.getApplicationContext());

		/*==============================================================*/
		// Wi-Fi State Changed
		/*==============================================================*/

		} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {

			DebugLogger.LogUtil.debug(LOG_TAG, "@onReceive : got WIFI_STATE_CHANGED_ACTION");

			onWifiStateAction(intent, context.getApplicationContext());

		/*==============================================================*/
		// Power
		/*==============================================================*/

		} else if (PowerManager.ACTION_POWER_SAVE_MODE_CHANGED.equals(action)
				|| PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED.equals(action)
				|| Intent.ACTION_POWER_CONNECTED.equals(action)
				|| Intent.ACTION_POWER_DISCONNECTED.equals(action)) {

			DebugLogger.LogUtil.debug(LOG_TAG, "@onReceive : got relevant power action=" + action);

			onPowerEvent(context.getApplicationContext(), action);

		} else if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {

			DebugLogger.LogUtil.debug(LOG_TAG, "@onReceive : got ACTION_MEDIA_BUTTON");

			onMediaButton(context.getApplicationContext(), intent);

		/*==============================================================*/
		// Others
		/*==============================================================*/

		} else if (Intent.ACTION_USER_BACKGROUND.equals(action)
				|| Intent.ACTION_USER_FOREGROUND.equals(action)) {

			DebugLogger.LogUtil.debug(LOG_TAG, "@onReceive : got relevant process state action=" + action);

		} else if (Intent.ACTION_PACKAGE_DATA_CLEARED.equals(action)){

			DebugLogger.LogUtil.debug(LOG_TAG, "@onReceive : got ACTION_PACKAGE_DATA_CLEARED");

		} else if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)){

			DebugLogger.LogUtil.debug(LOG_TAG, "@onReceive : got ACTION_CONFIGURATION_CHANGED");

		} else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)){
			DebugLogger.LogUtil.debug(LOG_TAG, "@onReceive : got ACTION_AIRPLANE_MODE_CHANGED");
			DebugLogger.LogUtil.debug(LOG_TAG, "@onReceive : isAirplaneMode="+intent.getBooleanExtra("state",false));
		} else if (BluetoothDevice.ACTION_UUID.equals(action)){
			DebugLogger.LogUtil.debug(LOG_TAG, "@onReceive : got ACTION_UUID");


			// UUID results go to the BluetoothHelper instance, not the static sendBluetoothInfo
			// path used for the other Bluetooth actions.
			BluetoothHelper.getInstance(context.getApplicationContext()).processBluetoothDeviceUuid(context.getApplicationContext(), intent);

		} else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
			DebugLogger.LogUtil.debug(LOG_TAG, "@onReceive : got ACTION_HEADSET_PLUG");

			// State 0 means unplugged and 1 plugged; a missing extra gives -1 and lands in the
			// default branch.
			int headsetState = intent.getIntExtra("state", -1);
			String headsetName = intent.getStringExtra("name");
			int headsetHasMicrophone = intent.getIntExtra("microphone", -1);
			DebugLogger.LogUtil.debug(LOG_TAG, "@onReceive : got ACTION_HEADSET_PLUG : state="+headsetState+",name="+headsetName+",microPhone="+headsetHasMicrophone);

			switch (headsetState) {
				case 0:
					DebugLogger.LogUtil.debug(LOG_TAG, "@onReceive : got ACTION_HEADSET_PLUG : Headset is unplugged");

					if (CallStatusActivity.callHandler != null) {
						// A separate Message is obtained for each target because one Message can
						// be queued only once; each target is notified even if the other handler
						// is missing.
						Message msgEvent = Message.obtain();
						msgEvent.what = CallStatusActivity.CallEvent.EVT_HEADSET_STATE_UNPLUGGED.ordinal();
						CallStatusActivity.callHandler.sendMessage(msgEvent);
					} else {
						DebugLogger.LogUtil.error(LOG_TAG, "@onReceive : got ACTION_HEADSET_PLUG : Headset is unplugged : CallStatusActivity.mHandler is null");
					}

					if(DetailLogActivity.handler!=null) {
						Message msgEvent = Message.obtain();
						msgEvent.what = DetailLogActivity.HeadsetEvent.EVT_HEADSET_STATE_UNPLUGGED.ordinal();
						DetailLogActivity.handler.sendMessage(msgEvent);
					} else {
						DebugLogger.LogUtil.error(LOG_TAG, "@onReceive : got ACTION_HEADSET_PLUG : Headset is unplugged : DetailLogActivity.mHandler is null");
					}

					break;

				case 1:
					DebugLogger.LogUtil.debug(LOG_TAG, "@onReceive : got ACTION_HEADSET_PLUG : Headset is plugged");

					if (CallStatusActivity.callHandler != null) {
						Message msgEvent = Message.obtain();
						msgEvent.what = CallStatusActivity.CallEvent.EVT_HEADSET_STATE_PLUGGED.ordinal();
						CallStatusActivity.callHandler.sendMessage(msgEvent);
					} else {
						DebugLogger.LogUtil.error(LOG_TAG, "@onReceive : got ACTION_HEADSET_PLUG : Headset is plugged : CallStatusActivity.mHandler is null");
					}

					if(DetailLogActivity.handler!=null) {
						Message msgEvent = Message.obtain();
						msgEvent.what = DetailLogActivity.HeadsetEvent.EVT_HEADSET_STATE_PLUGGED.ordinal();
						DetailLogActivity.handler.sendMessage(msgEvent);
					} else {
						DebugLogger.LogUtil.error(LOG_TAG, "@onReceive : got ACTION_HEADSET_PLUG : Headset is plugged : DetailLogActivity.mHandler is null");
					}

					break;

				default:
					DebugLogger.LogUtil.debug(LOG_TAG, "@onReceive : got ACTION_HEADSET_PLUG : I have no idea what the headset state is");
					break;
			}



		} else {
			DebugLogger.LogUtil.error(LOG_TAG, "@onReceive : got unknown action=" + action);
		}
	}

	/**
	 * Holds the receiver through a weak reference, so this static handler does not keep a finished
	 * receiver reachable.
	 */
	public static class ReceiverHandler extends Handler {

		private WeakReference<PlatformEventReceiver> receiverRef;

		public ReceiverHandler(PlatformEventReceiver receiver) {
			this.receiverRef = new WeakReference<>(receiver);
		}

		private void clearReceiver() {
			receiverRef.clear();
		}

		/**
		 * Drops the old reference before binding the new receiver.
		 */
		public void setReceiver(PlatformEventReceiver receiver) {
			receiverRef.clear();
			receiverRef = new WeakReference<>(receiver);
		}

		/**
		 * Forwards the message to the receiver if it is still reachable; otherwise the message is
		 * dropped, which ends any retry chain. Afterwards, if no MSG_PROCESS_BROADCAST is pending,
		 * it clears the queue and the reference. During retries startUCSLogin has already reposted
		 * the message, so the reference is kept until login proceeds or gives up.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(receiverRef!=null) {
				PlatformEventReceiver receiver = receiverRef.get();

				if(receiver!=null) {
					receiver.processBroadcastMessage(msg);
				}
			}

			if(handler!=null && !handler.hasMessages(MSG_PROCESS_BROADCAST)) {
				handler.removeCallbacksAndMessages(null);
				handler.clearReceiver();
			}
		}
	}
}
