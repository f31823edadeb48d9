package com.caltenix.uc.pbx;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.caltenix.activity.AccountActivity;
import com.caltenix.activity.ConferenceDestinationActivity;
import com.caltenix.activity.DetailInfoActivity;
import com.caltenix.activity.IMAddMemberActivity;
import com.caltenix.activity.IMPresenceSettingActivity;
import com.caltenix.activity.IntroActivity;
import com.caltenix.activity.LeaveNoteActivity;
import com.caltenix.activity.LogsListActivity;
import com.caltenix.activity.MainActivity;
import com.caltenix.activity.MyFeatureActivity;
import com.caltenix.activity.PresenceFeatureActivity;
import com.caltenix.activity.TaskRootActivity;
import com.caltenix.activity.TransferDestinationActivity;
import com.caltenix.activity.fragment.CallFragment;
import com.caltenix.activity.fragment.CallFragment.EventType;
import com.caltenix.activity.fragment.PresenceFragment;
import com.caltenix.activity.fragment.SettingsFragment;
import com.caltenix.config.VersionConfig;
import com.caltenix.config.VersionConfig.UCSClientType;
import com.caltenix.db.NewMsgCountHelper;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.define.VvmDefine;
import com.caltenix.platform.NotificationHelper;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.PhoneService;
import com.caltenix.uc.UCStatus;
import com.caltenix.uc.data.UCPresenceData;
import com.caltenix.uc.data.UCVVMData;
import com.caltenix.util.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class UCPBXManager extends ContextWrapper {
	private static final int MSG_CODE_102 = 102;
	private static final int MSG_CODE_103 = 103;
	private static final int MSG_CODE_104 = 104;
	private static final int MSG_CODE_108 = 108;
	private static final int MSG_CODE_10000 = 10000;
	private static final int MSG_CODE_10001 = 10001;
	private static final int MSG_CODE_10005 = 10005;
	private static final int MSG_CODE_10006 = 10006;
	private static final int MSG_CODE_10007 = 10007;
	private static final int MSG_CODE_10008 = 10008;
	private static final int MSG_CODE_10009 = 10009;

	private VersionConfig versionConfig;
	private int myPhoneStatus;
	private int myVideoStatus;
	private int myImStatus;
	private SqliteDbAdapter dbAdapter;

	/**
	 * Handles only STANDARD client types; for any other type it logs and returns without touching
	 * the database or UI.
	 */
	private void processDelDisPreMemInd(UCPBXMsg ucPbxMsg) {
		if (!versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {
			DebugLogger.LogUtil.error("UCPBXManager", "@processDelDisPreMemInd : license is mismatched");
			return;
		}
		UCPresenceData.update(ucPbxMsg);
		int result = UCPresenceData.getInd_Result();

		// Both 0 and 18435 count as success, and the member is removed from the local presence
		// table. Any other result leaves the table unchanged, but the UI is still told about it.
		if ((result == 0) || (result == 18435)) {
			int uiMemberSyncKey = UCPresenceData.getOwnKey();
			DebugLogger.LogUtil.info("UCPBXManager", "@processDelDisPreMemInd : success member key [" + uiMemberSyncKey + "]");
			dbAdapter.deletePresenceMember(uiMemberSyncKey);

			WidgetManager.showUCSToast(getApplicationContext(), getString(2131166230));
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@processDelDisPreMemInd : fail:" + result);
			WidgetManager.showUCSToast(getApplicationContext(), getString(2131165477));
		}

		// The bundle goes only to PresenceFeatureActivity. PresenceFragment gets the same result
		// in arg1.
		Bundle bundle = new Bundle();
		bundle.putInt("result", result);
		/* Update Presence List UI */
		Message presMsg = Message.obtain();
		presMsg.what = 1006;
		presMsg.arg1 = result;
		// Each screen handler is static and null while its screen is not alive. The message is
		// then dropped, not queued.
		if (PresenceFragment.mPresenceNotifyHandler != null) {
			PresenceFragment.mPresenceNotifyHandler.sendMessage(presMsg);
		}

		if (PresenceFeatureActivity.mPresenceFeatureMainHandler != null) {
			Message presenceMsg = Message.obtain();
			presenceMsg.what = 5;
			presenceMsg.setData(bundle);
			PresenceFeatureActivity.mPresenceFeatureMainHandler.sendMessage(presenceMsg);
		}
	}

	private void processDelDisPreMemIndWithBuffer(UCPBXMsg ucPbxMsg, ByteBuffer bBuff) {
		sendUcPbxMsg(ucPbxMsg, bBuff);
	}

	/**
	 * Writes the IM status to the user profile and to the saved login account, keyed by server IP
	 * and user id. A failed profile update is only logged, and every screen below is still
	 * notified.
	 */
	private void updateLoginUserImPresenceDb() {
		DebugLogger.LogUtil.debug("UCPBXManager", "@updateLoginUserIMPresenceDB : mMyImStatus [" + myImStatus + "]");
		int loginUserKey = UCStatus.getUserKey(getApplicationContext());
		if (dbAdapter.updateLoginUserPresenceIM(loginUserKey, myImStatus) == true) {
			DebugLogger.LogUtil.debug("UCPBXManager", "@updateLoginUserIMPresenceDB : user profile is updated");
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@updateLoginUserIMPresenceDB : failed to user profile updating");
		}

		String strServerIP = UCStatus.getServerIP(getApplicationContext());
		String strUserId = UCStatus.getUserId(getApplicationContext());
		DebugLogger.LogUtil.debug("UCPBXManager", "@updateLoginUserIMPresenceDB : serverIP [" + strServerIP + "] userId ["
				+ strUserId + "] mMyImStatus [" + myImStatus + "]");
		dbAdapter.updateLoginAccountLastImStatus(strServerIP, strUserId, myImStatus);

		/* Update Presence List UI */
		Message presMsg = Message.obtain();
		presMsg.what = 23;
		if (PresenceFragment.mPresenceNotifyHandler != null) {
			PresenceFragment.mPresenceNotifyHandler.sendMessage(presMsg);
		}

		/* Update Settings UI */
		Message settingMsg = Message.obtain();
		settingMsg.what = 1;
		if (SettingsFragment.mSettingsHandler != null) {
			SettingsFragment.mSettingsHandler.sendMessage(settingMsg);
		}

		// Every screen receives the login user's key, so each can refresh that one entry.
		Bundle bundle = new Bundle();
		bundle.putInt("key", loginUserKey);

		if (IMAddMemberActivity.mIMAddMemberHandler != null) {
			Message addrMsg = Message.obtain();
			addrMsg.what = 2;
			addrMsg.setData(bundle);
			IMAddMemberActivity.mIMAddMemberHandler.sendMessage(addrMsg);
		}

		if (TransferDestinationActivity.mTransferDestinationHandler != null) {
			Message addrMsg = Message.obtain();
			addrMsg.what = 2;
			addrMsg.setData(bundle);
			TransferDestinationActivity.mTransferDestinationHandler.sendMessage(addrMsg);
		}

		if (ConferenceDestinationActivity.mConferenceDestinationHandler != null) {
			Message addrMsg = Message.obtain();
			addrMsg.what = 2;
			addrMsg.setData(bundle);
			ConferenceDestinationActivity.mConferenceDestinationHandler.sendMessage(addrMsg);
		}

		if (PresenceFeatureActivity.mPresenceFeatureMainHandler != null) {
			Message presenceMsg = Message.obtain();
			presenceMsg.what = 6;
			presenceMsg.setData(bundle);
			PresenceFeatureActivity.mPresenceFeatureMainHandler.sendMessage(presenceMsg);
		}

		if (IMPresenceSettingActivity.mIMPresenceHandler != null) {
			Message presenceMsg = Message.obtain();
			presenceMsg.what = 4;
			presenceMsg.setData(bundle);
			IMPresenceSettingActivity.mIMPresenceHandler.sendMessage(presenceMsg);
		}

		if (LeaveNoteActivity.mLeaveNoteHandler != null) {
			Message leaveMsg = Message.obtain();
			leaveMsg.what = 6;
			leaveMsg.setData(bundle);
			LeaveNoteActivity.mLeaveNoteHandler.sendMessage(leaveMsg);
		}

		if (MyFeatureActivity.mMyFeatureHandler != null) {
			Message myFeatureMsg = Message.obtain();
			myFeatureMsg.what = 15;
			myFeatureMsg.setData(bundle);
			MyFeatureActivity.mMyFeatureHandler.sendMessage(myFeatureMsg);
		}

		if (DetailInfoActivity.mDetailInfoHandler != null) {
			Message infoMsg = Message.obtain();
			infoMsg.what = 3;
			infoMsg.setData(bundle);
			DetailInfoActivity.mDetailInfoHandler.sendMessage(infoMsg);
		}

	}

	/**
	 * Shows the same success toast and sends arg1 0 without checking any result. No rows are
	 * deleted here; the raw key-and-data bytes are passed to PresenceFragment instead.
	 */
	private void processDelDisPreMemsInd(UCPBXMsg ucPbxMsg) {
		if (!versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {
			DebugLogger.LogUtil.error("UCPBXManager", "@processDelDisPreMemsInd : license is mismatched");
			return;
		}
		UCPresenceData.update(ucPbxMsg);

		Bundle pr_bundle = new Bundle();

		DebugLogger.LogUtil.debug("UCPBXManager", "@processDelDisPreMemsInd : success");

		byte[] memberKeyAndData = UCPresenceData.getMemKeyAndData();
		DebugLogger.LogUtil.debug("UCPBXManager", "@processDelDisPreMemsInd : memKeyAndData [" + CommonUtils.binToHexStr(memberKeyAndData) + "]");
		pr_bundle.putByteArray("key_and_data", memberKeyAndData);

		WidgetManager.showUCSToast(getApplicationContext(), getString(2131166230));

		/* Update Presence List UI */
		Message presMsg = Message.obtain();
		presMsg.what = 1004;
		presMsg.arg1 = 0;
		presMsg.setData(pr_bundle);
		if (PresenceFragment.mPresenceNotifyHandler != null) {
			PresenceFragment.mPresenceNotifyHandler.sendMessage(presMsg);
		}
	}

	private void processVMListNotify(UCPBXMsg ucPbxMsg, ByteBuffer bBuff) {

		// Saved voice mail files live in "vm" under the app files folder. If the folder cannot be
		// created, the failure is only logged.
		File file = new File(getApplicationContext().getFilesDir(), "vm");
		if (!file.exists()) {
			if (!file.mkdirs()) {
				try {
					throw new IOException("Application folder can not be created.");
				} catch (IOException e) {
					DebugLogger.LogUtil.debug("UCPBXManager", "Exception:" + e.toString());
					e.printStackTrace();
				}
			}
		} else {
			DebugLogger.LogUtil.info("UCPBXManager", "@processVMListNotify : directory is: " + file.getPath());
		}
		// list() returns null if the folder could not be made or read. In that case no entries are
		// parsed, and only the final processVMListInfo call runs.
		String[] SavedFiles = file.list();

		if (SavedFiles != null) {
			int localIndex = VvmDefine.LOGS_DOWNLOADED_STATE.LOG_NOTDOWNLOADED.ordinal();

			DebugLogger.LogUtil.debug("UCPBXManager", "@processVMListNotify : SavedFiles.length:" + SavedFiles.length);

			for (int index = 0; SavedFiles.length > index; index++) {
				DebugLogger.LogUtil.debug("UCPBXManager", "@processVMListNotify : file name:" + SavedFiles[index]);
			}

			if (ucPbxMsg != null) {
				HashMap<Short, ByteBuffer> params = ucPbxMsg.getParams();
				if (params != null) {

					// Parses the rest of the buffer as entries of a 2-byte key, a 2-byte length,
					// then that many data bytes. For example, key 3847 with length 5 uses 2 + 2 +
					// 5 = 9 bytes. The loop stops when the position reaches the limit, on a -1
					// key, or when a read underflows.
					while (bBuff.position() != bBuff.limit()) {
						try {
							Short paramKey = bBuff.getShort();
							// Keys are signed shorts, so values above 32767 read as negative. Only
							// -1 ends the list; any other key at or below zero is parsed like a
							// normal entry.
							if (paramKey <= 0) {
								if (paramKey == -1) {
									DebugLogger.LogUtil.verbose("UCPBXManager", "@processVMListNotify : VVM_LIST_INFO_IND");
									processVMListInfo();
									break;
								}
							}
							try {
								Short paramLength = bBuff.getShort();
								if (paramLength > 0) {
									// The data is copied into its own buffer and flipped, so the
									// stored buffer holds exactly paramLength bytes, starting at
									// position 0.
									byte[] bData = new byte[paramLength];
									bBuff.get(bData, 0, paramLength);

									/* save parameter data into map */
									ByteBuffer bDataBuff = ByteBuffer.allocate(paramLength);
									bDataBuff.put(bData);
									bDataBuff.flip();
									params.put(paramKey, bDataBuff);
								} else if (paramLength == 0) {
									// A zero-length entry still puts its key in params, with a
									// buffer that holds no bytes.
									String strOutput = "";
									int emptyLength = strOutput.getBytes().length;
									byte[] emptyBytes = strOutput.getBytes();
									ByteBuffer emptyBytesBuff = ByteBuffer.allocate(emptyLength);
									emptyBytesBuff.put(emptyBytes);
									emptyBytesBuff.flip();
									params.put(paramKey, emptyBytesBuff);
								}
								/* parse parameter data */
								byte[] gotData = new byte[paramLength];
								// Reading the stored buffer moves its position to its limit.
								ByteBuffer paramData = params.get(paramKey);
								if (paramData != null) {
									paramData.get(gotData);
								}
							} catch (BufferUnderflowException e) {
								e.printStackTrace();
								break;
							}

							// Only key 3847 triggers a voice mail update. All other keys are
							// stored in params and skipped.
							switch (paramKey) {
							case 3847: {
								// Runs only after this entry's bytes have been put into the params
								// map taken from ucPbxMsg.
								UCVVMData.update(ucPbxMsg);
								// Reset for each 3847 entry, so an earlier entry's downloaded
								// state does not carry over to this one.
								localIndex = VvmDefine.LOGS_DOWNLOADED_STATE.LOG_NOTDOWNLOADED.ordinal();
								DebugLogger.LogUtil.debug("UCPBXManager", "@processVMListNotify : SavedFiles.length:" + SavedFiles.length);

								for (int index = 0; SavedFiles.length > index; index++) {
									/* remove file extension */
									String strFileName = SavedFiles[index].replaceFirst("[.][^.]+$", "");

									/* compare with "<vm id>_<record end time>" */
									int iVMListCount = strFileName.compareTo(UCVVMData.getVmId() + "_" + UCVVMData.getRecordEndTime());

									// The loop does not break on a match. Any saved file whose
									// name equals "<vm id>_<record end time>" marks the entry as
									// downloaded.
									if (iVMListCount == 0) {
										DebugLogger.LogUtil.verbose("UCPBXManager", "@processVMListNotify : File Name : " + UCVVMData.getVmId() + "_" + UCVVMData.getRecordEndTime());
										localIndex = VvmDefine.LOGS_DOWNLOADED_STATE.LOG_DOWNLOADED.ordinal();
										DebugLogger.LogUtil.debug("UCPBXManager", "@processVMListNotify : file name:" + SavedFiles[index]);
										DebugLogger.LogUtil.debug("UCPBXManager", "@processVMListNotify : vm ID:" + UCVVMData.getVmId());
									}
								}

								DebugLogger.LogUtil.debug("UCPBXManager", "@processVMListNotify : list start [" + UCVVMData.getListStart() + "]");
								DebugLogger.LogUtil.debug("UCPBXManager", "@processVMListNotify : vm id start [" + UCVVMData.getVmId() + "]");
								DebugLogger.LogUtil.debug("UCPBXManager", "@processVMListNotify : caller type [" + UCVVMData.getCallerType() + "]");
								DebugLogger.LogUtil.debug("UCPBXManager",
										"@processVMListNotify : number [" + UCVVMData.getCallerNumber(getApplicationContext()) + "]");
								DebugLogger.LogUtil.debug("UCPBXManager", "@processVMListNotify : priority [" + UCVVMData.getPriority() + "]");
								DebugLogger.LogUtil.debug("UCPBXManager", "@processVMListNotify : status [" + UCVVMData.getStatus() + "]");
								DebugLogger.LogUtil.debug("UCPBXManager", "@processVMListNotify : record end time [" + UCVVMData.getRecordEndTime() + "]");
								DebugLogger.LogUtil.debug("UCPBXManager", "@processVMListNotify : duration [" + UCVVMData.getDuration() + "]");
								DebugLogger.LogUtil.debug("UCPBXManager", "@processVMListNotify : list end [" + UCVVMData.getListEnd() + "]");

								// Called once per 3847 entry, with the downloaded state worked out
								// just above.
								saveVoiceMail(localIndex);
								break;
							}
							default:
								break;
							}

						} catch (BufferUnderflowException e) {
							e.printStackTrace();
							break;
						}
					} // end of while

				} else {
					DebugLogger.LogUtil.error("UCPBXManager", "@processVMListNotify : params is null");
				}
			} else {
				DebugLogger.LogUtil.error("UCPBXManager", "@processVMListNotify : ucPbxMsg is null");
			}
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@processVMListNotify : SavedFiles is null");
		}

		// Runs on every path, including after the -1 key has already called it inside the loop.
		processVMListInfo();
	}

	/**
	 * Another device has logged on with this account. The flag is set before the handlers are
	 * messaged, so they see it when they run. The UI login is then cleared, background keep-alive
	 * stopped, and the sub account list emptied.
	 */
	private void processUCPOtherDeviceLogon() {
		if (!versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {
			DebugLogger.LogUtil.error("UCPBXManager", "@processUCPOtherDeviceLogon : license is mismatched");
			return;
		}
		DebugLogger.LogUtil.debug("UCPBXManager", "@processUCPOtherDeviceLogon : process");

		UCStatus.setIsOtherDeviceLogon(true);
		WidgetManager.showUCSToast(getApplicationContext(), getString(2131165701));
		NotificationHelper.notifyAlarm(getApplicationContext(), TaskRootActivity.class, "CONNECTION", 207,
				new Intent());

		if (PhoneService.mCommonMsgHandler != null) {
			PhoneService.mCommonMsgHandler.sendEmptyMessage(20009);
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@processUCPOtherDeviceLogon : PhoneService.mHandler is null");
		}

		if (IntroActivity.mIntroHandler != null) {
			IntroActivity.mIntroHandler.sendEmptyMessage(2701);
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@processUCPOtherDeviceLogon : IntroActivity.mHandler is null");
		}

		if (AccountActivity.mAccountHandler != null) {
			AccountActivity.mAccountHandler.sendEmptyMessage(2702);
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@processUCPOtherDeviceLogon : AccountActivity.mHandler is null");
		}

		if (MainActivity.mMainHandler != null) {
			MainActivity.mMainHandler.sendEmptyMessage(2002);
		}

		TaskManager.setIsUILogin(getApplicationContext(), false);
		KeepAliveService.isPowerSaveMode = false;
		KeepAliveService.stopBackgroundKeepAliveProcess(getApplicationContext());

		TaskManager.getInstance(getApplicationContext()).clearAllSubAcList();
	}

	/**
	 * An admin message counts as a duplicate by date and time, both in the log store and as a file
	 * named "<user key> <date> <time>". For example, user key 7 with date D and time T gives "7 D
	 * T".
	 */
	private void processAdminMsgNotify(UCPBXMsg ucPbxMsg) {
		if (!versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {
			DebugLogger.LogUtil.error("UCPBXManager", "@processAdminMsgNotify : license is mismatched");
			return;
		}
		UCPresenceData.update(ucPbxMsg);

		String strDate = UCPresenceData.getDateInfo(getApplicationContext());
		String strTime = UCPresenceData.getTimeInfo(getApplicationContext());
		String strSubject = UCPresenceData.getAdminMsgSubjcet(getApplicationContext());
		String strContents = UCPresenceData.getAdminMsgContents(getApplicationContext());

		Bundle bundle = new Bundle();
		bundle.putString("date", strDate);
		bundle.putString("time", strTime);
		bundle.putString("subject", strSubject);
		bundle.putString("contents", strContents);

		DebugLogger.LogUtil.info("UCPBXManager", "@processAdminMsgNotify : success");
		DebugLogger.LogUtil.info("UCPBXManager", "@processAdminMsgNotify : Admin Notify Message =>Date:" + strDate + ", Time:" + strTime + ", Subject:" + strSubject
				+ ", Message:" + strContents);

		// A new message is logged, counted, notified, and sent to the logs list. Its file is saved
		// last.
		if (!checkIsAdminMsgDuplicate(strDate, strTime)) {
			String sName = UCStatus.getUserKey(getApplicationContext()) + " " + strDate + " " + strTime;
			if (!checkDuplicatedAdminMessageOnExternalStorage(sName)) {
				addAdminLog(strDate, strTime, strSubject, strContents);

				// The count is raised before the notification, so the notification shows the new
				// total.
				NewMsgCountHelper msgCountHelper = NewMsgCountHelper.getInstance();
				msgCountHelper.increaseNewAdminMsgCount(dbAdapter);
				int newAdminCount = msgCountHelper.getNewAdminMsgCount();
				String title = getApplicationContext().getString(2131165853);

				processNewMessageNotification(203, title, 3, newAdminCount, -1);

				Message msg = Message.obtain();
				msg.what = 1000;
				msg.setData(bundle);
				if (LogsListActivity.mLogsListHandler != null) {
					LogsListActivity.mLogsListHandler.sendMessage(msg);
				}

				String fileName = UCStatus.getUserKey(getApplicationContext()) + " " + strDate + " " + strTime;
				saveAdminMessageOnExternalStorage(fileName);
			}
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@processAdminMsgNotify : same message is existing already");
			String fileName = UCStatus.getUserKey(getApplicationContext()) + " " + strDate + " " + strTime;
			if (!checkDuplicatedAdminMessageOnExternalStorage(fileName)) {
				saveAdminMessageOnExternalStorage(fileName);
			}
		}
	}

	/**
	 * Only the database write can fail, and a failure is only logged. The screens are notified
	 * either way.
	 */
	private void updateLoginUserPhoneAndVideoPresenceDb() {
		DebugLogger.LogUtil.debug("UCPBXManager", "@updateLoginUserPhoneAndVideoPresenceDB : phone_status [" + myPhoneStatus + "] video_status [" + myVideoStatus + "]");
		int loginUserKey = UCStatus.getUserKey(getApplicationContext());
		if (dbAdapter.updateLoginUserPresence(loginUserKey, myPhoneStatus, myVideoStatus) == true) {
			DebugLogger.LogUtil.debug("UCPBXManager", "@updateLoginUserPhoneAndVideoPresenceDB : user profile is updated");
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@updateLoginUserPhoneAndVideoPresenceDB : failed to user profile updating");
		}

		/* Update Presence List UI */
		Message presMsg = Message.obtain();
		presMsg.what = 23;
		if (PresenceFragment.mPresenceNotifyHandler != null) {
			PresenceFragment.mPresenceNotifyHandler.sendMessage(presMsg);
		}

		/* Update Settings UI */
		Message settingMsg = Message.obtain();
		settingMsg.what = 2;
		if (SettingsFragment.mSettingsHandler != null) {
			SettingsFragment.mSettingsHandler.sendMessage(settingMsg);
		}

		if (CallFragment.mCallEventHandler != null) {
			Message callMsg = Message.obtain();
			callMsg.what = EventType.EVT_CHANGE_CALL_BUTTON.ordinal();
			// The call screen gets the phone status in arg1 to update its call button.
			callMsg.arg1 = myPhoneStatus;
			CallFragment.mCallEventHandler.sendMessage(callMsg);
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@updateLoginUserPhoneAndVideoPresenceDB : CallFragment.mHandler is null");
		}
	}

	/**
	 * Only STANDARD client types get past this check. The peer key and first name are logged.
	 */
	private void processPreInfChgNotify(UCPBXMsg ucPbxMsg) {
		if (!versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {
			DebugLogger.LogUtil.error("UCPBXManager", "@processPreInfChgNotify : license is mismatched");
			return;
		}
		UCPresenceData.update(ucPbxMsg);

		Bundle bundle = new Bundle();

		int peerKey = UCPresenceData.getMemberKey();
		String strFirstName = UCPresenceData.getFirstName(getApplicationContext());

		bundle.putInt("key", peerKey);
		bundle.putString("name", strFirstName);

		DebugLogger.LogUtil.info("UCPBXManager", "@processPreInfChgNotify : peerKey:" + peerKey + ", strFirstName:" + strFirstName);
	}
}
