package cache;

import account.Message2;
import account.MessageParser;
import android.content.Context;
import com.caltenix.uc.pbx.UcPbxMessage;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Represents the message CALL_STATE received from the PBX server. Has static getters to get access to the fields
 * of this message.
 */
public class CallState
{
    /**
     * The last message CALL_STATE received.
     */
    private static HashMap<Short, ByteBuffer> buffers;

    /**
     * The current generation of received CALL_STATE messages. This counter is incremented whenever a
     * CALL_STATE message is loaded.
     */
    private static int generation;


    /**
     * Compare a saved value with this one for inequality to see whether a newer CALL_STATE
     * arrived. The counter wraps past Integer.MAX_VALUE, so order comparisons are unreliable.
     */
    public static int getGeneration() {
        return generation;
    }


    public static int getIndicationResult() {
        return MessageParser.getIntValue(buffers, (short) 1025);
    }


    /**
     * Every string getter in this class passes true as the flag; the int getters take no Context.
     */
    public static String getLDAPCellularPhone(Context context) {
        return MessageParser.getStringValue(context, true, buffers, (short) 3366);
    }


    public static String getLDAPEmail1(Context context) {
        return MessageParser.getStringValue(context, true, buffers, (short) 3367);
    }


    public static String getLDAPFirstName(Context context) {
        return MessageParser.getStringValue(context, true, buffers, (short) 3330);
    }


    public static String getLDAPOfficeDepart(Context context) {
        return MessageParser.getStringValue(context, true, buffers, (short) 3339);
    }


    public static String getLDAPOfficeName(Context context) {
        return MessageParser.getStringValue(context, true, buffers, (short) 3338);
    }


    public static String getLDAPOfficePhone(Context context) {
        return MessageParser.getStringValue(context, true, buffers, (short) 3370);
    }


    public static int getLDAPReturnValue() {
        return MessageParser.getIntValue(buffers, (short) 1108);
    }


    public static String getLDAPServerIPAddr(Context context) {
        return MessageParser.getStringValue(context, true, buffers, (short) 3409);
    }


    public static int getLDAPServerLoginFlag() {
        return MessageParser.getIntValue(buffers, (short) 297);
    }


    public static int getLDAPServerMaxEntry() {
        return MessageParser.getIntValue(buffers, (short) 1102);
    }


    public static String getLDAPServerName(Context context) {
        return MessageParser.getStringValue(context, true, buffers, (short) 3408);
    }


    public static int getLDAPServerPasswdFlag() {
        return MessageParser.getIntValue(buffers, (short) 298);
    }


    public static int getLDAPServerPortNumber() {
        return MessageParser.getIntValue(buffers, (short) 1100);
    }


    public static int getLDAPServerSSLFlag() {
        return MessageParser.getIntValue(buffers, (short) 299);
    }


    public static String getLDAPServerSearchBase(Context context) {
        return MessageParser.getStringValue(context, true, buffers, (short) 3410);
    }


    public static int getLDAPServerSearchTimeout() {
        return MessageParser.getIntValue(buffers, (short) 1101);
    }


    /**
     * Signed short key: -30965 is the 16-bit pattern 0x870b (65536 - 30965 = 30571... 34571).
     */
    public static int getLDAPServerSerialKey() {
        return MessageParser.getIntValue(buffers, (short) -30965);
    }


    public static int getOffset() {
        return MessageParser.getIntValue(buffers, (short) 1027);
    }


    public static int getPeerKey() {
        return MessageParser.getIntValue(buffers, (short) 1794);
    }


    public static int getTotal() {
        return MessageParser.getIntValue(buffers, (short) 1026);
    }


    /**
     * Resets the received CALL_STATE message and the generation.
     */
    public static void reset()
    {
        // The map is emptied in place and stays non-null, so getters afterwards see no fields
        // instead of a null map.
        if (buffers != null)
        {
            for (Short key : buffers.keySet())
            {
                ByteBuffer byteBuffer = buffers.get(key);
                if (byteBuffer != null)
                {
                    byteBuffer.clear();
                }
            }
            buffers.clear();
        }
        // Reset whether or not a message was ever loaded, so a value from setGeneration is
        // discarded as well.
        generation = 0;
    }


    /**
     * Sets the current generation of received CALL_STATE messages. This counter is incremented whenever a
     * CALL_STATE message is loaded.
     *
     * @param generation Set the generation to this value
     */
    public static void setGeneration(int generation)
    {
        // Does not touch the stored message; the next load yields this value plus one.
        CallState.generation = generation;
    }

    /**
     * Loads a CALL_STATE message.
     *
     * @param ucPbxMessage The CALL_STATE message
     */
    public static void load(UcPbxMessage ucPbxMessage)
    {
        // The new map fully replaces the old one; fields absent from this message are no longer
        // readable.
        buffers = ucPbxMessage.getParams();
        // Incremented after the map is swapped. A reader that sees the new generation can
        // therefore read the new fields.
        generation++;
    }


    /**
     * Loads a CALL_STATE message.
     *
     * @param message2 The CALL_STATE message
     */
    public static void loadFrom(Message2 message2)
    {
        // Same as load: replaces the stored map, then bumps the generation.
        buffers = message2.getFields();
        generation++;
    }
}
