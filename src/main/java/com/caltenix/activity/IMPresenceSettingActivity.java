/*
 * Lets the user choose their own IM presence status from a list and sends the change to the
 * signalling component that matches the client type. onCreate builds the rows from the im_presence
 * string array and binds the two static handlers to the current instance. A tap maps the row label
 * to an ImStatus ordinal, and changePresence then shows a modal progress dialog, schedules a
 * timeout on progressHandler and posts a request message. Replies come back through the static
 * presenceHandler, which dismisses the dialog, cancels the timeout, shows a snackbar and refreshes
 * the list. Each row reads the stored status from the database to decide which radio is checked,
 * and onStart and onStop ask the keep-alive service to stop or start power saving.
 */
package com.caltenix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.SIPService;
import com.caltenix.uc.pbx.UcPbxManager;
import com.nispok.snackbar.Snackbar;

import account.CommonPrefs;
import account2.VersionConfig;
import app.media.PresenceChecker;
import presence.PresenceConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Both handler classes are static and reach the activity only through a WeakReference, so a queued
 * message does not keep a destroyed activity reachable.
 */
@SuppressLint("HandlerLeak")
public class IMPresenceSettingActivity extends ListActivity implements AdapterView.OnItemClickListener {
    private static final String LOG_TAG = "IMPresenceSettingActivity";
    /**
     * How long the progress dialog waits for a reply before the timeout message fires on
     * progressHandler.
     */
    private static final int REQUEST_TIMEOUT_MS = 5000;
    private SqliteDbAdapter database = null;
    private VersionConfig licenseManager = null;
    private PresenceAdapter adapter;

    /**
     * Holds an ImStatus ordinal once a row is tapped. While it is -1, changePresence sends
     * nothing.
     */
    private int selectedImStatus = -1;

    private ProgressDialog progressDialog;
    /**
     * Static so it is shared across instances; onCreate rebinds it to the newest activity. In this
     * code it only ever carries the delayed timeout message.
     */
    private static ProgressHandler progressHandler;

    /**
     * Public and static so other components can post presence replies here without holding the
     * activity. Messages are dropped while no activity is bound.
     */
    public static PresenceHandler presenceHandler;

    /**
     * On progressHandler this is the delayed timeout, and it is cancelled when a change reply
     * arrives. On presenceHandler the same value dismisses the dialog and reports failure.
     */
    private static final int MESSAGE_SERVER_REQUEST_TIMEOUT = 0;

    /**
     * The CHG_IND codes are replies to a change request, and the NOTIFY codes are presence
     * notifications. The _STD pair is handled the same way, except that its success test accepts
     * only 0.
     */
    public static final int MESSAGE_PRESENCE_CHG_IND = 1;
    public static final int MESSAGE_PRESENCE_NOTIFY = 2;
    public static final int MESSAGE_PRESENCE_CHG_IND_STD = 3;
    public static final int MESSAGE_PRESENCE_NOTIFY_STD = 4;

    private static class ProgressHandler extends Handler {
        private WeakReference<IMPresenceSettingActivity> activityRef;

        public ProgressHandler(IMPresenceSettingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        private void clearActivity() {
            activityRef.clear();
        }

        /**
         * Replaces the old reference. Because the handler object is shared, a message queued by an
         * earlier instance is delivered to whichever activity is bound when it runs.
         */
        public void setActivity(IMPresenceSettingActivity activity) {
            activityRef.clear();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            IMPresenceSettingActivity activity = null;

            // If the activity was cleared in onDestroy or has been collected, the message is
            // dropped silently.
            if (activityRef != null) {
                activity = activityRef.get();
                if (activity != null) {
                    activity.handleProgressMessage(msg);
                }
            }
        }
    }

    public static class PresenceHandler extends Handler {
        private WeakReference<IMPresenceSettingActivity> activityRef = null;

        /**
         * Keeps only a weak reference so that a long-lived static handler never pins the activity.
         */
        public PresenceHandler(IMPresenceSettingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        private void clearActivity() {
            activityRef.clear();
        }

        public void setActivity(IMPresenceSettingActivity activity) {
            activityRef.clear();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            IMPresenceSettingActivity activity = null;

            if (activityRef != null) {
                activity = activityRef.get();
                if (activity != null) {
                    activity.processPresenceMessage(msg);
                }
            }
        }
    }

    /**
     * Maps the stored im_status to a list row index, which getView compares with each row
     * position. This works only if the im_presence array lists statuses in this order. For
     * example, a stored AWAY ordinal gives 4. A null or empty cursor gives 0 (ONLINE), and an
     * unknown value gives -1.
     */
    private int getStatusPosition() {
        final int ONLINE = 0;
        final int DND = 1;
        final int BUSY = 2;
        final int IN_A_MEETING = 3;
        final int AWAY = 4;
        final int BE_RIGHTBACK = 5;
        final int OUT_OF_OFFICE = 6;
        final int INVALID = -1;

        int position = ONLINE;

        // Queries the database on every call. getView calls this once per row it binds, so each
        // list refresh re-reads the status.
        Cursor cursor = database.fetchLoginUserPresence();

        if (cursor == null) {
            LogUtil.error(LOG_TAG, "@onItemClick: cursor is null");
        }
        else {
            if (cursor.getCount() > 0) {
                int imStatus = cursor.getInt(cursor.getColumnIndex("im_status"));
                if (imStatus == PresenceConstants.ImStatus.ONLINE.ordinal()) {
                    position = ONLINE;
                }
                else if (imStatus == PresenceConstants.ImStatus.DND.ordinal()) {
                    position = DND;
                }
                else if (imStatus == PresenceConstants.ImStatus.BUSY.ordinal()) {
                    position = BUSY;
                }
                else if (imStatus == PresenceConstants.ImStatus.IN_A_MEETING.ordinal()) {
                    position = IN_A_MEETING;
                }
                else if (imStatus == PresenceConstants.ImStatus.AWAY.ordinal()) {
                    position = AWAY;
                }
                else if (imStatus == PresenceConstants.ImStatus.BE_RIGHTBACK.ordinal()) {
                    position = BE_RIGHTBACK;
                }
                else if (imStatus == PresenceConstants.ImStatus.OUT_OF_OFFICE.ordinal()) {
                    position = OUT_OF_OFFICE;
                }
                else {
                    LogUtil.error(LOG_TAG, "@getPositionOfIMstatus : invalid state");
                    position = INVALID;
                }
            }

            // The cursor is closed only on the non-null branch, since there is nothing to close
            // otherwise.
            cursor.close();
        }

        return position;
    }

    /**
     * Each handled case ends in refreshListView so the radios reflect the database. The default
     * case, and notifications about another user, return before the refresh.
     */
    private void processPresenceMessage(Message msg) {
        Resources resource = this.getResources();
        String snackTitle;

        switch (msg.what) {
            case MESSAGE_SERVER_REQUEST_TIMEOUT:
                LogUtil.debug(LOG_TAG, "@processIMPresenceHandler : MESSAGE_SERVER_REQUEST_TIMEOUT");
                if (this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
                snackTitle = resource.getString(R.string.change_my_presence_failed);
                WidgetManager.showSnackBar(this, snackTitle, Snackbar.SnackbarDuration.LENGTH_SHORT);
                break;

            case MESSAGE_PRESENCE_CHG_IND:
                LogUtil.debug(LOG_TAG, "@processIMPresenceHandler : MESSAGE_PRESENCE_CHG_IND");
                Bundle bundle = msg.getData();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Cancels the pending timeout so that handleProgressMessage does not later report
                // a second, false failure for this request.
                progressHandler.removeMessages(MESSAGE_SERVER_REQUEST_TIMEOUT);

                int result = bundle.getInt("result");
                // Both 0 and 18451 count as success here; every other result shows the failure
                // snackbar.
                if (result == 0 || result == 18451) {
                    LogUtil.debug(LOG_TAG, "@processIMPresenceHandler : success");
                    snackTitle = resource.getString(R.string.change_my_presence_successfully);
                }
                else {
                    LogUtil.error(LOG_TAG, "@processIMPresenceHandler : fail");
                    snackTitle = resource.getString(R.string.change_my_presence_failed);
                }
                WidgetManager.showSnackBar(this, snackTitle, Snackbar.SnackbarDuration.LENGTH_SHORT);
                break;

            case MESSAGE_PRESENCE_NOTIFY:
                LogUtil.debug(LOG_TAG, "@processIMPresenceHandler : MESSAGE_PRESENCE_NOTIFY");
                Bundle bundle2 = msg.getData();
                // Notifications are matched against the logged-in user's key. Only a notification
                // about the user's own presence leads to a list refresh.
                if (bundle2.getInt("key") != CommonPrefs.getUserKey(this.getApplicationContext())) {
                    return;
                }
                LogUtil.debug(LOG_TAG, "@processIMPresenceHandler : my presence notify");
                break;

            case MESSAGE_PRESENCE_CHG_IND_STD:
                LogUtil.debug(LOG_TAG, "@processIMPresenceHandler : MESSAGE_PRESENCE_CHG_IND_STD");
                Bundle bundle3 = msg.getData();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressHandler.removeMessages(MESSAGE_SERVER_REQUEST_TIMEOUT);

                // On this path only a result of exactly 0 counts as success.
                if (0 == bundle3.getInt("result")) {
                    LogUtil.debug(LOG_TAG, "@processIMPresenceHandler :success");
                    snackTitle = resource.getString(R.string.change_my_presence_successfully);
                }
                else {
                    LogUtil.error(LOG_TAG, "@processIMPresenceHandler :fail");
                    snackTitle = resource.getString(R.string.change_my_presence_failed);
                }
                WidgetManager.showSnackBar(this, snackTitle, Snackbar.SnackbarDuration.LENGTH_SHORT);

                break;

            case MESSAGE_PRESENCE_NOTIFY_STD:
                LogUtil.debug(LOG_TAG, "@processIMPresenceHandler : MESSAGE_PRESENCE_NOTIFY_STD");
                Bundle bundle4 = msg.getData();
                if (bundle4.getInt("key") != CommonPrefs.getUserKey(this.getApplicationContext())) {
                    return;
                }
                LogUtil.debug(LOG_TAG, "@processIMPresenceHandler : my presence notify");
                break;

            default:
                return;
        }

        // Rebinding the rows makes getView call getStatusPosition again, so the checked radio
        // follows the latest stored status.
        refreshListView();
    }

    /**
     * notifyDataSetChanged followed by setting the same adapter again forces every visible row to
     * rebind.
     */
    private void refreshListView() {
        LogUtil.debug(LOG_TAG, "@refreshListView");
        ListView listView = getListView();

        adapter.notifyDataSetChanged();

        listView.setAdapter(adapter);
    }


    /**
     * A non-static inner class, so getView can use the activity's getString, getResources and
     * getSystemService directly.
     */
    public class PresenceAdapter extends ArrayAdapter<String> {

        /**
         * The same list passed to the superclass, so get(position) returns the label ArrayAdapter
         * holds at that index.
         */
        private ArrayList<String> count;

        public PresenceAdapter(final Context context, final int textViewResourceId, final ArrayList<String> presence) {
            super(context, textViewResourceId, presence);
            this.count = presence;
        }

        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // Reuses a recycled row when one is given. Otherwise it inflates with attachToRoot
            // false, because ListView adds the row itself.
            View v = convertView;
            String info = this.count.get(position);
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.im_presence_setting_row, parent, false);
            }

            ImageView icon = (ImageView) v.findViewById(R.id.im_presence_setting_row_icon);
            TextView text = (TextView) v.findViewById(R.id.im_presence_setting_row_text);
            RadioButton radio = (RadioButton) v.findViewById(R.id.im_presence_setting_row_radio);

            // The icon is chosen by comparing the label with localized strings. A label that
            // matches none of them leaves whatever icon the view already had.
            if (info != null) {
                text.setText(info);
                if (getString(R.string.online).equals(info)) {
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.list_icon_im_online, getApplicationContext().getTheme()));
                }
                else if (getString(R.string.busy).equals(info)) {
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.list_icon_im_busy, getApplicationContext().getTheme()));
                }
                else if (getString(R.string.away).equals(info)) {
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.list_icon_im_away, getApplicationContext().getTheme()));
                }
                else if (getString(R.string.be_right_back).equals(info)) {
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.list_icon_im_berightback, getApplicationContext().getTheme()));
                }
                else if (getString(R.string.out_of_office).equals(info)) {
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.list_icon_im_outofoffice, getApplicationContext().getTheme()));
                }
                else if (getString(R.string.in_a_meeting).equals(info)) {
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.list_icon_im_inameeting, getApplicationContext().getTheme()));
                }
                else if (getString(R.string.dnd).equals(info)) {
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.list_icon_im_dnd, getApplicationContext().getTheme()));
                }
            }
            // For example, a stored BUSY status gives 2, so only the third row's radio is checked.
            int selectedStatus = getStatusPosition();

            if (selectedStatus >= 0) {
                radio.setEnabled(true);
                if(selectedStatus == position) {
                    radio.setChecked(true);
                }
                else
                    radio.setChecked(false);
            }
            else {
                // For an unrecognised stored status, radios are disabled and their checked state
                // is left as it was.
                radio.setEnabled(false);
            }

            return v;
        }
    }

    /**
     * Sends the chosen IM status together with the current video status to the handler for this
     * client type. Any client type other than the three checked sends nothing and shows no dialog.
     */
    void changePresence() {
        Message message;
        Bundle bundle;

        if (selectedImStatus == -1) {
            LogUtil.error(LOG_TAG, "@changePresence : selectedIMStatus is invalid");
            return;
        }

        // The video status is read fresh and passed through unchanged. A value of -1 aborts
        // silently, before any dialog is shown.
        int videoPresence = PresenceChecker.getLoginUserVideoStatus(getApplicationContext());
        if(videoPresence == -1)
            return;

        // PREMIUM and BASIC build an identical request to SIPService, while STANDARD goes to
        // UcPbxManager with a different key set.
        if(licenseManager.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Any earlier dialog is dismissed so that only one is tracked. The new one is not
            // cancelable, so the user waits for a reply or the timeout.
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(getString(R.string.request_server));
            progressDialog.setMessage(getString(R.string.waiting));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The timeout is scheduled before the null check on the service handler. If that
            // handler is missing, the dialog stays up until the timeout dismisses it after 5 s and
            // reports failure.
            progressHandler.sendEmptyMessageDelayed(MESSAGE_SERVER_REQUEST_TIMEOUT, REQUEST_TIMEOUT_MS);

            if(SIPService.commonHandler == null) {
                LogUtil.error(LOG_TAG, "@changePresence : SIPService.mHandler is null");
                return;
            }

            message = Message.obtain();
            // This is the request code that SIPService.commonHandler expects for a presence
            // change.
            message.what = 40020;

            bundle = new Bundle();
            bundle.putInt("im_status", selectedImStatus);
            bundle.putInt("video_status", videoPresence);
            bundle.putInt("get_member_status", 0);
            bundle.putBoolean("is_first", false);
            message.setData(bundle);
            SIPService.commonHandler.sendMessage(message);
        }
        else if(licenseManager.getClientType().equals(VersionConfig.ClientType.BASIC)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(getString(R.string.request_server));
            progressDialog.setMessage(getString(R.string.waiting));
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressHandler.sendEmptyMessageDelayed(MESSAGE_SERVER_REQUEST_TIMEOUT, REQUEST_TIMEOUT_MS);

            if(SIPService.commonHandler == null) {
                LogUtil.error(LOG_TAG, "@changePresence : SIPService.mHandler is null");
                return;
            }
            message = Message.obtain();
            message.what = 40020;

            bundle = new Bundle();
            bundle.putInt("im_status", selectedImStatus);
            bundle.putInt("video_status", videoPresence);
            bundle.putInt("get_member_status", 0);
            bundle.putBoolean("is_first", false);
            message.setData(bundle);
            SIPService.commonHandler.sendMessage(message);
        }
        else if(licenseManager.getClientType() == VersionConfig.ClientType.STANDARD) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(getString(R.string.request_server));
            progressDialog.setMessage(getString(R.string.waiting));
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressHandler.sendEmptyMessageDelayed(MESSAGE_SERVER_REQUEST_TIMEOUT, REQUEST_TIMEOUT_MS);

            if(UcPbxManager.commonHandler == null) {
                LogUtil.error(LOG_TAG, "@changePresence : UCPBXManager.mCommonMsgHandler is null");
                return;
            }


            message = Message.obtain();
            message.what = UcPbxManager.COMMON_MESSAGE_REQ_MY_PRESENCE_CHANGE;

            bundle = new Bundle();
            bundle.putInt("im_status", selectedImStatus);
            bundle.putInt("video_status", videoPresence);
            bundle.putBoolean("first_status", false);
            message.setData(bundle);
            UcPbxManager.commonHandler.sendMessage(message);
        }
    }

    /**
     * Runs when the timeout fires. It acts only while the dialog is still showing, so a timeout
     * that arrives after a reply has dismissed the dialog does nothing.
     */
    public void handleProgressMessage(Message msg) {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            LogUtil.debug(LOG_TAG, "@mProgressHandler.handleMessage : progress dialog dismissed");
            progressDialog.dismiss();
            WidgetManager.showSnackBar(this, getResources().getString(R.string.failed_request_server),
                    Snackbar.SnackbarDuration.LENGTH_SHORT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.debug(LOG_TAG, "@onConfigurationChanged : process");
        // Landscape and portrait keep the activity. Any other orientation value finishes it.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
            default:
                finish();
        }
    }

    @TargetApi(21)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WidgetManager.applyStatusBarColor(this.getWindow());
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Rebinds the shared static handlers to this instance so that replies and timeouts reach
        // the activity now on screen.
        if (IMPresenceSettingActivity.presenceHandler == null)
            IMPresenceSettingActivity.presenceHandler = new IMPresenceSettingActivity.PresenceHandler(this);
        else
            IMPresenceSettingActivity.presenceHandler.setActivity(this);

        if (progressHandler == null)
            progressHandler = new ProgressHandler(this);
        else
            progressHandler.setActivity(this);


        ListView listView = getListView();
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setBackgroundColor(getResources().getColor(R.color.white));
        listView.setOnItemClickListener(this);

        listView.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider, getApplicationContext().getTheme()));
        listView.setDividerHeight(1);
        listView.setSelector(R.drawable.list_selector_background);

        // The rows come from this array, and onItemClick reads the same array again to turn a
        // position back into a label.
        String[] IMMenuText = getResources().getStringArray(R.array.im_presence);
        ArrayList<String> menuList = new ArrayList<String>();

        for (String menu : IMMenuText) {
            menuList.add(menu);
        }
        adapter = new PresenceAdapter(this, R.layout.im_presence_setting_row, menuList);

        listView.setAdapter(adapter);

        // Both fields are used later: database by getStatusPosition and licenseManager by
        // changePresence.
        this.database = SqliteDbAdapter.getInstance(this);
        this.licenseManager = VersionConfig.getInstance(getApplicationContext());

        this.setTitle(getResources().getString(R.string.my_presence_setting));

        // Registered here and removed again in onDestroy.
        ActivityStackManager.getInstance().addSubActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the handler only if it still points at this instance. A newer instance created
        // before this one is destroyed keeps its binding and its pending timeout.
        if (progressHandler != null && progressHandler.activityRef.get() == this) {
            progressHandler.removeMessages(MESSAGE_SERVER_REQUEST_TIMEOUT);
            progressHandler.removeMessages(IMPresenceSettingActivity.MESSAGE_PRESENCE_CHG_IND);
            progressHandler.removeMessages(IMPresenceSettingActivity.MESSAGE_PRESENCE_NOTIFY);
            progressHandler.removeMessages(IMPresenceSettingActivity.MESSAGE_PRESENCE_CHG_IND_STD);
            progressHandler.removeMessages(IMPresenceSettingActivity.MESSAGE_PRESENCE_NOTIFY_STD);
            progressHandler.clearActivity();
        }

        if (IMPresenceSettingActivity.presenceHandler != null && IMPresenceSettingActivity.presenceHandler.activityRef.get() == this) {
            // Passing null removes every pending callback and message on this handler.
            IMPresenceSettingActivity.presenceHandler.removeCallbacksAndMessages(null);
            IMPresenceSettingActivity.presenceHandler.clearActivity();
        }

        // The dialog is dismissed so that its window is not left attached after the activity is
        // gone.
        if (progressDialog != null)
            progressDialog.dismiss();

        ActivityStackManager.getInstance().removeSubActivity(this);
    }

    /**
     * Maps the tapped label back to an ImStatus by text, falling back to ONLINE if nothing
     * matches. For example, tapping the busy label stores the BUSY ordinal and sends the request
     * at once, with no confirmation step.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String[] IMMenuText = getResources().getStringArray(R.array.im_presence);
        LogUtil.debug(LOG_TAG, "onItemClick:" + IMMenuText[position] + ", position:" + position);
        PresenceConstants.ImStatus status;

        if (getString(R.string.online).equals(IMMenuText[position])) {
            status = PresenceConstants.ImStatus.ONLINE;
        }
        else if (getString(R.string.busy).equals(IMMenuText[position])) {
            status = PresenceConstants.ImStatus.BUSY;
        }
        else if (getString(R.string.away).equals(IMMenuText[position])) {
            status = PresenceConstants.ImStatus.AWAY;
        }
        else if (getString(R.string.be_right_back).equals(IMMenuText[position])) {
            status = PresenceConstants.ImStatus.BE_RIGHTBACK;
        }
        else if (getString(R.string.out_of_office).equals(IMMenuText[position])) {
            status = PresenceConstants.ImStatus.OUT_OF_OFFICE;
        }
        else if (getString(R.string.in_a_meeting).equals(IMMenuText[position])) {
            status = PresenceConstants.ImStatus.IN_A_MEETING;
        }
        else if (getString(R.string.dnd).equals(IMMenuText[position])) {
            status = PresenceConstants.ImStatus.DND;
        }
        else {
            status = PresenceConstants.ImStatus.ONLINE;
        }
        selectedImStatus = status.ordinal();
        changePresence();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so all menu selections are treated as consumed.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on resume shows a status that was changed while this screen was in the
        // background.
        refreshListView();
    }

    /**
     * This is called when the activity becomes visible to the user.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.debug(LOG_TAG, "onStart");
        // When keep-alive is enabled, the service is asked to leave power-save mode after a 1 s
        // delay, with the application context passed as the message object.
        if (KeepAliveService.isKeepAliveEnabled) {
            if (KeepAliveService.keepAliveHandler != null) {
                Message message = Message.obtain();
                message.what = KeepAliveService.MSG_STOP_POWER_SAVE;
                message.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(message, 1000L);
            }
            else {
                LogUtil.error(LOG_TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }

    /**
     * This is called when the activity is no longer visible to the user.
     */
    @Override
    protected void onStop() {
        LogUtil.debug(LOG_TAG, "@onStop : process");
        super.onStop();

        TaskManager manager = TaskManager.getInstance(getApplicationContext());
        // Power saving starts only when the whole task has gone to the background, not when the
        // user just moves to another screen of the app.
        boolean backgroundTask = manager.isMyTaskBackground(getApplicationContext());
        if (backgroundTask) {
            if (KeepAliveService.keepAliveHandler != null) {
                Message message = Message.obtain();
                message.what = KeepAliveService.MSG_START_POWER_SAVE;
                message.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(message, 1000L);
            }
            else {
                LogUtil.error(LOG_TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }
}
