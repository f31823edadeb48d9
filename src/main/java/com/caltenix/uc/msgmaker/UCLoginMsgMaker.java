/*
 * Builds the session-level request messages: the server data sequence query, login, logout, OAM
 * info, and keep-alive ping. Each method creates a UCMsg with fixed header bytes, adds any
 * parameters, composes it into the caller's buffer and returns the composed length. Every method
 * except login takes the user key from UCStatus through a Context; login has no key yet and puts 0
 * in the header. Most methods log the composed bytes as hex, which needs an array-backed buffer.
 */
package com.caltenix.uc.msgmaker;

import android.content.Context;
import android.os.Build;

import com.caltenix.debug.DebugLogger;
import com.caltenix.uc.UCMsg;
import com.caltenix.uc.UCStatus;
import com.caltenix.util.CryptoUtils;

import java.nio.ByteBuffer;

public class UCLoginMsgMaker
{
    private static final String TAG = "UCLoginMsgMaker";
    
    private static UCLoginMsgMaker instance = new UCLoginMsgMaker();
    
    private UCLoginMsgMaker() {}
    
    public static UCLoginMsgMaker getInstance()
    {
        return instance;
    }
    
    public int makeGetServerDataSeqReq(Context context, ByteBuffer buffer)
    {
        UCMsg ucMsg = new UCMsg((byte) 0,
                (byte) 2,
                (byte) 2,
                UCStatus.getUserKey(context),
                -1,
                (byte) 1,
                (byte) 23);
        
        int len = ucMsg.compose(buffer);
        DebugLogger.LogUtil.info(TAG, "makeGetServerDataSeqReq");        
        return len;
    }
    
    /**
     * Unlike the other requests, this one takes no Context and writes 0 in the header's user-key
     * field.
     */
    public int makeLoginRequest(ByteBuffer buffer, String loginID, String domain, String serverIp, String password, int portType, boolean onvifSupport, String notificationID, int notificationURLPolicy, int confPortStart)
    {
        UCMsg ucMsg = new UCMsg((byte) 0, (byte) 1,
                (byte) 1,
                0,
                -1, (byte) 1, (byte) 1);
        
        // Two fixed zero-byte parameters are added on every login, whatever the arguments are.
        ucMsg.addMsgParam((short) 259, (byte) 0x00);
        ucMsg.addMsgParam((short) 260, (byte) 0x00);
        
        if (onvifSupport)
        {
        	ucMsg.addMsgParam((short) 769, (byte) 1);
        }
        else
        {
        	ucMsg.addMsgParam((short) 769, (byte) 0);
        }
        
        ucMsg.addMsgParam((short) 3329, serverIp);
        
        // If encryption returns null, the password parameter is omitted and the login is still
        // composed and returned.
        String strEncryptedPasswd = CryptoUtils.encryptPassword(password, 5588, domain);
        
        if (strEncryptedPasswd != null) 
        {
        	ucMsg.addMsgParam((short) 2305, strEncryptedPasswd);
        }
        
        ucMsg.addMsgParam((short) 1281, loginID);
        ucMsg.addMsgParam((short) 1028, (short) 0);
        
        ucMsg.addMsgParam((short) 3404, notificationID);
        ucMsg.addMsgParam((short) 3443, domain);
        
        ucMsg.addMsgParam((short) 816, (byte) 3);
        
        // Appends the platform API level directly, for example "Android SDK30" when SDK_INT is 30.
        ucMsg.addMsgParam((short) 3445, "Android SDK"+Build.VERSION.SDK_INT);
        
        ucMsg.addMsgParam((short) 854, notificationURLPolicy);
        
        // Policy 0 allows a range of 5 ports, and any other policy allows 300. With confPortStart
        // 10000 this gives 10005 or 10300. Only this end value is added; confPortStart itself is
        // not sent.
        int confPortEnd = (notificationURLPolicy == 0) ? confPortStart + 5 : confPortStart + 300;
        ucMsg.addMsgParam((short) 1172, confPortEnd);
        
        ucMsg.addMsgParam((short) 1173, 1);
        
        ucMsg.addMsgParam((short) 1191, portType);
        
        int len = ucMsg.compose(buffer);
        // The message carries the encrypted password, so its bytes are not logged
        DebugLogger.LogUtil.info(TAG, "Login Request Message: length=" + len);
        return len;
    }
    
    public int makeLogoutRequest(Context context, ByteBuffer buffer)
    {
        UCMsg ucMsg = new UCMsg((byte) 0,
                (byte) 1,
                (byte) 1,
                UCStatus.getUserKey(context),
                -1,
                (byte) 1,
                (byte) 11);
        
        int len = ucMsg.compose(buffer);
        DebugLogger.LogUtil.info(TAG, "Logout Request Message: " + ucMsg.byteArrayToHex(buffer.array(), len));
        return len;
    }
    
    public int makeOAMRequest(Context context, ByteBuffer buffer)
    {
        UCMsg ucMsg = new UCMsg((byte) 0,
                (byte) 2,
                (byte) 2,
                UCStatus.getUserKey(context),
                -1,
                (byte) 1,
                (byte) 21);
        
        int len = ucMsg.compose(buffer);
        DebugLogger.LogUtil.info(TAG, "OAM Info Request Message: " + ucMsg.byteArrayToHex(buffer.array(), len));
        return len;
    }
    
    /**
     * Builds a ping. Only the first ping carries status values; later pings contain the header
     * alone.
     */
    public int makePingRequest(Context context, ByteBuffer buffer, boolean isFirst, int im_status, 
    		int call_status, int vedeo_status) 
    {
        int len;
        UCMsg ucMsg = new UCMsg((byte) 0,
                (byte) 2,
                (byte) 2,
                UCStatus.getUserKey(context),
                -1,
                (byte) 1,
                (byte) 19);        
        if(isFirst)
        {
	        DebugLogger.LogUtil.debug(TAG, "@makePingRequest : imStatus="+im_status);
			DebugLogger.LogUtil.debug(TAG, "@makePingRequest : phoneStatus="+call_status);
			DebugLogger.LogUtil.debug(TAG, "@makePingRequest : videoStatus="+vedeo_status);
			// Each status is cast to a byte, so only its low 8 bits are sent.
			ucMsg.addMsgParam((short) 774, (byte) im_status);
			ucMsg.addMsgParam((short) 800, (byte) call_status);
			ucMsg.addMsgParam((short) 805, (byte) vedeo_status);
        }	        

        len = ucMsg.compose(buffer);
        DebugLogger.LogUtil.info(TAG, "@makePingRequest : Login Ping Request Message: " + ucMsg.byteArrayToHex(buffer.array(), len));
        return len;
    }
}
