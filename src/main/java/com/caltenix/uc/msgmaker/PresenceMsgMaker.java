/*
 * Builds encoded request messages for presence, group and saved-note operations. Each public
 * method creates a Message2 header stamped with the user key and device key read from CommonPrefs,
 * adds tagged fields from its arguments, has MessageEncoder write the result into the caller's
 * ByteBuffer, and returns the encoded length. The class holds no mutable state beyond its one
 * eagerly created instance, so its methods can be called in any order. Several methods log the
 * encoded bytes as uppercase hex through msgData.array(), which throws unless the buffer is backed
 * by an accessible array.
 */
package com.caltenix.uc.msgmaker;

import android.content.Context;

import account.CommonPrefs;
import account.Message2;
import account.MessageEncoder;
import com.caltenix.debug.DebugLogger;
import com.caltenix.util.CommonUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;

public class PresenceMsgMaker {

    private static final String TAG = "UCPresenceMsgMaker";

    /**
     * Assigned once in the static initializer below, so getInstance never returns null and needs
     * no locking.
     */
    private static PresenceMsgMaker INSTANCE;

    static {

        INSTANCE = new PresenceMsgMaker();

    }

    /**
     * Private, so the only instance is the one held in INSTANCE.
     */
    private PresenceMsgMaker() {

    }

    public static PresenceMsgMaker getInstance() {

        return INSTANCE;

    }

    /**
     * Header byte 19 is the only header difference from the multi-peer request below, which uses
     * 21. The returned value is the short length from MessageEncoder widened to int, and callers
     * should read exactly that many bytes from msgData.
     */
    public int makeAddEnaPreMemRequest(Context context, ByteBuffer msgData, int peerKey, boolean isTemporaryApproval) {

        Message2 msg = new Message2((byte) 0, (byte) 3, 
                (byte) 3, CommonPrefs.getUserKey(context), -1, 
                (byte) 3, (byte) 19, 
                CommonPrefs.getMyDeviceKey(context));

        msg.putInt((short) 1794, peerKey);

        // Tag 869 is always written, as 2 for a temporary approval and 1 otherwise, so every
        // message of this kind carries it.
        if(isTemporaryApproval){
            msg.putByte((short) 869, (byte) 2);
        }else{
            msg.putByte((short) 869, (byte) 1);
        }

        // encodeMessage fills msgData and returns the byte count, and the hex dump below reads
        // only that many bytes from the backing array.
        short length = MessageEncoder.encodeMessage(msg, msgData);

        DebugLogger.LogUtil.info(TAG, "makeAddEnaPreMemRequest(peerKey:" + peerKey + ")Message: " 
                + CommonUtils.bytesToHexUpper(msgData.array(), length));

        return length;

    }

    /**
     * All keys go into one array field whose count is the full array length. A null peerKeys
     * throws NullPointerException at the length read before any message is built, and an empty
     * array is passed on with a count of 0.
     */
    public int makeAddEnaPreMemsRequest(Context context, ByteBuffer msgData, int[] peerKeys) {

        // Used only for the log line; the array call below reads the length again itself.
        int peerCount = peerKeys.length;

        Message2 msg = new Message2((byte) 0, (byte) 3, 
                (byte) 3, CommonPrefs.getUserKey(context), -1, 
                (byte) 3, (byte) 21, 
                CommonPrefs.getMyDeviceKey(context));

        msg.putIntArray((short) -30970, peerKeys, peerKeys.length);

        short length = MessageEncoder.encodeMessage(msg, msgData);

        DebugLogger.LogUtil.info(TAG, "makeAddEnaPreMemsRequest(peerKeysCount:" + peerCount + ")Message: " 
                + CommonUtils.bytesToHexUpper(msgData.array(), length));

        return length;

    }

    /**
     * Sends only the peer key, under the same tag 1794 as the single-peer add request, with header
     * byte 23.
     */
    public int makeDelDisPreMemRequest(Context context, ByteBuffer msgData, int peerKey) {

        Message2 msg = new Message2((byte) 0, (byte) 3, 
                (byte) 3, CommonPrefs.getUserKey(context), -1, 
                (byte) 3, (byte) 23, 
                CommonPrefs.getMyDeviceKey(context));

        msg.putInt((short) 1794, peerKey);

        short length = MessageEncoder.encodeMessage(msg, msgData);

        DebugLogger.LogUtil.info(TAG, "makeDelDisPreMemRequest(peerKey:" + peerKey + ")Message: " 
                + CommonUtils.bytesToHexUpper(msgData.array(), length));

        return length;

    }

    public int makeMyInfoChangeReq(Context context, ByteBuffer msgData, 
            int info, String infoMsg, int service) {

        int ownKey = CommonPrefs.getUserKey(context);

        Message2 msg = new Message2((byte) 0, (byte) 3, 
                (byte) 3, CommonPrefs.getUserKey(context), -1, 
                (byte) 3, (byte) 29, 
                CommonPrefs.getMyDeviceKey(context));

        // info is scaled by 100 before sending, so an info of 3 goes out as 300.
        msg.putInt((short) 1112, info*100);

        // Encoded without an explicit charset, unlike the map-based variant, which takes its
        // charset from the caller.
        msg.putString((short) 3423, infoMsg);
        msg.putInt((short) 328, service);

        short length = MessageEncoder.encodeMessage(msg, msgData);

        // Only the user key is logged, not the encoded bytes or infoMsg.
        DebugLogger.LogUtil.info(TAG, "makeMyInfoChangeReq(ownKey:" + ownKey + ")");

        return length;

    }

    /**
     * Uses the same header byte 29 as makeMyInfoChangeReq but fills the message from a map keyed
     * by field tag. Keys must be Short values, because each lookup boxes a short literal and so
     * never matches an Integer key of the same number. Thirteen tags are checked in the fixed
     * order below, so the field order in the message does not depend on the map's iteration order.
     * Keys outside these thirteen are ignored, and an empty map yields a message with only the
     * header.
     */
    public int makeMyInfoChangeReqFromMap(Context context, ByteBuffer msgData, 
            HashMap<Short,String> myInfo, Charset charset) {

        int ownKey = CommonPrefs.getUserKey(context);

        Message2 msg = new Message2((byte) 0, (byte) 3, 
                (byte) 3, CommonPrefs.getUserKey(context), -1, 
                (byte) 3, (byte) 29, 
                CommonPrefs.getMyDeviceKey(context));

        // only the entries present in the map are added
        {
            // A key mapped to null is skipped exactly like a missing key, while an empty string is
            // still added.
            String data = myInfo.get((short) 3330);
            if(data != null){
                msg.putStringWithCharset((short) 3330, data, charset);
            }
        }

        {
            String data = myInfo.get((short) 3333);
            if(data != null){
                msg.putStringWithCharset((short) 3333, data, charset);
            }
        }

        {
            String data = myInfo.get((short) 3335);
            if(data != null){
                msg.putStringWithCharset((short) 3335, data, charset);
            }
        }

        {
            String data = myInfo.get((short) 3336);
            if(data != null){
                msg.putStringWithCharset((short) 3336, data, charset);
            }
        }

        {
            String data = myInfo.get((short) 3366);
            if(data != null){
                msg.putStringWithCharset((short) 3366, data, charset);
            }
        }

        {
            String data = myInfo.get((short) 3367);
            if(data != null){
                msg.putStringWithCharset((short) 3367, data, charset);
            }
        }

        {
            String data = myInfo.get((short) 3369);
            if(data != null){
                msg.putStringWithCharset((short) 3369, data, charset);
            }
        }

        {
            // Tag 3337 is checked after 3369, so fields are not added in numeric order; changing
            // this sequence changes the encoded bytes.
            String data = myInfo.get((short) 3337);
            if(data != null){
                msg.putStringWithCharset((short) 3337, data, charset);
            }
        }

        {
            String data = myInfo.get((short) 3338);
            if(data != null){
                msg.putStringWithCharset((short) 3338, data, charset);
            }
        }

        {
            String data = myInfo.get((short) 3339);
            if(data != null){
                msg.putStringWithCharset((short) 3339, data, charset);
            }
        }

        {
            String data = myInfo.get((short) 3370);
            if(data != null){
                msg.putStringWithCharset((short) 3370, data, charset);
            }
        }

        {
            String data = myInfo.get((short) 3371);
            if(data != null){
                msg.putStringWithCharset((short) 3371, data, charset);
            }
        }

        {
            String data = myInfo.get((short) 3340);
            if(data != null){
                msg.putStringWithCharset((short) 3340, data, charset);
            }
        }

        short length = MessageEncoder.encodeMessage(msg, msgData);

        // The log reuses the makeMyInfoChangeReq label, so both variants look the same in the log.
        DebugLogger.LogUtil.info(TAG, "makeMyInfoChangeReq(ownKey:" + ownKey + ")");

        return length;

    }

    /**
     * Tag 1197 takes no parameter and is always sent as 0, whatever the arguments are.
     */
    public int makeMyPresenceChangeRequest(Context context, ByteBuffer msgData, int presence, int activity, int comment, boolean isDND) {

        Message2 msg = new Message2((byte) 0, (byte) 3, 
                (byte) 3, CommonPrefs.getUserKey(context), -1, 
                (byte) 3, (byte) 6, 
                CommonPrefs.getMyDeviceKey(context));

        // Each of these three ints is narrowed to a byte, keeping only its low 8 bits; a presence
        // of 300 would be sent as 44.
        msg.putByte((short) 774, (byte)presence);
        msg.putByte((short) 805, (byte)activity);
        msg.putByte((short) 1055, (byte)comment);

        // The DND flag is written as 1 or 0, so the field is present in every message.
        if(isDND){
            msg.putByte((short) 323, (byte)1);
        }else{
            msg.putByte((short) 323, (byte)0);
        }

        msg.putInt((short) 1197,0);
        short length = MessageEncoder.encodeMessage(msg, msgData);

        DebugLogger.LogUtil.info(TAG, "makeMyPresenceChangeRequest Message: " 
                + CommonUtils.bytesToHexUpper(msgData.array(), length));

        return length;

    }

    /**
     * The header uses 2 as its sixth byte, where every other request in this class uses 3, and
     * addfriend becomes 1 or 0 under tag 851.
     */
    public int makeMySettingChangeReq(Context context, ByteBuffer msgData, boolean addfriend) {

        int ownKey = CommonPrefs.getUserKey(context);

        Message2 msg = new Message2((byte) 0, (byte) 3, 
                (byte) 3, ownKey, -1, 
                (byte) 2, (byte) 23, 
                CommonPrefs.getMyDeviceKey(context));

        msg.putByte((short) 851, addfriend?(byte) 1:(byte) 0);

        short length = MessageEncoder.encodeMessage(msg, msgData);

        DebugLogger.LogUtil.info(TAG, "makeMySettingChangeReq(ownKey:" + ownKey + ")Message: " 
                + CommonUtils.bytesToHexUpper(msgData.array(), length));

        return length;

    }


    public int makePreGroupAddDelReq(Context context, ByteBuffer msgData, int operation, int groupKey, String groupName, Charset charset) {

        Message2 msg = new Message2((byte) 0, (byte) 3, 
                (byte) 3, CommonPrefs.getUserKey(context), -1, 
                (byte) 3, (byte) 35, 
                CommonPrefs.getMyDeviceKey(context));

        // operation is narrowed to one byte, so only its low 8 bits are sent.
        msg.putByte((short) 773, (byte)operation);

        // Group key and name use the same tags, -30967 and 3405, as in makePreGroupNameChangeReq.
        msg.putInt((short) -30967, groupKey);
        msg.putStringWithCharset((short) 3405, groupName, charset);

        short length = MessageEncoder.encodeMessage(msg, msgData);

        DebugLogger.LogUtil.info(TAG, "makePreGroupAddDelReq");

        return length;
    }

    /**
     * Carries the same group fields as the add/delete request but no operation byte, with header
     * byte 37.
     */
    public int makePreGroupNameChangeReq(Context context, ByteBuffer msgData, int groupKey, String name, Charset charset) {

        Message2 msg = new Message2((byte) 0, (byte) 3, 
                (byte) 3, CommonPrefs.getUserKey(context), -1, 
                (byte) 3, (byte) 37, 
                CommonPrefs.getMyDeviceKey(context));

        msg.putInt((short) -30967, groupKey);
        msg.putStringWithCharset((short) 3405, name, charset);

        short length = MessageEncoder.encodeMessage(msg, msgData);

        DebugLogger.LogUtil.info(TAG, "makePreGroupNameChangeReq");

        return length;
    }

    public int makePreGrpMemMovRequest(Context context, ByteBuffer msgData, int peerKey, int groupKey) {

        Message2 msg = new Message2((byte) 0, (byte) 3, 
                (byte) 3, CommonPrefs.getUserKey(context), -1, 
                (byte) 3, (byte) 39, 
                CommonPrefs.getMyDeviceKey(context));

        // Combines the peer tag 1794 from the single-peer requests with the group tag -30967 from
        // the group requests.
        msg.putInt((short) 1794, peerKey);
        msg.putInt((short) -30967, groupKey);

        short length = MessageEncoder.encodeMessage(msg, msgData);

        DebugLogger.LogUtil.info(TAG, "makePreGrpMemMovRequest(memKey:" + peerKey + ", grpKey:" + groupKey + ")Message: " 
                + CommonUtils.bytesToHexUpper(msgData.array(), length));

        return length;

    }

    /**
     * The count comes from the caller, unlike makeAddEnaPreMemsRequest, which always uses the
     * full array length.
     */
    public int makePreMemsDelDisReq(Context context, ByteBuffer msgData,  int[] peerKeys, int peerCount) {

        Message2 msg = new Message2((byte) 0, (byte) 3, 
                (byte) 3, CommonPrefs.getUserKey(context), -1, 
                (byte) 3, (byte) 25, 
                CommonPrefs.getMyDeviceKey(context));

        // peerCount is passed to putIntArray as given, with no check against peerKeys.length here.
        msg.putIntArray((short) -30970, peerKeys, peerCount);

        short length = MessageEncoder.encodeMessage(msg, msgData);

        DebugLogger.LogUtil.info(TAG, "makePreMemsDelDisReq");

        return length;
    }

    /**
     * Carries no fields beyond the header; only header byte 14 separates it from
     * makeSavedNoteRequest, which uses 4.
     */
    public int makeSavedNoteCountRequest(Context context, ByteBuffer msgData) {

        Message2 msg = new Message2((byte) 0, (byte) 3, 
                (byte) 3, CommonPrefs.getUserKey(context), -1, 
                (byte) 3, (byte) 14, 
                CommonPrefs.getMyDeviceKey(context));

        short length = MessageEncoder.encodeMessage(msg, msgData);

        DebugLogger.LogUtil.info(TAG, "makeSavedNoteCountRequest Message: " 
                + CommonUtils.bytesToHexUpper(msgData.array(), length));

        return length;

    }

    public int makeSavedNoteRequest(Context context, ByteBuffer msgData) {

        Message2 msg = new Message2((byte) 0, (byte) 3, 
                (byte) 3, CommonPrefs.getUserKey(context), -1, 
                (byte) 3, (byte) 4, 
                CommonPrefs.getMyDeviceKey(context));

        short length = MessageEncoder.encodeMessage(msg, msgData);

        DebugLogger.LogUtil.info(TAG, "makeSavedNoteRequest Message: " 
                + CommonUtils.bytesToHexUpper(msgData.array(), length));

        return length;

    }

    /**
     * todayMsg is encoded with the caller's charset, and the log prints it as plain text rather
     * than hex.
     */
    public int makeTodayMessageChangeReq(Context context, ByteBuffer msgData, String todayMsg, Charset charset) {

        int ownKey = CommonPrefs.getUserKey(context);

        Message2 msg = new Message2((byte) 0, (byte) 3, 
                (byte) 3, ownKey, -1, 
                (byte) 3, (byte) 31, 
                CommonPrefs.getMyDeviceKey(context));

        // today_msg
        msg.putStringWithCharset((short) 3414, todayMsg, charset);

        short length = MessageEncoder.encodeMessage(msg, msgData);

        DebugLogger.LogUtil.info(TAG, "makeTodayMessageChangeReq(ownKey:" + ownKey + ")Message: " + todayMsg);

        return length;

    }
}
