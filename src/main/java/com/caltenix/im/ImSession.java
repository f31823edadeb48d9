package com.caltenix.im;

import java.util.ArrayList;

/**
 * One chat session as kept in the chatting_session table: its members, counters and, while it
 * is loaded, its actions. SINGLE sessions are keyed by the other member's key; MULTI sessions by
 * the server's session key.
 */
public class ImSession {

    public static enum SessionType {
        SINGLE, MULTI,
    };

    private long sessionKey = -1;
    // the server's session key of a SINGLE session
    private long tempSessionKeyForSingle = -1;
    private SessionType sessionType = SessionType.SINGLE;
    private String createdTime;
    private int creatorKey = -1;
    private long lastActionNumber = 0;
    private long lastActionRead = 0;
    private String lastActionTime;
    private boolean hasNewAction = false;
    // the conversation screen of this session is in front
    private boolean isIMConversationActivityForeground = false;
    // a SINGLE session waiting for its MULTI session
    private boolean isTransSingleToMulti = false;

    private ArrayList<CP4SessionMember> membersInfo = new ArrayList<CP4SessionMember>();
    private ArrayList<ImAction> actionList = new ArrayList<ImAction>();
    // actions that arrived ahead of a gap in the action numbers
    private ArrayList<ImAction> pendingActionList = new ArrayList<ImAction>();

    public ImSession() {
    }

    public long getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(final long sessionKey) {
        this.sessionKey = sessionKey;
    }

    public long getTempSessionKeyForSingle() {
        return tempSessionKeyForSingle;
    }

    public void setTempSessionKeyForSingle(final long tempSessionKeyForSingle) {
        this.tempSessionKeyForSingle = tempSessionKeyForSingle;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public void setSessionType(final SessionType sessionType) {
        this.sessionType = sessionType;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(final String createdTime) {
        this.createdTime = createdTime;
    }

    public int getCreatorKey() {
        return creatorKey;
    }

    public void setCreatorKey(final int creatorKey) {
        this.creatorKey = creatorKey;
    }

    public long getLastActionNumber() {
        return lastActionNumber;
    }

    public void setLastActionNumber(final long lastActionNumber) {
        this.lastActionNumber = lastActionNumber;
    }

    public long getLastActionRead() {
        return lastActionRead;
    }

    public void setLastActionRead(final long lastActionRead) {
        this.lastActionRead = lastActionRead;
    }

    public String getLastActionTime() {
        return lastActionTime;
    }

    public void setLastActionTime(final String lastActionTime) {
        this.lastActionTime = lastActionTime;
    }

    public boolean hasNewAction() {
        return hasNewAction;
    }

    public void setHasNewAction(final boolean hasNewAction) {
        this.hasNewAction = hasNewAction;
    }

    public boolean isIMConversationActivityForeground() {
        return isIMConversationActivityForeground;
    }

    public void setIMConversationActivityForgroundState(final boolean foreground) {
        this.isIMConversationActivityForeground = foreground;
    }

    public boolean isTransSingleToMulti() {
        return isTransSingleToMulti;
    }

    public void setIsTransSingleToMulti(final boolean isTransSingleToMulti) {
        this.isTransSingleToMulti = isTransSingleToMulti;
    }

    /**
     * A member already in the list (same key) is not added twice.
     */
    public void addMemberInfo(final CP4SessionMember member) {
        if (member == null) {
            return;
        }
        for (CP4SessionMember m : membersInfo) {
            if (m.getMemberKey() == member.getMemberKey()) {
                return;
            }
        }
        membersInfo.add(member);
    }

    /**
     * Removes the member with the same key.
     */
    public void removeMemberInfo(final CP4SessionMember member) {
        if (member == null) {
            return;
        }
        for (int i = membersInfo.size() - 1; i >= 0; i--) {
            if (membersInfo.get(i).getMemberKey() == member.getMemberKey()) {
                membersInfo.remove(i);
            }
        }
    }

    public ArrayList<CP4SessionMember> getMembersInfo() {
        return membersInfo;
    }

    public int getMemberCount() {
        return membersInfo.size();
    }

    /**
     * Keys of every member, me included, in stored order.
     */
    public ArrayList<Integer> getMembersKeyList() {
        ArrayList<Integer> keyList = new ArrayList<Integer>();
        for (CP4SessionMember m : membersInfo) {
            keyList.add(m.getMemberKey());
        }
        return keyList;
    }

    public void addAction(final ImAction action) {
        actionList.add(action);
    }

    public ArrayList<ImAction> getActionList() {
        return actionList;
    }

    /**
     * Creator key of the newest action other than a date marker, or -1.
     */
    public int getLastActionCreatorKey() {
        for (int i = actionList.size() - 1; i >= 0; i--) {
            ImAction action = actionList.get(i);
            if (action.getActionType() != ImAction.ActionType.INFO) {
                return action.getCreatorKey();
            }
        }
        return -1;
    }

    public void addPendingAction(final ImAction action) {
        pendingActionList.add(action);
    }

    public ArrayList<ImAction> getPendingActionList() {
        return pendingActionList;
    }

    public void deletePendingAction(final int index) {
        if (index >= 0 && index < pendingActionList.size()) {
            pendingActionList.remove(index);
        }
    }

    public void deleteAllPendingAction() {
        pendingActionList.clear();
    }

}
