package com.caltenix.activity;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import account2.VersionConfig;

import wifi.WifiWhiteListManager;

import com.caltenix.R;
import com.caltenix.debug.DebugLogger;
import com.caltenix.receiver.PlatformEventReceiver;
import com.caltenix.service.PhoneService;
import com.caltenix.service.SIPService;

public class SystemSettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
                                                                          Preference.OnPreferenceChangeListener,
                                                                          Preference.OnPreferenceClickListener {

	PreferenceScreen advanceDialingRulePref;
	CheckBoxPreference checkBoxPreference;
	EditTextPreference apNamePreference;
	private EditTextPreference whiteListAp1Preference, whiteListAp2Preference, whiteListAp3Preference, whiteListAp4Preference, whiteListAp5Preference;
	private PlatformEventReceiver platformEventReceiver = null;
	private boolean receiverRegistered = false;
	private VersionConfig accountInfo = null;
	private boolean isLoggedIn = false;


	/**
	 * Checks the current access point against the white list, forcing a logout and relogin if it
	 * is not listed, then refreshes all five white-list slots. A null or empty apSSID skips the
	 * check, and every filled slot then shows the no-signal summary.
	 */
	private void refreshWifiWhiteList(String apSSID) {
		DebugLogger.LogUtil.debug("SystemSettingActivity", "@refreshWifiWhiteList : apSSID [" + apSSID + "]");
		// accountInfo is read without a null check below, so it must be set whenever isLoggedIn is
		// true.
		if (isLoggedIn && (!TextUtils.isEmpty(apSSID))) {
			int result = WifiWhiteListManager.isWhitelisted(apSSID);
			// Only -1 is treated as not white-listed; any other result leaves the session alone.
			if (result == -1) {
				// Current AP is not white list
				DebugLogger.LogUtil.error("SystemSettingActivity", "@refreshWifiWhiteList : current wifi is not white list!!!! -> relogin!!");

				// Logout runs first and always, even when neither service handler below is
				// available.
				startLogoutSettingsChanged();

				// PREMIUM notifies both services, BASIC only SIPService, and STANDARD only
				// PhoneService.
				if (accountInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)
						|| accountInfo.getClientType().equals(VersionConfig.ClientType.BASIC)) {
					// send message to SIPService for relogin
					DebugLogger.LogUtil.debug("SystemSettingActivity", "@refreshWifiWhiteList : send message " + "COMMON_MESSAGE_SIP_RELOGIN_REQ");
					// The handler is static and may be null; the relogin request is then dropped
					// and only logged.
					if (SIPService.commonHandler != null) {
						// Clearing any queued request first keeps at most one relogin request
						// (logged as COMMON_MESSAGE_SIP_RELOGIN_REQ) pending, so repeated
						// refreshes don't queue duplicates.
						SIPService.commonHandler.removeMessages(30002);
						Message msg = Message.obtain();
						msg.what = 30002;
						SIPService.commonHandler.sendMessage(msg);
					} else {
						DebugLogger.LogUtil.error("SystemSettingActivity", "@refreshWifiWhiteList : SIPService.mHandler is null");
					}
				}
				if (accountInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)
						|| accountInfo.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
					// send message to PhoneService for relogin
					DebugLogger.LogUtil.debug("SystemSettingActivity", "@refreshWifiWhiteList : send message " + "COMMON_MESSAGE_PHONE_RELOGIN_REQ");
					if (PhoneService.commonMsgHandler != null) {
						// Same de-duplication for the request logged as
						// COMMON_MESSAGE_PHONE_RELOGIN_REQ.
						PhoneService.commonMsgHandler.removeMessages(20007);
						Message msg = Message.obtain();
						msg.what = 20007;
						PhoneService.commonMsgHandler.sendMessage(msg);
					} else {
						DebugLogger.LogUtil.error("SystemSettingActivity", "@refreshWifiWhiteList : PhoneService.mHandler is null");
					}
				}
			}
		}
		if (!TextUtils.isEmpty(whiteListAp1Preference.getText())) {
			whiteListAp1Preference.setTitle(whiteListAp1Preference.getText());
			// No-signal is the default; it is replaced only when this slot's text equals the
			// current SSID, with the signal summary when logged out and the connected summary when
			// logged in.
			whiteListAp1Preference.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
			if (!TextUtils.isEmpty(apSSID) && apSSID.equals(whiteListAp1Preference.getText())) {
				if (!isLoggedIn) {
					whiteListAp1Preference.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_signal_summary));
				} else {
					whiteListAp1Preference.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_conn_summary));
				}
			}
		} else {
			// An empty slot shows its own numbered placeholder title instead of an SSID.
			whiteListAp1Preference.setTitle(getString(R.string.system_setting_wifi_whitelist_ap1_empty));
			whiteListAp1Preference.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
		}
		if (!TextUtils.isEmpty(whiteListAp2Preference.getText())) {
			whiteListAp2Preference.setTitle(whiteListAp2Preference.getText());
			whiteListAp2Preference.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
			if (!TextUtils.isEmpty(apSSID) && apSSID.equals(whiteListAp2Preference.getText())) {
				if (!isLoggedIn) {
					whiteListAp2Preference.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_signal_summary));
				} else {
					whiteListAp2Preference.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_conn_summary));
				}
			}
		} else {
			whiteListAp2Preference.setTitle(getString(R.string.system_setting_wifi_whitelist_ap2_empty));
			whiteListAp2Preference.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
		}
		if (!TextUtils.isEmpty(whiteListAp3Preference.getText())) {
			whiteListAp3Preference.setTitle(whiteListAp3Preference.getText());
			whiteListAp3Preference.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
			if (!TextUtils.isEmpty(apSSID) && apSSID.equals(whiteListAp3Preference.getText())) {
				if (!isLoggedIn) {
					whiteListAp3Preference.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_signal_summary));
				} else {
					whiteListAp3Preference.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_conn_summary));
				}
			}
		} else {
			whiteListAp3Preference.setTitle(getString(R.string.system_setting_wifi_whitelist_ap3_empty));
			whiteListAp3Preference.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
		}
		if (!TextUtils.isEmpty(whiteListAp4Preference.getText())) {
			whiteListAp4Preference.setTitle(whiteListAp4Preference.getText());
			whiteListAp4Preference.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
			if (!TextUtils.isEmpty(apSSID) && apSSID.equals(whiteListAp4Preference.getText())) {
				if (!isLoggedIn) {
					whiteListAp4Preference.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_signal_summary));
				} else {
					whiteListAp4Preference.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_conn_summary));
				}
			}
		} else {
			whiteListAp4Preference.setTitle(getString(R.string.system_setting_wifi_whitelist_ap4_empty));
			whiteListAp4Preference.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
		}
		if (!TextUtils.isEmpty(whiteListAp5Preference.getText())) {
			whiteListAp5Preference.setTitle(whiteListAp5Preference.getText());
			whiteListAp5Preference.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
			if (!TextUtils.isEmpty(apSSID) && apSSID.equals(whiteListAp5Preference.getText())) {
				if (!isLoggedIn) {
					whiteListAp5Preference.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_signal_summary));
				} else {
					whiteListAp5Preference.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_conn_summary));
				}
			}
		} else {
			whiteListAp5Preference.setTitle(getString(R.string.system_setting_wifi_whitelist_ap5_empty));
			whiteListAp5Preference.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
		}
	}

	/**
	 * Registers the receiver for wifi and connectivity status changes.
	 */
	private void registerUcsBroadcastReceiver() {
		DebugLogger.LogUtil.debug("SystemSettingActivity", "@registerUCSBroadCastReceiver : process");
		final IntentFilter filter = new IntentFilter();

		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		if (platformEventReceiver == null) {
			// The receiver is created once and reused on later registrations, and is built with
			// the application context rather than the activity.
			platformEventReceiver = new PlatformEventReceiver(getApplicationContext());
			DebugLogger.LogUtil.debug("SystemSettingActivity", "@registerUCSBroadCastReceiver : new instance assign");
		}
		// From Android 13 the export flag is passed explicitly; older versions use the
		// two-argument overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(platformEventReceiver, filter, RECEIVER_EXPORTED);
		} else {
			registerReceiver(platformEventReceiver, filter);
		}
		// Set only after registerReceiver returns, so it stays false if registration throws.
		receiverRegistered = true;
	}
}
