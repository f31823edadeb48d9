/*
 * Raises the notification for a session with unread actions, using a message the caller has
 * already built. setInfos stores the fields; run then puts the session key, member keys and
 * message into an Intent, marks the session in NewMessageCountHelper and calls
 * NotificationHelper.notifyAlarm. Its static member-key helper is shared with
 * SendNewUnreadActionNotiRunnable.
 */
package com.caltenix.im;

import android.content.Context;
import android.content.Intent;

import com.caltenix.db.NewMessageCountHelper;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.platform.NotificationHelper;

import java.util.ArrayList;

import account.CommonPrefs;

/**
 * Tells the user about a session that has unread actions: an IM notification (MESSAGE, 205)
 * that opens the session's conversation.
 */
public class SendNewUnreadSessionNotiRunnable implements Runnable {

    private static final String TAG = "SendNewUnreadSessionNotiRunnable";

    private Context context;
    private String message;
    private long sessionKey = -1;
    private ArrayList membersKeyList;

    /**
     * Must come before run; without it context stays null and run only logs.
     */
    public void setInfos(final Context context, final String message, final long sessionKey,
        final ArrayList membersKeyList) {
        this.context = context;
        this.message = message;
        this.sessionKey = sessionKey;
        this.membersKeyList = membersKeyList;
    }

    @Override
    public void run() {

        if (context == null) {
            LogUtil.error(TAG, "@run : context is null");
            return;
        }

        LogUtil.debug(TAG, "@run : session [" + sessionKey + "]");

        Intent data = new Intent();
        data.putExtra("session_key", sessionKey);
        data.putExtra("member_keys", toMemberKeyArrayExceptMe(context, membersKeyList));
        data.putExtra("message", message);

        NewMessageCountHelper.getInstance().setNewChatSessionKey(sessionKey);

        NotificationHelper.notifyAlarm(context, "MESSAGE", 205, data);
    }

    /**
     * Member keys without my own key, as the conversation screen takes them.
     */
    static int[] toMemberKeyArrayExceptMe(final Context context, final ArrayList membersKeyList) {

        int myKey = CommonPrefs.getUserKey(context);
        ArrayList<Integer> keys = new ArrayList<Integer>();

        // A null list gives an empty array. Elements that are not Integer, a Long for instance,
        // are skipped, and duplicates are kept. Example: [5, 9, 5] with my key 9 gives {5, 5}.
        if (membersKeyList != null) {
            for (Object key : membersKeyList) {
                if (key instanceof Integer && ((Integer) key).intValue() != myKey) {
                    keys.add((Integer) key);
                }
            }
        }

        // Unboxes the kept keys into a plain int array of exactly their count.
        int[] result = new int[keys.size()];
        for (int i = 0; i < keys.size(); i++) {
            result[i] = keys.get(i);
        }
        return result;
    }

}
