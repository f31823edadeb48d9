/*
 * Reads one member row from a Cursor into a name, phone, key and status. The key column is chosen
 * by the row type, and the status is adjusted by the client type. The status ends as the im_status
 * column value or as an ImStatus ordinal, and getName falls back to the phone when no first name
 * was read.
 */
package com.caltenix.entity;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import account2.VersionConfig;
import account2.VersionConfig.ClientType;
import presence.PresenceConstants.ImStatus;

import com.caltenix.debug.DebugLogger.LogUtil;

public class IMAddMember {
    private String primaryPhone;
    private String firstName;
    private int memberKey;
    private int status;
    private final static String LOG_TAG = "IMAddMember";

    /**
     * Type 3 rows carry member_key and a blocked flag, while type 0 rows carry user_key and get no
     * block check. Any other type returns early, leaving key and status at 0 and name and phone
     * null.
     */
    public IMAddMember(Context context, Cursor cursor, int type) {
        if(type == 3) {
        	memberKey = cursor.getInt(cursor.getColumnIndex("member_key"));
        	firstName = cursor.getString(cursor.getColumnIndex("first_name"));

        	if(cursor.getInt(cursor.getColumnIndex("blocked")) != 0)
                status = ImStatus.BLOCK.ordinal();
        	else
        		status = cursor.getInt(cursor.getColumnIndex("im_status"));

        	// This check runs after the blocked check, so an unregistered blocked member ends as
        	// NOT_UCCUSER. For example, a PREMIUM client reading blocked 1 and registered 0 sets
        	// BLOCK, then NOT_UCCUSER.
        	if(VersionConfig.getInstance(context).getClientType().equals(ClientType.PREMIUM)) {
				if (cursor.getInt(cursor
						.getColumnIndex("registered")) != 1) {
					status = ImStatus.NOT_UCCUSER.ordinal();
				}
			} else if (VersionConfig.getInstance(context).getClientType()
					.equals(ClientType.BASIC)) {
				if (cursor.getInt(cursor
						.getColumnIndex("registered")) != 1) {
					status = ImStatus.NOT_UCCUSER.ordinal();
				}
			} else if (VersionConfig.getInstance(context).getClientType()
					.equals(ClientType.STANDARD)) {
				// STANDARD clients judge membership by a null or empty user_id instead of the
				// registered column.
				if (TextUtils
						.isEmpty(cursor.getString(cursor
								.getColumnIndex("user_id")))) {
					status = ImStatus.NOT_UCCUSER.ordinal();
				}
			}
        } else if(type == 0) {
        	memberKey = cursor.getInt(cursor.getColumnIndex("user_key"));
        	firstName = cursor.getString(cursor.getColumnIndex("first_name"));
			status = cursor.getInt(cursor
					.getColumnIndex("im_status"));

			if (VersionConfig.getInstance(context).getClientType()
					.equals(ClientType.PREMIUM)) {
				if (cursor.getInt(cursor
						.getColumnIndex("registered")) != 1) {
					status = ImStatus.NOT_UCCUSER.ordinal();
				}
			} else if (VersionConfig.getInstance(context).getClientType()
					.equals(ClientType.BASIC)) {
				if (cursor.getInt(cursor
						.getColumnIndex("registered")) != 1) {
					status = ImStatus.NOT_UCCUSER.ordinal();
				}
			} else if (VersionConfig.getInstance(context).getClientType()
					.equals(ClientType.STANDARD)) {
				if (TextUtils
						.isEmpty(cursor.getString(cursor
								.getColumnIndex("user_id")))) {
					status = ImStatus.NOT_UCCUSER.ordinal();
				}
			}
        } else {
            return;
        }
        primaryPhone = cursor.getString(cursor.getColumnIndex("desktop_phone1"));
    }

    public int getStatus(){
        return status;
    }
    public int getMemberKey()
    {
        return memberKey;
    }
    public String getName()
    {
        LogUtil.debug(LOG_TAG,"@getName : name="+firstName+", primaryNumber="+primaryPhone);

        // A null or empty first name falls back to desktop_phone1, which may itself be null.
        if(TextUtils.isEmpty(firstName))
            return primaryPhone;
        return firstName;
    }
}
