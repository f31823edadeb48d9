/*
 * Reads presence values from a given cursor or from the login user's presence row.
 * getPresenceStatus and isUserOnline report a blocked member as the BLOCK ordinal instead of the
 * stored im_status. Methods that fetch their own cursor close it; methods handed a cursor leave it
 * open.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;

import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;

import presence.PresenceConstants;

public class PresenceChecker {
  private static final String logTag = "PresenceChecker";

  /**
   * Reads the cursor's current row without moving or closing it, so the caller must position the
   * cursor first. A non-zero blocked column replaces im_status with the BLOCK ordinal.
   */
  public static int getPresenceStatus(Cursor cur) {
    int memberBlocked = cur.getInt(cur.getColumnIndex("blocked"));
    int imStatus;

    if (memberBlocked != 0) {
      imStatus = PresenceConstants.ImStatus.BLOCK.ordinal();
    } else {
      imStatus = cur.getInt(cur.getColumnIndex("im_status"));
    }
    return imStatus;
  }

  /**
   * Returns -1 for a null context, a null cursor or an empty one; otherwise it returns
   * phone_status from the row the cursor is on. The cursor is closed on every path that obtained
   * one.
   */
  public static int getLoginUserPhoneStatus(Context context) {
    Cursor cursor;

    if (context == null) {
      return -1;
    }
    SqliteDbAdapter previousDb = SqliteDbAdapter.getInstance(context);
    cursor = previousDb.fetchLoginUserPresence();
    if (cursor == null) {
      DebugLogger.LogUtil.error("PresenceChecker", "@getLoginUserPhoneStatus : cursor is null");
      return -1;
    }
    if(cursor.getCount() <= 0) {
      DebugLogger.LogUtil.error("PresenceChecker", "@getLoginUserPhoneStatus : cursor is empty");
      cursor.close();
      return -1;
    }

    int phoneStatus = cursor.getInt(cursor.getColumnIndex("phone_status"));
    cursor.close();
    return phoneStatus;
  }

  /**
   * Same checks and -1 results as the phone lookup, but returns the video_status column.
   */
  public static int getLoginUserVideoStatus(Context context) {
    Cursor cursor;

    if (context == null) {
      return -1;
    }
    SqliteDbAdapter previousDb = SqliteDbAdapter.getInstance(context);
    cursor = previousDb.fetchLoginUserPresence();
    if (cursor == null) {
      DebugLogger.LogUtil.error("PresenceChecker", "@getLoginUserVideoStatus : cursor is null");
      return -1;
    }
    if(cursor.getCount() <= 0) {
      DebugLogger.LogUtil.error("PresenceChecker", "@getLoginUserVideoStatus : cursor is empty");
      cursor.close();
      return -1;
    }

    int videoStatus = cursor.getInt(cursor.getColumnIndex("video_status"));
    cursor.close();
    return videoStatus;
  }

  /**
   * Applies the blocked override before the online range test, so a blocked member counts as
   * online only if the BLOCK ordinal falls inside that range. A null or empty cursor gives false.
   */
  public static boolean isUserOnline(Context context, int type) {
      boolean isOnline = false;

      SqliteDbAdapter dbAdapter = SqliteDbAdapter.getInstance(context);
      Cursor cur = dbAdapter.queryPresenceMember(type, true);
      if (cur != null && cur.getCount() > 0) {
        int memberBlocked = cur.getInt(cur.getColumnIndex("blocked"));
        int imStatus;

        if (memberBlocked != 0) {
          imStatus = PresenceConstants.ImStatus.BLOCK.ordinal();
        } else {
          imStatus = cur.getInt(cur.getColumnIndex("im_status"));
        }
        cur.close();

        // Online means a status strictly between OFFLINE and USER_DEF_STATUS.
        if (imStatus > PresenceConstants.ImStatus.OFFLINE.ordinal()
                && imStatus < PresenceConstants.ImStatus.USER_DEF_STATUS.ordinal()) {
          isOnline = true;
        }
      } else if(cur != null){
        cur.close();
      }
      return isOnline;
  }

    /**
     * Ignores the blocked column and neither moves nor closes the cursor, which stays the caller's
     * to close. A null or empty cursor gives false.
     */
    public static boolean isCursorOnline(Cursor cur) {
        boolean isOnline = false;

        if (cur != null && cur.getCount() > 0) {
          int imStatus = cur.getInt(cur.getColumnIndex("im_status"));
          if (imStatus > PresenceConstants.ImStatus.OFFLINE.ordinal()
            && imStatus < PresenceConstants.ImStatus.USER_DEF_STATUS.ordinal()) {
            isOnline = true;
          }
        }
        return isOnline;
    }
}
