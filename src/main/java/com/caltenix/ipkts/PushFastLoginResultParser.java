/*
 * Parses a one-byte-length parameter block through CommonMsgParser, with or without a leading
 * command-and-length header, and renders one field's bytes as a compact hex string. getParam
 * returns an empty string for a null map, a missing key or a failed copy.
 */
package com.caltenix.ipkts;

import android.annotation.SuppressLint;

import java.nio.ByteBuffer;
import java.util.HashMap;

import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.util.CommonUtils;

public class PushFastLoginResultParser {
    private static final String TAG = "IpktsPushFastLoginResultParser";

    public static String getParam(HashMap<Byte, ByteBuffer> map, Byte iTmpNumArray) {
        String strResult = "";

        LogUtil.debug(TAG, "@getIPKTSParam : searching key [" + iTmpNumArray + "]");

        if (map == null)
            return strResult;

        if (map.containsKey(iTmpNumArray) == true) {
            ByteBuffer lBuf = map.get(iTmpNumArray);
            int lUiLength = lBuf.limit();

            LogUtil.debug(TAG, "@getIPKTSParam : value length [" + lUiLength + "]");

            try {
                byte[] lStr = new byte[lUiLength];
                // The duplicate keeps the stored buffer at position 0, so the field can be read
                // again later.
                ByteBuffer tBuf = lBuf.duplicate();
                tBuf.get(lStr, 0, lUiLength);

                strResult = CommonUtils.bytesToHexCompact(lStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.error(TAG, "@getIPKTSParam : not found value of key [" + iTmpNumArray + "]");
        }

        return strResult;
    }

    /**
     * When withCmd is true, parseParamsWithCmd first consumes a one-byte command and a two-byte
     * length. Otherwise parseParams reads fields from the first byte.
     */
    @SuppressLint("UseSparseArrays")
    public static HashMap<Byte, ByteBuffer> parseParams(byte messages[], int uiParamSize, boolean withCmd) {
        LogUtil.debug(TAG, "@parseIPKTSParam : uiParamSize=" + uiParamSize);
    	
    	if (withCmd) {
    		return CommonMsgParser.parseParamsWithCmd(messages, uiParamSize);
    	} else {
    		return CommonMsgParser.parseParams(messages, uiParamSize);
    	}
    }
}
