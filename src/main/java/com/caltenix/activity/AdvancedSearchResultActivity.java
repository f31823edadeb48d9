/*
 * Shows the results of one search word across up to four sources (shared members, phone contacts,
 * LDAP and speed-dial entries), each in its own tab, chosen by boolean preferences. onCreate
 * builds the tabs and posts start messages to the static SearchHandler. Start cases either query
 * the contacts provider on a worker thread or ask the SIPService or UcPbxManager handler to run
 * the search; those services answer with the MSG_RES_* codes, which are turned into finish
 * messages. Finish cases read the stored results back from SqliteDbAdapter, bind them through the
 * nested adapters and install click listeners that open detail activities. pendingSearchCount,
 * raised on each start and lowered on each finish, decides when the shared progress dialog closes.
 */
package com.caltenix.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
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
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.CursorTreeAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.entity.call.ContactEntry;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.CacheManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.SIPService;
import com.caltenix.uc.pbx.UcPbxManager;
import com.caltenix.util.HangulMatcher;
import com.nispok.snackbar.Snackbar;

import account.CommonPrefs;
import account2.VersionConfig;
import ldap.LdapServerInfo;
import ldap.LdapServerRegistry;
import presence.PresenceConstants;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Runs as a tab host and handles its own tab changes so that divider and title styling follow the
 * selection. SearchHandler is a static nested class that holds only a weak reference to the
 * activity, so the handler does not by itself keep a destroyed activity reachable.
 */
@SuppressLint("HandlerLeak")
public class AdvancedSearchResultActivity extends TabActivity implements OnTabChangeListener {
	private static final String TAG = "AdvancedSearchResultActivity";
	/**
	 * VersionConfig singleton, assigned in onCreate. Its client type (PREMIUM, BASIC or STANDARD)
	 * decides which service handler receives each search request and which stored rows are read
	 * back.
	 */
	private VersionConfig mAccountManager = null;

	/**
	 * Local store that the services fill with search results. This class reads them back with the
	 * value 1 and deletes them again with the same value.
	 */
	private SqliteDbAdapter mDatabase;

	/**
	 * Source flags read once from default shared preferences in onCreate. Each one decides whether
	 * its tab is added and whether its search is started.
	 */
	private boolean mIsSearchShared;
	private boolean mIsSearchContacts;
	private boolean mIsSearchLdap;
	private boolean mIsSearchSpeed;
	private TabHost mTabHost;

	private String mSearchWord;

	/**
	 * Private start/finish pairs, posted only from inside this class. Every start case raises
	 * pendingSearchCount and every finish case lowers it, so each posted start needs exactly one
	 * matching finish for the progress dialog to close.
	 */
	private static final int MSG_START_SEARCH_CONTACTS = 0x00;
	private static final int MSG_FINISH_SEARCH_CONTACTS = 0x01;
	private static final int MSG_START_SEARCH_SHARED = 0x02;
	private static final int MSG_FINISH_SEARCH_SHARED = 0x03;
	private static final int MSG_START_SEARCH_LDAP = 0x04;
	private static final int MSG_FINISH_SEARCH_LDAP = 0x05;
	private static final int MSG_START_SEARCH_SPEED = 0x06;
	private static final int MSG_FINISH_SEARCH_SPEED = 0x07;

	/**
	 * Response codes are public so that code outside this class can post them to the public static
	 * searchHandler. processMessage turns each one into a finish message or an adapter refresh.
	 */
	public static final int MSG_RES_SHARED_PICTURE = 10;
	public static final int MSG_RES_SHARED = 11;
	public static final int MSG_RES_LDAP_PROXY = 12;
	public static final int MSG_RES_SHARED_PICTURE_STD = 13;
	public static final int MSG_RES_SHARED_STD = 14;
	public static final int MSG_RES_LDAP_PROXY_STD = 15;

	/**
	 * Static, so a single handler outlives any one activity instance. onCreate either creates it
	 * or rebinds it to the new instance with attachActivity.
	 */
	public static SearchHandler searchHandler;

	/**
	 * Both flags start true and are cleared only by their start case. The shared list is built
	 * only when both are true again, so when both searches run, the list is built at whichever
	 * finish arrives second.
	 */
	private boolean mIsFinishedSharedSearch = true;
	private boolean mIsFinishedSpeedSearch = true;

	/**
	 * Number of searches started but not yet finished. When a finish brings it back to 0 the
	 * progress dialog is dismissed; it is reset to 0 at the end of onCreate.
	 */
	private int pendingSearchCount = 0;

	/**
	 * Contact matches kept in insertion order for the list adapter, plus an index by contact id
	 * that addContactItem uses to reject repeats.
	 */
	private ArrayList<ContactEntry> contactResults = new ArrayList<ContactEntry>();
	private HashMap<Long, ContactEntry> contactResultsById = new HashMap<Long, ContactEntry>();

	/**
	 * Adds a match unless its contact id is already present. The contacts query returns one row
	 * per phone number, so a contact with two matching numbers is listed once, by its first
	 * matching row.
	 */
	private void addContactItem(ContactEntry itemToAdd) {
		Long idContactItem = itemToAdd.getId();
		String nameContactItem = itemToAdd.getName();
		if (contactResultsById.containsKey(idContactItem)) {
			LogUtil.error(TAG, "@addContactItem : duplicated Id [" + idContactItem + "]" + " displayName [" + nameContactItem + "]");
		} else {
			contactResults.add(itemToAdd);
			contactResultsById.put(idContactItem, itemToAdd);
		}
	}

	/**
	 * Inflates one tab indicator without attaching it, hides its icon, and centres the title in
	 * 13sp text wrapped to at most two lines, so that long source names fit the tab.
	 */
	private View createTabIndicator(TabWidget tabWidget, Context context, String tabTitle) {
		View indicatorLayout = LayoutInflater.from(context).inflate(R.layout.tab_indicator, tabWidget, false);

		ImageView iconView = (ImageView) indicatorLayout.findViewById(R.id.tab_indicator_icon);
		if (iconView != null) {
			iconView.setVisibility(View.GONE);
		}

		TextView titleView = (TextView) indicatorLayout.findViewById(R.id.tab_indicator_title);
		if (titleView != null) {
			RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			titleView.setLayoutParams(relativeParams);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			titleView.setText(tabTitle);
			titleView.setSingleLine(false);
			titleView.setMaxLines(2);
			titleView.setGravity(Gravity.CENTER);
		}

		return indicatorLayout;
	}

	/**
	 * Status bitmaps are decoded once in onCreate, looked up while rows are bound, and recycled in
	 * onDestroy.
	 */
	private Hashtable<PresenceConstants.PhoneStatus, Bitmap> mImStatusBitmaps;
	private Hashtable<PresenceConstants.ContactAvailability, Bitmap> mVideoStatusBitmaps;

	/**
	 * Decodes the five call-status bitmaps. getImStatusBitmap folds the other phone statuses into
	 * these keys, so any status that is not folded and not among the five gets no bitmap.
	 */
	private void loadImStatusBitmaps() {
		mImStatusBitmaps = new Hashtable<PresenceConstants.PhoneStatus, Bitmap>();
		Resources resource = getResources();

		mImStatusBitmaps.put(PresenceConstants.PhoneStatus.OUTOFSRV, BitmapFactory.decodeResource(resource, R.drawable.presnce_call_available4));
		mImStatusBitmaps.put(PresenceConstants.PhoneStatus.IDLE, BitmapFactory.decodeResource(resource, R.drawable.presnce_call_idle4));
		mImStatusBitmaps.put(PresenceConstants.PhoneStatus.BUSY, BitmapFactory.decodeResource(resource, R.drawable.presnce_call_busy4));
		mImStatusBitmaps.put(PresenceConstants.PhoneStatus.DND, BitmapFactory.decodeResource(resource, R.drawable.presnce_call_dnd4));
		mImStatusBitmaps.put(PresenceConstants.PhoneStatus.FWD, BitmapFactory.decodeResource(resource, R.drawable.presnce_call_away_busy4));
	}

	/**
	 * Decodes one bitmap for each availability value used by getVideoStatusBitmap. Every put makes
	 * its own decode, so recycling one entry does not affect another that came from the same
	 * drawable.
	 */
	private void loadVideoStatusBitmaps() {
		mVideoStatusBitmaps = new Hashtable<PresenceConstants.ContactAvailability, Bitmap>();
		Resources resource = getResources();

		mVideoStatusBitmaps.put(PresenceConstants.ContactAvailability.OFFLINE, BitmapFactory.decodeResource(resource, R.drawable.presnce_video_offline4));
		mVideoStatusBitmaps.put(PresenceConstants.ContactAvailability.BUSY, BitmapFactory.decodeResource(resource, R.drawable.presnce_video_busy4));
		mVideoStatusBitmaps.put(PresenceConstants.ContactAvailability.UNAVAILABLE,
				BitmapFactory.decodeResource(resource, R.drawable.presnce_video_not_available4));
		mVideoStatusBitmaps.put(PresenceConstants.ContactAvailability.IDLE, BitmapFactory.decodeResource(resource, R.drawable.presnce_video_idle4));
		mVideoStatusBitmaps.put(PresenceConstants.ContactAvailability.DND, BitmapFactory.decodeResource(resource, R.drawable.presnce_video_dnd4));

		// The AND_ and MAC_ variants reuse the same four drawables as the plain BUSY, UNAVAILABLE,
		// IDLE and DND states, so the three families look the same on screen.
		mVideoStatusBitmaps.put(PresenceConstants.ContactAvailability.AND_BUSY, BitmapFactory.decodeResource(resource, R.drawable.presnce_video_busy4));
		mVideoStatusBitmaps.put(PresenceConstants.ContactAvailability.AND_UNAVAILABLE,
				BitmapFactory.decodeResource(resource, R.drawable.presnce_video_not_available4));
		mVideoStatusBitmaps.put(PresenceConstants.ContactAvailability.AND_IDLE, BitmapFactory.decodeResource(resource, R.drawable.presnce_video_idle4));
		mVideoStatusBitmaps.put(PresenceConstants.ContactAvailability.AND_DND, BitmapFactory.decodeResource(resource, R.drawable.presnce_video_dnd4));

		mVideoStatusBitmaps.put(PresenceConstants.ContactAvailability.MAC_BUSY, BitmapFactory.decodeResource(resource, R.drawable.presnce_video_busy4));
		mVideoStatusBitmaps.put(PresenceConstants.ContactAvailability.MAC_UNAVAILABLE,
				BitmapFactory.decodeResource(resource, R.drawable.presnce_video_not_available4));
		mVideoStatusBitmaps.put(PresenceConstants.ContactAvailability.MAC_IDLE, BitmapFactory.decodeResource(resource, R.drawable.presnce_video_idle4));
		mVideoStatusBitmaps.put(PresenceConstants.ContactAvailability.MAC_DND, BitmapFactory.decodeResource(resource, R.drawable.presnce_video_dnd4));
	}

	/**
	 * Rebuilds contactResults from the phone-number cursor. A row matches if the search word
	 * matches its display name (case-insensitive), its raw number, or its number reduced to
	 * digits; "*" matches every named row. The cursor is walked from the first row to the end, and
	 * null or empty cursors only log.
	 */
	@SuppressLint("DefaultLocale")
	private void collectContactResults(Cursor mainCursor, String partialText) {
		contactResults.clear();
		contactResultsById.clear();
		if (mainCursor != null) {
			if (mainCursor.moveToFirst()) {
				while (mainCursor.isAfterLast() == false) {
					String nameColumn = mainCursor.getString(mainCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					Long idContactColumn = Long.valueOf(mainCursor.getString(mainCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)));
					String tempNumber = mainCursor.getString(mainCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					String alphanumericColumn = "";
					String numberColumn = "";
					if (tempNumber != null) {
						// Keeps only digits so that typed digits can match formatted numbers; for
						// example "(02) 555-0100" becomes "025550100", while alphanumericColumn
						// keeps the original text for a second attempt.
						numberColumn = tempNumber.replaceAll("[^0-9]+", "");
						alphanumericColumn = tempNumber;
					}

					// Rows without a display name are skipped, and an empty search word matches
					// nothing, so the list stays empty instead of showing everything.
					if (!TextUtils.isEmpty(nameColumn) && !TextUtils.isEmpty(partialText)) {
						ContactEntry itemResult = null;
						if ("*".equals(partialText)) {
							// This means a user wants to see all.
							itemResult = new ContactEntry(nameColumn, idContactColumn);
							addContactItem(itemResult);
						} else if (HangulMatcher.matchesChoseong(nameColumn.toLowerCase(), partialText.toLowerCase())) {
							itemResult = new ContactEntry(nameColumn, idContactColumn);
							addContactItem(itemResult);
						} else if (HangulMatcher.matchesChoseong(alphanumericColumn, partialText)) {
							itemResult = new ContactEntry(nameColumn, idContactColumn);
							addContactItem(itemResult);
						} else if (HangulMatcher.matchesChoseong(numberColumn, partialText)) {
							itemResult = new ContactEntry(nameColumn, idContactColumn);
							addContactItem(itemResult);
						}
					}

					mainCursor.moveToNext();
				}
			} else {
				LogUtil.error(TAG, "@getContactSearchResultArray : cursor is empty");
			}
		} else {
			LogUtil.error(TAG, "@getContactSearchResultArray : cursor is null");
		}
	}

	/**
	 * Maps a stored IM status ordinal to a coloured state drawable: green for online, red for busy
	 * and in a meeting, yellow for the away-type states, a dedicated DND drawable, and gray for
	 * everything else. Values outside 0 to END − 1 log an error and get a separate gray drawable.
	 */
	private Drawable getImStatusDrawable(int imStatusValue) {
		Drawable imStatusBar;
		// The bounds check keeps the values() lookup below from going out of range when the column
		// holds an unexpected number.
		if ((imStatusValue >= 0) && (imStatusValue < PresenceConstants.ImStatus.END.ordinal())) {
			PresenceConstants.ImStatus temp = PresenceConstants.ImStatus.values()[imStatusValue];
			if (temp.equals(PresenceConstants.ImStatus.ONLINE)) {
				imStatusBar = getResources().getDrawable(R.drawable.profile_state_green4);
			} else if (temp.equals(PresenceConstants.ImStatus.OFFLINE)) {
				imStatusBar = getResources().getDrawable(R.drawable.profile_state_gray4);
			} else if (temp.equals(PresenceConstants.ImStatus.BUSY)) {
				imStatusBar = getResources().getDrawable(R.drawable.profile_state_red4);
			} else if (temp.equals(PresenceConstants.ImStatus.AWAY)) {
				imStatusBar = getResources().getDrawable(R.drawable.profile_state_yellow4);
			} else if (temp.equals(PresenceConstants.ImStatus.BE_RIGHTBACK)) {
				imStatusBar = getResources().getDrawable(R.drawable.profile_state_yellow4);
			} else if (temp.equals(PresenceConstants.ImStatus.OUT_OF_OFFICE)) {
				imStatusBar = getResources().getDrawable(R.drawable.profile_state_yellow4);
			} else if (temp.equals(PresenceConstants.ImStatus.IN_A_MEETING)) {
				imStatusBar = getResources().getDrawable(R.drawable.profile_state_red4);
			} else if (temp.equals(PresenceConstants.ImStatus.USER_DEF_STATUS)) {
				imStatusBar = getResources().getDrawable(R.drawable.profile_state_gray4);
			} else if (temp.equals(PresenceConstants.ImStatus.NOT_UCCUSER)) {
				imStatusBar = getResources().getDrawable(R.drawable.profile_state_gray4);
			} else if (temp.equals(PresenceConstants.ImStatus.BLOCK)) {
				imStatusBar = getResources().getDrawable(R.drawable.profile_state_gray4);
			} else if (temp.equals(PresenceConstants.ImStatus.DND)) {
				imStatusBar = getResources().getDrawable(R.drawable.profile_state_dnd4);
			} else {
				imStatusBar = getResources().getDrawable(R.drawable.profile_state_gray4);
			}
		} else {
			LogUtil.error(TAG, "@getIMStatusBar : im status is abnormal!!");
			imStatusBar = getResources().getDrawable(R.drawable.presence_state_gray4);
		}

		return imStatusBar;
	}

	/**
	 * Chooses the call-status bitmap for a phone-status ordinal. It first folds each range onto
	 * one representative key, then looks that key up in mImStatusBitmaps. Keys that were never
	 * loaded return null, and bindView then leaves the icon as it was.
	 */
	private Bitmap getImStatusBitmap(int phoneStatusValue) {
		int phoneStatusIndex = phoneStatusValue;
		// Any ordinal from ICM_TALK through BUSY shows the BUSY bitmap, and any from FWD through
		// FWD_BUSYNA_ICR shows the FWD bitmap; this depends on the declaration order of
		// PhoneStatus.
		if ((phoneStatusIndex >= PresenceConstants.PhoneStatus.ICM_TALK.ordinal()) && (phoneStatusIndex <= PresenceConstants.PhoneStatus.BUSY.ordinal())) {
			phoneStatusIndex = PresenceConstants.PhoneStatus.BUSY.ordinal();
		} else if ((phoneStatusIndex >= PresenceConstants.PhoneStatus.FWD.ordinal())
				&& (phoneStatusIndex <= PresenceConstants.PhoneStatus.FWD_BUSYNA_ICR.ordinal())) {
			phoneStatusIndex = PresenceConstants.PhoneStatus.FWD.ordinal();
		}

		Bitmap bgBitmap = null;
		// Values at or above END return null instead of indexing past values().
		if (phoneStatusIndex < PresenceConstants.PhoneStatus.END.ordinal()) {
			bgBitmap = mImStatusBitmaps.get(PresenceConstants.PhoneStatus.values()[phoneStatusIndex]);
		}
		return bgBitmap;
	}

	/**
	 * Looks up the availability bitmap for an ordinal. Values at or above END show the UNAVAILABLE
	 * bitmap, so an unknown state looks unavailable.
	 */
	private Bitmap getVideoStatusBitmap(int videoStatusValue) {
		Bitmap bgBitmap = null;
		if (videoStatusValue < PresenceConstants.ContactAvailability.END.ordinal()) {
			bgBitmap = mVideoStatusBitmaps.get(PresenceConstants.ContactAvailability.values()[videoStatusValue]);
		} else {
			bgBitmap = mVideoStatusBitmaps.get(PresenceConstants.ContactAvailability.UNAVAILABLE);
		}
		return bgBitmap;
	}

	/**
	 * Recycles exactly the five bitmaps loadImStatusBitmaps decoded and then empties the table.
	 * Any key added to the loader has to be added here too.
	 */
	private void recycleImStatusBitmaps() {
		mImStatusBitmaps.get(PresenceConstants.PhoneStatus.OUTOFSRV).recycle();
		mImStatusBitmaps.get(PresenceConstants.PhoneStatus.IDLE).recycle();
		mImStatusBitmaps.get(PresenceConstants.PhoneStatus.BUSY).recycle();
		mImStatusBitmaps.get(PresenceConstants.PhoneStatus.DND).recycle();
		mImStatusBitmaps.get(PresenceConstants.PhoneStatus.FWD).recycle();
		mImStatusBitmaps.clear();
	}

	/**
	 * Recycles each of the thirteen availability bitmaps. Because every entry was decoded
	 * separately, no bitmap is recycled twice even where entries share a drawable.
	 */
	private void recycleVideoStatusBitmaps() {
		mVideoStatusBitmaps.get(PresenceConstants.ContactAvailability.OFFLINE).recycle();
		mVideoStatusBitmaps.get(PresenceConstants.ContactAvailability.BUSY).recycle();
		mVideoStatusBitmaps.get(PresenceConstants.ContactAvailability.UNAVAILABLE).recycle();
		mVideoStatusBitmaps.get(PresenceConstants.ContactAvailability.IDLE).recycle();
		mVideoStatusBitmaps.get(PresenceConstants.ContactAvailability.DND).recycle();

		mVideoStatusBitmaps.get(PresenceConstants.ContactAvailability.AND_BUSY).recycle();
		mVideoStatusBitmaps.get(PresenceConstants.ContactAvailability.AND_UNAVAILABLE).recycle();
		mVideoStatusBitmaps.get(PresenceConstants.ContactAvailability.AND_IDLE).recycle();
		mVideoStatusBitmaps.get(PresenceConstants.ContactAvailability.AND_DND).recycle();

		mVideoStatusBitmaps.get(PresenceConstants.ContactAvailability.MAC_BUSY).recycle();
		mVideoStatusBitmaps.get(PresenceConstants.ContactAvailability.MAC_UNAVAILABLE).recycle();
		mVideoStatusBitmaps.get(PresenceConstants.ContactAvailability.MAC_IDLE).recycle();
		mVideoStatusBitmaps.get(PresenceConstants.ContactAvailability.MAC_DND).recycle();

		mVideoStatusBitmaps.clear();
	}

	/**
	 * Posts the request instead of querying here, so that the count increment and the worker
	 * thread start happen in processMessage on the handler's thread, after onCreate has reset
	 * pendingSearchCount.
	 */
	private void searchContacts(String searchWord) {
		Message msg = Message.obtain();
		msg.what = MSG_START_SEARCH_CONTACTS;
		Bundle data = new Bundle();
		data.putString("search", searchWord);
		msg.setData(data);
		searchHandler.sendMessage(msg);
	}

	/**
	 * Sends an LDAP search for the server named in the "lserverSelect_pref" preference. The
	 * request carries the search word, the registry key of that server, its login flag, the stored
	 * login id and password, and search_from 1, which is the same value later used to fetch and
	 * delete the results.
	 */
	private void searchFromLdap(String searchWord) {
		boolean bIsLdapServer = false;
		boolean bLoginFlag = false;
		int nServerKey = -1;
		String strSelectedServerName = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(
				"lserverSelect_pref", "");
		LdapServerInfo ldapServerInfo = null;
		// Walks the registry and stops at the first entry whose server name equals the selected
		// name; nServerKey stays -1 only when nothing matches.
		Iterator<Map.Entry<Integer, LdapServerInfo>> it = LdapServerRegistry.getMap(getApplicationContext()).entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, LdapServerInfo> pairs = it.next();
			ldapServerInfo = pairs.getValue();
			String strServerName = ldapServerInfo.getServerName();
			if (strSelectedServerName != null && strSelectedServerName.equals(strServerName)) {
				nServerKey = pairs.getKey();
				// The login flag is true only when the server entry's flag is exactly 1.
				if (ldapServerInfo.getLoginFlag() == 1)
					bLoginFlag = true;
				bIsLdapServer = true;
				LogUtil.debug(TAG, "searchFromLDAP: find serverKey:" + nServerKey + ", strServerName:" + strServerName);
				break;
			}
		}
		// With no matching server the user is told to check settings, and a finish is posted at
		// once so that the count raised by the LDAP start case comes back down.
		if (bIsLdapServer == false) {
			LogUtil.error(TAG, "searchFromLDAP: can not find LDAPServerInfo");
			WidgetManager.showSnackBar(this, getString(R.string.check_your_ldap_settings), Snackbar.SnackbarDuration.LENGTH_SHORT);
			searchHandler.sendEmptyMessage(MSG_FINISH_SEARCH_LDAP);
			return;
		}
		String USER_ID = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("loginId_pref", "");
		String USER_PWD = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("loginPassword_pref",
				"");

		Message msg;
		Bundle data;
		// PREMIUM and BASIC share one path: both need SIPService.commonHandler and use request
		// code 40017. The bundle for them is filled after the branch.
		if (mAccountManager.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
			if (SIPService.commonHandler != null) {
				msg = Message.obtain();
				msg.what = 40017;
				data = new Bundle();
			} else {
				LogUtil.error(TAG, "@searchFromLDAP : SIPService.mHandler is null");
				return;
			}
		} else if (mAccountManager.getClientType().equals(VersionConfig.ClientType.BASIC)) {
			if (SIPService.commonHandler != null) {
				msg = Message.obtain();
				msg.what = 40017;
				data = new Bundle();
			} else {
				LogUtil.error(TAG, "@searchFromLDAP : SIPService.mHandler is null");
				return;
			}
		} else {
			// Any other client type goes to UcPbxManager. The bundle is filled and sent inside
			// this branch, which then returns and skips the shared tail below.
			if (UcPbxManager.commonHandler != null) {
				msg = Message.obtain();
				msg.what = UcPbxManager.COMMON_MESSAGE_REQ_SEARCH_LDAP;
				data = new Bundle();
				data.putString("search", searchWord);
				data.putInt("ldap_server_key", nServerKey);
				data.putBoolean("login_flag", bLoginFlag);
				data.putString("user_id", USER_ID);
				data.putString("user_pwd", USER_PWD);
				data.putInt("search_from", 1);
				msg.setData(data);
				UcPbxManager.commonHandler.sendMessage(msg);
			} else {
				LogUtil.error(TAG, "@searchFromLDAP : UCPBXManager.mCommonMsgHandler is null");
			}
			return;

		}
		// Common fields for the SIPService path. The key names have to match what the receiving
		// handler reads.
		data.putString("search", searchWord);
		data.putInt("ldap_server_key", nServerKey);
		data.putBoolean("login_flag", bLoginFlag);
		data.putString("user_id", USER_ID);
		data.putString("user_pwd", USER_PWD);
		data.putInt("search_from", 1);
		msg.setData(data);

		SIPService.commonHandler.sendMessage(msg);
	}

	/**
	 * Sends a shared-member search: PREMIUM and BASIC to SIPService with code 40018, STANDARD to
	 * UcPbxManager. Any other client type returns without sending, and a missing handler logs and
	 * returns.
	 */
	private void searchFromShared(String searchWord) {
		Message msg;
		if (mAccountManager.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
			if (SIPService.commonHandler != null) {
				msg = Message.obtain();
				msg.what = 40018;
			} else {
				LogUtil.error(TAG, "@searchFromShared : SIPService.mHandler is null");
				return;
			}
		} else if (mAccountManager.getClientType().equals(VersionConfig.ClientType.BASIC)) {
			if (SIPService.commonHandler != null) {
				msg = Message.obtain();
				msg.what = 40018;
			} else {
				LogUtil.error(TAG, "@searchFromShared : SIPService.mHandler is null");
				return;
			}
		} else if (mAccountManager.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
			if (UcPbxManager.commonHandler != null) {
				msg = Message.obtain();
				msg.what = UcPbxManager.COMMON_MESSAGE_REQ_SEARCH_SHARED;
			} else {
				LogUtil.error(TAG, "@searchFromShared : UCPBXManager.mCommonMsgHandler is null");
				return;
			}
		} else {
			return;
		}
		// The word goes in obj and arg1 is set to 1, the same value that the later
		// fetchSharedMembersByType calls pass.
		msg.obj = searchWord;
		msg.arg1 = 1;
		// The target is chosen by the code already in msg.what: 2011 goes to
		// UcPbxManager.commonHandler and any other value to SIPService.commonHandler.
		if (msg.what == 2011) {
			UcPbxManager.commonHandler.sendMessage(msg);
		} else {
			SIPService.commonHandler.sendMessage(msg);
		}
	}

	/**
	 * Only PREMIUM clients send a speed-dial search, and they send it through UcPbxManager, not
	 * SIPService. For other client types this does nothing.
	 */
	private void searchFromSpeed(String searchWord) {
		if (mAccountManager.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
			LogUtil.debug(TAG, "@searchFromSpeed");
			if (UcPbxManager.commonHandler != null) {
				Message msg = Message.obtain();
				msg.what = UcPbxManager.COMMON_MESSAGE_REQ_SEARCH_SPEED;
				msg.obj = searchWord;
				msg.arg1 = 1;
				UcPbxManager.commonHandler.sendMessage(msg);
			} else {
				LogUtil.error(TAG, "@searchFromSpeed : UCPBXManager.mCommonMsgHandler is null");
			}
		}
	}

	/**
	 * Applies a state list to a tab title: black while the tab is selected and gray otherwise, so
	 * the colour follows later selection changes without being set again.
	 */
	private void setTabTextColor(TextView currentTabTextView) {
		final int[][] states = new int[][] {
				new int[] { android.R.attr.state_selected }, // selected
				new int[] { -android.R.attr.state_selected }, // not selected
		};
		final int[] colors = new int[] {
				Color.parseColor("#000000"), Color.parseColor("#7A7A7A")
		};
		ColorStateList colorList = new ColorStateList(states, colors);
		currentTabTextView.setTextColor(colorList);
	}

	/**
	 * The dialog is shared by the shared, LDAP and speed searches; the contacts search never opens
	 * it.
	 */
	private ProgressDialog progressDialog;
	private Runnable dismissRunnable;
	/**
	 * Upper bound, in milliseconds (30 seconds), on how long the dialog stays up when not every
	 * search reports back.
	 */
	private static final int SEARCH_TIMEOUT_MS = 30000;

	/**
	 * Opens a non-cancelable dialog only if none has been created yet, so the second and later
	 * starts reuse it. Because the field stays set after dismissal, a second dialog is never
	 * created during this activity's life.
	 */
	private void showSearchProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(getString(R.string.searching));
			progressDialog.setMessage(getString(R.string.waiting));
			progressDialog.setCancelable(false);
			progressDialog.show();
			dismissRunnable = new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			};
			// The timeout is posted on searchHandler, so it runs on the same thread as the finish
			// cases that also dismiss the dialog.
			searchHandler.postDelayed(dismissRunnable, SEARCH_TIMEOUT_MS);
		}
	}

	/**
	 * Forwards every message to whichever activity is currently attached. The weak reference lets
	 * a destroyed activity be collected, and attachActivity lets a new instance take over the
	 * static handler.
	 */
	public static class SearchHandler extends Handler {
		private WeakReference<AdvancedSearchResultActivity> activityRef;

		public SearchHandler(AdvancedSearchResultActivity activityContext) {
			this.activityRef = new WeakReference<AdvancedSearchResultActivity>(activityContext);
		}

		/**
		 * Drops the link to the activity so that messages arriving later are ignored in
		 * handleMessage.
		 */
		private void releaseActivity() {
			this.activityRef.clear();
		}

		/**
		 * Swaps in a new activity, so results that arrive after a restart reach the current
		 * instance.
		 */
		public void attachActivity(AdvancedSearchResultActivity activityContext) {
			this.activityRef.clear();
			this.activityRef = new WeakReference<AdvancedSearchResultActivity>(activityContext);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef == null)
				return;

			// The activity can be gone if the weak reference was cleared; such messages are
			// silently dropped.
			AdvancedSearchResultActivity activity = activityRef.get();
			if (activity != null) {
				activity.processMessage(msg);
			}
		}
	}

	/**
	 * Dispatches every search message. Start cases raise pendingSearchCount and send requests;
	 * finish cases lower it, read stored results into adapters and close the dialog when the count
	 * reaches zero; response cases turn service replies into finish messages or list refreshes.
	 */
	public void processMessage(Message msg) {
		switch (msg.what) {
		case MSG_START_SEARCH_CONTACTS: {
			pendingSearchCount = pendingSearchCount + 1;
			LogUtil.debug(TAG, "@handler.handleMessage : MESSAGE_REQ_START_SEARCH_FROM_CONTACTS [" + pendingSearchCount + "]");
			final Bundle data = msg.getData();
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					String searchWord = data.getString("search");
					// With "*" there is no selection, so every phone row is read; otherwise only
					// rows with a contact id are read. The matching itself happens in
					// collectContactResults, not in SQL.
					String strSelection = "*".equals(searchWord) ? null : "contact_id NOTNULL";
					// onDestroy closes contactsCursor under the same lock, so not while it is read
					// here.
					synchronized (AdvancedSearchResultActivity.this) {
					contactsCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, strSelection, null,
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

					if (contactsCursor != null) {
						LogUtil.debug(TAG, "[rowLength]: " + contactsCursor.getCount());
					}

					collectContactResults(contactsCursor, searchWord);
					if (contactsCursor != null) {
						contactsCursor.close();
					}
					}
					// The finish message is posted after the lock is released and the cursor
					// closed, so the UI side only reads contactResults.
					searchHandler.sendEmptyMessage(MSG_FINISH_SEARCH_CONTACTS);
				}
			});
			t.start();
			break;
		}
		case MSG_FINISH_SEARCH_CONTACTS: {
			// Runs on the handler's thread after the worker finishes and shows whatever
			// collectContactResults gathered; the empty view appears when nothing matched.
			pendingSearchCount = pendingSearchCount - 1;
			LogUtil.debug(TAG, "@handler.handleMessage : MESSAGE_IND_FINISH_SEARCH_CONTACTS [" + pendingSearchCount + "]");

			contactsListView.setEmptyView(contactsEmptyView);
			// The adapter is built over contactResults itself, so the next search that clears and
			// refills the list changes what this adapter holds.
			contactsAdapter = new ContactResultAdapter(this, R.layout.advanced_search_result_contact_row, contactResults);
			contactsListView.setAdapter(contactsAdapter);

			contactsListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View parentView, int position, long id) {
					try {
						ContactEntry o = (ContactEntry) parent.getAdapter().getItem(position);
						String str = o.getName();
						Long id_contact = o.getId();
						Intent i = new Intent(getApplicationContext(), ContactsFeatureActivity.class);
						// The contact id is passed as a string, and "from" 2 marks the contacts
						// source, next to 1 for shared and 3 for LDAP in this class.
						i.putExtra("contacts_id", String.valueOf(id_contact));
						i.putExtra("from", 2);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(i);
						LogUtil.debug(TAG, "onItemClick:" + str);
						LogUtil.debug(TAG, "onItemClick:" + id_contact);
					} catch (Exception error) {
						error.printStackTrace();
						LogUtil.error(TAG, "onItemClick: Error");
					}
				}
			});
			// The dialog closes only when this was the last outstanding search.
			if (pendingSearchCount == 0 && progressDialog != null) {
				progressDialog.dismiss();
			}
			break;
		}
		// Opens the dialog, counts the search and clears the shared finished flag before sending,
		// so a finish for it cannot build the list early.
		case MSG_START_SEARCH_SHARED: {
			showSearchProgress();
			pendingSearchCount = pendingSearchCount + 1;
			LogUtil.debug(TAG, "@handler.handleMessage : MESSAGE_REQ_START_SEARCH_FROM_SHARED [" + pendingSearchCount + "]");
			mIsFinishedSharedSearch = false;
			searchFromShared(mSearchWord);
			break;
		}
		case MSG_FINISH_SEARCH_SHARED: {
			// Marks the shared search done. The list is built only if the speed search (when
			// started) has also finished; otherwise the speed finish case builds it.
			mIsFinishedSharedSearch = true;
			pendingSearchCount = pendingSearchCount - 1;
			LogUtil.debug(TAG, "@handler.handleMessage : MESSAGE_IND_FINISH_SEARCH_SHARED [" + pendingSearchCount + "]");

			if (mIsFinishedSharedSearch && mIsFinishedSpeedSearch) {
				// The shared tab exists only when mIsSearchShared is true, so rows are loaded only
				// for it.
				if (mIsSearchShared) {
					sharedListView.setEmptyView(sharedEmptyView);

					// STANDARD reads only rows of type 'uc', because its speed tab reads the
					// 'station' and 'system' rows separately. PREMIUM and BASIC read all rows
					// through the other form of the same query. Both read results stored with the
					// value 1.
					if (mAccountManager.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
						mSharedCursor = mDatabase.fetchSharedMembersByType("'uc'", false, 1);
						LogUtil.debug(TAG, "MESSAGE_IND_FINISH_SEARCH_SHARED - Standard Db 'uc'");
					} else if (mAccountManager.getClientType().equals(VersionConfig.ClientType.PREMIUM)
							|| mAccountManager.getClientType().equals(VersionConfig.ClientType.BASIC)) {
						mSharedCursor = mDatabase.fetchSharedMembersByType("", true, 1);
						LogUtil.debug(TAG, "MESSAGE_IND_FINISH_SEARCH_SHARED - Premium Db");
					}

					if (mSharedCursor != null) {
						LogUtil.debug(TAG, "MESSAGE_IND_FINISH_SEARCH_SHARED - Listview");
						// Column indexes must be cached before the adapter binds rows or the click
						// listener reads columns, because both use the cached fields.
						initSharedColumns();
						mSharedAdapter = new SharedResultAdapter(mHostContext, mSharedCursor);
						sharedListView.setAdapter(mSharedAdapter);

						sharedListView.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View parentView, int position, long id) {
								try {
									Cursor o = (Cursor) parent.getAdapter().getItem(position);
									int iUserKey = o.getInt(userKeyColumn);
									String str = o.getString(firstNameColumn);
									// A click on the user's own row opens MyFeatureActivity
									// instead of a member page. For STANDARD with PBX multi-login,
									// the representative key stands for the user.
									int mykey = CommonPrefs.getUserKey(getApplicationContext());

									if (mAccountManager.getClientType().equals(VersionConfig.ClientType.STANDARD)
											&& VersionConfig.getInstance(getApplicationContext()).isPbxMultiLoginSupport()) {
										mykey = CommonPrefs.getStdRepresentativeKey(getApplicationContext());
									}

									LogUtil.debug(TAG, "mykey : " + mykey);

									if (iUserKey != mykey) {
										// Members who also have a presence record open the
										// presence page with that record's ids; otherwise, or when
										// the query returns null, the shared page opens with the
										// clicked row's own id, key and type.
										Cursor c = mDatabase.queryPresenceMember(iUserKey, true);
										if (c != null) {
											if (c.getCount() > 0) {
												Intent i = new Intent(getApplicationContext(), PresenceFeatureActivity.class);
												i.putExtra("primary_key", c.getInt(c.getColumnIndex("_id")));
												i.putExtra("key", c.getInt(c.getColumnIndex("member_key")));
												i.putExtra("from", 1);
												i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
												LogUtil.debug(TAG, "primary_key1 [" + c.getInt(c.getColumnIndex("_id")) + "]");
												LogUtil.debug(TAG, "key [" + c.getInt(c.getColumnIndex("member_key")) + "]");
												LogUtil.debug(TAG, "from [" + 1 + "]");
												startActivity(i);
											} else {
												Intent i = new Intent(getApplicationContext(), SharedFeatureActivity.class);
												i.putExtra("primary_key", o.getInt(idColumn));
												i.putExtra("key", o.getInt(userKeyColumn));
												i.putExtra("type", o.getString(typeColumn));
												i.putExtra("from", 1);
												i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
												LogUtil.debug(TAG, "primary_key2 [" + o.getInt(idColumn) + "]");
												LogUtil.debug(TAG, "key [" + o.getInt(userKeyColumn) + "]");
												LogUtil.debug(TAG, "type [" + o.getString(typeColumn) + "]");
												LogUtil.debug(TAG, "from [" + 1 + "]");
												startActivity(i);
												LogUtil.debug(TAG, "onItemClick:" + str);
											}
											c.close();
										} else {
											Intent i = new Intent(getApplicationContext(), SharedFeatureActivity.class);
											i.putExtra("primary_key", o.getInt(idColumn));
											i.putExtra("key", o.getInt(userKeyColumn));
											i.putExtra("type", o.getString(typeColumn));
											i.putExtra("from", 1);
											i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
											LogUtil.debug(TAG, "primary_key3 [" + o.getInt(idColumn) + "]");
											LogUtil.debug(TAG, "key [" + o.getInt(userKeyColumn) + "]");
											LogUtil.debug(TAG, "type [" + o.getString(typeColumn) + "]");
											LogUtil.debug(TAG, "from [" + 1 + "]");
											startActivity(i);
											LogUtil.debug(TAG, "onItemClick:" + str);
										}
									} else {
										LogUtil.debug(TAG, "onItemClick: MySelf" + str);
										Intent i = new Intent(getApplicationContext(), MyFeatureActivity.class);
										i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
										startActivity(i);
									}
								} catch (NotFoundException error) {
									LogUtil.error(TAG, "onItemClick: Error");
									error.printStackTrace();
								}
							}
						});

						// For each result row this compares the row's picture_index with the one
						// stored for the same user in the presence members. A request for a fresh
						// picture goes out only when they differ and both the user key and the
						// picture index are positive.
						if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM)
								|| VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.BASIC)) {
							// Request user pictures
							if (mSharedCursor != null) {
								int iuserKey = -1;
								int iPictureKey = -1;
								int pictureIndex = -1;
								// This loop moves the cursor that the adapter is bound to;
								// notifyDataSetChanged after it makes the list read the rows
								// again.
								mSharedCursor.moveToFirst();
								while (mSharedCursor.isAfterLast() == false) {
									iuserKey = mSharedCursor.getInt(userKeyColumn);
									iPictureKey = mSharedCursor.getInt(mSharedCursor.getColumnIndex("picture_index"));
									LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 iuserKey" + iuserKey);
									LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 iPictureKey" + iPictureKey);

									// Reset for every row, so a user without a presence record
									// keeps -1 and is compared as missing.
									pictureIndex = -1;
									Cursor allCursor = mDatabase.queryPresenceMembers(iuserKey, false);
									if (allCursor != null) {
										if (allCursor.getCount() > 0) {
											pictureIndex = allCursor.getInt(allCursor.getColumnIndex("picture_index"));
										}
										allCursor.close();
									}

									if (pictureIndex == iPictureKey) {
										LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 pictureIndex == iPictureKey");
									} else {
										if ((iuserKey > 0) && (iPictureKey > 0)) {
											LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 COMMON_MESSAGE_SEND_GET_USER_PICTURE");
											if (SIPService.commonHandler != null) {
												Message msgToService = Message.obtain();
												// PREMIUM and BASIC ask SIPService for the picture
												// with code 40015 and the user key in arg1. The
												// answer comes back as MSG_RES_SHARED_PICTURE, which
												// only refreshes the list.
												msgToService.what = 40015;
												msgToService.arg1 = iuserKey;
												msgToService.arg2 = 0;
												SIPService.commonHandler.sendMessage(msgToService);
											} else {
												LogUtil.error(TAG, "@processSearchHandler : SIPService.mHandler is null");
											}
										}
									}
									mSharedCursor.moveToNext();
								}
							}
						} else if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.STANDARD)) {
							// Request user pictures
							if (mSharedCursor != null) {
								int iuserKey = -1;
								int iPictureKey = -1;
								int pictureIndex = -1;
								mSharedCursor.moveToFirst();
								while (mSharedCursor.isAfterLast() == false) {
									iuserKey = mSharedCursor.getInt(userKeyColumn);
									iPictureKey = mSharedCursor.getInt(mSharedCursor.getColumnIndex("picture_index"));
									LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 iuserKey" + iuserKey);
									LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 iPictureKey" + iPictureKey);

									pictureIndex = -1;
									Cursor allCursor = mDatabase.queryPresenceMembers(iuserKey, false);
									if (allCursor != null) {
										if (allCursor.getCount() > 0) {
											pictureIndex = allCursor.getInt(allCursor.getColumnIndex("picture_index"));
										}
										allCursor.close();
									}

									if (pictureIndex == iPictureKey) {
										LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 pictureIndex == iPictureKey");
									} else {
										if ((iuserKey > 0) && (iPictureKey > 0)) {
											LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 COMMON_MESSAGE_REQ_WEB_TASK");
											if (UcPbxManager.commonHandler != null) {
												Message msgToWeb = Message.obtain();
												msgToWeb.what = UcPbxManager.COMMON_MESSAGE_REQ_WEB_TASK;
												// STANDARD asks UcPbxManager to run the
												// "get_Picture_FromKey" web task, with the user key
												// as its only string argument.
												String[] s_array = { "" + iuserKey };
												Bundle bundleToWeb = new Bundle();
												bundleToWeb.putString("function", "get_Picture_FromKey");
												bundleToWeb.putStringArray("args", s_array);

												msgToWeb.setData(bundleToWeb);
												UcPbxManager.commonHandler.sendMessage(msgToWeb);
											} else {
												LogUtil.error(TAG, "@processSearchHandler : UCPBXManager.mCommonMsgHandler is null");
											}
										}
									}
									mSharedCursor.moveToNext();
								}
							}
						}

						mSharedAdapter.notifyDataSetChanged();
					} else {
						LogUtil.error(TAG, "SharedCursor is null");
					}
				}

				// The speed list is built here as well, so it appears whichever of the two
				// finishes came last; it uses the group cursor fetched in onCreate.
				if (mAccountManager.isSpeedDialSearchFeatureAvailable() && mIsSearchSpeed) {
					LogUtil.debug(TAG, "MESSAGE_IND_FINISH_SEARCH_SHARED - Standard Db 'station', 'system'");
					speedListView.setEmptyView(speedEmptyView);
					mSpeedAdapter = new SpeedResultAdapter(mSpeedGroupCursor, mHostContext);
					speedListView.setAdapter(mSpeedAdapter);

					// Both groups are expanded at once. The group cursor is expected to hold the
					// two group rows that bindGroupView knows, "station" and "system".
					speedListView.expandGroup(0);
					speedListView.expandGroup(1);

					speedListView.setOnChildClickListener(new OnChildClickListener() {
						@Override
						public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
							try {
								// getChildId returns the child row's _id, so iRow is a database
								// row id and not a list position.
								int iRow = (int) mSpeedAdapter.getChildId(groupPosition, childPosition);
								Cursor c = mDatabase.fetchSpeedMember(iRow);

								LogUtil.debug(TAG, "shared 밑에 들어옴2 row : " + iRow);
								Intent i = new Intent(getApplicationContext(), SharedFeatureActivity.class);
								i.putExtra("primary_key", iRow);
								// Speed rows have no user key, so "key" is passed as the literal
								// text "null" instead of a number.
								i.putExtra("key", "null");
								i.putExtra("type", c.getString(c.getColumnIndex("type")));
								i.putExtra("from", 1);
								LogUtil.debug(TAG, "primary_key2 [" + iRow + "]");
								LogUtil.debug(TAG, "key [" + "null" + "]");
								LogUtil.debug(TAG, "type [" + c.getString(c.getColumnIndex("type")) + "]");
								c.close();
								LogUtil.debug(TAG, "from [" + 1 + "]");
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(i);
							} catch (NotFoundException error) {
								LogUtil.error(TAG, "onItemClick: Error");
								error.printStackTrace();
							}

							// Returning false leaves the click unconsumed, so the list's default
							// child-click handling still runs after the activity starts.
							return false;
						}
					});
				}
			}
			if (pendingSearchCount == 0 && progressDialog != null) {
				progressDialog.dismiss();
			}
			break;
		}
		// Opens the dialog and counts the search before sending, so the finish that searchFromLdap
		// may post at once still finds a count to lower.
		case MSG_START_SEARCH_LDAP: {
			showSearchProgress();
			pendingSearchCount = pendingSearchCount + 1;
			LogUtil.debug(TAG, "@handler.handleMessage : MESSAGE_REQ_START_SEARCH_FROM_LDAP [" + pendingSearchCount + "]");
			searchFromLdap(mSearchWord);
			break;
		}
		// Reached from an LDAP response or straight from searchFromLdap when no server matched.
		// Either way it shows whatever LDAP rows are stored with the value 1, which can be none.
		case MSG_FINISH_SEARCH_LDAP: {
			pendingSearchCount = pendingSearchCount - 1;
			LogUtil.debug(TAG, "@handler.handleMessage : MESSAGE_IND_FINISH_SEARCH_LDAP [" + pendingSearchCount + "]");
			ldapListView.setEmptyView(ldapEmptyView);

			mLDAPSearchResultCursor = mDatabase.fetchLdapMembers(1);
			if (mLDAPSearchResultCursor != null) {
				initLdapColumns();
				mLDAPSearchResultAdapter = new LDAPSearchResultCursorAdapter(mHostContext, mLDAPSearchResultCursor);
				ldapListView.setAdapter(mLDAPSearchResultAdapter);
				ldapListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View parentView, int position, long id) {
						try {
							Cursor o = (Cursor) parent.getAdapter().getItem(position);
							String str = o.getString(mLDAPSearchResultNameColumn);
							Intent i = new Intent(getApplicationContext(), LDAPFeatureActivity.class);
							// Only the row id is passed; "from" 3 marks the LDAP source for the
							// detail page.
							i.putExtra("primary_key", o.getInt(mLDAPSearchResultIdColumn));
							i.putExtra("from", 3);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(i);
							LogUtil.debug(TAG, "onItemClick:" + str);
						} catch (Exception error) {
							LogUtil.error(TAG, "onItemClick: Error");
							error.printStackTrace();
						}
					}
				});
			} else {
				LogUtil.error(TAG, "mLDAPSearchResultCursor is null");
			}

			if (pendingSearchCount == 0 && progressDialog != null) {
				progressDialog.dismiss();
			}
			break;
		}
		// Clears the speed finished flag so that the shared list waits for this search too.
		case MSG_START_SEARCH_SPEED: {
			showSearchProgress();
			pendingSearchCount = pendingSearchCount + 1;
			LogUtil.debug(TAG, "@handler.handleMessage : MESSAGE_REQ_START_SEARCH_FROM_SPEED [" + pendingSearchCount + "]");
			mIsFinishedSpeedSearch = false;
			searchFromSpeed(mSearchWord);
			break;
		}
		// Marks the speed search done and builds the shared and speed lists once the shared search
		// has also finished.
		case MSG_FINISH_SEARCH_SPEED: {
			mIsFinishedSpeedSearch = true;
			pendingSearchCount = pendingSearchCount - 1;
			LogUtil.debug(TAG, "@handler.handleMessage : MESSAGE_IND_FINISH_SEARCH_SPEED [" + pendingSearchCount + "]");

			if (mIsFinishedSharedSearch && mIsFinishedSpeedSearch) {
				sharedListView.setEmptyView(sharedEmptyView);

				// Only STANDARD and PREMIUM re-read the shared rows here; for BASIC the cursor
				// field keeps whatever it already held.
				if (mAccountManager.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
					mSharedCursor = mDatabase.fetchSharedMembersByType("'uc'", false, 1);
					LogUtil.debug(TAG, "MESSAGE_IND_FINISH_SEARCH_SPEED - Standard Db 'uc'");
				} else if (mAccountManager.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
					mSharedCursor = mDatabase.fetchSharedMembersByType("", true, 1);
					LogUtil.debug(TAG, "MESSAGE_IND_FINISH_SEARCH_SPEED - Premium Db");
				}

				if (mSharedCursor != null) {
					LogUtil.debug(TAG, "MESSAGE_IND_FINISH_SEARCH_SPEED - Listview");
					initSharedColumns();
					mSharedAdapter = new SharedResultAdapter(mHostContext, mSharedCursor);
					sharedListView.setAdapter(mSharedAdapter);

					sharedListView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View parentView, int position, long id) {
							try {
								Cursor o = (Cursor) parent.getAdapter().getItem(position);
								int iUserKey = o.getInt(userKeyColumn);
								String str = o.getString(firstNameColumn);
								// Unlike the listener built in the shared finish case, this one
								// compares only against the plain user key.
								int mykey = CommonPrefs.getUserKey(getApplicationContext());

								if (iUserKey != mykey) {
									Cursor c = mDatabase.queryPresenceMember(iUserKey, true);
									if (c != null) {
										if (c.getCount() > 0) {
											Intent i = new Intent(getApplicationContext(), PresenceFeatureActivity.class);
											i.putExtra("primary_key", c.getInt(c.getColumnIndex("_id")));
											i.putExtra("key", c.getInt(c.getColumnIndex("member_key")));
											i.putExtra("from", 1);
											i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
											LogUtil.debug(TAG, "primary_key1 [" + c.getInt(c.getColumnIndex("_id")) + "]");
											LogUtil.debug(TAG, "key [" + c.getInt(c.getColumnIndex("member_key")) + "]");
											LogUtil.debug(TAG, "from [" + 1 + "]");
											startActivity(i);
										} else {
											Intent i = new Intent(getApplicationContext(), SharedFeatureActivity.class);
											i.putExtra("primary_key", o.getInt(idColumn));
											i.putExtra("key", o.getInt(userKeyColumn));
											i.putExtra("type", o.getString(typeColumn));
											i.putExtra("from", 1);
											i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
											LogUtil.debug(TAG, "primary_key2 [" + o.getInt(idColumn) + "]");
											LogUtil.debug(TAG, "key [" + o.getInt(userKeyColumn) + "]");
											LogUtil.debug(TAG, "type [" + o.getString(typeColumn) + "]");
											LogUtil.debug(TAG, "from [" + 1 + "]");
											startActivity(i);
											LogUtil.debug(TAG, "onItemClick:" + str);
										}
										c.close();
									} else {
										Intent i = new Intent(getApplicationContext(), SharedFeatureActivity.class);
										i.putExtra("primary_key", o.getInt(idColumn));
										i.putExtra("key", o.getInt(userKeyColumn));
										i.putExtra("type", o.getString(typeColumn));
										i.putExtra("from", 1);
										i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
										LogUtil.debug(TAG, "primary_key3 [" + o.getInt(idColumn) + "]");
										LogUtil.debug(TAG, "key [" + o.getInt(userKeyColumn) + "]");
										LogUtil.debug(TAG, "type [" + o.getString(typeColumn) + "]");
										LogUtil.debug(TAG, "from [" + 1 + "]");
										startActivity(i);
										LogUtil.debug(TAG, "onItemClick:" + str);
									}
								} else {
									LogUtil.debug(TAG, "onItemClick: MySelf" + str);
									Intent i = new Intent(getApplicationContext(), MyFeatureActivity.class);
									i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(i);
								}
							} catch (NotFoundException error) {
								LogUtil.error(TAG, "onItemClick: Error");
								error.printStackTrace();
							}
						}
					});

					// In this case the speed list is set up only when the shared cursor could be
					// read, since it is nested in that branch.
					if (mAccountManager.isSpeedDialSearchFeatureAvailable() && mIsSearchSpeed) {
						LogUtil.debug(TAG, "MESSAGE_IND_FINISH_SEARCH_SPEED - Standard Db 'station', 'system'");
						speedListView.setEmptyView(speedEmptyView);
						mSpeedAdapter = new SpeedResultAdapter(mSpeedGroupCursor, mHostContext);
						speedListView.setAdapter(mSpeedAdapter);

						speedListView.expandGroup(0);
						speedListView.expandGroup(1);

						speedListView.setOnChildClickListener(new OnChildClickListener() {
							@Override
							public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
								try {
									int iRow = (int) mSpeedAdapter.getChildId(groupPosition, childPosition);
									Cursor c = mDatabase.fetchSpeedMember(iRow);

									LogUtil.debug(TAG, "shared 밑에 들어옴2 row : " + iRow);
									Intent i = new Intent(getApplicationContext(), SharedFeatureActivity.class);
									i.putExtra("primary_key", iRow);
									i.putExtra("key", "null");
									i.putExtra("type", c.getString(c.getColumnIndex("type")));
									i.putExtra("from", 1);
									LogUtil.debug(TAG, "primary_key2 [" + iRow + "]");
									LogUtil.debug(TAG, "key [" + "null" + "]");
									LogUtil.debug(TAG, "type [" + c.getString(c.getColumnIndex("type")) + "]");
									c.close();
									LogUtil.debug(TAG, "from [" + 1 + "]");
									i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(i);
								} catch (NotFoundException error) {
									LogUtil.error(TAG, "onItemClick: Error");
									error.printStackTrace();
								}

								return false;
							}
						});
					}
					// Picture refresh requests here match those in the shared finish case:
					// SIPService for PREMIUM and BASIC, the web task for STANDARD.
					if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM)
							|| VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.BASIC)) {
						// Request user pictures
						if (mSharedCursor != null) {
							int iuserKey = -1;
							int iPictureKey = -1;
							int pictureIndex = -1;
							mSharedCursor.moveToFirst();
							while (mSharedCursor.isAfterLast() == false) {
								iuserKey = mSharedCursor.getInt(userKeyColumn);
								iPictureKey = mSharedCursor.getInt(mSharedCursor.getColumnIndex("picture_index"));
								LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 iuserKey" + iuserKey);
								LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 iPictureKey" + iPictureKey);

								pictureIndex = -1;
								Cursor allCursor = mDatabase.queryPresenceMembers(iuserKey, false);
								if (allCursor != null) {
									if (allCursor.getCount() > 0) {
										pictureIndex = allCursor.getInt(allCursor.getColumnIndex("picture_index"));
									}
									allCursor.close();
								}

								if (pictureIndex == iPictureKey) {
									LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 pictureIndex == iPictureKey");
								} else {
									if ((iuserKey > 0) && (iPictureKey > 0)) {
										LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 COMMON_MESSAGE_SEND_GET_USER_PICTURE");
										if (SIPService.commonHandler != null) {
											Message msgToService = Message.obtain();
											msgToService.what = 40015;
											msgToService.arg1 = iuserKey;
											msgToService.arg2 = 0;
											SIPService.commonHandler.sendMessage(msgToService);
										} else {
											LogUtil.error(TAG, "@processSearchHandler : SIPService.mHandler is null");
										}
									}
								}
								mSharedCursor.moveToNext();
							}
						}
					} else if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.STANDARD)) {
						// Request user pictures
						if (mSharedCursor != null) {
							int iuserKey = -1;
							int iPictureKey = -1;
							int pictureIndex = -1;
							mSharedCursor.moveToFirst();
							while (mSharedCursor.isAfterLast() == false) {
								iuserKey = mSharedCursor.getInt(userKeyColumn);
								iPictureKey = mSharedCursor.getInt(mSharedCursor.getColumnIndex("picture_index"));
								LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 iuserKey" + iuserKey);
								LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 iPictureKey" + iPictureKey);

								pictureIndex = -1;
								Cursor allCursor = mDatabase.queryPresenceMembers(iuserKey, false);
								if (allCursor != null) {
									if (allCursor.getCount() > 0) {
										pictureIndex = allCursor.getInt(allCursor.getColumnIndex("picture_index"));
									}
									allCursor.close();
								}

								if (pictureIndex == iPictureKey) {
									LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 pictureIndex == iPictureKey");
								} else {
									if ((iuserKey > 0) && (iPictureKey > 0)) {
										LogUtil.debug(TAG, "@handler.handleMessage : for문 안에 COMMON_MESSAGE_REQ_WEB_TASK");
										if (UcPbxManager.commonHandler != null) {
											Message msgToWeb = Message.obtain();
											msgToWeb.what = UcPbxManager.COMMON_MESSAGE_REQ_WEB_TASK;
											String[] s_array = { "" + iuserKey };
											Bundle bundleToWeb = new Bundle();
											bundleToWeb.putString("function", "get_Picture_FromKey");
											bundleToWeb.putStringArray("args", s_array);

											msgToWeb.setData(bundleToWeb);
											UcPbxManager.commonHandler.sendMessage(msgToWeb);
										} else {
											LogUtil.error(TAG, "@processSearchHandler : UCPBXManager.mCommonMsgHandler is null");
										}
									}
								}
								mSharedCursor.moveToNext();
							}
						}
					}

					mSharedAdapter.notifyDataSetChanged();
				} else {
					LogUtil.error(TAG, "SharedCursor is null");
				}
			}
			if (pendingSearchCount == 0 && progressDialog != null) {
				progressDialog.dismiss();
			}
			break;
		}
		// A picture arrived; rebinding lets bindView read the new file from the cache directory.
		case MSG_RES_SHARED_PICTURE: {
			LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_RES_SHARED_PICTURE");
			if (mSharedAdapter != null) {
				mSharedAdapter.notifyDataSetChanged();
			}
			break;
		}
		// The service's reply to a shared search is turned into a finish message, so list building
		// always runs through one path.
		case MSG_RES_SHARED: {
			LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_RES_SHARED");
			searchHandler.sendEmptyMessage(MSG_FINISH_SEARCH_SHARED);
			break;
		}
		// Reads the "result" code from the reply, tells the user when it is neither 0 nor 272, and
		// then always posts the LDAP finish so the count comes down.
		case MSG_RES_LDAP_PROXY: {
			LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_RES_LDAP_PROXY");
			int result = msg.getData().getInt("result");
			// 0 and 272 only log. 18440 asks the user to check the LDAP id and password, and any
			// other value asks them to check the LDAP settings.
			switch (result) {
			case 0:
				LogUtil.debug(TAG, "@processSearchHandler : success");
				break;
			case 272:
				LogUtil.debug(TAG, "@processSearchHandler : No data");
				break;
			case 18440:
				LogUtil.error(TAG, "@processSearchHandler : ldap error," + result);
				String errorMsg = getString(R.string.check_your_ldap_id_and_passwd);
				WidgetManager.showSnackBar(this, errorMsg, Snackbar.SnackbarDuration.LENGTH_SHORT);
				break;
			default:
				LogUtil.error(TAG, "@processSearchHandler : ldap setting error," + result);
				errorMsg = getString(R.string.check_your_ldap_settings);
				WidgetManager.showSnackBar(this, errorMsg, Snackbar.SnackbarDuration.LENGTH_SHORT);
				break;
			}
			searchHandler.sendEmptyMessage(MSG_FINISH_SEARCH_LDAP);
			break;
		}
		case MSG_RES_SHARED_PICTURE_STD: {
			LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_RES_SHARED_PICTURE_STD");
			if (mSharedAdapter != null) {
				mSharedAdapter.notifyDataSetChanged();
			}
			break;
		}
		// For PREMIUM this reply counts as the speed search's answer, and only when speed-dial
		// search is available; for every other client type it finishes the shared search.
		case MSG_RES_SHARED_STD: {
			LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_RES_SHARED_STD");
			if (mAccountManager.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
				if (mAccountManager.isSpeedDialSearchFeatureAvailable()) {
					searchHandler.sendEmptyMessage(MSG_FINISH_SEARCH_SPEED);
				}
			} else {
				searchHandler.sendEmptyMessage(MSG_FINISH_SEARCH_SHARED);
			}
			break;
		}
		// Same handling as MSG_RES_LDAP_PROXY: the result decides the message shown, then the LDAP
		// finish is posted.
		case MSG_RES_LDAP_PROXY_STD: {
			LogUtil.debug(TAG, "@processSearchHandler : MESSAGE_RES_LDAP_PROXY_STD");
			int result = msg.getData().getInt("result");
			switch (result) {
			case 0:
				LogUtil.debug(TAG, "@processSearchHandler : success");
				break;
			case 272:
				LogUtil.debug(TAG, "@processSearchHandler : No data");
				break;
			case 18440:
				LogUtil.error(TAG, "@processSearchHandler : ldap error," + result);
				String errorMsg = getString(R.string.check_your_ldap_id_and_passwd);
				WidgetManager.showSnackBar(this, errorMsg, Snackbar.SnackbarDuration.LENGTH_SHORT);
				break;
			default:
				LogUtil.error(TAG, "@processSearchHandler : ldap setting error," + result);
				errorMsg = getString(R.string.check_your_ldap_settings);
				WidgetManager.showSnackBar(this, errorMsg, Snackbar.SnackbarDuration.LENGTH_SHORT);
				break;
			}
			searchHandler.sendEmptyMessage(MSG_FINISH_SEARCH_LDAP);
			break;
		}
		// Any unknown code closes the dialog without touching pendingSearchCount.
		default: {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			break;
		}
		}
	}

	/**
	 * Column positions in mSharedCursor, cached by initSharedColumns and used by
	 * SharedResultAdapter and the shared click listeners. A missing column gives -1.
	 */
	private int userKeyColumn;
	private int idColumn;
	private int firstNameColumn;
	private int officeDeptColumn;
	private int imStatusColumn;
	private int phoneStatusColumn;
	private int videoStatusColumn;
	private int typeColumn;

	/**
	 * Must run after every new assignment of mSharedCursor and before it is bound, because the
	 * indexes belong to that cursor's column layout.
	 */
	private void initSharedColumns() {
		userKeyColumn = mSharedCursor.getColumnIndex("user_key");
		idColumn = mSharedCursor.getColumnIndex("_id");
		firstNameColumn = mSharedCursor.getColumnIndex("first_name");
		officeDeptColumn = mSharedCursor.getColumnIndex("office_department");
		imStatusColumn = mSharedCursor.getColumnIndex("im_status");
		phoneStatusColumn = mSharedCursor.getColumnIndex("phone_status");
		videoStatusColumn = mSharedCursor.getColumnIndex("video_status");
		typeColumn = mSharedCursor.getColumnIndex("type");
	}

	private int mLDAPSearchResultIdColumn;
	private int mLDAPSearchResultNameColumn;
	private int mLDAPSearchResultDeptColumn;

	/**
	 * Caches the LDAP cursor's id, name and department positions for the LDAP adapter and its
	 * click listener; call it after each new fetch.
	 */
	private void initLdapColumns() {
		mLDAPSearchResultIdColumn = mLDAPSearchResultCursor.getColumnIndex("_id");
		mLDAPSearchResultNameColumn = mLDAPSearchResultCursor.getColumnIndex("first_name");
		mLDAPSearchResultDeptColumn = mLDAPSearchResultCursor.getColumnIndex("office_department");

	}

	private SharedResultAdapter mSharedAdapter;
	private LDAPSearchResultCursorAdapter mLDAPSearchResultAdapter;
	private ContactResultAdapter contactsAdapter;
	private SpeedResultAdapter mSpeedAdapter;
	/**
	 * Cursors owned by this activity and closed in onDestroy. mSharedCursor and
	 * mLDAPSearchResultCursor are replaced on each finish.
	 */
	private Cursor mSharedCursor;
	private Cursor mLDAPSearchResultCursor;
	/**
	 * Volatile because the contacts worker thread assigns it while onDestroy on the main thread
	 * reads it; both sides also lock the activity.
	 */
	private volatile Cursor contactsCursor;
	/**
	 * Holds only the most recent children cursor returned by getChildrenCursor, so onDestroy
	 * closes only that one.
	 */
	private Cursor mChildCursor;
	private Cursor mSpeedGroupCursor;
	private ListView sharedListView;
	private ListView contactsListView;
	private ListView ldapListView;
	private ExpandableListView speedListView;
	private TextView sharedEmptyView;
	private TextView contactsEmptyView;
	private TextView ldapEmptyView;
	private TextView speedEmptyView;
	/**
	 * The activity itself, kept for the adapters and for the cache directory lookup during
	 * binding.
	 */
	private Context mHostContext;

	/**
	 * Builds the tab screen, reads the source preferences, clears results stored by a previous
	 * search and posts the start messages. Messages are only queued here and handled after
	 * onCreate returns, which is why resetting pendingSearchCount at the end does not cancel any
	 * count.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.debug(TAG, "onCreate.......................................");
		WidgetManager.applyStatusBarColor(getWindow());
		setContentView(R.layout.advanced_search_result);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		mHostContext = this;

		mDatabase = SqliteDbAdapter.getInstance(this);
		mAccountManager = VersionConfig.getInstance(getApplicationContext());

		// Reuses the static handler when one exists, rebinding it to this instance so replies to
		// earlier requests reach the new activity.
		if (searchHandler == null) {
			searchHandler = new SearchHandler(this);
		} else {
			searchHandler.attachActivity(this);
		}

		LinearLayout sharedSearchResultLayout = (LinearLayout) findViewById(R.id.advsearch_shared_search_result_list);
		sharedListView = (ListView) sharedSearchResultLayout.findViewById(R.id.advsearch_shared_search_result_list_lv);
		sharedEmptyView = (TextView) sharedSearchResultLayout.findViewById(R.id.advsearch_shared_search_result_list_empty);

		LinearLayout contactsSearchResultLayout = (LinearLayout) findViewById(R.id.advsearch_contact_search_result_list);
		contactsListView = (ListView) contactsSearchResultLayout.findViewById(R.id.advsearch_contact_search_result_list_lv);
		contactsEmptyView = (TextView) contactsSearchResultLayout.findViewById(R.id.advsearch_contact_search_result_list_empty);

		LinearLayout ldapSearchResultLayout = (LinearLayout) findViewById(R.id.advsearch_ldap_search_result_list);
		ldapListView = (ListView) ldapSearchResultLayout.findViewById(R.id.advsearch_ldap_search_result_list_lv);
		ldapEmptyView = (TextView) ldapSearchResultLayout.findViewById(R.id.advsearch_ldap_search_result_list_empty);

		LinearLayout speedSearchResultLayout = (LinearLayout) findViewById(R.id.advsearch_speed_search_result_list);
		speedListView = (ExpandableListView) speedSearchResultLayout.findViewById(R.id.advsearch_speed_search_result_list_lv);
		speedEmptyView = (TextView) speedSearchResultLayout.findViewById(R.id.advsearch_speed_search_result_list_empty);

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

		// Defaults: shared and speed are searched, contacts and LDAP are not, unless the user
		// changed the preferences.
		mIsSearchShared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("is_search_shared", true);
		mIsSearchContacts = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("is_search_contacts", false);
		mIsSearchLdap = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("is_search_ldap", false);
		mIsSearchSpeed = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("is_search_speed", true);
		LogUtil.debug(
				TAG,
				"mIsCheckedShared:" + mIsSearchShared + ", mIsCheckedContacts:" + mIsSearchContacts + ", mIsCheckedLdap:" + mIsSearchLdap
						+ ", mIsCheckedSpeed:" + mIsSearchSpeed);

		// With all four sources off, the user is warned but the screen still opens with no tabs.
		if (mIsSearchShared == false && mIsSearchContacts == false && mIsSearchLdap == false && mIsSearchSpeed == false) {
			WidgetManager.showSnackBar(this, getString(R.string.search_base_error), Snackbar.SnackbarDuration.LENGTH_SHORT);
		}
		
		Intent intent = getIntent();
		mSearchWord = intent.getStringExtra("search_word");
		LogUtil.debug(TAG, "search_word = " + mSearchWord);
		
		mTabHost = getTabHost();
		mTabHost.setOnTabChangedListener(this);
		TabWidget tabWidget = mTabHost.getTabWidget();
		tabWidget.setStripEnabled(true);

		// Tabs are added in the order shared, contacts, LDAP, speed, so tab 0 is the first enabled
		// source. A disabled source only hides its list view and does not add a tab.
		if (mIsSearchShared == true) {
			View tabShared = createTabIndicator(tabWidget, mTabHost.getContext(), getString(R.string.shared_tab_name));
			mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.shared_tab_name)).setIndicator(tabShared)
					.setContent(R.id.advsearch_shared_search_result_list));
		} else {
			sharedListView.setVisibility(View.GONE);
		}

		if (mIsSearchContacts == true) {
			View tabShared = createTabIndicator(tabWidget, mTabHost.getContext(), getString(R.string.contact_tab_name));
			mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.contact_tab_name)).setIndicator(tabShared)
					.setContent(R.id.advsearch_contact_search_result_list));
		} else {
			contactsListView.setVisibility(View.GONE);
		}

		if (mIsSearchLdap == true) {
			View tabLDAP = createTabIndicator(tabWidget, mTabHost.getContext(), getString(R.string.ldap_tab_name));
			mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.ldap_tab_name)).setIndicator(tabLDAP)
					.setContent(R.id.advsearch_ldap_search_result_list));
		} else {
			ldapListView.setVisibility(View.GONE);
		}

		// The speed tab needs both the feature and the preference. If the group cursor cannot be
		// read, onCreate returns here, skipping bitmap loading, every search and the activity
		// stack registration.
		if (mAccountManager.isSpeedDialSearchFeatureAvailable() && mIsSearchSpeed) {
			View tabSpeed = createTabIndicator(tabWidget, mTabHost.getContext(), getString(R.string.speed_tab_name));
			mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.speed_tab_name)).setIndicator(tabSpeed)
					.setContent(R.id.advsearch_speed_search_result_list));
			mSpeedGroupCursor = mDatabase.fetchAllSpeedGroups();
			LogUtil.error(TAG, "@groupcursor 2개");
			if (mSpeedGroupCursor == null) {
				LogUtil.error(TAG, "@setOnListViewAdapter : group cursor is null");
				return;
			}
		} else {
			speedListView.setVisibility(View.GONE);
		}

		mTabHost.setCurrentTab(0);

		// Bitmaps are loaded before any finish message can bind rows that look them up.
		loadImStatusBitmaps();
		loadVideoStatusBitmaps();

		// Old results stored with the value 1 are removed before new searches start, so a finish
		// reads only rows from this search.
		mDatabase.deleteSearchSharedMembersBySearchFrom(1);
		mDatabase.deleteSearchLDAPMembersBySearchFrom(1);

		// PREMIUM and BASIC start separate shared, LDAP and, for PREMIUM only, speed searches.
		if (mAccountManager.getClientType().equals(VersionConfig.ClientType.PREMIUM)
				|| mAccountManager.getClientType().equals(VersionConfig.ClientType.BASIC)) {
			if (mIsSearchShared) {
				searchHandler.sendEmptyMessage(MSG_START_SEARCH_SHARED);
			}

			if (mIsSearchLdap) {
				searchHandler.sendEmptyMessage(MSG_START_SEARCH_LDAP);
			}

			if (mAccountManager.getClientType().equals(VersionConfig.ClientType.PREMIUM)
					&& mAccountManager.isSpeedDialSearchFeatureAvailable() && mIsSearchSpeed) {
				searchHandler.sendEmptyMessage(MSG_START_SEARCH_SPEED);
			}
		} else {
			// Other client types start a single shared search when either shared or speed is
			// wanted, because their speed list reads the 'station' and 'system' rows that this
			// search stores.
			if (mIsSearchShared || mIsSearchSpeed) {
				searchHandler.sendEmptyMessage(MSG_START_SEARCH_SHARED);
			}

			if (mIsSearchLdap) {
				searchHandler.sendEmptyMessage(MSG_START_SEARCH_LDAP);
			}
		}

		// The contacts search runs regardless of client type, since it reads only the phone's own
		// contacts.
		if (mIsSearchContacts == true) {
			searchContacts(mSearchWord);
		}

		// The static handler may have served an earlier instance, so the count starts from zero
		// for this one.
		pendingSearchCount = 0;

		ActivityStackManager.getInstance().addSubActivity(AdvancedSearchResultActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.debug(TAG, "onDestroy");

		// The tables are null when onCreate returned early, so each one is recycled only if it was
		// loaded.
		if (mVideoStatusBitmaps != null) {
			recycleVideoStatusBitmaps();
		}

		if (mImStatusBitmaps != null) {
			recycleImStatusBitmaps();
		}

		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		mDatabase.deleteSearchSharedMembersBySearchFrom(1);
		mDatabase.deleteSearchLDAPMembersBySearchFrom(1);

		// Only the instance the handler is currently attached to clears the queue and detaches, so
		// an older instance destroyed after a newer one attached does not remove the newer one's
		// messages.
		if (searchHandler != null && searchHandler.activityRef.get() == this) {
			searchHandler.removeMessages(MSG_START_SEARCH_CONTACTS);
			searchHandler.removeMessages(MSG_FINISH_SEARCH_CONTACTS);
			searchHandler.removeMessages(MSG_START_SEARCH_SHARED);
			searchHandler.removeMessages(MSG_FINISH_SEARCH_SHARED);
			searchHandler.removeMessages(MSG_START_SEARCH_LDAP);
			searchHandler.removeMessages(MSG_FINISH_SEARCH_LDAP);
			searchHandler.removeMessages(MSG_START_SEARCH_SPEED);
			searchHandler.removeMessages(MSG_FINISH_SEARCH_SPEED);
			searchHandler.removeMessages(MSG_RES_SHARED_PICTURE);
			searchHandler.removeMessages(MSG_RES_SHARED);
			searchHandler.removeMessages(MSG_RES_LDAP_PROXY);
			searchHandler.removeMessages(MSG_RES_SHARED_PICTURE_STD);
			searchHandler.removeMessages(MSG_RES_SHARED_STD);
			searchHandler.removeMessages(MSG_RES_LDAP_PROXY_STD);
			searchHandler.releaseActivity();
		}

		// Each adapter is invalidated and dropped; a null adapter means its search never finished
		// and only logs.
		if (mSpeedAdapter != null) {
			mSpeedAdapter.notifyDataSetInvalidated();
			mSpeedAdapter = null;
		} else {
			LogUtil.error(TAG, "@onDestroy : speedAdapter is null");
		}

		if (mSharedAdapter != null) {
			mSharedAdapter.notifyDataSetInvalidated();
			mSharedAdapter = null;
		} else {
			LogUtil.error(TAG, "@onDestroy : mSharedSearchResultdAdapter is null");
		}

		if (mLDAPSearchResultAdapter != null) {
			mLDAPSearchResultAdapter.notifyDataSetInvalidated();
			mLDAPSearchResultAdapter = null;
		} else {
			LogUtil.error(TAG, "@onDestroy : mLDAPSearchResultAdapter is null");
		}

		if (contactsAdapter != null) {
			contactsAdapter.notifyDataSetInvalidated();
			contactsAdapter = null;
		} else {
			LogUtil.error(TAG, "@onDestroy : mContactsSearchResultAdapter is null");
		}

		// Taken on the same lock as the contacts worker, so the cursor is not closed while the
		// worker is still reading it.
		synchronized (this) {
			if (contactsCursor != null) {
				contactsCursor.close();
			}
		}

		if (mSharedCursor != null) {
			mSharedCursor.close();
		}

		if (mChildCursor != null) {
			mChildCursor.close();
		}

		if (mSpeedGroupCursor != null) {
			mSpeedGroupCursor.close();
		}

		if (mLDAPSearchResultCursor != null) {
			mLDAPSearchResultCursor.close();
		}

		ActivityStackManager.getInstance().removeSubActivity(AdvancedSearchResultActivity.this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			this.finish();
			break;
		}
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.debug(TAG, "onPause");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtil.debug(TAG, "onRestart");
	}

	@Override
	protected void onResume() {
		// Re-applies tab styling each time the screen returns, since onTabChanged is otherwise
		// called only when the tab changes.
		super.onResume();
		LogUtil.debug(TAG, "onResume");
		onTabChanged(mTabHost.getCurrentTabTag());
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.debug(TAG, "onStart");
		if (KeepAliveService.isKeepAliveEnabled) {
			if (KeepAliveService.keepAliveHandler != null) {
				Message msg = Message.obtain();
				msg.what = KeepAliveService.MSG_STOP_POWER_SAVE;
				msg.obj = getApplicationContext();
				KeepAliveService.keepAliveHandler.sendMessageDelayed(msg, 1000);
			} else {
				LogUtil.error(TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.debug(TAG, "onStop");
		if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext())) {
			if (KeepAliveService.keepAliveHandler != null) {
				Message msg = Message.obtain();
				msg.what = KeepAliveService.MSG_START_POWER_SAVE;
				msg.obj = getApplicationContext();
				KeepAliveService.keepAliveHandler.sendMessageDelayed(msg, 1000);
			} else {
				LogUtil.error(TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
			}
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		LogUtil.debug(TAG, "@onTabChanged : current tab [" + tabId + "]");

		if (mTabHost.getCurrentTabView() != null) {
			setTabTextColor((TextView) mTabHost.getCurrentTabView().findViewById(R.id.tab_indicator_title));
		}

		TabWidget tabWidget = mTabHost.getTabWidget();
		int currentIndex = mTabHost.getCurrentTab();
		int allCount = tabWidget.getTabCount();
		LogUtil.debug(TAG, "@onTabChanged : current index [" + currentIndex + "]");
		LogUtil.debug(TAG, "@onTabChanged : allCount [" + allCount + "]");
		View indicatorLayout;
		View topDivider;
		View leftDivider;
		View rightDivider;
		View bottomDivider;
		for (int i = 0; i < allCount; i++) {
			indicatorLayout = tabWidget.getChildTabViewAt(i);
			if (indicatorLayout != null) {
				bottomDivider = indicatorLayout.findViewById(R.id.tab_indicator_bottom_divider);
				leftDivider = indicatorLayout.findViewById(R.id.tab_indicator_left_divider);
				rightDivider = indicatorLayout.findViewById(R.id.tab_indicator_right_divider);
				topDivider = indicatorLayout.findViewById(R.id.tab_indicator_top_divider);

				// Unselected tabs show top and bottom lines and no side lines.
				if (currentIndex != i) {
					bottomDivider.setVisibility(View.VISIBLE);
					leftDivider.setVisibility(View.GONE);
					rightDivider.setVisibility(View.GONE);
					topDivider.setVisibility(View.VISIBLE);
				} else {
					// The first tab has no left line, and shows a right line only when more tabs
					// follow it.
					if (currentIndex == 0) {
						bottomDivider.setVisibility(View.GONE);
						leftDivider.setVisibility(View.GONE);
						if (allCount != 1) {
							rightDivider.setVisibility(View.VISIBLE);
						} else {
							rightDivider.setVisibility(View.GONE);
						}
					} else {
						bottomDivider.setVisibility(View.GONE);
						leftDivider.setVisibility(View.VISIBLE);
						// The last selected tab drops its right line, since nothing follows it.
						if (currentIndex != allCount - 1) {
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
	 * Array adapter over contactResults that shows each contact's name and phone photo. The holder
	 * field keeps only the holder from the most recent getView call.
	 */
	private class ContactResultAdapter extends ArrayAdapter<ContactEntry> {

		private ArrayList<ContactEntry> items;
		private ContactRowHolder holder;

		public ContactResultAdapter(Context context, int textViewResourceId, ArrayList<ContactEntry> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public ContactEntry getItem(int position) {
			// Reads from the same list handed to the superclass, so positions match what the list
			// view shows.
			return items.get(position);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.advanced_search_result_contact_row, null);
				holder = new ContactRowHolder((ImageView) v.findViewById(R.id.contact_photo), (TextView) v.findViewById(R.id.contact_name));
				v.setTag(holder);
			} else {
				holder = (ContactRowHolder) v.getTag();
			}

			ContactEntry entry = items.get(position);
			if (entry != null) {
				String stringName = entry.getName();
				holder.nameView.setText(stringName);

				ContentResolver cResolver = getContentResolver();
				Long contactId = entry.getId();
				// The photo is read from the contacts provider for every bind; a contact without a
				// photo yields a null stream and the default thumbnail.
				InputStream photoDataStream = Contacts.openContactPhotoInputStream(cResolver,
						ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId.longValue()));

				if (photoDataStream != null) {
					Bitmap photoBitmap = BitmapFactory.decodeStream(photoDataStream);
					holder.photoView.setImageBitmap(photoBitmap);

					try {
						photoDataStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					holder.photoView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail4));
				}
			}

			return v;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public void notifyDataSetInvalidated() {
			LogUtil.debug(TAG, "@notifyDataSetInvalidated : process");
			super.notifyDataSetInvalidated();

			if (holder != null) {
				holder.release();
			}
		}

		private class ContactRowHolder {
			public ImageView photoView;
			public TextView nameView;

			private ContactRowHolder(ImageView photo, TextView name) {
				photoView = photo;
				nameView = name;
			}

			public void release() {
			}
		}
	}

	/**
	 * Cursor adapter for stored LDAP results, using the column indexes cached by initLdapColumns.
	 */
	private class LDAPSearchResultCursorAdapter extends CursorAdapter {
		private LdapRowHolder holder;

		public LDAPSearchResultCursorAdapter(Context context, Cursor cursor) {
			super(context, cursor);
			LogUtil.debug(TAG, "LDAPSearchResultCursorAdapter: cursor:" + cursor.toString());
		}

		private class LdapRowHolder {
			public TextView nameView;
			public TextView deptView;

			private LdapRowHolder(TextView name, TextView dept) {
				this.nameView = name;
				this.deptView = dept;
			}

			public void release() {
			}
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			holder = (LdapRowHolder) view.getTag();
			String nameValue = cursor.getString(mLDAPSearchResultNameColumn);
			String deptValue;

			// A row without a name shows its office telephone instead, so it never appears blank.
			if (TextUtils.isEmpty(nameValue) == true) {
				LogUtil.error(TAG, "@LDAPSearchResultCursorAdapter : name is invalid -> set number alternatively");
				nameValue = cursor.getString(cursor.getColumnIndex("office_telephone"));
			}
			holder.nameView.setText(nameValue);

			deptValue = cursor.getString(mLDAPSearchResultDeptColumn);
			// Visibility is set in both branches because rows are recycled and may arrive hidden
			// by an earlier row.
			if (TextUtils.isEmpty(deptValue) == true) {
				holder.deptView.setVisibility(View.GONE);
			} else {
				holder.deptView.setText(deptValue);
				holder.deptView.setVisibility(View.VISIBLE);
			}
		}

		@SuppressLint("InflateParams")
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater li = (LayoutInflater) AdvancedSearchResultActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = li.inflate(R.layout.advanced_search_result_ldap_list_row, null);
			TextView nameView = (TextView) v.findViewById(R.id.text_ldap_user_name);
			TextView deptView = (TextView) v.findViewById(R.id.text_ldap_office_department);
			holder = new LdapRowHolder(nameView, deptView);
			v.setTag(holder);
			return v;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public void notifyDataSetInvalidated() {
			LogUtil.debug(TAG, "@notifyDataSetInvalidated : process");
			super.notifyDataSetInvalidated();

			if (holder != null) {
				holder.release();
			}
		}
	}

	/**
	 * Two-level adapter for speed-dial results: group rows come from mSpeedGroupCursor and each
	 * group's children are the stored shared members of that group's type.
	 */
	private class SpeedResultAdapter extends CursorTreeAdapter {
		private SpeedRowHolder childHolder;
		private SpeedGroupHolder groupHolder;
		private LayoutInflater mInflater;

		public SpeedResultAdapter(Cursor cursor, Context context) {
			super(cursor, context);
			mInflater = LayoutInflater.from(context);
			LogUtil.debug(TAG, "SpeedSearchResultCursorAdapter: cursor:" + cursor.toString());
		}

		private class SpeedGroupHolder {
			public TextView groupNameView;

			public void release() {
			}
		}

		private class SpeedRowHolder {
			public TextView nameView;
			public TextView deptView;
			public ImageView imStatusIcon;
			public ImageView callStatusIcon;
			public ImageView videoStatusIcon;
			public ImageView pictureView;
			public CheckBox checkBox;

			private SpeedRowHolder(TextView name, TextView dept, ImageView imStatus, ImageView callStatus, ImageView videoStatus, ImageView picture,
					CheckBox check) {
				this.nameView = name;
				this.deptView = dept;
				this.imStatusIcon = imStatus;
				this.callStatusIcon = callStatus;
				this.videoStatusIcon = videoStatus;
				this.pictureView = picture;
				this.checkBox = check;
			}

			public void release() {
			}
		}

		@Override
		protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
			LogUtil.debug(TAG, "SpeedSearchResultCursorAdapter: bindChildView");
			childHolder = (SpeedRowHolder) view.getTag();
			String nameValue = cursor.getString(cursor.getColumnIndex("first_name"));

			if (TextUtils.isEmpty(nameValue) == true) {
				LogUtil.error(TAG, "@SpeedSearchResultCursorAdapter : name is invalid -> set number alternatively");
				nameValue = cursor.getString(cursor.getColumnIndex("desktop_phone1"));
			}
			childHolder.nameView.setText(nameValue);

			childHolder.imStatusIcon.setVisibility(View.GONE);
			childHolder.callStatusIcon.setVisibility(View.GONE);
			childHolder.videoStatusIcon.setVisibility(View.GONE);
			childHolder.checkBox.setVisibility(View.GONE);
			childHolder.deptView.setVisibility(View.GONE);
			childHolder.pictureView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail_nonucsuser));
		}

		@Override
		protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
			LogUtil.debug(TAG, "SpeedSearchResultCursorAdapter: bindGroupView");
			groupHolder = (SpeedGroupHolder) view.getTag();

			String typeValue = cursor.getString(cursor.getColumnIndex("type"));
			String nameValue;
			if (typeValue.equals("station")) {
				nameValue = getString(R.string.shared_station);
			} else if (typeValue.equals("system")) {
				nameValue = getString(R.string.shared_system);
			} else {
				// This early return skips only the label update; the group itself is still shown.
				return;
			}
			groupHolder.groupNameView.setText(nameValue);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			LogUtil.debug(TAG, "SpeedSearchResultCursorAdapter: getChildId");
			Cursor childCursor = getChild(groupPosition, childPosition);
			if (childCursor != null) {
				return childCursor.getLong(childCursor.getColumnIndex("_id"));
			} else {
				return super.getChildId(groupPosition, childPosition);
			}
		}

		@Override
		protected Cursor getChildrenCursor(Cursor groupCursor) {
			LogUtil.debug(TAG, "SpeedSearchResultCursorAdapter:  getChildrenCursor - groupcount =" + mSpeedGroupCursor.getCount());

			String typeValue = groupCursor.getString(groupCursor.getColumnIndex("type"));
			if (typeValue.equals("station")) {
				mChildCursor = mDatabase.fetchSharedMembersByType("'station'", false, 1);
			} else if (typeValue.equals("system")) {
				mChildCursor = mDatabase.fetchSharedMembersByType("'system'", false, 1);
			}

			return mChildCursor;
		}

		@Override
		public boolean hasStableIds() {
			LogUtil.debug(TAG, "SpeedSearchResultCursorAdapter: hasStableIds");
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			LogUtil.debug(TAG, "SpeedSearchResultCursorAdapter: isChildSelectable");
			return true;
		}

		@SuppressLint("InflateParams")
		@Override
		protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
			LogUtil.debug(TAG, "SpeedSearchResultCursorAdapter: newChildView");
			LayoutInflater li = (LayoutInflater) AdvancedSearchResultActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = li.inflate(R.layout.advanced_search_result_speed_list_row, null);
			LogUtil.debug(TAG, "newView, cursor position" + cursor.getPosition());

			TextView nameView = (TextView) v.findViewById(R.id.advanced_text_selected_speed_user_name);
			TextView deptView = (TextView) v.findViewById(R.id.advanced_text_selected_speed_office_department);
			ImageView imStatusIcon = (ImageView) v.findViewById(R.id.advanced_image_selected_speed_im_status_icon);
			ImageView callStatusIcon = (ImageView) v.findViewById(R.id.advanced_image_selected_speed_call_status_icon);
			ImageView videoStatusIcon = (ImageView) v.findViewById(R.id.advanced_image_selected_speed_video_status_icon);
			ImageView pictureView = (ImageView) v.findViewById(R.id.advanced_image_selected_speed_picture);
			CheckBox checkBox = (CheckBox) v.findViewById(R.id.advanced_checkbox_selected_speed_member);
			childHolder = new SpeedRowHolder(nameView, deptView, imStatusIcon, callStatusIcon, videoStatusIcon, pictureView, checkBox);
			v.setTag(childHolder);
			return v;
		}

		@Override
		protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
			LogUtil.debug(TAG, "SpeedSearchResultCursorAdapter: newGroupView");
			View convertView = mInflater.inflate(R.layout.advanced_search_result_speed_list_title, parent, false);
			groupHolder = new SpeedGroupHolder();
			groupHolder.groupNameView = (TextView) convertView.findViewById(R.id.advanced_search_speed_group_name);
			convertView.setTag(groupHolder);
			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			LogUtil.debug(TAG, "SpeedSearchResultCursorAdapter: notifyDataSetChanged");
			mSpeedGroupCursor = mDatabase.fetchAllSpeedGroups();
			if (mSpeedGroupCursor != null) {
				if (mSpeedGroupCursor.getCount() > 0) {
					setGroupCursor(mSpeedGroupCursor);
					for (int i = 0; i < mSpeedGroupCursor.getCount(); i++) {
						mSpeedGroupCursor.moveToPosition(i);
						setChildrenCursor(i, getChildrenCursor(mSpeedGroupCursor));
					}
				}
			}
		}

		@Override
		public void notifyDataSetInvalidated() {
			LogUtil.debug(TAG, "@notifyDataSetInvalidated : process");
			super.notifyDataSetInvalidated();

			if (groupHolder != null) {
				groupHolder.release();
			}

			if (childHolder != null) {
				childHolder.release();
			}
		}
	}

	/**
	 * Cursor adapter for shared results. It uses the column indexes cached by initSharedColumns,
	 * so it has to be created after that call.
	 */
	private class SharedResultAdapter extends CursorAdapter {
		private SharedRowHolder holder;

		public SharedResultAdapter(Context context, Cursor cursor) {
			super(context, cursor);
			LogUtil.debug(TAG, "SharedSearchResultCursorAdapter: cursor:" + cursor.toString());
		}

		private class SharedRowHolder {
			public TextView nameView;
			public TextView deptView;
			public ImageView imStatusIcon;
			public ImageView callStatusIcon;
			public ImageView videoStatusIcon;
			public ImageView pictureView;

			private SharedRowHolder(TextView name, TextView dept, ImageView imStatus, ImageView callStatus, ImageView videoStatus, ImageView picture) {
				this.nameView = name;
				this.deptView = dept;
				this.imStatusIcon = imStatus;
				this.callStatusIcon = callStatus;
				this.videoStatusIcon = videoStatus;
				this.pictureView = picture;
			}

			public void release() {
			}
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			holder = (SharedRowHolder) view.getTag();
			String nameValue = cursor.getString(firstNameColumn);
			String deptValue;

			if (TextUtils.isEmpty(nameValue) == true) {
				LogUtil.error(TAG, "@SharedSearchResultCursorAdapter : name is invalid -> set number alternatively");
				nameValue = cursor.getString(cursor.getColumnIndex("desktop_phone1"));
			}
			holder.nameView.setText(nameValue);

			deptValue = cursor.getString(officeDeptColumn);
			if (TextUtils.isEmpty(deptValue) == true) {
				holder.deptView.setVisibility(View.GONE);
			} else {
				holder.deptView.setText(deptValue);
				holder.deptView.setVisibility(View.VISIBLE);
			}

			int imStatusValue = cursor.getInt(imStatusColumn);

			boolean callAvailability = true;

			// PREMIUM and BASIC treat a member as reachable only when "registered" is 1; STANDARD
			// needs a non-empty user_id. Other client types count everyone as reachable.
			if (mAccountManager.getClientType().equals(VersionConfig.ClientType.PREMIUM)
					|| mAccountManager.getClientType().equals(VersionConfig.ClientType.BASIC)) {
				int registered = cursor.getInt(cursor.getColumnIndex("registered"));
				if (registered != 1) {
					callAvailability = false;
				}
			} else if (mAccountManager.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
				String userID = cursor.getString(cursor.getColumnIndex("user_id"));
				if (TextUtils.isEmpty(userID) == true) {
					callAvailability = false;
				}
			}

			// INVISIBLE keeps the icon's space, so names stay aligned across rows whether or not
			// the icon is shown.
			if (callAvailability == true) {
				holder.imStatusIcon.setVisibility(View.VISIBLE);
			} else {
				holder.imStatusIcon.setVisibility(View.INVISIBLE);
			}

			Drawable temp;
			if (callAvailability == true) {
				temp = getImStatusDrawable(imStatusValue);
				if (temp != null) {
					holder.imStatusIcon.setImageDrawable(temp);
				}
			} else {
				// Unreachable members always get the offline drawable, whatever their stored IM
				// status.
				temp = getImStatusDrawable(PresenceConstants.ImStatus.OFFLINE.ordinal());
				if (temp != null) {
					holder.imStatusIcon.setImageDrawable(temp);
				}
			}

			// A null bitmap leaves the icon as it was, which on a recycled row is the previous
			// row's icon.
			int phoneStatusValue = cursor.getInt(phoneStatusColumn);
			Bitmap videoPhoneBitmap = getImStatusBitmap(phoneStatusValue);
			if (videoPhoneBitmap != null) {
				holder.callStatusIcon.setImageBitmap(videoPhoneBitmap);
			}

			int videoStatusValue = cursor.getInt(videoStatusColumn);
			// A DND phone status overrides the stored availability: multi-login setups (PREMIUM on
			// UCS, STANDARD on PBX) show plain DND, all others show AND_DND.
			if (phoneStatusValue == PresenceConstants.PhoneStatus.DND.ordinal()) {
				if ((VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM) && VersionConfig
						.getInstance(getApplicationContext()).isUcsServerMultiLoginSupport())
						|| (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.STANDARD) && VersionConfig
								.getInstance(getApplicationContext()).isPbxMultiLoginSupport())) {
					videoStatusValue = PresenceConstants.ContactAvailability.DND.ordinal();
				} else {
					videoStatusValue = PresenceConstants.ContactAvailability.AND_DND.ordinal();
				}
			}

			Bitmap videoBitmap = getVideoStatusBitmap(videoStatusValue);
			if (videoBitmap != null) {
				holder.videoStatusIcon.setImageBitmap(videoBitmap);
			}

			// The availability icon is hidden only when the MEX feature is on and the call control
			// mode is WOV_MEX.
			if (mAccountManager.isMexFeatureAvailable()
					&& mAccountManager.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX) == true) {
				holder.videoStatusIcon.setVisibility(View.GONE);
			} else {
				holder.videoStatusIcon.setVisibility(View.VISIBLE);
			}

			// The picture file is named by the user key as eight upper-case hex digits; for
			// example key 255 reads "000000FF" from the cache directory, which is where a
			// downloaded picture is expected.
			int userKey = Integer.valueOf(cursor.getString(cursor.getColumnIndex("user_key")));
			String key = String.format("%08X", userKey);
			String cachePath = CacheManager.getCacheDirPath(mHostContext);
			Bitmap bmp = BitmapFactory.decodeFile(cachePath + "/" + key);

			// Reachable members show their cached picture or the default thumbnail; unreachable
			// ones always show the non-UCS thumbnail.
			if (callAvailability == true) {
				if (bmp != null) {
					holder.pictureView.setImageBitmap(bmp);
				} else {
					holder.pictureView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail4));
				}
			} else {
				holder.pictureView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail_nonucsuser));
			}
		}

		@SuppressLint("InflateParams")
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater li = (LayoutInflater) AdvancedSearchResultActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = li.inflate(R.layout.advanced_search_result_shared_list_row, null);
			LogUtil.debug(TAG, "newView, cursor position" + cursor.getPosition());

			TextView nameView = (TextView) v.findViewById(R.id.text_shared_user_name);
			TextView deptView = (TextView) v.findViewById(R.id.text_shared_office_department);
			ImageView imStatusIcon = (ImageView) v.findViewById(R.id.image_shared_im_status_icon);
			ImageView callStatusIcon = (ImageView) v.findViewById(R.id.image_shared_call_status_icon);
			ImageView videoStatusIcon = (ImageView) v.findViewById(R.id.image_shared_video_status_icon);
			ImageView pictureView = (ImageView) v.findViewById(R.id.image_shared_picture);
			holder = new SharedRowHolder(nameView, deptView, imStatusIcon, callStatusIcon, videoStatusIcon, pictureView);
			v.setTag(holder);
			return v;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public void notifyDataSetInvalidated() {
			LogUtil.debug(TAG, "@notifyDataSetInvalidated : process");
			super.notifyDataSetInvalidated();

			if (holder != null) {
				holder.release();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtil.debug(TAG, "@onConfigurationChanged : process");

		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
		case Configuration.ORIENTATION_LANDSCAPE:
			break;
		default: {
			finish();
			break;
		}
		}
	}
}
