/*
 * Declares a flat set of string keys as public static final String constants, with no methods and
 * no state. Each constant is a compile-time constant, so the compiler copies its literal into
 * every class that reads it, and an edited value only takes effect in classes recompiled
 * afterwards. The quoted value is the key that lookups use, not the constant name. Names and
 * values follow different spelling styles, so trace where an entry is read or written by searching
 * for the quoted string. Related keys are interleaved rather than grouped, so a family of keys has
 * to be found by its shared substring.
 */
package presence;

/**
 * final blocks subclassing; since every member is a constant, callers only ever read the fields
 * statically and no instance is ever needed.
 */
public final class PrefKeys {
    public static final String UCS_SERVER_UNIQUE_ID_PREF = "ucs_server_unique_id_pref";
    public static final String COMPANY_TITLE_PREF = "company_title_pref";
    /**
     * Mixed case is part of the key: audioSettingMode_pref and audiosettingmode_pref are different
     * strings under String.equals, so copy the literal exactly when building or comparing this
     * key.
     */
    public static final String AUDIO_SETTING_MODE_PREF = "audioSettingMode_pref";
    /**
     * First of 15 server_speaker_* keys. The same 15 suffixes recur under client_normal_,
     * client_speaker_ and server_normal_: ns_mode, agc_mode, agc_rx_mode, ec_mode, mic_vol, vol,
     * tx_vad_mode, tx_gc_mode, tx_ss_mode, tx_eq_mode, tx_cn_mode, rx_vad_mode, rx_gc_mode,
     * rx_eq_mode and rx_cn_mode. A parameter added to one family needs a matching key in the other
     * three to keep the four sets parallel.
     */
    public static final String SERVER_SPEAKER_NS_MODE_PREF = "server_speaker_ns_mode_pref";
    /**
     * The name ends in _PREF but the value starts with pref_. Many constants here mix the two
     * styles, so the constant name can't be turned into its value by rule.
     */
    public static final String PHONE_PRESENCE_FORWARD_REMOTE_PREF = "pref_phone_presence_forward_remote";
    public static final String MEX_FEATURE_ONOFF_PREF = "mex_feature_onoff_pref";
    public static final String UC_MY_PICTURE_INDEX_PREF = "uc_my_picture_index_pref";
    public static final String PBX_UNIQUE_ID_PREF = "pbx_unique_id_pref";
    public static final String LOGO_HASH_PREF = "logo_hash_pref";
    /**
     * clientAudioSetting_pref has _normal and _speaker variants, and serverAudioSetting_pref has
     * the same pair. The three strings in each trio are distinct, so a lookup of the base key
     * never matches an entry held under a variant key.
     */
    public static final String CLIENT_AUDIO_SETTING_PREF = "clientAudioSetting_pref";
    public static final String SERVER_SPEAKER_AGC_MODE_PREF = "server_speaker_agc_mode_pref";
    public static final String FORWARD_REMOTE_USE_CHECK_PREF = "pref_forward_remote_use_check";
    public static final String MEX_VOICEMAIL_FWD_ONOFF_PREF = "mex_voicemail_fwd_onoff_pref";
    public static final String NETWORK_EVENT_BLOCK_PREF = "network_event_block_pref";
    public static final String CLIENT_SEND_LOG_PREF = "client_send_log_pref";
    /**
     * This value has no _pref suffix, like PBX_NATION_CODE, UCS_STATE_NOTI, PBX_STATE_NOTI and
     * UCS_ALARM_NUM. Code can't rely on the suffix to recognise a key from this class.
     */
    public static final String UCS_CHARSET = "ucs_charset";
    public static final String SERVER_AUDIO_SETTING_PREF = "serverAudioSetting_pref";
    /**
     * agc_rx_mode sits beside agc_mode as its own key, and it differs from the rx_gc_mode key
     * later in the same family.
     */
    public static final String SERVER_SPEAKER_AGC_RX_MODE_PREF = "server_speaker_agc_rx_mode_pref";
    public static final String FORWARD_REMOTE_STATION_PREF = "pref_forward_remote_station";
    public static final String MY_STATION_NUMBER_PREF	= "my_station_number_pref";
    public static final String TASK_REMOVED_UI_LOGIN_STATUS_PREF = "task_removed_ui_login_status_pref";
    public static final String AUTO_START_SERVICE_PREF = "auto_start_service_pref";
    public static final String PBX_NATION_CODE = "pbx_nation_code";
    public static final String CLIENT_AUDIO_SETTING_PREF_NORMAL = "clientAudioSetting_pref_normal";
    public static final String SERVER_SPEAKER_EC_MODE_PREF = "server_speaker_ec_mode_pref";
    public static final String FORWARD_REMOTE_AUTHORIZATION_CODE_PREF = "pref_forward_remote_authorization_code";
    public static final String SEARCH_PORT_PREF = "search_port_pref";
    public static final String TASK_REMOVED_UI_LOGOUT_STATUS_PREF = "task_removed_ui_logout_status_pref";
    public static final String CLIENT_LOG_SIZE_PREF = "client_log_size_pref";
    public static final String LIMIT_PRESENCE_ENTRY_COUNT_PREF = "limit_presence_entry_count_pref";
    /**
     * First client_normal_* key of the 15-suffix family described at SERVER_SPEAKER_NS_MODE_PREF.
     */
    public static final String CLIENT_NORMAL_NS_MODE_PREF = "client_normal_ns_mode_pref";
    public static final String SERVER_SPEAKER_MIC_VOL_PREF = "server_speaker_mic_vol_pref";
    public static final String PHONE_PRESENCE_REMOTE_FORWARD_DESTINATION_PREF = "pref_phone_presence_remote_forward_destination";
    public static final String SEARCH_IP_PREF = "search_ip_pref";
    public static final String SYSTEM_CONFIGURATION_CHANGE_PREF = "system_configuration_change_pref";
    public static final String RECONN_COUNT_PREF = "reconn_count_pref";
    public static final String MOBILE_ORGAN_TREE_PREF = "mobile_organ_tree_pref";
    public static final String CLIENT_NORMAL_AGC_MODE_PREF = "client_normal_agc_mode_pref";
    public static final String SERVER_SPEAKER_VOL_PREF = "server_speaker_vol_pref";
    /**
     * pref_remote_forward_destination_value and FORWARD_DESTINATION_VALUE_PREF's
     * pref_forward_destination_value differ only by remote_. They are separate entries, so each
     * caller must pick the one it means.
     */
    public static final String REMOTE_FORWARD_DESTINATION_VALUE_PREF = "pref_remote_forward_destination_value";
    public static final String MOBILE_CALL_IP_ADDR_PREF	= "mobile_call_ip_addr_pref";
    public static final String UC_STD_REPRESENTATIVE_KEY_PREF = "uc_std_representative_key_pref";
    public static final String BASE_PROTOCOL_PREF = "base_protocol_pref";
    public static final String PASSWORD_NUMBER_SET_PREF = "password_number_set_pref";
    public static final String CLIENT_NORMAL_AGC_RX_MODE_PREF = "client_normal_agc_rx_mode_pref";
    public static final String SERVER_SPEAKER_TX_VAD_MODE_PREF = "server_speaker_tx_vad_mode_pref";
    /**
     * This key differs from PHONE_PRESENCE_FORWARD_PHONE_CONDITION only by remote_. The two values
     * never collide.
     */
    public static final String PHONE_PRESENCE_REMOTE_FORWARD_PHONE_CONDITION_PREF = "pref_phone_presence_remote_forward_phone_condition";
    public static final String MOBILE_CALL_PORT_NUM_PREF = "mobile_call_port_num_pref";
    public static final String PUSH_MY_TOKEN_PREF = "push_my_token_pref";
    /**
     * The capital A in keep_Alive is part of the value. IPKTS_KEEP_ALIVE_INTERVAL_PREF spells it
     * the same way, so a lowercase spelling would name a different key.
     */
    public static final String IPKTS_KEEP_ALIVE_SET_PREF = "ipkts_keep_Alive_set_pref";
    public static final String PASSWORD_MIN_LENGTH_PREF = "password_min_length_pref";
    public static final String CLIENT_NORMAL_EC_MODE_PREF = "client_normal_ec_mode_pref";
    public static final String SERVER_SPEAKER_TX_GC_MODE_PREF = "server_speaker_tx_gc_mode_pref";
    public static final String PREF_SHARED_COMMON = "pref_shared_common";
    public static final String MOBILE_CALL_TLS_OPTION = "mobile_call_tls_option";
    public static final String PUSH_SETTINGS_PREF = "push_settings_pref";
    public static final String IPKTS_KEEP_ALIVE_INTERVAL_PREF = "ipkts_keep_Alive_interval_pref";
    public static final String PASSWORD_ES_ALPHA_SET_PREF = "password_es_alpha_set_pref";
    public static final String CLIENT_NORMAL_MIC_VOL_PREF = "client_normal_mic_vol_pref";
    public static final String SERVER_SPEAKER_TX_SS_MODE_PREF = "server_speaker_tx_ss_mode_pref";
    public static final String IM_PRESENCE_VIEW_ALL_PREF = "pref_is_im_presence_view_all";
    public static final String UC_XML_TLS_OPTION = "uc_xml_tls_option";
    public static final String ANDROID_DEVICE_ID_PREF = "android_device_id_pref";
    public static final String CONN_PING_UDP_PREF = "conn_ping_udp_pref";
    public static final String PASSWORD_ES_NUMBER_SET_PREF = "password_es_number_set_pref";
    public static final String CLIENT_NORMAL_VOL_PREF = "client_normal_vol_pref";
    public static final String SERVER_SPEAKER_TX_EQ_MODE_PREF = "server_speaker_tx_eq_mode_pref";
    /**
     * The capital S in Search is part of this key, unlike the all-lowercase
     * pref_is_im_presence_view_all above.
     */
    public static final String IM_PRESENCE_SEARCH_VIEW_ALL_PREF = "pref_is_im_presence_Search_view_all";
    public static final String MCIM_COUNT_PREF = "mcim_count_pref";
    public static final String PBX_SUPPORT_NEW_CALLLOG_PREF	= "pbx_support_new_calllog_pref";
    public static final String CONN_PING_TCP_PREF = "conn_ping_tcp_pref";
    public static final String PASSWORD_ES_GRAPHIC_SET_PREF = "password_es_graphic_set_pref";
    public static final String CLIENT_NORMAL_TX_VAD_MODE_PREF  = "client_normal_tx_vad_mode_pref";
    public static final String SERVER_SPEAKER_TX_CN_MODE_PREF = "server_speaker_tx_cn_mode_pref";
    public static final String IM_PRESENCE_VIEW_POSITION_PREF = "pref_is_im_presence_view_position";
    public static final String POSSIBLE_GRPCALL_PREF = "possible_grpcall_pref";
    public static final String PBX_NEW_CALLLOG_LAST_DATETIME_PREF = "pbx_new_calllog_last_datetime_pref";
    public static final String UCS_DIALER_PREF = "ucs_dialer_pref";
    public static final String PASSWORD_ES_UPPER_ALPHA_SET_PREF	= "password_es_upper_alpha_set_pref";
    public static final String CLIENT_NORMAL_TX_GC_MODE_PREF = "client_normal_tx_gc_mode_pref";
    public static final String SERVER_SPEAKER_RX_VAD_MODE_PREF = "server_speaker_rx_vad_mode_pref";
    public static final String IS_CALL_TEST_MENU_ENABLE_PREF = "pref_is_call_test_menu_enable";
    public static final String PHONE_STATUS_PREF = "phone_status_pref";
    public static final String IS_PREMIUM_FAILOVER_STATUS_LCM_PREF = "is_premium_failover_status_lcm_pref";
    public static final String PREF_CATEGORY_DIALING_RULE_SETTING = "pref_category_dialing_rule_setting";
    public static final String PASSWORD_AVAILABLE_SPECIAL_CHAR_PREF = "password_available_special_char_pref";
    public static final String CLIENT_NORMAL_TX_SS_MODE_PREF = "client_normal_tx_ss_mode_pref";
    public static final String SERVER_SPEAKER_RX_GC_MODE_PREF = "server_speaker_rx_gc_mode_pref";
    public static final String IS_AUDIO_REC_ENABLE_PREF	= "pref_is_audio_rec_enable";
    public static final String STD_UC_WEB_IP_ADDR_PREF = "std_uc_web_ip_addr_pref";
    public static final String IS_PREMIUM_FAILOVER_LOGIN_COMPLETE_LCM_PREF = "is_premium_failover_login_complete_lcm_pref";
    public static final String MOBILE_NUMBER_PREF = "mobile_number_pref";
    public static final String PASSWORD_ES_NOT_SAMEWITH_ID_PREF	= "password_es_not_samewith_id_pref";
    public static final String CLIENT_NORMAL_TX_EQ_MODE_PREF = "client_normal_tx_eq_mode_pref";
    public static final String SERVER_SPEAKER_RX_EQ_MODE_PREF = "server_speaker_rx_eq_mode_pref";
    /**
     * pref_last_login_server_ip, pref_last_login_server_domain and the pref_last_login_pbx_* keys
     * are independent strings. Nothing in this class links them to the uc_pbx_* or
     * pref_active_pbx_* keys, so any copying between them is done by callers.
     */
    public static final String LAST_LOGIN_SERVER_IP = "pref_last_login_server_ip";
    public static final String STD_UC_WEB_PORT_NUM_PREF	= "std_uc_web_port_num_pref";
    public static final String IS_ENABLE_APP_SHORTCUT_PREF = "pref_is_enable_app_shortcut";
    public static final String SYSTEM_NUMBER_PREF = "system_number_pref";
    public static final String SINGLE_SIGN_ON_PREF = "single_sign_on_pref";
    public static final String CLIENT_NORMAL_TX_CN_MODE_PREF = "client_normal_tx_cn_mode_pref";
    public static final String SERVER_SPEAKER_RX_CN_MODE_PREF = "server_speaker_rx_cn_mode_pref";
    public static final String LAST_LOGIN_SERVER_DOMAIN = "pref_last_login_server_domain";
    public static final String CALL_STATUS_PREF = "call_status_pref";
    public static final String PBX_NEW_CALLLOG_LAST_DATETIME_RD_CFM_ALL_PREF = "pbx_new_calllog_last_datetime_rd_cfm_all_pref";
    public static final String ACCOUNT_SETTING_PREF	= "account_setting_pref";
    public static final String USER_SYNC_FLAG_PREF = "user_sync_flag_pref";
    public static final String CLIENT_NORMAL_RX_VAD_MODE_PREF = "client_normal_rx_vad_mode_pref";
    /**
     * codecSelect_pref and codecSelect_wb_pref are two entries, and WIDEBAND_CODEC_ENABLE_PREF is
     * a third, snake_case one.
     */
    public static final String CODEC_SELECT_PREF = "codecSelect_pref";
    public static final String LAST_LOGIN_PBX_IP = "pref_last_login_pbx_ip";
    public static final String CALL_STATUS_NUMBER_PREF = "call_status_number_pref";
    public static final String SQLCIPHER_ENCRYPTION_SALT_PREF = "sqlcipher_encryption_salt_pref";
    public static final String CONN_OPTION_PREF	= "conn_option_pref";
    public static final String MOBILE_DIALER_PREF = "mobile_dialer_pref";
    public static final String CLIENT_NORMAL_RX_GC_MODE_PREF = "client_normal_rx_gc_mode_pref";
    public static final String CODEC_SELECT_WB_PREF = "codecSelect_wb_pref";
    public static final String LAST_LOGIN_PBX_LOCAL_IP = "pref_last_login_pbx_local_ip";
    public static final String CALL_STATUS_INTERNAL_PREF = "call_status_internal_pref";
    public static final String LOG_ENCRYPTED_PREF = "log_encrypted_pref";
    public static final String USE_VPN_PREF = "use_vpn_pref";
    public static final String CLIENT_BASED_DIAL_PREF = "client_based_dial_pref";
    public static final String CLIENT_NORMAL_RX_EQ_MODE_PREF = "client_normal_rx_eq_mode_pref";
    public static final String WIDEBAND_CODEC_ENABLE_PREF = "wideband_codec_enable_pref";
    public static final String LAST_LOGIN_PBX_FIREWALL_IP = "pref_last_login_pbx_firewall_ip";
    public static final String MOBILE_PHONE_STATE_PREF = "mobile_phone_state_pref";
    public static final String USE_IPV6_PREF = "use_ipv6_pref";
    public static final String ENABLE_SMS_PREF = "enable_sms_pref";
    public static final String CLIENT_NORMAL_RX_CN_MODE_PREF = "client_normal_rx_cn_mode_pref";
    public static final String CALL_RECORDING_PREF = "call_recording_pref";
    public static final String LAST_LOGIN_ID = "pref_last_login_id";
    public static final String AUDIO_SOURCE_TYPE_PREF = "audio_source_type_pref";	// for audio source type
    public static final String UCS_CALL_MODE_PREF = "ucs_call_mode_pref";
    public static final String VIDEO_NORMAL_PREF = "video_normal_pref";
    public static final String CLIENT_AUDIO_SETTING_PREF_SPEAKER = "clientAudioSetting_pref_speaker";
    /**
     * wifi_whitelist_pref, enable_wifi_whitelist_pref, add_wifi_whitelist_pref and the numbered
     * ap1 to ap5 keys are all separate. The numbered slots stop at five, so a sixth slot needs a
     * new constant.
     */
    public static final String WIFI_WHITELIST_PREF = "wifi_whitelist_pref";
    public static final String LAST_LOGIN_PASSWD = "pref_last_login_passwd";
    public static final String UC_SERVER_DOMAIN_PREF = "uc_server_domain_pref";
    public static final String UCS_CALL_MODE_MEX_PREF = "ucs_call_mode_mex_pref";
    public static final String ENABLE_VVM_PREF = "enable_vvm_pref";
    /**
     * First client_speaker_* key of the 15-suffix family described at SERVER_SPEAKER_NS_MODE_PREF.
     */
    public static final String CLIENT_SPEAKER_NS_MODE_PREF = "client_speaker_ns_mode_pref";
    public static final String ENABLE_WIFI_WHITELIST_PREF = "enable_wifi_whitelist_pref";
    public static final String LAST_LOGIN_ROW_ID = "pref_last_login_row_id";
    public static final String UC_SERVER_IP_PREF = "uc_server_ip_pref";
    public static final String LOG_ENABLE_PREF = "log_enable_pref";
    public static final String WEB_USING_TLS_PREF = "web_using_tls_pref";
    public static final String CLIENT_SPEAKER_AGC_MODE_PREF = "client_speaker_agc_mode_pref";
    public static final String ADD_WIFI_WHITELIST_PREF = "add_wifi_whitelist_pref";
    public static final String IS_UCS_VERSION_CHANGED_PREF = "pref_is_ucs_version_changed";
    /**
     * uc_pbx_ip_pref, uc_pbx_local_ip_pref and uc_pbx_firewall_ip_pref form a trio that parallels
     * the pref_last_login_pbx_* and pref_active_pbx_* trios. Each key is still read and written on
     * its own.
     */
    public static final String UC_PBX_IP_PREF = "uc_pbx_ip_pref";
    public static final String DEBUGGING_SETTINGS_PREF = "debugging_settings_pref";
    public static final String WEB_TLS_PORT_PREF = "web_tls_port_pref";
    public static final String CLIENT_SPEAKER_AGC_RX_MODE_PREF = "client_speaker_agc_rx_mode_pref";
    /**
     * First of five numbered keys, wifi_whitelist_ap1_pref through ap5. The index appears only
     * inside the literal, so code that picks a slot by number must map it to these constants.
     */
    public static final String WIFI_WHITELIST_AP1_PREF = "wifi_whitelist_ap1_pref";
    public static final String IS_UI_LOGIN_PREF	= "pref_is_ui_login";
    public static final String UC_PBX_LOCAL_IP_PREF	= "uc_pbx_local_ip_pref";
    public static final String NEW_LOG_ENABLE_PREF = "new_log_enable_pref";
    public static final String WEB_DEFAULT_PORT_PREF = "web_default_port_pref";
    public static final String CLIENT_SPEAKER_EC_MODE_PREF = "client_speaker_ec_mode_pref";
    public static final String WIFI_WHITELIST_AP2_PREF = "wifi_whitelist_ap2_pref";
    public static final String IS_SYS_SETTING_LOGIN_PREF = "pref_is_sys_setting_login";
    public static final String UC_PBX_FIREWALL_IP_PREF = "uc_pbx_firewall_ip_pref";
    public static final String ORG_ALLUSER_SEQ_PREF = "org_alluser_seq_pref";
    public static final String ENABLE_GRPCALL_PREF = "enable_grpcall_pref";
    public static final String CLIENT_SPEAKER_MIC_VOL_PREF = "client_speaker_mic_vol_pref";
    public static final String WIFI_WHITELIST_AP3_PREF = "wifi_whitelist_ap3_pref";
    public static final String IS_UCS_LOGIN_PREF = "pref_is_ucs_login";
    public static final String UC_USER_ID_PREF	= "uc_user_id_pref";
    public static final String ORG_ORGANIZATION_SEQ_PREF = "org_organization_seq_pref";
    public static final String ENABLE_MEETMECONF_PREF = "enable_meetmeconf_pref";
    public static final String CLIENT_SPEAKER_VOL_PREF = "client_speaker_vol_pref";
    public static final String WIFI_WHITELIST_AP4_PREF = "wifi_whitelist_ap4_pref";
    public static final String IS_PBX_LOGIN_PREF = "pref_is_pbx_login";
    public static final String UC_USER_KEY_PREF	= "uc_user_key_pref";
    /**
     * The PREF_CATEGORY_* values are plain strings like the others. Nothing here ties a category
     * string to the keys declared near it.
     */
    public static final String PREF_CATEGORY_BASIC_INFO = "pref_category_basic_info";
    public static final String PRESENCE_EMPTY_CHECK_PREF = "presence_empty_check_pref";
    public static final String ENABLE_FLEXBTN_PREF = "enable_flexbtn_pref";
    public static final String CLIENT_SPEAKER_TX_VAD_MODE_PREF = "client_speaker_tx_vad_mode_pref";
    public static final String WIFI_WHITELIST_AP5_PREF = "wifi_whitelist_ap5_pref";
    public static final String IS_UCP_STD_LOGIN_PREF = "pref_is_ucp_std_login";
    public static final String UC_USER_PWD_PREF = "uc_user_pwd_pref";
    public static final String PREF_CATEGORY_ENVIRONMENT = "pref_category_environment";
    public static final String CALL_CONN_PREF = "call_conn_pref";
    public static final String ENABLE_FILESEND_PREF = "enable_filesend_pref";
    public static final String CLIENT_SPEAKER_TX_GC_MODE_PREF = "client_speaker_tx_gc_mode_pref";
    public static final String INTERNAL_CALL_RING_PREF = "internalCallRing_pref";
    public static final String IS_GIPS_ERROR_PREF = "pref_is_gips_error";
    public static final String UC_USER_CHANGE_PWD_PREF = "uc_user_change_pwd_pref";
    public static final String PREF_CALLBACK_SETTING = "pref_callback_setting";
    public static final String CALL_CONN_CELL_TO_WIFI_PREF = "call_conn_cell_to_wifi_pref";
    public static final String ENABLE_PRE_VIDEOSTATUS_PREF = "enable_pre_videostatus_pref";
    public static final String CLIENT_SPEAKER_TX_SS_MODE_PREF = "client_speaker_tx_ss_mode_pref";
    public static final String EXTERNAL_CALL_RING_PREF = "externalCallRing_pref";
    public static final String IS_UCTI_ERROR_PREF = "pref_is_ucti_error";
    /**
     * The value reads uc_user_toady_msg_pref, which differs from the constant name. Any code that
     * compares or builds this key by literal must use that exact spelling to match.
     */
    public static final String UC_USER_TODAY_MSG_PREF = "uc_user_toady_msg_pref";
    public static final String PREF_CATEGORY_NETWORK_SETTING = "pref_category_network_setting";
    public static final String CALL_CONN_WIFI_TO_CELL_PREF = "call_conn_wifi_to_cell_pref";
    public static final String MAX_CHATROOM_PREF = "max_chatroom_pref";
    public static final String CLIENT_SPEAKER_TX_EQ_MODE_PREF = "client_speaker_tx_eq_mode_pref";
    public static final String NOTIFICATION_RING_PREF = "notificationRing_pref";
    public static final String IS_SIP_ERROR_PREF = "pref_is_sip_error";
    public static final String UC_PBX_CALLID_PREF = "uc_pbx_callid_pref";
    public static final String PREF_CATEGORY_CALLING = "pref_category_calling";
    public static final String CO_ACCESS_PREF = "coAccess_pref";
    /**
     * The value has no underscore between chatroom and adhoc (max_chatroomadhoc_pref), so it can't
     * be derived from the constant name.
     */
    public static final String MAX_CHATROOM_ADHOC_PREF = "max_chatroomadhoc_pref";
    public static final String CLIENT_SPEAKER_TX_CN_MODE_PREF = "client_speaker_tx_cn_mode_pref";
    /**
     * The IS_SEARCH_* values are is_search_* with no pref_ prefix, while most other IS_* constants
     * map to pref_is_* values. The IS_ prefix alone doesn't predict the value's form.
     */
    public static final String IS_SEARCH_SHARED = "is_search_shared";
    public static final String IS_USER_LOGOUT_PREF = "pref_is_user_logout";
    public static final String UC_FIRST_NAME_PREF = "uc_first_name_pref";
    public static final String PREF_CATEGORY_SEARCH = "pref_category_search";
    /**
     * pbxCode_pref and the other camelCase keys (countryCode_pref, areaCode_pref, dialingRule_pref
     * and so on) keep their inner capitals as part of the key.
     */
    public static final String PBX_CODE_PREF = "pbxCode_pref";
    public static final String MAX_IMPEER_PREF = "max_impeer_pref";
    public static final String CLIENT_SPEAKER_RX_VAD_MODE_PREF = "client_speaker_rx_vad_mode_pref";
    public static final String IS_SEARCH_CONTACTS = "is_search_contacts";
    public static final String IS_APP_FINISHED_PREF = "pref_is_app_finished";
    public static final String UC_NICK_NAME_PREF = "uc_nick_name_pref";
    public static final String PREF_CATEGORY_NOTIFICATION = "pref_category_notification";
    public static final String COUNTRY_CODE_PREF = "countryCode_pref";
    public static final String MAX_VIDEOFRAME_PREF = "max_videoframe_pref";
    public static final String CLIENT_SPEAKER_RX_GC_MODE_PREF = "client_speaker_rx_gc_mode_pref";
    public static final String IS_SEARCH_LDAP = "is_search_ldap";
    public static final String IS_USER_LOGIN_PREF = "pref_is_user_login";
    /**
     * uc_desktop_phone1_pref through uc_desktop_phone3_pref are three fixed slots. A fourth would
     * need a new constant.
     */
    public static final String UC_DESKTOP_PHONE1_PREF = "uc_desktop_phone1_pref";
    public static final String SETTINGS_PREF = "settings_pref";
    public static final String AREA_CODE_PREF = "areaCode_pref";
    public static final String VIDEO_QUALITY_PREF = "video_quality_pref";
    public static final String CLIENT_SPEAKER_RX_EQ_MODE_PREF = "client_speaker_rx_eq_mode_pref";
    public static final String IS_SEARCH_SPEED = "is_search_speed";
    public static final String IS_USER_HANDLE_CO_ACCESS_CODE_PREF = "pref_is_user_handle_co_access_code";
    public static final String UC_DESKTOP_PHONE2_PREF = "uc_desktop_phone2_pref";
    public static final String DIALING_RULE_PREF = "dialingRule_pref";
    public static final String INTERNATIONAL_CALL_PREF = "internationalCall_pref";
    public static final String ENABLE_VIDEO_QCIF_PREF = "enable_video_qcif_pref";
    public static final String CLIENT_SPEAKER_RX_CN_MODE_PREF = "client_speaker_rx_cn_mode_pref";
    public static final String IP_BRIDGE_PREF = "ipBridge_pref";
    public static final String IS_USER_HANDLE_COUNTRY_CODE_PREF	= "pref_is_user_handle_country_code";
    public static final String UC_DESKTOP_PHONE3_PREF = "uc_desktop_phone3_pref";
    public static final String CALL_OPTION_PREF = "callOption_pref";
    public static final String LONGDISTANCE_CALL_PREF = "longdistanceCall_pref";
    public static final String ENABLE_VIDEO_CIF_PREF = "enable_video_cif_pref";
    /**
     * serverAudioSetting_pref_normal pairs with serverAudioSetting_pref_speaker and the base
     * serverAudioSetting_pref, mirroring the clientAudioSetting_pref trio.
     */
    public static final String SERVER_AUDIO_SETTING_PREF_NORMAL = "serverAudioSetting_pref_normal";
    /**
     * This value mixes camelCase and snake_case (autoReject_mobile_call_pref), so it has to be
     * copied verbatim rather than rebuilt from the name.
     */
    public static final String AUTO_REJECT_MOBILE_CALL_PREF	= "autoReject_mobile_call_pref";	// for auto reject mobile call
    public static final String IS_USER_HANDLE_AREA_CODE_PREF = "pref_is_user_handle_area_code";
    public static final String UC_CELL_PHONE_PREF = "uc_cell_phone_pref";
    public static final String AUDIO_SETTING_PREF = "audioSetting_pref";
    public static final String ADVANCE_DIALING_RULE_PREF = "advanceDialingRule_pref";
    public static final String ENABLE_VIDEO_VGA_PREF = "enable_video_vga_pref";
    /**
     * First server_normal_* key of the 15-suffix family described at SERVER_SPEAKER_NS_MODE_PREF.
     */
    public static final String SERVER_NORMAL_NS_MODE_PREF = "server_normal_ns_mode_pref";
    public static final String POPUP_UCS_INFO_PREF = "popup_ucs_info_pref";
    public static final String IS_CHECK_UCS_DIALER	= "pref_is_check_ucs_dialer";
    public static final String UC_OFFICE_PHONE_PREF = "uc_office_phone_pref";
    public static final String SEARCHBASE_PREF = "searchbase_pref";
    public static final String ADD_ZERO_BEFORE_AREA_CODE_PREF = "addZeroBeforeAreaCode_pref";
    public static final String WEB_PUSH_PREF = "web_push_pref";
    public static final String SERVER_NORMAL_AGC_MODE_PREF = "server_normal_agc_mode_pref";
    public static final String MOBILE_CALL_PRESENCE_PREF = "mobile_call_presence_pref";
    public static final String IS_TASK_ROOT_NOTI_READY = "pref_is_task_root_noti_ready";
    public static final String UC_OFFICE_NAME_PREF	= "uc_office_name_pref";
    public static final String LDAP_SERVER_PREF = "ldapServer_pref";
    /**
     * filteringCode1_pref to filteringCode3_pref are three numbered keys, with the index embedded
     * in the literal.
     */
    public static final String FILTERING_CODE1_PREF = "filteringCode1_pref";
    public static final String AUDIOCONF_PREF = "audioconf_pref";
    public static final String SERVER_NORMAL_AGC_RX_MODE_PREF = "server_normal_agc_rx_mode_pref";
    public static final String LOCAL_MODE_CALL_PREF	= "local_mode_call_pref";
    public static final String IS_TASK_ROOT_CALL_READY = "pref_is_task_root_call_ready";
    public static final String UC_OFFICE_DEPART_PREF = "uc_office_depart_pref";
    public static final String USE_MOBILE_PREF = "use_mobile_pref";
    public static final String FILTERING_CODE2_PREF = "filteringCode2_pref";
    public static final String DISP_OFFICE_DEPT_CALL_PREF	= "disp_office_dept_call_pref";
    public static final String SERVER_NORMAL_EC_MODE_PREF = "server_normal_ec_mode_pref";
    public static final String UCS_STATE_NOTI = "ucs_state_noti";
    /**
     * The pref_active_pbx_* values name a different set of entries from the pref_last_login_pbx_*
     * ones, even where the suffix matches. An entry written under one is not visible under the
     * other.
     */
    public static final String ACTIVE_PBX_IP = "pref_active_pbx_ip";
    public static final String UC_OFFICE_DEPART_KEY_PREF = "uc_office_depart_key_pref";
    public static final String AUTO_LOGIN_PREF = "auto_login_pref";
    public static final String FILTERING_CODE3_PREF = "filteringCode3_pref";
    public static final String DISP_OFFICE_TITLE_CALL_PREF = "disp_office_title_call_pref";
    public static final String SERVER_NORMAL_MIC_VOL_PREF = "server_normal_mic_vol_pref";
    public static final String PBX_STATE_NOTI = "pbx_state_noti";
    public static final String ACTIVE_PBX_DOMAIN = "pref_active_pbx_domain";
    public static final String UC_OFFICE_FAX_PREF = "uc_office_fax_pref";
    public static final String CLIENT_TYPE_PREF = "client_type_pref";
    public static final String INSERT_NUMBER_PREF = "insertNumber_pref";
    public static final String DISP_POSITION_CALL_PREF = "disp_position_call_pref";
    public static final String SERVER_NORMAL_VOL_PREF = "server_normal_vol_pref";
    public static final String UCS_ALARM_NUM = "ucs_alarm_num";
    public static final String ACTIVE_PBX_LOCAL_DOMAIN = "pref_active_pbx_local_domain";
    public static final String UC_OFFICE_ADDRESS_PREF = "uc_office_address_pref";
    public static final String CALL_CONTROL_MODE_TYPE_PREF = "call_control_mode_type_pref";
    public static final String DIAL_AREA_CODE_PREF = "dialAreaCode_pref";
    public static final String EXTERNAL_DB_SEARCH_PREF	= "external_db_search_pref";
    public static final String SERVER_NORMAL_TX_VAD_MODE_PREF = "server_normal_tx_vad_mode_pref";
    /**
     * The PHONE_PRESENCE_* constants map to pref_phone_presence_* values. The category and check
     * keys are separate strings from the destination and condition keys they sit beside.
     */
    public static final String PHONE_PRESENCE_SCREEN_MAIN = "pref_phone_presence_screen_main";
    public static final String ACTIVE_PBX_FIREWALL_DOMAIN = "pref_active_pbx_firewall_domain";
    public static final String UC_HOME_PHONE_PREF = "uc_home_phone_pref";
    public static final String CALL_CONTROL_MEX_DSTNUM_PREF = "call_control_mex_dstnum_pref";
    public static final String NON_STD_CO_CALL_PREF = "nonStdCoCall_pref";
    public static final String STD_CALL_ICR_PREF = "std_call_icr_pref";
    public static final String SERVER_NORMAL_TX_GC_MODE_PREF = "server_normal_tx_gc_mode_pref";
    public static final String PHONE_PRESENCE_SETTING_CATEGORY_DND = "pref_phone_presence_setting_category_dnd";
    /**
     * This holds the same string as LDAP_SERVER_PREF, so both names address one entry and a write
     * through either is seen through the other. Changing only one of the two values would split
     * them into separate keys.
     */
    public static final String LDAP_SERVER_PREF_2 = "ldapServer_pref";
    public static final String UC_HOME_ADDRESS_PREF = "uc_home_address_pref";
    public static final String CALL_CONTROL_MEX_DSTPWD_PREF = "call_control_mex_dstpwd_pref";
    public static final String CO_CALL_WITH_PRFX_DGT_PREF = "coCallWithPrfxDgt_pref";
    public static final String STD_CALL_SCHED_DIAL_PREF = "std_call_sched_dial_pref";
    public static final String SERVER_NORMAL_TX_SS_MODE_PREF = "server_normal_tx_ss_mode_pref";
    public static final String PHONE_PRESENCE_SETTING_CATEGORY_FORWARD = "pref_phone_presence_setting_category_forward";
    public static final String LSERVER_SELECT_PREF = "lserverSelect_pref";
    public static final String UC_EMAIL1_PREF = "uc_email1_pref";
    public static final String CALL_CONTROL_MEX_MOBILENUM_PREF = "call_control_mex_mobilenum_pref";
    /**
     * prefix1_pref through prefix5_pref are five numbered keys, paired by order only with nothing
     * linking them in code.
     */
    public static final String PREFIX1_PREF = "prefix1_pref";
    public static final String STD_CALL_REC_PREF = "std_call_rec_pref";
    public static final String SERVER_NORMAL_TX_EQ_MODE_PREF = "server_normal_tx_eq_mode_pref";
    public static final String PHONE_PRESENCE_DND_CHECK = "pref_phone_presence_dnd_check";
    public static final String LDAP_SETTING_PREF = "ldapSetting_pref";
    public static final String UC_TIMEZONE_OFFSET_PREF = "uc_timezone_offset_pref";
    public static final String SCREEN_TYPE_PREF = "screen_type_pref";
    public static final String PREFIX2_PREF = "prefix2_pref";
    public static final String STD_ENABLE_VM_SELECT_PREF = "std_enable_vm_select_pref";
    public static final String SERVER_NORMAL_TX_CN_MODE_PREF = "server_normal_tx_cn_mode_pref";
    public static final String PHONE_PRESENCE_FORWARD_CHECK = "pref_phone_presence_forward_check";
    public static final String LSERVER_NAME_PREF = "lserverName_pref";
    public static final String UC_TIMEZONE_REGION_PREF = "uc_timezone_region_pref";
    public static final String CLIENT_VERSION_PREF = "client_version_pref";
    public static final String PREFIX3_PREF = "prefix3_pref";
    public static final String STD_CALL_STEP_CALL_PREF = "std_call_step_call_pref";
    public static final String SERVER_NORMAL_RX_VAD_MODE_PREF = "server_normal_rx_vad_mode_pref";
    public static final String PHONE_PRESENCE_FORWARD_DESTINATION = "pref_phone_presence_forward_destination";
    public static final String LSERVER_BASE_PREF = "lserverBase_pref";
    public static final String UC_TIMEZONE_SAVING_FLAG_PREF = "uc_timezone_saving_flag_pref";
    public static final String PBX_TYPE_PREF = "pbx_type_pref";
    public static final String PREFIX4_PREF = "prefix4_pref";
    public static final String STD_CALL_PLAY_WAVE_PREF = "std_call_play_wave_pref";
    public static final String SERVER_NORMAL_RX_GC_MODE_PREF = "server_normal_rx_gc_mode_pref";
    /**
     * pref_forward_destination_value lacks the remote_ of REMOTE_FORWARD_DESTINATION_VALUE_PREF.
     * The two are distinct entries.
     */
    public static final String FORWARD_DESTINATION_VALUE_PREF = "pref_forward_destination_value";
    /**
     * loginId_pref and loginPassword_pref are different strings from pref_last_login_id and
     * pref_last_login_passwd. They are separate entries even though both pairs name a login.
     */
    public static final String LOGIN_ID_PREF = "loginId_pref";
    public static final String UC_MY_POSITION_NAME_PREF	= "uc_my_position_name_pref";
    public static final String SYSTEM_VERSION_PREF = "system_version_pref";
    public static final String PREFIX5_PREF = "prefix5_pref";
    public static final String STD_CALL_MEMO_PREF = "std_call_memo_pref";
    public static final String SERVER_NORMAL_RX_EQ_MODE_PREF = "server_normal_rx_eq_mode_pref";
    public static final String FORWARD_DESTINATION_MEMBER_KEY_PREF = "pref_forward_destination_member_key";
    public static final String LOGIN_PASSWORD_PREF = "loginPassword_pref";
    public static final String UC_MY_TENANT_PREFIX_PREF = "uc_my_tenant_prefix_pref";
    /**
     * ucs_server_version_pref, system_version_pref and client_version_pref are three independent
     * keys. Nothing here relates one version value to another.
     */
    public static final String UCS_SERVER_VERSION_PREF = "ucs_server_version_pref";
    public static final String FOLLOW_NUM_OF_DGT_PREF = "followNumOfDgt_pref";
    public static final String STD_CALL_PICKUP_PREF = "std_call_pickup_pref";
    public static final String SERVER_NORMAL_RX_CN_MODE_PREF = "server_normal_rx_cn_mode_pref";
    public static final String PHONE_PRESENCE_FORWARD_PRESENCE_CONDITION= "pref_phone_presence_forward_presence_condition";
    public static final String SSL_PORT_PREF = "sslPort_pref";
    public static final String UC_MY_PBX_SYSTEM_KEY_PREF = "uc_my_pbx_system_key_pref";
    public static final String PRIVACY_POLICY_PREF = "privacy_policy_pref";
    public static final String NUM_OF_DGTS_PREF = "numOfDgts_pref";
    public static final String STD_CHATTING_PREF = "std_chatting_pref";
    public static final String SERVER_AUDIO_SETTING_PREF_SPEAKER = "serverAudioSetting_pref_speaker";
    /**
     * Counterpart of PHONE_PRESENCE_REMOTE_FORWARD_PHONE_CONDITION_PREF without remote_, and of
     * PHONE_PRESENCE_FORWARD_PRESENCE_CONDITION with phone in place of presence. All three values
     * differ.
     */
    public static final String PHONE_PRESENCE_FORWARD_PHONE_CONDITION = "pref_phone_presence_forward_phone_condition";
    public static final String CALL_MEX_OPTION_SETTINGS_PREF= "call_mex_option_settings_pref";
    /**
     * The declaration order carries no meaning, since each constant is read by name and none
     * refers to another.
     */
    public static final String UC_MY_DEVICE_KEY_PREF = "uc_my_device_key_pref";
}
