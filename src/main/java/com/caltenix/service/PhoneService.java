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
import com.caltenix.activity.IntroActivity;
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
import com.caltenix.telephony.TelephonyHelper;
import com.caltenix.uc.pbx.UcPbxManager;
import com.caltenix.uc.pbx.UcPbxMessage;
import com.caltenix.uc.pbx.UcPbxMsgComposer;
import com.caltenix.util.CommonUtils;

import java.io.DataInputStream;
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

	private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();
	private volatile PbxTransport transport;
	private Intent lastLoginIntent;
	private boolean keepAliveResponse = true;
	private boolean powerSaveMode = false;
	private boolean background = false;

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

	public static boolean isServiceActive() {
		return serviceActive;
	}

	/**
	 * The mobile phone's call state (TelephonyManager.CALL_STATE_*) as last saved, or -1 when it
	 * can't be read.
	 */
	public static int getPhoneState2(Context context) {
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
			powerSaveMode = msg.arg1 == 0;
			LogUtil.debug(TAG, "@processMessage : POWER_SAVE_MODE [" + powerSaveMode + "]");
			break;
		case 20014:
			background = msg.arg1 == 1;
			LogUtil.debug(TAG, "@processMessage : BACKGROUND [" + background + "]");
			break;
		case 40001:
			keepAliveResponse = msg.arg1 == 1;
			LogUtil.debug(TAG, "@processMessage : KEEP_ALIVE_RESPONSE [" + keepAliveResponse + "]");
			break;
		case 40053:
			processPushMessage(msg.obj);
			break;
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
			// Call control, audio and SMS requests need the phone's call engine, which this
			// build does not carry; they are logged and dropped.
			LogUtil.warn(TAG, "@processMessage : not handled without call engine [" + msg.what + "]");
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

		transport = connected;
		connected.startReceiving();

		AppConnectionManager.ucpStdLoggedIn = false;
		AppConnectionManager.setPbxLoggedIn(context, true);
		AppConnectionManager.getInstance().resetPingCount();
		ServerCRManager.getInstance(context).setActivePBXIP(pbxIp);
		setLogonState(LogonStatus.CONNECTED);

		String userId = request.getStringExtra("user_id");
		String password = request.getStringExtra("password");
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
				msg.what = 2001;
				msg.obj = login;
				UcPbxManager.commonHandler.sendMessage(msg);
			} else {
				LogUtil.error(TAG, "@onConnected : UcPbxManager.commonHandler is null");
			}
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
		if (lastLoginIntent == null) {
			Context context = getApplicationContext();
			String pbxIp = CommonPrefs.getPbxIp(context);
			String userId = CommonPrefs.getUserId(context);
			if (TextUtils.isEmpty(pbxIp) || TextUtils.isEmpty(userId)) {
				LogUtil.error(TAG, "@relogin : no account to log in with");
				return;
			}
			Intent intent = new Intent(context, PhoneService.class);
			intent.putExtra("pbx_domain", pbxIp);
			intent.putExtra("user_id", userId);
			intent.putExtra("password", CommonPrefs.getUserPwd(context));
			lastLoginIntent = intent;
		}
		if (!NetworkManager.getInstance(getApplicationContext()).isNetworkAvailable()) {
			LogUtil.warn(TAG, "@relogin : network is marked unavailable");
		}
		startLogin(lastLoginIntent, true);
	}

	private void scheduleRelogin() {
		if (commonMsgHandler != null && TaskManager.isUiLogin(getApplicationContext())) {
			commonMsgHandler.removeMessages(20007);
			commonMsgHandler.sendEmptyMessageDelayed(20007, RELOGIN_DELAY_MS);
		}
	}

	private void logout() {
		Context context = getApplicationContext();
		closeTransport();
		if (commonMsgHandler != null) {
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
		PbxTransport old = transport;
		transport = null;
		if (old != null) {
			old.close();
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

		UcPbxMessage ping = new UcPbxMessage((byte) 1, (byte) 19);
		ByteBuffer body = ByteBuffer.allocate(512);
		short bodyLength = UcPbxMsgComposer.composeBody(ping, body);
		ByteBuffer frame = ByteBuffer.allocate(FRAME_HEADER_SIZE + bodyLength);
		UcPbxMsgComposer.composeHeader(ping, frame, (byte) 1, (byte) 1, bodyLength, CommonPrefs.getPbxCallId(context));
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
