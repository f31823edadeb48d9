/*
 * Builds four requests that share one header group. Each method constructs a Message2 with the
 * stored user key and device key, writes its arguments as tagged fields without defaulting or
 * checking them, and encodes the message into the caller's buffer, returning the length. Every
 * method logs the encoded bytes as upper-case hex. Like the other builders, it is an eagerly
 * created singleton with no mutable state.
 */
package com.caltenix.uc.msgmaker;

import android.content.Context;

import account.CommonPrefs;
import account.Message2;
import account.MessageEncoder;
import com.caltenix.debug.DebugLogger;
import com.caltenix.util.CommonUtils;

import java.nio.ByteBuffer;

public class ImrMsgMaker {
	private static final String TAG = "UCImrMsgMaker";

	private static ImrMsgMaker INSTANCE = new ImrMsgMaker();

	private ImrMsgMaker() {
	}

	public static ImrMsgMaker getInstance() {
		return INSTANCE;
	}

	public int makeICRSimpleFwdInfoRequest(Context context, ByteBuffer buffer) {

		// The info request carries only the header.
		Message2 message = new Message2(
				(byte) 0, (byte) 5,
				(byte) 5,
				CommonPrefs.getUserKey(context), -1, (byte) 5,
				(byte) 22,
				CommonPrefs.getMyDeviceKey(context));

		short messageLength = MessageEncoder.encodeMessage(message, buffer);
		// The hex dump reads buffer.array(), so the buffer must have an accessible, writable
		// backing array; otherwise this line throws after the message has been encoded.
		DebugLogger.LogUtil.info(TAG,
				"makeICRSimpleFwdInfoRequest Message: "
						+ CommonUtils.bytesToHexUpper(buffer.array(), messageLength));

		return messageLength;

	}

	public int makeICRSimpleFwdRegRequest(Context context, ByteBuffer buffer, int ringFlag,
			int nbrCycle, int cycleInterval, String ringAlert, int voiceMailFlag, int ringMaster) {

		Message2 message = new Message2(
				(byte) 0, (byte) 5,
				(byte) 5,
				CommonPrefs.getUserKey(context), -1, (byte) 5,
				(byte) 24, CommonPrefs.getMyDeviceKey(context));

		// These int arguments are narrowed to single bytes and keep only their low 8 bits, so a
		// ringFlag of 300 is sent as 44 and 255 as -1. cycleInterval alone is written as a full
		// int.
		message.putByte((short) 808, (byte) ringFlag);
		message.putByte((short) 809, (byte) nbrCycle);
		message.putInt((short) 1794, cycleInterval);
		message.putString((short) 3345, ringAlert);
		message.putByte((short) 360, (byte) voiceMailFlag);
		message.putByte((short) 774, (byte) ringMaster);
		short messageLength = MessageEncoder.encodeMessage(message, buffer);
		DebugLogger.LogUtil.info(TAG,
				"makeICRSimpleFwdRegRequest:"
						+ CommonUtils.bytesToHexUpper(buffer.array(), messageLength));

		return messageLength;

	}

	public int makeKTSScenValidRequest(Context context, ByteBuffer buffer, int managerPeerKey,
			String scenName, String managerName, String managerLoginId) {

		Message2 message = new Message2(
				(byte) 0, (byte) 5,
				(byte) 5,
				CommonPrefs.getUserKey(context), -1, (byte) 5,
				(byte) 7,
				CommonPrefs.getMyDeviceKey(context));

		// All four arguments are written unconditionally, and the strings are written without a
		// charset argument.
		message.putInt((short) 1793, managerPeerKey);
		message.putString((short) 3374, scenName);
		message.putString((short) 1285, managerName);
		message.putString((short) 3345, managerLoginId);
		short messageLength = MessageEncoder.encodeMessage(message, buffer);
		DebugLogger.LogUtil.info(TAG,
				"makeKTSScenValidRequest:"
						+ CommonUtils.bytesToHexUpper(buffer.array(), messageLength));
		return messageLength;

	}

	public int makeKTSUserFwdRequest(Context context, ByteBuffer buffer, int ktsScenKey,
			String controlFlag, int forwardType, int enableFlag) {

		Message2 message = new Message2(
				(byte) 0, (byte) 5,
				(byte) 5,
				CommonPrefs.getUserKey(context), -1, (byte) 5,
				(byte) 12, CommonPrefs.getMyDeviceKey(context));

		message.putInt((short) 1794, ktsScenKey);
		message.putString((short) 3374, controlFlag);
		// forwardType and enableFlag are truncated to bytes in the same way as in
		// makeICRSimpleFwdRegRequest, while controlFlag is written as a string.
		message.putByte((short) 264, (byte) forwardType);
		message.putByte((short) 812, (byte) enableFlag);

		short messageLength = MessageEncoder.encodeMessage(message, buffer);
		DebugLogger.LogUtil.info(TAG,
				"makeKTSUserFwdRequest:"
						+ CommonUtils.bytesToHexUpper(buffer.array(), messageLength));
		return messageLength;

	}
}
