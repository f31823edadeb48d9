/*
 * Shows the logged-in user's own presence screen: a header with name, picture, today message and
 * status icons read from the local database, a radio list for picking an IM status, and a button
 * that sets or releases a combined IM-plus-phone DND. User actions send request messages to
 * SIPService, UcPbxManager or PhoneService handlers, chosen by client type, and most of them also
 * show a progress dialog and post a 5000 ms timeout to the shared static messageHandler. Replies
 * come back as Message codes on that handler, which passes them through a weak reference to
 * handleMyFeatureMessage. The fields dndState, imStatus and previousImStatus carry the multi-step
 * DND exchange between those calls.
 */
package com.caltenix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.entity.StringPair;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.CacheManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.PhoneService;
import com.caltenix.service.SIPService;
import com.caltenix.uc.pbx.UcPbxManager;
import com.caltenix.util.CharsetUtil;
import com.caltenix.util.filter.ByteLengthFilter;
import com.caltenix.util.filter.LanguageFilter;
import com.nispok.snackbar.Snackbar.SnackbarDuration;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Hashtable;

import account2.VersionConfig;
import account2.VersionConfig.CallControlMode;
import account2.VersionConfig.ClientType;
import app.media.PresenceChecker;
import account.CommonPrefs;
import presence.PresenceConstants.ContactAvailability;
import presence.PresenceConstants.ImStatus;
import presence.PresenceConstants.PhoneStatus;

/**
 * Implements OnItemClickListener so the status list can hand taps straight to onItemClick; the DND
 * button and the today-message text use the clickListener field instead.
 */
public class MyFeatureActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Public message codes that handleMyFeatureMessage switches on. The _STD variants are handled
     * like their plain twins, except that the STANDARD presence reply counts only result 0 as
     * success, while MSG_PRESENCE_CHG_IND also accepts 18451.
     */
    public static final int MSG_TODAY_MSG_CHANGE_IND = 10;
    public static final int MSG_PRESENCE_CHG_IND = 11;
    public static final int MSG_PRESENCE_NOTIFY = 12;
    public static final int MSG_TODAY_MSG_CHANGE_IND_STD = 13;
    public static final int MSG_PRESENCE_CHG_IND_STD = 14;
    public static final int MSG_PRESENCE_NOTIFY_STD = 15;
    public static final int MSG_DND_REGISTER_IND = 16;
    public static final int MSG_MY_INFO_CHANGE_NOTIFY = 17;
    public static final int MSG_MY_INFO_CHANGE_NOTIFY_STD = 18;
    
    /**
     * Private failure and timeout codes. Values 0 to 2 do not overlap the public 10 to 18 range,
     * so one switch in handleMyFeatureMessage can tell both sets apart on the one shared handler.
     */
    private static final int MSG_SERVER_REQUEST_TIMEOUT = 0;
    private static final int MSG_FAILED_TODAY_MSG_CHANGE = 1;
    private static final int MSG_FAILED_PASSWORD_CHANGE = 2;

    /**
     * Delay, in milliseconds, before a request with no reply is reported as failed. Both
     * MSG_SERVER_REQUEST_TIMEOUT and MSG_FAILED_TODAY_MSG_CHANGE are posted with it.
     */
    private static final int REQUEST_TIMEOUT_MS = 5000;
    
    private static final String TAG = "MyFeatureActivity";

    /**
     * Stages of the combined DND exchange. NORMAL_0 means no exchange is running. SET_1 and
     * RELEASE_1 wait for the IM presence reply, SET_2 and RELEASE_2 wait for the phone DND
     * register reply, and SET_3 and RELEASE_3 wait for the final presence update.
     * handleMyFeatureMessage reads the stage to decide the next step.
     */
    enum DndState {
        NORMAL_0,
        SET_1,
        SET_2,
        SET_3,
        RELEASE_1,
        RELEASE_2,
        RELEASE_3
    }
    
    /**
     * Set in onCreate before the list height is measured, because measuring runs getView, which
     * reads the stored presence through this adapter.
     */
    private SqliteDbAdapter dbHelper = null;
    private ListView presenceList;
    private PresenceListAdapter presenceAdapter;
    /**
     * Its client type picks the server route in each request method: SIPService for PREMIUM and
     * BASIC, UcPbxManager for STANDARD.
     */
    private VersionConfig userInfo = null;
    /**
     * The IM status ordinal that the next changePresence call sends. It stays -1 until a list tap
     * or a DND step sets it.
     */
    private int imStatus = -1;
    /**
     * The IM status read from the database before a DND set or release starts. When the phone DND
     * step fails, it is copied back into imStatus and sent again.
     */
    private int previousImStatus = -1;
    /**
     * One dialog slot shared by the today-message editor and by each error dialog. Code that opens
     * a new dialog first dismisses the one showing, then replaces the reference.
     */
    private AlertDialog alertDialog = null;
    /**
     * One progress dialog slot. Each request path dismisses the dialog still showing before it
     * creates a new one, so at most one stays visible.
     */
    private ProgressDialog progressDialog = null;
    private Button dndButton = null;
    private TextView todayMsgText = null;
    
    /**
     * The trimmed editor text, kept until the reply arrives so that the success branch saves the
     * same text to preferences and to the database.
     */
    private String todayMessage;
    private DndState dndState;
    /**
     * Set when a phone DND request is handed to PhoneService. Failure indications in SET_2 or
     * RELEASE_2 show a snackbar and roll back only while it is set. The failure branches of
     * MSG_DND_REGISTER_IND and the server timeout clear it.
     */
    private boolean dndRequestPending;
    
    /**
     * Built in onCreate from CharsetUtil and passed to both input filters of the today-message
     * editor.
     */
    private Charset charset;
    private String accountPassword;
    ArrayList<StringPair> contacts;
    
    /**
     * Icon bitmaps decoded once in onCreate and recycled in onDestroy. A lookup for a status with
     * no entry returns null.
     */
    private Hashtable<ContactAvailability, Bitmap> videoIconBitmaps;
    private Hashtable<PhoneStatus, Bitmap> onlineIconBitmaps;
    /**
     * Set only by list taps, so the plain presence reply shows a success or failure snackbar only
     * for a status the user picked. It is cleared once that snackbar is shown.
     */
    private boolean userInitiatedChange;

    /**
     * Static, so it outlives each activity instance. Other senders post the public codes to it,
     * and it forwards them to whichever instance is attached.
     */
    public static ActivityMessageHandler messageHandler = null;

    /**
     * Finishes the activity when the new orientation is neither landscape nor portrait. A switch
     * between those two keeps the activity running.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.debug(TAG, "@onConfigurationChanged : process");
        
        int orientation = newConfig.orientation;
        if (orientation != Configuration.ORIENTATION_LANDSCAPE && orientation != Configuration.ORIENTATION_PORTRAIT) {
            finish();
        }
    }

    /**
     * Builds the screen: it finds views, wires listeners, sets DND button visibility by client
     * type and decodes the icon bitmaps. The handler must exist or be repointed here before any
     * request method runs, because those methods post their timeouts to it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.info(TAG, "@onCreate : process");
        super.onCreate(savedInstanceState);
        WidgetManager.applyStatusBarColor(getWindow());
        setContentView(R.layout.presence_my_features);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
        // A later instance repoints the existing static handler instead of creating a new one, so
        // messages sent to the shared field reach the current screen.
        if (messageHandler == null) {
            messageHandler = new ActivityMessageHandler(this);
        } else {
            messageHandler.setActivity(this);
        }
        
        userInfo = VersionConfig.getInstance(getApplicationContext());
        
        charset = Charset.forName(CharsetUtil.getCharsetName(getApplicationContext(), false));
        
        final RelativeLayout imagePresence = (RelativeLayout)findViewById(R.id.image_presence_my_feature_picture_layout);
        imagePresence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), PictureSettingActivity.class);
                // CLEAR_TOP removes activities above an existing PictureSettingActivity in its
                // task. SINGLE_TOP then delivers the intent to that activity instead of creating
                // another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        
        todayMsgText = (TextView)findViewById(R.id.tv_my_today_msg_text_my_feature);
        todayMsgText.setOnClickListener(clickListener);

        presenceList = (ListView) findViewById(R.id.list_presence_my_presence_list);
        presenceList.setOnItemClickListener(this);
        // getDrawable with a Theme argument needs API 21, which is what the TargetApi annotation
        // on this method covers.
        presenceList.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider,
                getApplicationContext().getTheme()));
        presenceList.setDividerHeight(1);
        presenceList.setSelector(R.drawable.list_selector_background);
        // The checked row is drawn by getView from the stored presence, not from the list's own
        // selection.
        presenceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        
        // The rows are the labels in the im_presence array. onItemClick and getView both map a row
        // back to a status by comparing its label with the single status strings.
        String[] statusArray = getResources().getStringArray(R.array.im_presence);
        ArrayList<String> presenceItem = new ArrayList<String>();

        for (String status : statusArray) {
            presenceItem.add(status);
        }
        
        presenceAdapter = new PresenceListAdapter(this,
                R.layout.simple_list_single_checked, presenceItem);      
        dndButton = (Button)findViewById(R.id.button_set_dnd_my_feature);
        dndButton.setOnClickListener(clickListener);
        
        // The DND button and its caption are hidden for BASIC clients, and also when MEX is
        // available with WOV_MEX call control. For those setups the combined DND exchange cannot
        // start.
        if (userInfo.getClientType().equals(ClientType.BASIC) ||
                (userInfo.isMexFeatureAvailable() && userInfo.getCallControlMode().equals(CallControlMode.WOV_MEX))) {
            dndButton.setVisibility(View.GONE);
            TextView dndTextView = (TextView)findViewById(R.id.textview_set_dnd_my_feature);
            dndTextView.setVisibility(View.GONE);
        } else {
            dndButton.setVisibility(View.VISIBLE);
            TextView dndTextView = (TextView)findViewById(R.id.textview_set_dnd_my_feature);
            dndTextView.setVisibility(View.VISIBLE);
        }
        
        presenceList.setAdapter(presenceAdapter);
        
        presenceList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        
        // Must come before setListViewHeightBasedOnChildren, because measuring each row calls
        // getView, which queries presence through this adapter.
        dbHelper = SqliteDbAdapter.getInstance(getApplicationContext());
        // These tables are read by updateMyStatusInfo, which first runs from onResume after
        // onCreate has finished.
        initOnlineIconBitmaps();
        initVideoIconBitmaps();
        
        // Gives the list a fixed height equal to all of its rows, so it does not scroll by itself.
        // Over-scroll is switched off above for the same layout.
        setListViewHeightBasedOnChildren(presenceAdapter, presenceList);
        
        // Starts with no DND exchange in progress. Until a DND step changes this, the reply
        // handler takes the plain presence branch.
        dndState = DndState.NORMAL_0;
        
        // Registered here and removed in onDestroy, so the stack manager's list tracks this
        // screen's lifetime.
        ActivityStackManager.getInstance().addSubActivity(this);
    }

    /**
     * Frees the bitmaps and the progress dialog, then removes the pending messages for each code
     * the switch handles and clears the handler's activity reference. A reply that arrives later
     * is then dropped instead of reaching a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        LogUtil.info(TAG, "@onDestroy : process");
        super.onDestroy();

        if (videoIconBitmaps != null) {
            recycleVideoIconBitmaps();
        }
        
        if (onlineIconBitmaps != null) {
            recycleOnlineIconBitmaps();
        }
        
        // A progress dialog still attached to a destroyed activity's window would be leaked, so it
        // is dismissed here.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        
        if (messageHandler != null) {
            messageHandler.removeMessages(MSG_SERVER_REQUEST_TIMEOUT);
            messageHandler.removeMessages(MSG_FAILED_TODAY_MSG_CHANGE);
            messageHandler.removeMessages(MSG_FAILED_PASSWORD_CHANGE);
            messageHandler.removeMessages(MSG_TODAY_MSG_CHANGE_IND);
            messageHandler.removeMessages(MSG_PRESENCE_CHG_IND);
            messageHandler.removeMessages(MSG_PRESENCE_NOTIFY);
            messageHandler.removeMessages(MSG_TODAY_MSG_CHANGE_IND_STD);
            messageHandler.removeMessages(MSG_PRESENCE_CHG_IND_STD);
            messageHandler.removeMessages(MSG_PRESENCE_NOTIFY_STD);
            messageHandler.removeMessages(MSG_DND_REGISTER_IND);
            messageHandler.removeMessages(MSG_MY_INFO_CHANGE_NOTIFY);
            messageHandler.removeMessages(MSG_MY_INFO_CHANGE_NOTIFY_STD);
            
            messageHandler.clearActivity();
        }

        ActivityStackManager.getInstance().removeSubActivity(this);
    }

    /**
     * Up navigation just finishes the activity. Every item, including ids this method does not
     * know, is reported as handled because it returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        }
        
        return true;
    }

    @Override
    protected void onPause() {
        LogUtil.info(TAG, "@onPause : process");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        LogUtil.info(TAG, "@onRestart : process");
        super.onRestart();
    }

    /**
     * Reloads the header and the list from the database each time the screen returns, so changes
     * stored while it was hidden show up.
     */
    @Override
    protected void onResume() {
        LogUtil.info(TAG, "@onResume : process");
        super.onResume();
        
        refreshHeaderView();
        refreshPresenceListView();
    }

    /**
     * When keep-alive is enabled, asks KeepAliveService to stop power-save mode after 1000 ms.
     * onStop sends the matching start request.
     */
    @Override
    protected void onStart() {
        LogUtil.info(TAG, "@onStart : process");
        super.onStart();
        
        if (KeepAliveService.isKeepAliveEnabled) {
            if (KeepAliveService.keepAliveHandler != null) {
                // The message carries the application context in obj, not this activity.
                Message message = Message.obtain();
                message.what = KeepAliveService.MSG_STOP_POWER_SAVE;
                message.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(message, 1000);
            } else {
                LogUtil.error(TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }

    @Override
    protected void onStop() {
        LogUtil.info(TAG, "@onStop : process");
        super.onStop();
        
        TaskManager tm = TaskManager.getInstance(getApplicationContext());
        // Power save is requested only when TaskManager reports the app's task as in the
        // background. Stopping while still in the foreground sends nothing.
        if (tm.isMyTaskBackground(getApplicationContext())) {
            if (KeepAliveService.keepAliveHandler != null) {
                Message message = Message.obtain();
                message.what = KeepAliveService.MSG_START_POWER_SAVE;
                message.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(message, 1000);
            } else {
                LogUtil.error(TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }

    /**
     * Maps the tapped label to an ImStatus ordinal by comparing it with each status string. A
     * label that matches none falls back to ONLINE. Resetting dndState to NORMAL_0 sends the reply
     * down the plain presence branch, and userInitiatedChange makes that branch show a snackbar.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.info(TAG, "@onItemClick : process");
        if (parent != null && parent.equals(presenceList)) {
            int newImStatus;
            String[] statusArray = getResources().getStringArray(R.array.im_presence);
            
            LogUtil.debug(TAG, "onItemClick:"+statusArray[position]+", position:"+position);

            if (getString(R.string.online).equals(statusArray[position])) {
                newImStatus = ImStatus.ONLINE.ordinal();
            } else if (getString(R.string.busy).equals(statusArray[position])) {
                newImStatus = ImStatus.BUSY.ordinal();
            } else if (getString(R.string.away).equals(statusArray[position])) {
                newImStatus = ImStatus.AWAY.ordinal();
            } else if (getString(R.string.be_right_back).equals(statusArray[position])) {
                newImStatus = ImStatus.BE_RIGHTBACK.ordinal();
            } else if (getString(R.string.out_of_office).equals(statusArray[position])) {
                newImStatus = ImStatus.OUT_OF_OFFICE.ordinal();
            } else if (getString(R.string.in_a_meeting).equals(statusArray[position])) {
                newImStatus = ImStatus.IN_A_MEETING.ordinal();
            } else if (getString(R.string.dnd).equals(statusArray[position])) {
                newImStatus = ImStatus.DND.ordinal();
            } else {
                newImStatus = ImStatus.ONLINE.ordinal();
            }

            imStatus = newImStatus;
            // A tap during a DND exchange drops that exchange's stage, so its later replies are
            // handled as plain presence replies.
            dndState = DndState.NORMAL_0;
            userInitiatedChange = true;

            changePresence();
        }
    }
    
    /**
     * Writes accountPassword into the stored login account for the current user id and server IP.
     * No update runs when the query returns null or finds no row.
     */
    protected void updateLocalDbAccount() {
        SqliteDbAdapter sqlDB = SqliteDbAdapter.getInstance(this);
        String loginAccountName = CommonPrefs.getUserId(getApplicationContext());
        Cursor cursor = sqlDB.fetchLoginAccountByServer(loginAccountName,
                CommonPrefs.getServerIp(getApplicationContext()));
        if (cursor == null) {
            LogUtil.error(TAG, "@updateLocalDbAccount : c is null");
            return;
        }
        
        // Only whether a row exists matters, so the cursor is closed right after moveToFirst.
        boolean resultFlag = cursor.moveToFirst();
        cursor.close();
        
        if (resultFlag) {
            ContentValues values = new ContentValues();
            values.put("account_pwd", accountPassword);

            // The update matches on account_id alone, while the existence check above also used
            // the server IP.
            String[] whereArgs = {loginAccountName};

            LogUtil.debug(TAG, "@updateLocalDbAccount : account [" + loginAccountName + "] is updated in database");
            sqlDB.updateLoginUserPassword(values, "account_id = ?", whereArgs);
        }
    }

    /**
     * Shared by the DND button and the today-message text. The button's action depends on
     * isWholenessDndEnabled: true starts setting combined DND at step 1, and false starts
     * releasing it. refreshPresenceListView labels the button with the same test, so the label and
     * the action agree.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.button_set_dnd_my_feature:
                    if (isWholenessDndEnabled()) {
                        setWholenessDnd(1);
                    } else {
                        releaseWholenessDnd(1);
                    }
                    
                    break;
                case R.id.tv_my_today_msg_text_my_feature:
                    showTodayMsgDialog();
                    
                    break;
            }
        }
    };
    
    /**
     * Sends imStatus together with the current video status as a presence-change request, routed
     * by client type. PREMIUM and BASIC go to SIPService as code 40020, and STANDARD goes to
     * UcPbxManager. Any other client type sends nothing. Each of the three routes first shows a
     * non-cancelable progress dialog and posts MSG_SERVER_REQUEST_TIMEOUT, which the presence
     * reply codes remove.
     */
    void changePresence() {
        int videoStatus = PresenceChecker.getLoginUserVideoStatus(getApplicationContext());
        // A video status of -1 returns before any dialog, timeout or request is set up.
        if (videoStatus == -1) {
            return;
        }
        
        Message msg;
        Bundle bundle;
        
        if (userInfo.getClientType().equals(ClientType.PREMIUM)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(getString(R.string.request_server));
            progressDialog.setMessage(getString(R.string.waiting));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The timeout is posted before the handler check. If SIPService's handler is null, the
            // progress dialog stays up until the timeout fires 5000 ms later and closes it.
            messageHandler.sendEmptyMessageDelayed(MSG_SERVER_REQUEST_TIMEOUT, REQUEST_TIMEOUT_MS);
            
            if (SIPService.commonHandler == null) {
                LogUtil.error(TAG, "@changePresence : SIPService.mHandler is null");
                return;
            }

            // The SIPService routes only create msg and bundle here. The shared lines at the end
            // of the method fill and send them, using the keys get_member_status and is_first
            // instead of the STANDARD route's first_status.
            msg = Message.obtain();
            msg.what = 40020;

            bundle = new Bundle();
        } else if (userInfo.getClientType().equals(ClientType.BASIC)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(getString(R.string.request_server));
            progressDialog.setMessage(getString(R.string.waiting));
            progressDialog.setCancelable(false);
            progressDialog.show();

            messageHandler.sendEmptyMessageDelayed(MSG_SERVER_REQUEST_TIMEOUT, REQUEST_TIMEOUT_MS);

            if (SIPService.commonHandler == null) {
                LogUtil.error(TAG, "@changePresence : SIPService.mHandler is null");
                return;
            }

            msg = Message.obtain();
            msg.what = 40020;

            bundle = new Bundle();
        } else if (userInfo.getClientType().equals(ClientType.STANDARD)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(getString(R.string.request_server));
            progressDialog.setMessage(getString(R.string.waiting));
            progressDialog.setCancelable(false);
            progressDialog.show();

            messageHandler.sendEmptyMessageDelayed(MSG_SERVER_REQUEST_TIMEOUT, REQUEST_TIMEOUT_MS);

            // The STANDARD route builds and sends its own message inside this branch, with
            // first_status false and no get_member_status key.
            if (UcPbxManager.commonHandler != null) {
                msg = Message.obtain();
                msg.what = UcPbxManager.COMMON_MESSAGE_REQ_MY_PRESENCE_CHANGE;

                bundle = new Bundle();
                bundle.putInt("im_status", imStatus);
                bundle.putInt("video_status", videoStatus);
                bundle.putBoolean("first_status", false);
                msg.setData(bundle);

                UcPbxManager.commonHandler.sendMessage(msg);
            } else {
                LogUtil.error(TAG, "@changePresence : UCPBXManager.mCommonMsgHandler is null");
            }
            
            // Returning here means only the PREMIUM and BASIC branches reach the shared SIPService
            // send below, and both of them leave msg and bundle set.
            return;
        } else {
            return;
        }
        
        bundle.putInt("im_status", imStatus);
        bundle.putInt("video_status", videoStatus);
        bundle.putInt("get_member_status", 0);
        bundle.putBoolean("is_first", false);
        msg.setData(bundle);
        SIPService.commonHandler.sendMessage(msg);
    }
    
    /**
     * Opens an editor prefilled with the stored today message. OK trims the text into
     * todayMessage, posts MSG_FAILED_TODAY_MSG_CHANGE as a 5000 ms timeout, swaps the editor for a
     * progress dialog and sends the text to the client type's handler. The reply code,
     * MSG_TODAY_MSG_CHANGE_IND or its _STD twin, removes that timeout.
     */
    private void showTodayMsgDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        
        ByteLengthFilter byteLengthFilter = null;
        
        // STANDARD gets a limit of 63 and every other client type gets 100. The limit and the
        // charset both go to ByteLengthFilter.
        if (userInfo.getClientType().equals(ClientType.STANDARD)) {
            byteLengthFilter = new ByteLengthFilter(getApplicationContext(), 63, charset);
        } else if (userInfo.getClientType().equals(ClientType.PREMIUM) || userInfo.getClientType().equals(ClientType.BASIC)) {
            byteLengthFilter = new ByteLengthFilter(getApplicationContext(), 100, charset);
        } else {
            byteLengthFilter = new ByteLengthFilter(getApplicationContext(), 100, charset);
        }
        
        LanguageFilter languageFilter = new LanguageFilter(getApplicationContext(), charset);
        
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dialog_today_msg, (ViewGroup)findViewById(R.id.today_msg_setting));
        String userTodayMsg = CommonPrefs.getUserTodayMsg(getApplicationContext());
        final EditText todayMsgEdit = (EditText)dialogView.findViewById(R.id.today_msg_edit);
        todayMsgEdit.setText(userTodayMsg);
        // Both filters run on each edit, in this order: the length filter first, then
        // LanguageFilter.
        todayMsgEdit.setFilters(new InputFilter[] {byteLengthFilter, languageFilter});
        
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Kept in a field rather than only sent, because the reply handler later saves
                // this same text.
                todayMessage = todayMsgEdit.getText().toString().trim();
                
                Message msg;
                
                if (userInfo.getClientType().equals(ClientType.PREMIUM)) {
                    // The timeout is posted before the handler check, so a null SIPService handler
                    // still ends in the timeout error dialog after 5000 ms.
                    messageHandler.sendEmptyMessageDelayed(MSG_FAILED_TODAY_MSG_CHANGE, REQUEST_TIMEOUT_MS);
                    
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = new ProgressDialog(MyFeatureActivity.this);
                    progressDialog.setTitle(getString(R.string.request_server));
                    progressDialog.setMessage(getString(R.string.waiting));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    alertDialog.dismiss();
                    
                    if (SIPService.commonHandler == null) {
                        LogUtil.error(TAG, "@requestTodayMsgChange : SIPService.mHandler is null");
                        return;
                    }

                    msg = Message.obtain();
                    // Code 40024 carries the message text in obj. It is filled and sent by the
                    // shared lines after the branches.
                    msg.what = 40024;
                } else if (userInfo.getClientType().equals(ClientType.BASIC)) {
                    messageHandler.sendEmptyMessageDelayed(MSG_FAILED_TODAY_MSG_CHANGE, REQUEST_TIMEOUT_MS);
                    
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = new ProgressDialog(MyFeatureActivity.this);
                    progressDialog.setTitle(getString(R.string.request_server));
                    progressDialog.setMessage(getString(R.string.waiting));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    alertDialog.dismiss();
                    
                    if (SIPService.commonHandler == null) {
                        LogUtil.error(TAG, "@requestTodayMsgChange : SIPService.mHandler is null");
                        return;
                    }

                    msg = Message.obtain();
                    msg.what = 40024;
                } else if (userInfo.getClientType().equals(ClientType.STANDARD)) {
                    messageHandler.sendEmptyMessageDelayed(MSG_FAILED_TODAY_MSG_CHANGE, REQUEST_TIMEOUT_MS);
                    
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = new ProgressDialog(MyFeatureActivity.this);
                    progressDialog.setTitle(getString(R.string.request_server));
                    progressDialog.setMessage(getString(R.string.waiting));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    alertDialog.dismiss();
                    
                    if (UcPbxManager.commonHandler != null) {
                        msg = Message.obtain();
                        msg.what = UcPbxManager.COMMON_MESSAGE_REQ_TODAY_MESSAGE_CHANGE;
                        
                        msg.obj = todayMessage;
                        UcPbxManager.commonHandler.sendMessage(msg);
                    } else {
                        LogUtil.error(TAG, "@requestTodayMsgChange : UCPBXManager.mCommonMsgHandler is null");
                    }
                    
                    return;
                } else {
                    return;
                }
                
                msg.obj = todayMessage;
                SIPService.commonHandler.sendMessage(msg);
            }
        };
        
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The dialog opens with SOFT_INPUT_STATE_VISIBLE, so the keyboard is hidden first
                // to keep it from staying up after the dialog closes.
                inputManager.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);

                alertDialog.cancel();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.title_today_msg));
        builder.setPositiveButton(getString(R.string.ok), okListener);
        builder.setNegativeButton(getString(R.string.cancel), cancelListener);

        builder.setView(dialogView);

        alertDialog = builder.create();
        alertDialog.setCancelable(true);
        // ADJUST_RESIZE shrinks the dialog window to make room for the keyboard, and STATE_VISIBLE
        // opens the keyboard together with the dialog.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
    }

    /**
     * Array adapter over the status labels. Its getView draws an icon for each label and sets the
     * radio button from the stored presence, not from the list's selection state.
     */
    public class PresenceListAdapter extends ArrayAdapter<String> {
        private ArrayList<String> items;
        
        public PresenceListAdapter(Context context, int textViewResourceId, ArrayList<String> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }
        
        /**
         * Reuses convertView when the list passes one and otherwise inflates a new row, then sets
         * its icon, text and radio state. Label matching decides the icon, while the row index
         * decides whether the radio is checked.
         */
        @SuppressLint("InflateParams")
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View viewObj = convertView;
            String item = items.get(position);
            
            if (viewObj == null) {
                LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so layout params on the XML root are not applied.
                // InflateParams silences the lint warning about that.
                viewObj = inflater.inflate(R.layout.simple_list_single_checked, null);
            }
            
            ImageView iconView = (ImageView)viewObj.findViewById(R.id.simple_list_icon);
            TextView textView = (TextView)viewObj.findViewById(R.id.simple_list_text);
            RadioButton radioButton = (RadioButton)viewObj.findViewById(R.id.simple_list_radio);
            
            if (item != null) {
                textView.setText(item);
                
                // The icon is chosen by label text. A label that matches none of these strings
                // keeps whatever icon the reused view already shows.
                if (getString(R.string.online).equals(item)) {
                    iconView.setImageDrawable(getResources().
                            getDrawable(R.drawable.list_icon_im_online, getApplicationContext().getTheme()));
                } else if (getString(R.string.busy).equals(item)) {
                    iconView.setImageDrawable(getResources().
                            getDrawable(R.drawable.list_icon_im_busy, getApplicationContext().getTheme()));
                } else if (getString(R.string.away).equals(item)) {
                    iconView.setImageDrawable(getResources().
                            getDrawable(R.drawable.list_icon_im_away, getApplicationContext().getTheme()));
                } else if (getString(R.string.be_right_back).equals(item)) {
                    iconView.setImageDrawable(getResources().
                            getDrawable(R.drawable.list_icon_im_berightback, getApplicationContext().getTheme()));
                } else if (getString(R.string.out_of_office).equals(item)) {
                    iconView.setImageDrawable(getResources().
                            getDrawable(R.drawable.list_icon_im_outofoffice, getApplicationContext().getTheme()));
                } else if (getString(R.string.in_a_meeting).equals(item)) {
                    iconView.setImageDrawable(getResources().
                            getDrawable(R.drawable.list_icon_im_inameeting, getApplicationContext().getTheme()));
                } else if (getString(R.string.dnd).equals(item)) {
                    iconView.setImageDrawable(getResources().
                            getDrawable(R.drawable.list_icon_im_dnd, getApplicationContext().getTheme()));
                }
            }
            
            // Queried once for each drawn row. A result of -1 disables the radio buttons instead
            // of checking one.
            int imStatus = getImStatusPosition();
            if (imStatus >= 0) {
                radioButton.setEnabled(true);
                
                // Compares the row index with the fixed order in getImStatusPosition, not with the
                // row's label.
                if (imStatus == position) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }
            } else {
                radioButton.setEnabled(false);
            }
            
            return viewObj;
        }
    }
    
    /**
     * Turns the stored im_status into a row index using a fixed order: ONLINE 0, DND 1, BUSY 2,
     * IN_A_MEETING 3, AWAY 4, BE_RIGHTBACK 5, OUT_OF_OFFICE 6. The matching row is checked only
     * when im_presence lists its labels in that order. A null cursor or an empty result returns 0,
     * so the first row is checked. Any other stored status returns -1.
     */
    private int getImStatusPosition() {
        int returnValue = 0;
        Cursor c = dbHelper.fetchLoginUserPresence();
        if (c == null) {
            LogUtil.error(TAG, "@onItemClick: cursor is null");
        } else {
            if (c.getCount() > 0) {
                int presence = c.getInt(c.getColumnIndex("im_status"));
                
                if (presence == ImStatus.ONLINE.ordinal()) {
                    returnValue = 0;
                } else if (presence == ImStatus.DND.ordinal()) {
                    returnValue = 1;
                } else if (presence == ImStatus.BUSY.ordinal()) {
                    returnValue = 2;
                } else if (presence == ImStatus.IN_A_MEETING.ordinal()) {
                    returnValue = 3;
                } else if (presence == ImStatus.AWAY.ordinal()) {
                    returnValue = 4;
                } else if (presence == ImStatus.BE_RIGHTBACK.ordinal()) {
                    returnValue = 5;
                } else if (presence == ImStatus.OUT_OF_OFFICE.ordinal()) {
                    returnValue = 6;
                } else {
                    LogUtil.error(TAG, "@getPositionOfIMstatus : invalid state");
                    returnValue = -1;
                }
            }
            
            c.close();
        }

        return returnValue;
    }

    /**
     * Measures every row with no constraints, since measure(0, 0) passes UNSPECIFIED specs, and
     * sets the list height to the sum of the rows plus the dividers between them. Example: 7 rows
     * of 48 px with the 1 px divider set in onCreate give 7 × 48 + 6 × 1 = 342 px.
     */
    private void setListViewHeightBasedOnChildren(Adapter adapter, ListView listView) {
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView makes getView inflate a new row for each measurement, so
            // no measured view is reused.
            View itemView = adapter.getView(i, null, listView);
            itemView.measure(0, 0);
            totalHeight += itemView.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There is one divider fewer than there are rows, so the dividers add (count - 1) ×
        // height.
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * Step 1 starts combined DND: it sets imStatus to DND, saves the stored status for rollback
     * and calls changePresence with dndState at SET_1. Step 2 runs from the reply handler after
     * that succeeds. It asks PhoneService for phone DND (SET_2) unless the
     * pref_phone_presence_dnd_check preference already shows the phone in DND, in which case the
     * exchange ends at NORMAL_0 with a success snackbar. Any other step value does nothing.
     */
    private void setWholenessDnd(int step) {
        LogUtil.debug(TAG, "@setWholenessDnd : step [" + step + "]");
        if (step == 1) {
            dndState = DndState.SET_1;
            imStatus = ImStatus.DND.ordinal();

            Cursor c = dbHelper.fetchLoginUserPresence();
            // Defaults to DND when no row can be read, so a later rollback would send DND again.
            int presence = ImStatus.DND.ordinal();
            if (c != null) {
                if (c.getCount() > 0) {
                    presence = c.getInt(c.getColumnIndex("im_status"));
                }

                c.close();
            } else {
                LogUtil.error(TAG, "@setWholenessDnd : cursor is null");
            }

            previousImStatus = presence;

            changePresence();
        } else if (step == 2) {
            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The preference, not the stored phone_status, decides whether a phone request is
            // needed in step 2.
            boolean isDNDSet = pref.getBoolean("pref_phone_presence_dnd_check", false);

            if (!isDNDSet) {
                LogUtil.debug(TAG, "@setWholenessDnd : current phone is not DND state");

                dndState = DndState.SET_2;
                changePhoneStatusDnd(true);
            } else {
                LogUtil.debug(TAG, "@setWholenessDnd : current phone is DND state");

                // The progress dialog from step 1 stays open while a phone request follows. On
                // this path the exchange ends, so the dialog is closed here.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                dndState = DndState.NORMAL_0;
                WidgetManager.showSnackBar(this, getString(R.string.wholeness_dnd_set_success), SnackbarDuration.LENGTH_SHORT);
            }
        }
    }

    /**
     * Mirrors setWholenessDnd. Step 1 sends ONLINE with dndState at RELEASE_1 after saving the
     * stored status. Step 2 ends at NORMAL_0 with a success snackbar when the preference shows the
     * phone is not in DND, and otherwise asks PhoneService to clear phone DND in RELEASE_2.
     */
    private void releaseWholenessDnd(int step) {
        LogUtil.debug(TAG, "@releaseWholenessDnd : step [" + step + "]");
        if (step == 1) {
            dndState = DndState.RELEASE_1;
            imStatus = ImStatus.ONLINE.ordinal();

            Cursor c = dbHelper.fetchLoginUserPresence();
            // Defaults to DND when no row can be read. This is the value a failed phone step would
            // restore.
            int presence = ImStatus.DND.ordinal();
            if (c != null) {
                if (c.getCount() > 0) {
                    presence = c.getInt(c.getColumnIndex("im_status"));
                }

                c.close();
            } else {
                LogUtil.error(TAG, "@releaseWholenessDnd : cursor is null");
            }

            previousImStatus = presence;

            changePresence();
        } else if (step == 2) {
            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            boolean isDNDSet = pref.getBoolean("pref_phone_presence_dnd_check", false);

            if (!isDNDSet) {
                LogUtil.debug(TAG, "@releaseWholenessDnd : current phone is not DND state");

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                dndState = DndState.NORMAL_0;
                WidgetManager.showSnackBar(this, getString(R.string.wholeness_dnd_release_success), SnackbarDuration.LENGTH_SHORT);
            } else {
                LogUtil.debug(TAG, "@releaseWholenessDnd : current phone is DND state");

                dndState = DndState.RELEASE_2;
                changePhoneStatusDnd(false);
            }
        }
    }
    
    /**
     * Returns false only when the stored im_status is DND and the phone is in DND, shown either by
     * the stored phone_status or by the pref_phone_presence_dnd_check preference. Every other case
     * returns true, including a null or empty cursor, and true makes the button offer to set DND.
     * Example: im_status DND, phone_status not DND and preference false give true.
     */
    private boolean isWholenessDndEnabled() {
        LogUtil.debug(TAG, "@isWholenessDndEnable : process");

        boolean result = true;
        int myPresence;
        int myMessage;

        Cursor c = dbHelper.fetchLoginUserPresence();
        if (c != null) {
            if (c.getCount() > 0) {
                myPresence = c.getInt(c.getColumnIndex("im_status"));
                myMessage = c.getInt(c.getColumnIndex("phone_status"));

                LogUtil.debug(TAG, "@isWholenessDndEnable : myPresence [" + myPresence + "] myPhoneStatus [" +
                        myMessage + "]");

                final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                boolean isDNDSet = pref.getBoolean("pref_phone_presence_dnd_check", false);

                LogUtil.debug(TAG, "@isWholenessDndEnable : isDNDSet [" + isDNDSet + "]");

                if ((myPresence == ImStatus.DND.ordinal()) && ((myMessage == PhoneStatus.DND.ordinal()) || isDNDSet)) {
                    LogUtil.debug(TAG, "@isWholenessDndEnable : must set disable");
                    result = false;
                }
            } else {
                LogUtil.error(TAG, "@isWholenessDndEnable : cursor is empty");
            }

            c.close();
        } else {
            LogUtil.error(TAG, "@isWholenessDndEnable : cursor is null");
        }

        return result;
    }
    
    /**
     * Handles each code that messageHandler forwards while an activity is attached. toastMsg
     * collects the snackbar text for the branches that fall through to a shared ending, while
     * branches that return early show their own feedback or none.
     */
    private void handleMyFeatureMessage (Message msg) {
        int msgId = msg.what;
        String toastMsg = null;
        
        switch (msgId) {
            // Reply to a today-message change. Result 0 saves the text and confirms it. Any other
            // result shows an error dialog that includes the result code.
            case MSG_TODAY_MSG_CHANGE_IND:
                LogUtil.debug(TAG, "@processMyFeatureHandler : MESSAGE_TODAY_MESSAGE_CHANGE_IND");
                
                Bundle bundle = msg.getData();
                int result = bundle.getInt("result");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                
                // Removing the pending timeout stops its error dialog from appearing after a reply
                // has already arrived.
                messageHandler.removeMessages(MSG_FAILED_TODAY_MSG_CHANGE);
                
                if (result == 0) {
                    LogUtil.debug(TAG, "@processMyFeatureHandler : success");
                    // Saved both to preferences and to the presence row, because the editor reads
                    // the preference while the header reads the database.
                    CommonPrefs.setUserTodayMsg(getApplicationContext(), todayMessage);
                    int userKey = CommonPrefs.getUserKey(getApplicationContext());
                    dbHelper.updateLoginUserPresenceMessage(userKey, todayMessage);
                    refreshHeaderView();

                    WidgetManager.showSnackBar(this, getString(R.string.today_msg_changed), SnackbarDuration.LENGTH_SHORT);
                    return;
                } else {
                    toastMsg = getString(R.string.today_msg_not_changed);
                    String errMsg = toastMsg + ": result=" + result;
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    
                    // Dismisses the shared alertDialog field rather than the dialog argument. The
                    // field still points to this error dialog, because it is assigned right after
                    // create below.
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    };
                    
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.error));
                    builder.setMessage(errMsg);

                    builder.setNeutralButton(getString(R.string.ok), listener);

                    alertDialog = builder.create();
                    alertDialog.setCancelable(true);
                    alertDialog.show();
                    
                    LogUtil.debug(TAG, "@processMyFeatureHandler : failed: "+msg);
                }
                
                break;
            // Fires when no today-message reply arrived within 5000 ms. It closes the progress
            // dialog and shows a timeout error in the shared dialog slot.
            case MSG_FAILED_TODAY_MSG_CHANGE: {
                LogUtil.debug(TAG, "@processMyFeatureHandler : MESSAGE_FAILED_TODAY_MSG_CHANGE");
                
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String errMsg = getString(R.string.today_msg_not_changed) + ": " + "Timeout";
                
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                };
                
                builder.setTitle(getString(R.string.error));
                builder.setMessage(errMsg);
                
                builder.setNeutralButton(getString(R.string.ok), listener);
                
                alertDialog = builder.create();
                alertDialog.setCancelable(true);
                alertDialog.show();
                
                break;
            }
            // Shows the same kind of timeout error dialog, using the password-not-changed text.
            case MSG_FAILED_PASSWORD_CHANGE: {
                LogUtil.debug(TAG, "@processMyFeatureHandler : MESSAGE_FAILED_PASSWORD_CHANGE");

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String errMsg = getString(R.string.password_not_changed) + ": " + "Timeout";

                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                };

                builder.setTitle(getString(R.string.error));
                builder.setMessage(errMsg);

                builder.setNeutralButton(getString(R.string.ok), listener);

                alertDialog = builder.create();
                alertDialog.setCancelable(true);
                alertDialog.show();

                break;
            }
            // Reply to a presence change. Result 0 or 18451 counts as success. The DND stage
            // decides what follows: SET_1 and RELEASE_1 go on to step 2, SET_3 and RELEASE_3 end
            // the exchange with a snackbar, and any other stage only closes the dialog and gives
            // feedback if the user picked the status.
            case MSG_PRESENCE_CHG_IND: {
                LogUtil.debug(TAG, "@processMyFeatureHandler : MESSAGE_PRESENCE_CHG_IND");

                Bundle bundle1 = msg.getData();

                LogUtil.debug(TAG, "@processMyFeatureHandler : wholeness DND process step [" + dndState + "]");

                messageHandler.removeMessages(MSG_SERVER_REQUEST_TIMEOUT);
                int result1 = bundle1.getInt("result");
                if (result1 == 0 || result1 == 18451) {
                    LogUtil.debug(TAG, "@processMyFeatureHandler : success");

                    // The SET_1 and RELEASE_1 paths leave the progress dialog open, because step 2
                    // may send a phone request that still needs it.
                    if (dndState.equals(DndState.SET_1)) {
                        setWholenessDnd(2);

                        refreshPresenceListView();
                        return;
                    } else if (dndState.equals(DndState.SET_3)) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        toastMsg = getString(R.string.wholeness_dnd_set_success);
                    } else if (dndState.equals(DndState.RELEASE_1)) {
                        releaseWholenessDnd(2);
                        
                        refreshPresenceListView();
                        return;
                    } else if (dndState.equals(DndState.RELEASE_3)) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        toastMsg = getString(R.string.wholeness_dnd_release_success);
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        
                        if (userInitiatedChange) {
                            WidgetManager.showSnackBar(this, getString(R.string.change_my_presence_successfully),
                                    SnackbarDuration.LENGTH_SHORT);
                            userInitiatedChange = false;
                        }

                        refreshPresenceListView();
                        return;
                    }
                } else {
                    // On failure, a DND stage from phase 1 or 3 gets a failure snackbar and is
                    // reset to NORMAL_0 below. No rollback request is sent from this branch.
                    LogUtil.error(TAG, "@processMyFeatureHandler : fail");

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (dndState.equals(DndState.SET_1) || dndState.equals(DndState.SET_3)) {
                        toastMsg = getString(R.string.wholeness_dnd_set_fail);
                    } else if (dndState.equals(DndState.RELEASE_1) || dndState.equals(DndState.RELEASE_3)) {
                        toastMsg = getString(R.string.wholeness_dnd_release_fail);
                    } else {
                        if (userInitiatedChange) {
                            WidgetManager.showSnackBar(this, getString(R.string.change_my_presence_failed),
                                    SnackbarDuration.LENGTH_SHORT);
                            userInitiatedChange = false;
                        }

                        refreshPresenceListView();
                        return;
                    }
                }

                // Shared ending for the DND outcomes that set toastMsg. It ends the exchange and
                // redraws from the database.
                WidgetManager.showSnackBar(this, toastMsg, SnackbarDuration.LENGTH_SHORT);
                
                dndState = DndState.NORMAL_0;
                refreshPresenceListView();
                break;
            }
            // Presence notices for other members are ignored. Only the logged-in user's key
            // triggers a redraw.
            case MSG_PRESENCE_NOTIFY:
                LogUtil.debug(TAG, "@processMyFeatureHandler : MESSAGE_PRESENCE_NOTIFY");
                Bundle bundle11 = msg.getData();
                int key = bundle11.getInt("key");
                int myKey = CommonPrefs.getUserKey(getApplicationContext());
                
                if (key == myKey) {
                    LogUtil.debug(TAG, "@processMyFeatureHandler : my presence notify");
                    refreshPresenceListView();
                }
                
                break;
            // Ends a request that got no reply: it closes the progress dialog, reports failure and
            // redraws from the database, so the screen shows the stored status rather than the one
            // that was requested.
            case MSG_SERVER_REQUEST_TIMEOUT:
                LogUtil.debug(TAG, "@processMyFeatureHandler : MESSAGE_SERVER_REQUEST_TIMEOUT");

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                WidgetManager.showSnackBar(this, getString(R.string.failed_request_server), SnackbarDuration.LENGTH_SHORT);
                refreshPresenceListView();

                // With the flag cleared, a late failure indication in SET_2 or RELEASE_2 takes the
                // branch that only redraws, so no second failure snackbar appears.
                if (dndRequestPending) {
                    dndRequestPending = false;
                }
                
                break;
            // Handled the same way as MSG_TODAY_MSG_CHANGE_IND, for the STANDARD reply code.
            case MSG_TODAY_MSG_CHANGE_IND_STD:
                LogUtil.debug(TAG, "@processMyFeatureHandler : MESSAGE_TODAY_MESSAGE_CHANGE_IND_STD");
                
                Bundle bundleStd = msg.getData();
                int resultStd = bundleStd.getInt("result");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                
                messageHandler.removeMessages(MSG_FAILED_TODAY_MSG_CHANGE);
                
                if (resultStd == 0) {
                    LogUtil.debug(TAG, "@processMyFeatureHandler : success");
                            
                    CommonPrefs.setUserTodayMsg(getApplicationContext(), todayMessage);
                    int userKey = CommonPrefs.getUserKey(getApplicationContext());
                    dbHelper.updateLoginUserPresenceMessage(userKey, todayMessage);
                    refreshHeaderView();
                    
                    WidgetManager.showSnackBar(this, getString(R.string.today_msg_changed), SnackbarDuration.LENGTH_SHORT);
                    return;
                } else {
                    toastMsg = getString(R.string.today_msg_not_changed);
                    String errMsg = toastMsg + ": result=" + resultStd;
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    };
                    
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.error));
                    builder.setMessage(errMsg);
                    builder.setNeutralButton(getString(R.string.ok), listener);

                    alertDialog = builder.create();
                    alertDialog.setCancelable(true);
                    alertDialog.show();
                    
                    LogUtil.debug(TAG, "@processMyFeatureHandler : failed : "+msg);
                }
                
                break;
            // STANDARD twin of MSG_PRESENCE_CHG_IND. The stage handling is the same, but only
            // result 0 counts as success.
            case MSG_PRESENCE_CHG_IND_STD:
                LogUtil.debug(TAG, "@processMyFeatureHandler : MESSAGE_PRESENCE_CHG_IND_STD");

                Bundle bundle2 = msg.getData();

                LogUtil.debug(TAG, "@processMyFeatureHandler : wholeness DND process step [" + dndState + "]");

                messageHandler.removeMessages(MSG_SERVER_REQUEST_TIMEOUT);
                int result2 = bundle2.getInt("result");
                if (result2 == 0) {
                    LogUtil.debug(TAG, "@processMyFeatureHandler : success");

                    if (dndState.equals(DndState.SET_1)) {
                        setWholenessDnd(2);

                        refreshPresenceListView();
                        return;
                    } else if (dndState.equals(DndState.SET_3)) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        toastMsg = getString(R.string.wholeness_dnd_set_success);
                    } else if (dndState.equals(DndState.RELEASE_1)) {
                        releaseWholenessDnd(2);
                        
                        refreshPresenceListView();
                        return;
                    } else if (dndState.equals(DndState.RELEASE_3)) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        toastMsg = getString(R.string.wholeness_dnd_release_success);
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        
                        if (userInitiatedChange) {
                            WidgetManager.showSnackBar(this, getString(R.string.change_my_presence_successfully),
                                    SnackbarDuration.LENGTH_SHORT);
                            userInitiatedChange = false;
                        }

                        refreshPresenceListView();
                        return;
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    LogUtil.error(TAG, "@processMyFeatureHandler : fail");

                    if (dndState.equals(DndState.SET_1) || dndState.equals(DndState.SET_3)) {
                        toastMsg = getString(R.string.wholeness_dnd_set_fail);
                    } else if (dndState.equals(DndState.RELEASE_1) || dndState.equals(DndState.RELEASE_3)) {
                        toastMsg = getString(R.string.wholeness_dnd_release_fail);
                    } else {
                        if (userInitiatedChange) {
                            WidgetManager.showSnackBar(this, getString(R.string.change_my_presence_failed),
                                    SnackbarDuration.LENGTH_SHORT);
                            userInitiatedChange = false;
                        }

                        refreshPresenceListView();
                        return;
                    }
                }

                WidgetManager.showSnackBar(this, toastMsg, SnackbarDuration.LENGTH_SHORT);
                
                dndState = DndState.NORMAL_0;
                refreshPresenceListView();
                break;
            // Like MSG_PRESENCE_NOTIFY: redraws only when the notice carries the logged-in user's
            // key.
            case MSG_PRESENCE_NOTIFY_STD:
                LogUtil.debug(TAG, "@processMyFeatureHandler : MESSAGE_PRESENCE_NOTIFY_STD");
                Bundle bundle21 = msg.getData();
                int key2 = bundle21.getInt("key");
                int myKey2 = CommonPrefs.getUserKey(getApplicationContext());
                
                if (key2 == myKey2) {
                    LogUtil.debug(TAG, "@processMyFeatureHandler : my presence notify");
                    refreshPresenceListView();
                }
                
                break;
            // Reply to the phone DND request from changePhoneStatusDnd. It removes the timeout and
            // closes the progress dialog before reading the reply, so a phase 3 presence request
            // sent below runs with no dialog and no timeout.
            case MSG_DND_REGISTER_IND:
                LogUtil.debug(TAG, "@processMyFeatureHandler : MESSAGE_DND_REGISTER_IND");
                Bundle dndIndBundle = msg.getData();

                messageHandler.removeMessages(MSG_SERVER_REQUEST_TIMEOUT);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                LogUtil.debug(TAG, "@processMyFeatureHandler : wholeness DND process step [" + dndState + "]");

                int receivedType = dndIndBundle.getInt("type");
                int receivedResult = dndIndBundle.getInt("result");

                // Type -1 with any result other than 1 is a failure. If a phase 2 stage has a
                // pending request, the handler reports the failure, restores previousImStatus and
                // sends it again through changePresence. Otherwise it only redraws.
                if ((receivedType == -1) && (receivedResult != 1)) {
                    LogUtil.error(TAG, "@processMyFeatureHandler : user DND setting request is failed");

                    if (dndState.equals(DndState.SET_2)) {
                        if (dndRequestPending) {
                            toastMsg = getString(R.string.wholeness_dnd_set_fail);
                        } else {
                            refreshPresenceListView();
                            return;
                        }
                    } else if (dndState.equals(DndState.RELEASE_2)) {
                        if (dndRequestPending) {
                            toastMsg = getString(R.string.wholeness_dnd_release_fail);
                        } else {
                            refreshPresenceListView();
                            return;
                        }
                    } else {
                        refreshPresenceListView();
                        return;
                    }

                    WidgetManager.showSnackBar(this, toastMsg, SnackbarDuration.LENGTH_SHORT);

                    dndRequestPending = false;
                    dndState = DndState.NORMAL_0;
                    // Restoring the saved status before changePresence undoes the phase 1 IM
                    // change. For example, a set that began from AWAY sends AWAY again.
                    imStatus = previousImStatus;

                    changePresence();
                    refreshPresenceListView();
                    return;
                }

                // For type 26, result 0 (logged as false) completes a release, and result 1
                // (logged as true) completes a set. The opposite value fails the stage that was
                // waiting, and any other result fails either phase 2 stage.
                if (receivedType == 26) {
                    if (receivedResult == 0) {
                        LogUtil.debug(TAG, "@processMyFeatureHandler => value:false");

                        if (dndState.equals(DndState.SET_2)) {
                                if (dndRequestPending) {
                                    toastMsg = getString(R.string.wholeness_dnd_set_fail);
                                } else {
                                    refreshPresenceListView();
                                    return;
                                }
                        } else if (dndState.equals(DndState.RELEASE_2)) {
                            // Moving to RELEASE_3 makes the next presence reply end the release
                            // with a success snackbar.
                            dndState = DndState.RELEASE_3;
                            // The video status sent with the final update defaults to AND_IDLE. It
                            // becomes IDLE when the client's multi-login support is on: UCS server
                            // multi-login for PREMIUM, PBX multi-login for STANDARD.
                            int updatedPresence = ContactAvailability.AND_IDLE.ordinal();
                            if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(ClientType.PREMIUM) &&
                                    VersionConfig.getInstance(getApplicationContext()).isUcsServerMultiLoginSupport()) {
                                updatedPresence = ContactAvailability.IDLE.ordinal();
                            } else if (VersionConfig.getInstance(getApplicationContext()).
                                    getClientType().equals(ClientType.STANDARD) &&
                                    VersionConfig.getInstance(getApplicationContext()).isPbxMultiLoginSupport()) {
                                updatedPresence = ContactAvailability.IDLE.ordinal();
                            }
                            
                            int newImPresence;
                            // im_status is read again from the database instead of using imStatus.
                            // ONLINE is used when no row can be read.
                            Cursor c = dbHelper.fetchLoginUserPresence();
                            if (c == null) {
                                LogUtil.error(TAG, "@processMyFeatureHandler : cursor is null");
                                newImPresence = ImStatus.ONLINE.ordinal();
                            } else {
                                if (c.getCount() > 0) {
                                    newImPresence = c.getInt(c.getColumnIndex("im_status"));
                                } else {
                                    LogUtil.error(TAG, "@processMyFeatureHandler : cursor is empty");
                                    newImPresence = ImStatus.ONLINE.ordinal();
                                }
                                
                                c.close();
                            }
                            
                            // This phase 3 request is built directly instead of through
                            // changePresence, so it sets up no progress dialog or timeout. Only
                            // PREMIUM and STANDARD build one here. Its reply reaches the presence
                            // reply case in RELEASE_3 or SET_3.
                            if (userInfo.getClientType().equals(ClientType.PREMIUM)) {
                                Message msg1;
                                Bundle bundle1;
                                
                                if (SIPService.commonHandler == null) {
                                    LogUtil.error(TAG, "@processMyFeatureHandler : SIPService.mHandler is null");
                                    refreshPresenceListView();
                                    return;
                                }

                                msg1 = Message.obtain();
                                msg1.what = 40020;
                                
                                bundle1 = new Bundle();
                                bundle1.putInt("im_status", newImPresence);
                                bundle1.putInt("video_status", updatedPresence);
                                bundle1.putInt("get_member_status", 0);
                                bundle1.putBoolean("is_first", false);
                                msg1.setData(bundle1);
                                
                                SIPService.commonHandler.sendMessage(msg1);
                            } else if (userInfo.getClientType().equals(ClientType.STANDARD)) {
                                Message msg1;
                                Bundle bundle1;
                                
                                if (UcPbxManager.commonHandler != null) {
                                    msg1 = Message.obtain();
                                    msg1.what = UcPbxManager.COMMON_MESSAGE_REQ_MY_PRESENCE_CHANGE;
                                    
                                    bundle1 = new Bundle();
                                    bundle1.putInt("im_status", newImPresence);
                                    bundle1.putInt("video_status", updatedPresence);
                                    bundle1.putBoolean("first_status", false);
                                    msg1.setData(bundle1);
                                    
                                    UcPbxManager.commonHandler.sendMessage(msg1);
                                } else {
                                    LogUtil.error(TAG, "@processMyFeatureHandler : UCPBXManager.mCommonMsgHandler is null");
                                }
                            }
                        }
                    } else if (receivedResult == 1) {
                        LogUtil.debug(TAG, "@processMyFeatureHandler => value:true");

                        if (dndState.equals(DndState.SET_2)) {
                            dndState = DndState.SET_3;
                            // Mirrors the release path: AND_DND by default, switching to DND when
                            // the client type's multi-login support is on.
                            int updatedPresence = ContactAvailability.AND_DND.ordinal();
                            if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(ClientType.PREMIUM) &&
                                    VersionConfig.getInstance(getApplicationContext()).isUcsServerMultiLoginSupport()) {
                                updatedPresence = ContactAvailability.DND.ordinal();
                            } else if (VersionConfig.getInstance(getApplicationContext()).
                                    getClientType().equals(ClientType.STANDARD) &&
                                    VersionConfig.getInstance(getApplicationContext()).isPbxMultiLoginSupport()) {
                                updatedPresence = ContactAvailability.DND.ordinal();
                            }
                            
                            int newImPresence;
                            Cursor c = dbHelper.fetchLoginUserPresence();
                            if (c != null) {
                                if (c.getCount() > 0) {
                                    newImPresence = c.getInt(c.getColumnIndex("im_status"));
                                } else {
                                    LogUtil.error(TAG, "@processMyFeatureHandler : cursor is empty");
                                    newImPresence = ImStatus.ONLINE.ordinal();
                                }
                                c.close();
                            } else {
                                LogUtil.error(TAG, "@processMyFeatureHandler : cursor is null");
                                newImPresence = ImStatus.ONLINE.ordinal();
                            }
                            
                            if (userInfo.getClientType().equals(ClientType.PREMIUM)) {
                                Message msg1;
                                Bundle bundle1;
                                
                                if (SIPService.commonHandler == null) {
                                    LogUtil.error(TAG, "@processMyFeatureHandler : SIPService.mHandler is null");
                                    refreshPresenceListView();
                                    return;
                                }

                                msg1 = Message.obtain();
                                msg1.what = 40020;
                                
                                bundle1 = new Bundle();
                                bundle1.putInt("im_status", newImPresence);
                                bundle1.putInt("video_status", updatedPresence);
                                bundle1.putInt("get_member_status", 0);
                                bundle1.putBoolean("is_first", false);
                                msg1.setData(bundle1);
                                
                                SIPService.commonHandler.sendMessage(msg1);
                            } else if (userInfo.getClientType().equals(ClientType.STANDARD)) {
                                Message msg1;
                                Bundle bundle1;
                                
                                if (UcPbxManager.commonHandler != null) {
                                    msg1 = Message.obtain();
                                    msg1.what = UcPbxManager.COMMON_MESSAGE_REQ_MY_PRESENCE_CHANGE;
                                    
                                    bundle1 = new Bundle();
                                    bundle1.putInt("im_status", newImPresence);
                                    bundle1.putInt("video_status", updatedPresence);
                                    bundle1.putBoolean("first_status", false);
                                    msg1.setData(bundle1);
                                    
                                    UcPbxManager.commonHandler.sendMessage(msg1);
                                } else {
                                    LogUtil.error(TAG, "@processMyFeatureHandler : UCPBXManager.mCommonMsgHandler is null");
                                }
                            }
                        } else if (dndState.equals(DndState.RELEASE_2)) {
                            if (dndRequestPending) {
                                toastMsg = getString(R.string.wholeness_dnd_release_fail);
                            } else {
                                refreshPresenceListView();
                                return;
                            }
                        } else {
                            refreshPresenceListView();
                            return;
                        }
                    } else {
                        // Any other result fails a pending phase 2 stage and resets to NORMAL_0
                        // without the rollback request that the other failure paths send.
                        LogUtil.error(TAG, "@processMyFeatureHandler => invalid value:" + receivedResult);

                        if (dndState.equals(DndState.SET_2)) {
                            if (dndRequestPending) {
                                toastMsg = getString(R.string.wholeness_dnd_set_fail);
                            } else {
                                refreshPresenceListView();
                                return;
                            }
                        } else if (dndState.equals(DndState.RELEASE_2)) {
                            if (dndRequestPending) {
                                toastMsg = getString(R.string.wholeness_dnd_release_fail);
                            } else {
                                refreshPresenceListView();
                                return;
                            }
                        } else {
                            refreshPresenceListView();
                            return;
                        }

                        WidgetManager.showSnackBar(this, toastMsg, SnackbarDuration.LENGTH_SHORT);

                        dndRequestPending = false;
                        dndState = DndState.NORMAL_0;
                        refreshPresenceListView();
                        return;
                    }

                    // The phone DND state did not change as requested: restore the previous presence
                    if (toastMsg != null) {
                        // toastMsg is non-null here only after a type 26 result contradicted a
                        // pending phase 2 stage. The phase 3 branches leave it null and skip
                        // straight to the redraw.
                        WidgetManager.showSnackBar(this, toastMsg, SnackbarDuration.LENGTH_SHORT);

                        dndRequestPending = false;
                        dndState = DndState.NORMAL_0;
                        imStatus = previousImStatus;

                        changePresence();
                    }
                }

                // Also reached for types other than -1 and 26, which only redraw.
                refreshPresenceListView();
                break;
            // Logs the member key and redraws. The key is not compared with the user's own key.
            case MSG_MY_INFO_CHANGE_NOTIFY:
                LogUtil.debug(TAG, "@processMyFeatureHandler : MESSAGE_MY_INFO_CHANGE_NOTIFY");
                Bundle notifyBundle = msg.getData();
                int memberKey = notifyBundle.getInt("member_key");
                String debugMessage = "@processMyFeatureHandler : memberKey="+memberKey;
                LogUtil.debug(TAG, debugMessage);
                refreshPresenceListView();
                break;
            // Like MSG_MY_INFO_CHANGE_NOTIFY, but it also logs the stored STANDARD representative
            // key before redrawing.
            case MSG_MY_INFO_CHANGE_NOTIFY_STD:
                LogUtil.debug(TAG, "@processMyInfoHandler : MESSAGE_MY_INFO_CHANGE_NOTIFY_STD");
                Bundle notifyBundleStd = msg.getData();
                int memberKeyStd = notifyBundleStd.getInt("member_key");
                String debugMessageStd = "@processMyFeatureHandler : memberKey="+memberKeyStd;
                LogUtil.debug(TAG, debugMessageStd);
                String debugMessageStd2 = "@processMyFeatureHandler : representative key="+
                        CommonPrefs.getStdRepresentativeKey(getApplicationContext());
                LogUtil.debug(TAG, debugMessageStd2);
                refreshPresenceListView();
                break;
            default:
                // Nothing to do
                break;
        }
    }
    
    /**
     * Marks a phone DND request as pending and hands it to sendDndToServer. When the request is
     * queued, a 5000 ms MSG_SERVER_REQUEST_TIMEOUT is posted for the MSG_DND_REGISTER_IND reply.
     * When it cannot be queued, the dialog closes and a failure snackbar matching dndState is
     * shown.
     */
    private void changePhoneStatusDnd(boolean value) {
        dndRequestPending = true;
        int returnValue = sendDndToServer(value);
        if (returnValue == 0) {
            LogUtil.debug(TAG, "@changePhoneStatusDND : success to set DND");
            // The step 1 timeout was removed when its reply arrived, so this new timeout covers
            // only the phone request.
            messageHandler.sendEmptyMessageDelayed(MSG_SERVER_REQUEST_TIMEOUT, REQUEST_TIMEOUT_MS);
        } else {
            LogUtil.error(TAG, "@changePhoneStatusDND : failed to set DND");

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (dndState.equals(DndState.SET_2)) {
                WidgetManager.showSnackBar(this, getString(R.string.wholeness_dnd_set_fail), SnackbarDuration.LENGTH_SHORT);
            } else if (dndState.equals(DndState.RELEASE_2)) {
                WidgetManager.showSnackBar(this, getString(R.string.wholeness_dnd_release_fail), SnackbarDuration.LENGTH_SHORT);
            }
        }
    }
    
    /**
     * Posts code 40035 to PhoneService, with arg1 set to 1 to set DND or 0 to clear it, and arg2
     * set to 1 in both cases. It returns 0 once the message is queued and -1 when PhoneService's
     * handler is null. A return of 0 does not mean the server accepted the change; that arrives
     * later as MSG_DND_REGISTER_IND.
     */
    private int sendDndToServer(boolean value) {
        int returnValue = 0;
        Message msg = null;

        if (value) {
            if (PhoneService.commonMsgHandler != null) {
                msg = Message.obtain();
                msg.what = 40035;
                msg.arg1 = 1;
                msg.arg2 = 1;

                PhoneService.commonMsgHandler.sendMessage(msg);

                returnValue = 0;
            } else {
                LogUtil.error(TAG, "@setDNDToServer : PhoneService.mCommonMsgHandler is null");
                returnValue = -1;
            }
        } else {
            if (PhoneService.commonMsgHandler != null) {
                msg = Message.obtain();
                msg.what = 40035;
                msg.arg1 = 0;
                msg.arg2 = 1;

                PhoneService.commonMsgHandler.sendMessage(msg);

                returnValue = 0;
            } else {
                LogUtil.error(TAG, "@setDNDToServer : PhoneService.mCommonMsgHandler is null");
                returnValue = -1;
            }
        }
    
        return returnValue;
    }    
    
    /**
     * Decodes one bitmap for each phone status that has an icon: OUTOFSRV, IDLE, BUSY, DND and
     * FWD. getImStatusBitmap folds the talk and forward ranges onto BUSY and FWD before the
     * lookup, and other statuses find no entry.
     */
    private void initOnlineIconBitmaps() {
        onlineIconBitmaps = new Hashtable<PhoneStatus, Bitmap>();
        
        Resources res = getResources();
        
        onlineIconBitmaps.put(PhoneStatus.OUTOFSRV,
                BitmapFactory.decodeResource(res, R.drawable.presnce_call_available4));
        
        onlineIconBitmaps.put(PhoneStatus.IDLE,
                BitmapFactory.decodeResource(res, R.drawable.presnce_call_idle4));
        
        onlineIconBitmaps.put(PhoneStatus.BUSY,
                BitmapFactory.decodeResource(res, R.drawable.presnce_call_busy4));
        
        onlineIconBitmaps.put(PhoneStatus.DND,
                BitmapFactory.decodeResource(res, R.drawable.presnce_call_dnd4));
        
        onlineIconBitmaps.put(PhoneStatus.FWD,
                BitmapFactory.decodeResource(res, R.drawable.presnce_call_away_busy4));
    }
    
    /**
     * Decodes icons for thirteen ContactAvailability keys. The plain, AND_ and MAC_ variants of
     * busy, unavailable, idle and DND reuse the same four resources, but each put decodes its own
     * Bitmap, so recycleVideoIconBitmaps recycles all thirteen.
     */
    private void initVideoIconBitmaps() {
        videoIconBitmaps = new Hashtable<ContactAvailability, Bitmap>();
        
        Resources res = getResources();
        
        videoIconBitmaps.put(ContactAvailability.OFFLINE,
                BitmapFactory.decodeResource(res, R.drawable.presnce_video_offline4));
        
        videoIconBitmaps.put(ContactAvailability.BUSY,
                BitmapFactory.decodeResource(res, R.drawable.presnce_video_busy4));
        
        videoIconBitmaps.put(ContactAvailability.UNAVAILABLE,
                BitmapFactory.decodeResource(res, R.drawable.presnce_video_not_available4));
        
        videoIconBitmaps.put(ContactAvailability.IDLE,
                BitmapFactory.decodeResource(res, R.drawable.presnce_video_idle4));
        
        videoIconBitmaps.put(ContactAvailability.DND,
                BitmapFactory.decodeResource(res, R.drawable.presnce_video_dnd4));

        videoIconBitmaps.put(ContactAvailability.AND_BUSY,
                BitmapFactory.decodeResource(res, R.drawable.presnce_video_busy4));
        
        videoIconBitmaps.put(ContactAvailability.AND_UNAVAILABLE,
                BitmapFactory.decodeResource(res, R.drawable.presnce_video_not_available4));

        videoIconBitmaps.put(ContactAvailability.AND_IDLE,
                BitmapFactory.decodeResource(res, R.drawable.presnce_video_idle4));
        
        videoIconBitmaps.put(ContactAvailability.AND_DND,
                BitmapFactory.decodeResource(res, R.drawable.presnce_video_dnd4));

        videoIconBitmaps.put(ContactAvailability.MAC_BUSY,
                BitmapFactory.decodeResource(res, R.drawable.presnce_video_busy4));
        
        videoIconBitmaps.put(ContactAvailability.MAC_UNAVAILABLE,
                BitmapFactory.decodeResource(res, R.drawable.presnce_video_not_available4));

        videoIconBitmaps.put(ContactAvailability.MAC_IDLE,
                BitmapFactory.decodeResource(res, R.drawable.presnce_video_idle4));
        
        videoIconBitmaps.put(ContactAvailability.MAC_DND,
                BitmapFactory.decodeResource(res, R.drawable.presnce_video_dnd4));
    }
    
    /**
     * Redraws the header from the logged-in user's presence row: the status icons, the cached
     * picture, the name, the today message and the window title. It needs exactly one row; zero or
     * several rows leave the header as it was. All cursor values are read before the cursor is
     * closed, and the views are updated afterwards.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void updateMyStatusInfo() {
        Cursor c = dbHelper.fetchLoginUserPresence();
        if (c == null) {
            LogUtil.error(TAG, "@updateMyStatusInfo : mCursor is null");
            return;
        }
        
        if (c.getCount() != 1) {
            LogUtil.error(TAG, "@updateMyStatusInfo : mCursor is empty");
            
            c.close();
            return;
        }
        
        int userKey = -1;
        String key = c.getString(c.getColumnIndex("member_key"));
        if (!TextUtils.isEmpty(key)) {
            // An empty member_key leaves userKey at -1, which names the picture file FFFFFFFF.
            userKey = Integer.valueOf(key);
        }
        
        String firstName = c.getString(c.getColumnIndex("first_name"));
        String userTodayMsg = c.getString(c.getColumnIndex("today_user_message"));
        String number = c.getString(c.getColumnIndex("desktop_phone1"));
        int presence = c.getInt(c.getColumnIndex("im_status"));
        int phoneStatus = c.getInt(c.getColumnIndex("phone_status"));
        int videoStatus = c.getInt(c.getColumnIndex("video_status"));
        c.close();
        
        ImageView imbar = (ImageView)findViewById(R.id.image_imbar_presence_my_feature);
        ImageView presenceImg = (ImageView)findViewById(R.id.image_phonestatus_presence_my_feature);
        ImageView videoImg = (ImageView)findViewById(R.id.image_videotatus_presence_my_feature);
        
        Drawable im = getImStatusDrawable(presence);
        if (im != null) {
            imbar.setImageDrawable(im);
        }
        
        Bitmap online = getImStatusBitmap(phoneStatus);
        if (online != null) {
            presenceImg.setImageBitmap(online);
        }
        
        Bitmap video = getVideoStatusBitmap(videoStatus);
        if (video != null) {
            videoImg.setImageBitmap(video);
        }
        
        String cacheFolderName = CacheManager.getCacheDirPath(getApplicationContext()) + '/';
        
        // %08X gives eight upper-case hex digits, padded with zeros. User key 255 becomes
        // 000000FF, so the picture is read from the cache directory as 000000FF.
        String fileName = cacheFolderName + String.format("%08X", userKey);
        
        Bitmap bitmap = BitmapFactory.decodeFile(fileName);
        if (bitmap != null) {
            ImageView pictureImg = (ImageView) findViewById(R.id.image_presence_my_feature_picture);
            pictureImg.setImageBitmap(bitmap);
        } else {
            LogUtil.error(TAG, "@updateMyStatusInfo : bitmap is null, file path:" + fileName);
            ImageView pictureImg = (ImageView) findViewById(R.id.image_presence_my_feature_picture);
            pictureImg.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail4,
                    getApplicationContext().getTheme()));
        }
        
        TextView nameText = (TextView)findViewById(R.id.text_presence_my_feature_title);
        nameText.setText(firstName);
        
        TextView numberText = (TextView)findViewById(R.id.text_presence_my_feature_sub);
        // The sub-line is hidden on each redraw, and the number goes into the window title
        // instead.
        numberText.setVisibility(View.GONE);

        TextView msgText = (TextView)findViewById(R.id.tv_my_today_msg_text_my_feature);
        msgText.setText(userTodayMsg);
        // setSelected(true) is what starts marquee scrolling when the view's layout sets marquee
        // ellipsizing.
        msgText.setSelected(true);
        
        if (number != null && number.length() != 0) {
            String title = null;
            String tenantPrefix = CommonPrefs.getMyTenantPrefix(getApplicationContext());
            
            // A tenant prefix at the start of the number is removed for the title: prefix 12 and
            // number 12345 give my_profile(345). A number without the prefix is shown whole, and
            // with no number the title is left unchanged.
            if (tenantPrefix != null && !TextUtils.isEmpty(tenantPrefix)) {
                if (number.startsWith(tenantPrefix)) {
                    String subNumber = number.substring(tenantPrefix.length());
                    String formattedNumber = subNumber;
                    
                    title = getString(R.string.my_profile) + "(" + formattedNumber + ")";
                } else {
                    title = getString(R.string.my_profile) + "(" + number + ")";
                }
            } else {
                title = getString(R.string.my_profile) + "(" + number + ")";
            }
            
            setTitle(title);
        }
        
        LogUtil.debug(TAG, "@updateMyStatusInfo : success");
    }
    
    /**
     * Maps an im_status ordinal to a state drawable. ONLINE gets profile_state_green4. BUSY,
     * IN_A_MEETING and DND share profile_state_red4, and AWAY, BE_RIGHTBACK and OUT_OF_OFFICE
     * share profile_state_yellow4. OFFLINE, the remaining statuses and values outside OFFLINE to
     * END (exclusive) get profile_state_gray4, and the out-of-range case is also logged.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Drawable getImStatusDrawable(int status) {
        if (ImStatus.OFFLINE.ordinal() <= status && status < ImStatus.END.ordinal()) {
            ImStatus imStatus = ImStatus.values()[status];
            
            if (imStatus.equals(ImStatus.ONLINE)) {
                return getResources().getDrawable(R.drawable.profile_state_green4, getApplicationContext().getTheme());
            } else if (imStatus.equals(ImStatus.OFFLINE)) {
                return getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
            } else if (imStatus.equals(ImStatus.BUSY)) {
                return getResources().getDrawable(R.drawable.profile_state_red4, getApplicationContext().getTheme());
            } else if (imStatus.equals(ImStatus.AWAY)) {
                return getResources().getDrawable(R.drawable.profile_state_yellow4, getApplicationContext().getTheme());
            } else if (imStatus.equals(ImStatus.BE_RIGHTBACK)) {
                return getResources().getDrawable(R.drawable.profile_state_yellow4, getApplicationContext().getTheme());
            } else if (imStatus.equals(ImStatus.OUT_OF_OFFICE)) {
                return getResources().getDrawable(R.drawable.profile_state_yellow4, getApplicationContext().getTheme());
            } else if (imStatus.equals(ImStatus.IN_A_MEETING)) {
                return getResources().getDrawable(R.drawable.profile_state_red4, getApplicationContext().getTheme());
            } else if (imStatus.equals(ImStatus.USER_DEF_STATUS)) {
                return getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
            } else if (imStatus.equals(ImStatus.NOT_UCCUSER)) {
                return getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
            } else if (imStatus.equals(ImStatus.BLOCK)) {
                return getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
            } else if (imStatus.equals(ImStatus.DND)) {
                return getResources().getDrawable(R.drawable.profile_state_red4, getApplicationContext().getTheme());
            } else {
                return getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
            }
        } else {
            LogUtil.error(TAG, "@getIMStatusBar : im status is abnormal!!");
            return getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
        }
    }
    
    /**
     * Maps a phone_status value to an icon from onlineIconBitmaps. Values from ICM_TALK to BUSY
     * show as BUSY, values from FWD to FWD_BUSYNA_ICR show as FWD, and the rest are looked up
     * directly. Values at or above END, and statuses with no entry, return null, and
     * updateMyStatusInfo then leaves the image unchanged.
     */
    private Bitmap getImStatusBitmap(int status) {
        Bitmap returnBitmap = null;
        int tempStatus = status;
        
        if (PhoneStatus.ICM_TALK.ordinal() <= tempStatus && tempStatus <= PhoneStatus.BUSY.ordinal()) {
            tempStatus = PhoneStatus.BUSY.ordinal();
        } else if (PhoneStatus.FWD.ordinal() <= tempStatus && tempStatus <= PhoneStatus.FWD_BUSYNA_ICR.ordinal()) {
            tempStatus = PhoneStatus.FWD.ordinal();
        }
        
        if (tempStatus < PhoneStatus.END.ordinal()) {
            PhoneStatus phoneStatus = PhoneStatus.values()[tempStatus];
            returnBitmap = onlineIconBitmaps.get(phoneStatus);
        }
        
        return returnBitmap;
    }
    
    /**
     * Values at or above ContactAvailability.END get the UNAVAILABLE icon. An in-range value with
     * no entry returns null.
     */
    private Bitmap getVideoStatusBitmap(int status) {
        Bitmap returnBitmap = null;
        
        if (status < ContactAvailability.END.ordinal()) {
            ContactAvailability videoStatus = ContactAvailability.values()[status];
            returnBitmap = videoIconBitmaps.get(videoStatus);
        } else {
            returnBitmap = videoIconBitmaps.get(ContactAvailability.UNAVAILABLE);
        }
        
        return returnBitmap;
    }

    /**
     * Redraws everything that depends on the stored presence: the header, the DND button and the
     * list rows. The button gets btn_selector_bottom_red with the _en title when
     * isWholenessDndEnabled is true, meaning a click would set DND, and btn_selector_neo with the
     * _dis title otherwise.
     */
    private void refreshPresenceListView() {
        LogUtil.debug(TAG, "@refreshPresenceListView");
        updateMyStatusInfo();
        
        if (isWholenessDndEnabled()) {
            dndButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_bottom_red));
            dndButton.setText(getString(R.string.title_wholeness_dnd_en));
        } else {
            dndButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_neo));
            dndButton.setText(getString(R.string.title_wholeness_dnd_dis));
        }
        
        presenceAdapter.notifyDataSetChanged();
        // Setting the adapter again after notifyDataSetChanged makes the list rebuild its rows, so
        // getView reads the checked status again.
        presenceList.setAdapter(presenceAdapter);
    }

    /**
     * Header-only redraw. onResume calls it before refreshPresenceListView.
     */
    private void refreshHeaderView() {
        LogUtil.debug(TAG, "@refreshHeaderView : process");
        updateMyStatusInfo();
    }
    
    /**
     * Recycles the five decoded phone icons, then empties the table so that no recycled bitmap can
     * be returned by a later lookup.
     */
    private void recycleOnlineIconBitmaps() {
        Bitmap bitmap = onlineIconBitmaps.get(PhoneStatus.OUTOFSRV);
        bitmap.recycle();

        bitmap = onlineIconBitmaps.get(PhoneStatus.IDLE);
        bitmap.recycle();

        bitmap = onlineIconBitmaps.get(PhoneStatus.BUSY);
        bitmap.recycle();

        bitmap = onlineIconBitmaps.get(PhoneStatus.DND);
        bitmap.recycle();

        bitmap = onlineIconBitmaps.get(PhoneStatus.FWD);
        bitmap.recycle();
        
        onlineIconBitmaps.clear();
    }
    
    /**
     * Recycles all thirteen decoded video icons, then empties the table for the same reason as
     * recycleOnlineIconBitmaps.
     */
    private void recycleVideoIconBitmaps() {
        Bitmap bitmap = videoIconBitmaps.get(ContactAvailability.OFFLINE);
        bitmap.recycle();
        
        bitmap = videoIconBitmaps.get(ContactAvailability.BUSY);
        bitmap.recycle();
        
        bitmap = videoIconBitmaps.get(ContactAvailability.UNAVAILABLE);
        bitmap.recycle();
        
        bitmap = videoIconBitmaps.get(ContactAvailability.IDLE);
        bitmap.recycle();
        
        bitmap = videoIconBitmaps.get(ContactAvailability.DND);
        bitmap.recycle();

        bitmap = videoIconBitmaps.get(ContactAvailability.AND_BUSY);
        bitmap.recycle();
        
        bitmap = videoIconBitmaps.get(ContactAvailability.AND_UNAVAILABLE);
        bitmap.recycle();
        
        bitmap = videoIconBitmaps.get(ContactAvailability.AND_IDLE);
        bitmap.recycle();
        
        bitmap = videoIconBitmaps.get(ContactAvailability.AND_DND);
        bitmap.recycle();

        bitmap = videoIconBitmaps.get(ContactAvailability.MAC_BUSY);
        bitmap.recycle();
        
        bitmap = videoIconBitmaps.get(ContactAvailability.MAC_UNAVAILABLE);
        bitmap.recycle();
        
        bitmap = videoIconBitmaps.get(ContactAvailability.MAC_IDLE);
        bitmap.recycle();
        
        bitmap = videoIconBitmaps.get(ContactAvailability.MAC_DND);
        bitmap.recycle();
        
        videoIconBitmaps.clear();
    }

    /**
     * Created by the no-argument Handler constructor in onCreate, so it runs on that thread's
     * looper. It holds the activity only weakly, so a queued message does not keep a finished
     * activity in memory, and messages are dropped once the reference is cleared or collected.
     */
    public static class ActivityMessageHandler extends Handler {
        private WeakReference<MyFeatureActivity> activityRef;

        public ActivityMessageHandler(MyFeatureActivity ownerFacade) {
            activityRef = new WeakReference<MyFeatureActivity>(ownerFacade);
        }
        
        private void clearActivity() {
            activityRef.clear();
        }
        
        public void setActivity(MyFeatureActivity ownerFacade) {
            // Clears the old reference before replacing it, so the handler points only at the
            // newest activity.
            activityRef.clear();
            activityRef = new WeakReference<MyFeatureActivity>(ownerFacade);
        }
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (activityRef != null) {
                MyFeatureActivity activity = activityRef.get();
                // Null means onDestroy cleared the reference or the activity was garbage
                // collected, and the message is then dropped.
                if (activity != null) {
                    activity.handleMyFeatureMessage(msg);
                }
            }
        }
    }
}
