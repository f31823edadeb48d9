/*
 * Holds four static Android wake locks for the app, two CPU-only locks for power save and push, a
 * proximity lock that turns the screen off, and a full lock that wakes the screen. Each set method
 * remembers the last non-null context it was given and falls back to it when passed null,
 * returning early if there is none. All four locks are built with reference counting off, so one
 * release frees them however often they were acquired. The two CPU locks also record when they
 * were acquired with elapsedRealtime, and their release methods add the held time to a running
 * total that the reset methods clear.
 */
package com.caltenix.platform;

import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;

import com.caltenix.debug.DebugLogger;
import com.caltenix.service.KeepAliveService;

public class WakeLockHelper {
    // ////////////////////////////////////////////////////////
    // WakeLock: release , acquire , isHeld, and setReferenceCounted
    // ////////////////////////////////////////////////////////
    private static final String TAG = "WakeLockHelper";
    /**
     * Replaced by each non-null context passed to a set method, and used as the fallback when one
     * passes null.
     */
    private static Context appContext;
    /**
     * Each lock stays null until its set method first runs; the push lock is nulled again when a
     * set call finds it held.
     */
    private static WakeLock powerSaveCpuLock = null;
    private static WakeLock pushCpuLock = null;
    private static WakeLock proximityLock = null;
    private static WakeLock screenLock = null;
    /**
     * All times are SystemClock.elapsedRealtime milliseconds, which keep counting during deep
     * sleep and are not changed by wall clock updates.
     */
    private static long powerSaveStopTime = 0;
    private static long powerSaveStartTime = 0;
    private static long pushStartTime = 0;
    private static long pushStopTime = 0;
    private static long powerSaveCumTime = 0;
    private static long pushCumTime = 0;
    private static final String powerSaveLockTag = "UCS_CPU_ON_POWER_SAVE";
    private static final String screenLockTag = "UCS_SCREEN_ON";
    private static final String proximityLockTag = "UCS_PROXIMITY";
    private static final String pushLockTag = "UCS_CPU_ON_PUSH";
    public WakeLockHelper() {

    }

    /**
     * The total only grows through the release method, and only resetPowerSaveTimes sets it back
     * to 0.
     */
    private static void increasePowerSaveCumTime(long milliSeconds) {
        powerSaveCumTime += milliSeconds;
        DebugLogger.LogUtil.debug(TAG, "@increasePowerSaveWakeLockCumTime : mPowerSaveWakeLockCumTime="
                + powerSaveCumTime);
    }

    private static void increasePushCumTime(long milliSeconds) {
        pushCumTime += milliSeconds;
        DebugLogger.LogUtil.debug(TAG, "@increasePushWakeLockCumTime : mPushWakeLockCumTime="
                + pushCumTime);
    }

    /**
     * Clears the start time as well, so if the lock is released later its interval is measured
     * from zero.
     */
    public static void resetPowerSaveTimes() {
        powerSaveCumTime = 0;
        powerSaveStartTime = 0;
        powerSaveStopTime = 0;
    }

    public static void resetPushTimes() {
        pushCumTime = 0;
        pushStartTime = 0;
        pushStopTime = 0;
    }

    public static void releaseCpuWakeLockOnPowerSave() {
        DebugLogger.LogUtil.debug(TAG, "@releaseCPUWakeLockOnPowerSaveMode : process");
        if (powerSaveCpuLock != null) {
            // A timed acquire that has run out leaves isHeld false, so this does nothing and adds
            // no time to the total.
            if (powerSaveCpuLock.isHeld()) {
                powerSaveCpuLock.release();
                powerSaveStopTime = SystemClock.elapsedRealtime();
                // For example a start of 5000 and a stop of 8000 add 3000 ms; a start of 0, as
                // after a reset, counts from boot.
                if (powerSaveStartTime < powerSaveStopTime) {
                    // only count the held interval when start precedes stop
                    increasePowerSaveCumTime(powerSaveStopTime - powerSaveStartTime);
                }

            }
        }
    }

    public static void releaseCpuWakeLockOnPush() {
        DebugLogger.LogUtil.debug(TAG, "@releaseCPUWakeLockOnPush : process");
        if (pushCpuLock != null) {
            if (pushCpuLock.isHeld()) {
                pushCpuLock.release();
                pushStopTime = SystemClock.elapsedRealtime();
                // Same time keeping as the power save lock, applied to the push totals.
                if (pushStartTime < pushStopTime) {
                    // only count the held interval when start precedes stop
                    increasePushCumTime(pushStopTime - pushStartTime);
                }

            }
        }
    }

    public static void releaseProximitySensorWakeLock() {
        DebugLogger.LogUtil.debug(TAG, "@releaseProximitySensorWakeLock : process");
        // Acquired with no timeout in setProximitySensorWakeLock, so this is the only way it is
        // let go.
        if ((proximityLock != null) && proximityLock.isHeld()) {
            proximityLock.release();
        }
    }

    public static void setCpuWakeLockOnPowerSaveMode(Context theContext, int timeout) {
        // timeout in milliseconds to hold the wake lock for
        DebugLogger.LogUtil.debug(TAG,
                "@setCPUWakeLockOnPowerSaveMode : process timeout=" + timeout);
        // With a null context the stored one is used; if that is also null the lock is not taken.
        if (theContext == null) {
            DebugLogger.LogUtil.warn(TAG,
                    "@setCPUWakeLockOnPowerSaveMode : context is null");
            if (appContext == null) {
                DebugLogger.LogUtil.error(TAG,
                        "@setCPUWakeLockOnPowerSaveMode : mContext is null");
                return;
            }
        } else {
            appContext = theContext;
        }

        // The lock is only taken while KeepAliveService reports power save mode.
        if (!KeepAliveService.isPowerSaveMode) {
            DebugLogger.LogUtil.error(TAG,
                    "@setCPUWakeLockOnPowerSaveMode : this is not power save mode");
            return;
        }
        // A lock that is still held is kept as it is, so its timeout is not extended by a second
        // call.
        if ((powerSaveCpuLock == null) || !(powerSaveCpuLock.isHeld())) {
            PowerManager powerManager = (PowerManager) appContext.getSystemService(
                    Context.POWER_SERVICE);
            powerSaveCpuLock = powerManager.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK,
                    appContext.getPackageName() + ":" + powerSaveLockTag);
            DebugLogger.LogUtil.debug(TAG,
                    "@setCPUWakeLockOnPowerSaveMode : isHeld=" + powerSaveCpuLock.isHeld());
            // With reference counting off, one release ends the lock after any number of acquires.
            powerSaveCpuLock.setReferenceCounted(false);
            // The timeout is in milliseconds; the system frees the lock when it runs out even if
            // no release call comes.
            powerSaveCpuLock.acquire(timeout);
            if (powerSaveCpuLock.isHeld()) {
                DebugLogger.LogUtil.debug(TAG,
                        "@setCPUWakeLockOnPowerSaveMode : success");
                // The start time is set only when the acquire worked, so a failed acquire leaves
                // the last start in place.
                powerSaveStartTime = SystemClock.elapsedRealtime();
            } else {
                DebugLogger.LogUtil.error(TAG,
                        "@setCPUWakeLockOnPowerSaveMode : failed");
            }
        } else {
            DebugLogger.LogUtil.error(TAG, "@setCPUWakeLockOnPowerSaveMode : already lock");
        }

    }

    public static void setCpuWakeLockOnPush(Context theContext, int timeout) {
        // timeout in milliseconds to hold the wake lock for
        DebugLogger.LogUtil.debug(TAG, "@setCPUWakeLockOnPush : process timeout=" + timeout);
        if (theContext == null) {
            DebugLogger.LogUtil.warn(TAG,
                    "@setCPUWakeLockOnPush : context is null");
            if (appContext == null) {
                DebugLogger.LogUtil.error(TAG,
                        "@setCPUWakeLockOnPush : mContext is null");
                return;
            }
        } else {
            appContext = theContext;
        }
        // A call while the push lock is held works as a toggle: it releases and drops the lock
        // without taking a new one.
        if ((pushCpuLock != null) && pushCpuLock.isHeld()) {
            DebugLogger.LogUtil.error(TAG, "@setCPUWakeLockOnPush : already lock");
            // This release skips releaseCpuWakeLockOnPush, so the interval held so far is not
            // added to the push total.
            pushCpuLock.release();
            pushCpuLock = null;
            return;
        }
        PowerManager powerManager = (PowerManager) appContext.getSystemService(
                Context.POWER_SERVICE);
        pushCpuLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                appContext.getPackageName() + ":" + pushLockTag);
        DebugLogger.LogUtil.debug(TAG,
                "@setCPUWakeLockOnPush : isHeld=" + pushCpuLock.isHeld());
        pushCpuLock.setReferenceCounted(false);
        // A new lock object is made on each successful path, so the old one, if any, was already
        // released or no longer held.
        pushCpuLock.acquire(timeout);
        if (pushCpuLock.isHeld()) {
            DebugLogger.LogUtil.debug(TAG, "@setCPUWakeLockOnPush : success");
            pushStartTime = SystemClock.elapsedRealtime();
        } else {
            DebugLogger.LogUtil.error(TAG, "@setCPUWakeLockOnPush : failed");
        }
    }

    public static void setProximitySensorWakeLock(Context theContext) {
        DebugLogger.LogUtil.debug(TAG, "@setProximitySensorWakeLock : process");
        if (theContext == null) {
            DebugLogger.LogUtil.warn(TAG,
                    "@setProximitySensorWakeLock : context is null");
            if (appContext == null) {
                DebugLogger.LogUtil.error(TAG,
                        "@setProximitySensorWakeLock : mContext is null");
                return;
            }
        } else {
            appContext = theContext;
        }
        if ((proximityLock != null) && proximityLock.isHeld()) {
            DebugLogger.LogUtil.error(TAG,
                    "@setProximitySensorWakeLock : already lock");
            return;
        }

        PowerManager powerManager = (PowerManager) appContext.getSystemService(
                Context.POWER_SERVICE);
        DebugLogger.LogUtil.debug(TAG,
                "@setProximitySensorWakeLock : set new mWakeLockForProximitySensor");
        //noinspection deprecation
        proximityLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                appContext.getPackageName() + ":" + proximityLockTag);
        proximityLock.setReferenceCounted(false);
        // Acquired with no timeout, so it stays held until releaseProximitySensorWakeLock runs.
        proximityLock.acquire();
        DebugLogger.LogUtil.debug(TAG,
                "@setProximitySensorWakeLock : turn on wake lock");

    }

    public static void setScreenWakeLock(Context theContext, int timeout) {
        // timeout in milliseconds to hold the wake lock for
        DebugLogger.LogUtil.debug(TAG, "@setScreenWakeLock : process timeout=" + timeout);
        if (theContext == null) {
            DebugLogger.LogUtil.warn(TAG, "@setScreenWakeLock : context is null");
            if (appContext == null) {
                DebugLogger.LogUtil.error(TAG, "@setScreenWakeLock : mContext is null");
                return;
            }
        } else {
            appContext = theContext;
        }
        // Like the proximity lock, a held screen lock is kept and the new timeout is ignored.
        if ((screenLock != null) && screenLock.isHeld()) {
            DebugLogger.LogUtil.error(TAG, "@setScreenWakeLock : already lock");
            return;
        }
        PowerManager powerManager = (PowerManager) appContext.getSystemService(
                Context.POWER_SERVICE);
        DebugLogger.LogUtil.debug(TAG, "@setScreenWakeLock : set new mWakeLockForScreenOn");
        //noinspection deprecation
        screenLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                appContext.getPackageName() + ":" + screenLockTag);
        screenLock.setReferenceCounted(false);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, and the lock lasts only until this
        // timeout runs out.
        screenLock.acquire(timeout);
        DebugLogger.LogUtil.debug(TAG, "@setScreenWakeLock : turn on wake lock");

    }
}
