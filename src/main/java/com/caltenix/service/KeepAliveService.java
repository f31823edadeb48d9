/*
 * Drives polling, ping and relogin requests to SIPService and PhoneService while the app is in
 * power save mode, using an exact wake-up alarm broadcast to InternalEventReceiver and an
 * IntentService that evaluates each wake-up. The static KeepAliveHandler receives start and stop
 * requests, flips isPowerSaveMode, tells SIPService or PhoneService of the mode change depending
 * on the client type, and arms or cancels the first alarm. When onHandleIntent later gets an
 * intent with one of the alarm actions, it re-arms the alarm, compares the time since the last
 * recorded ping (set through setLastPingTriggeredTime) with the keep-alive interval, and posts the
 * chosen message to the other service's handler. All timing state lives in static fields shared by
 * the handler thread, the service worker thread and outside callers, and is measured on the
 * elapsed-realtime clock.
 */
package com.caltenix.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import account2.VersionConfig;
import account2.VersionConfig.ClientType;

import com.caltenix.connection.AppConnectionManager;
import com.caltenix.connection.AppConnectionManager.ConnectionState;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.platform.DeviceInfo;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WakeLockHelper;
import com.caltenix.receiver.InternalEventReceiver;

import wifi.WifiController;

/**
 * An IntentService, so each intent reaching onHandleIntent is handled one at a time on a single
 * worker thread and the service stops itself once its queue is empty; the power save entry points
 * are static and run on KeepAliveHandler's thread instead, without needing a service instance.
 */
public class KeepAliveService extends IntentService {

    private static final String LOG_TAG = "KeepAliveService";

    /**
     * Looked up in onCreate; onHandleIntent reads its client type to choose which sessions must
     * have left INIT and which service gets the messages. The static methods do not use this field
     * and call VersionConfig.getInstance themselves.
     */
    private VersionConfig subscriptionManager;

    /* Message processing for power save mode */
    public static final int MSG_START_POWER_SAVE = 51;
    /**
     * Both codes are handled by processKeepAliveMsgHandler; the sender must put a Context in
     * msg.obj, otherwise only an error is logged after the background status is sent.
     */
    public static final int MSG_STOP_POWER_SAVE = 52;

    public static boolean isKeepAliveEnabled = true;

    /**
     * This flag and testKeepAliveTime are only read in this class to be logged at the top of each
     * onHandleIntent call.
     */
    public static boolean isTestKeepAliveMode = false; // for keep alive test
    public static int testKeepAliveTime = -1;
    /**
     * Gate for setLastPingTriggeredTime in power save mode: a ping time is only recorded while
     * this is true, and the flag is cleared right after, so each time it is set allows exactly one
     * recording.
     */
    public static boolean isSentKeepAlive = false;
    /**
     * Copy of the last value computed by getExpectedNextPingRemainTime, in milliseconds truncated
     * to whole seconds; it is -1 until the first alarm is evaluated and goes negative once a ping
     * is overdue.
     */
    public static long nextPingRemainTime = -1;

    /**
     * True between a successful startPowerSaveMode and the next stopPowerSaveMode; both methods
     * test it first, so a repeated start or stop only logs a warning.
     */
    public static boolean isPowerSaveMode = false;

    /**
     * Elapsed-realtime millisecond of the last recorded ping, -1 until setLastPingTriggeredTime
     * records one or getExpectedNextPingRemainTime seeds it with the current time.
     */
    private static long lastPingTriggeredTime = -1;
    /**
     * Elapsed-realtime millisecond of the previous alarm evaluated by onHandleIntent, written by
     * getOverTimeFromPreviousWakeUp and reset to -1 whenever background keep-alive starts or
     * stops.
     */
    private static long lastWakeUpTriggeredTime = -1;

    /**
     * Counts wake-up evaluations since background keep-alive last started or stopped; it is only
     * incremented and logged.
     */
    private static long alarmCheckCount = 0;

    /**
     * Created when the class is initialized; the no-argument Handler constructor binds it to the
     * Looper of that thread, so processKeepAliveMsgHandler runs there, and initialization on a
     * thread without a Looper throws.
     */
    public static KeepAliveHandler keepAliveHandler = new KeepAliveHandler();

    private static final long ONE_MINUTE_MS = 60 * 1000;
    /**
     * Seven minutes: checkTCPLastPollingOverThreshold asks for a poll or ping once at least this
     * much time has passed since the last recorded ping.
     */
    private static final long TCP_POLLING_THRESHOLD_MS = (7 * ONE_MINUTE_MS);
    /**
     * For non-zero protocol types, a ping more than one and at most five minutes away can trigger
     * an early poll or ping, but only when the previous wake-up was at least two minutes ago.
     */
    private static final long FIVE_MINUTES_MS = (5 * ONE_MINUTE_MS);

    /**
     * For non-zero protocol types, a ping overdue by one minute or more can lead to relogin
     * requests instead of polling.
     */
    private static final long NEG_ONE_MINUTE_MS = -(1 * ONE_MINUTE_MS);
    /**
     * Minimum gap since the previous wake-up that lets the early poll or ping be sent in the
     * one-to-five-minute band.
     */
    private static final long TWO_MINUTES_MS = (2 * ONE_MINUTE_MS);
    private static final long ONE_MINUTE_INTERVAL_MS = (1 * ONE_MINUTE_MS);
    private static final long SHORT_DELAY_MS = (3 * 1000);
    /**
     * Delay before the first alarm after power save mode starts.
     */
    private static final long WAKEUP_DELAY_MS = (3 * 1000);
    private static final long PING_INTERVAL_MS = (10 * ONE_MINUTE_MS);
    /**
     * Re-arm delay for each alarm when the protocol type is not 0.
     */
    private static final long ALARM_INTERVAL_MS = (10 * ONE_MINUTE_MS);
    /**
     * For protocol type 0 the window is plus or minus five seconds around the expected ping time:
     * at or below the negative bound relogins are requested, otherwise within the positive bound a
     * poll or ping is sent.
     */
    private static final long POS_THRESHOLD_MS = (5 * 1000);
    private static final long NEG_THRESHOLD_MS = -(5 * 1000);
    private static final long COOLDOWN_MS = (3 * 1000);
    private static final long RETRY_DELAY_MS = (3 * 1000);

    private static final long BASIC_ALARM_INTERVAL_MS = (15 * 1000);
    /**
     * Re-arm delay for each alarm when the protocol type is 0, so wake-ups then come every fifteen
     * seconds.
     */
    private static final long SHORT_ALARM_INTERVAL_MS = (15 * 1000);

    /**
     * The given name is only logged; the worker thread is named after LOG_TAG either way.
     */
    public KeepAliveService(String name) {
        super(LOG_TAG);

        LogUtil.debug(LOG_TAG, "@" + LOG_TAG + " : name=" + name);
    }

    /**
     * Android instantiates services through a public no-argument constructor.
     */
    public KeepAliveService() {
        super(LOG_TAG);
    }

    @Override
    public void onCreate() {
        LogUtil.debug(LOG_TAG, "@onCreate");

        super.onCreate();

        // getApplicationContext is only usable once the service is attached to its context, which
        // has happened by onCreate.
        subscriptionManager = VersionConfig.getInstance(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        LogUtil.debug(LOG_TAG, "@onDestroy");

        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogUtil.debug(LOG_TAG, "@onStart");

        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.debug(LOG_TAG, "@onStartCommand : flags=" + flags + ", startId=" + startId);

        // Makes super.onStartCommand return START_REDELIVER_INTENT, so if the process dies before
        // onHandleIntent finishes, the system restarts the service and delivers the most recent
        // intent again.
        setIntentRedelivery(true);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Static nested class, so it holds no reference to a service instance; all work is forwarded
     * to the static processKeepAliveMsgHandler.
     */
    public static class KeepAliveHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            processKeepAliveMsgHandler(msg);
        }
    }

    /**
     * Runs on the IntentService worker thread. For the two alarm actions it checks that the
     * sessions the client type needs have left INIT, re-arms the next alarm first, then takes the
     * time left until the next expected ping and the time since the previous wake-up and chooses
     * at most one kind of message to post. Any other action only runs the seven-minute TCP polling
     * check. Each path that posts something then sleeps two seconds, so this call, and with it the
     * service, stays alive briefly after the message is queued.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtil.debug(LOG_TAG, "@onHandleIntent : start ====================================");

        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        LogUtil.debug(LOG_TAG, "@onHandleIntent : action=" + action);

        // Raises the worker thread's priority; the same thread handles later intents queued to
        // this instance, so the raise stays for them too.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        LogUtil.error(LOG_TAG, "@onHandleIntent : isTestKeepAliveMode ["
                + isTestKeepAliveMode + "]");
        LogUtil.error(LOG_TAG, "@onHandleIntent : testKeepAliveTime ["
                + testKeepAliveTime + "]");

        DeviceInfo.logPowerStatus(getApplicationContext());

        TaskManager taskManger = TaskManager.getInstance(getApplicationContext());
        taskManger.checkProcImportance(getApplicationContext());
        DeviceInfo.logDeviceMemory(getApplicationContext());

        // Both alarm actions take the same path; setWakeUpAlarmWhileIdleOnPowerSaveMode arms the
        // M_IDLE one and setWakeUpAlarmRepeatingOnPowerSaveMode the ALARM one.
        if ("com.caltenix.intent.action.WAKEUP_ALARM_TYPE_M_IDLE".equals(action) || "com.caltenix.intent.action.WAKEUP_ALARM_TYPE_ALARM".equals(action)) {
            ConnectionState sipLogonState = SIPService.getLogonState();
            ConnectionState phoneLogonState = PhoneService.getPhoneStatus();
            boolean isUCSlogin = AppConnectionManager.isUcsLoggedIn(getApplicationContext());
            boolean isPBXlogin = AppConnectionManager.isPbxLoggedIn(getApplicationContext());

            LogUtil.debug(LOG_TAG, "@onHandleIntent : SIPService logon state [" + sipLogonState + "]");
            LogUtil.debug(LOG_TAG, "@onHandleIntent : PhoneService logon state [" + phoneLogonState + "]");
            LogUtil.debug(LOG_TAG, "@onHandleIntent : isUCSlogin [" + isUCSlogin + "]");
            LogUtil.debug(LOG_TAG, "@onHandleIntent : isPBXlogin [" + isPBXlogin + "]");
            LogUtil.debug(LOG_TAG, "@onHandleIntent : isSIPLoginProcessing [" + AppConnectionManager.pbxLoggedIn + "]");
            LogUtil.debug(LOG_TAG, "@onHandleIntent : isPhoneLoginProcessing [" + AppConnectionManager.ucpStdLoggedIn + "]");
            LogUtil.debug(LOG_TAG, "@onHandleIntent : isUCPBXLoginProcessing [" + AppConnectionManager.ucsLoggedIn + "]");

            Context context = getApplicationContext();
            // Protocol type from default shared preferences, stored as a string with default "1";
            // 0 selects fifteen-second wake-ups with the five-second window, any other value
            // ten-minute wake-ups with the minute-based bands. Integer.valueOf throws
            // NumberFormatException if the stored string is not a number.
            int protocolType = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString(
                    "base_protocol_pref",
                    "1"));

            // PREMIUM needs both SIP and phone state; the BASIC branch below checks only SIP and
            // the STANDARD branch only the phone, each sending to the matching service. A client
            // type matching none of them posts nothing and re-arms nothing.
            if (subscriptionManager.getClientType().equals(ClientType.PREMIUM)) {
                // If either session is still INIT the method returns before re-arming, so no
                // further wake-up is scheduled from this path; the interrupt flag is cleared as at
                // the normal end of the method.
                if (sipLogonState.equals(ConnectionState.INIT)
                        || phoneLogonState.equals(ConnectionState.INIT)) {
                    Thread.interrupted();
                    return;
                }
                else {
                    Context aContext = getApplicationContext();

                    // Re-armed before the decision so the next wake-up is scheduled even when
                    // nothing is posted: 15 seconds ahead for protocol 0, ten minutes otherwise.
                    if (protocolType == 0) {
                        setWakeUpAlarmWhileIdleOnPowerSaveMode(aContext, SHORT_ALARM_INTERVAL_MS);
                    }
                    else {
                        setWakeUpAlarmWhileIdleOnPowerSaveMode(aContext, ALARM_INTERVAL_MS);
                    }

                    // Order matters: getOverTimeFromPreviousWakeUp records this wake-up as the new
                    // previous one, so it must run exactly once per alarm. Example, protocol 1:
                    // last ping 600 s ago with a 600 s interval gives pingRemain 0; a previous
                    // wake-up 600.4 s ago gives overTime 600000.
                    long pingRemain = getExpectedNextPingRemainTime();
                    long overTime = getOverTimeFromPreviousWakeUp();

                    // Protocol 0: nothing is sent while the ping is more than five seconds away.
                    // Example: pingRemain 4000 lies inside the window and polls; pingRemain -7000
                    // is at or below -5000 and requests relogins; pingRemain 9000 sends nothing.
                    if (protocolType == 0) {
                        if (pingRemain <= POS_THRESHOLD_MS) {
                            if (pingRemain <= NEG_THRESHOLD_MS) {
                                // A relogin is only requested for a service whose state is
                                // CONNECTED and whose AppConnectionManager flag is false; a null
                                // handler is only logged.
                                if (!AppConnectionManager.pbxLoggedIn && sipLogonState.equals(ConnectionState.CONNECTED)) {
                                    if ((SIPService.commonHandler != null)) {
                                        LogUtil.debug(LOG_TAG, "@onHandleIntent : send message COMMON_MESSAGE_SIP_RELOGIN_REQ");
                                        Message sendMsg = Message.obtain();
                                        sendMsg.what = 30002;
                                        SIPService.commonHandler.sendMessage(sendMsg);
                                    }
                                    else {
                                        LogUtil.error(LOG_TAG, "@onHandleIntent : SIPService.mHandler is null");
                                    }
                                }

                                if (!AppConnectionManager.ucpStdLoggedIn && phoneLogonState.equals(ConnectionState.CONNECTED)) {
                                    if ((PhoneService.commonMsgHandler != null)) {
                                        LogUtil.debug(LOG_TAG, "@onHandleIntent : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
                                        Message sendMsg = Message.obtain();
                                        sendMsg.what = 20007;
                                        PhoneService.commonMsgHandler.sendMessage(sendMsg);
                                    }
                                    else {
                                        LogUtil.error(LOG_TAG, "@onHandleIntent : PhoneService.mHandler is null");
                                    }
                                }
                            }
                            else {
                                // Inside the window a PREMIUM client polls through PhoneService
                                // only, never pinging SIP.
                                if (PhoneService.commonMsgHandler != null) {
                                    LogUtil.debug(LOG_TAG,
                                            "@onHandleIntent : send message COMMON_MESSAGE_PHONE_POLLING_REQ");
                                    Message sendMsg = Message.obtain();
                                    sendMsg.what = 20006;
                                    PhoneService.commonMsgHandler.sendMessage(sendMsg);
                                }
                                else {
                                    LogUtil.error(LOG_TAG, "@onHandleIntent : PhoneService.mHandler is null");
                                }
                            }

                            // Holds the worker two seconds after posting; an interrupt just ends
                            // the wait early and is printed.
                            try {
                                Thread.sleep(2000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Non-zero protocol, three bands by remaining time: at or below one minute
                        // something is always sent; above one and up to five minutes a poll is
                        // sent only when the previous wake-up was at least two minutes ago; above
                        // five minutes nothing is sent.
                        if (pingRemain <= ONE_MINUTE_INTERVAL_MS) {
                            if (pingRemain <= NEG_ONE_MINUTE_MS) {
                                // When the previous wake-up was under a minute ago, an overdue
                                // ping leads to relogin requests; otherwise to polling. overTime
                                // is -1 on the first wake-up after a reset, which counts as under
                                // a minute. Example: pingRemain -90000 with overTime 30000
                                // requests relogins; with overTime 600000 it polls.
                                if (overTime < ONE_MINUTE_INTERVAL_MS) {
                                    if (!AppConnectionManager.pbxLoggedIn && sipLogonState.equals(ConnectionState.CONNECTED)) {
                                        if ((SIPService.commonHandler != null)) {
                                            LogUtil.debug(LOG_TAG, "@onHandleIntent : send message COMMON_MESSAGE_SIP_RELOGIN_REQ");
                                            Message sendMsg = Message.obtain();
                                            sendMsg.what = 30002;
                                            SIPService.commonHandler.sendMessage(sendMsg);
                                        }
                                        else {
                                            LogUtil.error(LOG_TAG, "@onHandleIntent : SIPService.mHandler is null");
                                        }
                                    }

                                    if (!AppConnectionManager.ucpStdLoggedIn && phoneLogonState.equals(ConnectionState.CONNECTED)) {
                                        if ((PhoneService.commonMsgHandler != null)) {
                                            LogUtil.debug(LOG_TAG, "@onHandleIntent : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
                                            Message sendMsg = Message.obtain();
                                            sendMsg.what = 20007;
                                            PhoneService.commonMsgHandler.sendMessage(sendMsg);
                                        }
                                        else {
                                            LogUtil.error(LOG_TAG, "@onHandleIntent : PhoneService.mHandler is null");
                                        }
                                    }
                                } else {
                                    if (PhoneService.commonMsgHandler != null) {
                                        LogUtil.debug(LOG_TAG,
                                                "@onHandleIntent : send message COMMON_MESSAGE_PHONE_POLLING_REQ");
                                        Message sendMsg = Message.obtain();
                                        sendMsg.what = 20006;
                                        PhoneService.commonMsgHandler.sendMessage(sendMsg);
                                    }
                                    else {
                                        LogUtil.error(LOG_TAG, "@onHandleIntent : PhoneService.mHandler is null");
                                    }
                                }
                            }
                            else {
                                if (PhoneService.commonMsgHandler != null) {
                                    LogUtil.debug(LOG_TAG,
                                            "@onHandleIntent : send message COMMON_MESSAGE_PHONE_POLLING_REQ");
                                    Message sendMsg = Message.obtain();
                                    sendMsg.what = 20006;
                                    PhoneService.commonMsgHandler.sendMessage(sendMsg);
                                }
                                else {
                                    LogUtil.error(LOG_TAG, "@onHandleIntent : PhoneService.mHandler is null");
                                }
                            }
                            try {
                                Thread.sleep(2000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                        else if (pingRemain <= FIVE_MINUTES_MS) {
                            // An overTime of -1 on the first wake-up after a reset is below two
                            // minutes, so nothing is sent then. Example: pingRemain 240000 and
                            // overTime 600000 polls; overTime 15000 does not.
                            if (overTime >= TWO_MINUTES_MS) {
                                if (PhoneService.commonMsgHandler != null) {
                                    LogUtil.debug(LOG_TAG,
                                            "@onHandleIntent : send message COMMON_MESSAGE_PHONE_POLLING_REQ");
                                    Message sendMsg = Message.obtain();
                                    sendMsg.what = 20006;
                                    PhoneService.commonMsgHandler.sendMessage(sendMsg);
                                }
                                else {
                                    LogUtil.error(LOG_TAG, "@onHandleIntent : PhoneService.mHandler is null");
                                }

                                try {
                                    Thread.sleep(2000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }
            } else if (subscriptionManager.getClientType().equals(ClientType.BASIC)) {
                // BASIC uses only SIP, so only an INIT SIP state stops the evaluation.
                if (sipLogonState.equals(ConnectionState.INIT)) {
                    Thread.interrupted();
                    return;
                } else {
                    Context aContext = getApplicationContext();

                    if (protocolType == 0) {
                        setWakeUpAlarmWhileIdleOnPowerSaveMode(aContext, SHORT_ALARM_INTERVAL_MS);
                    }
                    else {
                        setWakeUpAlarmWhileIdleOnPowerSaveMode(aContext, ALARM_INTERVAL_MS);
                    }

                    long pingRemain = getExpectedNextPingRemainTime();
                    long overTime = getOverTimeFromPreviousWakeUp();

                    if (protocolType == 0) {
                        if (pingRemain <= POS_THRESHOLD_MS) {
                            if (pingRemain <= NEG_THRESHOLD_MS) {
                                if (!AppConnectionManager.pbxLoggedIn && sipLogonState.equals(ConnectionState.CONNECTED)) {
                                    if ((SIPService.commonHandler != null)) {
                                        LogUtil.debug(LOG_TAG, "@onHandleIntent : send message COMMON_MESSAGE_SIP_RELOGIN_REQ");
                                        Message sendMsg = Message.obtain();
                                        sendMsg.what = 30002;
                                        SIPService.commonHandler.sendMessage(sendMsg);
                                    }
                                    else {
                                        LogUtil.error(LOG_TAG, "@onHandleIntent : SIPService.mHandler is null");
                                    }
                                }
                            }
                            else {
                                // Inside the window a BASIC client asks SIPService for a periodic
                                // ping instead of phone polling.
                                if ((SIPService.commonHandler != null)) {
                                    LogUtil.debug(LOG_TAG,
                                            "@onHandleIntent : send message COMMON_MESSAGE_SIP_PERIODIC_PING_REQ");
                                    Message sendMsg = Message.obtain();
                                    sendMsg.what = 30006;
                                    SIPService.commonHandler.sendMessage(sendMsg);
                                }
                                else {
                                    LogUtil.error(LOG_TAG, "@onHandleIntent : SIPService.mHandler is null");
                                }
                            }
                            try {
                                Thread.sleep(2000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else {
                        // Same bands as the PREMIUM branch, with SIP periodic ping in place of
                        // phone polling and only a SIP relogin.
                        if (pingRemain <= ONE_MINUTE_INTERVAL_MS) {
                            if (pingRemain <= NEG_ONE_MINUTE_MS) {
                                if (overTime < ONE_MINUTE_INTERVAL_MS) {
                                    if (!AppConnectionManager.pbxLoggedIn && sipLogonState.equals(ConnectionState.CONNECTED)) {
                                        if ((SIPService.commonHandler != null)) {
                                            LogUtil.debug(LOG_TAG, "@onHandleIntent : send message COMMON_MESSAGE_SIP_RELOGIN_REQ");
                                            Message sendMsg = Message.obtain();
                                            sendMsg.what = 30002;
                                            SIPService.commonHandler.sendMessage(sendMsg);
                                        }
                                        else {
                                            LogUtil.error(LOG_TAG, "@onHandleIntent : SIPService.mHandler is null");
                                        }
                                    }
                                } else {
                                    if ((SIPService.commonHandler != null)) {
                                        LogUtil.debug(LOG_TAG,
                                                "@onHandleIntent : send message COMMON_MESSAGE_SIP_PERIODIC_PING_REQ");
                                        Message sendMsg = Message.obtain();
                                        sendMsg.what = 30006;
                                        SIPService.commonHandler.sendMessage(sendMsg);
                                    }
                                    else {
                                        LogUtil.error(LOG_TAG, "@onHandleIntent : SIPService.mHandler is null");
                                    }
                                }
                            } else {
                                if ((SIPService.commonHandler != null)) {
                                    LogUtil.debug(LOG_TAG,
                                            "@onHandleIntent : send message COMMON_MESSAGE_SIP_PERIODIC_PING_REQ");
                                    Message sendMsg = Message.obtain();
                                    sendMsg.what = 30006;
                                    SIPService.commonHandler.sendMessage(sendMsg);
                                }
                                else {
                                    LogUtil.error(LOG_TAG, "@onHandleIntent : SIPService.mHandler is null");
                                }
                            }
                            try {
                                Thread.sleep(2000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                        else if (pingRemain <= FIVE_MINUTES_MS) {
                            if (overTime >= TWO_MINUTES_MS) {
                                if ((SIPService.commonHandler != null)) {
                                    LogUtil.debug(LOG_TAG,
                                            "@onHandleIntent : send message COMMON_MESSAGE_SIP_PERIODIC_PING_REQ");
                                    Message sendMsg = Message.obtain();
                                    sendMsg.what = 30006;
                                    SIPService.commonHandler.sendMessage(sendMsg);
                                }
                                else {
                                    LogUtil.error(LOG_TAG, "@onHandleIntent : SIPService.mHandler is null");
                                }

                                try {
                                    Thread.sleep(2000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }
            } else if (subscriptionManager.getClientType().equals(ClientType.STANDARD)) {
                // STANDARD uses only the phone session, so only an INIT phone state stops the
                // evaluation.
                if (phoneLogonState.equals(ConnectionState.INIT)) {
                    Thread.interrupted();
                    return;
                } else {
                    Context aContext = getApplicationContext();

                    if (protocolType == 0) {
                        setWakeUpAlarmWhileIdleOnPowerSaveMode(aContext, SHORT_ALARM_INTERVAL_MS);
                    } else {
                        setWakeUpAlarmWhileIdleOnPowerSaveMode(aContext, ALARM_INTERVAL_MS);
                    }

                    long pingRemain = getExpectedNextPingRemainTime();
                    long overTime = getOverTimeFromPreviousWakeUp();

                    if (protocolType == 0) {
                        if (pingRemain <= POS_THRESHOLD_MS) {
                            if (pingRemain <= NEG_THRESHOLD_MS) {
                                // Unlike the PREMIUM branch, a relogin here also requires
                                // AppConnectionManager.ucsLoggedIn to be false.
                                if (!AppConnectionManager.ucpStdLoggedIn && !AppConnectionManager.ucsLoggedIn && phoneLogonState.equals(ConnectionState.CONNECTED)) {
                                    if ((PhoneService.commonMsgHandler != null)) {
                                        LogUtil.debug(LOG_TAG, "@onHandleIntent : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
                                        Message sendMsg = Message.obtain();
                                        sendMsg.what = 20007;
                                        PhoneService.commonMsgHandler.sendMessage(sendMsg);
                                    } else {
                                        LogUtil.error(LOG_TAG, "@onHandleIntent : PhoneService.mHandler is null");
                                    }
                                }
                            } else {
                                if (PhoneService.commonMsgHandler != null) {
                                    LogUtil.debug(LOG_TAG,
                                            "@onHandleIntent : send message COMMON_MESSAGE_PHONE_POLLING_REQ");
                                    Message sendMsg = Message.obtain();
                                    sendMsg.what = 20006;
                                    PhoneService.commonMsgHandler.sendMessage(sendMsg);
                                } else {
                                    LogUtil.error(LOG_TAG, "@onHandleIntent : PhoneService.mHandler is null");
                                }
                            }
                            try {
                                Thread.sleep(2000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Same bands as the PREMIUM branch, with only phone polling and phone
                        // relogin messages.
                        if (pingRemain <= ONE_MINUTE_INTERVAL_MS) {
                            if (pingRemain <= NEG_ONE_MINUTE_MS) {
                                if (overTime < ONE_MINUTE_INTERVAL_MS) {
                                    if (!AppConnectionManager.ucpStdLoggedIn && !AppConnectionManager.ucsLoggedIn && phoneLogonState.equals(ConnectionState.CONNECTED)) {
                                        if ((PhoneService.commonMsgHandler != null)) {
                                            LogUtil.debug(LOG_TAG, "@onHandleIntent : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
                                            Message sendMsg = Message.obtain();
                                            sendMsg.what = 20007;
                                            PhoneService.commonMsgHandler.sendMessage(sendMsg);
                                        } else {
                                            LogUtil.error(LOG_TAG, "@onHandleIntent : PhoneService.mHandler is null");
                                        }
                                    }
                                } else {
                                    if (PhoneService.commonMsgHandler != null) {
                                        LogUtil.debug(LOG_TAG,
                                                "@onHandleIntent : send message COMMON_MESSAGE_PHONE_POLLING_REQ");
                                        Message sendMsg = Message.obtain();
                                        sendMsg.what = 20006;
                                        PhoneService.commonMsgHandler.sendMessage(sendMsg);
                                    } else {
                                        LogUtil.error(LOG_TAG, "@onHandleIntent : PhoneService.mHandler is null");
                                    }
                                }
                            } else {
                                if (PhoneService.commonMsgHandler != null) {
                                    LogUtil.debug(LOG_TAG,
                                            "@onHandleIntent : send message COMMON_MESSAGE_PHONE_POLLING_REQ");
                                    Message sendMsg = Message.obtain();
                                    sendMsg.what = 20006;
                                    PhoneService.commonMsgHandler.sendMessage(sendMsg);
                                } else {
                                    LogUtil.error(LOG_TAG, "@onHandleIntent : PhoneService.mHandler is null");
                                }
                            }
                            try {
                                Thread.sleep(2000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                        else if (pingRemain <= FIVE_MINUTES_MS) {
                            if (overTime >= TWO_MINUTES_MS) {
                                if (PhoneService.commonMsgHandler != null) {
                                    LogUtil.debug(LOG_TAG,
                                            "@onHandleIntent : send message COMMON_MESSAGE_PHONE_POLLING_REQ");
                                    Message sendMsg = Message.obtain();
                                    sendMsg.what = 20006;
                                    PhoneService.commonMsgHandler.sendMessage(sendMsg);
                                } else {
                                    LogUtil.error(LOG_TAG, "@onHandleIntent : PhoneService.mHandler is null");
                                }

                                try {
                                    Thread.sleep(2000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }

            }
        } else {
            /* Not Alarm case */
            checkTCPLastPollingOverThreshold(getApplicationContext());
            // Any other action has just run the seven-minute check and is then held two seconds
            // like the alarm paths.
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            /* End Not Alarm case */
        }

        // Clears any interrupt set on the worker thread during this call, so a leftover flag does
        // not make the next intent's two-second sleep throw at once.
        Thread.interrupted();
    }

    /**
     * Runs on KeepAliveHandler's thread. Both power save codes first send the background status to
     * PhoneService, whether or not the UI is logged in, then require a Context in msg.obj and a
     * logged-in UI before switching mode; any other code is only logged.
     */
    private static void processKeepAliveMsgHandler(Message msg) {

        switch (msg.what) {

            case MSG_START_POWER_SAVE: {
                LogUtil.debug(LOG_TAG, "@processKeepAliveMsgHandler : MESSAGE_REQUEST_START_POWER_SAVE");

                setPhoneBackgroundStatus(true);

                if (msg.obj != null) {
                    // msg.obj must be a Context; any other object type throws ClassCastException
                    // here.
                    Context context = (Context) msg.obj;
                    if (context == null) {
                        return;
                    }

                    if (TaskManager.isUiLogin(context)) {
                        startPowerSaveMode(context);
                    } else {
                        LogUtil.error(LOG_TAG, "@processKeepAliveMsgHandler : UI not login");
                    }
                } else {
                    LogUtil.error(LOG_TAG, "@processKeepAliveMsgHandler : msg.obj is null");
                }
            }
            break;

            case MSG_STOP_POWER_SAVE: {
                LogUtil.debug(LOG_TAG, "@processKeepAliveMsgHandler : MESSAGE_REQUEST_STOP_POWER_SAVE");

                setPhoneBackgroundStatus(false);

                if (msg.obj != null) {
                    Context context = (Context) msg.obj;
                    if (context == null) {
                        return;
                    }

                    // Stopping is also skipped when the UI is not logged in, leaving
                    // isPowerSaveMode and the alarm chain as they are.
                    if (TaskManager.isUiLogin(context)) {
                        stopPowerSaveMode(context);
                    } else {
                        LogUtil.error(LOG_TAG, "@processKeepAliveMsgHandler : UI not login");
                    }
                } else {
                    LogUtil.error(LOG_TAG, "@processKeepAliveMsgHandler : msg.obj is null");
                }
            }
            break;

            default: {
                LogUtil.error(LOG_TAG, "@processKeepAliveMsgHandler : unknown message=" + msg.what);
            }
            break;
        }
    }

    /**
     * Does nothing if already in power save mode. Otherwise it sets the flag first, resets
     * WakeLockHelper's power save times, sends the mode change with arg1 0, asks for one immediate
     * poll or ping, and finally starts the alarm chain through startBackgroundKeepAliveProcess.
     */
    private static void startPowerSaveMode(Context context) {
        if (context == null) {
            return;
        }

        if (!isPowerSaveMode) {
            LogUtil.debug(LOG_TAG, "@startPowerSaveMode : process");
            isPowerSaveMode = true;

            WakeLockHelper.resetPowerSaveTimes();

            // PREMIUM and BASIC send the mode change to SIPService, STANDARD to PhoneService; a
            // null handler only logs an error and the remaining steps still run.
            if (ClientType.PREMIUM.equals(VersionConfig.getInstance(context).getClientType()) || ClientType.BASIC.equals(VersionConfig.getInstance(context).getClientType())) {
                if (SIPService.commonHandler == null) {
                    LogUtil.error(LOG_TAG,
                            "@startPowerSaveMode : SIPService.mCommonMsgHandler is null");
                } else {
                    Message message = Message.obtain();
                    message.what = 30013;
                    message.arg1 = 0; // power save mode
                    SIPService.commonHandler.sendMessage(message);
                }

            } else if (ClientType.STANDARD.equals(VersionConfig.getInstance(context).getClientType())) {
                if (PhoneService.commonMsgHandler == null) {
                    LogUtil.error(LOG_TAG,
                            "@startPowerSaveMode : PhoneService.mCommonMsgHandler is null");
                } else {
                    Message message = Message.obtain();
                    message.what = 20013;
                    message.arg1 = 0;
                    PhoneService.commonMsgHandler.sendMessage(message);
                }
            }

            // PREMIUM and STANDARD then ask PhoneService to poll, BASIC sends code 30005 to
            // SIPService. When both messages go to the same handler, as for STANDARD and BASIC,
            // this one is queued after the mode message and handled after it.
            if (ClientType.PREMIUM.equals(VersionConfig.getInstance(context).getClientType()) || ClientType.STANDARD.equals(VersionConfig.getInstance(context).getClientType())) {
                /* TCP Polling */
                if (PhoneService.commonMsgHandler != null) {
                    PhoneService.commonMsgHandler.sendEmptyMessage(20006);
                }
            } else if (ClientType.BASIC.equals(VersionConfig.getInstance(context).getClientType())) {
                if (SIPService.commonHandler != null) {
                    Message message = Message.obtain();
                    message.what = 30005;
                    SIPService.commonHandler.sendMessage(message);
                }
            }

            // Arms the first wake-up three seconds ahead and resets the wake-up timing.
            startBackgroundKeepAliveProcess(context);

        } else {
            LogUtil.warn(LOG_TAG, "@startPowerSaveMode : start already");
        }
    }

    /**
     * Mirror of startPowerSaveMode: clears the flag, sends the mode change with arg1 1, asks for
     * one poll or ping, then tears the alarm chain down; a second stop only logs a warning.
     */
    private static void stopPowerSaveMode(Context context) {
        if (context == null) {
            return;
        }

        if (isPowerSaveMode) {
            LogUtil.debug(LOG_TAG, "@stopPowerSaveMode : process");
            isPowerSaveMode = false;

            if (ClientType.PREMIUM.equals(VersionConfig.getInstance(context).getClientType()) || ClientType.BASIC.equals(VersionConfig.getInstance(context).getClientType())) {
                if (SIPService.commonHandler == null) {
                    LogUtil.error(LOG_TAG,
                            "@startPowerSaveMode : SIPService.mCommonMsgHandler is null");
                } else {
                    Message message = Message.obtain();
                    message.what = 30013;
                    message.arg1 = 1; // normal mode
                    // The SIP normal-mode message is delayed two seconds while the STANDARD phone
                    // message goes at once; for BASIC the 30005 message below therefore reaches
                    // SIPService before the mode change.
                    SIPService.commonHandler.sendMessageDelayed(message, 2000);
                }
            } else if (ClientType.STANDARD.equals(VersionConfig.getInstance(context).getClientType())) {
                if (PhoneService.commonMsgHandler == null) {
                    LogUtil.error(LOG_TAG,
                            "@startPowerSaveMode : PhoneService.mCommonMsgHandler is null");
                } else {
                    Message message = Message.obtain();
                    message.what = 20013;
                    message.arg1 = 1; // normal mode
                    PhoneService.commonMsgHandler.sendMessage(message);
                }
            }

            if (ClientType.PREMIUM.equals(VersionConfig.getInstance(context).getClientType()) || ClientType.STANDARD.equals(VersionConfig.getInstance(context).getClientType())) {
                /* TCP Polling */
                if (PhoneService.commonMsgHandler != null) {
                    PhoneService.commonMsgHandler.sendEmptyMessage(20006);
                }
            } else if (ClientType.BASIC.equals(VersionConfig.getInstance(context).getClientType())) {
                if (SIPService.commonHandler != null) {
                    Message message = Message.obtain();
                    message.what = 30005;
                    SIPService.commonHandler.sendMessage(message);
                }
            }

            // Releases the Wi-Fi lock, cancels the pending idle alarm, resets the wake-up time and
            // releases the CPU wake lock held for power save.
            stopBackgroundKeepAliveProcess(context);

        } else {
            LogUtil.warn(LOG_TAG, "@stopPowerSaveMode : stop already");
        }
    }


    /**
     * Resets the check counter, takes the Wi-Fi lock that stopBackgroundKeepAliveProcess releases,
     * and arms a one-shot alarm WAKEUP_DELAY_MS ahead; each later alarm is re-armed from
     * onHandleIntent. Resetting the previous wake-up time makes the first evaluation see overTime
     * -1.
     */
    private static void startBackgroundKeepAliveProcess(Context context) {
        LogUtil.debug(LOG_TAG, "@startBackgroundKeepAliveProcess : process");

        if (context == null) {
            return;
        }

        alarmCheckCount = 0;

        WifiController.acquireWifiLock(context);

        // the protocol setting is parsed here but does not change the wake-up delay
        Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString(
                "base_protocol_pref",
                "1")).intValue();

        setWakeUpAlarmWhileIdleOnPowerSaveMode(context, WAKEUP_DELAY_MS);

        initPreviousWakeUpTime();
    }

    /**
     * Public, unlike its start counterpart; it does not change isPowerSaveMode, so a direct call
     * leaves the flag set while the alarm chain is stopped. With no pending idle alarm the cancel
     * finds no PendingIntent and does nothing.
     */
    public static void stopBackgroundKeepAliveProcess(Context context) {
        LogUtil.debug(LOG_TAG, "@stopBackgroundKeepAliveProcess : process");

        if (context == null) {
            return;
        }

        alarmCheckCount = 0;

        WifiController.releaseWifiLock();

        cancelWakeUpAlarmWhileIdleOnPowerSaveMode(context);
        initPreviousWakeUpTime();

        WakeLockHelper.releaseCpuWakeLockOnPowerSave();
    }

    /**
     * Replaces any pending idle alarm with one firing delayTime ms from now. The broadcast targets
     * InternalEventReceiver with the M_IDLE action and request code 450, the same identity the
     * cancel method looks up, so at most one such alarm is pending. Example: delayTime 15000 at
     * elapsed time 1000000 fires at elapsed 1015000 on most devices.
     */
    @SuppressLint("DefaultLocale")
    @TargetApi(Build.VERSION_CODES.M)
    private static void setWakeUpAlarmWhileIdleOnPowerSaveMode(Context context, long delayTime) {
        LogUtil.debug(LOG_TAG,
                "@setWakeUpAlarmWhileIdleOnPowerSaveMode : process");

        if (context == null) {
            return;
        }

        cancelWakeUpAlarmWhileIdleOnPowerSaveMode(context);

        Intent alarmIntent = new Intent(context, InternalEventReceiver.class);

        alarmIntent.setAction("com.caltenix.intent.action.WAKEUP_ALARM_TYPE_M_IDLE");

        PendingIntent pIntentWhileIdle;
        int currentApiVersion = Build.VERSION.SDK_INT;
        // From API 31 a mutability flag is required when creating a PendingIntent;
        // FLAG_CANCEL_CURRENT discards any existing matching one and creates a new one.
        if (currentApiVersion >= 31) {
            pIntentWhileIdle = PendingIntent.getBroadcast(context.getApplicationContext(), 450, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            pIntentWhileIdle = PendingIntent.getBroadcast(context.getApplicationContext(), 450, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        // Both clocks are read once: elapsed realtime for the idle-capable alarm, wall clock for
        // the two manufacturer cases below.
        long elaspedTime = SystemClock.elapsedRealtime();
        long currentTime = System.currentTimeMillis();
        LogUtil.debug(LOG_TAG, "@setWakeUpAlarmWhileIdleOnPowerSaveMode : elapsed real time [" + elaspedTime + "]");
        LogUtil.debug(LOG_TAG, "@setWakeUpAlarmWhileIdleOnPowerSaveMode : current real time [" + currentTime + "]");
        LogUtil.debug(LOG_TAG, "@setWakeUpAlarmWhileIdleOnPowerSaveMode : delay time [" + delayTime + "]");

        // Two manufacturer names get a wall-clock exact alarm through setExact, which does not
        // fire during Doze idle; every other device gets setExactAndAllowWhileIdle on the
        // elapsed-realtime clock, which can. toUpperCase uses the default locale, which the lint
        // suppression covers. A null manufacturer leaves no alarm armed, since the old one was
        // already cancelled above.
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer != null) {
            if ("HUAWEI".equals(manufacturer.toUpperCase())) {
                am.setExact(AlarmManager.RTC_WAKEUP, currentTime + delayTime, pIntentWhileIdle);
            } else if ("XIAOMI".equals(manufacturer.toUpperCase())) {
                am.setExact(AlarmManager.RTC_WAKEUP, currentTime + delayTime, pIntentWhileIdle);
            } else {
                am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, elaspedTime + delayTime, pIntentWhileIdle);
            }
        }
    }

    /**
     * Looks up the M_IDLE broadcast PendingIntent with request code 450 without creating one;
     * FLAG_NO_CREATE yields null when none exists, and then nothing is cancelled. Both the alarm
     * and the PendingIntent itself are cancelled, so a later FLAG_NO_CREATE lookup returns null
     * too.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void cancelWakeUpAlarmWhileIdleOnPowerSaveMode(Context context) {
        LogUtil.debug(LOG_TAG,
                "@cancelWakeUpAlarmWhileIdleOnPowerSaveMode : process");

        if (context == null) {
            return;
        }

        Intent alarmIntent = new Intent(context, InternalEventReceiver.class);

        alarmIntent.setAction("com.caltenix.intent.action.WAKEUP_ALARM_TYPE_M_IDLE");

        PendingIntent pIntentWhileIdle;
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= 31 ) {
            pIntentWhileIdle = PendingIntent.getBroadcast(context.getApplicationContext(), 450, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE);
        } else {
            pIntentWhileIdle = PendingIntent.getBroadcast(context.getApplicationContext(), 450, alarmIntent, PendingIntent.FLAG_NO_CREATE);
        }

        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        LogUtil.debug(LOG_TAG, "@cancelWakeUpAlarmWhileIdleOnPowerSaveMode : pIntentWhileIdle=" + pIntentWhileIdle);

        if (pIntentWhileIdle != null) {
            am.cancel(pIntentWhileIdle);
            pIntentWhileIdle.cancel();
        }
    }

    /**
     * Arms a repeating alarm with the ALARM action and request code 448, first firing delayTime ms
     * from now and then every intervalTime ms on the elapsed-realtime clock; the cancel first
     * keeps only one pending. setRepeating is inexact from API 19 on, so the system may shift the
     * times.
     */
    private static void setWakeUpAlarmRepeatingOnPowerSaveMode(Context context, long intervalTime, long delayTime) {
        LogUtil.debug(LOG_TAG,
                "@setWakeUpAlarmRepeatingOnPowerSaveMode : process");

        if (context == null) {
            return;
        }

        cancelWakeUpAlarmRepeatingOnPowerSaveMode(context);

        Intent alarmIntent = new Intent(context, InternalEventReceiver.class);

        alarmIntent.setAction("com.caltenix.intent.action.WAKEUP_ALARM_TYPE_ALARM");

        PendingIntent pIntentNormal;

        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= 31) {
            // Flags 0 before API 31 would reuse a matching PendingIntent, but the cancel above has
            // removed it, so a new one is created either way.
            pIntentNormal = PendingIntent.getBroadcast(context.getApplicationContext(), 448, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pIntentNormal = PendingIntent.getBroadcast(context.getApplicationContext(), 448, alarmIntent, 0);
        }


        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        long elaspedTime = SystemClock
                .elapsedRealtime();
        LogUtil.debug(LOG_TAG, "@setWakeUpAlarmRepeatingOnPowerSaveMode : elapsed real time [" + elaspedTime + "]");
        LogUtil.debug(LOG_TAG, "@setWakeUpAlarmRepeatingOnPowerSaveMode : interval time [" + intervalTime + "]");
        LogUtil.debug(LOG_TAG, "@setWakeUpAlarmRepeatingOnPowerSaveMode : delay time [" + delayTime + "]");

        long alarmTime = elaspedTime + delayTime;

        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarmTime, intervalTime, pIntentNormal);
    }

    /**
     * Same lookup and double cancel as the idle version, with the ALARM action and request code
     * 448.
     */
    private static void cancelWakeUpAlarmRepeatingOnPowerSaveMode(Context context) {
        LogUtil.debug(LOG_TAG,
                "@cancelWakeUpAlarmRepeatingOnPowerSaveMode : process");

        if (context == null) {
            return;
        }

        Intent alarmIntent = new Intent(context, InternalEventReceiver.class);

        alarmIntent.setAction("com.caltenix.intent.action.WAKEUP_ALARM_TYPE_ALARM");

        PendingIntent pIntentNormal;
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= 31) {
            pIntentNormal = PendingIntent.getBroadcast(context.getApplicationContext(), 448, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE);
        } else {
            pIntentNormal = PendingIntent.getBroadcast(context.getApplicationContext(), 448, alarmIntent, PendingIntent.FLAG_NO_CREATE);
        }

        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        LogUtil.debug(LOG_TAG, "@cancelWakeUpAlarmRepeatingOnPowerSaveMode : pIntentNormal=" + pIntentNormal);

        if (pIntentNormal != null) {
            am.cancel(pIntentNormal);
            pIntentNormal.cancel();
        }
    }

    /**
     * Only for protocol type 1: if a ping was recorded and at least seven minutes have passed
     * since, asks PhoneService to poll (PREMIUM, STANDARD) or SIPService for a periodic ping
     * (BASIC). The difference is cut to whole seconds first. Example: last ping at elapsed 100000,
     * now 520900, gives 420900, cut to 420000, which equals TCP_POLLING_THRESHOLD_MS and sends a
     * request. With no recorded ping (-1) nothing is sent.
     */
    private static void checkTCPLastPollingOverThreshold(Context context) {
        LogUtil.debug(LOG_TAG, "@checkTCPLastPollingOverThreshold : process");

        if (context == null) {
            return;
        }

        int protocolType = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString(
                "base_protocol_pref",
                "1"));

        long keepAliveInterval = -1;

        if (protocolType == 1) {

            long currentTime = SystemClock.elapsedRealtime();
            long timeDiff = -1;

            if (lastPingTriggeredTime != -1) {
                timeDiff = currentTime - lastPingTriggeredTime;
                timeDiff = (timeDiff / 1000) * 1000;
            }

            keepAliveInterval = TCP_POLLING_THRESHOLD_MS;

            if ((keepAliveInterval != -1) && (timeDiff != -1)) {
                if (timeDiff >= keepAliveInterval) {
                    LogUtil.error(LOG_TAG,
                            "@checkTCPLastPollingOverThreshold : TCP last ping trigger time may be over threshold");

                    if (VersionConfig.getInstance(context).getClientType().equals(ClientType.PREMIUM)) {
                        if (PhoneService.commonMsgHandler != null) {
                            LogUtil.debug(LOG_TAG,
                                    "@checkTCPLastPollingOverThreshold : send message COMMON_MESSAGE_PHONE_POLLING_REQ");
                            Message message = Message.obtain();
                            message.what = 20006;
                            PhoneService.commonMsgHandler.sendMessage(message);
                        } else {
                            LogUtil.error(LOG_TAG,
                                    "@checkTCPLastPollingOverThreshold : PhoneService.mHandler is null");
                        }
                    } else if (VersionConfig.getInstance(context).getClientType().equals(ClientType.STANDARD)) {
                        if (PhoneService.commonMsgHandler != null) {
                            LogUtil.debug(LOG_TAG,
                                    "@checkTCPLastPollingOverThreshold : send message COMMON_MESSAGE_PHONE_POLLING_REQ");
                            Message message = Message.obtain();
                            message.what = 20006;
                            PhoneService.commonMsgHandler.sendMessage(message);
                        } else {
                            LogUtil.error(LOG_TAG,
                                    "@checkTCPLastPollingOverThreshold : PhoneService.mHandler is null");
                        }
                    } else if (VersionConfig.getInstance(context).getClientType().equals(ClientType.BASIC)) {
                        if (SIPService.commonHandler != null) {
                            LogUtil.debug(LOG_TAG,
                                    "@checkTCPLastPollingOverThreshold : send message COMMON_MESSAGE_SIP_PERIODIC_PING_REQ");
                            Message message = Message.obtain();
                            message.what = 30006;
                            SIPService.commonHandler.sendMessage(message);
                        } else {
                            LogUtil.error(LOG_TAG,
                                    "@checkTCPLastPollingOverThreshold : SIPService.mHandler is null");
                        }
                    }
                    else {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Posts code 20014 to PhoneService with arg1 1 for background and 0 otherwise; nothing is sent
     * if its handler is null.
     */
    private static void setPhoneBackgroundStatus(boolean isBackground) {
        LogUtil.debug(LOG_TAG, "@setPhoneBackgroundStatus : process [" + isBackground + "]");

        if (PhoneService.commonMsgHandler != null) {
            Message message = Message.obtain();
            message.what = 20014;
            message.arg1 = (isBackground) ? 1 : 0;
            PhoneService.commonMsgHandler.sendMessage(message);

        }
    }

    /**
     * Public entry for recording a ping time in elapsed-realtime milliseconds. Calls with type 1
     * are ignored for PREMIUM clients. Outside power save mode each accepted call records the
     * time; in power save mode a call records only when isSentKeepAlive is set and then clears it,
     * and otherwise runs checkTCPLastPollingOverThreshold instead, which may post another poll if
     * the last recorded ping is seven minutes old.
     */
    public static void setLastPingTriggeredTime(Context context, int type) {
        LogUtil.debug(LOG_TAG, "@setLastPingTriggeredTime : isPowerSaveMode=" + isPowerSaveMode);
        LogUtil.debug(LOG_TAG, "@setLastPingTriggeredTime : isSentKeepAlive=" + isSentKeepAlive);
        LogUtil.debug(LOG_TAG, "@setLastPingTriggeredTime : from=" + type);

        if (context == null) {
            return;
        }

        // The early return happens before any flag is touched, so isSentKeepAlive stays set for a
        // later call.
        if ((type == 1)
                && VersionConfig.getInstance(context).getClientType().equals(ClientType.PREMIUM)) {
            return;
        }

        if (isPowerSaveMode) {
            if (isSentKeepAlive) {
                lastPingTriggeredTime = SystemClock.elapsedRealtime();
                LogUtil.debug(LOG_TAG, "@setLastPingTriggeredTime : mLastPingTriggeredTime ["
                        + lastPingTriggeredTime + "]");
                isSentKeepAlive = false;
            } else {
                LogUtil.error(LOG_TAG, "@setLastPingTriggeredTime : not sent keep alive message before");

                checkTCPLastPollingOverThreshold(context);
            }
        } else {
            lastPingTriggeredTime = SystemClock.elapsedRealtime();
            LogUtil.debug(LOG_TAG, "@setLastPingTriggeredTime : mLastPingTriggeredTime ["
                    + lastPingTriggeredTime + "]");
        }
    }

    /**
     * Makes the next getOverTimeFromPreviousWakeUp return -1, which the alarm bands treat as a gap
     * under one minute.
     */
    private static void initPreviousWakeUpTime() {
        LogUtil.debug(LOG_TAG, "@initPreviousWakeUpTime : process");

        lastWakeUpTriggeredTime = -1;
    }

    /**
     * Returns how long until the next ping is due: last recorded ping time plus the keep-alive
     * interval from AppConnectionManager (seconds times 1000) minus now, truncated to whole
     * seconds. With no recorded ping the current time is stored, so the result is the full
     * interval and later calls count from there. Example: last ping 100000, interval 30 s, now
     * 125700 gives 4300, returned as 4000; now 136200 gives -6200, returned as -6000.
     */
    private long getExpectedNextPingRemainTime() {
        LogUtil.debug(LOG_TAG,
                "@getExpectedNextPingRemainTime : process");

        LogUtil.debug(LOG_TAG, "@getExpectedNextPingRemainTime : mLastPingTriggeredTime="
                + lastPingTriggeredTime);

        if (lastPingTriggeredTime == -1) {
            lastPingTriggeredTime = SystemClock.elapsedRealtime();
        }

        long currentElapsedTime = SystemClock.elapsedRealtime();

        long interval = AppConnectionManager.getInstance().getKeepAliveIntervalInSec(getApplicationContext()) * 1000;
        long remain = lastPingTriggeredTime + interval - currentElapsedTime;
        // Long division truncates toward zero, so -6200 becomes -6000 rather than -7000; the
        // thresholds it is compared with are whole seconds too.
        remain = (remain / 1000) * 1000;
        alarmCheckCount++;

        LogUtil.debug(LOG_TAG,
                "@getExpectedNextPingRemainTime : elapsedTime="
                        + currentElapsedTime);
        LogUtil.debug(LOG_TAG,
                "@getExpectedNextPingRemainTime : interval="
                        + interval);
        LogUtil.debug(LOG_TAG,
                "@getExpectedNextPingRemainTime : remain=" + remain);
        LogUtil.debug(LOG_TAG,
                "@getExpectedNextPingRemainTime : mAlarmCheckCount=" + alarmCheckCount);

        nextPingRemainTime = remain;

        return remain;
    }

    /**
     * Returns milliseconds since the previous alarm evaluation, truncated to whole seconds, or -1
     * if there was none since the last reset, and records now as the new previous time. Example:
     * previous wake-up at 2000000, now 2600400, gives 600000. A second call in the same evaluation
     * would return about 0, which is why onHandleIntent calls it once per alarm.
     */
    private long getOverTimeFromPreviousWakeUp() {
        LogUtil.debug(LOG_TAG, "@getOverTimeFromPreviousWakeUp : process");

        long currentTime = SystemClock.elapsedRealtime();

        long over = -1;
        if (lastWakeUpTriggeredTime != -1) {
            over = (currentTime - lastWakeUpTriggeredTime) / 1000;
            over = over * 1000;
        }

        LogUtil.debug(LOG_TAG,
                "@getOverTimeFromPreviousWakeUp : elapsedTime="
                        + currentTime);
        LogUtil.debug(LOG_TAG,
                "@getOverTimeFromPreviousWakeUp : mLastWakeUpTriggeredTime="
                        + lastWakeUpTriggeredTime);
        LogUtil.debug(LOG_TAG,
                "@getOverTimeFromPreviousWakeUp : over=" + over);

        // Updated on the -1 path as well, so only the first call after initPreviousWakeUpTime
        // returns -1.
        lastWakeUpTriggeredTime = currentTime;

        return over;
    }
}
