package com.caltenix.im;

import com.caltenix.debug.DebugLogger.LogUtil;

/**
 * Posted while another missed-action request is under way. When it runs, it skips a session
 * whose missed actions were already asked for up to its last number, and otherwise asks now.
 */
public class MissedActionRequestDelayedRunnable implements Runnable {

    private static final String TAG = "MissedActionRequestDelayedRunnable";

    private ChatSessionManager manager;
    private ImSession session;
    private long lastActionNumber;
    private long lastActionRead;

    public MissedActionRequestDelayedRunnable(final ChatSessionManager manager, final ImSession session,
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

        long missedIndex = manager.getLastMissedActionIndex(session.getSessionKey());

        if (missedIndex != -1 && missedIndex >= session.getLastActionNumber()
            && missedIndex >= lastActionNumber) {
            LogUtil.debug(TAG, "@run : already requested up to [" + missedIndex + "] session ["
                + session.getSessionKey() + "]");
            return;
        }

        new MissedActionRequestRunnable(manager, session, lastActionNumber, lastActionRead).run();
    }

}
