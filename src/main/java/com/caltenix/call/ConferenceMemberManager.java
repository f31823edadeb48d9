/*
 * Tracks the numbers in the current conference in one static HashMap that maps each number to
 * itself, so adding a number twice keeps one entry. Every add, remove and clear passes the new
 * size to updateMemberMapSize, which stores it in PhoneTempStatus and tells CallStatusActivity
 * whether inviting is allowed. Readers get a shallow copy of the map, not the live one.
 */
package com.caltenix.call;

import com.caltenix.activity.CallStatusActivity;
import com.caltenix.debug.DebugLogger.LogUtil;

import java.util.HashMap;

public class ConferenceMemberManager {

    private static final String TAG = "ConferenceMemberManager";
    /**
     * Raw, unsynchronized HashMap whose keys and values are the same number strings.
     */
    private static HashMap conferenceMemberMap = new HashMap();

    private static void updateMemberMapSize(int memberMapSize) {
        LogUtil.debug(TAG, "@setConferenceMemberMapSize : " + memberMapSize);
        
        PhoneTempStatus.getInstance().setConfMemberMapSize(memberMapSize);
        // Must be updated "Invite" button enable/disable
        if (memberMapSize < 5) { 
            if (CallStatusActivity.callHandler != null) {
                CallStatusActivity.callHandler.sendEmptyMessage(CallStatusActivity.CallEvent.EVT_START_CONFERENCE_INVITATION.ordinal());
            } else {
                LogUtil.error(TAG, "@setConferenceMemberMapSize : CallStatusActivity.mHandler is null");
            }
        } else {
            if (CallStatusActivity.callHandler != null) {
                CallStatusActivity.callHandler.sendEmptyMessage(CallStatusActivity.CallEvent.EVT_STOP_CONFERENCE_INVITATION.ordinal());
            } else {
                LogUtil.error(TAG, "@setConferenceMemberMapSize : CallStatusActivity.mHandler is null");
            }
        } 
    }

    public static void addConferenceMember(String number) {   
        if (conferenceMemberMap != null) {
            conferenceMemberMap.put(number, number);
            // A duplicate number replaces its own entry, so the size stays the same, though the
            // size update and its event are sent again.
            updateMemberMapSize(conferenceMemberMap.size());
        }
    }

    public static void clearConferenceMemberMap() {
        LogUtil.debug(TAG, "@clearConferenceMemberMap : process");

        if (conferenceMemberMap != null) {
            conferenceMemberMap.clear();
            // Clearing always reports size 0, which sends the start-invitation event.
            updateMemberMapSize(conferenceMemberMap.size());
        }
    }

    public static HashMap getConferenceMemberMap() {
        LogUtil.debug(TAG, "@getConferenceMemberMap : process");
        // HashMap.clone copies the table but not the strings, so callers can change the copy
        // without touching the tracked members.
        return (HashMap) conferenceMemberMap.clone();
    }

    public static int getConferenceMemberMapSize() {
        int memberMapSize = 0;

        if (conferenceMemberMap != null) {
            memberMapSize = conferenceMemberMap.size();
        }

        return memberMapSize;
    }

    public static String removeConferenceMember(String number) {
        String removedItem = null;
        if (conferenceMemberMap != null) {
            removedItem = (String) conferenceMemberMap.remove(number);
            // The size update and its event run even when number was not in the map, in which case
            // null is returned.
            updateMemberMapSize(conferenceMemberMap.size());
        }
        return removedItem;
    }
}
