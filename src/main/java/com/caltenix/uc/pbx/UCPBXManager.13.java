package com.caltenix.uc.pbx;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Message;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.web.WebTaskCBCTThread;
import com.caltenix.web.WebTaskMEXThread;
import com.caltenix.web.WebTaskUCPBXThread;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Routes common requests from the app to the protocol and web-task layers through static handlers.
 * It also owns the web-task worker lists that destroyUCPBXManager tears down.
 */
public class UCPBXManager extends ContextWrapper {
	// private properties param
	private static final int MSG_CODE_10002 = 10002;
	private static final int MSG_CODE_10009 = 10009;

	private static final int MSG_CODE_101 = 101;
	private static final int MSG_CODE_102 = 102;
	private static final int MSG_CODE_103 = 103;
	private static final int MSG_CODE_104 = 104;
	private static final int MSG_CODE_105 = 105;
	private static final int MSG_CODE_106 = 106;
	private static final int MSG_CODE_107 = 107;
	private static final int MSG_CODE_108 = 108;

	// ucpbx manager handler
	private static UCPBXHandler mHandler;

	// local IP
	private String localIp;

	private int mState;

	// web task ucpbxtask thread list
	public volatile ArrayList<WebTaskUCPBXThread> mWebTaskUCPBXThreadList = new ArrayList<WebTaskUCPBXThread>();

	// web task CBCT thread list
	public volatile ArrayList<WebTaskCBCTThread> mWebTaskCBCTThreadList = new ArrayList<WebTaskCBCTThread>();

	// web task MEX thread list
	public volatile ArrayList<WebTaskMEXThread> mWebTaskMEXThreadList = new ArrayList<WebTaskMEXThread>();

	// UC common message process handler
	public static CommonMsgHandler mCommonMsgHandler;

	// jni event message process handler
	public static JniMsgHandler mJniMsgHandler;

	/**
	 * destroy ucpbx manager
	 * 
	 */
	public void destroyUCPBXManager() {
		LogUtil.debug("UCPBXManager", "@destroyUCPBXManager : process");
		if (mCommonMsgHandler != null) {
			// This must cover every code that processCommonMsgHandler accepts (1001-1003 and
			// 2001-2037). A code left out here can still be dispatched after destroy. Only queued
			// messages are removed; one already running finishes.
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

		if (mHandler != null) {
			// These are the codes this class posts to mHandler, including 10000 for login and
			// 10010 for logout. The same coverage rule applies as for the common handler.
			mHandler.removeMessages(10000);
			mHandler.removeMessages(10001);
			mHandler.removeMessages(UCPBXManager.MSG_CODE_10002);
			mHandler.removeMessages(10003);
			mHandler.removeMessages(10004);
			mHandler.removeMessages(10005);
			mHandler.removeMessages(10006);
			mHandler.removeMessages(10007);
			mHandler.removeMessages(10008);
			mHandler.removeMessages(UCPBXManager.MSG_CODE_10009);
			mHandler.removeMessages(10010);
		}

		if (mJniMsgHandler != null) {
			mJniMsgHandler.removeMessages(215);
		}

		// Only workers that are still alive get interrupted, but the list is cleared either way,
		// so entries whose worker already ended are dropped too. Null entries are skipped.
		if (mWebTaskUCPBXThreadList != null && mWebTaskUCPBXThreadList.size() > 0) {
			LogUtil.error("UCPBXManager", "@destroyUCPBXManager : WebTaskUCPBXThread is remain!! -> size [" + mWebTaskUCPBXThreadList.size() + "]");
			for (int i = 0; i < mWebTaskUCPBXThreadList.size(); i++) {
				WebTaskUCPBXThread webThreadHandler = (WebTaskUCPBXThread) mWebTaskUCPBXThreadList.get(i);
				if (null != webThreadHandler) {
					if (webThreadHandler.WebTaskWorker.isAlive()) {
						LogUtil.error("UCPBXManager", "@destroyUCPBXManager : interrupt is WebTaskUCPBXThread");
						webThreadHandler.interruptThread();
					}
				}
			}
			mWebTaskUCPBXThreadList.clear();
		}

		if (mWebTaskCBCTThreadList != null && mWebTaskCBCTThreadList.size() > 0) {
			LogUtil.error("UCPBXManager", "@destroyUCPBXManager : CBCTWebTaskThread is remain!! -> size [" + mWebTaskCBCTThreadList.size() + "]");
			for (int i = 0; i < mWebTaskCBCTThreadList.size(); i++) {
				WebTaskCBCTThread cbctThreadHandler = (WebTaskCBCTThread) mWebTaskCBCTThreadList.get(i);
				if (null != cbctThreadHandler) {
					if (cbctThreadHandler.WebTaskWorker.isAlive()) {
						LogUtil.error("UCPBXManager", "@destroyUCPBXManager : interrupt is WebTaskCBCTThread");
						cbctThreadHandler.interruptThread();
					}
				}
			}
			mWebTaskCBCTThreadList.clear();
		}

		if (mWebTaskMEXThreadList != null && mWebTaskMEXThreadList.size() > 0) {
			LogUtil.error("UCPBXManager", "@destroyUCPBXManager : MEXThread is remain!! -> size [" + mWebTaskMEXThreadList.size() + "]");
			for (int i = 0; i < mWebTaskMEXThreadList.size(); i++) {
				WebTaskMEXThread mexThreadHandler = (WebTaskMEXThread) mWebTaskMEXThreadList.get(i);
				if (null != mexThreadHandler) {
					if (mexThreadHandler.WebTaskWorker.isAlive()) {
						LogUtil.error("UCPBXManager", "@destroyUCPBXManager : interrupt is WebTaskMEXThread");
						mexThreadHandler.interruptThread();
					}
				}
			}
			mWebTaskMEXThreadList.clear();
		}
	}

	/**
	 * process common message(CommonMessage)
	 * 
	 * @param msgReq
	 *            message request
	 */
	public void processCommonMsgHandler(Message msgReq) {
		if (msgReq.what == 1001) {
			int syncMsg = msgReq.arg1;
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQUEST_CHAT_ACTION_REPEAT [" + syncMsg + "]");

			Bundle msgDataReq = msgReq.getData();
			String[] datas = msgDataReq.getStringArray("divided_data");
			// These defaults apply when a key is absent. action_key and target_key fall back to
			// -1, and action_type falls back to 0.
			long action_key = msgDataReq.getLong("action_key", -1);
			byte action_type = msgDataReq.getByte("action_type", (byte) 0x00);
			int room_key = msgDataReq.getInt("target_key", -1);
			String action_unique_id = msgDataReq.getString("action_unique_id");

			// first part goes at once, the others are delayed
			for (int i = 1; i <= syncMsg; i++) {
				Message msgRep = Message.obtain();
				msgRep.what = 1002;
				msgRep.arg1 = syncMsg;
				msgRep.arg2 = i;
				Bundle msgRepData = new Bundle();
				msgRepData.putString("data", datas[i - 1]);
				msgRepData.putLong("action_key", action_key);
				msgRepData.putByte("action_type", action_type);
				msgRepData.putInt("target_key", room_key);
				msgRepData.putString("action_unique_id", action_unique_id);
				msgRep.setData(msgRepData);
				// If mCommonMsgHandler is null, every part is dropped silently and nothing is
				// reported back.
				if (i == 1) {
					if (mCommonMsgHandler != null) {
						mCommonMsgHandler.sendMessage(msgRep);
					}
				} else {
					if (mCommonMsgHandler != null) {
						mCommonMsgHandler.sendMessageDelayed(msgRep, 100);
					}
				}
			}
		} else if (msgReq.what == 1002) {
			int totalSyncMsg = msgReq.arg1;
			int currSyncMsg = msgReq.arg2;
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_SEND_CHAT_ACTION_REPEAT [" + currSyncMsg + "/" + totalSyncMsg + "]");

			Bundle msgRepData = msgReq.getData();
			long action_key = msgRepData.getLong("action_key", -1);
			byte action_type = msgRepData.getByte("action_type", (byte) 0x00);
			int target_key = msgRepData.getInt("target_key", -1);
			String data = msgRepData.getString("data");
			String action_unique_id = msgRepData.getString("action_unique_id");

			ByteBuffer LongParam = ByteBuffer.allocate(1024);
			// The counts are narrowed to short, so values above 32767 wrap; for example, 40000
			// becomes -25536. Each part gets its own fresh 1024-byte buffer.
			sendLongParamMsg(new UCPBXMsg((byte) 6, (byte) 29), LongParam, action_key, action_type, target_key, data, (short) totalSyncMsg,
					(short) currSyncMsg, action_unique_id);
		} else if (msgReq.what == 1003) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_DEVICE_SETTINGS_CHANGED");

			processDeviceSettingsChanged();
		} else if (msgReq.what == 2001) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_START_LOGIN");

			// When mHandler is null, the login request is dropped without any log entry.
			// msgReq.obj is passed through unchanged.
			if (mHandler != null) {
				Message msgRep = Message.obtain();
				msgRep.what = 10000;
				msgRep.obj = msgReq.obj;
				mHandler.sendMessage(msgRep);
			}
		} else if (msgReq.what == 2002) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_START_LOGOUT");

			// When mHandler is null, the logout is dropped. arg1 is forwarded as is in the message
			// sent on.
			if (mHandler != null) {
				Message msgRep = Message.obtain();
				msgRep.what = 10010;
				msgRep.arg1 = msgReq.arg1;
				mHandler.sendMessage(msgRep);
			}
		} else if (msgReq.what == 2003) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_START_PWD_CHANGE");

			changePassword((String) msgReq.obj);
		} else if (msgReq.what == 2004) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_START_PRESENCE_DOWNLOAD");

			startPresenceDownload(false);
		} else if (msgReq.what == 2005) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_START_ADDENA_PREMEM");

			addMember(msgReq.arg1);
		} else if (msgReq.what == 2006) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_START_ADDENA_PREMEMS");

			Bundle msgDataReq = msgReq.getData();
			// getIntArray returns null when "peer_keys" is absent, and that null is passed
			// straight on.
			int[] peerKeys = msgDataReq.getIntArray("peer_keys");
			ucpbxAddMembers(peerKeys);
		} else if (msgReq.what == 2007) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_START_DELDIS_PREMEM");

			ucpbxDeleteMember(msgReq.arg1);
		} else if (msgReq.what == 2008) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_START_DELDIS_PREMEMS");

			Bundle msgDataReq = msgReq.getData();
			int[] data = msgDataReq.getIntArray("peer_keys");
			deleteMembers(data);
		} else if (msgReq.what == 2010) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_WEB_TASK");

			Bundle msgDataReq = msgReq.getData();
			String func = msgDataReq.getString("function");
			String[] args = msgDataReq.getStringArray("args");
			executeWebTask(func, args);
		} else if (msgReq.what == 2011) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_SEARCH_SHARED");

			searchSharedMember((String) msgReq.obj, msgReq.arg1);
		} else if (msgReq.what == 2012) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_SEARCH_SPEED");

			searchMember((String) msgReq.obj, msgReq.arg1);
		} else if (msgReq.what == 2013) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_SEARCH_LDAP");

			Bundle msgDataReq = msgReq.getData();
			// Missing int keys read as 0, the missing boolean reads as false, and missing strings
			// read as null.
			searchLdapMember(msgDataReq.getString("search"), msgDataReq.getInt("ldap_server_key"), msgDataReq.getBoolean("login_flag"), msgDataReq.getString("user_id"), msgDataReq.getString("user_pwd"), msgDataReq.getInt("search_from"));
		} else if (msgReq.what == 2014) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_CALL_HOLD");

			setHold((byte) msgReq.arg1);
		} else if (msgReq.what == 2015) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_CALL_TRANSFER");

			Bundle msgDataReq = msgReq.getData();
			setCallTransfer(msgDataReq.getByte("trans_type"), msgDataReq.getByte("trans_member_type"), msgDataReq.getString("tel_no"), msgDataReq.getBoolean("is_auto_vm"));
		} else if (msgReq.what == 2009) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_MY_PRESENCE_CHANGE");

			Bundle msgDataReq = msgReq.getData();
			changeMyPresence(msgDataReq.getInt("im_status"), msgDataReq.getInt("video_status"));
		} else if (msgReq.what == 2016) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_PICTURE_ADD");

			Bundle msgDataReq = msgReq.getData();
			byte[] photo = msgDataReq.getByteArray("data");
			ucpbxChangeMyPhoto(photo);
		} else if (msgReq.what == 2017) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_PICTURE_DEL");

			ucpbxDeleteMyPhoto();
		} else if (msgReq.what == 2018) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_LEAVE_NOTE");

			leaveNote(msgReq.arg1, (String) msgReq.obj);
		} else if (msgReq.what == 2019) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_TODAY_MESSAGE_CHANGE");

			changeTodayMessage((String) msgReq.obj);
		} else if (msgReq.what == 2020) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_CALL_FORWARD");

			Bundle msgData = msgReq.getData();
			setCallForward(msgData.getByte("is_enable"), msgData.getByte("is_remote"), msgData.getString("auth_code"), msgData.getByte("fwd_condition"), msgData.getByte("dest_type"), msgData.getInt("member_key"), msgData.getString("dest_number"));
		} else if (msgReq.what == 2021) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_CALL_FORWARD_IFNO");

			requestCallForwardInfo();
		} else if (msgReq.what == 2022) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_VVM_MONITOR");

			requestVoiceMailMonitor();
		} else if (msgReq.what == 2023) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_VVM_MONITOR_END");

			requestVoiceMailMonitorEnd();
		} else if (msgReq.what == 2024) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_VVM_DELETE");

			int sequence = (int) msgReq.arg1;
			requestVoiceMailDelete(sequence);
		} else if (msgReq.what == 2025) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_VVM_DOWNLOAD");

			int sequence = (int) msgReq.arg1;
			requestVoiceMailDownload(sequence);
		} else if (msgReq.what == 2026) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_VVM_LIST_ALL");

			requestVMListAll();
		} else if (msgReq.what == 2027) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_VVM_STATUS_CHANGE");

			int sequence = (int) msgReq.arg1;
			requestVoiceMailStatusChange(sequence);
		} else if (msgReq.what == 2028) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_VVM_DOWNLOAD_STOP");

			int sequence = (int) msgReq.arg1;
			requestVMDownloadStop(sequence);
		} else if (msgReq.what == 2029) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_VVM_DELETE_ALL");

			requestVMDeleteAll();
		} else if (msgReq.what == 2030) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_VVM_TIMEPLAY");

			int seq = (int) msgReq.arg1;
			int timeseek = (int) msgReq.arg2;
			requestVoiceMailTimePlay(seq, timeseek);
		} else if (msgReq.what == 2031) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_VVM_PLAY_END");

			int reqid = (int) msgReq.arg1;
			requestVoiceMailPlayEnd(reqid);
		} else if (msgReq.what == 2032) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_VVM_PLAY_PAUSE");

			int reqid = (int) msgReq.arg1;
			int state = (int) msgReq.arg2;
			ucpbxVMPlayPauseRequest(reqid, state);
		} else if (msgReq.what == 2033) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_VVM_PLAY");

			int reqid = (int) msgReq.arg1;
			requestVoiceMailPlay(reqid);
		} else if (msgReq.what == 2034) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_CREATE_CHAT_ACTION");

			Bundle bundle = msgReq.getData();
			createChatAction(bundle.getLong("action_key"), bundle.getByte("action_type"), bundle.getInt("target_key"), bundle.getString("text"), bundle.getString("unique_id"));
		} else if (msgReq.what == 2035) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_MY_SETTING");

			// Only arg1 == 1 turns presence receive on. Any other value, including 2, turns it
			// off.
			if (msgReq.arg1 == 1)
				setPresenceRecv(true);
			else
				setPresenceRecv(false);
		} else if (msgReq.what == 2036) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_REQ_CHANGE_IM_AND_VIDEO");

			sendMyPresenceAndVideoStatus();
		} else if (msgReq.what == 2037) {
			LogUtil.debug("UCPBXManager", "@processCommonMsgHandler : COMMON_MESSAGE_CHECK_STD_UC_MSG_COUNT");

			checkNewMsgCount();
		} else {
			// Unknown codes are only logged, and the message is otherwise ignored.
			LogUtil.error("UCPBXManager", "@processCommonMsgHandler : unknown meesage=" + msgReq.what);
		}
	}

	/**
	 * Set the local IP to use for a new login
	 * 
	 * @param localIP
	 *            local IP address
	 */
	public void setNewLoginLocalIP(String localIP) {
		LogUtil.debug("UCPBXManager", "@setNewLoginLocalIP : localIP=" + localIP);
		// Only stores the value here; nothing is sent and no login is started.
		localIp = localIP;
	}

}
