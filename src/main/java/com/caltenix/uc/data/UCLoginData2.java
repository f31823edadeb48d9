/*
 * Keeps a second login parameter map and reads two long values and one int from it by short key.
 * Unlike UCLoginData, update stores the message's own map rather than a copy. As a result,
 * initialize empties that message's map as well as rewinding its buffers.
 */
package com.caltenix.uc.data;

import com.caltenix.uc.UCMsg;
import com.caltenix.uc.UCMsgParser;
import com.caltenix.uc.pbx.UCPBXMsg;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;

public class UCLoginData2 {
    private static HashMap params;

    public static long getAllUserSeq() {
        return UCMsgParser.getLongValue(params, (short) 1170);
    }

    public static int getIndication_result() {
        return UCMsgParser.getIntValue(params, (short) 1025);
    }

    public static long getOrganizationSeq() {
        return UCMsgParser.getLongValue(params, (short) 1171);
    }

    public static void initialize() {
        Iterator<Short> it;
        short q;
        ByteBuffer data;

        if (params == null) return;

        it = params.keySet().iterator();
        while (it.hasNext()) {
            q = it.next();

            data = (ByteBuffer) params.get(q);
            if (data != null) {
                data.clear();
            }
        }
        params.clear();
    }

    public static void update(UCMsg _msg) {
        // Stores the reference itself, so later changes to the message's map show up here, and the
        // reverse also holds.
        params = _msg.getParams();
    }

    public static void update(UCPBXMsg _msg) {
        params = _msg.getParams();
    }
}
