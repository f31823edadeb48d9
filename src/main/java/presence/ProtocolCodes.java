/*
 * Defines byte sub-codes, String tags and int result and error codes as public static final
 * fields, with no methods, no mutable state and no call order to keep. Blank lines split the byte
 * codes into groups. Within each group no value repeats, but the same value recurs from group to
 * group, so a byte can only be named once the code knows which group it belongs to. Each constant
 * named as a word plus a number, such as QUERY_25, COMMAND_3 or FUNCTION_28, holds exactly that
 * number. In every REQ and IND pair here, the IND value is the REQ value plus one.
 */
package presence;

public final class ProtocolCodes {

    public static final byte HEADER_1 = 1;

    /**
     * Values repeat across groups: HEADER_1, UCP_STANDARD_UCPBX_SUB_CLILOGINREQ,
     * UCP_STANDARD_UCPBX_SUB_CALLTRANSREQ and UCP_STANDARD_UCPBX_SUB_VMMONREQ are all 1. A single
     * switch cannot take colliding constants from two groups as case labels, because Java rejects
     * duplicate case labels.
     */
    public static final byte UCP_STANDARD_UCPBX_SUB_CLILOGINREQ = 1;
    /**
     * The pairing rule holds in every group: CLILOGININD is CLILOGINREQ + 1, so 1 pairs with 2,
     * and OAMVALUE pairs 21 with 22. A REQ value is not always odd, because AUDIOSETTINGREQ is 52
     * and VMPLAYREQ is 8. An odd or even test therefore cannot tell a request from an indication.
     */
    public static final byte UCP_STANDARD_UCPBX_SUB_CLILOGININD = 2;
    public static final byte UCP_STANDARD_UCPBX_SUB_CLIOAMVALUEREQ = 21;
    public static final byte UCP_STANDARD_UCPBX_SUB_CLIOAMVALUEIND = 22;
    /**
     * Declaration order in this group is not numeric order: 11 and 12 follow 21 and 22. The
     * group's fourteen values are still all distinct, so a switch over them alone has no duplicate
     * labels.
     */
    public static final byte UCP_STANDARD_UCPBX_SUB_CLILOGOUTREQ = 11;
    public static final byte UCP_STANDARD_UCPBX_SUB_CLILOGOUTIND = 12;
    public static final byte UCP_STANDARD_UCPBX_SUB_CLIPINGREQ = 19;
    public static final byte UCP_STANDARD_UCPBX_SUB_CLIPINGIND = 20;
    /**
     * These are declared odd first and then even, 25, 27, 29, 26, 28, 30. Together they cover 25
     * to 30 once each.
     */
    public static final byte QUERY_25 = 25;
    public static final byte QUERY_27 = 27;
    public static final byte QUERY_29 = 29;
    public static final byte QUERY_26 = 26;
    public static final byte QUERY_28 = 28;
    public static final byte QUERY_30 = 30;

    /**
     * COMMAND_11 has the same value as CLILOGOUTREQ in the group above. This is one of the
     * cross-group repeats that keeps the groups out of a shared switch.
     */
    public static final byte COMMAND_11 = 11;
    /**
     * Here the REQ is even and the IND odd, 52 and 53, while LDAPINFREQ and LDAPINFIND below are
     * 50 and 51. The plus-one rule still holds for both pairs.
     */
    public static final byte UCP_STANDARD_UCPBX_SUB_AUDIOSETTINGREQ = 52;
    public static final byte UCP_STANDARD_UCPBX_SUB_AUDIOSETTINGIND = 53;
    public static final byte UCP_STANDARD_UCPBX_SUB_LDAPINFREQ = 50;
    public static final byte UCP_STANDARD_UCPBX_SUB_LDAPINFIND = 51;
    public static final byte COMMAND_3 = 3;
    public static final byte COMMAND_14 = 14;
    public static final byte COMMAND_15 = 15;
    public static final byte COMMAND_4 = 4;
    public static final byte COMMAND_5 = 5;
    public static final byte COMMAND_6 = 6;
    public static final byte COMMAND_7 = 7;

    public static final byte MESSAGE_3 = 3;
    public static final byte MESSAGE_31 = 31;
    public static final byte MESSAGE_32 = 32;
    /**
     * The eight codes from ADDENAPREMEMREQ to DELDISPREMEMSIND run from 19 to 26 without a break.
     * Each REQ here is odd and its IND is the next value, so ADDENAPREMEMSREQ 21 pairs with 22.
     */
    public static final byte UCP_STANDARD_UCPBX_SUB_ADDENAPREMEMREQ = 19;
    public static final byte UCP_STANDARD_UCPBX_SUB_ADDENAPREMEMIND = 20;
    public static final byte UCP_STANDARD_UCPBX_SUB_ADDENAPREMEMSREQ = 21;
    public static final byte UCP_STANDARD_UCPBX_SUB_ADDENAPREMEMSIND = 22;
    public static final byte UCP_STANDARD_UCPBX_SUB_DELDISPREMEMREQ = 23;
    public static final byte UCP_STANDARD_UCPBX_SUB_DELDISPREMEMIND = 24;
    public static final byte UCP_STANDARD_UCPBX_SUB_DELDISPREMEMSREQ = 25;
    public static final byte UCP_STANDARD_UCPBX_SUB_DELDISPREMEMSIND = 26;
    public static final byte MESSAGE_16 = 16;
    public static final byte MESSAGE_28 = 28;
    public static final byte MESSAGE_27 = 27;
    public static final byte MESSAGE_2 = 2;
    public static final byte MESSAGE_15 = 15;

    public static final byte PACKET_16 = 16;
    /**
     * MYPSWDCHGREQ and MYPSWDCHGIND repeat CLILOGOUTREQ and CLILOGOUTIND, 11 and 12, and
     * LDAPPROXYSEARCH repeats CLIPING, 19 and 20. Only the group decides which of the pair a
     * received 11 or 19 means.
     */
    public static final byte UCP_STANDARD_UCPBX_SUB_MYPSWDCHGREQ = 11;
    public static final byte UCP_STANDARD_UCPBX_SUB_MYPSWDCHGIND = 12;
    public static final byte UCP_STANDARD_UCPBX_SUB_LDAPPROXYSEARCH_REQ = 19;
    public static final byte UCP_STANDARD_UCPBX_SUB_LDAPPROXYSEARCH_IND = 20;
    public static final byte UCP_STANDARD_UCPBX_SUB_MYSETTINGCHG_REQ = 23;
    public static final byte UCP_STANDARD_UCPBX_SUB_MYSETTINGCHG_IND = 24;
    public static final byte PACKET_25 = 25;
    public static final byte PACKET_17 = 17;
    /**
     * The PICADD and PICDEL pairs take 3 to 6, the same numbers as COMMAND_3 to COMMAND_6 and as
     * the CALLTRANS and CALLHOLDUNHOLD pairs in the TOKEN group.
     */
    public static final byte UCP_STANDARD_UCPBX_SUB_PICADDREQ = 3;
    public static final byte UCP_STANDARD_UCPBX_SUB_PICADDIND = 4;
    public static final byte UCP_STANDARD_UCPBX_SUB_PICDELREQ = 5;
    public static final byte UCP_STANDARD_UCPBX_SUB_PICDELIND = 6;

    /**
     * FRAME_6 is alone in its group and has the same value as SIGNAL_6 below.
     */
    public static final byte FRAME_6 = 6;

    public static final byte SIGNAL_6 = 6;
    public static final byte SIGNAL_7 = 7;
    public static final byte SIGNAL_29 = 29;
    public static final byte SIGNAL_30 = 30;
    public static final byte SIGNAL_31 = 31;
    public static final byte SIGNAL_32 = 32;
    public static final byte SIGNAL_5 = 5;

    public static final byte TOKEN_29 = 29;
    public static final byte TOKEN_30 = 30;
    public static final byte TOKEN_31 = 31;
    public static final byte TOKEN_32 = 32;
    public static final byte TOKEN_13 = 13;
    /**
     * CALLTRANS and CALLHOLDUNHOLD take 1 to 4, the same values as VMMON and VMMONEND in the next
     * group.
     */
    public static final byte UCP_STANDARD_UCPBX_SUB_CALLTRANSREQ = 1;
    public static final byte UCP_STANDARD_UCPBX_SUB_CALLTRANSIND = 2;
    public static final byte UCP_STANDARD_UCPBX_SUB_CALLHOLDUNHOLDREQ = 3;
    public static final byte UCP_STANDARD_UCPBX_SUB_CALLHOLDUNHOLDIND = 4;
    public static final byte TOKEN_14 = 14;

    /**
     * This group takes every value from 1 to 28 exactly once, so a switch over this group alone
     * compiles. VMLISTNOTIFY at 7 and VMSTOPNOTIFY at 27 have no IND partner. After 7, each REQ
     * value turns even: VMPLAYREQ is 8 and VMPLAYIND is 9.
     */
    public static final byte UCP_STANDARD_UCPBX_SUB_VMMONREQ = 1;
    public static final byte UCP_STANDARD_UCPBX_SUB_VMMONIND = 2;
    public static final byte UCP_STANDARD_UCPBX_SUB_VMMONENDREQ = 3;
    public static final byte UCP_STANDARD_UCPBX_SUB_VMMONENDIND = 4;
    public static final byte UCP_STANDARD_UCPBX_SUB_VMLISTALLREQ = 5;
    public static final byte UCP_STANDARD_UCPBX_SUB_VMLISTALLIND = 6;
    public static final byte UCP_STANDARD_UCPBX_SUB_VMLISTNOTIFY = 7;
    public static final byte UCP_STANDARD_UCPBX_SUB_VMPLAYREQ = 8;
    public static final byte UCP_STANDARD_UCPBX_SUB_VMPLAYIND = 9;
    public static final byte UCP_STANDARD_UCPBX_SUB_VMPLAYENDREQ = 10;
    public static final byte UCP_STANDARD_UCPBX_SUB_VMPLAYENDIND = 11;
    public static final byte UCP_STANDARD_UCPBX_SUB_VMTIMEPLAYREQ = 12;
    public static final byte UCP_STANDARD_UCPBX_SUB_VMTIMEPLAYIND = 13;
    public static final byte UCP_STANDARD_UCPBX_SUB_VMDELREQ = 14;
    public static final byte UCP_STANDARD_UCPBX_SUB_VMDELIND = 15;
    /**
     * FUNCTION_16 fills the 16 between VMDELIND at 15 and VMSTATUSCHANGEREQ at 17. FUNCTION_28
     * takes the last value, 28, after VMSTOPNOTIFY.
     */
    public static final byte FUNCTION_16 = 16;
    public static final byte UCP_STANDARD_UCPBX_SUB_VMSTATUSCHANGEREQ = 17;
    public static final byte UCP_STANDARD_UCPBX_SUB_VMSTATUSCHANGEIND = 18;
    public static final byte UCP_STANDARD_UCPBX_SUB_VMPLAYPAUSEREQ = 19;
    public static final byte UCP_STANDARD_UCPBX_SUB_VMPLAYPAUSEIND = 20;
    public static final byte UCP_STANDARD_UCPBX_SUB_VMDELALLREQ = 21;
    public static final byte UCP_STANDARD_UCPBX_SUB_VMDELALLIND = 22;
    public static final byte UCP_STANDARD_UCPBX_SUB_VMDOWNLOADREQ = 23;
    public static final byte UCP_STANDARD_UCPBX_SUB_VMDOWNLOADIND = 24;
    public static final byte UCP_STANDARD_UCPBX_SUB_VMDOWNLOADSTOPREQ = 25;
    public static final byte UCP_STANDARD_UCPBX_SUB_VMDOWNLOADSTOPIND = 26;
    public static final byte UCP_STANDARD_UCPBX_SUB_VMSTOPNOTIFY = 27;
    public static final byte FUNCTION_28 = 28;

    /**
     * Each String constant's value spells its own field name. Compare a received string with
     * equals(), because == holds only when both sides are the same instance, as with interned
     * literals.
     */
    public static final String UNKNOWN_FUNCTION_CODE = "UNKNOWN_FUNCTION_CODE";
    public static final String WRONG_MEMBER_LIST = "WRONG_MEMBER_LIST";
    public static final String ABORT2GET_DB = "ABORT2GET_DB";
    public static final String ABORT2GET_PHOTO = "ABORT2GET_PHOTO";
    public static final String ABORT2GET_PICTURE_ID = "ABORT2GET_PICTURE_ID";

    /**
     * UCP_LOGIN_FAILED_REASON_MISMATCHED_PWD and UCP_CALL_FWD_ERROR_CODE_INVALID_PWD hold the same
     * number, so a test against either one also matches the other.
     */
    public static final int UCP_STD_FUNC_CALLBACK_RESULT_FAILED = 0;
    /**
     * RESULT_OK has the same value as UCP_LOGIN_FAILED_REASON_1_EMPTY_MAC_AND_ID, 1, so a bare 1
     * can be read as either. The field it came from, not the number, must decide which.
     */
    public static final int UCP_STD_FUNC_CALLBACK_RESULT_OK = 1;
    /**
     * The three negative reasons, -1 to -3, cannot collide with the numbered reasons 1 to 29 or
     * with 18177.
     */
    public static final int UCP_LOGIN_FAILED_REASON_NO_RESPONSE = -1;
    public static final int UCP_LOGIN_FAILED_REASON_OAM_TIMEOUT = -2;
    public static final int UCP_LOGIN_FAILED_REASON_MEX_NOT_SUPPORT = -3;
    public static final int UCP_LOGIN_FAILED_REASON_MISMATCHED_PWD = 18177;

    /**
     * In this series each value equals the number in its name, running from 1 to 29 with no gap.
     * For example, UCP_LOGIN_FAILED_REASON_22_WRONG_DEVICE_TYPE is 22, so reason N can be found
     * from its number alone.
     */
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
    public static final int UCP_LOGIN_FAILED_REASON_21_PREVIOUS_LINK_EXIST = 21;
    public static final int UCP_LOGIN_FAILED_REASON_22_WRONG_DEVICE_TYPE = 22;
    public static final int UCP_LOGIN_FAILED_REASON_23_LINKED_PAIR_USED = 23;
    public static final int UCP_LOGIN_FAILED_REASON_24_MISMATCH_UCSP4_STD_LICENSE = 24;
    public static final int UCP_LOGIN_FAILED_REASON_25_NO_VOICE_PWD_INVALID = 25;
    public static final int UCP_LOGIN_FAILED_REASON_26_NO_VOICE_PWD_MISMATCHED = 26;
    public static final int UCP_LOGIN_FAILED_REASON_27_NO_VOICE_FAILED_PERSONAL_GROUP = 27;
    public static final int UCP_LOGIN_FAILED_REASON_28_MEX_DUPLICATED_PERSONAL_GROUP = 28;
    public static final int UCP_LOGIN_FAILED_REASON_29_MEX_PGM_AUTH_FIELD_DISABLE = 29;

    /**
     * These codes are int because they exceed the signed byte maximum of 127. A byte cast wraps
     * them: (byte) 18177 is 1, (byte) 258 is 2 and (byte) 272 is 16, which collide with the small
     * byte codes above. UCP_CALL_FWD_ERROR_CODE_INVALID_PWD to
     * UCP_CALL_FWD_ERROR_CODE_LENGTH_OVERFLOW are consecutive, so
     * UCP_CALL_FWD_ERROR_CODE_INVALID_PWD + 7 == UCP_CALL_FWD_ERROR_CODE_LENGTH_OVERFLOW.
     */
    public static final int UCP_CALL_FWD_ERROR_CODE_INVALID_PWD = 18177;
    public static final int UCP_CALL_FWD_ERROR_CODE_INVALID_DEST = 18178;
    public static final int UCP_CALL_FWD_ERROR_CODE_VSF_ACCESS_DND = 18179;
    public static final int UCP_CALL_FWD_ERROR_CODE_NOT_ALT_ATTD = 18180;
    public static final int UCP_CALL_FWD_ERROR_CODE_INVALID_COND_TYPE = 18181;
    public static final int UCP_CALL_FWD_ERROR_CODE_OFFNET = 18182;
    public static final int UCP_CALL_FWD_ERROR_CODE_NOT_ALLOWED_FWD = 18183;
    public static final int UCP_CALL_FWD_ERROR_CODE_LENGTH_OVERFLOW = 18184;
    /**
     * PARAMETER at 258 and NODATA at 272 lie outside the 18177 to 18184 run. A range test from
     * INVALID_PWD to LENGTH_OVERFLOW therefore never matches either of them.
     */
    public static final int UCP_CALL_FWD_ERROR_CODE_PARAMETER = 258;
    public static final int UCP_CALL_FWD_ERROR_CODE_NODATA = 272;
}
