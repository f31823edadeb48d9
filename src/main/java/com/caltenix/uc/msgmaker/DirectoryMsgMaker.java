/*
 * Builds directory and account requests for the server. Each method creates a Message2 header
 * carrying the user key and device key stored in CommonPrefs, adds its own tagged fields and lets
 * MessageEncoder write the encoded bytes into the caller's buffer. The returned value is the
 * encoded length, which tells the caller how many bytes of the buffer hold the message. The class
 * keeps no state beyond its eagerly created single instance, and every value comes from the
 * arguments or from CommonPrefs read through the given Context.
 */
package com.caltenix.uc.msgmaker;

import android.content.Context;

import account.CommonPrefs;
import account.Message2;
import account.MessageEncoder;
import com.caltenix.debug.DebugLogger;
import com.caltenix.util.CommonUtils;
import com.caltenix.util.StringCipher;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class DirectoryMsgMaker {
	private static final String TAG = "UCDirectoryMsgMaker";

	private static DirectoryMsgMaker INSTANCE = new DirectoryMsgMaker();

	private DirectoryMsgMaker() {
	}

	public static DirectoryMsgMaker getInstance() {
		return INSTANCE;
	}

	/**
	 * The request body holds a single byte field with the fixed value 2; everything else is
	 * header.
	 */
	public int makeAdminMsgInfoRequest(Context context, ByteBuffer buffer) {

		Message2 message = new Message2(
				(byte) 0, (byte) 2,
				(byte) 2,
				CommonPrefs.getUserKey(context), -1,
				(byte) 2, (byte) 15,
				CommonPrefs.getMyDeviceKey(context));
		message.putByte((short) 771, (byte) 2);

		// encodeMessage returns a short, which is widened to int on return; the same length also
		// bounds the hex dump below.
		short messageLength = MessageEncoder.encodeMessage(message, buffer);

		// buffer.array() needs a buffer with an accessible backing array, so a direct or read-only
		// buffer makes this logging line throw after the message has already been encoded.
		DebugLogger.LogUtil.info(TAG, "makeAdminMsgInfoRequest Message: "
				+ CommonUtils.bytesToHexUpper(buffer.array(), messageLength));

		return messageLength;
	}

	public int makeEditableUserInfoReq(Context context, ByteBuffer buffer) {
		Message2 message = new Message2(
				(byte) 0, (byte) 2,
				(byte) 2,
				CommonPrefs.getUserKey(context), -1,
				(byte) 2, (byte) 17,
				CommonPrefs.getMyDeviceKey(context));

		// This request carries only the header, with no body fields.
		short messageLength = MessageEncoder.encodeMessage(message, buffer);
		DebugLogger.LogUtil.info(TAG, "makeEditableUserInfoReq");
		return messageLength;
	}

	public int makeGetMyInfoReq(Context context, ByteBuffer buffer) {
		Message2 message = new Message2(
				(byte) 0, (byte) 2,
				(byte) 2,
				CommonPrefs.getUserKey(context), -1,
				(byte) 2, (byte) 27,
				CommonPrefs.getMyDeviceKey(context));
		short messageLength = MessageEncoder.encodeMessage(message, buffer);
		DebugLogger.LogUtil.info(TAG, "makeGetMyInfoReq Message: "
				+ CommonUtils.bytesToHexUpper(buffer.array(), messageLength));
		return messageLength;

	}

	public int makeLDAPProxySearchRequest(Context context, ByteBuffer buffer, String keyword,
			int startPos, boolean pagingSearch, String companyCode, String deptCode, Charset charset) {
		Message2 message = new Message2(
				(byte) 0, (byte) 2,
				(byte) 2,
				CommonPrefs.getUserKey(context), -1,
				(byte) 2, (byte) 19,
				CommonPrefs.getMyDeviceKey(context));
		// The start position is always sent. With pagingSearch false only the keyword follows, so
		// companyCode and deptCode are ignored even when they are given.
		message.putInt((short) -30965, startPos);
		if (pagingSearch) {
			message.putStringWithCharset((short) 3419, companyCode, charset);
			message.putStringWithCharset((short) 3420, deptCode, charset);
		}
		// The keyword is always written last, and it uses the caller's charset, the same as the
		// two paging codes.
		message.putStringWithCharset((short) 3421, keyword, charset);
		short messageLength = MessageEncoder.encodeMessage(message, buffer);
		DebugLogger.LogUtil.info(TAG, "makeLDAPProxySearchRequest(" + keyword
				+ ") Message: " + CommonUtils.bytesToHexUpper(buffer.array(), messageLength));

		return messageLength;

	}

	public int makeMySettingChangeReq(Context context, ByteBuffer buffer,
			boolean bHideFlag) {
		int ownUserKey = CommonPrefs.getUserKey(context);
		Message2 message = new Message2(
				(byte) 0, (byte) 2,
				(byte) 2,
				ownUserKey, -1, (byte) 2,
				(byte) 23, CommonPrefs.getMyDeviceKey(context));

		// true is sent as 1 and false as 0.
		message.putByte((short) 851,
				(byte) (bHideFlag == true ? 1 : 0));

		short messageLength = MessageEncoder.encodeMessage(message, buffer);
		DebugLogger.LogUtil.info(TAG, "makeMySettingChangeReq(ownKey:"
				+ ownUserKey + ")Message: "
				+ CommonUtils.bytesToHexUpper(buffer.array(), messageLength));
		return messageLength;
	}

	public int makePasswordChangeReq(Context context, ByteBuffer buffer, String encryptedPassword, String peerIP) {
		int ownUserKey = CommonPrefs.getUserKey(context);
		Message2 message = new Message2(
				(byte) 0, (byte) 5,
				(byte) 5,
				ownUserKey, -1, (byte) 2,
				(byte) 11,
				CommonPrefs.getMyDeviceKey(context));
		// The password goes through StringCipher.scrambleToHex with the fixed value 5588 and the
		// peer IP. When that returns null the password field is left out, and the request is still
		// encoded and its length returned.
		String resultStr = StringCipher.scrambleToHex(encryptedPassword,
				5588, peerIP);
		if (resultStr != null) {
			message.putString((short) 2305, resultStr);
		}

		short messageLength = MessageEncoder.encodeMessage(message, buffer);
		// Only the user key is logged here, not the password or the scrambled result.
		DebugLogger.LogUtil.info(TAG, "makePasswordChangeReq(ownKey:"
				+ ownUserKey + ")");
		return messageLength;
	}
}
