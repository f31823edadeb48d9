/*
 * Shows one category of logs, chosen by the caller's intent, as a multi-select list and deletes
 * the checked rows. onCreate reads the category label, opens a cursor through selectLogType and
 * queryLogs, and binds it with DeleteLogsAdapter. The list view's checked positions are the only
 * record of what is selected. Ordinary logs are deleted synchronously by row id. Voice mail rows
 * become messages on a static DeleteLogsHandler, which forwards them, together with replies posted
 * by other components, to processDeleteLogHandler. Completion is signalled by ID_SUCCESS, which
 * dismisses the progress dialog, requeries the category and closes the screen once the list is
 * empty.
 */
package com.caltenix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.uc.pbx.UcPbxManager;
import com.caltenix.util.TimeUtils;
import com.nispok.snackbar.Snackbar;

import java.io.File;
import java.lang.ref.WeakReference;

import account.CommonPrefs;
import presence.LogDisplayEnums;
import presence.LogDisplayEnums.IconType;
import presence.LogDisplayEnums.LogType;
import presence.Types;
import presence.Types.ChangeType;

/**
 * The activity owns the single open cursor in the cursor field: queryLogs closes the previous one
 * before replacing it, and onDestroy closes the last one.
 */
public class DeleteLogsActivity extends Activity {
	private static final String TAG = "DeleteLogsActivity";

	/**
	 * Column indexes into cursor, read once in onCreate. refreshLogList requeries the same
	 * category through the same fetch method, so the indexes still apply to the replacement
	 * cursor.
	 */
	private int iconTypeColumn;
	private int nameColumn;
	private int dateColumn;
	private int numberColumn;
	private int lineColumn;
	private int downloadedColumn;
	/**
	 * service_type of a single row of the first query. deleteSelectedLogs uses it to route the
	 * whole selection: when it equals LogType.LOG_VVM.ordinal(), the voice mail path is taken.
	 */
	private int serviceType;
	private SqliteDbAdapter logDatabase;
	private Cursor cursor;
	private DeleteLogsAdapter adapter;
	private ListView listView;
	private ProgressDialog progDialog;
	/**
	 * Filled once by loadIcons. The 15 slots line up with the cases in getIconForType, so adding
	 * an icon means changing both methods and the array size.
	 */
	private Bitmap icons[] = new Bitmap[15];
	private CheckBox delAllCheckBox;
	private Context context;
	/**
	 * Number of voice mail deletions still awaiting completion. startDeleteVVMLogs sets it, and
	 * both local deletions and MESSAGE_VVM_DEL_IND replies decrement it, clamped at zero. Reaching
	 * zero posts ID_SUCCESS.
	 */
	private int vvmDelCheckCount;

	/**
	 * The log_type intent extra. It is consulted only for the all category, where callLog and
	 * messageLog select different queries.
	 */
	private String fromLogType;
	/**
	 * The localized category label from the menu_string extra. It is matched against string
	 * resources to choose the query, is shown in the title and turns on the (LOCAL) date suffix
	 * for voice mail.
	 */
	private String menuTitle;

	/**
	 * Message.what codes that other components post to the static handler. The private IDs below
	 * use small values, so the two ranges share one switch without colliding.
	 */
	public static final int MESSAGE_VVM_DEL_IND = 10001;
	public static final int MESSAGE_VVM_DEL_ALL_IND = 10002;
	public static final int MESSAGE_VVM_CHANGE_IND = 10003;
	public static final int MESSAGE_VVM_LIST_INFO_IND = 10004;

	private static final int DIALOG_PROGRESS = 1;

	private static final int ID_MULTIPLE_DELETION = 2;
	private static final int ID_TIMEOUT = 3;
	private static final int ID_SUCCESS = 4;

	/**
	 * Delay after which ID_TIMEOUT is posted, counted from the creation of the progress dialog.
	 */
	private static final int TIMEOUT_MS = 120000; // 2 min

	/**
	 * Spacing between voice mail deletions. The nth checked message is posted n times this value
	 * after the loop runs, except the first, which is sent at once.
	 */
	private static final int VVM_DELETE_DELAY_MS = 1500;// 1.5 sec

	/**
	 * Static so that other components can post replies here without a reference to the activity.
	 * It outlives any single instance, and onCreate points it at the newest activity.
	 */
	public static DeleteLogsHandler handler;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.debug(TAG, "onCreate");

		WidgetManager.applyStatusBarColor(getWindow());

		this.context = this;

		setContentView(R.layout.logs_delete_list);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		/**
		 * the static handler only keeps a weak reference to the activity
		 */
		if (handler == null) {
			// The first instance creates the handler. Every later instance reuses it, so messages
			// still queued from an earlier instance are delivered to the new one.
			handler = new DeleteLogsHandler(this);
		} else {
			handler.setActivity(this);
		}

		listView = (ListView) findViewById(R.id.logs_delete_listView);
		listView.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider, getApplicationContext().getTheme()));
		listView.setDividerHeight(1);
		listView.setSelector(R.drawable.list_selector_background);
		listView.setItemsCanFocus(false);
		// Multiple choice mode makes the list view track checked positions. Deletion reads the
		// selection from there, never from the row checkboxes.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		logDatabase = SqliteDbAdapter.getInstance(getApplicationContext());

		Intent logIntent = getIntent();
		Bundle extras = logIntent.getExtras();
		// Read before the query, because queryLogs uses it when the category is all.
		fromLogType = logIntent.getStringExtra("log_type");

		if (extras != null) {
			menuTitle = extras.getString("menu_string");
		}

		if (menuTitle != null) {
			// The title combines the localized delete label with the category label, for example
			// the delete label followed by the voice mail label.
			setTitle(getString(R.string.delete) + " " + menuTitle);
		} else {
			setTitle("");
		}

		// Fills cursor and installs the adapter. If menuTitle is null or matches no known label,
		// no query runs and cursor stays null, which the check below treats like an empty list.
		selectLogType(menuTitle);

		if (cursor != null && cursor.getCount() > 0) {
			iconTypeColumn = cursor.getColumnIndex("icon_type");
			nameColumn = cursor.getColumnIndex("first_name");
			dateColumn = cursor.getColumnIndex("datetime");
			numberColumn = cursor.getColumnIndex("numberinf");
			lineColumn = cursor.getColumnIndex("used_colineno");
			downloadedColumn = cursor.getColumnIndex("downloaded");
			// Only the service_type of a single row is read. The value applies to every row when
			// the delete button is pressed.
			serviceType = cursor.getInt(cursor.getColumnIndex("service_type")); // get service_type
		} else {
			WidgetManager.showSnackBar(this, getString(R.string.there_are_no_logs_to_delete), Snackbar.SnackbarDuration.LENGTH_SHORT);
			// finish() does not end this method, so the listeners and icons below are still set up
			// on the closing instance.
			finish();
		}

		delAllCheckBox = (CheckBox) findViewById(R.id.checkbox_logs_delete_all);
		LinearLayout delAllLayout = (LinearLayout) findViewById(R.id.logs_delete_all);
		delAllLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets every list position, 0 to getCount()-1 of the current cursor, to the header
				// checkbox's new state. The row checkboxes follow on their next bindView.
				delAllCheckBox.toggle();
				boolean checked = delAllCheckBox.isChecked();

				if (cursor != null) {
					for (int ixd = 0; ixd < cursor.getCount(); ixd++) {
						listView.setItemChecked(ixd, checked);
					}
				} else {
					LogUtil.error(TAG, "@onCreate : mCursor is null");
				}

			}
		});

		// delete Button
		Button delButton = (Button) findViewById(R.id.log_delete_button);
		delButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.debug(TAG, "onClick: button1");
				// Routes to the ordinary or the voice mail deletion path, or shows a notice when
				// nothing is checked.
				deleteSelectedLogs();
			}
		});

		// cancel
		Button cancelButton = (Button) findViewById(R.id.log_delete_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.debug(TAG, "onClick: button2");
				finish();
			}
		});

		// init icon
		loadIcons();

		// Registered here and removed in onDestroy, so the stack manager's list follows this
		// activity's lifetime.
		ActivityStackManager.getInstance().addSubActivity(this);
	}

	/**
	 * Starts deleting logs
	 */
	private void deleteSelectedLogs() {
		if (cursor != null) {
			SparseBooleanArray checkedArray = listView.getCheckedItemPositions();
			if (checkedArray != null) {
				// unchecked rows stay in the array with a false value, so count only the checked ones
				int checkedItemCount = listView.getCheckedItemCount();
				LogUtil.debug(TAG, "@deleteSelectedLog : checked item count [" + checkedItemCount + "]");
				if (checkedItemCount > 0) {
					// The first showDialog for this id calls onCreateDialog, which builds the
					// dialog and posts the timeout message.
					showDialog(DIALOG_PROGRESS);

					// Both deletion loops walk the cursor forward from this point and treat its
					// position as the list position, so this rewind must happen before either loop
					// runs.
					cursor.moveToFirst();
					if (serviceType == LogDisplayEnums.LogType.LOG_VVM.ordinal()) {
						// Static flag on LogsListActivity. It is raised before any request goes
						// out, so the voice mail list is refreshed there on resume even if
						// deletion is still in progress.
						LogsListActivity.refreshVvmOnResume = true;
						startDeleteVVMLogs(checkedItemCount);
					} else {
						startDeleteLogs();
					}
				} else {
					WidgetManager.showSnackBar(this, getString(R.string.log_is_not_selected), Snackbar.SnackbarDuration.LENGTH_SHORT);
				}
			} else {
				LogUtil.error(TAG, "@deleteSelectedLog : checkedArray is null");
			}
		} else {
			LogUtil.error(TAG, "@deleteSelectedLog : mCursor is null");
		}
	}

	/**
	 * Removes a file or a directory with all its content
	 *
	 * @param fileOrDirectory file or directory content to remove
	 */
	private void deleteRecursive(File fileOrDirectory) {
		try {
			// Depth-first: children go before their directory, because File.delete returns false
			// for a non-empty directory. If listFiles returns null, the delete below is still
			// attempted.
			if (fileOrDirectory.isDirectory()) {
				File[] files = fileOrDirectory.listFiles();
				if (files != null) {
					for (File child : files) {
						deleteRecursive(child);
					}
				} else {
					LogUtil.error(TAG, "deleteRecursive : fileOrDirectory.listFiles is null");
				}
			}

			// The return value is ignored. A failed delete is silent, and only exceptions are
			// logged.
			fileOrDirectory.delete();
		} catch (Exception e) {
			LogUtil.error(TAG, "deleteRecursive:Exception:" + e.toString());
		}
	}

	/**
	 * Deletes saved voice mail file
	 *
	 * @param messageId unique message id of log to be deleted
	 */
	private void deleteSavedFile(int messageId) {
		try {
			String fileName = "";

			// The row is looked up by message id only to obtain its end_time for the file name.
			Cursor vvmCursor = logDatabase.fetchVVMLog(messageId);
			if (vvmCursor != null) {
				if (vvmCursor.getCount() > 0) {
					// The name is rebuilt from the message id and the stored end_time, for example
					// id 42 gives 42_<end_time>.wav inside filesDir/vm. A false return from delete
					// is only logged.
					fileName = messageId + "_" + vvmCursor.getString(vvmCursor.getColumnIndex("end_time")) + ".wav";

					File path = new File(getFilesDir(), "vm");
					File file = new File(path, fileName);
					if (file.delete()) {
						LogUtil.debug(TAG, "deleting is successfull!!:" + messageId);
					} else {
						LogUtil.error(TAG, "deleting is failed:" + messageId);
					}

					vvmCursor.close();
				} else {
					LogUtil.error(TAG, "deleteSavedFile:Exception: cursor is empty");

					vvmCursor.close();
				}
			} else {
				LogUtil.error(TAG, "deleteSavedFile:Exception: cursor is null");

			}
		} catch (Exception e) {
			LogUtil.error(TAG, "deleteSavedFile:Exception:" + e.toString());
		}
	}

	/**
	 * Refresh the logs list
	 */
	private void refreshLogList() {
		// Requeries the same category, which also replaces the adapter. An empty new cursor closes
		// the screen, while a null cursor (unmatched label) leaves it open.
		selectLogType(menuTitle);

		if (cursor != null && cursor.getCount() == 0) {
			finish();
		}
	}

	/**
	 * Loads Icon which is shown in LogDB
	 */
	private void loadIcons() {
		// resId keeps its previous value for any index without a case. Every index from 0 to 14
		// has one, so each slot gets its own drawable.
		int resId = -1;

		Resources r = getResources();
		for (int ixd = 0; ixd < icons.length; ixd++) {
			switch (ixd) {
				case 0:
					resId = R.drawable.ic_menu_question;
					break;
				case 1:
					resId = R.drawable.ic_list_im;
					break;
				case 2:
					resId = R.drawable.ic_list_in_call;
					break;
				case 3:
					resId = R.drawable.ic_list_out_call;
					break;
				case 4:
					resId = R.drawable.ic_list_missed_call;
					break;
				case 5:
					resId = R.drawable.ic_list_group_call;
					break;
				case 6:
					resId = R.drawable.ic_list_received_note4;
					break;
				case 7:
					resId = R.drawable.ic_list_sent_note4;
					break;
				case 8:
					resId = R.drawable.ic_list_in_msg;
					break;
				case 9:
					resId = R.drawable.ic_list_out_msg;
					break;
				case 10:
					resId = R.drawable.ic_list_admin_message;
					break;
				case 11:
					resId = R.drawable.list_icon_voice_mail4;
					break;
				case 12:
					resId = R.drawable.list_icon_call_callbackdone;
					break;
				case 13:
					resId = R.drawable.list_icon_call_in_recording;
					break;
				case 14:
					resId = R.drawable.list_icon_call_out_recording;
					break;
			}

			// Decoded once for the activity's lifetime instead of per row. decodeResource can
			// return null, and the adapter skips null bitmaps.
			icons[ixd] = BitmapFactory.decodeResource(r, resId);
		}
	}

	/**
	 * Gets Icons
	 *
	 * @param typeIcon icon type index
	 * @return Bitmap Icon
	 */
	private Bitmap getIconForType(int typeIcon) {

		Bitmap bitmap = null;
		// typeIcon is the stored icon_type ordinal. A value outside IconType's range throws
		// ArrayIndexOutOfBoundsException, which nothing in this method catches.
		IconType tmpIconType = IconType.values()[typeIcon];

		// Both voice mail variants share slot 11. Any IconType constant without a case here leaves
		// bitmap null.
		switch (tmpIconType) {
			case ICON_UNKNOWN:
				bitmap = icons[0];
				break;
			case ICON_IM:
				bitmap = icons[1];
				break;
			case ICON_CALL_IN:
				bitmap = icons[2];
				break;
			case ICON_CALL_OUT:
				bitmap = icons[3];
				break;
			case ICON_CALL_MISS:
				bitmap = icons[4];
				break;
			case ICON_GROUPCALL:
				bitmap = icons[5];
				break;
			case ICON_NOTE_IN:
				bitmap = icons[6];
				break;
			case ICON_NOTE_OUT:
				bitmap = icons[7];
				break;
			case ICON_SMS_IN:
				bitmap = icons[8];
				break;
			case ICON_SMS_OUT:
				bitmap = icons[9];
				break;
			case ICON_ADMINMSG:
				bitmap = icons[10];
				break;
			case ICON_VVM:
			case ICON_VVM_URG:
				bitmap = icons[11];
				break;
			case ICON_CALLBACKDONE:
				bitmap = icons[12];
				break;
			case ICON_CALL_IN_RECORD:
				bitmap = icons[13];
				break;
			case ICON_CALL_OUT_RECORD:
				bitmap = icons[14];
				break;
		}
		return bitmap;
	}

	/**
	 * Loads the logs of the selected type
	 *
	 * @param type selected log type
	 */
	private void selectLogType(String type) {
		// Matching is against localized resource strings, so type must be the exact label text in
		// the current locale. The call label maps to LOG_NONE, which queryLogs sends to
		// fetchCallLogs.
		LogType logType = LogType.LOG_ALL;

		if (getString(R.string.all).equals(type)) {
			logType = LogType.LOG_ALL;
		} else if (getString(R.string.call).equals(type)) {
			logType = LogType.LOG_NONE;
		} else if (getString(R.string.incoming_call).equals(type)) {
			logType = LogType.LOG_IC;
		} else if (getString(R.string.outgoing_call).equals(type)) {
			logType = LogType.LOG_OG;
		} else if (getString(R.string.missed_call).equals(type)) {
			logType = LogType.LOG_MISSED_CALL;
		} else if (getString(R.string.recording_file).equals(type)) {
			logType = LogType.LOG_CALL_RECORD;
		} else if (getString(R.string.im).equals(type)) {
			logType = LogType.LOG_IM;
		} else if (getString(R.string.sms).equals(type)) {
			logType = LogType.LOG_SMSSEND;
		} else if (getString(R.string.note).equals(type)) {
			logType = LogType.LOG_NOTE_SEND;
		} else if (getString(R.string.admin_message).equals(type)) {
			logType = LogType.LOG_ADMIN_MSG;
		} else if (getString(R.string.voice_mail).equals(type)) {
			logType = LogType.LOG_VVM;
		} else {
			// A null or unknown label returns without touching cursor or the adapter.
			return;
		}

		queryLogs(logType);
	}

	/**
	 * get logs by log type
	 */
	private void queryLogs(LogType logType) {
		// close before open new cursor
		if (cursor != null) {
			// The adapter still holds the old cursor until setAdapter below installs one built on
			// the new cursor.
			cursor.close();
		}

		switch (logType) {
			case LOG_ALL:
				// fromLogType is read only in this case. callLog and messageLog run different
				// queries, both keyed by the stored user key.
				if (fromLogType.equals("callLog")) {
					int userKey = CommonPrefs.getUserKey(getApplicationContext());

					cursor = logDatabase.fetchCallAllLogs(userKey);
				} else if (fromLogType.equals("messageLog")) {
					int userKey = CommonPrefs.getUserKey(getApplicationContext());

					cursor = logDatabase.queryUserLogs(userKey);
				} else {
					LogUtil.error(TAG, "@readDeleteLogsList : invalid mFromLogType");
				}
				break;
			case LOG_NONE:
				cursor = logDatabase.fetchCallLogs(getApplicationContext());
				break;
			case LOG_IC:
			case LOG_OG:
			case LOG_MISSED_CALL:
			case LOG_CALL_RECORD:
				// These four categories pass their own LogType ordinal to the database as the type
				// filter.
				cursor = logDatabase.fetchLogsByType(getApplicationContext(), logType.ordinal());
				break;
			case LOG_ADMIN_MSG:
				cursor = logDatabase.fetchAdminMsgLogs(getApplicationContext());
				break;
			case LOG_SMSSEND:
			// Both SMS directions share one query, and so do both note directions below, although
			// selectLogType only produces the send values.
			case LOG_SMSRECEIVE:
				cursor = logDatabase.fetchSmsLogs(getApplicationContext());
				break;
			case LOG_NOTE_SEND:
			case LOG_NOTE_RCV:
				cursor = logDatabase.fetchNoteLogs(getApplicationContext());
				break;
			case LOG_VVM:
				cursor = logDatabase.fetchVvmLogs(getApplicationContext());
				break;
		}

		// A fresh adapter is built for every query. Installing an adapter clears the list view's
		// checked positions, so a refreshed list starts with nothing selected.
		adapter = new DeleteLogsAdapter(this, cursor);
		listView.setAdapter(adapter);
	}

	/**
	 * Starts deleting selected logs from list
	 */
	private void startDeleteLogs() {
		// Runs on the UI thread and deletes synchronously. deleteSelectedLogs rewound the cursor,
		// so cursor row ixd is list position ixd.
		long id;
		for (int ixd = 0; ixd < cursor.getCount(); ixd++) {
			// Stops early if the cursor runs out of rows before getCount iterations.
			if (cursor.isAfterLast()) {
				break;
			}

			if (listView.isItemChecked(ixd)) {
				// The delete is by the row's _id, not by list position, so the order of deletions
				// does not shift later rows.
				id = cursor.getInt(cursor.getColumnIndex("_id"));
				LogUtil.debug(TAG, "startDeleteLogs:" + ixd + " row_id:" + id);

				logDatabase.deleteLog(id);
			}
			// Advances for every row, checked or not, so the cursor position stays equal to ixd.
			cursor.moveToNext();
		}

		// Posted rather than handled inline, so the dialog dismissal and the requery run only
		// after the loop has finished with this cursor.
		handler.sendEmptyMessage(ID_SUCCESS);
	}

	/**
	 * Starts deleting selected VVM logs from list
	 */
	private void startDeleteVVMLogs(int checkedItemCount) {
		LogUtil.debug(TAG, "@startDeleteVVMLogs");

		// With the header box checked, a single delete-all request goes to the PBX manager instead
		// of one request per message. vvmDelCheckCount is not used on this path, and completion is
		// posted from MESSAGE_VVM_DEL_ALL_IND.
		if (delAllCheckBox.isChecked()) {
			// delete all
			LogUtil.debug(TAG, "@startDeleteVVMLogs : delete all");
			if (UcPbxManager.commonHandler != null) {
				Message message = Message.obtain();
				message.what = UcPbxManager.COMMON_MESSAGE_REQ_VVM_DELETE_ALL;

				UcPbxManager.commonHandler.sendMessage(message);
			} else {
				LogUtil.error(TAG, "@startDeleteVVMLogs : UCPBXManager.mCommonMsgHandler is null");
			}
		} else {
			// Counts the deletions still outstanding. Each one is finished either locally in
			// ID_MULTIPLE_DELETION or by a MESSAGE_VVM_DEL_IND reply.
			vvmDelCheckCount = checkedItemCount;
			LogUtil.debug(TAG, "@startDeleteVVMLogs : mVVMDelCheckCount [" + vvmDelCheckCount + "]");

			int messageId;
			int deleteCount = 0;
			int dState;
			// Continues from the rewound cursor. Its position doubles as the list position passed
			// to isItemChecked.
			while (!cursor.isAfterLast()) {
				if (listView.isItemChecked(cursor.getPosition())) {
					LogUtil.debug(TAG, "@startDeleteVVMLogs : " + cursor.getPosition() + ":checked");

					// uid and the downloaded state travel in arg1 and arg2, so the delayed
					// handling needs no cursor, which may have been replaced by then.
					messageId = cursor.getInt(cursor.getColumnIndex("uid"));
					dState = cursor.getInt(cursor.getColumnIndex("downloaded"));

					Message msg = Message.obtain();
					msg.what = ID_MULTIPLE_DELETION;
					msg.arg1 = messageId;
					msg.arg2 = dState;

					// The count is incremented before the comparison, so the first message goes
					// out immediately and the nth waits n times 1500 ms. For example, the second
					// waits 3000 ms, not 1500, and the third waits 4500 ms.
					if (++deleteCount == 1) {// if first
						handler.sendMessage(msg);
					} else {
						handler.sendMessageDelayed(msg, deleteCount * VVM_DELETE_DELAY_MS);
					}
				} else {
					LogUtil.debug(TAG, "@startDeleteVVMLogs : " + cursor.getPosition() + ": not checked");
				}
				cursor.moveToNext();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow closes the screen. True is returned for every item, so none is passed on to
		// the default handling.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}

		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		LogUtil.debug(TAG, "@onConfigurationChanged : process");

		// Any orientation other than landscape or portrait, such as undefined, closes the screen.
		int orientation = newConfig.orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT) {
			// pass
		} else {
			finish();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DIALOG_PROGRESS:
				// Dismisses an earlier dialog that is still showing before the field is
				// overwritten, so the old one is not left on screen.
				if (progDialog != null && progDialog.isShowing()) {
					progDialog.dismiss();
				}
				progDialog = new ProgressDialog(this);

				progDialog.setTitle(getString(R.string.delete));
				progDialog.setMessage(getString(R.string.waiting));
				// Armed each time the dialog is built. ID_SUCCESS calls removeDialog, so the next
				// showDialog rebuilds the dialog and arms a new timeout.
				handler.sendEmptyMessageDelayed(ID_TIMEOUT, TIMEOUT_MS);
				// Back can dismiss the dialog without stopping the queued deletions. Their
				// messages still run, and ID_SUCCESS still requeries.
				progDialog.setCancelable(true);

				return progDialog;
			default:
				break;
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		LogUtil.debug(TAG, "onDestroy");

		// close Cursor
		if (cursor != null) {
			cursor.close();
		}

		// Only the instance the handler currently points at clears the queue. An older instance
		// destroyed after a newer one took over leaves the newer one's pending messages alone.
		if (handler != null && handler.activityRef.get() == this) {
			handler.removeMessages(ID_SUCCESS);
			handler.removeMessages(ID_TIMEOUT);
			handler.removeMessages(ID_MULTIPLE_DELETION);
			handler.removeMessages(MESSAGE_VVM_DEL_IND);
			handler.removeMessages(MESSAGE_VVM_DEL_ALL_IND);
			handler.removeMessages(MESSAGE_VVM_CHANGE_IND);
			handler.removeMessages(MESSAGE_VVM_LIST_INFO_IND);

			/**
			 *  drop the static handler's reference to this activity
			 */
			handler.clearReference();
		}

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

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.debug(TAG, "onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.debug(TAG, "onStart");

		// When keep-alive is enabled, KeepAliveService is asked one second later to stop power
		// saving. onStop sends the opposite request only when the whole task has gone to the
		// background.
		if (KeepAliveService.isKeepAliveEnabled) {
			if (KeepAliveService.keepAliveHandler != null) {
				Message msg = Message.obtain();

				msg.what = KeepAliveService.MSG_STOP_POWER_SAVE;
				msg.obj = getApplicationContext();

				KeepAliveService.keepAliveHandler.sendMessageDelayed(msg, 1000L);
			} else {
				LogUtil.error(TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		LogUtil.debug(TAG, "onStop");

		TaskManager taskManager = TaskManager.getInstance(getApplicationContext());
		// Leaving for another screen of the same task does not start power saving, because only a
		// task in the background does.
		if (taskManager.isMyTaskBackground(getApplicationContext())) {
			if (KeepAliveService.keepAliveHandler != null) {
				Message msg = Message.obtain();

				msg.what = KeepAliveService.MSG_START_POWER_SAVE;
				msg.obj = getApplicationContext();

				KeepAliveService.keepAliveHandler.sendMessageDelayed(msg, 1000L);
			} else {
				LogUtil.error(TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
			}
		}
	}

	/**
	 * Binds cursor rows to logs_delete_row views. Both newView and bindView copy the checkbox
	 * state from the list view, so a recycled row shows the selection of its current position.
	 */
	public class DeleteLogsAdapter extends CursorAdapter {

		/**
		 * Delete log adapter to populate the log list
		 *
		 * @param c       log cursor
		 * @param context activity context
		 */
		public DeleteLogsAdapter(Context context, Cursor c) {
			// The two-argument CursorAdapter constructor turns on automatic requery of the cursor.
			super(context, c);
		}

		/**
		 * View holder class to put data into list
		 */
		private class ViewHolder {
			/**
			 * Position of the row currently bound. bindView updates it every time, so the click
			 * listener set once in newView acts on the right list position after the view is
			 * recycled.
			 */
			int position;
			ImageView icon;
			TextView nameText;
			TextView dateText;
			CheckBox checkBox;

			private ViewHolder(int position, ImageView icon, TextView nameText, TextView dateText, CheckBox checkBox) {
				this.icon = icon;
				this.position = position;
				this.nameText = nameText;
				this.dateText = dateText;
				this.checkBox = checkBox;
			}
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Column reads use the indexes captured in onCreate, so they require the same column
			// layout.
			int position = cursor.getPosition();
			final ViewHolder holder = (ViewHolder) view.getTag();

			holder.position = position;

			String name = cursor.getString(nameColumn);
			String number = cursor.getString(numberColumn);
			String line = cursor.getString(lineColumn);
			// A null number falls back to the line value before the display name is chosen.
			if (null == number) {
				number = line;
			}

			if (TextUtils.isEmpty(name)) {
				name = !(TextUtils.isEmpty(number)) ? number : getString(R.string.unknown);
			} else if (!(getString(R.string.unknown_user).equals(name))) {
				if ("Administrator".equals(name)) {
					name = DeleteLogsActivity.this.getString(R.string.administrator);
				}
			} else {
				name = !(TextUtils.isEmpty(number)) ? number : getString(R.string.unknown);
			}
			holder.nameText.setText(name);

			String date = cursor.getString(dateColumn);

			date = TimeUtils.toAmPmDateAlt(DeleteLogsActivity.this.context, date);

			holder.dateText.setText(date);
			holder.checkBox.setChecked(listView.isItemChecked(position));

			// icon
			int typeIcon = cursor.getInt(iconTypeColumn);
			Bitmap icon = getIconForType(typeIcon);
			// A null bitmap leaves whatever icon the recycled view already had.
			if (icon != null) {
				holder.icon.setImageBitmap(icon);
			}

			int downloaded = cursor.getInt(downloadedColumn);
			// The (LOCAL) suffix appears only on the voice mail screen, for rows whose downloaded
			// value equals the local-download ordinal.
			if (getString(R.string.voice_mail).equals(menuTitle)) {
				if (downloaded == Types.DownloadLogState.LOG_LOCALDOWNLOADED.ordinal()) {
					holder.dateText.setText(date + " (LOCAL)");
				}
			}
		}

		@SuppressLint("InflateParams")
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Runs once per inflated view. CursorAdapter then calls bindView on the same view, and
			// only bindView fills the name.
			LayoutInflater inflater = (LayoutInflater) DeleteLogsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the row layout's own root layout parameters are not
			// applied.
			View view = inflater.inflate(R.layout.logs_delete_row, null);

			// define icon
			int typeIcon = cursor.getInt(iconTypeColumn);
			Bitmap icon = getIconForType(typeIcon);
			ImageView ivIcon = (ImageView) view.findViewById(R.id.log_delete_imageView);
			if (icon != null) {
				ivIcon.setImageBitmap(icon);
			}

			// date
			String date = cursor.getString(dateColumn);

			date = TimeUtils.toAmPmDateAlt(DeleteLogsActivity.this.context, date);

			((TextView) view.findViewById(R.id.log_delete_date)).setText(date);

			int downloaded = cursor.getInt(downloadedColumn);
			if (getString(R.string.voice_mail).equals(menuTitle)) {
				if (downloaded == Types.DownloadLogState.LOG_LOCALDOWNLOADED.ordinal()) {
					((TextView) view.findViewById(R.id.log_delete_date)).setText(date + " (LOCAL)");
				}
			}

			int position = cursor.getPosition();

			CheckBox checkBox = (CheckBox) view.findViewById(R.id.log_delete_checkbox);
			checkBox.setChecked(listView.isItemChecked(position));

			// One listener per inflated view. It stays valid across recycling because it reads the
			// position from the tag on each click.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position comes from the tag, which bindView refreshes, rather than from
					// the position captured when the view was created.
					int position = ((ViewHolder) v.getTag()).position;
					LogUtil.debug(TAG, "onClick:view, " + position);

					CheckBox checki = (CheckBox) v.findViewById(R.id.log_delete_checkbox);
					checki.toggle();
					// Mirrors the toggled box into the list view, whose checked positions are what
					// the deletion reads.
					listView.setItemChecked(position, checki.isChecked());

					// Keeps the header box consistent: unchecking any row clears it, and checking
					// the last unchecked row sets it. For example, with 5 rows of which 4 are
					// checked, checking the fifth makes getCheckedItemCount 5 equal getCount 5, so
					// the header box becomes checked.
					if (delAllCheckBox != null && delAllCheckBox.isChecked()) {
						if (listView.isItemChecked(position) == false) {
							delAllCheckBox.setChecked(false);
						}
					} else if (delAllCheckBox != null && delAllCheckBox.isChecked() == false) {
						if (listView.getCheckedItemCount() == listView.getCount()) {
							delAllCheckBox.setChecked(true);
						}
					}

				}
			});

			// The tag is attached after the listener is set, but before any click can arrive, so
			// the listener's cast always finds a ViewHolder.
			ViewHolder keeper = new ViewHolder(position, ivIcon, (TextView) view.findViewById(R.id.log_delete_name), (TextView) view.findViewById(R.id.log_delete_date), checkBox);
			view.setTag(keeper);

			return view;
		}

	}

	/**
	 * Runs on the looper of the thread that built the static handler, which is the UI thread in
	 * onCreate, for every message forwarded while an activity is referenced.
	 */
	public void processDeleteLogHandler(Message msg) {
		int ret;

		switch (msg.what) {
			case ID_MULTIPLE_DELETION:
				LogUtil.debug(TAG, "processDeleteLogHandler : ID_MULTIPLE_DELETION");

				int dState = msg.arg2;
				int dStateAsInt = Types.DownloadLogState.LOG_LOCALDOWNLOADED.ordinal();
				int messageID = msg.arg1;
				// A locally downloaded message is removed without any request to the PBX manager:
				// first its file, then its database row, then the counter is decremented.
				if (dState == dStateAsInt) {
					LogUtil.debug(TAG, "@processDeleteLogHandler : message ID = " + messageID);

					// delete local
					deleteSavedFile(messageID);

					if (logDatabase.deleteLogByMid(messageID, true)) {
						LogUtil.debug(TAG, "@processDeleteLogHandler : deleteLogbyMid TRUE");
					} else {
						LogUtil.error(TAG, "@processDeleteLogHandler : deleteLogbyMid FALSe");
					}

					// Clamped at zero. For example, with 3 checked local messages, the third
					// decrement reaches 0 and posts ID_SUCCESS.
					if (--vvmDelCheckCount < 0) {
						vvmDelCheckCount = 0;
					}
					LogUtil.debug(TAG, "@processDeleteLogHandler : mVVMDelCheckCount [" + vvmDelCheckCount + "]");

					// last one
					if (vvmDelCheckCount == 0) {
						handler.sendEmptyMessage(ID_SUCCESS);
					}

				} else {
					LogUtil.debug(TAG, "@processDeleteLogHandler : message ID = " + messageID);

					// Otherwise a per-message delete request goes to the PBX manager. The counter
					// is decremented later, when the matching MESSAGE_VVM_DEL_IND arrives.
					if (UcPbxManager.commonHandler != null) {
						Message message = Message.obtain();
						message.what = UcPbxManager.COMMON_MESSAGE_REQ_VVM_DELETE;

						message.arg1 = messageID;

						UcPbxManager.commonHandler.sendMessage(message);
					} else {
						LogUtil.error(TAG, "@processDeleteLogHandler : UCPBXManager.mCommonMsgHandler is null");
					}
				}

				break;
			case ID_TIMEOUT:
				LogUtil.debug(TAG, "processDeleteLogHandler : ID_TIMEOUT");

				if (progDialog != null && progDialog.isShowing()) {
					LogUtil.debug(TAG, "processDeleteLogHandler : kill dialog");
				}
				break;
			case ID_SUCCESS:
				LogUtil.debug(TAG, "processDeleteLogHandler : ID_SUCCESS");

				// dismiss() followed by removeDialog() drops the cached dialog, so the next
				// deletion builds a new one and arms a new timeout.
				if (progDialog != null) {
					progDialog.dismiss();

					removeDialog(DIALOG_PROGRESS);
				}

				// May finish the activity when the requeried list is empty. The statements below
				// still run on the closing instance.
				refreshLogList();
				delAllCheckBox.setChecked(false);

				if (cursor != null) {
					// Leaves the new cursor at row 0, matching what the deletion loops expect on
					// the next pass.
					cursor.moveToFirst();
				} else {
					LogUtil.error(TAG, "processDeleteLogHandler : mCursor is null");
				}

				LogUtil.debug(TAG, "processDeleteLogHandler : kill dialog");
				break;
			case MESSAGE_VVM_DEL_IND:
				LogUtil.debug(TAG, "processDeleteLogHandler : MESSAGE_VVM_DEL_IND");

				int vmID;

				// The reply carries its result and message id in the Bundle under result and vmid.
				// A missing result key reads as 0, which is handled as success.
				Bundle bundle = msg.getData();

				ret = bundle.getInt("result");
				vmID = bundle.getInt("vmid");

				LogUtil.debug(TAG, "@processDeleteLogHandler : vmID from UCTI :" + vmID);

				// Every reply, successful or not, counts toward completion, so a failed deletion
				// still lets ID_SUCCESS fire.
				if (--vvmDelCheckCount < 0) {
					vvmDelCheckCount = 0;
				}
				LogUtil.debug(TAG, "@processDeleteLogHandler : mVVMDelCheckCount [" + vvmDelCheckCount + "]");

				String message = null;
				if (ret == 0) {
					LogUtil.debug(TAG, "@processDeleteLogHandler : delete OK!");

					// The local row is deleted only on success, with false as the second argument,
					// whereas the local-download path passes true.
					if (logDatabase.deleteLogByMid(vmID, false)) {
						LogUtil.debug(TAG, "@processDeleteLogHandler : TRUE");
					} else {
						LogUtil.error(TAG, "@processDeleteLogHandler : FALSE");
					}

					message = getString(R.string.vvm_success_del);
					WidgetManager.showSnackBar(this, message, Snackbar.SnackbarDuration.LENGTH_SHORT);
				} else {
					// Known result codes map to string resources. An unlisted non-zero code shows
					// no snackbar but still counts toward completion.
					if (ret == 28682) {
						LogUtil.debug(TAG, "@processDeleteLogHandler : fail : error code = " + ret);

						message = getString(R.string.vvm_fail_delete_all);
						WidgetManager.showSnackBar(DeleteLogsActivity.this, message, Snackbar.SnackbarDuration.LENGTH_SHORT);
					} else {
						LogUtil.error(TAG, "@processDeleteLogHandler : fail result = " + ret);

						if (ret == 258) {
							message = getString(R.string.vvm_error_code_paraerror);

						} else if (ret == 28672) {
							message = getString(R.string.vvm_error_code_password);

						} else if (ret == 28673) {
							message = getString(R.string.vvm_error_code_access);

						} else if (ret == 28674) {
							message = getString(R.string.vvm_error_code_vsfnotinstalled);

						} else if (ret == 28675) {
							message = getString(R.string.vvm_error_code_alreadyoccupied);

						} else if (ret == 28676) {
							message = getString(R.string.vvm_error_code_notvmmonitor);

						} else if (ret == 28677) {
							message = getString(R.string.vvm_error_code_vminfosendstate);

						} else if (ret == 28678) {
							message = getString(R.string.vvm_error_code_falseuniqueid);

						} else if (ret == 28679) {
							message = getString(R.string.vvm_error_code_notidlestate);

						} else if (ret == 28680) {
							message = getString(R.string.vvm_error_code_notplaystate);

						} else if (ret == 28681) {
							message = getString(R.string.vvm_error_code_notavailvsfchannel);

						} else if (ret == 28682) {
							message = getString(R.string.vvm_error_code_notdelallvm);

						} else if (ret == 28683) {
							message = getString(R.string.vvm_error_code_notdownloadstate);

						} else if (ret == 28684) {
							message = getString(R.string.vvm_error_code_vmlinkedstnbusy);

						} else if (ret == 28685) {
							// For this code, the number itself is shown as the notice text.
							message = String.valueOf(28685);
						} else {
							// pass
						}

						if (message != null) {
							WidgetManager.showSnackBar(DeleteLogsActivity.this, message, Snackbar.SnackbarDuration.LENGTH_SHORT);
						}
					}
				}

				if (vvmDelCheckCount == 0) {
					handler.sendEmptyMessage(ID_SUCCESS);
				}
				break;
			case MESSAGE_VVM_DEL_ALL_IND:
				LogUtil.debug(TAG, "processDeleteLogHandler : MESSAGE_VVM_DEL_ALL_IND");

				bundle = msg.getData();
				ret = bundle.getInt("result");

				LogUtil.debug(TAG, "@processDeleteLogHandler");

				message = null;
				// On success, every stored voice mail file and every voice mail row are removed
				// locally, regardless of which rows were checked.
				if (ret == 0) {
					LogUtil.debug(TAG, "@processDeleteLogHandler : delete OK!");

					// delete VVM stored file
					try {
						// delete VVM stored file in filePath
						File path = new File(getFilesDir(), "vm");

						// Removes the vm directory itself as well as its contents.
						deleteRecursive(path);
					} catch (Exception e) {
						LogUtil.error(TAG, "@processDeleteLogHandler :" + e.toString());
					}

					// deleteAllVvmLogs
					if (logDatabase.deleteAllVvmLogs(getApplicationContext())) {
						LogUtil.debug(TAG, "@processDeleteLogHandler : delete local DB success");
					} else {
						LogUtil.error(TAG, "@processDeleteLogHandler : delete local DB failed");
					}

					message = getString(R.string.vvm_success_delall);
					WidgetManager.showSnackBar(DeleteLogsActivity.this, message, Snackbar.SnackbarDuration.LENGTH_SHORT);
				} else {
					if (ret == 28682) {
						LogUtil.debug(TAG, "@processDeleteLogHandler : fail : error code = " + ret);

						message = getString(R.string.vvm_fail_delete_all);
						WidgetManager.showSnackBar(DeleteLogsActivity.this, message, Snackbar.SnackbarDuration.LENGTH_SHORT);
					} else {
						LogUtil.error(TAG, "@processDeleteLogHandler : fail [" + ret + "]");

						if (ret == 258) {
							message = getString(R.string.vvm_error_code_paraerror);

						} else if (ret == 28672) {
							message = getString(R.string.vvm_error_code_password);

						} else if (ret == 28673) {
							message = getString(R.string.vvm_error_code_access);

						} else if (ret == 28674) {
							message = getString(R.string.vvm_error_code_vsfnotinstalled);

						} else if (ret == 28675) {
							message = getString(R.string.vvm_error_code_alreadyoccupied);

						} else if (ret == 28676) {
							message = getString(R.string.vvm_error_code_notvmmonitor);

						} else if (ret == 28677) {
							message = getString(R.string.vvm_error_code_vminfosendstate);

						} else if (ret == 28678) {
							message = getString(R.string.vvm_error_code_falseuniqueid);

						} else if (ret == 28679) {
							message = getString(R.string.vvm_error_code_notidlestate);

						} else if (ret == 28680) {
							message = getString(R.string.vvm_error_code_notplaystate);

						} else if (ret == 28681) {
							message = getString(R.string.vvm_error_code_notavailvsfchannel);

						} else if (ret == 28682) {
							message = getString(R.string.vvm_error_code_notdelallvm);

						} else if (ret == 28683) {
							message = getString(R.string.vvm_error_code_notdownloadstate);

						} else if (ret == 28684) {
							message = getString(R.string.vvm_error_code_vmlinkedstnbusy);

						} else if (ret == 28685) {
							message = String.valueOf(28685);
						} else {
							// pass
						}

						if (message != null) {
							WidgetManager.showSnackBar(DeleteLogsActivity.this, message, Snackbar.SnackbarDuration.LENGTH_SHORT);
						}
					}
				}
				// Completion is posted whatever the result, because delete-all does not use
				// vvmDelCheckCount.
				handler.sendEmptyMessage(ID_SUCCESS);

				break;
			case MESSAGE_VVM_CHANGE_IND:
				LogUtil.debug(TAG, "processDeleteLogHandler : MESSAGE_VVM_CHANGE_IND");

				bundle = msg.getData();
				vmID = bundle.getInt("vmid");
				int type = bundle.getInt("type");
				LogUtil.debug(TAG, "@processDeleteLogHandler : vmID from UCTI :" + vmID);

				// type is one-based: type 1 selects ChangeType.values()[0]. A value of 0, or one
				// above the number of constants, throws ArrayIndexOutOfBoundsException.
				ChangeType changeType = ChangeType.values()[type - 1];

				switch (changeType) {
					case CHANGE_ADD:
						LogUtil.debug(TAG, "processDeleteLogHandler : add ");
						break;
					case CHANGE_DEL:
						LogUtil.debug(TAG, "processDeleteLogHandler : del ");

						// Of the change types, only CHANGE_DEL alters data here. No refresh
						// follows, so the visible list updates only at the next ID_SUCCESS.
						if (logDatabase.deleteVmLogByMidExceptLocalDownload(vmID)) {
							LogUtil.debug(TAG, "processDeleteLogHandler : deleling success ");
						} else {
							LogUtil.error(TAG, "processDeleteLogHandler : deleling fail ");
						}
						break;
					case CHANGE_STATE:
						LogUtil.debug(TAG, "processDeleteLogHandler : state ");
						break;
					case CHANGE_DELALL:
						LogUtil.debug(TAG, "processDeleteLogHandler : delele all ");
						break;
					default:
						LogUtil.debug(TAG, "processDeleteLogHandler : What? ");
						break;
				}

				break;
			case MESSAGE_VVM_LIST_INFO_IND:
				LogUtil.debug(TAG, "processDeleteLogHandler : MESSAGE_VVM_LIST_INFO_IND");

				// Requeries now. ID_SUCCESS then requeries again, dismisses any progress dialog
				// and rewinds the cursor.
				refreshLogList();
				handler.sendEmptyMessage(ID_SUCCESS);
				break;
			default:
				LogUtil.error(TAG, "@processDeleteLogHandler : unknown message [" + msg.what + "]");
				break;
		}
	}

	/**
	 * Static nested class holding only a weak reference, so queued and delayed messages do not
	 * keep a destroyed activity in memory. Messages that arrive after the reference is cleared or
	 * collected are dropped.
	 */
	public static class DeleteLogsHandler extends Handler {
		private WeakReference<DeleteLogsActivity> activityRef;

		public DeleteLogsHandler(DeleteLogsActivity deleteLogsActivity) {
			activityRef = new WeakReference<DeleteLogsActivity>(deleteLogsActivity);
		}

		private void clearReference() {
			// Called from onDestroy, so messages posted afterwards by other components find no
			// activity and are ignored.
			activityRef.clear();
		}

		public void setActivity(DeleteLogsActivity deleteLogsActivity) {
			// Clears the old reference before replacing it. Messages already queued are kept and
			// reach the new activity.
			activityRef.clear();
			activityRef = new WeakReference<DeleteLogsActivity>(deleteLogsActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Delivery needs a live activity. Without one, the message is consumed with no effect.
			if (activityRef != null) {
				DeleteLogsActivity deleteLogsActivity = activityRef.get();
				if (deleteLogsActivity != null) {
					deleteLogsActivity.processDeleteLogHandler(msg);
				}
			}
		}
	}

}
