/*
 * A table of protocol numbers and strings for the messaging client, with no state and no methods.
 * It holds direction bytes, block IDs for each service area, per-area function codes, 16-bit field
 * tags, login and operation result codes, application types, a few coded strings and three status
 * enums. The same number often appears under several names, so a value is unique only within its
 * own set and never across the whole class. Every field is a constant, so the class can be read in
 * any order and has nothing to set up.
 */
package com.caltenix.define;

/**
 * Every field is a static final primitive or String set from a constant expression, so Java copies
 * each value into every class that reads it at compile time. After changing a number here, every
 * class that uses it must be recompiled, or it keeps the old value.
 */
public final class UCDefine {


	/**
	 * Direction bytes are 0 for client to server and 1 for server to client. No other byte value
	 * has a name here.
	 */
	public static final byte UCMSG_DIR_C2S = 0;
	public static final byte UCMSG_DIR_S2C = 1;
	
	/**
	 * The client's own key is 0 and the server peer key is -1. The negative value cannot clash
	 * with any non-negative key.
	 */
	public static final int UCMSG_SELFKEY_CLIENT = 0;
	public static final int UCMSG_PEERKEY_SERVER = -1;
	
	/**
	 * Client block IDs run from 0x01 to 0x1B with no gaps, 27 values in all. Each one has a server
	 * entry below with the same suffix and the same number: UCMSG_CLIBLK_ID_OAM and
	 * UCMSG_SERBLK_ID_OAM are both 0x0C. A new block added to one list needs a matching entry in
	 * the other to keep the pairs equal.
	 */
	public static final byte UCMSG_CLIBLK_ID_LOGIN = 0x01;
	public static final byte UCMSG_CLIBLK_ID_DIRECTORY = 0x02;
	public static final byte UCMSG_CLIBLK_ID_PRESENCE = 0x03;
	public static final byte UCMSG_CLIBLK_ID_RECENT_LOGS = 0x04;
	public static final byte UCMSG_CLIBLK_ID_IMR = 0x05;
	public static final byte UCMSG_CLIBLK_ID_IM = 0x06;
	public static final byte UCMSG_CLIBLK_ID_SEND = 0x07;
	public static final byte UCMSG_CLIBLK_ID_SHARING = 0x08;
	public static final byte UCMSG_CLIBLK_ID_SCHEDULE = 0x09;
	public static final byte UCMSG_CLIBLK_ID_CALL = 0x0A;
	public static final byte UCMSG_CLIBLK_ID_DCC = 0x0B;
	public static final byte UCMSG_CLIBLK_ID_OAM = 0x0C;
	/**
	 * 0x0D keeps its slot in the run under a reserved name, so the IDs after it keep their
	 * numbers.
	 */
	public static final byte UCMSG_CLIBLK_ID_RESERVED = 0x0D;
	public static final byte UCMSG_CLIBLK_ID_INSTALLATION = 0x0E;
	public static final byte UCMSG_CLIBLK_ID_DBMS = 0x0F;
	public static final byte UCMSG_CLIBLK_ID_PROTOCOL = 0x10;
	public static final byte UCMSG_CLIBLK_ID_PICTURE = 0x11;
	public static final byte UCMSG_CLIBLK_ID_VIDEO = 0x12;
	public static final byte UCMSG_CLIBLK_ID_DIAG_PING = 0x13;
	public static final byte UCMSG_CLIBLK_ID_WEB = 0x14;
	public static final byte UCMSG_CLIBLK_ID_APP_PING2 = 0x15;
	public static final byte UCMSG_CLIBLK_ID_WHITEBOARD = 0x16;
	public static final byte UCMSG_CLIBLK_ID_PRESENTATION = 0x17;
	public static final byte UCMSG_CLIBLK_ID_MS_EXC_SRV = 0x18;
	public static final byte UCMSG_CLIBLK_ID_EMAIL_DIS = 0x19;
	public static final byte UCMSG_CLIBLK_ID_LDAP_LINK = 0x1A;
	public static final byte UCMSG_CLIBLK_ID_USER_SYNC = 0x1B;
	
	
	/**
	 * All values fit in a signed byte, 1 to 27. An ID at 0x80 or above would need a (byte) cast
	 * and would read back as negative: 0x80 becomes -128.
	 */
	public static final byte UCMSG_SERBLK_ID_LOGIN = 0x01;
	public static final byte UCMSG_SERBLK_ID_DIRECTORY = 0x02;
	public static final byte UCMSG_SERBLK_ID_PRESENCE = 0x03;
	public static final byte UCMSG_SERBLK_ID_RECENT_LOGS = 0x04;
	public static final byte UCMSG_SERBLK_ID_IMR = 0x05;
	public static final byte UCMSG_SERBLK_ID_IM = 0x06;
	public static final byte UCMSG_SERBLK_ID_SEND = 0x07;
	public static final byte UCMSG_SERBLK_ID_SHARING = 0x08;
	public static final byte UCMSG_SERBLK_ID_SCHEDULE = 0x09;
	public static final byte UCMSG_SERBLK_ID_CALL = 0x0A;
	public static final byte UCMSG_SERBLK_ID_DCC = 0x0B;
	public static final byte UCMSG_SERBLK_ID_OAM = 0x0C;
	public static final byte UCMSG_SERBLK_ID_RESERVED = 0x0D;
	public static final byte UCMSG_SERBLK_ID_INSTALLATION = 0x0E;
	public static final byte UCMSG_SERBLK_ID_DBMS = 0x0F;
	public static final byte UCMSG_SERBLK_ID_PROTOCOL = 0x10;
	public static final byte UCMSG_SERBLK_ID_PICTURE = 0x11;
	public static final byte UCMSG_SERBLK_ID_VIDEO = 0x12;
	public static final byte UCMSG_SERBLK_ID_DIAG_PING = 0x13;
	public static final byte UCMSG_SERBLK_ID_WEB = 0x14;
	public static final byte UCMSG_SERBLK_ID_APP_PING2 = 0x15;
	public static final byte UCMSG_SERBLK_ID_WHITEBOARD = 0x16;
	public static final byte UCMSG_SERBLK_ID_PRESENTATION = 0x17;
	public static final byte UCMSG_SERBLK_ID_MS_EXC_SRV = 0x18;
	public static final byte UCMSG_SERBLK_ID_EMAIL_DIS = 0x19;
	public static final byte UCMSG_SERBLK_ID_LDAP_LINK = 0x1A;
	public static final byte UCMSG_SERBLK_ID_USER_SYNC = 0x1B;
	
	/**
	 * Function codes are grouped by blank lines. In most pairs the _IND value is the _REQ value
	 * plus one, as with 1 and 2 here. _NOTI codes have no pair, like SFC_LOGIN_NOTI at 41.
	 */
	public static final byte SFC_LOGIN_REQ = 1;
	public static final byte SFC_LOGIN_IND = 2;
	public static final byte SFC_LOGIN_NOTI = 41;
	public static final byte SFC_LOGOUT_REQ = 11;
	public static final byte SFC_LOGOUT_IND = 12;
	
	public static final byte SFC_USERSEARCH_REQ = 3;
	public static final byte SFC_USERSEARCH_IND = 4;
	public static final byte SFC_EDITABLEUSERINF_REQ = 17;
	public static final byte SFC_EDITABLEUSERINF_IND = 18;
	public static final byte SFC_LDAPINF_REQ = 50;
	public static final byte SFC_LDAPINF_IND = 51; 
	/**
	 * These are 1 and 2, the same values as SFC_LOGIN_REQ and SFC_LOGIN_IND. A code read on its
	 * own doesn't show which of the two is meant.
	 */
	public static final byte SFC_DIRINF_REQ = 1;
	public static final byte SFC_DIRINF_IND = 2;
	public static final byte SFC_CLITODAYMSGCHG_REQ = 31;
	public static final byte SFC_CLITODAYMSGCHG_IND = 32;
	/**
	 * 12 is also SFC_LOGOUT_IND, and the 13 in the IND is not used by the logout pair.
	 */
	public static final byte SFC_KTS_USERFWD_REQ = 12;
	public static final byte SFC_KTS_USERFWD_IND = 13;
	public static final byte SFC_SIMPLE_FWDINF_REQ = 22;
	public static final byte SFC_SIMPLE_FWDINF_IND = 23;
	public static final byte SFC_SIMPLE_FWDREG_REQ = 24;
	public static final byte SFC_SIMPLE_FWDREG_IND = 25; 
	public static final byte SFC_LDAPPROXYSEARCH_REQ = 19;
	public static final byte SFC_LDAPPROXYSEARCH_IND = 20;
	/**
	 * SFC_LOCALPBXLIST_IND and SFC_SIMPLE_FWDINF_REQ are both 22, so Java rejects a single switch
	 * that lists both as case labels. The same holds for every other pair of equal values in this
	 * class.
	 */
	public static final byte SFC_LOCALPBXLIST_REQ = 21;
	public static final byte SFC_LOCALPBXLIST_IND = 22;
	public static final byte SFC_MYINFCHG_REQ = 29;
	public static final byte SFC_MYINFCHG_IND = 30;
    public static final byte SFC_USERINFCHGED_NOTI = 28;
    
	/**
	 * The change pair is 6 and 7, while the notification is 3; the name SFC_PRESENCE_NOTITY is
	 * spelled that way in the code.
	 */
	public static final byte SFC_PRESENCE_CHG_REQ = 6;
	public static final byte SFC_PRESENCE_CHG_IND = 7;
	public static final byte SFC_PRESENCE_NOTITY = 3;
	public static final byte SFC_PREINFO_CHG_REQ = 1;
	public static final byte SFC_PREINFO_CHG_IND = 2;
	public static final byte SFC_PRESINFSCHG_REQ = 17;
	public static final byte SFC_PRESINFSCHG_IND = 18;
	public static final byte SFC_PRESINFO_CHG_NOTI = 16;
	/**
	 * PING (19, 20), OAMVAL (21, 22) and GETSERVER_DATASEQ (23, 24) are consecutive pairs.
	 * AUDIOSETTING uses 52, 53 and 54 for request, indication and notification.
	 */
	public static final byte SFC_PING_REQ = 19;
	public static final byte SFC_PING_IND = 20;
	public static final byte SFC_OAMVAL_REQ = 21;
	public static final byte SFC_OAMVAL_IND = 22;
	public static final byte SFC_OAMNOTIFYIND = 49;
	public static final byte SFC_GETSERVER_DATASEQ_REQ = 23;
	public static final byte SFC_GETSERVER_DATASEQ_IND = 24;
	public static final byte SFC_CALLINFO = 48;
	public static final byte SFC_AUDIOSETTING_REQ = 52;
	public static final byte SFC_AUDIOSETTING_IND = 53;
	public static final byte SFC_AUDIOSETTING_NOTI = 54;
	
	/**
	 * Add/delete, rename and member move take 35 to 40 as three REQ/IND pairs. Some of these names
	 * drop the underscore before REQ or IND, so search by number as well as by suffix.
	 */
	public static final byte SFC_PREGRPADDDELREQ = 35;
	public static final byte SFC_PREGRPADDDELIND = 36;
	public static final byte SFC_PREGRPNAMECHGREQ = 37;
	public static final byte SFC_PREGRPNAMECHGIND = 38;
	public static final byte SFC_PREGRPMEMMOV_REQ = 39;
	public static final byte SFC_PREGRPMEMMOV_IND = 40;
	public static final byte SFC_PRESMISMATCH_NOTI = 50;
	
	/**
	 * Only a request code is defined for recent logs; there is no matching IND.
	 */
	public static final byte SFC_RECENT_LOG_REQ = 3;
	
	/**
	 * The saved-note pair (4, 5) sits below the leave-note pair (6, 7). The similarly named
	 * SFC_LEAVEANOTE pair further down is a separate pair with the values 14 and 15.
	 */
	public static final byte SFC_LEAVENOTE_REQ = 6;
	public static final byte SFC_LEAVENOTE_IND = 7;
	public static final byte SFC_SAVEDNOTE_REQ = 4;
	public static final byte SFC_SAVEDNOTE_IND = 5;
	
	/**
	 * Get, add and delete each take one REQ/IND pair, filling 1 to 6.
	 */
	public static final byte SFC_PICGET_REQ = 1;
	public static final byte SFC_PICGET_IND = 2;
	public static final byte SFC_PICADD_REQ = 3;
	public static final byte SFC_PICADD_IND = 4;
	public static final byte SFC_PICDEL_REQ = 5;
	public static final byte SFC_PICDEL_IND = 6;
	
	/**
	 * Singular and plural add/delete forms fill 19 to 26 as four consecutive pairs.
	 * SFC_DELDISPREMEMSREQ and SFC_DELDISPREMEMSIND have no underscore before the suffix.
	 */
	public static final byte SFC_ADDENAPREMEM_REQ = 19;
	public static final byte SFC_ADDENAPREMEM_IND = 20;
	public static final byte SFC_ADDENAPREMEMS_REQ = 21;
	public static final byte SFC_ADDENAPREMEMS_IND = 22;
	public static final byte SFC_DELDISPREMEM_REQ = 23;
	public static final byte SFC_DELDISPREMEM_IND = 24;
	public static final byte SFC_DELDISPREMEMSREQ = 25;
	public static final byte SFC_DELDISPREMEMSIND = 26;
	
	/**
	 * Its 15 equals SFC_ADMINMSGINF_REQ, and its 14 equals SFC_ACCESSMCHAT_REQ.
	 */
	public static final byte SFC_LEAVEANOTE_REQ = 14;
	public static final byte SFC_LEAVEANOTE_IND = 15;
	
	/**
	 * The admin message info pair is 15 and 16. The notification is 27, not the next number after
	 * the pair.
	 */
	public static final byte SFC_ADMINMSGINF_REQ = 15;
	public static final byte SFC_ADMINMSGINF_IND = 16;
	public static final byte SFC_ADMINMSG_NOTI = 27;
	
	/**
	 * These 23 and 24 repeat SFC_GETSERVER_DATASEQ's values, and the password pair 11 and 12
	 * repeats SFC_LOGOUT's values.
	 */
	public static final byte SFC_MYSETTINGCHG_REQ = 23;
	public static final byte SFC_MYSETTINGCHG_IND = 24;
	public static final byte SFC_PWDCHG_REQ = 11;
	public static final byte SFC_PWDCHG_IND = 12;
	
	public static final byte SFC_IMRSCENARIO_VALID_REQ = 7;
	public static final byte SFC_IMRSCENARIO_VALID_IND = 8;
	
	/**
	 * 13 is skipped between the register pair (11, 12) and the access pair (14, 15).
	 */
	public static final byte SFC_REGMCHAT_REQ = 11;
	public static final byte SFC_REGMCHAT_IND = 12;
	public static final byte SFC_ACCESSMCHAT_REQ = 14;
	public static final byte SFC_ACCESSMCHAT_IND = 15;
	
	/**
	 * Creating a session is 26, ahead of the session info pair (27, 28). Creating an action is 29,
	 * ahead of the action info pair (30, 31), and 32 is its acknowledgement. The two create codes
	 * have no IND of their own here.
	 */
	public static final byte SFC_CHATTINGSESSION_INFO_REQ = 27;
	public static final byte SFC_CHATTINGSESSION_INFO_IND = 28;
	public static final byte SFC_CREATE_CHATTINGSESSION_REQ = 26;
	public static final byte SFC_CHATTINGACTION_INFO_REQ = 30;
	public static final byte SFC_CHATTINGACTION_INFO_IND = 31;
	public static final byte SFC_CREATE_CHATTINGACTION_REQ = 29;
	public static final byte SFC_CHATTINGACTION_INFO_ACK = 32;
	
    /* 
     * Define MFC(Management function code)  
     */
	public static final byte MFC_LOGIN = 0x01;
	/**
	 * MFC_LOGIN through MFC_IM (1 to 6) equal the block IDs of the same areas. MFC_PIC (17) equals
	 * the picture block ID 0x11.
	 */
	public static final byte MFC_DIRECTORY = 0x02;
	public static final byte MFC_PRSESENCE = 0x03;
	public static final byte MFC_RECENT_LOGS = 0x04;
	public static final byte MFC_IMR = 0x05;
	public static final byte MFC_IM = 0x06;
	public static final byte MFC_OAM = 11;
	public static final byte MFC_PIC = 17;
	/**
	 * MFC_DIAG and MFC_OAM are both 11, which is the DCC block ID, not the OAM block ID 0x0C or
	 * the diagnostic ping ID 0x13. A value of 11 alone cannot tell these two names apart.
	 */
	public static final byte MFC_DIAG = 11;
	
    /*
	 * define application type
	 */
	public static final int APPTYPE_FILESEND = 2;
	/**
	 * Application types are ints from 2 to 11, with 7 left unnamed and nothing at 1. The video IM
	 * and video share types are 61 and 62, declared with 62 first.
	 */
	public static final int APPTYPE_SHARE = 3;
	public static final int APPTYPE_IM = 4;
	public static final int APPTYPE_WEBPUSH = 5;
	public static final int APPTYPE_VIDEO = 6;
	public static final int APPTYPE_DESKTOP_SHARE = 8;
	public static final int APPTYPE_WBOARD = 9; 
	public static final int APPTYPE_VIDEO_PTMODE = 10;
	public static final int APPTYPE_VIDEO_MONITOR = 11;
	public static final int APPTYPE_VIDEO_SHARE = 62;
	public static final int APPTYPE_VIDEO_IM = 61;
	
	public static final String NOT_SUPPORT_MOBILE = "33";
	/**
	 * Both strings reuse the code "33" with semicolons between fields. APPSHARE gives "33;0;",
	 * with the code in the first field. VIDEO gives ";;33;", with two empty fields before it, so
	 * the code sits in the third field. Joining literals keeps each one a compile-time constant.
	 */
	public static final String NOT_SUPPORT_MOBILE_APPSHARE = ("33" + ";" + "0" + ";");
	public static final String NOT_SUPPORT_MOBILE_VIDEO = (";" + ";" + "33" + ";"); 
	
	/**
	 * Zero matches neither constant, so test a value against the constant it means. A check for !=
	 * JNI_FALSE accepts 0, while == JNI_TRUE rejects it.
	 */
	public static final int JNI_FALSE = -1;
	public static final int JNI_TRUE = 1;

	/**
	 * OK is 0, the numbered results 1 to 23 are contiguous, and 100 to 105 follow. The named
	 * failures further down use hex values instead.
	 */
	public static final int LOGIN_RESULT_OK = 0;
	public static final int LOGIN_RESULT_001 = 1;
	public static final int LOGIN_RESULT_002 = 2;
	public static final int LOGIN_RESULT_003 = 3;
	public static final int LOGIN_RESULT_004 = 4;
	public static final int LOGIN_RESULT_005 = 5;
	public static final int LOGIN_RESULT_006 = 6;
	public static final int LOGIN_RESULT_007 = 7;
	public static final int LOGIN_RESULT_008 = 8;
	public static final int LOGIN_RESULT_009 = 9;
	public static final int LOGIN_RESULT_010 = 10;
	public static final int LOGIN_RESULT_011 = 11;
	public static final int LOGIN_RESULT_012 = 12;
	public static final int LOGIN_RESULT_013 = 13;
	public static final int LOGIN_RESULT_014 = 14;
	public static final int LOGIN_RESULT_015 = 15;
	public static final int LOGIN_RESULT_016 = 16;
	public static final int LOGIN_RESULT_017 = 17;
	public static final int LOGIN_RESULT_018 = 18;
	public static final int LOGIN_RESULT_019 = 19;
	public static final int LOGIN_RESULT_020 = 20;
	public static final int LOGIN_RESULT_021 = 21;
	public static final int LOGIN_RESULT_022 = 22;
	public static final int LOGIN_RESULT_023 = 23;
	public static final int LOGIN_RESULT_100 = 100;
	/**
	 * The numbered names are decimal. LOGIN_RESULT_101 is 101 (0x65), not the 0x0101 (257) of
	 * LOGIN_RESULT_UNKNOWN.
	 */
	public static final int LOGIN_RESULT_101 = 101;
	public static final int LOGIN_RESULT_102 = 102;
	public static final int LOGIN_RESULT_103 = 103;
	public static final int LOGIN_RESULT_104 = 104;
	public static final int LOGIN_RESULT_105 = 105;
	public static final int LOGIN_RESULT_UNKNOWN = 0x0101;
	/**
	 * 0x0112 (274) is also RESULTCODE_F_FULLDATA, though that one is a short. The 0x47xx codes
	 * span 0x4700 to 0x470B, with 0x4704 and 0x4707 to 0x470A unnamed.
	 */
	public static final int LOGIN_RESULT_CONCURRENT = 0x0112;
	public static final int LOGIN_RESULT_NO_PBX = 0x100C;
	public static final int LOGIN_RESULT_USERID = 0x4700;
	public static final int LOGIN_RESULT_PASSWD = 0x4701;
	public static final int LOGIN_RESULT_LICENSE = 0x4702;
	public static final int LOGIN_RESULT_VERSION = 0x4703;
	public static final int LOGIN_RESULT_LOCKED = 0x4705;
	public static final int LOGIN_RESULT_DISABLED = 0x4706;
	public static final int LOGIN_RESULT_DESKPHONEBUSY = 0x470B;

    /**
     * Each index is a 16-bit tag, with a sub-index in the low byte and a group in the high byte,
     * joined by OR. Every sub-index used here is below 0x100, so OR equals addition, as in 1 |
     * 0x200 = 0x0201. A sub-index of 256 or more would merge into the group bits: 256 | 0xD00
     * stays 0x0D00.
     */
    public final static short MSGINDEX_COMMON_DATEINF = (short) (1 | 0x200); /* 0x0201 */
    public final static short MSGINDEX_COMMON_INDIRESULT = (short) (1 | 0x400); /* 0x0401 */
    public final static short MSGINDEX_COMMON_OFFSET = (short) (3 | 0x400); /* 0x0403 */
    public final static short MSGINDEX_COMMON_TOTAL = (short) (2 | 0x400); /* 0x0402 */
    /**
     * The same number is declared again as MSGINDEX_LOGIN_OWNKEY. The two are separate literals,
     * so changing one leaves the other as it is.
     */
    public final static short MSGINDEX_COMMON_OWNKEY = (short) (1 | 0x700); /* 0x0701 */
    public final static short MSGINDEX_COMMON_PEERKEY = (short) (2 | 0x700); /* 0x0702 */
    public final static short MSGINDEX_COMMON_USERID = (short) (1 | 0xD00); /* 0x0d01 */
    public final static short MSGINDEX_COMMON_PREMISATCHCASE = (short) (105 | 0x300); /* 0x0369 */
    public final static short MSGINDEX_COMMON_PREADDENTYPE = (short) (101 | 0x300); /* 0x0365 */
    public final static short MSGINDEX_COMMON_TIMEINF = (short) (1 | 0xB00); /* 0x0b01 */
    public final static short MSGINDEX_COMMON_RECVNOTIMSG = (short) (144 | 0x400); /* 0x0490 */

    public final static short MSGINDEX_CALLEXT_HOLDTYPE = (short) (66 | 0x300); /* 0x0342 */

    public final static short MSGINDEX_LOGIN_HOMEPAGE = (short) (1 | 0xC00); /* 0x0c01 */
    public final static short MSGINDEX_LOGIN_FIRTNAME = (short) (2 | 0xD00); /* 0x0d02 */
    public final static short MSGINDEX_LOGIN_MIDDLENAME = (short) (3 | 0xD00); /* 0x0d03 */
    public final static short MSGINDEX_LOGIN_LASTNAME = (short) (4 | 0xD00); /* 0x0d04 */
    public final static short MSGINDEX_LOGIN_NICKNAME = (short) (5 | 0xD00); /* 0x0d05 */
    public final static short MSGINDEX_LOGIN_DESKPHONE1 = (short) (6 | 0xD00); /* 0x0d06 */
    public final static short MSGINDEX_LOGIN_DESKPHONE2 = (short) (7 | 0xD00); /* 0x0d07 */
    public final static short MSGINDEX_LOGIN_DESKPHONE3 = (short) (8 | 0xD00); /* 0x0d08 */
    public final static short MSGINDEX_LOGIN_HOMEADDRESS = (short) (9 | 0xD00); /* 0x0d09 */
    public final static short MSGINDEX_LOGIN_OFFICENAME = (short) (10 | 0xD00); /* 0x0d0a */
    public final static short MSGINDEX_LOGIN_OFFICEDEPART = (short) (11 | 0xD00); /* 0x0d0b */
    public final static short MSGINDEX_LOGIN_OFFICEADDR = (short) (12 | 0xD00); /* 0x0d0c */ 
    /**
     * 0x8715 is 34581, above Short.MAX_VALUE (32767). The (short) cast is needed to compile and
     * stores -30955, which widens to int as -30955. It equals an unsigned 16-bit field read as
     * 34581 only after masking with 0xFFFF. The same holds for every 0x87xx index in this class.
     */
    public final static short MSGINDEX_LOGIN_OFFICEDEPARTKEY = (short) 0x8715; /* 0x8715 */ 	
    public final static short MSGINDEX_LOGIN_COMPANYNAMEFORCLITITLE = (short) (164 | 0xD00); /* 0x0da4 */
    /**
     * 165 | 0xD00 is 0x0da5, the next slot after the company-name index 0x0da4.
     */
    public final static short MSGINDEX_LOGIN_COMPANYLOGOHASH            = (short)(165  | 0xD00/*TAG_MASK_FOR_SUB_TAG_TYPE_STRING*/);     
    
    /**
     * 113 | 0xD00 is 0x0d71, the same as MSGINDEX_LOGIN_ACTUAL_WEBSERVER_IP below. The chat server
     * index takes the next value, 0x0d72.
     */
    public final static short MSGINDEX_LOGIN_UCP_WEB_IP = (short) (113 | 0xD00); /* 0x0d71 */
    public final static short MSGINDEX_LOGIN_UCP_WEB_PORT = (short) (150 | 0xD00); /* 0x0d96 */
    public final static short MSGINDEX_IM_CHAT_ACTION_TEXTTALK = (short) (142 | 0xD00); /* 0x0d8e */
    public final static short MSGINDEX_IM_CHAT_SESSION_MEMSINFO2 = (short) (145 | 0xD00); /* 0x0d91 */
    public final static short MSGINDEX_LOGIN_UCS_SERVER_VERSION = (short) (160 | 0xD00); /* 0x0da0 */
    public final static short MSGINDEX_IMR_TENANT_PREFIX = (short) (161 | 0xD00); /* 0x0da1 */
    /**
     * Sub-index 148 also appears in MSGINDEX_LOGIN_SER_CLI_PING_INTV, but with group 0x400
     * (0x0494). Different group bytes keep the two tags distinct.
     */
    public final static short MSGINDEX_LOGIN_POS_NAME = (short) (148 | 0xD00); /* 0x0d94 */
    public final static short MSGINDEX_LOGIN_POS_PRIORITY = (short) (134 | 0x400); /* 0x0486 */
    public final static short MSGINDEX_LOGIN_OFFICIALTITLE = (short) (163 | 0xD00); /* 0x0da3 */
    public final static short MSGINDEX_LOGIN_ACTUAL_WEBSERVER_IP        = (short)(113 | 0xd00/*TAG_MASK_FOR_SUB_TAG_TYPE_STRING*/);          
    public final static short MSGINDEX_LOGIN_ACTUAL_CHATSERVER_IP       = (short)(114 | 0xd00/*TAG_MASK_FOR_SUB_TAG_TYPE_STRING*/);         
    /**
     * Some indices are written as hex literals instead of OR expressions. 0x0407 follows the same
     * layout, with group 0x04 and sub-index 7.
     */
    public final static short MSGINDEX_LOGIN_ADMINLEVEL = 0x0407;
    public final static short MSGINDEX_LOGIN_FIRSTDESKPHONE = 0x0408;
    public final static short MSGINDEX_LOGIN_CELPHONE = (short) (38 | 0xD00); /* 0x0d26 */
    public final static short MSGINDEX_LOGIN_HOMEPHONE = (short) (41 | 0xD00); /* 0x0d29 */
    public final static short MSGINDEX_LOGIN_OFFICEFAX = (short) (43 | 0xD00); /* 0x0d2b */
    public final static short MSGINDEX_LOGIN_OFFICEPHONE = (short) (42 | 0xD00); /* 0x0d2a */
    public final static short MSGINDEX_LOGIN_EMAIL1 = (short) (39 | 0xD00); /* 0x0d27 */
    public final static short MSGINDEX_LOGIN_EMAIL2 = (short) (40 | 0xD00); /* 0x0d28 */
    public final static short MSGINDEX_LOGIN_TIMEZONE_OFFSET = (short) (88 | 0x400); /* 0x0458 */
    public final static short MSGINDEX_LOGIN_TIMEZONE_SAVEFLAG = (short) (72 | 0x100); /* 0x0148 */
    public final static short MSGINDEX_LOGIN_TIMEZONE_REGION = (short) (95 | 0xD00); /* 0x0d5f */
    public final static short MSGINDEX_LOGIN_TODAYMSG = (short) (86 | 0xD00); /* 0x0d56 */
    public final static short MSGINDEX_LOGIN_USERCLASS = 0x0302;
    public final static short MSGINDEX_LOGIN_NATUSE = (short) (4 | 0x100); /* 0x0104 */
    public final static short MSGINDEX_LOGIN_MUST_CHG_PWD = 0x0169;
    public final static short MSGINDEX_LOGIN_CONNECTED_FW_IP_FLAG = 0x0167;
    public final static short MSGINDEX_LOGIN_INDIRESULT = (short) (1 | 0x400); /* 0x0401 */
    public final static short MSGINDEX_LOGIN_PICTUREID = (short) (9 | 0x400); /* 0x0409 */
    public final static short MSGINDEX_LOGIN_PBX_SYSTEMKEY = (short) 0x8704; /* 0x8704 */
    public final static short MSGINDEX_LOGIN_SER_CLI_PROT_TYPE = (short) (86 | 0x300); /* 0x0356 */
    public final static short MSGINDEX_LOGIN_OWNKEY = (short) (1 | 0x700); /* 0x0701 */

    public final static short MSGINDEX_LOGIN_2ALLUSER_SEQ = (short) (146 | 0x400); /* 0x0492 */
    public final static short MSGINDEX_LOGIN_2ORGANIZATION_SEQ = (short) (147 | 0x400); /* 0x0493 */
    /**
     * The lockout date and time reuse the common date (0x0201) and time (0x0b01) tags, so they
     * carry the same numbers as MSGINDEX_COMMON_DATEINF and MSGINDEX_COMMON_TIMEINF.
     */
    public final static short MSGINDEX_LOGIN_LOCKED_OUT_DATE = (short) (1 | 0x200); /* 0x0201 */
    public final static short MSGINDEX_LOGIN_LOCKED_OUT_TIME = (short) (1 | 0xB00); /* 0x0b01 */
    /**
     * The same value is declared as MSGINDEX_IMR_TENANT_PREFIX, and the next line repeats 0x8704
     * from MSGINDEX_LOGIN_PBX_SYSTEMKEY. Each is a separate literal.
     */
    public final static short MSGINDEX_LOGIN_MY_TENANT_PREFIX = (short) (161 | 0xD00); /* 0x0da1 */
    public final static short MSGINDEX_LOGIN_MY_PBX_SYSTEM_KEY = (short) 0x8704; /* 0x8704 */
    public final static short MSGINDEX_LOGIN_PBX_VERSION = (short) (50 | 0xD00); /* 0x0d32 */
    public final static short MSGINDEX_LOGIN_SER_CLI_PING_INTV = (short) (148 | 0x400); /* 0x0494 */
    public final static short MSGINDEX_LOGIN_SER_CLI_PING_OUT_COUNT = (short) (149 | 0x400); /* 0x0495 */
    public final static short MSGINDEX_LOGIN_UCS_CHARSET				= (short)(169  | 0xD00); /* 0x0da9*/
    public final static short MSGINDEX_LOGIN_USEPBXIP = 0x0D3B;

    public final static short MSGINDEX_LOGIN_P_PBXIP = 0x0D59;
    public final static short MSGINDEX_LOGIN_F_PBXIP = 0x0D5A;
    public final static short MSGINDEX_LOGIN_2NDCLIPPUBIP = 0x0D49;
    public final static short MSGINDEX_LOGIN_2NDCLIPPRIIP = 0x0D4A;

    /**
     * The directory-field indices are defined as the login ones, so they always carry the same
     * numbers. Java forbids reading a static field by simple name in an initializer before it is
     * declared, so the LOGIN constants must stay above this block.
     */
    public final static short MSGINDEX_DPR_HOMEPAGE = MSGINDEX_LOGIN_HOMEPAGE; /* 0x0c01 */
    public final static short MSGINDEX_DPR_FIRSTNAME = MSGINDEX_LOGIN_FIRTNAME; /* 0x0d02 */
    public final static short MSGINDEX_DPR_MIDDLENAME = MSGINDEX_LOGIN_MIDDLENAME; /* 0x0d03 */
    public final static short MSGINDEX_DPR_LASTNAME = MSGINDEX_LOGIN_LASTNAME; /* 0x0d04 */
    public final static short MSGINDEX_DPR_NICKNAME = MSGINDEX_LOGIN_NICKNAME; /* 0x0d05 */
    public final static short MSGINDEX_DPR_DESKPHONE1 = MSGINDEX_LOGIN_DESKPHONE1; /* 0x0d06 */
    public final static short MSGINDEX_DPR_DESKPHONE2 = MSGINDEX_LOGIN_DESKPHONE2; /* 0x0d07 */
    public final static short MSGINDEX_DPR_DESKPHONE3 = MSGINDEX_LOGIN_DESKPHONE3; /* 0x0d08 */
    public final static short MSGINDEX_DPR_HOMEADDRESS = MSGINDEX_LOGIN_HOMEADDRESS; /* 0x0d09 */
    public final static short MSGINDEX_DPR_OFFICENAME = MSGINDEX_LOGIN_OFFICENAME; /* 0x0d0a */
    public final static short MSGINDEX_DPR_OFFICEDEPART = MSGINDEX_LOGIN_OFFICEDEPART; /* 0x0d0b */
    public final static short MSGINDEX_DPR_OFFICEADDR = MSGINDEX_LOGIN_OFFICEADDR; /* 0x0d0c */

    public final static short MSGINDEX_DPR_CELPHONE = MSGINDEX_LOGIN_CELPHONE; /* 0x0d26 */
    public final static short MSGINDEX_DPR_EMAIL1 = MSGINDEX_LOGIN_EMAIL1; /* 0x0d27 */
    public final static short MSGINDEX_DPR_EMAIL2 = MSGINDEX_LOGIN_EMAIL2; /* 0x0d28 */
    public final static short MSGINDEX_DPR_HOMEPHONE = MSGINDEX_LOGIN_HOMEPHONE; /* 0x0d29 */
    public final static short MSGINDEX_DPR_OFFICEFAX = MSGINDEX_LOGIN_OFFICEFAX; /* 0x0d2b */
    public final static short MSGINDEX_DPR_OFFICEPHONE = MSGINDEX_LOGIN_OFFICEPHONE; /* 0x0d2a */
    public final static short MSGINDEX_DPR_PRESGRPNAME = (short) (77 | 0xD00); /* 0x0d4d */
    /**
     * This equals MSGINDEX_LOGIN_TODAYMSG (0x0d56) but is written as its own expression, not as an
     * alias. Changing one doesn't change the other.
     */
    public final static short MSGINDEX_DPR_TODAYUSERMSG = (short) (86 | 0xD00); /* 0x0d56 */
    public final static short MSGINDEX_DPR_COLINENUMBER = (short) (60 | 0xD00); /* 0x0d3c */
    public final static short MSGINDEX_DPR_DESTINATIONNUMBER = (short) (44 | 0xD00); /* 0x0d2c */

    public final static short MSGINDEX_DPR_ISREGISTERED = 0x0105;
    public final static short MSGINDEX_DPR_ISPRESENCE = 0x0106;
    public final static short MSGINDEX_DPR_ISBLOCKED = 0x0107;
    public final static short MSGINDEX_DPR_ISSHARED = 0x0119;
    public final static short MSGINDEX_DPR_ISAGENT = 0x0124;
    public final static short MSGINDEX_DPR_SETMYSELFONLINE = 0x0143;
    public final static short MSGINDEX_DPR_PRESGRPKEY = (short) 0x8709; /* 0x8709 */
    public final static short MSGINDEX_DPR_ADDRCATEGORY = 0x0303;
    public final static short MSGINDEX_DPR_IMSTATUS = 0x0306;
    public final static short MSGINDEX_DPR_SERVICETYPE = 0x0307;
    public final static short MSGINDEX_DPR_PRESGRPADDORDEL = 0x0305;
    public final static short MSGINDEX_DPR_PHONESTATUS = 0x0320;
    public final static short MSGINDEX_DPR_REMOTEMONPRES = 0x032E;
    public final static short MSGINDEX_DPR_VIDEOSTATUS = 0x0325;
    public final static short MSGINDEX_DPR_PICTUREID = MSGINDEX_LOGIN_PICTUREID; /* 0x0409 */
    public final static short MSGINDEX_DPR_PICTUREDATA = (short) (53 | 0xD00); /* 0x0d35 */
    /**
     * 0x0408 repeats MSGINDEX_LOGIN_FIRSTDESKPHONE as a literal, so the two are not linked.
     */
    public final static short MSGINDEX_DPR_FIRSTDESKPHONE = 0x0408;
    public final static short MSGINDEX_DPR_OFFICEDEPARTKEY = MSGINDEX_LOGIN_OFFICEDEPARTKEY; /* 0x8715 */	
    /**
     * 0x8707 is also MSGINDEX_PRE_MULTI_KEYS_AND_DATA further down.
     */
    public final static short MSGINDEX_DPR_MEMKEYANDDATA = (short) 0x8707; /* 0x8707 */
    public final static short MSGINDEX_DPR_TIMEZONEOFFSET = MSGINDEX_LOGIN_TIMEZONE_OFFSET; /* 0x0458  */
    public final static short MSGINDEX_DPR_TIMEZONESAVINGFLAG = MSGINDEX_LOGIN_TIMEZONE_SAVEFLAG; /* 0x0148  */
    public final static short MSGINDEX_DPR_TIMEZONEREGION = MSGINDEX_LOGIN_TIMEZONE_REGION; /* 0x0d5f  */
    public final static short MSGINDEX_DPR_GETMEMBERSTATUS = (short) (31 | 0x400); /* 0x041f */
    public final static short MSGINDEX_DPR_LDAPRETURNVAL = 0x0454;
    public final static short MSGINDEX_DPR_NOTEMESSAGE = (short) (14 | 0xD00); /* 0x0d0e */
    public final static short MSGINDEX_DPR_OFFICIALTITLE = MSGINDEX_LOGIN_OFFICIALTITLE; /* 0x0da3 */

    public final static short MSGINDEX_LOGIN_PBX_ID = 0x0343;

    public final static short MSGINDEX_DIAG_REMOTECONN = 0x0301;
    public final static short MSGINDEX_DIAG_CONNPHONENUM = 0x0D4B;
    public final static short MSGINDEX_DIAG_CALLCONNRESULT = 0x044B;
    /**
     * The diagnostic PBX addresses alias the login ones, so they follow any change to those three
     * values.
     */
    public final static short MSGINDEX_DIAG_PBXIP = MSGINDEX_LOGIN_USEPBXIP; /*0x0d3b*/
    public final static short MSGINDEX_DIAG_PBXLOCALIP = MSGINDEX_LOGIN_P_PBXIP; /*0x0d59*/
    public final static short MSGINDEX_DIAG_PBXFIREWALLP = MSGINDEX_LOGIN_F_PBXIP; /*0x0d5a*/

    /**
     * 49 | 0x100 and 46 | 0x100 sit in the 0x01 group, which also holds the OAM edit flags 0x0133
     * to 0x013E.
     */
    public final static short MSGINDEX_DIR_EDITNICKNAME = (short) (49 | 0x100); /* 0x0131 */
    public final static short MSGINDEX_DIR_EDITFIRSTNAME = (short) (46 | 0x100); /* 0x012e */

    public final static short MSGINDEX_IM_UCCWNDHANDLE = 0x041E;
    public final static short MSGINDEX_IM_SERVERPORT = 0x0420;
    public final static short MSGINDEX_IM_IPADDR = 0x0504;
    public final static short MSGINDEX_IMR_PBXIPADDR = 0x0505;
    public final static short MSGINDEX_IM_ROOMNO = 0x070A;
    public final static short MSGINDEX_IM_CREATORKEY = 0x0706;
    public final static short MSGINDEX_IM_TIME = 0x0B04;
    public final static short MSGINDEX_IM_ROOMNAME = 0x0D12;
    public final static short MSGINDEX_IM_SUBJECT = 0x0D13;
    public final static short MSGINDEX_IM_MAXNUMBER = 0x040C;
    public final static short MSGINDEX_IM_PASSWORD = 0x0902;
    public final static short MSGINDEX_IM_ACCESSRIGHT = 0x030F;
    public final static short MSGINDEX_IM_MEMBERKEYS = (short) 0x8701;
    public final static short MSGINDEX_IM_MEETMEORADHOC = 0x0324;

    public final static short MSGINDEX_COLLAB_UPDATETYPE = 0x0310;
    public final static short MSGINDEX_COLLAB_FILESIZE = 0x040D;
    public final static short MSGINDEX_COLLAB_FILENAME = 0x0D14;

    public final static short MSGINDEX_IMR_IMRTYPE = 0x032C;
    /**
     * 0x0306 is the same tag as MSGINDEX_DPR_IMSTATUS.
     */
    public final static short MSGINDEX_IMR_IMSTATUS = 0x0306;
    public final static short MSGINDEX_IMR_CALLEDNUMBER = 0x0D2E;
    public final static short MSGINDEX_IMR_FWDTYPE = 0x0108;
    public final static short MSGINDEX_IMR_DESTTYPE2 = 0x0329;
    public final static short MSGINDEX_IMR_DESTINATIONID = 0x0D11;
    public final static short MSGINDEX_IMR_FWDCONDITION = 0x0328;
    public final static short MSGINDEX_IMR_FWDREQ = 0x034C;
    public final static short MSGINDEX_IMR_IMALWAYS            = 0x0168;
    /**
     * This follows MSGINDEX_LOGIN_PBX_SYSTEMKEY, so it is 0x8704 and is stored as a negative
     * short.
     */
    public final static short MSGINDEX_IMR_PBX_SYSTEM_KEY = MSGINDEX_LOGIN_PBX_SYSTEMKEY; 

    public final static short MSGINDEX_VVM_RESULT = MSGINDEX_COMMON_INDIRESULT; /* 0x0401 */
    public final static short MSGINDEX_VVM_NUMBER = 0x0D9A;
    public final static short MSGINDEX_VVM_STATION_NUMBER = 0x0D9D;
    public final static short MSGINDEX_VVM_PASSWORD = 0x0905;
    public final static short MSGINDEX_VVM_STATUS = 0x034B;
    public final static short MSGINDEX_VVM_PRIORITY = 0x034A;
    public final static short MSGINDEX_VVM_RECORD_END_TIME = 0x048F; /* 0x048f */
    public final static short MSGINDEX_VVM_TIME_PLAY_POSITION = 0x048E; /* 0x048e */
    public final static short MSGINDEX_VVM_SYSTEM_VM_CHECK = 0x034E;
    public final static short MSGINDEX_VVM_TIME_PLAY_DIRECTION = 0x0352;
    /**
     * Its high byte is zero, so it belongs to none of the groups used by the other indices.
     */
    public final static short MSGINDEX_VVM_CALL_ID = 0x0005;
    public final static short MSGINDEX_VVM_DURATION = 0x048D;
    public final static short MSGINDEX_VVM_VM_ID = 0x048C;
    /**
     * The start and end markers are the only indices in the 0x0F group.
     */
    public final static short MSGINDEX_VVM_LIST_START = 0x0F06;
    public final static short MSGINDEX_VVM_LIST_END = 0x0F07;
    public final static short MSGINDEX_VVM_CALLER_TYPE = 0x0349;
    public final static short MSGINDEX_VVM_CHANGE_TYPE = 0x034F;
    public final static short MSGINDEX_VVM_DOWNLOAD_URL = 0x0D9F;

    public final static short MSGINDEX_IM_CHAT_ACTION_CREATORNAME = (short) (147 | 0xD00); /* 0x0d93 */
    public final static short MSGINDEX_IM_CHAT_SESSION_CREATEDTIME = (short) (146 | 0xD00); /* 0x0d92 */

    public final static short MSGINDEX_IM_CHAT_SESSION_TYPE = 0x033E;	
    public final static short MSGINDEX_IM_CHAT_ACTION_TYPE = 0x033F;

    /**
     * Session paging reuses the common offset (0x0403) and total (0x0402) tags. Action paging has
     * its own pair at 0x0488 and 0x0489.
     */
    public final static short MSGINDEX_IM_CHAT_SESSION_OFFSET = 0x0403;
    public final static short MSGINDEX_IM_CHAT_SESSION_TOTAL = 0x0402;
    public final static short MSGINDEX_IM_CHAT_ACTION_OFFSET            = 0x0488;
    public final static short MSGINDEX_IM_CHAT_ACTION_TOTAL             = 0x0489;
 
    /**
     * These three use the 0x40 high byte, unlike the 0x01 to 0x0D and 0x87 groups above. 0x4082
     * holds the action number.
     */
    public final static short MSGINDEX_IM_CHAT_SESSION_MEMCNT = 0x4080;
    public final static short MSGINDEX_IM_CHAT_SESSION_LASTACNUM = 0x4081;
    public final static short MSGINDEX_IM_CHAT_SESSION_LASTACREAD = 0x4085;

    public final static short MSGINDEX_IM_CHAT_ACTION_NUMBER = 0x4082;

    /**
     * The session and action keys are 0x870F to 0x8713 and all need the (short) cast. The target
     * key 0x8712 sits between the two creator keys.
     */
    public final static short MSGINDEX_IM_CHAT_SESSION_KEY = (short) 0x870F;
    public final static short MSGINDEX_IM_CHAT_SESSION_CREATORKEY = (short) 0x8710;
    public final static short MSGINDEX_IM_CHAT_ACTION_KEY = (short) 0x8711;
    public final static short MSGINDEX_IM_CHAT_ACTION_CREATORKEY = (short) 0x8713;
    public final static short MSGINDEX_IM_CHAT_ACTION_TARGETKEY = (short) 0x8712;
    public final static short MSGINDEX_IM_CHAT_ACTION_TARGETNAME = 0x0D8D;
    public final static short MSGINDEX_IM_CHAT_ACTION_TIME = 0x0D8F;
    /**
     * 156 | 0xd00 is 0x0d9c.
     */
    public final static short MSGINDEX_IM_CHAT_ACTION_UNIQUEID = (short) (156 | 0xd00); /* 0x0d9c */

    // for cs algorithm

    public final static short MSGINDEX_CS_TIMEGAPGMT = 0x0497;

    /**
     * The numeric call statistics fill 0x0497 to 0x04A6 with no gaps, 16 values counting the GMT
     * gap. The four address strings fill 0x0DAD to 0x0DB0.
     */
    public final static short MSGINDEX_CS_ENDCALLTIME = 0x0499;
    public final static short MSGINDEX_CS_STARTCALLTIME = 0x0498;
    public final static short MSGINDEX_CS_PEERIPADDR = 0x0DAE;
    public final static short MSGINDEX_CS_STARTIPADDR = 0x0DAD;

    public final static short MSGINDEX_CS_STARTCONNTYPE = 0x049E;
    public final static short MSGINDEX_CS_CODECTYPE = 0x049D;
    public final static short MSGINDEX_CS_JITTERSIZE = 0x049C;
    public final static short MSGINDEX_CS_AVGPACKETDELAY = 0x049B;
    public final static short MSGINDEX_CS_AVGPACKETLOSS = 0x049A;

    public final static short MSGINDEX_CS_VOICECONN = 0x04A3;
    public final static short MSGINDEX_CS_HANDOVERTIMES = 0x04A2;
    public final static short MSGINDEX_CS_WSTPACKETDELAY = 0x04A4;
    public final static short MSGINDEX_CS_WSTPACKETDELAYTIME = 0x04A5;
    public final static short MSGINDEX_CS_WSTPACKETDELAYLOCALIP = 0x0DB0;
    public final static short MSGINDEX_CS_WSTPACKETDELAYCONNTYPE = 0x04A6;

    public final static short MSGINDEX_CS_WSTPACKETLOSS = 0x049F;
    public final static short MSGINDEX_CS_WSTPACKETLOSSTIME = 0x04A0;
    public final static short MSGINDEX_CS_WSTPACKETLOSSLOCALIP = 0x0DAF;
    public final static short MSGINDEX_CS_WSTPACKETLOSSCONNTYPE = 0x04A1;

    /**
     * The work and off times use the 0x0B group, which also holds MSGINDEX_COMMON_TIMEINF
     * (0x0b01).
     */
    public final static short MSGINDEX_OAM_DEVICE_MODEL_NAME = 0x0D76;
	public static final short MSGINDEX_OAM_OFFTIMESTOP = 0x0B0E;
	public static final short MSGINDEX_OAM_OFFTIMESTART = 0x0B0D;
	public static final short MSGINDEX_OAM_WORKTIMESTOP = 0x0B0C;
	public static final short MSGINDEX_OAM_WORKTIMESTART = 0x0B0B;
	public static final short MSGINDEX_OAM_WORKINGDAY = 0x0D3F;
	public static final short MSGINDEX_OAM_HOLIDAY = 0x0D40;
	/**
	 * Feature flags share the 0x01 group. Their sub-index is the low byte, so 0x018E is sub-index
	 * 142.
	 */
	public static final short MSGINDEX_OAM_USERSYNCFLAG = 0x018E;
	public static final short MSGINDEX_OAM_LDAPLOGONFLAG = 0x0129;
	public static final short MSGINDEX_OAM_LDAPPSWDREQFLAG = 0x012A;
	public static final short MSGINDEX_OAM_LDAPSSLFLAG = 0x012B;
	public static final short MSGINDEX_OAM_ORGAFLAG = 0x0149;
	public static final short MSGINDEX_OAM_ORGAREFRESHINTERVAL = 0x045B;
	public static final short MSGINDEX_OAM_STATISTICSFLAG = 0x0144;
	public static final short MSGINDEX_OAM_PRESVIDEOSTATUSFLAG = 0x014B;
	public static final short MSGINDEX_OAM_PRESSCHESTATUSFLAG = 0x014C;
	public static final short MSGINDEX_OAM_PRESREMMONSTATUSFLAG = 0x014D;
	public static final short MSGINDEX_OAM_CALLMTMECONFFLAG = 0x0151;
	public static final short MSGINDEX_OAM_CALLSCHEDIALFLAG = 0x0152;
	public static final short MSGINDEX_OAM_SHAREAPPFLAG = 0x015C;
	public static final short MSGINDEX_OAM_SHAREWHBRDFLAG = 0x015D;
	public static final short MSGINDEX_OAM_SHAREFILESENDFLAG = 0x015E;
	public static final short MSGINDEX_OAM_SHAREDESKTOPFLAG = 0x015F;
	public static final short MSGINDEX_OAM_CALLSMSFLAG = 0x0158;
	public static final short MSGINDEX_OAM_CALLPLAYWAVFLAG = 0x0157;
	public static final short MSGINDEX_OAM_MOBILEORGANTREE = 0x017D;

	public static final short MSGINDEX_OAM_HANDSETNSMODE = 0x0466;
	public static final short MSGINDEX_OAM_SETSINGLESIGNON = 0x018C;

	/**
	 * The edit flags run 0x0133 to 0x013E, with 0x0135 unused.
	 */
	public static final short MSGINDEX_OAM_EDITDESKPHONE2 = 0x0133;
	public static final short MSGINDEX_OAM_EDITDESKPHONE3 = 0x0134;
	public static final short MSGINDEX_OAM_EDITCELLPHONE = 0x0136;
	public static final short MSGINDEX_OAM_EDITEMAILADDR = 0x0137;
	public static final short MSGINDEX_OAM_EDITHOMEPHONE = 0x0138;
	public static final short MSGINDEX_OAM_EDITHOMEADDRESS = 0x0139;
	public static final short MSGINDEX_OAM_EDITOFFICENAME = 0x013A;
	public static final short MSGINDEX_OAM_EDITOFFICEDEPT = 0x013B;
	public static final short MSGINDEX_OAM_EDITOFFICEPHONE = 0x013C;
	public static final short MSGINDEX_OAM_EDITOFFICEFAX = 0x013D;
	public static final short MSGINDEX_OAM_EDITOFFICEADDRESS = 0x013E;
		
	/**
	 * Only the serial key needs a cast, because 0x870B is above 0x7FFF.
	 */
	public static final short MSGINDEX_OAM_LDAPSEVERNAME     = 0x0D50;
	public static final short MSGINDEX_OAM_LDAPSEVERIPADDR   = 0x0D51;
	public static final short MSGINDEX_OAM_LDAPSERIALKEY     = (short) 0x870B;
	public static final short MSGINDEX_OAM_LDAPSEVERIPPORT   = 0x044C;
	public static final short MSGINDEX_OAM_LDAPSEARCHTIMEOUT = 0x044D;
	public static final short MSGINDEX_OAM_LDAPMAXENTRY      = 0x044E;

	public static final short MSGINDEX_OAM_LDAPSEARCHSTR     = 0x0D5D;
	public static final short MSGINDEX_OAM_LDAPUSERID        = 0x0D5B;
	public static final short MSGINDEX_OAM_LDAPUSERPASSWD    = 0x0D5C;
	public static final short MSGINDEX_OAM_LDAPSEARCHBASE    = 0x0D52;

	/**
	 * Every index from 0x0422 to 0x0436 is used between this block and the share intervals 0x0430
	 * and 0x0431 declared further down.
	 */
	public static final short MSGINDEX_OAM_CONCLOGIN		 = 0x0423;
	public static final short MSGINDEX_OAM_MAXCHATROOM		 = 0x0422;
	public static final short MSGINDEX_OAM_MAXFILESENDPEER	 = 0x0424;
	public static final short MSGINDEX_OAM_MAXFILESHAREPEER	 = 0x0425;
	public static final short MSGINDEX_OAM_MAXGROUPSCHEFOLDER= 0x0426;
	public static final short MSGINDEX_OAM_MAXGROUPSCHEITEM	 = 0x0427;
	public static final short MSGINDEX_OAM_MAXIMRSCENARIO	 = 0x0428;
	public static final short MSGINDEX_OAM_MAXFILESENDSIZE	 = 0x0429;
	public static final short MSGINDEX_OAM_MAXVIDEOFRAME	 = 0x042A;
	public static final short MSGINDEX_OAM_MAXPRIVPHONEITEM	 = 0x042B;
	public static final short MSGINDEX_OAM_MAXPRIVSCHEITEM	 = 0x042C;
	public static final short MSGINDEX_OAM_MAXRHISTORYITEM	 = 0x042D;
	public static final short MSGINDEX_OAM_MAXREMAINNOTEITEM = 0x042E;
	public static final short MSGINDEX_OAM_LIMITPRESENCEENTRYCOUNT = 0x042F;
	public static final short MSGINDEX_OAM_MAXREGISTEREDACCOUNT= 0x0432;
	public static final short MSGINDEX_OAM_MAXVIDEOCONFPEER	 = 0x0433;
	public static final short MSGINDEX_OAM_MAXVIDEOCONFROOM	 = 0x0445;
	public static final short MSGINDEX_OAM_MAXIMPEER		 = 0x043C;
	public static final short MSGINDEX_OAM_MAXCHATROOMADHOC	 = 0x0440;
	public static final short MSGINDEX_OAM_CLIENTCHKINT		 = 0x0442;
	public static final short MSGINDEX_OAM_MSGBUFSIZE		 = 0x0436;
	public static final short MSGINDEX_OAM_RETRANST1		 = 0x0434;
	public static final short MSGINDEX_OAM_RETRANST2		 = 0x0435;

	/**
	 * The frame indices are consecutive, so the N-party constant is 0x0446 + (N - 2).
	 * VIDEOCONF4FRAME is 0x0446 + 2 = 0x0448.
	 */
	public static final short MSGINDEX_OAM_VIDEOCONF2FRAME	 = 0x0446;
	public static final short MSGINDEX_OAM_VIDEOCONF3FRAME	 = 0x0447;
	public static final short MSGINDEX_OAM_VIDEOCONF4FRAME	 = 0x0448;
	public static final short MSGINDEX_OAM_VIDEOCONF5FRAME	 = 0x0449;
	public static final short MSGINDEX_OAM_VIDEOCONF6FRAME	 = 0x044A;

	public static final short MSGINDEX_OAM_MAXWEBPUSHPEER		 = 0x043B;
	public static final short MSGINDEX_OAM_VISUALVOICEMAIL		 = 0x0178;
	public static final short MSGINDEX_OAM_WEBPUSH		 = 0x0177;
	public static final short MSGINDEX_OAM_DAILPADONLYPASSWORD		 = 0x0189;
	public static final short MSGINDEX_OAM_SHAREMASTERINTERVAL		 = 0x0430;
	public static final short MSGINDEX_OAM_SHAREREMOTEINTERVAL		 = 0x0431;
	public static final short MSGINDEX_OAM_ENABLEEXTDBSEARCH		 = 0x0182;
	public static final short MSGINDEX_OAM_ESSPASSWORDNUMCHAR		 = 0x0184;
	public static final short MSGINDEX_OAM_ESSPASSWORDALPHACHAR	= 0x0183;
	public static final short MSGINDEX_OAM_ESSPASSWORDGRAPCHAR		= 0x0185;
	public static final short MSGINDEX_OAM_ESSPASSWORDUPPERALCHAR	= 0x0186;
	public static final short MSGINDEX_OAM_MINPASSWORDLENGTH		= 0x0462;
	public static final short MSGINDEX_OAM_DISPPOSITIONINCALL		= 0x0181;
	public static final short MSGINDEX_OAM_DISPOFFICETITLEINCALL	= 0x0180;
	public static final short MSGINDEX_OAM_DISPOFFICEDEPTINCALL		= 0x017F;
	public static final short MSGINDEX_OAM_ENMOBILEDIALER_STD       = 0x0193;
	public static final short MSGINDEX_OAM_ENCLIENTBASEDDIAL        = 0x0192;
	/**
	 * This one is an OR expression, unlike its neighbours. It sits between
	 * MSGINDEX_OAM_USERSYNCFLAG (0x018E) and MSGINDEX_OAM_ENCLIENTBASEDDIAL (0x0192).
	 */
	public static final short MSGINDEX_OAM_ENMOBILEDIALER				= (short)(143  | 0x100); /* 0x018f */

	public static final short MSGINDEX_OAM_ADMINMSGKEY              = (short) 0x8708;
	public static final short MSGINDEX_OAM_ADMINMSGSUBJECT          = 0x0D53;
	public static final short MSGINDEX_OAM_ADMINMSGCONTENTS         = 0x0D54;
	public static final short MSGINDEX_OAM_ADMINMSGDESTTYPE         = 0x0326;
	public static final short MSGINDEX_OAM_CALLICRFLAG              = 0x014E;
	public static final short MSGINDEX_OAM_CALLREMCALLFLAG          = 0x014F;
	public static final short MSGINDEX_OAM_CALLGRPCALLFLAG          = 0x0150;
	public static final short MSGINDEX_OAM_CALLRECCALLFLAG          = 0x0153;
	public static final short MSGINDEX_OAM_CALLFLEXBTNFLAG          = 0x0154;
	public static final short MSGINDEX_OAM_CALLVOICEMAILSELFLAG     = 0x0155;
	public static final short MSGINDEX_OAM_CALLSTEPCALLFLAG         = 0x0156;
	public static final short MSGINDEX_OAM_CALLMEMOFLAG             = 0x0159;
	public static final short MSGINDEX_OAM_CALLPICKUPFLAG           = 0x015A;
	public static final short MSGINDEX_OAM_CHATTINGFLAG             = 0x015B;
	public static final short MSGINDEX_OAM_VIDEONORMALFLAG          = 0x0160;
	public static final short MSGINDEX_OAM_VIDEOFMTQCIFFLAG         = 0x0161;
	public static final short MSGINDEX_OAM_VIDEOFMTCIFFLAG          = 0x0162;
	public static final short MSGINDEX_OAM_VIDEOFMTVGAFLAG          = 0x0163;
	public static final short MSGINDEX_OAM_VIDEOPRESMODEFLAG        = 0x0164;
	public static final short MSGINDEX_OAM_VIDEOREMMONFLAG          = 0x0165;
	public static final short MSGINDEX_OAM_INVIFLAG                 = 0x0166;
	public static final short MSGINDEX_OAM_AUDIOCONF                = 0x0179;
	/**
	 * Handset NS, AGC, EC and CNG take 0x016B to 0x016E, and the speaker flags follow in the same
	 * order. So each speaker flag is its handset flag + 4: EC goes from 0x016D to 0x0171.
	 */
	public static final short MSGINDEX_OAM_HANDSETENABLENS          = 0x016B;
	public static final short MSGINDEX_OAM_HANDSETENABLEAGC         = 0x016C;
	public static final short MSGINDEX_OAM_HANDSETENABLEEC          = 0x016D;
	public static final short MSGINDEX_OAM_HANDSETENABLECNG         = 0x016E;
	public static final short MSGINDEX_OAM_SPEAKERENABLENS          = 0x016F;
	public static final short MSGINDEX_OAM_SPEAKERENABLEAGC         = 0x0170;
	public static final short MSGINDEX_OAM_SPEAKERENABLEEC          = 0x0171;
	public static final short MSGINDEX_OAM_SPEAKERENABLECNG         = 0x0172;
	/**
	 * Handset mic volume, RX AGC and volume take 0x035D to 0x035F, and the speaker ones follow in
	 * the same order at + 3. Volume goes from 0x035F to 0x0362.
	 */
	public static final short MSGINDEX_OAM_HANDSETVOL               = 0x035F;
	public static final short MSGINDEX_OAM_HANDSETMICVOL            = 0x035D;
	public static final short MSGINDEX_OAM_HANDSETRXAGC             = 0x035E;
	public static final short MSGINDEX_OAM_SPEAKERVOL               = 0x0362;
	public static final short MSGINDEX_OAM_SPEAKERMICVOL            = 0x0360;
	public static final short MSGINDEX_OAM_SPEAKERRXAGC             = 0x0361;
	public static final short MSGINDEX_OAM_VIDEOQUALITYSET          = 0x032B;
	public static final short MSGINDEX_OAM_WEBSVCPROTOCOL           = 0x0354;
	public static final short MSGINDEX_OAM_WEBSVCPORT               = 0x0491;
	/**
	 * Handset modes run from NS at 0x0466 to AESATTN at 0x046B, and speaker modes repeat that
	 * order at + 6. AGC goes from 0x0467 to 0x046D, and 0x0465 just before holds
	 * MSGINDEX_OAM_AUDIOSETTINGMODE.
	 */
	public static final short MSGINDEX_OAM_HANDSETAGCMODE           = 0x0467;
	public static final short MSGINDEX_OAM_HANDSETECMODE            = 0x0468;
	public static final short MSGINDEX_OAM_HANDSETAECMMODE          = 0x0469;
	public static final short MSGINDEX_OAM_HANDSETAESMODE           = 0x046A;
	public static final short MSGINDEX_OAM_HANDSETAESATTN           = 0x046B;
	public static final short MSGINDEX_OAM_SPEAKERNSMODE            = 0x046C;
	public static final short MSGINDEX_OAM_SPEAKERAGCMODE           = 0x046D;
	public static final short MSGINDEX_OAM_SPEAKERECMODE            = 0x046E;
	public static final short MSGINDEX_OAM_SPEAKERAECMMODE          = 0x046F;
	public static final short MSGINDEX_OAM_SPEAKERAESMODE           = 0x0470;
	public static final short MSGINDEX_OAM_SPEAKERAESATTN           = 0x0471;
	public static final short MSGINDEX_OAM_AUDIOSETTINGMODE         = 0x0465;

	/**
	 * The presence multi-key indices are 0x8706 and 0x8707. The next two lines alias the login PBX
	 * key and tenant prefix, so they hold 0x8704 and 0x0da1.
	 */
	public static final short MSGINDEX_PRE_MULTI_KEYS = (short) 0x8706;
	public static final short MSGINDEX_PRE_MULTI_KEYS_AND_DATA = (short) 0x8707;
	public static final short MSGINDEX_PRE_PBX_SYSTEM_KEY = MSGINDEX_LOGIN_PBX_SYSTEMKEY; 
	public static final short MSGINDEX_PRE_TENANT_PREFIX = MSGINDEX_LOGIN_MY_TENANT_PREFIX;

	/**
	 * Result codes are shorts, and S_OK is 0. Every value shown is below 0x8000, so none turns
	 * negative when cast.
	 */
	public static final short RESULTCODE_S_OK = 0x0000;
	public static final short RESULTCODE_F_FULLDATA = 0x0112;
	public static final short RESULTCODE_F_DUPLICATED  	= 0x0111;
	public static final short RESULTCODE_F_NODATA		= 0x0110;
	public static final short RESULTCODE_F_NOTEMPTY		= 0x0107;
	public static final short RESULTCODE_F_LOSTUSER					= 0x0105;
	public static final short RESULTCODE_F_2NDNLOGIN				= 0x0104;	
	public static final short RESULTCODE_F_NOPRIVILEGE				= 0x0103;	
	/**
	 * PARAERROR and PARAMERROR are two names for 0x0102.
	 */
	public static final short RESULTCODE_F_PARAERROR				= 0x0102;
	public static final short RESULTCODE_F_PARAMERROR				= 0x0102;
	public static final short RESULTCODE_F_2NDLOGIN2				= 0x0106;
	public static final short RESULTCODE_F_NOTPRIVMEM				= 0x4803;
	public static final short RESULTCODE_F_LDAPERROR				= 0x4808;

	/**
	 * The range 0x7000 to 0x700D is split between this block (0x7003, 0x7006) and the voice-mail
	 * block below. Every value in it is used once, so no slot inside that range is free.
	 */
	public final static short RESULTCODE_F_FALSEUNIQUEID   = (short) (0x7006);
	public final static short RESULTCODE_F_ALREADYCREATED   = (short) (0x6704);
	public final static short RESULTCODE_F_ALREADYOCCUPIED  = (short) (0x7003);
	/**
	 * Room codes take 0x6701 and 0x6704 to 0x6708; 0x6702 and 0x6703 are unnamed.
	 */
	public final static short RESULTCODE_F_NOROOM  			= (short) (0x6701);
	public final static short RESULTCODE_F_ROOMFULL  	= (short) (0x6705);
	public final static short RESULTCODE_F_ROOMCONNECTMEMBER  	= (short) (0x6706);
	public final static short RESULTCODE_F_ROOMPASSWD  	= (short) (0x6707);
	public final static short RESULTCODE_F_ROOMMEMBER = (short) (0x6708);

	public final static short RESULTCODE_F_VMACCESS      = (short) (0x7001);
	public final static short RESULTCODE_F_VMPASSWD  	    = (short) (0x7000);
	public final static short RESULTCODE_F_VSFNOTINSTALLED   = (short) (0x7002);
	public final static short RESULTCODE_F_NOTVMMONITOR  	= (short) (0x7004);
	public final static short RESULTCODE_F_VMINFOSENDSTATE  			= (short)(0x7005);
	public final static short RESULTCODE_F_NOTIDLESTATE  				= (short)(0x7007);
	public final static short RESULTCODE_F_NOTPLAYSTATE  				= (short)(0x7008);
	public final static short RESULTCODE_F_NOAVAILVSFCHANNEL  			= (short)(0x7009);
	public final static short RESULTCODE_F_VMLINKEDSTNBUSY  			= (short)(0x700c);
	public final static short RESULTCODE_F_NOTDOWNLOADSTATE			= (short)(0x700b);
	public final static short RESULTCODE_F_NOTDELALLVM			= (short)(0x700a);
	public final static short RESULTCODE_F_NOTVISUALVM				= (short)(0x700d);
	

	/**
	 * These are two-character strings, so compare them with equals, because == compares
	 * references. FS_ACCEPT is "11", and the others begin with "0".
	 */
	public static final String FS_REJECT = "01";
	public static final String FS_NO_AUTHORITY = "02";
	public static final String FS_ONE_BY_ONE = "04";
	public static final String FS_ACCEPT = "11";
	
	/**
	 * Validation errors 1 to 8 are contiguous. The two 0x57xx codes are declared in reverse order,
	 * 0x5702 first.
	 */
	public final static short RESULTCODE_F_IMR_VALID_ERR_DND   = 0x0001;
	public final static short RESULTCODE_F_IMR_VALID_ERR_UCS_HUNT  = 0x0002;
	public final static short RESULTCODE_F_IMR_VALID_ERR_LOOP  = 0x0003;
	public final static short RESULTCODE_F_IMR_VALID_ERR_MYSELF  = 0x0004;
	public final static short RESULTCODE_F_IMR_VALID_ERR_NO_CO  = 0x0005;
	public final static short RESULTCODE_F_IMR_VALID_ERR_WRONG_NO  = 0x0006;
	public final static short RESULTCODE_F_IMR_VALID_ERR_CANNOT_FWD  = 0x0007;
	public final static short RESULTCODE_F_IMR_VALID_ERR_WRONG_CALLERID  = 0x0008;
	public final static short RESULTCODE_F_IMR_VALID_ERR_NOT_LOGGED  = (short)0x5702;
	public final static short RESULTCODE_F_IMR_VALID_ERR_WRONG_KTSIP  = (short)0x5701;

	/**
	 * 0x0D01 to 0x0D08 are contiguous, with 0x0DFF for the abnormal case. They share numbers with
	 * string field tags such as MSGINDEX_COMMON_USERID (0x0d01), so a value's kind comes from
	 * where it was read, not from the number.
	 */
	public final static short RESULTCODE_F_CALLEXT_VALID_ERR_NO_CO_LINE  = 0x0D01;
	public final static short RESULTCODE_F_CALLEXT_VALID_ERR_INVA_STA  = 0x0D02;
	public final static short RESULTCODE_F_CALLEXT_VALID_ERR_INVA_VM_NUM  = 0x0D03;
	public final static short RESULTCODE_F_CALLEXT_VALID_ERR_INVA_STATE  = 0x0D04;
	public final static short RESULTCODE_F_CALLEXT_VALID_ERR_INVA_DIAL_NUM  = 0x0D05;
	public final static short RESULTCODE_F_CALLEXT_VALID_ERR_NO_ASSO_NUM  = 0x0D06;
	public final static short RESULTCODE_F_CALLEXT_VALID_ERR_ACCESS_DENI  = 0x0D07;
	public final static short RESULTCODE_F_CALLEXT_VALID_ERR_PARK_NUM_USE  = 0x0D08;
	public final static short RESULTCODE_F_CALLEXT_VALID_ERR_ABNORMAL_CASE  = 0x0DFF;

	/**
	 * Ordinals run from OFFLINE at 0 to END at 12, so END's ordinal equals the count of the other
	 * constants. Where numbers are mapped with ordinal() or values()[n], inserting a constant
	 * shifts every later number. values()[n] throws ArrayIndexOutOfBoundsException for n outside 0
	 * to 12.
	 */
	public enum IMStatusInfo {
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
		DND,
		END;
	}

	/**
	 * Ordinals run 0 to 15. The plain forward states FWD_UN to FWD_BUSYNA are 7 to 10, and each
	 * _ICR form is 4 higher: FWD_NOANS 9 becomes FWD_NOANS_ICR 13.
	 */
	public enum PhoneStatusInfo {
		OUTOFSRV, 
		IDLE, 
		DND, 
		ICM_TALK, 
		COL_TALK, 
		BUSY, 
		FWD, 
		FWD_UN,
		FWD_BUSY,
		FWD_NOANS,
		FWD_BUSYNA,
		FWD_UN_ICR,
		FWD_BUSY_ICR, 
		FWD_NOANS_ICR,
		FWD_BUSYNA_ICR,
		END;
	}

	/**
	 * UNDEFINED4 to UNDEFINED10 take ordinals 4 to 10, so each name matches its ordinal. They keep
	 * AND_BUSY at 11, which is 10 above BUSY, and the same + 10 holds for UNAVAILABLE and IDLE.
	 * Names repeat across the enums with different ordinals: BUSY is 2 in IMStatusInfo, 5 in
	 * PhoneStatusInfo and 1 here.
	 */
	public enum VideoStatusInfo {
		OFFLINE,
		BUSY, 
		UNAVAILABLE, 
		IDLE, 
		UNDEFINED4,
		UNDEFINED5, 
		UNDEFINED6,
		UNDEFINED7, 
		UNDEFINED8, 
		UNDEFINED9, 
		UNDEFINED10, 
		AND_BUSY,
		AND_UNAVAILABLE, 
		AND_IDLE, 
		AND_DND, 
		END;
	}

}
