/*
 * Shows an organization directory as a collapsible tree that the user can search, call members
 * from, open member detail screens from, and use to add members to or remove them from a presence
 * list. Tree building goes through the static OrganizationHandler: createOrganizationTree and
 * searchOrganizationTree post messages, and processOrganizationMessage loads rows with
 * OrgTreeLoader into a fresh TreeManager, then builds the adapters and binds them to the
 * TreeViewList. Server work is sent as messages to SIPService.commonHandler. The public static
 * mainHandler and public message codes let replies be posted back from outside this class. The
 * ProgressHandler runs a delayed timeout that closes the progress dialog if no reply has removed
 * it first. onCreate must bind both static handlers before the first tree build, and onDestroy
 * detaches them.
 */
package com.caltenix.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenix.organization.OrganizationItem;
import com.caltenix.organization.OrganizationPictureManager;

import account.CommonPrefs;
import account2.VersionConfig;

import callcontrol.CallRequester;

import com.caltenix.R;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.SIPService;
import com.caltenix.telephony.TelephonyHelper;
import com.caltenix.util.CommonUtils;
import com.caltenix.view.animation.AnimationUtil;
import com.caltenix.view.treeview.OrgTreeLoader;
import com.caltenix.view.treeview.TreeManager;
import com.caltenix.view.treeview.TreeManagerImpl;
import com.caltenix.view.treeview.TreeNode;
import com.caltenix.view.treeview.TreeViewList;
import com.caltenix.view.treeview.adapter.LevelOrganizationAdapter;
import com.caltenix.view.treeview.adapter.OrganizationTreeAdapter;
import com.nispok.snackbar.Snackbar;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({ "deprecation", "unused"})
public class OrganizationActivity extends Activity implements
		AbsListView.OnScrollListener {

	private static final String TAG = "OrganizationActivity";

	// Reply codes for a member add and for the member info fetch that follows it. Both go through
	// processOrganizationMessage on mainHandler, and their values stay apart from the small codes
	// 1 to 8 that share that handler.
	public static final int MSG_ORG_MEMBER_ADD_RESULT = 1001;
	public static final int MSG_ORG_MEMBER_GET_INFO_RESULT = 1002;

	// Five minutes, in milliseconds. After a check reports that the organization changed, the
	// activity waits this long for updateResultMessage before updateTimeoutMessage rebuilds the
	// tree from local data anyway.
	public static final long UPDATE_TIMEOUT_MS = 300000L;

	// The only code posted to progressHandler. It is armed for 5000 ms on a single add or delete
	// and for 30000 ms on a multi-member add, and each reply branch removes it.
	private static final int MSG_PROGRESS_TIMEOUT = 0;
	private static final int PROGRESS_TIMEOUT_MS = 5000;

	// Code posted by createOrganizationTree. processOrganizationMessage handles it by loading or
	// restoring the full tree.
	private static final int presenceAddMessage = 1;
	// Code posted with a 100 ms delay by searchOrganizationTree. Its handler rebuilds the tree
	// from searchKeyword.
	private static final int searchMessage = 2;

	public static final int pictureRefreshMessage = 3;
	public static final int checkResultMessage = 4;
	// Armed 5000 ms before the update check is sent and removed when checkResultMessage arrives.
	// If it fires, it is only logged.
	private static final int checkTimeoutMessage = 5;
	public static final int updateResultMessage = 6;
	private static final int updateTimeoutMessage = 7;
	public static final int viewToggleMessage = 8;

	// Node values from OrgTreeLoader.getNodeIds and the level count from getLevelCount. Both are
	// static, so they keep the last loaded values across activity instances, and the restore
	// branch of processOrganizationMessage relies on them without reloading.
	private static int demoNodes[];
	private static int levelNumber;

	private VersionConfig accountManager = null;
	private SqliteDbAdapter contactDatabase = null;

	// Rows of the current tree. Tree row ids are used directly as indexes into this list by the
	// click listener, updateDepthBar and requestUserPicture, so the list and the TreeManager must
	// come from the same load.
	private ArrayList<OrganizationItem> organizationList;
	// Position that setTreeAdapter selects next. A search sets it to the cursor position of its
	// first member row, and setTreeAdapter resets it to 0 after use.
	private int lastItemPos = 0;

	// Tracks which members already had a picture requested, so requestUserPicture asks only once
	// per member.
	private OrganizationPictureManager contactManager;
	// Passed to both adapters when they are built. It is never filled in this class.
	private final Set<Long> selectedRowIds = new HashSet<Long>();

	// Serializable so the chosen tree style can be stored in the saved-state Bundle.
	private enum TreeType implements Serializable {
		SIMPLE, FANCY
	}

	private OrganizationTreeAdapter simpleAdapter;
	private LevelOrganizationAdapter fancyAdapter;

	// Values applied to the view and saved by onSaveInstanceState, as opposed to treeType and
	// treeCollapsible below, which the message handler picks before applying them.
	private TreeType currentTreeType;
	private boolean collapsible;

	TreeType treeType = null;
	boolean treeCollapsible;

	// Replaced with a new instance on every load and search. Context-menu and options-menu actions
	// work on whichever instance is current.
	private TreeManager<Long> treeManager = null;

	private TreeViewList treeView;
	// Member keys from the last multi-member add request. They are sent again with code 40014 once
	// the add succeeds, and processAddMultiMember clears them afterwards.
	private int tempAddMemberKeys[];
	// Only one progress dialog and one alert dialog are tracked at a time. Every method that
	// creates one first dismisses the one that is showing, so the field always refers to the
	// newest.
	private ProgressDialog progressDialog = null;
	private AlertDialog alertDialog = null;

	private EditText searchEdit = null;
	private ImageView searchClearButton = null;

	private TextView depthText = null;
	private TextView emptyView = null;

	private LinearLayout presenceEditLayout;
	private Button presenceOkButton;
	private Button presenceCancelButton;

	// Trimmed search text, kept current by searchTextWatcher and read when searchMessage is
	// processed.
	private String searchKeyword = "";
	private boolean editMode = false;

	private Menu optionMenu;

	// Value of the "search_word" intent extra. processOrganizationMessage uses it only when the
	// directSearch flag is also set.
	private String directSearchWord;

	// Starts at -1 rather than 0, so the first updateSelectedCount call with zero selections (-1 <
	// 1) does not run a hide animation on a bar that was never shown.
	private int lastSelectCount = -1;

	// Holds the activity only weakly, so the static instance cannot keep a destroyed activity
	// alive. It forwards every message to processProgressMessage whatever its what code.
	private static class ProgressHandler extends Handler {
		private WeakReference<OrganizationActivity> activityRef;

		public ProgressHandler(OrganizationActivity activity) {
			activityRef = new WeakReference<OrganizationActivity>(activity);
		}

		private void clearActivityRef() {
			activityRef.clear();
		}

		/**
		 * Called from onCreate when the static handler already exists, so a recreated activity
		 * takes over the timeouts.
		 */
		public void setActivity(OrganizationActivity activity) {
			activityRef.clear();
			activityRef = new WeakReference<OrganizationActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef != null) {
				OrganizationActivity activity = activityRef.get();
				if (activity != null) {
					activity.processProgressMessage(msg);
				}
			}
		}
	}
	// Static so it outlives each activity instance. onCreate reuses it and onDestroy only clears
	// its reference.
	private static ProgressHandler progressHandler = null;

	/**
	 * Handler for organization messages of OrganizationActivity
	 *
	 */
	public static class OrganizationHandler extends Handler {
		/**
		 * Weak reference to the current activity. After clearActivityRef, messages still delivered
		 * are dropped silently because get() returns null.
		 */
		private WeakReference<OrganizationActivity> activityRef;

		public OrganizationHandler(OrganizationActivity activity) {
			activityRef = new WeakReference<OrganizationActivity>(activity);
		}

		private void clearActivityRef() {
			activityRef.clear();
		}

		public void setActivity(OrganizationActivity activity) {
			activityRef.clear();
			activityRef = new WeakReference<OrganizationActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef != null) {
				OrganizationActivity activity = activityRef.get();
				if (activity != null) {
					activity.processOrganizationMessage(msg);
				}
			}
		}
	}
	// Created in onCreate without a Looper argument, so it runs on the main thread. Tree loading
	// in processOrganizationMessage therefore also runs on the main thread, and runOnUiThread
	// calls inside it execute at once.
	public static OrganizationHandler mainHandler = null;

	// Selected rows for the presence add, mapped from row id to the same row id.
	// checkEditMemberForAddToPresence fills it, and addSelectedMembersToPresence reads its values.
	private HashMap<Long, Long> selectedMembers = new HashMap<Long, Long>();

	TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			DebugLogger.LogUtil.debug(TAG, "@etTextWatcher.afterTextChanged : s [" + s + "]");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			DebugLogger.LogUtil.debug(TAG, "@etTextWatcher.beforeTextChanged : s [" + s + "] start [" + start + "] count [" + count + "] after [" + after + "]");
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only an empty keyword acts here: it hides the clear button and rebuilds the full
			// tree without direct search. Any other text only shows the button, and the search
			// itself waits for the keyboard search action.
			searchKeyword = s.toString().trim();

			DebugLogger.LogUtil.debug(TAG, "@etTextWatcher.onTextChanged : search keyword [" + searchKeyword + "]");

			if (searchKeyword.length() == 0) {
				searchClearButton.setVisibility(View.GONE);
				createOrganizationTree(null, false);
			} else {
				searchClearButton.setVisibility(View.VISIBLE);
			}
		}
	};

	// Shared by the search clear icon and the two buttons of the presence edit bar, told apart by
	// view id.
	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.organization_search_clear:
				if (searchEdit.getText().toString().length() != 0) {
					// Clearing the text makes searchTextWatcher see an empty keyword, which
					// rebuilds the full tree. The length check skips that rebuild when the box is
					// already empty.
					searchEdit.setText("");
				}
				break;

			case R.id.org_presence_edit_ok:
				addSelectedMembersToPresence();
				break;

			case R.id.org_presence_edit_cancel:
				// Cancel drops all selections but leaves edit mode on. The count falls to 0, so
				// updateSelectedCount hides the bar if it was showing.
				selectedMembers.clear();
				if (simpleAdapter != null) {
					simpleAdapter.setCheckedIds(selectedMembers);
					startRefreshOrganizationThread();
				} else {
					DebugLogger.LogUtil.error(TAG, "@vClickListener.onClick : simpleAdapter is null");
				}

				updateSelectedCount();
				break;

			default:
				break;
			}
		}
	};

	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The view tag holds the row id as a Long, and the id is used as a list index. Row ids
			// must therefore equal positions in organizationList.
			long itemRowId = (Long)v.getTag();		// List Position ID
			OrganizationItem item = organizationList.get((int)itemRowId);

			if (v.getId() == R.id.treeview_list_item_frame) {
				DebugLogger.LogUtil.debug(TAG, "@frameClickListener : click [" + itemRowId + "] name [" + item.getFirstName() + "]");

				if (editMode) {
					CheckBox editCheckbox = (CheckBox)v.findViewById(R.id.organization_member_edit_checkbox);
					// The checkbox carries its own row id in its tag.
					// checkEditMemberForAddToPresence ignores the click when it differs from the
					// item's row id, which guards against a recycled row view.
					long viewRowId = (Long)editCheckbox.getTag();
					long memberRowId = item.getRowId();
					DebugLogger.LogUtil.debug(TAG, "@frameClickListener : viewRowId [" + (viewRowId) + "] itemRowId [" + memberRowId + "]");
	
					checkEditMemberForAddToPresence(viewRowId, memberRowId, item);
				} else {
					startFeatureActivity(item);
				}
			} else if (v.getId() == R.id.organization_member_presence_icon) {
				boolean isUcsMember = item.isUcsMember();
				int memberKey = item.getMemberKey();
				boolean isMyPreMem = false;

				// A row from queryPresenceMember(memberKey, true) means the member is already in
				// the presence list. The cursor is closed as soon as the count is read.
				Cursor isMyPreMemCur = contactDatabase.queryPresenceMember(memberKey, true);
				if (isMyPreMemCur != null) {
					isMyPreMem = isMyPreMemCur.getCount() > 0 ? true : false;
					isMyPreMemCur.close();
				}

				DebugLogger.LogUtil.debug(TAG, "@frameClickListener : click [" + itemRowId + "] isUCSMember [" + isUcsMember + "] isMyPreMem [" + isMyPreMem + "]");

				// Only members flagged as UCS take part: one not yet in the list gets the add
				// dialog, one already in it gets the delete dialog, and any other member is only
				// logged.
				if (!isMyPreMem && isUcsMember) {
					createAddPresenceMemberDialog(item);
				} else if (isMyPreMem && isUcsMember) {
					createDeletePresenceMemberDialog(item);
				} else {
					DebugLogger.LogUtil.error(TAG, "@frameClickListener : invalid member");
				}
			} else if (v.getId() == R.id.organization_member_call) {
				DebugLogger.LogUtil.debug(TAG, "@frameClickListener : click [" + itemRowId + "] name [" + item.getFirstName() + "]");
				createCallNumberSelectionDialog(item);
			}
		}
	};

	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean isProcessed = false;
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				searchOrganizationTree();
				isProcessed = true;
			}

			return isProcessed;
		}
	};

	private void addSelectedMembersToPresence() {
		DebugLogger.LogUtil.debug(TAG, "@addMembersToPresence : process");

		// The array is sized to the selection, but a slot is filled only when the member row is
		// found. For three selections where the second lookup returns no row, the result is {key1,
		// key3, 0}.
		int memberKeys[] = new int[selectedMembers.size()];
		int i = 0;
		for (long rowId : selectedMembers.values()) {
			DebugLogger.LogUtil.debug(TAG, "@addMembersToPresence : rowId [" + rowId + "]");

			Cursor c = contactDatabase.fetchOrganizationMember(rowId);
			if (c != null) {
				if (c.getCount() > 0) {
					int memberKey = c.getInt(c.getColumnIndex("member_key"));
					DebugLogger.LogUtil.debug(TAG, "@addMembersToPresence : add key [" + memberKey + "]");
					memberKeys[i] = memberKey;
					++i;
				} else {
					DebugLogger.LogUtil.error(TAG, "@addMembersToPresence : c is empty");
				}
				c.close();
			} else {
				DebugLogger.LogUtil.error(TAG, "@addMembersToPresence : c is null");
			}
		}

		// Stored before the confirmation dialog so the MSG_ORG_MEMBER_ADD_RESULT branch can resend
		// the same keys. It stays set even if the user cancels.
		tempAddMemberKeys = memberKeys;
		createMemberEditButtonMenuDialog(memberKeys);
	}

	private void addToPresenceMember(int memberKey) {
		DebugLogger.LogUtil.debug(TAG, "@addToPresenceMember : member key [" + memberKey + "]") ;

		// The PREMIUM and BASIC branches do the same thing. Any other client type sends nothing
		// and shows no dialog.
		if (accountManager.getClientType() == VersionConfig.ClientType.PREMIUM) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(getString(R.string.request_server));
			progressDialog.setMessage(getString(R.string.waiting));
			progressDialog.setCancelable(false);
			progressDialog.show();

			// If no reply removes this message within 5000 ms, processProgressMessage closes the
			// dialog and reports a server failure.
			progressHandler.sendEmptyMessageDelayed(MSG_PROGRESS_TIMEOUT, PROGRESS_TIMEOUT_MS);

			if (SIPService.commonHandler != null) {
				Message message = Message.obtain();
				// Request code 40006, with the member key in arg1 and 1 in arg2. Without the
				// service handler, the progress dialog stays up until the timeout closes it.
				message.what = 40006;
				message.arg1 = memberKey;
				message.arg2 = 1;
				SIPService.commonHandler.sendMessage(message);
			} else {
				DebugLogger.LogUtil.error(TAG, "@addToPresenceMember : SIPService.mHandler is null");
			}
		} else if (accountManager.getClientType() == VersionConfig.ClientType.BASIC) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(getString(R.string.request_server));
			progressDialog.setMessage(getString(R.string.waiting));
			progressDialog.setCancelable(false);
			progressDialog.show();

			progressHandler.sendEmptyMessageDelayed(MSG_PROGRESS_TIMEOUT, PROGRESS_TIMEOUT_MS);

			if (SIPService.commonHandler != null) {
				Message message = Message.obtain();
				message.what = 40006;
				message.arg1 = memberKey;
				message.arg2 = 1;
				SIPService.commonHandler.sendMessage(message);
			} else {
				DebugLogger.LogUtil.error(TAG, "@addToPresenceMember : SIPService.mHandler is null");
			}
		}
	}

	private void checkOrganizationUpdate() {
		DebugLogger.LogUtil.debug(TAG, "@checkOrganizationUpdate : process") ;

		// The timeout is armed before the request goes out, so it is already pending when the
		// reply can arrive. The checkResultMessage branch removes it.
		if (mainHandler != null) {
			mainHandler.sendEmptyMessageDelayed(checkTimeoutMessage, 5000);
		}

		if (SIPService.commonHandler != null) {
			Message message = Message.obtain();
			message.what = 40027;
			SIPService.commonHandler.sendMessage(message);
		} else {
			DebugLogger.LogUtil.error(TAG, "@checkOrganizationUpdate : SIPService.mCommonMsgHandler is null");
		}
	}

	private void updateSelectedCount() {
		DebugLogger.LogUtil.debug(TAG, "@checkSelectedChild : process");
		int selectCount = selectedMembers.size();

		DebugLogger.LogUtil.debug(TAG, "@checkSelectedChild : selectCount [" + selectCount + "]");

		// The bar animates only when the selection changes between empty and non-empty. From the
		// initial -1: 0 does nothing, 1 shows the bar, 2 does nothing, going back to 1 does
		// nothing, and 0 hides it.
		if (selectCount > 0) {
			if (selectCount == 1) {
				if (lastSelectCount < selectCount) {
					AnimationUtil.show(presenceEditLayout);
				}
			}
		} else {
			if (lastSelectCount >= 1) {
				AnimationUtil.hide(presenceEditLayout);
			}
		}
		// Remembered for the next call. A second call with the same count (as onBackPressed makes)
		// is therefore a no-op.
		lastSelectCount = selectCount;
	}

	private void createAddPresenceMemberDialog(final OrganizationItem member) {
		DebugLogger.LogUtil.debug(TAG, "@createAddPresenceMemberDialog : process");

		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}

		OnClickListener positiveOnClickListener = new OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				DebugLogger.LogUtil.debug(TAG, "@createAddPresenceMemberDialog.OnClickListener : member key [" + member.getMemberKey() + "]") ;

				// Sends the single-member add request, which shows its own progress dialog and
				// arms its own timeout before this alert closes.
				addToPresenceMember(member.getMemberKey());

				alertDialog.dismiss();
			}
		};

		OnClickListener negativeOnClickListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.cancel();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.add_to_presence_member_title));
		builder.setMessage(getString(R.string.add_to_presence_member_msg));
		builder.setPositiveButton(getString(R.string.ok), positiveOnClickListener);
		builder.setNegativeButton(getString(R.string.cancel), negativeOnClickListener);

		alertDialog = builder.create();
		alertDialog.setCancelable(true);
		alertDialog.show();
	}

	private void createCallNumberSelectionDialog(final OrganizationItem member) {
		DebugLogger.LogUtil.debug(TAG, "@createCallNumberSelectionDialog : process");

		// Numbers come in getNumberList order, and the chosen dialog index maps straight into that
		// order.
		final ArrayList<String> numberList = getNumberList(member);
		final int listCount = numberList.size();
		DebugLogger.LogUtil.debug(TAG, "@createCallNumberSelectionDialog : number list size [" + listCount + "]");

		// More than one number opens a chooser, exactly one is called at once, and none shows a
		// "has no number" message.
		if (listCount > 1) {
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}

			final String numberArray[] = numberList.toArray(new String[numberList.size()]);
			OnClickListener singleChoiceListener = new OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					DebugLogger.LogUtil.debug(TAG, "click [" + id + "]");

					// The MEX path applies only when the feature is available and the call control
					// mode is WOV_MEX. It reads ucs_call_mode_mex_pref, which defaults to "3".
					if (accountManager.isMexFeatureAvailable() && accountManager.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX)) {
						SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						String callModePrefs = sharedPrefs.getString("ucs_call_mode_mex_pref", "3");

						// On the MEX path, a saved phone state other than idle cancels the call
						// attempt with a failure message. The other path makes no such check.
						if (TelephonyHelper.getInstance(OrganizationActivity.this.getApplicationContext()).getSavedPhoneState(getApplicationContext()) != TelephonyManager.CALL_STATE_IDLE) {
							WidgetManager.showSnackBar(OrganizationActivity.this, getString(R.string.make_call_result_fail), Snackbar.SnackbarDuration.LENGTH_SHORT);
							alertDialog.dismiss();
							return;
						}

						// Preference values map to requests: "1" is callback and "2" callthrough
						// through requestIpktsService, "3" is a mobile direct call, and any other
						// value asks the user. With "2", for example, the chosen number goes to
						// requestIpktsService with "callthrough".
						if ("1".equals(callModePrefs)) {
							CallRequester.requestIpktsService(getApplicationContext(), "callback", numberArray[id]);
						} else if ("2".equals(callModePrefs)) {
							CallRequester.requestIpktsService(getApplicationContext(), "callthrough", numberArray[id]);
						} else if ("3".equals(callModePrefs)) {
							CallRequester.requestMobileDirectCall(getApplicationContext(), numberArray[id]);
						} else {
							CallRequester.requestCallModeAsk(getApplicationContext(), numberArray[id]);
						}
					} else {
						SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						// The non-MEX preference defaults to "0", which places a VoIP call that
						// also passes the member key and first name. The remaining values map as
						// on the MEX path.
						String callModePrefs = sharedPrefs.getString("ucs_call_mode_pref", "0");

						if ("0".equals(callModePrefs)) {
							CallRequester.requestVoipCall(getApplicationContext(), numberArray[id], member.getMemberKey(), member.getFirstName());
						} else if ("1".equals(callModePrefs)) {
							CallRequester.requestIpktsService(getApplicationContext(), "callback", numberArray[id]);
						} else if ("2".equals(callModePrefs)) {
							CallRequester.requestIpktsService(getApplicationContext(), "callthrough", numberArray[id]);
						} else if ("3".equals(callModePrefs)) {
							CallRequester.requestMobileDirectCall(getApplicationContext(), numberArray[id]);
						} else {
							CallRequester.requestCallModeAsk(getApplicationContext(), numberArray[id]);
						}
					}
					alertDialog.dismiss();
				}
			};

			OnClickListener negativeOnClickListener = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.cancel();
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.destination_number_settings));
			// No item is preselected, and the dialog has no OK button. Tapping a number places the
			// call and closes the dialog.
			builder.setSingleChoiceItems(numberArray, -1, singleChoiceListener);
			builder.setNegativeButton(getString(R.string.cancel), negativeOnClickListener);

			alertDialog = builder.create();
			alertDialog.setCancelable(true);
			alertDialog.show();
		} else if (listCount == 1) {
			// The single-number case repeats the chooser's routing with numberList.get(0) and has
			// no dialog to dismiss.
			if (accountManager.isMexFeatureAvailable() && accountManager.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX)) {
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				String callModePrefs = sharedPrefs.getString("ucs_call_mode_mex_pref", "3");

				if (TelephonyHelper.getInstance(getApplicationContext()).getSavedPhoneState(getApplicationContext()) != TelephonyManager.CALL_STATE_IDLE) {
					WidgetManager.showSnackBar(OrganizationActivity.this, getString(R.string.make_call_result_fail), Snackbar.SnackbarDuration.LENGTH_SHORT);
					return;
				}

				if ("1".equals(callModePrefs)) {
					CallRequester.requestIpktsService(getApplicationContext(), "callback", numberList.get(0));
				} else if ("2".equals(callModePrefs)) {
					CallRequester.requestIpktsService(getApplicationContext(), "callthrough", numberList.get(0));
				} else if ("3".equals(callModePrefs)) {
					CallRequester.requestMobileDirectCall(getApplicationContext(), numberList.get(0));
				} else {
					CallRequester.requestCallModeAsk(getApplicationContext(), numberList.get(0));
				}
			} else {
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				String callModePrefs = sharedPrefs.getString("ucs_call_mode_pref", "0");

				if ("0".equals(callModePrefs)) {
					CallRequester.requestVoipCall(getApplicationContext(), numberList.get(0), member.getMemberKey(), member.getFirstName());
				} else if ("1".equals(callModePrefs)) {
					CallRequester.requestIpktsService(getApplicationContext(), "callback", numberList.get(0));
				} else if ("2".equals(callModePrefs)) {
					CallRequester.requestIpktsService(getApplicationContext(), "callthrough", numberList.get(0));
				} else if ("3".equals(callModePrefs)) {
					CallRequester.requestMobileDirectCall(getApplicationContext(), numberList.get(0));
				} else {
					CallRequester.requestCallModeAsk(getApplicationContext(), numberList.get(0));
				}
			}
		} else {
			// The member's first name is joined directly to the localized "has no number" text.
			WidgetManager.showSnackBar(this, member.getFirstName() + getString(R.string.has_no_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
		}
	}

	private void createDeletePresenceMemberDialog(final OrganizationItem member) {
		DebugLogger.LogUtil.debug(TAG, "@createDeletePresenceMemberDialog : process");

		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}

		OnClickListener positiveOnClickListener = new OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Sends the delete request, which shows its own progress dialog and 5000 ms
				// timeout.
				deleteMember(member.getMemberKey());
				alertDialog.dismiss();
			}
		};

		OnClickListener negativeOnClickListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.cancel();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.delete_from_presence_member_title));
		builder.setMessage(getString(R.string.delete_from_presence_member_msg));
		builder.setPositiveButton(getString(R.string.ok), positiveOnClickListener);
		builder.setNegativeButton(getString(R.string.cancel), negativeOnClickListener);

		alertDialog = builder.create();
		alertDialog.setCancelable(true);
		alertDialog.show();
	}

	private void createMemberEditButtonMenuDialog(final int memberKeys[]) {
		DebugLogger.LogUtil.debug(TAG, "@createMemberEditButtonMenuDialog : process");

		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}

		OnClickListener positiveOnClickListener = new OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// This multi-member request gets a 30000 ms timeout, longer than the 5000 ms used
				// for one member. It is armed before the progress dialog is shown.
				progressHandler.sendEmptyMessageDelayed(MSG_PROGRESS_TIMEOUT, 30000);

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = new ProgressDialog(OrganizationActivity.this);
				progressDialog.setTitle(getString(R.string.request_server));
				progressDialog.setMessage(getString(R.string.waiting));
				progressDialog.setCancelable(false);
				progressDialog.show();

				alertDialog.dismiss();

				if (SIPService.commonHandler != null) {
					Message message = Message.obtain();
					// Request code 40007 carries every selected key under "keys". The reply is
					// expected as MSG_ORG_MEMBER_ADD_RESULT.
					message.what = 40007;
					Bundle memberEditButtonData = new Bundle();
					memberEditButtonData.putIntArray("keys", memberKeys);
					message.setData(memberEditButtonData);
					SIPService.commonHandler.sendMessage(message);
				} else {
					DebugLogger.LogUtil.error(TAG, "@createMemberEditButtonMenuDialog : SIPService.mHandler is null");
				}
			}
		};

		OnClickListener negativeOnClickListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.cancel();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.org_presence_add_title));
		builder.setMessage(getString(R.string.org_presence_add_message));
		builder.setPositiveButton(getString(R.string.ok), positiveOnClickListener);
		builder.setNegativeButton(getString(R.string.cancel), negativeOnClickListener);

		alertDialog = builder.create();
		alertDialog.setCancelable(true);
		alertDialog.show();
	}

	private void createOrganizationEmptyDialog() {
		DebugLogger.LogUtil.debug(TAG, "@createOrganizationEmptyDialog : process");

		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}

		// The dialog cannot be cancelled, so its OK button, which finishes the activity, is the
		// only way out.
		OnClickListener neutralOnClickListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
				finish();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.organization_empty_title));
		builder.setMessage(getString(R.string.organization_empty_message));
		builder.setNeutralButton(getString(R.string.ok), neutralOnClickListener);

		alertDialog = builder.create();
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	private void createOrganizationSearchEmptyDialog() {
		DebugLogger.LogUtil.debug(TAG, "@createOrganizationSearchEmptyDialog : process");

		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}

		OnClickListener neutralOnClickListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
				// Clearing the search box already triggers a full rebuild through
				// searchTextWatcher. The explicit call still rebuilds when the text was already
				// empty.
				searchEdit.setText("");
				createOrganizationTree(null, false);
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.organization_search_empty_title));
		builder.setMessage(getString(R.string.organization_search_empty_message));
		builder.setNeutralButton(getString(R.string.ok), neutralOnClickListener);

		alertDialog = builder.create();
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	private void createOrganizationTree(final Bundle bundle, boolean directSearch) {
		DebugLogger.LogUtil.debug(TAG, "@createOrganizationTree : process");

		// An open progress dialog is retitled and kept rather than replaced.
		// processOrganizationMessage dismisses it after the build.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setTitle(getString(R.string.organization_waiting));
			progressDialog.setMessage(getString(R.string.waiting));
			progressDialog.setCancelable(false);
		}

		Message message = Message.obtain();
		message.what = presenceAddMessage;
		// Stored in a field, not in the message, so the handler reads the value current when the
		// message is processed. A later call before then overrides it for an earlier queued build.
		this.directSearch = directSearch;
		message.obj = (Object) bundle;

		// Without a handler, no tree is built.
		if (mainHandler != null) {
			mainHandler.sendMessage(message);
		}
	}

	private boolean directSearch;

	/*
	 * Delete registered Member.
	 */
	private void deleteMember(int memberKey) {
		// Same flow as addToPresenceMember: a progress dialog, a 5000 ms timeout, and request code
		// 40008 with 0 in arg1 and the member key in arg2. Client types other than PREMIUM and
		// BASIC do nothing.
		if (accountManager.getClientType() == VersionConfig.ClientType.PREMIUM) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(getString(R.string.request_server));
			progressDialog.setMessage(getString(R.string.waiting));
			progressDialog.setCancelable(false);
			progressDialog.show();

			progressHandler.sendEmptyMessageDelayed(MSG_PROGRESS_TIMEOUT, PROGRESS_TIMEOUT_MS);

			if (SIPService.commonHandler != null) {
				Message message = Message.obtain();
				message.what = 40008;
				message.arg1 = 0;
				message.arg2 = memberKey;
				SIPService.commonHandler.sendMessage(message);
			} else {
				DebugLogger.LogUtil.error(TAG, "@deleteMember : SIPService.mHandler is null");
			}
		} else if (accountManager.getClientType() == VersionConfig.ClientType.BASIC) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(getString(R.string.request_server));
			progressDialog.setMessage(getString(R.string.waiting));
			progressDialog.setCancelable(false);
			progressDialog.show();

			progressHandler.sendEmptyMessageDelayed(MSG_PROGRESS_TIMEOUT, PROGRESS_TIMEOUT_MS);

			if (SIPService.commonHandler != null) {
				Message message = Message.obtain();
				message.what = 40008;
				message.arg1 = 0;
				message.arg2 = memberKey;
				SIPService.commonHandler.sendMessage(message);
			} else {
				DebugLogger.LogUtil.error(TAG, "@deleteMember : SIPService.mHandler is null");
			}
		}
	}

	/*
	 * Get Number list added member
	 */
	private ArrayList<String> getNumberList(OrganizationItem item) {
		DebugLogger.LogUtil.debug(TAG, "@getNumberList : process");
		// Order is desktop phones 1 to 3, then cellular, office and home. TextUtils.isEmpty skips
		// both null and empty values, so a member with only desktop phone 2 and a cellular number
		// yields a two-element list and gets the chooser.
		ArrayList<String> numberList = new ArrayList<String>();

		if (!TextUtils.isEmpty(item.getDesktopPhone1()))
			numberList.add(item.getDesktopPhone1());
		if (!TextUtils.isEmpty(item.getDesktopPhone2()))
			numberList.add(item.getDesktopPhone2());
		if (!TextUtils.isEmpty(item.getDesktopPhone3()))
			numberList.add(item.getDesktopPhone3());
		if (!TextUtils.isEmpty(item.getCellularPhone()))
			numberList.add(item.getCellularPhone());
		if (!TextUtils.isEmpty(item.getOfficeTelephone()))
			numberList.add(item.getOfficeTelephone());
		if (!TextUtils.isEmpty(item.getHomeTelephone()))
			numberList.add(item.getHomeTelephone());

		return numberList;
	}

	private void processAddMultiMember() {
		DebugLogger.LogUtil.debug(TAG, "@processAddMultiMember : process");

		// Runs after a successful member info reply. It clears the selection and the stored keys,
		// hides the bar, and redraws the checkboxes, while edit mode stays on. A null key array
		// means no multi-add is pending, so nothing changes.
		if (tempAddMemberKeys != null) {
			selectedMembers.clear();
			tempAddMemberKeys = null;

			updateSelectedCount();

			if (simpleAdapter != null) {
				simpleAdapter.setCheckedIds(selectedMembers);
				startRefreshOrganizationThread();
			} else {
				DebugLogger.LogUtil.error(TAG, "@processAddMultiMember : simpleAdapter is null");
			}
		} else {
			DebugLogger.LogUtil.error(TAG, "@processAddMultiMember : tempAddMemberKeys is null");
		}
	}

	// Dispatcher for every mainHandler message. It runs on the main thread, so the loads it
	// performs and the runOnUiThread blocks it posts complete before it returns.
	@SuppressWarnings("unchecked")
	private void processOrganizationMessage(Message msg) {
		if (msg.what == presenceAddMessage) {
			DebugLogger.LogUtil.debug(TAG, "@processOrganizationHandler : MESSAGE_CREATE_ORGANIZATION");

			Bundle bundle = (Bundle) msg.obj;

			// With no bundle, a fresh TreeManager is loaded. A search by directSearchWord is used
			// when that word is set and directSearch is true, and the full organization is loaded
			// otherwise.
			if (bundle == null) {
				treeManager = new TreeManagerImpl<Long>();
				OrgTreeLoader<Long> orgLoader = new OrgTreeLoader<Long>(treeManager);
				ArrayList<OrganizationItem> changeList = null;

				if ((!TextUtils.isEmpty(directSearchWord)) && directSearch) {
					DebugLogger.LogUtil.debug(TAG, "@processOrganizationHandler : mDirectSearchWord [" + directSearchWord + "]");

					changeList = orgLoader.searchOrganization(getApplicationContext(), directSearchWord);
				} else {
					changeList = orgLoader.loadOrganization(getApplicationContext());
				}

				// The list is set before the nodes are added, so the row ids created below and the
				// list indexes come from the same load.
				organizationList = changeList;
				demoNodes = orgLoader.getNodeIds();
				levelNumber = orgLoader.getLevelCount();

				// Each entry becomes a tree node whose id is its index, passed with its demoNodes
				// value, so ids run 0 to n-1 in list order.
				if (demoNodes != null) {
					for (int index = 0; index < demoNodes.length; index++) {
						orgLoader.addSequential((long) index, demoNodes[index]);
					}
				} else {
					// With no node data, the tree is cleared and the empty dialog is shown. That
					// dialog finishes the activity when confirmed.
					DebugLogger.LogUtil.error(TAG, "@processOrganizationHandler : DEMO_NODES is null!!!");
					treeManager.clear();
					createOrganizationEmptyDialog();
				}

				DebugLogger.LogUtil.debug(TAG, treeManager.toString());

				treeType = TreeType.SIMPLE;
				treeCollapsible = true;
			} else {
				// Restoring takes the tree, its type and the collapsible flag from the bundle,
				// with defaults when they are missing. organizationList, demoNodes and levelNumber
				// keep whatever values they already hold.
				treeManager = (TreeManager<Long>) bundle.getSerializable("treeManager");
				if (treeManager == null) {
					treeManager = new TreeManagerImpl<Long>();
				}
				treeType = (TreeType) bundle.getSerializable("treeType");
				if (treeType == null) {
					treeType = TreeType.SIMPLE;
				}
				treeCollapsible = bundle.getBoolean("collapsible");
			}

			if (demoNodes != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A level count of 0 is treated like an empty organization. Otherwise both
						// adapters are built against the same tree, and treeType picks which one
						// is bound.
						if (levelNumber > 0) {
							fancyAdapter = new LevelOrganizationAdapter(OrganizationActivity.this, selectedRowIds, treeManager, levelNumber);
							simpleAdapter = new OrganizationTreeAdapter(OrganizationActivity.this, selectedRowIds, treeManager, levelNumber, itemClickListener);

							simpleAdapter.setMembers(organizationList);
							simpleAdapter.setCheckedIds(selectedMembers);
							simpleAdapter.setCheckMode(editMode);
							setTreeAdapter(treeType);
							setCollapsible(treeCollapsible);
							// Everything is collapsed first. A direct search then expands every
							// node under root 0 so matches are visible, and a normal load opens
							// only the root's first level.
							treeManager.collapse(null);

							if ((!TextUtils.isEmpty(directSearchWord)) && directSearch) {
								treeManager.expandAll(0L);
							} else {
								treeManager.expandItem(0L);
							}

							if (treeView != null) {
								int posFirst = treeView.getFirstVisiblePosition();
								int posLast = treeView.getLastVisiblePosition();
								long firstvisiblelistId = treeView.getItemIdAtPosition(posFirst);

								DebugLogger.LogUtil.debug(TAG, "@processOrganizationHandler : posFirst [" + posFirst + "] posLast [" + posLast + "] id [" + firstvisiblelistId + "]");

								// Id 0 is the root, so the depth bar shows the top department name
								// after a fresh build.
								updateDepthBar(0L);
								// The count passed is last minus first position plus one. For
								// example, positions 3 to 10 request 8 items starting at the first
								// visible id.
								requestUserPicture(firstvisiblelistId, posLast - posFirst + 1);
							}
						} else {
							DebugLogger.LogUtil.error(TAG, "@processOrganizationHandler : LEVEL_NUMBER is 0!!!");
							treeManager.clear();
							createOrganizationEmptyDialog();
						}
					}
				});
			}

			// Runs even when the load produced no list, so the picture manager always tracks the
			// current tree's rows.
			contactManager.setOrganizationList(organizationList);

			if ((progressDialog != null) && (progressDialog.isShowing())) {
				progressDialog.dismiss();
			}
		} else if (msg.what == searchMessage) {
			DebugLogger.LogUtil.debug(TAG, "@processOrganizationHandler : MESSAGE_SEARCH_ORGANIZATION");

			DebugLogger.LogUtil.debug(TAG, "@processOrganizationHandler : mSearchKeyword [" + searchKeyword + "]");
			// Searching always builds a new tree from searchKeyword. Unlike a full load, it
			// applies no collapse or expand afterwards.
			treeManager = new TreeManagerImpl<Long>();
			OrgTreeLoader<Long> orgLoader = new OrgTreeLoader<Long>(treeManager);
			organizationList = orgLoader.searchOrganization(getApplicationContext(), searchKeyword);

			demoNodes = orgLoader.getNodeIds();
			levelNumber = orgLoader.getLevelCount();

			if (demoNodes != null) {
				for (int index = 0; index < demoNodes.length; index++) {
					orgLoader.addSequential((long) index, demoNodes[index]);
				}

				DebugLogger.LogUtil.debug(TAG, treeManager.toString());

				treeType = TreeType.SIMPLE;
				treeCollapsible = true;

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (levelNumber > 0) {
							// The first member row in the results decides the scroll target.
							// setTreeAdapter then selects its cursor position, so the first hit is
							// on screen.
							for (int index = 0; index < organizationList.size(); index++) {
								if (organizationList.get(index).isMember() == true) {
									lastItemPos = organizationList.get(index).getCursorPosition();
									break;
								}
							}

							fancyAdapter = new LevelOrganizationAdapter(OrganizationActivity.this, selectedRowIds, treeManager, levelNumber);
							simpleAdapter = new OrganizationTreeAdapter(OrganizationActivity.this, selectedRowIds, treeManager, levelNumber, itemClickListener);

							simpleAdapter.setMembers(organizationList);
							simpleAdapter.setCheckedIds(selectedMembers);
							simpleAdapter.setCheckMode(editMode);
							setTreeAdapter(treeType);
							setCollapsible(treeCollapsible);
						} else {
							DebugLogger.LogUtil.error(TAG, "@processOrganizationHandler : LEVEL_NUMBER is 0!!!");
							treeManager.clear();
							createOrganizationSearchEmptyDialog();
						}
					}
				});
			} else {
				DebugLogger.LogUtil.error(TAG, "@processOrganizationHandler : DEMO_NODES is null!!!");
				treeManager.clear();
				// Results with no node data show the search-empty dialog, whose OK button returns
				// to the full tree.
				createOrganizationSearchEmptyDialog();
			}

			contactManager.setOrganizationList(organizationList);

			if ((progressDialog != null) && (progressDialog.isShowing())) {
				progressDialog.dismiss();
			}
		} else if (msg.what == pictureRefreshMessage) {
			DebugLogger.LogUtil.debug(TAG, "@processOrganizationHandler : MESSAGE_REFRESH_ORGANIZATION_PICTURE");

			if (simpleAdapter != null) {
				startRefreshOrganizationThread();
			} else {
				DebugLogger.LogUtil.error(TAG, "@processOrganizationHandler : simpleAdapter is null");
			}
		} else if (msg.what == checkResultMessage) {
			DebugLogger.LogUtil.debug(TAG, "@processOrganizationHandler : MESSAGE_CHECK_RESULT_ORGANIZATION");

			if (mainHandler != null) {
				// The reply arrived, so the pending check timeout is cancelled.
				mainHandler.removeMessages(checkTimeoutMessage);
			}

			Bundle data = msg.getData();
			String errMsg = "";
			boolean success = data.getBoolean("is_success");

			if (success) {
				DebugLogger.LogUtil.debug(TAG, "@processOrganizationHandler : success");

				// A changed organization shows an update progress dialog and arms the 5-minute
				// timeout. It then returns without rebuilding and waits for updateResultMessage or
				// the timeout.
				if (data.getBoolean("is_changed")) {
					DebugLogger.LogUtil.debug(TAG, "@processOrganizationHandler : need update organization");

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					progressDialog = new ProgressDialog(this);
					progressDialog.setTitle(getString(R.string.organization_update_waiting));
					progressDialog.setMessage(getString(R.string.waiting));
					progressDialog.setCancelable(false);
					progressDialog.show();

					mainHandler.sendEmptyMessageDelayed(updateTimeoutMessage, UPDATE_TIMEOUT_MS);

					return;
				} else {
					DebugLogger.LogUtil.debug(TAG, "@processOrganizationHandler : no need update organization");
				}
			} else {
				errMsg = "@processOrganizationHandler : error";
				DebugLogger.LogUtil.error(TAG, errMsg);
			}

			// No change, or a failed check, rebuilds with directSearch true. The tree from
			// onCreate is replaced by a fresh load, and the search word applies again.
			createOrganizationTree(null, true);
		} else if (msg.what == checkTimeoutMessage) {
			// Only logged: the tree posted in onCreate is already built from local data.
			DebugLogger.LogUtil.error(TAG, "@processOrganizationHandler : MESSAGE_TIMEOUT_CHECK_ORGANIZATION");
		} else if (msg.what == updateResultMessage) {
			DebugLogger.LogUtil.debug(TAG, "@processOrganizationHandler : MESSAGE_UPDATE_RESULT_ORGANIZATION");

			// The reply cancels the update timeout. Success or failure, the tree is rebuilt from
			// whatever is now stored locally.
			mainHandler.removeMessages(updateTimeoutMessage);

			Bundle data = msg.getData();
			String errMsg = "";
			boolean success = data.getBoolean("is_success");

			if (success) {
				DebugLogger.LogUtil.debug(TAG, "@processOrganizationHandler : organization download success");

				if ((alertDialog != null) && (alertDialog.isShowing())) {
					alertDialog.dismiss();
				}
			} else {
				errMsg = "@processOrganizationHandler : organization download failed";
				DebugLogger.LogUtil.error(TAG, errMsg);
			}

			createOrganizationTree(null, true);
		} else if (msg.what == updateTimeoutMessage) {
			DebugLogger.LogUtil.error(TAG, "@processOrganizationHandler : MESSAGE_TIMEOUT_UPDATE_ORGANIZATION");

			// If the update never answered, the user is warned and the tree is rebuilt from the
			// existing local rows.
			WidgetManager.showSnackBar(OrganizationActivity.this, getString(R.string.organization_not_update_warning), Snackbar.SnackbarDuration.LENGTH_SHORT);
			createOrganizationTree(null, true);
		} else if (msg.what == viewToggleMessage) {
			DebugLogger.LogUtil.debug(TAG, "@processOrganizationHandler : MESSAGE_ORG_VIEW_EN_OR_DIS");

			boolean isOrgViewVisible = false;
			// An arg1 of 1 means the view stays enabled and nothing happens. Any other value
			// deletes all organization rows, warns the user, and closes the screen.
			if (msg.arg1 == 1) {
				isOrgViewVisible = true;
			}

			if (!isOrgViewVisible) {
				contactDatabase.deleteAllOrganization();
				WidgetManager.showSnackBar(OrganizationActivity.this, getString(R.string.organization_disable_warning), Snackbar.SnackbarDuration.LENGTH_SHORT);

				finish();
			}
		} else if (msg.what == MSG_ORG_MEMBER_GET_INFO_RESULT) {
			DebugLogger.LogUtil.debug(TAG, "@processOrganizationHandler : MESSAGE_ORG_MEMBER_GET_INFO_RESULT");

			// Both the dialog and its timeout are cleared before the result is shown, so the
			// timeout cannot report a second failure.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			progressHandler.removeMessages(MSG_PROGRESS_TIMEOUT);

			String toast_msg;
			if (msg.arg1 == 1) {
				DebugLogger.LogUtil.debug(TAG, "@processOrganizationHandler : get organization member info success");

				processAddMultiMember();

				toast_msg = getString(R.string.the_user_successfully_added);
			} else {
				DebugLogger.LogUtil.error(TAG, "@processOrganizationHandler : get organization member info failed");

				toast_msg = getString(R.string.adding_the_user_failed);
			}

			WidgetManager.showSnackBar(OrganizationActivity.this, toast_msg, Snackbar.SnackbarDuration.LENGTH_SHORT);
		} else if (msg.what == MSG_ORG_MEMBER_ADD_RESULT) {
			DebugLogger.LogUtil.debug(TAG, "@processOrganizationHandler : MESSAGE_ORG_MEMBER_ADD_RESULT");

			// A non-zero arg1 is a failure. 274 selects the member_list_is_full text, 273 the
			// member_already_exists text, and any other value the general add failure text.
			if (!(msg.arg1 == 0)) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				progressHandler.removeMessages(MSG_PROGRESS_TIMEOUT);

				DebugLogger.LogUtil.error(TAG, "@processOrganizationHandler : organization member add failed");

				int errMsgId = R.string.adding_the_user_failed;
				if (msg.arg1 == 274) {
					errMsgId = R.string.member_list_is_full;
				} else if (msg.arg1 == 273) {
					errMsgId = R.string.member_already_exists;
				}
				String toastMsg = getString(errMsgId);

				WidgetManager.showSnackBar(OrganizationActivity.this, toastMsg, Snackbar.SnackbarDuration.LENGTH_SHORT);
			} else {
				// On success the progress dialog and its 30000 ms timeout stay active. The
				// MSG_ORG_MEMBER_GET_INFO_RESULT branch or the timeout closes them.
				DebugLogger.LogUtil.debug(TAG, "@processOrganizationHandler : organization member add success");

				// The payload is only logged as hex here.
				byte keyAndData[] = msg.getData().getByteArray("key_and_data");
				DebugLogger.LogUtil.debug(TAG, "@processOrganizationHandler : keyAndData [" + CommonUtils.bytesToHex(keyAndData) + "]");

				if (SIPService.commonHandler != null) {
					Message message = Message.obtain();
					// Request code 40014 resends the keys saved by addSelectedMembersToPresence.
					// If they were already cleared, the "keys" entry is null.
					message.what = 40014;
					Bundle memberListData = new Bundle();
					memberListData.putIntArray("keys", tempAddMemberKeys);
					message.setData(memberListData);
					SIPService.commonHandler.sendMessage(message);
				} else {
					DebugLogger.LogUtil.error(TAG, "@processOrganizationHandler : SIPService.mHandler is null");
				}
			}
		}
	}

	private void processProgressMessage(Message msg) {
		// Acts only while a progress dialog is showing. A timeout that fires after a reply already
		// closed the dialog therefore does nothing.
		if (progressDialog != null && progressDialog.isShowing()) {
			DebugLogger.LogUtil.debug(TAG, "@processOrganizationProgressHandler : progress dialog dismissed");
			progressDialog.dismiss();

			WidgetManager.showSnackBar(OrganizationActivity.this, getString(R.string.failed_request_server), Snackbar.SnackbarDuration.LENGTH_SHORT);
		}
	}

	/**
	 * @param firstvisiblelistId
	 * first visible list id
	 *
	 * @param lastvisiblelistIdnumber
	 * number of visible list items
	 */
	private void requestUserPicture(long firstvisiblelistId, int lastvisiblelistIdnumber) {
		DebugLogger.LogUtil.debug(TAG, "@requestUserPicture : process itemId [" + firstvisiblelistId + "] count [" + lastvisiblelistIdnumber + "]");
		String errMsg;

		if (organizationList == null) {
			errMsg = "@requestUserPicture : mOrganizationList is null";
			DebugLogger.LogUtil.error(TAG, errMsg);
			return;
		}

		if (organizationList.size() <= 0) {
			errMsg = "@requestUserPicture : mOrganizationList is empty";
			DebugLogger.LogUtil.error(TAG, errMsg);
			return;
		}

		// Walks count positions starting at the first visible row id. With id 5, count 4 and a
		// list of 7, positions 5 and 6 are checked, and 7 and 8 are logged as out of bounds.
		for (int index = 0; index < lastvisiblelistIdnumber; index++) {
			int position = (int) firstvisiblelistId + index;

			if (position > organizationList.size() - 1) {
				errMsg = "@requestUserPicture : position is out of bound";
				DebugLogger.LogUtil.error(TAG, errMsg);
				continue;
			}

			OrganizationItem member = organizationList.get(position);
			if (member == null) {
				errMsg = "@requestUserPicture : item is null";
				DebugLogger.LogUtil.error(TAG, errMsg);
				continue;
			}

			// Department rows, unregistered members (registered other than 1) and members already
			// requested are skipped.
			if (!member.isMember()) {
				errMsg = "@requestUserPicture : item is not member";
				DebugLogger.LogUtil.error(TAG, errMsg);
				continue;
			}

			int memberKey = member.getMemberKey();
			boolean isUcsUser = member.isUcsMember();
			boolean registered = (member.getRegistered() == 1) ? true : false;

			if (!registered) {
				errMsg = "@requestUserPicture : user is not registered";
				DebugLogger.LogUtil.error(TAG, errMsg);
				continue;
			}

			if (contactManager.isRequsetPictureDone(member)) {
				errMsg = "@requestUserPicture : user picture already request";
				DebugLogger.LogUtil.error(TAG, errMsg);
				continue;
			}

			DebugLogger.LogUtil.debug(TAG, "@requestUserPicture : request memberKey [" + memberKey + "] isUcsUser [" + isUcsUser + "]");
			// Marked as requested before the send. If the service handler is missing, the member
			// is still marked and is not asked for again.
			contactManager.setIsRequsetPictureDone(position, true);

			if (SIPService.commonHandler != null) {
				Message message = Message.obtain();
				message.what = 40019;
				message.arg1 = memberKey;
				// Request code 40019 takes the member key in arg1 and 1 or 0 for the UCS flag in
				// arg2.
				message.arg2 = isUcsUser ? 1 : 0;
				SIPService.commonHandler.sendMessage(message);
			} else {
				errMsg = "@requestUserPicture : SIPService.mHandler is null";
				DebugLogger.LogUtil.error(TAG, errMsg);
			}
		}
	}

	private void startFeatureActivity(OrganizationItem member) {
		DebugLogger.LogUtil.debug(TAG, "@startFeatureActiviy : process");

		int memberKey = member.getMemberKey();

		// The destination is chosen in order: a presence-list member opens
		// PresenceFeatureActivity, the user's own key opens MyFeatureActivity, and any other
		// member with an organization row opens OrganizationFeatureActivity. Failed lookups are
		// only logged.
		Cursor presenceMemberCursor = contactDatabase.queryPresenceMember(memberKey, true);
		if (presenceMemberCursor != null) {
			if (presenceMemberCursor.getCount() > 0) {
				DebugLogger.LogUtil.debug(TAG, "@startFeatureActiviy : presence memberKey [" + memberKey + "] name [" + presenceMemberCursor.getString(presenceMemberCursor.getColumnIndex("first_name")) + "]");

				Intent startIntent = new Intent(getApplicationContext(), PresenceFeatureActivity.class);
				startIntent.putExtra("primary_key", presenceMemberCursor.getInt(presenceMemberCursor.getColumnIndex("_id")));
				startIntent.putExtra("key", presenceMemberCursor.getInt(presenceMemberCursor.getColumnIndex("member_key")));
				startIntent.putExtra("from", 10);

				// The cursor is closed only after both values have been read into the intent.
				presenceMemberCursor.close();

				startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(startIntent);
			} else {
				presenceMemberCursor.close();

				if (memberKey == CommonPrefs.getUserKey(getApplicationContext())) {
					DebugLogger.LogUtil.debug(TAG, "@startFeatureActiviy : my memberKey [" + memberKey + "]");

					Intent startIntent = new Intent(getApplicationContext(), MyFeatureActivity.class);

					startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(startIntent);
				} else {
					boolean isUcsMember = member.isUcsMember();
					String strFirstName = member.getFirstName();
					String strDepartment = member.getOfficeDepartment();
					String strOfficeTitle = member.getOfficialTitle();
					String strPosition = member.getPositionName();
					String strDesktopPhone = member.getDesktopPhone1();
					String strCellPhone = member.getCellularPhone();

					// The organization row supplies the primary key, the member key and the
					// registered flag. The remaining extras come from the in-memory item.
					Cursor organizationMemberCursor = contactDatabase.queryOrganizationMember(memberKey);
					if (organizationMemberCursor != null) {
						if (organizationMemberCursor.getCount() > 0) {
							DebugLogger.LogUtil.debug(TAG, "@startFeatureActiviy : organization memberKey [" + memberKey + "] strFirstName [" + strFirstName + "]");

							Intent startIntent = new Intent(getApplicationContext(), OrganizationFeatureActivity.class);

							startIntent.putExtra("primary_key", organizationMemberCursor.getInt(organizationMemberCursor.getColumnIndex("_id")));
							startIntent.putExtra("key", organizationMemberCursor.getInt(organizationMemberCursor.getColumnIndex("member_key")));
							startIntent.putExtra("from", 10);
							startIntent.putExtra("is_ucs_member", isUcsMember);
							startIntent.putExtra("first_name", strFirstName);
							startIntent.putExtra("department", strDepartment);
							startIntent.putExtra("office_title", strOfficeTitle);
							startIntent.putExtra("position", strPosition);
							startIntent.putExtra("desktop_phone1", strDesktopPhone);
							startIntent.putExtra("cellular_phone", strCellPhone);
							startIntent.putExtra("is_registered", organizationMemberCursor.getInt(organizationMemberCursor.getColumnIndex("registered")));

							organizationMemberCursor.close();

							startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(startIntent);
						} else {
							DebugLogger.LogUtil.debug(TAG, "@startFeatureActiviy : c is empty");
						}

						// The success branch has already closed the cursor, so it is closed here
						// only when the empty branch left it open.
						if (!organizationMemberCursor.isClosed()) {
							organizationMemberCursor.close();
						}
					} else {
						DebugLogger.LogUtil.error(TAG, "@startFeatureActiviy : c is null");
					}
				}
			}
		} else {
			DebugLogger.LogUtil.error(TAG, "@startFeatureActiviy : c is null");
		}
	}

	private void startRefreshOrganizationThread() {
		DebugLogger.LogUtil.debug(TAG, "@startRefreshOrganizationThread : process");

		// Posts a refresh of simpleAdapter to the UI thread without starting a thread. The null
		// check sits inside the Runnable because the adapter field can change before it runs.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (simpleAdapter != null) {
					simpleAdapter.refresh();
				}
			}
		});
	}

	private void updateDepthBar(long firstvisibleId) {
		String errMsg = "";
		if (organizationList == null) {
			errMsg = "@updateDepthBar : mOrganizationList is null";
			DebugLogger.LogUtil.error(TAG, errMsg);
			return;
		}

		if (organizationList.size() <= 0) {
			errMsg = "@updateDepthBar : mOrganizationList is empty";
			DebugLogger.LogUtil.error(TAG, errMsg);
			return;
		}

		DebugLogger.LogUtil.debug(TAG, "@updateDepthBar : process itemId [" + firstvisibleId + "]");

		// Row 0 shows the root department name directly.
		if (firstvisibleId == 0) {
			String name = organizationList.get(0).getOfficeDepartment();
			depthText.setText(" > " + name);
		} else {
			// Walks up as many levels as the row's tree depth, starting from the row's department
			// key. Each found department is prepended and its parent_key becomes the next key. For
			// depth 2 with department "Sales" under "Corp", the text becomes " > Corp > Sales".
			int itemDepth = treeManager.getDepth(firstvisibleId);
			int parentKey = organizationList.get((int) firstvisibleId).getDepartmentKey();
			String addName = "";
			int index = 0;

			// Walk up the department hierarchy, prepending each parent name
			while (index < itemDepth) {
				Cursor organizationCursor = contactDatabase.fetchOrganizationByDepartmentKey(parentKey);
				// A missing department row leaves the name and parentKey unchanged, but the loop
				// still counts that level, so the walk never runs past itemDepth steps.
				if (organizationCursor != null) {
					if (organizationCursor.getCount() > 0) {
						String name = organizationCursor.getString(organizationCursor.getColumnIndex("office_department"));

						if (index != 0) {
							addName = name + " > " + addName;
						} else {
							addName = name;
						}
						parentKey = organizationCursor.getInt(organizationCursor.getColumnIndex("parent_key"));
					}
					organizationCursor.close();
				}
				index++;
			}

			DebugLogger.LogUtil.debug(TAG, "@updateDepthBar : addName [" + addName + "]");
			depthText.setText(" > " + addName);
		}
	}

	/**
	 * when select member in edit mode
	 * @param viewPositionId
	 * row id of the clicked view
	 *
	 * @param itemPositionId
	 * row id of the member item
	 *
	 * @param item
	 * is single member Item
	 */
	protected void checkEditMemberForAddToPresence(long viewPositionId, long itemPositionId, OrganizationItem item) {
		DebugLogger.LogUtil.debug(TAG, "@checkEditMembeForAddToPresence : process");
		String errMsg = "";

		// Checks run in order: the user's own row, then a row id mismatch (ignored silently), then
		// a member not flagged as UCS, then a member already in the presence list. Only a row that
		// passes all four can be toggled.
		if (item.getMemberKey() == CommonPrefs.getUserKey(getApplicationContext())) {
			errMsg = "@checkEditMembeForAddToPresence : select my view -> return";
			DebugLogger.LogUtil.error(TAG, errMsg);

			WidgetManager.showSnackBar(OrganizationActivity.this, getString(R.string.you_can_not_select_yourself), Snackbar.SnackbarDuration.LENGTH_SHORT);
			return;
		}

		if (viewPositionId != itemPositionId) {
			errMsg = "@checkEditMembeForAddToPresence : row id is not matched";
			DebugLogger.LogUtil.error(TAG, errMsg);
			return;
		}

		String name = item.getFirstName();
		DebugLogger.LogUtil.debug(TAG, "@checkEditMembeForAddToPresence : name [" + name + "]");

		if (!item.isUcsMember()) {
			errMsg = "@checkEditMembeForAddToPresence : member is not UCS user";
			DebugLogger.LogUtil.error(TAG, errMsg);

			String msg = name + getString(R.string.org_not_ucs_presence_warning);
			WidgetManager.showSnackBar(OrganizationActivity.this, msg, Snackbar.SnackbarDuration.LENGTH_SHORT);
			return;
		}

		int memberKey = item.getMemberKey();
		DebugLogger.LogUtil.debug(TAG, "@checkEditMembeForAddToPresence : memberKey [" + memberKey + "]");

		Cursor presenceMemberCursor = contactDatabase.fetchPresenceMember(memberKey, true);
		if (presenceMemberCursor != null) {
			// moveToFirst returning false means no presence row exists yet, so the member may be
			// selected.
			if (presenceMemberCursor.moveToFirst() == false) {

				// Deselecting needs no limit check. Only a new selection is counted against the
				// free slots.
				if (selectedMembers.containsKey(itemPositionId)) {
					selectedMembers.remove(itemPositionId);
				} else {
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					int myPresenceMemLimit = sharedPrefs.getInt("limit_presence_entry_count_pref", 200);

					int cLocalPreCount = contactDatabase.fetchAllPresenceMembersCount(true);
					DebugLogger.LogUtil.debug(TAG, "@checkEditMembeForAddToPresence : myPresenceMemLimit [" + myPresenceMemLimit + "] cLocalPreCount [" + cLocalPreCount + "]");

					// The limit defaults to 200. A selection is refused when the stored count is
					// negative or the free slots do not exceed the current selection. With limit
					// 200 and 198 stored, one earlier selection allows a second (2 <= 1 is false),
					// and a third is then refused (2 <= 2).
					if (cLocalPreCount < 0 || (myPresenceMemLimit - cLocalPreCount) <= selectedMembers.size()) {
						errMsg = "@checkEditMembeForAddToPresence : presence member count over";
						DebugLogger.LogUtil.error(TAG, errMsg);

						WidgetManager.showSnackBar(OrganizationActivity.this, getString(R.string.member_list_is_full), Snackbar.SnackbarDuration.LENGTH_SHORT);
					} else {
						selectedMembers.put(itemPositionId, itemPositionId);
					}
				}

				// The adapter gets the updated map and redraws before the bar is updated, so
				// checkboxes and bar match.
				if (simpleAdapter != null) {
					simpleAdapter.setCheckedIds(selectedMembers);
					startRefreshOrganizationThread();
				} else {
					errMsg = "@checkEditMembeForAddToPresence : simpleAdapter is null";
					DebugLogger.LogUtil.error(TAG, errMsg);
				}

				updateSelectedCount();
			} else {
				errMsg = "@checkEditMembeForAddToPresence : member is already add presence";
				DebugLogger.LogUtil.error(TAG, errMsg);

				String msg = name + getString(R.string.org_presence_add_already_add_warning);
				WidgetManager.showSnackBar(OrganizationActivity.this, msg, Snackbar.SnackbarDuration.LENGTH_SHORT);
			}
			presenceMemberCursor.close();
		} else {
			errMsg = "@checkEditMembeForAddToPresence : c is null";
			DebugLogger.LogUtil.error(TAG, errMsg);
		}
	}

	protected void searchOrganizationTree() {
		DebugLogger.LogUtil.debug(TAG, "@searchOrganizationTree : process");

		// Any progress dialog is closed first, including in the branch below that shows no new
		// one.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (mainHandler != null) {
			// If a search is still queued, a second request removes it and queues nothing, so
			// neither search runs.
			if (mainHandler.hasMessages(searchMessage)) {
				mainHandler.removeMessages(searchMessage);
				DebugLogger.LogUtil.warn(TAG, "@searchOrganizationTree : process on going message -> ignore");
			} else {
				progressDialog = new ProgressDialog(this);
				if (!TextUtils.isEmpty(searchKeyword)) {
					progressDialog.setTitle(getString(R.string.searching));
				} else {
					progressDialog.setTitle(getString(R.string.organization_waiting));
				}

				progressDialog.setMessage(getString(R.string.waiting));
				progressDialog.setCancelable(false);
				progressDialog.show();

				// The 100 ms delay hands control back to the main loop first, so the progress
				// dialog can appear before the search runs on the main thread.
				mainHandler.sendEmptyMessageDelayed(searchMessage, 100);
			}
		}
	}

	protected final void setCollapsible(boolean collapsible) {
		// Saved by onSaveInstanceState as well as applied to the view.
		this.collapsible = collapsible;
		treeView.setCollapsible(collapsible);
	}

	protected final void setTreeAdapter(TreeType treeType) {
		treeView.setEmptyView(emptyView);
		currentTreeType = treeType;

		// Only FANCY selects the level adapter. Every other value binds simpleAdapter, the one
		// that receives members, check state and clicks.
		switch (treeType) {
		case FANCY:
			treeView.setAdapter(fancyAdapter);
			break;
		default:
			treeView.setAdapter(simpleAdapter);
			break;
		}

		if (treeView != null) {
			DebugLogger.LogUtil.debug(TAG, "@setTreeAdapter : lastItemPos [" + lastItemPos + "]");

			// lastItemPos is always reset to 0 after use, so only the bind right after a search
			// scrolls somewhere other than the top.
			if (lastItemPos >= 0) {
				treeView.setSelection(lastItemPos);
				lastItemPos = 0;
			} else {
				treeView.setSelection(0);
			}
		}
	}

	/*
	 * BACK KEY EVENT: leaves edit mode first
	 */
	@Override
	public void onBackPressed() {
		// Back first leaves edit mode and clears the selection, consuming the press. Only a second
		// press outside edit mode closes the screen.
		if (editMode) {
			editMode = false;
			selectedMembers.clear();

			updateSelectedCount();

			if (simpleAdapter != null) {
				simpleAdapter.setCheckedIds(selectedMembers);
				simpleAdapter.setCheckMode(editMode);
				startRefreshOrganizationThread();
				updateSelectedCount();
			} else {
				DebugLogger.LogUtil.error(TAG, "@onOptionsItemSelected : simpleAdapter is null");
			}
		} else {
			super.onBackPressed();
		}

		// Invalidate the options menu to refresh them
		this.invalidateOptionsMenu();

		if (optionMenu != null) {
			optionMenu.close();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		DebugLogger.LogUtil.debug(TAG, "@onConfigurationChanged : process");

		// Any orientation other than landscape or portrait closes the screen.
		if (config.orientation != Configuration.ORIENTATION_LANDSCAPE && config.orientation != Configuration.ORIENTATION_PORTRAIT) {
			finish();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		// acmi.id is the tree row id, the same id the TreeManager uses as its node key.
		long id = acmi.id;
		if (item.getItemId() == R.id.context_menu_collapse) {
			treeManager.collapse(id);
			return true;
		} else if (item.getItemId() == R.id.context_menu_expand_all) {
			treeManager.expandAll(id);
			return true;
		} else if (item.getItemId() == R.id.context_menu_expand_item) {
			treeManager.expandItem(id);
			return true;
		} else if (item.getItemId() == R.id.context_menu_delete) {
			// Removes the node from the current TreeManager only. organizationList and the
			// database keep the row.
			treeManager.delete(id);
			return true;
		} else {
			return super.onContextItemSelected(item);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DebugLogger.LogUtil.debug(TAG, "@onCreate : process");
		super.onCreate(savedInstanceState);
		WidgetManager.applyStatusBarColor(getWindow());
		setTitle(getString(R.string.organization));
		setContentView(R.layout.organization);

		// Shows the up arrow. onOptionsItemSelected handles it by finishing.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Instantiate the main handler, if needed
		if (mainHandler == null) {
			// The static handlers are reused by each new instance and repointed to it, so replies
			// queued for the old instance reach this one.
			mainHandler = new OrganizationHandler(this);
		} else {
			mainHandler.setActivity(this);
		}

		// Instantiate the progress handler, if needed
		if (progressHandler == null) {
			progressHandler = new ProgressHandler(this);
		} else {
			progressHandler.setActivity(this);
		}

		presenceEditLayout = (LinearLayout) findViewById(R.id.org_presence_edit_layout);
		presenceEditLayout.setVisibility(View.GONE);
		presenceOkButton = (Button) findViewById(R.id.org_presence_edit_ok);
		presenceOkButton.setOnClickListener(buttonClickListener);
		presenceCancelButton = (Button) findViewById(R.id.org_presence_edit_cancel);
		presenceCancelButton.setOnClickListener(buttonClickListener);

		searchEdit = (EditText) findViewById(R.id.organization_search_edit);
		searchEdit.addTextChangedListener(searchTextWatcher);
		searchEdit.setOnEditorActionListener(editorActionListener);
		searchClearButton = (ImageView) findViewById(R.id.organization_search_clear);
		searchClearButton.setOnClickListener(buttonClickListener);

		depthText = (TextView) findViewById(R.id.organization_depth_text);
		depthText.setSelected(true);

		emptyView = (TextView) findViewById(android.R.id.empty);

		accountManager = VersionConfig.getInstance(getApplicationContext());
		contactDatabase = SqliteDbAdapter.getInstance(getApplicationContext());

		// Setting the word fires searchTextWatcher with non-empty text, which only shows the clear
		// button. The tree itself is built by createOrganizationTree below.
		directSearchWord = getIntent().getStringExtra("search_word");
		if (!TextUtils.isEmpty(directSearchWord)) {
			searchEdit.setText(directSearchWord);
		}

		// Resets selection state for the new instance. With lastSelectCount at -1 and a count of
		// 0, the bar stays hidden without animating.
		selectedMembers.clear();
		updateSelectedCount();
		editMode = false;

		treeView = (TreeViewList) findViewById(R.id.mainTreeView);
		treeView.setOnScrollListener(this);
		// The two-argument getDrawable requires API 21, matching the TargetApi annotation on
		// onCreate.
		treeView.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider, getApplicationContext().getTheme()));
	    treeView.setDividerHeight(1);
	    treeView.setSelector(R.drawable.list_selector_background);

		// The shared picture manager must be set before the tree build posted below, because that
		// build hands it the loaded list.
		contactManager = OrganizationPictureManager.getInstance(getApplicationContext());

		// The local tree is queued before the update check, so stored data appears first. The
		// check's reply then triggers a second build.
		createOrganizationTree(null, true);
		checkOrganizationUpdate();

		ActivityStackManager.getInstance().addSubActivity(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
		long id = acmi.id;

		// The node for the pressed row decides which actions apply. A parent shows collapse when
		// expanded and the two expand actions when collapsed. A leaf hides all three, and delete
		// is left visible in every case.
		TreeNode<Long> node = treeManager.getNode(id);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.treelist_context_menu, menu);

		// Do not expand/collapse node if no children
		if (node.hasChildren()) {
			if (node.isExpanded()) {
				menu.findItem(R.id.context_menu_expand_item).setVisible(false);
				menu.findItem(R.id.context_menu_expand_all).setVisible(false);
			} else {
				menu.findItem(R.id.context_menu_collapse).setVisible(false);
			}
		} else {
			menu.findItem(R.id.context_menu_expand_item).setVisible(false);
			menu.findItem(R.id.context_menu_expand_all).setVisible(false);
			menu.findItem(R.id.context_menu_collapse).setVisible(false);
		}

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.tree_menu, menu);
		// Kept so onKeyUp, onBackPressed, onOptionsItemSelected and onResume can open or close the
		// menu directly.
		optionMenu = menu;
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		DebugLogger.LogUtil.debug(TAG, "@onDestroy : process");
		super.onDestroy();

		// Every mainHandler code is removed and the weak reference cleared, so replies that arrive
		// after destruction are dropped. The handler objects stay for the next onCreate.
		if (mainHandler != null) {
			mainHandler.removeMessages(presenceAddMessage);
			mainHandler.removeMessages(checkTimeoutMessage);
			mainHandler.removeMessages(searchMessage);
			mainHandler.removeMessages(pictureRefreshMessage);
			mainHandler.removeMessages(checkResultMessage);
			mainHandler.removeMessages(updateResultMessage);
			mainHandler.removeMessages(updateTimeoutMessage);
			mainHandler.removeMessages(viewToggleMessage);
			mainHandler.removeMessages(MSG_ORG_MEMBER_ADD_RESULT);
			mainHandler.removeMessages(MSG_ORG_MEMBER_GET_INFO_RESULT);
			mainHandler.clearActivityRef();
		}

		if (progressHandler != null) {
			progressHandler.removeMessages(MSG_PROGRESS_TIMEOUT);
			progressHandler.clearActivityRef();
		}

		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (optionMenu != null) {
			optionMenu.close();
		}

		optionMenu = null;

		ActivityStackManager.getInstance().removeSubActivity(this);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		DebugLogger.LogUtil.debug(TAG, "@onKeyUp : process keyCode [" + keyCode + "]");
		switch (keyCode) {
		// The hardware menu key opens the tree_menu item directly and is always consumed, even
		// when the menu is not yet created.
		case KeyEvent.KEYCODE_MENU:
			if (optionMenu != null) {
				boolean isPerformed = optionMenu.performIdentifierAction(R.id.tree_menu, 0);
				DebugLogger.LogUtil.debug(TAG, "@onKeyUp : isPerformed [" + isPerformed + "]");
			} else {
				DebugLogger.LogUtil.error(TAG, "@onKeyUp : optionMenu is null");
			}

			return true;
		}

		return super.onKeyUp(keyCode, msg);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.expand_all_menu_item) {
			treeManager.expandAll(null);
		} else if (item.getItemId() == R.id.collapse_all_menu_item) {
			treeManager.collapse(null);
		} else if (item.getItemId() == R.id.add_presence_menu_item) {
			// The edit toggle reads the item's current title, which onPrepareOptionsMenu sets from
			// editMode. The title shown when not editing switches edit mode on, and the other one
			// switches it off.
			if (item.getTitle().equals(getString(R.string.edit_presence_menu)) == true) {
				editMode = true;
			} else {
				editMode = false;
			}

			// Switching edit mode either way drops any selection, and the adapter redraws its
			// checkboxes for the new mode.
			selectedMembers.clear();

			if (simpleAdapter != null) {
				simpleAdapter.setCheckedIds(selectedMembers);
				simpleAdapter.setCheckMode(editMode);
				startRefreshOrganizationThread();
				updateSelectedCount();
			} else {
				DebugLogger.LogUtil.error(TAG, "@onOptionsItemSelected : simpleAdapter is null");
			}
		} else if (item.getItemId() == android.R.id.home) {
			finish();
		}

		super.onOptionsItemSelected(item);

		// Invalidate the options menu to refresh them
		this.invalidateOptionsMenu();

		if (optionMenu != null) {
			optionMenu.close();
		}

		if (getWindow() != null) {
			openOptionsMenu();
		}
		return true;
	}

	@Override
	protected void onPause() {
		DebugLogger.LogUtil.debug(TAG, "@onPause : process");
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Expects tree_menu to have a submenu holding add_presence_menu_item. The title set here
		// is what onOptionsItemSelected compares against.
		MenuItem presenceItem = menu.findItem(R.id.tree_menu).getSubMenu().findItem(R.id.add_presence_menu_item);
		if (editMode) {
			presenceItem.setTitle(getString(R.string.presence_option_cancel_edit_presence));
		} else {
			presenceItem.setTitle(getString(R.string.edit_presence_menu));
		}

		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	protected void onRestart() {
		DebugLogger.LogUtil.debug(TAG, "@onRestart : process");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		DebugLogger.LogUtil.debug(TAG, "@onResume : process");
		super.onResume();

		// Invalidate the options menu to refresh them
		this.invalidateOptionsMenu();

		if (optionMenu != null) {
			optionMenu.close();
		}

		if (getWindow() != null) {
			openOptionsMenu();
		}

		// Reapplies the selection and edit mode to an existing adapter, since both can change
		// while the screen is away.
		if (simpleAdapter != null) {
			simpleAdapter.setCheckedIds(selectedMembers);
			simpleAdapter.setCheckMode(editMode);
			startRefreshOrganizationThread();
		} else {
			DebugLogger.LogUtil.error(TAG, "@onResume : simpleAdapter is null");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the tree, the bound adapter type and the collapsible flag under the keys the
		// restore branch of processOrganizationMessage reads. currentTreeType is null if no
		// adapter was ever bound.
		outState.putSerializable("treeManager", treeManager);
		outState.putSerializable("treeType", currentTreeType);
		outState.putBoolean("collapsible", collapsible);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView v, int s) {
		DebugLogger.LogUtil.debug(TAG, "@onScrollStateChanged : scrollState [" + s + "]");

		switch (s) {
		case SCROLL_STATE_TOUCH_SCROLL:
			DebugLogger.LogUtil.debug(TAG, "@onScrollStateChanged : SCROLL_STATE_TOUCH_SCROLL");
			break;
		case SCROLL_STATE_FLING:
			DebugLogger.LogUtil.debug(TAG, "@onScrollStateChanged : SCROLL_STATE_FLING");
			break;
		// Work happens only when scrolling stops: the depth bar follows the first visible row, and
		// pictures are requested for all visible rows.
		case SCROLL_STATE_IDLE:
			DebugLogger.LogUtil.debug(TAG, "@onScrollStateChanged : SCROLL_STATE_IDLE");

			if (treeView != null) {
				int posFirst = treeView.getFirstVisiblePosition();
				int posLast = treeView.getLastVisiblePosition();
				long firstvisiblelistId = treeView.getItemIdAtPosition(posFirst);

				DebugLogger.LogUtil.debug(TAG, "@onScrollStateChanged : posFirst [" + posFirst + "] posLast [" + posLast + "] id [" + firstvisiblelistId + "]");

				updateDepthBar(firstvisiblelistId);
				requestUserPicture(firstvisiblelistId, posLast - posFirst + 1);
			}
			break;
		}
	}

	@Override
	protected void onStart() {
		DebugLogger.LogUtil.debug(TAG, "@onStart : process");
		super.onStart();

		// When keep-alive is enabled, the power-save stop is requested with a 1000 ms delay and
		// the application context as obj.
		if (KeepAliveService.isKeepAliveEnabled) {
			if (KeepAliveService.keepAliveHandler != null) {
				Message message = Message.obtain();
				message.what = KeepAliveService.MSG_STOP_POWER_SAVE;
				message.obj = getApplicationContext();
				KeepAliveService.keepAliveHandler.sendMessageDelayed(message, 1000);
			} else {
				DebugLogger.LogUtil.error(TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
			}
		}
	}

	@Override
	protected void onStop() {
		DebugLogger.LogUtil.debug(TAG, "@onStop : process");
		super.onStop();

		// The power-save start is sent only when this app's task is in the background. Unlike
		// onStart, it does not check isKeepAliveEnabled.
		if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext())) {
			if (KeepAliveService.keepAliveHandler != null) {
				Message message = Message.obtain();
				message.what = KeepAliveService.MSG_START_POWER_SAVE;
				message.obj = getApplicationContext();
				KeepAliveService.keepAliveHandler.sendMessageDelayed(message, 1000);
			} else {
				DebugLogger.LogUtil.error(TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
			}
		}
	}
}
