/*
 * Raises the notification for one new action once setInfos has filled its fields. run turns the
 * action type into the text shown, then packs the session key, the other members' keys and that
 * text into an Intent. It marks the session as the new chat session in NewMessageCountHelper and
 * hands the Intent to NotificationHelper.notifyAlarm. The member-key filtering is the static
 * helper of SendNewUnreadSessionNotiRunnable.
 */
package com.caltenix.im;

import android.content.Context;
import android.content.Intent;

import com.caltenix.R;
import com.caltenix.db.NewMessageCountHelper;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.im.ImAction.ActionType;
import com.caltenix.platform.NotificationHelper;

import java.util.ArrayList;

/**
 * Tells the user about a new action in a session that is not open in front: an IM notification
 * (MESSAGE, 205) with the talk text, or the invite/leave line, that opens the conversation.
 */
public class SendNewUnreadActionNotiRunnable implements Runnable {

    private static final String TAG = "SendNewUnreadActionNotiRunnable";

    private Context context;
    private int actionType;
    private String creatorName;
    private String targetName;
    private String talkText;
    private long sessionKey = -1;
    private ArrayList membersKeyList;
    private int targetKey = -1;
    private int creatorKey = -1;

    /**
     * Only stores the values, which run reads. It must be called before the runnable runs, or run
     * finds no context and returns after logging.
     */
    public void setInfos(final Context context, final int actionType, final String creatorName,
        final String targetName, final String talkText, final long sessionKey,
        final ArrayList membersKeyList, final int targetKey, final int creatorKey) {
        this.context = context;
        this.actionType = actionType;
        this.creatorName = creatorName;
        this.targetName = targetName;
        this.talkText = talkText;
        this.sessionKey = sessionKey;
        this.membersKeyList = membersKeyList;
        this.targetKey = targetKey;
        this.creatorKey = creatorKey;
    }

    @Override
    public void run() {

        if (context == null) {
            LogUtil.error(TAG, "@run : context is null");
            return;
        }

        String message;

        // actionType is compared with ActionType ordinals, so any value other than INVITE's or
        // LEAVE's gets the creator name and talk text line.
        if (actionType == ActionType.INVITE.ordinal()) {
            message = context.getString(R.string.im_action_invite, creatorName, targetName);
        } else if (actionType == ActionType.LEAVE.ordinal()) {
            message = context.getString(R.string.im_action_leave, creatorName);
        } else {
            // A null talk text leaves just the name and the colon, e.g. "creator : ".
            message = creatorName + " : " + (talkText == null ? "" : talkText);
        }

        LogUtil.debug(TAG, "@run : session [" + sessionKey + "] creator [" + creatorKey + "] target ["
            + targetKey + "]");

        Intent data = new Intent();
        data.putExtra("session_key", sessionKey);
        // My own key is dropped and non-Integer entries are skipped, as toMemberKeyArrayExceptMe
        // does.
        data.putExtra("member_keys",
            SendNewUnreadSessionNotiRunnable.toMemberKeyArrayExceptMe(context, membersKeyList));
        data.putExtra("message", message);

        NewMessageCountHelper.getInstance().setNewChatSessionKey(sessionKey);

        NotificationHelper.notifyAlarm(context, "MESSAGE", 205, data);
    }

}
