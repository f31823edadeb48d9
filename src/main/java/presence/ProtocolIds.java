package presence;

/**
 * Every field here is a compile-time constant and is inlined into the classes that use it, so a
 * changed value takes effect only after those classes are recompiled. COMMAND_3 to COMMAND_15 and
 * FUNCTION_1 to FUNCTION_28 repeat names and values from ProtocolCodes, so statically importing
 * both classes makes those names ambiguous.
 */
public final class ProtocolIds {

    /**
     * STATUS_MINUS_1, SCOPE_MINUS_1 and ROW_MINUS_1 share -1, and many values in this group lie
     * outside byte range. These stay int, and narrowing them to byte would wrap.
     */
    public static final int STATUS_MINUS_1 = -1;
    public static final int STATUS_0 = 0;
    public static final int STATUS_100 = 100;
    public static final int STATUS_200 = 200;
    public static final int STATUS_300 = 300;
    public static final int STATUS_400 = 400;
    public static final int STATUS_500 = 500;
    public static final int STATUS_600 = 600;
    public static final int STATUS_800 = 800;
    public static final int STATUS_900 = 900;
    public static final int STATUS_1900 = 1900;
    public static final int STATUS_2002 = 2002;
    public static final int STATUS_215 = 215;
    public static final int STATUS_2600 = 2600;
    public static final int STATUS_2700 = 2700;
    public static final int STATUS_2800 = 2800;
    public static final int STATUS_2900 = 2900;
    public static final int STATUS_7777 = 7777;
    public static final int STATUS_8888 = 8888;
    public static final int STATUS_9999 = 9999;

    public static final int SWITCH_0 = 0;
    public static final int SWITCH_1 = 1;

    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;
    public static final int KIND_5 = 5;
    public static final int KIND_6 = 6;
    public static final int KIND_7 = 7;
    public static final int KIND_8 = 8;
    public static final int KIND_9 = 9;
    public static final int KIND_10 = 10;
    public static final int KIND_11 = 11;
    public static final int KIND_12 = 12;
    public static final int KIND_13 = 13;
    public static final int KIND_14 = 14;
    public static final int KIND_15 = 15;
    public static final int KIND_16 = 16;
    public static final int KIND_17 = 17;
    public static final int KIND_18 = 18;
    public static final int KIND_19 = 19;
    public static final int KIND_20 = 20;
    public static final int KIND_21 = 21;
    public static final int KIND_22 = 22;
    public static final int KIND_23 = 23;
    public static final int KIND_24 = 24;
    public static final int KIND_25 = 25;
    public static final int KIND_26 = 26;
    public static final int KIND_27 = 27;
    public static final int KIND_28 = 28;
    public static final int KIND_29 = 29;
    public static final int KIND_30 = 30;
    public static final int KIND_31 = 31;
    public static final int KIND_32 = 32;
    public static final int KIND_33 = 33;
    public static final int KIND_34 = 34;
    public static final int KIND_35 = 35;
    public static final int KIND_36 = 36;
    public static final int KIND_37 = 37;
    public static final int KIND_38 = 38;
    public static final int KIND_39 = 39;
    public static final int KIND_40 = 40;
    public static final int KIND_41 = 41;
    public static final int KIND_42 = 42;
    public static final int KIND_43 = 43;
    public static final int KIND_44 = 44;
    public static final int KIND_45 = 45;
    public static final int KIND_46 = 46;
    public static final int KIND_47 = 47;

    public static final int FLAG_1 = 1;
    public static final int OPTION_1 = 1;
    public static final int LEVEL_1 = 1;

    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;
    public static final int MODE_6 = 6;
    public static final int MODE_7 = 7;
    public static final int MODE_8 = 8;
    public static final int MODE_9 = 9;
    public static final int MODE_10 = 10;
    public static final int MODE_11 = 11;

    public static final int STEP_0 = 0;
    public static final int PHASE_0 = 0;
    public static final int PHASE_1 = 1;
    public static final int SLOT_0 = 0;
    public static final int SLOT_1 = 1;
    public static final int CHANNEL_0 = 0;
    public static final int CHANNEL_1 = 1;
    public static final int STAGE_0 = 0;
    public static final int STAGE_1 = 1;
    public static final int ORDER_0 = 0;
    public static final int ORDER_1 = 1;
    public static final int RANK_0 = 0;
    public static final int RANK_1 = 1;

    public static final int GRADE_5 = 5;
    public static final int GRADE_7 = 7;
    public static final int GRADE_10 = 10;

    public static final int ROLE_1 = 1;
    public static final int ROLE_2 = 2;
    public static final int ROLE_3 = 3;
    public static final int ROLE_4 = 4;

    public static final int SCOPE_MINUS_1 = -1;
    public static final int SCOPE_0 = 0;
    public static final int SCOPE_1 = 1;
    public static final int SCOPE_2 = 2;
    public static final int SCOPE_3 = 3;
    public static final int SCOPE_4 = 4;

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

    public static final int STYLE_0 = 0;
    public static final int STYLE_1 = 1;
    public static final int STYLE_2 = 2;
    public static final int STYLE_3 = 3;
    public static final int STYLE_4 = 4;

    public static final int SIZE_0 = 0;
    public static final int SIZE_1 = 1;
    public static final int SIZE_2 = 2;
    public static final int SIZE_3 = 3;
    public static final int SIZE_4 = 4;
    public static final int SIZE_5 = 5;
    public static final int SIZE_6 = 6;
    public static final int SIZE_7 = 7;

    public static final int FIELD_0 = 0;
    public static final int FIELD_1 = 1;

    public static final int COLUMN_1 = 1;
    public static final int COLUMN_2 = 2;

    public static final int ROW_0 = 0;
    public static final int ROW_MINUS_1 = -1;

    /**
     * COMMAND_0 to COMMAND_37 are bytes below 128, so they read the same whether a byte is treated
     * as signed or unsigned.
     */
    public static final byte COMMAND_0 = 0;
    public static final byte COMMAND_1 = 1;
    public static final byte COMMAND_2 = 2;
    public static final byte COMMAND_3 = 3;
    public static final byte COMMAND_4 = 4;
    public static final byte COMMAND_5 = 5;
    public static final byte COMMAND_6 = 6;
    public static final byte COMMAND_7 = 7;
    public static final byte COMMAND_8 = 8;
    public static final byte COMMAND_9 = 9;
    public static final byte COMMAND_10 = 10;
    public static final byte COMMAND_11 = 11;
    public static final byte COMMAND_12 = 12;
    public static final byte COMMAND_13 = 13;
    public static final byte COMMAND_14 = 14;
    public static final byte COMMAND_15 = 15;
    public static final byte COMMAND_16 = 16;
    public static final byte COMMAND_17 = 17;
    public static final byte COMMAND_18 = 18;
    public static final byte COMMAND_19 = 19;
    public static final byte COMMAND_20 = 20;
    public static final byte COMMAND_21 = 21;
    public static final byte COMMAND_22 = 22;
    public static final byte COMMAND_23 = 23;
    public static final byte COMMAND_24 = 24;
    public static final byte COMMAND_25 = 25;
    public static final byte COMMAND_26 = 26;
    public static final byte COMMAND_27 = 27;
    public static final byte COMMAND_28 = 28;
    public static final byte COMMAND_29 = 29;
    public static final byte COMMAND_30 = 30;
    public static final byte COMMAND_31 = 31;
    public static final byte COMMAND_32 = 32;
    public static final byte COMMAND_33 = 33;
    public static final byte COMMAND_34 = 34;
    public static final byte COMMAND_35 = 35;
    public static final byte COMMAND_36 = 36;
    public static final byte COMMAND_37 = 37;

    public static final int PAGE_0 = 0;
    public static final int PAGE_1 = 1;
    public static final int PAGE_2 = 2;
    public static final int PAGE_3 = 3;
    public static final int PAGE_4 = 4;
    public static final int PAGE_5 = 5;
    public static final int PAGE_6 = 6;
    public static final int PAGE_7 = 7;
    public static final int PAGE_8 = 8;
    public static final int PAGE_9 = 9;
    public static final int PAGE_10 = 10;
    public static final int PAGE_11 = 11;
    public static final int PAGE_12 = 12;
    public static final int PAGE_13 = 13;
    public static final int PAGE_14 = 14;
    public static final int PAGE_15 = 15;
    public static final int PAGE_16 = 16;
    public static final int PAGE_17 = 17;
    public static final int PAGE_18 = 18;
    public static final int PAGE_19 = 19;
    public static final int PAGE_20 = 20;
    public static final int PAGE_21 = 21;
    public static final int PAGE_22 = 22;
    public static final int PAGE_23 = 23;
    public static final int PAGE_24 = 24;
    public static final int PAGE_25 = 25;
    public static final int PAGE_26 = 26;
    public static final int PAGE_27 = 27;
    public static final int PAGE_28 = 28;
    public static final int PAGE_29 = 29;

    public static final int SECTION_0 = 0;
    public static final int SECTION_1 = 1;

    public static final int CATEGORY_0 = 0;
    public static final int CATEGORY_1 = 1;
    public static final int CATEGORY_2 = 2;
    public static final int CATEGORY_3 = 3;
    public static final int CATEGORY_4 = 4;

    public static final int VARIANT_0 = 0;
    public static final int VARIANT_1 = 1;

    public static final int BLOCK_16 = 16;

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
     * FUNCTION runs 0 to 92, then 117 to 119, then -17 to -2. The negative entries are signed
     * bytes whose unsigned form is 239 to 254, for example -17 & 0xFF == 239. A value from
     * InputStream.read() or Byte.toUnsignedInt() lies in 0 to 255 and never equals a negative
     * constant. Compare it after a (byte) cast, or mask the constant with 0xFF.
     */
    public static final byte FUNCTION_0 = 0;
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
    public static final byte FUNCTION_29 = 29;
    public static final byte FUNCTION_30 = 30;
    public static final byte FUNCTION_31 = 31;
    public static final byte FUNCTION_32 = 32;
    public static final byte FUNCTION_33 = 33;
    public static final byte FUNCTION_34 = 34;
    public static final byte FUNCTION_35 = 35;
    public static final byte FUNCTION_36 = 36;
    public static final byte FUNCTION_37 = 37;
    public static final byte FUNCTION_38 = 38;
    public static final byte FUNCTION_39 = 39;
    public static final byte FUNCTION_40 = 40;
    public static final byte FUNCTION_41 = 41;
    public static final byte FUNCTION_42 = 42;
    public static final byte FUNCTION_43 = 43;
    public static final byte FUNCTION_44 = 44;
    public static final byte FUNCTION_45 = 45;
    public static final byte FUNCTION_46 = 46;
    public static final byte FUNCTION_47 = 47;
    public static final byte FUNCTION_48 = 48;
    public static final byte FUNCTION_49 = 49;
    public static final byte FUNCTION_50 = 50;
    public static final byte FUNCTION_51 = 51;
    public static final byte FUNCTION_52 = 52;
    public static final byte FUNCTION_53 = 53;
    public static final byte FUNCTION_54 = 54;
    public static final byte FUNCTION_55 = 55;
    public static final byte FUNCTION_56 = 56;
    public static final byte FUNCTION_57 = 57;
    public static final byte FUNCTION_58 = 58;
    public static final byte FUNCTION_59 = 59;
    public static final byte FUNCTION_60 = 60;
    public static final byte FUNCTION_61 = 61;
    public static final byte FUNCTION_62 = 62;
    public static final byte FUNCTION_63 = 63;
    public static final byte FUNCTION_64 = 64;
    public static final byte FUNCTION_65 = 65;
    public static final byte FUNCTION_66 = 66;
    public static final byte FUNCTION_67 = 67;
    public static final byte FUNCTION_68 = 68;
    public static final byte FUNCTION_69 = 69;
    public static final byte FUNCTION_70 = 70;
    public static final byte FUNCTION_71 = 71;
    public static final byte FUNCTION_72 = 72;
    public static final byte FUNCTION_73 = 73;
    public static final byte FUNCTION_74 = 74;
    public static final byte FUNCTION_75 = 75;
    public static final byte FUNCTION_76 = 76;
    public static final byte FUNCTION_77 = 77;
    public static final byte FUNCTION_78 = 78;
    public static final byte FUNCTION_79 = 79;
    public static final byte FUNCTION_80 = 80;
    public static final byte FUNCTION_81 = 81;
    public static final byte FUNCTION_82 = 82;
    public static final byte FUNCTION_83 = 83;
    public static final byte FUNCTION_84 = 84;
    public static final byte FUNCTION_85 = 85;
    public static final byte FUNCTION_86 = 86;
    public static final byte FUNCTION_87 = 87;
    public static final byte FUNCTION_88 = 88;
    public static final byte FUNCTION_89 = 89;
    public static final byte FUNCTION_90 = 90;
    public static final byte FUNCTION_91 = 91;
    public static final byte FUNCTION_92 = 92;
    public static final byte FUNCTION_117 = 117;
    public static final byte FUNCTION_118 = 118;
    public static final byte FUNCTION_119 = 119;
    /**
     * From here on, values widen to negative ints; FUNCTION_MINUS_2 is unsigned 254. No FUNCTION
     * constant is -1, the signed form of 255.
     */
    public static final byte FUNCTION_MINUS_17 = -17;
    public static final byte FUNCTION_MINUS_16 = -16;
    public static final byte FUNCTION_MINUS_15 = -15;
    public static final byte FUNCTION_MINUS_14 = -14;
    public static final byte FUNCTION_MINUS_13 = -13;
    public static final byte FUNCTION_MINUS_12 = -12;
    public static final byte FUNCTION_MINUS_11 = -11;
    public static final byte FUNCTION_MINUS_10 = -10;
    public static final byte FUNCTION_MINUS_9 = -9;
    public static final byte FUNCTION_MINUS_8 = -8;
    public static final byte FUNCTION_MINUS_7 = -7;
    public static final byte FUNCTION_MINUS_6 = -6;
    public static final byte FUNCTION_MINUS_5 = -5;
    public static final byte FUNCTION_MINUS_4 = -4;
    public static final byte FUNCTION_MINUS_3 = -3;
    public static final byte FUNCTION_MINUS_2 = -2;

    public static final byte EVENT_32 = 32;
    public static final byte EVENT_33 = 33;
    public static final byte EVENT_34 = 34;
    public static final byte EVENT_35 = 35;
    public static final byte EVENT_36 = 36;
    public static final byte EVENT_37 = 37;
    public static final byte EVENT_38 = 38;
    public static final byte EVENT_39 = 39;
    public static final byte EVENT_40 = 40;
    public static final byte EVENT_41 = 41;
    public static final byte EVENT_42 = 42;
    public static final byte EVENT_43 = 43;
    public static final byte EVENT_44 = 44;
    public static final byte EVENT_45 = 45;
    public static final byte EVENT_46 = 46;
    public static final byte EVENT_47 = 47;
    public static final byte EVENT_48 = 48;
    public static final byte EVENT_49 = 49;
    public static final byte EVENT_50 = 50;
    public static final byte EVENT_51 = 51;
    public static final byte EVENT_52 = 52;
    public static final byte EVENT_53 = 53;
    public static final byte EVENT_54 = 54;
    public static final byte EVENT_55 = 55;
    public static final byte EVENT_56 = 56;
    public static final byte EVENT_57 = 57;
    public static final byte EVENT_58 = 58;
    public static final byte EVENT_59 = 59;
    public static final byte EVENT_60 = 60;
    public static final byte EVENT_61 = 61;
    public static final byte EVENT_62 = 62;
    public static final byte EVENT_63 = 63;
    public static final byte EVENT_64 = 64;
    public static final byte EVENT_65 = 65;
    public static final byte EVENT_66 = 66;
    public static final byte EVENT_67 = 67;
    public static final byte EVENT_68 = 68;
    public static final byte EVENT_69 = 69;
    public static final byte EVENT_70 = 70;
    public static final byte EVENT_71 = 71;
    public static final byte EVENT_72 = 72;
    public static final byte EVENT_73 = 73;
    public static final byte EVENT_74 = 74;
    public static final byte EVENT_75 = 75;
    public static final byte EVENT_76 = 76;
    public static final byte EVENT_88 = 88;

    /**
     * NOTICE_112 to NOTICE_119 share values with FUNCTION_117 to FUNCTION_119 and several REQUEST
     * codes. A switch over one byte can use only one of each pair.
     */
    public static final byte NOTICE_69 = 69;
    public static final byte NOTICE_70 = 70;
    public static final byte NOTICE_112 = 112;
    public static final byte NOTICE_113 = 113;
    public static final byte NOTICE_114 = 114;
    public static final byte NOTICE_115 = 115;
    public static final byte NOTICE_116 = 116;
    public static final byte NOTICE_117 = 117;
    public static final byte NOTICE_118 = 118;
    public static final byte NOTICE_119 = 119;
    public static final byte NOTICE_121 = 121;
    public static final byte NOTICE_122 = 122;
    /**
     * -128 and -127 are unsigned 128 and 129, the first values that no longer fit a positive byte.
     * The same signed-versus-unsigned care applies as for the negative FUNCTION codes.
     */
    public static final byte NOTICE_MINUS_128 = -128;
    public static final byte NOTICE_MINUS_127 = -127;

    public static final int ACTION_0 = 0;
    public static final int ACTION_1 = 1;
    public static final int ACTION_2 = 2;
    public static final int ACTION_3 = 3;
    public static final int ACTION_4 = 4;

    /**
     * LIMIT_255 is int because 255 is outside byte range. (byte) 255 is -1, so a signed byte
     * compared directly with 255 is never equal; mask it with 0xFF first.
     */
    public static final int LIMIT_255 = 255;

    public static final byte REQUEST_35 = 35;
    public static final byte REQUEST_36 = 36;
    public static final byte REQUEST_37 = 37;
    public static final byte REQUEST_38 = 38;
    public static final byte REQUEST_39 = 39;
    public static final byte REQUEST_45 = 45;
    public static final byte REQUEST_46 = 46;
    public static final byte REQUEST_72 = 72;
    public static final byte REQUEST_49 = 49;
    public static final byte REQUEST_50 = 50;
    public static final byte REQUEST_51 = 51;
    public static final byte REQUEST_53 = 53;
    public static final byte REQUEST_54 = 54;
    public static final byte REQUEST_119 = 119;
    public static final byte REQUEST_1 = 1;
    public static final byte REQUEST_112 = 112;
    public static final byte REQUEST_101 = 101;
    public static final byte REQUEST_102 = 102;
    public static final byte REQUEST_106 = 106;
    public static final byte REQUEST_108 = 108;
    public static final byte REQUEST_110 = 110;
    public static final byte REQUEST_111 = 111;
    public static final byte REQUEST_98 = 98;
    public static final byte REQUEST_103 = 103;
    public static final byte REQUEST_104 = 104;
    public static final byte REQUEST_105 = 105;

    public static final byte REPLY_35 = 35;
    public static final byte REPLY_42 = 42;
    public static final byte REPLY_48 = 48;
    public static final byte REPLY_49 = 49;
    public static final byte REPLY_50 = 50;
    public static final byte REPLY_51 = 51;
    public static final byte REPLY_52 = 52;
    public static final byte REPLY_53 = 53;
    public static final byte REPLY_54 = 54;
    public static final byte REPLY_55 = 55;
    public static final byte REPLY_56 = 56;
    public static final byte REPLY_57 = 57;

    public static final int INPUT_0 = 0;
    public static final int INPUT_1 = 1;
    public static final int INPUT_2 = 2;

    public static final int OUTPUT_2 = 2;
    public static final int OUTPUT_3 = 3;
    public static final int OUTPUT_4 = 4;
    public static final int OUTPUT_5 = 5;
    public static final int OUTPUT_6 = 6;

    /**
     * These markers are ints compared on the unsigned 0 to 255 scale. A signed byte 0xFF must be
     * masked before it can match MARKER_255.
     */
    public static final int MARKER_255 = 255;
    public static final int MARKER_64 = 64;
    public static final int MARKER_65 = 65;
    public static final int MARKER_66 = 66;
}
