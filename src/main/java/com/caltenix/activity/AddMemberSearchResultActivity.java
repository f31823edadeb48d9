/*
 * Lets the user pick members from up to four sources (the shared directory, phone contacts, an
 * LDAP server and speed-dial groups), each in its own tab, for the search text and member limit
 * given in the launching intent. onCreate reads which sources are enabled from the default
 * preferences and adds one tab per enabled source. It then posts start requests to the static
 * SearchHandler. Each start request counts itself in pendingSearches and hands the query to a
 * service handler, or, for contacts, to a worker thread. Replies come back as msgRes codes and
 * become finish messages; these load database cursors into list adapters and dismiss the progress
 * dialog when the counter is back at zero. The OK button collects the checked ids per source,
 * checks their total against the limit and returns them in the result intent.
 */
package com.caltenix.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

import account.CommonPrefs;
import account2.VersionConfig;
import account2.VersionConfig.CallControlMode;
import account2.VersionConfig.ClientType;
import com.caltenix.R;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.entity.call.ContactEntry;
import ldap.LdapServerInfo;
import ldap.LdapServerRegistry;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.CacheManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import presence.PresenceConstants.ImStatus;
import presence.PresenceConstants.PhoneStatus;
import presence.PresenceConstants.ContactAvailability;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.SIPService;
import com.caltenix.uc.pbx.UcPbxManager;
import com.caltenix.util.HangulMatcher;
import com.nispok.snackbar.Snackbar.SnackbarDuration;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * TabActivity supplies the TabHost that holds one tab per enabled source. The activity is also the
 * click listener for the OK and cancel buttons and the listener for tab changes.
 */
public class AddMemberSearchResultActivity extends TabActivity implements View.OnClickListener, TabHost.OnTabChangeListener
{
	private static final String		TAG								= "AddMemberSearchResultActivity";

	/**
	 * Request codes (0, 2, 4, 6) start a search and increment pendingSearches. Indication codes
	 * (1, 3, 5, 7) report that a search ended and decrement it. processSearchHandler handles both
	 * kinds on the main thread.
	 */
	private static final int		MESSAGE_REQ_START_SEARCH_FROM_CONTACTS		= 0;
	private static final int		MESSAGE_IND_FINISH_SEARCH_CONTACTS			= 1;
	private static final int		MESSAGE_REQ_START_SEARCH_FROM_SHARED		= 2;
	private static final int		MESSAGE_IND_FINISH_SEARCH_SHARED			= 3;
	private static final int		MESSAGE_REQ_START_SEARCH_FROM_LDAP			= 4;
	private static final int		MESSAGE_IND_FINISH_SEARCH_LDAP				= 5;
	private static final int		MESSAGE_REQ_START_SEARCH_FROM_SPEED		= 6;
	private static final int		MESSAGE_IND_FINISH_SEARCH_SPEED			= 7;
	/**
	 * These codes are public so that code holding searchHandler can post replies.
	 * processSearchHandler turns msgResShared, msgResLdapProxy and their Std forms into finish
	 * messages. The two picture codes only make the shared list redraw.
	 */
	public static final int			msgResSharedPicture							= 10;
	public static final int			msgResShared								= 11;
	public static final int			msgResLdapProxy								= 12;
	public static final int			msgResSharedPictureStd						= 13;
	public static final int			msgResSharedStd								= 14;
	public static final int			msgResLdapProxyStd							= 15;

	/**
	 * Static, so it outlives a single activity instance. onCreate reuses it and rebinds it with
	 * attachActivity. onDestroy clears it only while it still points at the instance being
	 * destroyed.
	 */
	public static SearchHandler		searchHandler;

	private Context					context;

	/**
	 * Each flag is read from a default-preferences key in onCreate. It decides whether its tab is
	 * added, its search is started and its selection is collected when OK is pressed.
	 */
	private boolean					sharedEnabled;										// default is shared
																						// checked
	private boolean					contactsEnabled;
	private boolean					ldapEnabled;
	private boolean					speedEnabled;

	/**
	 * Each list gets its empty view through setEmptyView only when its finish message is handled,
	 * so nothing shows before results arrive.
	 */
	private TextView				sharedEmptyView;
	private TextView				contactsEmptyView;
	private TextView				ldapEmptyView;
	private TextView				speedEmptyView;

	/**
	 * Each adapter is created only while its finish message is handled and stays null until then.
	 * onDestroy logs the ones that were never created.
	 */
	private ContactSearchAdapter	contactsAdapter;
	private SharedSearchAdapter		sharedAdapter;
	private LdapSearchAdapter		ldapAdapter;
	private SpeedSearchAdapter		speedAdapter;

	/**
	 * One dialog shared by all server-side searches. showSearchProgress builds and shows it only
	 * while this field is null, and later calls only dismiss it without clearing the field.
	 */
	private ProgressDialog			progressDialog;
	private Runnable				progressDismissTask;
	/**
	 * 30000 ms, that is 30 s after the dialog first appears, progressDismissTask dismisses it even
	 * if some search never reports back.
	 */
	private static final int		searchTimeoutMs	= 30000;

	/**
	 * Bitmaps decoded once in onCreate and recycled in onDestroy. Integer status values from the
	 * cursor are turned into enum keys through values() before the lookup.
	 */
	private Hashtable<PhoneStatus, Bitmap>	mIMStatusIcons					= null;
	private Hashtable<ContactAvailability, Bitmap> mCallStatusIcons					= null;
	/**
	 * Column positions cached from the latest shared or LDAP cursor by loadSharedColumnIndexes and
	 * loadLdapColumnIndexes. bindView reads them, so they must be loaded before an adapter
	 * receives its cursor. The 0 default would read the first column.
	 */
	private int						firstNameColumn		= 0;
	private int						officeDeptColumn	= 0;
	private int						sharedNameColumn	= 0;
	private int						sharedDeptColumn	= 0;
	private int						imStatusColumn		= 0;
	private int						phoneStatusColumn	= 0;
	private int						videoStatusColumn	= 0;
	private int						userKeyColumn		= 0;

	private SqliteDbAdapter			dbHelper;
	/**
	 * Kept so the OK handler can walk the rows and onDestroy can close them. Each is reassigned
	 * when its finish message fetches from the database again.
	 */
	private Cursor					sharedCursor;
	private Cursor					ldapCursor;
	/**
	 * Volatile and accessed under the activity's monitor, because the contacts worker thread
	 * assigns it while onDestroy closes it on the main thread.
	 */
	private volatile Cursor			contactsCursor;

	/**
	 * speedGroupCursor holds the speed-dial group rows fetched in onCreate and again on every
	 * SpeedSearchAdapter.notifyDataSetChanged. speedChildCursor holds whichever children cursor
	 * getChildrenCursor fetched last.
	 */
	private Cursor					speedGroupCursor;
	private Cursor					speedChildCursor;

	private VersionConfig			versionConfig	= null;

	/**
	 * Contacts that matched, in cursor order; this list backs ContactSearchAdapter.
	 * contactItemsById holds the ids already added, so addContactItem can reject a second phone
	 * row for the same contact.
	 */
	private ArrayList<ContactEntry>	contactItems	= new ArrayList<ContactEntry>();
	private HashMap<Long, ContactEntry>	contactItemsById	= new HashMap<Long, ContactEntry>();

	/**
	 * Checked speed-dial child rows, keyed and valued by their _id. The child click listener
	 * toggles them, and the shared and speed start messages clear them. They are used instead of
	 * the list's own check state.
	 */
	private HashMap<Long, Long>		selectedSpeedIds	= new HashMap<Long, Long>();

	/**
	 * The caller's "from" extra, or -1 when it is absent. The values 5, 8 and 9 change which
	 * shared rows may be checked, both on click and again when OK is pressed.
	 */
	private int						fromType;

	private ListView				sharedListView;
	private ListView				contactsListView;
	private ListView				ldapListView;
	private ExpandableListView		speedListView;

	/**
	 * Both flags are true at rest. A shared or speed start message sets its own flag to false, and
	 * the shared and speed lists are built only when the handled finish leaves both flags true.
	 */
	private boolean sharedSearchDone = true;
	private boolean speedSearchDone = true;
	/**
	 * The query text from the "search_add_member" extra. For the contacts search, "*" lists every
	 * contact that has a name, and an empty or null text matches nothing.
	 */
	private String					searchText;
	/**
	 * The "limit" extra, 0 when it is absent. Because OK rejects any total above this value, a
	 * missing limit lets only an empty selection through.
	 */
	private int						maxMemberCount;
	// number of searches still running; the progress dialog closes when it reaches zero
	private int						pendingSearches;

	/**
	 * Adds the entry unless its contact id is already present. The list keeps the order the
	 * adapter shows, and the map gives a constant-time duplicate check. For example, a contact
	 * with two phone numbers yields two cursor rows but one entry.
	 */
	private void addContactItem(ContactEntry item)
	{
		Long id = item.getId();
		String displayName = item.getName();
		if (contactItemsById.containsKey(id))
		{
			LogUtil.error(TAG, "@addContactItem : duplicated Id [" + id + "] displayName [" + displayName + "]");
		}
		else
		{
			contactItems.add(item);
			contactItemsById.put(id, item);
		}
	}

	/**
	 * Handler that only forwards each message to the activity it holds through a weak reference. A
	 * destroyed activity can therefore be collected while messages are still queued, and messages
	 * that arrive with no live activity are dropped.
	 */
	public static class SearchHandler extends Handler
	{
		private WeakReference<AddMemberSearchResultActivity>	activity;

		public SearchHandler(AddMemberSearchResultActivity activity)
		{
			this.activity = new WeakReference<AddMemberSearchResultActivity>(activity);
		}

		/**
		 * Called from onDestroy so that later messages reach no activity.
		 */
		private void releaseActivity()
		{
			this.activity.clear();
		}

		/**
		 * Rebinds the shared handler to a new instance, so messages queued or posted after a
		 * recreation reach the current activity instead of the old one.
		 */
		public void attachActivity(AddMemberSearchResultActivity activity)
		{
			this.activity.clear();
			this.activity = new WeakReference<AddMemberSearchResultActivity>(activity);
		}

		@Override
		public void handleMessage(Message message)
		{
			super.handleMessage(message);

			if (this.activity != null)
			{
				AddMemberSearchResultActivity activity = this.activity.get();
				if (activity != null)
				{
					activity.processSearchHandler(message);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.debug(TAG, "onCreate.......................................");

		WidgetManager.applyStatusBarColor(getWindow());

		setContentView(R.layout.addmember_search_result);

		// The up arrow enabled here is handled in onOptionsItemSelected, which finishes the
		// activity without setting a result.
		ActionBar actionbar = getActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);

		context = this;

		dbHelper = SqliteDbAdapter.getInstance(this);
		versionConfig = VersionConfig.getInstance(getApplicationContext());

		// The first instance creates the static handler. Later instances rebind it, so code that
		// posts through the static reference reaches this activity.
		if (null == searchHandler)
		{
			searchHandler = new SearchHandler(this);
		}
		else
		{
			searchHandler.attachActivity(this);
		}

		((Button) findViewById(R.id.addmember_check_ok_button)).setOnClickListener(this);
		((Button) findViewById(R.id.addmember_check_cancel_button)).setOnClickListener(this);

		// Each source has a LinearLayout holding its list and its empty view. The same layout id
		// is used below as the tab content.
		LinearLayout sharedListViewLayout = (LinearLayout) findViewById(R.id.addmember_shared_search_list);
		sharedListView = (ListView) sharedListViewLayout.findViewById(R.id.addmember_shared_search_list_lv);
		sharedEmptyView = (TextView) sharedListViewLayout.findViewById(R.id.addmember_shared_search_list_empty);

		LinearLayout contactsListViewLayout = (LinearLayout) findViewById(R.id.addmember_contact_search_list);
		contactsListView = (ListView) contactsListViewLayout.findViewById(R.id.addmember_contact_search_list_lv);
		contactsEmptyView = (TextView) contactsListViewLayout.findViewById(R.id.addmember_contact_search_list_empty);

		LinearLayout ldapListViewLayout = (LinearLayout) findViewById(R.id.addmember_ldap_search_list);
		ldapListView = (ListView) ldapListViewLayout.findViewById(R.id.addmember_ldap_search_list_lv);
		ldapEmptyView = (TextView) ldapListViewLayout.findViewById(R.id.addmember_ldap_search_list_empty);

		LinearLayout speedListViewLayout = (LinearLayout) findViewById(R.id.addmember_speed_search_list);
		speedListView = (ExpandableListView) speedListViewLayout.findViewById(R.id.addmember_speed_search_list_lv);
		speedEmptyView = (TextView) speedListViewLayout.findViewById(R.id.addmember_speed_search_list_empty);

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

		// Shared and speed default to enabled, contacts and LDAP to disabled, when the preference
		// has never been stored.
		sharedEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("is_search_shared", true);
		contactsEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("is_search_contacts", false);
		ldapEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("is_search_ldap", false);
		speedEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("is_search_speed", true);

		LogUtil.debug(TAG, "isCheckedShared:" + sharedEnabled + ", isCheckedContacts:" + contactsEnabled + ", isCheckedLdap:" + ldapEnabled
			+ ", mIsCheckedSpeed:" + speedEnabled);
		// With no source enabled, no tab is added and only a snackbar reports it; onCreate carries
		// on.
		if (!sharedEnabled && !contactsEnabled && !ldapEnabled && !speedEnabled)
		{
			WidgetManager.showSnackBar(this, getString(R.string.search_base_error), SnackbarDuration.LENGTH_SHORT);
		}

		Intent intent = getIntent();
		searchText = intent.getStringExtra("search_add_member");

		maxMemberCount = intent.getIntExtra("limit", 0);

		LogUtil.debug(TAG, "search_addmember = " + searchText);

		fromType = intent.getIntExtra("from", -1);

		TabHost tabHost = getTabHost();
		tabHost.setOnTabChangedListener(this);
		TabWidget tabWidget = tabHost.getTabWidget();

		// Tabs are added only for enabled sources, so tab indexes depend on the preference mix.
		// For a disabled source only its ListView is hidden, not its layout.
		if (sharedEnabled)
		{
			View v_tab = createTabIndicator(tabWidget, tabHost.getContext(), getString(R.string.shared_tab_name));
			tabHost.addTab(tabHost.newTabSpec(getString(R.string.shared_tab_name)).setIndicator(v_tab).setContent(R.id.addmember_shared_search_list));
		}
		else
		{
			sharedListView.setVisibility(View.GONE);
		}

		if (contactsEnabled)
		{
			View v_tab = createTabIndicator(tabWidget, tabHost.getContext(), getString(R.string.contact_tab_name));
			tabHost.addTab(tabHost.newTabSpec(getString(R.string.contact_tab_name)).setIndicator(v_tab).setContent(R.id.addmember_contact_search_list));
		}
		else
		{
			contactsListView.setVisibility(View.GONE);
		}

		if (ldapEnabled)
		{
			View v_tab = createTabIndicator(tabWidget, tabHost.getContext(), getString(R.string.ldap_tab_name));
			tabHost.addTab(tabHost.newTabSpec(getString(R.string.ldap_tab_name)).setIndicator(v_tab).setContent(R.id.addmember_ldap_search_list));
		}
		else
		{
			ldapListView.setVisibility(View.GONE);
		}

		// The speed tab also needs the speed-dial feature. The station and system groups are made
		// to exist before fetchAllSpeedGroups runs, and the speed finish paths later expand groups
		// 0 and 1.
		if (versionConfig.isSpeedDialSearchFeatureAvailable() && speedEnabled)
		{
			View v_tab = createTabIndicator(tabWidget, tabHost.getContext(), getString(R.string.speed_tab_name));
			tabHost.addTab(tabHost.newTabSpec(getString(R.string.speed_tab_name)).setIndicator(v_tab).setContent(R.id.addmember_speed_search_list));

			ensureStationAndSystemTables();

			speedGroupCursor = dbHelper.fetchAllSpeedGroups();
			LogUtil.error(TAG, "@groupcursor 2개");
			// When the group cursor is null, onCreate returns here. That skips the icon loading,
			// the stale-row deletion, every search request and the registration with
			// ActivityStackManager below.
			if (speedGroupCursor == null)
			{
				LogUtil.error(TAG, "@setOnListViewAdapter : group cursor is null");
				return;
			}
		}
		else
		{
			speedListView.setVisibility(View.GONE);
		}

		tabHost.setCurrentTab(0);

		// The icons must exist before any shared row is bound, because bindView looks them up.
		loadImStatusBitmaps();
		loadCallStatusBitmaps();

		// Shared and LDAP result rows tagged 2 are cleared. This screen's requests carry the same
		// tag as search_from or arg1, and the finish handlers fetch only rows with that tag.
		dbHelper.deleteSearchSharedMembersBySearchFrom(2);
		dbHelper.deleteSearchLDAPMembersBySearchFrom(2);

		// Premium and Basic clients send one request per enabled source, and only Premium sends a
		// separate speed request. Other client types send one shared request when shared or speed
		// is enabled, because the shared finish path also builds the speed list.
		if (versionConfig.getClientType().equals(ClientType.PREMIUM) || versionConfig.getClientType().equals(ClientType.BASIC))
		{
			if (sharedEnabled)
			{
				searchHandler.sendEmptyMessage(MESSAGE_REQ_START_SEARCH_FROM_SHARED);
			}
			if (ldapEnabled)
			{
				searchHandler.sendEmptyMessage(MESSAGE_REQ_START_SEARCH_FROM_LDAP);
			}
			if (versionConfig.getClientType().equals(ClientType.PREMIUM) && versionConfig.isSpeedDialSearchFeatureAvailable() && speedEnabled)
			{
				searchHandler.sendEmptyMessage(MESSAGE_REQ_START_SEARCH_FROM_SPEED);
			}
		}
		else
		{
			if (sharedEnabled || speedEnabled)
			{
				searchHandler.sendEmptyMessage(MESSAGE_REQ_START_SEARCH_FROM_SHARED);
			}
			if (ldapEnabled)
			{
				searchHandler.sendEmptyMessage(MESSAGE_REQ_START_SEARCH_FROM_LDAP);
			}
		}
		// Contacts are searched on the device. sendContactsSearch queues the text in the message
		// bundle, not in a field.
		if (contactsEnabled) sendContactsSearch(searchText);

		// The requests above are only queued and run after onCreate returns, so this reset happens
		// before every increment.
		pendingSearches = 0;
		ActivityStackManager.getInstance().addSubActivity(this);
	}

	/**
	 * Inflates the tab layout, hides its icon and centres a title of up to two lines at 13 sp, so
	 * a long label wraps. The null checks let a layout without an icon or title still be used.
	 */
	private View createTabIndicator(TabWidget tabWidget, Context context, String label)
	{
		View v_tab = LayoutInflater.from(context).inflate(R.layout.tab_indicator, tabWidget, false);

		ImageView iv_tabIcon = (ImageView) v_tab.findViewById(R.id.tab_indicator_icon);
		if (null != iv_tabIcon)
		{
			iv_tabIcon.setVisibility(View.GONE);
		}

		TextView tv_tabTitle = (TextView) v_tab.findViewById(R.id.tab_indicator_title);
		if (null != tv_tabTitle)
		{
			RelativeLayout.LayoutParams title_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
			title_param.addRule(RelativeLayout.CENTER_IN_PARENT);
			tv_tabTitle.setLayoutParams(title_param);
			tv_tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			tv_tabTitle.setText(label);
			tv_tabTitle.setSingleLine(false);
			tv_tabTitle.setMaxLines(2);
			tv_tabTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		}

		return v_tab;
	}

	/**
	 * Maps five PhoneStatus keys. getImStatusBitmap folds two ranges of other states onto BUSY and
	 * FWD. Any state with no entry here yields null, and bindView then leaves the call icon as it
	 * was.
	 */
	private void loadImStatusBitmaps()
	{
		mIMStatusIcons = new Hashtable<PhoneStatus, Bitmap>();

		Resources resources = this.getResources();

		mIMStatusIcons.put(PhoneStatus.OUTOFSRV, BitmapFactory.decodeResource(resources, R.drawable.presnce_call_available4));
		mIMStatusIcons.put(PhoneStatus.IDLE, BitmapFactory.decodeResource(resources, R.drawable.presnce_call_idle4));
		mIMStatusIcons.put(PhoneStatus.BUSY, BitmapFactory.decodeResource(resources, R.drawable.presnce_call_busy4));
		mIMStatusIcons.put(PhoneStatus.DND, BitmapFactory.decodeResource(resources, R.drawable.presnce_call_dnd4));
		mIMStatusIcons.put(PhoneStatus.FWD, BitmapFactory.decodeResource(resources, R.drawable.presnce_call_away_busy4));
	}

	/**
	 * Keyed by ContactAvailability. The AND_ and MAC_ variants reuse the drawables of the plain
	 * BUSY, UNAVAILABLE, IDLE and DND states, but each key gets its own decoded bitmap. A value
	 * with no entry makes getCallStatusBitmap return null, which hides the video icon.
	 */
	private void loadCallStatusBitmaps()
	{
		mCallStatusIcons = new Hashtable<ContactAvailability, Bitmap>();

		Resources resources = this.getResources();

		mCallStatusIcons.put(ContactAvailability.OFFLINE, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_offline4));
		mCallStatusIcons.put(ContactAvailability.BUSY, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_busy4));
		mCallStatusIcons.put(ContactAvailability.UNAVAILABLE, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_not_available4));
		mCallStatusIcons.put(ContactAvailability.IDLE, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_idle4));
		mCallStatusIcons.put(ContactAvailability.DND, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_dnd4));
		mCallStatusIcons.put(ContactAvailability.AND_BUSY, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_busy4));
		mCallStatusIcons.put(ContactAvailability.AND_UNAVAILABLE, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_not_available4));
		mCallStatusIcons.put(ContactAvailability.AND_IDLE, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_idle4));
		mCallStatusIcons.put(ContactAvailability.AND_DND, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_dnd4));

		mCallStatusIcons.put(ContactAvailability.MAC_BUSY, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_busy4));
		mCallStatusIcons.put(ContactAvailability.MAC_UNAVAILABLE, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_not_available4));
		mCallStatusIcons.put(ContactAvailability.MAC_IDLE, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_idle4));
		mCallStatusIcons.put(ContactAvailability.MAC_DND, BitmapFactory.decodeResource(resources, R.drawable.presnce_video_dnd4));
	}

	/**
	 * Creates the "station" and "system" speed groups when their query finds no row, and closes
	 * each cursor. A null cursor skips both the check and the creation. getChildrenCursor and
	 * bindGroupView recognise only these two type strings.
	 */
	public void ensureStationAndSystemTables()
	{
		Cursor cursor = dbHelper.querySharedSpeedGroups("station");
		if (cursor != null)
		{
			if (cursor.getCount() == 0)
			{
				dbHelper.createSharedSpeedGroup("station");
			}
			cursor.close();
		}

		Cursor cursor2 = dbHelper.querySharedSpeedGroups("system");
		if (cursor2 != null)
		{
			if (cursor2.getCount() == 0)
			{
				dbHelper.createSharedSpeedGroup("system");
			}
			cursor2.close();
		}
	}

	/**
	 * Runs on the contacts worker thread. It rebuilds contactItems from the phone cursor, keeping
	 * rows whose name or number matches searchString. Rows with an empty name are skipped. The
	 * caller closes the cursor after this returns.
	 */
	@SuppressLint("DefaultLocale")
	private void collectContactResults(Cursor cursor, String searchString)
	{
		this.contactItems.clear();
		this.contactItemsById.clear();
		String name = "";
		String number = "";
		String normalizedNumber = "";
		long id;
		ContactEntry item;

		if (null == cursor)
		{
			LogUtil.error(TAG, "@getContactSearchResultArray : cursor is null");
			return;
		}

		if (cursor.moveToFirst())
		{
			while (!cursor.isAfterLast())
			{
				name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				// contact_id arrives as a string and is parsed into the entry id. The query's
				// CONTACT_ID NOTNULL selection, which is dropped only for "*", keeps this column
				// filled.
				id = Long.valueOf(cursor.getString(cursor.getColumnIndex("contact_id")));
				number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

				if (number != null)
				{
					// Strips every non-digit character, so a formatted number gets a second,
					// digit-only chance to match. For example, "010-1234-5678" becomes
					// "01012345678" for the third check.
					normalizedNumber = number.replaceAll("[^0-9]+", "");
				}
				else
				{
					number = "";
					normalizedNumber = "";
				}

				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(searchString))
				{
					// "*" accepts every named row without matching. Otherwise the name is checked
					// first, lower-cased on both sides. Then the number is checked as stored, then
					// in its digit-only form. The first hit adds the entry and skips the remaining
					// checks.
					if ("*".equals(searchString))
					{
						item = new ContactEntry(name, id);
						addContactItem(item);
					}
					else
					{
						// Step #1 - matching with contact.name
						if (HangulMatcher.matchesChoseong(name.toLowerCase(), searchString.toLowerCase()))
						{
							item = new ContactEntry(name, id);
							addContactItem(item);
						}
						else
						{
							// Step #2 - matching with contact.number
							if (HangulMatcher.matchesChoseong(number, searchString))
							{
								item = new ContactEntry(name, id);
								addContactItem(item);
							}
							else if (HangulMatcher.matchesChoseong(normalizedNumber, searchString))
							{
								item = new ContactEntry(name, id);
								addContactItem(item);
							}
						}
					}
				}
				cursor.moveToNext();
			}
		}
		else
		{
			LogUtil.error(TAG, "@getContactSearchResultArray : cursor is empty");
		}
	}

	/**
	 * ArrayAdapter over the contactItems list itself. Check state lives in contactsListView, not
	 * in the entries: each bind sets the checkbox from isItemChecked, and a row click updates
	 * both.
	 */
	private class ContactSearchAdapter extends ArrayAdapter<ContactEntry>
	{
		private ArrayList<ContactEntry>	items;
		/**
		 * The holder most recently created or bound. notifyDataSetInvalidated resets only this
		 * one, and its reset has an empty body.
		 */
		private ContactViewHolder		holder;

		public ContactSearchAdapter(Context context, int textViewResourceId, ArrayList<ContactEntry> items)
		{
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();
		}

		@Override
		public void notifyDataSetInvalidated()
		{
			LogUtil.debug(TAG, "@notifyDataSetInvalidated : process");

			super.notifyDataSetInvalidated();

			if (null != this.holder)
			{
				this.holder.reset();
			}
		}

		@Override
		public ContactEntry getItem(int position)
		{
			return items.get(position);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;

			if (null == v)
			{
				LayoutInflater vi;
				vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.addmember_search_result_contacts_list_row, null);

				ImageView imageView = (ImageView) v.findViewById(R.id.image_selected_contacts_picture);
				TextView textView = (TextView) v.findViewById(R.id.text_selected_contacts_user_name);
				CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkbox_selected_contacts_member);
				checkBox.setChecked(contactsListView.isItemChecked(position));

				holder = new ContactViewHolder(position, imageView, textView, checkBox);
				v.setTag(holder);
			}
			else
			{
				holder = (ContactViewHolder) v.getTag();
			}

			ContactEntry ci = items.get(position);
			if (ci != null)
			{
				holder.position = position;
				holder.checkBox.setChecked(contactsListView.isItemChecked(position));

				String name = ci.getName();
				holder.nameView.setText(name);

				ContentResolver cResolver = getContentResolver();
				Long id = ci.getId();
				// openContactPhotoInputStream returns null for a contact without a photo, which
				// selects the default thumbnail. A stream that is present is decoded and then
				// closed.
				InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cResolver,
					ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id));
				if (input != null)
				{
					Bitmap bitmap = BitmapFactory.decodeStream(input);
					holder.photoView.setImageBitmap(bitmap);
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				else
				{
					holder.photoView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail4));
				}

				// The listener reads the position from the view's tag instead of capturing it, so
				// a recycled row toggles the item it currently shows.
				v.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						ContactViewHolder tag = (ContactViewHolder) v.getTag();
						int position = tag.position;
						LogUtil.debug(TAG, "onClick:view, " + position);
						tag.checkBox.toggle();
						// getSelectedContactNames reads the list's check state when OK is pressed;
						// the checkbox is only its display.
						contactsListView.setItemChecked(position, tag.checkBox.isChecked());
					}

				});
			}

			return v;
		}

		private class ContactViewHolder
		{
			int			position;
			ImageView	photoView;
			TextView	nameView;
			CheckBox	checkBox;

			private ContactViewHolder(int position, ImageView photoView, TextView nameView, CheckBox checkBox)
			{
				this.position = position;
				this.photoView = photoView;
				this.nameView = nameView;
				this.checkBox = checkBox;
			}

			public void reset()
			{
			}
		}
	}

	/**
	 * Values from END.ordinal() upward fall back to the UNAVAILABLE icon. Smaller values index
	 * values() directly; for example, status 2 looks up the third ContactAvailability constant.
	 */
	private Bitmap getCallStatusBitmap(int callStatus)
	{
		Bitmap callStatusBitmap = null;

		if (callStatus < ContactAvailability.END.ordinal())
		{
			callStatusBitmap = mCallStatusIcons.get(ContactAvailability.values()[callStatus]);
		}
		else
		{
			callStatusBitmap = mCallStatusIcons.get(ContactAvailability.UNAVAILABLE);
		}

		return callStatusBitmap;
	}

	/**
	 * Folds phone states by ordinal: ICM_TALK through BUSY become BUSY, and FWD through
	 * FWD_BUSYNA_ICR become FWD. It then looks the result up among the five loaded icons. A state
	 * outside the folds and without its own entry yields null.
	 */
	private Bitmap getImStatusBitmap(int imStatus)
	{
		Bitmap imStatusBitmap = null;

		if (imStatus >= PhoneStatus.ICM_TALK.ordinal() && imStatus <= PhoneStatus.BUSY.ordinal())
		{
			imStatus = PhoneStatus.BUSY.ordinal();
		}
		else if (imStatus >= PhoneStatus.FWD.ordinal() && imStatus <= PhoneStatus.FWD_BUSYNA_ICR.ordinal())
		{
			imStatus = PhoneStatus.FWD.ordinal();
		}

		imStatusBitmap = mIMStatusIcons.get(PhoneStatus.values()[imStatus]);

		return imStatusBitmap;
	}

	/**
	 * CursorAdapter over the shared search rows. newView inflates a row, attaches the click rule
	 * and stores a SharedViewHolder. bindView fills the holder, including the userKey, online and
	 * selectable flags that the click rule reads.
	 */
	private class SharedSearchAdapter extends CursorAdapter
	{
		private SharedViewHolder	holder;

		public SharedSearchAdapter(Context context, Cursor c)
		{
			super(context, c);
		}

		@Override
		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();
		}

		@Override
		public void notifyDataSetInvalidated()
		{
			LogUtil.debug(TAG, "@notifyDataSetInvalidated : process");

			super.notifyDataSetInvalidated();

			if (null != this.holder)
			{
				this.holder.reset();
			}
		}

		@SuppressLint("InflateParams")
		@Override
		public View newView(Context context, final Cursor cursor, ViewGroup parent)
		{
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(R.layout.addmember_search_result_shared_list_row, null);

			int position = cursor.getPosition();

			CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkbox_selected_shared_member);
			checkBox.setChecked(sharedListView.isItemChecked(position));

			v.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					SharedViewHolder tag = (SharedViewHolder) v.getTag();
					int position = tag.position;
					LogUtil.debug(TAG, "onClick:view, " + position + ", mFromType:" + fromType);

					// For other users' rows, fromType 5 needs the row online, 8 needs it
					// selectable, and any other value toggles freely. For the user's own row, 5
					// and the default refuse with a snackbar, 8 still needs selectable, and 9
					// toggles.
					if (tag.userKey != CommonPrefs.getUserKey(getApplicationContext()))
					{
						if (fromType == 5)
						{
							if (tag.online)
							{
								tag.checkBox.toggle();
								sharedListView.setItemChecked(position, tag.checkBox.isChecked());
							}
							else
							{
								WidgetManager.showSnackBar(AddMemberSearchResultActivity.this, tag.userLabel
									+ getResources().getString(R.string.is_not_online), SnackbarDuration.LENGTH_SHORT);
							}
						}
						else if (fromType == 8)
						{
							if (tag.selectable)
							{
								tag.checkBox.toggle();
								sharedListView.setItemChecked(position, tag.checkBox.isChecked());
							}
							else
							{
								WidgetManager.showSnackBar(AddMemberSearchResultActivity.this, tag.userLabel
									+ getResources().getString(R.string.is_out_of_sms_service), SnackbarDuration.LENGTH_SHORT);
							}
						}
						else if (fromType == 9)
						{
							tag.checkBox.toggle();
							sharedListView.setItemChecked(position, tag.checkBox.isChecked());
						}
						else
						{
							tag.checkBox.toggle();
							sharedListView.setItemChecked(position, tag.checkBox.isChecked());
						}
					}
					else
					{
						if (fromType == 5)
						{
							WidgetManager.showSnackBar(AddMemberSearchResultActivity.this, tag.userLabel
								+ getResources().getString(R.string.you_can_not_select_yourself), SnackbarDuration.LENGTH_SHORT);
						}
						else if (fromType == 8)
						{
							if (tag.selectable)
							{
								tag.checkBox.toggle();
								sharedListView.setItemChecked(position, tag.checkBox.isChecked());
							}
							else
							{
								WidgetManager.showSnackBar(AddMemberSearchResultActivity.this, tag.userLabel
									+ getResources().getString(R.string.is_out_of_sms_service), SnackbarDuration.LENGTH_SHORT);
							}
						}
						else if (fromType == 9)
						{
							tag.checkBox.toggle();
							sharedListView.setItemChecked(position, tag.checkBox.isChecked());
						}
						else
						{
							WidgetManager.showSnackBar(AddMemberSearchResultActivity.this, tag.userLabel
								+ getResources().getString(R.string.you_can_not_select_yourself), SnackbarDuration.LENGTH_SHORT);
						}
					}
				}
			});

			ImageView imStatusIcon = (ImageView) v.findViewById(R.id.image_selected_shared_im_status_icon);
			ImageView callStatusIcon = (ImageView) v.findViewById(R.id.image_selected_shared_call_status_icon);
			ImageView videoStatusIcon = (ImageView) v.findViewById(R.id.image_selected_shared_video_status_icon);
			TextView nameView = (TextView) v.findViewById(R.id.text_selected_shared_user_name);
			TextView deptView = (TextView) v.findViewById(R.id.text_selected_shared_office_department);

			ImageView pictureView = (ImageView) v.findViewById(R.id.image_selected_shared_picture);
			holder = new SharedViewHolder(position, imStatusIcon, callStatusIcon, videoStatusIcon, nameView, deptView, checkBox, false, false, null,
				-1, pictureView);
			v.setTag(holder);

			return v;
		}

		/**
		 * Runs for every shown row, new or recycled. It stores position and userKey, labels the
		 * row with desktop_phone1 when the name is empty, and hides the department line when it is
		 * empty.
		 */
		@Override
		public void bindView(View view, Context context, Cursor cursor)
		{
			int position = cursor.getPosition();

			holder = (SharedViewHolder) view.getTag();
			holder.position = position;

			holder.userKey = cursor.getInt(userKeyColumn);

			String nameString = cursor.getString(sharedNameColumn);
			if (TextUtils.isEmpty(nameString))
			{
				holder.userLabel = cursor.getString(cursor.getColumnIndex("desktop_phone1"));
			}
			else
			{
				holder.userLabel = nameString;
			}
			holder.nameView.setText(holder.userLabel);

			String deptString = cursor.getString(sharedDeptColumn);
			if (TextUtils.isEmpty(deptString))
			{
				holder.deptView.setVisibility(View.GONE);
			}
			else
			{
				holder.deptView.setText(deptString);
				holder.deptView.setVisibility(View.VISIBLE);
			}

			int imStatus = cursor.getInt(imStatusColumn);
			// A row counts as online only when its IM ordinal is strictly between OFFLINE and
			// USER_DEF_STATUS; both ends count as offline.
			if (imStatus > ImStatus.OFFLINE.ordinal() && imStatus < ImStatus.USER_DEF_STATUS.ordinal())
			{
				holder.online = true;
			}
			else
			{
				holder.online = false;
			}

			// Premium and Basic treat the row as registered when its "registered" column equals 1.
			// Standard requires a non-empty user_id. Any other client type treats every row as
			// registered.
			boolean isUCSUser = false;
			if (versionConfig.getClientType().equals(ClientType.PREMIUM))
			{
				isUCSUser = (cursor.getInt(cursor.getColumnIndex("registered")) == 1);
			}
			else if (versionConfig.getClientType().equals(ClientType.BASIC))
			{
				isUCSUser = (cursor.getInt(cursor.getColumnIndex("registered")) == 1);
			}
			else if (versionConfig.getClientType().equals(ClientType.STANDARD))
			{
				isUCSUser = !(TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("user_id"))));
			}
			else
			{
				isUCSUser = true;
			}

			// For unregistered rows the IM icon is made invisible but still receives the OFFLINE
			// drawable, so a recycled view does not carry over another row's image.
			ImageView imStatusIcon = holder.imStatusIcon;
			if (!isUCSUser)
			{
				imStatusIcon.setVisibility(View.INVISIBLE);
			}
			else
			{
				imStatusIcon.setVisibility(View.VISIBLE);
			}

			Drawable imStatusDrawable = null;
			if (isUCSUser)
			{
				imStatusDrawable = getImStatusDrawable(imStatus);
				if (null != imStatusDrawable)
				{
					holder.imStatusIcon.setImageDrawable(imStatusDrawable);
				}
			}
			else
			{
				imStatusDrawable = getImStatusDrawable(ImStatus.OFFLINE.ordinal());
				if (null != imStatusDrawable)
				{
					holder.imStatusIcon.setImageDrawable(imStatusDrawable);
				}
			}

			int phoneStatus = cursor.getInt(phoneStatusColumn);

			Bitmap imStatusBitmap = getImStatusBitmap(phoneStatus);
			if (null != imStatusBitmap)
			{
				holder.callStatusIcon.setImageBitmap(imStatusBitmap);
			}
			// A phone status of OUTOFSRV clears selectable, which blocks checking the row when
			// fromType is 8.
			if (phoneStatus == PhoneStatus.OUTOFSRV.ordinal())
			{
				holder.selectable = false;
			}
			else
			{
				holder.selectable = true;
			}

			int videoStatus = cursor.getInt(videoStatusColumn);
			Bitmap callStatusBitmap = getCallStatusBitmap(videoStatus);

			if (null != callStatusBitmap)
			{
				holder.videoStatusIcon.setImageBitmap(callStatusBitmap);
				// The video icon is hidden when no bitmap is found, or when the Mex feature is
				// available and call control is WOV_MEX.
				if (versionConfig.isMexFeatureAvailable() && versionConfig.getCallControlMode().equals(CallControlMode.WOV_MEX))
				{
					holder.videoStatusIcon.setVisibility(View.GONE);
				}
				else
				{
					holder.videoStatusIcon.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				holder.videoStatusIcon.setVisibility(View.GONE);
			}

			holder.checkBox.setChecked(sharedListView.isItemChecked(position));

			// The picture file is named by the user key as eight upper-case hex digits; for
			// example, key 255 reads "000000FF" in the cache directory. A missing or undecodable
			// file decodes to null, and the default thumbnail is shown.
			int iUserKey = Integer.valueOf(cursor.getString(cursor.getColumnIndex("user_key")));
			if (isUCSUser)
			{
				Bitmap bMap = BitmapFactory.decodeFile(CacheManager.getCacheDirPath(AddMemberSearchResultActivity.this.context) + "/"
					+ String.format("%08X", iUserKey));

				if (null != bMap)
				{
					holder.pictureView.setImageBitmap(bMap);
				}
				else
				{
					holder.pictureView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail4));
				}
			}
			else
			{
				holder.pictureView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail_nonucsuser));
			}
		}

		private class SharedViewHolder
		{
			int			position;
			ImageView	imStatusIcon;
			ImageView	callStatusIcon;
			ImageView	videoStatusIcon;
			TextView	nameView;
			TextView	deptView;
			CheckBox	checkBox;
			boolean		selectable;
			boolean		online;

			String		userLabel;
			int			userKey;
			ImageView	pictureView;

			private SharedViewHolder(int position, ImageView imStatusIcon, ImageView callStatusIcon, ImageView videoStatusIcon, TextView nameView,
				TextView deptView, CheckBox checkBox, boolean selectable, boolean online, String userLabel, int userKey, ImageView pictureView)
			{
				this.position = position;
				this.imStatusIcon = imStatusIcon;
				this.callStatusIcon = callStatusIcon;
				this.videoStatusIcon = videoStatusIcon;
				this.nameView = nameView;
				this.deptView = deptView;
				this.checkBox = checkBox;
				this.selectable = selectable;
				this.online = online;
				this.userLabel = userLabel;
				this.userKey = userKey;
				this.pictureView = pictureView;
			}

			public void reset()
			{
			}
		}
	}

	/**
	 * Same shape as the shared adapter, but without status icons or selection rules: any LDAP row
	 * can be toggled.
	 */
	private class LdapSearchAdapter extends CursorAdapter
	{
		private LdapViewHolder	holder;

		public LdapSearchAdapter(Context context, Cursor c)
		{
			super(context, c);
		}

		@Override
		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();
		}

		@Override
		public void notifyDataSetInvalidated()
		{
			LogUtil.debug(TAG, "@notifyDataSetInvalidated : process");

			super.notifyDataSetInvalidated();

			if (null != this.holder)
			{
				this.holder.reset();
			}
		}

		@SuppressLint("InflateParams")
		@Override
		public View newView(Context context, final Cursor cursor, ViewGroup parent)
		{
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(R.layout.addmember_search_result_ldap_list_row, null);

			int position = cursor.getPosition();

			CheckBox cb = (CheckBox) v.findViewById(R.id.checkbox_selected_ldap_member);
			cb.setChecked(ldapListView.isItemChecked(position));

			v.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					LdapViewHolder tag = (LdapViewHolder) v.getTag();
					int position = tag.position;
					LogUtil.debug(TAG, "onClick:view, " + position);
					tag.checkBox.toggle();
					ldapListView.setItemChecked(position, tag.checkBox.isChecked());
				}
			});

			TextView nameView = (TextView) v.findViewById(R.id.text_selected_ldap_user_name);
			TextView deptView = (TextView) v.findViewById(R.id.text_selected_ldap_office_department);
			holder = new LdapViewHolder(position, nameView, deptView, cb);
			v.setTag(holder);

			return v;
		}

		/**
		 * Reads name and department through the indexes cached by loadLdapColumnIndexes, hides an
		 * empty department, and syncs the checkbox from the list's check state at the bound
		 * position.
		 */
		@Override
		public void bindView(View view, Context context, Cursor cursor)
		{
			int position = cursor.getPosition();

			holder = (LdapViewHolder) view.getTag();
			holder.position = position;

			String nameString = cursor.getString(firstNameColumn);
			holder.nameView.setText(nameString);

			String deptString = cursor.getString(officeDeptColumn);
			if (TextUtils.isEmpty(deptString))
			{
				holder.deptView.setVisibility(View.GONE);
			}
			else
			{
				holder.deptView.setText(deptString);
				holder.deptView.setVisibility(View.VISIBLE);
			}

			holder.checkBox.setChecked(ldapListView.isItemChecked(position));
		}

		private class LdapViewHolder
		{
			int			position;
			TextView	nameView;
			TextView	deptView;
			CheckBox	checkBox;

			private LdapViewHolder(int position, TextView nameView, TextView deptView, CheckBox checkBox)
			{
				this.position = position;
				this.nameView = nameView;
				this.deptView = deptView;
				this.checkBox = checkBox;
			}

			public void reset()
			{
			}
		}
	}

	/**
	 * CursorTreeAdapter with one group row per speed-dial group type and child rows fetched per
	 * group. Selection lives in selectedSpeedIds by row _id, so bindChildView sets each checkbox
	 * from that map.
	 */
	private class SpeedSearchAdapter extends CursorTreeAdapter
	{
		private LayoutInflater	inflater;

		private SpeedGroupViewHolder	groupHolder;
		private SpeedChildViewHolder	childHolder;

		public SpeedSearchAdapter(Cursor cursor, Context context)
		{
			super(cursor, context);
			inflater = LayoutInflater.from(context);
			LogUtil.debug(TAG, "SpeedSearchResultCursorAdapter: cursor:" + cursor.toString());
		}

		/**
		 * Does not call super. It refetches the groups and hands them to setGroupCursor, then
		 * fetches each group's children again. A null or empty group result leaves the current
		 * cursors in place.
		 */
		@Override
		public void notifyDataSetChanged()
		{
			LogUtil.debug(TAG, "SpeedSearchResultCursorAdapter: notifyDataSetChanged");
			speedGroupCursor = dbHelper.fetchAllSpeedGroups();

			if (speedGroupCursor != null && speedGroupCursor.getCount() > 0)
			{
				setGroupCursor(speedGroupCursor);
				for (int i = 0; i < speedGroupCursor.getCount(); i++)
				{
					speedGroupCursor.moveToPosition(i);
					// getChildrenCursor reads the type from the current group row, so the
					// moveToPosition above must come first.
					setChildrenCursor(i, getChildrenCursor(speedGroupCursor)); // new data
				}
			}
		}

		@Override
		public void notifyDataSetInvalidated()
		{
			LogUtil.debug(TAG, "@notifyDataSetInvalidated : process");

			super.notifyDataSetInvalidated();

			if (null != this.groupHolder)
			{
				this.groupHolder.reset();
			}

			if (null != this.childHolder)
			{
				this.childHolder.reset();
			}
		}

		/**
		 * The holder is kept in a field as well as in the tag, so notifyDataSetInvalidated can
		 * reset the most recent one.
		 */
		@SuppressLint("InflateParams")
		@Override
		protected View newChildView(Context context, Cursor cursor, boolean isLastChild, final ViewGroup parent)
		{
			LogUtil.debug(TAG, "SpeedSearchResultCursorAdapter: newChildView");
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(R.layout.addmember_search_result_speed_list_row, null);

			TextView nameView = (TextView) v.findViewById(R.id.addmember_text_selected_speed_user_name);
			TextView deptView = (TextView) v.findViewById(R.id.addmember_text_selected_speed_office_department);
			CheckBox checkBox = (CheckBox) v.findViewById(R.id.addmember_checkbox_selected_speed_member);
			ImageView imStatusIcon = (ImageView) v.findViewById(R.id.addmember_image_selected_speed_im_status_icon);
			ImageView callStatusIcon = (ImageView) v.findViewById(R.id.addmember_image_selected_speed_call_status_icon);
			ImageView videoStatusIcon = (ImageView) v.findViewById(R.id.addmember_image_selected_speed_video_status_icon);

			ImageView pictureView = (ImageView) v.findViewById(R.id.addmember_image_selected_speed_picture);

			childHolder = new SpeedChildViewHolder(nameView, deptView, checkBox, imStatusIcon, callStatusIcon, videoStatusIcon, pictureView);
			v.setTag(childHolder);

			return v;
		}

		@Override
		protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild)
		{
			LogUtil.debug(TAG, "SpeedSearchResultCursorAdapter: bindChildView");
			childHolder = (SpeedChildViewHolder) view.getTag();

			String nameString = cursor.getString(cursor.getColumnIndex("first_name"));
			if (TextUtils.isEmpty(nameString))
			{
				LogUtil.error(TAG, "@SpeedSearchResultCursorAdapter : name is invalid -> set number alternatively");
				nameString = cursor.getString(cursor.getColumnIndex("desktop_phone1"));
			}
			childHolder.nameView.setText(nameString);

			// Must equal the key the child click listener stores. That listener takes the id from
			// getChildId, which reads the same _id column with getLong.
			long rowId = cursor.getInt(cursor.getColumnIndex("_id"));
			if (selectedSpeedIds.containsKey(rowId))
			{
				childHolder.checkBox.setChecked(true);
			}
			else
			{
				childHolder.checkBox.setChecked(false);
			}
			// Speed rows show only a name, a checkbox and the non-registered thumbnail; the other
			// views are hidden on every bind.
			childHolder.deptView.setVisibility(View.GONE);
			childHolder.imStatusIcon.setVisibility(View.GONE);
			childHolder.callStatusIcon.setVisibility(View.GONE);
			childHolder.videoStatusIcon.setVisibility(View.GONE);
			childHolder.pictureView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail_nonucsuser));
		}

		/**
		 * Maps the group's type to a members fetch tagged 2. Any other type returns whatever child
		 * cursor the field already holds.
		 */
		@Override
		protected Cursor getChildrenCursor(Cursor groupCursor)
		{
			LogUtil.debug(TAG, "SpeedSearchResultCursorAdapter:  getChildrenCursor - groupcount =" + speedGroupCursor.getCount());
			String type = groupCursor.getString(groupCursor.getColumnIndex("type"));
			if (type.equals("station"))
			{
				speedChildCursor = dbHelper.fetchSharedMembersByType("'station'", false, 2);
			}
			else if (type.equals("system"))
			{
				speedChildCursor = dbHelper.fetchSharedMembersByType("'system'", false, 2);
			}

			return speedChildCursor;
		}

		@Override
		protected View newGroupView(Context context, Cursor groupCursor, boolean isExpanded, ViewGroup parent)
		{
			LogUtil.debug(TAG, "SpeedSearchResultCursorAdapter: newGroupView");
			final View view = inflater.inflate(R.layout.addmember_search_result_speed_list_title, parent, false);

			groupHolder = new SpeedGroupViewHolder();
			groupHolder.groupNameView = (TextView) view.findViewById(R.id.addmember_search_speed_group_name);
			view.setTag(groupHolder);

			return view;
		}

		/**
		 * An unrecognised type returns without setting text, so the group view keeps whatever
		 * label it already had.
		 */
		@Override
		protected void bindGroupView(View view, Context context, Cursor groupCursor, boolean isExpanded)
		{
			LogUtil.debug(TAG, "SpeedSearchResultCursorAdapter: bindGroupView");
			groupHolder = (SpeedGroupViewHolder) view.getTag();

			String type = groupCursor.getString(groupCursor.getColumnIndex("type"));
			String groupName;
			if (type.equals("station"))
			{
				groupName = getString(R.string.shared_station);
			}
			else if (type.equals("system"))
			{
				groupName = getString(R.string.shared_system);
			}
			else
			{
				return;
			}

			groupHolder.groupNameView.setText(groupName);
		}

		/**
		 * Returns the child's _id so the click listener can compare it with the id the list passes
		 * in. It falls back to the default id when getChild gives no cursor.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			LogUtil.debug(TAG, "SpeedSearchResultCursorAdapter: getChildId");
			Cursor cursor = getChild(groupPosition, childPosition);
			if (cursor != null)
			{
				return cursor.getLong(cursor.getColumnIndex("_id"));
			}
			else
			{
				return super.getChildId(groupPosition, childPosition);
			}
		}

		/**
		 * Every child must be selectable for the list to deliver onChildClick.
		 */
		@Override
		public boolean isChildSelectable(int arg0, int arg1)
		{
			return true;
		}

		private class SpeedGroupViewHolder
		{
			TextView	groupNameView;

			public SpeedGroupViewHolder()
			{
			}

			public void reset()
			{
			}
		}

		private class SpeedChildViewHolder
		{
			TextView	nameView;
			TextView	deptView;
			CheckBox	checkBox;
			ImageView	imStatusIcon;
			ImageView	callStatusIcon;
			ImageView	videoStatusIcon;

			ImageView	pictureView;

			private SpeedChildViewHolder(TextView nameView, TextView deptView, CheckBox checkBox, ImageView imStatusIcon, ImageView callStatusIcon, ImageView videoStatusIcon, ImageView pictureView)
			{
				this.nameView = nameView;
				this.deptView = deptView;
				this.checkBox = checkBox;
				this.imStatusIcon = imStatusIcon;
				this.callStatusIcon = callStatusIcon;
				this.videoStatusIcon = videoStatusIcon;
				this.pictureView = pictureView;
			}

			public void reset()
			{
			}
		}
	}

	/**
	 * Collects the contact id, as a decimal string, of each checked position. Position i is
	 * contactItems[i], because the adapter shows the list in order.
	 */
	private ArrayList<String> getSelectedContactNames()
	{
		ArrayList<String> selectedNames = new ArrayList<String>();
		for (int i = 0; i < contactItems.size(); i++)
		{
			if (contactsListView.isItemChecked(i))
			{
				selectedNames.add(Long.valueOf(contactItems.get(i).getId()).toString());
			}
		}
		return selectedNames;
	}

	/**
	 * Walks ldapCursor and the list's check state in step, taking row i's _id when position i is
	 * checked. The isAfterLast guard ends the walk early if the rows run out.
	 */
	private ArrayList<Integer> getSelectedLdapIds()
	{
		ArrayList<Integer> ldapIds = new ArrayList<Integer>();

		if (ldapCursor != null)
		{
			ldapCursor.moveToFirst();
			for (int i = 0; i < ldapCursor.getCount(); i++)
			{
				if (ldapCursor.isAfterLast()) break;

				if (ldapListView.isItemChecked(i))
				{
					ldapIds.add(ldapCursor.getInt(ldapCursor.getColumnIndex("_id")));
				}
				ldapCursor.moveToNext();
			}
		}
		else
		{
			LogUtil.error(TAG, "getSelectedLDAPMember: cursor is null");
		}

		return ldapIds;
	}

	/**
	 * Same walk over sharedCursor, plus the own-row rule: the user's own row is kept only when
	 * fromType is 8 or 9. Otherwise a snackbar is shown, the row is left out and the rest are
	 * still collected.
	 */
	private ArrayList<Integer> getSelectedSharedIds()
	{
		ArrayList<Integer> sharedIds = new ArrayList<Integer>();

		if (sharedCursor != null)
		{
			sharedCursor.moveToFirst();
			for (int i = 0; i < sharedCursor.getCount(); i++)
			{
				if (sharedCursor.isAfterLast()) break;
				if (sharedListView.isItemChecked(i))
				{
					if (sharedCursor.getInt(sharedCursor.getColumnIndex("user_key")) == CommonPrefs.getUserKey(getApplicationContext()))
					{
						LogUtil.debug(TAG, "MySelf key");
						if(fromType == 8 || fromType == 9)
						{
							sharedIds.add(sharedCursor.getInt(sharedCursor.getColumnIndex("_id")));
						}
						else
						{
							WidgetManager.showSnackBar(AddMemberSearchResultActivity.this, getString(R.string.you_can_not_select_yourself), SnackbarDuration.LENGTH_SHORT);
						}
					}
					else
					{
						sharedIds.add(sharedCursor.getInt(sharedCursor.getColumnIndex("_id")));
					}
				}
				sharedCursor.moveToNext();
			}
		}
		else
		{
			LogUtil.error(TAG, "getSelectedSharedMember: cursor is null");
		}

		return sharedIds;
	}

	/**
	 * Narrows each stored row id to int. The order follows HashMap iteration, not the order shown
	 * on screen.
	 */
	private ArrayList<Integer> getSelectedSpeedIds()
	{
		ArrayList<Integer> speedIds = new ArrayList<Integer>();
		for (Long value : selectedSpeedIds.values())
		{
			long rowId = value;
			speedIds.add((int) rowId);
			LogUtil.error(TAG, "getSelectedSpeedMember: rowId=" + rowId);
		}
		return speedIds;
	}

	/**
	 * OK collects ids from each enabled source, rejects the whole selection when the total exceeds
	 * maxMemberCount, and otherwise returns the lists. For example, with limit 5, three shared
	 * rows and three speed rows give 6 > 5: a snackbar is shown and the screen stays open.
	 */
	@Override
	public void onClick(View v)
	{
		LogUtil.debug(TAG, "onClick");
		// The launching intent is reused as the result, so its own extras travel back with it, and
		// "from" is overwritten with 6.
		Intent returnIntent = getIntent();

		if (v.getId() == R.id.addmember_check_ok_button)
		{
			ArrayList<Integer> sharedIds = null;
			int sharedCount = 0;
			if (sharedEnabled)
			{
				sharedIds = getSelectedSharedIds();
				sharedCount = (null != sharedIds) ? sharedIds.size() : 0;
			}

			ArrayList<String> contactNames = null;
			int contactsCount = 0;
			if (contactsEnabled)
			{
				contactNames = getSelectedContactNames();
				contactsCount = (null != contactNames) ? contactNames.size() : 0;
			}

			ArrayList<Integer> ldapIds = null;
			int ldapCount = 0;
			if (ldapEnabled)
			{
				ldapIds = getSelectedLdapIds();
				ldapCount = (null != ldapIds) ? ldapIds.size() : 0;
			}
			ArrayList<Integer> speedIds = null;
			int speedCount = 0;
			// Speed is counted only under the same feature-and-preference condition that added its
			// tab.
			if (versionConfig.isSpeedDialSearchFeatureAvailable() && speedEnabled)
			{
				speedIds = getSelectedSpeedIds();
				speedCount = (null != speedIds) ? speedIds.size() : 0;
			}

			LogUtil.debug(TAG, "onClick : sharedCount=" + sharedCount);
			LogUtil.debug(TAG, "onClick : contactsCount=" + contactsCount);
			LogUtil.debug(TAG, "onClick : ldapCount=" + ldapCount);
			LogUtil.debug(TAG, "onClick : speedCount=" + speedCount);
			LogUtil.debug(TAG, "onClick : mMaxSelectedMemberCount=" + maxMemberCount);

			if ((sharedCount + contactsCount + ldapCount + speedCount) > maxMemberCount)
			{
				WidgetManager.showSnackBar(AddMemberSearchResultActivity.this, getString(R.string.you_have_exceeded_the_number_of_members),
					SnackbarDuration.LENGTH_SHORT);
				return;
			}

			// Sources with nothing selected add no extra, so the receiver sees a missing key
			// rather than an empty list.
			if (sharedCount > 0)
			{
				returnIntent.putIntegerArrayListExtra("shared_list", sharedIds);
			}
			if (contactsCount > 0)
			{
				returnIntent.putStringArrayListExtra("contacts_list", contactNames);
			}
			if (ldapCount > 0)
			{
				returnIntent.putIntegerArrayListExtra("ldap_list", ldapIds);
			}
			if (speedCount > 0)
			{
				returnIntent.putIntegerArrayListExtra("speed_list", speedIds);
			}

			returnIntent.putExtra("from", 6);
			setResult(RESULT_OK, returnIntent);
			finish();
		}
		else if (v.getId() == R.id.addmember_check_cancel_button)
		{
			// Cancel returns the launching intent unchanged with RESULT_CANCELED.
			setResult(RESULT_CANCELED, returnIntent);
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		LogUtil.debug(TAG, "@onConfigurationChanged : process");

		// Portrait and landscape are handled in place; any other orientation value, such as
		// ORIENTATION_UNDEFINED, finishes the screen.
		switch (newConfig.orientation)
		{
			case Configuration.ORIENTATION_LANDSCAPE:
			case Configuration.ORIENTATION_PORTRAIT:
				break;

			default:
				finish();
				break;
		}
	}

	/**
	 * Queues the contacts request with the text in its bundle under "search". The worker thread in
	 * processSearchHandler reads it back from there.
	 */
	private void sendContactsSearch(String searchString)
	{
		Message msg = Message.obtain();
		msg.what = MESSAGE_REQ_START_SEARCH_FROM_CONTACTS;
		final Bundle data = new Bundle();
		data.putString("search", searchString);
		msg.setData(data);

		searchHandler.sendMessage(msg);
	}

	/**
	 * Looks up the registry entry whose server name equals the "lserverSelect_pref" preference. It
	 * sends that entry's key, its login flag and the stored login preferences to the service
	 * handler for the client type.
	 */
	private void searchLdap(String searchString)
	{
		String serverName = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(
			"lserverSelect_pref", "");

		Map<Integer, LdapServerInfo> map = LdapServerRegistry.getMap(getApplicationContext());
		Iterator<Map.Entry<Integer, LdapServerInfo>> iter = map.entrySet().iterator();

		boolean ok = false;
		boolean isLoginFlagOn = false;
		int select = -1;
		while (iter.hasNext())
		{
			Map.Entry<Integer, LdapServerInfo> entry = iter.next();
			LdapServerInfo ldapInfo = entry.getValue();
			String strServerName = ldapInfo.getServerName();
			// The first entry whose name matches wins. A null preference value cannot match,
			// because the null check guards the equals call.
			if (null != serverName && serverName.equals(strServerName))
			{
				ok = true;
				select = entry.getKey();
				// The login flag is sent as true only when the entry's flag equals 1.
				if (ldapInfo.getLoginFlag() == 1) isLoginFlagOn = true;
				LogUtil.debug(TAG, "searchFromLDAP: find serverKey:" + select + ", strServerName:" + strServerName);
				break;
			}
		}

		// With no matching server, a snackbar is shown and the LDAP finish is posted directly, so
		// the counter still returns to zero and the empty list appears.
		if (!ok)
		{
			LogUtil.error(TAG, "searchFromLDAP: can not find LDAPServerInfo");
			WidgetManager.showSnackBar(AddMemberSearchResultActivity.this, getString(R.string.check_your_ldap_settings), SnackbarDuration.LENGTH_SHORT);
			searchHandler.sendEmptyMessage(MESSAGE_IND_FINISH_SEARCH_LDAP);
			return;
		}

		String id = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("loginId_pref", "");
		String password = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("loginPassword_pref", "");

		// Premium and Basic send the same bundle with code 40017 to SIPService. Other client types
		// use UcPbxManager's LDAP request code. search_from 2 matches the tag that the LDAP finish
		// fetches with fetchLdapMembers(2).
		if (versionConfig.getClientType().equals(ClientType.PREMIUM))
		{
			if (SIPService.commonHandler == null)
			{
				// This return sends no finish message, so pendingSearches stays raised and only
				// the 30 s task closes the dialog.
				LogUtil.error(TAG, "@searchFromLDAP : SIPService.mHandler is null");
				return;
			}
			final Message msg = Message.obtain();
			msg.what = 40017;

			final Bundle param = new Bundle();
			param.putString("search", searchString);
			param.putInt("ldap_server_key", select);
			param.putBoolean("login_flag", isLoginFlagOn);
			param.putString("user_id", id);
			param.putString("user_pwd", password);
			param.putInt("search_from", 2);
			msg.setData(param);

			SIPService.commonHandler.sendMessage(msg);
		}
		else if (versionConfig.getClientType().equals(ClientType.BASIC))
		{
			if (SIPService.commonHandler == null)
			{
				LogUtil.error(TAG, "@searchFromLDAP : SIPService.mHandler is null");
				return;
			}
			final Message msg = Message.obtain();
			msg.what = 40017;

			final Bundle param = new Bundle();
			param.putString("search", searchString);
			param.putInt("ldap_server_key", select);
			param.putBoolean("login_flag", isLoginFlagOn);
			param.putString("user_id", id);
			param.putString("user_pwd", password);
			param.putInt("search_from", 2);
			msg.setData(param);

			SIPService.commonHandler.sendMessage(msg);
		}
		else
		{
			if (UcPbxManager.commonHandler != null)
			{
				Message msg = Message.obtain();
				msg.what = UcPbxManager.COMMON_MESSAGE_REQ_SEARCH_LDAP;

				Bundle param = new Bundle();
				param.putString("search", searchString);
				param.putInt("ldap_server_key", select);
				param.putBoolean("login_flag", isLoginFlagOn);
				param.putString("user_id", id);
				param.putString("user_pwd", password);
				param.putInt("search_from", 2);
				msg.setData(param);

				UcPbxManager.commonHandler.sendMessage(msg);
			}
			else
			{
				LogUtil.error(TAG, "@searchFromLDAP : UCPBXManager.mCommonMsgHandler is null");
				return;
			}
		}
	}

	/**
	 * Sends the text as msg.obj and 2 as arg1 to the handler for the client type. A client type
	 * outside Premium, Basic and Standard sends nothing, and a null handler only logs; in either
	 * case no finish message follows.
	 */
	private void searchShared(String searchString)
	{
		if (versionConfig.getClientType().equals(ClientType.PREMIUM))
		{
			if (SIPService.commonHandler == null)
			{
				LogUtil.error(TAG, "@searchFromShared : SIPService.mHandler is null");
				return;
			}
			final Message msg = Message.obtain();
			msg.what = 40018;
			msg.obj = (Object) searchString;
			msg.arg1 = 2;
			SIPService.commonHandler.sendMessage(msg);
		}
		else if (versionConfig.getClientType().equals(ClientType.BASIC))
		{
			if (SIPService.commonHandler == null)
			{
				LogUtil.error(TAG, "@searchFromShared : SIPService.mHandler is null");
				return;
			}
			final Message msg = Message.obtain();
			msg.what = 40018;
			msg.obj = (Object) searchString;
			msg.arg1 = 2;
			SIPService.commonHandler.sendMessage(msg);
		}
		else if (versionConfig.getClientType().equals(ClientType.STANDARD))
		{
			if (UcPbxManager.commonHandler != null)
			{
				final Message msg = Message.obtain();
				msg.what = UcPbxManager.COMMON_MESSAGE_REQ_SEARCH_SHARED;
				msg.obj = (Object) searchString;
				msg.arg1 = 2;
				UcPbxManager.commonHandler.sendMessage(msg);
			}
			else
			{
				LogUtil.error(TAG, "@searchFromShared : UCPBXManager.mCommonMsgHandler is null");
			}
		}
	}

	/**
	 * Only Premium clients send a speed request, through UcPbxManager. processSearchHandler turns
	 * msgResSharedStd into the speed finish for Premium clients that have the speed feature.
	 */
	private void searchSpeed(String searchString)
	{
		if (versionConfig.getClientType().equals(ClientType.PREMIUM))
		{
			LogUtil.debug(TAG, "@searchFromSpeed");

			if (UcPbxManager.commonHandler != null)
			{
				final Message msg = Message.obtain();
				msg.what = UcPbxManager.COMMON_MESSAGE_REQ_SEARCH_SPEED;
				msg.obj = (Object) searchString;
				msg.arg1 = 2;
				UcPbxManager.commonHandler.sendMessage(msg);
			}
			else
			{
				LogUtil.error(TAG, "@searchFromSpeed : UCPBXManager.mCommonMsgHandler is null");
			}
		}
	}

	/**
	 * Releases the icons and the dialog, this screen's tagged search rows, the queued messages,
	 * the adapters and then the cursors.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LogUtil.debug(TAG, "onDestroy");

		if (null != this.mCallStatusIcons)
		{
			recycleCallStatusBitmaps();
		}

		if (null != this.mIMStatusIcons)
		{
			recycleImStatusBitmaps();
		}

		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}

		dbHelper.deleteSearchSharedMembersBySearchFrom(2);
		dbHelper.deleteSearchLDAPMembersBySearchFrom(2);

		// Queued messages are removed only while the static handler points at this instance. A
		// newer instance that already rebound the handler keeps its own pending messages.
		if (null != searchHandler && searchHandler.activity.get() == this)
		{
			searchHandler.removeMessages(MESSAGE_REQ_START_SEARCH_FROM_CONTACTS);
			searchHandler.removeMessages(MESSAGE_IND_FINISH_SEARCH_CONTACTS);
			searchHandler.removeMessages(MESSAGE_REQ_START_SEARCH_FROM_SHARED);
			searchHandler.removeMessages(MESSAGE_IND_FINISH_SEARCH_SHARED);
			searchHandler.removeMessages(MESSAGE_REQ_START_SEARCH_FROM_LDAP);
			searchHandler.removeMessages(MESSAGE_IND_FINISH_SEARCH_LDAP);
			searchHandler.removeMessages(MESSAGE_REQ_START_SEARCH_FROM_SPEED);
			searchHandler.removeMessages(MESSAGE_IND_FINISH_SEARCH_SPEED);
			searchHandler.removeMessages(msgResSharedPicture);
			searchHandler.removeMessages(msgResShared);
			searchHandler.removeMessages(msgResLdapProxy);
			searchHandler.removeMessages(msgResSharedPictureStd);
			searchHandler.removeMessages(msgResSharedStd);
			searchHandler.removeMessages(msgResLdapProxyStd);

			searchHandler.releaseActivity();
		}

		if (null != speedAdapter)
		{
			speedAdapter.notifyDataSetInvalidated();
			speedAdapter = null;
		}
		else
		{
			LogUtil.error(TAG, "@onDestroy : speedAdapter is null");
		}

		if (null != sharedAdapter)
		{
			sharedAdapter.notifyDataSetInvalidated();
			sharedAdapter = null;
		}
		else
		{
			LogUtil.error(TAG, "@onDestroy : mSharedAdapter is null");
		}

		if (null != ldapAdapter)
		{
			ldapAdapter.notifyDataSetInvalidated();
			ldapAdapter = null;
		}
		else
		{
			LogUtil.error(TAG, "@onDestroy : mSelectedLDAPCursorAdapter is null");
		}

		if (null != contactsAdapter)
		{
			contactsAdapter.notifyDataSetInvalidated();
			contactsAdapter = null;
		}
		else
		{
			LogUtil.error(TAG, "@onDestroy : mContactsSearchResultAdapter is null");
		}

		// Takes the same lock as the contacts worker, so the cursor is not closed while that
		// thread is querying or filtering it.
		synchronized (this)
		{
			if (null != contactsCursor)
			{
				contactsCursor.close();
			}
		}

		if (null != sharedCursor)
		{
			sharedCursor.close();
		}

		if (null != ldapCursor)
		{
			ldapCursor.close();
		}

		if (null != speedChildCursor)
		{
			speedChildCursor.close();
		}

		if (null != speedGroupCursor)
		{
			speedGroupCursor.close();
		}

		ActivityStackManager.getInstance().removeSubActivity(this);
	}

	/**
	 * Recycles the same thirteen keys that loadCallStatusBitmaps stored, then empties the map.
	 */
	private void recycleCallStatusBitmaps()
	{
		mCallStatusIcons.get(ContactAvailability.OFFLINE).recycle();
		mCallStatusIcons.get(ContactAvailability.BUSY).recycle();
		mCallStatusIcons.get(ContactAvailability.UNAVAILABLE).recycle();
		mCallStatusIcons.get(ContactAvailability.IDLE).recycle();
		mCallStatusIcons.get(ContactAvailability.DND).recycle();
		mCallStatusIcons.get(ContactAvailability.AND_BUSY).recycle();
		mCallStatusIcons.get(ContactAvailability.AND_UNAVAILABLE).recycle();
		mCallStatusIcons.get(ContactAvailability.AND_IDLE).recycle();
		mCallStatusIcons.get(ContactAvailability.AND_DND).recycle();
		mCallStatusIcons.get(ContactAvailability.MAC_BUSY).recycle();
		mCallStatusIcons.get(ContactAvailability.MAC_UNAVAILABLE).recycle();
		mCallStatusIcons.get(ContactAvailability.MAC_IDLE).recycle();
		mCallStatusIcons.get(ContactAvailability.MAC_DND).recycle();
		mCallStatusIcons.clear();
	}

	/**
	 * Recycles the five keys stored by loadImStatusBitmaps, then empties the map.
	 */
	private void recycleImStatusBitmaps()
	{
		mIMStatusIcons.get(PhoneStatus.OUTOFSRV).recycle();
		mIMStatusIcons.get(PhoneStatus.IDLE).recycle();
		mIMStatusIcons.get(PhoneStatus.BUSY).recycle();
		mIMStatusIcons.get(PhoneStatus.DND).recycle();
		mIMStatusIcons.get(PhoneStatus.FWD).recycle();
		mIMStatusIcons.clear();
	}

	/**
	 * Up finishes without setResult, so the caller receives the default RESULT_CANCELED. Every
	 * item is reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				break;

			default:
				break;
		}

		return true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		LogUtil.debug(TAG, "onPause");
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		LogUtil.debug(TAG, "onRestart");
	}

	/**
	 * Calls onTabChanged directly, so the current tab's title colour and dividers are applied on
	 * every resume, including the first.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		LogUtil.debug(TAG, "onResume");

		TabHost tabHost = getTabHost();
		String currentTag = tabHost.getCurrentTabTag();
		onTabChanged(currentTag);
	}

	/**
	 * When keep-alive is enabled, asks the keep-alive handler to stop power save after 1000 ms.
	 * The application context travels in msg.obj.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		LogUtil.debug(TAG, "onStart");

		if (KeepAliveService.isKeepAliveEnabled)
		{
			if (null != KeepAliveService.keepAliveHandler)
			{
				Message message = Message.obtain();
				message.what = KeepAliveService.MSG_STOP_POWER_SAVE;
				message.obj = (Object) (AddMemberSearchResultActivity.this.getApplicationContext());
				KeepAliveService.keepAliveHandler.sendMessageDelayed(message, 1000);
			}
			else
			{
				LogUtil.error(TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
			}
		}
	}

	/**
	 * Starts power save 1 s later only when the app's whole task has gone to the background, not
	 * merely when another screen covers this one.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		LogUtil.debug(TAG, "onStop");

		// only process for when application go to stop.
		if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(this.getApplicationContext()))
		{
			if (null != KeepAliveService.keepAliveHandler)
			{
				Message message = Message.obtain();
				message.what = KeepAliveService.MSG_START_POWER_SAVE;
				message.obj = (Object) (AddMemberSearchResultActivity.this.getApplicationContext());
				KeepAliveService.keepAliveHandler.sendMessageDelayed(message, 1000);
			}
			else
			{
				LogUtil.error(TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
			}
		}
	}

	/**
	 * Gives the current tab's title its colour list, then recomputes the divider visibility of
	 * every tab from the current index.
	 */
	@Override
	public void onTabChanged(String tabId)
	{
		LogUtil.debug(TAG, "@onTabChanged : current tab [" + tabId + "]");

		TabHost tabHost = getTabHost();

		View v_tab = tabHost.getCurrentTabView();
		if (null != v_tab)
		{
			TextView tv_tabTitle = (TextView) v_tab.findViewById(R.id.tab_indicator_title);
			applyTabTextColor(tv_tabTitle);
		}

		TabWidget tw_tab = tabHost.getTabWidget();

		// For example, with three tabs and index 1 current: tab 1 shows its left and right
		// dividers and hides top and bottom, while tabs 0 and 2 show only top and bottom.
		int i_currentIndex = tabHost.getCurrentTab();
		int i_allCount = tw_tab.getTabCount();
		LogUtil.debug(TAG, "@onTabChanged : current index [" + i_currentIndex + "]");
		LogUtil.debug(TAG, "@onTabChanged : allCount [" + i_allCount + "]");

		// Step #1 - Apply divider styles
		for (int i = 0; i < i_allCount; i++)
		{
			v_tab = tw_tab.getChildTabViewAt(i);
			if (null == v_tab) continue;

			View v_bottomDivider = v_tab.findViewById(R.id.tab_indicator_bottom_divider);
			View v_leftDivider = v_tab.findViewById(R.id.tab_indicator_left_divider);
			View v_rightDivider = v_tab.findViewById(R.id.tab_indicator_right_divider);
			View v_topDivider = v_tab.findViewById(R.id.tab_indicator_top_divider);

			// Step #1 - Normal state
			if (i_currentIndex != i)
			{
				// An inactive tab shows top and bottom dividers, without side dividers.
				v_bottomDivider.setVisibility(View.VISIBLE);
				v_leftDivider.setVisibility(View.GONE);
				v_rightDivider.setVisibility(View.GONE);
				v_topDivider.setVisibility(View.VISIBLE);
			}
			// Step #2 - Active state
			else
			{
				// Step #2-1 - First tab
				if (i_currentIndex == 0)
				{
					// The active first tab has no left divider, and a right one only when other
					// tabs exist.
					v_bottomDivider.setVisibility(View.GONE);
					v_leftDivider.setVisibility(View.GONE);

					if (i_allCount == 1)
					{
						v_rightDivider.setVisibility(View.GONE);
					}
					else
					{
						v_rightDivider.setVisibility(View.VISIBLE);
					}
				}
				// Step #2-2 - Not first tab
				else
				{
					// An active later tab shows a left divider, and a right one unless it is the
					// last tab.
					v_bottomDivider.setVisibility(View.GONE);
					v_leftDivider.setVisibility(View.VISIBLE);

					if (i_currentIndex == (i_allCount - 1))
					{
						v_rightDivider.setVisibility(View.GONE);
					}
					else
					{
						v_rightDivider.setVisibility(View.VISIBLE);
					}
				}

				v_topDivider.setVisibility(View.GONE);
			}
		}
	}

	private void applyTabTextColor(TextView tv_tabTitle)
	{
		// Selected titles turn black and unselected ones grey. Only the current tab's title
		// receives this list here.
		int[][] states = { { android.R.attr.state_selected }, { -android.R.attr.state_selected }, };
		int[] colors = { Color.parseColor("#000000"), Color.parseColor("#7A7A7A"), };
		ColorStateList colorList = new ColorStateList(states, colors);
		tv_tabTitle.setTextColor(colorList);
	}

	/**
	 * Values outside 0 to END get the grey presence_state drawable. In range, ONLINE is green,
	 * BUSY and IN_A_MEETING red, AWAY, BE_RIGHTBACK and OUT_OF_OFFICE yellow, and DND its own
	 * icon. Every other state is grey.
	 */
	private Drawable getImStatusDrawable(int status)
	{
		Drawable imStatusBitmap = null;
		Resources resources = getResources();

		if (status < 0 || status >= ImStatus.END.ordinal())
		{
			LogUtil.error(TAG, "@getIMStatusBar : im status is abnormal!!");
			imStatusBitmap = resources.getDrawable((R.drawable.presence_state_gray4));
			return imStatusBitmap;
		}

		ImStatus imstatus = ImStatus.values()[status];

		if (imstatus.equals(ImStatus.ONLINE))
		{
			imStatusBitmap = resources.getDrawable(R.drawable.profile_state_green4);
		}
		else if (imstatus.equals(ImStatus.OFFLINE))
		{
			imStatusBitmap = resources.getDrawable(R.drawable.profile_state_gray4);
		}
		else if (imstatus.equals(ImStatus.BUSY))
		{
			imStatusBitmap = resources.getDrawable(R.drawable.profile_state_red4);
		}
		else if (imstatus.equals(ImStatus.AWAY))
		{
			imStatusBitmap = resources.getDrawable(R.drawable.profile_state_yellow4);
		}
		else if (imstatus.equals(ImStatus.BE_RIGHTBACK))
		{
			imStatusBitmap = resources.getDrawable(R.drawable.profile_state_yellow4);
		}
		else if (imstatus.equals(ImStatus.OUT_OF_OFFICE))
		{
			imStatusBitmap = resources.getDrawable(R.drawable.profile_state_yellow4);
		}
		else if (imstatus.equals(ImStatus.IN_A_MEETING))
		{
			imStatusBitmap = resources.getDrawable(R.drawable.profile_state_red4);
		}
		else if (imstatus.equals(ImStatus.USER_DEF_STATUS))
		{
			imStatusBitmap = resources.getDrawable(R.drawable.profile_state_gray4);
		}
		else if (imstatus.equals(ImStatus.NOT_UCCUSER))
		{
			imStatusBitmap = resources.getDrawable(R.drawable.profile_state_gray4);
		}
		else if (imstatus.equals(ImStatus.BLOCK))
		{
			imStatusBitmap = resources.getDrawable(R.drawable.profile_state_gray4);
		}
		else if (imstatus.equals(ImStatus.DND))
		{
			imStatusBitmap = resources.getDrawable(R.drawable.profile_state_dnd4);
		}
		else
		{
			imStatusBitmap = resources.getDrawable((R.drawable.profile_state_gray4));
			return imStatusBitmap;
		}

		return imStatusBitmap;
	}

	/**
	 * Creates and shows the dialog only on the first call. The 30 s dismiss task is posted at that
	 * moment, so the timeout counts from the first search, not the last.
	 */
	private void showSearchProgress()
	{
		LogUtil.info(TAG, "startProgress.....");
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(getString(R.string.searching));
			progressDialog.setMessage(getString(R.string.waiting));
			progressDialog.setCancelable(false);
			progressDialog.show();

			// closes the dialog if no result arrives in time
			progressDismissTask = new Runnable()
			{
				@Override
				public void run()
				{
					if (progressDialog != null) progressDialog.dismiss();
				}
			};
			searchHandler.postDelayed(progressDismissTask, searchTimeoutMs);
		}
	}

	/**
	 * Runs every searchHandler message on the main thread. Start cases count up and begin work.
	 * Finish cases count down, load their list and dismiss the dialog at zero. Reply cases become
	 * finish messages. Any other code just dismisses the dialog.
	 */
	public void processSearchHandler(Message message)
	{
		switch (message.what)
		{
			case MESSAGE_REQ_START_SEARCH_FROM_CONTACTS:
			{
				// The contacts start does not call showSearchProgress, but it is still counted, so
				// a dialog shown for other sources waits for it.
				pendingSearches++;
				LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_REQ_START_SEARCH_FROM_CONTACTS [" + pendingSearches + "]");

				final Bundle data = message.getData();

				// A worker thread does the provider query and the filtering. It reports back only
				// through the finish message, posted after the lock is released.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						String searchString = data.getString("search");

						String selectionStr = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " NOTNULL";
						// "*" removes the selection so that every phone row is read; otherwise
						// only rows with a contact id are read.
						if ("*".equals(searchString))
						{
							selectionStr = null;
						}

						// onDestroy closes contactsCursor under the same lock, so not while it is
						// read here.
						synchronized (AddMemberSearchResultActivity.this)
						{
						// Sorted by display name with localized collation, so contactItems comes
						// out in that order.
						contactsCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, selectionStr, null,
							ContactsContract.Data.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

						if (contactsCursor != null)
						{
							LogUtil.debug(TAG, "processSearchHandler : [rowLength]: " + contactsCursor.getCount());
						}

						collectContactResults(contactsCursor, searchString);
						// Matches are already copied into contactItems, so the cursor is closed as
						// soon as filtering ends.
						if (contactsCursor != null)
						{
							contactsCursor.close();
						}
						}

						searchHandler.sendEmptyMessage(MESSAGE_IND_FINISH_SEARCH_CONTACTS);
					}
				}).start();

				break;
			}

			case MESSAGE_IND_FINISH_SEARCH_CONTACTS:
			{
				pendingSearches--;
				LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_IND_FINISH_SEARCH_CONTACTS [" + pendingSearches + "]");

				// A new adapter is built over contactItems on each finish. Check state stays in
				// the list view.
				contactsListView.setEmptyView(contactsEmptyView);
				contactsAdapter = new ContactSearchAdapter(context, R.layout.addmember_search_result_contacts_list_row, contactItems);
				contactsListView.setAdapter(contactsAdapter);

				// CHOICE_MODE_MULTIPLE lets setItemChecked and isItemChecked track several
				// positions. Without it the row listeners could not keep a multi-selection for OK
				// to read.
				contactsListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

				if (0 == pendingSearches)
				{
					if (null != progressDialog)
					{
						progressDialog.dismiss();
					}
				}
				break;
			}

			case MESSAGE_REQ_START_SEARCH_FROM_SHARED:
			{
				// The shared start also clears speed selections, because the shared finish can
				// rebuild the speed adapter.
				showSearchProgress();
				pendingSearches++;
				LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_REQ_START_SEARCH_FROM_SHARED [" + pendingSearches + "]");

				sharedSearchDone = false;
				selectedSpeedIds.clear();

				searchShared(searchText);
				break;
			}

			case MESSAGE_IND_FINISH_SEARCH_SHARED:
			{
				sharedSearchDone = true;

				pendingSearches--;
				LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_IND_FINISH_SEARCH_SHARED [" + pendingSearches + "]");

				// sharedSearchDone was just set, so this waits only on a speed search that has not
				// finished yet.
				if (sharedSearchDone && speedSearchDone)
				{

					if (sharedEnabled)
					{
						sharedListView.setEmptyView(sharedEmptyView);

						// Standard fetches rows of type 'uc'; Premium and Basic fetch all types.
						// Both use tag 2.
						if (versionConfig.getClientType().equals(ClientType.STANDARD))
						{
							sharedCursor = dbHelper.fetchSharedMembersByType("'uc'", false, 2);
							LogUtil.debug(TAG, "processSearchHandler : MESSAGE_IND_FINISH_SEARCH_SHARED - Standard Db 'uc'");
						}
						else if (versionConfig.getClientType().equals(ClientType.PREMIUM) || versionConfig.getClientType().equals(ClientType.BASIC))
						{
							sharedCursor = dbHelper.fetchSharedMembersByType("", true, 2);
							LogUtil.debug(TAG, "processSearchHandler : MESSAGE_IND_FINISH_SEARCH_SHARED - Premium Db");
						}

						if (sharedCursor != null)
						{
							// The column indexes must be cached before the adapter binds its first
							// row.
							loadSharedColumnIndexes();
							sharedAdapter = new SharedSearchAdapter(context, sharedCursor);
							sharedListView.setAdapter(sharedAdapter);

							sharedListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
						}
						else
						{
							LogUtil.error(TAG, "processSearchHandler : SharedCursor is null");
						}

						// request pictures whose index differs from the stored presence entry
						if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(ClientType.PREMIUM)
								|| VersionConfig.getInstance(getApplicationContext()).getClientType().equals(ClientType.BASIC))
						{
							// Walks the same cursor the adapter holds. CursorAdapter moves it to
							// each row before binding, so leaving it past the end here does not
							// affect the list.
							if (sharedCursor != null)
							{
								sharedCursor.moveToFirst();
								while (!sharedCursor.isAfterLast())
								{
									int iuserKey = sharedCursor.getInt(userKeyColumn);
									int iPictureKey = sharedCursor.getInt(sharedCursor.getColumnIndex("picture_index"));

									LogUtil.debug(TAG, "@processSearchHandler : for문 안에 iuserKey" + iuserKey);
									LogUtil.debug(TAG, "@processSearchHandler : for문 안에 iPictureKey" + iPictureKey);

									Cursor presenceCursor = null;
									presenceCursor = dbHelper.queryPresenceMembers(iuserKey, false);
									// Stays -1 when the user has no presence row. For example,
									// presence index 3 with cursor index 4 requests a picture,
									// while 4 and 4 skip.
									int pictureIndex = -1;
									if (presenceCursor != null)
									{
										if (presenceCursor.getCount() > 0)
										{
											pictureIndex = presenceCursor.getInt(presenceCursor.getColumnIndex("picture_index"));
										}
										presenceCursor.close();
										presenceCursor = null;
									}
									if (pictureIndex == iPictureKey)
									{
										LogUtil.debug(TAG, "@processSearchHandler : for문 안에 pictureIndex == iPictureKey");
									}
									else if (iuserKey > 0 && iPictureKey > 0)
									{
										// Both the user key and the cursor's picture index must be
										// positive, so a zero index never triggers a request.
										LogUtil.debug(TAG, "@processSearchHandler : for문 안에 COMMON_MESSAGE_SEND_GET_USER_PICTURE");
										if (SIPService.commonHandler != null)
										{
											final Message msg = Message.obtain();
											// Premium and Basic ask SIPService with code 40015,
											// the user key in arg1 and 0 in arg2.
											msg.what = 40015;
											msg.arg1 = iuserKey;
											msg.arg2 = 0;
											SIPService.commonHandler.sendMessage(msg);
										}
										else
										{
											LogUtil.error(TAG, "@processSearchHandler : SIPService.mHandler is null");
										}
									}
									sharedCursor.moveToNext();
								}
							}
						}
						else if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(ClientType.STANDARD))
						{
							if (sharedCursor != null)
							{
								sharedCursor.moveToFirst();
								while (!sharedCursor.isAfterLast())
								{
									int iuserKey = sharedCursor.getInt(userKeyColumn);
									int iPictureKey = sharedCursor.getInt(sharedCursor.getColumnIndex("picture_index"));

									LogUtil.debug(TAG, "@processSearchHandler : for문 안에 iuserKey" + iuserKey);
									LogUtil.debug(TAG, "@processSearchHandler : for문 안에 iPictureKey" + iPictureKey);

									Cursor presenceCursor = null;
									presenceCursor = dbHelper.queryPresenceMembers(iuserKey, false);
									int pictureIndex = -1;
									if (presenceCursor != null)
									{
										if (presenceCursor.getCount() > 0)
										{
											pictureIndex = presenceCursor.getInt(presenceCursor.getColumnIndex("picture_index"));
										}
										presenceCursor.close();
										presenceCursor = null;
									}
									if (pictureIndex == iPictureKey)
									{
										LogUtil.debug(TAG, "@processSearchHandler : for문 안에 pictureIndex == iPictureKey");
									}
									else if (iuserKey > 0 && iPictureKey > 0)
									{
										// Standard asks UcPbxManager for the "get_Picture_FromKey"
										// web task, passing the user key as a string argument.
										LogUtil.debug(TAG, "@processSearchHandler : for문 안에 COMMON_MESSAGE_REQ_WEB_TASK");
										if (UcPbxManager.commonHandler != null)
										{
											Message msgreq = Message.obtain();
											msgreq.what = UcPbxManager.COMMON_MESSAGE_REQ_WEB_TASK;

											String[] stringArgs = { (iuserKey + "") };
											Bundle bundle = new Bundle();
											bundle.putString("function", "get_Picture_FromKey");
											bundle.putStringArray("args", stringArgs);
											msgreq.setData(bundle);

											UcPbxManager.commonHandler.sendMessage(msgreq);
										}
										else
										{
											LogUtil.error(TAG, "@processSearchHandler : UCPBXManager.mCommonMsgHandler is null");
										}
									}
									sharedCursor.moveToNext();
								}
							}

						}
					}

					// The speed list is built here when the feature and preference allow it.
					// expandGroup(0) and expandGroup(1) open both groups.
					if (versionConfig.isSpeedDialSearchFeatureAvailable() && speedEnabled)
					{
						LogUtil.debug(TAG, "processSearchHandler : MESSAGE_IND_FINISH_SEARCH_SHARED - Standard Db 'station', 'system'");
						speedListView.setEmptyView(speedEmptyView);
						speedAdapter = new SpeedSearchAdapter(speedGroupCursor, context);
						speedListView.setAdapter(speedAdapter);
						speedListView.expandGroup(0);
						speedListView.expandGroup(1);

						// Toggles the child's _id in selectedSpeedIds, only when getChildId agrees
						// with the id the list passed. The overridden notifyDataSetChanged then
						// reloads the cursors so the checkboxes redraw. Returning true consumes
						// the click.
						speedListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
						{
							@Override
							public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
							{
								LogUtil.debug(TAG, "onchildclick : groupPosition=" + groupPosition + ", childPosition=" + childPosition);

								if (speedAdapter != null)
								{
									long rowId = speedAdapter.getChildId(groupPosition, childPosition);
									if (rowId == id)
									{
										if (selectedSpeedIds.containsKey(rowId))
										{
											selectedSpeedIds.remove(rowId);
										}
										else
										{
											selectedSpeedIds.put(rowId, rowId);
										}
										speedAdapter.notifyDataSetChanged();
									}
								}
								return true;
							}
						});
					}

				}
				// The dialog closes only once every counted search has reported.
				if (0 == pendingSearches)
				{
					if (null != progressDialog)
					{
						progressDialog.dismiss();
					}
				}
				break;
			}

			case MESSAGE_REQ_START_SEARCH_FROM_LDAP:
			{
				// LDAP requests share the same dialog and counter as the shared and speed
				// searches.
				showSearchProgress();
				pendingSearches++;
				LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_REQ_START_SEARCH_FROM_LDAP [" + pendingSearches + "]");

				searchLdap(searchText);

				break;
			}

			case MESSAGE_IND_FINISH_SEARCH_LDAP:
			{
				pendingSearches--;

				LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_IND_FINISH_SEARCH_LDAP [" + pendingSearches + "]");

				ldapListView.setEmptyView(ldapEmptyView);
				// Fetches the stored rows tagged 2 whether the search succeeded or not. The list
				// shows whatever rows are stored, or its empty view.
				ldapCursor = dbHelper.fetchLdapMembers(2);
				if (ldapCursor != null)
				{
					loadLdapColumnIndexes();
					ldapAdapter = new LdapSearchAdapter(context, ldapCursor);
					ldapListView.setAdapter(ldapAdapter);
					ldapListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				}
				else
				{
					LogUtil.error(TAG, "processSearchHandler : mLDAPSearchResultCursor is null");
				}

				if (0 == pendingSearches)
				{
					if (null != progressDialog)
					{
						progressDialog.dismiss();
					}
				}
				break;
			}

			case MESSAGE_REQ_START_SEARCH_FROM_SPEED:
			{
				showSearchProgress();
				pendingSearches++;
				LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_REQ_START_SEARCH_FROM_SPEED [" + pendingSearches + "]");

				// Mirrors the shared start: it clears speed selections and marks speed as pending.
				speedSearchDone = false;
				selectedSpeedIds.clear();

				searchSpeed(searchText);

				break;
			}

			case MESSAGE_IND_FINISH_SEARCH_SPEED:
			{
				speedSearchDone = true;
				pendingSearches--;

				LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_IND_FINISH_SEARCH_SPEED [" + pendingSearches + "]");
				// Same join as the shared finish, but built from the speed side. The shared cursor
				// is fetched here only for Standard and Premium clients.
				if (sharedSearchDone && speedSearchDone)
				{
					sharedListView.setEmptyView(sharedEmptyView);
					if (versionConfig.getClientType().equals(ClientType.STANDARD))
					{
						sharedCursor = dbHelper.fetchSharedMembersByType("'uc'", false, 2);
						LogUtil.debug(TAG, "processSearchHandler : MESSAGE_IND_FINISH_SEARCH_SHARED - Standard Db 'uc'");
					}
					else if (versionConfig.getClientType().equals(ClientType.PREMIUM))
					{
						sharedCursor = dbHelper.fetchSharedMembersByType("", true, 2);
						LogUtil.debug(TAG, "processSearchHandler : MESSAGE_IND_FINISH_SEARCH_SHARED - Premium Db");
					}
					if (sharedCursor != null)
					{
						loadSharedColumnIndexes();
						sharedAdapter = new SharedSearchAdapter(context, sharedCursor);
						sharedListView.setAdapter(sharedAdapter);
						sharedListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
						// On this path the speed list is built only when the shared cursor is not
						// null.
						if (versionConfig.isSpeedDialSearchFeatureAvailable() && speedEnabled)
						{
							LogUtil.debug(TAG, "processSearchHandler : MESSAGE_IND_FINISH_SEARCH_SHARED - Standard Db 'station', 'system'");
							speedListView.setEmptyView(speedEmptyView);
							speedAdapter = new SpeedSearchAdapter(speedGroupCursor, context);
							speedListView.setAdapter(speedAdapter);
							speedListView.expandGroup(0);
							speedListView.expandGroup(1);

							speedListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
							{
								@Override
								public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
								{
									LogUtil.debug(TAG, "onchildclick : groupPosition=" + groupPosition + ", childPosition=" + childPosition);

									if (speedAdapter != null)
									{
										long rowId = speedAdapter.getChildId(groupPosition, childPosition);
										if (rowId == id)
										{
											if (selectedSpeedIds.containsKey(rowId))
											{
												selectedSpeedIds.remove(rowId);
											}
											else
											{
												selectedSpeedIds.put(rowId, rowId);
											}
											speedAdapter.notifyDataSetChanged();
										}
									}
									return true;
								}
							});
						}
					}
					else
					{
						LogUtil.error(TAG, "processSearchHandler : SharedCursor is null");
					}

					// The same stale-picture check as the shared finish, repeated for the cursor
					// loaded on this path.
					if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(ClientType.PREMIUM)
							|| VersionConfig.getInstance(getApplicationContext()).getClientType().equals(ClientType.BASIC))
					{
						if (sharedCursor != null)
						{
							sharedCursor.moveToFirst();
							while (!sharedCursor.isAfterLast())
							{
								int iuserKey = sharedCursor.getInt(userKeyColumn);
								int iPictureKey = sharedCursor.getInt(sharedCursor.getColumnIndex("picture_index"));

								LogUtil.debug(TAG, "@processSearchHandler : for문 안에 iuserKey" + iuserKey);
								LogUtil.debug(TAG, "@processSearchHandler : for문 안에 iPictureKey" + iPictureKey);

								Cursor presenceCursor = null;
								presenceCursor = dbHelper.queryPresenceMembers(iuserKey, false);
								int pictureIndex = -1;
								if (presenceCursor != null)
								{
									if (presenceCursor.getCount() > 0)
									{
										pictureIndex = presenceCursor.getInt(presenceCursor.getColumnIndex("picture_index"));
									}
									presenceCursor.close();
									presenceCursor = null;
								}
								if (pictureIndex == iPictureKey)
								{
									LogUtil.debug(TAG, "@processSearchHandler : for문 안에 pictureIndex == iPictureKey");
								}
								else if (iuserKey > 0 && iPictureKey > 0)
								{
									LogUtil.debug(TAG, "@processSearchHandler : for문 안에 COMMON_MESSAGE_SEND_GET_USER_PICTURE");
									if (SIPService.commonHandler != null)
									{
										final Message msg = Message.obtain();
										msg.what = 40015;
										msg.arg1 = iuserKey;
										msg.arg2 = 0;
										SIPService.commonHandler.sendMessage(msg);
									}
									else
									{
										LogUtil.error(TAG, "@processSearchHandler : SIPService.mHandler is null");
									}
								}

								sharedCursor.moveToNext();
							}
						}
					}
					else if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(ClientType.STANDARD))
					{
						if (sharedCursor != null)
						{
							sharedCursor.moveToFirst();
							while (!sharedCursor.isAfterLast())
							{
								int iuserKey = sharedCursor.getInt(userKeyColumn);
								int iPictureKey = sharedCursor.getInt(sharedCursor.getColumnIndex("picture_index"));

								LogUtil.debug(TAG, "@processSearchHandler : for문 안에 iuserKey" + iuserKey);
								LogUtil.debug(TAG, "@processSearchHandler : for문 안에 iPictureKey" + iPictureKey);

								Cursor presenceCursor = null;
								presenceCursor = dbHelper.queryPresenceMembers(iuserKey, false);
								int pictureIndex = -1;
								if (presenceCursor != null)
								{
									if (presenceCursor.getCount() > 0)
									{
										pictureIndex = presenceCursor.getInt(presenceCursor.getColumnIndex("picture_index"));
									}
									presenceCursor.close();
									presenceCursor = null;
								}
								if (pictureIndex == iPictureKey)
								{
									LogUtil.debug(TAG, "@processSearchHandler : for문 안에 pictureIndex == iPictureKey");
								}
								else if (iuserKey > 0 && iPictureKey > 0)
								{
									LogUtil.debug(TAG, "@processSearchHandler : for문 안에 COMMON_MESSAGE_REQ_WEB_TASK");
									if (UcPbxManager.commonHandler != null)
									{
										Message msgreq = Message.obtain();
										msgreq.what = UcPbxManager.COMMON_MESSAGE_REQ_WEB_TASK;

										String[] stringArgs = { (iuserKey + "") };
										Bundle bundle = new Bundle();
										bundle.putString("function", "get_Picture_FromKey");
										bundle.putStringArray("args", stringArgs);
										msgreq.setData(bundle);

										UcPbxManager.commonHandler.sendMessage(msgreq);
									}
									else
									{
										LogUtil.error(TAG, "@processSearchHandler : UCPBXManager.mCommonMsgHandler is null");
									}
								}

								sharedCursor.moveToNext();
							}
						}
					}
				}

				if (0 == pendingSearches)
				{
					if (null != progressDialog)
					{
						progressDialog.dismiss();
					}
				}
				break;
			}

			// A picture reply only triggers a redraw, so bindView reads the cached picture files
			// again.
			case msgResSharedPicture:
			{
				LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_RES_SHARED_PICTURE");

				if (null != sharedAdapter)
				{
					sharedAdapter.notifyDataSetChanged();
				}

				break;
			}
			case msgResShared:
			{
				LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_RES_SHARED");

				// A shared reply is turned into the shared finish message, so the counter and the
				// list loading stay in one place.
				searchHandler.sendEmptyMessage(MESSAGE_IND_FINISH_SEARCH_SHARED);

				break;
			}
			case msgResLdapProxy:
			{
				LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_RES_LDAP_PROXY");

				Bundle recepiBundle = message.getData();

				int result = recepiBundle.getInt("result");

				// Codes 0 and 272 only log; 18440 and any other code add different snackbar texts.
				// Every branch posts the LDAP finish, so the counter drops and the list is loaded.
				switch (result)
				{
					case 0:
					{
						LogUtil.debug(TAG, "@processSearchHandler : success");

						searchHandler.sendEmptyMessage(MESSAGE_IND_FINISH_SEARCH_LDAP);
						break;
					}
					case 272:
					{
						LogUtil.debug(TAG, "@processSearchHandler : No data");

						searchHandler.sendEmptyMessage(MESSAGE_IND_FINISH_SEARCH_LDAP);
						break;
					}
					case 18440:
					{
						LogUtil.error(TAG, "@processSearchHandler : ldap error," + result);
						WidgetManager.showSnackBar(AddMemberSearchResultActivity.this, getString(R.string.check_your_ldap_id_and_passwd),
							SnackbarDuration.LENGTH_SHORT);

						searchHandler.sendEmptyMessage(MESSAGE_IND_FINISH_SEARCH_LDAP);
						break;
					}
					default:
					{
						LogUtil.error(TAG, "@processSearchHandler : ldap setting error," + result);
						WidgetManager.showSnackBar(AddMemberSearchResultActivity.this, getString(R.string.check_your_ldap_settings),
							SnackbarDuration.LENGTH_SHORT);

						searchHandler.sendEmptyMessage(MESSAGE_IND_FINISH_SEARCH_LDAP);
						break;
					}
				}

				break;
			}
			case msgResSharedPictureStd:
			{
				LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_RES_SHARED_PICTURE_STD");
				if (null != sharedAdapter)
				{
					sharedAdapter.notifyDataSetChanged();
				}

				break;
			}
			case msgResSharedStd:
			{
				LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_RES_SHARED_STD");

				// Premium clients treat this reply as the end of the speed search, and only when
				// the speed feature is on. Every other client type treats it as the shared reply.
				if (versionConfig.getClientType().equals(ClientType.PREMIUM))
				{
					if (versionConfig.isSpeedDialSearchFeatureAvailable())
					{
						searchHandler.sendEmptyMessage(MESSAGE_IND_FINISH_SEARCH_SPEED);
					}
				}
				else
				{
					searchHandler.sendEmptyMessage(MESSAGE_IND_FINISH_SEARCH_SHARED);
				}

				break;
			}
			case msgResLdapProxyStd:
			{
				LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_RES_LDAP_PROXY_STD");

				Bundle recepiBundle = message.getData();

				int result = recepiBundle.getInt("result");

				// Same handling as msgResLdapProxy. Every result code ends with the LDAP finish
				// message.
				switch (result)
				{
					case 0:
					{
						LogUtil.debug(TAG, "@processSearchHandler : success");

						searchHandler.sendEmptyMessage(MESSAGE_IND_FINISH_SEARCH_LDAP);
						break;
					}
					case 272:
					{
						LogUtil.debug(TAG, "@processSearchHandler : No data");

						searchHandler.sendEmptyMessage(MESSAGE_IND_FINISH_SEARCH_LDAP);
						break;
					}
					case 18440:
					{
						LogUtil.error(TAG, "@processSearchHandler : ldap error," + result);
						WidgetManager.showSnackBar(AddMemberSearchResultActivity.this, getString(R.string.check_your_ldap_id_and_passwd),
							SnackbarDuration.LENGTH_SHORT);

						searchHandler.sendEmptyMessage(MESSAGE_IND_FINISH_SEARCH_LDAP);
						break;
					}
					default:
					{
						LogUtil.error(TAG, "@processSearchHandler : ldap setting error," + result);
						WidgetManager.showSnackBar(AddMemberSearchResultActivity.this, getString(R.string.check_your_ldap_settings),
							SnackbarDuration.LENGTH_SHORT);

						searchHandler.sendEmptyMessage(MESSAGE_IND_FINISH_SEARCH_LDAP);
						break;
					}
				}

				break;
			}
			default:
			{
				// Any unlisted code dismisses the dialog without changing pendingSearches.
				if (null != progressDialog)
				{
					progressDialog.dismiss();
				}
				break;
			}
		}
	}

	/**
	 * Must run after sharedCursor is assigned and before bindView uses the indexes. getColumnIndex
	 * returns -1 for a column the cursor lacks.
	 */
	private void loadSharedColumnIndexes()
	{
		sharedNameColumn = sharedCursor.getColumnIndex("first_name");
		sharedDeptColumn = sharedCursor.getColumnIndex("office_department");
		imStatusColumn = sharedCursor.getColumnIndex("im_status");
		phoneStatusColumn = sharedCursor.getColumnIndex("phone_status");
		videoStatusColumn = sharedCursor.getColumnIndex("video_status");
		userKeyColumn = sharedCursor.getColumnIndex("user_key");
	}

	/**
	 * Must run after ldapCursor is assigned and before LdapSearchAdapter binds its rows.
	 */
	private void loadLdapColumnIndexes()
	{
		firstNameColumn = ldapCursor.getColumnIndex("first_name");
		officeDeptColumn = ldapCursor.getColumnIndex("office_department");
	}
}
