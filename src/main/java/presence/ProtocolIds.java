/*
 * Defines public static final identifiers: int indication, status and selector codes, and byte
 * codes for keypad LEDs, CT_IE elements, CTIMSG messages, IPS_IE elements and dialed digits. The
 * class has no methods or state. Blank lines split the fields into families, and the same number
 * recurs across families with a different meaning, so a value must be read against the family it
 * came from. Each field named as a word plus a number, such as STATE_3, MARKER_255 or PAGE_29,
 * holds that number, and ROW_MINUS_1 and STATUS_MINUS_1 hold -1.
 */
package presence;

/**
 * Every field here is a compile-time constant and is inlined into the classes that use it, so a
 * changed value takes effect only after those classes are recompiled.
 */
public final class ProtocolIds {

    /**
     * STATUS_MINUS_1, _UCTI_REPRESENTATIVE_PHONE_STATUS_PRESENCE_OFFLINE and ROW_MINUS_1 share -1,
     * and many values in this group lie outside byte range. These stay int, and narrowing them to
     * byte would wrap.
     */
    public static final int STATUS_MINUS_1 = -1;
    public static final int STATUS_0 = 0;
    /**
     * Main indication ids are not declared in numeric order, and not all of them are multiples of
     * 100. UCTI_MAIN_IND_STDUCS_INFO is 215 and UCTI_MAIN_IND_VOICE_CON_INFO is 2002. Classifying
     * a value by dividing it by 100 would therefore put 215 with CALLINFO's 200 and 2002 with
     * 2000.
     */
    public static final int UCTI_MAIN_IND_COMMONINFO = 100;
    public static final int UCTI_MAIN_IND_CALLINFO = 200;
    public static final int STATUS_300 = 300;
    public static final int UCTI_MAIN_IND_MY_PHONE_PRESENCEINFO = 400;
    public static final int UCTI_MAIN_IND_UI_SETTING_CHANGEINFO = 500;
    public static final int UCTI_MAIN_IND_EXTENDINFO = 600;
    public static final int UCTI_MAIN_IND_CONFROOM_INFO = 800;
    public static final int UCTI_MAIN_GROUPCALL_INFO = 900;
    public static final int UCTI_MAIN_IND_TONEINFO = 1900;
    public static final int UCTI_MAIN_IND_VOICE_CON_INFO = 2002;
    public static final int UCTI_MAIN_IND_STDUCS_INFO = 215;
    /**
     * The four TEMP_INFO ids step by 100, from 2600 to 2900. The local and reconnect ids that
     * follow sit apart at 8888 and 9999.
     */
    public static final int UCTI_CALL_LOG_TEMP_INFO = 2600;
    public static final int UCTI_DEV_VOICE_TEMP_INFO = 2700;
    public static final int UCTI_VOICE_PACKET_STATS_TEMP_INFO = 2800;
    public static final int UCTI_TCP_CONNSTATE_TEMP_INFO = 2900;
    public static final int STATUS_7777 = 7777;
    public static final int UCTI_RECONN_CALL_TEMP_INFO = 8888;
    public static final int UCTI_LOCAL_STATE_TEMP_INFO = 9999;

    /**
     * SWITCH_0 and SWITCH_1 hold 0 and 1, the same values as many other two-state families below,
     * such as PHASE, SLOT and _UCTI_DND.
     */
    public static final int SWITCH_0 = 0;
    public static final int SWITCH_1 = 1;

    /**
     * Common-info sub-indications run from 1 to 47 with no gap or repeat, counting KIND_46 and
     * KIND_47, and none of them is 0. They overlap the change-info codes 1 to 11, so the main
     * indication id has to be known before a sub-id is read.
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
    public static final int UCTI_COMMONINFO_SUB_IND_VIDEO_STOP_STATE = 42;
    public static final int UCTI_COMMONINFO_SUB_IND_ONETIME_DND_INFO = 43;
    public static final int UCTI_COMMONINFO_SUB_IND_SYSTEM_SEARCH_ADDRESS = 44;
    public static final int UCTI_COMMONINFO_SUB_IND_3G_PRESENCE = 45;
    /**
     * KIND_46 and KIND_47 continue the run directly after UCTI_COMMONINFO_SUB_IND_3G_PRESENCE at
     * 45.
     */
    public static final int KIND_46 = 46;
    public static final int KIND_47 = 47;

    /**
     * FLAG_1, OPTION_1 and LEVEL_1 are all 1 and compare equal to one another.
     */
    public static final int FLAG_1 = 1;
    public static final int OPTION_1 = 1;
    public static final int LEVEL_1 = 1;

    /**
     * Change-info sub-indications start at 0, unlike the common-info run. The twelve codes from 0
     * to 11 can index a twelve-element array directly.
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

    /**
     * Each of these families holds only 0, or 0 and 1. Any int outside that range matches no name
     * here.
     */
    public static final int STEP_0 = 0;
    public static final int PHASE_0 = 0;
    public static final int PHASE_1 = 1;
    public static final int SLOT_0 = 0;
    public static final int SLOT_1 = 1;
    public static final int CHANNEL_0 = 0;
    public static final int CHANNEL_1 = 1;
    public static final int STAGE_0 = 0;
    public static final int STAGE_1 = 1;
    /**
     * The forward types 0 and 1 have the same values as _UCTI_TYPE_SYSTEM_UNKNOWN and
     * _UCTI_TYPE_SYSTEM_LDK.
     */
    public static final int _UCTI_NORMAL_TYPE_FWD = 0;
    public static final int _UCTI_REMOTE_TYPE_FWD = 1;
    public static final int _UCTI_TYPE_SYSTEM_UNKNOWN = 0;
    public static final int _UCTI_TYPE_SYSTEM_LDK = 1;

    /**
     * System types are sparse, taking 0, 1, 5, 7 and 10. A loop from 0 to 10 therefore visits
     * values that have no name here.
     */
    public static final int _UCTI_TYPE_SYSTEM_IPECS_LIK = 5;
    public static final int _UCTI_TYPE_SYSTEM_IPECS_CM = 7;
    public static final int _UCTI_TYPE_SYSTEM_IPECS_UCP = 10;

    /**
     * The representative statuses are 1 to 4, plus OFFLINE at -1. None of them is 0.
     */
    public static final int _UCTI_REPRESENTATIVE_PHONE_STATUS_PRESENCE_IDLE = 1;
    public static final int _UCTI_REPRESENTATIVE_PHONE_STATUS_PRESENCE_DND = 2;
    public static final int _UCTI_REPRESENTATIVE_PHONE_STATUS_PRESENCE_FWD = 3;
    public static final int _UCTI_REPRESENTATIVE_PHONE_STATUS_PRESENCE_BUSY = 4;

    public static final int _UCTI_REPRESENTATIVE_PHONE_STATUS_PRESENCE_OFFLINE = -1;
    /**
     * The digits in each codec name are not its value. CODEC_TYPE_729 is 4 and CODEC_TYPE_711 is
     * 1, and the five codes run from 0 to 4, with CODEC_TYPE_SYSTEM at 0.
     */
    public static final int CODEC_TYPE_SYSTEM = 0;
    public static final int CODEC_TYPE_711 = 1;
    public static final int CODEC_TYPE_723 = 2;
    public static final int CODEC_TYPE_722 = 3;
    public static final int CODEC_TYPE_729 = 4;

    /**
     * SOURCE covers 0 to 2, TARGET covers 0 to 4 and FORMAT covers 0 and 1. Each starts at 0 and
     * has no gaps.
     */
    public static final int SOURCE_0 = 0;
    public static final int SOURCE_1 = 1;
    public static final int SOURCE_2 = 2;

    public static final int TARGET_0 = 0;
    public static final int TARGET_1 = 1;
    public static final int TARGET_2 = 2;
    public static final int TARGET_3 = 3;
    public static final int TARGET_4 = 4;

    public static final int FORMAT_0 = 0;
    public static final int FORMAT_1 = 1;

    /**
     * Call status 0 to 4 and call detail status 0 to 7 reuse the same small numbers. For example,
     * 4 is _UCTI_CALL_STATUS_CONNECTED in one family and _UCTI_CALL_DETAIL_STATUS_I_AM_IN_CONF in
     * the other.
     */
    public static final int _UCTI_CALL_STATUS_IDLE = 0;
    public static final int _UCTI_CALL_STATUS_DIALTONE = 1;
    public static final int _UCTI_CALL_STATUS_RINGING = 2;
    public static final int _UCTI_CALL_STATUS_RINGBACK = 3;
    public static final int _UCTI_CALL_STATUS_CONNECTED = 4;

    public static final int _UCTI_CALL_DETAIL_STATUS_NO_INFO = 0;
    public static final int _UCTI_CALL_DETAIL_STATUS_BLOCK = 1;
    public static final int _UCTI_CALL_DETAIL_STATUS_CP_BUSY = 2;
    public static final int _UCTI_CALL_DETAIL_STATUS_I_AM_HELD = 3;
    public static final int _UCTI_CALL_DETAIL_STATUS_I_AM_IN_CONF = 4;
    public static final int _UCTI_CALL_DETAIL_STATUS_CP_DND = 5;
    public static final int _UCTI_CALL_DETAIL_STATUS_PAGING = 6;
    public static final int _UCTI_CALL_DETAIL_STATUS_SYS_ALARM = 7;

    public static final int _UCTI_DND_OFF = 0;
    public static final int _UCTI_DND_ON = 1;

    /**
     * The two ring types are 1 and 2, and no ring type is 0.
     */
    public static final int _UCTI_TYPE_RING_FOR_ICM = 1;
    public static final int _UCTI_TYPE_RING_FOR_CO = 2;

    public static final int ROW_0 = 0;
    public static final int ROW_MINUS_1 = -1;

    /**
     * KEYPAD_KEY_LED_FK1 to KEYPAD_KEY_LED_HOLD are bytes below 128, so they read the same whether
     * a byte is treated as signed or unsigned.
     */
    public static final byte KEYPAD_KEY_LED_FK1 = 0;
    /**
     * Each function-key LED code is one less than its key number: FK1 is 0, FK13 is 12 and FK24 is
     * 23.
     */
    public static final byte KEYPAD_KEY_LED_FK2 = 1;
    public static final byte KEYPAD_KEY_LED_FK3 = 2;
    public static final byte KEYPAD_KEY_LED_FK4 = 3;
    public static final byte KEYPAD_KEY_LED_FK5 = 4;
    public static final byte KEYPAD_KEY_LED_FK6 = 5;
    public static final byte KEYPAD_KEY_LED_FK7 = 6;
    public static final byte KEYPAD_KEY_LED_FK8 = 7;
    public static final byte KEYPAD_KEY_LED_FK9 = 8;
    public static final byte KEYPAD_KEY_LED_FK10 = 9;
    public static final byte KEYPAD_KEY_LED_FK11 = 10;
    public static final byte KEYPAD_KEY_LED_FK12 = 11;
    public static final byte KEYPAD_KEY_LED_FK13 = 12;
    public static final byte KEYPAD_KEY_LED_FK14 = 13;
    public static final byte KEYPAD_KEY_LED_FK15 = 14;
    public static final byte KEYPAD_KEY_LED_FK16 = 15;
    public static final byte KEYPAD_KEY_LED_FK17 = 16;
    public static final byte KEYPAD_KEY_LED_FK18 = 17;
    public static final byte KEYPAD_KEY_LED_FK19 = 18;
    public static final byte KEYPAD_KEY_LED_FK20 = 19;
    public static final byte KEYPAD_KEY_LED_FK21 = 20;
    public static final byte KEYPAD_KEY_LED_FK22 = 21;
    public static final byte KEYPAD_KEY_LED_FK23 = 22;
    public static final byte KEYPAD_KEY_LED_FK24 = 23;
    /**
     * The named keys continue the run from 24, at TRANS, to 37, at HOLD. That gives 38 LED codes,
     * 0 to 37, with no gap.
     */
    public static final byte KEYPAD_KEY_LED_TRANS = 24;
    public static final byte KEYPAD_KEY_LED_REDIAL = 25;
    public static final byte KEYPAD_KEY_LED_FWD = 26;
    public static final byte KEYPAD_KEY_LED_CONF = 27;
    public static final byte KEYPAD_KEY_LED_DND = 28;
    public static final byte KEYPAD_KEY_LED_CBK = 29;
    public static final byte KEYPAD_KEY_LED_MUTE = 30;
    public static final byte KEYPAD_KEY_LED_FLASH = 31;
    public static final byte KEYPAD_KEY_LED_ICM = 32;
    public static final byte KEYPAD_KEY_LED_PGM = 33;
    public static final byte KEYPAD_KEY_LED_SPEED = 34;
    public static final byte KEYPAD_KEY_LED_SAVE = 35;
    public static final byte KEYPAD_KEY_LED_SPK = 36;
    public static final byte KEYPAD_KEY_LED_HOLD = 37;

    /**
     * Each group-call status equals the two-digit number that ends its name, from 00 up to 28,
     * with no gap.
     */
    public static final int GROUPCALL_STATUS_COMMON_VP_RES_REASON_00 = 0;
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
    /**
     * PAGE_29 takes the next value after the last group-call status, 28.
     */
    public static final int PAGE_29 = 29;

    public static final int SECTION_0 = 0;
    public static final int SECTION_1 = 1;

    /**
     * Forward conditions run from 0, clear, to 4. These values repeat the numbers of
     * _UCTI_CALL_STATUS_IDLE to _UCTI_CALL_STATUS_CONNECTED.
     */
    public static final int _UCTI_CONDITION_FWD_CLEAR = 0;
    public static final int _UCTI_CONDITION_FWD_UNCONDITION = 1;
    public static final int _UCTI_CONDITION_FWD_BUSY = 2;
    public static final int _UCTI_CONDITION_FWD_NO_ANSWER = 3;
    public static final int _UCTI_CONDITION_FWD_BUSY_NO_ANSWER = 4;

    public static final int _UCTI_MAIN_ERROR_GIPS_ANR = 0;
    public static final int _UCTI_MAIN_ERROR_GIPS_SRTP_ERROR = 1;

    public static final int _UCTI_MODE_IPSEC_SRTP = 16;

    /**
     * PRIORITY holds only 1 and 3, and ALIGN only 0 and 2. A loop or range check that steps by one
     * passes through 2 and 1, which have no name in these families.
     */
    public static final int PRIORITY_1 = 1;
    public static final int PRIORITY_3 = 3;

    public static final int ALIGN_0 = 0;
    public static final int ALIGN_2 = 2;

    public static final int POSITION_0 = 0;
    public static final int POSITION_1 = 1;
    public static final int POSITION_2 = 2;

    public static final int OFFSET_0 = 0;

    public static final int DIRECTION_0 = 0;
    public static final int DIRECTION_1 = 1;
    public static final int DIRECTION_2 = 2;

    /**
     * STATE_0 to STATE_8 are nine consecutive values, from 0 to 8.
     */
    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;
    public static final int STATE_5 = 5;
    public static final int STATE_6 = 6;
    public static final int STATE_7 = 7;
    public static final int STATE_8 = 8;

    /**
     * CT_IE_ codes run 0 to 92, then 117 to 119, then -17 to -2. The negative entries are signed
     * bytes whose unsigned form is 239 to 254, for example -17 & 0xFF == 239. A value from
     * InputStream.read() or Byte.toUnsignedInt() lies in 0 to 255 and never equals a negative
     * constant. Compare it after a (byte) cast, or mask the constant with 0xFF.
     */
    public static final byte CT_IE_REQUEST = 0;
    /**
     * From CT_IE_REQUEST to CT_IE_NP_DOOR_RELAY4, each code is one more than the one before. That
     * makes 93 codes, from 0 to 92, so CT_IE_NP_DOOR_RELAY4 - CT_IE_REQUEST == 92.
     */
    public static final byte CT_IE_RESPONSE = 1;
    public static final byte CT_IE_MPMESSAGE = 2;
    public static final byte CT_IE_EXT_SRC = 3;
    public static final byte CT_IE_EXT_DST = 4;
    public static final byte CT_IE_EXT_ASC = 5;
    public static final byte CT_IE_EXT_COMM = 6;
    public static final byte CT_IE_COL_SRC = 7;
    public static final byte CT_IE_COL_DST = 8;
    public static final byte CT_IE_COL_ASC = 9;
    public static final byte CT_IE_GRN_SRC = 10;
    public static final byte CT_IE_GRN_DST = 11;
    public static final byte CT_IE_GRN_ASC = 12;
    public static final byte CT_IE_QSI_SRC = 13;
    public static final byte CT_IE_QSI_DST = 14;
    public static final byte CT_IE_QSI_ASC = 15;
    public static final byte CT_IE_DIGIT = 16;
    public static final byte CT_IE_SPEED = 17;
    public static final byte CT_IE_PORT_NO = 18;
    public static final byte CT_IE_PORT_ASC = 19;
    public static final byte CT_IE_PORT_DST = 20;
    public static final byte CT_IE_PARK_NO = 21;
    public static final byte CT_IE_SYS_ID = 22;
    public static final byte CT_IE_VERSION = 23;
    public static final byte CT_IE_AUTH_CODE = 24;
    public static final byte CT_IE_MESSAGE = 25;
    public static final byte CT_IE_TIME = 26;
    public static final byte CT_IE_DATE = 27;
    public static final byte CT_IE_RTC = 28;
    public static final byte CT_IE_CUR_PASS = 29;
    public static final byte CT_IE_OLD_PASS = 30;
    public static final byte CT_IE_NEW_PASS = 31;
    public static final byte CT_IE_CALLER_ID = 32;
    public static final byte CT_IE_MWI_NO = 33;
    public static final byte CT_IE_STA_STATUS = 34;
    public static final byte CT_IE_LCD_AREA = 35;
    public static final byte CT_IE_LCD_STRING = 36;
    public static final byte CT_IE_RINGMODE = 37;
    public static final byte CT_IE_MWI_UGR = 38;
    public static final byte CT_IE_MWI_NEW = 39;
    public static final byte CT_IE_MWI_SAV = 40;
    /**
     * The NP_ codes form the run from 41 to 92, which is 52 codes, inside the wider CT_IE range.
     */
    public static final byte CT_IE_NP_PAGE_ZONE = 41;
    public static final byte CT_IE_NP_CALL_PARK = 42;
    public static final byte CT_IE_NP_HUNT_GRP = 43;
    public static final byte CT_IE_NP_CO_GRP = 44;
    public static final byte CT_IE_NP_IND_CO = 45;
    public static final byte CT_IE_NP_ATD_CALL = 46;
    public static final byte CT_IE_NP_INT_ALL_CALL = 47;
    public static final byte CT_IE_NP_MEET_ME_PAGE = 48;
    public static final byte CT_IE_NP_EXT_PAGE_ZONE1 = 49;
    public static final byte CT_IE_NP_EXT_PAGE_ZONE2 = 50;
    public static final byte CT_IE_NP_EXT_ALL_CALL = 51;
    public static final byte CT_IE_NP_ALL_CALL_PAGE = 52;
    public static final byte CT_IE_NP_SMDR_ACC_CODE = 53;
    public static final byte CT_IE_NP_FLASH_CMD_TO_CO = 54;
    public static final byte CT_IE_NP_SLT_LAST_SPD_DIAL = 55;
    public static final byte CT_IE_NP_DND = 56;
    public static final byte CT_IE_NP_CALL_FWD = 57;
    public static final byte CT_IE_NP_SPD_DIAL_PGM = 58;
    public static final byte CT_IE_NP_MSG_WAIT_ENABLE = 59;
    public static final byte CT_IE_NP_MSG_WAIT_RETURN = 60;
    public static final byte CT_IE_NP_SPD_DIAL_ACCESS = 61;
    public static final byte CT_IE_NP_CANCEL_DND_FWD = 62;
    public static final byte CT_IE_NP_CO_SYS_HOLD = 63;
    public static final byte CT_IE_NP_SLT_PGM_MODE = 64;
    public static final byte CT_IE_NP_ATTD_UNAVIL = 65;
    public static final byte CT_IE_NP_ALARM_RESET = 66;
    public static final byte CT_IE_NP_GRP_CALL_PKUP = 67;
    public static final byte CT_IE_NP_NIGHT_ANSWER = 68;
    public static final byte CT_IE_NP_ACC_CODE_W_BIN = 69;
    public static final byte CT_IE_NP_WALK_COS_CODE = 70;
    public static final byte CT_IE_NP_ON_OFF_DUTY = 71;
    public static final byte CT_IE_NP_ACD_SU_LOGIN = 72;
    public static final byte CT_IE_NP_ACD_SU_LOGOUT = 73;
    public static final byte CT_IE_NP_ACD_HELP_CODE = 74;
    public static final byte CT_IE_NP_ACD_CALLS_IN_QUEUE_DISP = 75;
    public static final byte CT_IE_NP_ACD_SU_STAT_DISP = 76;
    public static final byte CT_IE_NP_ACD_SU_MON = 77;
    public static final byte CT_IE_NP_REROUT_QUEUED_CALL_W_ANS = 78;
    public static final byte CT_IE_NP_REROUT_QUEUED_CALL_WO_ANS = 79;
    public static final byte CT_IE_NP_CAMP_ON_ANSWER = 80;
    public static final byte CT_IE_NP_STN_USER_VSF_FEAT = 81;
    public static final byte CT_IE_NP_CALL_COVERAGE_RING = 82;
    public static final byte CT_IE_NP_DIRECT_CALL_PKUP = 83;
    public static final byte CT_IE_NP_RETRIEVE_HELD_CO_IP_4BTN = 84;
    public static final byte CT_IE_NP_HELD_IND_CO = 85;
    public static final byte CT_IE_NP_ACCESS_CO_IN_1ST_CO_GRP = 86;
    public static final byte CT_IE_NP_VM_MWI_ENABLE = 87;
    public static final byte CT_IE_NP_VM_MWI_CANCEL = 88;
    public static final byte CT_IE_NP_DOOR_RELAY1 = 89;
    public static final byte CT_IE_NP_DOOR_RELAY2 = 90;
    public static final byte CT_IE_NP_DOOR_RELAY3 = 91;
    public static final byte CT_IE_NP_DOOR_RELAY4 = 92;
    /**
     * The three VP_NET codes, 117 to 119, sit apart from the 0 to 92 run.
     */
    public static final byte CT_IE_VP_NET_SRC = 117;
    public static final byte CT_IE_VP_NET_DST = 118;
    public static final byte CT_IE_VP_NET_ID = 119;
    /**
     * From here on, values widen to negative ints; CT_IE_PARA1 is unsigned 254. No CT_IE_
     * code is -1, the signed form of 255.
     */
    public static final byte CT_IE_PARA16 = -17;
    /**
     * CT_IE_PARAn equals -(n + 1) as a signed byte, and 255 - n as an unsigned value. For example,
     * CT_IE_PARA16 is -17, or 239, and CT_IE_PARA1 is -2, or 254. Declaration runs from PARA16
     * down to PARA1, so the values rise through the list.
     */
    public static final byte CT_IE_PARA15 = -16;
    public static final byte CT_IE_PARA14 = -15;
    public static final byte CT_IE_PARA13 = -14;
    public static final byte CT_IE_PARA12 = -13;
    public static final byte CT_IE_PARA11 = -12;
    public static final byte CT_IE_PARA10 = -11;
    public static final byte CT_IE_PARA9 = -10;
    public static final byte CT_IE_PARA8 = -9;
    public static final byte CT_IE_PARA7 = -8;
    public static final byte CT_IE_PARA6 = -7;
    public static final byte CT_IE_PARA5 = -6;
    public static final byte CT_IE_PARA4 = -5;
    public static final byte CT_IE_PARA3 = -4;
    public static final byte CT_IE_PARA2 = -3;
    public static final byte CT_IE_PARA1 = -2;

    /**
     * CTIMSG codes run from 32 to 76 with no gap, counting EVENT_69 and EVENT_70, and then skip to
     * 88. Every value from 32 to 76 is also a CT_IE code, so a message-type byte and an element
     * byte cannot be told apart by value.
     */
    public static final byte CTIMSG_ICM_RING = 32;
    public static final byte CTIMSG_ICM_DISCONNECTED = 33;
    public static final byte CTIMSG_ICM_ANSED = 34;
    public static final byte CTIMSG_CALL_BACK_RING = 35;
    public static final byte CTIMSG_CAMPED_ON = 36;
    public static final byte CTIMSG_ON_HOLD = 37;
    public static final byte CTIMSG_XFERED_ICM = 38;
    public static final byte CTIMSG_PICKED_UP = 39;
    public static final byte CTIMSG_INTRUDED = 40;
    public static final byte CTIMSG_CANCEL_CAMP_ON = 41;
    public static final byte CTIMSG_REMOVED_FROM_CONF = 42;
    public static final byte CTIMSG_ON_CONF = 43;
    public static final byte CTIMSG_CONF_DROP = 44;
    public static final byte CTIMSG_CO_RING = 45;
    public static final byte CTIMSG_CO_DISCONNECTED = 46;
    public static final byte CTIMSG_CO_XFER_RING = 47;
    public static final byte CTIMSG_CO_HOLD_RECALL = 48;
    public static final byte CTIMSG_CO_PARK_RECALL = 49;
    public static final byte CTIMSG_CO_XFER_RECALL = 50;
    public static final byte CTIMSG_XFERED_CO = 51;
    public static final byte CTIMSG_CO_QUEUE_RING = 52;
    public static final byte CTIMSG_ASC_CHANGED = 53;
    public static final byte CTIMSG_ICM_CONNECTED = 54;
    public static final byte CTIMSG_CO_CONNECTED = 55;
    public static final byte CTIMSG_CO_HELD = 56;
    public static final byte CTIMSG_ICM_HELD = 57;
    public static final byte CTIMSG_RECALL_TO_ASC = 58;
    public static final byte CTIMSG_RESTART = 59;
    public static final byte CTIMSG_KEYSET_INFO = 60;
    public static final byte CTIMSG_ENTER_PASSWORD = 61;
    public static final byte CTIMSG_STA_NO_CHANGED = 62;
    public static final byte CTIMSG_SMDR = 63;
    public static final byte CTIMSG_CONTROL = 64;
    public static final byte CTIMSG_CALLPARK_INFO = 65;
    public static final byte CTIMSG_CALL_INFO = 66;
    public static final byte CTIMSG_TERM_INFO = 67;
    public static final byte CTIMSG_WAKEUP_RING = 68;
    /**
     * EVENT_69 and EVENT_70 have the same values as NOTICE_69 and NOTICE_70 below.
     */
    public static final byte EVENT_69 = 69;
    public static final byte EVENT_70 = 70;
    public static final byte CTIMSG_ON_CO_CONF = 71;
    public static final byte CTIMSG_ICM_RING_BACK = 72;
    public static final byte CTIMSG_NET_RING = 73;
    public static final byte CTIMSG_NET_DISCONNECTED = 74;
    public static final byte CTIMSG_NET_CONNECTED = 75;
    public static final byte CTIMSG_NET_RINGSTART_ACK = 76;
    /**
     * CTIMSG_CO_CALL_BACK_RING stands apart at 88, after the run that ends at 76.
     */
    public static final byte CTIMSG_CO_CALL_BACK_RING = 88;

    /**
     * IPS_IE_LOG_CALLID to IPS_IE_LOG_CALLNAME_UCP share values with CT_IE_VP_NET_SRC to
     * CT_IE_VP_NET_ID, REQUEST_112 and IPS_IE_SOFT_RESET. A switch over one byte can use only one
     * of each pair.
     */
    public static final byte NOTICE_69 = 69;
    public static final byte NOTICE_70 = 70;
    /**
     * The call-log element codes run from 112 to 119 with no gap. IPS_IE_LOG_CALLNAME_CM and
     * IPS_IE_LOG_SPEEDNAME follow at 121 and 122.
     */
    public static final byte IPS_IE_LOG_CALLID = 112;
    public static final byte IPS_IE_LOG_ICMNUM = 113;
    public static final byte IPS_IE_LOG_CONUM = 114;
    public static final byte IPS_IE_LOG_CODIALNUM = 115;
    public static final byte IPS_IE_CODIALPLAN = 116;
    public static final byte IPS_CALLLOG_IE_END = 117;
    public static final byte IPS_IE_COICM_INCOMMING = 118;
    public static final byte IPS_IE_LOG_CALLNAME_UCP = 119;
    public static final byte IPS_IE_LOG_CALLNAME_CM = 121;
    public static final byte IPS_IE_LOG_SPEEDNAME = 122;
    /**
     * -128 and -127 are unsigned 128 and 129, the first values that no longer fit a positive byte.
     * The same signed-versus-unsigned care applies as for the negative CT_IE_PARA codes.
     */
    public static final byte IPS_IE_HUNT_NUMBER = -128;
    public static final byte IPS_IE_HUNT_NAME = -127;

    public static final int ACTION_0 = 0;
    public static final int ACTION_1 = 1;
    public static final int ACTION_2 = 2;
    public static final int ACTION_3 = 3;
    public static final int ACTION_4 = 4;

    /**
     * LIMIT_255 is an int because a byte cannot hold 255. A signed byte compared with 255 is never
     * equal: (byte) 0xFF widens to -1. Mask the byte with 0xFF first, so that -1 & 0xFF gives 255.
     */
    public static final int LIMIT_255 = 255;

    /**
     * The MFIP element codes 35 to 37 continue into REQUEST_38 and REQUEST_39.
     * IPS_IE_MFIP_MAC_ADDR shares 35 with DGT_POUND and CT_IE_LCD_AREA.
     */
    public static final byte IPS_IE_MFIP_MAC_ADDR = 35;
    public static final byte IPS_IE_MFIP_IP_ADDR = 36;
    public static final byte IPS_IE_MFIP_IPKTS_PORT = 37;
    public static final byte REQUEST_38 = 38;
    public static final byte REQUEST_39 = 39;
    public static final byte IPS_IE_RESET_IDENTIFICATION = 45;
    public static final byte IPS_IE_PBX_VERSION = 46;
    /**
     * IPS_IE_SLOTID is 72, well above its neighbours 45, 46 and 49 to 54, so these element codes
     * are not in numeric order.
     */
    public static final byte IPS_IE_SLOTID = 72;
    public static final byte IPS_SUB_IE_CCM_SERVER_IP_ADDR = 49;
    public static final byte IPS_SUB_IE_OWN_SERVER_IP_ADDR = 50;
    public static final byte IPS_SUB_IE_RESET_REASON = 51;
    public static final byte IPS_SUB_IE_CCM_SERVER_MAC_ADDR = 53;
    public static final byte IPS_SUB_IE_OWN_SERVER_MAC_ADDR = 54;
    public static final byte IPS_IE_SOFT_RESET = 119;
    /**
     * REQUEST_1 and REQUEST_112 hold 1 and 112, so they compare equal to CT_IE_RESPONSE and
     * IPS_IE_LOG_CALLID.
     */
    public static final byte REQUEST_1 = 1;
    public static final byte REQUEST_112 = 112;
    /**
     * The extended digit codes lie from 98 to 111, above DGT_9 at 57, so none of them equals a
     * plain digit code. They are not declared in numeric order: DGT_EX_TRANS, 98, comes after
     * DGT_EX_HOLD, 111.
     */
    public static final byte DGT_EX_CONF = 101;
    public static final byte DGT_EX_DND = 102;
    public static final byte DGT_EX_ICM = 106;
    public static final byte DGT_EX_SPEED = 108;
    public static final byte DGT_EX_SPK = 110;
    public static final byte DGT_EX_HOLD = 111;
    public static final byte DGT_EX_TRANS = 98;
    public static final byte DGT_EX_CALLBK = 103;
    public static final byte DGT_EX_MUTE = 104;
    public static final byte DGT_EX_FMSG = 105;

    /**
     * DGT_POUND and DGT_STAR are the ASCII codes of '#' and '*', 35 and 42, so they compare equal
     * to those char literals.
     */
    public static final byte DGT_POUND = 35;
    public static final byte DGT_STAR = 42;
    /**
     * Each digit code equals '0' + n, so DGT_7 is 48 + 7 = 55. For any byte b from DGT_0 to DGT_9,
     * b - DGT_0 gives the digit value.
     */
    public static final byte DGT_0 = 48;
    public static final byte DGT_1 = 49;
    public static final byte DGT_2 = 50;
    public static final byte DGT_3 = 51;
    public static final byte DGT_4 = 52;
    public static final byte DGT_5 = 53;
    public static final byte DGT_6 = 54;
    public static final byte DGT_7 = 55;
    public static final byte DGT_8 = 56;
    public static final byte DGT_9 = 57;

    /**
     * INPUT covers 0 to 2 and OUTPUT covers 2 to 6. The value 2 belongs to both families.
     */
    public static final int INPUT_0 = 0;
    public static final int INPUT_1 = 1;
    public static final int INPUT_2 = 2;

    public static final int OUTPUT_2 = 2;
    public static final int OUTPUT_3 = 3;
    public static final int OUTPUT_4 = 4;
    public static final int OUTPUT_5 = 5;
    public static final int OUTPUT_6 = 6;

    /**
     * MARKER_255 has the same value as LIMIT_255, and the same signed-byte comparison rule applies
     * to it. MARKER_64 to MARKER_66 are consecutive.
     */
    public static final int MARKER_255 = 255;
    public static final int MARKER_64 = 64;
    public static final int MARKER_65 = 65;
    public static final int MARKER_66 = 66;
}
