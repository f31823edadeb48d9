/*
 * Receives push messages delivered through Firebase, and keeps the push on/off flag and the device
 * token in the "pref_shared_common" preferences. One instance is held in a static field: init
 * creates it on first use and calls PushMsgHandler.startPushServiceHandler on every call, and
 * reset drops it along with PushMsgHandler's stored messages. An incoming RemoteMessage goes
 * through processReceivedPushMsg in order: login check, header parse, data parse and validation in
 * PushMessageParser, then it is added to PushMsgHandler and sent by id. Token refreshes are saved
 * with saveMyToken and reported by posting a Message to the SIP or PBX handler chosen by client
 * type.
 */
package com.caltenix.push;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;

import account2.VersionConfig;
import account2.VersionConfig.ClientType;
import com.google.firebase.messaging.RemoteMessage;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.platform.NotificationHelper;
import com.caltenix.platform.TaskManager;
import com.caltenix.service.SIPService;
import com.caltenix.uc.pbx.UcPbxManager;

import java.util.Map;
import java.util.Set;

/**
 * Wraps the context given to the first init call after start or reset; getApplicationContext in
 * processReceivedPushMsg resolves through that wrapped context.
 */
public class PushManager extends ContextWrapper {
		
    private static final String TAG = "PushManager";

    /**
     * Null until init runs, and null again after reset.
     */
    private static PushManager instance = null;

    private PushManager(Context context) {
        super(context);
    }

    /**
     * Also clears PushMsgHandler's stored messages, so the next getInstance or init builds a fresh
     * instance around whatever context it is then given.
     */
    public static void reset() {
        instance = null;
        PushMsgHandler.clearPushMsgMap();
    }

    /**
     * Delegates to init, so the context only matters when no instance exists yet; later calls
     * return the instance bound to the earlier context.
     */
    public static PushManager getInstance(Context context) {
        init(context);
        return instance;
    }

    /**
     * The instance is created only when the field is null, but startPushServiceHandler runs on
     * every call, so each getInstance also goes through it.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new PushManager(context);
        }

        // PushMsgHandler start
        PushMsgHandler.startPushServiceHandler();
    }

    /**
     * Returns the token last written by saveMyTokenToPrefs, or an empty string when none has been
     * saved; the preferences come from the argument context, not the wrapped one.
     */
    public String getMyToken(Context context) {
        String token = "";

        SharedPreferences prefs = context.getSharedPreferences("pref_shared_common",
                Context.MODE_PRIVATE);
        token = prefs.getString("push_my_token_pref", "");

        return token;
    }

    /**
     * Reads the flag written by setPushEnabled and defaults to false when it was never set.
     */
    public boolean isPushEnabled(Context context) {
        boolean isEnabled = false;

        SharedPreferences prefs = context.getSharedPreferences("pref_shared_common",
                Context.MODE_PRIVATE);
        isEnabled = prefs.getBoolean("push_settings_pref", false);

        return isEnabled;
    }

    /**
     * Reads the raw d_type entry without login, parsing or validation, so it can run before
     * processReceivedPushMsg; the comparison is case-sensitive, so "ring" gives false.
     */
    public boolean isRingPush(RemoteMessage remoteMessage) {
        LogUtil.debug(TAG, "@isRingPush: checking");

        // check value of d_type of data map
        if (remoteMessage != null) {
            Map<String,String> dataMap = remoteMessage.getData();
            if(dataMap != null) {
                String msgNotiTypeStr = dataMap.get("d_type");

                if(PushMsgValue.NOTIFY_TYPE_RING.equals(msgNotiTypeStr)) {
                    LogUtil.debug(TAG, "@isRingPush: true");
                    return true;
                }
            }
        }

        LogUtil.debug(TAG, "@isRingPush: false");
        return false;
    }

    public void processReceivedPushMsg(RemoteMessage remoteMessage) {
        LogUtil.debug(TAG, "@processReceivedPushMsg");
        
        // Tested before the null check, so pushes that arrive while the UI is logged out are
        // dropped without any parsing.
        boolean uiLogin = TaskManager.isUiLogin(getApplicationContext());
        if (!uiLogin) {
            LogUtil.error(TAG, "@processReceivedPushMsg : UI not login state");
            return;
        }

        if (remoteMessage == null) {
            LogUtil.error(TAG, "@processReceivedPushMsg : invalid remoteMessage");
            return;
        }

        // Only a warning is logged when push is off; processing continues below.
        boolean isPushEnabled = isPushEnabled(getApplicationContext());
        if (!isPushEnabled) {
            LogUtil.warn(TAG, "@processReceivedPushMsg : GCM push off state!!");
        }

        // The header parse returns null only for a null message, and there a missing id is
        // replaced with a random UUID, so pushMsg has an id from here on.
        PushMessage pushMsg = PushMessageParser.parseMessageHeader(remoteMessage);
        if (pushMsg == null) {
            LogUtil.error(TAG, "@processReceivedPushMsg : GCM push has invalid header!!");
            return;
        }

        // Attaches the data map to the same PushMessage object and returns that object.
        pushMsg = PushMessageParser.parseMessageData(getApplicationContext(), remoteMessage, pushMsg);
        if (pushMsg == null) {
            LogUtil.error(TAG, "@processReceivedPushMsg : pushMsg is null");
            return;
        }

        // Compares the receiver user id and server unique id with local settings according to the
        // notification type; TEST messages pass without those comparisons.
        boolean isValidDestId = PushMessageParser.isValidMessage(getApplicationContext(), pushMsg);
        if (isValidDestId) {
            // The counter is set to zero before hand-off, and the message is added before
            // sendPushMsg, which receives only its id.
            pushMsg.resetAttemptCount();
            PushMsgHandler.addPushMsg(pushMsg);
            PushMsgHandler.sendPushMsg(getApplicationContext(), pushMsg.getMessageId());
        }
        else {
            LogUtil.error(TAG, "@processReceivedPushMsg : pushMsg is invalid");
            return;
        }
    }

    /**
     * Null or empty tokens are ignored, so the previously stored token stays in place; a null
     * context returns without writing anything.
     */
    public void saveMyToken(Context context, String token) {
        LogUtil.debug(TAG,"@saveMyTokenInLocal");

        if (context == null) {
            return;
        }

        // save token
        if (!TextUtils.isEmpty(token)) {
            saveMyTokenToPrefs(context, token);
        }
    }

    public void sendUpdatedTokenToServer(Context context) {
        LogUtil.debug(TAG, "@sendUpdatedTokenToServer");

        if (context == null) {
            return;
        }

        // PREMIUM and BASIC clients post what=40040 to SIPService.commonHandler, and STANDARD
        // clients post what=2040 to UcPbxManager.commonHandler; any other client type sends
        // nothing. When the chosen handler is null, the update is only logged and is not retried
        // here.
        if (VersionConfig.getInstance(context).getClientType().equals(ClientType.PREMIUM)
        		|| VersionConfig.getInstance(context).getClientType().equals(ClientType.BASIC)) {
	        if (SIPService.commonHandler != null) {
	            Message msg = Message.obtain();
	            msg.what = 40040;
	            SIPService.commonHandler.sendMessage(msg);
	        } else {
	            LogUtil.error(TAG, "@sendUpdatedTokenToServer : SIPService.mCommonMsgHandler is null");
	        }
        } else if (VersionConfig.getInstance(context).getClientType().equals(ClientType.STANDARD)) {
            if (UcPbxManager.commonHandler != null) {
                Message msg = Message.obtain();
                msg.what = 2040;
                UcPbxManager.commonHandler.sendMessage(msg);
            } else {
                LogUtil.error(TAG, "@sendUpdatedTokenToServer : UCPBXManager.mCommonMsgHandler is null");
            }
        }
    }

    public void setPushEnabled(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences("pref_shared_common",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("push_settings_pref", enabled);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    public void saveMyTokenToPrefs(Context context, String token) {
        SharedPreferences prefs = context.getSharedPreferences("pref_shared_common",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("push_my_token_pref", token);
        // Overwrites any earlier token, using the same synchronous commit as setPushEnabled.
        editor.commit();
    }

    /**
     * Formats each data entry as key:value on its own line and posts the text through
     * NotificationHelper.notifyPushTest; the header values read first are not part of that text.
     */
    @SuppressWarnings("unused")
    public void logRemoteMessage(Context context, RemoteMessage remoteMessage) {
        StringBuffer logBuff = new StringBuffer();

        String collapseKey = remoteMessage.getCollapseKey();
        String from = remoteMessage.getFrom();
        String messageId = remoteMessage.getMessageId();
        String messageType = remoteMessage.getMessageType();
        long sentTime = remoteMessage.getSentTime();
        String to = remoteMessage.getTo();
        int ttl = remoteMessage.getTtl();

        Map<String,String> dataMap = remoteMessage.getData();
        if(dataMap != null) {
            Set<String> keys = dataMap.keySet();

            for (String key : keys) {
                logBuff.append(key + ":" + dataMap.get(key) + "\n");
            }
        }

        NotificationHelper.notifyPushTest(context, logBuff.toString());
    }

}

/**
 * Keys for entries in the push data map, read by the PushMessage getters. Interface fields are
 * implicitly public static final. The d_type key here is the same one isRingPush reads by literal.
 */
interface PushMsgKey {
	
    // data
    static final String KEY_MESSAGE_KEY = "msg_key";
    static final String KEY_MESSAGE_DATA_CATEGORY = "d_category";
    static final String KEY_MESSAGE_DATA_JSON = "msg_body";
    static final String KEY_MESSAGE_DATA_REASON = "reason";
    static final String KEY_MESSAGE_DATA_TITLE = "msg_title";
    static final String KEY_MESSAGE_DATA_TYPE = "d_type";
    static final String KEY_MESSAGE_DATE_TIME = "s_noti_time";
    static final String KEY_MESSAGE_DESTINATION_DEVICE_KEY = "dest_dev_key";
    static final String KEY_MESSAGE_DESTINATION_TYPE = "dest_type";
    static final String KEY_MESSAGE_RECEIVER_USER_ID = "u_id";
    static final String KEY_MESSAGE_SERVER_TYPE = "s_type";
    static final String KEY_MESSAGE_SERVER_UNIQUE_ID = "s_uniqueid";
    static final String KEY_MESSAGE_SERVER_VERSION = "s_ver";
}

/**
 * Recognised values for the d_category, d_type and s_type entries. The PushMessage getters return
 * these constants on a match, and PushMessageParser.isValidMessage branches on the d_type values.
 */
interface PushMsgValue {
	
    // data category
    static final String DATA_CATEGORY_NONE = "NONE";
    static final String DATA_CATEGORY_JSON = "JSON";
    static final String DATA_CATEGORY_IPKTS = "IPKTS";
    static final String DATA_CATEGORY_IPUCS = "IPUCS";

    // push noti type
    static final String NOTIFY_TYPE_RING = "RING";
    static final String NOTIFY_TYPE_SMS = "SMS";
    static final String NOTIFY_TYPE_VOICEMAIL = "VM";
    static final String NOTIFY_TYPE_IM = "IM";
    static final String NOTIFY_TYPE_ADM_MSG = "ADM_MSG";
    static final String NOTIFY_TYPE_REGISTER = "REGISTER";
    static final String NOTIFY_TYPE_LOGOUT = "LOGOUT";
    static final String NOTIFY_TYPE_TEST = "TEST";
    static final String NOTIFY_TYPE_POLLING = "POLLING";

    // server type
    static final String SERVER_TYPE_PBX = "PBX";
    /**
     * Contains a space, so the s_type value must match this text exactly, space included.
     */
    static final String SERVER_TYPE_UCS = "UCS Server";
}
