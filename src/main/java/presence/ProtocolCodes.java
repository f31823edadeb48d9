package presence;

/**
 * Every field here is a compile-time constant, so javac copies its value into each class that
 * reads it. After changing a value, recompile every user, or it keeps the old number.
 */
public final class ProtocolCodes {

    public static final byte HEADER_1 = 1;

    /**
     * Values repeat across groups: HEADER_1, QUERY_1, TOKEN_1 and FUNCTION_1 are all 1. A single
     * switch cannot take colliding constants from two groups as case labels, because Java rejects
     * duplicate case labels.
     */
    public static final byte QUERY_1 = 1;
    public static final byte QUERY_2 = 2;
    public static final byte QUERY_21 = 21;
    public static final byte QUERY_22 = 22;
    public static final byte QUERY_11 = 11;
    public static final byte QUERY_12 = 12;
    public static final byte QUERY_19 = 19;
    public static final byte QUERY_20 = 20;
    public static final byte QUERY_25 = 25;
    public static final byte QUERY_27 = 27;
    public static final byte QUERY_29 = 29;
    public static final byte QUERY_26 = 26;
    public static final byte QUERY_28 = 28;
    public static final byte QUERY_30 = 30;

    public static final byte COMMAND_11 = 11;
    public static final byte COMMAND_52 = 52;
    public static final byte COMMAND_53 = 53;
    public static final byte COMMAND_50 = 50;
    public static final byte COMMAND_51 = 51;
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
    public static final byte MESSAGE_19 = 19;
    public static final byte MESSAGE_20 = 20;
    public static final byte MESSAGE_21 = 21;
    public static final byte MESSAGE_22 = 22;
    public static final byte MESSAGE_23 = 23;
    public static final byte MESSAGE_24 = 24;
    public static final byte MESSAGE_25 = 25;
    public static final byte MESSAGE_26 = 26;
    public static final byte MESSAGE_16 = 16;
    public static final byte MESSAGE_28 = 28;
    public static final byte MESSAGE_27 = 27;
    public static final byte MESSAGE_2 = 2;
    public static final byte MESSAGE_15 = 15;

    public static final byte PACKET_16 = 16;
    public static final byte PACKET_11 = 11;
    public static final byte PACKET_12 = 12;
    public static final byte PACKET_19 = 19;
    public static final byte PACKET_20 = 20;
    public static final byte PACKET_23 = 23;
    public static final byte PACKET_24 = 24;
    public static final byte PACKET_25 = 25;
    public static final byte PACKET_17 = 17;
    public static final byte PACKET_3 = 3;
    public static final byte PACKET_4 = 4;
    public static final byte PACKET_5 = 5;
    public static final byte PACKET_6 = 6;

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
    public static final byte TOKEN_1 = 1;
    public static final byte TOKEN_2 = 2;
    public static final byte TOKEN_3 = 3;
    public static final byte TOKEN_4 = 4;
    public static final byte TOKEN_14 = 14;

    public static final byte FUNCTION_1 = 1;
    public static final byte FUNCTION_2 = 2;
    public static final byte FUNCTION_3 = 3;
    public static final byte FUNCTION_4 = 4;
    public static final byte FUNCTION_5 = 5;
    public static final byte FUNCTION_6 = 6;
    public static final byte FUNCTION_7 = 7;
    public static final byte FUNCTION_8 = 8;
    public static final byte FUNCTION_9 = 9;
    public static final byte FUNCTION_10 = 10;
    public static final byte FUNCTION_11 = 11;
    public static final byte FUNCTION_12 = 12;
    public static final byte FUNCTION_13 = 13;
    public static final byte FUNCTION_14 = 14;
    public static final byte FUNCTION_15 = 15;
    public static final byte FUNCTION_16 = 16;
    public static final byte FUNCTION_17 = 17;
    public static final byte FUNCTION_18 = 18;
    public static final byte FUNCTION_19 = 19;
    public static final byte FUNCTION_20 = 20;
    public static final byte FUNCTION_21 = 21;
    public static final byte FUNCTION_22 = 22;
    public static final byte FUNCTION_23 = 23;
    public static final byte FUNCTION_24 = 24;
    public static final byte FUNCTION_25 = 25;
    public static final byte FUNCTION_26 = 26;
    public static final byte FUNCTION_27 = 27;
    public static final byte FUNCTION_28 = 28;

    public static final String UNKNOWN_FUNCTION_CODE = "UNKNOWN_FUNCTION_CODE";
    public static final String WRONG_MEMBER_LIST = "WRONG_MEMBER_LIST";
    public static final String ABORT2GET_DB = "ABORT2GET_DB";
    public static final String ABORT2GET_PHOTO = "ABORT2GET_PHOTO";
    public static final String ABORT2GET_PICTURE_ID = "ABORT2GET_PICTURE_ID";

    /**
     * RESULT_18177 and CODE_18177 hold the same number, so a test against either one also matches
     * the other.
     */
    public static final int RESULT_0 = 0;
    public static final int RESULT_1 = 1;
    public static final int RESULT_MINUS_1 = -1;
    public static final int RESULT_MINUS_2 = -2;
    public static final int RESULT_MINUS_3 = -3;
    public static final int RESULT_18177 = 18177;

    public static final int INDEX_1 = 1;
    public static final int INDEX_2 = 2;
    public static final int INDEX_3 = 3;
    public static final int INDEX_4 = 4;
    public static final int INDEX_5 = 5;
    public static final int INDEX_6 = 6;
    public static final int INDEX_7 = 7;
    public static final int INDEX_8 = 8;
    public static final int INDEX_9 = 9;
    public static final int INDEX_10 = 10;
    public static final int INDEX_11 = 11;
    public static final int INDEX_12 = 12;
    public static final int INDEX_13 = 13;
    public static final int INDEX_14 = 14;
    public static final int INDEX_15 = 15;
    public static final int INDEX_16 = 16;
    public static final int INDEX_17 = 17;
    public static final int INDEX_18 = 18;
    public static final int INDEX_19 = 19;
    public static final int INDEX_20 = 20;
    public static final int INDEX_21 = 21;
    public static final int INDEX_22 = 22;
    public static final int INDEX_23 = 23;
    public static final int INDEX_24 = 24;
    public static final int INDEX_25 = 25;
    public static final int INDEX_26 = 26;
    public static final int INDEX_27 = 27;
    public static final int INDEX_28 = 28;
    public static final int INDEX_29 = 29;

    /**
     * These codes are int because they exceed the signed byte maximum of 127. A byte cast wraps
     * them: (byte) 18177 is 1, (byte) 258 is 2 and (byte) 272 is 16, which collide with the small
     * byte codes above. CODE_18177 to CODE_18184 are consecutive, so CODE_18177 + 7 == CODE_18184.
     */
    public static final int CODE_18177 = 18177;
    public static final int CODE_18178 = 18178;
    public static final int CODE_18179 = 18179;
    public static final int CODE_18180 = 18180;
    public static final int CODE_18181 = 18181;
    public static final int CODE_18182 = 18182;
    public static final int CODE_18183 = 18183;
    public static final int CODE_18184 = 18184;
    public static final int CODE_258 = 258;
    public static final int CODE_272 = 272;
}
