package com.caltenix.define;

/**
 * Holds only static final constants and one nested enum.
 */
public final class AppDefine {
	// Application Version
	public static final String 	UCS_VER_DATE 								= "23/SEP/2016";
	/**
	 * Read from the JVM once at class load, so this is the running platform's separator, such as
	 * "\n", not a fixed value.
	 */
	public static final String 	BR 											= System.getProperty("line.separator");

	// Activity Finish Message
	public static final int 	MESSAGE_FINISH_FOR_INTRO					= 2701;
	/**
	 * These codes run 2701 to 2703, a range that no other int here uses.
	 */
	public static final int 	MESSAGE_FINISH_FOR_ACCOUNT					= 2702;
	public static final int 	MESSAGE_FINISH_FOR_MAIN						= 2703;

	// Activity Result
	public static final int		RESULT_OK 									= 1; //Activity will return RESULT_OK
	public static final int		RESULT_CANCEL 								= 2; //Activity will return RESULT_CANCEL
	public static final int		RESULT_FAIL 								= -1; //Activity will return RESULT_FAIL
	public static final int		RESULT_OVER 								= 3; //Activity will return RESULT_OVER
	public static final int		RESULT_SUCCESS 								= 0; //Activity will return RESULT_SUCCESS
	/**
	 * Shares the value 0 with RESULT_SUCCESS, so the two cannot be told apart by value.
	 */
	public static final int		GET_CODE 									= 0; //Get result code...

	// Activity Request
	public static final int 	MAIN_ACTIVITY								= 0;
	public static final int 	ACCOUNT_ACTIVITY							= 1;
	public static final int 	ACCOUNT_INPUT_ACTIVITY						= 2;
	public static final int 	LOGIN_PASSWORD_ACTIVITY						= 3;
	public static final int 	LOGIN_NETWORK_SETTINGS						= 4;

	// Activity MODE
	public static final int 	UC_AND_SERVICE_PHONE 						= 0; //UC&Service MODE - Phone Setting
	public static final int 	UC_AND_SERVICE_SIP 							= 1; //UC&Service MODE - Default Settings
	public static final int 	UC_AND_SYSTEM_SETTING 						= 2; //UC&Service MODE - SystemSetting

	// Activity From
	public static final int 	FROM_PRESENCE 								= 0; //Search Activity For Presence Group
	public static final int 	FROM_SEARCH_SHARED 							= 1; //Search Activity For Shared-Number
	public static final int 	FROM_SEARCH_CONTACTS 						= 2; //Search Activity For Local-Contact
	public static final int 	FROM_SEARCH_LDAP 							= 3; //Search Activity For Enterprise LDAP
	public static final int 	FROM_IM_P2P 								= 4; //IM Activity For Creating IM-p2p Conversation
	public static final int 	FROM_IM_ADHOC 								= 5; //IM Activity For Creating IM-Adhoc Conversation
	public static final int 	FROM_ADD_MEMBER_COMPLEX 					= 6; //AddMember Activity For Creating Multi-Type Group(Presence/Shared/LDAP/Contacts...)
	public static final int 	FROM_LOGS									= 7; //Search Activity For Call Logs
	public static final int 	FROM_SMS_INTERNAL 							= 8; //Send SMS for Local Subscriber
	public static final int 	FROM_SMS_EXTERNAL 							= 9; //Send SMS for External number
	public static final int 	FROM_ORGANIZATION 							= 10; //Search Activity For Enterprise Organization

	//Application NativeErrorType Definition
	public enum NativeErrorType {
		GIPS_ERROR_IND,
		UCTI_ERROR_IND,
		SIP_ERROR_IND,
	}

	//Application NotificationId Definition
	public static final int 	TEST_ERROR_NOTIFICATION_ID 					= 320;
	public static final int 	UCS_ALARM_NOTIFICATION_ID 					= 425;
	public static final int 	UCS_ONGOING_EVENT_NOTIFICATION_ID 			= 426;

	//Application Notification Flag Definition
	public static final String	UCS_NOTIFICATION_MESSAGE 					= "MESSAGE";
	public static final String	UCS_NOTIFICATION_CALL 						= "CALL";
	public static final String	UCS_NOTIFICATION_CONNECTION 				= "CONNECTION";
	public static final String	UCS_NOTIFICATION_VERSION 					= "VERSION";
	public static final String	UCS_NOTIFICATION_VIDEO 						= "VIDEO";

	//Application Alarm Type Definition
	public static final int		UCS_ALARM_NONE 								= 200;		
	public static final int		UCS_ALARM_SMS								= 201;
	public static final int		UCS_ALARM_VVM 								= 202;
	public static final int		UCS_ALARM_ADMIN_MSG 						= 203;
	public static final int		UCS_ALARM_NOTE 								= 204;
	public static final int		UCS_ALARM_IM 								= 205;
	public static final int		UCS_ALARM_MISSED_CALL 						= 206;
	public static final int		UCS_ALARM_OTHER_LOGIN 						= 207;
	public static final int		UCS_ALARM_VERSION_CHANGE 					= 208;

	//Public Intent Action
	public static final String 	UCS_MAKE_CALL_ACTION 						= "com.caltenix.intent.action.MAKE_CALL_ACTION";
	public static final String 	UCS_CONNECTIVITY_ACTION 					= "com.caltenix.intent.action.CONNECTIVITY_ACTION";
	public static final String 	UCS_START_WIFI_SCAN_ACTION 					= "com.caltenix.intent.action.START_WIFI_SCAN";
	public static final String 	UCS_RETRY_AUTO_BOOT_START_ACTION			= "com.caltenix.intent.action.RETRY_AUTO_BOOT_START_ACTION";
	public static final String 	UCS_NATIVE_ERROR_ACTION	 					= "com.caltenix.intent.action.NATIVE_ERROR";
	public static final String 	UCS_RESTART_BY_SYSTEM_ACTION 				= "com.caltenix.intent.action.RESTART_BY_SYSTEM_ACTION";

	//Wake-Up Info
	public static final String 	UCS_WAKEUP_ACTION_TYPE_ALARM 				= "com.caltenix.intent.action.WAKEUP_ALARM_TYPE_ALARM";
	public static final String 	UCS_WAKEUP_ACTION_TYPE_M_IDLE				= "com.caltenix.intent.action.WAKEUP_ALARM_TYPE_M_IDLE";
	/**
	 * Derived from UCS_ALARM_NOTIFICATION_ID: 425 + 23 = 448, and the next id is 425 + 25 = 450.
	 * Changing that base moves both.
	 */
	public static final int 	UCS_WAKEUP_ALARM_ID 						= (UCS_ALARM_NOTIFICATION_ID + 23);
	public static final int 	UCS_WAKEUP_M_IDLE_ID 						= (UCS_ALARM_NOTIFICATION_ID + 25);

}
