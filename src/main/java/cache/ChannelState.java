package cache;

import account.Message2;
import account.MessageParser;
import android.content.Context;
import com.caltenix.uc.pbx.UcPbxMessage;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Represents the message CHANNEL_STATE received from the PBX server. Has static getters to get access to the fields
 * of this message.
 */
public class ChannelState
{
    /** The last message CHANNEL_STATE received. */
    private static HashMap<Short, ByteBuffer> buffers;

    /**
     * The current generation of received CHANNEL_STATE messages. This counter is incremented whenever a
     * CHANNEL_STATE message is loaded.
     */
    private static int generation;


    /**
     * Loads a CHANNEL_STATE message.
     *
     * @param ucPbxMessage The CHANNEL_STATE message
     */
    public static void load(UcPbxMessage ucPbxMessage)
    {
        // Replaces the stored map and bumps the generation in the same call. A reader that saved
        // getGeneration() can tell a newer message arrived by checking whether the value differs.
        buffers = ucPbxMessage.getParams();
        // Wraps to Integer.MIN_VALUE after Integer.MAX_VALUE is reached, so compare generations
        // for inequality, not by order.
        generation++;
    }


    /**
     * Loads a CHANNEL_STATE message.
     *
     * @param message2 The CHANNEL_STATE message
     */
    public static void loadFrom(Message2 message2)
    {
        buffers = message2.getFields();
        generation++;
    }


    public static String getAdminMsgContents(Context context) {
        return MessageParser.getStringValue(context, false, buffers, (short) 3412);
    }


    public static int getAdminMsgDestType() {
        return MessageParser.getIntValue(buffers, (short) 806);
    }


    /**
     * Short keys are signed. -30968 has the 16-bit pattern 0x8708, because 65536 - 30968 = 34568.
     */
    public static int getAdminMsgKey() {
        return MessageParser.getIntValue(buffers, (short) -30968);
    }


    public static String getAdminMsgSubject(Context context) {
        return MessageParser.getStringValue(context, false, buffers, (short) 3411);
    }


    /**
     * Gets the current generation of received CHANNEL_STATE messages. This counter is incremented whenever a
     * CHANNEL_STATE message is loaded.
     *
     * @return The current generation
     */
    public static int getGeneration()
    {
        // Zero means nothing has been loaded since startup or the last reset, unless setGeneration
        // stored zero.
        return generation;
    }


    public static String getDateInfo(Context context) {
        return MessageParser.getStringValue(context, false, buffers, (short) 513);
    }


    public static int getEditableInfoCellPhone() {
        return MessageParser.getIntValue(buffers, (short) 310);
    }


    public static int getEditableInfoEmailAddr() {
        return MessageParser.getIntValue(buffers, (short) 311);
    }


    public static int getEditableInfoFirstName() {
        return MessageParser.getIntValue(buffers, (short) 302);
    }


    public static int getEditableInfoHomeAddr() {
        return MessageParser.getIntValue(buffers, (short) 313);
    }


    public static int getEditableInfoHomePhone() {
        return MessageParser.getIntValue(buffers, (short) 312);
    }


    public static int getEditableInfoNickName() {
        return MessageParser.getIntValue(buffers, (short) 305);
    }


    public static int getEditableInfoOfficeAddr() {
        return MessageParser.getIntValue(buffers, (short) 318);
    }


    public static int getEditableInfoOfficeDept() {
        return MessageParser.getIntValue(buffers, (short) 315);
    }


    public static int getEditableInfoOfficeFax() {
        return MessageParser.getIntValue(buffers, (short) 317);
    }


    public static int getEditableInfoOfficeName() {
        return MessageParser.getIntValue(buffers, (short) 314);
    }


    public static int getEditableInfoOfficePhone() {
        return MessageParser.getIntValue(buffers, (short) 316);
    }


    public static int getEditableInfoStation2() {
        return MessageParser.getIntValue(buffers, (short) 307);
    }


    public static int getEditableInfoStation3() {
        return MessageParser.getIntValue(buffers, (short) 308);
    }


    public static int getIndicationResult() {
        return MessageParser.getIntValue(buffers, (short) 1025);
    }


    public static int getOffset() {
        return MessageParser.getIntValue(buffers, (short) 1027);
    }


    public static int getRecvNotiMsgResult() {
        return MessageParser.getIntValue(buffers, (short) 1168);
    }


    public static String getTimeInfo(Context context) {
        return MessageParser.getStringValue(context, false, buffers, (short) 2817);
    }


    public static int getTotal() {
        return MessageParser.getIntValue(buffers, (short) 1026);
    }


    /**
     * Resets the received CHANNEL_STATE message and the generation.
     */
    public static void reset()
    {
        // Each buffer's position and limit are reset, then the map is emptied in place; the map is
        // not set to null.
        if (buffers != null)
        {
            for (Short key: buffers.keySet())
            {
                ByteBuffer byteBuffer = buffers.get(key);
                if (byteBuffer != null)
                {
                    byteBuffer.clear();
                }
            }
            buffers.clear();
        }
        // This runs even when buffers is null, so a reset before any load still discards a value
        // given to setGeneration.
        generation = 0;
    }


    /**
     * Sets the current generation of received CHANNEL_STATE messages. This counter is incremented whenever a
     * CHANNEL_STATE message is loaded.
     *
     * @param generation Set the generation to this value
     */
    public static void setGeneration(int generation)
    {
        // Changes only the counter, not the stored message. The next load continues from this
        // value plus one.
        ChannelState.generation = generation;
    }
}
