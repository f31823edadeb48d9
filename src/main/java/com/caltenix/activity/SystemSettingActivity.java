/*
 * Runs every settings page of the client in one PreferenceActivity. onCreate picks an XML screen
 * from the intent's data URI, looks up that page's preferences and attaches listeners, and leaves
 * the fields of other pages null. onPreferenceChange validates edits and reshapes the visible
 * list. For connection-related keys it also queues logout and then re-login messages to
 * SIPService, PhoneService or UcPbxManager, chosen by client type. onSharedPreferenceChanged
 * copies saved values into DialRuleInfo, summaries and audio settings. A static SettingsHandler
 * drives the Wi-Fi scan tick and mobile-number replies for the newest instance, and the whitelist
 * page keeps five slot rows in step with WifiWhiteListManager.
 */
package com.caltenix.activity;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.widget.LinearLayout;
import account2.VersionConfig;

import com.caltenix.R;
import com.caltenix.debug.DebugLogger;
import com.caltenix.network.AppNetworkManager;
import com.caltenix.receiver.PlatformEventReceiver;
import com.caltenix.service.PhoneService;
import com.caltenix.service.SIPService;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import account2.VersionConfig.ClientType;
import callcontrol.DialRuleInfo;
import com.caltenix.network.LocalNetworkResolver;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.nispok.snackbar.Snackbar;
import wifi.WifiWhiteListManager;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import wifi.WifiController;
import java.util.List;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.view.MenuItem;
import com.caltenix.audio.VoiceEngineParamManager;
import com.caltenix.connection.AppConnectionManager;
import account2.VersionConfig.CallControlMode;
import account2.VersionConfig.PbxType;
import callcontrol.CallModeHolder;
import android.os.Handler;
import com.caltenix.network.NetworkManager;
import callcontrol.PhoneStatus;
import account.CommonPrefs;
import com.caltenix.telephony.TelephonyHelper;
import com.caltenix.telephony.TelephonyInfo;
import com.caltenix.uc.pbx.UcPbxManager;
import com.caltenix.util.CharsetUtil;
import android.provider.Browser;
import com.caltenix.debug.DebugLogger.LogUtil;
import callcontrol.CallRequester;
import app.vpn.VpnManager;
import android.annotation.SuppressLint;
import com.caltenix.platform.NotificationHelper;
import com.caltenix.service.KeepAliveService;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;

/**
 * One object acts as the change, click and shared-preference listener for whatever page onCreate
 * inflated, so each branch may only touch the fields its own page assigned. The shared-preference
 * listener is attached only between onResume and onPause. The per-preference listeners set in
 * onCreate stay attached for the instance's whole life.
 */
public class SystemSettingActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {
    private static final String TAG = "SystemSettingActivity";
    /**
     * Static, so every live instance shares one handler. onCreate creates it for the first
     * instance and adds later instances to it, and onDestroy sets it to null once its map is
     * empty. Senders in this class check it for null before posting. It is built on the main
     * thread, so its messages run on the main looper after the current callback returns.
     */
    public static SettingsHandler handler;
    /**
     * This class sets it to true right after it sends a mobile-number change request.
     * processSystemSettingsHandler reads it to decide whether a failed reply shows a snackbar.
     * Being volatile, a write is seen by any thread that reads it next.
     */
    public static volatile boolean isActive;
    private static final int MODE_NONE = 0;
    public static final int DEFAULT_FLAG = 1;
    /**
     * Five seconds in milliseconds: 5 * 1000 = 5000.
     */
    private static final int TIMEOUT_MS = 5 * 1000;
    EditTextPreference editTextPreferenceA;
    CheckBoxPreference checkBoxPreferenceA0;
    private Preference preferenceA1;
    EditTextPreference editTextPreferenceB;
    CheckBoxPreference checkBoxPreferenceB0;
    private Preference preferenceB1;
    EditTextPreference editTextPreferenceC;
    CheckBoxPreference checkBoxPreferenceC0;
    private EditTextPreference editTextPreferenceC1;
    ListPreference listPreferenceD0;
    private ListPreference listPreferenceD1;
    EditTextPreference editTextPreferenceE;
    ListPreference listPreferenceE0;
    private ListPreference listPreferenceE1;
    CheckBoxPreference checkBoxPreferenceF;
    ListPreference listPreferenceF0;
    private PreferenceScreen screenPreferenceF1;
    CheckBoxPreference checkBoxPreferenceG;
    CheckBoxPreference checkBoxPreferenceG0;
    private ListPreference listPreferenceG1;
    CheckBoxPreference checkBoxPreferenceH;
    CheckBoxPreference checkBoxPreferenceH0;
    private ListPreference listPreferenceH1;
    CheckBoxPreference checkBoxPreferenceI0;
    private ListPreference listPreferenceI1;
    ListPreference listPreferenceJ0;
    private CheckBoxPreference checkBoxPreferenceJ1;
    CheckBoxPreference checkBoxPreferenceK;
    ListPreference listPreferenceK0;
    private CheckBoxPreference checkBoxPreferenceK1;
    EditTextPreference editTextPreferenceL;
    ListPreference listPreferenceL0;
    private CheckBoxPreference checkBoxPreferenceL1;
    PreferenceCategory categoryPreferenceM0;
    private CheckBoxPreference checkBoxPreferenceM1;
    EditTextPreference editTextPreferenceN;
    CheckBoxPreference checkBoxPreferenceN0;
    private CheckBoxPreference checkBoxPreferenceN1;
    EditTextPreference editTextPreferenceO;
    CheckBoxPreference checkBoxPreferenceO0;
    private CheckBoxPreference checkBoxPreferenceO1;
    EditTextPreference editTextPreferenceP;
    CheckBoxPreference checkBoxPreferenceP0;
    private CheckBoxPreference checkBoxPreferenceP1;
    EditTextPreference editTextPreferenceQ;
    CheckBoxPreference checkBoxPreferenceQ0;
    private ListPreference listPreferenceQ1;
    EditTextPreference editTextPreferenceR;
    CheckBoxPreference checkBoxPreferenceR0;
    private PreferenceScreen screenPreferenceR1;
    CheckBoxPreference checkBoxPreferenceS0;
    private PreferenceScreen screenPreferenceS1;
    PreferenceScreen screenPreferenceT;
    CheckBoxPreference checkBoxPreferenceT0;
    private PreferenceScreen screenPreferenceT1;
    CheckBoxPreference checkBoxPreferenceU0;
    private CheckBoxPreference checkBoxPreferenceU1;
    CheckBoxPreference checkBoxPreferenceV0;
    private PreferenceScreen screenPreferenceV1;
    PreferenceCategory categoryPreferenceW0;
    private CheckBoxPreference checkBoxPreferenceW1;
    PreferenceScreen screenPreferenceX;
    CheckBoxPreference checkBoxPreferenceX0;
    private ListPreference listPreferenceX1;
    ListPreference listPreferenceY;
    CheckBoxPreference checkBoxPreferenceY0;
    private ListPreference listPreferenceY1;
    PreferenceScreen screenPreferenceZ;
    CheckBoxPreference checkBoxPreferenceZ0;
    private ListPreference listPreferenceZ1;
    CheckBoxPreference checkBoxPreferenceA1;
    private PreferenceScreen screenPreferenceA2;
    /**
     * Handed to DebugLogger.sendLogFiles when the send-log entry is clicked. onDestroy dismisses
     * it if it is showing, so no dialog window outlives the activity.
     */
    private ProgressDialog busyDialog;
    CheckBoxPreference checkBoxPreferenceB1;
    CheckBoxPreference checkBoxPreferenceC1;
    private PreferenceScreen screenPreferenceC2;
    CheckBoxPreference checkBoxPreferenceD1;
    private RingtonePreference internalCallRingPref;
    CheckBoxPreference checkBoxPreferenceE1;
    private RingtonePreference externalCallRingPref;
    CheckBoxPreference checkBoxPreferenceF1;
    private RingtonePreference notificationRingPref;
    PreferenceCategory categoryPreferenceG1;
    ListPreference listPreferenceH;
    CheckBoxPreference checkBoxPreferenceH1;
    ListPreference listPreferenceI;
    CheckBoxPreference checkBoxPreferenceI1;
    CheckBoxPreference checkBoxPreferenceJ;
    CheckBoxPreference checkBoxPreferenceJ1b;
    /**
     * One dialog slot shared by every warning and prompt. Each show method dismisses whatever is
     * showing before storing its own dialog here, and onDestroy dismisses it. Button listeners
     * call dismiss or cancel on this field rather than on their dialog argument, so they act on
     * whichever dialog is current when the click arrives.
     */
    private AlertDialog alertDialog;
    CheckBoxPreference checkBoxPreferenceKb;
    CheckBoxPreference checkBoxPreferenceK1b;
    CheckBoxPreference checkBoxPreferenceL;
    CheckBoxPreference checkBoxPreferenceL1b;
    /**
     * Built in registerUcsBroadcastCallback and registered with AppNetworkManager under id 2.
     * onDestroy unregisters by that id rather than by the object.
     */
    private AppNetworkManager.NetworkChangeCallback networkCallback;
    EditTextPreference editTextPreferenceM;
    CheckBoxPreference checkBoxPreferenceM1b;
    EditTextPreference editTextPreferenceNb;
    PreferenceScreen screenPreferenceN0;
    CheckBoxPreference checkBoxPreferenceN1b;
    CheckBoxPreference checkBoxPreferenceO0b;
    CheckBoxPreference checkBoxPreferenceO1b;
    EditTextPreference editTextPreferencePb;
    CheckBoxPreference checkBoxPreferenceP0b;
    CheckBoxPreference checkBoxPreferenceP1b;
    EditTextPreference editTextPreferenceQb;
    CheckBoxPreference checkBoxPreferenceQ0b;
    PreferenceCategory categoryPreferenceQ1;
    ListPreference listPreferenceR0;
    CheckBoxPreference checkBoxPreferenceR1;
    EditTextPreference editTextPreferenceS;
    ListPreference listPreferenceS0;
    CheckBoxPreference checkBoxPreferenceS1;
    EditTextPreference editTextPreferenceT;
    ListPreference listPreferenceT0;
    CheckBoxPreference checkBoxPreferenceT1;
    EditTextPreference editTextPreferenceU;
    CheckBoxPreference checkBoxPreferenceU0b;
    CheckBoxPreference checkBoxPreferenceU1b;
    CheckBoxPreference checkBoxPreferenceV0b;
    CheckBoxPreference checkBoxPreferenceV1;
    EditTextPreference editTextPreferenceW;
    CheckBoxPreference checkBoxPreferenceW0;
    CheckBoxPreference checkBoxPreferenceW1b;
    PreferenceScreen screenPreferenceXb;
    ListPreference listPreferenceX0;
    CheckBoxPreference checkBoxPreferenceX1;
    CheckBoxPreference checkBoxPreferenceY;
    ListPreference listPreferenceY0;
    CheckBoxPreference checkBoxPreferenceY1;
    CheckBoxPreference checkBoxPreferenceZ;
    ListPreference listPreferenceZ0;
    CheckBoxPreference checkBoxPreferenceZ1;
    /**
     * Non-cancelable progress dialog shown while an account change logs out.
     * dismissLogoutProgressRunnable closes it after the delay and moves on to the account screen;
     * onDestroy closes it if the activity ends first.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Created lazily with the application context in registerUcsBroadcastReceiver and set back to
     * null on unregister, so a later register call builds a fresh receiver.
     */
    private PlatformEventReceiver platformEventReceiver = null;
    /**
     * Set once registration succeeds. Unregister needs both this flag and a non-null receiver.
     * Because unregister nulls the receiver, a second unregister call skips unregisterReceiver
     * even though this flag stays true.
     */
    private boolean receiverRegistered = false;
    /**
     * Loaded in onCreate before any page is built. Its client type decides which services receive
     * logout and re-login messages, and its feature flags decide which entries each page hides.
     */
    private VersionConfig accountInfo = null;
    /**
     * Wi-Fi scan and RSSI callback built in registerUcsBroadcastCallback and registered with
     * WifiController under id 2; onDestroy unregisters id 2.
     */
    private WifiController.WifiCallback accountListener = null;
    // Closes the logout progress dialog and returns to the account screen
    private Runnable dismissLogoutProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing when the dialog is already gone, for example after onDestroy dismissed
            // it, so the account screen opens only while the progress dialog is still on screen.
            // It is posted 3000 ms after the user confirms an account change.
            if (SystemSettingActivity.this.progressDialog != null
                    && SystemSettingActivity.this.progressDialog.isShowing()) {
                DebugLogger.LogUtil.debug(TAG, "@dismissLogoutProgress.run : progress dialog dismissed");
                SystemSettingActivity.this.progressDialog.dismiss();
                // The intent is built from the application context. The account screen is opened
                // only from this delayed runnable, so it appears after the progress dialog has
                // been visible for the whole delay.
                Intent intent = new Intent(SystemSettingActivity.this.getApplicationContext(), AccountActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing AccountActivity forward and removes
                // the activities above it instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                SystemSettingActivity.this.startActivity(intent);
                // Closes this settings screen whether or not the flags above already cleared it
                // from the stack.
                SystemSettingActivity.this.finish();
            }
        }
    };

    /**
     * Forwards the keep-alive checkbox to PhoneService as message 40001, with arg1 1 for checked
     * and 0 for unchecked. With no PhoneService handler the change is only logged, yet the caller
     * still returns true, so the checkbox is saved without reaching the service.
     */
    private void setIPKTSKeepAliveResponse(boolean enable) {
        if (PhoneService.commonMsgHandler != null) {
            Message message = Message.obtain();
            message.what = 40001;
            message.arg1 = enable ? 1 : 0;
            PhoneService.commonMsgHandler.sendMessage(message);
        } else {
            DebugLogger.LogUtil
                    .error(TAG, "@setIPKTSKeepAliveResponse : PhoneService.mCommonMsgHandler is null");
        }
    }

    /**
     * Sends the chosen codec list value to PhoneService as message 40019, with the raw value in
     * arg1. The caller has already stored the same value in CallModeHolder, so with no handler the
     * value lives only there and in the saved preference.
     */
    private void setAudioCodec(int value) {
        if (PhoneService.commonMsgHandler != null) {
            Message message = Message.obtain();
            message.what = 40019;
            message.arg1 = value;
            PhoneService.commonMsgHandler.sendMessage(message);
        } else {
            DebugLogger.LogUtil
                    .error(TAG, "@setAudioCodec : PhoneService.mCommonMsgHandler is null");
        }
    }

    /**
     * Turns SIP wrapper logging on or off by sending message 40001 to SIPService, with arg1 1 to
     * enable and 0 to disable. The same code 40001 goes to PhoneService for keep-alive, so its
     * meaning depends on which handler receives it.
     */
    private void setSIPWrapperLogEnable(boolean enable) {
        if (SIPService.commonHandler != null) {
            Message message = Message.obtain();
            message.what = 40001;
            message.arg1 = enable ? 1 : 0;
            SIPService.commonHandler.sendMessage(message);
        } else {
            DebugLogger.LogUtil.error(TAG, "@setSIPWrapperLogEnable : SIPService.mHandler is null");
        }
    }

    /**
     * Turns UCTI logging on or off with message 40002 to PhoneService, arg1 1 or 0. Both log
     * checkboxes call it together with setSIPWrapperLogEnable.
     */
    private void setUCTILogEnable(boolean enable) {
        if (PhoneService.commonMsgHandler != null) {
            Message message = Message.obtain();
            message.what = 40002;
            message.arg1 = enable ? 1 : 0;
            PhoneService.commonMsgHandler.sendMessage(message);
        } else {
            DebugLogger.LogUtil.error(TAG, "@setUCTILogEnable : PhoneService.mCommonMsgHandler is null");
        }
    }

    /**
     * Writes the settings login flag into the file pref_shared_common with a synchronous commit.
     * isSysSettingLoggedIn reads it only in onCreate, so a value written here affects instances
     * created afterwards, not the isLoginState a running screen already holds.
     */
    public static void setSystemLoginPreference(Context context, boolean isLoggedIn) {
        // Mode 0 is Context.MODE_PRIVATE, the same mode isSysSettingLoggedIn reads with.
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences(
                "pref_shared_common", 0).edit();
        prefsEditor.putBoolean("pref_is_sys_setting_login", isLoggedIn);
        // commit blocks until the value is written, so a read right after this call sees the new
        // flag.
        prefsEditor.commit();
    }

    /**
     * Strips the list's default padding and margins, then sets a one-pixel themed divider, a white
     * background and a custom selector. The two-argument getDrawable needs API 21, which the
     * TargetApi annotation records. onCreate calls it before any preferences are added, so it
     * styles the list view itself rather than the rows.
     */
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    private void setPreferenceLayoutFit() {
        DebugLogger.LogUtil.debug(TAG, "@setPreferenceLayoutFit : process");

        // initialize
        getListView().setPadding(0, 0, 0, 0);

        // Match-parent params with zero margins, applied to the list's parent so the list reaches
        // the screen edges.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);

        // Assumes the list's parent view is a LinearLayout. The cast throws ClassCastException for
        // any other parent, and the params above only apply because they are LinearLayout params.
        LinearLayout linearLayout = (LinearLayout) getListView().getParent();
        linearLayout.setLayoutParams(params);
        linearLayout.setPadding(0, 0, 0, 0);
        linearLayout.requestLayout();

        // Passing the theme lets theme attributes in the divider shape resolve.
        getListView().setDivider(
                getResources().getDrawable(R.drawable.shape_custom_pref_divider,
                        getApplicationContext().getTheme()));
        // setDivider replaces the divider height with the drawable's intrinsic height, so the
        // one-pixel height is set after it.
        getListView().setDividerHeight(1);
        getListView().setBackgroundColor(getResources().getColor(R.color.white));

        getListView().setSelector(R.drawable.list_selector_background);

    }

    /**
     * Warns that IPv6 is now on; OK then logs out and asks the services for a fresh login. The
     * caller returns true right after this call, so the new value is saved while the dialog is
     * still up. The dialog only postpones the re-login until the user confirms.
     */
    private void showIPv6ConnectionWarning(final Preference preference, Object newValue) {
        DebugLogger.LogUtil.debug(TAG, "@showIPv6ConnectionWarning : process");

        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }

        // Runs on OK. It dismisses first, then posts the logout messages and afterwards the
        // re-login requests.
        DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                SystemSettingActivity.this.alertDialog.dismiss();

                    // Logout goes first. startLogoutSettingsChanged posts its logout messages
                    // before the re-login requests below, and one handler processes messages in
                    // the order they are sent, so each service sees logout before re-login.
                    startLogoutSettingsChanged();

                    // PREMIUM clients get both re-login requests, BASIC only the SIP one (30002 to
                    // SIPService) and STANDARD only the phone one (20007 to PhoneService). Any
                    // other client type gets neither.
                    if (SystemSettingActivity.this.accountInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)
                            || SystemSettingActivity.this.accountInfo.getClientType().equals(VersionConfig.ClientType.BASIC)) {
                        DebugLogger.LogUtil.debug(TAG,
                                "@showIPv6ConnectionWarning : send message COMMON_MESSAGE_SIP_RELOGIN_REQ");
                        if (SIPService.commonHandler != null) {
                            // Removing any queued 30002 before sending a new one collapses
                            // repeated changes into a single pending SIP re-login request.
                            SIPService.commonHandler.removeMessages(30002);
                            Message message = Message.obtain();
                            message.what = 30002;
                            SIPService.commonHandler.sendMessage(message);
                        } else {
                            DebugLogger.LogUtil.error(TAG,
                                    "@showIPv6ConnectionWarning : SIPService.mHandler is null");
                        }
                    }

                    // Phone re-login for PREMIUM and STANDARD; BASIC skips this step.
                    if (SystemSettingActivity.this.accountInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)
                            || SystemSettingActivity.this.accountInfo.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
                        DebugLogger.LogUtil.debug(TAG,
                                "@showIPv6ConnectionWarning : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
                        if (PhoneService.commonMsgHandler != null) {
                            // Same collapse on PhoneService: earlier pending 20007 messages are
                            // removed, so only this request stays queued.
                            PhoneService.commonMsgHandler.removeMessages(20007);
                            Message message = Message.obtain();
                            message.what = 20007;
                            PhoneService.commonMsgHandler.sendMessage(message);
                        } else {
                            DebugLogger.LogUtil.error(TAG,
                                    "@showIPv6ConnectionWarning : PhoneService.mHandler is null");
                        }
                    }

            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(SystemSettingActivity.this);
        builder.setTitle(getString(R.string.login_network_ipv6_connected_title_new));
        builder.setMessage(getString(R.string.login_network_ipv6_connected_warning_new));
        builder.setNeutralButton(getString(R.string.ok), alertListener);

        this.alertDialog = builder.create();
        // Not cancelable, so back and outside taps are ignored. The only way out is OK, which
        // always performs the logout and re-login.
        this.alertDialog.setCancelable(false);
        this.alertDialog.show();
    }

    /**
     * Shows the IP bridge warning. OK runs the same logout and re-login sequence as the IPv6
     * warning, but dismisses the dialog last instead of first. The preference is already saved by
     * the time OK is pressed.
     */
    private void showIPBridgeWarning(final Preference preference, Object newValue) {
        DebugLogger.LogUtil.debug(TAG, "@showIPBridgeWarning : process");

        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }

        DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Logout messages are queued before the re-login requests, so each service handles
                // them in that order.
                startLogoutSettingsChanged();

                if (SystemSettingActivity.this.accountInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)
                        || SystemSettingActivity.this.accountInfo.getClientType().equals(VersionConfig.ClientType.BASIC)) {
                    DebugLogger.LogUtil.debug(TAG,
                            "@showIPBridgeWarning : send message COMMON_MESSAGE_SIP_RELOGIN_REQ");
                    if (SIPService.commonHandler != null) {
                        SIPService.commonHandler.removeMessages(30002);
                        Message message = Message.obtain();
                        message.what = 30002;
                        SIPService.commonHandler.sendMessage(message);
                    } else {
                        DebugLogger.LogUtil.error(TAG,
                                "@showIPBridgeWarning : SIPService.mHandler is null");
                    }
                }

                if (SystemSettingActivity.this.accountInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)
                        || SystemSettingActivity.this.accountInfo.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
                    DebugLogger.LogUtil.debug(TAG,
                            "@showIPBridgeWarning : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
                    if (PhoneService.commonMsgHandler != null) {
                        PhoneService.commonMsgHandler.removeMessages(20007);
                        Message message = Message.obtain();
                        message.what = 20007;
                        PhoneService.commonMsgHandler.sendMessage(message);
                    } else {
                        DebugLogger.LogUtil.error(TAG,
                                "@showIPBridgeWarning : PhoneService.mHandler is null");
                    }
                }

                // Dismissed after the messages are posted. Posting does not wait for the services,
                // so the dialog closes without delay.
                SystemSettingActivity.this.alertDialog.dismiss();
            }
        };

        AlertDialog.Builder alert = new AlertDialog.Builder(SystemSettingActivity.this);
        alert.setTitle(getString(R.string.call_option_pref1));
        alert.setMessage(getString(R.string.system_setting_ipbridge_warning));

        alert.setNeutralButton(getString(R.string.ok), alertListener);

        // Stored in the shared slot so onDestroy and the next show call can close this dialog.
        this.alertDialog = alert.create();
        this.alertDialog.setCancelable(false);
        this.alertDialog.show();
    }

    /**
     * Purely informative: OK only dismisses. The caller keeps the checkbox value, since it returns
     * true regardless.
     */
    private void showCallRecordingWarning(final Preference preference, Object newValue) {
        DebugLogger.LogUtil.debug(TAG, "@showCallRecordingWarning : process");

        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }

        DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes through the shared field, which holds this dialog unless another show
                // call has replaced it since.
                SystemSettingActivity.this.alertDialog.dismiss();
            }
        };

        AlertDialog.Builder alert = new AlertDialog.Builder(SystemSettingActivity.this);
        alert.setTitle(getString(R.string.call_recording_info));
        alert.setMessage(getString(R.string.system_setting_call_recording_warning));

        alert.setNeutralButton(getString(R.string.ok), alertListener);

        this.alertDialog = alert.create();
        this.alertDialog.setCancelable(false);
        this.alertDialog.show();
    }

    /**
     * Shown when the PBX reports no local call mode support. The caller returns false after this,
     * so the checkbox stays unchecked and only the message remains.
     */
    private void showLocalCallModeNotSupport(final Preference preference, Object newValue) {
        DebugLogger.LogUtil.debug(TAG, "@showLocalCallModeNotSupport : process");

        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }

        DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No further action is needed, because the caller has already refused the value.
                SystemSettingActivity.this.alertDialog.dismiss();
            }
        };

        AlertDialog.Builder alert = new AlertDialog.Builder(SystemSettingActivity.this);
        alert.setTitle(getString(R.string.local_mode_call_pref_title));
        alert.setMessage(getString(R.string.system_setting_local_call_not_support));

        alert.setNeutralButton(getString(R.string.ok), alertListener);

        this.alertDialog = alert.create();
        this.alertDialog.setCancelable(false);
        this.alertDialog.show();
    }

    /**
     * Confirms enabling local call mode. The value is saved as soon as the caller returns, and OK
     * then forces logout and a fresh login so the new mode takes effect.
     */
    private void showLocalCallModeWarning(final Preference preference, Object newValue) {
        DebugLogger.LogUtil.debug(TAG, "@showLocalCallModeWarning : process");

        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }

        DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Logout first, then the re-login requests, the same order every re-login path in
                // this class follows.
                startLogoutSettingsChanged();

                if (SystemSettingActivity.this.accountInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)
                        || SystemSettingActivity.this.accountInfo.getClientType().equals(VersionConfig.ClientType.BASIC)) {
                    DebugLogger.LogUtil.debug(TAG,
                            "@showLocalCallModeWarning : send message COMMON_MESSAGE_SIP_RELOGIN_REQ");
                    if (SIPService.commonHandler != null) {
                        SIPService.commonHandler.removeMessages(30002);
                        Message message = Message.obtain();
                        message.what = 30002;
                        SIPService.commonHandler.sendMessage(message);
                    } else {
                        DebugLogger.LogUtil.error(TAG,
                                "@showLocalCallModeWarning : SIPService.mHandler is null");
                    }
                }

                if (SystemSettingActivity.this.accountInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)
                        || SystemSettingActivity.this.accountInfo.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
                    DebugLogger.LogUtil.debug(TAG,
                            "@showLocalCallModeWarning : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
                    if (PhoneService.commonMsgHandler != null) {
                        PhoneService.commonMsgHandler.removeMessages(20007);
                        Message message = Message.obtain();
                        message.what = 20007;
                        PhoneService.commonMsgHandler.sendMessage(message);
                    } else {
                        DebugLogger.LogUtil.error(TAG,
                                "@showLocalCallModeWarning : PhoneService.mHandler is null");
                    }
                }

                // Dismissed once the messages are queued.
                SystemSettingActivity.this.alertDialog.dismiss();
            }
        };

        AlertDialog.Builder alert = new AlertDialog.Builder(SystemSettingActivity.this);
        alert.setTitle(getString(R.string.local_mode_call_pref_title));
        alert.setMessage(getString(R.string.system_setting_local_call_warning));

        alert.setNeutralButton(getString(R.string.ok), alertListener);

        this.alertDialog = alert.create();
        this.alertDialog.setCancelable(false);
        this.alertDialog.show();
    }
	/**
	 * What code of the repeating Wi-Fi scan tick handled by processSystemSettingsHandler.
	 * registerUcsBroadcastCallback starts it with sendEmptyMessage(0), and onDestroy removes
	 * message 0 when the last instance leaves.
	 */
	private static final int MESSAGE_START_WIFI_SCAN = 0;
	/**
	 * What code of the reply to a mobile-number change: arg1 1 keeps the new number and arg1 0
	 * restores the old one.
	 */
	private static final int MESSAGE_RESPONSE_CHG_TELNO = 1;
	/*-------------------------------------------------------------------------
	* [MEMBER VARIABLE]
	*------------------------------------------------------------------------*/
	EditTextPreference mobileNumberPreference;
	EditTextPreference sipUsernamePreference;
	EditTextPreference sipPasswordPreference;
	EditTextPreference sipServerPreference;
	EditTextPreference sipPortPreference;
	EditTextPreference callRecordMaxCountPreference;
	EditTextPreference outgoingPrefixPreference;
	EditTextPreference countryCodePreference;
	CheckBoxPreference autoHeadsetPreference;
	private ProgressDialog waitProgressDialog;
	private RingtonePreference ringtonePreference;
	ListPreference codecListPreference;
	CheckBoxPreference autoCallRecordingPreference;
	CheckBoxPreference backgroundAnswerPreference;
	EditTextPreference areaCodePreference;
	PreferenceCategory callControlCategory;
	CheckBoxPreference roamingDisablePreference;
	EditTextPreference internationalPrefixPreference;
	CheckBoxPreference wideBandCodecPreference;
	EditTextPreference callManagerPreference;
	EditTextPreference mexMobileNumberPreference;
	EditTextPreference voicemailNumberPreference;
	PreferenceScreen dialRuleScreen;
	CheckBoxPreference wifiWhitelistEnablePreference;

	/**
	 * Warns after mobile data use is switched on. On OK it refreshes the network info and performs
	 * logout and re-login only when the type comes back as 0 or no info is available (-1). For any
	 * other type the dialog just closes. The caller has saved the preference before OK is pressed.
	 */
	private void showMobileConnectionWarning(Preference preference, Object newValue)
	{
		DebugLogger.LogUtil.debug(TAG
			, "@showMobileConnectionWarning : process");

		if ((alertDialog != null) && (alertDialog.isShowing())) 
		{
			alertDialog.dismiss();
		}
		
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				// -1 stands for no network information and stays so unless updateLocalNetworkInfo
				// succeeds.
				int type = -1;
				
				alertDialog.dismiss();
				
				// Refreshes the resolver's cached network state before its type is read; a false
				// return leaves type at -1.
				if (LocalNetworkResolver.getInstance().updateLocalNetworkInfo(getApplicationContext(), null) == true) 
				{
					// The type is read only after a successful refresh, so a stale type is never
					// used.
					type = LocalNetworkResolver.getInstance().getNetworkType();
					DebugLogger.LogUtil.debug(TAG
						, "@showMobileConnectionWarning : networkType [" + type + "]");
				}

				// Network type 0, or no network information available
				if ((type == 0) 
					|| (type == -1)) 
				{
					// Logout first, so each service processes it before its re-login request.
					startLogoutSettingsChanged();
					
					// PREMIUM and BASIC send the SIP re-login here; PREMIUM and STANDARD send the
					// phone re-login below.
					if ((accountInfo.getClientType().equals(ClientType.PREMIUM)) 
						|| (accountInfo.getClientType().equals(ClientType.BASIC))) 
					{
						DebugLogger.LogUtil.debug(TAG
							, "@showMobileConnectionWarning : send message COMMON_MESSAGE_SIP_RELOGIN_REQ");
						// Request a SIP re-login (COMMON_MESSAGE_SIP_RELOGIN_REQ).
						if (SIPService.commonHandler != null) 
						{
							SIPService.commonHandler.removeMessages(30002);
							Message msg = Message.obtain();
							msg.what = 30002;
							SIPService.commonHandler.sendMessage(msg);
						} 
						else 
						{
							DebugLogger.LogUtil.error(TAG
								, "@showMobileConnectionWarning : SIPService.mHandler is null");
						}
					}
					
					// Second test on the client type; a PREMIUM client passes both and gets both
					// requests.
					if ((accountInfo.getClientType().equals(ClientType.PREMIUM)) 
						|| (accountInfo.getClientType().equals(ClientType.STANDARD))) 
					{
						DebugLogger.LogUtil.debug(TAG
							, "@showMobileConnectionWarning : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
						// Request a phone re-login (COMMON_MESSAGE_PHONE_RELOGIN_REQ).
						if (PhoneService.commonMsgHandler != null) 
						{
							PhoneService.commonMsgHandler.removeMessages(20007);
							Message msg = Message.obtain();
							msg.what = 20007;
							PhoneService.commonMsgHandler.sendMessage(msg);
						}
						else
						{
							DebugLogger.LogUtil.error(TAG
								, "@showMobileConnectionWarning : PhoneService.mHandler is null");
						}
					}
				}
				
				return;
			}
		};

		// Built with the activity as its context, so the dialog attaches to this window.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.login_network_3g_connected_title_new));
		builder.setMessage(getString(R.string.login_network_3g_connected_warning_new));
		builder.setNeutralButton(getString(R.string.ok), listener);

		alertDialog =
		builder.create();				
		// Not cancelable: OK is the only exit, so the network check always runs once the dialog
		// has been shown.
		alertDialog.setCancelable(false);
		alertDialog.show();
		return;
	}

	/**
	 * Shows a short snackbar on this activity; the echo-cancellation warnings in
	 * onSharedPreferenceChanged use it.
	 */
	private void showToast(String message)
	{
		WidgetManager.showSnackBar(this, message, Snackbar.SnackbarDuration.LENGTH_SHORT);
	}

	/**
	 * Offers to add the given SSID to the whitelist. On OK it writes the SSID into the first empty
	 * slot among 1 to 5, records it in WifiWhiteListManager under that slot number and redraws the
	 * slots. Callers invoke it only while WifiWhiteListManager.getCount() is below 5, and call
	 * showWifiWhitelistCountWarning otherwise.
	 */
	private void showWifiAPAddDialog(final String ssid)
	{
		DebugLogger.LogUtil.debug(TAG, "@showWifiAPAddDialog : process SSID [" + ssid + "]");
		
		if ((alertDialog != null) 
			&& (alertDialog.isShowing()))
		{
			alertDialog.dismiss();
		}
		
		DialogInterface.OnClickListener listenerOk = new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				String ssidIndex = null;
				String ssid2 = null;
				
				// The add entry is hidden before the slot search, so it stays hidden even when
				// every slot is filled and the listener returns early.
				mAddApPreference.setEnabled(false);
				mWifiWhitelistScreen.removePreference(mAddApPreference);
				
				// Put the SSID into the first empty whitelist slot.
				if (TextUtils.isEmpty(deleteApPreference1.getText()))
				{	
					// Example: slots 1 and 2 hold SSIDs and slot 3 is empty, so slot 3 gets the
					// text, index "3" and the manager entry. setText saves the text but, unlike an
					// edit through the slot's own dialog, does not call onPreferenceChange, so the
					// manager is updated separately below.
					deleteApPreference1.setText(ssid);
					
					ssidIndex = "1";
					ssid2 = ssid;
				}
				else if (TextUtils.isEmpty(deleteApPreference2.getText()))
				{
					deleteApPreference2.setText(ssid);
					
					ssidIndex = "2";
					ssid2 = ssid;
				}
				else if (TextUtils.isEmpty(deleteApPreference3.getText()))
				{
					deleteApPreference3.setText(ssid);
					
					ssidIndex = "3";
					ssid2 = ssid;
				}
				else if (TextUtils.isEmpty(deleteApPreference4.getText()))
				{
					deleteApPreference4.setText(ssid);
					
					ssidIndex = "4";
					ssid2 = ssid;
				}
				else if (TextUtils.isEmpty(deleteApPreference5.getText()))
				{
					deleteApPreference5.setText(ssid);
					
					ssidIndex = "5";
					ssid2 = ssid;
				}
				else
				{
					// All five slot texts are non-empty: nothing is written to the manager and the
					// rows are not redrawn.
					return;
				}
				
				// Keeps WifiWhiteListManager in step with the slot text; isWhitelisted for this
				// SSID now returns the slot number.
				WifiWhiteListManager.addAp(ssidIndex, ssid2);
				
				// The SSID is now whitelisted, so refreshWifiWhiteList triggers no re-login and
				// only redraws titles and summaries.
				refreshWifiWhiteList(ssid);
				
				// Closes through the shared field after the whitelist has been updated.
				alertDialog.dismiss();
			}
		};
		
		DialogInterface.OnClickListener listenerCancel = new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				alertDialog.cancel();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Appends the SSID in parentheses to the title; for SSID Office the title ends with
		// "(Office)".
		builder.setTitle(getString(R.string.system_setting_wifi_whitelist_auto_add_title)+"("+ssid+")");
		builder.setMessage(getString(R.string.system_setting_wifi_whitelist_auto_add_message));
		builder.setPositiveButton(getString(R.string.ok), listenerOk);
		builder.setNegativeButton(getString(R.string.cancel), listenerCancel);

		alertDialog = builder.create();
		// Cancelable: back or an outside tap closes the prompt without touching the whitelist, and
		// the add entry stays visible.
		alertDialog.setCancelable(true);
		alertDialog.show();
		
		return;
	}

	/**
	 * Tells the user the whitelist already holds five entries. OK leads straight to the replace
	 * dialog for the same SSID.
	 */
	private void showWifiWhitelistCountWarning(final String ssid)
	{
		if ((alertDialog != null) 
			&& (alertDialog.isShowing()))
		{
			alertDialog.dismiss();
		}
		
		DialogInterface.OnClickListener listenerOk = new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{	
				// Dismissed first so the replacement dialog can take over the shared field.
				alertDialog.dismiss();
				
				// Opens the replacement list for the SSID this warning was shown for.
				showWifiAPRemoveAndAddDialog(ssid);
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.system_setting_wifi_whitelist_count_warning_title));
		builder.setMessage(getString(R.string.system_setting_wifi_whitelist_count_warning_message));
		builder.setNeutralButton(getString(R.string.ok), listenerOk);

		alertDialog = builder.create();
		// Not cancelable, so the user always reaches the replacement list.
		alertDialog.setCancelable(false);
		alertDialog.show();
		
		return;
	}

	/**
	 * Lists the stored SSIDs and replaces the tapped one with the given SSID. Nothing is shown
	 * when WifiWhiteListManager.getApList returns null. Rows are 0-based and slots 1-based, so the
	 * tapped row plus one is the slot number.
	 */
	private void showWifiAPRemoveAndAddDialog(final String ssid)
	{
		DebugLogger.LogUtil.debug(TAG, "@showWifiAPRemoveAndAddDialog : process SSID [" + ssid + "]");
		
		// Final so the click listener can use it; its order decides which slot each row stands
		// for.
		final String[] apList = WifiWhiteListManager.getApList();

		// With a null list no dialog appears and the whitelist stays as it is.
		if (apList != null)
		{
			if ((alertDialog != null) 
				&& (alertDialog.isShowing()))
			{
				alertDialog.dismiss();
			}
			
			DialogInterface.OnClickListener listenerOk = new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					String ssidIndex = null;
					String ssid2 = null;
					// Starts at -1 and then takes the tapped row index; the +1 below turns row 0
					// into slot 1.
					int clickedIndex = -1;
					
					mAddApPreference.setEnabled(false);
					mWifiWhitelistScreen.removePreference(mAddApPreference);
					
					// For a single-choice list whichButton is the tapped row, not a button id;
					// tapping the third row gives 2, which selects slot 3.
					clickedIndex = whichButton;
					// The removal below runs before the new SSID is stored, so the slot never
					// matches both the old and the new value.
					DebugLogger.LogUtil.debug(TAG, "click ["+clickedIndex+"]");
					
					// Replace the chosen slot with the new SSID.
					WifiWhiteListManager.removeAp(String.valueOf(clickedIndex+1));
					
					// Each slot branch writes the slot text, stores the manager entry under the
					// same number and redraws all rows.
					if ((clickedIndex+1) == 1)
					{
						deleteApPreference1.setText(ssid);

						ssidIndex = String.valueOf(1);
						ssid2 = ssid;
						
						WifiWhiteListManager.addAp(ssidIndex, ssid2);
						
						refreshWifiWhiteList(ssid);
					}
					else if ((clickedIndex+1) == 2)
					{
						deleteApPreference2.setText(ssid);
						
						ssidIndex = String.valueOf(2);
						ssid2 = ssid;
						
						WifiWhiteListManager.addAp(ssidIndex, ssid2);
						
						refreshWifiWhiteList(ssid);
					}
					else if ((clickedIndex+1) == 3)
					{
						deleteApPreference3.setText(ssid);
						
						ssidIndex = String.valueOf(3);
						ssid2 = ssid;
						
						WifiWhiteListManager.addAp(ssidIndex, ssid2);
						
						refreshWifiWhiteList(ssid);
					}
					else if ((clickedIndex+1) == 4)
					{
						deleteApPreference4.setText(ssid);
						
						ssidIndex = String.valueOf(4);
						ssid2 = ssid;
						
						WifiWhiteListManager.addAp(ssidIndex, ssid2);
						
						refreshWifiWhiteList(ssid);
					}
					else if ((clickedIndex+1) == 5)
					{
						deleteApPreference5.setText(ssid);
						
						ssidIndex = String.valueOf(5);
						ssid2 = ssid;
						
						WifiWhiteListManager.addAp(ssidIndex, ssid2);
						
						refreshWifiWhiteList(ssid);
					}

					// Tapping a single-choice row does not close the dialog by itself, so it is
					// dismissed here after the replacement.
					alertDialog.dismiss();
				}
			};
			
			DialogInterface.OnClickListener listenerCancel = new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					alertDialog.cancel();
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.system_setting_wifi_whitelist_auto_change_title)+"("+ssid+")");
			// checkedItem -1 starts with no row selected, so any tap counts as a choice.
			builder.setSingleChoiceItems(apList, -1, listenerOk);
			builder.setNegativeButton(getString(R.string.cancel), listenerCancel);
			// Builder and dialog are both cancelable; cancelling leaves the whitelist unchanged.
			builder.setCancelable(true);
			
			alertDialog = builder.create();
			alertDialog.setCancelable(true);
			alertDialog.show();
			
			return;
		} 
	}

	/**
	 * Posts logout messages to the services that serve the current client type, each SIP or
	 * UcPbxManager message carrying is_relogin true. PREMIUM goes to SIPService (40003) and
	 * PhoneService (40005, then 40004). BASIC goes only to SIPService, and STANDARD goes to
	 * UcPbxManager plus PhoneService. Any other client type posts nothing. It only queues messages
	 * and returns; callers queue their re-login requests right after.
	 */
	private void startLogoutSettingsChanged()
	{
		DebugLogger.LogUtil.debug(TAG
			, "@startLogoutSettingsChaged : process");

		// == on the enum constant is the same test that equals performs elsewhere in this class.
		if (accountInfo.getClientType() == ClientType.PREMIUM) 
		{
			if (SIPService.commonHandler != null)
			{
				Message msg = Message.obtain();
				Bundle data = new Bundle();
				
				// arg1 1 and arg2 0; SIPService decides what these values mean.
				msg.what = 40003;
				msg.arg1 = 1;
				msg.arg2 = 0;

				// is_relogin true in the data bundle marks this logout as part of a re-login.
				data.putBoolean("is_relogin", true);
				msg.setData(data);
				
				SIPService.commonHandler.sendMessage(msg);
			}
			else 
			{
				DebugLogger.LogUtil.error(TAG
					, "@startLogoutSettingsChaged : SIPService.mHandler is null");
			}
			
			// 40005 and then 40004 go to the same handler, so they are processed in that order.
			if (PhoneService.commonMsgHandler != null)
			{
				Message msg = Message.obtain();
				
				msg.what = 40005;
				
				PhoneService.commonMsgHandler.sendMessage(msg);
			}
			else
			{
				DebugLogger.LogUtil.error(TAG
					, "@startLogoutSettingsChaged : PhoneService.mCommonMsgHandler is null");
			}
			
			// Second PhoneService message, with both args 0.
			if (PhoneService.commonMsgHandler != null)
			{
				Message msg = Message.obtain();
				
				msg.what = 40004;
				msg.arg1 = 0;
				msg.arg2 = 0;
				
				PhoneService.commonMsgHandler.sendMessage(msg);
			}
			else
			{
				DebugLogger.LogUtil.error(TAG
					, "@startLogoutSettingsChaged : PhoneService.mCommonMsgHandler is null");
			}
		}
		else if (accountInfo.getClientType() == ClientType.BASIC)
		{
			// BASIC clients talk only to SIPService, so no PhoneService message follows.
			if (SIPService.commonHandler != null)
			{
				Message msg = Message.obtain();
				Bundle data = new Bundle();
				
				msg.what = 40003;
				msg.arg1 = 1;
				msg.arg2 = 0;

				data.putBoolean("is_relogin", true);
				msg.setData(data);
				
				SIPService.commonHandler.sendMessage(msg);

			}
			else 
			{
				DebugLogger.LogUtil.error(TAG
					, "@startLogoutSettingsChaged : SIPService.mHandler is null");
			}
		}
		else if (accountInfo.getClientType() == ClientType.STANDARD)
		{
			// STANDARD clients log out through UcPbxManager instead of SIPService, with arg1 0 and
			// the same is_relogin flag.
			if (UcPbxManager.commonHandler != null)
			{
				Message msg = Message.obtain();
				Bundle data = new Bundle();
				
				// COMMON_MESSAGE_START_LOGOUT is UcPbxManager's own constant, unlike the numeric
				// codes used for the other services.
				msg.what = UcPbxManager.COMMON_MESSAGE_START_LOGOUT;
				msg.arg1 = 0;
				
				data.putBoolean("is_relogin", true);
				msg.setData(data);
				
				UcPbxManager.commonHandler.sendMessage(msg);
			}
			else 
			{
				DebugLogger.LogUtil.error(TAG
					, "@startLogoutSettingsChaged : UCPBXManager.mCommonMsgHandler is null");
			}
			
			// PhoneService gets the same 40005 and 40004 pair as for PREMIUM.
			if (PhoneService.commonMsgHandler != null)
			{
				Message msg = Message.obtain();
				
				msg.what = 40005;
				
				PhoneService.commonMsgHandler.sendMessage(msg);
			}
			else
			{
				DebugLogger.LogUtil.error(TAG
					, "@startLogoutSettingsChaged : PhoneService.mCommonMsgHandler is null");
			}
			
			if (PhoneService.commonMsgHandler != null)
			{
				Message msg = Message.obtain();
				
				msg.what = 40004;
				msg.arg1 = 0;
				msg.arg2 = 0;
				
				PhoneService.commonMsgHandler.sendMessage(msg);
			}
			else
			{
				DebugLogger.LogUtil.error(TAG
					, "@startLogoutSettingsChaged : PhoneService.mCommonMsgHandler is null");
			}
		}
	}

	/**
	 * Unregisters only when a receiver exists and was registered, then drops the receiver.
	 * onDestroy calls it on every page; on pages that never registered, it does nothing.
	 */
	private void unregisterPlatformBroadCastReceiver()
	{
		DebugLogger.LogUtil.debug(TAG
			, "@unregisterUCSBroadCastReceiver : process");

		// Both checks are needed, since a receiver may have been created without being registered,
		// or already released.
		if ((platformEventReceiver != null) 
			&& (receiverRegistered == true))
		{
			unregisterReceiver(platformEventReceiver);
			// Set to null so a second call skips unregisterReceiver, which throws for a receiver
			// that is no longer registered.
			platformEventReceiver = null;
		}

		return;
	}

	/**
	 * Asks the user to confirm logging out to change account. OK marks the UI and the user as
	 * logged out in TaskManager and shows a non-cancelable progress dialog. It then schedules
	 * dismissLogoutProgressRunnable after 3000 ms and asks MainActivity to log out. Cancel or back
	 * closes the prompt with no change.
	 */
	private void createLogoutForAccountChangeDialog()
	{
		DebugLogger.LogUtil.debug(TAG
			, "@createLogoutForAccountChangeDialog : process");

		if ((alertDialog != null) 
			&& (alertDialog.isShowing())) 
		{
			alertDialog.dismiss();
		}

		DialogInterface.OnClickListener listenerOk = new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{			
				// Both flags are written before the logout request is posted, so they already hold
				// when MainActivity handles it.
				TaskManager.setUiLogin(getApplicationContext(), false);
				
				TaskManager.setUserLogout(getApplicationContext(), true);
				
				// Closes an earlier progress dialog so the field never loses track of one that is
				// still showing.
				if ((progressDialog != null) 
					&& (progressDialog.isShowing()))
				{
					progressDialog.dismiss();
				}
						
				// Not cancelable, so it closes only through the delayed runnable or onDestroy.
				progressDialog = new ProgressDialog(SystemSettingActivity.this);
				progressDialog.setTitle(getString(R.string.logout));
				progressDialog.setMessage(getString(R.string.waiting));
				progressDialog.setCancelable(false);
				progressDialog.show();
				// The delayed close runs through the static handler. When that handler is null
				// nothing is scheduled, and the progress dialog stays until onDestroy dismisses
				// it.
				if (handler != null) {
					handler.postDelayed(dismissLogoutProgressRunnable, 3000);
				}
					
				// Posts the logout to MainActivity and calls NotificationHelper.cancelAlarm; see
				// logoutForChangeAccount.
				logoutForChangeAccount();
				
				alertDialog.dismiss();
			}
		};
		
		DialogInterface.OnClickListener listenerCancel = new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				alertDialog.cancel();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.account_setting));
		builder.setMessage(getString(R.string.account_change_logout_msg));
		builder.setPositiveButton(getString(R.string.ok), listenerOk);
		builder.setNegativeButton(getString(R.string.cancel), listenerCancel);

		alertDialog =
		builder.create();
		// Cancelable: back or an outside tap cancels the prompt and runs the cancel listener
		// below, leaving the login state untouched.
		alertDialog.setCancelable(true);
		
		// The cancel listener also acts through the shared field rather than the dialog argument.
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{	
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				alertDialog.cancel();				
			}
		});
		alertDialog.show();
		return;
	}

	private static boolean isSysSettingLoggedIn(Context context)
	{
		SharedPreferences loginPreferences =
		context.getSharedPreferences("pref_shared_common", 0);
		
		// A flag that was never written reads as false, so a fresh install starts logged out.
		return loginPreferences.getBoolean("pref_is_sys_setting_login", false);	
	}

	/**
	 * Handles messages that SettingsHandler routes to the current instance. Message 0 broadcasts a
	 * Wi-Fi scan request and re-posts itself every 5000 ms while the static handler exists.
	 * Message 1 finishes a mobile-number change: arg1 1 keeps the new number and arg1 0 restores
	 * the old one. Other codes or arg1 values are only logged.
	 */
	private void processSystemSettingsHandler(Message msg)
	{
		switch (msg.what)
		{
			// The first tick comes from registerUcsBroadcastCallback, and each tick posts the
			// next.
			case MESSAGE_START_WIFI_SCAN :
			{
				DebugLogger.LogUtil.debug(TAG
					, "@processSystemSettingsHandler : MESSAGE_START_WIFI_SCAN");
				
				// Asks for a scan by broadcasting a custom action; this class only sends it.
				Intent intent = new Intent();
				intent.setAction("com.caltenix.intent.action.START_WIFI_SCAN");
				sendBroadcast(intent);
				
				// Repeat the scan request every 5 seconds.
				if (handler != null)
				{
					// Re-arms the tick, so a scan is requested every 5 seconds until the last
					// instance's onDestroy removes message 0 and sets the handler to null.
					handler.sendEmptyMessageDelayed(MESSAGE_START_WIFI_SCAN, 5000);
				}
			}
			break;
			
			// arg1 carries the outcome of the chgtelno request sent from onPreferenceChange.
			case MESSAGE_RESPONSE_CHG_TELNO :
			{
				DebugLogger.LogUtil.debug(TAG
					, "@processSystemSettingsHandler : MESSAGE_RESPONSE_CHG_TELNO");
				
				// Success: the framework already saved the new number when onPreferenceChange
				// returned true, so it is read back and copied into DialRuleInfo and
				// call_control_mex_mobilenum_pref. Example: the old number was 0101 and 0202 was
				// saved, so DialRuleInfo now becomes 0202.
				if (msg.arg1 == 1)
				{
					SharedPreferences preferences =
					PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					String myPhoneNumber;
					
					// Same key the user edited, so this reads the value the framework stored.
					myPhoneNumber = preferences.getString(KEY_MOBILE_NUMBER_PREF, "");
					
					DebugLogger.LogUtil.debug(TAG
						, "@processSystemSettingsHandler : set myPhoneNumber [" + myPhoneNumber + "]");
					
					// Until this line DialRuleInfo still holds the old number, which
					// onPreferenceChange stored before sending the request.
					DialRuleInfo.getInstance().setMobileNumber(myPhoneNumber);

					SharedPreferences.Editor editor = preferences.edit();
					
					// commit writes synchronously before the handler returns.
					editor.putString("call_control_mex_mobilenum_pref", myPhoneNumber);
					editor.commit();
		
					return;
				} 
				else if (msg.arg1 == 0)
				{
					// Failure: the snackbar appears only while isActive is true, which
					// onPreferenceChange sets when it sends the request.
					if (isActive) 
					{
						WidgetManager.showSnackBar(this, this.getResources().getString(R.string.failed_request_server), Snackbar.SnackbarDuration.LENGTH_SHORT);
					}

					SharedPreferences preferences =
					PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					String myPhoneNumber;
				
					// Revert to the previous number.
					myPhoneNumber = DialRuleInfo.getInstance().getMobileNumber();
					
					DebugLogger.LogUtil.error(TAG
						, "@processSystemSettingsHandler : revert myPhoneNumber [" + myPhoneNumber + "]");
	
					SharedPreferences.Editor editor = preferences.edit();
					
					// DialRuleInfo still holds the number from before the edit, so writing it to
					// both keys undoes the change. With old 0101 and attempted 0202, both keys
					// return to 0101. While the shared-preference listener is attached, this write
					// also resets the text field through onSharedPreferenceChanged.
					editor.putString(KEY_MOBILE_NUMBER_PREF, myPhoneNumber);
					editor.putString("call_control_mex_mobilenum_pref", myPhoneNumber);
					editor.commit();
					
					return;
				}
				else 
				{
					// Any arg1 other than 0 or 1 is only logged and changes nothing.
					DebugLogger.LogUtil.error(TAG
						, "@processSystemSettingsHandler : invalid arg1=" + msg.arg1);
				}
			}
			break;
		
			default :
			{
				// Unknown what codes are logged and otherwise ignored.
				DebugLogger.LogUtil.error(TAG
					, "@processSystemSettingsHandler : unknown message=" + msg.what);
			}
			break;
		}
		
		return;
	}
	PreferenceScreen advanceDialingRulePref;
	CheckBoxPreference checkBoxPreference;
	EditTextPreference apNamePreference;

	/**
	 * Re-checks the given current SSID and redraws all five slot rows. When logged in with a
	 * non-empty SSID that is not whitelisted, it first logs out and requests re-login. Each slot
	 * then shows its SSID as the title, or its own empty title. The summary reads not set for an
	 * empty slot and no signal by default. The slot matching apSSID reads signal when logged out
	 * and connected when logged in.
	 */
	private void refreshWifiWhiteList(String apSSID) {
		DebugLogger.LogUtil.debug("SystemSettingActivity", "@refreshWifiWhiteList : apSSID [" + apSSID + "]");
		// accountInfo is read without a null check below, so it must be set whenever isLoginState is
		// true.
		if (isLoginState && (!TextUtils.isEmpty(apSSID))) {
			// isWhitelisted returns the slot number 1 to 5 for a stored SSID and -1 otherwise.
			int result = WifiWhiteListManager.isWhitelisted(apSSID);
			// Not on the list while logged in: logout first, then the re-login requests below.
			if (result == -1) {
				// Current AP is not white list
				DebugLogger.LogUtil.error("SystemSettingActivity", "@refreshWifiWhiteList : current wifi is not white list!!!! -> relogin!!");

				// Queued before the re-login requests so each service handles logout first.
				startLogoutSettingsChanged();

				if (accountInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)
						|| accountInfo.getClientType().equals(VersionConfig.ClientType.BASIC)) {
					// send message to SIPService for relogin
					DebugLogger.LogUtil.debug("SystemSettingActivity", "@refreshWifiWhiteList : send message " + "COMMON_MESSAGE_SIP_RELOGIN_REQ");
					if (SIPService.commonHandler != null) {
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
		// Example: slot 1 holds Office and apSSID is Office while logged in, so the title is
		// Office and the summary reads connected; with apSSID Home the summary stays no signal.
		if (!TextUtils.isEmpty(deleteApPreference1.getText())) {
			deleteApPreference1.setTitle(deleteApPreference1.getText());
			deleteApPreference1.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
			// Compared with the unquoted slot text, so callers pass SSIDs with their quotes
			// already removed.
			if (!TextUtils.isEmpty(apSSID) && apSSID.equals(deleteApPreference1.getText())) {
				// The same match reads signal when logged out and connected when logged in.
				if (!isLoginState) {
					deleteApPreference1.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_signal_summary));
				} else {
					deleteApPreference1.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_conn_summary));
				}
			}
		} else {
			// An empty slot shows its numbered empty title and the not-set summary.
			deleteApPreference1.setTitle(getString(R.string.system_setting_wifi_whitelist_ap1_empty));
			deleteApPreference1.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
		}
		if (!TextUtils.isEmpty(deleteApPreference2.getText())) {
			deleteApPreference2.setTitle(deleteApPreference2.getText());
			deleteApPreference2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
			if (!TextUtils.isEmpty(apSSID) && apSSID.equals(deleteApPreference2.getText())) {
				if (!isLoginState) {
					deleteApPreference2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_signal_summary));
				} else {
					deleteApPreference2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_conn_summary));
				}
			}
		} else {
			deleteApPreference2.setTitle(getString(R.string.system_setting_wifi_whitelist_ap2_empty));
			deleteApPreference2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
		}
		if (!TextUtils.isEmpty(deleteApPreference3.getText())) {
			deleteApPreference3.setTitle(deleteApPreference3.getText());
			deleteApPreference3.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
			if (!TextUtils.isEmpty(apSSID) && apSSID.equals(deleteApPreference3.getText())) {
				if (!isLoginState) {
					deleteApPreference3.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_signal_summary));
				} else {
					deleteApPreference3.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_conn_summary));
				}
			}
		} else {
			deleteApPreference3.setTitle(getString(R.string.system_setting_wifi_whitelist_ap3_empty));
			deleteApPreference3.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
		}
		if (!TextUtils.isEmpty(deleteApPreference4.getText())) {
			deleteApPreference4.setTitle(deleteApPreference4.getText());
			deleteApPreference4.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
			if (!TextUtils.isEmpty(apSSID) && apSSID.equals(deleteApPreference4.getText())) {
				if (!isLoginState) {
					deleteApPreference4.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_signal_summary));
				} else {
					deleteApPreference4.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_conn_summary));
				}
			}
		} else {
			deleteApPreference4.setTitle(getString(R.string.system_setting_wifi_whitelist_ap4_empty));
			deleteApPreference4.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
		}
		if (!TextUtils.isEmpty(deleteApPreference5.getText())) {
			deleteApPreference5.setTitle(deleteApPreference5.getText());
			deleteApPreference5.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
			if (!TextUtils.isEmpty(apSSID) && apSSID.equals(deleteApPreference5.getText())) {
				if (!isLoginState) {
					deleteApPreference5.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_signal_summary));
				} else {
					deleteApPreference5.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_conn_summary));
				}
			}
		} else {
			deleteApPreference5.setTitle(getString(R.string.system_setting_wifi_whitelist_ap5_empty));
			deleteApPreference5.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
		}
	}

	/**
	 * Registers the receiver for wifi and connectivity status changes.
	 */
	private void registerUcsBroadcastReceiver() {
		// The receiver here is PlatformEventReceiver. Only the Wi-Fi whitelist page calls this
		// method, and onDestroy undoes it through unregisterPlatformBroadCastReceiver.
		DebugLogger.LogUtil.debug("SystemSettingActivity", "@registerUCSBroadCastReceiver : process");
		final IntentFilter filter = new IntentFilter();

		// Four actions: RSSI changes, finished scans, Wi-Fi network state and general
		// connectivity.
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		// Reuses a receiver left from an earlier call; otherwise creates one with the application
		// context instead of this activity.
		if (platformEventReceiver == null) {
			platformEventReceiver = new PlatformEventReceiver(getApplicationContext());
			DebugLogger.LogUtil.debug("SystemSettingActivity", "@registerUCSBroadCastReceiver : new instance assign");
		}
		// From API 33 a context-registered receiver must state whether other apps may reach it,
		// and RECEIVER_EXPORTED allows it. Older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(platformEventReceiver, filter, RECEIVER_EXPORTED);
		} else {
			registerReceiver(platformEventReceiver, filter);
		}
		// Marks the receiver as registered so unregisterPlatformBroadCastReceiver will release it.
		receiverRegistered = true;
	}

    /**
     * Builds two callbacks. The Wi-Fi one refreshes slot summaries from scan and RSSI events, and
     * the network one shows or hides the add entry. It registers both under id 2 and starts the
     * scan tick. onCreate calls this before looking up the whitelist preferences, so the callbacks
     * read fields that are assigned only after this method returns.
     */
    private void registerUcsBroadcastCallback() {
        DebugLogger.LogUtil.debug(TAG, "@registerUCSBroadcastCallback : process");

        // Every event first checks the enable checkbox, so a disabled whitelist ignores Wi-Fi
        // events.
        accountListener = new WifiController.WifiCallback() {
            @Override
            public void onScanResults(List<ScanResult> scanResults) {
                // One found flag per slot, set when any scan result maps to that slot; after the
                // loop, slots left unflagged are reset.
                boolean isD2Found = false;
                boolean isE2Found = false;
                boolean isF2Found = false;
                boolean isG2Found = false;
                boolean isH2Found = false;
                // While B2 is unchecked, scan results leave every summary untouched. isLoginState is
                // only logged here.
                if (mEnableWifiWhiteList.isChecked()) {
                    DebugLogger.LogUtil.debug(TAG, "@onWifiScan : isLoginState [" + isLoginState + "]");
                    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                    ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
                    String currentApSSID = "";
                    // Only an active Wi-Fi connection yields a current SSID. On mobile data or
                    // without a network it stays empty, so no slot can read connected.
                    if(connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
                        // getSSID returns the name wrapped in double quotes, and the substring
                        // drops the first and last character, so the quoted Office becomes Office.
                        // The length check keeps substring(1, 0) from throwing on a one-character
                        // value.
                        currentApSSID = wifiManager.getConnectionInfo().getSSID();
                        if(!TextUtils.isEmpty(currentApSSID) && (currentApSSID.length() > 1 ) ) {
                            currentApSSID = currentApSSID.substring(1, currentApSSID.length() - 1);
                        }
                    }
                    // Each scan result is matched by SSID. Several access points sharing one SSID
                    // mark the same slot more than once, with the same outcome each time.
                    for(int scenarioNum=0;scenarioNum<scanResults.size();scenarioNum++) {
                        ScanResult result = scanResults.get(scenarioNum);
                        // ScanResult.SSID carries no quotes, so it compares directly with the
                        // unquoted slot texts.
                        int retVal = WifiWhiteListManager.isWhitelisted(result.SSID);
                        if (retVal == -1) {
                            continue;
                        }
                        DebugLogger.LogUtil.info(TAG, "@onWifiScan : AP [" + result.SSID + "(" + result.BSSID + ")] RSSI [" + result.level + "] dBm");
                        // Example: slot 1 holds Office, a scan sees Office and the phone is
                        // connected to it, so slot 1 reads connected; with the phone on Home
                        // instead, slot 1 reads signal.
                        if (retVal == 1) {
                            // The current SSID is compared with the slot text, so only the slot of
                            // the connected network can read connected.
                            if (!TextUtils.isEmpty(currentApSSID) && currentApSSID.equals(deleteApPreference1.getText())) {
                                deleteApPreference1.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_conn_summary));
                            } else {
                                deleteApPreference1.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_signal_summary));
                            }
                            isD2Found = true;
                        } else if (retVal == 2) {
                            if (!TextUtils.isEmpty(currentApSSID) && currentApSSID.equals(deleteApPreference2.getText())) {
                                deleteApPreference2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_conn_summary));
                            } else {
                                deleteApPreference2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_signal_summary));
                            }
                            isE2Found = true;
                        } else if (retVal == 3) {
                            if (!TextUtils.isEmpty(currentApSSID) && currentApSSID.equals(deleteApPreference3.getText())) {
                                deleteApPreference3.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_conn_summary));
                            } else {
                                deleteApPreference3.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_signal_summary));
                            }
                            isF2Found = true;
                        } else if (retVal == 4) {
                            if (!TextUtils.isEmpty(currentApSSID) && currentApSSID.equals(deleteApPreference4.getText())) {
                                deleteApPreference4.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_conn_summary));
                            } else {
                                deleteApPreference4.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_signal_summary));
                            }
                            isG2Found = true;
                        } else if (retVal == 5) {
                            if (!TextUtils.isEmpty(currentApSSID) && currentApSSID.equals(deleteApPreference5.getText())) {
                                deleteApPreference5.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_conn_summary));
                            } else {
                                deleteApPreference5.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_signal_summary));
                            }
                            isH2Found = true;
                        }
                    }
                    // Slots that no scan result matched: empty slots read not set and filled ones
                    // no signal. With slots 1 Office and 2 Home and only Office in range, slot 2
                    // reads no signal.
                    if (!isD2Found) {
                        if (TextUtils.isEmpty(deleteApPreference1.getText())) {
                            deleteApPreference1.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                        } else {
                            deleteApPreference1.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                        }
                    }
                    if (!isE2Found) {
                        if (TextUtils.isEmpty(deleteApPreference2.getText())) {
                            deleteApPreference2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                        } else {
                            deleteApPreference2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                        }
                    }
                    if (!isF2Found) {
                        if (TextUtils.isEmpty(deleteApPreference3.getText())) {
                            deleteApPreference3.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                        } else {
                            deleteApPreference3.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                        }
                    }
                    if (!isG2Found) {
                        if (TextUtils.isEmpty(deleteApPreference4.getText())) {
                            deleteApPreference4.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                        } else {
                            deleteApPreference4.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                        }
                    }
                    if (!isH2Found) {
                        if (TextUtils.isEmpty(deleteApPreference5.getText())) {
                            deleteApPreference5.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                        } else {
                            deleteApPreference5.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                        }
                    }
                }
            }

            // RSSI changes only promote the matching slot to connected. They never demote other
            // slots; the next scan result redraws them.
            @Override
            public void onRssiChanged(WifiInfo wifiInfo) {
                // With the whitelist checkbox off, RSSI events change nothing.
                if (mEnableWifiWhiteList.isChecked()) {
                    DebugLogger.LogUtil.debug(TAG, "@onWifiRssiChanged : isLoginState [" + isLoginState + "]");

                    // WifiInfo.getSSID is quoted as in the scan path, so the same strip runs
                    // before the lookup.
                    String currentApSSID = wifiInfo.getSSID();
                    if(!TextUtils.isEmpty(currentApSSID) && (currentApSSID.length() > 1 ) ) {
                        currentApSSID = currentApSSID.substring(1, currentApSSID.length() - 1);
                        DebugLogger.LogUtil.info(TAG, "@onWifiRssiChanged : RSSI_CHANGED_ACTION AP [" + currentApSSID + "(" + wifiInfo.getBSSID() + ")] RSSI [" + wifiInfo.getRssi() + "] dBm");
                        // Looks up the connected network's slot.
                        int result = WifiWhiteListManager.isWhitelisted(currentApSSID);
                        DebugLogger.LogUtil.info(TAG, "@onWifiRssiChanged : result [" + result + "]");
                        // -1 means the connected network is not whitelisted, and no summary
                        // changes.
                        if(result != -1) {
                            Preference pref;
                            if(result == 1) {
                                pref = deleteApPreference1;
                            } else if(result == 2) {
                                pref = deleteApPreference2;
                            } else if(result == 3) {
                                pref = deleteApPreference3;
                            } else if(result == 4) {
                                pref = deleteApPreference4;
                            } else if(result == 5) {
                                pref = deleteApPreference5;
                            } else {
                                // A slot number outside 1 to 5 has no row, so the callback stops
                                // here.
                                return;
                            }
                            // Only the matching slot's summary changes.
                            pref.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_conn_summary));
                        }
                    }
                }
            }
        };

        // Runs on connectivity changes and refreshes LocalNetworkResolver first. On Wi-Fi with a
        // known SSID, it shows the add entry when that SSID is not whitelisted and the whitelist
        // is enabled, and hides it when the SSID is already listed. Off Wi-Fi, with no SSID or
        // with no network information, it hides the add entry and resets every slot summary to not
        // set or no signal.
        networkCallback = new AppNetworkManager.NetworkChangeCallback() {
            @Override
            public void onNetworkChanged(boolean connected) {
                // A false return means no network information; the last else branch handles that
                // case.
                if(LocalNetworkResolver.getInstance().updateLocalNetworkInfo(getApplicationContext(), null)) {
                    int newNetworkType = LocalNetworkResolver.getInstance().getNetworkType();
                    DebugLogger.LogUtil.debug(TAG, "@onNetworkChanged : newNetworkType [" + newNetworkType + "]");
                    // 1: Wi-Fi
                    if(newNetworkType == 1) {
                        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
                        String apSSID = "";
                        // Same quoted-SSID handling as in the scan path.
                        if(connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
                            apSSID = wifiManager.getConnectionInfo().getSSID();
                            if(!TextUtils.isEmpty(apSSID) && (apSSID.length() > 1 ) ) {
                                apSSID = apSSID.substring(1, apSSID.length() - 1);
                            }
                        }
                        DebugLogger.LogUtil.debug(TAG, "@onNetworkChanged : apSSID [" + apSSID + "]");
                        // An empty SSID falls to the reset branch below.
                        if(!TextUtils.isEmpty(apSSID)) {
                            // Not yet whitelisted: the add entry appears only while the whitelist
                            // checkbox is on; with it off the entry is left as it was.
                            if (WifiWhiteListManager.isWhitelisted(apSSID) == -1) {
                                DebugLogger.LogUtil.debug(TAG, "@onNetworkChanged : show add menu");
                                if (mEnableWifiWhiteList.isChecked()) {
                                    mWifiWhitelistScreen.addPreference(mAddApPreference);
                                    mAddApPreference.setEnabled(true);
                                }
                            } else {
                                // Already whitelisted, so there is nothing to add and the entry is
                                // disabled and removed. Removing an entry that is already absent
                                // has no effect.
                                DebugLogger.LogUtil.debug(TAG, "@onNetworkChanged : close add menu");
                                mAddApPreference.setEnabled(false);
                                mWifiWhitelistScreen.removePreference(mAddApPreference);
                            }
                        } else {
                            // Wi-Fi is active but no SSID was read, so no slot can have signal and
                            // every summary falls back.
                            DebugLogger.LogUtil.debug(TAG, "@onNetworkChanged : close add menu");
                            mAddApPreference.setEnabled(false);
                            mWifiWhitelistScreen.removePreference(mAddApPreference);
                            // Empty slots read not set and filled ones no signal, as after a scan
                            // that found nothing.
                            if (TextUtils.isEmpty(deleteApPreference1.getText())) {
                                deleteApPreference1.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                            } else {
                                deleteApPreference1.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                            }
                            if (TextUtils.isEmpty(deleteApPreference2.getText())) {
                                deleteApPreference2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                            } else {
                                deleteApPreference2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                            }
                            if (TextUtils.isEmpty(deleteApPreference3.getText())) {
                                deleteApPreference3.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                            } else {
                                deleteApPreference3.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                            }
                            if (TextUtils.isEmpty(deleteApPreference4.getText())) {
                                deleteApPreference4.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                            } else {
                                deleteApPreference4.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                            }
                            if (TextUtils.isEmpty(deleteApPreference5.getText())) {
                                deleteApPreference5.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                            } else {
                                deleteApPreference5.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                            }
                        }
                    } else {
                        // Not on Wi-Fi: the same hiding and reset as above.
                        DebugLogger.LogUtil.debug(TAG, "@onNetworkChanged : close add menu");
                        mAddApPreference.setEnabled(false);
                        mWifiWhitelistScreen.removePreference(mAddApPreference);
                        if (TextUtils.isEmpty(deleteApPreference1.getText())) {
                            deleteApPreference1.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                        } else {
                            deleteApPreference1.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                        }
                        if (TextUtils.isEmpty(deleteApPreference2.getText())) {
                            deleteApPreference2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                        } else {
                            deleteApPreference2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                        }
                        if (TextUtils.isEmpty(deleteApPreference3.getText())) {
                            deleteApPreference3.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                        } else {
                            deleteApPreference3.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                        }
                        if (TextUtils.isEmpty(deleteApPreference4.getText())) {
                            deleteApPreference4.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                        } else {
                            deleteApPreference4.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                        }
                        if (TextUtils.isEmpty(deleteApPreference5.getText())) {
                            deleteApPreference5.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                        } else {
                            deleteApPreference5.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                        }
                    }
                } else {
                    // No network information at all: the same hiding and reset.
                    DebugLogger.LogUtil.debug(TAG, "@onNetworkChanged : close add menu");
                    mAddApPreference.setEnabled(false);
                    mWifiWhitelistScreen.removePreference(mAddApPreference);
                    if (TextUtils.isEmpty(deleteApPreference1.getText())) {
                        deleteApPreference1.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                    } else {
                        deleteApPreference1.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                    }
                    if (TextUtils.isEmpty(deleteApPreference2.getText())) {
                        deleteApPreference2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                    } else {
                        deleteApPreference2.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                    }
                    if (TextUtils.isEmpty(deleteApPreference3.getText())) {
                        deleteApPreference3.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                    } else {
                        deleteApPreference3.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                    }
                    if (TextUtils.isEmpty(deleteApPreference4.getText())) {
                        deleteApPreference4.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                    } else {
                        deleteApPreference4.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                    }
                    if (TextUtils.isEmpty(deleteApPreference5.getText())) {
                        deleteApPreference5.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_not_set_summary));
                    } else {
                        deleteApPreference5.setSummary(getString(R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                    }
                }
            }
        };

        // Id 2 is the key onDestroy passes to unregisterCallback.
        WifiController.registerCallback(2, accountListener);
        // The network callback is registered under the same id in its own registry.
        AppNetworkManager.registerCallback(2, networkCallback);

        // Message 0 is MESSAGE_START_WIFI_SCAN and starts the 5-second scan loop; without a
        // handler no scan is requested.
        if(handler != null) {
            handler.sendEmptyMessage(0);
        }
    }
    /**
     * Same text as TAG; log calls in this class use both.
     */
    private static final String LOG_TAG = "SystemSettingActivity";
    /**
     * Preference keys as they appear in the XML screens. Several share a string with a KEY_
     * constant further down, for example CLIENT_LOG_SIZE_PREF_KEY_PREF and
     * KEY_CLIENT_LOG_SIZE_PREF, so either name matches the same preference.
     */
    private static final String ACCOUNT_SETTING_KEY_PREF = "account_setting_pref";
    private static final String SEARCHBASE_PREF_KEY_PREF = "searchbase_pref";
    private static final String LDAPSERVER_PREF_KEY_PREF = "ldapServer_pref";
    private static final String LOCAL_MOBILE_NUMBER_PREF_KEY_PREF = "mobile_number_pref";
    private static final String LOCAL_SYSTEM_NUMBER_PREF_KEY_PREF = "system_number_pref";
    private static final String LOCAL_MODE_CALL_PREF_KEY_PREF = "local_mode_call_pref";
    /**
     * Key of the older log checkbox, which onCreate hides on the log page.
     */
    private static final String LOG_ENABLE_PREF_KEY_PREF = "log_enable_pref";
    private static final String CLIENT_LOG_SIZE_PREF_KEY_PREF = "client_log_size_pref";
    private static final String CONN_OPTION_PREF_KEY_PREF = "conn_option_pref";
    /**
     * Key of the Wi-Fi whitelist PreferenceScreen, looked up as mWifiWhitelistScreen.
     */
    private static final String CONN_OPTION_WIFIWHITELIST_PREF = "wifi_whitelist_pref";
    private static final String CONN_PING_UDP_PREF = "conn_ping_udp_pref";
    private static final String CONN_PING_TCP_PREF = "conn_ping_tcp_pref";
    /**
     * Base protocol list: onCreate and onPreferenceChange treat value 0 as UDP and 1 as TCP.
     */
    private static final String BASE_PROTOCOL_PREF = "base_protocol_pref";
    private static final String USE_MOBILE_PREF = "use_mobile_pref";
    private static final String IPKTS_KEEP_ALIVE_SET_PREF = "ipkts_keep_Alive_set_pref";
    private static final String IPKTS_KEEP_ALIVE_INTERVAL_PREF = "ipkts_keep_Alive_interval_pref";
    private static final String AUTO_START_SERVICE_PREF="auto_start_service_pref";
    private static final String USE_VPN_PREF = "use_vpn_pref";
    private static final String USE_IPV6_PREF = "use_ipv6_pref";
    private static final String RECONNECT_COUNT_PREF = "reconn_count_pref";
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
    /**
     * Client audio keys follow one pattern, normal or speaker path followed by the setting. Only
     * the volume, mic and echo-cancel lists get summaries from updateSummary.
     */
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
    /**
     * Server audio keys, mirroring the client ones; the server page shows them read-only.
     */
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
    /**
     * Read with default true in onCreate, so without a stored value the client-based dialing title
     * and the full dialing-rule screen are used.
     */
    private static final String CLIENT_BASED_DIAL_PREF = "client_based_dial_pref";
    private static final String CALL_CONN_PREF = "call_conn_pref";
    private static final String CALL_CONN_CELL_TO_WIFI_PREF = "call_conn_cell_to_wifi_pref";
    private static final String CALL_CONN_WIFI_TO_CELL_PREF = "call_conn_wifi_to_cell_pref";
    private static final String CALL_RECORDING_PREF = "call_recording_pref";
    private static final String CLIENT_TYPE_PREF = "client_type_pref";
    private static final String CALL_CONTROL_MODE_PREF = "ucs_call_mode_pref";
    private static final String CLIENT_VERSION_PREF = "client_version_pref";
    private static final String DIALER_PREF = "ucs_dialer_pref";
    /**
     * Read once in onCreate from pref_shared_common and not reassigned afterwards, so it reflects
     * the login state when this screen was created.
     */
    private boolean isLoginState = false;
    /**
     * Ringtone preferences of the notification ring page; under MEX the internal and external ones
     * are removed.
     */
    private RingtonePreference mInternalCallRingTone;
    private RingtonePreference mExternalCallRingTone;
    private RingtonePreference mNotificationTone;
    /**
     * Narrowband and wideband codec lists of the call option page; onCreate leaves only one of
     * them on screen.
     */
    ListPreference codecPreference;
    ListPreference codecSelectWbPref;
    /**
     * Set only on the main settings page. Enabling it shows the IP bridge warning, and disabling
     * logs out and re-logs in at once.
     */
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
    /**
     * Account change entry. onCreate removes it from the environment category, and its click opens
     * the logout confirmation.
     */
    private Preference accountSettingPref;
    /**
     * Log size field, checked to hold a whole number from 1 to 16 in onPreferenceChange.
     */
    private EditTextPreference clientLogSizePref;
    private ListPreference clientTypePref;
    /**
     * Reconnect count list; changes are only logged and accepted.
     */
    private ListPreference reconnectCountPref;
    private PreferenceScreen baseProtocolScreen;
    private ListPreference connPingUdpPref;
    private ListPreference connPingTcpPref;
    /**
     * Base protocol list, which reshapes the connection option page and forces re-login when
     * changed while logged in.
     */
    private ListPreference baseProtocolPref;
    private CheckBoxPreference usePbxPref;
    private CheckBoxPreference useVpnPref;
    private CheckBoxPreference useIpv6Pref;
    private CheckBoxPreference autoStartServicePref;
    private CheckBoxPreference localModePref;
    private CheckBoxPreference callRecordingPref;
    /**
     * Keep-alive checkbox shown only for TCP with a CM PBX while logged in; its value reaches
     * PhoneService through setIPKTSKeepAliveResponse.
     */
    private CheckBoxPreference keepAliveSetPref;
    /**
     * Keep-alive interval list shown only for TCP with a UCP, eMG or LIK PBX while logged in;
     * changing it forces logout and re-login.
     */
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
    /**
     * The whitelist screen and the fields below exist only on the Wi-Fi whitelist page; every
     * other page leaves them null.
     */
    private PreferenceScreen mWifiWhitelistScreen;
    /**
     * Whitelist enable checkbox; both Wi-Fi callbacks read it on every event.
     */
    private CheckBoxPreference mEnableWifiWhiteList;
    /**
     * The entry for adding the current AP. The network callback adds it to and removes it from
     * mWifiWhitelistScreen, and disables it whenever it is removed.
     */
    private PreferenceScreen mAddApPreference;
    /**
     * deleteApPreference1 to 5 are whitelist slots 1 to 5, as numbered by isWhitelisted. Each one's text is an
     * unquoted SSID and is empty when the slot is unset.
     */
    private EditTextPreference deleteApPreference1;
    private EditTextPreference deleteApPreference2;
    private EditTextPreference deleteApPreference3;
    private EditTextPreference deleteApPreference4;
    private EditTextPreference deleteApPreference5;

    /**
     * Layers UCSThemeLight over the theme each time one is applied.
     */
    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid,
            boolean first) {
        super.onApplyThemeResource(theme, resid, first);
        // force true lets this style's values replace attributes the theme already set.
        theme.applyStyle(com.caltenix.R.style.UCSThemeLight, true);
    }

    /**
     * Called only for configuration changes the activity handles itself. It finishes the screen
     * when the new orientation is neither landscape nor portrait, such as ORIENTATION_UNDEFINED.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DebugLogger.LogUtil.debug(LOG_TAG,
                "@onConfigurationChanged : process");
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (orientation != Configuration.ORIENTATION_LANDSCAPE
                && orientation != Configuration.ORIENTATION_PORTRAIT) {
            finish();
        }
    }

    /**
     * Builds one of several pages, chosen by the intent's data URI. It registers with the static
     * handler and reads the account and login state. Then it inflates the matching XML, looks up
     * that page's preferences, sets listeners and hides entries the account or login state does
     * not allow. Fields of other pages stay null. Finally the activity is added to
     * ActivityStackManager, which onDestroy reverses.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLogger.LogUtil.debug(LOG_TAG,
                "@onCreate : process instance [" + this + "]");

        // Colours the status bar of this window before any content is added.
        WidgetManager.applyStatusBarColor(getWindow());
        // Shows the up arrow; onOptionsItemSelected finishes the activity when it is pressed.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // The first instance creates the static handler, and later ones register with it.
        if (handler == null) {
            handler = new SettingsHandler(this);
        } else {
            // Registering with the existing handler also makes this newest instance the one that
            // receives its messages.
            handler.putActivity(this);
        }

        // Runs before any preferences are added, styling the still-empty list view.
        setPreferenceLayoutFit();
        // Must be assigned before any page code below, since many branches read the client type
        // and feature flags.
        accountInfo = VersionConfig.getInstance(getApplicationContext());
        Intent intent = getIntent();
        String preferencesUri = null;
        if(intent != null){
            Uri uri = getIntent().getData();
            if(uri != null){
                preferencesUri = uri.toString();
            }
        }

        // Snapshot of the login flag used by every branch for the rest of this instance's life.
        isLoginState = isSysSettingLoggedIn(getApplicationContext());
        DebugLogger.LogUtil.debug(LOG_TAG,
                "@onCreate : mIsLoginState [" + isLoginState + "]");

        // Exact string match on the URI. Any URI not listed here other than the log settings page
        // falls to the branch near the end, which inflates the main settings XML with none of the
        // wiring.
        if (preferencesUri == null) {
            // no preference screen requested
        } else if (preferencesUri.equals("preferences://system_setting")) {
            // Main settings page with basic info, calling options and environment categories.
            addPreferencesFromResource(com.caltenix.R.xml.pref_system_setting);

            PreferenceCategory category_basic_info = (PreferenceCategory) findPreference("pref_category_basic_info");
            PreferenceCategory category_Calling_opt = (PreferenceCategory) findPreference("pref_category_calling");
            PreferenceCategory catergotyPreferenceEnv = (PreferenceCategory) findPreference("pref_category_environment");

            // Top screen of the main page; for BASIC clients the calling category is removed from
            // it.
            PreferenceScreen screenPreferenceS0 = (PreferenceScreen) findPreference("settings_pref");

            PreferenceScreen dialingRuleSetting = (PreferenceScreen) this
                    .findPreference(DIALING_RULE);
            PreferenceScreen mCallOptionSetting = (PreferenceScreen) this
                    .findPreference(CALL_OPTION);

            Preference versionPref = this
                    .findPreference(CLIENT_VERSION_PREF);
            // Clicking the version entry opens VersionActivity through onPreferenceClick.
            versionPref.setOnPreferenceClickListener(this);
            try {
                PackageInfo info = getPackageManager().getPackageInfo(
                        getPackageName(), PackageManager.GET_META_DATA);
                // The summary joins the package's version name, a fixed text and the client type.
                versionPref.setSummary(info.versionName + "(30/JUL/2024) "+ (accountInfo.getClientType()));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // A changed client version swaps in the 'new' badge widget; otherwise an empty widget
            // keeps the row layout the same.
            boolean isVersion = VersionConfig.isUcsVersionChanged(getApplicationContext());
            int layoutId = isVersion ? com.caltenix.R.layout.custom_widget_for_pref_new
                            : com.caltenix.R.layout.custom_widget_for_pref_empty;
            versionPref.setWidgetLayoutResource(layoutId);

            Preference privacyPolicyPref = this
                    .findPreference(PRIVACY_POLICY_PREF_KEY_PREF);
            privacyPolicyPref.setOnPreferenceClickListener(this);
            privacyPolicyPref.setSummary(this.getResources().getString(
                    com.caltenix.R.string.privacy_policy_summary));

            // IP bridge checkbox on this page; its change listener handles the warning and
            // re-login.
            mIsIpBridge = (CheckBoxPreference) findPreference("ipBridge_pref");
            mIsIpBridge.setOnPreferenceChangeListener(this);

            // The auto-reject entry is always hidden on this page, but the field stays set, so
            // onSharedPreferenceChanged can still read it.
            mAutoRejectMC = (CheckBoxPreference) findPreference(KEY_AUTOREJECTMOBILECALL_PREF);
            category_Calling_opt.removePreference(mAutoRejectMC);

            mCallOptionSetting.setSummary(this.getResources()
                    .getString(com.caltenix.R.string.call_option_msg_login));

            // Mobile call presence checkbox; onPreferenceChange refuses changes while a mobile
            // call is in progress.
            mCallRecording = (CheckBoxPreference) findPreference("mobile_call_presence_pref");
            mCallRecording.setOnPreferenceChangeListener(this);

            // The log size summary shows the raw stored text. The entry is hidden further down,
            // after its listener is attached.
            clientLogSizePref = (EditTextPreference) findPreference(CLIENT_LOG_SIZE_PREF_KEY_PREF);
            clientLogSizePref.setOnPreferenceChangeListener(this);
            String logSizeStr = clientLogSizePref.getText();
            clientLogSizePref.setSummary(logSizeStr);

            accountSettingPref = this
                    .findPreference(ACCOUNT_SETTING_KEY_PREF);
            accountSettingPref.setOnPreferenceClickListener(this);

            // The account change entry is hidden right after its click listener is set.
            catergotyPreferenceEnv.removePreference(accountSettingPref);

            searchBaseScreen = (PreferenceScreen) findPreference(SEARCHBASE_PREF_KEY_PREF);
            ldapServerScreen = (PreferenceScreen) findPreference(LDAPSERVER_PREF_KEY_PREF);
            clientTypePref = (ListPreference) findPreference(CLIENT_TYPE_PREF);
            // The client type list is looked up only to be hidden.
            category_basic_info.removePreference(clientTypePref);
            // Mobile data checkbox keyed use_mobile_pref; its change handler branches on whether a
            // SIM is present.
            usePbxPref = (CheckBoxPreference) findPreference(USE_MOBILE_PREF);
            usePbxPref.setOnPreferenceChangeListener(this);


            autoStartServicePref = (CheckBoxPreference) findPreference(AUTO_START_SERVICE_PREF);
            autoStartServicePref.setOnPreferenceChangeListener(this);

            useVpnPref = (CheckBoxPreference) findPreference(USE_VPN_PREF);
            useVpnPref.setOnPreferenceChangeListener(this);

            useIpv6Pref = (CheckBoxPreference) findPreference(USE_IPV6_PREF);
            useIpv6Pref.setOnPreferenceChangeListener(this);

            // Reconnect count list, enabled in both login states below.
            reconnectCountPref = (ListPreference) findPreference(RECONNECT_COUNT_PREF);
            reconnectCountPref.setOnPreferenceChangeListener(this);

            // Mobile and system number fields are looked up through the screen; when logged in
            // they are filled from DialRuleInfo.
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

            // The default shared preferences hold the dialer and dialing-rule flags read below.
            SharedPreferences sharedpreferences = PreferenceManager
                    .getDefaultSharedPreferences(this
                            .getApplicationContext());

            // The dialer list is shown only when mobile_dialer_pref is true; a missing value
            // counts as false and hides it.
            boolean ucsDialer = sharedpreferences.getBoolean(
                    "mobile_dialer_pref",
                    false);
            if (!ucsDialer) {
                category_Calling_opt.removePreference(mUcsDialer);
            }

            // A missing value counts as true and selects the full dialing-rule title and summary.
            boolean clientBasedDialing = sharedpreferences.getBoolean(
                    CLIENT_BASED_DIAL_PREF, true);
            DebugLogger.LogUtil
                    .debug(LOG_TAG,
                            "@onCreate : isClientBasedDialingRule [" + clientBasedDialing + "]");

            // Non-client-based dialing uses the shorter title and its own summary.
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

            // Logged out: the network-related entries stay editable, while entries that depend on
            // an account are disabled and their summaries say they can be set after login.
            if (!isLoginState) {
                usePbxPref.setEnabled(true);
                reconnectCountPref.setEnabled(true);
                mIsIpBridge.setEnabled(true);
                // Dialing rule, search base, LDAP server, call option and both number fields need
                // a login.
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

                mCallOptionSetting.setSummary(getString(com.caltenix.R.string.you_can_set_login));
            } else {
                // Logged in: everything is enabled, and the number fields get DialRuleInfo's
                // values.
                usePbxPref.setEnabled(true);
                reconnectCountPref.setEnabled(true);
                mIsIpBridge.setEnabled(true);
                dialingRuleSetting.setEnabled(true);
                searchBaseScreen.setEnabled(true);
                ldapServerScreen.setEnabled(true);
                mCallOptionSetting.setEnabled(true);

                String mobileNumber = DialRuleInfo.getInstance()
                        .getMobileNumber();

                // A null number becomes empty text, so the field shows blank instead of null.
                if (null == mobileNumber) {
                    mobileNumber = "";
                }
                String systemNumber = DialRuleInfo.getInstance()
                        .getSystemNumber();

                if (null == systemNumber) {
                    systemNumber = "";
                }
                // setText also saves the value. The shared-preference listener is attached only in
                // onResume, so these writes from onCreate do not reach onSharedPreferenceChanged.
                mLocalMobilePref.setText(mobileNumber);
                mLocalSystemPref.setText(systemNumber);

                mLocalMobilePref.setEnabled(true);
                mLocalSystemPref.setEnabled(true);
            }

            // The log size entry is hidden from the environment category.
            catergotyPreferenceEnv.removePreference(clientLogSizePref);

            // BASIC clients lose both number fields and the whole calling options category.
            if (accountInfo.getClientType().equals(ClientType.BASIC)) {
                category_basic_info.removePreference(mLocalMobilePref);
                category_basic_info.removePreference(mLocalSystemPref);
                // Removing the category hides every entry in it, including the ones looked up
                // below.
                screenPreferenceS0.removePreference(category_Calling_opt);
            }

            // Looked up for every client type; for BASIC the removals below touch a category that
            // is already hidden.
            mCallConnPref = (PreferenceScreen) findPreference(CALL_CONN_PREF);
            callModePref = (ListPreference) findPreference(CALL_CONTROL_MODE_PREF);
            mexCallModePref = (ListPreference) findPreference("ucs_call_mode_mex_pref");

            // MEX applies only when the feature is available and the call control mode is WOV_MEX.
            // It then hides the dialer, IP bridge, call connection, dialing rule, call option and
            // call mode entries.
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
                // Without MEX, PREMIUM and STANDARD hide the MEX call mode list; BASIC has already
                // lost the whole calling category.
                category_Calling_opt.removePreference(mexCallModePref);
            }
        } else if (preferencesUri.equals("preferences://pref_dialing_rule_setting")) {
            // Dialing rule page. Summaries come from DialRuleInfo. Only CO access, country and
            // area code get change listeners, which refuse unchanged values and set the
            // user-handled flags.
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

            // The other fields on this page update through onSharedPreferenceChanged once onResume
            // registers the listener.
            mCoAccessPref.setOnPreferenceChangeListener(this);
            mCountryCodePref.setOnPreferenceChangeListener(this);
            mAreaCodePref.setOnPreferenceChangeListener(this);

            // Summaries are taken from DialRuleInfo, not from the stored preference text.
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

            // The same client-based dialing flag as on the main page, default true.
            SharedPreferences sharedpreferences = PreferenceManager
                    .getDefaultSharedPreferences(this
                            .getApplicationContext());
            boolean clientBasedDialing = sharedpreferences.getBoolean(
                    CLIENT_BASED_DIAL_PREF, true);

            DebugLogger.LogUtil
                    .debug(LOG_TAG,
                            "@@onCreate : isClientBasedDialingRule [" + clientBasedDialing + "]");

            // Non-client-based dialing hides the long-distance, add-zero and advanced rule entries
            // and uses the shorter title.
            if (clientBasedDialing == false) {
                PreferenceScreen mScreenPreferenceS = (PreferenceScreen) this
                        .findPreference(DIALING_RULE);
                // mScreenPreferenceS is the dialing rule screen that holds these entries.
                mScreenPreferenceS.removePreference(mLongDistanceCallPref);
                mScreenPreferenceS
                        .removePreference(mAddZeroBeforeAreaCode);
                mScreenPreferenceS
                        .removePreference(mScreenPreferenceAdvDialRule);

                // The action bar title matches the shorter non-client-based title.
                getActionBar()
                        .setTitle(com.caltenix.R.string.system_setting_pref1_1);
            } else {

                getActionBar().setTitle(
                        getString(com.caltenix.R.string.system_setting_pref1));
            }

        } else if (preferencesUri
                .equals("preferences://pref_advanced_dialing_rule_setting")) {
            // Advanced dialing rule page: filtering codes and insert number come from
            // DialRuleInfo.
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
            // An empty insert number shows a fixed hint instead of a blank summary;
            // onSharedPreferenceChanged applies the same rule.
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
            // Special dialing rule page; its child entries are shown or hidden by the state of
            // three checkboxes.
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

            // The checkbox summaries are fixed strings; the text fields show DialRuleInfo's
            // prefixes.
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

            // Read straight from the preferences, default empty, because the digit count is stored
            // as text.
            mNumOfDgts.setSummary(mNumOfDgts.getSharedPreferences().getString(
                    NUM_OF_DGTS, ""));
            // Screen that holds the child entries added and removed below.
            mCoCallScreen = (PreferenceScreen) this
                    .findPreference(SPECIAL_DIALING_RULE_SETTING);
            // Visibility tree: with non-standard CO call off, every child is hidden. With it on,
            // the prefix-digit and follow-digits checkboxes show. The five prefix fields show only
            // when prefix-digit is checked, and the digit count only when follow-digits is
            // checked. onPreferenceChange applies the same tree with the new value.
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
                // Off hides all eight children.
                mCoCallScreen.removePreference(mCoCallWithPrfxDgt);
                mCoCallScreen.removePreference(mCoCallPrefix);
                mCoCallScreen.removePreference(mCoCallNumber);
                mCoCallScreen.removePreference(mCoCallDigits);
                mCoCallScreen.removePreference(mCoCallPrefixLength);
                mCoCallScreen.removePreference(mApName);
                mCoCallScreen.removePreference(mFollowNumOfDgt);
                mCoCallScreen.removePreference(mNumOfDgts);
            }

            mNonStdCoCall.setOnPreferenceChangeListener(this);
            mCoCallWithPrfxDgt.setOnPreferenceChangeListener(this);
            mFollowNumOfDgt.setOnPreferenceChangeListener(this);

        } else if (preferencesUri.equals("preferences://pref_call_option_setting")) {
            // Call option page: the codec lists, then the audio setting mode.
            addPreferencesFromResource(com.caltenix.R.xml.pref_call_option_setting);
            DebugLogger.LogUtil.debug(LOG_TAG,
                    "addPreferencesFromResource: pref_call_option_setting");
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            // Kept so onSharedPreferenceChanged can swap the client and server audio screens
            // later.
            mCallOptionScreen = preferenceScreen;

            codecPreference = (ListPreference) preferenceScreen
                    .findPreference(CODEC_SELECT);
            codecSelectWbPref = (ListPreference) preferenceScreen
                    .findPreference(CODEC_SELECT_WB);
            // The codec lists are editable and wired only while the PBX side is logged in:
            // isPbxLoggedIn for STANDARD and isUcpStdLoggedIn for PREMIUM. For other client types
            // neither list gets a listener, so a pick is saved without reaching CallModeHolder or
            // setAudioCodec.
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
                // Same pattern for PREMIUM, using isUcpStdLoggedIn.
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
            // The wideband flag chooses which codec list is shown and removes the other. The
            // default false shows the narrowband list.
            boolean p = prefs.getBoolean(WIDEBAND_CODEC_ENABLE, false);
            if (p) {
                preferenceScreen.removePreference(codecPreference);
                preferenceScreen.addPreference(codecSelectWbPref);
                // The current mode picks summary and index: 0 is system, 1 is G.711 at index 1, 4
                // is G.729 at index 2 and 3 is G.722 at index 3. Any other mode falls back to
                // system at index 0. setValueIndex also saves the value, so the stored list value
                // follows CallModeHolder each time the page opens.
                int mode = CallModeHolder.getMode();
                if (mode == 0) {
                    codecSelectWbPref.setSummary(com.caltenix.R.string.system_codec);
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
                // The narrowband list has no G.722 row, so mode 3 falls to the system entry at
                // index 0 here.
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
            // Shows the raw value first; the branches below replace it with a text for values 0
            // and 1.
            audioSettingModePref.setSummary(audioSettingModePref.getValue());
            clientAudioSettingPref = (PreferenceScreen) preferenceScreen.findPreference(CLIENT_AUDIO_SETTING);
            serverAudioSettingPref = (PreferenceScreen) preferenceScreen.findPreference(SERVER_AUDIO_SETTING);
            // With the server setting off, the mode list is disabled and the user setting display
            // is forced, leaving only the client audio screen.
            if (VoiceEngineParamManager.getInstance(getApplicationContext()).getServerSetting()) {
                audioSettingModePref.setEnabled(true);
                // 0 means user audio setting and 1 server audio setting. The other screen is
                // disabled and removed.
                if (audioSettingModePref.getValue().equals("0")) {
                    audioSettingModePref.setSummary(com.caltenix.R.string.user_audio_setting);
                    clientAudioSettingPref.setEnabled(true);
                    // setShouldDisableView lets the disabled row draw greyed.
                    serverAudioSettingPref.setShouldDisableView(true);
                    serverAudioSettingPref.setEnabled(false);
                    // Removed so only the active audio screen can be opened.
                    preferenceScreen.removePreference(serverAudioSettingPref);
                } else if (audioSettingModePref.getValue().equals("1")) {
                    audioSettingModePref.setSummary(com.caltenix.R.string.server_audio_setting);
                    serverAudioSettingPref.setEnabled(true);
                    clientAudioSettingPref.setShouldDisableView(true);
                    clientAudioSettingPref.setEnabled(false);
                    preferenceScreen.removePreference(clientAudioSettingPref);
                }
            } else {
                // No server setting: the mode list is disabled and the client screen is the only
                // one kept.
                audioSettingModePref.setEnabled(false);
                audioSettingModePref.setSummary(com.caltenix.R.string.user_audio_setting);
                clientAudioSettingPref.setEnabled(true);
                serverAudioSettingPref.setShouldDisableView(true);
                serverAudioSettingPref.setEnabled(false);
                preferenceScreen.removePreference(serverAudioSettingPref);
            }
        } else if (preferencesUri.equals("preferences://pref_client_audio_setting")) {
            // Client audio page. The volume and mic lists get listeners and summaries, and every
            // transmit and receive checkbox is removed from its category at the end.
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
            // This listener only accepts the value; the summary and CallRequester update run in
            // onSharedPreferenceChanged.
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

            // Initial summaries from the stored values; updateSummary leaves a summary as it is
            // for a value it does not map.
            updateSummary(aecmModeSelect);
            updateSummary(clientSpeakerEcMode);
            updateSummary(clientNormalMicVol);
            updateSummary(clientNormalVol);
            updateSummary(clientSpeakerMicVol);
            updateSummary(clientSpeakerVol);

            // The categories whose checkboxes are removed below.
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

            // All nine transmit and receive checkboxes of each category are hidden, leaving only
            // the main settings visible.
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
            // Server audio page: the same layout as the client page, but every entry is disabled,
            // so the values are shown read-only.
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
            // Summaries are set before the rows are disabled, so they still show the stored
            // values.
            updateSummary(aecmModeList);
            updateSummary(aecmLowList);
            updateSummary(serverNormalMicVol);
            updateSummary(earLevelList);
            updateSummary(serverSpeakerMicVol);
            updateSummary(earGainList);
            // Disabled rows cannot be edited, so the change listeners set above never fire on this
            // page.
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


            // As on the client page, the transmit and receive checkboxes are hidden.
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
            // Notification ring page: under MEX the internal and external call ringtones are
            // hidden.
            addPreferencesFromResource(com.caltenix.R.xml.pref_notification_ring_setting);

            mInternalCallRingTone = (RingtonePreference) this
                    .findPreference("internalCallRing_pref");
            mExternalCallRingTone = (RingtonePreference) this
                    .findPreference("externalCallRing_pref");
            mNotificationTone = (RingtonePreference) this
                    .findPreference("notificationRing_pref");
            // Same MEX test as on the main page.
            if (accountInfo.isMexFeatureAvailable() && accountInfo.getCallControlMode().equals(CallControlMode.WOV_MEX)) {
                getPreferenceScreen().removePreference(mInternalCallRingTone);
                getPreferenceScreen().removePreference(mExternalCallRingTone);
            }
        } else if (preferencesUri
                .equals("preferences://pref_notification_alarm_setting")) {
            // The alarm page needs no wiring.
            addPreferencesFromResource(com.caltenix.R.xml.pref_notification_alarm_setting);

        } else if (preferencesUri.equals("preferences://pref_search")) {

            // Search option page: each source checkbox reports its clicks to onPreferenceClick.
            addPreferencesFromResource(com.caltenix.R.xml.pref_search);

            CheckBoxPreference mCheckBoxPreference0 = (CheckBoxPreference) this
                    .findPreference(KEY_SEARCH_SHARED_CONTACT);
            CheckBoxPreference mCheckBoxPreference1 = (CheckBoxPreference) this
                    .findPreference(KEY_SEARCH_CONTACTS);
            CheckBoxPreference mCheckBoxPreference2 = (CheckBoxPreference) this
                    .findPreference(KEY_SEARCH_LDAP);
            CheckBoxPreference mCheckBoxPreference3 = (CheckBoxPreference) this
                    .findPreference(KEY_SEARCH_SPEED);

            // Without the speed dial search feature the speed search checkbox is removed.
            // searchBaseScreen is looked up again here because this page has its own copy.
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

            // Call connection page: the cell-to-Wi-Fi option is hidden and Wi-Fi-to-cell clicks
            // are reported.
            addPreferencesFromResource(com.caltenix.R.xml.pref_call_conn_setting);

            PreferenceScreen mCallConnPref = (PreferenceScreen) findPreference(CALL_CONN_PREF);

            ListPreference pref0 = (ListPreference) this
                    .findPreference(CALL_CONN_CELL_TO_WIFI_PREF);
            ListPreference pref1 = (ListPreference) this
                    .findPreference(CALL_CONN_WIFI_TO_CELL_PREF);

            // Only the Wi-Fi-to-cell list stays visible.
            mCallConnPref.removePreference(pref0);

            // onPreferenceClick returns true for this key, marking the click as handled.
            pref1.setOnPreferenceClickListener(this);

        } else if (preferencesUri.
                equals("preferences://pref_connection_option_setting"))
        {
            // Connection option page. The protocol decides whether the UDP or the TCP ping list is
            // shown and, for TCP, which keep-alive entry.
            addPreferencesFromResource(com.caltenix.R.xml.pref_connection_option_setting);

            connPingUdpPref = (ListPreference) this.findPreference(CONN_PING_UDP_PREF);
            connPingTcpPref = (ListPreference) this.findPreference(CONN_PING_TCP_PREF);

            // The protocol list's listener reshapes this page whenever the protocol changes.
            baseProtocolPref = (ListPreference) this.findPreference(BASE_PROTOCOL_PREF);
            baseProtocolPref.setOnPreferenceChangeListener(this);

            baseProtocolScreen = (PreferenceScreen) this.findPreference(CONN_OPTION_PREF_KEY_PREF);
            keepAliveSetPref = (CheckBoxPreference) this.findPreference(IPKTS_KEEP_ALIVE_SET_PREF);
            keepAliveSetPref.setOnPreferenceChangeListener(this);
            keepAliveIntervalPref = (ListPreference) this.findPreference(IPKTS_KEEP_ALIVE_INTERVAL_PREF);
            keepAliveIntervalPref.setOnPreferenceChangeListener(this);

            // Values other than 0 and 1 change nothing here and leave the inflated layout.
            if (!baseProtocolPref.getValue().equals("0")) {
                // Value 1 is handled as TCP.
                if (baseProtocolPref.getValue().equals("1")) {
                    baseProtocolScreen.removePreference(connPingUdpPref);
                    baseProtocolScreen.addPreference(connPingTcpPref);
                    connPingTcpPref.setOnPreferenceChangeListener(this);

                    // TCP while logged in: CM shows the keep-alive checkbox, and UCP, eMG and LIK
                    // show the interval list. Any other PBX type leaves both as inflated. Logged
                    // out hides both.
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
                        // Logged out, neither keep-alive entry is shown.
                        baseProtocolScreen.removePreference(keepAliveIntervalPref);
                        baseProtocolScreen.removePreference(keepAliveSetPref);
                    }

                }
            } else {
                // UDP: show the UDP ping option and hide the TCP and keep-alive options
                baseProtocolScreen.removePreference(connPingTcpPref);
                // The UDP ping list gets its listener only when it is the one shown.
                baseProtocolScreen.addPreference(connPingUdpPref);
                connPingUdpPref.setOnPreferenceChangeListener(this);

                // UDP never shows a keep-alive entry.
                baseProtocolScreen.removePreference(keepAliveSetPref);
                baseProtocolScreen.removePreference(keepAliveIntervalPref);
            }
        } else if (preferencesUri.
                equals("preferences://pref_wifi_whitelist_setting"))
        {

            // Wi-Fi whitelist page. It registers the broadcast receiver and callbacks, then shows
            // or hides the add entry and the five slots according to the enable checkbox.
            addPreferencesFromResource(com.caltenix.R.xml.pref_wifi_whitelist_setting);
            // The receiver and callbacks are registered before the preferences below are looked
            // up.
            registerUcsBroadcastReceiver();
            registerUcsBroadcastCallback();

            // The five slot preferences are found by the keys wifi_whitelist_ap1_pref to
            // wifi_whitelist_ap5_pref.
            mWifiWhitelistScreen = (PreferenceScreen) this
                    .findPreference(CONN_OPTION_WIFIWHITELIST_PREF);
            mEnableWifiWhiteList = (CheckBoxPreference) this
                    .findPreference("enable_wifi_whitelist_pref");
            mAddApPreference = (PreferenceScreen) this
                    .findPreference(KEY_ADD_WIFI_WHITELIST_PREF);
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
            // Slot edits go through onPreferenceChange, which refuses duplicates and keeps
            // WifiWhiteListManager in step.
            mEnableWifiWhiteList.setOnPreferenceChangeListener(this);
            mAddApPreference.setOnPreferenceClickListener(this);
            deleteApPreference1.setOnPreferenceChangeListener(this);
            deleteApPreference2.setOnPreferenceChangeListener(this);
            deleteApPreference3.setOnPreferenceChangeListener(this);
            deleteApPreference4.setOnPreferenceChangeListener(this);
            deleteApPreference5.setOnPreferenceChangeListener(this);

            // Whitelist on: the slots are shown and drawn from their stored text, and the add
            // entry appears only when the current SSID is new.
            if (mEnableWifiWhiteList.isChecked()) {
                WifiManager wfManager = (WifiManager) getApplicationContext()
                        .getSystemService(
                                Context.WIFI_SERVICE);
                ConnectivityManager nwManager = (ConnectivityManager) getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                String currentSsid = "";
                // Only a Wi-Fi connection gives a current SSID; otherwise it stays empty and no
                // slot reads connected.
                if (nwManager.getActiveNetworkInfo() != null
                        && nwManager
                        .getActiveNetworkInfo()
                        .getType() == ConnectivityManager.TYPE_WIFI) {
                    currentSsid = wfManager.getConnectionInfo()
                            .getSSID();
                    // strip the surrounding quotes from the SSID
                    if (!TextUtils.isEmpty(currentSsid) && currentSsid.length() > 1) {
                        // Removes the surrounding quotes, as in every other SSID read in this
                        // class.
                        currentSsid = currentSsid.substring(1,
                                currentSsid.length() - 1);
                    }
                }

                // offer "add" only when the current network is not yet in the whitelist
                if (!TextUtils.isEmpty(currentSsid) && WifiWhiteListManager
                            .isWhitelisted(currentSsid) == -1) {
                    // addPreference returns early for an entry already in the group, so repeated
                    // adds never duplicate a row.
                    mWifiWhitelistScreen.addPreference(mAddApPreference);
                    mAddApPreference.setEnabled(true);
                } else {
                    mAddApPreference.setEnabled(false);
                    mWifiWhitelistScreen.removePreference(mAddApPreference);
                }

                // The slots may have been removed while the whitelist was off, so they are added
                // back and enabled.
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

                // Unlike refreshWifiWhiteList, a matching slot reads connected here whether or not
                // the user is logged in.
                if (!TextUtils.isEmpty(deleteApPreference1.getText())) {
                    deleteApPreference1
                            .setTitle(deleteApPreference1.getText());
                    deleteApPreference1
                            .setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
                    // A match against the current SSID upgrades the summary from no signal to
                    // connected.
                    if (!TextUtils.isEmpty(currentSsid) && currentSsid.equals(deleteApPreference1
                            .getText())) {
                        deleteApPreference1
                                .setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_conn_summary));
                    }
                } else {
                    // An empty slot shows its numbered empty title and the not-set summary.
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
                // Whitelist off: the add entry and all slots are disabled and removed from the
                // screen.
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
            // Fallback for any other URI: the main settings XML with none of the page wiring
            // above.
            addPreferencesFromResource(com.caltenix.R.xml.pref_system_setting);

        } else {
            // Log settings page: the older log checkbox is hidden, and the send-log entry follows
            // the new log checkbox.
            addPreferencesFromResource(com.caltenix.R.xml.pref_log_settings);

            mDebugScreen = (PreferenceScreen) findPreference(DEBUGGING_SETTINGS);
            mLogEnable = (CheckBoxPreference) this.findPreference(LOG_ENABLE_PREF_KEY_PREF);
            mLogEnable.setOnPreferenceChangeListener(this);
            // The older log checkbox is removed after its listener is attached, so it cannot be
            // changed from this page.
            mDebugScreen.removePreference(mLogEnable);
            mNewLogEnable = (CheckBoxPreference) this.findPreference(NEW_LOG);
            mNewLogEnable.setOnPreferenceChangeListener(this);
            mSendLog = this.findPreference(SEND_LOG);
            mSendLog.setSummary(getString(com.caltenix.R.string.system_setting_send_log_summary));
            mSendLog.setOnPreferenceClickListener(this);
            // Send-log is shown only while the new log checkbox is checked; onPreferenceChange
            // keeps it in step afterwards.
            if (mNewLogEnable.isChecked()) {
                mDebugScreen.addPreference(mSendLog);
                mSendLog.setEnabled(true);
            } else {
                mSendLog.setEnabled(false);
                mDebugScreen.removePreference(mSendLog);
            }

        }

        // Registered with ActivityStackManager on every path, even an empty page; onDestroy
        // removes it.
        com.caltenix.platform.ActivityStackManager.getInstance().addSubActivity(this);
    }

    /**
     * Closes any dialogs and leaves the static handler, tearing it down when no instance remains.
     * It also unregisters the id-2 callbacks and the receiver and leaves ActivityStackManager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLogger.LogUtil.debug(LOG_TAG, "@onDestroy : process instance ["
                + this + "]");

        // Dialogs still showing are dismissed so none outlives the activity window.
        if ((alertDialog != null) && (alertDialog.isShowing())) {
            alertDialog.dismiss();
        }
        if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
        }
        if ((busyDialog != null) && (busyDialog.isShowing())) {
            busyDialog.dismiss();
        }

        if (handler != null) {
            handler.removeActivity(this);
            // Size after removing this instance; zero means no settings screen uses the handler
            // any more.
            int size = handler.size();
            DebugLogger.LogUtil.debug(LOG_TAG,
                    "@onDestroy : handler target size [" + size + "]");
            if (size == 0) {
                // Removing message 0 stops the Wi-Fi scan loop, and removing message 1 drops a
                // pending number-change reply.
                handler.removeMessages(0);
                handler.removeMessages(1);
                // Setting the static field to null lets the next onCreate build a fresh handler.
                handler = null;
            }
        }

        // Unregisters id 2 on every page, including pages that never registered.
        wifi.WifiController
                .unregisterCallback(2);
        AppNetworkManager
                .unregisterCallback(2);

        // The receiver exists only on the whitelist page; on other pages this call does nothing.
        unregisterPlatformBroadCastReceiver();

        com.caltenix.platform.ActivityStackManager.getInstance().removeSubActivity(this);
    }

    /**
     * Up finishes the screen, and every item is reported as handled by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Detaches the shared-preference listener. onResume attaches it again, so values saved while
     * paused are not mirrored into summaries.
     */
    @Override
    protected void onPause() {
        super.onPause();

        DebugLogger.LogUtil.debug(LOG_TAG, "onPause.......................");
        // The same shared preferences object onResume registered with, so the pair matches.
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }
	EditTextPreference dialRuleNumberPreference;
	EditTextPreference dialRuleDigitPreference;
	CheckBoxPreference autoGainCheck;
	CheckBoxPreference callRecordingPreference;
	CheckBoxPreference ipBridgePref;
	CheckBoxPreference useMobilePref;
	CheckBoxPreference localModeCallPref;
	CheckBoxPreference logEnablePref;

	/**
	 * Called before a user edit is saved: true lets the framework store newValue and false
	 * discards it. It branches by key. For several keys it also reshapes the page, shows a
	 * warning, or logs out and requests re-login. Keys without a branch, and a branch that does
	 * not return by itself, reach the final return false.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		DebugLogger.LogUtil.debug("SystemSettingActivity", "@onPreferenceChange : preference [" + preference.getKey()
				+ "] newValue [" + newValue + "]");
		DebugLogger.LogUtil.debug("SystemSettingActivity", "@onPreferenceChange : isLoginState [" + isLoginState + "]");
		if (preference.getKey().equals(CODEC_SELECT)) {
			// List values are strings; parsing "4" gives codec 4, shown as G.729.
			int codecType = Integer.valueOf((String) newValue);
			DebugLogger.LogUtil.debug("SystemSettingActivity","codecType = " + codecType);

			// The mode is stored first, then the summary is updated and the service told.
			CallModeHolder.setMode(codecType);
			if (codecType == 0) {
				codecPreference.setSummary(com.caltenix.R.string.system_codec);
			} else if (codecType == 1) {
				codecPreference.setSummary("G.711");
			} else if (codecType == 4) {
				codecPreference.setSummary("G.729");
			}
			// A value without a summary case keeps the old summary but still reaches the service.
			setAudioCodec(codecType);
			return true;
		}// for Wide band
		else if (preference.getKey().equals(CODEC_SELECT_WB)) {
			int codecType = Integer.valueOf((String) newValue);
			DebugLogger.LogUtil.debug("SystemSettingActivity","codecType = " + codecType);

			// The wideband list adds 3 for G.722 to the three narrowband values.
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
		} else if (preference.getKey().equals(RECONNECT_COUNT_PREF)) {
			// Reconnect count is accepted with no action beyond this log.
			DebugLogger.LogUtil.debug("SystemSettingActivity", "@onPreferenceChange : current reconnect count ["
					+ reconnectCountPref.getValue() + "] and new value [" + newValue + "]");
			return true;
		} else if (preference.getKey().equals(CONN_PING_UDP_PREF)) {
			// The old value, compared as a string with the new one.
			String value = connPingUdpPref.getValue();
			DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : current ping interval [" + value + "] and new value ["
					+ newValue + "]");

			// relogin with the new setting
			if (isLoginState && !value.equals(newValue)) {
				// Re-login happens only when logged in and the interval really changed; otherwise
				// the value is just saved.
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
			// Always accepted; any re-login is already queued.
			return true;
		} else if (preference.getKey().equals(CONN_PING_TCP_PREF)) {
			// Same rule as the UDP ping list: a changed value while logged in forces logout and
			// re-login.
			String value = connPingTcpPref.getValue();
			DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : current ping interval [" + value + "] and new value ["
					+ newValue + "]");

			// relogin with the new setting
			if (isLoginState && !value.equals(newValue)) {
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
		} else if (preference.getKey().equals(BASE_PROTOCOL_PREF)) {
			// Value before the change; the framework stores the new one only after this method
			// returns true.
			String oldBaseProtocol = baseProtocolPref.getValue();
			DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : current base protocol [" + oldBaseProtocol
					+ "] and new value [" + newValue + "]");

			// The page is reshaped first. 1 (TCP) shows the TCP ping list and the keep-alive entry
			// for the PBX type, while 0 (UDP) shows the UDP ping list and hides both keep-alive
			// entries. Other values leave the layout as it is.
			if (!newValue.equals("0")) {
				// Only the string 1 counts as TCP.
				if (newValue.equals("1")) {
					// TCP
					baseProtocolScreen.removePreference(connPingUdpPref);
					baseProtocolScreen.addPreference(connPingTcpPref);
					// In case of Login
					if (isLoginState) {
						// CM case
						if (accountInfo.getPbxType().equals(PbxType.CM)) {
							// CM shows the keep-alive checkbox and hides the interval list.
							baseProtocolScreen.addPreference(keepAliveSetPref);
							baseProtocolScreen.removePreference(keepAliveIntervalPref);
						}
						// UCP ,eMG or LIK case
						else if (accountInfo.getPbxType().equals(PbxType.UCP)
								|| accountInfo.getPbxType().equals(PbxType.eMG)
								|| accountInfo.getPbxType().equals(PbxType.LIK)) {
							baseProtocolScreen.addPreference(keepAliveIntervalPref);
							baseProtocolScreen.removePreference(keepAliveSetPref);
						}
					} else {
						// Logged out, both keep-alive entries are hidden.
						baseProtocolScreen.removePreference(keepAliveIntervalPref);
						baseProtocolScreen.removePreference(keepAliveSetPref);
					}
				}
			} else {
				// UDP
				baseProtocolScreen.removePreference(connPingTcpPref);
				// UDP shows its own ping list and never a keep-alive entry.
				baseProtocolScreen.addPreference(connPingUdpPref);
				baseProtocolScreen.removePreference(keepAliveSetPref);
				baseProtocolScreen.removePreference(keepAliveIntervalPref);
			}
			// Example: switching from 0 to 1 while logged in marks the network unavailable, logs
			// out and requests re-login; switching while logged out only reshapes the page.
			if (isLoginState && !oldBaseProtocol.equals(newValue)) {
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
			// Always accepted, whatever the re-login outcome.
			return true;
		} else if (preference.getKey().equals(USE_IPV6_PREF)) {

			// Enabling shows the warning and leaves the re-login to its OK. Disabling logs out and
			// requests re-login at once, whether or not the user is logged in.
			if ((Boolean) newValue) {
				showIPv6ConnectionWarning(preference, newValue);
			} else {
				// IPv6 turned off: logout and both re-login requests follow immediately.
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

		} else if (preference.getKey().equals(USE_MOBILE_PREF)) {

			// Declared here because both the SIM and the no-SIM paths assign it.
			Handler phone;
			// SIM present case
			boolean ismobilettingenabled = TelephonyInfo.isSimPresent(getApplicationContext());
			// With a SIM, enabling shows the mobile data warning, and disabling checks the network
			// type at once.
			if (ismobilettingenabled){
				if ((Boolean) newValue) {
					showMobileConnectionWarning(preference, newValue);
				} else {
					// Stays -1 unless updateLocalNetworkInfo succeeds; together with 0 it is the
					// case that forces logout and re-login.
					int networkType = -1;
					boolean isNetworkAvailable = LocalNetworkResolver.getInstance().updateLocalNetworkInfo(
							getApplicationContext(), null);
					if (isNetworkAvailable) {
						networkType = LocalNetworkResolver.getInstance().getNetworkType();
						DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : networkType [" + networkType + "]");
					}

					// Types 0 and -1 force logout and re-login; any other type keeps the session.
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

						// Client types other than PREMIUM and STANDARD return after the SIP step,
						// and a missing PhoneService handler returns before the phone step. Both
						// early returns still accept the value.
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

						// Reached only with phone holding PhoneService's handler, so the removal
						// and the send go to the same handler.
						phone.removeMessages(20007);
						Message msg = Message.obtain();
						msg.what = 20007;
						PhoneService.commonMsgHandler.sendMessage(msg);
					}
				}
			}

			else {
				// Without a SIM, enabling first shows a snackbar that no USIM is present and then
				// the same warning dialog; disabling runs the same network check as the SIM path.
				if ((Boolean) newValue) {
					WidgetManager.showSnackBar(
					this,
					getResources().getString(com.caltenix.R.string.mobile_has_not_usim),
					Snackbar.SnackbarDuration.LENGTH_SHORT);
					// The warning's OK still checks the network type, so the dialog alone causes
					// no re-login.
					showMobileConnectionWarning(preference, newValue);
				} else {
					int networkType = -1;
					boolean isNetworkAvailable = LocalNetworkResolver.getInstance().updateLocalNetworkInfo(
							getApplicationContext(), null);
					if (isNetworkAvailable) {
						networkType = LocalNetworkResolver.getInstance().getNetworkType();
						DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : networkType [" + networkType + "]");
					}

					// Same network test as in the SIM path.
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

			// Mobile data changes are always accepted.
			return true;

		} else if (preference.getKey().equals("ipBridge_pref")) {

			// Enabling IP bridge waits for the warning's OK; disabling logs out and requests
			// re-login immediately.
			if ((Boolean) newValue) {
				showIPBridgeWarning(preference, newValue);
			} else {
				// IP bridge off: logout, then the re-login requests for the client type.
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

			// Reads the value stored before this change, default true, so it can be restored when
			// the change is refused.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			boolean mobileCallPresencePrefValue = prefs.getBoolean("mobile_call_presence_pref", true);
			DebugLogger.LogUtil.debug("SystemSettingActivity", "@onPreferenceChange : mobileCallPresencePrefValue="
					+ mobileCallPresencePrefValue);

			// The saved phone state decides; the three values tested next refuse the change.
			int callState = TelephonyHelper.getInstance(getApplicationContext()).getSavedPhoneState(
					getApplicationContext());

			// a mobile call is in progress
			if ((callState == 3)
					|| (callState == 2)
					|| (callState == 1)) {
				// Restores the stored value on screen and returns false, so a change during a call
				// is not saved. Example: stored true, the user unchecks during a call, and the box
				// stays checked.
				mCallRecording.setChecked(mobileCallPresencePrefValue);
				WidgetManager.showSnackBar(
						this,
						getResources().getString(com.caltenix.R.string.mobile_call_in_use_notification),
						Snackbar.SnackbarDuration.LENGTH_SHORT
								);
				return false;
			} else {
				// Outside a call the box is set directly, and setChecked also saves the value. The
				// branch then leaves the if chain and reaches the final return false, so the
				// framework does not store the value a second time.
				mCallRecording.setChecked((Boolean) newValue);
			}

		} else if (preference.getKey().equals(LOCAL_MODE_CALL_PREF_KEY_PREF)) {

			{
				// Enabling needs PBX support. With it, the warning runs and the value is saved;
				// without it, a notice runs and false keeps the box unchecked. Disabling logs out
				// and re-logs in at once.
				if ((Boolean) newValue) {
					if (VersionConfig.getInstance(getApplicationContext()).isPbxLocalCallModeSupport()) {
						showLocalCallModeWarning(preference, newValue);
					} else {
						showLocalCallModeNotSupport(preference, newValue);
						// false discards the change, so the box stays unchecked.
						return false;
					}
				} else {
					// Local mode turned off: logout and re-login follow without a dialog.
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

		} else if (preference.getKey().equals(CALL_RECORDING_PREF)) {

			// Enabling recording shows an information dialog; either way the value is saved.
			if ((Boolean) newValue) {
				showCallRecordingWarning(preference, newValue);
			}

			return true;

		} else if (preference.getKey().equals(KEY_CLIENT_LOG_SIZE_PREF)) {

			// The log size must be a whole number from 1 to 16. Example: 8 is accepted, 0 and 20
			// show the failure snackbar, and abc fails isNumeric. Each rejection returns false, so
			// the old size stays.
			String oldLogSizeString = clientLogSizePref.getText();
			String newLogSizeString = (String) newValue;

			DebugLogger.LogUtil.debug("SystemSettingActivity", "@onPreferenceChange : current log size ["
					+ oldLogSizeString + "] and new value [" + newLogSizeString + "]");

			if (CharsetUtil.isNumeric(newLogSizeString)) {
				try {
					int logSize = Integer.valueOf(newLogSizeString);
					// Both ends are inclusive: 1 and 16 pass.
					if (logSize < 1 || logSize > 16) {
						WidgetManager.showSnackBar(
								this,
								getResources().getString(com.caltenix.R.string.system_setting_log_size_fail),
								Snackbar.SnackbarDuration.LENGTH_SHORT
										);
						return false;
					}
				} catch (NumberFormatException e) {
					// Covers text that passes isNumeric but that Integer.valueOf cannot parse.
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

		} else if (preference.getKey().equals(KEY_CO_ACCESS_CODE)) {
			// An unchanged CO access code returns false, so nothing is written. A new non-empty
			// code sets the user-handled flag in PhoneStatus, and clearing the field resets it.
			String strPreviousValue = mCoAccessPref.getText();

			DebugLogger.LogUtil.debug("SystemSettingActivity", "@onPreferenceChange : previous CO Access Code preference value:"
					+ strPreviousValue);

			// A null old value is treated as empty, so the comparison below works on a field that
			// was never set.
			if (strPreviousValue == null) {
				strPreviousValue = "";
			}
			String strNewValue = (String) newValue;

			// Example: old empty, new 9 sets the flag; old 9, new empty clears it; old 9, new 9
			// returns false.
			if (!strPreviousValue.equals(newValue)) {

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
				// Equal values are refused, so the flag is touched only by real changes.
				return false;
			}

			return true;
		} else if (preference.getKey().equals(KEY_COUNTRY_CODE)) {
			// Country code follows the CO access rule: an unchanged value is refused, a non-empty
			// one sets the user-handled flag and an empty one clears it.
			String strPreviousValue = mCountryCodePref.getText();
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
		} else if (preference.getKey().equals(KEY_AREA_CODE)) {

			// Area code follows the same rule with its own PhoneStatus flag.
			String strPreviousValue = mAreaCodePref.getText();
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
			// The current SSID, without its quotes, is read only when the active network is Wi-Fi.
			String currentSsid = "";
			WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(
					Context.WIFI_SERVICE);
			ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);

			if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

				// strip the surrounding quotes of the SSID
				currentSsid = wifiInfo.getSSID();
				if (!TextUtils.isEmpty(currentSsid) && currentSsid.length() > 1) {
					currentSsid = currentSsid.substring(1, currentSsid.length() - 1);
				}
			}

			// Toggling the whitelist while logged in on Wi-Fi forces logout and re-login in either
			// direction.
			if (isLoginState == true && !TextUtils.isEmpty(currentSsid)) {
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

			// Enabling shows the slots. If the current SSID is new, the add prompt opens while
			// fewer than five entries exist, and the full-list warning otherwise. With no SSID or
			// a known one, the slots are only redrawn.
			if ((Boolean) newValue == true) {
				// The add entry is shown only for an SSID the list does not yet hold.
				if (TextUtils.isEmpty(currentSsid) || WifiWhiteListManager.isWhitelisted(currentSsid) != -1) {
					mAddApPreference.setEnabled(false);
					mWifiWhitelistScreen.removePreference(mAddApPreference);
				} else {
					mWifiWhitelistScreen.addPreference(mAddApPreference);
					mAddApPreference.setEnabled(true);
				}

				// Slots are added back; adding an entry that is already present does nothing.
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

				if (TextUtils.isEmpty(currentSsid) || WifiWhiteListManager.isWhitelisted(currentSsid) != -1) {
					refreshWifiWhiteList(currentSsid);
				} else {
					// getCount below 5 opens the add prompt; 5 or more opens the warning that
					// leads to replacement.
					if (WifiWhiteListManager.getCount() < 5) {
						showWifiAPAddDialog(currentSsid);
					} else {
						showWifiWhitelistCountWarning(currentSsid);
					}
				}

			} else {

				// Disabling disables and removes the add entry and the slots, but keeps their
				// stored SSIDs.
				mAddApPreference.setEnabled(false);
				deleteApPreference1.setEnabled(false);
				deleteApPreference2.setEnabled(false);
				deleteApPreference3.setEnabled(false);
				deleteApPreference4.setEnabled(false);
				deleteApPreference5.setEnabled(false);

				mWifiWhitelistScreen.removePreference(mAddApPreference);
				mWifiWhitelistScreen.removePreference(deleteApPreference1);
				mWifiWhitelistScreen.removePreference(deleteApPreference2);
				mWifiWhitelistScreen.removePreference(deleteApPreference3);
				mWifiWhitelistScreen.removePreference(deleteApPreference4);
				mWifiWhitelistScreen.removePreference(deleteApPreference5);

			}

			return true;
		} else if (preference.getKey().equals("wifi_whitelist_ap1_pref")) {
			// Slot 1 edit; a null old text counts as empty.
			String oldSsid1 = deleteApPreference1.getText() == null ? "" : deleteApPreference1.getText();
			String newSsid1 = (String) newValue;

			DebugLogger.LogUtil.debug("SystemSettingActivity", "@onPreferenceChange : current wifi ap1 SSID ["
					+ oldSsid1 + "] and new value [" + newSsid1 + "]");

			// The current SSID is read fresh for each slot edit.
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

			// Unchanged text returns false. Otherwise empty text clears the slot, a duplicate is
			// refused and a new SSID is stored. Then a lost whitelist match while logged in forces
			// re-login, and the add entry is updated.
			if (!oldSsid1.equals(newSsid1)) {
				// Clearing the slot removes it from the manager and shows the not-set summary with
				// the slot's empty title.
				if (TextUtils.isEmpty(newSsid1)) {
					deleteApPreference1.setTitle(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap1_empty));
					WifiWhiteListManager.removeAp("1");
					deleteApPreference1.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_not_set_summary));

				} else {
					// Duplicates are checked across all slots. With slot 2 holding Office, typing
					// Office into slot 1 gives 2, not -1, so the snackbar shows and false keeps
					// the old text.
					if (WifiWhiteListManager.isWhitelisted(newSsid1) != -1) {
						DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : duplicate wifi SSID [" + newSsid1 + "]");
						WidgetManager.showSnackBar(
								this,
									getResources().getString(com.caltenix.R.string.warning_wifi_whitelist_duplicate),
								Snackbar.SnackbarDuration.LENGTH_SHORT);
						return false;
					}
					// The title shows the new SSID at once; the framework saves the text after
					// true is returned.
					deleteApPreference1.setTitle(newSsid1);

					// The manager is updated before the text is saved, so the lookups below
					// already see the new SSID.
					WifiWhiteListManager.addAp("1", newSsid1);

					// The connected network's slot reads signal when logged out and connected when
					// logged in; other slots read no signal.
					if (!TextUtils.isEmpty(currentSsid) && currentSsid.equals(newSsid1)) {
						if (!isLoginState) {
							deleteApPreference1.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_signal_summary));
						} else {
							deleteApPreference1.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_conn_summary));
						}
					} else {
						deleteApPreference1.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
					}
				}

				// Example: logged in on Office, slot 1 changed from Office to Home. Office is no
				// longer listed, so logout and re-login are requested.
				if (isLoginState == true && !TextUtils.isEmpty(currentSsid)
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

				// The add entry is visible only on Wi-Fi with an SSID the list now lacks.
				if (TextUtils.isEmpty(currentSsid) || WifiWhiteListManager.isWhitelisted(currentSsid) != -1) {
					mAddApPreference.setEnabled(false);
					mWifiWhitelistScreen.removePreference(mAddApPreference);
				} else {
					mWifiWhitelistScreen.addPreference(mAddApPreference);
					mAddApPreference.setEnabled(true);
				}
			} else {
				// Unchanged text is refused.
				return false;
			}

			return true;
		} else if (preference.getKey().equals("wifi_whitelist_ap2_pref")) {
			// Slot 2 follows the same steps as slot 1, with index 2.
			String oldSsid2 = deleteApPreference2.getText() == null ? "" : deleteApPreference2.getText();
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
					deleteApPreference2.setTitle(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap2_empty));
					WifiWhiteListManager.removeAp("2");
					deleteApPreference2.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_not_set_summary));
				} else {
					// The duplicate test covers every slot, including SSIDs stored in slot 1.
					if (WifiWhiteListManager.isWhitelisted(newSsid2) != -1) {
						DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : duplicate wifi SSID [" + newSsid2 + "]");
						WidgetManager.showSnackBar(
								this,
									getResources().getString(com.caltenix.R.string.warning_wifi_whitelist_duplicate),
								Snackbar.SnackbarDuration.LENGTH_SHORT									);
						return false;
					}
					deleteApPreference2.setTitle(newSsid2);
					WifiWhiteListManager.addAp("2", newSsid2);

					if (!TextUtils.isEmpty(currentSsid) && currentSsid.equals(newSsid2)) {
						if (!isLoginState) {
							deleteApPreference2.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_signal_summary));
						} else {
							deleteApPreference2.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_conn_summary));
						}
					} else {
						deleteApPreference2.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
					}
				}

				// Removing or replacing the current network's SSID here triggers the same re-login
				// as for slot 1.
				if (isLoginState == true && !TextUtils.isEmpty(currentSsid)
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
					mAddApPreference.setEnabled(false);
					mWifiWhitelistScreen.removePreference(mAddApPreference);
				} else {
					mWifiWhitelistScreen.addPreference(mAddApPreference);
					mAddApPreference.setEnabled(true);
				}
			} else {
				return false;
			}

			return true;
		} else if (preference.getKey().equals("wifi_whitelist_ap3_pref")) {
			// Slot 3 follows the same steps, with index 3.
			String oldSsid3 = deleteApPreference3.getText() == null ? "" : deleteApPreference3.getText();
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
					deleteApPreference3.setTitle(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap3_empty));
					WifiWhiteListManager.removeAp("3");
					deleteApPreference3.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_not_set_summary));
				} else {
					// A duplicate found in any other slot refuses the edit.
					if (WifiWhiteListManager.isWhitelisted(newSsid3) != -1) {
						DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : duplicate wifi SSID [" + newSsid3 + "]");
						WidgetManager.showSnackBar(
								this,
									getResources().getString(com.caltenix.R.string.warning_wifi_whitelist_duplicate),
								Snackbar.SnackbarDuration.LENGTH_SHORT);
						return false;
					}
					deleteApPreference3.setTitle(newSsid3);
					WifiWhiteListManager.addAp("3", newSsid3);
					if (!TextUtils.isEmpty(currentSsid) && currentSsid.equals(newSsid3)) {
						if (!isLoginState) {
							deleteApPreference3.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_signal_summary));
						} else {
							deleteApPreference3.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_conn_summary));
						}
					} else {
						deleteApPreference3.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
					}
				}

				if (isLoginState == true && !TextUtils.isEmpty(currentSsid)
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
					mAddApPreference.setEnabled(false);
					mWifiWhitelistScreen.removePreference(mAddApPreference);
				} else {
					mWifiWhitelistScreen.addPreference(mAddApPreference);
					mAddApPreference.setEnabled(true);
				}
			} else {
				return false;
			}

			return true;

		} else if (preference.getKey().equals("wifi_whitelist_ap4_pref")) {
			// Slot 4 follows the same steps, with index 4.
			String oldSsid4 = deleteApPreference4.getText() == null ? "" : deleteApPreference4.getText();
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
					deleteApPreference4.setTitle(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap4_empty));
					WifiWhiteListManager.removeAp("4");
					deleteApPreference4.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_not_set_summary));
				} else {
					if (WifiWhiteListManager.isWhitelisted(newSsid4) != -1) {
						DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : duplicate wifi SSID [" + newSsid4 + "]");
						WidgetManager.showSnackBar(
								this,
									getResources().getString(com.caltenix.R.string.warning_wifi_whitelist_duplicate),
								Snackbar.SnackbarDuration.LENGTH_SHORT);
						return false;
					}
					deleteApPreference4.setTitle(newSsid4);
					WifiWhiteListManager.addAp("4", newSsid4);

					if (!TextUtils.isEmpty(currentSsid) && currentSsid.equals(newSsid4)) {
						if (!isLoginState) {
							deleteApPreference4.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_signal_summary));
						} else {
							deleteApPreference4.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_conn_summary));
						}
					} else {
						deleteApPreference4.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
					}
				}

				// Re-login only when logged in, on Wi-Fi, and the current SSID is no longer
				// listed.
				if (isLoginState == true && !TextUtils.isEmpty(currentSsid)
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
					mAddApPreference.setEnabled(false);
					mWifiWhitelistScreen.removePreference(mAddApPreference);
				} else {
					mWifiWhitelistScreen.addPreference(mAddApPreference);
					mAddApPreference.setEnabled(true);
				}
			} else {
				return false;
			}

			return true;
		} else if (preference.getKey().equals("wifi_whitelist_ap5_pref")) {
			// Slot 5 follows the same steps, with index 5.
			String oldSsid5 = deleteApPreference5.getText() == null ? "" : deleteApPreference5.getText();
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
					deleteApPreference5.setTitle(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap5_empty));
					WifiWhiteListManager.removeAp("5");
					deleteApPreference5.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_not_set_summary));
				} else {
					if (WifiWhiteListManager.isWhitelisted(newSsid5) != -1) {
						DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : duplicate wifi SSID [" + newSsid5 + "]");
						WidgetManager.showSnackBar(
								this,
									getResources().getString(com.caltenix.R.string.warning_wifi_whitelist_duplicate),
								Snackbar.SnackbarDuration.LENGTH_SHORT);
						return false;
					}
					deleteApPreference5.setTitle(newSsid5);
					WifiWhiteListManager.addAp("5", newSsid5);

					if (!TextUtils.isEmpty(currentSsid) && currentSsid.equals(newSsid5)) {
						if (!isLoginState) {
							deleteApPreference5.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_signal_summary));
						} else {
							deleteApPreference5.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_conn_summary));
						}
					} else {
						deleteApPreference5.setSummary(getString(com.caltenix.R.string.system_setting_wifi_whitelist_ap_no_signal_summary));
					}
				}

				// Same re-login test as the other slots.
				if (isLoginState == true && !TextUtils.isEmpty(currentSsid)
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
					mAddApPreference.setEnabled(false);
					mWifiWhitelistScreen.removePreference(mAddApPreference);
				} else {
					mWifiWhitelistScreen.addPreference(mAddApPreference);
					mAddApPreference.setEnabled(true);
				}
			} else {
				return false;
			}

			return true;

		} else if (preference.getKey().equals(KEY_NONSTD_COCALL)) {
			// Same visibility tree as in onCreate, driven by newValue because the stored state
			// changes only after true is returned.
			if ((Boolean) newValue) {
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
			return true;

		} else if (preference.getKey().equals(KEY_COCALL_PRFX_DGT)) {

			// The prefix-digit checkbox toggles the five prefix fields.
			if ((Boolean) newValue) {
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
			return true;

		} else if (preference.getKey().equals(KEY_FOLLOW_NUM_OF_DIGITS)) {
			// The follow-digits checkbox toggles the digit count field.
			if ((Boolean) newValue) {
				mCoCallScreen.addPreference(mNumOfDgts);
			} else {
				mCoCallScreen.removePreference(mNumOfDgts);
			}
			return true;

		} else if (preference.getKey().equals(KEY_MOBILE_NUMBER_PREF)) {
			// An unchanged number returns false. Otherwise DialRuleInfo gets the old number, so a
			// failed reply can restore it, and a chgtelno web task goes to UcPbxManager. Returning
			// true saves the new number now, and processSystemSettingsHandler later keeps or
			// reverts it.
			String oldMobileNumber = mLocalMobilePref.getText();
			String newMobileNumber = (String) newValue;
			if (oldMobileNumber.equals(newMobileNumber)) {
				return false;
			}

			DebugLogger.LogUtil.debug("SystemSettingActivity", "@onPreferenceChange : setMyPhoneNumber = "
					+ newMobileNumber);

			// The old number is stored here; DialRuleInfo takes the new one only on the success
			// reply.
			DialRuleInfo.getInstance().setMobileNumber(oldMobileNumber);

			// Six request arguments in a fixed order: user id, first desktop phone, password, the
			// literal ipkts, the new mobile number and the current system number.
			String[] args = new String[6];
			args[0] = CommonPrefs.getUserId(getApplicationContext());
			args[1] = CommonPrefs.getDesktopPhone1(getApplicationContext());
			args[2] = CommonPrefs.getUserPwd(getApplicationContext());
			args[3] = "ipkts";
			args[4] = newMobileNumber;
			args[5] = DialRuleInfo.getInstance().getSystemNumber();

			for (int i = 0; i < args.length; i++) {
				// Index 2 holds the password, so it is logged as four asterisks.
				DebugLogger.LogUtil.debug("SystemSettingActivity","@onPreferenceChange : requestInfo[" + i + "]: " + (i == 2 ? "****" : args[i]));
			}

			// Without UcPbxManager's handler no request is sent, and the new number is saved with
			// no reply to confirm or revert it.
			if (UcPbxManager.commonHandler != null) {
				Message m = Message.obtain();
				// Function chgtelno and its arguments travel in the message's data bundle.
				m.what = UcPbxManager.COMMON_MESSAGE_REQ_WEB_TASK;
				Bundle b = new Bundle();
				b.putString("function", "chgtelno");
				b.putStringArray("args", args);
				m.setData(b);

				UcPbxManager.commonHandler.sendMessage(m);

			} else {
				DebugLogger.LogUtil.error("SystemSettingActivity","@onPreferenceChange : UCPBXManager.mCommonMsgHandler is null");
			}
			// Marks that a request is out, which enables the failure snackbar.
			isActive = true;
			// true saves the new number immediately.
			return true;
		} else if (preference.getKey().equals(LOCAL_SYSTEM_NUMBER_PREF_KEY_PREF)) {
			// The system number goes into DialRuleInfo at once with no server round trip;
			// unchanged text returns false.
			String oldAutoSystemNumber = mLocalSystemPref.getText();
			String newAutoSystemNumber = (String) newValue;
			if (oldAutoSystemNumber.equals(newAutoSystemNumber)) {
				return false;
			}

			DialRuleInfo.getInstance().setSystemNumber(newAutoSystemNumber);

			DebugLogger.LogUtil.debug("SystemSettingActivity", "@onPreferenceChange : setSystemNumber = "
					+ newAutoSystemNumber);
			DebugLogger.LogUtil.debug("SystemSettingActivity", "@onPreferenceChange : getSystemNumber = "
					+ DialRuleInfo.getInstance().getSystemNumber());

			return true;

		} else if (preference.getKey().equals(KEY_USE_VPN_PREF)) {
			// Any VPN toggle forces logout and re-login. Starting or stopping the VPN listener
			// happens in onSharedPreferenceChanged after the value is saved.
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
		} else if (preference.getKey().equals(IPKTS_KEEP_ALIVE_SET_PREF)) {
			// BASIC clients keep the value without telling PhoneService.
			if (accountInfo.getClientType().equals(ClientType.PREMIUM)
					|| accountInfo.getClientType().equals(ClientType.STANDARD)) {
				setIPKTSKeepAliveResponse((Boolean) newValue);
			}
			return true;
		} else if (preference.getKey().equals(IPKTS_KEEP_ALIVE_INTERVAL_PREF)) {
			// An interval change forces logout and re-login regardless of login state.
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
		} else if (preference.getKey().equals(KEY_CLIENT_NORMAL_MIC_VOL_PREF)) {
			// Volume and mic lists are accepted here. Their summaries and CallRequester updates
			// run in onSharedPreferenceChanged once the value is saved.
			return true;
		} else if (preference.getKey().equals(KEY_CLIENT_NORMAL_VOL_PREF)) {
			return true;
		} else if (preference.getKey().equals(KEY_CLIENT_SPEAKER_MIC_VOL_PREF)) {
			return true;
		} else if (preference.getKey().equals(KEY_CLIENT_SPEAKER_VOL_PREF)) {
			return true;
		} else if (preference.getKey().equals(KEY_SERVER_NORMAL_MIC_VOL_PREF)) {
			return true;
		} else if (preference.getKey().equals(KEY_SERVER_NORMAL_VOL_PREF)) {
			return true;
		} else if (preference.getKey().equals(KEY_SERVER_SPEAKER_MIC_VOL_PREF)) {
			return true;
		} else if (preference.getKey().equals(KEY_SERVER_SPEAKER_VOL_PREF)) {
			return true;
			// log enable check box
		} else if (preference.getKey().equals(LOG_ENABLE_PREF_KEY_PREF)) {
			// Both arguments of setWriteLogEnabled get the checkbox state, and UCTI and SIP
			// wrapper logging follow it. The send-log entry is shown only while logging is on.
			Boolean isChecked = (Boolean) newValue;
			DebugLogger.setWriteLogEnabled(isChecked, isChecked);
			setUCTILogEnable(isChecked);
			setSIPWrapperLogEnable(isChecked);
			if (isChecked) {
				mDebugScreen.addPreference(mSendLog);
				mSendLog.setEnabled(true);
			} else {
				mSendLog.setEnabled(false);
				mDebugScreen.removePreference(mSendLog);
			}
			return true;
			// log enable check box
		} else if (preference.getKey().equals(NEW_LOG)) {
			// Same effect as the older log checkbox, which onCreate hides, so this branch is the
			// one the log page uses.
			Boolean isChecked = (Boolean) newValue;
			DebugLogger.setWriteLogEnabled(isChecked, isChecked);
			setUCTILogEnable(isChecked);
			setSIPWrapperLogEnable(isChecked);
			if (isChecked) {
				mDebugScreen.addPreference(mSendLog);
				mSendLog.setEnabled(true);
			} else {
				mSendLog.setEnabled(false);
				mDebugScreen.removePreference(mSendLog);
			}
			return true;


		} else if (preference.getKey().equals(AUTO_START_SERVICE_PREF)) {
			// Enabling auto start also turns on auto_login_pref; disabling leaves auto login as it
			// was.
			if ((Boolean) newValue == true) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("auto_login_pref", true);
				editor.commit();
			}
			return true;
		}
		// Unhandled keys end here, as does the mobile call presence branch after it has saved the
		// value itself.
		return false;
	}
    /**
     * Click and shared-preference keys; several repeat strings defined above under other names.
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
     * The prefix keys keep these names while mapping to prefix1_pref through prefix5_pref.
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
    /**
     * Audio keys that onSharedPreferenceChanged uses to choose which list summary and which
     * CallRequester path to update.
     */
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
    /**
     * Key of the entry that adds the current network to the whitelist.
     */
    private static final String KEY_ADD_WIFI_WHITELIST_PREF = "add_wifi_whitelist_pref";
    CheckBoxPreference enableRingtonePref;
    CheckBoxPreference enableVibratorPref;
    CheckBoxPreference enableNotificationPref;
    CheckBoxPreference transmitLocationPref;

    /**
     * Handles clicks: send logs, account change, search-source logging, the version and privacy
     * pages, and the add-to-whitelist entry. Every known key returns true; an unknown key returns
     * false and leaves the click to the framework.
     */
    @Override
    public boolean onPreferenceClick(Preference p_preference) {
        if (p_preference.getKey().equals(KEY_CLIENT_SEND_LOG_PREF)) {
            // busyDialog is handed over as it is; sendLogFiles decides how to use it.
            DebugLogger.sendLogFiles(getApplicationContext(), this, busyDialog);
        } else if (p_preference.getKey().equals(KEY_ACCOUNT_SETTING)) {
            createLogoutForAccountChangeDialog();
        } else if (p_preference.getKey().equals(KEY_SEARCH_SHARED_CONTACT)) {
            LogUtil.debug(TAG,
                "@onPreferenceClick : KEY_SEARCH_SHARED_CONTACT: is clicked");
        } else if (p_preference.getKey().equals(KEY_SEARCH_CONTACTS)) {
            LogUtil.debug(TAG, "@onPreferenceClick : " + KEY_SEARCH_CONTACTS + ": is clicked");
        } else if (p_preference.getKey().equals(KEY_SEARCH_LDAP)) {
            LogUtil.debug(TAG, "@onPreferenceClick : " + KEY_SEARCH_LDAP + ": is clicked");
            // The click listener runs after the checkbox has toggled, so isChecked already gives
            // the new state; unchecking LDAP search releases the selected LDAP server.
            CheckBoxPreference checkBoxPreference = (CheckBoxPreference) p_preference;
            if (checkBoxPreference.isChecked() == false) {
                LogUtil.debug(TAG,"@onPreferenceClick : search LDAP is not checked -> release server select");
                LDAPServerListActivity.releaseSelectedLDAPServer(getApplicationContext());
            }
        } else if (p_preference.getKey().equals(KEY_SEARCH_SPEED)) {
            LogUtil.debug(TAG, "@onPreferenceClick : " + KEY_SEARCH_SPEED + ": is clicked");
        } else if (p_preference.getKey().equals(KEY_VERSION_PREF)) {
            Intent intent = new Intent(getApplicationContext(), VersionActivity.class);
            // is_logon passes this screen's login snapshot to VersionActivity.
            intent.putExtra("is_logon", isLoginState);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (p_preference.getKey().equals(KEY_PRIVACY_POLICY_PREF)) {
            LogUtil.debug(TAG, "@onPreferenceClick : privacy policy: is clicked");
            LogUtil.debug(TAG, "@onPreferenceClick : privacy policy: Configuration Language = "
                + getResources().getConfiguration().locale.getLanguage());
            Intent browserIntent =
                new Intent(Intent.ACTION_VIEW);
            // EXTRA_APPLICATION_ID lets the browser reuse one window for pages this app opens.
            browserIntent.putExtra(Browser.EXTRA_APPLICATION_ID, getApplicationContext()
                .getPackageName());
            browserIntent.setData(Uri
                     .parse("https://company.example/personal-information-protection-policy"));
            startActivity(browserIntent);
        } else if (p_preference.getKey().equals(KEY_CALL_CONN_WIFI_TO_CELL_PREF)) {
            LogUtil.debug(TAG,
                "@onPreferenceClick : KEY_CALL_CONN_WIFI_TO_CELL_PREF is clicked");
            // Returns true at once, marking the click as handled.
            return true;
        } else if (p_preference.getKey().equals(KEY_ADD_WIFI_WHITELIST_PREF)) {
            LogUtil.debug(TAG,
                "@onPreferenceClick : KEY_WIFI_WHITELIST_ADD_PREF is clicked");
            // Same decision as enabling the whitelist: redraw for no SSID or a known one, the add
            // prompt below five entries and the full-list warning at five.
            String apName = "";
            WifiManager wifiManager =
                (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            ConnectivityManager connectivityManager =
                (ConnectivityManager) getApplicationContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if ((connectivityManager.getActiveNetworkInfo() != null)
                && (connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI)) {
                apName = wifiManager.getConnectionInfo().getSSID();
                // strip the quotes around the SSID
                if (!TextUtils.isEmpty(apName) && (apName.length() > 1)) {
                    apName = apName.substring(1, apName.length() - 1);
                }
            }

            // Example: on Wi-Fi Cafe, not listed, with three entries stored, the add prompt opens
            // for Cafe.
            if (TextUtils.isEmpty(apName) || WifiWhiteListManager.isWhitelisted(apName) != -1) {
                refreshWifiWhiteList(apName);
            } else if (WifiWhiteListManager.getCount() < 5) {
                showWifiAPAddDialog(apName);
            } else {
                showWifiWhitelistCountWarning(apName);
            }
            return true;
        } else {
            // Unknown key: false leaves the click to the framework.
            return false;
        }
        // Known keys that did not return earlier end here with true.
        return true;
    }

    /**
     * Attaches the shared-preference listener while the screen is in the foreground, paired with
     * the removal in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.debug(TAG, "onResume.......................");
        getPreferenceScreen().getSharedPreferences()
                             .registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Mirrors saved values into summaries and DialRuleInfo, swaps the audio screens, refreshes
     * audio summaries and CallRequester, and starts or stops the VPN listener. It runs after a
     * value is stored, by the framework or by this class, but only while registered between
     * onResume and onPause. Each branch uses the fields of the page that owns the key.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences shardPreferences, String key) {
        LogUtil.debug(TAG, "@onSharedPreferenceChanged : key [" + key + "]");

        if (key.equals(KEY_CO_ACCESS_CODE)) {
            // The summary and DialRuleInfo take the same stored string, default empty.
            mCoAccessPref.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setCoAccessCode(shardPreferences.getString(key, ""));

            LogUtil.debug(TAG, "@onSharedPreferenceChanged : setCoAccess = " +
                shardPreferences.getString(key, ""));
            LogUtil.debug(TAG, "@onSharedPreferenceChanged : getCoAccess = " +
                DialRuleInfo.getInstance().getCoAccessCode());
        } else if (key.equals(KEY_PBX_CODE)) {
            mPbxCodePref.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setPbxCode(shardPreferences.getString(key, ""));

            LogUtil.debug(TAG, "@onSharedPreferenceChanged : setPBXCode = "
                + shardPreferences.getString(key, ""));
            LogUtil.debug(TAG, "@onSharedPreferenceChanged : getPBXCode = " +
                DialRuleInfo.getInstance().getPbxCode());
        } else if (key.equals(KEY_COUNTRY_CODE)) {
            mCountryCodePref.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setCountryCode(shardPreferences.getString(key, ""));

            LogUtil.debug(TAG, "@onSharedPreferenceChanged : setCountryCode = "
                + shardPreferences.getString(key, ""));
            LogUtil.debug(TAG,
                "@onSharedPreferenceChanged : getCountryCode = " +
                DialRuleInfo.getInstance().getCountryCode());
        } else if (key.equals(KEY_AREA_CODE)) {
            mAreaCodePref.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setAreaCode(shardPreferences.getString(key, ""));

            LogUtil.debug(TAG, "@onSharedPreferenceChanged : setAreaCode = "
                + shardPreferences.getString(key, ""));
            LogUtil.debug(TAG, "@onSharedPreferenceChanged : getAreaCode = " +
                DialRuleInfo.getInstance().getAreaCode());
        } else if (key.equals(KEY_INTERNATIONAL_CODE)) {
            mInternationalCallPref.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setInternationalCode(shardPreferences.getString(key, ""));

            LogUtil.debug(TAG, "@onSharedPreferenceChanged : setIntnlCode = "
                + shardPreferences.getString(key, ""));
            LogUtil.debug(TAG,
                "@onSharedPreferenceChanged : getIntnlCode = " +
                DialRuleInfo.getInstance().getInternationalCode());
        } else if (key.equals(KEY_LONG_DISTANCE_CODE)) {
            mLongDistanceCallPref.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setLongDistanceCode(shardPreferences.getString(key, ""));

            LogUtil.debug(TAG, "@onSharedPreferenceChanged : setLongDistCode = "
                + shardPreferences.getString(key, ""));
            LogUtil.debug(TAG,
                "@onSharedPreferenceChanged : getLongDistCode = " +
                DialRuleInfo.getInstance().getLongDistanceCode());
        } else if (key.equals(KEY_ADD_ZERO_BEFORE_AREA_CODE)) {
            // Checkbox keys read the preference's checked state rather than the stored boolean,
            // and pass 1 for checked and 0 otherwise.
            int isEnb = 0;
            if (mAddZeroBeforeAreaCode.isChecked()) {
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
            mFilteringCode1.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setFilteringCode1(shardPreferences.getString(key, ""));

            LogUtil.debug(TAG,
                "@onSharedPreferenceChanged : setFilter1 = " +
                shardPreferences.getString(key, ""));
            LogUtil.debug(TAG, "@onSharedPreferenceChanged : getFilter1 = " +
                DialRuleInfo.getInstance().getFilteringCode1());
        } else if (key.equals(KEY_FILTERING_CODE_2)) {
            mFilteringCode2.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setFilteringCode2(shardPreferences.getString(key, ""));

            LogUtil.debug(TAG,
                "@onSharedPreferenceChanged : setFilter2 = " +
                shardPreferences.getString(key, ""));
            LogUtil.debug(TAG, "@onSharedPreferenceChanged : getFilter2 = " +
                DialRuleInfo.getInstance().getFilteringCode2());
        } else if (key.equals(KEY_FILTERING_CODE_3)) {
            mFilteringCode3.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setFilteringCode3(shardPreferences.getString(key, ""));

            LogUtil.debug(TAG,
                "@onSharedPreferenceChanged : setFilter3 = " +
                shardPreferences.getString(key, ""));
            LogUtil.debug(TAG, "@onSharedPreferenceChanged : getFilter3 = " +
                DialRuleInfo.getInstance().getFilteringCode3());
        }
        else if (key.equals(KEY_INSERT_NUMBER)) {
            mInsertNumber.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setInsertNumber(shardPreferences.getString(key, ""));
            // An empty insert number switches the summary to the fixed hint, replacing the blank
            // text set a line earlier.
            if (TextUtils.isEmpty(DialRuleInfo.getInstance()
                                              .getInsertNumber())) {
                mInsertNumber.setSummary(R.string.advance_dialing_rule_pref2);
            } else {
                mInsertNumber.setSummary(DialRuleInfo.getInstance().getInsertNumber());
            }
        }
        else if (key.equals(KEY_DIAL_AREA_CODE)) {
            int isEnb = 0;
            if (mDialAreaCode.isChecked()) {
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
            if (mNonStdCoCall.isChecked()) {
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
            if (mCoCallWithPrfxDgt.isChecked()) {
                isEnb = 1;
                DialRuleInfo.getInstance().setCoCallWithPrefix(isEnb);
            } else {
                isEnb = 0;
                DialRuleInfo.getInstance().setCoCallWithPrefix(isEnb);
            }
            LogUtil.debug(TAG,"@onSharedPreferenceChanged : getEnbCoCallWithPrfxDgt = " +
                DialRuleInfo.getInstance().getCoCallWithPrefix());
        } else if (key.equals(KEY_PREFIX_9)) {
            mCoCallPrefix.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setPrefix1(shardPreferences.getString(key, ""));

            LogUtil.debug(TAG,
                "@onSharedPreferenceChanged : setPrefix1 = " +
                shardPreferences.getString(key, ""));
            LogUtil.debug(TAG, "@onSharedPreferenceChanged : getPrefix1 = " +
                DialRuleInfo.getInstance().getPrefix1());
        } else if (key.equals(KEY_PREFIX_IDD)) {
            mCoCallNumber.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setPrefix2(shardPreferences.getString(key, ""));

            LogUtil.debug(TAG,
                "@onSharedPreferenceChanged : setPrefix2 = " +
                shardPreferences.getString(key, ""));
            LogUtil.debug(TAG, "@onSharedPreferenceChanged : getPrefix2 = " +
                DialRuleInfo.getInstance().getPrefix2());
        } else if (key.equals(KEY_PREFIX_NUMBER_OF_DIGITS)) {
            mCoCallDigits.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setPrefix3(shardPreferences.getString(key, ""));

            LogUtil.debug(TAG,
                "@onSharedPreferenceChanged : setPrefix3 = " +
                shardPreferences.getString(key, ""));
            LogUtil.debug(TAG, "@onSharedPreferenceChanged : getPrefix3 = " +
                DialRuleInfo.getInstance().getPrefix3());
        } else if (key.equals(KEY_PREFIX_LENGTH_OF_PREFIX)) {
            mCoCallPrefixLength.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setPrefix4(shardPreferences.getString(key, ""));

            LogUtil.debug(TAG, "@onSharedPreferenceChanged : setPrefix4 = "
                + shardPreferences.getString(key, ""));
            LogUtil.debug(TAG, "@onSharedPreferenceChanged : getPrefix4 = " +
                DialRuleInfo.getInstance().getPrefix4());
        } else if (key.equals(KEY_PREFIX_PSTN)) {
            mApName.setSummary(shardPreferences.getString(key, ""));
            DialRuleInfo.getInstance()
                        .setPrefix5(shardPreferences.getString(key, ""));

            LogUtil.debug(TAG,
                "@onSharedPreferenceChanged : setPrefix5 = " +
                shardPreferences.getString(key, ""));
            LogUtil.debug(TAG, "@onSharedPreferenceChanged : getPrefix5 = " +
                DialRuleInfo.getInstance().getPrefix5());
        } else if (key.equals(KEY_FOLLOW_NUM_OF_DIGITS)) {
            int isEnb = 0;
            if (mFollowNumOfDgt.isChecked()) {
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
            mNumOfDgts.setSummary(shardPreferences.getString(key, ""));
            int numOfDigits = 0;
            // The digit count is stored as text; empty becomes 0, and "7" becomes 7.
            String num = shardPreferences.getString(key, "");
            if (!TextUtils.isEmpty(num)) {
                numOfDigits = Integer.parseInt(num);
            }
            DialRuleInfo.getInstance().setNumOfDigits(numOfDigits);
        } else if (key.equals(KEY_AUDIO_SETTING_MODE)) {
            // "0": user audio setting, "1": server audio setting
            if (shardPreferences.getString(key, "0").equals("0")) {
                // Mode 0 shows the client audio screen and removes the server one, and mode 1 does
                // the opposite; a missing value reads as 0. Example: switching to 1 removes the
                // client screen and adds the server screen to the call option page.
                audioSettingModePref.setSummary(R.string.user_audio_setting);
                clientAudioSettingPref.setEnabled(true);
                serverAudioSettingPref.setShouldDisableView(true);
                serverAudioSettingPref.setEnabled(false);
                mCallOptionScreen.removePreference(serverAudioSettingPref);
                mCallOptionScreen.addPreference(clientAudioSettingPref);
            } else if (shardPreferences.getString(key, "0").equals("1")) {
                audioSettingModePref.setSummary(R.string.server_audio_setting);
                serverAudioSettingPref.setEnabled(true);
                clientAudioSettingPref.setShouldDisableView(true);
                clientAudioSettingPref.setEnabled(false);
                mCallOptionScreen.removePreference(clientAudioSettingPref);
                mCallOptionScreen.addPreference(serverAudioSettingPref);
            }
        } else if (key.equals(KEY_SERVER_NORMAL_NS_MODE_PREF)) {
        } else if (key.equals(KEY_SERVER_NORMAL_MIC_VOL_PREF)) {
            // Noise suppression keys are matched but change nothing. Mic and volume changes on the
            // normal path pass false to setAudioSettingsParam, and those on the speaker path pass
            // true.
            updateSummary(serverNormalMicVol);
            CallRequester.setAudioSettingsParam(false);
        } else if (key.equals(KEY_SERVER_NORMAL_VOL_PREF)) {
            updateSummary(earLevelList);
            CallRequester.setAudioSettingsParam(false);
        } else if (key.equals(KEY_SERVER_NORMAL_EC_MODE_PREF)) {
            // Server echo-cancel lists only refresh their summaries.
            updateSummary(aecmModeList);
        } else if (key.equals(KEY_SERVER_SPEAKER_NS_MODE_PREF)) {
        } else if (key.equals(KEY_SERVER_SPEAKER_MIC_VOL_PREF)) {
            updateSummary(serverSpeakerMicVol);
            CallRequester.setAudioSettingsParam(true);
        } else if (key.equals(KEY_SERVER_SPEAKER_VOL_PREF)) {
            updateSummary(earGainList);
            CallRequester.setAudioSettingsParam(true);
        } else if (key.equals(KEY_SERVER_SPEAKER_EC_MODE_PREF)) {
            updateSummary(aecmLowList);
        } else if (key.equals(KEY_CLIENT_NORMAL_NS_MODE_PREF)) {
        } else if (key.equals(KEY_CLIENT_SPEAKER_NS_MODE_PREF)) {
        } else if (key.equals(KEY_CLIENT_NORMAL_MIC_VOL_PREF)) {
            updateSummary(clientNormalMicVol);
            CallRequester.setAudioSettingsParam(false);
        } else if (key.equals(KEY_CLIENT_NORMAL_VOL_PREF)) {
            updateSummary(clientNormalVol);
            CallRequester.setAudioSettingsParam(false);
        } else if (key.equals(KEY_CLIENT_SPEAKER_MIC_VOL_PREF)) {
            updateSummary(clientSpeakerMicVol);
            CallRequester.setAudioSettingsParam(true);
        } else if (key.equals(KEY_CLIENT_SPEAKER_VOL_PREF)) {
            updateSummary(clientSpeakerVol);
            CallRequester.setAudioSettingsParam(true);
        } else if (key.equals(KEY_CLIENT_NORMAL_EC_MODE_PREF)) {
            updateSummary(aecmModeSelect);
            // Any client echo-cancel mode other than 0 shows the warning about the other party's
            // voice quality.
            if (!"0".equals(shardPreferences.getString(KEY_CLIENT_NORMAL_EC_MODE_PREF, "0"))) {
                showToast(getResources().getString(R.string.ec_mode_effect_other_party_voice_quality));
            }
        } else if (key.equals(KEY_CLIENT_SPEAKER_EC_MODE_PREF)) {
            updateSummary(clientSpeakerEcMode);
            if (!"0".equals(shardPreferences.getString(KEY_CLIENT_SPEAKER_EC_MODE_PREF, "0"))) {
                showToast(getResources().getString(R.string.ec_mode_effect_other_party_voice_quality));
            }
        } else if (key.equals(KEY_CLIENT_LOG_SIZE_PREF)){
            // The default 16 is the upper limit onPreferenceChange accepts.
            clientLogSizePref.setSummary(shardPreferences.getString(key,"16"));
        }
        else if (key.equals(KEY_MOBILE_NUMBER_PREF)) {
            // Copies a number written by code, such as the revert in processSystemSettingsHandler,
            // into the field. setText then stores text that is already saved, so no new change
            // event follows.
            mLocalMobilePref.setText(shardPreferences.getString(key, ""));
        } else if (key.equals(KEY_AUTOREJECTMOBILECALL_PREF)) {
            // The auto-reject checkbox drives PhoneStatus's ringing flag.
            if (mAutoRejectMC.isChecked()) {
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
            // The default false stops the listener when the key has no value.
            if (shardPreferences.getBoolean(key, false)) {
                VpnManager.startListener(getApplicationContext());
            } else {
                VpnManager.stopListener();
            }
        }
    }
    /**
     * Checkbox fields that updateSummary compares against before it checks the list fields.
     */
    CheckBoxPreference clientNormalVolSettings;
    CheckBoxPreference levelSettingsEnabled;
    CheckBoxPreference gainSettingsEnabled;
    CheckBoxPreference clientSpeakerVolSettings;
    EditTextPreference editTextPreference;

    /**
     * When keep-alive is enabled, asks KeepAliveService to stop power saving one second after the
     * screen starts, passing the application context in obj.
     */
    @Override
    protected void onStart() {
        DebugLogger.LogUtil.info(TAG, "@onStart");
        super.onStart();

        if (KeepAliveService.isKeepAliveEnabled) {
            if (KeepAliveService.keepAliveHandler != null) {
                Message myMessage = Message.obtain();
                myMessage.what = KeepAliveService.MSG_STOP_POWER_SAVE;
                myMessage.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(myMessage, 1000);
            } else {
                DebugLogger.LogUtil.error(TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }

    /**
     * When the app's task has gone to the background, asks KeepAliveService to start power saving
     * after one second. Moving to another screen of the app leaves power saving off.
     */
    @Override
    protected void onStop() {
        DebugLogger.LogUtil.debug(TAG, "@onStop : process");
        super.onStop();

        if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext())) {
            if (KeepAliveService.keepAliveHandler != null) {
                Message myMessage = Message.obtain();
                myMessage.what = KeepAliveService.MSG_START_POWER_SAVE;
                myMessage.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(myMessage, 1000);
            } else {
                DebugLogger.LogUtil.error(TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }

    /**
     * Posts the account-change logout to MainActivity and cancels the notification alarm. Without
     * MainActivity's handler only the alarm is cancelled.
     */
    protected void logoutForChangeAccount() {
        DebugLogger.LogUtil.debug(TAG, "@logoutForChangeAccount : process");
        if (MainActivity.mMainHandler != null) {
            MainActivity.mMainHandler.sendEmptyMessage(MainActivity.MSG_LOGOUT_FOR_CHANGE_ACCOUNT);
        } else {
            DebugLogger.LogUtil.error(TAG, "@logoutForChangeAccount : MainActivity.mHandler is null");
        }
        NotificationHelper.cancelAlarm(getApplicationContext(), false);
    }

    /**
     * Sets a list's summary from its value. Volume and mic lists map 0, 7, 14 and -7 to the 1x,
     * 2x, 3x and 0.5x strings and anything else to 4x. Echo-cancel lists map 0 to 5 from disabled
     * through max. Other lists and unmapped values keep their summary. Returns false only for
     * null.
     */
    boolean updateSummary(final ListPreference lvp) {
        boolean ret = false;
        if (lvp == null) {
            return ret;
        }

        ret = true;
        String val = lvp.getValue();
        int id = 0;
        // Preference equality is identity, so each branch matches only the exact field it names.
        if (lvp.equals(clientNormalVolSettings)) {
            id = 0;
        } else if (lvp.equals(clientNormalMicVol)) {
            if ("0".equals(val)) {
                id = R.string.mic_list_1x;
            } else if ("7".equals(val)) {
                id = R.string.mic_list_2x;
            } else if ("14".equals(val)) {
                id = R.string.mic_list_3x;
            } else if ("-7".equals(val)) {
                id = R.string.mic_list_05x;
            } else {
                id = R.string.mic_list_4x;
            }
        } else if (lvp.equals(clientNormalVol)) {
            if ("0".equals(val)) {
                id = R.string.ear_speaker_list_1x;
            } else if ("7".equals(val)) {
                id = R.string.ear_speaker_list_2x;
            } else if ("14".equals(val)) {
                id = R.string.ear_speaker_list_3x;
            } else if ("-7".equals(val)) {
                id = R.string.ear_speaker_list_05x;
            } else {
                id = R.string.ear_speaker_list_4x;
            }
        } else if (lvp.equals(aecmModeSelect)) {
            if (val.equals("0")) {
                id = R.string.disable_ec;
            } else if (val.equals("1")) {
                id = R.string.aecm_min;
            } else if (val.equals("2")) {
                id = R.string.aecm_low;
            } else if (val.equals("3")) {
                id = R.string.aecm_moderate;
            } else if (val.equals("4")) {
                id = R.string.aecm_high;
            } else if (val.equals("5")) {
                id = R.string.aecm_max;
            }
        } else if (lvp.equals(clientSpeakerVolSettings)) {
            id = 0;
        } else if (lvp.equals(clientSpeakerMicVol)) {
            if ("0".equals(val)) {
                id = R.string.mic_list_1x;
            } else if ("7".equals(val)) {
                id = R.string.mic_list_2x;
            } else if ("14".equals(val)) {
                id = R.string.mic_list_3x;
            } else if ("-7".equals(val)) {
                id = R.string.mic_list_05x;
            } else {
                id = R.string.mic_list_4x;
            }
        } else if (lvp.equals(clientSpeakerVol)) {
            if ("0".equals(val)) {
                id = R.string.ear_speaker_list_1x;
            } else if ("7".equals(val)) {
                id = R.string.ear_speaker_list_2x;
            } else if ("14".equals(val)) {
                id = R.string.ear_speaker_list_3x;
            } else if ("-7".equals(val)) {
                id = R.string.ear_speaker_list_05x;
            } else {
                id = R.string.ear_speaker_list_4x;
            }
        } else if (lvp.equals(clientSpeakerEcMode)) {
            if (val.equals("0")) {
                id = R.string.disable_ec;
            } else if (val.equals("1")) {
                id = R.string.aecm_min;
            } else if (val.equals("2")) {
                id = R.string.aecm_low;
            } else if (val.equals("3")) {
                id = R.string.aecm_moderate;
            } else if (val.equals("4")) {
                id = R.string.aecm_high;
            } else if (val.equals("5")) {
                id = R.string.aecm_max;
            }
        } else if (lvp.equals(levelSettingsEnabled)) {
            id = 0;
        } else if (lvp.equals(serverNormalMicVol)) {
            if ("0".equals(val)) {
                id = R.string.mic_list_1x;
            } else if ("7".equals(val)) {
                id = R.string.mic_list_2x;
            } else if ("14".equals(val)) {
                id = R.string.mic_list_3x;
            } else if ("-7".equals(val)) {
                id = R.string.mic_list_05x;
            } else {
                id = R.string.mic_list_4x;
            }
        } else if (lvp.equals(earLevelList)) {
            if ("0".equals(val)) {
                id = R.string.ear_speaker_list_1x;
            } else if ("7".equals(val)) {
                id = R.string.ear_speaker_list_2x;
            } else if ("14".equals(val)) {
                id = R.string.ear_speaker_list_3x;
            } else if ("-7".equals(val)) {
                id = R.string.ear_speaker_list_05x;
            } else {
                id = R.string.ear_speaker_list_4x;
            }
        } else if (lvp.equals(aecmModeList)) {
            if (val.equals("0")) {
                id = R.string.disable_ec;
            } else if (val.equals("1")) {
                id = R.string.aecm_min;

            } else if (val.equals("2")) {
                id = R.string.aecm_low;
            } else if (val.equals("3")) {
                id = R.string.aecm_moderate;
            } else if (val.equals("4")) {
                id = R.string.aecm_high;
            } else if (val.equals("5")) {
                id = R.string.aecm_max;
            }
        } else if (lvp.equals(gainSettingsEnabled)) {
            id = 0;
        } else if (lvp.equals(serverSpeakerMicVol)) {
            if ("0".equals(val)) {
                id = R.string.mic_list_1x;
            } else if ("7".equals(val)) {
                id = R.string.mic_list_2x;
            } else if ("14".equals(val)) {
                id = R.string.mic_list_3x;
            } else if ("-7".equals(val)) {
                id = R.string.mic_list_05x;
            } else {
                id = R.string.mic_list_4x;
            }
        } else if (lvp.equals(earGainList)) {
            if ("0".equals(val)) {
                id = R.string.ear_speaker_list_1x;
            } else if ("7".equals(val)) {
                id = R.string.ear_speaker_list_2x;
            } else if ("14".equals(val)) {
                id = R.string.ear_speaker_list_3x;
            } else if ("-7".equals(val)) {
                id = R.string.ear_speaker_list_05x;
            } else {
                id = R.string.ear_speaker_list_4x;
            }
        } else if (lvp.equals(aecmLowList)) {
            if (val.equals("0")) {
                id = R.string.disable_ec;
            } else if (val.equals("1")) {
                id = R.string.aecm_min;

            } else if (val.equals("2")) {
                id = R.string.aecm_low;
            } else if (val.equals("3")) {
                id = R.string.aecm_moderate;
            } else if (val.equals("4")) {
                id = R.string.aecm_high;
            } else if (val.equals("5")) {
                id = R.string.aecm_max;
            }
        } else {
            id = 0;
        }
        if (id != 0) {
            lvp.setSummary(id);
        }
        return ret;
    }

    public static class SettingsHandler extends Handler {
        @SuppressLint("UseSparseArrays") private HashMap<Integer, WeakReference<SystemSettingActivity>> activityRefs =
                new HashMap<Integer, WeakReference<SystemSettingActivity>>();
        private int currentHashCode;

        public SettingsHandler(SystemSettingActivity activity) {
            activityRefs.clear();

            WeakReference<SystemSettingActivity> ref = new WeakReference<SystemSettingActivity>(activity);
            activityRefs.put(activity.hashCode(), ref);
            currentHashCode = activity.hashCode();
        }

        public int size() {
            return activityRefs.size();
        }

        public void removeActivity(SystemSettingActivity activity) {
            activityRefs.remove(activity.hashCode());
        }

        // Add SystemSettingActivity to HashMap
        public void putActivity(SystemSettingActivity activity) {
            WeakReference<SystemSettingActivity> oldRef = activityRefs.get(activity.hashCode());
            if (oldRef != null) {
                oldRef.clear();
                activityRefs.remove(activity.hashCode());
            }
            WeakReference<SystemSettingActivity> ref = new WeakReference<SystemSettingActivity>(activity);
            activityRefs.put(activity.hashCode(), ref);
            currentHashCode = activity.hashCode();
        }

        @Override
        public void handleMessage(Message msg) {
            Set<Integer> keys = activityRefs.keySet();
            if (keys != null) {
                for (int hashKey : keys) {
                    DebugLogger.LogUtil.debug(TAG, "@IMConversationHandler : hashCode=" + hashKey + ", mCurHashCode="
                            + currentHashCode);
                    WeakReference<SystemSettingActivity> ref = activityRefs.get(hashKey);
                    if (ref != null) {
                        SystemSettingActivity act = ref.get();
                        if (act != null && currentHashCode == hashKey) {
                            act.processSystemSettingsHandler(msg);
                            break;
                        }
                    }
                }
            }
        }
    }
}
