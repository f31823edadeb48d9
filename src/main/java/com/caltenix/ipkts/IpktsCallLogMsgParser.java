/*
 * Decodes a call-log parameter block into a map from one-byte keys to value buffers, then turns
 * single values into strings on request. parseIPKTSCallLogParam builds the map that
 * getIPKTSCallLogParam reads through its refMap argument, so a caller parses once and then looks
 * up each key. Nothing is kept between calls, and how text values are decoded depends on the PBX
 * type taken from the given context.
 */
package com.caltenix.ipkts;

import android.annotation.SuppressLint;
import android.content.Context;

import com.caltenix.call.DialRuleInfo;
import com.caltenix.config.VersionConfig;
import com.caltenix.config.VersionConfig.PBXType;
import com.caltenix.debug.DebugLogger;
import com.caltenix.util.CharsetUtils;
import com.caltenix.util.CommonUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class IpktsCallLogMsgParser {

	private static final String LOG_TAG = "IpktsCallLogMsgParser";

	// Layout: 4-byte header, then repeated entries of key (1 byte), length (2 bytes), value
	@SuppressLint("UseSparseArrays")
	public static HashMap parseIPKTSCallLogParam(byte[] data, int size) {
		int first = 0;
		Byte key;
		Short len;
		HashMap paramMap = new HashMap();
		// Capacity comes from size, so size must be at least data.length or put throws; flip then
		// limits reading to the bytes actually copied.
		ByteBuffer buf = ByteBuffer.allocate(size);
		buf.put(data);
		buf.flip();

		// The header is read only for the debug log; fewer than four bytes throws here, outside
		// both try blocks.
		first = buf.getInt();

		while (buf.position() != buf.limit()) {

			try {
				key = buf.get();

				try {
					// Length is a signed big-endian short; a negative length stores nothing and
					// the loop reads on from the current position.
					len = buf.getShort();

					if (len > 0) {

						byte[] retBuffer = new byte[len];
						buf.get(retBuffer, 0, len);

						ByteBuffer buffer = ByteBuffer.allocate(len);
						buffer.put(retBuffer);
						buffer.flip();

						// A repeated key replaces the earlier value.
						paramMap.put(key, buffer);
					}
					else if (len == 0) {
						byte[] temp = "".getBytes();
						ByteBuffer buffer = ByteBuffer.allocate(temp.length);
						buffer.put(temp);
						buffer.flip();
						paramMap.put(key, buffer);
						continue;
					}

				}
				catch (BufferUnderflowException e) {
					e.printStackTrace();
					// A truncated entry ends parsing; entries already stored are kept and
					// returned.
					break;
				}
			}
			catch (BufferUnderflowException e) {
				e.printStackTrace();
				break;
			}
		}

		buf.rewind();
		DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : first [" + first + "]");

		return paramMap;
	}

	
	/**
	 * Returns null for a null context, a missing key, key 114, or a decode that throws before
	 * assigning a value.
	 */
	public static String getIPKTSCallLogParam(Context context, HashMap refMap, Byte key) {
		String strParamValue = null;
		
		DebugLogger.LogUtil.debug(LOG_TAG,"@getIPKTSCallLogParam : searching key [" + key + "]");

		if (context == null)
			return strParamValue;

		if (refMap.containsKey(key)) {

			ByteBuffer tb = (ByteBuffer) refMap.get(key);
			int len = tb.limit();

			DebugLogger.LogUtil.debug(LOG_TAG,"@getIPKTSCallLogParam : value length [" + len + "]");

			try {
				byte[] pData = new byte[len];
				// Reads through a duplicate so the stored buffer's position stays at zero and the
				// same key can be read again.
				tb.duplicate().get(pData, 0, len);
				
				switch (key) {
					case 118:
					case 113:
					case 115:
					case -128:
					case 117:
					case 16:
						// Spaces are dropped before the prefix check, e.g. bytes "N 12 3" become
						// "N123", which on UCP, eMG or LIK returns "123"; a leading S on those
						// types yields null instead.
						StringBuffer buffer = new StringBuffer();
						
						for(int i = 0; i < pData.length; i++) {
							if(pData[i]!= ' ')
							buffer.append((char)pData[i]);
						}
						
						PBXType pbxType = VersionConfig.getInstance(context).getPBXType();
						DebugLogger.LogUtil.info(LOG_TAG,"@getIPKTSCallLogParam : PBX type: "+pbxType);
						
						if (buffer.toString().startsWith("S") && (pbxType.equals(PBXType.UCP) || pbxType.equals(PBXType.eMG) || pbxType.equals(PBXType.LIK))) {
							strParamValue = null;
						} 
						else if(buffer.toString().startsWith("N") && (pbxType.equals(PBXType.UCP) || pbxType.equals(PBXType.eMG) || pbxType.equals(PBXType.LIK))) {
							strParamValue = buffer.toString().substring(1);
						}
						else {
							 strParamValue = buffer.toString();
						}
						break;

					// value is left as null for this key
					case 114:
						break;
						
						case 119:
						case 121:
						case 122:
						case -127:
						{
							// These keys carry text in a PBX charset chosen by the PBX type and
							// the nation code.
							strParamValue = CharsetUtils.convertStringFromPBXToUnicodeString(context,
									pData,
									VersionConfig.getInstance(context).getPBXType(),
									DialRuleInfo.getPBXNationCodeForCharset(context));
							break;
					}
					default:
						// Any other key comes back as its bytes in hex form.
						strParamValue = CommonUtils.byteArrayToHex(pData);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			DebugLogger.LogUtil.error(LOG_TAG, "@getIPKTSCallLogParam : not found value of key [" + key + "]");
		}

		return strParamValue;
	}
}
