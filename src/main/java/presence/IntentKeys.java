/*
 * Holds the string names and integer codes that senders and receivers of intents must agree on:
 * action names, extra keys, source codes, alarm and notification numbers, and one error-indicator
 * enum. It keeps no state and has no methods, so nothing here checks usage, and correctness rests
 * on each side reading the same constant. Most fields are compile-time constants that javac
 * inlines into the classes that read them, so changing one means recompiling those classes.
 */
package presence;

/**
 * intent에 담기는 name Key들에 대한 상수 클래스
 */
public final class IntentKeys {

  public static final String memberKeysName        = "member_keys";

  /**
   * The action names share one prefix and differ only in the suffix; a receiver matches the full
   * string, so after a suffix is renamed, a receiver still filtering on the old text no longer
   * matches.
   */
  public static final String nativeErrorAction          = "com.caltenix.intent.action.NATIVE_ERROR";
  public static final String wakeupAlarmAction        = "com.caltenix.intent.action.WAKEUP_ALARM_TYPE_ALARM";
  public static final String wakeupIdleAction          = "com.caltenix.intent.action.WAKEUP_ALARM_TYPE_M_IDLE";
  public static final String startWifiScanAction          = "com.caltenix.intent.action.START_WIFI_SCAN";
  public static final String restartBySystemAction      = "com.caltenix.intent.action.RESTART_BY_SYSTEM_ACTION";
  public static final String connectivityAction        = "com.caltenix.intent.action.CONNECTIVITY_ACTION";
  public static final String makeCallAction              = "com.caltenix.intent.action.MAKE_CALL_ACTION";
  public static final String retryAutoBootAction          = "com.caltenix.intent.action.RETRY_AUTO_BOOT_START_ACTION";
  public static final String taskResetAction                  = "com.caltenix.intent.action.ACTION_TASK_RESET";
  public static final String notificationAction = "com.caltenix.intent.action.ACTION_NOTIFICATION";
  public static final String showCallStatusAction = "com.caltenix.intent.action.ACTION_SHOW_CALL_STATUS";
  public static final String fcmPushAction                   = "com.caltenix.intent.action.ACTION_FCM_PUSH";

  /**
   * Extra keys are lowercase snake_case strings; each must be unique among the keys stored in one
   * intent, because storing a second value under the same key replaces the first.
   */
  public static final String from                   = "from";
  public static final String isLogon                = "is_logon";
  public static final String position                = "position";
  public static final String isFromReceiver        = "is_from_receiver";
  public static final String requestCode          = "request_code";
  /**
   * At -1 it cannot clash with FROM_PRESENCE through FROM_ORGANIZATION, which are all 0 or greater.
   */
  public static final int noValue              = -1;
  /**
   * Read from the system properties when the class initializes, so unlike its neighbours it is not
   * a compile-time constant; callers get the separator of the running platform, for example "\n"
   * on Linux-based systems, and get null if the property is absent.
   */
  public static final String lineSeparator          = System.getProperty("line.separator");

  public static final String message              = "message";
  public static final String buildDate              = "30/JUL/2024";                            // dd/MMM/yyyy 형식의 Build Date
  public static final String systemConfigChange  = "system_config_change";

  public static final String menuString          = "menu_string";
  public static final String sessionKey          = "session_key";
  public static final String conferenceAdvsearchMember = "conference_advsearch_member";
  public static final String transferAdvsearchMember   = "transfer_advsearch_member";
  public static final String conferenceMembers          = "conference_members";
  public static final String transferNumber          = "transfer_number";
  public static final String transferName          = "transfer_name";
  public static final String newDestVal              = "new_dest_val";
  public static final String dialingNumber          = "dialing_number";
  public static final String vmNumber                = "vm_number";


  public static final String serverKey = "server_key";

  /**
   * Three consecutive codes, 2701 to 2703, each distinct from every other int in this class.
   */
  public static final int MESSAGE_FINISH_FOR_INTRO = 2701;
  public static final int MESSAGE_FINISH_FOR_ACCOUNT = 2702;
  public static final int MESSAGE_FINISH_FOR_MAIN = 2703;

  /**
   * Differs from memberKeysName only by the trailing s; each names a separate extra, so the
   * singular and plural forms must not be swapped.
   */
  public static final String memberKey = "member_key";
  public static final String pbxDomain = "pbx_domain";
  public static final String pbxIp = "pbx_ip";
  public static final String pbxLocalIp = "pbx_local_ip";
  public static final String pbxFirewallIp = "pbx_firewall_ip";
  public static final String pbxActiveIp = "pbx_active_ip";
  public static final String currentConnectedNumber = "current_connected_number";
  public static final String serverDomain = "server_domain";
  public static final String serverIp = "server_ip";
  public static final String localIp = "local_ip";

  public static final String requestInfo = "request_info";

  /**
   * The UCS_ALARM_ values run from 200 to 208 in declaration order, and nothing here rejects a
   * duplicate, so a new value must be picked by hand from the unused ones.
   */
  public static final int UCS_ALARM_NONE = 200;
  public static final int UCS_ALARM_SMS = 201;
  public static final int UCS_ALARM_VVM = 202;
  public static final int UCS_ALARM_ADMIN_MSG = 203;
  public static final int UCS_ALARM_NOTE = 204;
  public static final int UCS_ALARM_IM = 205;
  public static final int UCS_ALARM_MISSED_CALL = 206;
  public static final int UCS_ALARM_OTHER_LOGIN = 207;
  public static final int UCS_ALARM_VERSION_CHANGE = 208;
  /**
   * The notification and wakeup ids 425, 426, 427, 448 and 450 do not overlap the alarm codes
   * above.
   */
  public static final int UCS_ALARM_NOTIFICATION_ID = 425;
  public static final int UCS_ONGOING_EVENT_NOTIFICATION_ID = 426;
  public static final int code427 = 427;
  public static final int UCS_WAKEUP_ALARM_ID = 448;
  public static final int UCS_WAKEUP_M_IDLE_ID = 450;

  /**
   * These type labels are uppercase words, unlike the lowercase extra keys around them, so they
   * must be compared with the exact case shown.
   */
  public static final String connectionType = "CONNECTION";
  public static final String callType = "CALL";
  public static final String videoType = "VIDEO";
  public static final String messageType = "MESSAGE";

  public static final String ldapList = "ldap_list";
  public static final String officeTitle = "office_title";
  public static final String department = "department";
  public static final String ownerKey = "owner_key";
  public static final String contactNumberList = "contact_number_list";
  public static final String ldapNumberList = "ldap_number_list";
  public static final String speedNumberList = "speed_number_list";
  /**
   * Several keys here and below, such as name, number, type, key and _id, are short generic words;
   * keys share one flat namespace per intent, so using one word for two meanings in the same
   * intent loses the first value.
   */
  public static final String name = "name";
  public static final String desktopPhone1 = "desktop_phone1";
  public static final String number = "number";
  public static final String isUcsMember = "is_ucs_member";
  public static final String isRemote = "is_remote";
  public static final String who = "who";
  public static final String count = "count";
  public static final String searchWord = "search_word";
  public static final String limit = "limit";

  public static final String pureMessage = "pure_message";

  public static final String contactsId = "contacts_id";

  public static final String about = "about";
  public static final String status = "status";

  public static final String isHideContent = "is_hide_content";
  public static final String isVpn = "is_vpn";

  public static final String title_text = "title_text";

  public static final String notification = "notification";
  public static final String isCancelNoti = "is_cancel_noti";
  public static final String isShowContent = "is_show_content";

  public static final String date_time = "date_time";

  /**
   * The trailing numbers give each constant's ordinal(); adding an indicator anywhere but after
   * SIP_ERROR_IND shifts the ordinals of those that follow.
   */
  public enum ErrorIndicator{
    GIPS_ERROR_IND, //0
    UCTI_ERROR_IND, //1
    SIP_ERROR_IND  //2
  }

  public static final String logType = "log_type";
  public static final String logPrimaryKey = "log_primary_key";

  public static final String isRegistered = "is_registered";
  public static final String isPresenceNotPhone = "is_presence_not_phone";

  /**
   * codeValue1, oneValue and FROM_SEARCH_SHARED are separate constants that all equal 1; editing
   * one leaves the others unchanged. The same holds for zeroValue and FROM_PRESENCE, and for
   * twoValue and FROM_SEARCH_CONTACTS.
   */
  public static final int codeValue1   = 1;

  public static final String vmType = "VERSION";
  public static final String fromType = "from_type";

  public static final String sharedList = "shared_list";
  public static final String sharedNumberList = "shared_number_list";
  public static final String speedList = "speed_list";
  public static final String contactsList = "contacts_list";
  public static final String searchNum = "search_num";
  public static final String searchAddMember = "search_add_member";

  public static final String function = "function";

  public static final String cellularPhone = "cellular_phone";
  public static final String imageZoom = "image_zoom";
  /**
   * Unlike most keys here, this value is camel case, so it must be read back as simSlot exactly.
   */
  public static final String simSlot = "simSlot";
  public static final String userId = "user_id";
  public static final String password = "password";

  public static final int zeroValue   = 0;
  public static final int oneValue   = 1;

  public static final String key = "key";
  public static final String primaryKey = "primary_key";

  public static final String conferenceLimit = "conference_limit";
  public static final String conferenceType = "conference_type";

  public static final String transferType = "transfer_type";
  public static final String isCallActivity = "is_call_activity";
  public static final String tabId = "tab_id";
  public static final String type = "type";
  public static final String id = "_id";

  public static final int twoValue   = 2;

  /**
   * The FROM_ values run from 0 to 10 in declaration order, e.g. FROM_LOGS is 7.
   */
  public static final int FROM_PRESENCE = 0;
  public static final int FROM_SEARCH_SHARED = 1;
  public static final int FROM_SEARCH_CONTACTS = 2;
  public static final int FROM_SEARCH_LDAP = 3;
  public static final int FROM_IM_P2P = 4;
  public static final int FROM_IM_ADHOC = 5;
  public static final int FROM_ADD_MEMBER_COMPLEX = 6;
  public static final int FROM_LOGS = 7;
  public static final int FROM_SMS_INTERNAL = 8;
  public static final int FROM_SMS_EXTERNAL = 9;
  public static final int FROM_ORGANIZATION = 10;

  public static final String isMexTransfer = "is_mex_transfer";
  public static final String destType = "dest_type";
  public static final String transferKey = "transfer_key";
  public static final String phoneCallId = "phone_call_id";

  /**
   * Unlike the other keys, this one is a fully qualified name under com.android.phone; it is
   * matched as written, so it cannot follow the snake_case style of the rest.
   */
  public static final String slotExtraKey = "com.android.phone.extra.slot";
  public static final String subscription = "subscription";

  /**
   * Written as final static rather than static final; the order of modifiers has no effect, and
   * both fields remain compile-time constants.
   */
  public final static String internal = "internal";
  public final static String firstName = "first_name";
}
