package com.caltenix.uc.pbx;

import android.content.ContextWrapper;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import com.caltenix.R;
import com.caltenix.activity.ConferenceDestinationActivity;
import com.caltenix.activity.DeleteLogsActivity;
import com.caltenix.activity.DetailInfoActivity;
import com.caltenix.activity.IMAddMemberActivity;
import com.caltenix.activity.IMPresenceSettingActivity;
import com.caltenix.activity.LeaveNoteActivity;
import com.caltenix.activity.LogsListActivity;
import com.caltenix.activity.MyFeatureActivity;
import com.caltenix.activity.MyInfoActivity;
import com.caltenix.activity.PresenceFeatureActivity;
import com.caltenix.activity.TransferDestinationActivity;
import com.caltenix.activity.fragment.PresenceFragment;
import com.caltenix.activity.fragment.SettingsFragment;
import com.caltenix.config.VersionConfig;
import com.caltenix.config.VersionConfig.UCSClientType;
import com.caltenix.connection.AppConnectionManager;
import com.caltenix.connection.AppConnectionManager.LogonStatus;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.define.LogDefine.LOGS_ICON_TYPE;
import com.caltenix.define.LogDefine.LOG_TYPE;
import com.caltenix.define.UCDefine.VideoStatusInfo;
import com.caltenix.platform.TaskManager;
import com.caltenix.service.PhoneService;
import com.caltenix.uc.UCStatus;
import com.caltenix.uc.data.UCLoginData2;
import com.caltenix.uc.data.UCPresenceData;
import com.caltenix.uc.data.UCVVMData;
import com.caltenix.uc.ldap.LDAPServerList;
import com.caltenix.uc.log.LogsInfo;
import java.nio.ByteBuffer;

/**
 * Sends UC PBX requests and turns PBX indications into DB updates and messages to UI handlers. It
 * uses its own Context for the application context.
 */
public class UCPBXManager extends ContextWrapper {

	private static final String TAG = "UCPBXManager";

	private static final int MSG_CODE_102 = 102;
	private static final int MSG_CODE_107 = 107;
	private static final int MSG_CODE_108 = 108;

	private static final int MSG_CODE_10000 = 10000;
	private static final int MSG_CODE_10001 = 10001;
	private static final int MSG_CODE_10002 = 10002;
	private static final int MSG_CODE_10004 = 10004;
	private static final int MSG_CODE_10010 = 10010;

	/**
	 * Static, so every instance schedules login follow-ups on the same handler.
	 */
	private static UCPBXHandler mHandler = null;

	private String mUserID;
	private String mUserPWD;
	private String mPBXIP;
	private String mPBXDomain;

	private int mMyImStatus;
	private int mMyPhoneStatus;
	private int mMyVideoStatus;

	private SqliteDbAdapter dbAdapter;
    private VersionConfig versionConfig;

	private void requestVMListAll() {
		LogUtil.error(TAG, "@ucpbxVMListAllRequest");
		ByteBuffer ucBufMsg = ByteBuffer.allocate(512);
		UCPBXMsg ucMsg = new UCPBXMsg((byte) 0x0e, (byte) 0x05);
		sendUcPbxMsg(ucMsg, ucBufMsg);
	}
	
	private void requestVMDownloadStop(int vmID) {
		LogUtil.error(TAG, "@ucpbxVMDownloadStopRequest");
		ByteBuffer ucBufMsg = ByteBuffer.allocate(512);
		UCPBXMsg ucMsg = new UCPBXMsg((byte) 0x0e, (byte) 0x19);
		// The voicemail id goes in int tag 0x048c. The list and delete-all requests carry no tags.
		ucMsg.addIntTag((short) 0x048c, vmID);
		sendUcPbxMsg(ucMsg, ucBufMsg);
	}
	
	private void processMyPasswordChangeInd(UCPBXMsg ucPbxMsg) {
		// Password change indications are ignored for any client type other than STANDARD.
		if(!versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)){
			LogUtil.error(TAG, "@processMyPswdChgInd : license is mismatched");
			return;
		}
		UCPresenceData.update(ucPbxMsg);
		int result = UCPresenceData.getInd_Result();
		LogUtil.info(TAG, "@processMyPswdChgInd : result :" + result);
		// send Result
		Bundle bundle = new Bundle();
		bundle.putInt("result", result);
		// A result of 0 means success. Any other value is sent on unchanged as the failure code.
		if (result == 0) {
			// Success
			LogUtil.info(TAG, "processPasswordChangeInd success");
		} else {
			// Fail
			LogUtil.error(TAG, "processPasswordChangeInd fail:" + result);
		}
		// If MyInfoActivity has no handler set, the result is dropped.
		if (MyInfoActivity.mMyInfoHandler != null) {
			Message msg2 = Message.obtain();
			msg2.what = 15;
			msg2.setData(bundle);
			MyInfoActivity.mMyInfoHandler.sendMessage(msg2);
		}
	}

	private void sendMsg(UCPBXMsg ucPbxMsg, ByteBuffer ucBufMsg) {
		sendUcPbxMsg(ucPbxMsg, ucBufMsg);
	}
	
	private void requestVMDeleteAll() {
		LogUtil.error(TAG, "@ucpbxVMDelAllRequest");
		ByteBuffer ucBufMsg = ByteBuffer.allocate(512);
		UCPBXMsg ucMsg = new UCPBXMsg((byte) 0x0e, (byte) 0x15);
		sendUcPbxMsg(ucMsg, ucBufMsg);
	}

	/**
	 * Drives the standard login one step at a time. Each step from 101 to 107 sends one request
	 * and, if mHandler exists, posts a delayed follow-up whose code is the step plus 9901: step
	 * 101 posts 10002 after 5000 ms, and step 103 posts 10004 after 4000 ms. Without mHandler no
	 * follow-up is ever posted.
	 */
	private void executeLoginStep(int loginStep) {
		LogUtil.info(TAG, "@executeLoginStep : process step [" + loginStep + "]");
		if (loginStep == 101) {
			ByteBuffer ucBufMsg = ByteBuffer.allocate(512);
			dispatchStandardMsgForLogin(ucBufMsg, (byte) 1, (byte) 1);
			if(mHandler!=null){
				mHandler.sendEmptyMessageDelayed(MSG_CODE_10002, 5000);		
			}
		} else if (loginStep == MSG_CODE_102) {
			ByteBuffer ucBufMsg = ByteBuffer.allocate(512);
			dispatchStandardMsgForLogin(ucBufMsg, (byte) 1, (byte) 21);
			if(mHandler!=null){
				mHandler.sendEmptyMessageDelayed(10003, 4000);		
			}
		} else if (loginStep == 103) {
			ByteBuffer ucBufMsg = ByteBuffer.allocate(512);
			dispatchStandardMsgForLogin(ucBufMsg, (byte) 11, (byte) 52);
			if(mHandler!=null){
				mHandler.sendEmptyMessageDelayed(MSG_CODE_10004, 4000);		
			}
		} else if (loginStep == 104) {
		    // The stored LDAP server list is emptied before the request for step 104 goes out.
		    LDAPServerList.clear(getApplicationContext());
			ByteBuffer ucBufMsg = ByteBuffer.allocate(512);
			dispatchStandardMsgForLogin(ucBufMsg, (byte) 11, (byte) 50);
			if(mHandler!=null){
				mHandler.sendEmptyMessageDelayed(10005, 4000);		
			}
		
		} else if (loginStep == 105) {
			ByteBuffer ucBufMsg = ByteBuffer.allocate(512);
			dispatchStandardMsgForLogin(ucBufMsg, (byte) 3, (byte) 14);
			if(mHandler!=null){
				mHandler.sendEmptyMessageDelayed(10006, 4000);		
			}
		} else if (loginStep == 106) {
			ByteBuffer ucBufMsg = ByteBuffer.allocate(512);
			dispatchStandardMsgForLogin(ucBufMsg, (byte) 3, (byte) 4);
			if(mHandler!=null){
				mHandler.sendEmptyMessageDelayed(10007, 4000);		
			}
		} else if (loginStep == MSG_CODE_107) {
			ByteBuffer ucBufMsg = ByteBuffer.allocate(512);
			dispatchStandardMsgForLogin(ucBufMsg, (byte) 2, (byte) 15);
			if(mHandler!=null){
				mHandler.sendEmptyMessageDelayed(10008, 4000);		
			}
		} else if (loginStep == MSG_CODE_108) {
			ByteBuffer ucBufMsg = ByteBuffer.allocate(512);
			dispatchStandardMsgForLogin(ucBufMsg, (byte) 1, (byte) 19);
			AppConnectionManager.setIsUCPStdLogin(getApplicationContext(), true);
			// On a relogin the stored server and user values are kept as they are. Only a first
			// login writes them from the fields, and it resets the local and firewall IPs to
			// empty.
			if (TaskManager.isUILogin(getApplicationContext())) {
				LogUtil.info(TAG, "@executeLoginStep : receive ping on relogin process");
				sendMyPresenceAndVideoStatus();
			} else {
				LogUtil.info(TAG, "@executeLoginStep : receive ping on login process");
				UCStatus.setServerIP(getApplicationContext(), mPBXIP);
				UCStatus.setServerDomain(getApplicationContext(), mPBXDomain);
				UCStatus.setPBXIP(getApplicationContext(), mPBXIP);
				UCStatus.setPBXLocalIP(getApplicationContext(), "");
				UCStatus.setPBXFirewallIP(getApplicationContext(), "");
				UCStatus.setUserId(getApplicationContext(), mUserID);
				UCStatus.setPassword(getApplicationContext(), mUserPWD);
				LogUtil.debug(TAG, "@executeLoginStep : mPBXIP=" + mPBXIP);
				LogUtil.debug(TAG, "@executeLoginStep : mPBXDomain=" + mPBXDomain);
				LogUtil.debug(TAG, "@executeLoginStep : mUserID=" + mUserID);
				// The password is masked in the log, though it is still saved through
				// UCStatus.setPassword above.
				LogUtil.debug(TAG, "@executeLoginStep : mUserPWD=****");
				sendMyPresenceAndVideoStatus();
			}
			if(mHandler!=null){
				// Removing any pending 10001 before sending it leaves at most one such message in
				// the queue.
				mHandler.removeMessages(MSG_CODE_10001);
				mHandler.sendEmptyMessage(MSG_CODE_10001);
			}
			AppConnectionManager.isUCPBXLoginProcessing = false;
		}

	}

	/**
	 * Handles the reply to our own presence change. It does nothing unless the client type is
	 * STANDARD.
	 */
	private void processPreChangeInd(UCPBXMsg ucPbxMsg) {
	    if(!versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)){
           LogUtil.error(TAG, "@processPreChgInd : license is mismatched");
           return;
       }
	    UCPresenceData.update(ucPbxMsg);
        int result = UCPresenceData.getInd_Result();
        LogUtil.info(TAG, "@processPreChgInd : Indication Result: " + result);
        if (result == 0) {
            LogUtil.debug(TAG, "@processPreChgInd : result success");
            LogUtil.debug(TAG, "@processPreChgInd : mMyVideoStatus [" + mMyVideoStatus +"]");
            LogUtil.debug(TAG, "@processPreChgInd : mMyImStatus [" + mMyImStatus +"]");

            if(versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {
                // While the UI is logged in, the stored status is updated only once both the
                // standard UCP login and the PBX login flags are set. Before the UI login it is
                // updated unconditionally.
                if(TaskManager.isUILogin(getApplicationContext()) == true) {
                    if(AppConnectionManager.isUCPStdLogin(getApplicationContext()) == true &&
                            AppConnectionManager.isPBXLogin(getApplicationContext()) == true) {
                    	updateLoginUserIMPresenceDB(mMyImStatus);
                        updateLoginUserVideoStatus(mMyVideoStatus);
                        updateLoginUserPhoneStatus(mMyPhoneStatus);
                    }
                }
                else {
                	updateLoginUserIMPresenceDB(mMyImStatus);
                    updateLoginUserVideoStatus(mMyVideoStatus);
                    updateLoginUserPhoneStatus(mMyPhoneStatus);
                }
            }
        } else {
            LogUtil.error(TAG, "@processPreChgInd : result fail");
        }
        // inform UI of result
        Bundle bundle = new Bundle();
        bundle.putInt("result", result);
        if (IMPresenceSettingActivity.mIMPresenceHandler != null) {
            Message msg2 = Message.obtain();
            msg2.what = 3;
            msg2.setData(bundle);
            IMPresenceSettingActivity.mIMPresenceHandler.sendMessage(msg2);
        }
        if (MyFeatureActivity.mMyFeatureHandler != null) {
            Message msg2 = Message.obtain();
            msg2.what = 14;
            msg2.setData(bundle);
            MyFeatureActivity.mMyFeatureHandler.sendMessage(msg2);
        }
	}

	private void sendMsg2(UCPBXMsg ucPbxMsg, ByteBuffer ucBufMsg) {
		sendUcPbxMsg(ucPbxMsg, ucBufMsg);
	}

	private void updatePhoneServiceConnected() {
		LogUtil.debug(TAG, "@updatePhoneServiceLogonStatusToConnected : process");
		PhoneService.setLogonState(LogonStatus.CONNECTED);
	}
	
	/**
	 * Stores the voicemail currently held in UCVVMData as a log entry. isDownloaded is written
	 * both to an existing row and to a new row.
	 */
	private void saveVoiceMail(int isDownloaded) {
		LogUtil.verbose(TAG, "@saveVM : start saving");

		Cursor isAlreadyExisting = dbAdapter.fetchVVMLogExcepLocalDownloaded(UCVVMData.getVmId());
		LogUtil.verbose(TAG, "@saveVM :ucVVMMsg.getListStart() " + UCVVMData.getListEnd());
		if (isAlreadyExisting != null) {
		    // If a row for this VM id already exists (local downloads excluded), it is updated in
		    // place and no new log is added. The read state changes only when it differs from the
		    // PBX status, but the download flag is always rewritten.
		    if (isAlreadyExisting.getCount() > 0) {
		        LogUtil.warn(TAG, "@saveVM : duplicated message existing already!!! VmId = " + UCVVMData.getVmId());
		        // read status update
		        // fetch read information in the log DB
		        int read = 0;
		        read = isAlreadyExisting.getInt(isAlreadyExisting.getColumnIndex("read"));

		        LogUtil.debug(TAG, "@saveVM : read:" + read);
		        LogUtil.debug(TAG, "@saveVM : ucVVMMsg.getStatus():" + UCVVMData.getStatus());
		        if (read != UCVVMData.getStatus()) {
		            LogUtil.debug(TAG, "@saveVM : Unread -> Read");

		            // update read
		            int id = isAlreadyExisting.getInt(isAlreadyExisting.getColumnIndex("_id"));
		            dbAdapter.updateVVMLogToRead(id, UCVVMData.getStatus(),
		                    UCVVMData.getPriority(), isDownloaded);
		        }
		        
		        // update download
		        dbAdapter.updateVVMLogToDownloaded(UCVVMData.getVmId(), isDownloaded);

		        if (isAlreadyExisting != null)
		            isAlreadyExisting.close();

		        return;
		    } else if (UCVVMData.getListEnd() >= 0) {
		        isAlreadyExisting.close();
		    } else {
		        if (isAlreadyExisting != null)
		            isAlreadyExisting.close();
		        return;
		    }
		} else {
		    // A null cursor does not stop the save, so the entry is added without a duplicate
		    // check.
		    LogUtil.error(TAG, "@saveVM : cursor is null");
		}

		// Match to Member ID
		Cursor cursor = dbAdapter.fetchPresenceMembersByNumber(
				UCVVMData.getCallerNumber(getApplicationContext()), true);
		String cidFullName = "";
		// Stays -1 and the name falls back to UNKNOWN when the caller number matches no presence
		// member or the query returns null.
		int memberKey = -1;// no member id
		if (cursor != null) {
		    if (cursor.getCount() > 0) {
		        cidFullName = cursor.getString(cursor.getColumnIndex("first_name"));
		        memberKey = cursor.getInt(cursor.getColumnIndex("member_key"));
		    } else {
		        //for not address book number
		        cidFullName = getApplicationContext().getString(R.string.UNKNOWN); //default	
		    }
		    cursor.close();
		} else {
		    cidFullName = getApplicationContext().getString(R.string.UNKNOWN); //default
		    LogUtil.error(TAG, "@saveVM : presence cursor is null");
		}

		LogUtil.error(TAG, "@saveVM : getRecordEndTime to Hex " + UCVVMData.getRecordEndTime());
		LogUtil.error(TAG, "@saveVM : duration to Hex " + UCVVMData.getDuration());
		
		int ownerKey = UCStatus.getUserKey(getApplicationContext());
	    LogsInfo log = new LogsInfo(
	            LOG_TYPE.LOG_VVM.ordinal(), 
	            (UCVVMData.getPriority()==2) ? LOGS_ICON_TYPE.ICON_VVM_URG.ordinal() 
	                    : LOGS_ICON_TYPE.ICON_VVM.ordinal(),
	            null, 
	            null,
	            UCVVMData.getCallerNumber(getApplicationContext()), 
	            memberKey, 
	            null, 
	            cidFullName, 
	            null, 
	            null, 
	            UCVVMData.getVmId(), 
	            UCVVMData.getStatus(), 
	            isDownloaded,
	            UCVVMData.getDuration(), 
	            UCVVMData.getRecordEndTime(), 
	            UCVVMData.getCallerType(), 
	            ownerKey);
	    log.addNewLog(dbAdapter, getApplicationContext(), UCVVMData.getRecordEndTime());
	}

	/**
	 * Sets the logon state to CONNECTED for any indication result. The result is only logged.
	 */
	private void processCliPing(UCPBXMsg ucPbxMsg) {
	    if(!versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)){
           LogUtil.error(TAG, "@processCliPingInd : license is mismatched");
           return;
       }
	    UCLoginData2.update(ucPbxMsg);
	    LogUtil.info(TAG, "@processCliPingInd : indication result ["
				+ UCLoginData2.getIndication_result() + "]");
		updatePhoneServiceConnected();
	}

	private void sendMsg3(UCPBXMsg ucPbxMsg, ByteBuffer ucBufMsg) {
		sendUcPbxMsg(ucPbxMsg, ucBufMsg);
	}

	private void processVMListInfo() {
		LogUtil.verbose(TAG, "processVMListInfoInd :VVM_LIST_INFO_IND");
		// inform UI of result
		Bundle bundle = new Bundle();
		if (LogsListActivity.mVVMHandler != null) {
			Message msg2 = Message.obtain();
			msg2.what = 10004;
			msg2.setData(bundle);
			LogsListActivity.mVVMHandler.sendMessage(msg2);
		}
		if (DeleteLogsActivity.mDeleteLogHandler != null) {
			Message msg2 = Message.obtain();
			msg2.what = 10004;
			msg2.setData(bundle);
			DeleteLogsActivity.mDeleteLogHandler.sendMessage(msg2);
		}
	}
	
	/**
	 * Writes imStatus to the logged-in user's presence row, then records mMyImStatus on the login
	 * account and tells every open screen.
	 */
	private void updateLoginUserIMPresenceDB(int imStatus){
		LogUtil.debug(TAG, "@updateLoginUserIMPresenceDB:" + imStatus);
		int mUserKey = UCStatus.getUserKey(getApplicationContext());
        
        //update DB
        if (dbAdapter.updateLoginUserPresenceIM(mUserKey, imStatus)) {
            LogUtil.debug(TAG, "@updateLoginUserIMPresenceDB : user profile is updated");
        } else {
            LogUtil.error(TAG, "@updateLoginUserIMPresenceDB : failed to user profile updating");
        }
        
        // update LoginAccount
        String loginServerIP = mPBXIP;
        // The login account row is keyed by mPBXIP and mUserID. This variable holds the user ID
        // despite its name.
        String loginDomainName = mUserID;

        LogUtil.debug(TAG, "@updateLoginUserIMPresenceDB : serverIP [" + loginServerIP + "]"
                + " userId [" + loginDomainName + "]"
                + " mMyImStatus [" + mMyImStatus + "]");
        dbAdapter.updateLoginAccountLastImStatus(loginServerIP, loginDomainName, mMyImStatus);
            
        //inform UI
        Message msg = Message.obtain();
        msg.what = 23;
        if (PresenceFragment.mPresenceNotifyHandler != null) {
        	PresenceFragment.mPresenceNotifyHandler.sendMessage(msg);
        }
        Message msg2 = Message.obtain();
        msg2.what = 1;
        if (SettingsFragment.mSettingsHandler != null) {
            SettingsFragment.mSettingsHandler.sendMessage(msg2);
        }
        
        Bundle bundle1 = new Bundle();
        bundle1.putInt("key", mUserKey);
        if (IMAddMemberActivity.mIMAddMemberHandler != null) {
            Message msg3 = Message.obtain();
            msg3.what = 2;
            msg3.setData(bundle1);
            IMAddMemberActivity.mIMAddMemberHandler.sendMessage(msg3);
        }
        if (TransferDestinationActivity.mTransferDestinationHandler != null) {
            Message msg3 = Message.obtain();
            msg3.what = 2;
            msg3.setData(bundle1);
            TransferDestinationActivity.mTransferDestinationHandler.sendMessage(msg3);
        }
        if (ConferenceDestinationActivity.mConferenceDestinationHandler != null) {
            Message msg3 = Message.obtain();
            msg3.what = 2;
            msg3.setData(bundle1);
            ConferenceDestinationActivity.mConferenceDestinationHandler.sendMessage(msg3);
        }
        if (PresenceFeatureActivity.mPresenceFeatureMainHandler != null) {
            Message msg3 = Message.obtain();
            msg3.what = 6;
            msg3.setData(bundle1);
            PresenceFeatureActivity.mPresenceFeatureMainHandler.sendMessage(msg3);
        }
        if (IMPresenceSettingActivity.mIMPresenceHandler != null) {
            Message msg3 = Message.obtain();
            msg3.what = 4;
            msg3.setData(bundle1);
            IMPresenceSettingActivity.mIMPresenceHandler.sendMessage(msg3);
        }
        if (LeaveNoteActivity.mLeaveNoteHandler != null) {
            Message msg3 = Message.obtain();
            msg3.what = 6;
            msg3.setData(bundle1);
            LeaveNoteActivity.mLeaveNoteHandler.sendMessage(msg3);
        }
        if (MyFeatureActivity.mMyFeatureHandler != null) {
            Message msg3 = Message.obtain();
            msg3.what = 15;
            msg3.setData(bundle1);
            MyFeatureActivity.mMyFeatureHandler.sendMessage(msg3);
        }
        if (DetailInfoActivity.mDetailInfoHandler != null) {
            Message msg3 = Message.obtain();
            msg3.what = 3;
            msg3.setData(bundle1);
            DetailInfoActivity.mDetailInfoHandler.sendMessage(msg3);
        }
	}
	
	private void processPresenceNotify(UCPBXMsg ucPbxMsg) {
	    if(!versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)){
           LogUtil.error(TAG, "@processPreNotify : license is mismatched");
           return;
       }
		
	    UCPresenceData.update(ucPbxMsg);
        int memberKey = UCPresenceData.getMemberKey();
        int offset = UCPresenceData.getOffset();
        int total = UCPresenceData.getTotal();
        int isPresence = UCPresenceData.getIs_presence();
        int imStatus = UCPresenceData.getIm_status();
        int phoneStatus = UCPresenceData.getPhone_status();
        int videoStatus = UCPresenceData.getVideo_status();
        String userMsg = UCPresenceData.getUser_message(getApplicationContext());
        // UNDEFINED4 is stored and broadcast as AND_DND. A null user message becomes "", so the DB
        // update never receives null.
        if (videoStatus == VideoStatusInfo.UNDEFINED4.ordinal()) {
            LogUtil.warn(TAG, "@processPreNotify : videoStatus is UNDEFINED4 -> change DND");
            videoStatus = VideoStatusInfo.AND_DND.ordinal();
        }
        if (userMsg == null) {
            userMsg = "";
        }
        LogUtil.info(TAG, "@processPreNotify : Member Key : " + memberKey);
        LogUtil.info(TAG, "@processPreNotify : offSet : " + offset);
        LogUtil.info(TAG, "@processPreNotify : total : " + total);
        LogUtil.info(TAG, "@processPreNotify : isPresence : " + isPresence);
        LogUtil.info(TAG, "@processPreNotify : IM Status : " + imStatus);
        LogUtil.info(TAG, "@processPreNotify : Phone Status : " + phoneStatus);
        LogUtil.info(TAG, "@processPreNotify : Video Status : " + videoStatus);
        LogUtil.info(TAG, "@processPreNotify : Today User Msg : " + userMsg);
        // Our own key goes to processPreNotifyMyInfo. Other members are written to the DB only
        // when exactly one row matches; zero or duplicate rows leave the DB unchanged.
        if (memberKey == UCStatus.getUserKey(getApplicationContext())) {
            processPreNotifyMyInfo();
        } else {
            LogUtil.debug(TAG, "@processPreNotify : member presence info");
            Cursor cursor = dbAdapter.queryPresenceMember(memberKey, false);
            if (cursor != null) {
                if (cursor.getCount() == 1) {
                	boolean dbResult = dbAdapter.updatePresenceMember(memberKey, userMsg, imStatus, 
                	        phoneStatus, videoStatus, -1, -1);
                    LogUtil.verbose(TAG, "@processPreNotify : DB Update Result : " + dbResult); 
                }
            }
            if (cursor != null) cursor.close();
        }
        // throw message to notify
        Message msg = Message.obtain();
        msg.what = 23;
        if (PresenceFragment.mPresenceNotifyHandler != null) {
        	PresenceFragment.mPresenceNotifyHandler.sendMessage(msg);
        }
        Bundle bundle1 = new Bundle();
        bundle1.putInt("key", memberKey);
        if (IMAddMemberActivity.mIMAddMemberHandler != null) {
            Message msg2 = Message.obtain();
            msg2.what = 2;
            msg2.setData(bundle1);
            IMAddMemberActivity.mIMAddMemberHandler.sendMessage(msg2);
        }
        if (TransferDestinationActivity.mTransferDestinationHandler != null) {
            Message msg2 = Message.obtain();
            msg2.what = 2;
            msg2.setData(bundle1);
            TransferDestinationActivity.mTransferDestinationHandler.sendMessage(msg2);
        }
        if (ConferenceDestinationActivity.mConferenceDestinationHandler != null) {
            Message msg2 = Message.obtain();
            msg2.what = 2;
            msg2.setData(bundle1);
            ConferenceDestinationActivity.mConferenceDestinationHandler.sendMessage(msg2);
        }
        if (PresenceFeatureActivity.mPresenceFeatureMainHandler != null) {
            Message msg2 = Message.obtain();
            msg2.what = 6;
            msg2.setData(bundle1);
            PresenceFeatureActivity.mPresenceFeatureMainHandler.sendMessage(msg2);
        }
        if (IMPresenceSettingActivity.mIMPresenceHandler != null) {
            Message msg2 = Message.obtain();
            msg2.what = 4;
            msg2.setData(bundle1);
            IMPresenceSettingActivity.mIMPresenceHandler.sendMessage(msg2);
        }
        if (LeaveNoteActivity.mLeaveNoteHandler != null) {
            Message msg2 = Message.obtain();
            msg2.what = 6;
            msg2.setData(bundle1);
            LeaveNoteActivity.mLeaveNoteHandler.sendMessage(msg2);
        }
        if (MyFeatureActivity.mMyFeatureHandler != null) {
            Message msg2 = Message.obtain();
            msg2.what = 15;
            msg2.setData(bundle1);
            MyFeatureActivity.mMyFeatureHandler.sendMessage(msg2);
        }
        if (DetailInfoActivity.mDetailInfoHandler != null) {
            Message msg2 = Message.obtain();
            msg2.what = 3;
            msg2.setData(bundle1);
            DetailInfoActivity.mDetailInfoHandler.sendMessage(msg2);
        }
	}

	/**
	 * Adds byte tag 771 with value 2 before sending. sendMsg, sendMsg2 and sendMsg3 forward the
	 * message unchanged.
	 */
	private void sendMsg4(UCPBXMsg ucPbxMsg, ByteBuffer ucBufMsg) {
		ucPbxMsg.addByteTag((short) 771, (byte)2);
		sendUcPbxMsg(ucPbxMsg, ucBufMsg);
	}
}
