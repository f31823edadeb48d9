/*
 * Runs the app's TCP session with the UC server as an Android service, driven by messages posted
 * to its static main-looper handler. A login message resolves the server domain and connects on a
 * worker thread. The main thread then installs that connection, starts its reader thread and sends
 * the login request; the login reply stores the account, profile and server data and starts the
 * follow-up requests and the presence sync. Screen requests become encoded messages queued on one
 * send thread, while each received message returns to the main thread, is parsed and is routed by
 * its module and vendor ids to screen handlers, the database or the caches. After login, a lost
 * connection schedules a relogin from the last login's extras, limited by a relogin count.
 */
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
import com.caltenix.activity.AccountActivity;
import com.caltenix.activity.AddMemberSearchResultActivity;
import com.caltenix.activity.AdvancedSearchResultActivity;
import com.caltenix.activity.ChangePasswordActivity;
import com.caltenix.activity.ConferenceAdvancedSearchResultActivity;
import com.caltenix.activity.IMPresenceSettingActivity;
import com.caltenix.activity.IntroActivity;
import com.caltenix.activity.LeaveNoteActivity;
import com.caltenix.activity.LogsFeatureActivity;
import com.caltenix.activity.MainActivity;
import com.caltenix.activity.MyFeatureActivity;
import com.caltenix.activity.MyInfoActivity;
import com.caltenix.activity.OrganizationActivity;
import com.caltenix.activity.OrganizationFeatureActivity;
import com.caltenix.activity.PhonePresenceSettingActivity;
import com.caltenix.activity.PictureSettingActivity;
import com.caltenix.activity.SharedFeatureActivity;
import com.caltenix.activity.TransferAdvancedSearchResultActivity;
import com.caltenix.activity.fragment.PresenceFragment;
import com.caltenix.call.statistics.CallStatistics;
import com.caltenix.connection.AppConnectionManager;
import com.caltenix.connection.AppConnectionManager.ConnectionState;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.im.ChatSessionManager;
import com.caltenix.network.LocalNetworkResolver;
import com.caltenix.network.NetworkManager;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.NotificationHelper;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.push.PushMessage;
import com.caltenix.push.PushMsgHandler;
import com.caltenix.uc.log.LogRecord;
import com.caltenix.uc.msgmaker.CallStatsMsgMaker;
import com.caltenix.uc.msgmaker.DirectoryMsgMaker;
import com.caltenix.uc.msgmaker.ImMsgMaker;
import com.caltenix.uc.msgmaker.ImrMsgMaker;
import com.caltenix.uc.msgmaker.LoginMsgMaker;
import com.caltenix.uc.msgmaker.PictureMsgMaker;
import com.caltenix.uc.msgmaker.PresenceMsgMaker;
import com.caltenix.uc.msgmaker.PushMsgMaker;
import com.caltenix.util.CharsetUtil;
import com.caltenix.web.soap.OrganizationPictureThread;
import com.caltenix.web.soap.OrganizationSyncThread;
import com.caltenix.web.soap.PictureSyncTask;
import com.caltenix.web.soap.PresenceSyncThread;
import com.caltenix.web.soap.SharedMemberSearchThread;
import com.caltenix.web.soap.UserPictureTask;
import com.caltenix.web.soap.WebSvcAddPresenceUserInfo;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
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

	/**
	 * Stored as a string preference; getUcsPort parses it and falls back to the default when it is
	 * not a number.
	 */
	public static final String PREF_UCS_PORT = "ucs_port_pref";
	public static final String DEFAULT_UCS_PORT = "5589";
	/**
	 * Bounds both the DNS resolution of the server domain and the socket connect, so one failed
	 * attempt takes about this long per step.
	 */
	private static final int CONNECT_TIMEOUT_MS = 5000;
	/**
	 * How long a login may wait for its login indication before the MSG_LOGIN_TIMEOUT message
	 * reports it as failed.
	 */
	private static final int LOGIN_TIMEOUT_MS = 10000;
	/**
	 * Delay before a scheduled relogin runs; scheduleRelogin replaces any relogin already queued,
	 * so at most one is waiting.
	 */
	private static final int RELOGIN_DELAY_MS = 10000;
	/**
	 * A handler code of this service's own, sent to itself; it sits apart from the codes other
	 * components post.
	 */
	private static final int MSG_LOGIN_TIMEOUT = 30100;

	/**
	 * The service's handler, on the main looper; null while the service is not created.
	 */
	public static Handler commonHandler;

	/**
	 * Static so other components can read it through getLogonState without a service instance;
	 * volatile because readers may be on other threads while the main thread writes it.
	 */
	private static volatile ConnectionState logonState = ConnectionState.INIT;

	/**
	 * The only thread that writes to the socket. Sends and the close queued by logout run in the
	 * order they were queued, so a logout request leaves before the socket closes.
	 */
	private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Null whenever no connection is installed. Worker threads compare their own connection
	 * against this field, so replacing it makes the events of an old connection stale.
	 */
	private volatile UcsConnection connection;
	/**
	 * The extras (user_id, password, server_domain) of the last login request, reused by relogin.
	 * Cleared by the password-changed message so the next relogin rebuilds it from the stored
	 * account.
	 */
	private Intent lastLoginIntent;
	/**
	 * Counts relogin attempts since the last successful login; PhoneService.reloginCountReached
	 * decides when to stop, and a successful login indication resets it to 0.
	 */
	private int reloginCount = 0;
	/**
	 * True from the start of a login until its indication, failure, timeout or a logout. It routes
	 * a connection loss to a login failure instead of a relogin, and it makes late login
	 * indications and timeouts ignored.
	 */
	private boolean loginPending = false;
	/** The UC server's web (SOAP) port, given at login in field 3478; 80 when not given. */
	private int webPort = 80;
	/**
	 * The TLS port handed to every web-service task beside webPort.
	 */
	private static final int WEB_TLS_PORT = 443;

	/** Running organization syncs, organization picture and shared-search threads (they remove themselves). */
	public final List<Thread> soapGroupList = Collections.synchronizedList(new ArrayList<Thread>());
	/**
	 * Running organization-picture threads, added here before each one starts.
	 */
	public final List<Thread> contactEntries = Collections.synchronizedList(new ArrayList<Thread>());
	/**
	 * Running shared directory search threads, added here before each one starts.
	 */
	public final List<Thread> entryList = Collections.synchronizedList(new ArrayList<Thread>());
	/** Stamps the organization sync stores as org_alluser_seq_pref / org_organization_seq_pref. */
	public long startTime;
	/**
	 * Set to the same value as startTime when an organization sync starts.
	 */
	public long timestamp;
	/** The LDAP search being answered (2/20, one entry each) and where its rows are from. */
	private final List<android.content.ContentValues> ldapResults = new ArrayList<android.content.ContentValues>();
	/**
	 * Copied into each stored LDAP row's search_from column; 2 when the request does not give one.
	 */
	private int ldapSearchFrom = 2;

	public static ConnectionState getLogonState() {
		return logonState;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.debug(TAG, "@onCreate");
		// The handler holds the service and runs on the main looper, so processMessage and
		// everything it calls run on the main thread.
		commonHandler = new SipHandler(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.debug(TAG, "@onStartCommand : " + intent);
		// Does no work here: a login starts only from a login message on the handler. START_STICKY
		// asks the system to recreate the service if it is killed.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; other components reach the service only through commonHandler.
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

	/**
	 * Static nested class with an explicit service reference, so the handler does not capture the
	 * service implicitly as an inner class would.
	 */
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

	/**
	 * Dispatches every message posted to the service. Connection and login codes are handled here;
	 * any other code falls to processFeatureMessage and is logged when that does not know it
	 * either.
	 */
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
			// arg1 1 sends a logout request to the server before closing; any other value only
			// closes locally.
			logout(msg.arg1 == 1);
			break;
		case 30010:
			LogUtil.debug(TAG, "@processMessage : SIP_LOGOUT");
			logout(true);
			break;
		case 40037:
			LogUtil.debug(TAG, "@processMessage : STOP_SERVICE");
			logout(true);
			// logout(true) queues the logout request and the close on the send thread before
			// stopSelf leads to onDestroy.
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
			// Starts a login only when no session exists or is in progress; a connected or
			// disconnected state is left to its own path.
			if (logonState == ConnectionState.INIT) {
				relogin();
			}
			break;
		case 30013:
			LogUtil.debug(TAG, "@processMessage : POWER_SAVE_MODE [" + (msg.arg1 == 0) + "]");
			// Only logged; the service takes no action on this code.
			break;
		case 40001:
			LogUtil.debug(TAG, "@processMessage : KEEP_ALIVE_RESPONSE [" + (msg.arg1 == 1) + "]");
			break;
		case 40024:
			sendTodayMessage((String) msg.obj);
			break;
		case 40040:
			sendPushToken();
			break;
		case 40041:
			processPushMessage(msg.obj);
			break;
		default:
			// Java matches a switch case by value, not by position, so the timeout case after
			// default still receives its code.
			if (!processFeatureMessage(msg)) {
				LogUtil.warn(TAG, "@processMessage : not handled by this server connection [" + msg.what + "]");
			}
			break;
		case MSG_LOGIN_TIMEOUT:
			// A timeout is queued at each login start and removed on the login indication; the
			// flag check also ignores one that fires after the login has ended another way.
			if (loginPending) {
				LogUtil.error(TAG, "@processMessage : login timeout");
				onLoginFailed(getString(R.string.login_not_connect_server_error), -1);
			}
			break;
		}
	}

	/**
	 * The feature requests of the screens and of the chat manager (presence members, notes, chat,
	 * logs, pictures, directory). Each sends its uc/msgmaker message or starts its web/soap task;
	 * the answers come back in onMessageReceived. False when the code is none of these.
	 */
	private boolean processFeatureMessage(Message msg) {
		// Each case encodes into the same 8192-byte buffer and sends the length the maker returns.
		// Only the picture upload needs a larger buffer and allocates its own.
		Context context = getApplicationContext();
		Bundle data = msg.getData();
		ByteBuffer buffer = ByteBuffer.allocate(8192);
		int length;
		switch (msg.what) {
		case 40004: // change my password: obj the new password
			// A missing new password sends nothing but still counts as handled.
			if (msg.obj == null) {
				return true;
			}
			length = DirectoryMsgMaker.getInstance().makePasswordChangeReq(context, buffer, (String) msg.obj, null);
			send(buffer, length);
			return true;
		case 40038: // the password changed: later logins take it from the stored account
			// relogin will then build a new intent from the stored domain and read the stored id
			// and password into it.
			lastLoginIntent = null;
			return true;
		case 40006: // add a presence member: arg1 member key, arg2 2 = temporary approval
			LogUtil.debug(TAG, "@processFeatureMessage : PRE_MEM_ADD [" + msg.arg1 + "]");
			length = PresenceMsgMaker.getInstance().makeAddEnaPreMemRequest(context, buffer, msg.arg1, msg.arg2 == 2);
			send(buffer, length);
			return true;
		case 40007: { // add several members: int[] "keys"
			int[] keys = data.getIntArray("keys");
			// A missing or empty key array sends nothing; the code is still reported as handled,
			// so no warning is logged.
			if (keys == null || keys.length == 0) {
				return true;
			}
			length = PresenceMsgMaker.getInstance().makeAddEnaPreMemsRequest(context, buffer, keys);
			send(buffer, length);
			return true;
		}
		case 40008: // delete one member: arg2 member key
			length = PresenceMsgMaker.getInstance().makeDelDisPreMemRequest(context, buffer, msg.arg2);
			send(buffer, length);
			return true;
		case 40009: { // delete members: int[] "peer_keys"
			int[] keys = data.getIntArray("peer_keys");
			// Same guard as the multi-member add; the array length is passed on as the member
			// count.
			if (keys == null || keys.length == 0) {
				return true;
			}
			length = PresenceMsgMaker.getInstance().makePreMemsDelDisReq(context, buffer, keys, keys.length);
			send(buffer, length);
			return true;
		}
		case 40010:
			LogUtil.debug(TAG, "@processFeatureMessage : presence sync has no data");
			return true;
		case 40011: // rename a presence group: arg1 group key, obj new name
			length = PresenceMsgMaker.getInstance().makePreGroupNameChangeReq(context, buffer, msg.arg1, (String) msg.obj,
					CharsetUtil.getCharset(context, false));
			send(buffer, length);
			return true;
		case 40012: // add (arg1 0) or delete (arg1 1) a presence group: arg2 group key, obj name
			length = PresenceMsgMaker.getInstance().makePreGroupAddDelReq(context, buffer, msg.arg1, msg.arg2, (String) msg.obj,
					CharsetUtil.getCharset(context, false));
			send(buffer, length);
			return true;
		case 40013: // move a member: arg1 member key, arg2 target group key
			length = PresenceMsgMaker.getInstance().makePreGrpMemMovRequest(context, buffer, msg.arg1, msg.arg2);
			send(buffer, length);
			return true;
		case 40014: { // fetch the members just added: int[] "keys"
			int[] keys = data.getIntArray("keys");
			// WebSvcAddPresenceUserInfo takes a list, so the int array is boxed into one; a
			// missing or empty array starts no thread.
			if (keys != null && keys.length > 0) {
				ArrayList<Integer> list = new ArrayList<Integer>();
				for (int key : keys) {
					list.add(key);
				}
				new WebSvcAddPresenceUserInfo(this, false, webServerIp(), webPort, WEB_TLS_PORT, list).startThread();
			}
			return true;
		}
		case 40015: // one member's picture: arg1 member key, arg2 1 = from the presence sync
			new UserPictureTask(this, false, webServerIp(), webPort, WEB_TLS_PORT, msg.arg1, msg.arg2 == 1).startThread();
			return true;
		case 40016: // all pictures of the owner's members: arg1 owner key
			new PictureSyncTask(this, false, webServerIp(), webPort, WEB_TLS_PORT, msg.arg1).startThread();
			return true;
		case 40017: // LDAP proxy search through the server: "search", "ldap_server_key", "login_flag", "user_id", "user_pwd", "search_from"
			// A new search drops any entries still collected from a previous one, so answers are
			// not mixed across searches.
			ldapResults.clear();
			// Remembered for onLdapSearchResult, which stamps it on each stored row; the string
			// extras default to empty text so a missing extra does not pass null to the maker.
			ldapSearchFrom = data.getInt("search_from", 2);
			length = DirectoryMsgMaker.getInstance().makeLDAPProxySearchRequest(context, buffer, data.getString("search", ""),
					data.getInt("ldap_server_key", 0), data.getBoolean("login_flag", false), data.getString("user_id", ""),
					data.getString("user_pwd", ""), CharsetUtil.getCharset(context, false));
			send(buffer, length);
			return true;
		case 40018: { // shared directory search: obj text, arg1 where from
			SharedMemberSearchThread search = new SharedMemberSearchThread(this, false, webServerIp(), webPort,
					WEB_TLS_PORT, (String) msg.obj, msg.arg1);
			// Added to the list before it starts, so the thread can remove itself when done.
			entryList.add(search);
			search.start();
			return true;
		}
		case 40019: { // organization member picture: arg1 key, arg2 1 = UCS user
			OrganizationPictureThread picture = new OrganizationPictureThread(this, false, webServerIp(), webPort,
					WEB_TLS_PORT, msg.arg1, msg.arg2 == 1);
			contactEntries.add(picture);
			picture.start();
			return true;
		}
		case 40020: { // my presence
			// Missing extras send status 0 for both IM and video.
			int imStatus = data.getInt("im_status", 0);
			int videoStatus = data.getInt("video_status", 0);
			length = PresenceMsgMaker.getInstance().makeMyPresenceChangeRequest(context, buffer, imStatus, videoStatus, 0, false);
			send(buffer, length);
			return true;
		}
		case 40021: { // my picture: byte[] "data"
			byte[] picture = data.getByteArray("data");
			// A missing picture or one over 30000 bytes never reaches the server; the picture
			// screen gets result -1 as if the server had refused it.
			if (picture == null || picture.length > 30000) {
				LogUtil.error(TAG, "@processFeatureMessage : picture missing or too large for one message");
				Bundle failed = new Bundle();
				failed.putInt("result", -1);
				postTo(PictureSettingActivity.handler, PictureSettingActivity.MESSAGE_PICTURE_ADD, 0, failed);
				return true;
			}
			// the same request as the PBX's picture change (17/3): own key and the picture bytes
			Message2 request = new Message2((byte) 0, (byte) 17, (byte) 17, CommonPrefs.getUserKey(context), -1,
					(byte) 17, (byte) 3, CommonPrefs.getMyDeviceKey(context));
			request.putInt((short) 1793, CommonPrefs.getUserKey(context));
			request.putBytes((short) 3381, picture);
			// The 8192-byte shared buffer could not hold a picture near 30000 bytes, so a buffer
			// of the picture size plus 512 is made for it. A 30000-byte picture, for example, gets
			// 30512 bytes.
			ByteBuffer big = ByteBuffer.allocate(picture.length + 512);
			// Encoded directly here rather than through a msgmaker, using the Message2 built
			// above; the returned length is what send copies out.
			length = account.MessageEncoder.encodeMessage(request, big);
			send(big, length);
			return true;
		}
		case 40022: // delete my picture
			length = PictureMsgMaker.getInstance().makePictureDelRequest(context, buffer);
			send(buffer, length);
			return true;
		case 40025: // which of my info fields are editable
			length = DirectoryMsgMaker.getInstance().makeEditableUserInfoReq(context, buffer);
			send(buffer, length);
			return true;
		case 40026: { // change my info: obj HashMap<Short, String>
			@SuppressWarnings("unchecked")
			HashMap<Short, String> info = (HashMap<Short, String>) msg.obj;
			// Without the field map nothing is sent.
			if (info == null) {
				return true;
			}
			length = PresenceMsgMaker.getInstance().makeMyInfoChangeReqFromMap(context, buffer, info,
					CharsetUtil.getCharset(context, false));
			send(buffer, length);
			return true;
		}
		case 40023: // leave a note: arg1 peer key, obj text
			// A note without text sends nothing.
			if (msg.obj == null) {
				return true;
			}
			length = ImMsgMaker.getInstance().makeIMLeaveNoteRequest(context, buffer, msg.arg1, (String) msg.obj,
					CharsetUtil.getCharset(context, false));
			send(buffer, length);
			return true;
		case 40027: { // organization update check: sync the organization tree
			// Both stamps are set before the sync thread starts, so the thread reads this run's
			// time.
			startTime = System.currentTimeMillis();
			timestamp = startTime;
			OrganizationSyncThread sync = new OrganizationSyncThread(this, false, webServerIp(), webPort, WEB_TLS_PORT);
			soapGroupList.add(sync);
			sync.start();
			return true;
		}
		case 40028: // ICR simple forward register
			length = ImrMsgMaker.getInstance().makeICRSimpleFwdRegRequest(context, buffer, data.getInt("fwd_condition", 0),
					data.getInt("dest_type", 0), data.getInt("member_key", -1), data.getString("dest_number", ""),
					data.getInt("im_always", 0), data.getInt("im_status", 0));
			send(buffer, length);
			return true;
		case 40029: // ICR simple forward info
			length = ImrMsgMaker.getInstance().makeICRSimpleFwdInfoRequest(context, buffer);
			send(buffer, length);
			return true;
		case 40030: // KTS scenario check: "own_key", "called_stn", "pbx_ip", "dest_number"
			length = ImrMsgMaker.getInstance().makeKTSScenValidRequest(context, buffer, data.getInt("own_key", -1),
					data.getString("called_stn", ""), data.getString("pbx_ip", ""), data.getString("dest_number", ""));
			send(buffer, length);
			return true;
		case 40031: // KTS user forward: "own_key", "called_stn", "icr_type", "fwd_condition"
			length = ImrMsgMaker.getInstance().makeKTSUserFwdRequest(context, buffer, data.getInt("own_key", -1),
					data.getString("called_stn", ""), data.getInt("icr_type", 0), data.getInt("fwd_condition", 0));
			send(buffer, length);
			return true;
		case 40032: { // create a chat session: int[] "members" (the others; the maker adds me)
			int[] members = data.getIntArray("members");
			// A missing member array sends nothing; an empty one is still sent.
			if (members == null) {
				return true;
			}
			length = ImMsgMaker.getInstance().makeCreateChatSessionReq(context, buffer, members);
			send(buffer, length);
			return true;
		}
		case 40033: // create a chat action
			// makeCreateChatActionReq writes its first id in -30959 (the action key of the
			// indications) and its second in -30961 (the session key)
			length = ImMsgMaker.getInstance().makeCreateChatActionReq(context, buffer, data.getLong("action_key", -1),
					data.getLong("session_key", -1), data.getByte("action_type", (byte) 0), data.getInt("target_key", -1),
					data.getString("text"), data.getString("unique_id"), CharsetUtil.getCharset(context, false));
			send(buffer, length);
			return true;
		case 40034: // chat session info
			length = ImMsgMaker.getInstance().makeChatSessionInfoReq(context, buffer, data.getLong("session_key", -1));
			send(buffer, length);
			return true;
		case 40035: // missed chat actions
			length = ImMsgMaker.getInstance().makeChatActionInfoReq(context, buffer, data.getLong("session_key", -1),
					data.getLong("action_num_to", -1), data.getLong("action_count", -1), -1);
			send(buffer, length);
			return true;
		case 40036: // chat action ack: the maker writes -30959, 16514, -30961 in this order
			length = ImMsgMaker.getInstance().makeChatActionInfoAck(context, buffer, data.getLong("action_key", -1),
					data.getLong("action_number", -1), data.getLong("session_key", -1));
			send(buffer, length);
			return true;
		case ChatSessionManager.MESSAGE_LEAVE_CHAT_SESSION_REQ:
			length = ImMsgMaker.getInstance().makeLeaveChatSessionRequest(context, buffer, data.getLong("session_key", -1));
			send(buffer, length);
			return true;
		case 30007: { // recent-log upload
			LogRecord record = data.getParcelable("logs");
			// Sent only when the log record was parceled in.
			if (record != null) {
				length = CallStatsMsgMaker.getInstance().makeRecentLogRequest(context, buffer, record);
				send(buffer, length);
			}
			return true;
		}
		case 30015: { // call statistics with its log
			CallStatistics statistics = data.getParcelable("call_statistics");
			LogRecord record = data.getParcelable("logs");
			// Needs both the statistics and the log record; either one missing sends nothing.
			if (statistics != null && record != null) {
				length = CallStatsMsgMaker.getInstance().makeCallStatisticsRequest(context, buffer, statistics, record);
				send(buffer, length);
			}
			return true;
		}
		default:
			return false;
		}
	}

	/**
	 * The web services are reached at the UC server's address: the resolved IP of the live
	 * connection, or the stored server IP when there is no connection or it has no IP yet.
	 */
	private String webServerIp() {
		UcsConnection current = connection;
		if (current != null && current.serverIp != null) {
			return current.serverIp;
		}
		return CommonPrefs.getServerIp(getApplicationContext());
	}

	// ---- login ----

	private void startLogin(final Intent request, final boolean isRelogin) {
		final Context context = getApplicationContext();
		// Remembered before connecting, so a later relogin repeats this request even when this
		// attempt fails.
		lastLoginIntent = request;
		final String domain = request.getStringExtra("server_domain");
		final int port = getUcsPort(context);

		// Any earlier connection is dropped first; clearing the field makes its receiver's events
		// stale for onConnectionLost.
		closeConnection();
		AppConnectionManager.pbxLoggedIn = true;
		loginPending = true;
		// Removes a timeout left by an earlier attempt, so only this attempt's timer runs.
		commonHandler.removeMessages(MSG_LOGIN_TIMEOUT);
		commonHandler.sendEmptyMessageDelayed(MSG_LOGIN_TIMEOUT, LOGIN_TIMEOUT_MS);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocks for up to the connect timeout, which is why it runs off the main thread;
				// an empty or null result counts as unresolvable.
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
				// Read once, because onDestroy can clear the static field while this thread runs.
				Handler handler = commonHandler;
				if (handler == null) {
					if (connected != null) {
						// The service is gone, so the fresh socket is closed instead of leaking.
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
								// A failed relogin connect keeps the session marked disconnected
								// and tries again later; scheduleRelogin applies the relogin count
								// and the UI-login check.
								scheduleRelogin();
							} else {
								onLoginFailed(getString(R.string.login_not_connect_server_error), -1);
							}
							return;
						}
						// Clears anything installed while this thread was connecting, so exactly
						// one connection stays live.
						closeConnection();
						connection = connected;
						connected.serverIp = ip;
						// Reading starts before the login request goes out; without the reader no
						// reply, including the login indication, would ever be handled.
						connected.startReceiving();
						sendLoginRequest(request);
					}
				});
			}
		}, "UCS_SipConnect").start();
	}

	/**
	 * Builds the login request from the intent's extras, so a relogin sends whatever relogin put
	 * there, and queues it on the send thread.
	 */
	private void sendLoginRequest(Intent request) {
		Context context = getApplicationContext();
		String userId = request.getStringExtra("user_id");
		String password = request.getStringExtra("password");
		String domain = request.getStringExtra("server_domain");
		String iccid = "";

		ByteBuffer buffer = ByteBuffer.allocate(4096);
		int length = LoginMsgMaker.getInstance().makeLoginRequest(context, buffer, userId, password, domain,
				password, 0, false, "", 0, AppConnectionManager.getInstance().getKeepAliveIntervalInSec(context),
				(byte) 0, iccid);
		send(buffer, length);
	}

	/** The failure text of each login result code, as IntroActivity shows the UC PBX's (STANDARD). */
	private static final int[] LOGIN_REASONS = { R.string.login_failed_ucp_normal_reason_unknown,
			R.string.login_failed_ucp_normal_reason_1_empty_mac_and_id, R.string.login_failed_ucp_normal_reason_2_mac_default,
			R.string.login_failed_ucp_normal_reason_3_dip_protected, R.string.login_failed_ucp_normal_reason_4_mac_mismatch,
			R.string.login_failed_ucp_normal_reason_5_remote_pwd_mismatch, R.string.login_failed_ucp_normal_reason_6_remote_login_fail,
			R.string.login_failed_ucp_normal_reason_7_not_allowed_reg, R.string.login_failed_ucp_normal_reason_8_slt_not_allowed_remote_link,
			R.string.login_failed_ucp_normal_reason_9_pwd_mismatch, R.string.login_failed_ucp_normal_reason_10_id_not_registered,
			R.string.login_failed_ucp_normal_reason_11_new_reg_by_user_id, R.string.login_failed_ucp_normal_reason_12_unresolved_master_slave,
			R.string.login_failed_ucp_normal_reason_13_system_error_003, R.string.login_failed_ucp_normal_reason_1415_ext_num_not_assigned,
			R.string.login_failed_ucp_normal_reason_1415_ext_num_not_assigned, R.string.login_failed_ucp_normal_reason_16_pwd_change_ok,
			R.string.login_failed_ucp_normal_reason_1718_pwd_cahned_fail, R.string.login_failed_ucp_normal_reason_1718_pwd_cahned_fail,
			R.string.login_failed_ucp_normal_reason_19_no_lock_key, R.string.login_failed_ucp_normal_reason_20_reserved,
			R.string.login_failed_ucp_normal_reason_21_different_link_exist, R.string.login_failed_ucp_normal_reason_22_wrong_device_type,
			R.string.login_failed_ucp_normal_reason_23_linked_pair_used, R.string.login_failed_ucp_normal_reason_24_mimatch_std_license,
			R.string.login_failed_ucp_normal_reason_25_no_voice_pwd_invalid, R.string.login_failed_ucp_normal_reason_26_no_voice_pwd_mismatched,
			R.string.login_failed_ucp_normal_reason_27_no_voice_personal_group_error,
			R.string.login_failed_ucp_normal_reason_28_mex_duplicated_personal_group,
			R.string.login_failed_ucp_normal_reason_29_mex_pgm_auth_field_disable };

	/**
	 * Handles the login reply (1/2). A non-zero result in field 1025 ends the login with a
	 * localized reason, while 0 completes it. Completion loads the session config, stores the
	 * account, PBX addresses, web port, versions and profile, and marks the session connected. It
	 * then tells the intro screen, requests OAM data, my presence and my chat sessions, fixes my
	 * own presence row and default groups, and starts the presence sync.
	 */
	private void onLoginIndication(Message2 reply) {
		Context context = getApplicationContext();
		// An indication with no login pending, such as a late one after a timeout, is ignored and
		// changes no state.
		if (!loginPending) {
			LogUtil.warn(TAG, "@onLoginIndication : no login pending");
			return;
		}
		// The login is answered either way, so its timeout must not fire afterwards.
		commonHandler.removeMessages(MSG_LOGIN_TIMEOUT);
		HashMap<Short, java.nio.ByteBuffer> fields = reply.getFields();
		int result = MessageParser.getIntValue(fields, (short) 1025);
		LogUtil.info(TAG, "@onLoginIndication : result [" + result + "]");
		if (result != 0) {
			closeConnection();
			// Result codes 1 to 29 index the reason table directly; for example 15 picks the
			// shared extension-not-assigned text. Negative codes and codes of 30 or more fall back
			// to the unknown reason.
			onLoginFailed(getString(result > 0 && result < LOGIN_REASONS.length ? LOGIN_REASONS[result]
					: R.string.login_failed_ucp_normal_reason_unknown), result);
			return;
		}

		ConfigStrings.loadFromSession(reply);
		// Cleared only after the session config is loaded; with loginPending false, a later
		// connection loss leads to a relogin, not a login failure.
		loginPending = false;
		reloginCount = 0;

		Intent request = lastLoginIntent;
		String userId = request.getStringExtra("user_id");
		String password = request.getStringExtra("password");
		String domain = request.getStringExtra("server_domain");
		// The stored server IP is the address actually connected to; the domain stands in only
		// when no connection is installed.
		String serverIp = connection != null ? connection.serverIp : domain;
		int ownKey = MessageParser.getIntValue(fields, (short) 1793);
		String pbxIp = MessageParser.getStringValue(context, false, fields, (short) 3387);
		String pbxLocalIp = MessageParser.getStringValue(context, false, fields, (short) 3417);
		String pbxFirewallIp = MessageParser.getStringValue(context, false, fields, (short) 3418);

		String givenWebPort = MessageParser.getStringValue(context, false, fields, (short) 3478);
		try {
			// A given port such as " 8080" is trimmed and parsed to 8080; an empty or missing
			// field, or text that is not a number, leaves the default 80.
			webPort = TextUtils.isEmpty(givenWebPort) ? 80 : Integer.parseInt(givenWebPort.trim());
		} catch (NumberFormatException e) {
			webPort = 80;
		}

		// the PBX's system version (the feature checks of VersionConfig read it)
		String pbxVersion = MessageParser.getStringValue(context, false, fields, (short) 3378);
		if (!TextUtils.isEmpty(pbxVersion)) {
			account2.VersionConfig.getInstance(context).setSystemVersion(pbxVersion);
		}
		// the UC server's own version (VersionActivity's UC server row)
		account2.VersionConfig.getInstance(context).setUcsServerVersion(ConfigStrings.getUCSServerVersion(context));

		CommonPrefs.setServerIp(context, serverIp);
		CommonPrefs.setServerDomain(context, domain);
		CommonPrefs.setUserId(context, userId);
		CommonPrefs.setUserPwd(context, password);
		CommonPrefs.setUserKey(context, ownKey);
		// The PBX addresses are stored as empty text when the reply lacks them, though the bundle
		// for the intro screen still carries the raw values.
		CommonPrefs.setPbxIp(context, pbxIp == null ? "" : pbxIp);
		CommonPrefs.setPbxLocalIp(context, pbxLocalIp == null ? "" : pbxLocalIp);
		CommonPrefs.setPbxFirewallIp(context, pbxFirewallIp == null ? "" : pbxFirewallIp);
		// my own profile, as UcPbxManager stores it from its login answer (STANDARD); my row is built from it
		CommonPrefs.setFirstName(context, ConfigStrings.getFirstName(context));
		CommonPrefs.setUserTodayMsg(context, ConfigStrings.getTodayMessage(context));
		CommonPrefs.setDesktopPhone1(context, ConfigStrings.getDesktopPhone1(context));

		LocalNetworkResolver resolver = LocalNetworkResolver.getInstance();
		// Records the local IP and network type in use at login, taken from LocalNetworkResolver.
		AppConnectionManager.setUcsLoginLocalIp(resolver.getDefaultLocalIp());
		AppConnectionManager.setUcsLoginNetType(resolver.getNetworkType());
		AppConnectionManager.pbxLoggedIn = false;
		AppConnectionManager.setUcsLoggedIn(context, true);
		// Starts the ping count from zero for this session.
		AppConnectionManager.getInstance().resetPingCount();
		// Set before the follow-up requests and the presence sync, since startPresenceSync and the
		// push setting request that follows this method need CONNECTED.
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
		// The intro screen receives result 0 with the addresses and credentials of this login.
		postIntroResult(bundle);

		// the server's OAM data follows the login
		ByteBuffer buffer = ByteBuffer.allocate(512);
		int length = LoginMsgMaker.getInstance().makeOamInfoRequest(context, buffer);
		send(buffer, length);
		// then my presence, as UcPbxManager sends it after its login (STANDARD)
		ByteBuffer status = ByteBuffer.allocate(512);
		send(status, PresenceMsgMaker.getInstance().makeMyPresenceChangeRequest(context, status,
				presence.PresenceConstants.ImStatus.ONLINE.ordinal(), presence.PresenceConstants.ContactAvailability.AND_IDLE.ordinal(), 0, false));

		// my own row and the default groups, as UcPbxManager does after its login (STANDARD)
		SqliteDbAdapter db = SqliteDbAdapter.getInstance(context);
		// Drops own-presence rows of other login users, so only this account's row remains.
		db.deleteOtherLoginUserPresence(ownKey);
		android.database.Cursor mine = db.queryLoginUserPresence(ownKey);
		// Updates my row when it exists, otherwise creates it; both use the profile just stored.
		if (mine != null && mine.getCount() > 0) {
			db.updateLoginUserPresence(ownKey, getString(R.string.my_profile), -1, userId, CommonPrefs.getFirstName(context),
					CommonPrefs.getUserTodayMsg(context), CommonPrefs.getDesktopPhone1(context), null);
		} else {
			db.createLoginUserPresenceWithDetails(ownKey, getString(R.string.my_profile), -1, userId, CommonPrefs.getFirstName(context),
					CommonPrefs.getUserTodayMsg(context), CommonPrefs.getDesktopPhone1(context), null);
		}
		if (mine != null) {
			mine.close();
		}
		// Visits group 0 and then group -1, creating "Group Not Assigned" for 0 and "My Profile"
		// for -1 when the query returns no rows. A null cursor creates nothing.
		for (int group = 0; group >= -1; group--) {
			android.database.Cursor existing = db.queryPresenceGroup(group);
			if (existing != null && existing.getCount() == 0) {
				db.createPresenceGroup(group, group == 0 ? "Group Not Assigned" : "My Profile");
			}
			if (existing != null) {
				existing.close();
			}
		}

		// the presence list comes from the server's web service; then my chat sessions
		startPresenceSync(serverIp, ownKey);
		ByteBuffer sessions = ByteBuffer.allocate(512);
		send(sessions, ImMsgMaker.getInstance().makeChatSessionInfoReq(context, sessions, -1));
	}

	/**
	 * A PREMIUM sync waits for the phone's login, which follows this one: PresenceSyncThread drops
	 * the groups and members it reads while PhoneService is INIT.
	 */
	private void startPresenceSync(final String serverIp, final int ownKey) {
		// Stops retrying once the session is no longer connected or the service is gone.
		if (logonState != ConnectionState.CONNECTED || commonHandler == null) {
			return;
		}
		if (account2.VersionConfig.getInstance(this).getClientType().equals(account2.VersionConfig.ClientType.PREMIUM)
				&& PhoneService.getPhoneStatus().equals(ConnectionState.INIT)) {
			// Polls every 200 ms until the phone leaves INIT; for example, a phone login after 1
			// second delays the sync by five retries.
			commonHandler.postDelayed(new Runnable() {
				public void run() {
					startPresenceSync(serverIp, ownKey);
				}
			}, 200);
			return;
		}
		new PresenceSyncThread(this, false, serverIp, webPort, WEB_TLS_PORT, ownKey, false).startThread();
	}

	private void onLoginFailed(String reason, int result) {
		// Resets every login flag and closes the socket, so the next login starts from scratch.
		loginPending = false;
		AppConnectionManager.pbxLoggedIn = false;
		AppConnectionManager.setUcsLoggedIn(getApplicationContext(), false);
		logonState = ConnectionState.INIT;
		closeConnection();

		Bundle bundle = new Bundle();
		// A result of 0 would read as success on the intro screen, so it is sent as -1.
		bundle.putInt("result", result == 0 ? -1 : result);
		bundle.putString("reason", reason);
		postIntroResult(bundle);
	}

	private void postIntroResult(Bundle bundle) {
		// The result is dropped, only logged, when the intro screen's handler is null.
		if (IntroActivity.sharedHandler != null) {
			Message msg = Message.obtain();
			msg.what = IntroActivity.MSG_INTRO_SIP_LOGIN_RESULT;
			msg.setData(bundle);
			IntroActivity.sharedHandler.sendMessage(msg);
		} else {
			LogUtil.error(TAG, "@postIntroResult : IntroActivity.sharedHandler is null");
		}
	}

	/**
	 * Starts a login again with the stored credentials. It stops once the relogin count is
	 * reached, or when no domain or user id is stored and no last request exists.
	 */
	private void relogin() {
		Context context = getApplicationContext();
		if (PhoneService.reloginCountReached(context, reloginCount)) {
			return;
		}
		// Counted before the attempt, so attempts that fail to connect also count toward the
		// limit.
		reloginCount++;
		if (lastLoginIntent == null) {
			String domain = CommonPrefs.getServerDomain(context);
			String userId = CommonPrefs.getUserId(context);
			if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(userId)) {
				LogUtil.error(TAG, "@relogin : no account to log in with");
				return;
			}
			// Only its extras are read, by startLogin, sendLoginRequest and onLoginIndication.
			Intent intent = new Intent(context, SIPService.class);
			intent.putExtra("server_domain", domain);
			lastLoginIntent = intent;
		}
		// the stored id and password, not the first login's (the password may have changed in My info)
		lastLoginIntent.putExtra("user_id", CommonPrefs.getUserId(context));
		lastLoginIntent.putExtra("password", CommonPrefs.getUserPwd(context));
		startLogin(lastLoginIntent, true);
	}

	private void scheduleRelogin() {
		// Relogins are scheduled only while the user is logged in on the UI; after a UI logout a
		// lost connection stays down.
		if (commonHandler != null && TaskManager.isUiLogin(getApplicationContext())) {
			if (PhoneService.reloginCountReached(getApplicationContext(), reloginCount)) {
				return;
			}
			// Replaces any queued relogin, so repeated losses do not stack attempts.
			commonHandler.removeMessages(30002);
			commonHandler.sendEmptyMessageDelayed(30002, RELOGIN_DELAY_MS);
		}
	}

	/**
	 * Ends the session: an optional logout request when connected, then the close of the socket on
	 * the send thread. Login flags and state are reset.
	 */
	private void logout(boolean sendLogout) {
		Context context = getApplicationContext();
		UcsConnection current = connection;
		// The request is sent only while connected; during a pending login or after a loss the
		// socket is just closed.
		if (sendLogout && current != null && logonState == ConnectionState.CONNECTED) {
			ByteBuffer buffer = ByteBuffer.allocate(512);
			int length = LoginMsgMaker.getInstance().makeLogoutRequest(context, buffer);
			send(buffer, length);
		}
		// Queued behind the logout request on the same single thread, so the request is written
		// before the socket closes.
		sendExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (current != null) {
					current.close();
				}
			}
		});
		// Clears the field only if no other connection was installed meanwhile.
		if (connection == current) {
			connection = null;
		}
		if (commonHandler != null) {
			// a relogin queued behind a logout while the user stays logged in (a changed connection
			// setting) is kept
			if (!TaskManager.isUiLogin(context)) {
				commonHandler.removeMessages(30002);
			}
			commonHandler.removeMessages(MSG_LOGIN_TIMEOUT);
		}
		loginPending = false;
		AppConnectionManager.pbxLoggedIn = false;
		AppConnectionManager.setUcsLoggedIn(context, false);
		logonState = ConnectionState.INIT;
	}

	/**
	 * Clears the field before closing, so the receiver's error on the closed socket is treated as
	 * stale. Its own closed flag also keeps it from reporting.
	 */
	private void closeConnection() {
		UcsConnection old = connection;
		connection = null;
		if (old != null) {
			old.close();
		}
	}

	private void onConnectionLost(UcsConnection lost, String reason) {
		// Events from a connection already replaced or closed are ignored, so a stale failure
		// cannot tear down the live session.
		if (lost != connection) {
			return;
		}
		LogUtil.error(TAG, "@onConnectionLost : " + reason);
		closeConnection();
		// A loss during login ends that login as failed and schedules no relogin.
		if (loginPending) {
			onLoginFailed(getString(R.string.login_not_connect_server_error), -1);
			return;
		}
		// After a successful login, a loss marks the session disconnected and schedules a relogin.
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
			// Goes through the same path as a socket failure, so it closes the socket and
			// schedules a relogin.
			onConnectionLost(connection, "ping count over");
			return;
		}
		manager.increasePingCount();
		ByteBuffer buffer = ByteBuffer.allocate(512);
		int length = LoginMsgMaker.getInstance().makePingRequest(context, buffer, false, 0, 0, 0);
		send(buffer, length);
	}

	/**
	 * A push from the UC server, handed on by PushMsgHandler (what 40041): IM asks again for my chat
	 * sessions (their answers bring the missed actions), ADM_MSG fetches the admin message, LOGOUT
	 * means the account has logged on from another device. Handled pushes are reported back as
	 * MSG_PROCESS_OK; while the server is not connected, a login is started and MSG_PROCESS_FAIL
	 * makes PushMsgHandler resend the push later.
	 */
	private void processPushMessage(Object obj) {
		if (!(obj instanceof PushMessage)) {
			return;
		}
		PushMessage pushMessage = (PushMessage) obj;
		String type = pushMessage.getPushMsgNotiType();
		Context context = getApplicationContext();
		LogUtil.debug(TAG, "@processPushMessage : type [" + type + "] logon state [" + logonState + "]");

		// LOGOUT is handled in any state, since it ends the session rather than needing it.
		if ("LOGOUT".equals(type)) {
			processOtherDeviceLogon();
			PushMsgHandler.reportPushResult(pushMessage, PushMsgHandler.MSG_PROCESS_OK, PushMsgHandler.DEST_SIP_SERVICE);
			return;
		}
		if (connection == null || logonState != ConnectionState.CONNECTED) {
			// Starts a login only when none is pending and the user is logged in on the UI; the
			// push is failed either way so PushMsgHandler resends it.
			if (!loginPending && TaskManager.isUiLogin(context)) {
				relogin();
			}
			PushMsgHandler.reportPushResult(pushMessage, PushMsgHandler.MSG_PROCESS_FAIL, PushMsgHandler.DEST_SIP_SERVICE);
			return;
		}
		ByteBuffer buffer = ByteBuffer.allocate(512);
		if ("IM".equals(type)) {
			send(buffer, ImMsgMaker.getInstance().makeChatSessionInfoReq(context, buffer, -1));
		} else if ("ADM_MSG".equals(type)) {
			send(buffer, DirectoryMsgMaker.getInstance().makeAdminMsgInfoRequest(context, buffer));
		}
		// Pushes of any other type are also reported as handled, though nothing is sent for them.
		PushMsgHandler.reportPushResult(pushMessage, PushMsgHandler.MSG_PROCESS_OK, PushMsgHandler.DEST_SIP_SERVICE);
	}

	/**
	 * Another device has logged on with this account (LOGOUT push), handled as UcPbxManager does it
	 * for the UC PBX: this connection is closed without a logout request, the screens are told, the
	 * UI login is cleared and background keep-alive stopped.
	 */
	private void processOtherDeviceLogon() {
		Context context = getApplicationContext();
		LogUtil.debug(TAG, "@processOtherDeviceLogon : process");

		// logout keeps a queued relogin while the UI login is set, so clearing the flag first
		// makes that relogin be dropped.
		TaskManager.setUiLogin(context, false); // first: logout then drops a queued relogin
		// false: the session was taken over by another device, so no logout request is sent.
		logout(false);
		CommonPrefs.setActive(true);
		WidgetManager.showToast(context, getString(R.string.logged_from_other_device));
		NotificationHelper.notifyAlarm(context, "CONNECTION", 207, new Intent());

		// Each screen and service is told only if its static handler exists.
		if (PhoneService.commonMsgHandler != null) {
			PhoneService.commonMsgHandler.sendEmptyMessage(20009);
		}
		if (IntroActivity.sharedHandler != null) {
			IntroActivity.sharedHandler.sendEmptyMessage(2701);
		}
		if (AccountActivity.mAccountHandler != null) {
			AccountActivity.mAccountHandler.sendEmptyMessage(AccountActivity.MSG_FINISH_FOR_ACCOUNT);
		}
		if (MainActivity.mMainHandler != null) {
			MainActivity.mMainHandler.sendEmptyMessage(MainActivity.MSG_OTHER_DEVICE_LOGON);
		}

		KeepAliveService.isPowerSaveMode = false;
		KeepAliveService.stopBackgroundKeepAliveProcess(context);
		ActivityStackManager.getInstance().clearAllSubActivities();
	}

	/**
	 * The answer (3/32) goes to MyInfoActivity's handler through onFeatureReply. Nothing is sent
	 * without a connection or text.
	 */
	private void sendTodayMessage(String todayMessage) {
		if (connection == null || todayMessage == null) {
			return;
		}
		Context context = getApplicationContext();
		ByteBuffer buffer = ByteBuffer.allocate(2048);
		int length = PresenceMsgMaker.getInstance().makeTodayMessageChangeReq(context, buffer, todayMessage,
				CharsetUtil.getCharset(context, false));
		send(buffer, length);
	}

	/**
	 * Sends the push token stored in pref_shared_common; a missing token is sent as empty text.
	 */
	private void sendPushToken() {
		if (connection == null) {
			return;
		}
		Context context = getApplicationContext();
		SharedPreferences prefs = context.getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE);
		String token = prefs.getString("push_my_token_pref", "");
		ByteBuffer buffer = ByteBuffer.allocate(2048);
		int length = PushMsgMaker.getInstance().makeUpdateNotiTokenRequest(context, buffer, token);
		send(buffer, length);
	}

	/** Asks the UC server for its push server setting (1/25); the answer (1/26) gives its unique id. */
	private void requestPushServerSetting() {
		ByteBuffer buffer = ByteBuffer.allocate(512);
		send(buffer, PushMsgMaker.getInstance().makeGetServerSettingRequest(getApplicationContext(), buffer, 0));
	}

	/**
	 * The push server setting (1/26): the UC server's unique id (3510) is kept for the push checks,
	 * and this device's push setting is sent back under it (1/29).
	 */
	private void onPushServerSetting(Message2 reply) {
		Context context = getApplicationContext();
		cache.ProfileParameters.loadFromSession(reply);
		// A non-zero indication result stops here, so the unique id is not stored and no push
		// setting is sent.
		if (cache.ProfileParameters.getIndicationResult() != 0) {
			LogUtil.error(TAG, "@onPushServerSetting : result [" + cache.ProfileParameters.getIndicationResult() + "]");
			return;
		}
		String uniqueId = cache.ProfileParameters.getUniqueId(context);
		account2.VersionConfig.getInstance(context).setUcsServerUniqueId(uniqueId);
		// 1 when push is enabled on this device, 0 otherwise.
		byte pushFlag = (byte) (com.caltenix.push.PushManager.getInstance(context).isPushEnabled(context) ? 1 : 0);
		ByteBuffer buffer = ByteBuffer.allocate(512);
		send(buffer, PushMsgMaker.getInstance().makeSetNotiRequest(context, buffer, pushFlag, uniqueId));
	}

	/**
	 * Copies the first length bytes of the buffer into an array of its own, since rewind sets
	 * position 0 and the maker wrote from there. The write is then queued on the send thread. A
	 * missing connection or a length of 0 or less drops the message.
	 */
	private void send(ByteBuffer buffer, int length) {
		// The connection is taken at call time; a failure is reported against it, so
		// onConnectionLost ignores failures of a replaced connection.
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
			// Runs first, so the state check after it sees this indication's outcome.
			onLoginIndication(reply);
			if (logonState == ConnectionState.CONNECTED) {
				// The push server setting is asked for only after the login has reached CONNECTED.
				requestPushServerSetting();
			}
		} else if (module == 1 && vendor == 26) {
			onPushServerSetting(reply);
		} else if (module == 1 && vendor == 30) {
			LogUtil.debug(TAG, "@onMessageReceived : push setting result ["
					+ MessageParser.getIntValue(reply.getFields(), (short) 1025) + "]");
		} else if (module == 1 && vendor == 12) {
			LogUtil.info(TAG, "@onMessageReceived : logout indication");
			if (logonState == ConnectionState.CONNECTED) {
				// A server-sent logout closes the session without sending a logout request back;
				// the UI login flag then decides whether a queued relogin is kept.
				logout(false);
			}
		} else if (module == 1 && vendor == 20) {
			LogUtil.debug(TAG, "@onMessageReceived : ping indication result ["
					+ MessageParser.getIntValue(reply.getFields(), (short) 1025) + "]");
		} else if (module == 1 && vendor == 22) {
			LogUtil.debug(TAG, "@onMessageReceived : OAM information");
			CallStatusValues.loadFromSession(reply);
			int organTree = CallStatusValues.getEnableMobileOrganTree();
			// -1 leaves the preference untouched; 1 stores true and any other value false.
			if (organTree != -1) {
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
						.putBoolean("mobile_organ_tree_pref", organTree == 1).commit();
			}
		} else if (!onFeatureReply(reply)) {
			LogUtil.warn(TAG, "@onMessageReceived : not handled [" + module + "/" + vendor + "]");
		}
	}

	/**
	 * The answers and indications of the feature requests: note (6/7), chat session (6/28) and
	 * action (6/31) indications, member add/delete results (3/20, 3/22, 3/24, 3/26), presence
	 * (3/7), log uploads (4/4). False when the message is none of these.
	 */
	private boolean onFeatureReply(Message2 reply) {
		Context context = getApplicationContext();
		HashMap<Short, ByteBuffer> fields = reply.getFields();
		int module = reply.getModuleId();
		int vendor = reply.getVendorId();
		int result = MessageParser.getIntValue(fields, (short) 1025);
		if (module == 6 && vendor == 7) {
			LogUtil.info(TAG, "@onFeatureReply : leave note result [" + result + "]");
			Bundle bundle = new Bundle();
			bundle.putInt("result", result);
			postTo(LeaveNoteActivity.handler, LeaveNoteActivity.MESSAGE_LEAVE_NOTE_IND, 0, bundle);
		} else if (module == 6 && vendor == 28) {
			Bundle bundle = new Bundle();
			bundle.putInt("result", result);
			// The chat session fields are copied unchanged into the bundle for ChatSessionManager;
			// missing fields get whatever MessageParser returns for them.
			bundle.putLong("session_key", MessageParser.getLongValue(fields, (short) -30961));
			bundle.putLong("last_action_num", MessageParser.getLongValue(fields, (short) 16513));
			bundle.putLong("last_action_read", MessageParser.getLongValue(fields, (short) 16517));
			bundle.putInt("session_type", MessageParser.getIntValue(fields, (short) 830));
			bundle.putInt("member_count", MessageParser.getIntValue(fields, (short) 16512));
			bundle.putInt("creator_key", MessageParser.getIntValue(fields, (short) -30960));
			bundle.putInt("session_total", MessageParser.getIntValue(fields, (short) 1026));
			bundle.putInt("session_offset", MessageParser.getIntValue(fields, (short) 1027));
			bundle.putString("member_info2", MessageParser.getStringValue(context, false, fields, (short) 3473));
			bundle.putString("created_time", MessageParser.getStringValue(context, false, fields, (short) 3474));
			postTo(ChatSessionManager.mCP4ManagerHandler, ChatSessionManager.MESSAGE_CHATTING_SESSION_INFO_IND, 0, bundle);
		} else if (module == 6 && vendor == 31) {
			Bundle bundle = new Bundle();
			bundle.putInt("result", result);
			// The action key (-30959) and session key (-30961) match the ids the create request
			// wrote.
			bundle.putLong("action_key", MessageParser.getLongValue(fields, (short) -30959));
			bundle.putLong("action_number", MessageParser.getLongValue(fields, (short) 16514));
			bundle.putLong("session_key", MessageParser.getLongValue(fields, (short) -30961));
			bundle.putLong("session_last_action_num", MessageParser.getLongValue(fields, (short) 16513));
			bundle.putInt("session_type", MessageParser.getIntValue(fields, (short) 830));
			bundle.putInt("action_type", MessageParser.getIntValue(fields, (short) 831));
			bundle.putInt("action_creator_key", MessageParser.getIntValue(fields, (short) -30957));
			bundle.putInt("action_target_key", MessageParser.getIntValue(fields, (short) -30958));
			bundle.putString("action_time", MessageParser.getStringValue(context, false, fields, (short) 3471));
			bundle.putString("action_creator_name", MessageParser.getStringValue(context, false, fields, (short) 3475));
			bundle.putString("action_target_name", MessageParser.getStringValue(context, false, fields, (short) 3469));
			bundle.putString("action_talk_text", MessageParser.getStringValue(context, false, fields, (short) 3470));
			bundle.putString("action_unique_id", MessageParser.getStringValue(context, false, fields, (short) 3484));
			postTo(ChatSessionManager.mCP4ManagerHandler, ChatSessionManager.MESSAGE_CHATTING_ACTION_INFO_IND, 0, bundle);
		} else if (module == 2 && vendor == 12) {
			LogUtil.info(TAG, "@onFeatureReply : password change result [" + result + "]");
			Bundle bundle = new Bundle();
			bundle.putInt("result", result);
			postTo(ChangePasswordActivity.timeoutHandler, ChangePasswordActivity.MESSAGE_PASSWORD_CHANGE_IND, 0, bundle);
		} else if (module == 2 && vendor == 20) {
			onLdapSearchResult(reply, result);
		} else if (module == 6 && vendor == 34) {
			LogUtil.info(TAG, "@onFeatureReply : leave chat session result [" + result + "]");
		} else if (module == 3 && (vendor == 20 || vendor == 22)) {
			int memberKey = MessageParser.getIntValue(fields, (short) 1793);
			LogUtil.info(TAG, "@onFeatureReply : member add result [" + result + "] key [" + memberKey + "]");
			Bundle bundle = new Bundle();
			bundle.putInt("result", result);
			// The same result bundle goes to the logs, organization and shared screens, each
			// skipped when its handler is null.
			postTo(LogsFeatureActivity.handler, 1, 0, bundle);
			postTo(OrganizationFeatureActivity.handler, OrganizationFeatureActivity.MSG_PRE_MEM_ADD_EN_IND, 0, bundle);
			postTo(SharedFeatureActivity.messageHandler, SharedFeatureActivity.MESSAGE_PRE_MEM_ADD_EN_IND, 0, bundle);
			Bundle organization = new Bundle();
			organization.putInt("result", result);
			// key_and_data is added only when the reply carries field -30969.
			if (fields.containsKey((short) -30969)) {
				organization.putByteArray("key_and_data", MessageParser.getByteArrayValue(fields, (short) -30969));
			}
			postTo(OrganizationActivity.mainHandler, OrganizationActivity.MSG_ORG_MEMBER_ADD_RESULT, result, organization);
			// On success with a real member key, that member's details are fetched from the web
			// service into the presence list.
			if (result == 0 && memberKey > 0) {
				ArrayList<Integer> keys = new ArrayList<Integer>();
				keys.add(memberKey);
				new WebSvcAddPresenceUserInfo(this, false, webServerIp(), webPort, WEB_TLS_PORT, keys).startThread();
			}
		} else if (module == 3 && (vendor == 24 || vendor == 26)) {
			LogUtil.info(TAG, "@onFeatureReply : member delete result [" + result + "]");
			// Only the single-delete answer removes the row here, on result 0 or 18435; the
			// multi-delete answer hands the keys and results to the presence list instead.
			if (vendor == 24 && (result == 0 || result == 18435)) { // as UcPbxManager.processDelDisPreMemInd
				SqliteDbAdapter.getInstance(context).deletePresenceMember(MessageParser.getIntValue(fields, (short) 1793));
			}
			Bundle deleted = null;
			if (vendor == 26) { // as UcPbxManager.processDelDisPreMemsInd: the keys and results go to the list
				deleted = new Bundle();
				deleted.putByteArray("key_and_data", MessageParser.getByteArrayValue(fields, (short) -30969));
			}
			// The result also travels in arg1, and the bundle is null for a single delete.
			postTo(PresenceFragment.presenceHandler, vendor == 26 ? PresenceFragment.MSG_GRP_DELETE_ALL_MEM_RESULT
					: PresenceFragment.MSG_MEM_DELETE_RESULT, result, deleted);
		} else if (module == 3 && (vendor == 36 || vendor == 38)) {
			int operation = MessageParser.getIntValue(fields, (short) 773);
			Bundle bundle = new Bundle();
			bundle.putInt("result", result);
			bundle.putInt("add_or_del", operation);
			bundle.putInt("group_key", MessageParser.getIntValue(fields, (short) -30967));
			bundle.putString("group_name", MessageParser.getStringValue(context, false, fields, (short) 3405));
			// Vendor 38 is a rename; vendor 36 with operation 0 is an add and any other operation
			// a delete.
			int what = vendor == 38 ? PresenceFragment.MSG_GRP_NAME_CHANGE_RESULT
					: operation == 0 ? PresenceFragment.MSG_GRP_ADD_RESULT : PresenceFragment.MSG_GRP_DELETE_RESULT;
			LogUtil.info(TAG, "@onFeatureReply : group result [" + result + "] what [" + what + "]");
			postTo(PresenceFragment.presenceHandler, what, result, bundle);
		} else if (module == 3 && vendor == 40) {
			LogUtil.info(TAG, "@onFeatureReply : member move result [" + result + "]");
			// On success the member row named by field 1794 moves to the group in -30967; a
			// failure leaves the database as it was.
			if (result == 0) {
				android.content.ContentValues moved = new android.content.ContentValues();
				moved.put("group_key", MessageParser.getIntValue(fields, (short) -30967));
				SqliteDbAdapter.getInstance(context).updatePresenceMember(moved, MessageParser.getIntValue(fields, (short) 1794));
			}
			postTo(PresenceFragment.presenceHandler, PresenceFragment.MSG_MEM_MOVE_RESULT, result, null);
		} else if (module == 3 && vendor == 3) {
			// presence notify: a member's (or my own) presence or today message changed
			int memberKey = MessageParser.getIntValue(fields, (short) 1794);
			String userMessage = MessageParser.getStringValue(context, false, fields, (short) 3414);
			SqliteDbAdapter db = SqliteDbAdapter.getInstance(context);
			// A notify for my own key updates the login-user row and the stored today message; any
			// other key updates that member's row.
			if (memberKey != CommonPrefs.getUserKey(context)) {
				db.updatePresenceMember(memberKey, userMessage == null ? "" : userMessage,
						MessageParser.getIntValue(fields, (short) 774), MessageParser.getIntValue(fields, (short) 800),
						MessageParser.getIntValue(fields, (short) 805), -1, -1, -1);
			} else { // my own row, as UcPbxManager.processPreNotifyMyInfo keeps it (STANDARD)
				// Without a message field, my stored today message is kept.
				if (userMessage != null) {
					CommonPrefs.setUserTodayMsg(context, userMessage);
					db.updateLoginUserPresenceMessage(memberKey, userMessage);
				}
				db.updateLoginUserAllStatus(memberKey, MessageParser.getIntValue(fields, (short) 774),
						MessageParser.getIntValue(fields, (short) 800), MessageParser.getIntValue(fields, (short) 805));
			}
			LogUtil.info(TAG, "@onFeatureReply : presence notify [" + memberKey + "]");
			postTo(PresenceFragment.presenceHandler, 23, 0, null);
		} else if (module == 5 && vendor == 23) {
			Bundle bundle = new Bundle();
			bundle.putInt("result", result);
			bundle.putInt("condition", MessageParser.getIntValue(fields, (short) 808));
			bundle.putInt("type", MessageParser.getIntValue(fields, (short) 809));
			bundle.putString("number", MessageParser.getStringValue(context, false, fields, (short) 3345));
			bundle.putString("name", MessageParser.getStringValue(context, false, fields, (short) 1285));
			bundle.putInt("imalways", MessageParser.getIntValue(fields, (short) 360));
			bundle.putInt("imstatus", MessageParser.getIntValue(fields, (short) 774));
			bundle.putInt("pbx_system_key", MessageParser.getIntValue(fields, (short) -30972));
			bundle.putString("tenant_prefix", MessageParser.getStringValue(context, false, fields, (short) 3497));
			bundle.putInt("req_device_key", MessageParser.getIntValue(fields, (short) 1191));
			postTo(PhonePresenceSettingActivity.handler, PhonePresenceSettingActivity.MSG_SIMPLE_FWD_INFO_IND, 0, bundle);
		} else if (module == 5 && (vendor == 25 || vendor == 8 || vendor == 13)) {
			Bundle bundle = new Bundle();
			bundle.putInt("result", result);
			bundle.putInt("condition", MessageParser.getIntValue(fields, (short) 808));
			// Vendor 25 answers the simple forward register, 8 the KTS scenario check, and 13 the
			// KTS user forward.
			int what = vendor == 25 ? PhonePresenceSettingActivity.MSG_SIMPLE_FWD_REG_IND
					: vendor == 8 ? PhonePresenceSettingActivity.MSG_KTS_SCEN_VALID_IND
					: PhonePresenceSettingActivity.MSG_KTS_USER_FWD_IND;
			LogUtil.info(TAG, "@onFeatureReply : forward result [" + result + "] what [" + what + "]");
			postTo(PhonePresenceSettingActivity.handler, what, 0, bundle);
		} else if (module == 3 && vendor == 7) {
			LogUtil.info(TAG, "@onFeatureReply : my presence result [" + result + "]");
			Bundle bundle = new Bundle();
			bundle.putInt("result", result);
			bundle.putInt("key", CommonPrefs.getUserKey(context));
			postTo(IMPresenceSettingActivity.presenceHandler, IMPresenceSettingActivity.MESSAGE_PRESENCE_CHG_IND, 0, bundle);
			postTo(MyFeatureActivity.messageHandler, MyFeatureActivity.MSG_PRESENCE_CHG_IND, 0, bundle);
		} else if (module == 3 && vendor == 32) {
			LogUtil.info(TAG, "@onFeatureReply : today message result [" + result + "]");
			Bundle bundle = new Bundle();
			bundle.putInt("result", result);
			postTo(MyInfoActivity.myInfoHandler, MyInfoActivity.MESSAGE_TODAY_MESSAGE_CHANGE_IND, 0, bundle);
		} else if (module == 3 && vendor == 30) {
			LogUtil.info(TAG, "@onFeatureReply : my info change result [" + result + "]");
			Bundle bundle = new Bundle();
			bundle.putInt("result", result);
			postTo(MyInfoActivity.myInfoHandler, MyInfoActivity.MESSAGE_MY_INFO_CHANGE_IND, 0, bundle);
		} else if (module == 2 && vendor == 18) {
			Bundle bundle = new Bundle();
			bundle.putInt("result", result);
			// Each field reads as editable only when its value is exactly 1.
			bundle.putBoolean("isEditFirstName", MessageParser.getIntValue(fields, (short) 3330) == 1);
			bundle.putBoolean("isEditNickName", MessageParser.getIntValue(fields, (short) 3333) == 1);
			bundle.putBoolean("isEditStation2", MessageParser.getIntValue(fields, (short) 3335) == 1);
			bundle.putBoolean("isEditStation3", MessageParser.getIntValue(fields, (short) 3336) == 1);
			bundle.putBoolean("isEditCellPhone", MessageParser.getIntValue(fields, (short) 3366) == 1);
			bundle.putBoolean("isEditEmailAddr", MessageParser.getIntValue(fields, (short) 3367) == 1);
			bundle.putBoolean("isEditHomePhone", MessageParser.getIntValue(fields, (short) 3369) == 1);
			bundle.putBoolean("isEditHomeAddr", MessageParser.getIntValue(fields, (short) 3337) == 1);
			bundle.putBoolean("isEditOfficeName", MessageParser.getIntValue(fields, (short) 3338) == 1);
			bundle.putBoolean("isEditOfficePhone", MessageParser.getIntValue(fields, (short) 3370) == 1);
			bundle.putBoolean("isEditOfficeFax", MessageParser.getIntValue(fields, (short) 3371) == 1);
			bundle.putBoolean("isEditOfficeAddr", MessageParser.getIntValue(fields, (short) 3340) == 1);
			postTo(MyInfoActivity.myInfoHandler, MyInfoActivity.MESSAGE_EDITABLE_USERINFO_IND, 0, bundle);
		} else if (module == 17 && (vendor == 4 || vendor == 6)) {
			LogUtil.info(TAG, "@onFeatureReply : picture result [" + result + "]");
			Bundle bundle = new Bundle();
			bundle.putInt("result", result);
			// Vendor 4 answers a picture add, 6 a picture delete.
			postTo(PictureSettingActivity.handler, vendor == 4 ? PictureSettingActivity.MESSAGE_PICTURE_ADD
					: PictureSettingActivity.MESSAGE_PICTURE_DEL, 0, bundle);
		} else if (module == 4 && vendor == 4) {
			LogUtil.info(TAG, "@onFeatureReply : log upload result [" + result + "]");
		} else {
			return false;
		}
		return true;
	}

	/**
	 * One LDAP search entry (offset 1027 of total 1026); the last one replaces the stored search
	 * result rows. Every answer tells the search screens (what 15, "result").
	 */
	private void onLdapSearchResult(Message2 reply, int result) {
		Context context = getApplicationContext();
		HashMap<Short, ByteBuffer> fields = reply.getFields();
		// Each answer carries one entry, numbered by offset out of total; for example with total
		// 3, offsets 1 and 2 collect rows and offset 3 also stores all three.
		int total = MessageParser.getIntValue(fields, (short) 1026);
		int offset = MessageParser.getIntValue(fields, (short) 1027);
		if (result == 0) {
			// An offset of 1 or less begins a new result, dropping any rows left from an earlier
			// search.
			if (offset <= 1) {
				ldapResults.clear();
			}
			android.content.ContentValues values = new android.content.ContentValues();
			values.put("first_name", MessageParser.getStringValue(context, false, fields, (short) 3330));
			values.put("cellular_phone", MessageParser.getStringValue(context, false, fields, (short) 3366));
			values.put("office_telephone", MessageParser.getStringValue(context, false, fields, (short) 3370));
			values.put("email_address1", MessageParser.getStringValue(context, false, fields, (short) 3367));
			values.put("office_name", MessageParser.getStringValue(context, false, fields, (short) 3338));
			values.put("office_department", MessageParser.getStringValue(context, false, fields, (short) 3339));
			values.put("search_from", Integer.valueOf(ldapSearchFrom));
			ldapResults.add(values);
		}
		// An error or the last entry ends the search; the stored rows are replaced with what was
		// collected, so an error stores only the rows received before it.
		if (result != 0 || offset >= total) {
			SqliteDbAdapter db = SqliteDbAdapter.getInstance(context);
			db.deleteLDAPSearchResult();
			for (android.content.ContentValues values : ldapResults) {
				db.insertLdapMember(values);
			}
			LogUtil.info(TAG, "@onLdapSearchResult : result [" + result + "] entries [" + ldapResults.size() + "]");
			ldapResults.clear();
		}
		Bundle bundle = new Bundle();
		bundle.putInt("result", result);
		// Every answer, including entries in the middle, is passed on to all four search screens
		// that have a handler.
		postTo(AddMemberSearchResultActivity.searchHandler, 15, 0, bundle);
		postTo(AdvancedSearchResultActivity.searchHandler, 15, 0, bundle);
		postTo(ConferenceAdvancedSearchResultActivity.searchHandler, 15, 0, bundle);
		postTo(TransferAdvancedSearchResultActivity.searchHandler, 15, 0, bundle);
	}

	/**
	 * Sends what, arg1 and the optional bundle to a screen's handler, doing nothing when the
	 * screen has no handler.
	 */
	private static void postTo(Handler handler, int what, int arg1, Bundle bundle) {
		if (handler == null) {
			return;
		}
		Message message = Message.obtain();
		message.what = what;
		message.arg1 = arg1;
		if (bundle != null) {
			message.setData(bundle);
		}
		handler.sendMessage(message);
	}

	/**
	 * Moves a failure seen on the send or receive thread onto the main thread, where
	 * onConnectionLost checks it against the current connection. It is dropped when the service is
	 * gone.
	 */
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

	/**
	 * Hands each received message to the main thread, so parsing and routing never run
	 * concurrently with other state changes; it is dropped when the service is gone.
	 */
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
		// For example "5590" gives 5590, " 5589 " is trimmed to 5589, and text that is not a
		// number gives the default.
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
			// Fails with an IOException after the connect timeout or when the name cannot be
			// resolved; startLogin turns that into a connect failure.
			socket.connect(new InetSocketAddress(InetAddress.getByName(ip), port), CONNECT_TIMEOUT_MS);
			// Sends each small message at once instead of waiting to combine writes.
			socket.setTcpNoDelay(true);
			in = new DataInputStream(socket.getInputStream());
			out = socket.getOutputStream();
		}

		/**
		 * Writes one whole message and flushes it; synchronized so two writes on this connection
		 * never interleave.
		 */
		synchronized void send(byte[] bytes) throws IOException {
			out.write(bytes);
			out.flush();
		}

		/**
		 * Reads messages until the connection is closed, each rebuilt as one array that begins
		 * with its length, and hands each to the main thread.
		 */
		void startReceiving() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						while (!closed) {
							int total;
							try {
								// Reads the two-byte big-endian length, 0 to 65535. An end of
								// stream here means the server closed the socket.
								total = in.readUnsignedShort();
							} catch (EOFException e) {
								throw new IOException("closed by the server");
							}
							// Anything shorter than the 24-byte header cannot be a message; the
							// connection is failed rather than left out of step with the stream.
							if (total < 24) {
								throw new IOException("bad message length " + total);
							}
							byte[] bytes = new byte[total];
							// Puts the length bytes back at the front, so the array is the whole
							// message as MessageParser reads it. For example, total 48 gives 0x00
							// and 0x30, and 46 more bytes are read.
							bytes[0] = (byte) (total >> 8);
							bytes[1] = (byte) total;
							in.readFully(bytes, 2, total - 2);
							onReceivedFromThread(bytes);
						}
					} catch (IOException e) {
						// A read that fails because close() shut the socket is not reported; only
						// unexpected failures count as a lost connection.
						if (!closed) {
							onLostFromThread(UcsConnection.this, e.toString());
						}
					}
				}
			}, "UCS_SipReceiver").start();
		}

		void close() {
			// Set before the socket closes, so the reader's failing read sees it and stays silent.
			closed = true;
			try {
				socket.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
	}
}
