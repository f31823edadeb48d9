/*
 * Caches the fields of the last LINE_STATE message, which are audio settings for the handset and
 * the speaker, and exposes each as an int via MessageParser. load and loadFrom keep the message's
 * own map by reference, with no copy. Later changes to that map therefore appear here, and
 * clearBuffers empties the message's map as well. Tags come in handset and speaker blocks, and
 * each speaker tag is the handset tag of the same setting plus a fixed step within its block. For
 * example, NS enable goes from 363 to 367 and AGC mode from 1127 to 1133.
 */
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
     * Volume tags sit in 861 to 866 as mic, RxAGC and volume, handset first, then speaker.
     */
    public static int getSpeakerRxAGC() {
        return MessageParser.getIntValue(buffers, (short) 865);
    }


    public static int getSpeakerVol() {
        return MessageParser.getIntValue(buffers, (short) 866);
    }


    /**
     * ByteBuffer.clear only rewinds position and limit. Because the map is the message's own, both
     * the rewinding and the map clear reach the loaded message. A null map, before any load, is
     * skipped.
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
        // Stores the reference returned by getParams; a later load simply replaces it without
        // clearing the previous map.
        buffers = ucPbxMessage.getParams();
    }


    public static void loadFrom(Message2 message2) {
        buffers = message2.getFields();
    }


    public static int getAudioSettingMode() {
        return MessageParser.getIntValue(buffers, (short) 1125);
    }


    public static int getHandsetAECMEnableCNG() {
        return MessageParser.getIntValue(buffers, (short) 366);
    }


    public static int getHandsetAECMMode() {
        return MessageParser.getIntValue(buffers, (short) 1129);
    }


    public static int getHandsetAESAttenuation() {
        return MessageParser.getIntValue(buffers, (short) 1131);
    }


    public static int getHandsetAESMode() {
        return MessageParser.getIntValue(buffers, (short) 1130);
    }


    public static int getHandsetAGCMode() {
        return MessageParser.getIntValue(buffers, (short) 1127);
    }


    public static int getHandsetECMode() {
        return MessageParser.getIntValue(buffers, (short) 1128);
    }


    public static int getHandsetEnableAGC() {
        return MessageParser.getIntValue(buffers, (short) 364);
    }


    public static int getHandsetEnableEC() {
        return MessageParser.getIntValue(buffers, (short) 365);
    }


    public static int getHandsetEnableNS() {
        return MessageParser.getIntValue(buffers, (short) 363);
    }


    public static int getHandsetMicVol() {
        return MessageParser.getIntValue(buffers, (short) 861);
    }


    public static int getHandsetNSMode() {
        return MessageParser.getIntValue(buffers, (short) 1126);
    }


    public static int getHandsetRxAGC() {
        return MessageParser.getIntValue(buffers, (short) 862);
    }


    public static int getHandsetVol() {
        return MessageParser.getIntValue(buffers, (short) 863);
    }


    public static int getIndicationResult() {
        return MessageParser.getIntValue(buffers, (short) 1025);
    }


    public static int getSpeakerAECMEnableCNG() {
        return MessageParser.getIntValue(buffers, (short) 370);
    }


    public static int getSpeakerAECMMode() {
        return MessageParser.getIntValue(buffers, (short) 1135);
    }


    public static int getSpeakerAESAttenuation() {
        return MessageParser.getIntValue(buffers, (short) 1137);
    }


    public static int getSpeakerAESMode() {
        return MessageParser.getIntValue(buffers, (short) 1136);
    }


    public static int getSpeakerAGCMode() {
        return MessageParser.getIntValue(buffers, (short) 1133);
    }


    public static int getSpeakerECMode() {
        return MessageParser.getIntValue(buffers, (short) 1134);
    }


    public static int getSpeakerEnableAGC() {
        return MessageParser.getIntValue(buffers, (short) 368);
    }


    public static int getSpeakerEnableEC() {
        return MessageParser.getIntValue(buffers, (short) 369);
    }


    public static int getSpeakerEnableNS() {
        return MessageParser.getIntValue(buffers, (short) 367);
    }


    public static int getSpeakerMicVol() {
        return MessageParser.getIntValue(buffers, (short) 864);
    }


    public static int getSpeakerNSMode() {
        return MessageParser.getIntValue(buffers, (short) 1132);
    }
}
