/*
 * Builds account-authenticated web-task requests for voicemail and MEX features and hands them to
 * the PBX manager's common handler. Results come back as numbered messages on this class's own
 * handler and are relayed to the MEX settings screen. Every request method first checks that the
 * feature is available and then checks that the common handler exists; if either check fails, it
 * only logs an error. A single shared instance is kept in a static field, and the static handler
 * reaches it through a weak reference that each getInstance call rebinds. The instance also holds
 * a call state and a transfer type and number that other code sets and reads.
 */
package com.caltenix.mex;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import account.CommonPrefs;
import account2.VersionConfig;
import com.caltenix.activity.MEXFeatureSettingActivity;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.uc.pbx.UcPbxManager;

import java.lang.ref.WeakReference;

/**
 * Extends ContextWrapper so that processMessage can call getApplicationContext on the context from
 * the first getInstance call, which is kept until release.
 */
public class MexManager extends ContextWrapper {
    private static final String TAG = "MEXManager";
    /**
     * Shared singleton, created lazily by initialize and set back to null by release.
     */
    private static MexManager instance = null;
    /**
     * Static, so it outlives release and is reused for each new instance through setManager. Other
     * code can post responses to it by reading this field directly.
     */
    public static MexHandler handler = null;

    /**
     * Feature gate checked at the start of every request method; it is read once in the
     * constructor and never refreshed.
     */
    private VersionConfig featureSupport = null;
    /**
     * Starts as UNKNOWN and changes only through set3GCall, so it still reads UNKNOWN until some
     * caller stores MEX or NO_MEX.
     */
    private MexCallState mex3GCall = MexCallState.UNKNOWN;
    /**
     * Both transfer fields start as null and are replaced together by setTransferTypeAndNumber;
     * nothing in this class sends them.
     */
    private String transferType = null;
    private String transferNumber = null;

    public static final int MESSAGE_RESPONSE_FOR_MEX_ONOFF = 11;
    public static final int MESSAGE_RESPONSE_FOR_MEX_GET = 12;
    public static final int MESSAGE_RESPONSE_FOR_MEX_VMFWD_ONOFF = 13;
    public static final int MESSAGE_RESPONSE_FOR_MEX_VMFWD_GET = 14;
    public static final int MESSAGE_RESPONSE_FOR_MEX_TRANSFER = 15;
    public static final int MESSAGE_RESPONSE_FOR_MEX_CALL = 16;

    /**
     * Three-way value so that callers can tell "not yet determined" (UNKNOWN) apart from an
     * explicit yes or no.
     */
    public enum MexCallState {
        UNKNOWN,
        MEX,
        NO_MEX
    }

    /**
     * Delivers response messages to processMessage on the looper of the thread that first called
     * getInstance. Because the no-argument Handler constructor binds to the current thread's
     * looper, that first call must happen on a thread that has one.
     */
    public static class MexHandler extends Handler {
        /**
         * The weak reference lets the handler run on without pinning the manager in memory. Once
         * the reference is cleared, messages are dropped without processing.
         */
        private WeakReference<MexManager> manager;

        public MexHandler(MexManager manager) {
            this.manager = new WeakReference<>(manager);
        }
        /**
         * Used only by release; after this call handleMessage ignores every message until
         * setManager binds a new instance.
         */
        private void clear() {
            manager.clear();
        }

        /**
         * Clears the old reference before replacing it, so a stale manager cannot be reached even
         * if it is still in memory.
         */
        public void setManager(MexManager manager) {
            this.manager.clear();
            this.manager = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The field is always assigned in the constructor. The real guard is the get() check
            // below, which returns early once release has cleared the reference.
            if (manager != null) {
                MexManager manager = this.manager.get();
                if (manager == null) return;

                manager.processMessage(msg);
            }
        }
    }

    /**
     * Private; instances come only from initialize. The three state fields are reset here as well,
     * so a fresh instance after release starts from UNKNOWN and null transfer data.
     */
    private MexManager(Context context) {
        super(context);
        LogUtil.debug(TAG, "@MEXManager : created");
        this.featureSupport = VersionConfig.getInstance(context);
        this.mex3GCall = MexCallState.UNKNOWN;
        this.transferType = null;
        this.transferNumber = null;
    }

    /**
     * Drops all six pending response types from the handler's queue, unbinds the handler, and
     * forgets the instance. The handler object itself stays, so the next getInstance reuses it.
     * Other message codes that are still queued are not removed.
     */
    public static void release() {
        if (handler != null) {
            handler.removeMessages(MESSAGE_RESPONSE_FOR_MEX_ONOFF);
            handler.removeMessages(MESSAGE_RESPONSE_FOR_MEX_GET);
            handler.removeMessages(MESSAGE_RESPONSE_FOR_MEX_VMFWD_ONOFF);
            handler.removeMessages(MESSAGE_RESPONSE_FOR_MEX_VMFWD_GET);
            handler.removeMessages(MESSAGE_RESPONSE_FOR_MEX_TRANSFER);
            handler.removeMessages(MESSAGE_RESPONSE_FOR_MEX_CALL);
            handler.clear();
        }
        // After this line, the next getInstance builds a new manager with the context passed at
        // that time, and the old context is no longer held here.
        instance = null;
    }

    /**
     * Creates the instance if needed, then makes sure the static handler points at it. On the
     * first call the handler is created; on later calls setManager rebinds it, which also
     * reconnects it after a release.
     */
    public static MexManager getInstance(Context context) {
        initialize(context);
        if(handler == null){
            handler = new MexHandler(instance);
        } else {
            // Runs on every call, even when the instance has not changed; it swaps in a new weak
            // reference to the same object.
            handler.setManager(instance);
        }
        return instance;
    }

    /**
     * Unsynchronized check-then-create, so the singleton relies on callers using it from one
     * thread.
     */
    private static void initialize(Context context) {
        if (instance == null) {
            LogUtil.debug(TAG, "@initialize : new instance set");

            instance = new MexManager(context);
        } else {
            LogUtil.debug(TAG, "@initialize : instance is not null");
        }
    }

    /**
     * Logging-only accessor; the value comes straight from set3GCall or the UNKNOWN default.
     */
    public MexCallState get3GCall() {
        LogUtil.debug(TAG, "@get3GCallFromMEXMobileExtensionCall : " +
                "process m3GCallFromMEX=" + this.mex3GCall);
        return this.mex3GCall;
    }

    public void set3GCall(MexCallState mex3GCall) {
        LogUtil.debug(TAG, "@set3GCallFromMEXMobileExtensionCall" +
                " : process mex3GCall=" + mex3GCall);
        this.mex3GCall = mex3GCall;
    }

    public String getTransferType() {
        LogUtil.debug(TAG, "@getMEXTransferType" +
                " : process mMEXTransferType=" + this.transferType);
        return this.transferType;
    }

    public String getTransferNumber() {
        LogUtil.debug(TAG, "@getMEXTransferNumber" +
                " : process mMEXTransferNumber=" + this.transferNumber);
        return this.transferNumber;
    }

    /**
     * Sets both values in one call so that type and number are never left from different requests.
     */
    public void setTransferTypeAndNumber(String transferType, String transferNumber) {
        LogUtil.debug(TAG, "@setMEXTransferTypeAndNumber" +
                " : process transType=" + transferType +
                ", number=" + transferNumber);
        this.transferType = transferType;
        this.transferNumber = transferNumber;
    }

    /**
     * Asks the server for voicemail status through the "svcvm_GET" web task. The args array is
     * user id, password and the flag as text, for example {id, pwd, "true"}. The flag is sent as
     * text, and the response handling for this request reads a boolean "is_for_settings" from the
     * reply bundle.
     */
    public void requestVoicemailStatus(Context context, boolean isForSettings) {
        String msg;
        LogUtil.debug(TAG, "@requestMEXVoicemailStatus : process isForSettings=" + isForSettings);
        if (featureSupport.isMexFeatureAvailable()) {
            String[] info = new String[3];
            info[0] = CommonPrefs.getUserId(context);
            info[1] = CommonPrefs.getUserPwd(context);
            info[2] = String.valueOf(isForSettings);
            // Index 1 holds the password, so it is logged as four asterisks while the other
            // entries are printed as they are.
            for (int i = 0; i < info.length; i++)
                LogUtil.debug(TAG, "@requestMEXVoicemailStatus" +
                        " : requestInfo[" + i + "]: " + (i == 1 ? "****" : info[i]));

            // The request is posted asynchronously; the reply is not returned here but arrives
            // later as a numbered message on this class's handler.
            if (UcPbxManager.commonHandler != null) {
                Message msg2 = Message.obtain();
                msg2.what = UcPbxManager.COMMON_MESSAGE_REQ_WEB_TASK;
                Bundle b = new Bundle();
                b.putString("function", "svcvm_GET");
                b.putStringArray("args", info);
                msg2.setData(b);
                UcPbxManager.commonHandler.sendMessage(msg2);
            } else {
                msg = "@requestMEXVoicemailStatus" +
                        " : UCPBXManager.mCommonMsgHandler is null";
                LogUtil.error(TAG, msg);
            }
        } else {
            msg = "@requestMEXVoicemailStatus : not support system";
            LogUtil.error(TAG, msg);
        }
    }

    /**
     * Sends "svcvm_ON" or "svcvm_OFF" depending on isOn. Both branches build the same two-element
     * args array of user id and password, and nothing else in the message differs.
     */
    public void requestVoicemailOnOff(Context context, boolean isOn) {
        LogUtil.debug(TAG, "@requestMEXVoicemailOnOff : process");
        String msg;
        if (featureSupport.isMexFeatureAvailable()) {
            String[] info = new String[2];
            info[0] = CommonPrefs.getUserId(context);
            info[1] = CommonPrefs.getUserPwd(context);
            for (int i = 0; i < info.length; i++) {
                LogUtil.debug(TAG, "@requestMEXVoicemailOnOff : requestInfo[" + i + "]: " + (i == 1 ? "****" : info[i]));
            }
            Message msg2;
            Bundle b;
            if (isOn) {
                if (UcPbxManager.commonHandler != null) {
                    msg2 = Message.obtain();
                    msg2.what = UcPbxManager.COMMON_MESSAGE_REQ_WEB_TASK;
                    b = new Bundle();
                    b.putString("function", "svcvm_ON");
                    b.putStringArray("args", info);
                    msg2.setData(b);
                    UcPbxManager.commonHandler.sendMessage(msg2);
                } else {
                    msg = "@requestMEXVoicemailOnOff" +
                            " : UCPBXManager.mCommonMsgHandler is null";
                    LogUtil.error(TAG, msg);
                }
            } else {
                if (UcPbxManager.commonHandler != null) {
                    msg2 = Message.obtain();
                    msg2.what = UcPbxManager.COMMON_MESSAGE_REQ_WEB_TASK;
                    b = new Bundle();
                    b.putString("function", "svcvm_OFF");
                    b.putStringArray("args", info);
                    msg2.setData(b);
                    UcPbxManager.commonHandler.sendMessage(msg2);
                } else {
                    msg = "@requestMEXVoicemailOnOff" +
                            " : UCPBXManager.mCommonMsgHandler is null";
                    LogUtil.error(TAG, msg);
                }
            }
        }
        else {
            msg = "@requestMEXVoicemailOnOff : not support system";
            LogUtil.error(TAG, msg);
        }
    }

    /**
     * Same pattern as requestVoicemailStatus, but with the "svcmex_GET" function. Its reply, when
     * isForSettings was true, can trigger an automatic enable in processMessage.
     */
    public void requestMexStatus(Context context, boolean isForSettings) {
        String msg;
        LogUtil.debug(TAG, "@requestMEXMobileExtensionStatus : process isForSettings=" +
                isForSettings);
        if (featureSupport.isMexFeatureAvailable()) {
            String[] info = new String[3];
            info[0] = CommonPrefs.getUserId(context);
            info[1] = CommonPrefs.getUserPwd(context);
            // Carries the settings flag to the server as "true" or "false"; this is what
            // processMessage later reads back as is_for_settings.
            info[2] = String.valueOf(isForSettings);
            for (int i = 0; i < info.length; i++) {
                LogUtil.debug(TAG, "@requestMEXMobileExtensionStatus" +
                        " : requestInfo[" + i + "]: " + (i == 1 ? "****" : info[i]));
            }
            if (UcPbxManager.commonHandler != null) {
                Message msg2 = Message.obtain();
                msg2.what = UcPbxManager.COMMON_MESSAGE_REQ_WEB_TASK;
                Bundle b = new Bundle();
                b.putString("function", "svcmex_GET");
                b.putStringArray("args", info);
                msg2.setData(b);
                UcPbxManager.commonHandler.sendMessage(msg2);
            } else {
                msg = "@requestMEXMobileExtensionStatus" +
                        " : UCPBXManager.mCommonMsgHandler is null";
                LogUtil.error(TAG, msg);
            }
        } else {
            msg = "@requestMEXMobileExtensionStatus" +
                    " : not support system";
            LogUtil.error(TAG, msg);
        }
    }

    /**
     * Sends "svcmex_ON" for true and "svcmex_OFF" for false. processMessage also calls this with
     * true, using the application context, after a matching status reply.
     */
    public void requestMexOnOff(Context context, boolean isOn) {
        LogUtil.debug(TAG, "@requestMEXMobileExtensionOnOff : process");
        String msg;
        if (featureSupport.isMexFeatureAvailable()) {
            String[] info = new String[2];
            info[0] = CommonPrefs.getUserId(context);
            info[1] = CommonPrefs.getUserPwd(context);
            for (int i = 0; i < info.length; i++) {
                LogUtil.debug(TAG, "@requestMEXMobileExtensionOnOff" +
                        " : requestInfo[" + i + "]: " + (i == 1 ? "****" : info[i]));
            }
            Message msg2;
            Bundle b;
            if (isOn) {
                if (UcPbxManager.commonHandler != null) {
                    msg2 = Message.obtain();
                    msg2.what = UcPbxManager.COMMON_MESSAGE_REQ_WEB_TASK;
                    b = new Bundle();
                    b.putString("function", "svcmex_ON");
                    b.putStringArray("args", info);
                    msg2.setData(b);
                    UcPbxManager.commonHandler.sendMessage(msg2);
                } else {
                    msg = "@requestMEXMobileExtensionOnOff" +
                            " : UCPBXManager.mCommonMsgHandler is null";
                    LogUtil.error(TAG, msg);
                }
            } else {
                if (UcPbxManager.commonHandler != null) {
                    msg2 = Message.obtain();
                    msg2.what = UcPbxManager.COMMON_MESSAGE_REQ_WEB_TASK;
                    b = new Bundle();
                    b.putString("function", "svcmex_OFF");
                    b.putStringArray("args", info);
                    msg2.setData(b);
                    UcPbxManager.commonHandler.sendMessage(msg2);
                } else {
                    msg = "@requestMEXMobileExtensionOnOff" +
                            " : UCPBXManager.mCommonMsgHandler is null";
                    LogUtil.error(TAG, msg);
                }
            }
        }
        else {
            msg = "@requestMEXMobileExtensionOnOff : not support system";
            LogUtil.error(TAG, msg);
        }
    }

    /**
     * Sends "svctransfer" with four args: user id, password, number and call type, in that order.
     * Number and call type are passed through unchecked and may be null.
     */
    public void requestTransfer(Context context, String number, String calltype) {
        LogUtil.debug(TAG, "@requestMEXTransfer : process number=" + number +
                ", calltype=" + calltype);
        String msg;
        if (featureSupport.isMexFeatureAvailable()) {
            // The order of the array is the contract with the web task; only index 1 is masked in
            // the log loop below.
            String[] info = new String[4];
            info[0] = CommonPrefs.getUserId(context);
            info[1] = CommonPrefs.getUserPwd(context);
            info[2] = number;
            info[3] = calltype;
            for (int i = 0; i < info.length; i++)
                LogUtil.debug(TAG, "@requestMEXTransfer" +
                        " : requestInfo[" + i + "]: " + (i == 1 ? "****" : info[i]));
            if (UcPbxManager.commonHandler != null) {
                Message msg2 = Message.obtain();
                msg2.what = UcPbxManager.COMMON_MESSAGE_REQ_WEB_TASK;
                Bundle b = new Bundle();
                b.putString("function", "svctransfer");
                b.putStringArray("args", info);
                msg2.setData(b);
                UcPbxManager.commonHandler.sendMessage(msg2);
            } else {
                msg = "@requestMEXTransfer : UCPBXManager.mCommonMsgHandler is null";
                LogUtil.error(TAG, msg);
            }
        } else {
            msg = "@requestMEXTransfer : not support system";
            LogUtil.error(TAG, msg);
        }
    }

    /**
     * Requests "svcmex_CALL" with credentials only. The reply is logged in processMessage, but
     * this class does not turn it into a MexCallState; set3GCall is left to callers.
     */
    public void request3GCall(Context context) {
        LogUtil.debug(TAG, "@request3GCallFromMEXMobileExtensionCall : process");
        String msg;
        if (featureSupport.isMexFeatureAvailable()) {
            String[] info = new String[2];
            info[0] = CommonPrefs.getUserId(context);
            info[1] = CommonPrefs.getUserPwd(context);
            for (int i = 0; i < info.length; i++) {
                LogUtil.debug(TAG, "@request3GCallFromMEXMobileExtensionCall" +
                        " : requestInfo[" + i + "]: " + (i == 1 ? "****" : info[i]));
            }
            if (UcPbxManager.commonHandler != null) {
                Message msg2 = Message.obtain();
                msg2.what = UcPbxManager.COMMON_MESSAGE_REQ_WEB_TASK;
                Bundle b = new Bundle();
                b.putString("function", "svcmex_CALL");
                b.putStringArray("args", info);
                msg2.setData(b);
                UcPbxManager.commonHandler.sendMessage(msg2);
            } else {
                msg = "@request3GCallFromMEXMobileExtensionCall" +
                        " : UCPBXManager.mCommonMsgHandler is null";
                LogUtil.error(TAG, msg);
            }
        } else{
            msg = "@request3GCallFromMEXMobileExtensionCall" +
                    " : not support system";
            LogUtil.error(TAG, msg);
        }
    }

    /**
     * Dispatches a reply by its what code, logs the function and code from its bundle, and for a
     * status reply that was requested for settings may send a follow-up request. Whatever the
     * code, including unknown ones, a copy is then forwarded to the settings activity's handler.
     */
    public void processMessage(Message msg) {
        Bundle b;
        String function;
        String code;
        if (msg.what == MESSAGE_RESPONSE_FOR_MEX_ONOFF) {
            b = msg.getData();
            if (b != null) {
                function = b.getString("function");
                code = b.getString("code");
                LogUtil.debug(TAG, "@processMEXManagerHandler" +
                        " : MESSAGE_RESPONSE_FOR_MEX_ONOFF function = " + function);
                LogUtil.debug(TAG, "@processMEXManagerHandler" +
                        " : MESSAGE_RESPONSE_FOR_MEX_ONOFF code = " + code);
            }
        } else if (msg.what == MESSAGE_RESPONSE_FOR_MEX_GET) {
            b = msg.getData();
            if (b != null) {
                function = b.getString("function");
                code = b.getString("code");
                // getBoolean returns false when the key is absent, so a reply without this key
                // never triggers the automatic enable below.
                boolean isForSettings = b.getBoolean("is_for_settings");

                LogUtil.debug(TAG, "@processMEXManagerHandler" +
                        " : MESSAGE_RESPONSE_FOR_MEX_GET function = " + function);
                LogUtil.debug(TAG, "@processMEXManagerHandler" +
                        " : MESSAGE_RESPONSE_FOR_MEX_GET code = " + code);
                LogUtil.debug(TAG, "@processMEXManagerHandler" +
                        " : MESSAGE_RESPONSE_FOR_MEX_GET isForSettings = " + isForSettings);

                // Only when the request came from settings and the reply code string is exactly
                // "123" does this send a MEX on request. The constant-first equals also covers a
                // null code, which simply does not match.
                if (isForSettings && "123".equals(code))
                    requestMexOnOff(getApplicationContext(), true);
            }
        } else if (msg.what == MESSAGE_RESPONSE_FOR_MEX_VMFWD_ONOFF) {
            b = msg.getData();
            if (b != null) {
                function = b.getString("function");
                code = b.getString("code");
                LogUtil.debug(TAG, "@processMEXManagerHandler" +
                        " : MESSAGE_RESPONSE_FOR_MEX_VMFWD_ONOFF function = " + function);
                LogUtil.debug(TAG, "@processMEXManagerHandler" +
                        " : MESSAGE_RESPONSE_FOR_MEX_VMFWD_ONOFF code = " + code);
            }
        } else if (msg.what == MESSAGE_RESPONSE_FOR_MEX_VMFWD_GET) {
            b = msg.getData();
            if (b != null) {
                function = b.getString("function");
                code = b.getString("code");
                // The flag is read and logged, but unlike the MEX status case no follow-up request
                // is sent for voicemail status.
                boolean isForSettings = b.getBoolean("is_for_settings");
                LogUtil.debug(TAG, "@processMEXManagerHandler" +
                        " : MESSAGE_RESPONSE_FOR_MEX_VMFWD_GET function = " + function);
                LogUtil.debug(TAG, "@processMEXManagerHandler" +
                        " : MESSAGE_RESPONSE_FOR_MEX_VMFWD_GET code = " + code);
                LogUtil.debug(TAG, "@processMEXManagerHandler" +
                        " : MESSAGE_RESPONSE_FOR_MEX_VMFWD_GET isForSettings = " + isForSettings);
            }
        } else if (msg.what == MESSAGE_RESPONSE_FOR_MEX_TRANSFER) {
            b = msg.getData();
            if (b != null) {
                function = b.getString("function");
                code = b.getString("code");
                LogUtil.debug(TAG, "@processMEXManagerHandler" +
                        " : MESSAGE_RESPONSE_FOR_MEX_TRANSFER function = " + function);
                LogUtil.debug(TAG, "@processMEXManagerHandler" +
                        " : MESSAGE_RESPONSE_FOR_MEX_TRANSFER code = " + code);
            }
        } else if (msg.what == MESSAGE_RESPONSE_FOR_MEX_CALL) {
            b = msg.getData();
            if (b != null) {
                function = b.getString("function");
                code = b.getString("code");
                LogUtil.debug(TAG, "@processMEXManagerHandler" +
                        " : MESSAGE_RESPONSE_FOR_MEX_CALL function = " + function);
                LogUtil.debug(TAG, "@processMEXManagerHandler" +
                        " : MESSAGE_RESPONSE_FOR_MEX_CALL code = " + code);
            }
        } else {
            // Unrecognised codes are logged but not dropped; execution still reaches the
            // forwarding step below.
            LogUtil.error(TAG, "@processMEXManagerHandler" +
                    " : invalid message = " + msg.what);
        }
        // The settings screen receives every reply, so the work split is: the manager handles only
        // the automatic enable and logging, and the activity handles anything it shows.
        if (MEXFeatureSettingActivity.handler != null) {
            // The message being handled is still in use by the looper during dispatch and cannot
            // be sent again, so a pooled copy with the same what, args and data is sent instead.
            Message copy = Message.obtain();
            copy.copyFrom(msg);
            MEXFeatureSettingActivity.handler.sendMessage(copy);
        } else {
            String msg2 = "@processMEXManagerHandler" +
                    " : MEXFeatureSettingActivity.mMEXFeatureHandler is null";
            LogUtil.error(TAG, msg2);
        }
    }
}
