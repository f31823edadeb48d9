/*
 * Defines shared numeric and string constants for presence messaging, plus three enums for
 * contact, phone and user status. Every field is public static final and set by a literal, so
 * nothing here holds mutable state and no call or initialization order matters. Many names hold
 * equal values of the same type. Code that reads a raw number back cannot tell which name produced
 * it. The enums declare no fields or methods, so their names and ordinals are the only values they
 * carry.
 */
package presence;

/**
 * Each primitive and String field below is a compile-time constant, and javac copies its value
 * into every class that reads it instead of loading it from this class at run time. After a value
 * is edited here, every class that uses it must be recompiled, or it keeps the old number. A field
 * whose initializer stops being a constant expression can no longer be used as a switch case
 * label.
 */
public final class PresenceConstants{

    /**
     * A numbered name carries its constant's type and value, so it stops matching if the value
     * is edited. A byte initializer must fit in -128..127. Larger or smaller values such as 200 do
     * not compile without an explicit cast.
     */
    public static final byte   UCMSG_CLIBLK_ID_EMAIL_DIS=25;
    /**
     * BYTE_3, BYTE_3_3RD, BYTE_3_4TH, BYTE_3_5TH, UCMSG_SERBLK_ID_PRESENCE,
     * UCMSG_CLIBLK_ID_PRESENCE and MFC_PRSESENCE are all byte 3, so seven byte constants hold 3.
     * The suffix on one of the BYTE_3 names does not say how many others share the value.
     */
    public static final byte   BYTE_3=3;
    /**
     * The SFC_ codes come in request and indication pairs, and each _IND value is its _REQ value
     * plus one. This holds here (37 and 38), for PREGRPADDDEL (35 and 36), PREGRPMEMMOV (39 and
     * 40), KTS_USERFWD (12 and 13), SIMPLE_FWDINF, SIMPLE_FWDREG, REGMCHAT, ACCESSMCHAT and the
     * chatting INFO pairs. SFC_REGMCHAT_IND and SFC_KTS_USERFWD_REQ are both byte 12, so a switch
     * over SFC_ codes can use only one of them as a case label.
     */
    public static final byte   SFC_PREGRPNAMECHGREQ=37;
    /**
     * SHORT_3405 and MSGINDEX_DPR_PRESGRPNAME are both short 3405. An index equal to 3405 matches
     * both, and the value alone does not say which one was meant.
     */
    public static final short  SHORT_3405=3405;
    public static final short  MSGINDEX_DPR_NICKNAME=3333;
    /**
     * Many MSGINDEX_LOGIN_ and MSGINDEX_DPR_ names with the same suffix hold the same short.
     * HOMEPHONE is 3369 in both, OFFICEPHONE 3370, OFFICEFAX 3371, and MSGINDEX_LOGIN_FIRTNAME and
     * MSGINDEX_DPR_FIRSTNAME are both 3330. If only one side of a pair is edited, code that writes
     * with one name and reads with the other stops agreeing.
     */
    public static final short  MSGINDEX_LOGIN_HOMEPHONE=3369;
    public static final short  SHORT_3443=3443;
    /**
     * The MSGINDEX_OAM_EDIT values run from 307 (EDITDESKPHONE2) to 318 (EDITOFFICEADDRESS), with
     * EDITOFFICEDEPT at 315. A range test from 307 to 318 also matches 309, which no EDIT name
     * holds. MSGINDEX_DIR_EDITFIRSTNAME (302) and MSGINDEX_DIR_EDITNICKNAME (305) fall outside
     * that range.
     */
    public static final short  MSGINDEX_OAM_EDITOFFICEDEPT=315;
    /**
     * The MSGINDEX_OAM_ values from 1058 to 1078 form one unbroken run. The run mixes MAX limits
     * with CONCLOGIN, RETRANST1, RETRANST2 and MSGBUFSIZE. MAX names such as MAXWEBPUSHPEER
     * (1083), MAXIMPEER (1084) and MAXVIDEOCONFROOM (1093) lie outside it, so a numeric range does
     * not select exactly the MAX entries.
     */
    public static final short  MSGINDEX_OAM_MAXGROUPSCHEFOLDER=1062;
    /**
     * The four MSGINDEX_OAM_ESSPASSWORD values are 387 through 390 with no gap: ALPHACHAR,
     * NUMCHAR, GRAPCHAR, UPPERALCHAR. MSGINDEX_OAM_MINPASSWORDLENGTH is 1122, so a check over
     * 387..390 covers the four character rules but not the length.
     */
    public static final short  MSGINDEX_OAM_ESSPASSWORDNUMCHAR=388;
    /**
     * A short is signed, so this value stays negative when widened.
     * (int) MSGINDEX_IM_CHAT_ACTION_CREATORKEY is -30957, while
     * MSGINDEX_IM_CHAT_ACTION_CREATORKEY & 0xFFFF gives 34579. Comparisons against an int read
     * elsewhere depend on which of the two forms that int holds.
     */
    public static final short  MSGINDEX_IM_CHAT_ACTION_CREATORKEY=-30957;
    /**
     * RESULTCODE_F_IMR_VALID_ERR_DND, JNI_TRUE, UCMSG_SERBLK_ID_LOGIN and several other constants
     * here hold 1 in different types. When they are mixed in arithmetic, Java promotes both sides
     * to int first. Their equality under == holds only because they are numerically equal.
     */
    public static final short  RESULTCODE_F_IMR_VALID_ERR_DND=1;
    /**
     * LOGIN_RESULT_001 through LOGIN_RESULT_023 are int 1 to 23, and each numbered name matches
     * its value, even though LOGIN_RESULT_001 is declared last. Declaration order has no effect
     * because every initializer is a literal that reads no other field. The int type also lets
     * this family hold 257, 274, 4108 and values from 18176 upward.
     */
    public static final int    LOGIN_RESULT_002=2;
    /**
     * NOT_SUPPORT_MOBILE, NOT_SUPPORT_MOBILE_APPSHARE and NOT_SUPPORT_MOBILE_VIDEO all contain
     * "33", so contains(NOT_SUPPORT_MOBILE) is true for each. startsWith(NOT_SUPPORT_MOBILE) is
     * true for the first two and false for ";;33;". These String constants are interned, so ==
     * holds between references to the same constant. A string built at run time must be compared
     * with equals.
     */
    public static final String NOT_SUPPORT_MOBILE="33";
    /**
     * UCMSG_CLIBLK_ID_ and UCMSG_SERBLK_ID_ each name 27 byte values, 1 through 27 with no gap.
     * Every CLIBLK name has a SERBLK twin with the same suffix and value; LDAP_LINK is 26 in both.
     * Converting between the two families leaves the number unchanged. That holds only while each
     * pair is edited together.
     */
    public static final byte   UCMSG_CLIBLK_ID_LDAP_LINK=26;
    public static final byte   BYTE_4=4;
    /**
     * SFC_PREGRPNAMECHGREQ + 1 is a constant int expression equal to 38. javac accepts it in a
     * byte assignment because the value fits in a byte. The same sum built from a non-final byte
     * variable needs an explicit cast.
     */
    public static final byte   SFC_PREGRPNAMECHGIND=38;
    /**
     * SHORT_1794 equals MSGINDEX_COMMON_PEERKEY. MSGINDEX_COMMON_OWNKEY and MSGINDEX_LOGIN_OWNKEY
     * are both 1793, one below it.
     */
    public static final short  SHORT_1794=1794;
    public static final short  MSGINDEX_DPR_DESKPHONE2=3335;
    public static final short  MSGINDEX_LOGIN_OFFICEPHONE=3370;
    public static final short  SHORT_816=816;
    public static final short  MSGINDEX_OAM_EDITOFFICEPHONE=316;
    public static final short  MSGINDEX_OAM_MAXGROUPSCHEITEM=1063;
    public static final short  MSGINDEX_OAM_ESSPASSWORDGRAPCHAR=389;
    public static final short  MSGINDEX_IM_CHAT_ACTION_CREATORNAME=3475;
    /**
     * The RESULTCODE_F_IMR_VALID_ERR_ codes run from 1 (DND) to 8 (WRONG_CALLERID) and then jump
     * to 22273 (WRONG_KTSIP) and 22274 (NOT_LOGGED). All ten fit in a short, whose maximum is
     * 32767. Treating the family as the dense range 1..8, for example as array indexes, leaves out
     * the last two.
     */
    public static final short  RESULTCODE_F_IMR_VALID_ERR_UCS_HUNT=2;
    public static final int    LOGIN_RESULT_003=3;
    /**
     * "33;0;".split(";") gives ["33", "0"], because String.split drops trailing empty strings.
     * ";;33;".split(";") gives ["", "", "33"] and keeps the leading empty fields. Code that reads
     * by position finds "33" at index 0 here and at index 2 in NOT_SUPPORT_MOBILE_VIDEO.
     */
    public static final String NOT_SUPPORT_MOBILE_APPSHARE="33;0;";
    public static final byte   UCMSG_CLIBLK_ID_USER_SYNC=27;
    public static final byte   BYTE_11=11;
    public static final byte   SFC_PREGRPMEMMOV_REQ=39;
    /**
     * SHORT_1193 and SHORT_1193_2ND are both short 1193. Because the two cases share a value, a
     * switch on a short can list only one of them.
     */
    public static final short  SHORT_1193=1193;
    public static final short  MSGINDEX_DPR_DESKPHONE3=3336;
    public static final short  MSGINDEX_LOGIN_OFFICEFAX=3371;
    public static final short  SHORT_3445=3445;
    public static final short  MSGINDEX_OAM_EDITOFFICEFAX=317;
    public static final short  MSGINDEX_OAM_MAXIMRSCENARIO=1064;
    public static final short  MSGINDEX_OAM_ESSPASSWORDUPPERALCHAR=390;
    /**
     * MSGINDEX_IM_CHAT_ACTION_TARGETKEY is one of a run of negative chat keys: ACTION_KEY is
     * -30959, SESSION_CREATORKEY -30960 and SESSION_KEY -30961. Masked with 0xFFFF, -30958 gives
     * 65536 - 30958 = 34578. No short can hold 34578, so comparing this constant with that masked
     * int is always false.
     */
    public static final short  MSGINDEX_IM_CHAT_ACTION_TARGETKEY=-30958;
    public static final short  RESULTCODE_F_IMR_VALID_ERR_LOOP=3;
    public static final int    LOGIN_RESULT_004=4;
    public static final String NOT_SUPPORT_MOBILE_VIDEO=";;33;";
    public static final byte   UCMSG_SERBLK_ID_LOGIN=1;
    public static final byte   BYTE_12=12;
    public static final byte   SFC_PREGRPMEMMOV_IND=40;
    /**
     * SHORT_262, MSGINDEX_DPR_ISPRESENCE and RESULTCODE_F_2NDLOGIN2 are all short 262. Result
     * codes and message indexes share the short type and overlap in value. A raw short therefore
     * cannot be assigned to one group without knowing which field it came from.
     */
    public static final short  SHORT_262=262;
    public static final short  MSGINDEX_DPR_HOMEADDRESS=3337;
    public static final short  MSGINDEX_LOGIN_HOMEPAGE=3073;
    public static final short  SHORT_1191=1191;
    public static final short  MSGINDEX_OAM_EDITOFFICEADDRESS=318;
    public static final short  MSGINDEX_OAM_MAXFILESENDSIZE=1065;
    public static final short  SHORT_3505=3505;
    public static final short  MSGINDEX_IM_CHAT_ACTION_TARGETNAME=3469;
    public static final short  RESULTCODE_F_IMR_VALID_ERR_MYSELF=4;
    public static final int    LOGIN_RESULT_005=5;
    /**
     * On a numbered name, a suffix such as _2ND, _3RD or _4TH marks a second or later constant with
     * the same type and value as an earlier one. APPTYPE_FILESEND has the type and value of
     * LOGIN_RESULT_002. Because the values are equal, the two cannot both label cases in one
     * switch; javac rejects the duplicate case label.
     */
    public static final int    APPTYPE_FILESEND=2;
    public static final byte   UCMSG_SERBLK_ID_DIRECTORY=2;
    /**
     * BYTE_15, BYTE_15_4TH, UCMSG_SERBLK_ID_DBMS and UCMSG_CLIBLK_ID_DBMS are all byte 15.
     */
    public static final byte   BYTE_15=15;
    public static final byte   BYTE_41=41;
    public static final short  SHORT_881=881;
    /**
     * MSGINDEX_DPR_OFFICEDEPARTKEY and MSGINDEX_LOGIN_OFFICEDEPARTKEY are both -30955. Masked with
     * 0xFFFF, either gives 65536 - 30955 = 34581.
     */
    public static final short  MSGINDEX_DPR_OFFICEDEPARTKEY=-30955;
    public static final short  MSGINDEX_LOGIN_FIRTNAME=3330;
    public static final short  SHORT_877=877;
    public static final short  MSGINDEX_OAM_LDAPLOGONFLAG=297;
    public static final short  MSGINDEX_OAM_MAXVIDEOFRAME=1066;
    public static final short  SHORT_403=403;
    public static final short  MSGINDEX_IM_CHAT_ACTION_TEXTTALK=3470;
    public static final short  RESULTCODE_F_IMR_VALID_ERR_NO_CO=5;
    public static final int    LOGIN_RESULT_006=6;
    /**
     * The APPTYPE_ ints cover 2 through 11 except 7, plus APPTYPE_VIDEO_IM (61) and
     * APPTYPE_VIDEO_SHARE (62). A range test from 2 to 11 also accepts 7, which no APPTYPE name
     * holds, and rejects the two video values above 60.
     */
    public static final int    APPTYPE_SHARE=3;
    public static final byte   UCMSG_SERBLK_ID_PRESENCE=3;
    public static final byte   BYTE_16=16;
    /**
     * BYTE_50, BYTE_51 and BYTE_52 each have a twin: BYTE_50_2ND and BYTE_51_2ND for the first
     * two, and SFC_AUDIOSETTING_REQ for BYTE_52. All are byte values well inside the -128..127
     * range.
     */
    public static final byte   BYTE_50=50;
    public static final short  SHORT_882=882;
    public static final short  MSGINDEX_DPR_OFFICIALTITLE=3491;
    public static final short  MSGINDEX_LOGIN_MIDDLENAME=3331;
    public static final short  SHORT_3508=3508;
    public static final short  MSGINDEX_OAM_LDAPPSWDREQFLAG=298;
    public static final short  MSGINDEX_OAM_MAXPRIVPHONEITEM=1067;
    public static final short  SHORT_1194=1194;
    /**
     * The action pair puts OFFSET (1160) below TOTAL (1161). MSGINDEX_IM_CHAT_SESSION_TOTAL (1026)
     * and MSGINDEX_IM_CHAT_SESSION_OFFSET (1027) put TOTAL below OFFSET. The session pair equals
     * MSGINDEX_COMMON_TOTAL and MSGINDEX_COMMON_OFFSET, but the action pair matches neither.
     */
    public static final short  MSGINDEX_IM_CHAT_ACTION_TOTAL=1161;
    public static final short  RESULTCODE_F_IMR_VALID_ERR_WRONG_NO=6;
    public static final int    LOGIN_RESULT_007=7;
    public static final int    APPTYPE_IM=4;
    public static final byte   UCMSG_SERBLK_ID_RECENT_LOGS=4;
    public static final byte   BYTE_17=17;
    public static final byte   BYTE_51=51;
    public static final short  MSGINDEX_IMR_FWDTYPE=264;
    public static final short  MSGINDEX_DPR_OFFICEADDR=3340;
    public static final short  MSGINDEX_LOGIN_LASTNAME=3332;
    public static final short  SHORT_3511=3511;
    public static final short  MSGINDEX_OAM_LDAPSSLFLAG=299;
    public static final short  MSGINDEX_OAM_MAXPRIVSCHEITEM=1068;
    public static final short  SHORT_404=404;
    public static final short  MSGINDEX_IM_CHAT_ACTION_OFFSET=1160;
    public static final short  RESULTCODE_F_IMR_VALID_ERR_CANNOT_FWD=7;
    public static final int    LOGIN_RESULT_008=8;
    public static final int    APPTYPE_WEBPUSH=5;
    public static final byte   UCMSG_SERBLK_ID_IMR=5;
    public static final byte   BYTE_18=18;
    public static final byte   BYTE_52=52;
    /**
     * MSGINDEX_IMR_IMSTATUS and MSGINDEX_DPR_IMSTATUS are both 774. Their neighbors are
     * MSGINDEX_DPR_PRESGRPADDORDEL at 773 and MSGINDEX_DPR_SERVICETYPE at 775.
     */
    public static final short  MSGINDEX_IMR_IMALWAYS=360;
    public static final short  MSGINDEX_DPR_EMAIL2=3368;
    /**
     * Same value and type as MSGINDEX_DPR_NICKNAME and
     * RESULTCODE_F_CALLEXT_VALID_ERR_INVA_DIAL_NUM. Changing one of the three does not change the
     * others, and any code that expects them to agree then silently diverges.
     */
    public static final short  MSGINDEX_LOGIN_NICKNAME=3333;
    public static final short  SHORT_3512=3512;
    public static final short  MSGINDEX_OAM_LDAPSEVERIPPORT=1100;
    public static final short  MSGINDEX_OAM_MAXRHISTORYITEM=1069;
    public static final short  SHORT_405=405;
    public static final short  MSGINDEX_IM_CHAT_ACTION_UNIQUEID=3484;
    public static final short  RESULTCODE_F_IMR_VALID_ERR_WRONG_CALLERID=8;
    public static final int    LOGIN_RESULT_009=9;
    public static final int    APPTYPE_VIDEO=6;
    public static final byte   UCMSG_SERBLK_ID_IM=6;
    public static final byte   BYTE_19=19;
    public static final byte   BYTE_4_3RD=4;
    public static final short  MSGINDEX_IMR_IMSTATUS=774;
    public static final short  MSGINDEX_DPR_HOMEPHONE=3369;
    public static final short  MSGINDEX_LOGIN_DESKPHONE1=3334;
    /**
     * SHORT_NEG_30954 is the largest negative short here. Every negative short in this class lies
     * between -30975 (MSGINDEX_IM_MEMBERKEYS) and -30954.
     */
    public static final short  SHORT_NEG_30954=-30954;
    public static final short  MSGINDEX_OAM_LDAPSEARCHTIMEOUT=1101;
    public static final short  MSGINDEX_OAM_MAXREMAINNOTEITEM=1070;
    public static final short  SHORT_3509=3509;
    /**
     * SHORT_16515 and SHORT_16516 sit between MSGINDEX_IM_CHAT_ACTION_NUMBER (16514) and
     * MSGINDEX_IM_CHAT_SESSION_LASTACREAD (16517). Together they form an unbroken run from 16512
     * (MSGINDEX_IM_CHAT_SESSION_MEMCNT) to 16517.
     */
    public static final short  SHORT_16515=16515;
    public static final short  RESULTCODE_F_IMR_VALID_ERR_WRONG_KTSIP=22273;
    public static final int    LOGIN_RESULT_010=10;
    public static final int    APPTYPE_VIDEO_IM=61;
    public static final byte   UCMSG_SERBLK_ID_SEND=7;
    public static final byte   BYTE_20=20;
    public static final byte   BYTE_3_3RD=3;
    public static final short  MSGINDEX_IMR_FWDCONDITION=808;
    public static final short  MSGINDEX_DPR_OFFICEFAX=3371;
    public static final short  MSGINDEX_LOGIN_DESKPHONE2=3335;
    public static final short  MSGINDEX_LOGIN_2NDCLIPPUBIP=3401;
    public static final short  MSGINDEX_OAM_LDAPMAXENTRY=1102;
    public static final short  MSGINDEX_OAM_LIMITPRESENCEENTRYCOUNT=1071;
    public static final short  SHORT_3510=3510;
    public static final short  SHORT_16516=16516;
    public static final short  RESULTCODE_F_IMR_VALID_ERR_NOT_LOGGED=22274;
    public static final int    LOGIN_RESULT_011=11;
    public static final int    APPTYPE_VIDEO_SHARE=62;
    public static final byte   UCMSG_SERBLK_ID_SHARING=8;
    public static final byte   BYTE_21=21;
    public static final byte   BYTE_5_2ND=5;
    public static final short  MSGINDEX_IMR_DESTTYPE2=809;
    public static final short  MSGINDEX_DPR_TIMEZONEREGION=3423;
    public static final short  MSGINDEX_LOGIN_DESKPHONE3=3336;
    public static final short  MSGINDEX_LOGIN_2NDCLIPPRIIP=3402;
    public static final short  MSGINDEX_OAM_LDAPSEVERNAME=3408;
    public static final short  MSGINDEX_OAM_SHAREMASTERINTERVAL=1072;
    /**
     * MSGINDEX_COMMON_DATEINF equals MSGINDEX_LOGIN_LOCKED_OUT_DATE (513), and
     * MSGINDEX_COMMON_TIMEINF equals MSGINDEX_LOGIN_LOCKED_OUT_TIME (2817). Editing one of a pair
     * alone splits values that now compare equal.
     */
    public static final short  MSGINDEX_COMMON_DATEINF=513;
    public static final short  SHORT_3472=3472;
    /**
     * The RESULTCODE_F_CALLEXT_VALID_ERR_ codes run from 3329 to 3336 and then jump to 3583 for
     * ABNORMAL_CASE. Each of 3329 through 3336 is also a MSGINDEX value. For example, 3329 is
     * MSGINDEX_COMMON_USERID, 3330 is MSGINDEX_LOGIN_FIRTNAME and 3336 is
     * MSGINDEX_LOGIN_DESKPHONE3.
     */
    public static final short  RESULTCODE_F_CALLEXT_VALID_ERR_NO_CO_LINE=3329;
    public static final int    LOGIN_RESULT_012=12;
    public static final int    APPTYPE_DESKTOP_SHARE=8;
    public static final byte   UCMSG_SERBLK_ID_SCHEDULE=9;
    public static final byte   BYTE_22=22;
    public static final byte   BYTE_7_2ND=7;
    public static final short  MSGINDEX_IMR_IMRTYPE=812;
    public static final short  MSGINDEX_DPR_PRESGRPNAME=3405;
    public static final short  MSGINDEX_LOGIN_HOMEADDRESS=3337;
    public static final short  MSGINDEX_LOGIN_2ALLUSER_SEQ=1170;
    public static final short  MSGINDEX_OAM_LDAPSEVERIPADDR=3409;
    public static final short  MSGINDEX_OAM_SHAREREMOTEINTERVAL=1073;
    /**
     * MSGINDEX_COMMON_INDIRESULT, MSGINDEX_LOGIN_INDIRESULT and MSGINDEX_VVM_RESULT are all short
     * 1025.
     */
    public static final short  MSGINDEX_COMMON_INDIRESULT=1025;
    public static final short  SHORT_1198=1198;
    public static final short  RESULTCODE_F_CALLEXT_VALID_ERR_INVA_STA=3330;
    public static final int    LOGIN_RESULT_013=13;
    public static final int    APPTYPE_WBOARD=9;
    public static final byte   UCMSG_SERBLK_ID_CALL=10;
    public static final byte   BYTE_23=23;
    public static final byte   BYTE_8_2ND=8;
    public static final short  MSGINDEX_IMR_PBXIPADDR=1285;
    public static final short  MSGINDEX_DPR_PRESGRPADDORDEL=773;
    public static final short  MSGINDEX_LOGIN_OFFICENAME=3338;
    public static final short  MSGINDEX_LOGIN_2ORGANIZATION_SEQ=1171;
    public static final short  MSGINDEX_OAM_LDAPSEARCHBASE=3410;
    public static final short  MSGINDEX_OAM_MAXREGISTEREDACCOUNT=1074;
    public static final short  MSGINDEX_COMMON_TOTAL=1026;
    public static final short  SHORT_1193_2ND=1193;
    public static final short  RESULTCODE_F_CALLEXT_VALID_ERR_INVA_VM_NUM=3331;
    public static final int    LOGIN_RESULT_014=14;
    public static final int    APPTYPE_VIDEO_PTMODE=10;
    public static final byte   UCMSG_SERBLK_ID_DCC=11;
    public static final byte   BYTE_24=24;
    public static final byte   SFC_KTS_USERFWD_REQ=12;
    public static final short  MSGINDEX_IMR_DESTINATIONID=3345;
    /**
     * MSGINDEX_DPR_MEMKEYANDDATA and MSGINDEX_PRE_MULTI_KEYS_AND_DATA are both -30969.
     * MSGINDEX_PRE_MULTI_KEYS is one lower, at -30970.
     */
    public static final short  MSGINDEX_DPR_MEMKEYANDDATA=-30969;
    public static final short  MSGINDEX_LOGIN_OFFICEDEPART=3339;
    public static final short  MSGINDEX_OAM_HANDSETENABLENS=363;
    public static final short  MSGINDEX_OAM_LDAPUSERID=3419;
    public static final short  MSGINDEX_OAM_MAXVIDEOCONFPEER=1075;
    public static final short  MSGINDEX_COMMON_OFFSET=1027;
    public static final short  SHORT_1199=1199;
    public static final short  RESULTCODE_F_CALLEXT_VALID_ERR_INVA_STATE=3332;
    public static final int    LOGIN_RESULT_015=15;
    public static final int    APPTYPE_VIDEO_MONITOR=11;
    public static final byte   UCMSG_SERBLK_ID_OAM=12;
    /**
     * BYTE_27_2ND, BYTE_27_5TH, BYTE_27_6TH, UCMSG_SERBLK_ID_USER_SYNC and
     * UCMSG_CLIBLK_ID_USER_SYNC all hold byte 27.
     */
    public static final byte   BYTE_27_2ND=27;
    public static final byte   SFC_KTS_USERFWD_IND=13;
    public static final short  MSGINDEX_IMR_CALLEDNUMBER=3374;
    public static final short  SHORT_1197=1197;
    public static final short  MSGINDEX_LOGIN_OFFICEDEPARTKEY=-30955;
    public static final short  MSGINDEX_OAM_HANDSETENABLEAGC=364;
    public static final short  MSGINDEX_OAM_LDAPUSERPASSWD=3420;
    public static final short  MSGINDEX_OAM_MAXWEBPUSHPEER=1083;
    public static final short  MSGINDEX_COMMON_OWNKEY=1793;
    public static final short  SHORT_1200=1200;
    public static final short  RESULTCODE_F_CALLEXT_VALID_ERR_INVA_DIAL_NUM=3333;
    public static final int    LOGIN_RESULT_016=16;
    public static final short  SHORT_1562=1562;
    public static final byte   UCMSG_SERBLK_ID_RESERVED=13;
    public static final byte   BYTE_28=28;
    public static final byte   SFC_SIMPLE_FWDINF_REQ=22;
    public static final short  MSGINDEX_IMR_FWDREQ=844;
    public static final short  MSGINDEX_CS_TIMEGAPGMT=1175;
    public static final short  MSGINDEX_LOGIN_OFFICIALTITLE=3491;
    public static final short  MSGINDEX_OAM_HANDSETENABLEEC=365;
    public static final short  MSGINDEX_OAM_LDAPSEARCHSTR=3421;
    public static final short  MSGINDEX_OAM_MAXIMPEER=1084;
    public static final short  MSGINDEX_COMMON_PEERKEY=1794;
    public static final short  SHORT_1201=1201;
    public static final short  RESULTCODE_F_CALLEXT_VALID_ERR_NO_ASSO_NUM=3334;
    public static final int    LOGIN_RESULT_017=17;
    public static final short  SHORT_1563=1563;
    public static final byte   UCMSG_SERBLK_ID_INSTALLATION=14;
    public static final byte   BYTE_11_3RD=11;
    public static final byte   SFC_SIMPLE_FWDINF_IND=23;
    /**
     * MSGINDEX_IMR_TENANT_PREFIX, MSGINDEX_LOGIN_MY_TENANT_PREFIX and MSGINDEX_PRE_TENANT_PREFIX
     * are all 3489. A switch on a short can use only one of them as a case label.
     */
    public static final short  MSGINDEX_IMR_TENANT_PREFIX=3489;
    public static final short  MSGINDEX_CS_STARTCALLTIME=1176;
    public static final short  MSGINDEX_LOGIN_COMPANYNAMEFORCLITITLE=3492;
    public static final short  MSGINDEX_OAM_HANDSETENABLECNG=366;
    /**
     * MSGINDEX_OAM_LDAPSERIALKEY (-30965) and MSGINDEX_OAM_ADMINMSGKEY (-30968) are the only
     * negative indexes in the OAM group. Widened to int they stay negative; masked with 0xFFFF
     * they become 34571 and 34568.
     */
    public static final short  MSGINDEX_OAM_LDAPSERIALKEY=-30965;
    public static final short  MSGINDEX_OAM_RETRANST1=1076;
    public static final short  MSGINDEX_COMMON_TIMEINF=2817;
    public static final short  MSGINDEX_CALLEXT_HOLDTYPE=834;
    public static final short  RESULTCODE_F_CALLEXT_VALID_ERR_ACCESS_DENI=3335;
    public static final int    LOGIN_RESULT_018=18;
    public static final short  SHORT_1565=1565;
    public static final byte   UCMSG_SERBLK_ID_DBMS=15;
    public static final byte   BYTE_49=49;
    public static final byte   SFC_SIMPLE_FWDREG_REQ=24;
    /**
     * MSGINDEX_IMR_PBX_SYSTEM_KEY, MSGINDEX_LOGIN_PBX_SYSTEMKEY, MSGINDEX_LOGIN_MY_PBX_SYSTEM_KEY
     * and MSGINDEX_PRE_PBX_SYSTEM_KEY are four names for short -30972. That is the largest set of
     * MSGINDEX names sharing one value in this class.
     */
    public static final short  MSGINDEX_IMR_PBX_SYSTEM_KEY=-30972;
    public static final short  MSGINDEX_CS_ENDCALLTIME=1177;
    public static final short  MSGINDEX_LOGIN_COMPANYLOGOHASH=3493;
    public static final short  MSGINDEX_OAM_SPEAKERENABLENS=367;
    public static final short  MSGINDEX_OAM_STATISTICSFLAG=324;
    public static final short  MSGINDEX_OAM_RETRANST2=1077;
    public static final short  MSGINDEX_COMMON_RECVNOTIMSG=1168;
    public static final short  MSGINDEX_COLLAB_FILESIZE=1037;
    public static final short  RESULTCODE_F_CALLEXT_VALID_ERR_PARK_NUM_USE=3336;
    public static final int    LOGIN_RESULT_019=19;
    public static final short  SHORT_1566=1566;
    public static final byte   UCMSG_SERBLK_ID_PROTOCOL=16;
    public static final byte   BYTE_50_2ND=50;
    public static final byte   SFC_SIMPLE_FWDREG_IND=25;
    public static final short  MSGINDEX_DPR_ISPRESENCE=262;
    public static final short  MSGINDEX_CS_AVGPACKETLOSS=1178;
    public static final short  MSGINDEX_LOGIN_OFFICEADDR=3340;
    public static final short  MSGINDEX_OAM_SPEAKERENABLEAGC=368;
    public static final short  MSGINDEX_OAM_ORGAFLAG=329;
    public static final short  MSGINDEX_OAM_MSGBUFSIZE=1078;
    public static final short  MSGINDEX_COMMON_USERID=3329;
    public static final short  MSGINDEX_COLLAB_FILENAME=3348;
    public static final short  RESULTCODE_F_CALLEXT_VALID_ERR_ABNORMAL_CASE=3583;
    public static final int    LOGIN_RESULT_020=20;
    public static final byte   UCMSG_SERBLK_ID_PICTURE=17;
    public static final byte   BYTE_51_2ND=51;
    public static final byte   BYTE_6_2ND=6;
    public static final short  MSGINDEX_DPR_ISBLOCKED=263;
    public static final short  MSGINDEX_CS_AVGPACKETDELAY=1179;
    public static final short  MSGINDEX_LOGIN_TODAYMSG=3414;
    public static final short  MSGINDEX_OAM_SPEAKERENABLEEC=369;
    public static final short  MSGINDEX_OAM_PRESVIDEOSTATUSFLAG=331;
    public static final short  MSGINDEX_OAM_MAXCHATROOMADHOC=1088;
    public static final short  MSGINDEX_COMMON_PREADDENTYPE=869;
    public static final short  MSGINDEX_COLLAB_UPDATETYPE=784;
    /**
     * RESULTCODE_F_2NDNLOGIN (260) equals MSGINDEX_LOGIN_NATUSE and SHORT_260_3RD. The small
     * RESULTCODE_F_ codes run from NOPRIVILEGE 259 to NOTEMPTY 263, then NODATA 272, DUPLICATED
     * 273 and FULLDATA 274, so a range test from 259 to 274 also admits 264 through 271.
     */
    public static final short  RESULTCODE_F_2NDNLOGIN=260;
    public static final int    LOGIN_RESULT_021=21;
    public static final byte   UCMSG_SERBLK_ID_VIDEO=18;
    public static final byte   SFC_AUDIOSETTING_REQ=52;
    public static final byte   BYTE_6_3RD=6;
    public static final short  MSGINDEX_DPR_ADDRCATEGORY=771;
    public static final short  MSGINDEX_CS_JITTERSIZE=1180;
    public static final short  MSGINDEX_LOGIN_PBX_SYSTEMKEY=-30972;
    public static final short  MSGINDEX_OAM_SPEAKERENABLECNG=370;
    public static final short  MSGINDEX_OAM_PRESSCHESTATUSFLAG=332;
    public static final short  MSGINDEX_OAM_CLIENTCHKINT=1090;
    public static final short  MSGINDEX_COMMON_PREMISATCHCASE=873;
    public static final short  MSGINDEX_VVM_STATION_NUMBER=3485;
    public static final short  RESULTCODE_F_2NDLOGIN2=262;
    public static final int    LOGIN_RESULT_022=22;
    public static final byte   UCMSG_SERBLK_ID_DIAG_PING=19;
    public static final byte   SFC_AUDIOSETTING_IND=53;
    public static final byte   BYTE_7_3RD=7;
    public static final short  MSGINDEX_DPR_IMSTATUS=774;
    public static final short  MSGINDEX_CS_CODECTYPE=1181;
    public static final short  MSGINDEX_LOGIN_USEPBXIP=3387;
    public static final short  MSGINDEX_OAM_AUDIOSETTINGMODE=1125;
    public static final short  MSGINDEX_OAM_PRESREMMONSTATUSFLAG=333;
    public static final short  MSGINDEX_OAM_MAXVIDEOCONFROOM=1093;
    public static final short  MSGINDEX_DIR_EDITFIRSTNAME=302;
    public static final short  MSGINDEX_VVM_PASSWORD=2309;
    public static final short  RESULTCODE_F_LOSTUSER=261;
    public static final int    LOGIN_RESULT_023=23;
    public static final byte   UCMSG_SERBLK_ID_WEB=20;
    public static final byte   SFC_AUDIOSETTING_NOTI=54;
    public static final byte   SFC_REGMCHAT_REQ=11;
    public static final short  MSGINDEX_DPR_SERVICETYPE=775;
    public static final short  MSGINDEX_CS_STARTIPADDR=3501;
    public static final short  MSGINDEX_LOGIN_P_PBXIP=3417;
    public static final short  MSGINDEX_OAM_HANDSETNSMODE=1126;
    public static final short  MSGINDEX_OAM_CALLICRFLAG=334;
    public static final short  MSGINDEX_OAM_VIDEOCONF2FRAME=1094;
    public static final short  MSGINDEX_DIR_EDITNICKNAME=305;
    /**
     * MSGINDEX_VVM_CALL_ID is short 5, the same type and value as
     * RESULTCODE_F_IMR_VALID_ERR_NO_CO. The other MSGINDEX_VVM_ values reach as high as 3847
     * (LIST_END).
     */
    public static final short  MSGINDEX_VVM_CALL_ID=5;
    public static final short  RESULTCODE_F_NOTEMPTY=263;
    /**
     * Declared int because 257 does not fit in a byte. Casting it down keeps only the low 8 bits:
     * (byte) LOGIN_RESULT_UNKNOWN is 1.
     */
    public static final int    LOGIN_RESULT_UNKNOWN=257;
    public static final byte   UCMSG_SERBLK_ID_APP_PING2=21;
    public static final byte   BYTE_3_4TH=3;
    public static final byte   SFC_REGMCHAT_IND=12;
    public static final short  MSGINDEX_DPR_PHONESTATUS=800;
    public static final short  MSGINDEX_CS_PEERIPADDR=3502;
    public static final short  MSGINDEX_LOGIN_F_PBXIP=3418;
    public static final short  MSGINDEX_OAM_HANDSETAGCMODE=1127;
    public static final short  MSGINDEX_OAM_CALLREMCALLFLAG=335;
    public static final short  MSGINDEX_OAM_VIDEOCONF3FRAME=1095;
    public static final short  SHORT_851=851;
    public static final short  MSGINDEX_VVM_RESULT=1025;
    public static final short  RESULTCODE_F_DUPLICATED=273;
    /**
     * LOGIN_RESULT_CONCURRENT is int 274, and RESULTCODE_F_FULLDATA is short 274. Comparing them
     * widens the short, so LOGIN_RESULT_CONCURRENT == RESULTCODE_F_FULLDATA is true even though
     * they belong to different families.
     */
    public static final int    LOGIN_RESULT_CONCURRENT=274;
    public static final byte   UCMSG_SERBLK_ID_WHITEBOARD=22;
    public static final byte   BYTE_1_2ND=1;
    public static final byte   SFC_ACCESSMCHAT_REQ=14;
    public static final short  MSGINDEX_DPR_VIDEOSTATUS=805;
    public static final short  MSGINDEX_CS_STARTCONNTYPE=1182;
    public static final short  MSGINDEX_LOGIN_TIMEZONE_OFFSET=1112;
    public static final short  MSGINDEX_OAM_HANDSETECMODE=1128;
    public static final short  MSGINDEX_OAM_CALLGRPCALLFLAG=336;
    public static final short  MSGINDEX_OAM_VIDEOCONF4FRAME=1096;
    public static final short  SHORT_2305=2305;
    public static final short  MSGINDEX_VVM_SYSTEM_VM_CHECK=846;
    public static final short  RESULTCODE_F_NOTPRIVMEM=18435;
    /**
     * LOGIN_RESULT_USERID through LOGIN_RESULT_VERSION are 18176 to 18179, followed by LOCKED
     * 18181, DISABLED 18182 and DESKPHONEBUSY 18187. Narrowing to byte keeps only the low 8 bits,
     * and 18176 is 71 × 256. So (byte) LOGIN_RESULT_USERID is 0, equal to LOGIN_RESULT_OK, and
     * (byte) LOGIN_RESULT_PASSWD is 1.
     */
    public static final int    LOGIN_RESULT_USERID=18176;
    public static final byte   UCMSG_SERBLK_ID_PRESENTATION=23;
    public static final byte   BYTE_2_2ND=2;
    public static final byte   SFC_ACCESSMCHAT_IND=15;
    public static final short  MSGINDEX_DPR_NOTEMESSAGE=3342;
    public static final short  MSGINDEX_CS_WSTPACKETLOSS=1183;
    public static final short  MSGINDEX_LOGIN_TIMEZONE_REGION=3423;
    public static final short  MSGINDEX_OAM_HANDSETAECMMODE=1129;
    public static final short  MSGINDEX_OAM_CALLMTMECONFFLAG=337;
    public static final short  MSGINDEX_OAM_VIDEOCONF5FRAME=1097;
    public static final short  MSGINDEX_IM_ACCESSRIGHT=783;
    public static final short  MSGINDEX_VVM_LIST_START=3846;
    public static final short  SHORT_258=258;
    public static final int    LOGIN_RESULT_PASSWD=18177;
    /**
     * UCMSG_DIR_C2S, UCMSG_SELFKEY_CLIENT, LOGIN_RESULT_OK and RESULTCODE_S_OK all hold zero in
     * different types.
     */
    public static final byte   UCMSG_DIR_C2S=0;
    public static final byte   UCMSG_SERBLK_ID_MS_EXC_SRV=24;
    public static final byte   BYTE_3_5TH=3;
    public static final byte   SFC_CREATE_CHATTINGSESSION_REQ=26;
    public static final short  MSGINDEX_DPR_DESTINATIONNUMBER=3372;
    public static final short  MSGINDEX_CS_WSTPACKETLOSSTIME=1184;
    public static final short  MSGINDEX_LOGIN_TIMEZONE_SAVEFLAG=328;
    public static final short  MSGINDEX_OAM_HANDSETAESMODE=1130;
    public static final short  MSGINDEX_OAM_CALLSCHEDIALFLAG=338;
    public static final short  MSGINDEX_OAM_VIDEOCONF6FRAME=1098;
    public static final short  MSGINDEX_IM_MEETMEORADHOC=804;
    public static final short  MSGINDEX_VVM_VM_ID=1164;
    /**
     * The VM-related RESULTCODE_F_ codes run without a gap from VMPASSWD at 28672 to NOTVISUALVM
     * at 28685, fourteen values in all. SHORT_28682_2ND repeats RESULTCODE_F_NOTDELALLVM within
     * that run.
     */
    public static final short  RESULTCODE_F_VMPASSWD=28672;
    public static final int    LOGIN_RESULT_LICENSE=18178;
    /**
     * UCMSG_DIR_S2C is byte 1 and UCMSG_DIR_C2S is byte 0, so the two directions differ only in
     * the lowest bit. UCMSG_DIR_S2C also equals every byte constant that holds 1, such as
     * UCMSG_SERBLK_ID_LOGIN and MFC_LOGIN.
     */
    public static final byte   UCMSG_DIR_S2C=1;
    public static final byte   UCMSG_SERBLK_ID_EMAIL_DIS=25;
    public static final byte   BYTE_4_4TH=4;
    public static final byte   SFC_CHATTINGSESSION_INFO_REQ=27;
    public static final short  MSGINDEX_DPR_PICTUREDATA=3381;
    public static final short  MSGINDEX_CS_WSTPACKETLOSSCONNTYPE=1185;
    public static final short  SHORT_3441=3441;
    public static final short  MSGINDEX_OAM_HANDSETAESATTN=1131;
    public static final short  MSGINDEX_OAM_CALLRECCALLFLAG=339;
    public static final short  MSGINDEX_OAM_ORGAREFRESHINTERVAL=1115;
    public static final short  MSGINDEX_IM_MAXNUMBER=1036;
    public static final short  MSGINDEX_VVM_CALLER_TYPE=841;
    public static final short  RESULTCODE_F_VMACCESS=28673;
    public static final int    LOGIN_RESULT_VERSION=18179;
    public static final byte   UCMSG_CLIBLK_ID_LOGIN=1;
    public static final byte   UCMSG_SERBLK_ID_LDAP_LINK=26;
    public static final byte   BYTE_5_3RD=5;
    public static final byte   SFC_CHATTINGSESSION_INFO_IND=28;
    public static final short  MSGINDEX_DPR_PICTUREID=1033;
    public static final short  MSGINDEX_CS_WSTPACKETLOSSLOCALIP=3503;
    public static final short  MSGINDEX_LOGIN_ACTUAL_CHATSERVER_IP=3442;
    public static final short  MSGINDEX_OAM_SPEAKERNSMODE=1132;
    public static final short  MSGINDEX_OAM_CALLFLEXBTNFLAG=340;
    public static final short  MSGINDEX_OAM_WORKTIMESTART=2827;
    public static final short  MSGINDEX_IM_UCCWNDHANDLE=1054;
    public static final short  MSGINDEX_VVM_NUMBER=3482;
    public static final short  RESULTCODE_F_VSFNOTINSTALLED=28674;
    public static final int    LOGIN_RESULT_LOCKED=18181;
    public static final byte   UCMSG_CLIBLK_ID_DIRECTORY=2;
    public static final byte   UCMSG_SERBLK_ID_USER_SYNC=27;
    public static final byte   BYTE_6_4TH=6;
    public static final byte   SFC_CREATE_CHATTINGACTION_REQ=29;
    public static final short  MSGINDEX_DPR_COLINENUMBER=3388;
    public static final short  MSGINDEX_CS_WSTPACKETDELAY=1188;
    public static final short  MSGINDEX_LOGIN_CONNECTED_FW_IP_FLAG=359;
    public static final short  MSGINDEX_OAM_SPEAKERAGCMODE=1133;
    public static final short  MSGINDEX_OAM_CALLVOICEMAILSELFLAG=341;
    public static final short  MSGINDEX_OAM_WORKTIMESTOP=2828;
    public static final short  MSGINDEX_IM_SERVERPORT=1056;
    public static final short  MSGINDEX_VVM_PRIORITY=842;
    public static final short  RESULTCODE_F_ALREADYOCCUPIED=28675;
    public static final int    LOGIN_RESULT_DISABLED=18182;
    public static final byte   UCMSG_CLIBLK_ID_PRESENCE=3;
    public static final int    UCMSG_SELFKEY_CLIENT=0;
    public static final byte   BYTE_7_4TH=7;
    public static final byte   SFC_CHATTINGACTION_INFO_REQ=30;
    public static final short  MSGINDEX_DPR_TODAYUSERMSG=3414;
    public static final short  MSGINDEX_CS_WSTPACKETDELAYTIME=1189;
    public static final short  MSGINDEX_LOGIN_LOCKED_OUT_DATE=513;
    public static final short  MSGINDEX_OAM_SPEAKERECMODE=1134;
    public static final short  MSGINDEX_OAM_CALLSTEPCALLFLAG=342;
    public static final short  MSGINDEX_OAM_OFFTIMESTART=2829;
    public static final short  MSGINDEX_IM_IPADDR=1284;
    public static final short  MSGINDEX_VVM_STATUS=843;
    public static final short  RESULTCODE_F_NOTVMMONITOR=28676;
    /**
     * LOGIN_RESULT_NO_PBX is 4108. It lies between LOGIN_RESULT_CONCURRENT (274) and
     * LOGIN_RESULT_USERID (18176), and no other constant in this class holds 4108.
     */
    public static final int    LOGIN_RESULT_NO_PBX=4108;
    public static final byte   UCMSG_CLIBLK_ID_RECENT_LOGS=4;
    /**
     * UCMSG_PEERKEY_SERVER and JNI_FALSE are both -1. -1 is also the value String.indexOf and
     * similar library calls return for "not found", so a comparison against this constant cannot
     * tell that case apart from any other -1.
     */
    public static final int    UCMSG_PEERKEY_SERVER=-1;
    public static final byte   BYTE_14_3RD=14;
    public static final byte   SFC_CHATTINGACTION_INFO_IND=31;
    public static final short  MSGINDEX_DPR_REMOTEMONPRES=814;
    public static final short  MSGINDEX_CS_WSTPACKETDELAYCONNTYPE=1190;
    public static final short  MSGINDEX_LOGIN_LOCKED_OUT_TIME=2817;
    public static final short  MSGINDEX_OAM_SPEAKERAECMMODE=1135;
    public static final short  MSGINDEX_OAM_CALLPLAYWAVFLAG=343;
    public static final short  MSGINDEX_OAM_OFFTIMESTOP=2830;
    public static final short  MSGINDEX_IM_CREATORKEY=1798;
    public static final short  MSGINDEX_VVM_RECORD_END_TIME=1167;
    public static final short  RESULTCODE_F_VMINFOSENDSTATE=28677;
    public static final int    LOGIN_RESULT_DESKPHONEBUSY=18187;
    public static final byte   UCMSG_CLIBLK_ID_IMR=5;
    public static final byte   BYTE_1_5TH=1;
    public static final byte   BYTE_15_4TH=15;
    /**
     * SFC_CHATTINGACTION_INFO_REQ, _IND and _ACK are 30, 31 and 32, extending the request-plus-one
     * rule to a third step. SFC_AUDIOSETTING_REQ, _IND and _NOTI do the same at 52, 53 and 54.
     * BYTE_32_2ND also holds 32.
     */
    public static final byte   SFC_CHATTINGACTION_INFO_ACK=32;
    public static final short  MSGINDEX_DPR_SETMYSELFONLINE=323;
    public static final short  MSGINDEX_CS_WSTPACKETDELAYLOCALIP=3504;
    public static final short  MSGINDEX_LOGIN_MUST_CHG_PWD=361;
    public static final short  MSGINDEX_OAM_SPEAKERAESMODE=1136;
    public static final short  MSGINDEX_OAM_CALLSMSFLAG=344;
    public static final short  MSGINDEX_OAM_WORKINGDAY=3391;
    public static final short  MSGINDEX_IM_ROOMNO=1802;
    public static final short  MSGINDEX_VVM_DURATION=1165;
    public static final short  RESULTCODE_F_FALSEUNIQUEID=28678;
    /**
     * INT_18188 is one above LOGIN_RESULT_DESKPHONEBUSY. The INT_ values from 18441 to 18450 skip
     * 18443 and sit beside the short RESULTCODE_F_LDAPERROR (18440) and SHORT_18451. A switch on
     * an int accepts both the int and the short constants as labels.
     */
    public static final int    INT_18188=18188;
    public static final byte   UCMSG_CLIBLK_ID_IM=6;
    public static final byte   BYTE_1_6TH=1;
    public static final byte   BYTE_16_3RD=16;
    public static final byte   BYTE_33=33;
    public static final short  MSGINDEX_DPR_GETMEMBERSTATUS=1055;
    public static final short  MSGINDEX_CS_HANDOVERTIMES=1186;
    public static final short  MSGINDEX_LOGIN_PBX_VERSION=3378;
    public static final short  MSGINDEX_OAM_SPEAKERAESATTN=1137;
    public static final short  MSGINDEX_OAM_CALLMEMOFLAG=345;
    public static final short  MSGINDEX_OAM_HOLIDAY=3392;
    public static final short  MSGINDEX_IM_PASSWORD=2306;
    public static final short  MSGINDEX_VVM_LIST_END=3847;
    public static final short  RESULTCODE_F_NOTIDLESTATE=28679;
    public static final int    INT_18441=18441;
    public static final byte   UCMSG_CLIBLK_ID_SEND=7;
    public static final byte   BYTE_2_4TH=2;
    public static final byte   BYTE_17_3RD=17;
    public static final byte   BYTE_34=34;
    public static final short  MSGINDEX_DPR_PRESGRPKEY=-30967;
    public static final short  MSGINDEX_CS_VOICECONN=1187;
    public static final short  MSGINDEX_LOGIN_PBX_ID=835;
    public static final short  MSGINDEX_OAM_DEVICE_MODEL_NAME=3446;
    public static final short  MSGINDEX_OAM_CALLPICKUPFLAG=346;
    public static final short  MSGINDEX_OAM_WEBPUSH=375;
    public static final short  MSGINDEX_IM_TIME=2820;
    public static final short  MSGINDEX_VVM_CHANGE_TYPE=847;
    public static final short  RESULTCODE_F_NOTPLAYSTATE=28680;
    public static final int    INT_18442=18442;
    public static final byte   UCMSG_CLIBLK_ID_SHARING=8;
    public static final byte   BYTE_11_5TH=11;
    public static final byte   BYTE_18_3RD=18;
    public static final byte   BYTE_35=35;
    public static final short  MSGINDEX_DPR_FIRSTNAME=3330;
    public static final short  MSGINDEX_DIAG_REMOTECONN=769;
    public static final short  MSGINDEX_LOGIN_UCP_WEB_PORT=3478;
    public static final short  MSGINDEX_OAM_HANDSETMICVOL=861;
    public static final short  MSGINDEX_OAM_CHATTINGFLAG=347;
    public static final short  MSGINDEX_OAM_VISUALVOICEMAIL=376;
    public static final short  MSGINDEX_IM_ROOMNAME=3346;
    public static final short  MSGINDEX_VVM_TIME_PLAY_DIRECTION=850;
    public static final short  RESULTCODE_F_NOAVAILVSFCHANNEL=28681;
    public static final int    INT_18444=18444;
    public static final byte   UCMSG_CLIBLK_ID_SCHEDULE=9;
    public static final byte   BYTE_12_5TH=12;
    public static final byte   BYTE_19_3RD=19;
    public static final byte   BYTE_36=36;
    public static final short  MSGINDEX_DPR_DESKPHONE1=3334;
    public static final short  MSGINDEX_DIAG_CALLCONNRESULT=1099;
    public static final short  SHORT_3441_2ND=3441;
    public static final short  MSGINDEX_OAM_HANDSETRXAGC=862;
    public static final short  MSGINDEX_OAM_SHAREAPPFLAG=348;
    public static final short  MSGINDEX_OAM_AUDIOCONF=377;
    public static final short  MSGINDEX_IM_SUBJECT=3347;
    public static final short  MSGINDEX_VVM_TIME_PLAY_POSITION=1166;
    public static final short  RESULTCODE_F_NOTDELALLVM=28682;
    public static final int    INT_18445=18445;
    public static final byte   UCMSG_CLIBLK_ID_CALL=10;
    public static final byte   BYTE_19_4TH=19;
    public static final byte   BYTE_20_3RD=20;
    public static final byte   MFC_PIC=17;
    public static final short  MSGINDEX_DPR_LDAPRETURNVAL=1108;
    public static final short  MSGINDEX_DIAG_PBXIP=3387;
    public static final short  MSGINDEX_LOGIN_POS_NAME=3476;
    public static final short  MSGINDEX_OAM_HANDSETVOL=863;
    public static final short  MSGINDEX_OAM_SHAREWHBRDFLAG=349;
    public static final short  MSGINDEX_OAM_WEBSVCPROTOCOL=852;
    public static final short  MSGINDEX_IM_MEMBERKEYS=-30975;
    public static final short  MSGINDEX_VVM_DOWNLOAD_URL=3487;
    public static final short  RESULTCODE_F_NOTDOWNLOADSTATE=28683;
    public static final int    INT_18446=18446;
    public static final byte   UCMSG_CLIBLK_ID_DCC=11;
    public static final byte   BYTE_20_4TH=20;
    public static final byte   BYTE_21_3RD=21;
    public static final byte   MFC_LOGIN=1;
    public static final short  MSGINDEX_DPR_OFFICENAME=3338;
    public static final short  MSGINDEX_DIAG_CONNPHONENUM=3403;
    public static final short  MSGINDEX_LOGIN_POS_PRIORITY=1158;
    public static final short  MSGINDEX_OAM_SPEAKERMICVOL=864;
    public static final short  MSGINDEX_OAM_SHAREFILESENDFLAG=350;
    public static final short  MSGINDEX_OAM_WEBSVCPORT=1169;
    public static final short  MSGINDEX_IM_CHAT_SESSION_KEY=-30961;
    public static final short  SHORT_3507=3507;
    public static final short  RESULTCODE_F_VMLINKEDSTNBUSY=28684;
    public static final int    INT_18447=18447;
    public static final byte   UCMSG_CLIBLK_ID_OAM=12;
    public static final byte   BYTE_21_4TH=21;
    public static final byte   BYTE_22_4TH=22;
    public static final byte   MFC_DIRECTORY=2;
    public static final short  MSGINDEX_DPR_OFFICEDEPART=3339;
    public static final short  MSGINDEX_DIAG_PBXLOCALIP=3417;
    public static final short  MSGINDEX_LOGIN_UCS_SERVER_VERSION=3488;
    public static final short  MSGINDEX_OAM_SPEAKERRXAGC=865;
    public static final short  MSGINDEX_OAM_SHAREDESKTOPFLAG=351;
    public static final short  MSGINDEX_OAM_MOBILEORGANTREE=381;
    public static final short  MSGINDEX_IM_CHAT_SESSION_TYPE=830;
    /**
     * RESULTCODE_S_OK is the only result code named with S_, and every RESULTCODE_F_ value in this
     * class is nonzero. The test code != RESULTCODE_S_OK therefore catches each failure code
     * declared here.
     */
    public static final short  RESULTCODE_S_OK=0;
    public static final short  RESULTCODE_F_NOTVISUALVM=28685;
    public static final int    INT_18448=18448;
    public static final byte   UCMSG_CLIBLK_ID_RESERVED=13;
    public static final byte   BYTE_22_5TH=22;
    public static final byte   BYTE_23_4TH=23;
    public static final byte   MFC_PRSESENCE=3;
    public static final short  MSGINDEX_DPR_CELPHONE=3366;
    public static final short  MSGINDEX_DIAG_PBXFIREWALLP=3418;
    public static final short  MSGINDEX_LOGIN_UCS_CHARSET=3497;
    public static final short  MSGINDEX_OAM_SPEAKERVOL=866;
    public static final short  MSGINDEX_OAM_VIDEONORMALFLAG=352;
    public static final short  MSGINDEX_OAM_DISPOFFICEDEPTINCALL=383;
    public static final short  MSGINDEX_IM_CHAT_SESSION_MEMCNT=16512;
    public static final short  SHORT_258_2ND=258;
    /**
     * SHORT_30977, SHORT_30978 and SHORT_30979 are the largest positive shorts in this class, 1788
     * below Short.MAX_VALUE: 30979 + 1788 = 32767. A short initializer above 32767 does not
     * compile without a cast.
     */
    public static final short  SHORT_30977=30977;
    public static final int    INT_18449=18449;
    public static final byte   UCMSG_CLIBLK_ID_INSTALLATION=14;
    public static final byte   BYTE_23_5TH=23;
    public static final byte   BYTE_24_4TH=24;
    public static final byte   MFC_RECENT_LOGS=4;
    public static final short  MSGINDEX_DPR_EMAIL1=3367;
    public static final short  SHORT_1195=1195;
    public static final short  MSGINDEX_LOGIN_MY_TENANT_PREFIX=3489;
    public static final short  MSGINDEX_OAM_ADMINMSGDESTTYPE=806;
    public static final short  MSGINDEX_OAM_VIDEOFMTQCIFFLAG=353;
    public static final short  MSGINDEX_OAM_DISPOFFICETITLEINCALL=384;
    public static final short  MSGINDEX_IM_CHAT_SESSION_MEMSINFO2=3473;
    public static final short  RESULTCODE_F_NOPRIVILEGE=259;
    public static final short  SHORT_30978=30978;
    public static final int    INT_18450=18450;
    public static final byte   UCMSG_CLIBLK_ID_DBMS=15;
    public static final byte   BYTE_24_5TH=24;
    public static final byte   BYTE_25_4TH=25;
    public static final byte   MFC_IMR=5;
    public static final short  MSGINDEX_DPR_OFFICEPHONE=3370;
    public static final short  MSGINDEX_LOGIN_INDIRESULT=1025;
    public static final short  MSGINDEX_LOGIN_MY_PBX_SYSTEM_KEY=-30972;
    public static final short  MSGINDEX_OAM_ADMINMSGSUBJECT=3411;
    public static final short  MSGINDEX_OAM_VIDEOFMTCIFFLAG=354;
    public static final short  MSGINDEX_OAM_DISPPOSITIONINCALL=385;
    public static final short  MSGINDEX_IM_CHAT_SESSION_CREATORKEY=-30960;
    public static final short  SHORT_265=265;
    public static final short  SHORT_30979=30979;
    /**
     * LOGIN_RESULT_100 through LOGIN_RESULT_105 are int 100 to 105, a run separate from 1 to 23.
     * Both runs would fit in a byte, but they share the int type of the rest of the LOGIN_RESULT
     * family.
     */
    public static final int    LOGIN_RESULT_100=100;
    public static final byte   UCMSG_CLIBLK_ID_PROTOCOL=16;
    public static final byte   BYTE_25_5TH=25;
    public static final byte   BYTE_26_4TH=26;
    public static final byte   MFC_IM=6;
    public static final short  MSGINDEX_DPR_ISREGISTERED=261;
    public static final short  MSGINDEX_LOGIN_OWNKEY=1793;
    public static final short  MSGINDEX_LOGIN_SER_CLI_PROT_TYPE=854;
    public static final short  MSGINDEX_OAM_ADMINMSGCONTENTS=3412;
    public static final short  MSGINDEX_OAM_VIDEOFMTVGAFLAG=355;
    public static final short  MSGINDEX_OAM_ENABLEEXTDBSEARCH=386;
    public static final short  MSGINDEX_IM_CHAT_SESSION_CREATEDTIME=3474;
    public static final short  RESULTCODE_F_NODATA=272;
    public static final short  SHORT_22276=22276;
    public static final int    LOGIN_RESULT_101=101;
    public static final byte   UCMSG_CLIBLK_ID_PICTURE=17;
    public static final byte   BYTE_26_5TH=26;
    public static final byte   BYTE_27_5TH=27;
    /**
     * MFC_LOGIN through MFC_IM (1 to 6) and MFC_PIC (17) equal the UCMSG block IDs with matching
     * suffixes. MFC_OAM is 11, the value of UCMSG_SERBLK_ID_DCC and UCMSG_CLIBLK_ID_DCC, while the
     * UCMSG OAM IDs are 12. A mapping by matching suffix does not carry the number across for OAM.
     */
    public static final byte   MFC_OAM=11;
    public static final short  MSGINDEX_DPR_ISSHARED=281;
    public static final short  MSGINDEX_LOGIN_NATUSE=260;
    public static final short  MSGINDEX_LOGIN_SER_CLI_PING_INTV=1172;
    public static final short  MSGINDEX_OAM_ADMINMSGKEY=-30968;
    public static final short  MSGINDEX_OAM_VIDEOPRESMODEFLAG=356;
    public static final short  MSGINDEX_OAM_DAILPADONLYPASSWORD=393;
    public static final short  MSGINDEX_IM_CHAT_SESSION_LASTACNUM=16513;
    public static final short  RESULTCODE_F_LDAPERROR=18440;
    public static final short  SHORT_26379=26379;
    public static final int    LOGIN_RESULT_102=102;
    public static final byte   UCMSG_CLIBLK_ID_VIDEO=18;
    public static final byte   BYTE_27_6TH=27;
    public static final byte   BYTE_28_3RD=28;
    public static final byte   BYTE_48=48;
    public static final short  MSGINDEX_DPR_ISAGENT=292;
    public static final short  MSGINDEX_LOGIN_USERCLASS=770;
    public static final short  MSGINDEX_LOGIN_SER_CLI_PING_OUT_COUNT=1173;
    public static final short  MSGINDEX_OAM_EDITDESKPHONE2=307;
    public static final short  MSGINDEX_OAM_VIDEOREMMONFLAG=357;
    public static final short  MSGINDEX_OAM_SETSINGLESIGNON=396;
    public static final short  MSGINDEX_IM_CHAT_SESSION_LASTACREAD=16517;
    public static final short  RESULTCODE_F_FULLDATA=274;
    public static final short  SHORT_26380=26380;
    public static final int    LOGIN_RESULT_103=103;
    public static final byte   UCMSG_CLIBLK_ID_DIAG_PING=19;
    public static final byte   BYTE_28_4TH=28;
    public static final byte   BYTE_29_2ND=29;
    public static final short  MSGINDEX_PRE_MULTI_KEYS=-30970;
    public static final short  MSGINDEX_DPR_TIMEZONESAVINGFLAG=328;
    public static final short  MSGINDEX_LOGIN_ADMINLEVEL=1031;
    public static final short  SHORT_259_2ND=259;
    public static final short  MSGINDEX_OAM_EDITDESKPHONE3=308;
    public static final short  MSGINDEX_OAM_INVIFLAG=358;
    public static final short  MSGINDEX_OAM_USERSYNCFLAG=398;
    public static final short  MSGINDEX_IM_CHAT_SESSION_TOTAL=1026;
    /**
     * The room-related RESULTCODE_F_ codes are NOROOM 26369, then ALREADYCREATED to ROOMMEMBER at
     * 26372 to 26376. SHORT_26379 and SHORT_26380 sit just above them.
     */
    public static final short  RESULTCODE_F_ALREADYCREATED=26372;
    public static final short  SHORT_18451=18451;
    public static final int    LOGIN_RESULT_104=104;
    public static final byte   UCMSG_CLIBLK_ID_WEB=20;
    public static final byte   BYTE_29_3RD=29;
    public static final byte   BYTE_30_2ND=30;
    public static final short  MSGINDEX_PRE_MULTI_KEYS_AND_DATA=-30969;
    /**
     * MSGINDEX_DPR_FIRSTDESKPHONE and MSGINDEX_LOGIN_FIRSTDESKPHONE are both 1032.
     * MSGINDEX_DPR_PICTUREID and MSGINDEX_LOGIN_PICTUREID are both 1033, just above.
     */
    public static final short  MSGINDEX_DPR_FIRSTDESKPHONE=1032;
    public static final short  MSGINDEX_LOGIN_FIRSTDESKPHONE=1032;
    public static final short  SHORT_260_3RD=260;
    public static final short  MSGINDEX_OAM_EDITCELLPHONE=310;
    public static final short  MSGINDEX_OAM_VIDEOQUALITYSET=811;
    public static final short  MSGINDEX_OAM_ENMOBILEDIALER=399;
    public static final short  MSGINDEX_IM_CHAT_SESSION_OFFSET=1027;
    public static final short  RESULTCODE_F_ROOMFULL=26373;
    public static final short  SHORT_28682_2ND=28682;
    public static final int    LOGIN_RESULT_105=105;
    public static final byte   UCMSG_CLIBLK_ID_APP_PING2=21;
    public static final byte   BYTE_30_3RD=30;
    public static final byte   BYTE_31_2ND=31;
    public static final short  MSGINDEX_PRE_TENANT_PREFIX=3489;
    public static final short  MSGINDEX_DPR_TIMEZONEOFFSET=1112;
    public static final short  MSGINDEX_LOGIN_PICTUREID=1033;
    public static final short  SHORT_769_2ND=769;
    public static final short  MSGINDEX_OAM_EDITEMAILADDR=311;
    public static final short  MSGINDEX_OAM_MAXCHATROOM=1058;
    public static final short  MSGINDEX_OAM_ENCLIENTBASEDDIAL=402;
    public static final short  MSGINDEX_IM_CHAT_ACTION_KEY=-30959;
    public static final short  RESULTCODE_F_ROOMCONNECTMEMBER=26374;
    /**
     * JNI_TRUE (1) and JNI_FALSE (-1) are both nonzero, so the test value != 0 treats both as
     * true. Only an == comparison with JNI_TRUE or JNI_FALSE separates them, and a value of 0
     * matches neither.
     */
    public static final int    JNI_TRUE=1;
    /**
     * FS_ACCEPT "11", FS_REJECT "01", FS_NO_AUTHORITY "02" and FS_ONE_BY_ONE "04" are all two
     * characters, and a leading zero is part of the string. "1".equals(FS_REJECT) is false, yet
     * Integer.parseInt(FS_REJECT) returns 1. Values must be compared as strings to keep "01" and
     * "1" apart.
     */
    public static final String FS_ACCEPT="11";
    public static final byte   UCMSG_CLIBLK_ID_WHITEBOARD=22;
    public static final byte   BYTE_2_6TH=2;
    public static final byte   BYTE_32_2ND=32;
    public static final short  MSGINDEX_PRE_PBX_SYSTEM_KEY=-30972;
    public static final short  MSGINDEX_DPR_HOMEPAGE=3073;
    public static final short  MSGINDEX_LOGIN_CELPHONE=3366;
    public static final short  SHORT_1281=1281;
    public static final short  MSGINDEX_OAM_EDITHOMEPHONE=312;
    public static final short  MSGINDEX_OAM_CONCLOGIN=1059;
    public static final short  MSGINDEX_OAM_ENMOBILEDIALER_STD=403;
    public static final short  MSGINDEX_IM_CHAT_ACTION_TYPE=831;
    public static final short  RESULTCODE_F_ROOMPASSWD=26375;
    public static final int    JNI_FALSE=-1;
    public static final String FS_REJECT="01";
    public static final byte   UCMSG_CLIBLK_ID_PRESENTATION=23;
    public static final byte   BYTE_1_8TH=1;
    public static final byte   SFC_PREGRPADDDELREQ=35;
    public static final short  SHORT_878=878;
    public static final short  MSGINDEX_DPR_MIDDLENAME=3331;
    public static final short  MSGINDEX_LOGIN_EMAIL1=3367;
    public static final short  SHORT_1028=1028;
    public static final short  MSGINDEX_OAM_EDITHOMEADDRESS=313;
    public static final short  MSGINDEX_OAM_MAXFILESENDPEER=1060;
    public static final short  MSGINDEX_OAM_MINPASSWORDLENGTH=1122;
    public static final short  MSGINDEX_IM_CHAT_ACTION_NUMBER=16514;
    public static final short  RESULTCODE_F_ROOMMEMBER=26376;
    public static final int    LOGIN_RESULT_OK=0;
    public static final String FS_NO_AUTHORITY="02";
    public static final byte   UCMSG_CLIBLK_ID_MS_EXC_SRV=24;
    public static final byte   BYTE_2_7TH=2;
    public static final byte   SFC_PREGRPADDDELIND=36;
    public static final short  SHORT_NEG_30967_2ND=-30967;
    public static final short  MSGINDEX_DPR_LASTNAME=3332;
    public static final short  MSGINDEX_LOGIN_EMAIL2=3368;
    public static final short  SHORT_3404=3404;
    public static final short  MSGINDEX_OAM_EDITOFFICENAME=314;
    public static final short  MSGINDEX_OAM_MAXFILESHAREPEER=1061;
    public static final short  MSGINDEX_OAM_ESSPASSWORDALPHACHAR=387;
    public static final short  MSGINDEX_IM_CHAT_ACTION_TIME=3471;
    public static final short  RESULTCODE_F_NOROOM=26369;
    public static final int    LOGIN_RESULT_001=1;
    public static final String FS_ONE_BY_ONE="04";

    // Presence states, repeated with AND_ and MAC_ prefixes per client platform.
    public enum ContactAvailability{
        /**
         * ContactAvailability is laid out in three blocks of ten ordinals: base states at 0 to 4,
         * AND_ states at 11 to 14 and MAC_ states at 21 to 24. Each UNDEFINEDn constant sits at
         * ordinal n. OFFLINE has no prefixed twin: 0 + 10 is UNDEFINED10. Inserting, removing or
         * reordering any constant shifts every later ordinal and breaks this arithmetic.
         */
        OFFLINE,
        BUSY,
        UNAVAILABLE,
        IDLE,
        /**
         * DND is the last base state, at ordinal 4. values()[DND.ordinal() + 10] is AND_DND (14),
         * and values()[DND.ordinal() + 20] is MAC_DND (24).
         */
        DND,
        /**
         * UNDEFINED5 through UNDEFINED10 keep AND_BUSY at ordinal 11. Removing one of them moves
         * AND_BUSY to 10 and breaks the plus-ten rule.
         */
        UNDEFINED5,
        UNDEFINED6,
        UNDEFINED7,
        UNDEFINED8,
        UNDEFINED9,
        UNDEFINED10,
        /**
         * AND_BUSY.ordinal() - 10 gives 11 - 10 = 1, the ordinal of BUSY. The same subtraction
         * maps AND_UNAVAILABLE, AND_IDLE and AND_DND back to their base states.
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
        MAC_BUSY,
        MAC_UNAVAILABLE,
        /**
         * MAC_IDLE.ordinal() is 23. 23 % 10 is 3, the ordinal of IDLE, and 23 / 10 is 2, the MAC_
         * block. AND_IDLE (13) gives the same remainder 3 with block 1.
         */
        MAC_IDLE,
        MAC_DND,
        UNDEFINED25,
        UNDEFINED26,
        UNDEFINED27,
        UNDEFINED28,
        UNDEFINED29,
        UNDEFINED30,
        /**
         * END is ordinal 31, and values().length is 32. END.ordinal() / 10 is 3, outside the three
         * blocks, so a block computation must exclude END.
         */
        END
    }

    // Phone line states, including call forwarding variants.
    public enum PhoneStatus{
        /**
         * PhoneStatus ordinals run from OUTOFSRV 0 to END 15. Each _ICR variant sits four places
         * after its plain twin: FWD_UN is 7 and FWD_UN_ICR is 11. FWD at 6 has no _ICR twin. The
         * nine forwarding states occupy 6 to 14, so FWD.ordinal() <= s.ordinal() && s.ordinal() <
         * END.ordinal() selects exactly those nine.
         */
        OUTOFSRV,
        /**
         * PhoneStatus.IDLE is ordinal 1, while ContactAvailability.IDLE is 3. Converting by name
         * works: ContactAvailability.valueOf(PhoneStatus.IDLE.name()) gives
         * ContactAvailability.IDLE. ContactAvailability.valueOf(PhoneStatus.FWD.name()) throws
         * IllegalArgumentException.
         */
        IDLE,
        /**
         * PhoneStatus.DND (ordinal 2), ContactAvailability.DND (ordinal 4) and ImStatus.DND (ordinal
         * 11) are distinct constants of different types. They share a name but not an ordinal.
         * Converting between these enums by ordinal maps DND to a different entry.
         */
        DND,
        ICM_TALK,
        COL_TALK,
        /**
         * PhoneStatus.BUSY is ordinal 5, ContactAvailability.BUSY is 1 and ImStatus.BUSY is 2. The
         * three share a name, so only a conversion by name, not by ordinal, keeps them together.
         */
        BUSY,
        FWD,
        FWD_UN,
        FWD_BUSY,
        FWD_NOANS,
        FWD_BUSYNA,
        /**
         * FWD_UN_ICR.ordinal() - 4 is 11 - 4 = 7, the ordinal of FWD_UN. The same step maps
         * FWD_BUSY_ICR (12), FWD_NOANS_ICR (13) and FWD_BUSYNA_ICR (14) to their plain forms.
         */
        FWD_UN_ICR,
        FWD_BUSY_ICR,
        FWD_NOANS_ICR,
        FWD_BUSYNA_ICR,
        /**
         * END is ordinal 15, equal to values().length - 1. A loop that stops before END.ordinal()
         * visits the fifteen real states and skips END.
         */
        END
    }

    /**
     * User-level status values, ordinals 0 (OFFLINE) through 12 (END). The order here is
     * independent of ContactAvailability and PhoneStatus. OFFLINE and BUSY appear in more than one of
     * these enums at different ordinals.
     */
    public enum ImStatus{
        /**
         * OFFLINE is ordinal 0 both here and in ContactAvailability, so an ordinal conversion maps
         * OFFLINE correctly. ImStatus.BUSY (2) maps by ordinal to ContactAvailability.UNAVAILABLE,
         * because that enum's ordinal 2 is UNAVAILABLE.
         */
        OFFLINE,
        /**
         * ONLINE is ordinal 1. Neither ContactAvailability nor PhoneStatus declares ONLINE, so
         * ContactAvailability.valueOf("ONLINE") throws IllegalArgumentException.
         */
        ONLINE,
        BUSY,
        AWAY,
        BE_RIGHTBACK,
        OUT_OF_OFFICE,
        IN_A_MEETING,
        USER_DEF_STATUS,
        NOT_UCCUSER,
        BLOCK,
        /**
         * UNKNOWN is ordinal 10. By ordinal it maps to ContactAvailability.UNDEFINED10 and to
         * PhoneStatus.FWD_BUSYNA.
         */
        UNKNOWN,
        DND,
        /**
         * values() includes END, so iterating over it visits 13 entries. Code that lists user
         * states must stop before END.ordinal(), which is 12.
         */
        END
    }
}
