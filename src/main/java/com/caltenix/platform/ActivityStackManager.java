/*
 * Singleton that keeps a list of sub activities so they can all be finished at once.
 * addSubActivity and removeSubActivity change the list and log its contents. clearAllSubActivities
 * calls finish() on each entry and empties the list. When an activity is removed while it is not
 * finishing, a restart broadcast is sent through its application context.
 */
package com.caltenix.platform;

import android.app.Activity;
import android.content.Intent;

import com.caltenix.debug.DebugLogger;

import java.util.ArrayList;

public class ActivityStackManager {

    private static final String TAG = "ActivityStackManager";

    /**
     * Created eagerly; after destroyInstance the next getInstance builds a new manager with an
     * empty list, and activities tracked by the old one are neither finished nor listed any more.
     */
    private static ActivityStackManager instance = new ActivityStackManager();
    private ArrayList<Activity> subActivities = new ArrayList<Activity>();

    private ActivityStackManager() {
    }

    public static void destroyInstance() {
        instance = null;
    }

    public static ActivityStackManager getInstance() {
        ensureInstance();
        return instance;
    }

    public static void ensureInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
    }

    /**
     * No duplicate check: adding the same activity twice leaves two entries, and one remove call
     * drops only the first.
     */
    public void addSubActivity(Activity activity) {
        DebugLogger.LogUtil.debug(TAG, "@addSubAcList : mAcitiviy [" + activity + "]");

        subActivities.add(activity);

        DebugLogger.LogUtil.debug(TAG, "@addSubAcList : sub count after add [" + subActivities.size() + "]");

        for (int i = 0; i < subActivities.size(); i++) {

            Activity tempActivity = subActivities.get(i);

            if (tempActivity != null) {
                DebugLogger.LogUtil.debug(TAG, "@addSubAcList : sub activity [" + tempActivity + "]");
            }
        }
    }

    /**
     * Null entries are skipped by finish() but still removed by clear().
     */
    public void clearAllSubActivities() {
        DebugLogger.LogUtil.debug(TAG, "@clearAllSubAcList : sub count before clear [" + subActivities.size() + "]");

        for (int i = 0; i < subActivities.size(); i++) {

            Activity tempActivity = subActivities.get(i);

            if (tempActivity != null) {
                DebugLogger.LogUtil.debug(TAG, "@clearAllSubAcList : sub activity [" + tempActivity + "]");
                tempActivity.finish();
            }
        }

        this.subActivities.clear();
    }

    /**
     * Returns the live list, so changes made by the caller change the manager's state.
     */
    public ArrayList<Activity> getSubActivities() {
        DebugLogger.LogUtil.debug(TAG, "@getSubAcList : process");

        return this.subActivities;
    }

    /**
     * A non-null activity that is not finishing is treated as an invalid removal: an error is
     * logged and RESTART_BY_SYSTEM_ACTION is broadcast, then the entry is removed anyway. A null
     * argument removes the first null entry, if any.
     */
    public void removeSubActivity(Activity activity) {
        DebugLogger.LogUtil.debug(TAG, "@removeSubAcList : mAcitiviy [" + activity + "]");

        if (activity != null && !activity.isFinishing()) {
            DebugLogger.LogUtil.error(TAG, "@removeSubAcList : mAcitiviy has destroyed invalid");

            Intent intent = new Intent();
            intent.setAction("com.caltenix.intent.action.RESTART_BY_SYSTEM_ACTION");
            activity.getApplicationContext().sendBroadcast(intent);
        }

        subActivities.remove(activity);
        DebugLogger.LogUtil.debug(TAG, "@removeSubAcList : sub count after remove [" + subActivities.size() + "]");

        for (int i = 0; i < subActivities.size(); i++) {

            Activity tempActivity = subActivities.get(i);

            if (tempActivity != null) {
                DebugLogger.LogUtil.debug(TAG, "@removeSubAcList : sub activity [" + tempActivity + "]");
            }
        }
    }

}
