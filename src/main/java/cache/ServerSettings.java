/*
 * Caches the fields of the last SERVER_SETTINGS message and exposes them through static getters.
 * Ints come from MessageParser.getIntValue, and strings from getStringValue with the flag false
 * and a Context. load and loadFrom keep the message's own map by reference, so clearBuffers also
 * rewinds the message's buffers and empties its map. Before the first load the map is null and
 * clearBuffers does nothing.
 */
package cache;

import account.Message2;
import account.MessageParser;
import android.content.Context;
import com.caltenix.uc.pbx.UcPbxMessage;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Represents the message SERVER_SETTINGS received from the PBX server. Has static getters to get access to the fields
 * of this message.
 */
public class ServerSettings
{
    /** The last message SERVER_SETTINGS received. */
    private static HashMap<Short, ByteBuffer> buffers;


    public static String getCalledNumber(Context context) {
        return MessageParser.getStringValue(context, false, buffers, (short) 3374);
    }


    public static String getDeskPhone1(Context context) {
        return MessageParser.getStringValue(context, false, buffers, (short) 3334);
    }


    public static String getDestName(Context context) {
        return MessageParser.getStringValue(context, false, buffers, (short) 3330);
    }


    public static String getDestNumber(Context context) {
        return MessageParser.getStringValue(context, false, buffers, (short) 3345);
    }


    public static int getDestType() {
        return MessageParser.getIntValue(buffers, (short) 809);
    }


    public static int getIntField1193() {
        return MessageParser.getIntValue(buffers, (short) 1193);
    }


    public static int getFwdCondition() {
        return MessageParser.getIntValue(buffers, (short) 808);
    }


    public static int getFwdRequest() {
        return MessageParser.getIntValue(buffers, (short) 844);
    }


    public static int getHoldType() {
        return MessageParser.getIntValue(buffers, (short) 834);
    }


    public static int getICRType() {
        return MessageParser.getIntValue(buffers, (short) 812);
    }


    public static int getIMAlways() {
        return MessageParser.getIntValue(buffers, (short) 360);
    }


    public static int getIMStatus() {
        return MessageParser.getIntValue(buffers, (short) 774);
    }


    /**
     * Returns whatever MessageParser decodes for tag 1025; the other message caches read the same
     * tag from their own maps.
     */
    public static int getIndicationResult() {
        return MessageParser.getIntValue(buffers, (short) 1025);
    }


    public static int getMemberKey() {
        return MessageParser.getIntValue(buffers, (short) 1794);
    }


    public static int getOwnKey() {
        return MessageParser.getIntValue(buffers, (short) 1793);
    }


    public static int getPbxSystemKey() {
        return MessageParser.getIntValue(buffers, (short) -30972);
    }


    public static String getTenantPrefix(Context context) {
        return MessageParser.getStringValue(context, false, buffers, (short) 3489);
    }


    /**
     * Rewinds each buffer to position 0 and full limit before emptying the map, so both changes
     * reach the message that load stored.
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

    /**
     * Replaces the reference without clearing the previous map; calls from other threads are not
     * synchronized.
     */
    public static void load(UcPbxMessage ucPbxMessage) {
        buffers = ucPbxMessage.getParams();
    }


    public static void loadFrom(Message2 message2) {
        buffers = message2.getFields();
    }
}
