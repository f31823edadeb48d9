/*
 * Builds directory and account requests into a caller-supplied ByteBuffer: admin message info,
 * editable user info, a proxied LDAP search, a setting toggle and a password change. Each method
 * creates a fresh UCMsg stamped with the user key read from UCStatus, appends its parameters and
 * calls compose to write the bytes. It then returns the composed length. The single instance is
 * created when the class loads and keeps no state, so the methods can be called in any order. Some
 * methods log a hex dump of the composed bytes, bounded by that length.
 */
package com.caltenix.uc.msgmaker;

import android.content.Context;

import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.uc.UCMsg;
import com.caltenix.uc.UCStatus;
import com.caltenix.util.CryptoUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class UCDirectoryMsgMaker {
    private static UCDirectoryMsgMaker instance;
    static {
        UCDirectoryMsgMaker.instance = new UCDirectoryMsgMaker();
    }
    private static final String LOG_TAG = "UCDirectoryMsgMaker";

    private UCDirectoryMsgMaker() {
    }

    public static UCDirectoryMsgMaker getInstance() {
        return UCDirectoryMsgMaker.instance;
    }

    public int makeAdminMsgInfoRequest(final Context context, final ByteBuffer byteBuffer) {
        final UCMsg ucMsg = new UCMsg((byte)0, (byte)2, (byte)2, UCStatus.getUserKey(context), -1, (byte)2, (byte)15);
        ucMsg.addMsgParam((short)771, (byte)2);
        final short compose = ucMsg.compose(byteBuffer);
        LogUtil.info("UCDirectoryMsgMaker", "makeAdminMsgInfoRequest Message: " + ucMsg.byteArrayToHex(byteBuffer.array(), compose));
        return compose;
    }

    public int makeEditableUserInfoReq(final Context context, final ByteBuffer byteBuffer) {
        // Adds no parameters before composing.
        final short compose = new UCMsg((byte)0, (byte)2, (byte)2, UCStatus.getUserKey(context), -1, (byte)2, (byte)17).compose(byteBuffer);
        LogUtil.info("UCDirectoryMsgMaker", "makeEditableUserInfoReq");
        return compose;
    }

    /**
     * searchType is added as an int parameter, while the bind id, password and search text are
     * encoded with the given charset. The credentials are included only when withCredentials is
     * true, and the search text is always appended after them.
     */
    public int makeLDAPProxySearchRequest(final Context context, final ByteBuffer byteBuffer, final String searchText, final int searchType, final boolean withCredentials, final String bindId, final String bindPassword, final Charset charset) {
        final UCMsg ucMsg = new UCMsg((byte)0, (byte)2, (byte)2, UCStatus.getUserKey(context), -1, (byte)2, (byte)19);
        ucMsg.addMsgParam((short) -30965, searchType);
        if (withCredentials) {
            ucMsg.addMsgParam((short)3419, bindId, charset);
            ucMsg.addMsgParam((short)3420, bindPassword, charset);
        }
        ucMsg.addMsgParam((short)3421, searchText, charset);
        final short compose = ucMsg.compose(byteBuffer);
        if (withCredentials) {
            // the message carries the bind password, so only its length is logged
            LogUtil.info("UCDirectoryMsgMaker", "makeLDAPProxySearchRequest(" + searchText + ") Message length: " + compose);
        }
        else {
            LogUtil.info("UCDirectoryMsgMaker", "makeLDAPProxySearchRequest(" + searchText + ") Message: " + ucMsg.byteArrayToHex(byteBuffer.array(), compose));
        }
        return compose;
    }

    public int makeMySettingChangeReq(final Context context, final ByteBuffer byteBuffer, final boolean enabled) {
        // The user key is read once and reused for both the header and the log line.
        final int userKey = UCStatus.getUserKey(context);
        final UCMsg ucMsg = new UCMsg((byte)0, (byte)2, (byte)2, userKey, -1, (byte)2, (byte)23);
        byte flag;
        // The boolean is sent as a byte, 1 for enabled and 0 otherwise.
        if (enabled) {
            flag = 1;
        }
        else {
            flag = 0;
        }
        ucMsg.addMsgParam((short)851, flag);
        final short compose = ucMsg.compose(byteBuffer);
        LogUtil.info("UCDirectoryMsgMaker", "makeMySettingChangeReq(ownKey:" + userKey + ")Message: " + ucMsg.byteArrayToHex(byteBuffer.array(), compose));
        return compose;
    }

    public int makePasswordChangeReq(final Context context, final ByteBuffer byteBuffer, final String password, final String key) {
        final int userKey = UCStatus.getUserKey(context);
        final UCMsg ucMsg = new UCMsg((byte)0, (byte)5, (byte)5, userKey, -1, (byte)2, (byte)11);
        // If encryptPassword returns null, the password parameter is left out and the request is
        // still composed and returned without it.
        final String encryptPassword = CryptoUtils.encryptPassword(password, 5588, key);
        if (encryptPassword != null) {
            ucMsg.addMsgParam((short)2305, encryptPassword);
        }
        final short compose = ucMsg.compose(byteBuffer);
        // the message carries the encrypted password, so only its length is logged
        LogUtil.info("UCDirectoryMsgMaker", "makePasswordChangeReq(ownKey:" + userKey + ")Message length: " + compose);
        return compose;
    }
}
