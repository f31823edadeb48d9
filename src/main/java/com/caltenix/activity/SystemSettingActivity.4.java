package com.caltenix.activity;

import account2.VersionConfig;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.text.TextUtils;

import wifi.WifiController;
import wifi.WifiWhiteListManager;

import com.caltenix.R;
import com.caltenix.debug.DebugLogger;
import com.caltenix.network.AppNetworkManager;
import com.caltenix.network.LocalNetworkResolver;
import com.caltenix.receiver.PlatformEventReceiver;
import java.util.List;

/**
 * A preference screen that also acts as the listener for shared-preference changes, preference
 * changes and clicks. Its Wi-Fi whitelist section holds five AP slots, and their summaries follow
 * scans, RSSI changes and network changes.
 */
public class SystemSettingActivity extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private static final String TAG = "SystemSettingActivity";

    /**
     * Static, so it is shared by every instance of this screen.
     */
    public static SettingsHandler handler;
    EditTextPreference editTextPreferenceR;
    EditTextPreference editTextPreferenceN;
    EditTextPreference editTextPreferenceS;
    CheckBoxPreference checkBoxPreferenceE1;
    CheckBoxPreference checkBoxPreferenceI1;
    CheckBoxPreference checkBoxPreferenceR1;
    CheckBoxPreference checkBoxPreferenceY;
    CheckBoxPreference checkBoxPreferenceZ;
    private RingtonePreference internalCallRingPref;
    /**
     * Gates every whitelist update made by the Wi-Fi callbacks.
     */
    private CheckBoxPreference checkBoxPreferenceB2;
    /**
     * D2 to H2 are whitelist slots 1 to 5, as numbered by isWhitelisted. Each one's text is an
     * unquoted SSID and is empty when the slot is unset.
     */
    private EditTextPreference editTextPreferenceD2;
    private EditTextPreference editTextPreferenceE2;
    private EditTextPreference editTextPreferenceF2;
    private EditTextPreference editTextPreferenceG2;
    private EditTextPreference editTextPreferenceH2;
    private PreferenceScreen wifiWhitelistScreen;
    /**
     * The entry for adding the current AP. The network callback adds it to and removes it from
     * wifiWhitelistScreen, and disables it whenever it is removed.
     */
    private PreferenceScreen addApPreference;
    private ProgressDialog busyDialog;
    private ProgressDialog progressDialog = null;
    private PlatformEventReceiver platformEventReceiver = null;
    private boolean receiverRegistered = false;
    private VersionConfig accountInfo = null;
    private WifiController.WifiCallback accountListener = null;
    private AppNetworkManager.NetworkChangeCallback networkCallback;

    private boolean isLoggedIn = false;

    /**
     * Builds the Wi-Fi and network callbacks, registers both, then signals handler. Each slot
     * summary ends up as one of four states: not set, no signal, in range or connected.
     */
    private void registerUcsBroadcastCallback() {
        DebugLogger.LogUtil.debug(TAG, "@registerUCSBroadcastCallback : process");

        accountListener = new WifiController.WifiCallback() {
            @Override
            public void onScanResults(List<ScanResult> scanResults) {
                boolean isD2Found = false;
                boolean isE2Found = false;
                boolean isF2Found = false;
                boolean isG2Found = false;
                boolean isH2Found = false;
                // While B2 is unchecked, scan results leave every summary untouched. isLoggedIn is
                // only logged here.
                if (checkBoxPreferenceB2.isChecked()) {
                    DebugLogger.LogUtil.debug(TAG, "@onWifiScan : isLoginState [" + isLoggedIn + "]");
                    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                    ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
                    String currentApSSID = "";
                    // getActiveNetworkInfo is null when there is no default network. The SSID is
                    // read only when Wi-Fi is the active network.
                    if(connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
                        currentApSSID = wifiManager.getConnectionInfo().getSSID();
                        if(!TextUtils.isEmpty(currentApSSID) && (currentApSSID.length() > 1 ) ) {
                            // getSSID returns a UTF-8 name wrapped in double quotes, so the first
                            // and last characters are cut off before comparing with
                            // ScanResult.SSID and the slot texts. For example, "\"Office\""
                            // becomes "Office". The length guard matters because substring(1, 0)
                            // throws on a one-character value, and a two-character value becomes
                            // empty.
                            currentApSSID = currentApSSID.substring(1, currentApSSID.length() - 1);
                        }
                    }
                    for(int scenarioNum=0;scenarioNum<scanResults.size();scenarioNum++) {
                        ScanResult result = scanResults.get(scenarioNum);
                        // isWhitelisted gives -1 for an SSID not on the list, and the branches
                        // below send 1 to 5 to slots D2, E2, F2, G2 and H2 in that order. Any
                        // other value is logged and changes nothing.
                        int retVal = WifiWhiteListManager.isWhitelisted(result.SSID);
                        if (retVal == -1) {
                            continue;
                        }
                        DebugLogger.LogUtil.info(TAG, "@onWifiScan : AP [" + result.SSID + "(" + result.BSSID + ")] RSSI [" + result.level + "] dBm");
                        if (retVal == 1) {
                            // A slot shows connected only when the active Wi-Fi SSID equals its
                            // text. Otherwise the AP is just in range. currentApSSID stays empty
                            // when the active network is not Wi-Fi, so no slot can read as
                            // connected then. A null slot text makes equals false.
                            if (!TextUtils.isEmpty(currentApSSID) && currentApSSID.equals(editTextPreferenceD2.getText())) {
                                editTextPreferenceD2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_conn_summary));
                            } else {
                                editTextPreferenceD2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_signal_summary));
                            }
                            isD2Found = true;
                        } else if (retVal == 2) {
                            if (!TextUtils.isEmpty(currentApSSID) && currentApSSID.equals(editTextPreferenceE2.getText())) {
                                editTextPreferenceE2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_conn_summary));
                            } else {
                                editTextPreferenceE2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_signal_summary));
                            }
                            isE2Found = true;
                        } else if (retVal == 3) {
                            if (!TextUtils.isEmpty(currentApSSID) && currentApSSID.equals(editTextPreferenceF2.getText())) {
                                editTextPreferenceF2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_conn_summary));
                            } else {
                                editTextPreferenceF2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_signal_summary));
                            }
                            isF2Found = true;
                        } else if (retVal == 4) {
                            if (!TextUtils.isEmpty(currentApSSID) && currentApSSID.equals(editTextPreferenceG2.getText())) {
                                editTextPreferenceG2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_conn_summary));
                            } else {
                                editTextPreferenceG2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_signal_summary));
                            }
                            isG2Found = true;
                        } else if (retVal == 5) {
                            if (!TextUtils.isEmpty(currentApSSID) && currentApSSID.equals(editTextPreferenceH2.getText())) {
                                editTextPreferenceH2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_conn_summary));
                            } else {
                                editTextPreferenceH2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_signal_summary));
                            }
                            isH2Found = true;
                        }
                    }
                    // Slots not seen in this scan are reset: an empty slot shows not set, a filled
                    // one shows no signal. Several results with one SSID, such as one per BSSID,
                    // land on the same slot and set the same summary again.
                    if (!isD2Found) {
                        if (TextUtils.isEmpty(editTextPreferenceD2.getText())) {
                            editTextPreferenceD2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                        } else {
                            editTextPreferenceD2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                        }
                    }
                    if (!isE2Found) {
                        if (TextUtils.isEmpty(editTextPreferenceE2.getText())) {
                            editTextPreferenceE2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                        } else {
                            editTextPreferenceE2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                        }
                    }
                    if (!isF2Found) {
                        if (TextUtils.isEmpty(editTextPreferenceF2.getText())) {
                            editTextPreferenceF2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                        } else {
                            editTextPreferenceF2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                        }
                    }
                    if (!isG2Found) {
                        if (TextUtils.isEmpty(editTextPreferenceG2.getText())) {
                            editTextPreferenceG2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                        } else {
                            editTextPreferenceG2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                        }
                    }
                    if (!isH2Found) {
                        if (TextUtils.isEmpty(editTextPreferenceH2.getText())) {
                            editTextPreferenceH2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                        } else {
                            editTextPreferenceH2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                        }
                    }
                }
            }

            @Override
            public void onRssiChanged(WifiInfo wifiInfo) {
                // This is the same B2 gate as in the scan callback.
                if (checkBoxPreferenceB2.isChecked()) {
                    DebugLogger.LogUtil.debug(TAG, "@onWifiRssiChanged : isLoginState [" + isLoggedIn + "]");

                    String currentApSSID = wifiInfo.getSSID();
                    if(!TextUtils.isEmpty(currentApSSID) && (currentApSSID.length() > 1 ) ) {
                        currentApSSID = currentApSSID.substring(1, currentApSSID.length() - 1);
                        DebugLogger.LogUtil.info(TAG, "@onWifiRssiChanged : RSSI_CHANGED_ACTION AP [" + currentApSSID + "(" + wifiInfo.getBSSID() + ")] RSSI [" + wifiInfo.getRssi() + "] dBm");
                        // This path only marks the matching slot connected. Other slots keep their
                        // summaries, and an SSID that is not on the list changes nothing.
                        int result = WifiWhiteListManager.isWhitelisted(currentApSSID);
                        DebugLogger.LogUtil.info(TAG, "@onWifiRssiChanged : result [" + result + "]");
                        if(result != -1) {
                            Preference pref;
                            if(result == 1) {
                                pref = editTextPreferenceD2;
                            } else if(result == 2) {
                                pref = editTextPreferenceE2;
                            } else if(result == 3) {
                                pref = editTextPreferenceF2;
                            } else if(result == 4) {
                                pref = editTextPreferenceG2;
                            } else if(result == 5) {
                                pref = editTextPreferenceH2;
                            } else {
                                // A value other than -1 or 1 to 5 leaves every summary as it was.
                                return;
                            }
                            pref.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_conn_summary));
                        }
                    }
                }
            }
        };

        networkCallback = new AppNetworkManager.NetworkChangeCallback() {
            @Override
            public void onNetworkChanged(boolean connected) {
                // The outcome is decided from the resolver's refreshed state, not from the
                // connected flag. A false return from updateLocalNetworkInfo is handled like
                // having no network.
                if(LocalNetworkResolver.getInstance().updateLocalNetworkInfo(getApplicationContext(), null)) {
                    int newNetworkType = LocalNetworkResolver.getInstance().getNetworkType();
                    DebugLogger.LogUtil.debug(TAG, "@onNetworkChanged : newNetworkType [" + newNetworkType + "]");
                    // 1: Wi-Fi
                    if(newNetworkType == 1) {
                        // The service is fetched from the application context so it is not tied to
                        // this activity's lifetime.
                        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
                        String apSSID = "";
                        if(connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
                            apSSID = wifiManager.getConnectionInfo().getSSID();
                            if(!TextUtils.isEmpty(apSSID) && (apSSID.length() > 1 ) ) {
                                apSSID = apSSID.substring(1, apSSID.length() - 1);
                            }
                        }
                        DebugLogger.LogUtil.debug(TAG, "@onNetworkChanged : apSSID [" + apSSID + "]");
                        // The add entry is shown only while connected to an SSID that is not on
                        // the list and B2 is checked. With B2 unchecked, the screen is left as it
                        // was.
                        if(!TextUtils.isEmpty(apSSID)) {
                            if (WifiWhiteListManager.isWhitelisted(apSSID) == -1) {
                                DebugLogger.LogUtil.debug(TAG, "@onNetworkChanged : show add menu");
                                if (checkBoxPreferenceB2.isChecked()) {
                                    wifiWhitelistScreen.addPreference(addApPreference);
                                    addApPreference.setEnabled(true);
                                }
                            } else {
                                // When connected to a listed AP, the add entry is hidden, but slot
                                // summaries are left to the scan and RSSI callbacks.
                                DebugLogger.LogUtil.debug(TAG, "@onNetworkChanged : close add menu");
                                addApPreference.setEnabled(false);
                                wifiWhitelistScreen.removePreference(addApPreference);
                            }
                        } else {
                            // Wi-Fi without a readable SSID is handled like having no Wi-Fi: the
                            // add entry is hidden and every slot is reset to not set or no signal.
                            DebugLogger.LogUtil.debug(TAG, "@onNetworkChanged : close add menu");
                            addApPreference.setEnabled(false);
                            wifiWhitelistScreen.removePreference(addApPreference);
                            if (TextUtils.isEmpty(editTextPreferenceD2.getText())) {
                                editTextPreferenceD2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                            } else {
                                editTextPreferenceD2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                            }
                            if (TextUtils.isEmpty(editTextPreferenceE2.getText())) {
                                editTextPreferenceE2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                            } else {
                                editTextPreferenceE2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                            }
                            if (TextUtils.isEmpty(editTextPreferenceF2.getText())) {
                                editTextPreferenceF2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                            } else {
                                editTextPreferenceF2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                            }
                            if (TextUtils.isEmpty(editTextPreferenceG2.getText())) {
                                editTextPreferenceG2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                            } else {
                                editTextPreferenceG2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                            }
                            if (TextUtils.isEmpty(editTextPreferenceH2.getText())) {
                                editTextPreferenceH2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                            } else {
                                editTextPreferenceH2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                            }
                        }
                    } else {
                        // This is the same reset as above, for a network that is not Wi-Fi.
                        DebugLogger.LogUtil.debug(TAG, "@onNetworkChanged : close add menu");
                        addApPreference.setEnabled(false);
                        wifiWhitelistScreen.removePreference(addApPreference);
                        if (TextUtils.isEmpty(editTextPreferenceD2.getText())) {
                            editTextPreferenceD2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                        } else {
                            editTextPreferenceD2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                        }
                        if (TextUtils.isEmpty(editTextPreferenceE2.getText())) {
                            editTextPreferenceE2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                        } else {
                            editTextPreferenceE2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                        }
                        if (TextUtils.isEmpty(editTextPreferenceF2.getText())) {
                            editTextPreferenceF2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                        } else {
                            editTextPreferenceF2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                        }
                        if (TextUtils.isEmpty(editTextPreferenceG2.getText())) {
                            editTextPreferenceG2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                        } else {
                            editTextPreferenceG2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                        }
                        if (TextUtils.isEmpty(editTextPreferenceH2.getText())) {
                            editTextPreferenceH2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                        } else {
                            editTextPreferenceH2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                        }
                    }
                } else {
                    // This is the same reset again, for when the resolver could not refresh the
                    // network state.
                    DebugLogger.LogUtil.debug(TAG, "@onNetworkChanged : close add menu");
                    addApPreference.setEnabled(false);
                    wifiWhitelistScreen.removePreference(addApPreference);
                    if (TextUtils.isEmpty(editTextPreferenceD2.getText())) {
                        editTextPreferenceD2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                    } else {
                        editTextPreferenceD2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                    }
                    if (TextUtils.isEmpty(editTextPreferenceE2.getText())) {
                        editTextPreferenceE2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                    } else {
                        editTextPreferenceE2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                    }
                    if (TextUtils.isEmpty(editTextPreferenceF2.getText())) {
                        editTextPreferenceF2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                    } else {
                        editTextPreferenceF2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                    }
                    if (TextUtils.isEmpty(editTextPreferenceG2.getText())) {
                        editTextPreferenceG2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                    } else {
                        editTextPreferenceG2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                    }
                    if (TextUtils.isEmpty(editTextPreferenceH2.getText())) {
                        editTextPreferenceH2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                    } else {
                        editTextPreferenceH2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                    }
                }
            }
        };

        // Both callbacks are built before either is registered, and both use the same key, 2.
        WifiController.registerCallback(2, accountListener);
        AppNetworkManager.registerCallback(2, networkCallback);

        // handler is static and can be null. When it is set, it gets message 0 once both callbacks
        // are registered.
        if(handler != null) {
            handler.sendEmptyMessage(0);
        }
    }
}
