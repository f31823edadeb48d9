package com.caltenix.uc.msgmaker;

import android.content.Context;
import android.text.TextUtils;

import account.CommonPrefs;
import account.Message2;
import account.MessageEncoder;
import com.caltenix.debug.DebugLogger;

import java.nio.ByteBuffer;

/**
 * Stateless singleton created eagerly at class load. Each call builds a fresh Message2 and encodes
 * it into the caller's buffer.
 */
public class DiagMsgMaker {
	private static final String TAG = "UCDiagMsgMaker";

	private static DiagMsgMaker INSTANCE = new DiagMsgMaker();

	private DiagMsgMaker() {
	}

	public static DiagMsgMaker getInstance() {
		return INSTANCE;
	}

	public int makeCallConnNotify(Context context, ByteBuffer buffer, byte measType, String tcpSessionKey,
			String activeServerPbxIP, String phoneModel, String phoneVersion, String activePbxIp, boolean isWifi,
			int rssi) {
		String pbxIP;
		// Header values are fixed per message type. The user and device keys are read from
		// preferences on every call.
		Message2 message = new Message2(
				(byte) 0, (byte) 12, (byte) 12,
				CommonPrefs.getUserKey(context),
				-1, (byte) 11,
				(byte) 48, CommonPrefs.getMyDeviceKey(context));
		message.putByte((short) 1099, measType);
		message.putString((short) 3403, tcpSessionKey);
		// Use the given IP only when it is set and matches activePbxIp; otherwise fall back to activePbxIp
		if (!TextUtils.isEmpty(activeServerPbxIP)) {
			// A null activePbxIp keeps activeServerPbxIP. So does an activePbxIp equal to it. Any
			// other value replaces it with activePbxIp.
			if (activePbxIp == null || activePbxIp.equals(activeServerPbxIP)) {
				pbxIP = activeServerPbxIP;
			} else {
				DebugLogger.LogUtil.warn(TAG, "@makeCallConnNotify : pbxIP is invalid -> set active pbx IP="
						+ activePbxIp);
				pbxIP = activePbxIp;
			}
		} else {
			// An empty or null activeServerPbxIP always takes activePbxIp, which may itself be null.
			DebugLogger.LogUtil.warn(TAG, "@makeCallConnNotify : pbxIP is invalid -> set active pbx IP="
					+ activePbxIp);
			pbxIP = activePbxIp;
		}
		message.putString((short) 3387, pbxIP);
		// The boolean goes on the wire as a single byte, 1 or 0.
		message.putByte((short) 769, isWifi ? (byte) 1 : (byte) 0);
		message.putInt((short) 1195, rssi);

		// The encoder returns a short length, which widens to the int return value.
		short messageLength = MessageEncoder.encodeMessage(message, buffer);
		DebugLogger.LogUtil.info(TAG, "makeCallConnNotify");
		return messageLength;
	}
}
