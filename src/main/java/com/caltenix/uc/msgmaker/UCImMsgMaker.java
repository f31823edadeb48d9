/*
 * Builds instant-messaging requests into a caller-supplied ByteBuffer: chat sessions, chat actions
 * and their acknowledgements, leave notes, and multi-chat registration and access. Each method
 * reads the user key from UCStatus, creates a fresh UCMsg with it, appends parameters in a fixed
 * order and returns the length reported by compose. Several methods treat a -1 id or key, or a
 * null or empty string, as absent and leave that parameter out. The single instance is created
 * when the class loads and carries no state, so the methods do not depend on one another.
 */
package com.caltenix.uc.msgmaker;

import android.annotation.SuppressLint;
import android.content.Context;

import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.uc.UCMsg;
import com.caltenix.uc.UCStatus;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UCImMsgMaker {
    private static UCImMsgMaker instance;

    static {
        UCImMsgMaker.instance = new UCImMsgMaker();
    }

    private static final String LOG_TAG = "UCImMsgMaker";

    private UCImMsgMaker() {
    }

    public static UCImMsgMaker getInstance() {
        return UCImMsgMaker.instance;
    }

    /**
     * All three values are always sent with no -1 check, unlike the request builders below.
     */
    public int makeChatActionInfoAck(final Context context, final ByteBuffer byteBuffer, final long actionId, final long ackValue, final long sessionId) {
        final int userKey = UCStatus.getUserKey(context);
        final UCMsg ucMsg = new UCMsg((byte) 0, (byte) 6, (byte) 6, userKey, -1, (byte) 6, (byte) 32);
        ucMsg.addMsgParam((short) -30959, actionId);
        ucMsg.addMsgParam((short) 16514, ackValue);
        ucMsg.addMsgParam((short) -30961, sessionId);
        final short compose = ucMsg.compose(byteBuffer);
        LogUtil.info("UCImMsgMaker", "makeChatActionInfoAck(ownKey:" + userKey + ")");
        return compose;
    }

    /**
     * sessionId is always added, while startId and endId are each left out independently when they
     * are -1.
     */
    public int makeChatActionInfoReq(final Context context, final ByteBuffer byteBuffer, final long sessionId, final long startId, final long endId) {
        final int userKey = UCStatus.getUserKey(context);
        final UCMsg ucMsg = new UCMsg((byte) 0, (byte) 6, (byte) 6, userKey, -1, (byte) 6, (byte) 30);
        ucMsg.addMsgParam((short) -30961, sessionId);
        if (startId != -1L) {
            ucMsg.addMsgParam((short) 16515, startId);
        }
        if (endId != -1L) {
            ucMsg.addMsgParam((short) 16516, endId);
        }
        final short compose = ucMsg.compose(byteBuffer);
        LogUtil.info("UCImMsgMaker", "makeChatActionInfoReq(ownKey:" + userKey + ")");
        return compose;
    }

    /**
     * A sessionId of -1 produces a request with no added parameters.
     */
    public int makeChatSessionInfoReq(final Context context, final ByteBuffer byteBuffer, final long sessionId) {
        final int userKey = UCStatus.getUserKey(context);
        final UCMsg ucMsg = new UCMsg((byte) 0, (byte) 6, (byte) 6, userKey, -1, (byte) 6, (byte) 27);
        if (sessionId != -1L) {
            ucMsg.addMsgParam((short) -30961, sessionId);
        }
        final short compose = ucMsg.compose(byteBuffer);
        LogUtil.info("UCImMsgMaker", "makeChatSessionInfoReq(ownKey:" + userKey + ")");
        return compose;
    }

    /**
     * actionType is always added. actionId, sessionId and targetKey are skipped when -1, and
     * extraData and message are skipped when null or empty. Only message is encoded with the
     * supplied charset, since extraData uses the overload without a charset. extraData is appended
     * before message, so the parameter order differs from the argument order.
     */
    public int makeCreateChatActionReq(final Context context, final ByteBuffer byteBuffer, final long actionId, final long sessionId, final byte actionType, final int targetKey, final String message, final String extraData, final Charset charset) {
        final int userKey = UCStatus.getUserKey(context);
        final UCMsg ucMsg = new UCMsg((byte) 0, (byte) 6, (byte) 6, userKey, -1, (byte) 6, (byte) 29);
        if (actionId != -1L) {
            ucMsg.addMsgParam((short) -30959, actionId);
        }
        if (sessionId != -1L) {
            ucMsg.addMsgParam((short) -30961, sessionId);
        }
        ucMsg.addMsgParam((short) 831, actionType);
        if (targetKey != -1) {
            ucMsg.addMsgParam((short) -30958, targetKey);
        }
        if (extraData != null && extraData.length() != 0) {
            ucMsg.addMsgParam((short) 3484, extraData);
        }
        if (message != null && message.length() != 0) {
            ucMsg.addMsgParam((short) 3470, message, charset);
        }
        final short compose = ucMsg.compose(byteBuffer);
        LogUtil.info("UCImMsgMaker", "@makeCreateChatActionReq : ownKey [" + userKey + "] message length [" + compose + "]");
        return compose;
    }

    /**
     * The member keys and the own user key are joined into one braced, comma-separated string sent
     * as a single parameter. For memberKeys {7, 9} and own key 3, the loop appends "7," then "9,"
     * followed by the own key, giving "{7,9,3}". An empty array skips the loop and yields "{}"
     * without the own key.
     */
    public int makeCreateChatSessionReq(final Context context, final ByteBuffer byteBuffer, final int[] memberKeys) {
        final int userKey = UCStatus.getUserKey(context);
        final UCMsg ucMsg = new UCMsg((byte) 0, (byte) 6, (byte) 6, userKey, -1, (byte) 6, (byte) 26);
        final StringBuffer sb = new StringBuffer();
        sb.append("{");
        for (int i = 0; i < memberKeys.length; ++i) {
            sb.append(memberKeys[i]);
            sb.append(",");
            if (i == memberKeys.length - 1) {
                sb.append(UCStatus.getUserKey(context));
            }
        }
        sb.append("}");
        ucMsg.addMsgParam((short) 3472, sb.toString());
        final short compose = ucMsg.compose(byteBuffer);
        LogUtil.info("UCImMsgMaker", "makeCreateChatSessionReq(ownKey:" + userKey + ")");
        return compose;
    }

    /**
     * A fixed byte value, the room id, the host key and the access code are all added
     * unconditionally, and the access code is sent without a charset argument.
     */
    public int makeIMAccessMChatRequest(final Context context, final ByteBuffer byteBuffer, final int roomId, final int hostKey, final String accessCode) {
        final int userKey = UCStatus.getUserKey(context);
        final UCMsg ucMsg = new UCMsg((byte) 0, (byte) 6, (byte) 6, userKey, -1, (byte) 6, (byte) 14);
        ucMsg.addMsgParam((short) 804, (byte) 1);
        ucMsg.addMsgParam((short) 1802, roomId);
        ucMsg.addMsgParam((short) 1793, hostKey);
        ucMsg.addMsgParam((short) 2306, accessCode);
        final short compose = ucMsg.compose(byteBuffer);
        // the message carries the access code, so only its length is logged
        LogUtil.info("UCImMsgMaker", "makeIMAccessMChatRequest Message length: " + compose);
        return compose;
    }

    @SuppressLint({"SimpleDateFormat"})
    public int makeIMLeaveNoteRequest(final Context context, final ByteBuffer byteBuffer, final int peerKey, final String message, final Charset charset) {
        final int userKey = UCStatus.getUserKey(context);
        final UCMsg ucMsg = new UCMsg((byte) 0, (byte) 6, (byte) 6, userKey, -1, (byte) 6, (byte) 6);
        ucMsg.addMsgParam((short) 1794, peerKey);
        try {
            // The current local time is formatted once and split at the single space, so split[0]
            // holds the yyyy-MM-dd part and split[1] the HH:mm:ss part. Taking both from one
            // format call keeps the date and the time from the same instant.
            final Calendar instance = Calendar.getInstance();
            final String[] split = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(instance.getTime()).split(" ");
            final String date = split[0];
            final String time = split[1];
            ucMsg.addMsgParam((short) 513, date);
            ucMsg.addMsgParam((short) 2817, time);
            LogUtil.info("UCImMsgMaker", "makeIMLeaveNoteRequest(peerKey:" + peerKey + "),time:" + date + time + ",Message: " + message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ucMsg.addMsgParam((short) 3342, message, charset);
        return ucMsg.compose(byteBuffer);
    }

    @SuppressLint({"SimpleDateFormat"})
    public int makeIMRegMChatRequest(final Context context, final ByteBuffer byteBuffer, final int roomKey) {
        final int userKey = UCStatus.getUserKey(context);
        final UCMsg ucMsg = new UCMsg((byte) 0, (byte) 6, (byte) 6, userKey, -1, (byte) 6, (byte) 11);
        ucMsg.addMsgParam((short) 804, (byte) 1);
        ucMsg.addMsgParam((short) 1054, roomKey);
        ucMsg.addMsgParam((short) 3346, "");
        ucMsg.addMsgParam((short) 3347, "");
        ucMsg.addMsgParam((short) 783, (byte) 0);
        ucMsg.addMsgParam((short) 2306, "");
        ucMsg.addMsgParam((short) 1036, (short) 6);
        ucMsg.addMsgParam((short) -30975, "");
        try {
            final Calendar instance = Calendar.getInstance();
            final String[] split = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(instance.getTime()).split(" ");
            final String date = split[0];
            final String time = split[1];
            ucMsg.addMsgParam((short) 513, date);
            ucMsg.addMsgParam((short) 2817, time);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ucMsg.addMsgParam((short) 1798, UCStatus.getUserKey(context));
        final short compose = ucMsg.compose(byteBuffer);
        LogUtil.info("UCImMsgMaker", "makeIMRegMChatRequest Message: " + ucMsg.byteArrayToHex(byteBuffer.array(), compose));
        return compose;
    }
}
