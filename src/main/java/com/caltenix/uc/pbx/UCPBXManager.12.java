package com.caltenix.uc.pbx;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Message;
import com.caltenix.activity.AddMemberSearchResultActivity;
import com.caltenix.activity.AdvancedSearchResultActivity;
import com.caltenix.activity.ConferenceAdvancedSearchResultActivity;
import com.caltenix.activity.LeaveNoteActivity;
import com.caltenix.activity.PhonePresenceSettingActivity;
import com.caltenix.activity.TransferAdvancedSearchResultActivity;
import com.caltenix.config.VersionConfig;
import com.caltenix.config.VersionConfig.UCSClientType;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.im.CP4Manager;
import com.caltenix.im.ChatDataEditor;
import com.caltenix.uc.UCStatus;
import com.caltenix.uc.data.UCIMData;
import com.caltenix.uc.data.UCIMRData;
import com.caltenix.uc.data.UCLDAPData;
import com.caltenix.util.CryptoUtils;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.DataFormatException;

/**
 * Handles indications from the PBX and passes their results to screens and to CP4Manager through
 * their static handlers. A handler that is null at that moment simply misses the result.
 */
public class UCPBXManager extends ContextWrapper {

    private static UCPBXManager sInstance = null;
    private final static int MSG_CODE_104 = 104;
    private final static int MSG_CODE_10005 = 10005;
    private final static int MSG_CODE_10009 = 10009;
    private SqliteDbAdapter dbAdapter;

    // for long chat
    // unique_id, StringBuffer
    private HashMap longChatBuffer = new HashMap();

    private VersionConfig versionConfig;
    /**
     * Filled member by member by processLDAPProxySearchInd. It holds a complete result only after
     * the indication whose offset equals total.
     */
    public ArrayList LdapMemList = new ArrayList();
    private int myVideoStatus;

    /**
     * Forwards a leave-note result to LeaveNoteActivity with what = 4. Result 0 means success; any
     * other value is logged as a failure.
     */
    private void processLeaveNoteInd(UCPBXMsg msg) {
        // Each handler returns early unless the client type is STANDARD, and in that case no
        // screen is notified at all.
        if (!versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {
            LogUtil.error("UCPBXManager", "@processLeaveNoteInd : license is mismatched");
            return;
        }
        // update runs first so that the getters below read values from this message.
        UCIMData.update(msg);
        int result = UCIMData.getInd_Result();
        Bundle data = new Bundle();
        data.putInt("result", result);
        if (result == 0) {
            LogUtil.debug("UCPBXManager", "@processLeaveNoteInd : success");
        } else {
            LogUtil.error("UCPBXManager", "@processLeaveNoteInd : fail : "+result);
        }
        // If no LeaveNoteActivity handler is registered, the result is only logged.
        if (LeaveNoteActivity.mLeaveNoteHandler != null) {
            Message message = Message.obtain();
            message.what = 4;
            message.setData(data);
            LeaveNoteActivity.mLeaveNoteHandler.sendMessage(message);
        }
    }

    /**
     * Handles one chat action indication. A chat whose actionTotal is above 1 arrives as several
     * indications that share actionUniqueId, and it is rebuilt in longChatBuffer. The message goes
     * to CP4Manager with what = 3 only when result is 0 and the piece passed its checks.
     */
    private void processChattingActionInfoInd(UCPBXMsg msg) {
        if (!versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {
            LogUtil.error("UCPBXManager", "@processChattingActionInfoInd : license is mismatched");
            return;
        }
        // update runs first so that the getters below read this indication.
        UCIMData.update(msg);
        int result = UCIMData.getInd_Result();
        Message message = Message.obtain();
        message.what = 3;
        Bundle data = new Bundle();
        data.putInt("result", result);
        if (result == 0) {
            long actionKey = UCIMData.getActionKey();
            long sessionKey = UCIMData.getSessionKey();
            int sessionType = UCIMData.getSessionType();
            int actionType = UCIMData.getActionType();
            long actionNumber = UCIMData.getActionNumber();
            long lastActionNumber = UCIMData.getSessionLastActionNum();
            String actionTime = UCIMData.getActionTime(getApplicationContext());
            int actionCreatorKey = UCIMData.getActionCreatorKey();
            String actionCreatorName = UCIMData.getActionCreatorName(getApplicationContext());
            int actionTargetKey = UCIMData.getActionTargetKey();
            String actionTargetName = UCIMData.getActionTargetName(getApplicationContext());
            String actionTalkText = UCIMData.getActionTalkText(getApplicationContext());
            int actionTotal = UCIMData.getActionTotal();
            int actionOffset = UCIMData.getActionOffset();
            String actionUniqueId = UCIMData.getActionUniqueId(getApplicationContext());
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : result:"+result);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : actionKey:"+actionKey);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : sessionKey:"+sessionKey);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : sessionType:"+sessionType);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : actionType:"+actionType);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : actionNumber:"+actionNumber);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : sessionLastActionNum:"+lastActionNumber);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : actionTime:"+actionTime);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : actionCreatorKey:"+actionCreatorKey);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : actionCreatorName:"+actionCreatorName);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : actionTargetKey:"+actionTargetKey);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : actionTargetName:"+ actionTargetName);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : actionTalkText:"+actionTalkText);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : actionTotal:"+actionTotal);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : actionOffset:"+actionOffset);
            LogUtil.info("UCPBXManager", "@processChattingActionInfoInd : actionUniqueId:"+actionUniqueId);

            // The ack goes out only when this user is the target. It is sent before any
            // decryption, so it goes out even if the text later fails to decrypt or convert.
            if (actionTargetKey == UCStatus.getUserKey(getApplicationContext())) {
                createChatActionAck(actionKey, actionNumber, sessionKey, actionTargetKey,
                        actionCreatorKey, actionTalkText, actionTotal, actionOffset, actionType,
                        actionUniqueId);
            }

            String plainText = null;
            // A message in one piece never touches longChatBuffer and is decrypted and converted
            // at once. This test comes before the offset checks, so a one-piece message with
            // offset 1 is not buffered.
            if (actionTotal == 1) {
                try {
                    // decrypt text
                    plainText = CryptoUtils.decryptMessage(getApplicationContext(), actionTalkText, true);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (DataFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Decrypt exceptions are caught above and leave plainText null. This check
                // therefore covers both a failed decrypt and an empty result, and in either case
                // nothing reaches CP4Manager.
                if (plainText != null && plainText.length() != 0) {
                    String chatText = ChatDataEditor.getDataFormatXmlToChat(plainText);
                    if (chatText != null && chatText.length() != 0) {
                        data.putLong("session_key", sessionKey);
                        data.putLong("action_key", actionKey);
                        data.putInt("session_type", sessionType);
                        data.putInt("action_type", actionType);
                        data.putLong("action_number", actionNumber);
                        data.putLong("session_last_action_num", lastActionNumber);
                        data.putString("action_time", actionTime);
                        data.putInt("action_creator_key", actionCreatorKey);
                        data.putString("action_creator_name", actionCreatorName);
                        data.putInt("action_target_key", actionTargetKey);
                        data.putString("action_target_name", actionTargetName);
                        data.putString("action_talk_text", chatText);
                        data.putInt("action_total", actionTotal);
                        data.putInt("action_offset", actionOffset);
                        data.putString("action_unique_id", actionUniqueId);
                        message.setData(data);
                        if (CP4Manager.mCP4ManagerHandler != null) {
                            CP4Manager.mCP4ManagerHandler.sendMessage(message);
                        }
                    } else {
                        LogUtil.error("UCPBXManager", "@processChattingActionInfoInd : plain text is error");
                    }
                } else {
                    LogUtil.error("UCPBXManager", "@processChattingActionInfoInd : decrypt text is error");
                }
            } else {
                // Pieces of a long chat are numbered from 1 to actionTotal. The first piece starts
                // a new buffer under actionUniqueId and replaces any leftover text with the same
                // id. It is forwarded with its raw, still encrypted chunk. With actionTotal 3,
                // offset 1 creates the buffer, offset 2 appends, and offset 3 appends and decrypts
                // the joined text.
                if (actionOffset == 1) {
                    StringBuffer longChatText = new StringBuffer().append(actionTalkText);
                    if (longChatBuffer.get(actionUniqueId) != null) {
                        longChatBuffer.remove(actionUniqueId);
                    }

                    // The buffer is keyed by actionUniqueId, so pieces of different long chats can
                    // arrive interleaved without mixing.
                    longChatBuffer.put(actionUniqueId, longChatText);
                    data.putLong("session_key", sessionKey);
                    data.putLong("action_key", actionKey);
                    data.putInt("session_type", sessionType);
                    data.putInt("action_type", actionType);
                    data.putLong("action_number", actionNumber);
                    data.putLong("session_last_action_num", lastActionNumber);
                    data.putString("action_time", actionTime);
                    data.putInt("action_creator_key", actionCreatorKey);
                    data.putString("action_creator_name", actionCreatorName);
                    data.putInt("action_target_key", actionTargetKey);
                    data.putString("action_target_name", actionTargetName);
                    data.putString("action_talk_text", actionTalkText);
                    data.putInt("action_total", actionTotal);
                    data.putInt("action_offset", actionOffset);
                    data.putString("action_unique_id", actionUniqueId);
                    message.setData(data);
                    if (CP4Manager.mCP4ManagerHandler != null) {
                        CP4Manager.mCP4ManagerHandler.sendMessage(message);
                    }
                } else if (actionOffset == actionTotal) {
                    if (longChatBuffer.containsKey(actionUniqueId)) {
                        StringBuffer longChatText;
                        if (longChatBuffer.get(actionUniqueId) != null) {
                            longChatText = (StringBuffer) longChatBuffer.get(actionUniqueId);
                            longChatText.append(actionTalkText);
                            try {
                                // decrypt text
                                plainText = CryptoUtils.decryptMessage(getApplicationContext(),
                                        longChatText.toString(), true);
                            } catch (NoSuchAlgorithmException e) {
                                plainText = null;
                                e.printStackTrace();
                            } catch (IOException e) {
                                plainText = null;
                                e.printStackTrace();
                            } catch (DataFormatException e) {
                                plainText = null;
                                e.printStackTrace();
                            } catch (Exception e) {
                                plainText = null;
                                e.printStackTrace();
                            }
                            // Every catch above sets plainText to null, so any failed decrypt of
                            // the joined text ends in the error log below and sends no message.
                            if (plainText != null && plainText.length() != 0) {
                                String chatText = ChatDataEditor.getDataFormatXmlToChat(plainText);
                                if (chatText != null && chatText.length() != 0) {
                                    data.putLong("session_key", sessionKey);
                                    data.putLong("action_key", actionKey);
                                    data.putInt("session_type", sessionType);
                                    data.putInt("action_type", actionType);
                                    data.putLong("action_number", actionNumber);
                                    data.putLong("session_last_action_num", lastActionNumber);
                                    data.putString("action_time", actionTime);
                                    data.putInt("action_creator_key", actionCreatorKey);
                                    data.putString("action_creator_name", actionCreatorName);
                                    data.putInt("action_target_key", actionTargetKey);
                                    data.putString("action_target_name", actionTargetName);
                                    data.putString("action_talk_text", chatText);
                                    data.putInt("action_total", actionTotal);
                                    data.putInt("action_offset", actionOffset);
                                    data.putString("action_unique_id", actionUniqueId);
                                    message.setData(data);
                                    if (CP4Manager.mCP4ManagerHandler != null) {
                                        CP4Manager.mCP4ManagerHandler.sendMessage(message);
                                    }
                                } else {
                                    LogUtil.error("UCPBXManager",
                                            "@processChattingActionInfoInd : plain text is error");
                                }
                            } else {
                                LogUtil.error("UCPBXManager",
                                        "@processChattingActionInfoInd : decrypt text is error");
                            }
                        } else {
                            LogUtil.error("UCPBXManager",
                                    "@processChattingActionInfoInd : text is null"
                                    + " unique ID=" + actionUniqueId);
                        }
                    } else {
                        LogUtil.error("UCPBXManager",
                                "@processChattingActionInfoInd : mLongChatBuffer has no"
                                + " unique ID=" + actionUniqueId);
                    }
                } else {
                    // Middle pieces only extend the buffer. They are forwarded with their own
                    // encrypted chunk as action_talk_text, not with decoded text. A middle piece
                    // with no buffer started by offset 1 is logged and dropped.
                    if (longChatBuffer.containsKey(actionUniqueId)) {
                        if (longChatBuffer.get(actionUniqueId) != null) {
                            StringBuffer longChatText = (StringBuffer) longChatBuffer
                                    .get(actionUniqueId);
                            longChatText.append(actionTalkText);
                            data.putLong("session_key", sessionKey);
                            data.putLong("action_key", actionKey);
                            data.putInt("session_type", sessionType);
                            data.putInt("action_type", actionType);
                            data.putLong("action_number", actionNumber);
                            data.putLong("session_last_action_num", lastActionNumber);
                            data.putString("action_time", actionTime);
                            data.putInt("action_creator_key", actionCreatorKey);
                            data.putString("action_creator_name", actionCreatorName);
                            data.putInt("action_target_key", actionTargetKey);
                            data.putString("action_target_name", actionTargetName);
                            data.putString("action_talk_text", actionTalkText);
                            data.putInt("action_total", actionTotal);
                            data.putInt("action_offset", actionOffset);
                            data.putString("action_unique_id", actionUniqueId);
                            message.setData(data);
                            if (CP4Manager.mCP4ManagerHandler != null) {
                                CP4Manager.mCP4ManagerHandler.sendMessage(message);
                            }
                        } else {
                            LogUtil.error("UCPBXManager",
                                    "@processChattingActionInfoInd : text is null"
                                    + " unique ID=" + actionUniqueId);
                        }
                    } else {
                        LogUtil.error("UCPBXManager",
                                "@processChattingActionInfoInd : mLongChatBuffer has no"
                                + " unique ID=" + actionUniqueId);
                    }
                }
            }
        } else {
            // A non-zero result sends nothing to CP4Manager; the failure is only logged.
            LogUtil.error("UCPBXManager", "@processChattingActionInfoInd : error result [" + result + "]");
        }
    }

    /**
     * Handles one member of an LDAP proxy search and collects it into LdapMemList. The search
     * screens are told the result of every indication.
     */
    private void processLDAPProxySearchInd(UCPBXMsg msg) {
        if (!versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {
            LogUtil.error("UCPBXManager", "@processLDAPProxySearchInd : license is mismatched");
            return;
        }
        UCLDAPData.update(msg);
        int offset = UCLDAPData.getOffset();
        int total = UCLDAPData.getTotal();
        int count = UCLDAPData.getCount();
        LogUtil.info("UCPBXManager", "@processLDAPProxySearchInd : LDAP offset:"+offset);
        LogUtil.info("UCPBXManager", "@processLDAPProxySearchInd : LDAP total:"+total);
        LogUtil.info("UCPBXManager", "@processLDAPProxySearchInd : LDAP count:"+count);
        int indResult = UCLDAPData.getIndication_result();
        // With a non-zero indication result, LdapMemList is left unchanged, but the search screens
        // below are still notified with that result.
        if (indResult == 0) {
            String firstName = UCLDAPData.getLDAPFirstName(getApplicationContext());
            String cellularPhone = UCLDAPData.getLDAPCellularPhone(getApplicationContext());
            String officePhone = UCLDAPData.getLDAPOfficePhone(getApplicationContext());
            String email1 = UCLDAPData.getLDAPEmail1(getApplicationContext());
            String officeName = UCLDAPData.getLDAPOfficeName(getApplicationContext());
            String officeDepart = UCLDAPData.getLDAPOfficeDepart(getApplicationContext());

            LogUtil.info("UCPBXManager", "@processLDAPProxySearchInd : firstName:"+firstName);
            LogUtil.info("UCPBXManager", "@processLDAPProxySearchInd : cellularPhone:"+cellularPhone);
            LogUtil.info("UCPBXManager", "@processLDAPProxySearchInd : officePhone:"+officePhone);
            LogUtil.info("UCPBXManager", "@processLDAPProxySearchInd : email1:"+email1);
            LogUtil.info("UCPBXManager", "@processLDAPProxySearchInd : officeName:"+officeName);
            LogUtil.info("UCPBXManager", "@processLDAPProxySearchInd : officeDepart:"+officeDepart);

            UCPBXDataObjectPresenceMember ldapSearchMember = new UCPBXDataObjectPresenceMember();
            ldapSearchMember.setName(firstName);
            ldapSearchMember.setCellularPhone(cellularPhone);
            ldapSearchMember.setOfficeTelephone(officePhone);
            ldapSearchMember.setEmailAddress(email1);

            ldapSearchMember.setOfficeName(officeName);
            ldapSearchMember.setOfficeDept(officeDepart);

            // Search results arrive one member per indication, numbered by offset from 1 to total.
            // Offset 1 clears LdapMemList, so a new search drops earlier results. The last member
            // writes the list through createLdapMembersDB. For total 3, offset 1 clears and adds,
            // offset 2 adds, and offset 3 adds and writes all three members.
            if (total == 1) {
                LdapMemList.clear();
                LdapMemList.add(ldapSearchMember);
                createLdapMembersDB();
            } else { // total > 1
                if (offset == 1) {
                    LdapMemList.clear();
                    LdapMemList.add(ldapSearchMember);
                } else if (total == offset) {
                    LdapMemList.add(ldapSearchMember);
                    createLdapMembersDB();
                } else {
                    LdapMemList.add(ldapSearchMember);
                }
            }
        } else {
            LogUtil.error("UCPBXManager", "@processLDAPProxySearchInd : Error code:" + indResult);
        }

        // Every indication notifies each registered search screen with what = 15, including middle
        // pages and errors. Each handler gets its own Message because a Message cannot be queued
        // twice; the Bundle is shared.
        Bundle data = new Bundle();
        data.putInt("result", indResult);
        if (AddMemberSearchResultActivity.mSearchHandler != null) {
            Message message = Message.obtain();
            message.what = 15;
            message.setData(data);
            AddMemberSearchResultActivity.mSearchHandler.sendMessage(message);
        }
        if (AdvancedSearchResultActivity.mSearchHandler != null) {
            Message message = Message.obtain();
            message.what = 15;
            message.setData(data);
            AdvancedSearchResultActivity.mSearchHandler.sendMessage(message);
        }
        if (ConferenceAdvancedSearchResultActivity.mSearchHandler != null) {
            Message message = Message.obtain();
            message.what = 15;
            message.setData(data);
            ConferenceAdvancedSearchResultActivity.mSearchHandler.sendMessage(message);
        }
        if (TransferAdvancedSearchResultActivity.mSearchHandler != null) {
            Message message = Message.obtain();
            message.what = 15;
            message.setData(data);
            TransferAdvancedSearchResultActivity.mSearchHandler.sendMessage(message);
        }
    }

    /**
     * Forwards a KTS forward result to PhonePresenceSettingActivity with what = 5. Result 0 means
     * success, and the result is sent whether it succeeded or not.
     */
    private void processKTSForwardInd(UCPBXMsg msg) {
        if (!versionConfig.getUCSClientType().equals(UCSClientType.STANDARD)) {
            LogUtil.error("UCPBXManager", "@processKTSForwardInd : license is mismatched");
            return;
        }
        // update runs first so that getIndication_result reads this indication.
        UCIMRData.update(msg);
        int indication_result = UCIMRData.getIndication_result();
        if (indication_result == 0) {
            LogUtil.info("UCPBXManager", "@processKTSForwardInd : success");
        } else {
            LogUtil.error("UCPBXManager", "@processKTSForwardInd : fail");
        }
        Bundle data = new Bundle();
        data.putInt("result", indication_result);
        if (PhonePresenceSettingActivity.mPhonePresenceHandler != null) {
            Message message = Message.obtain();
            message.what = 5;
            message.setData(data);
            PhonePresenceSettingActivity.mPhonePresenceHandler.sendMessage(message);
        }
    }

}
