package com.caltenix.uc.pbx;

import android.annotation.SuppressLint;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.caltenix.call.PhoneStatus;
import com.caltenix.config.VersionConfig;
import com.caltenix.config.VersionConfig.UCSClientType;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.define.AppDefine;
import com.caltenix.define.LogDefine.LOGS_ICON_TYPE;
import com.caltenix.define.LogDefine.LOG_TYPE;
import com.caltenix.uc.UCStatus;
import com.caltenix.uc.data.UCLDAPData;
import com.caltenix.uc.log.LogsInfo;
import com.caltenix.util.CharsetUtils;
import com.caltenix.util.CommonUtils;
import com.caltenix.web.WebTaskCBCTThread;
import com.caltenix.web.WebTaskMEXThread;
import com.caltenix.web.WebTaskUCPBXThread;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UCPBXManager extends ContextWrapper {

	private SqliteDbAdapter dbAdapter;
	private VersionConfig versionConfig;
	private int currentCallId;
	private int searchFrom;

	private static final int MSG_CODE_101 = 101;
	private static final int MSG_CODE_104 = 104;
	private static final int MSG_CODE_108 = 108;
	private static final int MSG_CODE_10009 = 10009;

	/**
	 * Composes the body into a 40 KiB scratch buffer, then sends it through aBuffer, which is
	 * cleared and refilled for every frame. A body of up to 788 bytes goes out as a single frame
	 * numbered 1 of 1.
	 */
	private void sendUcPbxMsg(UCPBXMsg aMsg, ByteBuffer aBuffer) {

		ByteBuffer bodyBuffer = ByteBuffer.allocate(1024 * 40);
		// The body length is a short, so it is at most 32767 bytes. That gives at most 42
		// segments, which keeps the byte-sized sequence fields in range.
		final short bodyLength = composeUcPbxMsgBody(aMsg, bodyBuffer);
		LogUtil.verbose("UCPBXManager", "@composeUcPbxMsg : body length [" + bodyLength + "]");

		if (bodyLength <= 788) {

			composeUcPbxMsgHeader(aMsg, aBuffer, (byte) 1, (byte) 1, bodyLength);
			aBuffer.put(bodyBuffer);
			// The size is read before flip(), because flip() resets the position to zero.
			short reqSize = (short) aBuffer.position();
			aBuffer.limit(aBuffer.position());
			aBuffer.flip();

			sendStandardMsg(aBuffer, reqSize);

		} else {
			// Bodies longer than 788 bytes are sent as numbered segments of at most 788 bytes
			int totalCount = bodyLength / 788;
			int lastBodyLength = bodyLength % 788;
			if (lastBodyLength != 0) {
				totalCount++;
			} else {
				lastBodyLength = 788;
			}

			LogUtil.verbose("UCPBXManager", "@composeUcPbxMsg : multiple transfer number[" + totalCount + "] last segment size [" + lastBodyLength + "]");

			for (int i = 1; i <= totalCount; i++) {

				// Segments are numbered from 1. Each frame's header carries its own segment
				// length, not the length of the whole body.
				if (i == totalCount) {
					byte[] tbyte = new byte[lastBodyLength];
					bodyBuffer.get(tbyte, 0, lastBodyLength);
					ByteBuffer buffer1 = ByteBuffer.wrap(tbyte);
					// Clearing rewinds aBuffer so every segment's header starts at offset 0. The
					// previous frame has already been passed to sendStandardMsg.
					aBuffer.clear();
					composeUcPbxMsgHeader(aMsg, aBuffer, (byte) i, (byte) totalCount, (short) lastBodyLength);
					aBuffer.put(buffer1);

				} else {
					byte[] tbyte = new byte[788];
					bodyBuffer.get(tbyte, 0, 788);
					ByteBuffer buffer1 = ByteBuffer.wrap(tbyte);
					aBuffer.clear();
					composeUcPbxMsgHeader(aMsg, aBuffer, (byte) i, (byte) totalCount, (short) 788);
					aBuffer.put(buffer1);
				}

				short reqSize = (short) aBuffer.position();
				aBuffer.limit(aBuffer.position());
				aBuffer.flip();

				sendStandardMsg(aBuffer, reqSize);
			}
		}
	}

	private void sendMsgWithParam834(UCPBXMsg aMsg, ByteBuffer aBuffer, byte aParam834Val) {

		aMsg.addUcPbxMsgParam((short) 834, aParam834Val);

		sendUcPbxMsg(aMsg, aBuffer);
	}

	private void sendMsgWithTypeAndString(UCPBXMsg aMsg, ByteBuffer aBuffer, byte aType, byte subType, String strParamVal) {
		aMsg.addUcPbxMsgParam((short) 832, aType);
		aMsg.addUcPbxMsgParam((short) 833, subType);
		aMsg.addUcPbxMsgParam((short) 3479, strParamVal);

		sendUcPbxMsg(aMsg, aBuffer);
	}

	/**
	 * The extension number is sent only for sub-type 0. The member key is sent only for KTS
	 * command 3, and then the line number goes out as a hex string.
	 */
	private void sendKtsForwardReq(UCPBXMsg aMsg, ByteBuffer aBuffer, byte aType, byte aSubType, String extensionNum, byte lineKey, byte ktsCmd, int lineNum,
			String host) {
		aMsg.addUcPbxMsgParam((short) 844, aType);
		aMsg.addUcPbxMsgParam((short) 845, aSubType);
		if (aSubType == 0)
			aMsg.addUcPbxMsgParam((short) 2305, extensionNum);

		aMsg.addUcPbxMsgParam((short) 808, lineKey);
		aMsg.addUcPbxMsgParam((short) 809, ktsCmd);

		if (ktsCmd == 3) {
			String hexVal = CommonUtils.intToHex(lineNum);
			LogUtil.debug("UCPBXManager", "@assembleKTSForwardReq : member key [" + hexVal + "]");
			aMsg.addUcPbxMsgParam((short) 1794, hexVal);
		}

		aMsg.addUcPbxMsgParam((short) 3345, host);

		sendUcPbxMsg(aMsg, aBuffer);
	}

	/**
	 * Writes the 12-byte frame header in ByteBuffer's default big-endian order: a 4-byte call id,
	 * mfc, sfc, a 2-byte field fixed at -1, current segment, total segments, then a 2-byte body
	 * length.
	 */
	private void composeUcPbxMsgHeader(UCPBXMsg aMsg, ByteBuffer aBuffer, byte curBodySeq, byte totalBodySeq, short bodyLength) {

		byte mfc = aMsg.getmMfc();
		byte sfc = aMsg.getmSfc();
		// The call id is read again for every header, so each segment carries the id current when
		// it is written. The last value read is kept in currentCallId.
		currentCallId = UCStatus.getPBXCallId(getApplicationContext());

		aBuffer.putInt(currentCallId);
		aBuffer.put(mfc);
		aBuffer.put(sfc);
		aBuffer.putShort((short) -1);
		aBuffer.put(curBodySeq);
		aBuffer.put(totalBodySeq);
		aBuffer.putShort(bodyLength);

		LogUtil.debug("UCPBXManager", "@composeUcPbxMsgHeader : call id [" + currentCallId + "] mfc [" + mfc + "] sfc [" + sfc + "] body length [" + bodyLength + "]");
	}

	private void sendIntParamMsg(UCPBXMsg aMsg, ByteBuffer aBuffer, int intParamVal) {
		aMsg.addUcPbxMsgParam((short) 1794, intParamVal);

		sendUcPbxMsg(aMsg, aBuffer);
	}

	private void sendTwoByteParamMsg(UCPBXMsg aMsg, ByteBuffer aBuffer, int param1stVal, int param2ndVal) {
		aMsg.addUcPbxMsgParam((short) 774, (byte) param1stVal);
		aMsg.addUcPbxMsgParam((short) 805, (byte) param2ndVal);

		sendUcPbxMsg(aMsg, aBuffer);
	}

	@SuppressLint("SimpleDateFormat")
	private void sendDateTimeMsg(UCPBXMsg aMsg, ByteBuffer aBuffer, int key, String strParamVal) {
		aMsg.addUcPbxMsgParam((short) 1794, key);

		try {
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String inputDate = sdf.format(cal.getTime());
			String tokens[] = inputDate.split(" ");

			aMsg.addUcPbxMsgParam((short) 513, tokens[0]);
			aMsg.addUcPbxMsgParam((short) 2817, tokens[1]);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The text is encoded with the charset chosen by CharsetUtils, not the platform default.
		aMsg.addUcPbxMsgParam((short) 3342, strParamVal, Charset.forName(CharsetUtils.getUCSAvailableCharset(getApplicationContext(), true)));

		sendUcPbxMsg(aMsg, aBuffer);
	}

	private void sendLongParamMsg(UCPBXMsg aMsg, ByteBuffer aBuffer, long longVal, byte aValType, int aIntVal, String aStrVal, short aIndex2, short aIndex3,
			String aHostname) {

		aMsg.addUcPbxMsgParam((short) -30959, longVal);

		aMsg.addUcPbxMsgParam((short) 831, aValType);
		aMsg.addUcPbxMsgParam((short) -30958, aIntVal);
		aMsg.addUcPbxMsgParam((short) 3470, aStrVal, Charset.forName(CharsetUtils.getUCSAvailableCharset(getApplicationContext(), true)));

		aMsg.addUcPbxMsgParam((short) 1160, aIndex3);
		aMsg.addUcPbxMsgParam((short) 1161, aIndex2);

		aMsg.addUcPbxMsgParam((short) 3484, aHostname);

		sendUcPbxMsg(aMsg, aBuffer);
	}

	private void sendCallParamsMsg(UCPBXMsg aMsg, ByteBuffer aBuffer, long callKey, long companyKey, long storageKey, int callMode, int valType, String displayNum,
			short index2, short index3, int callControl, String host) {

		aMsg.addUcPbxMsgParam((short) -30959, callKey);
		aMsg.addUcPbxMsgParam((short) 16514, companyKey);
		aMsg.addUcPbxMsgParam((short) -32641, storageKey);

		aMsg.addUcPbxMsgParam((short) -30958, callMode);
		aMsg.addUcPbxMsgParam((short) -30957, valType);

		aMsg.addUcPbxMsgParam((short) 3470, displayNum);
		aMsg.addUcPbxMsgParam((short) 1161, index2);
		aMsg.addUcPbxMsgParam((short) 1160, index3);

		aMsg.addUcPbxMsgParam((short) 831, callControl);

		// The host parameter is left out when host is null or empty.
		if (host != null && host.length() > 0) {
			aMsg.addUcPbxMsgParam((short) 3484, host);
		}

		sendUcPbxMsg(aMsg, aBuffer);
	}

	/**
	 * A null string still sends the message, just without parameter 2305.
	 */
	private void sendStringParamMsg(UCPBXMsg aMsg, ByteBuffer aBuffer, String strParamVal) {
		if (strParamVal != null) {
			aMsg.addUcPbxMsgParam((short) 2305, strParamVal);
		}

		sendUcPbxMsg(aMsg, aBuffer);
	}

	private void sendSearchParamsMsg(UCPBXMsg aMsg, ByteBuffer aBuffer, String searchQuery, int serverKey, boolean aLoginFlag, String loginId, String loginPwd) {

		aMsg.addUcPbxMsgParam((short) -30965, serverKey);

		// The login id and password are added only when aLoginFlag is set. All three strings use
		// the charset chosen by CharsetUtils.
		if (aLoginFlag) {
			aMsg.addUcPbxMsgParam((short) 3419, loginId, Charset.forName(CharsetUtils.getUCSAvailableCharset(getApplicationContext(), true)));
			aMsg.addUcPbxMsgParam((short) 3420, loginPwd, Charset.forName(CharsetUtils.getUCSAvailableCharset(getApplicationContext(), true)));
		}

		aMsg.addUcPbxMsgParam((short) 3421, searchQuery, Charset.forName(CharsetUtils.getUCSAvailableCharset(getApplicationContext(), true)));

		sendUcPbxMsg(aMsg, aBuffer);
	}


	private void sendBooleanParamMsg(UCPBXMsg aMsg, ByteBuffer aBuffer, boolean booleanVal) {
		// The flag is sent as one byte: 1 for true, 0 for false.
		aMsg.addUcPbxMsgParam((short) 851, (byte) (booleanVal ? 1 : 0));

		sendUcPbxMsg(aMsg, aBuffer);
	}


	private void sendUserKeyMsg(UCPBXMsg aMsg, ByteBuffer aBuffer, byte[] aCallids) {

		aMsg.addUcPbxMsgParam((short) 1793, UCStatus.getUserKey(getApplicationContext()));
		// ByteBuffer.wrap shares aCallids instead of copying it.
		aMsg.addUcPbxMsgParam((short) 3381, ByteBuffer.wrap(aCallids));

		sendUcPbxMsg(aMsg, aBuffer);
	}

	private void sendIntArrayMsg(UCPBXMsg aMsg, ByteBuffer aBuffer, int intArr[], int arrSize) {
		aMsg.addUcPbxMsgParam((short) -30970, intArr, arrSize);

		sendUcPbxMsg(aMsg, aBuffer);
	}




	/**
	 * Only the STANDARD client type sends this. For any other type the request is logged and
	 * dropped.
	 */
	private void changeTodayMessage(String todayMessage) {

		if (versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {

			ByteBuffer buffer = ByteBuffer.allocate(512);

			UCPBXMsg msg = new UCPBXMsg((byte) 3, (byte) 31);

			sendStringMsg(msg, buffer, todayMessage);


		} else {
			LogUtil.error("UCPBXManager", "@ucpbxChangeMyTodayMessage : license is mismatched");
		}

	}

	/**
	 * Shared members are searched through the web service rather than by a PBX message. Only the
	 * STANDARD client type does this.
	 */
	private void searchSharedMember(String searchWord, int searchOption) {

		if (versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {
			executeWebTask("get_UserInfo_FromSearch", new String[] { searchWord, String.valueOf(searchOption) });

		} else {
			LogUtil.error("UCPBXManager", "@ucpbxSearchSharedMember : license is mismatched");
		}

	}

	/**
	 * Only the STANDARD client type sends the LDAP search. Any other type logs and returns.
	 */
	private void searchLdapMember(String searchWord, int searchOption, boolean loginFlag, String loginId, String loginPwd, int from) {

		if (versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {

			// The password is masked in the log, but the login id is written as given.
			LogUtil.debug("UCPBXManager", "@ucpbxSearchLDAPMember : search word [" + searchWord + "] server key [" + searchOption + "] login flag [" + loginFlag + "] user id ["
					+ loginId + "] password [****] searchFrom [" + from + "]");

			// The escaped word is wrapped in wildcards on seven attributes joined by OR, so a
			// match anywhere in any of them returns the entry.
			String filterWord = escapeLdapFilterValue(searchWord);

			String strQuery =
					"(" +
							"|" +
							"(CN=*" + filterWord + "*)" +
							"(OU=*" + filterWord + "*)" +
							"(company=*" + filterWord + "*)" +
							"(department=*" + filterWord + "*)" +
							"(mail=*" + filterWord + "*)" +
							"(telephoneNumber=*" + filterWord + "*)" +
							"(mobile=*" + filterWord + "*)" +
							")";

			LogUtil.debug("UCPBXManager", "sendLDAPProxySearchRequest : strSearchQuery=" + strQuery);

			searchFrom = from;

			// The result count is reset before the new request is sent.
			UCLDAPData.setCount(0);

			ByteBuffer buffer = ByteBuffer.allocate(512);

			UCPBXMsg msg = new UCPBXMsg((byte) 2, (byte) 19);

			sendSearchParamsMsg(msg, buffer, strQuery, searchOption, loginFlag, loginId, loginPwd);


		} else {
			LogUtil.error("UCPBXManager", "@ucpbxSearchLDAPMember : license is mismatched");
		}

	}



	/**
	 * Escapes the characters that have meaning in an LDAP filter, so user text matches literally
	 * and cannot close or extend the filter. Each input character is examined once, so the
	 * backslashes added here are never escaped again. For example, "a*(b)" becomes "a\2a\28b\29".
	 * Null is returned unchanged.
	 */
	private static String escapeLdapFilterValue(String value) {
		if (value == null) {
			return value;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\0':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private void addAdminLog(String myId, String adminId, String date, String message) {

		int LOG_TYPE_VAL = LOG_TYPE.LOG_ADMIN_MSG.ordinal();
		int LOG_ICON_VAL = LOGS_ICON_TYPE.ICON_ADMINMSG.ordinal();

		String myNumber = getApplicationContext().getString(2131165211);
		// The stored text is the date in angle brackets, a line break, then the message.
		String contents = "<" + date + ">" + AppDefine.BR + message;
		int userKey = UCStatus.getUserKey(getApplicationContext());

		LogsInfo logInfo = new LogsInfo(
				LOG_TYPE_VAL,
				LOG_ICON_VAL,
				myId,
				adminId,
				null,
				-1,
				null,
				myNumber,
				null,
				contents,
				userKey);

		logInfo.addNewLog(dbAdapter, getApplicationContext());
	}

	/**
	 * Starts the web thread that matches functionName; an unknown name does nothing. Each branch
	 * reads a fixed number of entries from value, so callers must pass at least that many. That is
	 * none for the two "get_All" calls, one for get_Picture_FromKey, two for the search, the svc
	 * ON/OFF calls and svcmex_CALL, three for the GET calls, four for svctransfer, and six for
	 * callback, callthrough and chgtelno.
	 */
	private void executeWebTask(String functionName, String[] value) {
		LogUtil.debug("UCPBXManager", "@executeWebTask : execute function [" + functionName + "]");

		if (functionName.equals("get_AllPresenceInfo_FromKey")) {
			String[] aParamVal = new String[2];
			aParamVal[0] = functionName;
			aParamVal[1] = Integer.valueOf(UCStatus.getUserKey(getApplicationContext())).toString();

			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// The port falls back to "8899" when the preference is not set.
			String serverAddr = sharedPrefs.getString("std_uc_web_ip_addr_pref", "");
			String serverPort = sharedPrefs.getString("std_uc_web_port_num_pref", "8899");

			WebTaskUCPBXThread pbxThread = new WebTaskUCPBXThread(this, getApplicationContext(), serverAddr, serverPort);
			pbxThread.startThread(aParamVal);

		} else if (functionName.equals("get_AllPicture_From2Key")) {

			String[] aParamVal = new String[3];
			aParamVal[0] = functionName;
			aParamVal[1] = Integer.valueOf(UCStatus.getUserKey(getApplicationContext())).toString();

			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			String serverAddr = sharedPrefs.getString("std_uc_web_ip_addr_pref", "");
			String serverPort = sharedPrefs.getString("std_uc_web_port_num_pref", "8899");

			WebTaskUCPBXThread pbxThread = new WebTaskUCPBXThread(this, getApplicationContext(), serverAddr, serverPort);
			pbxThread.startThread(aParamVal);


		} else if (functionName.equals("get_Picture_FromKey")) {

			String aParamVal[] = new String[2];
			aParamVal[0] = functionName;
			aParamVal[1] = value[0];

			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			String serverAddr = sharedPrefs.getString("std_uc_web_ip_addr_pref", "");
			String serverPort = sharedPrefs.getString("std_uc_web_port_num_pref", "8899");

			WebTaskUCPBXThread pbxThread = new WebTaskUCPBXThread(this, getApplicationContext(), serverAddr, serverPort);
			pbxThread.startThread(aParamVal);

		} else if (functionName.equals("get_UserInfo_FromSearch")) {

			String[] aParamVal = new String[3];
			aParamVal[0] = functionName;
			aParamVal[1] = value[0];
			aParamVal[2] = value[1];


			// Only STANDARD and PREMIUM start a search; any other type starts nothing. STANDARD
			// uses the web address from preferences, while PREMIUM uses the search server from
			// PhoneStatus.
			if (versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {
				SharedPreferences joinSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

				String mediaIp = joinSharedPrefs.getString("std_uc_web_ip_addr_pref", "");
				String mediaPort = joinSharedPrefs.getString("std_uc_web_port_num_pref", "8899");

				WebTaskUCPBXThread pbxThread = new WebTaskUCPBXThread(this, getApplicationContext(), mediaIp, mediaPort);
				pbxThread.startThread(aParamVal);

			} else if (versionConfig.getUCSClientType().equals(UCSClientType.PREMIUM)) {

				String serverAddr = PhoneStatus.getInstance().getUCPSearchIpAddr(getApplicationContext());
				String serverPort = PhoneStatus.getInstance().getUCPSearchPortNum(getApplicationContext());

				WebTaskUCPBXThread pbxThread = new WebTaskUCPBXThread(this, getApplicationContext(), serverAddr, serverPort);
				pbxThread.startThread(aParamVal);
			}


		} else if (functionName.equals("callback") || functionName.equals("callthrough") || functionName.equals("chgtelno")) {
			String[] aParamVal = new String[7];
			aParamVal[0] = functionName;
			aParamVal[1] = value[0];
			aParamVal[2] = value[1];
			aParamVal[3] = value[2];
			aParamVal[4] = value[3];
			aParamVal[5] = value[4];
			aParamVal[6] = value[5];

			// Callback, callthrough and chgtelno use the mobile call service address whatever the
			// client type.
			String serverAddr = PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(getApplicationContext());
			String serverPort = PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(getApplicationContext());

			WebTaskCBCTThread pbxThread = new WebTaskCBCTThread(this, getApplicationContext(), serverAddr, serverPort);
			pbxThread.startThread(aParamVal);

		} else if (functionName.equals("svcmex_ON") || functionName.equals("svcmex_OFF")) {
			String[] aParamVal = new String[3];
			aParamVal[0] = functionName;
			aParamVal[1] = value[0];
			aParamVal[2] = value[1];

			// Both client types use the same mobile call service address. Any other type starts
			// nothing, and the same holds for the svc branches below.
			if (versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {

				String serverAddr = PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(getApplicationContext());
				String serverPort = PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(getApplicationContext());

				WebTaskMEXThread pbxThread = new WebTaskMEXThread(this, getApplicationContext(), serverAddr, serverPort);
				pbxThread.startThread(aParamVal);

			} else if (versionConfig.getUCSClientType().equals(UCSClientType.PREMIUM)) {
				String serverAddr = PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(getApplicationContext());
				String serverPort = PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(getApplicationContext());

				WebTaskMEXThread pbxThread = new WebTaskMEXThread(this, getApplicationContext(), serverAddr, serverPort);
				pbxThread.startThread(aParamVal);
			}

		} else if (functionName.equals("svcvm_ON") || functionName.equals("svcvm_OFF")) {
			String[] aParamVal = new String[3];
			aParamVal[0] = functionName;
			aParamVal[1] = value[0];
			aParamVal[2] = value[1];

			if (versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {

				String serverAddr = PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(getApplicationContext());
				String serverPort = PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(getApplicationContext());

				WebTaskMEXThread pbxThread = new WebTaskMEXThread(this, getApplicationContext(), serverAddr, serverPort);
				pbxThread.startThread(aParamVal);

			} else if (versionConfig.getUCSClientType().equals(UCSClientType.PREMIUM)) {
				String serverAddr = PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(getApplicationContext());
				String serverPort = PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(getApplicationContext());

				WebTaskMEXThread pbxThread = new WebTaskMEXThread(this, getApplicationContext(), serverAddr, serverPort);
				pbxThread.startThread(aParamVal);
			}

		} else if (functionName.equals("svcmex_GET")) {
			String[] aParamVal = new String[4];
			aParamVal[0] = functionName;
			aParamVal[1] = value[0];
			aParamVal[2] = value[1];
			aParamVal[3] = value[2];

			if (versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {

				String serverAddr = PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(getApplicationContext());
				String serverPort = PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(getApplicationContext());

				WebTaskMEXThread pbxThread = new WebTaskMEXThread(this, getApplicationContext(), serverAddr, serverPort);
				pbxThread.startThread(aParamVal);

			} else if (versionConfig.getUCSClientType().equals(UCSClientType.PREMIUM)) {
				String serverAddr = PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(getApplicationContext());
				String serverPort = PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(getApplicationContext());

				WebTaskMEXThread pbxThread = new WebTaskMEXThread(this, getApplicationContext(), serverAddr, serverPort);
				pbxThread.startThread(aParamVal);
			}

		} else if (functionName.equals("svcvm_GET")) {
			String[] aParamVal = new String[4];
			aParamVal[0] = functionName;
			aParamVal[1] = value[0];
			aParamVal[2] = value[1];
			aParamVal[3] = value[2];

			if (versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {

				String serverAddr = PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(getApplicationContext());
				String serverPort = PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(getApplicationContext());

				WebTaskMEXThread pbxThread = new WebTaskMEXThread(this, getApplicationContext(), serverAddr, serverPort);
				pbxThread.startThread(aParamVal);

			} else if (versionConfig.getUCSClientType().equals(UCSClientType.PREMIUM)) {
				String serverAddr = PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(getApplicationContext());
				String serverPort = PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(getApplicationContext());

				WebTaskMEXThread pbxThread = new WebTaskMEXThread(this, getApplicationContext(), serverAddr, serverPort);
				pbxThread.startThread(aParamVal);
			}

		} else if (functionName.equals("svcmex_CALL")) {
			String[] aParamVal = new String[3];
			aParamVal[0] = functionName;
			aParamVal[1] = value[0];
			aParamVal[2] = value[1];

			if (versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {

				String serverAddr = PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(getApplicationContext());
				String serverPort = PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(getApplicationContext());

				WebTaskMEXThread pbxThread = new WebTaskMEXThread(this, getApplicationContext(), serverAddr, serverPort);
				pbxThread.startThread(aParamVal);

			} else if (versionConfig.getUCSClientType().equals(UCSClientType.PREMIUM)) {
				String serverAddr = PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(getApplicationContext());
				String serverPort = PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(getApplicationContext());

				WebTaskMEXThread pbxThread = new WebTaskMEXThread(this, getApplicationContext(), serverAddr, serverPort);
				pbxThread.startThread(aParamVal);
			}

		} else if (functionName.equals("svctransfer")) {
			String[] aParamVal = new String[5];
			aParamVal[0] = functionName;
			aParamVal[1] = value[0];
			aParamVal[2] = value[1];
			aParamVal[3] = value[2];
			aParamVal[4] = value[3];

			if (versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {

				String serverAddr = PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(getApplicationContext());
				String serverPort = PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(getApplicationContext());

				WebTaskMEXThread pbxThread = new WebTaskMEXThread(this, getApplicationContext(), serverAddr, serverPort);
				pbxThread.startThread(aParamVal);

			} else if (versionConfig.getUCSClientType().equals(UCSClientType.PREMIUM)) {
				String serverAddr = PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(getApplicationContext());
				String serverPort = PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(getApplicationContext());

				WebTaskMEXThread pbxThread = new WebTaskMEXThread(this, getApplicationContext(), serverAddr, serverPort);
				pbxThread.startThread(aParamVal);
			}
		}
	}


}
