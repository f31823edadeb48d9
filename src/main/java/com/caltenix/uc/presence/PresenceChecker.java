/*
 * Reads presence values from SqliteDbAdapter cursors and reduces them to a status number or an
 * online flag. A nonzero "blocked" column overrides the stored im_status with the BLOCK ordinal.
 * The Context-taking methods open and close their own cursors and fall back to -1 or false. The
 * Cursor-taking methods read the caller's current row and leave closing to the caller.
 */
package com.caltenix.uc.presence;

import android.content.Context;
import android.database.Cursor;

import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.define.UCDefine.IMStatusInfo;

public class PresenceChecker{
	private static final String LOG_TAG = "PresenceChecker";
	
	/**
	 * Reads the cursor's current row, so the caller must have positioned it; a nonzero blocked
	 * flag wins over whatever im_status holds.
	 */
	public static int getIMStatus(Cursor cursor) {
		if (cursor.getInt(cursor.getColumnIndex("blocked")) != 0) {
			return IMStatusInfo.BLOCK.ordinal();
		} else {
			return cursor.getInt(cursor.getColumnIndex("im_status"));
		}
	}
	
	public static int getLoginUserPhoneStatus (Context context) {
		// -1 comes back when context is null, the cursor is null or the cursor has no rows, and
		// every non-null cursor is closed before returning.
		int	loginUserPhoneStatus = -1;
		
		if (context != null) {
			SqliteDbAdapter dbAdapter = SqliteDbAdapter.getInstance(context);
			Cursor cursor = dbAdapter.fetchLoginUserPresence();
			
			if (cursor == null) {
				LogUtil.error(LOG_TAG, "@getLoginUserPhoneStatus : cursor is null");
			} else if (cursor.getCount() <= 0) {
				LogUtil.error(LOG_TAG, "@getLoginUserPhoneStatus : cursor is empty");
				cursor.close();
			} else {
				loginUserPhoneStatus = cursor.getInt(cursor.getColumnIndex("phone_status"));
				cursor.close();
			}
		}
		
		return loginUserPhoneStatus;
	}
	
	public static int getLoginUserVideoStatus (Context context) {
		int	loginUserVideoStatus = -1;
		
		if (context != null) {
			SqliteDbAdapter dbAdapter = SqliteDbAdapter.getInstance(context);
			Cursor cursor = dbAdapter.fetchLoginUserPresence();
			
			if (cursor == null) {
				LogUtil.error(LOG_TAG, "@getLoginUserVideoStatus : cursor is null");
			} else if (cursor.getCount() <= 0) {
				LogUtil.error(LOG_TAG, "@getLoginUserVideoStatus : cursor is empty");
				cursor.close();
			} else {
				loginUserVideoStatus = cursor.getInt(cursor.getColumnIndex("video_status"));
				cursor.close();
			}
		}
		
		return loginUserVideoStatus;
	}
	
	public static boolean isIMOnline(Context context, int userKey) {
		SqliteDbAdapter dbAdapter = null;
		boolean isOnline = false;

		dbAdapter = SqliteDbAdapter.getInstance(context);

		// A null cursor yields false; otherwise the cursor is closed in both the empty and
		// non-empty branches, and in the non-empty branch this happens before the range check.
		Cursor cursor = dbAdapter.queryPresenceMember(userKey, true);

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				int status = 0;
				if (cursor.getInt(cursor
						.getColumnIndex("blocked")) != 0) {
					status = IMStatusInfo.BLOCK.ordinal();
				} else {
					status = cursor.getInt(cursor
							.getColumnIndex("im_status"));
				}

				cursor.close();
				// Both bounds are exclusive, so OFFLINE and USER_DEF_STATUS themselves are not
				// online; whether a blocked member counts depends on where BLOCK sits in
				// IMStatusInfo.
				if (status > IMStatusInfo.OFFLINE.ordinal()
						&& status < IMStatusInfo.USER_DEF_STATUS.ordinal()) {
					isOnline = true;
				}
			} else {
				cursor.close();
			}
		}
		return isOnline;
	}
	
	/**
	 * Unlike the Context overload, this ignores the blocked column and never closes the cursor,
	 * which stays owned by the caller.
	 */
	public static boolean isIMOnline(Cursor cursor) {
		boolean isOnline = false;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				int status = cursor.getInt(cursor.getColumnIndex("im_status"));
				if (status > IMStatusInfo.OFFLINE.ordinal() && status < IMStatusInfo.USER_DEF_STATUS.ordinal()) {
					isOnline = true;
				}
			}
		}
		
		return isOnline;
	}
}
