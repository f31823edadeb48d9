package com.caltenix.activity.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorTreeAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caltenix.R;
import com.caltenix.activity.AdvancedSearchResultActivity;
import com.caltenix.activity.MainActivity;
import com.caltenix.activity.MyFeatureActivity;
import com.caltenix.activity.OrganizationActivity;
import com.caltenix.activity.PresenceFeatureActivity;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.platform.CacheManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.SIPService;
import com.caltenix.uc.pbx.UcPbxManager;
import com.caltenix.util.CharsetUtil;
import com.caltenix.util.CommonUtils;
import com.caltenix.util.filter.ByteLengthFilter;
import com.caltenix.util.filter.LanguageFilter;
import com.caltenix.view.animation.AnimationUtil;
import com.nispok.snackbar.Snackbar;

import account2.VersionConfig;
import account2.VersionConfig.ClientType;
import app.media.PresenceGroupHelper;
import account.CommonPrefs;
import presence.PresenceConstants;
import presence.PresenceConstants.ContactAvailability;
import presence.PresenceConstants.PhoneStatus;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Registers itself as the scroll listener of the list in initView; neither scroll callback changes
 * any state.
 */
public class PresenceFragment extends Fragment implements AbsListView.OnScrollListener {

    private static final String LOG_TAG = "PresenceFragment";

    /**
     * The handler be used to notify the some event from other objects.
     */
    public static PresenceHandler presenceHandler;
    /**
     * Static handle to the most recently constructed fragment: every constructor call overwrites
     * it, getInstance creates one lazily when it is null, and onDetach resets it to null.
     */
    private static PresenceFragment instance;
    /**
     * Static receiver of the delayed timeout messages; it outlives any one fragment and is rebound
     * to the newest fragment in onCreate, so a timeout posted before a rebuild is still delivered.
     */
    private static ResultHandler resultHandler;

    /**
     * Matched with the group_name column together with group_key -1 to find the login user's own
     * group row, which shows the user's number and a single child from fetchLoginUserPresence.
     */
    public static final String MY_PROFILE_NAME = "My Profile";
    /**
     * Matched with group_name together with group_key 0 to find the group of members with no
     * group; the UI never shows this text and swaps in a localized string wherever the name is
     * displayed.
     */
    public static final String NOT_ASSIGNED_GROUP_NAME = "Group Not Assigned";

    /**
     * Obtained in onCreate; every cursor in this class comes from it, and most callers close the
     * cursor they get once they have read it.
     */
    private SqliteDbAdapter dbHelper = null;
    /**
     * License and feature configuration from onCreate; its client type (PREMIUM, BASIC, STANDARD
     * or other) picks labels, queries, menus and which backend handler a request goes to.
     */
    private VersionConfig licenseManager = null;

    // Current Activity.
    private MainActivity mainActivity;

    private TextView emptyView = null;
    private ImageButton searchButton = null;
    private EditText searchEdit = null;
    private ImageView searchClearButton = null;
    public ExpandableListView listView = null;
    private ImageButton organizationButton = null;
    private AlertDialog dialog = null;
    private ProgressDialog progressDialog = null;
    private LinearLayout editLayout = null;
    private Button editOkButton = null;
    private Button editCancelButton = null;
    /**
     * Icons keyed by only five PhoneStatus values; getPhoneStatusBitmap folds ranges of states
     * onto BUSY and FWD so lookups stay within these keys.
     */
    private Hashtable<PhoneStatus, Bitmap> phoneStatusBitmaps;
    /**
     * Icons keyed by thirteen ContactAvailability values, each decoded separately so that each can
     * be recycled on its own in onDestroy.
     */
    private Hashtable<ContactAvailability, Bitmap> videoStatusBitmaps;

    /**
     * Character set resolved in onCreate; the ByteLengthFilter instances count input length in
     * bytes of this charset, so the same text can hit a limit sooner in a multi-byte charset.
     */
    private Charset charset;
    /**
     * When false, group headers show online/total counts and member queries get the flag through
     * searchViewAll; onResume reads it from shared preferences and onPause writes it back if
     * changed.
     */
    public boolean viewAll = true;
    /**
     * Passed to the member query for PREMIUM and BASIC only; STANDARD queries always pass false in
     * its place.
     */
    public boolean viewPosition = true;
    /**
     * Switches list taps from opening details to selecting members and group edit menus;
     * onViewCreated resets it to false and clears the selection.
     */
    public boolean multiSelectMode = false;

    /**
     * True while the search box has text; getChildrenCursor then forces searchViewAll to true so
     * the search covers members regardless of the online filter.
     */
    public boolean searching = false;
    public boolean searchViewAll = true;
    /**
     * Current search box text, updated on each text change and passed as the member filter in
     * getChildrenCursor; empty text is passed as is.
     */
    private String searchKeyword = "";

    /**
     * First visible list position saved in onPause and restored in onResume; starts at 0 so a
     * first resume scrolls to the top.
     */
    private int lastItemPosition = 0;
    /**
     * Number of text changes since the box was last empty; at 0 the pre-search filter state is
     * saved so clearing the box can restore viewAll.
     */
    private int searchCount = 0;

    /**
     * Name of the group whose members are being removed as a whole; non-null marks the next
     * bulk-delete reply as a whole-group delete rather than a selection delete.
     */
    private String tempDeleteGroupName;
    /**
     * Group position a later menu action works on, set by onCreateContextMenu,
     * createGroupMenuDialog and updateSelectedChild; -1 means nothing chosen and fails every
     * bounds check.
     */
    private int groupPosition = -1;
    /**
     * Child position paired with groupPosition; a group long-press stores -1 here, so moveChild
     * and deleteChild reject it.
     */
    private int childPosition = -1;
    /**
     * Selection size seen by the previous updateSelectedChild call; starting at -1 keeps the first
     * call with an empty selection from playing the hide animation.
     */
    private int lastSelectedCount = -1;
    /**
     * Choice list of the open move dialog; the dialog's click index is read back into this array,
     * so it must not change while that dialog is shown.
     */
    private String[] groupNames;
    /**
     * Member keys of a pending selection delete; processDeleteMultiMember deletes these rows
     * locally when the reply succeeds, then resets the field to null.
     */
    private int[] tempDeleteMemberKeys;
    /**
     * Member keys of a pending multi-member move; non-null tells processMemberMoveGroup to clear
     * the selection once a move reply arrives.
     */
    private int[] moveMemberKeys;
    public PresenceAdapter listAdapter;
    /**
     * Used as a set of child row ids (key and value are the same id); bindChildView checks it to
     * tick each checkbox and onChildClick toggles entries.
     */
    public HashMap<Long, Long> selectedRowIds = new HashMap<>(); // row ids of selected members

    /**
     * Common used key string.
     */
    private static final String PREF_KEY_SECTION_NUMBER = "section_number";

    /**
     * Codes handled by processPresenceNotifyHandler through presenceHandler; the three view
     * updates refresh the list and tab icons, the org code toggles the organization button.
     */
    public static final int MSG_UPDATE_PRESENCE_VIEW_SIP = 21;
    public static final int MSG_UPDATE_PRESENCE_VIEW_PHONE = 22;
    public static final int MSG_UPDATE_PRESENCE_VIEW_UCPBX = 23;
    public static final int MSG_ORG_VIEW_EN_OR_DIS = 30;

    /**
     * Reply codes: arg1 0 means success, other values are shown as error text or mapped to a
     * message, and for bulk and single deletes arg2 1 suppresses the snackbar.
     */
    public static final int MSG_GRP_NAME_CHANGE_RESULT = 1001;
    public static final int MSG_GRP_DELETE_RESULT = 1002;
    public static final int MSG_GRP_ADD_RESULT = 1003;
    public static final int MSG_GRP_DELETE_ALL_MEM_RESULT = 1004;
    public static final int MSG_MEM_MOVE_RESULT = 1005;
    public static final int MSG_MEM_DELETE_RESULT = 1006;
    public static final int MSG_PRE_GRP_NOTIFY = 1007;
    public static final int MSG_PRE_GRP_MEMMOVE_NOTIFY = 1008;
    public static final int MSG_MEM_DELETE_NOTIFY = 1009;

    /**
     * Timeout codes posted with TIMEOUT_MILLIS delay on resultHandler when a request is sent; the
     * reply handler removes the matching code, so only unanswered requests reach
     * processPresenceResultHandler.
     */
    private static final int MSG_FAILED_GRP_NAME_CHANGE = 2001;
    private static final int MSG_FAILED_GRP_DELETE = 2002;
    private static final int MSG_FAILED_GRP_ADD = 2003;
    private static final int MSG_FAILED_GRP_ALL_MEM_DELETE = 2004;
    private static final int MSG_FAILED_MEM_MOVE = 2005;
    private static final int MSG_FAILED_MEM_DELETE = 2006;

    /**
     * Five seconds: how long a request may wait for its reply before the timeout snackbar replaces
     * the progress dialog.
     */
    private static final int TIMEOUT_MILLIS = 5000;

    // Constructor.
    public PresenceFragment() {
        // isAdded() is always false here because the constructor runs before any fragment
        // transaction.
        LogUtil.debug(LOG_TAG, "@PresenceFragment : construct, isAdded=" + isAdded());

        // Each new fragment becomes the static instance, so getInstance returns the last one
        // built, not necessarily the one on screen.
        instance = this;

        // Set a bundle information to check pane number from the fragment manager
        Bundle args = new Bundle();
        // Section number 0 in the arguments lets the fragment manager tell this pane apart from
        // the host's other sections.
        args.putInt(PREF_KEY_SECTION_NUMBER, 0);

        instance.setArguments(args);
    }

    /**
     * Lazy accessor; after onDetach resets the static field, the next call builds a fresh fragment
     * with empty state.
     */
    public static PresenceFragment getInstance() {
        LogUtil.debug(LOG_TAG, "@getInstance : mInstance=" + instance);
        if (instance == null) {
            instance = new PresenceFragment();
        }
        return instance;
    }

    /**
     * Maps an ImStatus ordinal, as stored in the im_status column, to display text; bindChildView
     * shows the result in place of today's message whenever it is not null.
     */
    public String getImStatusText(int presence) {
        String imStatusText = null;

        LogUtil.debug(LOG_TAG, "@checkParticularIMState : presence ? [" + presence + "]");

        // ONLINE gets null so an online member keeps showing today's message instead of a status
        // word.
        if (PresenceConstants.ImStatus.ONLINE.ordinal() == presence) {
            imStatusText = null;
        } else {
            int ret = -1;

            // Ordinals not listed below, such as BLOCK or USER_DEF_STATUS, leave ret at -1 and the
            // method returns null.
            if (presence == PresenceConstants.ImStatus.OFFLINE.ordinal()) {
                ret = R.string.offline;
            } else if (presence == PresenceConstants.ImStatus.ONLINE.ordinal()) {
                ret = R.string.online;
            } else if (presence == PresenceConstants.ImStatus.BUSY.ordinal()) {
                ret = R.string.busy;
            } else if (presence == PresenceConstants.ImStatus.AWAY.ordinal()) {
                ret = R.string.away;
            } else if (presence == PresenceConstants.ImStatus.BE_RIGHTBACK.ordinal()) {
                ret = R.string.be_right_back;
            } else if (presence == PresenceConstants.ImStatus.OUT_OF_OFFICE.ordinal()) {
                ret = R.string.out_of_office;
            } else if (presence == PresenceConstants.ImStatus.IN_A_MEETING.ordinal()) {
                ret = R.string.in_a_meeting;
            } else if (presence == PresenceConstants.ImStatus.DND.ordinal()) {
                ret = R.string.dnd;
            }

            // getString needs the fragment attached to a context, so this must only run while
            // bound to an activity.
            if (ret != -1) {
                imStatusText = getString(ret);
            }
        }
        return imStatusText;
    }

    /**
     * Get the IM status bar drawable for the IM status.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Drawable getImStatusDrawable(int imStatus) {
        // Rejects ordinals outside 0 to END-1 before indexing values(), which would otherwise
        // throw; for example -1 or END itself returns the presence_state_gray4 drawable, unlike
        // the profile_state_* drawables used below.
        if (imStatus < 0 || imStatus >= PresenceConstants.ImStatus.END.ordinal()) {
            LogUtil.error(LOG_TAG, "@getIMStatusBar : im status is abnormal!!");
            return getResources().getDrawable(R.drawable.presence_state_gray4);
        }

        // Safe index after the range check; the ordinal must come from the same ImStatus enum the
        // database values were written with.
        PresenceConstants.ImStatus status = PresenceConstants.ImStatus.values()[imStatus];
        // Colors group the states: green for online, red for busy and in a meeting, yellow for
        // away, be right back and out of office, a separate icon for DND and gray for the rest.
        if (status.equals(PresenceConstants.ImStatus.ONLINE)) {
            return getResources().getDrawable(R.drawable.profile_state_green4);
        } else if (status.equals(PresenceConstants.ImStatus.OFFLINE)) {
            return getResources().getDrawable(R.drawable.profile_state_gray4);
        } else if (status.equals(PresenceConstants.ImStatus.BUSY)) {
            return getResources().getDrawable(R.drawable.profile_state_red4);
        } else if (status.equals(PresenceConstants.ImStatus.AWAY)) {
            return getResources().getDrawable(R.drawable.profile_state_yellow4);
        } else if (status.equals(PresenceConstants.ImStatus.BE_RIGHTBACK)) {
            return getResources().getDrawable(R.drawable.profile_state_yellow4);
        } else if (status.equals(PresenceConstants.ImStatus.OUT_OF_OFFICE)) {
            return getResources().getDrawable(R.drawable.profile_state_yellow4);
        } else if (status.equals(PresenceConstants.ImStatus.IN_A_MEETING)) {
            return getResources().getDrawable(R.drawable.profile_state_red4);
        } else if (status.equals(PresenceConstants.ImStatus.USER_DEF_STATUS)) {
            return getResources().getDrawable(R.drawable.profile_state_gray4);
        } else if (status.equals(PresenceConstants.ImStatus.NOT_UCCUSER)) {
            return getResources().getDrawable(R.drawable.profile_state_gray4);
        } else if (status.equals(PresenceConstants.ImStatus.BLOCK)) {
            return getResources().getDrawable(R.drawable.profile_state_gray4);
        } else if (status.equals(PresenceConstants.ImStatus.DND)) {
            return getResources().getDrawable(R.drawable.profile_state_dnd4);
        }
        // Reached for any in-range status without its own branch, for example END-adjacent values
        // added to the enum later, and shows gray.
        return getResources().getDrawable(R.drawable.profile_state_gray4);
    }

    /**
     * Get the call status icon for the phone status.
     */
    private Bitmap getPhoneStatusBitmap(int phoneStatus) {
        // Talking states share the busy icon, forwarding states share the forward icon
        if (phoneStatus >= PhoneStatus.ICM_TALK.ordinal() && phoneStatus <= PhoneStatus.BUSY.ordinal()) {
            // Relies on the PhoneStatus declaration order: every ordinal from ICM_TALK to BUSY
            // shows the BUSY icon, and from FWD to FWD_BUSYNA_ICR shows the FWD icon.
            phoneStatus = PhoneStatus.BUSY.ordinal();
        } else if (phoneStatus >= PhoneStatus.FWD.ordinal() && phoneStatus <= PhoneStatus.FWD_BUSYNA_ICR.ordinal()) {
            phoneStatus = PhoneStatus.FWD.ordinal();
        }

        // Values at or past END return null, and so do states with no entry in phoneStatusBitmaps;
        // bindChildView then leaves the icon the reused row view already had.
        if (phoneStatus < PhoneStatus.END.ordinal()) {
            return phoneStatusBitmaps.get(PhoneStatus.values()[phoneStatus]);
        }
        return null;
    }

    /**
     * Get the video status icon for the video status.
     */
    private Bitmap getVideoStatusBitmap(int videoStatus) {
        // An out-of-range video status, for example a negative value from the video_status column,
        // shows the UNAVAILABLE icon instead of failing.
        if (videoStatus >= 0 && videoStatus < ContactAvailability.END.ordinal()) {
            return videoStatusBitmaps.get(ContactAvailability.values()[videoStatus]);
        }
        return videoStatusBitmaps.get(ContactAvailability.UNAVAILABLE);
    }

    /**
     * CursorTreeAdapter for the presence groups and members
     */
    public class PresenceAdapter extends CursorTreeAdapter {

        /**
         * Last holder bound or created; notifyDataSetInvalidated calls reset on it, so these
         * fields only point at the most recent row, not every row.
         */
        private ChildViewHolder childHolder;
        private GroupViewHolder groupHolder;
        private LayoutInflater inflater;

        // Constructor.
        public PresenceAdapter(Cursor cursor, Context context, boolean autoRequery) {
            // autoRequery is passed straight to CursorTreeAdapter; the fragment always passes
            // true.
            super(cursor, context, autoRequery);
            inflater = LayoutInflater.from(context);
        }

        /**
         * Returns the group_key column, the key PresenceGroupHelper stores expanded state under;
         * if the group cursor is null the row id from the superclass is returned instead.
         */
        public long getGroupKey(int groupPosition) {
            long myId = super.getGroupId(groupPosition);
            Cursor groupCursor = getGroup(groupPosition);
            if (groupCursor != null) {
                myId = groupCursor.getLong(groupCursor.getColumnIndex("group_key"));
            }
            return myId;
        }

        /**
         * Bind the group according to the group cursor
         */
        @Override
        protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
            // Get the cached group views
            groupHolder = (GroupViewHolder) view.getTag();

            // Define and set the group view
            int groupKey = cursor.getInt(cursor.getColumnIndex("group_key"));
            // The database name is tested before any display swap, so the renamed localized labels
            // never reach these comparisons.
            String groupName = cursor.getString(cursor.getColumnIndex("group_name"));
            // For the user's own group the header reads the localized My Profile text plus the
            // desk number, and the member count is hidden.
            if (groupName.equals(MY_PROFILE_NAME) && groupKey == -1) {
                String fullNumber = getString(R.string.my_profile);
                String userNumber = CommonPrefs.getDesktopPhone1(mainActivity.getApplicationContext());
                String prefix = CommonPrefs.getMyTenantPrefix(mainActivity.getApplicationContext());

                // Only strips the tenant prefix when the number starts with it; with prefix "12"
                // and number "12345" the header ends in "(345)", with prefix "9" it ends in
                // "(12345)".
                if (prefix != null && TextUtils.isEmpty(prefix) == false) {
                    if (userNumber.startsWith(prefix)) {
                        userNumber = userNumber.substring(prefix.length());
                        fullNumber = fullNumber + " (" + userNumber + ")";
                    } else {
                        fullNumber = fullNumber + " (" + userNumber + ")";
                    }
                } else {
                    fullNumber = fullNumber + " (" + userNumber + ")";
                }
                groupHolder.nameView.setText(fullNumber);
                groupHolder.countView.setVisibility(View.GONE);
            } else if (groupName.equals(NOT_ASSIGNED_GROUP_NAME) && groupKey == 0) {
                // Get count of group
                int memCount = 0;
                // The count cursors are opened and closed on every bind, so each header redraw
                // costs two database queries.
                int onlineMemCount = 0;
                Cursor c = dbHelper.fetchPresenceMembersByGroup(groupKey, true);
                if (c != null) {
                    memCount = c.getCount();
                    c.close();
                }

                // Get online count of group
                Cursor onlineC = dbHelper.fetchPresenceNotOffnlineMemberByGroup(groupKey, true);
                if (onlineC != null) {
                    onlineMemCount = onlineC.getCount();
                    onlineC.close();
                }
                // Count is visible for this group in every license branch below; only the My
                // Profile header hides it.
                groupHolder.countView.setVisibility(View.VISIBLE);
                // The license only changes the header label; STANDARD uses its own not-assigned
                // string, every other type uses the common one.
                if (licenseManager.getClientType().equals(ClientType.PREMIUM)) {
                    String req = getString(R.string.group_not_assigned);
                    groupHolder.nameView.setText(req);
                    if (!viewAll) {
                        // With the online filter on, 3 online out of 10 members shows "(3/10)";
                        // with viewAll it shows "(10)".
                        req = "(" + onlineMemCount + "/" + memCount + ")";
                        groupHolder.countView.setText(req);
                    } else {
                        req = "(" + memCount + ")";
                        groupHolder.countView.setText(req);
                    }
                } else if (licenseManager.getClientType().equals(ClientType.BASIC)) {
                    String fullNumber = getString(R.string.group_not_assigned);
                    groupHolder.nameView.setText(fullNumber);
                    if (!viewAll) {
                        fullNumber = "(" + onlineMemCount + "/" + memCount + ")";
                        groupHolder.countView.setText(fullNumber);
                    } else {
                        fullNumber = "(" + memCount + ")";
                        groupHolder.countView.setText(fullNumber);
                    }
                } else if (licenseManager.getClientType().equals(ClientType.STANDARD)) {
                    String standardNotAssigned = getString(R.string.presence_list_group_not_assigned_standard);
                    groupHolder.nameView.setText(standardNotAssigned);
                    if (!viewAll) {
                        String req = "(" + onlineMemCount + "/" + memCount + ")";
                        groupHolder.countView.setText(req);
                    } else {
                        String req = "(" + memCount + ")";
                        groupHolder.countView.setText(req);
                    }
                } else {
                    String fullNumber = getString(R.string.group_not_assigned);
                    groupHolder.nameView.setText(fullNumber);
                    if (!viewAll) {
                        fullNumber = "(" + onlineMemCount + "/" + memCount + ")";
                        groupHolder.countView.setText(fullNumber);
                    } else {
                        fullNumber = "(" + memCount + ")";
                        groupHolder.countView.setText(fullNumber);
                    }
                }
            } else {
                // Ordinary groups use the raw group_name from the database as the header text.
                int memCount = 0;
                int onlineMemCount = 0;

                // Get count of group
                Cursor c = dbHelper.fetchPresenceMembersByGroup(groupKey, true);
                if (c != null) {
                    memCount = c.getCount();
                    c.close();
                }

                // Get online count of group
                Cursor onlineC = dbHelper.fetchPresenceNotOffnlineMemberByGroup(groupKey, true);
                if (onlineC != null) {
                    onlineMemCount = onlineC.getCount();
                    onlineC.close();
                }

                // Set group name
                groupHolder.nameView.setText(groupName);

                // Set group count
                groupHolder.countView.setVisibility(View.VISIBLE);
                String req;
                // Same count format as the not-assigned group: "(online/total)" when filtering,
                // "(total)" otherwise.
                if (!viewAll) {
                    req = "(" + onlineMemCount + "/" + memCount + ")";
                    groupHolder.countView.setText(req);
                } else {
                    req = "(" + memCount + ")";
                    groupHolder.countView.setText(req);
                }
            }

            // Set or Reset the group edit mode views by license type
            ViewGroup.MarginLayoutParams params;
            // In multi-select mode PREMIUM and BASIC groups other than My Profile show the edit
            // button and return early with a right margin of the button width plus 48.
            if (multiSelectMode) {
                if (licenseManager.getClientType().equals(ClientType.PREMIUM)
                        || licenseManager.getClientType().equals(ClientType.BASIC)) {
                    if (groupName.equals(MY_PROFILE_NAME) && groupKey == -1) {
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                    } else {
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // getWidth reports 0 until the button has been laid out once, so on a
                        // fresh row the margin can be just 48.
                        params.setMargins(0, 0, groupHolder.editButton.getWidth() + 48, 0);
                        groupHolder.countView.setLayoutParams(params);
                        groupHolder.editButton.setVisibility(View.VISIBLE);
                        return;
                    }
                } else if (licenseManager.getClientType().equals(ClientType.STANDARD)) {
                    // STANDARD in multi-select falls through to the default layout: margin 48 and
                    // no edit button.
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    // Other license types in multi-select return without touching the layout,
                    // keeping whatever margin and button state the reused view had.
                    return;
                }
            } else {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            // Default layout for non-edit mode and for My Profile: a 48 pixel right margin and the
            // edit button hidden.
            params.setMargins(0, 0, 48, 0);
            groupHolder.countView.setLayoutParams(params);
            groupHolder.editButton.setVisibility(View.GONE);
        }

        /**
         * Bind the child according to the child cursor
         */
        @Override
        protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
            // Child cursors can be null when getChildrenCursor returns null for an unknown license
            // type; reading a closed cursor would throw, so both cases skip binding.
            if (cursor == null) {
                LogUtil.error(LOG_TAG, "@PresenceCTAdapter.bindChildView : cursor is null");
                return;
            }

            if (cursor.isClosed()) {
                LogUtil.error(LOG_TAG, "@PresenceCTAdapter.bindChildView : cursor is closed");
                return;
            }

            childHolder = (ChildViewHolder) view.getTag();

            // Set the child name
            if (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("first_name")))) {
                // Falls back to the desk number when first_name is null or empty so every row
                // still shows a label.
                childHolder.nameView.setText(cursor.getString(cursor.getColumnIndex("desktop_phone1")));
            } else {
                childHolder.nameView.setText(cursor.getString(cursor.getColumnIndex("first_name")));
            }

            // Set the child message
            String todayMessage = cursor.getString(cursor.getColumnIndex("today_user_message"));

            // An empty today message hides the text view; later steps can show it again with IM
            // status text.
            if (TextUtils.isEmpty(todayMessage)) {
                childHolder.messageView.setVisibility(View.GONE);
            } else {
                childHolder.messageView.setText(todayMessage);
                childHolder.messageView.setVisibility(View.VISIBLE);
            }

            // Member key read here also builds the picture cache key below.
            int memberKey = cursor.getInt(cursor.getColumnIndex("member_key"));

            // Set the call status icon.
            int phoneStatus = cursor.getInt(cursor.getColumnIndex("phone_status"));
            // A null bitmap leaves the previous icon of the reused view in place.
            Bitmap phoneStatusBitmap = getPhoneStatusBitmap(phoneStatus);
            if (phoneStatusBitmap != null) {
                childHolder.callStatusIcon.setImageBitmap(phoneStatusBitmap);
            }

            // Set the video status icon.
            int videoStatus = cursor.getInt(cursor.getColumnIndex("video_status"));
            Bitmap videoStatusBitmap = getVideoStatusBitmap(videoStatus);
            if (videoStatusBitmap != null) {
                childHolder.videoStatusIcon.setImageBitmap(videoStatusBitmap);
            }

            // Check whether the member is a UC user
            boolean nucsform;
            // Decides whether the member is a UC user: PREMIUM and BASIC use the registered column
            // (1 means yes), STANDARD treats a non-empty user_id as yes, and other license types
            // treat every member as one.
            if (licenseManager.getClientType().equals(ClientType.PREMIUM)
                    || licenseManager.getClientType().equals(ClientType.BASIC)) {
                int nucsid = cursor.getInt(cursor.getColumnIndex("registered"));
                if (nucsid == 1) {
                    nucsform = true;
                } else {
                    nucsform = false;
                }
            } else if (licenseManager.getClientType().equals(ClientType.STANDARD)) {
                String sipAddr = cursor.getString(cursor.getColumnIndex("user_id"));
                if (TextUtils.isEmpty(sipAddr)) {
                    nucsform = false;
                } else {
                    nucsform = true;
                }
            } else {
                nucsform = true;
            }

            // Non-UC members keep the IM status slot's space (INVISIBLE, not GONE) so the row
            // layout does not shift.
            if (!nucsform) {
                childHolder.imStatusIcon.setVisibility(View.INVISIBLE);
            } else {
                childHolder.imStatusIcon.setVisibility(View.VISIBLE);
            }

            Drawable imStatusBar;
            if (nucsform) {
                imStatusBar = getImStatusDrawable(cursor.getInt(cursor.getColumnIndex("im_status")));

                if (imStatusBar != null) {
                    childHolder.imStatusIcon.setImageDrawable(imStatusBar);
                }
            } else {
                // Non-UC rows still get the offline drawable so a reused view never carries
                // another member's status image.
                imStatusBar = getImStatusDrawable(PresenceConstants.ImStatus.OFFLINE.ordinal());

                if (imStatusBar != null) {
                    childHolder.imStatusIcon.setImageDrawable(imStatusBar);
                }
            }

            // Set the child photo
            if (nucsform) {
                // Cache key is the member key as eight uppercase hex digits: 255 becomes
                // "000000FF" and -1 becomes "FFFFFFFF".
                String key = String.format("%08X", (memberKey));
                // Looks in the in-memory LRU cache first, then decodes a file with the same name
                // from the cache directory, then uses the default thumbnail.
                Bitmap picture = CacheManager.getLruCachedPicture(key);
                if (picture != null) {
                    childHolder.photoView.setImageBitmap(picture);
                } else {
                    LogUtil.warn(LOG_TAG, "@PresenceCTAdapter.bindChildView : picture is not exist in LRU cache");
                    String pathStr = CacheManager.getCacheDirPath(mainActivity.getApplicationContext());
                    Bitmap retrievedPic = BitmapFactory.decodeFile(pathStr + "/" + key);
                    if (retrievedPic != null) {
                        childHolder.photoView.setImageBitmap(retrievedPic);
                    } else {
                        LogUtil.warn(LOG_TAG,
                                "@PresenceCTAdapter.bindChildView : picture is not exist in cache directory");
                        Drawable thumbImage = getResources().getDrawable(
                                R.drawable.presence_thumbnail4);
                        childHolder.photoView.setImageDrawable(thumbImage);
                    }
                }
            } else {
                // Non-UC members always get the non-UC thumbnail and no message line, whatever
                // their stored picture or today message.
                Drawable thumbImage = getResources().getDrawable(R.drawable.presence_thumbnail_nonucsuser);
                childHolder.photoView.setImageDrawable(thumbImage);
                childHolder.messageView.setVisibility(View.GONE);
            }

            // Set the child im status message.
            if (nucsform) {
                // The IM status text overwrites today's message; for ONLINE or unmapped states
                // getImStatusText returns null, so today's message, if any, stays visible.
                int imStatus = cursor.getInt(cursor.getColumnIndex("im_status"));
                String imStatusText = getImStatusText(imStatus);
                if (imStatusText != null && imStatusText.length() > 0) {
                    childHolder.messageView.setVisibility(View.VISIBLE);
                    childHolder.messageView.setText(imStatusText);
                }
            }

            // Set the child upper/lower position.
            LinearLayout.LayoutParams params;
            // Spacer heights in pixels depend on the row's place in its group's cursor: a lone
            // child gets 8 above and 8 below, the first of several 8 and 4, the last 4 and 8,
            // middle rows 4 and 4.
            if (cursor.getCount() > 1) {
                if (cursor.isFirst()) {
                    LinearLayout.LayoutParams params8 =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 8);
                    childHolder.topEnvelope.setLayoutParams(params8);
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 4);
                } else if (cursor.isLast()) {
                    LinearLayout.LayoutParams params4 =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 4);
                    childHolder.topEnvelope.setLayoutParams(params4);
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 8);
                } else {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 4);
                    childHolder.topEnvelope.setLayoutParams(params);
                }
            } else {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 8);
                childHolder.topEnvelope.setLayoutParams(params);
            }
            // bottomEnvelope takes whichever params the branch above left, so each branch must set
            // params before reaching here.
            childHolder.bottomEnvelope.setLayoutParams(params);

            // Set the child edit mode views for the multi-select purpose.
            String groupName = cursor.getString(cursor.getColumnIndex("group_name"));
            // Members with no group come back with an empty group_name, which is mapped to the
            // not-assigned name before the check below.
            if (TextUtils.isEmpty(groupName)) {
                groupName = NOT_ASSIGNED_GROUP_NAME;
            }

            // The comparison is against the localized My Profile string, so the checkbox hides
            // only for member rows whose stored group name equals that text.
            if (multiSelectMode && !groupName.equals(getString(R.string.my_profile))) {
                childHolder.checkBox.setVisibility(View.VISIBLE);
                // The int is widened to long and boxed as Long, matching the keys onChildClick
                // puts into selectedRowIds, so containsKey finds them.
                long rowId = cursor.getInt(cursor.getColumnIndex("_id"));
                if (selectedRowIds.containsKey(rowId)) {
                    childHolder.checkBox.setChecked(true);
                } else {
                    childHolder.checkBox.setChecked(false);
                }
            } else {
                childHolder.checkBox.setVisibility(View.GONE);
            }

            // The video icon is hidden only when the MEX feature is available and call control is
            // WOV_MEX; otherwise it is shown again so reused rows recover it.
            if (licenseManager.isMexFeatureAvailable()
                    && licenseManager.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX))
            {
                childHolder.videoStatusIcon.setVisibility(View.GONE);
            }
            else
            {
                childHolder.videoStatusIcon.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Returns the member's _id so onChildClick receives the database row id as its id argument
         * and can compare it with this value.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            Cursor childCursor = getChild(groupPosition, childPosition);
            if (childCursor != null) {
                return childCursor.getLong(childCursor.getColumnIndex("_id"));
            }
            return super.getChildId(groupPosition, childPosition);
        }

        /**
         * Returns the group's _id, which fetchPresenceGroup takes to look up the group's key and
         * name.
         */
        @Override
        public long getGroupId(int groupPosition) {
            Cursor groupCursor = getGroup(groupPosition);
            if (groupCursor != null) {
                return groupCursor.getLong(groupCursor.getColumnIndex("_id"));
            }
            return super.getGroupId(groupPosition);
        }

        /**
         * Create a new group view
         */
        @Override
        protected View newGroupView(Context context, Cursor cursor,
                                    boolean isExpanded, ViewGroup parent) {
            // The holder set as the tag is read back by bindGroupView, saving findViewById on
            // every bind.
            View view = inflater.inflate(R.layout.presence_list_group_row, parent, false);

            /* Make a new viewHolder and put curView into it */
            groupHolder = new GroupViewHolder();
            groupHolder.nameView = (TextView) view.findViewById(R.id.presence_group_name);
            groupHolder.editButton = (Button) view.findViewById(R.id.presence_group_edit);
            groupHolder.countView = (TextView) view.findViewById(R.id.presence_group_mem_count);

            view.setTag(groupHolder);

            return view;
        }

        /**
         * Create a new child view
         */
        @Override
        protected View newChildView(Context context, Cursor cursor,
                                    boolean isLastChild, ViewGroup parent) {
            // Same holder pattern for member rows; bindChildView depends on every view below being
            // found in presence_list_row.
            View view = inflater.inflate(R.layout.presence_list_row, parent, false);

            /* Make a new viewHolder and put curView into it */
            childHolder = new ChildViewHolder();

            childHolder.nameView = (TextView) view.findViewById(R.id.presence_name);
            childHolder.messageView = (TextView) view.findViewById(R.id.presence_todays_message);
            childHolder.callStatusIcon = (ImageView) view.findViewById(R.id.presence_call_status_icon);
            childHolder.videoStatusIcon = (ImageView) view.findViewById(R.id.presence_video_status_icon);
            childHolder.imStatusIcon = (ImageView) view.findViewById(R.id.presence_im_status_bar);
            childHolder.photoView = (ImageView) view.findViewById(R.id.presence_photo);

            childHolder.topEnvelope = view.findViewById(R.id.presence_list_row_envelop_top);
            childHolder.bottomEnvelope = view.findViewById(R.id.presence_list_row_envelop_bottom);
            childHolder.checkBox = (CheckBox) view.findViewById(R.id.presence_member_edit_checkbox);

            view.setTag(childHolder);

            return view;
        }

        /**
         * Set the children cursor
         *
         * @param groupCursor The group cursor which has children
         */
        @Override
        protected Cursor getChildrenCursor(Cursor groupCursor) {
            /*
              Given the group, we return a cursor for all the children within that group
             */
            Cursor searchCursor = null;
            // The My Profile group gets one child from fetchLoginUserPresence; other groups are
            // filtered by the search keyword.
            int groupKey = groupCursor.getInt(groupCursor.getColumnIndex("group_key"));
            String groupName = groupCursor.getString(groupCursor.getColumnIndex("group_name"));
            if (groupName.equals(MY_PROFILE_NAME) && groupKey == -1) {
                searchCursor = dbHelper.fetchLoginUserPresence();
            } else {
                // While searching the online filter is ignored; otherwise searchViewAll follows
                // viewAll, and onTextChanged stores that value when a search starts.
                if (searching) {
                    searchViewAll = true;
                } else {
                    searchViewAll = viewAll;
                }
                if (licenseManager.getClientType().equals(ClientType.PREMIUM)) {
                    searchCursor = dbHelper.fetchPresenceMembersByGroup(
                            groupKey, searchKeyword, searchViewAll, viewPosition, true);
                    LogUtil.debug(LOG_TAG,
                            "@PresenceCTAdapter.getChildrenCursor : "
                                    + "for finding keyword [" + searchKeyword + "]"
                                    + " is view all status [" + searchViewAll + "]"
                                    + " is view position ? [" + viewPosition + "]");
                } else if (licenseManager.getClientType().equals(ClientType.BASIC)) {
                    searchCursor = dbHelper.fetchPresenceMembersByGroup(
                            groupKey, searchKeyword, searchViewAll, viewPosition, true);
                    LogUtil.debug(LOG_TAG,
                            "@PresenceCTAdapter.getChildrenCursor : "
                                    + "for finding keyword [" + searchKeyword + "]"
                                    + " is view all status [" + searchViewAll + "]"
                                    + " is view position ? [" + viewPosition + "]");
                } else if (licenseManager.getClientType().equals(ClientType.STANDARD)) {
                    // STANDARD passes false instead of viewPosition, so that setting has no effect
                    // for it.
                    searchCursor = dbHelper.fetchPresenceMembersByGroup(
                            groupKey, searchKeyword, searchViewAll, false, true);
                    LogUtil.debug(LOG_TAG,
                            "@PresenceCTAdapter.getChildrenCursor : "
                                    + "for finding keyword [" + searchKeyword + "]"
                                    + " is view all status [" + searchViewAll + "]"
                                    + " is view position ? [" + false + "]");
                } else {
                    // Unknown license types get no children, which bindChildView never sees
                    // because the group has no rows.
                    searchCursor = null;
                }
            }
            // CursorTreeAdapter takes ownership of the returned cursor, so it is not closed here.
            return searchCursor;
        }


        /**
         * This is called every time your data has changed,
         * and will notify any viewers that they should re-draw their views
         */
        @Override
        public void notifyDataSetChanged() {
            LogUtil.debug(LOG_TAG, "@PresenceCTAdapter.notifyDataSetChanged : process");

            // Instead of calling super, this swaps in a freshly queried group cursor, so every
            // caller that reports a change also re-runs the group and count queries.
            changeCursor(dbHelper.fetchAllPresenceGroups());

            // expand group
            expandPresenceGroups();
        }

        /**
         * This is called every time your data has changed,
         * and will notify any viewers that they should invalidate from drawing their views
         */
        @Override
        public void notifyDataSetInvalidated() {
            LogUtil.debug(LOG_TAG, "@PresenceCTAdapter.notifyDataSetInvalidated : process");
            // Calls the framework version first so the list drops its views before the holders are
            // reset.
            super.notifyDataSetInvalidated();

            if (groupHolder != null) {
                groupHolder.reset();
            }

            if (childHolder != null) {
                childHolder.reset();
            }
        }

        /**
         * Cache information about a group view to avoid calls to findViewById in bindGroupView
         */
        private class GroupViewHolder {
            /**
             * Views of one group header row, found once in newGroupView.
             */
            TextView nameView;
            Button editButton;
            TextView countView;

            public void reset() {
            }
        }

        /**
         * Cache information about a child view to avoid calls to findViewById in bindChildView
         */
        private class ChildViewHolder {
            /**
             * Views of one member row, found once in newChildView and reused by bindChildView.
             */
            TextView nameView;
            TextView messageView;
            ImageView callStatusIcon;
            ImageView videoStatusIcon;
            ImageView imStatusIcon;
            ImageView photoView;
            View topEnvelope;
            View bottomEnvelope;
            CheckBox checkBox;

            public void reset() {
            }
        }
    }

    /**
     * Initialize PhoneStatus for the icon.
     */
    private void initPhoneBitmaps() {
        // Built fresh in onCreate; the five entries match exactly the keys recyclePhoneBitmaps
        // frees.
        phoneStatusBitmaps = new Hashtable<>();

        Resources resources = getResources();
        phoneStatusBitmaps.put(PhoneStatus.OUTOFSRV, BitmapFactory.decodeResource(resources, R.drawable.presnce_call_available4));
        phoneStatusBitmaps.put(PhoneStatus.IDLE, BitmapFactory.decodeResource(resources, R.drawable.presnce_call_idle4));
        phoneStatusBitmaps.put(PhoneStatus.BUSY, BitmapFactory.decodeResource(resources, R.drawable.presnce_call_busy4));
        phoneStatusBitmaps.put(PhoneStatus.DND, BitmapFactory.decodeResource(resources, R.drawable.presnce_call_dnd4));
        // FWD holds the away/busy artwork and also serves every forwarding state folded onto it.
        phoneStatusBitmaps.put(PhoneStatus.FWD, BitmapFactory.decodeResource(resources, R.drawable.presnce_call_away_busy4));
    }

    /**
     * Initialize ContactAvailability for the icon.
     */
    private void initVideoBitmaps() {
        // Thirteen entries; several states decode the same drawable, but each call gives its own
        // Bitmap, so recycling one does not affect another.
        videoStatusBitmaps = new Hashtable<>();

        Resources resources = getResources();
        videoStatusBitmaps.put(ContactAvailability.OFFLINE, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_offline4));
        videoStatusBitmaps.put(ContactAvailability.BUSY, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_busy4));
        videoStatusBitmaps.put(ContactAvailability.UNAVAILABLE, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_not_available4));
        videoStatusBitmaps.put(ContactAvailability.IDLE, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_idle4));
        videoStatusBitmaps.put(ContactAvailability.DND, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_dnd4));
        videoStatusBitmaps.put(ContactAvailability.AND_BUSY, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_busy4));
        videoStatusBitmaps.put(ContactAvailability.AND_UNAVAILABLE, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_not_available4));
        videoStatusBitmaps.put(ContactAvailability.AND_IDLE, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_idle4));
        videoStatusBitmaps.put(ContactAvailability.AND_DND, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_dnd4));
        videoStatusBitmaps.put(ContactAvailability.MAC_BUSY, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_busy4));
        videoStatusBitmaps.put(ContactAvailability.MAC_UNAVAILABLE, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_not_available4));
        videoStatusBitmaps.put(ContactAvailability.MAC_IDLE, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_idle4));
        videoStatusBitmaps.put(ContactAvailability.MAC_DND, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_dnd4));
    }

    /**
     * Recycle phone status icons
     */
    private void recyclePhoneBitmaps() {
        // Expects every key added by initPhoneBitmaps; a missing one would make get return null
        // and throw here.
        phoneStatusBitmaps.get(PhoneStatus.OUTOFSRV).recycle();
        phoneStatusBitmaps.get(PhoneStatus.IDLE).recycle();
        phoneStatusBitmaps.get(PhoneStatus.BUSY).recycle();
        phoneStatusBitmaps.get(PhoneStatus.DND).recycle();
        phoneStatusBitmaps.get(PhoneStatus.FWD).recycle();

        // Cleared so the map holds no recycled bitmaps; bindChildView after this would find no
        // icons until onCreate fills it again.
        phoneStatusBitmaps.clear();
    }

    /**
     * Recycle video status icons
     */
    private void recycleVideoBitmaps() {
        // Recycles the same thirteen keys initVideoBitmaps added, one by one.
        videoStatusBitmaps.get(ContactAvailability.OFFLINE).recycle();
        videoStatusBitmaps.get(ContactAvailability.BUSY).recycle();
        videoStatusBitmaps.get(ContactAvailability.UNAVAILABLE).recycle();
        videoStatusBitmaps.get(ContactAvailability.IDLE).recycle();
        videoStatusBitmaps.get(ContactAvailability.DND).recycle();
        videoStatusBitmaps.get(ContactAvailability.AND_BUSY).recycle();
        videoStatusBitmaps.get(ContactAvailability.AND_UNAVAILABLE).recycle();
        videoStatusBitmaps.get(ContactAvailability.AND_IDLE).recycle();
        videoStatusBitmaps.get(ContactAvailability.AND_DND).recycle();
        videoStatusBitmaps.get(ContactAvailability.MAC_BUSY).recycle();
        videoStatusBitmaps.get(ContactAvailability.MAC_UNAVAILABLE).recycle();
        videoStatusBitmaps.get(ContactAvailability.MAC_IDLE).recycle();
        videoStatusBitmaps.get(ContactAvailability.MAC_DND).recycle();

        videoStatusBitmaps.clear();
    }

    /**
     * Set the adapter of the presence list.
     *
     * @param init initialization flag set the drop-create adapter or not
     */
    private void setOnListViewAdapter(boolean init) {
        // With init true an existing adapter is dropped and rebuilt; with init false one is built
        // only if onStop has cleared it. Either way groups are re-expanded at the end.
        LogUtil.debug(LOG_TAG, "@setOnListViewAdapter : process isFirstInit=" + init);

        // Check listView
        if (listView == null) {
            LogUtil.error(LOG_TAG, "@setOnListViewAdapter : list view is null");
            return;
        }

        if (init) {
            String tag = LOG_TAG;
            String log;

            if (listView == null) {
                log = "@setOnListViewAdapter : mListView is null";
                LogUtil.error(tag, log);
            } else {
                // Invalidating and detaching the old cursor before creating a new adapter keeps
                // the old one from holding rows after it is replaced.
                if (listAdapter != null) {
                    listAdapter.notifyDataSetInvalidated();
                    listAdapter.setGroupCursor(null);
                    listAdapter = null;
                } else {
                    log = "@setOnListViewAdapter : ExpandableListAdapter() is null";
                    LogUtil.error(tag, log);
                }
            }

            // Create and set a new adapter
            Cursor c = dbHelper.fetchAllPresenceGroups();
            // A null group cursor leaves listAdapter null, and every later refresh path then skips
            // with an error log.
            if (c == null) {
                LogUtil.error(LOG_TAG, "@setOnListViewAdapter : group cursor is null");
                return;
            } else {
                // Moves to the first row so PresenceGroupHelper can walk the groups and register
                // each group's expanded state before the list draws.
                c.moveToFirst();
                PresenceGroupHelper.addPreGroupByCursor(c);
            }

            // The host activity is the adapter's context, so its layouts inflate with the activity
            // theme.
            listAdapter = new PresenceAdapter(c, mainActivity, true);
            listView.setAdapter(listAdapter);
        } else {
            // Only rebuilds after onStop set listAdapter to null; otherwise the adapter created in
            // onViewCreated is kept.
            if (listAdapter == null) {
                // Create and set a new adapter
                Cursor c = dbHelper.fetchAllPresenceGroups();
                if (c == null) {
                    LogUtil.error(LOG_TAG, "@setOnListViewAdapter : group cursor is null");
                    return;
                } else {
                    c.moveToFirst();
                    PresenceGroupHelper.addPreGroupByCursor(c);
                }

                listAdapter = new PresenceAdapter(c, mainActivity, true);
                listView.setAdapter(listAdapter);
            }
        }
        // Set expand values
        expandPresenceGroups();
    }

    /**
     * Expand the presence list view
     */
    private void expandPresenceGroups() {
        LogUtil.debug(LOG_TAG, "@expandPresenceGroup : process");

        // Called from notifyDataSetChanged as well as here, so it must tolerate a list or adapter
        // that is not ready.
        if (listView == null || listAdapter == null) {
            LogUtil.error(LOG_TAG, "@expandPresenceGroup : mListView ExpandableListAdapter is null");
            return;
        }

        int groupCount = listAdapter.getGroupCount();
        LogUtil.debug(LOG_TAG, "@expandPresenceGroup : group count [" + groupCount + "]");

        for (int i = 0; i < groupCount; ++i) {
            // Expanded state is looked up by group key, not position, so a group keeps its state
            // when groups are added or removed above it.
            boolean isExpended = PresenceGroupHelper.isPreGroupExpanded(listAdapter.getGroupKey(i));
            LogUtil.debug(LOG_TAG, "@expandPresenceGroup : isExpended [" + isExpended + "]");

            if (isExpended == true) {
                listView.expandGroup(i);
            } else {
                listView.collapseGroup(i);
            }
        }
    }

    /**
     * Get group count and group names from the DB
     */
    private String[] getOtherGroupNames(int key) {
        /* Get Group information for display */
        Cursor c = dbHelper.queryPresenceGroupName(key, true);
        // Builds the move targets for one member: every group the query returns except the
        // member's own, with the not-assigned group renamed to the localized label and put first.
        String myGroupName = null;
        if (c != null) {
            myGroupName = c.getString(c.getColumnIndex("group_name"));
            c.close();
        } else {
            LogUtil.error(LOG_TAG, "@getOtherGroupList : groupCursor is null");
        }
        LogUtil.debug(LOG_TAG, "@getOtherGroupList : myGroupName:" + myGroupName);

        Cursor cursorTitle = dbHelper.queryPresenceGroupsExceptMyGroup(key, true);
        if (cursorTitle != null) {
            int count = cursorTitle.getCount();
            LogUtil.debug(LOG_TAG, "@getOtherGroupList : count ? [" + count + "]");
            if (count > 0) {
                ArrayList<String> groupList = new ArrayList<String>();
                int columnIndex = cursorTitle.getColumnIndex("group_name");
                cursorTitle.moveToFirst();
                while (!(cursorTitle.isAfterLast())) {
                    String name = cursorTitle.getString(columnIndex);
                    LogUtil.debug(LOG_TAG, "@getOtherGroupList : name ? [" + name + "]");
                    // A member already in no group (myGroupName null) does not get the
                    // not-assigned entry; if that is the only other group the method returns null
                    // and the caller shows the no-group dialog.
                    if (name.equals(NOT_ASSIGNED_GROUP_NAME) && myGroupName == null) {
                        if (cursorTitle.getCount() == 1) {
                            cursorTitle.close();
                            return null;
                        }
                    } else if (name.equals(PresenceFragment.NOT_ASSIGNED_GROUP_NAME)) {
                        LogUtil.error(LOG_TAG, "@getOtherGroupList : change not assigned group name");
                        // Example: other groups "Group Not Assigned", "Sales" and "Ops" give the
                        // list [localized not-assigned label, "Sales", "Ops"].
                        groupList.add(0, getString(R.string.group_not_assigned));
                    } else {
                        groupList.add(name);
                    }
                    cursorTitle.moveToNext();
                }
                cursorTitle.close();

                String[] groupNames = new String[groupList.size()];
                // toArray fills the presized array; groupNames keeps this order, which the
                // dialog's click index relies on.
                return groupList.toArray(groupNames);
            }
            LogUtil.error(LOG_TAG, "@getOtherGroupList : groupFoundCount is invalid");
        } else {
            LogUtil.error(LOG_TAG, "@getOtherGroupList : cursor is null");
        }

        // Null covers a missing cursor and an empty group list alike; callers treat any null as
        // nothing to move to.
        return null;
    }

    /**
     * Get group count and group names from the DB
     */
    private String[] getOtherGroupNamesMulti(int[] keyList) {
        // Builds the move targets for several members: all groups except key -1, then removes each
        // selected member's current group name.
        Cursor cursor = dbHelper.fetchAllPresenceGroups();

        ArrayList<String> groupList = new ArrayList<String>();
        if (cursor != null) {
            String name;
            int _groupKey;

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!(cursor.isAfterLast())) {
                    name = cursor.getString(cursor.getColumnIndex("group_name"));
                    _groupKey = cursor.getInt(cursor.getColumnIndex("group_key"));

                    if (_groupKey != -1) {
                        String tmpString = name;
                        LogUtil.debug(LOG_TAG, "@getOtherGroupListMulti : add GroupName:" + name);
                        // Key 0 is listed under its localized label so it matches the label
                        // substituted below for members with an empty group name.
                        if (_groupKey == 0) {
                            tmpString = getString(R.string.group_not_assigned);
                            LogUtil.debug(LOG_TAG, "@getOtherGroupListMulti : change default GroupName:" + tmpString);
                        }
                        groupList.add(tmpString);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            } else {
                LogUtil.error(LOG_TAG, "@getOtherGroupListMulti : allGroupCursor is empty");
                cursor.close();
                return null;
            }
        } else {
            LogUtil.error(LOG_TAG, "@getOtherGroupListMulti : allGroupCursor is null");
            return null;
        }

        if (groupList.size() == 0) {
            LogUtil.error(LOG_TAG, "@getOtherGroupListMulti : allGroupList is empty");
            return null;
        }

        String myGroupName = null;
        for (int i = 0; i < keyList.length; i++) {
            Cursor c = dbHelper.queryPresenceGroupName(keyList[i], true);
            if (c != null && c.getCount() > 0) {
                myGroupName = c.getString(c.getColumnIndex("group_name"));
                c.close();
            } else {
                LogUtil.error(LOG_TAG, "@getOtherGroupListMulti : groupCursor is null");
            }

            // A member with no stored group name is counted as being in the not-assigned group,
            // using the localized label.
            if (TextUtils.isEmpty(myGroupName)) {
                myGroupName = getString(R.string.group_not_assigned);
            }

            LogUtil.debug(LOG_TAG, "@getOtherGroupListMulti : myGroupName:" + myGroupName);

            // Example: groups Sales, Ops and not-assigned, with one member in Sales and one with
            // no group, leaves only ["Ops"].
            if (groupList.contains(myGroupName)) {
                groupList.remove(myGroupName);
            }
        }

        // Null once every group has been removed, so the caller shows the no-group dialog instead
        // of an empty list.
        if (groupList.size() == 0) {
            LogUtil.error(LOG_TAG, "@getOtherGroupListMulti : allGroupList is empty");
            return null;
        }

        String[] groupNames = new String[groupList.size()];
        return groupList.toArray(groupNames);
    }

    /**
     * Set listeners to the presence list view
     */
    private void setOnListViewListeners() {
        LogUtil.debug(LOG_TAG, "@setOnListViewListeners : process");

        // Check listView
        if (listView == null) {
            LogUtil.error(LOG_TAG, "@setOnListViewListeners : list view is null");
            return;
        }

        // Register the view for the context menu
        listView.setOnCreateContextMenuListener(this);

        // Set group click listener
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Group taps: in multi-select, PREMIUM and BASIC open the group menu and consume the
            // tap; otherwise the list expands or collapses as usual.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                LogUtil.debug(LOG_TAG, "@setOnListViewListeners.onGroupClick : position [" + groupPosition + "]");

                if (multiSelectMode) {
                    // Position 0 holds My Profile, which has no edit menu; returning false lets
                    // the list toggle it.
                    if (groupPosition == 0) {
                        LogUtil.debug(LOG_TAG, "@setOnListViewListeners.onGroupClick : my profile");
                        return false;
                    }

                    if (licenseManager.getClientType().equals(ClientType.PREMIUM)
                            || licenseManager.getClientType().equals(ClientType.BASIC)) {
                        createGroupMenuDialog(groupPosition);
                        return true;
                    } else if (licenseManager.getClientType().equals(ClientType.STANDARD)) {
                        LogUtil.debug(LOG_TAG, "@setOnListViewListeners.onGroupClick : standard");
                        return false;
                    }
                    // License types other than the three named consume the tap, so nothing
                    // happens.
                    return true;
                } else {
                    if (listAdapter != null && parent != null) {
                        // Read before the framework toggles the group, so the stored state is the
                        // opposite of the current one, matching what the list is about to show.
                        boolean isExpandedOld = parent.isGroupExpanded(groupPosition);
                        PresenceGroupHelper.setPreGroupState(listAdapter.getGroupKey(groupPosition), !isExpandedOld);
                    }
                }
                return false;
            }
        });

        // Set child click listener
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // Member taps: in multi-select they toggle selection, otherwise they open the member
            // detail screen.
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                LogUtil.debug(LOG_TAG, "@setOnListViewListeners.onChildClick :"
                        + " group position [" + groupPosition + "]"
                        + " child position [" + childPosition + "]"
                        + " id [" + id + "]");

                if (multiSelectMode) {
                    if (listAdapter != null) {
                        // Child 0 of group 0 is the user's own row, which opens the own-feature
                        // screen even in multi-select.
                        if (groupPosition == 0 && childPosition == 0) {
                            LogUtil.debug(LOG_TAG, "@setOnListViewListeners.onChildClick : my profile");

                            Intent i = new Intent(mainActivity.getApplicationContext(), MyFeatureActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            return true;
                        } else {
                            long rowId = listAdapter.getChildId(groupPosition, childPosition);

                            // Selection changes only when the adapter's id for the position equals
                            // the listener's id, guarding against a cursor that changed since the
                            // tap.
                            if (rowId == id) {
                                if (selectedRowIds.containsKey(rowId)) {
                                    selectedRowIds.remove(rowId);
                                } else {
                                    selectedRowIds.put(rowId, rowId);
                                }
                                // The refresh re-runs bindChildView so checkboxes reflect the new
                                // selection; updateSelectedChild then stores this position for
                                // moveChildMulti's bounds check.
                                listAdapter.notifyDataSetChanged();
                                updateSelectedChild(groupPosition, childPosition);
                            } else {
                                LogUtil.error(LOG_TAG, "@setOnListViewListeners.onChildClick : row id is not matched");
                            }
                        }
                    } else {
                        LogUtil.error(LOG_TAG, "@setOnListViewListeners.onChildClick : ExpandableListAdapter is null");
                    }
                    return true;
                }

                // Handle click event
                if (groupPosition == 0 && childPosition == 0) {
                    Intent i = new Intent(mainActivity.getApplicationContext(), MyFeatureActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                } else {
                    if (listView == null) {
                        LogUtil.error(LOG_TAG, "@@setOnListViewListeners.onChildClick : mListView is null");
                    } else {
                        if (listAdapter == null) {
                            LogUtil.error(LOG_TAG, "@@setOnListViewListeners.onChildClick : adapter is null");
                        } else {
                            // Looks the row up by _id so the detail screen gets both the row id
                            // and the member key.
                            long rowId = listAdapter.getChildId(groupPosition, childPosition);
                            Cursor c = dbHelper.fetchPresenceMemberByRowId(rowId, true);
                            if (c != null) {
                                if (c.getCount() > 0) {
                                    LogUtil.debug(LOG_TAG, "@setOnListViewListeners.onChildClick :"
                                            + " row id [" + rowId + "]"
                                            + " name [" + c.getString(c.getColumnIndex("first_name")) + "]");
                                    Intent i = new Intent(mainActivity.getApplicationContext(),
                                            PresenceFeatureActivity.class);
                                    i.putExtra("primary_key", c.getInt(c.getColumnIndex("_id")));
                                    i.putExtra("key", c.getInt(c.getColumnIndex("member_key")));
                                    i.putExtra("from", 0);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                            Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // The cursor is closed before starting the activity because
                                    // the intent already holds the values it needs.
                                    c.close();

                                    startActivity(i);
                                } else {
                                    c.close();
                                    LogUtil.error(LOG_TAG,
                                            "@setOnListViewListeners.onChildClick : c is empty");
                                }
                            } else {
                                LogUtil.error(LOG_TAG,
                                        "@setOnListViewListeners.onChildClick : c is null");
                            }
                        }
                    }
                }
                return false;
            }
        });

        // Logging only; expanded state is saved in onGroupClick, not here.
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                LogUtil.debug(LOG_TAG, "@setOnListViewListeners.onGroupCollapse : position [" + groupPosition + "]");
            }
        });

        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                LogUtil.debug(LOG_TAG, "@setOnListViewListeners.onGroupExpand : position [" + groupPosition + "]");
            }
        });
    }

    /**
     * Must run after onCreateView because it reads getView(), and after onCreate because it uses
     * mainActivity, charset and licenseManager.
     */
    private void initView() {
        LogUtil.debug(LOG_TAG, "@initView : process");

        View v = getView();
        // Initialize the views.
        listView = (ExpandableListView) v.findViewById(R.id.presence_listview);
        // Divider and height are set in code, overriding the layout's values.
        listView.setOnScrollListener(this);
        listView.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider));
        listView.setDividerHeight(2);

        setOnListViewListeners();

        emptyView = (TextView) v.findViewById(android.R.id.empty);

        searchButton = (ImageButton) v.findViewById(R.id.presence_search_btn);
        searchButton.setOnClickListener(clickListener);

        searchEdit = (EditText) v.findViewById(R.id.presence_search_edit);
        // Search input is capped at 45 bytes in the active charset and passed through
        // LanguageFilter.
        InputFilter[] filterArray = new InputFilter[2];
        filterArray[0] = new ByteLengthFilter(mainActivity.getApplicationContext(), 45, charset);
        filterArray[1] = new LanguageFilter(mainActivity.getApplicationContext(), charset);
        searchEdit.setFilters(filterArray);
        // The text watcher re-queries the list on every keystroke; the editor action starts the
        // wider search screen.
        searchEdit.addTextChangedListener(searchTextWatcher);
        searchEdit.setOnEditorActionListener(editorActionListener);

        editLayout = (LinearLayout) v.findViewById(R.id.presence_edit_layout);
        editLayout.setVisibility(View.GONE);

        editOkButton = (Button) v.findViewById(R.id.presence_edit_ok);
        editOkButton.setOnClickListener(clickListener);

        editCancelButton = (Button) v.findViewById(R.id.presence_edit_cancel);
        editCancelButton.setOnClickListener(clickListener);

        // License types other than the three named keep the hint from the layout.
        if (licenseManager.getClientType().equals(ClientType.STANDARD)) {
            searchEdit.setHint(getString(R.string.presence_search_hint_standard));
        } else if (licenseManager.getClientType().equals(ClientType.PREMIUM)
                || licenseManager.getClientType().equals(ClientType.BASIC)) {
            searchEdit.setHint(getString(R.string.presence_search_hint));
        }

        searchClearButton = (ImageView) v.findViewById(R.id.presence_search_clear);
        searchClearButton.setOnClickListener(clickListener);

        organizationButton = (ImageButton) v.findViewById(R.id.presence_organization_btn);
        organizationButton.setOnClickListener(clickListener);

        // PREMIUM and BASIC show the organization button only when the mobile_organ_tree_pref
        // preference is true; STANDARD hides it and other types keep the layout default.
        if (licenseManager.getClientType().equals(ClientType.STANDARD)) {
            organizationButton.setVisibility(View.GONE);
        } else if (licenseManager.getClientType().equals(ClientType.PREMIUM)) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext());
            if (pref.getBoolean("mobile_organ_tree_pref", false)) {
                organizationButton.setVisibility(View.VISIBLE);
            } else {
                organizationButton.setVisibility(View.GONE);
            }
        } else if (licenseManager.getClientType().equals(ClientType.BASIC)) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext());
            if (pref.getBoolean("mobile_organ_tree_pref", false)) {
                organizationButton.setVisibility(View.VISIBLE);
            } else {
                organizationButton.setVisibility(View.GONE);
            }
        }
    }

    TextWatcher searchTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            // Empty
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Empty
        }

        // Each change updates the keyword, saves the filter state when a search begins, restores
        // it when the box becomes empty, and refreshes the list.
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            searchKeyword = s.toString();
            SharedPreferences shared = mainActivity.getApplicationContext().getSharedPreferences(
                    "pref_shared_common", Context.MODE_PRIVATE);
            LogUtil.debug(LOG_TAG, "@etTextWatcher.onTextChanged : search keyword [" + searchKeyword + "]");
            // Trace: viewAll false, user types "a": searchCount is 0, so searchViewAll (false, set
            // by getChildrenCursor) is saved, then searchCount becomes 1. Deleting the "a" reads
            // false back into viewAll.
            if (searchCount == 0) {
                SharedPreferences.Editor shareEdit = shared.edit();
                shareEdit.putBoolean("pref_is_im_presence_Search_view_all", searchViewAll);
                shareEdit.commit();
                LogUtil.debug(LOG_TAG, "@etTextWatcher : ViewAll status is :" + viewAll);
            }
            // Clearing the box ends the search, resets the counter and brings back the saved
            // online filter.
            if (searchKeyword.length() == 0) {
                searchClearButton.setVisibility(View.GONE);
                searching = false;
                searchCount = 0;
                viewAll = shared.getBoolean("pref_is_im_presence_Search_view_all", true);
                mainActivity.invalidateOptionsMenu();
                LogUtil.debug(LOG_TAG, "@etTextWatcher : ViewAll status is changed:" + viewAll);
            } else {
                // The menu is invalidated in both branches so the host can redraw options that
                // depend on the search state.
                searchClearButton.setVisibility(View.VISIBLE);
                searchCount++;
                searching = true;
                mainActivity.invalidateOptionsMenu();
            }

            // Notify the adapter to change the layout
            PresenceAdapter presenceAdapter = listAdapter;
            // The adapter's notifyDataSetChanged re-queries the groups, so each keystroke re-runs
            // the member queries with the new keyword.
            if (presenceAdapter != null) {
                presenceAdapter.notifyDataSetChanged();
            }
        }
    };

    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        // Handles only the keyboard's search action; other actions return false so the default
        // handling applies.
        public boolean onEditorAction(TextView view, int actionID, KeyEvent keyEvent) {
            if (actionID == EditorInfo.IME_ACTION_SEARCH) {
                SharedPreferences appSpfSearch = PreferenceManager.getDefaultSharedPreferences(
                        mainActivity.getApplicationContext());

                // The preference defaults matter: with nothing stored, shared and speed search are
                // on, contacts and LDAP off.
                boolean isSearchShared = appSpfSearch.getBoolean("is_search_shared", true);
                boolean isSearchContacts = appSpfSearch.getBoolean("is_search_contacts", false);
                boolean isSearchLdap = appSpfSearch.getBoolean("is_search_ldap", false);
                boolean isSearchSpeed = appSpfSearch.getBoolean("is_search_speed", true);
                VersionConfig ver = VersionConfig.getInstance(mainActivity.getApplicationContext());
                boolean mustSpeedSearch = ver.isSpeedDialSearchFeatureAvailable();

                // Speed search counts as a search base only when the feature is available; with no
                // base left a snackbar explains and nothing starts.
                if (!isSearchShared && !isSearchContacts && !isSearchLdap && !(isSearchSpeed
                        && mustSpeedSearch)) {
                    WidgetManager.showSnackBar(mainActivity, getResources().getString(R.string.there_is_no_search_base), Snackbar.SnackbarDuration.LENGTH_SHORT);
                } else {
                    // Text of only spaces passes this check, unlike the search button, which trims
                    // first.
                    if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                        Intent i = new Intent(mainActivity.getApplicationContext(), AdvancedSearchResultActivity.class);
                        i.putExtra("search_word", searchEdit.getText().toString());
                        LogUtil.debug(LOG_TAG, "@onEditorAction search keyword [" + searchEdit.getText().toString() + "]");
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivity(i);
                    }
                }
                // Returns true for every search action, including empty text, so the keyboard does
                // not act on it as well.
                return true;
            }

            return false;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                // Search button: unlike the keyboard path, is_search_speed counts as a base here
                // without the speed-dial feature check.
                case R.id.presence_search_btn:
                    SharedPreferences appSpfSearch = PreferenceManager.getDefaultSharedPreferences(
                            mainActivity.getApplicationContext());

                    boolean isSearchShared = appSpfSearch.getBoolean("is_search_shared", true);
                    boolean isSearchContacts = appSpfSearch.getBoolean("is_search_contacts", false);
                    boolean isSearchLdap = appSpfSearch.getBoolean("is_search_ldap", false);
                    boolean isSearchSpeed = appSpfSearch.getBoolean("is_search_speed", true);

                    if (!isSearchShared && !isSearchContacts && !isSearchLdap && !isSearchSpeed) {
                        // Popup a snackbar.
                        WidgetManager.showSnackBar(mainActivity, getResources().getString(R.string.there_is_no_search_base),
                                Snackbar.SnackbarDuration.LENGTH_SHORT);
                    } else {
                        // If the current text is not empty then start searching.
                        if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                            intent = new Intent(mainActivity.getApplicationContext(),
                                    AdvancedSearchResultActivity.class);
                            intent.putExtra("search_word", searchEdit.getText().toString());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                    break;
                // Setting empty text fires onTextChanged, which ends the search and restores the
                // filter state.
                case R.id.presence_search_clear:
                    if (searchEdit.getText().toString().length() != 0) {
                        searchEdit.setText("");
                    }
                    break;
                // Passes the current search text, when present, to the organization screen.
                case R.id.presence_organization_btn:
                    intent = new Intent(mainActivity.getApplicationContext(),
                            OrganizationActivity.class);
                    if (searchEdit.getText().toString().length() > 0) {
                        intent.putExtra("search_word", searchEdit.getText().toString());
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                // The presence_edit_ok button of the selection bar starts a multi-member move.
                case R.id.presence_edit_ok:
                    moveChildMulti();
                    break;
                // The presence_edit_cancel button of the selection bar starts a multi-member
                // delete.
                case R.id.presence_edit_cancel:
                    deleteMembers();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handle the items of the context menu of the groups or the children.
     *
     * @param item the menu item that is ever selected by the user
     * @return boolean since we do not want to propagate the event any further
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Acts on the positions onCreateContextMenu stored in groupPosition and childPosition;
        // multi-select mode leaves every item to the superclass.
        LogUtil.info(LOG_TAG, "@onContextItemSelected : process");

        if (multiSelectMode) {
            return super.onContextItemSelected(item);
        }

        // Set group name edit item.
        if (item.getItemId() == R.id.presence_context_group_edit) {
            // Positions 0 and 1 are the fixed groups; renaming them is refused with a snackbar.
            if (groupPosition > 1) {
                editGroup();
            } else {
                WidgetManager.showSnackBar(mainActivity, getResources().getString(R.string.presence_group_edit_default_error), Snackbar.SnackbarDuration.LENGTH_SHORT);
            }
            return true;
        } // Set group name delete item.
        else if (item.getItemId() == R.id.presence_context_group_delete) {
            if (groupPosition > 1) {
                deleteGroup();
            } else {
                WidgetManager.showSnackBar(mainActivity, getResources().getString(R.string.presence_group_delete_default_error), Snackbar.SnackbarDuration.LENGTH_SHORT);
            }
            return true;
        } // Member delete in group item.
        else if (item.getItemId() == R.id.presence_context_group_member_delete) {
            // deleteAllMembersInGroup does its own check and accepts position 1, so the
            // not-assigned group's members can be removed.
            deleteAllMembersInGroup();
            return true;
        } // Member move item.
        else if (item.getItemId() == R.id.presence_context_child_move) {
            moveChild();
            return true;
        } // Member delete item.
        else if (item.getItemId() == R.id.presence_context_child_delete) {
            deleteChild();
            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        LogUtil.info(LOG_TAG, "@onCreateContextMenu : process");

        if (multiSelectMode) {
            return;
        }

        // The packed position holds type, group and child; for a group long-press the child part
        // comes back as -1.
        long packedPosition = ((ExpandableListView.ExpandableListContextMenuInfo) menuInfo).packedPosition;
        int posType = ExpandableListView.getPackedPositionType(packedPosition);
        int groupPos = ExpandableListView.getPackedPositionGroup(packedPosition);
        int childPos = ExpandableListView.getPackedPositionChild(packedPosition);

        LogUtil.debug(LOG_TAG, "@onCreateContextMenu : posType [" + posType + "]");
        LogUtil.debug(LOG_TAG, "@onCreateContextMenu : groupPos [" + groupPos + "]");
        LogUtil.debug(LOG_TAG, "@onCreateContextMenu : childPos [" + childPos + "]");

        // Stored so the item chosen later in onContextItemSelected acts on the same row.
        groupPosition = groupPos;
        childPosition = childPos;

        MenuInflater menuInflater = mainActivity.getMenuInflater();

        if (posType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
            // STANDARD gets no group menu at all.
            if (licenseManager.getClientType().equals(ClientType.STANDARD)) {
                LogUtil.error(LOG_TAG, "@onCreateContextMenu : not support license");
                return;
            }

            // Group 0 (My Profile) gets no menu.
            if (groupPos == 0) {
                LogUtil.error(LOG_TAG, "@onCreateContextMenu : not support group");
            } else {
                menuInflater.inflate(R.menu.presence_context_group, menu);

                if (listAdapter != null) {
                    long rowId = listAdapter.getGroupId(groupPos);
                    Cursor c = dbHelper.fetchPresenceGroup(rowId);

                    if (c != null) {
                        if (c.getCount() > 0) {
                            String name = c.getString(c.getColumnIndex("group_name"));
                            // Title shows the localized label for the not-assigned group,
                            // otherwise the stored name, followed by the menu title text.
                            if (NOT_ASSIGNED_GROUP_NAME.equals(name)) {
                                name = getString(R.string.group_not_assigned);
                            }
                            name += " " + getString(R.string.presence_group_context_title);
                            menu.setHeaderTitle(name);
                        } else {
                            menu.setHeaderTitle(getString(R.string.presence_group_context_title));
                        }
                        c.close();
                    } else {
                        menu.setHeaderTitle(getString(R.string.presence_group_context_title));
                    }
                } else {
                    menu.setHeaderTitle(getString(R.string.presence_group_context_title));
                }
            }
        } else if (groupPos == 0 && childPos == 0) {
            // The user's own row (child 0 of group 0) gets no menu.
            LogUtil.error(LOG_TAG, "@onCreateContextMenu : not support child");
        } else {
            menuInflater.inflate(R.menu.presence_context_child, menu);

            // STANDARD can delete a member but has no move item.
            if (licenseManager.getClientType().equals(ClientType.STANDARD)) {
                menu.findItem(R.id.presence_context_child_move).setVisible(false);
            } else {
                menu.findItem(R.id.presence_context_child_move).setVisible(true);
            }

            if (listAdapter != null) {
                // Title uses the member's first_name when the row exists, or just the generic
                // title if it is gone.
                long rowId = listAdapter.getChildId(groupPos, childPos);
                Cursor c = dbHelper.fetchPresenceMemberByRowId(rowId, true);

                if (c != null) {
                    String title = c.getCount() > 0
                            ? c.getString(c.getColumnIndex("first_name")) + " "
                            + getString(R.string.presence_child_context_title)
                            : getString(R.string.presence_child_context_title);
                    menu.setHeaderTitle(title);
                    c.close();
                } else {
                    menu.setHeaderTitle(getString(R.string.presence_child_context_title));
                }
            } else {
                menu.setHeaderTitle(getString(R.string.presence_child_context_title));
            }
        }

        super.onCreateContextMenu(menu, view, menuInfo);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.debug(LOG_TAG, "@onConfigurationChanged : process");

        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.debug(LOG_TAG, "@onActivityCreated");

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        LogUtil.debug(LOG_TAG, "@onAttach");
        super.onAttach(activity);
    }

    /**
     * Hide the soft keyboard of the search field.
     */
    public void hideSoftKeyboard() {
        // Safe to call before the view exists; it does nothing until both the activity and search
        // box are set.
        if (mainActivity != null && searchEdit != null) {
            InputMethodManager mgr = (InputMethodManager)
                    mainActivity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.info(LOG_TAG, "@onCreate : process instance [" + this.toString() + "]");

        super.onCreate(savedInstanceState);

        // Set main activity
        mainActivity = (MainActivity) new WeakReference<Activity>(getActivity()).get();

        // getActivity() is wrapped and read at once, so mainActivity is a strong reference to the
        // host; the cast requires a MainActivity host.
        LogUtil.debug(LOG_TAG, "@onCreate : isAdded=" + isAdded() + ", mMainActivity=" + mainActivity);

        // Publishes the static instance to the host, which then reaches the fragment through that
        // field.
        if (mainActivity != null) {
            mainActivity.presenceFragment = instance;
        }

        // Create PresenceHandler
        if (presenceHandler == null) {
            // The static handler is created once and then rebound, so senders holding
            // presenceHandler keep working after the fragment is rebuilt.
            presenceHandler = new PresenceHandler(this);
        } else {
            presenceHandler.setFragment(this);
        }

        // Create ResultHandler
        if (resultHandler == null) {
            // Same rebinding for timeouts, so a timeout posted by the old fragment reaches the new
            // one.
            resultHandler = new ResultHandler(this);
        } else {
            resultHandler.setFragment(this);
        }

        // Get the singleton object instance here
        dbHelper = SqliteDbAdapter.getInstance(mainActivity.getApplicationContext());
        // The database helper and license config are singletons taken from the application
        // context, so they outlive this fragment.
        licenseManager = VersionConfig.getInstance(mainActivity.getApplicationContext());

        // Set the CharSet
        charset = Charset.forName(CharsetUtil.getCharsetName(mainActivity.getApplicationContext(), false));

        // Icon tables are built here and freed in onDestroy; bindChildView needs them filled
        // before the list draws.
        initPhoneBitmaps();
        initVideoBitmaps();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs later in onViewCreated, once this view is attached as the fragment's view.
        View rootView = inflater.inflate(R.layout.presence_list, container, false);

        LogUtil.debug(LOG_TAG, "@onCreateView");

        return rootView;
    }

    @Override
    public void onDestroy() {
        LogUtil.info(LOG_TAG, "@onDestroy : process instance [" + this.toString() + "]");
        super.onDestroy();

        // Clean all resources.
        if (listAdapter != null) {
            // Invalidating and setting a null group cursor lets the adapter release its data
            // before the reference is dropped.
            listAdapter.notifyDataSetInvalidated();
            listAdapter.setGroupCursor(null);
            listAdapter = null;
        } else {
            LogUtil.error(LOG_TAG, "@onDestroy : ExpandableListAdapter() is null");
        }

        // Recycling is skipped when onCreate never built the tables.
        if (videoStatusBitmaps != null) {
            recycleVideoBitmaps();
        }

        if (phoneStatusBitmaps != null) {
            recyclePhoneBitmaps();
        }

        // Removes every pending reply and update so none is handled after the fragment is
        // destroyed; clearFragment then drops the weak reference, so later messages are ignored
        // until onCreate rebinds.
        if (presenceHandler != null) {
            presenceHandler.removeMessages(MSG_UPDATE_PRESENCE_VIEW_UCPBX);
            presenceHandler.removeMessages(MSG_UPDATE_PRESENCE_VIEW_PHONE);
            presenceHandler.removeMessages(MSG_UPDATE_PRESENCE_VIEW_SIP);
            presenceHandler.removeMessages(MSG_ORG_VIEW_EN_OR_DIS);
            presenceHandler.removeMessages(MSG_GRP_NAME_CHANGE_RESULT);
            presenceHandler.removeMessages(MSG_GRP_DELETE_RESULT);
            presenceHandler.removeMessages(MSG_GRP_ADD_RESULT);
            presenceHandler.removeMessages(MSG_GRP_DELETE_ALL_MEM_RESULT);
            presenceHandler.removeMessages(MSG_MEM_MOVE_RESULT);
            presenceHandler.removeMessages(MSG_MEM_DELETE_RESULT);
            presenceHandler.removeMessages(MSG_PRE_GRP_NOTIFY);
            presenceHandler.removeMessages(MSG_PRE_GRP_MEMMOVE_NOTIFY);
            presenceHandler.removeMessages(MSG_MEM_DELETE_NOTIFY);
            presenceHandler.clearFragment();
        }

        // Pending timeouts are removed too; otherwise one could show a snackbar over a later
        // screen.
        if (resultHandler != null) {
            resultHandler.removeMessages(MSG_FAILED_GRP_NAME_CHANGE);
            resultHandler.removeMessages(MSG_FAILED_GRP_DELETE);
            resultHandler.removeMessages(MSG_FAILED_GRP_ADD);
            resultHandler.removeMessages(MSG_FAILED_GRP_ALL_MEM_DELETE);
            resultHandler.removeMessages(MSG_FAILED_MEM_MOVE);
            resultHandler.removeMessages(MSG_FAILED_MEM_DELETE);
            resultHandler.clearFragment();
        }

        // Dismissing both dialogs avoids leaking a window that belongs to the destroyed screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        LogUtil.debug(LOG_TAG, "@onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        LogUtil.debug(LOG_TAG, "@onDetach");
        super.onDetach();

        // Clearing the static instance lets getInstance build a new fragment on the next request.
        instance = null;
    }

    /**
     * Handle the presence notify messages.
     */
    private void processPresenceNotifyHandler(Message message) {
        // Runs on the looper of presenceHandler, created in onCreate on the main thread, so
        // runOnUiThread below runs its work at once.
        Activity activity;
        Runnable runnable;

        switch (message.what) {
            // SIP view update: refresh the list, ask the main activity to refresh, and update the
            // tab icons; BASIC skips the call tab icon.
            case MSG_UPDATE_PRESENCE_VIEW_SIP: {
                LogUtil.debug(LOG_TAG, "@processPresenceNotifyHandler : MESSAGE_UPDATE_PRESENCE_VIEW_SIP");

                if (listView == null) {
                    LogUtil.error(LOG_TAG, "@processPresenceNotifyHandler : mListView is null");
                } else if (listAdapter == null) {
                    LogUtil.error(LOG_TAG, "@processPresenceNotifyHandler : ExpandableListAdapter() is null");
                } else {
                    if (mainActivity != null) {
                        activity = mainActivity;
                        runnable = new Runnable() {
                            public void run() {
                                listAdapter.notifyDataSetChanged();
                                notifyMainActivityRefresh();
                                mainActivity.updatePresenceTabIcon();
                                if (licenseManager.getClientType().equals(ClientType.BASIC)) {
                                    LogUtil.error(LOG_TAG, "@processPresenceNotifyHandler : BASIC -> ignore");
                                } else {
                                    mainActivity.updateCallTabIcon();
                                }
                            }
                        };

                        activity.runOnUiThread(runnable);
                    }
                }

                Bundle bundle = message.getData();
                if (bundle != null) {
                    // A reply flagged is_create flips presence_empty_check_pref from false to true
                    // and notifies the host, so onPresenceListCreated runs once each time that
                    // preference is found false.
                    if (bundle.getBoolean("is_create", false) == true) {
                        if (mainActivity != null) {
                            SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext());
                            if (spf.getBoolean("presence_empty_check_pref", true) == false) {
                                SharedPreferences.Editor edit = spf.edit();
                                edit.putBoolean("presence_empty_check_pref", true);
                                edit.commit();
                                mainActivity.onPresenceListCreated();
                            }
                        }
                    }
                }
                break;
            }
            // Phone view update does the same refresh but returns early on a missing view and
            // ignores the bundle.
            case MSG_UPDATE_PRESENCE_VIEW_PHONE: {
                LogUtil.debug(LOG_TAG, "@processPresenceNotifyHandler : MESSAGE_UPDATE_PRESENCE_VIEW_PHONE");

                if (listView == null) {
                    LogUtil.error(LOG_TAG, "@processPresenceNotifyHandler : mListView is null");
                    return;
                }
                if (listAdapter == null) {
                    LogUtil.error(LOG_TAG, "@processPresenceNotifyHandler : ExpandableListAdapter() is null");
                    return;
                }

                if (mainActivity == null) {
                    return;
                }
                activity = mainActivity;
                runnable = new Runnable() {
                    public void run() {
                        listAdapter.notifyDataSetChanged();
                        notifyMainActivityRefresh();
                        mainActivity.updatePresenceTabIcon();
                        if (licenseManager.getClientType().equals(ClientType.BASIC)) {
                            LogUtil.error(LOG_TAG, "@OnPresenceNotifyInd : BASIC -> ignore");
                        } else {
                            mainActivity.updateCallTabIcon();
                        }
                    }
                };

                activity.runOnUiThread(runnable);
                break;
            }
            // UC-PBX view update mirrors the SIP case, including the is_create handling.
            case MSG_UPDATE_PRESENCE_VIEW_UCPBX: {
                LogUtil.debug(LOG_TAG, "@processPresenceNotifyHandler : MESSAGE_UPDATE_PRESENCE_VIEW_UCPBX");

                if (listView == null) {
                    LogUtil.error(LOG_TAG, "@processPresenceNotifyHandler : mListView is null");
                } else if (listAdapter == null) {
                    LogUtil.error(LOG_TAG, "@processPresenceNotifyHandler : ExpandableListAdapter() is null");
                } else {
                    if (mainActivity != null) {
                        activity = mainActivity;
                        runnable = new Runnable() {
                            public void run() {
                                listAdapter.notifyDataSetChanged();
                                notifyMainActivityRefresh();
                                mainActivity.updatePresenceTabIcon();
                                if (licenseManager.getClientType().equals(ClientType.BASIC)) {
                                    LogUtil.error(LOG_TAG, "@processPresenceNotifyHandler : BASIC -> ignore");
                                } else {
                                    mainActivity.updateCallTabIcon();
                                }
                            }
                        };

                        activity.runOnUiThread(runnable);
                    }
                }

                Bundle bundle = message.getData();
                if (bundle != null) {
                    if (bundle.getBoolean("is_create", false) == true) {
                        if (mainActivity != null) {
                            SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext());
                            if (spf.getBoolean("presence_empty_check_pref", true) == false) {
                                SharedPreferences.Editor edit = spf.edit();
                                edit.putBoolean("presence_empty_check_pref", true);
                                edit.commit();
                                mainActivity.onPresenceListCreated();
                            }
                        }
                    }
                }
                break;
            }
            // Rename reply: the progress dialog closes and the timeout is removed whatever the
            // outcome.
            case MSG_GRP_NAME_CHANGE_RESULT: {
                LogUtil.debug(LOG_TAG, "@processPresenceNotifyHandler : MESSAGE_GRP_NAME_CHANGE_RESULT");

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                resultHandler.removeMessages(MSG_FAILED_GRP_NAME_CHANGE);

                Bundle bundle = message.getData();
                // On success the new name from the bundle is written to the group and member
                // tables; 273 shows the already-exists message and any other code is shown in
                // brackets, e.g. "(5)".
                if (message.arg1 == 0) {
                    LogUtil.debug(LOG_TAG, "@processPresenceNotifyHandler : result success");

                    WidgetManager.showSnackBar(mainActivity, getString(R.string.presence_group_edit_result), Snackbar.SnackbarDuration.LENGTH_SHORT);

                    processEditGroup(bundle);
                } else {
                    LogUtil.error(LOG_TAG, "@processPresenceNotifyHandler : result failed");
                    if (message.arg1 == 273) {
                        WidgetManager.showSnackBar(mainActivity, getString(R.string.group_already_exist), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    } else {
                        WidgetManager.showSnackBar(mainActivity, getString(R.string.presence_request_fail) + "(" + message.arg1 + ")", Snackbar.SnackbarDuration.LENGTH_SHORT);
                    }
                }
                break;
            }
            // Group delete reply: 263 shows the members-remaining message, other failures show the
            // code.
            case MSG_GRP_DELETE_RESULT: {
                LogUtil.debug(LOG_TAG, "@processPresenceNotifyHandler : MESSAGE_GRP_DELETE_RESULT");

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                resultHandler.removeMessages(MSG_FAILED_GRP_DELETE);
                Bundle bundle = message.getData();
                if (message.arg1 == 0) {
                    LogUtil.debug(LOG_TAG, "@processPresenceNotifyHandler : result success");

                    WidgetManager.showSnackBar(mainActivity, getResources().getString(R.string.presence_group_delete_result), Snackbar.SnackbarDuration.LENGTH_SHORT);

                    processDeleteGroup(bundle);
                } else {
                    LogUtil.error(LOG_TAG, "@processPresenceNotifyHandler : result failed");

                    if (message.arg1 == 263) {
                        WidgetManager.showSnackBar(mainActivity, getResources().getString(R.string.presence_group_delete_remain_mem), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    } else {
                        WidgetManager.showSnackBar(mainActivity, getResources().getString(R.string.presence_request_fail) + "(" + message.arg1 + ")", Snackbar.SnackbarDuration.LENGTH_SHORT);
                    }
                }
                break;
            }
            // Bulk member delete reply; arg2 1 suppresses the snackbar but still applies a
            // successful result.
            case MSG_GRP_DELETE_ALL_MEM_RESULT: {
                LogUtil.debug(LOG_TAG, "@processPresenceNotifyHandler : MESSAGE_GRP_DELETE_ALL_MEM_RESULT");

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                resultHandler.removeMessages(MSG_FAILED_GRP_ALL_MEM_DELETE);
                Bundle bundle = message.getData();
                boolean timeUp = false;
                if (message.arg2 == 1) {
                    timeUp = true;
                }
                if (message.arg1 == 0) {
                    LogUtil.debug(LOG_TAG, "@processPresenceNotifyHandler : result success");

                    if (timeUp == false) {
                        WidgetManager.showSnackBar(mainActivity, getResources().getString(R.string.the_user_successfully_deleted), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    }

                    // processDeleteMultiMember reads tempDeleteGroupName, so it must run before
                    // the field is cleared below.
                    processDeleteMultiMember(bundle);

                    notifyMainActivityRefresh();
                } else {
                    LogUtil.error(LOG_TAG, "@processPresenceNotifyHandler : result failed");
                    if (timeUp == false) {
                        WidgetManager.showSnackBar(mainActivity, getResources().getString(R.string.presence_request_fail) + "(" + message.arg1 + ")", Snackbar.SnackbarDuration.LENGTH_SHORT);
                    }
                }
                // Cleared after success or failure so the next bulk reply is not taken for a
                // whole-group delete.
                tempDeleteGroupName = null;
                break;
            }
            // Move reply: a multi-member move sends one request per member, and the first reply
            // removes every pending move timeout and, on success, clears the selection.
            case MSG_MEM_MOVE_RESULT: {
                LogUtil.debug(LOG_TAG, "@processPresenceNotifyHandler : MESSAGE_MEM_MOVE_RESULT");

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                resultHandler.removeMessages(MSG_FAILED_MEM_MOVE);
                int resMessage;
                if (message.arg1 == 0) {
                    LogUtil.debug(LOG_TAG, "@processPresenceNotifyHandler : result success");
                    processMemberMoveGroup();
                    resMessage = R.string.user_moving_success;
                } else {
                    LogUtil.error(LOG_TAG, "@processPresenceNotifyHandler : result failed");
                    // Failure codes pick a message: 263 member already in the group, 272 group
                    // does not exist, 273 group already exists, anything else the generic move
                    // failure.
                    switch (message.arg1) {
                        case 263:
                            resMessage = R.string.member_exist_in_the_group;
                            break;
                        case 272:
                            resMessage = R.string.group_does_not_exist;
                            break;
                        case 273:
                            resMessage = R.string.group_already_exist;
                            break;
                        default:
                            resMessage = R.string.user_moving_failed;
                            break;
                    }
                }
                WidgetManager.showSnackBar(mainActivity, getString(resMessage), Snackbar.SnackbarDuration.LENGTH_SHORT);
                break;
            }
            // Single member delete reply; arg2 1 suppresses the snackbar.
            case MSG_MEM_DELETE_RESULT: {
                LogUtil.debug(LOG_TAG, "@processPresenceNotifyHandler : MESSAGE_MEM_DELETE_RESULT");

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                resultHandler.removeMessages(MSG_FAILED_MEM_DELETE);
                int state = message.arg1;
                boolean timeUp = false;

                if (message.arg2 == 1) {
                    timeUp = true;
                }
                // Both 0 and 18435 count as success and refresh the list.
                if (state == 0 || state == 18435) {
                    LogUtil.debug(LOG_TAG, "@processPresenceNotifyHandler : result success");

                    processDeleteMember();

                    notifyMainActivityRefresh();

                    if (timeUp == false) {
                        WidgetManager.showSnackBar(mainActivity, getResources().getString(R.string.the_user_successfully_deleted), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    }
                } else {
                    LogUtil.error(LOG_TAG, "@processPresenceNotifyHandler : result failed");
                    if (timeUp == false) {
                        WidgetManager.showSnackBar(mainActivity, getResources().getString(R.string.deleting_the_user_failed), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    }
                }

                break;
            }
            // Group add reply: success creates the group locally from the bundle; 273 shows the
            // already-exists message.
            case MSG_GRP_ADD_RESULT: {
                LogUtil.debug(LOG_TAG, "@processPresenceNotifyHandler : MESSAGE_GRP_ADD_RESULT");

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                resultHandler.removeMessages(MSG_FAILED_GRP_ADD);
                Bundle bundle = message.getData();
                if (message.arg1 == 0) {
                    LogUtil.debug(LOG_TAG, "@processPresenceNotifyHandler : result success");

                    WidgetManager.showSnackBar(mainActivity, getResources().getString(R.string.presence_group_add_result), Snackbar.SnackbarDuration.LENGTH_SHORT);

                    processAddGroup(bundle);
                } else {
                    LogUtil.error(LOG_TAG, "@processPresenceNotifyHandler : result failed");
                    if (message.arg1 == 273) {
                        WidgetManager.showSnackBar(mainActivity, getResources().getString(R.string.group_already_exist), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    } else {
                        WidgetManager.showSnackBar(mainActivity, getResources().getString(R.string.presence_request_fail) + "(" + message.arg1 + ")", Snackbar.SnackbarDuration.LENGTH_SHORT);
                    }
                }
                break;
            }
            // arg1 1 shows the organization button; any other value hides it and also deletes
            // every stored organization row.
            case MSG_ORG_VIEW_EN_OR_DIS: {
                LogUtil.debug(LOG_TAG, "@processPresenceNotifyHandler : MESSAGE_ORG_VIEW_EN_OR_DIS");

                boolean enable = false;

                if (message.arg1 == 1) {
                    enable = true;
                }

                if (enable) {
                    activity = mainActivity;
                    runnable = new Runnable() {
                        public void run() {
                            organizationButton.setVisibility(View.VISIBLE);
                        }
                    };

                    activity.runOnUiThread(runnable);
                } else {
                    activity = mainActivity;
                    runnable = new Runnable() {
                        public void run() {
                            organizationButton.setVisibility(View.GONE);
                        }
                    };

                    activity.runOnUiThread(runnable);

                    dbHelper.deleteAllOrganization();
                }
                break;
            }
            // Group change made elsewhere; group_noti_type 0, 1 and 2 reuse the add, delete and
            // rename handlers, other values are logged and ignored.
            case MSG_PRE_GRP_NOTIFY: {
                LogUtil.debug(LOG_TAG, "@processPresenceNotifyHandler : MESSAGE_PRE_GRP_NOTIFY");

                Bundle bundle = message.getData();
                int state = bundle.getInt("group_noti_type");

                if (state == 0) {
                    LogUtil.debug(LOG_TAG, "@processPresenceNotifyHandler : Group added");
                    processAddGroup(bundle);
                } else if (state == 1) {
                    LogUtil.debug(LOG_TAG, "@processPresenceNotifyHandler : Group deleted");
                    processDeleteGroup(bundle);
                } else if (state == 2) {
                    LogUtil.debug(LOG_TAG, "@processPresenceNotifyHandler : Group Name changed");
                    processEditGroup(bundle);
                } else {
                    LogUtil.error(LOG_TAG, "@processPresenceNotifyHandler : MESSAGE_PRE_GRP_NOTIFY - invalid noti type");
                }
                break;
            }
            // Member moved elsewhere; clears any pending multi-move selection and refreshes.
            case MSG_PRE_GRP_MEMMOVE_NOTIFY: {
                LogUtil.debug(LOG_TAG, "@processPresenceNotifyHandler : MESSAGE_PRE_GRP_MEMMOVE_NOTIFY");
                processMemberMoveGroup();
                break;
            }
            // Member deleted elsewhere; refreshes the list and asks the main activity to refresh.
            case MSG_MEM_DELETE_NOTIFY: {
                LogUtil.debug(LOG_TAG, "@processPresenceNotifyHandler : MESSAGE_MEM_DELETE_NOTIFY");

                processDeleteMember();
                notifyMainActivityRefresh();
                break;
            }
            default: {
                LogUtil.error(LOG_TAG, "@processPresenceNotifyHandler : event ordinal is wrong [" + message.what + "]");
                break;
            }
        }
    }

    /**
     * Holds the fragment weakly so a pending five-second timeout does not keep a destroyed
     * fragment alive.
     */
    private static class ResultHandler extends Handler {
        private WeakReference<PresenceFragment> weakRef;

        public ResultHandler(PresenceFragment fragment) {
            weakRef = new WeakReference<PresenceFragment>(fragment);
        }

        /**
         * Clearing the old reference first means a replaced fragment can no longer receive
         * timeouts.
         */
        public void setFragment(PresenceFragment fragment) {
            weakRef.clear();
            weakRef = new WeakReference<PresenceFragment>(fragment);
        }

        private void clearFragment() {
            weakRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PresenceFragment fragment;
            // Messages arriving with no fragment bound are dropped.
            if ((weakRef != null) && (fragment = weakRef.get()) != null) {
                fragment.processPresenceResultHandler(msg);
            }
        }
    }

    /**
     * Handle the time out messages of the presence requests.
     */
    public void processPresenceResultHandler(Message msg) {
        // Handles a request whose reply did not arrive within TIMEOUT_MILLIS.
        MainActivity activity;

        // Close progress dialog
        if (progressDialog != null && progressDialog.isShowing()) {
            // The progress dialog is closed for any message, even an unknown code.
            progressDialog.dismiss();
        }

        switch (msg.what) {
            // Every timeout code shows the same failure text with "(time out)" appended; the codes
            // differ only in the log line.
            case MSG_FAILED_GRP_NAME_CHANGE: {
                LogUtil.debug(LOG_TAG, "@processPresenceResultHandler : MESSAGE_FAILED_GRP_NAME_CHANGE");

                activity = mainActivity;
                WidgetManager.showSnackBar(activity, getResources().getString(R.string.presence_request_fail) + "(time out)", Snackbar.SnackbarDuration.LENGTH_SHORT);
                break;
            }
            case MSG_FAILED_GRP_DELETE: {
                LogUtil.debug(LOG_TAG, "@processPresenceResultHandler : MESSAGE_FAILED_GRP_DELETE");

                activity = mainActivity;
                WidgetManager.showSnackBar(activity, getResources().getString(R.string.presence_request_fail) + "(time out)", Snackbar.SnackbarDuration.LENGTH_SHORT);
                break;
            }
            case MSG_FAILED_GRP_ADD: {
                LogUtil.debug(LOG_TAG, "@processPresenceResultHandler : MESSAGE_FAILED_GRP_ADD");

                activity = mainActivity;
                WidgetManager.showSnackBar(activity, getResources().getString(R.string.presence_request_fail) + "(time out)", Snackbar.SnackbarDuration.LENGTH_SHORT);
                break;
            }
            case MSG_FAILED_GRP_ALL_MEM_DELETE: {
                LogUtil.debug(LOG_TAG, "@processPresenceResultHandler : MESSAGE_FAILED_GRP_ALL_MEM_DELETE");

                activity = mainActivity;
                WidgetManager.showSnackBar(activity, getResources().getString(R.string.presence_request_fail) + "(time out)", Snackbar.SnackbarDuration.LENGTH_SHORT);
                break;
            }
            case MSG_FAILED_MEM_MOVE: {
                LogUtil.debug(LOG_TAG, "@processPresenceResultHandler : MESSAGE_FAILED_MEM_MOVE");

                activity = mainActivity;
                WidgetManager.showSnackBar(activity, getResources().getString(R.string.presence_request_fail) + "(time out)", Snackbar.SnackbarDuration.LENGTH_SHORT);
                break;
            }
            case MSG_FAILED_MEM_DELETE: {
                LogUtil.debug(LOG_TAG, "@processPresenceResultHandler : MESSAGE_FAILED_MEM_DELETE");

                activity = mainActivity;
                WidgetManager.showSnackBar(activity, getResources().getString(R.string.presence_request_fail) + "(time out)", Snackbar.SnackbarDuration.LENGTH_SHORT);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        LogUtil.info(LOG_TAG, "@onPause : process instance [" + this.toString() + "]");
        super.onPause();

        // Writes each filter only when it differs from the stored value, saving a disk write on
        // most pauses.
        SharedPreferences shared = mainActivity.getApplicationContext().getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        boolean filter = shared.getBoolean("pref_is_im_presence_view_all", true);
        boolean posFilter = shared.getBoolean("pref_is_im_presence_view_position", true);
        SharedPreferences.Editor shareEdit;

        if (filter != viewAll) {
            shareEdit = shared.edit();
            shareEdit.putBoolean("pref_is_im_presence_view_all", viewAll);
            shareEdit.commit();
            LogUtil.debug(LOG_TAG, "@onPause : ViewAll status is changed:" + viewAll);
        }

        if (posFilter != viewPosition) {
            shareEdit = shared.edit();
            shareEdit.putBoolean("pref_is_im_presence_view_position", viewPosition);
            shareEdit.commit();
            LogUtil.debug(LOG_TAG, "@onPause : ViewPosition status is changed:" + viewPosition);
        }

        // Hide soft keyboard
        InputMethodManager mgr = (InputMethodManager)
                mainActivity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Assumes initView has run, because searchEdit is dereferenced without a null check.
        mgr.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

        // Save the list item position
        if (listView != null) {
            // First visible flat position of the list, restored by onResume.
            lastItemPosition = listView.getFirstVisiblePosition();
            LogUtil.debug(LOG_TAG, "@onPause : lastItemPos:" + lastItemPosition);
        }
    }

    /**
     * Refresh the overall presence list view here
     */
    @Override
    public void onResume() {
        // Reloads the filters first so the refresh below queries with them; onStart has already
        // recreated the adapter if onStop had dropped it.
        LogUtil.info(LOG_TAG, "@onResume : process instance [" + this.toString() + "]");
        super.onResume();

        // Retrieve view all, view position and search view all from shared preference
        SharedPreferences shared = mainActivity.getApplicationContext().getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        viewAll = shared.getBoolean("pref_is_im_presence_view_all", true);
        viewPosition = shared.getBoolean("pref_is_im_presence_view_position", true);
        searchViewAll = shared.getBoolean("pref_is_im_presence_Search_view_all", true);

        // Refresh Menu
        if (mainActivity != null) {
            mainActivity.invalidateOptionsMenu();
        }

        // Notify the adapter for any data change
        if (listAdapter != null) {
            // The refresh re-runs the group queries so counts and children reflect changes made
            // while paused.
            listAdapter.notifyDataSetChanged();
        }

        // Move the list up to the last position
        if (listView != null) {
            LogUtil.debug(LOG_TAG, "@onResume : lastItemPos [" + lastItemPosition + "]");
            // A negative saved position falls back to the top of the list.
            if (lastItemPosition >= 0) {
                listView.setSelectionFromTop(lastItemPosition, 0);
            } else {
                listView.setSelectionFromTop(0, 0);
            }
        }
    }

    @Override
    public void onStart() {
        LogUtil.info(LOG_TAG, "@onStart : process instance [" + this.toString() + "]");
        super.onStart();

        // Builds the adapter again after onStop dropped it; on first start the adapter from
        // onViewCreated is kept.
        setOnListViewAdapter(false);
    }

    @Override
    public void onStop() {
        LogUtil.info(LOG_TAG, "@onStop : process instance [" + this.toString() + "]");
        super.onStop();

        // Clean all resources.
        if (listView != null) {
            // Dropping the adapter when stopped releases its cursors; onStart creates a new one.
            if (listAdapter != null) {
                listAdapter.notifyDataSetInvalidated();
                listAdapter.setGroupCursor(null);
                listAdapter = null;
            } else {
                LogUtil.error(LOG_TAG, "@onStop : ExpandableListAdapter() is null");
            }
        } else {
            LogUtil.error(LOG_TAG, "@onStop : mListView is null");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LogUtil.debug(LOG_TAG, "@onViewCreated");

        // Views and listeners first, then a new adapter, then the selection state is reset.
        initView();

        setOnListViewAdapter(true);

        multiSelectMode = false;
        selectedRowIds.clear();
        // With a leftover selection count of 1 or more this hides the edit bar; on a first start
        // lastSelectedCount is -1 and nothing animates.
        updateSelectedChild(-1, -1);
    }

    private void processAddGroup(final Bundle bundle) {
        LogUtil.debug(LOG_TAG, "@processAddGroup : process");

        // The database row and expanded state are created even when the list is missing; only the
        // refresh is skipped and logged.
        String logPrint;
        if (bundle == null) {
            logPrint = "@processAddGroup : bundle is null";
        } else {
            // add_or_del is logged only; this method always creates the group.
            int state = bundle.getInt("add_or_del");
            int key = bundle.getInt("group_key");
            String name = bundle.getString("group_name");
            LogUtil.debug(LOG_TAG, "@processAddGroup : addOrDel [" + state + "] key [" + key + "]" + " name [" + name + "]");

            dbHelper.createPresenceGroup(key, name);

            // Registering the key before the refresh lets expandPresenceGroups find a state for
            // the new group.
            PresenceGroupHelper.addPreGroup(key);

            if (listView == null) {
                logPrint = "@processAddGroup : mListView is null";
            } else if (listAdapter == null) {
                logPrint = "@processAddGroup : ExpandableListAdapter() is null";
            } else {
                Runnable runnable = new Runnable() {
                    public void run() {
                        listAdapter.notifyDataSetChanged();
                    }
                };

                // notifyDataSetChanged touches views, so it is posted to the UI thread.
                mainActivity.runOnUiThread(runnable);

                return;
            }
        }

        LogUtil.error(LOG_TAG, logPrint);
    }

    private void processDeleteGroup(final Bundle bundle) {
        LogUtil.debug(LOG_TAG, "@processDeleteGroup : process");

        String logPrint;
        if (bundle == null) {
            logPrint = "@processDeleteGroup : bundle is null";
        } else {
            int state = bundle.getInt("add_or_del");
            int key = bundle.getInt("group_key");
            String name = bundle.getString("group_name");
            LogUtil.debug(LOG_TAG, "@processDeleteGroup :"
                    + " addOrDel [" + state + "]"
                    + " key [" + key + "]"
                    + " name [" + name + "]");

            // Removes the group row by key and then its expanded state, so neither outlives the
            // group.
            dbHelper.deletePresenceGroupByGroupKey(key);

            PresenceGroupHelper.removePreGroup(key);

            if (listView == null) {
                logPrint = "@processDeleteGroup : mListView is null";
            } else if (listAdapter == null) {
                logPrint = "@processDeleteGroup : ExpandableListAdapter() is null";
            } else {
                Runnable runnable = new Runnable() {
                    public void run() {
                        listAdapter.notifyDataSetChanged();
                    }
                };

                mainActivity.runOnUiThread(runnable);

                return;
            }
        }

        LogUtil.error(LOG_TAG, logPrint);
    }

    /**
     * Delete the members found in the key and data bytes of the deletion result.
     */
    private void deleteMembersByKeyAndData(byte[] keyAndData) {
        // Bytes become hex text, which is cut into 12-character blocks; characters after the last
        // full block are ignored and input under 6 bytes does nothing.
        if ((keyAndData != null) && (keyAndData.length >= 6)) {
            String strKeyAndData = CommonUtils.bytesToHex(keyAndData);

            for (int i = 0; i < strKeyAndData.length() / 12; i++) {
                String memberBlock = strKeyAndData.substring(i * 12, i * 12 + 12);
                LogUtil.debug(LOG_TAG, "@processDeleteMultiMember : memberBlock=" + memberBlock);

                // Each block splits into 8 characters of member key and 4 of result, for example
                // "000001230000" into "00000123" and "0000", both passed to CommonUtils.parseInt.
                int key = CommonUtils.parseInt(memberBlock.substring(0, 8));
                int data = CommonUtils.parseInt(memberBlock.substring(8, 12));

                // Only members whose result parses to 0 are deleted from the local database.
                if (data == 0) {
                    // Delete member from DB.
                    dbHelper.deletePresenceMember(key);
                }
            }
        }
    }

    private void processDeleteMultiMember(final Bundle bundle) {
        LogUtil.debug(LOG_TAG, "@processDeleteMultiMember : process");

        String logPrint;
        if (bundle == null) {
            logPrint = "@processDeleteMultiMember : bundle is null";
        } else {
            // Applies a bulk-delete reply locally in one of three ways: a delete started
            // elsewhere, a selection delete from this screen, or a whole-group delete from this
            // screen.
            byte[] keyAndData = bundle.getByteArray("key_and_data");

            LogUtil.debug(LOG_TAG, "@processDeleteMultiMember : keyAndData [" + CommonUtils.bytesToHex(keyAndData) + "]");

            // tempDeleteGroupName is set only by deleteAllMembersInGroup and cleared by
            // deleteMembers, by a delete result or by cancelling the delete dialog, so it tells a
            // whole-group delete apart from a selection delete. When
            // tempDeleteMemberKeys is also null, the delete was not started from this screen.
            if (tempDeleteGroupName == null) {
                LogUtil.debug(LOG_TAG, "@processDeleteMultiMember : tempDeleteGroupName is null -> do not delete all member delete");

                if (tempDeleteMemberKeys == null) {
                    // For the case of deleting members from other device.
                    LogUtil.debug(LOG_TAG, "@processDeleteMultiMember : delete members from other device");

                    // For deletes started elsewhere, STANDARD acts only with PBX multi-login
                    // support, PREMIUM and BASIC only with UCS server multi-login support; other
                    // cases are just logged.
                    if (VersionConfig.getInstance(mainActivity.getApplicationContext()).getClientType().equals(ClientType.STANDARD)) {
                        if (VersionConfig.getInstance(mainActivity.getApplicationContext()).isPbxMultiLoginSupport()) {
                            deleteMembersByKeyAndData(keyAndData);
                        } else {
                            LogUtil.error(LOG_TAG, "@processDeleteMultiMember : tempDeleteMemberKeys is null");
                        }
                    } else if ((VersionConfig.getInstance(mainActivity.getApplicationContext()).getClientType().equals(ClientType.PREMIUM)
                            || VersionConfig.getInstance(mainActivity.getApplicationContext()).getClientType().equals(ClientType.BASIC))
                            && VersionConfig.getInstance(mainActivity.getApplicationContext()).isUcsServerMultiLoginSupport()) {
                        deleteMembersByKeyAndData(keyAndData);
                    } else {
                        LogUtil.error(LOG_TAG, "@processDeleteMultiMember : tempDeleteMemberKeys is null");
                    }
                } else {
                    // Selection delete: every requested key is removed locally and the selection
                    // and edit bar are reset.
                    for (int i = 0; i < tempDeleteMemberKeys.length; i++) {
                        dbHelper.deletePresenceMember(tempDeleteMemberKeys[i]);
                    }
                    selectedRowIds.clear();
                    tempDeleteMemberKeys = null;
                    updateSelectedChild(-1, -1);
                }
            } else {

                LogUtil.debug(LOG_TAG, "@processDeleteMultiMember : tempDeleteGroupName [" + tempDeleteGroupName + "] -> do delete all member delete");

                // Whole-group delete: the not-assigned group is addressed with a null name, other
                // groups by their stored name.
                if (NOT_ASSIGNED_GROUP_NAME.equals(tempDeleteGroupName)) {
                    dbHelper.deletePresenceMemberGroupByGroupName(null);
                } else {
                    dbHelper.deletePresenceMemberGroupByGroupName(tempDeleteGroupName);
                }
                // Iterates over a clone because removing from selectedRowIds while walking its own
                // values would throw ConcurrentModificationException.
                for (long rowId : ((HashMap<Long, Long>) selectedRowIds.clone()).values()) {
                    LogUtil.debug(LOG_TAG, "@processDeleteMultiMember : rowId [" + rowId + "]");

                    Cursor c = dbHelper.fetchPresenceMemberByRowId(rowId, true);
                    if (c != null) {
                        // Selected rows that no longer exist are dropped from the selection; rows
                        // in other groups stay selected.
                        if (c.getCount() == 0) {
                            selectedRowIds.remove(rowId);
                        }
                        c.close();
                    } else {
                        LogUtil.error(LOG_TAG, "@processDeleteMultiMember : c is null");
                    }
                }

                // Only when nothing is left selected are the move keys cleared and the edit bar
                // hidden.
                if (selectedRowIds.size() == 0) {
                    selectedRowIds.clear();
                    moveMemberKeys = null;
                    updateSelectedChild(-1, -1);
                }
            }

            if (listView == null) {
                logPrint = "@processDeleteMultiMember : mListView is null";
            } else if (listAdapter == null) {
                logPrint = "@processDeleteMultiMember : ExpandableListAdapter() is null";
            } else {
                Runnable runnable = new Runnable() {
                    public void run() {
                        listAdapter.notifyDataSetChanged();
                    }
                };

                mainActivity.runOnUiThread(runnable);

                return;
            }
        }

        LogUtil.error(LOG_TAG, logPrint);
    }

    private void processDeleteMember() {
        LogUtil.debug(LOG_TAG, "@processDeleteMember : process");

        // Refresh only; no database row is deleted here.
        String logPrint;
        if (listView == null) {
            logPrint = "@processDeleteMember : mListView is null";
        } else if (listAdapter == null) {
            logPrint = "@processDeleteMember : ExpandableListAdapter() is null";
        } else {
            Runnable runnable = new Runnable() {
                public void run() {
                    listAdapter.notifyDataSetChanged();
                }
            };

            mainActivity.runOnUiThread(runnable);

            return;
        }

        LogUtil.error(LOG_TAG, logPrint);
    }

    private void processEditGroup(final Bundle bundle) {
        LogUtil.debug(LOG_TAG, "@processEditGroup : process");

        String logPrint;
        if (bundle == null) {
            logPrint = "@processEditGroup : bundle is null";
        } else {
            int key = bundle.getInt("group_key");
            String name = bundle.getString("group_name");

            LogUtil.debug(LOG_TAG, "@processEditGroup"
                    + " : key [" + key + "]"
                    + " name [" + name + "]");

            // Updates the group row and every member row stored with that group key, so member
            // group_name checks match the new name.
            dbHelper.updatePresenceGroupByGroupKey(key, name);
            dbHelper.updatePresenceMemberGroupByGroupKey(key, name);

            if (listView == null) {
                logPrint = "@processEditGroup : mListView is null";
            } else if (listAdapter == null) {
                logPrint = "@processEditGroup : ExpandableListAdapter() is null";
            } else {
                Runnable runnable = new Runnable() {
                    public void run() {
                        listAdapter.notifyDataSetChanged();
                    }
                };

                mainActivity.runOnUiThread(runnable);

                return;
            }
        }

        LogUtil.error(LOG_TAG, logPrint);
    }

    private void processMemberMoveGroup() {
        LogUtil.debug(LOG_TAG, "@processMemberMoveGroup : process");

        // Clears the selection only for a move started by moveChildMulti; a single move leaves
        // moveMemberKeys null.
        if (moveMemberKeys != null) {
            selectedRowIds.clear();
            moveMemberKeys = null;
            updateSelectedChild(-1, -1);
        }

        String logPrint;
        if (listView == null) {
            logPrint = "@processMemberMoveGroup : mListView is null";
        } else if (listAdapter == null) {
            logPrint = "@processMemberMoveGroup : ExpandableListAdapter() is null";
        } else {
            Runnable runnable = new Runnable() {
                public void run() {
                    listAdapter.notifyDataSetChanged();
                }
            };

            mainActivity.runOnUiThread(runnable);

            return;
        }

        LogUtil.error(LOG_TAG, logPrint);
    }

    /**
     * Public and static so other components can send view updates and replies through
     * presenceHandler; the fragment is held weakly for the same reason as ResultHandler.
     */
    public static class PresenceHandler extends Handler {
        private WeakReference<PresenceFragment> weakRef;

        public PresenceHandler(PresenceFragment fragment) {
            weakRef = new WeakReference<PresenceFragment>(fragment);
        }

        /**
         * onCreate calls this on every rebuild so replies go to the current fragment.
         */
        public void setFragment(PresenceFragment fragment) {
            weakRef.clear();
            weakRef = new WeakReference<PresenceFragment>(fragment);
        }

        private void clearFragment() {
            weakRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PresenceFragment fragment;
            // With no fragment bound, replies are dropped instead of being queued.
            if ((weakRef != null) && (fragment = weakRef.get()) != null) {
                fragment.processPresenceNotifyHandler(msg);
            }
        }
    }

    /**
     * Stores the position for later bounds checks and drives the selection bar from the selection
     * size.
     */
    public void updateSelectedChild(int groupPos, int childPos) {
        LogUtil.debug(LOG_TAG, "@checkSelectedChild : process");
        groupPosition = groupPos;
        childPosition = childPos;

        int selectCount = selectedRowIds.size();
        LogUtil.debug(LOG_TAG, "@checkSelectedChild : selectCount [" + selectCount + "]");

        if (selectCount > 0) {
            // PREMIUM and BASIC get the move button; STANDARD hides it and keeps only delete.
            if (licenseManager.getClientType().equals(ClientType.PREMIUM)
                    || licenseManager.getClientType().equals(ClientType.BASIC)) {
                editOkButton.setVisibility(View.VISIBLE);
            } else if (licenseManager.getClientType().equals(ClientType.STANDARD)) {
                editOkButton.setVisibility(View.GONE);
            }

            // Counts trace as: 0 to 1 shows the bar, 1 to 2 changes nothing, 2 to 0 hides it, and
            // -1 to 0 on first start does nothing.
            if (selectCount == 1 && lastSelectedCount < selectCount) {
                AnimationUtil.show(editLayout);
            }
        } else {
            if (lastSelectedCount >= 1) {
                AnimationUtil.hide(editLayout);
            }
        }

        // Remembered so the next call can tell a rise from 0 to 1 or a drop to 0.
        lastSelectedCount = selectCount;
    }

    private void moveChildMulti() {
        // Requires the last tapped child to be a member row outside group 0, which onChildClick
        // records.
        if (groupPosition < 1 || childPosition < 0) {
            LogUtil.error(LOG_TAG, "@moveChildMulti : invalid position");
            return;
        }

        // Sized to the selection; the loop fills it in iteration order with each row's member key.
        int[] keyList = new int[selectedRowIds.size()];
        int i = 0;
        for (long rowId : selectedRowIds.values()) {
            LogUtil.debug(LOG_TAG, "@moveChildMulti : rowId [" + rowId + "]");

            Cursor c = dbHelper.fetchPresenceMemberByRowId(rowId, true);
            if (c != null) {
                if (c.getCount() > 0) {
                    int key = c.getInt(c.getColumnIndex("member_key"));
                    LogUtil.debug(LOG_TAG, "@moveChildMulti : add key [" + key + "]");
                    keyList[i] = key;
                    i++;
                } else {
                    LogUtil.error(LOG_TAG, "@moveChildMulti : c is empty");
                }
                c.close();
            } else {
                LogUtil.error(LOG_TAG, "@moveChildMulti : c is null");
            }
        }

        // Null means every group already holds one of the selected members, so the no-group dialog
        // is shown instead.
        groupNames = getOtherGroupNamesMulti(keyList);

        if (groupNames != null) {
            // Remembered so the move reply knows to clear the selection.
            moveMemberKeys = keyList;
            createMemberGroupChangeMultiDialog(keyList);
        } else {
            createNoGroupToMoveDialog();
        }
    }

    /**
     * Move selected child of the list
     */
    private void moveChild() {
        // Group 0 and group long-presses (childPosition -1) are refused.
        if (groupPosition < 1 || childPosition < 0) {
            LogUtil.error(LOG_TAG, "@moveChild : invalid position");
            return;
        }

        if (listAdapter == null) {
            return;
        }

        long rowId = listAdapter.getChildId(groupPosition, childPosition);
        Cursor c = dbHelper.fetchPresenceMemberByRowId(rowId, true);

        LogUtil.debug(LOG_TAG, "@moveChild : rowId [" + rowId + "]");

        if (c != null) {
            if (c.getCount() > 0) {
                int key = c.getInt(c.getColumnIndex("member_key"));

                LogUtil.debug(LOG_TAG, "@moveChild : key [" + key + "]");

                // The choices exclude the member's current group; null shows the no-group dialog.
                groupNames = getOtherGroupNames(key);
                if (groupNames != null) {
                    createMemberGroupChangeDialog(key);
                } else {
                    createNoGroupToMoveDialog();
                }
            } else {
                LogUtil.error(LOG_TAG, "@moveChild : c is empty");
            }
            c.close();
        } else {
            LogUtil.error(LOG_TAG, "@moveChild : c is null");
        }
    }

    private void deleteMembers() {
        // Cleared first so the reply is taken for a selection delete and not a whole-group delete.
        tempDeleteGroupName = null;
        int[] keyList = new int[selectedRowIds.size()];
        int i = 0;

        for (long rowId : selectedRowIds.values()) {
            LogUtil.debug(LOG_TAG, "@deleteMembers : rowId [" + rowId + "]");

            Cursor c = dbHelper.fetchPresenceMemberByRowId(rowId, true);
            if (c != null) {
                if (c.getCount() > 0) {
                    int key = c.getInt(c.getColumnIndex("member_key"));
                    LogUtil.debug(LOG_TAG, "@deleteMembers : add key [" + key + "]");
                    keyList[i] = key;
                    i++;
                } else {
                    LogUtil.error(LOG_TAG, "@deleteMembers : c is empty");
                }
                c.close();
            } else {
                LogUtil.error(LOG_TAG, "@deleteMembers : c is null");
            }
        }

        // Saved before the dialog so a successful reply can delete these keys locally.
        tempDeleteMemberKeys = keyList;
        createDeleteMultiMemberDialog(keyList);
    }

    /**
     * Delete selected child of the list
     */
    private void deleteChild() {
        // Same position rules as moveChild: no group 0 and no group rows.
        if (groupPosition < 1 || childPosition < 0) {
            LogUtil.error(LOG_TAG, "@deleteChild : invalid position");
            return;
        }

        if (listAdapter == null) {
            return;
        }

        long rowId = listAdapter.getChildId(groupPosition, childPosition);
        Cursor c = dbHelper.fetchPresenceMemberByRowId(rowId, true);

        LogUtil.debug(LOG_TAG, "@deleteChild : rowId [" + rowId + "]");
        if (c != null) {
            if (c.getCount() > 0) {
                int key = c.getInt(c.getColumnIndex("member_key"));

                LogUtil.debug(LOG_TAG, "@deleteChild : key [" + key + "]");
                // The member key, not the row id, is what the delete request carries.
                createDeleteMemberDialog(key);
            } else {
                LogUtil.error(LOG_TAG, "@deleteChild : c is empty");
            }
            c.close();
        } else {
            LogUtil.error(LOG_TAG, "@deleteChild : c is null");
        }
    }

    /**
     * Delete all members of specific group
     */
    private void deleteAllMembersInGroup() {
        // Accepts group 1 and above, so unlike renaming or deleting the group, the not-assigned
        // group's members can be removed.
        if (groupPosition <= 0) {
            LogUtil.error(LOG_TAG, "@deleteAllMemberInGroup : invalid position");
            return;
        }

        if (listAdapter == null) {
            return;
        }

        long rowId = listAdapter.getGroupId(groupPosition);

        LogUtil.debug(LOG_TAG, "@deleteAllMemberInGroup : rowId [" + rowId + "]");

        // The group's key and name are read from its row; the name goes into tempDeleteGroupName
        // for the reply.
        Cursor c = dbHelper.fetchPresenceGroup(rowId);

        if (c != null) {
            if (c.getCount() > 0) {
                int groupKey = c.getInt(c.getColumnIndex("group_key"));
                String groupName = c.getString(c.getColumnIndex("group_name"));
                LogUtil.debug(LOG_TAG, "@deleteAllMemberInGroup : groupKey [" + groupKey + "]");
                LogUtil.debug(LOG_TAG, "@deleteAllMemberInGroup : groupName [" + groupName + "]");

                // Set before the dialog is built so the dialog text reads as a whole-group delete.
                tempDeleteGroupName = groupName;
                c.close();

                // Gathers every member key of the group; an empty group logs an error and no
                // dialog opens.
                Cursor mem = dbHelper.fetchPresenceMembersByGroup(groupKey, true);
                if (mem == null) {
                    LogUtil.error(LOG_TAG, "@deleteAllMemberInGroup : c is null");
                    return;
                }
                mem.moveToFirst();

                ArrayList<Integer> mDeletePeerKeys = new ArrayList<Integer>();
                mDeletePeerKeys.clear();
                while (!(mem.isAfterLast())) {
                    mDeletePeerKeys.add(mem.getInt(mem.getColumnIndex("member_key")));
                    mem.moveToNext();
                }
                mem.close();

                if (mDeletePeerKeys.size() > 0) {
                    int[] keyList = new int[mDeletePeerKeys.size()];
                    for (int i = 0; i < mDeletePeerKeys.size(); i++) {
                        keyList[i] = mDeletePeerKeys.get(i);
                        LogUtil.debug(LOG_TAG, "@deleteAllMemberInGroup : i [" + i + "] peer key[" + keyList[i] + "]");
                    }
                    createDeleteMultiMemberDialog(keyList);
                } else {
                    LogUtil.error(LOG_TAG, "@deleteAllMemberInGroup : mDeletePeerKeys is empty");
                }
            } else {
                c.close();
                LogUtil.error(LOG_TAG, "@deleteAllMemberInGroup : c is empty");
            }
        } else {
            LogUtil.error(LOG_TAG, "@deleteAllMemberInGroup : c is null");
        }
    }

    /**
     * Delete a group from the device.
     */
    private void deleteGroup() {
        // Positions 0 and 1 are the fixed groups, which cannot be deleted.
        if (groupPosition <= 1) {
            LogUtil.error(LOG_TAG, "@deleteGroup : invalid position");
            return;
        }

        if (listAdapter == null) {
            return;
        }

        long rowId = listAdapter.getGroupId(groupPosition);
        Cursor c = dbHelper.fetchPresenceGroup(rowId);

        LogUtil.debug(LOG_TAG, "@deleteGroup : rowId [" + rowId + "]");

        if (c != null) {
            if (c.getCount() > 0) {
                int key = c.getInt(c.getColumnIndex("group_key"));
                String name = c.getString(c.getColumnIndex("group_name"));
                LogUtil.debug(LOG_TAG, "@deleteGroup : groupKey [" + key + "]");
                LogUtil.debug(LOG_TAG, "@deleteGroup : groupName [" + name + "]");
                // The dialog sends the delete request; the group is removed locally only when the
                // reply succeeds.
                createGroupDeleteDialog(key, name);
            } else {
                LogUtil.error(LOG_TAG, "@deleteGroup : c is empty");
            }
            c.close();
        } else {
            LogUtil.error(LOG_TAG, "@deleteGroup : c is null");
        }
    }

    private void editGroup() {
        String logPrint;
        // Same position rule as deleteGroup: fixed groups cannot be renamed.
        if (groupPosition <= 1) {
            logPrint = "@editGroup : invalid position";
        } else if (listAdapter == null) {
            return;
        } else {
            long rowId = listAdapter.getGroupId(groupPosition);
            Cursor c = dbHelper.fetchPresenceGroup(rowId);

            LogUtil.debug(LOG_TAG, "@editGroup : rowId [" + rowId + "]");

            if (c != null) {
                if (c.getCount() > 0) {
                    int key = c.getInt(c.getColumnIndex("group_key"));
                    String name = c.getString(c.getColumnIndex("group_name"));
                    LogUtil.debug(LOG_TAG, "@editGroup : groupKey [" + key + "]");
                    LogUtil.debug(LOG_TAG, "@editGroup : groupName [" + name + "]");
                    createGroupEditDialog(key, name);
                } else {
                    LogUtil.error(LOG_TAG, "@editGroup : c is empty");
                }
                c.close();
                return;
            } else {
                logPrint = "@editGroup : c is null";
            }
        }

        LogUtil.error(LOG_TAG, logPrint);
    }

    @Override
    public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (null != listView) {
            arg0.equals(listView);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {
    }

    /**
     * Create the dialog to edit a group name
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void createGroupEditDialog(int key, String cur_name) {
        // Opens the rename dialog; getColor with a Theme argument needs API 23, hence the target
        // annotation.
        LogUtil.debug(LOG_TAG, "@createGroupEditDialog : process");

        // Any open dialog is dismissed first because the single dialog field is reused for the new
        // one.
        if (null != dialog && true == dialog.isShowing()) {
            dialog.dismiss();
        }

        // Group names are capped at 64 bytes in the active charset.
        ByteLengthFilter byteLengthFilter = new ByteLengthFilter(
                mainActivity.getApplicationContext(), 64, charset);
        LanguageFilter languageFilter = new LanguageFilter(
                mainActivity.getApplicationContext(), charset);

        LayoutInflater layoutInflater = (LayoutInflater)
                mainActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The inflated layout is emptied and refilled with a new text field built in code, so only
        // its container is used.
        View textEntryView = layoutInflater.inflate(
                R.layout.dial_group_add, (ViewGroup) getView().findViewById(R.id.dial_group_setting));

        final EditText dialEditText = new EditText(mainActivity);

        // Pre-filled with the current name and fully selected on focus, so typing replaces it.
        dialEditText.setText(cur_name);
        dialEditText.setFilters(new InputFilter[]{byteLengthFilter, languageFilter});
        dialEditText.setSelectAllOnFocus(true);
        dialEditText.setTextColor(getResources().getColor(R.color.black, mainActivity.getTheme()));
        dialEditText.setHintTextColor(getResources().getColor(R.color.gray, mainActivity.getTheme()));

        LinearLayout layout = (LinearLayout) textEntryView;
        layout.removeAllViews();

        ViewGroup.MarginLayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.setMargins(8, 8, 8, 0);
        layout.addView(dialEditText, p);

        DialogInterface.OnClickListener buttonOkClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Trimmed name is validated: empty text and the localized My Profile or
                        // not-assigned labels are refused with a snackbar.
                        String name = dialEditText.getText().toString();
                        name = name.trim();

                        String name_log = dialEditText.getText().toString();

                        LogUtil.debug(LOG_TAG, "@createGroupEditDialog : tempName [" + name_log + "] newName [" + name + "]");

                        if (TextUtils.isEmpty(name)) {
                            WidgetManager.showSnackBar(mainActivity, getResources().getString(R.string.presence_group_edit_empty_error), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        } else if (name.equals(getString(R.string.my_profile)) || name.equals(getString(R.string.group_not_assigned))) {
                            WidgetManager.showSnackBar(mainActivity, getResources().getString(R.string.presence_group_edit_invalid_error), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        } else {
                            // The timeout is posted before the request is sent, so a reply
                            // arriving at once can still remove it.
                            resultHandler.sendEmptyMessageDelayed(MSG_FAILED_GRP_NAME_CHANGE, TIMEOUT_MILLIS);

                            // Show progress dialog
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            progressDialog = new ProgressDialog(mainActivity);
                            progressDialog.setTitle(getString(R.string.request_server));
                            progressDialog.setMessage(getString(R.string.waiting));
                            progressDialog.setCancelable(false);
                            progressDialog.show();

                            PresenceFragment.this.dialog.dismiss();

                            // Request 40011 carries the group key in arg1 and the new name in obj;
                            // with no SIPService handler only the timeout will end the progress
                            // dialog.
                            if (SIPService.commonHandler != null) {
                                Message msg = Message.obtain();
                                msg.what = 40011;
                                msg.arg1 = key;
                                msg.obj = name;
                                SIPService.commonHandler.sendMessage(msg);
                            } else {
                                LogUtil.error(LOG_TAG, "@createGroupEditDialog : SIPService.mHandler is null");
                            }
                            return;
                        }
                        // Reached only after a refused name; the dialog closes without sending
                        // anything.
                        PresenceFragment.this.dialog.dismiss();
                    }
                };

        DialogInterface.OnClickListener buttonCancelClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Hide virtual keyboard
                InputMethodManager inputManager = (InputMethodManager)
                        mainActivity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before cancelling because SOFT_INPUT_STATE_VISIBLE below
                // keeps it open while the dialog is up.
                inputManager.hideSoftInputFromWindow(textEntryView.getWindowToken(), 0);

                // Dismiss dialog
                PresenceFragment.this.dialog.cancel();
            }
        };

        // Create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity, 3);

        // Set dialog attributes
        builder.setTitle(getString(R.string.presence_group_edit));
        builder.setPositiveButton(getString(R.string.ok), buttonOkClickListener);
        builder.setNegativeButton(getString(R.string.cancel), buttonCancelClickListener);

        builder.setView(textEntryView);

        dialog = builder.create();

        dialog.setCancelable(true);
        // Shows the keyboard with the dialog and resizes the window so the field stays visible.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
    }

    private void createGroupDeleteDialog(int key, String name) {
        LogUtil.debug(LOG_TAG, "@createGroupDeleteDialog : process");

        // Delete confirmation for one group; the request goes out only after OK.
        if (null != dialog && true == dialog.isShowing()) {
            dialog.dismiss();
        }

        DialogInterface.OnClickListener buttonOkClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Request 40012 is sent with arg1 1, the group key in arg2 and the name in
                        // obj; createAddNewGroupDialog sends the same code with arg1 0 and arg2
                        // -1.
                        resultHandler.sendEmptyMessageDelayed(MSG_FAILED_GRP_DELETE, TIMEOUT_MILLIS);

                        // Show progress dialog
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        progressDialog = new ProgressDialog(mainActivity);
                        progressDialog.setTitle(getString(R.string.request_server));
                        progressDialog.setMessage(getString(R.string.waiting));
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        PresenceFragment.this.dialog.dismiss();

                        if (SIPService.commonHandler != null) {
                            Message msg = Message.obtain();
                            msg.what = 40012;
                            msg.arg1 = 1;
                            msg.arg2 = key;
                            msg.obj = name;
                            SIPService.commonHandler.sendMessage(msg);
                        } else {
                            LogUtil.error(LOG_TAG, "@createGroupDeleteDialog : SIPService.mHandler is null");
                        }
                    }
                };

        DialogInterface.OnClickListener buttonCancelClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                PresenceFragment.this.dialog.cancel();
            }
        };

        // Create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        // Set dialog attributes
        builder.setTitle(getString(R.string.presence_group_delete));
        builder.setMessage(getString(R.string.presence_group_delete_warning));
        builder.setPositiveButton(getString(R.string.ok), buttonOkClickListener);
        builder.setNegativeButton(getString(R.string.cancel), buttonCancelClickListener);

        dialog = builder.create();

        dialog.setCancelable(true);
        dialog.show();
    }

    private void createDeleteMemberDialog(int key) {
        LogUtil.debug(LOG_TAG, "@createDeleteMemberDialog : process");
        // Copied into a final local so the click listener can read it.
        final int cur_key = key;
        if (null != dialog && true == dialog.isShowing()) {
            dialog.dismiss();
        }

        DialogInterface.OnClickListener buttonOkClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Posts the single-delete timeout that the MSG_MEM_DELETE_RESULT reply
                        // removes.
                        resultHandler.sendEmptyMessageDelayed(MSG_FAILED_MEM_DELETE, TIMEOUT_MILLIS);

                        // Show progress dialog
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        progressDialog = new ProgressDialog(mainActivity);
                        progressDialog.setTitle(getString(R.string.request_server));
                        progressDialog.setMessage(getString(R.string.waiting));
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        // STANDARD sends the delete to UcPbxManager; every other type sends
                        // request 40008 to SIPService with arg1 0 and the member key in arg2.
                        if (licenseManager.getClientType().equals(ClientType.STANDARD)) {
                            if (UcPbxManager.commonHandler != null) {
                                Message msg = Message.obtain();
                                msg.what = UcPbxManager.COMMON_MESSAGE_START_DELDIS_PREMEM;
                                msg.arg1 = cur_key; // peer_key
                                UcPbxManager.commonHandler.sendMessage(msg);
                            } else {
                                LogUtil.error(LOG_TAG, "@createDeleteMemberDialog : UCPBXManager.mCommonMsgHandler is null");
                            }
                        } else {
                            if (SIPService.commonHandler != null) {
                                Message msg = Message.obtain();
                                msg.what = 40008;
                                msg.arg1 = 0; // state
                                msg.arg2 = cur_key;
                                SIPService.commonHandler.sendMessage(msg);
                            } else {
                                LogUtil.error(LOG_TAG, "@createDeleteMemberDialog : SIPService.mCommonMsgHandler is null");
                            }
                        }
                        PresenceFragment.this.dialog.dismiss();
                    }
                };

        DialogInterface.OnClickListener buttonCancelClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                PresenceFragment.this.dialog.cancel();
            }
        };

        // Create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        // Set dialog attributes
        builder.setTitle(getString(R.string.presence_child_delete));
        builder.setMessage(getString(R.string.presence_child_delete_mem_warning));
        builder.setPositiveButton(getString(R.string.ok), buttonOkClickListener);
        builder.setNegativeButton(getString(R.string.cancel), buttonCancelClickListener);

        dialog = builder.create();

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * One confirmation serves both the whole-group delete and the selection delete; the keys go
     * out as the peer_keys int array.
     */
    private void createDeleteMultiMemberDialog(int[] keyList) {
        LogUtil.debug(LOG_TAG, "@createDeleteMultiMemberDialog : process");

        if (null != dialog && true == dialog.isShowing()) {
            dialog.dismiss();
        }

        DialogInterface.OnClickListener buttonOkClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Both bulk-delete paths use the same timeout code, which the
                        // MSG_GRP_DELETE_ALL_MEM_RESULT reply removes.
                        resultHandler.sendEmptyMessageDelayed(MSG_FAILED_GRP_ALL_MEM_DELETE, TIMEOUT_MILLIS);

                        // Show progress dialog
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        progressDialog = new ProgressDialog(mainActivity);
                        progressDialog.setTitle(getString(R.string.request_server));
                        progressDialog.setMessage(getString(R.string.waiting));
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        PresenceFragment.this.dialog.dismiss();

                        // Send the request by license type
                        if ((licenseManager.getClientType().equals(ClientType.PREMIUM))
                                || (licenseManager.getClientType().equals(ClientType.BASIC))) {
                            // PREMIUM and BASIC send request 40009 to SIPService; STANDARD sends
                            // the bulk delete to UcPbxManager.
                            if (SIPService.commonHandler != null) {
                                Message msg = Message.obtain();
                                msg.what = 40009;
                                Bundle bundle = new Bundle();
                                bundle.putIntArray("peer_keys", keyList);
                                msg.setData(bundle);
                                SIPService.commonHandler.sendMessage(msg);
                            } else {
                                LogUtil.error(LOG_TAG, "@createDeleteMultiMemberDialog : SIPService.mHandler is null");
                            }
                        } else if (licenseManager.getClientType().equals(ClientType.STANDARD)) {
                            if (UcPbxManager.commonHandler != null) {
                                Message msg = Message.obtain();
                                msg.what = UcPbxManager.COMMON_MESSAGE_START_DELDIS_PREMEMS;
                                Bundle bundle = new Bundle();
                                bundle.putIntArray("peer_keys", keyList);
                                msg.setData(bundle);
                                UcPbxManager.commonHandler.sendMessage(msg);
                            } else {
                                LogUtil.error(LOG_TAG, "@createDeleteMultiMemberDialog : UCPBXManager.mHandler is null");
                            }
                        }
                    }
                };

        DialogInterface.OnClickListener buttonCancelClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                PresenceFragment.this.dialog.cancel();
            }
        };

        // Create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        // Set dialog attributes
        builder.setTitle(getString(R.string.presence_group_delete_mem));
        // The warning text follows tempDeleteGroupName, so deleteAllMembersInGroup and
        // deleteMembers must set or clear it before calling.
        builder.setMessage(getString(tempDeleteGroupName != null ?
                R.string.presence_group_delete_mem_warning :
                R.string.presence_multi_delete_mem_warning));
        builder.setPositiveButton(getString(R.string.ok), buttonOkClickListener);
        builder.setNegativeButton(getString(R.string.cancel), buttonCancelClickListener);

        dialog = builder.create();
        // Cancelling by the button or by back press clears the group name, so a later bulk reply
        // is not taken for a whole-group delete.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                tempDeleteGroupName = null;
            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Shown when the move target list comes back null; it only explains and closes.
     */
    private void createNoGroupToMoveDialog() {
        LogUtil.debug(LOG_TAG, "@createNoGroupToMoveDialog : process");

        if (null != dialog && true == dialog.isShowing()) {
            dialog.dismiss();
        }

        DialogInterface.OnClickListener buttonOkClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        PresenceFragment.this.dialog.dismiss();
                    }
                };

        // Create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        // Set dialog attributes
        builder.setTitle(getString(R.string.move_to));
        builder.setMessage(getString(R.string.no_group_no_move));
        builder.setNeutralButton(
                getString(R.string.ok), buttonOkClickListener);

        dialog = builder.create();

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Create the dialog to display the group menu
     */
    private void createGroupMenuDialog(int groupPos) {
        // Group edit menu for multi-select mode, opened from onGroupClick for PREMIUM and BASIC.
        LogUtil.debug(LOG_TAG, "@createGroupEditButtonMenuDialog : process");

        if (null != dialog && true == dialog.isShowing()) {
            dialog.dismiss();
        }

        // Stored because the menu actions read groupPosition instead of taking a parameter.
        this.groupPosition = groupPos;

        // Item order defines the click index: 0 rename, 1 delete group, 2 delete all members.
        ArrayList<String> menuItems = new ArrayList<String>();
        menuItems.add(getString(R.string.presence_group_edit));
        menuItems.add(getString(R.string.presence_group_delete));
        menuItems.add(getString(R.string.presence_group_delete_mem));

        String[] menus = menuItems.toArray(new String[menuItems.size()]);

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PresenceFragment.this.dialog.dismiss();

                // Rename and delete refuse positions 0 and 1 like the context menu does; index 2
                // relies on deleteAllMembersInGroup's own check.
                if (which == 0) {
                    if (groupPosition > 1) {
                        editGroup();
                    } else {
                        WidgetManager.showSnackBar(mainActivity, getResources().getString(R.string.presence_group_edit_default_error), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    }
                } else if (which == 1) {
                    if (groupPosition > 1) {
                        deleteGroup();
                    } else {
                        WidgetManager.showSnackBar(mainActivity, getResources().getString(R.string.presence_group_delete_default_error), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    }
                } else {
                    deleteAllMembersInGroup();
                }
            }
        };

        // Create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        // Title shows the group name, with the localized label for the not-assigned group, and
        // falls back to the generic title.
        if (listAdapter != null) {
            long rowId = listAdapter.getGroupId(groupPos);
            Cursor c = dbHelper.fetchPresenceGroup(rowId);

            if (c != null) {
                if (c.getCount() > 0) {
                    String name = c.getString(c.getColumnIndex("group_name"));
                    if (NOT_ASSIGNED_GROUP_NAME.equals(name)) {
                        name = getString(R.string.group_not_assigned);
                    }
                    name += " " + getString(R.string.presence_group_context_title);
                    builder.setTitle(name);
                } else {
                    builder.setTitle(getString(R.string.presence_group_context_title));
                }
                c.close();
            } else {
                builder.setTitle(getString(R.string.presence_group_context_title));
            }
        } else {
            builder.setTitle(getString(R.string.presence_group_context_title));
        }

        // -1 means no item is preselected; a tap acts at once instead of waiting for a confirm
        // button.
        builder.setSingleChoiceItems(menus, -1, dialogClickListener);

        dialog = builder.create();

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Create the dialog to add a new group
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void createAddNewGroupDialog() {
        // Public entry for creating a group; same input limits and name rules as the rename
        // dialog.
        LogUtil.debug(LOG_TAG, "@createAddNewGroupDialog : process");

        if (null != dialog && true == dialog.isShowing()) {
            dialog.dismiss();
        }

        ByteLengthFilter byteLengthFilter = new ByteLengthFilter(
                mainActivity.getApplicationContext(), 64, charset);
        LanguageFilter languageFilter = new LanguageFilter(
                mainActivity.getApplicationContext(), charset);

        LayoutInflater layoutInflater = (LayoutInflater)
                mainActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View textEntryView = layoutInflater.inflate(
                R.layout.dial_group_add, (ViewGroup) getView().findViewById(R.id.dial_group_setting));

        final EditText dialEditText = new EditText(mainActivity);

        // Starts empty with a hint instead of a pre-filled name.
        dialEditText.setHint(R.string.presence_add_group_hint);
        dialEditText.setFilters(new InputFilter[]{byteLengthFilter, languageFilter});
        dialEditText.setSelectAllOnFocus(true);
        dialEditText.setTextColor(getResources().getColor(R.color.black, mainActivity.getTheme()));
        dialEditText.setHintTextColor(getResources().getColor(R.color.gray, mainActivity.getTheme()));

        LinearLayout layout = (LinearLayout) textEntryView;
        layout.removeAllViews();

        ViewGroup.MarginLayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.setMargins(8, 8, 8, 0);
        layout.addView(dialEditText, p);

        DialogInterface.OnClickListener buttonOkClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String name = dialEditText.getText().toString();
                        name = name.trim();

                        String name_log = dialEditText.getText().toString();

                        LogUtil.debug(LOG_TAG, "@createAddNewGroupDialog : tempName [" + name_log + "] newName [" + name + "]");

                        if (TextUtils.isEmpty(name)) {
                            WidgetManager.showSnackBar(mainActivity, getResources().getString(R.string.presence_group_edit_empty_error), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        } else if (name.equals(getString(R.string.my_profile)) || name.equals(getString(R.string.group_not_assigned))) {
                            WidgetManager.showSnackBar(mainActivity, getResources().getString(R.string.presence_group_edit_invalid_error), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        } else {
                            // The add timeout is posted before the request so an immediate reply
                            // can cancel it.
                            resultHandler.sendEmptyMessageDelayed(MSG_FAILED_GRP_ADD, TIMEOUT_MILLIS);

                            // Show progress dialog
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            progressDialog = new ProgressDialog(mainActivity);
                            progressDialog.setTitle(getString(R.string.request_server));
                            progressDialog.setMessage(getString(R.string.waiting));
                            progressDialog.setCancelable(false);
                            progressDialog.show();

                            PresenceFragment.this.dialog.dismiss();

                            // arg2 -1 is sent because a new group has no key yet; the key arrives
                            // in the reply's bundle.
                            if (SIPService.commonHandler != null) {
                                Message msg = Message.obtain();
                                msg.what = 40012;
                                msg.arg1 = 0;
                                msg.arg2 = -1;
                                msg.obj = name;
                                SIPService.commonHandler.sendMessage(msg);
                            } else {
                                LogUtil.error(LOG_TAG, "@createAddNewGroupDialog : SIPService.mHandler is null");
                            }

                            return;
                        }

                        PresenceFragment.this.dialog.dismiss();
                    }
                };

        DialogInterface.OnClickListener buttonCancelClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Hide virtual keyboard
                InputMethodManager inputManager = (InputMethodManager)
                        mainActivity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(textEntryView.getWindowToken(), 0);

                // Dismiss dialog
                PresenceFragment.this.dialog.cancel();
            }
        };

        // Create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity, 3);

        // Set dialog attributes
        builder.setTitle(getString(R.string.presence_option_add_group));
        builder.setPositiveButton(getString(R.string.ok), buttonOkClickListener);
        builder.setNegativeButton(getString(R.string.cancel), buttonCancelClickListener);

        builder.setView(textEntryView);

        dialog = builder.create();

        dialog.setCancelable(true);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
    }

    /**
     * Create the dialog to move a member to another group
     */
    private void createMemberGroupChangeDialog(final int key) {
        // Single-member move: choices come from groupNames, filled by moveChild just before this
        // call.
        LogUtil.debug(LOG_TAG, "@createMemberGroupChangeDialog : process");

        if (null != dialog && true == dialog.isShowing()) {
            dialog.dismiss();
        }

        DialogInterface.OnClickListener itemClickListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                LogUtil.debug(LOG_TAG, "@createMemberGroupChangeDialog : click [" + id + "]");

                // The clicked index maps into groupNames; moveToGroup turns the chosen name back
                // into a group key.
                moveToGroup(groupNames[id], key);

                PresenceFragment.this.dialog.dismiss();
            }
        };

        DialogInterface.OnClickListener buttonCancelClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                PresenceFragment.this.dialog.cancel();
            }
        };

        // Create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle(getString(R.string.presence_child_move));
        builder.setSingleChoiceItems(groupNames, -1, itemClickListener);
        builder.setNegativeButton(getString(R.string.cancel), buttonCancelClickListener);

        dialog = builder.create();

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Multi-member move: the chosen group applies to every key in keyList.
     */
    private void createMemberGroupChangeMultiDialog(final int[] keyList) {
        LogUtil.debug(LOG_TAG, "@createMemberGroupChangeMultiDialog : process");

        if (null != dialog && true == dialog.isShowing()) {
            dialog.dismiss();
        }

        DialogInterface.OnClickListener itemClickListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                LogUtil.debug(LOG_TAG, "@createMemberGroupChangeMultiDialog : click [" + id + "]");

                // One request per member; each moveToGroup call replaces the progress dialog and
                // reposts the timeout.
                for (int i = 0; i < keyList.length; i++) {
                    moveToGroup(groupNames[id], keyList[i]);
                }

                PresenceFragment.this.dialog.dismiss();
            }
        };

        DialogInterface.OnClickListener buttonCancelClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                PresenceFragment.this.dialog.cancel();
            }
        };

        // Create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle(getString(R.string.presence_child_move));
        builder.setSingleChoiceItems(groupNames, -1, itemClickListener);
        builder.setNegativeButton(getString(R.string.cancel), buttonCancelClickListener);

        dialog = builder.create();

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Resolves a group name to its key and sends the move request for one member.
     */
    private void moveToGroup(String groupName, int cur_key) {
        int moveToKey = 0;

        // The localized not-assigned label maps straight to key 0 without a query.
        if (getString(R.string.group_not_assigned).equals(groupName)) {
            moveToKey = 0;
        } else {
            Cursor c = dbHelper.fetchAllPresenceGroups();
            if (c == null) {
                LogUtil.error(LOG_TAG, "@moveToGroup : cursor is null");
                return;
            }

            // Every row of getAllGroups is compared. A name with no match leaves moveToKey at 0,
            // the not-assigned group key.
            c.moveToPosition(-1);
            // Example: rows (Sales, 5) and (Ops, 7) with groupName "Ops" give moveToKey 7; a name
            // matching no row sends 0.
            while (c.moveToNext() != false) {
                // Get group name from the group cursor
                String tempName = c.getString(c.getColumnIndex("group_name"));
                int tempKey = c.getInt(c.getColumnIndex("group_key"));

                if (tempName.equals(groupName)) {
                    moveToKey = tempKey;
                    break;
                }
                moveToKey = 0;
            }
            c.close();
        }

        // Show progress dialog
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A new progress dialog replaces any open one, so a multi-move shows a single dialog.
        progressDialog = new ProgressDialog(mainActivity);
        progressDialog.setTitle(getString(R.string.request_server));
        progressDialog.setMessage(getString(R.string.waiting));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Posting again does not remove earlier move timeouts; each one stays pending until a move
        // reply removes them all.
        resultHandler.sendEmptyMessageDelayed(MSG_FAILED_MEM_MOVE, TIMEOUT_MILLIS);

        LogUtil.debug(LOG_TAG, "@moveToGroup :"
                + " targetGroupName:" + groupName
                + ", mPeerKey:" + cur_key
                + ", groupKey:" + moveToKey);

        if (SIPService.commonHandler != null) {
            Message msg = Message.obtain();
            // Request 40013 carries the member key in arg1 and the target group key in arg2.
            msg.what = 40013;
            msg.arg1 = cur_key;
            msg.arg2 = moveToKey;
            SIPService.commonHandler.sendMessage(msg);
        } else {
            LogUtil.error(LOG_TAG, "@moveToGroup : SIPService.mHandler is null");
        }
    }

    /**
     * Notify the main activity for refresh.
     */
    private void notifyMainActivityRefresh() {
        // Does nothing until the main activity has created its static handler.
        if (MainActivity.mMainHandler != null) {
            Message msg = Message.obtain();
            msg.what = MainActivity.MSG_REFRESH;
            msg.arg1 = 0;

            // Removing any pending refresh before posting a new one 100 ms out merges calls: three
            // calls 30 ms apart give one refresh about 100 ms after the last.
            MainActivity.mMainHandler.removeMessages(MainActivity.MSG_REFRESH);
            MainActivity.mMainHandler.sendMessageDelayed(msg, 100);
        }
    }
}
