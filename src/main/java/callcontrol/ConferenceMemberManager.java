/*
 * Keeps the current conference members in a static map keyed and valued by the same string, and
 * reports the new count after every add, remove or clear. Reporting passes the count to CallStatus
 * and sends CallStatusActivity's handler an event to start or stop conference invitations.
 */
package callcontrol;

import com.caltenix.activity.CallStatusActivity;
import com.caltenix.debug.DebugLogger.LogUtil;

import java.util.HashMap;

public class ConferenceMemberManager {
    private static final String TAG = "ConferenceMemberManager";
    private static HashMap<String, String> conferenceMemberMap = new HashMap<>();

    public static void addConferenceMember(String key) {
        if (conferenceMemberMap != null) {
            // Adding a key that is already present leaves the size unchanged, but the count is
            // still reported again.
            conferenceMemberMap.put(key, key);
            setConferenceMemberMapSize(conferenceMemberMap.size());
        }
    }

    public static void clearConferenceMemberMap() {
        LogUtil.debug(TAG, "@clearConferenceMemberMap : process");
        if (conferenceMemberMap != null) {
            conferenceMemberMap.clear();
            setConferenceMemberMapSize(conferenceMemberMap.size());
        }
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, String> getConferenceMemberMap() {
        LogUtil.debug(TAG, "@getConferenceMemberMap : process");
        // HashMap.clone makes a shallow copy, so callers can change the returned map without
        // changing the stored members.
        return (HashMap<String, String>) conferenceMemberMap.clone();
    }

    public static int getConferenceMemberCount() {
        if (conferenceMemberMap != null) {
            return conferenceMemberMap.size();
        }
        return 0;
    }

    public static String removeConferenceMember(String key) {
        String memberName = null;
        if (conferenceMemberMap != null) {
            // Because each value equals its key, this returns the key itself when present and null
            // when the member was not in the map.
            memberName = conferenceMemberMap.remove(key);
            setConferenceMemberMapSize(conferenceMemberMap.size());
        }
        return memberName;
    }

    private static void setConferenceMemberMapSize(int size) {
        LogUtil.debug(TAG, "@setConferenceMemberMapSize : " + size);
        CallStatus.getInstance().setState(size);
        // Invitations start below five members and stop from five up: adding a member to four
        // gives five and sends the stop event, and removing one from five gives four and sends the
        // start event.
        if (size < 5) {
            if (CallStatusActivity.callHandler != null) {
                CallStatusActivity.callHandler.sendEmptyMessage(CallStatusActivity.CallEvent.EVT_START_CONFERENCE_INVITATION.ordinal());
                return;
            }
        } else {
            if (CallStatusActivity.callHandler != null) {
                CallStatusActivity.callHandler.sendEmptyMessage(CallStatusActivity.CallEvent.EVT_STOP_CONFERENCE_INVITATION.ordinal());
                return;
            }
        }
        // Reached only when the handler is null, so no event is sent even though CallStatus has
        // already been updated.
        LogUtil.error(TAG, "@setConferenceMemberMapSize : CallStatusActivity.mHandler is null");
    }
}
