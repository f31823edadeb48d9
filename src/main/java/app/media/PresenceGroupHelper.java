/*
 * Remembers, for each group key, whether the group is expanded, in one static map shared by every
 * caller. Groups added for the first time start expanded, and known groups keep their state. Any
 * key with no entry reads as expanded, so removing or clearing entries makes groups read as
 * expanded again.
 */
package app.media;

import android.database.Cursor;

import com.caltenix.debug.DebugLogger;

import java.util.HashMap;

public class PresenceGroupHelper {
  private static String logTag = "PresenceGroupHelper";

  private static HashMap<Long, Boolean> expandedGroups = new HashMap<Long, Boolean>();

  /**
   * Adding the same key twice leaves its state unchanged; only the first call stores true.
   */
  public static void addPreGroup(long _groupKey) {
      if (expandedGroups != null) {
        DebugLogger.LogUtil.debug(logTag, "addPreGroup : groupKey=" + _groupKey);
        if (expandedGroups.containsKey(Long.valueOf(_groupKey))) {
            // A known group keeps its stored expanded state.
            boolean b = expandedGroups.get(Long.valueOf(_groupKey)).booleanValue();
            expandedGroups.put(Long.valueOf(_groupKey), Boolean.valueOf(b));
            DebugLogger.LogUtil.debug(logTag, "addPreGroup : already contained groupKey="
                    + _groupKey + ", isExpanded=" + b);
        } else {
            expandedGroups.put(Long.valueOf(_groupKey), Boolean.valueOf(true));
        }
      }
  }

  /**
   * Walks from the cursor's current row to the end without first moving to the first row, so rows
   * before the current position are skipped. It leaves the cursor after the last row and does not
   * close it. A null or closed cursor is ignored.
   */
  public static void addPreGroupByCursor(Cursor cur) {
    if (cur == null) {
      return;
    }
    if (cur.isClosed()) {
      return;
    }
    if (expandedGroups != null) {
      while (!cur.isAfterLast()) {
        long groupKey = cur.getLong(cur.getColumnIndex("group_key"));
        if (expandedGroups.containsKey(Long.valueOf(groupKey))) {
          boolean b = expandedGroups.get(Long.valueOf(groupKey)).booleanValue();
          expandedGroups.put(Long.valueOf(groupKey), Boolean.valueOf(b));
          DebugLogger.LogUtil.debug(logTag, "addPreGroupByCursor : already contained groupKey="
                  + groupKey + ", isExpanded=" + b);
        } else {
          expandedGroups.put(Long.valueOf(groupKey), Boolean.valueOf(true));
        }
        DebugLogger.LogUtil.debug(logTag, "addPreGroupByCursor : groupKey=" + groupKey);
        cur.moveToNext();
      }
    }
  }


  public static void clearPreGroup() {
      if (expandedGroups != null)  {
        DebugLogger.LogUtil.debug(logTag, "clearPreGroup");
        expandedGroups.clear();
      }
  }

  /**
   * Unknown keys return true, so a group that was never added, or was removed, reads as expanded.
   */
  public static boolean isPreGroupExpanded(long groupKey) {
      if (expandedGroups != null && expandedGroups.containsKey(Long.valueOf(groupKey))) {
        boolean isExpanded = expandedGroups.get(Long.valueOf(groupKey)).booleanValue();

        DebugLogger.LogUtil.debug(logTag, "isPreGroupExpanded : groupKey=" + groupKey
                + ", isExpanded=" + isExpanded);
        return isExpanded;
      }
      return true;
  }

  /**
   * Removing a key that is not stored has no effect.
   */
  public static void removePreGroup(long _groupKey) {
      if (expandedGroups != null) {
        DebugLogger.LogUtil.debug(logTag, "removePreGroup : groupKey=" + _groupKey);
        expandedGroups.remove(Long.valueOf(_groupKey));
      }
  }

  /**
   * Overwrites any stored state, unlike the add methods, which never change a known group's value;
   * a new key is also stored here.
   */
  public static void setPreGroupState(long _groupKey, boolean isExpanded) {
      if (expandedGroups != null) {
        DebugLogger.LogUtil.debug(logTag, "setPreGroupState : groupKey=" + _groupKey
                + ", isExpanded=" + isExpanded);
        expandedGroups.put(Long.valueOf(_groupKey), Boolean.valueOf(isExpanded));
      }
  }
}
