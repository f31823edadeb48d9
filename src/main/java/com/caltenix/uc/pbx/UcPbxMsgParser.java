/*
 * Reads received PBX bytes back into a UcPbxMessage. parseHeader consumes a 12-byte header and
 * stores its fields; parseBody then walks key-length-value entries into the message's parameter
 * map and sorted key set, the layout UcPbxMsgComposer writes. parsePushHeader reads a shorter
 * three-byte header. Each method reads from the buffer's current position and advances it, so a
 * header must be consumed before parseBody runs on the same buffer.
 */
package com.caltenix.uc.pbx;

import com.caltenix.debug.DebugLogger;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.TreeSet;

public class UcPbxMsgParser {

	private final static String LOG_TAG = "UCPBXMsgParser";
	
	
	/**
	 * Header layout: call id (4), mfc (1), sfc (1), reserved (2),
	 * continue flags (1 + 1), total length (2)
 	 */ 
	public static void parseHeader(UcPbxMessage ucPbxMsg, ByteBuffer messageBuffer) {
		// Needs 12 bytes remaining in the buffer's byte order; a shorter buffer throws
		// BufferUnderflowException, which is not caught here.
		int mCallId = messageBuffer.getInt();
		byte mfc = messageBuffer.get(); //mfc
		byte sfc = messageBuffer.get(); //sfc
		short mReserved = messageBuffer.getShort(); //reserved
		byte f = messageBuffer.get();  //Continue flag
		byte f2 = messageBuffer.get();  //Continue flag2
		short len = messageBuffer.getShort(); 
		
		
		DebugLogger.LogUtil.debugMessage(LOG_TAG,"@parseUcPbxMsgHeader : received call id [" + mCallId + "]");
		DebugLogger.LogUtil.debugMessage(LOG_TAG,"@parseUcPbxMsgHeader : mfc [" + mfc + "]");
		DebugLogger.LogUtil.debugMessage(LOG_TAG,"@parseUcPbxMsgHeader : sfc [" + sfc + "]");
		DebugLogger.LogUtil.debugMessage(LOG_TAG,"@parseUcPbxMsgHeader : reserved [" + mReserved + "]");
		DebugLogger.LogUtil.debugMessage(LOG_TAG,"@parseUcPbxMsgHeader : continue flag [" + f + "/"+f2+"]");
		DebugLogger.LogUtil.debugMessage(LOG_TAG,"@parseUcPbxMsgHeader : total length [" + len + "]");
		
		ucPbxMsg.setMfc(mfc);
		ucPbxMsg.setSfc(sfc);
		ucPbxMsg.setReserved(mReserved);
		ucPbxMsg.setContinueFlag(f);
		ucPbxMsg.setContinueFlagTwo(f2);
		ucPbxMsg.setTotalLength(len);
		
	}
	
	/**
	 * Advances past a push header, a one-byte command then a two-byte total length, and logs both
	 * values.
	 */
	public static void parsePushHeader(UcPbxMessage ucPbxMsg,
			ByteBuffer messageBuffer) {
		byte mCMD = messageBuffer.get();
		short mTotalLength = messageBuffer.getShort();

		DebugLogger.LogUtil.debug(LOG_TAG,"@parseUcPbxPushMsgHeader : mCMD [" + mCMD + "]");
		DebugLogger.LogUtil.debug(LOG_TAG,"@parseUcPbxPushMsgHeader : mTotalLength [" + mTotalLength + "]");
	}

	/**
	 * Parse ucPbxMsg body
	 * @param ucPbxMsg
	 * @param b
	 */
	public static void parseBody(UcPbxMessage ucPbxMsg, ByteBuffer b) {
		Short s = null;
	
		if (ucPbxMsg == null) {
			DebugLogger.LogUtil.error(LOG_TAG, "@parseUcPbxMsgBody : ucPbxMsg is null");
			return;
		}
		HashMap<Short, ByteBuffer> params = ucPbxMsg.getParams();
		TreeSet<Short> sorted_keys = ucPbxMsg.getParamKeys();
		
		if(params == null){
			DebugLogger.LogUtil.error(LOG_TAG, "@parseUcPbxMsgBody : params is null");
			return;
		}

		// Stops at the buffer's limit, at a 0xFFFF key, or on underflow; entries read before the
		// stop stay in the message.
		while (b.position() != b.limit()) {
			try { // BufferUnderFlowException
				s = b.getShort();
				if (s == -1) {// 0xffff
					break;
				} else {
					try {
						Short l = b.getShort();
						// Lengths are signed shorts, so values of 0x8000 and above read as
						// negative: such an entry stores nothing and consumes no value bytes.
						if (l > 0) {
							byte[] temp_buffer = new byte[l];
							// Fewer than l remaining bytes throws BufferUnderflowException, which
							// ends the loop.
							b.get(temp_buffer, 0, l);
							ByteBuffer temp_bb =ByteBuffer.allocate(l);
							temp_bb.put(temp_buffer);
							temp_bb.flip();

							// A repeated key overwrites the earlier value, and the key set keeps
							// one copy.
							params.put(s, temp_bb);
							sorted_keys.add(s);
						} else if (l == 0) {
							byte[] temp_buffer = "".getBytes();
							ByteBuffer temp_bb =ByteBuffer.allocate(temp_buffer.length);
							temp_bb.put(temp_buffer);
							temp_bb.flip();
							params.put(s, temp_bb);
							sorted_keys.add(s);
						}
						byte[] temp_buffer = new byte[Math.max(l, 0)];
						ByteBuffer tempBuffer = params.get(s);
						if (tempBuffer != null) {
							tempBuffer.duplicate().get(temp_buffer);
						}
					} catch (java.nio.BufferUnderflowException e) {
						e.printStackTrace();
						break;
					}
				}
			} catch (java.nio.BufferUnderflowException e) {
				e.printStackTrace();
				break;
			}
		}
	}

}
