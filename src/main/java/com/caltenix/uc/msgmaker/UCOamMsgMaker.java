/*
 * Builds two OAM-side requests: an LDAP value query that contains only a header, and an audio
 * setting query that carries the device model. Each composes into the caller's buffer through the
 * same singleton and returns the composed length.
 */
package com.caltenix.uc.msgmaker;

import android.content.Context;
import android.os.Build;

import com.caltenix.debug.DebugLogger;
import com.caltenix.uc.UCMsg;
import com.caltenix.uc.UCStatus;

import java.nio.ByteBuffer;

public class UCOamMsgMaker {
	private static final String TAG = "UCOamMsgMaker";
	
    private static UCOamMsgMaker instance = new UCOamMsgMaker();
        
    private UCOamMsgMaker() { }
        
    public static UCOamMsgMaker getInstance()
    {
        return instance;
    }

    public int makeLDAPValueRequest(Context m_context, ByteBuffer buffer)
	{
		int len = -1;
        UCMsg ucMsg = new UCMsg((byte) 0,
        		(byte)2,
        		(byte)2,
        		UCStatus.getUserKey(m_context),
        		-1,
                (byte)11,
                (byte)50);
        
        len = ucMsg.compose(buffer);
        DebugLogger.LogUtil.info(TAG, "makeLDAPValueRequest Message: " + ucMsg.byteArrayToHex(buffer.array(), len));
        
        return len;
	}  
    
    public int makeAudioSettingRequest(Context m_context, ByteBuffer buffer)
	{
		int len = -1;
        UCMsg ucMsg = new UCMsg((byte) 0,
        		(byte)3,
        		(byte)3,
        		UCStatus.getUserKey(m_context),
        		-1,
                (byte)11,
                (byte)52 );
        
        // Build.MODEL is the only parameter. The log line names the model rather than dumping the
        // message bytes.
        ucMsg.addMsgParam((short) 3446,	Build.MODEL);
        
        len = ucMsg.compose(buffer);
        DebugLogger.LogUtil.info(TAG, "AudioSetting Info(Model Name: " + Build.MODEL + " ) Request Message");
        
        return len;
	}   
}
