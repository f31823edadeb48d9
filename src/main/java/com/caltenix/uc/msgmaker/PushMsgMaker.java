/*
 * Builds three encoded request messages the same way as the presence builders: a Message2 header
 * carrying the user and device keys from CommonPrefs, a few tagged fields, then MessageEncoder
 * writes into the caller's buffer and the encoded length is returned. The header bytes differ per
 * request. The string fields get their charset from CharsetUtil on each call instead of from the
 * caller. A single instance is created when the class loads.
 */
package com.caltenix.uc.msgmaker;

import android.content.Context;

import account.CommonPrefs;
import account.Message2;
import account.MessageEncoder;
import com.caltenix.debug.DebugLogger;
import com.caltenix.util.CharsetUtil;
import com.caltenix.util.CommonUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class PushMsgMaker {

    private static final String TAG = "UCPushMsgMaker";

    private static PushMsgMaker INSTANCE;

    static {

        INSTANCE = new PushMsgMaker();

    }

    private PushMsgMaker() {

    }

    public static PushMsgMaker getInstance() {

        return INSTANCE;

    }

    /**
     * The only request here with 2 as its second header byte; attId goes under tag 1194.
     */
    public int makeGetServerSettingRequest(Context context, ByteBuffer msgData, int attId) {

        Message2 msg = new Message2((byte) 0, (byte) 2, 
                (byte) 2, CommonPrefs.getUserKey(context), -1, 
                (byte) 1, (byte) 25, 
                CommonPrefs.getMyDeviceKey(context));

        msg.putInt((short) 1194, attId);

        short length = MessageEncoder.encodeMessage(msg, msgData);

        DebugLogger.LogUtil.info(TAG, "makeGetServerSettingRequest Message: " 
                + CommonUtils.bytesToHexUpper(msgData.array(), length));

        return length;

    }

    /**
     * Charset.forName throws if the name returned by CharsetUtil is unsupported, and this happens
     * before anything is encoded into msgData.
     */
    public int makeSetNotiRequest(Context context, ByteBuffer msgData, byte devPushFlag, String serverProName) {

        Message2 msg = new Message2((byte) 0, (byte) 3, 
                (byte) 2, CommonPrefs.getUserKey(context), -1, 
                (byte) 1, (byte) 29, 
                CommonPrefs.getMyDeviceKey(context));

        // Logged before the null check, so a null name shows up here as "null" even though an
        // empty string is what gets sent.
        DebugLogger.LogUtil.debug(TAG, "makeSetNotiRequest : devPushFlag:" + devPushFlag + " serverProName:" + serverProName );

        // devPushFlag is sent unchanged under tag 405.
        msg.putByte((short) 405, devPushFlag);

        // charset
        Charset cs = Charset.forName(CharsetUtil.getCharsetName(context, false));
        DebugLogger.LogUtil.info(TAG, "makeSetNotiRequest cs: "+cs);

        // null は空文字として送る
        if(serverProName == null){
            serverProName = "";
        }
        
        msg.putStringWithCharset((short) 3510, serverProName, cs);

        short length = MessageEncoder.encodeMessage(msg, msgData);

        DebugLogger.LogUtil.info(TAG, "makeSetNotiRequest Message: " 
                + CommonUtils.bytesToHexUpper(msgData.array(), length));

        return length;

    }

    /**
     * Follows the same flow as makeSetNotiRequest, with header byte 27, no flag byte, and the
     * token under tag 3509.
     */
    public int makeUpdateNotiTokenRequest(Context context, ByteBuffer msgData, String clientToken) {

        Message2 msg = new Message2((byte) 0, (byte) 3, 
                (byte) 2, CommonPrefs.getUserKey(context), -1, 
                (byte) 1, (byte) 27, 
                CommonPrefs.getMyDeviceKey(context));

        // The full token is written to the debug log.
        DebugLogger.LogUtil.debug(TAG, "makeUpdateNotiTokenRequest : clientToken:" + clientToken);

        // charset
        Charset cs = Charset.forName(CharsetUtil.getCharsetName(context, false));
        DebugLogger.LogUtil.info(TAG, "makeUpdateNotiTokenRequest cs: "+cs);

        // null は空文字として送る
        if(clientToken == null){
            clientToken = "";
        }
        
        msg.putStringWithCharset((short) 3509, clientToken, cs);

        short length = MessageEncoder.encodeMessage(msg, msgData);

        DebugLogger.LogUtil.info(TAG, "makeUpdateNotiTokenRequest Message: " 
                + CommonUtils.bytesToHexUpper(msgData.array(), length));

        return length;

    }
}
