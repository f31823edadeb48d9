/*
 * Holds one received push message. The header values are copied from the Firebase message at
 * construction, the key/value data map is attached afterwards, and a delivery attempt counter is
 * kept alongside them. Each data getter looks up one PushMsgKey entry and logs it; the category,
 * notification type and server type getters also restrict the result to the PushMsgValue constants
 * and return null for anything else. PushMessageParser builds the object in two steps, constructor
 * then setPushDataMap, and PushManager resets the counter before handing the message to
 * PushMsgHandler.
 */
package com.caltenix.push;

import android.text.TextUtils;

import com.caltenix.debug.DebugLogger.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PushMessage {
    private static final String TAG = "PushMsg";
		
    private String collapseKey = null;

    private String sender = null;

    private String messageId = null;

    private String messageType = null;

    private long sentTime = 0;

    private String recipient = null;

    private int ttl = 0;

    /**
     * Starts as an empty map, so the getters return null rather than failing when setPushDataMap
     * has not been called or was given null.
     */
    private Map<String,String> dataMap = new HashMap<String,String>();

    /**
     * Changed only through incrementAttemptCount and resetAttemptCount.
     */
    private int attemptCount = 0;

    /**
     * A null messageId leaves every field at its default, including a null id.
     * PushMessageParser.parseMessageHeader always passes a non-empty id, generating a UUID when
     * the push has none.
     */
    public PushMessage(String collapseKey, String sender, String messageId,
            String messageType, long sentTime, String recipient, int ttl) {
        if ( messageId == null ) {
            return;
        }
        this.collapseKey = collapseKey;
        this.sender = sender;
        this.messageId = messageId;
        this.messageType = messageType;
        this.sentTime = sentTime;
        this.recipient = recipient;
        this.ttl = ttl;
    }

    /**
     * Returns the matching PushMsgValue constant rather than the map's own string. Empty,
     * lower-case or unknown text gives null. Example: d_category=JSON gives DATA_CATEGORY_JSON,
     * while d_category=json gives null.
     */
    public String getPushDataCategory() {
        // get data category from push message
        String dataCategory = null;
        if (dataMap != null) {
            dataCategory = dataMap.get(PushMsgKey.KEY_MESSAGE_DATA_CATEGORY);
            LogUtil.debug(TAG, "@getPushDataCategory : dataCategory=" + dataCategory);
            if (!TextUtils.isEmpty(dataCategory)) {
                if (PushMsgValue.DATA_CATEGORY_NONE.equals(dataCategory)) {
                    return PushMsgValue.DATA_CATEGORY_NONE;
                }
                else if (PushMsgValue.DATA_CATEGORY_JSON.equals(dataCategory)) {
                    return PushMsgValue.DATA_CATEGORY_JSON;
                }
                else if (PushMsgValue.DATA_CATEGORY_IPKTS.equals(dataCategory)) {
                    return PushMsgValue.DATA_CATEGORY_IPKTS;
                }
                else if (PushMsgValue.DATA_CATEGORY_IPUCS.equals(dataCategory)) {
                    return PushMsgValue.DATA_CATEGORY_IPUCS;
                }
            }
        }
        return null;
    }

    /**
     * Unlike the category, type and server-type getters, this and the plain getters below return
     * the raw value unchecked, or null when the key is absent.
     */
    public String getPushDataDestDevKey() {
        String deviceKey = null;
        if (dataMap != null) {
            deviceKey = dataMap.get(PushMsgKey.KEY_MESSAGE_DESTINATION_DEVICE_KEY);
            LogUtil.debug(TAG, "@getPushDataDestDevKey : deviceKey=" + deviceKey);
        }
        return deviceKey;
    }

    public String getPushDataMessageDestType() {
        String msgDestType = null;
        if (dataMap != null) {
            msgDestType = dataMap.get(PushMsgKey.KEY_MESSAGE_DESTINATION_TYPE);
            LogUtil.debug(TAG, "@getPushDataMessageDestType : msgDestType=" + msgDestType);
        }
        return msgDestType;
    }

    public String getPushDataMessageKey() {
        String msgKey = null;
        if (dataMap != null) {
            msgKey = dataMap.get(PushMsgKey.KEY_MESSAGE_KEY);
            LogUtil.debug(TAG, "@getPushDataMessageKey : msgKey=" + msgKey);
        }
        return msgKey;
    }

    public String getPushDataMessageTitle() {
        String title = null;
        if (dataMap != null) {
            title = dataMap.get(PushMsgKey.KEY_MESSAGE_DATA_TITLE);
            LogUtil.debug(TAG, "@getPushDataMessageTitle : title=" + title);
        }
        return title;
    }

    /**
     * Reads msg_body, the key named KEY_MESSAGE_DATA_JSON; the body comes back as plain text and
     * is not parsed here.
     */
    public String getPushDataMsgBody() {
        String msgBody = null;
        if (dataMap != null) {
            msgBody = dataMap.get(PushMsgKey.KEY_MESSAGE_DATA_JSON);
            LogUtil.debug(TAG, "@getPushDataMsgBody : msgBody=" + msgBody);
        }
        return msgBody;
    }

    public String getPushDataReason() {
        String reason = null;
        if (dataMap != null) {
            reason = dataMap.get(PushMsgKey.KEY_MESSAGE_DATA_REASON);
            LogUtil.debug(TAG, "@getPushDataReason : reason=" + reason);
        }
        return reason;
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * Uses the same scheme as getPushDataCategory over the nine NOTIFY_TYPE values.
     * PushMessageParser.isValidMessage rejects a message when this returns null. Example:
     * d_type=VM gives NOTIFY_TYPE_VOICEMAIL, and d_type=vm gives null.
     */
    public String getPushMsgNotiType() {
        // get Message Notification Type from push message
        String notiType = null;
        if (dataMap != null) {
            notiType = dataMap.get(PushMsgKey.KEY_MESSAGE_DATA_TYPE);
            LogUtil.debug(TAG, "@getPushMsgNotiType : notiType=" + notiType);
            if (!TextUtils.isEmpty(notiType)) {
                if (PushMsgValue.NOTIFY_TYPE_RING.equals(notiType)) {
                    return PushMsgValue.NOTIFY_TYPE_RING;
                }
                else if (PushMsgValue.NOTIFY_TYPE_SMS.equals(notiType)) {
                    return PushMsgValue.NOTIFY_TYPE_SMS;
                }
                else if (PushMsgValue.NOTIFY_TYPE_VOICEMAIL.equals(notiType)) {
                    return PushMsgValue.NOTIFY_TYPE_VOICEMAIL;
                }
                else if (PushMsgValue.NOTIFY_TYPE_IM.equals(notiType)) {
                    return PushMsgValue.NOTIFY_TYPE_IM;
                }
                else if (PushMsgValue.NOTIFY_TYPE_ADM_MSG.equals(notiType)) {
                	return PushMsgValue.NOTIFY_TYPE_ADM_MSG;
                }
                else if (PushMsgValue.NOTIFY_TYPE_REGISTER.equals(notiType)) {
                    return PushMsgValue.NOTIFY_TYPE_REGISTER;
                }
                else if (PushMsgValue.NOTIFY_TYPE_LOGOUT.equals(notiType)) {
                    return PushMsgValue.NOTIFY_TYPE_LOGOUT;
                }
                else if (PushMsgValue.NOTIFY_TYPE_TEST.equals(notiType)) {
                    return PushMsgValue.NOTIFY_TYPE_TEST;
                }
                else if (PushMsgValue.NOTIFY_TYPE_POLLING.equals(notiType)) {
                    return PushMsgValue.NOTIFY_TYPE_POLLING;
                }
            }
        }
        return null;
    }

    /**
     * Returned as the server's string, with no time parsing or conversion.
     */
    public String getPushNotiTimeFromServer() {
        String time = null;
        if (dataMap != null) {
            time = dataMap.get(PushMsgKey.KEY_MESSAGE_DATE_TIME);
            LogUtil.debug(TAG, "@getPushNotiTimeFromServer : time=" + time);
        }
        return time;
    }

    public String getPushReceiverUserId() {
        String userId = null;
        if (dataMap != null) {
            userId = dataMap.get(PushMsgKey.KEY_MESSAGE_RECEIVER_USER_ID);
            LogUtil.debug(TAG, "@getPushReceiverUserId : userId=" + userId);
        }
        return userId;
    }

    /**
     * Accepts only "PBX" or the exact "UCS Server" text; any other value, including "UCS", gives
     * null.
     */
    public String getPushServerType() {
        String serverType = null;
        if (dataMap != null) {
            serverType = dataMap.get(PushMsgKey.KEY_MESSAGE_SERVER_TYPE);
            LogUtil.debug(TAG, "@getPushServerType : serverType=" + serverType);
            if (!TextUtils.isEmpty(serverType)) {
                if (PushMsgValue.SERVER_TYPE_PBX.equals(serverType)) {
                    return PushMsgValue.SERVER_TYPE_PBX;
                }
                else if (PushMsgValue.SERVER_TYPE_UCS.equals(serverType)) {
                    return PushMsgValue.SERVER_TYPE_UCS;
                }
            }
        }
        return null;
    }

    public String getPushServerUniqueId() {
        String uniqueId = null;
        if (dataMap != null) {
            uniqueId = dataMap.get(PushMsgKey.KEY_MESSAGE_SERVER_UNIQUE_ID);
            LogUtil.debug(TAG, "@getPushServerUniqueId : uniqueId=" + uniqueId);
        }
        return uniqueId;
    }

    public String getPushServerVersion() {
        String serverVersion = null;
        if (dataMap != null) {
            serverVersion = dataMap.get(PushMsgKey.KEY_MESSAGE_SERVER_VERSION);
            LogUtil.debug(TAG, "@getPushServerVersion : serverVersion=" + serverVersion);
        }
        return serverVersion;
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    /**
     * Plain int increment with no upper bound checked here; PushManager sets the counter back to
     * zero before each new message is queued.
     */
    public void incrementAttemptCount() {
        attemptCount++;
    }

    public void resetAttemptCount() {
        attemptCount = 0;
    }

    /**
     * Null input is ignored and the current map is kept. Otherwise the given map object itself is
     * stored, not a copy, so later changes to it show through the getters. Each key and value is
     * logged.
     */
    public void setPushDataMap(Map<String,String> dataMap) {
        if ( dataMap == null ) {
            return;
        }

        this.dataMap = dataMap;

        Set<String> keys = this.dataMap.keySet();

        for (String key : keys) {
            LogUtil.debug(TAG, "@setPushDataMap : key=" + key);
            LogUtil.debug(TAG, "@setPushDataMap : value=" + dataMap.get(key));
        }
    }

}
