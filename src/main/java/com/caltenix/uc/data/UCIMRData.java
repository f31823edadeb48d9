/*
 * Exposes the parameter map of the latest message through int getters and Context-based string
 * getters, which pass false as the flag to UCMsgParser.getStringValue. update points params at the
 * map returned by the message without copying it here. initialize rewinds every ByteBuffer value
 * and then empties that same map. Tag 3330 is also read by UCLDAPData.getLDAPFirstName, so what a
 * tag holds depends on which message was stored last in each holder.
 */
package com.caltenix.uc.data;

import android.content.Context;

import com.caltenix.uc.UCMsg;
import com.caltenix.uc.UCMsgParser;
import com.caltenix.uc.pbx.UCPBXMsg;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class UCIMRData {
	/**
	 * Null until the first update; getters called earlier depend on how UCMsgParser treats a null
	 * map.
	 */
	private static HashMap params;
	public static String getCalledNumber(Context context){
		return UCMsgParser.getStringValue(context, false, params, (short) 3374);
	}
	public static String getDeskPhone1(Context context){
		return UCMsgParser.getStringValue(context, false,params, (short) 3334);
	}
	public static String getDestName(Context context){
		return UCMsgParser.getStringValue(context, false , params, (short) 3330);
	}
	public static String getDestNumber(Context context){
		return UCMsgParser.getStringValue(context, false,params, (short) 3345);
	}
	public static int getDestType(){
		return UCMsgParser.getIntValue(params, (short) 809);
	}
	public static int getFwdCondition(){
		return UCMsgParser.getIntValue(params, (short) 808);
	}
	public static int getFwdRequest(){
		return UCMsgParser.getIntValue(params, (short) 844);
	}
	public static int getHoldType(){
		return UCMsgParser.getIntValue(params, (short) 834);
	}
	public static int getICRType(){
		return UCMsgParser.getIntValue(params, (short) 812);
	}
	public static int getIMAlways(){
		return UCMsgParser.getIntValue(params, (short) 360);
	}
	public static int getIMStatus(){
		return UCMsgParser.getIntValue(params, (short) 774);
	}
	public static int getIndication_result(){
		return UCMsgParser.getIntValue(params, (short) 1025);
	}
	public static int getMemberKey(){
		return UCMsgParser.getIntValue(params, (short) 1794);
	}
	public static int getOwnKey(){
		return UCMsgParser.getIntValue(params, (short) 1793);
	}
	public static int getPbxSystemKey(){
		// The short cast keeps the 16-bit pattern, so -30972 has the same bits as the unsigned tag
		// 34564.
		return UCMsgParser.getIntValue(params, (short) -30972);
	}
	public static String getTenantPrefix(Context context){
		return UCMsgParser.getStringValue(context, false, params, (short) 3489);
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
					bf.clear();
				}
			}
			// Empties the map in place after the loop, which affects every other holder of the
			// same map reference.
			params.clear();
		}
		
	}
	public static void update(UCMsg msg){
		params = msg.getParams();
	}
	
	public static void update(UCPBXMsg msg){
		params = msg.getParams();
	}
}
