/*
 * Encodes a picture-deletion request for the current user into a caller-supplied ByteBuffer and
 * returns the encoded length.
 */
package com.caltenix.uc.msgmaker;

import android.content.Context;

import account.CommonPrefs;
import account.Message2;
import account.MessageEncoder;
import com.caltenix.debug.DebugLogger;
import com.caltenix.util.CommonUtils;

import java.nio.ByteBuffer;

public class PictureMsgMaker  {

    private static final String TAG = "UCPictureMsgMaker";

    private static PictureMsgMaker INSTANCE = new PictureMsgMaker();

    public static PictureMsgMaker getInstance() {
        return INSTANCE;
    }

    private PictureMsgMaker() {}

    public int makePictureDelRequest(Context context, ByteBuffer buffer)
    {
        int userKey;
        Message2 cmdMessage;
        userKey= CommonPrefs.getUserKey(context);

        // The user key is read once and used both in the header and as the body value under 1793,
        // so the two always match.
        cmdMessage= new Message2(( byte )0x00,( byte )17, ( byte )17, userKey, -1,
                ( byte )17, ( byte )5, CommonPrefs.getMyDeviceKey(context));



        cmdMessage.putInt(( short )1793, userKey);

        short bufferSize= MessageEncoder.encodeMessage(cmdMessage,buffer);
        DebugLogger.LogUtil.info(TAG, "makePictureDelReq(ownKey:"+userKey+")Message: " + CommonUtils.bytesToHexUpper(buffer.array(),bufferSize));
        return bufferSize;
    }



}
