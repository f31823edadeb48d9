package com.caltenix.activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.text.TextUtils;
import android.view.MenuItem;

import wifi.WifiWhiteListManager;

import com.caltenix.audio.VoiceEngineParamManager;
import com.caltenix.connection.AppConnectionManager;
import com.caltenix.debug.DebugLogger;
import com.caltenix.network.AppNetworkManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.receiver.PlatformEventReceiver;

import account2.VersionConfig;
import account2.VersionConfig.CallControlMode;
import account2.VersionConfig.ClientType;
import account2.VersionConfig.PbxType;
import callcontrol.CallModeHolder;
import callcontrol.DialRuleInfo;

/**
 * One preference activity that serves many settings screens, picked by the intent's data URI. It
 * is its own change, click and shared-preference listener for all of them. Dialogs and the
 * receiver are owned by the instance, while the handler is shared across instances.
 */
public class SystemSettingActivity extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {
    private static final String LOG_TAG = "SystemSettingActivity";
    private static final String ACCOUNT_SETTING_KEY_PREF = "account_setting_pref";
    private static final String SEARCHBASE_PREF_KEY_PREF = "searchbase_pref";
    private static final String LDAPSERVER_PREF_KEY_PREF = "ldapServer_pref";
    private static final String LOCAL_MOBILE_NUMBER_PREF_KEY_PREF = "mobile_number_pref";
    private static final String LOCAL_SYSTEM_NUMBER_PREF_KEY_PREF = "system_number_pref";
    private static final String LOCAL_MODE_CALL_PREF_KEY_PREF = "local_mode_call_pref";
    private static final String LOG_ENABLE_PREF_KEY_PREF = "log_enable_pref";
    private static final String CLIENT_LOG_SIZE_PREF_KEY_PREF = "client_log_size_pref";
    private static final String CONN_OPTION_PREF_KEY_PREF = "conn_option_pref";
    private static final String CONN_OPTION_WIFIWHITELIST_PREF = "wifi_whitelist_pref";
    private static final String CONN_PING_UDP_PREF = "conn_ping_udp_pref";
    private static final String CONN_PING_TCP_PREF = "conn_ping_tcp_pref";
    private static final String BASE_PROTOCOL_PREF = "base_protocol_pref";
    private static final String USE_MOBILE_PREF = "use_mobile_pref";
    private static final String IPKTS_KEEP_ALIVE_SET_PREF = "ipkts_keep_Alive_set_pref";
    private static final String IPKTS_KEEP_ALIVE_INTERVAL_PREF = "ipkts_keep_Alive_interval_pref";
    private static final String AUTO_START_SERVICE_PREF="auto_start_service_pref";

    private static final String USE_VPN_PREF = "use_vpn_pref";
    private static final String USE_IPV6_PREF = "use_ipv6_pref";
    private static final String RECONNECT_COUNT_PREF = "reconn_count_pref";
    /**
     * Shared by all live instances and cleared by the last instance to be destroyed; see onCreate
     * and onDestroy.
     */
    public static SettingsHandler handler;
    public static final int DEFAULT_FLAG = 1;
    private static final String DEBUGGING_SETTINGS = "debugging_settings_pref";
    private static final String SEND_LOG = "client_send_log_pref";
    private static final String NEW_LOG = "new_log_enable_pref";

    private static final String SPECIAL_DIALING_RULE_SETTING = "specialDialingRule_pref";
    private static final String NON_STD_CO_CALL = "nonStdCoCall_pref";
    private static final String CO_CALL_WITH_PRFX_DGT = "coCallWithPrfxDgt_pref";
    private static final String PREFIX1 = "prefix1_pref";
    private static final String PREFIX2 = "prefix2_pref";
    private static final String PREFIX3 = "prefix3_pref";
    private static final String PREFIX4 = "prefix4_pref";
    private static final String PREFIX5 = "prefix5_pref";
    private static final String FOLLOW_NUM_OF_DGT = "followNumOfDgt_pref";
    private static final String NUM_OF_DGTS = "numOfDgts_pref";

    private static final String DIALING_RULE = "dialingRule_pref";
    private static final String COACCESS = "coAccess_pref";
    private static final String PBX_CODE = "pbxCode_pref";
    private static final String COUNTRY_CODE = "countryCode_pref";
    private static final String AREA_CODE = "areaCode_pref";
    private static final String INTERNATIONAL_CALL = "internationalCall_pref";
    private static final String LONGDISTANCE_CALL = "longdistanceCall_pref";
    private static final String ADVANCE_DIALINGRULE = "advanceDialingRule_pref";
    private static final String ADD_ZERO_BEFORE_AREA_CODE = "addZeroBeforeAreaCode_pref";
    private static final String FILTERING_CODE_1 = "filteringCode1_pref";
    private static final String FILTERING_CODE_2 = "filteringCode2_pref";
    private static final String FILTERING_CODE_3 = "filteringCode3_pref";
    private static final String INSERT_NUMBER = "insertNumber_pref";
    private static final String DIAL_AREA_CODE = "dialAreaCode_pref";
    private static final String PRIVACY_POLICY_PREF_KEY_PREF = "privacy_policy_pref";
    private static final String WIDEBAND_CODEC_ENABLE = "wideband_codec_enable_pref";

    private static final String CALL_OPTION = "callOption_pref";
    private static final String CODEC_SELECT = "codecSelect_pref";
    private static final String CODEC_SELECT_WB = "codecSelect_wb_pref";
    private static final String AUDIO_SETTING = "audioSettingMode_pref";
    private static final String CLIENT_AUDIO_SETTING = "clientAudioSetting_pref";

    private static final String CLIENT_NORMAL_NS_MODE = "client_normal_ns_mode_pref";
    private static final String CLIENT_NORMAL_AGC_MODE = "client_normal_agc_mode_pref";
    private static final String CLIENT_NORMAL_AGC_RX_MODE = "client_normal_agc_rx_mode_pref";
    private static final String CLIENT_NORMAL_MIC_VOL = "client_normal_mic_vol_pref";
    private static final String CLIENT_NORMAL_VOL = "client_normal_vol_pref";
    private static final String CLIENT_NORMAL_EC_MODE = "client_normal_ec_mode_pref";
    private static final String CLIENT_SPEAKER_NS_MODE = "client_speaker_ns_mode_pref";
    private static final String CLIENT_SPEAKER_AGC_MODE = "client_speaker_agc_mode_pref";
    private static final String CLIENT_SPEAKER_AGC_RX_MODE = "client_speaker_agc_rx_mode_pref";
    private static final String CLIENT_SPEAKER_MIC_VOL = "client_speaker_mic_vol_pref";
    private static final String CLIENT_SPEAKER_VOL = "client_speaker_vol_pref";
    private static final String CLIENT_SPEAKER_EC_MODE = "client_speaker_ec_mode_pref";
    private static final String CLIENT_NORMAL_AUDIO_SETTING = "clientAudioSetting_pref_normal";
    private static final String CLIENT_NORMAL_TX_CN_MODE = "client_normal_tx_cn_mode_pref";
    private static final String CLIENT_NORMAL_TX_VAD_MODE = "client_normal_tx_vad_mode_pref";
    private static final String CLIENT_NORMAL_TX_GC_MODE = "client_normal_tx_gc_mode_pref";
    private static final String CLIENT_NORMAL_TX_SS_MODE = "client_normal_tx_ss_mode_pref";
    private static final String CLIENT_NORMAL_TX_EQ_MODE = "client_normal_tx_eq_mode_pref";
    private static final String CLIENT_NORMAL_RX_CN_MODE = "client_normal_rx_cn_mode_pref";
    private static final String CLIENT_NORMAL_RX_VAD_MODE = "client_normal_rx_vad_mode_pref";
    private static final String CLIENT_NORMAL_RX_GC_MODE = "client_normal_rx_gc_mode_pref";
    private static final String CLIENT_NORMAL_RX_EQ_MODE = "client_normal_rx_eq_mode_pref";
    private static final String CLIENT_SPEAKER_AUDIO_SETTING = "clientAudioSetting_pref_speaker";
    private static final String CLIENT_SPEAKER_TX_CN_MODE = "client_speaker_tx_cn_mode_pref";
    private static final String CLIENT_SPEAKER_TX_VAD_MODE = "client_speaker_tx_vad_mode_pref";
    private static final String CLIENT_SPEAKER_TX_GC_MODE = "client_speaker_tx_gc_mode_pref";
    private static final String CLIENT_SPEAKER_TX_SS_MODE = "client_speaker_tx_ss_mode_pref";
    private static final String CLIENT_SPEAKER_TX_EQ_MODE = "client_speaker_tx_eq_mode_pref";
    private static final String CLIENT_SPEAKER_RX_CN_MODE = "client_speaker_rx_cn_mode_pref";
    private static final String CLIENT_SPEAKER_RX_VAD_MODE = "client_speaker_rx_vad_mode_pref";
    private static final String CLIENT_SPEAKER_RX_GC_MODE = "client_speaker_rx_gc_mode_pref";
    private static final String CLIENT_SPEAKER_RX_EQ_MODE = "client_speaker_rx_eq_mode_pref";
    private static final String SERVER_AUDIO_SETTING= "serverAudioSetting_pref";
    private static final String SERVER_NORMAL_NS_MODE = "server_normal_ns_mode_pref";
    private static final String SERVER_NORMAL_AGC_MODE = "server_normal_agc_mode_pref";
    private static final String SERVER_NORMAL_AGC_RX_MODE = "server_normal_agc_rx_mode_pref";
    private static final String SERVER_NORMAL_MIC_VOL = "server_normal_mic_vol_pref";
    private static final String SERVER_NORMAL_VOL = "server_normal_vol_pref";
    private static final String SERVER_NORMAL_EC_MODE = "server_normal_ec_mode_pref";
    private static final String SERVER_SPEAKER_NS_MODE = "server_speaker_ns_mode_pref";
    private static final String SERVER_SPEAKER_AGC_MODE = "server_speaker_agc_mode_pref";
    private static final String SERVER_SPEAKER_AGC_RX_MODE = "server_speaker_agc_rx_mode_pref";
    private static final String SERVER_SPEAKER_MIC_VOL = "server_speaker_mic_vol_pref";
    private static final String SERVER_SPEAKER_VOL = "server_speaker_vol_pref";
    private static final String SERVER_SPEAKER_EC_MODE = "server_speaker_ec_mode_pref";
    private static final String SERVER_NORMAL_AUDIO_SETTING = "serverAudioSetting_pref_normal";
    private static final String SERVER_NORMAL_TX_CN_MODE = "server_normal_tx_cn_mode_pref";
    private static final String SERVER_NORMAL_TX_VAD_MODE = "server_normal_tx_vad_mode_pref";
    private static final String SERVER_NORMAL_TX_GC_MODE = "server_normal_tx_gc_mode_pref";
    private static final String SERVER_NORMAL_TX_SS_MODE = "server_normal_tx_ss_mode_pref";
    private static final String SERVER_NORMAL_TX_EQ_MODE = "server_normal_tx_eq_mode_pref";
    private static final String SERVER_NORMAL_RX_CN_MODE = "server_normal_rx_cn_mode_pref";
    private static final String SERVER_NORMAL_RX_VAD_MODE = "server_normal_rx_vad_mode_pref";
    private static final String SERVER_NORMAL_RX_GC_MODE = "server_normal_rx_gc_mode_pref";
    private static final String SERVER_NORMAL_RX_EQ_MODE = "server_normal_rx_eq_mode_pref";
    private static final String SERVER_SPEAKER_AUDIO_SETTING = "serverAudioSetting_pref_speaker";
    private static final String SERVER_SPEAKER_TX_CN_MODE = "server_speaker_tx_cn_mode_pref";
    private static final String SERVER_SPEAKER_TX_VAD_MODE = "server_speaker_tx_vad_mode_pref";
    private static final String SERVER_SPEAKER_TX_GC_MODE = "server_speaker_tx_gc_mode_pref";
    private static final String SERVER_SPEAKER_TX_SS_MODE = "server_speaker_tx_ss_mode_pref";
    private static final String SERVER_SPEAKER_TX_EQ_MODE = "server_speaker_tx_eq_mode_pref";
    private static final String SERVER_SPEAKER_RX_CN_MODE = "server_speaker_rx_cn_mode_pref";
    private static final String SERVER_SPEAKER_RX_VAD_MODE = "server_speaker_rx_vad_mode_pref";
    private static final String SERVER_SPEAKER_RX_GC_MODE = "server_speaker_rx_gc_mode_pref";
    private static final String SERVER_SPEAKER_RX_EQ_MODE = "server_speaker_rx_eq_mode_pref";
    private static final String CLIENT_BASED_DIAL_PREF = "client_based_dial_pref";
    private static final String CALL_CONN_PREF = "call_conn_pref";
    private static final String CALL_CONN_CELL_TO_WIFI_PREF = "call_conn_cell_to_wifi_pref";
    private static final String CALL_CONN_WIFI_TO_CELL_PREF = "call_conn_wifi_to_cell_pref";
    private static final String CALL_RECORDING_PREF = "call_recording_pref";

    private static final String CLIENT_TYPE_PREF = "client_type_pref";
    private static final String CALL_CONTROL_MODE_PREF = "ucs_call_mode_pref";
    private static final String CLIENT_VERSION_PREF = "client_version_pref";
    private static final String DIALER_PREF = "ucs_dialer_pref";

    private ProgressDialog progressDialog = null;
    private ProgressDialog busyDialog;
    private AlertDialog alertDialog;
    private PlatformEventReceiver platformEventReceiver = null;
    private boolean receiverRegistered = false;
    private VersionConfig accountInfo = null;
    private boolean isLoginState = false;

    private RingtonePreference mInternalCallRingTone;
    private RingtonePreference mExternalCallRingTone;
    private RingtonePreference mNotificationTone;

    ListPreference codecPreference;
    ListPreference codecSelectWbPref;
    CheckBoxPreference mIsIpBridge;
    CheckBoxPreference mCallRecording;
    CheckBoxPreference mAutoRejectMC;
    EditTextPreference mLocalMobilePref;
    EditTextPreference mLocalSystemPref;

    EditTextPreference mCoAccessPref;
    EditTextPreference mPbxCodePref;
    EditTextPreference mCountryCodePref;
    EditTextPreference mAreaCodePref;
    EditTextPreference mInternationalCallPref;
    EditTextPreference mLongDistanceCallPref;
    PreferenceScreen mScreenPreferenceAdvDialRule;
    CheckBoxPreference mDialingRuleOptionPref;
    CheckBoxPreference mAddZeroBeforeAreaCode;

    EditTextPreference mFilteringCode1;
    EditTextPreference mFilteringCode2;
    EditTextPreference mFilteringCode3;
    EditTextPreference mInsertNumber;
    CheckBoxPreference mDialAreaCode;

    CheckBoxPreference mNonStdCoCall;
    CheckBoxPreference mCoCallWithPrfxDgt;
    CheckBoxPreference mFollowNumOfDgt;
    EditTextPreference mCoCallPrefix;
    EditTextPreference mCoCallNumber;
    EditTextPreference mCoCallDigits;
    EditTextPreference mCoCallPrefixLength;
    EditTextPreference mApName;
    EditTextPreference mNumOfDgts;
    PreferenceScreen mCoCallScreen;

    PreferenceScreen mCallOptionScreen;
    ListPreference audioSettingModePref;
    PreferenceScreen clientAudioSettingPref;
    PreferenceScreen serverAudioSettingPref;

    CheckBoxPreference mClientNormalNsMode;
    CheckBoxPreference mClientNormalAgcMode;
    CheckBoxPreference mClientNormalAgcRxMode;
    ListPreference clientNormalMicVol;
    ListPreference clientNormalVol;
    ListPreference aecmModeSelect;
    CheckBoxPreference mClientSpeakerNsMode;
    CheckBoxPreference mClientSpeakerAcgMode;
    CheckBoxPreference mClientSpeakerAcgRxMode;
    ListPreference clientSpeakerMicVol;
    ListPreference clientSpeakerVol;
    ListPreference clientSpeakerEcMode;

    CheckBoxPreference mNormalNsMode;
    CheckBoxPreference mNormalAgcMode;
    CheckBoxPreference mNormalAgcRxMode;
    ListPreference serverNormalMicVol;
    ListPreference earLevelList;
    ListPreference aecmModeList;
    CheckBoxPreference mSpeakerNsMode;
    CheckBoxPreference mSpeakerAcgMode;
    CheckBoxPreference mSpeakerAcgRxMode;
    ListPreference serverSpeakerMicVol;
    ListPreference earGainList;
    ListPreference aecmLowList;

    PreferenceCategory clientNormalCategory;
    CheckBoxPreference mClientNormalTxCnMode;
    CheckBoxPreference mClientNormalTxVadMode;
    CheckBoxPreference mClientNormalTxGcMode;
    CheckBoxPreference mClientNormalTxSsMode;
    CheckBoxPreference mClientNormalTxEqMode;
    CheckBoxPreference mClientNormalRxCnMode;
    CheckBoxPreference mClientNormalRxVadMode;
    CheckBoxPreference mClientNormalRxGcMode;
    CheckBoxPreference mClientNormalRxEqMode;
    PreferenceCategory clientSpeakerCategory;
    CheckBoxPreference mClientSpeakerTxCnMode;
    CheckBoxPreference mClientSpeakerTxVadMode;
    CheckBoxPreference mClientSpeakerTxGcMode;
    CheckBoxPreference mClientSpeakerTxSsMode;
    CheckBoxPreference mClientSpeakerTxEqMode;
    CheckBoxPreference mClientSpeakerRxCnMode;
    CheckBoxPreference mClientSpeakerRxVadMode;
    CheckBoxPreference mClientSpeakerRxGcMode;
    CheckBoxPreference mClientSpeakerRxEqMode;

    PreferenceCategory serverNormalCategory;
    CheckBoxPreference mNormalTxCnMode;
    CheckBoxPreference mNormalTxVadMode;
    CheckBoxPreference mNormalTxGcMode;
    CheckBoxPreference mNormalTxSsMode;
    CheckBoxPreference mNormalTxEqMode;
    CheckBoxPreference mNormalRxCnMode;
    CheckBoxPreference mNormalRxVadMode;
    CheckBoxPreference mNormalRxGcMode;
    CheckBoxPreference mNormalRxEqMode;
    PreferenceCategory serverSpeakerCategory;
    CheckBoxPreference mSpeakerTxCnMode;
    CheckBoxPreference mSpeakerTxVadMode;
    CheckBoxPreference mSpeakerTxGcMode;
    CheckBoxPreference mSpeakerTxSsMode;
    CheckBoxPreference mSpeakerTxEqMode;
    CheckBoxPreference mSpeakerRxCnMode;
    CheckBoxPreference mSpeakerRxVadMode;
    CheckBoxPreference mSpeakerRxGcMode;
    CheckBoxPreference mSpeakerRxEqMode;

    private Preference mSendLog;
    private Preference accountSettingPref;
    private EditTextPreference clientLogSizePref;
    private ListPreference clientTypePref;
    private ListPreference reconnectCountPref;
    private PreferenceScreen baseProtocolScreen;
    private ListPreference connPingUdpPref;
    private ListPreference connPingTcpPref;
    private ListPreference baseProtocolPref;
    private CheckBoxPreference usePbxPref;
    private CheckBoxPreference useVpnPref;
    private CheckBoxPreference useIpv6Pref;
    private CheckBoxPreference autoStartServicePref;
    private CheckBoxPreference localModePref;
    private CheckBoxPreference callRecordingPref;
    private CheckBoxPreference keepAliveSetPref;
    private ListPreference keepAliveIntervalPref;
    private PreferenceScreen mCallConnPref;
    private PreferenceScreen searchBaseScreen;
    private PreferenceScreen ldapServerScreen;
    private CheckBoxPreference mLogEnable;
    private PreferenceScreen mDebugScreen;
    private CheckBoxPreference mNewLogEnable;
    private ListPreference mUcsDialer;
    private ListPreference callModePref;
    private ListPreference mexCallModePref;
    private PreferenceScreen mWifiWhitelistScreen;
    private CheckBoxPreference mEnableWifiWhiteList;
    private PreferenceScreen mAddApPreference;
    private EditTextPreference deleteApPreference1;
    private EditTextPreference deleteApPreference2;
    private EditTextPreference deleteApPreference3;
    private EditTextPreference deleteApPreference4;
    private EditTextPreference deleteApPreference5;

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid,
            boolean first) {
        super.onApplyThemeResource(theme, resid, first);
        // Applying the style with force set to true makes its attributes override those of the
        // theme resolved from the manifest.
        theme.applyStyle(com.caltenix.R.style.UCSThemeLight, true);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DebugLogger.LogUtil.debug(LOG_TAG,
                "@onConfigurationChanged : process");
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape or portrait, such as undefined or square, closes
        // the screen instead of re-laying it out.
        int orientation = newConfig.orientation;
        if (orientation != Configuration.ORIENTATION_LANDSCAPE
                && orientation != Configuration.ORIENTATION_PORTRAIT) {
            finish();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLogger.LogUtil.debug(LOG_TAG,
                "@onCreate : process instance [" + this + "]");

        WidgetManager.applyStatusBarColor(getWindow());
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // The handler is static and shared by every live instance of this activity. Each onCreate
        // registers its instance with it. onDestroy removes the instance and drops the handler
        // once none remain, so these two calls must stay paired.
        if (handler == null) {
            handler = new SettingsHandler(this);
        } else {
            handler.putActivity(this);
        }

        setPreferenceLayoutFit();
        accountInfo = VersionConfig.getInstance(getApplicationContext());
        Intent intent = getIntent();
        String preferencesUri = null;
        // The URI stays null when the activity is started without an intent or without data. No
        // XML is then added, and the screen is left empty.
        if(intent != null){
            Uri uri = getIntent().getData();
            if(uri != null){
                preferencesUri = uri.toString();
            }
        }

        isLoginState = checkLoginState(getApplicationContext());
        DebugLogger.LogUtil.debug(LOG_TAG,
                "@onCreate : mIsLoginState [" + isLoginState + "]");

        // The intent's data URI selects which preference XML this single activity shows. Each
        // branch looks up only the items of its own screen, so the fields belonging to other
        // screens stay null for this instance.
        if (preferencesUri == null) {
            // no preference screen requested
        } else if (preferencesUri.equals("preferences://system_setting")) {
            addPreferencesFromResource(com.caltenix.R.xml.pref_system_setting);

            PreferenceCategory category_basic_info = (PreferenceCategory) findPreference("pref_category_basic_info");
            PreferenceCategory category_Calling_opt = (PreferenceCategory) findPreference("pref_category_calling");
            PreferenceCategory catergotyPreferenceEnv = (PreferenceCategory) findPreference("pref_category_environment");

            PreferenceScreen screenPreferenceS0 = (PreferenceScreen) findPreference("settings_pref");

            PreferenceScreen dialingRuleSetting = (PreferenceScreen) this
                    .findPreference(DIALING_RULE);
            PreferenceScreen mCallOptionSetting = (PreferenceScreen) this
                    .findPreference(CALL_OPTION);

            Preference versionPref = this
                    .findPreference(CLIENT_VERSION_PREF);
            versionPref.setOnPreferenceClickListener(this);
            try {
                PackageInfo info = getPackageManager().getPackageInfo(
                        getPackageName(), PackageManager.GET_META_DATA);
                // The summary joins the package versionName, a fixed build label in parentheses
                // and the current client type. If the package lookup fails, the summary is left
                // unset.
                versionPref.setSummary(info.versionName + "(30/JUL/2024) "+ (accountInfo.getClientType()));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The widget layout marks the version item when VersionConfig reports a version
            // change, and shows an empty widget otherwise.
            boolean isVersion = VersionConfig.isUcsVersionChanged(getApplicationContext());
            int layoutId = isVersion ? com.caltenix.R.layout.custom_widget_for_pref_new
                            : com.caltenix.R.layout.custom_widget_for_pref_empty;
            versionPref.setWidgetLayoutResource(layoutId);

            Preference privacyPolicyPref = this
                    .findPreference(PRIVACY_POLICY_PREF_KEY_PREF);
            privacyPolicyPref.setOnPreferenceClickListener(this);
            privacyPolicyPref.setSummary(this.getResources().getString(
                    com.caltenix.R.string.privacy_policy_summary));

            mIsIpBridge = (CheckBoxPreference) findPreference("ipBridge_pref");
            mIsIpBridge.setOnPreferenceChangeListener(this);

            mAutoRejectMC = (CheckBoxPreference) findPreference("autoReject_mobile_call_pref");
            // The auto-reject item is always removed, and it gets no listener.
            category_Calling_opt.removePreference(mAutoRejectMC);

            mCallOptionSetting.setSummary(this.getResources()
                    .getString(com.caltenix.R.string.call_option_msg_login));

            mCallRecording = (CheckBoxPreference) findPreference("mobile_call_presence_pref");
            mCallRecording.setOnPreferenceChangeListener(this);

            clientLogSizePref = (EditTextPreference) findPreference(CLIENT_LOG_SIZE_PREF_KEY_PREF);
            clientLogSizePref.setOnPreferenceChangeListener(this);
            String logSizeStr = clientLogSizePref.getText();
            clientLogSizePref.setSummary(logSizeStr);

            accountSettingPref = this
                    .findPreference(ACCOUNT_SETTING_KEY_PREF);
            accountSettingPref.setOnPreferenceClickListener(this);

            // The account entry gets its click listener and is then removed from the environment
            // category, so it never appears on this screen.
            catergotyPreferenceEnv.removePreference(accountSettingPref);

            searchBaseScreen = (PreferenceScreen) findPreference(SEARCHBASE_PREF_KEY_PREF);
            ldapServerScreen = (PreferenceScreen) findPreference(LDAPSERVER_PREF_KEY_PREF);
            clientTypePref = (ListPreference) findPreference(CLIENT_TYPE_PREF);
            // The client type list is always hidden from basic info.
            category_basic_info.removePreference(clientTypePref);
            usePbxPref = (CheckBoxPreference) findPreference(USE_MOBILE_PREF);
            usePbxPref.setOnPreferenceChangeListener(this);


            autoStartServicePref = (CheckBoxPreference) findPreference(AUTO_START_SERVICE_PREF);
            autoStartServicePref.setOnPreferenceChangeListener(this);

            useVpnPref = (CheckBoxPreference) findPreference(USE_VPN_PREF);
            useVpnPref.setOnPreferenceChangeListener(this);

            useIpv6Pref = (CheckBoxPreference) findPreference(USE_IPV6_PREF);
            useIpv6Pref.setOnPreferenceChangeListener(this);

            reconnectCountPref = (ListPreference) findPreference(RECONNECT_COUNT_PREF);
            reconnectCountPref.setOnPreferenceChangeListener(this);

            mLocalMobilePref = (EditTextPreference) getPreferenceScreen()
                    .findPreference(LOCAL_MOBILE_NUMBER_PREF_KEY_PREF);
            mLocalMobilePref.setOnPreferenceChangeListener(this);

            mLocalSystemPref = (EditTextPreference) getPreferenceScreen()
                    .findPreference(LOCAL_SYSTEM_NUMBER_PREF_KEY_PREF);
            mLocalSystemPref.setOnPreferenceChangeListener(this);

            localModePref = (CheckBoxPreference) findPreference(LOCAL_MODE_CALL_PREF_KEY_PREF);
            localModePref.setOnPreferenceChangeListener(this);

            callRecordingPref = (CheckBoxPreference) findPreference(CALL_RECORDING_PREF);
            callRecordingPref.setOnPreferenceChangeListener(this);

            mUcsDialer = (ListPreference) this
                    .getPreferenceScreen().findPreference(DIALER_PREF);

            SharedPreferences sharedpreferences = PreferenceManager
                    .getDefaultSharedPreferences(this
                            .getApplicationContext());

            // The dialer choice is hidden unless "mobile_dialer_pref" is stored as true; an unset
            // key counts as false.
            boolean ucsDialer = sharedpreferences.getBoolean(
                    "mobile_dialer_pref",
                    false);
            if (!ucsDialer) {
                category_Calling_opt.removePreference(mUcsDialer);
            }

            // Client-based dialing defaults to true when unset. The dialing rule screen reads the
            // same key with the same default, and the title and summary chosen here must agree
            // with that screen's title.
            boolean clientBasedDialing = sharedpreferences.getBoolean(
                    CLIENT_BASED_DIAL_PREF, true);
            DebugLogger.LogUtil
                    .debug(LOG_TAG,
                            "@onCreate : isClientBasedDialingRule [" + clientBasedDialing + "]");

            if (clientBasedDialing == false) {
                dialingRuleSetting
                        .setTitle(getString(com.caltenix.R.string.system_setting_pref1_1));
                dialingRuleSetting
                        .setSummary(getString(com.caltenix.R.string.dialing_rule_msg_1));
            } else {
                dialingRuleSetting
                        .setTitle(getString(com.caltenix.R.string.system_setting_pref1));
                dialingRuleSetting
                        .setSummary(getString(com.caltenix.R.string.dialing_rule_msg));
            }

            // Logged out, the dialing rule, search, LDAP, call option and both number items are
            // disabled and show the "set after login" hint. Reconnect count, mobile use and IP
            // bridge stay enabled in both states.
            if (!isLoginState) {
                usePbxPref.setEnabled(true);
                reconnectCountPref.setEnabled(true);
                mIsIpBridge.setEnabled(true);
                dialingRuleSetting.setEnabled(false);
                searchBaseScreen.setEnabled(false);
                ldapServerScreen.setEnabled(false);
                mCallOptionSetting.setEnabled(false);
                mLocalMobilePref.setEnabled(false);
                mLocalMobilePref.setSummary(getString(com.caltenix.R.string.you_can_set_login));
                mLocalSystemPref.setEnabled(false);
                mLocalSystemPref.setSummary(getString(com.caltenix.R.string.you_can_set_login));

                dialingRuleSetting.setSummary(getString(com.caltenix.R.string.you_can_set_login));
                searchBaseScreen.setSummary(getString(com.caltenix.R.string.you_can_set_login));
                ldapServerScreen.setSummary(getString(com.caltenix.R.string.you_can_set_login));

                // This replaces the call option summary set earlier, so the login message set
                // above is shown only when logged in.
                mCallOptionSetting.setSummary(getString(com.caltenix.R.string.you_can_set_login));
            } else {
                usePbxPref.setEnabled(true);
                reconnectCountPref.setEnabled(true);
                mIsIpBridge.setEnabled(true);
                dialingRuleSetting.setEnabled(true);
                searchBaseScreen.setEnabled(true);
                ldapServerScreen.setEnabled(true);
                mCallOptionSetting.setEnabled(true);

                String mobileNumber = DialRuleInfo.getInstance()
                        .getMobileNumber();

                // setText stores its value in shared preferences, so a null number from
                // DialRuleInfo is turned into "" before it is written.
                if (null == mobileNumber) {
                    mobileNumber = "";
                }
                String systemNumber = DialRuleInfo.getInstance()
                        .getSystemNumber();

                if (null == systemNumber) {
                    systemNumber = "";
                }
                mLocalMobilePref.setText(mobileNumber);
                mLocalSystemPref.setText(systemNumber);

                mLocalMobilePref.setEnabled(true);
                mLocalSystemPref.setEnabled(true);
            }

            // The log size item has its summary and listener set above, but it is always removed
            // here.
            catergotyPreferenceEnv.removePreference(clientLogSizePref);

            // For BASIC clients the whole calling category is detached from the screen. The
            // removals below still run on the detached category object and have no visible effect.
            if (accountInfo.getClientType().equals(ClientType.BASIC)) {
                category_basic_info.removePreference(mLocalMobilePref);
                category_basic_info.removePreference(mLocalSystemPref);
                screenPreferenceS0.removePreference(category_Calling_opt);
            }

            mCallConnPref = (PreferenceScreen) findPreference(CALL_CONN_PREF);
            callModePref = (ListPreference) findPreference(CALL_CONTROL_MODE_PREF);
            mexCallModePref = (ListPreference) findPreference("ucs_call_mode_mex_pref");

            // MEX call control needs both the feature flag and the WOV_MEX mode. When both hold,
            // the standard calling controls are hidden and only the MEX call mode list remains.
            // PREMIUM and STANDARD clients without MEX see the standard list instead.
            boolean isMexAvail = (accountInfo.isMexFeatureAvailable() && accountInfo.getCallControlMode().equals(CallControlMode.WOV_MEX));

            if (isMexAvail) {
                category_Calling_opt.removePreference(mUcsDialer);
                category_Calling_opt.removePreference(mIsIpBridge);
                category_Calling_opt.removePreference(mIsIpBridge);
                category_Calling_opt.removePreference(mCallConnPref);
                category_Calling_opt.removePreference(dialingRuleSetting);
                category_Calling_opt.removePreference(mCallOptionSetting);
                category_Calling_opt.removePreference(callModePref);
            } else if (accountInfo.getClientType().equals(ClientType.PREMIUM) || accountInfo.getClientType().equals(ClientType.STANDARD)) {
                category_Calling_opt.removePreference(mexCallModePref);
            }
        } else if (preferencesUri.equals("preferences://pref_dialing_rule_setting")) {
            addPreferencesFromResource(com.caltenix.R.xml.pref_dialing_rule_setting);

            mCoAccessPref = (EditTextPreference) getPreferenceScreen()
                    .findPreference(COACCESS);
            mPbxCodePref = (EditTextPreference) getPreferenceScreen()
                    .findPreference(PBX_CODE);
            mCountryCodePref = (EditTextPreference) getPreferenceScreen()
                    .findPreference(COUNTRY_CODE);
            mAreaCodePref = (EditTextPreference) getPreferenceScreen()
                    .findPreference(AREA_CODE);
            mInternationalCallPref = (EditTextPreference) getPreferenceScreen()
                    .findPreference(INTERNATIONAL_CALL);
            mLongDistanceCallPref = (EditTextPreference) getPreferenceScreen()
                    .findPreference(LONGDISTANCE_CALL);
            mScreenPreferenceAdvDialRule = (PreferenceScreen) getPreferenceScreen()
                    .findPreference(ADVANCE_DIALINGRULE);
            mAddZeroBeforeAreaCode = (CheckBoxPreference) getPreferenceScreen()
                    .findPreference(ADD_ZERO_BEFORE_AREA_CODE);

            // Only the CO access, country and area codes get change listeners. PBX code,
            // international and long-distance show their summaries from DialRuleInfo but report no
            // edits to this activity.
            mCoAccessPref.setOnPreferenceChangeListener(this);
            mCountryCodePref.setOnPreferenceChangeListener(this);
            mAreaCodePref.setOnPreferenceChangeListener(this);

            // Summaries come from DialRuleInfo, not from each item's stored text, so what is shown
            // here reflects the active rule set.
            mCoAccessPref.setSummary(DialRuleInfo.getInstance()
                    .getCoAccessCode());
            mPbxCodePref.setSummary(DialRuleInfo.getInstance()
                    .getPbxCode());
            mCountryCodePref.setSummary(DialRuleInfo.getInstance()
                    .getCountryCode());
            mAreaCodePref.setSummary(DialRuleInfo.getInstance()
                    .getAreaCode());
            mInternationalCallPref.setSummary(DialRuleInfo.getInstance()
                    .getInternationalCode());
            mLongDistanceCallPref.setSummary(DialRuleInfo.getInstance()
                    .getLongDistanceCode());
            mAddZeroBeforeAreaCode.setSummary(
                    com.caltenix.R.string.dialing_rule_pref9_summary);

            SharedPreferences sharedpreferences = PreferenceManager
                    .getDefaultSharedPreferences(this
                            .getApplicationContext());
            boolean clientBasedDialing = sharedpreferences.getBoolean(
                    CLIENT_BASED_DIAL_PREF, true);

            DebugLogger.LogUtil
                    .debug(LOG_TAG,
                            "@@onCreate : isClientBasedDialingRule [" + clientBasedDialing + "]");

            // With server-based dialing, the long-distance code, the leading-zero option and the
            // advanced rules are removed, and the action bar shows the alternate title. Only the
            // client-based rule set offers those items.
            if (clientBasedDialing == false) {
                PreferenceScreen mScreenPreferenceS = (PreferenceScreen) this
                        .findPreference(DIALING_RULE);
                mScreenPreferenceS.removePreference(mLongDistanceCallPref);
                mScreenPreferenceS
                        .removePreference(mAddZeroBeforeAreaCode);
                mScreenPreferenceS
                        .removePreference(mScreenPreferenceAdvDialRule);

                getActionBar()
                        .setTitle(com.caltenix.R.string.system_setting_pref1_1);
            } else {

                getActionBar().setTitle(
                        getString(com.caltenix.R.string.system_setting_pref1));
            }

        } else if (preferencesUri
                .equals("preferences://pref_advanced_dialing_rule_setting")) {
            addPreferencesFromResource(com.caltenix.R.xml.pref_advanced_dialing_rule_setting);

            mFilteringCode1 = (EditTextPreference) getPreferenceScreen()
                    .findPreference(FILTERING_CODE_1);
            mFilteringCode2 = (EditTextPreference) getPreferenceScreen()
                    .findPreference(FILTERING_CODE_2);
            mFilteringCode3 = (EditTextPreference) getPreferenceScreen()
                    .findPreference(FILTERING_CODE_3);

            mInsertNumber = (EditTextPreference) getPreferenceScreen()
                    .findPreference(INSERT_NUMBER);
            mDialAreaCode = (CheckBoxPreference) getPreferenceScreen()
                    .findPreference(DIAL_AREA_CODE);

            mFilteringCode1.setSummary(DialRuleInfo.getInstance()
                    .getFilteringCode1());
            mFilteringCode2.setSummary(DialRuleInfo.getInstance()
                    .getFilteringCode2());
            mFilteringCode3.setSummary(DialRuleInfo.getInstance()
                    .getFilteringCode3());
            // An empty or null insert number shows a hint string instead of a blank summary.
            if (TextUtils.isEmpty(DialRuleInfo.getInstance().getInsertNumber())) {
                mInsertNumber
                        .setSummary(com.caltenix.R.string.advance_dialing_rule_pref2);
            } else {
                mInsertNumber.setSummary(DialRuleInfo.getInstance()
                        .getInsertNumber());
            }

            mDialAreaCode
                    .setSummary(com.caltenix.R.string.advance_dialing_rule_pref4);
        } else if (preferencesUri
                .equals("preferences://pref_special_dialing_rule_setting")) {
            addPreferencesFromResource(com.caltenix.R.xml.pref_special_dialing_rule_setting);

            mNonStdCoCall = (CheckBoxPreference) getPreferenceScreen()
                    .findPreference(NON_STD_CO_CALL);
            mCoCallWithPrfxDgt = (CheckBoxPreference) getPreferenceScreen()
                    .findPreference(CO_CALL_WITH_PRFX_DGT);

            mCoCallPrefix = (EditTextPreference) getPreferenceScreen()
                    .findPreference(PREFIX1);
            mCoCallNumber = (EditTextPreference) getPreferenceScreen()
                    .findPreference(PREFIX2);
            mCoCallDigits = (EditTextPreference) getPreferenceScreen()
                    .findPreference(PREFIX3);
            mCoCallPrefixLength = (EditTextPreference) getPreferenceScreen()
                    .findPreference(PREFIX4);
            mApName = (EditTextPreference) getPreferenceScreen()
                    .findPreference(PREFIX5);
            mFollowNumOfDgt = (CheckBoxPreference) getPreferenceScreen()
                    .findPreference(FOLLOW_NUM_OF_DGT);

            mNumOfDgts = (EditTextPreference) getPreferenceScreen()
                    .findPreference(NUM_OF_DGTS);

            mNonStdCoCall
                    .setSummary(com.caltenix.R.string.special_dialing_rule_pref1);

            mCoCallWithPrfxDgt
                    .setSummary(com.caltenix.R.string.special_dialing_rule_pref2);

            mCoCallPrefix.setSummary(DialRuleInfo.getInstance().getPrefix1());

            mCoCallNumber.setSummary(DialRuleInfo.getInstance().getPrefix2());

            mCoCallDigits.setSummary(DialRuleInfo.getInstance().getPrefix3());

            mCoCallPrefixLength.setSummary(DialRuleInfo.getInstance()
                    .getPrefix4());

            mApName.setSummary(DialRuleInfo.getInstance().getPrefix5());

            mFollowNumOfDgt
                    .setSummary(com.caltenix.R.string.special_dialing_rule_pref3);

            // The digit count summary comes straight from shared preferences, while the other
            // items here come from DialRuleInfo. An unset key shows an empty summary.
            mNumOfDgts.setSummary(mNumOfDgts.getSharedPreferences().getString(
                    NUM_OF_DGTS, ""));
            mCoCallScreen = (PreferenceScreen) this
                    .findPreference(SPECIAL_DIALING_RULE_SETTING);
            // Visibility forms a tree. The two sub-options appear only when the non-standard CO
            // call is checked. Prefixes 1–5 also need the prefix-digit option, and the digit count
            // also needs the follow-digits option. With the parent unchecked, every child is
            // hidden regardless of its own state.
            if (mNonStdCoCall.isChecked()) {
                mCoCallScreen.addPreference(mCoCallWithPrfxDgt);
                mCoCallScreen.addPreference(mFollowNumOfDgt);

                if (mCoCallWithPrfxDgt.isChecked()) {
                    mCoCallScreen.addPreference(mCoCallPrefix);
                    mCoCallScreen.addPreference(mCoCallNumber);
                    mCoCallScreen.addPreference(mCoCallDigits);
                    mCoCallScreen.addPreference(mCoCallPrefixLength);
                    mCoCallScreen.addPreference(mApName);
                } else {
                    mCoCallScreen.removePreference(mCoCallPrefix);
                    mCoCallScreen.removePreference(mCoCallNumber);
                    mCoCallScreen.removePreference(mCoCallDigits);
                    mCoCallScreen.removePreference(mCoCallPrefixLength);
                    mCoCallScreen.removePreference(mApName);
                }

                if (mFollowNumOfDgt.isChecked()) {
                    mCoCallScreen.addPreference(mNumOfDgts);
                } else {
                    mCoCallScreen.removePreference(mNumOfDgts);
                }
            } else {
                mCoCallScreen.removePreference(mCoCallWithPrfxDgt);
                mCoCallScreen.removePreference(mCoCallPrefix);
                mCoCallScreen.removePreference(mCoCallNumber);
                mCoCallScreen.removePreference(mCoCallDigits);
                mCoCallScreen.removePreference(mCoCallPrefixLength);
                mCoCallScreen.removePreference(mApName);
                mCoCallScreen.removePreference(mFollowNumOfDgt);
                mCoCallScreen.removePreference(mNumOfDgts);
            }

            // Change listeners are attached after the initial layout is built, so the add and
            // remove calls above rely only on the stored checkbox states.
            mNonStdCoCall.setOnPreferenceChangeListener(this);
            mCoCallWithPrfxDgt.setOnPreferenceChangeListener(this);
            mFollowNumOfDgt.setOnPreferenceChangeListener(this);

        } else if (preferencesUri.equals("preferences://pref_call_option_setting")) {
            addPreferencesFromResource(com.caltenix.R.xml.pref_call_option_setting);
            DebugLogger.LogUtil.debug(LOG_TAG,
                    "addPreferencesFromResource: pref_call_option_setting");
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            mCallOptionScreen = preferenceScreen;

            codecPreference = (ListPreference) preferenceScreen
                    .findPreference(CODEC_SELECT);
            codecSelectWbPref = (ListPreference) preferenceScreen
                    .findPreference(CODEC_SELECT_WB);
            // The codec lists become editable only when the login matching the client type is
            // active: a PBX login for STANDARD, a UCP standard login for PREMIUM. The change
            // listener is attached only in that case. Other client types keep the enable state
            // from the XML and get no listener.
            if (accountInfo.getClientType() == ClientType.STANDARD) {
                if (AppConnectionManager.isPbxLoggedIn(this.getApplicationContext())) {
                    codecPreference.setEnabled(true);
                    codecPreference.setOnPreferenceChangeListener(this);
                    codecSelectWbPref.setEnabled(true);
                    codecSelectWbPref.setOnPreferenceChangeListener(this);
                } else {
                    codecPreference.setEnabled(false);
                    codecSelectWbPref.setEnabled(false);
                }
            } else if (accountInfo.getClientType() == ClientType.PREMIUM) {
                if (AppConnectionManager.isUcpStdLoggedIn(this.getApplicationContext())) {
                    codecPreference.setEnabled(true);
                    codecPreference.setOnPreferenceChangeListener(this);
                    codecSelectWbPref.setEnabled(true);
                    codecSelectWbPref.setOnPreferenceChangeListener(this);
                } else {
                    codecPreference.setEnabled(false);
                    codecSelectWbPref.setEnabled(false);
                }
            }
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());
            // Only one of the two codec lists is on screen at a time, chosen by the stored
            // wideband flag (off when unset). The list that is removed keeps whatever enable state
            // and listener it was given above.
            boolean p = prefs.getBoolean(WIDEBAND_CODEC_ENABLE, false);
            if (p) {
                preferenceScreen.removePreference(codecPreference);
                preferenceScreen.addPreference(codecSelectWbPref);
                // The holder's mode maps to list positions as 0 → system codec at index 0, 1 →
                // G.711 at index 1, 4 → G.729 at index 2 and 3 → G.722 at index 3. Positions and
                // modes differ (mode 4 sits at index 2), so the entry order in the wideband list
                // array must stay in step with this table.
                int mode = CallModeHolder.getMode();
                if (mode == 0) {
                    codecSelectWbPref.setSummary(com.caltenix.R.string.system_codec);
                    // setValueIndex writes the chosen entry's value back to the stored preference,
                    // so every time this screen opens the saved codec choice is overwritten from
                    // CallModeHolder rather than the other way round.
                    codecSelectWbPref.setValueIndex(0);
                } else if (mode == 1) {
                    codecSelectWbPref.setSummary("G.711");
                    codecSelectWbPref.setValueIndex(1);
                } else if (mode == 4) {
                    codecSelectWbPref.setSummary("G.729");
                    codecSelectWbPref.setValueIndex(2);
                } else if (mode == 3) {
                    codecSelectWbPref.setSummary("G.722");
                    codecSelectWbPref.setValueIndex(3);
                } else {
                    codecSelectWbPref.setSummary(com.caltenix.R.string.system_codec);
                    codecSelectWbPref.setValueIndex(0);
                }
            } else {
                preferenceScreen.removePreference(codecSelectWbPref);
                preferenceScreen.addPreference(codecPreference);
                // The narrowband list has no G.722 entry, so mode 3 and any unknown mode fall
                // through to the system codec at index 0 here. A wideband mode chosen earlier
                // therefore reads as the system codec once the wideband flag is off.
                int mode = CallModeHolder.getMode();
                if (mode == 0) {
                    codecPreference.setSummary(com.caltenix.R.string.system_codec);
                    codecPreference.setValueIndex(0);
                } else if (mode == 1) {
                    codecPreference.setSummary("G.711");
                    codecPreference.setValueIndex(1);
                } else if (mode == 4) {
                    codecPreference.setSummary("G.729");
                    codecPreference.setValueIndex(2);
                } else {
                    codecPreference.setSummary(com.caltenix.R.string.system_codec);
                    codecPreference.setValueIndex(0);
                }
            }

            audioSettingModePref = (ListPreference) preferenceScreen.findPreference(AUDIO_SETTING);
            // The raw stored value is shown first. It is replaced by a readable label only in the
            // branches below that recognise "0" or "1".
            audioSettingModePref.setSummary(audioSettingModePref.getValue());
            clientAudioSettingPref = (PreferenceScreen) preferenceScreen.findPreference(CLIENT_AUDIO_SETTING);
            serverAudioSettingPref = (PreferenceScreen) preferenceScreen.findPreference(SERVER_AUDIO_SETTING);
            // Without the server setting, the mode list is locked to the user setting and only the
            // client audio screen is offered. With it, "0" keeps the client screen, "1" keeps the
            // server screen, and any other value leaves both entries on screen.
            if (VoiceEngineParamManager.getInstance(getApplicationContext()).getServerSetting()) {
                audioSettingModePref.setEnabled(true);
                if (audioSettingModePref.getValue().equals("0")) {
                    audioSettingModePref.setSummary(com.caltenix.R.string.user_audio_setting);
                    clientAudioSettingPref.setEnabled(true);
                    serverAudioSettingPref.setShouldDisableView(true);
                    serverAudioSettingPref.setEnabled(false);
                    preferenceScreen.removePreference(serverAudioSettingPref);
                } else if (audioSettingModePref.getValue().equals("1")) {
                    audioSettingModePref.setSummary(com.caltenix.R.string.server_audio_setting);
                    serverAudioSettingPref.setEnabled(true);
                    clientAudioSettingPref.setShouldDisableView(true);
                    clientAudioSettingPref.setEnabled(false);
                    preferenceScreen.removePreference(clientAudioSettingPref);
                }
            } else {
                audioSettingModePref.setEnabled(false);
                audioSettingModePref.setSummary(com.caltenix.R.string.user_audio_setting);
                clientAudioSettingPref.setEnabled(true);
                serverAudioSettingPref.setShouldDisableView(true);
                serverAudioSettingPref.setEnabled(false);
                preferenceScreen.removePreference(serverAudioSettingPref);
            }
        } else if (preferencesUri.equals("preferences://pref_client_audio_setting")) {
            addPreferencesFromResource(com.caltenix.R.xml.pref_client_audio_setting);
            DebugLogger.LogUtil.debug(LOG_TAG,
                    "addPreferencesFromResource: pref_client_audio_setting");
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            mClientNormalNsMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(CLIENT_NORMAL_NS_MODE);
            mClientNormalAgcMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(CLIENT_NORMAL_AGC_MODE);
            mClientNormalAgcRxMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(CLIENT_NORMAL_AGC_RX_MODE);
            clientNormalMicVol = (ListPreference) preferenceScreen
                    .findPreference(CLIENT_NORMAL_MIC_VOL);
            clientNormalMicVol.setOnPreferenceChangeListener(this);
            clientNormalVol = (ListPreference) preferenceScreen
                    .findPreference(CLIENT_NORMAL_VOL);
            clientNormalVol.setOnPreferenceChangeListener(this);
            aecmModeSelect = (ListPreference) preferenceScreen
                    .findPreference(CLIENT_NORMAL_EC_MODE);
            mClientSpeakerNsMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(CLIENT_SPEAKER_NS_MODE);
            mClientSpeakerAcgMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(CLIENT_SPEAKER_AGC_MODE);
            mClientSpeakerAcgRxMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(CLIENT_SPEAKER_AGC_RX_MODE);
            clientSpeakerMicVol = (ListPreference) preferenceScreen
                    .findPreference(CLIENT_SPEAKER_MIC_VOL);
            clientSpeakerMicVol.setOnPreferenceChangeListener(this);
            clientSpeakerVol = (ListPreference) preferenceScreen
                    .findPreference(CLIENT_SPEAKER_VOL);
            clientSpeakerVol.setOnPreferenceChangeListener(this);
            clientSpeakerEcMode = (ListPreference) preferenceScreen
                    .findPreference(CLIENT_SPEAKER_EC_MODE);

            updateSummary(aecmModeSelect);
            updateSummary(clientSpeakerEcMode);
            updateSummary(clientNormalMicVol);
            updateSummary(clientNormalVol);
            updateSummary(clientSpeakerMicVol);
            updateSummary(clientSpeakerVol);

            clientNormalCategory = (PreferenceCategory) preferenceScreen
                    .findPreference(CLIENT_NORMAL_AUDIO_SETTING);
            mClientNormalTxCnMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(CLIENT_NORMAL_TX_CN_MODE);
            mClientNormalTxVadMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(CLIENT_NORMAL_TX_VAD_MODE);
            mClientNormalTxGcMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(CLIENT_NORMAL_TX_GC_MODE);
            mClientNormalTxSsMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(CLIENT_NORMAL_TX_SS_MODE);
            mClientNormalTxEqMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(CLIENT_NORMAL_TX_EQ_MODE);
            mClientNormalRxCnMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(CLIENT_NORMAL_RX_CN_MODE);
            mClientNormalRxVadMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(CLIENT_NORMAL_RX_VAD_MODE);
            mClientNormalRxGcMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(CLIENT_NORMAL_RX_GC_MODE);
            mClientNormalRxEqMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(CLIENT_NORMAL_RX_EQ_MODE);

            clientSpeakerCategory = (PreferenceCategory) preferenceScreen
                    .findPreference(CLIENT_SPEAKER_AUDIO_SETTING);
            mClientSpeakerTxCnMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(CLIENT_SPEAKER_TX_CN_MODE);
            mClientSpeakerTxVadMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(CLIENT_SPEAKER_TX_VAD_MODE);
            mClientSpeakerTxGcMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(CLIENT_SPEAKER_TX_GC_MODE);
            mClientSpeakerTxSsMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(CLIENT_SPEAKER_TX_SS_MODE);
            mClientSpeakerTxEqMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(CLIENT_SPEAKER_TX_EQ_MODE);
            mClientSpeakerRxCnMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(CLIENT_SPEAKER_RX_CN_MODE);
            mClientSpeakerRxVadMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(CLIENT_SPEAKER_RX_VAD_MODE);
            mClientSpeakerRxGcMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(CLIENT_SPEAKER_RX_GC_MODE);
            mClientSpeakerRxEqMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(CLIENT_SPEAKER_RX_EQ_MODE);

            // The per-direction TX and RX fine toggles are always removed from both categories.
            // Their fields stay bound, but the user never sees them on this screen.
            clientNormalCategory.removePreference(mClientNormalTxCnMode);
            clientNormalCategory.removePreference(mClientNormalTxVadMode);
            clientNormalCategory.removePreference(mClientNormalTxGcMode);
            clientNormalCategory.removePreference(mClientNormalTxSsMode);
            clientNormalCategory.removePreference(mClientNormalTxEqMode);
            clientNormalCategory.removePreference(mClientNormalRxCnMode);
            clientNormalCategory.removePreference(mClientNormalRxVadMode);
            clientNormalCategory.removePreference(mClientNormalRxGcMode);
            clientNormalCategory.removePreference(mClientNormalRxEqMode);
            clientSpeakerCategory.removePreference(mClientSpeakerTxCnMode);
            clientSpeakerCategory.removePreference(mClientSpeakerTxVadMode);
            clientSpeakerCategory.removePreference(mClientSpeakerTxGcMode);
            clientSpeakerCategory.removePreference(mClientSpeakerTxSsMode);
            clientSpeakerCategory.removePreference(mClientSpeakerTxEqMode);
            clientSpeakerCategory.removePreference(mClientSpeakerRxCnMode);
            clientSpeakerCategory.removePreference(mClientSpeakerRxVadMode);
            clientSpeakerCategory.removePreference(mClientSpeakerRxGcMode);
            clientSpeakerCategory.removePreference(mClientSpeakerRxEqMode);

        } else if (preferencesUri.equals("preferences://pref_server_audio_setting")) {
            addPreferencesFromResource(com.caltenix.R.xml.pref_server_audio_setting);
            DebugLogger.LogUtil.debug(LOG_TAG,
                    "addPreferencesFromResource: pref_server_audio_setting");
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            mNormalNsMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(SERVER_NORMAL_NS_MODE);
            mNormalAgcMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(SERVER_NORMAL_AGC_MODE);
            mNormalAgcRxMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(SERVER_NORMAL_AGC_RX_MODE);
            serverNormalMicVol = (ListPreference) preferenceScreen
                    .findPreference(SERVER_NORMAL_MIC_VOL);
            serverNormalMicVol.setOnPreferenceChangeListener(this);
            earLevelList = (ListPreference) preferenceScreen
                    .findPreference(SERVER_NORMAL_VOL);
            earLevelList.setOnPreferenceChangeListener(this);
            aecmModeList = (ListPreference) preferenceScreen
                    .findPreference(SERVER_NORMAL_EC_MODE);
            mSpeakerNsMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(SERVER_SPEAKER_NS_MODE);
            mSpeakerAcgMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(SERVER_SPEAKER_AGC_MODE);
            mSpeakerAcgRxMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(SERVER_SPEAKER_AGC_RX_MODE);
            serverSpeakerMicVol = (ListPreference) preferenceScreen
                    .findPreference(SERVER_SPEAKER_MIC_VOL);
            serverSpeakerMicVol.setOnPreferenceChangeListener(this);
            earGainList = (ListPreference) preferenceScreen
                    .findPreference(SERVER_SPEAKER_VOL);
            earGainList.setOnPreferenceChangeListener(this);
            aecmLowList = (ListPreference) preferenceScreen
                    .findPreference(SERVER_SPEAKER_EC_MODE);
            updateSummary(aecmModeList);
            updateSummary(aecmLowList);
            updateSummary(serverNormalMicVol);
            updateSummary(earLevelList);
            updateSummary(serverSpeakerMicVol);
            updateSummary(earGainList);
            // Every server audio item is disabled, so this screen is read-only. The volume lists
            // keep their change listeners, but a disabled item cannot be edited.
            mNormalNsMode.setEnabled(false);
            mNormalAgcMode.setEnabled(false);
            aecmModeList.setEnabled(false);
            mSpeakerNsMode.setEnabled(false);
            mSpeakerAcgMode.setEnabled(false);
            aecmLowList.setEnabled(false);
            mNormalAgcRxMode.setEnabled(false);
            serverNormalMicVol.setEnabled(false);
            earLevelList.setEnabled(false);
            mSpeakerAcgRxMode.setEnabled(false);
            serverSpeakerMicVol.setEnabled(false);
            earGainList.setEnabled(false);


            serverNormalCategory = (PreferenceCategory) preferenceScreen
                    .findPreference(SERVER_NORMAL_AUDIO_SETTING);
            mNormalTxCnMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(SERVER_NORMAL_TX_CN_MODE);
            mNormalTxVadMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(SERVER_NORMAL_TX_VAD_MODE);
            mNormalTxGcMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(SERVER_NORMAL_TX_GC_MODE);
            mNormalTxSsMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(SERVER_NORMAL_TX_SS_MODE);
            mNormalTxEqMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(SERVER_NORMAL_TX_EQ_MODE);
            mNormalRxCnMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(SERVER_NORMAL_RX_CN_MODE);
            mNormalRxVadMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(SERVER_NORMAL_RX_VAD_MODE);
            mNormalRxGcMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(SERVER_NORMAL_RX_GC_MODE);
            mNormalRxEqMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(SERVER_NORMAL_RX_EQ_MODE);

            serverSpeakerCategory = (PreferenceCategory) preferenceScreen
                    .findPreference(SERVER_SPEAKER_AUDIO_SETTING);
            mSpeakerTxCnMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(SERVER_SPEAKER_TX_CN_MODE);
            mSpeakerTxVadMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(SERVER_SPEAKER_TX_VAD_MODE);
            mSpeakerTxGcMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(SERVER_SPEAKER_TX_GC_MODE);
            mSpeakerTxSsMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(SERVER_SPEAKER_TX_SS_MODE);
            mSpeakerTxEqMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(SERVER_SPEAKER_TX_EQ_MODE);
            mSpeakerRxCnMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(SERVER_SPEAKER_RX_CN_MODE);
            mSpeakerRxVadMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(SERVER_SPEAKER_RX_VAD_MODE);
            mSpeakerRxGcMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(SERVER_SPEAKER_RX_GC_MODE);
            mSpeakerRxEqMode = (CheckBoxPreference) preferenceScreen
                    .findPreference(SERVER_SPEAKER_RX_EQ_MODE);


            serverNormalCategory.removePreference(mNormalTxCnMode);
            serverNormalCategory.removePreference(mNormalTxVadMode);
            serverNormalCategory.removePreference(mNormalTxGcMode);
            serverNormalCategory.removePreference(mNormalTxSsMode);
            serverNormalCategory.removePreference(mNormalTxEqMode);
            serverNormalCategory.removePreference(mNormalRxCnMode);
            serverNormalCategory.removePreference(mNormalRxVadMode);
            serverNormalCategory.removePreference(mNormalRxGcMode);
            serverNormalCategory.removePreference(mNormalRxEqMode);
            serverSpeakerCategory.removePreference(mSpeakerTxCnMode);
            serverSpeakerCategory.removePreference(mSpeakerTxVadMode);
            serverSpeakerCategory.removePreference(mSpeakerTxGcMode);
            serverSpeakerCategory.removePreference(mSpeakerTxSsMode);
            serverSpeakerCategory.removePreference(mSpeakerTxEqMode);
            serverSpeakerCategory.removePreference(mSpeakerRxCnMode);
            serverSpeakerCategory.removePreference(mSpeakerRxVadMode);
            serverSpeakerCategory.removePreference(mSpeakerRxGcMode);
            serverSpeakerCategory.removePreference(mSpeakerRxEqMode);

        } else if (preferencesUri
                .equals("preferences://pref_notification_ring_setting")) {
            addPreferencesFromResource(com.caltenix.R.xml.pref_notification_ring_setting);

            mInternalCallRingTone = (RingtonePreference) this
                    .findPreference("internalCallRing_pref");
            mExternalCallRingTone = (RingtonePreference) this
                    .findPreference("externalCallRing_pref");
            mNotificationTone = (RingtonePreference) this
                    .findPreference("notificationRing_pref");
            // Under MEX call control only the notification tone remains; the internal and external
            // call ringtones are removed. This uses the same MEX test as the main settings screen.
            if (accountInfo.isMexFeatureAvailable() && accountInfo.getCallControlMode().equals(CallControlMode.WOV_MEX)) {
                getPreferenceScreen().removePreference(mInternalCallRingTone);
                getPreferenceScreen().removePreference(mExternalCallRingTone);
            }
        } else if (preferencesUri
                .equals("preferences://pref_notification_alarm_setting")) {
            addPreferencesFromResource(com.caltenix.R.xml.pref_notification_alarm_setting);

        } else if (preferencesUri.equals("preferences://pref_search")) {

            addPreferencesFromResource(com.caltenix.R.xml.pref_search);

            CheckBoxPreference mCheckBoxPreference0 = (CheckBoxPreference) this
                    .findPreference("is_search_shared");
            CheckBoxPreference mCheckBoxPreference1 = (CheckBoxPreference) this
                    .findPreference("is_search_contacts");
            CheckBoxPreference mCheckBoxPreference2 = (CheckBoxPreference) this
                    .findPreference("is_search_ldap");
            CheckBoxPreference mCheckBoxPreference3 = (CheckBoxPreference) this
                    .findPreference("is_search_speed");

            // searchBaseScreen is looked up again here because this screen's XML has its own root
            // with that key. The speed dial item keeps its click listener even after it has been
            // removed.
            if (!accountInfo.isSpeedDialSearchFeatureAvailable()) {
                searchBaseScreen = (PreferenceScreen) findPreference(SEARCHBASE_PREF_KEY_PREF);
                searchBaseScreen.removePreference(mCheckBoxPreference3);
            }
            mCheckBoxPreference0.setOnPreferenceClickListener(this);
            mCheckBoxPreference1.setOnPreferenceClickListener(this);
            mCheckBoxPreference2.setOnPreferenceClickListener(this);
            mCheckBoxPreference3.setOnPreferenceClickListener(this);

        } else if (preferencesUri
                .equals("preferences://pref_call_conn_setting")) {

            addPreferencesFromResource(com.caltenix.R.xml.pref_call_conn_setting);

            // This local variable shadows the field of the same name, so the field is never
            // assigned on this screen.
            PreferenceScreen mCallConnPref = (PreferenceScreen) findPreference(CALL_CONN_PREF);

            ListPreference pref0 = (ListPreference) this
                    .findPreference(CALL_CONN_CELL_TO_WIFI_PREF);
            ListPreference pref1 = (ListPreference) this
                    .findPreference(CALL_CONN_WIFI_TO_CELL_PREF);

            // Cell-to-Wi-Fi handover is always hidden; only the Wi-Fi-to-cell list is shown, and
            // it reacts to clicks rather than value changes.
            mCallConnPref.removePreference(pref0);

            pref1.setOnPreferenceClickListener(this);

        } else if (preferencesUri.
                equals("preferences://pref_connection_option_setting"))
        {
            addPreferencesFromResource(com.caltenix.R.xml.pref_connection_option_setting);

            connPingUdpPref = (ListPreference) this.findPreference(CONN_PING_UDP_PREF);
            connPingTcpPref = (ListPreference) this.findPreference(CONN_PING_TCP_PREF);

            baseProtocolPref = (ListPreference) this.findPreference(BASE_PROTOCOL_PREF);
            baseProtocolPref.setOnPreferenceChangeListener(this);

            baseProtocolScreen = (PreferenceScreen) this.findPreference(CONN_OPTION_PREF_KEY_PREF);
            keepAliveSetPref = (CheckBoxPreference) this.findPreference(IPKTS_KEEP_ALIVE_SET_PREF);
            keepAliveSetPref.setOnPreferenceChangeListener(this);
            keepAliveIntervalPref = (ListPreference) this.findPreference(IPKTS_KEEP_ALIVE_INTERVAL_PREF);
            keepAliveIntervalPref.setOnPreferenceChangeListener(this);

            // Only "0" and "1" change the layout. Any other stored base protocol value takes
            // neither branch and leaves the ping and keep-alive items exactly as the XML inflated
            // them.
            if (!baseProtocolPref.getValue().equals("0")) {
                if (baseProtocolPref.getValue().equals("1")) {
                    baseProtocolScreen.removePreference(connPingUdpPref);
                    baseProtocolScreen.addPreference(connPingTcpPref);
                    // The change listener is attached only to whichever ping list is visible for
                    // the current protocol. The hidden list gets no listener from this branch.
                    connPingTcpPref.setOnPreferenceChangeListener(this);

                    // Keep-alive controls depend on both login state and PBX type. CM shows only
                    // the on/off checkbox, while UCP, eMG and LIK show only the interval list. Any
                    // other PBX type keeps both items as inflated, and when logged out both are
                    // hidden.
                    if (isLoginState) {
                        if (accountInfo.getPbxType().equals(PbxType.CM)) {
                            baseProtocolScreen.addPreference(keepAliveSetPref);
                            baseProtocolScreen.removePreference(keepAliveIntervalPref);
                        } else if (accountInfo.getPbxType().equals(PbxType.UCP)
                                || accountInfo.getPbxType().equals(PbxType.eMG)
                                || accountInfo.getPbxType().equals(PbxType.LIK)) {
                            baseProtocolScreen
                                    .addPreference(keepAliveIntervalPref);
                            baseProtocolScreen.removePreference(keepAliveSetPref);
                        }
                    } else {
                        baseProtocolScreen.removePreference(keepAliveIntervalPref);
                        baseProtocolScreen.removePreference(keepAliveSetPref);
                    }

                }
            } else {
                // UDP: show the UDP ping option and hide the TCP and keep-alive options
                baseProtocolScreen.removePreference(connPingTcpPref);
                // The UDP ping list gets its change listener only in this branch.
                baseProtocolScreen.addPreference(connPingUdpPref);
                connPingUdpPref.setOnPreferenceChangeListener(this);

                baseProtocolScreen.removePreference(keepAliveSetPref);
                baseProtocolScreen.removePreference(keepAliveIntervalPref);
            }
        } else if (preferencesUri.
                equals("preferences://pref_wifi_whitelist_setting"))
        {

            addPreferencesFromResource(com.caltenix.R.xml.pref_wifi_whitelist_setting);
            // The receiver and the callbacks are registered only for the whitelist screen.
            // onDestroy undoes them for every screen, whichever one was opened.
            registerUcsBroadcastReceiver();
            registerUcsBroadcastCallback();

            mWifiWhitelistScreen = (PreferenceScreen) this
                    .findPreference(CONN_OPTION_WIFIWHITELIST_PREF);
            mEnableWifiWhiteList = (CheckBoxPreference) this
                    .findPreference("enable_wifi_whitelist_pref");
            mAddApPreference = (PreferenceScreen) this
                    .findPreference("add_wifi_whitelist_pref");
            deleteApPreference1 = (EditTextPreference) this
                    .findPreference("wifi_whitelist_ap1_pref");
            deleteApPreference2 = (EditTextPreference) this
                    .findPreference("wifi_whitelist_ap2_pref");
            deleteApPreference3 = (EditTextPreference) this
                    .findPreference("wifi_whitelist_ap3_pref");
            deleteApPreference4 = (EditTextPreference) this
                    .findPreference("wifi_whitelist_ap4_pref");
            deleteApPreference5 = (EditTextPreference) this
                    .findPreference("wifi_whitelist_ap5_pref");
            mEnableWifiWhiteList.setOnPreferenceChangeListener(this);
            mAddApPreference.setOnPreferenceClickListener(this);
            deleteApPreference1.setOnPreferenceChangeListener(this);
            deleteApPreference2.setOnPreferenceChangeListener(this);
            deleteApPreference3.setOnPreferenceChangeListener(this);
            deleteApPreference4.setOnPreferenceChangeListener(this);
            deleteApPreference5.setOnPreferenceChangeListener(this);

            if (mEnableWifiWhiteList.isChecked()) {
                WifiManager wfManager = (WifiManager) getApplicationContext()
                        .getSystemService(
                                Context.WIFI_SERVICE);
                ConnectivityManager nwManager = (ConnectivityManager) getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                String currentSsid = "";
                // currentSsid stays empty unless the active network is Wi-Fi. An empty SSID
                // matches no slot and hides the "add" entry.
                if (nwManager.getActiveNetworkInfo() != null
                        && nwManager
                        .getActiveNetworkInfo()
                        .getType() == ConnectivityManager.TYPE_WIFI) {
                    currentSsid = wfManager.getConnectionInfo()
                            .getSSID();
                    // strip the surrounding quotes from the SSID
                    if (!TextUtils.isEmpty(currentSsid) && currentSsid.length() > 1) {
                        currentSsid = currentSsid.substring(1,
                                currentSsid.length() - 1);
                    }
                }

                // offer "add" only when the current network is not yet in the whitelist
                if (!TextUtils.isEmpty(currentSsid) && WifiWhiteListManager
                            .indexOf(currentSsid) == -1) {
                    mWifiWhitelistScreen.addPreference(mAddApPreference);
                    mAddApPreference.setEnabled(true);
                } else {
                    mAddApPreference.setEnabled(false);
                    mWifiWhitelistScreen.removePreference(mAddApPreference);
                }

                // The five stored slots are always shown while the whitelist is enabled, whether
                // or not they hold a value. Each non-empty slot is titled with its SSID. It is
                // marked "connected" only when it equals the current SSID exactly, and reads "no
                // signal" otherwise.
                mWifiWhitelistScreen.addPreference(deleteApPreference1);
                mWifiWhitelistScreen.addPreference(deleteApPreference2);
                mWifiWhitelistScreen.addPreference(deleteApPreference3);
                mWifiWhitelistScreen.addPreference(deleteApPreference4);
                mWifiWhitelistScreen.addPreference(deleteApPreference5);
                deleteApPreference1.setEnabled(true);
                deleteApPreference2.setEnabled(true);
                deleteApPreference3.setEnabled(true);
                deleteApPreference4.setEnabled(true);
                deleteApPreference5.setEnabled(true);

                if (!TextUtils.isEmpty(deleteApPreference1.getText())) {
                    deleteApPreference1
                            .setTitle(deleteApPreference1.getText());
                    deleteApPreference1
                            .setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                    if (!TextUtils.isEmpty(currentSsid) && currentSsid.equals(deleteApPreference1
                            .getText())) {
                        deleteApPreference1
                                .setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_conn_summary));
                    }
                } else {
                    // An empty slot gets its own per-slot placeholder title and a "not set"
                    // summary, so an empty slot never shows a blank row.
                    deleteApPreference1
                            .setTitle(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap1_empty));
                    deleteApPreference1
                            .setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                }

                if (!TextUtils.isEmpty(deleteApPreference2.getText())) {
                    deleteApPreference2
                            .setTitle(deleteApPreference2.getText());
                    deleteApPreference2
                            .setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                    if (!TextUtils.isEmpty(currentSsid) && currentSsid.equals(deleteApPreference2
                            .getText())) {
                        deleteApPreference2
                                .setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_conn_summary));
                    }
                } else {
                    deleteApPreference2
                            .setTitle(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap2_empty));
                    deleteApPreference2
                            .setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                }

                if (!TextUtils.isEmpty(deleteApPreference3.getText())) {
                    deleteApPreference3
                            .setTitle(deleteApPreference3.getText());
                    deleteApPreference3
                            .setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                    if (!TextUtils.isEmpty(currentSsid) && currentSsid.equals(deleteApPreference3
                            .getText())) {
                        deleteApPreference3
                                .setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_conn_summary));
                    }
                } else {
                    deleteApPreference3
                            .setTitle(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap3_empty));
                    deleteApPreference3
                            .setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                }

                if (!TextUtils.isEmpty(deleteApPreference4.getText())) {
                    deleteApPreference4
                            .setTitle(deleteApPreference4.getText());
                    deleteApPreference4
                            .setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                    if (!TextUtils.isEmpty(currentSsid) && currentSsid.equals(deleteApPreference4
                            .getText())) {
                        deleteApPreference4
                                .setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_conn_summary));
                    }
                } else {
                    deleteApPreference4
                            .setTitle(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap4_empty));
                    deleteApPreference4
                            .setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                }

                if (!TextUtils.isEmpty(deleteApPreference5.getText())) {
                    deleteApPreference5
                            .setTitle(deleteApPreference5.getText());
                    deleteApPreference5
                            .setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                    if (!TextUtils.isEmpty(currentSsid) && currentSsid.equals(deleteApPreference5
                            .getText())) {
                        deleteApPreference5
                                .setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_conn_summary));
                    }
                } else {
                    deleteApPreference5
                            .setTitle(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap5_empty));
                    deleteApPreference5
                            .setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                }

            } else {
                // With the whitelist disabled, the add entry and all five slots are both disabled
                // and removed, so none of them can be edited until the checkbox is turned on and
                // the screen is rebuilt.
                mAddApPreference.setEnabled(false);
                deleteApPreference1.setEnabled(false);
                deleteApPreference2.setEnabled(false);
                deleteApPreference3.setEnabled(false);
                deleteApPreference4.setEnabled(false);
                deleteApPreference5.setEnabled(false);
                mWifiWhitelistScreen.removePreference(mAddApPreference);
                mWifiWhitelistScreen
                        .removePreference(deleteApPreference1);
                mWifiWhitelistScreen
                        .removePreference(deleteApPreference2);
                mWifiWhitelistScreen
                        .removePreference(deleteApPreference3);
                mWifiWhitelistScreen
                        .removePreference(deleteApPreference4);
                mWifiWhitelistScreen
                        .removePreference(deleteApPreference5);
            }
        } else if (!preferencesUri.equals("preferences://pref_log_settings")) {
            addPreferencesFromResource(com.caltenix.R.xml.pref_system_setting);

        } else {
            addPreferencesFromResource(com.caltenix.R.xml.pref_log_settings);

            mDebugScreen = (PreferenceScreen) findPreference(DEBUGGING_SETTINGS);
            mLogEnable = (CheckBoxPreference) this.findPreference(LOG_ENABLE_PREF_KEY_PREF);
            mLogEnable.setOnPreferenceChangeListener(this);
            // The log-enable checkbox gets a listener but is then removed, so only the new-log
            // option and the send-log entry are visible.
            mDebugScreen.removePreference(mLogEnable);
            mNewLogEnable = (CheckBoxPreference) this.findPreference(NEW_LOG);
            mNewLogEnable.setOnPreferenceChangeListener(this);
            mSendLog = (Preference) this.findPreference(SEND_LOG);
            mSendLog.setSummary(getString(com.caltenix.R.string.system_setting_send_log_summary));
            mSendLog.setOnPreferenceClickListener(this);
            // Send log is shown and enabled only while new logging is checked. Otherwise it is
            // disabled and removed.
            if (mNewLogEnable.isChecked()) {
                mDebugScreen.addPreference(mSendLog);
                mSendLog.setEnabled(true);
            } else {
                mSendLog.setEnabled(false);
                mDebugScreen.removePreference(mSendLog);
            }

        }

        // Every instance registers with the activity stack regardless of which screen it shows.
        // onDestroy removes it again.
        com.caltenix.platform.ActivityStackManager.getInstance().addSubActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLogger.LogUtil.debug(LOG_TAG, "@onDestroy : process instance ["
                + this + "]");

        // Dialogs still showing when the activity is destroyed would leak their windows, so each
        // one is dismissed here.
        if ((alertDialog != null) && (alertDialog.isShowing())) {
            alertDialog.dismiss();
        }
        if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
        }
        if ((busyDialog != null) && (busyDialog.isShowing())) {
            busyDialog.dismiss();
        }

        // Only when the last registered instance goes away are pending messages 0 and 1 cleared
        // and the static reference dropped. The next onCreate then builds a fresh handler.
        if (handler != null) {
            handler.removeActivity(this);
            int size = handler.size();
            DebugLogger.LogUtil.debug(LOG_TAG,
                    "@onDestroy : handler target size [" + size + "]");
            if (size == 0) {
                handler.removeMessages(0);
                handler.removeMessages(1);
                handler = null;
            }
        }

        // Both callbacks are unregistered with the same id on every destroy, not only for the
        // whitelist screen that registered them.
        wifi.WifiController
                .unregisterCallback(2);
        AppNetworkManager
                .unregisterCallback(2);

        unregisterUcsBroadcastReceiver();

        com.caltenix.platform.ActivityStackManager.getInstance().removeSubActivity(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        // Every menu item is reported as handled. Only home does anything: it closes the screen.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        DebugLogger.LogUtil.debug(LOG_TAG, "onPause.......................");
        // While paused, this activity receives no shared-preference change callbacks, so
        // onSharedPreferenceChanged only runs while the screen is in front.
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

}
