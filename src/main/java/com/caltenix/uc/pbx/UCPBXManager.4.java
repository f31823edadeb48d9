package com.caltenix.uc.pbx;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import com.caltenix.activity.LogsFeatureActivity;
import com.caltenix.activity.SharedFeatureActivity;
import com.caltenix.config.VersionConfig;
import com.caltenix.config.VersionConfig.UCSClientType;
import com.caltenix.connection.AppConnectionManager;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.define.LogDefine.LOGS_ICON_TYPE;
import com.caltenix.define.LogDefine.LOG_TYPE;
import com.caltenix.define.UCDefine;
import com.caltenix.network.NetworkHelper;
import com.caltenix.platform.TaskManager;
import com.caltenix.service.PhoneService;
import com.caltenix.uc.UCStatus;
import com.caltenix.uc.log.LogsInfo;
import com.caltenix.util.CommonUtils;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.TreeSet;

public class UCPBXManager extends ContextWrapper {

    private static final int MSG_CODE_10000 = 10000;
    private static final int MSG_CODE_10001 = 10001;
    private static final int MSG_CODE_10002 = 10002;
    private static final int MSG_CODE_10003 = 10003;
    private static final int MSG_CODE_10004 = 10004;
    private static final int MSG_CODE_10005 = 10005;
    private static final int MSG_CODE_10006 = 10006;
    private static final int MSG_CODE_10007 = 10007;
    private static final int MSG_CODE_10008 = 10008;
    private static final int MSG_CODE_10009 = 10009;
    private static final int MSG_CODE_10010 = 10010;

    private static final int MSG_CODE_101 = 101;
    private static final int MSG_CODE_102 = 102;
    private static final int MSG_CODE_103 = 103;
    private static final int MSG_CODE_104 = 104;
    private static final int MSG_CODE_105 = 105;
    private static final int MSG_CODE_106 = 106;
    private static final int MSG_CODE_107 = 107;
    private static final int MSG_CODE_108 = 108;

    private SqliteDbAdapter dbAdapter;
    private VersionConfig versionConfig;

    private String localIp;

    private String password;
    private String userId;

    private String pbxIp;
    private String pbxDomain;

    private String mDeviceId;

    private static UCPBXManager sInstance;

    static HandlerThread mHandlerThread;
    private static UCPBXHandler mHandler;

    private boolean isFromReceiver;

    private int myImStatus; // user's current status
    private int searchFrom;

    private int currentCallId;

    private HashMap longChatBuffer = new HashMap();

    private int myVideoStatus;
    private int myPhoneStatus;
    private boolean forwardEnabled;

    /**
     * Sets only myImStatus. The local userId and pbxIp shadow the fields, so those fields are not
     * changed here.
     */
    private void getMyFirstPresenceFromDb(Intent intent) {
        DebugLogger.LogUtil.debug("UCPBXManager", "@getMyFirstPresenceFromDb : process");
        String userId = intent.getStringExtra("user_id");
        DebugLogger.LogUtil.debug("UCPBXManager", "@getMyFirstPresenceFromDb : userId [" + userId
                + "]");

        String pbxIp = intent.getStringExtra("pbx_ip");

        // 5000L is passed to resolveServerDomain along with the PBX address from the intent. An
        // empty result skips the database entirely and falls back to ONLINE.
        String serverIp = NetworkHelper.getInstance(getApplicationContext())
                .resolveServerDomain(pbxIp, 5000L);

        if (TextUtils.isEmpty(serverIp)) {
            DebugLogger.LogUtil.error("UCPBXManager",
                    "@getMyFirstPresenceFromDb : resolved address invalid!!!");
            myImStatus = UCDefine.IMStatusInfo.ONLINE.ordinal();
        } else {
            // The account row is looked up by user id and resolved server address, not by the raw
            // pbx_ip extra. A null or empty cursor both fall back to ONLINE, and the cursor is
            // closed on every non-null path.
            Cursor c = dbAdapter.fetchLoginAccount(userId, serverIp);

            if (c != null) {
                if (c.getCount() >= 1) {
                    int lastImStatus = c.getInt(c.getColumnIndex("last_im_status"));

                    DebugLogger.Log
                            .d("UCPBXManager", "@getMyFirstPresenceFromDb : last im status ["
                                    + lastImStatus + "]");

                    boolean uiLogin = TaskManager.isUILogin(getApplicationContext());
                    if (uiLogin) {
                        myImStatus = lastImStatus;
                    } else {
                        // without a UI login only DND is kept from the last status
                        if (lastImStatus == UCDefine.IMStatusInfo.DND.ordinal()) {
                            myImStatus = lastImStatus;
                        } else {
                            myImStatus = UCDefine.IMStatusInfo.ONLINE.ordinal();
                        }
                    }

                    c.close();
                } else {
                    c.close();
                    DebugLogger.LogUtil.error("UCPBXManager",
                            "@getMyFirstPresenceFromDb : c is empty -> set ONLINE");
                    myImStatus = UCDefine.IMStatusInfo.ONLINE.ordinal();
                }
            } else {
                DebugLogger.LogUtil.error("UCPBXManager",
                        "@getMyFirstPresenceFromDb : c is null -> set ONLINE");
                myImStatus = UCDefine.IMStatusInfo.ONLINE.ordinal();
            }
        }

        DebugLogger.LogUtil.debug("UCPBXManager", "@getMyFirstPresenceFromDb : serverIP [" + serverIp
                + "] userId [" + userId + "] mMyImStatus [" + myImStatus + "]");

    }

    /**
     * Only the listed mfc/sfc pairs build a message. A known mfc with an unlisted sfc is ignored
     * silently; only an unknown mfc is logged.
     */
    private void makeUCPStandardMsgForLogin(ByteBuffer ucMsgByte, byte mfc, byte sfc) {
        DebugLogger.LogUtil.debug("UCPBXManager", "@makeUCPStandardMsgForLogin : mfc [" + mfc + "] sfc ["
                + sfc + "]");

        UCPBXMsg ucMsg = new UCPBXMsg(mfc, sfc);

        switch (mfc) {
            case 1:
                if (sfc == 1) {
                    makeMfc1Sfc1Msg(ucMsg, ucMsgByte);
                } else if (sfc == 21) {
                    makeMfc1Sfc21Msg(ucMsg, ucMsgByte);
                } else if (sfc == 19) {
                    makeMfc1Sfc19Msg(ucMsg, ucMsgByte);
                }
                break;

            case 2:
                if (sfc == 15) {
                    makeMfc2Sfc15Msg(ucMsg, ucMsgByte);
                }
                break;

            case 3:
                if (sfc == 14) {
                    makeMfc3Sfc14Msg(ucMsg, ucMsgByte);
                } else if (sfc == 4) {
                    makeMfc3Sfc4Msg(ucMsg, ucMsgByte);
                }
                break;

            case 11:
                if (sfc == 52) {
                    makeMfc11Sfc52Msg(ucMsg, ucMsgByte);
                } else if (sfc == 50) {
                    makeMfc11Sfc50Msg(ucMsg, ucMsgByte);
                }
                break;

            default:
                DebugLogger.LogUtil.error("UCPBXManager",
                        "@makeUCPStandardMsgForLogin : unknown function code [" + mfc + "]");
                break;
        }
    }

    /**
     * Works only for the STANDARD client type. The logout message (mfc 1, sfc 11) is sent only
     * when requested and a UCP standard login is active. It is dispatched before
     * destroyUCPBXManager runs. The manager is then destroyed and the login flag cleared whether
     * or not anything was sent.
     */
    private void ucpbxLogout(boolean isSendLogoutMessage) {
        if (versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {
            DebugLogger.LogUtil.debug("UCPBXManager",
                    "@ucpbxLogut : isSendLogoutMessage ? [" + isSendLogoutMessage + "]");

            if (isSendLogoutMessage) {
                DebugLogger.LogUtil.debug("UCPBXManager", "@ucpbxLogut : send logout message to pbx");
                if (AppConnectionManager.isUCPStdLogin(getApplicationContext())) {
                    ByteBuffer ucMsgByte = ByteBuffer.allocate(512);
                    UCPBXMsg ucMsg = new UCPBXMsg((byte) 1, (byte) 11);

                    dispatchMessage(ucMsg, ucMsgByte);
                }
            } else {
                DebugLogger.LogUtil.debug("UCPBXManager", "@ucpbxLogut : do not send logout message to pbx");
            }

            destroyUCPBXManager();
            AppConnectionManager.setIsUCPStdLogin(getApplicationContext(), false);
        } else {
            DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxLogut : license is mismatched");
        }
    }

    /**
     * Copies msgLen bytes starting at the buffer's current position and advances it. The buffer
     * must have at least msgLen bytes remaining, or get throws BufferUnderflowException. A
     * negative msgLen fails when the array is created.
     */
    private void sendStandardMsg(ByteBuffer ptr, short msgLen) {
        // read the message bytes out of the buffer to send them as hex
        byte[] msg = new byte[msgLen];
        ptr.get(msg);

        String ucMsgStr = CommonUtils.byteArrayToHex(msg);

        DebugLogger.LogUtil.debug("UCPBXManager", "@sendUCPStandardMsg : data [" + ucMsgStr + "]");

        if (ucMsgStr == null) {
            DebugLogger.LogUtil.error("UCPBXManager",
                    "@sendUCPStandardMsg : ucMsgStr is null -> return");
        } else {
            AppConnectionManager.LogonStatus state = PhoneService.getLogonState();

            // PREMIUM sends only while the logon state is CONNECTED or UNKNOWN. STANDARD also
            // sends in any state while a UCPBX login is in progress, so login packets are not
            // dropped before the logon state settles. Any other client type sends nothing and logs
            // nothing.
            if (versionConfig.getUCSClientType().equals(UCSClientType.PREMIUM)) {
                if (state.equals(AppConnectionManager.LogonStatus.CONNECTED)
                        || state.equals(AppConnectionManager.LogonStatus.UNKNOWN)) {
                    if (PhoneService.mCommonMsgHandler != null) {
                        Message msgLogonSendQueue = Message.obtain();
                        // Every path queues the same request: what 40043, the hex string as obj
                        // and the byte length as arg1. Nothing is sent when the handler is null;
                        // the message is lost after the log.
                        msgLogonSendQueue.what = 40043;
                        msgLogonSendQueue.obj = ucMsgStr;
                        msgLogonSendQueue.arg1 = msgLen;
                        PhoneService.mCommonMsgHandler.sendMessage(msgLogonSendQueue);
                    } else {
                        DebugLogger.LogUtil.error("UCPBXManager",
                                "@sendUCPStandardMsg : PhoneService.mCommonMsgHandler is null");
                    }
                } else {
                    DebugLogger.LogUtil.error("UCPBXManager",
                            "@sendUCPStandardMsg : it is not sending state [" + state + "]");
                }
            } else if (versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {
                if (AppConnectionManager.isUCPBXLoginProcessing) {
                    if (PhoneService.mCommonMsgHandler != null) {
                        Message msgLogonSendQueue = Message.obtain();
                        msgLogonSendQueue.what = 40043;
                        msgLogonSendQueue.obj = ucMsgStr;
                        msgLogonSendQueue.arg1 = msgLen;
                        PhoneService.mCommonMsgHandler.sendMessage(msgLogonSendQueue);
                    } else {
                        DebugLogger.LogUtil.error("UCPBXManager",
                                "@sendUCPStandardMsg : PhoneService.mCommonMsgHandler is null");
                    }
                } else if (state.equals(AppConnectionManager.LogonStatus.CONNECTED)
                        || state.equals(AppConnectionManager.LogonStatus.UNKNOWN)) {
                    if (PhoneService.mCommonMsgHandler != null) {
                        Message msgLogonSendQueue = Message.obtain();
                        msgLogonSendQueue.what = 40043;
                        msgLogonSendQueue.obj = ucMsgStr;
                        msgLogonSendQueue.arg1 = msgLen;
                        PhoneService.mCommonMsgHandler.sendMessage(msgLogonSendQueue);
                    } else {
                        DebugLogger.LogUtil.error("UCPBXManager",
                                "@sendUCPStandardMsg : PhoneService.mCommonMsgHandler is null");
                    }
                } else {
                    DebugLogger.LogUtil.error("UCPBXManager",
                            "@sendUCPStandardMsg : it is not sending state [" + state + "]");
                }
            }
        }
    }

    /**
     * Works only for the STANDARD client type. The photo change (mfc 17, sfc 3) goes out in a
     * 1024-byte buffer together with the caller's CRC packet.
     */
    private void ucpbxChangeMyPhoto(byte[] buCrcPacket) {
        if (versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {
            ByteBuffer ucMsgByte = ByteBuffer.allocate(1024);
            UCPBXMsg ucMsg = new UCPBXMsg((byte) 17, (byte) 3);

            sendUserKeyMsg(ucMsg, ucMsgByte, buCrcPacket);
        } else {
            DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxChangeMyPhoto : license is mismatched");
        }
    }

    /**
     * buBuf must not be longer than length, or put throws BufferOverflowException. If it is
     * shorter, flip limits the buffer to the bytes actually copied.
     */
    private void receiveStandardMsg(byte[] buBuf, int length) {
        UCPBXMsg ucMsg = new UCPBXMsg();

        ByteBuffer byBuf = ByteBuffer.allocate(length);
        byBuf.put(buBuf);
        byBuf.flip();

        parseUcPbxMsgHeader(ucMsg, byBuf);

        byte mfc = ucMsg.getmMfc();
        byte sfc = ucMsg.getmSfc();

        // The VVM list notify is handled straight after the header, before parseUcPbxMsgBody.
        // processVMListNotify therefore reads the raw remaining bytes itself, and the later mfc 14
        // switch never sees sfc 7.
        if (mfc == 14) {
            switch (sfc) {
                case 7:
                    DebugLogger.LogUtil.error("UCPBXManager",
                            "@receiveUCPStandardMsg : VVM_LIST_NOTIFY");
                    processVMListNotify(ucMsg, byBuf);
                    return;

                default:
                    break;
            }
        }

        parseUcPbxMsgBody(ucMsg, byBuf);

        // rewind returns the position to 0 but keeps the limit. The buffer is not read again in
        // this method after this point.
        byBuf.rewind();

        DebugLogger.LogUtil.debug("UCPBXManager", "@receiveUCPStandardMsg : received data size ["
                + length + "] mfc [" + mfc + "] sfc [" + sfc + "]");

        // Each known mfc logs an unknown sfc. An mfc with no branch falls through to the final
        // log.
        if (mfc == 1) {
            switch (sfc) {
                case 2:
                    processCliLoginInd(ucMsg);
                    break;

                case 12:
                    processCliLogoutInd(ucMsg);
                    break;

                case 20:
                    processCliPing(ucMsg);
                    break;

                case 22:
                    handleLoginMessage(ucMsg);
                    break;

                default:
                    DebugLogger.LogUtil.error("UCPBXManager",
                            "@receiveUCPStandardMsg : unknown sfc [" + sfc + "]");
                    break;
            }
        } else if (mfc == 2) {
            switch (sfc) {
                case 12:
                    processMyPasswordChangeInd(ucMsg);
                    break;

                case 16:
                    processAdminMsgInd(ucMsg);
                    break;

                case 20:
                    processLDAPProxySearchInd(ucMsg);
                    break;

                case 24:
                    processMySettingInd(ucMsg);
                    break;

                default:
                    DebugLogger.LogUtil.error("UCPBXManager",
                            "@receiveUCPStandardMsg : unknown sfc [" + sfc + "]");
                    break;
            }
        } else if (mfc == 3) {
            switch (sfc) {
                case 3:
                    processPresenceNotify(ucMsg);
                    break;

                case 5:
                    processSavedNoteInd(ucMsg);
                    break;

                case 7:
                    processPreChangeInd(ucMsg);
                    break;

                case 15:
                    processSavedNoteCountInd(ucMsg);
                    break;

                case 16:
                    processPreInfChgNotify(ucMsg);
                    break;

                case 20:
                    processAddEnaPreMemberInd(ucMsg);
                    break;

                case 22:
                    processAddEnaPreMembersInd(ucMsg);
                    break;

                case 24:
                    processDelDisPreMemInd(ucMsg);
                    break;

                case 26:
                    processDelDisPreMemsInd(ucMsg);
                    break;

                case 27:
                    processAdminMsgNotify(ucMsg);
                    break;

                case 28:
                    processUserInfChangedNotify(ucMsg);
                    break;

                case 32:
                    processTodayUserMsgChgInd(ucMsg);
                    break;

                default:
                    DebugLogger.LogUtil.error("UCPBXManager",
                            "@receiveUCPStandardMsg : unknown sfc [" + sfc + "]");
                    break;
            }
        } else if (mfc == 5) {
            switch (sfc) {
                case 30:
                    processKTSForwardInd(ucMsg);
                    break;

                case 32:
                    processKTSForwardInfoInd(ucMsg);
                    break;

                default:
                    DebugLogger.LogUtil.error("UCPBXManager",
                            "@receiveUCPStandardMsg : unknown sfc [" + sfc + "]");
                    break;
            }
        } else if (mfc == 11) {
            switch (sfc) {
                case 51:
                    processLDAPInfoInd(ucMsg);
                    break;

                case 53:
                    processAudioSettingInd(ucMsg);
                    break;

                default:
                    DebugLogger.LogUtil.error("UCPBXManager",
                            "@receiveUCPStandardMsg : unknown sfc [" + sfc + "]");
                    break;
            }
        } else if (mfc == 17) {
            switch (sfc) {
                case 4:
                    processPictureAddInd(ucMsg);
                    break;

                case 6:
                    processPictureDelInd(ucMsg);
                    break;

                default:
                    DebugLogger.LogUtil.error("UCPBXManager",
                            "@receiveUCPStandardMsg : unknown sfc [" + sfc + "]");
                    break;
            }
        } else if (mfc == 6) {
            switch (sfc) {
                case 7:
                    processLeaveNoteInd(ucMsg);
                    break;

                case 31:
                    processChattingActionInfoInd(ucMsg);
                    break;

                default:
                    DebugLogger.LogUtil.error("UCPBXManager",
                            "@receiveUCPStandardMsg : unknown sfc [" + sfc + "]");
                    break;
            }
        } else if (mfc == 13) {
            switch (sfc) {
                case 2:
                    processCallTransferInd(ucMsg);
                    break;

                case 4:
                    processCallHoldUnholdInd(ucMsg);
                    break;

                default:
                    DebugLogger.LogUtil.error("UCPBXManager",
                            "@receiveUCPStandardMsg : unknown sfc [" + sfc + "]");
                    break;
            }
        } else if (mfc == 14) {
            switch (sfc) {
                case 2:
                    processVMMonitorInd(ucMsg);
                    break;

                case 4:
                    processVMMonitorEndInd(ucMsg);
                    break;

                case 6:
                    processVMListAllInd(ucMsg);
                    break;

                case 9:
                    processVMPlayInd(ucMsg);
                    break;

                case 11:
                    processVMPlayEndInd(ucMsg);
                    break;

                case 13:
                    processVMTimePlayEndInd(ucMsg);
                    break;

                case 15:
                    processVMDelInd(ucMsg);
                    break;

                case 16:
                    processVMUnknownInd(ucMsg);
                    break;

                case 18:
                    processVMStatusChangeInd(ucMsg);
                    break;

                case 20:
                    processVMPlayPauseInd(ucMsg);
                    break;

                case 22:
                    processVMDelAllInd(ucMsg);
                    break;

                case 24:
                    processVMDownloadInd(ucMsg);
                    break;

                case 26:
                    processVMStopDownloadInd(ucMsg);
                    break;

                case 27:
                    processVMStopNotify(ucMsg);
                    break;

                default:
                    DebugLogger.LogUtil.error("UCPBXManager",
                            "@receiveUCPStandardMsg : unknown sfc [" + sfc + "]");
                    break;
            }
        } else {
            DebugLogger.LogUtil.error("UCPBXManager",
                    "@receiveUCPStandardMsg : unknown mfc [" + mfc + "]");
        }
    }

    /**
     * memberKeys must not be null, since its length is read for the send. Once the presence list
     * is at its limit, nothing goes to the PBX. Instead, result 274 with what 3 goes to each
     * feature handler that exists.
     */
    private void ucpbxAddMembers(int[] memberKeys) {
        if (versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {
            boolean isExceeded = checkIsMaxPresenceEntry();

            if (isExceeded) {
                Bundle bundle = new Bundle();
                // The same Bundle is attached to both messages.
                bundle.putInt("result", 274);

                if (SharedFeatureActivity.mSharedFeatureHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.setData(bundle);
                    SharedFeatureActivity.mSharedFeatureHandler.sendMessage(msg);
                }

                if (LogsFeatureActivity.mLogFeatureHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.setData(bundle);
                    LogsFeatureActivity.mLogFeatureHandler.sendMessage(msg);
                }
            } else {
                ByteBuffer ucMsgByte = ByteBuffer.allocate(1024);
                UCPBXMsg ucMsg = new UCPBXMsg((byte) 3, (byte) 21);

                sendIntArrayMsg(ucMsg, ucMsgByte, memberKeys, memberKeys.length);
            }
        } else {
            DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxAddMembers : license is mismatched");
        }
    }

    /**
     * A null cursor is treated as not a duplicate, so the admin message is processed as new.
     */
    private boolean checkIsAdminMsgDuplicate(String msgDate, String msgTime) {
        boolean isDuped = false;

        Cursor c = dbAdapter.queryAdminMessageLogsByDateAndTime(getApplicationContext(), msgDate,
                msgTime);

        if (c != null) {
            if (c.getCount() > 0) {
                DebugLogger.LogUtil.warn("UCPBXManager", "@checkIsAdminMsgDuplicate : duplicate");
                c.close();
                isDuped = true;
            } else {
                DebugLogger.LogUtil.debug("UCPBXManager", "@checkIsAdminMsgDuplicate : is new");
                c.close();
            }
        } else {
            DebugLogger.LogUtil.error("UCPBXManager", "@checkIsAdminMsgDuplicate : cursor is null");
        }

        return isDuped;
    }

    /**
     * Serializes the params as key/length/value entries in ascending key order, since the TreeSet
     * keeps keys sorted. Each entry is a 2-byte key, a 2-byte length taken from the value's limit,
     * then the value bytes, big-endian by ByteBuffer default. A key mapped to null is skipped
     * entirely. For example, key 1164 holding a 4-byte int adds 2 + 2 + 4 = 8 bytes. If the
     * entries outgrow the buffer's remaining space, put throws BufferOverflowException.
     */
    private short composeUcPbxMsgBody(UCPBXMsg ucMsg, ByteBuffer ucMsgByte) {
        DebugLogger.LogUtil.debug("UCPBXManager", "@composeUcPbxMsgBody : process");

        TreeSet<Short> t = ucMsg.getKeySet();
        HashMap<Short, ByteBuffer> m = ucMsg.getParams();

        for (Short key : t) {
            ByteBuffer value = m.get(key);

            if (value != null) {
                ucMsgByte.putShort(key.shortValue());
                ucMsgByte.putShort((short) value.limit());
                ucMsgByte.put(value);
            }
        }

        // The returned length is the bytes written so far, cast to short. flip then sets the limit
        // to that length and the position to 0, so the caller can read back exactly the composed
        // bytes.
        short len = (short) ucMsgByte.position();

        ucMsgByte.flip();
        return len;
    }

    /**
     * Works only for the STANDARD client type. It sends mfc 17, sfc 5 in a 1024-byte buffer along
     * with the user key.
     */
    private void ucpbxDeleteMyPhoto() {
        if (versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {
            ByteBuffer ucMsgByte = ByteBuffer.allocate(1024);
            UCPBXMsg ucMsg = new UCPBXMsg((byte) 17, (byte) 5);

            sendWithUserKey(ucMsg, ucMsgByte);
        } else {
            DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxDeleteMyPhoto : license is mismatched");
        }
    }

    /**
     * Works only for the STANDARD client type. It removes one presence member by key with mfc 3,
     * sfc 23.
     */
    private void ucpbxDeleteMember(int userKey) {
        if (versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {
            ByteBuffer ucMsgByte = ByteBuffer.allocate(512);
            UCPBXMsg ucMsg = new UCPBXMsg((byte) 3, (byte) 23);

            sendIntMsg(ucMsg, ucMsgByte, userKey);

        } else {
            DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxDeleteMember : license is mismatched");
        }
    }

    /**
     * There is no client-type check here, unlike the member and photo requests. playPause is
     * narrowed to a byte, so values outside -128..127 wrap; for example, 256 is sent as 0.
     */
    private void ucpbxVMPlayPauseRequest(int vvmID, int playPause) {
        DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxVMPlayPauseRequest : vvmID:" + vvmID);
        DebugLogger.LogUtil.error("UCPBXManager", "@ucpbxVMPlayPauseRequest : PlayPause:" + playPause);

        ByteBuffer ucMsgByte = ByteBuffer.allocate(512);
        UCPBXMsg ucMsg = new UCPBXMsg((byte) 14, (byte) 19);

        ucMsg.putParam((short) 1164, vvmID);
        ucMsg.putParam((short) 848, (byte) playPause);

        sendUcPbxMsg(ucMsg, ucMsgByte);
    }

    /**
     * Records a NOTE_SEND log with the outgoing note icon for the member key senderMid, stamped
     * with the current user key.
     */
    private void addNoteLog(int senderMid, String content) {
        Cursor c = null;

        int logType = LOG_TYPE.LOG_NOTE_SEND.ordinal();
        int iconType = LOGS_ICON_TYPE.ICON_NOTE_OUT.ordinal();

        String destName;

        // The display name comes from the presence member's first_name. If the member is not
        // found, or the cursor is null, a string resource is used instead.
        c = dbAdapter.queryPresenceMembers(senderMid, true);

        if (c != null) {
            if (c.getCount() > 0) {
                destName = c.getString(c.getColumnIndex("first_name"));
            } else {
                destName = getApplicationContext().getString(2131166310);
            }

            c.close();
        } else {
            destName = getApplicationContext().getString(2131166310);
        }

        int key = UCStatus.getUserKey(getApplicationContext());

        LogsInfo newLogs = new LogsInfo(logType, iconType, null,
                null,
                null,
                senderMid, null,
                destName, null,
                content,
                key);

        newLogs.addNewLog(dbAdapter, getApplicationContext());
    }

    /**
     * Creates the instance only on the first call. Later calls keep the existing instance and
     * ignore their context. There is no locking here.
     */
    private static void initInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UCPBXManager(context);
        }
    }
}
