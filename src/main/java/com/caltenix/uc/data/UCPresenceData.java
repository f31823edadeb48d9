package com.caltenix.uc.data;

import android.content.Context;

import com.caltenix.uc.UCMsg;
import com.caltenix.uc.UCMsgParser;
import com.caltenix.uc.pbx.UCPBXMsg;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Static holder for the parameters of the last PRESENCE or ADMIN message. Every getter reads
 * whichever update() ran last, so values from different messages never mix. Several getters share
 * a tag: getGroupKey and getChangedGroupKey both read -30967. getMemKeyAndData and getKeyAndData
 * read -30969 as bytes and as a String. getIm_status, getPhone_status and getVideo_status read the
 * same tags as their PretMisMatch counterparts. getIndication_result and getInd_Result both read
 * 1025. getIndication_result reads the stored buffer through duplicate(), so the stored buffer's
 * position does not move. The duplicate is big-endian, so two bytes are read in that order
 * whatever order the stored buffer has. With no prior update, or with tag 1025 absent, that getter
 * throws NullPointerException.
 */
public class UCPresenceData {
	/** PRESENCE message's parameter HashMap */
	private static HashMap presenceParams;
		
	/**
	 * PURPOSE
	 * 		get member key
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getMemberKey()			{ return UCMsgParser.getIntValue(presenceParams, (short) 1794);	} ;
	
	/**
	 * PURPOSE
	 * 		get groupkey
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */	
	public static int getGroupKey()			{ return UCMsgParser.getIntValue(presenceParams, (short) -30967); } ;
	
	/**
	 * PURPOSE
	 * 		get IsAgent
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getIsAgent()				{ return UCMsgParser.getIntValue(presenceParams, (short) 292);	} ;
	
	/**
	 * PURPOSE
	 * 		get key and data
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		byte[]
	 */
	public static byte[] getMemKeyAndData()		{ return UCMsgParser.getByteArrayValue(presenceParams, (short) -30969); };
	
	/**
	 * PURPOSE
	 * 		get date information
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getDateInfo(Context context)		{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 513); } ;
	
	/**
	 * PURPOSE
	 * 		get time information
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getTimeInfo(Context context)		{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 2817); };
	
	/**
	 * PURPOSE
	 * 		get time zone offset
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getTimeZoneOffset()	{ return UCMsgParser.getIntValue(presenceParams, (short) 1112); };
	
	/**
	 * PURPOSE
	 * 		get time zone region name
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getTimeZoneRegion(Context context)	{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 3423); };
		
	/**
	 * PURPOSE
	 * 		get key and data
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getKeyAndData(Context context)				{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) -30969); };
	
	/**
	 * PURPOSE
	 * 		get System key
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getPbxSystemKey()			{ return UCMsgParser.getIntValue(presenceParams, (short) -30972); };
	
	/**
	 * PURPOSE
	 * 		get Owner key
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getOwnKey()				{ return UCMsgParser.getIntValue(presenceParams, (short) 1793); };
	
	/**
	 * PURPOSE
	 * 		get user_id
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getCommonUserId(Context context)			{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 3329); };
	
	/**
	 * PURPOSE
	 * 		get first name
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getFirstName(Context context)				{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 3330); };
	
	/**
	 * PURPOSE
	 * 		get last name
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getLastName(Context context)				{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 3332); };
	
	/**
	 * PURPOSE
	 * 		get middle name
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getMiddleName(Context context)				{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 3331); };
	
	/**
	 * PURPOSE
	 * 		get nick name
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getNickName(Context context)				{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 3333); };
	
	/**
	 * PURPOSE
	 * 		get office phone number
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getDeskPhone1(Context context)				{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 3334); };
	
	/**
	 * PURPOSE
	 * 		get office phone number
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getDeskPhone2(Context context)				{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 3335); };
	
	/**
	 * PURPOSE
	 * 		get office phone number
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getDeskPhone3(Context context)				{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 3336); };
	
	/**
	 * PURPOSE
	 * 		get phone number
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getFirstDeskPhone(Context context)				{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 1032); };
	
	/**
	 * PURPOSE
	 * 		get home address
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getHomeAddress(Context context)			{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 3337); };
	
	/**
	 * PURPOSE
	 * 		get office name
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getOfficeName(Context context)				{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 3338); };
	
	/**
	 * PURPOSE
	 * 		get office depart
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getOfficeDepart(Context context)			{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 3339); };
	
	/**
	 * PURPOSE
	 * 		get office depart key
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getOfficeDepartKey()			{ return UCMsgParser.getIntValue(presenceParams, (short) -30955); };
	/**
	 * PURPOSE
	 * 		get office address
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getOfficeAddress(Context context)			{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 3340); };
	
	/**
	 * PURPOSE
	 * 		get Email1
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getEmail1(Context context)					{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 3367); };
	
	/**
	 * PURPOSE
	 * 		get Email2
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getEmail2(Context context)					{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 3368); };
	
	/**
	 * PURPOSE
	 * 		get Note Message
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getNoteMessage(Context context)				{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 3342); };
	
	/**
	 * PURPOSE
	 * 		get Cell Phone
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getCellPhone(Context context)				{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 3366); };
	
	/**
	 * PURPOSE
	 * 		get Home Phone
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getHomePhone(Context context)				{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 3369); };
	
	/**
	 * PURPOSE
	 * 		get Office Phone
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getOfficePhone(Context context)			{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 3370); };
	
	/**
	 * PURPOSE
	 * 		get Office Fax
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getOfficeFax(Context context)				{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 3371); };
	
	/**
	 * PURPOSE
	 * 		get Home Page
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getHomePage(Context context)				{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 3073); };
	
	/**
	 * PURPOSE
	 * 		get IsShared
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getIsShared()					{ return UCMsgParser.getIntValue(presenceParams, (short) 281); } ;
	
	/**
	 * PURPOSE
	 * 		get Is_Registered
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getIs_registered()			{ return UCMsgParser.getIntValue(presenceParams, (short) 261); };
	
	/**
	 * PURPOSE
	 * 		get Is_presence
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getIs_presence()				{ return UCMsgParser.getIntValue(presenceParams, (short) 262); };
	
	/**
	 * PURPOSE
	 * 		get Is_blocked
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getIs_blocked()				{ return UCMsgParser.getIntValue(presenceParams, (short) 263); };
	
	/**
	 * PURPOSE
	 * 		get im_status
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getIm_status()				{ return UCMsgParser.getIntValue(presenceParams, (short) 774); };
	
	/**
	 * PURPOSE
	 * 		get PhoneStatus
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getPhone_status()				{ return UCMsgParser.getIntValue(presenceParams, (short) 800); } ;
	
	/**
	 * PURPOSE
	 * 		get Video_status
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getVideo_status()				{ return UCMsgParser.getIntValue(presenceParams, (short) 805); };
	
	/**
	 * PURPOSE
	 * 		get Remote_monitoring
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getRemote_monitoring()		{ return UCMsgParser.getIntValue(presenceParams, (short) 814); };
	
	/**
	 * PURPOSE
	 * 		get User_message
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getUser_message(Context context)			{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 3414); };
	
	/**
	 * PURPOSE
	 * 		get UpdateType
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getUpdateType()				{ return UCMsgParser.getIntValue(presenceParams, (short) 784); };
	
	/**
	 * PURPOSE
	 * 		get add type of PreMem
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getPreMemAddType()			{ return UCMsgParser.getIntValue(presenceParams, (short) 869); };
	
	/**
	 * PURPOSE
	 * 		get case of PreMisMatch
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getPretMisMatchCase()			{ return UCMsgParser.getIntValue(presenceParams, (short) 873); };
	
	/**
	 * PURPOSE
	 * 		get IM_Status of PreMisMatch
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getPretMisMatchIMStatus()		{ return UCMsgParser.getIntValue(presenceParams, (short) 774); };
	
	/**
	 * PURPOSE
	 * 		get PhoneStatus of PreMisMatch
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getPretMisMatchPhoneStatus()	{ return UCMsgParser.getIntValue(presenceParams, (short) 800); };
	
	/**
	 * PURPOSE
	 * 		get VideoCallStatus of PreMisMatch
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getPretMisMatchVideoStatus()	{ return UCMsgParser.getIntValue(presenceParams, (short) 805); };
	
	/**
	 * PURPOSE
	 * 		get grouname
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getChangedGroupName(Context context)			{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 3405);  } ;
	
	/**
	 * PURPOSE
	 * 		get groupkey
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getChangedGroupKey()				{ return UCMsgParser.getIntValue(presenceParams, (short) -30967); };
	
	/**
	 * PURPOSE
	 * 		get add or remove flag
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getChangedGroupAddOrDel()			{ return UCMsgParser.getIntValue(presenceParams, (short) 773);  } ;
	
	/**
	 * PURPOSE
	 * 		get position name
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getPositionName(Context context)			{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 3476); };
	
	/**
	 * PURPOSE
	 * 		get office title
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getOfficeTitle(Context context)					{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 3491); };
	
	/**
	 * PURPOSE
	 * 		get tenant prefix
	 * PARAMETER
	 * 		Context context
	 * RETURN
	 * 		String
	 */
	public static String getTenantPrefix(Context context)					{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 3489); };
	
	/**
	 * PURPOSE
	 * 		get position priority
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getPositionPriority()					{ return UCMsgParser.getIntValue(presenceParams, (short) 1158); };
	
	/**
	 * PURPOSE
	 * 		get SavingFlag
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getTimeZoneSavingFlag()				{ return UCMsgParser.getIntValue(presenceParams, (short) 328); } ;

	/**
	 * PURPOSE
	 * 		get indication_result
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getIndication_result()				{ return ((ByteBuffer)presenceParams.get((short) 1025)).duplicate().getShort(); };
	
	/**
	 * PURPOSE
	 * 		get Ind result of ADMIN Message
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getInd_Result()						{ return UCMsgParser.getIntValue(presenceParams, (short) 1025); };
	
	/**
	 * PURPOSE
	 * 		get offset of ADMIN Message
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getOffset()							{ return UCMsgParser.getIntValue(presenceParams, (short) 1027); };
	
	/**
	 * PURPOSE
	 * 		get total of ADMIN Message
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		int
	 */
	public static int getTotal()							{ return UCMsgParser.getIntValue(presenceParams, (short) 1026); };
	
	/**
	 * The admin accessors below read the same map as the presence getters. They return admin
	 * values only when update(UCPBXMsg) was the last update call.
	 */
	public static int getAdminMsgKey()			{ return UCMsgParser.getIntValue(presenceParams, (short) -30968); };
	
	/**
	 * The Context-taking getters pass the Context and false straight through to
	 * UCMsgParser.getStringValue, as every string getter in this class does.
	 */
	public static int getAdminMsgDestType()		{ return UCMsgParser.getIntValue(presenceParams, (short) 806); }; 
	public static String getAdminMsgSubjcet(Context context)		{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 3411); } ;
	public static String getAdminMsgContents(Context context)		{ return UCMsgParser.getStringValue(context, false, presenceParams, (short) 3412); } ;
	
	/**
	 * PURPOSE
	 * 		update all values of PRESENCE
	 * PARAMETER
	 * 		UCMsg msg : UCMsg object
	 * RETURN
	 * 		NONE
	 */
	public static void update(UCMsg msg) {
		// HashMap.clone() is shallow. The stored map is a separate copy, so later puts and removes
		// on the message's map do not show here. The ByteBuffer values are the same objects the
		// message holds.
		presenceParams = new HashMap();
		presenceParams = (HashMap)msg.getParams().clone();
	}
	
	/**
	 * PURPOSE
	 * 		update all values of ADMIN MSG
	 * PARAMETER
	 * 		UCPBXMsg msg : UCPBXMsg object
	 * RETURN
	 * 		NONE
	 */
	public static void update(UCPBXMsg msg) {
		// Both update overloads write the one presenceParams field. An admin message replaces the
		// current presence parameters, and a presence message replaces them back.
		presenceParams = new HashMap();
		presenceParams = (HashMap)msg.getParams().clone();
	}
	
	/**
	 * PURPOSE
	 * 		initialize all values of PRESENCE
	 * PARAMETER
	 * 		NONE
	 * RETURN
	 * 		NONE
	 */
	public static void initialize() {
		// presenceParams is null until the first update(); calling initialize() before then does
		// nothing.
		if( presenceParams != null) {
			Iterator it = presenceParams.keySet().iterator();
			while(it.hasNext()) {
				// Keys must be Short. A key of another type throws ClassCastException, and a null
				// key throws NullPointerException on unboxing.
				short key = (Short)it.next();
				// b.clear() resets position and limit but does not erase the bytes. The buffers
				// are shared with the source message through the shallow clone, so that message
				// sees them reset as well.
				ByteBuffer b = (ByteBuffer)presenceParams.get(key);
				if( b != null )
					b.clear();
			}
			// This empties only the cloned map; the message's own map keeps its entries.
			presenceParams.clear();
		}
	}
}
