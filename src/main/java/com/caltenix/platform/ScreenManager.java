/*
 * Static helpers that read screen and lock state and change window flags and system UI visibility
 * for an activity window. Proximity handling pairs setClosedProximityScreen, which calls
 * WakeLockHelper to set a proximity wake lock and then hides the system bars, with
 * setFarAwayProximityScreen, which calls the helper's release and shows the bars again.
 * setUnlockScreen and releaseUnlockScreen manage the lock-screen and wake flags, while
 * setKeepScreenOn and releaseKeepScreenOn toggle only FLAG_KEEP_SCREEN_ON. A null window is logged
 * or answered with false or -1 rather than dereferenced.
 */
package com.caltenix.platform;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.caltenix.debug.DebugLogger.LogUtil;

public class ScreenManager {

    private static final String TAG = "ScreenManager";

    /**
     * Returns the decor view's current system UI visibility bits, or -1 for a null window. Since
     * -1 has every bit set, callers must test for it before reading individual flags.
     */
    public static int getUiOption(Window window) {
        if (window == null) {
            return -1;
        }

        int uiOption = window.getDecorView().getSystemUiVisibility();
        LogUtil.debug(TAG, "getUiOption : uiOption=" + uiOption);
        return uiOption;
    }

    /**
     * True while the keyguard restricts input; a null context gives false, which reads as
     * unlocked.
     */
    public static boolean isKeyguardLocked(Context context) {
        if (context == null) {
            return false;
        }
        KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return myKM.inKeyguardRestrictedInputMode();
    }

    /**
     * PowerManager.isInteractive needs API 20 (KITKAT_WATCH) and the NewApi lint check is
     * suppressed here, so callers must run on API 20 or later.
     */
    @SuppressLint("NewApi")
    public static boolean isScreenOn(Context context) {
        boolean isOn;

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        //SdkVersion API < KITKAT_WATCH dont have isInteractive

        isOn = powerManager.isInteractive();

        LogUtil.debug(TAG, "@isScreenOn : isOn = " + isOn);
        return isOn;
    }

    /**
     * Setting SYSTEM_UI_FLAG_VISIBLE replaces every bar-hiding and immersive bit set by
     * setFullScreenMode; false comes back only for a null window or decor view.
     */
    private static boolean releaseFullScreenMode(Window window) {
        LogUtil.debug(TAG, "releaseFullScreenMode : process");
        if (window == null) {
            return false;
        }

        View decorView = window.getDecorView();
        LogUtil.debug(TAG, "releaseFullScreenMode : current uiOption=" + window.getDecorView().getSystemUiVisibility());
        if (decorView != null) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            return true;
        }

        return false;
    }

    /**
     * Also reverses the window-level flags of setFullScreenModeCompat, forcing not-fullscreen and
     * clearing FLAG_FULLSCREEN, before showing the bars.
     */
    private static boolean releaseFullScreenModeCompat(Window window) {
        LogUtil.debug(TAG, "@releaseFullScreenModeCompat : process");

        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            View decorView = window.getDecorView();
            LogUtil.debug(TAG, "releaseFullScreenModeCompat : current uiOption=" + window.getDecorView().getSystemUiVisibility());
            if (decorView != null) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                return true;
            }
        } else {
            LogUtil.error(TAG, "@releaseFullScreenModeCompat : window is null");
        }

        return false;
    }

    public static void releaseKeepScreenOn(Window window) {
        LogUtil.debug(TAG, "@releaseKeepScreenOn : START");
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            LogUtil.error(TAG, "@releaseKeepScreenOn : window is null");
        }
    }

    /**
     * Clears all four flags setUnlockScreen may add, FLAG_KEEP_SCREEN_ON included, so it also
     * undoes setKeepScreenOn.
     */
    public static void releaseUnlockScreen(Window window) {
        LogUtil.debug(TAG, "@releaseUnlockScreen : START");
        if (window != null) {
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } else {
            LogUtil.error(TAG, "@releaseUnlockScreen : window is null");
        }
    }

    /**
     * A null window returns false before the wake-lock helper is called, so nothing changes;
     * otherwise the result is that of setFullScreenMode.
     */
    public static boolean setClosedProximityScreen(Context context, Window window) {
        LogUtil.debug(TAG, "setClosedProximityScreen : process");
        if (window == null) {
            return false;
        }
        WakeLockHelper.setProximitySensorWakeLock(context);
        return setFullScreenMode(window);
    }

    /**
     * Inverse of setClosedProximityScreen: the helper's release runs first, then the system bars
     * are shown again.
     */
    public static boolean setFarAwayProximityScreen(Window window) {
        LogUtil.debug(TAG, "setFarAwayProximityScreen : process");
        if (window == null) {
            return false;
        }
        //Release WakeLock
        WakeLockHelper.releaseProximitySensorWakeLock();
        return releaseFullScreenMode(window);
    }

    private static boolean setFullScreenMode(Window window) {
        LogUtil.debug(TAG, "setFullScreenMode : process");
        if (window == null) {
            return false;
        }

        View decorView = window.getDecorView();
        LogUtil.debug(TAG, "setFullScreenMode : current uiOption=" + window.getDecorView().getSystemUiVisibility());
        // Hides the navigation and status bars. IMMERSIVE_STICKY lets a swipe reveal them briefly
        // without clearing these bits; the combined value is 0x2 | 0x4 | 0x1000 = 0x1006 (4102).
        int uiOption = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION         // hide navigation bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN;                  // hide status bar
        uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (decorView != null) {
            decorView.setSystemUiVisibility(uiOption);
            return true;
        }

        return false;
    }

    /**
     * Window-flag variant that sets FLAG_FULLSCREEN and clears FLAG_FORCE_NOT_FULLSCREEN. It hides
     * only the navigation bar through decor flags, with no immersive bit, so the next touch brings
     * the bar back.
     */
    private static boolean setFullScreenModeCompat(Window window) {
        LogUtil.debug(TAG, "@setFullScreenModeCompat : process");

        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            View decorView = window.getDecorView();
            LogUtil.debug(TAG, "setFullScreenModeCompat : current uiOption=" + window.getDecorView().getSystemUiVisibility());
            if (decorView != null) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                return true;
            } else {
                return false;
            }
        } else {
            LogUtil.error(TAG, "@setFullScreenModeCompat : window is null");
        }

        return false;
    }

    public static void setKeepScreenOn(Window window) {
        LogUtil.debug(TAG, "@setKeepScreenOn : START");
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            LogUtil.error(TAG, "@setKeepScreenOn : window is null");
        }
    }

    /**
     * The whole window becomes transparent (alpha 0) when isClosed and opaque (1) otherwise;
     * setAttributes must run for the changed alpha to take effect.
     */
    private static boolean setProximityAlpha(Window window, boolean isClosed) {
        LogUtil.debug(TAG, "@setProximityAlpha : isClosed=" + isClosed);
        if (window != null) {
            WindowManager.LayoutParams mWindowParams = null;
            if (isClosed) {
                mWindowParams = window.getAttributes();
                mWindowParams.alpha = 0f;
            } else {
                mWindowParams = window.getAttributes();
                mWindowParams.alpha = 1f;
            }
            window.setAttributes(mWindowParams);
            return true;
        } else {
            LogUtil.error(TAG, "@setProximityAlpha : window is null");
        }

        return false;
    }

    /**
     * All four flags are cleared first because addFlags only ORs bits in; otherwise a disabled
     * call after an enabled one would keep KEEP_SCREEN_ON and TURN_SCREEN_ON. Enabled adds all
     * four flags. Disabled adds only DISMISS_KEYGUARD and SHOW_WHEN_LOCKED, so the window still
     * shows over the lock screen but no longer holds the screen on.
     */
    public static void setUnlockScreen(Window window, boolean enabled) {
        LogUtil.debug(TAG, "@setUnlockScreen : START isKeepScreenOn=" + enabled);
        if (window != null) {
            releaseUnlockScreen(window);
            int flag = enabled ?
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    :
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            window.addFlags(flag);
        } else {
            LogUtil.error(TAG, "@setUnlockScreen : window is null");
        }
    }
}
