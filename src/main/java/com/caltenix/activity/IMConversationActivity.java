package com.caltenix.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.debug.DebugLogger;
import com.caltenix.im.CP4SessionMember;
import com.caltenix.im.ChatSessionManager;
import com.caltenix.im.ImAction;
import com.caltenix.im.ImAction.ActionType;
import com.caltenix.im.ImSession;
import com.caltenix.im.ImSession.SessionType;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.util.TimeUtils;
import com.nispok.snackbar.Snackbar;

import account.CommonPrefs;
import account2.VersionConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;

/**
 * Chat screen of one session. Extras: "session_key" (long, or int; -1 = new session) and
 * "member_keys" (int[] of the other members). One key opens the one-to-one chat with that member;
 * several keys with session key -1 ask the server for a new group session
 * (isCreateNewMultiSession) and the screen waits for IM_NEW_MULTI_SESSION_REQUEST_RESULT.
 * ChatSessionManager reports to mIMConversationHandler with EventType ordinals as what.
 */
public class IMConversationActivity extends Activity {

    private static final String TAG = "IMConversationActivity";

    /**
     * what values of mIMConversationHandler, sent by ChatSessionManager.
     */
    public static enum EventType {
        IM_UPDATE_SEND_ACTION,
        IM_UPDATE_RECEIVE_ACTION,
        IM_UPDATE_DATE_INFO_ACTION,
        IM_ACTION_REQUEST_ERROR,
        IM_SEND_ACTION_REQUEST_TIMEOUT,
        IM_NEW_MULTI_SESSION_REQUEST_RESULT,
        IM_UPDATE_CURRENT_SESSION_REQUEST,
    };

    // a new MULTI session was asked for and its session info has not come yet
    public static boolean isCreateNewMultiSession = false;

    public static IMConversationHandler mIMConversationHandler = null;

    private static final int REQUEST_ADD_MEMBER = 1;

    private static final int MENU_ADD_MEMBER = 1;
    private static final int MENU_SHOW_MEMBER = 2;

    private ChatSessionManager imManager;
    private VersionConfig versionConfig;

    private ImSession session = null;
    private long sessionKey = -1;
    // keys of the other members
    private int[] memberKeys = null;

    private ListView actionListView;
    private EditText inputEditText;
    private Button sendButton;
    private TextView statusTextView;
    private ActionAdapter actionAdapter;

    private boolean isResumed = false;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLogger.LogUtil.debug(TAG, "onCreate");

        WidgetManager.applyStatusBarColor(getWindow());

        setTheme(R.style.UCSThemeLight);
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
        setContentView(R.layout.im_conversation);

        if (mIMConversationHandler == null) {
            mIMConversationHandler = new IMConversationHandler(this);
        } else {
            mIMConversationHandler.setActivity(this);
        }

        imManager = ChatSessionManager.getInstance(getApplicationContext());
        versionConfig = VersionConfig.getInstance(getApplicationContext());

        actionListView = (ListView) findViewById(R.id.im_conversation_list);
        inputEditText = (EditText) findViewById(R.id.im_conversation_input);
        sendButton = (Button) findViewById(R.id.im_conversation_send_button);
        statusTextView = (TextView) findViewById(R.id.im_conversation_status);

        actionAdapter = new ActionAdapter(this);
        actionListView.setAdapter(actionAdapter);

        // the server takes at most this much chat data in one action
        int maxLength = ChatSessionManager.MAX_SIZE_CHAT_DATA_PREMIUM;
        if (versionConfig.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
            maxLength = ChatSessionManager.MAX_SIZE_CHAT_DATA_STANDARD;
        }
        inputEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendTalk();
            }
        });

        loadSession(getIntent());

        ActivityStackManager.getInstance().addSubActivity(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLogger.LogUtil.debug(TAG, "onNewIntent");
        setIntent(intent);
        loadSession(intent);
        if (isResumed) {
            markSessionRead();
        }
    }

    /**
     * The session key may come as a long or as an int extra; a missing key is -1.
     */
    private static long readSessionKey(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return -1;
        }
        Object value = extras.get("session_key");
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return -1;
    }

    /**
     * Keys other than mine and other than the empty slot 0.
     */
    private int[] otherMemberKeys(int[] keys) {
        int myKey = CommonPrefs.getUserKey(getApplicationContext());
        ArrayList<Integer> list = new ArrayList<Integer>();
        if (keys != null) {
            for (int key : keys) {
                if (key != 0 && key != myKey && !list.contains(key)) {
                    list.add(key);
                }
            }
        }
        int[] result = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    private int[] otherMemberKeys(ImSession imSession) {
        ArrayList<Integer> keyList = imSession.getMembersKeyList();
        int[] keys = new int[keyList.size()];
        for (int i = 0; i < keyList.size(); i++) {
            keys[i] = keyList.get(i);
        }
        return otherMemberKeys(keys);
    }

    private boolean isUcsClient() {
        return versionConfig.getClientType().equals(VersionConfig.ClientType.PREMIUM)
            || versionConfig.getClientType().equals(VersionConfig.ClientType.BASIC);
    }

    private void loadSession(Intent intent) {

        long requestedKey = readSessionKey(intent);
        int[] requestedMembers = otherMemberKeys(intent.getIntArrayExtra("member_keys"));

        DebugLogger.LogUtil.debug(TAG, "@loadSession : session key [" + requestedKey + "] members ["
            + requestedMembers.length + "]");

        ImSession loaded = null;

        if (requestedKey != -1) {
            loaded = imManager.fetchChatSessionFromDb(requestedKey);
        }

        if (loaded == null && requestedMembers.length == 1) {

            // one-to-one chat: the stored session is keyed by the other member
            int singleKey = imManager.findSingleChatSessionKey(requestedMembers[0]);
            if (singleKey != -1) {
                loaded = imManager.fetchChatSessionFromDb(singleKey);
            }

            if (loaded == null) {
                int myKey = CommonPrefs.getUserKey(getApplicationContext());
                String myName = CommonPrefs.getFirstName(getApplicationContext());
                String targetName = findMemberName(requestedMembers[0]);

                // stored on the first send
                loaded = imManager.createNewSingleSession(-1, ChatSessionManager.SessionMode.REQUEST,
                    myKey, myName, requestedMembers[0], targetName, 0, 0);
            }

        }

        if (loaded == null && requestedMembers.length > 1) {

            DebugLogger.LogUtil.debug(TAG, "@loadSession : create new MULTI session");

            session = null;
            sessionKey = -1;
            memberKeys = requestedMembers;
            imManager.setCurrentSession(null);

            if (isUcsClient()) {
                isCreateNewMultiSession = true;
                imManager.sendCreateChatSessionReq(requestedMembers);
            } else {
                DebugLogger.LogUtil.error(TAG, "@loadSession : MULTI session is not supported");
            }

            updateViews();
            return;
        }

        if (loaded == null) {
            DebugLogger.LogUtil.error(TAG, "@loadSession : no session and no member");
            finish();
            return;
        }

        setSession(loaded);
    }

    private void setSession(ImSession newSession) {

        session = newSession;
        sessionKey = newSession.getSessionKey();
        memberKeys = otherMemberKeys(newSession);

        DebugLogger.LogUtil.debug(TAG, "@setSession : session [" + sessionKey + "] type ["
            + newSession.getSessionType() + "]");

        imManager.setCurrentSession(newSession);
        newSession.setIMConversationActivityForgroundState(isResumed);

        updateViews();
    }

    private String findMemberName(int memberKey) {
        String name = imManager.findChatMemberName(memberKey);
        if (TextUtils.isEmpty(name)) {
            name = getString(R.string.im_show_member_unknown_member);
        }
        return name;
    }

    private void updateViews() {

        boolean waiting = (session == null);

        statusTextView.setVisibility(waiting ? View.VISIBLE : View.GONE);
        sendButton.setEnabled(!waiting);

        StringBuilder title = new StringBuilder();
        if (session != null) {
            int myKey = CommonPrefs.getUserKey(getApplicationContext());
            for (CP4SessionMember member : session.getMembersInfo()) {
                if (member.getMemberKey() == myKey) {
                    continue;
                }
                if (title.length() > 0) {
                    title.append(", ");
                }
                title.append(member.getName());
            }
        } else if (memberKeys != null) {
            for (int key : memberKeys) {
                if (title.length() > 0) {
                    title.append(", ");
                }
                title.append(findMemberName(key));
            }
        }
        if (title.length() == 0) {
            title.append(getString(R.string.im_no_chat_members));
        }
        setTitle(title.toString());

        refreshActions();
        invalidateOptionsMenu();
    }

    private void refreshActions() {
        ArrayList<ImAction> actions = new ArrayList<ImAction>();
        if (session != null) {
            // ChatSessionManager adds actions on its own thread
            while (true) {
                try {
                    actions.addAll(session.getActionList());
                    break;
                } catch (ConcurrentModificationException e) {
                    actions.clear();
                }
            }
        }
        actionAdapter.setActions(actions);
    }

    /**
     * The session must be stored before the first send, or the server's echo finds no session.
     */
    private void storeSessionIfNew() {
        if (session != null && imManager.getChatSessionType(session.getSessionKey()) == null) {
            DebugLogger.LogUtil.debug(TAG, "@storeSessionIfNew : store session [" + session.getSessionKey() + "]");
            imManager.addChatSessionToDb(session);
        }
    }

    private void sendTalk() {

        String text = inputEditText.getText().toString();

        if (TextUtils.isEmpty(text.trim())) {
            return;
        }

        if (session == null) {
            DebugLogger.LogUtil.error(TAG, "@sendTalk : session is not ready");
            return;
        }

        int[] keys = otherMemberKeys(session);

        if (session.getSessionType().equals(SessionType.SINGLE) && keys.length == 0) {
            DebugLogger.LogUtil.error(TAG, "@sendTalk : no target");
            return;
        }

        storeSessionIfNew();

        ImAction action = null;

        if (isUcsClient()) {
            action = imManager.sendChatAction(session.getSessionKey(), keys,
                (byte) ActionType.TALK.ordinal(), text);
        } else if (versionConfig.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
            action = imManager.sendChatActionUCP(keys, text);
        }

        if (action != null) {
            session.addAction(action);
            inputEditText.setText("");
            refreshActions();
        } else {
            WidgetManager.showSnackBar(this, getString(R.string.send_failedto_service),
                Snackbar.SnackbarDuration.LENGTH_SHORT);
        }
    }

    /**
     * Marks the session and its actions as seen, and lets the IM tab mark follow.
     */
    private void markSessionRead() {

        if (session == null) {
            return;
        }

        session.setIMConversationActivityForgroundState(true);

        if (imManager.getChatSessionType(session.getSessionKey()) == null) {
            return;
        }

        imManager.updateCurrentChatSessionHasNewAction();

        for (ImAction action : new ArrayList<ImAction>(session.getActionList())) {
            if (!action.getIsActionUserCheck()) {
                action.setIsActionUserCheck(true);
                imManager.updateChatActionCheckedState(action.getActionKey());
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                imManager.checkNewIMList();
            }
        }).start();

        // PREMIUM and BASIC number their actions; a gap means actions were missed
        if (isUcsClient() && session.getLastActionNumber() != session.getLastActionRead()) {
            imManager.requestMissedAction(session);
        }
    }

    private ImAction findAction(String uniqueId) {
        if (session == null || uniqueId == null) {
            return null;
        }
        for (ImAction action : new ArrayList<ImAction>(session.getActionList())) {
            if (uniqueId.equals(action.getUniqueId())) {
                return action;
            }
        }
        return null;
    }

    void processConversationMessage(Message msg) {

        if (msg.what < 0 || msg.what >= EventType.values().length) {
            DebugLogger.LogUtil.error(TAG, "@processConversationMessage : unknown event [" + msg.what + "]");
            return;
        }

        EventType event = EventType.values()[msg.what];
        Bundle data = msg.getData();

        DebugLogger.LogUtil.debug(TAG, "@processConversationMessage : " + event);

        switch (event) {

            case IM_UPDATE_SEND_ACTION:
            case IM_UPDATE_DATE_INFO_ACTION:
                refreshActions();
                break;

            case IM_UPDATE_RECEIVE_ACTION:
                refreshActions();
                if (isResumed) {
                    imManager.updateCurrentChatSessionHasNewAction();
                }
                break;

            case IM_ACTION_REQUEST_ERROR:
                WidgetManager.showSnackBar(this, getString(R.string.failed_request_server),
                    Snackbar.SnackbarDuration.LENGTH_SHORT);
                break;

            case IM_SEND_ACTION_REQUEST_TIMEOUT: {
                String uniqueId = (msg.obj instanceof String) ? (String) msg.obj
                    : data.getString("action_unique_id");
                ImAction action = findAction(uniqueId);
                if (action != null && !action.isSentActionReceivedAck()) {
                    action.setIsSendFailed(true);
                    refreshActions();
                    WidgetManager.showSnackBar(this, getString(R.string.send_failedto_service),
                        Snackbar.SnackbarDuration.LENGTH_SHORT);
                }
                break;
            }

            case IM_NEW_MULTI_SESSION_REQUEST_RESULT: {
                long newKey = data.getLong("session_key", -1);
                boolean transToMulti = (session != null && session.isTransSingleToMulti());
                if (isCreateNewMultiSession || transToMulti) {
                    ImSession multiSession = imManager.fetchChatSessionFromDb(newKey);
                    if (multiSession != null) {
                        isCreateNewMultiSession = false;
                        if (session != null) {
                            session.setIsTransSingleToMulti(false);
                            session.setIMConversationActivityForgroundState(false);
                        }
                        setSession(multiSession);
                        if (isResumed) {
                            markSessionRead();
                        }
                    } else {
                        DebugLogger.LogUtil.error(TAG, "@processConversationMessage : new session ["
                            + newKey + "] is not stored");
                    }
                }
                break;
            }

            case IM_UPDATE_CURRENT_SESSION_REQUEST:
                if (msg.obj instanceof ImSession && session != null
                    && ((ImSession) msg.obj).getSessionKey() == session.getSessionKey()) {
                    // the session info is the server's member list
                    ImSession updated = (ImSession) msg.obj;
                    session.getMembersInfo().clear();
                    for (CP4SessionMember member : updated.getMembersInfo()) {
                        session.addMemberInfo(member);
                    }
                    memberKeys = otherMemberKeys(session);
                }
                updateViews();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (session != null) {
            if (isUcsClient()) {
                menu.add(Menu.NONE, MENU_ADD_MEMBER, Menu.NONE, R.string.im_menu_add_member);
            }
            menu.add(Menu.NONE, MENU_SHOW_MEMBER, Menu.NONE, R.string.im_menu_show_member);
        }
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case MENU_ADD_MEMBER: {
                storeSessionIfNew();
                Intent intent = new Intent(getApplicationContext(), IMAddMemberActivity.class);
                intent.putExtra("session_key", sessionKey);
                startActivityForResult(intent, REQUEST_ADD_MEMBER);
                return true;
            }

            case MENU_SHOW_MEMBER: {
                Intent intent = new Intent(getApplicationContext(), IMShowMemberActivity.class);
                intent.putExtra("session_key", sessionKey);
                intent.putExtra("member_keys", memberKeys);
                startActivity(intent);
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Members picked in IMAddMemberActivity (RESULT_FIRST_USER, "member_keys"): a MULTI session
     * invites each of them; a SINGLE session becomes a new MULTI session with the other member and
     * the picked ones.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        DebugLogger.LogUtil.debug(TAG, "onActivityResult : request [" + requestCode + "] result [" + resultCode + "]");

        if (requestCode != REQUEST_ADD_MEMBER || resultCode != Activity.RESULT_FIRST_USER
            || resultData == null || session == null) {
            return;
        }

        int[] pickedKeys = otherMemberKeys(resultData.getIntArrayExtra("member_keys"));

        if (pickedKeys.length == 0) {
            return;
        }

        if (session.getSessionType().equals(SessionType.MULTI)) {

            for (int key : pickedKeys) {
                imManager.sendChatAction(session.getSessionKey(), new int[] { key },
                    (byte) ActionType.INVITE.ordinal(), null);
            }

        } else {

            int[] currentKeys = otherMemberKeys(session);
            int[] allKeys = new int[currentKeys.length + pickedKeys.length];
            System.arraycopy(currentKeys, 0, allKeys, 0, currentKeys.length);
            System.arraycopy(pickedKeys, 0, allKeys, currentKeys.length, pickedKeys.length);
            allKeys = otherMemberKeys(allKeys);

            session.setIsTransSingleToMulti(true);
            isCreateNewMultiSession = true;
            imManager.sendCreateChatSessionReq(allKeys);
        }
    }

    protected void onResume() {
        super.onResume();
        DebugLogger.LogUtil.debug(TAG, "onResume");
        isResumed = true;
        markSessionRead();
        refreshActions();
    }

    protected void onPause() {
        super.onPause();
        DebugLogger.LogUtil.debug(TAG, "onPause");
        isResumed = false;
        if (session != null) {
            session.setIMConversationActivityForgroundState(false);
        }
    }

    protected void onStart() {
        super.onStart();
        DebugLogger.LogUtil.debug(TAG, "onStart");

        if (KeepAliveService.isKeepAliveEnabled) {
            if (KeepAliveService.keepAliveHandler != null) {
                Message msg = Message.obtain();
                msg.what = KeepAliveService.MSG_STOP_POWER_SAVE;
                msg.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(msg, 1000L);
            } else {
                DebugLogger.LogUtil.error(TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }

    protected void onStop() {
        super.onStop();
        DebugLogger.LogUtil.debug(TAG, "onStop");

        if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext())) {
            if (KeepAliveService.keepAliveHandler != null) {
                Message msg = Message.obtain();
                msg.what = KeepAliveService.MSG_START_POWER_SAVE;
                msg.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(msg, 1000L);
            } else {
                DebugLogger.LogUtil.error(TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        DebugLogger.LogUtil.debug(TAG, "onDestroy");

        if (session != null) {
            session.setIMConversationActivityForgroundState(false);
        }

        if (mIMConversationHandler != null && mIMConversationHandler.isActivity(this)) {
            mIMConversationHandler.clearActivityReference();
            imManager.setCurrentSession(null);
        }

        ActivityStackManager.getInstance().removeSubActivity(this);
    }

    /**
     * Rows of the conversation: date markers and invite/leave lines in the middle, talk lines with
     * the sender, time and, for my own unconfirmed lines, the send state.
     */
    private static class ActionAdapter extends BaseAdapter {

        private final Context context;
        private final LayoutInflater inflater;
        private ArrayList<ImAction> actions = new ArrayList<ImAction>();

        ActionAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        void setActions(ArrayList<ImAction> actions) {
            this.actions = actions;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return actions.size();
        }

        @Override
        public Object getItem(int position) {
            return actions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = convertView;
            if (row == null) {
                row = inflater.inflate(R.layout.im_conversation_row, parent, false);
            }

            TextView infoView = (TextView) row.findViewById(R.id.im_conversation_row_info);
            LinearLayout talkLayout = (LinearLayout) row.findViewById(R.id.im_conversation_row_talk);
            TextView nameView = (TextView) row.findViewById(R.id.im_conversation_row_name);
            TextView textView = (TextView) row.findViewById(R.id.im_conversation_row_text);
            TextView timeView = (TextView) row.findViewById(R.id.im_conversation_row_time);
            TextView stateView = (TextView) row.findViewById(R.id.im_conversation_row_state);

            ImAction action = actions.get(position);
            ActionType type = action.getActionType();

            if (type == ActionType.INFO || type == ActionType.INVITE || type == ActionType.LEAVE) {

                String info;
                if (type == ActionType.INFO) {
                    String time = action.getActionTime();
                    info = (time == null) ? "" : time.split(" ")[0];
                } else if (type == ActionType.INVITE) {
                    info = context.getString(R.string.im_action_invite, action.getCreatorName(),
                        action.getTargetName());
                } else {
                    info = context.getString(R.string.im_action_leave, action.getCreatorName());
                }

                infoView.setText(info);
                infoView.setVisibility(View.VISIBLE);
                talkLayout.setVisibility(View.GONE);

            } else {

                boolean isMine = (action.getCreatorKey() == CommonPrefs.getUserKey(context));

                infoView.setVisibility(View.GONE);
                talkLayout.setVisibility(View.VISIBLE);
                talkLayout.setGravity(isMine ? Gravity.RIGHT : Gravity.LEFT);

                nameView.setText(action.getCreatorName());
                nameView.setVisibility(isMine ? View.GONE : View.VISIBLE);
                textView.setText(action.getTalkText());

                String time = action.getActionTime();
                timeView.setText(TextUtils.isEmpty(time) ? "" : TimeUtils.toAmPmDate(context, time));

                if (isMine && !action.isSentActionReceivedAck()) {
                    stateView.setText(action.isSendFailed() ? R.string.fail : R.string.sending_message);
                    stateView.setVisibility(View.VISIBLE);
                } else {
                    stateView.setVisibility(View.GONE);
                }
            }

            return row;
        }
    }

    /**
     * Static handler on the main thread; it holds the screen weakly and is re-pointed at the
     * newest screen.
     */
    public static class IMConversationHandler extends Handler {

        private WeakReference<IMConversationActivity> activityRef;

        public IMConversationHandler(IMConversationActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<IMConversationActivity>(activity);
        }

        public void setActivity(IMConversationActivity activity) {
            activityRef = new WeakReference<IMConversationActivity>(activity);
        }

        boolean isActivity(IMConversationActivity activity) {
            return activityRef.get() == activity;
        }

        void clearActivityReference() {
            activityRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            IMConversationActivity activity = activityRef.get();
            if (activity != null) {
                activity.processConversationMessage(msg);
            } else if (msg.what == EventType.IM_NEW_MULTI_SESSION_REQUEST_RESULT.ordinal()) {
                isCreateNewMultiSession = false;
            }
        }
    }
}
