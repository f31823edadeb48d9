package com.caltenix.uc.pbx;

import android.content.ContextWrapper;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.caltenix.activity.AccountActivity;
import com.caltenix.activity.DetailInfoActivity;
import com.caltenix.activity.IntroActivity;
import com.caltenix.activity.LeaveNoteActivity;
import com.caltenix.activity.LogsFeatureActivity;
import com.caltenix.activity.MainActivity;
import com.caltenix.activity.PictureSettingActivity;
import com.caltenix.activity.PresenceFeatureActivity;
import com.caltenix.activity.SharedFeatureActivity;
import com.caltenix.activity.fragment.IMRoomFragment;
import com.caltenix.activity.fragment.PresenceFragment;
import com.caltenix.config.VersionConfig;
import com.caltenix.config.VersionConfig.UCSClientType;
import com.caltenix.connection.AppConnectionManager;
import com.caltenix.db.NewMsgCountHelper;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.define.LogDefine.LOG_TYPE;
import com.caltenix.define.UCDefine.PhoneStatusInfo;
import com.caltenix.define.UCDefine.VideoStatusInfo;
import com.caltenix.platform.CacheManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.PhoneService;
import com.caltenix.uc.UCStatus;
import com.caltenix.uc.data.UCLoginData2;
import com.caltenix.uc.data.UCPresenceData;
import com.caltenix.util.CommonUtils;

import java.io.File;

/**
 * Handles PBX and presence notifications for the client and mirrors them into the local DB and the
 * UI handlers. Every handler below gets its Context through getApplicationContext() from this
 * ContextWrapper.
 */
public class UCPBXManager extends ContextWrapper {

    private static final int MSG_CODE_108 = 108;
    private static final int MSG_CODE_10008 = 10008;
    private static final int MSG_CODE_10009 = 10009;
    private static final int MSG_CODE_10010 = 10010;
    /** 마지막으로 알고 있는 내 IM, 전화, 화상 상태값 */
    private int myImStatus;
	/**
	 * These start at Java's default of 0. A valid IM status must be above 0, so the first valid IM
	 * status that processPreNotifyMyInfo sees always differs from this field and forces a resend.
	 */
	private int myPhoneStatus;
	private int myVideoStatus;

	private SqliteDbAdapter dbAdapter;
    private VersionConfig versionConfig;

    /**
     * 읽지않은 메모/관리자메세지 수를 체크하여,
     * 각각 수가 1이상일 경우 마지막 메시지 내용으로 알림을 보낸다.
     */
    private void checkNewMsgCount()
    {
        LogUtil.debug("UCPBXManager", "@checkUCMsgCount : process");
        // The note count and the admin message count are handled independently, so either one,
        // both or neither may post a notification.
        int uncheckedNoteCount = 0;
        int uncheckedAdminMsgCount = 0;

        NewMsgCountHelper NMCHelper = NewMsgCountHelper.getInstance ();

        uncheckedNoteCount = NMCHelper.getNewNoteCount ();
        LogUtil.debug("UCPBXManager", "@checkUCMsgCount : db unchecked note count [" + uncheckedNoteCount + "]");

        if (uncheckedNoteCount > 0) {
        	String msg = "";
        	String firstName = "";
        	String contents = "";
        	// This stays -1 when no last-note row is read, and the notification is then posted
        	// without a peer.
        	int PeerKey = -1;

            Cursor cursor = dbAdapter.fetchLastLogByTye(getApplicationContext(), LOG_TYPE.LOG_NOTE_RCV.ordinal());
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                	firstName = cursor.getString(cursor.getColumnIndex("first_name"));
                	contents = cursor.getString(cursor.getColumnIndex("contents"));
                	PeerKey = cursor.getInt(cursor.getColumnIndex("peer_key"));

                	// A row with an empty sender name or empty contents falls back to the generic
                	// resource text, so the notification never shows a bare ":" or a half-empty
                	// line.
                	if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(contents)) {
                		msg = getApplicationContext().getString(2131165859);
                	}
                	else {
                		msg = firstName + ":" + contents;
                	}
                } else {
                	msg = getApplicationContext().getString(2131165859);
                }
                cursor.close();
            }
            else {
            	msg = getApplicationContext().getString(2131165859);
            }

        	// The unread count is passed through unchanged as the badge number. A count of 0 never
        	// reaches this call because of the check above.
        	processNewMessageNotification(204, msg, 3, uncheckedNoteCount, PeerKey);
        }

        uncheckedAdminMsgCount = NMCHelper.getNewAdminMsgCount ();
        LogUtil.debug("UCPBXManager", "@checkUCMsgCount : db unchecked admin message count [" + uncheckedAdminMsgCount + "]");

        if (uncheckedAdminMsgCount > 0) {
        	String msg = "";
            Cursor cursor = dbAdapter.fetchLastLogByTye(getApplicationContext(), LOG_TYPE.LOG_ADMIN_MSG.ordinal());
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                	String lastmsgLabel = getApplicationContext().getString(2131165211);
                	String contents = cursor.getString(cursor.getColumnIndex("contents"));

                	// The admin text uses a fixed label in place of a sender name. The fallback
                	// rule matches the note branch: if either part is empty, the generic text is
                	// used.
                	if (TextUtils.isEmpty(lastmsgLabel) || TextUtils.isEmpty(contents)) {
                		msg = getApplicationContext().getString(2131165853);
                	}
                	else {
                		msg = lastmsgLabel + ":" + contents;
                	}
                } else {
                	msg = getApplicationContext().getString(2131165853);
                }
                cursor.close();
            }
            else {
            	msg = getApplicationContext().getString(2131165853);
            }

        	processNewMessageNotification(203, msg, 3, uncheckedAdminMsgCount, -1);
        }

    }

    /**
     * Presence채널로 수신한 사용자(본인,타인)의 개별적인 상태변경 통보메시지를 처리한다.
     *
     * @param ucpbxMsg 메시지
     */
    private void processUserInfChangedNotify(UCPBXMsg ucpbxMsg)
    {
        Cursor cursor = null;

        // Only STANDARD clients process presence. Other types return before UCPresenceData.update,
        // so the shared presence data keeps the previous message's values.
        if(!versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)){
            LogUtil.error("UCPBXManager", "@processUserInfChgedNotify : license is mismatched");
            return ;
        }else{
            // Every getter below reads the values parsed by this call, so it must run first.
            UCPresenceData.update(ucpbxMsg);
            int updateType = UCPresenceData.getUpdateType();
            int memberKey = UCPresenceData.getOwnKey();
            String id = UCPresenceData.getCommonUserId(getApplicationContext());
            String name = UCPresenceData.getFirstName(getApplicationContext());
            String nickname = UCPresenceData.getNickName(getApplicationContext());
            String userMessage = UCPresenceData.getUser_message(getApplicationContext());
            String deskPhone = UCPresenceData.getDeskPhone1(getApplicationContext());
            String cellPhone = UCPresenceData.getCellPhone(getApplicationContext());
            String officePhone = UCPresenceData.getOfficePhone(getApplicationContext());
            String homePhone = UCPresenceData.getHomePhone(getApplicationContext());

            // A null phone number stays null in its digit column instead of being converted.
            String deskPhoneDgt = null;
            if(deskPhone == null){
                deskPhoneDgt = null;
            }else{
                deskPhoneDgt = CommonUtils.convertPhoneDialpadDigits(deskPhone);
            }
            String cellPhoneDgt = null;
            if(cellPhone == null){
                cellPhoneDgt = null;
            }else{
                cellPhoneDgt = CommonUtils.convertPhoneDialpadDigits(cellPhone);
            }
            String officePhoneDgt = null;
            if(officePhone == null){
                officePhoneDgt = null;
            }else{
                officePhoneDgt = CommonUtils.convertPhoneDialpadDigits(officePhone);
            }
            String homePhoneDgt = null;
            if(homePhone == null){
                homePhoneDgt = null;
            }else{
                homePhoneDgt = CommonUtils.convertPhoneDialpadDigits(homePhone);
            }

            String email1 = UCPresenceData.getEmail1(getApplicationContext());
            String homeAddr = UCPresenceData.getHomeAddress(getApplicationContext());
            String officeAddr = UCPresenceData.getOfficeAddress(getApplicationContext());
            String officeTitle = UCPresenceData.getOfficeName(getApplicationContext());
            String officeDept = UCPresenceData.getOfficeDepart(getApplicationContext());
            String officeFax = UCPresenceData.getOfficeFax(getApplicationContext());

            int imStatus = UCPresenceData.getIm_status();
            int phoneStatus = UCPresenceData.getPhone_status();
            int videoStatus = UCPresenceData.getVideo_status();

            // UNDEFINED4 is stored and broadcast as AND_DND, so nothing below ever sees
            // UNDEFINED4.
            if(videoStatus == VideoStatusInfo.UNDEFINED4.ordinal()){
                LogUtil.warn("UCPBXManager", "@processUserInfChgedNotify : video_status is UNDEFINED4 -> change DND");
                videoStatus = VideoStatusInfo.AND_DND.ordinal();
            }

            int registered = UCPresenceData.getIs_registered();
            int blocked = UCPresenceData.getIs_blocked();
            int pictureId = UCPresenceData.getPictureId();

            LogUtil.debug("UCPBXManager", "@processUserInfChgedNotify : success");
            LogUtil.debug("UCPBXManager", "updateType:" + updateType + ", member_key:" + memberKey + ", user_id:" + id + ", first_name:" + name + ", nickname:" + nickname + ", today_user_message:" + userMessage);
            LogUtil.debug("UCPBXManager", "desktop_phone1:" + deskPhone + ", cellular_phone:" + cellPhone + ", office_telephone:" + officePhone + ", home_telephone:" + homePhone);
            LogUtil.debug("UCPBXManager", "desktop_phone1_dgt:" + deskPhoneDgt + ", cellular_phone_dgt:" + cellPhoneDgt + ", office_telephone_dgt:" + officePhoneDgt + ", home_telephone_dgt:" + homePhoneDgt);
            LogUtil.debug("UCPBXManager", "im_status:" + imStatus + ", phone_status:" + phoneStatus + ", video_status:" + videoStatus + ", registered:" + registered + ", blocked:" + blocked + ", picture_index:" + pictureId);
            LogUtil.debug("UCPBXManager", "email_address1:" + email1 + ", home_address:" + homeAddr + ", office_address:" + officeAddr + ", office_name:" + officeTitle + ", office_department:" + officeDept + ", office_fax:" + officeFax);

            // Update type 2 removes the member. Unlike the other branch, it does not reject a key
            // of -1; the delete is simply skipped when no row exists. The broadcasts after this
            // block still run for a removal.
            if (updateType == 2) {
                // 해당 멤버가 DB에 있으면 삭제한다.
                cursor = dbAdapter.queryPresenceMember(memberKey, true);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        boolean success = dbAdapter.deletePresenceMember (memberKey);
                        if (success) {
                            LogUtil.debug("UCPBXManager", "@processUserInfChgedNotify : DB update success(deletePresenceMember)");
                        } else {
                            LogUtil.error("UCPBXManager", "@processUserInfChgedNotify : DB update failed(deletePresenceMember)");
                        }
                    }
                    cursor.close();
                }
            }
            else {
                // An invalid key returns here, before the broadcasts, so no screen is told about
                // this notification.
                if (-1 == memberKey) {
                	LogUtil.error("UCPBXManager", "@processUserInfChgedNotify : invalid member key");
                	return;
                }
                // A notification about the logged-in user writes nothing to the member table here;
                // it only reaches the broadcasts below.
                if (memberKey != UCStatus.getUserKey(getApplicationContext())) {
                    // 타사용자 상태변경 정보를 처리.
                    // DB의 상대방정보를 update 하거나 새로 생성한다.
                    cursor = dbAdapter.queryPresenceMembers(memberKey, false);
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            int memberPictureId = cursor.getInt(cursor.getColumnIndex("picture_index"));

                            // Only a changed picture index touches the picture. An index above 0
                            // fetches the new picture by member key; 0 or below means the default
                            // image, and the cached copy is removed.
                            if (pictureId != memberPictureId) {
                            	// [기존 DB의 사진Id] 와 [notify으로 수신한 사진ID]이 다르면
                            	// 사진 새로 받아와서 DB 갱신해야 함.
                                LogUtil.debug("UCPBXManager", "@processUserInfChgedNotify : old picture index" + memberPictureId);
                                LogUtil.debug("UCPBXManager", "@processUserInfChgedNotify : new picture index" + pictureId);
                                if (pictureId > 0) {
                                    executeWebTask ("get_Picture_FromKey",
                                            new String[] { Integer.valueOf(memberKey).toString() });
                                }
                                else {
                                    // 사진 삭제됨(기본이미지로 변경됨)
                                    LogUtil.debug("UCPBXManager", "@processUserInfChgedNotify : new picture is default image");
                                    // The cache file and the LRU entry share one name: the member
                                    // key as 8 uppercase hex digits, e.g. key 255 gives
                                    // "000000FF". If the format changes here, it must change in
                                    // both calls.
                                    String filePath = CacheManager.getCacheDirAbsolutePath(getApplicationContext()) + "/" + String.format("%08X", memberKey);
                                    File file = new File(filePath);
                                    file.delete ();
                                    CacheManager.deleteLRUCachedPicture(String.format("%08X", memberKey));
                                }
                            }

                            // The update and create calls take the same fields except the last
                            // argument, which is -1 for an update and 0 for a create.
                            boolean success = dbAdapter.updatePresenceMember (
                                    memberKey, null, id, name, userMessage,
                                    deskPhone, null, null, cellPhone, officePhone, homePhone, deskPhoneDgt, null, null, cellPhoneDgt, officePhoneDgt, homePhoneDgt,
                                    imStatus, phoneStatus, videoStatus,
                                    registered, blocked, pictureId,
                                    email1, homeAddr, officeAddr, officeTitle, officeDept, officeFax, nickname, null, -1, -1, null, -1, null,-1, -1, null, -1);
                            if (success) {
                                LogUtil.debug("UCPBXManager", "@processUserInfChgedNotify : DB update success(updatePresenceMember)");
                            } else {
                                LogUtil.error("UCPBXManager", "@processUserInfChgedNotify : DB update failed(updatePresenceMember)");
                            }
                        }
                        else {
                            // A member that is new to the DB always has its picture fetched,
                            // whatever the received picture index is.
                            boolean success = dbAdapter.createPresenceMember (
                                    memberKey, null, id, name, userMessage,
                                    deskPhone, null, null, cellPhone, officePhone, homePhone, deskPhoneDgt, null, null, cellPhoneDgt, officePhoneDgt, homePhoneDgt,
                                    imStatus, phoneStatus, videoStatus,
                                    registered, blocked, pictureId,
                                    email1, homeAddr, officeAddr, officeTitle, officeDept, officeFax, nickname, null, -1, -1, null, -1, null,-1, -1,null, 0);
                            if (success) {
                                LogUtil.debug("UCPBXManager", "@processUserInfChgedNotify : DB create success(createPresenceMember)");
                            } else {
                                LogUtil.error("UCPBXManager", "@processUserInfChgedNotify : DB create failed(createPresenceMember)");
                            }
                            executeWebTask ("get_Picture_FromKey",
                                    new String[] { Integer.valueOf (memberKey).toString () });
                        }
                        cursor.close();
                    }
                    else {
                        // A null cursor is handled like an empty one: the member is created and
                        // its picture requested.
                        boolean success = dbAdapter.createPresenceMember (
                                memberKey, null, id, name, userMessage,
                                deskPhone, null, null, cellPhone, officePhone, homePhone, deskPhoneDgt, null, null, cellPhoneDgt, officePhoneDgt, homePhoneDgt,
                                imStatus, phoneStatus, videoStatus,
                                registered, blocked, pictureId,
                                email1, homeAddr, officeAddr, officeTitle, officeDept, officeFax, nickname, null, -1, -1, null, -1, null, -1, -1,null, 0);
                        if (success) {
                            LogUtil.debug("UCPBXManager", "@processUserInfChgedNotify : DB create success(createPresenceMember)");
                        } else {
                            LogUtil.error("UCPBXManager", "@processUserInfChgedNotify : DB create failed(createPresenceMember)");
                        }
                        executeWebTask ("get_Picture_FromKey",
                                new String[] { Integer.valueOf (memberKey).toString () });
                    }
                }
            }
            //
            // 본인/상대방 presence정보 갱신시 각 activity에 전달하는 message
            //

            Bundle argument = new Bundle ();
            argument.putInt ("member_key", memberKey);

            Message message;
            // Each handler gets its own Message from obtain(), because one Message instance cannot
            // be queued on more than one handler.
            message = Message.obtain();
            // This message is the only one sent without the member_key bundle.
            message.what = 23;
            if (PresenceFragment.mPresenceNotifyHandler != null) {
                PresenceFragment.mPresenceNotifyHandler.sendMessage(message);
            }
            if (IMRoomFragment.mIMRoomHandler != null) {
                message = Message.obtain();
                message.what = 10;
                message.setData (argument);
                IMRoomFragment.mIMRoomHandler.sendMessage(message);
            }
            if (SharedFeatureActivity.mSharedFeatureHandler != null) {
                message = Message.obtain();
                message.what = 4;
                message.setData (argument);
                SharedFeatureActivity.mSharedFeatureHandler.sendMessage(message);
            }
            if (PresenceFeatureActivity.mPresenceFeatureMainHandler != null) {
                message = Message.obtain();
                message.what = 7;
                message.setData (argument);
                PresenceFeatureActivity.mPresenceFeatureMainHandler.sendMessage(message);
            }
            if (LeaveNoteActivity.mLeaveNoteHandler != null) {
                message = Message.obtain();
                message.what = 5;
                message.setData (argument);
                LeaveNoteActivity.mLeaveNoteHandler.sendMessage(message);
            }
            if (LogsFeatureActivity.mLogFeatureHandler != null) {
                message = Message.obtain();
                message.what = 4;
                message.setData (argument);
                LogsFeatureActivity.mLogFeatureHandler.sendMessage(message);
            }
            if (DetailInfoActivity.mDetailInfoHandler != null) {
                message = Message.obtain();
                message.what = 4;
                message.setData (argument);
                DetailInfoActivity.mDetailInfoHandler.sendMessage(message);
            }
        }

	}

    /**
     * 본인의 상태변경 정보를 처리한다.
     * 오늘의 메시지를 갱신하고, IM/화상/전화 상태가 기존값과 다르면
     * 내 presence 변경을 다시 요청한다.
     */
	private void processPreNotifyMyInfo()
	{
		LogUtil.debug("UCPBXManager", "@processPreNotifyMyInfo : my presence info");

		// Without a UCP standard login, the stored statuses and the DB are left untouched.
		if (!AppConnectionManager.isUCPStdLogin (getApplicationContext ())) {
			LogUtil.error("UCPBXManager", "@processPreNotifyMyInfo : logout status -> return");
			return;
		}

		int userImStatus = UCPresenceData.getIm_status();
	    int userPhoneStatus = UCPresenceData.getPhone_status();
		int userVideoStatus = UCPresenceData.getVideo_status();

	    // 1. 상태창의 <오늘의 메시지> 갱신
	    String userMessage = UCPresenceData.getUser_message(getApplicationContext());
	    // A null message skips both stores. An empty message is saved to UCStatus, but
	    // updateLoginUserTodayMsgDB then refuses to write it to the DB.
	    if (null != userMessage) {
	    	UCStatus.setTodayMsg(getApplicationContext(), userMessage);
	    	updateLoginUserTodayMsgDB();
	    }

	    // 2. Phone,Video,IM 상태 비교
	    boolean force = false;
	    // IM status must be above 0 to count, while video and phone accept 0. Values outside these
	    // ranges are only logged and never force a resend.
	    if (userImStatus > 0) {
	    	LogUtil.debug("UCPBXManager", "@processPreNotifyMyInfo : imStatus ["+userImStatus+"] mMyImStatus ["+myImStatus+"]");
	    	if (myImStatus != userImStatus) {
	    		// 기존 IM상태정보와 변경된 상태정보가 다를 경우
	    		force = true;
	    	}
	    } else {
	    	LogUtil.error("UCPBXManager", "@processPreNotifyMyInfo : imStatus is invalid");
	    }

	    if (userVideoStatus >= 0) {
	    	LogUtil.debug("UCPBXManager", "@processPreNotifyMyInfo : videoStatus ["+userVideoStatus+"] mMyVideoStatus ["+myVideoStatus+"]");
	    	// This comparison uses the stored video status before the phone branch below may
	    	// overwrite it.
	    	if (myVideoStatus != userVideoStatus) {
	    		// 기존 VideoCall상태정보와 변경된 상태정보가 다를 경우
	    		force = true;
	    	}
	    } else {
	    	LogUtil.error("UCPBXManager", "@processPreNotifyMyInfo : videoStatus is invalid");
	    }

	    if (userPhoneStatus >= 0) {
	    	LogUtil.debug("UCPBXManager", "@processPreNotifyMyInfo : phoneStatus ["+userPhoneStatus+"] mMyPhoneStatus ["+myPhoneStatus+"]");
	    	if (myPhoneStatus != userPhoneStatus) {
	    		// 기존 음성콜상태정보와 변경된 상태정보가 다를 경우
	    		force = true;

	    		// A phone status change also overwrites the stored video status: DND gives
	    		// AND_DND, and any other phone status gives AND_IDLE. Only this branch updates the
	    		// stored fields; the IM and video checks only set force.
	    		if (userPhoneStatus == PhoneStatusInfo.DND.ordinal())
		    		myVideoStatus = VideoStatusInfo.AND_DND.ordinal();
		    	else
		    		myVideoStatus = VideoStatusInfo.AND_IDLE.ordinal();

		    	myPhoneStatus = userPhoneStatus;
	    	}
	    } else {
	    	LogUtil.error("UCPBXManager", "@processPreNotifyMyInfo : phoneStatus is invalid");
	    }

        // When the UI is logged in, the DB is written only if both the UCP standard and PBX logins
        // are up. When the UI is not logged in, it is written without those checks.
        if(versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)){
            if(TaskManager.isUILogin (getApplicationContext ())){
                if(AppConnectionManager.isUCPStdLogin(getApplicationContext())&& AppConnectionManager.isPBXLogin(getApplicationContext())) {
                    updateLoginUserPhoneAndVideoPresenceDb();
                }
            }else{
                updateLoginUserPhoneAndVideoPresenceDb();
            }
        }

        LogUtil.debug("UCPBXManager", "@processPreNotifyMyInfo : isShouldResend=" + force);

        // The resend uses the stored myImStatus and myVideoStatus, not the received IM and video
        // values.
        if (force)
        	changeMyPresence(myImStatus, myVideoStatus);
	}

    /**
     * UCS client의 사용자 logout indication를 처리한다.
     * 결과값이 0이면 성공, 아니면 실패로 로그를 남긴다.
     *
     * @param ucpbxMsg 메시지
     */
	private void processCliLogoutInd(UCPBXMsg ucpbxMsg){
        if(!versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)){
            LogUtil.error("UCPBXManager", "@processCliLogoutInd : license is mismatched");
            return ;
        }else{
            // This only records and logs the result (0 means success); no login state is changed
            // here.
            UCLoginData2.update(ucpbxMsg);
            if (0 == UCLoginData2.getIndication_result()) {
                LogUtil.info("UCPBXManager", "@processCliLogoutInd : logout success");
            } else {
                LogUtil.error("UCPBXManager", "@processCliLogoutInd : logout fail");
            }
        }
	}	

    /**
     * 본인의 오늘의 메시지를 DB에 업데이트한다.
     */
	private void updateLoginUserTodayMsgDB() {
		LogUtil.debug("UCPBXManager", "@updateLoginUserTodayMsgDB : process");

        int memberKey = UCStatus.getUserKey(getApplicationContext());
        String todayMsg = UCStatus.getTodayMsg(getApplicationContext());

        // A null or empty message is logged and not written, so the DB keeps its previous text.
        if (null != todayMsg && todayMsg.length() > 0) {
            LogUtil.debug("UCPBXManager", "@updateLoginUserTodayMsgDB : member_key [" + memberKey + "]");
            LogUtil.debug("UCPBXManager", "@updateLoginUserTodayMsgDB : today_user_message [" + todayMsg + "]");
            dbAdapter.updateLoginUserPresenceMessage(memberKey, todayMsg);
        } else {
            LogUtil.error("UCPBXManager", "@updateLoginUserTodayMsgDB : invalid value [" + todayMsg + "]");
        }
	}

    /**
     * AddPicture 결과를 처리한다.
     *
     * @param ucpbxMsg 메시지
     */
    private void processPictureAddInd(UCPBXMsg ucpbxMsg)
    {
        if(!versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)){
            LogUtil.error("UCPBXManager", "@processPictureAddInd : license is mismatched");
            return ;
        }else{
            UCPresenceData.update(ucpbxMsg);
            int ind_Result = UCPresenceData.getInd_Result();
            int pictureId = UCPresenceData.getPictureId();

            //프로파일 사진설정 Activity에 전달하는 결과
            Bundle argument = new Bundle ();
            argument.putInt ("result", ind_Result);

            // The result is sent to the picture screen whether it succeeded or failed; the picture
            // id is only logged.
            if (0 == ind_Result) {
                LogUtil.info("UCPBXManager", "@processPictureAddInd : success");
                LogUtil.info("UCPBXManager", "@processPictureAddInd : pictureId [" + pictureId + "]");
            } else {
                LogUtil.error("UCPBXManager", "@processPictureAddInd : fail:" + ind_Result);
            }

            if (null != PictureSettingActivity.mPictureSettingHandler) {
                Message message = Message.obtain();
                // what 3 marks an add result and what 4 marks a delete result on the same handler,
                // so these two codes must stay distinct.
                message.what = 3;
                message.setData(argument);
                PictureSettingActivity.mPictureSettingHandler.sendMessage(message);
            }
        }
    }

    /**
     * 기기 설정 변경을 통보 받았을때의 처리를 한다.
     *
     * 각 화면에 변경을 알리고, UI 로그인 상태를 해제한 뒤
     * 백그라운드 keep-alive를 멈추고 서브 계정 목록을 비운다.
     */
    private void processDeviceSettingsChanged(){
        if(!versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)){
            LogUtil.error("UCPBXManager", "@processDeviceSettingsChanged : license is mismatched");
            return ;
        }else{
            LogUtil.debug("UCPBXManager", "@processDeviceSettingsChanged : process");

            // The flag is set before any message is sent, so a handler that checks it will see
            // true.
            TaskManager.getInstance(getApplicationContext()).setIsDeviceSettingsChanged(true);

            // Each missing handler is only logged. The reset steps below run whether or not any
            // screen was notified.
            if(PhoneService.mCommonMsgHandler != null){
                PhoneService.mCommonMsgHandler.sendEmptyMessage(20016);
            }else{
                Log.e ("UCPBXManager", "@processDeviceSettingsChanged : PhoneService.mHandler is null");
            }

            if (null != IntroActivity.mIntroHandler) {
                IntroActivity.mIntroHandler.sendEmptyMessage(2701);
            }
            else {
                Log.e ("UCPBXManager", "@processDeviceSettingsChanged : IntroActivity.mHandler is null");
            }

            if(null != AccountActivity.mAccountHandler){
                AccountActivity.mAccountHandler.sendEmptyMessage(2702);
            }else{
                Log.e ("UCPBXManager", "@processDeviceSettingsChanged : AccountActivity.mHandler is null");
            }

            if(null != MainActivity.mMainHandler){
                MainActivity.mMainHandler.sendEmptyMessage(1111);
            }else{
                Log.e ("UCPBXManager", "@processDeviceSettingsChanged : MainActivity.mMainHandler is null");
            }

            // The UI login is cleared and power-save mode turned off before keep-alive is stopped.
            // The sub-account list is cleared last.
            TaskManager.setIsUILogin (getApplicationContext(), false);
            KeepAliveService.isPowerSaveMode = false;

            KeepAliveService.stopBackgroundKeepAliveProcess(getApplicationContext());

            TaskManager.getInstance (getApplicationContext()).clearAllSubAcList ();

        }

    }

    /**
     * DeletePicture 결과를 처리한다.
     *
     * @param ucpbxMsg 메시지
     */
    private void processPictureDelInd (UCPBXMsg ucpbxMsg) {

        if(!versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)){
            LogUtil.error("UCPBXManager", "@processPictureDelInd : license is mismatched");
            return ;
        }else{
            UCPresenceData.update(ucpbxMsg);
            int ind_Result = UCPresenceData.getInd_Result();

            //프로파일 사진설정 Activity에 전달하는 결과
            Bundle argument = new Bundle ();
            argument.putInt ("result", ind_Result);

            if (0 == ind_Result) {
                LogUtil.info("UCPBXManager", "@processPictureDelInd : success");
            }
            else {
                LogUtil.error("UCPBXManager", "@processPictureDelInd : fail:" + ind_Result);
            }

            if (null != PictureSettingActivity.mPictureSettingHandler) {
                Message message = Message.obtain();
                message.what = 4;
                message.setData(argument);
                PictureSettingActivity.mPictureSettingHandler.sendMessage (message);
            }
        }

    }

}
