package cache;

import account.Message2;
import account.MessageParser;
import com.caltenix.uc.pbx.UcPbxMessage;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Represents the message TIMER_STATE received from the PBX server. Has static getters to get access to the fields
 * of this message.
 */
public class TimerState
{
    /** The last message TIMER_STATE received. */
    private static HashMap<Short, ByteBuffer> buffers;


    public static long getAllUserSeq() {
        return MessageParser.getLongValue(buffers, (short) 1170);
    }


    public static int getIndicationResult() {
        return MessageParser.getIntValue(buffers, (short) 1025);
    }


    public static long getOrganizationSeq() {
        return MessageParser.getLongValue(buffers, (short) 1171);
    }


    /**
     * Resets each buffer's position and limit, then empties the map. The field is left non-null.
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
     * Keeps the reference getParams returns; a later clearBuffers empties that same map object.
     */
    public static void load(UcPbxMessage ucPbxMessage) {
        buffers = ucPbxMessage.getParams();
    }


    public static void loadFrom(Message2 message2) {
        buffers = message2.getFields();
    }
}
