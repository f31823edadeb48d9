/*
 * Holds one chat action's data: its keys, session and action type, sequence number, time, creator,
 * target, talk text, unique id and three status flags. The full constructor sets every data field
 * from its arguments, while the date-marker constructor sets only the session, type, time and id
 * and leaves the rest at defaults. After construction only the time and the flags can change. The
 * ack and failed flags are linked, since setting the ack to true also clears the failed flag.
 */
package com.caltenix.im;

import com.caltenix.im.ImSession.SessionType;

/**
 * One chat action (a talk line, an invite, a leave, or a local date marker) of a session. The
 * type ordinals are stored in the chatting_action table and sent to the server.
 */
public class ImAction {

    /**
     * Because the ordinals are stored and sent, a new type must go at the end; inserting one
     * earlier would shift the meaning of every stored value after it.
     */
    public static enum ActionType {
        TALK, INVITE, LEAVE, INFO,
    };

    /**
     * -1 marks a key that was never set, for example on a date marker built by the short
     * constructor.
     */
    private long actionKey = -1;
    private long sessionKey = -1;
    private SessionType sessionType;
    private ActionType actionType;
    /**
     * Stays 0 on a date marker, as the short constructor does not set it.
     */
    private long actionNumber = 0;
    private String actionTime;
    private int creatorKey = -1;
    private String creatorName;
    private int targetKey = -1;
    private String targetName;
    private String talkText;
    // false while my sent action waits for the server's echo
    private boolean isSentActionReceivedAck = true;
    // true once the user has seen the action
    private boolean isActionUserCheck = false;
    // true when the echo did not come in time
    private boolean isSendFailed = false;
    private String uniqueId;

    public ImAction(final long actionKey, final long sessionKey, final SessionType sessionType,
        final ActionType actionType, final long actionNumber, final String actionTime,
        final int creatorKey, final String creatorName, final int targetKey,
        final String targetName, final String talkText, final boolean isSentActionReceivedAck,
        final String uniqueId) {

        this.actionKey = actionKey;
        this.sessionKey = sessionKey;
        this.sessionType = sessionType;
        this.actionType = actionType;
        this.actionNumber = actionNumber;
        this.actionTime = actionTime;
        this.creatorKey = creatorKey;
        this.creatorName = creatorName;
        this.targetKey = targetKey;
        this.targetName = targetName;
        this.talkText = talkText;
        this.isSentActionReceivedAck = isSentActionReceivedAck;
        this.uniqueId = uniqueId;
    }

    /**
     * Local date marker (INFO) of a session.
     */
    public ImAction(final long sessionKey, final SessionType sessionType, final ActionType actionType,
        final String actionTime, final String uniqueId) {

        this.sessionKey = sessionKey;
        this.sessionType = sessionType;
        this.actionType = actionType;
        this.actionTime = actionTime;
        this.uniqueId = uniqueId;
        // A date marker starts as seen, while its ack flag keeps its default of true and its
        // creator and target keys stay at -1.
        this.isActionUserCheck = true;
    }

    public long getActionKey() {
        return actionKey;
    }

    public long getSessionKey() {
        return sessionKey;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public long getActionNumber() {
        return actionNumber;
    }

    public String getActionTime() {
        return actionTime;
    }

    public void setActionTime(final String actionTime) {
        this.actionTime = actionTime;
    }

    public int getCreatorKey() {
        return creatorKey;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public int getTargetKey() {
        return targetKey;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getTalkText() {
        return talkText;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public boolean getIsActionUserCheck() {
        return isActionUserCheck;
    }

    public void setIsActionUserCheck(final boolean isActionUserCheck) {
        this.isActionUserCheck = isActionUserCheck;
    }

    public boolean isSentActionReceivedAck() {
        return isSentActionReceivedAck;
    }

    public void setIsSentActionReceivedAck(final boolean isSentActionReceivedAck) {
        this.isSentActionReceivedAck = isSentActionReceivedAck;
        // A true ack clears the failed flag, so an echo that arrives after the timeout turns a
        // failed send back into a delivered one; passing false leaves the failed flag as it was.
        if (isSentActionReceivedAck) {
            this.isSendFailed = false;
        }
    }

    public boolean isSendFailed() {
        return isSendFailed;
    }

    /**
     * Changes only the failed flag and leaves the ack flag untouched.
     */
    public void setIsSendFailed(final boolean isSendFailed) {
        this.isSendFailed = isSendFailed;
    }

}
