package presence;

/**
 * All members are compile-time constants, so javac copies their values into every class that reads
 * them. After changing a value here, recompile every dependent class too, or those classes keep
 * using the old value.
 */
public final class PresenceConstants{

    /**
     * Each constant is named after its own type and value, so the name stops matching if the value
     * is edited. A byte initializer must fit in -128..127. Larger or smaller values such as 200 do
     * not compile without an explicit cast.
     */
    public static final byte   BYTE_25=25;
    public static final byte   BYTE_3=3;
    public static final byte   BYTE_37=37;
    /**
     * Short constants must fit in -32768..32767. Every short value in this class stays inside that
     * range; the largest positive is 30979 and the most negative is -30975.
     */
    public static final short  SHORT_3405=3405;
    public static final short  SHORT_3333=3333;
    public static final short  SHORT_3369=3369;
    public static final short  SHORT_3443=3443;
    public static final short  SHORT_315=315;
    public static final short  SHORT_1062=1062;
    public static final short  SHORT_388=388;
    /**
     * A short is signed, so this value stays negative when widened. (int) SHORT_NEG_30957 is
     * -30957, while SHORT_NEG_30957 & 0xFFFF gives 34579. Comparisons against an int read
     * elsewhere depend on which of the two forms that int holds.
     */
    public static final short  SHORT_NEG_30957=-30957;
    /**
     * SHORT_1, INT_1, BYTE_1 and the other constants named for the same number hold equal values
     * in different types. When they are mixed in arithmetic, Java promotes both sides to int
     * first. Their equality under == holds only because they are numerically equal.
     */
    public static final short  SHORT_1=1;
    public static final int    INT_2=2;
    /**
     * A String constant is a literal and is interned, so == matches another "33" literal in the
     * program. It does not match a string built at run time, such as from parsing. equals is
     * needed to compare against those.
     */
    public static final String TEXT_33="33";
    public static final byte   BYTE_26=26;
    public static final byte   BYTE_4=4;
    public static final byte   BYTE_38=38;
    public static final short  SHORT_1794=1794;
    public static final short  SHORT_3335=3335;
    public static final short  SHORT_3370=3370;
    public static final short  SHORT_816=816;
    public static final short  SHORT_316=316;
    public static final short  SHORT_1063=1063;
    public static final short  SHORT_389=389;
    public static final short  SHORT_3475=3475;
    public static final short  SHORT_2=2;
    public static final int    INT_3=3;
    /**
     * Semicolon-separated with a trailing separator. String.split(";") drops trailing empty
     * fields, so this splits into two elements, "33" and "0".
     */
    public static final String TEXT_33_0="33;0;";
    public static final byte   BYTE_27=27;
    public static final byte   BYTE_11=11;
    public static final byte   BYTE_39=39;
    public static final short  SHORT_1193=1193;
    public static final short  SHORT_3336=3336;
    public static final short  SHORT_3371=3371;
    public static final short  SHORT_3445=3445;
    public static final short  SHORT_317=317;
    public static final short  SHORT_1064=1064;
    public static final short  SHORT_390=390;
    public static final short  SHORT_NEG_30958=-30958;
    public static final short  SHORT_3=3;
    public static final int    INT_4=4;
    /**
     * Leading separators produce empty fields. ";;33;".split(";") yields three elements: "", ""
     * and "33". The trailing empty field is dropped. Code that indexes the parts must allow for
     * the two empty leading slots.
     */
    public static final String TEXT_EMPTY_33=";;33;";
    public static final byte   BYTE_1=1;
    public static final byte   BYTE_12=12;
    public static final byte   BYTE_40=40;
    public static final short  SHORT_262=262;
    public static final short  SHORT_3337=3337;
    public static final short  SHORT_3073=3073;
    public static final short  SHORT_1191=1191;
    public static final short  SHORT_318=318;
    public static final short  SHORT_1065=1065;
    public static final short  SHORT_3505=3505;
    public static final short  SHORT_3469=3469;
    public static final short  SHORT_4=4;
    public static final int    INT_5=5;
    /**
     * A suffix such as _2ND, _3RD or _4TH marks a second or later constant with the same type and
     * value as an earlier one, here INT_2. Because the values are equal, two such constants cannot
     * both label cases in one switch; javac rejects the duplicate case label.
     */
    public static final int    INT_2_2ND=2;
    public static final byte   BYTE_2=2;
    public static final byte   BYTE_15=15;
    public static final byte   BYTE_41=41;
    public static final short  SHORT_881=881;
    public static final short  SHORT_NEG_30955=-30955;
    public static final short  SHORT_3330=3330;
    public static final short  SHORT_877=877;
    public static final short  SHORT_297=297;
    public static final short  SHORT_1066=1066;
    public static final short  SHORT_403=403;
    public static final short  SHORT_3470=3470;
    public static final short  SHORT_5=5;
    public static final int    INT_6=6;
    public static final int    INT_3_2ND=3;
    public static final byte   BYTE_3_2ND=3;
    public static final byte   BYTE_16=16;
    public static final byte   BYTE_50=50;
    public static final short  SHORT_882=882;
    public static final short  SHORT_3491=3491;
    public static final short  SHORT_3331=3331;
    public static final short  SHORT_3508=3508;
    public static final short  SHORT_298=298;
    public static final short  SHORT_1067=1067;
    public static final short  SHORT_1194=1194;
    public static final short  SHORT_1161=1161;
    public static final short  SHORT_6=6;
    public static final int    INT_7=7;
    public static final int    INT_4_2ND=4;
    public static final byte   BYTE_4_2ND=4;
    public static final byte   BYTE_17=17;
    public static final byte   BYTE_51=51;
    public static final short  SHORT_264=264;
    public static final short  SHORT_3340=3340;
    public static final short  SHORT_3332=3332;
    public static final short  SHORT_3511=3511;
    public static final short  SHORT_299=299;
    public static final short  SHORT_1068=1068;
    public static final short  SHORT_404=404;
    public static final short  SHORT_1160=1160;
    public static final short  SHORT_7=7;
    public static final int    INT_8=8;
    public static final int    INT_5_2ND=5;
    public static final byte   BYTE_5=5;
    public static final byte   BYTE_18=18;
    public static final byte   BYTE_52=52;
    public static final short  SHORT_360=360;
    public static final short  SHORT_3368=3368;
    /**
     * Same value and type as SHORT_3333 and SHORT_3333_3RD. Changing one of the three does not
     * change the others, and any code that expects them to agree then silently diverges.
     */
    public static final short  SHORT_3333_2ND=3333;
    public static final short  SHORT_3512=3512;
    public static final short  SHORT_1100=1100;
    public static final short  SHORT_1069=1069;
    public static final short  SHORT_405=405;
    public static final short  SHORT_3484=3484;
    public static final short  SHORT_8=8;
    public static final int    INT_9=9;
    public static final int    INT_6_2ND=6;
    public static final byte   BYTE_6=6;
    public static final byte   BYTE_19=19;
    public static final byte   BYTE_4_3RD=4;
    public static final short  SHORT_774=774;
    public static final short  SHORT_3369_2ND=3369;
    public static final short  SHORT_3334=3334;
    public static final short  SHORT_NEG_30954=-30954;
    public static final short  SHORT_1101=1101;
    public static final short  SHORT_1070=1070;
    public static final short  SHORT_3509=3509;
    public static final short  SHORT_16515=16515;
    public static final short  SHORT_22273=22273;
    public static final int    INT_10=10;
    public static final int    INT_61=61;
    public static final byte   BYTE_7=7;
    public static final byte   BYTE_20=20;
    public static final byte   BYTE_3_3RD=3;
    public static final short  SHORT_808=808;
    public static final short  SHORT_3371_2ND=3371;
    public static final short  SHORT_3335_2ND=3335;
    public static final short  SHORT_3401=3401;
    public static final short  SHORT_1102=1102;
    public static final short  SHORT_1071=1071;
    public static final short  SHORT_3510=3510;
    public static final short  SHORT_16516=16516;
    public static final short  SHORT_22274=22274;
    public static final int    INT_11=11;
    public static final int    INT_62=62;
    public static final byte   BYTE_8=8;
    public static final byte   BYTE_21=21;
    public static final byte   BYTE_5_2ND=5;
    public static final short  SHORT_809=809;
    public static final short  SHORT_3423=3423;
    public static final short  SHORT_3336_2ND=3336;
    public static final short  SHORT_3402=3402;
    public static final short  SHORT_3408=3408;
    public static final short  SHORT_1072=1072;
    public static final short  SHORT_513=513;
    public static final short  SHORT_3472=3472;
    public static final short  SHORT_3329=3329;
    public static final int    INT_12=12;
    public static final int    INT_8_2ND=8;
    public static final byte   BYTE_9=9;
    public static final byte   BYTE_22=22;
    public static final byte   BYTE_7_2ND=7;
    public static final short  SHORT_812=812;
    public static final short  SHORT_3405_2ND=3405;
    public static final short  SHORT_3337_2ND=3337;
    public static final short  SHORT_1170=1170;
    public static final short  SHORT_3409=3409;
    public static final short  SHORT_1073=1073;
    public static final short  SHORT_1025=1025;
    public static final short  SHORT_1198=1198;
    public static final short  SHORT_3330_2ND=3330;
    public static final int    INT_13=13;
    public static final int    INT_9_2ND=9;
    public static final byte   BYTE_10=10;
    public static final byte   BYTE_23=23;
    public static final byte   BYTE_8_2ND=8;
    public static final short  SHORT_1285=1285;
    public static final short  SHORT_773=773;
    public static final short  SHORT_3338=3338;
    public static final short  SHORT_1171=1171;
    public static final short  SHORT_3410=3410;
    public static final short  SHORT_1074=1074;
    public static final short  SHORT_1026=1026;
    public static final short  SHORT_1193_2ND=1193;
    public static final short  SHORT_3331_2ND=3331;
    public static final int    INT_14=14;
    public static final int    INT_10_2ND=10;
    public static final byte   BYTE_11_2ND=11;
    public static final byte   BYTE_24=24;
    public static final byte   BYTE_12_2ND=12;
    public static final short  SHORT_3345=3345;
    public static final short  SHORT_NEG_30969=-30969;
    public static final short  SHORT_3339=3339;
    public static final short  SHORT_363=363;
    public static final short  SHORT_3419=3419;
    public static final short  SHORT_1075=1075;
    public static final short  SHORT_1027=1027;
    public static final short  SHORT_1199=1199;
    public static final short  SHORT_3332_2ND=3332;
    public static final int    INT_15=15;
    public static final int    INT_11_2ND=11;
    public static final byte   BYTE_12_3RD=12;
    public static final byte   BYTE_27_2ND=27;
    public static final byte   BYTE_13=13;
    public static final short  SHORT_3374=3374;
    public static final short  SHORT_1197=1197;
    public static final short  SHORT_NEG_30955_2ND=-30955;
    public static final short  SHORT_364=364;
    public static final short  SHORT_3420=3420;
    public static final short  SHORT_1083=1083;
    public static final short  SHORT_1793=1793;
    public static final short  SHORT_1200=1200;
    public static final short  SHORT_3333_3RD=3333;
    public static final int    INT_16=16;
    public static final short  SHORT_1562=1562;
    public static final byte   BYTE_13_2ND=13;
    public static final byte   BYTE_28=28;
    public static final byte   BYTE_22_2ND=22;
    public static final short  SHORT_844=844;
    public static final short  SHORT_1175=1175;
    public static final short  SHORT_3491_2ND=3491;
    public static final short  SHORT_365=365;
    public static final short  SHORT_3421=3421;
    public static final short  SHORT_1084=1084;
    public static final short  SHORT_1794_2ND=1794;
    public static final short  SHORT_1201=1201;
    public static final short  SHORT_3334_2ND=3334;
    public static final int    INT_17=17;
    public static final short  SHORT_1563=1563;
    public static final byte   BYTE_14=14;
    public static final byte   BYTE_11_3RD=11;
    public static final byte   BYTE_23_2ND=23;
    public static final short  SHORT_3489=3489;
    public static final short  SHORT_1176=1176;
    public static final short  SHORT_3492=3492;
    public static final short  SHORT_366=366;
    public static final short  SHORT_NEG_30965=-30965;
    public static final short  SHORT_1076=1076;
    public static final short  SHORT_2817=2817;
    public static final short  SHORT_834=834;
    public static final short  SHORT_3335_3RD=3335;
    public static final int    INT_18=18;
    public static final short  SHORT_1565=1565;
    public static final byte   BYTE_15_2ND=15;
    public static final byte   BYTE_49=49;
    public static final byte   BYTE_24_2ND=24;
    public static final short  SHORT_NEG_30972=-30972;
    public static final short  SHORT_1177=1177;
    public static final short  SHORT_3493=3493;
    public static final short  SHORT_367=367;
    public static final short  SHORT_324=324;
    public static final short  SHORT_1077=1077;
    public static final short  SHORT_1168=1168;
    public static final short  SHORT_1037=1037;
    public static final short  SHORT_3336_3RD=3336;
    public static final int    INT_19=19;
    public static final short  SHORT_1566=1566;
    public static final byte   BYTE_16_2ND=16;
    public static final byte   BYTE_50_2ND=50;
    public static final byte   BYTE_25_2ND=25;
    public static final short  SHORT_262_2ND=262;
    public static final short  SHORT_1178=1178;
    public static final short  SHORT_3340_2ND=3340;
    public static final short  SHORT_368=368;
    public static final short  SHORT_329=329;
    public static final short  SHORT_1078=1078;
    public static final short  SHORT_3329_2ND=3329;
    public static final short  SHORT_3348=3348;
    public static final short  SHORT_3583=3583;
    public static final int    INT_20=20;
    public static final byte   BYTE_17_2ND=17;
    public static final byte   BYTE_51_2ND=51;
    public static final byte   BYTE_6_2ND=6;
    public static final short  SHORT_263=263;
    public static final short  SHORT_1179=1179;
    public static final short  SHORT_3414=3414;
    public static final short  SHORT_369=369;
    public static final short  SHORT_331=331;
    public static final short  SHORT_1088=1088;
    public static final short  SHORT_869=869;
    public static final short  SHORT_784=784;
    public static final short  SHORT_260=260;
    public static final int    INT_21=21;
    public static final byte   BYTE_18_2ND=18;
    public static final byte   BYTE_52_2ND=52;
    public static final byte   BYTE_6_3RD=6;
    public static final short  SHORT_771=771;
    public static final short  SHORT_1180=1180;
    public static final short  SHORT_NEG_30972_2ND=-30972;
    public static final short  SHORT_370=370;
    public static final short  SHORT_332=332;
    public static final short  SHORT_1090=1090;
    public static final short  SHORT_873=873;
    public static final short  SHORT_3485=3485;
    public static final short  SHORT_262_3RD=262;
    public static final int    INT_22=22;
    public static final byte   BYTE_19_2ND=19;
    public static final byte   BYTE_53=53;
    public static final byte   BYTE_7_3RD=7;
    public static final short  SHORT_774_2ND=774;
    public static final short  SHORT_1181=1181;
    public static final short  SHORT_3387=3387;
    public static final short  SHORT_1125=1125;
    public static final short  SHORT_333=333;
    public static final short  SHORT_1093=1093;
    public static final short  SHORT_302=302;
    public static final short  SHORT_2309=2309;
    public static final short  SHORT_261=261;
    public static final int    INT_23=23;
    public static final byte   BYTE_20_2ND=20;
    public static final byte   BYTE_54=54;
    public static final byte   BYTE_11_4TH=11;
    public static final short  SHORT_775=775;
    public static final short  SHORT_3501=3501;
    public static final short  SHORT_3417=3417;
    public static final short  SHORT_1126=1126;
    public static final short  SHORT_334=334;
    public static final short  SHORT_1094=1094;
    public static final short  SHORT_305=305;
    public static final short  SHORT_5_2ND=5;
    public static final short  SHORT_263_2ND=263;
    /**
     * Declared int because 257 does not fit in a byte. Casting it down keeps only the low 8 bits:
     * (byte) INT_257 is 1.
     */
    public static final int    INT_257=257;
    public static final byte   BYTE_21_2ND=21;
    public static final byte   BYTE_3_4TH=3;
    public static final byte   BYTE_12_4TH=12;
    public static final short  SHORT_800=800;
    public static final short  SHORT_3502=3502;
    public static final short  SHORT_3418=3418;
    public static final short  SHORT_1127=1127;
    public static final short  SHORT_335=335;
    public static final short  SHORT_1095=1095;
    public static final short  SHORT_851=851;
    public static final short  SHORT_1025_2ND=1025;
    public static final short  SHORT_273=273;
    public static final int    INT_274=274;
    public static final byte   BYTE_22_3RD=22;
    public static final byte   BYTE_1_2ND=1;
    public static final byte   BYTE_14_2ND=14;
    public static final short  SHORT_805=805;
    public static final short  SHORT_1182=1182;
    public static final short  SHORT_1112=1112;
    public static final short  SHORT_1128=1128;
    public static final short  SHORT_336=336;
    public static final short  SHORT_1096=1096;
    public static final short  SHORT_2305=2305;
    public static final short  SHORT_846=846;
    public static final short  SHORT_18435=18435;
    /**
     * This int run (18176 and up) would also fit in a short, but its type is int. Assigning it to
     * a short or byte variable needs an explicit cast, since only constants of type byte, short,
     * char or int that fit are narrowed implicitly. It is int, so a direct assignment works only
     * while the value fits the target.
     */
    public static final int    INT_18176=18176;
    public static final byte   BYTE_23_3RD=23;
    public static final byte   BYTE_2_2ND=2;
    public static final byte   BYTE_15_3RD=15;
    public static final short  SHORT_3342=3342;
    public static final short  SHORT_1183=1183;
    public static final short  SHORT_3423_2ND=3423;
    public static final short  SHORT_1129=1129;
    public static final short  SHORT_337=337;
    public static final short  SHORT_1097=1097;
    public static final short  SHORT_783=783;
    public static final short  SHORT_3846=3846;
    public static final short  SHORT_258=258;
    public static final int    INT_18177=18177;
    /**
     * BYTE_0, INT_0, INT_0_2ND and SHORT_0 all hold zero in different types.
     */
    public static final byte   BYTE_0=0;
    public static final byte   BYTE_24_3RD=24;
    public static final byte   BYTE_3_5TH=3;
    public static final byte   BYTE_26_2ND=26;
    public static final short  SHORT_3372=3372;
    public static final short  SHORT_1184=1184;
    public static final short  SHORT_328=328;
    public static final short  SHORT_1130=1130;
    public static final short  SHORT_338=338;
    public static final short  SHORT_1098=1098;
    public static final short  SHORT_804=804;
    public static final short  SHORT_1164=1164;
    public static final short  SHORT_28672=28672;
    public static final int    INT_18178=18178;
    public static final byte   BYTE_1_3RD=1;
    public static final byte   BYTE_25_3RD=25;
    public static final byte   BYTE_4_4TH=4;
    public static final byte   BYTE_27_3RD=27;
    public static final short  SHORT_3381=3381;
    public static final short  SHORT_1185=1185;
    public static final short  SHORT_3441=3441;
    public static final short  SHORT_1131=1131;
    public static final short  SHORT_339=339;
    public static final short  SHORT_1115=1115;
    public static final short  SHORT_1036=1036;
    public static final short  SHORT_841=841;
    public static final short  SHORT_28673=28673;
    public static final int    INT_18179=18179;
    public static final byte   BYTE_1_4TH=1;
    public static final byte   BYTE_26_3RD=26;
    public static final byte   BYTE_5_3RD=5;
    public static final byte   BYTE_28_2ND=28;
    public static final short  SHORT_1033=1033;
    public static final short  SHORT_3503=3503;
    public static final short  SHORT_3442=3442;
    public static final short  SHORT_1132=1132;
    public static final short  SHORT_340=340;
    public static final short  SHORT_2827=2827;
    public static final short  SHORT_1054=1054;
    public static final short  SHORT_3482=3482;
    public static final short  SHORT_28674=28674;
    public static final int    INT_18181=18181;
    public static final byte   BYTE_2_3RD=2;
    public static final byte   BYTE_27_4TH=27;
    public static final byte   BYTE_6_4TH=6;
    public static final byte   BYTE_29=29;
    public static final short  SHORT_3388=3388;
    public static final short  SHORT_1188=1188;
    public static final short  SHORT_359=359;
    public static final short  SHORT_1133=1133;
    public static final short  SHORT_341=341;
    public static final short  SHORT_2828=2828;
    public static final short  SHORT_1056=1056;
    public static final short  SHORT_842=842;
    public static final short  SHORT_28675=28675;
    public static final int    INT_18182=18182;
    public static final byte   BYTE_3_6TH=3;
    public static final int    INT_0=0;
    public static final byte   BYTE_7_4TH=7;
    public static final byte   BYTE_30=30;
    public static final short  SHORT_3414_2ND=3414;
    public static final short  SHORT_1189=1189;
    public static final short  SHORT_513_2ND=513;
    public static final short  SHORT_1134=1134;
    public static final short  SHORT_342=342;
    public static final short  SHORT_2829=2829;
    public static final short  SHORT_1284=1284;
    public static final short  SHORT_843=843;
    public static final short  SHORT_28676=28676;
    public static final int    INT_4108=4108;
    public static final byte   BYTE_4_5TH=4;
    /**
     * INT_NEG_1 and INT_NEG_1_2ND are both -1. -1 is also the value String.indexOf and similar
     * library calls return for "not found", so a comparison against this constant cannot tell that
     * case apart from any other -1.
     */
    public static final int    INT_NEG_1=-1;
    public static final byte   BYTE_14_3RD=14;
    public static final byte   BYTE_31=31;
    public static final short  SHORT_814=814;
    public static final short  SHORT_1190=1190;
    public static final short  SHORT_2817_2ND=2817;
    public static final short  SHORT_1135=1135;
    public static final short  SHORT_343=343;
    public static final short  SHORT_2830=2830;
    public static final short  SHORT_1798=1798;
    public static final short  SHORT_1167=1167;
    public static final short  SHORT_28677=28677;
    public static final int    INT_18187=18187;
    public static final byte   BYTE_5_4TH=5;
    public static final byte   BYTE_1_5TH=1;
    public static final byte   BYTE_15_4TH=15;
    public static final byte   BYTE_32=32;
    public static final short  SHORT_323=323;
    public static final short  SHORT_3504=3504;
    public static final short  SHORT_361=361;
    public static final short  SHORT_1136=1136;
    public static final short  SHORT_344=344;
    public static final short  SHORT_3391=3391;
    public static final short  SHORT_1802=1802;
    public static final short  SHORT_1165=1165;
    public static final short  SHORT_28678=28678;
    public static final int    INT_18188=18188;
    public static final byte   BYTE_6_5TH=6;
    public static final byte   BYTE_1_6TH=1;
    public static final byte   BYTE_16_3RD=16;
    public static final byte   BYTE_33=33;
    public static final short  SHORT_1055=1055;
    public static final short  SHORT_1186=1186;
    public static final short  SHORT_3378=3378;
    public static final short  SHORT_1137=1137;
    public static final short  SHORT_345=345;
    public static final short  SHORT_3392=3392;
    public static final short  SHORT_2306=2306;
    public static final short  SHORT_3847=3847;
    public static final short  SHORT_28679=28679;
    public static final int    INT_18441=18441;
    public static final byte   BYTE_7_5TH=7;
    public static final byte   BYTE_2_4TH=2;
    public static final byte   BYTE_17_3RD=17;
    public static final byte   BYTE_34=34;
    public static final short  SHORT_NEG_30967=-30967;
    public static final short  SHORT_1187=1187;
    public static final short  SHORT_835=835;
    public static final short  SHORT_3446=3446;
    public static final short  SHORT_346=346;
    public static final short  SHORT_375=375;
    public static final short  SHORT_2820=2820;
    public static final short  SHORT_847=847;
    public static final short  SHORT_28680=28680;
    public static final int    INT_18442=18442;
    public static final byte   BYTE_8_3RD=8;
    public static final byte   BYTE_11_5TH=11;
    public static final byte   BYTE_18_3RD=18;
    public static final byte   BYTE_35=35;
    public static final short  SHORT_3330_3RD=3330;
    public static final short  SHORT_769=769;
    public static final short  SHORT_3478=3478;
    public static final short  SHORT_861=861;
    public static final short  SHORT_347=347;
    public static final short  SHORT_376=376;
    public static final short  SHORT_3346=3346;
    public static final short  SHORT_850=850;
    public static final short  SHORT_28681=28681;
    public static final int    INT_18444=18444;
    public static final byte   BYTE_9_2ND=9;
    public static final byte   BYTE_12_5TH=12;
    public static final byte   BYTE_19_3RD=19;
    public static final byte   BYTE_36=36;
    public static final short  SHORT_3334_3RD=3334;
    public static final short  SHORT_1099=1099;
    public static final short  SHORT_3441_2ND=3441;
    public static final short  SHORT_862=862;
    public static final short  SHORT_348=348;
    public static final short  SHORT_377=377;
    public static final short  SHORT_3347=3347;
    public static final short  SHORT_1166=1166;
    public static final short  SHORT_28682=28682;
    public static final int    INT_18445=18445;
    public static final byte   BYTE_10_2ND=10;
    public static final byte   BYTE_19_4TH=19;
    public static final byte   BYTE_20_3RD=20;
    public static final byte   BYTE_17_4TH=17;
    public static final short  SHORT_1108=1108;
    public static final short  SHORT_3387_2ND=3387;
    public static final short  SHORT_3476=3476;
    public static final short  SHORT_863=863;
    public static final short  SHORT_349=349;
    public static final short  SHORT_852=852;
    public static final short  SHORT_NEG_30975=-30975;
    public static final short  SHORT_3487=3487;
    public static final short  SHORT_28683=28683;
    public static final int    INT_18446=18446;
    public static final byte   BYTE_11_6TH=11;
    public static final byte   BYTE_20_4TH=20;
    public static final byte   BYTE_21_3RD=21;
    public static final byte   BYTE_1_7TH=1;
    public static final short  SHORT_3338_2ND=3338;
    public static final short  SHORT_3403=3403;
    public static final short  SHORT_1158=1158;
    public static final short  SHORT_864=864;
    public static final short  SHORT_350=350;
    public static final short  SHORT_1169=1169;
    public static final short  SHORT_NEG_30961=-30961;
    public static final short  SHORT_3507=3507;
    public static final short  SHORT_28684=28684;
    public static final int    INT_18447=18447;
    public static final byte   BYTE_12_6TH=12;
    public static final byte   BYTE_21_4TH=21;
    public static final byte   BYTE_22_4TH=22;
    public static final byte   BYTE_2_5TH=2;
    public static final short  SHORT_3339_2ND=3339;
    public static final short  SHORT_3417_2ND=3417;
    public static final short  SHORT_3488=3488;
    public static final short  SHORT_865=865;
    public static final short  SHORT_351=351;
    public static final short  SHORT_381=381;
    public static final short  SHORT_830=830;
    public static final short  SHORT_0=0;
    public static final short  SHORT_28685=28685;
    public static final int    INT_18448=18448;
    public static final byte   BYTE_13_3RD=13;
    public static final byte   BYTE_22_5TH=22;
    public static final byte   BYTE_23_4TH=23;
    public static final byte   BYTE_3_7TH=3;
    public static final short  SHORT_3366=3366;
    public static final short  SHORT_3418_2ND=3418;
    public static final short  SHORT_3497=3497;
    public static final short  SHORT_866=866;
    public static final short  SHORT_352=352;
    public static final short  SHORT_383=383;
    public static final short  SHORT_16512=16512;
    public static final short  SHORT_258_2ND=258;
    /**
     * This run of shorts (30977, 30978, 30979) sits near the short maximum of 32767. Adding more
     * than 1788 to 30979 would push the value out of range, so no larger short constant is
     * possible in this sequence.
     */
    public static final short  SHORT_30977=30977;
    public static final int    INT_18449=18449;
    public static final byte   BYTE_14_4TH=14;
    public static final byte   BYTE_23_5TH=23;
    public static final byte   BYTE_24_4TH=24;
    public static final byte   BYTE_4_6TH=4;
    public static final short  SHORT_3367=3367;
    public static final short  SHORT_1195=1195;
    public static final short  SHORT_3489_2ND=3489;
    public static final short  SHORT_806=806;
    public static final short  SHORT_353=353;
    public static final short  SHORT_384=384;
    public static final short  SHORT_3473=3473;
    public static final short  SHORT_259=259;
    public static final short  SHORT_30978=30978;
    public static final int    INT_18450=18450;
    public static final byte   BYTE_15_5TH=15;
    public static final byte   BYTE_24_5TH=24;
    public static final byte   BYTE_25_4TH=25;
    public static final byte   BYTE_5_5TH=5;
    public static final short  SHORT_3370_2ND=3370;
    public static final short  SHORT_1025_3RD=1025;
    public static final short  SHORT_NEG_30972_3RD=-30972;
    public static final short  SHORT_3411=3411;
    public static final short  SHORT_354=354;
    public static final short  SHORT_385=385;
    public static final short  SHORT_NEG_30960=-30960;
    public static final short  SHORT_265=265;
    public static final short  SHORT_30979=30979;
    public static final int    INT_100=100;
    public static final byte   BYTE_16_4TH=16;
    public static final byte   BYTE_25_5TH=25;
    public static final byte   BYTE_26_4TH=26;
    public static final byte   BYTE_6_6TH=6;
    public static final short  SHORT_261_2ND=261;
    public static final short  SHORT_1793_2ND=1793;
    public static final short  SHORT_854=854;
    public static final short  SHORT_3412=3412;
    public static final short  SHORT_355=355;
    public static final short  SHORT_386=386;
    public static final short  SHORT_3474=3474;
    public static final short  SHORT_272=272;
    public static final short  SHORT_22276=22276;
    public static final int    INT_101=101;
    public static final byte   BYTE_17_5TH=17;
    public static final byte   BYTE_26_5TH=26;
    public static final byte   BYTE_27_5TH=27;
    public static final byte   BYTE_11_7TH=11;
    public static final short  SHORT_281=281;
    public static final short  SHORT_260_2ND=260;
    public static final short  SHORT_1172=1172;
    public static final short  SHORT_NEG_30968=-30968;
    public static final short  SHORT_356=356;
    public static final short  SHORT_393=393;
    public static final short  SHORT_16513=16513;
    public static final short  SHORT_18440=18440;
    public static final short  SHORT_26379=26379;
    public static final int    INT_102=102;
    public static final byte   BYTE_18_4TH=18;
    public static final byte   BYTE_27_6TH=27;
    public static final byte   BYTE_28_3RD=28;
    public static final byte   BYTE_48=48;
    public static final short  SHORT_292=292;
    public static final short  SHORT_770=770;
    public static final short  SHORT_1173=1173;
    public static final short  SHORT_307=307;
    public static final short  SHORT_357=357;
    public static final short  SHORT_396=396;
    public static final short  SHORT_16517=16517;
    public static final short  SHORT_274=274;
    public static final short  SHORT_26380=26380;
    public static final int    INT_103=103;
    public static final byte   BYTE_19_5TH=19;
    public static final byte   BYTE_28_4TH=28;
    public static final byte   BYTE_29_2ND=29;
    public static final short  SHORT_NEG_30970=-30970;
    public static final short  SHORT_328_2ND=328;
    public static final short  SHORT_1031=1031;
    public static final short  SHORT_259_2ND=259;
    public static final short  SHORT_308=308;
    public static final short  SHORT_358=358;
    public static final short  SHORT_398=398;
    public static final short  SHORT_1026_2ND=1026;
    public static final short  SHORT_26372=26372;
    public static final short  SHORT_18451=18451;
    public static final int    INT_104=104;
    public static final byte   BYTE_20_5TH=20;
    public static final byte   BYTE_29_3RD=29;
    public static final byte   BYTE_30_2ND=30;
    public static final short  SHORT_NEG_30969_2ND=-30969;
    public static final short  SHORT_1032=1032;
    public static final short  SHORT_1032_2ND=1032;
    public static final short  SHORT_260_3RD=260;
    public static final short  SHORT_310=310;
    public static final short  SHORT_811=811;
    public static final short  SHORT_399=399;
    public static final short  SHORT_1027_2ND=1027;
    public static final short  SHORT_26373=26373;
    public static final short  SHORT_28682_2ND=28682;
    public static final int    INT_105=105;
    public static final byte   BYTE_21_5TH=21;
    public static final byte   BYTE_30_3RD=30;
    public static final byte   BYTE_31_2ND=31;
    public static final short  SHORT_3489_3RD=3489;
    public static final short  SHORT_1112_2ND=1112;
    public static final short  SHORT_1033_2ND=1033;
    public static final short  SHORT_769_2ND=769;
    public static final short  SHORT_311=311;
    public static final short  SHORT_1058=1058;
    public static final short  SHORT_402=402;
    public static final short  SHORT_NEG_30959=-30959;
    public static final short  SHORT_26374=26374;
    public static final int    INT_1=1;
    public static final String TEXT_11="11";
    public static final byte   BYTE_22_6TH=22;
    public static final byte   BYTE_2_6TH=2;
    public static final byte   BYTE_32_2ND=32;
    public static final short  SHORT_NEG_30972_4TH=-30972;
    public static final short  SHORT_3073_2ND=3073;
    public static final short  SHORT_3366_2ND=3366;
    public static final short  SHORT_1281=1281;
    public static final short  SHORT_312=312;
    public static final short  SHORT_1059=1059;
    public static final short  SHORT_403_2ND=403;
    public static final short  SHORT_831=831;
    public static final short  SHORT_26375=26375;
    public static final int    INT_NEG_1_2ND=-1;
    /**
     * The leading zero is part of the text. "01".equals("1") is false, while
     * Integer.parseInt("01") is 1. Comparing as strings and comparing as numbers give different
     * results.
     */
    public static final String TEXT_01="01";
    public static final byte   BYTE_23_6TH=23;
    public static final byte   BYTE_1_8TH=1;
    public static final byte   BYTE_35_2ND=35;
    public static final short  SHORT_878=878;
    public static final short  SHORT_3331_3RD=3331;
    public static final short  SHORT_3367_2ND=3367;
    public static final short  SHORT_1028=1028;
    public static final short  SHORT_313=313;
    public static final short  SHORT_1060=1060;
    public static final short  SHORT_1122=1122;
    public static final short  SHORT_16514=16514;
    public static final short  SHORT_26376=26376;
    public static final int    INT_0_2ND=0;
    public static final String TEXT_02="02";
    public static final byte   BYTE_24_6TH=24;
    public static final byte   BYTE_2_7TH=2;
    public static final byte   BYTE_36_2ND=36;
    public static final short  SHORT_NEG_30967_2ND=-30967;
    public static final short  SHORT_3332_3RD=3332;
    public static final short  SHORT_3368_2ND=3368;
    public static final short  SHORT_3404=3404;
    public static final short  SHORT_314=314;
    public static final short  SHORT_1061=1061;
    public static final short  SHORT_387=387;
    public static final short  SHORT_3471=3471;
    public static final short  SHORT_26369=26369;
    public static final int    INT_1_2ND=1;
    public static final String TEXT_04="04";

    // Presence states, repeated with AND_ and MAC_ prefixes per client platform.
    public enum ContactAvailability{
        /**
         * Ordinals run from 0 (OFFLINE) to 31 (END). Each UNDEFINEDn entry sits at ordinal n,
         * which makes a quick check after any edit. Inserting, removing or reordering an entry
         * shifts every ordinal after it and changes what values() returns.
         */
        OFFLINE,
        BUSY,
        UNAVAILABLE,
        IDLE,
        DND,
        /**
         * Slots 5..10 are placeholders. They keep the next group starting at ordinal 11 and hold
         * the 10-entry spacing between the plain, AND_ and MAC_ groups.
         */
        UNDEFINED5,
        UNDEFINED6,
        UNDEFINED7,
        UNDEFINED8,
        UNDEFINED9,
        UNDEFINED10,
        /**
         * AND_BUSY is ordinal 11, exactly BUSY (1) plus 10. AND_UNAVAILABLE, AND_IDLE and AND_DND
         * keep the same +10 offset from UNAVAILABLE, IDLE and DND. No AND_ entry mirrors OFFLINE;
         * ordinal 10 is UNDEFINED10.
         */
        AND_BUSY,
        AND_UNAVAILABLE,
        AND_IDLE,
        AND_DND,
        UNDEFINED15,
        UNDEFINED16,
        UNDEFINED17,
        UNDEFINED18,
        UNDEFINED19,
        UNDEFINED20,
        /**
         * MAC_BUSY is ordinal 21, BUSY (1) plus 20. The MAC_ group holds the same +20 offset
         * through MAC_DND at 24. As in the AND_ group, ordinal 20 is a placeholder rather than a
         * MAC_ form of OFFLINE.
         */
        MAC_BUSY,
        MAC_UNAVAILABLE,
        MAC_IDLE,
        MAC_DND,
        UNDEFINED25,
        UNDEFINED26,
        UNDEFINED27,
        UNDEFINED28,
        UNDEFINED29,
        UNDEFINED30,
        /**
         * END has ordinal 31, which equals the count of entries before it. values().length is 32
         * because END is included. Any loop over values() meets END as its last element.
         */
        END
    }

    // Phone line states, including call forwarding variants.
    public enum PhoneStatus{
        /**
         * Ordinals run from OUTOFSRV at 0 to END at 15. Adding a state anywhere but just before
         * END shifts the ordinals of the states after it.
         */
        OUTOFSRV,
        IDLE,
        /**
         * PhoneStatus.DND (ordinal 2), ContactAvailability.DND (ordinal 4) and ImStatus.DND (ordinal
         * 11) are distinct constants of different types. They share a name but not an ordinal.
         * Converting between these enums by ordinal maps DND to a different entry.
         */
        DND,
        ICM_TALK,
        COL_TALK,
        BUSY,
        /**
         * FWD is ordinal 6. The four forwarding kinds that follow it run from FWD_UN at 7 to
         * FWD_BUSYNA at 10.
         */
        FWD,
        FWD_UN,
        FWD_BUSY,
        FWD_NOANS,
        FWD_BUSYNA,
        /**
         * Each _ICR state sits 4 ordinals after its plain counterpart. FWD_UN is 7 and FWD_UN_ICR
         * is 11; FWD_BUSYNA is 10 and FWD_BUSYNA_ICR is 14. Adding a plain forwarding kind without
         * a matching _ICR kind breaks that offset.
         */
        FWD_UN_ICR,
        FWD_BUSY_ICR,
        FWD_NOANS_ICR,
        FWD_BUSYNA_ICR,
        /**
         * END is ordinal 15, the number of real phone states before it.
         */
        END
    }

    /**
     * User-level status values, ordinals 0 (OFFLINE) through 12 (END). The order here is
     * independent of ContactAvailability and PhoneStatus. OFFLINE and BUSY appear in more than one of
     * these enums at different ordinals.
     */
    public enum ImStatus{
        OFFLINE,
        ONLINE,
        BUSY,
        AWAY,
        BE_RIGHTBACK,
        OUT_OF_OFFICE,
        IN_A_MEETING,
        USER_DEF_STATUS,
        NOT_UCCUSER,
        BLOCK,
        UNKNOWN,
        /**
         * DND comes after UNKNOWN, at ordinal 11. New statuses belong just before END so that the
         * ordinals of the existing statuses stay unchanged.
         */
        DND,
        /**
         * END is ordinal 12, the number of real statuses before it. Enum.valueOf throws
         * IllegalArgumentException for any name not listed here, including a name that differs
         * only in case.
         */
        END
    }
}
