/*
 * Defines, in one final class with no methods, the numeric codes of a telephony control interface
 * as public static final constants. Byte constants label element types and message types of a
 * binary protocol. Int constants label result codes, indication categories with their sub-codes,
 * and status, mode and type enumerations. Each constant is a primitive with a constant
 * initializer, so Java copies its value into every class that reads it, and a change here reaches
 * those classes only after they are recompiled.
 */
package com.caltenix.define;

/**
 * The class is final and holds only static members, so callers read values as UCTIApiDefine.NAME
 * and never need an instance.
 */
public final class UCTIApiDefine {

	/**
	 * Success is 0 and failure is -1, the same pair as the _UCTI_FUNC_RETURN_RESULT constants
	 * below. The _UCTI_FUNC_CALLBACK_RESULT pair uses the opposite meaning, 0 for failed and 1 for
	 * OK, so a test against zero depends on which pair produced the value.
	 */
	public static final int UCTI_SUCCESS = 0;
	public static final int UCTI_FAILED = -1;
	/**
	 * The three connection states take 0, 1 and 2. They are separate from
	 * UCTI_TCP_CONNSTATE_TEMP_INFO (2900), which sits among the large indication codes rather than
	 * among these states.
	 */
	public static final int UCTI_TCP_CONNSTATE_CONNECTED			= 0;
	public static final int UCTI_TCP_CONNSTATE_DISCONNECTED			= 1;
	public static final int UCTI_TCP_CONNSTATE_FAILED				= 2;

	/**
	 * Element type codes are declared as byte with an explicit cast so they compare directly with
	 * single bytes of a message buffer. Values from 0x00 to 0x7F keep their numeric value, and any
	 * value from 0x80 up becomes negative in Java. Request, response and MP message take 0, 1 and
	 * 2.
	 */
	public static final byte CT_IE_REQUEST = (byte) 0x00;
	public static final byte CT_IE_RESPONSE = (byte) 0x01;
	public static final byte CT_IE_MPMESSAGE = (byte) 0x02;

	/**
	 * The EXT, COL, GRN and QSI groups each take consecutive codes in the order SRC, DST, ASC, and
	 * together they fill 0x03 to 0x0F. The EXT group has one extra code, COMM, at 0x06, which
	 * shifts the later groups up by one.
	 */
	public static final byte CT_IE_EXT_SRC = (byte) 0x03;
	public static final byte CT_IE_EXT_DST = (byte) 0x04;
	public static final byte CT_IE_EXT_ASC = (byte) 0x05;
	public static final byte CT_IE_EXT_COMM = (byte) 0x06;

	public static final byte CT_IE_COL_SRC = (byte) 0x07;
	public static final byte CT_IE_COL_DST = (byte) 0x08;
	public static final byte CT_IE_COL_ASC = (byte) 0x09;

	public static final byte CT_IE_GRN_SRC = (byte) 0x0A;
	public static final byte CT_IE_GRN_DST = (byte) 0x0B;
	public static final byte CT_IE_GRN_ASC = (byte) 0x0C;

	public static final byte CT_IE_QSI_SRC = (byte) 0x0D;
	public static final byte CT_IE_QSI_DST = (byte) 0x0E;
	public static final byte CT_IE_QSI_ASC = (byte) 0x0F;

	/**
	 * Digit and speed take 0x10 and 0x11, the next free values after the QSI group. The numbering
	 * then jumps to the top of the byte range for the parameter codes.
	 */
	public static final byte CT_IE_DIGIT = (byte) 0x10;
	public static final byte CT_IE_SPEED = (byte) 0x11;
	/**
	 * The sixteen parameter codes count down by one from 0xFE, so PARAn equals 0xFF minus n:
	 * PARA10 is 0xFF - 10 = 0xF5 and PARA16 is 0xEF. As Java bytes these are negative (PARA1 is
	 * -2, PARA16 is -17), so an unsigned int from 0 to 255 must be cast to byte, or the byte
	 * masked with & 0xFF, before the two are compared.
	 */
	public static final byte CT_IE_PARA1 = (byte) 0xFE; // CT_IE_PARAMETER
	public static final byte CT_IE_PARA2 = (byte) 0xFD;
	public static final byte CT_IE_PARA3 = (byte) 0xFC;
	public static final byte CT_IE_PARA4 = (byte) 0xFB;
	public static final byte CT_IE_PARA5 = (byte) 0xFA;
	public static final byte CT_IE_PARA6 = (byte) 0xF9;
	public static final byte CT_IE_PARA7 = (byte) 0xF8;
	public static final byte CT_IE_PARA8 = (byte) 0xF7;
	public static final byte CT_IE_PARA9 = (byte) 0xF6;
	public static final byte CT_IE_PARA10 = (byte) 0xF5;
	public static final byte CT_IE_PARA11 = (byte) 0xF4;
	public static final byte CT_IE_PARA12 = (byte) 0xF3;
	public static final byte CT_IE_PARA13 = (byte) 0xF2;
	public static final byte CT_IE_PARA14 = (byte) 0xF1;
	public static final byte CT_IE_PARA15 = (byte) 0xF0;
	public static final byte CT_IE_PARA16 = (byte) 0xEF;

	/**
	 * Port, park, system ID and version codes return to the low sequence after the parameter block
	 * and fill 0x12 to 0x17 without gaps.
	 */
	public static final byte CT_IE_PORT_NO = (byte) 0x12;
	public static final byte CT_IE_PORT_ASC = (byte) 0x13;
	public static final byte CT_IE_PORT_DST = (byte) 0x14;

	public static final byte CT_IE_PARK_NO = (byte) 0x15;
	public static final byte CT_IE_SYS_ID = (byte) 0x16;
	public static final byte CT_IE_VERSION = (byte) 0x17;

	/**
	 * Authorisation code and message take 0x18 and 0x19, and the time, date and RTC codes continue
	 * at 0x1A to 0x1C.
	 */
	public static final byte CT_IE_AUTH_CODE = (byte) 0x18;
	public static final byte CT_IE_MESSAGE = (byte) 0x19;

	public static final byte CT_IE_TIME = (byte) 0x1A;
	public static final byte CT_IE_DATE = (byte) 0x1B;
	public static final byte CT_IE_RTC = (byte) 0x1C;

	/**
	 * The three password codes fill 0x1D to 0x1F, which completes the run that starts at 0x00.
	 */
	public static final byte CT_IE_CUR_PASS = (byte) 0x1D;
	public static final byte CT_IE_OLD_PASS = (byte) 0x1E;
	public static final byte CT_IE_NEW_PASS = (byte) 0x1F;

	/**
	 * Caller ID is 0x20, MWI number 0x21 and station status 0x22, so the declaration order differs
	 * from the numeric order. The group fills 0x20 to 0x25 without gaps.
	 */
	public static final byte CT_IE_CALLER_ID = (byte) 0x20;
	public static final byte CT_IE_STA_STATUS = (byte) 0x22;
	public static final byte CT_IE_MWI_NO = (byte) 0x21;
	public static final byte CT_IE_LCD_AREA = (byte) 0x23;
	public static final byte CT_IE_LCD_STRING = (byte) 0x24;
	public static final byte CT_IE_RINGMODE = (byte) 0x25;

	/**
	 * The three MWI count codes take 0x26 to 0x28 and continue the low sequence.
	 */
	public static final byte CT_IE_MWI_UGR = (byte) 0x26;
	public static final byte CT_IE_MWI_NEW = (byte) 0x27;
	public static final byte CT_IE_MWI_SAV = (byte) 0x28;

	/**
	 * The VP_NET codes stand apart at 0x75 to 0x77. That is above the NP block, which ends at
	 * 0x5C, so none of the three equals another CT_IE code.
	 */
	public static final byte CT_IE_VP_NET_SRC = (byte) 0x75;
	public static final byte CT_IE_VP_NET_DST = (byte) 0x76;
	public static final byte CT_IE_VP_NET_ID = (byte) 0x77;

	/**
	 * The NP codes run from 0x29 to 0x5C. Each value stays below 0x80, so the byte is non-negative
	 * and equals the unsigned value read from a buffer without masking.
	 */
	public static final byte CT_IE_NP_PAGE_ZONE = (byte) 0x29;
	public static final byte CT_IE_NP_CALL_PARK = (byte) 0x2A;
	public static final byte CT_IE_NP_HUNT_GRP = (byte) 0x2B;
	public static final byte CT_IE_NP_CO_GRP = (byte) 0x2C;
	public static final byte CT_IE_NP_IND_CO = (byte) 0x2D;
	public static final byte CT_IE_NP_ATD_CALL = (byte) 0x2E;
	public static final byte CT_IE_NP_INT_ALL_CALL = (byte) 0x2F;
	public static final byte CT_IE_NP_MEET_ME_PAGE = (byte) 0x30;
	public static final byte CT_IE_NP_EXT_PAGE_ZONE1 = (byte) 0x31;
	public static final byte CT_IE_NP_EXT_PAGE_ZONE2 = (byte) 0x32;
	public static final byte CT_IE_NP_EXT_ALL_CALL = (byte) 0x33;
	public static final byte CT_IE_NP_ALL_CALL_PAGE = (byte) 0x34;

	public static final byte CT_IE_NP_SMDR_ACC_CODE = (byte) 0x35;
	public static final byte CT_IE_NP_FLASH_CMD_TO_CO = (byte) 0x36;
	public static final byte CT_IE_NP_SLT_LAST_SPD_DIAL = (byte) 0x37;
	public static final byte CT_IE_NP_DND = (byte) 0x38;

	public static final byte CT_IE_NP_CALL_FWD = (byte) 0x39;
	public static final byte CT_IE_NP_SPD_DIAL_PGM = (byte) 0x3A;
	public static final byte CT_IE_NP_MSG_WAIT_ENABLE = (byte) 0x3B;
	public static final byte CT_IE_NP_MSG_WAIT_RETURN = (byte) 0x3C;

	public static final byte CT_IE_NP_SPD_DIAL_ACCESS = (byte) 0x3D;
	public static final byte CT_IE_NP_CANCEL_DND_FWD = (byte) 0x3E;
	public static final byte CT_IE_NP_CO_SYS_HOLD = (byte) 0x3F;
	public static final byte CT_IE_NP_SLT_PGM_MODE = (byte) 0x40;
	public static final byte CT_IE_NP_ATTD_UNAVIL = (byte) 0x41;
	public static final byte CT_IE_NP_ALARM_RESET = (byte) 0x42;

	/**
	 * Night answer is 0x44 and access code with BIN is 0x45, declared in reverse numeric order.
	 * The NP run stays unbroken because of this swap.
	 */
	public static final byte CT_IE_NP_GRP_CALL_PKUP = (byte) 0x43;
	public static final byte CT_IE_NP_ACC_CODE_W_BIN = (byte) 0x45;
	public static final byte CT_IE_NP_NIGHT_ANSWER = (byte) 0x44;
	public static final byte CT_IE_NP_WALK_COS_CODE = (byte) 0x46;
	public static final byte CT_IE_NP_ON_OFF_DUTY = (byte) 0x47;
	public static final byte CT_IE_NP_ACD_SU_LOGIN = (byte) 0x48;
	public static final byte CT_IE_NP_ACD_SU_LOGOUT = (byte) 0x49;
	public static final byte CT_IE_NP_ACD_HELP_CODE = (byte) 0x4A;
	public static final byte CT_IE_NP_ACD_CALLS_IN_QUEUE_DISP = (byte) 0x4B;

	public static final byte CT_IE_NP_ACD_SU_STAT_DISP = (byte) 0x4C;
	public static final byte CT_IE_NP_ACD_SU_MON = (byte) 0x4D;
	public static final byte CT_IE_NP_REROUT_QUEUED_CALL_W_ANS = (byte) 0x4E;
	public static final byte CT_IE_NP_REROUT_QUEUED_CALL_WO_ANS = (byte) 0x4F;

	public static final byte CT_IE_NP_CAMP_ON_ANSWER = (byte) 0x50;
	public static final byte CT_IE_NP_STN_USER_VSF_FEAT = (byte) 0x51;
	public static final byte CT_IE_NP_CALL_COVERAGE_RING = (byte) 0x52;
	public static final byte CT_IE_NP_DIRECT_CALL_PKUP = (byte) 0x53;

	public static final byte CT_IE_NP_RETRIEVE_HELD_CO_IP_4BTN = (byte) 0x54;
	public static final byte CT_IE_NP_HELD_IND_CO = (byte) 0x55;
	public static final byte CT_IE_NP_ACCESS_CO_IN_1ST_CO_GRP = (byte) 0x56;
	public static final byte CT_IE_NP_VM_MWI_ENABLE = (byte) 0x57;
	public static final byte CT_IE_NP_VM_MWI_CANCEL = (byte) 0x58;
	/**
	 * The four door relay codes are consecutive, so relay n maps to 0x58 + n: relay 1 is 0x59 and
	 * relay 4 is 0x5C.
	 */
	public static final byte CT_IE_NP_DOOR_RELAY1 = (byte) 0x59;
	public static final byte CT_IE_NP_DOOR_RELAY2 = (byte) 0x5A;
	public static final byte CT_IE_NP_DOOR_RELAY3 = (byte) 0x5B;
	public static final byte CT_IE_NP_DOOR_RELAY4 = (byte) 0x5C;

	// ICM
	public static final byte CTIMSG_ICM_RING = (byte) 0x20;
	/**
	 * The CTIMSG message codes start at 0x20, a range the CT_IE element codes also use. The same
	 * byte value therefore means different things depending on whether it is read as an element
	 * type or as a message type.
	 */
	public static final byte CTIMSG_ICM_DISCONNECTED = (byte) 0x21;
	public static final byte CTIMSG_ICM_ANSED = (byte) 0x22;

	public static final byte CTIMSG_CALL_BACK_RING = (byte) 0x23;
	public static final byte CTIMSG_CAMPED_ON = (byte) 0x24;

	public static final byte CTIMSG_ON_HOLD = (byte) 0x25;
	public static final byte CTIMSG_XFERED_ICM = (byte) 0x26;

	public static final byte CTIMSG_PICKED_UP = (byte) 0x27;
	public static final byte CTIMSG_INTRUDED = (byte) 0x28;
	public static final byte CTIMSG_CANCEL_CAMP_ON = (byte) 0x29;

	/**
	 * Removed from conference is 0x2A and on conference is 0x2B, declared in reverse numeric
	 * order.
	 */
	public static final byte CTIMSG_ON_CONF = (byte) 0x2B;
	public static final byte CTIMSG_REMOVED_FROM_CONF = (byte) 0x2A;

	public static final byte CTIMSG_CONF_DROP = (byte) 0x2C;

	/**
	 * The CO ring and disconnect codes continue the sequence at 0x2D and 0x2E, and the CO transfer
	 * ring takes 0x2F.
	 */
	public static final byte CTIMSG_CO_RING = (byte) 0x2D;
	public static final byte CTIMSG_CO_DISCONNECTED = (byte) 0x2E;

	public static final byte CTIMSG_CO_XFER_RING = (byte) 0x2F;

	/**
	 * The three recall codes are consecutive at 0x30 to 0x32.
	 */
	public static final byte CTIMSG_CO_HOLD_RECALL = (byte) 0x30;
	public static final byte CTIMSG_CO_PARK_RECALL = (byte) 0x31;
	public static final byte CTIMSG_CO_XFER_RECALL = (byte) 0x32;

	public static final byte CTIMSG_XFERED_CO = (byte) 0x33;
	public static final byte CTIMSG_CO_QUEUE_RING = (byte) 0x34;
	public static final byte CTIMSG_ASC_CHANGED = (byte) 0x35;

	/**
	 * The connected and held codes for ICM and CO fill 0x36 to 0x39. Connected comes before held,
	 * and within each pair the two types come in opposite order.
	 */
	public static final byte CTIMSG_ICM_CONNECTED = (byte) 0x36;
	public static final byte CTIMSG_CO_CONNECTED = (byte) 0x37;
	public static final byte CTIMSG_CO_HELD = (byte) 0x38;
	public static final byte CTIMSG_ICM_HELD = (byte) 0x39;

	/**
	 * The codes from recall to ASC through SMDR fill 0x3A to 0x3F without gaps.
	 */
	public static final byte CTIMSG_RECALL_TO_ASC = (byte) 0x3A;
	public static final byte CTIMSG_RESTART = (byte) 0x3B;
	public static final byte CTIMSG_KEYSET_INFO = (byte) 0x3C;
	public static final byte CTIMSG_ENTER_PASSWORD = (byte) 0x3D;
	public static final byte CTIMSG_STA_NO_CHANGED = (byte) 0x3E;

	public static final byte CTIMSG_SMDR = (byte) 0x3F;

	/**
	 * Control, call park info, call info and terminal info take 0x40 to 0x43.
	 */
	public static final byte CTIMSG_CONTROL = (byte) 0x40;
	public static final byte CTIMSG_CALLPARK_INFO = (byte) 0x41;
	public static final byte CTIMSG_CALL_INFO = (byte) 0x42;
	public static final byte CTIMSG_TERM_INFO = (byte) 0x43;

	public static final byte CTIMSG_WAKEUP_RING = (byte) 0x44;
	public static final byte CTIMSG_DIGIT = (byte) 0x45;
	public static final byte CTIMSG_ICM_RINGBACK = (byte) 0x45;
	public static final byte CTIMSG_CO_RINGBACK = (byte) 0x46;
	public static final byte CTIMSG_DEVICE_SPECIFIC = (byte) 0x46;
	public static final byte CTIMSG_ON_CO_CONF = (byte) 0x47;
	/**
	 * CO call back ring is 0x58, outside the 0x20 to 0x4C run that holds the other message codes.
	 */
	public static final byte CTIMSG_CO_CALL_BACK_RING = (byte) 0x58;

	/**
	 * The NET group and ICM ring back fill 0x48 to 0x4C but are declared out of order. ICM ring
	 * back is 0x48, net ring 0x49, net disconnected 0x4A, net connected 0x4B and ring start ack
	 * 0x4C.
	 */
	public static final byte CTIMSG_NET_DISCONNECTED = (byte) 0x4A;
	public static final byte CTIMSG_ICM_RING_BACK		= (byte) 0x48;
	public static final byte CTIMSG_NET_RING = (byte) 0x49;
	public static final byte CTIMSG_NET_CONNECTED = (byte) 0x4B;
	public static final byte CTIMSG_NET_RINGSTART_ACK = (byte) 0x4C;

	// Extend Info
	public static final int UCTI_EXTEND_MSG_SUB_LCD_INFO = 0;
	/**
	 * The two extended info sub-codes are 0 and 1.
	 */
	public static final int UCTI_EXTEND_MSG_SUB_LED_INFO = 1;

	// CallLog
	public static final int UCTI_CALL_LOG = 0;
	/**
	 * The TEMP_INFO codes use the hundreds 2600, 2700, 2800 and 2900, far from the small sub-codes
	 * declared next to them, so a sub-code is never mistaken for one of these codes.
	 */
	public static final int UCTI_CALL_LOG_TEMP_INFO = 2600;

	// StUcs
	public static final int UCTI_MAIN_STDUCS_INFO_ATTRIBUTE = 0;
	/**
	 * The two StUcs info codes take 0 and 1.
	 */
	public static final int UCTI_MAIN_STDUCS_INFO_COMMON_DATA = 1;

	// RingInfo
	public static final int UCTI_RINGINFO_SUB_IND_NOTIFY = 1;

	// CallInfo
	public static final int UCTI_CALLINFO_SUB_IND_NOTIFY = 1;

	// Presence
	public static final int UCTI_PRESENCEINFO_SUB_IND_NOTIFY = 1;

	// Voice Connect/Disconnect
	public static final int UCTI_VOICE_CONNECT = 1;
	/**
	 * Connect is 1 and disconnect is 0, so a nonzero value reads as connected when the value is
	 * treated as a flag.
	 */
	public static final int UCTI_VOICE_DISCONNECT = 0;

	/**
	 * Each device voice code packs a channel and a state as 2 × channel + (connected ? 1 : 0).
	 * Channel 1 connected gives 2 × 1 + 1 = 3, and channel 0 disconnected gives 0. Every odd value
	 * means connected, and value / 2 recovers the channel.
	 */
	public static final int UCTI_DEV_VOICE_0_DISCONN = 0;
	public static final int UCTI_DEV_VOICE_0_CONN = 1;
	public static final int UCTI_DEV_VOICE_1_DISCONN = 2;
	public static final int UCTI_DEV_VOICE_1_CONN = 3;
	public static final int UCTI_DEV_VOICE_TEMP_INFO = 2700;

	// Packet Stats
	public static final int UCTI_VOICE_PACKET_STATS_GET = 0;
	/**
	 * The stats request is sub-code 0, and the category code is 2800, which follows 2600 and 2700
	 * in steps of 100.
	 */
	public static final int UCTI_VOICE_PACKET_STATS_TEMP_INFO = 2800;

	// Common Info
	public static final int UCTI_COMMONINFO_SUB_IND_CONFROOM_INFO = 0;
	/**
	 * Common info sub-codes run from 0 to 45 with no gaps, so each value can index an array of 46
	 * entries. The next sub-code appended at the end would take 46.
	 */
	public static final int UCTI_COMMONINFO_SUB_IND_LOGIN = 1;
	public static final int UCTI_COMMONINFO_SUB_IND_LOGOUT = 2;
	public static final int UCTI_COMMONINFO_SUB_IND_FORCED_LOGOUT = 3;
	public static final int UCTI_COMMONINFO_SUB_IND_SPK_VOL = 4;
	public static final int UCTI_COMMONINFO_SUB_IND_MIC_VOL = 5;
	public static final int UCTI_COMMONINFO_SUB_IND_SPK_OUTPUT_GAIN = 6;
	public static final int UCTI_COMMONINFO_SUB_IND_MIC_INPUT_GAIN = 7;
	public static final int UCTI_COMMONINFO_SUB_IND_CHANGE_PASSWORD = 8;
	public static final int UCTI_COMMONINFO_SUB_IND_SEND_SMS = 9;
	public static final int UCTI_COMMONINFO_SUB_IND_ARRIVED_SMS = 10;
	public static final int UCTI_COMMONINFO_SUB_IND_RECORDING_STARTED = 11;
	public static final int UCTI_COMMONINFO_SUB_IND_RECORDING_STOPED = 12;
	public static final int UCTI_COMMONINFO_SUB_IND_SET_FORWARD = 13;
	public static final int UCTI_COMMONINFO_SUB_IND_SET_DND = 14;
	public static final int UCTI_COMMONINFO_SUB_IND_CALL_MAKE = 15;
	public static final int UCTI_COMMONINFO_SUB_IND_CALL_PICKUP = 16;
	public static final int UCTI_COMMONINFO_SUB_IND_CALL_HOLD = 17;
	public static final int UCTI_COMMONINFO_SUB_IND_CALL_UNHOLD = 18;
	public static final int UCTI_COMMONINFO_SUB_IND_CALL_TRANSFER = 19;
	public static final int UCTI_COMMONINFO_SUB_IND_CALL_ANSWER = 20;
	public static final int UCTI_COMMONINFO_SUB_IND_CALL_HANGUP = 21;
	public static final int UCTI_COMMONINFO_SUB_IND_CALL_AD_HOC_NEW_CONF = 22;
	public static final int UCTI_COMMONINFO_SUB_IND_CALL_AD_HOC_REMOVE_MEM = 23;
	public static final int UCTI_COMMONINFO_SUB_IND_CALL_AD_HOC_NEW_CONF_COMPLETE = 24;
	public static final int UCTI_COMMONINFO_SUB_IND_FORWARD_INFO = 25;
	public static final int UCTI_COMMONINFO_SUB_IND_DND_INFO = 26;
	public static final int UCTI_COMMONINFO_SUB_IND_SYSTEM_INFO = 27;
	public static final int UCTI_COMMONINFO_SUB_IND_VOICEMAIL_INFO = 28;
	public static final int UCTI_COMMONINFO_SUB_IND_STNGROUP_INFO = 29;
	public static final int UCTI_COMMONINFO_SUB_IND_CURRENT_CODEC_INFO = 30;
	public static final int UCTI_COMMONINFO_SUB_IND_SMS_MSG_COUNT_INFO = 31;
	public static final int UCTI_COMMONINFO_SUB_IND_MCIM_COUNT_INFO = 32;
	public static final int UCTI_COMMONINFO_SUB_IND_CONNECT_VIDEO_INFO = 33;
	public static final int UCTI_COMMONINFO_SUB_IND_DISCONNECT_VIDEO_INFO = 34;
	public static final int UCTI_COMMONINFO_SUB_IND_NATION_CODE_INFO = 35;
	public static final int UCTI_COMMONINFO_SUB_IND_AREA_CODE_INFO = 36;
	public static final int UCTI_COMMONINFO_SUB_IND_CO_CODE_INFO = 37;
	public static final int UCTI_COMMONINFO_SUB_IND_CALLID_INFO = 38;
	public static final int UCTI_COMMONINFO_SUB_IND_URGENT_VOICEMAIL_INFO = 39;
	public static final int UCTI_COMMONINFO_SUB_IND_SRTP_MODE_INFO = 40;   
	public static final int UCTI_COMMONINFO_SUB_IND_CHANGE_CALLBACK_XMLPORT = 41;
	public static final int UCTI_COMMONINFO_SUB_IND_VIDEO_STOP_STATE	= 42;
	public static final int UCTI_COMMONINFO_SUB_IND_ONETIME_DND_INFO = 43;
	public static final int UCTI_COMMONINFO_SUB_IND_SYSTEM_SEARCH_ADDRESS = 44;
	public static final int UCTI_COMMONINFO_SUB_IND_3G_PRESENCE = 45;

	//GroupCall
	public static final int UCTI_GROUPCALL_SUB_CALLINFO = 0;
	/**
	 * Group call sub-codes are 0 for call info and 1 for accept or reject.
	 */
	public static final int UCTI_GROUPCALL_SUB_ACCEPTREJECT = 1;

	//GroupCall status
	public static final int GROUPCALL_STATUS_COMMON_VP_RES_REASON_00 = 0;
	/**
	 * Each group call status value equals the two-digit suffix of its name, from 0 to 28 with no
	 * gaps. Values 0 to 3 carry only the REASON label with their number.
	 */
	public static final int GROUPCALL_STATUS_COMMON_VP_RES_REASON_01 = 1;
	public static final int GROUPCALL_STATUS_COMMON_VP_RES_REASON_02 = 2;
	public static final int GROUPCALL_STATUS_COMMON_VP_RES_REASON_03 = 3;
	public static final int GROUPCALL_STATUS_COMMON_VP_RES_ICMACK_04 = 4;
	public static final int GROUPCALL_STATUS_COMMON_VP_RES_ICMNACK_05 = 5;
	public static final int GROUPCALL_STATUS_COMMON_VP_RES_ICMANSWER_06 = 6;
	public static final int GROUPCALL_STATUS_COMMON_VP_RES_ICMREL_07 = 7;
	public static final int GROUPCALL_STATUS_COMMON_VP_RES_COACK_08 = 8;
	public static final int GROUPCALL_STATUS_COMMON_VP_RES_CONACK_09 = 9;
	public static final int GROUPCALL_STATUS_COMMON_VP_RES_COANSWER_10 = 10;
	public static final int GROUPCALL_STATUS_COMMON_VP_RES_COREL_11 = 11;
	public static final int GROUPCALL_STATUS_COMMON_VP_RES_INVALID_12 = 12;
	public static final int GROUPCALL_STATUS_COMMON_VP_RES_CONFEND_13 = 13;
	public static final int GROUPCALL_STATUS_COMMON_VP_RES_STN_OUT_OF_SERVICE_STATE_14 = 14;
	public static final int GROUPCALL_STATUS_COMMON_VP_RES_STN_IDLE_STATE_15 = 15;
	public static final int GROUPCALL_STATUS_COMMON_VP_RES_STN_RINGING_STATE_16 = 16;
	public static final int GROUPCALL_STATUS_COMMON_VP_RES_STN_WAIT_DSS_ANSWER_STATE_17 = 17;
	public static final int GROUPCALL_STATUS_COMMON_VP_NO_NEW_VM_MESSAGE_18 = 18;
	public static final int GROUPCALL_STATUS_COMMON_VP_NO_VM_DEVICE_MESSAGE_19 = 19;
	public static final int GROUPCALL_STATUS_COMMON_VP_NEW_VSF_MESSAGE_20 = 20;
	public static final int GROUPCALL_STATUS_COMMON_VP_NEW_E_VM_MESSAGE_21 = 21;
	public static final int GROUPCALL_STATUS_COMMON_VP_NEW_UMS_MESSAGE_22 = 22;
	public static final int GROUPCALL_STATUS_COMMOM_VP_RES_CO_OUT_OF_SERVICE_STATE_23 = 23;
	public static final int GROUPCALL_STATUS_COMMOM_VP_RES_CO_IDLE_STATE_24 = 24;
	public static final int GROUPCALL_STATUS_COMMOM_VP_RES_CO_RINGING_STATE_25 = 25;
	public static final int GROUPCALL_STATUS_COMMOM_VP_RES_CO_TALK_STATE_26 = 26;
	public static final int GROUPCALL_STATUS_COMMOM_VP_RES_STN_TALK_STATE_27 = 27;
	public static final int GROUPCALL_STATUS_COMMON_VP_RES_CONFGROUP_CANCEL_28 = 28;

	//CONFROOM
	public static final int UCTI_MAIN_IND_CONFROOM_INFO	= 800;

	// Voice Connect
	public static final int UCTI_MAIN_IND_VOICE_CON_INFO	= 2002;

	//UI Setting changeInfo
	public static final int UCTI_MAIN_IND_UI_SETTING_CHANGEINFO	= 500;
	/**
	 * The change info sub-codes run from 0 to 11 with no gaps. Raise last error takes 0, so a zero
	 * read from an int field that was never set selects that sub-code.
	 */
	public static final int UCTI_CHANGEINFO_SUB_IND_RAISE_LAST_ERROR = 0;
	public static final int UCTI_CHANGEINFO_SUB_IND_SYSTEM_IP = 1;
	public static final int UCTI_CHANGEINFO_SUB_IND_RELAY_MODE = 2;
	public static final int UCTI_CHANGEINFO_SUB_IND_IP_BRIDGE_ON_OFF = 3;
	public static final int UCTI_CHANGEINFO_SUB_IND_USER_ID = 4;
	public static final int UCTI_CHANGEINFO_SUB_IND_USER_PW = 5;
	public static final int UCTI_CHANGEINFO_SUB_IND_MY_NIC_IP = 6;
	public static final int UCTI_CHANGEINFO_SUB_IND_AUDIO_INDEX = 7;
	public static final int UCTI_CHANGEINFO_SUB_IND_BEEP_RING_ON_OFF = 8;
	public static final int UCTI_CHANGEINFO_SUB_IND_STATION_RING_FILE_NAME = 9;
	public static final int UCTI_CHANGEINFO_SUB_IND_TRUNK_RING_FILE_NAME = 10;
	public static final int UCTI_CHANGEINFO_SUB_IND_RECORDING_FOLDER_PATH = 11;
	

	// My representative phone info
	public static final int UCTI_MAIN_IND_MY_PHONE_PRESENCEINFO	= 400;
	
	public static final int UCTI_MAIN_IND_TONEINFO	= 1900;
		
	//UI Extend Info
	public static final int UCTI_MAIN_IND_EXTENDINFO	= 600;	
	
	//TCP Connect State 
	public static final int UCTI_TCP_CONNSTATE_TEMP_INFO				= 2900;
	
	//CallInfo
	public static final int UCTI_MAIN_IND_CALLINFO					= 200;
		
	//CommonInfo	
	public static final int UCTI_MAIN_IND_COMMONINFO					= 100;
	
	//LOCAL
	public static final int UCTI_LOCAL_STATE_TEMP_INFO				= 9999;
	/**
	 * The main indication codes are 100, 200, 215, 400, 500, 600, 800, 900, 1900 and 2002. The
	 * TEMP_INFO codes are 2600 to 2900, 8888 and 9999. No two of these are equal, so a single
	 * switch can dispatch on any of them.
	 */
	public static final int UCTI_MAIN_IND_STDUCS_INFO					= 215;
	public static final int UCTI_MAIN_GROUPCALL_INFO				= 900;
	/**
	 * The four local state values take 0 to 3 in hex notation, with polling OK at 0.
	 */
	public static final int UCTI_LOCAL_STATE_INFO_POLLING_OK = 0x00;
	public static final int UCTI_LOCAL_STATE_INFO_POLLING_TIMEOUT = 0x01;
	public static final int UCTI_LOCAL_STATE_INFO_RE_REGISTER = 0x02;
	public static final int UCTI_LOCAL_STATE_INFO_TNET_REDUNDANCY = 0x03;
	
	//Reconn CallInfo
	public static final int UCTI_RECONN_CALL_INFO_OK = 0x00;
	/**
	 * Reconnect result 0 is OK, while 1 and 2 are named as failure reasons. Their category code is
	 * 8888, apart from the other TEMP_INFO codes.
	 */
	public static final int UCTI_RECONN_CALL_INFO_FAIL_NET_NOT_UPDATE = 0x01;
	public static final int UCTI_RECONN_CALL_INFO_FAIL_STUN = 0x02;
	public static final int UCTI_RECONN_CALL_TEMP_INFO = 8888;

	//InternalFunction return
	public static final int _UCTI_FUNC_RETURN_RESULT_FAILED = -1;
	/**
	 * These match UCTI_SUCCESS and UCTI_FAILED numerically, 0 and -1.
	 */
	public static final int _UCTI_FUNC_RETURN_RESULT_SUCCESS = 0;

	//Callback result
	public static final int _UCTI_FUNC_CALLBACK_RESULT_FAILED = 0;
	/**
	 * Here 0 means failed and 1 means OK, the reverse of the return result pair above.
	 */
	public static final int _UCTI_FUNC_CALLBACK_RESULT_OK = 1;

	//CallLog type
	public static final int _UCTI_CALL_TYPE_ICM	= 0;
	/**
	 * Call log type 0 is ICM and 1 is CO.
	 */
	public static final int _UCTI_CALL_TYPE_CO = 1;
	
	//Mute Action
	public static final int _UCTI_ACTION_RING_SHOULD_START 				= 0x01;
	/**
	 * Mute action values start at 1 rather than 0. An int left at its default of zero therefore
	 * matches none of the four actions.
	 */
	public static final int _UCTI_ACTION_RING_SHOULD_STOP 				= 0x02;
	public static final int _UCTI_ACTION_MUTE_RING_SHOULD_START 		= 0x03;
	public static final int _UCTI_ACTION_MUTE_RING_SHOULD_STOP 			= 0x04;

	/**
	 * Call status runs from 0 to 4, and idle is 0, so an int field that was never set reads as
	 * idle.
	 */
	public static final int _UCTI_CALL_STATUS_IDLE						= 0x00;
	public static final int _UCTI_CALL_STATUS_DIALTONE 					= 0x01;
	public static final int _UCTI_CALL_STATUS_RINGING 					= 0x02;
	public static final int _UCTI_CALL_STATUS_RINGBACK 					= 0x03;
	public static final int _UCTI_CALL_STATUS_CONNECTED					= 0x04;
	
	/**
	 * The detail status runs from 0 to 7, and "no info" is 0, so a default zero reads as having no
	 * detail.
	 */
	public static final int _UCTI_CALL_DETAIL_STATUS_NO_INFO 			= 0x00;
	public static final int _UCTI_CALL_DETAIL_STATUS_BLOCK 				= 0x01;
	public static final int _UCTI_CALL_DETAIL_STATUS_CP_BUSY 			= 0x02;
	public static final int _UCTI_CALL_DETAIL_STATUS_I_AM_HELD 			= 0x03;
	public static final int _UCTI_CALL_DETAIL_STATUS_I_AM_IN_CONF 		= 0x04;
	public static final int _UCTI_CALL_DETAIL_STATUS_CP_DND 			= 0x05;
	public static final int _UCTI_CALL_DETAIL_STATUS_PAGING 			= 0x06;
	public static final int _UCTI_CALL_DETAIL_STATUS_SYS_ALARM 			= 0x07;

	//DND INTERFACE DEFINE
	public static final int _UCTI_DND_OFF  								= 0x00;
	/**
	 * DND off is 0 and on is 1. The DND type below uses the same 0 and 1 for normal and one-time,
	 * so the state and the type must be kept in separate variables.
	 */
	public static final int _UCTI_DND_ON								= 0x01;

	public static final int _UCTI_DND_TYPE_NORMAL  						= 0x00;
	public static final int _UCTI_DND_TYPE_ONE_TIME						= 0x01;

	//RING TYPE
    public static final int _UCTI_TYPE_RING_FOR_ICM						= 0x01;
    /**
     * Ring type values start at 1, so a zero matches neither ICM nor CO.
     */
    public static final int _UCTI_TYPE_RING_FOR_CO						= 0x02;

	//RELAY MODE
    public static final int _UCTI_RELAY_MODE_AUTO						= 0x00;
    /**
     * Relay mode auto is 0, so a default zero selects auto; local and remote are 1 and 2.
     */
    public static final int _UCTI_RELAY_MODE_LOCAL 						= 0x01;
    public static final int _UCTI_RELAY_MODE_REMOTE 					= 0x02;
    
//  NORMAL_TYPE_FWD
    public static final int _UCTI_NORMAL_TYPE_FWD						= 0x00;
    /**
     * Normal forward is 0 and remote forward is 1.
     */
    public static final int _UCTI_REMOTE_TYPE_FWD						= 0x01;    
 
//  System type
    public static final int _UCTI_TYPE_SYSTEM_UNKNOWN					= 0x00;
    /**
     * System type values are not contiguous: 0, 1, 5, 7 and 10 (0x0A). A range check from 0 to 10
     * would also accept unassigned values such as 2. Unknown is 0, so a zero reads as unknown.
     */
    public static final int _UCTI_TYPE_SYSTEM_LDK						= 0x01;
    public static final int _UCTI_TYPE_SYSTEM_IPECS_LIK					= 0x05;
    public static final int _UCTI_TYPE_SYSTEM_IPECS_CM 					= 0x07;
    public static final int _UCTI_TYPE_SYSTEM_IPECS_UCP					= 0x0A;

    /**
     * The forward conditions take 0 to 4, and busy-or-no-answer has its own value, 4. It is not
     * the bitwise OR of busy (2) and no answer (3): 2 | 3 = 3, which is no answer.
     */
    public static final int _UCTI_CONDITION_FWD_CLEAR					= 0x00;
    public static final int _UCTI_CONDITION_FWD_UNCONDITION				= 0x01;
    public static final int _UCTI_CONDITION_FWD_BUSY					= 0x02;
    public static final int _UCTI_CONDITION_FWD_NO_ANSWER				= 0x03;
    public static final int _UCTI_CONDITION_FWD_BUSY_NO_ANSWER			= 0x04;
 
	public static final int _UCTI_MAIN_ERROR_GIPS_ANR					= 0x0;
    /**
     * The two error codes take 0 and 1. The mode value below is 0x10 = 16 and is not part of that
     * sequence.
     */
    public static final int _UCTI_MAIN_ERROR_GIPS_SRTP_ERROR			= 0x01;
    public static final int _UCTI_MODE_IPSEC_SRTP							= 0x10;      
    
    /* Representative phone status (presence) */
    public static final int _UCTI_REPRESENTATIVE_PHONE_STATUS_PRESENCE_INVALID 		= 0x00;
    /**
     * Presence runs from 0 to 4, with offline at -0x01, which is -1 and falls below that range. A
     * check that accepts only 0 to 4 rejects offline, and a cast of -1 to byte gives 0xFF.
     */
    public static final int _UCTI_REPRESENTATIVE_PHONE_STATUS_PRESENCE_IDLE 		= 0x01;
    public static final int _UCTI_REPRESENTATIVE_PHONE_STATUS_PRESENCE_DND 			= 0x02;
    public static final int _UCTI_REPRESENTATIVE_PHONE_STATUS_PRESENCE_FWD 			= 0x03;
    public static final int _UCTI_REPRESENTATIVE_PHONE_STATUS_PRESENCE_BUSY 		= 0x04;
    public static final int _UCTI_REPRESENTATIVE_PHONE_STATUS_PRESENCE_OFFLINE		=-0x01;
    
    /* Codec type */
    public static final int CODEC_TYPE_SYSTEM									             = 0x00;
    /**
     * The codec values take 0 to 4, and ALL is 0xFF. As an int, 0xFF stays 255 rather than turning
     * negative as it would in a byte constant.
     */
    public static final int CODEC_TYPE_711											                   = 0x01;
    public static final int CODEC_TYPE_723											                   = 0x02;
    public static final int CODEC_TYPE_722											                   = 0x03;
    public static final int CODEC_TYPE_729											                   = 0x04;
    public static final int CODEC_TYPE_ALL											                   = 0xFF;    

    /* KEY ID */

    public static final byte DGT_0					= (byte)0x30;
    /**
     * The digit keys are ASCII character codes: DGT_0 is 0x30, the code of '0', so DGT_n equals
     * '0' + n. The value of a digit byte d is d - DGT_0; for example 0x37 - 0x30 = 7. Star and
     * pound come from char literals and are 0x2A and 0x23.
     */
    public static final byte DGT_1					= (byte)0x31;
    public static final byte DGT_2					= (byte)0x32;
    public static final byte DGT_3					= (byte)0x33;
    public static final byte DGT_4					= (byte)0x34;
    public static final byte DGT_5					= (byte)0x35;
    public static final byte DGT_6					= (byte)0x36;
    public static final byte DGT_7					= (byte)0x37;
    public static final byte DGT_8					= (byte)0x38;
    public static final byte DGT_9					= (byte)0x39;
    public static final byte DGT_STAR				= (byte)'*';
    public static final byte DGT_POUND				= (byte)'#';

    /**
     * The extended keys are lowercase ASCII letters with gaps: 'c', 'd', 'k' and 'm' are not used.
     * None of them equals a digit, star or pound byte.
     */
    public static final byte DGT_EX_TRANS		= (byte)'b';
    public static final byte DGT_EX_CONF		= (byte)'e';
    public static final byte DGT_EX_DND			= (byte)'f';
    public static final byte DGT_EX_CALLBK	= (byte)'g';
    public static final byte DGT_EX_MUTE		= (byte)'h';
    public static final byte DGT_EX_FMSG		= (byte)'i';
    public static final byte DGT_EX_ICM			= (byte)'j';
    public static final byte DGT_EX_SPEED		= (byte)'l';
    public static final byte DGT_EX_SPK			= (byte)'n';
    public static final byte DGT_EX_HOLD		= (byte)'o';

    /**
     * The LED key indices run from 0 to 37, so an array of 38 entries covers them. FKn is n - 1:
     * FK1 is 0 and FK24 is 23. The fixed keys then follow from TRANS at 24 to HOLD at 37.
     */
    public static final byte KEYPAD_KEY_LED_FK1			= (byte)0;
    public static final byte KEYPAD_KEY_LED_FK2			= (byte)1;
    public static final byte KEYPAD_KEY_LED_FK3			= (byte)2;
    public static final byte KEYPAD_KEY_LED_FK4			= (byte)3;
    public static final byte KEYPAD_KEY_LED_FK5			= (byte)4;
    public static final byte KEYPAD_KEY_LED_FK6			= (byte)5;
    public static final byte KEYPAD_KEY_LED_FK7			= (byte)6;
    public static final byte KEYPAD_KEY_LED_FK8			= (byte)7;
    public static final byte KEYPAD_KEY_LED_FK9			= (byte)8;
    public static final byte KEYPAD_KEY_LED_FK10			= (byte)9;
    public static final byte KEYPAD_KEY_LED_FK11			= (byte)10;
    public static final byte KEYPAD_KEY_LED_FK12			= (byte)11;
    public static final byte KEYPAD_KEY_LED_FK13			= (byte)12;
    public static final byte KEYPAD_KEY_LED_FK14			= (byte)13;
    public static final byte KEYPAD_KEY_LED_FK15			= (byte)14;
    public static final byte KEYPAD_KEY_LED_FK16			= (byte)15;
    public static final byte KEYPAD_KEY_LED_FK17			= (byte)16;
    public static final byte KEYPAD_KEY_LED_FK18			= (byte)17;
    public static final byte KEYPAD_KEY_LED_FK19			= (byte)18;
    public static final byte KEYPAD_KEY_LED_FK20			= (byte)19;
    public static final byte KEYPAD_KEY_LED_FK21			= (byte)20;
    public static final byte KEYPAD_KEY_LED_FK22			= (byte)21;
    public static final byte KEYPAD_KEY_LED_FK23			= (byte)22;
    public static final byte KEYPAD_KEY_LED_FK24			= (byte)23;
    public static final byte KEYPAD_KEY_LED_TRANS 	= (byte)24;
    public static final byte KEYPAD_KEY_LED_REDIAL 	= (byte)25;
    public static final byte KEYPAD_KEY_LED_FWD 	= (byte)26;
    public static final byte KEYPAD_KEY_LED_CONF 	= (byte)27;
    public static final byte KEYPAD_KEY_LED_DND 		= (byte)28;
    public static final byte KEYPAD_KEY_LED_CBK 		= (byte)29;
    public static final byte KEYPAD_KEY_LED_MUTE 	= (byte)30;
    public static final byte KEYPAD_KEY_LED_FLASH	= (byte)31;
    public static final byte KEYPAD_KEY_LED_ICM		= (byte)32;
    public static final byte KEYPAD_KEY_LED_PGM		= (byte)33;
    public static final byte KEYPAD_KEY_LED_SPEED = (byte)34;
    public static final byte KEYPAD_KEY_LED_SAVE	= (byte)35;
    public static final byte KEYPAD_KEY_LED_SPK		= (byte)36;
    public static final byte KEYPAD_KEY_LED_HOLD	= (byte)37;

    //for IPS - Call Log
    public static final byte IPS_IE_MAC_ADDR						= 0x01;
    /**
     * The call log element codes use 0x70 to 0x7A. These literals fit in a byte without a cast
     * because each is below 0x80.
     */
    public static final byte IPS_IE_LOG_ICMNUM					= 0x71;
    public static final byte IPS_IE_LOG_CONUM						= 0x72;
    public static final byte IPS_IE_LOG_CODIALNUM				= 0x73;
    public static final byte IPS_IE_CODIALPLAN			= 0x74;
    public static final byte IPS_IE_COICM_INCOMMING = 0x76;

    public static final byte IPS_IE_LOG_CALLNAME_UCP			= 0x77;
    public static final byte IPS_IE_LOG_CALLNAME_CM			= 0x79;
    public static final byte IPS_IE_LOG_SPEEDNAME			= 0x7A;
    public static final byte IPS_IE_LOG_CALLID  					= 0x70;

    /**
     * 0x80 and 0x81 exceed 127, so they need the byte cast and hold -128 and -127. They match
     * buffer bytes directly but not unmasked unsigned ints.
     */
    public static final byte IPS_IE_HUNT_NUMBER		= (byte)0x80;
    public static final byte IPS_IE_HUNT_NAME		= (byte)0x81;

    /**
     * The end marker of a call log is 0x75, which lies inside the 0x70 to 0x7A range of the other
     * call log element codes.
     */
    public static final byte IPS_CALLLOG_IE_END			= 0x75;

    //for IPS - Others
    public static final byte IPS_IE_RESET_IDENTIFICATION			= 0x2D;
    public static final byte IPS_IE_PBX_VERSION							= 0x2E;
    /**
     * The three MFIP codes are consecutive at 0x23 to 0x25.
     */
    public static final byte IPS_IE_MFIP_MAC_ADDR						= 0x23;
    public static final byte IPS_IE_MFIP_IP_ADDR							= 0x24;
    public static final byte IPS_IE_MFIP_IPKTS_PORT			= 0x25;

    /**
     * Slot ID is 0x48.
     */
    public static final byte IPS_IE_SLOTID									= 0x48;
    public static final byte IPS_IE_SOFT_RESET								= 0x77;

    //for IPS - Sub IE
    public static final byte IPS_SUB_IE_CCM_SERVER_IP_ADDR				= 0x31;
    /**
     * The CCM and own server sub-elements pair up by offset: the IP codes are 0x31 and 0x32 and
     * the MAC codes are 0x35 and 0x36, so each MAC code equals its IP code plus 4.
     */
    public static final byte IPS_SUB_IE_CCM_SERVER_MAC_ADDR			= 0x35;
    public static final byte IPS_SUB_IE_OWN_SERVER_IP_ADDR				= 0x32;
    public static final byte IPS_SUB_IE_OWN_SERVER_MAC_ADDR			= 0x36;
    
    /**
     * Reset reason is 0x33, which falls between the IP and MAC sub-element codes above.
     */
    public static final byte IPS_SUB_IE_RESET_REASON 						=  0x33;

}
