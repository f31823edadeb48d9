/*
 * Caches the fields of the last DEVICE_INFO message in one static map keyed by short field tags,
 * and serves them through static getters. load and loadFrom replace the map with a shallow copy of
 * the message's map, so the ByteBuffer values stay shared with the message while the map itself
 * does not. Most getters hand the map and a tag to MessageParser for int, long or string decoding.
 * getIndicationResult, getRoomKey and getServerPort read the raw buffer themselves and throw a
 * NullPointerException when nothing is loaded or the tag is absent. The state is static and
 * unsynchronized, and every caller shares it.
 */
package cache;

import account.Message2;
import account.MessageParser;
import android.content.Context;
import com.caltenix.uc.pbx.UcPbxMessage;
import com.caltenix.util.CommonUtils;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Represents the message DEVICE_INFO received from the PBX server. Has static getters to get access to the fields
 * of this message.
 */
public class DeviceInfo
{
    /** The last message DEVICE_INFO received. */
    private static HashMap<Short, ByteBuffer> buffers;


    /**
     * Each getter passes the static map and its fixed tag to MessageParser; the return type
     * chooses int, long or Context-based string decoding.
     */
    public static long getSessionLastActionRead() {
        return MessageParser.getLongValue(buffers, (short) 16517);
    }


    public static int getSessionMemCount() {
        return MessageParser.getIntValue(buffers, (short) 16512);
    }


    public static String getSessionMemsInfo2(Context context) {
        return MessageParser.getStringValue(context, true, buffers, (short) 3473);
    }


    public static int getSessionOffset() {
        return MessageParser.getIntValue(buffers, (short) 1027);
    }


    public static int getSessionTotal() {
        return MessageParser.getIntValue(buffers, (short) 1026);
    }


    public static int getSessionType() {
        return MessageParser.getIntValue(buffers, (short) 830);
    }


    /**
     * Resets each shared ByteBuffer's position and limit (ByteBuffer.clear keeps the bytes), which
     * also affects the message the buffers came from, then empties only the copied map; does
     * nothing before the first load.
     */
    public static void clearBuffers() {
        if (buffers != null) {
            for (Short key : buffers.keySet()) {
                ByteBuffer byteBuffer = buffers.get(key);
                if (byteBuffer != null) {
                    byteBuffer.clear();
                }
            }
            buffers.clear();
        }
    }

    public static void load(UcPbxMessage ucPbxMessage) {
        buffers = new HashMap();
        // HashMap.clone copies the mapping but not the buffers, so a later clearBuffers leaves the
        // source message's map intact.
        buffers = (HashMap<Short, ByteBuffer>) ucPbxMessage.getParams().clone();
    }


    public static void loadFrom(Message2 message2) {
        buffers = new HashMap();
        buffers = (HashMap<Short, ByteBuffer>) message2.getFields().clone();
    }


    public static int getActionCreatorKey() {
        return MessageParser.getIntValue(buffers, (short) -30957);
    }


    public static String getActionCreatorName(Context context) {
        return MessageParser.getStringValue(context, true, buffers, (short) 3475);
    }


    public static long getActionKey() {
        return MessageParser.getLongValue(buffers, (short) -30959);
    }


    public static long getActionNumber() {
        return MessageParser.getLongValue(buffers, (short) 16514);
    }


    public static int getActionOffset() {
        return MessageParser.getIntValue(buffers, (short) 1160);
    }


    public static String getActionTalkText(Context context) {
        return MessageParser.getStringValue(context, true, buffers, (short) 3470);
    }


    public static int getActionTargetKey() {
        return MessageParser.getIntValue(buffers, (short) -30958);
    }


    public static String getActionTargetName(Context context) {
        return MessageParser.getStringValue(context, true, buffers, (short) 3469);
    }


    public static String getActionTime(Context context) {
        return MessageParser.getStringValue(context, true, buffers, (short) 3471);
    }


    public static int getActionTotal() {
        return MessageParser.getIntValue(buffers, (short) 1161);
    }


    public static int getActionType() {
        return MessageParser.getIntValue(buffers, (short) 831);
    }


    public static String getActionUniqueId(Context context) {
        return MessageParser.getStringValue(context, true, buffers, (short) 3484);
    }


    public static int getIntField1193() {
        return MessageParser.getIntValue(buffers, (short) 1193);
    }


    public static long getLongField1200() {
        return MessageParser.getLongValue(buffers, (short) 1200);
    }


    public static String getIPAddr(Context context) {
        return MessageParser.getStringValue(context, true, buffers, (short) 1284);
    }


    public static int getIndResult() {
        return MessageParser.getIntValue(buffers, (short) 1025);
    }


    public static int getIndicationResult() {
        // Reads two bytes big-endian as a signed short, so bytes FF FE give -2. duplicate gives a
        // separate position, so the cached buffer is not advanced and repeated calls return the
        // same value.
        return buffers.get((short) 1025).duplicate().getShort();
    }


    public static long getLongField1201() {
        return MessageParser.getLongValue(buffers, (short) 1201);
    }


    public static int getIntField1198() {
        return MessageParser.getIntValue(buffers, (short) 1198);
    }


    public static int getIntField1793() {
        return MessageParser.getIntValue(buffers, (short) 1793);
    }


    public static String getRoomKey() {
        ByteBuffer byteBuffer = buffers.get((short) 1802);
        byteBuffer = byteBuffer.duplicate();
        // array() returns the whole backing array regardless of position, and capacity sets the
        // length, so every byte is converted; a buffer without an accessible array makes array()
        // throw.
        return CommonUtils.bytesToHexUpper(byteBuffer.array(), byteBuffer.capacity());
    }


    public static int getServerPort() {
        // Same pattern as getIndicationResult, but the server port is read unsigned: bytes FF FE
        // give 65534. Throws if the key is absent or fewer than two bytes remain.
        return buffers.get((short) 1056).duplicate().getShort() & 0xFFFF;
    }


    public static String getSessionCreatedTime(Context context) {
        return MessageParser.getStringValue(context, true, buffers, (short) 3474);
    }


    public static int getSessionCreatorKey() {
        return MessageParser.getIntValue(buffers, (short) -30960);
    }


    public static long getSessionKey() {
        return MessageParser.getLongValue(buffers, (short) -30961);
    }


    public static long getSessionLastActionNum() {
        return MessageParser.getLongValue(buffers, (short) 16513);
    }
}
