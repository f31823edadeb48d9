/*
 * Lets the user pick up to five recipients and send one typed SMS to each in turn, in one of two
 * modes chosen by a radio group: internal and external. Each mode has its own presence list and
 * cursor, receiver-list adapter, checked presence members and message box. Recipients come from
 * intent extras, autocomplete suggestions, typed numbers, a search-result screen and checked
 * presence rows. Checked rows go to the selected-member lists and all others to the adapter lists,
 * and refreshSelectedMemberList joins both into the current mode's all-members list. Sending walks
 * that list one member at a time through the static SendHandler, where a request sends and arms a
 * timeout, a result or the timeout marks the member and advances, and a finish message closes the
 * progress dialog. Nearly every method reads the mode from internalRadio at call time, so the
 * radio's state decides which set of lists a step touches.
 */
package com.caltenix.activity;

import account.CommonPrefs;
import account2.VersionConfig;
import callcontrol.DialRuleInfo;
import presence.LogDisplayEnums.IconType;
import presence.LogDisplayEnums.LogType;
import presence.PresenceConstants.ContactAvailability;
import presence.PresenceConstants.ImStatus;
import presence.PresenceConstants.PhoneStatus;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.caltenix.R;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.entity.call.SmsMember;
import com.caltenix.entity.call.SmsMemberLayout;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.CacheManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.uc.log.LogsInfo;
import com.caltenix.util.CharsetUtil;
import com.caltenix.util.filter.ByteLengthFilter;
import com.nispok.snackbar.Snackbar;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class SMSActivity extends Activity implements OnCheckedChangeListener, OnItemClickListener,
		OnItemLongClickListener, OnScrollListener {

	private static final String TAG = "SMSActivity";
	
	/**
	 * Milliseconds the send loop waits for a result before marking the current member with status
	 * 3 and moving on: 5 seconds in internal mode, 10 seconds in external mode, chosen in
	 * sendNextSms from the radio state.
	 */
	private static final int INTERNAL_SEND_TIMEOUT = 5000;
	private static final int EXTERNAL_SEND_TIMEOUT = 10000;

	/**
	 * Source codes compared against the "from" intent extra in addInitialMember and passed to
	 * isInternalNumber; other sources in those methods are matched by the bare values 6, 7 and 10.
	 */
	public static final int SEARCH_TYPE_SHARED = 1;
	public static final int SEARCH_TYPE_CONTACTS = 2;
	public static final int FROM_PRESENCE = 0;
	public static final int SEARCH_TYPE_LDAP = 3;

	/**
	 * What-codes for SendHandler messages. MSG_RES_SEND_SMS is public, as is sendHandler; a result
	 * message must carry the outcome as the int "result" in its data bundle, which
	 * processSmsMessage stores as the current member's status.
	 */
	private static final int MSG_REQ_SEND_SMS = 1;
	private static final int MSG_TIMEOUT_SEND_SMS = 2;
	private static final int MSG_FINISH_SEND_SMS = 3;
	public static final int MSG_RES_SEND_SMS = 4;

	/**
	 * Id passed to showDialog and removeDialog; onCreateDialog answers it with the non-cancelable
	 * progress dialog.
	 */
	private static final int DIALOG_SENDING = 1;

	/**
	 * Static, so the scroll position recorded by checkPresenceMember outlives this instance;
	 * onResume scrolls the visible presence list back to it with setSelectionFromTop.
	 */
	private static int internalScrollPosition;
	private static int externalScrollPosition;

	private RadioGroup sendTypeGroup = null;
	private RadioButton internalRadio = null;
	private RadioButton externalRadio = null;
	private AutoCompleteTextView searchInput = null;
	private ImageView searchClearIcon = null;
	private ListView internalPresenceList = null;
	private ListView externalPresenceList = null;
	private ListView searchResultList = null;
	private EditText internalSmsInput = null;
	private EditText externalSmsInput = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Latest text of the search box, kept current by searchTextWatcher and preset from the
	 * "search_num" extra.
	 */
	private String searchKeyword = "";

	/**
	 * Receiver lists for recipients that did not come from checking a presence row; each wraps
	 * internalFinalMembers or externalFinalMembers and is attached to searchResultList according
	 * to the mode.
	 */
	private MemberListAdapter internalAdapter = null;
	private MemberListAdapter externalAdapter = null;
	/**
	 * Draw the two presence lists from internalCursor and externalCursor; each holds per-member
	 * number-column overrides set after a destination number is chosen.
	 */
	private PresenceListAdapter internalPresenceAdapter = null;
	private PresenceListAdapter externalPresenceAdapter = null;
	/**
	 * Cursor behind the autocomplete suggestions; replaced by each background filter query and
	 * closed in onDestroy under the activity lock.
	 */
	private Cursor searchCursor = null;

	/**
	 * Separate full presence queries, one per mode. Click handlers and checkPresenceMember move
	 * them to the row they need, so the cursor position is shared state that any reader must set
	 * before reading.
	 */
	private Cursor internalCursor = null;
	private Cursor externalCursor = null;
	/**
	 * Members chosen by checking presence rows, one list per mode. They count toward the
	 * five-recipient limit together with the receiver adapter of the same mode and are appended
	 * after that adapter's members when the send queue is built.
	 */
	private ArrayList<SmsMember> internalSelectedMembers = null;
	private ArrayList<SmsMember> externalSelectedMembers = null;
	/**
	 * Status icons decoded once in onCreate and recycled in onDestroy, keyed by enum constant;
	 * getPhoneStatusBitmap and getVideoStatusBitmap map raw cursor integers onto these keys.
	 */
	private Hashtable<PhoneStatus, Bitmap> phoneStatusBitmaps = null;
	private Hashtable<ContactAvailability, Bitmap> videoStatusBitmaps = null;
	private SqliteDbAdapter appDatabase = null;
	/**
	 * Last constraint seen by the suggestion filter, written on the filter's worker thread and
	 * read on the UI thread when a suggestion is picked; volatile makes the write visible across
	 * those threads.
	 */
	private volatile String searchConstraint = "";
	/** set in onDestroy under the activity lock, so a late filter result closes its own cursor. */
	private boolean destroyed = false;
	/**
	 * The open destination-number dialog; a showing one is dismissed before another is built, and
	 * onDestroy dismisses it.
	 */
	private AlertDialog currentDialog = null;

	/**
	 * Send queue for each mode, rebuilt by refreshSelectedMemberList as receiver-adapter members
	 * followed by checked presence members; sendIndex walks it during a run and the chip strip is
	 * drawn from it.
	 */
	private ArrayList<SmsMember> allInternalMembers = new ArrayList<SmsMember>();
	private ArrayList<SmsMember> allExternalMembers = new ArrayList<SmsMember>();
	/**
	 * Backing lists handed to internalAdapter and externalAdapter; deleteFinalSelectItem removes
	 * from them directly and then notifies the adapter.
	 */
	private ArrayList<SmsMember> internalFinalMembers = null;
	private ArrayList<SmsMember> externalFinalMembers = null;
	/**
	 * Horizontal chip strips, one chip per member of the mode's all-members list, rebuilt by
	 * showFinalSelectItems.
	 */
	private LinearLayout internalFinalLayout = null;
	private LinearLayout externalFinalLayout = null;
	private HorizontalScrollView internalFinalScroll = null;
	private HorizontalScrollView externalFinalScroll = null;

	/**
	 * Presence-list positions checked in each mode; cleared in onCreate and after each mode
	 * switch.
	 */
	private ArrayList<Integer> internalCheckedPositions = new ArrayList<Integer>();
	private ArrayList<Integer> externalCheckedPositions = new ArrayList<Integer>();

	/**
	 * Index into the current mode's all-members list of the member being sent to; starts at 0 in
	 * startSendSms and only grows during a run.
	 */
	private int sendIndex;
	/**
	 * Message text captured when Send is clicked; every member of the run gets it and each log
	 * entry records it.
	 */
	private String smsMessage;

	/**
	 * Charset named by CharsetUtil in onCreate; the byte-length filters on all three inputs and
	 * each send use it.
	 */
	private Charset charset;

	/**
	 * Static, so it survives re-creation of the activity; onCreate either creates it or
	 * re-attaches it to the new instance.
	 */
	public static SendHandler sendHandler = null;

	/**
	 * Supplies the client type that bindView uses to decide whether a presence row counts as
	 * registered.
	 */
	private VersionConfig settingsManager;

	/**
	 * Keeps searchKeyword in step with the search box. The clear icon shows for any text and the
	 * add-member button only when CharsetUtil.isNumeric accepts it; for example "1234" shows both
	 * while "ann" shows only the clear icon.
	 */
	TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			searchKeyword = s.toString();
			LogUtil.debug(TAG,
					"@etTextWatcherSearch.onTextChanged : search keyword [" + searchKeyword + "]");

			// Looked up on each keystroke rather than cached in a field.
			ImageButton addMember = (ImageButton) findViewById(R.id.button_sms_add_member);

			if (searchKeyword.length() == 0) {
				searchClearIcon.setVisibility(View.GONE);
				addMember.setVisibility(View.GONE);
			} else {
				searchClearIcon.setVisibility(View.VISIBLE);

				if (CharsetUtil.isNumeric(searchKeyword)) {
					addMember.setVisibility(View.VISIBLE);
				} else {
					addMember.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Attached to both message boxes. Send is enabled when either box holds non-blank text after
	 * trimming, so two boxes of only spaces keep it disabled.
	 */
	TextWatcher sendTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

			Button sendButton = (Button) findViewById(R.id.button_send_sms);

			if (TextUtils.isEmpty(internalSmsInput.getText().toString().trim())
					&& TextUtils.isEmpty(externalSmsInput.getText().toString().trim())) {
				sendButton.setEnabled(false);
			} else {
				sendButton.setEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	/**
	 * Runs the send loop on the looper of the thread that built it, here the UI thread from
	 * onCreate. It holds the activity weakly and forwards each message to processSmsMessage, so a
	 * screen that is gone is not kept alive by queued messages.
	 */
	public static class SendHandler extends Handler {

		private WeakReference<SMSActivity> activityRef;

		public SendHandler(SMSActivity activity) {
			super();
			activityRef = new WeakReference<SMSActivity>(activity);
		}

		/**
		 * Used by onDestroy; after this, handleMessage drops every message until attachActivity
		 * supplies a new target.
		 */
		private void clearActivity() {
			activityRef.clear();
		}

		/**
		 * Detach old activity and attach new activity to handler.
		 * 
		 * @param activity
		 *            activity to attach
		 */
		public void attachActivity(SMSActivity activity) {
			// Messages already queued for the old instance are delivered to the new one after this
			// swap.
			activityRef.clear();
			activityRef = new WeakReference<SMSActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Messages that arrive after clearActivity, or after the activity has been collected,
			// are dropped here without effect.
			if (null != activityRef) {
				final SMSActivity activity = activityRef.get();

				if (null != activity) {
					activity.processSmsMessage(msg);
				}
			}
		}
	}

	/**
	 * Draws one presence row per cursor record: name, the number for the current mode, status
	 * icons, a checkbox mirroring the ListView's checked state and a thumbnail. The mode comes
	 * from internalRadio at bind time, not from which list the adapter serves.
	 */
	public class PresenceListAdapter extends CursorAdapter {
		/**
		 * Maps member_key to the cursor column whose number that member's row shows; filled by
		 * setNumberColumn once a destination number is chosen.
		 */
		Hashtable<Integer, Integer> columnIndexOverrides = new Hashtable<Integer, Integer>();

		public PresenceListAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
			columnIndexOverrides.clear();
		}

		public void setNumberColumn(int memberKey, int numberColumnIndex) {
			columnIndexOverrides.put(memberKey, numberColumnIndex);
		}

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// newView always attaches a PresenceViewHolder tag, so every row reaching bindView
			// carries one.
			PresenceViewHolder holder = (PresenceViewHolder) view.getTag();

			// An empty first_name falls back to desktop_phone1 as the display name, and the miss
			// is logged as an error.
			String firstName = cursor.getString(cursor.getColumnIndex("first_name"));
			if (!TextUtils.isEmpty(firstName)) {
				holder.userNameText.setText(firstName);
			} else {
				LogUtil.error(TAG, "@bindView : strFirstName is empty");

				String internalNumber = cursor.getString(cursor.getColumnIndex("desktop_phone1"));
				holder.userNameText.setText(internalNumber);
			}

			int memberKey = cursor.getInt(cursor.getColumnIndex("member_key"));
			Integer numberColumnIndex = columnIndexOverrides.get(memberKey);

			// Internal mode defaults to the desktop_phone1 column and external mode to
			// cellular_phone, unless this member has an override column.
			if (internalRadio.isChecked()) {

				if (numberColumnIndex == null) {
					numberColumnIndex = cursor.getColumnIndex("desktop_phone1");
				}

				String number = cursor.getString(numberColumnIndex);

				if (!TextUtils.isEmpty(number)) {

					// Strips the user's own tenant prefix when the row belongs to the same tenant.
					// For example, with both prefixes "55", the number "551234" shows as "1234"; a
					// row prefix "66" leaves it untouched.
					String strMyPrefix = CommonPrefs.getMyTenantPrefix(getApplicationContext());
					String strTargetPrefix = cursor.getString(cursor.getColumnIndex("tenant_prefix"));

					if (strMyPrefix != null && !TextUtils.isEmpty(strMyPrefix)
							&& !TextUtils.isEmpty(strTargetPrefix) && strMyPrefix.equals(strTargetPrefix) && number.startsWith(strTargetPrefix)) {
						number = number.substring(strTargetPrefix.length());
					}
				}

				if (!TextUtils.isEmpty(number)) {
					holder.numberText.setText(number);
					holder.numberText.setVisibility(View.VISIBLE);
				} else {
					holder.numberText.setVisibility(View.GONE);
				}
			} else {

				if (numberColumnIndex == null) {
					numberColumnIndex = cursor.getColumnIndex("cellular_phone");
				}

				String number = cursor.getString(numberColumnIndex);

				if (!TextUtils.isEmpty(number)) {
					holder.numberText.setText(number);
					holder.numberText.setVisibility(View.VISIBLE);
				} else {
					holder.numberText.setVisibility(View.GONE);
				}
			}

			boolean bRegistered;

			// Premium and basic clients read the registered flag, standard clients treat any
			// non-empty user_id as registered, and any other client type counts every row as
			// registered.
			if (settingsManager.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
				bRegistered = cursor.getInt(cursor.getColumnIndex("registered")) == 1;
			} else if (settingsManager.getClientType().equals(VersionConfig.ClientType.BASIC)) {
				bRegistered = cursor.getInt(cursor.getColumnIndex("registered")) == 1;
			} else if (settingsManager.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
				String strUserId = cursor.getString(cursor.getColumnIndex("user_id"));

				bRegistered = !TextUtils.isEmpty(strUserId);
			} else {
				bRegistered = true;
			}

			// Unregistered rows always show the offline IM icon, whatever im_status holds.
			if (bRegistered) {
				int nImStatus = cursor.getInt(cursor.getColumnIndex("im_status"));
				Drawable imStatusDrawable = getImStatusDrawable(nImStatus);
				if (null != imStatusDrawable) {
					holder.imStatusIcon.setImageDrawable(imStatusDrawable);
				}
			} else {
				Drawable imStatusDrawable = getImStatusDrawable(ImStatus.OFFLINE.ordinal());
				if (null != imStatusDrawable) {
					holder.imStatusIcon.setImageDrawable(imStatusDrawable);
				}
			}

			// A null bitmap leaves the icon view as it was; getPhoneStatusBitmap returns null for
			// statuses without a table entry.
			int nPhoneStatus = cursor.getInt(cursor.getColumnIndex("phone_status"));
			Bitmap phoneStatusBitmap = getPhoneStatusBitmap(nPhoneStatus);
			if (null != phoneStatusBitmap) {
				holder.callStatusIcon.setImageBitmap(phoneStatusBitmap);
			}

			int nVideoStatus = cursor.getInt(cursor.getColumnIndex("video_status"));
			Bitmap videoStatusBitmap = getVideoStatusBitmap(nVideoStatus);
			if (null != videoStatusBitmap) {
				holder.videoStatusIcon.setImageBitmap(videoStatusBitmap);
			} else {
				holder.videoStatusIcon.setVisibility(View.GONE);
			}

			// The checkbox only mirrors the ListView's choice state for this position. It is
			// neither focusable nor clickable, so taps reach onItemClick, which toggles it there.
			int position = cursor.getPosition();
			if (internalRadio.isChecked()) {
				holder.checkBox.setChecked(internalPresenceList.isItemChecked(position));
			} else {
				holder.checkBox.setChecked(externalPresenceList.isItemChecked(position));
			}
			holder.checkBox.setFocusable(false);
			holder.checkBox.setClickable(false);

			// member_key is read as text so an empty value leaves -1. The key also names the
			// cached thumbnail file as eight upper-case hex digits, for example key 255 gives
			// "000000FF".
			int nMemberKey = -1;
			String strMemberKey = cursor.getString(cursor.getColumnIndex("member_key"));
			if (!TextUtils.isEmpty(strMemberKey)) {
				nMemberKey = Integer.valueOf(strMemberKey);
			}

			// Registered rows use the cached thumbnail when it decodes and a default picture when
			// decoding returns null; unregistered rows always get the non-user picture.
			if (bRegistered) {
				Bitmap thumbnailBitmap = BitmapFactory.decodeFile((CacheManager
						.getCacheDirPath(getApplicationContext())) + "/" + String.format("%08X", nMemberKey));
				if (null != thumbnailBitmap) {
					holder.pictureView.setImageBitmap(thumbnailBitmap);
				} else {
					holder.pictureView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail4, getApplicationContext().getTheme()));
				}
			} else {
				holder.pictureView.setImageDrawable(getResources().getDrawable(R.drawable.presence_thumbnail_nonucsuser, getApplicationContext().getTheme()));
			}

			// SMS status: 2 ready, 1 success, 0 fail, 3 timeout
			String strSmsStatus = getResources().getString(R.string.ready);
			// The status of a selected member with the same key overrides the default "ready";
			// with several matches the last one wins. The label is filled but then set invisible.
			if (internalRadio.isChecked()) {
				for (SmsMember member : internalSelectedMembers) {
					if (member.getMemberKey() == nMemberKey) {
						int nSmsStatus = member.getSmsStatus();
						if (nSmsStatus == 2) {
							strSmsStatus = getResources().getString(R.string.ready);
						} else if (nSmsStatus == 1) {
							strSmsStatus = getResources().getString(R.string.success);
						} else if (nSmsStatus == 0 || nSmsStatus == 3) {
							strSmsStatus = getResources().getString(R.string.fail);
						} else {
							strSmsStatus = getResources().getString(R.string.unknown_error);
						}
					}
				}
			} else {
				for (SmsMember member : externalSelectedMembers) {
					if (member.getMemberKey() == nMemberKey) {
						int nSmsStatus = member.getSmsStatus();
						if (nSmsStatus == 2) {
							strSmsStatus = getResources().getString(R.string.ready);
						} else if (nSmsStatus == 1) {
							strSmsStatus = getResources().getString(R.string.success);
						} else if (nSmsStatus == 0 || nSmsStatus == 3) {
							strSmsStatus = getResources().getString(R.string.fail);
						} else {
							strSmsStatus = getResources().getString(R.string.unknown_error);
						}
					}
				}
			}
			holder.smsStatusText.setText(strSmsStatus);
			holder.smsStatusText.setVisibility(View.INVISIBLE);
		}

		/**
		 * Inflates the row without a parent and caches its eight child views in a
		 * PresenceViewHolder so bindView does no lookups.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) (SMSActivity.this)
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.sms_add_presence_list_row, null);

			ImageView imStatusIcon = (ImageView) view.findViewById(R.id.sms_add_presence_im_status_icon);
			ImageView callStatusIcon = (ImageView) view.findViewById(R.id.sms_add_presence_call_status_icon);
			ImageView videoStatusIcon = (ImageView) view.findViewById(R.id.sms_add_presence_video_status_icon);
			TextView userNameText = (TextView) view.findViewById(R.id.sms_add_presence_user_name);
			TextView numberText = (TextView) view.findViewById(R.id.sms_add_presence_number);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_sms_add_presence);
			ImageView pictureView = (ImageView) view.findViewById(R.id.sms_add_presence_picture);
			TextView smsStatusText = (TextView) view.findViewById(R.id.sms_add_presence_text_sms_status);

			view.setTag(new PresenceViewHolder(imStatusIcon, callStatusIcon, videoStatusIcon, userNameText,
					numberText, checkBox, pictureView, smsStatusText));

			return view;
		}

		/**
		 * Plain holder for one row's views; it is set as the row's tag in newView.
		 */
		private class PresenceViewHolder {
			ImageView imStatusIcon;
			ImageView callStatusIcon;
			ImageView videoStatusIcon;
			TextView userNameText;
			TextView numberText;
			CheckBox checkBox;
			ImageView pictureView;
			TextView smsStatusText;

			private PresenceViewHolder(ImageView imStatusIcon, ImageView callStatusIcon,
					ImageView videoStatusIcon, TextView userNameText, TextView numberText, CheckBox checkBox,
					ImageView pictureView, TextView smsStatusText) {
				this.imStatusIcon = imStatusIcon;
				this.callStatusIcon = callStatusIcon;
				this.videoStatusIcon = videoStatusIcon;
				this.userNameText = userNameText;
				this.numberText = numberText;
				this.checkBox = checkBox;
				this.pictureView = pictureView;
				this.smsStatusText = smsStatusText;
			}
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Feeds the autocomplete box. Each suggestion shows first_name, or desktop_phone1 when the
	 * name is empty, and convertToString gives the box the same text when a suggestion is picked.
	 */
	public class SearchSuggestionAdapter extends CursorAdapter implements Filterable {

		public SearchSuggestionAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public String convertToString(Cursor cursor) {
			String strFirstName = cursor.getString(cursor.getColumnIndex("first_name"));
			if (!TextUtils.isEmpty(strFirstName)) {
				return strFirstName;
			} else {
				return cursor.getString(cursor.getColumnIndex("desktop_phone1"));
			}
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			String strFirstName = cursor.getString(cursor.getColumnIndex("first_name"));
			if (TextUtils.isEmpty(strFirstName)) {
				LogUtil.error(TAG, "@bindView : strFirstName is empty");

				String strDesktopPhone = cursor.getString(cursor.getColumnIndex("desktop_phone1"));
				strFirstName = strDesktopPhone;
			}
			((TextView) view).setText(strFirstName);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			final LayoutInflater inflater = LayoutInflater.from(context);
			final TextView view = (TextView) inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent,
					false);
			if (null != view) {
				// The text set here is overwritten by bindView, which the adapter calls after
				// newView.
				String strFirstName = cursor.getString(cursor.getColumnIndex("first_name"));
				if (!TextUtils.isEmpty(strFirstName)) {
					view.setText(strFirstName);
				}
			}
			return view;
		}

		/**
		 * Runs on the filter's worker thread. It records the constraint for the suggestion click
		 * handler, then either defers to a set FilterQueryProvider, whose cursor is not kept in
		 * searchCursor, or queries presence members. A query finishing after onDestroy closes its
		 * cursor and returns null rather than storing it.
		 */
		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			LogUtil.debug(TAG, "SMSSearchListAdapter: runQueryOnBackgroundThread:" + constraint.toString());
			searchConstraint = constraint.toString();
			if (getFilterQueryProvider() != null) {
				return getFilterQueryProvider().runQuery(constraint);
			}
			Cursor cursor = appDatabase.queryPresenceMembers(constraint.toString(), true);
			synchronized (SMSActivity.this) {
				if (destroyed) {
					if (cursor != null) cursor.close();
					return null;
				}
				searchCursor = cursor;
			}
			return cursor;
		}
	}

	/**
	 * Receiver list for members added by intent, search, suggestion or typed number. addMember
	 * enforces the five-recipient limit and a duplicate rule per search type before appending to
	 * the caller's list.
	 */
	private class MemberListAdapter extends ArrayAdapter<SmsMember> {

		private ArrayList<SmsMember> members;

		public MemberListAdapter(Context context, int textViewResourceId, ArrayList<SmsMember> members) {
			super(context, textViewResourceId, members);
			this.members = members;
		}

		/**
		 * Returns true only when the member was appended. The limit counts this adapter plus the
		 * current mode's selected presence members, so 3 here and 2 checked makes 5 and the add is
		 * refused with a snackbar.
		 */
		public boolean addMember(SmsMember member) {

			if (null == member) {
				LogUtil.debug(TAG, "addMember: member is null");
				return false;
			}
			
			// The user's own key is only logged here; addSelectedMember refuses it instead.
			if (member.getMemberKey() == CommonPrefs.getUserKey(getApplicationContext())) {
				LogUtil.debug(TAG, "addMember : Myself member");
			}

			int nTotalSize = getCount()
					+ (internalRadio.isChecked() ? internalSelectedMembers : externalSelectedMembers).size();
			if (nTotalSize >= 5) {
				LogUtil.error(TAG, "@addMember : member full -> max 5");

				showToast(getResources().getString(R.string.exceed_sms_receivers));

				return false;
			}

			// The duplicate test follows the new member's search type: 0, 7 and any unlisted type
			// compare member keys, 5 and 2 compare record ids, 1 compares contact ids and 4
			// compares selected numbers. A null contact id or number rejects the member only when
			// the list already has an entry, since the check sits inside the loop.
			for (SmsMember mem : members) {
				if (member.getSearchType() == 0) {
					if (mem.getMemberKey() == member.getMemberKey()) {
						LogUtil.debug(TAG, "duplicate member");
						showToast(mem.getName() + getResources().getString(R.string.duplicate_number));
						return false;
					}
				} else if (member.getSearchType() == 5) {
					if (mem.getRecordId() == member.getRecordId()) {
						LogUtil.debug(TAG, "duplicate member");
						showToast(mem.getName() + getResources().getString(R.string.duplicate_number));
						return false;
					}
				} else if (member.getSearchType() == 7) {
					if (mem.getMemberKey() == member.getMemberKey()) {
						LogUtil.debug(TAG, "duplicate member");
						showToast(mem.getName() + getResources().getString(R.string.duplicate_number));
						return false;
					}
				} else if (member.getSearchType() == 1) {
					if (null != member.getContactId()) {
						if (member.getContactId().equals(mem.getContactId())) {
							LogUtil.debug(TAG, "duplicate member");
							showToast(mem.getName() + getResources().getString(R.string.duplicate_number));
							return false;
						}
					} else {
						LogUtil.error(TAG, "member contact id is null");
						return false;
					}
				} else if (member.getSearchType() == 2) {
					if (mem.getRecordId() == member.getRecordId()) {
						LogUtil.debug(TAG, "duplicate member");
						showToast(mem.getName() + getResources().getString(R.string.duplicate_number));
						return false;
					}
				} else if (member.getSearchType() == 4) {
					if (null != member.getSelectedNumber()) {
						if (member.getSelectedNumber().equals(mem.getSelectedNumber())) {
							LogUtil.debug(TAG, "duplicate number");
							showToast(mem.getName() + getResources().getString(R.string.duplicate_number));
							return false;
						}
					} else {
						LogUtil.error(TAG, "number is null");
						return false;
					}
				} else {
					if (mem.getMemberKey() == member.getMemberKey()) {
						LogUtil.debug(TAG, "duplicate member");
						showToast(mem.getName() + getResources().getString(R.string.duplicate_number));
						return false;
					}
				}
			}
			members.add(member);
			LogUtil.debug(TAG, "addMember: success add member key [" + member.getMemberKey()
					+ "], primary key [" + member.getRecordId() + "]");
			// Redraws the receiver list; the chip strip is redrawn separately by the callers
			// through showFinalSelectItems.
			this.notifyDataSetChanged();
			return true;
		}

		@Override
		public SmsMember getItem(int position) {
			return members.get(position);
		}

		/**
		 * Returns the live backing list, not a copy; refreshSelectedMemberList and onItemClick
		 * read it directly.
		 */
		public ArrayList<SmsMember> getMembers() {
			return members;
		}

		public void clearMembers() {
			members.clear();
			this.notifyDataSetChanged();
		}

		/**
		 * position indexes the backing list, which is also the adapter position since getItemId
		 * returns the position.
		 */
		public void removeMember(int position) {
			members.remove(position);
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return members.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
 
			MemberRowHolder holder = null;

			// The delete listener is set once per inflated row. It reads the position from the
			// icon's tag, which every bind below refreshes, so a recycled row deletes the member
			// it currently shows.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) (SMSActivity.this)
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.sms_receiver_list_row, null);

				ImageView deleteIcon = (ImageView) convertView.findViewById(R.id.sms_member_delete_icon);
				deleteIcon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						LogUtil.debug(TAG, "Delete: onClick:" + position + ", name:"
								+ getItem(position).getName());
						removeMember(position);
					}
				});

				TextView nameText = (TextView) convertView.findViewById(R.id.text_sms_member_name);
				TextView numberText = (TextView) convertView.findViewById(R.id.text_sms_member_number);
				TextView statusText = (TextView) convertView.findViewById(R.id.text_sms_status);

				holder = new MemberRowHolder(deleteIcon, nameText, numberText, statusText);
				convertView.setTag(holder);
			} else {
				holder = (MemberRowHolder) convertView.getTag();
			}

			holder.deleteIcon.setTag(position);
			holder.numberText.setTag(position);

			SmsMember member = getItem(position);
			String name = member.getName();
			// Null, empty or the literal "Unknown" show the localized unknown label.
			if (null == name || name.length() == 0 || "Unknown".equals(name)) {
				name = getString(R.string.unknown);
			}

			holder.nameText.setText(name);
			// A member with no numbers shows an empty number.
			if (member.getNumbers().size() > 0) {
				holder.numberText.setText(member.getSelectedNumber());
			} else {
				holder.numberText.setText("");
			}

			String strStatus = null;

			// Statuses 2, 1, 0 and 3 map to ready, success, fail and fail; any other value leaves
			// the label null, which a TextView shows as empty.
			int nSmsStatus = member.getSmsStatus();
			if (nSmsStatus == 2) {
				strStatus = getResources().getString(R.string.ready);
			} else if (nSmsStatus == 1) {
				strStatus = getResources().getString(R.string.success);
			} else if (nSmsStatus == 0 || nSmsStatus == 3) {
				strStatus = getResources().getString(R.string.fail);
			}

			holder.statusText.setText(strStatus);
			// Each bound row is drawn in the pressed state.
			convertView.setPressed(true);

			return convertView;
		}

		private class MemberRowHolder {
			ImageView deleteIcon;
			TextView nameText;
			TextView numberText;
			TextView statusText;

			private MemberRowHolder(ImageView deleteIcon, TextView nameText, TextView numberText,
					TextView statusText) {
				this.deleteIcon = deleteIcon;
				this.nameText = nameText;
				this.numberText = numberText;
				this.statusText = statusText;
			}
		}
	}

	/**
	 * Seeds the screen from the launching intent. Without a "number" extra it only attaches the
	 * current mode's receiver list. Otherwise checkPresenceMember gets the first try, and only if
	 * it declines is the member loaded from the source named by "from", classified with
	 * isInternalNumber and added to that mode's adapter, with the radio switched to match.
	 */
	private void addInitialMember(Intent i) {

		int memberKey = -1;
		String number = null;
		String contactId = null;
		int nPrimaryKey = -1;
		int fromType = FROM_PRESENCE;
		String strSearchNum = null;
		Cursor c = null;

		memberKey = i.getIntExtra("key", -1);
		number = i.getStringExtra("number");
		contactId = i.getStringExtra("contacts_id");
		nPrimaryKey = i.getIntExtra("primary_key", -1);
		// A missing "from" extra gives -1, which reaches the final branch and is only logged.
		fromType = i.getIntExtra("from", -1);
		strSearchNum = i.getStringExtra("search_num");

		LogUtil.error(TAG, "searchNum = " + strSearchNum);

		// Setting the text fires searchTextWatcher, so the clear icon and add button update as if
		// typed.
		if (strSearchNum != null) {
			LogUtil.error(TAG, "search keyword");
			searchKeyword = strSearchNum;
			searchInput.setText(strSearchNum);
		}

		// Even with no number to add, searchResultList still needs the current mode's adapter.
		if (null == number) {
			LogUtil.error(TAG, "addInitialMemberToSMSList: number is null");

			if (internalRadio.isChecked()) {
				searchResultList.setAdapter(internalAdapter);
			} else {
				searchResultList.setAdapter(externalAdapter);
			}

			return;
		}

		LogUtil.debug(TAG, "@addInitialMemberToSMSList : memberKey [" + memberKey + "]");
		LogUtil.debug(TAG, "@addInitialMemberToSMSList : number [" + number + "]");
		LogUtil.debug(TAG, "@addInitialMemberToSMSList : contacts_id [" + contactId + "]");
		LogUtil.debug(TAG, "@addInitialMemberToSMSList : primaryKey [" + nPrimaryKey + "]");
		LogUtil.debug(TAG, "@addInitialMemberToSMSList : fromType [" + fromType + "]");

		// A member found in the presence list is checked there instead of being added to a
		// receiver list, and nothing else happens.
		if (checkPresenceMember(memberKey, fromType, number)) {
			LogUtil.debug(TAG, "@addInitialMemberToSMSList : user existing presence table");
			return;
		}

		LogUtil.debug(TAG, "@addInitialMemberToSMSList : user not existing presence table");

		// For FROM_PRESENCE and source 6 nothing is added beyond what checkPresenceMember did.
		if (fromType == FROM_PRESENCE) {
			LogUtil.debug(TAG, "addInitialMemberToSMSList, FROM_PRESENCE");
		} else if (fromType == SEARCH_TYPE_SHARED) {
			// A positive member key loads the shared member by key and classifies the number.
			// Otherwise the primary key is used and the member always goes to the external list
			// with search type 5.
			if (memberKey > 0) {
				LogUtil.debug(TAG, "addInitialMemberToSMSList, FROM_SearchDefine.SEARCH_TYPE_SHARED");
				c = appDatabase.querySharedMember(memberKey);
				if (null == c) {
					LogUtil.error(TAG, "addInitialMemberToSMSList(Shared), cursor is null");
					return;
				}
				if (c.getCount() > 0) {
					boolean bInternal = isInternalNumber(fromType, c, number);

					// Each source builds its member with its own search-type value (0, 5, 1, 2, 6
					// or 7), which later chooses the duplicate rule in addMember.
					SmsMember member = new SmsMember(getApplicationContext(), c, 2, bInternal, 0, number);
					member.setNumberPosition(number);

					if (bInternal) {
						// The radio is set before addMember, whose limit count reads the mode from
						// it.
						internalRadio.setChecked(bInternal);
						internalAdapter.addMember(member);
						searchResultList.setAdapter(internalAdapter);
					} else {
						externalRadio.setChecked(!bInternal);
						externalAdapter.addMember(member);
						searchResultList.setAdapter(externalAdapter);
					}
				} else {
					LogUtil.error(TAG, "addInitialMemberToSMSList(Shared), cursor is empty");
				}
			} else {
				LogUtil.debug(TAG,
						"@addInitialMemberToSMSList : FROM_SearchDefine.SEARCH_TYPE_SHARED find speed dial");
				c = appDatabase.fetchSharedMemberById(nPrimaryKey);
				if (null == c) {
					LogUtil.error(TAG, "addInitialMemberToSMSList(Shared), cursor is null");
					return;
				}
				if (c.getCount() > 0) {
					SmsMember member = new SmsMember(getApplicationContext(), c, 2, false, 5, number);
					member.setNumberPosition(number);

					externalRadio.setChecked(true);
					externalAdapter.addMember(member);
					searchResultList.setAdapter(externalAdapter);
				} else {
					LogUtil.error(TAG, "addInitialMemberToSMSList(Shared), cursor is empty");
				}
			}

			// Only reached with a non-null cursor, since both null checks above return first.
			c.close();
		} else if (fromType == SEARCH_TYPE_CONTACTS) {
			LogUtil.debug(TAG, "addInitialMemberToSMSList, FROM_SearchDefine.SEARCH_TYPE_CONTACTS");
			// The contacts row must match both the contact id and the exact number string, so a
			// differently formatted number finds nothing and only an error is logged.
			final String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=? AND "
					+ ContactsContract.CommonDataKinds.Phone.NUMBER + "=?";
			final String[] selectionArgs = new String[] { contactId, number };
			c = getApplicationContext().getContentResolver().query(Phone.CONTENT_URI, null, selection,
					selectionArgs, null);

			if (null == c) {
				LogUtil.error(TAG, "addInitialMemberToSMSList(contacts), cursor is null");
				return;
			}
			if (c.getCount() > 0) {

				c.moveToFirst();

				boolean bInternal = isInternalNumber(fromType, c, number);

				SmsMember member = new SmsMember(getApplicationContext(), c, 2, bInternal, 1, number);
				member.setNumberPosition(number);

				if (bInternal) {
					internalRadio.setChecked(bInternal);
					internalAdapter.addMember(member);
					searchResultList.setAdapter(internalAdapter);
				} else {
					externalRadio.setChecked(!bInternal);
					externalAdapter.addMember(member);
					searchResultList.setAdapter(externalAdapter);
				}
			} else {
				LogUtil.error(TAG, "addInitialMemberToSMSList(contacts), cursor is empty");
			}
			c.close();
		} else if (fromType == SEARCH_TYPE_LDAP) {
			LogUtil.debug(TAG, "addInitialMemberToSMSList, FROM_SearchDefine.SEARCH_TYPE_LDAP");

			c = appDatabase.fetchLdapMember(nPrimaryKey);

			if (null == c) {
				LogUtil.error(TAG, "addInitialMemberToSMSList(Ldap), cursor is null");
				return;
			}
			if (c.getCount() > 0) {
				boolean bInternal = isInternalNumber(fromType, c, number);

				SmsMember member = new SmsMember(getApplicationContext(), c, 2, bInternal, 2, number);
				member.setNumberPosition(number);

				if (bInternal) {
					internalRadio.setChecked(bInternal);
					internalAdapter.addMember(member);
					searchResultList.setAdapter(internalAdapter);
				} else {
					externalRadio.setChecked(!bInternal);
					externalAdapter.addMember(member);
					searchResultList.setAdapter(externalAdapter);
				}
			} else {
				LogUtil.error(TAG, "addInitialMemberToSMSList(Ldap), cursor is empty");
			}

			c.close();
		} else if (fromType == 7) {
			LogUtil.debug(TAG, "addInitialMemberToSMSList, FROM_LOGS");

			c = appDatabase.fetchLog(nPrimaryKey);

			if (null == c) {
				LogUtil.error(TAG, "addInitialMemberToSMSList(logs), cursor is null");
				return;
			}
			if (c.getCount() > 0) {
				boolean bInternal = isInternalNumber(fromType, c, number);

				SmsMember member = new SmsMember(getApplicationContext(), c, 2, bInternal, 6, number);
				member.setNumberPosition(number);

				if (bInternal) {
					internalRadio.setChecked(bInternal);
					internalAdapter.addMember(member);
					searchResultList.setAdapter(internalAdapter);
				} else {
					externalRadio.setChecked(!bInternal);
					externalAdapter.addMember(member);
					searchResultList.setAdapter(externalAdapter);
				}
			} else {
				LogUtil.error(TAG, "addInitialMemberToSMSList(logs), cursor is empty");
			}

			c.close();
		} else if (fromType == 6) {
			LogUtil.debug(TAG, "addInitialMemberToSMSList, FROM_ADD_MEMBER_COMPLEX");
		} else if (fromType == 10) {
			LogUtil.debug(TAG, "addInitialMemberToSMSList, FROM_ORGANIZATION");
			c = appDatabase.queryOrganizationMember(memberKey);

			if (null == c) {
				LogUtil.error(TAG, "addInitialMemberToSMSList(Organization), cursor is null");
				return;
			}
			if (c.getCount() > 0) {
				boolean bInternal = isInternalNumber(fromType, c, number);

				SmsMember member = new SmsMember(getApplicationContext(), c, 2, bInternal, 7, number);
				member.setNumberPosition(number);

				if (bInternal) {
					internalRadio.setChecked(bInternal);
					internalAdapter.addMember(member);
					searchResultList.setAdapter(internalAdapter);
				} else {
					externalRadio.setChecked(!bInternal);
					externalAdapter.addMember(member);
					searchResultList.setAdapter(externalAdapter);
				}
			} else {
				LogUtil.error(TAG, "addInitialMemberToSMSList(Organization), cursor is empty");
			}

			c.close();
		} else {
			LogUtil.error(TAG, "addInitialMemberToSMSList, fromType(" + fromType + ") is not defined");
		}
	}

	/**
	 * Only five statuses get bitmaps; getPhoneStatusBitmap folds the BUSY and FWD ranges onto
	 * those keys before the lookup.
	 */
	private void loadPhoneStatusBitmaps() {
		phoneStatusBitmaps = new Hashtable<PhoneStatus, Bitmap>();
		phoneStatusBitmaps.put(PhoneStatus.OUTOFSRV, BitmapFactory.decodeResource(getResources(),
				R.drawable.presnce_call_available4));
		phoneStatusBitmaps.put(PhoneStatus.IDLE, BitmapFactory.decodeResource(getResources(),
				R.drawable.presnce_call_idle4));
		phoneStatusBitmaps.put(PhoneStatus.BUSY, BitmapFactory.decodeResource(getResources(),
				R.drawable.presnce_call_busy4));
		phoneStatusBitmaps.put(PhoneStatus.DND, BitmapFactory.decodeResource(getResources(),
				R.drawable.presnce_call_dnd4));
		phoneStatusBitmaps.put(PhoneStatus.FWD, BitmapFactory.decodeResource(getResources(),
				R.drawable.presnce_call_away_busy4));
	}

	/**
	 * Each get must find a bitmap, so this may only run after loadPhoneStatusBitmaps; onDestroy
	 * checks that the table exists first.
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
	 * Maps thirteen availability values onto five images. The AND_ and MAC_ variants reuse the
	 * busy, not-available, idle and DND images, but each key gets its own decoded bitmap.
	 */
	private void loadVideoStatusBitmaps() {
		videoStatusBitmaps = new Hashtable<ContactAvailability, Bitmap>();
		videoStatusBitmaps.put(ContactAvailability.OFFLINE, BitmapFactory.decodeResource(getResources(),
				R.drawable.presnce_video_offline4));
		videoStatusBitmaps.put(ContactAvailability.BUSY, BitmapFactory.decodeResource(getResources(),
				R.drawable.presnce_video_busy4));
		videoStatusBitmaps.put(ContactAvailability.UNAVAILABLE, BitmapFactory.decodeResource(getResources(),
				R.drawable.presnce_video_not_available4));
		videoStatusBitmaps.put(ContactAvailability.IDLE, BitmapFactory.decodeResource(getResources(),
				R.drawable.presnce_video_idle4));
		videoStatusBitmaps.put(ContactAvailability.DND, BitmapFactory.decodeResource(getResources(),
				R.drawable.presnce_video_dnd4));

		videoStatusBitmaps.put(ContactAvailability.AND_BUSY, BitmapFactory.decodeResource(getResources(),
				R.drawable.presnce_video_busy4));
		videoStatusBitmaps.put(ContactAvailability.AND_UNAVAILABLE, BitmapFactory.decodeResource(
				getResources(), R.drawable.presnce_video_not_available4));
		videoStatusBitmaps.put(ContactAvailability.AND_IDLE, BitmapFactory.decodeResource(getResources(),
				R.drawable.presnce_video_idle4));
		videoStatusBitmaps.put(ContactAvailability.AND_DND, BitmapFactory.decodeResource(getResources(),
				R.drawable.presnce_video_dnd4));

		videoStatusBitmaps.put(ContactAvailability.MAC_BUSY, BitmapFactory.decodeResource(getResources(),
				R.drawable.presnce_video_busy4));
		videoStatusBitmaps.put(ContactAvailability.MAC_UNAVAILABLE, BitmapFactory.decodeResource(
				getResources(), R.drawable.presnce_video_not_available4));
		videoStatusBitmaps.put(ContactAvailability.MAC_IDLE, BitmapFactory.decodeResource(getResources(),
				R.drawable.presnce_video_idle4));
		videoStatusBitmaps.put(ContactAvailability.MAC_DND, BitmapFactory.decodeResource(getResources(),
				R.drawable.presnce_video_dnd4));
	}

	/**
	 * Recycles one bitmap per key; since every key was decoded separately, no bitmap is recycled
	 * twice.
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
	 * If the member is in the presence list, selects it there instead of adding it to the receiver list.
	 */
	private boolean checkPresenceMember(int nMemberKey, int nFromType, String strNumber) {

		// Returns true only when the key is in the presence table and also found by scanning
		// internalCursor; the selection is then made here and the caller must not add the member
		// anywhere else. The scan walks internalCursor whichever mode is active.
		Cursor cursor = appDatabase.queryPresenceMember(nMemberKey, true);
		if (null != cursor) {
			if (cursor.getCount() > 0) {
				if (null != internalCursor && null != internalPresenceList
						&& null != internalPresenceAdapter) {
					int nPosition = internalCursor.getPosition();
					internalCursor.moveToFirst();
					while (internalCursor.isAfterLast() == false) {
						if (nMemberKey == internalCursor.getInt(internalCursor.getColumnIndex("member_key"))) {
							LogUtil.debug(TAG,
									"@checkShouldAddPresenceMember : already existing presence list member");

							// The cursor position is used as the list position. getChildAt indexes
							// only the visible children, so itemView can be null and is checked
							// before use.
							int nPresencePosition = internalCursor.getPosition();
							View itemView = internalPresenceList.getChildAt(nPresencePosition);
							// The mode follows whether the number is one of the member's desk
							// phones, and the radio is set before addSelectedMember, which reads
							// it.
							boolean bInternal = isInternalNumber(FROM_PRESENCE, cursor, strNumber);
							SmsMember member = new SmsMember(getApplicationContext(), cursor, 2, bInternal, 3,
									strNumber);
							member.setNumberPosition(strNumber);
							if (bInternal) {
								internalRadio.setChecked(bInternal);
								searchResultList.setAdapter(internalAdapter);
							} else {
								externalRadio.setChecked(!bInternal);
								searchResultList.setAdapter(externalAdapter);
							}

							if (bInternal) {
								if (addSelectedMember(member)) {
									if (null != itemView) {
										CheckBox checkBox = (CheckBox) itemView
												.findViewById(R.id.checkbox_sms_add_presence);
										checkBox.setChecked(true);
									}
									internalCheckedPositions.add(nPresencePosition);
									internalPresenceList.setItemChecked(nPresencePosition, true);

									// Records which cursor column holds the chosen number so
									// bindView shows it for this member; -1 means no column
									// matched and nothing is stored.
									int numberColumnIndex = member.columnForNumber(strNumber);
									LogUtil.debug(TAG, "@checkShouldAddPresenceMember : numColIndex ["
											+ numberColumnIndex + "]");
									if (numberColumnIndex != -1)
										internalPresenceAdapter.setNumberColumn(nMemberKey, numberColumnIndex);
								}

								internalPresenceAdapter.notifyDataSetChanged();
								// Saved for onResume, which scrolls the list to this row.
								internalScrollPosition = nPresencePosition;
								// The presence cursor is closed on each path that returns after
								// opening it.
								cursor.close();
								return true;
							} else {
								if (addSelectedMember(member)) {
									if (null != itemView) {
										CheckBox checkBox = (CheckBox) itemView
												.findViewById(R.id.checkbox_sms_add_presence);
										checkBox.setChecked(true);
									}
									externalCheckedPositions.add(nPresencePosition);
									externalPresenceList.setItemChecked(nPresencePosition, true);

									int numberColumnIndex = member.columnForNumber(strNumber);
									LogUtil.debug(TAG, "@checkShouldAddPresenceMember : numColIndex ["
											+ numberColumnIndex + "]");
									if (numberColumnIndex != -1)
										externalPresenceAdapter.setNumberColumn(nMemberKey, numberColumnIndex);
								}

								externalPresenceAdapter.notifyDataSetChanged();
								externalScrollPosition = nPresencePosition;
								cursor.close();
								return true;
							}
						}

						internalCursor.moveToNext();
					}
					// No match: internalCursor goes back to where it was before the scan.
					internalCursor.moveToPosition(nPosition);
				}
			}
			cursor.close();
		}
		return false;
	}

	/**
	 * Collapses the raw status onto a key with a bitmap: ordinals from ICM_TALK through BUSY
	 * become BUSY, and FWD through FWD_BUSYNA_ICR become FWD. The value must be a valid
	 * PhoneStatus ordinal; statuses without an entry return null.
	 */
	private Bitmap getPhoneStatusBitmap(int phoneStatus) {
		if (phoneStatus >= PhoneStatus.ICM_TALK.ordinal()
				&& phoneStatus <= PhoneStatus.BUSY.ordinal()) {
			phoneStatus = PhoneStatus.BUSY.ordinal();
		} else if (phoneStatus >= PhoneStatus.FWD.ordinal()
				&& phoneStatus <= PhoneStatus.FWD_BUSYNA_ICR.ordinal()) {
			phoneStatus = PhoneStatus.FWD.ordinal();
		}

		PhoneStatus[] statuses = PhoneStatus.values();
		PhoneStatus currentStatus = statuses[phoneStatus];

		return phoneStatusBitmaps.get(currentStatus);
	}

	/**
	 * Values at or above END fall back to the UNAVAILABLE icon; the value must not be negative,
	 * since it indexes the values array directly.
	 */
	private Bitmap getVideoStatusBitmap(int videoStatus) {

		if (videoStatus < ContactAvailability.END.ordinal()) {
			ContactAvailability[] statuses = ContactAvailability.values();
			ContactAvailability currentStatus = statuses[videoStatus];
			return videoStatusBitmaps.get(currentStatus);
		} else {
			return videoStatusBitmaps.get(ContactAvailability.UNAVAILABLE);
		}
	}

	/**
	 * Out-of-range ids get the gray icon. In range, ONLINE is green, BUSY and IN_A_MEETING red,
	 * AWAY, BE_RIGHTBACK and OUT_OF_OFFICE yellow, DND has its own icon, and every other status is
	 * gray.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private Drawable getImStatusDrawable(int imStatusId) {

		if (imStatusId < 0 || imStatusId >= ImStatus.END.ordinal()) {
			LogUtil.error(TAG, "@getIMStatusBar : im status is abnormal!!");
			return getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
		}

		ImStatus[] statuses = ImStatus.values();
		ImStatus currentStatus = statuses[imStatusId];

		if (currentStatus.equals(ImStatus.ONLINE)) {
			return getResources().getDrawable(R.drawable.profile_state_green4, getApplicationContext().getTheme());
		} else if (currentStatus.equals(ImStatus.OFFLINE)) {
			return getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
		} else if (currentStatus.equals(ImStatus.BUSY)) {
			return getResources().getDrawable(R.drawable.profile_state_red4, getApplicationContext().getTheme());
		} else if (currentStatus.equals(ImStatus.AWAY)) {
			return getResources().getDrawable(R.drawable.profile_state_yellow4, getApplicationContext().getTheme());
		} else if (currentStatus.equals(ImStatus.BE_RIGHTBACK)) {
			return getResources().getDrawable(R.drawable.profile_state_yellow4, getApplicationContext().getTheme());
		} else if (currentStatus.equals(ImStatus.OUT_OF_OFFICE)) {
			return getResources().getDrawable(R.drawable.profile_state_yellow4, getApplicationContext().getTheme());
		} else if (currentStatus.equals(ImStatus.IN_A_MEETING)) {
			return getResources().getDrawable(R.drawable.profile_state_red4, getApplicationContext().getTheme());
		} else if (currentStatus.equals(ImStatus.USER_DEF_STATUS)) {
			return getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
		} else if (currentStatus.equals(ImStatus.NOT_UCCUSER)) {
			return getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
		} else if (currentStatus.equals(ImStatus.BLOCK)) {
			return getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
		} else if (currentStatus.equals(ImStatus.DND)) {
			return getResources().getDrawable(R.drawable.profile_state_dnd4, getApplicationContext().getTheme());
		} else {
			return getResources().getDrawable(R.drawable.profile_state_gray4, getApplicationContext().getTheme());
		}
	}

	/**
	 * Adds a member picked from the presence list to the current mode's selected list. The user's
	 * own key is refused. The same limit and per-search-type duplicate rules as addMember apply,
	 * but the duplicates are checked against the selected list.
	 */
	private boolean addSelectedMember(SmsMember newMember) {

		if (null == newMember) {
			LogUtil.error(TAG, "@addSelectedMember : member is null");
			return false;
		}
		
		if (newMember.getMemberKey() == CommonPrefs.getUserKey(getApplicationContext())) {
			LogUtil.error(TAG, "@addSelectedMember : Myself member");
			return false;
		}

		// For example, 4 receiver rows and 1 selected member make 5, so the add is refused with a
		// snackbar.
		int nTotalSize = (internalRadio.isChecked() ? internalAdapter : externalAdapter).getCount()
				+ (internalRadio.isChecked() ? internalSelectedMembers : externalSelectedMembers).size();

		if (nTotalSize >= 5) {
			LogUtil.error(TAG, "@addSelectedMember : member full -> max 5");

			showToast(getResources().getString(R.string.exceed_sms_receivers));

			return false;
		}

		// Same rules as addMember: a null contact id or number rejects the member only when the
		// loop has at least one entry to visit.
		for (SmsMember member : internalRadio.isChecked() ? internalSelectedMembers
				: externalSelectedMembers) {
			if (newMember.getSearchType() == 0) {
				if (member.getMemberKey() == newMember.getMemberKey()) {
					LogUtil.debug(TAG, "@addSelectedMember : duplicate member");
					showToast(member.getName() + getResources().getString(R.string.duplicate_number));

					return false;

				}
			} else if (newMember.getSearchType() == 5) {
				if (member.getRecordId() == newMember.getRecordId()) {
					LogUtil.debug(TAG, "@addSelectedMember : duplicate member");
					showToast(member.getName() + getResources().getString(R.string.duplicate_number));

					return false;
				}
			} else if (newMember.getSearchType() == 7) {
				if (member.getMemberKey() == newMember.getMemberKey()) {
					LogUtil.debug(TAG, "@addSelectedMember : duplicate member");
					showToast(member.getName() + getResources().getString(R.string.duplicate_number));

					return false;
				}
			} else if (newMember.getSearchType() == 1) {
				if (null != newMember.getContactId()) {
					if (newMember.getContactId().equals(member.getContactId())) {
						LogUtil.debug(TAG, "@addSelectedMember : duplicate member");
						showToast(member.getName()
								+ getResources().getString(R.string.duplicate_number));

						return false;

					}
				} else {
					LogUtil.error(TAG, "@addSelectedMember : member contact id is null");
					return false;
				}
			} else if (newMember.getSearchType() == 2) {
				if (member.getRecordId() == newMember.getRecordId()) {
					LogUtil.debug(TAG, "@addSelectedMember : duplicate member");
					showToast(member.getName() + getResources().getString(R.string.duplicate_number));

					return false;
				}
			} else if (newMember.getSearchType() == 4) {
				if (null != newMember.getSelectedNumber()) {
					if (newMember.getSelectedNumber().equals(member.getSelectedNumber())) {
						LogUtil.debug(TAG, "@addSelectedMember : duplicate number");
						showToast(member.getName() + getResources().getString(R.string.duplicate_number));

						return false;
					}
				} else {
					LogUtil.error(TAG, "@addSelectedMember : number is null");
					return false;
				}
			} else {
				if (member.getMemberKey() == newMember.getMemberKey()) {
					LogUtil.debug(TAG, "@addSelectedMember : duplicate member");
					showToast(member.getName() + getResources().getString(R.string.duplicate_number));

					return false;
				}
			}
		}

		LogUtil.debug(TAG,
				"@addSelectedMember : success add member key [" + newMember.getMemberKey() + "]");
		(internalRadio.isChecked() ? internalSelectedMembers : externalSelectedMembers).add(newMember);
		return true;
	}

	/**
	 * Removes the member with this key from the current mode's selected list. The loop keeps the
	 * last match, so with duplicates only the last one goes, and an absent key does nothing.
	 */
	private void removeSelectedMember(int nMemberKey) {

		int nPosition = -1;

		if (internalRadio.isChecked()) {
			for (int i = 0; i < internalSelectedMembers.size(); i++) {
				if (nMemberKey == internalSelectedMembers.get(i).getMemberKey()) {
					nPosition = i;
				}
			}

			if (nPosition == -1) {
				return;
			}

			LogUtil.debug(TAG, "@removeSelecedMember : remove member key [" + nMemberKey
					+ "] position [" + nPosition + "]");

			internalSelectedMembers.remove(nPosition);
		} else {
			for (int i = 0; i < externalSelectedMembers.size(); i++) {
				if (nMemberKey == externalSelectedMembers.get(i).getMemberKey()) {
					nPosition = i;
				}
			}

			if (nPosition == -1) {
				return;
			}

			LogUtil.debug(TAG, "@removeSelecedMember : remove member key [" + nMemberKey
					+ "] position [" + nPosition + "]");

			externalSelectedMembers.remove(nPosition);
		}

	}

	/**
	 * Collects the non-empty desk phones 1 to 3 in that order from the cursor's current row; for
	 * example "100", "" and "300" yield ["100", "300"].
	 */
	private ArrayList<String> getInternalNumbers(Cursor cursor) {

		LogUtil.debug(TAG, "@getInternalNumber : process");

		ArrayList<String> alNumberList = new ArrayList<String>();

		String desktopPhoneNumber1 = cursor.getString(cursor.getColumnIndex("desktop_phone1"));
		String desktopPhoneNumber2 = cursor.getString(cursor.getColumnIndex("desktop_phone2"));
		String desktopPhoneNumber3 = cursor.getString(cursor.getColumnIndex("desktop_phone3"));

		LogUtil.debug(TAG, "@getInternalNumber : desktopPhoneNumber1 ["
				+ desktopPhoneNumber1 + "]");
		LogUtil.debug(TAG, "@getInternalNumber : desktopPhoneNumber2 ["
				+ desktopPhoneNumber2 + "]");
		LogUtil.debug(TAG, "@getInternalNumber : desktopPhoneNumber3 ["
				+ desktopPhoneNumber3 + "]");

		if (false == TextUtils.isEmpty(desktopPhoneNumber1)) {
			alNumberList.add(desktopPhoneNumber1);
		}

		if (false == TextUtils.isEmpty(desktopPhoneNumber2)) {
			alNumberList.add(desktopPhoneNumber2);
		}

		if (false == TextUtils.isEmpty(desktopPhoneNumber3)) {
			alNumberList.add(desktopPhoneNumber3);
		}

		return alNumberList;
	}

	/**
	 * Same for cellular, office and home numbers in that order; onItemClick uses the first entry
	 * as the default destination.
	 */
	private ArrayList<String> getExternalNumbers(Cursor cursor) {

		ArrayList<String> alNumberList = new ArrayList<String>();

		String cellularPhoneNumber = cursor.getString(cursor.getColumnIndex("cellular_phone"));
		String officePhoneNumber = cursor.getString(cursor.getColumnIndex("office_telephone"));
		String homePhoneNumber = cursor.getString(cursor.getColumnIndex("home_telephone"));

		if (false == TextUtils.isEmpty(cellularPhoneNumber)) {
			alNumberList.add(cellularPhoneNumber);
		}

		if (false == TextUtils.isEmpty(officePhoneNumber)) {
			alNumberList.add(officePhoneNumber);
		}

		if (false == TextUtils.isEmpty(homePhoneNumber)) {
			alNumberList.add(homePhoneNumber);
		}

		return alNumberList;
	}

	/**
	 * Builds a search-type-0 member from the shared table in the current mode. A member without
	 * any number is rejected with a snackbar and null.
	 */
	private SmsMember getSmsMemberFromShared(long primaryKey) {
		Cursor sharedCursor = appDatabase.fetchSharedMemberById(primaryKey);
		if (null != sharedCursor) {
			SmsMember member = new SmsMember(getApplicationContext(), sharedCursor, 2,
					internalRadio.isChecked(), 0, "");
			sharedCursor.close();

			if (member.getNumbers().size() == 0) {
				LogUtil.debug(TAG, "getSMSMemberFromShared: No number");

				showToast(member.getName() + getResources().getString(R.string.has_no_number));

				return null;
			}

			return member;
		} else {
			LogUtil.error(TAG, "getSMSMemberFromShared: sharedCursor is null");
			return null;
		}
	}

	/**
	 * Same shared-table lookup as getSmsMemberFromShared, but with search type 5, which changes
	 * the duplicate rule to record ids.
	 */
	private SmsMember getSmsMemberFromSpeed(long primaryKey) {
		Cursor sharedCursor = appDatabase.fetchSharedMemberById(primaryKey);
		if (null != sharedCursor) {
			SmsMember member = new SmsMember(getApplicationContext(), sharedCursor, 2,
					internalRadio.isChecked(), 5, "");
			sharedCursor.close();

			if (member.getNumbers().size() == 0) {
				LogUtil.debug(TAG, "getSMSMemberFromSpeed: No number");
				showToast(member.getName() + getResources().getString(R.string.has_no_number));

				return null;
			}

			return member;
		} else {
			LogUtil.error(TAG, "getSMSMemberFromSpeed: sharedCursor is null");
			return null;
		}
	}

	/**
	 * Queries all phone rows of the contact and builds a search-type-1 member from the cursor
	 * placed on the first of them.
	 */
	private SmsMember getSmsMemberFromContacts(String contacts_id) {
		final String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " NOTNULL AND "
				+ ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?";
		Cursor phoneCursor = getApplicationContext().getContentResolver().query(Phone.CONTENT_URI, null,
				selection, new String[] { String.valueOf(contacts_id) }, null);
		phoneCursor.moveToFirst();
		SmsMember member = new SmsMember(getApplicationContext(), phoneCursor, 2, internalRadio.isChecked(), 1,
				"");
		phoneCursor.close();

		if (member.getNumbers().size() == 0) {
			LogUtil.debug(TAG, "getSMSMemberFromContacts: No number");

			showToast(member.getName() + getResources().getString(R.string.has_no_number));

			return null;
		}

		return member;
	}

	/**
	 * Builds a search-type-2 member from the LDAP table, rejecting one without numbers with a
	 * snackbar.
	 */
	private SmsMember getSmsMemberFromLdap(int primaryKey) {
		Cursor ldapCursor = appDatabase.fetchLdapMember(primaryKey);
		if (null != ldapCursor) {
			SmsMember member = new SmsMember(getApplicationContext(), ldapCursor, 2,
					internalRadio.isChecked(), 2, "");
			ldapCursor.close();

			if (member.getNumbers().size() == 0) {
				LogUtil.debug(TAG, "getSMSMemberFromContacts: No number");

				showToast(member.getName() + getResources().getString(R.string.has_no_number));

				return null;
			}

			return member;
		} else {
			LogUtil.error(TAG, "getSMSMemberFromLDAP: ldapCursor is null");
			return null;
		}
	}

	/**
	 * Starts a send run for the current mode. It rebuilds the queue, resets sendIndex to 0 and
	 * each member to not-sending with status 2, and refreshes the receiver list. The work then
	 * continues one member at a time in processSmsMessage.
	 */
	private void startSendSms() {

		LogUtil.debug(TAG, "startSendSMS");
		boolean bInternal = internalRadio.isChecked();

		refreshSelectedMemberList();

		int memberSize = bInternal ? allInternalMembers.size() : allExternalMembers.size();

		sendIndex = 0;

		LogUtil.debug(TAG, "@startSendSMS : memberSize [" + memberSize + "]");

		if (bInternal) {
			for (SmsMember member : allInternalMembers) {
				member.setSending(false);
				member.setSmsStatus(2);
			}
		} else {
			for (SmsMember member : allExternalMembers) {
				member.setSending(false);
				member.setSmsStatus(2);
			}
		}

		if (bInternal) {
			internalAdapter.notifyDataSetChanged();
		} else {
			externalAdapter.notifyDataSetChanged();
		}

		// Queued rather than called directly, so sendNextSms runs after the click handler returns.
		sendHandler.sendEmptyMessage(MSG_REQ_SEND_SMS);
	}

	/**
	 * The send loop's state machine. A request sends to the current member. A timeout or result
	 * marks it, then advances sendIndex with another request or, at the last member, posts finish.
	 * Finish closes the dialog, clears queued loop messages and redraws lists and chips.
	 */
	private void processSmsMessage(Message msg) {
		switch (msg.what) {
		case MSG_REQ_SEND_SMS:
			LogUtil.debug(TAG, "processSMSMainHandler : MESSAGE_REQ_SEND_SMS");
			sendNextSms();
			break;
		case MSG_TIMEOUT_SEND_SMS: {
			LogUtil.error(TAG, "processSMSMainHandler : MESSAGE_TIMEOUT_SEND_SMS");

			// A timeout marks the current member with status 3, and a late result for that member
			// is ignored. For example, with three members and sendIndex 2 it posts finish instead
			// of advancing.
			if (internalRadio.isChecked()) {
				if (null != allInternalMembers && allInternalMembers.size() > sendIndex) {
					allInternalMembers.get(sendIndex).setSmsStatus(3);

					if (sendIndex == allInternalMembers.size() - 1) {
						sendHandler.sendEmptyMessage(MSG_FINISH_SEND_SMS);
					} else {
						sendIndex++;
						sendHandler.sendEmptyMessage(MSG_REQ_SEND_SMS);
					}
				} else {
					LogUtil.error(TAG,
							"@processSMSMainHandler : send index is over [" + sendIndex + "] mAllSelectedMembersInternal ["
									+ allInternalMembers + "]");
				}

			} else {
				if (null != allExternalMembers && allExternalMembers.size() > sendIndex) {
					allExternalMembers.get(sendIndex).setSmsStatus(3);

					if (sendIndex == allExternalMembers.size() - 1) {
						sendHandler.sendEmptyMessage(MSG_FINISH_SEND_SMS);
					} else {
						sendIndex++;
						sendHandler.sendEmptyMessage(MSG_REQ_SEND_SMS);
					}
				} else {
					LogUtil.error(TAG,
							"@processSMSMainHandler : send index is over [" + sendIndex + "] mAllSelectedMembersExternal ["
									+ allExternalMembers + "]");
				}
			}
		}

			break;
		case MSG_FINISH_SEND_SMS:
			LogUtil.debug(TAG, "processSMSMainHandler : MESSAGE_FINISH_SEND_SMS");

			// removeDialog dismisses and forgets the progress dialog, so the next run's showDialog
			// builds a fresh one through onCreateDialog.
			removeDialog(DIALOG_SENDING);

			// Clearing the queue stops a leftover request or timeout from the ended run touching
			// the list.
			sendHandler.removeMessages(MSG_REQ_SEND_SMS);
			sendHandler.removeMessages(MSG_TIMEOUT_SEND_SMS);
			sendHandler.removeMessages(MSG_FINISH_SEND_SMS);

			if (internalRadio.isChecked()) {
				if (null != internalPresenceAdapter) {
					internalPresenceAdapter.notifyDataSetChanged();
				}
			} else {
				if (null != externalPresenceAdapter) {
					externalPresenceAdapter.notifyDataSetChanged();
				}
			}

			if (internalRadio.isChecked()) {
				if (null != internalAdapter) {
					internalAdapter.notifyDataSetChanged();
				}
			} else {
				if (null != externalAdapter) {
					externalAdapter.notifyDataSetChanged();
				}
			}

			// Chips are redrawn without resetting statuses, so the results of the run stay
			// visible.
			showFinalSelectItems(false);

			break;
		case MSG_RES_SEND_SMS: {

			LogUtil.debug(TAG, "processSMSMainHandler : MESSAGE_RES_SEND_SMS");

			// The result applies to whatever member sendIndex points at; the message carries
			// nothing else that identifies the member.
			int result = msg.getData().getInt("result");
			boolean bInternal = internalRadio.isChecked();

			SmsMember member = null;

			if (bInternal) {
				if (null != allInternalMembers && allInternalMembers.size() > sendIndex) {
					member = allInternalMembers.get(sendIndex);
				}
			} else {
				if (null != allExternalMembers && allExternalMembers.size() > sendIndex) {
					member = allExternalMembers.get(sendIndex);
				}
			}

			if (member == null) {
				LogUtil.error(TAG, "processSMSMainHandler : sms member is null");
				return;
			}

			// A member already marked 3 by the timeout keeps that status and the result is
			// dropped.
			if (member.getSmsStatus() == 3) {
				LogUtil.debug(TAG, "processSMSMainHandler : index [" + sendIndex
						+ "] is timeout -> result ignore");
				return;
			}

			// Only a member still at 2 takes the result. Its pending timeout is removed first, so
			// the timeout cannot advance the loop a second time.
			if (member.getSmsStatus() == 2) {
				sendHandler.removeMessages(MSG_TIMEOUT_SEND_SMS);
				LogUtil.debug(TAG, "processSMSMainHandler : index [" + sendIndex + "] is result ["
						+ result + "]");
				// The result value becomes the status as is, so 1 shows success and 0 shows fail
				// in the receiver list.
				member.setSmsStatus(result);

				if (bInternal) {
					internalAdapter.notifyDataSetChanged();
				} else {
					externalAdapter.notifyDataSetChanged();
				}

				if (result == 1) {
					LogUtil.debug(TAG, "processSMSMainHandler : result:" + result + " success");
				} else {
					LogUtil.error(TAG, "processSMSMainHandler : result:" + result + " failed");
				}

				// At the last index the run finishes; otherwise the index advances and the next
				// request is queued.
				if ((bInternal && sendIndex == allInternalMembers.size() - 1)
						|| (!bInternal && sendIndex == allExternalMembers.size() - 1)) {
					LogUtil.debug(TAG, "processSMSMainHandler : Finished");
					sendHandler.sendEmptyMessage(MSG_FINISH_SEND_SMS);
				} else {
					LogUtil.debug(TAG, "processSMSMainHandler : Continue");
					sendIndex++;
					sendHandler.sendEmptyMessage(MSG_REQ_SEND_SMS);
				}
			} else {
				// Any other status, such as a result already stored, is only logged and the loop
				// does not move.
				LogUtil.error(TAG, "processSMSMainHandler : index [" + sendIndex + "] is result ["
						+ result + "] status [" + member.getSmsStatus() + "]");
			}
		}
			break;
		default:
			LogUtil.error(TAG, "processSMSMainHandler : Not defined event:" + msg.what);
			break;
		}
	}

	/**
	 * Sends to the member at sendIndex, returning early when the index is past the end or the
	 * member reports it is already sending. The progress dialog opens only for the first member.
	 */
	private void sendNextSms() {
		boolean bInternal = internalRadio.isChecked();

		SmsMember member = null;

		if (bInternal) {
			if (sendIndex > allInternalMembers.size() - 1) {
				LogUtil.error(TAG, "@sendNextSMS : send index is over [" + sendIndex + "]");
				return;
			}

			LogUtil.debug(TAG, "@sendNextSMS : send index [" + sendIndex + "]");
			member = allInternalMembers.get(sendIndex);
		} else {
			if (sendIndex > allExternalMembers.size() - 1) {
				LogUtil.error(TAG, "@sendNextSMS : send index is over [" + sendIndex + "]");
				return;
			}

			LogUtil.debug(TAG, "@sendNextSMS : send index [" + sendIndex + "]");
			member = allExternalMembers.get(sendIndex);
		}

		if (member.isSending()) {
			LogUtil.error(TAG, "@sendNextSMS : send index [" + sendIndex + "] is already sent SMS!!!");
			return;
		}

		if (sendIndex == 0) {
			showDialog(DIALOG_SENDING);
		}

		// The timeout is queued before sendSms is called, so it is already pending when a result
		// message arrives and can cancel it.
		if (bInternal) {
			sendHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_SEND_SMS, INTERNAL_SEND_TIMEOUT);
		} else {
			sendHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_SEND_SMS, EXTERNAL_SEND_TIMEOUT);
		}

		// Only a return of 1 adds a log entry; the status shown still waits for the result message
		// or the timeout.
		int nResult = member.sendSms(getApplicationContext(), smsMessage, charset);
		if (nResult == 1) {
			LogUtil.debug(TAG, "@sendNextSMS : send success [" + member.getName() + "]");
			addSmsSendLog(member);
		} else {
			LogUtil.error(TAG, "@sendNextSMS : send fail [" + member.getName() + "]");

			if (bInternal) {
				internalAdapter.notifyDataSetChanged();
			} else {
				externalAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Rebuilds the current mode's queue as the receiver adapter's members followed by the checked
	 * presence members. For example, 2 typed numbers and 1 checked row give three entries with the
	 * checked row last. The lists share member objects, so status changes show everywhere.
	 */
	private void refreshSelectedMemberList() {

		boolean bInternal = internalRadio.isChecked();
		(bInternal ? allInternalMembers : allExternalMembers).clear();

		ArrayList<SmsMember> objects = null;
		if (bInternal) {
			objects = internalAdapter.getMembers();
			LogUtil.debug(TAG, "@getSMSMemberList : internal member list size [" + objects.size() + "]");
		} else {
			objects = externalAdapter.getMembers();
			LogUtil.debug(TAG, "@getSMSMemberList : external member list size [" + objects.size() + "]");
		}

		(bInternal ? allInternalMembers : allExternalMembers).addAll(objects);

		if (bInternal) {
			if (null != internalSelectedMembers && internalSelectedMembers.size() > 0) {
				LogUtil.debug(TAG, "@getSMSMemberList : presence member list size ["
						+ internalSelectedMembers.size() + "]");
				Iterator<SmsMember> iterator = internalSelectedMembers.iterator();
				while (iterator.hasNext()) {
					SmsMember member = iterator.next();
					allInternalMembers.add(member);
				}
			}

			LogUtil.debug(TAG, "@getSMSMemberList : size [" + allInternalMembers.size() + "]");
		} else {
			if (null != externalSelectedMembers && externalSelectedMembers.size() > 0) {
				LogUtil.debug(TAG, "@getSMSMemberList : presence member list size ["
						+ externalSelectedMembers.size() + "]");
				Iterator<SmsMember> iterator = externalSelectedMembers.iterator();
				while (iterator.hasNext()) {
					SmsMember member = iterator.next();
					allExternalMembers.add(member);
				}
			}

			LogUtil.debug(TAG, "@getSMSMemberList : size [" + allExternalMembers.size() + "]");
		}
	}

	/**
	 * Redraws the current mode's chip strip from a freshly rebuilt queue; with bResetMemberStatus
	 * each member first goes back to status 2. An empty queue hides the strip as INVISIBLE, so it
	 * keeps its space, and each chip click removes its member.
	 */
	private void showFinalSelectItems(boolean bResetMemberStatus) {

		LogUtil.debug(TAG, "@showFinalSelectItem : process isResetMemberStatus="
				+ bResetMemberStatus);

		int allSize = 0;

		if (internalRadio.isChecked()) {
			if (null == internalFinalLayout || null == internalFinalScroll) {
				return;
			}

			// Old chips are removed before the later checks, so an early return still leaves the
			// strip empty.
			internalFinalLayout.removeAllViews();

			if (null == allInternalMembers) {
				return;
			}

			refreshSelectedMemberList();

			allSize = allInternalMembers.size();

			LogUtil.debug(TAG, "@showFinalSelectItem : allSize [" + allSize + "]");

			if (allSize > 0) {

				SmsMemberLayout finalLayout = null;
				SmsMember member = null;

				for (int i = 0; i < allSize; i++) {
					member = allInternalMembers.get(i);

					if (bResetMemberStatus) {
						if (null != member) {
							member.setSmsStatus(2);
						}
					}

					finalLayout = new SmsMemberLayout(this, member);
					finalLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							SmsMemberLayout currentLayout = (SmsMemberLayout) v;

							// The tag is cast to String, so SmsMemberLayout must set a String tag
							// or the click throws; the key is only logged.
							String key = (String) currentLayout.getTag();
							SmsMember member = currentLayout.getSMSMember();

							LogUtil.debug(TAG, "@showFinalSelectItem.setOnClickListener : key [" + key
									+ "] searchType [" + member.getSearchType() + "]");

							deleteFinalSelectItem(member, key);
						}
					});

					LayoutParams lp = new LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					// Margins are raw pixels, 16 across and 12 down, with no density scaling.
					lp.setMargins(16, 12, 16, 12);
					lp.gravity = Gravity.CENTER;

					internalFinalLayout.addView(finalLayout, lp);
				}

				internalFinalScroll.setVisibility(View.VISIBLE);
			} else {
				internalFinalScroll.setVisibility(View.INVISIBLE);
			}
		} else {
			if (null == externalFinalLayout || null == externalFinalScroll) {
				return;
			}

			externalFinalLayout.removeAllViews();

			if (null == allExternalMembers) {
				return;
			}

			refreshSelectedMemberList();

			allSize = allExternalMembers.size();

			LogUtil.debug(TAG, "@showFinalSelectItem : allSize [" + allSize + "]");

			if (allSize > 0) {
				SmsMemberLayout finalLayout = null;
				SmsMember member = null;

				for (int i = 0; i < allSize; i++) {
					member = allExternalMembers.get(i);

					if (bResetMemberStatus) {
						if (null != member) {
							member.setSmsStatus(2);
						}
					}

					finalLayout = new SmsMemberLayout(this, member);
					finalLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							SmsMemberLayout currentLayout = (SmsMemberLayout) v;
							String key = (String) currentLayout.getTag();
							SmsMember member = currentLayout.getSMSMember();

							LogUtil.debug(TAG, "@showFinalSelectItem.setOnClickListener : key [" + key
									+ "] searchType [" + member.getSearchType() + "]");

							deleteFinalSelectItem(member, key);
						}
					});

					LayoutParams lp = new LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.setMargins(16, 12, 16, 12);
					lp.gravity = Gravity.CENTER;

					externalFinalLayout.addView(finalLayout, lp);
				}

				externalFinalScroll.setVisibility(View.VISIBLE);
			} else {
				externalFinalScroll.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Removes a member from every list of the current mode: the queue, the receiver adapter's
	 * backing list and the selected presence members. It then flips the member's presence row and
	 * redraws the chips. The chips hold the same objects as those lists, so ArrayList.remove finds
	 * them.
	 */
	private void deleteFinalSelectItem(SmsMember member, String key) {

		LogUtil.debug(TAG, "@deleteFinalSelectItem : process [" + member.getSearchType()
				+ "] key [" + key + "]");

		boolean bInternal = internalRadio.isChecked();

		if (bInternal) {
			if (null == internalFinalLayout) {
				return;
			}

			if (null == allInternalMembers) {
				return;
			}

			int allSize = allInternalMembers.size();

			LogUtil.debug(TAG, "@deleteFinalSelectItem : allSize [" + allSize + "]");

			// An empty queue means there is nothing to remove, and the other lists are left alone.
			if (allSize <= 0) {
				return;
			}

			allInternalMembers.remove(member);

			LogUtil.debug(TAG, "@deleteFinalSelectItem : mAllSelectedMembers size ["
					+ allInternalMembers.size() + "]");
		} else {
			if (null == externalFinalLayout) {
				return;
			}

			if (null == allExternalMembers) {
				return;
			}

			int allSize = allExternalMembers.size();

			LogUtil.debug(TAG, "@deleteFinalSelectItem : allSize [" + allSize + "]");

			if (allSize <= 0) {
				return;
			}

			allExternalMembers.remove(member);

			LogUtil.debug(TAG, "@deleteFinalSelectItem : mAllSelectedMembers size ["
					+ allExternalMembers.size() + "]");
		}

		if (bInternal) {
			internalFinalMembers.remove(member);
			internalAdapter.notifyDataSetChanged();
			LogUtil.debug(TAG, "@deleteFinalSelectItem : InternalMembers size ["
					+ internalFinalMembers.size() + "]");
		} else {
			externalFinalMembers.remove(member);
			externalAdapter.notifyDataSetChanged();
			LogUtil.debug(TAG, "@deleteFinalSelectItem : ExternalMembers size ["
					+ externalFinalMembers.size() + "]");
		}

		int nCursorIndex = -1;

		if (bInternal) {
			internalSelectedMembers.remove(member);

			// Finds the presence-list position of this member's key, moving internalCursor as it
			// goes; nCursorIndex stays -1 when no row has the key.
			for (int i = 0; i < internalCursor.getCount(); i++) {
				internalCursor.moveToPosition(i);

				if (internalCursor.getInt(internalCursor.getColumnIndex("member_key")) == member
						.getMemberKey()) {
					nCursorIndex = i;
					break;
				}
			}

			boolean isChecked = internalPresenceList.isItemChecked(nCursorIndex);
			if (isChecked) {
				// The cast to Integer removes the value rather than the element at that index.
				internalCheckedPositions.remove((Integer) nCursorIndex);
			}
			// The checked state is inverted, so a checked row becomes unchecked.
			internalPresenceList.setItemChecked(nCursorIndex, !isChecked);
			internalPresenceAdapter.notifyDataSetChanged();
			LogUtil.debug(TAG, "@deleteFinalSelectItem : mPresenceSelectedMembers size ["
					+ internalSelectedMembers.size() + "]");
		} else {
			externalSelectedMembers.remove(member);

			for (int i = 0; i < externalCursor.getCount(); i++) {
				externalCursor.moveToPosition(i);

				if (externalCursor.getInt(externalCursor.getColumnIndex("member_key")) == member
						.getMemberKey()) {
					nCursorIndex = i;
					break;
				}
			}

			boolean isChecked = externalPresenceList.isItemChecked(nCursorIndex);
			if (isChecked) {
				externalCheckedPositions.remove((Integer) nCursorIndex);
			}
			externalPresenceList.setItemChecked(nCursorIndex, !isChecked);
			externalPresenceAdapter.notifyDataSetChanged();
			LogUtil.debug(TAG, "@deleteFinalSelectItem : mPresenceSelectedMembers size ["
					+ externalSelectedMembers.size() + "]");
		}

		// Redrawing the chips also rebuilds the queue from the lists just edited.
		showFinalSelectItems(false);
	}

	/**
	 * Shows a short snackbar through WidgetManager; despite the name, no Toast is used.
	 */
	private void showToast(String message) {
		WidgetManager.showSnackBar(SMSActivity.this, message, Snackbar.SnackbarDuration.LENGTH_SHORT);
	}

	/**
	 * Decides whether a number is internal for its source, after moving the cursor to its first
	 * row. Presence, shared and source 10 compare it exactly with desk phones 1 to 3, contacts
	 * look for a company-main phone type, source 7 asks DialRuleInfo, and any other source gives
	 * false.
	 */
	private boolean isInternalNumber(int iFrom, Cursor cursor, String number) {

		boolean bReturn = false;
		String desktopPhone1 = null;
		String desktopPhone2 = null;
		String desktopPhone3 = null;

		LogUtil.debug(TAG, "@isInternalNumber : iFrom=" + iFrom);
		LogUtil.debug(TAG, "@isInternalNumber : number=" + number);

		cursor.moveToFirst();

		switch (iFrom) {
		case FROM_PRESENCE:
			desktopPhone1 = cursor.getString(cursor.getColumnIndex("desktop_phone1"));
			desktopPhone2 = cursor.getString(cursor.getColumnIndex("desktop_phone2"));
			desktopPhone3 = cursor.getString(cursor.getColumnIndex("desktop_phone3"));
			// For example, desk phones "201", "202" and null with number "202" give true;
			// number.equals handles the null columns.
			if (number.equals(desktopPhone1) || number.equals(desktopPhone2)
					|| number.equals(desktopPhone3)) {
				bReturn = true;
			}
			break;
		case SEARCH_TYPE_SHARED:
			desktopPhone1 = cursor.getString(cursor.getColumnIndex("desktop_phone1"));
			desktopPhone2 = cursor.getString(cursor.getColumnIndex("desktop_phone2"));
			desktopPhone3 = cursor.getString(cursor.getColumnIndex("desktop_phone3"));
			
			LogUtil.debug(TAG, "@isInternalNumber : desktopPhoneNumber1="
					+ desktopPhone1);
			LogUtil.debug(TAG, "@isInternalNumber : desktopPhoneNumber2="
					+ desktopPhone2);
			LogUtil.debug(TAG, "@isInternalNumber : desktopPhoneNumber3="
					+ desktopPhone3);
			
			if (number.equals(desktopPhone1) || number.equals(desktopPhone2)
					|| number.equals(desktopPhone3)) {
				bReturn = true;
			}
			break;
		case SEARCH_TYPE_CONTACTS: {
			final String contactId = cursor.getString(cursor.getColumnIndex(Phone.CONTACT_ID));
			final String selection = Phone.CONTACT_ID + "=?";
			final Cursor phones = getContentResolver().query(Phone.CONTENT_URI, null, selection,
					new String[] { String.valueOf(contactId) }, null);
			// Phone.TYPE is read as text and parsed; a non-numeric type is skipped by the catch.
			// Any company-main entry makes the contact internal, whatever number was passed in.
			while (phones.moveToNext()) {
				String type = phones.getString(phones.getColumnIndex(Phone.TYPE));
				try {
					if (Integer.parseInt(type) == Phone.TYPE_COMPANY_MAIN) {
						bReturn = true;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			phones.close();
		}
			break;
		case 7:
			bReturn = DialRuleInfo.getInstance().isStationNumberCo(number, getApplicationContext());
			break;
		case 10:
			desktopPhone1 = cursor.getString(cursor.getColumnIndex("desktop_phone1"));
			desktopPhone2 = cursor.getString(cursor.getColumnIndex("desktop_phone2"));
			desktopPhone3 = cursor.getString(cursor.getColumnIndex("desktop_phone3"));
			if (number.equals(desktopPhone1) || number.equals(desktopPhone2)
					|| number.equals(desktopPhone3)) {
				bReturn = true;
			}
			break;
		default:
			break;
		}

		LogUtil.debug(TAG, "@isInternalNumber : bReturn=" + bReturn);

		return bReturn;
	}

	/**
	 * After a presence row is checked, offers that member's numbers in a single-choice dialog when
	 * there are two or more. The member is built anew from the row, so it is a separate object
	 * from the selected one. A pick is copied onto the selected entry with search type 3 and the
	 * same key.
	 */
	private void showDestinationNumberDialog(int nPosition) {

		if (internalRadio.isChecked()) {
			Cursor cursor = (Cursor) internalPresenceList.getAdapter().getItem(nPosition);
			final SmsMember member = new SmsMember(getApplicationContext(), cursor, 2,
					internalRadio.isChecked(), 3, "");
			final ArrayList<String> alNumberList = member.getNumbers();

			// A member with one number, or none, gets no dialog and keeps its default number.
			if (alNumberList.size() <= 1) {
				LogUtil.debug(TAG, "@showPresenceTransferDestNumberList : alNumberList size is 1");
				return;
			}

			// Only one destination dialog shows at a time; a showing one is dismissed first.
			if (null != currentDialog && true == currentDialog.isShowing()) {
				currentDialog.dismiss();
			}

			String[] items = alNumberList.toArray(new String[alNumberList.size()]);

			DialogInterface.OnClickListener onSelectedNumber = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// which indexes the same number list the items array was built from.
					String newNumber = member.getNumbers().get(which);

					LogUtil.debug(TAG, "@showPresenceSMSDestNumberList : Change to Number(" + newNumber
							+ ")");

					member.setNumberPosition(newNumber);
					int numberColumnIndex = member.columnForNumber(newNumber);
					LogUtil.debug(TAG, "@showPresenceSMSDestNumberList : numColIndex ["
							+ numberColumnIndex + "]");

					// With no matching column only the chips change; the presence row and the
					// selected member keep their numbers.
					if (numberColumnIndex != -1) {
						internalPresenceAdapter.setNumberColumn(member.getMemberKey(),
								numberColumnIndex);

						internalPresenceAdapter.notifyDataSetChanged();

						for (SmsMember selectedMember : internalSelectedMembers) {
							if (selectedMember.getSearchType() == 3
									&& selectedMember.getMemberKey() == member.getMemberKey()) {
								selectedMember.setNumberPosition(newNumber);
								break;
							}
						}
					}

					// Redrawn with statuses reset, since the destination changed.
					showFinalSelectItems(true);

					currentDialog.dismiss();
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.destination_number_settings));
			builder.setSingleChoiceItems(items, -1, onSelectedNumber);
			currentDialog = builder.create();

			currentDialog.setCancelable(true);
			currentDialog.show();
		} else {
			Cursor cursor = (Cursor) externalPresenceList.getAdapter().getItem(nPosition);
			final SmsMember member = new SmsMember(getApplicationContext(), cursor, 2,
					internalRadio.isChecked(), 3, "");
			final ArrayList<String> alNumberList = member.getNumbers();

			if (alNumberList.size() <= 1) {
				LogUtil.debug(TAG, "@showPresenceTransferDestNumberList : alNumberList size is 1");
				return;
			}

			if (null != currentDialog && true == currentDialog.isShowing()) {
				currentDialog.dismiss();
			}

			String[] items = alNumberList.toArray(new String[alNumberList.size()]);

			DialogInterface.OnClickListener onSelectedNumber = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					String newNumber = member.getNumbers().get(which);

					LogUtil.debug(TAG, "@showPresenceSMSDestNumberList : Change to Number(" + newNumber
							+ ")");

					member.setNumberPosition(newNumber);
					int numberColumnIndex = member.columnForNumber(newNumber);
					LogUtil.debug(TAG, "@showPresenceSMSDestNumberList : numColIndex ["
							+ numberColumnIndex + "]");

					if (numberColumnIndex != -1) {
						externalPresenceAdapter.setNumberColumn(member.getMemberKey(), numberColumnIndex);

						externalPresenceAdapter.notifyDataSetChanged();

						for (SmsMember selectedMember : externalSelectedMembers) {
							if (selectedMember.getSearchType() == 3
									&& selectedMember.getMemberKey() == member.getMemberKey()) {
								selectedMember.setNumberPosition(newNumber);
								break;
							}
						}
					}

					showFinalSelectItems(true);

					currentDialog.dismiss();
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.destination_number_settings));
			builder.setSingleChoiceItems(items, -1, onSelectedNumber);
			currentDialog = builder.create();

			currentDialog.setCancelable(true);
			currentDialog.show();
		}
	}

	/**
	 * Writes an outgoing-SMS log entry with the member's key and name, the message and the user's
	 * key. An internal member's number goes in one LogsInfo slot and an external member's in
	 * another, and the unused slot stays null.
	 */
	private void addSmsSendLog(SmsMember member) {
		LogUtil.debug(TAG, "@addSendSMSInfoToLogsDB : smsMember [" + member.getName() + "]");

		LogsInfo logsInfo = null;
		int nLogType = LogType.LOG_SMSSEND.ordinal();
		int nIconType = IconType.ICON_SMS_OUT.ordinal();
		String strName = member.getName();
		int nCallerKey = member.getMemberKey();
		String strCallerNumber = member.getSelectedNumber();
		int nMyKey = CommonPrefs.getUserKey(getApplicationContext());
		if (member.isInternalSms()) {
			logsInfo = new LogsInfo(nLogType, nIconType, null, null, strCallerNumber, nCallerKey, null, strName,
					null, smsMessage, nMyKey);
		} else {
			logsInfo = new LogsInfo(nLogType, nIconType, null, null, null, nCallerKey, strCallerNumber, strName,
					null, smsMessage, nMyKey);
		}

		logsInfo.addNewLog(appDatabase, getApplicationContext());
	}

	/**
	 * Turns the search text into a member. A presence match by name or number gives search type 3,
	 * numeric input without a match gives search type 4 with no cursor, and other text shows a
	 * please-enter-number snackbar. For example "5551234" with no match becomes a type-4 member
	 * with that number.
	 */
	private void addTargetInfoDirectly(String strInput) {

		Cursor cursor = null;
		SmsMember member = null;
		boolean bInput = false;

		LogUtil.debug(TAG, "addTargetInfoDirectly: strInput=" + strInput);

		cursor = appDatabase.fetchPresenceMembersByNameAndNumber(strInput, true);

		if (null != cursor) {
			if (cursor.getCount() > 0) {
				member = new SmsMember(getApplicationContext(), cursor, 2, internalRadio.isChecked(), 3, "");
				cursor.close();
			} else {
				cursor.close();
				if (CharsetUtil.isNumeric(strInput)) {
					member = new SmsMember(getApplicationContext(), null, 2, internalRadio.isChecked(), 4,
							strInput);
				} else {
					bInput = true;
				}
			}
		} else {
			if (CharsetUtil.isNumeric(strInput)) {
				member = new SmsMember(getApplicationContext(), null, 2, internalRadio.isChecked(), 4, strInput);
			} else {
				bInput = true;
			}
		}

		if (bInput) {
			LogUtil.debug(TAG, "addTargetInfoDirectly: input is not number");
			String strToast = getResources().getString(R.string.please_enter_the_number);
			showToast(strToast);
			return;
		}

		// A member without numbers is dropped silently, with no snackbar.
		if (member.getNumbers().size() == 0) {
			LogUtil.debug(TAG, "addTargetInfoDirectly: No number");
			return;
		}

		// The typed text becomes the destination; for numeric input it is the number the member
		// was built from.
		member.setNumberPosition(strInput);
		LogUtil.debug(TAG, "addTargetInfoDirectly: selected number=" + member.getSelectedNumber());

		int nTotalSize = (internalRadio.isChecked() ? internalAdapter : externalAdapter).getCount()
				+ (internalRadio.isChecked() ? internalSelectedMembers : externalSelectedMembers).size();
		if (nTotalSize >= 5) {
			LogUtil.error(TAG, "@addTargetInfoDirectly : member full -> max 5");
			String strToast = getResources().getString(R.string.exceed_sms_receivers);
			showToast(strToast);
			return;
		} else {
			// A presence match is checked in the presence list by checkPresenceMember; only
			// otherwise is it added to the receiver adapter.
			if (!checkPresenceMember(member.getMemberKey(), FROM_PRESENCE, member.getSelectedNumber())) {
				(internalRadio.isChecked() ? internalAdapter : externalAdapter).addMember(member);
			}
		}
	}

	/**
	 * Stays open for landscape and portrait changes delivered here and finishes on any other
	 * orientation value, such as undefined.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		LogUtil.debug(TAG, "@onConfigurationChanged : process");

		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
				|| newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			return;
		}
		else {
			finish();
		}
	}

	/**
	 * Builds the screen. The handler, charset, database and bitmaps come first, then both presence
	 * lists with separate cursors, the inputs and their filters, and the receiver adapters.
	 * addInitialMember runs last because it reads and changes all of these.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		WidgetManager.applyStatusBarColor(this.getWindow());

		LogUtil.debug(TAG, "onCreate");
		setTheme(R.style.UCSThemeLight);

		setContentView(R.layout.sms);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// A handler left by an earlier instance is pointed at this one, so messages on the static
		// field reach the live screen.
		if (null == sendHandler) {
			sendHandler = new SendHandler(this);
		} else {
			sendHandler.attachActivity(this);
		}

		settingsManager = VersionConfig.getInstance(getApplicationContext());

		// Charset.forName throws if CharsetUtil names a charset the platform does not know.
		charset = Charset.forName(CharsetUtil.getCharsetName(getApplicationContext(), true));

		// DB
		appDatabase = SqliteDbAdapter.getInstance(getApplicationContext());

		// Resources
		loadPhoneStatusBitmaps();
		loadVideoStatusBitmaps();

		internalCheckedPositions.clear();
		externalCheckedPositions.clear();

		// UI
		internalPresenceList = (ListView) findViewById(R.id.sms_add_presence_list_internal);
		externalPresenceList = (ListView) findViewById(R.id.sms_add_presence_list_external);

		internalPresenceList.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider, getApplicationContext().getTheme()));
		internalPresenceList.setDividerHeight(1);
		internalPresenceList.setSelector(R.drawable.list_selector_background);
		externalPresenceList.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider, getApplicationContext().getTheme()));
		externalPresenceList.setDividerHeight(1);
		externalPresenceList.setSelector(R.drawable.list_selector_background);

		boolean bMyself = true;
		// Each mode gets its own cursor over the same query, so moving one never shifts the
		// other's position.
		internalCursor = appDatabase.fetchAllPresenceMembers(bMyself);
		externalCursor = appDatabase.fetchAllPresenceMembers(bMyself);

		internalPresenceAdapter = new PresenceListAdapter(this, internalCursor, true);
		externalPresenceAdapter = new PresenceListAdapter(this, externalCursor, true);

		internalPresenceList.setAdapter(internalPresenceAdapter);
		internalPresenceList.setOnItemClickListener(this);
		// Multiple-choice mode makes the ListView keep the per-position checked state that
		// bindView and the click handlers read.
		internalPresenceList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		internalPresenceList.setOnItemLongClickListener(this);
		internalPresenceList.setOnScrollListener(this);

		externalPresenceList.setAdapter(externalPresenceAdapter);
		externalPresenceList.setOnItemClickListener(this);
		externalPresenceList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		externalPresenceList.setOnItemLongClickListener(this);
		externalPresenceList.setOnScrollListener(this);

		// Fresh selected lists per instance; clearing right after creation keeps them empty
		// however this runs.
		if (null == internalSelectedMembers) {
			internalSelectedMembers = new ArrayList<SmsMember>();
		}

		internalSelectedMembers.clear();

		if (null == externalSelectedMembers) {
			externalSelectedMembers = new ArrayList<SmsMember>();
		}

		externalSelectedMembers.clear();

		sendTypeGroup = (RadioGroup) findViewById(R.id.radio_group_select_sms_type);
		sendTypeGroup.setOnCheckedChangeListener(this);
		internalRadio = (RadioButton) findViewById(R.id.radio_internal_sms);
		externalRadio = (RadioButton) findViewById(R.id.radio_fixed_line_sms);

		searchInput = (AutoCompleteTextView) findViewById(R.id.autotext_sms_search);
		// Suggestions start after one typed character.
		searchInput.setThreshold(1);
		searchInput.addTextChangedListener(searchTextWatcher);
		searchInput.setOnEditorActionListener(editorActionListener);
		searchClearIcon = (ImageView) findViewById(R.id.sms_search_clear);
		searchClearIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				EditText input = searchInput;

				if (input.getText().toString().length() != 0) {
					input.setText("");
				}
			}
		});

		// The search box is limited by ByteLengthFilter with a bound of 45 and the selected
		// charset.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new ByteLengthFilter(getApplicationContext(), 45, charset);
		searchInput.setFilters(FilterArray);

		// A picked suggestion becomes a search-type-3 member using the number that best fits the
		// last filter text: an exact match, else the first number containing it, else the first
		// number. For example constraint "12" with ["3412", "1200"] picks "3412".
		searchInput.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Cursor c = (Cursor) parent.getAdapter().getItem(position);

				boolean bInternalSMS = internalRadio.isChecked();

				LogUtil.debug(TAG, "onItemClick: position:" + position);

				if (bInternalSMS) {

					ArrayList<String> alNumberList = getInternalNumbers(c);

					LogUtil.debug(TAG, "onItemClick: mSearchLastConstraint:"
							+ searchConstraint);
					int nSelectNumIndex = 0;
					if (null != searchConstraint) {
						nSelectNumIndex = alNumberList.indexOf(searchConstraint);
						if (nSelectNumIndex == -1) {
							for (int i = 0; i < alNumberList.size(); i++) {
								String sNumber = alNumberList.get(i);
								if (null != sNumber && sNumber.contains(searchConstraint)) {
									nSelectNumIndex = i;
									break;
								}
							}
						}
					}

					LogUtil.debug(TAG, "onItemClick: selectNumIndex:" + nSelectNumIndex);
					if (nSelectNumIndex < 0) {
						nSelectNumIndex = 0;
					}

					if (alNumberList.size() > 0) {
						SmsMember member = new SmsMember(getApplicationContext(), c, 2, bInternalSMS, 3,
								alNumberList.get(nSelectNumIndex));
						member.setNumberPosition(alNumberList.get(nSelectNumIndex));

						// The limit is checked before checkPresenceMember, so a full list refuses
						// even a member that would only be checked in the presence list.
						int nTotalSize = internalAdapter.getCount() + internalSelectedMembers.size();
						if (nTotalSize >= 5) {
							LogUtil.error(TAG, "@onItemClick : member full -> max 5");

							showToast(getResources().getString(R.string.exceed_sms_receivers));

							return;
						} else {
							if (!checkPresenceMember(member.getMemberKey(), FROM_PRESENCE, member.getSelectedNumber())) {
								internalAdapter.addMember(member);
							}
						}

					} else {
						String strFirstName = c.getString(c.getColumnIndex("first_name"));
						showToast(strFirstName + getResources().getString(R.string.has_no_number));
					}
				} else {
					ArrayList<String> alNumberList = getExternalNumbers(c);

					LogUtil.debug(TAG, "onItemClick: mSearchLastConstraint:"
							+ searchConstraint);
					int nSelectNumIndex = 0;
					if (null != searchConstraint) {
						nSelectNumIndex = alNumberList.indexOf(searchConstraint);
						if (nSelectNumIndex == -1) {
							for (int i = 0; i < alNumberList.size(); i++) {
								String sNumber = alNumberList.get(i);
								if (null != sNumber && sNumber.contains(searchConstraint)) {
									nSelectNumIndex = i;
									break;
								}
							}
						}
					}

					LogUtil.debug(TAG, "onItemClick: selectNumIndex:" + nSelectNumIndex);

					if (nSelectNumIndex < 0) {
						nSelectNumIndex = 0;
					}

					if (alNumberList.size() > 0) {
						SmsMember member = new SmsMember(getApplicationContext(), c, 2, bInternalSMS, 3,
								alNumberList.get(nSelectNumIndex));
						member.setNumberPosition(alNumberList.get(nSelectNumIndex));

						int nTotalSize = externalAdapter.getCount() + externalSelectedMembers.size();
						if (nTotalSize >= 5) {
							LogUtil.error(TAG, "@onItemClick : member full -> max 5");

							showToast(getResources().getString(R.string.you_can_not_add_members));

							return;
						} else {
							if (!checkPresenceMember(member.getMemberKey(), FROM_PRESENCE, member.getSelectedNumber())) {
								externalAdapter.addMember(member);
							}
						}
					} else {
						String strFirstName = c.getString(c.getColumnIndex("first_name"));
						showToast(strFirstName + getResources().getString(R.string.has_no_number));
					}
				}

				// Chips redraw with statuses reset on every pick, even when nothing was added.
				showFinalSelectItems(true);
			}
		});

		// Initial suggestion cursor for "*"; later filter queries replace searchCursor from the
		// worker thread.
		searchCursor = appDatabase.queryPresenceMembersByName("*", true);

		if (null != searchCursor) {
			SearchSuggestionAdapter searchAdapter = new SearchSuggestionAdapter(this, searchCursor);
			searchInput.setAdapter(searchAdapter);
		} else {
			LogUtil.error(TAG, "SearchCursor is null");
		}

		searchResultList = (ListView) findViewById(R.id.sms_add_search_list);

		searchResultList.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider));
		searchResultList.setDividerHeight(1);
		searchResultList.setSelector(R.drawable.list_selector_background);

		searchResultList.setOnItemLongClickListener(this);

		// Backing lists for the receiver adapters; deleteFinalSelectItem edits them directly.
		internalFinalMembers = new ArrayList<SmsMember>();
		externalFinalMembers = new ArrayList<SmsMember>();
		internalAdapter = new MemberListAdapter(this, R.layout.sms_receiver_list_row, internalFinalMembers);
		externalAdapter = new MemberListAdapter(this, R.layout.sms_receiver_list_row, externalFinalMembers);

		internalFinalLayout = (LinearLayout) findViewById(R.id.sms_final_select_layout_internal);
		internalFinalScroll = (HorizontalScrollView) findViewById(R.id.sms_final_select_hsv_internal);
		externalFinalLayout = (LinearLayout) findViewById(R.id.sms_final_select_layout_external);
		externalFinalScroll = (HorizontalScrollView) findViewById(R.id.sms_final_select_hsv_external);

		// Adds the trimmed search text as a member and redraws the chips with statuses reset; the
		// button stays hidden until searchTextWatcher sees numeric text.
		ImageButton addSMSMember = (ImageButton) findViewById(R.id.button_sms_add_member);
		addSMSMember.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.debug(TAG, "onClick: AddSMSMember button");

				String strInput = searchInput.getText().toString().trim();
				addTargetInfoDirectly(strInput);

				showFinalSelectItems(true);
			}
		});
		addSMSMember.setVisibility(View.GONE);

		// Opens the search-result screen with the text, a mode code (8 internal, 9 external) and
		// the remaining capacity, for example a limit of 3 when 2 recipients are set. With every
		// source off in preferences it shows a snackbar, and blank text does nothing; the speed
		// preference alone counts here.
		ImageButton searchSMSMember = (ImageButton) findViewById(R.id.button_sms_search);
		searchSMSMember.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				LogUtil.debug(TAG, "onClick: SearchSMSMember button");

				boolean bSearchShared = PreferenceManager.getDefaultSharedPreferences(
						getApplicationContext()).getBoolean("is_search_shared", true);
				boolean bSearchContacts = PreferenceManager.getDefaultSharedPreferences(
						getApplicationContext()).getBoolean("is_search_contacts", false);
				boolean bSearchLdap = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
						.getBoolean("is_search_ldap", false);
				boolean bSearchSpeed = PreferenceManager.getDefaultSharedPreferences(
						getApplicationContext()).getBoolean("is_search_speed", true);

				if (bSearchShared == false && bSearchContacts == false && bSearchLdap == false
						&& bSearchSpeed == false) {
					WidgetManager.showSnackBar(SMSActivity.this, getResources().getString(R.string.there_is_no_search_base), Snackbar.SnackbarDuration.LENGTH_SHORT);
				} else if (searchInput.getText().toString().trim().length() != 0) {

					int nTotalSize = (internalRadio.isChecked() ? internalAdapter : externalAdapter).getCount()
							+ (internalRadio.isChecked() ? internalSelectedMembers : externalSelectedMembers).size();

					if (nTotalSize >= 5) {
						showToast(getResources().getString(R.string.exceed_sms_receivers));
					} else {
						Intent intentSearchResult = new Intent(getApplicationContext(),
								AddMemberSearchResultActivity.class);
						intentSearchResult.putExtra("search_add_member", searchInput.getText()
								.toString());
						intentSearchResult.putExtra("from", internalRadio.isChecked() ? 8 : 9);
						intentSearchResult.putExtra("limit", 5 - nTotalSize);
						intentSearchResult.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						// Request code 1 is the one onActivityResult handles.
						startActivityForResult(intentSearchResult, 1);
					}
				}
			}
		});

		internalSmsInput = (EditText) findViewById(R.id.edittext_send_int_sms);

		// Both message boxes are limited by ByteLengthFilter with a bound of 80 and the selected
		// charset.
		InputFilter[] FilterArray1 = new InputFilter[1];
		FilterArray1[0] = new ByteLengthFilter(getApplicationContext(), 80, charset);
		internalSmsInput.setFilters(FilterArray1);
		internalSmsInput.addTextChangedListener(sendTextWatcher);

		externalSmsInput = (EditText) findViewById(R.id.edittext_send_ext_sms);

		InputFilter[] FilterArray2 = new InputFilter[1];
		FilterArray2[0] = new ByteLengthFilter(getApplicationContext(), 80, charset);
		externalSmsInput.setFilters(FilterArray2);
		externalSmsInput.addTextChangedListener(sendTextWatcher);

		// Checks in order the user's own phone status, where BUSY blocks sending, then a non-zero
		// recipient count, then a non-empty message. Only when all pass is the box cleared and the
		// run started.
		Button sendSMS = (Button) findViewById(R.id.button_send_sms);
		sendSMS.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				int nTotalSize = 0;
				if (internalRadio.isChecked()) {
					nTotalSize = internalAdapter.getCount() + internalSelectedMembers.size();

					LogUtil.debug(TAG, "onClick: send internal sms to [" + nTotalSize
							+ "] members");

					// The raw text is sent untrimmed, while Send's enabled state is based on the
					// trimmed text.
					smsMessage = internalSmsInput.getText().toString();
				} else {
					nTotalSize = externalAdapter.getCount() + externalSelectedMembers.size();

					LogUtil.debug(TAG, "onClick: send external sms to [" + nTotalSize
							+ "] members");

					smsMessage = externalSmsInput.getText().toString();
				}

				Cursor c = appDatabase.fetchLoginUserPresence();
				// A missing or empty presence row for the user counts as IDLE, so sending is
				// allowed.
				int iPhoneStatus = PhoneStatus.IDLE.ordinal();
				if (null != c) {
					if (c.getCount() > 0) {
						iPhoneStatus = c.getInt(c.getColumnIndex("phone_status"));
					} else {
						LogUtil.error(TAG, "@onClick : cursor is empty");
					}

					c.close();
				} else {
					LogUtil.error(TAG, "@onClick : cursor is null");
				}

				if (iPhoneStatus == PhoneStatus.BUSY.ordinal()) {
					LogUtil.error(TAG, "Can not send SMS: Phone Status is busy");
					showToast(getResources().getString(R.string.phone_is_in_use_please_retry));

					return;
				}

				if (nTotalSize > 0) {
					if (smsMessage.length() > 0) {
						(internalRadio.isChecked() ? internalSmsInput : externalSmsInput).setText("");
						startSendSms();
					} else {
						LogUtil.error(TAG, "sendSMS: message length is 0");

						String strToast = getResources().getString(R.string.there_is_no_message);
						showToast(strToast);
					}
				} else {
					LogUtil.error(TAG, "sendSMS: there is no number list");

					String strToast = getResources().getString(R.string.member_not_selected);
					showToast(strToast);
				}
			}
		});

		// Runs after every view, adapter and list it touches exists.
		addInitialMember(getIntent());
		 
		ActivityStackManager.getInstance().addSubActivity(this);
	}

	/**
	 * Builds the non-cancelable progress dialog that stays up for the whole send run, dismissing
	 * any still-showing earlier instance first.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case DIALOG_SENDING: {

			if (null != progressDialog && true == progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(getString(R.string.sending_message));
			progressDialog.setMessage(getString(R.string.waiting));
			progressDialog.setCancelable(false);
			return progressDialog;
		}
		default:
			return null;
		}
	}

	/**
	 * Releases what onCreate acquired. clearMembers empties the backing lists, which are
	 * internalFinalMembers and externalFinalMembers themselves.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		LogUtil.debug(TAG, "onDestroy");

		internalAdapter.clearMembers();
		externalAdapter.clearMembers();

		// The handler is static and survives this instance. While it still points here, removing
		// its pending messages and clearing the reference keeps a late timeout or result from
		// touching released views. A newer instance's onCreate may already have re-attached it.
		if (null != sendHandler && sendHandler.activityRef.get() == this) {
			sendHandler.removeMessages(MSG_REQ_SEND_SMS);
			sendHandler.removeMessages(MSG_TIMEOUT_SEND_SMS);
			sendHandler.removeMessages(MSG_FINISH_SEND_SMS);
			sendHandler.removeMessages(MSG_RES_SEND_SMS);
			sendHandler.clearActivity();
		}

		// Recycled only if the tables were built, since the recycle methods expect every key
		// present.
		if (null != videoStatusBitmaps) {
			recycleVideoStatusBitmaps();
		}

		if (null != phoneStatusBitmaps) {
			recyclePhoneStatusBitmaps();
		}

		if (null != internalCursor) {
			internalCursor.close();
		}

		if (null != externalCursor) {
			externalCursor.close();
		}

		// The flag is set and the cursor closed inside one lock, so a filter query either stored
		// its cursor before this close or sees the flag afterwards and closes its own.
		synchronized (this) {
			destroyed = true;
			if (null != searchCursor) {
				searchCursor.close();
			}
		}

		if (null != progressDialog) {
			progressDialog.dismiss();
		}

		if (null != currentDialog) {
			currentDialog.dismiss();
		}

		if (null != allInternalMembers) {
			allInternalMembers.clear();
		}

		if (null != allExternalMembers) {
			allExternalMembers.clear();
		}
		
		// Unregisters the instance added to ActivityStackManager at the end of onCreate.
		ActivityStackManager.getInstance().removeSubActivity(this);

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

	/**
	 * Shows only the current mode's message box and sets Send from its trimmed text. It then
	 * scrolls the visible presence list to the saved position and redraws the chips without
	 * resetting statuses.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		LogUtil.debug(TAG, "onResume");

		Button sendButton = (Button)findViewById(R.id.button_send_sms);

		if (internalRadio.isChecked()) {
			internalSmsInput.setVisibility(View.VISIBLE);
			externalSmsInput.setVisibility(View.GONE);

			if (TextUtils.isEmpty(internalSmsInput.getText().toString().trim()) == false) {
				sendButton.setEnabled(true);
			} else {
				sendButton.setEnabled(false);
			}
		} else {
			externalSmsInput.setVisibility(View.VISIBLE);
			internalSmsInput.setVisibility(View.GONE);

			if (TextUtils.isEmpty(externalSmsInput.getText().toString().trim()) == false) {
				sendButton.setEnabled(true);
			} else {
				sendButton.setEnabled(false);
			}
		}

		if (internalRadio.isChecked()) {
			internalPresenceList.setSelectionFromTop(internalScrollPosition, 0);
		} else {
			externalPresenceList.setSelectionFromTop(externalScrollPosition, 0);
		}

		showFinalSelectItems(false);
	}

	@Override
	protected void onStart() {
		super.onStart();

		LogUtil.debug(TAG, "onStart");

		// When keep-alive is on, asks its handler to leave power-save mode after one second, with
		// the application context as msg.obj.
		if (KeepAliveService.isKeepAliveEnabled) {
			if (KeepAliveService.keepAliveHandler != null) {
				Message msg = null;
				msg = Message.obtain();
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

		// Power-save is requested only when the app's task has gone to the background, again after
		// one second.
		if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext())) {
			if (KeepAliveService.keepAliveHandler != null) {
				Message msg = null;
				msg = Message.obtain();
				msg.what = KeepAliveService.MSG_START_POWER_SAVE;
				msg.obj = getApplicationContext();
				KeepAliveService.keepAliveHandler.sendMessageDelayed(msg, 1000);
			} else {
				LogUtil.error(TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
			}
		}
	}

	/**
	 * Every item is reported as handled, including items other than home.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		if (id == android.R.id.home) {
			finish(); // close this activity and return to the previous one
		}

		return true;
	}

	/**
	 * Switches every mode-specific view: the receiver adapter in searchResultList, the visible
	 * presence list, the chip strip and the message box. Typed text moves over from the other box,
	 * so "hi" in the internal box moves to the external one on switching.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (checkedId) {
		case R.id.radio_internal_sms:
			LogUtil.debug(TAG, "RadioButton onCheckedChanged: internal sms");

			if (null != internalAdapter) {
				searchResultList.setAdapter(internalAdapter);
				internalAdapter.notifyDataSetChanged();
			}

			if (null != internalSmsInput && null != externalSmsInput) {
				String strInternalInput = externalSmsInput.getText().toString();
				if (!TextUtils.isEmpty(strInternalInput)) {
					internalSmsInput.setText(strInternalInput);
					externalSmsInput.setText("");
				}
				internalSmsInput.setVisibility(View.VISIBLE);
				externalSmsInput.setVisibility(View.GONE);
			}

			internalPresenceList.setVisibility(View.VISIBLE);
			externalPresenceList.setVisibility(View.GONE);

			internalFinalLayout.setVisibility(View.VISIBLE);
			externalFinalLayout.setVisibility(View.GONE);
			break;
		case R.id.radio_fixed_line_sms:
			LogUtil.debug(TAG, "RadioButton onCheckedChanged: fixed line sms");

			if (null != externalAdapter) {
				searchResultList.setAdapter(externalAdapter);
				externalAdapter.notifyDataSetChanged();
			}

			if (null != internalSmsInput && null != externalSmsInput) {
				String strExternalInput = internalSmsInput.getText().toString();
				if (!TextUtils.isEmpty(strExternalInput)) {
					externalSmsInput.setText(strExternalInput);
					internalSmsInput.setText("");
				}
				externalSmsInput.setVisibility(View.VISIBLE);
				internalSmsInput.setVisibility(View.GONE);
			}

			externalPresenceList.setVisibility(View.VISIBLE);
			internalPresenceList.setVisibility(View.GONE);

			externalFinalLayout.setVisibility(View.VISIBLE);
			internalFinalLayout.setVisibility(View.GONE);
			break;
		default:
			LogUtil.error(TAG, "RadioButton onCheckedChanged: not defined");
			break;
		}

		// Chips are redrawn for the new mode; the checked-position lists are then cleared, but the
		// selected members and ListView check states are kept.
		showFinalSelectItems(false);

		internalCheckedPositions.clear();
		externalCheckedPositions.clear();
	}

	/**
	 * The keyboard search action does what the search button does, except that the speed
	 * preference counts only when VersionConfig reports the speed-dial feature available. The
	 * action is reported handled even when nothing opened.
	 */
	OnEditorActionListener editorActionListener = new OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			boolean bActionHandled = false;

			switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH: {

				boolean bSearchShared = PreferenceManager.getDefaultSharedPreferences(
						getApplicationContext()).getBoolean("is_search_shared", true);
				boolean bSearchContacts = PreferenceManager.getDefaultSharedPreferences(
						getApplicationContext()).getBoolean("is_search_contacts", false);
				boolean bSearchLdap = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
						.getBoolean("is_search_ldap", false);
				boolean bSearchSpeedOrig = PreferenceManager.getDefaultSharedPreferences(
						getApplicationContext()).getBoolean("is_search_speed", true);
				boolean bApplySpeedSearch = VersionConfig.getInstance(getApplicationContext())
						.isSpeedDialSearchFeatureAvailable();
				boolean bSearchSpeed = (bSearchSpeedOrig && bApplySpeedSearch);

				if (bSearchShared == false && bSearchContacts == false && bSearchLdap == false
						&& bSearchSpeed == false) {					
					WidgetManager.showSnackBar(SMSActivity.this, getResources().getString(R.string.there_is_no_search_base), Snackbar.SnackbarDuration.LENGTH_SHORT);
				} else if (searchInput.getText().toString().trim().length() != 0) {
					int nTotalSize = (internalRadio.isChecked() ? internalAdapter : externalAdapter).getCount()
							+ (internalRadio.isChecked() ? internalSelectedMembers : externalSelectedMembers).size();

					if (nTotalSize >= 5) {
						showToast(getResources().getString(R.string.exceed_sms_receivers));
					} else {
						Intent intentSearchResult = new Intent(getApplicationContext(),
								AddMemberSearchResultActivity.class);
						intentSearchResult.putExtra("search_add_member", searchInput.getText()
								.toString());
						intentSearchResult.putExtra("from", internalRadio.isChecked() ? 8 : 9);
						intentSearchResult.putExtra("limit", 5 - nTotalSize);
						intentSearchResult.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivityForResult(intentSearchResult, 1);
					}
				}

				bActionHandled = true;
			}
				break;
			default:
				break;
			}

			return bActionHandled;
		}
	};

	/**
	 * For request 1 with RESULT_OK, turns each returned list of shared, speed, contacts and LDAP
	 * ids into members. Each is offered to checkPresenceMember and added to the current mode's
	 * receiver adapter only if that declines. addMember still applies the limit and duplicate
	 * rules, so extra items are refused with a snackbar.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.debug(TAG, "onActivityResult");

		boolean bInternal = internalRadio.isChecked();

		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {

				// Any list may be absent from the result, and each is checked for null before use.
				ArrayList<Integer> alSharedList = data.getIntegerArrayListExtra("shared_list");
				ArrayList<Integer> alSpeedList = data.getIntegerArrayListExtra("speed_list");
				ArrayList<String> alContactsList = data.getStringArrayListExtra("contacts_list");
				ArrayList<Integer> alLdapList = data.getIntegerArrayListExtra("ldap_list");

				if (null != alSharedList) {
					LogUtil.debug(TAG, "[selectSharedList]: " + alSharedList.size());
					for (Integer primaryKey : alSharedList) {
						SmsMember member = getSmsMemberFromShared(primaryKey);
						if (null != member) {
							if (!checkPresenceMember(member.getMemberKey(), 0, member.getSelectedNumber())) {
								(bInternal ? internalAdapter : externalAdapter).addMember(member);
							}
						} else {
							LogUtil.error(TAG, "[selectSharedList]: smsMember is null!!!");
						}
					}
				}
				if (null != alSpeedList) {
					LogUtil.debug(TAG, "[selectSpeedList]: " + alSpeedList.size());
					for (Integer primaryKey : alSpeedList) {
						SmsMember member = getSmsMemberFromSpeed(primaryKey);
						if (null != member) {
							if (!checkPresenceMember(member.getMemberKey(), 1, member.getSelectedNumber())) {
								(bInternal ? internalAdapter : externalAdapter).addMember(member);
							}
						} else {
							LogUtil.error(TAG, "[selectSpeedList]: smsMember is null!!!");
						}
					}
				}
				if (null != alContactsList) {
					LogUtil.debug(TAG, "[selectContactsList]: " + alContactsList.size());
					for (String contacts_id : alContactsList) {
						LogUtil.debug(TAG, "[ContactsList id]: " + contacts_id);
						SmsMember member = getSmsMemberFromContacts(contacts_id);
						if (null != member) {
							if (!checkPresenceMember(member.getMemberKey(), 2, member.getSelectedNumber())) {
								(bInternal ? internalAdapter : externalAdapter).addMember(member);
							}
						} else {
							LogUtil.error(TAG, "[selectContactsList]: smsMember is null!!!");
						}
					}
				}
				if (null != alLdapList) {
					LogUtil.debug(TAG, "[selectldapList]: " + alLdapList.size());
					for (Integer ldapId : alLdapList) {
						SmsMember member = getSmsMemberFromLdap(ldapId);
						if (null != member) {
							if (!checkPresenceMember(member.getMemberKey(), 3, member.getSelectedNumber())) {
								(bInternal ? internalAdapter : externalAdapter).addMember(member);
							}
						} else {
							LogUtil.error(TAG, "[selectldapList]: smsMember is null!!!");
						}
					}
				}

				(bInternal ? internalAdapter : externalAdapter).notifyDataSetChanged();
			}
		} else if (resultCode == RESULT_CANCELED) {
			LogUtil.debug(TAG, "onActivityResult: canceled");
		}
	}

	/**
	 * Toggles a presence row in the current mode. A check is undone with a snackbar when the
	 * member is in either receiver list, already selected, lacks a number or is refused by
	 * addSelectedMember. An accepted check records the position and opens the number dialog;
	 * unchecking removes both again.
	 */
	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {

		if (internalRadio.isChecked()) {

			// Clicks from any list but the current mode's presence list are ignored.
			if (null == l || !l.equals(internalPresenceList)) {
				return;
			}

			LogUtil.debug(TAG, "@onItemClick : clicked position [" + position + "] id ["
					+ id + "]");

			CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkbox_sms_add_presence);
			if (null == checkBox) {
				LogUtil.error(TAG, "@onItemClick : CheckBox is null");
				return;
			}

			// Toggled first so later steps read the intended state; each refusal below toggles
			// again and resyncs the ListView.
			checkBox.toggle();
			internalPresenceList.setItemChecked(position, checkBox.isChecked());

			// The cursor is moved to the clicked row before any column is read from it.
			internalCursor.moveToPosition(position);

			if (checkBox.isChecked()) {
				// no duplicate selected member
				ArrayList<SmsMember> selectedMembers = internalAdapter.getMembers();
				if (selectedMembers != null && selectedMembers.size() > 0) {
					for (SmsMember member : selectedMembers) {
						if (member.getMemberKey() == internalCursor
								.getInt(internalCursor.getColumnIndex("member_key"))) {
							showToast(member.getName() + getResources().getString(R.string.is_already_added_member));
							checkBox.toggle();
							internalPresenceList.setItemChecked(position, checkBox.isChecked());
							return;
						}
					}
				}

				selectedMembers = externalAdapter.getMembers();
				if (selectedMembers != null && selectedMembers.size() > 0) {
					for (SmsMember member : selectedMembers) {
						if (member.getMemberKey() == internalCursor
								.getInt(internalCursor.getColumnIndex("member_key"))) {
							showToast(member.getName() + getResources().getString(R.string.is_already_added_member));
							checkBox.toggle();
							internalPresenceList.setItemChecked(position, checkBox.isChecked());
							return;
						}
					}
				}

				boolean bInternalSMS = internalRadio.isChecked();
				LogUtil.debug(TAG, "onItemClick: position:" + position);

				if (bInternalSMS) {
					LogUtil.debug(TAG, "@onItemClick : is Internal SMS");
					ArrayList<String> alNumberList = getInternalNumbers(internalCursor);
					// The first number becomes the default destination, and
					// showDestinationNumberDialog can change it.
					if (alNumberList.size() > 0) {
						SmsMember member = new SmsMember(getApplicationContext(), internalCursor, 2, bInternalSMS,
								3, alNumberList.get(0));
						LogUtil.debug(TAG,
								"@onItemClick : " + member.getMemberKey() + ", " + member.getName());

						boolean bAdd = true;
						for (SmsMember selectedMember : internalSelectedMembers) {
							if (selectedMember.getMemberKey() == member.getMemberKey()) {
								LogUtil.error(TAG, "@onItemClick : duplicate selected member");
								bAdd = false;
								break;
							}
						}

						if (bAdd) {
							if (addSelectedMember(member)) {
								internalCheckedPositions.add(position);

								showDestinationNumberDialog(position);
							} else {
								checkBox.toggle();
								internalPresenceList.setItemChecked(position, checkBox.isChecked());
							}
						} else {
							showToast(member.getName() + getResources().getString(R.string.is_already_added_member));
							checkBox.toggle();
							internalPresenceList.setItemChecked(position, checkBox.isChecked());
							return;
						}
					} else {
						String strFirstName = internalCursor.getString(internalCursor.getColumnIndex("first_name"));
						if (TextUtils.isEmpty(strFirstName)) {
							strFirstName = internalCursor
									.getString(internalCursor.getColumnIndex("desktop_phone1"));
						}
						showToast(strFirstName + getResources().getString(R.string.has_no_number));
						checkBox.toggle();
						internalPresenceList.setItemChecked(position, checkBox.isChecked());
					}
				} else {
					LogUtil.debug(TAG, "@onItemClick : is External SMS");
					ArrayList<String> alNumberList = getExternalNumbers(internalCursor);
					if (alNumberList.size() > 0) {
						SmsMember member = new SmsMember(getApplicationContext(), internalCursor, 2, bInternalSMS,
								3, alNumberList.get(0));
						LogUtil.debug(TAG,
								"@onItemClick : " + member.getMemberKey() + ", " + member.getName());
						boolean bAdd = true;
						for (SmsMember selectedMember : internalSelectedMembers) {
							if (selectedMember.getMemberKey() == member.getMemberKey()) {
								LogUtil.error(TAG, "@onItemClick : duplicate selected member");
								bAdd = false;
								break;
							}
						}

						if (bAdd) {
							if (addSelectedMember(member)) {
								externalCheckedPositions.add(position);

								showDestinationNumberDialog(position);
							} else {
								checkBox.toggle();
								internalPresenceList.setItemChecked(position, checkBox.isChecked());
							}
						} else {
							showToast(member.getName() + getResources().getString(R.string.is_already_added_member));
							checkBox.toggle();
							internalPresenceList.setItemChecked(position, checkBox.isChecked());
							return;
						}
					} else {
						String strFirstName = internalCursor.getString(internalCursor.getColumnIndex("first_name"));
						if (TextUtils.isEmpty(strFirstName)) {
							strFirstName = internalCursor
									.getString(internalCursor.getColumnIndex("desktop_phone1"));
						}
						showToast(strFirstName + getResources().getString(R.string.has_no_number));
						checkBox.toggle();
						internalPresenceList.setItemChecked(position, checkBox.isChecked());
					}
				}
			} else {
				// The Integer cast removes the value, not the element at that index.
				internalCheckedPositions.remove((Integer) position);

				removeSelectedMember(internalCursor.getInt(internalCursor.getColumnIndex("member_key")));
			}
		} else {

			if (null == l || !l.equals(externalPresenceList)) {
				return;
			}

			LogUtil.debug(TAG, "@onItemClick : clicked position [" + position + "] id ["
					+ id + "]");

			CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkbox_sms_add_presence);
			if (null == checkBox) {
				LogUtil.error(TAG, "@onItemClick : CheckBox is null");
				return;
			}

			checkBox.toggle();
			externalPresenceList.setItemChecked(position, checkBox.isChecked());

			externalCursor.moveToPosition(position);

			if (checkBox.isChecked()) {
				// no duplicate selected member
				ArrayList<SmsMember> selectedMembers = internalAdapter.getMembers();
				if (selectedMembers != null && selectedMembers.size() > 0) {
					for (SmsMember member : selectedMembers) {
						if (member.getMemberKey() == externalCursor
								.getInt(externalCursor.getColumnIndex("member_key"))) {
							showToast(member.getName() + getResources().getString(R.string.is_already_added_member));
							checkBox.toggle();
							externalPresenceList.setItemChecked(position, checkBox.isChecked());
							return;
						}
					}
				}

				selectedMembers = externalAdapter.getMembers();
				if (selectedMembers != null && selectedMembers.size() > 0) {
					for (SmsMember member : selectedMembers) {
						if (member.getMemberKey() == externalCursor
								.getInt(externalCursor.getColumnIndex("member_key"))) {
							showToast(member.getName() + getResources().getString(R.string.is_already_added_member));
							checkBox.toggle();
							externalPresenceList.setItemChecked(position, checkBox.isChecked());
							return;
						}
					}
				}

				boolean bInternalSMS = internalRadio.isChecked();
				LogUtil.debug(TAG, "onItemClick: position:" + position);

				if (bInternalSMS) {
					LogUtil.debug(TAG, "@onItemClick : is Internal SMS");
					ArrayList<String> alNumberList = getInternalNumbers(externalCursor);
					if (alNumberList.size() > 0) {
						SmsMember member = new SmsMember(getApplicationContext(), externalCursor, 2, bInternalSMS,
								3, alNumberList.get(0));
						LogUtil.debug(TAG,
								"@onItemClick : " + member.getMemberKey() + ", " + member.getName());
						boolean bAdd = true;
						for (SmsMember selectedMember : externalSelectedMembers) {
							if (selectedMember.getMemberKey() == member.getMemberKey()) {
								LogUtil.error(TAG, "@onItemClick : duplicate selected member");
								bAdd = false;
								break;
							}
						}

						if (bAdd) {
							if (addSelectedMember(member)) {
								internalCheckedPositions.add(position);

								showDestinationNumberDialog(position);
							} else {
								checkBox.toggle();
								externalPresenceList.setItemChecked(position, checkBox.isChecked());
							}
						} else {
							showToast(member.getName() + getResources().getString(R.string.is_already_added_member));
							checkBox.toggle();
							externalPresenceList.setItemChecked(position, checkBox.isChecked());
							return;
						}
					} else {
						String strFirstName = externalCursor.getString(externalCursor.getColumnIndex("first_name"));
						if (TextUtils.isEmpty(strFirstName)) {
							strFirstName = externalCursor
									.getString(externalCursor.getColumnIndex("desktop_phone1"));
						}
						showToast(strFirstName + getResources().getString(R.string.has_no_number));
						checkBox.toggle();
						externalPresenceList.setItemChecked(position, checkBox.isChecked());
					}
				} else {
					LogUtil.debug(TAG, "@onItemClick : is External SMS");
					ArrayList<String> alNumberList = getExternalNumbers(externalCursor);
					if (alNumberList.size() > 0) {
						SmsMember member = new SmsMember(getApplicationContext(), externalCursor, 2, bInternalSMS,
								3, alNumberList.get(0));
						LogUtil.debug(TAG,
								"@onItemClick : " + member.getMemberKey() + ", " + member.getName());
						boolean bAdd = true;
						for (SmsMember selectedMember : externalSelectedMembers) {
							if (selectedMember.getMemberKey() == member.getMemberKey()) {
								LogUtil.error(TAG, "@onItemClick : duplicate selected member");
								bAdd = false;
								break;
							}
						}

						if (bAdd) {
							if (addSelectedMember(member)) {
								externalCheckedPositions.add(position);

								showDestinationNumberDialog(position);
							} else {
								checkBox.toggle();
								externalPresenceList.setItemChecked(position, checkBox.isChecked());
							}
						} else {
							showToast(member.getName() + getResources().getString(R.string.is_already_added_member));
							checkBox.toggle();
							externalPresenceList.setItemChecked(position, checkBox.isChecked());
							return;
						}
					} else {
						String strFirstName = externalCursor.getString(externalCursor.getColumnIndex("first_name"));
						if (TextUtils.isEmpty(strFirstName)) {
							strFirstName = externalCursor
									.getString(externalCursor.getColumnIndex("desktop_phone1"));
						}
						showToast(strFirstName + getResources().getString(R.string.has_no_number));
						checkBox.toggle();
						externalPresenceList.setItemChecked(position, checkBox.isChecked());
					}
				}
			} else {
				externalCheckedPositions.remove((Integer) position);

				removeSelectedMember(externalCursor.getInt(externalCursor.getColumnIndex("member_key")));
			}
		}

		// Every click ends by redrawing the chips with statuses reset, including refused checks.
		showFinalSelectItems(true);
	}

	/**
	 * A long press on a presence row offers the same number-choice dialog as a check; a member
	 * with one number or none is consumed without a dialog. Other lists get false, including
	 * searchResultList, which also registers this listener.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor cursor = null;
		AlertDialog.Builder builder = null;

		if (internalRadio.isChecked()) {

			if (null == parent || false == parent.equals(internalPresenceList)) {
				return false;
			}

			cursor = (Cursor) internalPresenceList.getAdapter().getItem(position);
			final SmsMember member = new SmsMember(getApplicationContext(), cursor, 2,
					internalRadio.isChecked(), 3, "");
			final ArrayList<String> alNumberList = member.getNumbers();

			if (alNumberList.size() <= 1) {
				LogUtil.error(TAG, "@onItemLongClick : alNumberList size is less than 1");
				return true;
			}

			if (null != currentDialog && true == currentDialog.isShowing()) {
				currentDialog.dismiss();
			}

			String[] items = alNumberList.toArray(new String[alNumberList.size()]);

			DialogInterface.OnClickListener onSelectedNumber = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					String newNumber = member.getNumbers().get(which);

					LogUtil.debug(TAG, "@onItemLongClick : Change to Number(" + newNumber + ")");

					member.setNumberPosition(newNumber);
					int numberColumnIndex = member.columnForNumber(newNumber);
					LogUtil.debug(TAG, "@onItemLongClick : numColIndex [" + numberColumnIndex + "]");

					if (numberColumnIndex != -1) {
						internalPresenceAdapter.setNumberColumn(member.getMemberKey(),
								numberColumnIndex);

						internalPresenceAdapter.notifyDataSetChanged();

						for (SmsMember selectedMember : internalSelectedMembers) {
							if (selectedMember.getSearchType() == 3
									&& selectedMember.getMemberKey() == member.getMemberKey()) {
								selectedMember.setNumberPosition(newNumber);
								break;
							}
						}
					}

					showFinalSelectItems(true);

					currentDialog.dismiss();
				}
			};

			builder = new AlertDialog.Builder(this);

			builder.setTitle(getString(R.string.destination_number_settings));
			builder.setSingleChoiceItems(items, -1, onSelectedNumber);

		} else {

			if (null == parent || false == parent.equals(externalPresenceList)) {
				return false;
			}

			cursor = (Cursor) externalPresenceList.getAdapter().getItem(position);
			final SmsMember member = new SmsMember(getApplicationContext(), cursor, 2,
					internalRadio.isChecked(), 3, "");
			final ArrayList<String> alNumberList = member.getNumbers();

			if (alNumberList.size() <= 1) {
				LogUtil.error(TAG, "@onItemLongClick : alNumberList size is less than 1");
				return true;
			}

			if (null != currentDialog && true == currentDialog.isShowing()) {
				currentDialog.dismiss();
			}

			String[] items = alNumberList.toArray(new String[alNumberList.size()]);

			DialogInterface.OnClickListener onSelectedNumber = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					String newNumber = member.getNumbers().get(which);

					LogUtil.debug(TAG, "@onItemLongClick : Change to Number(" + newNumber + ")");

					member.setNumberPosition(newNumber);
					int numberColumnIndex = member.columnForNumber(newNumber);
					LogUtil.debug(TAG, "@onItemLongClick : numColIndex [" + numberColumnIndex + "]");

					if (numberColumnIndex != -1) {
						externalPresenceAdapter.setNumberColumn(member.getMemberKey(),
								numberColumnIndex);

						externalPresenceAdapter.notifyDataSetChanged();

						for (SmsMember selectedMember : externalSelectedMembers) {
							if (selectedMember.getSearchType() == 3
									&& selectedMember.getMemberKey() == member.getMemberKey()) {
								selectedMember.setNumberPosition(newNumber);
								break;
							}
						}
					}

					showFinalSelectItems(true);

					currentDialog.dismiss();
				}
			};

			builder = new AlertDialog.Builder(this);

			builder.setTitle(getString(R.string.destination_number_settings));
			builder.setSingleChoiceItems(items, -1, onSelectedNumber);
		}

		// builder is set in both branches before this point, since each early exit above returns.
		currentDialog = builder.create();

		currentDialog.setCancelable(true);
		currentDialog.show();

		return true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	/**
	 * Scroll callbacks only log; the saved scroll positions come from checkPresenceMember.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		LogUtil.debug(TAG, "@onScrollStateChanged : scrollState [" + scrollState + "]");
	}

}
