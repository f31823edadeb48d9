/*
 * A single shared helper that watches the phone's mobile call state and turns each change into
 * numbered messages for PhoneService's shared handler. On API 31 and later it registers a
 * TelephonyCallback on the main executor; on older versions it registers a PhoneStateListener.
 * Both listeners save the raw state to shared preferences and then run the same logic. Idle queues
 * audio-mode recovery and clears pending ringing messages. Ringing and off-hook choose a message
 * from PhoneStatus's numeric status and its flags, and in MEX mode they also drive MexManager's
 * 3G-call check. Every outgoing message goes through sendToPhoneServiceHandler, so
 * registerPhoneStateListener must run before events arrive, and unregisterPhoneStateListener stops
 * them.
 */
package com.caltenix.telephony;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.caltenix.activity.CallStatusActivity;
import com.caltenix.activity.fragment.CallFragment;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.mex.MexManager;
import com.caltenix.popalert.ncp.NcpManager;
import com.caltenix.service.PhoneService;

import account2.VersionConfig;
import callcontrol.CallStatus;
import callcontrol.PhoneStatus;

/**
 * Extends ContextWrapper so the inner listener classes can call getApplicationContext() and
 * getMainExecutor() on the wrapped context.
 */
public class TelephonyHelper extends ContextWrapper {

    private static final String TAG = "TelephonyHelper";

    /**
     * Holds the same value as the extra case 3 label in both switches, which goes through the
     * off-hook branch.
     */
    public static final int STATE_ACTIVE = 3;

    /**
     * Created lazily by ensureInstance and set back to null by clearInstance; the next getInstance
     * then wraps whatever context it is given.
     */
    private static TelephonyHelper instance;
    /**
     * Loaded once in the constructor; every MEX check reads isMexFeatureAvailable and
     * getCallControlMode from it.
     */
    private VersionConfig settings;
    /**
     * Used only below API 31, and replaced with a new object on each registerPhoneStateListener
     * call.
     */
    private LegacyCallStateListener legacyListener;

    private TelephonyHelper(Context base) {
        super(base);
        if (settings == null) {
            // The configuration comes from the same context passed to the first getInstance call.
            settings = VersionConfig.getInstance(base);
        }
    }

    /**
     * Drops only the static reference; a listener already registered with TelephonyManager stays
     * registered and keeps its outer helper, so call unregisterPhoneStateListener first if events
     * should stop.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * The context matters only when no instance exists yet; later calls ignore it until
     * clearInstance runs.
     */
    public final static TelephonyHelper getInstance(Context context) {
        ensureInstance(context);
        return instance;
    }

    private static void ensureInstance(Context context) {
        if (instance == null) {
            instance = new TelephonyHelper(context);
        }
    }

    /**
     * Delivered on the main executor by registerPhoneStateListener; unlike the legacy listener it
     * receives no incoming number, so it never shows the 3G incoming popup.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            LogUtil.debug(TAG, "@MyCallStateListener.onCallStateChanged : state=" + state);
            LogUtil.debug(TAG, "@MyCallStateListener.onCallStateChanged : onCallStateChanged.....");
            LogUtil.debug(TAG, "@MyCallStateListener.onCallStateChanged : getPhoneStatus(): " + PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) + ", isConfState(): " + CallStatus.getInstance().isIncoming());

            // The state is saved before the switch, so even a state that falls to default is
            // stored and getSavedPhoneState returns the latest callback value.
            savePhoneState(getApplicationContext(), state);

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: {
                    LogUtil.debug(TAG, "@MyCallStateListener.onCallStateChanged : MobilePhoneState --> IDLE");
                    // Sent with no delay and arg1 set to 1, so it is queued ahead of the delayed
                    // recovery messages below.
                    sendToPhoneServiceHandler(30004, 0, 1, -1);

                    // Removes any 30009 or 30013 that RINGING queued and the handler has not run
                    // yet, so ringing handling does not act after the mobile call has ended.
                    if (PhoneService.commonMsgHandler != null) {
                        PhoneService.commonMsgHandler.removeMessages(30009);
                        PhoneService.commonMsgHandler.removeMessages(30013);
                    }

                    LogUtil.debug(TAG, "@MyCallStateListener.onCallStateChanged : make a recovery to the saved mobile audio mode !!");
                    // Both recovery messages wait 1000 ms and are queued in this order; 30010
                    // below has no delay and is therefore handled before either of them.
                    sendToPhoneServiceHandler(30008, 1000, -1, -1);

                    LogUtil.debug(TAG, "@MyCallStateListener.onCallStateChanged : make a recovery to the ucs audio mode !!");
                    sendToPhoneServiceHandler(30012, 1000, -1, -1);

                    // MEX handling needs both the feature flag and the WOV_MEX call control mode;
                    // the same test guards the ringing and off-hook branches.
                    if (settings.isMexFeatureAvailable() && settings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX)) {
                        LogUtil.debug(TAG, "@MyCallStateListener.onCallStateChanged : MEX mode -> clear MEX 3G call check value");
                        // Resetting to UNKNOWN makes the off-hook branch's UNKNOWN check request
                        // the 3G-call state again for the next call.
                        MexManager.getInstance(getApplicationContext()).set3GCall(MexManager.MexCallState.UNKNOWN);
                        MexManager.getInstance(getApplicationContext()).setTransferTypeAndNumber(null, null);
                        if (CallFragment.callFragmentHandler != null) {
                            Message msg = Message.obtain();
                            // The message code is the enum ordinal, so reordering
                            // CallFragment.CallEvent changes the number the fragment's handler
                            // receives.
                            msg.what = CallFragment.CallEvent.EVT_DISCONNECT_FOR_MOBILE.ordinal();
                            CallFragment.callFragmentHandler.sendMessage(msg);
                        } else {
                            LogUtil.error(TAG, "@MyCallStateListener.onCallStateChanged : IDLE: CallFragment.mHandler is null");
                        }
                    }
                    // DND is cleared on every return to idle, whatever the MEX mode.
                    PhoneStatus.getInstance().setDndEnabled(false);
                    sendToPhoneServiceHandler(30010, 0, -1, -1);
                    break;
                }

                case TelephonyManager.CALL_STATE_RINGING: {
                    LogUtil.debug(TAG, "@MyCallStateListener.onCallStateChanged : MobilePhoneState --> RINGING");
                    // The status is re-read for each comparison. Status 1, 3 or 4 sends 30009 with
                    // arg1 1, and status 2 sends 30013 with arg1 -1. Any other value, for example
                    // 0, sends nothing and only logs.
                    if ((PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) == 1)
                            || (PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) == 3)) {
                        sendToPhoneServiceHandler(30009, 0, 1, -1);
                    } else if (PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) == 2) {
                        sendToPhoneServiceHandler(30013, 0, -1, -1);
                    } else if (PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) == 4) {
                        sendToPhoneServiceHandler(30009, 0, 1, -1);
                    } else {
                        LogUtil.debug(TAG, "@MyCallStateListener.onCallStateChanged : UCS Call has to be Stay !!");
                    }
                    // Unlike the off-hook branch, ringing requests the 3G-call check each time,
                    // without first testing for UNKNOWN.
                    if (settings.isMexFeatureAvailable() && settings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX)) {
                        LogUtil.debug(TAG, "@MyCallStateListener.onCallStateChanged : MEX mode -> check this call is from system!!");
                        MexManager.getInstance(getApplicationContext()).request3GCall(getApplicationContext());
                    }
                    // 30011 is sent on both ringing and off-hook, in each case after the
                    // status-driven message.
                    sendToPhoneServiceHandler(30011, 0, -1, -1);
                    // the incoming popup is left as it is while ringing
                    return;
                }

                case TelephonyManager.CALL_STATE_OFFHOOK:
                // State value 3 gets the same handling as CALL_STATE_OFFHOOK.
                case 3: {
                    LogUtil.debug(TAG, "@MyCallStateListener.onCallStateChanged : MobilePhoneState --> OFFHOOK");

                    // Status 1 or 3 hangs up (30000) and status 2 rejects (30001), but only when
                    // isBlocked is false; when it is true, these branches only log.
                    if ((PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) == 1)
                            || (PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) == 3)) {
                        if (PhoneStatus.getInstance().isBlocked()) {
                            LogUtil.debug(TAG, "@MyCallStateListener.onCallStateChanged : getHoldCall(): true...");
                        } else {
                            LogUtil.debug(TAG, "@MyCallStateListener.onCallStateChanged : getHoldCall(): false...");
                            LogUtil.debug(TAG, "@MyCallStateListener.onCallStateChanged : To do hangup ucs call !!");
                            sendToPhoneServiceHandler(30000, 0, -1, -1);
                        }
                    } else if (PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) == 2) {
                        if (PhoneStatus.getInstance().isBlocked()) {
                            LogUtil.debug(TAG, "@MyCallStateListener.onCallStateChanged : getHoldCall(): true...");
                        } else {
                            LogUtil.debug(TAG, "@MyCallStateListener.onCallStateChanged : getHoldCall(): false...");
                            LogUtil.debug(TAG, "@MyCallStateListener.onCallStateChanged : To do reject ucs call !!");
                            sendToPhoneServiceHandler(30001, 0, -1, -1);
                        }
                    } else if (PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) == 4) {
                        // Status 4 with TLS enabled closes the call views only while the ringtone
                        // is on. With TLS disabled, an incoming call is hung up (30000) and any
                        // other call is held (30003).
                        if (PhoneStatus.getInstance().isTlsEnabled()) {
                            if (PhoneStatus.getInstance().isRingtoneOn()) {
                                LogUtil.debug(TAG, "@MyCallStateListener.onCallStateChanged : auto VCC state -> finish call view");
                                // Each handler is null-checked on its own, so a missing activity
                                // handler does not stop the fragment from getting its message.
                                if (CallStatusActivity.callHandler != null) {
                                    Message msg = Message.obtain();
                                    // A separate Message is obtained for each handler because one
                                    // Message object can be queued only once.
                                    msg.what = CallStatusActivity.CallEvent.EVT_DISCONNECT_FOR_VCC.ordinal();
                                    CallStatusActivity.callHandler.sendMessage(msg);
                                } else {
                                    LogUtil.error(TAG, "@MyCallStateListener.onCallStateChanged -> VCC status -> CallStatusActivity.mHandler is null");
                                }
                                if (CallFragment.callFragmentHandler != null) {
                                    Message msg = Message.obtain();
                                    msg.what = CallFragment.CallEvent.EVT_DISCONNECT_FOR_VCC.ordinal();
                                    CallFragment.callFragmentHandler.sendMessage(msg);
                                } else {
                                    LogUtil.error(TAG, "@MyCallStateListener.onCallStateChanged -> VCC status -> CallFragment.mHandler is null");
                                }
                            }
                        } else {
                            if (CallStatus.getInstance().isIncoming()) {
                                LogUtil.debug(TAG, "@MyCallStateListener.onCallStateChanged : To do hang up ucs call !!");
                                sendToPhoneServiceHandler(30000, 0, -1, -1);
                            } else {
                                LogUtil.debug(TAG, "@MyCallStateListener.onCallStateChanged : To do hold ucs call !!");
                                sendToPhoneServiceHandler(30003, 0, -1, -1);
                            }
                        }
                    }
                    if (settings.isMexFeatureAvailable() && settings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX)) {
                        // Skips the request once get3GCall returns anything other than UNKNOWN;
                        // the idle branch resets it for the next call.
                        if (MexManager.getInstance(getApplicationContext()).get3GCall().equals(MexManager.MexCallState.UNKNOWN)) {
                            LogUtil.debug(TAG, "@MyCallStateListener.onCallStateChanged : MEX mode -> check this call is from system!!");
                            MexManager.getInstance(getApplicationContext()).request3GCall(getApplicationContext());
                        }
                    }
                    sendToPhoneServiceHandler(30011, 0, -1, -1);
                    break;
                }
                // Returns before the popup removal, so an unrecognised state leaves any popup in
                // place even though the state was already saved.
                default: {
                    LogUtil.error(TAG, "@MyCallStateListener.onCallStateChanged : unknown state --> " + state);
                    return;
                }
            }

            // Reached only from idle and off-hook, because the ringing branch returns early to
            // keep the popup.
            NcpManager.remove3GIncomingPopup(getApplicationContext());
        }
    }

    /**
     * Used below API 31; it repeats the TelephonyCallback logic, and its ringing branch also shows
     * the 3G incoming popup with the number it is given.
     */
    private class LegacyCallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            LogUtil.debug(TAG, "@MyPhoneStateListener.onCallStateChanged : state=" + state);
            LogUtil.debug(TAG, "@MyPhoneStateListener.onCallStateChanged : incomingNumber=" + incomingNumber);
            LogUtil.debug(TAG, "@MyPhoneStateListener.onCallStateChanged : onCallStateChanged.....");
            LogUtil.debug(TAG, "@MyPhoneStateListener.onCallStateChanged : getPhoneStatus(): " + PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) + ", isConfState(): " + CallStatus.getInstance().isIncoming());

            // As in the newer callback, saving comes first, so default-state values are stored
            // too.
            savePhoneState(getApplicationContext(), state);

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: {
                    LogUtil.debug(TAG, "@MyPhoneStateListener.onCallStateChanged : MobilePhoneState --> IDLE");

                    // Idle steps match the newer callback: immediate 30004, removal of pending
                    // ringing messages, and 1000 ms recovery messages.
                    sendToPhoneServiceHandler(30004, 0, 1, -1);

                    if (PhoneService.commonMsgHandler != null) {
                        PhoneService.commonMsgHandler.removeMessages(30009);
                        PhoneService.commonMsgHandler.removeMessages(30013);
                    }

                    LogUtil.debug(TAG, "@MyPhoneStateListener.onCallStateChanged : make a recovery to the saved mobile audio mode !!");
                    sendToPhoneServiceHandler(30008, 1000, -1, -1);

                    LogUtil.debug(TAG, "@MyPhoneStateListener.onCallStateChanged : make a recovery to the ucs audio mode !!");
                    sendToPhoneServiceHandler(30012, 1000, -1, -1);

                    if (settings.isMexFeatureAvailable() && settings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX)) {
                        LogUtil.debug(TAG, "@MyPhoneStateListener.onCallStateChanged : MEX mode -> clear MEX 3G call check value");
                        MexManager.getInstance(getApplicationContext()).set3GCall(MexManager.MexCallState.UNKNOWN);
                        MexManager.getInstance(getApplicationContext()).setTransferTypeAndNumber(null, null);
                        if (CallFragment.callFragmentHandler != null) {
                            Message msg = Message.obtain();
                            msg.what = CallFragment.CallEvent.EVT_DISCONNECT_FOR_MOBILE.ordinal();
                            CallFragment.callFragmentHandler.sendMessage(msg);
                        } else {
                            LogUtil.error(TAG, "@MyPhoneStateListener.onCallStateChanged : IDLE: CallFragment.mHandler is null");
                        }
                    }
                    PhoneStatus.getInstance().setDndEnabled(false);
                    sendToPhoneServiceHandler(30010, 0, -1, -1);
                    break;
                }
                case TelephonyManager.CALL_STATE_RINGING: {
                    LogUtil.debug(TAG, "@MyPhoneStateListener.onCallStateChanged : MobilePhoneState --> RINGING");
                    if ((PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) == 1)
                            || (PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) == 3)) {
                        // Status mapping is the same as in the newer callback: 1, 3 or 4 sends
                        // 30009 with arg1 1, and 2 sends 30013.
                        sendToPhoneServiceHandler(30009, 0, 1, -1);
                    } else if (PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) == 2) {
                        sendToPhoneServiceHandler(30013, 0, -1, -1);
                    } else if (PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) == 4) {
                        sendToPhoneServiceHandler(30009, 0, 1, -1);
                    } else {
                        LogUtil.debug(TAG, "@MyPhoneStateListener.onCallStateChanged : UCS Call has to be Stay !!");
                    }
                    if (settings.isMexFeatureAvailable() && settings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX)) {
                        LogUtil.debug(TAG, "@MyPhoneStateListener.onCallStateChanged : MEX mode -> check this call is from system!!");
                        MexManager.getInstance(getApplicationContext()).request3GCall(getApplicationContext());
                    }

                    sendToPhoneServiceHandler(30011, 0, -1, -1);
                    // TextUtils.isEmpty is true for both null and "", so in either case the popup
                    // is skipped and an error is logged.
                    if (!TextUtils.isEmpty(incomingNumber)) {
                        // Checking isPopupShowing keeps repeated RINGING callbacks from stacking a
                        // second popup.
                        if (!NcpManager.isPopupShowing()) {
                            NcpManager.show3GIncomingPopup(getApplicationContext(), incomingNumber);
                        }
                    } else {
                        LogUtil.error(TAG, "@MyPhoneStateListener.onCallStateChanged : incoming number is invalid");
                    }
                    // the incoming popup stays up while ringing
                    return;
                }
                case TelephonyManager.CALL_STATE_OFFHOOK:
                // Off-hook and state 3 share the same hang-up, reject, hold and VCC decisions as
                // the newer callback.
                case 3: {
                    LogUtil.debug(TAG, "@MyPhoneStateListener.onCallStateChanged : MobilePhoneState --> OFFHOOK");

                    if ((PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) == 1)
                            || (PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) == 3)) {
                        if (PhoneStatus.getInstance().isBlocked()) {
                            LogUtil.debug(TAG, "@MyPhoneStateListener.onCallStateChanged : getHoldCall(): true...");
                        } else {
                            LogUtil.debug(TAG, "@MyPhoneStateListener.onCallStateChanged : getHoldCall(): false...");
                            LogUtil.debug(TAG, "@MyPhoneStateListener.onCallStateChanged : To do hangup ucs call !!");
                            sendToPhoneServiceHandler(30000, 0, -1, -1);
                        }
                    } else if (PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) == 2) {
                        if (PhoneStatus.getInstance().isBlocked()) {
                            LogUtil.debug(TAG, "@MyPhoneStateListener.onCallStateChanged : getHoldCall(): true...");
                        } else {
                            LogUtil.debug(TAG, "@MyPhoneStateListener.onCallStateChanged : getHoldCall(): false...");
                            LogUtil.debug(TAG, "@MyPhoneStateListener.onCallStateChanged : To do reject ucs call !!");
                            sendToPhoneServiceHandler(30001, 0, -1, -1);
                        }
                    } else if (PhoneStatus.getInstance().getPhoneStatus(getApplicationContext()) == 4) {
                        if (PhoneStatus.getInstance().isTlsEnabled()) {
                            if (PhoneStatus.getInstance().isRingtoneOn()) {
                                LogUtil.debug(TAG, "@MyPhoneStateListener.onCallStateChanged : auto VCC state -> finish call view");
                                if (CallStatusActivity.callHandler != null) {
                                    Message msg = Message.obtain();
                                    msg.what = CallStatusActivity.CallEvent.EVT_DISCONNECT_FOR_VCC.ordinal();
                                    CallStatusActivity.callHandler.sendMessage(msg);
                                } else {
                                    LogUtil.error(TAG, "@MyPhoneStateListener.onCallStateChanged -> VCC status -> CallStatusActivity.mHandler is null");
                                }
                                if (CallFragment.callFragmentHandler != null) {
                                    Message msg = Message.obtain();
                                    msg.what = CallFragment.CallEvent.EVT_DISCONNECT_FOR_VCC.ordinal();
                                    CallFragment.callFragmentHandler.sendMessage(msg);
                                } else {
                                    LogUtil.error(TAG, "@MyPhoneStateListener.onCallStateChanged -> VCC status -> CallFragment.mHandler is null");
                                }
                            }
                        } else {
                            if (CallStatus.getInstance().isIncoming()) {
                                LogUtil.debug(TAG, "@MyPhoneStateListener.onCallStateChanged : To do hang up ucs call !!");
                                sendToPhoneServiceHandler(30000, 0, -1, -1);
                            } else {
                                LogUtil.debug(TAG, "@MyPhoneStateListener.onCallStateChanged : To do hold ucs call !!");
                                sendToPhoneServiceHandler(30003, 0, -1, -1);
                            }
                        }
                    }
                    // The 3G-call request is again limited to the UNKNOWN state, as in the newer
                    // callback.
                    if (settings.isMexFeatureAvailable() && settings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX)) {
                        if (MexManager.getInstance(getApplicationContext()).get3GCall().equals(MexManager.MexCallState.UNKNOWN)) {
                            LogUtil.debug(TAG, "@MyPhoneStateListener.onCallStateChanged : MEX mode -> check this call is from system!!");
                            MexManager.getInstance(getApplicationContext()).request3GCall(getApplicationContext());
                        }
                    }
                    sendToPhoneServiceHandler(30011, 0, -1, -1);
                    break;
                }
                // Unknown states return early and leave the popup showing.
                default: {
                    LogUtil.error(TAG, "@MyPhoneStateListener.onCallStateChanged : unknown state --> " + state);
                    return;
                }
            }

            // Idle and off-hook both dismiss the 3G incoming popup that ringing may have shown.
            NcpManager.remove3GIncomingPopup(getApplicationContext());
        }
    }

    /**
     * Returns 0 when nothing has been saved yet, which equals TelephonyManager.CALL_STATE_IDLE;
     * the file and key names must stay the same as in savePhoneState.
     */
    public int getSavedPhoneState(final Context context) {
        final String PREF_SHARED_COMMON = "pref_shared_common";
        final String MOBILE_PHONE_STATE_PREF = "mobile_phone_state_pref";
        // Reads through the context passed in, not through this wrapper; both resolve the same
        // private preferences file by name.
        SharedPreferences spref = context.getSharedPreferences(PREF_SHARED_COMMON, MODE_PRIVATE);
        return spref.getInt(MOBILE_PHONE_STATE_PREF, 0);
    }

    /**
     * Stores the raw telephony state value, including 3 or any unrecognised value.
     */
    public void savePhoneState(final Context context, int mobilePhoneStatePref) {
        final String PREF_SHARED_COMMON = "pref_shared_common";
        final String MOBILE_PHONE_STATE_PREF = "mobile_phone_state_pref";
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_SHARED_COMMON, MODE_PRIVATE).edit();
        editor.putInt(MOBILE_PHONE_STATE_PREF, mobilePhoneStatePref);
        // commit writes synchronously and returns only when the write is done, so a following
        // getSavedPhoneState on any thread sees the new value.
        editor.commit();
    }

    /**
     * Always returns true. Calling it again re-registers instead of adding a second listener: on
     * API 31+ the existing callback is unregistered and the same object is registered again, and
     * below that the old listener is silenced and replaced.
     */
    public boolean registerPhoneStateListener() {
        LogUtil.debug(TAG, "@registerPhoneStateListener : process");
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // On API 31 and later, a TelephonyCallback.CallStateListener needs READ_PHONE_STATE, and
        // registerTelephonyCallback throws SecurityException without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (callback != null) {
                tm.unregisterTelephonyCallback(callback);
            }
            // The callback is built once and reused across later register and unregister cycles.
            if (callback == null) callback = new CallStateCallback();
            // The main executor runs onCallStateChanged on the main thread.
            tm.registerTelephonyCallback(getMainExecutor(), callback);
        } else {
            if (legacyListener != null) {
                // LISTEN_NONE stops events to the old listener before a new one takes its place.
                tm.listen(legacyListener, PhoneStateListener.LISTEN_NONE);
            }
            legacyListener = new LegacyCallStateListener();
            // LISTEN_CALL_STATE delivers only onCallStateChanged, including the incoming number
            // used by the legacy ringing branch.
            tm.listen(legacyListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        return true;
    }

    /**
     * Stays non-null after unregisterPhoneStateListener, so the next register call first
     * unregisters it and then registers it again.
     */
    private CallStateCallback callback;

    /**
     * Keeps both listener references after unregistering, so a later registerPhoneStateListener
     * can reuse or replace them.
     */
    public void unregisterPhoneStateListener() {
        LogUtil.debug(TAG, "@unregisterPhoneStateListener : process");
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (callback != null) {
                tm.unregisterTelephonyCallback(callback);
            }
        } else {
            if (legacyListener != null) {
                tm.listen(legacyListener, PhoneStateListener.LISTEN_NONE);
            }
        }
    }

    /**
     * The delay is in milliseconds. Callers pass -1 for an unused arg1 or arg2, and every state
     * branch sends its messages through this method.
     */
    public void sendToPhoneServiceHandler(int msgWhat, int delay, int arg1, int arg2) {
        LogUtil.debug(TAG, "@sendToPhoneServiceHandler : msgWhat [" + msgWhat + "] delay [" + delay + "]");
        LogUtil.debug(TAG, "@sendToPhoneServiceHandler : arg1 [" + arg1 + "] arg2 [" + arg2 + "]");

        // Message.obtain takes a message from the system pool instead of allocating a new one.
        Message msg_tmp_1 = Message.obtain();
        msg_tmp_1.what = msgWhat;
        msg_tmp_1.arg1 = arg1;
        msg_tmp_1.arg2 = arg2;

        // When commonMsgHandler is null, the message is logged as an error and never sent, so
        // every state action is lost until PhoneService sets the handler.
        if (PhoneService.commonMsgHandler != null) {
            LogUtil.debug(TAG, "@sendToPhoneServiceHandler : PhoneService.mHandler is not null");
            // A delay of 0 queues the message at the current uptime, behind any messages that are
            // already due.
            PhoneService.commonMsgHandler.sendMessageDelayed(msg_tmp_1, delay);
        } else {
            LogUtil.error(TAG, "@sendToPhoneServiceHandler : PhoneService.mHandler is null");
        }
    }
}
