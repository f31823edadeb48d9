/*
 * Routes app-internal broadcast actions to the services that keep the UC client running. onReceive
 * matches the action against IntentKeys constants and, per action, logs native error types, starts
 * a Wi-Fi scan, starts KeepAliveService on wake broadcasts, schedules a restart, forwards
 * connectivity changes to AppNetworkManager, places a VoIP call, or posts a delayed boot-retry
 * message. The client type from VersionConfig picks the target. PREMIUM and BASIC go to
 * SIPService's handler, and STANDARD goes to UcPbxManager's or PhoneService's handler. These
 * handlers are read from static fields and skipped when null, so a message is dropped if the
 * owning service has not set its handler yet.
 */
package com.caltenix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Message;

import com.caltenix.debug.DebugLogger;
import com.caltenix.network.AppNetworkManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WakeLockHelper;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.PhoneService;
import com.caltenix.service.RestartService;
import com.caltenix.service.SIPService;
import com.caltenix.uc.pbx.UcPbxManager;

import account2.VersionConfig;
import callcontrol.CallRequester;
import presence.IntentKeys;

/**
 * UC Service를 운용하기 위해서
 * 다양한 시스템 이벤트들에 대한 브로드캐스팅을 처리하는 클래스임
 *
 */
public class InternalEventReceiver extends BroadcastReceiver {

    /* Defined TAG for printing log */
    private static final String TAG = "InternalEventReceiver";

    /* Constructor */
    public InternalEventReceiver() {

    }

    /**
     * Posts a delayed restart message to the handler for the current client type, then starts
     * RestartService whether or not a handler existed.
     */
    private void processRestartBySystem(Context context) {
        DebugLogger.LogUtil.debug(TAG, "@processRestartBySystem : process");

        final VersionConfig mVersionConfig = VersionConfig.getInstance(context);

        // Client types other than PREMIUM, BASIC and STANDARD post no message but still reach
        // startRestartService below.
        if ((mVersionConfig.getClientType().equals(VersionConfig.ClientType.PREMIUM))
                || (mVersionConfig.getClientType().equals(VersionConfig.ClientType.BASIC))) {
            if (SIPService.commonHandler != null) {
                final int what = 30016;
                // Removing a pending 30016 first keeps at most one queued: two restart broadcasts
                // 0.5 s apart yield a single message 1 s after the second.
                SIPService.commonHandler.removeMessages(what);
                SIPService.commonHandler.sendEmptyMessageDelayed(what, 1 * 1000);
            }
        } else if (mVersionConfig.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
            if (UcPbxManager.commonHandler != null) {
                final int what = 1003;
                // The same collapse of duplicate 1003 messages happens as in the SIP branch.
                UcPbxManager.commonHandler.removeMessages(what);
                UcPbxManager.commonHandler.sendEmptyMessageDelayed(what, 1 * 1000);
            }
        }
        startRestartService(context);
    }

    /**
     * The action string carries the originating wake action (alarm or idle) so KeepAliveService
     * can tell which one fired; the wake lock is requested before startService.
     */
    private void startKeepAliveService(final Context context, final String fromType) {
        DebugLogger.LogUtil.debug(TAG, "@startKeepAliveService : process fromType=" + fromType);
        WakeLockHelper.setCpuWakeLockOnPowerSaveMode(context, 10000);
        final Intent intent = new Intent(context, KeepAliveService.class);
        intent.setAction(fromType);
        context.startService(intent);
    }

    private void startRestartService(final Context context) {
        DebugLogger.LogUtil.debug(TAG, "@startRestartService : process");
        WakeLockHelper.setCpuWakeLockOnPowerSaveMode(context, 10000);
        context.startService(new Intent(context, RestartService.class));
    }

    private void startWifiScanning(final Context context) {
        DebugLogger.LogUtil.info(TAG, "@startWifiScanning : start");
        // When getSystemService returns null, the scan is skipped and only logged; startScan's
        // boolean result is ignored, so a refused scan goes unreported.
        final WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager != null) {
            mWifiManager.startScan();
        } else {
            DebugLogger.LogUtil.error(TAG, "@startWifiScanning : mWifiManager is null");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        DebugLogger.LogUtil.info(TAG, "@onReceive : action [" + action + "]");

        if (IntentKeys.nativeErrorAction.equals(action)) {
            DebugLogger.LogUtil.debug(TAG, "@onReceive : got UCS_NATIVE_ERROR_ACTION");

            // -1 is the default when the extra is absent, and such a broadcast is rejected before
            // any type matching.
            final int type = intent.getIntExtra(IntentKeys.type, -1);
            if (type == -1) {
                DebugLogger.LogUtil.error(TAG, "@onReceive : error type is empty");
                return;
            }
            // Types are compared with ErrorIndicator ordinals, so reordering that enum changes
            // which branch a sender's value hits; every branch only logs.
            if (type == IntentKeys.ErrorIndicator.GIPS_ERROR_IND.ordinal()) {
                DebugLogger.LogUtil.debug(TAG, "@onReceive : error type is GIPS");

            } else if (type == IntentKeys.ErrorIndicator.UCTI_ERROR_IND.ordinal()) {
                DebugLogger.LogUtil.debug(TAG, "@onReceive : error type is UCTI");

            } else if (type == IntentKeys.ErrorIndicator.SIP_ERROR_IND.ordinal()) {
                DebugLogger.LogUtil.debug(TAG, "@onReceive : error type is SIP");

            }
        } else if (IntentKeys.startWifiScanAction.equals(action)) {
            DebugLogger.LogUtil.debug(TAG, "@onReceive : got UCS_START_WIFI_SCAN_ACTION");

            startWifiScanning(context.getApplicationContext());

        } else if (IntentKeys.wakeupAlarmAction.equals(action)
                || IntentKeys.wakeupIdleAction.equals(action)) {
            DebugLogger.LogUtil.debug(TAG, "@onReceive : got UCS_WAKEUP_ACTION : action=" + action);

            // Keep-alive starts only in power save mode with a logged-in UI; otherwise the wake
            // broadcast is consumed with no action.
            if (KeepAliveService.isPowerSaveMode) {
                DebugLogger.LogUtil.debug(TAG, "@onReceive : this is power save mode");

                if (TaskManager.isUiLogin(context.getApplicationContext())) {
                    startKeepAliveService(context.getApplicationContext(), action);
                }
            } else {
                DebugLogger.LogUtil.debug(TAG, "@onReceive : this is not power save mode");
            }
        } else if (IntentKeys.restartBySystemAction.equals(action)) {
            DebugLogger.LogUtil.debug(TAG, "@onReceive : got UCS_RESTART_BY_SYSTEM_ACTION");

            processRestartBySystem(context.getApplicationContext());

        } else if (IntentKeys.connectivityAction.equals(action)) {
            DebugLogger.LogUtil.debug(TAG, "@onReceive : got UCS_CONNECTIVITY_ACTION");

            if (TaskManager.isUiLogin(context.getApplicationContext())) {
                // A missing extra is read as a non-VPN network.
                final boolean isVpn = intent.getBooleanExtra(IntentKeys.isVpn, false);
                AppNetworkManager.sendNetworkChangedCallbacks(context, isVpn);
            } else {
                DebugLogger.LogUtil.error(TAG, "@onReceive : UI not login");
            }
        } else if (IntentKeys.makeCallAction.equals(action)) {
            DebugLogger.LogUtil.debug(TAG, "@onReceive : got UCS_MAKE_CALL_ACTION");

            // destNum is null when the extra is absent and is passed on unchanged.
            final String destNum = intent.getStringExtra(IntentKeys.vmNumber);
            CallRequester.requestVoipCall(context, destNum, -1, "");
        } else if (IntentKeys.retryAutoBootAction.equals(action)) {
            DebugLogger.LogUtil.debug(TAG, "@onReceive : got UCS_RETRY_AUTO_BOOT_START_ACTION");
            // Unlike processRestartBySystem, no removeMessages runs here, so each retry broadcast
            // queues its own message: three broadcasts in a row lead to three deliveries about
            // 5000 ms later.
            if ((VersionConfig.getInstance(context.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM))
                    || (VersionConfig.getInstance(context.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.BASIC))) {
                if (SIPService.commonHandler != null) {
                    final Message bootMsg = Message.obtain();
                    bootMsg.what = 30009;
                    SIPService.commonHandler.sendMessageDelayed(bootMsg, 5000);
                } else {
                    DebugLogger.LogUtil.error(TAG, "@onReceive : SIPService.mCommonMsgHandler is null");
                }
            } else if ((VersionConfig.getInstance(context.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.STANDARD))) {
                if (PhoneService.commonMsgHandler != null) {
                    final Message bootMsg = Message.obtain();
                    bootMsg.what = 20010;
                    PhoneService.commonMsgHandler.sendMessageDelayed(bootMsg, 5000);
                } else {
                    DebugLogger.LogUtil.error(TAG, "@onReceive : PhoneService.mCommonMsgHandler is null");
                }
            }
        } else {
            // Unrecognised actions are only logged.
            DebugLogger.LogUtil.error(TAG, "@onReceive : unknown action=" + action);
        }
    }
}
