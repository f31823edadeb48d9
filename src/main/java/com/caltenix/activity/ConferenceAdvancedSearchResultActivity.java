/*
 * Shows a tabbed picker of conference members found by one keyword in up to four sources: shared
 * members, phone contacts, LDAP and speed-dial groups, each enabled by a preference. onCreate adds
 * a tab per enabled source and posts request messages to the static ActivityHandler.
 * handleSearchMessage starts each search and counts pending ones in pendingSearchCount. Matching
 * finish messages fill the lists from the local database or from the in-memory contact list. Rows
 * the user checks may open a number-choice dialog that records a destination number per row id.
 * The OK button returns the selected ids and numbers in the result Intent.
 */
package com.caltenix.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.CursorTreeAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.entity.call.ConferenceMember;
import com.caltenix.entity.call.ContactEntry;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.CacheManager;
import com.caltenix.platform.ScreenManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.SIPService;
import com.caltenix.uc.pbx.UcPbxManager;
import com.caltenix.util.HangulMatcher;
import com.nispok.snackbar.Snackbar.SnackbarDuration;

import account.CommonPrefs;
import account2.VersionConfig;
import account2.VersionConfig.CallControlMode;
import account2.VersionConfig.ClientType;
import ldap.LdapServerInfo;
import ldap.LdapServerRegistry;
import presence.PresenceConstants.ContactAvailability;
import presence.PresenceConstants.ImStatus;
import presence.PresenceConstants.PhoneStatus;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * The handler lint warning is suppressed because ActivityHandler is a static nested class that
 * reaches the activity only through a WeakReference, so pending messages never keep a destroyed
 * instance alive.
 */
@SuppressLint("HandlerLeak")
public class ConferenceAdvancedSearchResultActivity extends TabActivity 
implements View.OnClickListener, TabHost.OnTabChangeListener {

    private static final String TAG = "ConferenceAdvancedSearchResultActivity";	
    
    /**
     * Request and finish codes come in pairs: handling a REQ code increments pendingSearchCount
     * and starts one source search, and handling the matching IND_FINISH code decrements it and
     * builds that source's list.
     */
    private static final int MSG_REQ_SEARCH_CONTACTS = 0;
    private static final int MSG_IND_FINISH_SEARCH_CONTACTS = 1;
    private static final int MSG_REQ_SEARCH_SHARED = 2;
    private static final int MSG_IND_FINISH_SEARCH_SHARED = 3;
    private static final int MSG_REQ_SEARCH_LDAP = 4;
    private static final int MSG_IND_FINISH_SEARCH_LDAP = 5;
    private static final int MSG_REQ_SEARCH_SPEED = 6;
    private static final int MSG_IND_FINISH_SEARCH_SPEED = 7;
    
    /**
     * Delay in milliseconds after which startProgress's timeout task dismisses the progress
     * dialog, even if pendingSearchCount has not reached zero.
     */
    private static final int PROGRESS_TIMEOUT_MS = 30000;
	
	/**
	 * Public result codes handled by handleSearchMessage. The two picture codes only redraw the
	 * shared list, the shared codes forward to a finish code, and the LDAP codes check a result
	 * value first. Values 10 to 15 must stay distinct from the private codes 0 to 7, because the
	 * same switch handles both groups.
	 */
	public static final int MSG_RES_SHARED_PICTURE = 10;
	public static final int MSG_RES_SHARED = 11;
	public static final int MSG_RES_LDAP_PROXY = 12;
	public static final int MSG_RES_SHARED_PICTURE_STD = 13;
	public static final int MSG_RES_SHARED_STD = 14;
	public static final int MSG_RES_LDAP_PROXY_STD = 15;

    // Source types for the destination number dialog
    private static final int SEARCH_SUB_SHARED = 0;
    private static final int SEARCH_SUB_CONTACTS = 1;
    private static final int SEARCH_SUB_LDAP = 2;
    private static final int SEARCH_SUB_CBSPEED = 5;
	
    /**
     * Static, so a single handler outlives each activity instance. onCreate either creates it or
     * points it at the new instance, and onDestroy strips its messages and detaches it only while
     * it still refers to the instance being destroyed.
     */
    public static ActivityHandler searchHandler;
    /**
     * Searches started but not yet finished. Every finish case dismisses the progress dialog when
     * this drops back to zero.
     */
    private int pendingSearchCount;
    /**
     * Taken from the "conference_limit" extra, which defaults to 0. With a limit of 0, any
     * selection at all fails the OK-button check.
     */
    private int maxMemberCount;
	
	/**
	 * Contact search hits in cursor order. List positions here equal contactsListView positions,
	 * which getSelectedContactIds relies on when it reads checked states.
	 */
	private ArrayList<ContactEntry> contactResults = new ArrayList<ContactEntry>();
    /**
     * Index of contactResults by contact id. addContactItem uses it to keep a contact with several
     * phone rows from appearing twice.
     */
    private HashMap<Long, ContactEntry> contactEntriesById = new HashMap<Long, ContactEntry>();
    private String searchKeyword;
	private SqliteDbAdapter dbManager;
    private VersionConfig accountSettings = null;
	/**
	 * Assigned and closed on the contacts worker thread, and closed again in onDestroy. Both
	 * places lock on the activity, so onDestroy never closes it in the middle of a scan.
	 */
	private volatile Cursor contactsCursor;
    private Cursor sharedCursor;
    private Cursor ldapCursor;
    /**
     * Speed group cursor. SpeedResultAdapter.notifyDataSetChanged replaces it with a fresh query,
     * and onDestroy closes whichever instance is current.
     */
    private Cursor speedGroupCursor;
    /**
     * Holds the children cursor last returned by SpeedResultAdapter.getChildrenCursor, and
     * onDestroy closes it.
     */
    private Cursor speedChildrenCursor;
    private LdapResultAdapter ldapAdapter;
    private ContactsResultAdapter contactsAdapter;
    private SharedResultAdapter sharedAdapter;
    private SpeedResultAdapter speedAdapter;
    /**
     * At most one number dialog is tracked. Opening a new one first dismisses a showing one, and
     * each choice listener dismisses the dialog stored here.
     */
    private AlertDialog numberDialog;
    /**
     * Call-status icons keyed by PhoneStatus, built in onCreate and recycled in onDestroy.
     * getPhoneStatusBitmap folds ranges of raw status values onto these keys.
     */
    private Hashtable<PhoneStatus, Bitmap> phoneStatusBitmaps;

    private ProgressDialog progressDialog;
    private Runnable progressTimeoutTask;
    private ListView sharedListView;
    private ListView contactsListView;
    private ListView ldapListView;
    private ExpandableListView speedListView;
    private TextView sharedEmptyView;
    private TextView contactsEmptyView;
    private TextView ldapEmptyView;
    private TextView speedEmptyView;
    
    /**
     * Used as a set of selected speed-dial row ids, with each value equal to its key. Starting a
     * shared or speed search clears it, because those searches rebuild the speed rows.
     */
    private HashMap<Long, Long> selectedSpeedRowIds = new HashMap<Long, Long>();
    private Context activityContext;
    /**
     * Column positions in sharedCursor, cached for bindView. getSharedCursorColumnIndex must run
     * each time sharedCursor is replaced and before an adapter binds rows from it.
     */
    private int sharedNameColumn;
    private int sharedOfficeColumn;
    private int sharedImStatusColumn;
    private int sharedPhoneStatusColumn;
    private int sharedVideoStatusColumn;
    private int ldapNameColumn;
    private int ldapOfficeColumn;
    
    /**
     * Read from default shared preferences in onCreate. Shared and speed default to true, contacts
     * and LDAP to false.
     */
    private boolean searchShared;
    private boolean searchContacts;
    private boolean searchLdap;
    private boolean searchSpeed;    
    /**
     * Destination number picked per selected row. Shared, LDAP and speed maps are keyed by the
     * row's _id, and the contacts map by contact id. Entries are added by
     * createDestinationNumberDialog, removed when a row is unchecked, and read by onClick.
     */
    private HashMap<Long, String> sharedNumbers = new HashMap<Long, String>();
    private HashMap<Long, String> ldapNumbers = new HashMap<Long, String>();
    private HashMap<Long, String> contactNumbers = new HashMap<Long, String>();
    private HashMap<Long, String> speedNumbers = new HashMap<Long, String>();
    /**
     * Video-status icons keyed by ContactAvailability. getVideoStatusBitmap falls back to the
     * UNAVAILABLE entry for raw values at or past END.
     */
    private Hashtable<ContactAvailability, Bitmap> videoStatusBitmaps;
    /**
     * Both flags start true so that a source never requested does not hold back the shared and
     * speed list build. Each REQ case sets its own flag false and its finish case sets it back.
     */
    private boolean sharedSearchDone = true;
    private boolean speedSearchDone = true;
    
    /**
     * Restyles the tab strip so only the selected tab looks open. Each tab's four divider views
     * are shown or hidden by its position. onResume also calls this so the styling is right on
     * first display.
     */
    @Override
    public void onTabChanged(String tabId) {
        DebugLogger.LogUtil.debug(TAG, "@onTabChanged : current tab [" + tabId + "]");
        
        // Re-applies the selected/unselected colour selector to the current tab's title, so it
        // follows the state_selected flag.
        TabHost tabHost = getTabHost();
        if (tabHost.getCurrentTabView() != null) {
        	TextView tab = (TextView)tabHost.getCurrentTabView().findViewById(R.id.tab_indicator_title);
        	applyTabTextColor(tab);
        }

        TabWidget tabWidget = tabHost.getTabWidget();
        int currentIndex = tabHost.getCurrentTab();
        int allCount = tabWidget.getTabCount();

        // For DBG
        DebugLogger.LogUtil.debug(TAG, "@onTabChanged : current index [" + currentIndex + "]");
        DebugLogger.LogUtil.debug(TAG, "@onTabChanged : allCount [" + allCount + "]");

        // Example with three tabs and index 1 selected: tabs 0 and 2 show top and bottom dividers
        // and hide side ones. Tab 1 hides top and bottom and shows left, and shows right because 1
        // is not the last index 2.
        for (int i = 0; i < allCount; i++) {
            View view = tabWidget.getChildTabViewAt(i);
            if (view != null) {
            	View bottomDivider = view.findViewById(R.id.tab_indicator_bottom_divider); 
            	View leftDivider = view.findViewById(R.id.tab_indicator_left_divider);
            	View rightDivider = view.findViewById(R.id.tab_indicator_right_divider); 
            	View topDivider = view.findViewById(R.id.tab_indicator_top_divider);
            	
                if (currentIndex != i) {
                	bottomDivider.setVisibility(View.VISIBLE);
                	leftDivider.setVisibility(View.GONE); 
                	rightDivider.setVisibility(View.GONE);
                	topDivider.setVisibility(View.VISIBLE);
                } else {
                	// The first tab never shows a left divider. Its right divider appears only
                	// when another tab follows it.
                	if (currentIndex == 0) {
                		bottomDivider.setVisibility(View.GONE);
                		leftDivider.setVisibility(View.GONE); 
                		if (allCount != 1) {
                    		rightDivider.setVisibility(View.VISIBLE);
                		} else {
                			rightDivider.setVisibility(View.GONE);
                		}
                	} else {
                		// Any later selected tab shows a left divider, and a right divider unless
                		// it is the last tab.
                		bottomDivider.setVisibility(View.GONE);
                		leftDivider.setVisibility(View.VISIBLE); 
                		if (currentIndex != allCount - 1 ) {
                    		rightDivider.setVisibility(View.VISIBLE);
                		} else {
                			rightDivider.setVisibility(View.GONE);
                		}
                	}
                	topDivider.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Handles the OK and Cancel buttons. OK gathers the selected ids from each enabled source,
     * checks the total against maxMemberCount, and stores ids and chosen numbers as Intent extras
     * before finishing with RESULT_OK. Cancel finishes with RESULT_CANCELED, and any other view is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        DebugLogger.LogUtil.debug(TAG, "onClick......");
        Intent intent = getIntent();

        if (v.getId() == R.id.conference_advmember_ok) {

            DebugLogger.LogUtil.debug(TAG, "onClick......(OK) ");
            
            ArrayList<Integer> alSharedIdList = null;
            ArrayList<Integer> alLDAPIdList = null;
            ArrayList<String> alContactsIdList = null;
            ArrayList<Integer> alSpeedIdList = null;
            int iSharedCount = 0;
            int iContactCount = 0;
            int iLDAPCount = 0;
            int iSpeedCount = 0;

            // A source that is switched off contributes nothing, so its list stays null and its
            // count stays 0.
            if (searchShared) {
                alSharedIdList = getSelectedSharedIds();
                if (alSharedIdList != null)
                    iSharedCount = alSharedIdList.size();
            }

            if (searchContacts) {
                alContactsIdList = getSelectedContactIds();
                if (alContactsIdList != null)
                    iContactCount = alContactsIdList.size();
            }

            if (searchLdap) {
                alLDAPIdList = getSelectedLdapIds();
                if (alLDAPIdList != null)
                    iLDAPCount = alLDAPIdList.size();
            }
            
            // Speed selections are counted only under the same two conditions onCreate used to add
            // the speed tab.
            if (accountSettings.isSpeedDialSearchFeatureAvailable() && searchSpeed) {
                alSpeedIdList = getSelectedSpeedIds();
                if (alSpeedIdList != null)
                    iSpeedCount = alSpeedIdList.size();
            }

            DebugLogger.LogUtil.debug(TAG, "onClick : sharedCount=" + iSharedCount);
            DebugLogger.LogUtil.debug(TAG, "onClick : contactsCount=" + iContactCount);
            DebugLogger.LogUtil.debug(TAG, "onClick : ldapCount=" + iLDAPCount);
            DebugLogger.LogUtil.debug(TAG, "onClick : speedCount=" + iSpeedCount);
            DebugLogger.LogUtil.debug(TAG, "onClick : mMaxSelectedMemberCount=" + maxMemberCount);

            // Example: a limit of 5 with 3 shared, 1 contact and 2 LDAP selections gives 6, which
            // is more than 5. A snackbar is shown and the activity stays open so the user can
            // deselect rows.
            if ((iSharedCount + iContactCount + iLDAPCount + iSpeedCount) > maxMemberCount) {
                WidgetManager.showSnackBar(
                        ConferenceAdvancedSearchResultActivity.this,
                        getString(R.string.exceed_conference_attendees), 
                        SnackbarDuration.LENGTH_SHORT);
                return;
            }

            // Each number list is built in the same order as its id list, so index i of both
            // refers to the same member.
            if (iSharedCount > 0) {
                intent.putIntegerArrayListExtra("shared_list", alSharedIdList);
                
                if (sharedNumbers.size() > 0) {
        	        ArrayList<String> selectedNumberList = new ArrayList<String>();
        	        int size = alSharedIdList.size();
        	        for(int i = 0; i < size; i++) {
        	        	int id = alSharedIdList.get(i);
        	        	// The int id is boxed to Long to match the map key. An id with no chosen
        	        	// number adds null, which keeps the two lists the same length.
        	        	String number = sharedNumbers.get(Long.valueOf(id));
        	        	selectedNumberList.add(number);
        	        }
        	        intent.putStringArrayListExtra("shared_number_list", selectedNumberList);
                }
            }

            if (iContactCount > 0) {
                intent.putStringArrayListExtra("contacts_list", alContactsIdList);
                
                if (contactNumbers.size() > 0) {
        	        ArrayList<String> selectedNumberList = new ArrayList<String>();
        	        int size = alContactsIdList.size();
        	        for(int i = 0; i < size; i++) {
        	        	String id = alContactsIdList.get(i);
        	        	// Contact ids travel as strings, so Long.valueOf parses them back to the
        	        	// Long keys used in contactNumbers.
        	        	String number = contactNumbers.get(Long.valueOf(id));
        	        	selectedNumberList.add(number);
        	        }
        	        intent.putStringArrayListExtra("contact_number_list", selectedNumberList);
                }
            }

            if (iLDAPCount > 0) {
                intent.putIntegerArrayListExtra("ldap_list", alLDAPIdList);
                
                if (ldapNumbers.size() > 0) {
        	        ArrayList<String> selectedNumberList = new ArrayList<String>();
        	        int size = alLDAPIdList.size();
        	        for(int i = 0; i < size; i++) {
        	        	int id = alLDAPIdList.get(i);
        	        	String number = ldapNumbers.get(Long.valueOf(id));
        	        	selectedNumberList.add(number);
        	        }
        	        intent.putStringArrayListExtra("ldap_number_list", selectedNumberList);
                }
            }
            
            if (iSpeedCount > 0) {
                intent.putIntegerArrayListExtra("speed_list", alSpeedIdList);
                
                if (speedNumbers.size() > 0) {
        	        ArrayList<String> selectedNumberList = new ArrayList<String>();
        	        int size = alSpeedIdList.size();
        	        for(int i = 0; i < size; i++) {
        	        	int id = alSpeedIdList.get(i);
        	        	String number = speedNumbers.get(Long.valueOf(id));
        	        	selectedNumberList.add(number);
        	        }
        	        intent.putStringArrayListExtra("speed_number_list", selectedNumberList);
                }
            }

            // The "from" extra is set to 6 on every OK result, whatever the selection.
            intent.putExtra("from", 6);
            setResult(RESULT_OK, intent);

        } else if (v.getId() == R.id.conference_advmember_cancel) {
            DebugLogger.LogUtil.debug(TAG, "onClick......(Cancel) ");
            setResult(RESULT_CANCELED, intent);
        } else {
        	// Clicks from any view other than the two buttons return here without finishing.
        	return;
        }
        
        finish();
    }

    /**
     * Any orientation value other than portrait or landscape, such as an undefined one, closes the
     * activity.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        DebugLogger.LogUtil.debug(TAG, "@onConfigurationChanged : process");

        switch (config.orientation) {
        case Configuration.ORIENTATION_PORTRAIT:
        case Configuration.ORIENTATION_LANDSCAPE:
            break;
        default:
            ConferenceAdvancedSearchResultActivity.this.finish();
            break;
        }
    }

    /**
     * Builds the screen and starts every enabled search. Views are bound first, then tabs are
     * added in a fixed order (shared, contacts, LDAP, speed), and then status bitmaps are decoded
     * before any adapter can bind rows. Stale search rows are deleted, search requests are queued
     * on the handler, and the activity is registered with the activity stack manager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLogger.LogUtil.debug(TAG, "onCreate......");

        WidgetManager.applyStatusBarColor(getWindow());
        setContentView(R.layout.conference_advanced_search_result);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
        contactNumbers.clear();
        ldapNumbers.clear();
        sharedNumbers.clear();
        
        activityContext = this;
		dbManager = SqliteDbAdapter.getInstance(activityContext);
        accountSettings = VersionConfig.getInstance(getApplicationContext());

        // Reuses the static handler when an earlier instance created it, pointing it at this
        // activity instead of allocating another.
        if (searchHandler == null) {
            searchHandler = new ActivityHandler(this);
        } else {
        	searchHandler.setActivity(this);
        }
        
        // The keyword is passed to every source search. The limit is read by the OK-button check.
        Intent intent = getIntent();
        searchKeyword = intent.getStringExtra("conference_advsearch_member");
        maxMemberCount = intent.getIntExtra("conference_limit", 0);

        DebugLogger.LogUtil.debug(TAG, "conference_advsearch_member = " + searchKeyword);

        Button okButton = (Button) findViewById(R.id.conference_advmember_ok);
        okButton.setOnClickListener(this);

        Button cancelButton = (Button) findViewById(R.id.conference_advmember_cancel);
        cancelButton.setOnClickListener(this);

        LinearLayout sharedPage = (LinearLayout) findViewById(R.id.conference_shared_search_result_list);
        sharedListView = (ListView) sharedPage.findViewById(R.id.conference_shared_search_result_list_lv);
        sharedEmptyView = (TextView) sharedPage.findViewById(R.id.conference_shared_search_result_list_empty);

        LinearLayout contactsSearchTab = (LinearLayout) findViewById(R.id.conference_contact_search_result_list);
        contactsListView = (ListView) contactsSearchTab.findViewById(R.id.conference_contact_search_result_list_lv);
        contactsEmptyView = (TextView) contactsSearchTab.findViewById(R.id.conference_contact_search_result_list_empty);

        LinearLayout ldapPage = (LinearLayout) findViewById(R.id.conference_ldap_search_result_list);
        ldapListView = (ListView) ldapPage.findViewById(R.id.conference_ldap_search_result_list_lv);
        ldapEmptyView = (TextView) ldapPage.findViewById(R.id.conference_ldap_search_result_list_empty);

        LinearLayout speedPage = (LinearLayout) findViewById(R.id.conference_speed_search_result_list);
        speedListView = (ExpandableListView) speedPage.findViewById(R.id.conference_speed_search_result_list_lv);
        speedEmptyView = (TextView) speedPage.findViewById(R.id.conference_speed_search_result_list_empty);

        sharedListView.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider));
        sharedListView.setDividerHeight(1);
        sharedListView.setSelector(R.drawable.list_selector_background);

        contactsListView.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider));
        contactsListView.setDividerHeight(1);
        contactsListView.setSelector(R.drawable.list_selector_background);

        ldapListView.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider));
        ldapListView.setDividerHeight(1);
        ldapListView.setSelector(R.drawable.list_selector_background);
        
        speedListView.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider));
        speedListView.setDividerHeight(1);
        speedListView.setSelector(R.drawable.list_selector_background);

        searchShared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("is_search_shared", true);
        searchContacts = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("is_search_contacts", false);
        searchLdap = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("is_search_ldap", false);
        searchSpeed = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("is_search_speed", true);

        DebugLogger.LogUtil.debug(TAG, "isCheckedShared:" + searchShared + ", isCheckedContacts:"
                + searchContacts + ", isCheckedLdap:" + searchLdap + ", mIsCheckedSpeed : " + searchSpeed);
        
        // With no source enabled, only a snackbar is shown. No tab is added and no search request
        // is queued below.
        if (!searchShared && !searchContacts && !searchLdap && !searchSpeed) {
            WidgetManager.showSnackBar(
                    ConferenceAdvancedSearchResultActivity.this,
                    getString(R.string.search_base_error), 
                    SnackbarDuration.LENGTH_SHORT);
        }

        TabHost tabHost = getTabHost();
        tabHost.setOnTabChangedListener(this);
        
        TabWidget tabWidget = tabHost.getTabWidget();

        // Tab indexes depend on which sources are enabled, because tabs are only appended. A
        // disabled source hides its list view instead.
        if (searchShared) {
        	View tabView = createTabIndicatorView(tabWidget, 
        			tabHost.getContext(), 
        			getString(R.string.shared_tab_name));
            
            tabHost.addTab(tabHost.newTabSpec(getString(R.string.shared_tab_name))
                    .setIndicator(tabView)
                    .setContent(R.id.conference_shared_search_result_list));
        } else {
            sharedListView.setVisibility(View.GONE);
        }

        if (searchContacts) {
        	View tabView = createTabIndicatorView(tabWidget,
        			tabHost.getContext(), 
        			getString(R.string.contact_tab_name));
            
            tabHost.addTab(tabHost.newTabSpec(getString(R.string.contact_tab_name))
                    .setIndicator(tabView)
                    .setContent(R.id.conference_contact_search_result_list));
        } else {
            contactsListView.setVisibility(View.GONE);
        }

        if (searchLdap) {
        	View tabView = createTabIndicatorView(tabWidget, 
        			tabHost.getContext(), 
        			getString(R.string.ldap_tab_name));
            
            tabHost.addTab(tabHost.newTabSpec(getString(R.string.ldap_tab_name))
                    .setIndicator(tabView)
                    .setContent(R.id.conference_ldap_search_result_list));
        } else {
            ldapListView.setVisibility(View.GONE);
        }

        // ensureSpeedTables guarantees a "station" and a "system" group row, which is why the
        // speed list later expands groups 0 and 1. If the group cursor is still null, onCreate
        // returns here and skips the searches and registration below.
        if (accountSettings.isSpeedDialSearchFeatureAvailable() && searchSpeed) {
        	View tabView = createTabIndicatorView(tabWidget, 
        			tabHost.getContext(),
        			getString(R.string.speed_tab_name));
            
            tabHost.addTab(tabHost.newTabSpec(getString(R.string.speed_tab_name))
                    .setIndicator(tabView)
                    .setContent(R.id.conference_speed_search_result_list));
            
            ensureSpeedTables();
            speedGroupCursor = dbManager.fetchAllSpeedGroups();
    		DebugLogger.LogUtil.error(TAG, "@groupcursor 2개");
            
            if (speedGroupCursor == null) {
                DebugLogger.LogUtil.error(TAG, "@setOnListViewAdapter : group cursor is null");
                return;
            }
        } else {
        	speedListView.setVisibility(View.GONE);
        }

        // Selects the first added tab, whichever source that is. The listener set above then
        // restyles the tab strip.
        tabHost.setCurrentTab(0);
        
        createPhoneStatusBitmaps();
        createVideoStatusBitmaps();

        // Removes search rows tagged 3 that are left over from an earlier search, so the finish
        // handlers read only this search's results. onDestroy clears the same rows.
        dbManager.deleteSearchSharedMembersBySearchFrom(3);
        dbManager.deleteSearchLDAPMembersBySearchFrom(3);

        // PREMIUM clients queue separate shared, LDAP and speed requests. Other client types send
        // one shared request when either shared or speed is enabled, because the speed list is
        // also built when the shared search finishes.
        if (accountSettings.getClientType().equals(ClientType.PREMIUM)) {
            if (searchShared) 
            	searchHandler.sendEmptyMessage(MSG_REQ_SEARCH_SHARED);
            if (searchLdap)
            	searchHandler.sendEmptyMessage(MSG_REQ_SEARCH_LDAP);
            if (accountSettings.isSpeedDialSearchFeatureAvailable() && searchSpeed)
            	searchHandler.sendEmptyMessage(MSG_REQ_SEARCH_SPEED);
        } else {
            if (searchShared || searchSpeed)
            	searchHandler.sendEmptyMessage(MSG_REQ_SEARCH_SHARED);
            if (searchLdap)
            	searchHandler.sendEmptyMessage(MSG_REQ_SEARCH_LDAP);
        }

        // The contacts search is also queued as a handler message and does not start the progress
        // dialog.
        if (searchContacts) {
            searchFromContacts(searchKeyword);
        }
        // The requests above are only queued. They run on the main looper after onCreate returns,
        // so each REQ case counts up from zero.
        pendingSearchCount = 0;
        
        ScreenManager.setUnlockScreen(getWindow(), false);
        ActivityStackManager.getInstance().addSubActivity(this);
    }

    /**
     * Main-thread handler that forwards every message to the activity's handleSearchMessage. The
     * activity is held weakly, and messages arriving after it has been collected or detached are
     * dropped.
     */
    public static class ActivityHandler extends Handler {
        private WeakReference<ConferenceAdvancedSearchResultActivity> activityRef;
        public ActivityHandler(ConferenceAdvancedSearchResultActivity activity) {
            activityRef = new WeakReference<ConferenceAdvancedSearchResultActivity>(activity);
        }

        /**
         * Drops the activity reference. onDestroy calls this so late messages reach no destroyed
         * instance.
         */
        private void clearActivity() {
            activityRef.clear();
        }
        
        /**
         * Replaces the reference so a reused handler delivers to the newest activity instance.
         */
        public void setActivity(ConferenceAdvancedSearchResultActivity activity) {
        	activityRef.clear();
            activityRef = new WeakReference<ConferenceAdvancedSearchResultActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null)
                return;

            ConferenceAdvancedSearchResultActivity mainActivity = activityRef.get();
            if (mainActivity != null) {
            	mainActivity.handleSearchMessage(msg);
            }
        }
    }

    /**
     * Runs each search step on the main thread. REQ cases count a pending search and start it, and
     * finish cases build a list adapter and dismiss progress at zero. The RES cases translate
     * result codes into finish messages.
     */
    public void handleSearchMessage(Message msg) {
        switch (msg.what) {
        case MSG_REQ_SEARCH_CONTACTS:
        {
        	// The contacts request increments the counter but never calls startProgress, so
        	// contacts alone show no progress dialog.
        	pendingSearchCount++;
            DebugLogger.LogUtil.debug(TAG, "@ConferenceAdvSearchHandler.handleMessage : " + 
                    "MESSAGE_REQ_START_SEARCH_FROM_CONTACTS" + 
                    " [" + pendingSearchCount + "]");
            final Bundle b = msg.getData();
            // The contacts provider query runs on a new thread so the main thread is not blocked.
            // The result list is then handed back through a finish message.
            new Thread(new Runnable() {
                public void run() {
                    String keyword = b.getString("search");
                    // For "*" there is no selection, so every phone row is read. Otherwise only
                    // rows with a contact_id are read. Rows are sorted by display name in
                    // localized order.
                    String selection = keyword.equals("*") ? null : "contact_id NOTNULL";
                    // The lock on the activity makes this query-scan-close sequence exclusive with
                    // the cursor close in onDestroy.
                    synchronized (ConferenceAdvancedSearchResultActivity.this) {
                    
                    contactsCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
                    		null, selection, null, "display_name COLLATE LOCALIZED ASC");
                    
                    if (contactsCursor != null) {
                        DebugLogger.LogUtil.debug(TAG, "[rowLength]: " + contactsCursor.getCount());
                    }
                    collectContactSearchResults(contactsCursor, keyword);
                    if (contactsCursor != null)
                        contactsCursor.close();
                    }
                    // Sent through the static handler, so the finish step runs on the main thread
                    // even though this code runs on the worker.
                    searchHandler.sendEmptyMessage(MSG_IND_FINISH_SEARCH_CONTACTS);
                }
            }).start();
        }
        break;
        case MSG_IND_FINISH_SEARCH_CONTACTS:
        {
        	// The adapter wraps contactResults directly, so list positions equal indexes into that
        	// list.
        	pendingSearchCount--;
            DebugLogger.LogUtil.debug(TAG, "@ConferenceAdvSearchHandler.handleMessage : " + 
                    "MESSAGE_IND_FINISH_SEARCH_CONTACTS" + " [" + pendingSearchCount + "]");
            contactsListView.setEmptyView(contactsEmptyView);
            contactsAdapter = new ContactsResultAdapter(
            		activityContext, R.layout.conference_advanced_search_result_contacts_list_row, 
            		contactResults);
            contactsListView.setAdapter(contactsAdapter);
            contactsListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            // The dialog is dismissed only when this was the last pending search.
            if (pendingSearchCount == 0 && progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        break;
        // Shows progress, counts the search, and marks shared as not done. This holds back the
        // combined build until the shared finish arrives.
        case MSG_REQ_SEARCH_SHARED:
        {
            startProgress();
            pendingSearchCount++;
            DebugLogger.LogUtil.debug(TAG, "@ConferenceAdvSearchHandler.handleMessage : " + 
                    "MESSAGE_REQ_START_SEARCH_FROM_SHARED" + 
                    " [" + pendingSearchCount + "]");

            sharedSearchDone = false;
            selectedSpeedRowIds.clear();
            searchFromShared(searchKeyword);
        }
        break;
        // Marks shared done, then builds the shared and speed lists only if the speed search has
        // also finished. Example: a PREMIUM client with both enabled queues two requests.
        // Whichever of this case and the speed finish runs second sees both flags true and builds
        // the lists.
        case MSG_IND_FINISH_SEARCH_SHARED:
        {            
        	sharedSearchDone = true;
            pendingSearchCount--;
            DebugLogger.LogUtil.debug(TAG, "@ConferenceAdvSearchHandler.handleMessage : " + 
                    "MESSAGE_IND_FINISH_SEARCH_SHARED" + 
                    " [" + pendingSearchCount + "]");
            
            if (sharedSearchDone && speedSearchDone) {
                if (searchShared) {
                    sharedListView.setEmptyView(sharedEmptyView);
                    // STANDARD reads rows of type 'uc'. PREMIUM passes an empty type with the flag
                    // true. Both read rows tagged 3, which the search wrote.
                    if (accountSettings.getClientType().equals(ClientType.STANDARD)) {
                        sharedCursor = dbManager.fetchSharedMembersByType("'uc'", false, 3);
                        
                        DebugLogger.LogUtil.debug(TAG, "MESSAGE_IND_FINISH_SEARCH_SHARED - Standard Db 'uc'");
                        
                    } else if (accountSettings.getClientType().equals(ClientType.PREMIUM)) {
                        sharedCursor = dbManager.fetchSharedMembersByType("", true, 3);
                        
                        DebugLogger.LogUtil.debug(TAG, "MESSAGE_IND_FINISH_SEARCH_SHARED - Premium Db");
                    }
        
                    if (sharedCursor != null) {
                        // Column indexes are refreshed before the adapter binds rows from the new
                        // cursor.
                        getSharedCursorColumnIndex();
                        sharedAdapter = new SharedResultAdapter(activityContext, sharedCursor);
                        sharedListView.setAdapter(sharedAdapter);
                        sharedListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    } else {
                        DebugLogger.LogUtil.error(TAG, "SharedCursor is null");
                    }
        
                    // Walks every shared row and compares its picture_index with the one stored
                    // for the same user key in the presence table. When they differ and both key
                    // and index are positive, a picture fetch is requested. Example: user_key 42
                    // with picture 7 while presence holds 5 triggers a request for 42.
                    if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(
                            VersionConfig.ClientType.PREMIUM) || VersionConfig.getInstance(getApplicationContext())
                            .getClientType().equals(VersionConfig.ClientType.BASIC)) {
                        if (sharedCursor != null) {
                            sharedCursor.moveToFirst();
                            while (!sharedCursor.isAfterLast()) {
        
                                int iuserKey = sharedCursor.getInt(sharedCursor.getColumnIndex("user_key"));
                                int iPictureKey = sharedCursor.getInt(sharedCursor.getColumnIndex("picture_index"));
        
                                // For DBG
                                DebugLogger.LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 iuserKey" + iuserKey);
                                DebugLogger.LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 iPictureKey" + iPictureKey);
        
                                // Stays -1 when the presence query returns null or no rows, so any
                                // positive row index counts as different.
                                int pictureIndex = -1;
        
                                Cursor cursor = dbManager.queryPresenceMembers(iuserKey, false);
                                if (cursor != null) {
                                    if (cursor.getCount() > 0) {
                                        pictureIndex = cursor.getInt(cursor.getColumnIndex("picture_index"));
                                    }
                                    cursor.close();
                                }
        
                                if (pictureIndex == iPictureKey) {
                                    DebugLogger.LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 pictureIndex == iPictureKey");
                                } else {
                                    if (iuserKey > 0 && iPictureKey > 0) {
                                        DebugLogger.LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 COMMON_MESSAGE_SEND_GET_USER_PICTURE");
                                        if (SIPService.commonHandler != null) {
                                            Message message = Message.obtain();
                                            // arg1 carries the user key of the row whose picture
                                            // differs.
                                            message.what = 40015;
        
                                            message.arg1 = iuserKey;
                                            message.arg2 = 0;
        
                                            SIPService.commonHandler.sendMessage(message);
                                        } else {
                                            DebugLogger.LogUtil.error(TAG, "@processSearchHandler : SIPService.mHandler is null");
                                        }
                                    }
                                }
                                sharedCursor.moveToNext();
                            }
                        }
                    } else if (VersionConfig.getInstance(getApplicationContext()).getClientType()
                            .equals(VersionConfig.ClientType.STANDARD)) {
                        if (sharedCursor != null) {
                            sharedCursor.moveToFirst();
                            while (!sharedCursor.isAfterLast()) {
        
                                int iuserKey = sharedCursor.getInt(sharedCursor.getColumnIndex("user_key"));
                                int iPictureKey = sharedCursor.getInt(sharedCursor.getColumnIndex("picture_index"));
        
                                // For DBG
                                DebugLogger.LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 iuserKey" + iuserKey);
                                DebugLogger.LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 iPictureKey" + iPictureKey);
        
                                int pictureIndex = -1;
        
                                Cursor cursor = dbManager.queryPresenceMembers(iuserKey, false);
                                if (cursor != null) {
                                    if (cursor.getCount() > 0) {
                                        pictureIndex = cursor.getInt(cursor.getColumnIndex("picture_index"));
                                    }
                                    cursor.close();
                                }
        
                                if (pictureIndex == iPictureKey) {
                                    DebugLogger.LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 pictureIndex == iPictureKey");
                                } else {
                                    if (iuserKey > 0 && iPictureKey > 0) {
                                        DebugLogger.LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 COMMON_MESSAGE_REQ_WEB_TASK");
                                        if (UcPbxManager.commonHandler != null) {
                                            Message message = Message.obtain();
                                            // STANDARD clients ask UcPbxManager to run a named web
                                            // task, passing the user key as its one string
                                            // argument.
                                            message.what = UcPbxManager.COMMON_MESSAGE_REQ_WEB_TASK;
                                            String[] value = { iuserKey + "" };
        
                                            Bundle data = new Bundle();
                                            data.putString("function", "get_Picture_FromKey");
                                            data.putStringArray("args", value);
                                            message.setData(data);
        
                                            UcPbxManager.commonHandler.sendMessage(message);
                                        } else {
                                            DebugLogger.LogUtil.error(TAG, "@processSearchHandler : UCPBXManager.mCommonMsgHandler is null");
                                        }
                                    }
                                }
                                sharedCursor.moveToNext();
                            }
                        }
                    }
        
                    // Redraws rows so pictures already cached on disk are picked up by bindView.
                    if (sharedAdapter != null)
                        sharedAdapter.notifyDataSetChanged();
                }
        
                // The speed list is rebuilt here because the shared and speed searches share one
                // completion gate.
                if (accountSettings.isSpeedDialSearchFeatureAvailable() && searchSpeed) {
                    DebugLogger.LogUtil.debug(TAG, "MESSAGE_IND_FINISH_SEARCH_SHARED - Standard Db 'station', 'system'");
        
                    speedListView.setEmptyView(speedEmptyView);
                    speedAdapter = new SpeedResultAdapter(speedGroupCursor, activityContext);
                    
                    speedListView.setAdapter(speedAdapter);
                    // Groups 0 and 1 are the two rows ensureSpeedTables creates in onCreate.
                    speedListView.expandGroup(0);
                    speedListView.expandGroup(1);
                    // Tapping a speed row toggles its membership in selectedSpeedRowIds. Selecting
                    // a row opens the number dialog, and if no number can be found the selection
                    // is undone.
                    speedListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
        
                        @Override
                        public boolean onChildClick(ExpandableListView parent, View groupView, int groupPosition, int childPosition, long id) {
                            DebugLogger.LogUtil.debug(TAG, "onchildclick : groupPosition=" + groupPosition + ", childPosition=" + childPosition);
                            if (speedAdapter != null) {
                                long rowId = speedAdapter.getChildId(groupPosition, childPosition);
                                // Acts only when the adapter's child id for this position equals
                                // the id the list passed in.
                                if (rowId == id) {
        
                                    if (selectedSpeedRowIds.containsKey(rowId)) {
                                        selectedSpeedRowIds.remove(rowId);
                                        // Deselecting also drops any number chosen for the row.
                                        speedNumbers.remove(id);
                                    } else {
                                        selectedSpeedRowIds.put(rowId, rowId);
        
                                        Cursor itemCursor = speedAdapter.getChild(groupPosition, childPosition);
                                        if (!createDestinationNumberDialog(SEARCH_SUB_CBSPEED, itemCursor, id))
                                            selectedSpeedRowIds.remove(rowId);
                                    }
                                    
                                    // Triggers the adapter's override, which re-queries the group
                                    // and children cursors and redraws the check boxes from
                                    // selectedSpeedRowIds.
                                    speedAdapter.notifyDataSetChanged();
                                }
                            }
                            // Returning true marks the click as handled.
                            return true;
                        }
                    });
                }
            }
            
            if (pendingSearchCount == 0 && progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        break;
        // Shows progress, counts the search, and sends the LDAP query request.
        case MSG_REQ_SEARCH_LDAP:
        {
            startProgress();
            pendingSearchCount++;
            DebugLogger.LogUtil.debug(TAG, "@ConferenceAdvSearchHandler.handleMessage : " + 
                    "MESSAGE_REQ_START_SEARCH_FROM_LDAP" + 
                    " [" + pendingSearchCount + "]");
            
            searchFromLDAP(searchKeyword);
        }
        break;
        // Reads LDAP results tagged 3 from the database. A null cursor leaves the LDAP list empty.
        case MSG_IND_FINISH_SEARCH_LDAP:
        {            
        	pendingSearchCount--;
            DebugLogger.LogUtil.debug(TAG, "@ConferenceAdvSearchHandler.handleMessage : " + 
                    "MESSAGE_IND_FINISH_SEARCH_LDAP" + 
                    " [" + pendingSearchCount + "]");
            
            ldapListView.setEmptyView(ldapEmptyView);
            ldapCursor = dbManager.fetchLdapMembers(3);
            if (ldapCursor != null) {
                getLdapCursorColumnIndex();
                ldapAdapter = new LdapResultAdapter(activityContext, ldapCursor);
                ldapListView.setAdapter(ldapAdapter);
                ldapListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            } else {
                DebugLogger.LogUtil.error(TAG, "mLdapCursor is null");
            }
            
            if (pendingSearchCount == 0 && progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        break;
        // Speed counterpart of the shared request. It clears row selections because the rows will
        // be rebuilt.
        case MSG_REQ_SEARCH_SPEED:
        {
            startProgress();
            pendingSearchCount++;
            DebugLogger.LogUtil.debug(TAG, "@ConferenceAdvSearchHandler.handleMessage : " + 
                    "MESSAGE_REQ_START_SEARCH_FROM_SPEED" + 
                    " [" + pendingSearchCount + "]");
    
            speedSearchDone = false;
            selectedSpeedRowIds.clear();
            searchFromSpeed(searchKeyword);
        }
        break;
        // Mirrors the shared finish under the same both-done gate. It builds the shared list
        // without checking searchShared, and it builds the speed list only when the shared cursor
        // is not null.
        case MSG_IND_FINISH_SEARCH_SPEED:
        {            
            speedSearchDone = true;
            pendingSearchCount--;
            DebugLogger.LogUtil.debug(TAG, "@ConferenceAdvSearchHandler.handleMessage : " + 
                    "MESSAGE_IND_FINISH_SEARCH_SPEED" + 
                    " [" + pendingSearchCount + "]");
            
            if (sharedSearchDone == true && speedSearchDone == true) {
                sharedListView.setEmptyView(sharedEmptyView);
                if (accountSettings.getClientType().equals(ClientType.STANDARD)) {
                    sharedCursor = dbManager.fetchSharedMembersByType("'uc'", false, 3);
                    
                    DebugLogger.LogUtil.debug(TAG, "MESSAGE_IND_FINISH_SEARCH_SPEED - Standard Db 'uc'");
                    
                } else if (accountSettings.getClientType().equals(ClientType.PREMIUM)) {
                    sharedCursor = dbManager.fetchSharedMembersByType("", true, 3);

                    DebugLogger.LogUtil.debug(TAG, "MESSAGE_IND_FINISH_SEARCH_SPEED - Premium Db");
                }

                if (sharedCursor != null) {
                    getSharedCursorColumnIndex();
                    sharedAdapter = new SharedResultAdapter(activityContext, sharedCursor);
                    sharedListView.setAdapter(sharedAdapter);
                    sharedListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

                    if (accountSettings.isSpeedDialSearchFeatureAvailable() && searchSpeed) {
                        DebugLogger.LogUtil.debug(TAG, "MESSAGE_IND_FINISH_SEARCH_SPEED - 'station', 'system'");

                        speedListView.setEmptyView(speedEmptyView);
                        speedAdapter = new SpeedResultAdapter(speedGroupCursor, activityContext);
                        
                        speedListView.setAdapter(speedAdapter);
                        speedListView.expandGroup(0);
                        speedListView.expandGroup(1);
                        speedListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                            
                            @Override
                            public boolean onChildClick(ExpandableListView parent, View groupView, int groupPosition, int childPosition, long id) {
                                DebugLogger.LogUtil.debug(TAG, "onchildclick : groupPosition=" + groupPosition + ", childPosition=" + childPosition);
                                if (speedAdapter != null) {
                                    long rowId = speedAdapter.getChildId(groupPosition, childPosition);
                                    if (rowId == id) {
        
                                        if (selectedSpeedRowIds.containsKey(rowId)) {
                                            selectedSpeedRowIds.remove(rowId);
                                            speedNumbers.remove(id);
                                        } else {
                                            selectedSpeedRowIds.put(rowId, rowId);
        
                                            Cursor itemCursor = speedAdapter.getChild(groupPosition, childPosition);
                                            if (!createDestinationNumberDialog(SEARCH_SUB_CBSPEED, itemCursor, id))
                                                selectedSpeedRowIds.remove(rowId);
                                        }
                                        
                                        speedAdapter.notifyDataSetChanged();
                                    }
                                }
                                return true;
                            }
                        });
                    }
                } else {
                    DebugLogger.LogUtil.error(TAG, "SharedCursor is null");
                }

                if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(
                        VersionConfig.ClientType.PREMIUM)
                        || VersionConfig.getInstance(getApplicationContext()).getClientType().equals(
                                VersionConfig.ClientType.BASIC)) {
                    if (sharedCursor != null) {
                        sharedCursor.moveToFirst();
                        while (!sharedCursor.isAfterLast()) {

                            int iuserKey = sharedCursor.getInt(sharedCursor.getColumnIndex("user_key"));
                            int iPictureKey = sharedCursor.getInt(sharedCursor.getColumnIndex("picture_index"));

                            // For DBG
                            DebugLogger.LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 iuserKey" + iuserKey);
                            DebugLogger.LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 iPictureKey" + iPictureKey);

                            int pictureIndex = -1;

                            Cursor cursor = dbManager.queryPresenceMembers(iuserKey, false);
                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    pictureIndex = cursor.getInt(cursor.getColumnIndex("picture_index"));
                                }
                                cursor.close();
                            }

                            if (pictureIndex == iPictureKey) {
                                DebugLogger.LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 pictureIndex == iPictureKey");
                            } else {
                                if (iuserKey > 0 && iPictureKey > 0) {
                                    DebugLogger.LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 COMMON_MESSAGE_SEND_GET_USER_PICTURE");
                                    if (SIPService.commonHandler != null) {
                                        Message message = Message.obtain();
                                        message.what = 40015;

                                        message.arg1 = iuserKey;
                                        message.arg2 = 0;

                                        SIPService.commonHandler.sendMessage(message);
                                    } else {
                                        DebugLogger.LogUtil.error(TAG, "@processSearchHandler : SIPService.mHandler is null");
                                    }
                                }
                            }
                            sharedCursor.moveToNext();
                        }
                    }
                } else if (VersionConfig.getInstance(getApplicationContext()).getClientType()
                        .equals(VersionConfig.ClientType.STANDARD)) {
                    if (sharedCursor != null) {
                        sharedCursor.moveToFirst();
                        while (!sharedCursor.isAfterLast()) {

                            int iuserKey = sharedCursor.getInt(sharedCursor.getColumnIndex("user_key"));
                            int iPictureKey = sharedCursor.getInt(sharedCursor.getColumnIndex("picture_index"));

                            // For DBG
                            DebugLogger.LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 iuserKey" + iuserKey);
                            DebugLogger.LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 iPictureKey" + iPictureKey);

                            int pictureIndex = -1;

                            Cursor cursor = dbManager.queryPresenceMembers(iuserKey,
                                    false);
                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    pictureIndex = cursor.getInt(cursor.getColumnIndex("picture_index"));
                                }
                                cursor.close();
                            }

                            if (pictureIndex == iPictureKey) {
                                DebugLogger.LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 pictureIndex == iPictureKey");
                            } else {
                                if (iuserKey > 0 && iPictureKey > 0) {
                                    DebugLogger.LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 COMMON_MESSAGE_REQ_WEB_TASK");
                                    if (UcPbxManager.commonHandler != null) {
                                        Message message = Message.obtain();
                                        message.what = UcPbxManager.COMMON_MESSAGE_REQ_WEB_TASK;
                                        String[] value = { iuserKey + "" };

                                        Bundle data = new Bundle();
                                        data.putString("function", "get_Picture_FromKey");
                                        data.putStringArray("args", value);
                                        message.setData(data);

                                        UcPbxManager.commonHandler.sendMessage(message);
                                    } else {
                                        DebugLogger.LogUtil.error(TAG, "@processSearchHandler : UCPBXManager.mCommonMsgHandler is null");
                                    }
                                }
                            }
                            sharedCursor.moveToNext();
                        }
                    }
                }
                if (sharedAdapter != null)
                    sharedAdapter.notifyDataSetChanged();
            }
            
            if (pendingSearchCount == 0 && progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        break;

        // Only redraws the shared rows, so bindView reloads pictures from the cache directory.
        case MSG_RES_SHARED_PICTURE:
        {
            DebugLogger.LogUtil.debug(TAG, "@handler.handleMessage : MESSAGE_RES_SHARED_PICTURE");
            if (sharedAdapter != null)
                sharedAdapter.notifyDataSetChanged();
        }
        break;
        // Turns the shared result into the shared finish step.
        case MSG_RES_SHARED:
        {
            DebugLogger.LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_RES_SHARED");
            
            searchHandler.sendEmptyMessage(MSG_IND_FINISH_SEARCH_SHARED);
        }
        break;
        // Reads the integer "result" from the message data. Only 272 and 0 are just logged, 18440
        // shows the ID/password snackbar, and any other value shows the settings snackbar. The
        // finish step runs in every case, so the pending count always drops.
        case MSG_RES_LDAP_PROXY:
        {
            DebugLogger.LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_RES_LDAP_PROXY");
            Bundle b = msg.getData();
            int result = b.getInt("result");
            switch (result) {
            case 272: // No data
                DebugLogger.LogUtil.debug(TAG, "@processSearchHandler : No data");
                break;
            case 18440: // Authentications fail
                DebugLogger.LogUtil.error(TAG, "@processSearchHandler : ldap error,"+result);
                WidgetManager.showSnackBar(
                        ConferenceAdvancedSearchResultActivity.this,
                        getString(R.string.check_your_ldap_id_and_passwd), 
                        SnackbarDuration.LENGTH_SHORT);
                break;
            case 0: // Success
                DebugLogger.LogUtil.debug(TAG, "@processSearchHandler : success");
                break;
            default:
                DebugLogger.LogUtil.error(TAG, "@processSearchHandler : ldap setting error,"+result);
                WidgetManager.showSnackBar(
                        ConferenceAdvancedSearchResultActivity.this,
                        getString(R.string.check_your_ldap_settings), 
                        SnackbarDuration.LENGTH_SHORT);
                break;
            }
            
            searchHandler.sendEmptyMessage(MSG_IND_FINISH_SEARCH_LDAP);
        }
        break;
        case MSG_RES_SHARED_PICTURE_STD:
        {
            DebugLogger.LogUtil.debug(TAG, "@handler.handleMessage : MESSAGE_RES_SHARED_PICTURE_STD");
            if (sharedAdapter != null)
                sharedAdapter.notifyDataSetChanged();
        }
        break;
        // For PREMIUM clients this result completes the speed search, and only when the speed
        // feature is available. For other types it completes the shared search.
        case MSG_RES_SHARED_STD:
        {
            DebugLogger.LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_RES_SHARED_STD");
            if (accountSettings.getClientType().equals(ClientType.PREMIUM)) {
                if (accountSettings.isSpeedDialSearchFeatureAvailable()) {
                	searchHandler.sendEmptyMessage(MSG_IND_FINISH_SEARCH_SPEED);
                }
            } else {
            	searchHandler.sendEmptyMessage(MSG_IND_FINISH_SEARCH_SHARED);
            }
        }
        break;
        case MSG_RES_LDAP_PROXY_STD:
        {
            DebugLogger.LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_RES_LDAP_PROXY_STD");
            Bundle b = msg.getData();
            int result = b.getInt("result");
            switch (result) {
            case 272: // No data
                DebugLogger.LogUtil.debug(TAG, "@processSearchHandler : No data");
                break;
            case 18440: // Authentications fail
                DebugLogger.LogUtil.error(TAG, "@processSearchHandler : ldap error,"+result);
                WidgetManager.showSnackBar(
                        ConferenceAdvancedSearchResultActivity.this,
                        getString(R.string.check_your_ldap_id_and_passwd), 
                        SnackbarDuration.LENGTH_SHORT);
                break;
            case 0: // Success
                DebugLogger.LogUtil.debug(TAG, "@processSearchHandler : success");
                break;
            default:
                DebugLogger.LogUtil.error(TAG, "@processSearchHandler : ldap setting error,"+result);
                WidgetManager.showSnackBar(
                        ConferenceAdvancedSearchResultActivity.this,
                        getString(R.string.check_your_ldap_settings), 
                        SnackbarDuration.LENGTH_SHORT);
                break;
            }
            
            searchHandler.sendEmptyMessage(MSG_IND_FINISH_SEARCH_LDAP);
        }
        break;

        // An unknown code dismisses any progress dialog without touching the pending count.
        default:
            if (progressDialog != null)
                progressDialog.dismiss();
            break;
        }
    }
    
    /**
     * Creates the "station" and "system" speed groups when the query finds none. A null query
     * result skips the creation for that group.
     */
    public void ensureSpeedTables() {
        Cursor cursor = dbManager.querySharedSpeedGroups("station");
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                dbManager.createSharedSpeedGroup("station");
            }
            cursor.close();
        }
        
        cursor = dbManager.querySharedSpeedGroups("system");
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                dbManager.createSharedSpeedGroup("system");
            }
            cursor.close();
        }
    }

    /**
     * Tears down in a fixed order: the open number dialog, bitmaps, progress, and the search rows
     * tagged 3. Handler messages are cleared only when the handler still points here. Adapters are
     * then invalidated, cursors closed, and the activity removed from the stack manager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLogger.LogUtil.debug(TAG, "onDestroy......");

        if (numberDialog != null && numberDialog.isShowing())
        	numberDialog.dismiss();
        
        if (videoStatusBitmaps != null) {
            recycleVideoStatusBitmaps();
        }
        
        if (phoneStatusBitmaps != null) {
            recyclePhoneStatusBitmaps();
        }

        if (progressDialog != null)
        	progressDialog.dismiss();
		
        dbManager.deleteSearchSharedMembersBySearchFrom(3);
        dbManager.deleteSearchLDAPMembersBySearchFrom(3);
        
        // A newer instance may already own the handler. Clearing messages only when it refers to
        // this activity keeps the newer instance's searches running.
        if (searchHandler != null && searchHandler.activityRef.get() == this) {
        	searchHandler.removeMessages(MSG_REQ_SEARCH_CONTACTS);
        	searchHandler.removeMessages(MSG_IND_FINISH_SEARCH_CONTACTS);
        	searchHandler.removeMessages(MSG_REQ_SEARCH_SHARED);
        	searchHandler.removeMessages(MSG_IND_FINISH_SEARCH_SHARED);
        	searchHandler.removeMessages(MSG_REQ_SEARCH_LDAP);
        	searchHandler.removeMessages(MSG_IND_FINISH_SEARCH_LDAP);
        	searchHandler.removeMessages(MSG_REQ_SEARCH_SPEED);
        	searchHandler.removeMessages(MSG_IND_FINISH_SEARCH_SPEED);
        	searchHandler.removeMessages(MSG_RES_SHARED_PICTURE);
        	searchHandler.removeMessages(MSG_RES_SHARED);
        	searchHandler.removeMessages(MSG_RES_LDAP_PROXY);
        	searchHandler.removeMessages(MSG_RES_SHARED_PICTURE_STD);
        	searchHandler.removeMessages(MSG_RES_SHARED_STD);
        	searchHandler.removeMessages(MSG_RES_LDAP_PROXY_STD);
        	searchHandler.clearActivity();
        }
        
		ScreenManager.releaseUnlockScreen(getWindow());

		// Each adapter is invalidated and dropped. A null adapter, meaning its list was never
		// built, is only logged.
		if (speedAdapter != null) {
            speedAdapter.notifyDataSetInvalidated();
            speedAdapter = null;
        } else {
            DebugLogger.LogUtil.error(TAG, "@onDestroy : mSpeedCursorAdapter is null");
        }

        if (sharedAdapter != null) {
            sharedAdapter.notifyDataSetInvalidated();
            sharedAdapter = null;
        } else {
            DebugLogger.LogUtil.error(TAG, "@onDestroy : mSharedAdapter is null");
        }

        if (ldapAdapter != null) {
            ldapAdapter.notifyDataSetInvalidated();
            ldapAdapter = null;
        } else {
            DebugLogger.LogUtil.error(TAG, "@onDestroy : mLdapCursorAdapter is null");
        }

        if (contactsAdapter != null) {
            contactsAdapter.notifyDataSetInvalidated();
            contactsAdapter = null;
        } else {
            DebugLogger.LogUtil.error(TAG, "@onDestroy : mContactsSearchResultAdapter is null");
        }

        // Taken on the same lock as the contacts worker, so the cursor cannot be closed while the
        // worker is reading it.
        synchronized (this) {
            if (contactsCursor != null)
                contactsCursor.close();
        }
        if (sharedCursor != null)
            sharedCursor.close();
        if (ldapCursor != null)
            ldapCursor.close();
        if (speedChildrenCursor != null) 
            speedChildrenCursor.close();
        if (speedGroupCursor != null) 
            speedGroupCursor.close();
        
        ActivityStackManager.getInstance().removeSubActivity(this);
    }

    /**
     * The home (up) button finishes the activity. Every menu item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        }
        return true;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        DebugLogger.LogUtil.debug(TAG, "onPause......");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DebugLogger.LogUtil.debug(TAG, "onRestart......");
    }

    @Override
    protected void onResume() {
    	super.onResume();
        DebugLogger.LogUtil.debug(TAG, "onResume......");

        onTabChanged(getTabHost().getCurrentTabTag());
    }

    /**
     * When keep-alive is enabled, asks the keep-alive handler to stop power saving 1000 ms later,
     * passing the application context.
     */
    @Override
    protected void onStart() {
    	super.onStart();
        DebugLogger.LogUtil.debug(TAG, "onStart......");
    	if (KeepAliveService.isKeepAliveEnabled) {
    		if (KeepAliveService.keepAliveHandler != null) {
    			Message milliMessage = Message.obtain();
    			milliMessage.what = KeepAliveService.MSG_STOP_POWER_SAVE;
    			milliMessage.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(milliMessage, 1000);
            } else
                DebugLogger.LogUtil.error(TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
    	}
    }

    /**
     * Asks for power saving 1000 ms later only when the task manager reports this app's task in
     * the background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        DebugLogger.LogUtil.debug(TAG, "onStop......");

        if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext())) {
            if (KeepAliveService.keepAliveHandler != null) {
                Message milliMessage = Message.obtain();
                milliMessage.what = KeepAliveService.MSG_START_POWER_SAVE;
                milliMessage.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(milliMessage, 1000);
            } else
                DebugLogger.LogUtil.error(TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
        }
    }

    /**
     * Decodes one icon per handled call status. OUTOFSRV uses the available icon, and statuses
     * outside these five keys have no entry, so getPhoneStatusBitmap returns null for them.
     */
    private void createPhoneStatusBitmaps() {
        DebugLogger.LogUtil.info(TAG, "createPhoneStatusBitmap.....");
    	
        phoneStatusBitmaps = new Hashtable<PhoneStatus, Bitmap>();
        Resources resources = getResources();

        phoneStatusBitmaps.put(PhoneStatus.OUTOFSRV,
                BitmapFactory.decodeResource(resources, 
                		R.drawable.presnce_call_available4));

        phoneStatusBitmaps.put(PhoneStatus.IDLE,
                BitmapFactory.decodeResource(resources,
                		R.drawable.presnce_call_idle4));

        phoneStatusBitmaps.put(PhoneStatus.BUSY, 
        		BitmapFactory.decodeResource(resources, 
        				R.drawable.presnce_call_busy4));

        phoneStatusBitmaps.put(PhoneStatus.DND, 
        		BitmapFactory.decodeResource(resources, 
        				R.drawable.presnce_call_dnd4));

        phoneStatusBitmaps.put(PhoneStatus.FWD,
                BitmapFactory.decodeResource(resources, 
                		R.drawable.presnce_call_away_busy4));
    }
    
    /**
     * Recycles exactly the five bitmaps createPhoneStatusBitmaps stored, then empties the table.
     */
    private void recyclePhoneStatusBitmaps() {
        phoneStatusBitmaps.get(PhoneStatus.OUTOFSRV).recycle();
        phoneStatusBitmaps.get(PhoneStatus.IDLE).recycle();
        phoneStatusBitmaps.get(PhoneStatus.BUSY).recycle();
        phoneStatusBitmaps.get(PhoneStatus.DND).recycle();
        phoneStatusBitmaps.get(PhoneStatus.FWD).recycle();
        phoneStatusBitmaps.clear();
    }
    
    /**
     * Thirteen entries. The AND_ and MAC_ variants reuse the same four images as the plain busy,
     * unavailable, idle and DND states, each decoded as a separate bitmap.
     */
    private void createVideoStatusBitmaps() {
        videoStatusBitmaps = new Hashtable<ContactAvailability, Bitmap>();
        Resources resources = getResources();

        videoStatusBitmaps.put(ContactAvailability.OFFLINE, 
                BitmapFactory.decodeResource(resources, 
                		R.drawable.presnce_video_offline4));

        videoStatusBitmaps.put(ContactAvailability.BUSY, 
                BitmapFactory.decodeResource(resources, 
                		R.drawable.presnce_video_busy4));

        videoStatusBitmaps.put(ContactAvailability.UNAVAILABLE, 
                BitmapFactory.decodeResource(resources,
                		R.drawable.presnce_video_not_available4));

        videoStatusBitmaps.put(ContactAvailability.IDLE, 
                BitmapFactory.decodeResource(resources,
                		R.drawable.presnce_video_idle4));

        videoStatusBitmaps.put(ContactAvailability.DND, 
                BitmapFactory.decodeResource(resources,
                		R.drawable.presnce_video_dnd4));

        videoStatusBitmaps.put(ContactAvailability.AND_BUSY, 
                BitmapFactory.decodeResource(resources,
                		R.drawable.presnce_video_busy4));

        videoStatusBitmaps.put(ContactAvailability.AND_UNAVAILABLE, 
                BitmapFactory.decodeResource(resources,
                		R.drawable.presnce_video_not_available4));

        videoStatusBitmaps.put(ContactAvailability.AND_IDLE, 
                BitmapFactory.decodeResource(resources,
                		R.drawable.presnce_video_idle4));

        videoStatusBitmaps.put(ContactAvailability.AND_DND, 
                BitmapFactory.decodeResource(resources,
                		R.drawable.presnce_video_dnd4));

        videoStatusBitmaps.put(ContactAvailability.MAC_BUSY,
                BitmapFactory.decodeResource(resources, 
                		R.drawable.presnce_video_busy4));

        videoStatusBitmaps.put(ContactAvailability.MAC_UNAVAILABLE, 
                BitmapFactory.decodeResource(resources,
                		R.drawable.presnce_video_not_available4));

        videoStatusBitmaps.put(ContactAvailability.MAC_IDLE, 
                BitmapFactory.decodeResource(resources,
                		R.drawable.presnce_video_idle4));

        videoStatusBitmaps.put(ContactAvailability.MAC_DND, 
                BitmapFactory.decodeResource(resources,
                		R.drawable.presnce_video_dnd4));
    }
    
    /**
     * Recycles each of the thirteen bitmaps createVideoStatusBitmaps decoded, then empties the
     * table.
     */
    private void recycleVideoStatusBitmaps() {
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
     * Two-level list of speed-dial members. Group rows come from speedGroupCursor, and each
     * group's children are the shared rows of that group's type tagged 3. The check state comes
     * from selectedSpeedRowIds, not from list choice mode.
     */
    private class SpeedResultAdapter extends CursorTreeAdapter {
        private LayoutInflater mInflater;
        private SpeedChildViewHolder mChildHolder;
    	private SpeedGroupViewHolder mGroupHolder;
    	
        public SpeedResultAdapter(Cursor cursor, Context context) {
            super(cursor, context);
            
            mInflater = LayoutInflater.from(context);
            
            DebugLogger.LogUtil.debug(TAG, "SpeedCursorAdapter: cursor:" + cursor.toString());
        }

        /**
         * Shows the first name, or desktop_phone1 when the name is empty. The box is checked when
         * the row's _id is in selectedSpeedRowIds. Status icons and office text are hidden, and a
         * fixed thumbnail is used.
         */
        @Override
        protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
            DebugLogger.LogUtil.debug(TAG, "SpeedCursorAdapter: bindChildView");
            mChildHolder = (SpeedChildViewHolder) view.getTag();
            // Name
            String strName = cursor.getString(cursor.getColumnIndex("first_name"));
            if (TextUtils.isEmpty(strName)) {
            	DebugLogger.LogUtil.error(TAG, "@SpeedCursorAdapter : name is invalid -> set number alternatively");
            	strName = cursor.getString(cursor.getColumnIndex("desktop_phone1"));
            }
            mChildHolder.nameView.setText(strName);

            // rowId
            long rowId = cursor.getInt(cursor.getColumnIndex("_id"));
            if (selectedSpeedRowIds.containsKey(rowId))
                mChildHolder.checkBox.setChecked(true);
            else
                mChildHolder.checkBox.setChecked(false);
            
            // Side Icons
            mChildHolder.officeView.setVisibility(View.GONE);
            mChildHolder.imStatusIcon.setVisibility(View.GONE);
            mChildHolder.callStatusIcon.setVisibility(View.GONE);
            mChildHolder.videoStatusIcon.setVisibility(View.GONE);
            mChildHolder.pictureView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail_nonucsuser));
        }

        /**
         * Maps the group type to a localized title. Any type other than "station" or "system"
         * returns early and leaves the title text as it was.
         */
        @Override
        protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
            DebugLogger.LogUtil.debug(TAG, "SpeedCursorAdapter: bindGroupView");
            mGroupHolder = (SpeedGroupViewHolder) view.getTag();
            
            String strType = cursor.getString(cursor.getColumnIndex("type"));
            String strDisplay;
            if (strType.equals("station")) {
                strDisplay = getString(R.string.shared_station);
            } else if (strType.equals("system")) {
                strDisplay = getString(R.string.shared_system);
            } else {
                return;
            }

            mGroupHolder.groupTitle.setText(strDisplay);
        }

        /**
         * Returns the child's _id so ids stay stable across re-queries and match
         * selectedSpeedRowIds. It falls back to the base id when no child cursor exists.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            DebugLogger.LogUtil.debug(TAG, "SpeedCursorAdapter: getChildId");
            
            Cursor cursor = getChild(groupPosition, childPosition);
            if (cursor != null)
            	return cursor.getLong(cursor.getColumnIndex("_id"));
            
            return super.getChildId(groupPosition, childPosition);
        }

        /**
         * Queries the shared rows of the group's type ("station" or "system") tagged 3. The cursor
         * is also kept in speedChildrenCursor so onDestroy can close it.
         */
        @Override
        protected Cursor getChildrenCursor(Cursor groupCursor) {
            DebugLogger.LogUtil.debug(TAG, "SpeedCursorAdapter:  getChildrenCursor - groupcount =" + speedGroupCursor.getCount());
            
            String strType = groupCursor.getString(groupCursor.getColumnIndex("type"));

            if (strType.equals("station")) {
                speedChildrenCursor = dbManager.fetchSharedMembersByType("'station'", false, 3);
            } else if (strType.equals("system")) {
                speedChildrenCursor = dbManager.fetchSharedMembersByType("'system'", false, 3);
            }
            
            return speedChildrenCursor;
        }
        
        /**
         * Reported stable because child ids are database _id values, not positions.
         */
        @Override
        public boolean hasStableIds() {
            DebugLogger.LogUtil.debug(TAG, "SpeedCursorAdapter: hasStableIds");
        	return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            DebugLogger.LogUtil.debug(TAG, "SpeedCursorAdapter: isChildSelectable");
            return true;
        }

        /**
         * Inflates a row and caches its seven views in a holder stored as the view tag, which
         * bindChildView reads back.
         */
        @SuppressLint("InflateParams")
		@Override
        protected View newChildView(Context context, Cursor cursor, boolean isLastChild, final ViewGroup parent) {
            DebugLogger.LogUtil.debug(TAG, "SpeedCursorAdapter: newChildView");
            
        	LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	View childView = layoutInflater.inflate(R.layout.conference_advanced_search_result_speed_list_row, null);
        	
        	TextView nameView = (TextView)childView.findViewById(R.id.conference_advsearch_speed_name);
        	TextView officeView = (TextView)childView.findViewById(R.id.conference_advsearch_speed_office);
        	CheckBox checkBox = (CheckBox)childView.findViewById(R.id.conference_advsearch_speed_checkbox);
        	ImageView imStatusView = (ImageView)childView.findViewById(R.id.conference_advsearch_speed_im_status_icon);
        	ImageView callStatusView = (ImageView)childView.findViewById(R.id.conference_advsearch_speed_call_status_icon);
        	ImageView videoStatusView = (ImageView)childView.findViewById(R.id.conference_advsearch_speed_video_status_icon);
        	ImageView pictureView = (ImageView)childView.findViewById(R.id.conference_advsearch_speed_picture);
        	
        	mChildHolder = new SpeedChildViewHolder(
        			nameView, 
        			officeView, 
        			checkBox, 
        			imStatusView, 
        			callStatusView, 
        			videoStatusView, 
        			pictureView);
        	
        	childView.setTag(mChildHolder);
        	
        	return childView;
        }
        
        @Override
        protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
            DebugLogger.LogUtil.debug(TAG, "SpeedCursorAdapter: newGroupView");
            
            View view = mInflater.inflate(R.layout.conference_advanced_search_result_speed_list_title, parent, false);
            mGroupHolder = new SpeedGroupViewHolder();
            mGroupHolder.groupTitle = (TextView) view.findViewById(R.id.conference_search_speed_group_name);
        	view.setTag(mGroupHolder);
        	return view;
        }
        
        /**
         * Does not call the base method. Instead it re-queries the groups and resets the group
         * cursor and each group's children cursor, so the list redraws from fresh data. An empty
         * or null result leaves the current cursors in place.
         */
        @Override
        public void notifyDataSetChanged() {
            DebugLogger.LogUtil.debug(TAG, "SpeedCursorAdapter: notifyDataSetChanged");
            
            speedGroupCursor = dbManager.fetchAllSpeedGroups();
            
        	if (speedGroupCursor != null && speedGroupCursor.getCount() > 0) { 	 
	    		setGroupCursor(speedGroupCursor); 
	
		        for (int i = 0; i < speedGroupCursor.getCount(); i ++) {
		            speedGroupCursor.moveToPosition(i);
		            setChildrenCursor(i, getChildrenCursor(speedGroupCursor));
		        }
		    }
        }

        /**
         * Besides the base invalidation, calls recycle on the last holders this adapter created or
         * bound.
         */
        @Override
        public void notifyDataSetInvalidated() {
            DebugLogger.LogUtil.debug(TAG, "@notifyDataSetInvalidated : process");
            
            super.notifyDataSetInvalidated();
            
            if (mGroupHolder != null) {
            	mGroupHolder.recycle();
            }
            
            if(mChildHolder != null) {
            	mChildHolder.recycle();
            }
        }

        private class SpeedGroupViewHolder {
			TextView groupTitle;

			public SpeedGroupViewHolder() {
			}
		    
			public void recycle() {
			}
        }
        
        private class SpeedChildViewHolder {
			TextView nameView;
			TextView officeView;
			CheckBox checkBox;
			ImageView imStatusIcon;
			ImageView callStatusIcon;
			ImageView videoStatusIcon;
			ImageView pictureView;

			private SpeedChildViewHolder(
					TextView nameView, 
					TextView officeView,
					CheckBox checkBox, 
					ImageView imStatusIcon, 
					ImageView callStatusIcon, 
					ImageView videoStatusIcon, 
					ImageView pictureView) {
				
			    this.nameView = nameView;
			    this.officeView = officeView;
			    this.checkBox = checkBox;
			    this.imStatusIcon = imStatusIcon;
			    this.callStatusIcon = callStatusIcon;
			    this.videoStatusIcon = videoStatusIcon;
			    this.pictureView = pictureView;
		    }
		    
			public void recycle() {
			}
        }
    }
    
    /**
     * Array adapter over contactResults. Check state lives in contactsListView's choice mode, and
     * each row's click handler toggles it and asks for a destination number.
     */
    private class ContactsResultAdapter extends ArrayAdapter<ContactEntry> {
        private ContactViewHolder contactHolder;
    	private ArrayList<ContactEntry> contactResultList;

        public ContactsResultAdapter(Context context, int textViewResourceId, ArrayList<ContactEntry> objects) {
            super(context, textViewResourceId, objects);
            contactResultList = objects;
        }

        @Override
        public ContactEntry getItem(int index) {
            return contactResultList.get(index);
        }

        @SuppressLint("InflateParams")
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row gets its holder here, and recycled rows reuse the holder from their tag.
            // The check box is set from the list's checked state in both paths.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.conference_advanced_search_result_contacts_list_row, null);
                
                CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.conference_advsearch_contacts_checkbox);
                checkBox.setChecked(contactsListView.isItemChecked(position));
                
                contactHolder = new ContactViewHolder(
                		position,  
                   		(ImageView)convertView.findViewById(R.id.conference_advsearch_contacts_photo), 
                   		(TextView)convertView.findViewById(R.id.conference_advsearch_contacts_name),
                   		checkBox);
                
                convertView.setTag(contactHolder);
            } else {
            	contactHolder = (ContactViewHolder) convertView.getTag();
            }

            // The holder's position is updated on every bind, because the click handler reads the
            // position from the holder, not from the listener's creation.
            final ContactEntry contact = contactResultList.get(position);
            if (contact != null) {
            	contactHolder.position = position;
            	contactHolder.checkBox.setChecked(contactsListView.isItemChecked(position));
            	
                String name = contact.getName(); 
                contactHolder.nameView.setText(name);

                ContentResolver cr = getContentResolver();
                Long id = contact.getId();
                // The photo is read from the contact record built from the entry's id. When no
                // photo stream exists, a default thumbnail is shown.
                Uri phoneUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
                InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(cr, phoneUri);

                if (is != null) {
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    contactHolder.photoView.setImageBitmap(bitmap);
                    try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
                } else {
                	contactHolder.photoView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail4));
                }
                
                // A new listener is set on every bind, capturing the contact shown at that moment.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	ContactViewHolder viewHolder = (ContactViewHolder) v.getTag();
                        int position = viewHolder.position;
                        
                        DebugLogger.LogUtil.debug(TAG, "onClick:view, " + position);
                        viewHolder.checkBox.toggle();
                        contactsListView.setItemChecked(position, viewHolder.checkBox.isChecked());
                        
                        if (viewHolder.checkBox.isChecked()) {
                        	String id = Long.valueOf(contact.getId()).toString();
                            // Reads every phone row of the tapped contact, whose id is put into
                            // the selection string. The cursor is moved to its first row before
                            // being handed to the dialog.
                            String selection = "contact_id NOTNULL AND contact_id='" + id + "'"; 
                            Cursor cursor = getApplicationContext().getContentResolver().query(
                            		ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
                            		null, selection, null, null);
                            if (cursor != null)
                                cursor.moveToFirst();
                            
                    		// When no number can be found, the toggle is reversed so the box and
                    		// the list's checked state stay unchecked.
                    		if (!createDestinationNumberDialog(SEARCH_SUB_CONTACTS, 
                    				cursor, contact.getId())) {
                    			viewHolder.checkBox.toggle();
				                contactsListView.setItemChecked(position, viewHolder.checkBox.isChecked());
                    		} 
                    		if (cursor != null)
                    			cursor.close();
                    	} else {
                    		// Unchecking drops any number chosen earlier for this contact.
                    		contactNumbers.remove(contact.getId());
                    	}
                    }
                });
            }
                        
            return convertView;
        }
    
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetInvalidated() {
            DebugLogger.LogUtil.debug(TAG, "@notifyDataSetInvalidated : process");
            super.notifyDataSetInvalidated();
            
            if (contactHolder != null) {
            	contactHolder.recycle();
            }
        }
        
        private class ContactViewHolder {
			int position;
			ImageView photoView;
			TextView nameView;
			CheckBox checkBox;

			private ContactViewHolder(
					int position,
					ImageView photoView,
					TextView nameView,
					CheckBox checkBox) {
				
				this.position = position;
				this.photoView = photoView;
				this.nameView = nameView;
				this.checkBox = checkBox;
			}
            
			public void recycle() {
			}
        }
    }

    /**
     * Cursor adapter over the LDAP results tagged 3. Row check state is held by ldapListView's
     * choice mode, and a tap asks for a destination number.
     */
    private class LdapResultAdapter extends CursorAdapter {
		private LdapViewHolder mHolder;
		
		public LdapResultAdapter(Context context, Cursor c) {
			super(context, c);
		}

		/**
		 * Stores the row's cursor position in the holder so the click listener set in newView
		 * reads the current position after the view is recycled.
		 */
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			int position = cursor.getPosition();

			mHolder = (LdapViewHolder) view.getTag();
			mHolder.position = position;
			
			// Name
			mHolder.nameView.setText(cursor.getString(ldapNameColumn));

			// Office
			mHolder.officeView.setText(cursor.getString(ldapOfficeColumn));

			mHolder.checkBox.setChecked(ldapListView.isItemChecked(position));
		}

		@SuppressLint("InflateParams")
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.conference_advanced_search_result_ldap_list_row, null);

			int position = cursor.getPosition();
			
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.conference_advsearch_ldap_checkbox);
			checkBox.setChecked(ldapListView.isItemChecked(position));

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
                    LdapViewHolder viewHolder = (LdapViewHolder) view.getTag();
                    int position = viewHolder.position;
                    
                    DebugLogger.LogUtil.debug(TAG, "onClick:view, " + position);
                    viewHolder.checkBox.toggle();
                    ldapListView.setItemChecked(position, viewHolder.checkBox.isChecked());
                    
                    if (viewHolder.checkBox.isChecked()) {
	            		if (!createDestinationNumberDialog(SEARCH_SUB_LDAP, 
	            				getItem(position), getItemId(position))) {
	            			viewHolder.checkBox.toggle();
			                ldapListView.setItemChecked(position, viewHolder.checkBox.isChecked());
	            		} 
            		} else {
            			ldapNumbers.remove(Long.valueOf(getItemId(position)));
            		}
				}
			});

			mHolder = new LdapViewHolder(
					position, 
					(TextView) view.findViewById(R.id.conference_advsearch_ldap_name),
					(TextView) view.findViewById(R.id.conference_advsearch_ldap_office), checkBox);

			view.setTag(mHolder);
			return view;
		}
		
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetInvalidated() {
            DebugLogger.LogUtil.debug(TAG, "@notifyDataSetInvalidated : process");
            super.notifyDataSetInvalidated();
            
            if (mHolder != null) {
            	mHolder.recycle();
            }
        }
        
        private class LdapViewHolder {
			int position;
			TextView nameView;
			TextView officeView;
			CheckBox checkBox;
			
			private LdapViewHolder(
					int position,
					TextView nameView,
					TextView officeView,
					CheckBox checkBox) {

				this.position = position;
				this.nameView = nameView;
				this.officeView = officeView;
				this.checkBox = checkBox;
			}
			
			public void recycle() {
			}
        }
    }

    /**
     * Cursor adapter over shared members. Each row shows name, office, IM, call and video status,
     * and a cached picture. Check state is held by sharedListView's choice mode.
     */
    private class SharedResultAdapter extends CursorAdapter {
        private SharedViewHolder mHolder;
        
		public SharedResultAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			int position = cursor.getPosition();

			mHolder = (SharedViewHolder) view.getTag();
			mHolder.position = position;
			
			// Name
            String strName = cursor.getString(sharedNameColumn);
			// An empty first name falls back to desktop_phone1, so a row always shows something.
			if (TextUtils.isEmpty(strName)) {
				strName = cursor.getString(cursor.getColumnIndex("desktop_phone1"));
			}
			mHolder.nameView.setText(strName);

			// Office
			mHolder.officeView.setText(cursor.getString(sharedOfficeColumn));

			// IM status
			int imStatus = cursor.getInt(sharedImStatusColumn);
			// Whether the row counts as a UCS user. PREMIUM and BASIC need registered equal to 1,
			// STANDARD needs a non-empty user_id, and any other client type always counts. Non-UCS
			// rows get the offline IM icon and a non-UCS thumbnail.
			boolean isUcsUser = false;

			Drawable imStatusDrawable = null;
			if (accountSettings.getClientType().equals(ClientType.PREMIUM)) {
                if (cursor.getInt(cursor.getColumnIndex("registered")) == 1) {
                	isUcsUser = true;
                }
			} else if (!accountSettings.getClientType().equals(ClientType.BASIC)) {
                if (accountSettings.getClientType().equals(ClientType.STANDARD)) {
					String userId = cursor.getString(cursor.getColumnIndex("user_id"));
					if (!TextUtils.isEmpty(userId)) {
                        isUcsUser = true;
					}
				} else {
					isUcsUser = true;
				}
			} else {
				if (cursor.getInt(cursor.getColumnIndex("registered")) == 1) {
                	isUcsUser = true;
                }
			}
			
			// Non-UCS rows keep the icon's space but hide it, so row layout stays aligned.
			mHolder.imStatusIcon.setVisibility(isUcsUser ? View.VISIBLE : View.INVISIBLE);

			if (isUcsUser) {
				imStatusDrawable = getImStatusDrawable(imStatus);
				if (imStatusDrawable != null)
					mHolder.imStatusIcon.setImageDrawable(imStatusDrawable);
            } else {
				imStatusDrawable = getImStatusDrawable(ImStatus.OFFLINE.ordinal());
				if (imStatusDrawable != null)
					mHolder.imStatusIcon.setImageDrawable(imStatusDrawable);
			}

			// Phone status
			int phoneStatus = cursor.getInt(sharedPhoneStatusColumn);
			// A null bitmap leaves the previous image on a recycled view.
			Bitmap phoneStatusBitmap = getPhoneStatusBitmap(phoneStatus);
			if (phoneStatusBitmap != null)
				mHolder.callStatusIcon.setImageBitmap(phoneStatusBitmap);

			// Video status
			int videoStatus = cursor.getInt(sharedVideoStatusColumn);
			// A DND call status overrides the video status. It becomes plain DND when the client
			// type supports multi-login on its server (PREMIUM with UCS, STANDARD with PBX), and
			// AND_DND otherwise.
			if (phoneStatus == PhoneStatus.DND.ordinal()) {
				if ((accountSettings.getClientType().equals(ClientType.PREMIUM)
						&& accountSettings.isUcsServerMultiLoginSupport())
						|| 
							(accountSettings.getClientType().equals(ClientType.STANDARD)
							&& accountSettings.isPbxMultiLoginSupport())) {
					videoStatus = ContactAvailability.DND.ordinal();
				} else {
					videoStatus = ContactAvailability.AND_DND.ordinal();
				}
			}
			
			Bitmap videoStatusBitmap = getVideoStatusBitmap(videoStatus);
			if (videoStatusBitmap != null) { 
				mHolder.videoStatusIcon.setImageBitmap(videoStatusBitmap);
				
				// In WOV_MEX call-control mode with the MEX feature on, the video icon is hidden
				// even when a bitmap exists.
				if (accountSettings.isMexFeatureAvailable()
						&& accountSettings.getCallControlMode().equals(
								CallControlMode.WOV_MEX)) {
					mHolder.videoStatusIcon.setVisibility(View.GONE);
				} else {
					mHolder.videoStatusIcon.setVisibility(View.VISIBLE);
				}
			} else {
				mHolder.videoStatusIcon.setVisibility(View.GONE);
			}

			mHolder.checkBox.setChecked(sharedListView.isItemChecked(position));
			
			// user_key is read as a string and parsed. A non-numeric value would throw here.
			int userKey = Integer.valueOf(cursor.getString(cursor.getColumnIndex("user_key")));
            
			// The cached picture file is named by the user key as eight upper-case hex digits.
			// Example: key 255 reads "<cache dir>/000000FF". A missing file falls back to the
			// default thumbnail.
			if (isUcsUser) {
            	Bitmap pictureBitmap = BitmapFactory.decodeFile(
            			CacheManager.getCacheDirPath(activityContext) + "/" + 
            			String.format("%08X", userKey));
            	if (pictureBitmap != null)
        			mHolder.pictureView.setImageBitmap(pictureBitmap);
                else
        			mHolder.pictureView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail4));
            } else {
    			mHolder.pictureView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail_nonucsuser));
            }
		}

		/**
		 * Same pattern as the LDAP row: the click listener is wired once per inflated view and
		 * reads the bound position from the holder tag.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.conference_advanced_search_result_shared_list_row, null);

			int position = cursor.getPosition();
			
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.conference_advsearch_shared_checkbox);
			checkBox.setChecked(sharedListView.isItemChecked(position));

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
                    SharedViewHolder viewHolder = (SharedViewHolder) view.getTag();
                    int position = viewHolder.position;
                    
                    DebugLogger.LogUtil.debug(TAG, "onClick:view, " + position);
                    viewHolder.checkBox.toggle();
                    sharedListView.setItemChecked(position, viewHolder.checkBox.isChecked());
                    
                    if (viewHolder.checkBox.isChecked()) {
	            		if (!createDestinationNumberDialog(SEARCH_SUB_SHARED, 
	            				getItem(position), getItemId(position))) {
	            			viewHolder.checkBox.toggle();
			                sharedListView.setItemChecked(position, viewHolder.checkBox.isChecked());
	            		} 
            		} else {
            			// Unchecking removes the number keyed by this row's _id, the key that
            			// createDestinationNumberDialog stored it under.
            			sharedNumbers.remove(Long.valueOf(getItemId(position)));
            		}
				}
			});

			mHolder = new SharedViewHolder(
					position, 
					(ImageView) view.findViewById(R.id.conference_advsearch_shared_im_status), 
					(ImageView) view.findViewById(R.id.conference_advsearch_shared_call_status), 
					(ImageView) view.findViewById(R.id.conference_advsearch_shared_video_status), 
					(TextView) view.findViewById(R.id.conference_advsearch_shared_name), 
					(TextView) view.findViewById(R.id.conference_advsearch_shared_office), 
					checkBox, 
					(ImageView)view.findViewById(R.id.conference_advsearch_shared_picture));

			view.setTag(mHolder);
			return view;
		}
		
		@Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetInvalidated() {
            DebugLogger.LogUtil.debug(TAG, "@notifyDataSetInvalidated : process");
            super.notifyDataSetInvalidated();
            
            if (mHolder != null) {
            	mHolder.recycle();
            }
        }
        
        private class SharedViewHolder {
			int position;
			ImageView imStatusIcon;
			ImageView callStatusIcon;
			ImageView videoStatusIcon;
			TextView nameView;
			TextView officeView;
			CheckBox checkBox;
			ImageView pictureView;

			private SharedViewHolder(
					int position,
					ImageView imStatusIcon, 
					ImageView callStatusIcon,
					ImageView videoStatusIcon, 
					TextView nameView, 
					TextView officeView, 
					CheckBox checkBox, 
					ImageView pictureView) {
				
				this.position = position;
				this.imStatusIcon = imStatusIcon;
				this.callStatusIcon = callStatusIcon;
				this.videoStatusIcon = videoStatusIcon;
				this.nameView = nameView;
				this.officeView = officeView;
				this.checkBox = checkBox;
				this.pictureView = pictureView;
			}
			
            public void recycle() {
			}
        }
	}

    /**
     * Inflates the shared tab indicator layout and hides its icon. The title is centred at 13sp
     * and may wrap to two lines, so long source names fit.
     */
    private View createTabIndicatorView(
    		TabWidget tabWidget, Context context, String label) {
    	
    	View view = LayoutInflater.from(context).inflate(
    			R.layout.tab_indicator, tabWidget, false);
    
		ImageView icon = (ImageView)view.findViewById(R.id.tab_indicator_icon);
		if (icon != null) {
			icon.setVisibility(View.GONE);
		}

    	TextView title = (TextView)view.findViewById(R.id.tab_indicator_title);
    	if (title != null) {
    		RelativeLayout.LayoutParams params = 
    				new RelativeLayout.LayoutParams(
    						RelativeLayout.LayoutParams.WRAP_CONTENT, 
    						RelativeLayout.LayoutParams.WRAP_CONTENT);
    		params.addRule(RelativeLayout.CENTER_IN_PARENT);
    		
    		title.setLayoutParams(params);
    		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    		title.setText(label);
    		
			title.setSingleLine(false);
			title.setMaxLines(2);
			title.setGravity(Gravity.CENTER);
    	}

    	return view;
    }
    
    /**
     * Caches the column positions bindView reads. It must run after sharedCursor is assigned.
     */
    private void getSharedCursorColumnIndex() {
        DebugLogger.LogUtil.info(TAG, "getSharedCursorColumnIndex.....");

		sharedNameColumn = sharedCursor.getColumnIndex("first_name");
		sharedOfficeColumn = sharedCursor.getColumnIndex("office_department");
		sharedImStatusColumn = sharedCursor.getColumnIndex("im_status");
		sharedPhoneStatusColumn = sharedCursor.getColumnIndex("phone_status");
		sharedVideoStatusColumn = sharedCursor.getColumnIndex("video_status");
    }
    
    /**
     * Caches the name and office columns for LdapResultAdapter.bindView.
     */
    private void getLdapCursorColumnIndex() {	
        DebugLogger.LogUtil.info(TAG, "getLdapCursorColumnIndex.....");

        ldapNameColumn = ldapCursor.getColumnIndex("first_name");
		ldapOfficeColumn = ldapCursor.getColumnIndex("office_department");
    }

    /**
     * Returns the checked contacts' ids as strings. Index i of contactResults is list position i,
     * because the adapter wraps this same list.
     */
    private ArrayList<String> getSelectedContactIds() {
        ArrayList<String> selectId = new ArrayList<String>();
        
        int size = contactResults.size();
        for(int i = 0; i < size; i++) {
            if (contactsListView.isItemChecked(i)) {

            	long id = contactResults.get(i).getId();
                String strId = Long.valueOf(id).toString();
                selectId.add(strId);
            }
        }
                
        return selectId;
    }
    
    /**
     * Returns the selected speed _ids cast from long to int, in the map's iteration order.
     */
    private ArrayList<Integer> getSelectedSpeedIds() {
        ArrayList<Integer> selectId = new ArrayList<Integer>();

        Collection<Long> rowIds = selectedSpeedRowIds.values();
        for (long rowId : rowIds) {
            selectId.add(Integer.valueOf((int) rowId));
                
    		DebugLogger.LogUtil.error(TAG, "getSelectedSpeedList: rowId=" + rowId);
        }

        return selectId;
    }

    /**
     * Walks sharedCursor from the first row, so count equals the list position whose checked state
     * is read. Returns the _id of each checked row.
     */
    private ArrayList<Integer> getSelectedSharedIds() {
        ArrayList<Integer> selectId = new ArrayList<Integer>();
        if (sharedCursor != null) {
                
            sharedCursor.moveToFirst();

            int count = 0;

            while (count < sharedCursor.getCount() && !sharedCursor.isAfterLast()) {

                if (sharedListView.isItemChecked(count)) {
                    int id = sharedCursor.getInt(sharedCursor.getColumnIndex("user_key"));

                    // A checked row whose user_key equals the signed-in user's key is left out
                    // with a snackbar. The OK-button count then excludes it.
                    if (id == CommonPrefs.getUserKey(getApplicationContext())) {
	                    DebugLogger.LogUtil.debug(TAG, "MySelf key");
	
	                    WidgetManager.showSnackBar(
	                            ConferenceAdvancedSearchResultActivity.this,
	                            getString(R.string.you_can_not_select_yourself), 
	                            SnackbarDuration.LENGTH_SHORT);
                    } else
                        selectId.add(sharedCursor.getInt(sharedCursor.getColumnIndex("_id")));
                }

                sharedCursor.moveToNext();
                count++;
            }
        } else {
            DebugLogger.LogUtil.error(TAG, "getSelectedSharedList: cursor is null");
        }

        return selectId;
    }
    
    /**
     * Same position walk as the shared version, returning the _id of each checked LDAP row.
     */
    private ArrayList<Integer> getSelectedLdapIds() {
        ArrayList<Integer> selectId = new ArrayList<Integer>();
        if (ldapCursor != null) {
                
            ldapCursor.moveToFirst();

            int count = 0;

            while (count < ldapCursor.getCount() && !ldapCursor.isAfterLast()) {
                if (ldapListView.isItemChecked(count)) {
                    selectId.add(ldapCursor.getInt(ldapCursor.getColumnIndex("_id")));
                }
                ldapCursor.moveToNext();
                count++;
            }
        } else {
            DebugLogger.LogUtil.error(TAG, "mLdapCursor is null");
        }

        return selectId;
    }

    /**
     * Builds a ConferenceMember from the row cursor and fills the source's number map for the
     * given id. Returns false for a null or empty cursor or no numbers, so the caller reverts the
     * check. With one number it stores that number at once. With more, it opens a single-choice
     * dialog and returns true before the user picks. The map is filled only when an item is
     * tapped.
     */
    private boolean createDestinationNumberDialog(int nType, Object data, final Long id) {
        DebugLogger.LogUtil.debug(TAG, "@createDestinationNumberDialog : type=" + nType);
        DebugLogger.LogUtil.debug(TAG, "@createDestinationNumberDialog : key=" + id);

        ConferenceMember conferenceMember;
        Cursor cursor = null;
        ArrayList<String> alNumberList;
        AlertDialog.Builder builder;
        
        switch (nType) {
	        case SEARCH_SUB_CONTACTS:
	    	{
	    		cursor = (Cursor) data;
	    		if (cursor == null) {
	    			DebugLogger.LogUtil.error(TAG, "@createDestinationNumberDialog : cursor is null");
	    			return false;
	    		} 
	    		
	    		if (cursor.getCount() <= 0) {
	    			DebugLogger.LogUtil.error(TAG, "@createDestinationNumberDialog : cursor is empty");
	    			return false;
	    		} 
	    		
	    		conferenceMember = new ConferenceMember(getApplicationContext(),
	                    cursor, SEARCH_SUB_CONTACTS, "");
	    		
	    		alNumberList = conferenceMember.getPhoneNumbers();
    			// Several numbers: any showing dialog is closed and a new single-choice list is
    			// opened.
    			if (alNumberList.size() > 1) {
    				if (numberDialog != null && numberDialog.isShowing())
    					numberDialog.dismiss();

    				final ConferenceMember finalMember = conferenceMember;
    				final String[] numbers = alNumberList.toArray(new String[alNumberList.size()]);

    				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped index in the same number list the dialog was
                            // built from.
                            String num = finalMember.getPhoneNumbers().get(which);
                            DebugLogger.LogUtil.debug(TAG, "@createDestinationNumberDialog.onClick : Change to Number(" + num + ")");

                            finalMember.setNumberPosition(num);
                            contactNumbers.put(id, num);
    						numberDialog.dismiss();
    					}
    				};

    				builder = new AlertDialog.Builder(this);
    				builder.setTitle(getString(R.string.destination_number_settings));
    				// Index -1 means no item is preselected.
    				builder.setSingleChoiceItems(numbers, -1, listener);
    				numberDialog = builder.create();
    				numberDialog.setCancelable(true);
    				numberDialog.show();

	    		} else {
                    DebugLogger.LogUtil.debug(TAG, "@createDestinationNumberDialog : alNumberList size less than 1");
                    // Reached with zero or one number. Only zero returns false.
                    if (alNumberList.size() != 1) {
		        		return false;
	        		}
                    contactNumbers.put(id, conferenceMember.getSelectedNumber());
    			}
	    	}
	        break;
	        
	        // Same flow as the contacts case, writing to ldapNumbers.
	        case SEARCH_SUB_LDAP:
	    	{
	    		cursor = (Cursor) data;
	    		if (cursor == null) {
	    			DebugLogger.LogUtil.error(TAG, "@createDestinationNumberDialog : cursor is null");
	    			return false;
	    		} 
	    		
	    		if (cursor.getCount() <= 0) {
	    			DebugLogger.LogUtil.error(TAG, "@createDestinationNumberDialog : cursor is empty");
	    			return false;
	    		} 
	    		
	    		conferenceMember = new ConferenceMember(getApplicationContext(),
	                    cursor, SEARCH_SUB_LDAP, "");
	    		
	    		alNumberList = conferenceMember.getPhoneNumbers();
    			if (alNumberList.size() > 1) {
    				if (numberDialog != null && numberDialog.isShowing())
    					numberDialog.dismiss();

    				final ConferenceMember finalMember = conferenceMember;
    				final String[] numbers = alNumberList.toArray(new String[alNumberList.size()]);

    				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
                            String num = finalMember.getPhoneNumbers().get(which);
                            DebugLogger.LogUtil.debug(TAG, "@createDestinationNumberDialog.onClick : Change to Number(" + num + ")");

                            finalMember.setNumberPosition(num);
                            ldapNumbers.put(id, num);
    						numberDialog.dismiss();
    					}
    				};

    				builder = new AlertDialog.Builder(this);
    				builder.setTitle(getString(R.string.destination_number_settings));
    				builder.setSingleChoiceItems(numbers, -1, listener);
    				numberDialog = builder.create();
    				numberDialog.setCancelable(true);
    				numberDialog.show();

	    		} else {
                    DebugLogger.LogUtil.debug(TAG, "@createDestinationNumberDialog : alNumberList size less than 1");
                    if (alNumberList.size() != 1) {
		        		return false;
	        		}
                    ldapNumbers.put(id, conferenceMember.getSelectedNumber());
    			}
	    	}
	        break;

	        // Same flow as the contacts case, writing to sharedNumbers.
	        case SEARCH_SUB_SHARED:
	    	{
	    		cursor = (Cursor) data;
	    		if (cursor == null) {
	    			DebugLogger.LogUtil.error(TAG, "@createDestinationNumberDialog : cursor is null");
	    			return false;
	    		} 
	    		
	    		if (cursor.getCount() <= 0) {
	    			DebugLogger.LogUtil.error(TAG, "@createDestinationNumberDialog : cursor is empty");
	    			return false;
	    		} 
	    		
	    		conferenceMember = new ConferenceMember(getApplicationContext(),
	                    cursor, SEARCH_SUB_SHARED, "");
	    		
	    		alNumberList = conferenceMember.getPhoneNumbers();
    			if (alNumberList.size() > 1) {
    				if (numberDialog != null && numberDialog.isShowing())
    					numberDialog.dismiss();

    				final ConferenceMember finalMember = conferenceMember;
    				final String[] numbers = alNumberList.toArray(new String[alNumberList.size()]);

    				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
                            String num = finalMember.getPhoneNumbers().get(which);
                            DebugLogger.LogUtil.debug(TAG, "@createDestinationNumberDialog.onClick : Change to Number(" + num + ")");

                            finalMember.setNumberPosition(num);
                            sharedNumbers.put(id, num);
    						numberDialog.dismiss();
    					}
    				};

    				builder = new AlertDialog.Builder(this);
    				builder.setTitle(getString(R.string.destination_number_settings));
    				builder.setSingleChoiceItems(numbers, -1, listener);
    				numberDialog = builder.create();
    				numberDialog.setCancelable(true);
    				numberDialog.show();

	    		} else {
                    DebugLogger.LogUtil.debug(TAG, "@createDestinationNumberDialog : alNumberList size less than 1");
                    if (alNumberList.size() != 1) {
		        		return false;
	        		}
                    sharedNumbers.put(id, conferenceMember.getSelectedNumber());
    			}
	    	}
	        break;

	        // Same flow as the contacts case, writing to speedNumbers.
	        case SEARCH_SUB_CBSPEED:
	    	{
	    		cursor = (Cursor) data;
	    		if (cursor == null) {
	    			DebugLogger.LogUtil.error(TAG, "@createDestinationNumberDialog : cursor is null");
	    			return false;
	    		} 
	    		
	    		if (cursor.getCount() <= 0) {
	    			DebugLogger.LogUtil.error(TAG, "@createDestinationNumberDialog : cursor is empty");
	    			return false;
	    		} 
	    		
	    		conferenceMember = new ConferenceMember(getApplicationContext(),
	                    cursor, SEARCH_SUB_CBSPEED, "");
	    		
	    		alNumberList = conferenceMember.getPhoneNumbers();
    			if (alNumberList.size() > 1) {
    				if (numberDialog != null && numberDialog.isShowing())
    					numberDialog.dismiss();

    				final ConferenceMember finalMember = conferenceMember;
    				final String[] numbers = alNumberList.toArray(new String[alNumberList.size()]);

    				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
                            String num = finalMember.getPhoneNumbers().get(which);
                            DebugLogger.LogUtil.debug(TAG, "@createDestinationNumberDialog.onClick : Change to Number(" + num + ")");

                            finalMember.setNumberPosition(num);
                            speedNumbers.put(id, num);
    						numberDialog.dismiss();
    					}
    				};

    				builder = new AlertDialog.Builder(this);
    				builder.setTitle(getString(R.string.destination_number_settings));
    				builder.setSingleChoiceItems(numbers, -1, listener);
    				numberDialog = builder.create();
    				numberDialog.setCancelable(true);
    				numberDialog.show();

	    		} else {
                    DebugLogger.LogUtil.debug(TAG, "@createDestinationNumberDialog : alNumberList size less than 1");
                    if (alNumberList.size() != 1) {
		        		return false;
	        		}
                    speedNumbers.put(id, conferenceMember.getSelectedNumber());
    			}
	    	}
	        break;
        }
        
		// True is also returned while a choice dialog is still open, and for a type value no case
		// handles.
		return true;
    }
	
    /**
     * Creates and shows the progress dialog only once, while it is null. Later searches reuse the
     * same dialog, and the finish cases dismiss it.
     */
    private void startProgress() {
        DebugLogger.LogUtil.info(TAG, "startProgress.....");
        
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(ConferenceAdvancedSearchResultActivity.this);
            progressDialog.setTitle(getString(R.string.searching));
            progressDialog.setMessage(getString(R.string.waiting));
            progressDialog.setCancelable(false);
            progressDialog.show();

            progressTimeoutTask = new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            };
            // After 30 seconds the dialog is dismissed even if a search never reported back.
            searchHandler.postDelayed(progressTimeoutTask, PROGRESS_TIMEOUT_MS);
        }
    }

    /**
     * Folds raw call statuses onto icon keys: values from ICM_TALK to BUSY become BUSY, and values
     * from FWD to FWD_BUSYNA_ICR become FWD. Values below END then index PhoneStatus, and statuses
     * with no icon yield null. Values at or past END return null.
     */
    private Bitmap getPhoneStatusBitmap(int nStatus) {
        
    	PhoneStatus phoneStatus;
        
    	if (nStatus >= PhoneStatus.ICM_TALK.ordinal() && nStatus <= PhoneStatus.BUSY.ordinal())
    		nStatus = PhoneStatus.BUSY.ordinal();
    	else if (nStatus >= PhoneStatus.FWD.ordinal() && nStatus <= PhoneStatus.FWD_BUSYNA_ICR.ordinal())
    		nStatus = PhoneStatus.FWD.ordinal();

    	if (nStatus < PhoneStatus.END.ordinal()) {
            phoneStatus = PhoneStatus.values()[nStatus];
            return phoneStatusBitmaps.get(phoneStatus);
        } else {
            return null;
        }
    }

    /**
     * Gives the tab title a colour list: black when selected, gray #7A7A7A otherwise. The colour
     * then follows the tab's selected state.
     */
    private void applyTabTextColor(TextView text) {
        // Set tab text color selector  
        int[][] states = new int[][] {  
            new int[] { android.R.attr.state_selected }, // selected  
            new int[] { -android.R.attr.state_selected }, // not selected  
        };
        
        int[] colors = new int[] {  
        	Color.parseColor("#000000"), // selected : completely opaque Black (#FF000000)   
        	Color.parseColor("#7A7A7A")  // not selected : Gray color  (#7A7A7A)
        };
        
        ColorStateList csl = new ColorStateList(states, colors); 
        text.setTextColor(csl);
    }

    /**
     * Values below END index ContactAvailability directly. Anything at or past END shows the
     * UNAVAILABLE icon.
     */
    private Bitmap getVideoStatusBitmap(int nStatus) {
		ContactAvailability videoStatus;
        
        if (nStatus < ContactAvailability.END.ordinal()) {
            videoStatus = ContactAvailability.values()[nStatus];
            return videoStatusBitmaps.get(videoStatus);
        } else {
            return videoStatusBitmaps.get(ContactAvailability.UNAVAILABLE);
        }
    }

    /**
     * Maps an IM status ordinal to a coloured dot. ONLINE is green, BUSY and IN_A_MEETING red, the
     * away-type states yellow, and DND has its own icon. Other states are gray, and an
     * out-of-range value gets a different gray drawable.
     */
    private Drawable getImStatusDrawable(int nStatus) {
        ImStatus imStatus;

        if (nStatus >= 0 && nStatus < ImStatus.END.ordinal()) {

            imStatus = ImStatus.values()[nStatus];

            if (imStatus.equals(ImStatus.ONLINE))
                return getResources().getDrawable(R.drawable.profile_state_green4);
            else if (imStatus.equals(ImStatus.OFFLINE))
                return getResources().getDrawable(R.drawable.profile_state_gray4);
            else if (imStatus.equals(ImStatus.BUSY))
                return getResources().getDrawable(R.drawable.profile_state_red4);
            else if (imStatus.equals(ImStatus.AWAY))
                return getResources().getDrawable(R.drawable.profile_state_yellow4);
            else if (imStatus.equals(ImStatus.BE_RIGHTBACK))
                return getResources().getDrawable(R.drawable.profile_state_yellow4);
            else if (imStatus.equals(ImStatus.OUT_OF_OFFICE))
                return getResources().getDrawable(R.drawable.profile_state_yellow4);
            else if (imStatus.equals(ImStatus.IN_A_MEETING))
                return getResources().getDrawable(R.drawable.profile_state_red4);
            else if (imStatus.equals(ImStatus.USER_DEF_STATUS))
                return getResources().getDrawable(R.drawable.profile_state_gray4);
            else if (imStatus.equals(ImStatus.NOT_UCCUSER))
                return getResources().getDrawable(R.drawable.profile_state_gray4);
            else if (imStatus.equals(ImStatus.BLOCK))
                return getResources().getDrawable(R.drawable.profile_state_gray4);
            else if (imStatus.equals(ImStatus.DND))
                return getResources().getDrawable(R.drawable.profile_state_dnd4);
            else
                return getResources().getDrawable(R.drawable.profile_state_gray4);
        } else {
            DebugLogger.LogUtil.error(TAG, "@getIMStatusBar : im status is abnormal!!");
            return getResources().getDrawable(R.drawable.presence_state_gray4);
        }
    }

    /**
     * Wraps the keyword in a request message so the contacts search starts from the handler, like
     * the other sources.
     */
    private void searchFromContacts(String strSearch) {
        DebugLogger.LogUtil.info(TAG, "searchFromContacts.....");
        
        Message msg = Message.obtain();
        msg.what = MSG_REQ_SEARCH_CONTACTS;

        Bundle b = new Bundle();
        b.putString("search", strSearch);
        msg.setData(b);

        searchHandler.sendMessage(msg);
    }

    /**
     * Finds the LDAP server whose name matches the "lserverSelect_pref" preference and sends a
     * search request, with login data from preferences. PREMIUM and BASIC clients send it to
     * SIPService and other types to UcPbxManager. The bundle is tagged 3 so the results can be
     * read back by fetchLdapMembers(3).
     */
    private void searchFromLDAP(String strSearch) {
        DebugLogger.LogUtil.info(TAG, "searchFromLDAP.....");

        String strServer = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(
                "lserverSelect_pref", "");
        boolean loginFlag = false;
        int nServerKey = -1;
        boolean isFindServer = false;
        // Stops at the first server whose name equals the preference. That server's key and login
        // flag are used, with a flag of 1 meaning login is required.
        for (Map.Entry<Integer, LdapServerInfo> entry : LdapServerRegistry.getMap(getApplicationContext()).entrySet()) {
            LdapServerInfo serverInfo = entry.getValue();
            String strName = serverInfo.getServerName();
            if (strServer != null && strServer.equals(strName)) {
                nServerKey = entry.getKey();
                if (serverInfo.getLoginFlag() == 1)
                    loginFlag = true;
                DebugLogger.LogUtil.debug(TAG, "searchFromLDAP: find serverKey:" + nServerKey + ", strServerName:"
                        + strName);

                isFindServer = true;
                break;
            }
        }

        // Without a matching server, the finish message is sent straight away so the pending count
        // still drops.
        if (!isFindServer) {
            DebugLogger.LogUtil.error(TAG, "searchFromLDAP: can not find LDAPServerInfo");
            WidgetManager.showSnackBar(
                    ConferenceAdvancedSearchResultActivity.this,
                    getString(R.string.check_your_ldap_settings), 
                    SnackbarDuration.LENGTH_SHORT);
            
            searchHandler.sendEmptyMessage(MSG_IND_FINISH_SEARCH_LDAP);
            return;
        }

        String userid = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("loginId_pref",
                "");
        String passwd = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(
                "loginPassword_pref", "");

        boolean isStandardMode = accountSettings.getClientType().equals(ClientType.PREMIUM)
                || accountSettings.getClientType().equals(ClientType.BASIC);
        if (isStandardMode) {
            if (SIPService.commonHandler != null) {
                Message msg = Message.obtain();
                msg.what = 40017;

                Bundle b = new Bundle();
                b.putString("search", strSearch);
                b.putInt("ldap_server_key", nServerKey);
                b.putBoolean("login_flag", loginFlag);
                b.putString("user_id", userid);
                b.putString("user_pwd", passwd);
                b.putInt("search_from", 3);

                msg.setData(b);
                SIPService.commonHandler.sendMessage(msg);
            } else {
                DebugLogger.LogUtil.error(TAG, "@searchFromLDAP : SIPService.mHandler is null");
            }
        } else {
            if (UcPbxManager.commonHandler != null) {
                Message msg = Message.obtain();
                msg.what = UcPbxManager.COMMON_MESSAGE_REQ_SEARCH_LDAP;

                Bundle b = new Bundle();
                b.putString("search", strSearch);
                b.putInt("ldap_server_key", nServerKey);
                b.putBoolean("login_flag", loginFlag);
                b.putString("user_id", userid);
                b.putString("user_pwd", passwd);
                b.putInt("search_from", 3);

                msg.setData(b);
                UcPbxManager.commonHandler.sendMessage(msg);
            } else {
                DebugLogger.LogUtil.error(TAG, "@searchFromLDAP : UCPBXManager.mCommonMsgHandler is null");
            }
        }
    }

    /**
     * Sends the keyword with arg1 set to 3, the tag the finish step later filters by. PREMIUM and
     * BASIC clients go to SIPService and STANDARD to UcPbxManager. Other client types send
     * nothing.
     */
    private void searchFromShared(String strSearch) {
        DebugLogger.LogUtil.info(TAG, "searchFromShared.....");
        
        boolean isStandardMode = accountSettings.getClientType().equals(ClientType.PREMIUM)
                || accountSettings.getClientType().equals(ClientType.BASIC);

        if (isStandardMode) {
            if (SIPService.commonHandler != null) {
                Message msg = Message.obtain();
                msg.what = 40018;
                msg.obj = strSearch;
                msg.arg1 = 3;

                SIPService.commonHandler.sendMessage(msg);
            } else {
                DebugLogger.LogUtil.error(TAG, "@searchFromShared : SIPService.mHandler is null");
            }
        } else if (accountSettings.getClientType() == ClientType.STANDARD) {
            if (UcPbxManager.commonHandler != null) {
                Message msg = Message.obtain();
                msg.what = UcPbxManager.COMMON_MESSAGE_REQ_SEARCH_SHARED;
                msg.obj = strSearch;
                msg.arg1 = 3;

                UcPbxManager.commonHandler.sendMessage(msg);
            } else {
                DebugLogger.LogUtil.error(TAG, "@searchFromShared : UCPBXManager.mCommonMsgHandler is null");
            }
        }
    }

    /**
     * Only PREMIUM clients send a speed-dial search. For other types this does nothing, so nothing
     * here completes the speed search.
     */
    private void searchFromSpeed(String strSearch) {
        if (accountSettings.getClientType().equals(ClientType.PREMIUM)) {
            DebugLogger.LogUtil.debug(TAG, "@searchFromSpeed");
            
            if (UcPbxManager.commonHandler != null) {
                Message msg = Message.obtain();
                msg.what = UcPbxManager.COMMON_MESSAGE_REQ_SEARCH_SPEED;
                msg.obj = strSearch;
                msg.arg1 = 3;
                
                UcPbxManager.commonHandler.sendMessage(msg);
            } else {
                DebugLogger.LogUtil.error(TAG, "@searchFromSpeed : UCPBXManager.mCommonMsgHandler is null");
            }
        }
    }

    /**
     * Rebuilds contactResults from the phone-row cursor. A row is added when its display name is
     * non-empty and either the keyword is "*" or the matcher accepts the lower-cased name, the raw
     * number, or the digits-only number. Null or empty cursors leave both collections empty.
     */
    @SuppressLint("DefaultLocale")
	private void collectContactSearchResults(Cursor cursor, String strKeyword) {	  
    	contactResults.clear();
    	contactEntriesById.clear();

        if (cursor == null) {
        	DebugLogger.LogUtil.error(TAG, "@getContactSearchResultArray : cursor is null");
        	return;
        } 

        if (!cursor.moveToFirst()) {
        	DebugLogger.LogUtil.error(TAG, "@getContactSearchResultArray : cursor is empty");
        	return;
        } 
        
        // Each iteration reads the current row and then advances, visiting every row once starting
        // from the first.
        int count = 0;
        while (count < cursor.getCount()) {

            // Name
            String name = cursor.getString(cursor.getColumnIndex("display_name"));

            // ID
            String strId = cursor.getString(cursor.getColumnIndex("contact_id"));
            // contact_id is parsed as a number. The query's selection ensures it is not null
            // unless the keyword is "*".
            Long id = Long.valueOf(strId).longValue();

            // Number
            String num2 = "";
            String num = cursor.getString(cursor.getColumnIndex("data1"));
            if (num != null) {
            	// Keeps digits only, so "010-1234-5678" becomes "01012345678" and a digit-only
            	// keyword matches numbers stored with separators.
            	num2 = num.replaceAll("[^0-9]+", "");
            } else {
            	num = "";
            }

            // Matches
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(strKeyword)) {

            	ContactEntry contact;
            	
                if ("*".equals(strKeyword)) {
                    contact = new ContactEntry(name, id);
                    addContactItem(contact);
                    
                } else {                		
                	if (HangulMatcher.matchesChoseong(name.toLowerCase(), strKeyword.toLowerCase())) {
                        contact = new ContactEntry(name, id);
                        addContactItem(contact);
                        
                    } else if (HangulMatcher.matchesChoseong(num, strKeyword)) {
                        contact = new ContactEntry(name, id);
                        addContactItem(contact);
                        
                    } else if (HangulMatcher.matchesChoseong(num2, strKeyword)) {
                        contact = new ContactEntry(name, id);
                        addContactItem(contact);
                    }
                }
            }

            cursor.moveToNext();
            count++;
        }
    }

    /**
     * Adds a contact once per id. Later phone rows of the same contact are logged and ignored, so
     * each contact appears once in the list.
     */
    private void addContactItem(ContactEntry contact) {
    	Long id = contact.getId();
    	String name = contact.getName();

        if (contactEntriesById.containsKey(id)) {
            DebugLogger.LogUtil.error(TAG, "@addContactItem : duplicated Id [" + id + "] displayName [" + name + "]");
            return;
        }

        contactResults.add(contact);
        contactEntriesById.put(id, contact);
    }
}
