package com.caltenix.im;

import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.im.ImSession.SessionType;

/**
 * Asks the server for the actions of a session between its read mark and its last action
 * number, and records the last number asked for as the session's missed-action index.
 */
public class MissedActionRequestRunnable implements Runnable {

    private static final String TAG = "MissedActionRequestRunnable";

    private ChatSessionManager manager;
    private ImSession session;
    private long lastActionNumber;
    private long lastActionRead;

    public MissedActionRequestRunnable(final ChatSessionManager manager, final ImSession session,
        final long lastActionNumber, final long lastActionRead) {
        this.manager = manager;
        this.session = session;
        this.lastActionNumber = lastActionNumber;
        this.lastActionRead = lastActionRead;
    }

    @Override
    public void run() {

        if (manager == null || session == null) {
            LogUtil.error(TAG, "@run : manager or session is null");
            return;
        }

        // the session may have moved on since the request was posted
        if (session.getLastActionRead() > lastActionRead) {
            lastActionRead = session.getLastActionRead();
        }
        if (session.getLastActionNumber() > lastActionNumber) {
            lastActionNumber = session.getLastActionNumber();
        }

        if (lastActionNumber <= lastActionRead) {
            LogUtil.debug(TAG, "@run : no missed action [" + lastActionRead + "/" + lastActionNumber + "]");
            manager.clearLastMissedActionIndex(session.getSessionKey());
            return;
        }

        // a SINGLE session is stored under the other member's key; the server knows it by its
        // own session key
        long serverSessionKey = session.getSessionKey();
        if (session.getSessionType() == SessionType.SINGLE) {
            serverSessionKey = session.getTempSessionKeyForSingle();
        }

        if (serverSessionKey == -1) {
            LogUtil.error(TAG, "@run : no server session key for session [" + session.getSessionKey() + "]");
            return;
        }

        long actionCount = lastActionNumber - lastActionRead;

        LogUtil.debug(TAG, "@run : request session [" + serverSessionKey + "] to [" + lastActionNumber
            + "] count [" + actionCount + "]");

        manager.mLastMissedActionIndexMap.put(Long.valueOf(session.getSessionKey()),
            Long.valueOf(lastActionNumber));

        manager.sendChatActionInfoReq(serverSessionKey, lastActionNumber, actionCount);
    }

}
