/*
 * Android preference screen where the logged-in user switches do-not-disturb and call forwarding,
 * plus remote forwarding for STANDARD clients. It posts requests to the SIP, phone and PBX service
 * handlers and acts on their answers. Requests arm a 10-second timeout message on the shared
 * static ActivityHandler and usually show a non-cancelable progress dialog; the matching
 * indication cancels that timeout, dismisses the dialog and confirms or flips back the clicked
 * checkbox. PREMIUM clients turn forwarding on through a chain of scenario validation, simple
 * forward registration and user forward, with a simple-forward rollback if the last step fails,
 * while STANDARD clients send one PBX forward request per change. Summaries come from default
 * SharedPreferences and checkbox states from the stored login-user presence row, rebuilt in
 * onResume and after each timeout.
 */
package com.caltenix.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.caltenix.R;
import com.caltenix.activity.ForwardPresenceConditionSettingActivity.PhoneCondition;
import com.caltenix.activity.ForwardPresenceConditionSettingActivity.PresenceCondition;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.PhoneService;
import com.caltenix.service.SIPService;
import com.caltenix.uc.pbx.UcPbxManager;
import com.nispok.snackbar.Snackbar;

import account.CommonPrefs;
import account2.VersionConfig;
import app.group.HuntGroup;
import app.group.HuntGroupList;
import presence.CommonConstants;
import presence.GroupConstants.ForwardKind;
import presence.GroupConstants.IcrForwardKind;
import presence.PresenceConstants;
import presence.PresenceConstants.PhoneStatus;
import presence.PresenceConstants.ContactAvailability;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Acts as its own click listener for the DND, forward and remote checkboxes and the destination
 * and condition screens, and as the SharedPreferences listener that keeps enable states and the
 * remote summaries in step with stored values while the screen is resumed.
 */
public class PhonePresenceSettingActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String TAG = "PhonePresenceSettingActivity";

	private ProgressDialog progressDialog;

	/**
	 * Client configuration singleton; its client type, PREMIUM or STANDARD, decides which request
	 * path, destination index enum and condition labels the methods use, and any other type makes
	 * the validation and summary helpers return false or null.
	 */
	private VersionConfig presenceSettings = null;

	/**
	 * Source of the stored login-user presence row: its phone_status drives the checkboxes in
	 * updateDndAndForwardCheck and its im_status is echoed back in every presence update sent from
	 * processPhonePresenceHandler.
	 */
	private SqliteDbAdapter dbHelper;

	/**
	 * Set while a PREMIUM forward-on chain is in flight; it stops sendSimpleFwdRegRequest from
	 * opening a second progress dialog and tells a failed scenario validation to uncheck the
	 * forward box. Cleared when the user forward answer arrives or the user turns forwarding off.
	 */
	private boolean pendingForwardOn = false;

	/**
	 * Delay in milliseconds for every timeout message below, not a message code; a reply that has
	 * not arrived within 10000 ms lets the timeout branch report failure and re-read state from
	 * the database.
	 */
	private static final int MSG_TIMEOUT = 10000; // 10s
	/**
	 * Timeout codes (10 to 14, 21 and 22) share one handler with the indication codes 1 to 9, so
	 * all values must stay distinct for processPhonePresenceHandler to tell them apart.
	 */
	private static final int MSG_TIMEOUT_DND = 10;
	private static final int MSG_TIMEOUT_SCEN_VALID = 11;

	private static final int MSG_TIMEOUT_SIMPLE_FWD = 12;
	private static final int MSG_TIMEOUT_USER_FWD = 13;
	private static final int MSG_TIMEOUT_SIMPLE_FWD_INFO = 14;

	// These messages are used for UCP configuration
	private static final int MSG_TIMEOUT_UCP_FWD_INFO = 21;
	private static final int MSG_TIMEOUT_UCP_FWD = 22;

	/**
	 * Static so other components can post indications here without holding the activity; onCreate
	 * creates it once and afterwards only swaps the activity it forwards to.
	 */
	public static ActivityHandler handler;

	/**
	 * Indication codes posted into handler by other components, with the reply carried in the
	 * message data; most of them cancel their matching timeout in processPhonePresenceHandler.
	 */
	public static final int MSG_SIMPLE_FWD_INFO_IND = 1;
	public static final int MSG_SIMPLE_FWD_REG_IND = 2;
	public static final int MSG_KTS_USER_FWD_IND = 3;
	public static final int MSG_KTS_SCEN_VALID_IND = 4;
	public static final int MSG_KTS_FWD_IND_STD = 5; // UCP in mode of standard
	public static final int MSG_KTS_FWD_INFO_IND_STD = 6; // UCP in mode of standard

	public static final int MSG_DND_REGISTER_IND = 7;
	public static final int MSG_FWD_REGISTER_IND = 8;
	public static final int MSG_UPDATE_PHONE_PREFERENCE_VIEW = 9;

	/**
	 * Views looked up in onCreate; the fields keep their objects even after a category or screen
	 * is removed from the visible hierarchy, so later updates and summary refreshes still reach
	 * them.
	 */
	PreferenceCategory dndCategory;
	PreferenceCategory forwardCategory;
	PreferenceCategory remoteCategory;
	CheckBoxPreference dndCheckBox;
	CheckBoxPreference forwardCheckBox;
	PreferenceScreen forwardDestinationScreen;
	PreferenceScreen presenceConditionScreen;
	PreferenceScreen phoneConditionScreen;
	PreferenceScreen mainScreen;
	CheckBoxPreference remoteUseCheckBox;
	EditTextPreference remoteStationPref;
	EditTextPreference remoteAuthCodePref;
	PreferenceScreen remoteDestinationScreen;
	PreferenceScreen remoteConditionScreen;

	/**
	 * Kind of the last PBX forward request, set in sendKtsForwardRequestUcp before validation, so
	 * the UCP timeout and MSG_KTS_FWD_IND_STD pick remote or local wording and the matching
	 * checkbox.
	 */
	private boolean isRemoteForward;
	/**
	 * True between a user DND click and its answer; MSG_DND_REGISTER_IND shows a snackbar or flips
	 * the DND box back only while this is set, so DND changes reported without a click update the
	 * box silently. A forward click clears it.
	 */
	private boolean pendingDndRequest = false;

	private boolean rollbackForward = false; // when the KTS server failed to set a user forward,
												// the roll back function will use a simple forward to recover the
												// status
	private boolean dndRequestPending = false; // indicates whether a DND setting request is in progress
	private boolean forwardRequestPending = false; // indicates whether a forward setting request is in progress
	private boolean remoteRequestPending = false; // indicates whether a remote forward setting request is in
													// progress

	private String tenantPrefix;
	/**
	 * Condition of the last simple forward registration, FWD_CLEAR when it turned forwarding off;
	 * the user-forward answer and the rollback read it to choose the checkbox state and which
	 * state to restore.
	 */
	private int forwardCondition;

	/**
	 * Builds the screen, binds the shared handler to this instance before any request can post a
	 * timeout, then asks the server for the current forward settings; the pending flags are
	 * cleared only at the end, after the info request has gone out.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WidgetManager.applyStatusBarColor(this.getWindow());
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setPreferenceLayoutFit();
		// The handler must exist before sendKtsForwardInfoRequestUcp or sendSimpleFwdInfoRequest
		// below post their timeouts to it; a handler left by an earlier instance is reused and
		// repointed to this one.
		if (handler == null) {
			handler = new ActivityHandler(this);
		} else {
			handler.replaceActivity(this);
		}
		addPreferencesFromResource(R.xml.pref_phone_presence_setting);
		DebugLogger.LogUtil.debug(TAG, "onCreate");
		dbHelper = SqliteDbAdapter.getInstance(getApplicationContext());
		presenceSettings = VersionConfig.getInstance(getApplicationContext());
		dndCheckBox = (CheckBoxPreference) findPreference("pref_phone_presence_dnd_check");
		forwardCheckBox = (CheckBoxPreference) findPreference("pref_phone_presence_forward_check");
		forwardDestinationScreen = (PreferenceScreen) findPreference("pref_phone_presence_forward_destination");
		presenceConditionScreen = (PreferenceScreen) findPreference("pref_phone_presence_forward_presence_condition");
		phoneConditionScreen = (PreferenceScreen) findPreference("pref_phone_presence_forward_phone_condition");
		// STANDARD clients store phone conditions as PhoneCondition ordinals; any stored value
		// below UNCONDITIONAL's ordinal is rewritten to UNCONDITIONAL with a synchronous commit
		// before any summary reads it.
		if (presenceSettings.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			if (sharedPref.getInt("pref_phone_presence_forward_phone_condition",
					PhoneCondition.UNCONDITIONAL.ordinal()) < PhoneCondition.UNCONDITIONAL.ordinal()) {
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putInt("pref_phone_presence_forward_phone_condition", PhoneCondition.UNCONDITIONAL.ordinal());
				editor.commit();
			}
		}

		mainScreen = (PreferenceScreen) findPreference("pref_phone_presence_screen_main");
		remoteCategory = (PreferenceCategory) findPreference("pref_phone_presence_forward_remote");

		remoteUseCheckBox = (CheckBoxPreference) findPreference("pref_forward_remote_use_check");
		remoteStationPref = (EditTextPreference) findPreference("pref_forward_remote_station");
		remoteAuthCodePref = (EditTextPreference) findPreference("pref_forward_remote_authorization_code");
		remoteDestinationScreen = (PreferenceScreen) findPreference("pref_phone_presence_remote_forward_destination");
		remoteConditionScreen = (PreferenceScreen) findPreference("pref_phone_presence_remote_forward_phone_condition");

		// The station is shown as typed and the authorization code as one asterisk per character:
		// every character matches either \w or \W, so a code of 1234 shows as ****.
		if (remoteStationPref != null && remoteStationPref.getText() != null) {
			remoteStationPref.setSummary(remoteStationPref.getText());
		}
		if (remoteAuthCodePref != null && remoteAuthCodePref.getText() != null) {
			remoteAuthCodePref.setSummary(remoteAuthCodePref.getText().replaceAll("\\w|\\W", "*"));
		}

		// Clicks on all of these preferences go to onPreferenceClick, which dispatches on the
		// preference key.
		dndCheckBox.setOnPreferenceClickListener(this);
		forwardCheckBox.setOnPreferenceClickListener(this);
		remoteUseCheckBox.setOnPreferenceClickListener(this);

		forwardDestinationScreen.setOnPreferenceClickListener(this);
		remoteDestinationScreen.setOnPreferenceClickListener(this);
		presenceConditionScreen.setOnPreferenceClickListener(this);
		phoneConditionScreen.setOnPreferenceClickListener(this);
		remoteConditionScreen.setOnPreferenceClickListener(this);

		ArrayList<String> huntGroupList = new ArrayList<>();

		// Each hunt group's display name is set to number(name), e.g. number 200 and name Sales
		// give 200(Sales); the strings are also logged and collected in a local list.
		for (HuntGroup huntgroup : HuntGroupList.getList(getApplicationContext())) {
			String strHuntGroup = huntgroup.getNumber() + "(" + huntgroup.getName() + ")";
			huntgroup.setDisplayName(strHuntGroup);
			DebugLogger.LogUtil.debug(TAG, "huntGroup: " + strHuntGroup);
			huntGroupList.add(strHuntGroup);
		}

		dndCategory = (PreferenceCategory) findPreference("pref_phone_presence_setting_category_dnd");
		forwardCategory = (PreferenceCategory) findPreference("pref_phone_presence_setting_category_forward");

		if (dndCheckBox.isChecked()) {
			DebugLogger.LogUtil.debug(TAG, "@onCreate : mPrefCheckBoxDND is checked");
		} else {
			DebugLogger.LogUtil.debug(TAG, "@onCreate : mPrefCheckBoxDND is not checked");
		}

		// A checked forward box locks its destination and condition screens, so the forward target
		// can only be edited while forwarding is off; onSharedPreferenceChanged applies the same
		// rule when the box changes later.
		if (forwardCheckBox.isChecked()) {
			DebugLogger.LogUtil.debug(TAG, "@onCreate : mPrefCheckBoxForward is checked");
			forwardDestinationScreen.setEnabled(false);
			presenceConditionScreen.setEnabled(false);
			phoneConditionScreen.setEnabled(false);
		} else {
			DebugLogger.LogUtil.debug(TAG, "@onCreate : mPrefCheckBoxForward is not checked");
			forwardDestinationScreen.setEnabled(true);
			presenceConditionScreen.setEnabled(true);
			phoneConditionScreen.setEnabled(true);
		}

		// The remote checkbox locks station, authorization code, destination and condition the
		// same way.
		if (remoteUseCheckBox.isChecked()) {
			DebugLogger.LogUtil.debug(TAG, "@onCreate : mPrefCheckRemote is checked");
			remoteStationPref.setEnabled(false);
			remoteAuthCodePref.setEnabled(false);
			remoteDestinationScreen.setEnabled(false);
			remoteConditionScreen.setEnabled(false);
		} else {
			DebugLogger.LogUtil.debug(TAG, "@onCreate : mPrefCheckRemote is not checked");
			remoteStationPref.setEnabled(true);
			remoteAuthCodePref.setEnabled(true);
			remoteDestinationScreen.setEnabled(true);
			remoteConditionScreen.setEnabled(true);
		}

		// STANDARD has no presence condition and PREMIUM has no remote forwarding, so each removes
		// the part it does not use and then requests the current forward state; the reply arrives
		// as MSG_KTS_FWD_INFO_IND_STD or MSG_SIMPLE_FWD_INFO_IND. Other client types request
		// nothing.
		if (presenceSettings.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
			forwardCategory.removePreference(presenceConditionScreen); // delete presence condition
			sendKtsForwardInfoRequestUcp();
		} else if (presenceSettings.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
			mainScreen.removePreference(remoteCategory); // delete remote forward category
			sendSimpleFwdInfoRequest(); // request the forward info to update the forward preferences
		}
		setTitle(getResources().getString(R.string.my_phone_status_setting)); // set title
		dndRequestPending = false;
		forwardRequestPending = false;
		remoteRequestPending = false;
		// Registers this screen with the activity stack manager; onDestroy removes it again.
		ActivityStackManager.getInstance().addSubActivity(this);
	}

	/**
	 * Stretches the preference list to full width with no padding or margin and applies the app
	 * divider, background and selector; the getDrawable overload that takes a theme needs API
	 * level 21, which the target annotation declares.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void setPreferenceLayoutFit() {
		DebugLogger.LogUtil.debug(TAG, "@setPreferenceLayoutFit : process");
		getListView().setPadding(0, 0, 0, 0); // remove padding from outer layout
		// set margin of listview to be 0 (layoutparam), so that
		// it can expand toward left and right side
		LinearLayout.LayoutParams params_listview = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params_listview.setMargins(0, 0, 0, 0);

		// The cast requires the list to sit directly inside a LinearLayout; any other parent type
		// throws ClassCastException here.
		LinearLayout parent = (LinearLayout) getListView().getParent();
		parent.setLayoutParams(params_listview);
		parent.setPadding(0, 0, 0, 0);
		parent.requestLayout();
		getListView().setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider, getApplicationContext().getTheme()));
		getListView().setDividerHeight(1);
		getListView().setBackgroundColor(getResources().getColor(R.color.white));
		getListView().setSelector(R.drawable.list_selector_background);
	}

	/**
	 * While keep-alive is enabled, posts MSG_STOP_POWER_SAVE to KeepAliveService with a one-second
	 * delay each time this screen starts; a missing keep-alive handler is only logged.
	 */
	@Override
	protected void onStart() {
		DebugLogger.LogUtil.info(TAG, "@onStart");
		super.onStart();
		if (KeepAliveService.isKeepAliveEnabled) {
			if (KeepAliveService.keepAliveHandler != null) {
				Message msg = Message.obtain();
				msg.what = KeepAliveService.MSG_STOP_POWER_SAVE;
				msg.obj = getApplicationContext();
				KeepAliveService.keepAliveHandler.sendMessageDelayed(msg, 1000);
			} else {
				DebugLogger.LogUtil.error(TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
			}
		}
	}

	/**
	 * Posts MSG_START_POWER_SAVE after one second only when the whole app task has gone to the
	 * background; stopping because another screen of the app came to the front sends nothing.
	 */
	@Override
	protected void onStop() {
		DebugLogger.LogUtil.debug(TAG, "@onStop : process");
		super.onStop();
		if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext())) {
			if (KeepAliveService.keepAliveHandler != null) {
				Message msg = Message.obtain();
				msg.what = KeepAliveService.MSG_START_POWER_SAVE;
				msg.obj = getApplicationContext();
				KeepAliveService.keepAliveHandler.sendMessageDelayed(msg, 1000);
			} else {
				DebugLogger.LogUtil.error(TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
			}
		}
	}

	/**
	 * Landscape and portrait changes keep the screen; any other orientation value, such as
	 * undefined, closes it.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		DebugLogger.LogUtil.debug(TAG, "@onConfigurationChanged : process");
		super.onConfigurationChanged(newConfig);
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				break;
			default:
				this.finish();
				break;
		}
	}

	/**
	 * The Up arrow closes the screen; returning true for every item marks all menu selections as
	 * handled here.
	 */
	@Override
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
	 * Each return to the foreground re-registers the preference listener and rebuilds summaries
	 * and checkboxes from stored data; passing true keeps updateDndAndForwardCheck from flipping
	 * pending checkboxes or clearing the pending flags.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		DebugLogger.LogUtil.debug(TAG, "onResume");
		// Set up a listener whenever a key changes
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		// update the summarized string
		updateForwardInfoView();

		// update the DND and forward checkbox
		updateDndAndForwardCheck(true);
	}

	/**
	 * Registration is paired with onResume, so preference changes made while paused are not
	 * delivered to onSharedPreferenceChanged.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		DebugLogger.LogUtil.debug(TAG, "onPause");
		// Unregister the listener whenever a key changes
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Drops every queued timeout and indication code from the shared handler and detaches it, so
	 * nothing left in the queue reaches this destroyed instance; the static handler object itself
	 * remains for the next instance.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLogger.LogUtil.debug(TAG, "onDestroy");
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (handler != null) {
			handler.removeMessages(MSG_TIMEOUT_DND);
			handler.removeMessages(MSG_TIMEOUT_SCEN_VALID);
			handler.removeMessages(MSG_TIMEOUT_SIMPLE_FWD);
			handler.removeMessages(MSG_TIMEOUT_SIMPLE_FWD_INFO);
			handler.removeMessages(MSG_TIMEOUT_UCP_FWD);
			handler.removeMessages(MSG_TIMEOUT_UCP_FWD_INFO);
			handler.removeMessages(MSG_TIMEOUT_USER_FWD);

			handler.removeMessages(MSG_SIMPLE_FWD_INFO_IND);
			handler.removeMessages(MSG_SIMPLE_FWD_REG_IND);
			handler.removeMessages(MSG_KTS_USER_FWD_IND);
			handler.removeMessages(MSG_KTS_SCEN_VALID_IND);
			handler.removeMessages(MSG_KTS_FWD_IND_STD);
			handler.removeMessages(MSG_KTS_FWD_INFO_IND_STD);
			handler.removeMessages(MSG_DND_REGISTER_IND);
			handler.removeMessages(MSG_FWD_REGISTER_IND);
			handler.removeMessages(MSG_UPDATE_PHONE_PREFERENCE_VIEW);

			handler.clearActivity();
		}
		ActivityStackManager.getInstance().removeSubActivity(this);
	}

	/**
	 * Turns a number:GROUP TYPE string into number(localized type), e.g. 300:RING GROUP becomes
	 * 300 followed by the ring_type string in parentheses. Empty input, or an empty number or type
	 * part, gives an empty string; an unlisted type is kept as sent.
	 */
	private String formatHuntGroupName(String huntGroupName) {

		String name = huntGroupName;
		if (TextUtils.isEmpty(huntGroupName)) {
			return "";
		}
		try {

			// A limit of 2 splits at the first colon only. Input without a colon yields a
			// one-element array, so reading arrayName[1] throws and control falls into the catch,
			// which looks the whole string up as a hunt group number instead.
			String arrayName[] = huntGroupName.split(":", 2);
			if ("".equals(arrayName[0]) || "".equals(arrayName[1])) {
				return "";
			}
			name = arrayName[0];
			String groupType = arrayName[1];
			if ("UC SERVER GROUP".equals(groupType) || "UCS GROUP".equals(groupType)) {
				groupType = getString(R.string.ucs_grp_type);
			} else if ("CIRCULAR GROUP".equals(groupType)) {
				groupType = getString(R.string.circular_type);
			} else if ("TERMINAL GROUP".equals(groupType)) {
				groupType = getString(R.string.terminal_type);
			} else if ("RING GROUP".equals(groupType)) {
				groupType = getString(R.string.ring_type);
			} else if ("ACD GROUP".equals(groupType)) {
				groupType = getString(R.string.acd_type);
			} else if ("VM GROUP".equals(groupType)) {
				groupType = getString(R.string.external_vm_type);
			} else if ("PICK-UP GROUP".equals(groupType)) {
				groupType = getString(R.string.pick_up_type);
			} else if ("VSF-VM GROUP".equals(groupType)) {
				groupType = getString(R.string.vsf_type);
			} else if ("UMS GROUP".equals(groupType)) {
				groupType = getString(R.string.ums_type);
			} else if ("NET VM GROUP".equals(groupType)) {
				groupType = getString(R.string.net_group_type);
			}
			name += "(" + groupType + ")";
		} catch (Exception e) {
			// no group type in the name: look the number up in the hunt group list
			for (HuntGroup group : HuntGroupList.getList(getApplicationContext())) {
				if (name.trim().equals(group.getNumber())) {
					name = group.getNumber() + "(" + group.getName() + ")";
					group.setDisplayName(name);
					break;
				}
			}
		}
		DebugLogger.LogUtil.debug(TAG, "huntGroup: " + name);
		return name;
	}

	/**
	 * Checks a forward destination before it is sent: the type ordinal must lie in the client
	 * type's selectable range, a member type needs a member key other than -1, and the number must
	 * not be empty. Each failure shows a snackbar chosen for the case and returns false; an
	 * unknown client type returns false without one.
	 */
	private boolean isDestinationValid(int iDestType, int iMemberKey, String strDestNumber) {

		DebugLogger.LogUtil.debug(TAG, "@isNumberValid : iDestType [" + iDestType + "] iMemberKey [" + iMemberKey + "] strDestNumber [" + strDestNumber + "]");

		String message = null;
		if (presenceSettings.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
			// PREMIUM accepts ordinals from INDEX_CELL_PHONE to INDEX_MEMBER inclusive; anything
			// outside is reported as no destination selected.
			if (iDestType < ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_CELL_PHONE.ordinal()) {
				message = getResources().getString(R.string.destination_is_not_selected);
			} else if (iDestType > ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_MEMBER
					.ordinal()) {
				message = getResources().getString(R.string.destination_is_not_selected);
			} else if (iDestType == ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_MEMBER
					.ordinal()
					&& iMemberKey == -1) { // Is not member
											// selected?
				message = getResources().getString(R.string.member_not_selected);
			} else if (TextUtils
					.isEmpty(strDestNumber)) { // check whether destination number is empty or not.
				// An empty number gets a message naming the destination kind, e.g.
				// INDEX_HOME_PHONE gives empty_home_phone_number; an offnet destination keeps the
				// generic empty_outside_number default.
				int iMsgResourceId = R.string.empty_outside_number;
				if (iDestType == ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_CELL_PHONE
						.ordinal()) {
					iMsgResourceId = R.string.empty_cell_phone_number;
				} else if (iDestType == ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_HOME_PHONE
						.ordinal()) {
					iMsgResourceId = R.string.empty_home_phone_number;
				} else if (iDestType == ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_STATION
						.ordinal()) {
					// The station message depends on PBX type: only a LIK PBX gets
					// empty_station_number, all others the generic empty_number.
					if (VersionConfig.getInstance(getApplicationContext()).getPbxType() == VersionConfig.PbxType.LIK) {
						iMsgResourceId = R.string.empty_station_number;
					} else {
						iMsgResourceId = R.string.empty_number;
					}
				} else if (iDestType != ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_OFFNET
						.ordinal()) { // means if iDestType is member or group
					if (iDestType == ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_HUNT_GROUP
							.ordinal()) { // means group
						iMsgResourceId = R.string.empty_hunt_group_number;
					} else if (iDestType == ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_MEMBER
							.ordinal()) { // means member
						iMsgResourceId = R.string.empty_number;
					} else {
						iMsgResourceId = R.string.destination_is_incorrect_number;
					}
				}
				message = getResources().getString(iMsgResourceId);
			} else {
				return true;
			}
		} else if (presenceSettings.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
			// STANDARD uses StandardDestinationIndex with INDEX_STA_HUNT_GROUP to INDEX_MEMBER as
			// its valid range; an empty INDEX_TEL number keeps the empty_outside_number default.
			if (iDestType < ForwardDestinationSettingActivity.StandardDestinationIndex.INDEX_STA_HUNT_GROUP
					.ordinal()) {
				message = getResources().getString(R.string.destination_is_not_selected);
			} else if (iDestType > ForwardDestinationSettingActivity.StandardDestinationIndex.INDEX_MEMBER
					.ordinal()) {
				message = getResources().getString(R.string.destination_is_not_selected);
			} else if (iDestType == ForwardDestinationSettingActivity.StandardDestinationIndex.INDEX_MEMBER
					.ordinal()
					&& iMemberKey == -1) { // Is not member
											// selected?
				message = getResources().getString(R.string.member_not_selected);
			} else if (TextUtils
					.isEmpty(strDestNumber)) { // check whether destination number is empty or not.
				int iMsgResourceId = R.string.empty_outside_number;
				if (iDestType == ForwardDestinationSettingActivity.StandardDestinationIndex.INDEX_STA_HUNT_GROUP
						.ordinal()) {
					iMsgResourceId = R.string.empty_hunt_group_number;
				} else if (iDestType != ForwardDestinationSettingActivity.StandardDestinationIndex.INDEX_TEL
						.ordinal()) { // means if iDestType is member
					if (iDestType == ForwardDestinationSettingActivity.StandardDestinationIndex.INDEX_MEMBER
							.ordinal()) {
						iMsgResourceId = R.string.empty_number;
					} else {
						iMsgResourceId = R.string.destination_is_incorrect_number;
					}
				}
				message = getResources().getString(iMsgResourceId);
			} else {
				return true;
			}
		} else {
			return false;
		}
		// Reached only after a validation failure; message was set by exactly one branch above.
		WidgetManager.showSnackBar(PhonePresenceSettingActivity.this, message, Snackbar.SnackbarDuration.LENGTH_SHORT);
		return false;
	}

	/**
	 * Ties the forward and remote enable states to their checkboxes and refreshes the remote
	 * station and masked code summaries whenever those keys change; it only runs between onResume
	 * and onPause.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		DebugLogger.LogUtil.debug(TAG, "@onSharedPreferenceChanged:" + key);

		if (key.equals("pref_phone_presence_forward_check")) {
			if (sharedPreferences.getBoolean(key, false) == true) {
				DebugLogger.LogUtil.debug(TAG, "@onSharedPreferenceChanged : [" + key + "] is checked");
				forwardDestinationScreen.setEnabled(false);
				presenceConditionScreen.setEnabled(false);
				phoneConditionScreen.setEnabled(false);
			} else {
				DebugLogger.LogUtil.debug(TAG, "@onSharedPreferenceChanged : [" + key + "] is not checked");
				forwardDestinationScreen.setEnabled(true);
				presenceConditionScreen.setEnabled(true);
				phoneConditionScreen.setEnabled(true);
			}
		}

		if (key.equals("pref_forward_remote_use_check")) {
			if (sharedPreferences.getBoolean(key, false) == true) {
				DebugLogger.LogUtil.debug(TAG, "@onSharedPreferenceChanged : [" + key + "] is checked");
				remoteStationPref.setEnabled(false);
				remoteAuthCodePref.setEnabled(false);
				remoteDestinationScreen.setEnabled(false);
				remoteConditionScreen.setEnabled(false);
			} else {
				DebugLogger.LogUtil.debug(TAG, "@onSharedPreferenceChanged : [" + key + "] is not checked");
				remoteStationPref.setEnabled(true);
				remoteAuthCodePref.setEnabled(true);
				remoteDestinationScreen.setEnabled(true);
				remoteConditionScreen.setEnabled(true);
			}
		} else if (key.equals("pref_forward_remote_station")) {
			String text = remoteStationPref.getText();
			if (text == null) {
				return;
			}
			remoteStationPref.setSummary(text);
		} else if (key.equals("pref_forward_remote_authorization_code")) {
			String text = remoteAuthCodePref.getText();
			if (text == null) {
				return;
			}
			text = text.replaceAll("\\w|\\W", "*");
			remoteAuthCodePref.setSummary(text);
		}
	}

	/**
	 * Dispatches on the clicked key. A CheckBoxPreference has already toggled and saved its new
	 * value before this listener runs, so reading its key from SharedPreferences gives the state
	 * the user asked for; failure paths later flip the box back.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		DebugLogger.LogUtil.debug(TAG, "@onPreferenceClick : key [" + key + "]");

		Intent intent = null;

		// Both flags mark a user-started DND request, so its answer or timeout may report and roll
		// back. The request is sent first; the timeout and dialog are set up only when the phone
		// service handler took the message.
		if ("pref_phone_presence_dnd_check".equals(key)) {
			// set the flag indicate that we are processing the dnd request.
			dndRequestPending = true;
			pendingDndRequest = true;

			boolean isDNDOn = preference.getSharedPreferences().getBoolean(key, false);
			DebugLogger.LogUtil.debug(TAG, "@onPreferenceClick : isDNDOn [" + isDNDOn + "]");
			// setDndToServer returns 0 once the message is queued and -1 when there is no phone
			// service handler, in which case the box is flipped back at once.
			if (setDndToServer(isDNDOn) == 0) {
				handler.sendEmptyMessageDelayed(MSG_TIMEOUT_DND, MSG_TIMEOUT);
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				progressDialog = new ProgressDialog(this);
				progressDialog.setTitle(getString(R.string.request_server));
				progressDialog.setMessage(getString(R.string.waiting));
				progressDialog.setCancelable(false);
				progressDialog.show();
			} else {
				DebugLogger.LogUtil.error(TAG, "@onPreferenceClick : failed to set DND");
				// Restores the state before the click: a failed attempt to turn DND on unchecks
				// the box, a failed attempt to turn it off checks it again.
				if (isDNDOn) {
					dndCheckBox.setChecked(false);
				} else {
					dndCheckBox.setChecked(true);
				}
				WidgetManager.showSnackBar(PhonePresenceSettingActivity.this, getResources()
						.getString(R.string.change_my_phone_status_failed), Snackbar.SnackbarDuration.LENGTH_SHORT);
			}
			return true;
		} else if ("pref_phone_presence_forward_check".equals(key)) {
			// set the flag indicate that we are processing the forward request.
			forwardRequestPending = true;
			// A forward click withdraws the DND snackbar ownership, so a later DND indication
			// updates the box without a message.
			pendingDndRequest = false;

			boolean isFwdOn = preference.getSharedPreferences().getBoolean(key, false);
			int destinationType = 0;
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// PREMIUM turns forwarding on through a chain that starts with scenario validation and
			// turns it off with one simple forward request carrying FWD_CLEAR; STANDARD sends a
			// single PBX request either way.
			if (presenceSettings.getClientType() == VersionConfig.ClientType.PREMIUM) {
				destinationType = sharedPref.getInt("pref_phone_presence_forward_destination",
						ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_HUNT_GROUP.ordinal());
				String destinationNumber = sharedPref.getString("pref_forward_destination_value", "");
				if (isFwdOn) {
					// set the flag indicate that we are setting forward after scenario validation
					pendingForwardOn = true;
					// A false return, for an invalid destination or a missing station or PBX
					// address, means nothing was sent, so the box is unchecked and false is
					// returned.
					if (!sendKtsScenValidRequest(destinationType, destinationNumber)) {
						if (preference instanceof CheckBoxPreference) {
							DebugLogger.LogUtil.error(TAG, "Can't set forward");
							CheckBoxPreference preferenceCheckbox = ((CheckBoxPreference) preference);
							preferenceCheckbox.setChecked(false);
							return false;
						}
					}
				} else {
					// Turning off is neither a chain nor a rollback and needs its own progress
					// dialog, so both chain flags are cleared before the request.
					pendingForwardOn = false;
					rollbackForward = false;
					sendSimpleFwdRegRequest(isFwdOn, destinationType);
				}
			} else if (presenceSettings.getClientType() == VersionConfig.ClientType.STANDARD) {
				destinationType = sharedPref.getInt("pref_phone_presence_forward_destination",
						ForwardDestinationSettingActivity.StandardDestinationIndex.INDEX_STA_HUNT_GROUP.ordinal());
				String destinationNumber = sharedPref.getString("pref_forward_destination_value", "");
				// Local PBX forward: no authorization code, and the stored condition is sent both
				// when turning on and when turning off.
				int conditionType = sharedPref.getInt("pref_phone_presence_forward_phone_condition",
						PhoneCondition.UNCONDITIONAL.ordinal());
				sendKtsForwardRequestUcp(isFwdOn, false, "", destinationType, conditionType, destinationNumber);
			}
			return true;
		} else if ("pref_phone_presence_forward_destination".equals(key)
				|| "pref_phone_presence_forward_presence_condition".equals(key)
				|| "pref_phone_presence_forward_phone_condition".equals(key)) {
			// While forwarding is on the target is locked; the user gets a snackbar instead of the
			// editor screen.
			if (forwardCheckBox.isChecked()) {
				WidgetManager.showSnackBar(PhonePresenceSettingActivity.this,
						getResources().getString(R.string.forward_do_not_setting_fwd_on),
						Snackbar.SnackbarDuration.LENGTH_SHORT);
			} else {
				// starting ForwardDestinationSetting Activity
				if ("pref_phone_presence_forward_destination".equals(key)) {
					intent = new Intent(getApplicationContext(), ForwardDestinationSettingActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
				} else if ("pref_phone_presence_forward_presence_condition".equals(key)
						|| "pref_phone_presence_forward_phone_condition".equals(key)) {
					intent = new Intent(getApplicationContext(), ForwardPresenceConditionSettingActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					// One condition editor serves both conditions; the is_presence_not_phone extra
					// tells it which one to edit.
					if ("pref_phone_presence_forward_presence_condition".equals(key)) {
						intent.putExtra("is_presence_not_phone", true);
					} else {
						intent.putExtra("is_presence_not_phone", false);
					}
				} else {
					return true;
				}
				// CLEAR_TOP with SINGLE_TOP reuses an editor instance already on top instead of
				// stacking another copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			return true;
		} else if ("pref_forward_remote_use_check".equals(key)) {
			// Remote forwarding joins station and authorization code into one auth string, e.g.
			// station 201 and code 1234 give 2011234, and sends the condition as 0 when turning
			// off.
			this.remoteRequestPending = true;

			boolean isRemoteFwdOn = preference.getSharedPreferences().getBoolean(key, false);
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			int destinationType = sharedPref.getInt("pref_phone_presence_remote_forward_destination",
					ForwardDestinationSettingActivity.StandardDestinationIndex.INDEX_STA_HUNT_GROUP.ordinal());
			String destinationNumber = sharedPref.getString("pref_remote_forward_destination_value", "");
			int conditionType = sharedPref.getInt("pref_phone_presence_remote_forward_phone_condition",
					PhoneCondition.UNCONDITIONAL.ordinal());
			String remoteStation = sharedPref.getString("pref_forward_remote_station", "");
			String authCode = sharedPref.getString("pref_forward_remote_authorization_code", "");
			sendKtsForwardRequestUcp(isRemoteFwdOn, true, remoteStation + authCode, destinationType,
					isRemoteFwdOn == true ? conditionType : 0, destinationNumber);
		} else if ("pref_phone_presence_remote_forward_destination".equals(key)
				|| "pref_phone_presence_remote_forward_phone_condition".equals(key)) {
			if (remoteUseCheckBox.isChecked()) {
				WidgetManager.showSnackBar(PhonePresenceSettingActivity.this,
						getResources().getString(R.string.forward_do_not_setting_fwd_on),
						Snackbar.SnackbarDuration.LENGTH_SHORT);
			} else {
				// starting ForwardDestinationSetting Activity
				if ("pref_phone_presence_remote_forward_destination".equals(key)) {
					intent = new Intent(getApplicationContext(), ForwardDestinationSettingActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.putExtra("is_remote", true);
				} else if ("pref_phone_presence_remote_forward_phone_condition".equals(key)) {
					intent = new Intent(getApplicationContext(), ForwardPresenceConditionSettingActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.putExtra("is_remote", true);
					intent.putExtra("is_presence_not_phone", false);
				} else {
					return true;
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			return true;
		}
		return false;
	}

	/**
	 * Asks the SIP service with message 40029 for the current simple forward settings behind a
	 * non-cancelable dialog; the answer arrives as MSG_SIMPLE_FWD_INFO_IND, and if the SIP handler
	 * is missing only the 10-second timeout ends the dialog.
	 */
	private void sendSimpleFwdInfoRequest() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getString(R.string.request_server));
		progressDialog.setMessage(getString(R.string.waiting));
		progressDialog.setCancelable(false);
		progressDialog.show();

		handler.sendEmptyMessageDelayed(MSG_TIMEOUT_SIMPLE_FWD_INFO, MSG_TIMEOUT);
		if (SIPService.commonHandler != null) {
			Message reqMsg = Message.obtain();
			reqMsg.what = 40029;
			SIPService.commonHandler.sendMessage(reqMsg);
		} else {
			DebugLogger.LogUtil.error(TAG, "@sendICRSimpleFwdInfoRequest : SIPService.mCommonMsgHandler is null");
		}
	}

	/**
	 * STANDARD counterpart: asks the PBX manager for the call forward settings; the answer arrives
	 * as MSG_KTS_FWD_INFO_IND_STD, or MSG_TIMEOUT_UCP_FWD_INFO fires after 10 seconds.
	 */
	private void sendKtsForwardInfoRequestUcp() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getString(R.string.request_server));
		progressDialog.setMessage(getString(R.string.waiting));
		progressDialog.setCancelable(false);
		progressDialog.show();

		handler.sendEmptyMessageDelayed(MSG_TIMEOUT_UCP_FWD_INFO, MSG_TIMEOUT);
		if (UcPbxManager.commonHandler != null) {
			Message reqMsg = Message.obtain();
			reqMsg.what = UcPbxManager.COMMON_MESSAGE_REQ_CALL_FORWARD_IFNO;
			UcPbxManager.commonHandler.sendMessage(reqMsg);
		} else {
			DebugLogger.LogUtil.error(TAG, "@sendKTSForwardInfoRequestUCP : UCPBXManager.mCommonMsgHandler is null");
		}
	}

	/**
	 * Registers or clears a simple forward through the SIP service with message 40028, using the
	 * stored destination, member key and presence condition. It serves turning off, the second
	 * step of turning on, and the rollback.
	 */
	private boolean sendSimpleFwdRegRequest(boolean isFwdOn, int destinationType) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		int destinationMemberKey = sharedPref.getInt("pref_forward_destination_member_key", -1);
		String destinationNumber = sharedPref.getString("pref_forward_destination_value", "");

		int presenceCondition;
		int isIMAlways;
		int iIMStatus;

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		presenceCondition = sharedPreferences.getInt("pref_phone_presence_forward_presence_condition",
				PresenceCondition.ALL.ordinal());
		// Presence condition ALL maps to im_always 1 with status 0; any other condition c maps to
		// im_always 0 and status c - 1, e.g. condition 3 is sent as status 2. updateFwdPreference
		// applies the inverse +1.
		if (presenceCondition == PresenceCondition.ALL.ordinal()) {
			isIMAlways = 1;
			iIMStatus = 0;
		} else {
			isIMAlways = 0;
			iIMStatus = presenceCondition - 1; // the IM status index is one lower than the presence condition
		}

		// Turning off sends FWD_CLEAR; turning on sends the stored phone condition, FWD_UNCOND
		// when none is stored.
		int fwdCondition;
		if (isFwdOn) {
			fwdCondition = sharedPreferences.getInt("pref_phone_presence_forward_phone_condition",
					ForwardKind.FWD_UNCOND.ordinal());
		} else {
			fwdCondition = ForwardKind.FWD_CLEAR.ordinal();
		}
		// save the forward condition for the rollback after a failed KTS user forward
		forwardCondition = fwdCondition;

		// Armed before the send, so a missing SIP handler still ends in the timeout branch, which
		// dismisses the dialog and resyncs the boxes.
		handler.sendEmptyMessageDelayed(MSG_TIMEOUT_SIMPLE_FWD, MSG_TIMEOUT);

		// if we are doing the rollback or setting the forward, we do not show the dialogue again
		if (!pendingForwardOn && !rollbackForward) {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(getString(R.string.request_server));
			progressDialog.setMessage(getString(R.string.waiting));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		if (SIPService.commonHandler != null) {
			Message reqMsg = Message.obtain();
			reqMsg.what = 40028;
			Bundle data = new Bundle();
			data.putInt("fwd_condition", fwdCondition);
			data.putInt("dest_type", destinationType);
			data.putInt("member_key", destinationMemberKey);
			data.putString("dest_number", destinationNumber);
			data.putInt("im_always", isIMAlways);
			data.putInt("im_status", iIMStatus);
			reqMsg.setData(data);
			SIPService.commonHandler.sendMessage(reqMsg);
		} else {
			DebugLogger.LogUtil.error(TAG, "@sendICRSimpleFwdRegRequest : SIPService.mCommonMsgHandler is null");
		}
		DebugLogger.LogUtil
				.debug(TAG, "ICR Simple Forward request =>  " + "isFwdOn:" + isFwdOn + ", condition:" + fwdCondition
						+ ", destType:" + destinationType + ", MemberKey:" + destinationMemberKey + ", DestNumber:"
						+ destinationNumber + ", IMAlways:" + isIMAlways + ", iIMStatus:" + iIMStatus);
		// Returns true on every path; a missing SIP handler is only logged.
		return true;
	}

	/**
	 * First step of the PREMIUM forward-on chain: validates the destination, tags the number with
	 * a one-letter kind and sends message 40030 with the user key, desk phone station and PBX
	 * address. Returns false without sending when validation fails or a value is missing.
	 */
	private boolean sendKtsScenValidRequest(int destinationType, String destinationNumber) {

		int iMemberKey = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt(
				"pref_forward_destination_member_key", -1);
		if (!isDestinationValid(destinationType, iMemberKey, destinationNumber)) {
			return false;
		}

		// we attach the identification first character of the destination number
		if (destinationType == ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_CELL_PHONE.ordinal()
				|| destinationType == ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_HOME_PHONE
						.ordinal()
				|| destinationType == ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_OFFNET
						.ordinal()) {
			// Cell, home and offnet numbers get C; below, a station gets S, a hunt group H, and
			// member or any other type C, e.g. station 1001 is sent as S1001.
			destinationNumber = "C" + destinationNumber;
		} else if (destinationType == ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_STATION
				.ordinal()) {
			destinationNumber = "S" + destinationNumber;
		} else if (destinationType == ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_HUNT_GROUP
				.ordinal()) {
			destinationNumber = "H" + destinationNumber;
		} else if (destinationType == ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_MEMBER
				.ordinal()) {
			destinationNumber = "C" + destinationNumber;
		} else {
			destinationNumber = "C" + destinationNumber;
		}

		final String strCalledStn = CommonPrefs.getDesktopPhone1(getApplicationContext());
		// The PBX local address is preferred; when it is empty the firewall address is used
		// instead.
		String strPBXIpAddr = CommonPrefs.getPbxLocalIp(getApplicationContext());
		if (TextUtils.isEmpty(strPBXIpAddr)) {
			strPBXIpAddr = CommonPrefs.getPbxFirewallIp(getApplicationContext());
		}
		// A null station or address aborts before the dialog and timeout are set up, so the caller
		// unchecks the box.
		if (strCalledStn == null || strPBXIpAddr == null || destinationNumber == null) {
			DebugLogger.LogUtil.error(TAG, "sendKTSScenValidRequest: Number Error, strCalledStn:" + strCalledStn
					+ ", strPBXIpAddr:" + strPBXIpAddr + ", strDestNumber:" + destinationNumber);
			return false;
		}

		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getString(R.string.request_server));
		progressDialog.setMessage(getString(R.string.waiting));
		progressDialog.setCancelable(false);
		progressDialog.show();

		// The answer arrives as MSG_KTS_SCEN_VALID_IND, which cancels this timeout.
		handler.sendEmptyMessageDelayed(MSG_TIMEOUT_SCEN_VALID, MSG_TIMEOUT);
		if (SIPService.commonHandler != null) {
			Message reqMsg = Message.obtain();
			reqMsg.what = 40030;
			Bundle data = new Bundle();
			data.putInt("own_key", CommonPrefs.getUserKey(getApplicationContext()));
			data.putString("called_stn", strCalledStn);
			data.putString("pbx_ip", strPBXIpAddr);
			data.putString("dest_number", destinationNumber);
			reqMsg.setData(data);
			SIPService.commonHandler.sendMessage(reqMsg);
		} else {
			DebugLogger.LogUtil.error(TAG, "@sendKTSScenValidRequest : SIPService.mCommonMsgHandler is null");
		}
		return true;
	}

	/**
	 * Sends a STANDARD call forward request, local or remote, to the PBX manager. Turning on needs
	 * a valid destination, and a remote request needs a non-empty auth string whether turning on
	 * or off; a failed check unchecks the matching box and returns with no dialog or timeout.
	 */
	private void sendKtsForwardRequestUcp(boolean isFwdOn, boolean isRemoteFwd, String strAuthCode, int iDestType,
			int iFwdCondition, String strDestNumber) {
		// the authorization code is a secret: only log whether it is set
		String maskedAuthCode = TextUtils.isEmpty(strAuthCode) ? "" : "****";
		DebugLogger.LogUtil.debug(TAG, "@sendKTSForwardRequestUCP : isFwdOn [" + isFwdOn + "]");
		DebugLogger.LogUtil.debug(TAG, "@sendKTSForwardRequestUCP : isRemoteFwd [" + isRemoteFwd + "]");
		DebugLogger.LogUtil.debug(TAG, "@sendKTSForwardRequestUCP : authCode [" + maskedAuthCode + "]");
		DebugLogger.LogUtil.debug(TAG, "@sendKTSForwardRequestUCP : iDestType [" + iDestType + "]");
		DebugLogger.LogUtil.debug(TAG, "@sendKTSForwardRequestUCP : iFwdCondition [" + iFwdCondition + "]");
		DebugLogger.LogUtil.debug(TAG, "@sendKTSForwardRequestUCP : strDestNumber [" + strDestNumber + "]");

		// Local and remote requests both take the member key from
		// pref_forward_destination_member_key, -1 when none is stored.
		int iMemberKey = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt(
				"pref_forward_destination_member_key", -1);
		// Recorded before validation so the UCP timeout and reply choose remote or local wording
		// and checkbox.
		this.isRemoteForward = isRemoteFwd;
		if (isRemoteFwd) {
			if (isFwdOn && !isDestinationValid(iDestType, iMemberKey, strDestNumber)) {
				DebugLogger.LogUtil.error(TAG, "@sendKTSForwardRequestUCP : parameter invalid -> remote forward on fail");
				remoteUseCheckBox.setChecked(false);
				return;
			}

			if (TextUtils.isEmpty(strAuthCode)) {
				DebugLogger.LogUtil
						.error(TAG, "@sendKTSForwardRequestUCP : authcode parameter invalid -> remote forward on fail");
				remoteUseCheckBox.setChecked(false);
				WidgetManager.showSnackBar(PhonePresenceSettingActivity.this,
						getResources().getString(R.string.remote_forward_station_is_not_selected),
						Snackbar.SnackbarDuration.LENGTH_SHORT);
				return;
			}
		} else {
			if (isFwdOn && !isDestinationValid(iDestType, iMemberKey, strDestNumber)) {
				DebugLogger.LogUtil.error(TAG, "@sendKTSForwardRequestUCP : parameter invalid -> forward on fail");
				forwardCheckBox.setChecked(false);
				return;
			}
		}

		// the server expects 1 for a local forward and 0 for a remote one
		int remote = !isRemoteFwd ? 1 : 0;
		// Condition and destination type travel as bytes; the narrowing cast keeps only the low 8
		// bits, so values from 0 to 127 pass unchanged.
		byte fwdCondition = (byte) iFwdCondition;
		byte destType = (byte) iDestType;
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getString(R.string.request_server));
		progressDialog.setMessage(getString(R.string.waiting));
		progressDialog.setCancelable(false);
		progressDialog.show();

		// Cancelled by MSG_KTS_FWD_IND_STD; if it fires, the timeout branch re-reads the
		// checkboxes from the stored presence row.
		handler.sendEmptyMessageDelayed(MSG_TIMEOUT_UCP_FWD, MSG_TIMEOUT);

		if (UcPbxManager.commonHandler != null) {
			Message reqMsg = Message.obtain();
			reqMsg.what = UcPbxManager.COMMON_MESSAGE_REQ_CALL_FORWARD;
			Bundle data = new Bundle();
			data.putByte("is_enable", isFwdOn ? (byte) 1 : (byte) 0);
			data.putByte("is_remote", (byte) remote);
			data.putString("auth_code", strAuthCode);
			data.putByte("fwd_condition", fwdCondition);
			data.putByte("dest_type", destType);
			data.putInt("member_key", iMemberKey);
			data.putString("dest_number", strDestNumber);
			reqMsg.setData(data);
			UcPbxManager.commonHandler.sendMessage(reqMsg);
		} else {
			DebugLogger.LogUtil.error(TAG, "@sendKTSForwardRequestUCP : UCPBXManager.mCommonMsgHandler is null");
		}
		DebugLogger.LogUtil.debug(TAG, "@sendKTSForwardRequestUCP :"
				+ " isEnable:" + (isFwdOn ? 1 : 0)
				+ ", fwdCondition:" + fwdCondition
				+ ", destType:" + destType
				+ ", memberKey:" + iMemberKey
				+ ", destNumber:" + strDestNumber
				+ ", isRemote:" + remote
				+ ", authCode:" + maskedAuthCode);
	}

	/**
	 * Posts message 40035 to the phone service, with arg1 1 for on and 0 for off. When that
	 * handler is missing nothing is sent and -1 is returned, so the caller flips the box back.
	 */
	private int setDndToServer(boolean isOn) {
		if (isOn) {
			if (PhoneService.commonMsgHandler != null) {
				Message reqMsg = Message.obtain();
				reqMsg.what = 40035;
				// arg2 = 1 means register DND to Server
				reqMsg.arg1 = 1;
				reqMsg.arg2 = 1;
				PhoneService.commonMsgHandler.sendMessage(reqMsg);
				return 0;
			}
		} else {
			if (PhoneService.commonMsgHandler != null) {
				Message reqMsg = Message.obtain();
				reqMsg.what = 40035;
				// arg2 = 1 means register DND to Server
				reqMsg.arg1 = 0;
				reqMsg.arg2 = 1;
				PhoneService.commonMsgHandler.sendMessage(reqMsg);
				return 0;
			}
		}
		DebugLogger.LogUtil.error(TAG, "@setDNDToServer : PhoneService.mCommonMsgHandler is null");
		return -1;
	}

	/**
	 * Rebuilds destination and condition summaries from default SharedPreferences, choosing enums
	 * and labels by client type; a null or empty destination summary is logged and leaves the old
	 * summary in place.
	 */
	private void updateForwardInfoView() {
		DebugLogger.LogUtil.debug(TAG, "@updateForwardInfoView : process");
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// update forward destination preference screen
		if (forwardDestinationScreen != null) {
			if (presenceSettings.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
				int destinationType = sharedPreferences.getInt("pref_phone_presence_forward_destination",
						ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_HUNT_GROUP.ordinal());
				String destinationNumber = sharedPreferences.getString("pref_forward_destination_value", "");
				DebugLogger.LogUtil.debug(TAG, "@updateForwardInfoView : destType=" + destinationType + ", destValue="
						+ destinationNumber);

				String destinationStr = buildForwardSummary(destinationType, destinationNumber);
				if (destinationStr != null && destinationStr.length() > 0) {
					forwardDestinationScreen.setSummary(destinationStr);
				} else {
					DebugLogger.LogUtil.error(TAG, "@updateForwardInfoView : invalid destination summary");
				}
			} else if (presenceSettings.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
				int destinationType = sharedPreferences.getInt("pref_phone_presence_forward_destination",
						ForwardDestinationSettingActivity.StandardDestinationIndex.INDEX_STA_HUNT_GROUP.ordinal());
				String destinationNumber = sharedPreferences.getString("pref_forward_destination_value", "");
				DebugLogger.LogUtil.debug(TAG, "@updateForwardInfoView : destType=" + destinationType
						+ ", destValue=" + destinationNumber);

				String destinationStr = buildForwardSummary(destinationType, destinationNumber);
				if (destinationStr != null && destinationStr.length() > 0) {
					forwardDestinationScreen.setSummary(destinationStr);
				} else {
					DebugLogger.LogUtil.error(TAG, "@updateForwardInfoView : invalid destination summary");
				}
			}
		}

		// update presence condition preference screen
		if (presenceConditionScreen != null) {
			if (presenceSettings.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
				int presenceCondition = sharedPreferences.getInt("pref_phone_presence_forward_presence_condition",
						ForwardPresenceConditionSettingActivity.PresenceCondition.ALL.ordinal());
				DebugLogger.LogUtil.debug(TAG, "@updateForwardInfoView : presenceCondType=" + presenceCondition);

				String presenceConditionStr = getPresenceConditionLabel(presenceCondition);
				if (presenceConditionStr != null && presenceConditionStr.length() > 0) {
					presenceConditionScreen.setSummary(presenceConditionStr);
				} else {
					DebugLogger.LogUtil.error(TAG, "@updateForwardInfoView : invalid presence condition summary");
				}
				presenceConditionScreen.setSummary(presenceConditionStr);
			}
		}

		// update phone condition preference screen
		if (phoneConditionScreen != null) {
			if (presenceSettings.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
				int phoneCondition = sharedPreferences.getInt("pref_phone_presence_forward_phone_condition",
						ForwardKind.FWD_UNCOND.ordinal());
				// a cleared or lower condition is shown as unconditional
				phoneCondition = phoneCondition > ForwardKind.FWD_CLEAR.ordinal() ? phoneCondition : ForwardKind.FWD_UNCOND.ordinal();
				DebugLogger.LogUtil.debug(TAG, "@updateForwardInfoView : phoneCondType=" + phoneCondition);

				String phoneConditionStr = getPhoneConditionLabel(phoneCondition);
				if (phoneConditionStr != null && phoneConditionStr.length() > 0) {
					phoneConditionScreen.setSummary(phoneConditionStr);
				} else {
					DebugLogger.LogUtil.error(TAG, "@updateForwardInfoView : invalid phone condition summary");
				}
				phoneConditionScreen.setSummary(phoneConditionStr);
			} else if (presenceSettings.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
				int phoneCondition = sharedPreferences.getInt("pref_phone_presence_forward_phone_condition",
						PhoneCondition.UNCONDITIONAL.ordinal());
				// a cleared or lower condition is shown as unconditional
				phoneCondition = phoneCondition > PhoneCondition.CLEAR.ordinal() ? phoneCondition : PhoneCondition.UNCONDITIONAL.ordinal();
				DebugLogger.LogUtil.debug(TAG, "@updateForwardInfoView : phoneCondType=" + phoneCondition);

				String phoneConditionStr = getPhoneConditionLabel(phoneCondition);
				if (phoneConditionStr != null && phoneConditionStr.length() > 0) {
					phoneConditionScreen.setSummary(phoneConditionStr);
				} else {
					DebugLogger.LogUtil.error(TAG, "@updateForwardInfoView : invalid phone condition summary");
				}
				phoneConditionScreen.setSummary(phoneConditionStr);
			}
		}

		// update remote forward destination preference screen
		if (remoteDestinationScreen != null) {
			// Remote destination and condition always use STANDARD enums and keys; in PREMIUM
			// their screens are out of view but are still updated here.
			int destinationType = sharedPreferences.getInt(
					"pref_phone_presence_remote_forward_destination",
					ForwardDestinationSettingActivity.StandardDestinationIndex.INDEX_STA_HUNT_GROUP.ordinal());
			String destinationNumber = sharedPreferences.getString("pref_remote_forward_destination_value", "");
			DebugLogger.LogUtil.debug(TAG, "@updateForwardInfoView : destType="
					+ destinationType + ", destValue=" + destinationNumber);

			String destinationStr = buildForwardSummary(destinationType, destinationNumber);
			if (destinationStr != null && destinationStr.length() > 0) {
				remoteDestinationScreen.setSummary(destinationStr);
			} else {
				DebugLogger.LogUtil.error(TAG, "@updateForwardInfoView : invalid remote destination summary");
			}
		}

		// update remote condition preference screen
		if (remoteConditionScreen != null) {
			int remotePhoneCondition = sharedPreferences.getInt(
					"pref_phone_presence_remote_forward_phone_condition",
					PhoneCondition.UNCONDITIONAL.ordinal());
			// a cleared or lower condition is shown as unconditional
			remotePhoneCondition = remotePhoneCondition > PhoneCondition.CLEAR.ordinal() ? remotePhoneCondition : PhoneCondition.UNCONDITIONAL.ordinal();
			DebugLogger.LogUtil.debug(TAG, "@updateForwardInfoView : remotePhoneCondType="
					+ remotePhoneCondition);

			String remotePhoneConditionStr = getPhoneConditionLabel(remotePhoneCondition);
			if (remotePhoneConditionStr != null && remotePhoneConditionStr.length() > 0) {
				remoteConditionScreen.setSummary(remotePhoneConditionStr);
			} else {
				DebugLogger.LogUtil.error(TAG, "@updateForwardInfoView : invalid remote phone condition summary");
			}
			remoteConditionScreen.setSummary(remotePhoneConditionStr);
		}
	}

	/**
	 * Returns the destination kind label, then " : " and the number, e.g. STANDARD INDEX_TEL with
	 * 12345 gives the call_forward_ucp_tel text followed by " : 12345". An unknown type leaves the
	 * label empty, giving " : 12345"; other client types return null.
	 */
	private String buildForwardSummary(int destinationType, String destinationNumber) {
		String destinationStr = "";
		if (presenceSettings.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
			if (destinationType == ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_CELL_PHONE
					.ordinal()) {
				destinationStr = getString(R.string.my_cell_phone);
			} else if (destinationType == ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_HOME_PHONE
					.ordinal()) {
				destinationStr = getString(R.string.my_home_phone);
			} else if (destinationType == ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_HUNT_GROUP
					.ordinal()) {
				destinationStr = getString(R.string.hunt_group);
			} else if (destinationType == ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_MEMBER
					.ordinal()) {
				destinationStr = getString(R.string.presence_member);
			} else if (destinationType == ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_OFFNET
					.ordinal()) {
				destinationStr = getString(R.string.offnet);
			} else if (destinationType == ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_STATION
					.ordinal()) {
				destinationStr = getString(R.string.station);
				// A station number loses the tenant prefix only when tenantPrefix from the last
				// simple forward info equals our own prefix and starts the number, e.g. prefix 12
				// and number 12300 show as 300. Before any info arrives tenantPrefix is null and
				// nothing is stripped.
				if (!TextUtils.isEmpty(destinationNumber)) {
					// strip our own tenant prefix from the station number
					String strMyTenantPrefix = CommonPrefs.getMyTenantPrefix(getApplicationContext());
					if (strMyTenantPrefix != null && !TextUtils.isEmpty(strMyTenantPrefix)
							&& !TextUtils.isEmpty(tenantPrefix)) {
						if (strMyTenantPrefix.equals(tenantPrefix)) {
							if (destinationNumber.startsWith(tenantPrefix)) {
								destinationNumber = destinationNumber.substring(tenantPrefix.length());
							}
						}
					}
				}
			}
			destinationStr += " : " + destinationNumber;
			return destinationStr;
		} else if (presenceSettings.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
			if (destinationType == ForwardDestinationSettingActivity.StandardDestinationIndex.INDEX_MEMBER
					.ordinal()) {
				destinationStr = getString(R.string.call_forward_ucp_member);
			} else if (destinationType == ForwardDestinationSettingActivity.StandardDestinationIndex.INDEX_STA_HUNT_GROUP
					.ordinal()) {
				destinationStr = getString(R.string.call_forward_ucp_sta_hunt);
			} else if (destinationType == ForwardDestinationSettingActivity.StandardDestinationIndex.INDEX_TEL
					.ordinal()) {
				destinationStr = getString(R.string.call_forward_ucp_tel);
			}
			destinationStr += " : " + destinationNumber;
			return destinationStr;
		}
		return null;
	}

	/**
	 * Maps a PREMIUM presence condition ordinal to its label; an unmatched value gives an empty
	 * string and any other client type gives null, which updateForwardInfoView logs as invalid.
	 */
	private String getPresenceConditionLabel(int presenceCondition) {
		String retLabel = "";
		if (presenceSettings.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
			if (presenceCondition == PresenceCondition.ONLINE.ordinal()) {
				retLabel = getString(R.string.online);
			} else if (presenceCondition == PresenceCondition.BUSY.ordinal()) {
				retLabel = getString(R.string.busy);
			} else if (presenceCondition == PresenceCondition.BE_RIGHT_BACK.ordinal()) {
				retLabel = getString(R.string.be_right_back);
			} else if (presenceCondition == PresenceCondition.AWAY.ordinal()) {
				retLabel = getString(R.string.away);
			} else if (presenceCondition == PresenceCondition.OUT_OF_OFFICE.ordinal()) {
				retLabel = getString(R.string.out_of_office);
			} else if (presenceCondition == PresenceCondition.OFFLINE.ordinal()) {
				retLabel = getString(R.string.offline);
			} else if (presenceCondition == PresenceCondition.IN_A_MEETING.ordinal()) {
				retLabel = getString(R.string.in_a_meeting);
			} else if (presenceCondition == PresenceCondition.ALL.ordinal()) {
				retLabel = getString(R.string.all_im_status);
			}
			return retLabel;
		}
		return null;
	}

	/**
	 * Maps a phone condition ordinal to a label using ForwardKind for PREMIUM and PhoneCondition
	 * for STANDARD, both sharing the same four strings; unmatched values give an empty string,
	 * other client types null.
	 */
	private String getPhoneConditionLabel(int phoneCondition) {
		String retLabel = "";
		if (presenceSettings.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
			if (phoneCondition == ForwardKind.FWD_UNCOND.ordinal()) {
				retLabel = getString(R.string.call_forward_ucp_cond_uncond);
			} else if (phoneCondition == ForwardKind.FWD_NOANS.ordinal()) {
				retLabel = getString(R.string.call_forward_ucp_cond_no_answer);
			} else if (phoneCondition == ForwardKind.FWD_BUSY.ordinal()) {
				retLabel = getString(R.string.call_forward_ucp_cond_busy);
			} else if (phoneCondition == ForwardKind.FWD_BUSYNOANS.ordinal()) {
				retLabel = getString(R.string.call_forward_ucp_cond_busy_no_answer);
			}
			return retLabel;
		} else if (presenceSettings.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
			if (phoneCondition == PhoneCondition.UNCONDITIONAL.ordinal()) {
				retLabel = getString(R.string.call_forward_ucp_cond_uncond);
			} else if (phoneCondition == PhoneCondition.NO_ANSWER.ordinal()) {
				retLabel = getString(R.string.call_forward_ucp_cond_no_answer);
			} else if (phoneCondition == PhoneCondition.BUSY.ordinal()) {
				retLabel = getString(R.string.call_forward_ucp_cond_busy);
			} else if (phoneCondition == PhoneCondition.BUSY_NO_ANSWER.ordinal()) {
				retLabel = getString(R.string.call_forward_ucp_cond_busy_no_answer);
			}
			return retLabel;
		}
		return null;
	}

	/**
	 * Sets the DND and forward boxes from phone_status in the stored login-user presence row. With
	 * isResume false, after a timeout or a view update, an offline status flips back the boxes of
	 * requests still pending, and all pending flags are cleared once a row was read.
	 */
	private void updateDndAndForwardCheck(boolean isResume) {
		DebugLogger.LogUtil.debug(TAG, "@updateDndAndForwardCheck : isResume=" + isResume);
		Cursor cursor = dbHelper.fetchLoginUserPresence();
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				int phoneStatus = cursor.getInt(cursor.getColumnIndex("phone_status"));
				DebugLogger.LogUtil.debug(TAG, "@updateDndAndForwardCheck : phoneStatus=" + phoneStatus);
				// DND checks only the DND box and the forward statuses only the forward box;
				// neither branch unchecks the other box. Statuses from ICM_TALK to BUSY leave both
				// boxes alone, IDLE clears both.
				if (phoneStatus == PhoneStatus.DND.ordinal()) {
					if (dndCheckBox != null) {
						dndCheckBox.setChecked(true);
					}
				} else if ((phoneStatus >= PhoneStatus.FWD.ordinal())
						&& (phoneStatus <= PhoneStatus.FWD_BUSYNA_ICR.ordinal())) {
					if (forwardCheckBox != null) {
						forwardCheckBox.setChecked(true);
					}
				} else if ((phoneStatus >= PhoneStatus.ICM_TALK.ordinal())
						&& (phoneStatus <= PhoneStatus.BUSY.ordinal())) {
					DebugLogger.LogUtil.debug(TAG, "@updateDndAndForwardCheck : just busy -> waiting");
					// Always stay current state-- do nothing.
				} else if (phoneStatus == PhoneStatus.IDLE.ordinal()) {
					DebugLogger.LogUtil.debug(TAG, "@updateDndAndForwardCheck : idle");
					if (dndCheckBox != null) {
						dndCheckBox.setChecked(false);
					}
					if (forwardCheckBox != null) {
						forwardCheckBox.setChecked(false);
					}
				} else {
					// Any phone status not matched above is treated as offline.
					DebugLogger.LogUtil.error(TAG, "@updateDndAndForwardCheck : phone status offline");
					// roll back the checkboxes of the requests that are still pending
					if (isResume == false) {
						if (dndRequestPending) {
							if (dndCheckBox != null) {
								if (dndCheckBox.isChecked()) {
									dndCheckBox.setChecked(false);
								} else {
									dndCheckBox.setChecked(true);
								}
							}
						}
						if (forwardRequestPending) {
							if (forwardCheckBox != null) {
								if (forwardCheckBox.isChecked()) {
									forwardCheckBox.setChecked(false);
								} else {
									forwardCheckBox.setChecked(true);
								}
							}
						}
						if (remoteRequestPending) {
							if (remoteUseCheckBox != null) {
								if (remoteUseCheckBox.isChecked()) {
									remoteUseCheckBox.setChecked(false);
								} else {
									remoteUseCheckBox.setChecked(true);
								}
							}
						}
					}
				}
				if (!isResume) {
					dndRequestPending = false;
					forwardRequestPending = false;
					remoteRequestPending = false;
				}
				// The cursor is closed on both the filled and the empty path; a null cursor leaves
				// the boxes unchanged.
				cursor.close(); // close cursor
			} else {
				cursor.close(); // close cursor
				DebugLogger.LogUtil.error(TAG, "@updateDndAndForwardCheck : cursor is empty");
			}
		} else {
			DebugLogger.LogUtil.error(TAG, "@updateDndAndForwardCheck : cursor is null");
		}
	}

	/**
	 * Runs on the main thread for each message the static handler receives while an activity is
	 * attached. Timeout branches dismiss the dialog, report failure and resync from the database;
	 * indication branches cancel their timeout and apply the server result, several of them ending
	 * with a presence update so the server sees the new IM and video state.
	 */
	private void processPhonePresenceHandler(Message message) {
		int iImStatus;
		int imVideoStatus;
		Bundle data;
		Message reqMsg;

		Message statusMsg = message;

		// The seven timeout branches differ only in log text and message: DND, scenario, simple
		// and user forward report change_my_phone_status_failed, both info timeouts report
		// my_phone_presence_info_fail, and the UCP forward timeout picks remote or local wording.
		if (statusMsg.what == MSG_TIMEOUT_DND) {

			DebugLogger.LogUtil.error(TAG, "@processPhonePresenceHandler : MESSAGE_TIMEOUT_FOR_DND");

			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			WidgetManager.showSnackBar(PhonePresenceSettingActivity.this,
					getResources().getString(R.string.change_my_phone_status_failed), Snackbar.SnackbarDuration.LENGTH_SHORT);
			// Passing false lets an offline status flip pending boxes back and clears the pending
			// flags once a row is read.
			updateDndAndForwardCheck(false);
			updateForwardInfoView();

		} else if (statusMsg.what == MSG_TIMEOUT_SCEN_VALID) {

			DebugLogger.LogUtil.error(TAG, "@processPhonePresenceHandler : MESSAGE_TIMEOUT_FOR_SCEN_VALID");

			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			WidgetManager.showSnackBar(PhonePresenceSettingActivity.this,
					getResources().getString(R.string.change_my_phone_status_failed), Snackbar.SnackbarDuration.LENGTH_SHORT);
			updateDndAndForwardCheck(false);
			updateForwardInfoView();

		} else if (statusMsg.what == MSG_TIMEOUT_SIMPLE_FWD) {

			DebugLogger.LogUtil.error(TAG, "@processPhonePresenceHandler : MESSAGE_TIMEOUT_FOR_SIMPLE_FWD");

			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			WidgetManager.showSnackBar(PhonePresenceSettingActivity.this,
					getResources().getString(R.string.change_my_phone_status_failed), Snackbar.SnackbarDuration.LENGTH_SHORT);
			updateDndAndForwardCheck(false);
			updateForwardInfoView();

		} else if (statusMsg.what == MSG_TIMEOUT_USER_FWD) {

			DebugLogger.LogUtil.error(TAG, "@processPhonePresenceHandler : MESSAGE_TIMEOUT_FOR_USER_FWD");

			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			WidgetManager.showSnackBar(PhonePresenceSettingActivity.this,
					getResources().getString(R.string.change_my_phone_status_failed), Snackbar.SnackbarDuration.LENGTH_SHORT);
			updateDndAndForwardCheck(false);
			updateForwardInfoView();

		} else if (statusMsg.what == MSG_TIMEOUT_SIMPLE_FWD_INFO) {

			DebugLogger.LogUtil.error(TAG, "@processPhonePresenceHandler : MESSAGE_TIMEOUT_FOR_SIMPLE_FWD_INFO");

			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			WidgetManager.showSnackBar(PhonePresenceSettingActivity.this,
					getResources().getString(R.string.my_phone_presence_info_fail), Snackbar.SnackbarDuration.LENGTH_SHORT);
			updateDndAndForwardCheck(false);
			updateForwardInfoView();
		} else if (statusMsg.what == MSG_TIMEOUT_UCP_FWD_INFO) {

			DebugLogger.LogUtil.error(TAG, "@processPhonePresenceHandler : MESSAGE_TIMEOUT_FOR_UCP_FWD_INFO");

			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			WidgetManager.showSnackBar(PhonePresenceSettingActivity.this,
					getResources().getString(R.string.my_phone_presence_info_fail), Snackbar.SnackbarDuration.LENGTH_SHORT);
			updateDndAndForwardCheck(false);
			updateForwardInfoView();
		} else if (statusMsg.what == MSG_TIMEOUT_UCP_FWD) {

			DebugLogger.LogUtil.error(TAG, "@processPhonePresenceHandler : MESSAGE_TIMEOUT_FOR_UCP_FWD");

			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			String strMsg = isRemoteForward ? getResources().getString(R.string.change_remote_phone_status_failed)
					: getResources().getString(R.string.change_my_phone_status_failed);
			WidgetManager.showSnackBar(PhonePresenceSettingActivity.this, strMsg, Snackbar.SnackbarDuration.LENGTH_SHORT);
			updateDndAndForwardCheck(false);
			updateForwardInfoView();
		} else if (statusMsg.what == MSG_KTS_SCEN_VALID_IND) {
			// Second step of the PREMIUM chain: result 0 moves on to the simple forward
			// registration with the box's current state and keeps the progress dialog open; any
			// other result ends the chain.
			DebugLogger.LogUtil.debug(TAG, "@processPhonePresenceHandler : MESSAGE_KTS_SCEN_VALID_IND");
			data = statusMsg.getData();
			handler.removeMessages(MSG_TIMEOUT_SCEN_VALID);
			int iResultCode = -1;
			iResultCode = data.getInt("result");
			// case success
			if (iResultCode == 0) {
				DebugLogger.LogUtil.debug(TAG, "@processPhonePresenceHandler : success");

				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

				int destinationType = sharedPref.getInt(
						"pref_phone_presence_forward_destination",
						ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_HUNT_GROUP.ordinal());
				// Clearing rollbackForward makes the following MSG_SIMPLE_FWD_REG_IND continue to
				// the user forward instead of treating the answer as a rollback.
				rollbackForward = false;
				sendSimpleFwdRegRequest(forwardCheckBox.isChecked(), destinationType);
				return; // Done
			}
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			// set the forward checkbox to be false
			if (pendingForwardOn) {
				forwardCheckBox.setChecked(false);
				pendingForwardOn = false;
			}

			// case fail
			int stringId = R.string.unknown_error;
			// Each listed result code maps to its own message; every other code shows
			// unknown_error.
			switch (iResultCode) {
				case 2:
					stringId = R.string.wrong_called_number;
					break;
				case 3:
					stringId = R.string.registration_failed_can_not_be_forwarded;
					break;
				case 4:
					stringId = R.string.destination_is_incorrect_number;
					break;
				case 5:
					stringId = R.string.there_is_no_co_line;
					break;
				case 22273:
					stringId = R.string.pbx_is_abnormal;
					break;
				case 22274:
					stringId = R.string.not_logged_in_to_pbx;
					break;
				default:
					stringId = R.string.unknown_error;
					break;
			}
			DebugLogger.LogUtil.error(TAG, "@processPhonePresenceHandler : fail, result code:" + iResultCode + " "
					+ getString(stringId));
			WidgetManager.showSnackBar(PhonePresenceSettingActivity.this, getResources().getString(stringId),
					Snackbar.SnackbarDuration.LENGTH_SHORT);
			forwardRequestPending = false;
		} else if (statusMsg.what == MSG_SIMPLE_FWD_REG_IND) {
			// With result 0 and no rollback, the chain continues with message 40031 for a simple
			// ICR user forward using the condition the server echoed, under MSG_TIMEOUT_USER_FWD,
			// and the dialog stays up until MSG_KTS_USER_FWD_IND. A rollback answer instead ends
			// the chain.
			DebugLogger.LogUtil.debug(TAG, "@processPhonePresenceHandler : MESSAGE_SIMPLE_FWD_REG_IND");
			handler.removeMessages(MSG_TIMEOUT_SIMPLE_FWD);
			data = statusMsg.getData();
			// case success
			if (data.getInt("result") == 0) {
				int condition = data.getInt("condition");
				data.putInt("condition", condition);
				DebugLogger.LogUtil.debug(TAG, "@processPhonePresenceHandler : success");
				DebugLogger.LogUtil.debug(TAG, "@processPhonePresenceHandler : FWD Register Info => condition:"
						+ condition);

				String strCalledStn = CommonPrefs.getDesktopPhone1(getApplicationContext());
				if (strCalledStn != null) {
					if (rollbackForward) {
						if (progressDialog != null) {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
						DebugLogger.LogUtil.debug(TAG, "@processPhonePresenceHandler : just roll back from KTSUserFwd failed");
						rollbackForward = false;
						// forwardCondition now belongs to the rollback request itself: a rollback
						// after a failed clear re-registered the forward and checks the box, a
						// rollback after a failed enable sent FWD_CLEAR and unchecks it.
						if (forwardCondition == ForwardKind.FWD_CLEAR.ordinal()) {
							if (forwardCheckBox.isChecked()) {
								forwardCheckBox.setChecked(false);
							}
						} else {
							if (!forwardCheckBox.isChecked()) {
								forwardCheckBox.setChecked(true);
							}
						}
						WidgetManager.showSnackBar(PhonePresenceSettingActivity.this,
								getResources().getString(R.string.change_my_phone_status_failed), Snackbar.SnackbarDuration.LENGTH_SHORT);
					} else {
						// from here the scenario is the sequence of MSG_KTS_SCEN_VALID_IND & MSG_SIMPLE_FWD_REG_IND;
						handler.sendEmptyMessageDelayed(MSG_TIMEOUT_USER_FWD, MSG_TIMEOUT);

						if (SIPService.commonHandler != null) {
							Message reqMsg2;
							reqMsg2 = Message.obtain();
							reqMsg2.what = 40031;
							data = new Bundle();
							data.putInt("own_key", CommonPrefs.getUserKey(getApplicationContext()));
							data.putString("called_stn", strCalledStn);
							data.putInt("fwd_condition", condition);
							data.putInt("icr_type", IcrForwardKind.FWD_SIMPLE_ICR.ordinal());
							reqMsg2.setData(data);
							SIPService.commonHandler.sendMessage(reqMsg2);
						} else {
							DebugLogger.LogUtil
									.error(TAG, "@sendKTSScenValidRequest : SIPService.mCommonMsgHandler is null");
						}
					}
				} else {
					if (progressDialog != null) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
					DebugLogger.LogUtil.error(TAG, "@processPhonePresenceHandler : strCalledStn is null");
				}

				// Send the im & phone status to server.
				iImStatus = ContactAvailability.AND_IDLE.ordinal();
				// PREMIUM with UCS multi-login or STANDARD with PBX multi-login report plain IDLE
				// instead of AND_IDLE; the same choice between plain and AND_ values recurs in
				// each presence update below.
				if ((VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM)
						&& VersionConfig.getInstance(getApplicationContext()).isUcsServerMultiLoginSupport())
						|| (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.STANDARD)
								&& VersionConfig.getInstance(getApplicationContext()).isPbxMultiLoginSupport())) {
					iImStatus = ContactAvailability.IDLE.ordinal();
				}
				imVideoStatus = iImStatus;
				Cursor cursor = dbHelper.fetchLoginUserPresence();

				// Only video_status carries the computed value; im_status repeats the stored row's
				// im_status, or ONLINE when no row is available.
				int iIMStatus = PresenceConstants.ImStatus.ONLINE.ordinal();
				if (cursor == null) {
					DebugLogger.LogUtil.error(TAG, "@processPhonePresenceHandler : cursor is null");
				} else {
					if (cursor.getCount() > 0) {
						iIMStatus = cursor.getInt(cursor.getColumnIndex("im_status"));
					} else {
						DebugLogger.LogUtil.error(TAG, "@processPhonePresenceHandler : cursor is empty");
					}
					cursor.close(); // close cursor
				}

				// Message 40020 is sent on every result-0 path, whether the chain continued,
				// rolled back or stopped for a missing station.
				if (SIPService.commonHandler != null) {
					reqMsg = Message.obtain();
					reqMsg.what = 40020;
					data = new Bundle();
					data.putInt("im_status", iIMStatus);
					data.putInt("video_status", imVideoStatus);
					data.putInt("get_member_status", 0);
					data.putBoolean("is_first", false);
					reqMsg.setData(data);
					SIPService.commonHandler.sendMessage(reqMsg);
				} else {
					DebugLogger.LogUtil
							.error(TAG, "@processPhonePresenceHandler : SIPService.mHandler is null");
				}
				return; // Done
			}
			// case fail
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			DebugLogger.LogUtil.error(TAG, "@processPhonePresenceHandler : fail");
			// A failed registration flips the box back to its state before the click and ends the
			// chain.
			if (forwardCheckBox.isChecked()) {
				forwardCheckBox.setChecked(false);
			} else {
				forwardCheckBox.setChecked(true);
			}
			forwardRequestPending = false;
		} else if (statusMsg.what == MSG_KTS_USER_FWD_IND) {
			// Last step of the chain. A non-zero result starts the rollback, a new simple forward
			// request for the opposite of the attempted state with rollbackForward set so its
			// answer ends the chain, reusing the open dialog. Success sets the box from
			// forwardCondition and pushes the presence.
			DebugLogger.LogUtil.debug(TAG, "@processPhonePresenceHandler : MESSAGE_KTS_USER_FWD_IND");
			data = statusMsg.getData();
			handler.removeMessages(MSG_TIMEOUT_USER_FWD);
			pendingForwardOn = false;
			forwardRequestPending = false;
			if (data.getInt("result") != 0) {
				DebugLogger.LogUtil.error(TAG, "@processPhonePresenceHandler : fail");

				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				int destinationType = sharedPref.getInt(
						"pref_phone_presence_forward_destination",
						ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_HUNT_GROUP.ordinal());

				// set the flag roll back to call sendICRSimpleFwdRegRequest with the forward value is the previous
				// value.
				rollbackForward = true;
				// E.g. a failed clear (forwardCondition FWD_CLEAR) re-enables with the stored
				// condition, while a failed enable sends FWD_CLEAR.
				sendSimpleFwdRegRequest(forwardCondition == ForwardKind.FWD_CLEAR.ordinal() ? true : false,
						destinationType);

				DebugLogger.LogUtil.debug(TAG, "@processPhonePresenceHandler : isKTSUserFwdFailed");
			} else {
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				DebugLogger.LogUtil.debug(TAG, "@processPhonePresenceHandler : success");
				if (forwardCondition == ForwardKind.FWD_CLEAR.ordinal()) {
					if (forwardCheckBox.isChecked()) {
						forwardCheckBox.setChecked(false);
					}
					// After a clear the presence shows DND if that box is still checked; after an
					// enable it is idle whatever the DND box shows.
					if (dndCheckBox.isChecked()) {
						iImStatus = ContactAvailability.AND_DND.ordinal();
						if ((VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM)
								&& VersionConfig.getInstance(getApplicationContext()).isUcsServerMultiLoginSupport())
								|| (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.STANDARD)
										&& VersionConfig.getInstance(getApplicationContext()).isPbxMultiLoginSupport())) {
							iImStatus = ContactAvailability.DND.ordinal();
						}
					} else {
						iImStatus = ContactAvailability.AND_IDLE.ordinal();
						if ((VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM)
								&& VersionConfig.getInstance(getApplicationContext()).isUcsServerMultiLoginSupport())
								|| (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.STANDARD)
										&& VersionConfig.getInstance(getApplicationContext()).isPbxMultiLoginSupport())) {
							iImStatus = ContactAvailability.IDLE.ordinal();
						}
					}
				} else {
					if (!forwardCheckBox.isChecked()) {
						forwardCheckBox.setChecked(true);
					}

					iImStatus = ContactAvailability.AND_IDLE.ordinal();
					if ((VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM)
							&& VersionConfig.getInstance(getApplicationContext()).isUcsServerMultiLoginSupport())
							|| (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.STANDARD)
									&& VersionConfig.getInstance(getApplicationContext()).isPbxMultiLoginSupport())) {
						iImStatus = ContactAvailability.IDLE.ordinal();
					}
				}
				imVideoStatus = iImStatus;
				WidgetManager.showSnackBar(PhonePresenceSettingActivity.this,
						getResources().getString(R.string.change_phone_status_successfully),
						Snackbar.SnackbarDuration.LENGTH_SHORT);
				DebugLogger.LogUtil.debug(TAG, "@processPhonePresenceHandler : "
						+ getResources().getString(R.string.change_phone_status_successfully));

				int iIMStatus = PresenceConstants.ImStatus.ONLINE.ordinal();
				Cursor cursor = dbHelper.fetchLoginUserPresence();

				if (cursor == null) {
					DebugLogger.LogUtil.error(TAG, "@processPhonePresenceHandler : cursor is null");
				} else {
					if (cursor.getCount() > 0) {
						iIMStatus = cursor.getInt(cursor.getColumnIndex("im_status"));
					} else {
						DebugLogger.LogUtil.error(TAG, "@processPhonePresenceHandler : cursor is empty");
					}
					cursor.close(); // close cursor
				}

				if (SIPService.commonHandler != null) {
					reqMsg = Message.obtain();
					reqMsg.what = 40020;
					data = new Bundle();
					data.putInt("im_status", iIMStatus);
					data.putInt("video_status", imVideoStatus);
					data.putInt("get_member_status", 0);
					data.putBoolean("is_first", false);
					reqMsg.setData(data);
					SIPService.commonHandler.sendMessage(reqMsg);
				} else {
					DebugLogger.LogUtil
							.error(TAG, "@processPhonePresenceHandler : SIPService.mHandler is null");
				}
				return; // Done
			}
		} else if (statusMsg.what == MSG_DND_REGISTER_IND) {
			// Type -1 with any result other than 1 is a failed user request, and only a pending
			// user click gets a snackbar and the box flipped back. Type 26 applies result 0 as off
			// and 1 as on even without a click and then pushes the resulting presence; other types
			// only stop the timeout and dialog.
			DebugLogger.LogUtil.debug(TAG, "@processPhonePresenceHandler : MESSAGE_DND_REGISTER_IND");
			data = statusMsg.getData();
			handler.removeMessages(MSG_TIMEOUT_DND);

			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			dndRequestPending = false;

			int reqDeviceKey = data.getInt("type");
			int iResultCode = data.getInt("result");

			if ((reqDeviceKey == -1) && (iResultCode != 1)) {
				DebugLogger.LogUtil.error(TAG, "@processPhonePresenceHandler : user DND setting request is failed");
				if (pendingDndRequest) {
					WidgetManager.showSnackBar(PhonePresenceSettingActivity.this,
							getResources().getString(R.string.change_my_phone_status_failed),
							Snackbar.SnackbarDuration.LENGTH_SHORT);
					pendingDndRequest = false;
					if (dndCheckBox.isChecked()) {
						dndCheckBox.setChecked(false);
					} else {
						dndCheckBox.setChecked(true);
					}
				}
				return;
			}

			if (reqDeviceKey == 26) {
				if (iResultCode == 0) {
					DebugLogger.LogUtil.debug(TAG, "@processPhonePresenceHandler => update preference, value:false");
					if (pendingDndRequest == true) {
						WidgetManager.showSnackBar(PhonePresenceSettingActivity.this,
								getResources().getString(R.string.change_phone_status_successfully),
								Snackbar.SnackbarDuration.LENGTH_SHORT);
						pendingDndRequest = false;
					}
					dndCheckBox.setChecked(false);
					iImStatus = ContactAvailability.AND_IDLE.ordinal();
					if ((VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM)
							&& VersionConfig.getInstance(getApplicationContext()).isUcsServerMultiLoginSupport())
							|| (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.STANDARD)
									&& VersionConfig.getInstance(getApplicationContext()).isPbxMultiLoginSupport())) {
						iImStatus = ContactAvailability.IDLE.ordinal();
					}
				} else if (iResultCode == 1) {
					DebugLogger.LogUtil.debug(TAG, "@processPhonePresenceHandler => update preference, value:true");
					if (pendingDndRequest) {
						WidgetManager.showSnackBar(PhonePresenceSettingActivity.this,
								getResources().getString(R.string.change_phone_status_successfully),
								Snackbar.SnackbarDuration.LENGTH_SHORT);
						pendingDndRequest = false;
					}
					dndCheckBox.setChecked(true);
					// Turning DND on reports DND only while forwarding is off; with forwarding on
					// the presence stays idle.
					if (!forwardCheckBox.isChecked()) {
						iImStatus = ContactAvailability.AND_DND.ordinal();
						if ((VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM)
								&& VersionConfig.getInstance(getApplicationContext()).isUcsServerMultiLoginSupport())
								|| (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.STANDARD)
										&& VersionConfig.getInstance(getApplicationContext()).isPbxMultiLoginSupport())) {
							iImStatus = ContactAvailability.DND.ordinal();
						}
					} else {
						iImStatus = ContactAvailability.AND_IDLE.ordinal();
						if ((VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM)
								&& VersionConfig.getInstance(getApplicationContext()).isUcsServerMultiLoginSupport())
								|| (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.STANDARD)
										&& VersionConfig.getInstance(getApplicationContext()).isPbxMultiLoginSupport())) {
							iImStatus = ContactAvailability.IDLE.ordinal();
						}
					}
				} else {
					// case fail
					DebugLogger.LogUtil.error(TAG, "@processPhonePresenceHandler => invalid value:" + iResultCode);
					// An unexpected result leaves the box as it is but still reports idle
					// presence.
					if (pendingDndRequest) {
						WidgetManager.showSnackBar(PhonePresenceSettingActivity.this,
								getResources().getString(R.string.change_my_phone_status_failed),
								Snackbar.SnackbarDuration.LENGTH_SHORT);
						pendingDndRequest = false;
					}
					iImStatus = ContactAvailability.AND_IDLE.ordinal();
					if ((VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM)
							&& VersionConfig.getInstance(getApplicationContext()).isUcsServerMultiLoginSupport())
							|| (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.STANDARD)
									&& VersionConfig.getInstance(getApplicationContext()).isPbxMultiLoginSupport())) {
						iImStatus = ContactAvailability.IDLE.ordinal();
					}
				}
				imVideoStatus = iImStatus;
				Cursor cursor = dbHelper.fetchLoginUserPresence();
				int iIMStatus = PresenceConstants.ImStatus.ONLINE.ordinal();

				if (cursor == null) {
					DebugLogger.LogUtil.error(TAG, "@processPhonePresenceHandler : cursor is null");
				} else {
					if (cursor.getCount() > 0) {
						iIMStatus = cursor.getInt(cursor.getColumnIndex("im_status"));
					} else {
						DebugLogger.LogUtil.error(TAG, "@processPhonePresenceHandler : cursor is empty");
					}
					cursor.close(); // close cursor
				}

				// PREMIUM pushes the presence to the SIP service with message 40020; STANDARD
				// sends a presence change to the PBX manager, whose bundle uses first_status
				// instead of is_first and carries no member-status field.
				if (presenceSettings.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
					if (SIPService.commonHandler != null) {
						reqMsg = Message.obtain();
						reqMsg.what = 40020;
						data = new Bundle();
						data.putInt("im_status", iIMStatus);
						data.putInt("video_status", imVideoStatus);
						data.putInt("get_member_status", 0);
						data.putBoolean("is_first", false);
						reqMsg.setData(data);
						SIPService.commonHandler.sendMessage(reqMsg);
					} else {
						DebugLogger.LogUtil.error(TAG,
								"@processPhonePresenceHandler : SIPService.mHandler is null");
					}
				} else if (presenceSettings.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
					if (UcPbxManager.commonHandler != null) {
						reqMsg = Message.obtain();
						reqMsg.what = UcPbxManager.COMMON_MESSAGE_REQ_MY_PRESENCE_CHANGE;
						data = new Bundle();
						data.putInt("im_status", iIMStatus);
						data.putInt("video_status", imVideoStatus);
						data.putBoolean("first_status", false);
						reqMsg.setData(data);
						UcPbxManager.commonHandler.sendMessage(reqMsg);
					} else {
						DebugLogger.LogUtil.error(TAG,
								"@processPhonePresenceHandler : UCPBXManager.mCommonMsgHandler is null");
					}
				}
			}
		} else if (statusMsg.what == MSG_FWD_REGISTER_IND) {
			// Only clears the forward and remote pending flags; no timeout, dialog or checkbox is
			// touched and the result is just logged.
			DebugLogger.LogUtil.debug(TAG, "@processPhonePresenceHandler : MESSAGE_FWD_REGISTER_IND");

			data = statusMsg.getData();

			int reqDeviceKey = data.getInt("type");
			int iResult = data.getInt("result");
			forwardRequestPending = false;
			remoteRequestPending = false;

			if ((reqDeviceKey == -1) && (iResult != 1)) {
				DebugLogger.LogUtil.error(TAG, "@processPhonePresenceHandler : user Forward setting request is failed");
				return;
			}

			if (reqDeviceKey == 25) {
				DebugLogger.LogUtil.debug(TAG, "@processPhonePresenceHandler => value:" + iResult);
				return;
			}
		} else if (statusMsg.what == MSG_UPDATE_PHONE_PREFERENCE_VIEW) {
			// Resyncs both boxes and all summaries from stored data; an arg1 of 1 is only logged.
			DebugLogger.LogUtil
					.debug(TAG, "@processPhonePresenceHandler : MESSAGE_UPDATE_PHONE_PREFERENCE_VIEW");
			updateDndAndForwardCheck(false); // get phone status from DB and update information
			updateForwardInfoView();
			int restartApp = statusMsg.arg1;
			if (restartApp == 1) {
				DebugLogger.LogUtil.debug(TAG, "@processPhonePresenceHandler : forward set on");
			}
		} else if (statusMsg.what == MSG_KTS_FWD_IND_STD) {
			// handle forward indication of UCP in mode of standard
			DebugLogger.LogUtil.debug(TAG, "@processPhonePresenceHandler : MESSAGE_KTS_FWD_IND_STD");

			// Answer to sendKtsForwardRequestUcp. isRemoteForward, set by that request, decides
			// whether the remote or the local box is confirmed or flipped back; a remote answer
			// ends without a presence update.
			data = statusMsg.getData();

			handler.removeMessages(MSG_TIMEOUT_UCP_FWD);
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			forwardRequestPending = false;
			remoteRequestPending = false;

			int iResultCode = data.getInt("result");
			DebugLogger.LogUtil.debug(TAG, "@processPhonePresenceHandler : mIsRemoteFwd [" + isRemoteForward + "]");

			if (isRemoteForward) {
				if (iResultCode == 0) {
					DebugLogger.LogUtil.debug(TAG, "@processPhonePresenceHandler : success");
					String strMsg = getResources().getString(R.string.change_remote_phone_status_successfully);
					WidgetManager.showSnackBar(PhonePresenceSettingActivity.this, strMsg, Snackbar.SnackbarDuration.LENGTH_SHORT);
				} else {
					DebugLogger.LogUtil.error(TAG, "@processPhonePresenceHandler : fail");
					if (remoteUseCheckBox.isChecked()) {
						remoteUseCheckBox.setChecked(false);
					} else {
						remoteUseCheckBox.setChecked(true);
					}
					String strMsg = "";
					strMsg = getResources().getString(R.string.change_remote_phone_status_failed);
					// Known error codes append CommonConstants.SEPARATOR and a detail text to the
					// failure message; unlisted codes show the failure message alone. The local
					// branch below uses the same table.
					if (iResultCode == 18181) {
						strMsg += CommonConstants.SEPARATOR + getResources().getString(R.string.ucp_call_fwd_error_invalid_cond);
					} else if (iResultCode == 18178) {
						strMsg += CommonConstants.SEPARATOR + getResources().getString(R.string.ucp_call_fwd_error_invalid_dest);
					} else if (iResultCode == 18177) {
						strMsg += CommonConstants.SEPARATOR + getResources().getString(R.string.ucp_call_fwd_error_invalid_pwd);
					} else if (iResultCode == 18184) {
						strMsg += CommonConstants.SEPARATOR + getResources().getString(R.string.ucp_call_fwd_error_length_over);
					} else if (iResultCode == 272) {
						strMsg += CommonConstants.SEPARATOR + getResources().getString(R.string.ucp_call_fwd_error_no_data);
					} else if (iResultCode == 18183) {
						strMsg += CommonConstants.SEPARATOR + getResources().getString(R.string.ucp_call_fwd_error_not_allow_fwd);
					} else if (iResultCode == 18180) {
						strMsg += CommonConstants.SEPARATOR + getResources().getString(R.string.ucp_call_fwd_error_not_alt_attd);
					} else if (iResultCode == 18182) {
						strMsg += CommonConstants.SEPARATOR + getResources().getString(R.string.ucp_call_fwd_error_offnet);
					} else if (iResultCode == 258) {
						strMsg += CommonConstants.SEPARATOR + getResources().getString(R.string.ucp_call_fwd_error_parameter);
					} else if (iResultCode == 18179) {
						strMsg += CommonConstants.SEPARATOR + getResources().getString(R.string.ucp_call_fwd_error_vsf_ac_dnd);
					}
					WidgetManager.showSnackBar(PhonePresenceSettingActivity.this, strMsg, Snackbar.SnackbarDuration.LENGTH_SHORT);
				}
				return; // Done
			}

			// A failed local request flips the forward box back to its state before the click.
			if (iResultCode != 0) {
				DebugLogger.LogUtil.error(TAG, "@processPhonePresenceHandler : fail result=" + iResultCode);
				// restore the forward checkbox
				if (forwardCheckBox.isChecked()) {
					forwardCheckBox.setChecked(false);
				} else {
					forwardCheckBox.setChecked(true);
				}

				// show the error message of the false set forward
				String strNotify = getResources().getString(R.string.change_my_phone_status_failed);
				if (iResultCode == 18181) {
					strNotify += CommonConstants.SEPARATOR + getResources().getString(R.string.ucp_call_fwd_error_invalid_cond);
				} else if (iResultCode == 18178) {
					strNotify += CommonConstants.SEPARATOR + getResources().getString(R.string.ucp_call_fwd_error_invalid_dest);
				} else if (iResultCode == 18177) {
					strNotify += CommonConstants.SEPARATOR + getResources().getString(R.string.ucp_call_fwd_error_invalid_pwd);
				} else if (iResultCode == 18184) {
					strNotify += CommonConstants.SEPARATOR + getResources().getString(R.string.ucp_call_fwd_error_length_over);
				} else if (iResultCode == 272) {
					strNotify += CommonConstants.SEPARATOR + getResources().getString(R.string.ucp_call_fwd_error_no_data);
				} else if (iResultCode == 18183) {
					strNotify += CommonConstants.SEPARATOR + getResources().getString(R.string.ucp_call_fwd_error_not_allow_fwd);
				} else if (iResultCode == 18180) {
					strNotify += CommonConstants.SEPARATOR + getResources().getString(R.string.ucp_call_fwd_error_not_alt_attd);
				} else if (iResultCode == 18182) {
					strNotify += CommonConstants.SEPARATOR + getResources().getString(R.string.ucp_call_fwd_error_offnet);
				} else if (iResultCode == 258) {
					strNotify += CommonConstants.SEPARATOR + getResources().getString(R.string.ucp_call_fwd_error_parameter);
				} else if (iResultCode == 18179) {
					strNotify += CommonConstants.SEPARATOR + getResources().getString(R.string.ucp_call_fwd_error_vsf_ac_dnd);
				}

				WidgetManager.showSnackBar(PhonePresenceSettingActivity.this, strNotify,
						Snackbar.SnackbarDuration.LENGTH_SHORT);
				return;
			}
			// case success
			DebugLogger.LogUtil.debug(TAG, "@processPhonePresenceHandler : success");

			String strMsg = getResources().getString(R.string.change_phone_status_successfully);
			WidgetManager.showSnackBar(PhonePresenceSettingActivity.this, strMsg, Snackbar.SnackbarDuration.LENGTH_SHORT);

			// Send the im & phone status to server.
			if (forwardCheckBox.isChecked()) {
				iImStatus = ContactAvailability.AND_IDLE.ordinal();
				if ((VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM)
						&& VersionConfig.getInstance(getApplicationContext()).isUcsServerMultiLoginSupport())
						|| (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.STANDARD)
								&& VersionConfig.getInstance(getApplicationContext()).isPbxMultiLoginSupport())) {
					iImStatus = ContactAvailability.IDLE.ordinal();
				}
			} else {
				if (dndCheckBox.isChecked()) {
					iImStatus = ContactAvailability.AND_DND.ordinal();
					if ((VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM)
							&& VersionConfig.getInstance(getApplicationContext()).isUcsServerMultiLoginSupport())
							|| (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.STANDARD)
									&& VersionConfig.getInstance(getApplicationContext()).isPbxMultiLoginSupport())) {
						iImStatus = ContactAvailability.DND.ordinal();
					}
				} else {
					iImStatus = ContactAvailability.AND_IDLE.ordinal();
					if ((VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM)
							&& VersionConfig.getInstance(getApplicationContext()).isUcsServerMultiLoginSupport())
							|| (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(VersionConfig.ClientType.STANDARD)
									&& VersionConfig.getInstance(getApplicationContext()).isPbxMultiLoginSupport())) {
						iImStatus = ContactAvailability.IDLE.ordinal();
					}
				}
			}
			imVideoStatus = iImStatus;
			int iIMStatus = PresenceConstants.ImStatus.ONLINE.ordinal();
			Cursor cursor = dbHelper.fetchLoginUserPresence();
			if (cursor == null) {
				DebugLogger.LogUtil.error(TAG, "@processPhonePresenceHandler : cursor is null");
			} else {
				if (cursor.getCount() > 0) {
					iIMStatus = cursor.getInt(cursor.getColumnIndex("im_status"));
				} else {
					DebugLogger.LogUtil.error(TAG, "@processPhonePresenceHandler : cursor is empty");
				}
				cursor.close(); // close cursor
			}
			if (UcPbxManager.commonHandler != null) {
				reqMsg = Message.obtain();
				reqMsg.what = UcPbxManager.COMMON_MESSAGE_REQ_MY_PRESENCE_CHANGE;
				data = new Bundle();
				data.putInt("im_status", iIMStatus);
				data.putInt("video_status", imVideoStatus);
				data.putBoolean("first_status", false);
				reqMsg.setData(data);
				UcPbxManager.commonHandler.sendMessage(reqMsg);
			} else {
				DebugLogger.LogUtil.error(TAG,
						"@processPhonePresenceHandler : UCPBXManager.mCommonMsgHandler is null");
			}
		} else if (statusMsg.what == MSG_KTS_FWD_INFO_IND_STD) { // handle forward information indication of UCP in
																	// mode of standard
			DebugLogger.LogUtil.debug(TAG, "@processPhonePresenceHandler : MESSAGE_KTS_FWD_INFO_IND_STD");
			// Answer to sendKtsForwardInfoRequestUcp: result 0 copies the server's forward
			// settings into preferences and the box; otherwise a failure message is shown, with a
			// detail for three known codes.
			data = statusMsg.getData();

			handler.removeMessages(MSG_TIMEOUT_UCP_FWD_INFO);
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			int iResult = data.getInt("result");
			if (iResult == 0) {
				DebugLogger.LogUtil.debug(TAG, "@processPhonePresenceHandler : success");
				updateFwdPreferenceUcp(data);
			} else {
				DebugLogger.LogUtil.error(TAG, "@processPhonePresenceHandler : fail");
				// show the error message
				String strMsg = getResources().getString(R.string.my_phone_presence_info_fail);
				if (iResult == 18177) {
					strMsg += CommonConstants.SEPARATOR + getResources().getString(R.string.ucp_call_fwd_error_invalid_pwd);
				} else if (iResult == 272) {
					strMsg += CommonConstants.SEPARATOR + getResources().getString(R.string.ucp_call_fwd_error_no_data);
				} else if (iResult == 258) {
					strMsg += CommonConstants.SEPARATOR + getResources().getString(R.string.ucp_call_fwd_error_parameter);
				}
				WidgetManager.showSnackBar(PhonePresenceSettingActivity.this, strMsg, Snackbar.SnackbarDuration.LENGTH_SHORT);
			}
		} else if (statusMsg.what == MSG_SIMPLE_FWD_INFO_IND) {
			// Answer to sendSimpleFwdInfoRequest: result 0 applies the settings through
			// updateFwdPreference, code 22276 shows call_forward_error_due_to_multi, and any other
			// failure is only logged.
			DebugLogger.LogUtil.debug(TAG, "@processPhonePresenceHandler : MESSAGE_SIMPLE_FWD_INFO_IND");
			data = statusMsg.getData();

			handler.removeMessages(MSG_TIMEOUT_SIMPLE_FWD_INFO);

			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			int iResult = data.getInt("result");
			int reqDeviceKey = data.getInt("req_device_key");
			DebugLogger.LogUtil.debug(TAG, "@processPhonePresenceHandler : reqDeviceKey=" + reqDeviceKey);

			if (iResult == 0) {
				DebugLogger.LogUtil.debug(TAG, "@processPhonePresenceHandler : success");
				updateFwdPreference(data);
			} else if (iResult == 22276) {
				DebugLogger.LogUtil.error(TAG, "@processPhonePresenceHandler : fail, RESULTCODE_F_NOSIMPLEFWDBUTSCENARIO");
				String strMsg = getResources().getString(R.string.call_forward_error_due_to_multi);
				WidgetManager.showSnackBar(PhonePresenceSettingActivity.this, strMsg, Snackbar.SnackbarDuration.LENGTH_SHORT);
			} else {
				DebugLogger.LogUtil.error(TAG, "@processPhonePresenceHandler : fail");
			}
		} else {
			// Unknown codes are logged and otherwise ignored.
			DebugLogger.LogUtil.error(TAG, "@processPhonePresenceHandler : unknown msg=" + message.what);
		}
	}

	/**
	 * Applies PREMIUM simple forward info from the server: the tenant prefix is kept for station
	 * summaries, a non-clear condition overwrites the stored destination, number, presence and
	 * phone condition, and the forward box follows whether the condition is FWD_CLEAR.
	 */
	private void updateFwdPreference(Bundle data) {
		int condition = data.getInt("condition");
		int destType = data.getInt("type");
		String strDestNumber = data.getString("number");
		String strDestName = data.getString("name");
		String strDeskPhone1 = data.getString("deskphone1");
		int iIMAlways = data.getInt("imalways");
		int iIMStatus = data.getInt("imstatus");
		// Stored even when the condition is FWD_CLEAR, so buildForwardSummary can strip it on the
		// next refresh.
		tenantPrefix = data.getString("tenant_prefix");
		int pbxSystemKey = data.getInt("pbx_system_key");

		iIMStatus++; // the presence condition index is one higher than the IM status
		// im_always 1 overrides the status with ALL, e.g. imstatus 2 with imalways 0 is stored as
		// condition 3, while any status with imalways 1 becomes ALL.
		if (iIMAlways == 1) {
			iIMStatus = PresenceCondition.ALL.ordinal();
		}

		DebugLogger.LogUtil.debug(TAG, "@updateFwdPreference: condition:" + condition + ", "
				+ "destType:" + destType + ", " + "strDestNumber:" + strDestNumber + ", " + "strDestName:"
				+ strDestName + ", " + "strDeskPhone1:" + strDeskPhone1 + ", " + "imalways:" + iIMAlways + ", "
				+ "imstatus:" + iIMStatus + ", " + "tenantPrefix:" + tenantPrefix + ", " + "pbxSystemKey:"
				+ pbxSystemKey);

		// A hunt group number is passed through formatHuntGroupName; the value stored below is
		// still the raw number.
		if (destType == ForwardDestinationSettingActivity.PremiumDestinationIndex.INDEX_HUNT_GROUP.ordinal()) {
			formatHuntGroupName(strDestNumber);
		}

		// A cleared forward keeps the previous destination and conditions in preferences, so the
		// screens still show the last target.
		if (condition == ForwardKind.FWD_CLEAR.ordinal()) {
			DebugLogger.LogUtil.debug(TAG, "@updateFwdPreference : got iFwdCondition is FWD_CLEAR, do not update preferences");
		} else {
			DebugLogger.LogUtil.debug(TAG, "@updateFwdPreference : got iFwdCondition is not FWD_CLEAR, do update preferences");
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = sharedPref.edit();

			editor.putInt("pref_phone_presence_forward_destination", destType);
			editor.putString("pref_forward_destination_value", strDestNumber);
			editor.putInt("pref_phone_presence_forward_presence_condition", iIMStatus);
			editor.putInt("pref_phone_presence_forward_phone_condition", condition);

			// commit() applies the values before returning, so updateForwardInfoView at the end
			// reads them.
			editor.commit();
		}

		// The box is changed only when it disagrees with the server's condition.
		if (!forwardCheckBox.isChecked()) {
			if (condition != ForwardKind.FWD_CLEAR.ordinal()) {
				forwardCheckBox.setChecked(true);
				DebugLogger.LogUtil.debug(TAG, "update Call FWD preference, value:true");
			}
		} else {
			if (condition == ForwardKind.FWD_CLEAR.ordinal()) {
				forwardCheckBox.setChecked(false);
				DebugLogger.LogUtil.debug(TAG, "update Call FWD preference, value:false");
			}
		}
		updateForwardInfoView();
	}

	/**
	 * Applies STANDARD forward info: fwd_request 1 checks the box and stores each received field
	 * only when it is in range, so an out-of-range value keeps the old stored one; 0 unchecks the
	 * box; any other value, including the default -1 for a missing key, is only logged.
	 */
	private void updateFwdPreferenceUcp(Bundle data) {
		int fwdRequest = data.getInt("fwd_request", -1);
		int fwdCondition = data.getInt("fwd_condition", -1);
		int destType = data.getInt("destination_type", -1);
		int peerKey = data.getInt("member_key", -1);
		String destNumber = data.getString("destination_number");

		DebugLogger.LogUtil.debug(TAG, "@updateFwdPreferenceUCP : " + " fwdRequest:" + fwdRequest + ", fwdCondition:"
				+ fwdCondition + ", destType:" + destType + ", peerKey:" + peerKey + ", destNumber:" + destNumber);

		if (fwdRequest == 1) {
			forwardCheckBox.setChecked(true);

			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = sharedPref.edit();

			// Accepted destination types run from INDEX_STA_HUNT_GROUP to INDEX_MEMBER, and
			// accepted conditions from UNCONDITIONAL to BUSY_NO_ANSWER, both inclusive.
			if ((destType >= ForwardDestinationSettingActivity.StandardDestinationIndex.INDEX_STA_HUNT_GROUP
					.ordinal())
					&& (destType <= ForwardDestinationSettingActivity.StandardDestinationIndex.INDEX_MEMBER.ordinal())) {
				editor.putInt("pref_phone_presence_forward_destination", destType);
			} else {
				DebugLogger.LogUtil.error(TAG, "@updateFwdPreferenceUCP : destType value is invalid");
			}

			if (destNumber != null && destNumber.length() > 0) {
				editor.putString("pref_forward_destination_value", destNumber);
			} else {
				DebugLogger.LogUtil.error(TAG, "@updateFwdPreferenceUCP : destNumber value is invalid");
			}

			if ((fwdCondition >= PhoneCondition.UNCONDITIONAL.ordinal())
					&& (fwdCondition <= PhoneCondition.BUSY_NO_ANSWER.ordinal())) {
				editor.putInt("pref_phone_presence_forward_phone_condition", fwdCondition);
			} else {
				DebugLogger.LogUtil.error(TAG, "@updateFwdPreferenceUCP : fwdCondition value is invalid");
			}

			if (peerKey != -1) {
				editor.putInt("pref_forward_destination_member_key", peerKey);
			} else {
				DebugLogger.LogUtil.error(TAG, "@updateFwdPreferenceUCP : peerKey value is invalid");
			}
			editor.commit();
		} else if (fwdRequest == 0) {
			forwardCheckBox.setChecked(false);
		} else {
			DebugLogger.LogUtil.error(TAG, "@updateFwdPreferenceUCP : fwdRequest value error");
		}
		updateForwardInfoView();
	}

	/**
	 * ActivityHandler to handle the message
	 */
	public static class ActivityHandler extends Handler {
		// keep a weak reference to the watched activity
		private WeakReference<PhonePresenceSettingActivity> activityRef;

		/**
		 * Holds the activity only weakly, so a queued message does not keep a finished screen in
		 * memory.
		 */
		public ActivityHandler(PhonePresenceSettingActivity activity) {
			activityRef = new WeakReference<PhonePresenceSettingActivity>(activity);
		}

		/**
		 * clear the activity attached to the ActivityHandler
		 */
		private void clearActivity() {
			// Afterwards handleMessage finds no activity and drops every message until
			// replaceActivity attaches a new one.
			activityRef.clear();
		}

		/**
		 * replace the old activity be the new arrival activity
		 * 
		 * @param activity
		 */
		public void replaceActivity(PhonePresenceSettingActivity activity) {
			// Called from onCreate when the static handler already exists, so replies to requests
			// made by an earlier instance reach the new one.
			activityRef.clear();
			activityRef = new WeakReference<PhonePresenceSettingActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The field is read once so the null check and get use the same reference; a cleared
			// or collected activity turns the message into a no-op.
			Reference<PhonePresenceSettingActivity> ref = activityRef;
			if (ref != null) {
				PhonePresenceSettingActivity activity = ref.get();
				if (activity != null) {
					activity.processPhonePresenceHandler(msg);
				}
			}
		}
	}

}
