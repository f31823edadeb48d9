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
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.network.LocalNetworkResolver;
import com.caltenix.network.NetworkManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.uc.msgmaker.LoginMsgMaker;
import com.caltenix.uc.msgmaker.PresenceMsgMaker;
import com.caltenix.uc.msgmaker.PushMsgMaker;
import com.caltenix.util.CharsetUtil;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import account.CommonPrefs;
import account.Message2;
import account.MessageParser;
import cache.CallStatusValues;
import cache.ConfigStrings;

/**
 * Owns the TCP connection to the UC server. Requests are built by the uc/msgmaker classes
 * (MessageEncoder layout: a 24-byte header whose first two bytes give the whole length, then the
 * field block); replies are read with MessageParser and their fields land in cache/*. The server
 * address comes from the login request, the port from "ucs_port_pref".
 */
public class SIPService extends Service {
	private static final String TAG = "SIPService";

	public static final String PREF_UCS_PORT = "ucs_port_pref";
	public static final String DEFAULT_UCS_PORT = "5589";
	private static final int CONNECT_TIMEOUT_MS = 5000;
	private static final int LOGIN_TIMEOUT_MS = 10000;
	private static final int RELOGIN_DELAY_MS = 10000;
	private static final int MSG_LOGIN_TIMEOUT = 30100;

	/**
	 * The service's handler, on the main looper; null while the service is not created.
	 */
	public static Handler commonHandler;

	private static volatile ConnectionState logonState = ConnectionState.INIT;

	private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();
	private volatile UcsConnection connection;
	private Intent lastLoginIntent;
	private boolean loginPending = false;
	private boolean keepAliveResponse = true;
	private boolean powerSaveMode = false;

	public static ConnectionState getLogonState() {
		return logonState;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.debug(TAG, "@onCreate");
		commonHandler = new SipHandler(this);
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
		closeConnection();
		sendExecutor.shutdown();
		if (commonHandler != null) {
			commonHandler.removeCallbacksAndMessages(null);
		}
		commonHandler = null;
		logonState = ConnectionState.INIT;
		super.onDestroy();
	}

	private static class SipHandler extends Handler {
		private final SIPService service;

		SipHandler(SIPService service) {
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
		case 40002:
			LogUtil.debug(TAG, "@processMessage : SIP_LOGIN_REQ");
			if (msg.obj instanceof Intent) {
				startLogin((Intent) msg.obj, false);
			}
			break;
		case 40003:
			LogUtil.debug(TAG, "@processMessage : SIP_LOGOUT_REQ send [" + msg.arg1 + "]");
			logout(msg.arg1 == 1);
			break;
		case 30010:
			LogUtil.debug(TAG, "@processMessage : SIP_LOGOUT");
			logout(true);
			break;
		case 40037:
			LogUtil.debug(TAG, "@processMessage : STOP_SERVICE");
			logout(true);
			stopSelf();
			break;
		case 30002:
			LogUtil.debug(TAG, "@processMessage : SIP_RELOGIN_REQ");
			relogin();
			break;
		case 30005:
		case 30006:
			LogUtil.debug(TAG, "@processMessage : SIP_PING_REQ [" + msg.what + "]");
			sendPing();
			break;
		case 30009:
			LogUtil.debug(TAG, "@processMessage : RETRY_AUTO_BOOT_START");
			if (logonState == ConnectionState.INIT) {
				relogin();
			}
			break;
		case 30013:
			powerSaveMode = msg.arg1 == 0;
			LogUtil.debug(TAG, "@processMessage : POWER_SAVE_MODE [" + powerSaveMode + "]");
			break;
		case 40001:
			keepAliveResponse = msg.arg1 == 1;
			LogUtil.debug(TAG, "@processMessage : KEEP_ALIVE_RESPONSE [" + keepAliveResponse + "]");
			break;
		case 40024:
			sendTodayMessage((String) msg.obj);
			break;
		case 40040:
			sendPushToken();
			break;
		case MSG_LOGIN_TIMEOUT:
			if (loginPending) {
				LogUtil.error(TAG, "@processMessage : login timeout");
				onLoginFailed(getString(R.string.login_not_connect_server_error), -1);
			}
			break;
		default:
			LogUtil.warn(TAG, "@processMessage : not handled by this server connection [" + msg.what + "]");
			break;
		}
	}

	// ---- login ----

	private void startLogin(final Intent request, final boolean isRelogin) {
		final Context context = getApplicationContext();
		lastLoginIntent = request;
		final String domain = request.getStringExtra("server_domain");
		final int port = getUcsPort(context);

		closeConnection();
		AppConnectionManager.pbxLoggedIn = true;
		loginPending = true;
		commonHandler.removeMessages(MSG_LOGIN_TIMEOUT);
		commonHandler.sendEmptyMessageDelayed(MSG_LOGIN_TIMEOUT, LOGIN_TIMEOUT_MS);

		new Thread(new Runnable() {
			@Override
			public void run() {
				String serverIp = NetworkManager.getInstance(context).resolveServerDomain(domain, CONNECT_TIMEOUT_MS);
				UcsConnection newConnection = null;
				String error = null;
				if (TextUtils.isEmpty(serverIp)) {
					error = "cannot resolve [" + domain + "]";
				} else {
					try {
						newConnection = new UcsConnection(serverIp, port);
					} catch (IOException e) {
						error = e.toString();
					}
				}
				final UcsConnection connected = newConnection;
				final String reason = error;
				final String ip = serverIp;
				Handler handler = commonHandler;
				if (handler == null) {
					if (connected != null) {
						connected.close();
					}
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (connected == null) {
							LogUtil.error(TAG, "@startLogin : " + reason);
							if (isRelogin) {
								loginPending = false;
								logonState = ConnectionState.DISCONNECTED;
								scheduleRelogin();
							} else {
								onLoginFailed(getString(R.string.login_not_connect_server_error), -1);
							}
							return;
						}
						connection = connected;
						connected.serverIp = ip;
						connected.startReceiving();
						sendLoginRequest(request);
					}
				});
			}
		}, "UCS_SipConnect").start();
	}

	private void sendLoginRequest(Intent request) {
		Context context = getApplicationContext();
		String userId = request.getStringExtra("user_id");
		String password = request.getStringExtra("password");
		String domain = request.getStringExtra("server_domain");
		String iccid = "";

		ByteBuffer buffer = ByteBuffer.allocate(4096);
		int length = LoginMsgMaker.getInstance().makeLoginRequest(context, buffer, userId, password, domain,
				userId, 0, false, "", 0, AppConnectionManager.getInstance().getKeepAliveIntervalInSec(context),
				(byte) 0, iccid);
		send(buffer, length);
	}

	private void onLoginIndication(Message2 reply) {
		Context context = getApplicationContext();
		if (!loginPending) {
			LogUtil.warn(TAG, "@onLoginIndication : no login pending");
			return;
		}
		commonHandler.removeMessages(MSG_LOGIN_TIMEOUT);
		HashMap<Short, java.nio.ByteBuffer> fields = reply.getFields();
		int result = MessageParser.getIntValue(fields, (short) 1025);
		LogUtil.info(TAG, "@onLoginIndication : result [" + result + "]");
		if (result != 0) {
			String reason = MessageParser.getStringValue(context, false, fields, (short) 3443);
			if (TextUtils.isEmpty(reason)) {
				reason = getString(R.string.login_not_connect_server_error);
			}
			closeConnection();
			onLoginFailed(reason, result);
			return;
		}

		ConfigStrings.loadFromSession(reply);
		loginPending = false;

		Intent request = lastLoginIntent;
		String userId = request.getStringExtra("user_id");
		String password = request.getStringExtra("password");
		String domain = request.getStringExtra("server_domain");
		String serverIp = connection != null ? connection.serverIp : domain;
		int ownKey = MessageParser.getIntValue(fields, (short) 1793);
		String pbxIp = MessageParser.getStringValue(context, false, fields, (short) 3387);
		String pbxLocalIp = MessageParser.getStringValue(context, false, fields, (short) 3417);
		String pbxFirewallIp = MessageParser.getStringValue(context, false, fields, (short) 3418);

		CommonPrefs.setServerIp(context, serverIp);
		CommonPrefs.setServerDomain(context, domain);
		CommonPrefs.setUserId(context, userId);
		CommonPrefs.setUserPwd(context, password);
		CommonPrefs.setUserKey(context, ownKey);
		CommonPrefs.setPbxIp(context, pbxIp == null ? "" : pbxIp);
		CommonPrefs.setPbxLocalIp(context, pbxLocalIp == null ? "" : pbxLocalIp);
		CommonPrefs.setPbxFirewallIp(context, pbxFirewallIp == null ? "" : pbxFirewallIp);

		LocalNetworkResolver resolver = LocalNetworkResolver.getInstance();
		AppConnectionManager.setUcsLoginLocalIp(resolver.getDefaultLocalIp());
		AppConnectionManager.setUcsLoginNetType(resolver.getNetworkType());
		AppConnectionManager.pbxLoggedIn = false;
		AppConnectionManager.setUcsLoggedIn(context, true);
		AppConnectionManager.getInstance().resetPingCount();
		logonState = ConnectionState.CONNECTED;

		Bundle bundle = new Bundle();
		bundle.putInt("result", 0);
		bundle.putString("server_ip", serverIp);
		bundle.putString("server_domain", domain);
		bundle.putString("pbx_ip", pbxIp);
		bundle.putString("pbx_local_ip", pbxLocalIp);
		bundle.putString("pbx_firewall_ip", pbxFirewallIp);
		bundle.putString("user_id", userId);
		bundle.putString("password", password);
		postIntroResult(bundle);

		// the server's OAM data follows the login
		ByteBuffer buffer = ByteBuffer.allocate(512);
		int length = LoginMsgMaker.getInstance().makeOamInfoRequest(context, buffer);
		send(buffer, length);
	}

	private void onLoginFailed(String reason, int result) {
		loginPending = false;
		AppConnectionManager.pbxLoggedIn = false;
		AppConnectionManager.setUcsLoggedIn(getApplicationContext(), false);
		logonState = ConnectionState.INIT;
		closeConnection();

		Bundle bundle = new Bundle();
		bundle.putInt("result", result == 0 ? -1 : result);
		bundle.putString("reason", reason);
		postIntroResult(bundle);
	}

	private void postIntroResult(Bundle bundle) {
		if (IntroActivity.sharedHandler != null) {
			Message msg = Message.obtain();
			msg.what = IntroActivity.MSG_INTRO_SIP_LOGIN_RESULT;
			msg.setData(bundle);
			IntroActivity.sharedHandler.sendMessage(msg);
		} else {
			LogUtil.error(TAG, "@postIntroResult : IntroActivity.sharedHandler is null");
		}
	}

	private void relogin() {
		if (lastLoginIntent == null) {
			Context context = getApplicationContext();
			String domain = CommonPrefs.getServerDomain(context);
			String userId = CommonPrefs.getUserId(context);
			if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(userId)) {
				LogUtil.error(TAG, "@relogin : no account to log in with");
				return;
			}
			Intent intent = new Intent(context, SIPService.class);
			intent.putExtra("server_domain", domain);
			intent.putExtra("user_id", userId);
			intent.putExtra("password", CommonPrefs.getUserPwd(context));
			lastLoginIntent = intent;
		}
		startLogin(lastLoginIntent, true);
	}

	private void scheduleRelogin() {
		if (commonHandler != null && TaskManager.isUiLogin(getApplicationContext())) {
			commonHandler.removeMessages(30002);
			commonHandler.sendEmptyMessageDelayed(30002, RELOGIN_DELAY_MS);
		}
	}

	private void logout(boolean sendLogout) {
		Context context = getApplicationContext();
		UcsConnection current = connection;
		if (sendLogout && current != null && logonState == ConnectionState.CONNECTED) {
			ByteBuffer buffer = ByteBuffer.allocate(512);
			int length = LoginMsgMaker.getInstance().makeLogoutRequest(context, buffer);
			send(buffer, length);
		}
		sendExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (current != null) {
					current.close();
				}
			}
		});
		if (connection == current) {
			connection = null;
		}
		if (commonHandler != null) {
			commonHandler.removeMessages(30002);
			commonHandler.removeMessages(MSG_LOGIN_TIMEOUT);
		}
		loginPending = false;
		AppConnectionManager.pbxLoggedIn = false;
		AppConnectionManager.setUcsLoggedIn(context, false);
		logonState = ConnectionState.INIT;
	}

	private void closeConnection() {
		UcsConnection old = connection;
		connection = null;
		if (old != null) {
			old.close();
		}
	}

	private void onConnectionLost(UcsConnection lost, String reason) {
		if (lost != connection) {
			return;
		}
		LogUtil.error(TAG, "@onConnectionLost : " + reason);
		closeConnection();
		if (loginPending) {
			onLoginFailed(getString(R.string.login_not_connect_server_error), -1);
			return;
		}
		logonState = ConnectionState.DISCONNECTED;
		AppConnectionManager.setUcsLoggedIn(getApplicationContext(), false);
		scheduleRelogin();
	}

	// ---- requests ----

	private void sendPing() {
		Context context = getApplicationContext();
		if (connection == null || logonState != ConnectionState.CONNECTED) {
			LogUtil.warn(TAG, "@sendPing : not logged in");
			return;
		}
		AppConnectionManager manager = AppConnectionManager.getInstance();
		if (manager.isPingCountOver(context)) {
			onConnectionLost(connection, "ping count over");
			return;
		}
		manager.increasePingCount();
		ByteBuffer buffer = ByteBuffer.allocate(512);
		int length = LoginMsgMaker.getInstance().makePingRequest(context, buffer, false, 0, 0, 0);
		send(buffer, length);
	}

	private void sendTodayMessage(String todayMessage) {
		if (connection == null || todayMessage == null) {
			return;
		}
		Context context = getApplicationContext();
		ByteBuffer buffer = ByteBuffer.allocate(2048);
		int length = PresenceMsgMaker.getInstance().makeTodayMessageChangeReq2(context, buffer, todayMessage,
				CharsetUtil.getCharset(context, false));
		send(buffer, length);
	}

	private void sendPushToken() {
		if (connection == null) {
			return;
		}
		Context context = getApplicationContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String token = prefs.getString("push_my_token_pref", "");
		ByteBuffer buffer = ByteBuffer.allocate(2048);
		int length = PushMsgMaker.getInstance().makeUpdateNotiTokenRequest(context, buffer, token);
		send(buffer, length);
	}

	private void send(ByteBuffer buffer, int length) {
		final UcsConnection current = connection;
		if (current == null || length <= 0) {
			LogUtil.error(TAG, "@send : not connected, message dropped");
			return;
		}
		final byte[] bytes = new byte[length];
		buffer.rewind();
		buffer.get(bytes, 0, length);
		sendExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					current.send(bytes);
				} catch (IOException e) {
					onLostFromThread(current, e.toString());
				}
			}
		});
	}

	// ---- replies ----

	private void onMessageReceived(byte[] bytes) {
		AppConnectionManager.getInstance().resetPingCount();
		Message2 reply = new Message2();
		MessageParser.parseMessage(reply, ByteBuffer.wrap(bytes));
		int module = reply.getModuleId();
		int vendor = reply.getVendorId();
		LogUtil.debug(TAG, "@onMessageReceived : [" + module + "/" + vendor + "] length [" + bytes.length + "]");

		if (module == 1 && vendor == 2) {
			onLoginIndication(reply);
		} else if (module == 1 && vendor == 12) {
			LogUtil.info(TAG, "@onMessageReceived : logout indication");
			if (logonState == ConnectionState.CONNECTED) {
				logout(false);
			}
		} else if (module == 1 && vendor == 20) {
			LogUtil.debug(TAG, "@onMessageReceived : ping indication result ["
					+ MessageParser.getIntValue(reply.getFields(), (short) 1025) + "]");
		} else if (module == 1 && vendor == 22) {
			LogUtil.debug(TAG, "@onMessageReceived : OAM information");
			CallStatusValues.loadFromSession(reply);
		} else {
			LogUtil.warn(TAG, "@onMessageReceived : not handled [" + module + "/" + vendor + "]");
		}
	}

	private void onLostFromThread(final UcsConnection lost, final String reason) {
		Handler handler = commonHandler;
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					onConnectionLost(lost, reason);
				}
			});
		}
	}

	private void onReceivedFromThread(final byte[] bytes) {
		Handler handler = commonHandler;
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					onMessageReceived(bytes);
				}
			});
		}
	}

	private static int getUcsPort(Context context) {
		String value = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_UCS_PORT, DEFAULT_UCS_PORT);
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return Integer.parseInt(DEFAULT_UCS_PORT);
		}
	}

	/**
	 * One TCP connection to the UC server; messages follow each other, each starting with its
	 * two-byte total length.
	 */
	private class UcsConnection {
		private final Socket socket;
		private final DataInputStream in;
		private final OutputStream out;
		private volatile boolean closed = false;
		String serverIp;

		UcsConnection(String ip, int port) throws IOException {
			socket = new Socket();
			socket.connect(new InetSocketAddress(InetAddress.getByName(ip), port), CONNECT_TIMEOUT_MS);
			socket.setTcpNoDelay(true);
			in = new DataInputStream(socket.getInputStream());
			out = socket.getOutputStream();
		}

		synchronized void send(byte[] bytes) throws IOException {
			out.write(bytes);
			out.flush();
		}

		void startReceiving() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						while (!closed) {
							int total;
							try {
								total = in.readUnsignedShort();
							} catch (EOFException e) {
								throw new IOException("closed by the server");
							}
							if (total < 24) {
								throw new IOException("bad message length " + total);
							}
							byte[] bytes = new byte[total];
							bytes[0] = (byte) (total >> 8);
							bytes[1] = (byte) total;
							in.readFully(bytes, 2, total - 2);
							onReceivedFromThread(bytes);
						}
					} catch (IOException e) {
						if (!closed) {
							onLostFromThread(UcsConnection.this, e.toString());
						}
					}
				}
			}, "UCS_SipReceiver").start();
		}

		void close() {
			closed = true;
			try {
				socket.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
	}
}
