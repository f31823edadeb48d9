/*
 * Lets the user choose who to bring into a conference, either by typing one number on an on-screen
 * keypad (conference type 1) or by picking people from a presence list, a name autocomplete box or
 * an advanced-search screen. Picks are kept in two lists: members matched to a presence list row
 * and all other members. The two are merged into finalSelectedMembers for the row of removable
 * member chips. When the user confirms, the activity returns the user's own desktop number
 * followed by the chosen numbers. Every add path caps the total at four, counting the parties
 * already in the call as reported by CallStatus. A static handler, rebound to the newest instance,
 * reloads the presence cursor when presence notifications arrive.
 */
package com.caltenix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.Filterable;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.debug.DebugLogger;
import com.caltenix.entity.call.ConferenceMemberButton;
import com.caltenix.entity.call.ConferenceMember;
import com.caltenix.platform.ScreenManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.PhoneService;

import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.CacheManager;
import com.caltenix.util.CharsetUtil;
import com.caltenix.util.filter.ByteLengthFilter;
import com.caltenix.util.filter.LanguageFilter;
import com.nispok.snackbar.Snackbar;

import account.CommonPrefs;
import account2.VersionConfig;
import callcontrol.CallStatus;
import callcontrol.ConferenceMemberManager;
import callcontrol.DialNumberEditor;
import callcontrol.PhoneStatus;
import presence.PresenceConstants;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * The activity is itself the presence list's click, long-click and scroll listener; onCreate
 * registers it for all three, so the interface methods below only act when the event comes from
 * presenceList.
 */
public class ConferenceDestinationActivity extends Activity
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {

    /**
     * Both message codes are handled the same way in processHandlerMessage: all presence members
     * are fetched again and swapped into the list adapter.
     */
    public static final int MESSAGE_PRESENCE_NOTIFY = 1;
    public static final int MESSAGE_PRESENCE_NOTIFY_STD = 2;

    /**
     * Static, so a sender can reach whichever instance is current. onCreate either creates it or
     * rebinds it to the new activity, and onDestroy unbinds it only if it still points to the
     * instance being destroyed, so an older instance closing late does not cut off a newer one.
     */
    public static ConferenceDestinationHandler handler;
    private Display display;
    private LinearLayout keypadView;
    private TextView numberEntry;
    private ImageButton keypad0Button;
    private ImageButton keypad1Button;
    private ImageButton keypad2Button;
    private ImageButton keypad3Button;
    private ImageButton keypad4Button;
    private ImageButton keypad5Button;
    private ImageButton keypad6Button;
    private ImageButton keypad7Button;
    private ImageButton keypad8Button;
    private ImageButton keypad9Button;
    private ImageButton keypadStarButton;
    private ImageButton keypadPoundButton;
    private ImageView numberDeleteView;
    /**
     * Set in onCreate from the SqliteDbAdapter singleton; every presence, shared, speed-dial and
     * LDAP lookup in this class goes through it.
     */
    private SqliteDbAdapter database;
    /**
     * Cursor behind the autocomplete box. The initial query in onCreate sets it, each background
     * filter query replaces it, and onDestroy closes it while holding the activity lock.
     */
    private Cursor presenceSearchCursor;
    private AutoCompleteTextView searchText;
    private Button okButton;
    private Button cancelButton;
    /**
     * Filled once by initStatusBitmaps and read by getStatusBitmap while rows are bound; onDestroy
     * recycles every entry, so no row may be bound after that.
     */
    private Hashtable<PresenceConstants.PhoneStatus, Bitmap> statusBitmaps;
    /**
     * Filled by initVideoBitmaps and read by getVideoStatusBitmap; recycleVideoBitmaps looks up
     * the same thirteen keys by name, so the two methods have to list the same keys.
     */
    private Hashtable<PresenceConstants.ContactAvailability, Bitmap> videoBitmaps;
    private ListView presenceList;
    private PresenceListAdapter presenceAdapter;
    /**
     * Cursor that backs the presence list. checkShouldAddPresenceMember, removeFinalSelectItem and
     * onItemClick all move its position, so any code that reads a column from it must move it to
     * the wanted row first. processHandlerMessage replaces it when presence data changes.
     */
    private Cursor presenceCursor;
    private LinearLayout numFieldLayout;
    private LinearLayout searchFieldLayout;
    private LinearLayout memberListLayout;
    private LinearLayout keypadLayout;
    private InputMethodManager inputMethodManager;
    private Charset charset;
    /**
     * Holds the digits typed on the keypad; after each key press or delete, numberEntry is set
     * from getEditValue so the field always shows what the editor holds.
     */
    public DialNumberEditor dialer;
    private VersionConfig userSettings;
    private ImageView searchClearButton = null;
    /**
     * Last text seen by numberTextWatcher, from either field it watches; onCreate reads it once to
     * decide whether the delete key starts out visible.
     */
    private String searchKeyword = "";
    /**
     * Volatile because runQueryOnBackgroundThread writes it on the filter worker thread while the
     * autocomplete item click reads it on the UI thread to pick the number that matches what the
     * user typed.
     */
    private volatile String lastSearchConstraint = "";
    /**
     * set in onDestroy under the activity lock, so a late filter result closes its own cursor.
     */
    private boolean destroyed = false;
    /**
     * Comes from the launching intent's "current_connected_number" extra and stays null when that
     * extra is missing; null skips every "already in this call" check that uses it.
     */
    private String currentCallNumber;
    /**
     * Comes from the "conference_type" extra and is 1 when the extra is absent. A value of 1 shows
     * the number field and keypad; any other value shows the search box and presence list, and the
     * OK button builds its result differently for each mode.
     */
    private int conferenceType;
    /**
     * Members that match a presence list row, built with search type 3 by the paths in this class.
     * While CallStatus reports an active call, addSelectedMember clears both selection lists
     * before adding, so at most one member is kept.
     */
    private ArrayList<ConferenceMember> presenceSelectedMembers = new ArrayList<>();
    /**
     * Rebuilt by refreshConferenceMemberList from the other two lists, non-presence members first;
     * it feeds the chip row and, in list mode, the numbers returned by the OK button.
     */
    private ArrayList<ConferenceMember> finalSelectedMembers = new ArrayList<>();
    /**
     * Members that are not matched to a presence list row: direct numbers, contacts, LDAP, shared
     * and speed-dial entries, added through addNotPresenceMember.
     */
    private ArrayList<ConferenceMember> nonPresenceSelectedMembers = new ArrayList<>();
    /**
     * The one number-choice dialog that may be open; both places that show it dismiss the previous
     * one first, and onDestroy dismisses it.
     */
    private AlertDialog dialog = null;
    private LinearLayout finalSelectLayout = null;
    private HorizontalScrollView finalSelectScroll = null;
    /**
     * Positions of ticked presence rows. Removal passes an Integer object so List.remove(Object)
     * drops the value itself rather than the element at that index.
     */
    private ArrayList<Integer> checkedPositions = new ArrayList<>();
    /**
     * Static, so it outlives the instance. It is set when a member found through search or another
     * screen matches a presence row, and onResume scrolls the list to that row.
     */
    private static int lastScrollPosition = 0;
    /**
     * Attached both to numberEntry, in initDialer, and to searchText, in onCreate, so typing in
     * either field updates searchKeyword. The search clear button and the keypad delete key are
     * shown or hidden together, based only on whether the new text is empty.
     */
    TextWatcher numberTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ConferenceDestinationActivity.this.searchKeyword = s.toString();
            DebugLogger.LogUtil.debug("ConferenceDestinationActivity",
                    "@etTextWatcher.onTextChanged : search keyword [" + ConferenceDestinationActivity.this.searchKeyword + "]");
            if (ConferenceDestinationActivity.this.searchKeyword.length() == 0) {
                ConferenceDestinationActivity.this.searchClearButton.setVisibility(View.GONE);
                ConferenceDestinationActivity.this.numberDeleteView.setVisibility(View.GONE);
            } else {
                ConferenceDestinationActivity.this.searchClearButton.setVisibility(View.VISIBLE);
                ConferenceDestinationActivity.this.numberDeleteView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Handles the keyboard's search action in the search box by opening the advanced search
     * screen. The action is consumed (returns true) even when nothing is launched, so the keyboard
     * does not act on it again; any other action returns false and passes through.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                boolean isSearchShared = PreferenceManager.getDefaultSharedPreferences(ConferenceDestinationActivity.this.getApplicationContext()).getBoolean("is_search_shared", true);
                boolean isSearchContacts = PreferenceManager.getDefaultSharedPreferences(ConferenceDestinationActivity.this.getApplicationContext()).getBoolean("is_search_contacts", false);
                boolean isSearchLdap = PreferenceManager.getDefaultSharedPreferences(ConferenceDestinationActivity.this.getApplicationContext()).getBoolean("is_search_ldap", false);
                boolean isSearchSpeed = PreferenceManager.getDefaultSharedPreferences(ConferenceDestinationActivity.this.getApplicationContext()).getBoolean("is_search_speed", true);
                boolean isSpeedDialSearch = VersionConfig.getInstance(ConferenceDestinationActivity.this.getApplicationContext()).isSpeedDialSearchFeatureAvailable();
                // Stops when no search source is on: shared, contacts and LDAP each depend only on
                // their preference, while speed dial counts only if both its preference and the
                // version feature flag allow it.
                if (!isSearchShared && !isSearchContacts && !isSearchLdap && (!isSearchSpeed || !isSpeedDialSearch)) {
                    WidgetManager.showSnackBar(ConferenceDestinationActivity.this, ConferenceDestinationActivity.this.getString(R.string.there_is_no_search_base), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    return true;
                }
                // An empty query launches nothing but still consumes the action.
                if (ConferenceDestinationActivity.this.searchText.getText().toString().length() == 0) {
                    return true;
                }
                // Members already chosen here plus the other parties in the call. A CallStatus
                // state above 1 adds state minus 1. For example, with one member picked and state
                // 3 the total is 1 + 2 = 3.
                int confMemberSize = 0;
                confMemberSize = ConferenceDestinationActivity.this.nonPresenceSelectedMembers.size();
                confMemberSize += ConferenceDestinationActivity.this.presenceSelectedMembers.size();
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@getConfMemberMapSize: " + CallStatus.getInstance().getState());
                if (CallStatus.getInstance().getState() > 1) {
                    confMemberSize += CallStatus.getInstance().getState() - 1;
                }
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@currentConferenceCount: " + confMemberSize);

                // Continuing that example, 3 is below 4, so the search screen opens with a limit
                // of 4 - 3 = 1 more member. Request code 1 is the only code onActivityResult
                // handles.
                if (confMemberSize < 4) {
                    Intent intent = new Intent(ConferenceDestinationActivity.this.getApplicationContext(), ConferenceAdvancedSearchResultActivity.class);
                    intent.putExtra("conference_advsearch_member", ConferenceDestinationActivity.this.searchText.getText().toString());
                    intent.putExtra("conference_limit", 4 - confMemberSize);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    ConferenceDestinationActivity.this.startActivityForResult(intent, 1);
                } else {
                    WidgetManager.showSnackBar(ConferenceDestinationActivity.this, ConferenceDestinationActivity.this.getString(R.string.exceed_conference_attendees), Snackbar.SnackbarDuration.LENGTH_SHORT);
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Adds whatever the user typed as one member. The presence database is searched by name and
     * number. On a match, a search-type-3 member is built from the result row; with no match, a
     * purely numeric keyword becomes a type 4 direct-number member, and any other text only shows
     * a prompt to enter a number. After the shared four-party check, the presence path is tried
     * first and the member goes to the non-presence list only if no presence row has its key.
     */
    private void addDirectMember(String mListSearchKeyword) {
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "addDirectlyMemberToList......................");
        boolean isContactsSearch = true;
        Cursor cursor = this.database.fetchPresenceMembersByNameAndNumber(mListSearchKeyword, isContactsSearch);
        ConferenceMember member = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // The cursor is closed right after the member is built, so from here on the member
                // is used only through its own getters.
                member = new ConferenceMember(this.getApplicationContext(), cursor, 3, null);
                cursor.close();
            } else {
                cursor.close();
                if (CharsetUtil.isNumeric(mListSearchKeyword)) {
                    member = new ConferenceMember(this.getApplicationContext(), null, 4, mListSearchKeyword);
                } else {
                    DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "addDirectlyMemberToList: input is not number");
                    WidgetManager.showSnackBar(ConferenceDestinationActivity.this, getString(R.string.please_enter_the_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    return;
                }
            }
        } else {
            if (CharsetUtil.isNumeric(mListSearchKeyword)) {
                member = new ConferenceMember(this.getApplicationContext(), null, 4, mListSearchKeyword);
            } else {
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "addDirectlyMemberToList: input is not number");
                WidgetManager.showSnackBar(ConferenceDestinationActivity.this, getString(R.string.please_enter_the_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                return;
            }
        }
        // A member with no phone numbers is dropped without any message to the user.
        if (member.getPhoneNumbers().size() == 0) {
            DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "addTargetInfoDirectly: No number");
            return;
        }
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "addTargetInfoDirectly:" + member.getSelectedNumber());
        boolean isAdded = false;
        int confMemberSize = 0;
        confMemberSize = this.nonPresenceSelectedMembers.size();
        confMemberSize += this.presenceSelectedMembers.size();
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@addDirectlyMemberToList: getConfMemberMapSize: " + CallStatus.getInstance().getState());
        if (CallStatus.getInstance().getState() > 1) {
            confMemberSize += CallStatus.getInstance().getState() - 1;
        }
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@addDirectlyMemberToList: currentAllMemberCount: " + confMemberSize);

        // Same total as in the search action. The add is tried only when fewer than four parties
        // are counted, so the member added now can be at most the fourth.
        if (confMemberSize < 4) {
            // whereForAdded 0 is only written to the log by checkShouldAddPresenceMember. A true
            // result means the key matched a presence row, whether or not that row's member was
            // actually selected.
            isAdded = this.checkShouldAddPresenceMember(member.getMemberKey(), 0, member.getSelectedNumber());
            if (!isAdded) {
                this.addNotPresenceMember(member);
            }
        } else {
            DebugLogger.LogUtil.error("ConferenceDestinationActivity", "@addTargetInfoDirectly : member full -> max 4");
            WidgetManager.showSnackBar(ConferenceDestinationActivity.this, getString(R.string.exceed_conference_attendees), Snackbar.SnackbarDuration.LENGTH_SHORT);
        }

    }

    /**
     * Binds presence cursor rows to the layout with a checkbox. numberColumnIndexes maps a member
     * key to the cursor column of the number picked for that member, so a row can show a number
     * other than desktop_phone1.
     */
    public class PresenceListAdapter extends CursorAdapter {
        Hashtable<Integer, Integer> numberColumnIndexes;

        /**
         * The map starts empty; entries are added only through setNumberColumnIndex and are not
         * removed when a member is later deselected.
         */
        public PresenceListAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
            this.numberColumnIndexes = new Hashtable<Integer, Integer>();
            this.numberColumnIndexes.clear();
        }

        /**
         * Holds a row's child views so bindView does not look them up on every bind; newView
         * stores it as the row's tag.
         */
        private class ViewHolder {
            ImageView imStatusIcon;
            ImageView callStatusIcon;
            ImageView videoStatusIcon;
            TextView userNameText;
            TextView numberText;
            CheckBox memberCheckBox;
            ImageView pictureView;
            TextView conferenceStatusText;

            private ViewHolder(ImageView imStatusIcon, ImageView callStatusIcon, ImageView videoStatusIcon, TextView userNameText,
                               TextView numberText, CheckBox memberCheckBox, ImageView pictureView, TextView conferenceStatusText) {
                this.imStatusIcon = imStatusIcon;
                this.callStatusIcon = callStatusIcon;
                this.videoStatusIcon = videoStatusIcon;
                this.userNameText = userNameText;
                this.numberText = numberText;
                this.memberCheckBox = memberCheckBox;
                this.pictureView = pictureView;
                this.conferenceStatusText = conferenceStatusText;
            }
        }

        /**
         * Callers follow this with notifyDataSetChanged so the affected row is bound again and
         * shows the chosen number.
         */
        public void setNumberColumnIndex(int key, int columnIndex) {
            this.numberColumnIndexes.put(key, columnIndex);
        }


        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void bindView(View view, Context context, Cursor cursor) {
            // Every row comes from newView, which always sets a ViewHolder tag, so the cast holds.
            ViewHolder holder = (ViewHolder) view.getTag();
            // Rows with no first name show desktop_phone1 in the name slot, the same fallback the
            // autocomplete adapter uses.
            String strFirstName = cursor.getString(cursor.getColumnIndex("first_name"));
            if (!TextUtils.isEmpty(strFirstName)) {
                holder.userNameText.setText(strFirstName);
            } else {
                DebugLogger.LogUtil.error("ConferenceDestinationActivity", "@bindView : strFirstName is empty");
                int columnIndex = cursor.getColumnIndex("desktop_phone1");
                strFirstName = cursor.getString(columnIndex);
                holder.userNameText.setText(strFirstName);
            }

            // a number chosen for this member overrides the default desktop number
            Integer columnIndexObj = this.numberColumnIndexes.get(cursor.getInt(cursor.getColumnIndex("member_key")));
            // With no entry for the row's key, desktop_phone1 is used. For example, if member key
            // 12 was mapped to column 5, row 12 shows the number stored in column 5 instead.
            int columnIndex = columnIndexObj == null ? cursor.getColumnIndex("desktop_phone1") : columnIndexObj.intValue();
            String phoneNumber = cursor.getString(columnIndex);
            // An empty number hides the number line instead of leaving a blank line.
            if (TextUtils.isEmpty(phoneNumber)) {
                holder.numberText.setVisibility(View.GONE);
            } else {
                holder.numberText.setText(phoneNumber);
                holder.numberText.setVisibility(View.VISIBLE);
            }
            // How "registered" is decided depends on the client type. PREMIUM and BASIC read the
            // registered column as 1; STANDARD treats any non-empty user_id as registered; every
            // other client type counts as registered.
            boolean isRegistered;
            if (ConferenceDestinationActivity.this.userSettings.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
                isRegistered = cursor.getInt(cursor.getColumnIndex("registered")) == 1;
            } else if (!ConferenceDestinationActivity.this.userSettings.getClientType().equals(VersionConfig.ClientType.BASIC)) {
                if (ConferenceDestinationActivity.this.userSettings.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
                    String userId = cursor.getString(cursor.getColumnIndex("user_id"));
                    isRegistered = !TextUtils.isEmpty(userId);
                } else {
                    isRegistered = true;
                }
            } else {
                isRegistered = cursor.getInt(cursor.getColumnIndex("registered")) == 1;
            }
            // An unregistered row is still given the offline drawable but is made INVISIBLE, not
            // GONE, so its icon slot keeps its space and rows stay aligned.
            if (isRegistered) {
                int imStatus = cursor.getInt(cursor.getColumnIndex("im_status"));
                Drawable drawable = ConferenceDestinationActivity.this.getImStatusDrawable(imStatus);
                if (drawable != null) {
                    holder.imStatusIcon.setImageDrawable(drawable);
                }
                holder.imStatusIcon.setVisibility(View.VISIBLE);
            } else {
                Drawable offlineDrawable = ConferenceDestinationActivity.this.getImStatusDrawable(PresenceConstants.ImStatus.OFFLINE.ordinal());
                if (offlineDrawable != null) {
                    holder.imStatusIcon.setImageDrawable(offlineDrawable);
                }
                holder.imStatusIcon.setVisibility(View.INVISIBLE);
            }
            // The icon is set and shown only when getStatusBitmap returns a bitmap; otherwise the
            // recycled row view keeps whatever icon state it already had.
            int phoneStatus = cursor.getInt(cursor.getColumnIndex("phone_status"));
            Bitmap bitmap = ConferenceDestinationActivity.this.getStatusBitmap(phoneStatus);
            if (bitmap != null) {
                holder.callStatusIcon.setImageBitmap(bitmap);
                holder.callStatusIcon.setVisibility(View.VISIBLE);
            }
            // The video icon is hidden when the MEX feature is on and call control runs in WOV_MEX
            // mode, and also when no bitmap exists for the status.
            int videoStatus = cursor.getInt(cursor.getColumnIndex("video_status"));
            Bitmap videoBitmap = ConferenceDestinationActivity.this.getVideoStatusBitmap(videoStatus);
            if (videoBitmap != null) {
                holder.videoStatusIcon.setImageBitmap(videoBitmap);
                if (ConferenceDestinationActivity.this.userSettings.isMexFeatureAvailable() && ConferenceDestinationActivity.this.userSettings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX)) {
                    holder.videoStatusIcon.setVisibility(View.GONE);
                } else {
                    holder.videoStatusIcon.setVisibility(View.VISIBLE);
                }
            } else {
                holder.videoStatusIcon.setVisibility(View.GONE);
            }
            // The checkbox only mirrors the ListView's checked state at this cursor position. It
            // is made non-focusable and non-clickable so a tap on the row reaches onItemClick,
            // which does the toggling.
            int position = cursor.getPosition();
            holder.memberCheckBox.setChecked(ConferenceDestinationActivity.this.presenceList.isItemChecked(position));
            holder.memberCheckBox.setFocusable(false);
            holder.memberCheckBox.setClickable(false);
            // The avatar file is the cache directory plus the member key as eight uppercase hex
            // digits; key 255 becomes "000000FF". decodeFile gives null when no such file exists,
            // and the default thumbnail is used instead.
            if (isRegistered) {
                int memberKey = Integer.valueOf(cursor.getString(cursor.getColumnIndex("member_key")));
                String imagePath = CacheManager.getCacheDirPath(ConferenceDestinationActivity.this.getApplicationContext()) + "/" + String.format("%08X", memberKey);
                Bitmap pictureBitmap = BitmapFactory.decodeFile(imagePath);
                if (pictureBitmap != null) {
                    holder.pictureView.setImageBitmap(pictureBitmap);
                } else {
                    // Registered members without a cached picture get one default thumbnail, and
                    // unregistered members get a different one.
                    holder.pictureView.setImageDrawable(ConferenceDestinationActivity.this.getResources().getDrawable(R.drawable.presence_thumbnail4, ConferenceDestinationActivity.this.getApplicationContext().getTheme()));
                }
            } else {
                holder.pictureView.setImageDrawable(ConferenceDestinationActivity.this.getResources().getDrawable(R.drawable.presence_thumbnail_nonucsuser, ConferenceDestinationActivity.this.getApplicationContext().getTheme()));
            }
            // The conference status line is hidden on every bind.
            holder.conferenceStatusText.setVisibility(View.GONE);

        }

        @Override
        @SuppressLint("InflateParams")
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater li = (LayoutInflater) ConferenceDestinationActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = li.inflate(R.layout.conference_add_presence_list_row, null);

            ViewHolder holder = new ViewHolder((ImageView) view.findViewById(R.id.conference_add_presence_im_status_icon),
                    (ImageView) view.findViewById(R.id.conference_add_presence_call_status_icon),
                    (ImageView) view.findViewById(R.id.conference_add_presence_video_status_icon),
                    (TextView) view.findViewById(R.id.conference_add_presence_user_name),
                    (TextView) view.findViewById(R.id.conference_add_presence_number),
                    (CheckBox) view.findViewById(R.id.checkbox_conference_add_presence),
                    (ImageView) view.findViewById(R.id.conference_add_presence_picture),
                    (TextView) view.findViewById(R.id.conference_add_presence_text_conference_status));
            view.setTag(holder);
            return view;
        }

        /**
         * Only calls the base method; callers use it after changing numberColumnIndexes or list
         * checked state so visible rows are bound again.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

        }

    }

    /**
     * Holds the activity only through a weak reference, so queued messages do not keep a finished
     * activity alive. Messages are forwarded to processHandlerMessage of whichever instance is
     * currently bound.
     */
    public static class ConferenceDestinationHandler extends Handler {
        private WeakReference<ConferenceDestinationActivity> activityRef;

        public ConferenceDestinationHandler(ConferenceDestinationActivity activity) {
            this.activityRef = new WeakReference<ConferenceDestinationActivity>(activity);
        }

        /**
         * After this call, handleMessage finds no activity and drops any message that still
         * arrives.
         */
        private void clearActivity() {
            this.activityRef.clear();
        }

        /**
         * Used by onCreate when the static handler already exists, so notifications reach the
         * newest instance.
         */
        public void setActivity(ConferenceDestinationActivity newActivity) {
            this.activityRef.clear();
            this.activityRef = new WeakReference<ConferenceDestinationActivity>(newActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A cleared or collected reference yields null and the message is dropped after the
            // base handling.
            if (this.activityRef != null) {
                ConferenceDestinationActivity activity = this.activityRef.get();
                if (activity != null) {
                    activity.processHandlerMessage(msg);
                }
            }
        }
    }

    /**
     * Adds a member to the non-presence list, returning true only when it was added. Checks run in
     * this order: null member; the user's own member key; during an incoming call, any of the
     * member's numbers equal to the current call number; the four-party limit; and a duplicate
     * test whose key depends on the member's search type. On success the OK button is enabled.
     */
    private boolean addNotPresenceMember(ConferenceMember member) {
        if (member == null) {
            DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "addNotPresenceMember: member is null");
            return false;
        }
        if (member.getMemberKey() == CommonPrefs.getUserKey(ConferenceDestinationActivity.this.getApplicationContext())) {
            DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "addNotPresenceMember : Myself member");
            return false;
        }
        DebugLogger.LogUtil.info("ConferenceDestinationActivity", "@addNotPresenceMember: : isConfState? -> " + CallStatus.getInstance().isIncoming());
        // Unlike addSelectedMember, this compares every number the member has, not just the
        // selected one, and only while CallStatus reports an incoming state.
        if (CallStatus.getInstance().isIncoming() && ConferenceDestinationActivity.this.currentCallNumber != null) {
            ArrayList<String> mPhoneNumbers = member.getPhoneNumbers();
            if (mPhoneNumbers != null) {
                if (mPhoneNumbers.contains(ConferenceDestinationActivity.this.currentCallNumber)) {
                    DebugLogger.LogUtil.error("ConferenceDestinationActivity", "@addNotPresenceMember : current call connected number [" + ConferenceDestinationActivity.this.currentCallNumber + "]");
                    WidgetManager.showSnackBar(this, getString(R.string.current_call_connected_error), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    return false;
                }
            }
        }


        // Same party total as elsewhere: picked members plus state minus 1 when the state is above
        // 1. For example, with two picked and state 3 the total is 4, so the member is refused.
        int confMemberSize = nonPresenceSelectedMembers.size();
        confMemberSize += presenceSelectedMembers.size();
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@addNotPresenceMember: getConfMemberMapSize: " + CallStatus.getInstance().getState());
        if (CallStatus.getInstance().getState() > 1) {
            confMemberSize += CallStatus.getInstance().getState() - 1;
        }
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@addNotPresenceMember: currentAllMemberCount: " + confMemberSize);

        if (confMemberSize >= 4) {
            DebugLogger.LogUtil.error("ConferenceDestinationActivity", "@addNotPresenceMember : member full -> max 4");
            WidgetManager.showSnackBar(this, getString(R.string.exceed_conference_attendees), Snackbar.SnackbarDuration.LENGTH_SHORT);
            return false;
        }

        // search type: 0 shared, 1 contacts, 2 LDAP, 4 direct, 5 speed
        for (ConferenceMember memberTmp : nonPresenceSelectedMembers) {
            // The field compared depends on the new member's type: types 0 and any unlisted type
            // (including 3) use member key, types 5 and 2 use member id, type 1 uses contact id,
            // and type 4 uses the selected number. The null checks for types 1 and 4 sit inside
            // the loop, so a null contact id or number is refused only when the list already holds
            // at least one member.
            if (member.getSearchType() == 0) {
                if (memberTmp.getMemberKey() == member.getMemberKey()) {
                    WidgetManager.showSnackBar(this, member.getName() + getString(R.string.duplicate_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    DebugLogger.LogUtil.error("ConferenceDestinationActivity", "addNotPresenceMember : duplicate member");
                    return false;
                }
            } else if (member.getSearchType() == 5) {
                if (memberTmp.getMemberId() == member.getMemberId()) {
                    WidgetManager.showSnackBar(this, member.getName() + getString(R.string.duplicate_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    DebugLogger.LogUtil.error("ConferenceDestinationActivity", "addNotPresenceMember : duplicate member");
                    return false;
                }
            } else if (member.getSearchType() == 1) {
                if (member.getContactId() != null) {
                    if (member.getContactId().equals(memberTmp.getContactId())) {
                        WidgetManager.showSnackBar(this, member.getName() + getString(R.string.duplicate_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        DebugLogger.LogUtil.error("ConferenceDestinationActivity", "addNotPresenceMember : duplicate member");
                        return false;
                    }
                } else {
                    DebugLogger.LogUtil.error("ConferenceDestinationActivity", "addNotPresenceMember : member contact id is null");
                    return false;
                }
            } else if (member.getSearchType() == 2) {
                if (memberTmp.getMemberId() == member.getMemberId()) {
                    WidgetManager.showSnackBar(this, member.getName() + getString(R.string.duplicate_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    DebugLogger.LogUtil.error("ConferenceDestinationActivity", "addNotPresenceMember : duplicate member");
                    return false;
                }
            } else if (member.getSearchType() == 4) {
                if (member.getSelectedNumber() != null) {
                    if (member.getSelectedNumber().equals(memberTmp.getSelectedNumber())) {
                        WidgetManager.showSnackBar(this, member.getName() + getString(R.string.duplicate_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        DebugLogger.LogUtil.error("ConferenceDestinationActivity", "addNotPresenceMember : duplicate member");
                        return false;
                    }
                } else {
                    DebugLogger.LogUtil.error("ConferenceDestinationActivity", "addNotPresenceMember : number is null");
                    return false;
                }
            } else {
                if (memberTmp.getMemberKey() == member.getMemberKey()) {
                    WidgetManager.showSnackBar(this, member.getName() + getString(R.string.duplicate_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    DebugLogger.LogUtil.error("ConferenceDestinationActivity", "addNotPresenceMember : duplicate member");
                    return false;
                }
            }
        }


        // After an add both lists cannot be empty, so this check always enables OK here; the same
        // pattern in the removal methods is what can disable it.
        nonPresenceSelectedMembers.add(member);
        boolean isOkButtonEnabled = false;
        if (presenceSelectedMembers.size() == 0 && nonPresenceSelectedMembers.size() == 0) {
            isOkButtonEnabled = false;
        } else {
            isOkButtonEnabled = true;
        }
        okButton.setEnabled(isOkButtonEnabled);
        return true;

    }

    /**
     * Adds a member picked from, or matched to, the presence list. Checks run in this order: null
     * member, own member key, current call number against the selected number when not incoming,
     * conference-map membership when incoming, the user's own station number, the four-party
     * limit, and then duplicates against presenceSelectedMembers. Returns true only when the
     * member was added.
     */
    private boolean addSelectedMember(ConferenceMember member) {
        if (member == null) {
            DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@addSelectedMember : member is null");
            return false;
        }
        if (member.getMemberKey() == CommonPrefs.getUserKey(ConferenceDestinationActivity.this.getApplicationContext())) {
            DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@addSelectedMember : Myself member");
            return false;
        }

        DebugLogger.LogUtil.info("ConferenceDestinationActivity", "@addSelectedMember: : isConfState? -> " + CallStatus.getInstance().isIncoming());
        // Only the member's selected number is compared here, and only outside the incoming state;
        // during an incoming call the check just below against the conference member map applies
        // instead.
        if (!CallStatus.getInstance().isIncoming()) {
            DebugLogger.LogUtil.info("ConferenceDestinationActivity", "@addSelectedMember: : mCurrentCallConnectedNumber -> " + ConferenceDestinationActivity.this.currentCallNumber);

            if (ConferenceDestinationActivity.this.currentCallNumber != null) {
                if (ConferenceDestinationActivity.this.currentCallNumber.equals(member.getSelectedNumber())) {
                    DebugLogger.LogUtil.error("ConferenceDestinationActivity", "@addSelectedMember : current call connected number [" + ConferenceDestinationActivity.this.currentCallNumber + "]");
                    WidgetManager.showSnackBar(this, getString(R.string.current_call_connected_error), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    return false;
                }
            }
        }

        String strSelectNumber = member.getSelectedNumber();
        boolean isConfConnectedNumber = ConferenceDestinationActivity.this.isNumberInConfMap(strSelectNumber);

        DebugLogger.LogUtil.info("ConferenceDestinationActivity", "@addSelectedMember : isConfState? -> " + CallStatus.getInstance().isIncoming());
        // While a call is active, this refusal also clears both selection lists, matching the
        // single-member rule applied when a member is added.
        if (CallStatus.getInstance().isIncoming() && isConfConnectedNumber) {
            DebugLogger.LogUtil.error("ConferenceDestinationActivity", "@addSelectedMember : current conference connected number [" + strSelectNumber + "]");
            WidgetManager.showSnackBar(this, getString(R.string.current_call_connected_error), Snackbar.SnackbarDuration.LENGTH_SHORT);
            if (CallStatus.getInstance().isActive()) {
                nonPresenceSelectedMembers.clear();
                presenceSelectedMembers.clear();
            }
            return false;
        }

        // Selecting one's own station number is refused, with the same list clearing while a call
        // is active.
        String myLogonNumber = PhoneStatus.getInstance().getMyStationNum(getApplicationContext());
        if (myLogonNumber.equals(strSelectNumber)) {
            DebugLogger.LogUtil.error("ConferenceDestinationActivity", "@addSelectedMember : my station number [" + strSelectNumber + "]");
            WidgetManager.showSnackBar(this, getString(R.string.you_can_not_select_yourself), Snackbar.SnackbarDuration.LENGTH_SHORT);
            if (CallStatus.getInstance().isActive()) {
                nonPresenceSelectedMembers.clear();
                presenceSelectedMembers.clear();
            }
            return false;
        }

        int confMemberSize = this.nonPresenceSelectedMembers.size();
        confMemberSize += this.presenceSelectedMembers.size();
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@addSelectedMember : getConfMemberMapSize: " + CallStatus.getInstance().getState());
        if (CallStatus.getInstance().getState() > 1) {
            confMemberSize += CallStatus.getInstance().getState() - 1;
        }
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@addSelectedMember : currentAllMemberCount: " + confMemberSize);

        if (confMemberSize >= 4) {
            DebugLogger.LogUtil.error("ConferenceDestinationActivity", "@addSelectedMember : member full -> max 4");
            WidgetManager.showSnackBar(this, getString(R.string.exceed_conference_attendees), Snackbar.SnackbarDuration.LENGTH_SHORT);
            return false;
        }
        // Duplicate rules match addNotPresenceMember's by search type, but compare against the
        // presence selections and name the already-listed member in the message.
        for (ConferenceMember memberTmp : this.presenceSelectedMembers) {
            if (member.getSearchType() == 0) {
                if (memberTmp.getMemberKey() == member.getMemberKey()) {
                    DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@addSelectedMember : duplicate member");
                    WidgetManager.showSnackBar(this, memberTmp.getName() + getString(R.string.duplicate_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    return false;
                }
            } else if (member.getSearchType() == 5) {
                if (memberTmp.getMemberId() == member.getMemberId()) {
                    DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@addSelectedMember : duplicate member");
                    WidgetManager.showSnackBar(this, memberTmp.getName() + getString(R.string.duplicate_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    return false;
                }
            } else if (member.getSearchType() == 1) {
                if (member.getContactId() != null) {
                    if (member.getContactId().equals(memberTmp.getContactId())) {
                        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@addSelectedMember : duplicate member");
                        WidgetManager.showSnackBar(this, memberTmp.getName() + getString(R.string.duplicate_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        return false;
                    }
                } else {
                    DebugLogger.LogUtil.error("ConferenceDestinationActivity", "@addSelectedMember : member contact id is null");
                    return false;
                }
            } else if (member.getSearchType() == 2) {
                if (memberTmp.getMemberId() == member.getMemberId()) {
                    DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@addSelectedMember : duplicate member");
                    WidgetManager.showSnackBar(this, memberTmp.getName() + getString(R.string.duplicate_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    return false;
                }
            } else if (member.getSearchType() == 4) {
                if (member.getSelectedNumber() != null) {
                    if (member.getSelectedNumber().equals(memberTmp.getSelectedNumber())) {
                        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@addSelectedMember : duplicate number");
                        WidgetManager.showSnackBar(this, memberTmp.getName() + getString(R.string.duplicate_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        return false;
                    }
                } else {
                    DebugLogger.LogUtil.error("ConferenceDestinationActivity", "@addSelectedMember : number is null");
                    return false;
                }
            } else {
                if (memberTmp.getMemberKey() == member.getMemberKey()) {
                    DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@addSelectedMember : duplicate member");
                    WidgetManager.showSnackBar(this, memberTmp.getName() + getString(R.string.duplicate_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    return false;
                }
            }
        }
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@addSelectedMember : success add member key [" + member.getMemberKey() + "]");
        // With an active call the new member replaces any earlier pick. For example, if A was
        // picked and B passes every check, both lists are emptied and only B remains, which fits
        // the single-choice list mode onCreate sets for this state.
        if (CallStatus.getInstance().isActive()) {
            nonPresenceSelectedMembers.clear();
            presenceSelectedMembers.clear();
        }
        presenceSelectedMembers.add(member);
        boolean isOkButtonEnabled = false;
        if (presenceSelectedMembers.size() == 0 && nonPresenceSelectedMembers.size() == 0) {
            isOkButtonEnabled = false;
        } else {
            isOkButtonEnabled = true;
        }
        okButton.setEnabled(isOkButtonEnabled);
        return true;

    }

    /**
     * Tries to add a member through the presence list by member key. If the presence database
     * knows the key and a row in the current list cursor has it, a search-type-3 member with the
     * given number is built and passed to addSelectedMember; on success the row is ticked and its
     * number column cached. Returns true whenever a matching list row exists, even if
     * addSelectedMember refused the member, so callers do not also add it to the non-presence
     * list. whereForAdded is only logged.
     */
    private boolean checkShouldAddPresenceMember(int memberKey, int whereForAdded, String number) {
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@checkShouldAddPresenceMember : memberKey=" + memberKey);
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@checkShouldAddPresenceMember : fromType=" + whereForAdded);
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@checkShouldAddPresenceMember : number=" + number);
        boolean isContactsSearch = true;
        Cursor cursor = this.database.queryPresenceMember(memberKey, isContactsSearch);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // Without a list cursor, list view and adapter the scan is skipped and false is
                // returned, so callers fall back to the non-presence path.
                if (this.presenceCursor != null && this.presenceList != null && this.presenceAdapter != null) {
                    // The original cursor position is put back only when no row matches; on a
                    // match the method returns with presenceCursor left on the matching row.
                    int mCurrentPosition = this.presenceCursor.getPosition();
                    int presencePosition = -1;
                    View view = null;
                    this.presenceCursor.moveToFirst();
                    while (!this.presenceCursor.isAfterLast()) {
                        if (memberKey == this.presenceCursor.getInt(this.presenceCursor.getColumnIndex("member_key"))) {
                            DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@checkShouldAddPresenceMember : already existing presence list member");
                            presencePosition = this.presenceCursor.getPosition();
                            // The child view may be null, for example when the row is not
                            // currently laid out; the list's checked state is still set, and
                            // bindView draws the checkbox from that state.
                            view = this.presenceList.getChildAt(presencePosition);
                            ConferenceMember member = new ConferenceMember(this.getApplicationContext(), cursor, 3, number);
                            member.setNumberPosition(number);
                            if (addSelectedMember(member)) {
                                if (view != null) {
                                    CheckBox memberCheckBox = (CheckBox) view.findViewById(R.id.checkbox_conference_add_presence);
                                    memberCheckBox.setChecked(true);
                                }
                                // Ticked positions and the ListView checked state are updated
                                // together, as onItemClick and removeFinalSelectItem expect.
                                this.checkedPositions.add(presencePosition);
                                this.presenceList.setItemChecked(presencePosition, true);
                                /** start set cached number column index */
                                int numColIndex = member.getColumnIndexForNumber(number);
                                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@checkShouldAddPresenceMember : numColIndex [" + numColIndex + "]");
                                if (numColIndex != -1) {
                                    this.presenceAdapter.setNumberColumnIndex(memberKey, numColIndex);
                                }
                                /** end set cached number column index */
                            }
                            // The refresh and the stored scroll position happen even when
                            // addSelectedMember refused the member, so the list still scrolls to
                            // the matching row when resumed.
                            this.presenceAdapter.notifyDataSetChanged();
                            ConferenceDestinationActivity.lastScrollPosition = presencePosition;
                            cursor.close();
                            return true;
                        }
                        this.presenceCursor.moveToNext();
                    }
                    this.presenceCursor.moveToPosition(mCurrentPosition);
                }
            } else {
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@checkShouldAddPresenceMember : user is not a presence list member");
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Five phone-status keys are decoded once. getStatusBitmap folds ranges of statuses onto BUSY
     * and FWD before looking them up, and any status that is still not one of these keys gets no
     * bitmap.
     */
    private void initStatusBitmaps() {
        this.statusBitmaps = new Hashtable<PresenceConstants.PhoneStatus, Bitmap>();
        Resources res = getResources();
        this.statusBitmaps.put(PresenceConstants.PhoneStatus.OUTOFSRV, BitmapFactory.decodeResource(res, R.drawable.presnce_call_available4));
        this.statusBitmaps.put(PresenceConstants.PhoneStatus.IDLE, BitmapFactory.decodeResource(res, R.drawable.presnce_call_idle4));
        this.statusBitmaps.put(PresenceConstants.PhoneStatus.BUSY, BitmapFactory.decodeResource(res, R.drawable.presnce_call_busy4));
        this.statusBitmaps.put(PresenceConstants.PhoneStatus.DND, BitmapFactory.decodeResource(res, R.drawable.presnce_call_dnd4));
        this.statusBitmaps.put(PresenceConstants.PhoneStatus.FWD, BitmapFactory.decodeResource(res, R.drawable.presnce_call_away_busy4));
    }

    /**
     * Shown after a presence row is ticked. A fresh member is built from the adapter's item at
     * that position, and a single-choice dialog opens only when that member has more than one
     * number. The member in presenceSelectedMembers is a different object, so the choice is copied
     * to it by member key and search type 3. With one number no dialog appears and the default
     * number stays.
     */
    private void showPresenceNumberDialog(final int checkedPosition) {
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@createPresenceConferenceDestNumberList");
        Cursor cursor = (Cursor) this.presenceList.getAdapter().getItem(checkedPosition);
        final ConferenceMember member = new ConferenceMember(getApplicationContext(), cursor, 3, "");
        ArrayList<String> alNumberList = member.getPhoneNumbers();
        if (alNumberList.size() > 1) {
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            // No item is preselected (-1), so the dialog closes only through a tap on a number or
            // by being cancelled.
            String[] arrDialogList = alNumberList.toArray(new String[alNumberList.size()]);
            DialogInterface.OnClickListener clickList = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ArrayList<String> alNumberList = member.getPhoneNumbers();
                    String strDialog = alNumberList.get(which);
                    DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@createPresenceConferenceDestNumberList.onClick : Change to Number(" + strDialog + ")");
                    member.setNumberPosition(strDialog);
                    /** start set cached number column index */
                    int numColIndex = member.getColumnIndexForNumber(strDialog);
                    DebugLogger.LogUtil.debug("ConferenceDestinationActivity",
                            "@createPresenceConferenceDestNumberList.onClick : numColIndex [" + numColIndex + "]");
                    // When getColumnIndexForNumber gives -1, neither the row nor the selected
                    // member is updated; only the local member object, which is then discarded,
                    // holds the choice.
                    if (numColIndex != -1) {
                        ConferenceDestinationActivity.this.presenceAdapter.setNumberColumnIndex(member.getMemberKey(), numColIndex);
                        ConferenceDestinationActivity.this.presenceAdapter.notifyDataSetChanged();
                        for (ConferenceMember confMemberTmp : ConferenceDestinationActivity.this.presenceSelectedMembers) {
                            if (confMemberTmp.getSearchType() == 3) {
                                if (confMemberTmp.getMemberKey() == member.getMemberKey()) {
                                    confMemberTmp.setNumberPosition(strDialog);
                                    break;
                                }
                            }
                        }
                    }
                    /** end set cached number column index */
                    ConferenceDestinationActivity.this.showFinalSelectItem();
                    // The chips are rebuilt before the dialog closes, so they show the newly
                    // chosen number.
                    ConferenceDestinationActivity.this.dialog.dismiss();
                }
            };
            AlertDialog.Builder presenceDestNumberListBuilder = new AlertDialog.Builder(ConferenceDestinationActivity.this);
            presenceDestNumberListBuilder.setTitle(getString(R.string.destination_number_settings));
            presenceDestNumberListBuilder.setSingleChoiceItems(arrDialogList, -1, clickList);
            this.dialog = presenceDestNumberListBuilder.create();
            this.dialog.setCancelable(true);
            this.dialog.show();
        } else {
            DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@createPresenceConferenceDestNumberList : alNumberList size is 1");
        }
    }

    /**
     * Thirteen availability keys are decoded. The plain, AND_ and MAC_ variants of busy, idle, DND
     * and unavailable share drawables but are decoded as separate bitmaps, which
     * recycleVideoBitmaps releases one by one.
     */
    private void initVideoBitmaps() {
        this.videoBitmaps = new Hashtable<PresenceConstants.ContactAvailability, Bitmap>();
        Resources res = getResources();
        this.videoBitmaps.put(PresenceConstants.ContactAvailability.OFFLINE, BitmapFactory.decodeResource(res, R.drawable.presnce_video_offline4));
        this.videoBitmaps.put(PresenceConstants.ContactAvailability.BUSY, BitmapFactory.decodeResource(res, R.drawable.presnce_video_busy4));
        this.videoBitmaps.put(PresenceConstants.ContactAvailability.UNAVAILABLE, BitmapFactory.decodeResource(res, R.drawable.presnce_video_not_available4));
        this.videoBitmaps.put(PresenceConstants.ContactAvailability.IDLE, BitmapFactory.decodeResource(res, R.drawable.presnce_video_idle4));
        this.videoBitmaps.put(PresenceConstants.ContactAvailability.DND, BitmapFactory.decodeResource(res, R.drawable.presnce_video_dnd4));
        this.videoBitmaps.put(PresenceConstants.ContactAvailability.AND_BUSY, BitmapFactory.decodeResource(res, R.drawable.presnce_video_busy4));
        this.videoBitmaps.put(PresenceConstants.ContactAvailability.AND_UNAVAILABLE, BitmapFactory.decodeResource(res, R.drawable.presnce_video_not_available4));
        this.videoBitmaps.put(PresenceConstants.ContactAvailability.AND_IDLE, BitmapFactory.decodeResource(res, R.drawable.presnce_video_idle4));
        this.videoBitmaps.put(PresenceConstants.ContactAvailability.AND_DND, BitmapFactory.decodeResource(res, R.drawable.presnce_video_dnd4));
        this.videoBitmaps.put(PresenceConstants.ContactAvailability.MAC_BUSY, BitmapFactory.decodeResource(res, R.drawable.presnce_video_busy4));
        this.videoBitmaps.put(PresenceConstants.ContactAvailability.MAC_UNAVAILABLE, BitmapFactory.decodeResource(res, R.drawable.presnce_video_not_available4));
        this.videoBitmaps.put(PresenceConstants.ContactAvailability.MAC_IDLE, BitmapFactory.decodeResource(res, R.drawable.presnce_video_idle4));
        this.videoBitmaps.put(PresenceConstants.ContactAvailability.MAC_DND, BitmapFactory.decodeResource(res, R.drawable.presnce_video_dnd4));
    }

    /**
     * Click handler for a chip. The member is taken out of the final, non-presence and presence
     * lists, which covers wherever it came from. If a presence row has the same member key,
     * removeSelectedMember runs for that key and the row is unticked. The chip row is then
     * rebuilt. The key argument is only logged.
     */
    private void removeFinalSelectItem(ConferenceMember member, String key) {
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@deleteFinalSelectItem : process [" + member.getSearchType() + "] key [" + key + "]");
        if ((finalSelectLayout != null) && (finalSelectedMembers != null)) {
            int allSize = finalSelectedMembers.size();
            DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@deleteFinalSelectItem : allSize [" + allSize + "]");
            if (allSize > 0) {
                // List removal uses equals, so the member object from the chip has to be the same
                // instance, or an equal one, as the one in the lists.
                finalSelectedMembers.remove(member);
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@deleteFinalSelectItem : mFinalSelectedMembers size [" + finalSelectedMembers.size() + "]");
                removeNonPresenceMember(member);
                presenceSelectedMembers.remove(member);
                int checkedPosition = -1;

                // This scan moves presenceCursor and leaves it on the matching row, or on the last
                // row when there is no match.
                for (int i = 0; i < presenceCursor.getCount(); i++) {
                    presenceCursor.moveToPosition(i);
                    int memberKey = presenceCursor.getInt(presenceCursor.getColumnIndex("member_key"));
                    if (memberKey == member.getMemberKey()) {
                        removeSelectedMember(memberKey);
                        checkedPosition = i;
                        break;
                    }
                }
                // If the row was ticked, it is dropped from checkedPositions, and setItemChecked
                // with the inverted value unticks it.
                boolean isChecked = presenceList.isItemChecked(checkedPosition);
                if (isChecked) {
                    checkedPositions.remove((Integer) checkedPosition);
                }
                if (checkedPosition != -1) {
                    presenceList.setItemChecked(checkedPosition, !isChecked);
                }
                this.presenceAdapter.notifyDataSetChanged();
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@deleteFinalSelectItem : mPresenceSelectedMembers size [" + presenceSelectedMembers.size() + "]");
                showFinalSelectItem();
            }
        }
    }

    /**
     * Builds a contacts member, search type 1, from the device contacts phone table rows for one
     * contact id, moved to the first row. Returns null when the resulting member has no numbers.
     */
    private ConferenceMember getConferenceMemberFromContacts(String currentContactId) {
        DebugLogger.LogUtil.info("ConferenceDestinationActivity", "getConferenceMemberFromContacts.....");
        ConferenceMember member;
        // The selection needs both a non-null contact id and a match with the argument; whereArgs
        // binds the id, for example "42".
        String where = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " NOTNULL AND " +
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?";
        String[] whereArgs = new String[]{String.valueOf(currentContactId)};
        Cursor phonesCursor = this.getApplicationContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, where, whereArgs, null);
        phonesCursor.moveToFirst();
        member = new ConferenceMember(this.getApplicationContext(), phonesCursor, 1, null);
        phonesCursor.close();
        if (member.getPhoneNumbers().size() == 0) {
            DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "getConferenceMemberFromContacts: No number");
            return null;
        }
        return member;
    }

    /**
     * Builds an LDAP member, search type 2, from the local LDAP table; returns null if the query
     * gives no cursor or the member has no numbers.
     */
    private ConferenceMember getConferenceMemberFromLDAP(int currentLdapId) {
        DebugLogger.LogUtil.info("ConferenceDestinationActivity", "getConferenceMemberFromLDAP.....");
        ConferenceMember member;
        Cursor cursor = this.database.fetchLdapMember(currentLdapId);
        if (cursor != null) {
            member = new ConferenceMember(this.getApplicationContext(), cursor, 2, null);
            cursor.close();
        } else {
            DebugLogger.LogUtil.error("ConferenceDestinationActivity", "getConferenceMemberFromLDAP: cursor is null");
            return null;
        }
        if (member.getPhoneNumbers().size() == 0) {
            DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "getConferenceMemberFromLDAP: No number");
            return null;
        }
        return member;
    }

    /**
     * Builds a shared-directory member, search type 0, from the shared table by id; returns null
     * for a missing cursor or a member without numbers.
     */
    private ConferenceMember getConferenceMemberFromShared(long currentSharedId) {
        DebugLogger.LogUtil.info("ConferenceDestinationActivity", "getConferenceMemberFromShared.....");
        ConferenceMember member;
        Cursor sharedCursor = this.database.fetchSharedMemberById(currentSharedId);
        if (sharedCursor != null) {
            member = new ConferenceMember(this.getApplicationContext(), sharedCursor, 0, null);
            sharedCursor.close();
        } else {
            DebugLogger.LogUtil.error("ConferenceDestinationActivity", "sharedCursor is null");
            return null;
        }
        if (member.getPhoneNumbers().size() == 0) {
            DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "getConferenceMemberFromShared: No number");
            return null;
        }
        return member;
    }

    /**
     * Reads the same shared table by id as getConferenceMemberFromShared but tags the member as
     * search type 5, so duplicate checks compare member ids instead of member keys.
     */
    private ConferenceMember getConferenceMemberFromSpeed(long currentSpeedId) {
        DebugLogger.LogUtil.info("ConferenceDestinationActivity", "getConferenceMemberFromSpeed.....");
        ConferenceMember member;
        Cursor sharedCursor = this.database.fetchSharedMemberById(currentSpeedId);
        if (sharedCursor != null) {
            member = new ConferenceMember(this.getApplicationContext(), sharedCursor, 5, null);
            sharedCursor.close();
        } else {
            DebugLogger.LogUtil.error("ConferenceDestinationActivity", "sharedCursor is null");
            return null;
        }
        if (member.getPhoneNumbers().size() == 0) {
            DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "getConferenceMemberFromSpeed: No number");
            return null;
        }
        return member;
    }

    /**
     * Rebuilds finalSelectedMembers from scratch: non-presence members first, then presence
     * members. For example, non-presence [X] and presence [A, B] give [X, A, B], the order used
     * for both the chips and the numbers returned by OK.
     */
    private void refreshConferenceMemberList() {

        finalSelectedMembers.clear();

        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@getConferenceMemberList : not presence member list size [" + this.nonPresenceSelectedMembers.size() + "]");
        for (ConferenceMember member : this.nonPresenceSelectedMembers) {
            finalSelectedMembers.add(member);
        }

        if (presenceSelectedMembers != null && presenceSelectedMembers.size() > 0) {
            DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@getConferenceMemberList : presence member list size [" + this.presenceSelectedMembers.size() + "]");
            for (ConferenceMember member : presenceSelectedMembers) {
                finalSelectedMembers.add(member);
            }
        }

        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@getConferenceMemberList : size [" + finalSelectedMembers.size() + "]");

    }

    /**
     * Maps an IM status ordinal to a colored dot. ONLINE is green; BUSY and IN_A_MEETING are red;
     * AWAY, BE_RIGHTBACK and OUT_OF_OFFICE are yellow; DND has its own icon; everything else in
     * range is gray. A value outside [0, END) logs an error and uses presence_state_gray4, a
     * different resource from the in-range gray.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Drawable getImStatusDrawable(int imStatus) {
        PresenceConstants.ImStatus mImStatus = null;
        if (0 <= imStatus && imStatus < PresenceConstants.ImStatus.END.ordinal()) {
            mImStatus = PresenceConstants.ImStatus.values()[imStatus];
            if (mImStatus.equals(PresenceConstants.ImStatus.ONLINE)) {
                return getResources().getDrawable(R.drawable.profile_state_green4, getApplicationContext().getTheme());
            } else if (mImStatus.equals(PresenceConstants.ImStatus.OFFLINE)) {
                return getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
            } else if (mImStatus.equals(PresenceConstants.ImStatus.BUSY)) {
                return getResources().getDrawable(R.drawable.profile_state_red4, getApplicationContext().getTheme());
            } else if (mImStatus.equals(PresenceConstants.ImStatus.AWAY)) {
                return getResources().getDrawable(R.drawable.profile_state_yellow4, getApplicationContext().getTheme());
            } else if (mImStatus.equals(PresenceConstants.ImStatus.BE_RIGHTBACK)) {
                return getResources().getDrawable(R.drawable.profile_state_yellow4, getApplicationContext().getTheme());
            } else if (mImStatus.equals(PresenceConstants.ImStatus.OUT_OF_OFFICE)) {
                return getResources().getDrawable(R.drawable.profile_state_yellow4, getApplicationContext().getTheme());
            } else if (mImStatus.equals(PresenceConstants.ImStatus.IN_A_MEETING)) {
                return getResources().getDrawable(R.drawable.profile_state_red4, getApplicationContext().getTheme());
            } else if (mImStatus.equals(PresenceConstants.ImStatus.USER_DEF_STATUS)) {
                return getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
            } else if (mImStatus.equals(PresenceConstants.ImStatus.NOT_UCCUSER)) {
                return getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
            } else if (mImStatus.equals(PresenceConstants.ImStatus.BLOCK)) {
                return getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
            } else if (mImStatus.equals(PresenceConstants.ImStatus.DND)) {
                return getResources().getDrawable(R.drawable.profile_state_dnd4, getApplicationContext().getTheme());
            } else {
                return getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
            }
        } else {
            DebugLogger.LogUtil.error("ConferenceDestinationActivity", "@getIMStatusBar : im status is abnormal!!");
            return getResources().getDrawable(R.drawable.presence_state_gray4, getApplicationContext().getTheme());
        }
    }

    /**
     * Collects a row's numbers in a fixed order: desktop 1, 2 and 3, cellular, office, home. Empty
     * values are skipped. For example, a row with only desktop2 and home filled gives [desktop2,
     * home]. Callers use index 0 as the default number.
     */
    private ArrayList<String> getPhoneNumberList(Cursor cursor) {
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "getPhoneNumberList........");
        ArrayList<String> alNumberList = new ArrayList<String>();

        int columnIndex = cursor.getColumnIndex("desktop_phone1");
        String desktop1 = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("desktop_phone2");
        String desktop2 = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("desktop_phone3");
        String desktop3 = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("cellular_phone");
        String cellular = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("office_telephone");
        String office = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("home_telephone");
        String home = cursor.getString(columnIndex);

        DebugLogger.LogUtil.info("ConferenceDestinationActivity", "desktop1 = " + desktop1);
        if (!TextUtils.isEmpty(desktop1)) {
            alNumberList.add(desktop1);
        }

        DebugLogger.LogUtil.info("ConferenceDestinationActivity", "desktop2 = " + desktop2);
        if (!TextUtils.isEmpty(desktop2)) {
            alNumberList.add(desktop2);
        }

        DebugLogger.LogUtil.info("ConferenceDestinationActivity", "desktop3 = " + desktop3);
        if (!TextUtils.isEmpty(desktop3)) {
            alNumberList.add(desktop3);
        }

        DebugLogger.LogUtil.info("ConferenceDestinationActivity", "cellular = " + cellular);
        if (!TextUtils.isEmpty(cellular)) {
            alNumberList.add(cellular);
        }

        DebugLogger.LogUtil.info("ConferenceDestinationActivity", "office = " + office);
        if (!TextUtils.isEmpty(office)) {
            alNumberList.add(office);
        }

        DebugLogger.LogUtil.info("ConferenceDestinationActivity", "home = " + home);
        if (!TextUtils.isEmpty(home)) {
            alNumberList.add(home);
        }

        return alNumberList;

    }

    /**
     * Several raw statuses share one icon: any ordinal from ICM_TALK through BUSY is shown as
     * BUSY, and any from FWD through FWD_BUSYNA_ICR as FWD. The folded value then indexes the enum
     * and is looked up among the five decoded bitmaps.
     */
    private Bitmap getStatusBitmap(int phoneStatusPos) {
        PresenceConstants.PhoneStatus phoneStatus = null;
        if (phoneStatusPos >= PresenceConstants.PhoneStatus.ICM_TALK.ordinal() && phoneStatusPos <= PresenceConstants.PhoneStatus.BUSY.ordinal()) {
            phoneStatusPos = PresenceConstants.PhoneStatus.BUSY.ordinal();
        } else if (phoneStatusPos >= PresenceConstants.PhoneStatus.FWD.ordinal() && phoneStatusPos <= PresenceConstants.PhoneStatus.FWD_BUSYNA_ICR.ordinal()) {
            phoneStatusPos = PresenceConstants.PhoneStatus.FWD.ordinal();
        }
        phoneStatus = PresenceConstants.PhoneStatus.values()[phoneStatusPos];
        return this.statusBitmaps.get(phoneStatus);
    }

    /**
     * Ordinals below END index the enum directly; END or anything above falls back to the
     * UNAVAILABLE icon.
     */
    private Bitmap getVideoStatusBitmap(int videoStatusPos) {
        PresenceConstants.ContactAvailability videoStatus = null;
        if (videoStatusPos < PresenceConstants.ContactAvailability.END.ordinal()) {
            videoStatus = PresenceConstants.ContactAvailability.values()[videoStatusPos];
            return this.videoBitmaps.get(videoStatus);
        } else {
            return this.videoBitmaps.get(PresenceConstants.ContactAvailability.UNAVAILABLE);
        }
    }

    /**
     * Must run after dialer is created, which onCreate does just before calling this. An empty
     * editor is reset to ""; otherwise the field is filled with the held value, which also fires
     * the text watcher.
     */
    private void initDialer() {
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@initDialer");
        this.numberEntry = (TextView) findViewById(R.id.conference_destination_num_entry);
        this.numberEntry.addTextChangedListener(this.numberTextWatcher);
        String value = this.dialer.getEditValue();
        if (TextUtils.isEmpty(value)) {
            this.dialer.reset("");
        } else {
            this.numberEntry.setText(value);
        }
    }

    /**
     * Only the values of the conference member map are compared, by exact string equality; the
     * keys are ignored.
     */
    private boolean isNumberInConfMap(String strSelectNumber) {
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@isNumberInConfMap : strSelectNumber: " + strSelectNumber);
        HashMap<String, String> confMemberMap = ConferenceMemberManager.getConferenceMemberMap();
        List<String> valueList = new ArrayList<String>();
        valueList.addAll(confMemberMap.values());
        boolean result = false;
        for (int i = 0; i < valueList.size(); i++) {
            DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@isNumberInConfMap : valueList[" + i + "]: " + valueList.get(i));
            if (valueList.get(i).equals(strSelectNumber)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Sends the tone name, such as "five", as the message object with what set to 40007 to the
     * phone service's shared handler. If that handler does not exist, no tone is played and only
     * an error is logged.
     */
    private void playDtmfSound(String value) {
        if (PhoneService.commonMsgHandler != null) {
            Message message = Message.obtain();
            message.what = 40007;
            message.obj = value;
            PhoneService.commonMsgHandler.sendMessage(message);
        } else {
            DebugLogger.LogUtil.error("ConferenceDestinationActivity", "@playDtmfSound : PhoneService.mCommonMsgHandler is null");
        }
    }

    /**
     * Both presence notifications reload every presence member. changeCursor closes the adapter's
     * previous cursor, and presenceCursor is updated too, so later reads by position use the new
     * data.
     */
    private void processHandlerMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_PRESENCE_NOTIFY:
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@processConferenceDestinationHandler: MESSAGE_PRESENCE_NOTIFY");
                if (this.presenceAdapter != null) {
                    this.presenceCursor = this.database.fetchAllPresenceMembers(true);
                    this.presenceAdapter.changeCursor(this.presenceCursor);
                    this.presenceAdapter.notifyDataSetChanged();
                } else {
                    DebugLogger.LogUtil.error("ConferenceDestinationActivity", "processConferenceDestinationHandler : mPresenceAdapter is null");
                }
                break;
            case MESSAGE_PRESENCE_NOTIFY_STD:
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@processConferenceDestinationHandler: MESSAGE_PRESENCE_NOTIFY_STD");
                if (this.presenceAdapter != null) {
                    this.presenceCursor = this.database.fetchAllPresenceMembers(true);
                    this.presenceAdapter.changeCursor(this.presenceCursor);
                    this.presenceAdapter.notifyDataSetChanged();
                } else {
                    DebugLogger.LogUtil.error("ConferenceDestinationActivity", "processConferenceDestinationHandler : mPresenceAdapter is null");
                }
                break;
            default:
                DebugLogger.LogUtil.error("ConferenceDestinationActivity", "@processConferenceDestinationHandler: unknown msg=" + msg.what);
                break;
        }
    }

    /**
     * Looks up each of the five decoded status keys and recycles its bitmap, then empties the
     * table; getStatusBitmap finds nothing afterwards.
     */
    private void recycleStatusBitmaps() {
        this.statusBitmaps.get(PresenceConstants.PhoneStatus.OUTOFSRV).recycle();
        this.statusBitmaps.get(PresenceConstants.PhoneStatus.IDLE).recycle();
        this.statusBitmaps.get(PresenceConstants.PhoneStatus.BUSY).recycle();
        this.statusBitmaps.get(PresenceConstants.PhoneStatus.DND).recycle();
        this.statusBitmaps.get(PresenceConstants.PhoneStatus.FWD).recycle();
        this.statusBitmaps.clear();
    }

    private void recycleVideoBitmaps() {
        this.videoBitmaps.get(PresenceConstants.ContactAvailability.OFFLINE).recycle();
        this.videoBitmaps.get(PresenceConstants.ContactAvailability.BUSY).recycle();
        this.videoBitmaps.get(PresenceConstants.ContactAvailability.UNAVAILABLE).recycle();
        this.videoBitmaps.get(PresenceConstants.ContactAvailability.IDLE).recycle();
        this.videoBitmaps.get(PresenceConstants.ContactAvailability.DND).recycle();
        this.videoBitmaps.get(PresenceConstants.ContactAvailability.AND_BUSY).recycle();
        this.videoBitmaps.get(PresenceConstants.ContactAvailability.AND_UNAVAILABLE).recycle();
        this.videoBitmaps.get(PresenceConstants.ContactAvailability.AND_IDLE).recycle();
        this.videoBitmaps.get(PresenceConstants.ContactAvailability.AND_DND).recycle();
        this.videoBitmaps.get(PresenceConstants.ContactAvailability.MAC_BUSY).recycle();
        this.videoBitmaps.get(PresenceConstants.ContactAvailability.MAC_UNAVAILABLE).recycle();
        this.videoBitmaps.get(PresenceConstants.ContactAvailability.MAC_IDLE).recycle();
        this.videoBitmaps.get(PresenceConstants.ContactAvailability.MAC_DND).recycle();
        this.videoBitmaps.clear();
    }

    /**
     * The loop does not stop at the first match, so it removes the last entry with this key, and
     * only one entry per call. The OK button is then enabled only if either selection list still
     * has a member.
     */
    private void removeSelectedMember(int memberKey) {
        int position = -1;
        for (int i = 0; i < this.presenceSelectedMembers.size(); i++) {
            if (memberKey == this.presenceSelectedMembers.get(i).getMemberKey()) {
                position = i;
            }
        }
        if (position != -1) {
            DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@removeSelecedMember : remove member key [" + memberKey + "] position [" + position + "]");
            this.presenceSelectedMembers.remove(position);
        }

        boolean isOkButtonEnabled = false;
        if (presenceSelectedMembers.size() == 0 && nonPresenceSelectedMembers.size() == 0) {
            isOkButtonEnabled = false;
        } else {
            isOkButtonEnabled = true;
        }
        okButton.setEnabled(isOkButtonEnabled);

    }

    /**
     * Picks the keypad height from the screen's smallest width in dp and the orientation, then
     * writes it to the keypad's layout params in pixels. For example, 1080 by 1920 pixels at
     * density 3 is 360 by 640 dp; in portrait that is the phone case, 240 dp, or 720 px. Landscape
     * phones get 240 * 2 / 3 = 160 dp. Tablets get 242 dp from 533 dp and 301 dp from 720 dp.
     */
    private void adjustLayoutForScreen() {
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@setLayout");

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        float scaleFactor = dm.density;
        float widthDp = widthPixels / scaleFactor;
        float heightDp = heightPixels / scaleFactor;
        float smallestWidth = Math.min(widthDp, heightDp);

        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@scaleFactor:" + scaleFactor);
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@deviceWidthDip:" + widthDp);
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@deviceHeightDip:" + heightDp);
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@smallestWidth:" + smallestWidth);

        // Orientation is taken from the display's raw width and height: wider than tall counts as
        // landscape.
        display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        // When no branch below applies, such as portrait under 320 dp or landscape at 320 dp or
        // less, this 240 is used as a pixel height without dp conversion.
        int keypadHeight = 240;
        if (width > height) {
            if (smallestWidth > 320) {
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@landscape: phone");
                keypadHeight = 240 * 2 / 3;
                keypadHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, keypadHeight, getResources().getDisplayMetrics());
            }
            if (smallestWidth >= 533) {
                keypadHeight = 242;
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@landscape: 7 inch tablet");
                keypadHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, keypadHeight, getResources().getDisplayMetrics());
            }
            if (smallestWidth >= 720) {
                keypadHeight = 301;
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@landscape: 10 inch tablet");
                keypadHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, keypadHeight, getResources().getDisplayMetrics());
            }
        } else {
            if (smallestWidth >= 320) {
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@portrait: phone");
                keypadHeight = 240;
                keypadHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, keypadHeight, getResources().getDisplayMetrics());
            }
            if (smallestWidth >= 533) {
                keypadHeight = 242;
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@portrait: 7 inch tablet");
                keypadHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, keypadHeight, getResources().getDisplayMetrics());
            }
            if (smallestWidth >= 720) {
                keypadHeight = 301;
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@portrait: 10 inch tablet");
                keypadHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, keypadHeight, getResources().getDisplayMetrics());
            }
        }
        // Needs the content view in place, which is why onCreate calls this only after
        // setContentView.
        keypadView = (LinearLayout) findViewById(R.id.conference_destination_keypad);
        ViewGroup.LayoutParams param = keypadView.getLayoutParams();
        param.height = keypadHeight;
    }

    /**
     * Rebuilds the chip row: all chips are removed, the merged list is rebuilt, and one
     * ConferenceMemberButton is added per member. Tapping a chip removes that member through
     * removeFinalSelectItem. The scroll strip is hidden, not removed, when nothing is selected.
     * The margins are raw pixel values.
     */
    private void showFinalSelectItem() {
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@showFinalSelectItem : process");
        if ((finalSelectLayout != null) && (finalSelectScroll != null)) {
            finalSelectLayout.removeAllViews();
            if (finalSelectedMembers != null) {
                refreshConferenceMemberList();
                int allSize = finalSelectedMembers.size();
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@showFinalSelectItem : allSize [" + allSize + "]");
                if (allSize > 0) {
                    for (int i = 0; i < allSize; i++) {
                        final ConferenceMember member = finalSelectedMembers.get(i);
                        ConferenceMemberButton memButton = new ConferenceMemberButton(ConferenceDestinationActivity.this, member);
                        memButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ConferenceMemberButton memberButton = (ConferenceMemberButton) v;
                                String key = (String) memberButton.getTag();
                                ConferenceMember fMember = memberButton.getConferenceMember();
                                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@showFinalSelectItem.setOnClickListener : key [" + key + "] searchType [" + fMember.getSearchType() + "]");
                                removeFinalSelectItem(fMember, key);
                            }
                        });
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(16, 12, 16, 12);
                        params.gravity = Gravity.CENTER;
                        finalSelectLayout.addView(memButton, params);
                    }
                    finalSelectScroll.setVisibility(View.VISIBLE);
                } else {
                    finalSelectScroll.setVisibility(View.INVISIBLE);
                }
            }
        }
    }


    /**
     * Dropdown adapter for the search box. convertToString sets the text put into the box when a
     * suggestion is chosen, using first name or, if that is empty, desktop_phone1.
     */
    private class SearchAutoCompleteAdapter extends CursorAdapter implements Filterable {
        public SearchAutoCompleteAdapter(Context context, Cursor cursor) {
            super(context, cursor);
        }

        @Override
        public String convertToString(Cursor cursor) {
            final int columnIndex = cursor.getColumnIndex("first_name");
            final String str = cursor.getString(columnIndex);
            if (!TextUtils.isEmpty(str)) {
                return str;
            }
            final int columnIndex_tel = cursor.getColumnIndex("desktop_phone1");
            return cursor.getString(columnIndex_tel);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView textView = (TextView) view;
            String strFirstName = cursor.getString(cursor.getColumnIndex("first_name"));
            if (!TextUtils.isEmpty(strFirstName)) {
                textView.setText(strFirstName);
            } else {
                DebugLogger.LogUtil.error("ConferenceDestinationActivity", "@bindView : strFirstName is empty");
                int columnIndex = cursor.getColumnIndex("desktop_phone1");
                strFirstName = cursor.getString(columnIndex);
                textView.setText(strFirstName);
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final TextView view = (TextView) inflater.inflate(
                    android.R.layout.simple_dropdown_item_1line, parent, false);
            // Sets the text while the view is being created; bindView then sets it again with the
            // name fallback.
            final int columnIndex = cursor.getColumnIndex("first_name");
            final String str = cursor.getString(columnIndex);
            view.setText(str);
            return view;
        }

        /**
         * Runs on the filter worker thread. It records the text typed so the item click can pick a
         * matching number, uses a FilterQueryProvider if one is set, and otherwise queries
         * presence members. Under the activity lock, a query finished after onDestroy is closed
         * and dropped; otherwise it becomes presenceSearchCursor so onDestroy can close it.
         */
        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "PresenceSearchListAdapter: runQueryOnBackgroundThread:" + constraint.toString());
            lastSearchConstraint = constraint.toString();
            if (getFilterQueryProvider() != null) {
                return getFilterQueryProvider().runQuery(constraint);
            }
            boolean isContactsSearch = true;
            Cursor cursor = database.queryPresenceMembers(constraint.toString(), isContactsSearch);
            synchronized (ConferenceDestinationActivity.this) {
                if (destroyed) {
                    if (cursor != null) cursor.close();
                    return null;
                }
                presenceSearchCursor = cursor;
            }
            return cursor;
        }
    }

    /**
     * Removes the member by equals and then enables OK only if either selection list still has a
     * member.
     */
    public void removeNonPresenceMember(ConferenceMember member) {
        nonPresenceSelectedMembers.remove(member);

        boolean isOkButtonEnabled = false;
        if (presenceSelectedMembers.size() == 0 && nonPresenceSelectedMembers.size() == 0) {
            isOkButtonEnabled = false;
        } else {
            isOkButtonEnabled = true;
        }
        okButton.setEnabled(isOkButtonEnabled);
    }

    /**
     * Handles the advanced search result for request code 1. Four groups of extras, for shared,
     * speed-dial, contacts and LDAP, each hold an id list and a number list that line up by index.
     * Each id is turned into a member and given its number. The presence path is tried first, and
     * the non-presence list is used only when no presence row has the member's key. The chips are
     * not rebuilt here; onResume, which follows the result, rebuilds them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onActivityResult............");
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onActivityResult: ok");
                    ArrayList<Integer> selectSharedList = data.getIntegerArrayListExtra("shared_list");
                    ArrayList<String> selectSharedNumberList = data.getStringArrayListExtra("shared_number_list");
                    int index;
                    if (selectSharedList != null && selectSharedNumberList != null) {
                        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onActivityResult : selectSharedList size=" + selectSharedList.size());
                        index = 0;
                        // Ids and numbers are matched by position: ids [7, 9] with numbers [n1,
                        // n2] give member 7 number n1 and member 9 number n2. The index advances
                        // even when a member cannot be built, so later pairs stay aligned.
                        for (int currentId : selectSharedList) {
                            ConferenceMember membersShared = getConferenceMemberFromShared(currentId);
                            if (membersShared != null) {
                                String numberTmp = selectSharedNumberList.get(index);
                                membersShared.setNumberPosition(numberTmp);
                                // The whereForAdded values 1, 2 and 3 used across these groups
                                // only show in the log.
                                boolean isAdded = checkShouldAddPresenceMember(membersShared.getMemberKey(), 1, membersShared.getSelectedNumber());
                                // True means a presence row matched, even if the member was
                                // refused. The number column is cached for that row, and any
                                // already-selected type 3 member with the same key is switched to
                                // the chosen number.
                                if (isAdded) {
                                    /** start set cached number column index */
                                    int numColIndex = membersShared.getColumnIndexForNumber(numberTmp);
                                    DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@onActivityResult : numColIndex [" + numColIndex + "]");
                                    if (numColIndex != -1) {
                                        presenceAdapter.setNumberColumnIndex(membersShared.getMemberKey(), numColIndex);
                                        presenceAdapter.notifyDataSetChanged();
                                        for (ConferenceMember conferenceMember_tmp : presenceSelectedMembers) {
                                            if (conferenceMember_tmp.getSearchType() == 3) {
                                                if (conferenceMember_tmp.getMemberKey() == membersShared.getMemberKey()) {
                                                    conferenceMember_tmp.setNumberPosition(numberTmp);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    /** end set cached number column index */
                                } else {
                                    addNotPresenceMember(membersShared);
                                }
                            } else {
                                DebugLogger.LogUtil.error("ConferenceDestinationActivity", "onActivityResult : conferenceMember is null!!!");
                            }
                            index++;
                        }
                    }

                    // Speed-dial picks go through the same steps as shared picks; they differ only
                    // in being built as search type 5.
                    ArrayList<Integer> selectSpeedList = data.getIntegerArrayListExtra("speed_list");
                    ArrayList<String> selectSpeedNumberList = data.getStringArrayListExtra("speed_number_list");

                    if (selectSpeedList != null && selectSpeedNumberList != null) {
                        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onActivityResult : selectSpeedList size=" + selectSpeedList.size());
                        index = 0;
                        for (int currentId : selectSpeedList) {
                            ConferenceMember membersSpeed = getConferenceMemberFromSpeed(currentId);
                            if (membersSpeed != null) {
                                String numberTmp = selectSpeedNumberList.get(index);
                                membersSpeed.setNumberPosition(numberTmp);
                                boolean isAdded = checkShouldAddPresenceMember(membersSpeed.getMemberKey(), 1, membersSpeed.getSelectedNumber());
                                if (isAdded) {
                                    /** start set cached number column index */
                                    int numColIndex = membersSpeed.getColumnIndexForNumber(numberTmp);
                                    DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@onActivityResult : numColIndex [" + numColIndex + "]");
                                    if (numColIndex != -1) {
                                        presenceAdapter.setNumberColumnIndex(membersSpeed.getMemberKey(), numColIndex);
                                        presenceAdapter.notifyDataSetChanged();
                                        for (ConferenceMember conferenceMember_tmp : presenceSelectedMembers) {
                                            if (conferenceMember_tmp.getSearchType() == 3) {
                                                if (conferenceMember_tmp.getMemberKey() == membersSpeed.getMemberKey()) {
                                                    conferenceMember_tmp.setNumberPosition(numberTmp);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    /** end set cached number column index */
                                } else {
                                    addNotPresenceMember(membersSpeed);
                                }
                            } else {
                                DebugLogger.LogUtil.error("ConferenceDestinationActivity", "onActivityResult : conferenceMember is null!!!");
                            }
                            index++;
                        }
                    }

                    // Contact ids arrive as strings and are looked up in the device contacts
                    // provider rather than the app database.
                    ArrayList<String> selectContactsList = data.getStringArrayListExtra("contacts_list");
                    ArrayList<String> selectContactsNumberList = data.getStringArrayListExtra("contact_number_list");

                    if (selectContactsList != null && selectContactsNumberList != null) {
                        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onActivityResult : selectContactsList size=" + selectContactsList.size());
                        index = 0;
                        for (String currentId : selectContactsList) {
                            ConferenceMember membersContacts = getConferenceMemberFromContacts(currentId);
                            if (membersContacts != null) {
                                String numberTmp = selectContactsNumberList.get(index);
                                membersContacts.setNumberPosition(numberTmp);
                                boolean isAdded = checkShouldAddPresenceMember(membersContacts.getMemberKey(), 2, membersContacts.getSelectedNumber());
                                if (isAdded) {
                                    /** start set cached number column index */
                                    int numColIndex = membersContacts.getColumnIndexForNumber(numberTmp);
                                    DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@onActivityResult : numColIndex [" + numColIndex + "]");
                                    if (numColIndex != -1) {
                                        presenceAdapter.setNumberColumnIndex(membersContacts.getMemberKey(), numColIndex);
                                        presenceAdapter.notifyDataSetChanged();
                                        for (ConferenceMember conferenceMember_tmp : presenceSelectedMembers) {
                                            if (conferenceMember_tmp.getSearchType() == 3) {
                                                if (conferenceMember_tmp.getMemberKey() == membersContacts.getMemberKey()) {
                                                    conferenceMember_tmp.setNumberPosition(numberTmp);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    /** end set cached number column index */
                                } else {
                                    addNotPresenceMember(membersContacts);
                                }
                            } else {
                                DebugLogger.LogUtil.error("ConferenceDestinationActivity", "onActivityResult : conferenceMember is null!!!");
                            }
                            index++;
                        }
                    }

                    // LDAP picks go through the same steps, built from the local LDAP table as
                    // search type 2.
                    ArrayList<Integer> selectldapList = data.getIntegerArrayListExtra("ldap_list");
                    ArrayList<String> selectldapNumberList = data.getStringArrayListExtra("ldap_number_list");

                    if (selectldapList != null && selectldapNumberList != null) {
                        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onActivityResult : selectldapList size=" + selectldapList.size());
                        index = 0;
                        for (int currentId : selectldapList) {
                            ConferenceMember membersLdap = getConferenceMemberFromLDAP(currentId);
                            if (membersLdap != null) {
                                String numberTmp = selectldapNumberList.get(index);
                                membersLdap.setNumberPosition(numberTmp);
                                boolean isAdded = checkShouldAddPresenceMember(membersLdap.getMemberKey(), 3, membersLdap.getSelectedNumber());
                                if (isAdded) {
                                    /** start set cached number column index */
                                    int numColIndex = membersLdap.getColumnIndexForNumber(numberTmp);
                                    DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@onActivityResult : numColIndex [" + numColIndex + "]");
                                    if (numColIndex != -1) {
                                        presenceAdapter.setNumberColumnIndex(membersLdap.getMemberKey(), numColIndex);
                                        presenceAdapter.notifyDataSetChanged();
                                        for (ConferenceMember conferenceMember_tmp : presenceSelectedMembers) {
                                            if (conferenceMember_tmp.getSearchType() == 3) {
                                                if (conferenceMember_tmp.getMemberKey() == membersLdap.getMemberKey()) {
                                                    conferenceMember_tmp.setNumberPosition(numberTmp);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    /** end set cached number column index */
                                } else {
                                    addNotPresenceMember(membersLdap);
                                }
                            } else {
                                DebugLogger.LogUtil.error("ConferenceDestinationActivity", "onActivityResult : conferenceMember is null!!!");
                            }
                            index++;
                        }
                    }

                    break;
                // Any other request code is ignored.
                default:

            }

        } else if (resultCode == RESULT_CANCELED) {
            DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onActivityResult: canceled");
        }

    }

    /**
     * Landscape or portrait only triggers a new keypad height; any other orientation value closes
     * the screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@onConfigurationChanged : process");
        super.onConfigurationChanged(newConfig);
        int newOrientation = newConfig.orientation;
        if (newOrientation == Configuration.ORIENTATION_LANDSCAPE || newOrientation == Configuration.ORIENTATION_PORTRAIT) {
            adjustLayoutForScreen();
        } else {
            finish();
        }
    }

    /**
     * Sets the screen up in an order the later steps depend on. The content view comes before
     * adjustLayoutForScreen, which looks up the keypad. The database and bitmaps come before the
     * list adapter that binds rows with them. The dialer is created before initDialer. The OK
     * button must be looked up before the mode switch near the end enables or disables it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onCreate......");

        WidgetManager.applyStatusBarColor(getWindow());

        this.setContentView(R.layout.conference_destination);
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        // The shared handler is bound to this instance before any presence notification can be
        // handled.
        if (handler == null) {
            handler = new ConferenceDestinationHandler(ConferenceDestinationActivity.this);
        } else {
            handler.setActivity(ConferenceDestinationActivity.this);
        }
        Intent it = this.getIntent();
        if (it != null) {
            this.currentCallNumber = it.getStringExtra("current_connected_number");
            this.conferenceType = it.getIntExtra("conference_type", 1);
        }
        adjustLayoutForScreen();
        this.database = SqliteDbAdapter.getInstance(this);
        this.userSettings = VersionConfig.getInstance(ConferenceDestinationActivity.this.getApplicationContext());
        this.charset = Charset.forName(CharsetUtil.getCharsetName(getApplicationContext(), false));
        initStatusBitmaps();
        initVideoBitmaps();
        this.checkedPositions.clear();
        this.presenceList = (ListView) findViewById(R.id.conference_add_presence_list);
        this.presenceList.setDivider(this.getResources().getDrawable(R.drawable.shape_custom_pref_divider, getApplicationContext().getTheme()));
        this.presenceList.setDividerHeight(1);
        this.presenceList.setSelector(R.drawable.list_selector_background);
        // autoRequery is true, so the adapter reloads when the underlying data reports a change.
        this.presenceCursor = this.database.fetchAllPresenceMembers(true);
        this.presenceAdapter = new PresenceListAdapter(this, this.presenceCursor, true);
        this.presenceList.setAdapter(presenceAdapter);
        this.presenceList.setOnItemClickListener(this);
        // During an active call only one row can be ticked, matching addSelectedMember, which
        // keeps a single member in that state.
        if (CallStatus.getInstance().isActive()) {
            DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "because of 3 way conference state, now is single choice mode.");
            this.presenceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } else {
            this.presenceList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }

        this.presenceList.setOnItemLongClickListener(this);

        this.presenceSelectedMembers.clear();
        this.searchText = (AutoCompleteTextView) findViewById(R.id.conference_destination_autotext_search);
        // A threshold of 1 starts suggestions from the first character typed.
        this.searchText.setThreshold(1);
        // The search text is limited to 45 bytes in the configured charset, and the language
        // filter is applied as well.
        InputFilter[] fillters = new InputFilter[2];
        fillters[0] = new ByteLengthFilter(this.getApplicationContext(), 45, this.charset);
        fillters[1] = new LanguageFilter(this.getApplicationContext(), this.charset);
        this.searchText.setFilters(fillters);
        this.searchText.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                try {
                    DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onItemClick: position:" + position);

                    Cursor cursor = (Cursor) adapter.getAdapter().getItem(position);

                    ArrayList<String> alNumberList = getPhoneNumberList(cursor);
                    int selectNumIndex = 0;
                    DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onItemClick: mSearchLastConstraint:" + ConferenceDestinationActivity.this.lastSearchConstraint);
                    // prefer the number that matches the last search text
                    if (ConferenceDestinationActivity.this.lastSearchConstraint != null) {
                        selectNumIndex = alNumberList.indexOf(ConferenceDestinationActivity.this.lastSearchConstraint);
                        if (selectNumIndex == -1) {
                            for (int i = 0; i < alNumberList.size(); i++) {
                                String tempStr = alNumberList.get(i);
                                if (tempStr != null) {
                                    if (tempStr.contains(ConferenceDestinationActivity.this.lastSearchConstraint)) {
                                        selectNumIndex = i;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onItemClick: selectNumIndex:" + selectNumIndex);

                    // No match leaves the index at -1, which is raised to 0 so the first number is
                    // used.
                    if (selectNumIndex < 0) {
                        selectNumIndex = 0;
                    }

                    // A suggestion with no numbers only shows a message, and the chips are still
                    // refreshed below.
                    if (alNumberList.size() > 0) {
                        ConferenceMember searchedMember = new ConferenceMember(ConferenceDestinationActivity.this.getApplicationContext(), cursor, 3, alNumberList.get(selectNumIndex));
                        searchedMember.setNumberPosition(alNumberList.get(selectNumIndex));

                        DebugLogger.LogUtil.info("ConferenceDestinationActivity", "@onItemClick: : isConfState? -> " + CallStatus.getInstance().isIncoming());
                        // During an incoming call, a member with any number equal to the current
                        // call number is refused before any add.
                        if (CallStatus.getInstance().isIncoming() && ConferenceDestinationActivity.this.currentCallNumber != null) {

                            ArrayList<String> mPhoneNumbers = searchedMember.getPhoneNumbers();

                            if (mPhoneNumbers != null) {
                                if (mPhoneNumbers.contains(ConferenceDestinationActivity.this.currentCallNumber)) {
                                    DebugLogger.LogUtil.error("ConferenceDestinationActivity", "@onItemClick : current call connected number [" + ConferenceDestinationActivity.this.currentCallNumber + "]");
                                    WidgetManager.showSnackBar(ConferenceDestinationActivity.this, getString(R.string.current_call_connected_error), Snackbar.SnackbarDuration.LENGTH_SHORT);
                                    return;
                                }
                            }

                        }
                        // Same party total as the other add paths; it is checked here so the
                        // full-list message comes before any selection is made.
                        int confMemberSize = ConferenceDestinationActivity.this.nonPresenceSelectedMembers.size();
                        confMemberSize += ConferenceDestinationActivity.this.presenceSelectedMembers.size();
                        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@@getConfMemberMapSize: " + CallStatus.getInstance().getState());
                        if (CallStatus.getInstance().getState() > 1) {
                            confMemberSize += CallStatus.getInstance().getState() - 1;
                        }
                        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@@currentAllMemberCount: " + confMemberSize);
                        if (confMemberSize >= 4) {
                            DebugLogger.LogUtil.error("ConferenceDestinationActivity", "@onItemClick : member full -> max 4");
                            WidgetManager.showSnackBar(ConferenceDestinationActivity.this, getString(R.string.exceed_conference_attendees), Snackbar.SnackbarDuration.LENGTH_SHORT);
                            return;
                        }
                        // whereForAdded 0 is only logged; if no presence row matches, the member
                        // is added as non-presence.
                        boolean isAdded = checkShouldAddPresenceMember(searchedMember.getMemberKey(), 0, searchedMember.getSelectedNumber());
                        if (!isAdded) {
                            addNotPresenceMember(searchedMember);
                        }
                    } else {
                        String strFirstName = cursor.getString(cursor.getColumnIndex("first_name"));
                        WidgetManager.showSnackBar(ConferenceDestinationActivity.this, strFirstName + ConferenceDestinationActivity.this.getString(R.string.has_no_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    }
                    showFinalSelectItem();
                    return;
                } catch (Resources.NotFoundException e) {
                    DebugLogger.LogUtil.error("ConferenceDestinationActivity", "onItemClick: Error");
                    e.printStackTrace();
                    return;
                }
            }
        });
        // The same watcher instance also watches numberEntry, so the clear button and delete key
        // react to both fields.
        this.searchText.addTextChangedListener(this.numberTextWatcher);
        this.searchText.setOnEditorActionListener(this.editorActionListener);
        this.searchClearButton = (ImageView) findViewById(R.id.conference_search_clear);
        this.searchClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConferenceDestinationActivity.this.searchText.getText().toString().length() != 0) {
                    ConferenceDestinationActivity.this.searchText.setText("");
                }
            }
        });

        // Creates the first cursor for the suggestion adapter; if it is null, no adapter is
        // attached and the box offers no suggestions.
        this.presenceSearchCursor = this.database.queryPresenceMembersByName("*", true);
        if (this.presenceSearchCursor != null) {
            SearchAutoCompleteAdapter searchCursorAdapter = new SearchAutoCompleteAdapter(
                    ConferenceDestinationActivity.this, this.presenceSearchCursor);
            this.searchText.setAdapter(searchCursorAdapter);
        } else {
            DebugLogger.LogUtil.error("ConferenceDestinationActivity", "PresenceSearchCursor is null");
        }

        // Created before initDialer, which reads and may reset it.
        this.dialer = new DialNumberEditor();
        initDialer();
        //get keypad button
        this.keypad0Button = (ImageButton) findViewById(R.id.conference_destination_keypad_0);
        this.keypad1Button = (ImageButton) findViewById(R.id.conference_destination_keypad_1);
        this.keypad2Button = (ImageButton) findViewById(R.id.conference_destination_keypad_2);
        this.keypad3Button = (ImageButton) findViewById(R.id.conference_destination_keypad_3);
        this.keypad4Button = (ImageButton) findViewById(R.id.conference_destination_keypad_4);
        this.keypad5Button = (ImageButton) findViewById(R.id.conference_destination_keypad_5);
        this.keypad6Button = (ImageButton) findViewById(R.id.conference_destination_keypad_6);
        this.keypad7Button = (ImageButton) findViewById(R.id.conference_destination_keypad_7);
        this.keypad8Button = (ImageButton) findViewById(R.id.conference_destination_keypad_8);
        this.keypad9Button = (ImageButton) findViewById(R.id.conference_destination_keypad_9);
        this.keypadStarButton = (ImageButton) findViewById(R.id.conference_destination_keypad_star);
        this.keypadPoundButton = (ImageButton) findViewById(R.id.conference_destination_keypad_pound);
        this.numberDeleteView = (ImageView) findViewById(R.id.conference_destination_num_delete);
        // searchKeyword is still empty on a fresh instance, so the delete key starts hidden until
        // the watcher sees text.
        if (TextUtils.isEmpty(this.searchKeyword)) {
            this.numberDeleteView.setVisibility(View.GONE);
        } else {
            this.numberDeleteView.setVisibility(View.VISIBLE);
        }

        // The twelve key handlers work the same way: enable OK, append the key's symbol to the
        // dialer, show the dialer's value and play the tone named for the key.
        this.keypad0Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onClick: Keypad 0");
                if (okButton.isEnabled() == false) {
                    okButton.setEnabled(true);
                }
                ConferenceDestinationActivity.this.dialer.addValue("0");
                ConferenceDestinationActivity.this.numberEntry.setText(ConferenceDestinationActivity.this.dialer.getEditValue());
                ConferenceDestinationActivity.this.playDtmfSound("zero");
            }
        });

        this.keypad1Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onClick: Keypad 1");
                if (okButton.isEnabled() == false) {
                    okButton.setEnabled(true);
                }
                ConferenceDestinationActivity.this.dialer.addValue("1");
                ConferenceDestinationActivity.this.numberEntry.setText(ConferenceDestinationActivity.this.dialer.getEditValue());
                ConferenceDestinationActivity.this.playDtmfSound("one");
            }
        });

        this.keypad2Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onClick: Keypad 2");
                if (okButton.isEnabled() == false) {
                    okButton.setEnabled(true);
                }
                ConferenceDestinationActivity.this.dialer.addValue("2");
                ConferenceDestinationActivity.this.numberEntry.setText(ConferenceDestinationActivity.this.dialer.getEditValue());
                ConferenceDestinationActivity.this.playDtmfSound("two");
            }
        });

        this.keypad3Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onClick: Keypad 3");
                if (okButton.isEnabled() == false) {
                    okButton.setEnabled(true);
                }
                ConferenceDestinationActivity.this.dialer.addValue("3");
                ConferenceDestinationActivity.this.numberEntry.setText(ConferenceDestinationActivity.this.dialer.getEditValue());
                ConferenceDestinationActivity.this.playDtmfSound("three");
            }
        });

        this.keypad4Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onClick: Keypad 4");
                if (okButton.isEnabled() == false) {
                    okButton.setEnabled(true);
                }
                ConferenceDestinationActivity.this.dialer.addValue("4");
                ConferenceDestinationActivity.this.numberEntry.setText(ConferenceDestinationActivity.this.dialer.getEditValue());
                ConferenceDestinationActivity.this.playDtmfSound("four");
            }
        });

        this.keypad5Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onClick: Keypad 5");
                if (okButton.isEnabled() == false) {
                    okButton.setEnabled(true);
                }
                ConferenceDestinationActivity.this.dialer.addValue("5");
                ConferenceDestinationActivity.this.numberEntry.setText(ConferenceDestinationActivity.this.dialer.getEditValue());
                ConferenceDestinationActivity.this.playDtmfSound("five");
            }
        });

        this.keypad6Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onClick: Keypad 6");
                if (okButton.isEnabled() == false) {
                    okButton.setEnabled(true);
                }
                ConferenceDestinationActivity.this.dialer.addValue("6");
                ConferenceDestinationActivity.this.numberEntry.setText(ConferenceDestinationActivity.this.dialer.getEditValue());
                ConferenceDestinationActivity.this.playDtmfSound("six");
            }
        });
        this.keypad7Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onClick: Keypad 7");
                if (okButton.isEnabled() == false) {
                    okButton.setEnabled(true);
                }
                ConferenceDestinationActivity.this.dialer.addValue("7");
                ConferenceDestinationActivity.this.numberEntry.setText(ConferenceDestinationActivity.this.dialer.getEditValue());
                ConferenceDestinationActivity.this.playDtmfSound("seven");
            }
        });

        this.keypad8Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onClick: Keypad 8");
                if (okButton.isEnabled() == false) {
                    okButton.setEnabled(true);
                }
                ConferenceDestinationActivity.this.dialer.addValue("8");
                ConferenceDestinationActivity.this.numberEntry.setText(ConferenceDestinationActivity.this.dialer.getEditValue());
                ConferenceDestinationActivity.this.playDtmfSound("eight");
            }
        });

        this.keypad9Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onClick: Keypad 9");
                if (okButton.isEnabled() == false) {
                    okButton.setEnabled(true);
                }
                ConferenceDestinationActivity.this.dialer.addValue("9");
                ConferenceDestinationActivity.this.numberEntry.setText(ConferenceDestinationActivity.this.dialer.getEditValue());
                ConferenceDestinationActivity.this.playDtmfSound("nine");
            }
        });

        this.keypadStarButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onClick: Keypad *");
                if (okButton.isEnabled() == false) {
                    okButton.setEnabled(true);
                }
                ConferenceDestinationActivity.this.dialer.addValue("*");
                ConferenceDestinationActivity.this.numberEntry.setText(ConferenceDestinationActivity.this.dialer.getEditValue());
                ConferenceDestinationActivity.this.playDtmfSound("star");
            }
        });

        this.keypadPoundButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onClick: Keypad #");
                if (okButton.isEnabled() == false) {
                    okButton.setEnabled(true);
                }
                ConferenceDestinationActivity.this.dialer.addValue("#");
                ConferenceDestinationActivity.this.numberEntry.setText(ConferenceDestinationActivity.this.dialer.getEditValue());
                ConferenceDestinationActivity.this.playDtmfSound("pound");
            }
        });

        // Deleting from an empty field does nothing. With one character left, OK is disabled and
        // the dialer is reset before the backspace; for example "5" becomes empty and OK turns
        // off.
        this.numberDeleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onClick: key Delete");
                if (TextUtils.isEmpty(ConferenceDestinationActivity.this.numberEntry.getText().toString())) {
                    return;
                }
                if (ConferenceDestinationActivity.this.numberEntry.getText().toString().length() <= 1) {
                    if (okButton.isEnabled()) {
                        okButton.setEnabled(false);
                    }
                    ConferenceDestinationActivity.this.dialer.reset("");
                }
                ConferenceDestinationActivity.this.dialer.backSpace();
                ConferenceDestinationActivity.this.numberEntry.setText(ConferenceDestinationActivity.this.dialer.getEditValue());
            }
        });

        // A long press clears the whole entry, disables OK and consumes the event so no single
        // delete follows.
        this.numberDeleteView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onLongClick: key Delete");

                if (okButton.isEnabled()) {
                    okButton.setEnabled(false);
                }
                ConferenceDestinationActivity.this.dialer.reset("");
                ConferenceDestinationActivity.this.numberEntry.setText(ConferenceDestinationActivity.this.dialer.getEditValue());
                return true;
            }
        });

        // Builds the result list and closes the screen. In keypad mode the typed number is refused
        // if it equals the current call number, or, during an incoming call, if it is already in
        // the conference member map, or if it is the user's own station number; the result is [own
        // desktop number, typed number]. In list mode the merged selection must be non-empty and
        // within the limit; the result is the own desktop number followed by each selected number.
        this.okButton = (Button) findViewById(R.id.conference_destination_ok);
        this.okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onClick: OkMember button");
                ArrayList<String> alNumberList = null;
                if (ConferenceDestinationActivity.this.conferenceType == 1) {
                    DebugLogger.LogUtil.info("ConferenceDestinationActivity", "@onClick: : isConfState? -> " + CallStatus.getInstance().isIncoming());
                    if (CallStatus.getInstance().isIncoming()) {
                        // During an incoming call, either condition refuses the number; the nested
                        // check only decides which message goes to the log.
                        if (currentCallNumber != null && currentCallNumber.equals(numberEntry.getText().toString())
                                || ConferenceDestinationActivity.this.isNumberInConfMap(numberEntry.getText().toString())) {
                            if (currentCallNumber != null && currentCallNumber.equals(numberEntry.getText().toString())) {
                                DebugLogger.LogUtil.error("ConferenceDestinationActivity", "@onClick : current call connected number ["
                                        + ConferenceDestinationActivity.this.numberEntry.getText().toString() + "]");
                            } else {
                                DebugLogger.LogUtil.error("ConferenceDestinationActivity", "@onClick : current conference connected number ["
                                        + ConferenceDestinationActivity.this.numberEntry.getText().toString() + "]");
                            }
                            WidgetManager.showSnackBar(ConferenceDestinationActivity.this,
                                    getString(R.string.current_call_connected_error), Snackbar.SnackbarDuration.LENGTH_SHORT);
                            return;
                        }
                    } else {
                        DebugLogger.LogUtil.info("ConferenceDestinationActivity", "@onClick: : mCurrentCallConnectedNumber -> " + ConferenceDestinationActivity.this.currentCallNumber);
                        if (currentCallNumber != null && currentCallNumber.equals(numberEntry.getText().toString())) {
                            DebugLogger.LogUtil.error("ConferenceDestinationActivity", "@onClick : current call connected number ["
                                    + ConferenceDestinationActivity.this.numberEntry.getText().toString() + "]");
                            WidgetManager.showSnackBar(ConferenceDestinationActivity.this,
                                    getString(R.string.current_call_connected_error), Snackbar.SnackbarDuration.LENGTH_SHORT);
                            return;
                        }
                    }


                    String myLogonNumber =
                            PhoneStatus.getInstance().getMyStationNum(ConferenceDestinationActivity.this.getApplicationContext());
                    if (myLogonNumber.equals(numberEntry.getText().toString())) {
                        DebugLogger.LogUtil.error("ConferenceDestinationActivity", "@onClick : my station number ["
                                + ConferenceDestinationActivity.this.numberEntry.getText().toString() + "]");
                        WidgetManager.showSnackBar(ConferenceDestinationActivity.this,
                                getString(R.string.you_can_not_select_yourself), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        return;
                    }
                    alNumberList = new ArrayList<String>();
                    String desktopPhone1 = CommonPrefs.getDesktopPhone1(ConferenceDestinationActivity.this.getApplicationContext());
                    alNumberList.add(desktopPhone1);
                    alNumberList.add(ConferenceDestinationActivity.this.numberEntry.getText().toString());
                    for (int i = 0; i < alNumberList.size(); i++) {
                        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "[" + i + "]: " + alNumberList.get(i));
                    }
                } else {
                    ConferenceDestinationActivity.this.refreshConferenceMemberList();
                    int selectedCount = finalSelectedMembers.size();
                    DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "mFinalSelectedMembers = " + selectedCount);
                    if (selectedCount == 0) {
                        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "list is empty.....");
                        WidgetManager.showSnackBar(ConferenceDestinationActivity.this,
                                getString(R.string.no_conference_attendees), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        return;
                    }
                    DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@@@@getConfMemberMapSize: " + CallStatus.getInstance().getState());
                    if (CallStatus.getInstance().getState() > 1) {
                        selectedCount += CallStatus.getInstance().getState() - 1;
                    }
                    DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@@@@size: " + selectedCount);

                    // The limit is checked on the final total, so four is still allowed. For
                    // example, two selected with state 3 gives 2 + 2 = 4 and passes, while state 4
                    // gives 5 and is refused.
                    if (selectedCount > 4) {
                        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "list is more than 5.....");
                        WidgetManager.showSnackBar(ConferenceDestinationActivity.this,
                                getString(R.string.exceed_conference_attendees), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        return;
                    }
                    alNumberList = new ArrayList<String>();
                    String desktopPhone1 = CommonPrefs.getDesktopPhone1(ConferenceDestinationActivity.this.getApplicationContext());
                    alNumberList.add(desktopPhone1);
                    for (int i = 0; i < finalSelectedMembers.size(); i++) {
                        alNumberList.add(finalSelectedMembers.get(i).getSelectedNumber());
                    }
                    for (int i = 0; i < alNumberList.size(); i++) {
                        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "[" + i + "]: " + alNumberList.get(i));
                    }
                }
                // The result reuses the launching intent, so its original extras travel back along
                // with "conference_members".
                Intent returnIntent = ConferenceDestinationActivity.this.getIntent();
                returnIntent.putStringArrayListExtra("conference_members", alNumberList);
                ConferenceDestinationActivity.this.setResult(RESULT_OK, returnIntent);
                ConferenceDestinationActivity.this.finish();
            }
        });

        this.cancelButton = (Button) findViewById(R.id.conference_destination_cancel);
        this.cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onClick: CancelMember button");
                // Cancel sends back RESULT_CANCELED with the launching intent and no member list.
                Intent returnIntent = ConferenceDestinationActivity.this.getIntent();
                ConferenceDestinationActivity.this.setResult(RESULT_CANCELED, returnIntent);
                ConferenceDestinationActivity.this.finish();
            }
        });

        this.finalSelectLayout = (LinearLayout) findViewById(R.id.conference_destination_final_select_layout);
        this.finalSelectScroll = (HorizontalScrollView) findViewById(R.id.conference_destination_final_select_hsv);

        this.presenceList.setOnScrollListener(this);
        this.inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.numFieldLayout = (LinearLayout) findViewById(R.id.conference_destination_num_field);
        this.searchFieldLayout = (LinearLayout) findViewById(R.id.conference_destination_search_field);
        this.memberListLayout = (LinearLayout) findViewById(R.id.conference_destination_member_list);
        this.keypadLayout = (LinearLayout) findViewById(R.id.conference_destination_keypad_layout);

        // Keypad mode hides the search box and list and enables OK only if the number field
        // already has text, filled by initDialer; list mode shows the search box and list and
        // hides the keypad.
        if (this.conferenceType == 1) {
            this.numFieldLayout.setVisibility(View.VISIBLE);
            this.searchFieldLayout.setVisibility(View.GONE);
            this.memberListLayout.setVisibility(View.GONE);
            this.keypadLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(this.numberEntry.getText().toString())) {
                this.okButton.setEnabled(true);
            } else {
                this.okButton.setEnabled(false);
            }
            this.inputMethodManager.hideSoftInputFromWindow(this.searchText.getWindowToken(), 0);
        } else {
            this.numFieldLayout.setVisibility(View.GONE);
            this.searchFieldLayout.setVisibility(View.VISIBLE);
            this.memberListLayout.setVisibility(View.VISIBLE);
            this.keypadLayout.setVisibility(View.GONE);
            // On a new instance nothing has been selected yet, so OK starts disabled; onResume
            // recomputes it from the two selection lists.
            if (finalSelectedMembers.size() != 0) {
                this.okButton.setEnabled(true);
            } else {
                this.okButton.setEnabled(false);
            }
        }
        // The screen unlock setting and the sub-activity registration made here are both undone in
        // onDestroy.
        ScreenManager.setUnlockScreen(this.getWindow(), false);
        ActivityStackManager.getInstance().addSubActivity(this);

    }

    /**
     * Releases everything this screen holds. The dialog is dismissed, the search cursor is closed
     * under the lock, the list cursor is closed, bitmaps are recycled and selections cleared. The
     * shared handler is unbound only if it still points here, and the screen and activity stack
     * registrations are removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onDestroy.....");
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // Setting destroyed and closing the search cursor under the same lock as
        // runQueryOnBackgroundThread means a query finishing at the same moment either has its
        // cursor closed here or closes it itself.
        synchronized (this) {
            destroyed = true;
            if (this.presenceSearchCursor != null) {
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "mPresenceSearchCursor was closed.");
                this.presenceSearchCursor.close();
            }
        }
        if (this.presenceCursor != null) {
            this.presenceCursor.close();
        }

        // Bitmaps are recycled only after the cursors are closed; no row may be bound after this
        // point.
        if (videoBitmaps != null) {
            this.recycleVideoBitmaps();
        }
        if (statusBitmaps != null) {
            this.recycleStatusBitmaps();
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        if (this.finalSelectedMembers != null) {
            this.finalSelectedMembers.clear();
        }
        if (this.presenceSelectedMembers != null) {
            this.presenceSelectedMembers.clear();
        }
        if (this.nonPresenceSelectedMembers != null) {
            this.nonPresenceSelectedMembers.clear();
        }
        // Pending presence messages are removed and the reference cleared only for this instance,
        // so a newer instance keeps receiving notifications.
        if (handler != null && handler.activityRef.get() == this) {
            handler.removeMessages(MESSAGE_PRESENCE_NOTIFY);
            handler.removeMessages(MESSAGE_PRESENCE_NOTIFY_STD);
            handler.clearActivity();
        }
        ScreenManager.releaseUnlockScreen(this.getWindow());
        ActivityStackManager.getInstance().removeSubActivity(this);

    }

    /**
     * Handles a tap on a presence row. The row's checkbox and the list's checked state are toggled
     * together, and presenceCursor is moved to the tapped row. A newly ticked row is reverted if
     * its key is already in the non-presence list, it has no numbers, it is already selected, its
     * phone is busy, or addSelectedMember refuses it; on success the number-choice dialog may
     * open. Unticking removes the member. Every path that does not return early rebuilds the
     * chips.
     */
    @Override
    public void onItemClick(AdapterView<?> list, View selected, int position, long id) {
        if (list == null || !list.equals(this.presenceList)) {
            return;
        }
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@onItemClick : clicked position [" + position + "] id [" + id + "]");
        CheckBox checkBox = (CheckBox) selected.findViewById(R.id.checkbox_conference_add_presence);
        if (checkBox == null) {
            DebugLogger.LogUtil.error("ConferenceDestinationActivity", "@onItemClick : CheckBox is null");
            return;
        }

        checkBox.toggle();
        this.presenceList.setItemChecked(position, checkBox.isChecked());

        // Later reads of the member key, numbers and name in this method come from this cursor
        // position.
        this.presenceCursor.moveToPosition(position);

        if (checkBox.isChecked()) {
            if (this.nonPresenceSelectedMembers != null && this.nonPresenceSelectedMembers.size() > 0) {
                for (ConferenceMember conferenceMember : this.nonPresenceSelectedMembers) {
                    if (conferenceMember.getMemberKey() == this.presenceCursor.getInt(this.presenceCursor.getColumnIndex("member_key"))) {
                        WidgetManager.showSnackBar(this,
                                conferenceMember.getName() + getString(R.string.is_already_added_member), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        checkBox.toggle();
                        this.presenceList.setItemChecked(position, checkBox.isChecked());
                        return;
                    }
                }
            }
            ArrayList<String> alNumberList = getPhoneNumberList(this.presenceCursor);
            if (alNumberList.size() > 0) {
                // The member starts with the row's first non-empty number; the dialog opened after
                // a successful add lets the user pick another.
                final ConferenceMember member = new ConferenceMember(this.getApplicationContext(), this.presenceCursor, 3, alNumberList.get(0));
                DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@onItemClick : " + member.getMemberKey() + ", " + member.getName());
                for (ConferenceMember conferenceMember : this.presenceSelectedMembers) {
                    if (conferenceMember.getMemberKey() == member.getMemberKey()) {
                        DebugLogger.LogUtil.error("ConferenceDestinationActivity", "@onItemClick : duplicate selected member");
                        WidgetManager.showSnackBar(this,
                                member.getName() + getString(R.string.is_already_added_member), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        checkBox.toggle();
                        this.presenceList.setItemChecked(position, checkBox.isChecked());
                        return;
                    }
                }

                DebugLogger.LogUtil.debug("ConferenceDestinationActivity",
                        "@onItemClick : confMember.getPhoneStatus(): " + member.getPhoneStatus());
                // Rows whose phone status falls in the ICM_TALK through BUSY range, the same range
                // getStatusBitmap shows as busy, cannot be picked.
                if (member.getPhoneStatus() >= PresenceConstants.PhoneStatus.ICM_TALK.ordinal()
                        && member.getPhoneStatus() <= PresenceConstants.PhoneStatus.BUSY.ordinal()) {
                    WidgetManager.showSnackBar(this,
                            getString(R.string.current_call_connected_error), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    checkBox.toggle();
                    this.presenceList.setItemChecked(position, checkBox.isChecked());
                    return;
                }

                if (addSelectedMember(member)) {
                    this.checkedPositions.add(position);
                    showPresenceNumberDialog(position);
                } else {
                    checkBox.toggle();
                    this.presenceList.setItemChecked(position, checkBox.isChecked());
                }
            } else {
                String name = this.presenceCursor.getString(this.presenceCursor.getColumnIndex("first_name"));
                if (TextUtils.isEmpty(name)) {
                    name = this.presenceCursor.getString(this.presenceCursor.getColumnIndex("desktop_phone1"));
                }
                WidgetManager.showSnackBar(this,
                        name + getString(R.string.has_no_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                checkBox.toggle();
                this.presenceList.setItemChecked(position, checkBox.isChecked());
            }
        } else {
            // Only the selection for this key is removed; the cached number column for the row
            // stays in the adapter.
            this.checkedPositions.remove((Integer) position);
            int key = this.presenceCursor.getInt(this.presenceCursor.getColumnIndex("member_key"));
            removeSelectedMember(key);
        }
        showFinalSelectItem();
    }

    /**
     * Long-pressing any presence row, ticked or not, opens the number-choice dialog when it has
     * more than one number. The choice is cached so the row shows it, and it is copied to an
     * already-selected type 3 member with the same key. Returning true consumes the long press, so
     * no item click follows.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == null || !parent.equals(this.presenceList)) {
            return false;
        }
        Cursor cursor = (Cursor) this.presenceList.getAdapter().getItem(position);
        final ConferenceMember member = new ConferenceMember(this.getApplicationContext(), cursor, 3, "");
        ArrayList<String> alNumberList = member.getPhoneNumbers();

        if (alNumberList.size() > 1) {

            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            String[] arrDialogList = alNumberList.toArray(new String[alNumberList.size()]);

            DialogInterface.OnClickListener clickList = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ArrayList<String> alNumberList = member.getPhoneNumbers();
                    String strDialog = alNumberList.get(which);
                    DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "Change to Number(" + strDialog + ")");
                    member.setNumberPosition(strDialog);
                    /** start set cached number column index */
                    int numColIndex = member.getColumnIndexForNumber(strDialog);
                    DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@onItemLongClick : numColIndex [" + numColIndex + "]");
                    if (numColIndex != -1) {
                        presenceAdapter.setNumberColumnIndex(member.getMemberKey(), numColIndex);
                        presenceAdapter.notifyDataSetChanged();
                        for (ConferenceMember conferenceMember : presenceSelectedMembers) {
                            if (conferenceMember.getSearchType() == 3) {
                                if (conferenceMember.getMemberKey() == member.getMemberKey()) {
                                    conferenceMember.setNumberPosition(strDialog);
                                    break;
                                }
                            }
                        }
                    }
                    /** end set cached number column index */
                    showFinalSelectItem();
                    ConferenceDestinationActivity.this.dialog.dismiss();
                }
            };
            AlertDialog.Builder presenceDestNumberListBuilder = new AlertDialog.Builder(this);
            presenceDestNumberListBuilder.setTitle(getString(R.string.destination_number_settings));
            presenceDestNumberListBuilder.setSingleChoiceItems(arrDialogList, -1, clickList);
            this.dialog = presenceDestNumberListBuilder.create();
            this.dialog.setCancelable(true);
            this.dialog.show();
        } else {
            DebugLogger.LogUtil.error("ConferenceDestinationActivity", "@onItemLongClick : alNumberList size is less than 1");
        }
        return true;
    }

    /**
     * The Up button closes the screen without calling setResult, so the caller gets the default
     * canceled result. Every menu item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onPause.....");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onRestart.....");
    }

    /**
     * Scrolls to the row last matched by a search or another screen, recomputes whether OK is
     * enabled for the current mode, and rebuilds the chips, which also shows members added in
     * onActivityResult.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onResume.....");
        this.presenceList.setSelectionFromTop(ConferenceDestinationActivity.lastScrollPosition, 0);

        boolean isOkButtonEnabled = false;
        if (this.conferenceType == 1) {
            isOkButtonEnabled = !TextUtils.isEmpty(this.numberEntry.getText().toString());
        } else if (presenceSelectedMembers.size() == 0 && nonPresenceSelectedMembers.size() == 0) {
            isOkButtonEnabled = false;
        } else {
            isOkButtonEnabled = true;
        }
        okButton.setEnabled(isOkButtonEnabled);

        showFinalSelectItem();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Scroll changes are only logged.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "@onScrollStateChanged : scrollState [" + scrollState + "]");
    }

    /**
     * When the keep-alive feature is on, asks the keep-alive service to stop power saving one
     * second from now, passing the application context as the message object; a missing service
     * handler is only logged.
     */
    @Override
    protected void onStart() {
        super.onStart();
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onStart.....");
        if (KeepAliveService.isKeepAliveEnabled) {
            if (KeepAliveService.keepAliveHandler != null) {
                Message message = Message.obtain();
                message.what = KeepAliveService.MSG_STOP_POWER_SAVE;
                message.obj = this.getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(message, 1000L);
            } else {
                DebugLogger.LogUtil.error("ConferenceDestinationActivity", "@onStart : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }

    /**
     * When the app's task has gone to the background, asks the keep-alive service to start power
     * saving one second from now. Unlike onStart, this does not check whether keep-alive is
     * enabled.
     */
    @Override
    protected void onStop() {
        super.onStop();
        DebugLogger.LogUtil.debug("ConferenceDestinationActivity", "onStop.....");
        if (TaskManager.getInstance(this.getApplicationContext()).isMyTaskBackground(this.getApplicationContext())) {
            if (KeepAliveService.keepAliveHandler != null) {
                Message message = Message.obtain();
                message.what = KeepAliveService.MSG_START_POWER_SAVE;
                message.obj = this.getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(message, 1000L);
            } else {
                DebugLogger.LogUtil.error("ConferenceDestinationActivity", "@onStop : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }

}
