/*
 * Builds a picture delete request for the current user. The user key is read once from UCStatus
 * and used in both the header and the message body. The message is composed into the caller's
 * buffer, and the length is returned.
 */
package com.caltenix.uc.msgmaker;

import android.content.Context;

import com.caltenix.debug.DebugLogger;
import com.caltenix.uc.UCMsg;
import com.caltenix.uc.UCStatus;

import java.nio.ByteBuffer;

public class UCPictureMsgMaker {
	private static final String TAG = "UCPictureMsgMaker";
	
    private static UCPictureMsgMaker instance = new UCPictureMsgMaker();
    
    private UCPictureMsgMaker() {}
    
    public static UCPictureMsgMaker getInstance() {
        return instance;
    }

    public int makePictureDelReq(Context context, ByteBuffer buffer) {
		int len = -1;
		// Reading the key once makes the header key and parameter 1793 identical within the same
		// message.
		int ownKey = UCStatus.getUserKey(context);
		
        UCMsg ucMsg = new UCMsg((byte) 0, 
				(byte)17,
				(byte)17,
				ownKey, -1,
				(byte)17,
				(byte)5);
        
		ucMsg.addMsgParam((short) 1793, ownKey);
        
        len = ucMsg.compose(buffer);
        DebugLogger.LogUtil.info(TAG, "makePictureDelReq(ownKey:" + ownKey + ")Message: " + ucMsg.byteArrayToHex(buffer.array(), len));
        
        return len;
    }
}
