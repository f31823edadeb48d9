/*
 * Holds its own copy of the parameter map of the latest message and reads session, action and
 * server fields from it. Unlike the other holders in this package, update stores a shallow clone:
 * later additions to or removals from the message's map do not show here, but the ByteBuffer
 * values are still the same objects. Most getters go through UCMsgParser by value type (int, long,
 * or Context-based string with the flag true). getIndication_result, getServerPort and getRoomKey
 * instead read their buffers directly and require those tags to be present.
 */
package com.caltenix.uc.data;

import android.content.Context;

import com.caltenix.uc.UCMsg;
import com.caltenix.uc.UCMsgParser;
import com.caltenix.uc.pbx.UCPBXMsg;
import com.caltenix.util.CommonUtils;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class UCIMData {
	private static HashMap params;
	public static int getActionCreatorKey(){
	 return	UCMsgParser.getIntValue(params, (short) -30957);
	}
	public static String getActionCreatorName(Context context){
		return UCMsgParser.getStringValue(context, true, params, (short) 3475);
	}
	public static long getActionKey(){
		return UCMsgParser.getLongValue(params, (short) -30959);
	}
	public static long getActionNumber(){
		return UCMsgParser.getLongValue(params ,(short) 16514);
	}
	public static int getActionOffset(){
		return UCMsgParser.getIntValue(params, (short) 1160);
	}
	public static String getActionTalkText(Context context){
		return UCMsgParser.getStringValue(context, true, params, (short) 3470);
	}
	public static int getActionTargetKey(){
		return UCMsgParser.getIntValue(params, (short) -30958);
	}
	public static String getActionTargetName(Context context){
		return UCMsgParser.getStringValue(context, true, params, (short) 3469);
	}
	public static String getActionTime(Context context){
		return UCMsgParser.getStringValue(context, true, params, (short) 3471);
	}
	public static int getActionTotal(){
		return UCMsgParser.getIntValue(params, (short) 1161);
	}
	public static int getActionType(){
		return UCMsgParser.getIntValue(params, (short) 831);
	}
	public static String getActionUniqueId(Context context){
		return UCMsgParser.getStringValue(context, true, params, (short) 3484);
	}
	public static String getIPAddr(Context context) {
		return UCMsgParser.getStringValue(context, true, params, (short) 1284);
	}
	public static int getInd_Result(){
		return UCMsgParser.getIntValue(params, (short) 1025);
	}
	public static int getIndication_result(){
		// Reads the entry directly instead of through UCMsgParser, so the tag must be present and
		// params must have been set by an update.
		ByteBuffer bf = (ByteBuffer) params.get((short) 1025);
		// duplicate gives a separate position and limit over the same bytes, so reading here does
		// not move the stored buffer's position for later callers.
		bf = bf.duplicate();
		
		// Reads two bytes from the current position as a signed short in the buffer's byte order
		// and widens it to int; in big-endian order, the bytes 0xFF 0xFE give -2.
		short result = bf.getShort();
		
		return result;
	}
	public static String getRoomKey(){
		ByteBuffer bf = (ByteBuffer) params.get((short) 1802);
		bf = bf.duplicate();
		// Passes the whole backing array and its capacity to CommonUtils.byteArrayToHex, ignoring
		// position and limit. array() needs an accessible backing array.
		return CommonUtils.byteArrayToHex(bf.array(),bf.capacity());
	}
	public static int getServerPort(){
		ByteBuffer bf = (ByteBuffer) params.get((short) 1056);
		bf = bf.duplicate();
		
		short port = bf.getShort();
		
		// Masking with 0xFFFF treats the short as unsigned, so a stored 0xC350 yields 50000 rather
		// than -15536.
		return port & 0xFFFF;
	}
	public static String getSessionCreatedTime(Context context){
		return UCMsgParser.getStringValue(context, true, params, (short) 3474);
	}
	public static int getSessionCreatorKey(){
		return UCMsgParser.getIntValue(params, (short) -30960);
	}
	public static long getSessionKey(){
		return UCMsgParser.getLongValue(params, (short) -30961);
	}
	public static long getSessionLastActionNum(){
		return UCMsgParser.getLongValue(params, (short) 16513);
	}
	public static long getSessionLastActionRead(){
		return UCMsgParser.getLongValue(params, (short) 16517);
	}
	public static int getSessionMemCount(){
		return UCMsgParser.getIntValue(params, (short) 16512);
	}
	public static String getSessionMemsInfo2(Context context){
		return UCMsgParser.getStringValue(context, true, params, (short) 3473);
	}
	public static int getSessionOffset(){
		return UCMsgParser.getIntValue(params, (short) 1027);
	}
	public static int getSessionTotal(){
		return UCMsgParser.getIntValue(params, (short) 1026);
	}
	public static int getSessionType(){
		return UCMsgParser.getIntValue(params, (short) 830);
	}
	public static void initialize(){
		if(params != null){
			Set keySet = params.keySet();
			Iterator itr = keySet.iterator();
			short key = 0;
			ByteBuffer bf = null;
			while(itr.hasNext()){
				key = (Short)itr.next();
				bf = (ByteBuffer) params.get(key);
				if(bf != null){
					// The clone shares its buffers with the message's map, so this rewinds them
					// for that message too, while only the cloned map is emptied.
					bf.clear();
				}
			}
			params.clear();
		}
		
	}
	public static void update(UCMsg msg){
		// The fresh HashMap is immediately replaced by the clone, so only the clone is kept.
		// HashMap.clone copies the entries but not the key or value objects.
		params = new HashMap();
		params = (HashMap) msg.getParams().clone();
	}
	
	public static void update(UCPBXMsg msg){
		params = new HashMap();
		params = (HashMap) msg.getParams().clone();
	}
}
