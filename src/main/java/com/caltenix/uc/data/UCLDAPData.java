/*
 * Stores the parameter map of the latest LDAP reply together with a count of updates since the
 * last reset, and reads server settings and entry fields from it. Each update replaces params and
 * increments count. initialize rewinds the buffers, empties the map and zeroes count, and setCount
 * overrides the counter directly. String getters pass a Context and the flag true to
 * UCMsgParser.getStringValue, and int getters use getIntValue, each with one fixed tag.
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

public class UCLDAPData {

	/**
	 * Incremented by each update and zeroed by initialize. It counts calls, so storing the same
	 * message twice adds two.
	 */
	private static int count = 0;
	
	private static HashMap params;
	
	
	public static int getCount() {
		return count;
	}
	
	public static int getIndication_result(){
		return UCMsgParser.getIntValue(params, (short) 1025);
	}
	public static String getLDAPCellularPhone(Context context){
		return UCMsgParser.getStringValue(context, true, params, (short) 3366);
	}
	public static String getLDAPEmail1(Context context){
		return UCMsgParser.getStringValue(context, true , params, (short) 3367);
	}
	public static String getLDAPFirstName(Context context){
		// The same tag is read by UCIMRData.getDestName, so the value depends on which message was
		// last stored in this holder.
		return UCMsgParser.getStringValue(context, true, params, (short) 3330);
	}
	public static String getLDAPOfficeDepart(Context context){
		return UCMsgParser.getStringValue(context, true,params, (short) 3339);
	}
	public static String getLDAPOfficeName(Context context){
		return UCMsgParser.getStringValue(context, true, params, (short) 3338);
	}
	public static String getLDAPOfficePhone(Context context){
		return UCMsgParser.getStringValue(context, true, params, (short) 3370);
	}
	public static int getLDAPReturnValue(){
		return UCMsgParser.getIntValue(params, (short) 1108);
	}
	public static String getLDAPServerIPAddr(Context context){
		return UCMsgParser.getStringValue(context, true, params, (short) 3409);
	}
	public static int getLDAPServerLoginFlag(){
		return UCMsgParser.getIntValue(params, (short) 297);
	}
	public static int getLDAPServerMaxEntry(){
		return UCMsgParser.getIntValue(params, (short) 1102);
	}
	public static String getLDAPServerName(Context context){
		return UCMsgParser.getStringValue(context, true, params, (short) 3408);
	}
	public static int getLDAPServerPasswdFlag(){
		return UCMsgParser.getIntValue(params, (short) 298);
	}
	public static int getLDAPServerPortNumber(){
		return UCMsgParser.getIntValue(params, (short) 1100);
	}
	public static int getLDAPServerSSLFlag(){
		return UCMsgParser.getIntValue(params, (short) 299);
	}
	public static String getLDAPServerSearchBase(Context context){
		return UCMsgParser.getStringValue(context, true, params, (short) 3410);
	}
	public static int getLDAPServerSearchTimeout(){
		return UCMsgParser.getIntValue(params, (short) 1101);
	}
	public static int getLDAPServerSerialKey(){
		// -30965 is kept as a short unchanged; read as an unsigned 16-bit tag it is 34571.
		return UCMsgParser.getIntValue(params, (short) -30965);
	}
	public static int getOffset(){
		return UCMsgParser.getIntValue(params, (short) 1027);
	}
	public static int getPeerKey(){
		return UCMsgParser.getIntValue(params, (short) 1794);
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
		// Runs outside the null check, so the counter resets even before the first update.
		count = 0;
	}
	
	public static void setCount(int count) {
		UCLDAPData.count = count;
	}
	
	public static void update(UCMsg msg){
		// The map is replaced before count increments and is not copied here, so clearing it
		// elsewhere also clears what these getters read.
		params = msg.getParams();
		count++;
	}
	
	public static void update(UCPBXMsg msg){
		params = msg.getParams();
		count++;
	}
}
