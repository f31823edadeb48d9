package com.caltenix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Browser;
import android.text.TextUtils;

import wifi.WifiWhiteListManager;

import com.caltenix.R;
import com.caltenix.debug.DebugLogger;
import com.caltenix.debug.DebugLogger.LogUtil;

import callcontrol.CallRequester;
import callcontrol.DialRuleInfo;
import callcontrol.PhoneStatus;
import account2.VersionConfig;
import app.vpn.VpnManager;

/**
 * Settings screen built from preferences. It listens both to clicks and to stored-value changes,
 * and passes dial-rule, audio, auto-reject and VPN choices to their runtime holders as soon as
 * they are saved.
 */
public class SystemSettingActivity extends PreferenceActivity
    implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener,
    Preference.OnPreferenceClickListener {

    private static final String TAG = "SystemSettingActivity";

    /**
     * These strings must match the keys the preferences are stored under. The click and change
     * handlers dispatch purely on string equality, so a mismatch silently skips the handling.
     */
    private static final String KEY_ACCOUNT_SETTING = "account_setting_pref";

    /* keys for search option */
    private static final String KEY_SEARCH_SHARED_CONTACT = "is_search_shared";
    private static final String KEY_SEARCH_CONTACTS = "is_search_contacts";
    private static final String KEY_SEARCH_LDAP = "is_search_ldap";
    private static final String KEY_SEARCH_SPEED = "is_search_speed";
    private static final String KEY_CALL_CONN_WIFI_TO_CELL_PREF = "call_conn_wifi_to_cell_pref";

    private static final String KEY_CLIENT_SEND_LOG_PREF = "client_send_log_pref";

    private static final String KEY_USE_VPN_PREF = "use_vpn_pref";

    /* keys for advance dialing rule option */
    private static final String KEY_FILTERING_CODE_1 = "filteringCode1_pref";
    private static final String KEY_FILTERING_CODE_2 = "filteringCode2_pref";
    private static final String KEY_FILTERING_CODE_3 = "filteringCode3_pref";
    /**
     * The stored keys are numbered prefix1_pref to prefix5_pref and map in order to DialRuleInfo
     * prefix 1 to 5, whatever the constant names suggest.
     */
    private static final String KEY_PREFIX_9 = "prefix1_pref";
    private static final String KEY_PREFIX_IDD = "prefix2_pref";
    private static final String KEY_PREFIX_NUMBER_OF_DIGITS = "prefix3_pref";
    private static final String KEY_PREFIX_LENGTH_OF_PREFIX = "prefix4_pref";
    private static final String KEY_PREFIX_PSTN = "prefix5_pref";
    private static final String KEY_COUNTRY_CODE = "countryCode_pref";
    private static final String KEY_AREA_CODE = "areaCode_pref";
    private static final String KEY_XDIGIT_CODE = "numOfDgts_pref";
    private static final String KEY_LONG_DISTANCE_CODE = "longdistanceCall_pref";
    private static final String KEY_INTERNATIONAL_CODE = "internationalCall_pref";
    private static final String KEY_INSERT_NUMBER = "insertNumber_pref";
    private static final String KEY_CO_ACCESS_CODE = "coAccess_pref";
    private static final String KEY_PBX_CODE = "pbxCode_pref";
    private static final String KEY_ADD_ZERO_BEFORE_AREA_CODE = "addZeroBeforeAreaCode_pref";

    private static final String KEY_FOLLOW_NUM_OF_DIGITS = "followNumOfDgt_pref";
    private static final String KEY_DIAL_AREA_CODE = "dialAreaCode_pref";
    private static final String KEY_NONSTD_COCALL = "nonStdCoCall_pref";
    private static final String KEY_COCALL_PRFX_DGT = "coCallWithPrfxDgt_pref";
    /* keys for audio option */
    private static final String KEY_AUDIO_SETTING_MODE = "audioSettingMode_pref";
    private static final String KEY_SERVER_NORMAL_NS_MODE_PREF = "server_normal_ns_mode_pref";
    private static final String KEY_SERVER_NORMAL_MIC_VOL_PREF = "server_normal_mic_vol_pref";
    private static final String KEY_SERVER_NORMAL_VOL_PREF = "server_normal_vol_pref";
    private static final String KEY_SERVER_NORMAL_EC_MODE_PREF = "server_normal_ec_mode_pref";
    private static final String KEY_SERVER_SPEAKER_NS_MODE_PREF = "server_speaker_ns_mode_pref";
    private static final String KEY_SERVER_SPEAKER_MIC_VOL_PREF = "server_speaker_mic_vol_pref";
    private static final String KEY_SERVER_SPEAKER_VOL_PREF = "server_speaker_vol_pref";
    private static final String KEY_SERVER_SPEAKER_EC_MODE_PREF = "server_speaker_ec_mode_pref";
    private static final String KEY_CLIENT_NORMAL_NS_MODE_PREF = "client_normal_ns_mode_pref";
    private static final String KEY_CLIENT_NORMAL_MIC_VOL_PREF = "client_normal_mic_vol_pref";
    private static final String KEY_CLIENT_NORMAL_VOL_PREF = "client_normal_vol_pref";
    private static final String KEY_CLIENT_NORMAL_EC_MODE_PREF = "client_normal_ec_mode_pref";
    private static final String KEY_CLIENT_SPEAKER_NS_MODE_PREF = "client_speaker_ns_mode_pref";
    private static final String KEY_CLIENT_SPEAKER_MIC_VOL_PREF = "client_speaker_mic_vol_pref";
    private static final String KEY_CLIENT_SPEAKER_VOL_PREF = "client_speaker_vol_pref";
    private static final String KEY_CLIENT_SPEAKER_EC_MODE_PREF = "client_speaker_ec_mode_pref";
    /* end keys for audio option */

    private static final String KEY_CLIENT_LOG_SIZE_PREF = "client_log_size_pref";

    private static final String KEY_MOBILE_NUMBER_PREF = "mobile_number_pref";
    private static final String KEY_AUTOREJECTMOBILECALL_PREF = "autoReject_mobile_call_pref";
    private static final String KEY_VERSION_PREF = "client_version_pref";
    private static final String KEY_PRIVACY_POLICY_PREF = "privacy_policy_pref";

    private static final String KEY_ADD_WIFI_WHITELIST_PREF = "add_wifi_whitelist_pref";

    EditTextPreference filteringCode1Pref;
    EditTextPreference filteringCode2Pref;
    EditTextPreference filteringCode3Pref;
    private EditTextPreference clientLogSizePref;
    ListPreference serverNormalMicVolPref;
    EditTextPreference dialPrefixPreference;
    ListPreference earLevelList;
    CheckBoxPreference dialAreaCodePref;
    ListPreference serverNormalEcModePref;
    CheckBoxPreference nonStdCoCallPref;
    CheckBoxPreference coCallWithPrefixDigitPref;
    ListPreference serverSpeakerMicVolPref;
    CheckBoxPreference followNumOfDigitsPref;
    ListPreference earGainList;
    EditTextPreference coCallPrefixPreference;
    ListPreference serverSpeakerEcModePref;
    EditTextPreference coCallNumberPreference;
    EditTextPreference coCallDigitsPreference;
    EditTextPreference coCallPrefixLengthPreference;
    EditTextPreference prefix5Pref;
    EditTextPreference numOfDigitsPreference;
    PreferenceScreen callOptionScreen;
    ListPreference audioSettingModePref;
    PreferenceScreen clientAudioSettingPref;
    private ProgressDialog busyDialog;
    CheckBoxPreference enableRingtonePref;
    CheckBoxPreference enableVibratorPref;
    CheckBoxPreference autoRejectMobileCallPref;
    CheckBoxPreference enableNotificationPref;
    EditTextPreference mobileNumberPref;
    PreferenceScreen serverAudioSettingPref;
    EditTextPreference coAccessPref;
    EditTextPreference pbxCodePref;
    ListPreference clientNormalMicVol;
    EditTextPreference countryCodePref;
    ListPreference clientNormalVol;
    CheckBoxPreference transmitLocationPref;
    EditTextPreference areaCodePref;
    ListPreference aecmModeList;
    EditTextPreference accountIdField;
    EditTextPreference longDistanceCodePref;
    PreferenceScreen advanceDialingRulePref;
    ListPreference clientSpeakerMicVol;
    ListPreference clientSpeakerVol;
    CheckBoxPreference addZeroBeforeAreaCodePref;
    ListPreference clientSpeakerEcMode;

    private VersionConfig accountInfo = null;
    /**
     * Starts false and is read here only when it is passed to VersionActivity.
     */
    private boolean isLoggedIn = false;

    @Override
    public boolean onPreferenceClick(Preference p_preference) {
        if (p_preference.getKey().equals(KEY_CLIENT_SEND_LOG_PREF)) {
            DebugLogger.sendLogFiles(getApplicationContext(), this, busyDialog);
        } else if (p_preference.getKey().equals(KEY_ACCOUNT_SETTING)) {
            startLogoutSettingsChanged();
        } else if (p_preference.getKey().equals(KEY_SEARCH_SHARED_CONTACT)) {
            LogUtil.debug(TAG,
                "@onPreferenceClick : KEY_SEARCH_SHARED_CONTACT: is clicked");
        } else if (p_preference.getKey().equals(KEY_SEARCH_CONTACTS)) {
            LogUtil.debug(TAG, "@onPreferenceClick : " + KEY_SEARCH_CONTACTS + ": is clicked");
        } else if (p_preference.getKey().equals(KEY_SEARCH_LDAP)) {
            LogUtil.debug(TAG, "@onPreferenceClick : " + KEY_SEARCH_LDAP + ": is clicked");
            // For a checkbox, the click listener runs after the state has toggled, so isChecked()
            // is the new value. Unchecking LDAP search releases the selected LDAP server.
            CheckBoxPreference checkBoxPreference = (CheckBoxPreference) p_preference;
            if (checkBoxPreference.isChecked() == false) {
                LogUtil.debug(TAG,"@onPreferenceClick : search LDAP is not checked -> release server select");
                LDAPServerListActivity.releaseSelectedLDAPServer(getApplicationContext());
            }
        } else if (p_preference.getKey().equals(KEY_SEARCH_SPEED)) {
            LogUtil.debug(TAG, "@onPreferenceClick : " + KEY_SEARCH_SPEED + ": is clicked");
        } else if (p_preference.getKey().equals(KEY_VERSION_PREF)) {
            Intent intent = new Intent(getApplicationContext(), VersionActivity.class);
            // The login state reaches VersionActivity as the "is_logon" extra.
            intent.putExtra("is_logon", isLoggedIn);
            // CLEAR_TOP together with SINGLE_TOP brings an existing VersionActivity forward
            // instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (p_preference.getKey().equals(KEY_PRIVACY_POLICY_PREF)) {
            LogUtil.debug(TAG, "@onPreferenceClick : privacy policy: is clicked");
            LogUtil.debug(TAG, "@onPreferenceClick : privacy policy: Configuration Language = "
                + getResources().getConfiguration().locale.getLanguage());
            Intent browserIntent =
                new Intent(Intent.ACTION_VIEW);
            // EXTRA_APPLICATION_ID tells the browser which app opened the link. This lets repeated
            // opens from this app reuse the same browser window.
            browserIntent.putExtra(Browser.EXTRA_APPLICATION_ID, getApplicationContext()
                .getPackageName());
            browserIntent.setData(Uri
                     .parse("https://company.example/personal-information-protection-policy"));
            startActivity(browserIntent);
        } else if (p_preference.getKey().equals(KEY_CALL_CONN_WIFI_TO_CELL_PREF)) {
            LogUtil.debug(TAG,
                "@onPreferenceClick : KEY_CALL_CONN_WIFI_TO_CELL_PREF is clicked");
            // This key is consumed here with a log entry only.
            return true;
        } else if (p_preference.getKey().equals(KEY_ADD_WIFI_WHITELIST_PREF)) {
            LogUtil.debug(TAG,
                "@onPreferenceClick : KEY_WIFI_WHITELIST_ADD_PREF is clicked");
            String apName = "";
            WifiManager wifiManager =
                (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            ConnectivityManager connectivityManager =
                (ConnectivityManager) getApplicationContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, so it is checked before
            // the type is read. On mobile data or offline, apName stays empty.
            if ((connectivityManager.getActiveNetworkInfo() != null)
                && (connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI)) {
                apName = wifiManager.getConnectionInfo().getSSID();
                // strip the quotes around the SSID
                if (!TextUtils.isEmpty(apName) && (apName.length() > 1)) {
                    // For example, the 7-character SSID "Lab" with its quotes becomes substring(1,
                    // 6), which is Lab. The length check above stops a one-character value from
                    // reaching substring(1, 0), which would throw.
                    apName = apName.substring(1, apName.length() - 1);
                }
            }

            // An empty name (no Wi-Fi, or no readable SSID) or a name already listed only
            // refreshes the list; isWhitelisted returns -1 for a name that is not on it. A new
            // name is offered for adding only while fewer than 5 entries exist; at 5 or more the
            // count warning is shown instead.
            if (TextUtils.isEmpty(apName) || WifiWhiteListManager.isWhitelisted(apName) != -1) {
                refreshWifiWhiteList(apName);
            } else if (WifiWhiteListManager.getCount() < 5) {
                showWifiAPAddDialog(apName);
            } else {
                showWifiWhitelistCountWarning(apName);
            }
            // The click counts as consumed whichever of the three branches above ran.
            return true;
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.debug(TAG, "onResume.......................");
        // Registering on every resume makes summaries and runtime settings follow edits while this
        // screen is shown.
        getPreferenceScreen().getSharedPreferences()
                             .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences shardPreferences, String key) {
        LogUtil.debug(TAG, "@onSharedPreferenceChanged : key [" + key + "]");

        if (key.equals(KEY_CO_ACCESS_CODE)) {
            coAccessPref.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setCoAccessCode(shardPreferences.getString(key, ""));

            LogUtil.debug(TAG, "@onSharedPreferenceChanged : setCoAccess = " +
                shardPreferences.getString(key, ""));
            LogUtil.debug(TAG, "@onSharedPreferenceChanged : getCoAccess = " +
                DialRuleInfo.getInstance().getCoAccessCode());
        } else if (key.equals(KEY_PBX_CODE)) {
            pbxCodePref.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setPbxCode(shardPreferences.getString(key, ""));

            LogUtil.debug(TAG, "@onSharedPreferenceChanged : setPBXCode = "
                + shardPreferences.getString(key, ""));
            LogUtil.debug(TAG, "@onSharedPreferenceChanged : getPBXCode = " +
                DialRuleInfo.getInstance().getPbxCode());
        } else if (key.equals(KEY_COUNTRY_CODE)) {
            countryCodePref.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setCountryCode(shardPreferences.getString(key, ""));

            LogUtil.debug(TAG, "@onSharedPreferenceChanged : setCountryCode = "
                + shardPreferences.getString(key, ""));
            LogUtil.debug(TAG,
                "@onSharedPreferenceChanged : getCountryCode = " +
                DialRuleInfo.getInstance().getCountryCode());
        } else if (key.equals(KEY_AREA_CODE)) {
            areaCodePref.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setAreaCode(shardPreferences.getString(key, ""));

            LogUtil.debug(TAG, "@onSharedPreferenceChanged : setAreaCode = "
                + shardPreferences.getString(key, ""));
            LogUtil.debug(TAG, "@onSharedPreferenceChanged : getAreaCode = " +
                DialRuleInfo.getInstance().getAreaCode());
        } else if (key.equals(KEY_INTERNATIONAL_CODE)) {
            accountIdField.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setInternationalCode(shardPreferences.getString(key, ""));

            LogUtil.debug(TAG, "@onSharedPreferenceChanged : setIntnlCode = "
                + shardPreferences.getString(key, ""));
            LogUtil.debug(TAG,
                "@onSharedPreferenceChanged : getIntnlCode = " +
                DialRuleInfo.getInstance().getInternationalCode());
        } else if (key.equals(KEY_LONG_DISTANCE_CODE)) {
            longDistanceCodePref.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setLongDistanceCode(shardPreferences.getString(key, ""));

            LogUtil.debug(TAG, "@onSharedPreferenceChanged : setLongDistCode = "
                + shardPreferences.getString(key, ""));
            LogUtil.debug(TAG,
                "@onSharedPreferenceChanged : getLongDistCode = " +
                DialRuleInfo.getInstance().getLongDistanceCode());
        } else if (key.equals(KEY_ADD_ZERO_BEFORE_AREA_CODE)) {
            // The change listener runs after the checkbox has stored its new state, so isChecked()
            // matches the saved value. DialRuleInfo takes the flag as 1 for checked and 0 for
            // unchecked.
            int isEnb = 0;
            if (addZeroBeforeAreaCodePref.isChecked()) {
                isEnb = 1;
                DialRuleInfo.getInstance()
                            .setAddZeroBeforeAreaCode(isEnb);
            } else {
                isEnb = 0;
                DialRuleInfo.getInstance()
                            .setAddZeroBeforeAreaCode(isEnb);
            }
            LogUtil.debug(TAG,
                "@onSharedPreferenceChanged : getEnbAddZero = " +
                DialRuleInfo.getInstance().getAddZeroBeforeAreaCode());
        } else if (key.equals(KEY_FILTERING_CODE_1)) {
            filteringCode1Pref.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setFilteringCode1(shardPreferences.getString(key, ""));

            LogUtil.debug(TAG,
                "@onSharedPreferenceChanged : setFilter1 = " +
                shardPreferences.getString(key, ""));
            LogUtil.debug(TAG, "@onSharedPreferenceChanged : getFilter1 = " +
                DialRuleInfo.getInstance().getFilteringCode1());
        } else if (key.equals(KEY_FILTERING_CODE_2)) {
            filteringCode2Pref.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setFilteringCode2(shardPreferences.getString(key, ""));

            LogUtil.debug(TAG,
                "@onSharedPreferenceChanged : setFilter2 = " +
                shardPreferences.getString(key, ""));
            LogUtil.debug(TAG, "@onSharedPreferenceChanged : getFilter2 = " +
                DialRuleInfo.getInstance().getFilteringCode2());
        } else if (key.equals(KEY_FILTERING_CODE_3)) {
            filteringCode3Pref.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setFilteringCode3(shardPreferences.getString(key, ""));

            LogUtil.debug(TAG,
                "@onSharedPreferenceChanged : setFilter3 = " +
                shardPreferences.getString(key, ""));
            LogUtil.debug(TAG, "@onSharedPreferenceChanged : getFilter3 = " +
                DialRuleInfo.getInstance().getFilteringCode3());
        }
        else if (key.equals(KEY_INSERT_NUMBER)) {
            // This summary is replaced a few lines below. Once DialRuleInfo holds the number, an
            // empty value shows the advance_dialing_rule_pref2 placeholder instead of a blank
            // summary.
            dialPrefixPreference.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setInsertNumber(shardPreferences.getString(key, ""));
            if (TextUtils.isEmpty(DialRuleInfo.getInstance()
                                              .getInsertNumber())) {
                dialPrefixPreference.setSummary(R.string.advance_dialing_rule_pref2);
            } else {
                dialPrefixPreference.setSummary(DialRuleInfo.getInstance().getInsertNumber());
            }
        }
        else if (key.equals(KEY_DIAL_AREA_CODE)) {
            // Same 1/0 mapping as the add-zero flag.
            int isEnb = 0;
            if (dialAreaCodePref.isChecked()) {
                isEnb = 1;
                DialRuleInfo.getInstance().setDialAreaCode(isEnb);
            } else {
                isEnb = 0;
                DialRuleInfo.getInstance().setDialAreaCode(isEnb);
            }
            LogUtil.debug(TAG,"@onSharedPreferenceChanged : getEnbDialSameArea = " +
                DialRuleInfo.getInstance().getDialAreaCode());
        } else if (key.equals(KEY_NONSTD_COCALL)) {
            int isEnb = 0;
            if (nonStdCoCallPref.isChecked()) {
                isEnb = 1;
                DialRuleInfo.getInstance().setNonStdCoCall(isEnb);
            } else {
                isEnb = 0;
                DialRuleInfo.getInstance().setNonStdCoCall(isEnb);
            }
            LogUtil.debug(TAG,"getEnbNonstdCoCall = " +
                DialRuleInfo.getInstance().getNonStdCoCall());
        } else if (key.equals(KEY_COCALL_PRFX_DGT)) {
            int isEnb = 0;
            if (coCallWithPrefixDigitPref.isChecked()) {
                isEnb = 1;
                DialRuleInfo.getInstance().setCoCallWithPrefix(isEnb);
            } else {
                isEnb = 0;
                DialRuleInfo.getInstance().setCoCallWithPrefix(isEnb);
            }
            LogUtil.debug(TAG,"@onSharedPreferenceChanged : getEnbCoCallWithPrfxDgt = " +
                DialRuleInfo.getInstance().getCoCallWithPrefix());
        } else if (key.equals(KEY_PREFIX_9)) {
            coCallPrefixPreference.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setPrefix1(shardPreferences.getString(key, ""));

            LogUtil.debug(TAG,
                "@onSharedPreferenceChanged : setPrefix1 = " +
                shardPreferences.getString(key, ""));
            LogUtil.debug(TAG, "@onSharedPreferenceChanged : getPrefix1 = " +
                DialRuleInfo.getInstance().getPrefix1());
        } else if (key.equals(KEY_PREFIX_IDD)) {
            coCallNumberPreference.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setPrefix2(shardPreferences.getString(key, ""));

            LogUtil.debug(TAG,
                "@onSharedPreferenceChanged : setPrefix2 = " +
                shardPreferences.getString(key, ""));
            LogUtil.debug(TAG, "@onSharedPreferenceChanged : getPrefix2 = " +
                DialRuleInfo.getInstance().getPrefix2());
        } else if (key.equals(KEY_PREFIX_NUMBER_OF_DIGITS)) {
            coCallDigitsPreference.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setPrefix3(shardPreferences.getString(key, ""));

            LogUtil.debug(TAG,
                "@onSharedPreferenceChanged : setPrefix3 = " +
                shardPreferences.getString(key, ""));
            LogUtil.debug(TAG, "@onSharedPreferenceChanged : getPrefix3 = " +
                DialRuleInfo.getInstance().getPrefix3());
        } else if (key.equals(KEY_PREFIX_LENGTH_OF_PREFIX)) {
            coCallPrefixLengthPreference.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setPrefix4(shardPreferences.getString(key, ""));

            LogUtil.debug(TAG, "@onSharedPreferenceChanged : setPrefix4 = "
                + shardPreferences.getString(key, ""));
            LogUtil.debug(TAG, "@onSharedPreferenceChanged : getPrefix4 = " +
                DialRuleInfo.getInstance().getPrefix4());
        } else if (key.equals(KEY_PREFIX_PSTN)) {
            prefix5Pref.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setPrefix5(shardPreferences.getString(key, ""));

            LogUtil.debug(TAG,
                "@onSharedPreferenceChanged : setPrefix5 = " +
                shardPreferences.getString(key, ""));
            LogUtil.debug(TAG, "@onSharedPreferenceChanged : getPrefix5 = " +
                DialRuleInfo.getInstance().getPrefix5());
        } else if (key.equals(KEY_FOLLOW_NUM_OF_DIGITS)) {
            int isEnb = 0;
            if (followNumOfDigitsPref.isChecked()) {
                isEnb = 1;
                DialRuleInfo.getInstance()
                            .setFollowNumOfDigits(isEnb);
            } else {
                isEnb = 0;
                DialRuleInfo.getInstance()
                            .setFollowNumOfDigits(isEnb);
            }
            LogUtil.debug(TAG,
                "@onSharedPreferenceChanged : getEnbFollowNumOfDgt = " +
                DialRuleInfo.getInstance().getFollowNumOfDigits());
        } else if (key.equals(KEY_XDIGIT_CODE)) {
            // Empty text maps to 0 digits; otherwise the text is parsed as a decimal number, so
            // "7" gives 7.
            numOfDigitsPreference.setSummary(shardPreferences.getString(key, ""));
            int numOfDigits = 0;
            String num = shardPreferences.getString(key, "");
            if (!TextUtils.isEmpty(num)) {
                numOfDigits = Integer.parseInt(num);
            }
            DialRuleInfo.getInstance().setNumOfDigits(numOfDigits);
        } else if (key.equals(KEY_AUDIO_SETTING_MODE)) {
            // "0": user audio setting, "1": server audio setting
            if (shardPreferences.getString(key, "0").equals("0")) {
                audioSettingModePref.setSummary(R.string.user_audio_setting);
                clientAudioSettingPref.setEnabled(true);
                serverAudioSettingPref.setShouldDisableView(true);
                serverAudioSettingPref.setEnabled(false);
                callOptionScreen.removePreference(serverAudioSettingPref);
                callOptionScreen.addPreference(clientAudioSettingPref);
            } else if (shardPreferences.getString(key, "0").equals("1")) {
                audioSettingModePref.setSummary(R.string.server_audio_setting);
                serverAudioSettingPref.setEnabled(true);
                clientAudioSettingPref.setShouldDisableView(true);
                clientAudioSettingPref.setEnabled(false);
                callOptionScreen.removePreference(clientAudioSettingPref);
                callOptionScreen.addPreference(serverAudioSettingPref);
            }
        } else if (key.equals(KEY_SERVER_NORMAL_NS_MODE_PREF)) {
        } else if (key.equals(KEY_SERVER_NORMAL_MIC_VOL_PREF)) {
            // Volume changes refresh the summary and reapply audio at once. The flag is false for
            // the normal-mode keys and true for the speaker-mode keys.
            updateSummary(serverNormalMicVolPref);
            CallRequester.applyAudioSettings(false);
        } else if (key.equals(KEY_SERVER_NORMAL_VOL_PREF)) {
            updateSummary(earLevelList);
            CallRequester.applyAudioSettings(false);
        } else if (key.equals(KEY_SERVER_NORMAL_EC_MODE_PREF)) {
            // Echo-cancellation changes only refresh the summary. Unlike volume changes, they do
            // not call applyAudioSettings.
            updateSummary(serverNormalEcModePref);
        } else if (key.equals(KEY_SERVER_SPEAKER_NS_MODE_PREF)) {
        } else if (key.equals(KEY_SERVER_SPEAKER_MIC_VOL_PREF)) {
            updateSummary(serverSpeakerMicVolPref);
            CallRequester.applyAudioSettings(true);
        } else if (key.equals(KEY_SERVER_SPEAKER_VOL_PREF)) {
            updateSummary(earGainList);
            CallRequester.applyAudioSettings(true);
        } else if (key.equals(KEY_SERVER_SPEAKER_EC_MODE_PREF)) {
            updateSummary(serverSpeakerEcModePref);
        } else if (key.equals(KEY_CLIENT_NORMAL_NS_MODE_PREF)) {
        } else if (key.equals(KEY_CLIENT_SPEAKER_NS_MODE_PREF)) {
        } else if (key.equals(KEY_CLIENT_NORMAL_MIC_VOL_PREF)) {
            updateSummary(clientNormalMicVol);
            CallRequester.applyAudioSettings(false);
        } else if (key.equals(KEY_CLIENT_NORMAL_VOL_PREF)) {
            updateSummary(clientNormalVol);
            CallRequester.applyAudioSettings(false);
        } else if (key.equals(KEY_CLIENT_SPEAKER_MIC_VOL_PREF)) {
            updateSummary(clientSpeakerMicVol);
            CallRequester.applyAudioSettings(true);
        } else if (key.equals(KEY_CLIENT_SPEAKER_VOL_PREF)) {
            updateSummary(clientSpeakerVol);
            CallRequester.applyAudioSettings(true);
        } else if (key.equals(KEY_CLIENT_NORMAL_EC_MODE_PREF)) {
            updateSummary(aecmModeList);
            // Any echo-cancellation mode other than "0" shows a toast about the other party's
            // voice quality. Switching back to "0" shows nothing.
            if (!"0".equals(shardPreferences.getString(KEY_CLIENT_NORMAL_EC_MODE_PREF, "0"))) {
                showToast(getResources().getString(R.string.ec_mode_effect_other_party_voice_quality));
            }
        } else if (key.equals(KEY_CLIENT_SPEAKER_EC_MODE_PREF)) {
            updateSummary(clientSpeakerEcMode);
            if (!"0".equals(shardPreferences.getString(KEY_CLIENT_SPEAKER_EC_MODE_PREF, "0"))) {
                showToast(getResources().getString(R.string.ec_mode_effect_other_party_voice_quality));
            }
        } else if (key.equals(KEY_CLIENT_LOG_SIZE_PREF)){
            // When the value is removed, the summary shows "16".
            clientLogSizePref.setSummary(shardPreferences.getString(key,"16"));
        }
        else if (key.equals(KEY_MOBILE_NUMBER_PREF)) {
            // Copies the stored number back into the edit field, so its dialog opens with the
            // current value.
            mobileNumberPref.setText(shardPreferences.getString(key, ""));
        } else if (key.equals(KEY_AUTOREJECTMOBILECALL_PREF)) {
            // The auto-reject checkbox state goes to PhoneStatus.setRinging unchanged: true when
            // checked, false otherwise.
            if (autoRejectMobileCallPref.isChecked()) {
                PhoneStatus.getInstance()
                           .setRinging(true);
            } else {
                PhoneStatus.getInstance()
                           .setRinging(false);
            }
            LogUtil.debug(TAG,
                "@onSharedPreferenceChanged : getAutoRejectMobileCall = " +
                PhoneStatus.getInstance().isRinging());
        } else if (key.equals(KEY_USE_VPN_PREF)) {
            // A missing value counts as false, so the listener is stopped.
            if (shardPreferences.getBoolean(key, false)) {
                VpnManager.startListener(getApplicationContext());
            } else {
                VpnManager.stopListener();
            }
        }
    }

}
