/*
 * Frames UC requests for the PBX, runs the stepwise UC login and turns each PBX indication into
 * preference, database and screen-handler updates. Requests arrive on commonHandler, login events
 * on mHandler, and PBX frames on mJniMsgHandler as what 215. All three handlers are built on
 * mHandlerThread's looper, so they run one at a time. A request puts tagged values into a
 * UcPbxMessage; composeUcPbxMsgBody serialises them, and sendUcPbxMsg adds headers and splits long
 * bodies before PhoneService sends the hex text. Incoming frames are parsed and routed by mfc and
 * sfc, and each handler loads a static holder such as DeviceParameters before reading its getters.
 */
package com.caltenix.uc.pbx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import com.caltenix.activity.CallStatusActivity;
import com.caltenix.activity.DeleteLogsActivity;
import com.caltenix.activity.DetailLogActivity;
import com.caltenix.activity.LogsListActivity;
import com.caltenix.activity.PhonePresenceSettingActivity;
import callcontrol.PhoneStatus;
import account2.VersionConfig;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.PhoneService;
import cache.ChannelState;
import cache.ServerSettings;
import cache.NetworkParameters;
import java.util.ArrayList;
import java.util.HashMap;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import com.caltenix.R;
import com.caltenix.activity.LogsFeatureActivity;
import com.caltenix.activity.SharedFeatureActivity;
import account2.VersionConfig.CallControlMode;
import account2.VersionConfig.ClientType;
import com.caltenix.connection.AppConnectionManager;
import presence.LogDisplayEnums;
import presence.PresenceConstants;
import presence.Types;
import com.caltenix.im.ChatDataEditor;
import com.caltenix.platform.NotificationHelper;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.ActivityStackManager;
import account.CommonPrefs;
import cache.ConfigStrings;
import com.caltenix.uc.log.LogsInfo;
import com.caltenix.util.CharsetUtil;
import com.caltenix.util.CommonUtils;
import com.caltenix.util.CryptoUtils;
import com.caltenix.util.file.FileUtils;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.util.zip.DataFormatException;
import presence.CommonConstants;
import presence.LogDisplayEnums.IconType;
import presence.LogDisplayEnums.LogType;
import cache.CallState;
import com.caltenix.web.WebTaskThread;
import com.caltenix.web.WebTaskMexThread;
import com.caltenix.web.WebTaskThread2;
import java.nio.Buffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import com.caltenix.debug.DebugLogger;
import com.caltenix.network.NetworkManager;
import java.util.TreeSet;
import com.caltenix.activity.AccountActivity;
import com.caltenix.activity.IntroActivity;
import com.caltenix.activity.MainActivity;
import account2.LoginPreferences;
import com.caltenix.im.ChatSessionManager;
import com.caltenix.telephony.TelephonyHelper;
import com.caltenix.audio.VoiceEngineParamManager;
import presence.AudioSettingConstants;
import cache.LineState;
import cache.CallStatusValues;
import com.caltenix.util.file.ExternalStorageBuffer;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import com.caltenix.connection.ServerCRManager;
import com.caltenix.db.NewMessageCountHelper;
import cache.DeviceParameters;
import ldap.LdapServerRegistry;
import java.nio.BufferUnderflowException;
import com.caltenix.activity.ConferenceDestinationActivity;
import com.caltenix.activity.DetailInfoActivity;
import com.caltenix.activity.IMAddMemberActivity;
import com.caltenix.activity.IMPresenceSettingActivity;
import com.caltenix.activity.LeaveNoteActivity;
import com.caltenix.activity.MyFeatureActivity;
import com.caltenix.activity.ChangePasswordActivity;
import com.caltenix.activity.MyInfoActivity;
import com.caltenix.activity.PresenceFeatureActivity;
import com.caltenix.activity.TransferDestinationActivity;
import com.caltenix.activity.fragment.PresenceFragment;
import com.caltenix.activity.fragment.SettingsFragment;
import com.caltenix.connection.AppConnectionManager.LogonStatus;
import cache.TimerState;
import android.content.ContentValues;
import com.caltenix.activity.fragment.CallFragment;
import com.caltenix.activity.TaskRootActivity;
import com.caltenix.activity.fragment.CallFragment.CallEvent;
import com.caltenix.platform.WidgetManager;
import java.io.File;
import com.caltenix.activity.PictureSettingActivity;
import com.caltenix.activity.fragment.IMRoomFragment;
import com.caltenix.platform.CacheManager;
import com.caltenix.activity.AddMemberSearchResultActivity;
import com.caltenix.activity.AdvancedSearchResultActivity;
import com.caltenix.activity.ConferenceAdvancedSearchResultActivity;
import com.caltenix.activity.TransferAdvancedSearchResultActivity;
import cache.DeviceInfo;
import android.os.Handler;
import java.lang.ref.WeakReference;

/**
 * Handles PBX indications: each is loaded into a shared data holder (UCIMRData, UCDPRData or
 * UCVVMData), and its result is forwarded as a Bundle to activity handlers kept in static fields.
 * Extending ContextWrapper provides getApplicationContext(), which is used when reading
 * destination numbers and VVM URLs.
 *
 * Coordinates login steps and PBX requests and indications through static handlers shared by every
 * caller. The handlers and sInstance live until destroy() is called.
 *
 * Sends UC PBX requests and turns PBX indications into DB updates and messages to UI handlers. It
 * uses its own Context for the application context.
 *
 * Extends ContextWrapper so it can call getApplicationContext() and sendBroadcast() directly. It
 * keeps the login user's presence rows in the local database and passes presence events to
 * whichever screens currently have a handler registered.
 *
 * Handles PBX and presence notifications for the client and mirrors them into the local DB and the
 * UI handlers. Every handler below gets its Context through getApplicationContext() from this
 * ContextWrapper.
 *
 * Handles indications from the PBX and passes their results to screens and to CP4Manager through
 * their static handlers. A handler that is null at that moment simply misses the result.
 *
 * Routes common requests from the app to the protocol and web-task layers through static handlers.
 * It also owns the web-task worker lists that destroyUCPBXManager tears down.
 */
public class UcPbxManager extends ContextWrapper {
    private static final String TAG = "UCPBXManager";
    /**
     * Codes 2001 to 2037 are the what values commonHandler accepts from other components.
     * processCommonMsgHandler maps each one to a single request method, reading its input from
     * arg1, arg2, obj or the Bundle. clearPendingMessages and destroyUCPBXManager each remove
     * every one of these codes by name. A new code therefore has to be listed in both of those
     * methods as well, or queued copies survive a logout.
     */
    public static final int COMMON_MESSAGE_START_LOGIN = 2001;
    public static final int COMMON_MESSAGE_START_LOGOUT = 2002;
    public static final int COMMON_MESSAGE_START_PWD_CHANGE = 2003;
    public static final int COMMON_MESSAGE_START_PRESENCE_DOWNLOAD = 2004;
    public static final int COMMON_MESSAGE_START_ADDENA_PREMEM = 2005;
    public static final int COMMON_MESSAGE_START_ADDENA_PREMEMS = 2006;
    public static final int COMMON_MESSAGE_START_DELDIS_PREMEM = 2007;
    public static final int COMMON_MESSAGE_START_DELDIS_PREMEMS = 2008;
    public static final int COMMON_MESSAGE_REQ_MY_PRESENCE_CHANGE = 2009;
    public static final int COMMON_MESSAGE_REQ_WEB_TASK = 2010;
    public static final int COMMON_MESSAGE_REQ_SEARCH_SHARED = 2011;
    public static final int COMMON_MESSAGE_REQ_SEARCH_SPEED = 2012;
    public static final int COMMON_MESSAGE_REQ_SEARCH_LDAP = 2013;
    public static final int COMMON_MESSAGE_REQ_CALL_HOLD = 2014;
    public static final int COMMON_MESSAGE_REQ_CALL_TRANSFER = 2015;
    public static final int COMMON_MESSAGE_REQ_PICTURE_ADD = 2016;
    public static final int COMMON_MESSAGE_REQ_PICTURE_DEL = 2017;
    public static final int COMMON_MESSAGE_REQ_LEAVE_NOTE = 2018;
    public static final int COMMON_MESSAGE_REQ_TODAY_MESSAGE_CHANGE = 2019;
    public static final int COMMON_MESSAGE_REQ_CALL_FORWARD = 2020;
    public static final int COMMON_MESSAGE_REQ_CALL_FORWARD_IFNO = 2021;
    public static final int COMMON_MESSAGE_REQ_VVM_MONITOR = 2022;
    public static final int COMMON_MESSAGE_REQ_VVM_MONITOR_END = 2023;
    public static final int COMMON_MESSAGE_REQ_VVM_DELETE = 2024;
    public static final int COMMON_MESSAGE_REQ_VVM_DOWNLOAD = 2025;
    public static final int COMMON_MESSAGE_REQ_VVM_LIST_ALL = 2026;
    public static final int COMMON_MESSAGE_REQ_VVM_STATUS_CHANGE = 2027;
    public static final int COMMON_MESSAGE_REQ_VVM_DOWNLOAD_STOP = 2028;
    public static final int COMMON_MESSAGE_REQ_VVM_DELETE_ALL = 2029;
    public static final int COMMON_MESSAGE_REQ_VVM_TIMEPLAY = 2030;
    public static final int COMMON_MESSAGE_REQ_VVM_PLAY_END = 2031;
    public static final int COMMON_MESSAGE_REQ_VVM_PLAY_PAUSE = 2032;
    public static final int COMMON_MESSAGE_REQ_VVM_PLAY = 2033;
    public static final int COMMON_MESSAGE_REQ_CREATE_CHAT_ACTION = 2034;
    public static final int COMMON_MESSAGE_REQ_MY_SETTING = 2035;
    public static final int COMMON_MESSAGE_REQ_CHANGE_IM_AND_VIDEO = 2036;
    public static final int COMMON_MESSAGE_CHECK_STD_UC_MSG_COUNT = 2037;

    /**
     * 1001 and 1002 belong to the long-chat path. createChatAction posts 1001 with all pieces, and
     * handling 1001 posts one 1002 per piece, which sends that piece. 1003 runs
     * processDeviceSettingsChanged. These codes share commonHandler's queue with the 20xx request
     * codes and are removed together with them.
     */
    public static final int COMMON_MESSAGE_REQUEST_CHAT_ACTION_REPEAT = 1001;
    public static final int COMMON_MESSAGE_SEND_CHAT_ACTION_REPEAT = 1002;
    public static final int COMMON_MESSAGE_DEVICE_SETTINGS_CHANGED = 1003;

	// Handler message.
    private static final int MSG_CODE_101 = 101;
    /**
     * 101 to 108 are login step numbers, not message codes. executeLoginStep takes one, sends that
     * step's request and arms a timeout on mHandler. The indication handler for the answer then
     * calls executeLoginStep with the next number, as long as
     * AppConnectionManager.isUCPBXLoginProcessing is still set.
     */
    private static final int MSG_CODE_102 = 102;

    private static final int MSG_CODE_103 = 103;
    private static final int MSG_CODE_104 = 104;
    private static final int MSG_CODE_105 = 105;
    private static final int MSG_CODE_106 = 106;
    private static final int MSG_CODE_107 = 107;
    private static final int MSG_CODE_108 = 108;

    /**
     * 10000 to 10010 are mHandler what codes, handled in handleLoginMessage. 10000 starts a login
     * and 10010 a logout; 10001 reports success. 10002 and 10003 are the timeouts of steps 101 and
     * 102 and end the login as failed. 10004 to 10008 are the timeouts of steps 103 to 107 and
     * only skip ahead. 10009 is a failure with its code in arg1. The VVM handlers reuse these
     * numbers as what codes on screen handlers, where they mean something else.
     */
    private static final int MSG_CODE_10000 = 10000;
    private static final int MSG_CODE_10001 = 10001;
	// private properties param
    private static final int MSG_CODE_10002 = 10002;
    private static final int MSG_CODE_10003 = 10003;
    private static final int MSG_CODE_10004 = 10004;
    private static final int MSG_CODE_10005 = 10005;
    private static final int MSG_CODE_10006 = 10006;
    private static final int MSG_CODE_10007 = 10007;
    private static final int MSG_CODE_10008 = 10008;
    private static final int MSG_CODE_10009 = 10009;
    private static final int MSG_CODE_10010 = 10010;

    private static UCPBXHandler sPbxHandler;
    static HandlerThread sHandlerThread;

	// UC common message process handler
    public static CommonMsgHandler commonHandler;
	// jni event message process handler
    public static JniMsgHandler mJniMsgHandler;

    /**
     * The only instance, created by initInstance from the first Context passed to getInstance.
     * Every getInstance call re-points commonHandler, mJniMsgHandler and mHandler at it. Those
     * handlers hold it weakly, so this static field is the reference that keeps the manager
     * reachable.
     */
    private static UcPbxManager sInstance;

    private String mUserId;
    private String mPassword;
    private String mServerIp;
    private String mLocalIp;
    private String mDeviceId;
    private String mExtensionNumber;
    private int mServerPort;
    private boolean mIsLoggedIn;
    private boolean mIsAutoVMTransForMobileCall;
    private int mRetryCount;
    private int mSessionId;
    private int mSequenceNumber;
    private int mTimeout;
    private SqliteDbAdapter mDbAdapter;
    private VersionConfig mVersionConfig;

    /**
     * Only the list references are volatile. Adding or removing elements is neither made visible
     * nor made atomic across threads by it.
     */
	// web task ucpbxtask thread list
    public volatile ArrayList<WebTaskThread2> listeners = new ArrayList<>();
	// web task CBCT thread list
    public volatile ArrayList<WebTaskThread> cbctWebTasks = new ArrayList<>();
	// web task MEX thread list
    public volatile ArrayList<WebTaskMexThread> mexTasks = new ArrayList<>();
    private HashMap mDataMap = new HashMap<>();
    /**
     * Hits of the current LDAP proxy search, one UCPBXDataObjectPresenceMember per indication.
     * processLDAPProxySearchInd clears the list on the first piece and adds each hit.
     * createLdapMembersDB copies up to 100 of them into the database when the last piece arrives.
     * A first login, but not a relogin, also clears it in login().
     */
    public ArrayList LdapMemList = new ArrayList<>();

    /**
     * Private, so initInstance is the only place an instance is made. initManagers has to run
     * here, before any handler can reach the instance, because nearly every method reads dbAdapter
     * or versionConfig without a null check.
     */
    private UcPbxManager(Context base) {
        super(base);

        LogUtil.debug(TAG, "@UcPbxManager : created");

        // 각 Manager 생성
        initManagers(base);
    }

    // Forward setting information indication
    private void processKTSForwardInfoInd(UcPbxMessage msg) {
        // Only the STANDARD client type handles forward info. Other types return before
        // ServerSettings.load(), so PhonePresenceSettingActivity never gets a reply for this
        // indication.
        if (!versionConfig.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
            LogUtil.error(TAG, "@processKTSForwardInfoInd : license is mismatched");
            return;
        }

        // ServerSettings is a static holder: load parses this message into it, and the getters
        // that follow read that copy. All indication handlers run on the single mHandlerThread
        // looper, so no other message replaces the holder's contents between the load and the last
        // getter here.
        ServerSettings.load(msg);
        int indication_result = ServerSettings.getIndicationResult();

        Bundle data = new Bundle();
        data.putInt("result", indication_result);

        // A result of 0 is success, and only then are the forward settings added. On any other
        // result, PhonePresenceSettingActivity receives a Bundle holding "result" alone. Its reads
        // of fwd_request, fwd_condition, destination_type, member_key and destination_number then
        // return the Bundle defaults.
        if (indication_result == 0) {
            LogUtil.info(TAG, "@processKTSForwardInfoInd : success");

            int fwdRequest = ServerSettings.getFwdRequest();
            int fwdCondition = ServerSettings.getFwdCondition();
            int destType = ServerSettings.getDestType();
            int peerKey = ServerSettings.getMemberKey();
            String destNumber = ServerSettings.getDestNumber(getApplicationContext());

            LogUtil.info(TAG, "@processKTSForwardInfoInd : fwdRequest [" + fwdRequest + "]");
            LogUtil.info(TAG, "@processKTSForwardInfoInd : fwdCondition [" + fwdCondition + "]");
            LogUtil.info(TAG, "@processKTSForwardInfoInd : destType [" + destType + "]");
            LogUtil.info(TAG, "@processKTSForwardInfoInd : peerKey [" + peerKey + "]");
            LogUtil.info(TAG, "@processKTSForwardInfoInd : destNumber [" + destNumber + "]");

            data.putInt("fwd_request", fwdRequest);
            data.putInt("fwd_condition", fwdCondition);
            data.putInt("destination_type", destType);
            data.putInt("member_key", peerKey);
            data.putString("destination_number", destNumber);
        } else {
            LogUtil.error(TAG, "@processKTSForwardInfoInd : fail");
        }

        // The answer reaches PhonePresenceSettingActivity only while that screen has set its
        // static handler. When the handler is null the result is dropped without a log line,
        // whereas the hold indication below logs a missing handler.
        if (PhonePresenceSettingActivity.handler != null) {
            Message msgData = Message.obtain();
            msgData.what = PhonePresenceSettingActivity.MSG_KTS_FWD_INFO_IND_STD;
            msgData.setData(data);
            PhonePresenceSettingActivity.handler.sendMessage(msgData);
        }
    }

    // Call hold/unhold indication
    private void processCallHoldUnholdInd(UcPbxMessage msg) {
        // Unlike most indications here, this one has no client type check: any client type loads
        // ServerSettings and forwards the hold result.
        ServerSettings.load(msg);
        int indication_result = ServerSettings.getIndicationResult();

        Bundle data = new Bundle();
        data.putInt("result", indication_result);

        if (indication_result == 0) {
            LogUtil.info(TAG, "@processCallHoldUnhlodInd : success");

            // hold_type is only put on success, but the screen receives the message either way.
            // The what code is the ordinal of CallStatusActivity.CallEvent.EVT_CALL_HOLD_IND, so
            // reordering that enum changes the code this message arrives with.
            int holdType = ServerSettings.getHoldType();
            LogUtil.info(TAG, "@processKTSForwardInfoInd : HoldType [" + holdType + "]");
            data.putInt("hold_type", holdType);
        } else {
            LogUtil.error(TAG, "@processCallHoldUnhlodInd : fail");
        }

        if (CallStatusActivity.callHandler != null) {
            Message msgData = Message.obtain();
            msgData.what = CallStatusActivity.CallEvent.EVT_CALL_HOLD_IND.ordinal();
            msgData.setData(data);
            CallStatusActivity.callHandler.sendMessage(msgData);
        } else {
            LogUtil.error(TAG, "@processCallHoldUnhlodInd : CallStatusActivity.mHandler is null");
        }
    }

    // Call transfer indication
    private void processCallTransferInd(UcPbxMessage msg) {
        ServerSettings.load(msg);
        int indication_result = ServerSettings.getIndicationResult();

        Bundle data = new Bundle();
        data.putInt("result", indication_result);

        // No screen is told about a transfer answer; only PhoneStatus's transferring flag changes.
        // On success the flag is set to true only when the last setCallTransfer call passed
        // fwdEnabled true, which is kept in mIsAutoVMTransForMobileCall. With false the flag is
        // left as it was. On any failure it is set to false.
        if (indication_result == 0) {
            LogUtil.info(TAG, "@processCallTransInd : success");

            boolean isAutoVMTransferForMobileCall = mIsAutoVMTransForMobileCall;
            LogUtil.info(TAG, "@processCallTransInd : mIsAutoVMTransForMobileCall="
                    + isAutoVMTransferForMobileCall);
            if (isAutoVMTransferForMobileCall) {
                PhoneStatus mPhoneStatus = PhoneStatus.getInstance();
                mPhoneStatus.setTransferring(true);
            }
        } else {
            LogUtil.error(TAG, "@processCallTransInd : fail [" + indication_result + "]");

            PhoneStatus mPhoneStatus = PhoneStatus.getInstance();
            mPhoneStatus.setTransferring(false);
        }
    }

    // My setting indication
    private void processMySettingInd(UcPbxMessage msg) {
        // Only the STANDARD client type handles this indication. Other types return before
        // ChannelState.load(), so nothing is stored and no presence download starts.
        if (!versionConfig.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
            LogUtil.error(TAG, "@processMySettingInd : license is mismatched");
            return;
        }
        ChannelState.load(msg);
        int indication_result = ChannelState.getIndicationResult();
        int recvNotiMsgResult = ChannelState.getRecvNotiMsgResult();

        // setPresenceRecv(true) posted message 20012 to PhoneService with a 3000 ms delay. Now
        // that the answer has arrived, that pending message is removed before the result is
        // checked, whether the result is good or not.
        if (PhoneService.commonMsgHandler != null)
            PhoneService.commonMsgHandler.removeMessages(20012);

        Bundle data = new Bundle();
        data.putInt("result", indication_result);
        data.putInt("result_recv_noti_msg", recvNotiMsgResult);

        // The presence download starts only when both the indication result and the
        // notification-receive result are 0, and only outside KeepAliveService's power save mode.
        // startPresenceDownload(false) keeps the presence tables and only fetches the presence
        // data from the web server again.
        if (indication_result == 0) {
            if (recvNotiMsgResult == 0) {
                LogUtil.debug(TAG, "@processMySettingInd :  success");
                if (KeepAliveService.isPowerSaveMode == false) {
                    startPresenceDownload(false);
                }
            } else {
                LogUtil.error(TAG, "@processMySettingInd : fail:" + recvNotiMsgResult);
            }
        } else {
            LogUtil.error(TAG, "@processMySettingInd : fail:" + indication_result);
        }
    }

    // VVM monitor indication
    @SuppressLint("DefaultLocale")
    private void processVMMonitorInd(UcPbxMessage msg) {
        // NetworkParameters is the static holder for VVM messages: loadFromDevice parses this
        // message and the getters read it back at once. The VVM indication handlers that follow
        // share one shape. They load the holder, read the result and vm id, and log a failure in
        // upper-case hex (a result of 255 is logged as FF). Then they send result and vmid to each
        // screen whose static handler is set.
        NetworkParameters.loadFromDevice(msg);
        int result = NetworkParameters.getResult();
        int vmid = NetworkParameters.getVmId();
        Bundle data = new Bundle();
        data.putInt("result", result);
        data.putInt("vmid", vmid);
        if (result == 0) {
            LogUtil.debug(TAG, "@processVMMonInd : success ");
        } else {
            LogUtil.error(TAG,
                    "@processVMMonInd : fail : result code =" + Integer.toHexString(result).toUpperCase());
        }

        // The what code is chosen per target screen, so one number can mean different indications
        // on different screens. For example, 10001 goes to LogsListActivity for list-all and to
        // DetailLogActivity for play. Likewise, 10002 goes to DetailLogActivity for play-end and
        // to DeleteLogsActivity for delete-all.
        if (LogsListActivity.vvmHandler != null) {
            Message message = Message.obtain();
            message.what = MSG_CODE_10000;
            message.setData(data);
            LogsListActivity.vvmHandler.sendMessage(message);
        }
    }

    // VVM monitor end indication
    @SuppressLint("DefaultLocale")
    private void processVMMonitorEndInd(UcPbxMessage msg) {
        NetworkParameters.loadFromDevice(msg);
        int result = NetworkParameters.getResult();
        // The end of monitoring is only logged; no screen receives this answer, and vm id is not
        // read.
        if (result == 0) {
            LogUtil.debug(TAG, "@processVMMonEndInd : success");
        } else {
            LogUtil.error(TAG,
                    "@processVMMonEndInd : fail : result code =" + Integer.toHexString(result).toUpperCase());
        }
    }

    // VVM list-all indication
    @SuppressLint("DefaultLocale")
    private void processVMListAllInd(UcPbxMessage msg) {
        NetworkParameters.loadFromDevice(msg);
        int result = NetworkParameters.getResult();
        int vmid = NetworkParameters.getVmId();
        Bundle data = new Bundle();
        data.putInt("result", result);
        data.putInt("vmid", vmid);
        if (result == 0) {
            LogUtil.debug(TAG, "@processVMListAllInd : success ");
        } else {
            LogUtil.error(TAG,
                    "@processVMListAllInd : fail : result code =" + Integer.toHexString(result).toUpperCase());
        }

        if (LogsListActivity.vvmHandler != null) {
            Message message = Message.obtain();
            message.what = MSG_CODE_10001;
            message.setData(data);
            LogsListActivity.vvmHandler.sendMessage(message);
        }
    }

    // VVM play indication
    @SuppressLint("DefaultLocale")
    private void processVMPlayInd(UcPbxMessage msg) {
        NetworkParameters.loadFromDevice(msg);
        int result = NetworkParameters.getResult();
        int vmid = NetworkParameters.getVmId();
        Bundle data = new Bundle();
        data.putInt("result", result);
        data.putInt("vmid", vmid);
        if (result == 0) {
            LogUtil.debug(TAG, "@processVMPlayInd : success ");
        } else {
            LogUtil.error(TAG,
                    "@processVMPlayInd : fail : result code =" + Integer.toHexString(result).toUpperCase());
        }

        // Play, play-end, pause, time-play-end and stop-notify messages go to DetailLogActivity
        // only. They use what codes 10001, 10002, 10006, 10004 and 10003 respectively.
        if (DetailLogActivity.handler != null) {
            Message message = Message.obtain();
            message.what = MSG_CODE_10001;
            message.setData(data);
            DetailLogActivity.handler.sendMessage(message);
        }
    }

    // VVM play-end indication
    @SuppressLint("DefaultLocale")
    private void processVMPlayEndInd(UcPbxMessage msg) {
        NetworkParameters.loadFromDevice(msg);
        int result = NetworkParameters.getResult();
        int vmid = NetworkParameters.getVmId();
        Bundle data = new Bundle();
        data.putInt("result", result);
        data.putInt("vmid", vmid);
        if (result == 0) {
            LogUtil.debug(TAG, "@processVMPlayEndInd : success ");
        } else {
            LogUtil.error(TAG,
                    "@processVMPlayEndInd : fail : result code =" + Integer.toHexString(result).toUpperCase());
        }

        if (DetailLogActivity.handler != null) {
            Message message = Message.obtain();
            message.what = MSG_CODE_10002;
            message.setData(data);
            DetailLogActivity.handler.sendMessage(message);
        }
    }

    // VVM stop notify
    private void processVMStopNotify(UcPbxMessage msg) {
        NetworkParameters.loadFromDevice(msg);
        int vmid = NetworkParameters.getVmId();
        Bundle data = new Bundle();
        // A stop notify carries no result, so its Bundle holds only vmid and nothing is logged as
        // success or failure.
        data.putInt("vmid", vmid);
        LogUtil.debug(TAG, "@processVMStopNotify : vmid =" + vmid);
        if (DetailLogActivity.handler != null) {
            Message message = Message.obtain();
            message.what = MSG_CODE_10003;
            message.setData(data);
            DetailLogActivity.handler.sendMessage(message);
        }
    }

    // VVM play pause indication
    @SuppressLint("DefaultLocale")
    private void processVMPlayPauseInd(UcPbxMessage msg) {
        NetworkParameters.loadFromDevice(msg);
        int result = NetworkParameters.getResult();
        int vmid = NetworkParameters.getVmId();
        Bundle data = new Bundle();
        data.putInt("result", result);
        data.putInt("vmid", vmid);
        if (result == 0) {
            LogUtil.debug(TAG, "@processVMPlayPauseInd : success ");
        } else {
            LogUtil.error(TAG,
                    "@processVMPlayPauseInd : fail : result code ="
                            + Integer.toHexString(result).toUpperCase());
        }

        if (DetailLogActivity.handler != null) {
            Message message = Message.obtain();
            message.what = MSG_CODE_10006;
            message.setData(data);
            DetailLogActivity.handler.sendMessage(message);
        }
    }

    // VVM delete all indication
    @SuppressLint("DefaultLocale")
    private void processVMDelAllInd(UcPbxMessage msg) {
        NetworkParameters.loadFromDevice(msg);
        int result = NetworkParameters.getResult();
        Bundle data = new Bundle();
        data.putInt("result", result);
        if (result == 0) {
            LogUtil.debug(TAG, "@processVMDelAllInd : success ");
        } else {
            LogUtil.error(TAG,
                    "@processVMDelAllInd : fail : result code =" + Integer.toHexString(result).toUpperCase());
        }

        // Delete-all carries no vm id: DeleteLogsActivity gets only the result, as what 10002.
        if (DeleteLogsActivity.handler != null) {
            Message message = Message.obtain();
            message.what = MSG_CODE_10002;
            message.setData(data);
            DeleteLogsActivity.handler.sendMessage(message);
        }
    }

    // VVM status change indication
    @SuppressLint("DefaultLocale")
    private void processVMStatusChangeInd(UcPbxMessage msg) {
        NetworkParameters.loadFromDevice(msg);
        int result = NetworkParameters.getResult();
        int vmid = NetworkParameters.getVmId();
        Bundle data = new Bundle();
        data.putInt("result", result);
        data.putInt("vmid", vmid);
        if (result == 0) {
            LogUtil.debug(TAG, "@processVMStatusChangeInd : success ");
        } else {
            LogUtil.error(TAG,
                    "@processVMStatusChangeInd : fail : result code ="
                            + Integer.toHexString(result).toUpperCase());
        }

        // A status change is reported twice with different what codes, 10007 to LogsListActivity
        // and 10008 to DetailLogActivity, both using the same Bundle object.
        if (LogsListActivity.vvmHandler != null) {
            Message message = Message.obtain();
            message.what = MSG_CODE_10007;
            message.setData(data);
            LogsListActivity.vvmHandler.sendMessage(message);
        }

        if (DetailLogActivity.handler != null) {
            Message message = Message.obtain();
            message.what = MSG_CODE_10008;
            message.setData(data);
            DetailLogActivity.handler.sendMessage(message);
        }
    }

    // VVM download indication
    @SuppressLint("DefaultLocale")
    private void processVMDownloadInd(UcPbxMessage msg) {
        NetworkParameters.loadFromDevice(msg);
        int result = NetworkParameters.getResult();
        int vmid = NetworkParameters.getVmId();
        // The download URL is decoded with the application context. It is forwarded in "url"
        // together with result and vmid even when the result is not 0, reaching LogsListActivity
        // as what 10005.
        String url = NetworkParameters.getURL(getApplicationContext());
        Bundle data = new Bundle();
        data.putInt("result", result);
        data.putInt("vmid", vmid);
        data.putString("url", url);
        if (result == 0) {
            LogUtil.debug(TAG, "@processVMDownloadInd : success ");
            LogUtil.debug(TAG, "@processVMDownloadInd : vmid:" + vmid);
            LogUtil.debug(TAG, "@processVMDownloadInd : url:" + url);
        } else {
            LogUtil.error(TAG,
                    "@processVMDownloadInd : fail : result code ="
                            + Integer.toHexString(result).toUpperCase());
        }

        if (LogsListActivity.vvmHandler != null) {
            Message message = Message.obtain();
            message.what = MSG_CODE_10005;
            message.setData(data);
            LogsListActivity.vvmHandler.sendMessage(message);
        }
    }

    // VVM stop download indication
    @SuppressLint("DefaultLocale")
    private void processVMStopDownloadInd(UcPbxMessage msg) {
        NetworkParameters.loadFromDevice(msg);
        int result = NetworkParameters.getResult();
        int vmid = NetworkParameters.getVmId();
        Bundle data = new Bundle();
        data.putInt("result", result);
        data.putInt("vmid", vmid);
        if (result == 0) {
            LogUtil.debug(TAG, "@processVMStopDownloadInd : success ");
        } else {
            LogUtil.error(TAG,
                    "@processVMStopDownloadInd : fail : result code ="
                            + Integer.toHexString(result).toUpperCase());
        }

        if (LogsListActivity.vvmHandler != null) {
            Message message = Message.obtain();
            // Stop-download answers go to LogsListActivity as 10006, the same number that pause
            // answers use on DetailLogActivity.
            message.what = MSG_CODE_10006;
            message.setData(data);
            LogsListActivity.vvmHandler.sendMessage(message);
        }
    }

    // VVM time play-end indication
    @SuppressLint("DefaultLocale")
    private void processVMTimePlayEndInd(UcPbxMessage msg) {
        NetworkParameters.loadFromDevice(msg);
        int result = NetworkParameters.getResult();
        int vmid = NetworkParameters.getVmId();
        Bundle data = new Bundle();
        data.putInt("result", result);
        data.putInt("vmid", vmid);
        if (result == 0) {
            LogUtil.debug(TAG, "@processVMTimePlayEndInd : success ");
        } else {
            LogUtil.error(TAG,
                    "@processVMTimePlayEndInd : fail : result code ="
                            + Integer.toHexString(result).toUpperCase());
        }

        if (DetailLogActivity.handler != null) {
            Message message = Message.obtain();
            message.what = MSG_CODE_10004;
            message.setData(data);
            DetailLogActivity.handler.sendMessage(message);
        }
    }

    // VVM delete indication
    @SuppressLint("DefaultLocale")
    private void processVMDelInd(UcPbxMessage msg) {
        NetworkParameters.loadFromDevice(msg);
        int result = NetworkParameters.getResult();
        int vmid = NetworkParameters.getVmId();
        Bundle data = new Bundle();
        data.putInt("result", result);
        data.putInt("vmid", vmid);
        if (result == 0) {
            LogUtil.debug(TAG, "@processVMDelInd : success ");
        } else {
            LogUtil.error(TAG,
                    "@processVMDelInd : fail : result code ="
                            + Integer.toHexString(result).toUpperCase());
        }

        // A single delete can reach three screens, each with its own what: LogsListActivity 10002,
        // DeleteLogsActivity 10001 and DetailLogActivity 10005, all sharing one Bundle.
        if (LogsListActivity.vvmHandler != null) {
            Message message = Message.obtain();
            message.what = MSG_CODE_10002;
            message.setData(data);
            LogsListActivity.vvmHandler.sendMessage(message);
        }

        if (DeleteLogsActivity.handler != null) {
            Message message = Message.obtain();
            message.what = MSG_CODE_10001;
            message.setData(data);
            DeleteLogsActivity.handler.sendMessage(message);
        }

        if (DetailLogActivity.handler != null) {
            Message message = Message.obtain();
            message.what = MSG_CODE_10005;
            message.setData(data);
            DetailLogActivity.handler.sendMessage(message);
        }
    }

	/**
	 * Static, so every instance schedules login follow-ups on the same handler.
	 */
	// ucpbx manager handler
    private static UCPBXHandler mHandler = null;
    /**
     * Login credentials copied from the login Intent by login(). They go into the login request
     * and into the result Bundle for the login screens. When the login finishes, they are also
     * stored in CommonPrefs and the saved login credentials.
     */
    private String userId;
    private String password;
	// local IP
    private String localIp;
	// user information
    private String pbxIp;
    /**
     * pbxIp keys the login account row in updateLoginUserIMPresenceDB and is saved as server and
     * PBX IP when a first login ends. pbxDomain goes into tag 3443 of the login request and into
     * the saved credentials.
     */
    private String pbxDomain;
    /**
     * processCliLoginInd uses this as the web server address when the login answer carries no web
     * IP.
     */
    private String pbxActiveIp;
    /**
     * Overwritten from CommonPrefs.getPbxCallId by every composeUcPbxMsgHeader call, so the value
     * from the login Intent only appears in the login log line. parseUcPbxMsgHeader logs it next
     * to each received call id.
     */
    private int currentCallId;
    /**
     * Set from is_from_receiver in the login Intent. On success, a receiver login marks the UI
     * login itself and starts power save at once. On failure it broadcasts the retry auto boot
     * action.
     */
    private boolean isFromReceiver;
    /** 마지막으로 알고 있는 내 IM, 전화, 화상 상태값 */
    private int myImStatus;
    private int myVideoStatus;
    private SqliteDbAdapter dbAdapter;
    private VersionConfig versionConfig;
    // for long chat
    // unique_id, StringBuffer
    private HashMap longChatBuffer = new HashMap();
    private boolean forwardEnabled;

    private void processVMChangeInd(UcPbxMessage pUCPBXMsg) {
        NetworkParameters.loadFromDevice(pUCPBXMsg);
        Bundle bundle = new Bundle();
        int result = NetworkParameters.getResult();
        // type counts from 1, so type 2 selects Types.ChangeType.values()[1]. The switch only logs
        // the kind and decides which extra keys the Bundle carries.
        int type = NetworkParameters.getChangeType();
        int vmid = NetworkParameters.getVmId();
        int status = NetworkParameters.getStatus();

        LogUtil.debug("UCPBXManager", "@processVMChangeInd : type " + type);

        // Only deletes and state changes carry vmid, and only state changes carry status; add and
        // delete-all send result and type alone.
        bundle.putInt("result", result);
        bundle.putInt("type", type);

        switch (Types.ChangeType.values()[type - 1]) {
            case CHANGE_ADD:
                LogUtil.debug("UCPBXManager", "@processVMChangeInd : add ");
                break;
            case CHANGE_DEL:
                LogUtil.debug("UCPBXManager", "@processVMChangeInd : del ");
                bundle.putInt("vmid", vmid);
                break;
            case CHANGE_DELALL:
                LogUtil.debug("UCPBXManager", "@processVMChangeInd : delele all ");
                break;
            case CHANGE_STATE:
                bundle.putInt("vmid", vmid);
                bundle.putInt("status", status);
                LogUtil.debug("UCPBXManager", "@processVMChangeInd : state ");
                break;
            default:
                LogUtil.debug("UCPBXManager", "@processVMChangeInd : ????? ");
                break;
        }

        // for Logs list
        if (LogsListActivity.vvmHandler != null) {
            Message msg = Message.obtain();
            msg.what = LogsListActivity.MESSAGE_VVM_CHANGE_IND;
            msg.setData(bundle);

            LogsListActivity.vvmHandler.sendMessage(msg);
        }

        // for Delete Logs
        if (DeleteLogsActivity.handler != null) {
            Message msg = Message.obtain();
            msg.what = DeleteLogsActivity.MESSAGE_VVM_CHANGE_IND;
            msg.setData(bundle);

            DeleteLogsActivity.handler.sendMessage(msg);
        }

        // for Detail Logs
        if (DetailLogActivity.handler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_CODE_10007;
            msg.setData(bundle);

            DetailLogActivity.handler.sendMessage(msg);
        }
    }

    /**
     * Sends chatText to targetKey as a chat action. The text is wrapped as XML by ChatDataEditor,
     * encrypted by CryptoUtils in the chat charset, and split by CommonUtils.divideDataSize with a
     * limit of 620. One piece is sent at once as 6/29; several pieces are handed to commonHandler,
     * which sends one per message. Returns the number of pieces, or -1 for a non-STANDARD client
     * or a failed XML or encryption step.
     */
    private int createChatAction(long actionKey, byte actionType,
            int targetKey, String chatText, String actionUniqueId) {
        int totalDataNumber = 0;

        // check the license type
        if (versionConfig.getClientType().equals(ClientType.STANDARD)) {

            // get the chat text data
            String chatTextData = ChatDataEditor
                    .writeChatToXmlDataFormat(chatText);

            if (chatTextData == null || chatTextData.length() == 0) {
                LogUtil.error("UCPBXManager", "@ucpbxCreateChatActionRequest : send data xml error");
                return -1;
            }

            String encodedChatData = null;

            // Each checked exception from encryption ends the request with -1 before anything is
            // sent, and an empty encrypted result is refused the same way below.
            try {
                encodedChatData = CryptoUtils.encryptMessage(chatTextData,
                        true,
                        Charset.forName(CharsetUtil
                                .getCharsetName(getApplicationContext(),
                                        true)));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return -1;
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            } catch (DataFormatException e) {
                e.printStackTrace();
                return -1;
            }

            // Data Check
            if (encodedChatData == null || encodedChatData.length() == 0) {
                LogUtil.error("UCPBXManager",
                        "@ucpbxCreateChatActionRequest : send data encryption error");
                return -1;
            }

            // check the data size
            String[] divideData = CommonUtils
                    .divideDataSize(
                            encodedChatData,
                            620,
                            Charset.forName(CharsetUtil
                                    .getCharsetName(
                                            getApplicationContext(), true)));
            // The piece count decides the path: with 1 the piece is sent in this call, and with
            // more the pieces go through the repeat messages on commonHandler.
            totalDataNumber = divideData.length;

            LogUtil.debug("UCPBXManager",
                    "@ucpbxCreateChatActionRequest : total segment number ["
                            + totalDataNumber + "]");
            LogUtil.debug("UCPBXManager",
                    "@ucpbxCreateChatActionRequest : total text data length ["
                            + encodedChatData.length() + "]");

            // check for the divide number
            if (totalDataNumber == 1) {
                ByteBuffer paramBuffer = ByteBuffer
                        .allocate(1024);

                // The only piece goes out as piece 1 of 1. sendLongParamMsg writes its aIndex2
                // argument to tag 1161 and aIndex3 to tag 1160, and both are 1 here.
                sendLongParamMsg(
                        new UcPbxMessage((byte) 6, (byte) 29),
                        paramBuffer, actionKey, actionType, targetKey,
                        divideData[0], (short) totalDataNumber,
                        (short) totalDataNumber, actionUniqueId);
            } else {
                // call command for long text data
                if (commonHandler != null) {
                    // Several pieces are not sent in this call. commonHandler gets the count in
                    // arg1 and the pieces under "divided_data". processCommonMsgHandler then posts
                    // one COMMON_MESSAGE_SEND_CHAT_ACTION_REPEAT per piece, which carries the key,
                    // type, target and unique id again.
                    Message msg = Message.obtain();
                    msg.what = COMMON_MESSAGE_REQUEST_CHAT_ACTION_REPEAT;
                    msg.arg1 = totalDataNumber;

                    Bundle bundle = new Bundle();
                    bundle.putLong("action_key",
                            actionKey);
                    bundle.putByte("action_type",
                            actionType);
                    bundle.putInt("target_key",
                            targetKey);
                    bundle.putString(
                            "action_unique_id",
                            actionUniqueId);

                    bundle.putStringArray("divided_data",
                            divideData);

                    msg.setData(bundle);
                    commonHandler.sendMessage(msg);
                }
            }
        }

        // not available
        else {
            LogUtil.error("UCPBXManager", "@ucpbxCreateChatActionRequest : license is mismatched");
            return -1;
        }

        return totalDataNumber;
    }

    /**
     * holdType 1 clears and 2 sets PhoneStatus's hold flag before the 13/3 request leaves with the
     * value in tag 834. Any other value is sent without touching the flag. The flag changes before
     * the PBX answers; processCallHoldUnholdInd only forwards the answer to CallStatusActivity.
     */
    private void setHold(byte holdType) {
        if (holdType == 1) {
            LogUtil.debug("UCPBXManager", "set to unhold.");
            PhoneStatus.getInstance().setHold(false);
        } else if (holdType == 2) {
            LogUtil.debug("UCPBXManager", "set to hold.");
            PhoneStatus.getInstance().setHold(true);
        }

        ByteBuffer paramBuffer = ByteBuffer
                .allocate(512);
        sendByteParamMsg(
                new UcPbxMessage((byte) 13, (byte) 3),
                paramBuffer, holdType);
    }

    /**
     * processCommonMsgHandler fills these parameters, in order, from the Bundle keys is_enable,
     * is_remote, auth_code, fwd_condition, dest_type, member_key and dest_number.
     * sendKtsForwardReq writes them as tags 844, 845, 2305, 808, 809, 1794 and 3345. Tag 2305 is
     * only written when is_remote is 0, and 1794 only when dest_type is 3. The answer comes back
     * through processKTSForwardInd.
     */
    private void setCallForward(byte fwdType, byte fwdOption, String fwdNum,
            byte nRingCount, byte hFlag, int certainTime, String description) {
        // license check
        if (versionConfig.getClientType().equals(ClientType.STANDARD)) {
            // Create corresponding parameter container
            ByteBuffer paramBuffer = ByteBuffer
                    .allocate(512);

            sendKtsForwardReq(
                    new UcPbxMessage((byte) 5, (byte) 29),
                    paramBuffer, fwdType, fwdOption, fwdNum, nRingCount, hFlag,
                    certainTime, description);
        }

        // not available
        else {
            LogUtil.error("UCPBXManager", "@ucpbxSetCallForward : license is mismatched");
        }
    }

    /**
     * fwdEnabled, from the Bundle's is_auto_vm, is kept in mIsAutoVMTransForMobileCall so
     * processCallTransferInd knows whether a successful answer should mark PhoneStatus as
     * transferring. The 13/1 request carries trans_type in 832, trans_member_type in 833 and
     * tel_no as tag 3479.
     */
    private void setCallTransfer(byte fwdType, byte state,
            String description, boolean fwdEnabled) {
        forwardEnabled = fwdEnabled;
        mIsAutoVMTransForMobileCall = fwdEnabled;
        // Create corresponding parameter container
        ByteBuffer paramBuffer = ByteBuffer
                .allocate(512);

        sendMsgWithTypeAndString(
                new UcPbxMessage((byte) 13, (byte) 1),
                paramBuffer, fwdType, state, description);
    }

    /**
     * Asks the PBX to add memberKey to the presence list with 3/19, key in tag 1794.
     * checkIsMaxPresenceEntry is asked first. When the list is full or cannot be read, no request
     * is sent, and the shared feature and logs feature screens get result 274 with
     * LogsFeatureActivity.MESSAGE_PRE_MEM_ADD_STD. The PBX answer arrives through
     * processAddEnaPreMemberInd.
     */
    private void addMember(int memberKey) {
        // license check
        if (versionConfig.getClientType().equals(ClientType.STANDARD)) {
            if (checkIsMaxPresenceEntry()) {
                Bundle bundle = new Bundle();
                // 274 is the result the screens get when checkIsMaxPresenceEntry reports the list
                // full, so they can handle it like a refused add.
                bundle.putInt("result", 274);
                // call the UI Handler - Shared Feature
                if (SharedFeatureActivity.messageHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = LogsFeatureActivity.MESSAGE_PRE_MEM_ADD_STD;
                    msg.setData(bundle);
                    SharedFeatureActivity.messageHandler
                            .sendMessage(msg);
                }

                // call the UI Handler - Log Feature
                if (LogsFeatureActivity.handler != null) {
                    Message msg = Message.obtain();
                    msg.what = LogsFeatureActivity.MESSAGE_PRE_MEM_ADD_STD;
                    msg.setData(bundle);
                    LogsFeatureActivity.handler.sendMessage(msg);
                }
            } else {
                // all set the paramBuffer
                ByteBuffer paramBuffer = ByteBuffer
                        .allocate(512);

                // Send a command
                sendIntParamMsg(new UcPbxMessage((byte) 3, (byte) 19), paramBuffer,
                        memberKey);
            }
        }

        // not available
        else {
            LogUtil.error("UCPBXManager", "@ucpbxAddMember : license is mismatched");
        }
    }

    /**
     * Remembers the IM and video status and sends them as 3/6, IM in tag 774 and video in 805,
     * each cut to one byte. processPreChangeInd writes them into the own presence row when the
     * answer is 0. processPreNotifyMyInfo also calls this to resend when the PBX reports different
     * own values.
     */
    private void changeMyPresence(int imStatus, int videoStatus) {
        LogUtil.debug("UCPBXManager", "@ucpbxChangeMyPresence : imStatus [" + imStatus
                + "] videoStatus [" + videoStatus + "]");

        // license check
        if (versionConfig.getClientType().equals(ClientType.STANDARD)) {
            LogUtil.debug("UCPBXManager", "@ucpbxChangeMyPresence : mMyImStatus [" + myImStatus
                    + "] mMyVideoStatus [" + myVideoStatus + "]");

            // An OFFLINE request is not stored, so the last value is sent instead. Example: with
            // myImStatus ONLINE and imStatus OFFLINE, ONLINE is sent again.
            if (imStatus != PresenceConstants.ImStatus.OFFLINE.ordinal()) {
                myImStatus = imStatus;
            }

            // Check the WOV_MEX Feature Compile option
            if (versionConfig.isMexFeatureAvailable()
                    && versionConfig.getCallControlMode().equals(
                            CallControlMode.WOV_MEX)) {
                // With the MEX feature and WOV_MEX call control, the video status becomes
                // AND_UNAVAILABLE whatever was asked. Otherwise an OFFLINE video availability is
                // not stored, the same way as for IM.
                LogUtil.error("UCPBXManager",
                        "@ucpbxChangeMyPresence : WOV_MEX mode video status set UNAVAILABLE");
                myVideoStatus = PresenceConstants.ContactAvailability.AND_UNAVAILABLE
                        .ordinal();
            } else if (videoStatus != PresenceConstants.ContactAvailability.OFFLINE
                    .ordinal()) {
                myVideoStatus = videoStatus;
            }

            // all set the paramBuffer
            ByteBuffer paramBuffer = ByteBuffer
                    .allocate(512);

            // Send a command
            sendTwoByteParamMsg(new UcPbxMessage((byte) 3, (byte) 6),
                    paramBuffer, myImStatus, myVideoStatus);
        }

        // not available
        else {
            LogUtil.error("UCPBXManager", "@ucpbxChangeMyPhoto : license is mismatched");
        }
    }

    /**
     * Sends the note as 6/6 with the member key in 1794, today's device date in 513 and time in
     * 2817, and the text in 3342. It logs the note locally as sent right away, before any answer.
     * processLeaveNoteInd later only reports the result to LeaveNoteActivity.
     */
    private void leaveNote(int memberKey, String note) {
        // license check
        if (versionConfig.getClientType().equals(ClientType.STANDARD)) {
            // all set the paramBuffer
            ByteBuffer paramBuffer = ByteBuffer
                    .allocate(512);

            // Send a command
            sendIntStringParamMsg(
                    new UcPbxMessage((byte) 6, (byte) 6),
                    paramBuffer, memberKey, note);

            addNoteLog(memberKey, note);
        }

        // not available
        else {
            LogUtil.error("UCPBXManager", "@ucpbxLeaveANote : license is mismatched");
        }
    }

    /**
     * Builds the Intent passed to NotificationHelper.notifyAlarm under "MESSAGE" with msg as the
     * id. Only ids 203 and 204 get a menu label and the log type "messageLog". Other ids, such as
     * 202 from saveVoiceMail, carry just the text, tab, count and member key.
     */
    public static void processNewMessageNotification(Context context, int msg, String strMessage,
            int tab_id, int count, int member_key) {
        LogUtil.debug("UCPBXManager", "@processNewMessageNotification : notiType [" + msg
                + "] strMessage [" + strMessage + "] memberKey [" + member_key
                + "]");

        Intent goLogActivity = new Intent();
        goLogActivity.putExtra("message", strMessage);
        goLogActivity.putExtra("tab_id", tab_id);
        goLogActivity.putExtra("count", count);
        goLogActivity.putExtra("member_key", member_key);

        // get mwi_menu name
        if (msg == 203) {
            goLogActivity.putExtra("menu_string", context.getString(R.string.first_tab));
            goLogActivity.putExtra("log_type", "messageLog");
        } else if (msg == 204) {
            goLogActivity.putExtra("menu_string", context.getString(R.string.voice));
            goLogActivity.putExtra("log_type", "messageLog");
        }

        NotificationHelper.notifyAlarm(context,
                "MESSAGE", msg, goLogActivity);
    }

    /**
     * Stores a received note as a LOG_NOTE_RCV row with the incoming-note icon. The shown name is
     * senderName when it is non-empty, otherwise the first_name of the presence member with
     * memberKey. When no row or no cursor is found, the unknown_user string is used.
     */
    private void addReceivedNoteToLogs(int memberKey, String note,
            String createdData, String createdTime, String senderName) {
        int sourceType = LogDisplayEnums.LogType.LOG_NOTE_RCV.ordinal();
        int iconType = LogDisplayEnums.IconType.ICON_NOTE_IN.ordinal();

        // member name setting from client
        String memberName = null;
        if (senderName == null || senderName.length() == 0) {
            Cursor cursor = dbAdapter.queryPresenceMembers(memberKey, true);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    memberName = cursor.getString(cursor
                            .getColumnIndex("first_name"));
                } else {
                    memberName = getApplicationContext().getString(
                            R.string.unknown_user);
                }
                cursor.close();
            } else {
                memberName = getApplicationContext().getString(
                        R.string.unknown_user);
            }
        } else {
            LogUtil.debug("UCPBXManager", "@addRcvdNoteInfoToLogsDB : sender name [" + senderName
                    + "]");
            memberName = senderName;
        }

        // The row's owner is the login user's key from CommonPrefs, the key processCliLoginInd
        // stored from the login answer.
        int mUserKey = CommonPrefs.getUserKey(getApplicationContext());

        // set the LogsInfo
        LogsInfo newLog = new LogsInfo(sourceType, iconType,
                note, // description
                createdData, null, // extension_info
                memberKey, null, // public_id
                memberName, null, // sip_uri
                createdTime, mUserKey);

        // add the new log data record
        newLog.addNewLog(dbAdapter, getApplicationContext());
    }

    /**
     * Acknowledges a received chat action as 6/32. sendCallParamsMsg writes actionKey to tag
     * -30959, actionUpdate to 16514, targetKey to -32641, memberKey to -30958 and actionType to
     * -30957. It writes contents to 3470, totalSegment to 1161, segmentIndex to 1160 and
     * resultCode to 831. uniqueId goes to 3484 only when non-empty.
     */
    private void createChatActionAck(long actionKey, long actionUpdate,
            long targetKey, int memberKey, int actionType, String contents,
            int totalSegment, int segmentIndex, int resultCode,
            String uniqueId) {
        // license check
        if (versionConfig.getClientType().equals(ClientType.STANDARD)) {
            ByteBuffer paramBuffer = ByteBuffer
                    .allocate(1024);

            sendCallParamsMsg(
                    new UcPbxMessage((byte) 6, (byte) 32),
                    paramBuffer, actionKey, actionUpdate, targetKey, memberKey,
                    actionType, contents, (short) totalSegment,
                    (short) segmentIndex, resultCode, uniqueId);
        }

        // not available
        else {
            LogUtil.error("UCPBXManager",
                    "@ucpbxCreateChatActionAck : license is mismathced");
        }
    }

    /**
     * Fills the two shared helpers only when they are still null, so a second call keeps the
     * existing ones.
     */
    private void initManagers(Context context) {
        if (dbAdapter == null) {
            dbAdapter = SqliteDbAdapter.getInstance(context);
        }

        if (versionConfig == null) {
            versionConfig = VersionConfig.getInstance(context);
        }
    }

    /**
     * Copies the login Intent into fields, picks the IM status to announce, then starts step 101.
     * Everything after that is driven by the answers and timeouts described at executeLoginStep. A
     * non-STANDARD client logs and does nothing.
     */
    private void login(Intent intent) {
        // check the license type
        if (versionConfig.getClientType().equals(ClientType.STANDARD)) {
            userId = intent.getStringExtra("user_id");
            password = intent.getStringExtra("user_pwd");
            localIp = intent.getStringExtra("local_ip");
            pbxIp = intent.getStringExtra("pbx_ip");
            pbxDomain = intent
                    .getStringExtra("pbx_domain");
            pbxActiveIp = intent
                    .getStringExtra("pbx_active_ip");
            currentCallId = intent.getIntExtra("phone_call_id", -1);
            isFromReceiver = intent.getBooleanExtra("is_from_receiver", false);

            LogUtil.debug("UCPBXManager", "@ucpbxLogin : mUserID [" + userId + "]");
            LogUtil.debug("UCPBXManager", "@ucpbxLogin : mUserPWD [" + (TextUtils.isEmpty(password) ? "" : "****") + "]");
            LogUtil.debug("UCPBXManager", "@ucpbxLogin : mLocalIP [" + localIp + "]");
            LogUtil.debug("UCPBXManager", "@ucpbxLogin : mPBXIP [" + pbxIp + "]");
            LogUtil.debug("UCPBXManager", "@ucpbxLogin : mPBXDomain [" + pbxDomain + "]");
            LogUtil.debug("UCPBXManager", "@ucpbxLogin : mPBXActiveIP [" + pbxActiveIp + "]");
            LogUtil.debug("UCPBXManager", "@ucpbxLogin : mCallID [" + currentCallId + "]");

            // A relogin keeps the LDAP hits and the long-chat pieces; only a first login clears
            // them.
            if (TaskManager.isUiLogin(getApplicationContext())) {
                LogUtil.info("UCPBXManager", "@ucpbxLogin : relogin start");
            } else {
                LogUtil.info("UCPBXManager", "@ucpbxLogin : login start");
                LdapMemList.clear();
                longChatBuffer.clear();
            }
            // getMyFirstPresenceFromDb reads user_id and pbx_ip from the Intent again and calls
            // resolveServerDomain(pbxIp, 5000L) before step 101 starts.
            getMyFirstPresenceFromDb(intent);
            // The flag is set before the first request goes out. sendStandardMsg only lets a
            // STANDARD frame out in a non-connected logon state while the flag is set, and each
            // step's handler checks it before chaining on.
            AppConnectionManager.isUCPBXLoginProcessing = true;
            executeLoginStep(101);
        }

        // not available
        else {
            LogUtil.error("UCPBXManager", "@ucpbxLogin : license is mismatched!!");
        }
    }

    /**
     * Only what 215 carries a PBX frame: param_data holds the bytes and param_size the length used
     * for the receive buffer. Other codes and a missing Bundle are ignored, and a missing byte
     * array is only logged.
     */
    private void processJniMessage(Message msg) {
        // PBX message receiving
        if (msg != null && msg.what == 215) {
            Bundle bundle = msg.getData();

            if (bundle != null) {
                int paramSize = bundle.getInt("param_size");

                byte[] buffer = bundle.getByteArray("param_data");

                if (buffer != null) {
                    receiveStandardMsg(buffer, paramSize);
                } else {
                    LogUtil.error("UCPBXManager",
                            "@processJniMsgHandler : data is null");
                }
            }
        }
    }

    /**
     * Answer to step 101. On success it stores the user key, web address and own profile in
     * preferences, clears the company logo, and removes other users' presence rows before step
     * 102. Result 262 hands over to processUCPOtherDeviceLogon. Other failures post 10009 with the
     * result in arg1.
     */
    private void processCliLoginInd(UcPbxMessage pUCPBXMsg) {
        // Check the License setting
        if (versionConfig.getClientType().equals(ClientType.STANDARD)) {
            if (mHandler != null) {
                // Cancels the 10002 timeout armed by step 101. An answer arriving after that
                // timeout fired still stores its values but does not chain on, because the timeout
                // already cleared isUCPBXLoginProcessing.
                mHandler.removeMessages(10002);
            }

            ConfigStrings.loadFromDevice(pUCPBXMsg);
            int indicationResult = ConfigStrings.getIndResult();
            LogUtil.info("UCPBXManager", "@processCliLoginInd : indication result: "
                    + indicationResult);

            // success
            if (indicationResult == 0) {
                // the PBX's system version, which isMexFeatureAvailable below reads
                versionConfig.setSystemVersion(ConfigStrings.getPBXSystemVersion(getApplicationContext()));

                // A STANDARD client in WOV_MEX mode needs the MEX feature of the PBX whose version
                // was just stored. Without it the login ends through 10009 with arg1 -3 and the
                // std login flag off.
                if (versionConfig.getClientType().equals(
                        ClientType.STANDARD)
                        && !versionConfig.isMexFeatureAvailable()
                        && versionConfig.getCallControlMode().equals(
                                CallControlMode.WOV_MEX)) {
                    LogUtil.error("UCPBXManager",
                            "@processCliLoginInd : not support PBX type for WOV_MEX");
                    // call the progress bar UI
                    if (mHandler != null) {
                        Message message = Message.obtain();
                        message.what = 10009;
                        message.arg1 = -3;
                        mHandler.sendMessage(message);
                    }

                    // set the standard flag
                    AppConnectionManager.setUcpStdLoggedIn(
                            getApplicationContext(), false);
                } else {
                    // The own key becomes the user key. Presence rows, log rows and the admin
                    // message marker are keyed by it from here on.
                    int own_key = ConfigStrings.getOwnKey();
                    CommonPrefs.setUserKey(getApplicationContext(), own_key);

                    // string editor edit setting
                    SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .edit();

                    // web ip
                    String webIP = ConfigStrings.getUCPWebIP(getApplicationContext());
                    // A missing web IP falls back to the active PBX address from the login Intent,
                    // and a missing port to 8899. executeWebTask reads both preferences for every
                    // presence and picture call.
                    if (TextUtils.isEmpty(webIP)) {
                        LogUtil.warn("UCPBXManager",
                                "@processCliLoginInd : mWebServiceIP is invalid -> set active PBX IP alternatively");
                        webIP = pbxActiveIp;
                    }
                    prefEditor.putString("std_uc_web_ip_addr_pref", webIP);

                    // web port
                    String webPort = ConfigStrings.getUCPWebPort(getApplicationContext());
                    if (TextUtils.isEmpty(webPort)) {
                        LogUtil.warn("UCPBXManager",
                                "@processCliLoginInd : mWebServicePort is invalid -> set 8899 alternatively");
                        webPort = "8899";
                    }
                    prefEditor.putString("std_uc_web_port_num_pref", webPort);

                    // get the own presence information to display the Settings
                    String firstName = ConfigStrings
                            .getFirstName(getApplicationContext());
                    String todayMsg = ConfigStrings
                            .getTodayMessage(getApplicationContext());
                    String desktopPhone1 = ConfigStrings
                            .getDesktopPhone1(getApplicationContext());
                    String cellularPhone = ConfigStrings
                            .getCellularPhone(getApplicationContext());
                    String homePhone = ConfigStrings
                            .getHomePhone(getApplicationContext());
                    String officeName = ConfigStrings
                            .getOfficeName(getApplicationContext());
                    String officeDepartment = ConfigStrings
                            .getOfficeDepartment(getApplicationContext());
                    String officePhone = ConfigStrings
                            .getOfficePhone(getApplicationContext());
                    String emailAddress = ConfigStrings
                            .getEmailAddress1(getApplicationContext());

                    // UCStatus setting
                    CommonPrefs.setFirstName(getApplicationContext(),
                            firstName);
                    // Profile fields the login answer does not carry are set to empty strings:
                    // nick name, second and third desktop phone, home address, office fax and
                    // office address.
                    CommonPrefs.setNickName(getApplicationContext(), "");
                    CommonPrefs.setDesktopPhone1(getApplicationContext(),
                            desktopPhone1);
                    CommonPrefs.setDesktopPhone2(getApplicationContext(),
                            "");
                    CommonPrefs.setDesktopPhone3(getApplicationContext(),
                            "");
                    CommonPrefs.setCellPhone(getApplicationContext(),
                            cellularPhone);
                    CommonPrefs.setEmail1(getApplicationContext(),
                            emailAddress);
                    CommonPrefs.setHomePhone(getApplicationContext(),
                            homePhone);
                    CommonPrefs.setHomeAddress(getApplicationContext(), "");
                    CommonPrefs.setOfficeName(getApplicationContext(),
                            officeName);
                    CommonPrefs.setOfficeDepart(getApplicationContext(),
                            officeDepartment);
                    CommonPrefs.setOfficePhone(getApplicationContext(),
                            officePhone);
                    CommonPrefs.setOfficeFax(getApplicationContext(), "");
                    CommonPrefs.setOfficeAddress(getApplicationContext(), "");

                    // set the own key
                    CommonPrefs.setUserKey(getApplicationContext(), own_key);

                    LogUtil.info("UCPBXManager",
                            "@processCliLoginInd : Own Key : "
                                    + own_key);
                    LogUtil.info("UCPBXManager", "@processCliLoginInd : First Name : "
                            + firstName);
                    LogUtil.info("UCPBXManager", "@processCliLoginInd : Today's Message : "
                            + todayMsg);
                    LogUtil.info("UCPBXManager",
                            "@processCliLoginInd : Desktop Phone1 : "
                                    + desktopPhone1);
                    LogUtil.info("UCPBXManager",
                            "@processCliLoginInd : Cellular Phone : "
                                    + cellularPhone);
                    LogUtil.info("UCPBXManager", "@processCliLoginInd : Home Phone : "
                            + homePhone);
                    LogUtil.info("UCPBXManager",
                            "@processCliLoginInd : Office Name : "
                                    + officeName);
                    LogUtil.info("UCPBXManager",
                            "@processCliLoginInd : Office Department : "
                                    + officeDepartment);
                    LogUtil.info("UCPBXManager",
                            "@processCliLoginInd : Office Phone : "
                                    + officePhone);
                    LogUtil.info("UCPBXManager",
                            "@processCliLoginInd : Email Address : "
                                    + emailAddress);
                    LogUtil.info("UCPBXManager", "@processCliLoginInd : Web IP : "
                            + webIP);
                    LogUtil.info("UCPBXManager", "@processCliLoginInd : Web Port : "
                            + webPort);

                    // Clear company title and logo hash
                    prefEditor.putString("company_title_pref", "");
                    prefEditor.putString("logo_hash_pref", "");
                    prefEditor.commit();

                    // Delete logo picture if exist
                    FileUtils.deleteLogoPicture(getApplicationContext());

                    // Delete another login user's presence before login process
                    boolean isDeleteMine = dbAdapter
                            .deleteOtherLoginUserPresence(CommonPrefs
                                    .getUserKey(getApplicationContext()));
                    LogUtil.debug("UCPBXManager", "@processCliLoginInd : is Delete Ohter Preence -> " + isDeleteMine);

                    // Chains to step 102 only while the login still runs; a login already ended by
                    // the 10002 timeout stops here.
                    if (AppConnectionManager.isUCPBXLoginProcessing) {
                        executeLoginStep(102);
                    }
                }
            } else {
                // other devices login
                if (indicationResult == 262) {
                    LogUtil.warn("UCPBXManager", "@processCliLoginInd : other device login");
                    processUCPOtherDeviceLogon();
                }

                // error
                else {
                    LogUtil.error("UCPBXManager", "@processCliLoginInd : fail to login step process");
                    if (mHandler != null) {
                        Message message = Message.obtain();
                        message.what = 10009;
                        message.arg1 = indicationResult;
                        mHandler.sendMessage(message);
                    }
                }

                // set standard login flag
                AppConnectionManager.setUcpStdLoggedIn(getApplicationContext(),
                        false);
            }
        }

        // error
        else {
            LogUtil.error("UCPBXManager", "@processCliLoginInd : license is mismatched");
        }
    }

	/**
	 * Where the last LDAP search came from. searchLdapMember sets it, and createLdapMembersDB
	 * stores it in every result row of that search.
	 */
	private int searchFrom;

	/**
	 * Serialises the parameters into a 40 KiB scratch buffer, then frames them into aBuffer. A
	 * body of at most 788 bytes gets one frame with segment 1 of 1. Longer bodies are cut into
	 * numbered frames, and each frame is handed to sendStandardMsg before the next is built.
	 */
	private void sendUcPbxMsg(UcPbxMessage aMsg, ByteBuffer aBuffer) {

		ByteBuffer bodyBuffer = ByteBuffer.allocate(1024 * 40);
		final short bodyLength = composeUcPbxMsgBody(aMsg, bodyBuffer);
		LogUtil.verbose("UCPBXManager", "@composeUcPbxMsg : body length [" + bodyLength + "]");

		// 788 bytes is the largest body per frame; with the 12-byte header, a full frame is 800
		// bytes.
		if (bodyLength <= 788) {

			composeUcPbxMsgHeader(aMsg, aBuffer, (byte) 1, (byte) 1, bodyLength);
			aBuffer.put(bodyBuffer);
			short reqSize = (short) aBuffer.position();
			aBuffer.limit(aBuffer.position());
			aBuffer.flip();

			sendStandardMsg(aBuffer, reqSize);

		} else {
			// Bodies longer than 788 bytes are sent as numbered segments of at most 788 bytes
			int totalCount = bodyLength / 788;
			int lastBodyLength = bodyLength % 788;
			if (lastBodyLength != 0) {
				totalCount++;
			} else {
				lastBodyLength = 788;
			}

			LogUtil.verbose("UCPBXManager", "@composeUcPbxMsg : multiple transfer number[" + totalCount + "] last segment size [" + lastBodyLength + "]");

			for (int i = 1; i <= totalCount; i++) {

				// aBuffer is reused for every segment and cleared before each header. bodyBuffer
				// keeps its read position between iterations, so each get takes the next slice of
				// the body.
				if (i == totalCount) {
					byte[] tbyte = new byte[lastBodyLength];
					bodyBuffer.get(tbyte, 0, lastBodyLength);
					ByteBuffer buffer1 = ByteBuffer.wrap(tbyte);
					aBuffer.clear();
					composeUcPbxMsgHeader(aMsg, aBuffer, (byte) i, (byte) totalCount, (short) lastBodyLength);
					aBuffer.put(buffer1);

				} else {
					byte[] tbyte = new byte[788];
					bodyBuffer.get(tbyte, 0, 788);
					ByteBuffer buffer1 = ByteBuffer.wrap(tbyte);
					aBuffer.clear();
					composeUcPbxMsgHeader(aMsg, aBuffer, (byte) i, (byte) totalCount, (short) 788);
					aBuffer.put(buffer1);
				}

				// reqSize is the header plus this segment's body, e.g. 12 + 788 = 800. Setting the
				// limit and flipping make the frame readable from position 0 for sendStandardMsg.
				short reqSize = (short) aBuffer.position();
				aBuffer.limit(aBuffer.position());
				aBuffer.flip();

				sendStandardMsg(aBuffer, reqSize);
			}
		}
	}

	/**
	 * One byte in tag 834; setHold passes the hold type through here.
	 */
	private void sendByteParamMsg(UcPbxMessage aMsg, ByteBuffer aBuffer, byte aParam834Val) {

		aMsg.putByte((short) 834, aParam834Val);

		sendUcPbxMsg(aMsg, aBuffer);
	}

	/**
	 * Type and sub type go as bytes in 832 and 833, and the text in 3479 via plain putString.
	 * setCallTransfer is the caller.
	 */
	private void sendMsgWithTypeAndString(UcPbxMessage aMsg, ByteBuffer aBuffer, byte aType, byte subType, String strParamVal) {
		aMsg.putByte((short) 832, aType);
		aMsg.putByte((short) 833, subType);
		aMsg.putString((short) 3479, strParamVal);

		sendUcPbxMsg(aMsg, aBuffer);
	}

	/**
	 * Builds the 5/29 forward request; setCallForward lists which Bundle value lands in which tag.
	 */
	private void sendKtsForwardReq(UcPbxMessage aMsg, ByteBuffer aBuffer, byte aType, byte aSubType, String extensionNum, byte lineKey, byte ktsCmd, int lineNum,
			String host) {
		aMsg.putByte((short) 844, aType);
		aMsg.putByte((short) 845, aSubType);
		// The number in tag 2305, the auth code from the Bundle, is only sent when the sub type is
		// 0.
		if (aSubType == 0)
			aMsg.putString((short) 2305, extensionNum);

		aMsg.putByte((short) 808, lineKey);
		aMsg.putByte((short) 809, ktsCmd);

		// Only when ktsCmd is 3 is a member key added. It is added as the text from
		// CommonUtils.formatInt, while sendIntParamMsg uses the same tag 1794 for a plain int.
		if (ktsCmd == 3) {
			String hexVal = CommonUtils.formatInt(lineNum);
			LogUtil.debug("UCPBXManager", "@assembleKTSForwardReq : member key [" + hexVal + "]");
			aMsg.putString((short) 1794, hexVal);
		}

		aMsg.putString((short) 3345, host);

		sendUcPbxMsg(aMsg, aBuffer);
	}

	/**
	 * Writes the 12-byte header: call id (4 bytes), mfc, sfc, a reserved short of -1, this
	 * segment's number, the segment count and the body length (2 bytes). The call id is re-read
	 * from CommonPrefs for each frame. parseUcPbxMsgHeader reads the same layout on the way in.
	 */
	private void composeUcPbxMsgHeader(UcPbxMessage aMsg, ByteBuffer aBuffer, byte curBodySeq, byte totalBodySeq, short bodyLength) {

		byte mfc = aMsg.getMfc();
		byte sfc = aMsg.getSfc();
		currentCallId = CommonPrefs.getPbxCallId(getApplicationContext());

		aBuffer.putInt(currentCallId);
		aBuffer.put(mfc);
		aBuffer.put(sfc);
		aBuffer.putShort((short) -1);
		aBuffer.put(curBodySeq);
		aBuffer.put(totalBodySeq);
		aBuffer.putShort(bodyLength);

		LogUtil.debug("UCPBXManager", "@composeUcPbxMsgHeader : call id [" + currentCallId + "] mfc [" + mfc + "] sfc [" + sfc + "] body length [" + bodyLength + "]");
	}

	/**
	 * One int in tag 1794, the tag addMember uses for the member key.
	 */
	private void sendIntParamMsg(UcPbxMessage aMsg, ByteBuffer aBuffer, int intParamVal) {
		aMsg.putInt((short) 1794, intParamVal);

		sendUcPbxMsg(aMsg, aBuffer);
	}

	/**
	 * Both values are cut to their low byte, so 257 goes out as 1. changeMyPresence and
	 * sendMyPresenceAndVideoStatus send the IM status in 774 and the video status in 805 this way.
	 */
	private void sendTwoByteParamMsg(UcPbxMessage aMsg, ByteBuffer aBuffer, int param1stVal, int param2ndVal) {
		aMsg.putByte((short) 774, (byte) param1stVal);
		aMsg.putByte((short) 805, (byte) param2ndVal);

		sendUcPbxMsg(aMsg, aBuffer);
	}

	@SuppressLint("SimpleDateFormat")
	private void sendIntStringParamMsg(UcPbxMessage aMsg, ByteBuffer aBuffer, int key, String strParamVal) {
		aMsg.putInt((short) 1794, key);

		// Date and time come from one formatted string split at the space: the "yyyy-MM-dd" half
		// goes to 513 and the "HH:mm:ss" half to 2817. If formatting throws, both tags are left
		// out and the note is still sent.
		try {
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String inputDate = sdf.format(cal.getTime());
			String tokens[] = inputDate.split(" ");

			aMsg.putString((short) 513, tokens[0]);
			aMsg.putString((short) 2817, tokens[1]);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The note text is encoded in the chat charset from CharsetUtil, while the key, date and
		// time tags use the plain put methods.
		aMsg.putStringWithCharset((short) 3342, strParamVal, Charset.forName(CharsetUtil.getCharsetName(getApplicationContext(), true)));

		sendUcPbxMsg(aMsg, aBuffer);
	}

	/**
	 * Carries one chat piece for 6/29: action key in -30959, action type in 831, target key in
	 * -30958 and text in 3470 in the chat charset. It also carries the piece index (aIndex3) in
	 * 1160, the piece count (aIndex2) in 1161 and the unique id in 3484. Example: piece 2 of 3
	 * writes 1161 = 3 and 1160 = 2.
	 */
	private void sendLongParamMsg(UcPbxMessage aMsg, ByteBuffer aBuffer, long longVal, byte aValType, int aIntVal, String aStrVal, short aIndex2, short aIndex3,
			String aHostname) {

		aMsg.putLong((short) -30959, longVal);

		aMsg.putByte((short) 831, aValType);
		aMsg.putInt((short) -30958, aIntVal);
		aMsg.putStringWithCharset((short) 3470, aStrVal, Charset.forName(CharsetUtil.getCharsetName(getApplicationContext(), true)));

		aMsg.putShort((short) 1160, aIndex3);
		aMsg.putShort((short) 1161, aIndex2);

		aMsg.putString((short) 3484, aHostname);

		sendUcPbxMsg(aMsg, aBuffer);
	}

	/**
	 * Used only by createChatActionAck, which shows which chat value each of these tags receives.
	 */
	private void sendCallParamsMsg(UcPbxMessage aMsg, ByteBuffer aBuffer, long callKey, long companyKey, long storageKey, int callMode, int valType, String displayNum,
			short index2, short index3, int callControl, String host) {

		aMsg.putLong((short) -30959, callKey);
		aMsg.putLong((short) 16514, companyKey);
		aMsg.putLong((short) -32641, storageKey);

		aMsg.putInt((short) -30958, callMode);
		aMsg.putInt((short) -30957, valType);

		aMsg.putString((short) 3470, displayNum);
		aMsg.putShort((short) 1161, index2);
		aMsg.putShort((short) 1160, index3);

		aMsg.putInt((short) 831, callControl);

		// The unique id tag 3484 is left out when host is null or empty; every other tag is always
		// written.
		if (host != null && host.length() > 0) {
			aMsg.putString((short) 3484, host);
		}

		sendUcPbxMsg(aMsg, aBuffer);
	}

	/**
	 * A null value sends the message without tag 2305. changePassword passes the new password
	 * here.
	 */
	private void sendStringParamMsg(UcPbxMessage aMsg, ByteBuffer aBuffer, String strParamVal) {
		if (strParamVal != null) {
			aMsg.putString((short) 2305, strParamVal);
		}

		sendUcPbxMsg(aMsg, aBuffer);
	}

	/**
	 * Writes the server key to -30965, and the login id and password to 3419 and 3420 only when
	 * aLoginFlag is set. The filter goes to 3421. All strings are encoded in the chat charset.
	 */
	private void sendSearchParamsMsg(UcPbxMessage aMsg, ByteBuffer aBuffer, String searchQuery, int serverKey, boolean aLoginFlag, String loginId, String loginPwd) {

		aMsg.putInt((short) -30965, serverKey);

		if (aLoginFlag) {
			aMsg.putStringWithCharset((short) 3419, loginId, Charset.forName(CharsetUtil.getCharsetName(getApplicationContext(), true)));
			aMsg.putStringWithCharset((short) 3420, loginPwd, Charset.forName(CharsetUtil.getCharsetName(getApplicationContext(), true)));
		}

		aMsg.putStringWithCharset((short) 3421, searchQuery, Charset.forName(CharsetUtil.getCharsetName(getApplicationContext(), true)));

		sendUcPbxMsg(aMsg, aBuffer);
	}


	/**
	 * true is sent as 1 and false as 0 in tag 851; setPresenceRecv is the caller.
	 */
	private void sendBooleanParamMsg(UcPbxMessage aMsg, ByteBuffer aBuffer, boolean booleanVal) {
		aMsg.putByte((short) 851, (byte) (booleanVal ? 1 : 0));

		sendUcPbxMsg(aMsg, aBuffer);
	}


	/**
	 * Sends the own user key in 1793 plus the given bytes in 3381; ucpbxChangeMyPhoto passes the
	 * picture packet here.
	 */
	private void sendUserKeyMsg(UcPbxMessage aMsg, ByteBuffer aBuffer, byte[] aCallids) {

		aMsg.putInt((short) 1793, CommonPrefs.getUserKey(getApplicationContext()));
		aMsg.putBuffer((short) 3381, ByteBuffer.wrap(aCallids));

		sendUcPbxMsg(aMsg, aBuffer);
	}

	/**
	 * putHexIntArray writes the first arrSize keys under tag -30970; ucpbxAddMembers passes all
	 * keys of one batch.
	 */
	private void sendIntArrayMsg(UcPbxMessage aMsg, ByteBuffer aBuffer, int intArr[], int arrSize) {
		aMsg.putHexIntArray((short) -30970, intArr, arrSize);

		sendUcPbxMsg(aMsg, aBuffer);
	}




	/**
	 * Sends 3/31 with the text in tag 3414 in the chat charset. processTodayUserMsgChgInd forwards
	 * the answer to the my feature and my info screens.
	 */
	private void changeTodayMessage(String todayMessage) {

		if (versionConfig.getClientType().equals(ClientType.STANDARD)) {

			ByteBuffer buffer = ByteBuffer.allocate(512);

			UcPbxMessage msg = new UcPbxMessage((byte) 3, (byte) 31);

			sendStringMsg(msg, buffer, todayMessage);


		} else {
			LogUtil.error("UCPBXManager", "@ucpbxChangeMyTodayMessage : license is mismatched");
		}

	}

	/**
	 * Runs over HTTP rather than the PBX link: executeWebTask calls get_UserInfo_FromSearch with
	 * the word and the option turned into a string.
	 */
	private void searchSharedMember(String searchWord, int searchOption) {

		if (versionConfig.getClientType().equals(ClientType.STANDARD)) {
			executeWebTask("get_UserInfo_FromSearch", new String[] { searchWord, String.valueOf(searchOption) });

		} else {
			LogUtil.error("UCPBXManager", "@ucpbxSearchSharedMember : license is mismatched");
		}

	}

	/**
	 * Builds one OR filter that matches the escaped word anywhere in seven attributes, e.g. word
	 * ab gives
	 * (|(CN=*ab*)(OU=*ab*)(company=*ab*)(department=*ab*)(mail=*ab*)(telephoneNumber=*ab*)(mobile=*ab*)).
	 * It then sends 2/19 to the LDAP server chosen by searchOption. Hits come back one per message
	 * to processLDAPProxySearchInd.
	 */
	private void searchLdapMember(String searchWord, int searchOption, boolean loginFlag, String loginId, String loginPwd, int from) {

		if (versionConfig.getClientType().equals(ClientType.STANDARD)) {

			LogUtil.debug("UCPBXManager", "@ucpbxSearchLDAPMember : search word [" + searchWord + "] server key [" + searchOption + "] login flag [" + loginFlag + "] user id ["
					+ loginId + "] password [****] searchFrom [" + from + "]");

			String filterWord = escapeLdapFilterValue(searchWord);

			String strQuery =
					"(" +
							"|" +
							"(CN=*" + filterWord + "*)" +
							"(OU=*" + filterWord + "*)" +
							"(company=*" + filterWord + "*)" +
							"(department=*" + filterWord + "*)" +
							"(mail=*" + filterWord + "*)" +
							"(telephoneNumber=*" + filterWord + "*)" +
							"(mobile=*" + filterWord + "*)" +
							")";

			LogUtil.debug("UCPBXManager", "sendLDAPProxySearchRequest : strSearchQuery=" + strQuery);

			// searchFrom stays set until createLdapMembersDB stores it in the result rows; a
			// second search started before that replaces it.
			searchFrom = from;

			// CallState's generation is reset to 0 before the request; processLDAPProxySearchInd
			// reads it back as the count it logs.
			CallState.setGeneration(0);

			ByteBuffer buffer = ByteBuffer.allocate(1024);

			UcPbxMessage msg = new UcPbxMessage((byte) 2, (byte) 19);

			sendSearchParamsMsg(msg, buffer, strQuery, searchOption, loginFlag, loginId, loginPwd);


		} else {
			LogUtil.error("UCPBXManager", "@ucpbxSearchLDAPMember : license is mismatched");
		}

	}



	/**
	 * Replaces the five characters with meaning in an LDAP filter by a backslash and two hex
	 * digits, so user input is matched literally. Example: "a*(b" becomes "a\2a\28b". Other
	 * characters are copied unchanged.
	 */
	private static String escapeLdapFilterValue(String value) {
		if (value == null) {
			return value;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\0':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Stores an admin message as a LOG_ADMIN_MSG row with the admin icon. The row's text is
	 * "<date>" joined to the message by CommonConstants.SEPARATOR, the shown name is the
	 * administrator string, and the member key is -1.
	 */
	private void addAdminLog(String myId, String adminId, String date, String message) {

		int LOG_TYPE_VAL = LogType.LOG_ADMIN_MSG.ordinal();
		int LOG_ICON_VAL = IconType.ICON_ADMINMSG.ordinal();

		String myNumber = getApplicationContext().getString(R.string.administrator);
		String contents = "<" + date + ">" + CommonConstants.SEPARATOR + message;
		int userKey = CommonPrefs.getUserKey(getApplicationContext());

		LogsInfo logInfo = new LogsInfo(
				LOG_TYPE_VAL,
				LOG_ICON_VAL,
				myId,
				adminId,
				null,
				-1,
				null,
				myNumber,
				null,
				contents,
				userKey);

		logInfo.addNewLog(dbAdapter, getApplicationContext());
	}

	/**
	 * Starts a web worker chosen by function name. Presence and picture calls use WebTaskThread2
	 * on the std_uc_web_ip_addr_pref and std_uc_web_port_num_pref values that processCliLoginInd
	 * stored, with 8899 as the default port. callback, callthrough and chgtelno use WebTaskThread,
	 * and the svc* calls use WebTaskMexThread. value must hold as many strings as the branch
	 * reads, and an unknown name starts nothing.
	 */
	private void executeWebTask(String functionName, String[] value) {
		LogUtil.debug("UCPBXManager", "@executeWebTask : execute function [" + functionName + "]");

		// get_AllPresenceInfo_FromKey ignores value and sends the login user's key, which is why
		// startPresenceDownload can pass null.
		if (functionName.equals("get_AllPresenceInfo_FromKey")) {
			String[] aParamVal = new String[2];
			aParamVal[0] = functionName;
			aParamVal[1] = Integer.valueOf(CommonPrefs.getUserKey(getApplicationContext())).toString();

			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			String serverAddr = sharedPrefs.getString("std_uc_web_ip_addr_pref", "");
			String serverPort = sharedPrefs.getString("std_uc_web_port_num_pref", "8899");

			WebTaskThread2 pbxThread = new WebTaskThread2(this, getApplicationContext(), serverAddr, serverPort);
			pbxThread.startThread(aParamVal);

		} else if (functionName.equals("get_AllPicture_From2Key")) {

			// The array has three slots but only the function name and the user key are filled;
			// the third stays null.
			String[] aParamVal = new String[3];
			aParamVal[0] = functionName;
			aParamVal[1] = Integer.valueOf(CommonPrefs.getUserKey(getApplicationContext())).toString();

			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			String serverAddr = sharedPrefs.getString("std_uc_web_ip_addr_pref", "");
			String serverPort = sharedPrefs.getString("std_uc_web_port_num_pref", "8899");

			WebTaskThread2 pbxThread = new WebTaskThread2(this, getApplicationContext(), serverAddr, serverPort);
			pbxThread.startThread(aParamVal);


		} else if (functionName.equals("get_Picture_FromKey")) {

			String aParamVal[] = new String[2];
			aParamVal[0] = functionName;
			aParamVal[1] = value[0];

			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			String serverAddr = sharedPrefs.getString("std_uc_web_ip_addr_pref", "");
			String serverPort = sharedPrefs.getString("std_uc_web_port_num_pref", "8899");

			WebTaskThread2 pbxThread = new WebTaskThread2(this, getApplicationContext(), serverAddr, serverPort);
			pbxThread.startThread(aParamVal);

		} else if (functionName.equals("get_UserInfo_FromSearch")) {

			String[] aParamVal = new String[3];
			aParamVal[0] = functionName;
			aParamVal[1] = value[0];
			aParamVal[2] = value[1];


			// STANDARD searches the UC web server from preferences, and PREMIUM uses the search
			// address from PhoneStatus. Other client types start no worker.
			if (versionConfig.getClientType().equals(ClientType.STANDARD)) {
				SharedPreferences joinSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

				String mediaIp = joinSharedPrefs.getString("std_uc_web_ip_addr_pref", "");
				String mediaPort = joinSharedPrefs.getString("std_uc_web_port_num_pref", "8899");

				WebTaskThread2 pbxThread = new WebTaskThread2(this, getApplicationContext(), mediaIp, mediaPort);
				pbxThread.startThread(aParamVal);

			} else if (versionConfig.getClientType().equals(ClientType.PREMIUM)) {

				String serverAddr = PhoneStatus.getInstance().getUcpSearchIpAddr(getApplicationContext());
				String serverPort = PhoneStatus.getInstance().getUcpSearchPortNum(getApplicationContext());

				WebTaskThread2 pbxThread = new WebTaskThread2(this, getApplicationContext(), serverAddr, serverPort);
				pbxThread.startThread(aParamVal);
			}


		} else if (functionName.equals("callback") || functionName.equals("callthrough") || functionName.equals("chgtelno")) {
			// callback, callthrough and chgtelno need six values and use WebTaskThread on the
			// mobile call service HTTP address from PhoneStatus, whatever the client type.
			String[] aParamVal = new String[7];
			aParamVal[0] = functionName;
			aParamVal[1] = value[0];
			aParamVal[2] = value[1];
			aParamVal[3] = value[2];
			aParamVal[4] = value[3];
			aParamVal[5] = value[4];
			aParamVal[6] = value[5];

			String serverAddr = PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(getApplicationContext());
			String serverPort = PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(getApplicationContext());

			WebTaskThread pbxThread = new WebTaskThread(this, getApplicationContext(), serverAddr, serverPort);
			pbxThread.startThread(aParamVal);

		} else if (functionName.equals("svcmex_ON") || functionName.equals("svcmex_OFF")) {
			// The svc* calls run WebTaskMexThread on the same mobile call service address for
			// STANDARD and PREMIUM alike; other client types start nothing.
			String[] aParamVal = new String[3];
			aParamVal[0] = functionName;
			aParamVal[1] = value[0];
			aParamVal[2] = value[1];

			if (versionConfig.getClientType().equals(ClientType.STANDARD)) {

				String serverAddr = PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(getApplicationContext());
				String serverPort = PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(getApplicationContext());

				WebTaskMexThread pbxThread = new WebTaskMexThread(this, getApplicationContext(), serverAddr, serverPort);
				pbxThread.startThread(aParamVal);

			} else if (versionConfig.getClientType().equals(ClientType.PREMIUM)) {
				String serverAddr = PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(getApplicationContext());
				String serverPort = PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(getApplicationContext());

				WebTaskMexThread pbxThread = new WebTaskMexThread(this, getApplicationContext(), serverAddr, serverPort);
				pbxThread.startThread(aParamVal);
			}

		} else if (functionName.equals("svcvm_ON") || functionName.equals("svcvm_OFF")) {
			String[] aParamVal = new String[3];
			aParamVal[0] = functionName;
			aParamVal[1] = value[0];
			aParamVal[2] = value[1];

			if (versionConfig.getClientType().equals(ClientType.STANDARD)) {

				String serverAddr = PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(getApplicationContext());
				String serverPort = PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(getApplicationContext());

				WebTaskMexThread pbxThread = new WebTaskMexThread(this, getApplicationContext(), serverAddr, serverPort);
				pbxThread.startThread(aParamVal);

			} else if (versionConfig.getClientType().equals(ClientType.PREMIUM)) {
				String serverAddr = PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(getApplicationContext());
				String serverPort = PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(getApplicationContext());

				WebTaskMexThread pbxThread = new WebTaskMexThread(this, getApplicationContext(), serverAddr, serverPort);
				pbxThread.startThread(aParamVal);
			}

		} else if (functionName.equals("svcmex_GET")) {
			String[] aParamVal = new String[4];
			aParamVal[0] = functionName;
			aParamVal[1] = value[0];
			aParamVal[2] = value[1];
			aParamVal[3] = value[2];

			if (versionConfig.getClientType().equals(ClientType.STANDARD)) {

				String serverAddr = PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(getApplicationContext());
				String serverPort = PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(getApplicationContext());

				WebTaskMexThread pbxThread = new WebTaskMexThread(this, getApplicationContext(), serverAddr, serverPort);
				pbxThread.startThread(aParamVal);

			} else if (versionConfig.getClientType().equals(ClientType.PREMIUM)) {
				String serverAddr = PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(getApplicationContext());
				String serverPort = PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(getApplicationContext());

				WebTaskMexThread pbxThread = new WebTaskMexThread(this, getApplicationContext(), serverAddr, serverPort);
				pbxThread.startThread(aParamVal);
			}

		} else if (functionName.equals("svcvm_GET")) {
			String[] aParamVal = new String[4];
			aParamVal[0] = functionName;
			aParamVal[1] = value[0];
			aParamVal[2] = value[1];
			aParamVal[3] = value[2];

			if (versionConfig.getClientType().equals(ClientType.STANDARD)) {

				String serverAddr = PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(getApplicationContext());
				String serverPort = PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(getApplicationContext());

				WebTaskMexThread pbxThread = new WebTaskMexThread(this, getApplicationContext(), serverAddr, serverPort);
				pbxThread.startThread(aParamVal);

			} else if (versionConfig.getClientType().equals(ClientType.PREMIUM)) {
				String serverAddr = PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(getApplicationContext());
				String serverPort = PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(getApplicationContext());

				WebTaskMexThread pbxThread = new WebTaskMexThread(this, getApplicationContext(), serverAddr, serverPort);
				pbxThread.startThread(aParamVal);
			}

		} else if (functionName.equals("svcmex_CALL")) {
			String[] aParamVal = new String[3];
			aParamVal[0] = functionName;
			aParamVal[1] = value[0];
			aParamVal[2] = value[1];

			if (versionConfig.getClientType().equals(ClientType.STANDARD)) {

				String serverAddr = PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(getApplicationContext());
				String serverPort = PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(getApplicationContext());

				WebTaskMexThread pbxThread = new WebTaskMexThread(this, getApplicationContext(), serverAddr, serverPort);
				pbxThread.startThread(aParamVal);

			} else if (versionConfig.getClientType().equals(ClientType.PREMIUM)) {
				String serverAddr = PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(getApplicationContext());
				String serverPort = PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(getApplicationContext());

				WebTaskMexThread pbxThread = new WebTaskMexThread(this, getApplicationContext(), serverAddr, serverPort);
				pbxThread.startThread(aParamVal);
			}

		} else if (functionName.equals("svctransfer")) {
			String[] aParamVal = new String[5];
			aParamVal[0] = functionName;
			aParamVal[1] = value[0];
			aParamVal[2] = value[1];
			aParamVal[3] = value[2];
			aParamVal[4] = value[3];

			if (versionConfig.getClientType().equals(ClientType.STANDARD)) {

				String serverAddr = PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(getApplicationContext());
				String serverPort = PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(getApplicationContext());

				WebTaskMexThread pbxThread = new WebTaskMexThread(this, getApplicationContext(), serverAddr, serverPort);
				pbxThread.startThread(aParamVal);

			} else if (versionConfig.getClientType().equals(ClientType.PREMIUM)) {
				String serverAddr = PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(getApplicationContext());
				String serverPort = PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(getApplicationContext());

				WebTaskMexThread pbxThread = new WebTaskMexThread(this, getApplicationContext(), serverAddr, serverPort);
				pbxThread.startThread(aParamVal);
			}
		}
	}


    /**
     * The single looper thread behind commonHandler, mJniMsgHandler and mHandler. getInstance
     * starts it, or replaces it when it has died, and clearPendingMessages quits it.
     */
    static HandlerThread mHandlerThread;
    /**
     * Phone presence this client last used: set by sendMyPresenceAndVideoStatus and by an own
     * presence notify, and compared in processPreNotifyMyInfo.
     */
    private int myPhoneStatus;

    /**
     * Chooses the IM status to announce after login. Without a resolved server address, a cursor
     * or a login account row, the status is ONLINE. Otherwise the row's last_im_status is used on
     * a relogin, while a first login keeps it only when it is DND.
     */
    private void getMyFirstPresenceFromDb(Intent intent) {
        DebugLogger.LogUtil.debug("UCPBXManager", "@getMyFirstPresenceFromDb : process");
        String userId = intent.getStringExtra("user_id");
        DebugLogger.LogUtil.debug("UCPBXManager", "@getMyFirstPresenceFromDb : userId [" + userId
                + "]");

        String pbxIp = intent.getStringExtra("pbx_ip");

        String serverIp = NetworkManager.getInstance(getApplicationContext())
                .resolveServerDomain(pbxIp, 5000L);

        if (TextUtils.isEmpty(serverIp)) {
            DebugLogger.LogUtil.error("UCPBXManager",
                    "@getMyFirstPresenceFromDb : resolved address invalid!!!");
            myImStatus = PresenceConstants.ImStatus.ONLINE.ordinal();
        } else {
            // The login account row is looked up by user id and the resolved address, so an
            // address typed as a name finds the row saved under its resolved form.
            Cursor c = dbAdapter.fetchLoginAccountByServer(userId, serverIp);

            if (c != null) {
                if (c.getCount() >= 1) {
                    int lastImStatus = c.getInt(c.getColumnIndex("last_im_status"));

                    DebugLogger.LogUtil
                            .debug("UCPBXManager", "@getMyFirstPresenceFromDb : last im status ["
                                    + lastImStatus + "]");

                    // A relogin restores whatever status the row holds, including values other
                    // than DND.
                    boolean uiLogin = TaskManager.isUiLogin(getApplicationContext());
                    if (uiLogin) {
                        myImStatus = lastImStatus;
                    } else {
                        // without a UI login only DND is kept from the last status
                        if (lastImStatus == PresenceConstants.ImStatus.DND.ordinal()) {
                            myImStatus = lastImStatus;
                        } else {
                            myImStatus = PresenceConstants.ImStatus.ONLINE.ordinal();
                        }
                    }

                    c.close();
                } else {
                    c.close();
                    DebugLogger.LogUtil.error("UCPBXManager",
                            "@getMyFirstPresenceFromDb : c is empty -> set ONLINE");
                    myImStatus = PresenceConstants.ImStatus.ONLINE.ordinal();
                }
            } else {
                DebugLogger.LogUtil.error("UCPBXManager",
                        "@getMyFirstPresenceFromDb : c is null -> set ONLINE");
                myImStatus = PresenceConstants.ImStatus.ONLINE.ordinal();
            }
        }

        DebugLogger.LogUtil.debug("UCPBXManager", "@getMyFirstPresenceFromDb : serverIP [" + serverIp
                + "] userId [" + userId + "] mMyImStatus [" + myImStatus + "]");

    }

    /**
     * Maps a login step's mfc and sfc to its request builder. A pair not listed sends nothing, and
     * then only the timeout armed by executeLoginStep moves the login on.
     */
    private void dispatchStandardMsgForLogin(ByteBuffer ucMsgByte, byte mfc, byte sfc) {
        DebugLogger.LogUtil.debug("UCPBXManager", "@makeUCPStandardMsgForLogin : mfc [" + mfc + "] sfc ["
                + sfc + "]");

        UcPbxMessage ucMsg = new UcPbxMessage(mfc, sfc);

        switch (mfc) {
            case 1:
                if (sfc == 1) {
                    makeLoginRequest(ucMsg, ucMsgByte);
                } else if (sfc == 21) {
                    makeOAMRequest(ucMsg, ucMsgByte);
                } else if (sfc == 19) {
                    makePingRequest(ucMsg, ucMsgByte);
                }
                break;

            case 2:
                if (sfc == 15) {
                    makeAdminMsgInfoRequest(ucMsg, ucMsgByte);
                }
                break;

            case 3:
                if (sfc == 14) {
                    makeSavedNoteCountRequest(ucMsg, ucMsgByte);
                } else if (sfc == 4) {
                    makeSavedNoteRequest(ucMsg, ucMsgByte);
                }
                break;

            case 11:
                if (sfc == 52) {
                    makeAudioSettingRequest(ucMsg, ucMsgByte);
                } else if (sfc == 50) {
                    makeLDAPValueRequest(ucMsg, ucMsgByte);
                }
                break;

            default:
                DebugLogger.LogUtil.error("UCPBXManager",
                        "@makeUCPStandardMsgForLogin : unknown function code [" + mfc + "]");
                break;
        }
    }

    /**
     * Login steps: each composes its request into ucMsgByte and sends it. Login (1/1) carries the
     * login information, the OAM value (1/21), LDAP info (11/50), saved note count (3/14), saved
     * note (3/4) and ping (1/19) requests have no body, the audio setting request (11/52) carries
     * the device model and the admin message request (2/15) carries byte 771 = 2.
     */
    private void makeLoginRequest(UcPbxMessage ucMsg, ByteBuffer ucMsgByte) {
        addLoginInfo(ucMsg, ucMsgByte);
    }

    private void makeOAMRequest(UcPbxMessage ucMsg, ByteBuffer ucMsgByte) {
        sendMsg(ucMsg, ucMsgByte);
    }

    private void makePingRequest(UcPbxMessage ucMsg, ByteBuffer ucMsgByte) {
        sendMessage(ucMsg, ucMsgByte);
    }

    private void makeAdminMsgInfoRequest(UcPbxMessage ucMsg, ByteBuffer ucMsgByte) {
        sendAdminMsgInfoRequest(ucMsg, ucMsgByte);
    }

    private void makeSavedNoteCountRequest(UcPbxMessage ucMsg, ByteBuffer ucMsgByte) {
        sendSavedNoteCountRequest(ucMsg, ucMsgByte);
    }

    private void makeSavedNoteRequest(UcPbxMessage ucMsg, ByteBuffer ucMsgByte) {
        forwardMessage(ucMsg, ucMsgByte);
    }

    private void makeAudioSettingRequest(UcPbxMessage ucMsg, ByteBuffer ucMsgByte) {
        addDeviceModel(ucMsg, ucMsgByte);
    }

    private void makeLDAPValueRequest(UcPbxMessage ucMsg, ByteBuffer ucMsgByte) {
        sendLDAPValueRequest(ucMsg, ucMsgByte);
    }

    /**
     * With isSendLogoutMessage, 1/11 is sent only while the std login flag is set, then
     * PhoneService gets 40004. Without it, nothing is sent to the PBX. Either way the manager is
     * torn down by destroyUCPBXManager and the std login flag is cleared.
     */
    private void ucpbxLogout(boolean isSendLogoutMessage) {
        if (versionConfig.getClientType().equals(ClientType.STANDARD)) {
            DebugLogger.LogUtil.debug("UCPBXManager",
                    "@ucpbxLogut : isSendLogoutMessage ? [" + isSendLogoutMessage + "]");

            if (isSendLogoutMessage) {
                DebugLogger.LogUtil.debug("UCPBXManager", "@ucpbxLogut : send logout message to pbx");
                if (AppConnectionManager.isUcpStdLoggedIn(getApplicationContext())) {
                    ByteBuffer ucMsgByte = ByteBuffer.allocate(512);
                    UcPbxMessage ucMsg = new UcPbxMessage((byte) 1, (byte) 11);

                    dispatchMessage(ucMsg, ucMsgByte);
                }
                // PhoneService closes the PBX connection after the logout frame queued above
                if (PhoneService.commonMsgHandler != null) {
                    PhoneService.commonMsgHandler.sendEmptyMessage(40004);
                }
            } else {
                DebugLogger.LogUtil.debug("UCPBXManager", "@ucpbxLogut : do not send logout message to pbx");
            }

            // Cleanup runs whether or not a logout request went out: queued requests and login
            // timers are removed and web workers interrupted before the std login flag is cleared.
            destroyUCPBXManager();
            AppConnectionManager.setUcpStdLoggedIn(getApplicationContext(), false);
        } else {
            DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxLogut : license is mismatched");
        }
    }

    /**
     * Reads msgLen bytes from the flipped frame and hands them to PhoneService.commonMsgHandler as
     * hex text in a 40043 message, with the length in arg1. Frames sent in a logon state that is
     * not allowed, or while PhoneService has no handler, are dropped with only a log line.
     */
    private void sendStandardMsg(ByteBuffer ptr, short msgLen) {
        // read the message bytes out of the buffer to send them as hex
        byte[] msg = new byte[msgLen];
        ptr.get(msg);

        String ucMsgStr = CommonUtils.bytesToHex(msg);

        DebugLogger.LogUtil.debug("UCPBXManager", "@sendUCPStandardMsg : data length [" + msgLen + "]");

        if (ucMsgStr == null) {
            DebugLogger.LogUtil.error("UCPBXManager",
                    "@sendUCPStandardMsg : ucMsgStr is null -> return");
        } else {
            AppConnectionManager.LogonStatus state = PhoneService.getLogonState();

            // PREMIUM frames go out only in logon state CONNECTED or UNKNOWN.
            if (versionConfig.getClientType().equals(ClientType.PREMIUM)) {
                if (state.equals(AppConnectionManager.LogonStatus.CONNECTED)
                        || state.equals(AppConnectionManager.LogonStatus.UNKNOWN)) {
                    if (PhoneService.commonMsgHandler != null) {
                        Message msgLogonSendQueue = Message.obtain();
                        msgLogonSendQueue.what = 40043;
                        msgLogonSendQueue.obj = ucMsgStr;
                        msgLogonSendQueue.arg1 = msgLen;
                        PhoneService.commonMsgHandler.sendMessage(msgLogonSendQueue);
                    } else {
                        DebugLogger.LogUtil.error("UCPBXManager",
                                "@sendUCPStandardMsg : PhoneService.commonHandler is null");
                    }
                } else {
                    DebugLogger.LogUtil.error("UCPBXManager",
                            "@sendUCPStandardMsg : it is not sending state [" + state + "]");
                }
            } else if (versionConfig.getClientType().equals(ClientType.STANDARD)) {
                // STANDARD frames go out in any logon state while a login runs, which lets the
                // login steps through before PhoneService reports a connection. After the login
                // the same CONNECTED or UNKNOWN rule applies.
                if (AppConnectionManager.isUCPBXLoginProcessing) {
                    if (PhoneService.commonMsgHandler != null) {
                        Message msgLogonSendQueue = Message.obtain();
                        msgLogonSendQueue.what = 40043;
                        msgLogonSendQueue.obj = ucMsgStr;
                        msgLogonSendQueue.arg1 = msgLen;
                        PhoneService.commonMsgHandler.sendMessage(msgLogonSendQueue);
                    } else {
                        DebugLogger.LogUtil.error("UCPBXManager",
                                "@sendUCPStandardMsg : PhoneService.commonHandler is null");
                    }
                } else if (state.equals(AppConnectionManager.LogonStatus.CONNECTED)
                        || state.equals(AppConnectionManager.LogonStatus.UNKNOWN)) {
                    if (PhoneService.commonMsgHandler != null) {
                        Message msgLogonSendQueue = Message.obtain();
                        msgLogonSendQueue.what = 40043;
                        msgLogonSendQueue.obj = ucMsgStr;
                        msgLogonSendQueue.arg1 = msgLen;
                        PhoneService.commonMsgHandler.sendMessage(msgLogonSendQueue);
                    } else {
                        DebugLogger.LogUtil.error("UCPBXManager",
                                "@sendUCPStandardMsg : PhoneService.commonHandler is null");
                    }
                } else {
                    DebugLogger.LogUtil.error("UCPBXManager",
                            "@sendUCPStandardMsg : it is not sending state [" + state + "]");
                }
            }
        }
    }

    /**
     * Sends 17/3 with the own user key and the picture packet from the Bundle's "data".
     * processPictureAddInd reports the answer to PictureSettingActivity.
     */
    private void ucpbxChangeMyPhoto(byte[] buCrcPacket) {
        if (versionConfig.getClientType().equals(ClientType.STANDARD)) {
            ByteBuffer ucMsgByte = ByteBuffer.allocate(1024);
            UcPbxMessage ucMsg = new UcPbxMessage((byte) 17, (byte) 3);

            sendUserKeyMsg(ucMsg, ucMsgByte, buCrcPacket);
        } else {
            DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxChangeMyPhoto : license is mismatched");
        }
    }

    /**
     * Copies the frame into a buffer of the given length, reads the header and routes by mfc, then
     * sfc, to one process method. Unknown pairs are only logged.
     */
    private void receiveStandardMsg(byte[] buBuf, int length) {
        UcPbxMessage ucMsg = new UcPbxMessage();

        ByteBuffer byBuf = ByteBuffer.allocate(length);
        byBuf.put(buBuf);
        byBuf.flip();

        parseUcPbxMsgHeader(ucMsg, byBuf);

        byte mfc = ucMsg.getMfc();
        byte sfc = ucMsg.getSfc();

        // 14/7 is handled before the generic body parse. processVMListNotify reads the same buffer
        // entry by entry and saves each voice mail when its closing tag appears. A single
        // parameter map would keep only the last value of each repeated tag.
        if (mfc == 14) {
            switch (sfc) {
                case 7:
                    DebugLogger.LogUtil.error("UCPBXManager",
                            "@receiveUCPStandardMsg : VVM_LIST_NOTIFY");
                    processVMListNotify(ucMsg, byBuf);
                    return;

                default:
                    break;
            }
        }

        // Fills ucMsg's parameter map from the body. The process methods read that map through
        // their static holders, so the rewind only resets this local buffer.
        parseUcPbxMsgBody(ucMsg, byBuf);

        byBuf.rewind();

        DebugLogger.LogUtil.debug("UCPBXManager", "@receiveUCPStandardMsg : received data size ["
                + length + "] mfc [" + mfc + "] sfc [" + sfc + "]");

        if (mfc == 1) {
            switch (sfc) {
                case 2:
                    processCliLoginInd(ucMsg);
                    break;

                case 12:
                    processCliLogoutInd(ucMsg);
                    break;

                case 20:
                    processCliPing(ucMsg);
                    break;

                case 22:
                    processCliOamValueInd(ucMsg);
                    break;

                case 26:
                    processPushServerSettingInd(ucMsg);
                    break;

                case 30:
                    DebugLogger.LogUtil.debug("UCPBXManager", "@receiveUCPStandardMsg : push setting result");
                    break;

                default:
                    DebugLogger.LogUtil.error("UCPBXManager",
                            "@receiveUCPStandardMsg : unknown sfc [" + sfc + "]");
                    break;
            }
        } else if (mfc == 2) {
            switch (sfc) {
                case 12:
                    processMyPasswordChangeInd(ucMsg);
                    break;

                case 16:
                    processAdminMsgInd(ucMsg);
                    break;

                case 20:
                    processLDAPProxySearchInd(ucMsg);
                    break;

                case 24:
                    processMySettingInd(ucMsg);
                    break;

                default:
                    DebugLogger.LogUtil.error("UCPBXManager",
                            "@receiveUCPStandardMsg : unknown sfc [" + sfc + "]");
                    break;
            }
        } else if (mfc == 3) {
            switch (sfc) {
                case 3:
                    processPresenceNotify(ucMsg);
                    break;

                case 5:
                    processSavedNoteInd(ucMsg);
                    break;

                case 7:
                    processPreChangeInd(ucMsg);
                    break;

                case 15:
                    processSavedNoteCountInd(ucMsg);
                    break;

                case 16:
                    processPreInfChgNotify(ucMsg);
                    break;

                case 20:
                    processAddEnaPreMemberInd(ucMsg);
                    break;

                case 22:
                    processAddEnaPreMembersInd(ucMsg);
                    break;

                case 24:
                    processDelDisPreMemInd(ucMsg);
                    break;

                case 26:
                    processDelDisPreMemsInd(ucMsg);
                    break;

                case 27:
                    processAdminMsgNotify(ucMsg);
                    break;

                case 28:
                    processUserInfChangedNotify(ucMsg);
                    break;

                case 32:
                    processTodayUserMsgChgInd(ucMsg);
                    break;

                default:
                    DebugLogger.LogUtil.error("UCPBXManager",
                            "@receiveUCPStandardMsg : unknown sfc [" + sfc + "]");
                    break;
            }
        } else if (mfc == 5) {
            switch (sfc) {
                case 30:
                    processKTSForwardInd(ucMsg);
                    break;

                case 32:
                    processKTSForwardInfoInd(ucMsg);
                    break;

                default:
                    DebugLogger.LogUtil.error("UCPBXManager",
                            "@receiveUCPStandardMsg : unknown sfc [" + sfc + "]");
                    break;
            }
        } else if (mfc == 11) {
            switch (sfc) {
                case 51:
                    processLDAPInfoInd(ucMsg);
                    break;

                case 53:
                    processAudioSettingInd(ucMsg);
                    break;

                default:
                    DebugLogger.LogUtil.error("UCPBXManager",
                            "@receiveUCPStandardMsg : unknown sfc [" + sfc + "]");
                    break;
            }
        } else if (mfc == 17) {
            switch (sfc) {
                case 4:
                    processPictureAddInd(ucMsg);
                    break;

                case 6:
                    processPictureDelInd(ucMsg);
                    break;

                default:
                    DebugLogger.LogUtil.error("UCPBXManager",
                            "@receiveUCPStandardMsg : unknown sfc [" + sfc + "]");
                    break;
            }
        } else if (mfc == 6) {
            switch (sfc) {
                case 7:
                    processLeaveNoteInd(ucMsg);
                    break;

                case 31:
                    processChattingActionInfoInd(ucMsg);
                    break;

                default:
                    DebugLogger.LogUtil.error("UCPBXManager",
                            "@receiveUCPStandardMsg : unknown sfc [" + sfc + "]");
                    break;
            }
        } else if (mfc == 13) {
            switch (sfc) {
                case 2:
                    processCallTransferInd(ucMsg);
                    break;

                case 4:
                    processCallHoldUnholdInd(ucMsg);
                    break;

                default:
                    DebugLogger.LogUtil.error("UCPBXManager",
                            "@receiveUCPStandardMsg : unknown sfc [" + sfc + "]");
                    break;
            }
        } else if (mfc == 14) {
            switch (sfc) {
                case 2:
                    processVMMonitorInd(ucMsg);
                    break;

                case 4:
                    processVMMonitorEndInd(ucMsg);
                    break;

                case 6:
                    processVMListAllInd(ucMsg);
                    break;

                case 9:
                    processVMPlayInd(ucMsg);
                    break;

                case 11:
                    processVMPlayEndInd(ucMsg);
                    break;

                case 13:
                    processVMTimePlayEndInd(ucMsg);
                    break;

                case 15:
                    processVMDelInd(ucMsg);
                    break;

                case 16:
                    processVMChangeInd(ucMsg);
                    break;

                case 18:
                    processVMStatusChangeInd(ucMsg);
                    break;

                case 20:
                    processVMPlayPauseInd(ucMsg);
                    break;

                case 22:
                    processVMDelAllInd(ucMsg);
                    break;

                case 24:
                    processVMDownloadInd(ucMsg);
                    break;

                case 26:
                    processVMStopDownloadInd(ucMsg);
                    break;

                case 27:
                    processVMStopNotify(ucMsg);
                    break;

                default:
                    DebugLogger.LogUtil.error("UCPBXManager",
                            "@receiveUCPStandardMsg : unknown sfc [" + sfc + "]");
                    break;
            }
        } else {
            DebugLogger.LogUtil.error("UCPBXManager",
                    "@receiveUCPStandardMsg : unknown mfc [" + mfc + "]");
        }
    }

    /**
     * Adds several members with one 3/21 request, after the same limit check as addMember. When
     * the list is full, the shared feature screen gets MESSAGE_PRE_MEM_ADD_EN_IND_STD and the logs
     * feature screen MESSAGE_PRE_MEM_ADD_STD, both with result 274.
     */
    private void ucpbxAddMembers(int[] memberKeys) {
        if (versionConfig.getClientType().equals(ClientType.STANDARD)) {
            boolean isExceeded = checkIsMaxPresenceEntry();

            if (isExceeded) {
                Bundle bundle = new Bundle();
                bundle.putInt("result", 274);

                if (SharedFeatureActivity.messageHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = SharedFeatureActivity.MESSAGE_PRE_MEM_ADD_EN_IND_STD;
                    msg.setData(bundle);
                    SharedFeatureActivity.messageHandler.sendMessage(msg);
                }

                if (LogsFeatureActivity.handler != null) {
                    Message msg = Message.obtain();
                    msg.what = LogsFeatureActivity.MESSAGE_PRE_MEM_ADD_STD;
                    msg.setData(bundle);
                    LogsFeatureActivity.handler.sendMessage(msg);
                }
            } else {
                ByteBuffer ucMsgByte = ByteBuffer.allocate(1024);
                UcPbxMessage ucMsg = new UcPbxMessage((byte) 3, (byte) 21);

                sendIntArrayMsg(ucMsg, ucMsgByte, memberKeys, memberKeys.length);
            }
        } else {
            DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxAddMembers : license is mismatched");
        }
    }

    /**
     * True when an admin message log with the same date and time exists; a null cursor counts as a
     * new message.
     */
    private boolean checkIsAdminMsgDuplicate(String msgDate, String msgTime) {
        boolean isDuped = false;

        Cursor c = dbAdapter.queryAdminMessageLogsByDateAndTime(getApplicationContext(), msgDate,
                msgTime);

        if (c != null) {
            if (c.getCount() > 0) {
                DebugLogger.LogUtil.warn("UCPBXManager", "@checkIsAdminMsgDuplicate : duplicate");
                c.close();
                isDuped = true;
            } else {
                DebugLogger.LogUtil.debug("UCPBXManager", "@checkIsAdminMsgDuplicate : is new");
                c.close();
            }
        } else {
            DebugLogger.LogUtil.error("UCPBXManager", "@checkIsAdminMsgDuplicate : cursor is null");
        }

        return isDuped;
    }

    /**
     * Writes each parameter as tag (2 bytes), length (2 bytes) and value, in ascending tag order
     * from the TreeSet, so negative tags such as -30959 come first. Example: a 3-byte value under
     * tag 3414 takes 7 bytes. Tags without a value are skipped. Returns the body length with the
     * buffer flipped for reading.
     */
    private short composeUcPbxMsgBody(UcPbxMessage ucMsg, ByteBuffer ucMsgByte) {
        DebugLogger.LogUtil.debug("UCPBXManager", "@composeUcPbxMsgBody : process");

        TreeSet<Short> t = ucMsg.getParamKeys();
        HashMap<Short, ByteBuffer> m = ucMsg.getParams();

        for (Short key : t) {
            ByteBuffer value = m.get(key);

            if (value != null) {
                ucMsgByte.putShort(key.shortValue());
                ucMsgByte.putShort((short) value.limit());
                ucMsgByte.put(value);
            }
        }

        short len = (short) ucMsgByte.position();

        ucMsgByte.flip();
        return len;
    }

    /**
     * Sends 17/5 with only the own user key in 1793; processPictureDelInd reports the answer.
     */
    private void ucpbxDeleteMyPhoto() {
        if (versionConfig.getClientType().equals(ClientType.STANDARD)) {
            ByteBuffer ucMsgByte = ByteBuffer.allocate(1024);
            UcPbxMessage ucMsg = new UcPbxMessage((byte) 17, (byte) 5);

            sendWithUserKey(ucMsg, ucMsgByte);
        } else {
            DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxDeleteMyPhoto : license is mismatched");
        }
    }

    /**
     * Sends 3/23 with the member key in tag 1794. processDelDisPreMemInd deletes the row when a
     * good answer arrives.
     */
    private void ucpbxDeleteMember(int userKey) {
        if (versionConfig.getClientType().equals(ClientType.STANDARD)) {
            ByteBuffer ucMsgByte = ByteBuffer.allocate(512);
            UcPbxMessage ucMsg = new UcPbxMessage((byte) 3, (byte) 23);

            sendIntMsg(ucMsg, ucMsgByte, userKey);

        } else {
            DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxDeleteMember : license is mismatched");
        }
    }

    /**
     * Sends 14/19 with the vm id in 1164 and the play/pause value cut to one byte in 848.
     * processVMPlayPauseInd forwards the answer to DetailLogActivity.
     */
    private void ucpbxVMPlayPauseRequest(int vvmID, int playPause) {
        DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxVMPlayPauseRequest : vvmID:" + vvmID);
        DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxVMPlayPauseRequest : PlayPause:" + playPause);

        ByteBuffer ucMsgByte = ByteBuffer.allocate(512);
        UcPbxMessage ucMsg = new UcPbxMessage((byte) 14, (byte) 19);

        ucMsg.putInt((short) 1164, vvmID);
        ucMsg.putByte((short) 848, (byte) playPause);

        sendUcPbxMsg(ucMsg, ucMsgByte);
    }

    /**
     * Logs a sent note as a LOG_NOTE_SEND row. The shown name is the member's first_name, or
     * unknown_user when the member is not found or the cursor is null.
     */
    private void addNoteLog(int senderMid, String content) {
        Cursor c = null;

        int logType = LogType.LOG_NOTE_SEND.ordinal();
        int iconType = IconType.ICON_NOTE_OUT.ordinal();

        String destName;

        c = dbAdapter.queryPresenceMembers(senderMid, true);

        if (c != null) {
            if (c.getCount() > 0) {
                destName = c.getString(c.getColumnIndex("first_name"));
            } else {
                destName = getApplicationContext().getString(R.string.unknown_user);
            }

            c.close();
        } else {
            destName = getApplicationContext().getString(R.string.unknown_user);
        }

        int key = CommonPrefs.getUserKey(getApplicationContext());

        LogsInfo newLogs = new LogsInfo(logType, iconType, null,
                null,
                null,
                senderMid, null,
                destName, null,
                content,
                key);

        newLogs.addNewLog(dbAdapter, getApplicationContext());
    }

    /**
     * Creates the instance only on the first call; later contexts are ignored, and the first one
     * stays the ContextWrapper base.
     */
    private static void initInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UcPbxManager(context);
        }
    }

	
	/**
	 * Handles login requests and login progress/result messages.
	 */
	private void handleLoginMessage(Message message) 
	{
		Bundle bundle = null;
		
		// 10000 carries the login Intent in obj, posted by processCommonMsgHandler for
		// COMMON_MESSAGE_START_LOGIN.
		if(message.what == 10000)
		{
			LogUtil.debug("UCPBXManager", "@processLoginMsgHandler : LOGIN_MESSAGE_LOGIN_REQ");
			Intent intent = (Intent) message.obj;
			login(intent);
		}
		else if(message.what == 10010)
		{
			LogUtil.debug("UCPBXManager", "@processLoginMsgHandler : LOGIN_MESSAGE_LOGOUT_REQ");
			// arg1 1 sends the logout request to the PBX. The failure paths below post 10010 with
			// arg1 0 to tear down without it.
			boolean optionalDisconnect = message.arg1 == 1;
			ucpbxLogout(optionalDisconnect);
		}
		else if(message.what == 10001)
		{			
			// Success, both failure groups and unknown codes all turn network event blocking off
			// again. The 10000, 10010 and skip-ahead branches leave it unchanged.
			NetworkManager.getInstance(getApplicationContext()).setIsNewNetworkEventBlock(getApplicationContext(), false);
			
			// login success
			LogUtil.info("UCPBXManager", "@processLoginMsgHandler : LOGIN_MESSAGE_SUCCESS_LOGIN_BASIC_PROCESS");
			AppConnectionManager.isUCPBXLoginProcessing = false;
			// The login is over at this point, so later STANDARD frames need a CONNECTED or
			// UNKNOWN logon state. The push server setting request is the first frame sent under
			// that rule.
			requestPushServerSetting();
			
			bundle = new Bundle();
			bundle.putString("pbx_ip", pbxIp);
			bundle.putString("pbx_local_ip", "");
			bundle.putString("pbx_firewall_ip", "");
			bundle.putString("pbx_domain", pbxDomain);
			bundle.putString("user_id", userId);
			bundle.putString("password", password);
			LogUtil.debug("UCPBXManager", "@processLoginMsgHandler : user id ["+ userId + "] local ip [" + localIp + "] pbx ip [" + pbxIp + "]");
			
			// A relogin saves the server and credentials, asks the PBX to send presence unless
			// power save is on, and asks LogsListActivity to refresh VVM monitoring. The presence
			// list is not reloaded directly: processMySettingInd does that when the 2/23 answer
			// arrives.
			if(TaskManager.isUiLogin(getApplicationContext()))
			{
				LogUtil.info("UCPBXManager", "@processLoginMsgHandler : relogin state");
				CommonPrefs.setServerIp(getApplicationContext(), pbxIp);
				bundle.putInt("result", 1);
				LoginPreferences.saveLoginCredentials(getApplicationContext(), pbxIp, pbxDomain, userId, password);
				
				setPresenceRecv(KeepAliveService.isPowerSaveMode != true);
				LogUtil.debug("UCPBXManager", "@processLoginMsgHandler : release wakelock and cancel alarm");
			
		        Message msg = Message.obtain();
	        	msg.what = LogsListActivity.MESSAGE_REFRESH_VVM_MONITORING;
				if(LogsListActivity.logsHandler != null)
				{				
					LogsListActivity.logsHandler.sendMessage(msg);
				}
				
				// If the app is in the background after a relogin, KeepAliveService is asked to
				// start power save again after 1000 ms.
				if(TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext()))
				{
					if(KeepAliveService.keepAliveHandler != null)
					{
						Message msgNoti = Message.obtain();
						msgNoti.what = KeepAliveService.MSG_START_POWER_SAVE;
				        msgNoti.obj = getApplicationContext();
				        KeepAliveService.keepAliveHandler.sendMessageDelayed(msgNoti, 1000L);
				    }	
					else
					{
						LogUtil.error("UCPBXManager", "@processLoginMsgHandler : KeepAliveService.keepAliveHandler is null");
					}
				}
			}
			else
			{
				LogUtil.info("UCPBXManager", "@processLoginMsgHandler : login state");
				bundle.putInt("result", 1);
								
				// A login started by the receiver marks the UI login done itself and starts power
				// save at once; a login started by the user stops power save instead.
				if(isFromReceiver)
				{	
					LogUtil.debug("UCPBXManager", "@processLoginMsgHandler : this login is from receiver");
					
					if(getApplicationContext() != null)
					{				
						TaskManager.setUiLogin(getApplicationContext(), true);
						
						if(KeepAliveService.keepAliveHandler != null)
						{
							Message msgNoti = Message.obtain();
							msgNoti.what = KeepAliveService.MSG_START_POWER_SAVE;
					        msgNoti.obj = getApplicationContext();
					        KeepAliveService.keepAliveHandler.sendMessage(msgNoti); 
					 	}
						else
						{
							LogUtil.error("UCPBXManager", "@processLoginMsgHandler : KeepAliveService.keepAliveHandler is null");
						}
					}
					else
					{
						LogUtil.error("UCPBXManager", "@processLoginMsgHandler : getApplicationContext() is null");
					}
				}
				else
				{
					LogUtil.debug("UCPBXManager", "@processLoginMsgHandler : this login is from user");
					
					if(KeepAliveService.keepAliveHandler != null)
					{
						Message msgNoti = Message.obtain();
						msgNoti.what = KeepAliveService.MSG_STOP_POWER_SAVE;
				        msgNoti.obj = getApplicationContext();
				        KeepAliveService.keepAliveHandler.sendMessage(msgNoti);
				 	}
					else
					{
						LogUtil.error("UCPBXManager", "@processLoginMsgHandler : KeepAliveService.keepAliveHandler is null");
					}
				}
								
				// check user changed
				LoginPreferences.checkUserChanged(getApplicationContext(), userId);				
				LoginPreferences.saveLoginCredentials(getApplicationContext(), pbxIp, pbxDomain, userId, password);			
				
				if(PhoneService.commonMsgHandler != null)
				{
					Message msgNoti = Message.obtain();
					msgNoti.what = 40045;
					PhoneService.commonMsgHandler.sendMessage(msgNoti);
				}
				else
				{
					LogUtil.error("UCPBXManager", "@processLoginMsgHandler : PhoneService.commonHandler is null");
				}

				// A first login drops the current chat session, reloads all presence from the web
				// server with the tables emptied, and resets the organisation tables and their
				// sequence numbers.
				ChatSessionManager.getInstance(getApplicationContext()).setCurrentSession(null);
				startPresenceDownload(true);
							
				dbAdapter.deleteAllOrganization();
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = prefs.edit();				
				editor.putLong("org_alluser_seq_pref", 0L);
				editor.putLong("org_organization_seq_pref", 0L);	
				editor.putBoolean("presence_empty_check_pref", false);				
				editor.commit();
			
				if(PhoneService.commonMsgHandler != null)
				{
					Message msgNoti = Message.obtain();
					msgNoti.what = 40046;
					
					bundle.putInt("type", 0);
				    bundle.putString("sender", null);
				    bundle.putString("message", null);
				    msgNoti.setData(bundle);
				    
					// 2000 ms later PhoneService gets 40046 with the result Bundle plus type 0 and
					// null sender and message. commonHandler runs checkNewMsgCount after the same
					// delay, so notes and admin messages gathered during the login are notified
					// then.
					PhoneService.commonMsgHandler.sendMessageDelayed(msgNoti, 2000L);
				}
				else
				{
					LogUtil.error("UCPBXManager", "@processLoginMsgHandler : PhoneService.commonHandler is null");
				}
				
				if(commonHandler != null)
				{
					Message msgNoti = Message.obtain();
					msgNoti.what = COMMON_MESSAGE_CHECK_STD_UC_MSG_COUNT;
					commonHandler.sendMessageDelayed(msgNoti, 2000L);				
				}
				else
				{
					LogUtil.error("UCPBXManager", "@processLoginMsgHandler : UcPbxManager.commonHandler is null");
				}
			}
			
			// Saved phone states 1, 2 and 3 send 40044 with arg1 1, and any other state sends arg1
			// 0. This runs after both a relogin and a first login.
			int phoneState = TelephonyHelper.getInstance(getApplicationContext()).getSavedPhoneState(getApplicationContext());
			if(phoneState == 3 || phoneState == 2 || phoneState == 1)
			{
				if(PhoneService.commonMsgHandler != null)
				{
					Message msgNoti = Message.obtain();
					msgNoti.what = 40044;
					msgNoti.arg1 = 1;
					PhoneService.commonMsgHandler.sendMessage(msgNoti);
				}
				else
				{ 
					LogUtil.error("UCPBXManager", "@processLoginMsgHandler : PhoneService.commonHandler is null");
				}
			}
			else
			{
				if(PhoneService.commonMsgHandler != null)
				{
					Message msgNoti = Message.obtain();
					msgNoti.what = 40044;
					msgNoti.arg1 = 0;
					PhoneService.commonMsgHandler.sendMessage(msgNoti);
				}
				else 
				{
					LogUtil.error("UCPBXManager", "@processLoginMsgHandler : PhoneService.commonHandler is null");
				}
			}
		}
		else if(message.what == 10002
				|| message.what == 10003)
		{
			NetworkManager.getInstance(getApplicationContext()).setIsNewNetworkEventBlock(getApplicationContext(), false);
			
			// login failed: wrong user id/password or wrong PBX info
			LogUtil.error("UCPBXManager", "@processLoginMsgHandler : "+ message.what);
			// 10002 (no login answer within 5000 ms) and 10003 (no OAM answer within 4000 ms) end
			// the login. The screens get result -1 and -2 respectively.
			AppConnectionManager.isUCPBXLoginProcessing = false;
			
			bundle = new Bundle();
			
			// A relogin asks PhoneService to retry with 20007, removing any queued 20007 first so
			// only one is pending. A first login logs out without a PBX request and sends 40005
			// and 40004 to PhoneService instead.
			if(TaskManager.isUiLogin(getApplicationContext()))
			{
				LogUtil.debug("UCPBXManager", "@processLoginMsgHandler : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
				if(PhoneService.commonMsgHandler != null)
				{
					PhoneService.commonMsgHandler.removeMessages(20007);
					Message msgNoti = Message.obtain();
					msgNoti.what = 20007;
					PhoneService.commonMsgHandler.sendMessage(msgNoti);
				}
				else
				{
					LogUtil.error("UCPBXManager", "@processLoginMsgHandler : PhoneService.mHandler is null");
				}
				
				LogUtil.info("UCPBXManager", "@processLoginMsgHandler : relogin state");
				
	    		if(message.what == 10002)
	    		{
	    			bundle.putInt("result", -1);
	    		}
	    		else
	    		{
	    			bundle.putInt("result", -2);
	    		}
			}
			else
			{		
				if(mHandler != null)
				{
					Message msg = Message.obtain();
					msg.what = 10010;
					msg.arg1 = 0;
					mHandler.sendMessage(msg);
				}

				if(PhoneService.commonMsgHandler != null)
				{
					Message msgNoti = Message.obtain();
					msgNoti.what = 40005;
					PhoneService.commonMsgHandler.sendMessage(msgNoti);
				}
				else
				{
					LogUtil.error("UCPBXManager", "@processLoginMsgHandler : PhoneService.commonHandler is null");
				}
				
				if(PhoneService.commonMsgHandler != null)
				{
					Message msgNoti = Message.obtain();
					msgNoti.what = 40004;
					msgNoti.arg1 = 0;
					PhoneService.commonMsgHandler.sendMessage(msgNoti);
				}
				else
				{
					LogUtil.error("UCPBXManager", "@processLoginMsgHandler : PhoneService.commonHandler is null");
				}
			
				LogUtil.info("UCPBXManager", "@processLoginMsgHandler : login state");
				
	    		if(message.what == 10002)
	    		{
	    			bundle.putInt("result", -1);
	    		}
	    		else
	    		{
	    			bundle.putInt("result", -2);
	    		}

				// A receiver login also broadcasts the retry action. result follows the same rule
				// as the Bundle, -1 for 10002 and -2 for 10003.
				if(isFromReceiver)
				{
					int result = -2;
		    		if(message.what == 10002)
		    		{
		    			result = -1;
		    		}
		    		else
		    		{
		    			result = -2;
		    		}
					
					broadcastRetryAutoBoot(result);
				}
			}
		}
		else if(message.what == 10004 
				|| message.what == 10005
				|| message.what == 10006
				|| message.what == 10007
				|| message.what == 10008)
		{
			// Timeouts of steps 103 to 107 are not fatal: the missing answer is skipped and the
			// next step runs. For example, 10004 (no audio setting answer) starts step 104.
			LogUtil.error("UCPBXManager", "@processLoginMsgHandler : "+ message.what +" -> skip and login continuously");

			if(message.what == 10004)
			{
				executeLoginStep(104);			
			}
			else if(message.what == 10005)
			{
				executeLoginStep(105);			
			}
			else if(message.what == 10006)
			{
				executeLoginStep(106);			
			}
			else if(message.what == 10007)
			{
				executeLoginStep(107);			
			}
			else if(message.what == 10008)
			{
				executeLoginStep(108);			
			}
			else
			{
				LogUtil.error("UCPBXManager", "@processLoginMsgHandler : unknown msg");			
			}
		}
		else if(message.what == 10009)
		{
			// 10009 carries the PBX result code, or -3 for an unsupported WOV_MEX PBX, in arg1,
			// and passes it on unchanged as the screens' result.
			NetworkManager.getInstance(getApplicationContext()).setIsNewNetworkEventBlock(getApplicationContext(), false);
			
			// login failed in the basic process; the result code comes in arg1
			LogUtil.error("UCPBXManager", "@processLoginMsgHandler : LOGIN_MESSAGE_ERROR_LOGIN_BASIC_PROCESS");
			AppConnectionManager.isUCPBXLoginProcessing = false;
			
			bundle = new Bundle();
			
			if(TaskManager.isUiLogin(getApplicationContext()))
			{
				LogUtil.debug("UCPBXManager", "@processLoginMsgHandler : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
				if(PhoneService.commonMsgHandler != null)
				{
					PhoneService.commonMsgHandler.removeMessages(20007);
					Message msgNoti = Message.obtain();
					msgNoti.what = 20007;
					PhoneService.commonMsgHandler.sendMessage(msgNoti);
				}
				else
				{
					LogUtil.error("UCPBXManager", "@processLoginMsgHandler : PhoneService.mHandler is null");
				}
				
				LogUtil.info("UCPBXManager", "@processLoginMsgHandler : relogin state");
				bundle.putInt("result", message.arg1);
			}
			else
			{
				if(mHandler != null)
				{
					Message msg = Message.obtain();
					msg.what = 10010;
					msg.arg1 = 0;
					mHandler.sendMessage(msg);
				}

				if(PhoneService.commonMsgHandler != null)
				{
					Message msgNoti = Message.obtain();
					msgNoti.what = 40005;
					PhoneService.commonMsgHandler.sendMessage(msgNoti);
				}
				else
				{
					LogUtil.error("UCPBXManager", "@processLoginMsgHandler : PhoneService.commonHandler is null");
				}
				
				if(PhoneService.commonMsgHandler != null)
				{
					Message msgNoti = Message.obtain();
					msgNoti.what = 40004;
					msgNoti.arg1 = 0;
					PhoneService.commonMsgHandler.sendMessage(msgNoti);
				}
				else
				{
					LogUtil.error("UCPBXManager", "@processLoginMsgHandler : PhoneService.commonHandler is null");
				}
			
				LogUtil.info("UCPBXManager", "@processLoginMsgHandler : login state");
				
				int result = message.arg1;
				bundle.putInt("result", result);

				if(isFromReceiver)
				{
					broadcastRetryAutoBoot(result);
				}
			}
		}
		else
		{
			// Any other code only turns network event blocking off; no Bundle is built, so nothing
			// is reported.
			NetworkManager.getInstance(getApplicationContext()).setIsNewNetworkEventBlock(getApplicationContext(), false);
		}
		
		// The result reaches MainActivity on a relogin, and the intro and account screens on a
		// first login. Branches that built no Bundle, such as 10000, 10010 and the skip-ahead
		// timeouts, send nothing.
		if(bundle != null)
		{
			if(TaskManager.isUiLogin(getApplicationContext()))
			{
				if(MainActivity.mMainHandler != null)
				{
					Message msg = Message.obtain();
					msg.what = MainActivity.MSG_UCPBX_LOGIN_RESULT;
					msg.setData(bundle);
					MainActivity.mMainHandler.sendMessage(msg);
				}
			}
			else
			{					
				if(IntroActivity.sharedHandler != null)
				{
					Message msg = Message.obtain();
					msg.what = 2003;
					msg.setData(bundle);
					IntroActivity.sharedHandler.sendMessage(msg);
				}

				if(AccountActivity.mAccountHandler != null)
				{
					Message msg = Message.obtain();
					msg.what = AccountActivity.MSG_ACCOUNT_UCPBX_LOGIN_RESULT;
					msg.setData(bundle);
					AccountActivity.mAccountHandler.sendMessage(msg);
				}
			}
		}
	}

	
	/**
	 * @brief Stores the CLI OAM feature flags received from the PBX into the default preferences.
	 */
	private void processCliOamValueInd(UcPbxMessage msg) {
		VersionConfig.ClientType clientType = versionConfig.getClientType();
		if(clientType.equals(VersionConfig.ClientType.STANDARD)) {
			
			// Cancels the 10003 timeout armed by step 102, so the login does not fail while this
			// answer is processed.
			if(mHandler != null) {
				mHandler.removeMessages(MSG_CODE_10003);
			}
			CallStatusValues.loadFromDevice(msg);
			
			int result = CallStatusValues.getIndicationResult();
			DebugLogger.LogUtil.info("UCPBXManager", "@processCliOamValueInd : result :" + result);
			
			// Only a result of 0 changes preferences; the login moves on to step 103 either way.
			if (result == 0) {
				int maxPrsCnt = CallStatusValues.getLimitPresenceEntryCount();
				int callIcrFlag = CallStatusValues.getCallICRFlag();
				int grpCallFlag = CallStatusValues.getEnableGroupCallFlag();
				int callSchdRedialFlag = CallStatusValues.getCallScheDialFlag();
				int callRecCallFlag = CallStatusValues.getCallRecCallFlag();
				int enFlexBtnFlag = CallStatusValues.getEnableFlexBtnFlag();
				int enVoiceMailSelFlag = CallStatusValues.getEnableVoiceMailSelectFlag();
				int callStepCallFlag = CallStatusValues.getCallStepCallFlag();
				int callPlayWaveFlag = CallStatusValues.getCallPlayWaveFlag();
				int enableSMSFlag = CallStatusValues.getEnableSMSFlag();
				int callMemoFlag = CallStatusValues.getCallMemoFlag();
				int callPickupFlag = CallStatusValues.getCallPickupFlag();
				int chattingFlag = CallStatusValues.getChattingFlag();
				int visualVMFlag = CallStatusValues.getVisualVoiceMailFlag();
				int audioConfFlag = CallStatusValues.getAudioConfFlag();
				int enMobileDialerSTD = CallStatusValues.getEnMobileDialerSTD();
				int enableClientBasedDial = CallStatusValues.getEnClientBasedDial();
				int mobileOrganTree = CallStatusValues.getEnableMobileOrganTree();

				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : callICRFlag:" + callIcrFlag);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : groupCallFlag:" + grpCallFlag);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : callScheDialFlag:" + callSchdRedialFlag);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : callRecCallFlag:" + callRecCallFlag);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : enFlexBtnFlag:" + enFlexBtnFlag);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : callStepCallFlag:" + callStepCallFlag);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : callPlayWaveFlag:" + callPlayWaveFlag);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : enSMSFlag:" + enableSMSFlag);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : callMemoFlag:" + callMemoFlag);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : callPickupFlag:" + callPickupFlag);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : chattingFlag:" + chattingFlag);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : enVoiceMailSelFlag:" + enVoiceMailSelFlag);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : visualVMFlag:" + visualVMFlag);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : audioConfFlag:" + audioConfFlag);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : limitPreEntCnt:" + maxPrsCnt);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : enableMobileDialer:" + enMobileDialerSTD);
				DebugLogger.LogUtil.debug("UCPBXManager", "@processCliOamValueInd : enableClientBasedDial:" + enableClientBasedDial);

				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

				SharedPreferences.Editor editor = sp.edit();

				// store
				if (callIcrFlag != -1) {
					editor.putInt("std_call_icr_pref", callIcrFlag);
				}
				if (grpCallFlag != -1) {
					editor.putInt("enable_grpcall_pref", grpCallFlag);
				}
				if (callSchdRedialFlag != -1) {
					editor.putInt("std_call_sched_dial_pref", callSchdRedialFlag);
				}
				if (callRecCallFlag != -1) {
					editor.putInt("std_call_rec_pref", callRecCallFlag);
				}
				if (enFlexBtnFlag != -1) {
					editor.putInt("enable_flexbtn_pref", enFlexBtnFlag);
				}
				if (enVoiceMailSelFlag != -1) {
					editor.putInt("std_enable_vm_select_pref", enVoiceMailSelFlag);
				}
				if (callStepCallFlag != -1) {
					editor.putInt("std_call_step_call_pref", callStepCallFlag);
				}
				if (callPlayWaveFlag != -1) {
					editor.putInt("std_call_play_wave_pref", callPlayWaveFlag);
				}
				if (callMemoFlag != -1) {
					editor.putInt("std_call_memo_pref", callMemoFlag);
				}
				if (callPickupFlag != -1) {
					editor.putInt("std_call_pickup_pref", callPickupFlag);
				}
				if (chattingFlag != -1) {
					editor.putInt("std_chatting_pref", chattingFlag);
				}
				if (audioConfFlag != -1) {
					editor.putInt("audioconf_pref", audioConfFlag);
				}
				if (maxPrsCnt != -1) {
					editor.putInt("limit_presence_entry_count_pref", maxPrsCnt);
				}

				if (enableSMSFlag != -1) {
					editor.putInt("enable_sms_pref", enableSMSFlag);
				}

				if (visualVMFlag != -1) {
					editor.putInt("enable_vvm_pref", visualVMFlag);
				}
				if (mobileOrganTree != -1) {
					editor.putBoolean("mobile_organ_tree_pref", (mobileOrganTree == 1));
				}

				// Here any negative value counts as enabled. For example, -1 stores true, 1 stores
				// true and 0 stores false.
				if (enMobileDialerSTD >= 0) {
					editor.putBoolean("mobile_dialer_pref", (enMobileDialerSTD == 1));
				} else {
					editor.putBoolean("mobile_dialer_pref", true);
				}

				if (enableClientBasedDial >= 0) {
					editor.putBoolean("client_based_dial_pref", (enableClientBasedDial == 1));
				} else {
					editor.putBoolean("client_based_dial_pref", true);					
				}

				// The sign-on and password rules are reset to fixed values on every successful
				// answer: no single sign-on, minimum length 1 and no character class required.
				editor.putBoolean("single_sign_on_pref", false);
				editor.putBoolean("password_number_set_pref", false);
				editor.putInt("password_min_length_pref", 1);
				editor.putBoolean("password_es_alpha_set_pref", false);
				editor.putBoolean("password_es_number_set_pref", false);
				editor.putBoolean("password_es_graphic_set_pref", false);
				editor.putBoolean("password_es_upper_alpha_set_pref", false);
				
				editor.commit();
			} else {
				DebugLogger.LogUtil.error("UCPBXManager", "@processCliOamValueInd : error occurred ["+ result + "]");
			}

			if (AppConnectionManager.isUCPBXLoginProcessing == true) {
				executeLoginStep(UcPbxManager.MSG_CODE_103);	
			}
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@processCliOamValueInd : license is mismatched");
		}
	}


	/**
	 * Member key in tag 1794, the same encoding as sendIntParamMsg; ucpbxDeleteMember is the
	 * caller.
	 */
	private void sendIntMsg(UcPbxMessage msg, ByteBuffer localBuf, int value) {
		msg.putInt((short) 1794, value);
		sendUcPbxMsg(msg, localBuf);
	}
	
	private void sendStringMsg(UcPbxMessage msg, ByteBuffer localBuf, String str) {		
		msg.putStringWithCharset((short) 3414, str, Charset.forName(CharsetUtil.getCharsetName(getApplicationContext(), true)));
		sendUcPbxMsg(msg, localBuf);	
	}
	
	/**
	 * Same tag -30970 as sendIntArrayMsg, used by deleteMembers for 3/25.
	 */
	private void sendDeleteMembersMsg(UcPbxMessage msg, ByteBuffer localBuf, int[] data, int count) {
		msg.putHexIntArray((short) -30970, data, count);
		sendUcPbxMsg(msg, localBuf);		
	}
		
	/**
	 * Sends 2/11 with the new password in 2305 via plain putString. processMyPasswordChangeInd
	 * forwards the answer to ChangePasswordActivity.
	 */
	private void changePassword(String value) {
		VersionConfig.ClientType type = versionConfig.getClientType();
		if(type.equals(VersionConfig.ClientType.STANDARD)) {
			ByteBuffer localBuf = ByteBuffer.allocate(512);
			UcPbxMessage msg = new UcPbxMessage((byte) 2, (byte) 11);
			sendStringParamMsg(msg, localBuf, value);
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxChangeMyPassword : license is mismatched");
		}
	}

	/**
	 * Only PREMIUM clients run the speed search, as the get_UserInfo_FromSearch web task with the
	 * text and count.
	 */
	private void searchMember(String value, int count) {
		VersionConfig.ClientType type = versionConfig.getClientType();
		if(type.equals(VersionConfig.ClientType.PREMIUM)) {
			DebugLogger.LogUtil.debug("UCPBXManager", "@ucpbxSearchSpeedMember : premium");
			
			String methodName = "get_UserInfo_FromSearch";
			String[] tokenUserName = {value, String.valueOf(count)};

			executeWebTask(methodName, tokenUserName);
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxSearchSharedMember : license is mismatched");
		}
	}
	
	/**
	 * Sends 2/23 with the flag in tag 851. Turning it on posts 20012 to PhoneService after 3000
	 * ms, which processMySettingInd cancels when the answer arrives. Turning it off removes any
	 * pending 20012.
	 */
	private void setPresenceRecv(boolean isPresenceRecv) {
		VersionConfig.ClientType type = versionConfig.getClientType();
		if(type.equals(VersionConfig.ClientType.STANDARD)) {
			DebugLogger.LogUtil.debug("UCPBXManager", "@ucpbxChangeMySetting : isPresenceRecv [" + isPresenceRecv + "]");
			ByteBuffer localBuf = ByteBuffer.allocate(512);
			UcPbxMessage msg = new UcPbxMessage((byte) 2, (byte) 23);
			sendBooleanParamMsg(msg, localBuf, isPresenceRecv);
			
			if(isPresenceRecv == true) {
				if(PhoneService.commonMsgHandler != null) {
					Message phoneMsg = Message.obtain();
					phoneMsg.what = 20012;
					PhoneService.commonMsgHandler.sendMessageDelayed(phoneMsg, 3000L);
				}
			} else {
				if(PhoneService.commonMsgHandler != null) {
					PhoneService.commonMsgHandler.removeMessages(20012);
				}
			}
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxChangeMySetting : license is mismatched");
		}
	}

	/**
	 * Sends 3/25 with all keys under tag -30970; processDelDisPreMemsInd handles the answer.
	 */
	private void deleteMembers(int[] data) {
		VersionConfig.ClientType type = versionConfig.getClientType();
		if(type.equals(VersionConfig.ClientType.STANDARD)) {
			ByteBuffer localBuf = ByteBuffer.allocate(1024);
			UcPbxMessage msg = new UcPbxMessage((byte) 3, (byte) 25);
			
			sendDeleteMembersMsg(msg, localBuf, data, data.length);
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxDeleteMembers : license is mismatched");
		}
	}
	
	/**
	 * Derives the statuses from PhoneService.mUCTIPhoneStatus and sends myImStatus and
	 * myVideoStatus as 3/6. In WOV_MEX mode with the MEX feature the video status is
	 * AND_UNAVAILABLE. Otherwise a UCTI status of 2 gives AND_DND unless the forward check
	 * preference is on, and every other case gives AND_IDLE.
	 */
	private void sendMyPresenceAndVideoStatus() {
		DebugLogger.LogUtil.debug("UCPBXManager", "@ucpbxSendMyPresenceAndVideoStatusReq : process");
		VersionConfig.ClientType type = versionConfig.getClientType();
		if(type.equals(VersionConfig.ClientType.STANDARD)) {
			if (versionConfig.isMexFeatureAvailable() == true &&
					versionConfig.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX)) {
				DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxSendMyPresenceAndVideoStatusReq : WOV_MEX mode video status set UNAVAILABLE");
				myVideoStatus =
						PresenceConstants.ContactAvailability.AND_UNAVAILABLE.ordinal();
			} else {
				if (PhoneService.mUCTIPhoneStatus == 2) {
					SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					boolean isForwarding = sharedPref.getBoolean("pref_phone_presence_forward_check", false);

					if (isForwarding == false) {
						myVideoStatus = PresenceConstants.ContactAvailability.AND_DND.ordinal();
					} else {
						myVideoStatus = PresenceConstants.ContactAvailability.AND_IDLE.ordinal();
					}
				} else {
					myVideoStatus = 	PresenceConstants.ContactAvailability.AND_IDLE.ordinal();
				}
			}
			
			DebugLogger.LogUtil.debug("UCPBXManager", "@ucpbxSendMyPresenceAndVideoStatusReq : mMyImStatus [" + myImStatus + "] mMyVideoStatus [" + myVideoStatus + "]");

			// Set default status
			myPhoneStatus =
					PresenceConstants.PhoneStatus.IDLE.ordinal();
			// The UCTI status maps 2 to DND, 3 to FWD, 4 to BUSY and anything else to IDLE.
			// myPhoneStatus is only stored for processPreNotifyMyInfo and for the own row; it is
			// not part of this request.
			if (PhoneService.mUCTIPhoneStatus == 2) {
				myPhoneStatus =
						PresenceConstants.PhoneStatus.DND.ordinal();
			} else if (PhoneService.mUCTIPhoneStatus == 3) {
				myPhoneStatus =
						PresenceConstants.PhoneStatus.FWD.ordinal();
			} else if (PhoneService.mUCTIPhoneStatus == 4) {
				myPhoneStatus =
						PresenceConstants.PhoneStatus.BUSY.ordinal();
			}
			
			DebugLogger.LogUtil.debug("UCPBXManager", "@sendMyPresenceAndVideoStatusRequest : mMyPhoneStatus [" + myPhoneStatus + "]");		
			
			ByteBuffer localBuf = ByteBuffer.allocate(512);
			UcPbxMessage msg = new UcPbxMessage((byte) 3, (byte) 6);
			sendTwoByteParamMsg(msg, localBuf, myImStatus, myVideoStatus);
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxSendMyPresenceAndVideoStatusReq : license is mismatched");
		}
	}

	/**
	 * Sends 14/8 with the vm id in 1164; processVMPlayInd forwards the answer to
	 * DetailLogActivity.
	 */
	private void requestVoiceMailPlay(int vvmId) {
		// Send voice mail play request.
		DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxVMPlayRequest : vvmID:" + vvmId);
		
		ByteBuffer localBuf = ByteBuffer.allocate(512);
		UcPbxMessage msg = new UcPbxMessage((byte) 14, (byte) 8);
		
		msg.putInt((short) 1164, vvmId);
		
		sendUcPbxMsg(msg, localBuf);	
	}
	
	/**
	 * Encodes the position as 4 big-endian bytes of whole seconds plus 1 byte of tenths in tag
	 * 1166. The sign goes to tag 850: 1 for zero or later, 0 for negative. Example: 12345 ms gives
	 * 12 seconds and 3 tenths, bytes 00 00 00 0C 03, sign 1. -2500 ms gives 2 seconds and 5 tenths
	 * with sign 0.
	 */
	private void requestVoiceMailTimePlay(int vvmId, int positionMs) {
		// Send voice mail time play request.
		DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxVMTimePlayRequest : vvmID:" + vvmId);
		
		ByteBuffer localBuf = ByteBuffer.allocate(512);
		UcPbxMessage msg = new UcPbxMessage((byte) 14, (byte) 12);
		
		byte[] timeByteArray = new byte[5];

		int sign;
		if (positionMs < 0) {
			sign = 0;
			positionMs *= -1;
		} else {
			sign = 1;
		}

		int positionSecond = positionMs / 1000;
		byte positionSubSecond = (byte) ((positionMs - (positionSecond * 1000)) / 100);

		DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxVMTimePlayRequest : positionSecond:" + positionSecond);
		DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxVMTimePlayRequest : positionSubSecond:" + positionSubSecond);

		timeByteArray[0] = (byte) (positionSecond >> 24);
		timeByteArray[1] = (byte) (positionSecond >> 16);				
		timeByteArray[2] = (byte) (positionSecond >> 8);
		timeByteArray[3] = (byte) positionSecond;
		timeByteArray[4] = positionSubSecond;
		
		ByteBuffer valueByteBuffer = ByteBuffer.allocate(timeByteArray.length);
		valueByteBuffer.put(timeByteArray);
		valueByteBuffer.flip();
		
		msg.putInt((short) 1164, vvmId);
		msg.putBuffer((short) 1166, valueByteBuffer);
		msg.putByte((short) 850, (byte) sign);
		
		sendUcPbxMsg(msg, localBuf);	
	}

	/**
	 * @ingroup UCPBX
	 * @brief Process audio setting indication
	 */
	private void processAudioSettingInd(UcPbxMessage msg) {
		VersionConfig.ClientType clientType = versionConfig.getClientType();
		if(clientType.equals(VersionConfig.ClientType.STANDARD)) {
			// Cancels the 10004 timeout of step 103. The mode is then applied, and the login
			// continues to step 104 whatever the result.
			if(mHandler != null) {
				mHandler.removeMessages(MSG_CODE_10004);
			}

			LineState.load(msg);

			int result = LineState.getIndicationResult();
			DebugLogger.LogUtil.info("UCPBXManager", "@processAudioSettingInd : result :" + result);

			int mode = LineState.getAudioSettingMode();
			
			DebugLogger.LogUtil.info("UCPBXManager", "@processAudioSettingInd : audio setting result [" + result + "]");
			// For the log, the mode indexes AudioSettingModeUcp.values(), while the checks below
			// compare it with AudioSettingMode ordinals.
			DebugLogger.LogUtil.info("UCPBXManager", "@processAudioSettingInd : audio setting mode ["
					+ AudioSettingConstants.AudioSettingModeUcp.values()[mode] + "]");

			if (result == 0) {
				// The client-setting mode, any unsupported mode and any failure turn
				// VoiceEngineParamManager's server setting off. The two server modes turn it on
				// and apply the values LineState now holds.
				if (mode == AudioSettingConstants.AudioSettingMode.AUDIO_BY_CLIENT_SETTING
						.ordinal()) {
					// set operation flag
					VoiceEngineParamManager.getInstance(
							getApplicationContext()).setServerSetting(
							false);
				} else if (mode == AudioSettingConstants.AudioSettingMode.AUDIO_BY_MODEL_FROM_SERVER
						.ordinal()
						|| mode == AudioSettingConstants.AudioSettingMode.AUDIO_BY_SETTING_FROM_SERVER
								.ordinal()) {
					int handsetNSMode = LineState.getHandsetNSMode();
					int handsetAGCMode = LineState.getHandsetAGCMode();
					int handsetECMode = LineState.getHandsetECMode();

					DebugLogger.LogUtil.info("UCPBXManager",
							"@processAudioSettingInd : handsetNSMode:"
									+ handsetNSMode);
					DebugLogger.LogUtil.info("UCPBXManager",
							"@processAudioSettingInd : handsetAGCMode:"
									+ handsetAGCMode);
					DebugLogger.LogUtil.info("UCPBXManager",
							"@processAudioSettingInd : handsetECMode:"
									+ handsetECMode);

					int speakerNSMode = LineState.getSpeakerNSMode();
					int speakerAGCMode = LineState.getSpeakerAGCMode();
					int speakerECMode = LineState.getSpeakerECMode();

					DebugLogger.LogUtil.info("UCPBXManager",
							"@processAudioSettingInd : speakerNSMode:"
									+ speakerNSMode);
					DebugLogger.LogUtil.info("UCPBXManager",
							"@processAudioSettingInd : speakerAGCMode:"
									+ speakerAGCMode);
					DebugLogger.LogUtil.info("UCPBXManager",
							"@processAudioSettingInd : speakerECMode:"
									+ speakerECMode);

					VoiceEngineParamManager.getInstance(
							getApplicationContext()).setServerSetting(
							true);
					VoiceEngineParamManager.getInstance(
							getApplicationContext())
							.updateAudioServerSetting();
				} else {
					// set operation flag
					VoiceEngineParamManager.getInstance(
							getApplicationContext()).setServerSetting(
							false);
					DebugLogger.LogUtil
							.error("UCPBXManager",
									"@processAudioSettingInd : not support audio setting mode ["
											+ mode + "]");
				}
			} else {
				VoiceEngineParamManager.getInstance(getApplicationContext())
						.setServerSetting(false);
				DebugLogger.LogUtil.error("UCPBXManager", "@processAudioSettingInd : error occurred ["
						+ result + "]");
			}

			if (AppConnectionManager.isUCPBXLoginProcessing == true) {
				executeLoginStep(104);
			}
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@processAudioSettingInd : license is mismatched");
		}
	}

	/**
	 * Reads the 12-byte header written by composeUcPbxMsgHeader and leaves the buffer at the first
	 * body byte. The received call id is only logged. The segment bytes and total length are
	 * stored on msg as continue flags and total length.
	 */
	private void parseUcPbxMsgHeader(UcPbxMessage msg, ByteBuffer receivedBuf) {
		int receivedCallId = receivedBuf.getInt();
		DebugLogger.LogUtil.verbose("UCPBXManager", "@parseUcPbxMsgHeader : received call id [" + receivedCallId +  "] and current [" + currentCallId + "]");

		byte result = receivedBuf.get();
		msg.setMfc(result);

		result = receivedBuf.get();
		msg.setSfc(result);

		short registerResult = receivedBuf.getShort();
		msg.setReserved(registerResult);

		result = receivedBuf.get();
		msg.setContinueFlag(result);
		
		result = receivedBuf.get();
		msg.setContinueFlagTwo(result);
		
		registerResult = receivedBuf.getShort();
		msg.setTotalLength(registerResult);
	}

	/**
	 * Writes the marker text through ExternalStorageBuffer;
	 * checkDuplicatedAdminMessageOnExternalStorage later searches the stored text for the same
	 * marker.
	 */
	private void saveAdminMessageOnExternalStorage(String message) {
		DebugLogger.LogUtil.debug("UCPBXManager", "@saveAdminMessageOnExternalStorage : dataAndTime ["+ message + "]");	
		ExternalStorageBuffer adminMessageStorage = new ExternalStorageBuffer(true, getApplicationContext());
		adminMessageStorage.writeContent(message);
	}

	/**
	 * With isNeedWebService true (first login), it empties all presence groups and members and
	 * recreates the own row, default groups and own statuses from preferences and fields. It then
	 * fetches everything from the web server. With false it only fetches, and only while both the
	 * std UC and PBX logins are set. Non-STANDARD clients do nothing.
	 */
	private void startPresenceDownload(boolean isNeedWebService) {

		DebugLogger.LogUtil.debug("UCPBXManager", "@startPresenceDownload : process isFirst [" + isNeedWebService + "]");

		VersionConfig.ClientType UCSType = versionConfig.getClientType();
		if (UCSType.equals(VersionConfig.ClientType.STANDARD) == true) {
			if(isNeedWebService == true) {
				DebugLogger.LogUtil.debug("UCPBXManager", "@startPresenceDownload : need web service -> request web presence info");
				// Delete all presence group and member.
				boolean isDelAllPreGrp = dbAdapter.deleteAllPresenceGroups();
				boolean isDelAllPreMem = dbAdapter.deleteAllPresenceMembers();
				boolean isDelMyPre = dbAdapter.deleteLoginUserPresence();					
				DebugLogger.LogUtil.debug("UCPBXManager", "@startPresenceDownload : isDelAllPreGrp [" + isDelAllPreGrp + "] isDelAllPreMem ["+ isDelAllPreMem + "] isDelMyPre [" + isDelMyPre +"]");		
				
				// createOrUpdateLoginUserPresence runs first so the update calls after it find the
				// own row to change.
				createOrUpdateLoginUserPresence();
				createDefaultPresenceGroups();
				updateLoginUserInfo();
				updateLoginUserImPresenceDb();
				updateLoginUserTodayMsgDB();
				updateLoginUserPhoneAndVideoPresenceDb();

				executeWebTask("get_AllPresenceInfo_FromKey", null);					
			} else {
				DebugLogger.LogUtil.debug("UCPBXManager", "@startPresenceDownload : no need web service -> just update picture");	
				if(AppConnectionManager.isUcpStdLoggedIn(getApplicationContext()) == true
						&& AppConnectionManager.isPbxLoggedIn(getApplicationContext()) == true) {
					executeWebTask("get_AllPresenceInfo_FromKey", null);					
				} else {
					DebugLogger.LogUtil.error("UCPBXManager", "@startPresenceDownload : not logon state -> return");
				}
			}
		}
	}

	/**
	 * Sends 14/10 with the vm id in 1164; processVMPlayEndInd forwards the answer to
	 * DetailLogActivity.
	 */
	private void requestVoiceMailPlayEnd(int vvmId) {
		// Send voice mail play end request.
		DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxVMPlayEndRequest : vvmID:" + vvmId);
		
		ByteBuffer localBuf = ByteBuffer.allocate(512);
		UcPbxMessage msg = new UcPbxMessage((byte) 14, (byte) 10);
		
		msg.putInt((short) 1164, vvmId);
		
		sendUcPbxMsg(msg, localBuf);	
	}	

	
	/**
	 * Answer to step 104, one message per LDAP server. Each server is added to LdapServerRegistry,
	 * which step 104 emptied. Once CallState's total equals its count, the registry is saved and
	 * step 105 starts. If the list never completes, the 10005 timeout moves the login on.
	 */
	private void processLDAPInfoInd(UcPbxMessage mesg) {

		int serialKey;

		String serverName;

		String serverIP;

		int passwordFlag;

		int loginFlag;

		int sslFlag;

		int portNumber;

		int searchTimeout;

		int maxEntry;

		String searchBase;

		int result;

		if (!versionConfig.getClientType().equals(
				VersionConfig.ClientType.STANDARD)) {
			DebugLogger.LogUtil.error("UCPBXManager",
					"@processLDAPInfoInd : license is mismatched");

		} else {
			CallState.load(mesg);
			DebugLogger.LogUtil.info("UCPBXManager",
					"@processLDAPInfoInd : LDAP offset:" + CallState.getOffset());
			DebugLogger.LogUtil.info("UCPBXManager",
					"@processLDAPInfoInd : LDAP total:"
							+ CallState.getTotal() + ", count:"
							+ CallState.getGeneration());

			result = CallState.getIndicationResult();
			DebugLogger.LogUtil.info("UCPBXManager",
					"@processLDAPInfoInd : result :" + result);

			if (result == 0) {
				serialKey = CallState.getLDAPServerSerialKey();
				serverName = CallState.getLDAPServerName(getApplicationContext());
				serverIP = CallState.getLDAPServerIPAddr(getApplicationContext());
				loginFlag = CallState.getLDAPServerLoginFlag();
				passwordFlag = CallState.getLDAPServerPasswdFlag();
				sslFlag = CallState.getLDAPServerSSLFlag();
				portNumber = CallState.getLDAPServerPortNumber();
				searchTimeout = CallState.getLDAPServerSearchTimeout();
				maxEntry = CallState.getLDAPServerMaxEntry();
				searchBase = CallState.getLDAPServerSearchBase(getApplicationContext());
				DebugLogger.LogUtil.info("UCPBXManager", "@processLDAPInfoInd : serialKey:" + serialKey);
				DebugLogger.LogUtil.info("UCPBXManager",
						"@processLDAPInfoInd : serverName:" + serverName);
				DebugLogger.LogUtil.info("UCPBXManager", "@processLDAPInfoInd : serverIP:" + serverIP);
				DebugLogger.LogUtil.info("UCPBXManager", "@processLDAPInfoInd : loginFlag:"
						+ loginFlag);
				DebugLogger.LogUtil.info("UCPBXManager", "@processLDAPInfoInd : passWordFlag:"
						+ passwordFlag);
				DebugLogger.LogUtil.info("UCPBXManager", "@processLDAPInfoInd : sslFlag:" + sslFlag);
				DebugLogger.LogUtil.info("UCPBXManager", "@processLDAPInfoInd : portNumber:"
						+ portNumber);
				DebugLogger.LogUtil.info("UCPBXManager", "@processLDAPInfoInd : searchTimeout:"
						+ searchTimeout);
				DebugLogger.LogUtil.info("UCPBXManager", "@processLDAPInfoInd : maxEntry:" + maxEntry);
				DebugLogger.LogUtil.info("UCPBXManager", "@processLDAPInfoInd : searchBase:"
						+ searchBase);

				LdapServerRegistry.addMember(serialKey, serverName, serverIP,
						searchBase, loginFlag, passwordFlag, sslFlag,
						portNumber, searchTimeout, maxEntry);

				// all LDAP server entries have arrived
				if (CallState.getTotal() == CallState.getGeneration()) {
					DebugLogger.LogUtil.info("UCPBXManager",
							"@processLDAPInfoInd : completed:"
									+ CallState.getTotal());
					// saveToFile runs only after the last server, so servers added by earlier
					// pieces are held in memory until then.
					LdapServerRegistry.saveToFile(getApplicationContext());

					if (mHandler != null)
						mHandler.removeMessages(MSG_CODE_10005);

					if (AppConnectionManager.isUCPBXLoginProcessing)
						executeLoginStep(MSG_CODE_105);
				}
			} else {
				DebugLogger.LogUtil.error("UCPBXManager",
						"@processLDAPInfoInd : error code:" + result);

				// A failed answer moves on to step 105 without saving; servers added by earlier
				// pieces stay in the registry in memory.
				if (mHandler != null)
					mHandler.removeMessages(MSG_CODE_10005);

				if (AppConnectionManager.isUCPBXLoginProcessing)
					executeLoginStep(MSG_CODE_105);
			}
		}

	}
	
	/**
	 * Reads tag/length/value entries into ucPbxMsg's parameter map. Reading stops at the end of
	 * the buffer, a tag of -1, a length below 0 or beyond what remains, or an underflow. A
	 * repeated tag overwrites its earlier value.
	 */
	private void parseUcPbxMsgBody(UcPbxMessage ucPbxMsg, ByteBuffer bufferedMsg) {

		Short msgTag = null;

		Short msgLen = null;

		if (ucPbxMsg != null) {

			HashMap<Short, ByteBuffer> params = ucPbxMsg.getParams();
			if (params != null) {
				// the body is a sequence of tag / length / value entries
				while (bufferedMsg.position() != bufferedMsg.limit()) {
					try {
						msgTag = bufferedMsg.getShort();
						if (msgTag == -1)
							break;
					} catch (BufferUnderflowException e) {
						e.printStackTrace();
						break;
					}

					try {
						msgLen = bufferedMsg.getShort();

						if (msgLen < 0 || msgLen > bufferedMsg.remaining()) {
							DebugLogger.LogUtil.error("UCPBXManager",
									"@parseUcPbxMsgBody : invalid length:" + msgLen);
							break;
						}

						// A zero length stores an empty buffer, so the tag is present in the map
						// with no bytes.
						if (msgLen > 0) {
							byte byteBuf[] = new byte[msgLen];
							bufferedMsg.get(byteBuf, 0, msgLen);
							ByteBuffer byteBufFinal = ByteBuffer
									.allocate(msgLen);
							byteBufFinal.put(byteBuf);
							byteBufFinal.flip();
							params.put(msgTag, byteBufFinal);
						} else if (msgLen == 0) {
							int emplty_cnt = "".getBytes().length;
							byte nullByteBuffer[] = "".getBytes();
							ByteBuffer byteBufFinal = ByteBuffer
									.allocate(emplty_cnt);
							byteBufFinal.put(nullByteBuffer);
							byteBufFinal.flip();
							params.put(msgTag, byteBufFinal);
						}

						byte byteBuf[] = new byte[msgLen];
						ByteBuffer tmpBuf = params.get(msgTag);
						if (tmpBuf != null) {
							tmpBuf.get(byteBuf);
						}
					} catch (BufferUnderflowException e) {
						e.printStackTrace();
						break;
					}
				}
			} else {
				DebugLogger.LogUtil.error("UCPBXManager",
						"@parseUcPbxMsgBody : params is null");
			}
		} else {
			DebugLogger.LogUtil.error("UCPBXManager",
					"@parseUcPbxMsgBody : ucPbxMsg is null");
		}
	}
	
	/**
	 * Compares the member count from fetchAllPresenceMembers with limit_presence_entry_count_pref,
	 * which is 50 until processCliOamValueInd stores a PBX value. Example: 50 rows with limit 50
	 * is full, and 49 is not.
	 */
	private boolean checkIsMaxPresenceEntry() {
		boolean bIsMaxEntry = false;
		DebugLogger.LogUtil.debug("UCPBXManager",
				"@checkIsMaxPresenceEntry : process");

		SharedPreferences defaultPrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		int myPresenceMemLimit = defaultPrefs.getInt(
				"limit_presence_entry_count_pref", 50);

		Cursor cursor = dbAdapter
				.fetchAllPresenceMembers(true);

		if (cursor != null) {
			int size = cursor.getCount();

			DebugLogger.LogUtil.debug("UCPBXManager",
					"@checkIsMaxPresenceEntry : size=" + size);
			DebugLogger.LogUtil.debug("UCPBXManager",
					"@checkIsMaxPresenceEntry : myPresenceMemLimit="
							+ myPresenceMemLimit);

			if (size >= myPresenceMemLimit) {
				bIsMaxEntry = true;

				DebugLogger.LogUtil
						.error("UCPBXManager",
								"@checkIsMaxPresenceEntry : member is full");
			}

			cursor.close();
		} else {
			// without a member list no more entries are allowed
			bIsMaxEntry = true;
			DebugLogger.LogUtil
					.error("UCPBXManager",
							"@checkIsMaxPresenceEntry : cursor is null");
		}
		return bIsMaxEntry;
	}
	
	/**
	 * Plain substring search: true when the stored text contains the marker anywhere. When nothing
	 * is stored (null), the message counts as not duplicated.
	 */
	private boolean checkDuplicatedAdminMessageOnExternalStorage(String dateAndTime) {
		DebugLogger.LogUtil.debug("UCPBXManager",
				"@checkDuplicatedAdminMessageOnExternalStorage : dataAndTime ["
						+ dateAndTime + "]");
		ExternalStorageBuffer externalMemoryBuff = new ExternalStorageBuffer(
				true, getApplicationContext());
		String result = externalMemoryBuff.readStoredContent();
		DebugLogger.LogUtil
				.debug("UCPBXManager",
						"@checkDuplicatedAdminMessageOnExternalStorage : result ["
								+ result + "]");
		boolean isDuplicated = false;
		if (result != null) {
			isDuplicated = result.contains(dateAndTime);
			DebugLogger.LogUtil
					.debug("UCPBXManager",
							"@checkDuplicatedAdminMessageOnExternalStorage : isDuplicated ["
									+ isDuplicated + "]");
		} else {
			DebugLogger.LogUtil
					.error("UCPBXManager",
							"@checkDuplicatedAdminMessageOnExternalStorage : result is null");
		}

		return isDuplicated;
	}
	
	/**
	 * Goes further than destroyUCPBXManager: besides removing the queued messages, it sets the
	 * three static handlers to null and quits mHandlerThread. The next getInstance then builds a
	 * new thread and new handlers.
	 */
	public static void clearPendingMessages() {
		if (commonHandler != null) {
			commonHandler.removeMessages(COMMON_MESSAGE_REQUEST_CHAT_ACTION_REPEAT);
			commonHandler.removeMessages(COMMON_MESSAGE_SEND_CHAT_ACTION_REPEAT);
			commonHandler.removeMessages(COMMON_MESSAGE_DEVICE_SETTINGS_CHANGED);
			commonHandler.removeMessages(COMMON_MESSAGE_START_LOGIN);
			commonHandler.removeMessages(COMMON_MESSAGE_START_LOGOUT);
			commonHandler.removeMessages(COMMON_MESSAGE_START_PWD_CHANGE);
			commonHandler.removeMessages(COMMON_MESSAGE_START_PRESENCE_DOWNLOAD);
			commonHandler.removeMessages(COMMON_MESSAGE_START_ADDENA_PREMEM);
			commonHandler.removeMessages(COMMON_MESSAGE_START_ADDENA_PREMEMS);
			commonHandler.removeMessages(COMMON_MESSAGE_START_DELDIS_PREMEM);
			commonHandler.removeMessages(COMMON_MESSAGE_START_DELDIS_PREMEMS);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_MY_PRESENCE_CHANGE);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_WEB_TASK);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_SEARCH_SHARED);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_SEARCH_SPEED);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_SEARCH_LDAP);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_CALL_HOLD);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_CALL_TRANSFER);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_PICTURE_ADD);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_PICTURE_DEL);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_LEAVE_NOTE);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_TODAY_MESSAGE_CHANGE);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_CALL_FORWARD);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_CALL_FORWARD_IFNO);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_VVM_MONITOR);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_VVM_MONITOR_END);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_VVM_DELETE);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_VVM_DOWNLOAD);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_VVM_LIST_ALL);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_VVM_STATUS_CHANGE);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_VVM_DOWNLOAD_STOP);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_VVM_DELETE_ALL);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_VVM_TIMEPLAY);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_VVM_PLAY_END);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_VVM_PLAY_PAUSE);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_VVM_PLAY);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_CREATE_CHAT_ACTION);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_MY_SETTING);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_CHANGE_IM_AND_VIDEO);
			commonHandler.removeMessages(COMMON_MESSAGE_CHECK_STD_UC_MSG_COUNT);
		}
		commonHandler = null;

		if (mHandler != null) {
			mHandler.removeMessages(10000);
			mHandler.removeMessages(10001);
			mHandler.removeMessages(10002);
			mHandler.removeMessages(10003);
			mHandler.removeMessages(10004);
			mHandler.removeMessages(MSG_CODE_10005);
			mHandler.removeMessages(10006);
			mHandler.removeMessages(10007);
			mHandler.removeMessages(10008);
			mHandler.removeMessages(MSG_CODE_10009);
			mHandler.removeMessages(10010);
		}
		// With mHandler null, executeLoginStep and the indication handlers skip their timeout and
		// cancel calls until getInstance builds a new handler.
		mHandler = null;

		if (mJniMsgHandler != null) {
			mJniMsgHandler.removeMessages(215);
		}
		mJniMsgHandler = null;
		
		// Quitting the thread stops the looper all three handlers used; getInstance starts a new
		// thread because the field is null.
		if (mHandlerThread != null) {
			mHandlerThread.quit();
			mHandlerThread = null;
		}
	}
	
	/**
	 * Sends 5/31 with no parameters. processKTSForwardInfoInd forwards the answer, with the
	 * forward settings on success, to PhonePresenceSettingActivity.
	 */
	private void requestCallForwardInfo() {
		if (versionConfig.getClientType().equals(
				VersionConfig.ClientType.STANDARD)) {
			ByteBuffer transmitBuffer = ByteBuffer.allocate(512);
			UcPbxMessage msgToPbx = new UcPbxMessage((byte) 5, (byte) 31);

			processDelDisPreMemIndWithBuffer(msgToPbx, transmitBuffer);
		} else {
			DebugLogger.LogUtil.error("UCPBXManager",
					"@ucpbxRequestCallForwardInfo : license is mismatched");
		}
	}
	
	/**
	 * Sends 14/14 with the vm id in 1164. processVMDelInd forwards the answer to the list, delete
	 * and detail screens.
	 */
	private void requestVoiceMailDelete(int vmKey) {
		DebugLogger.LogUtil.error("UCPBXManager",
				"@ucpbxVMDeleteRequest : vvmID:" + vmKey);
		ByteBuffer transmitBuffer = ByteBuffer.allocate(512);
		UcPbxMessage msgToPbx = new UcPbxMessage((byte) 14, (byte) 14);
		msgToPbx.putInt((short) 1164,
				vmKey);

		sendUcPbxMsg(msgToPbx, transmitBuffer);
	}
	
	/**
	 * Answer to step 105. It cancels the 10006 timeout, logs the note count, and starts step 106
	 * whether or not the result was 0.
	 */
	private void processSavedNoteCountInd(UcPbxMessage mesg) {

		int result;

		if (!versionConfig.getClientType().equals(
				VersionConfig.ClientType.STANDARD)) {
			DebugLogger.LogUtil.error("UCPBXManager",
					"@processSavedNoteCountInd : license is mismatched");
		} else {
			if (mHandler != null)
				mHandler.removeMessages(10006);

			DeviceParameters.loadFromDevice(mesg);

			result = DeviceParameters.getIndResult();
			DebugLogger.LogUtil.info("UCPBXManager",
					"@processSavedNoteCountInd : result :" + result);

			if (result == 0) {
				DebugLogger.LogUtil
						.info("UCPBXManager",
								"@processSavedNoteCountInd : success, count:"
										+ DeviceParameters.getTotal());

			} else {

				DebugLogger.LogUtil.error("UCPBXManager",
						"@processSavedNoteCountInd : fail, reason:"
								+ result);

			}

			if (AppConnectionManager.isUCPBXLoginProcessing)
				executeLoginStep(MSG_CODE_106);
		}

	}
	
	/**
	 * Fills the 1/1 login request. Tags 260 and 769 are both 1 when NetworkManager sees the active
	 * PBX address as remote, else 0. The user id goes to 3329, the local address to 1281, the
	 * domain to 3443, and the device SDK text to 3445 ("Android SDK" followed by the level, e.g.
	 * "Android SDK28").
	 */
	private void addLoginInfo(UcPbxMessage ucpbx, ByteBuffer transmitBuffer) {
		ucpbx.putByte((short) 259, (byte) 0);

		String PBX_IP;
		String myAddr;
		ServerCRManager crMgr = ServerCRManager
				.getInstance(getApplicationContext());
		NetworkManager nwMgr = NetworkManager
				.getInstance(getApplicationContext());

		PBX_IP = crMgr.getActivePBXIP();

		if (nwMgr.isRemoteConnection(PBX_IP)) {
			ucpbx.putByte((short) 260, (byte) 1);
			ucpbx.putByte((short) 769, (byte) 1);
		} else {
			ucpbx.putByte((short) 260, (byte) 0);
			ucpbx.putByte((short) 769, (byte) 0);
		}

		ucpbx.putString((short) 3329,
				this.userId);

		ByteBuffer ucpPwdByteBuf;

		// The password is encrypted by CryptoUtils.encryptPasswordUCP with the argument 5588; when
		// that returns null, the request goes out without tag 2305.
		ucpPwdByteBuf = CryptoUtils.encryptPasswordUCP(
				this.password, 5588);
		if (ucpPwdByteBuf != null) {
			ucpbx.putBuffer(
					(short) 2305, ucpPwdByteBuf);
		}

		myAddr = this.localIp;
		ucpbx.putString((short) 1281,
				myAddr);

		ucpbx.putShort((short) 1028, (short) 0);

		// The app's versionName goes to 3404; if the package cannot be found, the fixed text
		// "A.0Aa" is sent in the chat charset instead.
		try {
			PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(
					getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
			ucpbx.putString((short) 3404,
					packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

			String charset = CharsetUtil
					.getCharsetName(getApplicationContext(), true);
			ucpbx.putStringWithCharset((short) 3404,
					"A.0Aa", Charset.forName(charset));
		}

		ucpbx.putString((short) 3443, this.pbxDomain);
		ucpbx.putByte((short) 816, (byte) 3);
		ucpbx.putString((short) 3445, "Android SDK" + Build.VERSION.SDK);

		sendUcPbxMsg(ucpbx, transmitBuffer);
	}
	
	/**
	 * Sends 14/1 with the own station number in 3485 and both new voice mail counts packed into
	 * one int in 2309. processVMMonitorInd forwards the answer to LogsListActivity.
	 */
	private void requestVoiceMailMonitor() {

		NewMessageCountHelper newMsgHelper = NewMessageCountHelper
				.getInstance();
		ByteBuffer transmitBuffer = ByteBuffer.allocate(512);
		UcPbxMessage msgToPbx = new UcPbxMessage((byte) 14, (byte) 1);
		String myStationNumber = PhoneStatus.getInstance().getMyStationNum(
				getApplicationContext());
		msgToPbx.putString((short) 3485,
				myStationNumber);

		int newVVMCount = newMsgHelper.getNewVVMCount();
		int newVVMUrgentCount = newMsgHelper.getNewVVMUrgentCount();
		int allCount = 0;
		DebugLogger.LogUtil.debug("UCPBXManager",
				"@ucpbxVMMonitorRequest : vvmNormal:" + newVVMCount);
		DebugLogger.LogUtil.debug("UCPBXManager",
				"@ucpbxVMMonitorRequest : vvmUrgent:" + newVVMUrgentCount);

		// normal count in the upper 16 bits, urgent count in the lower ones
		allCount = newVVMUrgentCount + (newVVMCount << 16);

		DebugLogger.LogUtil.debug("UCPBXManager",
				"@ucpbxVMMonitorRequest : allCount:" + allCount);

		// Example: 3 normal and 1 urgent new voice mails give 3 * 65536 + 1 = 196609.
		msgToPbx.putInt((short) 2309, allCount);

		sendUcPbxMsg(msgToPbx, transmitBuffer);
	}
	
	/**
	 * Sends 14/17 with the vm id in 1164 and the byte 843 fixed at 2. processVMStatusChangeInd
	 * forwards the answer to the list and detail screens.
	 */
	private void requestVoiceMailStatusChange(int vmKey) {
		DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxVMStatusChangeRequest");

		ByteBuffer transmitBuffer = ByteBuffer.allocate(512);
		UcPbxMessage msgToPbx = new UcPbxMessage((byte) 14, (byte) 17);
		msgToPbx.putInt(
				(short) 1164, vmKey);
		msgToPbx.putByte((short) 843,
				(byte) 2);

		sendUcPbxMsg(msgToPbx, transmitBuffer);
	}
	
	/**
	 * Answer to step 106, one message per saved note. Each good note is logged as received and
	 * counted, and outside a running login it is also notified. Step 107 starts after a failure or
	 * once offset reaches total; for example, with total 3 it starts after the note with offset 3.
	 */
	private void processSavedNoteInd(UcPbxMessage mesg) {

		int memberKey;

		String dateInfo;

		String timeInfo;

		String noteMessage;

		String senderName;

		int result;

		int total;

		int offset;

		if (!versionConfig.getClientType().equals(
				VersionConfig.ClientType.STANDARD)) {
			DebugLogger.LogUtil.error("UCPBXManager",
					"@processSavedNoteInd : license is mismatched");

		} else {

			// Every note cancels the 10007 timeout armed by step 106.
			if (mHandler != null)
				mHandler.removeMessages(10007);

			DeviceParameters.loadFromDevice(mesg);

			result = DeviceParameters.getIndResult();
			DebugLogger.LogUtil.info("UCPBXManager",
					"@processSavedNoteInd : result :" + result);

			if (result == 0) {
				memberKey = DeviceParameters.getMemberKey();
				dateInfo = DeviceParameters.getDateInfo(getApplicationContext());
				timeInfo = DeviceParameters.getTimeInfo(getApplicationContext());
				noteMessage = DeviceParameters.getNoteMessage(getApplicationContext());
				senderName = DeviceParameters.getFirstName(getApplicationContext());
				total = DeviceParameters.getTotal();
				offset = DeviceParameters.getOffset();

				DebugLogger.LogUtil.info("UCPBXManager",
						"@processSavedNoteInd : success");
				DebugLogger.LogUtil.info("UCPBXManager",
						"@processSavedNoteInd : note info => key:"
								+ memberKey + ", sender Name:" + senderName
								+ ", date:" + dateInfo + ", time:" + timeInfo
								+ ", message:" + noteMessage);
				DebugLogger.LogUtil.info("UCPBXManager",
						"@processSavedNoteInd : total [" + total
								+ "] offset [" + offset + "]");

				addReceivedNoteToLogs(memberKey, dateInfo, timeInfo,
						noteMessage, senderName);

				NewMessageCountHelper newMsgHelper = NewMessageCountHelper
						.getInstance();
				newMsgHelper.increaseNewNoteCount(dbAdapter);
				// A note that comes while logged in is notified as the other message logs are
				// (the login's notes are, by checkNewMsgCount).
				if (!AppConnectionManager.isUCPBXLoginProcessing)
					processNewMessageNotification(getApplicationContext(), 204, senderName + ":" + noteMessage, 3, newMsgHelper.getNewNoteCount(), memberKey);
			} else {

				DebugLogger.LogUtil.error("UCPBXManager",
						"@processSavedNoteInd : fail:" + result);

			}

			// The next login step runs after the last note, or when this note indication reports a failure.
			if (AppConnectionManager.isUCPBXLoginProcessing
					&& (result != 0 || DeviceParameters.getOffset() >= DeviceParameters.getTotal()))
				executeLoginStep(107);
		}

	}
	
	private void sendMessage(UcPbxMessage transferInfo, ByteBuffer transmitBuffer) {

		sendUcPbxMsg(transferInfo, transmitBuffer);

	}
	
	private void requestVoiceMailMonitorEnd() {

		ByteBuffer transmitBuffer = ByteBuffer.allocate(512);
		UcPbxMessage msgToPbx = new UcPbxMessage((byte) 14, (byte) 3);

		sendUcPbxMsg(msgToPbx, transmitBuffer);
	}
	
	/**
	 * Sends 14/23 with the vm id in 1164. processVMDownloadInd returns the download URL to
	 * LogsListActivity.
	 */
	private void requestVoiceMailDownload(int vmKey) {
		DebugLogger.LogUtil.debug("UCPBXManager",
				"@ucpbxVMDownloadRequest : vvmID=" + vmKey);
		ByteBuffer transmitBuffer = ByteBuffer.allocate(512);
		UcPbxMessage msgToPbx = new UcPbxMessage((byte) 14, (byte) 23);

		msgToPbx.putInt((short) 1164,
				vmKey);
		sendUcPbxMsg(msgToPbx, transmitBuffer);

	}
	
	/**
	 * Answer to step 107, one message per stored admin message, after which step 108 starts. A
	 * message is logged and counted only when neither the log DB (by date and time) nor the
	 * external storage marker "<user key> <date> <time>" knows it. Unlike processAdminMsgNotify,
	 * no notification or logs refresh is sent here.
	 */
	private void processAdminMsgInd(UcPbxMessage mesg) {

		String dateInfo;

		String timeInfo;

		String subject;

		String message;

		boolean isDuplicate;

		int result;

		int total;

		int offset;

		if (!versionConfig.getClientType().equals(
				VersionConfig.ClientType.STANDARD)) {
			DebugLogger.LogUtil.error("UCPBXManager",
					"@processAdminMsgInd : license is mismatched");

		} else {

			// Cancels the 10008 timeout armed by step 107.
			if (mHandler != null)
				mHandler.removeMessages(10008);

			ChannelState.load(mesg);

			result = ChannelState.getIndicationResult();
			DebugLogger.LogUtil.info("UCPBXManager",
					"@processAdminMsgInd : result :" + result);

			if (result == 0) {
				dateInfo = ChannelState.getDateInfo(getApplicationContext());
				timeInfo = ChannelState.getTimeInfo(getApplicationContext());
				subject = ChannelState.getAdminMsgSubject(getApplicationContext());
				message = ChannelState.getAdminMsgContents(getApplicationContext());
				total = ChannelState.getTotal();
				offset = ChannelState.getOffset();

				DebugLogger.LogUtil.info("UCPBXManager",
						"@processAdminMsgInd : success");
				DebugLogger.LogUtil.info("UCPBXManager",
						"@processAdminMsgInd : admin message info =>date:"
								+ dateInfo + ", time:" + timeInfo
								+ ", subject:" + subject + ", message:"
								+ message);
				DebugLogger.LogUtil.info("UCPBXManager",
						"@processAdminMsgInd : total [" + total
								+ "] offset [" + offset + "]");

				// Example marker: user key 1001 with date D and time T is stored as "1001 D T",
				// the same text both checks search for.
				isDuplicate = checkIsAdminMsgDuplicate(dateInfo, timeInfo);
				if (isDuplicate == false) {
					if (checkDuplicatedAdminMessageOnExternalStorage(CommonPrefs
							.getUserKey(getApplicationContext())
							+ " "
							+ dateInfo
							+ " "
							+ timeInfo) == false) {
						addAdminLog(dateInfo, timeInfo, subject, message);

						NewMessageCountHelper newMsgHelper = NewMessageCountHelper
								.getInstance();
						newMsgHelper.increaseNewAdminMsgCount(dbAdapter);

						saveAdminMessageOnExternalStorage(CommonPrefs
								.getUserKey(getApplicationContext())
								+ " "
								+ dateInfo
								+ " "
								+ timeInfo);
					}
				} else {
					DebugLogger.LogUtil
							.error("UCPBXManager",
									"@processAdminMsgInd : same message is existing already");

					// When the DB already has the message but the marker is missing, only the
					// marker is written, so the next check finds it in both places.
					if (checkDuplicatedAdminMessageOnExternalStorage(CommonPrefs
							.getUserKey(getApplicationContext())
							+ " "
							+ dateInfo
							+ " "
							+ timeInfo) == false) {
						saveAdminMessageOnExternalStorage(CommonPrefs
								.getUserKey(getApplicationContext())
								+ " "
								+ dateInfo
								+ " "
								+ timeInfo);
					}
				}

			} else {

				DebugLogger.LogUtil.error("UCPBXManager",
						"@processAdminMsgInd : error code:" + result);

			}

			// Any indication, good or not, moves the login to step 108 without looking at offset.
			// Step 108 then clears the login flag, so later admin messages do not chain again.
			if (AppConnectionManager.isUCPBXLoginProcessing)
				executeLoginStep(UcPbxManager.MSG_CODE_108);
		}

	}
	
	private void addDeviceModel(UcPbxMessage ucpbx, ByteBuffer transmitBuffer) {
		ucpbx.putString((short) 3446, Build.MODEL);
		sendUcPbxMsg(ucpbx, transmitBuffer);
	}
	
	/**
	 * The worker thread is replaced only when it has stopped. The static handlers are kept if they exist, and are
	 * pointed at the current instance.
	 */
	public static UcPbxManager getInstance(Context context) {
		// The instance is made first because the handlers below are pointed at sInstance.
		initInstance(context);

		// start a worker thread unless one is already running for the handlers
		if (mHandlerThread == null) {
			mHandlerThread = new HandlerThread("UCS_UCPBXThread");
			mHandlerThread.start();
		} else if (!mHandlerThread.isAlive()) {
		    // A dead thread is replaced: the field is cleared, the old thread interrupted, and a
		    // new one started under the same name.
		    HandlerThread tempThread = mHandlerThread;
		    mHandlerThread = null; 
			tempThread.interrupt();
			
			mHandlerThread = new HandlerThread("UCS_UCPBXThread");
			mHandlerThread.start();
		}

		// Order matters: the thread is started above because each new handler is built on
		// mHandlerThread's looper. Existing handlers are only re-pointed at sInstance and keep the
		// looper they were built with.
		if (null == mJniMsgHandler) {

			mJniMsgHandler = new JniMsgHandler(sInstance);
		} else {
			mJniMsgHandler.setTarget(sInstance);
		}

		if (null == commonHandler) {
			commonHandler = new CommonMsgHandler(sInstance);
		} else {
			commonHandler.setTarget(sInstance);
		}

		if (mHandler == null) {
			mHandler = new UCPBXHandler(sInstance);
		} else {
			mHandler.setManager(sInstance);
		}

		return sInstance;
	}


	/**
	 * Sends 14/5 with no parameters; processVMListAllInd forwards the 14/6 answer to
	 * LogsListActivity.
	 */
	private void requestVMListAll() {
		LogUtil.error(TAG, "@ucpbxVMListAllRequest");
		ByteBuffer ucBufMsg = ByteBuffer.allocate(512);
		UcPbxMessage ucMsg = new UcPbxMessage((byte) 0x0e, (byte) 0x05);
		sendUcPbxMsg(ucMsg, ucBufMsg);
	}
	
	/**
	 * Sends 14/25 with the vm id in tag 0x048c (1164). processVMStopDownloadInd forwards the
	 * answer to LogsListActivity.
	 */
	private void requestVMDownloadStop(int vmID) {
		LogUtil.error(TAG, "@ucpbxVMDownloadStopRequest");
		ByteBuffer ucBufMsg = ByteBuffer.allocate(512);
		UcPbxMessage ucMsg = new UcPbxMessage((byte) 0x0e, (byte) 0x19);
		ucMsg.putInt((short) 0x048c, vmID);
		sendUcPbxMsg(ucMsg, ucBufMsg);
	}
	
	/**
	 * Nothing is stored for a password change answer; the result only goes to
	 * ChangePasswordActivity.
	 */
	private void processMyPasswordChangeInd(UcPbxMessage ucPbxMsg) {
		if(!versionConfig.getClientType().equals(ClientType.STANDARD)){
			LogUtil.error(TAG, "@processMyPswdChgInd : license is mismatched");
			return;
		}
		DeviceParameters.loadFromDevice(ucPbxMsg);
		int result = DeviceParameters.getIndResult();
		LogUtil.info(TAG, "@processMyPswdChgInd : result :" + result);
		// send Result
		Bundle bundle = new Bundle();
		bundle.putInt("result", result);
		if (result == 0) {
			// Success
			LogUtil.info(TAG, "processPasswordChangeInd success");
		} else {
			// Fail
			LogUtil.error(TAG, "processPasswordChangeInd fail:" + result);
		}
		// If ChangePasswordActivity has no handler set, the result is dropped.
		if (ChangePasswordActivity.timeoutHandler != null) {
			Message msg2 = Message.obtain();
			msg2.what = ChangePasswordActivity.MESSAGE_PASSWORD_CHANGE_IND_STD;
			msg2.setData(bundle);
			ChangePasswordActivity.timeoutHandler.sendMessage(msg2);
		}
	}

	private void sendMsg(UcPbxMessage ucPbxMsg, ByteBuffer ucBufMsg) {
		sendUcPbxMsg(ucPbxMsg, ucBufMsg);
	}
	
	/**
	 * Sends 14/21 with no parameters; processVMDelAllInd forwards the answer to
	 * DeleteLogsActivity.
	 */
	private void requestVMDeleteAll() {
		LogUtil.error(TAG, "@ucpbxVMDelAllRequest");
		ByteBuffer ucBufMsg = ByteBuffer.allocate(512);
		UcPbxMessage ucMsg = new UcPbxMessage((byte) 0x0e, (byte) 0x15);
		sendUcPbxMsg(ucMsg, ucBufMsg);
	}

	/**
	 * Runs one login step: builds its request through dispatchStandardMsgForLogin and arms that
	 * step's timeout on mHandler, 5000 ms for 101 and 4000 ms for the others. The order is 101
	 * login 1/1, 102 OAM values 1/21, 103 audio setting 11/52, 104 LDAP servers 11/50, 105 saved
	 * note count 3/14, 106 saved notes 3/4, 107 admin messages 2/15 and 108 ping 1/19. Unknown
	 * numbers do nothing.
	 */
	private void executeLoginStep(int loginStep) {
		LogUtil.info(TAG, "@executeLoginStep : process step [" + loginStep + "]");
		if (loginStep == 101) {
			ByteBuffer ucBufMsg = ByteBuffer.allocate(512);
			dispatchStandardMsgForLogin(ucBufMsg, (byte) 1, (byte) 1);
			if(mHandler!=null){
				mHandler.sendEmptyMessageDelayed(MSG_CODE_10002, 5000);		
			}
		} else if (loginStep == MSG_CODE_102) {
			ByteBuffer ucBufMsg = ByteBuffer.allocate(512);
			dispatchStandardMsgForLogin(ucBufMsg, (byte) 1, (byte) 21);
			if(mHandler!=null){
				mHandler.sendEmptyMessageDelayed(10003, 4000);		
			}
		} else if (loginStep == 103) {
			ByteBuffer ucBufMsg = ByteBuffer.allocate(512);
			dispatchStandardMsgForLogin(ucBufMsg, (byte) 11, (byte) 52);
			if(mHandler!=null){
				mHandler.sendEmptyMessageDelayed(MSG_CODE_10004, 4000);		
			}
		} else if (loginStep == 104) {
		    // The LDAP registry is emptied before the request, so the servers in this answer
		    // replace the old list.
		    LdapServerRegistry.clear(getApplicationContext());
			ByteBuffer ucBufMsg = ByteBuffer.allocate(512);
			dispatchStandardMsgForLogin(ucBufMsg, (byte) 11, (byte) 50);
			if(mHandler!=null){
				mHandler.sendEmptyMessageDelayed(10005, 4000);		
			}
		
		} else if (loginStep == 105) {
			ByteBuffer ucBufMsg = ByteBuffer.allocate(512);
			dispatchStandardMsgForLogin(ucBufMsg, (byte) 3, (byte) 14);
			if(mHandler!=null){
				mHandler.sendEmptyMessageDelayed(10006, 4000);		
			}
		} else if (loginStep == 106) {
			ByteBuffer ucBufMsg = ByteBuffer.allocate(512);
			dispatchStandardMsgForLogin(ucBufMsg, (byte) 3, (byte) 4);
			if(mHandler!=null){
				mHandler.sendEmptyMessageDelayed(10007, 4000);		
			}
		} else if (loginStep == MSG_CODE_107) {
			ByteBuffer ucBufMsg = ByteBuffer.allocate(512);
			dispatchStandardMsgForLogin(ucBufMsg, (byte) 2, (byte) 15);
			if(mHandler!=null){
				mHandler.sendEmptyMessageDelayed(10008, 4000);		
			}
		} else if (loginStep == MSG_CODE_108) {
			ByteBuffer ucBufMsg = ByteBuffer.allocate(512);
			dispatchStandardMsgForLogin(ucBufMsg, (byte) 1, (byte) 19);
			// Step 108 waits for no answer. It marks the std login done and announces the
			// presence, and on a first login also saves the login data in CommonPrefs. It then
			// posts 10001 and clears the login flag.
			AppConnectionManager.setUcpStdLoggedIn(getApplicationContext(), true);
			if (TaskManager.isUiLogin(getApplicationContext())) {
				LogUtil.info(TAG, "@executeLoginStep : receive ping on relogin process");
				sendMyPresenceAndVideoStatus();
			} else {
				LogUtil.info(TAG, "@executeLoginStep : receive ping on login process");
				CommonPrefs.setServerIp(getApplicationContext(), pbxIp);
				CommonPrefs.setServerDomain(getApplicationContext(), pbxDomain);
				CommonPrefs.setPbxIp(getApplicationContext(), pbxIp);
				CommonPrefs.setPbxLocalIp(getApplicationContext(), "");
				CommonPrefs.setPbxFirewallIp(getApplicationContext(), "");
				CommonPrefs.setUserId(getApplicationContext(), userId);
				CommonPrefs.setUserPwd(getApplicationContext(), password);
				LogUtil.debug(TAG, "@executeLoginStep : mPBXIP=" + pbxIp);
				LogUtil.debug(TAG, "@executeLoginStep : mPBXDomain=" + pbxDomain);
				LogUtil.debug(TAG, "@executeLoginStep : mUserID=" + userId);
				// The password is masked in the log, though it is still saved through
				// CommonPrefs.setUserPwd above.
				LogUtil.debug(TAG, "@executeLoginStep : mUserPWD=****");
				sendMyPresenceAndVideoStatus();
			}
			if(mHandler!=null){
				// Any queued 10001 is removed first so only one success message is pending.
				mHandler.removeMessages(MSG_CODE_10001);
				mHandler.sendEmptyMessage(MSG_CODE_10001);
			}
			AppConnectionManager.isUCPBXLoginProcessing = false;
		}

	}

	/**
	 * Answer to the 3/6 presence request. On success, the statuses this client last sent are
	 * written to its own row; during a UI login this happens only while both the std UC and PBX
	 * logins are set. The result goes to the IM presence setting and my feature screens in either
	 * case.
	 */
	private void processPreChangeInd(UcPbxMessage ucPbxMsg) {
	    if(!versionConfig.getClientType().equals(ClientType.STANDARD)){
           LogUtil.error(TAG, "@processPreChgInd : license is mismatched");
           return;
       }
	    DeviceParameters.loadFromDevice(ucPbxMsg);
        int result = DeviceParameters.getIndResult();
        LogUtil.info(TAG, "@processPreChgInd : Indication Result: " + result);
        if (result == 0) {
            LogUtil.debug(TAG, "@processPreChgInd : result success");
            LogUtil.debug(TAG, "@processPreChgInd : mMyVideoStatus [" + myVideoStatus +"]");
            LogUtil.debug(TAG, "@processPreChgInd : mMyImStatus [" + myImStatus +"]");

            if(versionConfig.getClientType().equals(ClientType.STANDARD)) {
                if(TaskManager.isUiLogin(getApplicationContext()) == true) {
                    if(AppConnectionManager.isUcpStdLoggedIn(getApplicationContext()) == true &&
                            AppConnectionManager.isPbxLoggedIn(getApplicationContext()) == true) {
                    	updateLoginUserIMPresenceDB(myImStatus);
                        updateLoginUserVideoStatus(myVideoStatus);
                        updateLoginUserPhoneStatus(myPhoneStatus);
                    }
                }
                else {
                	updateLoginUserIMPresenceDB(myImStatus);
                    updateLoginUserVideoStatus(myVideoStatus);
                    updateLoginUserPhoneStatus(myPhoneStatus);
                }
            }
        } else {
            LogUtil.error(TAG, "@processPreChgInd : result fail");
        }
        // inform UI of result
        Bundle bundle = new Bundle();
        bundle.putInt("result", result);
        if (IMPresenceSettingActivity.presenceHandler != null) {
            Message msg2 = Message.obtain();
            msg2.what = IMPresenceSettingActivity.MESSAGE_PRESENCE_CHG_IND_STD;
            msg2.setData(bundle);
            IMPresenceSettingActivity.presenceHandler.sendMessage(msg2);
        }
        if (MyFeatureActivity.messageHandler != null) {
            Message msg2 = Message.obtain();
            msg2.what = MyFeatureActivity.MSG_PRESENCE_CHG_IND_STD;
            msg2.setData(bundle);
            MyFeatureActivity.messageHandler.sendMessage(msg2);
        }
	}

	private void sendLDAPValueRequest(UcPbxMessage ucPbxMsg, ByteBuffer ucBufMsg) {
		sendUcPbxMsg(ucPbxMsg, ucBufMsg);
	}

	/**
	 * Marks PhoneService's logon state CONNECTED; processCliPing calls this for every ping answer.
	 */
	private void updatePhoneServiceConnected() {
		LogUtil.debug(TAG, "@updatePhoneServiceLogonStatusToConnected : process");
		PhoneService.setLogonState(LogonStatus.CONNECTED);
	}
	
	/**
	 * Stores the voice mail now loaded in NetworkParameters. If fetchVvmLogExceptLocalDownloaded
	 * finds a row for this vm id, only its read status and download flag are updated. A new row is
	 * added only when getListEnd() is 0 or more, or when the lookup cursor is null.
	 */
	private void saveVoiceMail(int isDownloaded) {
		LogUtil.verbose(TAG, "@saveVM : start saving");

		Cursor isAlreadyExisting = dbAdapter.fetchVvmLogExceptLocalDownloaded(NetworkParameters.getVmId());
		LogUtil.verbose(TAG, "@saveVM :ucVVMMsg.getListStart() " + NetworkParameters.getListEnd());
		if (isAlreadyExisting != null) {
		    if (isAlreadyExisting.getCount() > 0) {
		        LogUtil.warn(TAG, "@saveVM : duplicated message existing already!!! VmId = " + NetworkParameters.getVmId());
		        // read status update
		        // fetch read information in the log DB
		        int read = 0;
		        read = isAlreadyExisting.getInt(isAlreadyExisting.getColumnIndex("read"));

		        LogUtil.debug(TAG, "@saveVM : read:" + read);
		        LogUtil.debug(TAG, "@saveVM : ucVVMMsg.getStatus():" + NetworkParameters.getStatus());
		        // The read column is compared with the new status. Example: read 0 and status 1
		        // calls updateVVMLogToRead with status 1, the priority and the download flag.
		        if (read != NetworkParameters.getStatus()) {
		            LogUtil.debug(TAG, "@saveVM : Unread -> Read");

		            // update read
		            int id = isAlreadyExisting.getInt(isAlreadyExisting.getColumnIndex("_id"));
		            dbAdapter.updateVVMLogToRead(id, NetworkParameters.getStatus(),
		                    NetworkParameters.getPriority(), isDownloaded);
		        }
		        
		        // update download
		        dbAdapter.updateVVMLogToDownloaded(NetworkParameters.getVmId(), isDownloaded);

		        if (isAlreadyExisting != null)
		            isAlreadyExisting.close();

		        return;
		    } else if (NetworkParameters.getListEnd() >= 0) {
		        isAlreadyExisting.close();
		    } else {
		        if (isAlreadyExisting != null)
		            isAlreadyExisting.close();
		        return;
		    }
		} else {
		    LogUtil.error(TAG, "@saveVM : cursor is null");
		}

		// Match to Member ID
		Cursor cursor = dbAdapter.fetchPresenceMembersByNumber(
				NetworkParameters.getCallerNumber(getApplicationContext()), true);
		String cidFullName = "";
		int memberKey = -1;// no member id
		if (cursor != null) {
		    if (cursor.getCount() > 0) {
		        cidFullName = cursor.getString(cursor.getColumnIndex("first_name"));
		        memberKey = cursor.getInt(cursor.getColumnIndex("member_key"));
		    } else {
		        //for not address book number
		        cidFullName = getApplicationContext().getString(R.string.UNKNOWN); //default	
		    }
		    cursor.close();
		} else {
		    cidFullName = getApplicationContext().getString(R.string.UNKNOWN); //default
		    LogUtil.error(TAG, "@saveVM : presence cursor is null");
		}

		LogUtil.error(TAG, "@saveVM : getRecordEndTime to Hex " + NetworkParameters.getRecordEndTime());
		LogUtil.error(TAG, "@saveVM : duration to Hex " + NetworkParameters.getDuration());
		
		int ownerKey = CommonPrefs.getUserKey(getApplicationContext());
	    // Priority 2 picks the urgent icon, and the row is added at the record end time rather
	    // than the current time.
	    LogsInfo log = new LogsInfo(
	            LogType.LOG_VVM.ordinal(), 
	            (NetworkParameters.getPriority()==2) ? IconType.ICON_VVM_URG.ordinal() 
	                    : IconType.ICON_VVM.ordinal(),
	            null, 
	            null,
	            NetworkParameters.getCallerNumber(getApplicationContext()), 
	            memberKey, 
	            null, 
	            cidFullName, 
	            null, 
	            null, 
	            NetworkParameters.getVmId(), 
	            NetworkParameters.getStatus(), 
	            isDownloaded,
	            NetworkParameters.getDuration(), 
	            NetworkParameters.getRecordEndTime(), 
	            NetworkParameters.getCallerType(), 
	            ownerKey, 0, null, 0, 0, 0, 0);
	    log.addNewLogAtTime(dbAdapter, getApplicationContext(), NetworkParameters.getRecordEndTime());

	    // A voice mail not heard yet is new: counted and notified as the other message logs are.
	    if (NetworkParameters.getStatus() == Types.ReadLogState.LOG_UNREAD.ordinal()) {
	        NewMessageCountHelper counts = NewMessageCountHelper.getInstance();
	        counts.increaseNewVVMCount(dbAdapter);
	        processNewMessageNotification(getApplicationContext(), 202, cidFullName + ":" + NetworkParameters.getCallerNumber(getApplicationContext()),
	                3, counts.getNewVVMCount(), memberKey);
	    }
	}

	/**
	 * Answer to the ping of step 108 and later pings. The result is only logged, and the logon
	 * state becomes CONNECTED even when the result is not 0.
	 */
	private void processCliPing(UcPbxMessage ucPbxMsg) {
	    if(!versionConfig.getClientType().equals(ClientType.STANDARD)){
           LogUtil.error(TAG, "@processCliPingInd : license is mismatched");
           return;
       }
	    TimerState.load(ucPbxMsg);
	    LogUtil.info(TAG, "@processCliPingInd : indication result ["
				+ TimerState.getIndicationResult() + "]");
		updatePhoneServiceConnected();
	}

	private void sendSavedNoteCountRequest(UcPbxMessage ucPbxMsg, ByteBuffer ucBufMsg) {
		sendUcPbxMsg(ucPbxMsg, ucBufMsg);
	}

	/**
	 * Sends VVM_LIST_INFO_IND with an empty Bundle to the list and delete screens.
	 */
	private void processVMListInfo() {
		LogUtil.verbose(TAG, "processVMListInfoInd :VVM_LIST_INFO_IND");
		// inform UI of result
		Bundle bundle = new Bundle();
		if (LogsListActivity.vvmHandler != null) {
			Message msg2 = Message.obtain();
			msg2.what = LogsListActivity.MESSAGE_VVM_LIST_INFO_IND;
			msg2.setData(bundle);
			LogsListActivity.vvmHandler.sendMessage(msg2);
		}
		if (DeleteLogsActivity.handler != null) {
			Message msg2 = Message.obtain();
			msg2.what = DeleteLogsActivity.MESSAGE_VVM_LIST_INFO_IND;
			msg2.setData(bundle);
			DeleteLogsActivity.handler.sendMessage(msg2);
		}
	}
	
	/**
	 * Writes imStatus into the own presence row and myImStatus as the login account's last IM
	 * status, keyed by pbxIp and userId. The only caller passes myImStatus, so both get the same
	 * value. Every presence screen is then told about the own key.
	 */
	private void updateLoginUserIMPresenceDB(int imStatus){
		LogUtil.debug(TAG, "@updateLoginUserIMPresenceDB:" + imStatus);
		int mUserKey = CommonPrefs.getUserKey(getApplicationContext());
        
        //update DB
        if (dbAdapter.updateLoginUserImPresence(mUserKey, imStatus)) {
            LogUtil.debug(TAG, "@updateLoginUserIMPresenceDB : user profile is updated");
        } else {
            LogUtil.error(TAG, "@updateLoginUserIMPresenceDB : failed to user profile updating");
        }
        
        // update LoginAccount
        String loginServerIP = pbxIp;
        String loginDomainName = userId;

        LogUtil.debug(TAG, "@updateLoginUserIMPresenceDB : serverIP [" + loginServerIP + "]"
                + " userId [" + loginDomainName + "]"
                + " mMyImStatus [" + myImStatus + "]");
        dbAdapter.updateLoginAccountLastImStatus(loginServerIP, loginDomainName, myImStatus);
            
        //inform UI
        Message msg = Message.obtain();
        msg.what = PresenceFragment.MSG_UPDATE_PRESENCE_VIEW_UCPBX;
        if (PresenceFragment.presenceHandler != null) {
        	PresenceFragment.presenceHandler.sendMessage(msg);
        }
        Message msg2 = Message.obtain();
        msg2.what = SettingsFragment.MESSAGE_UPDATE_PRESENCE;
        if (SettingsFragment.settingsHandler != null) {
            SettingsFragment.settingsHandler.sendMessage(msg2);
        }
        
        Bundle bundle1 = new Bundle();
        bundle1.putInt("key", mUserKey);
        if (IMAddMemberActivity.presenceHandler != null) {
            Message msg3 = Message.obtain();
            msg3.what = 2;
            msg3.setData(bundle1);
            IMAddMemberActivity.presenceHandler.sendMessage(msg3);
        }
        if (TransferDestinationActivity.mTransferHandler != null) {
            Message msg3 = Message.obtain();
            msg3.what = 2;
            msg3.setData(bundle1);
            TransferDestinationActivity.mTransferHandler.sendMessage(msg3);
        }
        if (ConferenceDestinationActivity.handler != null) {
            Message msg3 = Message.obtain();
            msg3.what = ConferenceDestinationActivity.MESSAGE_PRESENCE_NOTIFY_STD;
            msg3.setData(bundle1);
            ConferenceDestinationActivity.handler.sendMessage(msg3);
        }
        if (PresenceFeatureActivity.mainHandler != null) {
            Message msg3 = Message.obtain();
            msg3.what = PresenceFeatureActivity.MESSAGE_PRESENCE_NOTIFY_STD;
            msg3.setData(bundle1);
            PresenceFeatureActivity.mainHandler.sendMessage(msg3);
        }
        if (IMPresenceSettingActivity.presenceHandler != null) {
            Message msg3 = Message.obtain();
            msg3.what = IMPresenceSettingActivity.MESSAGE_PRESENCE_NOTIFY_STD;
            msg3.setData(bundle1);
            IMPresenceSettingActivity.presenceHandler.sendMessage(msg3);
        }
        if (LeaveNoteActivity.handler != null) {
            Message msg3 = Message.obtain();
            msg3.what = LeaveNoteActivity.MESSAGE_PRESENCE_NOTIFY_STD;
            msg3.setData(bundle1);
            LeaveNoteActivity.handler.sendMessage(msg3);
        }
        if (MyFeatureActivity.messageHandler != null) {
            Message msg3 = Message.obtain();
            msg3.what = MyFeatureActivity.MSG_PRESENCE_NOTIFY_STD;
            msg3.setData(bundle1);
            MyFeatureActivity.messageHandler.sendMessage(msg3);
        }
        if (DetailInfoActivity.handler != null) {
            Message msg3 = Message.obtain();
            msg3.what = DetailInfoActivity.MESSAGE_PRESENCE_NOTIFY_STD;
            msg3.setData(bundle1);
            DetailInfoActivity.handler.sendMessage(msg3);
        }
	}
	
	/**
	 * One presence change per message. The own key goes to processPreNotifyMyInfo. Another
	 * member's row is updated only when exactly one row has that key, so unknown members are not
	 * added here. All presence screens are told about the key afterwards.
	 */
	private void processPresenceNotify(UcPbxMessage ucPbxMsg) {
	    if(!versionConfig.getClientType().equals(ClientType.STANDARD)){
           LogUtil.error(TAG, "@processPreNotify : license is mismatched");
           return;
       }
		
	    DeviceParameters.loadFromDevice(ucPbxMsg);
        int memberKey = DeviceParameters.getMemberKey();
        int offset = DeviceParameters.getOffset();
        int total = DeviceParameters.getTotal();
        int isPresence = DeviceParameters.getIsPresence();
        int imStatus = DeviceParameters.getImStatus();
        int phoneStatus = DeviceParameters.getPhoneStatus();
        int videoStatus = DeviceParameters.getVideoStatus();
        String userMsg = DeviceParameters.getUserMessage(getApplicationContext());
        // A video status equal to ContactAvailability.DND's ordinal is stored as AND_DND, and a
        // null message as an empty string.
        if (videoStatus == PresenceConstants.ContactAvailability.DND.ordinal()) {
            LogUtil.warn(TAG, "@processPreNotify : videoStatus is UNDEFINED4 -> change DND");
            videoStatus = PresenceConstants.ContactAvailability.AND_DND.ordinal();
        }
        if (userMsg == null) {
            userMsg = "";
        }
        LogUtil.info(TAG, "@processPreNotify : Member Key : " + memberKey);
        LogUtil.info(TAG, "@processPreNotify : offSet : " + offset);
        LogUtil.info(TAG, "@processPreNotify : total : " + total);
        LogUtil.info(TAG, "@processPreNotify : isPresence : " + isPresence);
        LogUtil.info(TAG, "@processPreNotify : IM Status : " + imStatus);
        LogUtil.info(TAG, "@processPreNotify : Phone Status : " + phoneStatus);
        LogUtil.info(TAG, "@processPreNotify : Video Status : " + videoStatus);
        LogUtil.info(TAG, "@processPreNotify : Today User Msg : " + userMsg);
        if (memberKey == CommonPrefs.getUserKey(getApplicationContext())) {
            processPreNotifyMyInfo();
        } else {
            LogUtil.debug(TAG, "@processPreNotify : member presence info");
            Cursor cursor = dbAdapter.queryPresenceMember(memberKey, false);
            if (cursor != null) {
                if (cursor.getCount() == 1) {
                	boolean dbResult = dbAdapter.updatePresenceMember(memberKey, userMsg, imStatus, 
                	        phoneStatus, videoStatus, -1, -1, -1);
                    LogUtil.verbose(TAG, "@processPreNotify : DB Update Result : " + dbResult); 
                }
            }
            if (cursor != null) cursor.close();
        }
        // throw message to notify
        Message msg = Message.obtain();
        msg.what = PresenceFragment.MSG_UPDATE_PRESENCE_VIEW_UCPBX;
        if (PresenceFragment.presenceHandler != null) {
        	PresenceFragment.presenceHandler.sendMessage(msg);
        }
        Bundle bundle1 = new Bundle();
        bundle1.putInt("key", memberKey);
        if (IMAddMemberActivity.presenceHandler != null) {
            Message msg2 = Message.obtain();
            msg2.what = 2;
            msg2.setData(bundle1);
            IMAddMemberActivity.presenceHandler.sendMessage(msg2);
        }
        if (TransferDestinationActivity.mTransferHandler != null) {
            Message msg2 = Message.obtain();
            msg2.what = 2;
            msg2.setData(bundle1);
            TransferDestinationActivity.mTransferHandler.sendMessage(msg2);
        }
        if (ConferenceDestinationActivity.handler != null) {
            Message msg2 = Message.obtain();
            msg2.what = ConferenceDestinationActivity.MESSAGE_PRESENCE_NOTIFY_STD;
            msg2.setData(bundle1);
            ConferenceDestinationActivity.handler.sendMessage(msg2);
        }
        if (PresenceFeatureActivity.mainHandler != null) {
            Message msg2 = Message.obtain();
            msg2.what = PresenceFeatureActivity.MESSAGE_PRESENCE_NOTIFY_STD;
            msg2.setData(bundle1);
            PresenceFeatureActivity.mainHandler.sendMessage(msg2);
        }
        if (IMPresenceSettingActivity.presenceHandler != null) {
            Message msg2 = Message.obtain();
            msg2.what = IMPresenceSettingActivity.MESSAGE_PRESENCE_NOTIFY_STD;
            msg2.setData(bundle1);
            IMPresenceSettingActivity.presenceHandler.sendMessage(msg2);
        }
        if (LeaveNoteActivity.handler != null) {
            Message msg2 = Message.obtain();
            msg2.what = LeaveNoteActivity.MESSAGE_PRESENCE_NOTIFY_STD;
            msg2.setData(bundle1);
            LeaveNoteActivity.handler.sendMessage(msg2);
        }
        if (MyFeatureActivity.messageHandler != null) {
            Message msg2 = Message.obtain();
            msg2.what = MyFeatureActivity.MSG_PRESENCE_NOTIFY_STD;
            msg2.setData(bundle1);
            MyFeatureActivity.messageHandler.sendMessage(msg2);
        }
        if (DetailInfoActivity.handler != null) {
            Message msg2 = Message.obtain();
            msg2.what = DetailInfoActivity.MESSAGE_PRESENCE_NOTIFY_STD;
            msg2.setData(bundle1);
            DetailInfoActivity.handler.sendMessage(msg2);
        }
	}

	/**
	 * Adds byte tag 771 with value 2 before sending. sendMsg, sendLDAPValueRequest and
	 * sendSavedNoteCountRequest forward the message unchanged.
	 */
	private void sendAdminMsgInfoRequest(UcPbxMessage ucPbxMsg, ByteBuffer ucBufMsg) {
		ucPbxMsg.putByte((short) 771, (byte)2);
		sendUcPbxMsg(ucPbxMsg, ucBufMsg);
	}

	/**
	 * Creates the own presence row under the my_profile account name with group -1, or updates it
	 * when a row exists. The values come from CommonPrefs, filled by processCliLoginInd.
	 */
	private void createOrUpdateLoginUserPresence() {
		final String LOG_HEADER = "@createLoginUserPresenceDB : ";
		DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "process");
		int userKey = CommonPrefs.getUserKey(getApplicationContext());
		String userAccount = getApplicationContext().getString(R.string.my_profile);
		int groupId = -1;
		String userId = this.userId;
		String firstName = CommonPrefs.getFirstName(getApplicationContext());
		String statusMessage = CommonPrefs.getUserTodayMsg(getApplicationContext());
		String desktopPhone = CommonPrefs.getDesktopPhone1(getApplicationContext());
		String korFirstName = null;
		Cursor cursor = dbAdapter.queryLoginUserPresence(userKey);
		if (cursor == null) {
			if (dbAdapter.createLoginUserPresenceWithDetails(userKey, userAccount, groupId,
					userId, firstName, statusMessage, desktopPhone, korFirstName)) {
				DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "user profile is created");
			} else {
				DebugLogger.LogUtil.error("UCPBXManager", LOG_HEADER + "failed to user profile creating");
			}
			return;
		}

		if (cursor.getCount() > 0) {
			if (dbAdapter.updateLoginUserPresence(userKey, userAccount, groupId,
					userId, firstName, statusMessage, desktopPhone, korFirstName)) {
				DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "user profile is updated");
			} else {
				DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "failed to user profile updating");
			}
		} else {
			if (dbAdapter.createLoginUserPresenceWithDetails(userKey, userAccount, groupId,
					userId, firstName, statusMessage, desktopPhone, korFirstName)) {
				DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "user profile is created");
			} else {
				DebugLogger.LogUtil.error("UCPBXManager", LOG_HEADER + "failed to user profile creating");
			}
		}
		cursor.close();
	}
	private void updateLoginUserVideoStatus(int videoStatus) {
		final String LOG_HEADER = "@updateLoginUserVideoStatusDB : ";
		DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "videoStatus [" + videoStatus + "]");
		int userKey = CommonPrefs.getUserKey(getApplicationContext());

		if (dbAdapter.updateLoginUserPresenceVideo(userKey, videoStatus)) {
			DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "user profile is updated");
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", LOG_HEADER + "failed to user profile updating");
		}
	}
	/**
	 * Only forwards the result to the my feature and my info screens. The new today message is
	 * stored when the own presence notify arrives, in processPreNotifyMyInfo.
	 */
	private void processTodayUserMsgChgInd(UcPbxMessage ucPBXMsg) {
		if (!versionConfig.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
			DebugLogger.LogUtil.error("UCPBXManager", "@processTodayUserMsgChgInd : license is mismatched");
			return;
		}

		DeviceParameters.loadFromDevice(ucPBXMsg);

		int nIndResult = DeviceParameters.getIndResult();
		Bundle data = new Bundle();
		data.putInt("result", nIndResult);

		if (MyFeatureActivity.messageHandler != null) {
			Message msg = Message.obtain();
			msg.what = MyFeatureActivity.MSG_TODAY_MSG_CHANGE_IND_STD;
			msg.setData(data);
			MyFeatureActivity.messageHandler.sendMessage(msg);
		}
		if (MyInfoActivity.myInfoHandler != null) {
			Message msg = Message.obtain();
			msg.what = MyInfoActivity.MESSAGE_TODAY_MESSAGE_CHANGE_IND_STD;
			msg.setData(data);
			MyInfoActivity.myInfoHandler.sendMessage(msg);
		}
	}
	private void sendWithUserKey(UcPbxMessage ucPBXMsg, ByteBuffer in) {
		// 1793 is the user key parameter type
		ucPBXMsg.putInt((short) 1793, CommonPrefs.getUserKey(getApplicationContext()));
		sendUcPbxMsg(ucPBXMsg, in);
	}
	/**
	 * Copies the user id, first name and today message from CommonPrefs into the own presence row.
	 */
	private void updateLoginUserInfo() {
		DebugLogger.LogUtil.debug("UCPBXManager", "@updateLoginUserInfoDB : process");
		final String LOG_HEADER = "@updateLoginUserPresenceDB : ";
		int userKey = CommonPrefs.getUserKey(getApplicationContext());
		String userAccount = CommonPrefs.getUserId(getApplicationContext());
		String firstName = CommonPrefs.getFirstName(getApplicationContext());
		String statusMessage = CommonPrefs.getUserTodayMsg(getApplicationContext());
		if (dbAdapter.updateUserPresence(userKey, userAccount, firstName,
				statusMessage)) {
			DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "user profile is updated");
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", LOG_HEADER + "failed to user profile updating");
		}
	}
	/**
	 * Broadcasts the retry auto boot action with no extras; nFailType is only logged.
	 */
	private void broadcastRetryAutoBoot(int nFailType) {
		DebugLogger.LogUtil.debug("UCPBXManager", "@notifyAutoStartFailAlarm : fail type [" + nFailType
				+ "]");
		Intent sendIntent = new Intent();
		sendIntent.setAction("com.caltenix.intent.action.RETRY_AUTO_BOOT_START_ACTION");
		sendBroadcast(sendIntent);
	}
	/**
	 * Answer to addMember (3/19). On success the member is created or updated with its numbers,
	 * plus a digits-only copy of each from CharsetUtil.filterDigits, and its picture is fetched
	 * with get_Picture_FromKey. The result goes to the shared feature and logs feature screens.
	 */
	private void processAddEnaPreMemberInd(UcPbxMessage ucPBXMsg) {
		if (!versionConfig.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
			DebugLogger.LogUtil.error("UCPBXManager", "@processAddEnaPreMemInd : license is mismatched");
			return;
		}

		DeviceParameters.loadFromDevice(ucPBXMsg);

		int nIndResult = DeviceParameters.getIndResult();
		if(nIndResult == 0) {
			String desktopPhoneDgt = null;
			String cellPhoneDgt = null;
			String officePhoneDgt = null;
			String homePhoneDgt = null;

			// The member key comes from getOwnKey of the loaded answer, not getMemberKey.
			int memKey = DeviceParameters.getOwnKey();
			int isShared = DeviceParameters.getIsShared();
			int isAgent = DeviceParameters.getIsAgent();
			String userId = DeviceParameters.getCommonUserId(getApplicationContext());
			String userName = DeviceParameters.getFirstName(getApplicationContext());
			String desktopPhone = DeviceParameters.getDeskPhone1(getApplicationContext());
			String cellphone = DeviceParameters.getCellPhone(getApplicationContext());
			String emailAddress = DeviceParameters.getEmail1(getApplicationContext());
			String officePhone = DeviceParameters.getOfficePhone(getApplicationContext());
			String homePhone = DeviceParameters.getHomePhone(getApplicationContext());
			String officeName = DeviceParameters.getOfficeName(getApplicationContext());
			String officeDeptName = DeviceParameters.getOfficeDepart(getApplicationContext());
			String officeFax = DeviceParameters.getOfficeFax(getApplicationContext());
			int pictureId = DeviceParameters.getPictureId();
			if (desktopPhone != null) {
				desktopPhoneDgt = CharsetUtil.filterDigits(desktopPhone);
			}
			if (cellphone != null) {
				cellPhoneDgt = CharsetUtil.filterDigits(cellphone);
			}
			if (officePhone != null) {
				officePhoneDgt = CharsetUtil.filterDigits(officePhone);
			}
			if (homePhone != null) {
				homePhoneDgt = CharsetUtil.filterDigits(homePhone);
			}

			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : member key [" + memKey + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : isShared [" + isShared + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : isAgent [" + isAgent + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : userId [" + userId + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : userName[" + userName + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : desktopPhone [" + desktopPhone + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : cellPhone [" + cellphone + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : emailAddr [" + emailAddress + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : homePhone [" + homePhone + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : officePhone [" + officePhone + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : officeName [" + officeName + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : officeDepartName [" + officeDeptName + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : officeFax [" + officeFax + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : pictureId [" + pictureId + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : desktop_phone1_dgt [" + desktopPhoneDgt + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : cellular_phone_dgt [" + cellPhoneDgt + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : office_telephone_dgt [" + officePhoneDgt + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : home_telephone_dgt [" + homePhoneDgt + "]");
			Cursor c = dbAdapter.queryPresenceMember(memKey, false);
			if (c != null) {
				// found member
				if (c.getCount() > 0) {
					if (dbAdapter.updatePresenceMemberFields(memKey, userId, userName, desktopPhone,
							cellphone, officePhone, homePhone, desktopPhoneDgt,
							cellPhoneDgt, officePhoneDgt, homePhoneDgt, pictureId,
							emailAddress, officeName, officeDeptName, officeFax, 0)) {
						executeWebTask("get_Picture_FromKey", new String[] { Integer.toString(memKey) });
						DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : member update success");
					} else {
						DebugLogger.LogUtil.error("UCPBXManager", "@processAddEnaPreMemInd : member update failed");
					}
				} else {
					// not found member
					if (dbAdapter.createPresenceMember(memKey, userId, userName, desktopPhone, cellphone,
							officePhone, homePhone, desktopPhoneDgt, cellPhoneDgt, officePhoneDgt, homePhoneDgt,
							pictureId, emailAddress, officeName, officeDeptName, officeFax, 0)) {
						executeWebTask("get_Picture_FromKey", new String[] { Integer.toString(memKey) });
						DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : member create success");
					} else {
						DebugLogger.LogUtil.error("UCPBXManager", "@processAddEnaPreMemInd : member create failed");
					}
				}
				c.close();
			} else {
				// With a null cursor the member is created but no picture fetch is started.
				if (dbAdapter.createPresenceMember(memKey, userId, userName, desktopPhone, cellphone,
						officePhone, homePhone, desktopPhoneDgt, cellPhoneDgt, officePhoneDgt, homePhoneDgt,
						pictureId, emailAddress, officeName, officeDeptName, officeFax, 0)) {
					DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : member create success");
				} else {
					DebugLogger.LogUtil.error("UCPBXManager", "@processAddEnaPreMemInd : member create failed");
				}
			}
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@processAddEnaPreMemInd : fail:" + nIndResult);
		}

		Bundle data = new Bundle();
		data.putInt("result", nIndResult);

		if (SharedFeatureActivity.messageHandler != null) {
			Message msg = Message.obtain();
			msg.what = SharedFeatureActivity.MESSAGE_PRE_MEM_ADD_EN_IND_STD;
			msg.setData(data);
			SharedFeatureActivity.messageHandler.sendMessage(msg);
		}
		if (LogsFeatureActivity.handler != null) {
			Message msg = Message.obtain();
			msg.what = LogsFeatureActivity.MESSAGE_PRE_MEM_ADD_STD;
			msg.setData(data);
			LogsFeatureActivity.handler.sendMessage(msg);
		}
	}
	private void forwardMessage(UcPbxMessage ucPBXMsg, ByteBuffer in) {
		sendUcPbxMsg(ucPBXMsg, in);
	}
	/**
	 * Group 0 is named Group Not Assigned and group -1 My Profile. Each is created only when its
	 * query finds no row, and an existing group 0 ends the method before group -1 is queried.
	 */
	@SuppressLint("HandlerLeak")
	private void createDefaultPresenceGroups() {
		final String LOG_HEADER = "@createDefaultPresenceGroupsDB : ";
		DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "process");
		Cursor cursorGNA = dbAdapter.queryPresenceGroup(0);
		if (cursorGNA != null) {

			if (cursorGNA.getCount() > 0) {
				DebugLogger.LogUtil.error("UCPBXManager", LOG_HEADER + "Group Not Assigned is existing!!");
				cursorGNA.close();
				return;
			} else {
				String groupAccount = "Group Not Assigned";
				long rowId = dbAdapter.createPresenceGroup(0, groupAccount);
				DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "create not assigned group at row id [" + rowId + "]");
				cursorGNA.close();
			}
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", LOG_HEADER + "cursorGNA is null");
		}
		Cursor cursorMF = dbAdapter.queryPresenceGroup(-1);
		if (cursorMF != null) {
			if (cursorMF.getCount() > 0) {
				DebugLogger.LogUtil.error("UCPBXManager", LOG_HEADER + "My Profile is existing!!");
				cursorMF.close();
			} else {
				String myProfile = "My Profile";
				long rowId = dbAdapter.createPresenceGroup(-1, myProfile);
				DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "create login user presence group at row id [" + rowId + "]");
				cursorMF.close();
			}
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", LOG_HEADER + "cursorMF is null");
		}
	}
	/**
	 * Stores the phone status in the own row, then refreshes the presence and settings screens.
	 * CallFragment gets EVT_CHANGE_CALL_BUTTON with myPhoneStatus, the field rather than
	 * call_status, in arg1. The own key then goes to every presence screen.
	 */
	private void updateLoginUserPhoneStatus(int call_status) {
		final String LOG_HEADER = "@updateLoginUserPhoneStatusDB : ";
		DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "phoneStatus [" + call_status + "]");
		int userKey = CommonPrefs.getUserKey(getApplicationContext());

		if (dbAdapter.updateLoginUserCallPresence(userKey, call_status)) {
			DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "user profile is updated");
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", LOG_HEADER + "failed to user profile updating");
		}

		{
			Message msg = Message.obtain();
			msg.what = PresenceFragment.MSG_UPDATE_PRESENCE_VIEW_UCPBX;

			if (PresenceFragment.presenceHandler != null) {
				PresenceFragment.presenceHandler.sendMessage(msg);
			}

			// for Settings Fragment
			msg = Message.obtain();
			msg.what = SettingsFragment.MESSAGE_UPDATE_PHONE_STATUS;

			if (SettingsFragment.settingsHandler != null) {
				SettingsFragment.settingsHandler.sendMessage(msg);
			}

			{
				if (CallFragment.callFragmentHandler != null) {
					msg = Message.obtain();
					msg.what = CallFragment.CallEvent.EVT_CHANGE_CALL_BUTTON.ordinal();
					msg.arg1 = myPhoneStatus;
					CallFragment.callFragmentHandler.sendMessage(msg);
				} else {
					DebugLogger.LogUtil.error("UCPBXManager", LOG_HEADER
							+ "CallFragment.mHandler is null");
				}
			}
		}

		Bundle data_result = new Bundle();
		data_result.putInt("key", userKey);

		if (IMAddMemberActivity.presenceHandler != null) {
			Message msg = Message.obtain();
			msg.what = 2;
			msg.setData(data_result);
			IMAddMemberActivity.presenceHandler.sendMessage(msg);
		}

		if (TransferDestinationActivity.mTransferHandler != null) {
			Message msg = Message.obtain();
			msg.what = 2;
			msg.setData(data_result);
			TransferDestinationActivity.mTransferHandler.sendMessage(msg);
		}

		if (ConferenceDestinationActivity.handler != null) {
			Message msg = Message.obtain();
			msg.what = ConferenceDestinationActivity.MESSAGE_PRESENCE_NOTIFY_STD;
			msg.setData(data_result);
			ConferenceDestinationActivity.handler.sendMessage(msg);
		}

		if (PresenceFeatureActivity.mainHandler != null) {
			Message msg = Message.obtain();
			msg.what = PresenceFeatureActivity.MESSAGE_PRESENCE_NOTIFY_STD;
			msg.setData(data_result);
			PresenceFeatureActivity.mainHandler.sendMessage(msg);
		}

		if (IMPresenceSettingActivity.presenceHandler != null) {
			Message msg = Message.obtain();
			msg.what = IMPresenceSettingActivity.MESSAGE_PRESENCE_NOTIFY_STD;
			msg.setData(data_result);
			IMPresenceSettingActivity.presenceHandler.sendMessage(msg);
		}

		if (LeaveNoteActivity.handler != null) {
			Message msg = Message.obtain();
			msg.what = LeaveNoteActivity.MESSAGE_PRESENCE_NOTIFY_STD;
			msg.setData(data_result);
			LeaveNoteActivity.handler.sendMessage(msg);
		}


		if (MyFeatureActivity.messageHandler != null) {
			Message msg = Message.obtain();
			msg.what = MyFeatureActivity.MSG_PRESENCE_NOTIFY_STD;
			msg.setData(data_result);
			MyFeatureActivity.messageHandler.sendMessage(msg);
		}

		if (DetailInfoActivity.handler != null) {
			Message msg = Message.obtain();
			msg.what = DetailInfoActivity.MESSAGE_PRESENCE_NOTIFY_STD;
			msg.setData(data_result);
			DetailInfoActivity.handler.sendMessage(msg);
		}
	}
	/**
	 * Loads the answer to the multi-add request and logs the packed keys and data in hex.
	 */
	private void processAddEnaPreMembersInd(UcPbxMessage ucPBXMsg) {
		DeviceParameters.loadFromDevice(ucPBXMsg);

		Bundle data = new Bundle();
		int nIndResult = 0;
		data.putInt("result", nIndResult);
		DebugLogger.LogUtil.debug("UCPBXManager", "@processAddEnaPreMemsInd : success");
		byte[] memKeyAndData = DeviceParameters.getMemKeyAndData();
		DebugLogger.LogUtil.debug("UCPBXManager", "@processAddEnaPreMemsInd : memKeyAndData [" + CommonUtils.bytesToHex(memKeyAndData) + "]");
		data.putByteArray("key_and_data", memKeyAndData);
	}
	private void dispatchMessage(UcPbxMessage ucPBXMsg, ByteBuffer in) {
		sendUcPbxMsg(ucPBXMsg, in);
	}
	/**
	 * Replaces the stored LDAP results with LdapMemList, at most 100 rows; for example, 150 hits
	 * store the first 100. Each row gets searchFrom. The old results are deleted before the empty
	 * check, so an empty list leaves no rows.
	 */
	private void createLdapMembersDB() {
		final String LOG_HEADER = "@createLDAPMembersDB : ";
		DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "process");

		if (LdapMemList == null) {
			DebugLogger.LogUtil.error("UCPBXManager", LOG_HEADER + "LdapMemList is null");
			return;
		}

		int size = LdapMemList.size();
		DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "LdapMemList size [" + size + "]");

		dbAdapter.deleteLDAPSearchResult();

		int MAX_COMMANDS = 100;

		if (size == 0) {
			DebugLogger.LogUtil.error("UCPBXManager", LOG_HEADER + "LdapMemList is empty");
			return;
		}

		if (!(size > 0 && size <= MAX_COMMANDS)) {
			DebugLogger.LogUtil.warn("UCPBXManager", LOG_HEADER + "LdapMemList is truncated");
			size = MAX_COMMANDS;
		}

		for (int i = 0; i < size; i++) {
			UCPBXDataObjectPresenceMember dopm = (UCPBXDataObjectPresenceMember) LdapMemList.get(i);
			if (dopm == null) {
				DebugLogger.LogUtil.error("UCPBXManager", LOG_HEADER + "dopm is null");
				continue;
			}

			ContentValues values = new ContentValues();

			String firstName = dopm.getName();
			String cellular = dopm.getCellularPhone();
			String officePhone = dopm.getOfficeTelephone();
			String email = dopm.getEmailAddress();
			String department = dopm.getOfficeDept();
			String officeName = dopm.getOfficeName();

			values.put("first_name", firstName);
			values.put("cellular_phone", cellular);
			values.put("office_telephone", officePhone);
			values.put("email_address1", email);
			values.put("office_department", department);
			values.put("office_name", officeName);
			values.put("search_from", Integer.valueOf(searchFrom));
			long rowId = dbAdapter.insertLdapMember(values);
			DebugLogger.LogUtil.verbose("UCPBXManager", LOG_HEADER + "member insert row ID result ? [" + rowId + "]");
		}
	}


	/**
	 * Answer to ucpbxDeleteMember. Results 0 and 18435 both delete the member row. A toast reports
	 * either outcome, and the presence list gets the raw result in arg1.
	 */
	private void processDelDisPreMemInd(UcPbxMessage ucPbxMsg) {
		if (!versionConfig.getClientType().equals(ClientType.STANDARD)) {
			DebugLogger.LogUtil.error("UCPBXManager", "@processDelDisPreMemInd : license is mismatched");
			return;
		}
		DeviceParameters.loadFromDevice(ucPbxMsg);
		int result = DeviceParameters.getIndResult();

		if ((result == 0) || (result == 18435)) {
			int uiMemberSyncKey = DeviceParameters.getOwnKey();
			DebugLogger.LogUtil.info("UCPBXManager", "@processDelDisPreMemInd : success member key [" + uiMemberSyncKey + "]");
			dbAdapter.deletePresenceMember(uiMemberSyncKey);

			WidgetManager.showToast(getApplicationContext(), getString(R.string.the_user_successfully_deleted));
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@processDelDisPreMemInd : fail:" + result);
			WidgetManager.showToast(getApplicationContext(), getString(R.string.deleting_the_user_failed));
		}

		Bundle bundle = new Bundle();
		bundle.putInt("result", result);
		/* Update Presence List UI */
		Message presMsg = Message.obtain();
		presMsg.what = PresenceFragment.MSG_MEM_DELETE_RESULT;
		presMsg.arg1 = result;
		if (PresenceFragment.presenceHandler != null) {
			PresenceFragment.presenceHandler.sendMessage(presMsg);
		}

		if (PresenceFeatureActivity.mainHandler != null) {
			Message presenceMsg = Message.obtain();
			presenceMsg.what = PresenceFeatureActivity.MESSAGE_PRE_DELDIS_IND_STD;
			presenceMsg.setData(bundle);
			PresenceFeatureActivity.mainHandler.sendMessage(presenceMsg);
		}
	}

	private void processDelDisPreMemIndWithBuffer(UcPbxMessage ucPbxMsg, ByteBuffer bBuff) {
		sendUcPbxMsg(ucPbxMsg, bBuff);
	}

	/**
	 * Start-of-login version of updateLoginUserIMPresenceDB. It writes myImStatus and keys the
	 * login account by the server IP and user id in CommonPrefs rather than the fields.
	 */
	private void updateLoginUserImPresenceDb() {
		DebugLogger.LogUtil.debug("UCPBXManager", "@updateLoginUserIMPresenceDB : mMyImStatus [" + myImStatus + "]");
		int loginUserKey = CommonPrefs.getUserKey(getApplicationContext());
		if (dbAdapter.updateLoginUserImPresence(loginUserKey, myImStatus) == true) {
			DebugLogger.LogUtil.debug("UCPBXManager", "@updateLoginUserIMPresenceDB : user profile is updated");
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@updateLoginUserIMPresenceDB : failed to user profile updating");
		}

		String strServerIP = CommonPrefs.getServerIp(getApplicationContext());
		String strUserId = CommonPrefs.getUserId(getApplicationContext());
		DebugLogger.LogUtil.debug("UCPBXManager", "@updateLoginUserIMPresenceDB : serverIP [" + strServerIP + "] userId ["
				+ strUserId + "] mMyImStatus [" + myImStatus + "]");
		dbAdapter.updateLoginAccountLastImStatus(strServerIP, strUserId, myImStatus);

		/* Update Presence List UI */
		Message presMsg = Message.obtain();
		presMsg.what = PresenceFragment.MSG_UPDATE_PRESENCE_VIEW_UCPBX;
		if (PresenceFragment.presenceHandler != null) {
			PresenceFragment.presenceHandler.sendMessage(presMsg);
		}

		/* Update Settings UI */
		Message settingMsg = Message.obtain();
		settingMsg.what = SettingsFragment.MESSAGE_UPDATE_PRESENCE;
		if (SettingsFragment.settingsHandler != null) {
			SettingsFragment.settingsHandler.sendMessage(settingMsg);
		}

		Bundle bundle = new Bundle();
		bundle.putInt("key", loginUserKey);

		if (IMAddMemberActivity.presenceHandler != null) {
			Message addrMsg = Message.obtain();
			addrMsg.what = 2;
			addrMsg.setData(bundle);
			IMAddMemberActivity.presenceHandler.sendMessage(addrMsg);
		}

		if (TransferDestinationActivity.mTransferHandler != null) {
			Message addrMsg = Message.obtain();
			addrMsg.what = 2;
			addrMsg.setData(bundle);
			TransferDestinationActivity.mTransferHandler.sendMessage(addrMsg);
		}

		if (ConferenceDestinationActivity.handler != null) {
			Message addrMsg = Message.obtain();
			addrMsg.what = ConferenceDestinationActivity.MESSAGE_PRESENCE_NOTIFY_STD;
			addrMsg.setData(bundle);
			ConferenceDestinationActivity.handler.sendMessage(addrMsg);
		}

		if (PresenceFeatureActivity.mainHandler != null) {
			Message presenceMsg = Message.obtain();
			presenceMsg.what = PresenceFeatureActivity.MESSAGE_PRESENCE_NOTIFY_STD;
			presenceMsg.setData(bundle);
			PresenceFeatureActivity.mainHandler.sendMessage(presenceMsg);
		}

		if (IMPresenceSettingActivity.presenceHandler != null) {
			Message presenceMsg = Message.obtain();
			presenceMsg.what = IMPresenceSettingActivity.MESSAGE_PRESENCE_NOTIFY_STD;
			presenceMsg.setData(bundle);
			IMPresenceSettingActivity.presenceHandler.sendMessage(presenceMsg);
		}

		if (LeaveNoteActivity.handler != null) {
			Message leaveMsg = Message.obtain();
			leaveMsg.what = LeaveNoteActivity.MESSAGE_PRESENCE_NOTIFY_STD;
			leaveMsg.setData(bundle);
			LeaveNoteActivity.handler.sendMessage(leaveMsg);
		}

		if (MyFeatureActivity.messageHandler != null) {
			Message myFeatureMsg = Message.obtain();
			myFeatureMsg.what = MyFeatureActivity.MSG_PRESENCE_NOTIFY_STD;
			myFeatureMsg.setData(bundle);
			MyFeatureActivity.messageHandler.sendMessage(myFeatureMsg);
		}

		if (DetailInfoActivity.handler != null) {
			Message infoMsg = Message.obtain();
			infoMsg.what = DetailInfoActivity.MESSAGE_PRESENCE_NOTIFY_STD;
			infoMsg.setData(bundle);
			DetailInfoActivity.handler.sendMessage(infoMsg);
		}

	}

	/**
	 * Reports success without reading a result code. A toast is shown, and the packed keys go to
	 * the presence list under "key_and_data" with arg1 0; member rows are not deleted here.
	 */
	private void processDelDisPreMemsInd(UcPbxMessage ucPbxMsg) {
		if (!versionConfig.getClientType().equals(ClientType.STANDARD)) {
			DebugLogger.LogUtil.error("UCPBXManager", "@processDelDisPreMemsInd : license is mismatched");
			return;
		}
		DeviceParameters.loadFromDevice(ucPbxMsg);

		Bundle pr_bundle = new Bundle();

		DebugLogger.LogUtil.debug("UCPBXManager", "@processDelDisPreMemsInd : success");

		byte[] memberKeyAndData = DeviceParameters.getMemKeyAndData();
		DebugLogger.LogUtil.debug("UCPBXManager", "@processDelDisPreMemsInd : memKeyAndData [" + CommonUtils.bytesToHex(memberKeyAndData) + "]");
		pr_bundle.putByteArray("key_and_data", memberKeyAndData);

		WidgetManager.showToast(getApplicationContext(), getString(R.string.the_user_successfully_deleted));

		/* Update Presence List UI */
		Message presMsg = Message.obtain();
		presMsg.what = PresenceFragment.MSG_GRP_DELETE_ALL_MEM_RESULT;
		presMsg.arg1 = 0;
		presMsg.setData(pr_bundle);
		if (PresenceFragment.presenceHandler != null) {
			PresenceFragment.presenceHandler.sendMessage(presMsg);
		}
	}

	/**
	 * Handles 14/7, a list of voice mail entries in one body. It lists the files in files/vm, then
	 * reads tag/length/value pairs, where every 3847 tag closes an entry that is loaded into
	 * NetworkParameters and saved. An entry counts as downloaded when a file name without its
	 * extension equals "<vm id>_<record end time>"; for vm id 12 and end time 345, "12_345.wav"
	 * matches.
	 */
	private void processVMListNotify(UcPbxMessage ucPbxMsg, ByteBuffer bBuff) {

		File file = new File(getApplicationContext().getFilesDir(), "vm");
		if (!file.exists()) {
			if (!file.mkdirs()) {
				try {
					throw new IOException("Application folder can not be created.");
				} catch (IOException e) {
					DebugLogger.LogUtil.debug("UCPBXManager", "Exception:" + e.toString());
					e.printStackTrace();
				}
			}
		} else {
			DebugLogger.LogUtil.info("UCPBXManager", "@processVMListNotify : directory is: " + file.getPath());
		}
		String[] SavedFiles = file.list();

		if (SavedFiles != null) {
			int localIndex = Types.DownloadLogState.LOG_NOTDOWNLOADED.ordinal();

			DebugLogger.LogUtil.debug("UCPBXManager", "@processVMListNotify : SavedFiles.length:" + SavedFiles.length);

			for (int index = 0; SavedFiles.length > index; index++) {
				DebugLogger.LogUtil.debug("UCPBXManager", "@processVMListNotify : file name:" + SavedFiles[index]);
			}

			if (ucPbxMsg != null) {
				HashMap<Short, ByteBuffer> params = ucPbxMsg.getParams();
				if (params != null) {

					while (bBuff.position() != bBuff.limit()) {
						try {
							Short paramKey = bBuff.getShort();
							// Negative tags other than -1 are read like any other tag; -1 sends
							// the list info and ends the loop.
							if (paramKey <= 0) {
								if (paramKey == -1) {
									DebugLogger.LogUtil.verbose("UCPBXManager", "@processVMListNotify : VVM_LIST_INFO_IND");
									processVMListInfo();
									break;
								}
							}
							try {
								Short paramLength = bBuff.getShort();
								if (paramLength > 0) {
									byte[] bData = new byte[paramLength];
									bBuff.get(bData, 0, paramLength);

									/* save parameter data into map */
									ByteBuffer bDataBuff = ByteBuffer.allocate(paramLength);
									bDataBuff.put(bData);
									bDataBuff.flip();
									params.put(paramKey, bDataBuff);
								} else if (paramLength == 0) {
									String strOutput = "";
									int emptyLength = strOutput.getBytes().length;
									byte[] emptyBytes = strOutput.getBytes();
									ByteBuffer emptyBytesBuff = ByteBuffer.allocate(emptyLength);
									emptyBytesBuff.put(emptyBytes);
									emptyBytesBuff.flip();
									params.put(paramKey, emptyBytesBuff);
								}
								/* parse parameter data */
								byte[] gotData = new byte[paramLength];
								ByteBuffer paramData = params.get(paramKey);
								if (paramData != null) {
									paramData.get(gotData);
								}
							} catch (BufferUnderflowException e) {
								e.printStackTrace();
								break;
							}

							switch (paramKey) {
							case 3847: {
								// Loads NetworkParameters from every parameter collected so far,
								// so an entry's values come from the tags read before its 3847
								// tag.
								NetworkParameters.loadFromDevice(ucPbxMsg);
								localIndex = Types.DownloadLogState.LOG_NOTDOWNLOADED.ordinal();
								DebugLogger.LogUtil.debug("UCPBXManager", "@processVMListNotify : SavedFiles.length:" + SavedFiles.length);

								for (int index = 0; SavedFiles.length > index; index++) {
									/* remove file extension */
									String strFileName = SavedFiles[index].replaceFirst("[.][^.]+$", "");

									/* compare with "<vm id>_<record end time>" */
									int iVMListCount = strFileName.compareTo(NetworkParameters.getVmId() + "_" + NetworkParameters.getRecordEndTime());

									if (iVMListCount == 0) {
										DebugLogger.LogUtil.verbose("UCPBXManager", "@processVMListNotify : File Name : " + NetworkParameters.getVmId() + "_" + NetworkParameters.getRecordEndTime());
										localIndex = Types.DownloadLogState.LOG_DOWNLOADED.ordinal();
										DebugLogger.LogUtil.debug("UCPBXManager", "@processVMListNotify : file name:" + SavedFiles[index]);
										DebugLogger.LogUtil.debug("UCPBXManager", "@processVMListNotify : vm ID:" + NetworkParameters.getVmId());
									}
								}

								DebugLogger.LogUtil.debug("UCPBXManager", "@processVMListNotify : list start [" + NetworkParameters.getListStart() + "]");
								DebugLogger.LogUtil.debug("UCPBXManager", "@processVMListNotify : vm id start [" + NetworkParameters.getVmId() + "]");
								DebugLogger.LogUtil.debug("UCPBXManager", "@processVMListNotify : caller type [" + NetworkParameters.getCallerType() + "]");
								DebugLogger.LogUtil.debug("UCPBXManager",
										"@processVMListNotify : number [" + NetworkParameters.getCallerNumber(getApplicationContext()) + "]");
								DebugLogger.LogUtil.debug("UCPBXManager", "@processVMListNotify : priority [" + NetworkParameters.getPriority() + "]");
								DebugLogger.LogUtil.debug("UCPBXManager", "@processVMListNotify : status [" + NetworkParameters.getStatus() + "]");
								DebugLogger.LogUtil.debug("UCPBXManager", "@processVMListNotify : record end time [" + NetworkParameters.getRecordEndTime() + "]");
								DebugLogger.LogUtil.debug("UCPBXManager", "@processVMListNotify : duration [" + NetworkParameters.getDuration() + "]");
								DebugLogger.LogUtil.debug("UCPBXManager", "@processVMListNotify : list end [" + NetworkParameters.getListEnd() + "]");

								saveVoiceMail(localIndex);
								break;
							}
							default:
								break;
							}

						} catch (BufferUnderflowException e) {
							e.printStackTrace();
							break;
						}
					} // end of while

				} else {
					DebugLogger.LogUtil.error("UCPBXManager", "@processVMListNotify : params is null");
				}
			} else {
				DebugLogger.LogUtil.error("UCPBXManager", "@processVMListNotify : ucPbxMsg is null");
			}
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@processVMListNotify : SavedFiles is null");
		}

		processVMListInfo();
	}

	/**
	 * Used for result 262 in the login answer and for a LOGOUT push. It shows a toast and
	 * notification, and tells PhoneService (20009) and the intro, account and main screens. It
	 * then drops the UI login, leaves power save, stops the background keep-alive and closes sub
	 * activities.
	 */
	private void processUCPOtherDeviceLogon() {
		if (!versionConfig.getClientType().equals(ClientType.STANDARD)) {
			DebugLogger.LogUtil.error("UCPBXManager", "@processUCPOtherDeviceLogon : license is mismatched");
			return;
		}
		DebugLogger.LogUtil.debug("UCPBXManager", "@processUCPOtherDeviceLogon : process");

		CommonPrefs.setActive(true);
		WidgetManager.showToast(getApplicationContext(), getString(R.string.logged_from_other_device));
		NotificationHelper.notifyAlarm(getApplicationContext(), "CONNECTION", 207,
				new Intent());

		if (PhoneService.commonMsgHandler != null) {
			PhoneService.commonMsgHandler.sendEmptyMessage(20009);
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@processUCPOtherDeviceLogon : PhoneService.mHandler is null");
		}

		if (IntroActivity.sharedHandler != null) {
			IntroActivity.sharedHandler.sendEmptyMessage(2701);
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@processUCPOtherDeviceLogon : IntroActivity.mHandler is null");
		}

		if (AccountActivity.mAccountHandler != null) {
			AccountActivity.mAccountHandler.sendEmptyMessage(AccountActivity.MSG_FINISH_FOR_ACCOUNT);
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@processUCPOtherDeviceLogon : AccountActivity.mHandler is null");
		}

		if (MainActivity.mMainHandler != null) {
			MainActivity.mMainHandler.sendEmptyMessage(MainActivity.MSG_OTHER_DEVICE_LOGON);
		}

		TaskManager.setUiLogin(getApplicationContext(), false);
		KeepAliveService.isPowerSaveMode = false;
		KeepAliveService.stopBackgroundKeepAliveProcess(getApplicationContext());

		ActivityStackManager.getInstance().clearAllSubActivities();
	}

	/**
	 * Admin message pushed while logged in. It uses the same two duplicate checks as
	 * processAdminMsgInd. A new message also raises a 203 notification with the new count and asks
	 * the logs list to refresh.
	 */
	private void processAdminMsgNotify(UcPbxMessage ucPbxMsg) {
		if (!versionConfig.getClientType().equals(ClientType.STANDARD)) {
			DebugLogger.LogUtil.error("UCPBXManager", "@processAdminMsgNotify : license is mismatched");
			return;
		}
		DeviceParameters.loadFromDevice(ucPbxMsg);

		String strDate = DeviceParameters.getDateInfo(getApplicationContext());
		String strTime = DeviceParameters.getTimeInfo(getApplicationContext());
		String strSubject = DeviceParameters.getAdminMsgSubject(getApplicationContext());
		String strContents = DeviceParameters.getAdminMsgContents(getApplicationContext());

		Bundle bundle = new Bundle();
		bundle.putString("date", strDate);
		bundle.putString("time", strTime);
		bundle.putString("subject", strSubject);
		bundle.putString("contents", strContents);

		DebugLogger.LogUtil.info("UCPBXManager", "@processAdminMsgNotify : success");
		DebugLogger.LogUtil.info("UCPBXManager", "@processAdminMsgNotify : Admin Notify Message =>Date:" + strDate + ", Time:" + strTime + ", Subject:" + strSubject
				+ ", Message:" + strContents);

		if (!checkIsAdminMsgDuplicate(strDate, strTime)) {
			String sName = CommonPrefs.getUserKey(getApplicationContext()) + " " + strDate + " " + strTime;
			if (!checkDuplicatedAdminMessageOnExternalStorage(sName)) {
				addAdminLog(strDate, strTime, strSubject, strContents);

				NewMessageCountHelper msgCountHelper = NewMessageCountHelper.getInstance();
				msgCountHelper.increaseNewAdminMsgCount(dbAdapter);
				int newAdminCount = msgCountHelper.getNewAdminMsgCount();
				String title = getApplicationContext().getString(R.string.new_admin_msg_has_arrived);

				processNewMessageNotification(getApplicationContext(), 203, title, 3, newAdminCount, -1);

				Message msg = Message.obtain();
				msg.what = LogsListActivity.MESSAGE_UPDATE_LOGS;
				msg.setData(bundle);
				if (LogsListActivity.logsHandler != null) {
					LogsListActivity.logsHandler.sendMessage(msg);
				}

				String fileName = CommonPrefs.getUserKey(getApplicationContext()) + " " + strDate + " " + strTime;
				saveAdminMessageOnExternalStorage(fileName);
			}
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@processAdminMsgNotify : same message is existing already");
			String fileName = CommonPrefs.getUserKey(getApplicationContext()) + " " + strDate + " " + strTime;
			if (!checkDuplicatedAdminMessageOnExternalStorage(fileName)) {
				saveAdminMessageOnExternalStorage(fileName);
			}
		}
	}

	/**
	 * Writes myPhoneStatus and myVideoStatus into the own row, then refreshes the presence and
	 * settings screens and the call button.
	 */
	private void updateLoginUserPhoneAndVideoPresenceDb() {
		DebugLogger.LogUtil.debug("UCPBXManager", "@updateLoginUserPhoneAndVideoPresenceDB : phone_status [" + myPhoneStatus + "] video_status [" + myVideoStatus + "]");
		int loginUserKey = CommonPrefs.getUserKey(getApplicationContext());
		if (dbAdapter.updateLoginUserPresence(loginUserKey, myPhoneStatus, myVideoStatus) == true) {
			DebugLogger.LogUtil.debug("UCPBXManager", "@updateLoginUserPhoneAndVideoPresenceDB : user profile is updated");
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@updateLoginUserPhoneAndVideoPresenceDB : failed to user profile updating");
		}

		/* Update Presence List UI */
		Message presMsg = Message.obtain();
		presMsg.what = PresenceFragment.MSG_UPDATE_PRESENCE_VIEW_UCPBX;
		if (PresenceFragment.presenceHandler != null) {
			PresenceFragment.presenceHandler.sendMessage(presMsg);
		}

		/* Update Settings UI */
		Message settingMsg = Message.obtain();
		settingMsg.what = SettingsFragment.MESSAGE_UPDATE_PHONE_STATUS;
		if (SettingsFragment.settingsHandler != null) {
			SettingsFragment.settingsHandler.sendMessage(settingMsg);
		}

		if (CallFragment.callFragmentHandler != null) {
			Message callMsg = Message.obtain();
			callMsg.what = CallEvent.EVT_CHANGE_CALL_BUTTON.ordinal();
			callMsg.arg1 = myPhoneStatus;
			CallFragment.callFragmentHandler.sendMessage(callMsg);
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@updateLoginUserPhoneAndVideoPresenceDB : CallFragment.mHandler is null");
		}
	}

	/**
	 * Reads the member key and first name and logs them; no row or screen is changed here.
	 */
	private void processPreInfChgNotify(UcPbxMessage ucPbxMsg) {
		if (!versionConfig.getClientType().equals(ClientType.STANDARD)) {
			DebugLogger.LogUtil.error("UCPBXManager", "@processPreInfChgNotify : license is mismatched");
			return;
		}
		DeviceParameters.loadFromDevice(ucPbxMsg);

		Bundle bundle = new Bundle();

		int peerKey = DeviceParameters.getMemberKey();
		String strFirstName = DeviceParameters.getFirstName(getApplicationContext());

		bundle.putInt("key", peerKey);
		bundle.putString("name", strFirstName);

		DebugLogger.LogUtil.info("UCPBXManager", "@processPreInfChgNotify : peerKey:" + peerKey + ", strFirstName:" + strFirstName);
	}


    /**
     * 읽지않은 메모/관리자메세지 수를 체크하여,
     * 각각 수가 1이상일 경우 마지막 메시지 내용으로 알림을 보낸다.
     */
    private void checkNewMsgCount()
    {
        LogUtil.debug("UCPBXManager", "@checkUCMsgCount : process");
        int uncheckedNoteCount = 0;
        int uncheckedAdminMsgCount = 0;

        NewMessageCountHelper NMCHelper = NewMessageCountHelper.getInstance ();

        uncheckedNoteCount = NMCHelper.getNewNoteCount ();
        LogUtil.debug("UCPBXManager", "@checkUCMsgCount : db unchecked note count [" + uncheckedNoteCount + "]");

        if (uncheckedNoteCount > 0) {
        	String msg = "";
        	String firstName = "";
        	String contents = "";
        	int PeerKey = -1;

            // The text is "name:contents" of the newest received note. When there is no row or
            // cursor, or either value is empty, the generic new-note string is used. PeerKey is -1
            // when no row is found.
            Cursor cursor = dbAdapter.fetchLastLogByType(getApplicationContext(), LogType.LOG_NOTE_RCV.ordinal());
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                	firstName = cursor.getString(cursor.getColumnIndex("first_name"));
                	contents = cursor.getString(cursor.getColumnIndex("contents"));
                	PeerKey = cursor.getInt(cursor.getColumnIndex("peer_key"));

                	if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(contents)) {
                		msg = getApplicationContext().getString(R.string.new_note_has_arrived);
                	}
                	else {
                		msg = firstName + ":" + contents;
                	}
                } else {
                	msg = getApplicationContext().getString(R.string.new_note_has_arrived);
                }
                cursor.close();
            }
            else {
            	msg = getApplicationContext().getString(R.string.new_note_has_arrived);
            }

        	// 204 takes the voice tab label in processNewMessageNotification; the admin messages
        	// below use 203.
        	processNewMessageNotification(getApplicationContext(), 204, msg, 3, uncheckedNoteCount, PeerKey);
        }

        uncheckedAdminMsgCount = NMCHelper.getNewAdminMsgCount ();
        LogUtil.debug("UCPBXManager", "@checkUCMsgCount : db unchecked admin message count [" + uncheckedAdminMsgCount + "]");

        if (uncheckedAdminMsgCount > 0) {
        	String msg = "";
            Cursor cursor = dbAdapter.fetchLastLogByType(getApplicationContext(), LogType.LOG_ADMIN_MSG.ordinal());
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                	String lastmsgLabel = getApplicationContext().getString(R.string.administrator);
                	String contents = cursor.getString(cursor.getColumnIndex("contents"));

                	if (TextUtils.isEmpty(lastmsgLabel) || TextUtils.isEmpty(contents)) {
                		msg = getApplicationContext().getString(R.string.new_admin_msg_has_arrived);
                	}
                	else {
                		msg = lastmsgLabel + ":" + contents;
                	}
                } else {
                	msg = getApplicationContext().getString(R.string.new_admin_msg_has_arrived);
                }
                cursor.close();
            }
            else {
            	msg = getApplicationContext().getString(R.string.new_admin_msg_has_arrived);
            }

        	processNewMessageNotification(getApplicationContext(), 203, msg, 3, uncheckedAdminMsgCount, -1);
        }

    }

    /**
     * Presence채널로 수신한 사용자(본인,타인)의 개별적인 상태변경 통보메시지를 처리한다.
     *
     * @param ucpbxMsg 메시지
     */
    private void processUserInfChangedNotify(UcPbxMessage ucpbxMsg)
    {
        Cursor cursor = null;

        // Only STANDARD clients process presence. Other types return before DeviceParameters.loadFromDevice,
        // so the shared presence data keeps the previous message's values.
        if(!versionConfig.getClientType().equals(ClientType.STANDARD)){
            LogUtil.error("UCPBXManager", "@processUserInfChgedNotify : license is mismatched");
            return ;
        }else{
            DeviceParameters.loadFromDevice(ucpbxMsg);
            int updateType = DeviceParameters.getUpdateType();
            int memberKey = DeviceParameters.getOwnKey();
            String id = DeviceParameters.getCommonUserId(getApplicationContext());
            String name = DeviceParameters.getFirstName(getApplicationContext());
            String nickname = DeviceParameters.getNickName(getApplicationContext());
            String userMessage = DeviceParameters.getUserMessage(getApplicationContext());
            String deskPhone = DeviceParameters.getDeskPhone1(getApplicationContext());
            String cellPhone = DeviceParameters.getCellPhone(getApplicationContext());
            String officePhone = DeviceParameters.getOfficePhone(getApplicationContext());
            String homePhone = DeviceParameters.getHomePhone(getApplicationContext());

            String deskPhoneDgt = null;
            if(deskPhone == null){
                deskPhoneDgt = null;
            }else{
                deskPhoneDgt = CharsetUtil.filterDigits(deskPhone);
            }
            String cellPhoneDgt = null;
            if(cellPhone == null){
                cellPhoneDgt = null;
            }else{
                cellPhoneDgt = CharsetUtil.filterDigits(cellPhone);
            }
            String officePhoneDgt = null;
            if(officePhone == null){
                officePhoneDgt = null;
            }else{
                officePhoneDgt = CharsetUtil.filterDigits(officePhone);
            }
            String homePhoneDgt = null;
            if(homePhone == null){
                homePhoneDgt = null;
            }else{
                homePhoneDgt = CharsetUtil.filterDigits(homePhone);
            }

            String email1 = DeviceParameters.getEmail1(getApplicationContext());
            String homeAddr = DeviceParameters.getHomeAddress(getApplicationContext());
            String officeAddr = DeviceParameters.getOfficeAddress(getApplicationContext());
            String officeName = DeviceParameters.getOfficeName(getApplicationContext());
            String officeDept = DeviceParameters.getOfficeDepart(getApplicationContext());
            String officeFax = DeviceParameters.getOfficeFax(getApplicationContext());

            int imStatus = DeviceParameters.getImStatus();
            int phoneStatus = DeviceParameters.getPhoneStatus();
            int videoStatus = DeviceParameters.getVideoStatus();

            if(videoStatus == PresenceConstants.ContactAvailability.DND.ordinal()){
                LogUtil.warn("UCPBXManager", "@processUserInfChgedNotify : video_status is UNDEFINED4 -> change DND");
                videoStatus = PresenceConstants.ContactAvailability.AND_DND.ordinal();
            }

            int registered = DeviceParameters.getIsRegistered();
            int blocked = DeviceParameters.getIsBlocked();
            int pictureId = DeviceParameters.getPictureId();

            LogUtil.debug("UCPBXManager", "@processUserInfChgedNotify : success");
            LogUtil.debug("UCPBXManager", "updateType:" + updateType + ", member_key:" + memberKey + ", user_id:" + id + ", first_name:" + name + ", nickname:" + nickname + ", today_user_message:" + userMessage);
            LogUtil.debug("UCPBXManager", "desktop_phone1:" + deskPhone + ", cellular_phone:" + cellPhone + ", office_telephone:" + officePhone + ", home_telephone:" + homePhone);
            LogUtil.debug("UCPBXManager", "desktop_phone1_dgt:" + deskPhoneDgt + ", cellular_phone_dgt:" + cellPhoneDgt + ", office_telephone_dgt:" + officePhoneDgt + ", home_telephone_dgt:" + homePhoneDgt);
            LogUtil.debug("UCPBXManager", "im_status:" + imStatus + ", phone_status:" + phoneStatus + ", video_status:" + videoStatus + ", registered:" + registered + ", blocked:" + blocked + ", picture_index:" + pictureId);
            LogUtil.debug("UCPBXManager", "email_address1:" + email1 + ", home_address:" + homeAddr + ", office_address:" + officeAddr + ", office_name:" + officeName + ", office_department:" + officeDept + ", office_fax:" + officeFax);

            // Update type 2 removes the member. Every other type creates or updates it, except for
            // the login user's own key, which is left alone; the screens are told in every case
            // below.
            if (updateType == 2) {
                // 해당 멤버가 DB에 있으면 삭제한다.
                cursor = dbAdapter.queryPresenceMember(memberKey, true);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        boolean success = dbAdapter.deletePresenceMember (memberKey);
                        if (success) {
                            LogUtil.debug("UCPBXManager", "@processUserInfChgedNotify : DB update success(deletePresenceMember)");
                        } else {
                            LogUtil.error("UCPBXManager", "@processUserInfChgedNotify : DB update failed(deletePresenceMember)");
                        }
                    }
                    cursor.close();
                }
            }
            else {
                if (-1 == memberKey) {
                	LogUtil.error("UCPBXManager", "@processUserInfChgedNotify : invalid member key");
                	return;
                }
                if (memberKey != CommonPrefs.getUserKey(getApplicationContext())) {
                    // 타사용자 상태변경 정보를 처리.
                    // DB의 상대방정보를 update 하거나 새로 생성한다.
                    cursor = dbAdapter.queryPresenceMembers(memberKey, false);
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            int memberPictureId = cursor.getInt(cursor.getColumnIndex("picture_index"));

                            // A changed picture index starts a new download when it is above 0.
                            // Zero or less deletes the cached file named by the key in 8
                            // upper-case hex digits; for example, key 255 gives 000000FF.
                            if (pictureId != memberPictureId) {
                            	// [기존 DB의 사진Id] 와 [notify으로 수신한 사진ID]이 다르면
                            	// 사진 새로 받아와서 DB 갱신해야 함.
                                LogUtil.debug("UCPBXManager", "@processUserInfChgedNotify : old picture index" + memberPictureId);
                                LogUtil.debug("UCPBXManager", "@processUserInfChgedNotify : new picture index" + pictureId);
                                if (pictureId > 0) {
                                    executeWebTask ("get_Picture_FromKey",
                                            new String[] { Integer.valueOf(memberKey).toString() });
                                }
                                else {
                                    // 사진 삭제됨(기본이미지로 변경됨)
                                    LogUtil.debug("UCPBXManager", "@processUserInfChgedNotify : new picture is default image");
                                    String filePath = CacheManager.getCacheDirPath(getApplicationContext()) + "/" + String.format("%08X", memberKey);
                                    File file = new File(filePath);
                                    file.delete ();
                                    CacheManager.deleteLruCachedPicture(String.format("%08X", memberKey));
                                }
                            }

                            boolean success = dbAdapter.updatePresenceMember (
                                    memberKey, null, id, name, userMessage,
                                    deskPhone, null, null, cellPhone, officePhone, homePhone, deskPhoneDgt, null, null, cellPhoneDgt, officePhoneDgt, homePhoneDgt,
                                    imStatus, phoneStatus, videoStatus,
                                    registered, blocked, pictureId,
                                    email1, homeAddr, officeAddr, officeName, officeDept, officeFax, nickname, null, -1, -1, null, -1, null,-1, -1, null, -1);
                            if (success) {
                                LogUtil.debug("UCPBXManager", "@processUserInfChgedNotify : DB update success(updatePresenceMember)");
                            } else {
                                LogUtil.error("UCPBXManager", "@processUserInfChgedNotify : DB update failed(updatePresenceMember)");
                            }
                        }
                        else {
                            // A member not yet in the DB is inserted and its picture fetched
                            // regardless of the index.
                            boolean success = dbAdapter.insertPresenceMember (
                                    memberKey, null, id, name, userMessage,
                                    deskPhone, null, null, cellPhone, officePhone, homePhone, deskPhoneDgt, null, null, cellPhoneDgt, officePhoneDgt, homePhoneDgt,
                                    imStatus, phoneStatus, videoStatus,
                                    registered, blocked, pictureId,
                                    email1, homeAddr, officeAddr, officeName, officeDept, officeFax, nickname, null, -1, -1, null, -1, null,-1, -1,null, 0);
                            if (success) {
                                LogUtil.debug("UCPBXManager", "@processUserInfChgedNotify : DB create success(createPresenceMember)");
                            } else {
                                LogUtil.error("UCPBXManager", "@processUserInfChgedNotify : DB create failed(createPresenceMember)");
                            }
                            executeWebTask ("get_Picture_FromKey",
                                    new String[] { Integer.valueOf (memberKey).toString () });
                        }
                        cursor.close();
                    }
                    else {
                        // A null cursor also inserts a new row and fetches the picture.
                        boolean success = dbAdapter.insertPresenceMember (
                                memberKey, null, id, name, userMessage,
                                deskPhone, null, null, cellPhone, officePhone, homePhone, deskPhoneDgt, null, null, cellPhoneDgt, officePhoneDgt, homePhoneDgt,
                                imStatus, phoneStatus, videoStatus,
                                registered, blocked, pictureId,
                                email1, homeAddr, officeAddr, officeName, officeDept, officeFax, nickname, null, -1, -1, null, -1, null, -1, -1,null, 0);
                        if (success) {
                            LogUtil.debug("UCPBXManager", "@processUserInfChgedNotify : DB create success(createPresenceMember)");
                        } else {
                            LogUtil.error("UCPBXManager", "@processUserInfChgedNotify : DB create failed(createPresenceMember)");
                        }
                        executeWebTask ("get_Picture_FromKey",
                                new String[] { Integer.valueOf (memberKey).toString () });
                    }
                }
            }
            //
            // 본인/상대방 presence정보 갱신시 각 activity에 전달하는 message
            //

            Bundle argument = new Bundle ();
            // Every screen gets member_key, also for the login user's own key and for deletes.
            argument.putInt ("member_key", memberKey);

            Message message;
            message = Message.obtain();
            message.what = PresenceFragment.MSG_UPDATE_PRESENCE_VIEW_UCPBX;
            if (PresenceFragment.presenceHandler != null) {
                PresenceFragment.presenceHandler.sendMessage(message);
            }
            if (IMRoomFragment.roomHandler != null) {
                message = Message.obtain();
                message.what = IMRoomFragment.MSG_UPDATE_VIEW;
                message.setData (argument);
                IMRoomFragment.roomHandler.sendMessage(message);
            }
            if (SharedFeatureActivity.messageHandler != null) {
                message = Message.obtain();
                message.what = SharedFeatureActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY_STD;
                message.setData (argument);
                SharedFeatureActivity.messageHandler.sendMessage(message);
            }
            if (PresenceFeatureActivity.mainHandler != null) {
                message = Message.obtain();
                message.what = PresenceFeatureActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY_STD;
                message.setData (argument);
                PresenceFeatureActivity.mainHandler.sendMessage(message);
            }
            if (LeaveNoteActivity.handler != null) {
                message = Message.obtain();
                message.what = LeaveNoteActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY_STD;
                message.setData (argument);
                LeaveNoteActivity.handler.sendMessage(message);
            }
            if (LogsFeatureActivity.handler != null) {
                message = Message.obtain();
                message.what = LogsFeatureActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY_STD;
                message.setData (argument);
                LogsFeatureActivity.handler.sendMessage(message);
            }
            if (DetailInfoActivity.handler != null) {
                message = Message.obtain();
                message.what = DetailInfoActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY_STD;
                message.setData (argument);
                DetailInfoActivity.handler.sendMessage(message);
            }
        }

	}

    /**
     * 본인의 상태변경 정보를 처리한다.
     * 오늘의 메시지를 갱신하고, IM/화상/전화 상태가 기존값과 다르면
     * 내 presence 변경을 다시 요청한다.
     */
	private void processPreNotifyMyInfo()
	{
		LogUtil.debug("UCPBXManager", "@processPreNotifyMyInfo : my presence info");

		// Ignored while not logged in to the std UC; the today message and statuses are then left
		// as they were.
		if (!AppConnectionManager.isUcpStdLoggedIn (getApplicationContext ())) {
			LogUtil.error("UCPBXManager", "@processPreNotifyMyInfo : logout status -> return");
			return;
		}

		int userImStatus = DeviceParameters.getImStatus();
	    int userPhoneStatus = DeviceParameters.getPhoneStatus();
		int userVideoStatus = DeviceParameters.getVideoStatus();

	    // 1. 상태창의 <오늘의 메시지> 갱신
	    String userMessage = DeviceParameters.getUserMessage(getApplicationContext());
	    // A null today message leaves the preference and the row as they were.
	    if (null != userMessage) {
	    	CommonPrefs.setUserTodayMsg(getApplicationContext(), userMessage);
	    	updateLoginUserTodayMsgDB();
	    }

	    // 2. Phone,Video,IM 상태 비교
	    boolean force = false;
	    // An IM status of 0 or less counts as invalid, while 0 is accepted for the video and phone
	    // status.
	    if (userImStatus > 0) {
	    	LogUtil.debug("UCPBXManager", "@processPreNotifyMyInfo : imStatus ["+userImStatus+"] mMyImStatus ["+myImStatus+"]");
	    	if (myImStatus != userImStatus) {
	    		// 기존 IM상태정보와 변경된 상태정보가 다를 경우
	    		force = true;
	    	}
	    } else {
	    	LogUtil.error("UCPBXManager", "@processPreNotifyMyInfo : imStatus is invalid");
	    }

	    if (userVideoStatus >= 0) {
	    	LogUtil.debug("UCPBXManager", "@processPreNotifyMyInfo : videoStatus ["+userVideoStatus+"] mMyVideoStatus ["+myVideoStatus+"]");
	    	if (myVideoStatus != userVideoStatus) {
	    		// 기존 VideoCall상태정보와 변경된 상태정보가 다를 경우
	    		force = true;
	    	}
	    } else {
	    	LogUtil.error("UCPBXManager", "@processPreNotifyMyInfo : videoStatus is invalid");
	    }

	    if (userPhoneStatus >= 0) {
	    	LogUtil.debug("UCPBXManager", "@processPreNotifyMyInfo : phoneStatus ["+userPhoneStatus+"] mMyPhoneStatus ["+myPhoneStatus+"]");
	    	if (myPhoneStatus != userPhoneStatus) {
	    		// 기존 음성콜상태정보와 변경된 상태정보가 다를 경우
	    		force = true;

	    		// A phone status change also sets the video status: DND gives AND_DND, anything
	    		// else AND_IDLE. Example: myPhoneStatus IDLE and a notify with DND set both values
	    		// and cause a resend.
	    		if (userPhoneStatus == PresenceConstants.PhoneStatus.DND.ordinal())
		    		myVideoStatus = PresenceConstants.ContactAvailability.AND_DND.ordinal();
		    	else
		    		myVideoStatus = PresenceConstants.ContactAvailability.AND_IDLE.ordinal();

		    	myPhoneStatus = userPhoneStatus;
	    	}
	    } else {
	    	LogUtil.error("UCPBXManager", "@processPreNotifyMyInfo : phoneStatus is invalid");
	    }

        // The own row is written on every own notify; during a UI login only while both the std UC
        // and PBX logins are set.
        if(versionConfig.getClientType().equals(ClientType.STANDARD)){
            if(TaskManager.isUiLogin(getApplicationContext ())){
                if(AppConnectionManager.isUcpStdLoggedIn(getApplicationContext())&& AppConnectionManager.isPbxLoggedIn(getApplicationContext())) {
                    updateLoginUserPhoneAndVideoPresenceDb();
                }
            }else{
                updateLoginUserPhoneAndVideoPresenceDb();
            }
        }

        LogUtil.debug("UCPBXManager", "@processPreNotifyMyInfo : isShouldResend=" + force);

        // The resend carries only IM and video status; the phone status has no tag in the 3/6
        // request.
        if (force)
        	changeMyPresence(myImStatus, myVideoStatus);
	}

    /**
     * UCS client의 사용자 logout indication를 처리한다.
     * 결과값이 0이면 성공, 아니면 실패로 로그를 남긴다.
     *
     * @param ucpbxMsg 메시지
     */
	private void processCliLogoutInd(UcPbxMessage ucpbxMsg){
        if(!versionConfig.getClientType().equals(ClientType.STANDARD)){
            LogUtil.error("UCPBXManager", "@processCliLogoutInd : license is mismatched");
            return ;
        }else{
            TimerState.load(ucpbxMsg);
            if (0 == TimerState.getIndicationResult()) {
                LogUtil.info("UCPBXManager", "@processCliLogoutInd : logout success");
            } else {
                LogUtil.error("UCPBXManager", "@processCliLogoutInd : logout fail");
            }
        }
	}	

	/**
	 * Asks the PBX for its push server setting (1/25, 1194) once the login is done; the answer
	 * (1/26) gives the unique id its pushes carry.
	 */
	private void requestPushServerSetting() {
		UcPbxMessage ucMsg = new UcPbxMessage((byte) 1, (byte) 25);
		ucMsg.putInt((short) 1194, 0);
		sendUcPbxMsg(ucMsg, ByteBuffer.allocate(512));
	}

	/**
	 * The push server setting (1/26): the PBX's unique id (3510) is kept for the push checks, and
	 * after a UC PBX login this device's push setting is sent back under it (1/29: 405, 3510).
	 */
	private void processPushServerSettingInd(UcPbxMessage ucpbxMsg) {
		cache.ProfileParameters.loadFromDevice(ucpbxMsg);
		if (cache.ProfileParameters.getIndicationResult() != 0) {
			LogUtil.error("UCPBXManager", "@processPushServerSettingInd : result [" + cache.ProfileParameters.getIndicationResult() + "]");
			return;
		}
		String uniqueId = cache.ProfileParameters.getUniqueId(getApplicationContext());
		versionConfig.setPbxUniqueId(uniqueId);
		if (!AppConnectionManager.isUcpStdLoggedIn(getApplicationContext())) {
			return; // PREMIUM sets its device's push setting with the UC server (SIPService)
		}
		UcPbxMessage ucMsg = new UcPbxMessage((byte) 1, (byte) 29);
		ucMsg.putByte((short) 405, (byte) (com.caltenix.push.PushManager.getInstance(getApplicationContext()).isPushEnabled(getApplicationContext()) ? 1 : 0));
		ucMsg.putString((short) 3510, uniqueId);
		sendUcPbxMsg(ucMsg, ByteBuffer.allocate(512));
	}

    /**
     * 본인의 오늘의 메시지를 DB에 업데이트한다.
     */
	private void updateLoginUserTodayMsgDB() {
		LogUtil.debug("UCPBXManager", "@updateLoginUserTodayMsgDB : process");

        int memberKey = CommonPrefs.getUserKey(getApplicationContext());
        String todayMsg = CommonPrefs.getUserTodayMsg(getApplicationContext());

        // An empty or null today message leaves the row as it was.
        if (null != todayMsg && todayMsg.length() > 0) {
            LogUtil.debug("UCPBXManager", "@updateLoginUserTodayMsgDB : member_key [" + memberKey + "]");
            LogUtil.debug("UCPBXManager", "@updateLoginUserTodayMsgDB : today_user_message [" + todayMsg + "]");
            dbAdapter.updateLoginUserPresenceMessage(memberKey, todayMsg);
        } else {
            LogUtil.error("UCPBXManager", "@updateLoginUserTodayMsgDB : invalid value [" + todayMsg + "]");
        }
	}

    /**
     * AddPicture 결과를 처리한다.
     *
     * @param ucpbxMsg 메시지
     */
    private void processPictureAddInd(UcPbxMessage ucpbxMsg)
    {
        if(!versionConfig.getClientType().equals(ClientType.STANDARD)){
            LogUtil.error("UCPBXManager", "@processPictureAddInd : license is mismatched");
            return ;
        }else{
            DeviceParameters.loadFromDevice(ucpbxMsg);
            int ind_Result = DeviceParameters.getIndResult();
            int pictureId = DeviceParameters.getPictureId();

            //프로파일 사진설정 Activity에 전달하는 결과
            Bundle argument = new Bundle ();
            argument.putInt ("result", ind_Result);

            if (0 == ind_Result) {
                LogUtil.info("UCPBXManager", "@processPictureAddInd : success");
                LogUtil.info("UCPBXManager", "@processPictureAddInd : pictureId [" + pictureId + "]");
            } else {
                LogUtil.error("UCPBXManager", "@processPictureAddInd : fail:" + ind_Result);
            }

            if (null != PictureSettingActivity.handler) {
                Message message = Message.obtain();
                message.what = PictureSettingActivity.MESSAGE_PICTURE_ADD_STD;
                message.setData(argument);
                PictureSettingActivity.handler.sendMessage(message);
            }
        }
    }

    /**
     * 기기 설정 변경을 통보 받았을때의 처리를 한다.
     *
     * 각 화면에 변경을 알리고, UI 로그인 상태를 해제한 뒤
     * 백그라운드 keep-alive를 멈추고 서브 계정 목록을 비운다.
     */
    private void processDeviceSettingsChanged(){
        if(!versionConfig.getClientType().equals(ClientType.STANDARD)){
            LogUtil.error("UCPBXManager", "@processDeviceSettingsChanged : license is mismatched");
            return ;
        }else{
            LogUtil.debug("UCPBXManager", "@processDeviceSettingsChanged : process");

            // The system configuration change is recorded in TaskManager before PhoneService and
            // the screens are told.
            TaskManager.getInstance(getApplicationContext()).setSystemConfigurationChange(getApplicationContext(), true);

            if(PhoneService.commonMsgHandler != null){
                PhoneService.commonMsgHandler.sendEmptyMessage(20016);
            }else{
                LogUtil.error("UCPBXManager", "@processDeviceSettingsChanged : PhoneService.mHandler is null");
            }

            if (null != IntroActivity.sharedHandler) {
                IntroActivity.sharedHandler.sendEmptyMessage(2701);
            }
            else {
                LogUtil.error("UCPBXManager", "@processDeviceSettingsChanged : IntroActivity.mHandler is null");
            }

            if(null != AccountActivity.mAccountHandler){
                AccountActivity.mAccountHandler.sendEmptyMessage(AccountActivity.MSG_FINISH_FOR_ACCOUNT);
            }else{
                LogUtil.error("UCPBXManager", "@processDeviceSettingsChanged : AccountActivity.mHandler is null");
            }

            if(null != MainActivity.mMainHandler){
                MainActivity.mMainHandler.sendEmptyMessage(MainActivity.MSG_DEVICE_SETTINGS_CHANGED);
            }else{
                LogUtil.error("UCPBXManager", "@processDeviceSettingsChanged : MainActivity.mMainHandler is null");
            }

            TaskManager.setUiLogin(getApplicationContext(), false);
            KeepAliveService.isPowerSaveMode = false;

            KeepAliveService.stopBackgroundKeepAliveProcess(getApplicationContext());

            ActivityStackManager.getInstance().clearAllSubActivities();

        }

    }

    /**
     * DeletePicture 결과를 처리한다.
     *
     * @param ucpbxMsg 메시지
     */
    private void processPictureDelInd (UcPbxMessage ucpbxMsg) {

        if(!versionConfig.getClientType().equals(ClientType.STANDARD)){
            LogUtil.error("UCPBXManager", "@processPictureDelInd : license is mismatched");
            return ;
        }else{
            DeviceParameters.loadFromDevice(ucpbxMsg);
            int ind_Result = DeviceParameters.getIndResult();

            //프로파일 사진설정 Activity에 전달하는 결과
            Bundle argument = new Bundle ();
            argument.putInt ("result", ind_Result);

            if (0 == ind_Result) {
                LogUtil.info("UCPBXManager", "@processPictureDelInd : success");
            }
            else {
                LogUtil.error("UCPBXManager", "@processPictureDelInd : fail:" + ind_Result);
            }

            if (null != PictureSettingActivity.handler) {
                Message message = Message.obtain();
                // Sent as what 4 on PictureSettingActivity.handler, whereas the add result uses
                // MESSAGE_PICTURE_ADD_STD.
                message.what = 4;
                message.setData(argument);
                PictureSettingActivity.handler.sendMessage (message);
            }
        }

    }


    /**
     * Answer to leaveNote (6/6): only the result goes to LeaveNoteActivity, since the note was
     * logged when it was sent.
     */
    private void processLeaveNoteInd(UcPbxMessage msg) {
        if (!versionConfig.getClientType().equals(ClientType.STANDARD)) {
            LogUtil.error("UCPBXManager", "@processLeaveNoteInd : license is mismatched");
            return;
        }
        DeviceInfo.load(msg);
        int result = DeviceInfo.getIndResult();
        Bundle data = new Bundle();
        data.putInt("result", result);
        if (result == 0) {
            LogUtil.debug("UCPBXManager", "@processLeaveNoteInd : success");
        } else {
            LogUtil.error("UCPBXManager", "@processLeaveNoteInd : fail : "+result);
        }
        if (LeaveNoteActivity.handler != null) {
            Message message = Message.obtain();
            message.what = LeaveNoteActivity.MESSAGE_LEAVE_NOTE_IND_STD;
            message.setData(data);
            LeaveNoteActivity.handler.sendMessage(message);
        }
    }

    /**
     * Handles one chat action, or one piece of a long one, and sends the result to
     * ChatSessionManager's CP4 handler as what 3. A single-piece text is decrypted and turned from
     * XML into chat text. For several pieces, offset 1 starts a buffer under the unique id, middle
     * offsets append, and offset equal to total appends and decrypts the joined text. For example,
     * with total 3, pieces 1 and 2 are forwarded raw and piece 3 as the whole text.
     */
    private void processChattingActionInfoInd(UcPbxMessage msg) {
        if (!versionConfig.getClientType().equals(ClientType.STANDARD)) {
            LogUtil.error("UCPBXManager", "@processChattingActionInfoInd : license is mismatched");
            return;
        }
        DeviceInfo.load(msg);
        int result = DeviceInfo.getIndResult();
        Message message = Message.obtain();
        message.what = 3;
        Bundle data = new Bundle();
        data.putInt("result", result);
        if (result == 0) {
            long actionKey = DeviceInfo.getActionKey();
            long sessionKey = DeviceInfo.getSessionKey();
            int sessionType = DeviceInfo.getSessionType();
            int actionType = DeviceInfo.getActionType();
            long actionNumber = DeviceInfo.getActionNumber();
            long lastActionNumber = DeviceInfo.getSessionLastActionNum();
            String actionTime = DeviceInfo.getActionTime(getApplicationContext());
            int actionCreatorKey = DeviceInfo.getActionCreatorKey();
            String actionCreatorName = DeviceInfo.getActionCreatorName(getApplicationContext());
            int actionTargetKey = DeviceInfo.getActionTargetKey();
            String actionTargetName = DeviceInfo.getActionTargetName(getApplicationContext());
            String actionTalkText = DeviceInfo.getActionTalkText(getApplicationContext());
            int actionTotal = DeviceInfo.getActionTotal();
            int actionOffset = DeviceInfo.getActionOffset();
            String actionUniqueId = DeviceInfo.getActionUniqueId(getApplicationContext());
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : result:"+result);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : actionKey:"+actionKey);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : sessionKey:"+sessionKey);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : sessionType:"+sessionType);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : actionType:"+actionType);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : actionNumber:"+actionNumber);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : sessionLastActionNum:"+lastActionNumber);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : actionTime:"+actionTime);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : actionCreatorKey:"+actionCreatorKey);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : actionCreatorName:"+actionCreatorName);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : actionTargetKey:"+actionTargetKey);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : actionTargetName:"+ actionTargetName);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : actionTalkText:"+actionTalkText);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : actionTotal:"+actionTotal);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : actionOffset:"+actionOffset);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : actionUniqueId:"+actionUniqueId);

            // The ack goes out for every piece addressed to this user, before any decrypt or
            // reassembly step.
            if (actionTargetKey == CommonPrefs.getUserKey(getApplicationContext())) {
                createChatActionAck(actionKey, actionNumber, sessionKey, actionTargetKey,
                        actionCreatorKey, actionTalkText, actionTotal, actionOffset, actionType,
                        actionUniqueId);
            }

            String plainText = null;
            if (actionTotal == 1) {
                try {
                    // decrypt text
                    plainText = CryptoUtils.decryptMessage(getApplicationContext(), actionTalkText, true);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (DataFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Decrypt exceptions are caught above and leave plainText null. This check
                // therefore covers both a failed decrypt and an empty result, and in either case
                // nothing reaches ChatSessionManager.
                if (plainText != null && plainText.length() != 0) {
                    String chatText = ChatDataEditor.getDataFormatXmlToChat(plainText);
                    if (chatText != null && chatText.length() != 0) {
                        data.putLong("session_key", sessionKey);
                        data.putLong("action_key", actionKey);
                        data.putInt("session_type", sessionType);
                        data.putInt("action_type", actionType);
                        data.putLong("action_number", actionNumber);
                        data.putLong("session_last_action_num", lastActionNumber);
                        data.putString("action_time", actionTime);
                        data.putInt("action_creator_key", actionCreatorKey);
                        data.putString("action_creator_name", actionCreatorName);
                        data.putInt("action_target_key", actionTargetKey);
                        data.putString("action_target_name", actionTargetName);
                        data.putString("action_talk_text", chatText);
                        data.putInt("action_total", actionTotal);
                        data.putInt("action_offset", actionOffset);
                        data.putString("action_unique_id", actionUniqueId);
                        message.setData(data);
                        if (ChatSessionManager.mCP4ManagerHandler != null) {
                            ChatSessionManager.mCP4ManagerHandler.sendMessage(message);
                        }
                    } else {
                        LogUtil.error("UCPBXManager", "@processChattingActionInfoInd : plain text is error");
                    }
                } else {
                    LogUtil.error("UCPBXManager", "@processChattingActionInfoInd : decrypt text is error");
                }
            } else {
                // The first piece replaces any older buffer with the same unique id and is
                // forwarded with its raw text.
                if (actionOffset == 1) {
                    StringBuffer longChatText = new StringBuffer().append(actionTalkText);
                    if (longChatBuffer.get(actionUniqueId) != null) {
                        longChatBuffer.remove(actionUniqueId);
                    }

                    longChatBuffer.put(actionUniqueId, longChatText);
                    data.putLong("session_key", sessionKey);
                    data.putLong("action_key", actionKey);
                    data.putInt("session_type", sessionType);
                    data.putInt("action_type", actionType);
                    data.putLong("action_number", actionNumber);
                    data.putLong("session_last_action_num", lastActionNumber);
                    data.putString("action_time", actionTime);
                    data.putInt("action_creator_key", actionCreatorKey);
                    data.putString("action_creator_name", actionCreatorName);
                    data.putInt("action_target_key", actionTargetKey);
                    data.putString("action_target_name", actionTargetName);
                    data.putString("action_talk_text", actionTalkText);
                    data.putInt("action_total", actionTotal);
                    data.putInt("action_offset", actionOffset);
                    data.putString("action_unique_id", actionUniqueId);
                    message.setData(data);
                    if (ChatSessionManager.mCP4ManagerHandler != null) {
                        ChatSessionManager.mCP4ManagerHandler.sendMessage(message);
                    }
                } else if (actionOffset == actionTotal) {
                    // The last piece completes the text. A unique id with no buffer, for example
                    // when the first piece never arrived, is logged and dropped.
                    if (longChatBuffer.containsKey(actionUniqueId)) {
                        StringBuffer longChatText;
                        if (longChatBuffer.get(actionUniqueId) != null) {
                            longChatText = (StringBuffer) longChatBuffer.get(actionUniqueId);
                            longChatText.append(actionTalkText);
                            try {
                                // decrypt text
                                plainText = CryptoUtils.decryptMessage(getApplicationContext(),
                                        longChatText.toString(), true);
                            } catch (NoSuchAlgorithmException e) {
                                plainText = null;
                                e.printStackTrace();
                            } catch (IOException e) {
                                plainText = null;
                                e.printStackTrace();
                            } catch (DataFormatException e) {
                                plainText = null;
                                e.printStackTrace();
                            } catch (Exception e) {
                                plainText = null;
                                e.printStackTrace();
                            }
                            if (plainText != null && plainText.length() != 0) {
                                String chatText = ChatDataEditor.getDataFormatXmlToChat(plainText);
                                if (chatText != null && chatText.length() != 0) {
                                    data.putLong("session_key", sessionKey);
                                    data.putLong("action_key", actionKey);
                                    data.putInt("session_type", sessionType);
                                    data.putInt("action_type", actionType);
                                    data.putLong("action_number", actionNumber);
                                    data.putLong("session_last_action_num", lastActionNumber);
                                    data.putString("action_time", actionTime);
                                    data.putInt("action_creator_key", actionCreatorKey);
                                    data.putString("action_creator_name", actionCreatorName);
                                    data.putInt("action_target_key", actionTargetKey);
                                    data.putString("action_target_name", actionTargetName);
                                    data.putString("action_talk_text", chatText);
                                    data.putInt("action_total", actionTotal);
                                    data.putInt("action_offset", actionOffset);
                                    data.putString("action_unique_id", actionUniqueId);
                                    message.setData(data);
                                    if (ChatSessionManager.mCP4ManagerHandler != null) {
                                        ChatSessionManager.mCP4ManagerHandler.sendMessage(message);
                                    }
                                } else {
                                    LogUtil.error("UCPBXManager",
                                            "@processChattingActionInfoInd : plain text is error");
                                }
                            } else {
                                LogUtil.error("UCPBXManager",
                                        "@processChattingActionInfoInd : decrypt text is error");
                            }
                        } else {
                            LogUtil.error("UCPBXManager",
                                    "@processChattingActionInfoInd : text is null"
                                    + " unique ID=" + actionUniqueId);
                        }
                    } else {
                        LogUtil.error("UCPBXManager",
                                "@processChattingActionInfoInd : mLongChatBuffer has no"
                                + " unique ID=" + actionUniqueId);
                    }
                } else {
                    // Middle pieces are appended and forwarded with their raw text; a unique id
                    // with no buffer is logged and dropped.
                    if (longChatBuffer.containsKey(actionUniqueId)) {
                        if (longChatBuffer.get(actionUniqueId) != null) {
                            StringBuffer longChatText = (StringBuffer) longChatBuffer
                                    .get(actionUniqueId);
                            longChatText.append(actionTalkText);
                            data.putLong("session_key", sessionKey);
                            data.putLong("action_key", actionKey);
                            data.putInt("session_type", sessionType);
                            data.putInt("action_type", actionType);
                            data.putLong("action_number", actionNumber);
                            data.putLong("session_last_action_num", lastActionNumber);
                            data.putString("action_time", actionTime);
                            data.putInt("action_creator_key", actionCreatorKey);
                            data.putString("action_creator_name", actionCreatorName);
                            data.putInt("action_target_key", actionTargetKey);
                            data.putString("action_target_name", actionTargetName);
                            data.putString("action_talk_text", actionTalkText);
                            data.putInt("action_total", actionTotal);
                            data.putInt("action_offset", actionOffset);
                            data.putString("action_unique_id", actionUniqueId);
                            message.setData(data);
                            if (ChatSessionManager.mCP4ManagerHandler != null) {
                                ChatSessionManager.mCP4ManagerHandler.sendMessage(message);
                            }
                        } else {
                            LogUtil.error("UCPBXManager",
                                    "@processChattingActionInfoInd : text is null"
                                    + " unique ID=" + actionUniqueId);
                        }
                    } else {
                        LogUtil.error("UCPBXManager",
                                "@processChattingActionInfoInd : mLongChatBuffer has no"
                                + " unique ID=" + actionUniqueId);
                    }
                }
            }
        } else {
            // A non-zero result sends nothing to ChatSessionManager; the failure is only logged.
            LogUtil.error("UCPBXManager", "@processChattingActionInfoInd : error result [" + result + "]");
        }
    }

    /**
     * Collects LDAP search hits, one per message. With total 1 the hit is stored at once. With
     * more, offset 1 restarts the list, offset equal to total adds the last hit and stores all,
     * and other offsets only add; for example, total 3 stores after the third message. Every
     * message, good or not, sends its result to the four search result screens.
     */
    private void processLDAPProxySearchInd(UcPbxMessage msg) {
        if (!versionConfig.getClientType().equals(ClientType.STANDARD)) {
            LogUtil.error("UCPBXManager", "@processLDAPProxySearchInd : license is mismatched");
            return;
        }
        CallState.load(msg);
        int offset = CallState.getOffset();
        int total = CallState.getTotal();
        int count = CallState.getGeneration();
        LogUtil.info("UCPBXManager", "@processLDAPProxySearchInd : LDAP offset:"+offset);
        LogUtil.info("UCPBXManager", "@processLDAPProxySearchInd : LDAP total:"+total);
        LogUtil.info("UCPBXManager", "@processLDAPProxySearchInd : LDAP count:"+count);
        int indResult = CallState.getIndicationResult();
        if (indResult == 0) {
            String firstName = CallState.getLDAPFirstName(getApplicationContext());
            String cellularPhone = CallState.getLDAPCellularPhone(getApplicationContext());
            String officePhone = CallState.getLDAPOfficePhone(getApplicationContext());
            String email1 = CallState.getLDAPEmail1(getApplicationContext());
            String officeName = CallState.getLDAPOfficeName(getApplicationContext());
            String officeDepart = CallState.getLDAPOfficeDepart(getApplicationContext());

            LogUtil.info("UCPBXManager", "@processLDAPProxySearchInd : firstName:"+firstName);
            LogUtil.info("UCPBXManager", "@processLDAPProxySearchInd : cellularPhone:"+cellularPhone);
            LogUtil.info("UCPBXManager", "@processLDAPProxySearchInd : officePhone:"+officePhone);
            LogUtil.info("UCPBXManager", "@processLDAPProxySearchInd : email1:"+email1);
            LogUtil.info("UCPBXManager", "@processLDAPProxySearchInd : officeName:"+officeName);
            LogUtil.info("UCPBXManager", "@processLDAPProxySearchInd : officeDepart:"+officeDepart);

            UCPBXDataObjectPresenceMember ldapSearchMember = new UCPBXDataObjectPresenceMember();
            ldapSearchMember.setName(firstName);
            ldapSearchMember.setCellularPhone(cellularPhone);
            ldapSearchMember.setOfficeTelephone(officePhone);
            ldapSearchMember.setEmailAddress(email1);

            ldapSearchMember.setOfficeName(officeName);
            ldapSearchMember.setOfficeDept(officeDepart);

            if (total == 1) {
                LdapMemList.clear();
                LdapMemList.add(ldapSearchMember);
                createLdapMembersDB();
            } else { // total > 1
                if (offset == 1) {
                    LdapMemList.clear();
                    LdapMemList.add(ldapSearchMember);
                } else if (total == offset) {
                    LdapMemList.add(ldapSearchMember);
                    createLdapMembersDB();
                } else {
                    LdapMemList.add(ldapSearchMember);
                }
            }
        } else {
            LogUtil.error("UCPBXManager", "@processLDAPProxySearchInd : Error code:" + indResult);
        }

        Bundle data = new Bundle();
        data.putInt("result", indResult);
        if (AddMemberSearchResultActivity.searchHandler != null) {
            Message message = Message.obtain();
            message.what = AddMemberSearchResultActivity.msgResLdapProxyStd;
            message.setData(data);
            AddMemberSearchResultActivity.searchHandler.sendMessage(message);
        }
        if (AdvancedSearchResultActivity.searchHandler != null) {
            Message message = Message.obtain();
            message.what = AdvancedSearchResultActivity.MSG_RES_LDAP_PROXY_STD;
            message.setData(data);
            AdvancedSearchResultActivity.searchHandler.sendMessage(message);
        }
        if (ConferenceAdvancedSearchResultActivity.searchHandler != null) {
            Message message = Message.obtain();
            message.what = ConferenceAdvancedSearchResultActivity.MSG_RES_LDAP_PROXY_STD;
            message.setData(data);
            ConferenceAdvancedSearchResultActivity.searchHandler.sendMessage(message);
        }
        if (TransferAdvancedSearchResultActivity.searchHandler != null) {
            Message message = Message.obtain();
            message.what = TransferAdvancedSearchResultActivity.MESSAGE_RES_LDAP_PROXY_STD;
            message.setData(data);
            TransferAdvancedSearchResultActivity.searchHandler.sendMessage(message);
        }
    }

    /**
     * Answer to the 5/29 forward request; only the result goes to PhonePresenceSettingActivity.
     */
    private void processKTSForwardInd(UcPbxMessage msg) {
        if (!versionConfig.getClientType().equals(ClientType.STANDARD)) {
            LogUtil.error("UCPBXManager", "@processKTSForwardInd : license is mismatched");
            return;
        }
        ServerSettings.load(msg);
        int indication_result = ServerSettings.getIndicationResult();
        if (indication_result == 0) {
            LogUtil.info("UCPBXManager", "@processKTSForwardInd : success");
        } else {
            LogUtil.error("UCPBXManager", "@processKTSForwardInd : fail");
        }
        Bundle data = new Bundle();
        data.putInt("result", indication_result);
        if (PhonePresenceSettingActivity.handler != null) {
            Message message = Message.obtain();
            message.what = PhonePresenceSettingActivity.MSG_KTS_FWD_IND_STD;
            message.setData(data);
            PhonePresenceSettingActivity.handler.sendMessage(message);
        }
    }


	private int mState;

	/**
	 * destroy ucpbx manager
	 * 
	 */
	public void destroyUCPBXManager() {
		LogUtil.debug("UCPBXManager", "@destroyUCPBXManager : process");
		// Unlike clearPendingMessages, this keeps the handlers and the thread, so a new login can
		// be posted to the same handlers.
		if (commonHandler != null) {
			commonHandler.removeMessages(COMMON_MESSAGE_REQUEST_CHAT_ACTION_REPEAT);
			commonHandler.removeMessages(COMMON_MESSAGE_SEND_CHAT_ACTION_REPEAT);
			commonHandler.removeMessages(COMMON_MESSAGE_DEVICE_SETTINGS_CHANGED);
			commonHandler.removeMessages(COMMON_MESSAGE_START_LOGIN);
			commonHandler.removeMessages(COMMON_MESSAGE_START_LOGOUT);
			commonHandler.removeMessages(COMMON_MESSAGE_START_PWD_CHANGE);
			commonHandler.removeMessages(COMMON_MESSAGE_START_PRESENCE_DOWNLOAD);
			commonHandler.removeMessages(COMMON_MESSAGE_START_ADDENA_PREMEM);
			commonHandler.removeMessages(COMMON_MESSAGE_START_ADDENA_PREMEMS);
			commonHandler.removeMessages(COMMON_MESSAGE_START_DELDIS_PREMEM);
			commonHandler.removeMessages(COMMON_MESSAGE_START_DELDIS_PREMEMS);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_MY_PRESENCE_CHANGE);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_WEB_TASK);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_SEARCH_SHARED);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_SEARCH_SPEED);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_SEARCH_LDAP);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_CALL_HOLD);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_CALL_TRANSFER);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_PICTURE_ADD);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_PICTURE_DEL);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_LEAVE_NOTE);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_TODAY_MESSAGE_CHANGE);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_CALL_FORWARD);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_CALL_FORWARD_IFNO);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_VVM_MONITOR);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_VVM_MONITOR_END);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_VVM_DELETE);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_VVM_DOWNLOAD);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_VVM_LIST_ALL);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_VVM_STATUS_CHANGE);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_VVM_DOWNLOAD_STOP);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_VVM_DELETE_ALL);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_VVM_TIMEPLAY);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_VVM_PLAY_END);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_VVM_PLAY_PAUSE);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_VVM_PLAY);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_CREATE_CHAT_ACTION);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_MY_SETTING);
			commonHandler.removeMessages(COMMON_MESSAGE_REQ_CHANGE_IM_AND_VIDEO);
			commonHandler.removeMessages(COMMON_MESSAGE_CHECK_STD_UC_MSG_COUNT);
		}

		if (mHandler != null) {
			mHandler.removeMessages(10000);
			mHandler.removeMessages(10001);
			mHandler.removeMessages(UcPbxManager.MSG_CODE_10002);
			mHandler.removeMessages(10003);
			mHandler.removeMessages(10004);
			mHandler.removeMessages(10005);
			mHandler.removeMessages(10006);
			mHandler.removeMessages(10007);
			mHandler.removeMessages(10008);
			mHandler.removeMessages(UcPbxManager.MSG_CODE_10009);
			mHandler.removeMessages(10010);
		}

		if (mJniMsgHandler != null) {
			mJniMsgHandler.removeMessages(215);
		}

		// Live web workers are interrupted and the lists emptied; workers that already ended are
		// just dropped from the lists.
		if (listeners != null && listeners.size() > 0) {
			LogUtil.error("UCPBXManager", "@destroyUCPBXManager : WebTaskThread2 is remain!! -> size [" + listeners.size() + "]");
			for (int i = 0; i < listeners.size(); i++) {
				WebTaskThread2 webThreadHandler = listeners.get(i);
				if (null != webThreadHandler) {
					if (webThreadHandler.thread.isAlive()) {
						LogUtil.error("UCPBXManager", "@destroyUCPBXManager : interrupt is WebTaskUCPBXThread");
						webThreadHandler.interruptThread();
					}
				}
			}
			listeners.clear();
		}

		if (cbctWebTasks != null && cbctWebTasks.size() > 0) {
			LogUtil.error("UCPBXManager", "@destroyUCPBXManager : CBCTWebTaskThread is remain!! -> size [" + cbctWebTasks.size() + "]");
			for (int i = 0; i < cbctWebTasks.size(); i++) {
				WebTaskThread cbctThreadHandler = cbctWebTasks.get(i);
				if (null != cbctThreadHandler) {
					if (cbctThreadHandler.thread.isAlive()) {
						LogUtil.error("UCPBXManager", "@destroyUCPBXManager : interrupt is WebTaskCBCTThread");
						cbctThreadHandler.interruptThread();
					}
				}
			}
			cbctWebTasks.clear();
		}

		if (mexTasks != null && mexTasks.size() > 0) {
			LogUtil.error("UCPBXManager", "@destroyUCPBXManager : MEXThread is remain!! -> size [" + mexTasks.size() + "]");
			for (int i = 0; i < mexTasks.size(); i++) {
				WebTaskMexThread mexThreadHandler = mexTasks.get(i);
				if (null != mexThreadHandler) {
					if (mexThreadHandler.worker.isAlive()) {
						LogUtil.error("UCPBXManager", "@destroyUCPBXManager : interrupt is WebTaskMEXThread");
						mexThreadHandler.interruptThread();
					}
				}
			}
			mexTasks.clear();
		}
	}

	/**
	 * process common message(CommonMessage)
	 * 
	 * @param msgReq
	 *            message request
	 */
	public void processCommonMsgHandler(Message msgReq) {
		if (msgReq.what == COMMON_MESSAGE_REQUEST_CHAT_ACTION_REPEAT) {
			// arg1 is the piece count. Piece i, counted from 1, is posted with arg1 = count and
			// arg2 = i. Example: 3 pieces give 1/3 at once and 2/3 and 3/3 after 100 ms, kept in
			// posting order.
			int syncMsg = msgReq.arg1;
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQUEST_CHAT_ACTION_REPEAT [" + syncMsg + "]");

			Bundle msgDataReq = msgReq.getData();
			String[] datas = msgDataReq.getStringArray("divided_data");
			long action_key = msgDataReq.getLong("action_key", -1);
			byte action_type = msgDataReq.getByte("action_type", (byte) 0x00);
			int room_key = msgDataReq.getInt("target_key", -1);
			String action_unique_id = msgDataReq.getString("action_unique_id");

			// first part goes at once, the others are delayed
			for (int i = 1; i <= syncMsg; i++) {
				Message msgRep = Message.obtain();
				msgRep.what = COMMON_MESSAGE_SEND_CHAT_ACTION_REPEAT;
				msgRep.arg1 = syncMsg;
				msgRep.arg2 = i;
				Bundle msgRepData = new Bundle();
				msgRepData.putString("data", datas[i - 1]);
				msgRepData.putLong("action_key", action_key);
				msgRepData.putByte("action_type", action_type);
				msgRepData.putInt("target_key", room_key);
				msgRepData.putString("action_unique_id", action_unique_id);
				msgRep.setData(msgRepData);
				// If commonHandler is null, every part is dropped silently and nothing is
				// reported back.
				if (i == 1) {
					if (commonHandler != null) {
						commonHandler.sendMessage(msgRep);
					}
				} else {
					if (commonHandler != null) {
						commonHandler.sendMessageDelayed(msgRep, 100);
					}
				}
			}
		} else if (msgReq.what == COMMON_MESSAGE_SEND_CHAT_ACTION_REPEAT) {
			int totalSyncMsg = msgReq.arg1;
			int currSyncMsg = msgReq.arg2;
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_SEND_CHAT_ACTION_REPEAT [" + currSyncMsg + "/" + totalSyncMsg + "]");

			Bundle msgRepData = msgReq.getData();
			long action_key = msgRepData.getLong("action_key", -1);
			byte action_type = msgRepData.getByte("action_type", (byte) 0x00);
			int target_key = msgRepData.getInt("target_key", -1);
			String data = msgRepData.getString("data");
			String action_unique_id = msgRepData.getString("action_unique_id");

			// Each piece becomes its own 6/29 request, with the count in tag 1161 and the index in
			// 1160.
			ByteBuffer LongParam = ByteBuffer.allocate(1024);
			sendLongParamMsg(new UcPbxMessage((byte) 6, (byte) 29), LongParam, action_key, action_type, target_key, data, (short) totalSyncMsg,
					(short) currSyncMsg, action_unique_id);
		} else if (msgReq.what == COMMON_MESSAGE_DEVICE_SETTINGS_CHANGED) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_DEVICE_SETTINGS_CHANGED");

			processDeviceSettingsChanged();
		} else if (msgReq.what == COMMON_MESSAGE_START_LOGIN) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_START_LOGIN");

			// Login and logout are passed on to mHandler so they run in handleLoginMessage next to
			// the login timeouts.
			if (mHandler != null) {
				Message msgRep = Message.obtain();
				msgRep.what = 10000;
				msgRep.obj = msgReq.obj;
				mHandler.sendMessage(msgRep);
			}
		} else if (msgReq.what == COMMON_MESSAGE_START_LOGOUT) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_START_LOGOUT");

			if (mHandler != null) {
				Message msgRep = Message.obtain();
				msgRep.what = 10010;
				msgRep.arg1 = msgReq.arg1;
				mHandler.sendMessage(msgRep);
			}
		} else if (msgReq.what == COMMON_MESSAGE_START_PWD_CHANGE) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_START_PWD_CHANGE");

			// obj carries the new password as a String.
			changePassword((String) msgReq.obj);
		} else if (msgReq.what == COMMON_MESSAGE_START_PRESENCE_DOWNLOAD) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_START_PRESENCE_DOWNLOAD");

			startPresenceDownload(false);
		} else if (msgReq.what == COMMON_MESSAGE_START_ADDENA_PREMEM) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_START_ADDENA_PREMEM");

			addMember(msgReq.arg1);
		} else if (msgReq.what == COMMON_MESSAGE_START_ADDENA_PREMEMS) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_START_ADDENA_PREMEMS");

			Bundle msgDataReq = msgReq.getData();
			// peer_keys is an int array in the Bundle; the whole array goes into one 3/21 request
			// when the limit allows.
			int[] peerKeys = msgDataReq.getIntArray("peer_keys");
			ucpbxAddMembers(peerKeys);
		} else if (msgReq.what == COMMON_MESSAGE_START_DELDIS_PREMEM) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_START_DELDIS_PREMEM");

			ucpbxDeleteMember(msgReq.arg1);
		} else if (msgReq.what == COMMON_MESSAGE_START_DELDIS_PREMEMS) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_START_DELDIS_PREMEMS");

			Bundle msgDataReq = msgReq.getData();
			int[] data = msgDataReq.getIntArray("peer_keys");
			deleteMembers(data);
		} else if (msgReq.what == COMMON_MESSAGE_REQ_WEB_TASK) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_WEB_TASK");

			Bundle msgDataReq = msgReq.getData();
			// function names one of the executeWebTask branches and args holds its strings; an
			// unknown function starts nothing.
			String func = msgDataReq.getString("function");
			String[] args = msgDataReq.getStringArray("args");
			executeWebTask(func, args);
		} else if (msgReq.what == COMMON_MESSAGE_REQ_SEARCH_SHARED) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_SEARCH_SHARED");

			searchSharedMember((String) msgReq.obj, msgReq.arg1);
		} else if (msgReq.what == COMMON_MESSAGE_REQ_SEARCH_SPEED) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_SEARCH_SPEED");

			searchMember((String) msgReq.obj, msgReq.arg1);
		} else if (msgReq.what == COMMON_MESSAGE_REQ_SEARCH_LDAP) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_SEARCH_LDAP");

			Bundle msgDataReq = msgReq.getData();
			// The LDAP search reads search, ldap_server_key, login_flag, user_id, user_pwd and
			// search_from from the Bundle.
			searchLdapMember(msgDataReq.getString("search"), msgDataReq.getInt("ldap_server_key"), msgDataReq.getBoolean("login_flag"), msgDataReq.getString("user_id"), msgDataReq.getString("user_pwd"), msgDataReq.getInt("search_from"));
		} else if (msgReq.what == COMMON_MESSAGE_REQ_CALL_HOLD) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_CALL_HOLD");

			// arg1 is cut to a byte: 1 unholds and 2 holds in setHold.
			setHold((byte) msgReq.arg1);
		} else if (msgReq.what == COMMON_MESSAGE_REQ_CALL_TRANSFER) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_CALL_TRANSFER");

			Bundle msgDataReq = msgReq.getData();
			// tel_no travels as the description tag 3479, and is_auto_vm decides whether a good
			// answer marks the call as transferring.
			setCallTransfer(msgDataReq.getByte("trans_type"), msgDataReq.getByte("trans_member_type"), msgDataReq.getString("tel_no"), msgDataReq.getBoolean("is_auto_vm"));
		} else if (msgReq.what == COMMON_MESSAGE_REQ_MY_PRESENCE_CHANGE) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_MY_PRESENCE_CHANGE");

			Bundle msgDataReq = msgReq.getData();
			changeMyPresence(msgDataReq.getInt("im_status"), msgDataReq.getInt("video_status"));
		} else if (msgReq.what == COMMON_MESSAGE_REQ_PICTURE_ADD) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_PICTURE_ADD");

			Bundle msgDataReq = msgReq.getData();
			byte[] photo = msgDataReq.getByteArray("data");
			ucpbxChangeMyPhoto(photo);
		} else if (msgReq.what == COMMON_MESSAGE_REQ_PICTURE_DEL) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_PICTURE_DEL");

			ucpbxDeleteMyPhoto();
		} else if (msgReq.what == COMMON_MESSAGE_REQ_LEAVE_NOTE) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_LEAVE_NOTE");

			// arg1 is the member key and obj the note text.
			leaveNote(msgReq.arg1, (String) msgReq.obj);
		} else if (msgReq.what == COMMON_MESSAGE_REQ_TODAY_MESSAGE_CHANGE) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_TODAY_MESSAGE_CHANGE");

			changeTodayMessage((String) msgReq.obj);
		} else if (msgReq.what == COMMON_MESSAGE_REQ_CALL_FORWARD) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_CALL_FORWARD");

			Bundle msgData = msgReq.getData();
			setCallForward(msgData.getByte("is_enable"), msgData.getByte("is_remote"), msgData.getString("auth_code"), msgData.getByte("fwd_condition"), msgData.getByte("dest_type"), msgData.getInt("member_key"), msgData.getString("dest_number"));
		} else if (msgReq.what == COMMON_MESSAGE_REQ_CALL_FORWARD_IFNO) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_CALL_FORWARD_IFNO");

			requestCallForwardInfo();
		} else if (msgReq.what == COMMON_MESSAGE_REQ_VVM_MONITOR) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_VVM_MONITOR");

			requestVoiceMailMonitor();
		} else if (msgReq.what == COMMON_MESSAGE_REQ_VVM_MONITOR_END) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_VVM_MONITOR_END");

			requestVoiceMailMonitorEnd();
		} else if (msgReq.what == COMMON_MESSAGE_REQ_VVM_DELETE) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_VVM_DELETE");

			// arg1 is the vm id for delete, download, status change and download stop.
			int sequence = msgReq.arg1;
			requestVoiceMailDelete(sequence);
		} else if (msgReq.what == COMMON_MESSAGE_REQ_VVM_DOWNLOAD) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_VVM_DOWNLOAD");

			int sequence = msgReq.arg1;
			requestVoiceMailDownload(sequence);
		} else if (msgReq.what == COMMON_MESSAGE_REQ_VVM_LIST_ALL) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_VVM_LIST_ALL");

			requestVMListAll();
		} else if (msgReq.what == COMMON_MESSAGE_REQ_VVM_STATUS_CHANGE) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_VVM_STATUS_CHANGE");

			int sequence = msgReq.arg1;
			requestVoiceMailStatusChange(sequence);
		} else if (msgReq.what == COMMON_MESSAGE_REQ_VVM_DOWNLOAD_STOP) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_VVM_DOWNLOAD_STOP");

			int sequence = msgReq.arg1;
			requestVMDownloadStop(sequence);
		} else if (msgReq.what == COMMON_MESSAGE_REQ_VVM_DELETE_ALL) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_VVM_DELETE_ALL");

			requestVMDeleteAll();
		} else if (msgReq.what == COMMON_MESSAGE_REQ_VVM_TIMEPLAY) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_VVM_TIMEPLAY");

			// arg2 is the position in milliseconds. requestVoiceMailTimePlay splits it into
			// seconds and tenths and puts its sign in tag 850.
			int seq = msgReq.arg1;
			int timeseek = msgReq.arg2;
			requestVoiceMailTimePlay(seq, timeseek);
		} else if (msgReq.what == COMMON_MESSAGE_REQ_VVM_PLAY_END) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_VVM_PLAY_END");

			int reqid = msgReq.arg1;
			requestVoiceMailPlayEnd(reqid);
		} else if (msgReq.what == COMMON_MESSAGE_REQ_VVM_PLAY_PAUSE) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_VVM_PLAY_PAUSE");

			int reqid = msgReq.arg1;
			int state = msgReq.arg2;
			ucpbxVMPlayPauseRequest(reqid, state);
		} else if (msgReq.what == COMMON_MESSAGE_REQ_VVM_PLAY) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_VVM_PLAY");

			int reqid = msgReq.arg1;
			requestVoiceMailPlay(reqid);
		} else if (msgReq.what == COMMON_MESSAGE_REQ_CREATE_CHAT_ACTION) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_CREATE_CHAT_ACTION");

			Bundle bundle = msgReq.getData();
			// Reads action_key, action_type, target_key, text and unique_id from the Bundle;
			// createChatAction's return value is not used here.
			createChatAction(bundle.getLong("action_key"), bundle.getByte("action_type"), bundle.getInt("target_key"), bundle.getString("text"), bundle.getString("unique_id"));
		} else if (msgReq.what == COMMON_MESSAGE_REQ_MY_SETTING) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_MY_SETTING");

			// arg1 1 turns presence receiving on; any other value turns it off.
			if (msgReq.arg1 == 1)
				setPresenceRecv(true);
			else
				setPresenceRecv(false);
		} else if (msgReq.what == COMMON_MESSAGE_REQ_CHANGE_IM_AND_VIDEO) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_CHANGE_IM_AND_VIDEO");

			sendMyPresenceAndVideoStatus();
		} else if (msgReq.what == COMMON_MESSAGE_CHECK_STD_UC_MSG_COUNT) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_CHECK_STD_UC_MSG_COUNT");

			checkNewMsgCount();
		} else if (msgReq.what == 2041 && msgReq.obj instanceof com.caltenix.push.PushMessage) {
			// a push routed here (PushMsgHandler): LOGOUT is another device's logon, handled as the
			// login answer's (262) with the connection left without a logout request; each is reported done
			com.caltenix.push.PushMessage push = (com.caltenix.push.PushMessage) msgReq.obj;
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_PUSH [" + push.getPushMsgNotiType() + "]");
			if ("LOGOUT".equals(push.getPushMsgNotiType())) {
				ucpbxLogout(false);
				processUCPOtherDeviceLogon();
			}
			// Every push routed here with code 2041 is reported as processed, including types
			// other than LOGOUT that had no effect.
			com.caltenix.push.PushMsgHandler.reportPushResult(push, com.caltenix.push.PushMsgHandler.MSG_PROCESS_OK,
					com.caltenix.push.PushMsgHandler.DEST_UCPBX);
		} else {
			LogUtil.error("UCPBXManager", "@processCommonMsgHandler : unknown meesage=" + msgReq.what);
		}
	}

	/**
	 * Set the local IP to use for a new login
	 * 
	 * @param localIP
	 *            local IP address
	 */
	public void setNewLoginLocalIP(String localIP) {
		LogUtil.debug("UCPBXManager", "@setNewLoginLocalIP : localIP=" + localIP);
		localIp = localIP;
	}


/**
 * Runs on UcPbxManager.mHandlerThread's looper, so that thread must already be started when this
 * is constructed. The manager is held only weakly and is never kept alive by this handler.
 */
public static class CommonMsgHandler
extends Handler
{
    private WeakReference target;

    public CommonMsgHandler(UcPbxManager ucpbxmanager)
    {
        super(UcPbxManager.mHandlerThread.getLooper());
        target = new WeakReference(ucpbxmanager);
    }

    @Override
    public void handleMessage(Message message)
    {
        if(target == null)
            return;
        UcPbxManager ucpbxmanager = (UcPbxManager)target.get();
        if(ucpbxmanager != null)
            ucpbxmanager.processCommonMsgHandler(message);
    }

    public void setTarget(UcPbxManager ucpbxmanager)
    {
        target.clear();
        // setTarget swaps the reference, so messages handled after a getInstance call reach the
        // current manager.
        target = new WeakReference(ucpbxmanager);
    }
}

/**
 * Runs on UcPbxManager.mHandlerThread's looper, so that thread must already be started when this
 * is constructed. The manager is held only weakly and is never kept alive by this handler.
 */
public static class JniMsgHandler
extends Handler
{
    private WeakReference target;

    public JniMsgHandler(UcPbxManager ucpbxmanager)
    {
        super(UcPbxManager.mHandlerThread.getLooper());
        target = new WeakReference(ucpbxmanager);
    }

    @Override
    public void handleMessage(Message message)
    {
        if(target == null)
            return;
        UcPbxManager ucpbxmanager = (UcPbxManager)target.get();
        if(ucpbxmanager != null)
            ucpbxmanager.processJniMessage(message);
    }

    public void setTarget(UcPbxManager ucpbxmanager)
    {
        target.clear();
        target = new WeakReference(ucpbxmanager);
    }
}

/**
 * Runs on UcPbxManager.mHandlerThread's looper like the two handlers above, and hands the login
 * messages (10000 to 10010) to the manager's handleLoginMessage. setManager points it at a new
 * manager; messages that arrive while no manager is set are dropped.
 */
static class UCPBXHandler
extends Handler
{
    private WeakReference target;

    public UCPBXHandler(UcPbxManager ucpbxmanager)
    {
        super(UcPbxManager.mHandlerThread.getLooper());
        target = new WeakReference(ucpbxmanager);
    }

    @Override
    public void handleMessage(Message message)
    {
        // No null check on target is needed here: the constructor and setManager both assign a new
        // reference.
        UcPbxManager ucpbxmanager = (UcPbxManager)target.get();
        if(ucpbxmanager != null)
            ucpbxmanager.handleLoginMessage(message);
    }

    public void setManager(UcPbxManager ucpbxmanager)
    {
        target.clear();
        target = new WeakReference(ucpbxmanager);
    }
}
}
