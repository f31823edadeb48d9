package com.caltenix.uc.pbx;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import com.caltenix.R;
import com.caltenix.activity.DeleteLogsActivity;
import com.caltenix.activity.DetailLogActivity;
import com.caltenix.activity.LogsFeatureActivity;
import com.caltenix.activity.LogsListActivity;
import com.caltenix.activity.SharedFeatureActivity;
import com.caltenix.call.PhoneStatus;
import com.caltenix.config.VersionConfig;
import com.caltenix.config.VersionConfig.UCSCallConModeType;
import com.caltenix.config.VersionConfig.UCSClientType;
import com.caltenix.connection.AppConnectionManager;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.define.LogDefine;
import com.caltenix.define.UCDefine;
import com.caltenix.define.VvmDefine;
import com.caltenix.im.ChatDataEditor;
import com.caltenix.platform.NotificationHelper;
import com.caltenix.platform.TaskManager;
import com.caltenix.uc.UCStatus;
import com.caltenix.uc.data.UCLoginData;
import com.caltenix.uc.data.UCVVMData;
import com.caltenix.uc.log.LogsInfo;
import com.caltenix.util.CharsetUtils;
import com.caltenix.util.CommonUtils;
import com.caltenix.util.CryptoUtils;
import com.caltenix.util.file.FileUtils;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.DataFormatException;

public class UCPBXManager extends ContextWrapper {
    private static final int MSG_CODE_101 = 101;
    private static final int MSG_CODE_103 = 103;
    private static final int MSG_CODE_104 = 104;
    private static final int MSG_CODE_108 = 108;
    private static final int MSG_CODE_10007 = 10007;
    private static UCPBXHandler mHandler = null;
    public static CommonMsgHandler mCommonMsgHandler = null;
    private String userId;
    private String password;
    private String localIp;
    private String pbxIp;
    private String pbxDomain;
    private String pbxActiveIp;
    private int currentCallId;
    private boolean isFromReceiver;
    private int myImStatus;
    private int myVideoStatus;
    private SqliteDbAdapter dbAdapter;
    private VersionConfig versionConfig;
    private HashMap longChatBuffer = new HashMap();
    private boolean forwardEnabled;
    public ArrayList LdapMemList = new ArrayList();

    private void processVMChangeInd(UCPBXMsg pUCPBXMsg) {
        UCVVMData.update(pUCPBXMsg);
        Bundle bundle = new Bundle();
        int result = UCVVMData.getResult();
        int type = UCVVMData.getChangeType();
        int vmid = UCVVMData.getVmId();
        int status = UCVVMData.getStatus();

        LogUtil.debug("UCPBXManager", "@processVMChangeInd : type " + type);

        // Every receiver gets result and type. Only DEL and STATE add vmid, and only STATE adds
        // status, so receivers reading those keys for other types get the Bundle default.
        bundle.putInt("result", result);
        bundle.putInt("type", type);

        // type is 1-based: type 1 selects the first CHANGE_TYPE constant. A type of 0, or one past
        // the number of constants, throws ArrayIndexOutOfBoundsException before any handler is
        // told.
        switch (VvmDefine.CHANGE_TYPE.values()[type - 1]) {
            case CHANGE_ADD:
                LogUtil.debug("UCPBXManager", "@processVMChangeInd : add ");
                break;
            case CHANGE_DEL:
                LogUtil.debug("UCPBXManager", "@processVMChangeInd : del ");
                bundle.putInt("vmid", vmid);
                break;
            case CHANGE_DELALL:
                LogUtil.debug("UCPBXManager", "@processVMChangeInd : delele all ");
                break;
            case CHANGE_STATE:
                bundle.putInt("vmid", vmid);
                bundle.putInt("status", status);
                LogUtil.debug("UCPBXManager", "@processVMChangeInd : state ");
                break;
            default:
                LogUtil.debug("UCPBXManager", "@processVMChangeInd : ????? ");
                break;
        }

        // for Logs list
        if (LogsListActivity.mVVMHandler != null) {
            // Each handler gets its own obtained Message, because one Message can sit in only one
            // queue. The same bundle is shared by all three.
            Message msg = Message.obtain();
            msg.what = 10003;
            msg.setData(bundle);

            LogsListActivity.mVVMHandler.sendMessage(msg);
        }

        // for Delete Logs
        if (DeleteLogsActivity.mDeleteLogHandler != null) {
            Message msg = Message.obtain();
            msg.what = 10003;
            msg.setData(bundle);

            DeleteLogsActivity.mDeleteLogHandler.sendMessage(msg);
        }

        // for Detail Logs
        if (DetailLogActivity.mDetailLogHandler != null) {
            Message msg = Message.obtain();
            // The detail screen listens for 10007, while the list and delete screens both use
            // 10003.
            msg.what = MSG_CODE_10007;
            msg.setData(bundle);

            DetailLogActivity.mDetailLogHandler.sendMessage(msg);
        }
    }

    /**
     * Returns -1 when the client is not STANDARD or when XML building or encryption fails.
     * Otherwise it returns the number of segments, even if no handler was there to send them.
     */
    private int createChatAction(long actionKey, byte actionType,
            int targetKey, String chatText, String actionUniqueId) {
        int totalDataNumber = 0;

        // check the license type
        if (versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {

            // get the chat text data
            String chatTextData = ChatDataEditor
                    .writeChatToXmlDataFormat(chatText);

            // An empty XML result is treated like null, so nothing is encrypted or sent.
            if (chatTextData == null || chatTextData.length() == 0) {
                LogUtil.error("UCPBXManager", "@ucpbxCreateChatActionRequest : send data xml error");
                return -1;
            }

            String encodedChatData = null;

            try {
                encodedChatData = CryptoUtils.encryptMessage(chatTextData,
                        true,
                        Charset.forName(CharsetUtils
                                .getUCSAvailableCharset(getApplicationContext(),
                                        true)));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return -1;
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            } catch (DataFormatException e) {
                e.printStackTrace();
                return -1;
            }

            // Data Check
            if (encodedChatData == null || encodedChatData.length() == 0) {
                LogUtil.error("UCPBXManager",
                        "@ucpbxCreateChatActionRequest : send data encryption error");
                return -1;
            }

            // check the data size
            String[] divideData = CommonUtils
                    .divideDataSize(
                            encodedChatData,
                            620,
                            Charset.forName(CharsetUtils
                                    .getUCSAvailableCharset(
                                            getApplicationContext(), true)));
            totalDataNumber = divideData.length;

            LogUtil.debug("UCPBXManager",
                    "@ucpbxCreateChatActionRequest : total segment number ["
                            + totalDataNumber + "]");
            LogUtil.debug("UCPBXManager",
                    "@ucpbxCreateChatActionRequest : total text data length ["
                            + encodedChatData.length() + "]");

            // check for the divide number
            if (totalDataNumber == 1) {
                // A single segment is sent at once, with both the total and the index given as 1.
                ByteBuffer paramBuffer = ByteBuffer
                        .allocate(1024);

                sendLongParamMsg(
                        new UCPBXMsg((byte) 6, (byte) 29),
                        paramBuffer, actionKey, actionType, targetKey,
                        divideData[0], (short) totalDataNumber,
                        (short) totalDataNumber, actionUniqueId);
            } else {
                // call command for long text data
                if (mCommonMsgHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = 1001;
                    msg.arg1 = totalDataNumber;

                    Bundle bundle = new Bundle();
                    bundle.putLong("action_key",
                            actionKey);
                    bundle.putByte("action_type",
                            actionType);
                    bundle.putInt("target_key",
                            targetKey);
                    bundle.putString(
                            "action_unique_id",
                            actionUniqueId);

                    bundle.putStringArray("divided_data",
                            divideData);

                    msg.setData(bundle);
                    mCommonMsgHandler.sendMessage(msg);
                }
            }
        }

        // not available
        else {
            LogUtil.error("UCPBXManager", "@ucpbxCreateChatActionRequest : license is mismatched");
            return -1;
        }

        return totalDataNumber;
    }

    /**
     * Per the logs, 1 means unhold and 2 means hold. Any other value is still sent to the PBX, but
     * the local hold flag is left as it was.
     */
    private void setHold(byte holdType) {
        if (holdType == 1) {
            LogUtil.debug("UCPBXManager", "set to unhold.");
            // The local hold flag changes before the request is sent and is not rolled back
            // afterwards.
            PhoneStatus.getInstance().setHoldCall(false);
        } else if (holdType == 2) {
            LogUtil.debug("UCPBXManager", "set to hold.");
            PhoneStatus.getInstance().setHoldCall(true);
        }

        ByteBuffer paramBuffer = ByteBuffer
                .allocate(512);
        sendByteParamMsg(
                new UCPBXMsg((byte) 13, (byte) 3),
                paramBuffer, holdType);
    }

    private void setCallForward(byte fwdType, byte fwdOption, String fwdNum,
            byte nRingCount, byte hFlag, int certainTime, String description) {
        // license check
        if (versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {
            // Create corresponding parameter container
            ByteBuffer paramBuffer = ByteBuffer
                    .allocate(512);

            sendKtsForwardReq(
                    new UCPBXMsg((byte) 5, (byte) 29),
                    paramBuffer, fwdType, fwdOption, fwdNum, nRingCount, hFlag,
                    certainTime, description);
        }

        // not available
        else {
            LogUtil.error("UCPBXManager", "@ucpbxSetCallForward : license is mismatched");
        }
    }

    /**
     * This path has no license check, and forwardEnabled is stored before the request goes out,
     * whatever the reply.
     */
    private void setCallForwardState(byte fwdType, byte state,
            String description, boolean fwdEnabled) {
        forwardEnabled = fwdEnabled;
        // Create corresponding parameter container
        ByteBuffer paramBuffer = ByteBuffer
                .allocate(512);

        sendMsgWithTypeAndString(
                new UCPBXMsg((byte) 13, (byte) 1),
                paramBuffer, fwdType, state, description);
    }

    private void addMember(int memberKey) {
        // license check
        if (versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {
            // At the presence-entry maximum no add request is sent. Both feature screens get
            // message 3 with result 274 instead, sharing one bundle.
            if (checkIsMaxPresenceEntry()) {
                Bundle bundle = new Bundle();
                bundle.putInt("result", 274);
                // call the UI Handler - Shared Feature
                if (SharedFeatureActivity.mSharedFeatureHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.setData(bundle);
                    SharedFeatureActivity.mSharedFeatureHandler
                            .sendMessage(msg);
                }

                // call the UI Handler - Log Feature
                if (LogsFeatureActivity.mLogFeatureHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.setData(bundle);
                    LogsFeatureActivity.mLogFeatureHandler.sendMessage(msg);
                }
            } else {
                // all set the paramBuffer
                ByteBuffer paramBuffer = ByteBuffer
                        .allocate(512);

                // Send a command
                sendIntParamMsg(new UCPBXMsg((byte) 3, (byte) 19), paramBuffer,
                        memberKey);
            }
        }

        // not available
        else {
            LogUtil.error("UCPBXManager", "@ucpbxAddMember : license is mismatched");
        }
    }

    /**
     * Incoming OFFLINE values never overwrite the cached statuses. The cached pair is always what
     * gets sent, so an OFFLINE argument resends the last non-offline status.
     */
    private void changeMyPresence(int imStatus, int videoStatus) {
        LogUtil.debug("UCPBXManager", "@ucpbxChangeMyPresence : imStatus [" + imStatus
                + "] videoStatus [" + videoStatus + "]");

        // license check
        if (versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {
            LogUtil.debug("UCPBXManager", "@ucpbxChangeMyPresence : mMyImStatus [" + myImStatus
                    + "] mMyVideoStatus [" + myVideoStatus + "]");

            if (imStatus != UCDefine.IMStatusInfo.OFFLINE.ordinal()) {
                myImStatus = imStatus;
            }

            // Check the WOV_MEX Feature Compile option
            if (versionConfig.isMEXFeatureAvailable()
                    && versionConfig.getUCSCallConModeType().equals(
                            UCSCallConModeType.WOV_MEX)) {
                LogUtil.error("UCPBXManager",
                        "@ucpbxChangeMyPresence : WOV_MEX mode video status set UNAVAILABLE");
                myVideoStatus = UCDefine.VideoStatusInfo.AND_UNAVAILABLE
                        .ordinal();
            } else if (videoStatus != UCDefine.VideoStatusInfo.OFFLINE
                    .ordinal()) {
                myVideoStatus = videoStatus;
            }

            // all set the paramBuffer
            ByteBuffer paramBuffer = ByteBuffer
                    .allocate(512);

            // Send a command
            sendTwoIntParamMsg(new UCPBXMsg((byte) 3, (byte) 6),
                    paramBuffer, myImStatus, myVideoStatus);
        }

        // not available
        else {
            LogUtil.error("UCPBXManager", "@ucpbxChangeMyPhoto : license is mismatched");
        }
    }

    private void leaveNote(int memberKey, String note) {
        // license check
        if (versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {
            // all set the paramBuffer
            ByteBuffer paramBuffer = ByteBuffer
                    .allocate(512);

            // Send a command
            sendIntStringParamMsg(
                    new UCPBXMsg((byte) 6, (byte) 6),
                    paramBuffer, memberKey, note);

            // The note is written to the local logs right after the request is queued, without
            // waiting for any result from the PBX.
            addNoteLog(memberKey, note);
        }

        // not available
        else {
            LogUtil.error("UCPBXManager", "@ucpbxLeaveANote : license is mismatched");
        }
    }

    /**
     * msg is both the notification type and the id passed to notifyAlarm.
     */
    private void processNewMessageNotification(int msg, String strMessage,
            int tab_id, int count, int member_key) {
        LogUtil.debug("UCPBXManager", "@processNewMessageNotification : notiType [" + msg
                + "] strMessage [" + strMessage + "] memberKey [" + member_key
                + "]");

        Intent goLogActivity = new Intent();
        goLogActivity.putExtra("message", strMessage);
        goLogActivity.putExtra("tab_id", tab_id);
        goLogActivity.putExtra("count", count);
        goLogActivity.putExtra("member_key", member_key);

        // get mwi_menu name
        if (msg == 203) {
            goLogActivity.putExtra("menu_string", getString(R.string.first_tab));
            goLogActivity.putExtra("log_type", "messageLog");
        } else if (msg == 204) {
            goLogActivity.putExtra("menu_string", getString(R.string.voice));
            goLogActivity.putExtra("log_type", "messageLog");
        }

        NotificationHelper.notifyAlarm(getApplicationContext(),
                LogsListActivity.class, "MESSAGE", msg, goLogActivity);
    }

    /**
     * The member name comes from senderName when it is non-empty. Otherwise the presence table's
     * first_name is used, with unknown_user when no row or cursor is returned.
     */
    private void addReceivedNoteToLogs(int memberKey, String note,
            String createdData, String createdTime, String senderName) {
        int sourceType = LogDefine.LOG_TYPE.LOG_NOTE_RCV.ordinal();
        int iconType = LogDefine.LOGS_ICON_TYPE.ICON_NOTE_IN.ordinal();

        // member name setting from client
        String memberName = null;
        if (senderName == null || senderName.length() == 0) {
            Cursor cursor = dbAdapter.queryPresenceMembers(memberKey, true);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    memberName = cursor.getString(cursor
                            .getColumnIndex("first_name"));
                } else {
                    memberName = getApplicationContext().getString(
                            R.string.unknown_user);
                }
                // The cursor is closed on both the empty and the non-empty path.
                cursor.close();
            } else {
                memberName = getApplicationContext().getString(
                        R.string.unknown_user);
            }
        } else {
            LogUtil.debug("UCPBXManager", "@addRcvdNoteInfoToLogsDB : sender name [" + senderName
                    + "]");
            memberName = senderName;
        }

        // The log is stored under the current user's key, so it is tied to whoever is logged in
        // now.
        int mUserKey = UCStatus.getUserKey(getApplicationContext());

        // set the LogsInfo
        LogsInfo newLog = new LogsInfo(sourceType, iconType,
                note, // description
                createdData, null, // extension_info
                memberKey, null, // public_id
                memberName, null, // sip_uri
                createdTime, mUserKey);

        // add the new log data record
        newLog.addNewLog(dbAdapter, getApplicationContext());
    }

    private void createChatActionAck(long actionKey, long actionUpdate,
            long targetKey, int memberKey, int actionType, String contents,
            int totalSegment, int segmentIndex, int resultCode,
            String uniqueId) {
        // license check
        if (versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {
            ByteBuffer paramBuffer = ByteBuffer
                    .allocate(1024);

            // totalSegment and segmentIndex are narrowed to short for the message, so values above
            // 32767 wrap.
            sendCallParamsMsg(
                    new UCPBXMsg((byte) 6, (byte) 32),
                    paramBuffer, actionKey, actionUpdate, targetKey, memberKey,
                    actionType, contents, (short) totalSegment,
                    (short) segmentIndex, resultCode, uniqueId);
        }

        // not available
        else {
            LogUtil.error("UCPBXManager",
                    "@ucpbxCreateChatActionAck : license is mismathced");
        }
    }

    /**
     * Both fields are filled only when null, so repeated calls keep the first instances. This must
     * run before any method that reads versionConfig or dbAdapter.
     */
    private void initManagers(Context context) {
        if (dbAdapter == null) {
            dbAdapter = SqliteDbAdapter.getInstance(context);
        }

        if (versionConfig == null) {
            versionConfig = VersionConfig.getInstance(context);
        }
    }

    private void login(Intent intent) {
        // check the license type
        if (versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {
            userId = intent.getStringExtra("user_id");
            password = intent.getStringExtra("user_pwd");
            localIp = intent.getStringExtra("local_ip");
            pbxIp = intent.getStringExtra("pbx_ip");
            pbxDomain = intent
                    .getStringExtra("pbx_domain");
            pbxActiveIp = intent
                    .getStringExtra("pbx_active_ip");
            // When phone_call_id is absent, the call id is -1.
            currentCallId = intent.getIntExtra("phone_call_id", -1);
            isFromReceiver = intent.getBooleanExtra("is_from_receiver", false);

            LogUtil.debug("UCPBXManager", "@ucpbxLogin : mUserID [" + userId + "]");
            // Only whether a password is present is logged, never its value.
            LogUtil.debug("UCPBXManager", "@ucpbxLogin : mUserPWD [" + (TextUtils.isEmpty(password) ? "" : "****") + "]");
            LogUtil.debug("UCPBXManager", "@ucpbxLogin : mLocalIP [" + localIp + "]");
            LogUtil.debug("UCPBXManager", "@ucpbxLogin : mPBXIP [" + pbxIp + "]");
            LogUtil.debug("UCPBXManager", "@ucpbxLogin : mPBXDomain [" + pbxDomain + "]");
            LogUtil.debug("UCPBXManager", "@ucpbxLogin : mPBXActiveIP [" + pbxActiveIp + "]");
            LogUtil.debug("UCPBXManager", "@ucpbxLogin : mCallID [" + currentCallId + "]");

            // A relogin keeps the LDAP member list and the partly received long chats. Only a
            // fresh login clears them.
            if (TaskManager.isUILogin(getApplicationContext())) {
                LogUtil.info("UCPBXManager", "@ucpbxLogin : relogin start");
            } else {
                LogUtil.info("UCPBXManager", "@ucpbxLogin : login start");
                LdapMemList.clear();
                longChatBuffer.clear();
            }
            getMyFirstPresenceFromDb(intent);
            // This flag must be set before step 101, because processCliLoginInd advances to step
            // 102 only while it is true.
            AppConnectionManager.isUCPBXLoginProcessing = true;
            executeLoginStep(101);
        }

        // not available
        else {
            LogUtil.error("UCPBXManager", "@ucpbxLogin : license is mismatched!!");
        }
    }

    private void processJniMessage(Message msg) {
        // PBX message receiving
        if (msg != null && msg.what == 215) {
            Bundle bundle = msg.getData();

            if (bundle != null) {
                int paramSize = bundle.getInt("param_size");

                byte[] buffer = bundle.getByteArray("param_data");

                if (buffer != null) {
                    // paramSize is passed along with the array, so the valid length comes from the
                    // sender rather than from buffer.length.
                    receiveStandardMsg(buffer, paramSize);
                } else {
                    LogUtil.error("UCPBXManager",
                            "@processJniMsgHandler : data is null");
                }
            }
        }
    }

    private void processCliLoginInd(UCPBXMsg pUCPBXMsg) {
        // Check the License setting
        if (versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {
            if (mHandler != null) {
                // Any queued 10002 message is removed as soon as an indication arrives, whatever
                // its result.
                mHandler.removeMessages(10002);
            }

            UCLoginData.update(pUCPBXMsg);
            int indicationResult = UCLoginData.getInd_Result();
            LogUtil.info("UCPBXManager", "@processCliLoginInd : indication result: "
                    + indicationResult);

            // success
            if (indicationResult == 0) {

                // The outer block is already STANDARD, so this condition reduces to WOV_MEX mode
                // without the MEX feature. That case fails the login with arg1 set to -3.
                if (versionConfig.getUCSClientType().equals(
                        UCSClientType.STANDARD)
                        && !versionConfig.isMEXFeatureAvailable()
                        && versionConfig.getUCSCallConModeType().equals(
                                UCSCallConModeType.WOV_MEX)) {
                    LogUtil.error("UCPBXManager",
                            "@processCliLoginInd : not support PBX type for WOV_MEX");
                    // call the progress bar UI
                    if (mHandler != null) {
                        Message message = Message.obtain();
                        message.what = 10009;
                        message.arg1 = -3;
                        mHandler.sendMessage(message);
                    }

                    // set the standard flag
                    AppConnectionManager.setIsUCPStdLogin(
                            getApplicationContext(), false);
                } else {
                    int own_key = UCLoginData.getOwn_key();
                    // The user key is stored before deleteAnotherLoginUserPresence reads it back,
                    // so presence rows of other users are removed, not this user's.
                    UCStatus.setUserKey(getApplicationContext(), own_key);

                    // string editor edit setting
                    SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .edit();

                    // web ip
                    String webIP = UCLoginData.getUCPWebIP(getApplicationContext());
                    // An empty web service IP falls back to the active PBX IP from the login
                    // intent.
                    if (TextUtils.isEmpty(webIP)) {
                        LogUtil.warn("UCPBXManager",
                                "@processCliLoginInd : mWebServiceIP is invalid -> set active PBX IP alternatively");
                        webIP = pbxActiveIp;
                    }
                    prefEditor.putString("std_uc_web_ip_addr_pref", webIP);

                    // web port
                    String webPort = UCLoginData.getUCPWebPort(getApplicationContext());
                    // An empty web service port falls back to 8899.
                    if (TextUtils.isEmpty(webPort)) {
                        LogUtil.warn("UCPBXManager",
                                "@processCliLoginInd : mWebServicePort is invalid -> set 8899 alternatively");
                        webPort = "8899";
                    }
                    prefEditor.putString("std_uc_web_port_num_pref", webPort);

                    // get the own presence information to display the Settings
                    String firstName = UCLoginData
                            .getFirst_name(getApplicationContext());
                    String todayMsg = UCLoginData
                            .getToday_Message(getApplicationContext());
                    String desktopPhone1 = UCLoginData
                            .getDesktop_phone1(getApplicationContext());
                    String cellularPhone = UCLoginData
                            .getCellular_phone(getApplicationContext());
                    String homePhone = UCLoginData
                            .getHome_phone(getApplicationContext());
                    String officeName = UCLoginData
                            .getOffice_name(getApplicationContext());
                    String officeDepartment = UCLoginData
                            .getOffice_department(getApplicationContext());
                    String officePhone = UCLoginData
                            .getOffice_phone(getApplicationContext());
                    String emailAddress = UCLoginData
                            .getEmail_address1(getApplicationContext());

                    // UCStatus setting
                    UCStatus.setmFirstName(getApplicationContext(),
                            firstName);
                    // Fields the login data does not carry are reset to empty, so values from an
                    // earlier user do not remain.
                    UCStatus.setmNickName(getApplicationContext(), "");
                    UCStatus.setmDeskPhone1(getApplicationContext(),
                            desktopPhone1);
                    UCStatus.setmDeskPhone2(getApplicationContext(),
                            "");
                    UCStatus.setmDeskPhone3(getApplicationContext(),
                            "");
                    UCStatus.setmCellPhone(getApplicationContext(),
                            cellularPhone);
                    UCStatus.setmEmail1(getApplicationContext(),
                            emailAddress);
                    UCStatus.setmHomePhone(getApplicationContext(),
                            homePhone);
                    UCStatus.setmHomeAddr(getApplicationContext(), "");
                    UCStatus.setmOfficeName(getApplicationContext(),
                            officeName);
                    UCStatus.setmOfficeDepart(getApplicationContext(),
                            officeDepartment);
                    UCStatus.setmOfficePhone(getApplicationContext(),
                            officePhone);
                    UCStatus.setmOfficeFax(getApplicationContext(), "");
                    UCStatus.setmOfficeAddr(getApplicationContext(), "");

                    // set the own key
                    UCStatus.setUserKey(getApplicationContext(), own_key);

                    LogUtil.info("UCPBXManager",
                            "@processCliLoginInd : Own Key : "
                                    + own_key);
                    LogUtil.info("UCPBXManager", "@processCliLoginInd : First Name : "
                            + firstName);
                    LogUtil.info("UCPBXManager", "@processCliLoginInd : Today's Message : "
                            + todayMsg);
                    LogUtil.info("UCPBXManager",
                            "@processCliLoginInd : Desktop Phone1 : "
                                    + desktopPhone1);
                    LogUtil.info("UCPBXManager",
                            "@processCliLoginInd : Cellular Phone : "
                                    + cellularPhone);
                    LogUtil.info("UCPBXManager", "@processCliLoginInd : Home Phone : "
                            + homePhone);
                    LogUtil.info("UCPBXManager",
                            "@processCliLoginInd : Office Name : "
                                    + officeName);
                    LogUtil.info("UCPBXManager",
                            "@processCliLoginInd : Office Department : "
                                    + officeDepartment);
                    LogUtil.info("UCPBXManager",
                            "@processCliLoginInd : Office Phone : "
                                    + officePhone);
                    LogUtil.info("UCPBXManager",
                            "@processCliLoginInd : Email Address : "
                                    + emailAddress);
                    LogUtil.info("UCPBXManager", "@processCliLoginInd : Web IP : "
                            + webIP);
                    LogUtil.info("UCPBXManager", "@processCliLoginInd : Web Port : "
                            + webPort);

                    // Clear company title and logo hash
                    prefEditor.putString("company_title_pref", "");
                    prefEditor.putString("logo_hash_pref", "");
                    // commit writes synchronously, so the web address is stored before later login
                    // steps read it.
                    prefEditor.commit();

                    // Delete logo picture if exist
                    FileUtils.deleteLogoPictureOnInternalFileSystem(getApplicationContext());

                    // Delete another login user's presence before login process
                    boolean isDeleteMine = dbAdapter
                            .deleteAnotherLoginUserPresence(UCStatus
                                    .getUserKey(getApplicationContext()));
                    LogUtil.debug("UCPBXManager", "@processCliLoginInd : is Delete Ohter Preence -> " + isDeleteMine);

                    // The next step runs only while login is still marked as processing, so a
                    // cancelled login stops here.
                    if (AppConnectionManager.isUCPBXLoginProcessing) {
                        executeLoginStep(102);
                    }
                }
            } else {
                // other devices login
                if (indicationResult == 262) {
                    LogUtil.warn("UCPBXManager", "@processCliLoginInd : other device login");
                    processUCPOtherDeviceLogon();
                }

                // error
                else {
                    LogUtil.error("UCPBXManager", "@processCliLoginInd : fail to login step process");
                    if (mHandler != null) {
                        Message message = Message.obtain();
                        message.what = 10009;
                        message.arg1 = indicationResult;
                        mHandler.sendMessage(message);
                    }
                }

                // set standard login flag
                AppConnectionManager.setIsUCPStdLogin(getApplicationContext(),
                        false);
            }
        }

        // error
        else {
            LogUtil.error("UCPBXManager", "@processCliLoginInd : license is mismatched");
        }
    }

}
