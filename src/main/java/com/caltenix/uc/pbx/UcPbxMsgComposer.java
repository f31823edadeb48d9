/*
 * Turns a UcPbxMessage into wire form: composeBody lays out its parameters as key, length and
 * value, and composeHeader writes a 12-byte header carrying the call id and that body length.
 */
package com.caltenix.uc.pbx;

import com.caltenix.debug.DebugLogger;
import com.caltenix.util.CommonUtils;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

public class UcPbxMsgComposer {
	
	private final static String LOG_TAG = "UCPBXMsgComposer";

	/**
	 * Writes each non-null parameter in ascending key order as key (2 bytes), length (2) and
	 * value, so an int parameter takes 8 bytes; b.put moves each stored buffer to its limit.
	 * Returns b's position before the flip, so b should start at 0; totals above 32767 wrap
	 * negative in the short cast.
	 */
	public static short composeBody(UcPbxMessage message, ByteBuffer b) {
		DebugLogger.LogUtil.debug(LOG_TAG,"@composeUcPbxMsgBody : process");
		
		TreeSet<Short> sorted_keys = message.getParamKeys();
		HashMap<Short, ByteBuffer> params = message.getParams();
		Iterator<Short> iterator = sorted_keys.iterator();
		Short s;
		while (iterator.hasNext()) {
			s = iterator.next();
			ByteBuffer buffer = params.get(s);
			if (buffer == null) {
				continue;
			}
			b.putShort(s);
			b.putShort((short) buffer.limit());
			b.put(buffer);

		}
		short att_pl_len = (short) b.position();
		b.flip();
		return att_pl_len;
	}
	
	/**
	 * Writes the message's own mfc and sfc at bytes 4-5, 0xFFFF at 6-7 and the mfc and sfc
	 * arguments at 8-9, so parseHeader reads those back as reserved -1 and the two continue flags.
	 */
	public static void composeHeader(UcPbxMessage message, ByteBuffer messageBuffer, byte mfc, byte sfc, short bodyLength, int callId) {

		final byte cFlag = message.getMfc();
		final byte cFlag2 = message.getSfc();

		messageBuffer.putInt(callId);
		messageBuffer.put(cFlag);
		messageBuffer.put(cFlag2);
		messageBuffer.putShort((short) 0xFFFF);
		messageBuffer.put(mfc);
		messageBuffer.put(sfc);
		messageBuffer.putShort(bodyLength);
		
		DebugLogger.LogUtil.debug(LOG_TAG,"@composeUcPbxMsgHeader : call id [" + callId
				+ "] mfc [" + cFlag + "] sfc [" + cFlag2 + 
				"] body length [" + bodyLength + "]");
	}
}
