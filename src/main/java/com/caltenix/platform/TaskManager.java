/*
 * Keeps app-wide run state for a single shared TaskManager. Most flags are booleans in the private
 * "pref_shared_common" preferences file, written with commit and read back with fixed defaults, so
 * they outlive the process. The tab index and the ready and paused flags live only in the object
 * and are lost when it is rebuilt. The other methods query the system ActivityManager about this
 * app's task, processes and services, read the login presence table through SqliteDbAdapter, or
 * end the process. Calls that use the stored context need getInstance to have run with a non-null
 * context first.
 */
package com.caltenix.platform;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Process;
import android.text.TextUtils;

import com.caltenix.connection.AppConnectionManager;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.service.PhoneService;
import com.caltenix.service.SIPService;

import java.util.ArrayList;
import java.util.List;

public class TaskManager {
    //
    // private fields
    //
    private static final String TAG = "TaskManager";
    /**
     * Set by the first getInstance call that finds it null, and cleared by release; later contexts
     * are ignored until then. checkDataNormalcy, getNumberOfActivitiesInUCSTask and
     * isFirstUCSActivity read it.
     */
    private static Context appContext;
    /**
     * Built when the class loads, so getInstance only builds a new one after release has nulled
     * it.
     */
    private static TaskManager instance = new TaskManager();
    /**
     * Fetched again on each checkDataNormalcy call and not read anywhere else.
     */
    private SqliteDbAdapter database;
    /**
     * Starts at 0; setCurrentMainTab stores any value and getCurrentMainTab clamps negatives on
     * read.
     */
    private int currentMainTab;
    /**
     * This flag and paused are kept only in memory, unlike the preference flags, so a fresh
     * instance starts with both false.
     */
    private boolean ready = false;
    private boolean paused = false;

    //
    // ctor
    //
    private TaskManager() {
    }

    //
    // static methods
    //
    public static void setTaskRootCallReady(Context theContext, boolean flag) {
        // commit writes to storage before returning, so a read right after this call sees the new
        // value even from another Context.
        SharedPreferences.Editor ed = theContext.getSharedPreferences("pref_shared_common",
                Context.MODE_PRIVATE).edit();
        ed.putBoolean("pref_is_task_root_call_ready", flag);
        ed.commit();
    }

    public static void setTaskRootNotiReady(Context theContext, boolean flag) {
        SharedPreferences.Editor ed = theContext.getSharedPreferences("pref_shared_common",
                Context.MODE_PRIVATE).edit();
        ed.putBoolean("pref_is_task_root_noti_ready", flag);
        ed.commit();
    }

    public static void setUiLogin(Context theContext, boolean flag) {
        SharedPreferences.Editor ed = theContext.getSharedPreferences("pref_shared_common",
                Context.MODE_PRIVATE).edit();
        ed.putBoolean("pref_is_ui_login", flag);
        ed.commit();
    }

    public static void setUserLogin(Context theContext, boolean flag) {
        SharedPreferences.Editor ed = theContext.getSharedPreferences("pref_shared_common",
                Context.MODE_PRIVATE).edit();
        ed.putBoolean("pref_is_user_login", flag);
        ed.commit();
    }

    public static void setUserLogout(Context theContext, boolean flag) {
        SharedPreferences.Editor ed = theContext.getSharedPreferences("pref_shared_common",
                Context.MODE_PRIVATE).edit();
        ed.putBoolean("pref_is_user_logout", flag);
        ed.commit();
    }

    /**
     * After this, the next getInstance call takes its context as the new stored context and builds
     * a new instance, which resets the tab, ready and paused fields.
     */
    public static void release() {
        appContext = null;
        instance = null;
    }

    /**
     * A null context leaves appContext null, and a later call with a real context then fills it.
     */
    public static TaskManager getInstance(Context context) {
        if (appContext == null)
            appContext = context;
        if (instance == null)
            instance = new TaskManager();
        return instance;
    }

    public static boolean isAppFinished(Context theContext) {
        SharedPreferences sharedPreferences = theContext.getSharedPreferences("pref_shared_common",
                Context.MODE_PRIVATE);
        // Defaults to true, so the app counts as finished until setAppFinished(false) has been
        // written; the other flags default to false.
        return sharedPreferences.getBoolean("pref_is_app_finished", true);
    }

    /**
     * Checks whether the connection state of the given service is INIT.
     *
     * @param serviceType Service type (1 for SIPService, 0 for PhoneService)
     * @return true - state is INIT or the service type is unknown, false - otherwise.
     */
    public static boolean isServiceStateInit(int serviceType) {
        DebugLogger.LogUtil.debug(TAG, "@isServiceStateInit : process what [" + serviceType + "]");
        AppConnectionManager.ConnectionState connectionState;
        if (serviceType == 1) {
            connectionState = SIPService.getLogonState();
            if (!connectionState.equals(AppConnectionManager.ConnectionState.INIT)) {
                DebugLogger.LogUtil.debug(TAG,
                        "@isServiceStateInit : SIPService state [" + connectionState + "]");
                return false;
            } else {
                DebugLogger.LogUtil.error(TAG, "@isServiceStateInit : SIPService state INIT");
                return true;
            }
        } else if (serviceType == 0) {
            connectionState = PhoneService.getPhoneStatus();
            if (!connectionState.equals(AppConnectionManager.ConnectionState.INIT)) {
                DebugLogger.LogUtil.debug(TAG,
                        "@isServiceStateInit : PhoneStatus state [" + connectionState + "]");
                return false;
            } else {
                DebugLogger.LogUtil.error(TAG, "@isServiceStateInit : PhoneStatus state INIT");
                return true;
            }
        } else {
            DebugLogger.LogUtil.error(TAG,
                    "@isServiceStateInit : unknown service type [" + serviceType + "]");
            return true;
        }
    }

    public static boolean isTaskRootCallReady(Context theContext) {
        SharedPreferences sharedPreferences = theContext.getSharedPreferences("pref_shared_common",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("pref_is_task_root_call_ready", false);
    }

    public static boolean isTaskRootNotiReady(Context theContext) {
        SharedPreferences sharedPreferences = theContext.getSharedPreferences("pref_shared_common",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("pref_is_task_root_noti_ready", false);
    }

    public static boolean isUiLogin(Context theContext) {
        SharedPreferences sharedPreferences = theContext.getSharedPreferences("pref_shared_common",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("pref_is_ui_login", false);
    }

    public static boolean isUserLogin(Context theContext) {
        SharedPreferences sharedPreferences = theContext.getSharedPreferences("pref_shared_common",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("pref_is_user_login", false);
    }

    public static boolean isUserLogout(Context theContext) {
        SharedPreferences sharedPreferences = theContext.getSharedPreferences("pref_shared_common",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("pref_is_user_logout", false);
    }

    public static void setAppFinished(Context theContext, boolean flag) {
        SharedPreferences.Editor ed = theContext.getSharedPreferences("pref_shared_common",
                Context.MODE_PRIVATE).edit();
        ed.putBoolean("pref_is_app_finished", flag);
        ed.commit();
    }

    //
    // public methods
    //
    public void setSystemConfigurationChange(Context theContext, boolean flag) {
        // This and the other instance preference methods use the context they are passed, not the
        // stored appContext.
        SharedPreferences.Editor ed = theContext.getSharedPreferences("pref_shared_common",
                Context.MODE_PRIVATE).edit();
        ed.putBoolean("system_configuration_change_pref", flag);
        ed.commit();
    }

    public void setTaskRemovedUiLoginStatus(Context theContext, boolean flag) {
        SharedPreferences.Editor ed = theContext.getSharedPreferences("pref_shared_common",
                Context.MODE_PRIVATE).edit();
        ed.putBoolean("task_removed_ui_login_status_pref", flag);
        ed.commit();
    }

    public void setTaskRemovedUiLogoutStatus(Context theContext, boolean flag) {
        SharedPreferences.Editor ed = theContext.getSharedPreferences("pref_shared_common",
                Context.MODE_PRIVATE).edit();
        ed.putBoolean("task_removed_ui_logout_status_pref", flag);
        ed.commit();
    }

    public boolean checkDataNormalcy() {
        DebugLogger.LogUtil.debug(TAG, "@checkDataNormalcy : process");
        // Uses the stored appContext, so getInstance must have been given a context before this
        // runs.
        database = SqliteDbAdapter.getInstance(appContext);
        Cursor userPresence = database.fetchLoginUserPresence();
        // A null cursor is read as no logged-in user and gives false.
        if (userPresence == null)
            return false;
        int userPresenceCount = userPresence.getCount(); // count of login user presence rows
        userPresence.close();
        // The count is taken before the cursor is closed; for example 2 rows give true and 0 rows
        // give false.
        return userPresenceCount != 0;
    }

    /**
     * Logs the importance of this process.
     *
     * @param _context the context.
     */
    public void checkProcImportance(Context _context) {
        int _pid = Process.myPid();
        DebugLogger.LogUtil.debug(TAG, "@checkProcImportance : process myPid=" + _pid);
        // The pid is logged before this check, so a null context still leaves a log line.
        if (_context == null) {
            return;
        }
        ActivityManager activityManager = (ActivityManager) _context.getSystemService(
                Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
        if (processInfoList == null) {
            return;
        }
        // Stops at the first entry matching this pid; the importance is only logged, and nothing
        // is returned.
        for (RunningAppProcessInfo ri : processInfoList) {
            if (ri != null && ri.pid == _pid) {
                DebugLogger.LogUtil.debug(TAG,
                        "@checkProcImportance : importance=" + ri.importance);
                break;
            }
        }
    }

    public int getCurrentMainTab() {
        DebugLogger.LogUtil.debug(TAG,
                "@getCurrentMainTab : currentTab [" + currentMainTab + "]");
        // The clamped value is stored, so after a -1 was set, this and later reads return 0 until
        // the next set.
        if (currentMainTab < 0) {
            currentMainTab = 0; // a negative tab index falls back to the first tab
        }
        return currentMainTab;
    }

    public int getNumberOfActivitiesInUCSTask() {
        int temp = 0;
        ActivityManager am = (ActivityManager) appContext.getSystemService(
                Context.ACTIVITY_SERVICE);
        // Asks for up to 1024 tasks and scans them in the order the system returns them.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1024);
        ArrayList mSubAcList = ActivityStackManager.getInstance().getSubActivities();

        if (!(mSubAcList == null)) {
            DebugLogger.LogUtil.debug(TAG,
                    "@getNumberOfActivitiesInUCSTask : size of mSubAcList [" + mSubAcList.size()
                            + "]");
        }
        if (!taskList.isEmpty()) {
            String basePkgName = appContext.getPackageName();
            int size = taskList.size();
            for (int i = 0; i < size; i++) {
                ActivityManager.RunningTaskInfo ti = taskList.get(i);
                // A task counts as this app's when its base activity's package equals this app's
                // package name.
                if (!basePkgName.equals(ti.baseActivity.getPackageName())) {
                    // not My task
                    continue;
                }
                // Only the first matching task counts; the result stays 0 when no task matches or
                // the list is empty.
                temp = ti.numActivities;
                DebugLogger.LogUtil.debug(TAG,
                        "@getNumberOfActivitiesInUCSTask : number of activities [" + temp
                                + "] in [" + basePkgName + "]");
                break;
            }
        }
        return temp;
    }

    public boolean isSystemConfigurationChange(Context theContext) {
        return theContext.getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE)
                .getBoolean("system_configuration_change_pref", false);
    }

    public boolean isTaskRemovedUiLoginStatus(Context theContext) {
        return theContext.getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE)
                .getBoolean("task_removed_ui_login_status_pref", false);
    }

    public boolean isTaskRemovedUiLogoutStatus(Context theContext) {
        return theContext.getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE)
                .getBoolean("task_removed_ui_logout_status_pref", false);
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * @return true if this app's task holds exactly one activity and the sub activity list has
     * one entry, or if this app's task is not found.
     */
    public boolean isFirstUCSActivity() {
        ActivityManager am = (ActivityManager) appContext.getSystemService(
                Context.ACTIVITY_SERVICE);
        // Same task lookup as getNumberOfActivitiesInUCSTask, but here the sub activity count also
        // decides the result.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1024);
        ArrayList mSubAcList = ActivityStackManager.getInstance().getSubActivities();
        int size = 0;

        if (!(mSubAcList == null)) {
            // A null sub activity list leaves size at 0, which makes the result false whenever
            // this app's task is found.
            size = mSubAcList.size();
            DebugLogger.LogUtil.debug(TAG,
                    "@isFirstUCSActivity : size of mSubAcList [" + mSubAcList.size() + "]");
        }
        if (!taskList.isEmpty()) {
            String basePkgName = appContext.getPackageName();
            int len = taskList.size();
            for (int i = 0; i < len; i++) {
                ActivityManager.RunningTaskInfo ti = taskList.get(i);
                if (!basePkgName.equals(ti.baseActivity.getPackageName())) {
                    // not My task
                    continue;
                }
                int temp = ti.numActivities;
                DebugLogger.LogUtil.debug(TAG,
                        "@isFirstUCSActivity : number of activities [" + temp + "] in ["
                                + basePkgName + "]");
                // For example 1 activity in the task with 1 sub activity gives true; 1 activity
                // with 2 sub activities, or 2 activities with 1, gives false.
                return (temp == 1) && (size == 1);
            }
        }
        return true;
    }

    /**
     * The parameter hides the static appContext field, so this method uses only the context it is
     * given.
     */
    public boolean isMyTaskBackground(Context appContext) {
        ActivityManager am = (ActivityManager) appContext.getSystemService(
                Context.ACTIVITY_SERVICE);
        String pkgName = appContext.getPackageName();
        String topPkgName;
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        // A null or empty process list falls through to the final return and reads as background.
        if ((procList != null) && (procList.size() > 0)) {
            for (int i = 0; i < procList.size(); i++) {
                ActivityManager.RunningAppProcessInfo ai = procList.get(i);
                topPkgName = ai.processName;
                DebugLogger.LogUtil.debug(TAG, "@isMyTaskBackground : Top Package:" + topPkgName);
                DebugLogger.LogUtil.debug(TAG,
                        "@isMyTaskBackground : processInfo.importance:" + ai.importance);
                // The first process whose name equals the package name decides; for example
                // importance 200 gives true and 100 gives false.
                if (TextUtils.equals(pkgName, topPkgName)) {
                    // 100 is the foreground importance
                    return !(ai.importance == 100);
                }
            }
        } else {
            DebugLogger.LogUtil.error(TAG, "@isMyTaskBackground : processInfo is invalid");
        }
        // Reached when no process is named after the package, which also counts as background.
        return true;
    }

    /**
     * Checks whether the given service is running.
     *
     * @param _context      the context.
     * @param targetService the Class instance of target service.
     * @return isRunning.
     */
    public boolean isServiceRunning(Context _context, Class<?> targetService) {
        if (_context == null) {
            return false;
        }
        if (targetService == null) {
            return false;
        }
        String targetServiceName = targetService.getName();
        DebugLogger.LogUtil.debug(TAG,
                "@isServiceRunningCheck : targetService=" + targetServiceName);
        ActivityManager manager = (ActivityManager) _context.getSystemService(
                Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system will report.
        for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Compares the fully qualified class name, so a service class of the same simple name
            // in another package does not match.
            if (targetServiceName.equals(service.service.getClassName())) {
                DebugLogger.LogUtil.debug(TAG,
                        "@isServiceRunningCheck : targetService is running");
                return true;
            }
        }
        return false;
    }

    public void killMyProcess() {
        int pid = Process.myPid();
        DebugLogger.LogUtil.debug(TAG,
                "@killMyProcess : start Killing myself : My pid:" + pid);
        // Clears the sub activity list before the process is killed, since nothing after
        // killProcess is sure to run.
        ActivityStackManager.getInstance().clearAllSubActivities();
        // Killing its own pid ends this process; runFinalization and exit are there only if it
        // keeps running.
        Process.killProcess(pid);
        System.runFinalization();
        System.exit(0);
    }

    public void setCurrentMainTab(int tab, Context theContext) {
        DebugLogger.LogUtil.debug(TAG,
                "@setCurrentMainTab : tab [" + tab + "]");
        currentMainTab = tab;
    }

    /**
     * This flag and ready are only stored here; callers set and read them.
     */
    public void setPaused(boolean flag) {
        paused = flag;
    }

    public void setReady(boolean flag) {
        ready = flag;
    }
}
