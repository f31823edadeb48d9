package cache;

import account.Message2;
import account.MessageParser;
import com.caltenix.uc.pbx.UcPbxMessage;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Represents the message LINE_STATE received from the PBX server. Has static getters to get access to the fields
 * of this message.
 */
public class LineState
{
    /** The last message LINE_STATE received. */
    private static HashMap<Short, ByteBuffer> buffers;


    /**
     * Every getter reads the map stored by the most recent load or loadFrom. Before either runs,
     * buffers is null and that null is handed straight to MessageParser.
     */
    public static int getIntField865() {
        return MessageParser.getIntValue(buffers, (short) 865);
    }


    public static int getIntField866() {
        return MessageParser.getIntValue(buffers, (short) 866);
    }


    /**
     * ByteBuffer.clear only resets position and limit; it does not erase bytes. After this the map
     * is empty but still non-null, which differs from the never-loaded state, where it is null.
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
     * Stores the reference getParams returns, without copying it. clearBuffers later empties that
     * same map object.
     */
    public static void load(UcPbxMessage ucPbxMessage) {
        buffers = ucPbxMessage.getParams();
    }


    /**
     * Stores the reference getFields returns, without copying it. A later load or loadFrom simply
     * replaces it.
     */
    public static void loadFrom(Message2 message2) {
        buffers = message2.getFields();
    }


    public static int getIntField1125() {
        return MessageParser.getIntValue(buffers, (short) 1125);
    }


    public static int getIntField366() {
        return MessageParser.getIntValue(buffers, (short) 366);
    }


    public static int getIntField1129() {
        return MessageParser.getIntValue(buffers, (short) 1129);
    }


    public static int getIntField1131() {
        return MessageParser.getIntValue(buffers, (short) 1131);
    }


    public static int getIntField1130() {
        return MessageParser.getIntValue(buffers, (short) 1130);
    }


    public static int getIntField1127() {
        return MessageParser.getIntValue(buffers, (short) 1127);
    }


    public static int getIntField1128() {
        return MessageParser.getIntValue(buffers, (short) 1128);
    }


    public static int getIntField364() {
        return MessageParser.getIntValue(buffers, (short) 364);
    }


    public static int getIntField365() {
        return MessageParser.getIntValue(buffers, (short) 365);
    }


    public static int getIntField363() {
        return MessageParser.getIntValue(buffers, (short) 363);
    }


    public static int getIntField861() {
        return MessageParser.getIntValue(buffers, (short) 861);
    }


    public static int getIntField1126() {
        return MessageParser.getIntValue(buffers, (short) 1126);
    }


    public static int getIntField862() {
        return MessageParser.getIntValue(buffers, (short) 862);
    }


    public static int getIntField863() {
        return MessageParser.getIntValue(buffers, (short) 863);
    }


    public static int getIntField1025() {
        return MessageParser.getIntValue(buffers, (short) 1025);
    }


    public static int getIntField370() {
        return MessageParser.getIntValue(buffers, (short) 370);
    }


    public static int getIntField1135() {
        return MessageParser.getIntValue(buffers, (short) 1135);
    }


    public static int getIntField1137() {
        return MessageParser.getIntValue(buffers, (short) 1137);
    }


    public static int getIntField1136() {
        return MessageParser.getIntValue(buffers, (short) 1136);
    }


    public static int getIntField1133() {
        return MessageParser.getIntValue(buffers, (short) 1133);
    }


    public static int getIntField1134() {
        return MessageParser.getIntValue(buffers, (short) 1134);
    }


    public static int getIntField368() {
        return MessageParser.getIntValue(buffers, (short) 368);
    }


    public static int getIntField369() {
        return MessageParser.getIntValue(buffers, (short) 369);
    }


    public static int getIntField367() {
        return MessageParser.getIntValue(buffers, (short) 367);
    }


    public static int getIntField864() {
        return MessageParser.getIntValue(buffers, (short) 864);
    }


    public static int getIntField1132() {
        return MessageParser.getIntValue(buffers, (short) 1132);
    }
}
