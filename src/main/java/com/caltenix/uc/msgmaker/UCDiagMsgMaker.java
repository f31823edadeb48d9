/*
 * Builds a notification about a call's connection state into a caller-supplied ByteBuffer and
 * returns the composed length. The single instance is created when the class loads and holds no
 * state, so each call builds and composes its own UCMsg stamped with the current user key.
 */
package com.caltenix.uc.msgmaker;

import android.content.Context;
import android.text.TextUtils;

import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.uc.UCMsg;
import com.caltenix.uc.UCStatus;

import java.nio.ByteBuffer;

public class UCDiagMsgMaker {
    private static UCDiagMsgMaker instance;
    static {
        UCDiagMsgMaker.instance = new UCDiagMsgMaker();
    }
    private static final String LOG_TAG = "UCDiagMsgMaker";

    private UCDiagMsgMaker() {
    }

    public static UCDiagMsgMaker getInstance() {
        return UCDiagMsgMaker.instance;
    }

    /**
     * Parameters are appended in a fixed order, and the returned value is the short from compose
     * widened to int.
     */
    public int makeCallConnNotify(final Context context, final ByteBuffer byteBuffer, final byte callType, final String callInfo, String pbxIp, final String localAddress, final String remoteAddress, final String activePbxIp, final boolean connected) {
        final UCMsg ucMsg = new UCMsg((byte)0, (byte)12, (byte)12, UCStatus.getUserKey(context), -1, (byte)11, (byte)48);
        ucMsg.addMsgParam((short)1099, (byte)callType);
        ucMsg.addMsgParam((short)3403, callInfo);
        // Whenever activePbxIp is non-null and differs from pbxIp, it replaces pbxIp; for example,
        // pbxIp "a" with activePbxIp "b" sends "b". An empty pbxIp with a null activePbxIp leaves
        // pbxIp null.
        if (TextUtils.isEmpty((CharSequence)pbxIp) || (activePbxIp != null && !activePbxIp.equals(pbxIp))) {
            LogUtil.warn("UCDiagMsgMaker", "@makeCallConnNotify : pbxIP is invalid -> set active pbx IP=" + activePbxIp);
            pbxIp = activePbxIp;
        }
        ucMsg.addMsgParam((short)3387, pbxIp);
        // The boolean is sent as a byte, 1 when connected and 0 otherwise.
        if (connected) {
            ucMsg.addMsgParam((short)769, (byte)1);
        }
        else {
            ucMsg.addMsgParam((short)769, (byte)0);
        }
        ucMsg.addMsgParam((short)3417, localAddress);
        ucMsg.addMsgParam((short)3418, remoteAddress);
        final short compose = ucMsg.compose(byteBuffer);
        LogUtil.info("UCDiagMsgMaker", "makeCallConnNotify");
        return compose;
    }
}
