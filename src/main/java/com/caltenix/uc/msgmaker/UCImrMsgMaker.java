/*
 * Builds call-forwarding and scenario requests into a caller-supplied ByteBuffer and returns the
 * length from compose. Each method creates a fresh UCMsg with the user key from UCStatus, adds any
 * parameters without checks and logs a hex dump of the composed bytes bounded by that length. The
 * single instance is created when the class loads and has no state, so the methods may be called
 * in any order.
 */
package com.caltenix.uc.msgmaker;

import android.content.Context;

import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.uc.UCMsg;
import com.caltenix.uc.UCStatus;

import java.nio.ByteBuffer;

public class UCImrMsgMaker {
    private static UCImrMsgMaker instance;

    static {
        UCImrMsgMaker.instance = new UCImrMsgMaker();
    }

    private static final String LOG_TAG = "UCImrMsgMaker";

    private UCImrMsgMaker() {
    }

    public static UCImrMsgMaker getInstance() {
        return UCImrMsgMaker.instance;
    }

    /**
     * Adds no parameters before composing.
     */
    public int makeICRSimpleFwdInfoRequest(final Context context, final ByteBuffer byteBuffer) {
        final UCMsg ucMsg = new UCMsg((byte) 0, (byte) 5, (byte) 5, UCStatus.getUserKey(context), -1, (byte) 5, (byte) 22);
        final short compose = ucMsg.compose(byteBuffer);
        LogUtil.info("UCImrMsgMaker", "makeICRSimpleFwdInfoRequest Message: " + ucMsg.byteArrayToHex(byteBuffer.array(), compose));
        return compose;
    }

    /**
     * The int arguments for mode, condition, ring count and enable flag are narrowed to a byte, so
     * only their low 8 bits are sent. A ringCount of 300 goes out as 44, and 200 as -56, while
     * destinationKey stays a full int.
     */
    public int makeICRSimpleFwdRegRequest(final Context context, final ByteBuffer byteBuffer, final int forwardMode, final int forwardCondition, final int destinationKey, final String destinationNumber, final int ringCount, final int enableFlag) {
        final UCMsg ucMsg = new UCMsg((byte) 0, (byte) 5, (byte) 5, UCStatus.getUserKey(context), -1, (byte) 5, (byte) 24);
        ucMsg.addMsgParam((short) 808, (byte) forwardMode);
        ucMsg.addMsgParam((short) 809, (byte) forwardCondition);
        ucMsg.addMsgParam((short) 1794, destinationKey);
        ucMsg.addMsgParam((short) 3345, destinationNumber);
        ucMsg.addMsgParam((short) 360, (byte) ringCount);
        ucMsg.addMsgParam((short) 774, (byte) enableFlag);
        final short compose = ucMsg.compose(byteBuffer);
        LogUtil.info("UCImrMsgMaker", "makeICRSimpleFwdRegRequest:" + ucMsg.byteArrayToHex(byteBuffer.array(), compose));
        return compose;
    }

    /**
     * All four values are sent as given, with no null or empty checks. The number uses the same
     * parameter id as destinationNumber in makeICRSimpleFwdRegRequest.
     */
    public int makeKTSScenValidRequest(final Context context, final ByteBuffer byteBuffer, final int targetKey, final String scenario, final String code, final String number) {
        final UCMsg ucMsg = new UCMsg((byte) 0, (byte) 5, (byte) 5, UCStatus.getUserKey(context), -1, (byte) 5, (byte) 7);
        ucMsg.addMsgParam((short) 1793, targetKey);
        ucMsg.addMsgParam((short) 3374, scenario);
        ucMsg.addMsgParam((short) 1285, code);
        ucMsg.addMsgParam((short) 3345, number);
        final short compose = ucMsg.compose(byteBuffer);
        LogUtil.info("UCImrMsgMaker", "makeKTSScenValidRequest:" + ucMsg.byteArrayToHex(byteBuffer.array(), compose));
        return compose;
    }

    /**
     * forwardType and forwardState are narrowed to a byte, like the arguments of
     * makeICRSimpleFwdRegRequest. targetKey goes into the same parameter id that request uses for
     * destinationKey.
     */
    public int makeKTSUserFwdRequest(final Context context, final ByteBuffer byteBuffer, final int targetKey, final String scenario, final int forwardType, final int forwardState) {
        final UCMsg ucMsg = new UCMsg((byte) 0, (byte) 5, (byte) 5, UCStatus.getUserKey(context), -1, (byte) 5, (byte) 12);
        ucMsg.addMsgParam((short) 1794, targetKey);
        ucMsg.addMsgParam((short) 3374, scenario);
        ucMsg.addMsgParam((short) 264, (byte) forwardType);
        ucMsg.addMsgParam((short) 812, (byte) forwardState);
        final short compose = ucMsg.compose(byteBuffer);
        LogUtil.info("UCImrMsgMaker", "makeKTSUserFwdRequest:" + ucMsg.byteArrayToHex(byteBuffer.array(), compose));
        return compose;
    }
}
