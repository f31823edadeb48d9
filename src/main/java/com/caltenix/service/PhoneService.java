package com.caltenix.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.caltenix.R;
import com.caltenix.activity.CallStatusActivity;
import com.caltenix.activity.CallStatusActivity.CallState;
import com.caltenix.activity.IntroActivity;
import com.caltenix.activity.SMSActivity;
import com.caltenix.db.NewMessageCountHelper;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.uc.log.LogsInfo;
import com.caltenix.util.CharsetUtil;
import com.caltenix.audio.VoiceEngineParamManager;
import com.caltenix.call.log.CallLogManager;
import com.caltenix.call.statistics.CallStatisticsManager;
import com.caltenix.connection.AppConnectionManager;
import com.caltenix.connection.AppConnectionManager.ConnectionState;
import com.caltenix.connection.AppConnectionManager.LogonStatus;
import com.caltenix.connection.ConnectionManager;
import com.caltenix.connection.ServerCRManager;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.network.LocalNetworkResolver;
import com.caltenix.network.NetworkManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.push.PushMessage;
import com.caltenix.push.PushMsgHandler;
import com.caltenix.telephony.TelephonyHelper;
import com.caltenix.uc.pbx.UcPbxManager;
import com.caltenix.uc.pbx.UcPbxMessage;
import com.caltenix.uc.pbx.UcPbxMsgComposer;
import com.caltenix.util.CommonUtils;
import com.caltenix.video.VideoCallState;
import com.caltenix.video.VideoState;

import android.media.AudioManager;
import android.media.ToneGenerator;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import account.CommonPrefs;
import account2.VersionConfig;
import presence.LogDisplayEnums;
import app.group.HuntGroupList;
import callcontrol.CallStatus;
import callcontrol.DialRuleInfo;
import callcontrol.PhoneStatus;
import standin.voip.CallSignalling;
import standin.voip.VoiceEngineSettings;

/**
 * Owns the connection to the PBX. The phone login opens it (TCP or UDP, as "base_protocol_pref"
 * says) to the PBX address of the account and the port in "pbx_port_pref"; UcPbxManager hands
 * its frames here as hex strings (40043) and every frame the PBX sends is handed back to
 * UcPbxManager's JNI handler (215). Socket work runs on background threads; the handler runs on
 * the main looper.
 */
public class PhoneService extends Service {
	private static final String TAG = "PhoneService";

	public static final String PREF_PBX_PORT = "pbx_port_pref";
	public static final String DEFAULT_PBX_PORT = "5588";
	/** Port of the PBX's call signalling (see stubs/standin/voip/CallSignalling). */
	public static final String PREF_CALL_PORT = "call_port_pref";
	public static final String DEFAULT_CALL_PORT = "5590";
	private static final int CONNECT_TIMEOUT_MS = 5000;
	private static final int RELOGIN_DELAY_MS = 10000;
	private static final int FRAME_HEADER_SIZE = 12;

	/**
	 * The service's handler, on the main looper; null while the service is not created.
	 */
	public static Handler commonMsgHandler;

	/**
	 * The UCTI phone presence status reported for this phone (2, 3 and 4 are read by UcPbxManager).
	 */
	public static int mUCTIPhoneStatus = 0;

	private static volatile LogonStatus logonState = LogonStatus.INIT;
	private static volatile ConnectionState phoneStatus = ConnectionState.INIT;
	private static volatile boolean serviceActive = false;
	private static volatile boolean callRegistered = false;

	private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();
	private volatile PbxTransport transport;
	private Intent lastLoginIntent;
	private int reloginCount = 0;

	// call control (main looper only)
	private volatile CallSignalling signalling;
	private final Object signallingLock = new Object();
	private int signallingGeneration = 0;
	private CallInfo currentCall;
	private ToneGenerator toneGenerator;
	private StringBuilder conferenceDigits;
	private int videoPort = -1;
	private static final int CONFERENCE_DIGIT_TIMEOUT_MS = 1000;
	private String recordingPath;
	private long recordingStartedAt;

	public static LogonStatus getLogonState() {
		return logonState;
	}

	public static void setLogonState(LogonStatus state) {
		LogUtil.debug(TAG, "@setLogonState : " + state);
		logonState = state;
		if (state == LogonStatus.CONNECTED) {
			phoneStatus = ConnectionState.CONNECTED;
		} else if (state == LogonStatus.UNKNOWN) {
			phoneStatus = ConnectionState.UNKNOWN;
		} else {
			phoneStatus = ConnectionState.INIT;
		}
	}

	public static ConnectionState getPhoneStatus() {
		return phoneStatus;
	}

	/** True while the phone is registered with the PBX's call signalling. */
	public static boolean isCallRegistered() {
		return callRegistered;
	}

	public static boolean isServiceActive() {
		return serviceActive;
	}

	/**
	 * The mobile phone's call state (TelephonyManager.CALL_STATE_*) as last saved, or -1 when it
	 * can't be read.
	 */
	public static int getPhoneState(Context context) {
		if (context == null) {
			return -1;
		}
		return TelephonyHelper.getInstance(context).getSavedPhoneState(context);
	}

	public static void updatePhoneState(Context context, int state) {
		if (context == null) {
			return;
		}
		TelephonyHelper.getInstance(context).savePhoneState(context, state);
	}

	/**
	 * True when mobile calls are to be rejected while the UCS dialer takes over
	 * ("autoReject_mobile_call_pref").
	 */
	public static boolean isTelephonyCallAutoReject(Context context) {
		if (context == null) {
			return false;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean autoReject = prefs.getBoolean("autoReject_mobile_call_pref", false);
		LogUtil.debug(TAG, "@isTelephonyCallAutoReject : " + autoReject);
		return autoReject;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.debug(TAG, "@onCreate");
		commonMsgHandler = new PhoneHandler(this);
		serviceActive = true;
		callRegistered = false;
		// the call control starts with the user's dialing rules and call-through number
		DialRuleInfo.getInstance().loadPreferences(getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.debug(TAG, "@onStartCommand : " + intent);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		LogUtil.debug(TAG, "@onDestroy");
		closeTransport();
		closeSignalling();
		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}
		sendExecutor.shutdown();
		if (commonMsgHandler != null) {
			commonMsgHandler.removeCallbacksAndMessages(null);
		}
		commonMsgHandler = null;
		serviceActive = false;
		setLogonState(LogonStatus.INIT);
		super.onDestroy();
	}

	private static class PhoneHandler extends Handler {
		private final PhoneService service;

		PhoneHandler(PhoneService service) {
			super(Looper.getMainLooper());
			this.service = service;
		}

		@Override
		public void handleMessage(Message msg) {
			service.processMessage(msg);
		}
	}

	void processMessage(Message msg) {
		switch (msg.what) {
		case 40003:
			LogUtil.debug(TAG, "@processMessage : PHONE_LOGIN_REQ");
			if (msg.obj instanceof Intent) {
				startLogin((Intent) msg.obj, false);
			}
			break;
		case 40004:
		case 40005:
		case 20011:
			LogUtil.debug(TAG, "@processMessage : PHONE_LOGOUT_REQ [" + msg.what + "]");
			logout();
			break;
		case 40047:
			LogUtil.debug(TAG, "@processMessage : STOP_SERVICE");
			logout();
			stopSelf();
			break;
		case 40043:
			sendFrame((String) msg.obj, msg.arg1);
			break;
		case 20006:
			LogUtil.debug(TAG, "@processMessage : PHONE_POLLING_REQ");
			sendPolling();
			break;
		case 20007:
			LogUtil.debug(TAG, "@processMessage : PHONE_RELOGIN_REQ");
			relogin();
			break;
		case 20010:
			LogUtil.debug(TAG, "@processMessage : RETRY_AUTO_BOOT_START");
			if (logonState == LogonStatus.INIT) {
				relogin();
			}
			break;
		case 20005:
			LogUtil.debug(TAG, "@processMessage : MOBILE_CONNECTION [" + msg.arg1 + "]");
			break;
		case 20013:
			LogUtil.debug(TAG, "@processMessage : POWER_SAVE_MODE [" + (msg.arg1 == 0) + "]");
			break;
		case 20014:
			LogUtil.debug(TAG, "@processMessage : BACKGROUND [" + (msg.arg1 == 1) + "]");
			break;
		case 40001:
			LogUtil.debug(TAG, "@processMessage : KEEP_ALIVE_RESPONSE [" + (msg.arg1 == 1) + "]");
			break;
		case 40053:
			processPushMessage(msg.obj);
			break;
		case 40035: { // the phone's DND (arg1 1 on, 0 off): held by this phone; its DND indication (type 26, result = value) goes to the screens, which send the presence
			mUCTIPhoneStatus = msg.arg1 == 1 ? 2 : 0; // UcPbxManager reads 2 as DND
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
					.putBoolean("pref_phone_presence_dnd_check", msg.arg1 == 1).commit();
			Bundle dnd = new Bundle();
			dnd.putInt("type", 26);
			dnd.putInt("result", msg.arg1);
			for (Handler screen : new Handler[] {com.caltenix.activity.PhonePresenceSettingActivity.handler, com.caltenix.activity.MyFeatureActivity.messageHandler}) {
				if (screen != null) {
					Message ind = Message.obtain(screen, screen == com.caltenix.activity.MyFeatureActivity.messageHandler ? 16 : 7);
					ind.setData(dnd);
					ind.sendToTarget();
				}
			}
			break;
		}
		case 40044:
			LogUtil.debug(TAG, "@processMessage : UCPBX phone busy [" + msg.arg1 + "]");
			break;
		case 40045:
		case 40046:
		case 20009:
		case 20012:
		case 20016:
			LogUtil.debug(TAG, "@processMessage : UCPBX notice [" + msg.what + "]");
			break;
		default:
			if (!processCallMessage(msg)) {
				LogUtil.warn(TAG, "@processMessage : not handled [" + msg.what + "]");
			}
			break;
		}
	}

	private void processPushMessage(Object obj) {
		if (!(obj instanceof PushMessage)) {
			return;
		}
		PushMessage pushMessage = (PushMessage) obj;
		String type = pushMessage.getPushMsgNotiType();
		LogUtil.debug(TAG, "@processPushMessage : type [" + type + "]");
		if ("POLLING".equals(type) || "TEST".equals(type)) {
			sendPolling();
		} else if ("REGISTER".equals(type)) {
			if (logonState != LogonStatus.CONNECTED) {
				relogin();
			}
		}
		// PushMsgHandler waits for the outcome: done while the PBX connection is up (an IM or
		// ADM_MSG push then goes on to UcPbxManager), else it sends the push again later.
		PushMsgHandler.reportPushResult(pushMessage,
				logonState == LogonStatus.CONNECTED ? PushMsgHandler.MSG_PROCESS_OK : PushMsgHandler.MSG_PROCESS_FAIL,
				PushMsgHandler.DEST_PHONE_SERVICE);
	}

	// ---- login ----

	private void startLogin(final Intent request, final boolean isRelogin) {
		final Context context = getApplicationContext();
		lastLoginIntent = request;

		String domain = request.getStringExtra("pbx_domain");
		if (TextUtils.isEmpty(domain)) {
			domain = request.getStringExtra("pbx_local_ip");
		}
		if (TextUtils.isEmpty(domain)) {
			domain = CommonPrefs.getPbxIp(context);
		}
		final String pbxDomain = domain;
		final int port = getPbxPort(context);
		final boolean useUdp = isUdp(context);

		closeTransport();
		AppConnectionManager.ucpStdLoggedIn = true;

		new Thread(new Runnable() {
			@Override
			public void run() {
				String pbxIp = NetworkManager.getInstance(context).resolveServerDomain(pbxDomain, CONNECT_TIMEOUT_MS);
				PbxTransport newTransport = null;
				String error = null;
				if (TextUtils.isEmpty(pbxIp)) {
					error = "cannot resolve [" + pbxDomain + "]";
				} else {
					try {
						newTransport = useUdp ? new UdpTransport(pbxIp, port) : new TcpTransport(pbxIp, port);
					} catch (IOException e) {
						error = e.toString();
					}
				}
				final PbxTransport connected = newTransport;
				final String reason = error;
				final String resolvedIp = pbxIp;
				if (commonMsgHandler == null) {
					if (connected != null) {
						connected.close();
					}
					return;
				}
				commonMsgHandler.post(new Runnable() {
					@Override
					public void run() {
						if (connected != null) {
							onConnected(request, connected, pbxDomain, resolvedIp, isRelogin);
						} else {
							onConnectFailed(request, reason, isRelogin);
						}
					}
				});
			}
		}, "UCS_PbxConnect").start();
	}

	private void onConnected(Intent request, PbxTransport connected, String pbxDomain, String pbxIp, boolean isRelogin) {
		final Context context = getApplicationContext();
		LogUtil.info(TAG, "@onConnected : PBX [" + pbxIp + "] " + connected.describe());

		closeTransport();
		transport = connected;
		connected.startReceiving();

		AppConnectionManager.ucpStdLoggedIn = false;
		AppConnectionManager.setPbxLoggedIn(context, true);
		AppConnectionManager.getInstance().resetPingCount();
		ServerCRManager.getInstance(context).setActivePBXIP(pbxIp);
		setLogonState(LogonStatus.CONNECTED);

		String userId = request.getStringExtra("user_id");
		String password = request.getStringExtra("password");
		connectSignalling(pbxIp, userId, password);
		String localIp = LocalNetworkResolver.getInstance().getDefaultLocalIp();
		String pbxLocalIp = request.getStringExtra("pbx_local_ip");
		String pbxFirewallIp = request.getStringExtra("pbx_firewall_ip");

		Bundle result = new Bundle();
		result.putInt("result", 1);
		result.putString("pbx_ip", pbxIp);
		result.putString("pbx_local_ip", pbxLocalIp == null ? "" : pbxLocalIp);
		result.putString("pbx_firewall_ip", pbxFirewallIp == null ? "" : pbxFirewallIp);
		result.putString("user_id", userId);
		result.putString("password", password);
		result.putString("station", userId);
		result.putByte("result_byte", (byte) 0);
		postIntroResult(result);

		// The UC PBX login runs over this connection (STANDARD, or PREMIUM failed over to the LCM).
		VersionConfig.ClientType clientType = VersionConfig.getInstance(context).getClientType();
		boolean ucPbxLogin = clientType == VersionConfig.ClientType.STANDARD
				|| (clientType == VersionConfig.ClientType.PREMIUM
						&& ConnectionManager.getInstance(context).isPremiumFailoverToLcm());
		if (ucPbxLogin) {
			if (UcPbxManager.commonHandler != null) {
				Intent login = new Intent();
				login.putExtra("user_id", userId);
				login.putExtra("user_pwd", password);
				login.putExtra("local_ip", localIp);
				login.putExtra("pbx_ip", pbxIp);
				login.putExtra("pbx_domain", pbxDomain);
				login.putExtra("pbx_active_ip", pbxIp);
				login.putExtra("is_from_receiver", isRelogin);
				Message msg = Message.obtain();
				msg.what = UcPbxManager.COMMON_MESSAGE_START_LOGIN;
				msg.obj = login;
				UcPbxManager.commonHandler.sendMessage(msg);
			} else {
				LogUtil.error(TAG, "@onConnected : UcPbxManager.commonHandler is null");
			}
		} else {
			// the PBX's push server setting (1/25): UcPbxManager keeps the unique id of the
			// answer (1/26) for the PBX's pushes, as after its own login
			UcPbxMessage setting = new UcPbxMessage((byte) 1, (byte) 25);
			setting.putInt((short) 1194, 0);
			sendPbxMessage(setting);
		}
	}

	private void onConnectFailed(Intent request, String reason, boolean isRelogin) {
		LogUtil.error(TAG, "@onConnectFailed : " + reason);
		AppConnectionManager.ucpStdLoggedIn = false;
		AppConnectionManager.setPbxLoggedIn(getApplicationContext(), false);
		setLogonState(LogonStatus.INIT);

		if (isRelogin) {
			scheduleRelogin();
			return;
		}
		Bundle result = new Bundle();
		result.putInt("result", 0);
		result.putString("reason", getString(R.string.login_not_connect_server_error));
		postIntroResult(result);
	}

	private void postIntroResult(Bundle result) {
		if (IntroActivity.sharedHandler != null) {
			Message msg = Message.obtain();
			msg.what = IntroActivity.MSG_INTRO_PHONE_LOGIN_RESULT;
			msg.setData(result);
			IntroActivity.sharedHandler.sendMessage(msg);
		} else {
			LogUtil.error(TAG, "@postIntroResult : IntroActivity.sharedHandler is null");
		}
	}

	private void relogin() {
		Context context = getApplicationContext();
		if (reloginCountReached(context, reloginCount)) {
			return;
		}
		reloginCount++;
		if (lastLoginIntent == null) {
			String pbxIp = CommonPrefs.getPbxIp(context);
			String userId = CommonPrefs.getUserId(context);
			if (TextUtils.isEmpty(pbxIp) || TextUtils.isEmpty(userId)) {
				LogUtil.error(TAG, "@relogin : no account to log in with");
				return;
			}
			Intent intent = new Intent(context, PhoneService.class);
			intent.putExtra("pbx_domain", pbxIp);
			lastLoginIntent = intent;
		}
		// the stored id and password, not the first login's (the password may have changed in My info)
		lastLoginIntent.putExtra("user_id", CommonPrefs.getUserId(context));
		lastLoginIntent.putExtra("password", CommonPrefs.getUserPwd(context));
		if (!NetworkManager.getInstance(getApplicationContext()).isNetworkAvailable()) {
			LogUtil.warn(TAG, "@relogin : network is marked unavailable");
		}
		startLogin(lastLoginIntent, true);
	}

	private void scheduleRelogin() {
		if (commonMsgHandler != null && TaskManager.isUiLogin(getApplicationContext())) {
			if (reloginCountReached(getApplicationContext(), reloginCount)) {
				return;
			}
			commonMsgHandler.removeMessages(20007);
			commonMsgHandler.sendEmptyMessageDelayed(20007, RELOGIN_DELAY_MS);
		}
	}

	/**
	 * "reconn_count_pref" (the account's network settings) bounds the relogins of this service and
	 * SIPService; they count until a login succeeds (here the PBX's registration answer), so each
	 * refused login counts.
	 */
	static boolean reloginCountReached(Context context, int reloginCount) {
		String limit = PreferenceManager.getDefaultSharedPreferences(context).getString("reconn_count_pref", "3");
		if (reloginCount >= Integer.parseInt(limit.trim())) {
			LogUtil.warn(TAG, "@relogin : reconnect count [" + limit + "] reached");
			return true;
		}
		return false;
	}

	private void logout() {
		Context context = getApplicationContext();
		closeTransport();
		closeSignalling();
		// a relogin queued behind a logout while the user stays logged in (a changed connection
		// setting) is kept
		if (commonMsgHandler != null && !TaskManager.isUiLogin(context)) {
			commonMsgHandler.removeMessages(20007);
		}
		AppConnectionManager.ucpStdLoggedIn = false;
		AppConnectionManager.setPbxLoggedIn(context, false);
		setLogonState(LogonStatus.INIT);
	}

	private void onConnectionLost(PbxTransport lost, String reason) {
		if (lost != transport) {
			return;
		}
		LogUtil.error(TAG, "@onConnectionLost : " + reason);
		closeTransport();
		setLogonState(LogonStatus.UNKNOWN);
		AppConnectionManager.setPbxLoggedIn(getApplicationContext(), false);
		scheduleRelogin();
	}

	private void closeTransport() {
		final PbxTransport old = transport;
		transport = null;
		if (old != null) {
			// after the frames already queued (the logout 1/11 goes out before the connection closes)
			sendExecutor.execute(new Runnable() {
				@Override
				public void run() {
					old.close();
				}
			});
		}
	}

	// ---- call control ----

	/** The call in progress, as the call signalling reports it. */
	private static class CallInfo {
		String callId = "";
		String number = "";
		String name;
		int memberKey = -1;
		boolean outgoing;
		boolean connected;
		boolean internal = true;
	}

	/**
	 * Call, audio, SMS and call-log requests of the app (CallRequester, CallStatusActivity, the
	 * audio classes, the log interpreters). Returns false for a code that is not one of them.
	 */
	private boolean processCallMessage(Message msg) {
		Bundle data = msg.peekData();
		switch (msg.what) {
		case 40010: // make a VoIP call
			placeCall(data == null ? null : data.getString("num"), data == null ? -1 : data.getInt("member_key", -1),
					data == null ? null : data.getString("member_name"));
			return true;
		case 40011: { // make a call, overlap mode (number as bytes)
			byte[] number = data == null ? null : data.getByteArray("number");
			placeCall(number == null ? null : new String(number).trim(), -1, null);
			return true;
		}
		case 40012: // answer
			LogUtil.debug(TAG, "@processCallMessage : ANSWER");
			if (currentCall != null && !currentCall.outgoing && !currentCall.connected && signalling != null) {
				signalling.answer();
			}
			return true;
		case 40013: { // transfer
			String number = data == null ? null : data.getString("num");
			if (TextUtils.isEmpty(number) && data != null && data.getByteArray("byte_num") != null) {
				number = new String(data.getByteArray("byte_num")).trim();
			}
			LogUtil.debug(TAG, "@processCallMessage : TRANSFER [" + number + "]");
			if (currentCall != null && signalling != null && !TextUtils.isEmpty(number)) {
				signalling.transfer(number);
			}
			return true;
		}
		case 40014: // hang up
			LogUtil.debug(TAG, "@processCallMessage : HANGUP");
			hangUp();
			return true;
		case 40008: // keypad digit: DTMF while connected, or the number after the conference key
			if (currentCall != null && currentCall.connected && signalling != null) {
				char digit = (char) (msg.arg2 & 0xFF);
				if (conferenceDigits != null) {
					conferenceDigits.append(digit);
					commonMsgHandler.removeCallbacks(conferenceDial);
					commonMsgHandler.postDelayed(conferenceDial, CONFERENCE_DIGIT_TIMEOUT_MS);
				} else {
					signalling.dtmf(digit);
				}
			}
			return true;
		case 40009: // flex key
			LogUtil.debug(TAG, "@processCallMessage : FLEX [" + msg.arg1 + "]");
			if (msg.arg1 == 110) { // on-hook / reject
				hangUp();
			} else if (msg.arg1 == 102 && currentCall != null && !currentCall.outgoing && !currentCall.connected) {
				hangUp(); // the ringing call is refused (CallStatusActivity's reject on RINGING)
			} else if (msg.arg1 == 101 && currentCall != null && currentCall.connected) {
				// conference key: the digits that follow are the party to add (3-way conference)
				conferenceDigits = new StringBuilder();
			}
			return true;
		case 40015: { // conference: the group call starts with the first member
			byte[] number = data == null ? null : data.getByteArray("byte_num");
			inviteToConference(number);
			return true;
		}
		case 40016: { // conference: one more member
			byte[] number = data == null ? null : data.getByteArray("byte_num");
			inviteToConference(number);
			return true;
		}
		case 40017:
			LogUtil.debug(TAG, "@processCallMessage : delete group call member");
			return true;
		case 40007: // key tone
			playDtmfTone(msg.obj instanceof String ? (String) msg.obj : null);
			return true;
		case 40020:
		case 40021:
		case 40022:
		case 40023:
			if (toneGenerator != null) {
				toneGenerator.stopTone();
			}
			return true;
		case 40024: // network disconnect error tone
			tone(ToneGenerator.TONE_PROP_NACK, 500);
			return true;
		case 40018:
			VoiceEngineSettings.getInstance().set("test_codec", msg.arg1);
			return true;
		case 40025: // the speaker or the handset's voice settings (VoiceEngineParamManager)
			VoiceEngineSettings.getInstance().set("speaker_mode", msg.arg1);
			applyAudioSettings(msg.arg1 == 1);
			return true;
		case 40026: { // volume step
			AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if (audio != null) {
				audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
						msg.arg1 == 1 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
			}
			return true;
		}
		case 40027: { // the audio mode follows the call
			AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if (audio != null) {
				audio.setMode(msg.arg1 == 1 ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
			}
			return true;
		}
		case 40028: // send my video
			LogUtil.debug(TAG, "@processCallMessage : start my video");
			if (currentCall != null && currentCall.connected && signalling != null) {
				signalling.video(true, videoReceivePort());
			}
			return true;
		case 40029: // stop my video
		case 40030: // deny my video
		case 40031: // stop all video
			LogUtil.debug(TAG, "@processCallMessage : video stop [" + msg.what + "]");
			if (signalling != null && videoPort > 0) {
				signalling.video(false, 0);
			}
			videoPort = -1;
			return true;
		case 40038: // voice engine settings (VoiceEngineParamManager)
			VoiceEngineSettings.getInstance().set("mic_mute", msg.arg1);
			return true;
		case 40039: // echo cancelling: on/off, mode
			VoiceEngineSettings.getInstance().set("ec", msg.arg1, msg.arg2);
			return true;
		case 40040: // noise suppression
			VoiceEngineSettings.getInstance().set("ns", msg.arg1, msg.arg2);
			return true;
		case 40041: // gain control (microphone)
			VoiceEngineSettings.getInstance().set("agc", msg.arg1, msg.arg2);
			return true;
		case 40042: // gain control (playout)
			VoiceEngineSettings.getInstance().set("agc_rx", msg.arg1, msg.arg2);
			return true;
		case 40048: // caller name display
			if (CallStatusActivity.callHandler != null && data != null) {
				Message display = Message.obtain();
				display.what = CallStatusActivity.CallEvent.EVT_DISPLAY_CALLERNAME.ordinal();
				Bundle b = new Bundle();
				b.putString("caller_number", data.getString("callerNumber"));
				b.putString("caller_name", data.getString("callerName"));
				display.setData(b);
				CallStatusActivity.callHandler.sendMessage(display);
			}
			return true;
		case 40063: // hunt group display
			if (CallStatusActivity.callHandler != null && msg.obj instanceof CallState) {
				Message display = Message.obtain();
				display.what = CallStatusActivity.CallEvent.EVT_DISPLAY_HUNTGROUP.ordinal();
				display.obj = msg.obj;
				display.setData(data == null ? new Bundle() : new Bundle(data));
				CallStatusActivity.callHandler.sendMessage(display);
			}
			return true;
		case 40051: // record the call to the file given
			startRecording(msg.obj instanceof String ? (String) msg.obj : null);
			return true;
		case 40052:
			stopRecording();
			return true;
		case 40032: { // send an SMS
			byte[] number = data == null ? null : data.getByteArray("number");
			byte[] text = data == null ? null : data.getByteArray("data");
			if (signalling != null && number != null && text != null) {
				signalling.sms(new String(number).trim(), text, data.getBoolean("is_internal", true));
			} else {
				replySmsResult(0);
			}
			return true;
		}
		case 40033: // the SMS list was opened: the PBX keeps no SMS box, messages arrive as sent
		case 40034: // delete an SMS (arg1 id): nothing is kept on the PBX side
			LogUtil.debug(TAG, "@processCallMessage : SMS list request [" + msg.what + "] [" + msg.arg1 + "]");
			return true;
		case 40054:
		case 40055:
		case 40056:
		case 40059:
			// the new call-log exchange (backup list, read confirms): the PBX here keeps no call
			// log of its own ("pbx_support_new_calllog_pref" stays false)
			LogUtil.debug(TAG, "@processCallMessage : new call log request [" + msg.what + "] not supported by the PBX");
			return true;
		default:
			return false;
		}
	}

	private void connectSignalling(final String host, final String userId, final String password) {
		closeSignalling();
		final int port = getCallPort(getApplicationContext());
		final int generation = signallingGeneration;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					CallSignalling opened = CallSignalling.connect(host, port, new SignallingListener());
					synchronized (signallingLock) {
						if (commonMsgHandler == null || generation != signallingGeneration) {
							opened.close();
							return;
						}
						signalling = opened;
					}
					opened.register(userId, password);
				} catch (IOException e) {
					LogUtil.error(TAG, "@connectSignalling : " + host + ":" + port + " " + e);
				}
			}
		}, "UCS_CallSignalling").start();
	}

	private void closeSignalling() {
		CallSignalling old;
		synchronized (signallingLock) {
			signallingGeneration++;
			old = signalling;
			signalling = null;
		}
		if (old != null) {
			old.close();
		}
		callRegistered = false;
	}

	/** Hands the switch's lines to the service's handler. */
	private class SignallingListener implements CallSignalling.Listener {
		@Override
		public void onSignal(final CallSignalling source, final String event, final String[] args) {
			Handler handler = commonMsgHandler;
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (source == signalling) {
							onCallSignal(event, args);
						}
					}
				});
			}
		}

		@Override
		public void onClosed(final CallSignalling source, final String reason) {
			Handler handler = commonMsgHandler;
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (source == signalling) {
							LogUtil.error(TAG, "@onClosed : call signalling lost: " + reason);
							signalling = null;
							callRegistered = false;
							if (currentCall != null) {
								onCallSignal("RELEASED", new String[] { currentCall.callId, "network" });
							}
						}
					}
				});
			}
		}
	}

	private static String arg(String[] args, int index) {
		return args != null && index < args.length ? args[index] : "";
	}

	private static int intArg(String[] args, int index) {
		try {
			return Integer.parseInt(arg(args, index).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	void onCallSignal(String event, String[] args) {
		LogUtil.debug(TAG, "@onCallSignal : " + event + " " + java.util.Arrays.toString(args));
		Context context = getApplicationContext();
		if ("REGISTERED".equals(event)) {
			callRegistered = true;
			reloginCount = 0; // the login succeeded
			// the PBX's system type, as its registration reply gives it
			if (intArg(args, 1) >= 0 && intArg(args, 1) < VersionConfig.PbxType.END.ordinal()) {
				VersionConfig.getInstance(context).setPbxType(intArg(args, 1));
			}
			// the phone's own station number
			if (!TextUtils.isEmpty(arg(args, 2))) {
				PhoneStatus.getInstance().setMyStationNum(context, arg(args, 2));
			}
			PhoneStatus.getInstance().setPhoneStatus(context, 0);
			return;
		}
		if ("DENIED".equals(event)) {
			callRegistered = false;
			return;
		}
		if ("STNGROUP".equals(event)) { // a station group of the PBX (its common info 29): number, name, type
			HuntGroupList.addMember(arg(args, 0) + ":" + arg(args, 2), arg(args, 0), arg(args, 1));
			HuntGroupList.saveHuntGroupFile(context);
			return;
		}
		if ("SMSRESULT".equals(event)) {
			replySmsResult(intArg(args, 0) == 1 ? 1 : 0);
			return;
		}
		if ("SMS".equals(event)) {
			receiveSms(arg(args, 0), arg(args, 1), intArg(args, 2), arg(args, 3));
			return;
		}
		if ("INCOMING".equals(event)) {
			if (currentCall != null && currentCall.connected && currentCall.callId.equals(arg(args, 0))) {
				return; // a conference invitation of our own call
			}
			CallInfo call = new CallInfo();
			call.callId = arg(args, 0);
			call.number = arg(args, 1);
			call.name = arg(args, 2);
			call.memberKey = intArg(args, 3);
			call.outgoing = false;
			currentCall = call;
			CallStatus status = CallStatus.getInstance();
			status.setCallId(intArg(args, 0));
			status.setRemoteNumber(call.number);
			status.setCallerName(call.name);
			PhoneStatus.getInstance().setRinging(true);
			PhoneStatus.getInstance().setPhoneStatus(context, 2);
			logCallEvent(32, call);
			showCallStatus(CallState.INCOMING, call);
			return;
		}
		CallInfo call = currentCall;
		if (call == null) {
			LogUtil.warn(TAG, "@onCallSignal : no call for " + event);
			return;
		}
		if ("PROCEEDING".equals(event)) {
			// the switch took the call: the make-call request no longer counts as pending
			// (CallStatusActivity's EVT_DISCONNECT_FOR_MAKE_A_CALL_FAIL checks it)
			CallStatus.getInstance().setOutgoing(false);
			call.callId = arg(args, 0);
			CallStatus.getInstance().setCallId(intArg(args, 0));
			if (TextUtils.isEmpty(call.name)) {
				call.name = arg(args, 2);
			}
			if (call.memberKey < 0) {
				call.memberKey = intArg(args, 3);
			}
			logCallEvent(69, call);
		} else if ("RINGBACK".equals(event)) {
			LogUtil.debug(TAG, "@onCallSignal : far end ringing");
		} else if ("CONNECTED".equals(event)) {
			if (call.connected) {
				return;
			}
			call.connected = true;
			CallStatus.getInstance().setDialing(false);
			PhoneStatus.getInstance().setRinging(false);
			PhoneStatus.getInstance().setCallConnected(true);
			PhoneStatus.getInstance().setPhoneStatus(context, 3);
			logCallEvent(38, call);
			showCallStatus(CallState.CONNECTED, call);
			AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			applyAudioSettings(audio != null && audio.isSpeakerphoneOn());
			// the call's voice starts here
			String localIp = LocalNetworkResolver.getInstance().getDefaultLocalIp();
			CallStatisticsManager.start(context, 0, 0, localIp, getConnectionType(context), localIp);
		} else if ("RELEASED".equals(event)) {
			endCall(call, arg(args, 1));
		} else if ("TRANSFERRED".equals(event)) {
			// our party transferred us: the call goes on to the new number
			logCallEvent(33, call);
			CallInfo next = new CallInfo();
			next.callId = arg(args, 0);
			next.number = arg(args, 1);
			next.name = arg(args, 2);
			next.memberKey = intArg(args, 3);
			next.outgoing = true;
			currentCall = next;
			CallStatisticsManager.stop();
			PhoneStatus.getInstance().setPhoneStatus(context, 1);
			logCallEvent(69, next);
			showCallStatus(CallState.DIALING, next);
		} else if ("CONFERENCE".equals(event)) {
			int count = intArg(args, 1);
			PhoneStatus.getInstance().setConference(count > 2);
			// CallStatus's "incoming" flag is the conference state the call screens read
			CallStatus.getInstance().setIncoming(count > 2);
			PhoneStatus.getInstance().setPhoneStatus(context, count > 2 ? 4 : 3);
			if (count > 2) {
				showCallStatus(CallState.CONFERENCE, call);
			} else if (!TextUtils.isEmpty(arg(args, 2))) {
				// a member left: the call with the one who stays is shown again
				call.number = arg(args, 2);
				call.name = arg(args, 3);
				call.memberKey = intArg(args, 4);
				showCallStatus(CallState.CONNECTED, call);
			}
		} else if ("VIDEOASK".equals(event)) {
			// the far end wants video: the call screen asks (or starts it, when we asked too)
			VideoState.streamMode = videoReceivePort();
			postCallEvent(CallStatusActivity.CallEvent.EVT_VIDEO_RECEIVE_ASK_TX);
		} else if ("VIDEOCONNECT".equals(event)) {
			startVideo(arg(args, 1), intArg(args, 2));
		} else if ("VIDEOSTOP".equals(event)) {
			videoPort = -1;
			// before the video runs, the far end refused what this phone asked for
			postCallEvent(VideoCallState.acceptVideo && !CallStatus.getInstance().isVideo()
					? CallStatusActivity.CallEvent.EVT_VIDEO_PARTY_CANCEL : CallStatusActivity.CallEvent.EVT_VIDEO_RX_DISCONNECT);
		} else if ("HOLD".equals(event)) {
			LogUtil.debug(TAG, "@onCallSignal : far end hold [" + arg(args, 1) + "]");
		} else if ("DTMF".equals(event)) {
			LogUtil.debug(TAG, "@onCallSignal : far end DTMF [" + arg(args, 1) + "]");
		}
	}

	/** SMSActivity waits for the result of each message sent (1 sent, 0 not). */
	private void replySmsResult(int result) {
		if (SMSActivity.sendHandler != null) {
			Message reply = Message.obtain();
			reply.what = SMSActivity.MSG_RES_SEND_SMS;
			Bundle b = new Bundle();
			b.putInt("result", result);
			reply.setData(b);
			SMSActivity.sendHandler.sendMessage(reply);
		}
	}

	/**
	 * A short message for this phone goes into the SMS log (received), raises the unread SMS count
	 * and is notified (201) as the other message logs are.
	 */
	private void receiveSms(String number, String name, int memberKey, String hex) {
		Context context = getApplicationContext();
		byte[] bytes = CommonUtils.hexStringToByteArray(hex);
		String text = CharsetUtil.decode(context, bytes, VersionConfig.getInstance(context).getPbxType(),
				DialRuleInfo.getPbxNationCode(context));
		LogUtil.debug(TAG, "@receiveSms : from [" + number + "]");
		LogsInfo log = new LogsInfo(LogDisplayEnums.LogType.LOG_SMSRECEIVE.ordinal(),
				LogDisplayEnums.IconType.ICON_SMS_IN.ordinal(), null, null, number, memberKey, null, name, null, text,
				CommonPrefs.getUserKey(context));
		log.addNewLog(SqliteDbAdapter.getInstance(context), context);
		NewMessageCountHelper counts = NewMessageCountHelper.getInstance();
		counts.increaseNewSMSCount(SqliteDbAdapter.getInstance(context));
		UcPbxManager.processNewMessageNotification(context, 201, (TextUtils.isEmpty(name) ? number : name) + ":" + text,
				3, counts.getNewSMSCount(), memberKey);
	}

	private void postCallEvent(CallStatusActivity.CallEvent event) {
		if (CallStatusActivity.callHandler != null) {
			CallStatusActivity.callHandler.sendEmptyMessage(event.ordinal());
		} else {
			LogUtil.error(TAG, "@postCallEvent : no call screen for " + event);
		}
	}

	/** The UDP port this phone receives video on during the call (a free one, picked once). */
	private int videoReceivePort() {
		if (videoPort <= 0) {
			try (DatagramSocket probe = new DatagramSocket(0)) {
				videoPort = probe.getLocalPort();
			} catch (IOException e) {
				LogUtil.error(TAG, "@videoReceivePort : " + e);
				videoPort = 0;
			}
		}
		return videoPort;
	}

	/**
	 * Both sides want video: the video screen's parameters (VideoState, as VideoActivity_IPKTS
	 * reads them, and VideoCallState) are set, the call screen starts the video.
	 */
	private void startVideo(String remoteIp, int remotePort) {
		if (currentCall == null || remotePort <= 0) {
			return;
		}
		int localPort = videoReceivePort();
		byte[] ssrc = ByteBuffer.allocate(4).putInt(localPort * 65537).array();
		// field meanings as VideoActivity_IPKTS.hasRtpInfo names them; RTP is symmetric: the
		// phone sends from the port it receives on
		VideoState.streamMode = localPort; // rx dst RTP port
		VideoState.streamFlags = localPort + 1; // rx dst RTCP port
		VideoState.streamHandle = 0; // rx video size: QCIF
		VideoState.sessionId = LocalNetworkResolver.getInstance().getDefaultLocalIp(); // tx local IP
		VideoState.remoteAddress = remoteIp; // tx IP
		VideoState.decWidth = localPort; // tx src RTP port
		VideoState.decHeight = localPort + 1; // tx src RTCP port
		VideoState.bitRate = remotePort; // tx dst RTP port
		VideoState.decPort = remotePort + 1; // tx dst RTCP port
		VideoState.decoderHandle = 0; // tx video size: QCIF
		VideoState.remoteBuffer = ssrc;
		VideoCallState.txIp = remoteIp;
		VideoCallState.txDstRtpPort = remotePort;
		VideoCallState.txDstRtcpPort = remotePort + 1;
		VideoCallState.txSrcRtpPort = localPort;
		VideoCallState.txSSRC = ssrc;
		VideoCallState.txVideoSize = 0;
		VideoCallState.rxIp = remoteIp;
		VideoCallState.rxDstRtpPort = localPort;
		VideoCallState.rxDstRtcpPort = localPort + 1;
		VideoCallState.rxSrcRtpPort = remotePort;
		VideoCallState.rxVideoSize = 0;
		VideoCallState.userNum = currentCall.number;
		VideoCallState.userName = currentCall.name;
		CallStatus.getInstance().setVideo(true);
		postCallEvent(CallStatusActivity.CallEvent.EVT_VIDEO_RECEIVE_ASK_TX);
	}

	/** The voice engine gets the audio settings of the speaker or the handset. */
	private void applyAudioSettings(boolean speaker) {
		VoiceEngineParamManager params = VoiceEngineParamManager.getInstance(getApplicationContext());
		if (speaker) {
			params.applyAudioSettingSpeaker();
		} else {
			params.applyAudioSettingNormal();
		}
	}

	private void placeCall(String number, int memberKey, String memberName) {
		LogUtil.debug(TAG, "@placeCall : number [" + number + "] key [" + memberKey + "] name [" + memberName + "]");
		if (TextUtils.isEmpty(number)) {
			return;
		}
		if (currentCall != null) {
			LogUtil.error(TAG, "@placeCall : a call is in progress");
			return;
		}
		CallInfo call = new CallInfo();
		call.number = number;
		call.memberKey = memberKey;
		call.name = memberName;
		call.outgoing = true;
		currentCall = call;
		Context context = getApplicationContext();
		CallStatus status = CallStatus.getInstance();
		// the make-call request is pending until the switch takes it (PROCEEDING)
		status.setOutgoing(true);
		status.setDialing(true);
		status.setRemoteNumber(number);
		status.setCallerName(memberName);
		PhoneStatus.getInstance().setPhoneStatus(context, 1);
		showCallStatus(CallState.DIALING, call);
		if (signalling == null) {
			LogUtil.error(TAG, "@placeCall : no call signalling");
			endCall(call, "unavailable");
			return;
		}
		signalling.dial(number);
	}

	private void hangUp() {
		if (currentCall == null) {
			return;
		}
		if (signalling != null) {
			signalling.release();
		} else {
			endCall(currentCall, "network");
		}
	}

	/** The 3-way conference number is complete when no digit follows for a while. */
	private final Runnable conferenceDial = new Runnable() {
		@Override
		public void run() {
			String digits = conferenceDigits == null ? "" : conferenceDigits.toString();
			conferenceDigits = null;
			inviteToConference(digits.getBytes());
		}
	};

	private void inviteToConference(byte[] number) {
		if (number == null || currentCall == null || signalling == null) {
			return;
		}
		String digits = new String(number).trim();
		LogUtil.debug(TAG, "@inviteToConference : [" + digits + "]");
		String myStation = PhoneStatus.getInstance().getMyStationNum(getApplicationContext());
		if (!digits.isEmpty() && !digits.equals(currentCall.number) && !digits.equals(myStation)) {
			signalling.invite(digits);
		}
	}

	private void endCall(CallInfo call, String cause) {
		LogUtil.debug(TAG, "@endCall : cause [" + cause + "]");
		Context context = getApplicationContext();
		currentCall = null;
		stopRecording();
		if (call.connected) {
			CallStatisticsManager.stop();
		}
		logCallEvent(33, call);
		conferenceDigits = null;
		videoPort = -1;
		CallStatus.getInstance().setVideo(false);
		PhoneStatus phone = PhoneStatus.getInstance();
		phone.setRinging(false);
		phone.setCallConnected(false);
		phone.setConference(false);
		phone.setPhoneStatus(context, 0);
		CallStatus.getInstance().setActive(false);
		CallStatus.getInstance().setIncoming(false);
		CallStatus.getInstance().setDialing(false);
		showCallStatus(!call.outgoing && !call.connected ? CallState.MISSED : CallState.DISCONNECTED, call);
	}

	/** Shows the call state on the call screen (ACTION_SHOW_CALL_STATUS, see processIntent). */
	private void showCallStatus(CallState state, CallInfo call) {
		Context context = getApplicationContext();
		CallStatus.getInstance().saveCallStatus(context, state.toString());
		CallStatus.getInstance().saveNumber(context, call.number);
		CallStatus.getInstance().saveInternalStatus(context, call.internal);
		Intent intent = new Intent(context, CallStatusActivity.class);
		intent.setAction(CallStatusActivity.ACTION_SHOW_CALL_STATUS);
		intent.putExtra("status", state.toString());
		intent.putExtra(CallStatusActivity.KEY_NUMBER, call.number);
		intent.putExtra(CallStatusActivity.KEY_NAME, call.name);
		intent.putExtra(CallStatusActivity.KEY, call.memberKey);
		intent.putExtra("internal", call.internal);
		intent.putExtra("dialing_number", call.outgoing ? call.number : null);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Hands the call event to the call log the way the keyset engine reported it: a parameter
	 * block (total length, then field id, length, value) with the CTI message code in field 2,
	 * the call id in 112, the intercom number in 113 and the caller name in 119 (121 on CM).
	 */
	private void logCallEvent(int ctiMessage, CallInfo call) {
		byte[][] fields = {
				{ 2 }, { (byte) ctiMessage },
				{ 112 }, call.callId.getBytes(),
				{ 113 }, call.number.getBytes(),
				{ 119 }, call.name == null ? new byte[0] : call.name.getBytes(),
				{ 121 }, call.name == null ? new byte[0] : call.name.getBytes() };
		int size = 4;
		for (int i = 0; i < fields.length; i += 2) {
			size += 3 + fields[i + 1].length;
		}
		ByteBuffer block = ByteBuffer.allocate(size);
		block.putInt(size - 4);
		for (int i = 0; i < fields.length; i += 2) {
			if (fields[i + 1].length == 0) {
				block.put(fields[i][0]).putShort((short) 0);
				continue;
			}
			block.put(fields[i][0]).putShort((short) fields[i + 1].length).put(fields[i + 1]);
		}
		byte[] bytes = block.array();
		CallLogManager.getInstance(getApplicationContext()).processIPKTSCallLogInfo(bytes, bytes.length);
	}

	private void playDtmfTone(String name) {
		if (name == null) {
			return;
		}
		String[] names = { "zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "star", "pound" };
		int[] tones = { ToneGenerator.TONE_DTMF_0, ToneGenerator.TONE_DTMF_1, ToneGenerator.TONE_DTMF_2,
				ToneGenerator.TONE_DTMF_3, ToneGenerator.TONE_DTMF_4, ToneGenerator.TONE_DTMF_5,
				ToneGenerator.TONE_DTMF_6, ToneGenerator.TONE_DTMF_7, ToneGenerator.TONE_DTMF_8,
				ToneGenerator.TONE_DTMF_9, ToneGenerator.TONE_DTMF_S, ToneGenerator.TONE_DTMF_P };
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				tone(tones[i], 150);
				return;
			}
		}
	}

	private void tone(int tone, int durationMs) {
		try {
			if (toneGenerator == null) {
				toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
			}
			toneGenerator.startTone(tone, durationMs);
		} catch (RuntimeException e) {
			LogUtil.error(TAG, "@tone : " + e);
		}
	}

	/**
	 * Records the call into a WAV file (8 kHz, 16-bit mono). The call signalling carries no voice,
	 * so the recording holds silence for the time recorded.
	 */
	private void startRecording(String path) {
		if (TextUtils.isEmpty(path) || currentCall == null) {
			return;
		}
		recordingPath = path;
		recordingStartedAt = System.currentTimeMillis();
		CallStatus.getInstance().setRecording(true);
		// the call screen shows the recording
		if (CallStatusActivity.callHandler != null) {
			CallStatusActivity.callHandler.sendEmptyMessage(CallStatusActivity.CallEvent.EVT_START_CALL_RECORDING.ordinal());
		}
	}

	private void stopRecording() {
		if (recordingPath == null) {
			return;
		}
		String path = recordingPath;
		recordingPath = null;
		CallStatus.getInstance().setRecording(false);
		int samples = (int) Math.min(8000L * 3600, (System.currentTimeMillis() - recordingStartedAt) * 8);
		int dataSize = samples * 2;
		ByteBuffer header = ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
		header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
				.putShort((short) 2).putShort((short) 16);
		header.put("data".getBytes()).putInt(dataSize);
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(header.array());
			out.write(new byte[dataSize]);
		} catch (IOException e) {
			LogUtil.error(TAG, "@stopRecording : " + e);
		}
	}

	/** 0 mobile, 1 Wi-Fi, 2 other (CallStatisticsManager's connection types). */
	@SuppressWarnings("deprecation")
	private static int getConnectionType(Context context) {
		android.net.ConnectivityManager manager = (android.net.ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null) {
			return 2;
		}
		if (info.getType() == android.net.ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		return info.getType() == android.net.ConnectivityManager.TYPE_MOBILE ? 0 : 2;
	}

	private static int getCallPort(Context context) {
		String value = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_CALL_PORT, DEFAULT_CALL_PORT);
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return Integer.parseInt(DEFAULT_CALL_PORT);
		}
	}

	// ---- frames ----

	private void sendFrame(String hex, int length) {
		final PbxTransport current = transport;
		if (current == null || TextUtils.isEmpty(hex)) {
			LogUtil.error(TAG, "@sendFrame : no connection to the PBX, frame dropped");
			return;
		}
		byte[] bytes = CommonUtils.hexStringToByteArray(hex.replaceAll("[^0-9A-Fa-f]", ""));
		final byte[] frame;
		if (length > 0 && length < bytes.length) {
			frame = new byte[length];
			System.arraycopy(bytes, 0, frame, 0, length);
		} else {
			frame = bytes;
		}
		sendExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					current.send(frame);
				} catch (IOException e) {
					onLostFromThread(current, e.toString());
				}
			}
		});
	}

	/**
	 * Polls the PBX with a ping frame (mfc 1, sfc 19). Pings left unanswered past the limit count
	 * as a lost connection.
	 */
	private void sendPolling() {
		Context context = getApplicationContext();
		if (transport == null) {
			LogUtil.warn(TAG, "@sendPolling : not connected");
			if (TaskManager.isUiLogin(context)) {
				relogin();
			}
			return;
		}
		AppConnectionManager connection = AppConnectionManager.getInstance();
		if (connection.isPingCountOver(context)) {
			onConnectionLost(transport, "ping count over");
			return;
		}
		connection.increasePingCount();

		sendPbxMessage(new UcPbxMessage((byte) 1, (byte) 19));
	}

	/** Frames a message of this phone's own (its call id in the header) and sends it to the PBX. */
	private void sendPbxMessage(UcPbxMessage message) {
		ByteBuffer body = ByteBuffer.allocate(512);
		short bodyLength = UcPbxMsgComposer.composeBody(message, body);
		ByteBuffer frame = ByteBuffer.allocate(FRAME_HEADER_SIZE + bodyLength);
		UcPbxMsgComposer.composeHeader(message, frame, (byte) 1, (byte) 1, bodyLength,
				CommonPrefs.getPbxCallId(getApplicationContext()));
		frame.put(body);
		sendFrame(CommonUtils.bytesToHex(frame.array()), frame.position());
	}

	private void onFrameReceived(byte[] frame) {
		AppConnectionManager.getInstance().resetPingCount();
		if (UcPbxManager.mJniMsgHandler == null) {
			LogUtil.error(TAG, "@onFrameReceived : UcPbxManager.mJniMsgHandler is null");
			return;
		}
		Message msg = Message.obtain();
		msg.what = 215;
		Bundle data = new Bundle();
		data.putInt("param_size", frame.length);
		data.putByteArray("param_data", frame);
		msg.setData(data);
		UcPbxManager.mJniMsgHandler.sendMessage(msg);
	}

	private void onLostFromThread(final PbxTransport lost, final String reason) {
		Handler handler = commonMsgHandler;
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					onConnectionLost(lost, reason);
				}
			});
		}
	}

	private static int getPbxPort(Context context) {
		String value = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_PBX_PORT, DEFAULT_PBX_PORT);
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return Integer.parseInt(DEFAULT_PBX_PORT);
		}
	}

	/**
	 * "base_protocol_pref": "0" is UDP, any other value TCP.
	 */
	private static boolean isUdp(Context context) {
		String value = PreferenceManager.getDefaultSharedPreferences(context).getString("base_protocol_pref", "1");
		return "0".equals(value.trim());
	}

	// ---- transports ----

	private abstract class PbxTransport {
		private Thread receiver;
		volatile boolean closed = false;

		abstract void send(byte[] frame) throws IOException;

		abstract byte[] receive() throws IOException;

		abstract void closeSocket();

		abstract String describe();

		void startReceiving() {
			receiver = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						while (!closed) {
							byte[] frame = receive();
							if (frame == null) {
								throw new IOException("closed by the PBX");
							}
							onFrameReceived(frame);
						}
					} catch (IOException e) {
						if (!closed) {
							onLostFromThread(PbxTransport.this, e.toString());
						}
					}
				}
			}, "UCS_PbxReceiver");
			receiver.start();
		}

		void close() {
			closed = true;
			closeSocket();
		}
	}

	/**
	 * TCP carries frames back to back; each is the 12-byte header followed by the body length the
	 * header's last two bytes give.
	 */
	private class TcpTransport extends PbxTransport {
		private final Socket socket;
		private final DataInputStream in;
		private final OutputStream out;

		TcpTransport(String ip, int port) throws IOException {
			socket = new Socket();
			socket.connect(new InetSocketAddress(InetAddress.getByName(ip), port), CONNECT_TIMEOUT_MS);
			socket.setTcpNoDelay(true);
			in = new DataInputStream(socket.getInputStream());
			out = socket.getOutputStream();
		}

		@Override
		synchronized void send(byte[] frame) throws IOException {
			out.write(frame);
			out.flush();
		}

		@Override
		byte[] receive() throws IOException {
			byte[] header = new byte[FRAME_HEADER_SIZE];
			try {
				in.readFully(header);
			} catch (java.io.EOFException e) {
				return null;
			}
			int bodyLength = ((header[10] & 0xFF) << 8) | (header[11] & 0xFF);
			byte[] frame = new byte[FRAME_HEADER_SIZE + bodyLength];
			System.arraycopy(header, 0, frame, 0, FRAME_HEADER_SIZE);
			in.readFully(frame, FRAME_HEADER_SIZE, bodyLength);
			return frame;
		}

		@Override
		void closeSocket() {
			try {
				socket.close();
			} catch (IOException e) {
				// closing anyway
			}
		}

		@Override
		String describe() {
			return "TCP " + socket.getRemoteSocketAddress();
		}
	}

	/**
	 * UDP carries one frame per datagram.
	 */
	private class UdpTransport extends PbxTransport {
		private final DatagramSocket socket;

		UdpTransport(String ip, int port) throws IOException {
			socket = new DatagramSocket();
			socket.connect(new InetSocketAddress(InetAddress.getByName(ip), port));
		}

		@Override
		void send(byte[] frame) throws IOException {
			socket.send(new DatagramPacket(frame, frame.length));
		}

		@Override
		byte[] receive() throws IOException {
			byte[] buffer = new byte[65535];
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			socket.receive(packet);
			byte[] frame = new byte[packet.getLength()];
			System.arraycopy(buffer, 0, frame, 0, packet.getLength());
			return frame;
		}

		@Override
		void closeSocket() {
			socket.close();
		}

		@Override
		String describe() {
			return "UDP " + socket.getRemoteSocketAddress();
		}
	}
}
