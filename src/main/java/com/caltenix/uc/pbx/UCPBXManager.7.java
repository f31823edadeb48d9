package com.caltenix.uc.pbx;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import com.caltenix.call.PhoneStatus;
import com.caltenix.config.VersionConfig;
import com.caltenix.connection.AppConnectionManager;
import com.caltenix.connection.ServerCRManager;
import com.caltenix.db.NewMsgCountHelper;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.network.NetworkHelper;
import com.caltenix.uc.UCStatus;
import com.caltenix.uc.data.UCDPRData;
import com.caltenix.uc.data.UCLDAPData;
import com.caltenix.uc.data.UCPresenceData;
import com.caltenix.uc.ldap.LDAPServerList;
import com.caltenix.util.CharsetUtils;
import com.caltenix.util.CryptoUtils;
import com.caltenix.util.file.ExternalStorageBuffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * Coordinates login steps and PBX requests and indications through static handlers shared by every
 * caller. The handlers and sInstance live until destroy() is called.
 */
public class UCPBXManager extends ContextWrapper {
	
	static HandlerThread mHandlerThread;
	
	public static JniMsgHandler mJniMsgHandler;

	public static CommonMsgHandler mCommonMsgHandler;

	private static final int MSG_CODE_101 = 101;

	private static final int MSG_CODE_102 = 102;

	private static final int MSG_CODE_103 = 103;

	private static final int MSG_CODE_104 = 104;

	private static final int MSG_CODE_105 = 105;

	private static final int MSG_CODE_106 = 106;
	
	private static final int MSG_CODE_108 = 108;

	private static final int MSG_CODE_10005 = 10005;

	private static final int MSG_CODE_10009 = 10009;
	
	private static UCPBXHandler mHandler;
	
	private static UCPBXManager sInstance;

	private SqliteDbAdapter dbAdapter;

	private String userId;

	private String password;

	private String localIp;

	private String mDeviceId;
	
	private VersionConfig versionConfig;
	
	/**
	 * Handles one LDAP server indication. Only the standard client type processes it.
	 */
	private void processLDAPInfoInd(UCPBXMsg mesg) {

		int serialKey;

		String serverName;

		String serverIP;

		int passwordFlag;

		int loginFlag;

		int sslFlag;

		int portNumber;

		int searchTimeout;

		int maxEntry;

		String searchBase;

		int result;

		if (!versionConfig.getUCSClientType().equals(
				VersionConfig.UCSClientType.STANDARD)) {
			DebugLogger.LogUtil.error("UCPBXManager",
					"@processLDAPInfoInd : license is mismatched");

		} else {
			UCLDAPData.update(mesg);
			DebugLogger.LogUtil.info("UCPBXManager",
					"@processLDAPInfoInd : LDAP offset:" + UCLDAPData.getOffset());
			DebugLogger.LogUtil.info("UCPBXManager",
					"@processLDAPInfoInd : LDAP total:"
							+ UCLDAPData.getTotal() + ", count:"
							+ UCLDAPData.getCount());

			result = UCLDAPData.getIndication_result();
			DebugLogger.LogUtil.info("UCPBXManager",
					"@processLDAPInfoInd : result :" + result);

			if (result == 0) {
				serialKey = UCLDAPData.getLDAPServerSerialKey();
				serverName = UCLDAPData.getLDAPServerName(getApplicationContext());
				serverIP = UCLDAPData.getLDAPServerIPAddr(getApplicationContext());
				loginFlag = UCLDAPData.getLDAPServerLoginFlag();
				passwordFlag = UCLDAPData.getLDAPServerPasswdFlag();
				sslFlag = UCLDAPData.getLDAPServerSSLFlag();
				portNumber = UCLDAPData.getLDAPServerPortNumber();
				searchTimeout = UCLDAPData.getLDAPServerSearchTimeout();
				maxEntry = UCLDAPData.getLDAPServerMaxEntry();
				searchBase = UCLDAPData.getLDAPServerSearchBase(getApplicationContext());
				DebugLogger.LogUtil.info("UCPBXManager", "@processLDAPInfoInd : serialKey:" + serialKey);
				DebugLogger.LogUtil.info("UCPBXManager",
						"@processLDAPInfoInd : serverName:" + serverName);
				DebugLogger.LogUtil.info("UCPBXManager", "@processLDAPInfoInd : serverIP:" + serverIP);
				DebugLogger.LogUtil.info("UCPBXManager", "@processLDAPInfoInd : loginFlag:"
						+ loginFlag);
				DebugLogger.LogUtil.info("UCPBXManager", "@processLDAPInfoInd : passWordFlag:"
						+ passwordFlag);
				DebugLogger.LogUtil.info("UCPBXManager", "@processLDAPInfoInd : sslFlag:" + sslFlag);
				DebugLogger.LogUtil.info("UCPBXManager", "@processLDAPInfoInd : portNumber:"
						+ portNumber);
				DebugLogger.LogUtil.info("UCPBXManager", "@processLDAPInfoInd : searchTimeout:"
						+ searchTimeout);
				DebugLogger.LogUtil.info("UCPBXManager", "@processLDAPInfoInd : maxEntry:" + maxEntry);
				DebugLogger.LogUtil.info("UCPBXManager", "@processLDAPInfoInd : searchBase:"
						+ searchBase);

				LDAPServerList.addMember(serialKey, serverName, serverIP,
						searchBase, loginFlag, passwordFlag, sslFlag,
						portNumber, searchTimeout, maxEntry);

				// all LDAP server entries have arrived
				if (UCLDAPData.getTotal() == UCLDAPData.getCount()) {
					DebugLogger.LogUtil.info("UCPBXManager",
							"@processLDAPInfoInd : completed:"
									+ UCLDAPData.getTotal());
					LDAPServerList.saveLdapServerFile(getApplicationContext());

					if (mHandler != null)
						mHandler.removeMessages(MSG_CODE_10005);

					if (AppConnectionManager.isUCPBXLoginProcessing)
						executeLoginStep(MSG_CODE_105);
				}
			} else {
				DebugLogger.LogUtil.error("UCPBXManager",
						"@processLDAPInfoInd : error code:" + result);

				if (mHandler != null)
					mHandler.removeMessages(MSG_CODE_10005);

				if (AppConnectionManager.isUCPBXLoginProcessing)
					executeLoginStep(MSG_CODE_105);
			}
		}

	}
	
	private void parseUcPbxMsgBody(UCPBXMsg ucPbxMsg, ByteBuffer bufferedMsg) {

		Short msgTag = null;

		Short msgLen = null;

		if (ucPbxMsg != null) {

			HashMap<Short, ByteBuffer> params = ucPbxMsg.getParams();
			if (params != null) {
				// the body is a sequence of tag / length / value entries
				while (bufferedMsg.position() != bufferedMsg.limit()) {
					try {
						msgTag = bufferedMsg.getShort();
						if (msgTag == -1)
							break;
					} catch (BufferUnderflowException e) {
						e.printStackTrace();
						break;
					}

					try {
						msgLen = bufferedMsg.getShort();

						// A negative length or one longer than the bytes left ends parsing without
						// reading the value, so the rest of the body is dropped.
						if (msgLen < 0 || msgLen > bufferedMsg.remaining()) {
							DebugLogger.LogUtil.error("UCPBXManager",
									"@parseUcPbxMsgBody : invalid length:" + msgLen);
							break;
						}

						if (msgLen > 0) {
							byte byteBuf[] = new byte[msgLen];
							bufferedMsg.get(byteBuf, 0, msgLen);
							// Each value gets its own buffer, flipped so the reader starts at
							// position 0. A tag that repeats in the same body replaces the earlier
							// value in the map.
							ByteBuffer byteBufFinal = ByteBuffer
									.allocate(msgLen);
							byteBufFinal.put(byteBuf);
							byteBufFinal.flip();
							params.put(msgTag, byteBufFinal);
						} else if (msgLen == 0) {
							int emplty_cnt = "".getBytes().length;
							byte nullByteBuffer[] = "".getBytes();
							ByteBuffer byteBufFinal = ByteBuffer
									.allocate(emplty_cnt);
							byteBufFinal.put(nullByteBuffer);
							byteBufFinal.flip();
							params.put(msgTag, byteBufFinal);
						}

						byte byteBuf[] = new byte[msgLen];
						ByteBuffer tmpBuf = params.get(msgTag);
						if (tmpBuf != null) {
							tmpBuf.get(byteBuf);
						}
					} catch (BufferUnderflowException e) {
						e.printStackTrace();
						break;
					}
				}
			} else {
				DebugLogger.LogUtil.error("UCPBXManager",
						"@parseUcPbxMsgBody : params is null");
			}
		} else {
			DebugLogger.LogUtil.error("UCPBXManager",
					"@parseUcPbxMsgBody : ucPbxMsg is null");
		}
	}
	
	/**
	 * Returns true when no more presence members may be added. The limit comes from preferences,
	 * with 50 as the default, and reaching it counts as full. For example, 50 members with the
	 * default limit is full.
	 */
	private boolean checkIsMaxPresenceEntry() {
		boolean bIsMaxEntry = false;
		DebugLogger.LogUtil.debug("UCPBXManager",
				"@checkIsMaxPresenceEntry : process");

		SharedPreferences defaultPrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		int myPresenceMemLimit = defaultPrefs.getInt(
				"limit_presence_entry_count_pref", 50);

		Cursor cursor = dbAdapter
				.fetchAllPresenceMembers(true);

		if (cursor != null) {
			int size = cursor.getCount();

			DebugLogger.LogUtil.debug("UCPBXManager",
					"@checkIsMaxPresenceEntry : size=" + size);
			DebugLogger.LogUtil.debug("UCPBXManager",
					"@checkIsMaxPresenceEntry : myPresenceMemLimit="
							+ myPresenceMemLimit);

			if (size >= myPresenceMemLimit) {
				bIsMaxEntry = true;

				DebugLogger.Log
						.e("UCPBXManager",
								"@checkIsMaxPresenceEntry : member is full");
			}

			// The cursor is closed on this path only. The null branch below has nothing to close.
			cursor.close();
		} else {
			// without a member list no more entries are allowed
			bIsMaxEntry = true;
			DebugLogger.Log
					.e("UCPBXManager",
							"@checkIsMaxPresenceEntry : cursor is null");
		}
		return bIsMaxEntry;
	}
	
	/**
	 * Returns true when dateAndTime already occurs in the admin message record on external
	 * storage.
	 */
	private boolean checkDuplicatedAdminMessageOnExternalStorage(String dateAndTime) {
		DebugLogger.LogUtil.debug("UCPBXManager",
				"@checkDuplicatedAdminMessageOnExternalStorage : dataAndTime ["
						+ dateAndTime + "]");
		ExternalStorageBuffer externalMemoryBuff = new ExternalStorageBuffer(
				true);
		String result = externalMemoryBuff.read();
		DebugLogger.Log
				.d("UCPBXManager",
						"@checkDuplicatedAdminMessageOnExternalStorage : result ["
								+ result + "]");
		boolean isDuplicated = false;
		if (result != null) {
			// This is a substring match on the whole stored text. A key contained in a longer
			// stored entry also counts as a duplicate, and an unreadable store counts as no
			// duplicate.
			isDuplicated = result.contains(dateAndTime);
			DebugLogger.Log
					.d("UCPBXManager",
							"@checkDuplicatedAdminMessageOnExternalStorage : isDuplicated ["
									+ isDuplicated + "]");
		} else {
			DebugLogger.Log
					.e("UCPBXManager",
							"@checkDuplicatedAdminMessageOnExternalStorage : result is null");
		}

		return isDuplicated;
	}
	
	/**
	 * Clears pending messages from every static handler and drops the handlers and the worker
	 * thread. The next getInstance call builds them again.
	 */
	public static void destroy() {
		if (mCommonMsgHandler != null) {
			mCommonMsgHandler.removeMessages(1001);
			mCommonMsgHandler.removeMessages(1002);
			mCommonMsgHandler.removeMessages(1003);
			mCommonMsgHandler.removeMessages(2001);
			mCommonMsgHandler.removeMessages(2002);
			mCommonMsgHandler.removeMessages(2003);
			mCommonMsgHandler.removeMessages(2004);
			mCommonMsgHandler.removeMessages(2005);
			mCommonMsgHandler.removeMessages(2006);
			mCommonMsgHandler.removeMessages(2007);
			mCommonMsgHandler.removeMessages(2008);
			mCommonMsgHandler.removeMessages(2009);
			mCommonMsgHandler.removeMessages(2010);
			mCommonMsgHandler.removeMessages(2011);
			mCommonMsgHandler.removeMessages(2012);
			mCommonMsgHandler.removeMessages(2013);
			mCommonMsgHandler.removeMessages(2014);
			mCommonMsgHandler.removeMessages(2015);
			mCommonMsgHandler.removeMessages(2016);
			mCommonMsgHandler.removeMessages(2017);
			mCommonMsgHandler.removeMessages(2018);
			mCommonMsgHandler.removeMessages(2019);
			mCommonMsgHandler.removeMessages(2020);
			mCommonMsgHandler.removeMessages(2021);
			mCommonMsgHandler.removeMessages(2022);
			mCommonMsgHandler.removeMessages(2023);
			mCommonMsgHandler.removeMessages(2024);
			mCommonMsgHandler.removeMessages(2025);
			mCommonMsgHandler.removeMessages(2026);
			mCommonMsgHandler.removeMessages(2027);
			mCommonMsgHandler.removeMessages(2028);
			mCommonMsgHandler.removeMessages(2029);
			mCommonMsgHandler.removeMessages(2030);
			mCommonMsgHandler.removeMessages(2031);
			mCommonMsgHandler.removeMessages(2032);
			mCommonMsgHandler.removeMessages(2033);
			mCommonMsgHandler.removeMessages(2034);
			mCommonMsgHandler.removeMessages(2035);
			mCommonMsgHandler.removeMessages(2036);
			mCommonMsgHandler.removeMessages(2037);
		}
		// The fields are cleared even when the handler was already null, so a later getInstance
		// always creates fresh handlers.
		mCommonMsgHandler = null;

		if (mHandler != null) {
			mHandler.removeMessages(10000);
			mHandler.removeMessages(10001);
			mHandler.removeMessages(10002);
			mHandler.removeMessages(10003);
			mHandler.removeMessages(10004);
			mHandler.removeMessages(MSG_CODE_10005);
			mHandler.removeMessages(10006);
			mHandler.removeMessages(10007);
			mHandler.removeMessages(10008);
			mHandler.removeMessages(MSG_CODE_10009);
			mHandler.removeMessages(10010);
		}
		mHandler = null;

		if (mJniMsgHandler != null) {
			mJniMsgHandler.removeMessages(215);
		}
		mJniMsgHandler = null;
		
		// quit() ends the looper, so messages still queued on this thread are discarded.
		if (mHandlerThread != null) {
			mHandlerThread.quit();
			mHandlerThread = null;
		}
	}
	
	private void requestCallForwardInfo() {
		// Call forward info is requested only for the standard client type. Otherwise only an
		// error is logged.
		if (versionConfig.getUCSClientType().equals(
				VersionConfig.UCSClientType.STANDARD)) {
			ByteBuffer transmitBuffer = ByteBuffer.allocate(512);
			UCPBXMsg msgToPbx = new UCPBXMsg((byte) 5, (byte) 31);

			processDelDisPreMemIndWithBuffer(msgToPbx, transmitBuffer);
		} else {
			DebugLogger.LogUtil.error("UCPBXManager",
					"@ucpbxRequestCallForwardInfo : license is mismatched");
		}
	}
	
	private void requestVoiceMailDelete(int vmKey) {
		DebugLogger.LogUtil.error("UCPBXManager",
				"@ucpbxVMDeleteRequest : vvmID:" + vmKey);
		ByteBuffer transmitBuffer = ByteBuffer.allocate(512);
		UCPBXMsg msgToPbx = new UCPBXMsg((byte) 14, (byte) 14);
		// The voice mail key is sent under tag 1164, the same tag used by the download and status
		// change requests.
		msgToPbx.addIntParam((short) 1164,
				vmKey);

		sendUcPbxMsg(msgToPbx, transmitBuffer);
	}
	
	private void processSavedNoteCountInd(UCPBXMsg mesg) {

		int result;

		if (!versionConfig.getUCSClientType().equals(
				VersionConfig.UCSClientType.STANDARD)) {
			DebugLogger.LogUtil.error("UCPBXManager",
					"@processSavedNoteCountInd : license is mismatched");
		} else {
			// Cancelling the pending timeout first means the timeout step cannot also fire for
			// this answer.
			if (mHandler != null)
				mHandler.removeMessages(10006);

			UCPresenceData.update(mesg);

			result = UCPresenceData.getInd_Result();
			DebugLogger.LogUtil.info("UCPBXManager",
					"@processSavedNoteCountInd : result :" + result);

			if (result == 0) {
				DebugLogger.Log
						.i("UCPBXManager",
								"@processSavedNoteCountInd : success, count:"
										+ UCPresenceData.getTotal());

			} else {

				DebugLogger.LogUtil.error("UCPBXManager",
						"@processSavedNoteCountInd : fail, reason:"
								+ result);

			}

			// The login sequence advances to the next step whether the count request succeeded or
			// failed.
			if (AppConnectionManager.isUCPBXLoginProcessing)
				executeLoginStep(MSG_CODE_106);
		}

	}
	
	private void addLoginInfo(UCPBXMsg ucpbx, ByteBuffer transmitBuffer) {
		ucpbx.addByteParam((short) 259, (byte) 0);

		String PBX_IP;
		String myAddr;
		ServerCRManager crMgr = ServerCRManager
				.getInstance(getApplicationContext());
		NetworkHelper nwMgr = NetworkHelper
				.getInstance(getApplicationContext());

		PBX_IP = crMgr.getActivePBXIP();

		// Both tags 260 and 769 carry the same flag, 1 when the active PBX address counts as
		// remote and 0 otherwise.
		if (nwMgr.isRemoteConnection(PBX_IP)) {
			ucpbx.addByteParam((short) 260, (byte) 1);
			ucpbx.addByteParam((short) 769, (byte) 1);
		} else {
			ucpbx.addByteParam((short) 260, (byte) 0);
			ucpbx.addByteParam((short) 769, (byte) 0);
		}

		ucpbx.addStringParam((short) 3329,
				this.userId);

		ByteBuffer ucpPwdByteBuf;

		// If encryption yields null, the password parameter is left out and the message is still
		// sent.
		ucpPwdByteBuf = CryptoUtils.encryptPasswordUCP(
				this.password, 5588);
		if (ucpPwdByteBuf != null) {
			ucpbx.addBufferParam(
					(short) 2305, ucpPwdByteBuf);
		}

		myAddr = this.localIp;
		ucpbx.addStringParam((short) 1281,
				myAddr);

		ucpbx.addShortParam((short) 1028, (short) 0);

		try {
			PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(
					getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
			ucpbx.addStringParam((short) 3404,
					packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

			String charset = CharsetUtils
					.getUCSAvailableCharset(getApplicationContext(), true);
			ucpbx.addStringParamWithCharset((short) 3404,
					"A.0Aa", Charset.forName(charset));
		}

		ucpbx.addStringParam((short) 3443, this.mDeviceId);
		ucpbx.addByteParam((short) 816, (byte) 3);
		ucpbx.addStringParam((short) 3445, "Android SDK" + Build.VERSION.SDK);

		// The message is sent from here, so callers must not send it again.
		sendUcPbxMsg(ucpbx, transmitBuffer);
	}
	
	private void requestVoiceMailMonitor() {

		NewMsgCountHelper newMsgHelper = NewMsgCountHelper
				.getInstance();
		ByteBuffer transmitBuffer = ByteBuffer.allocate(512);
		UCPBXMsg msgToPbx = new UCPBXMsg((byte) 14, (byte) 1);
		String myStationNumber = PhoneStatus.getInstance().getMyStationNum(
				getApplicationContext());
		// The monitor request is tied to this phone's own station number.
		msgToPbx.addStringParam((short) 3485,
				myStationNumber);

		int newVVMCount = newMsgHelper.getNewVVMCount();
		int newVVMUrgentCount = newMsgHelper.getNewVVMUrgentCount();
		int allCount = 0;
		DebugLogger.LogUtil.debug("UCPBXManager",
				"@ucpbxVMMonitorRequest : vvmNormal:" + newVVMCount);
		DebugLogger.LogUtil.debug("UCPBXManager",
				"@ucpbxVMMonitorRequest : vvmUrgent:" + newVVMUrgentCount);

		// normal count in the upper 16 bits, urgent count in the lower ones
		allCount = newVVMUrgentCount + (newVVMCount << 16);

		DebugLogger.LogUtil.debug("UCPBXManager",
				"@ucpbxVMMonitorRequest : allCount:" + allCount);

		msgToPbx.addIntParam((short) 2309, allCount);

		sendUcPbxMsg(msgToPbx, transmitBuffer);
	}
	
	private void requestVoiceMailStatusChange(int vmKey) {
		DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxVMStatusChangeRequest");

		ByteBuffer transmitBuffer = ByteBuffer.allocate(512);
		UCPBXMsg msgToPbx = new UCPBXMsg((byte) 14, (byte) 17);
		msgToPbx.addIntParam(
				(short) 1164, vmKey);
		msgToPbx.addByteParam((short) 843,
				(byte) 2);

		sendUcPbxMsg(msgToPbx, transmitBuffer);
	}
	
	private void processSavedNoteInd(UCPBXMsg mesg) {

		int memberKey;

		String dateInfo;

		String timeInfo;

		String noteMessage;

		String senderName;

		int result;

		int total;

		int offset;

		if (!versionConfig.getUCSClientType().equals(
				VersionConfig.UCSClientType.STANDARD)) {
			DebugLogger.LogUtil.error("UCPBXManager",
					"@processSavedNoteInd : license is mismatched");

		} else {

			if (mHandler != null)
				mHandler.removeMessages(10007);

			UCPresenceData.update(mesg);

			result = UCPresenceData.getInd_Result();
			DebugLogger.LogUtil.info("UCPBXManager",
					"@processSavedNoteInd : result :" + result);

			if (result == 0) {
				memberKey = UCPresenceData.getMemberKey();
				dateInfo = UCPresenceData.getDateInfo(getApplicationContext());
				timeInfo = UCPresenceData.getTimeInfo(getApplicationContext());
				noteMessage = UCPresenceData.getNoteMessage(getApplicationContext());
				senderName = UCPresenceData.getFirstName(getApplicationContext());
				total = UCPresenceData.getTotal();
				offset = UCPresenceData.getOffset();

				DebugLogger.LogUtil.info("UCPBXManager",
						"@processSavedNoteInd : success");
				DebugLogger.LogUtil.info("UCPBXManager",
						"@processSavedNoteInd : note info => key:"
								+ memberKey + ", sender Name:" + senderName
								+ ", date:" + dateInfo + ", time:" + timeInfo
								+ ", message:" + noteMessage);
				DebugLogger.LogUtil.info("UCPBXManager",
						"@processSavedNoteInd : total [" + total
								+ "] offset [" + offset + "]");

				addReceivedNoteToLogs(memberKey, dateInfo, timeInfo,
						noteMessage, senderName);

				NewMsgCountHelper newMsgHelper = NewMsgCountHelper
						.getInstance();
				newMsgHelper.increaseNewNoteCount(dbAdapter);
			} else {

				DebugLogger.LogUtil.error("UCPBXManager",
						"@processSavedNoteInd : fail:" + result);

			}

			// The next login step runs even when this note indication reports a failure.
			if (AppConnectionManager.isUCPBXLoginProcessing)
				executeLoginStep(107);
		}

	}
	
	private void sendMessage(UCPBXMsg transferInfo, ByteBuffer transmitBuffer) {

		sendUcPbxMsg(transferInfo, transmitBuffer);

	}
	
	private void requestVoiceMailInfo() {

		ByteBuffer transmitBuffer = ByteBuffer.allocate(512);
		UCPBXMsg msgToPbx = new UCPBXMsg((byte) 14, (byte) 3);

		sendUcPbxMsg(msgToPbx, transmitBuffer);
	}
	
	private void requestVoiceMailDownload(int vmKey) {
		DebugLogger.LogUtil.debug("UCPBXManager",
				"@ucpbxVMDownloadRequest : vvmID=" + vmKey);
		ByteBuffer transmitBuffer = ByteBuffer.allocate(512);
		UCPBXMsg msgToPbx = new UCPBXMsg((byte) 14, (byte) 23);

		msgToPbx.addIntParam((short) 1164,
				vmKey);
		sendUcPbxMsg(msgToPbx, transmitBuffer);

	}
	
	private void processAdminMsgInd(UCPBXMsg mesg) {

		String dateInfo;

		String timeInfo;

		String subject;

		String message;

		boolean isDuplicate;

		int result;

		int total;

		int offset;

		if (!versionConfig.getUCSClientType().equals(
				VersionConfig.UCSClientType.STANDARD)) {
			DebugLogger.LogUtil.error("UCPBXManager",
					"@processAdminMsgInd : license is mismatched");

		} else {

			// The timeout for this request is cancelled before the indication is parsed, whatever
			// its result.
			if (mHandler != null)
				mHandler.removeMessages(10008);

			UCDPRData.update(mesg);

			result = UCDPRData.getIndication_result();
			DebugLogger.LogUtil.info("UCPBXManager",
					"@processAdminMsgInd : result :" + result);

			if (result == 0) {
				dateInfo = UCDPRData.getDateInfo(getApplicationContext());
				timeInfo = UCDPRData.getTimeInfo(getApplicationContext());
				subject = UCDPRData.getAdminMsgSubjcet(getApplicationContext());
				message = UCDPRData.getAdminMsgContents(getApplicationContext());
				total = UCDPRData.getTotal();
				offset = UCDPRData.getOffset();

				DebugLogger.LogUtil.info("UCPBXManager",
						"@processAdminMsgInd : success");
				DebugLogger.LogUtil.info("UCPBXManager",
						"@processAdminMsgInd : admin message info =>date:"
								+ dateInfo + ", time:" + timeInfo
								+ ", subject:" + subject + ", message:"
								+ message);
				DebugLogger.LogUtil.info("UCPBXManager",
						"@processAdminMsgInd : total [" + total
								+ "] offset [" + offset + "]");

				// An admin message is new only if it is in neither the local log nor the external
				// storage record. Only then is it logged and the unread count raised.
				isDuplicate = checkIsAdminMsgDuplicate(dateInfo, timeInfo);
				if (isDuplicate == false) {
					if (checkDuplicatedAdminMessageOnExternalStorage(UCStatus
							.getUserKey(getApplicationContext())
							+ " "
							+ dateInfo
							+ " "
							+ timeInfo) == false) {
						addAdminLog(dateInfo, timeInfo, subject, message);

						NewMsgCountHelper newMsgHelper = NewMsgCountHelper
								.getInstance();
						newMsgHelper.increaseNewAdminMsgCount(dbAdapter);

						// The storage key is the user key, date and time joined by single spaces.
						// It must match the key built for the lookup above.
						saveAdminMessageOnExternalStorage(UCStatus
								.getUserKey(getApplicationContext())
								+ " "
								+ dateInfo
								+ " "
								+ timeInfo);
					}
				} else {
					DebugLogger.Log
							.e("UCPBXManager",
									"@processAdminMsgInd : same message is existing already");

					// The message is already in the local log but not yet recorded in storage.
					// Recording it here keeps the two records in step, without logging or counting
					// it again.
					if (checkDuplicatedAdminMessageOnExternalStorage(UCStatus
							.getUserKey(getApplicationContext())
							+ " "
							+ dateInfo
							+ " "
							+ timeInfo) == false) {
						saveAdminMessageOnExternalStorage(UCStatus
								.getUserKey(getApplicationContext())
								+ " "
								+ dateInfo
								+ " "
								+ timeInfo);
					}
				}

			} else {

				DebugLogger.LogUtil.error("UCPBXManager",
						"@processAdminMsgInd : error code:" + result);

			}

			// As with the other indications, a failed result still lets the login sequence
			// continue.
			if (AppConnectionManager.isUCPBXLoginProcessing)
				executeLoginStep(UCPBXManager.MSG_CODE_108);
		}

	}
	
	private void addDeviceModel(UCPBXMsg ucpbx, ByteBuffer transmitBuffer) {
		ucpbx.addStringParam((short) 3446, Build.MODEL);
		// This also sends the message after adding the model string.
		sendUcPbxMsg(ucpbx, transmitBuffer);
	}
	
	/**
	 * Every call replaces the worker thread. The static handlers are kept if they exist, and are
	 * pointed at the current instance.
	 */
	public static UCPBXManager getInstance(Context context) {
		initInstance(context);

		// always start a fresh worker thread
		if (mHandlerThread == null) {
			mHandlerThread = new HandlerThread("UCS_UCPBXThread");
			mHandlerThread.start();
		} else {
		    HandlerThread tempThread = mHandlerThread;
		    mHandlerThread = null; 
			tempThread.interrupt();
			
			mHandlerThread = new HandlerThread("UCS_UCPBXThread");
			mHandlerThread.start();
		}

		// Existing handlers are retargeted instead of recreated, so messages already queued on
		// them reach the current instance.
		if (null == mJniMsgHandler) {

			mJniMsgHandler = new JniMsgHandler(sInstance);
		} else {
			mJniMsgHandler.setTarget(sInstance);
		}

		if (null == mCommonMsgHandler) {
			mCommonMsgHandler = new CommonMsgHandler(sInstance);
		} else {
			mCommonMsgHandler.setTarget(sInstance);
		}

		if (mHandler == null) {
			mHandler = new UCPBXHandler(sInstance);
		} else {
			mHandler.setManager(sInstance);
		}

		return sInstance;
	}

}
