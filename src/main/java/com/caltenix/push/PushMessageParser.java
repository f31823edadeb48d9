/*
 * Turns a Firebase RemoteMessage into a PushMessage and decides whether it is meant for this
 * device. parseMessageHeader creates the message from the header fields, parseMessageData attaches
 * the data map, and isValidMessage compares the receiver user id and server unique id with the
 * stored user id and the UCS or PBX unique id from VersionConfig.
 * PushManager.processReceivedPushMsg calls these three in that order and stops at the first null
 * or false result. All members are static and keep no state between calls.
 */
package com.caltenix.push;

import android.content.Context;
import android.text.TextUtils;

import account.CommonPrefs;
import account2.VersionConfig;
import account2.VersionConfig.ClientType;
import com.google.firebase.messaging.RemoteMessage;
import com.caltenix.connection.ConnectionManager;
import com.caltenix.debug.DebugLogger.LogUtil;

import java.util.Map;
import java.util.UUID;

public class PushMessageParser {
    private static final String TAG = "PushMessageParser";

    /**
     * A random UUID string, used only when the push carries no message id, so two such pushes get
     * different ids.
     */
    private static String generateMessageId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Checks run in a fixed order. A TEST type passes at once. Then a missing receiver id, a
     * missing server id, or a receiver id that differs from the stored user id each fail. Only
     * after that is the server id compared, against the PBX id or the UCS id depending on
     * notification type and client type. A null stored id never matches, because msgServerUniqueId
     * is non-empty by then.
     */
    public static boolean isValidMessage(
            Context context, PushMessage msg) {

        if ( context == null ) {
            LogUtil.error(TAG, "@isValidMessage : context is null");
            return false;
        }

        if ( msg == null ) {
            LogUtil.error(TAG, "@isValidMessage : msg is null");
            return false;
        }

        // Null for unrecognised or absent types, which reach the final else and fail once the id
        // checks pass.
        String msgNotiType = msg.getPushMsgNotiType();
        String recvUserId = msg.getPushReceiverUserId();

        String msgServerUniqueId = msg.getPushServerUniqueId();
        // Read before the TEST shortcut, so they are fetched and logged for every message.
        String prefUcsServerUniqueId = VersionConfig.getInstance(context).getUcsServerUniqueId();
        String prefPbxUniqueId = VersionConfig.getInstance(context).getPbxUniqueId();
        LogUtil.debug(TAG, "@isValidMessage : prefUcsServerUniqueId=" + prefUcsServerUniqueId);
        LogUtil.debug(TAG, "@isValidMessage : prefPbxUniqueId=" + prefPbxUniqueId);

        String myUserId = CommonPrefs.getUserId(context);
        LogUtil.debug(TAG, "@isValidMessage : myUserId=" + myUserId);

        if( PushMsgValue.NOTIFY_TYPE_TEST.equals(msgNotiType) ) {
            return true;
        }

        if ( TextUtils.isEmpty(recvUserId) ) {
            LogUtil.error(TAG, "@isValidMessage : invalid user id");
            return false;
        }

        if ( TextUtils.isEmpty(msgServerUniqueId) ) {
            LogUtil.error(TAG, "@isValidMessage : invalid server unique id");
            return false;
        }

        if ( !recvUserId.equals(myUserId) ) {
            LogUtil.error(TAG, "@isValidMessage : mismatched user id");
            return false;
        }

        // SMS, VM, RING, REGISTER and POLLING all require the PBX unique id, whatever the client
        // type. Example: an s_uniqueid equal to getPbxUniqueId gives true, and any other value
        // gives false.
        if ( PushMsgValue.NOTIFY_TYPE_SMS.equals(msgNotiType) ) {
            if ( msgServerUniqueId.equals(prefPbxUniqueId) ) {
                return true;
            }
            else {
                LogUtil.error(TAG, "@isValidMessage : mismatched server unique id");
                return false;
            }
        }
        else if ( PushMsgValue.NOTIFY_TYPE_VOICEMAIL.equals(msgNotiType) ) {
            if ( msgServerUniqueId.equals(prefPbxUniqueId) ) {
                return true;
            }
            else {
                LogUtil.error(TAG, "@isValidMessage : mismatched server unique id");
                return false;
            }
        }
        else if ( PushMsgValue.NOTIFY_TYPE_RING.equals(msgNotiType) ) {
            if ( msgServerUniqueId.equals(prefPbxUniqueId) ) {
                return true;
            }
            else {
                LogUtil.error(TAG, "@isValidMessage : mismatched server unique id");
                return false;
            }
        }
        else if ( PushMsgValue.NOTIFY_TYPE_REGISTER.equals(msgNotiType) ) {
            if ( msgServerUniqueId.equals(prefPbxUniqueId) ) {
                return true;
            }
            else {
                LogUtil.error(TAG, "@isValidMessage : mismatched server unique id");
                return false;
            }
        }
        else if ( PushMsgValue.NOTIFY_TYPE_POLLING.equals(msgNotiType)) {
            if ( msgServerUniqueId.equals(prefPbxUniqueId) ) {
                return true;
            }
            else {
                LogUtil.error(TAG, "@isValidMessage : mismatched server unique id");
                return false;
            }
        }
        else if ( PushMsgValue.NOTIFY_TYPE_IM.equals(msgNotiType)
                || PushMsgValue.NOTIFY_TYPE_ADM_MSG.equals(msgNotiType) ) {
        	// IM and ADM_MSG are compared with the UCS id for PREMIUM and BASIC clients and with
        	// the PBX id for STANDARD; any other client type fails.
        	if (VersionConfig.getInstance(context).getClientType().equals(ClientType.PREMIUM) 
        	        || VersionConfig.getInstance(context).getClientType().equals(ClientType.BASIC)) {
	            if ( msgServerUniqueId.equals(prefUcsServerUniqueId) ) {
	                return true;
	            }
	            else {
	                LogUtil.error(TAG, "@isValidMessage : mismatched server unique id");
	                return false;
	            }
        	} else if (VersionConfig.getInstance(context).getClientType().equals(ClientType.STANDARD)) {
        	    if ( msgServerUniqueId.equals(prefPbxUniqueId) ) {
                    return true;
                }
                else {
                    LogUtil.error(TAG, "@isValidMessage : mismatched server unique id");
                    return false;
                }
        	} else {
        		LogUtil.error(TAG, "@isValidMessage : license is mismatched");
                return false;
        	}
        }
        else if ( PushMsgValue.NOTIFY_TYPE_LOGOUT.equals(msgNotiType) ) {
        	// For PREMIUM, the accepted server depends on the current PBX connection: when
        	// connected, either the UCS or the PBX id matches; when not connected, only the UCS id
        	// does. BASIC accepts only the UCS id and STANDARD only the PBX id.
        	if (VersionConfig.getInstance(context).getClientType().equals(ClientType.PREMIUM)) {
        	    // pbx connected시 양쪽 모두 받음, pbx only가 아닌 경우 ucs로부터 올때만 받음.
        	    if (ConnectionManager.getInstance(context).isPbxConnected()) {
        	        if ( msgServerUniqueId.equals(prefUcsServerUniqueId) ) {
                        return true;
                    } else if ( msgServerUniqueId.equals(prefPbxUniqueId) ) {
                        return true;
                    }
                    else {
                        LogUtil.error(TAG, "@isValidMessage : mismatched server unique id");
                        return false;
                    }
        	    } else {
        	        if ( msgServerUniqueId.equals(prefUcsServerUniqueId) ) {
                        return true;
                    }
                    else {
                        LogUtil.error(TAG, "@isValidMessage : mismatched server unique id");
                        return false; 
                    }
        	    }
	        } else if (VersionConfig.getInstance(context).getClientType().equals(ClientType.BASIC)) {
	            if ( msgServerUniqueId.equals(prefUcsServerUniqueId) ) {
	                return true;
	            }
	            else {
	                LogUtil.error(TAG, "@isValidMessage : mismatched server unique id");
	                return false;
	            }
	        } else if (VersionConfig.getInstance(context).getClientType().equals(ClientType.STANDARD)) {
	            if ( msgServerUniqueId.equals(prefPbxUniqueId) ) {
	                return true;
	            }
	            else {
	                LogUtil.error(TAG, "@isValidMessage : mismatched server unique id");
	                return false;
	            }
	        } else {
	            LogUtil.error(TAG, "@isValidMessage : license is mismatched");
	            return false;
	        }
        }
        else {
            // Reached when getPushMsgNotiType returned null.
            LogUtil.error(TAG, "@isValidMessage : invalid push noti type");
            return false;
        }
    }

    /**
     * Mutates and returns the same PushMessage it is given, and returns null only when either
     * argument is null. If getData returns null, setPushDataMap keeps the empty default map, so
     * validation then fails on the missing receiver user id.
     */
    public static PushMessage parseMessageData(
            Context context, RemoteMessage remoteMessage, PushMessage msg) {
        LogUtil.debug(TAG, "@parseMessageData");

        PushMessage newMsg = null;

        if ( remoteMessage == null ) {
            LogUtil.error(TAG, "@parseMessageData : remoteMessage is null");
            return newMsg;
        }

        if ( msg == null ) {
            LogUtil.error(TAG, "@parseMessageData : pushMsg is null");
            return newMsg;
        }

        // parse push data map
        Map<String,String> dataMap = remoteMessage.getData();
        msg.setPushDataMap(dataMap);

        newMsg = msg;
        return newMsg;
    }

    /**
     * Returns null only for a null RemoteMessage. Every other header field is copied as it is,
     * with the sender taken from getFrom and the recipient from getTo.
     */
    public static PushMessage parseMessageHeader(RemoteMessage remoteMessage) {
        LogUtil.debug(TAG, "@parseMessageHeader");

        if ( remoteMessage == null ) {
            return null;
        }
        // parse push message header

        String collapseKey = remoteMessage.getCollapseKey();
        String from = remoteMessage.getFrom();
        String messageId = remoteMessage.getMessageId();
        String messageType = remoteMessage.getMessageType();
        long sentTime = remoteMessage.getSentTime();
        String to = remoteMessage.getTo();
        int ttl = remoteMessage.getTtl();

        LogUtil.debug(TAG, "@parseMessageHeader : collapseKey=" + collapseKey);
        LogUtil.debug(TAG, "@parseMessageHeader : from=" + from);
        LogUtil.debug(TAG, "@parseMessageHeader : messageId=" + messageId);
        LogUtil.debug(TAG, "@parseMessageHeader : messageType=" + messageType);
        LogUtil.debug(TAG, "@parseMessageHeader : sentTime=" + sentTime);
        LogUtil.debug(TAG, "@parseMessageHeader : to=" + to);
        LogUtil.debug(TAG, "@parseMessageHeader : ttl=" + ttl);

        // TextUtils.isEmpty treats both a null and an empty id as missing.
        if ( TextUtils.isEmpty(messageId) ) {
            messageId = generateMessageId();
            LogUtil.error(TAG, "@parseMessageHeader : invalid messageId and generate random UUID="
                    + messageId);
        }

        PushMessage msg = new PushMessage(
                collapseKey, from, messageId, messageType, sentTime, to, ttl);

        return msg;
    }

}
