/*
 * Builds chat and messaging requests. Each method creates a Message2 header with the stored user
 * key and device key, appends tagged fields and encodes the result into the caller's buffer
 * through MessageEncoder, returning the length. Several methods treat -1 as "not set" for long or
 * int identifiers and leave that field out, so a caller must pass -1, not 0, to omit one. Two
 * methods stamp the current local date and time as two separate string fields. It is an eagerly
 * created singleton with no mutable state, so the methods do not depend on each other's call
 * order.
 */
package com.caltenix.uc.msgmaker;

import android.annotation.SuppressLint;
import android.content.Context;

import account.CommonPrefs;
import account.Message2;
import account.MessageEncoder;
import com.caltenix.debug.DebugLogger;
import com.caltenix.util.CommonUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ImMsgMaker {

	private static final String TAG = "UCImMsgMaker";

	private static ImMsgMaker INSTANCE = new ImMsgMaker();

	private ImMsgMaker() {
	}

	public static ImMsgMaker getInstance() {
		return INSTANCE;
	}

	public int makeChatActionInfoAck(Context context, ByteBuffer buffer, long chatSessionDbId,
			long actionDbId, long lastActionDbId) {
		int ownUserKey = CommonPrefs.getUserKey(context);
		Message2 message = new Message2(
				(byte) 0, (byte) 6,
				(byte) 6,
				ownUserKey, -1, (byte) 6,
				(byte) 32,
				CommonPrefs.getMyDeviceKey(context));

		// All three ids are written unconditionally, with no -1 check, unlike the request builders
		// below.
		message.putLong((short) -30959, chatSessionDbId);
		message.putLong((short) 16514, actionDbId);
		message.putLong((short) -30961, lastActionDbId);
		short messageLength = MessageEncoder.encodeMessage(message, buffer);
		DebugLogger.LogUtil.info(TAG, "makeChatActionInfoAck(ownKey:"
				+ ownUserKey + ")");
		return messageLength;

	}

	public int makeChatActionInfoReq(Context context, ByteBuffer buffer, long chatSessionDbId,
			long nextPageDbId, long lastActionDbId,long chatActionDbId) {
		int ownUserKey = CommonPrefs.getUserKey(context);
		Message2 message = new Message2(
				(byte) 0, (byte) 6,
				(byte) 6,
				ownUserKey, -1, (byte) 6,
				(byte) 30,
				CommonPrefs.getMyDeviceKey(context));
		// The session id is always sent. The next three ids are each optional and go out only when
		// they are not -1; for example, nextPageDbId = -1 omits its field while the other ids are
		// still written.
		message.putLong((short) -30961, chatSessionDbId);
		if(nextPageDbId != -1){
			message.putLong((short) 16515, nextPageDbId);
		}	
		if(lastActionDbId != -1){
			message.putLong((short) 16516, lastActionDbId);
		}	
		if(chatActionDbId != -1){
			message.putLong((short) 1199, chatActionDbId);
		}
	    short messageLength = MessageEncoder.encodeMessage(message, buffer);
		DebugLogger.LogUtil.info(TAG, "makeChatActionInfoReq(ownKey:"
				+ ownUserKey + ")");
		return messageLength;

	}

	public int makeChatSessionInfoReq(Context context, ByteBuffer buffer, long lastChatSessionId) {
		int ownUserKey = CommonPrefs.getUserKey(context);
		Message2 message = new Message2(
				(byte) 0, (byte) 6,
				(byte) 6,
				ownUserKey, -1, (byte) 6,
				(byte) 27,
				CommonPrefs.getMyDeviceKey(context));
		// With -1 the request carries no body fields beyond the header.
		if(lastChatSessionId != -1)
			message.putLong((short) -30961, lastChatSessionId);
		short messageLength = MessageEncoder.encodeMessage(message, buffer);
		DebugLogger.LogUtil.info(TAG, "makeChatSessionInfoReq(ownKey:"
				+ ownUserKey + ")");
		return messageLength;

	}

	public int makeCreateChatActionReq(Context context, ByteBuffer buffer, long chatSessionDbId,
			long chatActionDbId, byte chatType, int mChatServerActionId,
			String title, String actionImg, Charset fc_charset) {
		int ownUserKey = CommonPrefs.getUserKey(context);
		Message2 message = new Message2(
				(byte) 0, (byte) 6,
				(byte) 6,
				ownUserKey, -1, (byte) 6,
				(byte) 29,
				CommonPrefs.getMyDeviceKey(context));
		// Both ids are skipped when they are -1, but chatType is always written.
		if (chatSessionDbId != -1) {
			message.putLong((short) -30959, chatSessionDbId);
		}
		if (chatActionDbId != -1) {
			message.putLong((short) -30961, chatActionDbId);
		}

		message.putByte((short) 831, chatType);
		if (mChatServerActionId != -1) {
			message.putInt((short) -30958, mChatServerActionId);
		}
		// A null or empty image string or title is left out. Only the title is encoded with the
		// caller's charset.
		if (actionImg != null && actionImg.length() != 0) {
			message.putString((short) 3484, actionImg);
		}
		if (title != null && title.length() != 0) {
			message.putStringWithCharset((short) 3470, title, fc_charset);
		}
		short messageLength = MessageEncoder.encodeMessage(message, buffer);

		DebugLogger.LogUtil.info(TAG, "@makeCreateChatActionReq : ownKey ["
				+ ownUserKey + "] message length [" + messageLength + "]");

		return messageLength;

	}

	public int makeCreateChatSessionReq(Context context, ByteBuffer buffer,
			int[] destUserKeyList) {
		int ownUserKey = CommonPrefs.getUserKey(context);
		Message2 message = new Message2(
				(byte) 0, (byte) 6,
				(byte) 6,
				ownUserKey, -1, (byte) 6,
				(byte) 26,
				 CommonPrefs.getMyDeviceKey(context));
		// Builds a brace-wrapped, comma-separated list of the destination keys and appends the
		// sender's own key after the last one. For example, {5, 9} with own key 7 gives "{5,9,7}".
		// An empty array skips the loop and sends "{}" without the own key.
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		for (int i = 0; i < destUserKeyList.length; i++) {
			sb.append(destUserKeyList[i]);
			sb.append(",");
			if (i == (destUserKeyList.length - 1)) {
				sb.append(CommonPrefs.getUserKey(context));
			}
		}
		sb.append("}");
		message.putString((short) 3472, sb.toString());
		short messageLength = MessageEncoder.encodeMessage(message, buffer);
		DebugLogger.LogUtil.info(TAG, "makeCreateChatSessionReq(ownKey:"
				+ ownUserKey + ")");
		return messageLength;
	}

	public int makeIMAccessMChatRequest(Context context, ByteBuffer buffer, int ownKey,
			int chatActionListId, String ownName) {

		Message2 message = new Message2(
				(byte) 0, (byte) 6,
				(byte) 6,
				CommonPrefs.getUserKey(context), -1,
				(byte) 6, (byte) 14,
				CommonPrefs.getMyDeviceKey(context));
		// ownKey comes from the argument and is written as a body field, separate from the user
		// key that CommonPrefs supplies for the header.
		message.putByte((short) 804, (byte) 0x01);
		message.putInt((short) 1802, ownKey);
		message.putInt((short) 1793, chatActionListId);
		message.putString((short) 2306, ownName);

		short messageLength = MessageEncoder.encodeMessage(message, buffer);

		DebugLogger.LogUtil.info(TAG, "makeIMAccessMChatRequest Message: "
				+ CommonUtils.bytesToHexUpper(buffer.array(), messageLength));
		return messageLength;

	}

	@SuppressLint("SimpleDateFormat")
	public int makeIMLeaveNoteRequest(Context context, ByteBuffer buffer, int destChatActionKey,
			String message, Charset enc) {
		Message2 message2 = new Message2(
				(byte) 0, (byte) 6,
				(byte) 6,
				CommonPrefs.getUserKey(context), -1,
				(byte) 6,
				(byte) 6,
				CommonPrefs.getMyDeviceKey(context));

		message2.putInt((short) 1794, destChatActionKey);
		// The current time is formatted once and split on its single space into the yyyy-MM-dd
		// part and the HH:mm:ss part, so both fields describe the same instant. If anything in
		// this block throws, both time fields are skipped and the note is still encoded.
		try {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String str = sdf.format(c.getTime());
			String[] parts = str.split(" ");
			message2.putString((short) 513, parts[0]);
			message2.putString((short) 2817, parts[1]);

			// This log line includes the note text itself.
			DebugLogger.LogUtil.info(TAG, "makeIMLeaveNoteRequest(peerKey:"
					+ destChatActionKey + "),time:" + parts[0] + parts[1]
					+ ",Message: " + message);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The note text is added after the time fields and is encoded with the caller's charset.
		message2.putStringWithCharset((short) 3342, message, enc);

		short messageLength = MessageEncoder.encodeMessage(message2, buffer);
		return messageLength;

	}

	@SuppressLint("SimpleDateFormat")
	public int makeIMRegMChatRequest(Context context, ByteBuffer buffer, int destChatActionKey) {

		Message2 message = new Message2(
				(byte) 0, (byte) 6,
				(byte) 6,
				CommonPrefs.getUserKey(context), -1,
				(byte) 6, (byte) 11,
				CommonPrefs.getMyDeviceKey(context));

		// Apart from the destination key, the body fields written before the timestamp all have
		// fixed values: empty strings, the bytes 1 and 0, and the short 6.
		message.putByte((short) 804, (byte) 0x01);
		message.putInt((short) 1054, destChatActionKey);
		message.putString((short) 3346, "");
		message.putString((short) 3347, "");
		message.putByte((short) 783, (byte) 0x00);
		message.putString((short) 2306, "");
		message.putShort((short) 1036, (short) 6);
		message.putString((short) -30975, "");
		// This is the same split timestamp as in makeIMLeaveNoteRequest; a failure here omits only
		// the two time fields.
		try {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String str = sdf.format(c.getTime());
			String[] parts = str.split(" ");
			message.putString((short) 513, parts[0]);
			message.putString((short) 2817, parts[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The sender's user key is written again as a body field, in addition to its place in the
		// header.
		message.putInt((short) 1798, CommonPrefs.getUserKey(context));

		short messageLength = MessageEncoder.encodeMessage(message, buffer);
		DebugLogger.LogUtil.info(TAG, "makeIMRegMChatRequest Message: "
				+ CommonUtils.bytesToHexUpper(buffer.array(), messageLength));

		return messageLength;

	}

	public int makeLeaveChatSessionRequest(Context context, ByteBuffer buffer, long chatSessionDbId) {
		int ownUserKey = CommonPrefs.getUserKey(context);
		Message2 message = new Message2(
				(byte) 0, (byte) 6,
				(byte) 6,
				ownUserKey, -1, (byte) 6,
				(byte) 33,
				CommonPrefs.getMyDeviceKey(context));

		// With -1 the request is encoded with the header only.
		if (chatSessionDbId != -1) {
			message.putLong((short) -30961, chatSessionDbId);
		}

		short messageLength = MessageEncoder.encodeMessage(message, buffer);

		DebugLogger.LogUtil.info(TAG, "@makeLeaveChatSessionRequest : ownKey ["
				+ ownUserKey + "] message length [" + messageLength + "]");

		return messageLength;

	}

	public int makeUpdateChatActionReadRequest(Context context, ByteBuffer buffer,
			long chatSessionDbId, long chatActionDbId) {
		int ownUserKey = CommonPrefs.getUserKey(context);
		Message2 message = new Message2(
				(byte) 0, (byte) 6,
				(byte) 6,
				ownUserKey, -1, (byte) 6,
				(byte) 35,
				CommonPrefs.getMyDeviceKey(context));
		// Each id is optional and is left out when it is -1, so passing -1 for both sends the
		// header alone.
		if (chatSessionDbId != -1) {
			message.putLong((short) -30961, chatSessionDbId);
		}
		if (chatActionDbId != -1) {
			message.putLong((short) 16514, chatActionDbId);
		}

		short messageLength = MessageEncoder.encodeMessage(message, buffer);

		DebugLogger.LogUtil.info(TAG, "@makeUpdateChatActionReadRequest : ownKey ["
				+ ownUserKey + "] message length [" + messageLength + "]");

		return messageLength;

	}
}
