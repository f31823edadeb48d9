/*
 * Relaunches TaskRootActivity 5 seconds after a start request and collapses repeated requests into
 * one launch. Each onHandleIntent cancels any timer still pending from an earlier request and
 * schedules a fresh one. The task flags a system configuration change in TaskManager and opens
 * TaskRootActivity. The timer thread outlives the IntentService, which stops itself once
 * onHandleIntent returns.
 */
package com.caltenix.service;

import android.app.IntentService;
import android.content.Intent;

import com.caltenix.activity.TaskRootActivity;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.TaskManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * UC 클라이언트를 정상적으로 재실행시키기 위해서
 * 사용되는 IntentService임
 *
 */
public class RestartService extends IntentService {

    /* Defined TAG for printing log */
    private static final String TAG = "RestartService";

    /**
     * Static so a pending relaunch survives across service instances in the same process; only
     * touched from onHandleIntent.
     */
    private static Timer timer;

    public RestartService() {
        super(TAG);
    }

    /**
     * The name argument is only logged; the worker thread is always named TAG.
     */
    public RestartService(final String name) {
        super(TAG);
        DebugLogger.LogUtil.debug(TAG, "@RestartService : name=" + name);
    }

    @Override
    public void onCreate() {
        DebugLogger.LogUtil.debug(TAG, "@onCreate");

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        DebugLogger.LogUtil.debug(TAG, "@onDestroy");

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        DebugLogger.LogUtil.debug(TAG, "@onHandleIntent");

        /* Cancel the previous timer */
        if (timer != null) {
            // Cancelling drops the earlier task, so requests at 0 s and 3 s yield one launch at 8
            // s rather than launches at 5 s and 8 s.
            timer.cancel();
            timer.purge();
            timer = null;
        }

        /* Set new restart time */
        timer = new Timer();

        /* After 5 sec, re-run the app */
        final long delay = 5 * 1000;
        final TimerTask task = new TimerTask() {
            public void run() {
                DebugLogger.LogUtil.debug(TAG, "@onHandleIntent : start TaskRootActivity");
                TaskManager.getInstance(getApplicationContext()).setSystemConfigurationChange(getApplicationContext(), true);
                Intent intent = new Intent(getApplicationContext(), TaskRootActivity.class);
                // NEW_TASK is required to start an activity from a service context; CLEAR_TOP with
                // SINGLE_TOP reuses an existing TaskRootActivity instead of stacking another.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        };
        timer.schedule(task, delay);
    }

    @Override
    public void onStart(final Intent intent, final int startId) {
        DebugLogger.LogUtil.debug(TAG, "@onStart");

        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        DebugLogger.LogUtil.debug(TAG, "@onStartCommand : flags=" + flags + ", startId=" + startId);
        // Must precede super.onStartCommand, which returns START_REDELIVER_INTENT only when
        // redelivery is set, so the intent is redelivered if the process dies before
        // onHandleIntent finishes.
        setIntentRedelivery(true);

        return super.onStartCommand(intent, flags, startId);
    }
}
