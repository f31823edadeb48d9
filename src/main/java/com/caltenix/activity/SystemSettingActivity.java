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
import wifi.WifiStateMonitor;

import com.caltenix.R;
import com.caltenix.debug.DebugLogger;
import com.caltenix.network.AppNetworkManager;
import com.caltenix.receiver.PlatformEventReceiver;
import com.caltenix.service.PhoneService;
import com.caltenix.service.SIPService;

public class SystemSettingActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {

    private static final String TAG = "SystemSettingActivity";
    /**
     * Public and static, so other components can post to this screen without holding a reference
     * to the activity.
     */
    public static SettingsHandler handler;
    /**
     * volatile makes a write here visible to other threads without locking. It does not make a
     * check-then-set sequence atomic.
     */
    public static volatile boolean isActive;
    private static final int MODE_NONE = 0;
    public static final int DEFAULT_FLAG = 1;
    /**
     * 5 * 1000 ms gives 5 seconds.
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
    private ProgressDialog busyDialog;
    CheckBoxPreference checkBoxPreferenceB1;
    private CheckBoxPreference checkBoxPreferenceB2;
    CheckBoxPreference checkBoxPreferenceC1;
    private PreferenceScreen screenPreferenceC2;
    CheckBoxPreference checkBoxPreferenceD1;
    private EditTextPreference editTextPreferenceD2;
    private RingtonePreference internalCallRingPref;
    CheckBoxPreference checkBoxPreferenceE1;
    private EditTextPreference editTextPreferenceE2;
    private RingtonePreference externalCallRingPref;
    CheckBoxPreference checkBoxPreferenceF1;
    private EditTextPreference editTextPreferenceF2;
    private RingtonePreference notificationRingPref;
    PreferenceCategory categoryPreferenceG1;
    private EditTextPreference editTextPreferenceG2;
    ListPreference listPreferenceH;
    CheckBoxPreference checkBoxPreferenceH1;
    private EditTextPreference editTextPreferenceH2;
    ListPreference listPreferenceI;
    CheckBoxPreference checkBoxPreferenceI1;
    CheckBoxPreference checkBoxPreferenceJ;
    CheckBoxPreference checkBoxPreferenceJ1b;
    private AlertDialog alertDialog;
    CheckBoxPreference checkBoxPreferenceKb;
    CheckBoxPreference checkBoxPreferenceK1b;
    CheckBoxPreference checkBoxPreferenceL;
    CheckBoxPreference checkBoxPreferenceL1b;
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
    private ProgressDialog progressDialog = null;
    private PlatformEventReceiver platformEventReceiver = null;
    private boolean receiverRegistered = false;
    private VersionConfig accountInfo = null;
    private WifiStateMonitor.WifiCallback accountListener = null;
    private boolean isLoggedIn = false;

    // Closes the logout progress dialog and returns to the account screen
    private Runnable dismissLogoutProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing once the dialog is gone, so a dismiss from elsewhere cancels the trip
            // back to the account screen.
            if (SystemSettingActivity.this.progressDialog != null
                    && SystemSettingActivity.this.progressDialog.isShowing()) {
                DebugLogger.LogUtil.debug(TAG, "@dismissLogoutProgress.run : progress dialog dismissed");
                SystemSettingActivity.this.progressDialog.dismiss();
                Intent intent = new Intent(SystemSettingActivity.this.getApplicationContext(), AccountActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings back an existing AccountActivity and drops the
                // activities above it, rather than stacking a second copy. finish() then removes
                // this screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                SystemSettingActivity.this.startActivity(intent);
                SystemSettingActivity.this.finish();
            }
        }
    };

    /**
     * Forwards the keep-alive response flag to PhoneService as message 40001, with arg1 set to 1
     * or 0. If the handler is not up yet, the change is only logged and dropped, and nothing
     * retries it later.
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
     * The codec value is passed through in arg1 unchanged, with no range check on this side.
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
     * Message 40001 carries arg1 as 1 for on and 0 for off. A null handler means the setting is
     * silently not applied.
     */
    private void setSIPWrapperLogEnable(boolean enable) {
        if (SIPService.commonHandler != null) {
            Message message = Message.obtain();
            // The same value 40001 is used in setIPKTSKeepAliveResponse, but it goes to the
            // SIPService handler here. The two codes don't collide because each handler reads its
            // own queue.
            message.what = 40001;
            message.arg1 = enable ? 1 : 0;
            SIPService.commonHandler.sendMessage(message);
        } else {
            DebugLogger.LogUtil.error(TAG, "@setSIPWrapperLogEnable : SIPService.mHandler is null");
        }
    }

    /**
     * Message 40002 goes to PhoneService, while the SIP wrapper log toggle goes to SIPService.
     * Both report a missing handler only in the log.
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
     * Static, so it can be called with any Context, even when this activity isn't running. Mode 0
     * is MODE_PRIVATE. commit() writes synchronously, so the flag is on disk before this returns.
     */
    public static void setSystemLoginPreference(Context context, boolean isLoggedIn) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences(
                "pref_shared_common", 0).edit();
        prefsEditor.putBoolean("pref_is_sys_setting_login", isLoggedIn);
        prefsEditor.commit();
    }

    /**
     * The annotation only silences the lint check and adds no runtime guard. getDrawable(int,
     * Theme) exists from API 21, so this must only be called on Lollipop or later.
     */
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    private void setPreferenceLayoutFit() {
        DebugLogger.LogUtil.debug(TAG, "@setPreferenceLayoutFit : process");

        // initialize
        getListView().setPadding(0, 0, 0, 0);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);

        // Assumes the list view sits directly inside a LinearLayout. Any other parent makes this
        // cast throw ClassCastException.
        LinearLayout linearLayout = (LinearLayout) getListView().getParent();
        linearLayout.setLayoutParams(params);
        linearLayout.setPadding(0, 0, 0, 0);
        linearLayout.requestLayout();

        getListView().setDivider(
                getResources().getDrawable(R.drawable.shape_custom_pref_divider,
                        getApplicationContext().getTheme()));
        // The divider height is 1 pixel, not 1 dp.
        getListView().setDividerHeight(1);
        getListView().setBackgroundColor(getResources().getColor(R.color.white));

        getListView().setSelector(R.drawable.list_selector_background);

    }

    /**
     * Any dialog still showing is dismissed first, so alertDialog always refers to the one on
     * screen. The dialog can't be cancelled, so the only way out is OK, which always triggers the
     * logout and relogin.
     */
    private void showIPv6ConnectionWarning(final Preference preference, Object newValue) {
        DebugLogger.LogUtil.debug(TAG, "@showIPv6ConnectionWarning : process");

        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }

        DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                SystemSettingActivity.this.alertDialog.dismiss();

                    // The logout is started before either relogin message is queued, so the
                    // services see the logout first and the new settings second.
                    startLogoutSettingsChanged();

                    // PREMIUM clients get both the SIP and the phone relogin request, BASIC only
                    // the SIP one and STANDARD only the phone one. accountInfo must be set before
                    // the OK button is pressed, since it starts out null and is dereferenced here
                    // without a check.
                    if (SystemSettingActivity.this.accountInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)
                            || SystemSettingActivity.this.accountInfo.getClientType().equals(VersionConfig.ClientType.BASIC)) {
                        DebugLogger.LogUtil.debug(TAG,
                                "@showIPv6ConnectionWarning : send message COMMON_MESSAGE_SIP_RELOGIN_REQ");
                        if (SIPService.commonHandler != null) {
                            // Any relogin request still queued is removed first, so pressing OK
                            // repeatedly leaves one pending 30002 rather than a backlog.
                            SIPService.commonHandler.removeMessages(30002);
                            Message message = Message.obtain();
                            message.what = 30002;
                            SIPService.commonHandler.sendMessage(message);
                        } else {
                            DebugLogger.LogUtil.error(TAG,
                                    "@showIPv6ConnectionWarning : SIPService.mHandler is null");
                        }
                    }

                    if (SystemSettingActivity.this.accountInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)
                            || SystemSettingActivity.this.accountInfo.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
                        DebugLogger.LogUtil.debug(TAG,
                                "@showIPv6ConnectionWarning : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
                        if (PhoneService.commonMsgHandler != null) {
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

        // Overwrites the previous reference. The listener above reads this field when it runs, so
        // it dismisses whichever dialog is current at that moment.
        this.alertDialog = builder.create();
        this.alertDialog.setCancelable(false);
        this.alertDialog.show();
    }

    /**
     * Follows the same logout-and-relogin flow as the IPv6 warning. Here the dialog is dismissed
     * after the relogin messages have been sent rather than before.
     */
    private void showIPBridgeWarning(final Preference preference, Object newValue) {
        DebugLogger.LogUtil.debug(TAG, "@showIPBridgeWarning : process");

        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }

        DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                startLogoutSettingsChanged();

                // The same client-type split applies: PREMIUM or BASIC gets the SIP relogin, and
                // PREMIUM or STANDARD gets the phone relogin.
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

                SystemSettingActivity.this.alertDialog.dismiss();
            }
        };

        AlertDialog.Builder alert = new AlertDialog.Builder(SystemSettingActivity.this);
        alert.setTitle(getString(R.string.call_option_pref1));
        alert.setMessage(getString(R.string.system_setting_ipbridge_warning));

        alert.setNeutralButton(getString(R.string.ok), alertListener);

        this.alertDialog = alert.create();
        this.alertDialog.setCancelable(false);
        this.alertDialog.show();
    }
    /**
     * An information-only dialog. OK just closes it and changes no state or service.
     */
    private void showCallRecordingWarning(final Preference preference, Object newValue) {
        DebugLogger.LogUtil.debug(TAG, "@showCallRecordingWarning : process");

        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }

        DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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
     * An information-only dialog. No logout or relogin follows from it.
     */
    private void showLocalCallModeNotSupport(final Preference preference, Object newValue) {
        DebugLogger.LogUtil.debug(TAG, "@showLocalCallModeNotSupport : process");

        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }

        DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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
     * Confirming a local call mode change forces the same logout and relogin sequence as the IPv6
     * and IP bridge warnings.
     */
    private void showLocalCallModeWarning(final Preference preference, Object newValue) {
        DebugLogger.LogUtil.debug(TAG, "@showLocalCallModeWarning : process");

        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }

        DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                startLogoutSettingsChanged();

                // PREMIUM or BASIC clients get the SIP relogin request.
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

                // PREMIUM or STANDARD clients get the phone relogin request. PREMIUM clients
                // receive both.
                if (SystemSettingActivity.this.accountInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)
                        || SystemSettingActivity.this.accountInfo.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
                    DebugLogger.LogUtil.debug(TAG,
                            "@showLocalCallModeWarning : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
                    // If the handler is null, the phone relogin is skipped even though the logout
                    // has already started.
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
}
