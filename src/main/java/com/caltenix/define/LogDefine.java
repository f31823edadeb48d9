package com.caltenix.define;

public final class LogDefine {
	/**
	 * LOG_NONE has ordinal 0 and LOG_ALL, at 26, stays last; inserting before LOG_ALL shifts its
	 * ordinal.
	 */
	public enum LOG_TYPE {
		LOG_NONE,
		LOG_IC,
		LOG_OG,
		LOG_CONF,
		LOG_IM,
		LOG_SHARE,
		LOG_FSEND,
		LOG_WEBPUSH,
		LOG_VIDEO,
		LOG_CHATROOM,
		LOG_FRECEIVE,
		LOG_SMSSEND,
		LOG_SMSRECEIVE,
		LOG_NOTE_SEND,
		LOG_NOTE_RCV,
		LOG_MISSED_CALL,
		LOG_ADMIN_MSG,
		LOG_ICR,
		LOG_ICR_FAIL,
		LOG_WHITE_BOARD,
		LOG_SHARE_DESK,
		LOG_PRESENTATION,
		LOG_RMONITOR_RCV,
		LOG_RMONITOR_SEND,
		LOG_MEMO,
		LOG_VVM,
		LOG_ALL
	}

	public enum LOGS_DISPLAY_TYPE {
		DISPLAY_ALL, 		//Display-All Logs(Normal)
		DISPLAY_CALL, 		//Display-Call Logs
		DISPLAY_IM, 		//Display-IM Logs
		DISPLAY_FILESEND, 	//Display-Filesend Logs
		DISPLAY_SMS, 		//Display-SMS Logs
		DISPLAY_NOTE, 		//Display-Note Logs
		DISPLAY_MISSEDCALL, //Display-Missed-Call Logs
		DISPLAY_ADMINMSG, 	//Display-Admin-Msg Logs
		DISPLAY_VVM	 		//Display-VVM
	}

	public enum LOGS_ICON_TYPE {
		ICON_UNKNOWN, 		//Logs'ICON-Unknown
		ICON_IM,			//Logs'ICON-IM No Response
		ICON_CALL_IN,		//Logs'ICON-IncallType
		ICON_CALL_OUT,		//Logs'ICON-OutCallType
		ICON_GROUPCALL,		//Logs'ICON-GroupCallType
		ICON_CALL_MISS,		//Logs'ICON-MissCallType
		ICON_NOTE_IN,		//Logs'ICON-NoteRecvType
		ICON_NOTE_OUT,		//Logs'ICON-NoteSendType
		ICON_SMS_IN,		//Logs'ICON-SMSReceiveType
		ICON_SMS_OUT,		//Logs'ICON-SMSSendType
		ICON_FSEND_IN,		//Logs'ICON-FileReceiveType
		ICON_FSEND_OUT,		//Logs'ICON-FileSendType
		ICON_ADMINMSG,   	//Logs'ICON-AdminMsgType
		ICON_VVM, 			//Logs'ICON-VVM Normal
		ICON_VVM_URG		//Logs'ICON-VVM Urgent
	}

	/**
	 * Each LOG_PRIORITY_n has ordinal n, which holds only while the order stays as written.
	 */
	public enum LOGS_PRIORITY {
		LOG_PRIORITY_0,  	//Normal-Type
		LOG_PRIORITY_1, 	//Time
		LOG_PRIORITY_2, 	//Name
		LOG_PRIORITY_3, 	//Name
		LOG_PRIORITY_4, 	//Memo
		LOG_PRIORITY_5,    	//Reserved5
		LOG_PRIORITY_6,    	//Reserved6
		LOG_PRIORITY_7,    	//Reserved7
		LOG_PRIORITY_8,   	//Duration
	}

}
