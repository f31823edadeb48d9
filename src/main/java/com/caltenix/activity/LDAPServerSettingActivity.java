/*
 * Shows the advanced settings of one LDAP server picked in LDAPServerListActivity. Its name and
 * search base appear as read-only summaries, and the login and SSL sections appear only when the
 * server enables them. onCreate loads the preference XML named by the intent's data URI and looks
 * up each preference by key, then setServerInfoToPreference fills the summaries and removes the
 * sections the server does not use. While the screen is resumed it listens for default shared
 * preference changes, so edited login ID and password summaries stay current, with the password
 * masked. onStart and onStop notify the keep-alive handler the same way as the list screen.
 */
package com.caltenix.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.caltenix.R;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.view.CallbackListPreference;

import ldap.LdapServerInfo;
import ldap.LdapServerRegistry;

import java.util.Map;

public class LDAPServerSettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Preference handles looked up by key in onCreate; they stay null unless the advanced-setting
     * URI was given.
     */
    PreferenceScreen ldapSettingScreen;
    PreferenceScreen serverNameScreen;
    PreferenceScreen serverBaseScreen;
    CheckBoxPreference loginCheckBox;
    EditTextPreference loginIdPref;
    EditTextPreference loginPasswordPref;
    static PreferenceScreen rootScreen;
    CheckBoxPreference sslCheckBox;
    PreferenceScreen sslPortPref;
    PreferenceCategory loginCategory;
    PreferenceCategory sslCategory;
    CallbackListPreference prefHelper;

    private static final String TAG = "LDAPServerSettingActivity";
    /**
     * Key of the server being shown; it is static, so an intent without server_key reuses the
     * previously shown server, and the key is 0 if none was ever passed.
     */
    private static int selectedServerKey;

    /**
     * set server info to preference
     */
    private void setServerInfoToPreference(int key) {
        // Looks the server up by key in the registry map on each call; an unknown key only logs an
        // error and leaves the loaded preferences unchanged.
        LdapServerInfo ldapServerInfo;
        String strValue;

        int category = key;
        Map<Integer, LdapServerInfo> serverMap = LdapServerRegistry.getMap(getApplicationContext());
        ldapServerInfo = serverMap.get(category);
        if (ldapServerInfo != null) {
            /**
             * set server information when user selected item in ldap server list *
             */
            strValue = ldapServerInfo.getServerName();
            // The summary is "name (host)" when a host is set, e.g. name "Main" and host "dir1"
            // give "Main (dir1)"; otherwise it is just the name.
            if (strValue != null) {
                /* set server name */
                if (TextUtils.isEmpty(ldapServerInfo.getHost())) {
                    serverNameScreen.setSummary((strValue));
                } else {

                    serverNameScreen.setSummary(strValue + " (" + ldapServerInfo.getHost() + ")");
                }
            }

            /* set server base */
            strValue = ldapServerInfo.getSearchBase();
            // A null or empty search base hides its entry instead of showing a blank summary.
            if (strValue != null && strValue.length() != 0) {
                serverBaseScreen.setSummary(strValue);
            } else {
                getPreferenceScreen().removePreference(serverBaseScreen);
            }

            /* authentication */
            strValue = loginIdPref.getText();
            if (strValue != null) {
                /** login ID */
                loginIdPref.setSummary(strValue);
            }

            strValue = loginPasswordPref.getText();
            // The pattern matches every character, so the summary is a row of asterisks as long as
            // the password, e.g. "pa55" becomes "****".
            if (strValue != null) {
                /** login password */
                strValue = strValue.replaceAll("\\w|\\W", "*");
                loginPasswordPref.setSummary(strValue);
            }

            // Only a login flag of exactly 1 keeps the login section; any other value disables the
            // ID and password and removes them along with their category.
            if (ldapServerInfo.getLoginFlag() == 1) {
                loginIdPref.setEnabled(true);
                loginPasswordPref.setEnabled(true);
            } else {
                loginIdPref.setEnabled(false);
                loginPasswordPref.setEnabled(false);

                /** hide authentication UI when login is disabled */
                getPreferenceScreen().removePreference(loginIdPref);
                getPreferenceScreen().removePreference(loginPasswordPref);
                getPreferenceScreen().removePreference(loginCategory);
            }

            // Likewise only an SSL flag of exactly 1 shows the port, taken from the server's port
            // number; otherwise the port entry and its category are removed.
            if (ldapServerInfo.getSslFlag() == 1) {
                /* SSL port */
                int port = ldapServerInfo.getPort();
                sslPortPref.setSummary(Integer.toString(port));
            } else {
                getPreferenceScreen().removePreference(sslPortPref);
                getPreferenceScreen().removePreference(sslCategory);
            }
        } else {
            DebugLogger.LogUtil.error(TAG, "setLDAPServerInfoToPreference: ldapServerInfo is null");
        }
    }

    /**
     * set preference layout fit
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setPreferenceLayoutFit() {
        // Removes padding and margins around the list and applies the app's divider, white
        // background and selector.
        DebugLogger.LogUtil.debug(TAG, "@setPreferenceLayoutFit : process");

        getListView().setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParam.setMargins(0, 0, 0, 0);
        // The cast expects the list view's parent to be a LinearLayout.
        LinearLayout pp = (LinearLayout) getListView().getParent();
        pp.setLayoutParams(layoutParam);
        pp.setPadding(0, 0, 0, 0);
        pp.requestLayout();

        /** Apply divider style for custom preference */
		getListView().setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider, getApplicationContext().getTheme()));
		getListView().setDividerHeight(1);
		getListView().setBackgroundColor(getResources().getColor(R.color.white));
        /** Apply selector background for custom preferences */
        getListView().setSelector(R.drawable.list_selector_background);
    }

    /*
     * *****************************************************************************************************
     * Lifecycle Callbacks
     */

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DebugLogger.LogUtil.debug(TAG, "@onConfigurationChanged : process");

        super.onConfigurationChanged(newConfig);

        // As on the list screen, any orientation other than landscape or portrait finishes the
        // activity.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
            case Configuration.ORIENTATION_PORTRAIT:
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WidgetManager.applyStatusBarColor(getWindow());

        getActionBar().setDisplayHomeAsUpEnabled(true);

        /**
         * set the preference layout fit
         */
        setPreferenceLayoutFit();

        // The data URI names which preference screen to build; only the advanced-setting URI is
        // handled, and any other non-empty value leaves the screen without preferences.
        String strPrefScreen = null;
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                strPrefScreen = uri.toString();
            }
        }

        if (!TextUtils.isEmpty(strPrefScreen)) {
            if ("preferences://pref_ldap_server_advanced_setting".equals(strPrefScreen)) {
                /* pref_ldap_server_advanced_setting */
                addPreferencesFromResource(R.xml.pref_ldap_server_advanced_setting);
                DebugLogger.LogUtil.debug(TAG, "onCreate: pref_ldap_server_advanced_setting");

                /* server info */
                serverNameScreen = (PreferenceScreen) findPreference("lserverName_pref");
                serverBaseScreen = (PreferenceScreen) findPreference("lserverBase_pref");
                ldapSettingScreen = (PreferenceScreen) findPreference("ldapSetting_pref");

                /**
                 * server name and base are shown only as summaries, not as editable entries
                 */
                ldapSettingScreen.removePreference(serverNameScreen);
                // Taking name and base out of the setting group leaves them as summaries only,
                // which setServerInfoToPreference then fills.
                ldapSettingScreen.removePreference(serverBaseScreen);

                loginIdPref = (EditTextPreference) findPreference("loginId_pref");
                loginPasswordPref = (EditTextPreference) findPreference("loginPassword_pref");
                sslPortPref = (PreferenceScreen) findPreference("sslPort_pref");
                loginCategory = (PreferenceCategory) findPreference("loginCategory_pref");
                sslCategory = (PreferenceCategory) findPreference("sslCategory_pref");

                int intentServerKey;
                /* receive server key from ldap server list activity */
                intentServerKey = getIntent().getIntExtra("server_key", -1);
                // A missing extra gives -1, in which case the last stored key is kept.
                if (intentServerKey != -1) {
                    selectedServerKey = intentServerKey;
                }
                // Must run after all the lookups above, since it reads and removes those
                // preferences.
                setServerInfoToPreference(selectedServerKey);
            }
        } else {
            DebugLogger.LogUtil.error(TAG, "onCreate: strPrefScreen is null");
        }

        // Paired with removeSubActivity in onDestroy.
        ActivityStackManager.getInstance().addSubActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getInstance().removeSubActivity(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLogger.LogUtil.debug(TAG, "onPause.......................");

        // The listener is unregistered on pause and registered again in onResume, so summaries
        // update only while the screen is in the foreground.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLogger.LogUtil.debug(TAG, "onResume.......................");

        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Reacts only to the login ID and password keys; a null value leaves the summary as it was,
     * and the password is masked the same way as in setServerInfoToPreference.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        String str = null;

        if (key.equals("loginId_pref")) {
            str = loginIdPref.getText();
            if (str == null) {
                return;
            }
            loginIdPref.setSummary(str);
        } else if (key.equals("loginPassword_pref")) {
            str = loginPasswordPref.getText();
            if (str == null) {
                return;
            }
            str = str.replaceAll("\\w|\\W", "*");
            loginPasswordPref.setSummary(str);
        }
    }

    @Override
    protected void onStart() {
        DebugLogger.LogUtil.debug(TAG, "@onStart");
        super.onStart();

        // When keep-alive is enabled, tells the keep-alive handler one second later to stop power
        // saving, passing the application context.
        if (KeepAliveService.isKeepAliveEnabled) {
            if (KeepAliveService.keepAliveHandler != null) {
                Message msg = Message.obtain();
                msg.what = KeepAliveService.MSG_STOP_POWER_SAVE;
                msg.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(msg, 1000);
            } else {
                DebugLogger.LogUtil.error(TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }

    @Override
    protected void onStop() {
        DebugLogger.LogUtil.debug(TAG, "@onStop : process");

        super.onStop();

        /* Notify the keep-alive handler when the app's task is in the background. */
        if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext())) {
            // The start request is delayed one second and carries the application context; with no
            // handler only an error is logged.
            if (KeepAliveService.keepAliveHandler != null) {
                Message msg = Message.obtain();
                msg.what = KeepAliveService.MSG_START_POWER_SAVE;
                msg.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(msg, 1000);
            } else {
                DebugLogger.LogUtil.error(TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }
}
