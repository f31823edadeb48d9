/*
 * Holds the constants a client uses to address a web service: operation names, their
 * namespace-qualified forms, "_Response" names, action and service codes, the service path, ports
 * and a timeout. Every field is a static final value built only from literals and other fields
 * here, so the class keeps no state and needs no call order. Many operations appear twice, once
 * bare and once prefixed with the namespace, and both copies must change together.
 */
package presence;

public final class UcsServiceConstants {

  /**
   * Bare operation names; the organization and user-info Uri fields further down are built from
   * these fields, so editing one here updates its qualified form too.
   */
  public static final String organizationCountEx = "get_Organization_CountEX";
  public static final String organizationDataString = "get_Organization_DataString";
  public static final String userInfoDataString = "get_UserInfo_DataString";
  public static final String allUserInfoFromSearchByOffsetDataSet = "get_AllUserInfo_FromSearchString_By_Offset_DataSet";
  public static final String allUserInfoCountFromSearchDataSet = "get_AllUserInfoCnt_FromSearchString_DataSet";

  /**
   * These two ports are strings, unlike the int httpPort and httpsPort below, so code needing a
   * number must parse them.
   */
  public static final String WEB_STD_UC_SERVICE_DEFAULT_PORT = "8899";
  public static final String WEB_MOBILE_CALL_SERVICE_PORT = "7878";

  /**
   * Action and service codes; on, off, get and call are suffixes joined to a service code with an
   * underscore.
   */
  public static final String callbackAction = "callback";
  public static final String callThroughAction = "callthrough";
  public static final String changeTelNumber = "chgtelno";
  public static final String serviceMex = "svcmex";
  public static final String serviceVoiceMail = "svcvm";
  public static final String serviceTransfer = "svctransfer";
  public static final String on = "ON";
  public static final String off = "OFF";
  public static final String get = "GET";
  public static final String call = "CALL";

  /**
   * Joined with an underscore, e.g. serviceMex and on give "svcmex_ON", and serviceMexCall is
   * "svcmex_CALL".
   */
  public static final String serviceMexOn = serviceMex + "_" + on;
  public static final String serviceMexOff = serviceMex + "_" + off;
  public static final String serviceMexGet = serviceMex + "_" + get;
  public static final String serviceMexCall = serviceMex + "_" + call;

  /**
   * The voice-mail set has no CALL variant, unlike the svcmex set; serviceVmOff is "svcvm_OFF".
   */
  public static final String serviceVmOn = serviceVoiceMail + "_" + on;
  public static final String serviceVmOff = serviceVoiceMail + "_" + off;
  public static final String serviceVmGet = serviceVoiceMail + "_" + get;

  /**
   * Same text as serviceTransfer, "svctransfer", but a separate literal, so changing one leaves
   * the other as it is.
   */
  public static final String serviceTransferName = "svctransfer";
  public static final String screenedTransfer = "screened_transfer";

  public static final String servicePath = "/ucs/basicservice.asmx";
  public static final String unscreenedTransfer = "unscreened_transfer";
  /**
   * Timeout in milliseconds; 5000 is five seconds.
   */
  public static final int timeoutMillis = 5000;
  public static final String retrieve = "retrieve";
  public static final int httpPort = 80;
  public static final String callDrop = "call_drop";
  public static final int httpsPort = 443;

  public static final String allPresenceInfoFromKey = "get_AllPresenceInfo_FromKey";
  /**
   * Ends with a slash, so plain concatenation yields a qualified name: namespace plus
   * organizationCountEx is this text followed directly by "get_Organization_CountEX".
   */
  public static final String namespace = "http://LG-Nortel.BCS.Application.UCS/";
  public static final String allPresenceInfoFromKeyResponse = "get_AllPresenceInfo_FromKey_Response";
  public static final String allPresenceUserInfoFromMultipleKeyUri = namespace + "get_AllPresenceUserInfo_FromMultipleKey_DataSet";
  public static final String userInfoFrom2Key = "get_UserInfo_From2Key";
  public static final String allPictureFromKeyUri = namespace + "get_AllPicture_FromKey_DataSet";
  /**
   * Response names append "_Response", e.g. userInfoFrom2Key gives
   * "get_UserInfo_From2Key_Response".
   */
  public static final String userInfoFrom2KeyResponse = userInfoFrom2Key + "_Response";
  public static final String allPresenceUserInfoAndroidMobileFromKeyUri = namespace + "get_AllPresenceUserInfoAndroidMobile_FromKey_DataSet";
  public static final String userInfoFromSearch = "get_UserInfo_FromSearch";
  public static final String allPresenceUserInfoAndroidMobileCountUri = namespace + "get_AllPresenceUserInfoAndroidMobile_FromKey_DataSet_Count";
  public static final String userInfoFromSearchResponse = userInfoFromSearch + "_Response";
  public static final String groupNameGroupKeyUri = namespace + "get_GrpNameGrpKey_FromKey_DataSet";
  public static final String allPictureFrom2Key = "get_AllPicture_From2Key";
  public static final String userPictureFromKeyUri = namespace + "get_UserPicture_FromKey_String";
  public static final String allPictureFrom2KeyResponse = allPictureFrom2Key + "_Response";
  public static final String pbxPictureFromSystemKeyUri = namespace + "get_PBXPicture_FromSystemKey";
  public static final String pictureFromKey = "get_Picture_FromKey";
  public static final String userPictureFromKeyExUri = namespace + "get_UserPicture_FromKey_String_EX";
  public static final String pictureFromKeyResponse = pictureFromKey + "_Response";

  public static final String organizationCountUri = namespace + organizationCountEx;
  public static final String organizationDataUri = namespace + organizationDataString;
  public static final String userInfoDataUri = namespace + userInfoDataString;
  public static final String allUserInfoFromSearchByOffsetUri = namespace + allUserInfoFromSearchByOffsetDataSet;
  public static final String allUserInfoCountFromSearchUri = namespace + allUserInfoCountFromSearchDataSet;

  /**
   * Bare forms of the Uri operations above; they repeat the literal text instead of referencing a
   * shared field, so each must be kept equal to its Uri counterpart by hand.
   */
  public static final String allPresenceUserInfoFromMultipleKeyDataSet = "get_AllPresenceUserInfo_FromMultipleKey_DataSet";
  public static final String allPictureFromKeyDataSet = "get_AllPicture_FromKey_DataSet";
  public static final String allPresenceUserInfoAndroidMobileFromKeyDataSet = "get_AllPresenceUserInfoAndroidMobile_FromKey_DataSet";
  public static final String allPresenceUserInfoAndroidMobileCountDataSet = "get_AllPresenceUserInfoAndroidMobile_FromKey_DataSet_Count";
  public static final String groupNameGroupKeyDataSet = "get_GrpNameGrpKey_FromKey_DataSet";
  public static final String userPictureFromKeyString = "get_UserPicture_FromKey_String";
  public static final String pbxPictureFromSystemKey = "get_PBXPicture_FromSystemKey";
  public static final String userPictureFromKeyStringEx = "get_UserPicture_FromKey_String_EX";
}
