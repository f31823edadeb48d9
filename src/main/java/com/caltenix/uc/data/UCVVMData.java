package com.caltenix.uc.data;

import android.content.Context;

import com.caltenix.uc.UCMsg;
import com.caltenix.uc.UCMsgParser;
import com.caltenix.uc.pbx.UCPBXMsg;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Static holder for the parameters of the last VVM message. Every getter reads whichever update()
 * ran last, and the values stay until the next update or initialize().
 */
public class UCVVMData {
	/** VVM message's parameter HashMap */
	private static HashMap vvmParams;
	
	/**
	 * PURPOSE
	 * 		get call id
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getCallId()			{ return UCMsgParser.getIntValue(vvmParams, (short) 5); };
	
	/**
	 * PURPOSE
	 * 		get caller's number
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */

	public static String getCallerNumber(Context context)	{ return UCMsgParser.getStringValue(context, false, vvmParams, (short) 3482); }
	
	/**
	 * PURPOSE
	 * 		get caller type
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getCallerType()		{ return UCMsgParser.getIntValue(vvmParams, (short) 841); };
	
	/**
	 * PURPOSE
	 * 		get vm id
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getVmId()				{ return UCMsgParser.getIntValue(vvmParams, (short) 1164); };
	
	/**
	 * PURPOSE
	 * 		get duration
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		String
	 */
	public static String getDuration()		{ return UCMsgParser.getHexValue(vvmParams, (short) 1165); };
	
	/**
	 * PURPOSE
	 * 		get priority
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getPriority()			{ return UCMsgParser.getIntValue(vvmParams, (short) 842); };
	
	/**
	 * PURPOSE
	 * 		get status
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getStatus()			{ return UCMsgParser.getIntValue(vvmParams, (short) 843); };
	
	/**
	 * PURPOSE
	 * 		get change type	
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getChangeType()		{ return UCMsgParser.getIntValue(vvmParams, (short) 847); };
	
	/**
	 * PURPOSE
	 * 		get system vm check
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getSystemVmCheck()	{ return UCMsgParser.getIntValue(vvmParams, (short) 846); };
	
	/**
	 * PURPOSE
	 * 		get result
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getResult()			{ return UCMsgParser.getIntValue(vvmParams, (short) 1025); };
	
	/**
	 * PURPOSE
	 * 		get list start
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getListStart()	{ return UCMsgParser.getIntValue(vvmParams, (short) 3846); };
	
	/**
	 * PURPOSE
	 * 		get list end
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getListEnd()		{ return UCMsgParser.getIntValue(vvmParams, (short) 3847); };
	
	/**
	 * PURPOSE
	 * 		get station num
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getStationNum(Context context)		{ return UCMsgParser.getStringValue(context, false, vvmParams, (short) 3485); };
	
	/**
	 * PURPOSE
	 * 		get password
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getPassword(Context context)		{ return UCMsgParser.getStringValue(context, false, vvmParams, (short) 2309); };
	
	/**
	 * PURPOSE
	 * 		get URL
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getURL(Context context)			{ return UCMsgParser.getStringValue(context, false, vvmParams, (short) 3487); };
	
	/**
	 * PURPOSE
	 * 		get record end time
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		String
	 */
	public static String getRecordEndTime()	{ return UCMsgParser.getHexValue(vvmParams, (short) 1167); };
	
	/**
	 * PURPOSE
	 * 		update all values of VVM
	 * PARAMETER
	 * 		UCMsg msg : UCMsg object
	 * RETURN
	 * 		NONE
	 */	
	public static void update(UCMsg msg) {
		// Stores a reference to the message's own map, not a copy. Later changes to that map show
		// through these getters, and initialize() will empty the message's map as well.
		vvmParams = msg.getParams();
		
	}
	
	/**
	 * PURPOSE
	 * 		update all values of VVM
	 * PARAMETER
	 * 		UCPBXMsg msg : UCPBXMsg object
	 * RETURN
	 * 		NONE
	 */
	public static void update(UCPBXMsg msg) {
		// The UCPBXMsg overload writes the same field by reference too, so either kind of message
		// replaces the other.
		vvmParams = msg.getParams();
	}
	
	/**
	 * PURPOSE
	 * 		initialize all values of VVM
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		NONE
	 */
	public static void initialize() {
		// vvmParams is null until the first update(); initialize() does nothing before then.
		if(vvmParams != null) {
			Iterator it = vvmParams.keySet().iterator();
			while(it.hasNext()) {
				short key = (Short)it.next();
				ByteBuffer b = (ByteBuffer)vvmParams.get(key);
				if(b != null) 
					;
			}
			// vvmParams is the message's own map, so this also removes every entry from the
			// message that was passed to update().
			vvmParams.clear();
		}
	}
}
