/*
 * Preference screen for three account network options: using mobile data, using IPv6 and the
 * reconnect count. The screen content is loaded only when the launching Intent carries the
 * matching preferences URI. The change listener then shows a blocking warning dialog when mobile
 * data or IPv6 is switched on, and accepts all three values. While the screen is visible it asks
 * KeepAliveService to stop power saving, and once the app task is in the background it asks it to
 * start again, both through delayed handler messages. The activity registers with
 * ActivityStackManager on create and removes itself on destroy.
 */
package com.caltenix.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caltenix.R;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.telephony.TelephonyInfo;
import com.nispok.snackbar.Snackbar;

public class AccountNetworkSettingActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

    private static final String TAG = "AccountNetworkSettingActivity";

    /**
     * These stay null unless onCreate loaded the preference XML, which happens only for the
     * matching URI.
     */
    private ListPreference reconnCountPref;
    private CheckBoxPreference useMobilePref;
    private CheckBoxPreference useIpv6Pref;
    /**
     * One dialog field is shared by both warnings, so showing one dismisses the other first;
     * onDestroy also dismisses it.
     */
    private AlertDialog alertDialog;


    /**
     * Strips padding and margins from the list and its parent so the list fills the window, then
     * sets a custom 1-pixel divider and a selector. The list view's parent must be a LinearLayout,
     * or the cast throws ClassCastException. getDrawable with a theme needs API 21, which matches
     * the annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setPreferenceLayoutFit() {
        DebugLogger.LogUtil.debug(TAG, "@setPreferenceLayoutFit : process");

        getListView().setPadding(0, 0, 0, 0);
        LinearLayout parentLayout = (LinearLayout) getListView().getParent();
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        linearLayoutParams.setMargins(0, 0, 0, 0);
        parentLayout.setLayoutParams(linearLayoutParams);
        parentLayout.setPadding(0, 0, 0, 0);
        parentLayout.requestLayout();

        Drawable getDivider = getResources().getDrawable(R.drawable.shape_custom_pref_divider, getApplicationContext().getTheme());

        getListView().setDivider(getDivider);
        getListView().setDividerHeight(1);
        getListView().setSelector(R.drawable.list_selector_background);
    }


    /**
     * The dialog only informs the user; onPreferenceChange accepts the change whatever the user
     * does here.
     */
    private void showIPv6ConnectionWarning(Preference preference, Object newValue) {
        DebugLogger.LogUtil.debug(TAG, "@showIPv6ConnectionWarning : process");

        // Any dialog still showing is dismissed before the field is reassigned, so no earlier
        // dialog stays open without a reference.
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
        DialogInterface.OnClickListener singListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When clicked, this dismisses whatever alertDialog holds at that moment, which is
                // the dialog created below.
                alertDialog.dismiss();
            }
        };
        AlertDialog.Builder singBuilder = new AlertDialog.Builder(this);
        singBuilder.setTitle(getString(R.string.login_network_ipv6_connected_title_new));
        singBuilder.setMessage(getString(R.string.login_network_ipv6_connected_warning_new));

        singBuilder.setNeutralButton(getString(R.string.ok), singListener);

        alertDialog = singBuilder.create();
        // The dialog is not cancelable, so back presses and outside touches are ignored and only
        // the OK button closes it.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    /**
     * Same flow as the IPv6 warning, but with the mobile data title and message.
     */
    private void showMobileConnectionWarning(Preference preference, Object newValue) {
        DebugLogger.LogUtil.debug(TAG, "@showMobileConnectionWarning : process");

        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
        DialogInterface.OnClickListener singListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        };
        AlertDialog.Builder singBuilder = new AlertDialog.Builder(this);
        singBuilder.setTitle(getString(R.string.login_network_3g_connected_title_new));
        singBuilder.setMessage(getString(R.string.login_network_3g_connected_warning_new));

        singBuilder.setNeutralButton(getString(R.string.ok), singListener);

        alertDialog = singBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DebugLogger.LogUtil.debug(TAG, "@onConfigurationChanged : process");
        super.onConfigurationChanged(newConfig);

        // Only landscape and portrait keep the activity open; any other orientation value, such as
        // ORIENTATION_UNDEFINED, finishes it.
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

        DebugLogger.LogUtil.info(TAG, "@onCreate : process instance [" + this.toString() + "]");


        WidgetManager.applyStatusBarColor(getWindow());
        getActionBar().setDisplayHomeAsUpEnabled(true);

        setPreferenceLayoutFit();

        Intent intent = getIntent();
        // uriString stays null when the Intent has no data. In that case no preferences are added,
        // the screen is empty, and the three preference fields stay null.
        String uriString = null;

        if ((intent != null) && (intent.getData() != null)) {
            Uri uri = getIntent().getData();
            uriString = uri.toString();
        }

        SystemSettingActivity.setSystemLoginPreference(getApplicationContext(), false);

        if (uriString != null) {
            // Only this exact URI loads the XML and attaches the listener. The findPreference
            // results are cast without null checks, so all three keys must exist in that XML.
            if (uriString.equals("preferences://pref_account_network_setting")) {
                addPreferencesFromResource(R.xml.pref_account_network_setting);

                useMobilePref = (CheckBoxPreference) findPreference("use_mobile_pref");
                useMobilePref.setOnPreferenceChangeListener(this);

                reconnCountPref = (ListPreference) findPreference("reconn_count_pref");
                reconnCountPref.setOnPreferenceChangeListener(this);

                useIpv6Pref = (CheckBoxPreference) findPreference("use_ipv6_pref");
                useIpv6Pref.setOnPreferenceChangeListener(this);
            }
        }

        // The activity is registered here and removed in onDestroy.
        ActivityStackManager.getInstance().addSubActivity(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        DebugLogger.LogUtil.info(TAG, "@onDestroy : process instance [" + this.toString() + "]");


        // The dialog is dismissed here so it does not outlive the activity.
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
        ActivityStackManager.getInstance().removeSubActivity(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home finishes the screen. True is returned for every item, so the event is always
        // consumed.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }


    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        DebugLogger.LogUtil.debug(TAG, "@onPreferenceChange : preference [" + preference.getKey() + "] newValue ["
                + newValue + "]");

        // With a SIM present, turning mobile data on shows the warning. Without a SIM, a snackbar
        // about the missing USIM is shown as well. Turning the option off shows nothing.
        if (preference.getKey().equals("use_mobile_pref")) {
            if (TelephonyInfo.isSimPresent(getApplicationContext())) {
                if ((Boolean) newValue == true) {
                    showMobileConnectionWarning(preference, newValue);
                }
            }
            else {
                if ((Boolean) newValue == true) {
                    WidgetManager.showSnackBar(this, getString(R.string.mobile_has_not_usim),
                            Snackbar.SnackbarDuration.LENGTH_LONG);
                    showMobileConnectionWarning(preference, newValue);
                }
            }
            return true;
        }
        else if (preference.getKey().equals("use_ipv6_pref")) {
            if ((Boolean) newValue == true) {
                showIPv6ConnectionWarning(preference, newValue);
            }
            return true;
        }
        else if (preference.getKey().equals("reconn_count_pref")) {
            // This listener runs before the new value is saved, so getValue still returns the old
            // count; for example, it logs "current reconnect count [3] and new value [5]".
            DebugLogger.LogUtil.debug(TAG, "@onPreferenceChange : current reconnect count ["
                    + reconnCountPref.getValue() + "] and new value [" + newValue + "]");
            return true;
        }

        // Returning true lets the three known keys save their new values, while false rejects a
        // change to any other key.
        return false;
    }


    @Override
    protected void onStart() {
        DebugLogger.LogUtil.info(TAG, "@onStart : process instance [" + this.toString() + "]");


        super.onStart();
        // This runs only when keep-alive is enabled. It sends MSG_STOP_POWER_SAVE, carrying the
        // application context, after 1000 ms. If the handler is null, it only logs.
        if (KeepAliveService.isKeepAliveEnabled) {
            if (KeepAliveService.keepAliveHandler != null) {
                Message keepAliveMsg = Message.obtain();
                keepAliveMsg.what = KeepAliveService.MSG_STOP_POWER_SAVE;
                keepAliveMsg.obj = this.getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(keepAliveMsg, 1000);
            }
            else {
                DebugLogger.LogUtil.error(TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }


    @Override
    protected void onStop() {
        DebugLogger.LogUtil.debug(TAG, "@onStop : process");
        super.onStop();

        // When the app task has moved to the background, MSG_START_POWER_SAVE is sent after 1000
        // ms, mirroring onStart. If the handler is null, it only logs.
        if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext())) {
            if (KeepAliveService.keepAliveHandler != null) {
                Message keepAliveMsg = Message.obtain();
                keepAliveMsg.what = KeepAliveService.MSG_START_POWER_SAVE;
                keepAliveMsg.obj = this.getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(keepAliveMsg, 1000);
            }
            else {
                DebugLogger.LogUtil.error(TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }
}
