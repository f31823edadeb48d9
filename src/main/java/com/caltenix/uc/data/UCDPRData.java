/*
 * Keeps the parameter map of the latest message together with a running count of how many updates
 * have been stored since the last reset. Each update replaces the map and increments count.
 * initialize rewinds every ByteBuffer value, empties the map and sets count back to zero, so
 * getCount reports the updates since the last initialize or setCount. Int getters read tagged
 * entries through UCMsgParser.getIntValue, and the string getters pass a Context and the flag
 * false to UCMsgParser.getStringValue.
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

public class UCDPRData {

	/**
	 * Counts update calls, not distinct messages, so storing the same message twice adds two.
	 * setCount can overwrite it, and as an int it wraps past Integer.MAX_VALUE.
	 */
	private static int count = 0;
	
	private static HashMap params;
	
	public static String getAdminMsgContents(Context context){
		return UCMsgParser.getStringValue(context,false,params, (short) 3412);
	}
	public static int getAdminMsgDestType(){
		return UCMsgParser.getIntValue(params, (short) 806);
	}
	public static int getAdminMsgKey(){
		 // A negative short literal keeps its 16-bit pattern, so -30968 has the same bits as the
		 // unsigned tag 34568.
		 return UCMsgParser.getIntValue(params, (short) -30968);
	}
	public static String getAdminMsgSubjcet(Context context){
		return UCMsgParser.getStringValue(context,false,params, (short) 3411);
	}
	public static int getCount() {
		return count;
	}
	public static String getDateInfo(Context context){
		return UCMsgParser.getStringValue(context, false, params, (short) 513);
	}
	public static int getEditableInfoCellPhone(){
		return UCMsgParser.getIntValue(params, (short) 310);
	}
	public static int getEditableInfoEmailAddr(){
		return UCMsgParser.getIntValue(params, (short) 311);
	}
	public static int getEditableInfoFirstName(){
		return UCMsgParser.getIntValue(params, (short) 302);
	}
	public static int getEditableInfoHomeAddr(){
		return UCMsgParser.getIntValue(params, (short) 313);
	}
	public static int getEditableInfoHomePhone(){
		return UCMsgParser.getIntValue(params, (short) 312);
	}
	public static int getEditableInfoNickName(){
		return UCMsgParser.getIntValue(params, (short) 305);
	}
	public static int getEditableInfoOfficeAddr(){
		return UCMsgParser.getIntValue(params, (short) 318);
	}
	public static int getEditableInfoOfficeDept(){
		return UCMsgParser.getIntValue(params, (short) 315);
	}
	public static int getEditableInfoOfficeFax(){
		return UCMsgParser.getIntValue(params, (short) 317);
	}
	public static int getEditableInfoOfficeName(){
		return UCMsgParser.getIntValue(params, (short) 314);
	}
	public static int getEditableInfoOfficePhone(){
		return UCMsgParser.getIntValue(params, (short) 316);
	}
	public static int getEditableInfoStation2(){
		return UCMsgParser.getIntValue(params, (short) 307);
	}
	public static int getEditableInfoStation3(){
		return UCMsgParser.getIntValue(params, (short) 308);
	}
	public static int getIndication_result(){
		return UCMsgParser.getIntValue(params, (short) 1025);
	}
	public static int getOffset(){
		return UCMsgParser.getIntValue(params, (short) 1027);
	}
	public static int getRecvNotiMsgResult(){
		return UCMsgParser.getIntValue(params, (short) 1168);
	}
	public static String getTimeInfo(Context context){
		return UCMsgParser.getStringValue(context,false, params, (short) 2817);
	}
	public static int getTotal(){
		return UCMsgParser.getIntValue(params, (short) 1026);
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
			params.clear();
		}
		// Reset outside the null check, so the counter returns to zero even when no map was ever
		// stored.
		count = 0;
	}
	
	public static void setCount(int count) {
		UCDPRData.count = count;
	}
	
	public static void update(UCMsg msg){
		params = msg.getParams();
		// Incremented after the map is replaced; for example, initialize followed by three updates
		// leaves getCount at 3.
		count++;
	}
	
	public static void update(UCPBXMsg msg){
		params = msg.getParams();
		count++;
	}
}
