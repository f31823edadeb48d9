package com.caltenix.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import wifi.WifiWhiteListManager;

import com.caltenix.debug.DebugLogger;
import com.caltenix.network.LocalNetworkResolver;
import com.caltenix.network.NetworkManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.PhoneService;
import com.caltenix.service.SIPService;
import com.nispok.snackbar.Snackbar;

import callcontrol.CallModeHolder;
import callcontrol.DialRuleInfo;
import callcontrol.PhoneStatus;
import account.CommonPrefs;
import account2.VersionConfig;
import account2.VersionConfig.ClientType;
import account2.VersionConfig.PbxType;
import com.caltenix.telephony.TelephonyHelper;
import com.caltenix.telephony.TelephonyInfo;
import com.caltenix.uc.pbx.UcPbxManager;
import com.caltenix.util.CharsetUtil;

/**
 * Settings screen that reacts to individual preference edits. It validates input, shows or hides
 * dependent entries, and asks the SIP and phone services to log in again when a connection-related
 * setting changes. It registers as change, click and shared-preference listener.
 */
public class SystemSettingActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener,
		Preference.OnPreferenceClickListener {

	/**
	 * Must be set before any edit reaches a relogin or keep-alive branch, because those branches
	 * call getClientType() or getPbxType() on it without a null check.
	 */
	private VersionConfig accountInfo = null;
	/**
	 * Gates relogin in the ping, protocol and Wi-Fi branches only. The IPv6, mobile, IP bridge,
	 * local call, VPN and keep-alive interval branches relog without consulting it.
	 */
	private boolean isLoggedIn = false;

	/**
	 * Static and volatile so it can be read outside this activity instance and across threads. It
	 * is set to true once a mobile number change has been handled.
	 */
	public static volatile boolean isActive;

	public static final int DEFAULT_FLAG = 1;

	EditTextPreference dialPrefixPreference;
	private Preference logFilePreference;
	EditTextPreference dialRuleNumberPreference;
	private EditTextPreference clientLogSizePref;
	EditTextPreference dialRuleDigitPreference;
	private ListPreference reconnectCountPref;
	CheckBoxPreference autoGainCheck;
	private PreferenceScreen baseProtocolScreen;
	CheckBoxPreference callRecordingPreference;
	private ListPreference connPingUdpPref;
	CheckBoxPreference coCallWithPrefixDigitPref;
	private ListPreference connPingTcpPref;
	private ListPreference baseProtocolPref;
	CheckBoxPreference followNumOfDigitCheckPref;
	EditTextPreference coCallPrefixPreference;
	EditTextPreference coCallNumberPreference;
	EditTextPreference coCallDigitsPreference;
	EditTextPreference coCallPrefixLengthPreference;
	private CheckBoxPreference keepAliveResponsePref;
	EditTextPreference coCallExtraPreference;
	private ListPreference keepAliveIntervalPref;
	EditTextPreference followNumOfDigitsPref;
	PreferenceScreen coCallScreen;
	private PreferenceScreen debugScreen;
	private PreferenceScreen wifiWhitelistScreen;
	CheckBoxPreference ipBridgePref;
	private PreferenceScreen addApPreference;
	private EditTextPreference wifiAp1Preference;
	CheckBoxPreference useIpv6Pref;
	private EditTextPreference wifiAp2Preference;
	private EditTextPreference wifiAp3Preference;
	private EditTextPreference wifiAp4Preference;
	ListPreference codecPreference;
	CheckBoxPreference useMobilePref;
	private EditTextPreference wifiAp5Preference;
	ListPreference codecSelectWbPref;
	CheckBoxPreference localModeCallPref;
	CheckBoxPreference mobileCallPresencePref;
	EditTextPreference mobileNumberPref;
	EditTextPreference systemNumberPref;
	EditTextPreference coAccessPref;
	CheckBoxPreference logEnablePref;
	EditTextPreference countryCodePref;
	CheckBoxPreference useVpnPref;
	EditTextPreference areaCodePref;
	PreferenceScreen advanceDialingRulePref;

	/**
	 * Dispatches on the preference key. Returning true lets the framework store newValue;
	 * returning false discards it and keeps the stored value. Keys not listed here fall through to
	 * false and are never saved. Branches cast newValue to String or Boolean, so each key must
	 * belong to a preference of the matching type.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		DebugLogger.LogUtil.debug("SystemSettingActivity", "@onPreferenceChange : preference [" + preference.getKey()
				+ "] newValue [" + newValue + "]");
		DebugLogger.LogUtil.debug("SystemSettingActivity", "@onPreferenceChange : isLoginState [" + isLoggedIn + "]");
		// List entry values must be numeric strings, since Integer.valueOf throws on anything
		// else. Type 0 shows the system codec text, 1 shows G.711 and 4 shows G.729. Any other
		// number is still applied but keeps the previous summary.
		if (preference.getKey().equals("codecSelect_pref")) {
			int codecType = Integer.valueOf((String) newValue);
			DebugLogger.LogUtil.debug("SystemSettingActivity","codecType = " + codecType);

			CallModeHolder.setMode(codecType);
			if (codecType == 0) {
				codecPreference.setSummary(com.caltenix.R.string.system_codec);
			} else if (codecType == 1) {
				codecPreference.setSummary("G.711");
			} else if (codecType == 4) {
				codecPreference.setSummary("G.729");
			}
			setAudioCodec(codecType);
			return true;
		}// for Wide band
		else if (preference.getKey().equals("codecSelect_wb_pref")) {
			int codecType = Integer.valueOf((String) newValue);
			DebugLogger.LogUtil.debug("SystemSettingActivity","codecType = " + codecType);

			CallModeHolder.setMode(codecType);
			if (codecType == 0) {
				codecSelectWbPref.setSummary(com.caltenix.R.string.system_codec);
			} else if (codecType == 1) {
				codecSelectWbPref.setSummary("G.711");
			} else if (codecType == 4) {
				codecSelectWbPref.setSummary("G.729");
			} else if (codecType == 3) {
				codecSelectWbPref.setSummary("G.722");
			}
			setAudioCodec(codecType);
			return true;
		} else if (preference.getKey().equals("reconn_count_pref")) {
			DebugLogger.LogUtil.debug("SystemSettingActivity", "@onPreferenceChange : current reconnect count ["
					+ reconnectCountPref.getValue() + "] and new value [" + newValue + "]");
			return true;
		} else if (preference.getKey().equals("conn_ping_udp_pref")) {
			String value = connPingUdpPref.getValue();
			DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : current ping interval [" + value + "] and new value ["
					+ newValue + "]");

			// relogin with the new setting
			if (isLoggedIn && !value.equals(newValue)) {
				// Relogin happens only when logged in and the interval actually changed, so
				// picking the same value does nothing. The logout is started first, then each
				// service gets its own request.
				startLogoutSettingsChanged();
				// PREMIUM and BASIC clients have a SIP side, and PREMIUM and STANDARD a phone
				// side. A PREMIUM client therefore sends both requests, the others one each. The
				// same split is used by every relogin block below.
				if (accountInfo.getClientType().equals(ClientType.PREMIUM)
						|| accountInfo.getClientType().equals(ClientType.BASIC)) {
					DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_SIP_RELOGIN_REQ");
					Handler commonMsgHandler = SIPService.commonHandler;
					if (commonMsgHandler != null) {
						// Dropping any pending request of the same kind first keeps at most one
						// relogin queued, so quick successive edits cause a single relogin.
						commonMsgHandler.removeMessages(30002);
						Message msg = Message.obtain();
						msg.what = 30002;
						SIPService.commonHandler.sendMessage(msg);
					} else {
						DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : SIPService.mHandler is null");
					}
				}	
				if (accountInfo.getClientType().equals(ClientType.PREMIUM)
						|| accountInfo.getClientType().equals(ClientType.STANDARD)) {
					DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
					Handler phone = PhoneService.commonMsgHandler;
					if (phone != null) {
						phone.removeMessages(20007);
						Message msg = Message.obtain();
						msg.what = 20007;
						PhoneService.commonMsgHandler.sendMessage(msg);
					} else {
						DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : PhoneService.mHandler is null");
					}
				}

			}
			return true;
		} else if (preference.getKey().equals("conn_ping_tcp_pref")) {
			// TCP counterpart of the UDP interval branch, with identical relogin rules and message
			// handling.
			String value = connPingTcpPref.getValue();
			DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : current ping interval [" + value + "] and new value ["
					+ newValue + "]");

			// relogin with the new setting
			if (isLoggedIn && !value.equals(newValue)) {
				startLogoutSettingsChanged();
				if (accountInfo.getClientType().equals(ClientType.PREMIUM)
						|| accountInfo.getClientType().equals(ClientType.BASIC)) {
					DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_SIP_RELOGIN_REQ");
					Handler commonMsgHandler = SIPService.commonHandler;
					if (commonMsgHandler != null) {
						commonMsgHandler.removeMessages(30002);
						Message msg = Message.obtain();
						msg.what = 30002;
						SIPService.commonHandler.sendMessage(msg);
					} else {
						DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : SIPService.mHandler is null");
					}
				} 
				if (accountInfo.getClientType().equals(ClientType.PREMIUM)
						|| accountInfo.getClientType().equals(ClientType.STANDARD)) {
					DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
					Handler phone = PhoneService.commonMsgHandler;
					if (phone != null) {
						phone.removeMessages(20007);
						Message msg = Message.obtain();
						msg.what = 20007;
						PhoneService.commonMsgHandler.sendMessage(msg);
					} else {
						DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : PhoneService.mHandler is null");
					}
				}

			}
			return true;
		} else if (preference.getKey().equals("base_protocol_pref")) {
			String oldBaseProtocol = baseProtocolPref.getValue();
			DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : current base protocol [" + oldBaseProtocol
					+ "] and new value [" + newValue + "]");

			// Only "0" (UDP) and "1" (TCP) change the visible entries. Any other value leaves the
			// screen untouched but can still trigger the relogin below.
			if (!newValue.equals("0")) {
				if (newValue.equals("1")) {
					// TCP
					baseProtocolScreen.removePreference(connPingUdpPref);
					// The ping entries are swapped so only the interval for the active transport
					// is shown.
					baseProtocolScreen.addPreference(connPingTcpPref);
					// In case of Login
					if (isLoggedIn) {
						// CM case
						if (accountInfo.getPbxType().equals(PbxType.CM)) {
							// The keep-alive entry depends on the PBX type, which is read only
							// while logged in. CM shows the response check; UCP, eMG and LIK show
							// the interval; any other type leaves both as they were.
							baseProtocolScreen.addPreference(keepAliveResponsePref);
							baseProtocolScreen.removePreference(keepAliveIntervalPref);
						}
						// UCP ,eMG or LIK case
						else if (accountInfo.getPbxType().equals(PbxType.UCP)
								|| accountInfo.getPbxType().equals(PbxType.eMG)
								|| accountInfo.getPbxType().equals(PbxType.LIK)) {
							baseProtocolScreen.addPreference(keepAliveIntervalPref);
							baseProtocolScreen.removePreference(keepAliveResponsePref);
						}
					} else {
						// When logged out, both keep-alive entries are hidden.
						baseProtocolScreen.removePreference(keepAliveIntervalPref);
						baseProtocolScreen.removePreference(keepAliveResponsePref);
					}
				}
			} else {
				// UDP
				baseProtocolScreen.removePreference(connPingTcpPref);
				baseProtocolScreen.addPreference(connPingUdpPref);
				baseProtocolScreen.removePreference(keepAliveResponsePref);
				baseProtocolScreen.removePreference(keepAliveIntervalPref);
			}
			// Relogin only when logged in and the protocol value changed. Re-selecting the same
			// one only refreshes the visible entries.
			if (isLoggedIn && !oldBaseProtocol.equals(newValue)) {
				// set network unavailable
				NetworkManager.getInstance(getApplicationContext()).setNetworkAvailable(getApplicationContext(), false);
				startLogoutSettingsChanged();
				if (accountInfo.getClientType().equals(ClientType.PREMIUM)
						|| accountInfo.getClientType().equals(ClientType.BASIC)) {
					DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_SIP_RELOGIN_REQ");
					Handler commonMsgHandler = SIPService.commonHandler;
					if (commonMsgHandler != null) {
						commonMsgHandler.removeMessages(30002);
						Message msg = Message.obtain();
						msg.what = 30002;
						SIPService.commonHandler.sendMessage(msg);
					} else {
						DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : SIPService.mHandler is null");
					}
				}  
				if (accountInfo.getClientType().equals(ClientType.PREMIUM)
						|| accountInfo.getClientType().equals(ClientType.STANDARD)) {
					DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
					Handler phone = PhoneService.commonMsgHandler;
					if (phone != null) {
						phone.removeMessages(20007);
						Message msg = Message.obtain();
						msg.what = 20007;
						PhoneService.commonMsgHandler.sendMessage(msg);
					} else {
						DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : PhoneService.mHandler is null");
					}
				}

			}
			return true;
		} else if (preference.getKey().equals("use_ipv6_pref")) {

			// Enabling goes through a warning dialog instead of acting here. Disabling relogs at
			// once, whether or not a session is logged in. The value is accepted in both cases.
			if ((Boolean) newValue) {
				showIPv6ConnectionWarning(preference, newValue);
			} else {
				startLogoutSettingsChanged();
				if (accountInfo.getClientType().equals(ClientType.PREMIUM)
						|| accountInfo.getClientType().equals(ClientType.BASIC)) {
					DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_SIP_RELOGIN_REQ");
					Handler commonMsgHandler = SIPService.commonHandler;
					if (commonMsgHandler != null) {
						commonMsgHandler.removeMessages(30002);
						Message msg = Message.obtain();
						msg.what = 30002;
						SIPService.commonHandler.sendMessage(msg);
					} else {
						DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : SIPService.mHandler is null");
					}
				} 
				if (accountInfo.getClientType().equals(ClientType.PREMIUM)
						|| accountInfo.getClientType().equals(ClientType.STANDARD)) {
					DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
					Handler phone = PhoneService.commonMsgHandler;
					if (phone != null) {
						phone.removeMessages(20007);
						Message msg = Message.obtain();
						msg.what = 20007;
						PhoneService.commonMsgHandler.sendMessage(msg);
					} else {
						DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : PhoneService.mHandler is null");
					}
				}
			}
			return true;

		} else if (preference.getKey().equals("use_mobile_pref")) {

			Handler phone;
			// SIM present case
			boolean ismobilettingenabled = TelephonyInfo.isSimPresent(getApplicationContext());
			if (ismobilettingenabled){
				if ((Boolean) newValue) {
					showMobileConnectionWarning(preference, newValue);
				} else {
					// Stays -1 when the resolver reports no usable network, so that case is
					// treated like type 0 and also leads to a relogin. Any other reported type
					// leaves the session alone.
					int networkType = -1;
					boolean isNetworkAvailable = LocalNetworkResolver.getInstance().updateLocalNetworkInfo(
							getApplicationContext(), null);
					if (isNetworkAvailable) {
						networkType = LocalNetworkResolver.getInstance().getNetworkType();
						DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : networkType [" + networkType + "]");
					}

					if (networkType == 0 || networkType == -1) {

						startLogoutSettingsChanged();

						if (accountInfo.getClientType().equals(ClientType.PREMIUM)
								|| accountInfo.getClientType().equals(ClientType.BASIC)) {
							DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_SIP_RELOGIN_REQ");
							Handler commonMsgHandler = SIPService.commonHandler;
							if (commonMsgHandler != null) {
								commonMsgHandler.removeMessages(30002);
								Message msg = Message.obtain();
								msg.what = 30002;
								SIPService.commonHandler.sendMessage(msg);
							} else {
								DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : SIPService.mHandler is null");
							}
						} 

						// The phone request is sent by the shared code after this block. Returning
						// early here skips it for BASIC clients and when the handler is missing,
						// while the change is still accepted.
						if (accountInfo.getClientType().equals(ClientType.PREMIUM)
								|| accountInfo.getClientType().equals(ClientType.STANDARD)) {
							DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
							phone = PhoneService.commonMsgHandler;
							if (phone == null) {
								DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : PhoneService.mHandler is null");
								return true;
							}
						} else {
							return true;
						}

						phone.removeMessages(20007);
						Message msg = Message.obtain();
						msg.what = 20007;
						PhoneService.commonMsgHandler.sendMessage(msg);
					}
				}
			}

			else {
				// Without a SIM the user is told so, but the warning dialog is still shown and the
				// value accepted.
				if ((Boolean) newValue) {
					WidgetManager.showSnackBar(
					this,
					getResources().getString(com.caltenix.R.string.mobile_has_not_usim),
					Snackbar.SnackbarDuration.LENGTH_SHORT);
					showMobileConnectionWarning(preference, newValue);
				} else {
					int networkType = -1;
					boolean isNetworkAvailable = LocalNetworkResolver.getInstance().updateLocalNetworkInfo(
							getApplicationContext(), null);
					if (isNetworkAvailable) {
						networkType = LocalNetworkResolver.getInstance().getNetworkType();
						DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : networkType [" + networkType + "]");
					}

					if (networkType == 0 || networkType == -1) {

						startLogoutSettingsChanged();

						if (accountInfo.getClientType().equals(ClientType.PREMIUM)
								|| accountInfo.getClientType().equals(ClientType.BASIC)) {
							DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_SIP_RELOGIN_REQ");
							Handler commonMsgHandler = SIPService.commonHandler;
							if (commonMsgHandler != null) {
								commonMsgHandler.removeMessages(30002);
								Message msg = Message.obtain();
								msg.what = 30002;
								SIPService.commonHandler.sendMessage(msg);
							} else {
								DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : SIPService.mHandler is null");
							}
						}

						// Same early returns as in the SIM branch: BASIC clients and a missing
						// handler skip the shared send below.
						if (accountInfo.getClientType().equals(ClientType.PREMIUM)
								|| accountInfo.getClientType().equals(ClientType.STANDARD)) {
							DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
							phone = PhoneService.commonMsgHandler;
							if (phone == null) {
								DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : PhoneService.mHandler is null");
								return true;
							}
						} else {
							return true;
						}

						phone.removeMessages(20007);
						Message msg = Message.obtain();
						msg.what = 20007;
						PhoneService.commonMsgHandler.sendMessage(msg);
					}
				}
			}

			return true;

		} else if (preference.getKey().equals("ipBridge_pref")) {

			// Same rule as IPv6: enabling goes through a warning, and disabling relogs at once.
			if ((Boolean) newValue) {
				showIPBridgeWarning(preference, newValue);
			} else {
				startLogoutSettingsChanged();
				if (accountInfo.getClientType().equals(ClientType.PREMIUM)
						|| accountInfo.getClientType().equals(ClientType.BASIC)) {
					DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_SIP_RELOGIN_REQ");
					Handler commonMsgHandler = SIPService.commonHandler;
					if (commonMsgHandler != null) {
						commonMsgHandler.removeMessages(30002);
						Message msg = Message.obtain();
						msg.what = 30002;
						SIPService.commonHandler.sendMessage(msg);
					} else {
						DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : SIPService.mHandler is null");
					}
				} 

				if (accountInfo.getClientType().equals(ClientType.PREMIUM)
						|| accountInfo.getClientType().equals(ClientType.STANDARD)) {
					DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");

					Handler phone = PhoneService.commonMsgHandler;
					if (phone != null) {
						phone.removeMessages(20007);
						Message msg = Message.obtain();
						msg.what = 20007;
						PhoneService.commonMsgHandler.sendMessage(msg);
					} else {
						DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : PhoneService.mHandler is null");
					}
				}

			}
			return true;

		} else if (preference.getKey().equals("mobile_call_presence_pref")) {

			// Read before the change is stored, so this is the currently saved value. It defaults
			// to true when never set.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			boolean mobileCallPresencePrefValue = prefs.getBoolean("mobile_call_presence_pref", true);
			DebugLogger.LogUtil.debug("SystemSettingActivity", "@onPreferenceChange : mobileCallPresencePrefValue="
					+ mobileCallPresencePrefValue);

			int callState = TelephonyHelper.getInstance(getApplicationContext()).getSavedPhoneState(
					getApplicationContext());

			// a mobile call is in progress
			if ((callState == 3)
					|| (callState == 2)
					|| (callState == 1)) {
				// Call states 1, 2 and 3 block the change. The checkbox is put back to the saved
				// value, and returning false keeps the new one from being stored.
				mobileCallPresencePref.setChecked(mobileCallPresencePrefValue);
				WidgetManager.showSnackBar(
						this,
						getResources().getString(com.caltenix.R.string.mobile_call_in_use_notification),
						Snackbar.SnackbarDuration.LENGTH_SHORT
								);
				return false;
			} else {
				// The checkbox is set directly here. This branch then reaches the method's final
				// return false.
				mobileCallPresencePref.setChecked((Boolean) newValue);
			}

		} else if (preference.getKey().equals("local_mode_call_pref")) {

			{
				// Enabling needs PBX support. With support, a warning is shown and the value
				// accepted; without it, a notice is shown and the value rejected. Disabling relogs
				// at once.
				if ((Boolean) newValue) {
					if (VersionConfig.getInstance(getApplicationContext()).isPbxLocalCallModeSupport()) {
						showLocalCallModeWarning(preference, newValue);
					} else {
						showLocalCallModeNotSupport(preference, newValue);
						return false;
					}
				} else {
					startLogoutSettingsChanged();

					if (accountInfo.getClientType().equals(ClientType.PREMIUM)
							|| accountInfo.getClientType().equals(ClientType.BASIC)) {
						DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_SIP_RELOGIN_REQ");
						Handler commonMsgHandler = SIPService.commonHandler;
						if (commonMsgHandler != null) {
							commonMsgHandler.removeMessages(30002);
							Message msg = Message.obtain();
							msg.what = 30002;
							SIPService.commonHandler.sendMessage(msg);
						} else {
							DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : SIPService.mHandler is null");
						}
					}

					if (accountInfo.getClientType().equals(ClientType.PREMIUM)
							|| accountInfo.getClientType().equals(ClientType.STANDARD)) {
						DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");

						Handler phone = PhoneService.commonMsgHandler;
						if (phone != null) {
							phone.removeMessages(20007);
							Message msg = Message.obtain();
							msg.what = 20007;
							PhoneService.commonMsgHandler.sendMessage(msg);
						} else {
							DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : PhoneService.mHandler is null");
						}
					}

				}

			}
			return true;

		} else if (preference.getKey().equals("call_recording_pref")) {

			// Only enabling shows a warning. Disabling is stored with no further action.
			if ((Boolean) newValue) {
				showCallRecordingWarning(preference, newValue);
			}

			return true;

		} else if (preference.getKey().equals("client_log_size_pref")) {

			String oldLogSizeString = clientLogSizePref.getText();
			String newLogSizeString = (String) newValue;

			DebugLogger.LogUtil.debug("SystemSettingActivity", "@onPreferenceChange : current log size ["
					+ oldLogSizeString + "] and new value [" + newLogSizeString + "]");

			// Valid sizes are whole numbers from 1 to 16 inclusive. For example "16" is kept,
			// while "0", "17" or non-numeric text are rejected with the same snackbar and the old
			// size stays.
			if (CharsetUtil.isNumber(newLogSizeString)) {
				try {
					int logSize = Integer.valueOf(newLogSizeString);
					if (logSize < 1 || logSize > 16) {
						WidgetManager.showSnackBar(
								this,
								getResources().getString(com.caltenix.R.string.system_setting_log_size_fail),
								Snackbar.SnackbarDuration.LENGTH_SHORT
										);
						return false;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					WidgetManager.showSnackBar(
							this,
							getResources().getString(com.caltenix.R.string.system_setting_log_size_fail),
							Snackbar.SnackbarDuration.LENGTH_SHORT
									);
					return false;
				}
			} else {
				WidgetManager.showSnackBar(
						this,
						getResources().getString(com.caltenix.R.string.system_setting_log_size_fail),
						Snackbar.SnackbarDuration.LENGTH_SHORT);
				return false;
			}
			return true;

		} else if (preference.getKey().equals("coAccess_pref")) {
			String strPreviousValue = coAccessPref.getText();

			DebugLogger.LogUtil.debug("SystemSettingActivity", "@onPreferenceChange : previous CO Access Code preference value:"
					+ strPreviousValue);

			// A text preference that was never set yields null. Treating it as empty lets clearing
			// an unset field compare as unchanged.
			if (strPreviousValue == null) {
				strPreviousValue = "";
			}
			String strNewValue = (String) newValue;

			// An unchanged value is rejected, so nothing is rewritten and the user-handled flag is
			// not touched.
			if (!strPreviousValue.equals(newValue)) {

				// A non-empty value marks the access code as set by the user, and clearing it
				// drops that mark. For example, "" to "9" sets the mark and "9" to "" clears it.
				if (newValue != null && strNewValue.length() > 0) {
					// set lock current coAccess preference
					PhoneStatus.setIsUserHandleCoAccessCode(getApplicationContext(), true);
					DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : lock CO Access Code preference value:"
							+ newValue);

				} else {
					// unlock coAccess preference
					PhoneStatus.setIsUserHandleCoAccessCode(getApplicationContext(), false);
					DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : unlock CO Access Code preference");
				}
			} else
			{
				return false;
			}

			return true;
		} else if (preference.getKey().equals("countryCode_pref")) {
			// Same rules as the CO access code: null counts as empty, an unchanged value is
			// rejected, a non-empty value sets the user-handled mark and an empty one clears it.
			String strPreviousValue = countryCodePref.getText();
			DebugLogger.LogUtil.debug("SystemSettingActivity", "@onPreferenceChange : previous County Code preference value:"
					+ strPreviousValue);

			if (strPreviousValue == null) {
				strPreviousValue = "";
			}
			String strNewValue = (String) newValue;

			if (!strPreviousValue.equals(newValue)) {

				if (newValue != null && strNewValue.length() > 0) {
					// set lock current country code preference
					PhoneStatus.setIsUserHandleCountryCode(getApplicationContext(), true);
					DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : lock County Code preference value:"
							+ newValue);

				} else {
					// unlock country code preference
					PhoneStatus.setIsUserHandleCountryCode(getApplicationContext(), false);
					DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : unlock County Code preference");
				}
			} else {
				return false;
			}

			return true;
		} else if (preference.getKey().equals("areaCode_pref")) {

			// Same rules again, applied to the area code mark.
			String strPreviousValue = areaCodePref.getText();
			DebugLogger.LogUtil.debug("SystemSettingActivity", "@onPreferenceChange : previous Area Code preference value:"
					+ strPreviousValue);
			if (strPreviousValue == null) {
				strPreviousValue = "";
			}
			String strNewValue = (String) newValue;

			if (!strPreviousValue.equals(newValue)) {
				if (newValue != null && strNewValue.length() > 0) {
					// set lock
					PhoneStatus.setIsUserHandleAreaCode(getApplicationContext(), true);
					DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : lock Area Code preference value:"
							+ newValue);
				} else {
					// unlock
					PhoneStatus.setIsUserHandleAreaCode(getApplicationContext(), false);
					DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : unlock Area Code preference");
				}
			} else {
				return false;
			}

			return true;

		} else if (preference.getKey().equals("enable_wifi_whitelist_pref")) {
			// Stays empty unless the active network is Wi-Fi, so an empty SSID below means the
			// device is not on Wi-Fi.
			String currentSsid = "";
			WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(
					Context.WIFI_SERVICE);
			ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);

			if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

				// strip the surrounding quotes of the SSID
				currentSsid = wifiInfo.getSSID();
				// WifiInfo reports a UTF-8 SSID wrapped in double quotes, so the first and last
				// characters are dropped; a quoted Office becomes Office. A value of length 0 or 1
				// is kept as is.
				if (!TextUtils.isEmpty(currentSsid) && currentSsid.length() > 1) {
					currentSsid = currentSsid.substring(1, currentSsid.length() - 1);
				}
			}

			// Toggling the whitelist either way relogs when logged in over Wi-Fi. Off Wi-Fi the
			// session is left alone.
			if (isLoggedIn == true && !TextUtils.isEmpty(currentSsid)) {
				startLogoutSettingsChanged();
				if (accountInfo.getClientType().equals(ClientType.PREMIUM)
						|| accountInfo.getClientType().equals(ClientType.BASIC)) {
					DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_SIP_RELOGIN_REQ");
					Handler msgH = SIPService.commonHandler;
					if (msgH != null) {
						msgH.removeMessages(30002);
						Message msg = Message.obtain();

						msg.what = 30002;
						SIPService.commonHandler.sendMessage(msg);
					} else {
						DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : SIPService.mHandler is null");
					}
				} 
				if (accountInfo.getClientType().equals(ClientType.PREMIUM)
						|| accountInfo.getClientType().equals(ClientType.STANDARD)) {
					DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
					Handler msgH = PhoneService.commonMsgHandler;
					if (msgH != null) {
						msgH.removeMessages(20007);
						Message msg = Message.obtain();
						msg.what = 20007;
						PhoneService.commonMsgHandler.sendMessage(msg);
					} else {
						DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : PhoneService.mHandler is null");
					}
				}

			}

			if ((Boolean) newValue == true) {
				// isWhitelisted returns -1 for an unlisted SSID. The add-current-network entry is
				// shown only on Wi-Fi with an SSID that is not yet listed.
				if (TextUtils.isEmpty(currentSsid) || WifiWhiteListManager.isWhitelisted(currentSsid) != -1) {
					addApPreference.setEnabled(false);
					wifiWhitelistScreen.removePreference(addApPreference);
				} else {
					wifiWhitelistScreen.addPreference(addApPreference);
					addApPreference.setEnabled(true);
				}

				// All five slots become visible and editable whenever the whitelist is on.
				wifiWhitelistScreen.addPreference(wifiAp1Preference);
				wifiWhitelistScreen.addPreference(wifiAp2Preference);
				wifiWhitelistScreen.addPreference(wifiAp3Preference);
				wifiWhitelistScreen.addPreference(wifiAp4Preference);
				wifiWhitelistScreen.addPreference(wifiAp5Preference);

				wifiAp1Preference.setEnabled(true);
				wifiAp2Preference.setEnabled(true);
				wifiAp3Preference.setEnabled(true);
				wifiAp4Preference.setEnabled(true);
				wifiAp5Preference.setEnabled(true);

				// On an unlisted Wi-Fi the user is offered to add it while fewer than 5 slots are
				// used; at 5 a count warning is shown instead. Otherwise the list is only
				// refreshed.
				if (TextUtils.isEmpty(currentSsid) || WifiWhiteListManager.isWhitelisted(currentSsid) != -1) {
					refreshWifiWhiteList(currentSsid);
				} else {
					if (WifiWhiteListManager.getCount() < 5) {
						showWifiAPAddDialog(currentSsid);
					} else {
						showWifiWhitelistCountWarning(currentSsid);
					}
				}

			} else {

				// Switching off only hides and disables the slots and the add entry. The stored
				// SSIDs are not removed here.
				addApPreference.setEnabled(false);
				wifiAp1Preference.setEnabled(false);
				wifiAp2Preference.setEnabled(false);
				wifiAp3Preference.setEnabled(false);
				wifiAp4Preference.setEnabled(false);
				wifiAp5Preference.setEnabled(false);

				wifiWhitelistScreen.removePreference(addApPreference);
				wifiWhitelistScreen.removePreference(wifiAp1Preference);
				wifiWhitelistScreen.removePreference(wifiAp2Preference);
				wifiWhitelistScreen.removePreference(wifiAp3Preference);
				wifiWhitelistScreen.removePreference(wifiAp4Preference);
				wifiWhitelistScreen.removePreference(wifiAp5Preference);

			}

			return true;
		} else if (preference.getKey().equals("wifi_whitelist_ap1_pref")) {
			// Each slot handler, 1 to 5, follows the same rules and differs only in its slot id
			// and empty-title text. Unchanged input is rejected.
			String oldSsid1 = wifiAp1Preference.getText();
			String newSsid1 = (String) newValue;

			DebugLogger.LogUtil.debug("SystemSettingActivity", "@onPreferenceChange : current wifi ap1 SSID ["
					+ oldSsid1 + "] and new value [" + newSsid1 + "]");

			String currentSsid = "";
			WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(
					Context.WIFI_SERVICE);
			ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);

			if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

				currentSsid = wifiInfo.getSSID();
				if (!TextUtils.isEmpty(currentSsid) && currentSsid.length() > 1) {
					currentSsid = currentSsid.substring(1, currentSsid.length() - 1);
				}

			}

			if (!oldSsid1.equals(newSsid1)) {
				// Clearing the text removes slot "1" from the whitelist and shows the empty title
				// and the not-set summary.
				if (TextUtils.isEmpty(newSsid1)) {
					wifiAp1Preference.setTitle(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap1_empty));
					WifiWhiteListManager.removeAp("1");
					wifiAp1Preference.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_not_set_summary));

				} else {
					// The new value differs from this slot's old one, so a hit means the SSID is
					// already listed. The edit is rejected and the slot keeps its old SSID.
					if (WifiWhiteListManager.isWhitelisted(newSsid1) != -1) {
						DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : duplicate wifi SSID [" + newSsid1 + "]");
						WidgetManager.showSnackBar(
								this,
									getResources().getString(com.caltenix.R.string.warning_wifi_whitelist_duplicate),
								Snackbar.SnackbarDuration.LENGTH_SHORT);
						return false;
					}
					wifiAp1Preference.setTitle(newSsid1);

					WifiWhiteListManager.addAp("1", newSsid1);

					// The summary reflects the current network. A matching SSID shows connected
					// when logged in and signal when logged out; anything else shows no signal.
					if (!TextUtils.isEmpty(currentSsid) && currentSsid.equals(newSsid1)) {
						if (!isLoggedIn) {
							wifiAp1Preference.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_signal_summary));
						} else {
							wifiAp1Preference.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_conn_summary));
						}
					} else {
						wifiAp1Preference.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
					}
				}

				// After any slot edit, a logged-in session on a Wi-Fi network that is not listed
				// is relogged.
				if (isLoggedIn == true && !TextUtils.isEmpty(currentSsid)
						&& WifiWhiteListManager.isWhitelisted(currentSsid) == -1) {

					DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : current wifi is not white list!!!! -> relogin!!");
					startLogoutSettingsChanged();
					if (accountInfo.getClientType().equals(ClientType.PREMIUM)
							|| accountInfo.getClientType().equals(ClientType.BASIC)) {
						DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_SIP_RELOGIN_REQ");
						Handler msgH = SIPService.commonHandler;
						if (msgH != null) {
							msgH.removeMessages(30002);
							Message msg = Message.obtain();
							msg.what = 30002;
							SIPService.commonHandler.sendMessage(msg);
						} else {
							DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : SIPService.mHandler is null");
						}
					} 
					if (accountInfo.getClientType().equals(ClientType.PREMIUM)
							|| accountInfo.getClientType().equals(ClientType.STANDARD)) {
						DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
						Handler msgH = PhoneService.commonMsgHandler;
						if (msgH != null) {
							msgH.removeMessages(20007);
							Message msg = Message.obtain();
							msg.what = 20007;
							PhoneService.commonMsgHandler.sendMessage(msg);
						} else {
							DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : PhoneService.mHandler is null");
						}
					}
				}

				// Recomputed last so the add entry reflects the list after this edit.
				if (TextUtils.isEmpty(currentSsid) || WifiWhiteListManager.isWhitelisted(currentSsid) != -1) {
					addApPreference.setEnabled(false);
					wifiWhitelistScreen.removePreference(addApPreference);
				} else {
					wifiWhitelistScreen.addPreference(addApPreference);
					addApPreference.setEnabled(true);
				}
			} else {
				return false;
			}

			return true;
		} else if (preference.getKey().equals("wifi_whitelist_ap2_pref")) {
			// Same rules as slot 1, applied to slot "2".
			String oldSsid2 = wifiAp2Preference.getText();
			String newSsid2 = (String) newValue;

			DebugLogger.LogUtil.debug("SystemSettingActivity", "@onPreferenceChange : current wifi ap2 SSID ["
					+ oldSsid2 + "] and new value [" + newSsid2 + "]");

			String currentSsid = "";
			WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(
					Context.WIFI_SERVICE);
			ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);

			if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

				currentSsid = wifiInfo.getSSID();
				if (!TextUtils.isEmpty(currentSsid) && currentSsid.length() > 1) {
					currentSsid = currentSsid.substring(1, currentSsid.length() - 1);
				}

			}

			if (!oldSsid2.equals(newSsid2)) {
				if (TextUtils.isEmpty(newSsid2)) {
					wifiAp2Preference.setTitle(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap2_empty));
					WifiWhiteListManager.removeAp("2");
					wifiAp2Preference.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_not_set_summary));
				} else {
					if (WifiWhiteListManager.isWhitelisted(newSsid2) != -1) {
						DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : duplicate wifi SSID [" + newSsid2 + "]");
						WidgetManager.showSnackBar(
								this,
									getResources().getString(com.caltenix.R.string.warning_wifi_whitelist_duplicate),
								Snackbar.SnackbarDuration.LENGTH_SHORT									);
						return false;
					}
					wifiAp2Preference.setTitle(newSsid2);
					WifiWhiteListManager.addAp("2", newSsid2);

					if (!TextUtils.isEmpty(currentSsid) && currentSsid.equals(newSsid2)) {
						if (!isLoggedIn) {
							wifiAp2Preference.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_signal_summary));
						} else {
							wifiAp2Preference.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_conn_summary));
						}
					} else {
						wifiAp2Preference.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
					}
				}

				if (isLoggedIn == true && !TextUtils.isEmpty(currentSsid)
						&& WifiWhiteListManager.isWhitelisted(currentSsid) == -1) {

					DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : current wifi is not white list!!!! -> relogin!!");
					startLogoutSettingsChanged();
					if (accountInfo.getClientType().equals(ClientType.PREMIUM)
							|| accountInfo.getClientType().equals(ClientType.BASIC)) {
						DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_SIP_RELOGIN_REQ");
						Handler msgH = SIPService.commonHandler;
						if (msgH != null) {
							msgH.removeMessages(30002);
							Message msg = Message.obtain();
							msg.what = 30002;
							SIPService.commonHandler.sendMessage(msg);
						} else {
							DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : SIPService.mHandler is null");
						}
					} 
					if (accountInfo.getClientType().equals(ClientType.PREMIUM)
							|| accountInfo.getClientType().equals(ClientType.STANDARD)) {
						DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
						Handler msgH = PhoneService.commonMsgHandler;
						if (msgH != null) {
							msgH.removeMessages(20007);
							Message msg = Message.obtain();
							msg.what = 20007;
							PhoneService.commonMsgHandler.sendMessage(msg);
						} else {
							DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : PhoneService.mHandler is null");
						}
					}
				}

				if (TextUtils.isEmpty(currentSsid) || WifiWhiteListManager.isWhitelisted(currentSsid) != -1) {
					addApPreference.setEnabled(false);
					wifiWhitelistScreen.removePreference(addApPreference);
				} else {
					wifiWhitelistScreen.addPreference(addApPreference);
					addApPreference.setEnabled(true);
				}
			} else {
				return false;
			}

			return true;
		} else if (preference.getKey().equals("wifi_whitelist_ap3_pref")) {
			// Same rules as slot 1, applied to slot "3".
			String oldSsid3 = wifiAp3Preference.getText();
			String newSsid3 = (String) newValue;

			DebugLogger.LogUtil.debug("SystemSettingActivity", "@onPreferenceChange : current wifi ap3 SSID ["
					+ oldSsid3 + "] and new value [" + newSsid3 + "]");

			String currentSsid = "";
			WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(
					Context.WIFI_SERVICE);
			ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);

			if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

				currentSsid = wifiInfo.getSSID();
				if (!TextUtils.isEmpty(currentSsid) && currentSsid.length() > 1) {
					currentSsid = currentSsid.substring(1, currentSsid.length() - 1);
				}

			}

			if (!oldSsid3.equals(newSsid3)) {
				if (TextUtils.isEmpty(newSsid3)) {
					wifiAp3Preference.setTitle(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap3_empty));
					WifiWhiteListManager.removeAp("3");
					wifiAp3Preference.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_not_set_summary));
				} else {
					if (WifiWhiteListManager.isWhitelisted(newSsid3) != -1) {
						DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : duplicate wifi SSID [" + newSsid3 + "]");
						WidgetManager.showSnackBar(
								this,
									getResources().getString(com.caltenix.R.string.warning_wifi_whitelist_duplicate),
								Snackbar.SnackbarDuration.LENGTH_SHORT);
						return false;
					}
					wifiAp3Preference.setTitle(newSsid3);
					WifiWhiteListManager.addAp("3", newSsid3);
					if (!TextUtils.isEmpty(currentSsid) && currentSsid.equals(newSsid3)) {
						if (!isLoggedIn) {
							wifiAp3Preference.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_signal_summary));
						} else {
							wifiAp3Preference.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_conn_summary));
						}
					} else {
						wifiAp3Preference.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
					}
				}

				if (isLoggedIn == true && !TextUtils.isEmpty(currentSsid)
						&& WifiWhiteListManager.isWhitelisted(currentSsid) == -1) {

					DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : current wifi is not white list!!!! -> relogin!!");
					startLogoutSettingsChanged();
					if (accountInfo.getClientType().equals(ClientType.PREMIUM)
							|| accountInfo.getClientType().equals(ClientType.BASIC)) {
						DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_SIP_RELOGIN_REQ");
						Handler msgH = SIPService.commonHandler;
						if (msgH != null) {
							msgH.removeMessages(30002);
							Message msg = Message.obtain();
							msg.what = 30002;
							SIPService.commonHandler.sendMessage(msg);
						} else {
							DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : SIPService.mHandler is null");
						}
					} 
					if (accountInfo.getClientType().equals(ClientType.PREMIUM)
							|| accountInfo.getClientType().equals(ClientType.STANDARD)) {
						DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
						Handler msgH = PhoneService.commonMsgHandler;
						if (msgH != null) {
							msgH.removeMessages(20007);
							Message msg = Message.obtain();
							msg.what = 20007;
							PhoneService.commonMsgHandler.sendMessage(msg);
						} else {
							DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : PhoneService.mHandler is null");
						}
					}
				}
				if (TextUtils.isEmpty(currentSsid) || WifiWhiteListManager.isWhitelisted(currentSsid) != -1) {
					addApPreference.setEnabled(false);
					wifiWhitelistScreen.removePreference(addApPreference);
				} else {
					wifiWhitelistScreen.addPreference(addApPreference);
					addApPreference.setEnabled(true);
				}
			} else {
				return false;
			}

			return true;

		} else if (preference.getKey().equals("wifi_whitelist_ap4_pref")) {
			// Same rules as slot 1, applied to slot "4".
			String oldSsid4 = wifiAp4Preference.getText();
			String newSsid4 = (String) newValue;

			DebugLogger.LogUtil.debug("SystemSettingActivity", "@onPreferenceChange : current wifi ap4 SSID ["
					+ oldSsid4 + "] and new value [" + newSsid4 + "]");

			String currentSsid = "";
			WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(
					Context.WIFI_SERVICE);
			ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);

			if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

				currentSsid = wifiInfo.getSSID();
				if (!TextUtils.isEmpty(currentSsid) && currentSsid.length() > 1) {
					currentSsid = currentSsid.substring(1, currentSsid.length() - 1);
				}

			}

			if (!oldSsid4.equals(newSsid4)) {
				if (TextUtils.isEmpty(newSsid4)) {
					wifiAp4Preference.setTitle(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap4_empty));
					WifiWhiteListManager.removeAp("4");
					wifiAp4Preference.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_not_set_summary));
				} else {
					if (WifiWhiteListManager.isWhitelisted(newSsid4) != -1) {
						DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : duplicate wifi SSID [" + newSsid4 + "]");
						WidgetManager.showSnackBar(
								this,
									getResources().getString(com.caltenix.R.string.warning_wifi_whitelist_duplicate),
								Snackbar.SnackbarDuration.LENGTH_SHORT);
						return false;
					}
					wifiAp4Preference.setTitle(newSsid4);
					WifiWhiteListManager.addAp("4", newSsid4);

					if (!TextUtils.isEmpty(currentSsid) && currentSsid.equals(newSsid4)) {
						if (!isLoggedIn) {
							wifiAp4Preference.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_signal_summary));
						} else {
							wifiAp4Preference.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_conn_summary));
						}
					} else {
						wifiAp4Preference.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
					}
				}

				if (isLoggedIn == true && !TextUtils.isEmpty(currentSsid)
						&& WifiWhiteListManager.isWhitelisted(currentSsid) == -1) {

					DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : current wifi is not white list!!!! -> relogin!!");
					startLogoutSettingsChanged();
					if (accountInfo.getClientType().equals(ClientType.PREMIUM)
							|| accountInfo.getClientType().equals(ClientType.BASIC)) {
						DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_SIP_RELOGIN_REQ");
						Handler msgH = SIPService.commonHandler;
						if (msgH != null) {
							msgH.removeMessages(30002);
							Message msg = Message.obtain();
							msg.what = 30002;
							SIPService.commonHandler.sendMessage(msg);
						} else {
							DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : SIPService.mHandler is null");
						}
					} 
					if (accountInfo.getClientType().equals(ClientType.PREMIUM)
							|| accountInfo.getClientType().equals(ClientType.STANDARD)) {
						DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
						Handler msgH = PhoneService.commonMsgHandler;
						if (msgH != null) {
							msgH.removeMessages(20007);
							Message msg = Message.obtain();
							msg.what = 20007;
							PhoneService.commonMsgHandler.sendMessage(msg);
						} else {
							DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : PhoneService.mHandler is null");
						}
					}
				}

				if (TextUtils.isEmpty(currentSsid) || WifiWhiteListManager.isWhitelisted(currentSsid) != -1) {
					addApPreference.setEnabled(false);
					wifiWhitelistScreen.removePreference(addApPreference);
				} else {
					wifiWhitelistScreen.addPreference(addApPreference);
					addApPreference.setEnabled(true);
				}
			} else {
				return false;
			}

			return true;
		} else if (preference.getKey().equals("wifi_whitelist_ap5_pref")) {
			// Same rules as slot 1, applied to slot "5".
			String oldSsid5 = wifiAp5Preference.getText();
			String newSsid5 = (String) newValue;

			DebugLogger.LogUtil.debug("SystemSettingActivity", "@onPreferenceChange : current wifi ap5 SSID ["
					+ oldSsid5 + "] and new value [" + newSsid5 + "]");

			String currentSsid = "";
			WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(
					Context.WIFI_SERVICE);
			ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);

			if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

				currentSsid = wifiInfo.getSSID();
				if (!TextUtils.isEmpty(currentSsid) && currentSsid.length() > 1) {
					currentSsid = currentSsid.substring(1, currentSsid.length() - 1);
				}

			}

			if (!oldSsid5.equals(newSsid5)) {
				if (TextUtils.isEmpty(newSsid5)) {
					wifiAp5Preference.setTitle(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap5_empty));
					WifiWhiteListManager.removeAp("5");
					wifiAp5Preference.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_not_set_summary));
				} else {
					if (WifiWhiteListManager.isWhitelisted(newSsid5) != -1) {
						DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : duplicate wifi SSID [" + newSsid5 + "]");
						WidgetManager.showSnackBar(
								this,
									getResources().getString(com.caltenix.R.string.warning_wifi_whitelist_duplicate),
								Snackbar.SnackbarDuration.LENGTH_SHORT);
						return false;
					}
					wifiAp5Preference.setTitle(newSsid5);
					WifiWhiteListManager.addAp("5", newSsid5);

					if (!TextUtils.isEmpty(currentSsid) && currentSsid.equals(newSsid5)) {
						if (!isLoggedIn) {
							wifiAp5Preference.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_signal_summary));
						} else {
							wifiAp5Preference.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_conn_summary));
						}
					} else {
						wifiAp5Preference.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
					}
				}

				if (isLoggedIn == true && !TextUtils.isEmpty(currentSsid)
						&& WifiWhiteListManager.isWhitelisted(currentSsid) == -1) {

					DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : current wifi is not white list!!!! -> relogin!!");
					startLogoutSettingsChanged();
					if (accountInfo.getClientType().equals(ClientType.PREMIUM)
							|| accountInfo.getClientType().equals(ClientType.BASIC)) {
						DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_SIP_RELOGIN_REQ");
						Handler msgH = SIPService.commonHandler;
						if (msgH != null) {
							msgH.removeMessages(30002);
							Message msg = Message.obtain();
							msg.what = 30002;
							SIPService.commonHandler.sendMessage(msg);
						} else {
							DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : SIPService.mHandler is null");
						}
					} 
					if (accountInfo.getClientType().equals(ClientType.PREMIUM)
							|| accountInfo.getClientType().equals(ClientType.STANDARD)) {
						DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
						Handler msgH = PhoneService.commonMsgHandler;
						if (msgH != null) {
							msgH.removeMessages(20007);
							Message msg = Message.obtain();
							msg.what = 20007;
							PhoneService.commonMsgHandler.sendMessage(msg);
						} else {
							DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : PhoneService.mHandler is null");
						}
					}
				}
				if (TextUtils.isEmpty(currentSsid) || WifiWhiteListManager.isWhitelisted(currentSsid) != -1) {
					addApPreference.setEnabled(false);
					wifiWhitelistScreen.removePreference(addApPreference);
				} else {
					wifiWhitelistScreen.addPreference(addApPreference);
					addApPreference.setEnabled(true);
				}
			} else {
				return false;
			}

			return true;

		} else if (preference.getKey().equals("nonStdCoCall_pref")) {
			// Turning the non-standard CO call option on shows its two sub-switches, and the
			// fields under each appear only if that switch is already checked. Turning it off
			// hides everything, including nested fields, without changing their stored values.
			if ((Boolean) newValue) {
				coCallScreen.addPreference(coCallWithPrefixDigitPref);
				coCallScreen.addPreference(followNumOfDigitCheckPref);
				if (coCallWithPrefixDigitPref.isChecked()) {
					coCallScreen.addPreference(coCallPrefixPreference);
					coCallScreen.addPreference(coCallNumberPreference);
					coCallScreen.addPreference(coCallDigitsPreference);
					coCallScreen.addPreference(coCallPrefixLengthPreference);
					coCallScreen.addPreference(coCallExtraPreference);
				} else {
					coCallScreen.removePreference(coCallPrefixPreference);
					coCallScreen.removePreference(coCallNumberPreference);
					coCallScreen.removePreference(coCallDigitsPreference);
					coCallScreen.removePreference(coCallPrefixLengthPreference);
					coCallScreen.removePreference(coCallExtraPreference);
				}
				if (followNumOfDigitCheckPref.isChecked()) {
					coCallScreen.addPreference(followNumOfDigitsPref);
				} else {
					coCallScreen.removePreference(followNumOfDigitsPref);
					}

			} else {
				coCallScreen.removePreference(coCallWithPrefixDigitPref);
				coCallScreen.removePreference(coCallPrefixPreference);
				coCallScreen.removePreference(coCallNumberPreference);
				coCallScreen.removePreference(coCallDigitsPreference);
				coCallScreen.removePreference(coCallPrefixLengthPreference);
				coCallScreen.removePreference(coCallExtraPreference);
				coCallScreen.removePreference(followNumOfDigitCheckPref);
				coCallScreen.removePreference(followNumOfDigitsPref);
			}
			return true;

		} else if (preference.getKey().equals("coCallWithPrfxDgt_pref")) {

			// Shows or hides the five prefix fields together.
			if ((Boolean) newValue) {
				coCallScreen.addPreference(coCallPrefixPreference);
				coCallScreen.addPreference(coCallNumberPreference);
				coCallScreen.addPreference(coCallDigitsPreference);
				coCallScreen.addPreference(coCallPrefixLengthPreference);
				coCallScreen.addPreference(coCallExtraPreference);
			} else {
				coCallScreen.removePreference(coCallPrefixPreference);
				coCallScreen.removePreference(coCallNumberPreference);
				coCallScreen.removePreference(coCallDigitsPreference);
				coCallScreen.removePreference(coCallPrefixLengthPreference);
				coCallScreen.removePreference(coCallExtraPreference);
			}
			return true;

		} else if (preference.getKey().equals("followNumOfDgt_pref")) {
			if ((Boolean) newValue) {
				coCallScreen.addPreference(followNumOfDigitsPref);
			} else {
				coCallScreen.removePreference(followNumOfDigitsPref);
			}
			return true;

		} else if (preference.getKey().equals("mobile_number_pref")) {
			String oldMobileNumber = mobileNumberPref.getText();
			String newMobileNumber = (String) newValue;
			// An unchanged number is rejected and no request is sent.
			if (oldMobileNumber.equals(newMobileNumber)) {
				return false;
			}

			DebugLogger.LogUtil.debug("SystemSettingActivity", "@onPreferenceChange : setMyPhoneNumber = "
					+ newMobileNumber);

			DialRuleInfo.getInstance().setMobileNumber(oldMobileNumber);

			// The argument order is fixed: user id, desktop phone, password, the literal "ipkts",
			// the new mobile number, then the system number.
			String[] args = new String[6];
			args[0] = CommonPrefs.getUserId(getApplicationContext());
			args[1] = CommonPrefs.getDesktopPhone1(getApplicationContext());
			args[2] = CommonPrefs.getUserPwd(getApplicationContext());
			args[3] = "ipkts";
			args[4] = newMobileNumber;
			args[5] = DialRuleInfo.getInstance().getSystemNumber();

			for (int i = 0; i < args.length; i++) {
				DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : requestInfo[" + i + "]: " + args[i]);
			}

			// Sent as a bundle with function "chgtelno" and the args array. With no handler the
			// request is dropped after logging, but the new number is still accepted.
			if (UcPbxManager.commonHandler != null) {
				Message m = Message.obtain();
				m.what = 2010;
				Bundle b = new Bundle();
				b.putString("function", "chgtelno");
				b.putStringArray("args", args);
				m.setData(b);

				UcPbxManager.commonHandler.sendMessage(m);

			} else {
				DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : UCPBXManager.mCommonMsgHandler is null");
			}
			// Set even when no request could be sent.
			isActive = true;
			return true;
		} else if (preference.getKey().equals("system_number_pref")) {
			String oldAutoSystemNumber = systemNumberPref.getText();
			String newAutoSystemNumber = (String) newValue;
			// An unchanged value is rejected. Otherwise DialRuleInfo gets the new number before
			// the framework stores it.
			if (oldAutoSystemNumber.equals(newAutoSystemNumber)) {
				return false;
			}

			DialRuleInfo.getInstance().setSystemNumber(newAutoSystemNumber);

			DebugLogger.LogUtil.debug("SystemSettingActivity", "@onPreferenceChange : setSystemNumber = "
					+ newAutoSystemNumber);
			DebugLogger.LogUtil.debug("SystemSettingActivity", "@onPreferenceChange : getSystemNumber = "
					+ DialRuleInfo.getInstance().getSystemNumber());

			return true;

		} else if (preference.getKey().equals("use_vpn_pref")) {
			// Any change relogs, whether or not a session is logged in.
			startLogoutSettingsChanged();
			if (accountInfo.getClientType().equals(ClientType.PREMIUM)
					|| accountInfo.getClientType().equals(ClientType.BASIC)) {
				DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_SIP_RELOGIN_REQ");
				Handler commonMsgHandler = SIPService.commonHandler;
				if (commonMsgHandler != null) {
					commonMsgHandler.removeMessages(30002);
					Message msg = Message.obtain();
					msg.what = 30002;
					SIPService.commonHandler.sendMessage(msg);
				} else {
					DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : SIPService.mHandler is null");
				}
			}
			if (accountInfo.getClientType().equals(ClientType.PREMIUM)
					|| accountInfo.getClientType().equals(ClientType.STANDARD)) {
				DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
				Handler phone = PhoneService.commonMsgHandler;
				if (phone != null) {
					phone.removeMessages(20007);
					Message msg = Message.obtain();
					msg.what = 20007;
					PhoneService.commonMsgHandler.sendMessage(msg);
				} else {
					DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : PhoneService.mHandler is null");
				}
			}

			return true;
		} else if (preference.getKey().equals("ipkts_keep_Alive_set_pref")) {
			// Only clients with a phone side apply the response setting. For BASIC clients the
			// value is just stored.
			if (accountInfo.getClientType().equals(ClientType.PREMIUM)
					|| accountInfo.getClientType().equals(ClientType.STANDARD)) {
				setIPKTSKeepAliveResponse((Boolean) newValue);
			}
			return true;
		} else if (preference.getKey().equals("ipkts_keep_Alive_interval_pref")) {
			// Any interval change relogs unconditionally, like the VPN switch.
			startLogoutSettingsChanged();
			if (accountInfo.getClientType().equals(ClientType.PREMIUM)
					|| accountInfo.getClientType().equals(ClientType.BASIC)) {
				DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : send message COMMON_MESSAGE_SIP_RELOGIN_REQ");
				Handler commonMsgHandler = SIPService.commonHandler;
				if (commonMsgHandler != null) {
					commonMsgHandler.removeMessages(30002);
					Message msg = Message.obtain();
					msg.what = 30002;
					SIPService.commonHandler.sendMessage(msg);
				} else {
					DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : SIPService.mHandler is null");
				}
			}
			if (accountInfo.getClientType().equals(ClientType.PREMIUM)
					|| accountInfo.getClientType().equals(ClientType.STANDARD)) {
				Handler phone = PhoneService.commonMsgHandler;
				if (phone != null) {
					phone.removeMessages(20007);
					Message msg = Message.obtain();
					msg.what = 20007;
					PhoneService.commonMsgHandler.sendMessage(msg);
				} else {
					DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : PhoneService.mHandler is null");
				}
			}

			return true;
		} else if (preference.getKey().equals("client_normal_mic_vol_pref")) {
			return true;
		} else if (preference.getKey().equals("client_normal_vol_pref")) {
			return true;
		} else if (preference.getKey().equals("client_speaker_mic_vol_pref")) {
			return true;
		} else if (preference.getKey().equals("client_speaker_vol_pref")) {
			return true;
		} else if (preference.getKey().equals("server_normal_mic_vol_pref")) {
			return true;
		} else if (preference.getKey().equals("server_normal_vol_pref")) {
			return true;
		} else if (preference.getKey().equals("server_speaker_mic_vol_pref")) {
			return true;
		} else if (preference.getKey().equals("server_speaker_vol_pref")) {
			return true;
			// log enable check box
		} else if (preference.getKey().equals("log_enable_pref")) {
			// Applies one state to both DebugLogger flags, to UCTI logging and to SIP wrapper
			// logging. The log file entry is shown only while logging is on.
			Boolean isChecked = (Boolean) newValue;
			DebugLogger.setWriteLogEnabled(isChecked, isChecked);
			setUCTILogEnable(isChecked);
			setSIPWrapperLogEnable(isChecked);
			if (isChecked) {
				debugScreen.addPreference(logFilePreference);
				logFilePreference.setEnabled(true);
			} else {
				logFilePreference.setEnabled(false);
				debugScreen.removePreference(logFilePreference);
			}
			return true;
			// log enable check box
		} else if (preference.getKey().equals("new_log_enable_pref")) {
			// Handled exactly like log_enable_pref.
			Boolean isChecked = (Boolean) newValue;
			DebugLogger.setWriteLogEnabled(isChecked, isChecked);
			setUCTILogEnable(isChecked);
			setSIPWrapperLogEnable(isChecked);
			if (isChecked) {
				debugScreen.addPreference(logFilePreference);
				logFilePreference.setEnabled(true);
			} else {
				logFilePreference.setEnabled(false);
				debugScreen.removePreference(logFilePreference);
			}
			return true;


		} else if (preference.getKey().equals("auto_start_service_pref")) {
			// Enabling auto start also forces auto login on, while disabling leaves auto login as
			// it is. commit writes synchronously before returning.
			if ((Boolean) newValue == true) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("auto_login_pref", true);
				editor.commit();
			}
			return true;
		}
		// Unhandled keys, and the mobile call presence branch that did not return, end here, so
		// the framework does not store the value.
		return false;
	}
}
