/*
 * Groups the constants used to call a SOAP-style web service: an XML namespace, an endpoint path,
 * ports, a socket timeout, task names and remote method names. Many values are built from others,
 * so a change to a base string carries through to everything built from it. Response task names
 * add "_Response" to the request name, MEX function names add a state suffix to a service prefix,
 * and each SOAP action is the namespace followed by a method name. All are compile-time constants
 * that Java inlines into callers, so classes using them must be recompiled after an edit.
 */
package com.caltenix.define;

public final class WebDefine {

	/**
	 * Connection BCS relative Constant
	 */
	public static final String WS_NAMESPACE = "http://LG-Nortel.BCS.Application.UCS/";
	/**
	 * Path of the service endpoint, kept apart from the ports defined further down.
	 */
	public static final String WS_FILE = "/ucs/basicservice.asmx";
	/** WebService for standartT **/
	public static final String WEB_STD_UC_SERVICE_DEFAULT_PORT = "8899";
	/** WebService for mobile call **/
	public static final String WEB_MOBILE_CALL_SERVICE_PORT = "7878";

	public static final String WEB_TASK_GET_USER_INFO = "get_UserInfo_From2Key";
	/**
	 * Built from the request name, so it is "get_UserInfo_From2Key_Response" and follows any
	 * rename of the request; each later "_RES" constant is built the same way.
	 */
	public static final String WEB_TASK_GET_USER_INFO_RES = WEB_TASK_GET_USER_INFO + "_Response";
	public static final String WEB_TASK_GET_USER_INFO_FROM_SEARCH = "get_UserInfo_FromSearch";
	public static final String WEB_TASK_GET_USER_INFO_FROM_SEARCH_RES = WEB_TASK_GET_USER_INFO_FROM_SEARCH
			+ "_Response";
	public static final String WEB_TASK_GET_PICTURE = "get_Picture_FromKey";
	public static final String WEB_TASK_GET_PICTURE_RES = WEB_TASK_GET_PICTURE + "_Response";
	public static final String WEB_TASK_GET_ALL_PICTURE = "get_AllPicture_From2Key";
	public static final String WEB_TASK_GET_ALL_PICTURE_RES = WEB_TASK_GET_ALL_PICTURE + "_Response";
	public static final String WEB_TASK_GET_ALL_PRESENCE_INFO = "get_AllPresenceInfo_FromKey";
	public static final String WEB_TASK_GET_ALL_PRESENCE_INFO_RES = WEB_TASK_GET_ALL_PRESENCE_INFO + "_Response";
	/**
	 * These three tasks have no "_Response" partner here.
	 */
	public static final String WEB_TASK_CALL_THROUGH = "callthrough";
	public static final String WEB_TASK_CALL_BACK = "callback";
	public static final String WEB_TASK_CHANGE_TELNO = "chgtelno";
	/** MEX Service feature **/
	public static final String WEB_TASK_MEX_MEX = "svcmex";
	/**
	 * The prefix plus a state suffix, for example "svcmex" + "_ON" gives "svcmex_ON".
	 */
	public static final String WEB_TASK_MEX_FUNC_MEX_ON = WEB_TASK_MEX_MEX + "_ON";
	public static final String WEB_TASK_MEX_FUNC_MEX_OFF = WEB_TASK_MEX_MEX + "_OFF";
	public static final String WEB_TASK_MEX_FUNC_MEX_GET = WEB_TASK_MEX_MEX + "_GET";
	public static final String WEB_TASK_MEX_FUNC_MEX_CALL = WEB_TASK_MEX_MEX + "_CALL";

	/**
	 * The bare states are the same strings as the function suffixes above, without the underscore
	 * or the prefix.
	 */
	public static final String WEB_TASK_MEX_SVCTYPE_ON = "ON";
	public static final String WEB_TASK_MEX_SVCTYPE_OFF = "OFF";
	public static final String WEB_TASK_MEX_SVCTYPE_GET = "GET";
	public static final String WEB_TASK_MEX_SVCTYPE_CALL = "CALL";
	/** MEX VM Forward **/
	public static final String WEB_TASK_MEX_VM = "svcvm";
	/**
	 * Same pattern as MEX on the "svcvm" prefix, with ON, OFF and GET only and no CALL form.
	 */
	public static final String WEB_TASK_MEX_FUNC_VM_FWD_ON = WEB_TASK_MEX_VM + "_ON";
	public static final String WEB_TASK_MEX_FUNC_VM_FWD_OFF = WEB_TASK_MEX_VM + "_OFF";
	public static final String WEB_TASK_MEX_FUNC_VM_FWD_GET = WEB_TASK_MEX_VM + "_GET";
	/** MEX Transfer **/
	public static final String WEB_TASK_MEX_TRANSFER = "svctransfer";
	/**
	 * Transfer has no state suffix: the function name equals the prefix, and the kind of transfer
	 * comes from one of the call-type strings below.
	 */
	public static final String WEB_TASK_MEX_FUNC_TRANSFER = WEB_TASK_MEX_TRANSFER;
	public static final String WEB_TASK_MEX_TRANSFER_CALLTYPE_RETRIEVE = "retrieve";
	public static final String WEB_TASK_MEX_TRANSFER_CALLTYPE_CALLDROP = "call_drop";
	public static final String WEB_TASK_MEX_TRANSFER_CALLTYPE_UNSCREENED = "unscreened_transfer";
	public static final String WEB_TASK_MEX_TRANSFER_CALLTYPE_SCREENED = "screened_transfer";
	
	/**
	 * Remote method names; each one has a matching SOAP action built from it further down.
	 */
	public static final String METHOD_NAME_GET_ALL_PREUSERINFO_ANDROID_FROM_KEY ="get_AllPresenceUserInfoAndroidMobile_FromKey_DataSet";
	public static final String METHOD_NAME_GET_ALL_PREUSERINFO_FROM_MULTIPLE_KEY = "get_AllPresenceUserInfo_FromMultipleKey_DataSet"; 
	/**
	 * The "_Count" suffix is written out in full here rather than derived from the method above,
	 * so renaming that method does not change this one.
	 */
	public static final String METHOD_NAME_GET_COUNT_ALL_PREUSERINFO_ANDROID_FROM_KEY ="get_AllPresenceUserInfoAndroidMobile_FromKey_DataSet_Count";
	
	public static final String METHOD_NAME_GET_USER_PICTURE_FROM_KEY = "get_UserPicture_FromKey_String";
	public static final String METHOD_NAME_GET_USER_PICTURE_STR_EX = "get_UserPicture_FromKey_String_EX";
	public static final String METHOD_NAME_GET_ALL_PICTURE_FROM_KEY = "get_AllPicture_FromKey_DataSet";
	public static final String METHOD_NAME_GET_PBX_PICTURE_SYSTEM_KEY = "get_PBXPicture_FromSystemKey";
	
	public static final String METHOD_NAME_GET_GRP_NAME_KEY_FROM_KEY = "get_GrpNameGrpKey_FromKey_DataSet";
	
	public static final String METHOD_NAME_GET_ORG_DATA_STR = "get_Organization_DataString";
	public static final String METHOD_NAME_GET_ORG_MEM_COUNT = "get_Organization_CountEX";
	
	public static final String METHOD_NAME_GET_SEARCH_ALL_USERINFO_BY_OFFSET = "get_AllUserInfo_FromSearchString_By_Offset_DataSet";
	public static final String METHOD_NAME_GET_USER_DATA_STR =  "get_UserInfo_DataString";
	
	public static final String METHOD_NAME_GET_COUNT_SEARCH_ALL_USERINFO ="get_AllUserInfoCnt_FromSearchString_DataSet";
	/**
	 *  Connection BCS relative Constant end
	 **/	
	
	
	/**
	 * Ports	
	 **/
	public static final int WS_DEFAULT_PORT = 80;
	/**
	 * 443 is the standard HTTPS port, while WS_DEFAULT_PORT's 80 is the standard HTTP port.
	 */
	public static final int WS_TLS_PORT = 443;
		/*
		 * socket Time out
		 * */
	public static final int WS_TIMEOUT = 5000;
	
	/**
	 * Each action is WS_NAMESPACE, which ends in "/", followed directly by the method name, so no
	 * separator has to be added here or in the actions that follow.
	 */
	public static final String SOAP_ACTION_GET_COUNT_ALL_PREUSERINFO_ANDROID_FROM_KEY = WS_NAMESPACE + METHOD_NAME_GET_COUNT_ALL_PREUSERINFO_ANDROID_FROM_KEY;
	public static final String SOAP_ACTION_GET_ALL_PREUSERINFO_ANDROID_FROM_KEY = WS_NAMESPACE + METHOD_NAME_GET_ALL_PREUSERINFO_ANDROID_FROM_KEY;
	public static final String SOAP_ACTION_GET_ALL_PREUSERINFO_FROM_MULTIPLE_KEY = WS_NAMESPACE + METHOD_NAME_GET_ALL_PREUSERINFO_FROM_MULTIPLE_KEY;
	public static final String SOAP_ACTION_GET_USER_PICTURE_FROM_KEY = WS_NAMESPACE + METHOD_NAME_GET_USER_PICTURE_FROM_KEY;
	public static final String SOAP_ACTION_GET_USER_PICTURE_STR_EX = WS_NAMESPACE + METHOD_NAME_GET_USER_PICTURE_STR_EX;
	public static final String SOAP_ACTION_GET_ALL_PICTURE_FROM_KEY = WS_NAMESPACE + METHOD_NAME_GET_ALL_PICTURE_FROM_KEY;
	public static final String SOAP_ACTION_GET_PBX_PICTURE_SYSTEM_KEY = WS_NAMESPACE + 	METHOD_NAME_GET_PBX_PICTURE_SYSTEM_KEY;
	
	public static final String SOAP_ACTION_GET_GRP_NAME_KEY_FROM_KEY = WS_NAMESPACE + METHOD_NAME_GET_GRP_NAME_KEY_FROM_KEY;
	
	public static final String SOAP_ACTION_GET_ORG_DATA_STR = WS_NAMESPACE + METHOD_NAME_GET_ORG_DATA_STR;
	public static final String SOAP_ACTION_GET_ORG_MEM_COUNT = WS_NAMESPACE + METHOD_NAME_GET_ORG_MEM_COUNT;
	
	public static final String SOAP_ACTION_GET_SEARCH_ALL_USERINFO_BY_OFFSET = WS_NAMESPACE + METHOD_NAME_GET_SEARCH_ALL_USERINFO_BY_OFFSET;
	public static final String SOAP_ACTION_GET_USER_DATA_STR = WS_NAMESPACE + METHOD_NAME_GET_USER_DATA_STR;
	
	public static final String SOAP_ACTION_GET_COUNT_SEARCH_ALL_USERINFO = WS_NAMESPACE + METHOD_NAME_GET_COUNT_SEARCH_ALL_USERINFO;
	
}
