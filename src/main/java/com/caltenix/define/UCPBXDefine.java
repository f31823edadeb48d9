package com.caltenix.define;

/**
 * Protocol code tables. The main body code and the sub body code together name a message. A sub
 * code alone is ambiguous because values repeat across groups: 1 is CLILOGINREQ under Login and
 * also CALLTRANSREQ under CallExt.
 */
public final class UCPBXDefine {
	/* UCP standard function name: UCPBX */
	// UCP main body
	public static final byte UCP_STANDARD_UCPBX_MAIN_LOGIN = 1; //Login Main body
	/**
	 * Every code here is a signed byte. A new code above 127 needs a cast and reads back negative:
	 * (byte)200 is -56. Main codes are not contiguous (1, 2, 3, 5, 6, 11, 13, 14, 17), so they
	 * can't serve as array indexes or loop bounds.
	 */
	public static final byte UCP_STANDARD_UCPBX_MAIN_DIRECTORY = 2; //Directory Main body  	
	public static final byte UCP_STANDARD_UCPBX_MAIN_PRESENCE = 3;  	//Presence Main body
	public static final byte UCP_STANDARD_UCPBX_MAIN_IMR = 5; 			//Interactive Message Reception Main body
	public static final byte UCP_STANDARD_UCPBX_MAIN_IM  = 6;   //Instant Message Main body  	

	public static final byte UCP_STANDARD_UCPBX_MAIN_OAM = 11;   //OAM Main body   	
	public static final byte UCP_STANDARD_UCPBX_MAIN_CALL_EXT = 13;   //CallExt Main body  
	public static final byte UCP_STANDARD_UCPBX_MAIN_VVM = 14;   //VoiceMSG/ VoiceMailBox Main body 
	public static final byte UCP_STANDARD_UCPBX_MAIN_PICTURE = 17;   //Picture Main body 	

	// sub body in Login main 
	public static final byte UCP_STANDARD_UCPBX_SUB_CLILOGINREQ = 1;    //UC client to UCSP member Login request message 
	/**
	 * In every REQ/IND pair in these tables, the IND code is the REQ code plus one. For example,
	 * CLILOGINREQ is 1 and CLILOGININD is 2, and CLILOGOUTREQ is 11 and CLILOGOUTIND is 12.
	 */
	public static final byte UCP_STANDARD_UCPBX_SUB_CLILOGININD = 2;    //UC client to UCSP member Login indirect message 
	public static final byte UCP_STANDARD_UCPBX_SUB_CLILOGOUTREQ = 11;    //UC client to UCSP member Logout request message 
	public static final byte UCP_STANDARD_UCPBX_SUB_CLILOGOUTIND = 12;    //UC client to UCSP Logout indication message 
	
	/**
	 * Ping and OAM value codes 19–22 use the same numbers as the Directory add-member codes, so
	 * only the main code tells them apart.
	 */
	public static final byte UCP_STANDARD_UCPBX_SUB_CLIPINGREQ = 19;    //UC client to UCSP ping request message
	public static final byte UCP_STANDARD_UCPBX_SUB_CLIPINGIND = 20;    //UC client indication message
	public static final byte UCP_STANDARD_UCPBX_SUB_CLIOAMVALUEREQ = 21;
	public static final byte UCP_STANDARD_UCPBX_SUB_CLIOAMVALUEIND = 22;
	
	// sub body in Directory main
	public static final byte UCP_STANDARD_UCPBX_SUB_ADDENAPREMEMREQ = 19;  
	public static final byte UCP_STANDARD_UCPBX_SUB_ADDENAPREMEMIND = 20;  	
	public static final byte UCP_STANDARD_UCPBX_SUB_ADDENAPREMEMSREQ = 21;  
	public static final byte UCP_STANDARD_UCPBX_SUB_ADDENAPREMEMSIND = 22;   
	
	public static final byte UCP_STANDARD_UCPBX_SUB_DELDISPREMEMREQ = 23;  
	public static final byte UCP_STANDARD_UCPBX_SUB_DELDISPREMEMIND = 24;   
	public static final byte UCP_STANDARD_UCPBX_SUB_DELDISPREMEMSREQ = 25;  
	public static final byte UCP_STANDARD_UCPBX_SUB_DELDISPREMEMSIND = 26;   
	public static final byte UCP_STANDARD_UCPBX_SUB_MYPSWDCHGREQ = 11;  
	public static final byte UCP_STANDARD_UCPBX_SUB_MYPSWDCHGIND = 12;   
	public static final byte UCP_STANDARD_UCPBX_SUB_LDAPPROXYSEARCH_REQ = 19;  
	public static final byte UCP_STANDARD_UCPBX_SUB_LDAPPROXYSEARCH_IND = 20;   	

	public static final byte UCP_STANDARD_UCPBX_SUB_MYSETTINGCHG_REQ = 23;  
	public static final byte UCP_STANDARD_UCPBX_SUB_MYSETTINGCHG_IND = 24;   	


	// sub body in Presence main
	public static final byte UCP_STANDARD_UCPBX_SUB_PREINFCHGNOTIFY = 16;  //Presence information change notification 
	public static final byte UCP_STANDARD_UCPBX_SUB_VMCHANGENOTIFY = 16;  //VM change notification

	// sub body in IMR main
	public static final byte UCP_STANDARD_UCPBX_SUB_PRENOIFY = 3;    //Presence change notification
	public static final byte UCP_STANDARD_UCPBX_SUB_PRECHGREQ = 6;  //Presence setting request message
	public static final byte UCP_STANDARD_UCPBX_SUB_PRECHGIND = 7;  //Presence setting indirect message

	// sub body in IM main
	public static final byte UCP_STANDARD_UCPBX_SUB_LEAVENOTEREQ = 6;  //Leave a note request message
	public static final byte UCP_STANDARD_UCPBX_SUB_LEAVENOTEIND = 7;  //Leave a note indirect message
	public static final byte UCP_STANDARD_UCPBX_SUB_ADMINMSGINFREQ = 15;  
	public static final byte UCP_STANDARD_UCPBX_SUB_ADMINMSGINFIND = 16;  
	public static final byte UCP_STANDARD_UCPBX_SUB_SAVEDNOTEREQ = 4; //Saved note list request message
	public static final byte UCP_STANDARD_UCPBX_SUB_SAVEDNOTEIND = 5;  //Saved note list notification message  	
	public static final byte UCP_STANDARD_UCPBX_SUB_SAVEDNOTECOUNTREQ = 14;  //Check note message request
	public static final byte UCP_STANDARD_UCPBX_SUB_SAVEDNOTECOUNTIND = 15;  //Check note message indirect

	public static final byte UCP_STANDARD_UCPBX_SUB_ADMINMSGNOTIFY = 27;  //New admin message notification
	public static final byte UCP_STANDARD_UCPBX_SUB_USERINFCHGEDNOTIFY = 28;  //User information change notification

	
	public static final byte UCP_STANDARD_UCPBX_SUB_TODAYUSERMSGCHGREQ = 31;  //Today user message change request
	public static final byte UCP_STANDARD_UCPBX_SUB_TODAYUSERMSGCHGIND = 32;  //Today user message change indication

	// sub body in CallExt main
	public static final byte UCP_STANDARD_UCPBX_SUB_CALLTRANSREQ = 1;  
	public static final byte UCP_STANDARD_UCPBX_SUB_CALLTRANSIND = 2;   
	public static final byte UCP_STANDARD_UCPBX_SUB_CALLHOLDUNHOLDREQ = 3;   
	public static final byte UCP_STANDARD_UCPBX_SUB_CALLHOLDUNHOLDIND = 4;    	

	// sub body in VVM/VoiceMSG main
	public static final byte UCP_STANDARD_UCPBX_SUB_VMMONREQ = 1;  
	public static final byte UCP_STANDARD_UCPBX_SUB_VMMONIND = 2; 
	public static final byte UCP_STANDARD_UCPBX_SUB_VMMONENDREQ = 3;  
	public static final byte UCP_STANDARD_UCPBX_SUB_VMMONENDIND = 4; 
	public static final byte UCP_STANDARD_UCPBX_SUB_VMLISTALLREQ = 5;  
	public static final byte UCP_STANDARD_UCPBX_SUB_VMLISTALLIND = 6; 
	/**
	 * VMLISTNOTIFY (7) and VMSTOPNOTIFY (27) have no request partner. Because of them, VM request
	 * codes are not all odd: they run 1, 3, 5, then 8, 10, 12, 14.
	 */
	public static final byte UCP_STANDARD_UCPBX_SUB_VMLISTNOTIFY = 7;  //VM list notification 
	public static final byte UCP_STANDARD_UCPBX_SUB_VMPLAYREQ = 8;  //VM play/download request message
	public static final byte UCP_STANDARD_UCPBX_SUB_VMPLAYIND = 9;  //VM play/download indirect message 
	public static final byte UCP_STANDARD_UCPBX_SUB_VMPLAYENDREQ = 10;  //VM Play/Download end message  
	public static final byte UCP_STANDARD_UCPBX_SUB_VMPLAYENDIND = 11;  //VM play/download end indirect message  
	public static final byte UCP_STANDARD_UCPBX_SUB_VMTIMEPLAYREQ = 12;  //VM Time shifting  request message  
	public static final byte UCP_STANDARD_UCPBX_SUB_VMTIMEPLAYIND = 13;  //VM Time shifting indirect message  	
	public static final byte UCP_STANDARD_UCPBX_SUB_VMDELREQ = 14;  //VM Delete  request message   	
	public static final byte UCP_STANDARD_UCPBX_SUB_VMDELIND = 15;  //VM Delete  indirect message     		
	public static final byte UCP_STANDARD_UCPBX_SUB_VMSTATUSCHANGEREQ = 17; //VM status change request message
	public static final byte UCP_STANDARD_UCPBX_SUB_VMSTATUSCHANGEIND = 18; //VM status change indirect message
	public static final byte UCP_STANDARD_UCPBX_SUB_VMPLAYPAUSEREQ = 19; //VM Play Pause message request
	public static final byte UCP_STANDARD_UCPBX_SUB_VMPLAYPAUSEIND = 20; //VM Play Pause message indirect
	public static final byte UCP_STANDARD_UCPBX_SUB_VMDELALLREQ = 21; //VM ALL message delete(or download) request message 
	public static final byte UCP_STANDARD_UCPBX_SUB_VMDELALLIND = 22; //VM ALL message delete(or download) indirect message  	
	public static final byte UCP_STANDARD_UCPBX_SUB_VMDOWNLOADREQ = 23; //VM Download request message 
	public static final byte UCP_STANDARD_UCPBX_SUB_VMDOWNLOADIND = 24; //VM Download indirect message  	
	public static final byte UCP_STANDARD_UCPBX_SUB_VMDOWNLOADSTOPREQ = 25;  //VM download stop request message
	public static final byte UCP_STANDARD_UCPBX_SUB_VMDOWNLOADSTOPIND = 26;  //VM download stop indirect message
	public static final byte UCP_STANDARD_UCPBX_SUB_VMSTOPNOTIFY = 27;  //VM Play Download stop notification message

	// sub body in OAM main
	public static final byte UCP_STANDARD_UCPBX_SUB_KTSFORWARDREQ = 29;  
	public static final byte UCP_STANDARD_UCPBX_SUB_KTSFORWARDIND = 30; 
	public static final byte UCP_STANDARD_UCPBX_SUB_KTSFORWARDINFOREQ = 31;  
	public static final byte UCP_STANDARD_UCPBX_SUB_KTSFORWARDINFOIND = 32; 

	/**
	 * OAM sub codes jump from 32 to 50, so the OAM range is not contiguous.
	 */
	public static final byte UCP_STANDARD_UCPBX_SUB_LDAPINFREQ = 50;  
	public static final byte UCP_STANDARD_UCPBX_SUB_LDAPINFIND = 51; 

	public static final byte UCP_STANDARD_UCPBX_SUB_AUDIOSETTINGREQ = 52;  
	public static final byte UCP_STANDARD_UCPBX_SUB_AUDIOSETTINGIND = 53; 
	
	// sub body in Picture main
	public static final byte UCP_STANDARD_UCPBX_SUB_PICADDREQ = 3;   
	public static final byte UCP_STANDARD_UCPBX_SUB_PICADDIND = 4;  
	public static final byte UCP_STANDARD_UCPBX_SUB_PICDELREQ = 5;  
	public static final byte UCP_STANDARD_UCPBX_SUB_PICDELIND = 6;  	
	
	// sub body in Chat message main
	public static final byte UCP_STANDARD_UCPBX_SUB_CHATACTIONREQ = 29;  
	public static final byte UCP_STANDARD_UCPBX_SUB_CHATACTIONINFOREQ = 30; 
	public static final byte UCP_STANDARD_UCPBX_SUB_CHATACTIONINFOIND = 31; 
	public static final byte UCP_STANDARD_UCPBX_SUB_CHATACTIONINFOACK = 32; 
	/* function callback error code */
	public static final int UCP_STD_FUNC_CALLBACK_RESULT_FAILED = 0; 
	/**
	 * FAILED is 0 and OK is 1. Any other result value matches neither constant.
	 */
	public static final int UCP_STD_FUNC_CALLBACK_RESULT_OK = 1;   
	/* custom error list */
	public static final String UCP_ERROR_ABORT2GET_PICTURE_ID = "ABORT2GET_PICTURE_ID"; 	
	public static final String UCP_ERROR_ABORT2GET_PHOTO = "ABORT2GET_PHOTO";
	public static final String UCP_ERROR_ABORT2GET_DB = "ABORT2GET_DB"; 
	public static final String UCP_ERROR_WRONG_MEMBER_LIST = "WRONG_MEMBER_LIST"; 
	public static final String UCP_ERROR_UNKNOWN_FUNCTION_CODE = "UNKNOWN_FUNCTION_CODE"; 
	
	
	// call ext 
	public static final int UCP_CALL_FWD_ERROR_CODE_NOT_ALT_ATTD         = 0x4704;
	public static final int UCP_CALL_FWD_ERROR_CODE_VSF_ACCESS_DND       = 0x4703;
	public static final int UCP_CALL_FWD_ERROR_CODE_INVALID_DEST         = 0x4702;
	public static final int UCP_CALL_FWD_ERROR_CODE_INVALID_PWD          = 0x4701;
	public static final int UCP_CALL_FWD_ERROR_CODE_NOT_ALLOWED_FWD      = 0X4707;
	public static final int UCP_CALL_FWD_ERROR_CODE_OFFNET               = 0X4706;
	public static final int UCP_CALL_FWD_ERROR_CODE_INVALID_COND_TYPE    = 0X4705;
	public static final int UCP_CALL_FWD_ERROR_CODE_LENGTH_OVERFLOW      = 0X4708;
	public static final int UCP_CALL_FWD_ERROR_CODE_PARAMETER            = 0X102;             
	public static final int UCP_CALL_FWD_ERROR_CODE_NODATA               = 0X110;  

	// server related error
	public static final int UCP_LOGIN_FAILED_REASON_MISMATCHED_PWD = 0X4701;
	/**
	 * Negative reasons never overlap the positive codes in this class, either 1–29 or 0x4701.
	 */
	public static final int UCP_LOGIN_FAILED_REASON_NO_RESPONSE = -1;
	public static final int UCP_LOGIN_FAILED_REASON_OAM_TIMEOUT = -2;
	public static final int UCP_LOGIN_FAILED_REASON_MEX_NOT_SUPPORT = -3;
	// ucp specific error
	public static final int UCP_LOGIN_FAILED_REASON_1_EMPTY_MAC_AND_ID = 1;
	public static final int UCP_LOGIN_FAILED_REASON_2_MAC_DEFAULT = 2;
	public static final int UCP_LOGIN_FAILED_REASON_3_DIP_PROTECTED = 3;
	public static final int UCP_LOGIN_FAILED_REASON_4_REMOTE_MAC_MISMATCH = 4;
	public static final int UCP_LOGIN_FAILED_REASON_5_REMOTE_PWD_MISMATCH = 5;
	public static final int UCP_LOGIN_FAILED_REASON_6_REMOTE_LOGIN_FAIL = 6;
	public static final int UCP_LOGIN_FAILED_REASON_7_NOT_ALLOWED_REGISTRATION = 7;
	public static final int UCP_LOGIN_FAILED_REASON_8_SLT_NOT_ALLOWED_REMOTE_LINK = 8;
	public static final int UCP_LOGIN_FAILED_REASON_9_USER_PWD_MISMATCH = 9;
	public static final int UCP_LOGIN_FAILED_REASON_10_USER_ID_NOT_REGISTERED = 10;
	public static final int UCP_LOGIN_FAILED_REASON_11_SYSTEM_001_NEW_REG_BY_USER_ID = 11;
	public static final int UCP_LOGIN_FAILED_REASON_12_SYSTEM_002_UNRESOLVED_MASTER_SLAVE = 12;
	public static final int UCP_LOGIN_FAILED_REASON_13_SYSTEM_003 = 13;
	public static final int UCP_LOGIN_FAILED_REASON_14_EXTENSION_LOG_NUM_NOT_ASSIGNED_FAIL = 14;
	public static final int UCP_LOGIN_FAILED_REASON_15_EXTENSION_LOG_NUM_NOT_ASSIGNED_OK = 15;
	public static final int UCP_LOGIN_FAILED_REASON_16_PWD_CAHNGE_OK = 16;
	public static final int UCP_LOGIN_FAILED_REASON_17_PWD_CHANGE_FAIL_NOT_AUTH_USER = 17;
	public static final int UCP_LOGIN_FAILED_REASON_18_PWD_CHANGE_FAIL_ID_OR_PWD_MISMATCH = 18;
	public static final int UCP_LOGIN_FAILED_REASON_19_NO_LOCK_KEY = 19;
	public static final int UCP_LOGIN_FAILED_REASON_20_RESERVED = 20;
	public static final int UCP_LOGIN_FAILED_REASON_21_PREVIOUS_LINK_EXIST= 21; 
	public static final int UCP_LOGIN_FAILED_REASON_22_WRONG_DEVICE_TYPE= 22; 
	public static final int UCP_LOGIN_FAILED_REASON_23_LINKED_PAIR_USED= 23; 
	public static final int UCP_LOGIN_FAILED_REASON_24_MISMATCH_UCSP4_STD_LICENSE= 24;	
	public static final int UCP_LOGIN_FAILED_REASON_25_NO_VOICE_PWD_INVALID = 25; 
	public static final int UCP_LOGIN_FAILED_REASON_26_NO_VOICE_PWD_MISMATCHED = 26; 
	public static final int UCP_LOGIN_FAILED_REASON_27_NO_VOICE_FAILED_PERSONAL_GROUP = 27; 
	public static final int UCP_LOGIN_FAILED_REASON_28_MEX_DUPLICATED_PERSONAL_GROUP = 28; 
	public static final int UCP_LOGIN_FAILED_REASON_29_MEX_PGM_AUTH_FIELD_DISABLE = 29; 
}// end of class
