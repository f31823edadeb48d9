package com.caltenix.im;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.caltenix.R;
import com.caltenix.activity.IMConversationActivity;
import com.caltenix.activity.IMConversationActivity.EventType;
import com.caltenix.activity.MainActivity;
import com.caltenix.activity.fragment.IMRoomFragment;
import com.caltenix.db.NewMessageCountHelper;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.im.ImAction.ActionType;
import com.caltenix.im.ImSession.SessionType;
import com.caltenix.platform.CacheManager;
import com.caltenix.service.SIPService;
import com.caltenix.uc.pbx.UcPbxManager;
import com.caltenix.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

import account.CommonPrefs;
import account2.VersionConfig;
import account2.VersionConfig.ClientType;

/**
 * Singleton that keeps the chat sessions and actions in the local database in step with the server
 * messages. It serves three client types: PREMIUM and BASIC go through SIPService, and STANDARD
 * goes through UCPBXManager. Every incoming indication is processed on the private HandlerThread
 * mCP4Thread through mCP4ManagerHandler.
 */
public class ChatSessionManager extends ContextWrapper {

    private static final String TAG = "ChatSessionManager";

    // an instance
    private static ChatSessionManager sInstance = null;
    // chat session history db adapter
    private SqliteDbAdapter mDbAdapter = null;
    // for version config
    private VersionConfig mVersionConfig = null;
    // chat thread
    static HandlerThread mCP4Thread = null;
    // current interation chat session
    private static ImSession mCurrentSession = null;
    // session mode with key
    // 1. REQUEST : session created by me, keyed by the target member
    // 2. RESPONSE : session created by the other member, keyed by the creator
    public static enum SessionMode {
        /**
         * SINGLE sessions take the other member's key as their session key. In REQUEST mode that
         * is the target; in RESPONSE mode it is the creator (see createNewSingleSession).
         */
        REQUEST, RESPONSE,
    };

    /**
     * Actions sent from this device, keyed by their unique id, until the server echoes them back.
     * A hit on the echo marks the action as sent "now" from here; a miss means it came from
     * another device of mine. setCurrentSession clears the map, so an echo that arrives after a
     * session switch takes the other-device path.
     */
    private HashMap mSentActionMap = new HashMap();

    // chat action counter
    private static int sActionCounter = 0;

    // delayed request for unread actions
    private static UnreadActionRequestRunnable mUnreadActionRequest = new UnreadActionRequestRunnable();
    // handler for chat manager
    public static ChatSessionManager.CP4ManagerHandler mCP4ManagerHandler = null;

    // new session
    private static SendNewUnreadSessionNotiRunnable mUnreadSessionNoti = new SendNewUnreadSessionNotiRunnable();
    // new action
    private static SendNewUnreadActionNotiRunnable mUnreadActionNoti = new SendNewUnreadActionNotiRunnable();

    // last missed action index
    HashMap mLastMissedActionIndexMap = new HashMap();

    /**
     * msg.what values accepted by CP4ManagerHandler. PREMIUM and BASIC use 1 and 2; STANDARD uses
     * only 3.
     */
    public static final int MESSAGE_CHATTING_SESSION_INFO_IND = 1;
    public static final int MESSAGE_CHATTING_ACTION_INFO_IND = 2;

    /**
     * A what-code that does not fit the current client type is not processed;
     * processCP4ManagerHandler only logs it as invalid, so PREMIUM never handles 3 and STANDARD
     * never handles 1 or 2.
     */
    public final static int MESSAGE_CHATTING_ACTION_INFO_IND_STD = 3;

    // SIPService.commonHandler what-code of the leave-session request (ImMsgMaker.makeLeaveChatSessionRequest)
    public final static int MESSAGE_LEAVE_CHAT_SESSION_REQ = 40049;

    public final static int MAX_SIZE_CHAT_DATA_PREMIUM = 1024;
    public final static int MAX_SIZE_CHAT_DATA_STANDARD = 620;

    /**
     * Only getInstance calls this, so a single manager exists until reset. The ContextWrapper base
     * is what getApplicationContext, getResources and getString in this class resolve against.
     */
    private ChatSessionManager(final Context context) {
        super(context);

        LogUtil.debug(TAG, "ChatSessionManager created");

        // Without this call mDbAdapter and mVersionConfig would stay null, and every database
        // query and client-type check further down would throw NullPointerException.
        setContext(context);
    }

    /**
     * Locally made action key for STANDARD sends: the context hash modulo 10000 plus a running
     * counter. For example, hashCode 1234567 and counter 3 give 4567 + 3 = 4570. Keys are unique
     * only while the counter does not wrap back onto an earlier sum.
     */
    private static long generateActionKey(final Context context) {
        // The counter is static and reset() leaves it alone, so it keeps counting across rebuilt
        // managers. sendChatActionUCP is the caller that uses it for every STANDARD send.
        sActionCounter = sActionCounter + 1;

        // Java's remainder keeps the sign of the dividend, so a negative hashCode gives a negative
        // base: hashCode -1234567 with counter 3 gives -4567 + 3 = -4564.
        long result = (long)(context.hashCode() % 10000) + (long)sActionCounter;

        return result;
    }

    /**
     * Builds a MULTI session from a session-info indication. A missing or empty created time is
     * replaced by the current time. Negative action numbers are stored as 0.
     */
    private ImSession createNewMultiSession(final long sessionKey, final int memberCount, final String memberInfo,
        final int creatorKey, final String createdTime, final long lastActionNumber, final long lastActionRead) {
        
        LogUtil.debug(TAG, "@createNewMultiSession : process");
        
        ImSession multiSession = new ImSession();

        // A null or zero-length time counts as missing. Any other text, including a string of
        // spaces, is handed to TimeUtils.formatDate as it is.
        if(null == createdTime || (createdTime != null && createdTime.length() == 0)){

            LogUtil.warn(TAG, "@createNewMultiSession : no create date data...");
            // The current local time is used for both the created time and the last-action time,
            // so such a session shows as created and last active at the same moment.
            String dataAndTime = TimeUtils.formatDateTime(Calendar.getInstance());            
            multiSession.setCreatedTime(dataAndTime);
            multiSession.setLastActionTime(dataAndTime);
            
        }else{

            // The true flag matches every other UCS path in this class; the STANDARD paths call
            // formatDate with false.
            String dataTimeWithZoneOffset = TimeUtils.formatDate(getApplicationContext(), createdTime,true);
            multiSession.setCreatedTime(dataTimeWithZoneOffset);
            multiSession.setLastActionTime(dataTimeWithZoneOffset);

        }

        multiSession.setCreatorKey(creatorKey);
        // The clamp keeps the -1 default of a missing bundle key out of the session, while the
        // new-action test below still compares the raw, unclamped values.
        multiSession.setLastActionNumber(lastActionNumber < 0 ? 0 : lastActionNumber);
        multiSession.setLastActionRead(lastActionRead < 0 ? 0 : lastActionRead);
        multiSession.setSessionKey(sessionKey);

        // Compares the raw arguments before clamping. Number 7 with read 5 gives true; -1 with -1
        // gives false.
        if (lastActionNumber == lastActionRead) {
            multiSession.setHasNewAction(false);
        } else {
            multiSession.setHasNewAction(true);
        }

        // parseMemberInfo builds a new list on every call and never returns null. A malformed key
        // token makes it throw NumberFormatException, which escapes this method and is caught and
        // logged by CP4ManagerHandler.handleMessage.
        ArrayList<CP4SessionMember> memberList = parseMemberInfo(memberInfo);

        // Adds the first memberCount parsed members. An empty parse logs an error and leaves the
        // session without members.
        if (memberList != null && memberList.size() > 0) {

            // memberCount caps how many parsed members are added: 3 parsed members with
            // memberCount 2 keep the first two, memberCount 5 keeps all three, and a missing count
            // (-1) keeps none.
            for (int i = 0; i < memberCount && i < memberList.size(); i++) {
                multiSession.addMemberInfo(memberList.get(i));
            }

        } else {
            LogUtil.error(TAG, "@createNewMultiSession : memberList is invalid");
        }

        // The session object is built here only; nothing in this method writes it to the database,
        // which the caller does with addChatSessionToDb.
        multiSession.setSessionType(SessionType.MULTI);

        multiSession.setLastActionRead(lastActionRead < 0 ? 0 : lastActionRead);

        return multiSession;
    }

    /**
     * @param memberInfo list of CP4SessionMember
     * @return memberInfo string | {{"K:<key>","N:<name>"},{"K:<key>","N:<name>"}}
     */
    private String toMemberInfoString(final ArrayList memberInfo) {

        // Output form: two members (10, "A") and (20, "B") give {{"K:10","N:A"},{"K:20","N:B"}}. A
        // null or empty list gives "". parseMemberInfo reads this back by stripping quotes and
        // braces and splitting on commas, so a name that holds a comma, quote or brace does not
        // round-trip.
        StringBuffer stringBuffer = new StringBuffer();

        if (memberInfo != null) {

            if (memberInfo.size() > 0) {

                for (int i = 0; i < memberInfo.size(); i++) {

                    // Braces are written only around the whole list, before the first member and
                    // after the last, so a single member (10, A) gives {{"K:10","N:A"}}.
                    if (i == 0) {
                        stringBuffer.append("{");
                    }

                    // The list is raw, so each element is cast on the way out; an element of
                    // another class throws ClassCastException here.
                    stringBuffer.append("{\"K:"
                        + ((CP4SessionMember) memberInfo.get(i)).getMemberKey() + "\"," + "\"N:"
                        + ((CP4SessionMember) memberInfo.get(i)).getName() + "\"" + "}");

                    // A comma follows every member except the last, and the last gets the closing
                    // outer brace instead.
                    if (i != memberInfo.size() - 1) {
                        stringBuffer.append(",");
                    } else {
                        stringBuffer.append("}");
                    }
                }

            }

        }

        return stringBuffer.toString();
    }

    /**
     * Loads every stored action of a session for this user, in cursor order. It returns an empty
     * list, never null, when the cursor is null or has no rows.
     */
    private ArrayList getChatActionListFromDb(int memberKey, long sessionKey) {
        
        LogUtil.debug(TAG, "@getChatActionListFromDbBySessionKey : user [" + memberKey
            + "] session key [" + sessionKey + "]");
        
        // queryChatAction filters by the user key as well as the session key, so rows stored for
        // another signed-in user stay out of the list.
        Cursor c = mDbAdapter.queryChatAction(memberKey, sessionKey);

        ArrayList<ImAction> actionList = new ArrayList<ImAction>();
        actionList.clear();

        if (c == null) {

            LogUtil.error(TAG, "@getChatActionListFromDbBySessionKey : cursor is null with session key ["
                + sessionKey + "]");

        } else {

            // Reads from the cursor's current position without calling moveToFirst first, so the
            // adapter's cursor must already sit on its first row.
            if (c.isAfterLast() == false) {

                // The loop runs exactly getCount times and steps with moveToNext at the end of
                // each pass, so each row is read once when the cursor starts on row 0.
                for (int i = 0; i < c.getCount(); i++) {

                    // The type columns hold enum ordinals. Reordering SessionType or ActionType
                    // changes how existing rows are read, and an out-of-range value throws.
                    long actionKey = c.getInt(c.getColumnIndex("chatting_action_key"));
                    long actionSessionKey = c.getInt(c
                        .getColumnIndex("chatting_action_session_key"));
                    int actionType = c.getInt(c
                        .getColumnIndex("chatting_action_type"));
                    int actionSessionType = c.getInt(c
                        .getColumnIndex("chatting_action_session_type"));
                    long actionNumber = c.getInt(c
                        .getColumnIndex("chatting_action_number"));
                    String actionTime = c.getString(c
                        .getColumnIndex("chatting_action_time"));
                    String actionTalkText = c.getString(c
                        .getColumnIndex("chatting_action_talk_text"));
                    String actionCreatorName = c.getString(c
                        .getColumnIndex("chatting_action_creator_name"));
                    int actionCreatorKey = c.getInt(c
                        .getColumnIndex("chatting_action_creator_key"));
                    String actionTargetName = c.getString(c
                        .getColumnIndex("chatting_action_target_name"));
                    int actionTargetKey = c.getInt(c
                        .getColumnIndex("chatting_action_target_key"));
                    String actionUniqueId = c.getString(c
                            .getColumnIndex("chatting_action_unique_id"));
                    // chatting_action_user_checked is written as 1 or 0 by addChatActionToDb; only
                    // 1 reads back as checked.
                    int actionUserChecked = c.getInt(c
                            .getColumnIndex("chatting_action_user_checked"));
                    
                    // ADD chatting action
                    ImAction chatAction = new ImAction(actionKey, actionSessionKey, SessionType
                        .values()[actionSessionType], ActionType.values()[actionType], actionNumber,
                        actionTime, actionCreatorKey, actionCreatorName, actionTargetKey,
                        actionTargetName, actionTalkText, true,actionUniqueId);
                    
                    chatAction.setIsActionUserCheck(actionUserChecked == 1 ? true : false);
                    
                    // Rows are appended in cursor order, and fetchChatSessionFromDb passes them to
                    // the session in that same order.
                    actionList.add(chatAction);                   
                    
                    c.moveToNext();

                }

                // The cursor is closed on both branches. A throw while reading rows leaves it
                // open.
                c.close();

                LogUtil.debug(TAG, "@getChatActionListFromDbBySessionKey : result size ["
                    + actionList.size() + "]");

            } else {

                LogUtil.debug(TAG, "@getChatActionListFromDbBySessionKey : "
                    + "no data user [" + memberKey + "] session key [" + sessionKey + "]");
                c.close();
            }

        }

        // Callers get a fresh list they may change freely; no other object holds a reference to
        // it.
        return actionList;
    }

    /**
     * @param memberInfo | {{"K:<key>","N:<name>"},{"K:<key>","N:<name>"}}
     * @return members list
     */
    private ArrayList parseMemberInfo(final String memberInfo) {

        // Parses the member-info format. After stripping quotes and braces, commas become '|' and
        // the string is split into "K:<key>" and "N:<name>" tokens. Null or empty input gives an
        // empty list.
        ArrayList<CP4SessionMember> memberList = new ArrayList<CP4SessionMember>();

        if (memberInfo != null) {

            if (memberInfo.length() != 0) {

                // replace some character
                String memberKeyAndName = "", replaceTmp = memberInfo;
                // Removing quotes and braces first leaves only commas between tokens, and turning
                // the commas into '|' gives split a single delimiter to cut on.
                replaceTmp = replaceTmp.replace("\"", "");
                replaceTmp = replaceTmp.replace("{", "");
                replaceTmp = replaceTmp.replace("}", "");
                // result | K:<key>,N:<name>,K:<key>,N:<name> | replace ","
                replaceTmp = replaceTmp.replace(",", "|");
                // result | K:<key>|N:<name>|K:<key>|N:<name>
                memberKeyAndName = replaceTmp;

                // Worked trace: {{"K:10","N:A"},{"K:20","N:B"}} becomes K:10,N:A,K:20,N:B, then
                // K:10|N:A|K:20|N:B, which splits into the four tokens K:10, N:A, K:20 and N:B and
                // yields members (10, A) and (20, B).
                String[] tokenBuffer = memberKeyAndName.split("\\|");

                Integer memberKey = 0;
                // memberName starts as null, so a first pair without an N: token yields no member
                // at all rather than a nameless one.
                String memberName = null;

                for (int i = 0; i < tokenBuffer.length; i++) {

                    // A token with neither prefix changes no value but still counts for the index
                    // parity below, so it shifts which token closes each pair.
                    if (tokenBuffer[i].startsWith("K:")) {
                        // A key token that is not a decimal int throws NumberFormatException out
                        // of this method.
                        memberKey = Integer.valueOf(tokenBuffer[i].substring(2));
                    } else if (tokenBuffer[i].startsWith("N:")) {
                        // Everything after the two-character prefix is the name, colons included,
                        // so N:A:B gives the name A:B.
                        memberName = tokenBuffer[i].substring(2);
                    }

                    // A member is emitted after every second token, so the tokens must strictly
                    // alternate key, name. Key and name carry over from the previous pair, so a
                    // pair missing one half repeats the earlier value. memberKey starts at 0 and
                    // never becomes null.
                    if (i % 2 == 1) {

                        if (memberKey == null || memberName == null) {
                            // invalid member info
                        } else {
                            // Key and name stay set after a member is made, so the next pair only
                            // overwrites what it actually carries.
                            CP4SessionMember member = new CP4SessionMember(memberKey, memberName);
                            memberList.add(member);
                        }

                    }

                }

            }
        }

        // The list order follows the token order, which toMemberInfoString writes in the session's
        // member order, so members keep their order through a store and reload.
        return memberList;
    }

    /**
     * Asks for a member picture only when no decodable image is cached under the member's file
     * name.
     */
    private void requestSharedMemberPicture(final int key) {
        
        LogUtil.debug(TAG, "@requestSharedMemberPicture : request member key [" + key + "]");

        // The cache directory comes from CacheManager, and the picture is expected directly inside
        // it under the hex file name built below.
        String filePath = CacheManager.getCacheDirPath(getApplicationContext());
        // The file name is the key as 8 uppercase hex digits. 255 becomes "000000FF"; -1 becomes
        // "FFFFFFFF".
        String fileName = String.format("%08X", key);
        String cachePathName = filePath + "/" + fileName;

        // BitmapFactory.decodeFile returns null both for a missing file and for one it cannot
        // decode, so an unreadable cached file also leads to a new request; a decoded bitmap
        // serves only as proof and is then dropped.
        Bitmap bitmap = BitmapFactory.decodeFile(cachePathName);

        if (bitmap != null) {
            
            LogUtil.debug(TAG, "@requestSharedMemberPicture : picture is existing already "
                + "member key [" + key + "]");
            
        } else {
            // PREMIUM and BASIC send the same SIPService request. STANDARD sends a named function
            // call to UCPBXManager. Any other client type sends nothing.
            if (mVersionConfig.getClientType().equals(ClientType.PREMIUM)) {

                // A null SIPService.commonHandler drops the request with only a log. The next
                // findChatMemberName for a member outside the presence table asks again.
                if (SIPService.commonHandler != null) {
                    Message msg = Message.obtain();
                    // what-code 40015 carries the member key in arg1 with arg2 set to 0 and no
                    // bundle; the BASIC branch below sends exactly the same message.
                    msg.what = 40015;
                    msg.arg1 = key;
                    msg.arg2 = 0;
                    SIPService.commonHandler.sendMessage(msg);
                } else {
                    LogUtil.error(TAG, "@requestSharedMemberPicture : SIPService.mHandler is null");
                }

            } else if (mVersionConfig.getClientType().equals(ClientType.BASIC)) {

                if (SIPService.commonHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = 40015;
                    msg.arg1 = key;
                    msg.arg2 = 0;
                    SIPService.commonHandler.sendMessage(msg);
                } else {
                    LogUtil.error(TAG, "@requestSharedMemberPicture : SIPService.mHandler is null");
                }

            } else if (mVersionConfig.getClientType().equals(ClientType.STANDARD)) {

                if (UcPbxManager.commonHandler != null) {

                    Message msg2 = Message.obtain();
                    // The UcPbxManager task is named by the function string, and the member key
                    // travels as a one-element decimal string array rather than in arg1.
                    msg2.what = UcPbxManager.COMMON_MESSAGE_REQ_WEB_TASK;
                    Bundle data = new Bundle();
                    
                    data.putString("function", "get_Picture_FromKey");
                    data.putStringArray("args", new String[] { Integer.valueOf(key).toString() });
                    
                    msg2.setData(data);
                    UcPbxManager.commonHandler.sendMessage(msg2);

                } else {
                    LogUtil.error(TAG, "@requestSharedMemberPicture : UcPbxManager.commonHandler is null");
                }

            }

        }

    }

    /**
     * Removes one stored action of the current user, matched by session key and action key. The
     * new-session handlers call it when a LEAVE arrives for a session not stored here.
     */
    private void deleteChatActionFromDb(final long sessionKey, final long actionKey) {
        
        LogUtil.debug(TAG, "@deleteChatActionFromDb : process");
        
        int userKey = CommonPrefs.getUserKey(getApplicationContext());

        // A false result is logged only as a warning, since the row may never have been stored.
        if (mDbAdapter.deleteOneChatAction(userKey, sessionKey, actionKey)) {
            LogUtil.debug(TAG, "@deleteChatActionFromDb : success to delete [" + sessionKey
                + "] action [" + actionKey + "]");
        } else {
            LogUtil.warn(TAG, "@deleteChatActionFromDb : nothing to delete [" + sessionKey + "] action ["
                + actionKey + "]");
        }

    }

    /**
     * Asks SIPService for actions of a session, passing the upper action number and the count.
     * Nothing is sent while SIPService.commonHandler is null.
     */
    void sendChatActionInfoReq(final long sessionKey, final long actionNumberTo,
        final long actionCount) {
        
        LogUtil.debug(TAG, "@sendChatActionInfoReq : session key [" + sessionKey + "]");

        if (SIPService.commonHandler != null) {
            Message m = Message.obtain();
            // The three extras are keyed by plain strings with no shared constant, so a rename
            // here has to be matched wherever the bundle is read.
            m.what = 40035;

            Bundle data = new Bundle();
            data.putLong("session_key", sessionKey);
            data.putLong("action_num_to", actionNumberTo);
            data.putLong("action_count", actionCount);

            m.setData(data);
            SIPService.commonHandler.sendMessage(m);
        } else {
            LogUtil.error(TAG, "@sendChatActionInfoReq : SIPService.mHandler is null");
        }

    }

    /**
     * Handles one session-info indication. It stores or updates the session, marks the IM tab when
     * unread actions exist, and then checks for missed actions.
     */
    private void processUCSChatSessionInfo(final Bundle data) {
       
        LogUtil.debug(TAG, "@processUCSChatSessionInfo : process");

        // Absent keys read as -1. A sessionType of -1 is not MULTI and falls into the SINGLE
        // branch.
        long sessionKey = data.getLong("session_key", -1);
        // getLong with a -1 default lets a missing number and a missing read both read as -1,
        // which the unread test at the end of this method treats as read.
        long lastActionNumber = data.getLong("last_action_num", -1);
        long lastActionRead = data.getLong("last_action_read", -1);
        int sessionType = data.getInt("session_type", -1);
        int memberCount = data.getInt("member_count", -1);
        int creatorKey = data.getInt("creator_key", -1);
        // session_total and session_offset are read only for the log lines below; nothing in this
        // method acts on them.
        int sessionTotal = data.getInt("session_total", -1);
        int sessionOffset = data.getInt("session_offset", -1);
        // The member list comes from the member_info2 key, in the {{"K:<key>","N:<name>"}} form
        // that parseMemberInfo reads.
        String memberInfo = data.getString("member_info2");
        String createdTime = data.getString("created_time");

        LogUtil.debug(TAG, "@processUCSChatSessionInfo : sessionKey [" + sessionKey + "]");
        LogUtil.debug(TAG, "@processUCSChatSessionInfo : sessionType [" + sessionType + "]");
        LogUtil.debug(TAG, "@processUCSChatSessionInfo : memberCount [" + memberCount + "]");
        LogUtil.debug(TAG, "@processUCSChatSessionInfo : memberInfo2 [" + memberInfo + "]");
        LogUtil.debug(TAG, "@processUCSChatSessionInfo : creatorKey [" + creatorKey + "]");
        LogUtil.debug(TAG, "@processUCSChatSessionInfo : createdTime [" + createdTime + "]");
        LogUtil.debug(TAG, "@processUCSChatSessionInfo : lastActionNum [" + lastActionNumber + "]");
        LogUtil.debug(TAG, "@processUCSChatSessionInfo : lastActionRead [" + lastActionRead + "]");
        LogUtil.debug(TAG, "@processUCSChatSessionInfo : total [" + sessionTotal + "]");
        LogUtil.debug(TAG, "@processUCSChatSessionInfo : offset [" + sessionOffset + "]");

        // The raw int is compared with the enum ordinal, so the order of SessionType has to match
        // the number sent in the indication.
        if (sessionType == SessionType.MULTI.ordinal()) {

            LogUtil.info(TAG, "@processUCSChatSessionInfo : MULTI");

            // A malformed member key in memberInfo throws out of this call, so the session is not
            // stored and the tab icon and unread check below are skipped for that indication.
            ImSession multiSession = createNewMultiSession(sessionKey, memberCount, memberInfo,
                creatorKey, createdTime, lastActionNumber, lastActionRead);

            // addChatSessionToDb inserts a new row, or rewrites the stored one when the key exists
            // and may then send the session object to the open screen.
            addChatSessionToDb(multiSession);

            // Only my own MULTI creation is forwarded to the conversation screen. Either the open
            // SINGLE session was being turned into MULTI, or the screen asked for a new MULTI
            // session.
            if (CommonPrefs.getUserKey(getApplicationContext()) == creatorKey) {
                
                LogUtil.info(TAG, "@processUCSChatSessionInfo : I CREATE SESSION");

                // All three conditions must hold: a session is open, its conversion flag is set,
                // and its screen is in front.
                if (mCurrentSession != null && mCurrentSession.isTransSingleToMulti()
                    && mCurrentSession.isIMConversationActivityForeground()) {
                    
                    LogUtil.debug(TAG, "@processUCSChatSessionInfo : mCurrentCP4Session is transe from SINGLE to MULTI");
                    
                    // The flag is cleared before notifying so that a later session-info for the
                    // same conversion is not forwarded again.
                    mCurrentSession.setIsTransSingleToMulti(false);
                    
                    notifyToIMConversationActivity(multiSession,
                        EventType.IM_NEW_MULTI_SESSION_REQUEST_RESULT.ordinal(), null);
                    
                } else if(IMConversationActivity.isCreateNewMultiSession) {
                    
                    LogUtil.debug(TAG, "@processUCSChatSessionInfo : mCurrentCP4Session is null and create new MULTI session");
                    
                    notifyToIMConversationActivity(multiSession, 
                            EventType.IM_NEW_MULTI_SESSION_REQUEST_RESULT.ordinal(), null);
                    
                }

            } else {
                LogUtil.info(TAG, "@processUCSChatSessionInfo : THE OTHER MEMBER CREATE SESSION");
            }

        } else {

            LogUtil.info(TAG, "@processUCSChatSessionInfo : SINGLE");            

            SessionMode sessionMode = (creatorKey == CommonPrefs
                .getUserKey(getApplicationContext())) ? SessionMode.REQUEST : SessionMode.RESPONSE;

            int targetKey = -1;
            String targetName = null;
            String creatorName = null;

            // The same malformed-key rule applies here: a bad key token throws before anything is
            // stored for this indication.
            ArrayList<CP4SessionMember> singleMemberList = parseMemberInfo(memberInfo);

            // Any member whose key differs from creatorKey becomes the target. With more than one
            // such member, the last one wins.
            for (CP4SessionMember sessionMemberInfo : singleMemberList) {
                if (sessionMemberInfo.getMemberKey() != creatorKey) {
                    targetKey = sessionMemberInfo.getMemberKey();
                    targetName = sessionMemberInfo.getName();
                } else {
                    creatorName = sessionMemberInfo.getName();
                }
            }            
            
            // Without a distinct target the SINGLE session is not stored, but the tab icon and the
            // unread check below still run.
            if (targetKey == -1 || targetName == null) {
                
                LogUtil.error(TAG, "@processUCSChatSessionInfo : not matched target");
                
            } else {

                ImSession singleSession = createNewSingleSession(sessionKey,sessionMode, creatorKey,
                        creatorName, targetKey, targetName, lastActionNumber, lastActionRead);

                // Stored, or updated in place, before checkSessionForUnreadAction reads it back
                // under the same member key.
                addChatSessionToDb(singleSession);

            }

        }

        // Compares the raw bundle values, so a missing number and a missing read (both -1) count
        // as read.
        if (lastActionNumber != lastActionRead) {
            // Only raising the mark happens here. A session with nothing unread does not clear it;
            // checkNewIMList recomputes the mark from all stored sessions.
            changeIMListTabIcon(1);
        }

        // Runs after the session is stored, because checkSessionForUnreadAction reads it back from
        // the database.
        checkSessionForUnreadAction(data);

    }

    /**
     * Echo of my own action that sendChatAction parked in mSentActionMap, for the session open in
     * front. The caller has already checked that mCurrentSession is non-null, matches the echo's
     * session and has its screen in front.
     */
    private void processUCSSentNowActionOnCurrentSession(final Bundle data, final ImAction action) {

        LogUtil.debug(TAG, "@processUCSSentNowActionOnCurrentSession : process");

        // Absent keys read as 0 here, unlike processUCSChatSessionInfo, which reads -1 for them.
        long actionKey = data.getLong("action_key");
        long actionNumber = data.getLong("action_number");
        long sessionKey = data.getLong("session_key");
        int actionType = data.getInt("action_type");
        int actionTargetKey = data.getInt("action_target_key");
        String actionTime = data.getString("action_time");
        
        // The server time is formatted once and then used both for the session's last-action time
        // and for the stored action's time.
        String dataTimeWithZoneOffset = TimeUtils.formatDate(getApplicationContext(), actionTime,true);
        
        String actionTargetName = data.getString("action_target_name");      

        if (actionType == ActionType.INVITE.ordinal()) {
            
            LogUtil.info(TAG, "@processUCSSentNowActionOnCurrentSession : action is INVITE by me target [" + actionTargetName + "]");

            CP4SessionMember member = new CP4SessionMember(actionTargetKey, actionTargetName);

            // Only INVITE changes the member list on my own echo; my own LEAVE does not remove me
            // from the in-memory session.
            mCurrentSession.addMemberInfo(member);
            
        }

        // The last number and last read only move forward, so a late echo never rolls them back.
        // Negative numbers are stored as 0.
        if (mCurrentSession.getLastActionNumber() < actionNumber) {
            // Example: last number 7 with an echo of 9 moves it to 9, while an echo of 6 leaves it
            // at 7.
            mCurrentSession.setLastActionNumber(actionNumber < 0 ? 0 : actionNumber);
        }

        // The read mark follows the same forward-only rule, so my own action also counts as read
        // up to its number.
        if (mCurrentSession.getLastActionRead() < actionNumber) {
            mCurrentSession.setLastActionRead(actionNumber < 0 ? 0 : actionNumber);
        }

        // My own action leaves nothing unread.
        mCurrentSession.setHasNewAction(false);
        
        // The last-action time comes from the echo, not from the local send time sendChatAction
        // put on the action.
        mCurrentSession.setLastActionTime(dataTimeWithZoneOffset);

        // Marks the parked action object itself, the same instance sendChatAction returned to its
        // caller, as acknowledged.
        action.setIsSentActionReceivedAck(true);

        // My own LEAVE is not stored as an action; the session row is still updated below.
        if (actionType == ActionType.LEAVE.ordinal()) {
            
            LogUtil.debug(TAG, "@processUCSSentNowActionOnCurrentSession "
                    + ": action is LEAVE by me -> no need save DB");

        } else {
            // My own action counts as already seen, so it is stored as checked and raises no tab
            // mark.
            action.setIsActionUserCheck(true);
            
            action.setActionTime(dataTimeWithZoneOffset);
            
            // addChatActionToDb skips the insert when a matching row already exists, so a repeated
            // echo of this unique id does not add a second row.
            addChatActionToDb(action);
        }

        // The session row is written before the screen is notified, so the screen reads the new
        // counters.
        updateChatSessionToDb(mCurrentSession);

        // IM_UPDATE_SEND_ACTION also cancels the pending send timeout for this action's unique id.
        notifyToIMConversationActivity(mCurrentSession, EventType.IM_UPDATE_SEND_ACTION.ordinal(),
            action);

        // Reports the action key, number and session key back to SIPService. Nothing is sent while
        // its handler is null.
        if (SIPService.commonHandler != null) {

            Message msg = Message.obtain();
            // what-code 40036 carries action_key, action_number and session_key taken from this
            // indication; the other UCS handlers send the same message once they accept an action.
            msg.what = 40036;
            Bundle resultData = new Bundle();
            resultData.putLong("action_key", actionKey);
            resultData.putLong("action_number", actionNumber);
            resultData.putLong("session_key", sessionKey);
            msg.setData(resultData);
            SIPService.commonHandler.sendMessage(msg);

        } else {
            LogUtil.error(TAG, "@processUCSSentNowActionOnCurrentSession : SIPService.mHandler is null");
        }

    }

    /**
     * Same as processUCSSentNowActionOnCurrentSession, but for a session that is not open in
     * front. The conversation screen is not notified.
     */
    private void processUCSSentNowActionOnExistingSession(final Bundle data, final ImSession cp4Session,final ImAction action) {
        
        LogUtil.debug(TAG, "@processUCSSentNowActionOnExistingSession : process");

        long actionKey = data.getLong("action_key");
        long actionNumber = data.getLong("action_number");
        long sessionKey = data.getLong("session_key");
        int actionType = data.getInt("action_type");
        int actionTargetKey = data.getInt("action_target_key");
        String actionTime = data.getString("action_time");
        
        String dataTimeWithZoneOffset = TimeUtils.formatDate(getApplicationContext(), actionTime,true);
        
        String actionTargetName = data.getString("action_target_name");

        if (actionType == ActionType.INVITE.ordinal()) {
            
            LogUtil.info(TAG, "@processUCSSentNowActionOnExistingSession : action is INVITE by me target [" + actionTargetName + "]");

            CP4SessionMember member = new CP4SessionMember(actionTargetKey, actionTargetName);

            // cp4Session was rebuilt from the database by the caller, so member and counter
            // changes made on it reach other readers only through updateChatSessionToDb below.
            cp4Session.addMemberInfo(member);
        }

        if (cp4Session.getLastActionNumber() < actionNumber) {
            cp4Session.setLastActionNumber(actionNumber < 0 ? 0 : actionNumber);
        }

        if (cp4Session.getLastActionRead() < actionNumber) {
            cp4Session.setLastActionRead(actionNumber < 0 ? 0 : actionNumber);
        }

        // No screen is notified on this path, so the send timeout posted for the parked action is
        // not removed from here.
        cp4Session.setHasNewAction(false);
        
        cp4Session.setLastActionTime(dataTimeWithZoneOffset);

        action.setIsSentActionReceivedAck(true);

        if (actionType == ActionType.LEAVE.ordinal()) {
            
            LogUtil.debug(TAG, "@processUCSSentNowActionOnExistingSession "
                    + ": action is LEAVE by me -> no need save DB");

        } else {
            action.setIsActionUserCheck(true);
            
            action.setActionTime(dataTimeWithZoneOffset);
            
            addChatActionToDb(action);
        }

        // The session row is rewritten even for a LEAVE, so counters and time move forward
        // although no action row is added.
        updateChatSessionToDb(cp4Session);

        if (SIPService.commonHandler != null) {

            Message msg = Message.obtain();
            msg.what = 40036;
            Bundle resultData = new Bundle();
            resultData.putLong("action_key", actionKey);
            resultData.putLong("action_number", actionNumber);
            resultData.putLong("session_key", sessionKey);
            msg.setData(resultData);
            SIPService.commonHandler.sendMessage(msg);

        } else {
            LogUtil.error(TAG, "@processUCSSentNowActionOnExistingSession : SIPService.mHandler is null");
        }

    }

    /**
     * Entry point for every message on mCP4ManagerHandler. PREMIUM and BASIC share the UCS path;
     * STANDARD accepts only MESSAGE_CHATTING_ACTION_INFO_IND_STD. A result of 0 is processed, and
     * anything else is logged.
     */
    private void processCP4ManagerHandler(final Message msg) {
        
        // The client type is asked for on every message rather than cached here, and a type other
        // than PREMIUM, BASIC or STANDARD drops the message without any log.
        if (mVersionConfig.getClientType().equals(ClientType.PREMIUM)) {

            if (msg.what == MESSAGE_CHATTING_SESSION_INFO_IND) {
               
                LogUtil.info(TAG, "@processCP4ManagerHandler : got MESSAGE_CHATTING_SESSION_INFO_IND");

                // A bundle without a result key reads as 0 and is handled as success.
                int result = msg.getData().getInt("result");
                Bundle data = msg.getData();

                if (result == 0) {

                    processUCSChatSessionInfo(data);

                } else {
                    LogUtil.error(TAG, "@processCP4ManagerHandler : failed session result [" + result + "]");
                }
            } else if (msg.what == MESSAGE_CHATTING_ACTION_INFO_IND) {

                LogUtil.info(TAG, "@processCP4ManagerHandler : got MESSAGE_CHATTING_ACTION_INFO_IND");

                int result = msg.getData().getInt("result");
                Bundle data = msg.getData();

                if (result == 0) {
                    // The whole bundle is passed on; the action handlers read their fields from it
                    // again, field by field.
                    processUCSChatActionInfo(data);
                } else {
                    // A failed action result is reported to the current session's screen. A null
                    // mCurrentSession only logs.
                    notifyToIMConversationActivity(mCurrentSession,
                        EventType.IM_ACTION_REQUEST_ERROR.ordinal(),null);
                    
                    LogUtil.error(TAG, "@processCP4ManagerHandler : failed action result!! [" + result + "]");
                }

            } else {
                LogUtil.error(TAG, "@processCP4ManagerHandler : invalid message!!");
            }

        } else if (mVersionConfig.getClientType().equals(ClientType.BASIC)) {

            // The BASIC branch matches the PREMIUM branch step for step, including the error
            // report to the open screen.
            if (msg.what == MESSAGE_CHATTING_SESSION_INFO_IND) {
               
                LogUtil.info(TAG, "@processCP4ManagerHandler : got MESSAGE_CHATTING_SESSION_INFO_IND");

                int result = msg.getData().getInt("result");
                Bundle data = msg.getData();

                if (result == 0) {

                    processUCSChatSessionInfo(data);

                } else {
                    LogUtil.error(TAG, "@processCP4ManagerHandler : failed session result [" + result + "]");
                }
            } else if (msg.what == MESSAGE_CHATTING_ACTION_INFO_IND) {

                LogUtil.info(TAG, "@processCP4ManagerHandler : got MESSAGE_CHATTING_ACTION_INFO_IND");

                int result = msg.getData().getInt("result");
                Bundle data = msg.getData();

                if (result == 0) {
                    processUCSChatActionInfo(data);
                } else {
                    notifyToIMConversationActivity(mCurrentSession,
                        EventType.IM_ACTION_REQUEST_ERROR.ordinal(),null);
                    
                    LogUtil.error(TAG, "@processCP4ManagerHandler : failed action result!! [" + result + "]");
                }

            } else {
                LogUtil.error(TAG, "@processCP4ManagerHandler : invalid message!!");
            }

        } else if (mVersionConfig.getClientType().equals(ClientType.STANDARD)) {

            // STANDARD has no session-info indication; its sessions are made from the first action
            // a sender delivers.
            if (msg.what == MESSAGE_CHATTING_ACTION_INFO_IND_STD) {

                LogUtil.info(TAG, "@processCP4ManagerHandler : got MESSAGE_CHATTING_ACTION_INFO_IND_STD");

                int result = msg.getData().getInt("result");
                Bundle data = msg.getData();

                if (result == 0) {
                    // processUCPChatActionInfo routes by creator and target on its own and does no
                    // ordering by action number.
                    processUCPChatActionInfo(data);
                } else {
                    // The error reaches the screen only when mCurrentSession is set and its screen
                    // is in front; otherwise it is only logged.
                    notifyToIMConversationActivity(mCurrentSession,
                        EventType.IM_ACTION_REQUEST_ERROR.ordinal(),null);
                    
                    LogUtil.error(TAG, "@processCP4ManagerHandler : failed action result!! [" + result + "]");
                }

            } else {
                LogUtil.error(TAG, "@processCP4ManagerHandler : invalid message!!");
            }

        }

    }

    /**
     * Stores one action for the current user. It skips the insert when a row already matches the
     * unique id, session, action key and creator, so repeated echoes are stored once.
     */
    private void addChatActionToDb(final ImAction action) {

        LogUtil.debug(TAG, "@addChatActionToDb : process");      
        
        // Rows are stored per signed-in user, so the same action can exist once for each user key
        // that received it.
        int userKey = CommonPrefs.getUserKey(getApplicationContext());
        
        long actionKey = action.getActionKey();
        long sessionKey = action.getSessionKey();
        int sessionType = action.getSessionType().ordinal();
        int actionType = action.getActionType().ordinal();
        long actionNumber = action.getActionNumber();
        
        int actionCreatorKey = action.getCreatorKey();
        String actionCreatorName = action.getCreatorName();
        int actionTargetKey = action.getTargetKey();
        String actionTargetName = action.getTargetName();
        String talkText = action.getTalkText();
        String actionTime = action.getActionTime();
        String uniqueId = action.getUniqueId();
        
        // The checked flag is stored as 1 or 0, which getChatActionListFromDb reads back.
        int userCheckValue = action.getIsActionUserCheck() ? 1 : 0;

        // check exist action in db table using unique id        
        Cursor c = mDbAdapter.queryChatActionByUniqueId(userKey, sessionKey,uniqueId,actionKey,actionCreatorKey);
        
        // A null cursor skips the duplicate check and goes straight to the insert.
        if (c != null) {

            // Any matching row stops the insert, whichever path wrote it, and that existing row is
            // left unchanged.
            if (c.getCount() >= 1) {
                
                LogUtil.debug(TAG, "@addChatActionToDb : action already existing!! ["
                    + uniqueId + "] -> ignore");
                c.close();
                return;
                
            }

            c.close();

        }

        long index = -1;
        
        // The insert returns the new row index or -1 on failure. A failure is only logged; the
        // callers still keep the action on their in-memory session.
        index = mDbAdapter.createNewChatAction(userKey, actionKey, sessionKey,
            sessionType, actionType, actionNumber, actionTime, actionCreatorKey, actionCreatorName, 
            actionTargetKey, actionTargetName, talkText, uniqueId,userCheckValue);

        if (index != -1L) {
            
            LogUtil.debug(TAG, "@addChatActionToDb : success to create action ["
                + actionKey + "]");
            
        } else {
            
            LogUtil.error(TAG, "@addChatActionToDb : failed to create action ["
                + actionKey + "]");

        }

    }

    /**
     * Writes the in-memory session over its row. It does nothing when no row exists, so callers
     * must insert with addChatSessionToDb first.
     */
    private void updateChatSessionToDb(final ImSession session) {

        LogUtil.debug(TAG, "@updateChatSessionToDb : process");
        
        LogUtil.debug(TAG, "@updateChatSessionToDb : last action number ["
            + session.getLastActionNumber() + "]");
        
        LogUtil.debug(TAG, "@updateChatSessionToDb : last action read ["
            + session.getLastActionRead() + "]");
        
        LogUtil.debug(TAG, "@updateChatSessionToDb : has new action ["
            + session.hasNewAction() + "]");   
               
        // The row is looked up by user and session key; the temporary key is written along with
        // the rest but plays no part in the match.
        int userKey = CommonPrefs.getUserKey(getApplicationContext());
        long sessionKey = session.getSessionKey();
        long tempSessionKeyForSingle = session.getTempSessionKeyForSingle();       

        Cursor c = mDbAdapter.queryChatSessionBySessionKey(userKey, sessionKey);

        if (c != null) {

            // A missing row is skipped without any log; only a null cursor logs an error below.
            if (c.getCount() >= 1) {
                
                // Members are turned into the {{"K:..","N:.."}} string that parseMemberInfo reads
                // back.
                String membersInfo = toMemberInfoString(session.getMembersInfo());
                
                // Every column is rewritten from the in-memory object, so a field the session
                // never had set overwrites whatever the row held. The last two -1L arguments match
                // the pair addChatSessionToDb passes.
                if (mDbAdapter.updateChatSession(session.getSessionKey(), 
                    userKey, session.getSessionType().ordinal(), membersInfo,
                    session.getMemberCount(), session.getCreatedTime(),
                    session.getCreatorKey(), session.getLastActionNumber(),
                    session.getLastActionRead(), session.hasNewAction(),tempSessionKeyForSingle,
                    session.getLastActionTime(), -1L, -1L) 
                    == true) {
                    
                    // success db table update
                    LogUtil.debug(TAG, "@updateChatSessionToDb : update session on db table ["
                        + sessionKey + "]");                    
                    
                } else {
                    
                    // fail db table update
                    LogUtil.error(TAG, "@updateChatSessionToDb : failed to create session on db table ["
                        + sessionKey + "]");
                    
                }
                
                // Drops any pending room-list refresh and posts a new one 100 ms later, so a burst
                // of updates causes one refresh. The same pattern is used throughout this class.
                if (IMRoomFragment.roomHandler != null) {
                    IMRoomFragment.roomHandler.removeMessages(IMRoomFragment.MSG_UPDATE_VIEW);
                    IMRoomFragment.roomHandler.sendEmptyMessageDelayed(IMRoomFragment.MSG_UPDATE_VIEW, 100);
                }

            }

            // The cursor is closed after the update and the refresh, whatever their outcome.
            c.close();

        } else {
            
            LogUtil.error(TAG, "@updateChatSessionToDb : session not exist [" + sessionKey + "]");

        }

    }

    /**
     * Forwards an event to the conversation screen. Most events are sent only while the session's
     * screen is in front; IM_NEW_MULTI_SESSION_REQUEST_RESULT is sent regardless. event must be a
     * valid EventType ordinal, or the log line throws.
     */
    private void notifyToIMConversationActivity(final ImSession session, final int event, final ImAction pendingAction) {

        // A null session covers the error paths that pass mCurrentSession before any session is
        // open; nothing is sent then.
        if (session == null) {
            
            LogUtil.error(TAG, "@notifyToIMConversationActivity : imSession is null");
            
        } else {
            
            LogUtil.debug(TAG, "@notifyToIMConversationActivity : session [" + session.getSessionKey() + "] event ["
                    + (EventType.values()[event]) + "]");
            
            if (event == EventType.IM_UPDATE_SEND_ACTION.ordinal()) {

                // Foreground is the flag kept on the session object itself, set through
                // setIMConversationActivityForgroundState.
                boolean iMConversationActivityForgroundState = session
                    .isIMConversationActivityForeground();
                
                LogUtil.debug(TAG, "@notifyToIMConversationActivity : is activity foreground ? ["
                    + iMConversationActivityForgroundState + "]");

                if (iMConversationActivityForgroundState) {

                    if (IMConversationActivity.mIMConversationHandler != null) {

                        Message msg = Message.obtain();
                        // The EventType ordinal becomes the message's what, so the screen's
                        // handler and this class have to share the same enum order.
                        msg.what = event;
                        // For a sent-action update, arg1 carries the session's last action creator
                        // key.
                        msg.arg1 = session.getLastActionCreatorKey();
                        Bundle data = new Bundle();
                        if(pendingAction != null) {
                            data.putString("action_unique_id", pendingAction.getUniqueId());
                            // Cancels the timeout message that the IM_SEND_ACTION_REQUEST_TIMEOUT
                            // branch posted with this unique id as its obj.
                            IMConversationActivity.mIMConversationHandler.removeMessages(EventType.IM_SEND_ACTION_REQUEST_TIMEOUT.ordinal(),pendingAction.getUniqueId());
                        }
                        // Every branch that sends a message sets session_key in its bundle.
                        data.putLong("session_key", session.getSessionKey());
                        msg.setData(data);

                        IMConversationActivity.mIMConversationHandler.sendMessage(msg);

                    } else {
                        LogUtil.error(TAG, "@notifyToIMConversationActivity : IMConversationActivity.mIMConversationHandler is null");
                    }

                } else {
                    LogUtil.debug(TAG, "@notifyToIMConversationActivity : session is not foreground");
                }

            } else if (event == EventType.IM_UPDATE_RECEIVE_ACTION.ordinal()) {

                boolean iMConversationActivityForgroundState = session
                    .isIMConversationActivityForeground();
                
                LogUtil.debug(TAG, "@notifyToIMConversationActivity : is activity foreground ? ["
                    + iMConversationActivityForgroundState + "]");

                if (iMConversationActivityForgroundState) {

                    if (IMConversationActivity.mIMConversationHandler != null) {

                        Message msg = Message.obtain();
                        msg.what = event;
                        if(pendingAction != null) {
                            // For a received-action update, obj carries the action number as a
                            // boxed Long.
                            msg.obj = pendingAction.getActionNumber();
                        }
                        Bundle data = new Bundle();
                        if(pendingAction != null) {
                            data.putString("action_unique_id", pendingAction.getUniqueId());
                        }
                        data.putLong("session_key", session.getSessionKey());
                        msg.setData(data);

                        IMConversationActivity.mIMConversationHandler.sendMessage(msg);

                    } else {
                        LogUtil.error(TAG, "@notifyToIMConversationActivity : IMConversationActivity.mIMConversationHandler is null");
                    }

                } else {
                    LogUtil.debug(TAG, "@notifyToIMConversationActivity : session is not foreground");
                }

            } else if (event == EventType.IM_UPDATE_DATE_INFO_ACTION.ordinal()) {

                boolean iMConversationActivityForgroundState = session
                    .isIMConversationActivityForeground();
                
                LogUtil.debug(TAG, "@notifyToIMConversationActivity : is activity foreground ? ["
                    + iMConversationActivityForgroundState + "]");

                if (iMConversationActivityForgroundState) {

                    if (IMConversationActivity.mIMConversationHandler != null) {

                        // A date-marker update carries only the session key; checkActionDateInfo
                        // has already appended the marker to mCurrentSession.
                        Message msg = Message.obtain();
                        msg.what = event;
                        Bundle data = new Bundle();
                        data.putLong("session_key", session.getSessionKey());
                        msg.setData(data);

                        IMConversationActivity.mIMConversationHandler.sendMessage(msg);

                    } else {
                        LogUtil.error(TAG, "@notifyToIMConversationActivity : IMConversationActivity.mIMConversationHandler is null");
                    }

                } else {
                    LogUtil.debug(TAG, "@notifyToIMConversationActivity : session is not foreground");
                }

            } else if (event == EventType.IM_ACTION_REQUEST_ERROR.ordinal()) {

                boolean iMConversationActivityForgroundState = session
                    .isIMConversationActivityForeground();
                
                LogUtil.debug(TAG, "@notifyToIMConversationActivity : is activity foreground ? ["
                    + iMConversationActivityForgroundState + "]");

                if (iMConversationActivityForgroundState) {

                    if (IMConversationActivity.mIMConversationHandler != null) {

                        // The error update carries no action, so the screen learns which session
                        // failed but not which send.
                        Message msg = Message.obtain();
                        msg.what = event;
                        Bundle data = new Bundle();                      
                        data.putLong("session_key", session.getSessionKey());
                        msg.setData(data);

                        IMConversationActivity.mIMConversationHandler.sendMessage(msg);

                    } else {
                        LogUtil.error(TAG, "@notifyToIMConversationActivity : IMConversationActivity.mIMConversationHandler is null");
                    }

                } else {
                    LogUtil.debug(TAG, "@notifyToIMConversationActivity : session is not foreground");
                }

            } else if (event == EventType.IM_SEND_ACTION_REQUEST_TIMEOUT.ordinal()) {

                boolean iMConversationActivityForgroundState = session
                    .isIMConversationActivityForeground();
                
                LogUtil.debug(TAG, "@notifyToIMConversationActivity : is activity foreground ? ["
                    + iMConversationActivityForgroundState + "]");

                if (iMConversationActivityForgroundState) {

                    if (IMConversationActivity.mIMConversationHandler != null) {

                        Message msg = Message.obtain();
                        msg.what = event;
                        Bundle data = new Bundle(); 
                        if(pendingAction != null) {
                            // The unique id is set as obj so that the send-ack branch above can
                            // remove this exact timeout.
                            msg.obj = pendingAction.getUniqueId();
                            data.putString("action_unique_id", pendingAction.getUniqueId());
                        }
                        data.putLong("session_key", session.getSessionKey());
                        msg.setData(data);

                        // The timeout fires 20100 ms after the send unless the echo cancels it
                        // first.
                        IMConversationActivity.mIMConversationHandler.sendMessageDelayed(msg, 20100L);

                    } else {
                        LogUtil.error(TAG, "@notifyToIMConversationActivity : IMConversationActivity.mIMConversationHandler is null");
                    }

                } else {
                    LogUtil.debug(TAG, "@notifyToIMConversationActivity : session is not foreground");
                }

            } else if (event == EventType.IM_NEW_MULTI_SESSION_REQUEST_RESULT.ordinal()) {

                // Sent even when the session is not marked as in front, because a newly created
                // MULTI session has no screen state yet.
                if (IMConversationActivity.mIMConversationHandler != null) {

                    Message msg = Message.obtain();
                    msg.what = event;
                    Bundle data = new Bundle();                    
                    data.putLong("session_key", session.getSessionKey());
                    msg.setData(data);

                    IMConversationActivity.mIMConversationHandler.sendMessage(msg);

                } else {
                    LogUtil.error(TAG, "@notifyToIMConversationActivity : IMConversationActivity.mIMConversationHandler is null");
                }

            } else if (event == EventType.IM_UPDATE_CURRENT_SESSION_REQUEST.ordinal()) {

                boolean iMConversationActivityForgroundState = session
                    .isIMConversationActivityForeground();
                
                LogUtil.debug(TAG, "@notifyToIMConversationActivity : is activity foreground ? ["
                    + iMConversationActivityForgroundState + "]");

                if (iMConversationActivityForgroundState) {
                    if (IMConversationActivity.mIMConversationHandler != null) {

                        // Only the key goes along here, whereas addChatSessionToDb sends this same
                        // event with the session object as obj.
                        Message msg = Message.obtain();
                        msg.what = event;
                        Bundle data = new Bundle();                    
                        data.putLong("session_key", session.getSessionKey());
                        msg.setData(data);

                        IMConversationActivity.mIMConversationHandler.sendMessage(msg);

                    } else {
                        LogUtil.error(TAG, "@notifyToIMConversationActivity : IMConversationActivity.mIMConversationHandler is null");
                    }

                } else {
                    LogUtil.debug(TAG, "@notifyToIMConversationActivity : session is not foreground");
                }

            } else {
                // Reached only by an EventType with no branch above, because an out-of-range
                // number already throws in the log line at the top.
                LogUtil.error(TAG, "@notifyToIMConversationActivity : unknown event=" + event);
            }

        }

    }

    /**
     * Random UUID string used as the action's unique id. It is the key in mSentActionMap and the
     * database dedupe key.
     */
    private static String generateUniqueId() {
        // A random version-4 UUID in its 36-character hyphenated form; neither mSentActionMap nor
        // the database checks it for collisions.
        return UUID.randomUUID().toString();
    }

    /**
     * My own action sent from another device (no entry in mSentActionMap) on the session open in
     * front. It is handled like a received action: ordered by number, stored, shown and reported
     * back.
     */
    private void processUCSSentOtherDeviceActionOnCurrentSession(final Bundle data, final ImAction action) {
        
        LogUtil.debug(TAG, "@processUCSSentOtherDeviceActionOnCurrentSession : process");

        // Absent keys read as 0, and an action number of 0 on a session whose read mark is 0 still
        // passes the ordering test below.
        long actionKey = data.getLong("action_key");
        long actionNumber = data.getLong("action_number");
        long sessionKey = data.getLong("session_key");
        int actionType = data.getInt("action_type");
        int actionCreatorKey = data.getInt("action_creator_key");
        int actionTargetKey = data.getInt("action_target_key");
        String actionTime = data.getString("action_time");
        
        String dataTimeWithZoneOffset = TimeUtils.formatDate(getApplicationContext(), actionTime,true);
        
        String actionCreatorName = data.getString("action_creator_name");
        String actionTargetName = data.getString("action_target_name");
        String actionTalkText = data.getString("action_talk_text");

        // LEAVE removes the leaver, and INVITE adds the invitee, before the ordering check. A
        // membership change applies even when the action itself is held back as pending.
        if (actionType == ActionType.LEAVE.ordinal()) {

            LogUtil.info(TAG, "@processUCSChatActionInfo : action is LEAVE "
                + "by [" + actionCreatorName + "]");

            CP4SessionMember member = new CP4SessionMember(actionCreatorKey, actionCreatorName);

            mCurrentSession.removeMemberInfo(member);

        } else if (actionType == ActionType.INVITE.ordinal()) {

            LogUtil.info(TAG, "@processUCSChatActionInfo : action is INVITE "
                + "by [" + actionCreatorName + "] target [" + actionTargetName + "]");

            CP4SessionMember member = new CP4SessionMember(actionTargetKey, actionTargetName);

            mCurrentSession.addMemberInfo(member);

        }

        LogUtil.debug(TAG, "@processUCSChatActionInfo : previous session last action number ["
            + mCurrentSession.getLastActionNumber() + "]");
        
        LogUtil.debug(TAG, "@processUCSChatActionInfo : previous session last action read ["
            + mCurrentSession.getLastActionRead() + "]");

        // A last number of 0 means none is known yet, so any number is taken; after that it only
        // moves forward.
        if (mCurrentSession.getLastActionNumber() == 0
            || mCurrentSession.getLastActionNumber() < actionNumber) {
            // Example: a last number of 0 takes any value, such as 4; with a last number of 9, a 7
            // leaves it at 9 and a 12 raises it to 12.
            mCurrentSession.setLastActionNumber(actionNumber < 0 ? 0 : actionNumber);
        }

        // The action is accepted only when it is the next in order, or when nothing has been read
        // yet. With last read 5: number 6 is accepted, number 8 is held as pending, and number 5
        // or below is dropped.
        if (mCurrentSession.getLastActionRead() == 0
                || mCurrentSession.getLastActionRead() + 1 == actionNumber) {
            
            // The read mark moves before the drain, so the drain can place an action numbered one
            // higher: read 5 with pending [7], an incoming 6 sets read to 6 and the drain then
            // moves 7 in.
            mCurrentSession.setLastActionRead(actionNumber < 0 ? 0 : actionNumber);
            
            // Appended to the in-memory list before the drain appends any pending actions that
            // follow it.
            mCurrentSession.addAction(action);
            
            // Draining runs right after the read mark advances, so pending actions that now follow
            // are moved in.
            arrangePendingAction(mCurrentSession);
            
            // The caller already required the screen in front, so the unread branch here runs only
            // if the flag has been cleared since that check.
            if (mCurrentSession.isIMConversationActivityForeground() == false) {
                
                changeIMListTabIcon(1);
                
                mCurrentSession.setHasNewAction(true);
                
                action.setIsActionUserCheck(false);
                
                // With no manager handler the session is still marked unread and stored, but no
                // notification is posted.
                if (mCP4ManagerHandler != null) {
                    
                    // The notification runnable is shared and static. Removing and re-posting it
                    // means only the latest action is announced, 1 s after the last one.
                    mCP4ManagerHandler.removeCallbacks(ChatSessionManager.mUnreadActionNoti);
                    
                    ChatSessionManager.mUnreadActionNoti.setInfos(getApplicationContext(), actionType, 
                        actionCreatorName, actionTargetName ,actionTalkText, mCurrentSession.getSessionKey(),
                        mCurrentSession.getMembersKeyList(), actionTargetKey, actionCreatorKey);
                    
                    // send new action notification to user
                    mCP4ManagerHandler.postDelayed(ChatSessionManager.mUnreadActionNoti, 1000);
                    
                }
                
            } else {
                
                // The screen is showing this session, so nothing is left unread.
                mCurrentSession.setHasNewAction(false);
                
                // Stored as checked so that a reload from the database does not count it as new.
                action.setIsActionUserCheck(true);
            }

            // The last-action time follows the accepted action, even when the drain just placed
            // later pending actions.
            mCurrentSession.setLastActionTime(dataTimeWithZoneOffset);

            // The action row is written before the session row, and both before the screen is
            // notified.
            addChatActionToDb(action);
            
            updateChatSessionToDb(mCurrentSession);

            notifyToIMConversationActivity(mCurrentSession,
                EventType.IM_UPDATE_RECEIVE_ACTION.ordinal(), action);

            // The missed-action index for the session is cleared once the read mark reaches the
            // highest known number.
            if (mCurrentSession.getLastActionNumber() == actionNumber) {
                // Example: a last number of 8 and an accepted 8 clear the index; an accepted 6
                // while the last number is 8 keeps it.
                clearLastMissedActionIndex(mCurrentSession.getSessionKey());
            }
            
            if (SIPService.commonHandler != null) {

                Message msg = Message.obtain();
                msg.what = 40036;

                Bundle resultData = new Bundle();
                resultData.putLong("action_key", actionKey);
                resultData.putLong("action_number", actionNumber);
                resultData.putLong("session_key", sessionKey);

                msg.setData(resultData);

                SIPService.commonHandler.sendMessage(msg);

            } else {
                LogUtil.error(TAG, "@processUCSChatActionInfo : SIPService.mHandler is null");
            }

        } else {

            // Numbers at or below the read mark are duplicates and are dropped. Only gaps are held
            // as pending.
            if (mCurrentSession.getLastActionRead() + 1 < actionNumber) {

                LogUtil.error(TAG, "@processUCSChatActionInfo : there is missed actions "
                    + "on current session!!!!!");

                // Parked in memory only; a pending action reaches the database only when
                // arrangePendingAction places it.
                mCurrentSession.addPendingAction(action);

            }

            // The drain runs even after a drop or a park and may post the 3 s unread request when
            // a gap remains.
            arrangePendingAction(mCurrentSession);

        }

    }

    /**
     * Same ordering rules as processUCSSentOtherDeviceActionOnCurrentSession, for a session that
     * is not open in front. The action is always marked unchecked and the session always gets the
     * new-action mark.
     */
    private void processUCSSentOtherDeviceActionOnExistingSession(final Bundle data, final ImSession cp4Session, final ImAction action) {
        
        LogUtil.debug(TAG, "@processUCSSentOtherDeviceActionOnExistingSession : process");

        long actionKey = data.getLong("action_key");
        long actionNumber = data.getLong("action_number");
        long sessionKey = data.getLong("session_key");
        int actionType = data.getInt("action_type");
        int actionCreatorKey = data.getInt("action_creator_key");
        int actionTargetKey = data.getInt("action_target_key");
        String actionTime = data.getString("action_time");
        
        String dataTimeWithZoneOffset = TimeUtils.formatDate(getApplicationContext(), actionTime,true);
        
        String actionCreatorName = data.getString("action_creator_name");
        String actionTargetName = data.getString("action_target_name");
        String actionTalkText = data.getString("action_talk_text");

        if (actionType == ActionType.LEAVE.ordinal()) {

            LogUtil.info(TAG, "@processUCSSentOtherDeviceActionOnExistingSession "
                + ": action is LEAVE by [" + actionCreatorName + "]");

            CP4SessionMember member = new CP4SessionMember(actionCreatorKey, actionCreatorName);

            cp4Session.removeMemberInfo(member);

        } else if (actionType == ActionType.INVITE.ordinal()) {

            LogUtil.info(TAG, "@processUCSSentOtherDeviceActionOnExistingSession "
                + ": action is INVITE by [" + actionCreatorName + "] target [" + actionTargetName + "]");

            CP4SessionMember member = new CP4SessionMember(actionTargetKey, actionTargetName);

            cp4Session.addMemberInfo(member);

        }

        LogUtil.debug(TAG, "@processUCSSentOtherDeviceActionOnExistingSession : last action number ["
            + cp4Session.getLastActionNumber() + "]");
        
        LogUtil.debug(TAG, "@processUCSSentOtherDeviceActionOnExistingSession : last action read ["
            + cp4Session.getLastActionRead() + "]");

        if (cp4Session.getLastActionNumber() == 0
            || cp4Session.getLastActionNumber() < actionNumber) {
            // Same forward-only rule for the last number as on the open-session path.
            cp4Session.setLastActionNumber(actionNumber < 0 ? 0 : actionNumber);
        }

        // A read mark of 0 accepts any number, so the first action seen for a freshly stored
        // session sets the mark wherever the server's numbering stands, for example 42.
        if (cp4Session.getLastActionRead() == 0
                || cp4Session.getLastActionRead() + 1 == actionNumber) {

            cp4Session.setLastActionRead(actionNumber < 0 ? 0 : actionNumber);
            // The action joins the fetched copy before the drain, so it sits ahead of any pending
            // actions placed right after it.
            cp4Session.addAction(action);
            arrangePendingAction(cp4Session);
            
            cp4Session.setHasNewAction(true);
            
            cp4Session.setLastActionTime(dataTimeWithZoneOffset);
            
            action.setIsActionUserCheck(false);

            // Stored unchecked, so getChatActionListFromDb reads it back as not yet seen.
            addChatActionToDb(action);
            
            // The session row takes the new counters, the unread mark and the time in one rewrite.
            updateChatSessionToDb(cp4Session);

            // The tab mark is raised on every accepted action here, since this session's screen is
            // not showing.
            changeIMListTabIcon(1);

            // The notification uses the shared static runnable, so a later action from any session
            // replaces this one within the 1 s delay.
            if (mCP4ManagerHandler != null) {
                mCP4ManagerHandler.removeCallbacks(ChatSessionManager.mUnreadActionNoti);
                // Names come from the action object, which the caller built from the same creator
                // and target fields of the bundle.
                ChatSessionManager.mUnreadActionNoti.setInfos(getApplicationContext(), actionType, 
                    action.getCreatorName(), action.getTargetName(),actionTalkText, cp4Session.getSessionKey(),
                    cp4Session.getMembersKeyList(), actionTargetKey, actionCreatorKey);

                // send new action notification to user
                mCP4ManagerHandler.postDelayed(ChatSessionManager.mUnreadActionNoti, 1000);
            }

            if (cp4Session.getLastActionNumber() == actionNumber) {
                clearLastMissedActionIndex(cp4Session.getSessionKey());
            }

            if (SIPService.commonHandler != null) {

                Message msg = Message.obtain();

                msg.what = 40036;

                Bundle resultData = new Bundle();

                resultData.putLong("action_key", actionKey);
                resultData.putLong("action_number", actionNumber);
                resultData.putLong("session_key", sessionKey);

                msg.setData(resultData);

                SIPService.commonHandler.sendMessage(msg);

            } else {
                LogUtil.error(TAG, "@processUCSSentOtherDeviceActionOnExistingSession "
                    + ": SIPService.mHandler is null");
            }

        } else {

            if (cp4Session.getLastActionRead() + 1 < actionNumber) {

                LogUtil.error(TAG, "@processUCSSentOtherDeviceActionOnExistingSession "
                    + ": there is missed actions on session!!!!!");

                cp4Session.addPendingAction(action);

            }

            arrangePendingAction(cp4Session);

        }

    }

    /**
     * Moves pending actions that follow the read mark into the session and database. It makes one
     * pass in list order, so with last read 5 and pending [7, 6], only 6 is taken in that pass.
     */
    private void arrangePendingAction(final ImSession session) {
       
        // Called after every accepted, dropped or parked action on the UCS paths, so it also
        // decides whether a delayed unread request is needed.
        LogUtil.debug(TAG, "@arrangePendingAction : process");

        if (session == null) {
            
            LogUtil.error(TAG, "@arrangePendingAction : mCP4Session is null");
            
        } else {

            ArrayList<ImAction> pendingActionList = session.getPendingActionList();

            if (pendingActionList == null) {

                LogUtil.error(TAG, "@arrangePendingAction : pendingActionList is null");

            } else {

                int totalSize = pendingActionList.size();

                // An empty list returns at once, leaving any queued unread request untouched.
                if (totalSize == 0) {
                    LogUtil.debug(TAG, "@arrangePendingAction : pendingActionList is empty -> return");
                    return;
                }

                LogUtil.debug(TAG, "@arrangePendingAction : pendingActionList is existing [" + totalSize + "]");

                ArrayList<Integer> deleteActionIndexList = new ArrayList<Integer>();

                for (int index = 0; index < totalSize; index++) {

                    ImAction act = pendingActionList.get(index);

                    // Null entries are skipped and stay in the list.
                    if (act != null) {

                        // Each accepted action advances the read mark, so a later list entry can
                        // follow an earlier one within the same pass.
                        if (session.getLastActionRead() + 1 == act.getActionNumber()) {
                            
                            // A pending action matches only when it is exactly one past the
                            // current read mark.
                            LogUtil.debug(TAG, "@arrangePendingAction : action number [" + act.getActionNumber()
                                + "] is arranged");
                            
                            // Written to the database before it joins the session, with the same
                            // unique-id dedupe as any other insert.
                            addChatActionToDb(act);
                                                        
                            session.addAction(act);
                            
                            // Advancing the mark here is what lets later entries chain: read 5
                            // with pending [6, 7] places 6, then 7, in a single pass.
                            session.setLastActionRead(act.getActionNumber() < 0 ? 0 : act.getActionNumber());
                            
                            // Indices are collected rather than removed at once, so the scan
                            // indices stay valid during the loop.
                            deleteActionIndexList.add(index);
                            
                        } else {
                            
                            LogUtil.error(TAG, "@arrangePendingAction : action number [" + act.getActionNumber()
                                + "] is pending");                            
                        }
                    }
                }

                // Removal runs from the highest index down so the earlier indices stay valid:
                // removing [1, 3] from [a, b, c, d] takes d first, giving [a, b, c], then b,
                // giving [a, c].
                for (int i = deleteActionIndexList.size() - 1; i >= 0; i--) {
                    session.deletePendingAction(deleteActionIndexList.get(i));
                }

                // Anything still pending means an action before it is missing.
                if (session.getPendingActionList().size() > 0) {

                    LogUtil.error(TAG, "@arrangePendingAction : pendingActionList is remain");

                    // Both counters are read again after the pass, since placing actions has just
                    // moved the read mark.
                    long lastActionNumber = session.getLastActionNumber();
                    long lastActionRead = session.getLastActionRead();

                    // A gap remains, so unread actions are requested 3 s later. Re-posting
                    // replaces any earlier request.
                    if (lastActionNumber != lastActionRead) {
                        
                        LogUtil.error(TAG, "@arrangePendingAction : there are missed action ["
                            + lastActionRead + "/" + lastActionNumber + "]");

                        if (mCP4ManagerHandler != null) {
                            
                            // The runnable is one static object, so initialising it for this
                            // session replaces any request still queued for another session.
                            mCP4ManagerHandler.removeCallbacks(mUnreadActionRequest);
                            mUnreadActionRequest.init(getApplicationContext(), session);
                            mCP4ManagerHandler.postDelayed(mUnreadActionRequest, 3000);

                        }
                        
                    } else {

                        // Read equal to last means no gap remains, even though entries are still
                        // listed.
                        LogUtil.debug(TAG, "@arrangePendingAction : correct action read ["
                            + lastActionRead + "/" + lastActionNumber + "]");

                        // The read mark has reached the last number, so whatever is still pending
                        // can never be placed and is discarded.
                        session.deleteAllPendingAction();

                        if (mCP4ManagerHandler != null) {                           
                            // No gap remains, so a queued unread request is cancelled along with
                            // the discarded entries.
                            mCP4ManagerHandler.removeCallbacks(mUnreadActionRequest);
                        }

                    }                   

                } else {

                    LogUtil.debug(TAG, "@arrangePendingAction : pendingActionList is complete");
                }

            }

        }

    }

    private void processUCSChatActionInfo(final Bundle data) {

        LogUtil.debug(TAG, "@processUCSChatActionInfo : process");

        // Absent keys read as 0 here; the handlers below read the same bundle again with the same
        // defaults.
        long actionKey = data.getLong("action_key");
        long actionNumber = data.getLong("action_number");
        long sessionKey = data.getLong("session_key");
        // session_last_action_num is read here only for the log; the new-session handlers read it
        // again for their own use.
        long sessionLastActionNumber = data.getLong("session_last_action_num");

        int sessionType = data.getInt("session_type");
        int actionType = data.getInt("action_type");
        int actionCreatorKey = data.getInt("action_creator_key");
        int actionTargetKey = data.getInt("action_target_key");
        String actionTime = data.getString("action_time");

        String dataTimeWithZoneOffset = TimeUtils.formatDate(
            getApplicationContext(), actionTime,true);

        String actionCreatorName = data.getString("action_creator_name");
        String actionTargetName = data.getString("action_target_name");
        String actionTalkText = data.getString("action_talk_text");
        // The unique id links the echo of my own send to the action parked in mSentActionMap.
        String actionIdString = data.getString("action_unique_id");

        LogUtil.debug(TAG, "@processUCSChatActionInfo : actionKey [" + actionKey + "]");

        LogUtil.debug(TAG, "@processUCSChatActionInfo : actionNumber [" + actionNumber + "]");

        LogUtil.debug(TAG, "@processUCSChatActionInfo : sessionKey [" + sessionKey + "]");

        LogUtil.debug(TAG, "@processUCSChatActionInfo : sessionLastActionNum ["
            + sessionLastActionNumber + "]");

        LogUtil.debug(TAG, "@processUCSChatActionInfo : sessionType [" + sessionType + "]");

        LogUtil.debug(TAG, "@processUCSChatActionInfo : actionType [" + actionType + "]");

        LogUtil.debug(TAG, "@processUCSChatActionInfo : actionCreatorKey [" + actionCreatorKey + "]");

        LogUtil.debug(TAG, "@processUCSChatActionInfo : actionTargetKey [" + actionTargetKey + "]");

        LogUtil.debug(TAG, "@processUCSChatActionInfo : actionTime [" + dataTimeWithZoneOffset + "]");

        LogUtil.debug(TAG, "@processUCSChatActionInfo : actionCreatorName [" + actionCreatorName + "]");

        LogUtil.debug(TAG, "@processUCSChatActionInfo : actionTargetName [" + actionTargetName + "]");

        LogUtil.debug(TAG, "@processUCSChatActionInfo : actionTalkText [" + actionTalkText + "]");

        LogUtil.debug(TAG, "@processUCSChatActionInfo : actionUniqueId [" + actionIdString + "]");

        // The creator key alone decides between the sent branch and the received branch; the
        // target is not checked on this path.
        if (actionCreatorKey == CommonPrefs.getUserKey(getApplicationContext())) {

            LogUtil.info(TAG, "@processUCSChatActionInfo : I SENT ACTION [" + actionKey + "]");

            // The entry is removed on the first echo, so a repeated echo of the same unique id is
            // treated as sent from another device.
            ImAction pendingAction = (ImAction) mSentActionMap.get(actionIdString);

            // Removed right after the lookup, so a hit and a miss leave the map in the same state
            // for this id.
            mSentActionMap.remove(actionIdString);

            ImSession pastSession;

            // For my own SINGLE action the other member is the target, so the target key finds the
            // session row.
            if (sessionType == SessionType.SINGLE.ordinal()) {
                LogUtil.info(TAG, "@processUCSChatActionInfo : action in SINGLE");
                pastSession = fetchChatSessionFromDb(actionTargetKey);
            } else {
                LogUtil.info(TAG, "@processUCSChatActionInfo : action in MULTI");
                pastSession = fetchChatSessionFromDb(sessionKey);
            }

            // Without a stored session my echo takes the last branch below and is not stored at
            // all.
            if (pastSession != null) {

                if (pendingAction != null) {

                    // A different key or a screen not in front sends the echo to the
                    // existing-session path, which updates the row but not the screen.
                    if ((mCurrentSession != null)
                            && (mCurrentSession.getSessionKey() == pastSession.getSessionKey())
                            && mCurrentSession.isIMConversationActivityForeground()) {

                        LogUtil.info(TAG, "@processUCSChatActionInfo : CURRENT USER INTERACTION SESSION");

                        processUCSSentNowActionOnCurrentSession(data, pendingAction);

                    } else {

                        LogUtil.info(TAG, "@processUCSChatActionInfo : NO INTERACTION EXISTING SESSION");

                        processUCSSentNowActionOnExistingSession(data, pastSession, pendingAction);

                    }

                } else {

                    // sent from another device of mine
                    LogUtil.info(TAG, "@processUCSChatActionInfo : SENT PAST ON OTHER DEVICE");

                    // A fresh ImAction is built from the indication, since nothing was parked for
                    // it on this device.
                    ImAction otherDeviceAction;
                    ImSession otherDeviceSession;

                    // SINGLE and MULTI differ only in the key that files the action and finds its
                    // session.
                    if (sessionType == SessionType.SINGLE.ordinal()) {

                        LogUtil.info(TAG, "@processUCSChatActionInfo : action in SINGLE");

                        // For my SINGLE action the session key of the action is the target's key,
                        // matching how the session is stored.
                        otherDeviceAction = new ImAction(actionKey, actionTargetKey,
                            SessionType.values()[sessionType], ActionType.values()[actionType], actionNumber,
                            dataTimeWithZoneOffset, actionCreatorKey, actionCreatorName, actionTargetKey,
                            actionTargetName, actionTalkText, true, actionIdString);

                        // Fetched again after pastSession, so the handlers below work on their own
                        // copy read from the database.
                        otherDeviceSession = fetchChatSessionFromDb(actionTargetKey);

                    } else {

                        LogUtil.info(TAG, "@processUCSChatActionInfo : action in MULTI");

                        otherDeviceAction = new ImAction(actionKey, sessionKey,
                            SessionType.values()[sessionType], ActionType.values()[actionType], actionNumber,
                            dataTimeWithZoneOffset, actionCreatorKey, actionCreatorName, actionTargetKey,
                            actionTargetName, actionTalkText, true, actionIdString);

                        otherDeviceSession = fetchChatSessionFromDb(sessionKey);

                    }

                    // The date check comes before routing, so the marker row is stored ahead of
                    // the action row.
                    if (otherDeviceSession != null) {

                        long lastActionRead = otherDeviceSession.getLastActionRead();

                        LogUtil.debug(TAG, "@processUCSChatActionInfo : lastActionRead [" + lastActionRead + "]");

                        // A date-change INFO row is added only for an action that will be stored
                        // now: the next in order, nothing read yet, or a new session. It runs
                        // before the action is stored, so the date check compares against the
                        // previous last action.
                        if (lastActionRead + 1 == actionNumber || lastActionRead == 0) {
                            checkActionDateInfo(otherDeviceAction);
                        }

                    } else {
                        // A session not stored here always gets the check; with no stored rows for
                        // that key it inserts the first date marker.
                        checkActionDateInfo(otherDeviceAction);
                    }

                    if (otherDeviceSession != null) {

                        LogUtil.info(TAG, "@processUCSChatActionInfo : EXISTING SESSION");

                        // Same three-part test as for my own echo above.
                        if ((mCurrentSession != null)
                                && (mCurrentSession.getSessionKey() == otherDeviceSession.getSessionKey())
                                && mCurrentSession.isIMConversationActivityForeground()) {

                            LogUtil.info(TAG, "@processUCSChatActionInfo : CURRENT USER INTERACTION SESSION");

                            processUCSSentOtherDeviceActionOnCurrentSession(data, otherDeviceAction);

                        } else {

                            LogUtil.info(TAG, "@processUCSChatActionInfo : NO INTERACTION EXISTING SESSION");

                            processUCSSentOtherDeviceActionOnExistingSession(data, otherDeviceSession,
                                otherDeviceAction);

                        }

                    } else {

                        LogUtil.info(TAG, "@processUCSChatActionInfo : NEW SESSION");

                        // The null session is passed through; the new-session handler builds its
                        // own.
                        processUCSSentOtherDeviceActionOnNewSession(data, otherDeviceSession, otherDeviceAction);

                    }

                }

            } else {

                // My own action on a session unknown here is not stored, but it is still reported
                // back to SIPService.
                if (actionType == ActionType.LEAVE.ordinal()) {
                    LogUtil.debug(TAG, "@processUCSChatActionInfo : received LEAVE action sent by me"
                        + " on not existing session [" + pastSession + "]");
                } else {
                    LogUtil.error(TAG, "@processUCSChatActionInfo : received action sent by me"
                        + " on not existing session [" + pastSession + "]");
                }

                // Reported back even though nothing was stored, with the same three extras as the
                // accepting paths.
                if (SIPService.commonHandler != null) {

                    Message msg = Message.obtain();
                    msg.what = 40036;
                    Bundle resultData = new Bundle();
                    resultData.putLong("action_key", actionKey);
                    resultData.putLong("action_number", actionNumber);
                    resultData.putLong("session_key", sessionKey);
                    msg.setData(resultData);

                    SIPService.commonHandler.sendMessage(msg);

                } else {
                    LogUtil.error(TAG, "@processUCSChatActionInfo : SIPService.mHandler is null");
                }

            }

        } else {

            LogUtil.info(TAG, "@processUCSChatActionInfo : I RECEIVED ACTION [" + actionCreatorKey + "]"
                + " [" + actionKey + "]");

            ImAction action;
            ImSession pastSession;

            // SINGLE and MULTI are told apart by the indication's session type, not by anything
            // stored here.
            if (sessionType == SessionType.SINGLE.ordinal()) {

                LogUtil.info(TAG, "@processUCSChatActionInfo : action in SINGLE");

                // A received SINGLE action is filed under the sender's key.
                action = new ImAction(actionKey, actionCreatorKey,
                    SessionType.values()[sessionType], ActionType.values()[actionType], actionNumber,
                    dataTimeWithZoneOffset, actionCreatorKey, actionCreatorName, actionTargetKey,
                    actionTargetName, actionTalkText, true, actionIdString);

                // A received SINGLE action finds its session under the sender's key, the key
                // createNewSingleSession gives it in RESPONSE mode.
                pastSession = fetchChatSessionFromDb(actionCreatorKey);

            } else {

                LogUtil.info(TAG, "@processUCSChatActionInfo : action in MULTI");

                action = new ImAction(actionKey, sessionKey,
                    SessionType.values()[sessionType], ActionType.values()[actionType], actionNumber,
                    dataTimeWithZoneOffset, actionCreatorKey, actionCreatorName, actionTargetKey,
                    actionTargetName, actionTalkText, true, actionIdString);

                pastSession = fetchChatSessionFromDb(sessionKey);

            }

            // The read mark of the stored copy decides whether a date marker is added now.
            if (pastSession != null) {

                long lastActionRead = pastSession.getLastActionRead();

                LogUtil.debug(TAG, "@processUCSChatActionInfo : lastActionRead [" + lastActionRead + "]");

                // A parked action gets no date check here, and arrangePendingAction runs none when
                // it places the action later.
                if (lastActionRead + 1 == actionNumber || lastActionRead == 0) {
                    checkActionDateInfo(action);
                }

            } else {
                checkActionDateInfo(action);
            }

            // A stored session goes to an ordering path; a missing one goes to the path that
            // builds it.
            if (pastSession != null) {

                LogUtil.info(TAG, "@processUCSChatActionInfo : EXISTING SESSION");

                if ((mCurrentSession != null)
                        && (mCurrentSession.getSessionKey() == pastSession.getSessionKey())
                        && mCurrentSession.isIMConversationActivityForeground()) {

                    LogUtil.info(TAG, "@processUCSChatActionInfo : CURRENT USER INTERACTION SESSION");

                    processUCSReceivedActionOnCurrentSession(data, action);

                } else {

                    LogUtil.info(TAG, "@processUCSChatActionInfo : NO INTERACTION EXISTING SESSION");

                    processUCSReceivedActionOnExistingSession(data, pastSession, action);

                }

            } else {

                LogUtil.info(TAG, "@processUCSChatActionInfo : NEW SESSION");

                processUCSReceivedActionOnNewSession(data, pastSession, action);

            }

        }

        // The room list is refreshed after every action indication, whichever branch ran.
        if (IMRoomFragment.roomHandler != null) {
            IMRoomFragment.roomHandler.removeMessages(IMRoomFragment.MSG_UPDATE_VIEW);
            IMRoomFragment.roomHandler.sendEmptyMessageDelayed(IMRoomFragment.MSG_UPDATE_VIEW, 100);
        }

    }

    /**
     * Handles a STANDARD action indication. Only TALK actions in SINGLE sessions are modelled
     * here: types come from values()[0]. No ordering by action number is done on this path.
     */
    private void processUCPChatActionInfo(final Bundle data) {

        LogUtil.debug(TAG, "@processUCPChatActionInfo : process");

        // Absent keys read as 0 on this path too.
        long actionKey = data.getLong("action_key");
        long actionNumber = data.getLong("action_number");
        long sessionKey = data.getLong("session_key");
        long sessionLastActionNumber = data.getLong("session_last_action_num");
        
        int actionCreatorKey = data.getInt("action_creator_key");
        int actionTargetKey = data.getInt("action_target_key");
        
        // action_total and action_offset describe a segmented action; only the segment where the
        // two are equal is handled below.
        int actionTotal = data.getInt("action_total");
        int actionOffset = data.getInt("action_offset");
        String actionTime = data.getString("action_time");
                
        // STANDARD times are formatted with false, unlike the true used on every UCS path.
        String dataTimeWithZoneOffset = TimeUtils.formatDate(
            getApplicationContext(), actionTime,false);
        
        String actionCreatorName = data.getString("action_creator_name");
        String actionTargetName = data.getString("action_target_name");
        String actionTalkText = data.getString("action_talk_text");
        String actionIdString = data.getString("action_unique_id");

        LogUtil.debug(TAG, "@processUCPChatActionInfo : actionKey [" + actionKey + "]");
        
        LogUtil.debug(TAG, "@processUCPChatActionInfo : actionNumber [" + actionNumber + "]");
        
        LogUtil.debug(TAG, "@processUCPChatActionInfo : sessionKey [" + sessionKey + "]");
        
        LogUtil.debug(TAG, "@processUCPChatActionInfo : sessionLastActionNum ["
            + sessionLastActionNumber + "]");
        
        // Session type and action type are fixed at 0 on this path, so the logs print a literal 0
        // instead of reading them from the bundle.
        LogUtil.debug(TAG, "@processUCPChatActionInfo : sessionType [" + 0 + "]");
        
        LogUtil.debug(TAG, "@processUCPChatActionInfo : actionType [" + 0 + "]");
        
        LogUtil.debug(TAG, "@processUCPChatActionInfo : actionCreatorKey [" + actionCreatorKey + "]");
        
        LogUtil.debug(TAG, "@processUCPChatActionInfo : actionTargetKey [" + actionTargetKey + "]");
        
        LogUtil.debug(TAG, "@processUCPChatActionInfo : actionTime [" + dataTimeWithZoneOffset + "]");
        
        LogUtil.debug(TAG, "@processUCPChatActionInfo : actionCreatorName [" + actionCreatorName + "]");
        
        LogUtil.debug(TAG, "@processUCPChatActionInfo : actionTargetName [" + actionTargetName + "]");
        
        LogUtil.debug(TAG, "@processUCPChatActionInfo : actionTalkText [" + actionTalkText + "]");
        
        LogUtil.debug(TAG, "@processUCPChatActionInfo : actionTotal [" + actionTotal + "]");
        
        LogUtil.debug(TAG, "@processUCPChatActionInfo : actionOffset [" + actionOffset + "]");
        
        LogUtil.debug(TAG, "@processUCPChatActionInfo : actionUniqueId [" + actionIdString + "]");

        // Unlike the UCS router, a received action must also name me as its target, or it is
        // ignored.
        if (actionCreatorKey == CommonPrefs.getUserKey(getApplicationContext())) {

            LogUtil.info(TAG, "@processUCPChatActionInfo : I SENT ACTION [" + actionKey + "]");

            // SINGLE sessions are keyed by the other member, so my sent action is looked up under
            // its target.
            long targetKey = actionTargetKey;

            // Only the final segment, where total equals offset, is handled; earlier segments are
            // ignored.
            if (actionTotal == actionOffset) {
                
                ImAction action = (ImAction) mSentActionMap.get(actionIdString);
                
                // The parked action is removed even when the session turns out to be missing, so a
                // repeat of the echo finds nothing parked.
                mSentActionMap.remove(actionIdString);                
                
                ImSession pastSession = fetchChatSessionFromDb(targetKey);
                
                // A stored session is required; STANDARD never builds a session from my own echo.
                if (pastSession != null) {

                    LogUtil.info(TAG, "@processUCPChatActionInfo : EXISTING SESSION");

                    // A STANDARD echo with no matching entry in mSentActionMap is not stored.
                    if (action != null) {

                        // Same three-part test as the UCS router: key match, open session and
                        // screen in front.
                        if ((mCurrentSession != null) 
                                && (mCurrentSession.getSessionKey() == pastSession.getSessionKey())
                                && mCurrentSession.isIMConversationActivityForeground()) {
                            
                            LogUtil.info(TAG, "@processUCPChatActionInfo "
                                + ": CURRENT USER INTERACTION SESSION");

                            processUCPSentNowActionOnCurrentSession(data, action);

                        } else {
                            LogUtil.info(TAG, "@processUCPChatActionInfo "
                                + ": NO INTERACTION EXISTING SESSION");

                            processUCPSentNowActionOnExistingSession(data,pastSession,action);                            

                        }

                    } else {
                        LogUtil.error(TAG, "@processUCPChatActionInfo : pendingAction is null");
                    }

                } else {

                    // No report goes back on any STANDARD path; this branch only logs.
                    LogUtil.error(TAG, "@processUCPChatActionInfo : received action sent"
                            + " by me on not existing session");

                }

            } else {
                // Earlier segments are dropped here, and the map entry stays until the final
                // segment arrives.
                LogUtil.warn(TAG, "@processUCPChatActionInfo : invailid segment of sending multi action");
            }

        } else if (actionTargetKey == CommonPrefs.getUserKey(getApplicationContext())) {

            LogUtil.info(TAG, "@processUCPChatActionInfo : I RECEIVED ACTION [" + actionCreatorKey + "]"
                + " [" + actionKey + "]");

            // A received STANDARD action is filed under the sender's key.
            long sessionKey2 = actionCreatorKey;

            if (actionTotal == actionOffset) {

                // The action is filed under the sender's key, with ordinal 0 for both the session
                // type and the action type.
                ImAction action = new ImAction(actionKey, sessionKey2,
                        SessionType.values()[0], 
                        ActionType.values()[0], actionNumber,
                    dataTimeWithZoneOffset, actionCreatorKey, actionCreatorName, actionTargetKey,
                    actionTargetName, actionTalkText, true, actionIdString);
                
                // The date check runs for every final received segment, since this path has no
                // read mark to gate it.
                checkActionDateInfo(action);

                // The session is looked up under the sender's key, matching how
                // processUCPReceivedActionOnNewSession stores it.
                ImSession pastSession = fetchChatSessionFromDb(sessionKey2);

                if (pastSession != null) {

                    LogUtil.info(TAG, "@processUCPChatActionInfo : EXISTING SESSION");

                    // Routing to the current session needs the screen in front; otherwise the
                    // stored copy is updated instead.
                    if ((mCurrentSession != null) 
                            && (mCurrentSession.getSessionKey() == pastSession.getSessionKey())
                            && mCurrentSession.isIMConversationActivityForeground()) {
                        
                        LogUtil.info(TAG, "@processUCPChatActionInfo : CURRENT USER INTERACTION SESSION");

                        processUCPReceivedActionOnCurrentSession(data, action);

                    } else {
                        LogUtil.info(TAG, "@processUCPChatActionInfo : NO INTERACTION EXISTING SESSION");

                        processUCPReceivedActionOnExistingSession(data,pastSession,action);

                    }

                } else {
                    LogUtil.info(TAG, "@processUCPChatActionInfo : NEW SESSION");

                    processUCPReceivedActionOnNewSession(data,pastSession,action);
                }

            } else {
                LogUtil.warn(TAG, "@processUCPChatActionInfo "
                    + ": invailid segment of receiving multi action");
            }

        } else {
            // An action neither from me nor addressed to me is ignored.
            LogUtil.error(TAG, "@processUCPChatActionInfo : not valid action!!");
        }

        // The room-list refresh runs after every STANDARD indication as well, including ignored
        // ones.
        if (IMRoomFragment.roomHandler != null) {
            IMRoomFragment.roomHandler.removeMessages(IMRoomFragment.MSG_UPDATE_VIEW);
            IMRoomFragment.roomHandler.sendEmptyMessageDelayed(IMRoomFragment.MSG_UPDATE_VIEW, 100);
        }

    }

    /**
     * Echo of my STANDARD send while its conversation is open in front. The action is stored as
     * checked and the screen is notified.
     */
    private void processUCPSentNowActionOnCurrentSession(final Bundle data, final ImAction action) {
                
        LogUtil.debug(TAG, "@processUCPSentNowActionOnCurrentSession : process");
        
        // Only the time is read from the bundle; the rest of the action comes from the parked
        // object.
        String actionTime = data.getString("action_time");

        String dataTimeWithZoneOffset = TimeUtils.formatDate(getApplicationContext(), actionTime,false);

        // My own action leaves nothing unread, and no counters move because STANDARD actions are
        // not ordered.
        mCurrentSession.setHasNewAction(false);
        
        mCurrentSession.setLastActionTime(dataTimeWithZoneOffset);

        // The parked instance from sendChatActionUCP is marked acknowledged and checked before it
        // is stored.
        action.setIsSentActionReceivedAck(true);
        action.setIsActionUserCheck(true);
        
        action.setActionTime(dataTimeWithZoneOffset);

        addChatActionToDb(action);
        updateChatSessionToDb(mCurrentSession);

        // IM_UPDATE_SEND_ACTION also removes the 20100 ms timeout posted by sendChatActionUCP
        // under this unique id.
        notifyToIMConversationActivity(mCurrentSession, EventType.IM_UPDATE_SEND_ACTION.ordinal(),
            action);

    }

    /**
     * Action from another member while its session is open in front. Ordering, pending and the
     * report back to SIPService follow the same rules as
     * processUCSSentOtherDeviceActionOnCurrentSession.
     */
    private void processUCSReceivedActionOnCurrentSession(final Bundle data,final ImAction action) {
        
        LogUtil.debug(TAG, "@processUCSReceivedActionOnCurrentSession : process");

        // Absent keys read as 0, the same defaults the router used.
        long actionKey = data.getLong("action_key");
        long actionNumber = data.getLong("action_number");
        long sessionKey = data.getLong("session_key");
        int actionType = data.getInt("action_type");
        int actionCreatorKey = data.getInt("action_creator_key");
        int actionTargetKey = data.getInt("action_target_key");
        String actionTime = data.getString("action_time");
        
        String dataTimeWithZoneOffset = TimeUtils.formatDate(getApplicationContext(), actionTime,true);
        
        String actionCreatorName = data.getString("action_creator_name");
        String actionTargetName = data.getString("action_target_name");
        String actionTalkText = data.getString("action_talk_text");

        // Membership changes first: a LEAVE removes the creator and an INVITE adds the target,
        // even when the action is later parked or dropped.
        if (actionType == ActionType.LEAVE.ordinal()) {

            LogUtil.info(TAG, "@processUCSReceivedActionOnCurrentSession "
                + ": action is LEAVE by [" + actionCreatorName + "]");

            CP4SessionMember member = new CP4SessionMember(actionCreatorKey, actionCreatorName);

            mCurrentSession.removeMemberInfo(member);

        } else if (actionType == ActionType.INVITE.ordinal()) {

            LogUtil.info(TAG, "@processUCSReceivedActionOnCurrentSession "
                + ": action is INVITE by [" + actionCreatorName + "] target [" + actionTargetName + "]");

            CP4SessionMember member = new CP4SessionMember(actionTargetKey, actionTargetName);

            // The invitee is added with the name carried in the indication.
            mCurrentSession.addMemberInfo(member);

        }

        LogUtil.debug(TAG, "@processUCSReceivedActionOnCurrentSession "
            + ": previous session last action number [" + mCurrentSession.getLastActionNumber() + "]");
        
        LogUtil.debug(TAG, "@processUCSReceivedActionOnCurrentSession "
            + ": previous session last action read [" + mCurrentSession.getLastActionRead() + "]");

        // The last number rises to the highest seen, and 0 counts as unknown, so the first action
        // sets it outright.
        if (mCurrentSession.getLastActionNumber() == 0
            || mCurrentSession.getLastActionNumber() < actionNumber) {
            mCurrentSession.setLastActionNumber(actionNumber < 0 ? 0 : actionNumber);
        }

        // Ordering test: the action goes in when it is next after the read mark, or when nothing
        // is marked read yet.
        if (mCurrentSession.getLastActionRead() == 0
                || mCurrentSession.getLastActionRead() + 1 == actionNumber) {
            
            mCurrentSession.setLastActionRead(actionNumber < 0 ? 0 : actionNumber);
            
            mCurrentSession.addAction(action);
            
            arrangePendingAction(mCurrentSession);
            
            // The caller already required the screen in front, so the unread branch here runs only
            // if the flag was cleared since that check.
            if (mCurrentSession.isIMConversationActivityForeground() == false) {
                
                changeIMListTabIcon(1);
                
                mCurrentSession.setHasNewAction(true);
                
                action.setIsActionUserCheck(false);
                
                // The notification is posted only while the manager handler exists; the unread
                // mark is set either way.
                if (mCP4ManagerHandler != null) {
                    
                    mCP4ManagerHandler.removeCallbacks(ChatSessionManager.mUnreadActionNoti);
                    
                    ChatSessionManager.mUnreadActionNoti.setInfos(getApplicationContext(), actionType,
                        actionCreatorName, actionTargetName, actionTalkText, mCurrentSession.getSessionKey(),
                        mCurrentSession.getMembersKeyList(), actionTargetKey, actionCreatorKey);
                    
                    // send new action notification to user
                    mCP4ManagerHandler.postDelayed(ChatSessionManager.mUnreadActionNoti, 1000);
                    
                }
            } else {
                
                // The screen is showing this session, so the action is seen at once.
                mCurrentSession.setHasNewAction(false);
                
                action.setIsActionUserCheck(true);
                
            }

            mCurrentSession.setLastActionTime(dataTimeWithZoneOffset);

            // Stored before the session row is rewritten and before the screen is told, the same
            // order the sent paths use.
            addChatActionToDb(action);
            updateChatSessionToDb(mCurrentSession);

            notifyToIMConversationActivity(mCurrentSession,
                EventType.IM_UPDATE_RECEIVE_ACTION.ordinal(), action);

            if (mCurrentSession.getLastActionNumber() == actionNumber) {
                clearLastMissedActionIndex(mCurrentSession.getSessionKey());
            }

            // Reported back only after the action is accepted; parked or dropped actions send
            // nothing.
            if (SIPService.commonHandler != null) {

                Message msg = Message.obtain();
                msg.what = 40036;
                Bundle resultData = new Bundle();
                resultData.putLong("action_key", actionKey);
                resultData.putLong("action_number", actionNumber);
                resultData.putLong("session_key", sessionKey);
                msg.setData(resultData);

                SIPService.commonHandler.sendMessage(msg);

            } else {
                LogUtil.error(TAG, "@processUCSReceivedActionOnCurrentSession "
                    + ": SIPService.mHandler is null");
            }

        } else {

            // With last read 5, an 8 is parked for later and a 4 is dropped without being stored.
            if (mCurrentSession.getLastActionRead() + 1 < actionNumber) {

                LogUtil.error(TAG, "@processUCSReceivedActionOnCurrentSession "
                    + ": there is missed actions on current session!!!!!");

                mCurrentSession.addPendingAction(action);

            }

            arrangePendingAction(mCurrentSession);

        }

    }

    /**
     * First action of a session not yet stored, sent by me from another device.
     */
    private void processUCSSentOtherDeviceActionOnNewSession(final Bundle data, final ImSession cp4Session,
            final ImAction action) {

        LogUtil.debug(TAG, "@processUCSSentOtherDeviceActionOnNewSession : process");

        // Absent keys read as 0 here, including session_last_action_num, which seeds the counters
        // below.
        long actionKey = data.getLong("action_key");
        long actionNumber = data.getLong("action_number");
        long sessionKey = data.getLong("session_key");
        long sessionLastActionNumber = data.getLong("session_last_action_num");

        int sessionType = data.getInt("session_type");
        int actionType = data.getInt("action_type");
        int actionCreatorKey = data.getInt("action_creator_key");
        int actionTargetKey = data.getInt("action_target_key");
        String actionTime = data.getString("action_time");

        TimeUtils.formatDate(getApplicationContext(), actionTime,true);

        String actionCreatorName = data.getString("action_creator_name");
        String actionTalkText = data.getString("action_talk_text");

        // A LEAVE cannot open a session. The matching stored row is deleted instead, and nothing
        // is reported back to SIPService.
        if (actionType == ActionType.LEAVE.ordinal()) {

            // A LEAVE cannot found a session here, so it is neither stored nor used to build one.
            LogUtil.error(TAG, "@processUCSSentOtherDeviceActionOnNewSession : LEAVE on new session"
                + " -> invalid and remove action");

            deleteChatActionFromDb(action.getSessionKey(), action.getActionKey());

        } else {

            // Any other type opens a session, SINGLE from the action alone and MULTI through a
            // session-info request.
            LogUtil.info(TAG, "@processUCSSentOtherDeviceActionOnNewSession : new session");

            // My own key and first name fill the second member slot of a new SINGLE session.
            int myMemberKey = CommonPrefs.getUserKey(getApplicationContext());
            String myMemberName = CommonPrefs.getFirstName(getApplicationContext());
            // Name fallback order: local directories via findChatMemberName, then the name in the
            // indication, then a resource string.
            String memberName = findChatMemberName(actionCreatorKey);

            if ((memberName != null) && (memberName.length() > 0)) {
                LogUtil.debug(TAG, "@processUCSSentOtherDeviceActionOnNewSession : memeberName ["
                        + memberName + "]");

            } else if ((actionCreatorName != null) && (actionCreatorName.length() > 0)) {

                LogUtil.warn(TAG, "@processUCSSentOtherDeviceActionOnNewSession : memeberName"
                        + " is unknown -> change actionCreatorName [" + actionCreatorName + "]");
                memberName = actionCreatorName;

            } else {

                LogUtil.error(TAG, "@processUCSSentOtherDeviceActionOnNewSession : memeberName is unknown");
                // fallback name for an unknown member
                memberName = getApplicationContext().getResources().getString(R.string.unknown_user);

            }

            // A SINGLE session can be built from the action alone. MULTI needs the member list, so
            // the session info is requested, and processUCSChatSessionInfo stores the session when
            // it arrives.
            if (sessionType == SessionType.SINGLE.ordinal()) {

                // RESPONSE mode makes the actionCreatorKey argument the session key; the action's
                // own session key goes in only as the temporary key.
                ImSession singleSession = createNewSingleSession(action.getSessionKey(),
                    SessionMode.RESPONSE, actionCreatorKey, memberName, myMemberKey,
                    myMemberName,sessionLastActionNumber,sessionLastActionNumber);

                // Both counters are set to this action's number, so it starts as read up to here.
                // hasNewAction is set after the constructor's own comparison.
                singleSession.setLastActionNumber(actionNumber < 0 ? 0 : actionNumber);
                singleSession.setLastActionRead(actionNumber < 0 ? 0 : actionNumber);
                // Set after the constructor, whose own test compared the indication's last number
                // with itself and so left the mark off.
                singleSession.setHasNewAction(true);
                singleSession.addAction(action);

                action.setIsActionUserCheck(false);
                // The action row goes in before the session row.
                addChatActionToDb(action);
                addChatSessionToDb(singleSession);
                // The new session raises the tab mark at once.
                changeIMListTabIcon(1);

                // No handler means no notification, but the session and action are stored.
                if (mCP4ManagerHandler != null) {

                    mCP4ManagerHandler.removeCallbacks(ChatSessionManager.mUnreadActionNoti);

                    // The resolved name is passed as both the creator name and the target name for
                    // the notification.
                    ChatSessionManager.mUnreadActionNoti.setInfos(
                        getApplicationContext(), actionType, memberName, memberName,actionTalkText,
                        singleSession.getSessionKey(), singleSession.getMembersKeyList(),
                        actionTargetKey, actionCreatorKey);

                    // send new action notification to user
                    mCP4ManagerHandler.postDelayed(ChatSessionManager.mUnreadActionNoti, 1000);

                }

            } else {

                LogUtil.error(TAG, "@processUCSSentOtherDeviceActionOnNewSession : no MULTI session info -> request");

                // On this branch the action is neither stored nor kept; only the session info is
                // requested, and the 40036 report below still goes out.
                sendChatSessionInfoReq(sessionKey);

            }

            // Reported back for every non-LEAVE action on a new session, SINGLE or MULTI.
            if (SIPService.commonHandler != null) {

                Message msg = Message.obtain();
                msg.what = 40036;
                Bundle resultData = new Bundle();
                resultData.putLong("action_key", actionKey);
                resultData.putLong("action_number", actionNumber);
                resultData.putLong("session_key", sessionKey);
                msg.setData(resultData);

                SIPService.commonHandler.sendMessage(msg);

            } else {
                LogUtil.error(TAG, "@processUCSSentOtherDeviceActionOnNewSession : SIPService.mHandler is null");
            }

        }

    }

    /**
     * Action from another member on a stored session that is not open in front. It follows the
     * same rules as processUCSSentOtherDeviceActionOnExistingSession.
     */
    private void processUCSReceivedActionOnExistingSession(final Bundle data, final ImSession cp4Session,
            final ImAction action) {

        LogUtil.debug(TAG, "@processUCSReceivedActionOnExistingSession : process");

        // Absent keys read as 0, the same as on the router.
        long actionKey = data.getLong("action_key");
        long actionNumber = data.getLong("action_number");
        int actionType = data.getInt("action_type");
        int actionCreatorKey = data.getInt("action_creator_key");
        int actionTargetKey = data.getInt("action_target_key");
        long sessionKey = data.getLong("session_key");
        String actionTime = data.getString("action_time");

        String dataTimeWithZoneOffset = TimeUtils.formatDate(getApplicationContext(), actionTime,true);

        String actionCreatorName = data.getString("action_creator_name");
        String actionTargetName = data.getString("action_target_name");
        String actionTalkText = data.getString("action_talk_text");

        // Membership changes on the fetched copy and reaches the row only if the action is
        // accepted and the session row rewritten below.
        if (actionType == ActionType.LEAVE.ordinal()) {

            LogUtil.info(TAG, "@processUCSReceivedActionOnExistingSession "
                + ": action is LEAVE by [" + actionCreatorName + "]");

            CP4SessionMember member = new CP4SessionMember(actionCreatorKey, actionCreatorName);

            cp4Session.removeMemberInfo(member);

        } else if (actionType == ActionType.INVITE.ordinal()) {

            LogUtil.info(TAG, "@processUCSReceivedActionOnExistingSession "
                + ": action is INVITE by [" + actionCreatorName + "] target [" + actionTargetName + "]");

            CP4SessionMember member = new CP4SessionMember(actionTargetKey, actionTargetName);

            cp4Session.addMemberInfo(member);

        }

        LogUtil.debug(TAG, "@processUCSReceivedActionOnExistingSession : last action number ["
            + cp4Session.getLastActionNumber() + "]");

        LogUtil.debug(TAG, "@processUCSReceivedActionOnExistingSession : last action read ["
            + cp4Session.getLastActionRead() + "]");

        // Same forward-only rule for the last number; 0 counts as unknown.
        if (cp4Session.getLastActionNumber() == 0
            || cp4Session.getLastActionNumber() < actionNumber) {
            cp4Session.setLastActionNumber(actionNumber < 0 ? 0 : actionNumber);
        }

        // Example: stored read 0 with an incoming 17 accepts it and sets read to 17; stored read
        // 16 with 17 also accepts; stored read 15 with 17 parks it.
        if (cp4Session.getLastActionRead() == 0
                || cp4Session.getLastActionRead() + 1 == actionNumber) {

            cp4Session.setLastActionRead(actionNumber < 0 ? 0 : actionNumber);
            cp4Session.addAction(action);
            arrangePendingAction(cp4Session);

            // A session not in front is always marked unread when an action is placed.
            cp4Session.setHasNewAction(true);

            cp4Session.setLastActionTime(dataTimeWithZoneOffset);

            // Stored unchecked, so the action counts as unseen until the screen marks it.
            action.setIsActionUserCheck(false);

            addChatActionToDb(action);

            updateChatSessionToDb(cp4Session);

            changeIMListTabIcon(1);

            // The shared static runnable is reset and posted again, so only the latest action is
            // announced.
            if (mCP4ManagerHandler != null) {
                mCP4ManagerHandler.removeCallbacks(ChatSessionManager.mUnreadActionNoti);
                ChatSessionManager.mUnreadActionNoti.setInfos(getApplicationContext(), actionType,
                    action.getCreatorName(), action.getTargetName(),actionTalkText, cp4Session.getSessionKey(),
                    cp4Session.getMembersKeyList(), actionTargetKey, actionCreatorKey);

                // send new action notification to user
                mCP4ManagerHandler.postDelayed(ChatSessionManager.mUnreadActionNoti, 1000);
            }

            if (cp4Session.getLastActionNumber() == actionNumber) {
                clearLastMissedActionIndex(cp4Session.getSessionKey());
            }

            // Reported back only after the action is accepted.
            if (SIPService.commonHandler != null) {

                Message msg = Message.obtain();

                msg.what = 40036;

                Bundle resultData = new Bundle();

                resultData.putLong("action_key", actionKey);
                resultData.putLong("action_number", actionNumber);
                resultData.putLong("session_key", sessionKey);

                msg.setData(resultData);

                SIPService.commonHandler.sendMessage(msg);

            } else {
                LogUtil.error(TAG, "@processUCSReceivedActionOnExistingSession "
                    + ": SIPService.mHandler is null");
            }

        } else {

            // With read 5, a 9 is parked; a 3 is dropped without a report.
            if (cp4Session.getLastActionRead() + 1 < actionNumber) {

                LogUtil.error(TAG, "@processUCSReceivedActionOnExistingSession "
                    + ": there is missed actions on session!!!!!");

                cp4Session.addPendingAction(action);

            }

            arrangePendingAction(cp4Session);

        }

    }
    
    /**
     * Action from another member on a session not yet stored. It follows the same rules as
     * processUCSSentOtherDeviceActionOnNewSession.
     */
    private void processUCSReceivedActionOnNewSession(final Bundle data, final ImSession cp4Session,
            final ImAction action) {
        
            LogUtil.debug(TAG, "@processUCSReceivedActionOnNewSession : process");      
    
            // Absent keys read as 0; session_last_action_num seeds the constructor's counters.
            long actionNumber = data.getLong("action_number");
            long sessionKey = data.getLong("session_key");
            long sessionLastActionNumber = data.getLong("session_last_action_num");
            long actionKey = data.getLong("action_key");
            
            int sessionType = data.getInt("session_type");
            int actionType = data.getInt("action_type");
            int actionCreatorKey = data.getInt("action_creator_key");
            int actionTargetKey = data.getInt("action_target_key");
            String actionTime = data.getString("action_time");
            
            TimeUtils.formatDate(getApplicationContext(), actionTime,true);
            
            String actionCreatorName = data.getString("action_creator_name");
            String actionTalkText = data.getString("action_talk_text");
            
            // A LEAVE on an unknown session is not stored and not reported back.
            if (actionType == ActionType.LEAVE.ordinal()) {
                
                LogUtil.error(TAG, "@processUCSReceivedActionOnNewSession : LEAVE on new session"
                    + " -> invalid and remove action");
                
                deleteChatActionFromDb(action.getSessionKey(), action.getActionKey());
                
            } else {
                
                // Any other type opens a session, SINGLE from the action and MULTI through a
                // request.
                LogUtil.info(TAG, "@processUCSReceivedActionOnNewSession : new session");               
                
                int myMemberKey = CommonPrefs.getUserKey(getApplicationContext());
                String myMemberName = CommonPrefs.getFirstName(getApplicationContext());
                // Name lookup goes through the local tables first, then the indication's name,
                // then a resource string; the table lookup may also ask for the member's picture.
                String memberName = findChatMemberName(actionCreatorKey);
                
                if ((memberName != null) && (memberName.length() > 0)) {                   
                    LogUtil.debug(TAG, "@processUCSReceivedActionOnNewSession : memeberName ["
                            + memberName + "]");
                    
                } else if ((actionCreatorName != null) && (actionCreatorName.length() > 0)) {
                    
                    LogUtil.warn(TAG, "@processUCSReceivedActionOnNewSession : memeberName"
                            + " is unknown -> change actionCreatorName [" + actionCreatorName + "]");
                    memberName = actionCreatorName;
                    
                } else {
                    
                    LogUtil.error(TAG, "@processUCSReceivedActionOnNewSession : memeberName is unknown");
                    // fallback name for an unknown member
                    memberName = getApplicationContext().getResources().getString(
                        R.string.unknown_user) ;
                    
                }
                
                // SINGLE is built here; MULTI waits for its session info.
                if (sessionType == SessionType.SINGLE.ordinal()) {
                    
                   // Worked case: member 9 sends me (key 5) a first SINGLE action; the action's
                   // session key is 9, RESPONSE mode keys the session by creator 9, and the
                   // members are (9, name) then (5, my name).
                   ImSession singleSession = createNewSingleSession(action.getSessionKey(),
                        SessionMode.RESPONSE, actionCreatorKey, memberName, myMemberKey,
                        myMemberName,sessionLastActionNumber,sessionLastActionNumber);
                    
                    singleSession.setLastActionNumber(actionNumber < 0 ? 0 : actionNumber);               
                    singleSession.setLastActionRead(actionNumber < 0 ? 0 : actionNumber);                
                    // Raised again after the constructor, which saw equal counters and left the
                    // mark off.
                    singleSession.setHasNewAction(true);               
                    singleSession.addAction(action);               
    
                    action.setIsActionUserCheck(false);
                    // The action row is written before the session row, so a reader of the new
                    // session finds its first action already stored.
                    addChatActionToDb(action);
                    addChatSessionToDb(singleSession);
                    // The tab mark goes up for the new session.
                    changeIMListTabIcon(1);
    
                    // Without a handler the session is still stored but no notification is posted.
                    if (mCP4ManagerHandler != null) {
                        
                        mCP4ManagerHandler.removeCallbacks(ChatSessionManager.mUnreadActionNoti);
                        
                        ChatSessionManager.mUnreadActionNoti.setInfos(
                            getApplicationContext(), actionType, memberName, memberName,actionTalkText,
                            singleSession.getSessionKey(), singleSession.getMembersKeyList(),
                            actionTargetKey, actionCreatorKey);
                        
                        // send new action notification to user
                        mCP4ManagerHandler.postDelayed(ChatSessionManager.mUnreadActionNoti, 1000);                   
                        
                    }
                    
                } else {
                    
                    LogUtil.error(TAG, "@processUCSReceivedActionOnNewSession : no MULTI session info -> request");                   
                    
                    // Same as the sent path: the action is not stored, and only the session info
                    // is asked for.
                    sendChatSessionInfoReq(sessionKey);
                    
                }
                
                // Reported back for SINGLE and MULTI alike.
                if (SIPService.commonHandler != null) {
                    
                    Message msg = Message.obtain();
                    msg.what = 40036;
                    Bundle resultData = new Bundle();
                    resultData.putLong("action_key", actionKey);
                    resultData.putLong("action_number", actionNumber);
                    resultData.putLong("session_key", sessionKey);
                    msg.setData(resultData);
                    
                    SIPService.commonHandler.sendMessage(msg);
                    
                } else {
                    LogUtil.error(TAG, "@processUCSReceivedActionOnNewSession : SIPService.mHandler is null");
                }
    
            }
    
        }
    
    /**
     * Drops the singleton and current session, removes queued indications, and quits the worker
     * thread. A later getInstance builds everything again.
     */
    public static void reset() {
        // Clearing the static session first means no later path treats any session as open in
        // front.
        mCurrentSession = null;
        if (mCP4ManagerHandler != null) {
            // Only queued indications are removed by what-code; posted runnables stay until quit
            // below empties the queue.
            mCP4ManagerHandler.removeMessages(MESSAGE_CHATTING_SESSION_INFO_IND);
            mCP4ManagerHandler.removeMessages(MESSAGE_CHATTING_ACTION_INFO_IND);
            mCP4ManagerHandler.removeMessages(MESSAGE_CHATTING_ACTION_INFO_IND_STD);
        }
        // Dropping the handler makes the static null checks in this class skip their posts until
        // getInstance runs again.
        mCP4ManagerHandler = null;

        if (mCP4Thread != null) {
            // quit discards every message still queued on the looper, including delayed
            // notification and request runnables.
            mCP4Thread.quit();
            mCP4Thread = null;
        }

        // The instance-owned maps go with the instance; the static action counter and the static
        // runnables are kept.
        sInstance = null;
    }  
    
    /**
     * STANDARD received action while its session is open. Without ordering, each action is
     * appended directly.
     */
    private void processUCPReceivedActionOnCurrentSession(final Bundle data, final ImAction action) {
        
        LogUtil.debug(TAG, "@processUCPReceivedActionOnCurrentSession : process");
        
        // Absent keys read as 0.
        int actionCreatorKey = data.getInt("action_creator_key");
        int actionTargetKey = data.getInt("action_target_key");
        String actionTime = data.getString("action_time");
        
        String dataTimeWithZoneOffset = TimeUtils.formatDate(
            getApplicationContext(), actionTime,false);
        
        String actionCreatorName = data.getString("action_creator_name");
        final String actionTargetName = data.getString("action_target_name");
        final String actionTalkText = data.getString("action_talk_text");
        
        if (mCurrentSession.isIMConversationActivityForeground() == false) {
            
            changeIMListTabIcon(1);
            
            // A hidden screen leaves the session marked unread.
            mCurrentSession.setHasNewAction(true);
            
            action.setIsActionUserCheck(false);
            
            // STANDARD posts the notification with no delay, unlike the UCS paths (1 s).
            if (mCP4ManagerHandler != null) {
                
                // The static runnable is replaced so only this action is announced.
                mCP4ManagerHandler.removeCallbacks(mUnreadActionNoti);
                
                mUnreadActionNoti.setInfos(getApplicationContext(), 0, actionCreatorName,
                    actionTargetName,actionTalkText, mCurrentSession.getSessionKey(),
                    mCurrentSession.getMembersKeyList(), actionTargetKey, actionCreatorKey);
                
                // send new action notification to user
                mCP4ManagerHandler.postDelayed(mUnreadActionNoti, 0);
                
            }
        } else {
            
            // The screen is showing this session, so nothing is left unread.
            mCurrentSession.setHasNewAction(false);
            
            action.setIsActionUserCheck(true);
        }

        // No counters move on this path; only the time, the unread mark and the action list
        // change.
        mCurrentSession.setLastActionTime(dataTimeWithZoneOffset);

        // Appended in arrival order, without the number ordering of the UCS paths.
        mCurrentSession.addAction(action);

        // The action row is written before the session row, then the screen is told.
        addChatActionToDb(action);
        updateChatSessionToDb(mCurrentSession);

        notifyToIMConversationActivity(mCurrentSession, EventType.IM_UPDATE_RECEIVE_ACTION.ordinal(),
            action);

    }
    
    /**
     * First STANDARD action from a sender with no stored session. The session is keyed by the
     * sender in RESPONSE mode.
     */
    private void processUCPReceivedActionOnNewSession(final Bundle data, final ImSession cp4Session,
            final ImAction action) {
        
        LogUtil.debug(TAG, "@processUCPReceivedActionOnNewSession : process");
        
        // Absent keys read as 0.
        int actionCreatorKey = data.getInt("action_creator_key");
        int actionTargetKey = data.getInt("action_target_key");
        String actionTime = data.getString("action_time");
        
        TimeUtils.formatDate(
            getApplicationContext(), actionTime,false);
        
        String actionCreatorName = data.getString("action_creator_name");
        String actionTalkText = data.getString("action_talk_text");
        
        final int myMemberKey = CommonPrefs.getUserKey(getApplicationContext());
        String myMemberName = CommonPrefs.getFirstName(getApplicationContext());
        // Name lookup goes through the local tables, then the indication's name, then a resource
        // string.
        String memberName = findChatMemberName(actionCreatorKey);
        
        if ((memberName != null) && (memberName.length() > 0)) {
            LogUtil.debug(TAG, "@processUCPReceivedActionOnNewSession : memeberName ["
                + memberName + "]");
            
        } else if ((actionCreatorName != null) && (actionCreatorName.length() > 0)) {
            
            LogUtil.warn(TAG, "@processUCPReceivedActionOnNewSession : memeberName is "
                + "unknown -> change actionCreatorName [" + actionCreatorName + "]");
            
            memberName = actionCreatorName;
            
        } else {
            
            LogUtil.error(TAG, "@processUCPReceivedActionOnNewSession : memeberName is unknown");
            
            // fallback name for an unknown member
            memberName = getApplicationContext().getResources().getString(R.string.unknown_user) ;
            
        }

        // -1 is stored as the temporary key. The counters -1 and -1 become 0 and 0, so the session
        // starts with no unread gap.
        ImSession privateSession = createNewSingleSession(-1, SessionMode.RESPONSE,
                actionCreatorKey, memberName, myMemberKey, myMemberName,-1,-1);

        // Set after construction, because the constructor saw equal counters and left the mark
        // off.
        privateSession.setHasNewAction(true);
        privateSession.addAction(action);

        action.setIsActionUserCheck(false);
        
        addChatActionToDb(action);
        // The session row follows the action row.
        addChatSessionToDb(privateSession);
        changeIMListTabIcon(1);

        // The notification is posted with no delay on this path.
        if (mCP4ManagerHandler != null) {
            
            mCP4ManagerHandler.removeCallbacks(mUnreadActionNoti);
            
            mUnreadActionNoti.setInfos(getApplicationContext(), 0, memberName,
                memberName,actionTalkText, privateSession.getSessionKey(),
                privateSession.getMembersKeyList(), actionTargetKey, actionCreatorKey);
            
            // send new action notification to user
            mCP4ManagerHandler.postDelayed(mUnreadActionNoti, 0);
            
        }
    }
    
    /**
     * STANDARD echo of my send for a stored session that is not open in front. The screen is not
     * notified.
     */
    private void processUCPSentNowActionOnExistingSession(final Bundle data, final ImSession cp4Session,
            final ImAction action) {
        
        LogUtil.debug(TAG, "@processUCPSentNowActionOnExistingSession : process");
        
        String actionTime = data.getString("action_time");
        
        // STANDARD times are formatted with false.
        String dataTimeWithZoneOffset = TimeUtils.formatDate(getApplicationContext(), actionTime,false);
        
        // Unlike the UCS existing-session path, no counters move and nothing is reported back.
        cp4Session.setHasNewAction(false);
        cp4Session.setLastActionTime(dataTimeWithZoneOffset);
        
        action.setIsSentActionReceivedAck(true);
        action.setIsActionUserCheck(true);
        action.setActionTime(dataTimeWithZoneOffset);
        
        // The action row goes in before the session row is rewritten.
        addChatActionToDb(action);
        updateChatSessionToDb(cp4Session);
    }

    /**
     * STANDARD received action for a stored session that is not open in front. It is always marked
     * unread and announced.
     */
    private void processUCPReceivedActionOnExistingSession(final Bundle data, final ImSession cp4Session,
            final ImAction action) {
        
        // Absent keys read as 0.
        LogUtil.debug(TAG, "@processUCPReceivedActionOnExistingSession : process");
        
        int actionCreatorKey = data.getInt("action_creator_key");
        int actionTargetKey = data.getInt("action_target_key");
        
        String actionTime = data.getString("action_time");
        
        String dataTimeWithZoneOffset = TimeUtils.formatDate(
            getApplicationContext(), actionTime,false);
        
        String actionTalkText = data.getString("action_talk_text");
        
        cp4Session.setHasNewAction(true);
        
        cp4Session.setLastActionTime(dataTimeWithZoneOffset);
        
        cp4Session.addAction(action);
        
        // Stored unchecked, since the session is not showing.
        action.setIsActionUserCheck(false);
        
        addChatActionToDb(action);
        updateChatSessionToDb(cp4Session);
        
        changeIMListTabIcon(1);
        
        // A null handler leaves the action stored and unread but not announced.
        if (mCP4ManagerHandler != null) {
            
            mCP4ManagerHandler.removeCallbacks(mUnreadActionNoti);
            
            mUnreadActionNoti.setInfos(getApplicationContext(), 0, action.getCreatorName(),
                action.getTargetName(),actionTalkText, cp4Session.getSessionKey(), cp4Session.getMembersKeyList(),
                actionTargetKey, actionCreatorKey);
            
            // send new action notification to user
            mCP4ManagerHandler.postDelayed(mUnreadActionNoti, 0);
            
        }
    }

    /**
     * Returns the singleton, creating it on the first call. Every call also replaces the worker
     * thread if it is no longer running and keeps the handler's target on the current instance.
     */
    public static ChatSessionManager getInstance(final Context context) {

        if (sInstance == null) {

            // The first context given also decides the database adapter and client type through
            // setContext.
            sInstance = new ChatSessionManager(context);
        }

        // The thread is started before the handler is built, because CP4ManagerHandler's
        // constructor takes mCP4Thread's looper.
        if (mCP4Thread == null) {
            // The thread name is fixed; every indication and every runnable posted to
            // mCP4ManagerHandler runs on this thread.
            mCP4Thread = new HandlerThread("UCS_CP4Thread");
            mCP4Thread.start();
        } else if (!mCP4Thread.isAlive()) {

            // A thread that is no longer running is quit and replaced by a new one.
            HandlerThread temp = mCP4Thread;
            mCP4Thread = null;
            // The old thread is quit after the field is cleared, so no code here picks up its
            // looper again.
            temp.quit();

            // The replacement thread is started before the handler test below reads its looper.
            mCP4Thread = new HandlerThread("UCS_CP4Thread");
            mCP4Thread.start();
        }

        // The handler is created again only when the thread was replaced; otherwise later calls only retarget it.
        if (mCP4ManagerHandler == null || mCP4ManagerHandler.getLooper() != mCP4Thread.getLooper()) {
            // sInstance is non-null at this point, so the new handler always has a target.
            mCP4ManagerHandler = new CP4ManagerHandler(sInstance);
        } else {
            // Retargeting keeps queued messages, which are then handled by the current instance.
            mCP4ManagerHandler.setTarget(sInstance);
        }

        return sInstance;
    }

    /**
     * Inserts a date INFO row before an action when the action starts a new day in its session, or
     * when the session has no stored actions. An empty action time is replaced by the current
     * time.
     */
    public void checkActionDateInfo(final ImAction action) {
        
        LogUtil.debug(TAG, "@checkActionDateInfo : process");
        
        int memberKey = CommonPrefs.getUserKey(getApplicationContext());
        long sessionKey = action.getSessionKey();
        int sessionType = action.getSessionType().ordinal();
        
        String currentActionTime = action.getActionTime();
        
        // An empty or null time is replaced rather than skipping the check.
        if(TextUtils.isEmpty(currentActionTime)){
            
            LogUtil.error(TAG, "@checkActionDateInfo : currentActionTime is invalid");
            
            // The replacement is the local now, formatted the same way createNewSingleSession
            // formats its times.
            currentActionTime = TimeUtils.formatDateTime(Calendar.getInstance());
            
        }
        
        // The same query as the action list is used, so its row order decides which row counts as
        // the latest.
        Cursor c = mDbAdapter.queryChatAction(memberKey, sessionKey);
                
        if (c != null) {
            
            // A session with rows compares dates; one without rows gets a marker in the else
            // branch.
            if (c.getCount() >= 1) {
                
                // The last row is taken as the latest stored action, relying on the query's order.
                c.moveToLast();

                // Only the time column of the last row is read; its type is not checked, so the
                // latest row may itself be a date marker.
                String lastActionTime = c.getString(c
                    .getColumnIndex("chatting_action_time"));
                
                LogUtil.debug(TAG, "@checkActionDateInfo : found last action!! [" + lastActionTime + "]");
                
                // A stored row with an empty time skips the whole check, so no marker is added for
                // that action.
                if (!TextUtils.isEmpty(lastActionTime) && !TextUtils.isEmpty(currentActionTime)) {
                    
                    // Example: last row 'D1 23:50' and action 'D2 00:05' differ before the first
                    // space, so a marker is considered; 'D1 09:00' and 'D1 23:50' do not.
                    if (isChangedDate(lastActionTime, currentActionTime)) {
                        
                        // Walks back through older rows. An existing INFO row with the same date
                        // as this action stops the insert, so each date gets one marker.
                        while (c.moveToPrevious()) {
                            
                            // Only date-marker rows are compared during the walk back; ordinary
                            // actions are passed over.
                            int actionType = c.getInt(c
                                .getColumnIndex("chatting_action_type"));
                            
                            if(actionType == ActionType.INFO.ordinal()){
                                
                                String actionTime = c.getString(c
                                    .getColumnIndex("chatting_action_time"));
                                
                                // a date info action for this date already exists
                                if (!TextUtils.isEmpty(actionTime)
                                    && isChangedDate(actionTime, currentActionTime) == false) {
                                    
                                    // The early return closes the cursor itself, since the close
                                    // at the end is skipped.
                                    c.close();
                                    return;
                                    
                                }
                                
                            }
                            
                        }
                        
                        LogUtil.debug(TAG, "@checkActionDateInfo : changed date -> add INFO action");
                        
                        int actionType = ActionType.INFO.ordinal();
                        // The marker gets its own random unique id, so it is stored as a row apart
                        // from any real action.
                        String uniqueId = generateUniqueId();
                        
                        LogUtil.debug(TAG, "@checkActionDateInfo : currentActionTime = " + currentActionTime);
                        
                        // The marker row is stored under the action's session key and session
                        // type, with the action's time.
                        long index = mDbAdapter.createNewChatInfoAction(memberKey, sessionKey, sessionType, actionType,
                            currentActionTime, uniqueId);

                        // A failed insert is only logged; nothing retries it.
                        if (index != -1L) {

                            LogUtil.debug(TAG, "@checkActionDateInfo : success to create action");
                            
                            // The marker is also appended to the open session in memory, and its
                            // screen is told to redraw.
                            if (mCurrentSession != null) {
                                
                                // Only the open session gets the marker in memory; other sessions
                                // see it when they are next read from the database.
                                if (sessionKey == mCurrentSession.getSessionKey()) {
                                    LogUtil.debug(TAG, "@checkActionDateInfo : current session ["
                                        + sessionKey + "] have to update");

                                    // The short ImAction constructor takes only key, types, time
                                    // and unique id, since a marker has no creator or text.
                                    ImAction infoAction = new ImAction(sessionKey,
                                        SessionType.values()[sessionType],
                                        ActionType.values()[actionType], currentActionTime,
                                            uniqueId);

                                    mCurrentSession.addAction(infoAction);

                                    notifyToIMConversationActivity(mCurrentSession,
                                        EventType.IM_UPDATE_DATE_INFO_ACTION.ordinal(), null);

                                }
                                
                            } else {
                                // Not an error for the stored marker, which is already written.
                                LogUtil.error(TAG, "@checkActionDateInfo : mCurrentCP4Session is null");
                            }

                        } else {
                            LogUtil.error(TAG, "@checkActionDateInfo : failed to create action");
                        }

                    } else {
                        LogUtil.debug(TAG, "@checkActionDateInfo : not changed date");
                    }

                }

            } else {
                
                LogUtil.debug(TAG, "@checkActionDateInfo : action empty -> add INFO action");
                
                int actionType = ActionType.INFO.ordinal();
                String uniqueId = generateUniqueId();
                
                LogUtil.debug(TAG, "@checkActionDateInfo : currentActionTime = " + currentActionTime);
                
                // A session with no stored actions always starts with a marker, whatever the date.
                long index = mDbAdapter.createNewChatInfoAction(memberKey, sessionKey, sessionType, actionType,
                    currentActionTime, uniqueId);
                
                // As above, a failed insert is only logged.
                if (index != -1L) {
                    
                    LogUtil.debug(TAG, "@checkActionDateInfo : success to create action");
                    
                    // Same in-memory update as the changed-date branch.
                    if (mCurrentSession != null) {
                        
                        if (sessionKey == mCurrentSession.getSessionKey()) {

                            LogUtil.debug(TAG, "@checkActionDateInfo : current session ["
                                + sessionKey + "] have to update");
                            
                            ImAction infoAction = new ImAction(sessionKey,
                                SessionType.values()[sessionType], ActionType.values()[actionType],
                                currentActionTime, uniqueId);
                            
                            mCurrentSession.addAction(infoAction);
                            
                            notifyToIMConversationActivity(mCurrentSession,
                                EventType.IM_UPDATE_DATE_INFO_ACTION.ordinal(), null);
                            
                        }
                        
                    } else {
                        LogUtil.error(TAG, "@checkActionDateInfo : mCurrentCP4Session is null");
                    }
                    
                    
                } else {
                    LogUtil.error(TAG, "@checkActionDateInfo : failed to create action");
                }
                
            }
            
            // Closed on every path except the early return above, which closes it itself.
            c.close();
        } else {
            LogUtil.error(TAG, "@checkActionDateInfo : mCursor is null");
        }

    }

    /**
     * Inserts a session row, or updates the existing row when the session key is already stored
     * for this user. For an update on the open, in-front session, the screen receives the session
     * object.
     */
    public void addChatSessionToDb(final ImSession session) {

        LogUtil.debug(TAG, "@addChatSessionToDb : process");

        // Rows are stored per user key, so the same session key can exist once for each user.
        int memberKey = CommonPrefs.getUserKey(getApplicationContext());
        long sessionKey = session.getSessionKey();
        long tempSessionKeyForSingle = session.getTempSessionKeyForSingle();

        Cursor c = mDbAdapter.queryChatSessionBySessionKey(memberKey, sessionKey);

        if (c != null) {

            // An existing row turns this call into an update.
            if (c.getCount() >= 1) {
                
                LogUtil.debug(TAG, "@addChatSessionToDb : session already existing!! ["
                    + sessionKey + "] -> updating");
                
                // Closed before updateChatSessionToDb, which runs its own query for the same row.
                c.close();
                
                // The update also posts the room-list refresh.
                updateChatSessionToDb(session);
                
                if (mCurrentSession == null) {
                    LogUtil.debug(TAG, "@addChatSessionToDb : mCurrentCP4Session is null");
                } else {

                    // The screen gets the session only when it is this session and in front;
                    // otherwise the stored row is the only change.
                    if ((session.getSessionKey() == mCurrentSession
                        .getSessionKey()) && mCurrentSession.isIMConversationActivityForeground()) {
                        
                        LogUtil.debug(TAG, "@addChatSessionToDb "
                            + ": session is current interation and on foreground");
                        
                        if (IMConversationActivity.mIMConversationHandler != null) {

                            Message msg = Message.obtain();
                            msg.what = EventType.IM_UPDATE_CURRENT_SESSION_REQUEST.ordinal();
                            // The session object itself goes as obj without a bundle, unlike the
                            // same event from notifyToIMConversationActivity, which carries only
                            // the key.
                            msg.obj = session;                            

                            IMConversationActivity.mIMConversationHandler.sendMessage(msg);

                        } else {
                            LogUtil.error(TAG, "@addChatSessionToDb : IMConversationActivity.mIMConversationHandler is null");
                        }

                    } else {
                        
                        LogUtil.debug(TAG, "@addChatSessionToDb "
                            + ": session is not current interation and not on foreground");
                        
                    }

                }                

                // The update path returns early and leaves the room-list refresh to
                // updateChatSessionToDb.
                return;

            }

            // A null cursor skips the existence check and goes straight to the insert.
            c.close();

        }

        // The new row gets the member string built from the session's current member list.
        String membersInfo = toMemberInfoString(session.getMembersInfo());

        // The last two -1L arguments are passed as they stand; updateChatSessionToDb passes the
        // same pair.
        long index = mDbAdapter.createChatSession(session.getSessionKey(), memberKey, session.getSessionType().ordinal(),
            membersInfo,session.getMemberCount(), session.getCreatedTime(), session.getCreatorKey(),
            session.getLastActionNumber(), session.getLastActionRead(),
            session.hasNewAction(), tempSessionKeyForSingle,session.getLastActionTime(), -1L, -1L);

        if (index != -1L) {
            
            LogUtil.debug(TAG, "@addChatSessionToDb : create session on db table ["
                + sessionKey + "]");
            
        } else {
            
            LogUtil.error(TAG, "@addChatSessionToDb : failed to create session on db table ["
                + sessionKey + "]");
        }
        
        // need to refresh
        if (IMRoomFragment.roomHandler != null) {
            IMRoomFragment.roomHandler.removeMessages(IMRoomFragment.MSG_UPDATE_VIEW);
            IMRoomFragment.roomHandler.sendEmptyMessageDelayed(IMRoomFragment.MSG_UPDATE_VIEW, 100);
        }

    }

    /**
     * flag 1 marks new IM activity; any other value clears it. The same flag goes to MainActivity
     * as "icon".
     */
    public void changeIMListTabIcon(final int flag) {

        LogUtil.debug(TAG, "@changeIMListTabIcon : " + flag);

        // Any flag other than 1 clears the mark, so 0 and -1 act the same.
        if (flag == 1) {
            // The mark is kept in NewMessageCountHelper's shared instance, not in this class.
            NewMessageCountHelper.getInstance().setNewIMList(true);
        } else {
            NewMessageCountHelper.getInstance().setNewIMList(false);
        }

        // With no main handler the mark is still set, only the tab icon update is skipped.
        if (MainActivity.mMainHandler != null) {
            
            Message msg = Message.obtain();
            msg.what = MainActivity.MSG_UPDATE_IM_TAB_ICON;
            
            Bundle data = new Bundle();
            data.putInt("icon", flag);
            msg.setData(data);
            
            // A delay of 0 queues the update behind anything already on the main handler's queue.
            MainActivity.mMainHandler.sendMessageDelayed(msg, 0);
            
        } else {
            
            LogUtil.error(TAG, "@changeIMListTabIcon : MainActivity is null");
        }

        if (IMRoomFragment.roomHandler != null) {            
            
            IMRoomFragment.roomHandler.removeMessages(IMRoomFragment.MSG_UPDATE_VIEW);
            IMRoomFragment.roomHandler.sendEmptyMessageDelayed(IMRoomFragment.MSG_UPDATE_VIEW,100);
            
        }

    }

    /**
     * Long.valueOf makes the key match the Long keys of the map; an Integer key would not match.
     */
    public void clearLastMissedActionIndex(final long sessionKey) {
        mLastMissedActionIndexMap.remove(Long.valueOf(sessionKey));
    }   

    /**
     * Builds a SINGLE session. The sessionKey argument is kept only as the temporary key; the real
     * key is the other member's key chosen by sessionMode. The created and last-action times are
     * always the current time.
     */
    public ImSession createNewSingleSession(final long sessionKey, final SessionMode sessionMode,
        final int actionCreatorKey, final String actionCreatorName, final int actionTargetKey,
        final String actionTargetName,final long lastActionNumber,final long lastActionRead) {

        LogUtil.debug(TAG, "@createNewSingleSession : process mode [" + sessionMode + "]"
            + " creator key [" + actionCreatorKey + "] target key [" + actionTargetKey + "]");
        
        ImSession singleSession = new ImSession();
        
        // The temporary key keeps the key passed by the caller beside the member key used as the
        // real session key.
        singleSession.setTempSessionKeyForSingle(sessionKey);
        
        String dataAndTime = TimeUtils.formatDateTime(Calendar.getInstance());
        singleSession.setCreatedTime(dataAndTime);
        
        singleSession.setCreatorKey(actionCreatorKey);        
        // Negative counters are stored as 0, while the new-action test below still sees the raw
        // values.
        singleSession.setLastActionNumber(lastActionNumber < 0 ? 0 : lastActionNumber);
        singleSession.setLastActionRead(lastActionRead < 0 ? 0 : lastActionRead);
        
        singleSession.setLastActionTime(dataAndTime);

        // The mode alone decides which member's key becomes the session key.
        if (sessionMode.equals(SessionMode.REQUEST)) {

            // REQUEST: the target is the other member, so its key becomes the session key.
            singleSession.setSessionKey(actionTargetKey);

            CP4SessionMember member1 = new CP4SessionMember(actionTargetKey, actionTargetName);
            CP4SessionMember member2 = new CP4SessionMember(actionCreatorKey, actionCreatorName);

            // The member whose key is the session key is added first.
            singleSession.addMemberInfo(member1);
            singleSession.addMemberInfo(member2);

        } else {

            // RESPONSE: the creator is the other member, so its key becomes the session key;
            // either way both members are added.
            singleSession.setSessionKey(actionCreatorKey);

            CP4SessionMember member1 = new CP4SessionMember(actionCreatorKey, actionCreatorName);
            CP4SessionMember member2 = new CP4SessionMember(actionTargetKey, actionTargetName);

            singleSession.addMemberInfo(member1);
            // In RESPONSE mode the creator is added first and the target second.
            singleSession.addMemberInfo(member2);

        }
        
        LogUtil.debug(TAG, "@createNewSingleSession : session key [" + singleSession.getSessionKey() + "]");
        
        // Compares the raw arguments before clamping, so -1 and -1 give no new action.
        if (lastActionNumber == lastActionRead) {
            singleSession.setHasNewAction(false);
        } else {
            singleSession.setHasNewAction(true);
        }
        
        singleSession.setSessionType(SessionType.SINGLE);

        return singleSession;
    }

    /**
     * Clears every action row of the current user; session rows stay, and no room-list refresh is
     * posted.
     */
    public void deleteAllChatActionFromDb() {
        
        LogUtil.debug(TAG, "@deleteAllChatActionFromDb : process");
        
        int userKey = CommonPrefs.getUserKey(getApplicationContext());
        
        if (mDbAdapter.deleteAllChatAction(userKey)) {
            LogUtil.debug(TAG, "@deleteAllChatActionFromDb : success to delete all");
        } else {
            LogUtil.error(TAG, "@deleteAllChatActionFromDb : fail to delete all");
        }

    }

    /**
     * The one-argument deleteChatSession call takes only the user key and removes that user's
     * session rows; action rows are left, and deleteAllChatActionFromDb clears those.
     */
    public void deleteAllChatSessionFromDb() {      
        
        LogUtil.debug(TAG, "@deleteAllChatSessionFromDb : process");
        
        int userKey = CommonPrefs.getUserKey(getApplicationContext());
        
        if (mDbAdapter.deleteChatSession(userKey)) {
            LogUtil.debug(TAG, "@deleteAllChatSessionFromDb : success to delete all");
        } else {
            LogUtil.error(TAG, "@deleteAllChatSessionFromDb : fail to delete all");
        }
        
        // need to refresh
        if (IMRoomFragment.roomHandler != null) {
            IMRoomFragment.roomHandler.removeMessages(IMRoomFragment.MSG_UPDATE_VIEW);
            IMRoomFragment.roomHandler.sendEmptyMessageDelayed(IMRoomFragment.MSG_UPDATE_VIEW, 100);
        }

    }

    /**
     * Removes all action rows of one session for this user; the session row stays.
     */
    public void deleteChatActionBySessionFromDb(final long sessionKey) {

        LogUtil.debug(TAG, "@deleteChatActionBySessionFromDb : process");
        
        int userKey = CommonPrefs.getUserKey(getApplicationContext());

        if (mDbAdapter.deleteChatAction(userKey, sessionKey)) {
            LogUtil.debug(TAG, "@deleteChatActionBySessionFromDb : success to delete ["
                + sessionKey + "]");
        } else {
            LogUtil.warn(TAG, "@deleteChatActionBySessionFromDb : nothing to delete ["
                + sessionKey + "]");
        }

    }

    /**
     * Removes the session row only; its action rows stay until deleteChatActionBySessionFromDb is
     * called for the same key.
     */
    public void deleteChatSessionFromDb(final ImSession session) {
       
        LogUtil.debug(TAG, "@deleteChatSessionFromDb : process");
        
        int userKey = CommonPrefs.getUserKey(getApplicationContext());
        
        long sessionKey = session.getSessionKey();

        if (mDbAdapter.deleteChatSession(userKey, sessionKey)) {
            
            LogUtil.debug(TAG, "@deleteChatSessionFromDb : success to delete [" + sessionKey + "]");
            
        } else {
            
            LogUtil.warn(TAG, "@deleteChatSessionFromDb : nothing to delete [" + sessionKey + "]");
        }

        if (IMRoomFragment.roomHandler != null) {
            IMRoomFragment.roomHandler.removeMessages(IMRoomFragment.MSG_UPDATE_VIEW);
            IMRoomFragment.roomHandler.sendEmptyMessageDelayed(IMRoomFragment.MSG_UPDATE_VIEW, 100);
        }

        // A deleted session also drops its missed-action index.
        mLastMissedActionIndexMap.remove(Long.valueOf(sessionKey));
    }

    /**
     * Same as deleteChatSessionFromDb, for callers that hold only the key.
     */
    public void deleteChatSessionFromDbBySessionKey(final long sessionKey) {
       
        LogUtil.debug(TAG, "@deleteChatSessionFromDbBySessionKey : process");
        
        int userKey = CommonPrefs.getUserKey(getApplicationContext());

        if (mDbAdapter.deleteChatSession(userKey, sessionKey)) {
          
            LogUtil.debug(TAG, "@deleteChatSessionFromDb : success to delete [" + sessionKey + "]");
            
        } else {
            
            LogUtil.warn(TAG, "@deleteChatSessionFromDb : nothing to delete [" + sessionKey + "]");
        }

        if (IMRoomFragment.roomHandler != null) {
            IMRoomFragment.roomHandler.removeMessages(IMRoomFragment.MSG_UPDATE_VIEW);
            IMRoomFragment.roomHandler.sendEmptyMessageDelayed(IMRoomFragment.MSG_UPDATE_VIEW, 100);
        }

        mLastMissedActionIndexMap.remove(Long.valueOf(sessionKey));
    }

    /**
     * Rebuilds a session with its members and all stored actions. It returns null when no row
     * exists for this user and key.
     */
    public ImSession fetchChatSessionFromDb(final long sessionKey) {

        LogUtil.debug(TAG, "@fetchChatSessionFromDb : session key ? [" + sessionKey + "]");
        
        ImSession session = null;
        
        int userKey = CommonPrefs.getUserKey(getApplicationContext());
        
        // Rows are matched by this user's key and the session key.
        Cursor c = mDbAdapter.queryChatSessionBySessionKey(userKey, sessionKey);

        if (c != null) {

            // A missing row leaves session null and is only logged as a warning.
            if (c.getCount() >= 1) {
                
                LogUtil.debug(TAG, "@fetchChatSessionFromDb : found session!! [" + sessionKey + "]");
                
                // The session is filled field by field from the row.
                session = new ImSession();

                // Reads without moveToFirst, so the cursor must already sit on its row.
                String session_CreatedTime = c.getString(c
                    .getColumnIndex("chatting_session_created_time"));
                
                int session_creator_key = c.getInt(c
                    .getColumnIndex("chatting_session_creator_key"));
                
                long session_last_action_num = c.getLong(c
                    .getColumnIndex("chatting_session_last_action_number"));
                
                long session_last_action_read = c.getLong(c
                    .getColumnIndex("chatting_session_last_action_read"));
                
                String session_member_info = c.getString(c
                    .getColumnIndex("chatting_session_members_info"));
                
                int session_type = c.getInt(c
                    .getColumnIndex("chatting_session_type"));
                
                int session_has_new_action = c.getInt(c
                    .getColumnIndex("chatting_session_has_new_action"));
                
                long session_temp_key_for_single = c.getLong(c
                    .getColumnIndex("chatting_session_single_temp_key"));
                
                String session_last_action_time = c.getString(c
                    .getColumnIndex("chatting_session_last_action_time"));

                session.setCreatedTime(session_CreatedTime);
                
                session.setCreatorKey(session_creator_key);                
                // Negative stored counters read as 0, the same clamp used when sessions are built.
                session.setLastActionNumber(session_last_action_num < 0 ? 0 : session_last_action_num);
                session.setLastActionRead(session_last_action_read < 0 ? 0 : session_last_action_read);                
                // has_new_action is stored as 1 or 0; only 1 reads as true.
                session.setHasNewAction(session_has_new_action == 1 ? true : false);                
                session.setTempSessionKeyForSingle(session_temp_key_for_single);
                
                session.setLastActionTime(session_last_action_time);
              
                // A malformed key in the stored member string throws here, so the session is not
                // returned.
                ArrayList<CP4SessionMember> memberList = parseMemberInfo(session_member_info);
                
                // parseMemberInfo never returns null, so the null check always passes.
                if (memberList != null) {
                    
                    if (memberList.size() >= 1) {
                        
                        for (CP4SessionMember member : memberList) {
                            session.addMemberInfo(member);
                        }
                        
                    }
                    
                }                

                // The key is taken from the argument, not read from the row.
                session.setSessionKey(sessionKey);

                // An out-of-range stored session type throws here.
                session.setSessionType(SessionType.values()[session_type]);
                
                // Every stored action of the session is loaded, so the work grows with the length
                // of the conversation.
                ArrayList<ImAction> actionList = getChatActionListFromDb(userKey,sessionKey);

                // getChatActionListFromDb returns an empty list rather than null.
                if (actionList != null) {
                    
                    if (actionList.size() >= 1) {
                        
                        for (ImAction action : actionList) {
                            session.addAction(action);
                        }
                        
                    }
                    
                }
                
            } else {              
                
                LogUtil.warn(TAG, "@fetchChatSessionFromDb : not found session [" + sessionKey + "] from DB");                               
                
            }

            c.close();

        } else {
            
            LogUtil.warn(TAG, "@fetchChatSessionFromDb : not found session [" + sessionKey + "] from DB");            
        }

        // null means not stored; the routers use it to choose the new-session path.
        return session;
    }

    /**
     * Looks a member's first name up in the presence table, then the shared table, then the
     * organization table. It returns null when none has the key.
     */
    public String findChatMemberName(final int memberKey) {
        
        LogUtil.debug(TAG, "@findChatMemberName: process member key [" + memberKey + "]");
        
        String findMemberName = null;

        // The true argument is passed as it stands to the presence query.
        Cursor presenceCur = mDbAdapter.queryPresenceMember(memberKey, true);

        if (presenceCur != null) {

            // The first row is read without moveToFirst, so the adapter's cursor must already be
            // on it.
            if (presenceCur.getCount() > 0) {
                
                findMemberName = presenceCur.getString(presenceCur
                    .getColumnIndex("first_name"));
                
                presenceCur.close();
                
                LogUtil.debug(TAG, "@findChatMemberName : found member at presence DB"
                    + ", key [" + memberKey + "] name [" + findMemberName + "]");
                
            } else {

                // The presence cursor is closed before the next table is queried.
                presenceCur.close();

                // The shared table is searched only when the presence table had no row.
                Cursor sharedCur = mDbAdapter.querySharedMember(memberKey);

                if (sharedCur != null) {

                    if (sharedCur.getCount() > 0) {
                        
                        findMemberName = sharedCur.getString(sharedCur
                            .getColumnIndex("first_name"));
                        
                        sharedCur.close();
                        
                        LogUtil.debug(TAG, "@findChatMemberName : found member at shared DB"
                            + ", key [" + memberKey + "] name [" + findMemberName + "]");
                        
                    } else {

                        sharedCur.close();

                        // The organization table is the last source; with no row there the name
                        // stays null.
                        Cursor orgCur = mDbAdapter.queryOrganizationMember(memberKey);
                        
                        if (orgCur != null) {

                            // Same read without moveToFirst as the presence cursor.
                            if (orgCur.getCount() > 0) {
                                
                                findMemberName = orgCur.getString(orgCur
                                    .getColumnIndex("first_name"));
                                
                                LogUtil.debug(TAG, "@findChatMemberName : found member at organization DB"
                                    + ", key [" + memberKey + "] name [" + findMemberName + "]");
                                
                            }

                            // The organization cursor is closed whether or not it had a row.
                            orgCur.close();
                            
                        } else {
                            LogUtil.debug(TAG, "@findChatMemberName : orgCursor is null");
                        }

                    }

                } else {
                    LogUtil.debug(TAG, "@findChatMemberName : sharedCursor is null");
                }

                // A picture is requested for any member not found in the presence table, whether
                // or not a later table had the name.
                requestSharedMemberPicture(memberKey);

            }

        } else {
            LogUtil.debug(TAG, "@findChatMemberName : presenceCursor is null");
        }

        return findMemberName;

    }

    /**
     * Returns the key of the first SINGLE session whose member list holds the given key, or -1.
     */
    public int findSingleChatSessionKey(final int memberKey) {
      
        LogUtil.debug(TAG, "@findSingleChatSessionKeyFromDbByMemberKey : member [" + memberKey + "]");

        // Both members are in each SINGLE row, so passing my own key matches the first SINGLE
        // session found.
        int memberKey1 = CommonPrefs.getUserKey(getApplicationContext());

        // All session rows of this user are scanned in cursor order, and the first SINGLE match
        // wins.
        Cursor c = mDbAdapter.queryChatSessions(memberKey1);

        if (c != null) {

            c.moveToFirst();

            // The scan moves forward only and stops at the first match.
            while (c.isAfterLast() == false) {

                int sessionType = c.getInt(c
                    .getColumnIndex("chatting_session_type"));
                
                // MULTI rows are passed over even when they list the member.
                if (sessionType == SessionType.SINGLE.ordinal()) {

                    String memberInfo = c.getString(c
                        .getColumnIndex("chatting_session_members_info"));

                    // A null or empty member string makes the row unmatchable.
                    if (memberInfo != null) {

                        if (memberInfo.length() != 0) {

                            // replace some character
                            String memberKeyAndName = "", replaceTmp = memberInfo;
                            replaceTmp = replaceTmp.replace("\"", "");
                            replaceTmp = replaceTmp.replace("{", "");
                            replaceTmp = replaceTmp.replace("}", "");
                            // result | K:<key>,N:<name>,K:<key>,N:<name> | replace ","
                            replaceTmp = replaceTmp.replace(",", "|");
                            // result | K:<key>|N:<name>|K:<key>|N:<name>
                            memberKeyAndName = replaceTmp;
                            
                            LogUtil.debug(TAG, "@findSingleChatSessionKeyFromDbByMemberKey : ["
                                + memberKeyAndName + "]");
                            
                            // Tokens are built the same way as in parseMemberInfo, but only K:
                            // tokens are compared.
                            String[] tokenBuffer = memberKeyAndName.split("\\|");

                            for (int i = 0; i < tokenBuffer.length; i++) {
                                
                                // Keys are compared as decimal strings, so "K:12" does not match 1
                                // or 123.
                                if ((tokenBuffer[i].startsWith("K:"))
                                    && (tokenBuffer[i].substring(2).equals(Integer.valueOf(memberKey).toString()))) {
                                    
                                    int sessionKey = c.getInt(c
                                        .getColumnIndex("chatting_session_key"));
                                       
                                    // The cursor is closed before the early return; otherwise the
                                    // end of the loop closes it.
                                    c.close();
                                    
                                    LogUtil.debug(TAG, "@findSingleChatSessionKeyFromDbByMemberKey "
                                        + ": found session!! [" + sessionKey + "]");
                                    
                                    return sessionKey;
                                }

                            }

                        }

                    }

                }

                // Rows that are not SINGLE, or have no member string, are stepped over here.
                c.moveToNext();

            }

            c.close();

        }
        
        LogUtil.warn(TAG, "@findSingleChatSessionKeyFromDbByMemberKey : not found session with ["
            + memberKey + "]");

        // -1 means no SINGLE session lists the key, or the cursor was null.
        return -1;
    }

    public int getAllChatSessionCount() {
        
        LogUtil.debug(TAG, "@getAllChatSessionCount : process");
        
        int sessionCount = 0;
        
        int userKey = CommonPrefs.getUserKey(getApplicationContext());

        Cursor c = mDbAdapter.queryChatSessions(userKey);

        if (c != null) {

            // A null cursor counts as 0.
            sessionCount = c.getCount();
            
            c.close();

        }

        return sessionCount;
    }

    public ArrayList getAllChatSessionKey() {
        
        LogUtil.debug(TAG, "@getAllChatSessionKey : process");
        
        ArrayList<Long> keyList = new ArrayList<Long>();

        int userKey = CommonPrefs.getUserKey(getApplicationContext());
        
        Cursor c = mDbAdapter.queryChatSessions(userKey);

        long sessionKey = -1;
        
        // Iterates from the cursor's current position, which must be its first row.
        if (c != null) {
            
            // Iterates from the cursor's current position, which must be the first row.
            while (c.isAfterLast() == false) {                
                
                // Session keys are read as long here, unlike findSingleChatSessionKey, which reads
                // them with getInt.
                sessionKey = c.getLong(c
                    .getColumnIndex("chatting_session_key"));
                
                LogUtil.debug(TAG, "@getAllChatSessionKey : find session key [" + sessionKey + "]");
                
                // Keys are boxed into the list in cursor order.
                keyList.add(sessionKey);
                
                c.moveToNext();

            }

            c.close();

        } else {

            LogUtil.error(TAG, "@getAllChatSessionKey : mCursor is null");

        }

        return keyList;
    }

    public HashMap getAllChatSessionType() {

        LogUtil.debug(TAG, "@getAllChatSessionType : process");
       
        HashMap sessionTypeMap = new HashMap();

        int userKey = CommonPrefs.getUserKey(getApplicationContext());
        
        Cursor c = mDbAdapter.queryChatSessions(userKey);

        long sessionKey = -1;
        int sessionType = -1;
        
        if (c != null) {
          
            // Iterates from the cursor's current position; an out-of-range stored type throws at
            // the values lookup.
            while (c.isAfterLast() == false) {
                
                sessionKey = c.getLong(c
                    .getColumnIndex("chatting_session_key"));
                
                sessionType = c.getInt(c
                    .getColumnIndex("chatting_session_type"));
                
                LogUtil.debug(TAG, "@getAllChatSessionType : find session type [" + sessionType + "]");
                
                // Map keys are boxed Long session keys; values are SessionType.
                sessionTypeMap.put(sessionKey, (SessionType.values())[sessionType]);
                
                c.moveToNext();

            }

            c.close();

        } else {
            
            LogUtil.error(TAG, "@getAllChatSessionType : mCursor is null");
        }

        return sessionTypeMap;
    }

    /**
     * Number of members that may still be added. PREMIUM and BASIC allow 50 in total: 3 members
     * leave 47, and a missing row counts as 1 and leaves 49. STANDARD always allows 1; any other
     * type allows 0.
     */
    public int getChatSessionEnableAddMemberCount(final long sessionKey) {

        int sessionMemberCount = 1; // me
        
        int userKey = CommonPrefs.getUserKey(getApplicationContext());
        
        int enableAddMemberCount = 0;        

        // The count comes from the stored row, not from the in-memory session.
        Cursor c = mDbAdapter.queryChatSessionBySessionKey(userKey, sessionKey);

        if (c != null) {

            if (c.getCount() >= 1) {
                
                // The stored member count replaces the default of 1 when the row exists.
                sessionMemberCount = c.getInt(c
                    .getColumnIndex("chatting_session_member_count"));
                
            }

            c.close();

        }        

        // PREMIUM and BASIC share the same total of 50.
        if (mVersionConfig.getClientType().equals(ClientType.PREMIUM)) {
            
            // Example: a stored count of 12 leaves 38.
            enableAddMemberCount = 50 - sessionMemberCount;
            
        } else if (mVersionConfig.getClientType().equals(ClientType.BASIC)) {
            
            enableAddMemberCount = 50 - sessionMemberCount;
            
        } else if (mVersionConfig.getClientType().equals(ClientType.STANDARD)) {
            
            enableAddMemberCount = 1;            
        }

        return enableAddMemberCount;
    }

    public SessionType getChatSessionType(final long sessionKey) {
        
        LogUtil.debug(TAG, "@getChatSessionType : process sessionKey=" + sessionKey);
        
        int userKey = CommonPrefs.getUserKey(getApplicationContext());
        
        Cursor c = mDbAdapter.queryChatSessionBySessionKey(userKey, sessionKey);

        if (c != null) {

            // moveToFirst is used here, so no row gives null rather than reading an empty cursor.
            if (c.moveToFirst()) {
                
                int sessionType = c.getInt(c
                    .getColumnIndex("chatting_session_type"));
                
                LogUtil.debug(TAG, "@getChatSessionType : find session type [" + sessionType + "]");
                
                // The cursor is closed before the early return.
                c.close();
                
                return SessionType.values()[sessionType];
            }

            c.close();

        } else {
            LogUtil.error(TAG, "@getChatSessionType : mCursor is null");
        }

        return null;
    }

    /**
     * Returns -1 when the session has no recorded index. The argument is boxed to Long to match
     * the map's keys.
     */
    public long getLastMissedActionIndex(final long sessionKey) {
        
        // A stored value that is not a Long throws ClassCastException here.
        return mLastMissedActionIndexMap.get(sessionKey) == null ? -1 : ((Long) mLastMissedActionIndexMap
            .get(sessionKey)).longValue();
    }   

    /**
     * One slot per member in stored order. My own slot stays 0, so members (11, me, 13) give [11,
     * 0, 13]. It returns null when the row or member info is missing.
     */
    public int[] getSessionMemberKeyArrayExceptMe(final long sessionKey) {
        // Stays null unless a row with a non-empty member string is found.
        int[] memberKeyArray = null;

        LogUtil.debug(TAG, "@getSessionMemberKeyArrayExceptMe : session key ? [" + sessionKey + "]");
       
        int userKey = CommonPrefs.getUserKey(getApplicationContext());
        
        Cursor c = mDbAdapter.queryChatSessionBySessionKey(userKey, sessionKey);

        if (c != null) {

            if (c.getCount() >= 1) {
                
                // Read without moveToFirst, so the adapter's cursor must already be on its row.
                String memberInfo = c.getString(c
                    .getColumnIndex("chatting_session_members_info"));
                
                if (memberInfo != null) {
                    
                    if (memberInfo.length() != 0) {
                        
                        // replace some character
                        String memberKeyAndName = "", replaceTmp = memberInfo;
                        replaceTmp = replaceTmp.replace("\"", "");
                        replaceTmp = replaceTmp.replace("{", "");
                        replaceTmp = replaceTmp.replace("}", "");
                        // result | K:<key>,N:<name>,K:<key>,N:<name> | replace ","
                        replaceTmp = replaceTmp.replace(",", "|");
                        // result | K:<key>|N:<name>|K:<key>|N:<name>
                        memberKeyAndName = replaceTmp;
                        
                        // Tokens come from the same stripping and splitting as parseMemberInfo.
                        String[] tokenBuffer = memberKeyAndName.split("\\|");

                        if (tokenBuffer != null) {
                            
                            // One slot per pair of tokens: 4 tokens give 2 slots, and a stray
                            // fifth token is dropped by the integer division.
                            memberKeyArray = new int[tokenBuffer.length / 2];
                            
                            // Key and name carry over between pairs, as in parseMemberInfo.
                            Integer memberKey = 0;
                            String memberName = null;

                            for (int i = 0; i < tokenBuffer.length; i++) {
                                
                                if (tokenBuffer[i].startsWith("K:")) {
                                    memberKey = Integer
                                        .valueOf(tokenBuffer[i].substring(2));
                                } else if (tokenBuffer[i].startsWith("N:")) {
                                    memberName = tokenBuffer[i].substring(2);
                                }
                              
                                if (i % 2 == 1) {
                                    
                                    if (memberKey == null || memberName == null) {                                       
                                        
                                        // invalid member info
                                        
                                    } else {
                                        
                                        // Integer is compared with int by unboxing, so this is a
                                        // numeric comparison.
                                        if (memberKey != userKey) {
                                            // common route.
                                            memberKeyArray[i / 2] = memberKey;
                                        }
                                        
                                    }
                                    
                                }

                            }

                        }
                    }
                }

            }

            c.close();

        }      

        return memberKeyArray;
    }

    /**
     * Keys of every member except me, in stored order. It returns an empty list when nothing is
     * found.
     */
    public ArrayList getSessionMemberKeyListExceptMe(final long sessionKey) {
        
        LogUtil.debug(TAG, "@getSessionMemberKeyListExceptMe : session key ? [" + sessionKey + "]");
        
        // Stays empty when the row or member string is missing.
        ArrayList<Integer> memberList = new ArrayList<Integer>();

        int userKey = CommonPrefs.getUserKey(getApplicationContext());
       
        Cursor c = mDbAdapter.queryChatSessionBySessionKey(userKey, sessionKey);
        
        if (c != null) {
            
            if (c.getCount() >= 1) {
                
                String memberInfo = c.getString(c
                    .getColumnIndex("chatting_session_members_info"));
                
                if (memberInfo != null) {
                    
                    if (memberInfo.length() != 0) {
                        
                        // replace some character
                        String memberKeyAndName = "", replaceTmp = memberInfo;
                        replaceTmp = replaceTmp.replace("\"", "");
                        replaceTmp = replaceTmp.replace("{", "");
                        replaceTmp = replaceTmp.replace("}", "");
                        // result | K:<key>,N:<name>,K:<key>,N:<name> | replace ","
                        replaceTmp = replaceTmp.replace(",", "|");
                        // result | K:<key>|N:<name>|K:<key>|N:<name>
                        memberKeyAndName = replaceTmp;
                        
                        String[] tokenBuffer = memberKeyAndName.split("\\|");
                        
                        // split never returns null, so this test always passes.
                        if (tokenBuffer != null) {
                            
                            Integer memberKey = 0;
                            String memberName = null;
                            
                            for (int i = 0; i < tokenBuffer.length; i++) {
                                
                                if (tokenBuffer[i].startsWith("K:")) {
                                    // A key token that is not a decimal int throws
                                    // NumberFormatException out of this method.
                                    memberKey = Integer.valueOf(tokenBuffer[i].substring(2));
                                } else if (tokenBuffer[i].startsWith("N:")) {
                                    memberName = tokenBuffer[i].substring(2);
                                }
                               
                                if (i % 2 == 1) {
                                    
                                    if (memberKey == null || memberName == null) {
                                        
                                        // invalid member info
                                        
                                    } else {
                                        
                                        // Integer is unboxed for the comparison, so equal keys
                                        // compare equal even outside the Integer cache range.
                                        if (memberKey != userKey) {
                                            
                                            // common route
                                            memberList.add(memberKey);
                                            
                                        }
                                        
                                    }
                                    
                                }
                                
                            }
                            
                        }
                        
                    }
                    
                }
                
            }
            
            c.close();
            
        }
        
        return memberList;
    }

    /**
     * Map from boxed Integer member key to name.
     */
    @SuppressLint("UseSparseArrays")
	public HashMap getSessionMemberMap(final long sessionKey) {
        
        LogUtil.debug(TAG, "@getSessionMemberMap : session key ? [" + sessionKey + "]");
       
        // Stays empty when no row is found.
        HashMap memberInfoMap = new HashMap();

        int userKey = CommonPrefs.getUserKey(getApplicationContext());
       
        Cursor c = mDbAdapter.queryChatSessionBySessionKey(userKey, sessionKey);

        if (c != null) {

            // Read without moveToFirst, as in the other single-row lookups.
            if (c.getCount() >= 1) {
                
                String memberInfo = c.getString(c
                    .getColumnIndex("chatting_session_members_info"));
                
                ArrayList<CP4SessionMember> list = parseMemberInfo(memberInfo);
                
                for (int i = 0; i < list.size(); i++) {
                    
                    // Map keys are boxed Integer keys; a key listed twice keeps its last name.
                    memberInfoMap.put(list.get(i).getMemberKey(), list.get(i).getName());
                    
                }

            }

            c.close();

        }

        return memberInfoMap;
    }

    /**
     * Worked trace with me as 5: members (10, A), (5, me), (20, B) give "A, B"; members (10, A),
     * (5, me) give "A, " trimmed to "A". Null or empty input returns null.
     */
    public String getSessionMemberNameStringExceptMe(final String memberInfo) {
       
        LogUtil.debug(TAG, "@getSessionMemberNameStringExceptMe : process [" + memberInfo + "]");
        
        StringBuffer stringBuffer = new StringBuffer();
        
        int userKey = CommonPrefs.getUserKey(getApplicationContext());
        
        String stringResult = null;        

        // Null input skips everything and returns null.
        if (memberInfo != null) {
            
            if (memberInfo.length() != 0) {
                
                // replace some character
                String memberKeyAndName = "", replaceTmp = memberInfo;
                replaceTmp = replaceTmp.replace("\"", "");
                replaceTmp = replaceTmp.replace("{", "");
                replaceTmp = replaceTmp.replace("}", "");
                // result | K:<key>,N:<name>,K:<key>,N:<name> | replace ","
                replaceTmp = replaceTmp.replace(",", "|");
                // result | K:<key>|N:<name>|K:<key>|N:<name>
                memberKeyAndName = replaceTmp;
                
                String[] tokenBuffer = memberKeyAndName.split("\\|");
                
                if (tokenBuffer != null) {
                    
                    Integer memberKey = 0;
                    String memberName = null;
                    
                    for (int i = 0; i < tokenBuffer.length; i++) {
                        
                        if (tokenBuffer[i].startsWith("K:")) {
                            memberKey = Integer.valueOf(tokenBuffer[i].substring(2));
                        } else if (tokenBuffer[i].startsWith("N:")) {
                            memberName = tokenBuffer[i].substring(2);
                        }
                      
                        if (i % 2 == 1) {
                            
                            if (memberKey == null || memberName == null) {                                
                                
                                // invalid member info
                                
                            } else {
                                
                                if (memberKey != userKey) {
                                    
                                    stringBuffer.append(memberName);
                                    // No separator follows the last member's name.
                                    if (i / 2 != tokenBuffer.length / 2 - 1) {
                                        stringBuffer.append(", ");
                                    }
                                    
                                } else {
                                   
                                    // me as the last member : drop the trailing ", "
                                    if ((tokenBuffer.length >= 4)) {
                                        // Applies only with at least two members (four tokens).
                                        // With me alone nothing is appended, so nothing is
                                        // trimmed.
                                        if (i / 2 == tokenBuffer.length / 2 - 1) {
                                            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                                            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                                        }
                                    }
                                    
                                }
                                
                            }
                            
                        }
                    }
                    
                    // Set whenever the string was non-empty, even if no other member was found,
                    // which gives "".
                    stringResult = stringBuffer.toString();
                    
                }
                
            }
            
        }

        return stringResult;
    }

    /**
     * Key of the first member who is not me, or -1.
     */
    public int getSingleSessionMemberKey(final String memberInfo) {
        
        LogUtil.debug(TAG, "@getSingleSessionMemberKey : process [" + memberInfo + "]");
        
        int userKey = CommonPrefs.getUserKey(getApplicationContext());

        if (memberInfo != null) {

            // Null or empty input falls through to -1.
            if (memberInfo.length() != 0) {

                // replace some character
                String memberKeyAndName = "", replaceTmp = memberInfo;
                replaceTmp = replaceTmp.replace("\"", "");
                replaceTmp = replaceTmp.replace("{", "");
                replaceTmp = replaceTmp.replace("}", "");
                // result | K:<key>,N:<name>,K:<key>,N:<name> | replace ","
                replaceTmp = replaceTmp.replace(",", "|");
                // result | K:<key>|N:<name>|K:<key>|N:<name>
                memberKeyAndName = replaceTmp;
                
                // Tokens come from the same stripping and splitting as parseMemberInfo.
                String[] tokenBuffer = memberKeyAndName.split("\\|");

                if (tokenBuffer != null) {

                    Integer memberKey = 0;
                    String memberName = null;

                    for (int i = 0; i < tokenBuffer.length; i++) {
                        
                        if (tokenBuffer[i].startsWith("K:")) {
                            memberKey = Integer.valueOf(tokenBuffer[i].substring(2));
                        } else if (tokenBuffer[i].startsWith("N:")) {
                            memberName = tokenBuffer[i].substring(2);
                        }
                        
                        if (i % 2 == 1) {
                            if (memberKey == null || memberName == null) {
                                // invalid member info
                            } else {
                                // The first pair whose key is not mine is returned at once, so a
                                // MULTI string gives only its first other member.
                                if (memberKey != userKey) {
                                    // common route
                                    return memberKey;
                                }
                            }
                        }

                    }

                }

            }

        }

        return -1;
    }

    /**
     * Two times are treated as one date when the text before the first space matches. Both
     * arguments must be non-null.
     */
    public boolean isChangedDate(final String previousDate, final String recentDate) {
        
        // split never returns null, so the null tests always pass; a time with no space is
        // compared as a whole.
        String[] previousTokenBuffer = previousDate.split(" ");
        String[] recentTokenBuffer = recentDate.split(" ");
        
        if (previousTokenBuffer != null && recentTokenBuffer != null) {
            // Only the text before the first space is compared, character by character.
            if (previousTokenBuffer[0].compareTo(recentTokenBuffer[0]) != 0) {
                return true;
            }
        }

        // Equal leading text means the same date, so no marker is needed.
        return false;
    }

    /**
     * Schedules a request for actions between the read mark and the last number. When any session
     * already has a missed index, it waits 2 s; otherwise 1 s. mCP4ManagerHandler must exist.
     */
    public void requestMissedAction(final ImSession cp4Session) {
       
        LogUtil.debug(TAG, "@requestMissedAction : process");        

        // A null session schedules nothing.
        if (cp4Session == null) {
            LogUtil.error(TAG, "@requestMissedAction : imSession is null");
        } else {

            long lastActionNumber = cp4Session.getLastActionNumber();
            long lastActionRead = cp4Session.getLastActionRead();

            LogUtil.error(TAG, "@requestMissedAction : action check ["
                + lastActionRead + "/" + lastActionNumber + "]");

            if (mLastMissedActionIndexMap.size() > 0) {

                // Both branches end in the same 2 s delayed request; the test only picks the log
                // line.
                if (mLastMissedActionIndexMap.containsKey(cp4Session.getSessionKey()) == true) {                   
                    LogUtil.error(TAG, "@requestMissedAction : already doing");
                } else {                   
                    LogUtil.error(TAG, "@requestMissedAction : another session processing");
                }

                // A new runnable is made on every call with no removeCallbacks, so repeated calls
                // queue repeated requests.
                mCP4ManagerHandler.postDelayed(new MissedActionRequestDelayedRunnable(this,cp4Session,
                        lastActionNumber, lastActionRead),2000);

            } else {
                
                mCP4ManagerHandler.postDelayed(new MissedActionRequestRunnable(this,cp4Session,
                        lastActionNumber, lastActionRead), 1000);
                
            }

        }

    }

    /**
     * Sends TALK, INVITE or LEAVE through SIPService and records the action in mSentActionMap for
     * matching its echo. TALK and INVITE need an open session, and each posts a 20.1 s timeout to
     * the screen. LEAVE needs no open session and posts no timeout. It returns null for an unknown
     * type or a missing session.
     */
    public ImAction sendChatAction(final long sessionKey, final int[] memberKeyArray,
        final byte actionType, final String actionTalkTextData) {

        LogUtil.debug(TAG, "@sendChatAction : session key [" + sessionKey + "]"
            + " action type [" + actionType + "]");
        
        LogUtil.debug(TAG, "@sendChatAction : text [" + actionTalkTextData + "]");
       
        // The array may be null for LEAVE and MULTI TALK, which do not read it.
        if (memberKeyArray != null) {          
            LogUtil.debug(TAG, "@sendChatAction : member key size [" + memberKeyArray.length + "]");
        }

        String uniqueId = generateUniqueId();

        // Stays null when nothing is sent.
        ImAction action = null;

        // action type | directly talk
        if (actionType == ActionType.TALK.ordinal()) {

            // TALK needs an open session, because the SINGLE or MULTI choice below is read from it
            // rather than from sessionKey.
            if (mCurrentSession != null) {
                
                int memberKey = CommonPrefs.getUserKey(getApplicationContext());
                String memberName = CommonPrefs.getFirstName(getApplicationContext());
               
                // The local send time is shown until the echo's server time replaces it on the
                // sent-now paths.
                String dataAndTime = TimeUtils.formatDateTime(Calendar.getInstance());
                
                LogUtil.debug(TAG, "@sendChatAction : dataAndTime [" + dataAndTime + "]");

                // member to member conversation
                if (mCurrentSession.getSessionType().equals(SessionType.SINGLE)) {

                    // A SINGLE TALK goes to memberKeyArray[0] with session key -1, so the array
                    // must hold at least one key.
                    int actionTargetKey = memberKeyArray[0];
                    // Looking the name up may also request the member's picture when the member is
                    // not in the presence table.
                    String actionTargetName = findChatMemberName(actionTargetKey);

                    LogUtil.debug(TAG, "@sendChatAction : 1 vs 1 target [" + actionTargetKey + "]");             

                    // Action key -1 and number 0 are placeholders until the echo carries the
                    // server's values.
                    action = new ImAction(-1,
                            actionTargetKey, 
                            SessionType.values()[0],
                            ActionType.values()[actionType], 0, 
                            dataAndTime,
                            memberKey, 
                            memberName, 
                            actionTargetKey, 
                            actionTargetName,
                            actionTalkTextData, false, uniqueId);
                    
                    // Parked before the message is sent, so even a fast echo finds it.
                    mSentActionMap.put(uniqueId, action);                    
                    
                    LogUtil.debug(TAG, "@sendChatAction : append 1:1"
                        + " TALK action [" + uniqueId + "]"
                        + " total size [" + mSentActionMap.size() + "]");
                    
                    // A null handler leaves the action parked with nothing sent; the screen's
                    // timeout is still posted below.
                    if (SIPService.commonHandler != null) {

                        Message m = Message.obtain();

                        m.what = 40033;

                        Bundle data = new Bundle();

                        // A SINGLE TALK sends session key -1 and names the target instead; the
                        // action object itself is filed under the target's key.
                        data.putLong("action_key", -1);
                        data.putLong("session_key", -1);
                        data.putByte("action_type", actionType);
                        data.putInt("target_key", memberKeyArray[0]);
                        data.putString("text", actionTalkTextData);
                        data.putString("unique_id",uniqueId);

                        m.setData(data);

                        SIPService.commonHandler.sendMessage(m);
                    } else {
                        LogUtil.error(TAG, "@sendChatAction : SIPService.mHandler is null");
                    }

                } else {                   

                    LogUtil.debug(TAG, "@sendChatAction : 1 vs N session [" + sessionKey + "]");
                    
                    // A MULTI TALK has no target: key -1 and a null name, with the session key
                    // from the argument.
                    action = new ImAction(-1, sessionKey, 
                            SessionType.values()[1],
                            ActionType.values()[actionType], 0, 
                            dataAndTime,
                            memberKey, 
                            memberName, -1, null, actionTalkTextData, false, uniqueId);
                    
                    // Parked under the unique id before the message goes out.
                    mSentActionMap.put(uniqueId, action);                  
                    
                    LogUtil.debug(TAG, "@sendChatAction : append 1:N"
                        + " TALK action [" + uniqueId + "]"
                        + " total size [" + mSentActionMap.size() + "]");

                    // Same handler check as the SINGLE branch.
                    if (SIPService.commonHandler != null) {

                        Message m = Message.obtain();

                        m.what = 40033;

                        Bundle data = new Bundle();

                        data.putLong("action_key", -1);
                        data.putLong("session_key", sessionKey);
                        data.putByte("action_type", actionType);
                        data.putInt("target_key", -1);
                        data.putString("text", actionTalkTextData);
                        data.putString("unique_id", uniqueId);

                        m.setData(data);

                        SIPService.commonHandler.sendMessage(m);

                    } else {
                        LogUtil.error(TAG, "@sendChatAction : SIPService.mHandler is null");
                    }

                }
                
                // The timeout is posted only when the open session's screen is in front, and it is
                // posted for the open session even if sessionKey names another.
                notifyToIMConversationActivity(mCurrentSession,
                    EventType.IM_SEND_ACTION_REQUEST_TIMEOUT.ordinal(), action);
                
            } else {
                LogUtil.error(TAG, "@sendChatAction : mCurrentCP4Session is null");
            }

        } else if (actionType == ActionType.INVITE.ordinal()) {

            LogUtil.debug(TAG, "@sendChatAction : invite 1 vs N session ["  + sessionKey + "]");

            // INVITE also needs an open session for its timeout.
            if (mCurrentSession != null) {

                int memberKey = CommonPrefs.getUserKey(getApplicationContext());
                String memberName = CommonPrefs.getFirstName(getApplicationContext());
                // INVITE takes its target from memberKeyArray[0].
                int actionTargetKey = memberKeyArray[0];
                String actionTargetName = findChatMemberName(actionTargetKey);
             
                String dataAndTime = TimeUtils.formatDateTime(Calendar.getInstance());

                // invite for only multi session
                action = new ImAction(-1,
                        sessionKey, 
                        SessionType.values()[1],
                        ActionType.values()[actionType], 0, 
                        dataAndTime,
                        memberKey, 
                        memberName, 
                        actionTargetKey, 
                        actionTargetName, null,
                        true, uniqueId);

                mSentActionMap.put(uniqueId, action);

                LogUtil.debug(TAG, "@sendChatAction : append"
                    + " INVITE action [" + uniqueId + "]"
                    + " total size [" + mSentActionMap.size() + "]");

                // A null handler leaves the action parked with nothing sent.
                if (SIPService.commonHandler != null) {

                    Message m = Message.obtain();

                    m.what = 40033;

                    Bundle data = new Bundle();

                    data.putLong("action_key", -1);
                    data.putLong("session_key", sessionKey);
                    data.putByte("action_type", actionType);
                    data.putInt("target_key", actionTargetKey);
                    // INVITE sends no text; the target key goes in the bundle and in the action.
                    data.putString("text", null);
                    data.putString("unique_id", uniqueId);

                    m.setData(data);
                    
                    SIPService.commonHandler.sendMessage(m);
                    
                } else {
                    LogUtil.error(TAG, "@sendChatAction : SIPService.mHandler is null");
                }
                
                // Same 20100 ms screen timeout as TALK.
                notifyToIMConversationActivity(mCurrentSession,
                    EventType.IM_SEND_ACTION_REQUEST_TIMEOUT.ordinal(), action);
                
            } else {
                LogUtil.error(TAG, "@sendChatAction : mCurrentCP4Session is null");
            }

        } else if (actionType == ActionType.LEAVE.ordinal()) {

            LogUtil.debug(TAG, "@sendChatAction : leave 1 vs N session [" + sessionKey + "]");

            // LEAVE does not read mCurrentSession, so it can be sent for any session key.
            int memberKey = CommonPrefs.getUserKey(getApplicationContext());
            String memberName = CommonPrefs.getFirstName(getApplicationContext());
            
            // The local time stands in until an echo replaces it.
            String dataAndTime = TimeUtils.formatDateTime(Calendar.getInstance());

            // leave for only multi session
            action = new ImAction(-1,
                    sessionKey, 
                    SessionType.values()[1],
                    ActionType.values()[actionType], 0, 
                    dataAndTime,
                    memberKey, 
                    memberName, 
                    -1, 
                    null, null,
                    true, uniqueId);

            // The LEAVE echo finds this entry when it arrives before setCurrentSession clears the
            // map, and then takes the sent-now path, which updates the session row but does not
            // store the LEAVE.
            mSentActionMap.put(uniqueId, action);

            LogUtil.debug(TAG, "@sendChatAction : append"
                + " LEAVE action [" + uniqueId + "]"
                + " total size [" + mSentActionMap.size() + "]");

            // A null handler leaves the LEAVE parked with nothing sent.
            if (SIPService.commonHandler != null) {

                Message m = Message.obtain();

                m.what = 40033;

                Bundle data = new Bundle();

                data.putLong("action_key", -1);
                data.putLong("session_key", sessionKey);
                data.putByte("action_type", actionType);
                data.putInt("target_key", -1);
                data.putString("text", null);
                data.putString("unique_id", uniqueId);

                m.setData(data);
                
                SIPService.commonHandler.sendMessage(m);
                
            } else {
                LogUtil.error(TAG, "@sendChatAction : SIPService.mHandler is null");
            }

        } else {
            LogUtil.error(TAG, "@sendChatAction : unknown action type error");
        }

        // null means nothing was sent, either for an unknown type or for a TALK or INVITE with no
        // open session.
        return action;
    }

    /**
     * STANDARD send. memberKeyArray must hold at least one key. The action key is made locally,
     * and the action is parked in mSentActionMap until processUCPChatActionInfo sees the echo.
     */
    public ImAction sendChatActionUCP(final int[] memberKeyArray, final String text) {

        // My key and first name fill the creator fields of the action.
        int userKey = CommonPrefs.getUserKey(getApplicationContext());
        String userName = CommonPrefs.getFirstName(getApplicationContext());
        // Only the first key is read as the target.
        int targetKey = memberKeyArray[0];
        // Looking the name up may also request the target's picture.
        String targetName = findChatMemberName(targetKey);

        LogUtil.debug(TAG, "@sendChatActionUCP : userKey [" + userKey + "]"
            + " userName [" + userName + "] targetKey [" + targetKey + "]"
            + " targetName [" + targetName + "] text [" + text + "]");

        String uniqueId = generateUniqueId();
        // The action key is made here rather than by the server, and goes both into the action and
        // into the request.
        long actionKey = generateActionKey(getApplicationContext());

        // The local time stands in until processUCPSentNowActionOnCurrentSession or its
        // existing-session twin replaces it with the echo's time.
        String dataAndTime = TimeUtils.formatDateTime(Calendar.getInstance());

        LogUtil.debug(TAG, "@sendChatActionUCP : uniqueId [" + uniqueId + "]"
            + " actionKey [" + actionKey + "] dateAndTime [" + dataAndTime + "]");

        // Session and action type ordinal 0 and number 0; the session key is the target's key, as
        // STANDARD SINGLE sessions are stored.
        ImAction sendAction = new ImAction(actionKey,
                targetKey, 
                SessionType.values()[0],
                ActionType.values()[0], 0,
                dataAndTime,
                userKey, 
                userName, 
                targetKey, 
                targetName, 
                text, false, uniqueId);

        // Parked before sending so processUCPChatActionInfo can find it by unique id on the final
        // segment.
        mSentActionMap.put(uniqueId, sendAction);

        LogUtil.debug(TAG, "@sendChatActionUCP : append action [" + uniqueId + "] total size ["
            + mSentActionMap.size() + "]");

        // A null UcPbxManager handler leaves the action parked with nothing sent.
        if (UcPbxManager.commonHandler != null) {

            Message m = Message.obtain();
            m.what = UcPbxManager.COMMON_MESSAGE_REQ_CREATE_CHAT_ACTION;
            Bundle data = new Bundle();
            data.putLong("action_key", actionKey);
            // The byte 0 matches the action type ordinal 0 given to the object.
            data.putByte("action_type", (byte) 0);
            data.putInt("target_key", targetKey);
            data.putString("text", text);
            data.putString("unique_id", uniqueId);
            m.setData(data);

            UcPbxManager.commonHandler.sendMessage(m);
            
        } else {
            LogUtil.error(TAG, "@buttonClick : UcPbxManager.commonHandler is null");
        }

        if (mCurrentSession != null) {
            
            notifyToIMConversationActivity(mCurrentSession,
                EventType.IM_SEND_ACTION_REQUEST_TIMEOUT.ordinal(), sendAction);
            
        } else {
            LogUtil.error(TAG, "@sendChatActionUCP : mCurrentCP4Session is null");
        }

        // The action is returned even when nothing was sent.
        return sendAction;
    }

    /**
     * Requests session info from SIPService. The return value is always 1, whether or not the
     * request could be sent.
     */
    public int sendChatSessionInfoReq(final long sessionKey) {
        
        LogUtil.debug(TAG, "@sendChatSessionInfoReq : process session key [" + sessionKey + "]");

        // A null handler drops the request with only a log.
        if (SIPService.commonHandler != null) {
           
            Message m = Message.obtain();
            m.what = 40034;
            
            Bundle data = new Bundle();
            data.putLong("session_key", sessionKey);
            
            m.setData(data);            
            SIPService.commonHandler.sendMessage(m);
            
        } else {
            LogUtil.error(TAG, "@sendChatSessionInfoReq : SIPService.mHandler is null");
        }

        return 1;
    }

    /**
     * Asks SIPService to create a session with the given members. It always returns 1.
     */
    public int sendCreateChatSessionReq(final int[] memberKey) {
        
        LogUtil.debug(TAG, "@sendCreateChatSessionReq");
        
        // A null handler drops the request with only a log.
        if (SIPService.commonHandler != null) {
           
            Message m = Message.obtain();
            m.what = 40032;
            
            Bundle data = new Bundle();
            // The whole member key array travels as one int array extra.
            data.putIntArray("members", memberKey);
            
            m.setData(data);            
            SIPService.commonHandler.sendMessage(m);
            
        } else {
            LogUtil.error(TAG, "@sendCreateChatSessionReq : SIPService.mHandler is null");
        }

        return 1;
    }

    /**
     * The database adapter and version config are taken from the first context given and not
     * replaced later.
     */
    public void setContext(final Context context) {       

        if (mDbAdapter == null) {
            mDbAdapter = SqliteDbAdapter.getInstance(context);
        }
        
        // Both fields are set once; later contexts leave them as they are.
        if (mVersionConfig == null) {
            mVersionConfig = VersionConfig.getInstance(context);
        }

    }

    /**
     * Sets the open session; null is allowed. A different previous session loses its in-front
     * mark. Parked sent actions are cleared, so later echoes of them take the other-device path.
     */
    public void setCurrentSession(final ImSession cp4Session) {
        
        // A non-null session may clear the in-front flag of the previous one.
        if (cp4Session != null) {
            
            LogUtil.debug(TAG, "@setCurrentSession : process session ["
                + cp4Session.getSessionKey() + "]");
            
            // Nothing to clear when no session was open.
            if (mCurrentSession != null) {
                
                LogUtil.debug(TAG, "@setCurrentSession : mCurrentCP4Session ["
                    + mCurrentSession.getSessionKey() + "]");
                
                // Only a switch to a different key clears the old session's in-front flag;
                // reopening the same key keeps it.
                if (mCurrentSession.getSessionKey() != cp4Session.getSessionKey()) {
                    
                    mCurrentSession.setIMConversationActivityForgroundState(false);
                    
                }

            }

            // The object is stored as given, so changes made through mCurrentSession show on the
            // caller's object too.
            mCurrentSession = cp4Session;           

        } else {           
            LogUtil.debug(TAG, "@setCurrentSession : session is null");           
            // null leaves the previous session's in-front flag as it was.
            mCurrentSession = cp4Session;           
        }
        
        // Cleared on every call, also when the same session is set again or when null is passed.
        mSentActionMap.clear();

    }

    /**
     * Updates only the stored row; ImAction objects already in memory keep their checked flag.
     */
    public void updateChatActionCheckedState(final long actionKey) {
        
        int memberKey = CommonPrefs.getUserKey(getApplicationContext());
        
        mDbAdapter.updateChatActionChecked(actionKey,memberKey);

    }

    public void updateCurrentChatSessionHasNewAction() {
       
        // With no open session nothing is changed, in memory or stored.
        if (mCurrentSession != null) {
            
            mCurrentSession.setHasNewAction(false);
            
            LogUtil.debug(TAG, "@updateCurrentChatSessionHasNewAction"
                + " : mCurrentCP4Session setHasNewAction false");
            
            int memberKey = CommonPrefs.getUserKey(getApplicationContext());
           
            // The row is updated directly, without a room-list refresh or a tab recheck;
            // checkNewIMList recomputes the tab mark.
            mDbAdapter.updateChatSessionHasNewAction(mCurrentSession.getSessionKey(),memberKey, false);
            
        } else {
            LogUtil.error(TAG, "@updateCurrentChatSessionHasNewAction : mCurrentCP4Session is null");
        }

    }

    /**
     * Sets the IM tab mark from the stored sessions: marked when any session of this user has a
     * new action, cleared otherwise.
     */
    public void checkNewIMList() {

        // Only this user's sessions count.
        int userKey = CommonPrefs.getUserKey(getApplicationContext());

        boolean hasNew = false;

        Cursor c = mDbAdapter.queryChatSessions(userKey);

        if (c != null) {

            // Stops at the first session with the flag; a null cursor leaves the mark cleared.
            if (c.moveToFirst()) {
                do {
                    if (c.getInt(c.getColumnIndex("chatting_session_has_new_action")) == 1) {
                        hasNew = true;
                        break;
                    }
                } while (c.moveToNext());
            }

            c.close();

        } else {
            LogUtil.error(TAG, "@checkNewIMList : mCursor is null");
        }

        LogUtil.debug(TAG, "@checkNewIMList : has new [" + hasNew + "]");

        // Unlike the processing paths, which only raise the mark, this call can also clear it.
        changeIMListTabIcon(hasNew ? 1 : 0);
    }

    /**
     * The server's session key kept for a SINGLE session, or -1 when the session is not stored.
     */
    public long getSingleTempSessionKey(final long sessionKey) {

        // Rows are matched by this user's key and the session key.
        int userKey = CommonPrefs.getUserKey(getApplicationContext());

        long tempKey = -1;

        Cursor c = mDbAdapter.queryChatSessionBySessionKey(userKey, sessionKey);

        if (c != null) {

            // No row leaves -1, the same value processUCPReceivedActionOnNewSession stores as a
            // temporary key, so -1 stands for both cases.
            if (c.moveToFirst()) {
                tempKey = c.getLong(c.getColumnIndex("chatting_session_single_temp_key"));
            }

            c.close();

        }

        return tempKey;
    }

    /**
     * Asks SIPService to leave a session on the server (the server's session key). Nothing is
     * sent for -1 or while SIPService.commonHandler is null.
     */
    public void sendLeaveChatSessionReq(final long sessionKey) {

        LogUtil.debug(TAG, "@sendLeaveChatSessionReq : session key [" + sessionKey + "]");

        // -1 is what getSingleTempSessionKey returns for a missing row, so it is filtered out
        // here.
        if (sessionKey == -1) {
            LogUtil.error(TAG, "@sendLeaveChatSessionReq : invalid session key");
            return;
        }

        // A null handler drops the request with only a log.
        if (SIPService.commonHandler != null) {

            Message m = Message.obtain();
            m.what = MESSAGE_LEAVE_CHAT_SESSION_REQ;

            Bundle data = new Bundle();
            data.putLong("session_key", sessionKey);

            m.setData(data);
            SIPService.commonHandler.sendMessage(m);

        } else {
            LogUtil.error(TAG, "@sendLeaveChatSessionReq : SIPService.mHandler is null");
        }
    }

    /**
     * After a session-info indication, checks the stored session for a gap between read and last
     * numbers. For the open, in-front session it requests the missed actions; otherwise it posts a
     * new-session notification 1 s later, replacing any pending one.
     */
    private void checkSessionForUnreadAction(final Bundle data) {
       
        ImSession unreadNotiSession = null;       

        // Read with the same -1 defaults as processUCSChatSessionInfo.
        long sessionKey = data.getLong("session_key", -1);
        int sessionType = data.getInt("session_type", -1);
        // The member list is needed for SINGLE sessions, which are stored under a member key.
        String memberInfo = data.getString("member_info2");

        // The same ordinal comparison as in processUCSChatSessionInfo, so an unknown type is
        // treated as SINGLE.
        if (sessionType == SessionType.MULTI.ordinal()) {
            
            LogUtil.debug(TAG, "@checkSessionForUnreadAction"
                + " : process sessionKey [" + sessionKey + "]");
            
            unreadNotiSession = fetchChatSessionFromDb(sessionKey);
            
        } else {

            // SINGLE sessions are stored under the other member's key, so the key is taken from
            // the member info rather than from the indication's session key.
            int targetKey = getSingleSessionMemberKey(memberInfo);         
            
            LogUtil.debug(TAG, "@checkSessionForUnreadAction"
                + " : process sessionKey [" + targetKey + "]");           
            
            if (targetKey != -1) {
                unreadNotiSession = fetchChatSessionFromDb(targetKey);
            } else {
                LogUtil.error(TAG, "@checkSessionForUnreadAction : not found target key");
            }

        }

        // No stored session means processUCSChatSessionInfo did not store it, for example when no
        // distinct target was found.
        if (unreadNotiSession != null) {

            long lastActionNumber = unreadNotiSession.getLastActionNumber();
            long lastActionRead = unreadNotiSession.getLastActionRead();

            // Example: last number 12 with read 9 triggers; 12 with 12 does nothing.
            if (lastActionNumber != lastActionRead) {
                
                LogUtil.error(TAG, "@checkSessionForUnreadAction : there are missed action ["
                    + lastActionRead + "/" + lastActionNumber + "]");                               
                
                // The same three-part test as the routers: open, same key, in front.
                if ((mCurrentSession != null) 
                        && (mCurrentSession.getSessionKey() == unreadNotiSession.getSessionKey())
                        && mCurrentSession.isIMConversationActivityForeground()) {
                    
                    LogUtil.error(TAG, "@checkSessionForUnreadAction : current session "
                        + "missed action [" + lastActionRead + "/" + lastActionNumber + "]");

                    // For the session in front the missed actions are fetched rather than
                    // announced.
                    requestMissedAction(unreadNotiSession);

                } else {

                    LogUtil.error(TAG, "@checkSessionForUnreadAction : there are missed "
                        + "action [" + lastActionRead + "/" + lastActionNumber + "]"
                        + " but, not current session");
                    
                    // Without a handler a hidden session with a gap is neither announced nor
                    // fetched.
                    if (mCP4ManagerHandler != null) {
                        
                        // The static runnable carries the latest session only, so two sessions
                        // arriving within 1 s give one notification for the second.
                        mCP4ManagerHandler.removeCallbacks(ChatSessionManager.mUnreadSessionNoti);
                        
                        // new chat session notification text
                        ChatSessionManager.mUnreadSessionNoti.setInfos(getApplicationContext(),
                            getApplicationContext().getString(R.string.new_im_has_arrived),
                                unreadNotiSession.getSessionKey(),
                                unreadNotiSession.getMembersKeyList());
                        
                        mCP4ManagerHandler.postDelayed(ChatSessionManager.mUnreadSessionNoti,1000);
                        
                    }

                }

            }

        } else {
            LogUtil.error(TAG, "@checkSessionForUnreadAction : not found session");
        }

    }

    // handler
    public static class CP4ManagerHandler extends Handler {

        /**
         * The manager that receives messages; getInstance replaces it through setTarget when the
         * handler is kept.
         */
        private ChatSessionManager target = null;

        public CP4ManagerHandler(final ChatSessionManager target) {
            // Runs on mCP4Thread's looper, which must already be started.
            super(ChatSessionManager.mCP4Thread.getLooper());
            this.target = target;
        }

        /**
         * Called from getInstance on the caller's thread while messages may be handled on
         * mCP4Thread.
         */
        public void setTarget(final ChatSessionManager IN_TARGET) {
            this.target = IN_TARGET;
        }

        @Override
        public void handleMessage(final Message msg) {

            // The log names the what-code and target for every message before any processing.
            LogUtil.debug(TAG, "CP4ManagerHandler : handleMessage = " + msg.what + " target = " + this.target);
            // Any exception from processing is caught and logged, so one bad message does not stop
            // the worker thread.
            try {
                // A null target drops the message without a log.
                if (this.target != null) {
                    target.processCP4ManagerHandler(msg);
                }
            } catch (Exception e) {
                // Only Exception is caught; an Error still escapes and ends mCP4Thread, which the
                // next getInstance finds not alive and replaces.
                LogUtil.error(TAG, "CP4ManagerHandler : handleMessage " + e.toString());
            }

        }

    }

}
