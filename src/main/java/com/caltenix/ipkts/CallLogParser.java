/*
 * Turns one field of a parsed parameter map into a string, choosing the conversion by the field's
 * key byte, and hands map parsing to LengthCommonMsgParser. For number keys, spaces are stripped.
 * On the UCP, eMG and LIK PBX types, a number with an S prefix yields null and an N prefix is
 * dropped. A set of text keys is decoded with the PBX type and nation code, key 0x72 yields null,
 * and every other key becomes compact hex.
 */
package com.caltenix.ipkts;

import android.content.Context;

import java.nio.ByteBuffer;
import java.util.HashMap;

import account2.VersionConfig;
import account2.VersionConfig.PbxType;
import callcontrol.DialRuleInfo;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.util.CharsetUtil;
import com.caltenix.util.CommonUtils;

public class CallLogParser {
	private static final String TAG = "IpktsCallLogParser";
	
	public static String getParam (Context context, HashMap<Byte, ByteBuffer> map, Byte iTmpNumArray)
	{
		// Null is the result for a missing context, map or key, for key 0x72, for S-prefixed
		// numbers on the listed PBX types, and whenever copying or decoding throws.
		String strResult = null;
		
		LogUtil.debug(TAG, "@getIPKTSParam : searching key ["+ iTmpNumArray +"]");
		
		if(context == null)
			return strResult;
		
		if(map == null)
			return strResult;
		
		if( map.containsKey(iTmpNumArray) == true )
		{
			ByteBuffer lBuf = map.get(iTmpNumArray);
			int lUiLength = lBuf.limit();

			LogUtil.debug(TAG, "@getIPKTSParam : value length ["+ lUiLength + "]");
			
			try
			{
				byte [] lStr = new byte[lUiLength];
				// Reading through a duplicate leaves the stored buffer's position at 0, so the
				// same map entry can be read again; the value length comes from its limit.
				ByteBuffer tBuf = lBuf.duplicate();
				tBuf.get(lStr, 0, lUiLength);
				
				if (iTmpNumArray == (byte)0x76 || iTmpNumArray == (byte)0x71 || iTmpNumArray == (byte)0x73 || iTmpNumArray == (byte)0x80 || iTmpNumArray == (byte)0x75 || iTmpNumArray == (byte)0x10) {
					int position = 0;
					StringBuffer phoneNumber = new StringBuffer();
					for (; position < lUiLength; position++) {
						if (lStr[position] == (byte)0x20) {
							// skip spaces
						} else {
							// Each non-space byte is appended as a char, so the bytes of "N1 23"
							// become "N123", and on the listed PBX types the result is "123".
							phoneNumber.append((char)lStr[position]);
						}
					}
					
					PbxType pbxType = VersionConfig.getInstance(context).getPbxType();
					
					LogUtil.info(TAG, "@getIPKTSParam : PBX type: " + pbxType);
					if (phoneNumber.toString().startsWith("S") && (pbxType.equals(PbxType.UCP) || pbxType.equals(PbxType.eMG) || pbxType.equals(PbxType.LIK))) {
						// no result for "S"-prefixed numbers on these PBX types
					} else {
						if (phoneNumber.toString().startsWith("N") && (pbxType.equals(PbxType.UCP) || pbxType.equals(PbxType.eMG) || pbxType.equals(PbxType.LIK))) {
							strResult = phoneNumber.toString().substring(1);
						} else {
							strResult = phoneNumber.toString();
						}
					}
					
				} else if ( iTmpNumArray == (byte)0x72 ) {
					// no result for this key

				} else if ( iTmpNumArray == (byte)0x77 || iTmpNumArray == (byte)0x79 || iTmpNumArray == (byte)0x7a || iTmpNumArray == (byte)0x81 ) {
					strResult = CharsetUtil.decode(context, lStr, VersionConfig.getInstance(context).getPbxType(), DialRuleInfo.getPbxNationCode(context) );
					
				} else {
					strResult = CommonUtils.bytesToHexCompact(lStr);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			LogUtil.error(TAG, "@getIPKTSParam : not found value of key ["+ iTmpNumArray +"]");
		}

		return strResult;
	}

	 public static HashMap<Byte, ByteBuffer> parseParams (byte [] msgBuf, int iParamSize)
	    {
		 // These blocks start with a 4-byte total length and use 2-byte field lengths, unlike the
		 // 1-byte lengths of CommonMsgParser.
		 return LengthCommonMsgParser.parseParams(msgBuf, iParamSize);
	    }
}
