/*
 * Lets the user pick one destination for transferring the current call, either by typing digits on
 * an on-screen keypad or by choosing a member from a presence list, a name autocomplete, or an
 * advanced search screen whose result comes back through onActivityResult. Every list-based pick
 * goes through addSelectedMember or addNotPresenceMember, which clear finalSelectedMembers before
 * adding, so at most one member is selected at a time and is shown as a removable chip. The OK
 * button returns the typed number or that member's number to the caller in the launching intent
 * with RESULT_OK. In MEX mode it instead asks MexManager to transfer and signals CallFragment
 * through its handler. A static TransferHandler lets other components post presence-change
 * messages that re-query the list. onDestroy closes the cursors, recycles the status bitmaps and
 * detaches that handler.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.caltenix.activity.fragment.CallFragment;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.entity.call.MemberButton;
import com.caltenix.entity.call.TransferMember;
import com.caltenix.mex.MexManager;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.CacheManager;
import com.caltenix.platform.ScreenManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.PhoneService;
import com.caltenix.util.CharsetUtil;
import com.caltenix.util.filter.ByteLengthFilter;
import com.caltenix.util.filter.LanguageFilter;
import com.caltenix.view.CheckableLinearLayout;
import com.nispok.snackbar.Snackbar;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Hashtable;

import account.CommonPrefs;
import callcontrol.DialNumberEditor;
import account2.VersionConfig;
import presence.PresenceConstants;
import presence.PresenceConstants.ContactAvailability;
import presence.PresenceConstants.PhoneStatus;

/**
 * The activity is also the presence list's item-click, long-click and scroll listener, so a click
 * on a list row runs onItemClick below rather than an anonymous listener. Selection state lives in
 * three places that must be kept in step: the ListView's checked positions, finalSelectedMembers
 * and pendingMembers.
 */
public class TransferDestinationActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {
    private static final String TAG = "TransferDestinationActivity";
    /**
     * Static so the background filter thread in SearchAdapter can query through it; it is
     * reassigned from SqliteDbAdapter.getInstance on each onCreate.
     */
    private static SqliteDbAdapter dbHelper;
    /**
     * Request code for TransferAdvancedSearchResultActivity; onActivityResult only handles results
     * that arrive with this code and RESULT_OK.
     */
    public static final int REQUEST_ADVANCED_SEARCH = 1;
    public static final int REQUEST_SELECT = 2;
    /**
     * Static and public so other components can post presence updates without holding the
     * activity; onCreate either creates it or re-points it at the new instance.
     */
    public static TransferHandler mTransferHandler;

    /**
     * These four layouts are switched as a group: keypad mode shows the number field and keypad
     * wrapper, list mode shows the search field and member list, and the dialpad toggle, the
     * transferType check in onCreate and nothing else flip between them.
     */
    private LinearLayout mNumFieldLayout;
    private LinearLayout mSearchFieldLayout;
    private LinearLayout mMemberListLayout;
    private LinearLayout mKeypadWrapLayout;
    private CheckableLinearLayout mDialpadToggle;
    private ImageView mDialpadImage;
    private LinearLayout mKeypadLayout;
    private TextView mNumEntryView;
    private ImageView mNumDeleteView;
    private ImageButton mKey0Button;
    private ImageButton mKey1Button;
    private ImageButton mKey2Button;
    private ImageButton mKey3Button;
    private ImageButton mKey4Button;
    private ImageButton mKey5Button;
    private ImageButton mKey6Button;
    private ImageButton mKey7Button;
    private ImageButton mKey8Button;
    private ImageButton mKey9Button;
    private ImageButton mStarButton;
    private ImageButton mPoundButton;
    private AutoCompleteTextView mSearchAutoText;
    private ImageView mClearSearchView = null;
    /**
     * Cursor behind the autocomplete dropdown. runQueryOnBackgroundThread replaces it from the
     * filter's worker thread, so the write and the close in onDestroy both happen under the
     * activity lock.
     */
    private Cursor searchCursor;

    /**
     * Backs presenceAdapter and is replaced on each presence notification.
     * checkShouldAddPresenceMember, onItemClick and deleteFinalSelectItem move its position
     * directly, so code that reads it must position it first.
     */
    private Cursor presenceCursor;
    private ListView presenceList;
    private PresenceAdapter presenceAdapter;
    /**
     * Decoded once per instance in initVideoBitmaps and recycled in onDestroy; each key gets its
     * own decoded bitmap even where the drawable is the same, so every entry is recycled
     * separately.
     */
    private Hashtable<ContactAvailability, Bitmap> videoBitmaps;
    private Hashtable<PhoneStatus, Bitmap> presenceBitmaps;

    private Button okButton;
    private Button cancelButton;
    /**
     * At most one number chooser is kept; a new chooser dismisses the previous one if it is still
     * showing, and onDestroy dismisses whatever is left.
     */
    private AlertDialog numberDialog = null;

    /**
     * Holds the digits typed on the keypad; mNumEntryView always shows getEditValue of this buffer
     * after each key handler.
     */
    private DialNumberEditor dialBuffer;
    /**
     * Number of the connected call, from the "current_connected_number" extra. Any member whose
     * number list contains it, or a typed number equal to it, is refused as a destination.
     */
    private String currentCallNumber;

    private InputMethodManager inputMethodManager;

    /**
     * From the "transfer_type" extra with default 1; the value 1 opens the screen in keypad mode
     * and any other value opens it in list mode.
     */
    private int transferType;
    /**
     * Only taken from the intent when the MEX feature is available and the call control mode is
     * WOV_MEX; otherwise it is forced to false, which keeps the plain OK and Cancel listeners.
     */
    private boolean isMexTransfer;

    private Charset charSet;
    private Display display;

    private VersionConfig userSettings;

    /**
     * The chosen destination. Both add paths clear it before adding, so it holds zero or one
     * member and the OK handlers read index 0.
     */
    private ArrayList<TransferMember> finalSelectedMembers = new ArrayList<TransferMember>();
    /**
     * Holds a member chosen from outside the presence list (advanced search records not found in
     * presence). addSelectedMember clears it, so it and a presence selection never coexist.
     */
    private ArrayList<TransferMember> pendingMembers = new ArrayList<TransferMember>();
    private LinearLayout finalSelectLayout = null;
    private HorizontalScrollView finalSelectScroll = null;
    /**
     * Last text seen by etTextWatcher, which listens to both the search field and the keypad entry
     * view, so it may hold either one.
     */
    private String searchKeyword = "";
    /**
     * Written by the filter's worker thread in runQueryOnBackgroundThread and read on the UI
     * thread in the click handlers, hence volatile; the click handlers use it to preselect the
     * number that matched the typed text.
     */
    private volatile String lastSearchConstraint = "";
    /**
     * set in onDestroy under the activity lock, so a late filter result closes its own cursor.
     */
    private boolean destroyed = false;
    /**
     * Static so it outlives the instance; set when a search result is located in the presence list
     * and used by onResume to scroll that row into view.
     */
    private static int lastScrollPosition;

    /**
     * Attached to both mSearchAutoText and mNumEntryView (in initDialer), so text in either field
     * shows or hides both the search clear icon and the keypad delete icon together.
     */
    TextWatcher etTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            searchKeyword = s.toString();
            DebugLogger.LogUtil.debug(TAG, "@etTextWatcher.onTextChanged : search keyword [" + searchKeyword + "]");
            // Both icons are driven by the same length check, e.g. typing "1" shows them and
            // clearing back to "" hides them.
            if (searchKeyword.length() == 0) {
                mClearSearchView.setVisibility(View.GONE);
                mNumDeleteView.setVisibility(View.GONE);
            } else {
                mClearSearchView.setVisibility(View.VISIBLE);
                mNumDeleteView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Handles the keyboard's search action in the name field by opening the advanced search
     * screen; other editor actions are left to the default handling.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The four search bases come from default shared preferences with defaults
                // shared=true, contacts=false, ldap=false, speed=true; speed dial only counts when
                // the version config also allows it.
                boolean isSearchShared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("is_search_shared", true);
                boolean isSearchContacts = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("is_search_contacts", false);
                boolean isSearchLdap = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("is_search_ldap", false);
                boolean isSearchSpeed = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("is_search_speed", true);
                boolean isSpeedDialSearchAvailable = VersionConfig.getInstance(getApplicationContext()).isSpeedDialSearchFeatureAvailable();
                // Refuses the search when no base is usable, e.g. shared, contacts and ldap off
                // with speed on but the feature unavailable; the action is still consumed by
                // returning true.
                if (!isSearchShared && !isSearchContacts && !isSearchLdap && (!isSearchSpeed || !isSpeedDialSearchAvailable)) {
                    WidgetManager.showSnackBar(TransferDestinationActivity.this, getResources().getString(R.string.there_is_no_search_base), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    return true;
                }

                // An empty query is consumed without opening the search screen.
                if (mSearchAutoText.getText().toString().length() == 0) {
                    return true;
                }

                // The typed text is handed over as "transfer_advsearch_member"; the chosen records
                // come back in onActivityResult under REQUEST_ADVANCED_SEARCH.
                Intent intent = new Intent(getApplicationContext(), TransferAdvancedSearchResultActivity.class);
                intent.putExtra("transfer_advsearch_member", mSearchAutoText.getText().toString());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, REQUEST_ADVANCED_SEARCH);
                return true;
            }
            // Returning false lets the system handle actions other than search, such as done or
            // next.
            return false;
        }
    };

    /**
     * Builds the whole screen in a fixed order: content view and layout sizing first, then the
     * database helper and status bitmaps that the presence adapter needs to bind rows, then the
     * search field, keypad, buttons and finally the mode chosen by transferType. The MEX block at
     * the end replaces the OK and Cancel listeners set earlier, so it must stay after them.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLogger.LogUtil.info(TAG, "onCreate.....");

        WidgetManager.applyStatusBarColor(this.getWindow());

        // The theme is applied before setContentView so the inflated views pick it up.
        setTheme(R.style.UCSThemeLight);
        setContentView(R.layout.transfer_destination);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        userSettings = VersionConfig.getInstance(getApplicationContext());

        // A static handler outlives its activity; reusing it and swapping the weak reference means
        // senders holding mTransferHandler reach the newest instance.
        if (mTransferHandler == null) mTransferHandler = new TransferHandler(this);
        else mTransferHandler.updateActivity(this);

        Intent intent = getIntent();
        if (intent != null) {
            currentCallNumber = intent.getStringExtra("current_connected_number");
            // Default 1 selects keypad mode when the caller passes no transfer type.
            transferType = intent.getIntExtra("transfer_type", 1);

            // Both conditions are checked again before the MEX listeners are installed, so this
            // flag alone never enables MEX behaviour.
            if (userSettings.isMexFeatureAvailable() && userSettings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX))
                isMexTransfer = intent.getBooleanExtra("is_mex_transfer", false);
            else
                isMexTransfer = false;
        }

        // layout init
        setLayout();

        // The charset name comes from CharsetUtil and is used by the byte-length and language
        // input filters below.
        charSet = Charset.forName(CharsetUtil.getCharsetName(getApplicationContext(), false));
        dbHelper = SqliteDbAdapter.getInstance(this);

        // Bitmaps are decoded before the adapter is attached because bindView looks them up for
        // every row.
        initPresenceBitmaps();
        initVideoBitmaps();

        presenceList = (ListView) findViewById(R.id.transfer_add_presence_list);
        presenceList.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider, getApplicationContext().getTheme()));
        presenceList.setDividerHeight(1);
        presenceList.setSelector(R.drawable.list_selector_background);

        // autoRequery true lets the CursorAdapter requery when the cursor's content changes;
        // explicit refreshes go through processTransferMessage.
        presenceCursor = dbHelper.fetchAllPresenceMembers(true);
        presenceAdapter = new PresenceAdapter(this, presenceCursor, true);
        presenceList.setAdapter(presenceAdapter);
        presenceList.setOnItemClickListener(this);
        // Single choice mode makes the ListView track which position is checked; bindView copies
        // that state onto each row's checkbox.
        presenceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        presenceList.setOnItemLongClickListener(this);

        finalSelectedMembers.clear();

        mSearchAutoText = (AutoCompleteTextView) findViewById(R.id.transfer_destination_autotext_search);
        // Filtering starts after the first typed character.
        mSearchAutoText.setThreshold(1);
        // The byte filter caps the field at 45 bytes measured in charSet, so multi-byte characters
        // use more of the limit than ASCII; the language filter is applied with the same charset.
        InputFilter[] filters = new InputFilter[2];
        int maxBytes = 45;
        filters[0] = new ByteLengthFilter(getApplicationContext(), maxBytes, charSet);
        filters[1] = new LanguageFilter(getApplicationContext(), charSet);
        mSearchAutoText.setFilters(filters);

        // Picking an autocomplete entry selects that member through the presence list, choosing
        // the number that best matches what was typed.
        mSearchAutoText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                try {
                    DebugLogger.LogUtil.debug(TAG, "tvAutoSearch.onItemClick: position(" + position + ")");
                    // For a cursor-backed adapter getItem returns the cursor moved to the clicked
                    // row, so the column reads below refer to that member.
                    Cursor cursor = (Cursor) parent.getAdapter().getItem(position);
                    ArrayList<String> alNumberList = getPresenceNumberList(cursor);
                    int selectNumIndex = 0;
                    DebugLogger.LogUtil.debug(TAG, "onItemClick: mSearchLastConstraint:" + lastSearchConstraint);
                    // Exact match first, then substring. Example: numbers ["1001", "2002"] with
                    // constraint "200" give indexOf -1, then "2002" contains "200", so index 1 is
                    // chosen. With no match the index stays -1 and is clamped to 0 below.
                    if (lastSearchConstraint != null) {
                        selectNumIndex = alNumberList.indexOf(lastSearchConstraint);
                        if (selectNumIndex == -1) {
                            for (int i = 0; i < alNumberList.size(); i++) {
                                String number = alNumberList.get(i);
                                if (number != null && number.contains(lastSearchConstraint)) {
                                    selectNumIndex = i;
                                    break;
                                }
                            }
                        }
                    }
                    DebugLogger.LogUtil.debug(TAG, "onItemClick: selectNumIndex:" + selectNumIndex);
                    if (selectNumIndex < 0) selectNumIndex = 0;

                    if (alNumberList.size() > 0) {
                        // The member is built as search type 3 with the chosen number, so later
                        // number changes for type 3 selections also reach it.
                        TransferMember transMember = new TransferMember(getApplicationContext(), cursor, 3, alNumberList.get(selectNumIndex));
                        transMember.setNumberPosition(alNumberList.get(selectNumIndex));
                        // A member owning the connected call's number is refused outright and the
                        // existing selection is dropped as well.
                        if (currentCallNumber != null) {
                            ArrayList<String> phoneNumbers = transMember.getNumbers();
                            if (phoneNumbers != null && phoneNumbers.contains(currentCallNumber)) {
                                DebugLogger.LogUtil.error(TAG, "@tvAutoSearch.onItemClick : current call connected number [" + currentCallNumber + "]");
                                WidgetManager.showSnackBar(TransferDestinationActivity.this, getResources().getString(R.string.current_call_connected_error), Snackbar.SnackbarDuration.LENGTH_SHORT);
                                finalSelectedMembers.clear();
                                return;
                            }
                        }
                        // Returns false when the member key is not present in the presence list,
                        // which is reported here with the duplicate-number message.
                        boolean bAdded = checkShouldAddPresenceMember(transMember.getMemberKey(), 0, transMember.getSelectedNumber());
                        if (!bAdded)
                            WidgetManager.showSnackBar(TransferDestinationActivity.this, getResources().getString(R.string.duplicate_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    } else {
                        // With no non-null number the member cannot be a destination; the message
                        // is built from first_name only.
                        String name = cursor.getString(cursor.getColumnIndex("first_name"));
                        WidgetManager.showSnackBar(TransferDestinationActivity.this, name + TransferDestinationActivity.this.getString(R.string.has_no_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    }
                    // The chip row is rebuilt on every path that does not return early, including
                    // after a refusal.
                    showFinalSelectItem();
                } catch (Resources.NotFoundException e) {
                    DebugLogger.LogUtil.error(TAG, "tvAutoSearch.onItemClick: Error");
                    e.printStackTrace();
                }
            }
        });

        mSearchAutoText.addTextChangedListener(etTextWatcher);
        mSearchAutoText.setOnEditorActionListener(editorActionListener);

        mClearSearchView = (ImageView) findViewById(R.id.transfer_add_search_clear);
        mClearSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping when already empty avoids a redundant text change event.
                if (mSearchAutoText.getText().toString().length() == 0) return;
                mSearchAutoText.setText("");
            }
        });

        // "*" fills the dropdown's initial cursor; later queries come from
        // runQueryOnBackgroundThread as the user types. With a null cursor the field works without
        // suggestions.
        searchCursor = dbHelper.queryPresenceMembersByName("*", true);
        if (searchCursor != null) {
            SearchAdapter adapter = new SearchAdapter(TransferDestinationActivity.this, searchCursor);
            mSearchAutoText.setAdapter(adapter);
        } else {
            DebugLogger.LogUtil.error(TAG, "SearchCursor is null");
        }

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mNumFieldLayout = (LinearLayout) findViewById(R.id.transfer_destination_num_field);
        mSearchFieldLayout = (LinearLayout) findViewById(R.id.transfer_destination_search_field);
        mMemberListLayout = (LinearLayout) findViewById(R.id.transfer_destination_member_list);
        mKeypadWrapLayout = (LinearLayout) findViewById(R.id.transfer_destination_keypad_layout);
        mDialpadToggle = (CheckableLinearLayout) findViewById(R.id.transfer_destination_dialpad);
        mDialpadImage = (ImageView) findViewById(R.id.transfer_destination_dialpad_image);

        // Switches between keypad mode and list mode. The OK button's enabled state is recomputed
        // for the mode being entered: typed digits in keypad mode, a selected member in list mode.
        mDialpadToggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DebugLogger.LogUtil.debug(TAG, "onClick: Dialpad button");

                // toggle runs before isChecked is read, so the branch describes the mode just
                // entered.
                mDialpadToggle.toggle();
                if (mDialpadToggle.isChecked()) {
                    DebugLogger.LogUtil.debug(TAG, "Dialpad button: on");
                    mDialpadImage.setImageResource(R.drawable.btn_dialpad_hide_selector);
                    mNumFieldLayout.setVisibility(View.VISIBLE);
                    mSearchFieldLayout.setVisibility(View.GONE);
                    mMemberListLayout.setVisibility(View.GONE);
                    mKeypadWrapLayout.setVisibility(View.VISIBLE);

                    // OK becomes usable in keypad mode only if digits are already shown.
                    if (!TextUtils.isEmpty(mNumEntryView.getText().toString())) {
                        okButton.setEnabled(true);
                    } else {
                        okButton.setEnabled(false);
                    }

                    // hide keyboard
                    inputMethodManager.hideSoftInputFromWindow(mSearchAutoText.getWindowToken(), 0);
                } else {
                    DebugLogger.LogUtil.debug(TAG, "Dialpad button: off");
                    mDialpadImage.setImageResource(R.drawable.btn_dialpad_show_selector);
                    mNumFieldLayout.setVisibility(View.GONE);
                    mSearchFieldLayout.setVisibility(View.VISIBLE);
                    mMemberListLayout.setVisibility(View.VISIBLE);
                    mKeypadWrapLayout.setVisibility(View.GONE);

                    // Back in list mode OK depends only on whether a member is selected, whatever
                    // was typed on the keypad.
                    if (finalSelectedMembers.size() != 0) {
                        okButton.setEnabled(true);
                    } else {
                        okButton.setEnabled(false);
                    }
                }
            }
        });

        // The buffer must exist before initDialer, which reads it to fill the entry view.
        dialBuffer = new DialNumberEditor();
        initDialer();

        mKey0Button = (ImageButton) findViewById(R.id.transfer_destination_keypad_0);
        mKey1Button = (ImageButton) findViewById(R.id.transfer_destination_keypad_1);
        mKey2Button = (ImageButton) findViewById(R.id.transfer_destination_keypad_2);
        mKey3Button = (ImageButton) findViewById(R.id.transfer_destination_keypad_3);
        mKey4Button = (ImageButton) findViewById(R.id.transfer_destination_keypad_4);
        mKey5Button = (ImageButton) findViewById(R.id.transfer_destination_keypad_5);
        mKey6Button = (ImageButton) findViewById(R.id.transfer_destination_keypad_6);
        mKey7Button = (ImageButton) findViewById(R.id.transfer_destination_keypad_7);
        mKey8Button = (ImageButton) findViewById(R.id.transfer_destination_keypad_8);
        mKey9Button = (ImageButton) findViewById(R.id.transfer_destination_keypad_9);
        mStarButton = (ImageButton) findViewById(R.id.transfer_destination_keypad_star);
        mPoundButton = (ImageButton) findViewById(R.id.transfer_destination_keypad_pound);

        mNumDeleteView = (ImageView) findViewById(R.id.transfer_destination_num_delete);

        // At this point searchKeyword holds only what the text watcher has seen so far, usually
        // the empty string, so the delete icon normally starts hidden.
        if (TextUtils.isEmpty(searchKeyword))
            mNumDeleteView.setVisibility(View.GONE);
        else
            mNumDeleteView.setVisibility(View.VISIBLE);

        // Every keypad key follows the same steps: enable OK, append its character to dialBuffer,
        // show the buffer's edit value, and ask PhoneService to play the tone whose name is passed
        // as a string.
        mKey0Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DebugLogger.LogUtil.debug(TAG, "onClick: Keypad 0");

                if (!okButton.isEnabled()) {
                    okButton.setEnabled(true);
                }
                // Appending goes through the buffer rather than the TextView so the buffer stays
                // the single source of the typed number.
                dialBuffer.addValue("0");
                mNumEntryView.setText(dialBuffer.getEditValue());
                playDtmfSound("zero"); // play dtmf sound
            }
        });

        mKey1Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DebugLogger.LogUtil.debug(TAG, "onClick: Keypad 1");

                if (!okButton.isEnabled()) {
                    okButton.setEnabled(true);
                }
                dialBuffer.addValue("1");
                mNumEntryView.setText(dialBuffer.getEditValue());
                playDtmfSound("one"); // play dtmf sound
            }
        });

        mKey2Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DebugLogger.LogUtil.debug(TAG, "onClick: Keypad 2");

                if (!okButton.isEnabled()) {
                    okButton.setEnabled(true);
                }
                dialBuffer.addValue("2");
                mNumEntryView.setText(dialBuffer.getEditValue());
                playDtmfSound("two"); // play dtmf sound
            }
        });

        mKey3Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DebugLogger.LogUtil.debug(TAG, "onClick: Keypad 3");

                if (!okButton.isEnabled()) {
                    okButton.setEnabled(true);
                }
                dialBuffer.addValue("3");
                mNumEntryView.setText(dialBuffer.getEditValue());
                playDtmfSound("three"); // play dtmf sound
            }
        });

        mKey4Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DebugLogger.LogUtil.debug(TAG, "onClick: Keypad 4");

                if (!okButton.isEnabled()) {
                    okButton.setEnabled(true);
                }
                dialBuffer.addValue("4");
                mNumEntryView.setText(dialBuffer.getEditValue());
                playDtmfSound("four"); // play dtmf sound
            }
        });

        mKey5Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DebugLogger.LogUtil.debug(TAG, "onClick: Keypad 5");

                if (!okButton.isEnabled()) {
                    okButton.setEnabled(true);
                }
                dialBuffer.addValue("5");
                mNumEntryView.setText(dialBuffer.getEditValue());
                playDtmfSound("five"); // play dtmf sound
            }
        });

        mKey6Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DebugLogger.LogUtil.debug(TAG, "onClick: Keypad 6");

                if (!okButton.isEnabled()) {
                    okButton.setEnabled(true);
                }
                dialBuffer.addValue("6");
                mNumEntryView.setText(dialBuffer.getEditValue());
                playDtmfSound("six"); // play dtmf sound
            }
        });

        mKey7Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DebugLogger.LogUtil.debug(TAG, "onClick: Keypad 7");

                if (!okButton.isEnabled()) {
                    okButton.setEnabled(true);
                }
                dialBuffer.addValue("7");
                mNumEntryView.setText(dialBuffer.getEditValue());
                playDtmfSound("seven"); // play dtmf sound
            }
        });

        mKey8Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DebugLogger.LogUtil.debug(TAG, "onClick: Keypad 8");

                if (!okButton.isEnabled()) {
                    okButton.setEnabled(true);
                }
                dialBuffer.addValue("8");
                mNumEntryView.setText(dialBuffer.getEditValue());
                playDtmfSound("eight"); // play dtmf sound
            }
        });

        mKey9Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DebugLogger.LogUtil.debug(TAG, "onClick: Keypad 9");

                if (!okButton.isEnabled()) {
                    okButton.setEnabled(true);
                }
                dialBuffer.addValue("9");
                mNumEntryView.setText(dialBuffer.getEditValue());
                playDtmfSound("nine"); // play dtmf sound
            }
        });

        // Star and pound use the same steps as the digits, passing "*" and "#" to the buffer and
        // "star" and "pound" as tone names.
        mStarButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DebugLogger.LogUtil.debug(TAG, "onClick: Keypad *");

                if (!okButton.isEnabled()) {
                    okButton.setEnabled(true);
                }
                dialBuffer.addValue("*");
                mNumEntryView.setText(dialBuffer.getEditValue());
                playDtmfSound("star"); // play dtmf sound
            }
        });

        mPoundButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DebugLogger.LogUtil.debug(TAG, "onClick: Keypad #");

                if (!okButton.isEnabled()) {
                    okButton.setEnabled(true);
                }
                dialBuffer.addValue("#");
                mNumEntryView.setText(dialBuffer.getEditValue());
                playDtmfSound("pound"); // play dtmf sound
            }
        });

        // Deletes one character. When one or no characters remain, OK is disabled and the buffer
        // is reset first; e.g. with "5" shown the buffer is emptied, backSpace is applied to the
        // empty buffer and the view shows its edit value. An empty view is left untouched.
        mNumDeleteView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DebugLogger.LogUtil.debug(TAG, "onClick: key Delete");

                if (!TextUtils.isEmpty(mNumEntryView.getText().toString())) {
                    if (mNumEntryView.getText().toString().length() <= 1) {
                        // disable button
                        if (okButton.isEnabled()) okButton.setEnabled(false);
                        dialBuffer.reset("");
                    }
                    dialBuffer.backSpace();
                    mNumEntryView.setText(dialBuffer.getEditValue());
                }
            }
        });

        // A long press clears the whole number and disables OK; returning true stops the short
        // click from also running.
        mNumDeleteView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                DebugLogger.LogUtil.debug(TAG, "onLongClick: key Delete");

                // disable button
                if (okButton.isEnabled()) okButton.setEnabled(false);

                dialBuffer.reset(""); // clear dial buffer
                mNumEntryView.setText(dialBuffer.getEditValue());
                return true;
            }
        });

        okButton = (Button) findViewById(R.id.transfer_destination_screened_ok);
        // Default OK handler. In keypad mode it returns the typed number; in list mode it returns
        // the first selected member's number, key and name. Both refuse the connected call's
        // number and the user's own station number, and both put transfer_type 2 on the launching
        // intent.
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DebugLogger.LogUtil.debug(TAG, "onClick: Screened OkMember button");

                // The dialpad toggle's checked state decides which source is used, not which field
                // has content.
                if (mDialpadToggle.isChecked()) {
                    String tmpNumber = mNumEntryView.getText().toString();

                    if (currentCallNumber != null && currentCallNumber.equals(tmpNumber)) {
                        DebugLogger.LogUtil.error(TAG, "@onClick : current call connected number [" + currentCallNumber + "]");
                        WidgetManager.showSnackBar(TransferDestinationActivity.this, getResources().getString(R.string.current_call_connected_error), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        return;
                    }

                    // getMyStationNum must not return null here because equals is called on it.
                    String myStationNum = callcontrol.PhoneStatus.getInstance().getMyStationNum(getApplicationContext());
                    if (myStationNum.equals(tmpNumber)) {
                        DebugLogger.LogUtil.error(TAG, "@onClick : my station number [" + tmpNumber + "]");
                        WidgetManager.showSnackBar(TransferDestinationActivity.this, getResources().getString(R.string.you_can_not_select_yourself), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        return;
                    }

                    // The launching intent is reused as the result, so the caller gets back its
                    // own extras plus the transfer extras.
                    Intent intent = TransferDestinationActivity.this.getIntent();
                    intent.putExtra("transfer_number", tmpNumber);
                    intent.putExtra("transfer_type", 2);

                    DebugLogger.LogUtil.debug(TAG, "@onClick : mFinalNumber [" + tmpNumber + "]");
                    DebugLogger.LogUtil.debug(TAG, "onClick : mFinalType [2]");

                    setResult(Activity.RESULT_OK, intent);

                } else {
                    // With no selection the tap does nothing and the screen stays open.
                    if (finalSelectedMembers.size() == 0) return;

                    // Index 0 is the only member because every add path replaces the previous
                    // selection.
                    TransferMember transMember = finalSelectedMembers.get(0);
                    String tmpNumber = transMember.getSelectedNumber();

                    if (currentCallNumber != null && currentCallNumber.equals(tmpNumber)) {
                        DebugLogger.LogUtil.error(TAG, "@onClick : current call connected number [" + currentCallNumber + "]");
                        WidgetManager.showSnackBar(TransferDestinationActivity.this, getResources().getString(R.string.current_call_connected_error), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        return;
                    }

                    String myStationNum = callcontrol.PhoneStatus.getInstance().getMyStationNum(getApplicationContext());
                    if (myStationNum.equals(tmpNumber)) {
                        DebugLogger.LogUtil.error(TAG, "@onClick : my station number [" + tmpNumber + "]");
                        WidgetManager.showSnackBar(TransferDestinationActivity.this, getResources().getString(R.string.you_can_not_select_yourself), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        return;
                    }

                    int tmpKey = transMember.getMemberKey();
                    String tmpName = transMember.getName();

                    Intent intent = TransferDestinationActivity.this.getIntent();
                    intent.putExtra("transfer_number", tmpNumber);
                    intent.putExtra("transfer_key", tmpKey);
                    intent.putExtra("transfer_name", tmpName);
                    intent.putExtra("transfer_type", 2);

                    DebugLogger.LogUtil.debug(TAG, "onClick : mFinalNumber [" + tmpNumber + "]");
                    DebugLogger.LogUtil.debug(TAG, "onClick : mFinalKey [" + tmpKey + "]");
                    DebugLogger.LogUtil.debug(TAG, "onClick : mFinalName [" + tmpName + "]");
                    DebugLogger.LogUtil.debug(TAG, "onClick : mFinalType [2]");

                    setResult(Activity.RESULT_OK, intent);
                }
                // Reached only when no check above returned early, so refused destinations leave
                // the screen open for another choice.
                finish();
            }
        });
        // No member is selected yet at this point, so OK starts disabled; the mode block below
        // sets it again.
        if (finalSelectedMembers.size() == 0) {
            okButton.setEnabled(false);
        } else {
            okButton.setEnabled(true);
        }

        // Cancel hands back the launching intent unchanged with RESULT_CANCELED.
        cancelButton = (Button) findViewById(R.id.transfer_destination_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DebugLogger.LogUtil.debug(TAG, "onClick: CancelMember button");

                Intent intent = TransferDestinationActivity.this.getIntent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        finalSelectLayout = (LinearLayout) findViewById(R.id.transfer_add_final_select_layout);
        finalSelectScroll = (HorizontalScrollView) findViewById(R.id.transfer_add_final_select_hsv);

        presenceList.setOnScrollListener(this);

        // The toggle is hidden, so the mode is fixed by transferType for the life of the screen.
        mDialpadToggle.setVisibility(View.GONE);

        // transferType 1 opens keypad mode and hides the soft keyboard that the search field could
        // otherwise bring up.
        if (transferType == 1) {
            mDialpadToggle.setChecked(true);
            mNumFieldLayout.setVisibility(View.VISIBLE);
            mSearchFieldLayout.setVisibility(View.GONE);
            mMemberListLayout.setVisibility(View.GONE);
            mKeypadWrapLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(mNumEntryView.getText().toString())) {
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
            }
            // hide keyboard
            inputMethodManager.hideSoftInputFromWindow(mSearchAutoText.getWindowToken(), 0);

        } else {
            // Any other transfer type opens list mode with the search field and presence list.
            mDialpadToggle.setChecked(false);
            mNumFieldLayout.setVisibility(View.GONE);
            mSearchFieldLayout.setVisibility(View.VISIBLE);
            mMemberListLayout.setVisibility(View.VISIBLE);
            mKeypadWrapLayout.setVisibility(View.GONE);

            if (finalSelectedMembers.size() != 0) {
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
            }
        }

        // MEX transfers replace both button listeners. OK uses only the selected member, checks
        // only the own station number, asks MexManager to transfer and records the type and
        // number, then finishes without calling setResult.
        if (userSettings.isMexFeatureAvailable() && userSettings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX) && isMexTransfer) {
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DebugLogger.LogUtil.debug(TAG, "MEX onClick: btScreenedOkMember button");

                    if (finalSelectedMembers.size() == 0) return;

                    TransferMember transMember = finalSelectedMembers.get(0);
                    String tmpNumber = transMember.getSelectedNumber();

                    String myStationNum = callcontrol.PhoneStatus.getInstance().getMyStationNum(getApplicationContext());
                    if (myStationNum.equals(tmpNumber)) {
                        DebugLogger.LogUtil.error(TAG, "@MEX onClick : my station number [" + tmpNumber + "]");
                        WidgetManager.showSnackBar(TransferDestinationActivity.this, getResources().getString(R.string.you_can_not_select_yourself), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        return;
                    }

                    // The request is sent before the type and number are stored on MexManager.
                    MexManager.getInstance(getApplicationContext()).requestTransfer(getApplicationContext(), tmpNumber, "screened_transfer");
                    MexManager.getInstance(getApplicationContext()).setTransferTypeAndNumber("screened_transfer", tmpNumber);

                    // CallFragment shows its transfer control dialog in response to this event;
                    // when its handler is null the event is only logged and the screen still
                    // finishes.
                    if (CallFragment.callFragmentHandler != null) {
                        Message msg = Message.obtain();
                        msg.what = CallFragment.CallEvent.EVT_CREATE_MEX_TRANSFER_CONTROL_DIALOG.ordinal();
                        CallFragment.callFragmentHandler.sendMessage(msg);
                    } else {
                        DebugLogger.LogUtil.error(TAG, "MEX onClick: btScreenedOkMember button: CallFragment.mHandler is null");
                    }

                    finish();
                }
            });

            // MEX cancel tells CallFragment to dismiss its transfer control dialog and finishes
            // without a result.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DebugLogger.LogUtil.debug(TAG, "MEX onClick: btCancelMember button");

                    if (CallFragment.callFragmentHandler != null) {
                        Message msg = Message.obtain();
                        msg.what = CallFragment.CallEvent.EVT_DISMISS_MEX_TRANSFER_CONTROL_DIALOG.ordinal();
                        CallFragment.callFragmentHandler.sendMessage(msg);
                    } else {
                        DebugLogger.LogUtil.error(TAG, "MEX onClick: btCancelMember button: CallFragment.mHandler is null");
                    }

                    finish();
                }
            });
        }

        // The unlock flag is applied here and released in onDestroy via releaseUnlockScreen.
        ScreenManager.setUnlockScreen(getWindow(), false);

        // add new activity
        ActivityStackManager.getInstance().addSubActivity(this);
    }

    /**
     * While keep-alive is enabled, coming to the foreground asks KeepAliveService to stop power
     * saving after a one-second delay, passing the application context as the message object.
     */
    @Override
    protected void onStart() {
        super.onStart();
        DebugLogger.LogUtil.debug(TAG, "onStart");

        if (KeepAliveService.isKeepAliveEnabled) {
            if (KeepAliveService.keepAliveHandler != null) {
                Message keepAliveMessage = Message.obtain();
                keepAliveMessage.what = KeepAliveService.MSG_STOP_POWER_SAVE;
                keepAliveMessage.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(keepAliveMessage, 1000);
            } else {
                DebugLogger.LogUtil.error(TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }

    /**
     * When the whole app's task has gone to the background, KeepAliveService is asked to start
     * power saving after one second; stopping this screen alone while the app stays visible sends
     * nothing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        DebugLogger.LogUtil.debug(TAG, "onStop");

        if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(TransferDestinationActivity.this.getApplicationContext())) {
            // KeepAlive
            if (KeepAliveService.keepAliveHandler != null) {
                Message keepAliveMessage = Message.obtain();
                keepAliveMessage.what = KeepAliveService.MSG_START_POWER_SAVE;
                keepAliveMessage.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(keepAliveMessage, 1000);
            } else {
                DebugLogger.LogUtil.error(TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }

    /**
     * Runs when the activity handles the configuration change itself, so views, cursors and the
     * selection survive; only the keypad height is recomputed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DebugLogger.LogUtil.debug(TAG, "@onConfigurationChanged : process");

        super.onConfigurationChanged(newConfig);

        // finish on any orientation other than landscape or portrait, otherwise relayout
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setLayout();
        } else {
            finish();
        }
    }

    /**
     * Dropdown adapter for the name autocomplete. Rows show first_name, or desktop_phone1 when the
     * name is empty, and filtering runs runQueryOnBackgroundThread on the filter's worker thread.
     */
    private class SearchAdapter extends CursorAdapter implements Filterable {
        public SearchAdapter(Context context, Cursor c) {
            super(context, c);
        }

        @Override
        public String convertToString(Cursor cursor) {
            DebugLogger.LogUtil.debug(TAG, "AutoSearchListAdapter: convertToString");
            String result;
            String first_name = cursor.getString(cursor.getColumnIndex("first_name"));
            if (!TextUtils.isEmpty(first_name)) {
                result = first_name;
            } else {
                String port_num = cursor.getString(cursor.getColumnIndex("desktop_phone1"));
                result = port_num;
            }
            return result;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            DebugLogger.LogUtil.debug(TAG, "AutoSearchListAdapter: bindView");
            String first_name = cursor.getString(cursor.getColumnIndex("first_name"));
            if (!TextUtils.isEmpty(first_name)) {
                ((TextView) view).setText(first_name);
            } else {
                DebugLogger.LogUtil.error(TAG, "@bindView : strFirstName is empty");
                String desktop_phone1 = cursor.getString(cursor.getColumnIndex("desktop_phone1"));
                ((TextView) view).setText(desktop_phone1);
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            DebugLogger.LogUtil.debug(TAG, "AutoSearchListAdapter: newView");
            final LayoutInflater inflater = LayoutInflater.from(context);
            final TextView view = (TextView) inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
            view.setText(cursor.getString(cursor.getColumnIndex("first_name")));
            return view;
        }

        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            DebugLogger.LogUtil.debug(TAG, "AutoSearchListAdapter: runQueryOnBackgroundThread:" + constraint.toString());
            lastSearchConstraint = constraint.toString();
            // A FilterQueryProvider, when one is set, takes over the query and the result is not
            // tracked in searchCursor.
            if (getFilterQueryProvider() != null) {
                return getFilterQueryProvider().runQuery(constraint);
            }
            Cursor cursor = dbHelper.queryPresenceMembers(constraint.toString(), true);
            synchronized (TransferDestinationActivity.this) {
                if (destroyed) {
                    if (cursor != null) cursor.close();
                    return null;
                }
                searchCursor = cursor;
            }
            return cursor;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Drawable getImStatusDrawable(int im_status) {
        Drawable drawable = null;
        // The range check keeps values()[im_status] from throwing; e.g. -1 or END's ordinal falls
        // to the gray icon with an error log.
        if ((im_status >= 0) && (im_status < PresenceConstants.ImStatus.END.ordinal())) {
            PresenceConstants.ImStatus status = PresenceConstants.ImStatus.values()[im_status];

            if (status.equals(PresenceConstants.ImStatus.ONLINE)) {
                drawable = getResources().getDrawable(R.drawable.profile_state_green4, getApplicationContext().getTheme());
            } else if (status.equals(PresenceConstants.ImStatus.OFFLINE)) {
                drawable = getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
            } else if (status.equals(PresenceConstants.ImStatus.BUSY)) {
                drawable = getResources().getDrawable(R.drawable.profile_state_red4, getApplicationContext().getTheme());
            } else if (status.equals(PresenceConstants.ImStatus.AWAY)) {
                drawable = getResources().getDrawable(R.drawable.profile_state_yellow4, getApplicationContext().getTheme());
            } else if (status.equals(PresenceConstants.ImStatus.BE_RIGHTBACK)) {
                drawable = getResources().getDrawable(R.drawable.profile_state_yellow4, getApplicationContext().getTheme());
            } else if (status.equals(PresenceConstants.ImStatus.OUT_OF_OFFICE)) {
                drawable = getResources().getDrawable(R.drawable.profile_state_yellow4, getApplicationContext().getTheme());
            } else if (status.equals(PresenceConstants.ImStatus.IN_A_MEETING)) {
                drawable = getResources().getDrawable(R.drawable.profile_state_red4, getApplicationContext().getTheme());
            } else if (status.equals(PresenceConstants.ImStatus.USER_DEF_STATUS)) {
                drawable = getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
            } else if (status.equals(PresenceConstants.ImStatus.NOT_UCCUSER)) {
                drawable = getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
            } else if (status.equals(PresenceConstants.ImStatus.BLOCK)) {
                drawable = getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
            } else if (status.equals(PresenceConstants.ImStatus.DND)) {
                drawable = getResources().getDrawable(R.drawable.profile_state_dnd4, getApplicationContext().getTheme());
            } else {
                drawable = getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
            }
        } else {
            DebugLogger.LogUtil.error(TAG, "@getIMStatusBar : im status is abnormal!!");
            drawable = getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
        }
        return drawable;
    }

    /**
     * Binds each presence member row through a view holder. memberNumberColumns remembers, per
     * member key, which column's number the row should show after the user picks a number.
     */
    public class PresenceAdapter extends CursorAdapter {
        /**
         * Keyed by member_key with the cursor column index as value; it lives in the adapter, so
         * choices survive cursor swaps on presence updates.
         */
        Hashtable<Integer, Integer> memberNumberColumns;

        public PresenceAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
            memberNumberColumns = new Hashtable<Integer, Integer>();
            memberNumberColumns.clear();
        }

        /**
         * Later binds of that member's row show the number from this column until another call
         * overwrites it.
         */
        public void setNumberColumn(int key, int number_column) {
            memberNumberColumns.put(key, number_column);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void bindView(View view, Context context, Cursor cursor) {
            PresenceViewHolder holder = (PresenceViewHolder) view.getTag();

            // bind member inform
            String strFirstName = cursor.getString(cursor.getColumnIndex("first_name"));
            if (!TextUtils.isEmpty(strFirstName)) {
                holder.userNameView.setText(strFirstName);
            } else {
                DebugLogger.LogUtil.error(TAG, "@bindView : strFirstName is empty");
                String strDesctop = cursor.getString(cursor.getColumnIndex("desktop_phone1"));
                holder.userNameView.setText(strDesctop);
            }

            // Example: member key 12 mapped to the cellular_phone column shows the mobile number;
            // a member never mapped shows desktop_phone1.
            int key = cursor.getInt(cursor.getColumnIndex("member_key"));
            Integer number_column = memberNumberColumns.get(key);
            if (number_column == null) number_column = cursor.getColumnIndex("desktop_phone1");
            String number = cursor.getString(number_column);
            // An empty or null number hides the number line instead of showing a blank.
            if (TextUtils.isEmpty(number)) {
                holder.numberView.setVisibility(View.GONE);
            } else {
                holder.numberView.setText(number);
                holder.numberView.setVisibility(View.VISIBLE);
            }

            // Whether a member counts as a user depends on the client type: PREMIUM and BASIC need
            // registered equal to 1, STANDARD needs a non-empty user_id, and any other client type
            // treats every member as a user.
            boolean isUser = false;
            if (userSettings.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
                if (cursor.getInt(cursor.getColumnIndex("registered")) == 1) {
                    isUser = true;
                } else {
                    isUser = false;
                }
            } else if (userSettings.getClientType().equals(VersionConfig.ClientType.BASIC)) {
                if (cursor.getInt(cursor.getColumnIndex("registered")) == 1) {
                    isUser = true;
                } else {
                    isUser = false;
                }
            } else if (userSettings.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
                if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("user_id")))) {
                    isUser = true;
                } else {
                    isUser = false;
                }
            } else {
                isUser = true;
            }

            // Users show their real IM status; non-users get the offline icon but INVISIBLE, which
            // keeps the row layout aligned.
            if (isUser == true) {
                // bind im status
                int im_status = cursor.getInt(cursor.getColumnIndex("im_status"));
                Drawable imStatusIcon = getImStatusDrawable(im_status);
                if (imStatusIcon != null) holder.imStatusIcon.setImageDrawable(imStatusIcon);
                holder.imStatusIcon.setVisibility(View.VISIBLE);
            } else {
                Drawable imStatusIcon = getImStatusDrawable(PresenceConstants.ImStatus.OFFLINE.ordinal());
                if (imStatusIcon != null) holder.imStatusIcon.setImageDrawable(imStatusIcon);
                holder.imStatusIcon.setVisibility(View.INVISIBLE);
            }

            // bind phone status
            int phone_status = cursor.getInt(cursor.getColumnIndex("phone_status"));
            // A null lookup leaves the icon as it was set by an earlier bind of the recycled view.
            Bitmap bitmap = getPhoneStatusBitmap(phone_status);
            if (bitmap != null) {
                holder.callStatusIcon.setImageBitmap(bitmap);
                holder.callStatusIcon.setVisibility(View.VISIBLE);
            }

            // bind video status
            int video_status = cursor.getInt(cursor.getColumnIndex("video_status"));
            Bitmap videoBitmap = getVideoStatusBitmap(video_status);
            if (videoBitmap != null) {
                holder.videoStatusIcon.setImageBitmap(videoBitmap);

                // In MEX mode the video icon is hidden even when a status bitmap exists.
                if (userSettings.isMexFeatureAvailable() && userSettings.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX)) {
                    holder.videoStatusIcon.setVisibility(View.GONE);
                } else {
                    holder.videoStatusIcon.setVisibility(View.VISIBLE);
                }
            } else holder.videoStatusIcon.setVisibility(View.GONE);

            // bind checkbox status
            int position = cursor.getPosition();
            // The checkbox is neither focusable nor clickable so row taps reach onItemClick, which
            // toggles it and the list state together.
            holder.memberCheckBox.setChecked(presenceList.isItemChecked(position));
            holder.memberCheckBox.setFocusable(false);
            holder.memberCheckBox.setClickable(false);

            // The key is read as a string and parsed; an empty value gives -1 for the picture
            // path.
            String strMemberKey = cursor.getString(cursor.getColumnIndex("member_key"));
            int memberKey = -1;
            if (!TextUtils.isEmpty(strMemberKey)) {
                memberKey = Integer.valueOf(strMemberKey);
            }

            // Users' pictures are read from the cache directory under the key as eight uppercase
            // hex digits, e.g. key 255 gives "000000FF"; when the file is missing or cannot be
            // decoded the default thumbnail is shown.
            if (isUser == true) {
                String strFileFullPath = null;
                String cacheDir = CacheManager.getCacheDirPath(getApplicationContext());
                Object[] args = {memberKey};
                strFileFullPath = cacheDir + "/" + String.format("%08X", args);
                Bitmap picBitmap = BitmapFactory.decodeFile(strFileFullPath);
                if (picBitmap != null) {
                    holder.pictureView.setImageBitmap(picBitmap);
                } else {
                    holder.pictureView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail4, getApplicationContext().getTheme()));
                }
            } else {
                holder.pictureView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail_nonucsuser, getApplicationContext().getTheme()));
            }
        }

        @Override
        @SuppressLint("InflateParams")
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Inflating with a null parent is why the lint warning is suppressed; the holder is
            // stored in the tag so bindView avoids repeated findViewById calls.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View newView = inflater.inflate(R.layout.transfer_add_presence_list_row, null);
            PresenceViewHolder holder = new PresenceViewHolder((ImageView) newView.findViewById(R.id.transfer_add_presence_im_status_icon),
                    (ImageView) newView.findViewById(R.id.transfer_add_presence_call_status_icon),
                    (ImageView) newView.findViewById(R.id.transfer_add_presence_video_status_icon),
                    (TextView) newView.findViewById(R.id.transfer_add_presence_user_name),
                    (TextView) newView.findViewById(R.id.transfer_add_presence_number),
                    (CheckBox) newView.findViewById(R.id.checkbox_transfer_add_presence),
                    (ImageView) newView.findViewById(R.id.transfer_add_presence_picture));
            newView.setTag(holder);
            return newView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Caches the seven child views of a row so each bind only casts the tag.
         */
        private class PresenceViewHolder {
            ImageView imStatusIcon;
            ImageView callStatusIcon;
            ImageView videoStatusIcon;
            TextView userNameView;
            TextView numberView;
            CheckBox memberCheckBox;
            ImageView pictureView;

            private PresenceViewHolder(ImageView imStatusView, ImageView callStatusView,
                                       ImageView videoStatusView, TextView nameView,
                                       TextView numView, CheckBox checkBox,
                                       ImageView pictureView) {
                this.imStatusIcon = imStatusView;
                this.callStatusIcon = callStatusView;
                this.videoStatusIcon = videoStatusView;
                this.userNameView = nameView;
                this.numberView = numView;
                this.memberCheckBox = checkBox;
                this.pictureView = pictureView;
            }
        }
    }

    /**
     * The AND_ and MAC_ availability variants reuse the busy, not-available, idle and DND
     * drawables of the base states, and OFFLINE appears only as a base state. Each put decodes its
     * own bitmap.
     */
    private void initVideoBitmaps() {
        videoBitmaps = new Hashtable<ContactAvailability, Bitmap>();
        Resources resources = getResources();
        videoBitmaps.put(ContactAvailability.OFFLINE, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_offline4));
        videoBitmaps.put(ContactAvailability.BUSY, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_busy4));
        videoBitmaps.put(ContactAvailability.UNAVAILABLE, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_not_available4));
        videoBitmaps.put(ContactAvailability.IDLE, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_idle4));
        videoBitmaps.put(ContactAvailability.DND, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_dnd4));

        videoBitmaps.put(ContactAvailability.AND_BUSY, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_busy4));
        videoBitmaps.put(ContactAvailability.AND_UNAVAILABLE, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_not_available4));
        videoBitmaps.put(ContactAvailability.AND_IDLE, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_idle4));
        videoBitmaps.put(ContactAvailability.AND_DND, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_dnd4));

        videoBitmaps.put(ContactAvailability.MAC_BUSY, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_busy4));
        videoBitmaps.put(ContactAvailability.MAC_UNAVAILABLE, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_not_available4));
        videoBitmaps.put(ContactAvailability.MAC_IDLE, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_idle4));
        videoBitmaps.put(ContactAvailability.MAC_DND, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_dnd4));
    }

    /**
     * Expects the table exactly as initVideoBitmaps filled it, since each get is dereferenced;
     * after the final clear the table is empty, so it must run only once per initialisation.
     */
    private void recycleVideoBitmaps() {
        videoBitmaps.get(ContactAvailability.OFFLINE).recycle();
        videoBitmaps.get(ContactAvailability.BUSY).recycle();
        videoBitmaps.get(ContactAvailability.UNAVAILABLE).recycle();
        videoBitmaps.get(ContactAvailability.IDLE).recycle();
        videoBitmaps.get(ContactAvailability.DND).recycle();

        videoBitmaps.get(ContactAvailability.AND_BUSY).recycle();
        videoBitmaps.get(ContactAvailability.AND_UNAVAILABLE).recycle();
        videoBitmaps.get(ContactAvailability.AND_IDLE).recycle();
        videoBitmaps.get(ContactAvailability.AND_DND).recycle();

        videoBitmaps.get(ContactAvailability.MAC_BUSY).recycle();
        videoBitmaps.get(ContactAvailability.MAC_UNAVAILABLE).recycle();
        videoBitmaps.get(ContactAvailability.MAC_IDLE).recycle();
        videoBitmaps.get(ContactAvailability.MAC_DND).recycle();

        videoBitmaps.clear();
    }

    /**
     * Collects the member's numbers in a fixed order: desktop 1 to 3, cellular, office, home,
     * skipping only nulls, so empty strings are kept. Example: desktop_phone1 "100",
     * desktop_phone2 null, cellular "0101" gives ["100", "0101"]; indexes chosen by the click
     * handlers refer to this order.
     */
    private ArrayList<String> getPresenceNumberList(Cursor cursor) {
        DebugLogger.LogUtil.info(TAG, "getPresenceNumberTypeList.....");

        ArrayList<String> alNumberList = new ArrayList<String>();
        DebugLogger.LogUtil.info(TAG, "desktop1 = " + cursor.getString(cursor.getColumnIndex("desktop_phone1")));
        if (cursor.getString(cursor.getColumnIndex("desktop_phone1")) != null) {
            alNumberList.add(cursor.getString(cursor.getColumnIndex("desktop_phone1")));
        }
        DebugLogger.LogUtil.info(TAG, "desktop2 = " + cursor.getString(cursor.getColumnIndex("desktop_phone2")));
        if (cursor.getString(cursor.getColumnIndex("desktop_phone2")) != null) {
            alNumberList.add(cursor.getString(cursor.getColumnIndex("desktop_phone2")));
        }
        DebugLogger.LogUtil.info(TAG, "desktop3 = " + cursor.getString(cursor.getColumnIndex("desktop_phone3")));
        if (cursor.getString(cursor.getColumnIndex("desktop_phone3")) != null) {
            alNumberList.add(cursor.getString(cursor.getColumnIndex("desktop_phone3")));
        }

        DebugLogger.LogUtil.info(TAG, "cellular = " + cursor.getString(cursor.getColumnIndex("cellular_phone")));
        if (cursor.getString(cursor.getColumnIndex("cellular_phone")) != null) {
            alNumberList.add(cursor.getString(cursor.getColumnIndex("cellular_phone")));
        }

        DebugLogger.LogUtil.info(TAG, "office = " + cursor.getString(cursor.getColumnIndex("office_telephone")));
        if (cursor.getString(cursor.getColumnIndex("office_telephone")) != null) {
            alNumberList.add(cursor.getString(cursor.getColumnIndex("office_telephone")));
        }

        DebugLogger.LogUtil.info(TAG, "home = " + cursor.getString(cursor.getColumnIndex("home_telephone")));
        if (cursor.getString(cursor.getColumnIndex("home_telephone")) != null) {
            alNumberList.add(cursor.getString(cursor.getColumnIndex("home_telephone")));
        }
        return alNumberList;
    }

    /**
     * Only five phone states get icons; other states that getPhoneStatusBitmap does not fold into
     * BUSY or FWD look up nothing and leave the row icon unchanged.
     */
    @SuppressWarnings("deprecation")
    private void initPresenceBitmaps() {
        presenceBitmaps = new Hashtable<PhoneStatus, Bitmap>();
        Resources resources = getResources();

        presenceBitmaps.put(PhoneStatus.OUTOFSRV, BitmapFactory.decodeResource(resources, R.drawable.presnce_call_available4));
        presenceBitmaps.put(PhoneStatus.IDLE, BitmapFactory.decodeResource(resources, R.drawable.presnce_call_idle4));
        presenceBitmaps.put(PhoneStatus.BUSY, BitmapFactory.decodeResource(resources, R.drawable.presnce_call_busy4));
        presenceBitmaps.put(PhoneStatus.DND, BitmapFactory.decodeResource(resources, R.drawable.presnce_call_dnd4));
        presenceBitmaps.put(PhoneStatus.FWD, BitmapFactory.decodeResource(resources, R.drawable.presnce_call_away_busy4));
    }

    /**
     * Like recycleVideoBitmaps, it expects all five entries and leaves the table empty, so it runs
     * once per initialisation.
     */
    private void recyclePresenceBitmaps() {
        presenceBitmaps.get(PhoneStatus.OUTOFSRV).recycle();
        presenceBitmaps.get(PhoneStatus.IDLE).recycle();
        presenceBitmaps.get(PhoneStatus.BUSY).recycle();
        presenceBitmaps.get(PhoneStatus.DND).recycle();
        presenceBitmaps.get(PhoneStatus.FWD).recycle();

        presenceBitmaps.clear();
    }

    /**
     * Collapses ranges of phone states before the lookup: ordinals from ICM_TALK through BUSY
     * become BUSY and those from FWD through FWD_BUSYNA_ICR become FWD. Example: ICM_TALK shows
     * the busy icon. The ordinal must fall inside the enum for values()[] to succeed.
     */
    private Bitmap getPhoneStatusBitmap(int phone_status) {
        Bitmap phoneBitmap = null;
        if ((phone_status >= PhoneStatus.ICM_TALK.ordinal()) && (phone_status <= PhoneStatus.BUSY.ordinal())) {
            phone_status = PhoneStatus.BUSY.ordinal();
        } else if ((phone_status >= PhoneStatus.FWD.ordinal()) && (phone_status <= PhoneStatus.FWD_BUSYNA_ICR.ordinal())) {
            phone_status = PhoneStatus.FWD.ordinal();
        }
        PhoneStatus pStatus = PhoneStatus.values()[phone_status];
        phoneBitmap = presenceBitmaps.get(pStatus);
        return phoneBitmap;
    }

    /**
     * Ordinals at or above END fall back to the UNAVAILABLE bitmap; states with no table entry
     * return null and bindView then hides the video icon.
     */
    private Bitmap getVideoStatusBitmap(int video_status) {
        Bitmap videoBitmap = null;
        if (video_status < ContactAvailability.END.ordinal()) {
            ContactAvailability vStatus = ContactAvailability.values()[video_status];
            videoBitmap = videoBitmaps.get(vStatus);
        } else {
            videoBitmap = videoBitmaps.get(ContactAvailability.UNAVAILABLE);
        }
        return videoBitmap;
    }

    /**
     * Binds the number entry view, attaches the shared text watcher, and either shows digits
     * already in the buffer or resets an empty buffer.
     */
    private void initDialer() {
        DebugLogger.LogUtil.debug(TAG, "@initDialer");
        mNumEntryView = (TextView) findViewById(R.id.transfer_destination_num_entry);
        mNumEntryView.addTextChangedListener(etTextWatcher);
        String dtmfBuffer = dialBuffer.getEditValue();
        if (TextUtils.isEmpty(dtmfBuffer)) {
            dialBuffer.reset("");
        } else {
            mNumEntryView.setText(dtmfBuffer);
        }
    }

    /**
     * Both message codes 1 and 2 re-fetch all presence members and swap the adapter's cursor;
     * CursorAdapter.changeCursor closes the previous one. Other codes are only logged.
     */
    private void processTransferMessage(Message msg) {
        switch (msg.what) {
            case 1:
                DebugLogger.LogUtil.debug(TAG, "@processTransferDestinationHandler : MESSAGE_PRESENCE_NOTIFY");
                if (presenceAdapter != null) {
                    // The field is reassigned before changeCursor so methods that scan
                    // presenceCursor see the same rows the list shows.
                    presenceCursor = dbHelper.fetchAllPresenceMembers(true);
                    presenceAdapter.changeCursor(presenceCursor);
                    presenceAdapter.notifyDataSetChanged();
                } else {
                    DebugLogger.LogUtil.error(TAG, "processTransferDestinationHandler : mPresenceAdapter is null");
                }
                break;

            case 2:
                DebugLogger.LogUtil.debug(TAG, "@processTransferDestinationHandler : MESSAGE_PRESENCE_NOTIFY_STD");
                if (presenceAdapter != null) {
                    presenceCursor = dbHelper.fetchAllPresenceMembers(true);
                    presenceAdapter.changeCursor(presenceCursor);
                    presenceAdapter.notifyDataSetChanged();
                } else {
                    DebugLogger.LogUtil.error(TAG, "processTransferDestinationHandler : mPresenceAdapter is null");
                }
                break;

            default:
                DebugLogger.LogUtil.error(TAG, "@processTransferDestinationHandler : unknown msg=" + msg.what);
                break;
        }
    }

    /**
     * Static nested class so it keeps no implicit reference to an activity; the weak reference
     * lets a finished activity be collected, and messages arriving after it is gone are dropped.
     */
    public static class TransferHandler extends Handler {
        private WeakReference<TransferDestinationActivity> activityRef;

        public TransferHandler(TransferDestinationActivity activity) {
            this.activityRef = new WeakReference<TransferDestinationActivity>(activity);
        }

        /**
         * Called only from onDestroy, and only when the handler still points at that instance.
         */
        private void clearActivity() {
            this.activityRef.clear();
        }

        /**
         * Re-targets the shared handler at a newly created activity so existing senders reach it.
         */
        public void updateActivity(TransferDestinationActivity activity) {
            this.activityRef.clear();
            this.activityRef = new WeakReference<TransferDestinationActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Both the reference field and its referent are checked, so messages after clear or
            // garbage collection are ignored.
            if (activityRef != null) {
                TransferDestinationActivity activity = activityRef.get();
                if (activity != null) {
                    activity.processTransferMessage(msg);
                }
            }
        }
    }

    /**
     * Sends message code 40007 with the tone name as obj to PhoneService's common handler; with no
     * handler the tone is skipped and an error is logged.
     */
    private void playDtmfSound(String sound) {
        // play dtmf sound via common message handler
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40007;
            msg.obj = sound;
            PhoneService.commonMsgHandler.sendMessage(msg);
        } else {
            DebugLogger.LogUtil.error(TAG, "@playDtmfSound : PhoneService.mCommonMsgHandler is null");
        }
    }

    /**
     * Sets the keypad height from the screen's smallest width in dp. The checks run in increasing
     * order and each later match overwrites the height, so the largest matching bucket wins, and a
     * width below every threshold keeps the raw value 240 in pixels rather than dp.
     */
    private void setLayout() {
        DebugLogger.LogUtil.debug(TAG, "@setLayout");

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        float scaleFactor = metrics.density;
        // Pixels divided by density give dp, e.g. 1080 by 1920 pixels at density 3 is 360 by 640
        // dp, so the smallest width is 360.
        float widthDp = widthPixels / scaleFactor;
        float heightDp = heightPixels / scaleFactor;
        float smallestWidth = Math.min(widthDp, heightDp);

        DebugLogger.LogUtil.debug(TAG, "@scaleFactor:" + scaleFactor);
        DebugLogger.LogUtil.debug(TAG, "@deviceWidthDip:" + widthDp);
        DebugLogger.LogUtil.debug(TAG, "@deviceHeightDip:" + heightDp);
        DebugLogger.LogUtil.debug(TAG, "@smallestWidth:" + smallestWidth);

        // keypad height reset
        int height = 0;

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        display = wm.getDefaultDisplay();

        // Orientation is judged from the display's current width and height; a wider than tall
        // display takes the landscape branch.
        int current_width = display.getWidth();
        int current_height = display.getHeight();

        // keypad height reset
        height = 240;

        // Landscape needs more than 320 dp for the phone height, e.g. 360 dp gives 160 dp, 480
        // pixels at density 3; exactly 320 keeps the raw 240 pixels.
        if (current_width > current_height) {
            if (smallestWidth > 320) { // phone
                DebugLogger.LogUtil.debug(TAG, "@landscape: phone");
                height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics());
            }

            if (smallestWidth >= 533) { // 7" tablet
                DebugLogger.LogUtil.debug(TAG, "@landscape: 7 inch tablet");
                height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 242, getResources().getDisplayMetrics());
            }

            if (smallestWidth >= 720) { // 10" tablet
                DebugLogger.LogUtil.debug(TAG, "@landscape: 10 inch tablet");
                height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 301, getResources().getDisplayMetrics());
            }
        } else {
            // Portrait accepts 320 dp and up, e.g. 360 dp gives 240 dp; 533 dp or more gives 242
            // dp, and 720 dp or more 301 dp.
            if (smallestWidth >= 320) { // phone
                DebugLogger.LogUtil.debug(TAG, "@portrait: phone");
                height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, getResources().getDisplayMetrics());
            }

            if (smallestWidth >= 533) { // 7" tablet
                DebugLogger.LogUtil.debug(TAG, "@portrait: 7 inch tablet");
                height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 242, getResources().getDisplayMetrics());
            }

            if (smallestWidth >= 720) { // 10" tablet
                DebugLogger.LogUtil.debug(TAG, "@portrait: 10 inch tablet");
                height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 301, getResources().getDisplayMetrics());
            }
        }

        mKeypadLayout = (LinearLayout) findViewById(R.id.transfer_destination_keypad);
        // The existing layout params are changed in place; the new height takes effect on the
        // keypad's next layout pass.
        mKeypadLayout.getLayoutParams().height = height;
    }

    /**
     * Scrolls the list back to the row last located by a search and redraws the chip row, which
     * may have changed while another screen was open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DebugLogger.LogUtil.debug(TAG, "onResume");
        presenceList.setSelectionFromTop(lastScrollPosition, 0);
        showFinalSelectItem();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLogger.LogUtil.debug(TAG, "onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DebugLogger.LogUtil.debug(TAG, "onRestart");
    }

    /**
     * Releases everything the instance owns. The lock matches runQueryOnBackgroundThread so a
     * filter result is either closed here or closes itself. Bitmaps are recycled only after being
     * created, and the shared handler is detached only if it still points at this instance, so a
     * newer instance keeps its messages.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLogger.LogUtil.debug(TAG, "onDestroy");

        synchronized (this) {
            destroyed = true;
            if (searchCursor != null) searchCursor.close();
        }
        if (presenceCursor != null) presenceCursor.close();
        if (numberDialog != null) numberDialog.dismiss();

        if (finalSelectedMembers != null) finalSelectedMembers.clear();
        if (pendingMembers != null) pendingMembers.clear();

        if (videoBitmaps != null) recycleVideoBitmaps();
        if (presenceBitmaps != null) recyclePresenceBitmaps();

        if (mTransferHandler != null && mTransferHandler.activityRef.get() == this) {
            // Pending presence refreshes (codes 1 and 2) are removed before the reference is
            // cleared.
            mTransferHandler.removeMessages(1);
            mTransferHandler.removeMessages(2);
            mTransferHandler.clearActivity();
        }

        ScreenManager.releaseUnlockScreen(getWindow());

        // remove current activity
        ActivityStackManager.getInstance().removeSubActivity(this);
    }

    /**
     * The Up button finishes without setting a result, so the caller sees RESULT_CANCELED; every
     * menu item is reported as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Only RESULT_OK from the advanced search is processed. The result carries four pairs of lists
     * (shared, speed, contacts, ldap), each record paired by index with its chosen number. Each
     * record is tried against the presence list first and otherwise added as a non-presence
     * member, and each successful add replaces the previous selection, so the last one added wins.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DebugLogger.LogUtil.debug(TAG, "onActivityResult.....");

        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_ADVANCED_SEARCH:
                        // Record ids and chosen numbers come as parallel lists; both must be
                        // present for the group to be handled.
                        ArrayList<Integer> sharedSelectList = data.getIntegerArrayListExtra("shared_list");
                        ArrayList<String> selectSharedNumList = data.getStringArrayListExtra("shared_number_list");
                        if ((sharedSelectList != null) && (selectSharedNumList != null)) {
                            DebugLogger.LogUtil.debug(TAG, "onActivityResult : selectSharedList size=" + sharedSelectList.size());
                            // index advances for every record, including ones that could not be
                            // loaded, so numbers stay aligned with their records.
                            int index = 0;
                            for (Integer sharedRecord : sharedSelectList) {
                                TransferMember transMember = getTransferMemberFromShared(sharedRecord);
                                if (transMember != null) {
                                    // The number list must be at least as long as the record list,
                                    // since get(index) is called for each record.
                                    String strNumber = selectSharedNumList.get(index);
                                    transMember.setNumberPosition(strNumber);

                                    // A true result means the member was found in the presence
                                    // list; the row then shows the chosen number and a matching
                                    // type 3 selection takes it too.
                                    boolean bAddedPresence = checkShouldAddPresenceMember(transMember.getMemberKey(), 1, transMember.getSelectedNumber());
                                    if (bAddedPresence == true) {
                                        // columnForNumber gives the cursor column holding that
                                        // number, or -1 when none matches, in which case the row
                                        // display is left as it was.
                                        int number_column = transMember.columnForNumber(strNumber);
                                        DebugLogger.LogUtil.debug(TAG, "@onActivityResult : numColIndex [" + number_column + "]");
                                        if (number_column != -1) {
                                            presenceAdapter.setNumberColumn(transMember.getMemberKey(), number_column);
                                            presenceAdapter.notifyDataSetChanged();

                                            for (TransferMember existing : finalSelectedMembers) {
                                                if (existing.getSearchType() != 3)
                                                    continue;

                                                if (existing.getMemberKey() == transMember.getMemberKey()) {
                                                    existing.setNumberPosition(strNumber);
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        // Members not in the presence list are added through the
                                        // separate path that also tracks pendingMembers.
                                        addNotPresenceMember(transMember);
                                    }
                                } else {
                                    DebugLogger.LogUtil.error(TAG, "onActivityResult : transMember is null!!!");
                                }
                                index++;
                            }
                        }
                        // Speed dial records are loaded with the shared-member fetch but tagged as
                        // search type 5.
                        ArrayList<Integer> speedSelectList = data.getIntegerArrayListExtra("speed_list");
                        ArrayList<String> selectSpeedNumList = data.getStringArrayListExtra("speed_number_list");
                        if ((speedSelectList != null) && (selectSpeedNumList != null)) {
                            DebugLogger.LogUtil.debug(TAG, "onActivityResult : selectSpeedList size=" + speedSelectList.size());
                            int index = 0;
                            for (Integer speedRecord : speedSelectList) {
                                TransferMember transMember = getTransferMemberFromSpeed(speedRecord);
                                if (transMember != null) {
                                    String strNumber = selectSpeedNumList.get(index);
                                    transMember.setNumberPosition(strNumber);

                                    boolean bAddedPresence = checkShouldAddPresenceMember(transMember.getMemberKey(), 1, transMember.getSelectedNumber());
                                    if (bAddedPresence == true) {
                                        int number_column = transMember.columnForNumber(strNumber);
                                        DebugLogger.LogUtil.debug(TAG, "@onActivityResult : numColIndex [" + number_column + "]");
                                        if (number_column != -1) {
                                            presenceAdapter.setNumberColumn(transMember.getMemberKey(), number_column);
                                            presenceAdapter.notifyDataSetChanged();

                                            for (TransferMember existing : finalSelectedMembers) {
                                                if (existing.getSearchType() != 3)
                                                    continue;

                                                if (existing.getMemberKey() == transMember.getMemberKey()) {
                                                    existing.setNumberPosition(strNumber);
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        addNotPresenceMember(transMember);
                                    }
                                } else {
                                    DebugLogger.LogUtil.error(TAG, "onActivityResult : transMember is null!!!");
                                }
                                index++;
                            }
                        }
                        // Contact ids arrive as strings and are looked up in the device's contacts
                        // provider.
                        ArrayList<String> contactsSelectList = data.getStringArrayListExtra("contacts_list");
                        ArrayList<String> selectContactNumList = data.getStringArrayListExtra("contact_number_list");
                        if ((contactsSelectList != null) && (selectContactNumList != null)) {
                            DebugLogger.LogUtil.debug(TAG, "onActivityResult : selectContactList size=" + contactsSelectList.size());
                            int index = 0;
                            for (String contactRecord : contactsSelectList) {
                                TransferMember transMember = getTransferMemberFromContacts(contactRecord);
                                if (transMember != null) {
                                    String strNumber = selectContactNumList.get(index);
                                    transMember.setNumberPosition(strNumber);

                                    boolean bAddedPresence = checkShouldAddPresenceMember(transMember.getMemberKey(), 2, transMember.getSelectedNumber());
                                    if (bAddedPresence == true) {
                                        int number_column = transMember.columnForNumber(strNumber);
                                        DebugLogger.LogUtil.debug(TAG, "@onActivityResult : numColIndex [" + number_column + "]");
                                        if (number_column != -1) {
                                            presenceAdapter.setNumberColumn(transMember.getMemberKey(), number_column);
                                            presenceAdapter.notifyDataSetChanged();

                                            for (TransferMember existing : finalSelectedMembers) {
                                                if (existing.getSearchType() != 3)
                                                    continue;

                                                if (existing.getMemberKey() == transMember.getMemberKey()) {
                                                    existing.setNumberPosition(strNumber);
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        addNotPresenceMember(transMember);
                                    }
                                } else {
                                    DebugLogger.LogUtil.error(TAG, "onActivityResult : transMember is null!!!");
                                }
                                index++;
                            }
                        }
                        // LDAP records are loaded from the local LDAP table as search type 2.
                        ArrayList<Integer> ldapSelectList = data.getIntegerArrayListExtra("ldap_list");
                        ArrayList<String> selectLdapNumList = data.getStringArrayListExtra("ldap_number_list");
                        if ((ldapSelectList != null) && (selectLdapNumList != null)) {
                            DebugLogger.LogUtil.debug(TAG, "onActivityResult : selectLdapList size=" + ldapSelectList.size());
                            int index = 0;
                            for (Integer ldapRecord : ldapSelectList) {
                                TransferMember transMember = getTransferMemberFromLdap(ldapRecord);
                                if (transMember != null) {
                                    String strNumber = selectLdapNumList.get(index);
                                    transMember.setNumberPosition(strNumber);

                                    boolean bAddedPresence = checkShouldAddPresenceMember(transMember.getMemberKey(), 3, transMember.getSelectedNumber());
                                    if (bAddedPresence == true) {
                                        int number_column = transMember.columnForNumber(strNumber);
                                        DebugLogger.LogUtil.debug(TAG, "@onActivityResult : numColIndex [" + number_column + "]");
                                        if (number_column != -1) {
                                            presenceAdapter.setNumberColumn(transMember.getMemberKey(), number_column);
                                            presenceAdapter.notifyDataSetChanged();

                                            for (TransferMember existing : finalSelectedMembers) {
                                                if (existing.getSearchType() != 3)
                                                    continue;

                                                if (existing.getMemberKey() == transMember.getMemberKey()) {
                                                    existing.setNumberPosition(strNumber);
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        addNotPresenceMember(transMember);
                                    }
                                } else {
                                    DebugLogger.LogUtil.error(TAG, "onActivityResult : transMember is null!!!");
                                }
                                index++;
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case Activity.RESULT_CANCELED:
                DebugLogger.LogUtil.debug(TAG, "onActivityResult: canceled");
                break;
            default:
                break;
        }
    }

    // selects the member in the presence list if it is there; returns false when it is not
    private boolean checkShouldAddPresenceMember(int memberKey, int searchType, String number) {
        // The member row is fetched first only to confirm it exists in the presence table; the
        // presence list cursor is then scanned row by row for the same key to find its list
        // position.
        Cursor memberCursor = dbHelper.fetchPresenceMember(memberKey, true);
        if (memberCursor != null) {
            DebugLogger.LogUtil.debug(TAG, "@checkShouldAddPresenceMember : user existing presence table");
            if (memberCursor.getCount() > 0) {
                if (presenceCursor != null && presenceList != null && presenceAdapter != null) {
                    // The saved position is restored only on the not-found path; on a match the
                    // cursor is left on the matched row.
                    int savedPosition = presenceCursor.getPosition();
                    presenceCursor.moveToFirst();
                    while (!presenceCursor.isAfterLast()) {
                        if (memberKey == presenceCursor.getInt(presenceCursor.getColumnIndex("member_key"))) {
                            DebugLogger.LogUtil.debug(TAG, "@checkShouldAddPresenceMember : already existing presence list member");
                            int position = presenceCursor.getPosition();
                            // getChildAt returns null when there is no child at that index, and
                            // then only the ListView's checked state is updated.
                            View itemView = presenceList.getChildAt(position);
                            TransferMember transMember = new TransferMember(getApplicationContext(), memberCursor, 3, number);
                            transMember.setNumberPosition(number);
                            // addSelectedMember may refuse the member (self, connected call, own
                            // station number, duplicate). The method still returns true, because
                            // the member was found in the list, so the caller does not add it as a
                            // non-presence member.
                            if (addSelectedMember(transMember)) {
                                if (itemView != null) {
                                    ((CheckBox) itemView.findViewById(R.id.checkbox_transfer_add_presence)).setChecked(true);
                                }
                                presenceList.setItemChecked(position, true);
                                int number_column = transMember.columnForNumber(number);
                                DebugLogger.LogUtil.debug(TAG, "@checkShouldAddPresenceMember : numColIndex [" + number_column + "]");
                                if (number_column != -1) {
                                    presenceAdapter.setNumberColumn(memberKey, number_column);
                                }
                            }
                            presenceAdapter.notifyDataSetChanged();
                            // Stored so onResume scrolls the located row into view.
                            lastScrollPosition = position;
                            memberCursor.close();
                            return true;
                        }
                        presenceCursor.moveToNext();
                    }
                    presenceCursor.moveToPosition(savedPosition);
                }
            }
            memberCursor.close();
        }
        return false;
    }

    /**
     * Selects a member found outside the presence list. After the same self and connected-call
     * checks as addSelectedMember, it compares with pendingMembers by search type, then replaces
     * both pending and final selections with this member and clears every check in the presence
     * list.
     */
    private boolean addNotPresenceMember(TransferMember transMember) {
        if (transMember == null) {
            DebugLogger.LogUtil.error(TAG, "addNotPresenceMember: member is null");
            return false;
        }

        if (transMember.getMemberKey() == CommonPrefs.getUserKey(getApplicationContext())) {
            DebugLogger.LogUtil.error(TAG, "addNotPresenceMember: Myself member");
            return false;
        }

        if (currentCallNumber != null) {
            ArrayList<String> phoneNumbers = transMember.getNumbers();
            if (phoneNumbers != null && phoneNumbers.contains(currentCallNumber)) {
                DebugLogger.LogUtil.error(TAG, "@addNotPresenceMember : current call connected number [" + currentCallNumber + "]");
                WidgetManager.showSnackBar(TransferDestinationActivity.this, getResources().getString(R.string.current_call_connected_error), Snackbar.SnackbarDuration.LENGTH_SHORT);
                finalSelectedMembers.clear();
                return false;
            }
        }

        // Duplicate keys by type: 0 and unknown types by member key, 5 and 2 by record id, 1 by
        // contact id, 4 by selected number. With an empty pendingMembers the loop body never runs,
        // so none of these checks, including the null contact id and null number refusals, apply.
        for (TransferMember existing : pendingMembers) {
            if (transMember.getSearchType() == 0) {
                if (existing.getMemberKey() == transMember.getMemberKey()) {
                    DebugLogger.LogUtil.error(TAG, "addNotPresenceMember : duplicate member");
                    return false;
                }
            } else if (transMember.getSearchType() == 5) {
                if (existing.getRecordId() == transMember.getRecordId()) {
                    DebugLogger.LogUtil.error(TAG, "addNotPresenceMember : duplicate member");
                    return false;
                }
            } else if (transMember.getSearchType() == 1) {
                if (transMember.getContactId() != null) {
                    if (transMember.getContactId().equals(existing.getContactId())) {
                        DebugLogger.LogUtil.debug(TAG, "duplicate member");
                        return false;
                    }
                } else {
                    DebugLogger.LogUtil.error(TAG, "addNotPresenceMember : member contact id is null");
                    return false;
                }
            } else if (transMember.getSearchType() == 2) {
                if (existing.getRecordId() == transMember.getRecordId()) {
                    DebugLogger.LogUtil.error(TAG, "addNotPresenceMember : duplicate member");
                    return false;
                }
            } else if (transMember.getSearchType() == 4) {
                if (transMember.getSelectedNumber() != null) {
                    if (transMember.getSelectedNumber().equals(existing.getSelectedNumber())) {
                        DebugLogger.LogUtil.error(TAG, "addNotPresenceMember : duplicate number");
                        return false;
                    }
                } else {
                    DebugLogger.LogUtil.error(TAG, "addNotPresenceMember : number is null");
                    return false;
                }
            } else {
                if (existing.getMemberKey() == transMember.getMemberKey()) {
                    DebugLogger.LogUtil.error(TAG, "addNotPresenceMember : duplicate member");
                    return false;
                }
            }
        }

        pendingMembers.clear();
        pendingMembers.add(transMember);

        // uncheck all presence list check boxes
        for (int i = 0; i < presenceList.getCount(); i++) {
            // getChildAt only reaches rows currently laid out, so off-screen rows rely on
            // setItemChecked, which bindView copies onto the checkbox when they are shown.
            View itemView = presenceList.getChildAt(i);
            if (itemView != null) {
                CheckBox presenceCheckBox = (CheckBox) itemView.findViewById(R.id.checkbox_transfer_add_presence);
                presenceCheckBox.setChecked(false);
            }
            presenceList.setItemChecked(i, false);
        }

        // The new member replaces any presence selection, so OK is enabled just below with exactly
        // one member.
        finalSelectedMembers.clear();
        finalSelectedMembers.add(transMember);

        if (finalSelectedMembers.size() == 0) {
            okButton.setEnabled(false);
        } else {
            okButton.setEnabled(true);
        }
        return true;
    }

    /**
     * Loads an LDAP record as search type 2; the member is built before the cursor is closed, and
     * a member with no numbers yields null.
     */
    private TransferMember getTransferMemberFromLdap(int recordId) {
        DebugLogger.LogUtil.info(TAG, "getTransferMemberFromLDAP.....");
        TransferMember transMember = null;
        Cursor ldapCursor = dbHelper.fetchLdapMember(recordId);
        if (ldapCursor != null) {
            transMember = new TransferMember(getApplicationContext(), ldapCursor, 2, null);
            ldapCursor.close();
            if (transMember.getNumbers().size() == 0) {
                DebugLogger.LogUtil.debug(TAG, "getTransferMemberFromLDAP: No number");
                transMember = null;
            }
        } else {
            DebugLogger.LogUtil.error(TAG, "getTransferMemberFromLDAP: cursor is null");
        }
        return transMember;
    }

    /**
     * Queries the contacts provider's phone data rows for the contact id and builds a search type
     * 1 member from the first row; no numbers yields null.
     */
    private TransferMember getTransferMemberFromContacts(String contactRecord) {
        DebugLogger.LogUtil.info(TAG, "getTransferMemberFromContacts.....");
        TransferMember transMember = null;
        String selection = "contact_id NOTNULL AND contact_id=?";
        String[] selectionArgs = {contactRecord};
        Cursor numberCursor = getApplicationContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, selection, selectionArgs, null);
        numberCursor.moveToFirst();
        transMember = new TransferMember(getApplicationContext(), numberCursor, 1, null);
        numberCursor.close();
        if (transMember.getNumbers().size() == 0) {
            DebugLogger.LogUtil.debug(TAG, "getTransferMemberFromContacts: No number");
            transMember = null;
        }
        return transMember;
    }

    /**
     * Loads a shared directory record as search type 0; a null cursor or a member with no numbers
     * yields null.
     */
    private TransferMember getTransferMemberFromShared(long sharedRecord) {
        TransferMember transMember = null;
        Cursor sharedCursor = dbHelper.fetchSharedMemberById(sharedRecord);
        if (sharedCursor != null) {
            transMember = new TransferMember(getApplicationContext(), sharedCursor, 0, null);
            sharedCursor.close();
            if (transMember.getNumbers().size() == 0) {
                DebugLogger.LogUtil.debug(TAG, "getTransferMemberFromShared: No number");
                transMember = null;
            }
        } else {
            DebugLogger.LogUtil.debug(TAG, "getTransferMemberFromShared: cursor is null");
        }
        return transMember;
    }

    /**
     * Uses the shared-member fetch with the speed record id but tags the member as search type 5,
     * which the duplicate checks compare by record id.
     */
    private TransferMember getTransferMemberFromSpeed(long speedRecord) {
        TransferMember transMember = null;
        Cursor speedCursor = dbHelper.fetchSharedMemberById(speedRecord);
        if (speedCursor != null) {
            transMember = new TransferMember(getApplicationContext(), speedCursor, 5, null);
            speedCursor.close();
            if (transMember.getNumbers().size() == 0) {
                DebugLogger.LogUtil.debug(TAG, "getTransferMemberFromSpeed: No number");
                transMember = null;
            }
        } else {
            DebugLogger.LogUtil.debug(TAG, "getTransferMemberFromSpeed: cursor is null");
        }
        return transMember;
    }

    /**
     * Shown after a presence row is checked. When the member has more than one number, a
     * single-choice dialog lets the user pick which one is used; a member with one number gets no
     * dialog.
     */
    private void showPresenceNumberList(int clickPosition) {
        DebugLogger.LogUtil.debug(TAG, "@showPresenceTransferDestNumberList");

        Cursor cursor = (Cursor) presenceList.getAdapter().getItem(clickPosition);
        final TransferMember transMember = new TransferMember(getApplicationContext(), cursor, 3, null);
        ArrayList<String> alNumberList = transMember.getNumbers();

        if (alNumberList.size() > 1) {
            // dismiss and release dialog
            if (numberDialog != null && numberDialog.isShowing()) {
                numberDialog.dismiss();
            }

            // Dialog items are in getNumbers order, so the clicked position indexes straight back
            // into that list.
            final String[] numItems = alNumberList.toArray(new String[alNumberList.size()]);
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int position) {
                    String number = transMember.getNumbers().get(position);
                    DebugLogger.LogUtil.debug(TAG, "@showPresenceTransferDestNumberList.onClick : Change to Number(" + number + ")");
                    transMember.setNumberPosition(number);
                    int number_column = transMember.columnForNumber(number);
                    DebugLogger.LogUtil.debug(TAG, "@showPresenceTransferDestNumberList.onClick : numColIndex [" + number_column + "]");
                    if (number_column != -1) {
                        presenceAdapter.setNumberColumn(transMember.getMemberKey(), number_column);
                        presenceAdapter.notifyDataSetChanged();

                        // The selection holds a separate TransferMember, so the chosen number is
                        // copied onto the selected type 3 member with the same key.
                        for (TransferMember existingMember : finalSelectedMembers) {
                            if (existingMember.getSearchType() != 3)
                                continue;

                            if (existingMember.getMemberKey() == transMember.getMemberKey()) {
                                existingMember.setNumberPosition(number);
                                break;
                            }
                        }
                    }
                    showFinalSelectItem();
                    // Dismisses through the field, which points at this dialog because it was
                    // created just below.
                    numberDialog.dismiss();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.destination_number_settings));
            // -1 means no item starts selected.
            builder.setSingleChoiceItems(numItems, -1, onClickListener);

            numberDialog = builder.create();
            numberDialog.setCancelable(true);
            numberDialog.show();
        } else {
            DebugLogger.LogUtil.debug(TAG, "@showPresenceTransferDestNumberList : alNumberList size is 1");
        }
    }

    /**
     * Opens the same number chooser for any presence row without changing the selection; it still
     * updates the number of a selected member with the same key. The long click is consumed even
     * when there is no chooser, so no short click follows.
     */
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent != null && parent.equals(presenceList)) {
            Cursor cursor = (Cursor) presenceList.getAdapter().getItem(position);
            final TransferMember transMember = new TransferMember(getApplicationContext(), cursor, 3, null);
            ArrayList<String> alNumberList = transMember.getNumbers();
            // One number or none leaves nothing to choose and only logs.
            if (alNumberList.size() > 1) {
                // dismiss and release dialog
                if (numberDialog != null && numberDialog.isShowing()) {
                    numberDialog.dismiss();
                }
                final String[] numItems = alNumberList.toArray(new String[alNumberList.size()]);
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int position) {
                        String number = transMember.getNumbers().get(position);
                        DebugLogger.LogUtil.debug(TAG, "@onItemLongClick : Change to Number(" + number + ")");
                        transMember.setNumberPosition(number);
                        int number_column = transMember.columnForNumber(number);
                        DebugLogger.LogUtil.debug(TAG, "@onItemLongClick : numColIndex [" + number_column + "]");
                        if (number_column != -1) {
                            presenceAdapter.setNumberColumn(transMember.getMemberKey(), number_column);
                            presenceAdapter.notifyDataSetChanged();

                            for (TransferMember existingMember : finalSelectedMembers) {
                                if (existingMember.getSearchType() != 3)
                                    continue;

                                if (existingMember.getMemberKey() == transMember.getMemberKey()) {
                                    existingMember.setNumberPosition(number);
                                    break;
                                }
                            }
                        }
                        showFinalSelectItem();
                        numberDialog.dismiss();
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.destination_number_settings));
                builder.setSingleChoiceItems(numItems, -1, onClickListener);

                numberDialog = builder.create();
                numberDialog.setCancelable(true);
                numberDialog.show();
            } else {
                DebugLogger.LogUtil.error(TAG, "@onItemLongClick : alNumberList size is less than 1");
            }
            return true;
        }

        return false;
    }

    /**
     * Toggles the tapped row. Checking it runs duplicate, number and add checks and undoes the
     * toggle on any refusal; unchecking removes the member by key. The chip row and list are
     * refreshed at the end in both cases.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent != null && parent.equals(presenceList)) {
            DebugLogger.LogUtil.debug(TAG, "@onItemClick : clicked position [" + position + "] id [" + id + "]");
            CheckBox memberCheckBox = (CheckBox) view.findViewById(R.id.checkbox_transfer_add_presence);
            if (memberCheckBox == null) {
                DebugLogger.LogUtil.error(TAG, "@onItemClick : CheckBox is null");
                return;
            }
            memberCheckBox.toggle();
            // The ListView's checked state is kept equal to the checkbox so bindView redraws it
            // correctly.
            presenceList.setItemChecked(position, memberCheckBox.isChecked());

            // List positions equal cursor rows here because the list has no header rows.
            presenceCursor.moveToPosition(position);

            if (memberCheckBox.isChecked()) {
                DebugLogger.LogUtil.debug(TAG, "@onItemClick : CheckBox is checked");
                if (finalSelectedMembers != null && finalSelectedMembers.size() > 0) {
                    for (TransferMember selecedMember : finalSelectedMembers) {
                        // Tapping a member already selected shows a message and puts the row back
                        // to unchecked.
                        if (selecedMember.getMemberKey() == presenceCursor.getInt(presenceCursor.getColumnIndex("member_key"))) {
                            DebugLogger.LogUtil.error(TAG, "@onItemClick : duplicate selected member");
                            WidgetManager.showSnackBar(TransferDestinationActivity.this, selecedMember.getName() + getResources().getString(R.string.is_already_added_member), Snackbar.SnackbarDuration.LENGTH_SHORT);
                            memberCheckBox.toggle();
                            presenceList.setItemChecked(position, memberCheckBox.isChecked());
                            return;
                        }
                    }
                }

                ArrayList<String> alNumberList = getPresenceNumberList(presenceCursor);
                int selectNumIndex = 0;
                DebugLogger.LogUtil.debug(TAG, "onItemClick: mSearchLastConstraint:" + lastSearchConstraint);
                if (lastSearchConstraint != null) {
                    // Same number preselection as the autocomplete: exact match with the last
                    // filter constraint first, then the first number containing it, otherwise the
                    // first number.
                    selectNumIndex = alNumberList.indexOf(lastSearchConstraint);
                    if (selectNumIndex == -1) {
                        for (int i = 0; i < alNumberList.size(); i++) {
                            String number = alNumberList.get(i);
                            if (number != null && number.contains(lastSearchConstraint)) {
                                selectNumIndex = i;
                                break;
                            }
                        }
                    }
                }
                DebugLogger.LogUtil.debug(TAG, "onItemClick: selectNumIndex:" + selectNumIndex);
                if (selectNumIndex < 0) selectNumIndex = 0;

                if (alNumberList.size() > 0) {
                    TransferMember transMember = new TransferMember(getApplicationContext(), presenceCursor, 3, alNumberList.get(selectNumIndex));
                    transMember.setNumberPosition(alNumberList.get(selectNumIndex));
                    DebugLogger.LogUtil.debug(TAG, "@onItemClick : " + transMember.getMemberKey() + ", " + transMember.getName());

                    if (finalSelectedMembers != null) {
                        for (TransferMember selecedMember : finalSelectedMembers) {
                            if (selecedMember.getMemberKey() == transMember.getMemberKey()) {
                                DebugLogger.LogUtil.error(TAG, "@onItemClick : duplicate selected member");
                                WidgetManager.showSnackBar(TransferDestinationActivity.this, transMember.getName() + getResources().getString(R.string.is_already_added_member), Snackbar.SnackbarDuration.LENGTH_SHORT);
                                memberCheckBox.toggle();
                                presenceList.setItemChecked(position, memberCheckBox.isChecked());
                                return;
                            }
                        }
                    } else {
                        DebugLogger.LogUtil.error(TAG, "@onItemClick : mFinalSelectedMembers is null");
                    }

                    // A successful add opens the number chooser; a refusal reverts the checkbox
                    // and list state.
                    boolean bAdded = addSelectedMember(transMember);
                    if (bAdded == true) {
                        showPresenceNumberList(position);
                    } else {
                        memberCheckBox.toggle();
                        presenceList.setItemChecked(position, memberCheckBox.isChecked());
                    }
                } else {
                    // The message names the member by first_name, or desktop_phone1 when the name
                    // is empty.
                    String name = presenceCursor.getString(presenceCursor.getColumnIndex("first_name"));
                    if (!TextUtils.isEmpty(name)) {
                        name = presenceCursor.getString(presenceCursor.getColumnIndex("first_name"));
                    } else {
                        name = presenceCursor.getString(presenceCursor.getColumnIndex("desktop_phone1"));
                    }
                    WidgetManager.showSnackBar(TransferDestinationActivity.this, name + getResources().getString(R.string.has_no_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    memberCheckBox.toggle();
                    presenceList.setItemChecked(position, memberCheckBox.isChecked());
                }
            } else {
                DebugLogger.LogUtil.debug(TAG, "@onItemClick : CheckBox is not checked");
                // Removes by the key of the tapped row; nothing changes when no selected member
                // has that key.
                removeSelectedMember(presenceCursor.getInt(presenceCursor.getColumnIndex("member_key")));
            }
            showFinalSelectItem();
            // Rebinding visible rows makes each checkbox show the ListView's current checked state
            // again.
            if (presenceAdapter != null) presenceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Finds the last selected member with the key (the loop does not stop at the first match),
     * removes it, then sets OK from whether anything remains.
     */
    private void removeSelectedMember(int key) {
        int index = -1;
        for (int i = 0; i < finalSelectedMembers.size(); i++) {
            if (key == finalSelectedMembers.get(i).getMemberKey()) index = i;
        }
        if (index != -1) {
            DebugLogger.LogUtil.debug(TAG, "@removeSelecedMember : remove member key [" + key + "] position [" + index + "]");
            finalSelectedMembers.remove(index);
        }

        if (finalSelectedMembers.size() == 0) {
            okButton.setEnabled(false);
        } else {
            okButton.setEnabled(true);
        }
    }

    /**
     * Validates a member and makes it the only selection. It refuses null, the user's own key, any
     * member owning the connected call's number and a selected number equal to the own station
     * number, and the last two also drop the current selection. Duplicates against
     * finalSelectedMembers use the same per-type rules as addNotPresenceMember.
     */
    private boolean addSelectedMember(TransferMember transMember) {
        if (transMember == null) {
            DebugLogger.LogUtil.debug(TAG, "@addSelectedMember : member is null");
            return false;
        }

        if (transMember.getMemberKey() == CommonPrefs.getUserKey(getApplicationContext())) {
            DebugLogger.LogUtil.debug(TAG, "@addSelectedMember : Myself member");
            return false;
        }

        if (currentCallNumber != null) {
            ArrayList<String> phoneNumbers = transMember.getNumbers();
            if (phoneNumbers != null && phoneNumbers.contains(currentCallNumber)) {
                DebugLogger.LogUtil.error(TAG, "@addSelectedMember : current call connected number [" + currentCallNumber + "]");
                WidgetManager.showSnackBar(TransferDestinationActivity.this, getResources().getString(R.string.current_call_connected_error), Snackbar.SnackbarDuration.LENGTH_SHORT);
                finalSelectedMembers.clear();
                return false;
            }
        }

        String selectedNum = transMember.getSelectedNumber();
        // getMyStationNum must not be null because equals is called on it.
        String myStationNum = callcontrol.PhoneStatus.getInstance().getMyStationNum(getApplicationContext());
        if (myStationNum.equals(selectedNum)) {
            DebugLogger.LogUtil.error(TAG, "@addSelectedMember : my station number [" + selectedNum + "]");
            WidgetManager.showSnackBar(TransferDestinationActivity.this, getResources().getString(R.string.you_can_not_select_yourself), Snackbar.SnackbarDuration.LENGTH_SHORT);
            finalSelectedMembers.clear();
            return false;
        }

        // finalSelectedMembers holds at most one member, so this compares with the current
        // selection only; an empty selection skips all duplicate checks.
        for (TransferMember existing : finalSelectedMembers) {
            if (transMember.getSearchType() == 0) {
                if (existing.getMemberKey() == transMember.getMemberKey()) {
                    DebugLogger.LogUtil.debug(TAG, "@addSelectedMember : duplicate member");
                    WidgetManager.showSnackBar(TransferDestinationActivity.this, existing.getName() + getResources().getString(R.string.duplicate_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    return false;
                }
            } else if (transMember.getSearchType() == 5) {
                if (existing.getRecordId() == transMember.getRecordId()) {
                    DebugLogger.LogUtil.debug(TAG, "@addSelectedMember : duplicate member");
                    WidgetManager.showSnackBar(TransferDestinationActivity.this, existing.getName() + getResources().getString(R.string.duplicate_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    return false;
                }
            } else if (transMember.getSearchType() == 1) {
                if (transMember.getContactId() != null) {
                    if (transMember.getContactId().equals(existing.getContactId())) {
                        DebugLogger.LogUtil.debug(TAG, "@addSelectedMember : duplicate member");
                        WidgetManager.showSnackBar(TransferDestinationActivity.this, existing.getName() + getResources().getString(R.string.duplicate_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        return false;
                    }
                } else {
                    DebugLogger.LogUtil.error(TAG, "@addSelectedMember : member contact id is null");
                    return false;
                }
            } else if (transMember.getSearchType() == 2) {
                if (existing.getRecordId() == transMember.getRecordId()) {
                    DebugLogger.LogUtil.debug(TAG, "@addSelectedMember : duplicate member");
                    WidgetManager.showSnackBar(TransferDestinationActivity.this, existing.getName() + getResources().getString(R.string.duplicate_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    return false;
                }
            } else if (transMember.getSearchType() == 4) {
                if (transMember.getSelectedNumber() != null) {
                    if (transMember.getSelectedNumber().equals(existing.getSelectedNumber())) {
                        DebugLogger.LogUtil.debug(TAG, "@addSelectedMember : duplicate number");
                        WidgetManager.showSnackBar(TransferDestinationActivity.this, existing.getName() + getResources().getString(R.string.duplicate_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                        return false;
                    }
                } else {
                    DebugLogger.LogUtil.error(TAG, "@addSelectedMember : number is null");
                    return false;
                }
            } else {
                if (existing.getMemberKey() == transMember.getMemberKey()) {
                    DebugLogger.LogUtil.debug(TAG, "@addSelectedMember : duplicate member");
                    WidgetManager.showSnackBar(TransferDestinationActivity.this, existing.getName() + getResources().getString(R.string.duplicate_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
                    return false;
                }
            }
        }

        DebugLogger.LogUtil.debug(TAG, "@addSelectedMember : success add member key [" + transMember.getMemberKey() + "]");

        // Clearing pendingMembers too keeps a non-presence pick from lingering beside the new
        // presence selection.
        pendingMembers.clear();
        finalSelectedMembers.clear();
        finalSelectedMembers.add(transMember);

        if (finalSelectedMembers.size() == 0) {
            okButton.setEnabled(false);
        } else {
            okButton.setEnabled(true);
        }
        return true;
    }

    /**
     * Removes the member from the pending list and clears the whole selection, so OK always ends
     * up disabled.
     */
    public void removeFinalMember(TransferMember transMember) {
        pendingMembers.remove(transMember);
        finalSelectedMembers.clear();

        if (finalSelectedMembers.size() == 0) {
            okButton.setEnabled(false);
        } else {
            okButton.setEnabled(true);
        }
    }

    /**
     * Rebuilds the chip row from finalSelectedMembers; tapping a chip removes that member and
     * disables OK. The scroll view is hidden as INVISIBLE when empty, which keeps its space in the
     * layout.
     */
    private void showFinalSelectItem() {
        DebugLogger.LogUtil.debug(TAG, "@showFinalSelectItem : process");

        if (finalSelectLayout == null || finalSelectScroll == null) return;

        // remove all highlight items
        finalSelectLayout.removeAllViews();

        if (finalSelectedMembers == null) return;
        int allSize = finalSelectedMembers.size();
        DebugLogger.LogUtil.debug(TAG, "@showFinalSelectItem : allSize [" + allSize + "]");

        if (allSize > 0) {
            for (int index = 0; index < allSize; index++) {
                final TransferMember transMember = finalSelectedMembers.get(index);
                MemberButton item = new MemberButton(TransferDestinationActivity.this, transMember);
                item.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        MemberButton item = ((MemberButton) view);
                        // The chip's tag is read as a String and passed on for logging only.
                        final String key = (String) item.getTag();
                        final TransferMember transMember = item.getTransferMember();
                        DebugLogger.LogUtil.debug(TAG, "@showFinalSelectItem.setOnClickListener : key [" + key + "] searchType [" + transMember.getSearchType() + "]");

                        deleteFinalSelectItem(transMember, key);
                        okButton.setEnabled(false);
                    }
                });
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The margins are raw pixels, not dp, so chip spacing varies with screen density.
                param.setMargins(16, 12, 16, 12);
                param.gravity = Gravity.CENTER;
                finalSelectLayout.addView(item, param);
            }
            finalSelectScroll.setVisibility(View.VISIBLE);
        } else {
            finalSelectScroll.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Removes a member from both selection lists and, when it appears in the presence list, flips
     * that row's checked state so the checkbox clears. Returns early if the layout or list is
     * missing or nothing is selected.
     */
    private void deleteFinalSelectItem(TransferMember transMember, String key) {
        DebugLogger.LogUtil.debug(TAG, "@deleteFinalSelectItem : process [" + transMember.getSearchType() + "] key [" + key + "]");

        if (finalSelectLayout == null || finalSelectedMembers == null) return;

        int allSize = finalSelectedMembers.size();
        DebugLogger.LogUtil.debug(TAG, "@deleteFinalSelectItem : allSize [" + allSize + "]");

        // An empty selection returns before the chip row is rebuilt.
        if (allSize > 0) finalSelectedMembers.remove(transMember);
        else return;
        DebugLogger.LogUtil.debug(TAG, "@deleteFinalSelectItem : mFinalSelectedMembers size [" + finalSelectedMembers.size() + "]");

        pendingMembers.remove(transMember);

        // removeFinalMember clears the whole selection and disables OK, not just this member.
        removeFinalMember(transMember);
        int position = -1;

        // find presence position
        int presenceCursorCnt = presenceCursor.getCount();
        // Scans presence rows for the member's key; position stays -1 when the member came from
        // outside the presence list.
        for (int i = 0; i < presenceCursorCnt; i++) {
            presenceCursor.moveToPosition(i);
            int memberKey = presenceCursor.getInt(presenceCursor.getColumnIndex("member_key"));
            if (memberKey == transMember.getMemberKey()) {
                removeSelectedMember(memberKey);
                position = i;
                break;
            }
        }

        // Flipping rather than clearing assumes the matched row was checked, so a checked row
        // becomes unchecked.
        boolean isSelect = presenceList.isItemChecked(position);
        presenceList.setItemChecked(position, !isSelect);
        presenceAdapter.notifyDataSetChanged();

        showFinalSelectItem();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        DebugLogger.LogUtil.debug(TAG, "@onScrollStateChanged : scrollState [" + scrollState + "]");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
