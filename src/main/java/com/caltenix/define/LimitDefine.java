/*
 * Fixed limits for user input, message and log sizes, member counts and send buffers. They are
 * compile-time constants, so other classes inline the values and must be recompiled when one
 * changes.
 */
package com.caltenix.define;

public final class LimitDefine {
	//User-Info
	public static final int		MAX_USER_ID_LENGTH 							= 12;
	/**
	 * Together with MAX_USER_ID_LENGTH this gives an allowed user ID length of 1 to 12, and the
	 * password range below is the same.
	 */
	public static final int		MIN_USER_ID_LENGTH 							= 1;
	public static final int		MAX_PASSWORD_LENGTH 						= 12;
	public static final int		MIN_PASSWORD_LENGTH 						= 1;

	//Max-Length
	public static final int		MAX_PHONE_NUMBER_BYTE_LENGTH 				= 45;
	/**
	 * These are named as byte lengths, so a multi-byte encoding fits fewer characters: 45 bytes
	 * holds only 15 characters of three bytes each.
	 */
	public static final int		MAX_SEARCH_TEXT_BYTE_LENGTH 				= 45;
	public static final int		MAX_TODAYMESSAGE_BYTE_LENGTH 				= 100;
	public static final int		MAX_PREGRPNAME_BYTE_LENGTH 					= 64;

	//Presence Max-Length
	public static final int		MAX_PRESENCE_MEMBER_COUNT_PREMIUM 			= 200;
	/**
	 * The premium presence member limit is four times the standard one, 200 against 50.
	 */
	public static final int		MAX_PRESENCE_MEMBER_COUNT_STANDARD 			= 50;

	//IM Max-Length
	public static final int		MAX_IM_MSG_BYTE_LENGTH 						= 1000;
	public static final int		MAX_IM_RECEIVER_MEMBER 						= 50;
	/**
	 * The standard IM limit allows a single receiver, against 50 otherwise.
	 */
	public static final int		MAX_IM_RECEIVER_MEMBER_STANDARD 			= 1;

	//Conference Max-Length
	public static final int		MAX_CONFERENCE_RECEIVER_MEMBER 				= 4;

	//SMS Max-Length
	public static final int		MAX_SMS_MSG_BYTE_LENGTH 					= 80;
	/**
	 * SMS allows up to 5 receivers, with each message at most 80 bytes.
	 */
	public static final int		MAX_SMS_RECEIVER_MEMBER 					= 5;

	//Sticky-Note Max-Length
	public static final int		MAX_NOTE_MSG_BYTE_LENGTH 					= 100;
	public static final int		MAX_STD_NOTE_MSG_BYTE_LENGTH 				= 100;

	//Call Log Max-Length
	public static final int		MAX_CALL_LOGS_COUNT 						= 200;
	public static final int		MAX_CALL_ID_INDEX 							= 2; //0~1(or 1~2)

	//ADMIN Log Max-Length
	public static final int		MAX_ADMIN_LOGS_COUNT 						= 200;

	//SMS Log Max-Length
	public static final int		MAX_SMS_LOGS_COUNT 							= 200;	

	//Note Log Max-Length
	public static final int		MAX_NOTE_LOGS_COUNT 						= 200;	

	//LDAP Max-Length
	public static final int		MAX_LDAP_SEARCH_COUNT_STANDARD 				= 100;

	//Conference Room
	public static final int		MAX_CONFROOM_PASSWORD_DIGITS_LENGTH 		= 5;

	//LED ring size
	public static final int		MAX_LED 									= 38;

	//Phone Book, Call Log, Message Send Data
	public static final short 	MAX_SEND_IM_DATA_SIZE_UCP 					= 620;
	/**
	 * These are declared short, and each value is well under the short maximum of 32767. The UCS
	 * sizes exceed the UCP ones, 1024 against 620 and 1988 against 788.
	 */
	public static final short 	MAX_SEND_UC_BODY_DATA_SIZE_UCP 				= 788;
	public static final short 	MAX_SEND_IM_DATA_SIZE_UCS 					= 1024;
	public static final short 	MAX_SEND_UC_BODY_DATA_STR_SIZE_UCS 			= 1988;
	
	//{ MyInfo
	public static final int		MAX_MYINFO_FIRSTNAME_BYTE_LENGTH 			= 50;
	public static final int		MAX_MYINFO_NICKNAME_BYTE_LENGTH 			= 50;
	public static final int		MAX_MYINFO_HOME_PHONE_BYTE_LENGTH 			= 50;
	public static final int		MAX_MYINFO_CELL_PHONE_BYTE_LENGTH 			= 50;
	public static final int		MAX_MYINFO_OFFICE_PHONE_BYTE_LENGTH 		= 50;
	public static final int		MAX_MYINFO_OFFICE_PART_NAME_BYTE_LENGTH 	= 50;
	public static final int		MAX_MYINFO_OFFICE_NAME_BYTE_LENGTH 			= 50;
	public static final int		MAX_MYINFO_STATION2_BYTE_LENGTH 			= 50;
	public static final int		MAX_MYINFO_STATION3_BYTE_LENGTH 			= 50;
	public static final int		MAX_MYINFO_EMAIL_BYTE_LENGTH 				= 50;
	/**
	 * Address fields allow 250 bytes, five times the 50 bytes of the other MyInfo fields.
	 */
	public static final int		MAX_MYINFO_HOME_ADDRESS_BYTE_LENGTH 		= 250;
	public static final int		MAX_MYINFO_OFFICE_ADDRESS_BYTE_LENGTH 		= 250;
	public static final int		MAX_MYINFO_OFFICE_FAX_BYTE_LENGTH 			= 50;
	//} MyInfo

	//Account
	public static final int		MAX_ACCOUNT_COUNT 							= 5;

}
