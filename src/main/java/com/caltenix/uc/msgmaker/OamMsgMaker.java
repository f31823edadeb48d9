/*
 * Encodes two OAM requests into a caller-supplied ByteBuffer and returns the encoded length. Both
 * use Message2 headers built from CommonPrefs keys and are serialized with MessageEncoder; only
 * the audio-setting request carries a body value.
 */
package com.caltenix.uc.msgmaker;

import android.content.Context;
import android.os.Build;

import account.CommonPrefs;
import account.Message2;
import account.MessageEncoder;
import com.caltenix.debug.DebugLogger;
import com.caltenix.util.CommonUtils;

import java.nio.ByteBuffer;

public class OamMsgMaker {


    private static final String TAG = "UCOamMsgMaker";
    private static OamMsgMaker INSTANCE = new OamMsgMaker();

    private OamMsgMaker() {}

    public static OamMsgMaker getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the device model string from Build.MODEL under key 3446; the log line names the model
     * rather than dumping the bytes.
     */
    public int makeAudioSettingInfoRequest(Context context,ByteBuffer buffer) {

        Message2 cmdMessage;
        cmdMessage= new Message2((byte)0x00,(byte) 3, (byte)3,
                CommonPrefs.getUserKey(context),-1, (byte)11, (byte)52,
                CommonPrefs.getMyDeviceKey(context));
        String strModelName = Build.MODEL;
        cmdMessage.putString((short)3446, strModelName);

        short bufferSize= MessageEncoder.encodeMessage(cmdMessage,buffer);
        DebugLogger.LogUtil.info(TAG, "AudioSetting Info(Model Name: " + strModelName + " ) Request Message");
        return bufferSize;
    }

    /**
     * Header-only request with no body values; it is encoded, hex-logged and its length returned.
     */
    public int makeLdapValueRequest(Context context,ByteBuffer buffer) {

        Message2 cmdMessage;
        cmdMessage= new Message2((byte)0x00, (byte)2, (byte)2,
                CommonPrefs.getUserKey(context),-1, (byte)11, (byte)50,
                CommonPrefs.getMyDeviceKey(context));
        short bufferSize= MessageEncoder.encodeMessage(cmdMessage,buffer);
        DebugLogger.LogUtil.info(TAG, "makeLDAPValueRequest Message: " + CommonUtils.bytesToHexUpper(buffer.array(),bufferSize));
        return bufferSize;
    }
}
