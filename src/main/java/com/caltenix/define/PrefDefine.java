/*
 * Holds string constants named as preference keys, preference category names and saved login and
 * state flags, grouped under the section comments. The class has no methods and no mutable state:
 * each field is a public static final String set from a literal. That makes each one a
 * compile-time constant, which the compiler copies into every class that reads it. Those classes
 * share only the string values at run time, so a value edited here reaches a class only after that
 * class is recompiled against this file.
 */
package com.caltenix.define;

/**
 * Declared final so it cannot be subclassed; every member is static, so callers read the fields
 * through the class name and never need an instance.
 */
public final class PrefDefine {

    /**
     * Its name uses the SHARED_PREF_ prefix rather than the KEY_, PREF_ or CATEGORY_ prefixes of
     * the other fields. Its value leads with pref_, while most KEY_ values end with _pref.
     */
    public static final String SHARED_PREF_COMMON = "pref_shared_common";

    /* Preference 항목 설정 */
    // Common
    public static final String KEY_IS_AUTO_LOGIN_PREF = "auto_login_pref";
    /**
     * A key name is matched by exact string, so two fields name the same entry only when their
     * values are identical. The values in this Common group are all distinct from one another.
     */
    public static final String KEY_IS_USE_MOBILE_PREF = "use_mobile_pref";
    public static final String KEY_IS_USE_VPN_PREF = "use_vpn_pref";
    /**
     * The boolean-sounding KEY_IS_ prefix is absent here, but the name gives no type; the shown
     * code fixes only the key string, not the type of the value stored under it.
     */
    public static final String KEY_AUTO_START_SERVICE_PREF = "auto_start_service_pref";
    public static final String KEY_SCREEN_TYPE_PREF = "screen_type_pref";

    // Connection setting
    public static final String KEY_CONN_OPTION_PREF = "conn_option_pref";
    /**
     * The log size and send-log keys share the client_ prefix. The write-log switch on the next
     * lines uses the log_enable_pref value instead, so grouping entries by a client_log prefix
     * would miss it.
     */
    public static final String KEY_CLIENT_LOG_SIZE_PREF = "client_log_size_pref";
    public static final String KEY_CLIENT_SEND_LOG_PREF = "client_send_log_pref";
    public static final String KEY_ENABLE_WRITE_LOG_PREF = "log_enable_pref";

    public static final String KEY_BASE_PROTOCOL_PREF = "base_protocol_pref";
    /**
     * The capital A in keep_Alive is part of the value. Java string equality is case-sensitive, so
     * a key spelled ipkts_keep_alive_interval_pref would name a different entry.
     */
    public static final String KEY_KEEP_ALIVE_INTERVAL_PREF = "ipkts_keep_Alive_interval_pref";
    /**
     * Shares the ipkts_keep_Alive_ stem, including the capital A, with the interval key above and
     * differs only in the set_pref ending.
     */
    public static final String KEY_KEEP_ALIVE_RES_PREF = "ipkts_keep_Alive_set_pref";
    public static final String KEY_DEBUGGING_SETTINGS_PREF = "debugging_settings_pref";
    public static final String KEY_CALL_CONTROL_MODE_TYPE_PREF = "call_control_mode_type_pref";
    /**
     * The three call control keys share the call_control_mex_ stem and differ in the mobilenum,
     * dstnum and dstpwd endings.
     */
    public static final String KEY_CALL_CONTROL_MEX_MOBILENUM_PREF = "call_control_mex_mobilenum_pref";
    public static final String KEY_CALL_CONTROL_MEX_DSTNUM_PREF = "call_control_mex_dstnum_pref";
    public static final String KEY_CALL_CONTROL_MEX_DSTPWD_PREF = "call_control_mex_dstpwd_pref";
    public static final String KEY_SETTINGS_PREF = "settings_pref";
    /**
     * The numbered DIALING_RULE names do not carry their digit into the value. For example,
     * KEY_DIALING_RULE_PREF4 holds areaCode_pref, not dialingRule_pref4. Code must read these
     * through the constants rather than build the string from the number.
     */
    public static final String KEY_DIALING_RULE_PREF = "dialingRule_pref";
    public static final String KEY_DIALING_RULE_PREF1 = "coAccess_pref";
    public static final String KEY_DIALING_RULE_PREF2 = "pbxCode_pref";
    public static final String KEY_DIALING_RULE_PREF3 = "countryCode_pref";
    public static final String KEY_DIALING_RULE_PREF4 = "areaCode_pref";
    public static final String KEY_DIALING_RULE_PREF5 = "internationalCall_pref";
    public static final String KEY_DIALING_RULE_PREF6 = "longdistanceCall_pref";
    /**
     * PREF8 and PREF9 follow PREF6 directly in the numbering, and their values again bear no
     * digit: advanceDialingRule_pref and addZeroBeforeAreaCode_pref.
     */
    public static final String KEY_DIALING_RULE_PREF8 = "advanceDialingRule_pref";
    public static final String KEY_DIALING_RULE_PREF9 = "addZeroBeforeAreaCode_pref";

    /**
     * As with the dialing rule keys, the digit in the name does not appear in the value.
     * SPECIAL_DIALING_RULE_PREF1 holds nonStdCoCall_pref.
     */
    public static final String KEY_SPECIAL_DIALING_RULE_PREF1 = "nonStdCoCall_pref";
    public static final String KEY_SPECIAL_DIALING_RULE_PREF2 = "coCallWithPrfxDgt_pref";
    /**
     * Unlike the parent keys, the five sub-keys carry their last digit into the value.
     * KEY_SPECIAL_DIALING_RULE_PREF2_3 holds prefix3_pref, so "prefix" + n + "_pref" for n from 1
     * to 5 gives exactly the values of PREF2_1 through PREF2_5.
     */
    public static final String KEY_SPECIAL_DIALING_RULE_PREF2_1 = "prefix1_pref";
    public static final String KEY_SPECIAL_DIALING_RULE_PREF2_2 = "prefix2_pref";
    public static final String KEY_SPECIAL_DIALING_RULE_PREF2_3 = "prefix3_pref";
    public static final String KEY_SPECIAL_DIALING_RULE_PREF2_4 = "prefix4_pref";
    public static final String KEY_SPECIAL_DIALING_RULE_PREF2_5 = "prefix5_pref";
    public static final String KEY_SPECIAL_DIALING_RULE_PREF3 = "followNumOfDgt_pref";
    /**
     * This is the single sub-key under PREF3. Its value, numOfDgts_pref, has no digit tied to the
     * name's _1 suffix.
     */
    public static final String KEY_SPECIAL_DIALING_RULE_PREF3_1 = "numOfDgts_pref";

    /**
     * The three filtering code keys follow the same digit pattern as the prefix keys.
     * "filteringCode" + n + "_pref" for n from 1 to 3 gives the values of PREF1_1 through PREF1_3.
     */
    public static final String KEY_ADV_DIALING_RULE_PREF1_1 = "filteringCode1_pref";
    public static final String KEY_ADV_DIALING_RULE_PREF1_2 = "filteringCode2_pref";
    public static final String KEY_ADV_DIALING_RULE_PREF1_3 = "filteringCode3_pref";
    /**
     * ADV_DIALING_RULE_PREF2 and PREF4 hold insertNumber_pref and dialAreaCode_pref. Their digits,
     * like those of the other parent keys, are not part of the value.
     */
    public static final String KEY_ADV_DIALING_RULE_PREF2 = "insertNumber_pref";
    public static final String KEY_ADV_DIALING_RULE_PREF4 = "dialAreaCode_pref";

    public static final String KEY_LDAP_SERVER_SETTING_PREF = "ldapSetting_pref";
    /**
     * This value, ldapServer_pref, is also held by KEY_LDAP_PREF further down. Because identical
     * string literals are interned, the two fields refer to the same String object and name one
     * entry.
     */
    public static final String KEY_LDAP_SERVER_PREF = "ldapServer_pref";
    public static final String KEY_LDAP_SERVER_NAME_PREF = "lserverName_pref";
    /**
     * Unlike its neighbours, this LDAP key's value has no ldap or lserver stem, so a prefix match
     * on those stems would skip it.
     */
    public static final String KEY_LDAP_SSL_PORT_PREF = "sslPort_pref";
    public static final String KEY_LDAP_SERVER_LIST_PREF = "lserverSelect_pref";
    public static final String KEY_LDAP_SEARCH_BASE_PREF = "lserverBase_pref";
    /**
     * The user ID and password values, loginId_pref and loginPassword_pref, carry no LDAP marker.
     * They are still distinct from the PREF_LAST_LOGIN_ID and PREF_LAST_LOGIN_PASSWD values, so
     * the two pairs name separate entries.
     */
    public static final String KEY_LDAP_USER_ID_PREF = "loginId_pref";

    public static final String KEY_LDAP_PASSWD_PREF = "loginPassword_pref";
    /**
     * searchbase_pref differs from lserverBase_pref, held by KEY_LDAP_SEARCH_BASE_PREF, so these
     * two search base keys name different entries.
     */
    public static final String KEY_SEARCH_BASE_PREF = "searchbase_pref";

    /**
     * These four search keys depart from the _pref suffix. Their values start with is_search_, so
     * a filter on the _pref ending would not include them.
     */
    public static final String KEY_SEARCH_PHONE_CONTACT = "is_search_contacts";
    public static final String KEY_SEARCH_SPEED_DIAL = "is_search_speed";
    public static final String KEY_SEARCH_SHARED_CONTACT = "is_search_shared";
    public static final String KEY_SEARCH_LDAP = "is_search_ldap";

    /**
     * Holds the same string as KEY_LDAP_SERVER_PREF. Either constant reaches the same entry, and a
     * write through one is what a read through the other returns.
     */
    public static final String KEY_LDAP_PREF = "ldapServer_pref";

    // Phone
    public static final String KEY_PHONE_PRESENCE_PREF = "pref_phone_presence_screen_main";
    /**
     * The status and group-call keys use plain _pref endings, while KEY_PHONE_PRESENCE_PREF just
     * above uses the pref_phone_presence_ prefix form.
     */
    public static final String KEY_PHONE_STATUS_PREF = "phone_status_pref";
    public static final String KEY_PHONE_POSSIBLE_GRPCALL_PREF = "possible_grpcall_pref";

    /**
     * Most forward keys start with pref_phone_presence_. KEY_FORWARD_DESTINATION_VALUE_PREF,
     * DESTINATION_MEMBER_KEY, REMOTE_CHECK, REMOTE_STATION, REMOTE_DESTINATION_VALUE and
     * REMOTE_AUTHORIZATION_CODE instead start with pref_forward_ or pref_remote_, so a prefix
     * match on pref_phone_presence_ would miss those six.
     */
    public static final String KEY_FORWARD_CAT_PREF = "pref_phone_presence_setting_category_forward";
    public static final String KEY_FORWARD_CHECK_PREF = "pref_phone_presence_forward_check";
    public static final String KEY_FORWARD_PRESENCE_CONDITION_PREF = "pref_phone_presence_forward_presence_condition";
    public static final String KEY_FORWARD_PHONE_CONDITION_PREF = "pref_phone_presence_forward_phone_condition";
    public static final String KEY_FORWARD_DESTINATION_PREF = "pref_phone_presence_forward_destination";
    /**
     * The destination value and member key entries sit beside the
     * pref_phone_presence_forward_destination key as separate strings. Each of the three names its
     * own entry.
     */
    public static final String KEY_FORWARD_DESTINATION_VALUE_PREF = "pref_forward_destination_value";
    public static final String KEY_FORWARD_DESTINATION_MEMBER_KEY_PREF = "pref_forward_destination_member_key";
    public static final String KEY_FORWARD_REMOTE_PREF = "pref_phone_presence_forward_remote";
    public static final String KEY_FORWARD_REMOTE_CHECK_PREF = "pref_forward_remote_use_check";
    public static final String KEY_FORWARD_REMOTE_STATION_PREF = "pref_forward_remote_station";
    /**
     * The remote variants insert remote_ before forward_ in the value, which keeps them distinct
     * from the local forward keys above that share the phone_condition and destination endings.
     */
    public static final String KEY_FORWARD_REMOTE_PHONE_CONDITION_PREF = "pref_phone_presence_remote_forward_phone_condition";
    public static final String KEY_FORWARD_REMOTE_DESTINATION_PREF = "pref_phone_presence_remote_forward_destination";
    public static final String KEY_FORWARD_REMOTE_DESTINATION_VALUE_PREF = "pref_remote_forward_destination_value";
    public static final String KEY_FORWARD_REMOTE_AUTHORIZATION_CODE_PREF = "pref_forward_remote_authorization_code";
    /**
     * The DND keys reuse the pref_phone_presence_ prefix, with setting_category_dnd and dnd_check
     * endings parallel to the forward category and check keys.
     */
    public static final String KEY_DND_CAT_PREF = "pref_phone_presence_setting_category_dnd";
    public static final String KEY_DND_CHECK_PREF = "pref_phone_presence_dnd_check";

    // Conn setting
    public static final String KEY_CONN_PING_UDP_PREF = "conn_ping_udp_pref";
    /**
     * The UDP and TCP ping keys differ only in the protocol word, conn_ping_udp_pref against
     * conn_ping_tcp_pref.
     */
    public static final String KEY_CONN_PING_TCP_PREF = "conn_ping_tcp_pref";

    // Notifications
    public static final String KEY_NOTIFICATION_MESSAGE_RING = "notificationRing_pref";
    /**
     * The external and internal call ring keys use camelCase stems before _pref, matching
     * notificationRing_pref above rather than the snake_case used by most keys.
     */
    public static final String KEY_NOTIFICATION_CALL_RING_EXTERNAL = "externalCallRing_pref";
    public static final String KEY_NOTIFICATION_CALL_RING_INTERNAL = "internalCallRing_pref";

    // Call Setting
    public static final String KEY_AUDIO_SETTING_PREF = "audioSetting_pref";
    /**
     * audioSettingMode_pref extends the audioSetting_pref stem of the previous key but is a
     * separate string, so the two do not share an entry.
     */
    public static final String KEY_AUDIO_SETTING_PREF1 = "audioSettingMode_pref";

    /**
     * The client and server audio groups each have a base key plus _normal and _speaker variants
     * appended after _pref. These are distinct from the client_normal_ and server_speaker_ style
     * keys used for the individual audio values lower down.
     */
    public static final String KEY_AUDIO_SETTING_CLIENT_PREF = "clientAudioSetting_pref";
    public static final String KEY_CLIENT_AUDIO_NORMAL_CAT_PREF = "clientAudioSetting_pref_normal";
    public static final String KEY_CLIENT_AUDIO_SPEAKER_CAT_PREF = "clientAudioSetting_pref_speaker";
    public static final String KEY_AUDIO_SETTING_SERVER_PREF = "serverAudioSetting_pref";
    public static final String KEY_SERVER_AUDIO_NORMAL_CAT_PREF = "serverAudioSetting_pref_normal";
    public static final String KEY_SERVER_AUDIO_SPEAKER_CAT_PREF = "serverAudioSetting_pref_speaker";

    /**
     * Although named CALLBACK_PREF1 and PREF2, the values are mobile_number_pref and
     * system_number_pref, with no callback word or digit in them.
     */
    public static final String KEY_CALLBACK_PREF1 = "mobile_number_pref";
    public static final String KEY_CALLBACK_PREF2 = "system_number_pref";

    public static final String KEY_AUDIO_SOURCE_TYPE_PREF = "audio_source_type_pref";

    public static final String KEY_CALL_OPTION_PREF = "callOption_pref";
    public static final String KEY_CALL_OPTION_CODEC_PREF = "codecSelect_pref";
    /**
     * The wideband codec selection key adds _wb to codecSelect_pref.
     * KEY_CALL_WIDEBAND_CODEC_ENABLE on the next line uses a wholly different value stem.
     */
    public static final String KEY_CALL_OPTION_CODEC_WIDEBAND_PREF = "codecSelect_wb_pref";
    public static final String KEY_CALL_WIDEBAND_CODEC_ENABLE = "wideband_codec_enable_pref";
    public static final String KEY_CALL_OPTION_AUTO_REJECT_MOBILE_CALL_PREF = "autoReject_mobile_call_pref";
    public static final String KEY_CALL_OPTION_POPUP_UCS_INFO_PREF = "popup_ucs_info_pref";
    public static final String KEY_CALL_OPTION_IP_BRIDGE_PREF = "ipBridge_pref";
    /**
     * The three call status keys share the call_status_ stem. Their values, call_status_pref,
     * call_status_number_pref and call_status_internal_pref, are all distinct.
     */
    public static final String KEY_CALL_STATUS_PREF = "call_status_pref";
    public static final String KEY_CALL_STATUS_NUMBER_PREF = "call_status_number_pref";
    public static final String KEY_CALL_STATUS_INTERNAL_PREF = "call_status_internal_pref";
    public static final String KEY_MOBILE_PHONE_STATE_PREF = "mobile_phone_state_pref";
    /**
     * The two connection-switch keys are mirror images, cell_to_wifi and wifi_to_cell, under the
     * call_conn_ stem also used by KEY_CALL_CONN_PREF further down.
     */
    public static final String KEY_CALL_CONN_CELL_TO_WIFI_PREF = "call_conn_cell_to_wifi_pref";
    public static final String KEY_CALL_CONN_WIFI_TO_CELL_PREF = "call_conn_wifi_to_cell_pref";

    // Account Setting
    public static final String KEY_ACCOUNT_SETTING_PREF = "account_setting_pref";
    /**
     * The two org sequence keys share the org_ stem and differ in alluser and organization.
     */
    public static final String KEY_ORG_ALLUSER_SEQ_PREF = "org_alluser_seq_pref";
    public static final String KEY_ORG_ORGANIZATION_SEQ_PREF = "org_organization_seq_pref";

    // Client version
    public static final String KEY_CLIENT_VERSION_PREF = "client_version_pref";

    // IM presence view
    public static final String PREF_IM_PRESENCE_Search_VIEW_ALL = "pref_is_im_presence_Search_view_all";
    /**
     * Unlike the Search variant above, which keeps a capital S inside its value, these two values
     * are all lower case. Each of the three strings is distinct.
     */
    public static final String PREF_IM_PRESENCE_VIEW_ALL = "pref_is_im_presence_view_all";
    public static final String PREF_IM_PRESENCE_VIEW_POSITION = "pref_is_im_presence_view_position";

    // System version
    public static final String KEY_SYSTEM_VERSION_PREF = "system_version_pref";

    public static final String KEY_CLIENT_TYPE_PREF = "client_type_pref"; //Client Type
    /**
     * The next 60 fields form a 2 by 2 by 15 grid: server or client, normal or speaker, and 15
     * settings. The volume and mic volume values read like server_normal_vol_pref. The EC, NS, AGC
     * and AGC RX values add _mode. The RX and TX values add _mode even where the field name omits
     * MODE, as in server_normal_rx_vad_mode_pref.
     */
    public static final String KEY_SERVER_AUDIO_NORMAL_VOL_PREF = "server_normal_vol_pref";
    public static final String KEY_SERVER_AUDIO_NORMAL_MIC_VOL_PREF = "server_normal_mic_vol_pref";
    public static final String KEY_SERVER_AUDIO_NORMAL_EC_MODE_PREF = "server_normal_ec_mode_pref";
    public static final String KEY_SERVER_AUDIO_NORMAL_NS_MODE_PREF = "server_normal_ns_mode_pref";
    public static final String KEY_SERVER_AUDIO_NORMAL_AGC_MODE_PREF = "server_normal_agc_mode_pref";
    public static final String KEY_SERVER_AUDIO_NORMAL_AGC_RX_MODE_PREF = "server_normal_agc_rx_mode_pref";
    /**
     * The field name ends in RX_VAD_PREF, but its value is server_normal_rx_vad_mode_pref. Code
     * must use this constant; a string built from the field name without _mode would name another
     * entry.
     */
    public static final String KEY_SERVER_AUDIO_NORMAL_RX_VAD_PREF = "server_normal_rx_vad_mode_pref";
    public static final String KEY_SERVER_AUDIO_NORMAL_RX_GC_PREF = "server_normal_rx_gc_mode_pref";
    public static final String KEY_SERVER_AUDIO_NORMAL_RX_EQ_PREF = "server_normal_rx_eq_mode_pref";
    public static final String KEY_SERVER_AUDIO_NORMAL_RX_CN_PREF = "server_normal_rx_cn_mode_pref";
    public static final String KEY_SERVER_AUDIO_NORMAL_TX_VAD_PREF = "server_normal_tx_vad_mode_pref";
    public static final String KEY_SERVER_AUDIO_NORMAL_TX_GC_PREF = "server_normal_tx_gc_mode_pref";
    public static final String KEY_SERVER_AUDIO_NORMAL_TX_EQ_PREF = "server_normal_tx_eq_mode_pref";
    public static final String KEY_SERVER_AUDIO_NORMAL_TX_CN_PREF = "server_normal_tx_cn_mode_pref";
    public static final String KEY_SERVER_AUDIO_NORMAL_TX_SS_MODE_PREF = "server_normal_tx_ss_mode_pref";
    /**
     * The server speaker block repeats the 15 settings of the server normal block in the same
     * order, with speaker in place of normal in every value.
     */
    public static final String KEY_SERVER_AUDIO_SPEAKER_VOL_PREF = "server_speaker_vol_pref";
    public static final String KEY_SERVER_AUDIO_SPEAKER_MIC_VOL_PREF = "server_speaker_mic_vol_pref";
    public static final String KEY_SERVER_AUDIO_SPEAKER_EC_MODE_PREF = "server_speaker_ec_mode_pref";
    public static final String KEY_SERVER_AUDIO_SPEAKER_NS_MODE_PREF = "server_speaker_ns_mode_pref";
    public static final String KEY_SERVER_AUDIO_SPEAKER_AGC_MODE_PREF = "server_speaker_agc_mode_pref";
    public static final String KEY_SERVER_AUDIO_SPEAKER_AGC_RX_MODE_PREF = "server_speaker_agc_rx_mode_pref";
    public static final String KEY_SERVER_AUDIO_SPEAKER_RX_VAD_PREF = "server_speaker_rx_vad_mode_pref";
    public static final String KEY_SERVER_AUDIO_SPEAKER_RX_GC_PREF = "server_speaker_rx_gc_mode_pref";
    public static final String KEY_SERVER_AUDIO_SPEAKER_RX_EQ_PREF = "server_speaker_rx_eq_mode_pref";
    public static final String KEY_SERVER_AUDIO_SPEAKER_RX_CN_PREF = "server_speaker_rx_cn_mode_pref";
    public static final String KEY_SERVER_AUDIO_SPEAKER_TX_VAD_PREF = "server_speaker_tx_vad_mode_pref";
    public static final String KEY_SERVER_AUDIO_SPEAKER_TX_GC_PREF = "server_speaker_tx_gc_mode_pref";
    public static final String KEY_SERVER_AUDIO_SPEAKER_TX_EQ_PREF = "server_speaker_tx_eq_mode_pref";
    public static final String KEY_SERVER_AUDIO_SPEAKER_TX_CN_PREF = "server_speaker_tx_cn_mode_pref";
    public static final String KEY_SERVER_AUDIO_SPEAKER_TX_SS_MODE_PREF = "server_speaker_tx_ss_mode_pref";
    /**
     * The client normal block mirrors the server normal block setting for setting, with client_ in
     * place of server_ as the first word of each value.
     */
    public static final String KEY_CLIENT_AUDIO_NORMAL_VOL_PREF = "client_normal_vol_pref";
    public static final String KEY_CLIENT_AUDIO_NORMAL_MIC_VOL_PREF = "client_normal_mic_vol_pref";
    public static final String KEY_CLIENT_AUDIO_NORMAL_EC_MODE_PREF = "client_normal_ec_mode_pref";
    public static final String KEY_CLIENT_AUDIO_NORMAL_NS_MODE_PREF = "client_normal_ns_mode_pref";
    public static final String KEY_CLIENT_AUDIO_NORMAL_AGC_MODE_PREF = "client_normal_agc_mode_pref";
    public static final String KEY_CLIENT_AUDIO_NORMAL_AGC_RX_MODE_PREF = "client_normal_agc_rx_mode_pref";
    public static final String KEY_CLIENT_AUDIO_NORMAL_RX_VAD_PREF = "client_normal_rx_vad_mode_pref";
    public static final String KEY_CLIENT_AUDIO_NORMAL_RX_GC_PREF = "client_normal_rx_gc_mode_pref";
    public static final String KEY_CLIENT_AUDIO_NORMAL_RX_EQ_PREF = "client_normal_rx_eq_mode_pref";
    public static final String KEY_CLIENT_AUDIO_NORMAL_RX_CN_PREF = "client_normal_rx_cn_mode_pref";
    public static final String KEY_CLIENT_AUDIO_NORMAL_TX_VAD_PREF = "client_normal_tx_vad_mode_pref";
    public static final String KEY_CLIENT_AUDIO_NORMAL_TX_GC_PREF = "client_normal_tx_gc_mode_pref";
    public static final String KEY_CLIENT_AUDIO_NORMAL_TX_EQ_PREF = "client_normal_tx_eq_mode_pref";
    public static final String KEY_CLIENT_AUDIO_NORMAL_TX_CN_PREF = "client_normal_tx_cn_mode_pref";
    public static final String KEY_CLIENT_AUDIO_NORMAL_TX_SS_MODE_PREF = "client_normal_tx_ss_mode_pref";
    /**
     * This is the last of the four 15-key audio blocks. Its values run from
     * client_speaker_vol_pref to client_speaker_tx_ss_mode_pref.
     */
    public static final String KEY_CLIENT_AUDIO_SPEAKER_VOL_PREF = "client_speaker_vol_pref";
    public static final String KEY_CLIENT_AUDIO_SPEAKER_MIC_VOL_PREF = "client_speaker_mic_vol_pref";
    public static final String KEY_CLIENT_AUDIO_SPEAKER_EC_MODE_PREF = "client_speaker_ec_mode_pref";
    public static final String KEY_CLIENT_AUDIO_SPEAKER_NS_MODE_PREF = "client_speaker_ns_mode_pref";
    public static final String KEY_CLIENT_AUDIO_SPEAKER_AGC_MODE_PREF = "client_speaker_agc_mode_pref";
    public static final String KEY_CLIENT_AUDIO_SPEAKER_AGC_RX_MODE_PREF = "client_speaker_agc_rx_mode_pref";
    public static final String KEY_CLIENT_AUDIO_SPEAKER_RX_VAD_PREF = "client_speaker_rx_vad_mode_pref";
    public static final String KEY_CLIENT_AUDIO_SPEAKER_RX_GC_PREF = "client_speaker_rx_gc_mode_pref";
    public static final String KEY_CLIENT_AUDIO_SPEAKER_RX_EQ_PREF = "client_speaker_rx_eq_mode_pref";
    public static final String KEY_CLIENT_AUDIO_SPEAKER_RX_CN_PREF = "client_speaker_rx_cn_mode_pref";
    public static final String KEY_CLIENT_AUDIO_SPEAKER_TX_VAD_PREF = "client_speaker_tx_vad_mode_pref";
    public static final String KEY_CLIENT_AUDIO_SPEAKER_TX_GC_PREF = "client_speaker_tx_gc_mode_pref";
    public static final String KEY_CLIENT_AUDIO_SPEAKER_TX_EQ_PREF = "client_speaker_tx_eq_mode_pref";
    public static final String KEY_CLIENT_AUDIO_SPEAKER_TX_CN_PREF = "client_speaker_tx_cn_mode_pref";
    public static final String KEY_CLIENT_AUDIO_SPEAKER_TX_SS_MODE_PREF = "client_speaker_tx_ss_mode_pref";

    /**
     * call_conn_pref is the bare stem of the cell_to_wifi and wifi_to_cell keys but a separate
     * string, so it names its own entry.
     */
    public static final String KEY_CALL_CONN_PREF = "call_conn_pref";

    /**
     * The task removed status value stands alone; no other field here shares its task_removed_
     * stem.
     */
    public static final String KEY_TASK_REMOVED_STATUS_PREF = "task_removed_status_pref";

    // Company title
    public static final String KEY_LOGIN_COMPANY_TITLE_PREF = "company_title_pref";

    /**
     * The logo hash key sits beside the company title key under the login section but uses a logo_
     * stem rather than company_.
     */
    public static final String KEY_LOGIN_LOGO_HASH_PREF = "logo_hash_pref";

    // AudioConf
    public static final String KEY_OAM_AUDIOCONF_PREF = "audioconf_pref";

    // Display on call
    public static final String KEY_OAM_DISP_OFFICE_TITLE_CALL_PREF = "disp_office_title_call_pref";
    public static final String KEY_OAM_DISP_OFFICE_DEPT_CALL_PREF = "disp_office_dept_call_pref";
    public static final String KEY_OAM_DISP_POSITION_CALL_PREF = "disp_position_call_pref";

    // single sign on
    public static final String KEY_OAM_SINGLESIGNON_PREF = "single_sign_on_pref";

    // enable_flexbtn
    public static final String KEY_OAM_ENABLE_FLEXBTN_PREF = "enable_flexbtn_pref";

    // enable_filesend
    public static final String KEY_OAM_ENABLE_FILESEND_PREF = "enable_filesend_pref";

    // max chatroom
    public static final String KEY_OAM_MAX_CHATROOM_PREF = "max_chatroom_pref";

    // max chatroom adhoc
    public static final String KEY_OAM_MAX_CHATROOMADHOC_PREF = "max_chatroomadhoc_pref";
    // max impeer
    public static final String KEY_OAM_MAX_IMPEER_PREF = "max_impeer_pref";

    // maxvideoframe
    public static final String KEY_OAM_MAX_VIDEO_FRAME_PREF = "max_videoframe_pref";

    // Password policy
    // password_es_alpha_set
    public static final String KEY_OAM_PASSWORD_ES_ALPHA_SET_PREF = "password_es_alpha_set_pref";
    // password_es_upper_alpha_set
    public static final String KEY_OAM_PASSWORD_ES_UPPER_ALPHA_SET_PREF = "password_es_upper_alpha_set_pref";
    // password_min_length
    public static final String KEY_OAM_PASSWORD_MIN_LENGTH_PREF = "password_min_length_pref";
    // password_number_set
    public static final String KEY_OAM_PASSWORD_NUMBER_SET_PREF = "password_number_set_pref";
    // password_es_number_set
    public static final String KEY_OAM_PASSWORD_ES_NUMBER_SET_PREF = "password_es_number_set_pref";
    // password_es_graphic_set
    public static final String KEY_OAM_PASSWORD_ES_GRAPHIC_SET_PREF = "password_es_graphic_set_pref";

    // enable video
    // QCIF
    public static final String KEY_OAM_ENABLE_VIDEO_QCIF_PREF = "enable_video_qcif_pref";
    // CIF
    public static final String KEY_OAM_ENABLE_VIDEO_CIF_PREF = "enable_video_cif_pref";
    // VGA
    public static final String KEY_OAM_ENABLE_VIDEO_VGA_PREF = "enable_video_vga_pref";

    // user sync flag
    public static final String KEY_OAM_USERSYNCFLAG_PREF = "user_sync_flag_pref";

    // web port
    public static final String KEY_OAM_WEB_DEFAULT_PORT_PREF = "web_default_port_pref";

    // web tls port
    public static final String KEY_OAM_WEB_TSL_PORT_PREF = "web_tls_port_pref";

    // web using tls
    public static final String KEY_OAM_WEB_USING_TLS_PREF = "web_using_tls_pref";

    // web push
    public static final String KEY_OAM_WEB_PUSH_PREF = "web_push_pref";

    // client based dial
    public static final String KEY_OAM_CLIENTBASEDDIAL_PREF = "client_based_dial_pref";

    // enable sms
    public static final String KEY_OAM_ENABLE_SMS_PREF = "enable_sms_pref";

    // enable vvm
    public static final String KEY_OAM_ENABLE_VVM_PREF = "enable_vvm_pref";

    // enable grpcall
    public static final String KEY_OAM_ENABLE_GRPCALL_PREF = "enable_grpcall_pref";

    // enable meetmeconf
    public static final String KEY_OAM_ENABLE_MEETMECONF_PREF = "enable_meetmeconf_pref";

    // limit presence entry count
    public static final String KEY_OAM_LIMITPREENTCNT_PREF = "limit_presence_entry_count_pref";

    // std_chatting
    public static final String KEY_OAM_STD_CHATTING_PREF = "std_chatting_pref";

    // std_call_rec
    public static final String KEY_OAM_STD_CALL_REC_PREF = "std_call_rec_pref";

    //enable prevideostatus
    public static final String KEY_OAM_ENABLE_PRE_VIDEOSTATUS_PREF = "enable_pre_videostatus_pref";

    // std_call_step_call
    public static final String KEY_OAM_STD_CALL_STEP_CALL_PREF = "std_call_step_call_pref";

    // std_call_pickup
    public static final String KEY_OAM_STD_CALL_PICKUP_PREF = "std_call_pickup_pref";

    // std_call_memo
    public static final String KEY_OAM_STD_CALL_MEMO_PREF = "std_call_memo_pref";

    // std_call_sched_dial
    public static final String KEY_OAM_STD_CALL_SCHED_DIAL_PREF = "std_call_sched_dial_pref";

    // std_call_icr
    public static final String KEY_OAM_STD_CALL_ICR_PREF = "std_call_icr_pref";

    // std_call_play_wave
    public static final String KEY_OAM_STD_CALL_PLAY_WAVE_PREF = "std_call_play_wave_pref";

    // std_enable_vm_select
    public static final String KEY_OAM_STD_ENABLE_VM_SELECT_PREF = "std_enable_vm_select_pref";

    // video quality
    public static final String KEY_OAM_VIDEO_QUALITY_PREF = "video_quality_pref";

    // video normal
    public static final String KEY_OAM_VIDEO_NORMAL_PREF = "video_normal_pref";

    // UCS server version
    public static final String KEY_UCS_SERVER_VERSION_PREF = "ucs_server_version_pref";

    /**
     * The two UCS call mode keys share the ucs_call_mode_ stem, and the second adds _mex before
     * _pref.
     */
    public static final String KEY_UCS_CALL_MODE_PREF = "ucs_call_mode_pref";
    public static final String KEY_UCS_CALL_MODE_MEX_PREF = "ucs_call_mode_mex_pref";

    /**
     * The ucs_dialer_pref value differs from PREF_IS_CHECK_UCS_DIALER's pref_is_check_ucs_dialer,
     * so the two name separate entries.
     */
    public static final String KEY_UCS_DIALER_PREF = "ucs_dialer_pref";

    // mobile dialer
    public static final String KEY_OAM_MOBILEDIALER_PREF = "mobile_dialer_pref";

    // mobile organization tree
    public static final String KEY_OAM_MOBILEORGANTREE_PREF = "mobile_organ_tree_pref";

    // external DB search
    public static final String KEY_OAM_EXTERNAL_DB_SEARCH_PREF = "external_db_search_pref";

    // UCS 로그인 버전 변경 상태 값
    public static final String PREF_IS_UCS_VERSION_CHANGED = "pref_is_ucs_version_changed";

    // PBX IP
    public static final String PREF_ACTIVE_PBX_IP = "pref_active_pbx_ip";

    /**
     * These three uc_pbx_ keys and the PREF_LAST_LOGIN_PBX_ keys further down hold different
     * strings. A value saved under one set is not returned by a read through the other.
     */
    public static final String KEY_UC_PBX_IP_PREF = "uc_pbx_ip_pref"; // PBX_IP
    public static final String KEY_UC_PBX_FIREWALL_IP_PREF = "uc_pbx_firewall_ip_pref"; // PBX_FIREWALL_IP
    public static final String KEY_UC_PBX_LOCAL_IP_PREF = "uc_pbx_local_ip_pref"; // PBX_LOCAL_IP

    // Wifi whitelist
    public static final String KEY_WIFI_WHITELIST_PREF = "wifi_whitelist_pref";
    /**
     * The enable and add keys use prefix forms, enable_wifi_whitelist_pref and
     * add_wifi_whitelist_pref, while the access point keys use wifi_whitelist_ as a prefix.
     */
    public static final String KEY_WIFI_WHITELIST_ENABLE_PREF = "enable_wifi_whitelist_pref";
    public static final String KEY_WIFI_WHITELIST_ADD_PREF = "add_wifi_whitelist_pref";
    /**
     * The five access point keys carry their digit into the value: "wifi_whitelist_ap" + n +
     * "_pref" for n from 1 to 5 gives exactly AP1 through AP5.
     */
    public static final String KEY_WIFI_WHITELIST_AP1_PREF = "wifi_whitelist_ap1_pref";
    public static final String KEY_WIFI_WHITELIST_AP2_PREF = "wifi_whitelist_ap2_pref";
    public static final String KEY_WIFI_WHITELIST_AP3_PREF = "wifi_whitelist_ap3_pref";
    public static final String KEY_WIFI_WHITELIST_AP4_PREF = "wifi_whitelist_ap4_pref";
    public static final String KEY_WIFI_WHITELIST_AP5_PREF = "wifi_whitelist_ap5_pref";

    public static final String KEY_PBX_TYPE_PREF = "pbx_type_pref"; // PBX Type
    public static final String KEY_NETWORK_EVENT_BLOCK_PREF = "network_event_block_pref"; // networkEventBlockYn

    /**
     * Despite the PRE_EMPTY name, the value spells out presence_empty_check_pref. The phone keys
     * that follow drop the phone_ word from their values, as in my_station_number_pref.
     */
    public static final String KEY_PRE_EMPTY_CHK_PREF = "presence_empty_check_pref";
    public static final String KEY_PHONE_MY_STATION_NUMBER_PREF = "my_station_number_pref";
    public static final String KEY_PHONE_MCIM_COUNT_PREF = "mcim_count_pref";
    public static final String KEY_PHONE_SEARCH_PORT_PREF = "search_port_pref";
    public static final String KEY_PHONE_SEARCH_IP_PREF = "search_ip_pref";

    /**
     * From here to KEY_UC_PBX_CALLID_PREF, every value starts with uc_. This keeps these profile
     * keys apart from the similarly named last-login and LDAP keys elsewhere.
     */
    public static final String KEY_UC_SERVER_IP_PREF = "uc_server_ip_pref";
    public static final String KEY_UC_SERVER_DOMAIN_PREF = "uc_server_domain_pref";
    public static final String KEY_UC_USER_ID_PREF = "uc_user_id_pref";
    public static final String KEY_UC_USER_PWD_PREF = "uc_user_pwd_pref";
    public static final String KEY_UC_NICK_NAME_PREF = "uc_nick_name_pref";
    public static final String KEY_UC_CELL_PHONE_PREF = "uc_cell_phone_pref";
    public static final String KEY_UC_HOME_PHONE_PREF = "uc_home_phone_pref";
    public static final String KEY_UC_USER_CHANGE_PWD_PREF = "uc_user_change_pwd_pref";
    public static final String KEY_UC_USER_KEY_PREF = "uc_user_key_pref";
    public static final String KEY_UC_EMAIL1_PREF = "uc_email1_pref";
    public static final String KEY_UC_TIMEZONE_REGION_PREF = "uc_timezone_region_pref";
    public static final String KEY_UC_TIMEZONE_OFFSET_PREF = "uc_timezone_offset_pref";
    public static final String KEY_UC_TIMEZONE_SAVING_FLAG_PREF = "uc_timezone_saving_flag_pref";
    /**
     * The value is spelled uc_user_toady_msg_pref. Since matching is exact, only that spelling,
     * not one derived from the field name, reaches this entry.
     */
    public static final String KEY_UC_USER_TODAY_MSG_PREF = "uc_user_toady_msg_pref";
    public static final String KEY_UC_FIRST_NAME_PREF = "uc_first_name_pref";
    public static final String KEY_UC_HOME_ADDRESS_PREF = "uc_home_address_pref";
    public static final String KEY_UC_OFFICE_DEPART_PREF = "uc_office_depart_pref";
    /**
     * The depart and depart key entries differ only by _key, uc_office_depart_pref against
     * uc_office_depart_key_pref, so they are two entries.
     */
    public static final String KEY_UC_OFFICE_DEPART_KEY_PREF = "uc_office_depart_key_pref";
    public static final String KEY_UC_OFFICE_NAME_PREF = "uc_office_name_pref";
    public static final String KEY_UC_OFFICE_ADDRESS_PREF = "uc_office_address_pref";
    public static final String KEY_UC_OFFICE_PHONE_PREF = "uc_office_phone_pref";
    public static final String KEY_UC_OFFICE_FAX_PREF = "uc_office_fax_pref";
    public static final String KEY_UC_MY_PBX_SYSTEM_KEY_PREF = "uc_my_pbx_system_key_pref";
    public static final String KEY_UC_MY_TENANT_PREFIX_PREF = "uc_my_tenant_prefix_pref";
    /**
     * The three desktop phone keys carry their digit into the value: "uc_desktop_phone" + n +
     * "_pref" for n from 1 to 3.
     */
    public static final String KEY_UC_DESKTOP_PHONE1_PREF = "uc_desktop_phone1_pref";
    public static final String KEY_UC_DESKTOP_PHONE2_PREF = "uc_desktop_phone2_pref";
    public static final String KEY_UC_DESKTOP_PHONE3_PREF = "uc_desktop_phone3_pref";

    public static final String KEY_UC_MY_POSITION_NAME_PREF = "uc_my_position_name_pref";
    public static final String KEY_UC_PBX_CALLID_PREF = "uc_pbx_callid_pref";

    /**
     * The three MEX keys have differing stems: call_mex_option_settings_pref,
     * mex_feature_onoff_pref and mex_voicemail_fwd_onoff_pref. A prefix match on mex_ would skip
     * the first.
     */
    public static final String KEY_MEX_OPTION_PREF = "call_mex_option_settings_pref";
    public static final String KEY_MEX_ONOFF_PREF = "mex_feature_onoff_pref";
    public static final String KEY_MEX_VMFWD_ONOFF_PREF = "mex_voicemail_fwd_onoff_pref";

    /**
     * Each address has a matching port key, and the two pairs below share the ip_addr_pref and
     * port_num_pref endings.
     */
    public static final String KEY_PHONE_STD_UC_WEB_IP_ADDR_PREF = "std_uc_web_ip_addr_pref";
    public static final String KEY_PHONE_STD_UC_WEB_PORT_NUM_PREF = "std_uc_web_port_num_pref";

    public static final String KEY_PHONE_MOBILE_CALL_IP_ADDR_PREF = "mobile_call_ip_addr_pref";
    public static final String KEY_PHONE_MOBILE_CALL_PORT_NUM_PREF = "mobile_call_port_num_pref";

    // Login
    public static final String KEY_LOGIN_PBX_NATION_CODE = "pbx_nation_code";

    // Preference categories
    public static final String CATEGORY_BASIC_INFO = "pref_category_basic_info";
    /**
     * The category values use the pref_category_ prefix, except CATEGORY_CALLBACK_CALLTHROUGH,
     * whose value is pref_callback_setting.
     */
    public static final String CATEGORY_NETWORK_SETTING = "pref_category_network_setting";
    public static final String CATEGORY_CALLING = "pref_category_calling";
    public static final String CATEGORY_NOTIFICATION = "pref_category_notification";
    public static final String CATEGORY_ENVIRONMENT = "pref_category_environment";
    public static final String CATEGORY_SEARCH = "pref_category_search";
    public static final String CATEGORY_DIALING_RULE_SETTING = "pref_category_dialing_rule_setting";
    public static final String CATEGORY_CALLBACK_CALLTHROUGH = "pref_callback_setting";
    /**
     * This is a KEY_ field placed among the CATEGORY_ fields, with a plain _pref suffix value.
     */
    public static final String KEY_RECONN_COUNT_PREF = "reconn_count_pref";

    /**
     * The test menu flag uses the pref_is_ prefix form shared by the login state flags below.
     */
    public static final String PREF_CALL_TEST_MENU_ENABLE = "pref_is_call_test_menu_enable";

    /**
     * Like pbx_nation_code above, ucs_charset carries no _pref suffix.
     */
    public static final String KEY_LOGIN_UCS_CHARSET = "ucs_charset";

    public static final String KEY_UCS_NOTIFICATION_STATE = "ucs_state_noti"; // Notification UCS and PBX Login State
    /**
     * The PBX state key mirrors the UCS one on the line above, with pbx_ in place of ucs_ and the
     * same _state_noti ending.
     */
    public static final String KEY_PBX_NOTIFICATION_STATE = "pbx_state_noti";
    public static final String KEY_UCS_NOTIFICATION_ALARM_NUM = "ucs_alarm_num"; // Notification Alarm Num

    // Last login
    public static final String PREF_LAST_LOGIN_ID = "pref_last_login_id";
    /**
     * The last-login keys share the pref_last_login_ prefix. They are distinct from the uc_ and
     * LDAP login keys, so saving one set does not update the others.
     */
    public static final String PREF_LAST_LOGIN_PASSWD = "pref_last_login_passwd";
    public static final String PREF_LAST_LOGIN_SERVER_DOMAIN = "pref_last_login_server_domain";
    public static final String PREF_LAST_LOGIN_SERVER_IP = "pref_last_login_server_ip";
    public static final String PREF_LAST_LOGIN_PBX_IP = "pref_last_login_pbx_ip";
    public static final String PREF_LAST_LOGIN_PBX_FIREWALL_IP = "pref_last_login_pbx_firewall_ip";
    public static final String PREF_LAST_LOGIN_PBX_LOCAL_IP = "pref_last_login_pbx_local_ip";
    /**
     * The row ID key completes the last-login set and sits outside the server and PBX address
     * keys.
     */
    public static final String PREF_LAST_LOGIN_ROW_ID = "pref_last_login_row_id";

    // Login state
    public static final String PREF_IS_PBX_LOGIN = "pref_is_pbx_login";
    /**
     * The login state flags share the pref_is_ prefix. Each value differs, so the PBX, UCS, UCP
     * standard, UI and system setting login entries are separate.
     */
    public static final String PREF_IS_UCS_LOGIN = "pref_is_ucs_login";
    public static final String PREF_IS_UCP_STD_LOGIN = "pref_is_ucp_std_login";
    public static final String PREF_IS_UI_LOGIN = "pref_is_ui_login";
    public static final String PREF_IS_SYS_SETTING_LOGIN = "pref_is_sys_setting_login";
    /**
     * The user logout and co access code flags keep the same pref_is_ prefix as the login flags
     * above.
     */
    public static final String PREF_IS_USER_LOGOUT = "pref_is_user_logout";
    public static final String PREF_IS_USER_HANDLE_CO_ACCESS_CODE = "pref_is_user_handle_co_access_code";

    /**
     * This is a separate flag from KEY_UCS_DIALER_PREF despite the shared ucs_dialer words in both
     * values.
     */
    public static final String PREF_IS_CHECK_UCS_DIALER = "pref_is_check_ucs_dialer";

    /**
     * The three error flags share the pref_is_ prefix and _error ending and differ only in the
     * middle word: sip, ucti or gips.
     */
    public static final String PREF_IS_SIP_ERROR = "pref_is_sip_error";
    public static final String PREF_IS_UCTI_ERROR = "pref_is_ucti_error";
    public static final String PREF_IS_GIPS_ERROR = "pref_is_gips_error";

}
