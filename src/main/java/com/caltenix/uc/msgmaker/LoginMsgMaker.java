/*
 * Encodes session-level requests into a caller-supplied ByteBuffer: login, logout, keep-alive
 * ping, OAM info and a server-data sequence query. Each builds a Message2 header with CommonPrefs
 * keys, adds any body values under numeric keys, encodes with MessageEncoder and returns the
 * length. Only the login request takes credentials and settings from its parameters; the others
 * are header-only or add a few status bytes.
 */
package com.caltenix.uc.msgmaker;

import android.content.Context;
import android.os.Build;

import account.CommonPrefs;
import account.Message2;
import account.MessageEncoder;
import com.caltenix.debug.DebugLogger;
import com.caltenix.util.CommonUtils;
import com.caltenix.util.StringCipher;

import java.nio.ByteBuffer;

public class LoginMsgMaker {


    private static final String TAG = "UCLoginMsgMaker";
    private static LoginMsgMaker INSTANCE = new LoginMsgMaker();

    private LoginMsgMaker() {}

    public static LoginMsgMaker getInstance() {
        return INSTANCE;
    }

    /**
     * Header-only message; nothing is added to the body.
     */
    public int makeGetServerDataSeqReq(Context context, ByteBuffer buffer) {
       Message2  cmdMessage= new Message2((byte)0x00, (byte)2, (byte)2,
                CommonPrefs.getUserKey(context),-1, (byte)1, (byte)23,
                CommonPrefs.getMyDeviceKey(context));
        short bufferSize= MessageEncoder.encodeMessage(cmdMessage,buffer);
        DebugLogger.LogUtil.info(TAG, "makeGetServerDataSeqReq");

        return bufferSize;
    }

    /**
     * Builds the login message from credentials, carrier, expiry and device settings. The password
     * is sent only in scrambled form, and the returned value is the encoded length.
     */
    public int makeLoginRequest(Context context, ByteBuffer buffer,String myBareJid, String myPassword, String myDomain,
                                String secretCode,final int appLoginMode,final boolean isMobileLogin, final String loginSettingVal,
                                final  int UseCarrierVal,final int nExpire,final byte callInvitePriorityVal, String iccid) {



        // Unlike the other requests, the header's user-key argument is the literal 0 rather than
        // CommonPrefs.getUserKey.
        Message2 cmdMessage = new Message2((byte)0x00, (byte)1, (byte)1,
                0,-1,(byte)1, (byte)1, CommonPrefs.getMyDeviceKey(context));

             cmdMessage.putByte((short)259, (byte)0x00);
             cmdMessage.putByte((short)260, (byte)0x00);
            byte trunkXUC = 0;
            // Written as byte 1 for a mobile login and 0 otherwise.
            if (isMobileLogin == true) {
                trunkXUC = 1;
            }
            cmdMessage.putByte((short)769, trunkXUC);

            int chgExpire;

            cmdMessage.putString((short)3329,myDomain);
            // If scrambling returns null, the password value is omitted rather than sent empty.
            String encryptedPassword= StringCipher.scrambleToHex(secretCode,5588,myPassword);
            if(encryptedPassword!=null) {
                cmdMessage.putString((short)2305, encryptedPassword);
            }
            cmdMessage.putString((short)1281,myBareJid);
            cmdMessage.putShort((short)1028,(short)0);
            cmdMessage.putString((short)3404, loginSettingVal);
            // myDomain is written twice, under 3329 and under 3443.
            cmdMessage.putString((short)3443, myDomain);
            int useCarrierMode = UseCarrierVal;
            cmdMessage.putByte((short)816, (byte)3);
            // For example, API level 33 gives "Android SDK33".
            String version2 = "Android SDK"+ Build.VERSION.SDK_INT;
            cmdMessage.putString((short)3445, version2);
            int expire= nExpire;

            cmdMessage.putInt((short)854, UseCarrierVal);

            // Expiry padding depends on the carrier value: 0 adds 5, anything else adds 300, so
            // nExpire 60 becomes 65 or 360.
            if(useCarrierMode==0) {
                chgExpire= expire+5;
            }
            else {
                chgExpire= expire + 300;
            }

            cmdMessage.putInt((short)1172, chgExpire);

            int autologinMode= 1;
            cmdMessage.putInt((short)1173, autologinMode);

            cmdMessage.putInt((short)1191, appLoginMode);
            cmdMessage.putByte((short)877, callInvitePriorityVal);
            // A null iccid is sent as an empty string, so this value is always present.
            cmdMessage.putString((short)3511, iccid == null ? "" : iccid);

        short bufferSize= MessageEncoder.encodeMessage(cmdMessage,buffer);
        // the encoded request carries credentials, so only its size is logged
        DebugLogger.LogUtil.info(TAG, "Login Request Message: " + bufferSize + " bytes");
        return bufferSize;

    }

    /**
     * Header-only message, built with the stored user and device keys.
     */
    public  int makeLogoutRequest(Context context, ByteBuffer buffer) {

        Message2 cmdMessage= new Message2((byte)0x00, (byte)1, (byte)1,
                CommonPrefs.getUserKey(context),-1, (byte)1, (byte)11,
                CommonPrefs.getMyDeviceKey(context));
        short bufferSize= MessageEncoder.encodeMessage(cmdMessage,buffer);
        DebugLogger.LogUtil.info(TAG, "Logout Request Message: " + CommonUtils.bytesToHexUpper(buffer.array(),bufferSize));
        return bufferSize;

    }

    /**
     * Header-only message; its hex dump is logged after encoding.
     */
    public int makeOamInfoRequest(Context context,ByteBuffer buffer){
        Message2  cmdMessage= new Message2((byte)0x00, (byte)2, (byte)2,
                CommonPrefs.getUserKey(context),-1, (byte)1, (byte)21,
                CommonPrefs.getMyDeviceKey(context));
        short bufferSize= MessageEncoder.encodeMessage(cmdMessage,buffer);
        DebugLogger.LogUtil.info(TAG, "OAM Info Request Message: " + CommonUtils.bytesToHexUpper(buffer.array(),bufferSize));
        return bufferSize;

    }

    /**
     * Keep-alive ping; the three status values are added only when isIMEIRegistered is true,
     * otherwise the message is header-only.
     */
    public int makePingRequest(Context context,ByteBuffer buffer,boolean isIMEIRegistered,
                               int nIMStatus,int nPhoneStatus,int nVideoStatus) {

        Message2 cmdMessage= new Message2((byte)0x00, (byte)2,(byte)2,
                CommonPrefs.getUserKey(context),-1, (byte)1, (byte)19,
                CommonPrefs.getMyDeviceKey(context));

        if(isIMEIRegistered){
            DebugLogger.LogUtil.debug(TAG, "@makePingRequest : imStatus=" + nIMStatus);
            DebugLogger.LogUtil.debug(TAG, "@makePingRequest : phoneStatus=" + nPhoneStatus);
            DebugLogger.LogUtil.debug(TAG, "@makePingRequest : videoStatus=" + nVideoStatus);

            // The int-to-byte casts keep only the low 8 bits, so 300 would be sent as 44.
            cmdMessage.putByte((short) 774, (byte) nIMStatus);
            cmdMessage.putByte((short) 800, (byte) nPhoneStatus);
            cmdMessage.putByte((short) 805, (byte) nVideoStatus);
        }
        short bufferSize= MessageEncoder.encodeMessage(cmdMessage,buffer);

        DebugLogger.LogUtil.info(TAG, "@makePingRequest : Login Ping Request Message: " + CommonUtils.bytesToHexUpper(buffer.array(),bufferSize));
        return bufferSize;

    }


}
