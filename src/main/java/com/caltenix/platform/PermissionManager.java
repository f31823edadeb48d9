/*
 * Checks Android runtime permissions and a few system settings for this app.
 * getRequiredPermissions reduces a permission list, or the manifest's requested list when none is
 * given, to the denied ones outside a fixed exclusion list. checkAndRequestPermissions feeds that
 * result into the system request dialog, whose answer arrives in the activity's
 * onRequestPermissionsResult, where verifyPermissions can judge the grant results. The instance
 * methods read individual settings, and checkMandatorySystemSettings folds three of them into one
 * PermissionStatus. The instance lives in a static field that resetInstance clears and getInstance
 * lazily rebuilds.
 */
package com.caltenix.platform;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.caltenix.debug.DebugLogger.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    private static final String TAG = "PermissionManager";
    /**
     * Created eagerly when the class loads; the instance carries no fields, so any copy behaves
     * the same.
     */
    private static PermissionManager INSTANCE = new PermissionManager();

    private PermissionManager() {
    }

    /**
     * Returns true when nothing needs requesting and false right after launching the system
     * request. A false return means the answer will come later through onRequestPermissionsResult
     * with reqCode, not that anything was denied. Passing null permissions checks the manifest's
     * requested list instead.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkAndRequestPermissions(Activity activity, int reqCode, String[] permissions) {
        LogUtil.debug(TAG, "@checkAndRequestPermissions : process");

        String[] requiredPermissions = getRequiredPermissions(activity, permissions);
        if (requiredPermissions != null) {
            LogUtil.debug(TAG, "@checkAndRequestPermissions : requiredPermissions length=" + requiredPermissions.length);
            // A destroyed activity skips the request and falls through to true even though
            // permissions are still missing; a null result (null context or unreadable package
            // info) also returns true.
            if ((requiredPermissions.length > 0) && !activity.isDestroyed()) {
                LogUtil.error(TAG, "@checkAndRequestPermissions : there are requiredPermissions=" + requiredPermissions.length);
                //requestPermission -> activity -> onRequestPermissionsResult
                activity.requestPermissions(requiredPermissions, reqCode);
                return false;
            }
        }

        return true;
    }

    /**
     * After this, the next getInstance call builds a fresh instance; references callers already
     * hold keep working since the class has no state.
     */
    public static void resetInstance() {
        INSTANCE = null;
    }

    public static PermissionManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PermissionManager();
        }
        return INSTANCE;
    }

    /**
     * Returns null on a null context or when package info can't be read; otherwise it returns the
     * denied permissions not on the exclusion list, in input order, and an empty array means every
     * relevant permission is granted. Example: {CAMERA, READ_LOGS}, both denied, gives {CAMERA}.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static String[] getRequiredPermissions(Context context, String[] permissions) {
        LogUtil.debug(TAG, "@getRequiredPermissions : process ");
        if (permissions != null) {
            LogUtil.debug(TAG, "@getRequiredPermissions : permissions length " + permissions.length);
        }
        List<String> requiredPermissions = new ArrayList<String>();

        if (permissions != null) {
            if (context == null) {
                LogUtil.error(TAG, "@getRequiredPermissions : context is null");
                return null;
            }
            for (String permission : permissions) {
                int status = context.checkSelfPermission(permission);
                LogUtil.debug(TAG, "@getRequiredPermissions : permission " + permission + " status " + status);
                // POST_NOTIFICATIONS is kept only on API 33 (TIRAMISU) and later; below that it is
                // skipped like the other excluded names. This condition is repeated in the
                // manifest branch below, so edits must go into both.
                if (status != PackageManager.PERMISSION_GRANTED &&
                        !"com.google.android.providers.gsf.permission.WRITE_GSERVICES".equals(permission) &&
                        !Manifest.permission.READ_LOGS.equals(permission) &&
                        !Manifest.permission.MODIFY_PHONE_STATE.equals(permission) &&
                        !Manifest.permission.CHANGE_NETWORK_STATE.equals(permission) &&
                        !Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission) &&
                        !Manifest.permission.WRITE_SETTINGS.equals(permission) && (!Manifest.permission.POST_NOTIFICATIONS.equals(permission) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) &&
                        !Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                    requiredPermissions.add(permission);
                }
            }
            return requiredPermissions.toArray(new String[requiredPermissions.size()]);
        } else {
            if (context == null) {
                LogUtil.error(TAG, "@getRequiredPermissions : context is null");
                return null;
            }
            PackageInfo packageInfo = null;
            try {
                // GET_PERMISSIONS is needed for requestedPermissions to be filled in; a
                // NameNotFoundException leaves packageInfo null and the method returns null.
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo == null) {
                LogUtil.error(TAG, "@getRequiredPermissions : PackageInfo is null");
                return null;
            }
            // Same filter as the caller-list branch, applied to every permission the manifest
            // requests.
            for (String permission : packageInfo.requestedPermissions) {
                int status = context.checkSelfPermission(permission);
                LogUtil.debug(TAG, "@getRequiredPermissions : permission " + permission + " status " + status);
                if (status != PackageManager.PERMISSION_GRANTED &&
                        !"com.google.android.providers.gsf.permission.WRITE_GSERVICES".equals(permission) &&
                        !Manifest.permission.READ_LOGS.equals(permission) &&
                        !Manifest.permission.MODIFY_PHONE_STATE.equals(permission) &&
                        !Manifest.permission.CHANGE_NETWORK_STATE.equals(permission) &&
                        !Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission) &&
                        !Manifest.permission.WRITE_SETTINGS.equals(permission) && (!Manifest.permission.POST_NOTIFICATIONS.equals(permission) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) &&
                        !Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                    requiredPermissions.add(permission);
                }
            }
            return requiredPermissions.toArray(new String[requiredPermissions.size()]);
        }
    }

    /**
     * True only when the app op is MODE_ALLOWED for this process's uid and package; a null context
     * or empty op gives false. checkOpNoThrow reports a denial as a mode value instead of
     * throwing.
     */
    private boolean hasPermissionFor(Context context, String op) {
        LogUtil.debug(TAG, "hasPermissionFor : process op=" + op);

        if (context == null) {
            return false;
        }

        if (TextUtils.isEmpty(op)) {
            return false;
        }

        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOpsManager.checkOpNoThrow(op, Process.myUid(), context.getPackageName());
        LogUtil.debug(TAG, "hasPermissionFor : mode=" + mode);
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Compares grant results with permission names index by index, as delivered to
     * onRequestPermissionsResult. The first denied permission not on this method's exclusion list
     * gives false. This list adds foreground-service, BLUETOOTH_CONNECT, install-referrer and
     * vendor names to the one in getRequiredPermissions, but does not contain POST_NOTIFICATIONS
     * or READ_EXTERNAL_STORAGE. Example: {CAMERA, FOREGROUND_SERVICE} with {GRANTED, DENIED} gives
     * true.
     */
    public static boolean verifyPermissions(String[] permissions, int[] results) {
        LogUtil.debug(TAG, "@verifyPermissions : process");

        // An empty or missing result set counts as failure rather than vacuous success, as does a
        // length mismatch below, so the loop can index both arrays safely.
        if (results == null || permissions == null || results.length < 1 || permissions.length < 1) {
            return false;
        }

        if (results.length != permissions.length) {
            return false;
        }

        for (int i = 0; i < permissions.length; i++) {

            LogUtil.debug(TAG, "@verifyPermissions : permission=" + permissions[i]);
            LogUtil.debug(TAG, "@verifyPermissions : result=" + results[i]);

            if (results[i] != PackageManager.PERMISSION_GRANTED &&
                    !"com.google.android.providers.gsf.permission.WRITE_GSERVICES".equals(permissions[i]) &&
                    !Manifest.permission.READ_LOGS.equals(permissions[i]) &&
                    !Manifest.permission.MODIFY_PHONE_STATE.equals(permissions[i]) &&
                    !Manifest.permission.CHANGE_NETWORK_STATE.equals(permissions[i]) &&
                    !Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permissions[i]) &&
                    !Manifest.permission.WRITE_SETTINGS.equals(permissions[i]) &&
                    !"com.google.android.finsky.permission.BIND_GET_INSTALL_REFERRER_SERVICE".equals(permissions[i]) &&
                    !"android.permission.FOREGROUND_SERVICE".equals(permissions[i]) &&
                    !"com.mediatek.permission.CTA_ENABLE_BT".equals(permissions[i]) &&
                    !"com.mediatek.permission.CTA_ENABLE_WIFI".equals(permissions[i]) &&
                    !"android.permission.BLUETOOTH_CONNECT".equals((permissions[i]))  &&
                    !"android.permission.FOREGROUND_SERVICE_REMOTE_MESSAGING".equals((permissions[i]))  &&
                    !"android.permission.FOREGROUND_SERVICE_CAMERA".equals((permissions[i]))  &&
                    !"android.permission.FOREGROUND_SERVICE_MEDIA_PLAYBACK".equals((permissions[i]))  &&
                    !"android.permission.FOREGROUND_SERVICE_MICROPHONE".equals((permissions[i]))
            ) {
                return false;
            }
        }
        return true;
    }

    //chek settings api
    @TargetApi(Build.VERSION_CODES.M)
    public boolean isBatteryOptimizationIgnored(Context context) {
        // True when the system exempts this package from battery optimizations, as reported by
        // PowerManager for the app's own package name.
        LogUtil.debug(TAG, "@isIgnoringBatteryOptimizationsSettings : process");
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        boolean isBatteryOptOk = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        LogUtil.debug(TAG, "@isIgnoringBatteryOptimizationsSettings : isBatteryOptOk=" + isBatteryOptOk);
        return isBatteryOptOk;
    }

    /**
     * Reads the global ALWAYS_FINISH_ACTIVITIES developer option, defaulting to 0 when unset. Any
     * nonzero value means activities are destroyed as soon as the user leaves them, and the method
     * returns false.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isAlwaysFinishActivityOff(Context context) {
        LogUtil.debug(TAG, "@isOkAlwaysFinishActivity : process");

        int alwaysFinishActivity = Settings.Global.getInt(context.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        LogUtil.debug(TAG, "@isOkMandatorySystemSettings : alwaysFinishActivity=" + alwaysFinishActivity);
        return alwaysFinishActivity == 0;
    }

    //chek PermissionAPI and SettingApi
    @TargetApi(Build.VERSION_CODES.M)
    public boolean isDrawOverlaysAllowed(Context context) {
        // The returned value comes only from Settings.canDrawOverlays.
        LogUtil.debug(TAG, "@isOkDrawOverlays : process");
        hasPermissionFor(context, "android:system_alert_window");
        boolean canDrawOverlays = Settings.canDrawOverlays(context);
        LogUtil.debug(TAG, "@isOkDrawOverlays : canDrawOverlays=" + canDrawOverlays);
        return canDrawOverlays;
    }

    /**
     * All three checks run on every call, and one status comes back. When several fail, the last
     * in the order always-finish, overlays, notification policy wins. Example: always-finish on
     * and overlays denied with policy access granted gives DRAW_OVERLAYS. NO_FAIL means all three
     * passed.
     */
    public PermissionStatus checkMandatorySystemSettings(Context context) {
        LogUtil.debug(TAG, "@isOkMandatorySystemSettings : process");
        //ALWAYS_FINISH_ACTIVITY
        PermissionStatus permissionStatus = PermissionStatus.NO_FAIL;
        boolean isAlwaysFinishOk = isAlwaysFinishActivityOff(context);

        //SYSTEM_ALERT_WINDOW
        boolean isDrawOverlaysOk = isDrawOverlaysAllowed(context);

        boolean isNotificationPolicyAccessOk = isNotificationPolicyAccessGranted(context);

        // Later failures take precedence over earlier ones
        if (!isAlwaysFinishOk) {
            permissionStatus = PermissionStatus.ALWAYS_FINISH_ACTIVITY;
        }
        if (!isDrawOverlaysOk) {
            permissionStatus = PermissionStatus.DRAW_OVERLAYS;
        }
        if (!isNotificationPolicyAccessOk) {
            permissionStatus = PermissionStatus.NOTIFICATION_POLICY_ACCESS;
        }

        return permissionStatus;
    }

    /**
     * Asks NotificationManager whether the user granted this app Do Not Disturb policy access.
     */
    public boolean isNotificationPolicyAccessGranted(Context context) {
        LogUtil.debug(TAG, "@isOkNotificationPolicyAccessGranted : process");
        //NOTIFICATION_POLICY_ACCESS
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean isNotificationPolicyAccessOk = notificationManager.isNotificationPolicyAccessGranted();
        LogUtil.debug(TAG, "@isOkNotificationPolicyAccessGranted : isNotificationPolicyAccessOk=" + isNotificationPolicyAccessOk);
        return isNotificationPolicyAccessOk;
    }

    /**
     * True when the user allowed this app to modify system settings, as reported by
     * Settings.System.canWrite.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean canWriteSettings(Context context) {
        LogUtil.debug(TAG, "@isOkWriteSettings : process");
        hasPermissionFor(context, "android:write_settings");
        //WRITE_SETTINGS
        boolean canWrite = Settings.System.canWrite(context);
        LogUtil.debug(TAG, "@isOkWriteSettings : canWrite=" + canWrite);
        return canWrite;
    }

    /**
     * Result of checkMandatorySystemSettings: NO_FAIL when every check passed, otherwise the name
     * of the failing setting.
     */
    public enum PermissionStatus {
        NO_FAIL,
        ALWAYS_FINISH_ACTIVITY,
        DRAW_OVERLAYS,
        WRITE_SETTINGS,
        NOTIFICATION_POLICY_ACCESS
    }
}
