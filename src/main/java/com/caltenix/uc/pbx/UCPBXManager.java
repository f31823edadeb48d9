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
import com.caltenix.call.PhoneStatus;
import com.caltenix.config.VersionConfig;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.PhoneService;
import com.caltenix.uc.data.UCDPRData;
import com.caltenix.uc.data.UCIMRData;
import com.caltenix.uc.data.UCVVMData;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles PBX indications: each is loaded into a shared data holder (UCIMRData, UCDPRData or
 * UCVVMData), and its result is forwarded as a Bundle to activity handlers kept in static fields.
 * Extending ContextWrapper provides getApplicationContext(), which is used when reading
 * destination numbers and VVM URLs.
 */
public class UCPBXManager extends ContextWrapper {
    private static final String TAG = "UCPBXManager";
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

    public static final int COMMON_MESSAGE_REQUEST_CHAT_ACTION_REPEAT = 1001;
    public static final int COMMON_MESSAGE_SEND_CHAT_ACTION_REPEAT = 1002;
    public static final int COMMON_MESSAGE_DEVICE_SETTINGS_CHANGED = 1003;

    private static final int MSG_CODE_101 = 101;
    private static final int MSG_CODE_102 = 102;

    private static final int MSG_CODE_103 = 103;
    private static final int MSG_CODE_104 = 104;
    private static final int MSG_CODE_105 = 105;
    private static final int MSG_CODE_106 = 106;
    private static final int MSG_CODE_107 = 107;
    private static final int MSG_CODE_108 = 108;

    private static final int MSG_CODE_10000 = 10000;
    private static final int MSG_CODE_10001 = 10001;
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

    public static CommonMsgHandler mCommonMsgHandler;
    public static JniMsgHandler mJniMsgHandler;

    private static UCPBXManager sInstance;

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
    public volatile ArrayList mWebTaskUCPBXThreadList = new ArrayList<>();
    public volatile ArrayList mWebTaskCBCTThreadList = new ArrayList<>();
    public volatile ArrayList mWebTaskMEXThreadList = new ArrayList<>();
    private HashMap mDataMap = new HashMap<>();
    public ArrayList LdapMemList = new ArrayList<>();

    /**
     * The constructor is private, so instances can only be created inside this class.
     */
    private UCPBXManager(Context base) {
        super(base);

        LogUtil.debug(TAG, "@UCPBXManager : created");

        // 각 Manager 생성
        initManagers(base);
    }

    // Forward setting information indication
    private void processKTSForwardInfoInd(UCPBXMsg msg) {
        // Only the STANDARD client type handles forward info. Other types return before
        // UCIMRData.update(), so PhonePresenceSettingActivity never gets a reply for this
        // indication.
        if (!mVersionConfig.getUCSClientType().equals(VersionConfig.UCSClientType.STANDARD)) {
            LogUtil.error(TAG, "@processKTSForwardInfoInd : license is mismatched");
            return;
        }

        // UCIMRData is loaded here and the getters below read from it. Calling them before
        // update() would return the fields of an earlier message.
        UCIMRData.update(msg);
        int indication_result = UCIMRData.getIndication_result();

        Bundle data = new Bundle();
        data.putInt("result", indication_result);

        if (indication_result == 0) {
            LogUtil.info(TAG, "@processKTSForwardInfoInd : success");

            int fwdRequest = UCIMRData.getFwdRequest();
            int fwdCondition = UCIMRData.getFwdCondition();
            int destType = UCIMRData.getDestType();
            int peerKey = UCIMRData.getMemberKey();
            String destNumber = UCIMRData.getDestNumber(getApplicationContext());

            LogUtil.info(TAG, "@processKTSForwardInfoInd : fwdRequest [" + fwdRequest + "]");
            LogUtil.info(TAG, "@processKTSForwardInfoInd : fwdCondition [" + fwdCondition + "]");
            LogUtil.info(TAG, "@processKTSForwardInfoInd : destType [" + destType + "]");
            LogUtil.info(TAG, "@processKTSForwardInfoInd : peerKey [" + peerKey + "]");
            LogUtil.info(TAG, "@processKTSForwardInfoInd : destNumber [" + destNumber + "]");

            // The forwarding fields are added only when result is 0. On failure the Bundle holds
            // just "result", so a receiver must check it before reading the other keys.
            data.putInt("fwd_request", fwdRequest);
            data.putInt("fwd_condition", fwdCondition);
            data.putInt("destination_type", destType);
            data.putInt("member_key", peerKey);
            data.putString("destination_number", destNumber);
        } else {
            LogUtil.error(TAG, "@processKTSForwardInfoInd : fail");
        }

        // If the activity's handler is null, the indication is dropped without a log and is not
        // kept for later delivery.
        if (PhonePresenceSettingActivity.mPhonePresenceHandler != null) {
            Message msgData = Message.obtain();
            // PhonePresenceSettingActivity receives forward info under the literal what value 6,
            // not under a named constant.
            msgData.what = 6;
            msgData.setData(data);
            PhonePresenceSettingActivity.mPhonePresenceHandler.sendMessage(msgData);
        }
    }

    // Call hold/unhold indication
    private void processCallHoldUnholdInd(UCPBXMsg msg) {
        UCIMRData.update(msg);
        int indication_result = UCIMRData.getIndication_result();

        Bundle data = new Bundle();
        data.putInt("result", indication_result);

        if (indication_result == 0) {
            LogUtil.info(TAG, "@processCallHoldUnhlodInd : success");

            int holdType = UCIMRData.getHoldType();
            LogUtil.info(TAG, "@processKTSForwardInfoInd : HoldType [" + holdType + "]");
            // hold_type is present only on success; on failure the Bundle carries only "result".
            data.putInt("hold_type", holdType);
        } else {
            LogUtil.error(TAG, "@processCallHoldUnhlodInd : fail");
        }

        // Unlike the other indications, a missing handler here is logged as an error.
        if (CallStatusActivity.mCallStatusHandler != null) {
            Message msgData = Message.obtain();
            // The what value is the enum ordinal. Reordering constants in
            // CallStatusActivity.EventType, or inserting one before EVT_CALL_HOLD_IND, changes the
            // number this message carries.
            msgData.what = CallStatusActivity.EventType.EVT_CALL_HOLD_IND.ordinal();
            msgData.setData(data);
            CallStatusActivity.mCallStatusHandler.sendMessage(msgData);
        } else {
            LogUtil.error(TAG, "@processCallHoldUnhlodInd : CallStatusActivity.mHandler is null");
        }
    }

    // Call transfer indication
    private void processCallTransferInd(UCPBXMsg msg) {
        UCIMRData.update(msg);
        int indication_result = UCIMRData.getIndication_result();

        Bundle data = new Bundle();
        data.putInt("result", indication_result);

        if (indication_result == 0) {
            LogUtil.info(TAG, "@processCallTransInd : success");

            boolean isAutoVMTransferForMobileCall = mIsAutoVMTransForMobileCall;
            LogUtil.info(TAG, "@processCallTransInd : mIsAutoVMTransForMobileCall="
                    + isAutoVMTransferForMobileCall);
            // On success, the direct VM transfer flag is set to true only for an automatic VM
            // transfer of a mobile call; otherwise the flag keeps its previous value.
            if (isAutoVMTransferForMobileCall) {
                PhoneStatus mPhoneStatus = PhoneStatus.getInstance();
                mPhoneStatus.setIsDirectVMTransferSuccess(true);
            }
        } else {
            LogUtil.error(TAG, "@processCallTransInd : fail [" + indication_result + "]");

            // On failure the flag is always set to false, whatever mIsAutoVMTransForMobileCall
            // holds.
            PhoneStatus mPhoneStatus = PhoneStatus.getInstance();
            mPhoneStatus.setIsDirectVMTransferSuccess(false);
        }
    }

    // My setting indication
    private void processMySettingInd(UCPBXMsg msg) {
        // Only the STANDARD client type handles this indication. Other types return before
        // UCDPRData.update(), so nothing is stored and no presence download starts.
        if (!mVersionConfig.getUCSClientType().equals(VersionConfig.UCSClientType.STANDARD)) {
            LogUtil.error(TAG, "@processMySettingInd : license is mismatched");
            return;
        }
        // UCDPRData must be updated before its results are read, because the getters take no
        // message and return the last loaded values.
        UCDPRData.update(msg);
        int indication_result = UCDPRData.getIndication_result();
        int recvNotiMsgResult = UCDPRData.getRecvNotiMsgResult();

        // The pending 20012 message is removed before any result is checked. It is cancelled on
        // success and on either kind of failure, but not when the license check above returns
        // early.
        if (PhoneService.mCommonMsgHandler != null)
            PhoneService.mCommonMsgHandler.removeMessages(20012);

        Bundle data = new Bundle();
        data.putInt("result", indication_result);
        data.putInt("result_recv_noti_msg", recvNotiMsgResult);

        if (indication_result == 0) {
            if (recvNotiMsgResult == 0) {
                LogUtil.debug(TAG, "@processMySettingInd :  success");
                // Presence download starts only when both results are 0 and power save mode is
                // off. Any failure, or power save mode, skips it, and nothing here retries.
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
    private void processVMMonitorInd(UCPBXMsg msg) {
        // update() must run before the getters. The getters take no message, so they return
        // whatever the last update() call loaded; reading first would give the previous
        // indication's values.
        UCVVMData.update(msg);
        int result = UCVVMData.getResult();
        int vmid = UCVVMData.getVmId();
        Bundle data = new Bundle();
        data.putInt("result", result);
        data.putInt("vmid", vmid);
        if (result == 0) {
            LogUtil.debug(TAG, "@processVMMonInd : success ");
        } else {
            // Failure codes are logged in upper-case hex: 255 logs as "FF", and a negative code
            // such as -1 logs its two's-complement form "FFFFFFFF". Hex digits are plain ASCII, so
            // upper-casing with the default locale does not alter them.
            LogUtil.error(TAG,
                    "@processVMMonInd : fail : result code =" + Integer.toHexString(result).toUpperCase());
        }

        // With no LogsListActivity handler, the result is only logged and then discarded.
        if (LogsListActivity.mVVMHandler != null) {
            Message message = Message.obtain();
            message.what = MSG_CODE_10000;
            message.setData(data);
            LogsListActivity.mVVMHandler.sendMessage(message);
        }
    }

    // VVM monitor end indication
    @SuppressLint("DefaultLocale")
    private void processVMMonitorEndInd(UCPBXMsg msg) {
        // Monitor-end results are only logged. No activity handler is told of success or failure.
        UCVVMData.update(msg);
        int result = UCVVMData.getResult();
        if (result == 0) {
            LogUtil.debug(TAG, "@processVMMonEndInd : success");
        } else {
            LogUtil.error(TAG,
                    "@processVMMonEndInd : fail : result code =" + Integer.toHexString(result).toUpperCase());
        }
    }

    // VVM list-all indication
    @SuppressLint("DefaultLocale")
    private void processVMListAllInd(UCPBXMsg msg) {
        UCVVMData.update(msg);
        int result = UCVVMData.getResult();
        int vmid = UCVVMData.getVmId();
        Bundle data = new Bundle();
        data.putInt("result", result);
        data.putInt("vmid", vmid);
        if (result == 0) {
            LogUtil.debug(TAG, "@processVMListAllInd : success ");
        } else {
            LogUtil.error(TAG,
                    "@processVMListAllInd : fail : result code =" + Integer.toHexString(result).toUpperCase());
        }

        if (LogsListActivity.mVVMHandler != null) {
            Message message = Message.obtain();
            message.what = MSG_CODE_10001;
            message.setData(data);
            LogsListActivity.mVVMHandler.sendMessage(message);
        }
    }

    // VVM play indication
    @SuppressLint("DefaultLocale")
    private void processVMPlayInd(UCPBXMsg msg) {
        UCVVMData.update(msg);
        int result = UCVVMData.getResult();
        int vmid = UCVVMData.getVmId();
        Bundle data = new Bundle();
        data.putInt("result", result);
        data.putInt("vmid", vmid);
        if (result == 0) {
            LogUtil.debug(TAG, "@processVMPlayInd : success ");
        } else {
            LogUtil.error(TAG,
                    "@processVMPlayInd : fail : result code =" + Integer.toHexString(result).toUpperCase());
        }

        if (DetailLogActivity.mDetailLogHandler != null) {
            Message message = Message.obtain();
            message.what = MSG_CODE_10001;
            message.setData(data);
            DetailLogActivity.mDetailLogHandler.sendMessage(message);
        }
    }

    // VVM play-end indication
    @SuppressLint("DefaultLocale")
    private void processVMPlayEndInd(UCPBXMsg msg) {
        UCVVMData.update(msg);
        int result = UCVVMData.getResult();
        int vmid = UCVVMData.getVmId();
        Bundle data = new Bundle();
        data.putInt("result", result);
        data.putInt("vmid", vmid);
        if (result == 0) {
            LogUtil.debug(TAG, "@processVMPlayEndInd : success ");
        } else {
            LogUtil.error(TAG,
                    "@processVMPlayEndInd : fail : result code =" + Integer.toHexString(result).toUpperCase());
        }

        if (DetailLogActivity.mDetailLogHandler != null) {
            Message message = Message.obtain();
            message.what = MSG_CODE_10002;
            message.setData(data);
            DetailLogActivity.mDetailLogHandler.sendMessage(message);
        }
    }

    // VVM stop notify
    private void processVMStopNotify(UCPBXMsg msg) {
        // A stop notify has no result code; the Bundle carries only vmid.
        UCVVMData.update(msg);
        int vmid = UCVVMData.getVmId();
        Bundle data = new Bundle();
        data.putInt("vmid", vmid);
        LogUtil.debug(TAG, "@processVMStopNotify : vmid =" + vmid);
        if (DetailLogActivity.mDetailLogHandler != null) {
            Message message = Message.obtain();
            message.what = MSG_CODE_10003;
            message.setData(data);
            DetailLogActivity.mDetailLogHandler.sendMessage(message);
        }
    }

    // VVM play pause indication
    @SuppressLint("DefaultLocale")
    private void processVMPlayPauseInd(UCPBXMsg msg) {
        UCVVMData.update(msg);
        int result = UCVVMData.getResult();
        int vmid = UCVVMData.getVmId();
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

        if (DetailLogActivity.mDetailLogHandler != null) {
            Message message = Message.obtain();
            message.what = MSG_CODE_10006;
            message.setData(data);
            DetailLogActivity.mDetailLogHandler.sendMessage(message);
        }
    }

    // VVM delete all indication
    @SuppressLint("DefaultLocale")
    private void processVMDelAllInd(UCPBXMsg msg) {
        UCVVMData.update(msg);
        int result = UCVVMData.getResult();
        Bundle data = new Bundle();
        data.putInt("result", result);
        if (result == 0) {
            LogUtil.debug(TAG, "@processVMDelAllInd : success ");
        } else {
            LogUtil.error(TAG,
                    "@processVMDelAllInd : fail : result code =" + Integer.toHexString(result).toUpperCase());
        }

        if (DeleteLogsActivity.mDeleteLogHandler != null) {
            Message message = Message.obtain();
            message.what = MSG_CODE_10002;
            // Delete-all reaches DeleteLogsActivity as MSG_CODE_10002, while a single delete
            // reaches the same handler as MSG_CODE_10001.
            message.setData(data);
            DeleteLogsActivity.mDeleteLogHandler.sendMessage(message);
        }
    }

    // VVM status change indication
    @SuppressLint("DefaultLocale")
    private void processVMStatusChangeInd(UCPBXMsg msg) {
        UCVVMData.update(msg);
        int result = UCVVMData.getResult();
        int vmid = UCVVMData.getVmId();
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

        if (LogsListActivity.mVVMHandler != null) {
            Message message = Message.obtain();
            // The same status change goes to LogsListActivity as MSG_CODE_10007 and to
            // DetailLogActivity as MSG_CODE_10008, each in its own Message sharing one Bundle.
            message.what = MSG_CODE_10007;
            message.setData(data);
            LogsListActivity.mVVMHandler.sendMessage(message);
        }

        if (DetailLogActivity.mDetailLogHandler != null) {
            Message message = Message.obtain();
            message.what = MSG_CODE_10008;
            message.setData(data);
            DetailLogActivity.mDetailLogHandler.sendMessage(message);
        }
    }

    // VVM download indication
    @SuppressLint("DefaultLocale")
    private void processVMDownloadInd(UCPBXMsg msg) {
        UCVVMData.update(msg);
        int result = UCVVMData.getResult();
        int vmid = UCVVMData.getVmId();
        String url = UCVVMData.getURL(getApplicationContext());
        Bundle data = new Bundle();
        data.putInt("result", result);
        data.putInt("vmid", vmid);
        // url is put into the Bundle even when result is nonzero, so a receiver should check
        // result before using it.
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

        if (LogsListActivity.mVVMHandler != null) {
            Message message = Message.obtain();
            message.what = MSG_CODE_10005;
            message.setData(data);
            LogsListActivity.mVVMHandler.sendMessage(message);
        }
    }

    // VVM stop download indication
    @SuppressLint("DefaultLocale")
    private void processVMStopDownloadInd(UCPBXMsg msg) {
        UCVVMData.update(msg);
        int result = UCVVMData.getResult();
        int vmid = UCVVMData.getVmId();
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

        if (LogsListActivity.mVVMHandler != null) {
            Message message = Message.obtain();
            message.what = MSG_CODE_10006;
            message.setData(data);
            LogsListActivity.mVVMHandler.sendMessage(message);
        }
    }

    // VVM time play-end indication
    @SuppressLint("DefaultLocale")
    private void processVMTimePlayEndInd(UCPBXMsg msg) {
        UCVVMData.update(msg);
        int result = UCVVMData.getResult();
        int vmid = UCVVMData.getVmId();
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

        if (DetailLogActivity.mDetailLogHandler != null) {
            Message message = Message.obtain();
            message.what = MSG_CODE_10004;
            message.setData(data);
            DetailLogActivity.mDetailLogHandler.sendMessage(message);
        }
    }

    // VVM delete indication
    @SuppressLint("DefaultLocale")
    private void processVMDelInd(UCPBXMsg msg) {
        UCVVMData.update(msg);
        int result = UCVVMData.getResult();
        int vmid = UCVVMData.getVmId();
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

        if (LogsListActivity.mVVMHandler != null) {
            // Each receiver gets its own Message from Message.obtain(), because one Message cannot
            // be queued on two handlers. All three Messages carry the same Bundle instance, so no
            // receiver should modify it.
            Message message = Message.obtain();
            message.what = MSG_CODE_10002;
            message.setData(data);
            LogsListActivity.mVVMHandler.sendMessage(message);
        }

        if (DeleteLogsActivity.mDeleteLogHandler != null) {
            Message message = Message.obtain();
            // MSG_CODE_10001 means a single delete when sent to DeleteLogsActivity, but list-all
            // to LogsListActivity and play to DetailLogActivity. A what value only has meaning
            // together with the handler it is sent to.
            message.what = MSG_CODE_10001;
            message.setData(data);
            DeleteLogsActivity.mDeleteLogHandler.sendMessage(message);
        }

        if (DetailLogActivity.mDetailLogHandler != null) {
            Message message = Message.obtain();
            message.what = MSG_CODE_10005;
            message.setData(data);
            DetailLogActivity.mDetailLogHandler.sendMessage(message);
        }
    }

}
