package com.caltenix.uc.pbx;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import com.caltenix.R;
import com.caltenix.activity.ConferenceDestinationActivity;
import com.caltenix.activity.DetailInfoActivity;
import com.caltenix.activity.IMAddMemberActivity;
import com.caltenix.activity.IMPresenceSettingActivity;
import com.caltenix.activity.LeaveNoteActivity;
import com.caltenix.activity.LogsFeatureActivity;
import com.caltenix.activity.MyFeatureActivity;
import com.caltenix.activity.MyInfoActivity;
import com.caltenix.activity.PresenceFeatureActivity;
import com.caltenix.activity.SharedFeatureActivity;
import com.caltenix.activity.TransferDestinationActivity;
import com.caltenix.activity.fragment.CallFragment;
import com.caltenix.activity.fragment.PresenceFragment;
import com.caltenix.activity.fragment.SettingsFragment;
import com.caltenix.config.VersionConfig;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.uc.UCStatus;
import com.caltenix.uc.data.UCPresenceData;
import com.caltenix.util.CommonUtils;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Extends ContextWrapper so it can call getApplicationContext() and sendBroadcast() directly. It
 * keeps the login user's presence rows in the local database and passes presence events to
 * whichever screens currently have a handler registered.
 */
public class UCPBXManager extends ContextWrapper {
	private static final int MSG_CODE_108 = 108;
	private static final int MSG_CODE_10002 = 10002;
	private static final int MSG_CODE_10003 = 10003;
	private static final int MSG_CODE_10004 = 10004;
	private static final int MSG_CODE_10005 = 10005;
	private static final int MSG_CODE_10009 = 10009;
	private int myPhoneStatus;
	private String userId;
	private SqliteDbAdapter dbAdapter;
	/**
	 * Raw list. createLdapMembersDB casts every element to UCPBXDataObjectPresenceMember, so any
	 * other element type throws ClassCastException there.
	 */
	public ArrayList LdapMemList = new ArrayList();
	private int searchFrom;
	private VersionConfig versionConfig;
	/**
	 * Writes the login user's row with group -1, the same key createDefaultPresenceGroups uses for
	 * the "My Profile" group. A null cursor and an empty cursor both lead to a create. Only a
	 * non-empty cursor leads to an update.
	 */
	private void createOrUpdateLoginUserPresence() {
		final String LOG_HEADER = "@createLoginUserPresenceDB : ";
		DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "process");
		int userKey = UCStatus.getUserKey(getApplicationContext());
		String userAccount = getApplicationContext().getString(R.string.my_profile);
		int groupId = -1;
		String userId = this.userId;
		String firstName = UCStatus.getmFirstName(getApplicationContext());
		String statusMessage = UCStatus.getTodayMsg(getApplicationContext());
		String desktopPhone = UCStatus.getmDeskPhone1(getApplicationContext());
		String korFirstName = null;
		Cursor cursor = dbAdapter.queryLoginUserPresence(userKey);
		if (cursor == null) {
			if (dbAdapter.createLoginUserPresence(userKey, userAccount, groupId,
					userId, firstName, statusMessage, desktopPhone, korFirstName)) {
				DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "user profile is created");
			} else {
				DebugLogger.LogUtil.error("UCPBXManager", LOG_HEADER + "failed to user profile creating");
			}
			// Returning here is fine: there is no cursor to close on this path.
			return;
		}

		if (cursor.getCount() > 0) {
			if (dbAdapter.updateLoginUserPresence(userKey, userAccount, groupId,
					userId, firstName, statusMessage, desktopPhone, korFirstName)) {
				DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "user profile is updated");
			} else {
				DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "failed to user profile updating");
			}
		} else {
			if (dbAdapter.createLoginUserPresence(userKey, userAccount, groupId,
					userId, firstName, statusMessage, desktopPhone, korFirstName)) {
				DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "user profile is created");
			} else {
				DebugLogger.LogUtil.error("UCPBXManager", LOG_HEADER + "failed to user profile creating");
			}
		}
		cursor.close();
	}
	private void updateLoginUserVideoStatus(int videoStatus) {
		final String LOG_HEADER = "@updateLoginUserVideoStatusDB : ";
		DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "videoStatus [" + videoStatus + "]");
		int userKey = UCStatus.getUserKey(getApplicationContext());

		if (dbAdapter.updateLoginUserPresenceVideo(userKey, videoStatus)) {
			DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "user profile is updated");
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", LOG_HEADER + "failed to user profile updating");
		}
	}
	private void processTodayUserMsgChgInd(UCPBXMsg ucPBXMsg) {
		// Only the STANDARD client type handles this indication. Any other type logs the mismatch
		// and notifies no screen.
		if (!versionConfig.getUCSClientType().equals(VersionConfig.UCSClientType.STANDARD)) {
			DebugLogger.LogUtil.error("UCPBXManager", "@processTodayUserMsgChgInd : license is mismatched");
			return;
		}

		// The update has to run first, because getInd_Result reads the result that this message
		// just stored.
		UCPresenceData.update(ucPBXMsg);

		int nIndResult = UCPresenceData.getInd_Result();
		Bundle data = new Bundle();
		data.putInt("result", nIndResult);

		if (MyFeatureActivity.mMyFeatureHandler != null) {
			// Each handler gets its own Message. A Message that has already been sent is in use
			// and cannot be sent again.
			Message msg = Message.obtain();
			msg.what = 13;
			msg.setData(data);
			MyFeatureActivity.mMyFeatureHandler.sendMessage(msg);
		}
		if (MyInfoActivity.mMyInfoHandler != null) {
			Message msg = Message.obtain();
			msg.what = 14;
			msg.setData(data);
			MyInfoActivity.mMyInfoHandler.sendMessage(msg);
		}
	}
	private void sendWithUserKey(UCPBXMsg ucPBXMsg, ByteBuffer in) {
		// 1793 is the user key parameter type
		ucPBXMsg.addParameter((short) 1793, UCStatus.getUserKey(getApplicationContext()));
		sendUcPbxMsg(ucPBXMsg, in);
	}
	private void updateLoginUserInfo() {
		DebugLogger.LogUtil.debug("UCPBXManager", "@updateLoginUserInfoDB : process");
		final String LOG_HEADER = "@updateLoginUserPresenceDB : ";
		int userKey = UCStatus.getUserKey(getApplicationContext());
		String userAccount = UCStatus.getUserId(getApplicationContext());
		String firstName = UCStatus.getmFirstName(getApplicationContext());
		String statusMessage = UCStatus.getTodayMsg(getApplicationContext());
		if (dbAdapter.updateLoginUserPresence(userKey, userAccount, firstName,
				statusMessage)) {
			DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "user profile is updated");
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", LOG_HEADER + "failed to user profile updating");
		}
	}
	/**
	 * The fail type is only logged. The broadcast carries just the action and no extras.
	 */
	private void broadcastRetryAutoBoot(int nFailType) {
		DebugLogger.LogUtil.debug("UCPBXManager", "@notifyAutoStartFailAlarm : fail type [" + nFailType
				+ "]");
		Intent sendIntent = new Intent();
		sendIntent.setAction("com.caltenix.intent.action.RETRY_AUTO_BOOT_START_ACTION");
		sendBroadcast(sendIntent);
	}
	private void processAddEnaPreMemberInd(UCPBXMsg ucPBXMsg) {
		if (!versionConfig.getUCSClientType().equals(VersionConfig.UCSClientType.STANDARD)) {
			DebugLogger.LogUtil.error("UCPBXManager", "@processAddEnaPreMemInd : license is mismatched");
			return;
		}

		UCPresenceData.update(ucPBXMsg);

		// Result 0 means the member data can be stored. Any other value is only logged. Either
		// way, the result is still sent to the screens below.
		int nIndResult = UCPresenceData.getInd_Result();
		if(nIndResult == 0) {
			String desktopPhoneDgt = null;
			String cellPhoneDgt = null;
			String officePhoneDgt = null;
			String homePhoneDgt = null;

			int memKey = UCPresenceData.getOwnKey();
			int isShared = UCPresenceData.getIsShared();
			int isAgent = UCPresenceData.getIsAgent();
			String userId = UCPresenceData.getCommonUserId(getApplicationContext());
			String userName = UCPresenceData.getFirstName(getApplicationContext());
			String desktopPhone = UCPresenceData.getDeskPhone1(getApplicationContext());
			String cellphone = UCPresenceData.getCellPhone(getApplicationContext());
			String emailAddress = UCPresenceData.getEmail1(getApplicationContext());
			String officePhone = UCPresenceData.getOfficePhone(getApplicationContext());
			String homePhone = UCPresenceData.getHomePhone(getApplicationContext());
			String officeName = UCPresenceData.getOfficeName(getApplicationContext());
			String officeDeptName = UCPresenceData.getOfficeDepart(getApplicationContext());
			String officeFax = UCPresenceData.getOfficeFax(getApplicationContext());
			int pictureId = UCPresenceData.getPictureId();
			// Dialpad-digit forms are built only for numbers that are present. A missing number
			// leaves its digit column null.
			if (desktopPhone != null) {
				desktopPhoneDgt = CommonUtils.convertPhoneDialpadDigits(desktopPhone);
			}
			if (cellphone != null) {
				cellPhoneDgt = CommonUtils.convertPhoneDialpadDigits(cellphone);
			}
			if (officePhone != null) {
				officePhoneDgt = CommonUtils.convertPhoneDialpadDigits(officePhone);
			}
			if (homePhone != null) {
				homePhoneDgt = CommonUtils.convertPhoneDialpadDigits(homePhone);
			}

			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : member key [" + memKey + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : isShared [" + isShared + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : isAgent [" + isAgent + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : userId [" + userId + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : userName[" + userName + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : desktopPhone [" + desktopPhone + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : cellPhone [" + cellphone + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : emailAddr [" + emailAddress + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : homePhone [" + homePhone + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : officePhone [" + officePhone + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : officeName [" + officeName + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : officeDepartName [" + officeDeptName + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : officeFax [" + officeFax + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : pictureId [" + pictureId + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : desktop_phone1_dgt [" + desktopPhoneDgt + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : cellular_phone_dgt [" + cellPhoneDgt + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : office_telephone_dgt [" + officePhoneDgt + "]");
			DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : home_telephone_dgt [" + homePhoneDgt + "]");
			// Members are matched by memKey. An existing row is updated and a missing row is
			// created. After a successful write, the picture for that key is fetched.
			Cursor c = dbAdapter.queryPresenceMember(memKey, false);
			if (c != null) {
				// found member
				if (c.getCount() > 0) {
					if (dbAdapter.updatePresenceMember(memKey, userId, userName, desktopPhone,
							cellphone, officePhone, homePhone, desktopPhoneDgt,
							cellPhoneDgt, officePhoneDgt, homePhoneDgt, pictureId,
							emailAddress, officeName, officeDeptName, officeFax, 0)) {
						executeWebTask("get_Picture_FromKey", new String[] { Integer.toString(memKey) });
						DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : member update success");
					} else {
						DebugLogger.LogUtil.error("UCPBXManager", "@processAddEnaPreMemInd : member update failed");
					}
				} else {
					// not found member
					if (dbAdapter.createPresenceMember(memKey, userId, userName, desktopPhone, cellphone,
							officePhone, homePhone, desktopPhoneDgt, cellPhoneDgt, officePhoneDgt, homePhoneDgt,
							pictureId, emailAddress, officeName, officeDeptName, officeFax, 0)) {
						executeWebTask("get_Picture_FromKey", new String[] { Integer.toString(memKey) });
						DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : member create success");
					} else {
						DebugLogger.LogUtil.error("UCPBXManager", "@processAddEnaPreMemInd : member create failed");
					}
				}
				c.close();
			} else {
				if (dbAdapter.createPresenceMember(memKey, userId, userName, desktopPhone, cellphone,
						officePhone, homePhone, desktopPhoneDgt, cellPhoneDgt, officePhoneDgt, homePhoneDgt,
						pictureId, emailAddress, officeName, officeDeptName, officeFax, 0)) {
					DebugLogger.LogUtil.info("UCPBXManager", "@processAddEnaPreMemInd : member create success");
				} else {
					DebugLogger.LogUtil.error("UCPBXManager", "@processAddEnaPreMemInd : member create failed");
				}
			}
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", "@processAddEnaPreMemInd : fail:" + nIndResult);
		}

		// The screens are told the result even when it is non-zero, so they can react to a
		// failure.
		Bundle data = new Bundle();
		data.putInt("result", nIndResult);

		if (SharedFeatureActivity.mSharedFeatureHandler != null) {
			Message msg = Message.obtain();
			msg.what = 3;
			msg.setData(data);
			SharedFeatureActivity.mSharedFeatureHandler.sendMessage(msg);
		}
		if (LogsFeatureActivity.mLogFeatureHandler != null) {
			Message msg = Message.obtain();
			msg.what = 3;
			msg.setData(data);
			LogsFeatureActivity.mLogFeatureHandler.sendMessage(msg);
		}
	}
	private void forwardMessage(UCPBXMsg ucPBXMsg, ByteBuffer in) {
		sendUcPbxMsg(ucPBXMsg, in);
	}
	@SuppressLint("HandlerLeak")
	private void createDefaultPresenceGroups() {
		final String LOG_HEADER = "@createDefaultPresenceGroupsDB : ";
		DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "process");
		Cursor cursorGNA = dbAdapter.queryPresenceGroup(0);
		if (cursorGNA != null) {

			// When group 0 already exists, the method stops here. Group -1 is then neither checked
			// nor created on this call.
			if (cursorGNA.getCount() > 0) {
				DebugLogger.LogUtil.error("UCPBXManager", LOG_HEADER + "Group Not Assigned is existing!!");
				cursorGNA.close();
				return;
			} else {
				String groupAccount = "Group Not Assigned";
				long rowId = dbAdapter.createPresenceGroup(0, groupAccount);
				DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "create not assigned group at row id [" + rowId + "]");
				cursorGNA.close();
			}
		} else {
			// A null cursor for group 0 does not stop the method. It still goes on to the group -1
			// check.
			DebugLogger.LogUtil.error("UCPBXManager", LOG_HEADER + "cursorGNA is null");
		}
		Cursor cursorMF = dbAdapter.queryPresenceGroup(-1);
		if (cursorMF != null) {
			if (cursorMF.getCount() > 0) {
				DebugLogger.LogUtil.error("UCPBXManager", LOG_HEADER + "My Profile is existing!!");
				cursorMF.close();
			} else {
				String myProfile = "My Profile";
				long rowId = dbAdapter.createPresenceGroup(-1, myProfile);
				DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "create login user presence group at row id [" + rowId + "]");
				cursorMF.close();
			}
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", LOG_HEADER + "cursorMF is null");
		}
	}
	/**
	 * Stores the new call status for the login user. It then tells every screen that has a
	 * registered handler, whether or not the database write succeeded.
	 */
	private void updateLoginUserPhoneStatus(int call_status) {
		final String LOG_HEADER = "@updateLoginUserPhoneStatusDB : ";
		DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "phoneStatus [" + call_status + "]");
		int userKey = UCStatus.getUserKey(getApplicationContext());

		if (dbAdapter.updateLoginUserPresenceCall(userKey, call_status)) {
			DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "user profile is updated");
		} else {
			DebugLogger.LogUtil.error("UCPBXManager", LOG_HEADER + "failed to user profile updating");
		}

		{
			// A fresh Message is obtained before every send, because one instance cannot be queued
			// to two handlers.
			Message msg = Message.obtain();
			msg.what = 23;

			if (PresenceFragment.mPresenceNotifyHandler != null) {
				PresenceFragment.mPresenceNotifyHandler.sendMessage(msg);
			}

			// for Settings Fragment
			msg = Message.obtain();
			msg.what = 2;

			if (SettingsFragment.mSettingsHandler != null) {
				SettingsFragment.mSettingsHandler.sendMessage(msg);
			}

			{
				if (CallFragment.mCallEventHandler != null) {
					msg = Message.obtain();
					msg.what = CallFragment.EventType.EVT_CHANGE_CALL_BUTTON.ordinal();
					// arg1 carries the myPhoneStatus field, not call_status. This method does not
					// assign that field.
					msg.arg1 = myPhoneStatus;
					CallFragment.mCallEventHandler.sendMessage(msg);
				} else {
					DebugLogger.LogUtil.error("UCPBXManager", LOG_HEADER
							+ "CallFragment.mHandler is null");
				}
			}
		}

		// The same bundle, holding only the user key, goes to every screen below. Each screen
		// expects its own "what" code.
		Bundle data_result = new Bundle();
		data_result.putInt("key", userKey);

		if (IMAddMemberActivity.mIMAddMemberHandler != null) {
			Message msg = Message.obtain();
			msg.what = 2;
			msg.setData(data_result);
			IMAddMemberActivity.mIMAddMemberHandler.sendMessage(msg);
		}

		if (TransferDestinationActivity.mTransferDestinationHandler != null) {
			Message msg = Message.obtain();
			msg.what = 2;
			msg.setData(data_result);
			TransferDestinationActivity.mTransferDestinationHandler.sendMessage(msg);
		}

		if (ConferenceDestinationActivity.mConferenceDestinationHandler != null) {
			Message msg = Message.obtain();
			msg.what = 2;
			msg.setData(data_result);
			ConferenceDestinationActivity.mConferenceDestinationHandler.sendMessage(msg);
		}

		if (PresenceFeatureActivity.mPresenceFeatureMainHandler != null) {
			Message msg = Message.obtain();
			msg.what = 6;
			msg.setData(data_result);
			PresenceFeatureActivity.mPresenceFeatureMainHandler.sendMessage(msg);
		}

		if (IMPresenceSettingActivity.mIMPresenceHandler != null) {
			Message msg = Message.obtain();
			msg.what = 4;
			msg.setData(data_result);
			IMPresenceSettingActivity.mIMPresenceHandler.sendMessage(msg);
		}

		if (LeaveNoteActivity.mLeaveNoteHandler != null) {
			Message msg = Message.obtain();
			msg.what = 6;
			msg.setData(data_result);
			LeaveNoteActivity.mLeaveNoteHandler.sendMessage(msg);
		}


		if (MyFeatureActivity.mMyFeatureHandler != null) {
			Message msg = Message.obtain();
			msg.what = 15;
			msg.setData(data_result);
			MyFeatureActivity.mMyFeatureHandler.sendMessage(msg);
		}

		if (DetailInfoActivity.mDetailInfoHandler != null) {
			Message msg = Message.obtain();
			msg.what = 3;
			msg.setData(data_result);
			DetailInfoActivity.mDetailInfoHandler.sendMessage(msg);
		}
	}
	private void processAddEnaPreMembersInd(UCPBXMsg ucPBXMsg) {
		// The presence data is updated from the message. The result is fixed at 0 here, not read
		// from the message.
		UCPresenceData.update(ucPBXMsg);

		Bundle data = new Bundle();
		int nIndResult = 0;
		data.putInt("result", nIndResult);
		DebugLogger.LogUtil.debug("UCPBXManager", "@processAddEnaPreMemsInd : success");
		byte[] memKeyAndData = UCPresenceData.getMemKeyAndData();
		DebugLogger.LogUtil.debug("UCPBXManager", "@processAddEnaPreMemsInd : memKeyAndData [" + CommonUtils.binToHexStr(memKeyAndData) + "]");
		data.putByteArray("key_and_data", memKeyAndData);
	}
	private void dispatchMessage(UCPBXMsg ucPBXMsg, ByteBuffer in) {
		sendUcPbxMsg(ucPBXMsg, in);
	}
	/**
	 * Replaces the stored LDAP search results with at most MAX_COMMANDS entries from LdapMemList.
	 * Each row is tagged with the current searchFrom value.
	 */
	private void createLdapMembersDB() {
		final String LOG_HEADER = "@createLDAPMembersDB : ";
		DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "process");

		if (LdapMemList == null) {
			DebugLogger.LogUtil.error("UCPBXManager", LOG_HEADER + "LdapMemList is null");
			return;
		}

		int size = LdapMemList.size();
		DebugLogger.LogUtil.debug("UCPBXManager", LOG_HEADER + "LdapMemList size [" + size + "]");

		// Old results are deleted before the empty check. An empty list therefore still clears the
		// table and leaves it empty.
		dbAdapter.deleteLDAPSearchResult();

		int MAX_COMMANDS = 100;

		if (size == 0) {
			DebugLogger.LogUtil.error("UCPBXManager", LOG_HEADER + "LdapMemList is empty");
			return;
		}

		// At this point size is known to be above zero, so this branch only catches lists longer
		// than the limit. For example, 250 entries give 100 inserted rows, and the rest are
		// dropped.
		if (!(size > 0 && size <= MAX_COMMANDS)) {
			DebugLogger.LogUtil.warn("UCPBXManager", LOG_HEADER + "LdapMemList is truncated");
			size = MAX_COMMANDS;
		}

		for (int i = 0; i < size; i++) {
			UCPBXDataObjectPresenceMember dopm = (UCPBXDataObjectPresenceMember) LdapMemList.get(i);
			// Null entries are skipped but still count toward the limit. A list of 100 that holds
			// 3 nulls inserts 97 rows.
			if (dopm == null) {
				DebugLogger.LogUtil.error("UCPBXManager", LOG_HEADER + "dopm is null");
				continue;
			}

			ContentValues values = new ContentValues();

			String firstName = dopm.getName();
			String cellular = dopm.getCellularPhone();
			String officePhone = dopm.getOfficeTelephone();
			String email = dopm.getEmailAddress();
			String department = dopm.getOfficeDept();
			String officeName = dopm.getOfficeName();

			values.put("first_name", firstName);
			values.put("cellular_phone", cellular);
			values.put("office_telephone", officePhone);
			values.put("email_address1", email);
			values.put("office_department", department);
			values.put("office_name", officeName);
			// Every row in one call gets the same searchFrom. Set that field before calling this
			// method.
			values.put("search_from", Integer.valueOf(searchFrom));
			long rowId = dbAdapter.insertLDAPSearchMember(values);
			DebugLogger.LogUtil.verbose("UCPBXManager", LOG_HEADER + "member insert row ID result ? [" + rowId + "]");
		}
	}
}
