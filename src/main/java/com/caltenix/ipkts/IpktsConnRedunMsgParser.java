/*
 * Decodes a connection parameter block into a static map from one-byte keys to value buffers, then
 * returns single values as hex strings. parseIPKTSPBXCRParam must run before getIPKTSCRParam,
 * since the lookup reads only the shared map that each parse clears and refills. Results of an
 * earlier parse are lost on the next one.
 */
package com.caltenix.ipkts;

import android.annotation.SuppressLint;

import com.caltenix.debug.DebugLogger;
import com.caltenix.util.CommonUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class IpktsConnRedunMsgParser {
	private static final String LOG_TAG = "IpktsConnRedunMsgParser";
	
	/**
	 * Shared by both methods and by all callers of the class; holds only the latest parse.
	 */
	@SuppressLint("UseSparseArrays") private static HashMap paramMap = new HashMap();
	
	// Layout: repeated entries of key (1 byte), length (1 byte), value;
	// key 127 wraps a nested sub-key (1 byte), length (1 byte), value
	@SuppressLint("UseSparseArrays")
	public static void parseIPKTSPBXCRParam(byte[] data, int size) {
		
		Byte key;
		Short len;
		
		DebugLogger.LogUtil.debug(LOG_TAG, "@parseIPKTSPBXCRParam : uiParamSize="+size);
		paramMap.clear();
			
		// size must be at least data.length, or put throws.
		ByteBuffer buf = ByteBuffer.allocate(size);
		buf.put(data);
		buf.flip();
		
		DebugLogger.LogUtil.debug(LOG_TAG, "@parseIPKTSPBXCRParam : position=" + buf.position() + ", limit=" + buf.limit());
		
		while (buf.position() != buf.limit()) {

			byte[] retBuffer;
			
			try {
				key = buf.get();
		
				try {
					// Length is one unsigned byte, so a value holds at most 255 bytes.
					len = (short) (buf.get() & 0xFF);
					
					if (len > 0) {
						// For key 127 the outer length only has to be non-zero; the next bytes are
						// read as sub-key, length and value, so 7F 04 02 02 AB CD stores AB CD
						// under key 2, and a sub-key can replace a top-level entry with the same
						// number.
						if(key == 127) {
							Byte subKey = buf.get();
							short paramLen = (short) (buf.get() & 0xFF);
							if (paramLen > 0) {
								retBuffer = new byte[paramLen];
								buf.get(retBuffer, 0, paramLen);
	
								ByteBuffer buffer = ByteBuffer.allocate(paramLen);
								buffer.put(retBuffer);
								buffer.flip();
	
								paramMap.put(subKey, buffer);
							} else {
								byte[] temp = "".getBytes();
								ByteBuffer buffer = ByteBuffer.allocate(temp.length);
								buffer.put(temp);
								buffer.flip();
								paramMap.put(subKey, buffer);
								continue;
							}
							
							continue;
						} else {
							retBuffer = new byte[len];
							buf.get(retBuffer, 0, len);
		
							ByteBuffer buffer = ByteBuffer.allocate(len);
							buffer.put(retBuffer);
							buffer.flip();
		
							paramMap.put(key, buffer);
						}
					}
					else if (len == 0) {
						// Zero length stores an empty buffer, so the key still counts as present.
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
					// A truncated entry stops the loop and keeps what was stored.
					break;
				}
			}
			catch (BufferUnderflowException e) {
				e.printStackTrace();
				break;
			}
		}
		
		buf.rewind();
	}

	
	public static String getIPKTSCRParam(Byte key) {
		// Returns an empty string, not null, when the key is absent or the copy fails.
		String strParamValue = "";

		DebugLogger.LogUtil.debug(LOG_TAG,"@getIPKTSCRParam : searching key [" + key + "]");

		if (paramMap.containsKey(key)) {

			ByteBuffer tb = (ByteBuffer) paramMap.get(key);
			int len = tb.limit();

			DebugLogger.LogUtil.debug(LOG_TAG,"@getIPKTSCRParam : value length [" + len + "]");

			try {
				byte[] retValue = new byte[len];
				// The duplicate leaves the stored buffer's position unchanged for later reads.
				tb.duplicate().get(retValue, 0, len);
				strParamValue = CommonUtils.byteArrayToHex(retValue);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			DebugLogger.LogUtil.error(LOG_TAG, "@getIPKTSCRParam : not found value of key [" + key + "]");
		}

		return strParamValue;
	}
}
