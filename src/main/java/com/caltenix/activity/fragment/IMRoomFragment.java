/*
 * Shows the signed-in user's chat sessions as a list backed by a database cursor. From the list
 * the user can open a session, close one by long press, close a checked set, or close every
 * session. Each close picks a path by client type. PREMIUM and BASIC clients tell the server (a
 * LEAVE action for MULTI sessions, a leave request with a temporary key for others when
 * multi-login is supported) and delete local rows only without multi-login support, while STANDARD
 * clients only delete local rows. After any change refreshRoomList re-queries the cursor and
 * syncIMSessions starts a background check, while a static weakly-linked handler delivers delayed
 * refreshes.
 */
package com.caltenix.activity.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.caltenix.R;
import com.caltenix.activity.IMAddMemberActivity;
import com.caltenix.activity.IMConversationActivity;
import com.caltenix.activity.MainActivity;
import com.caltenix.db.NewMessageCountHelper;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.im.ChatSessionManager;
import com.caltenix.im.ImAction;
import com.caltenix.im.ImSession;
import com.caltenix.platform.CacheManager;
import com.caltenix.platform.NotificationHelper;
import com.caltenix.util.TimeUtils;
import com.caltenix.view.animation.AnimationUtil;
import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ScrollDirectionListener;

import account2.VersionConfig;
import account.CommonPrefs;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * The fragment is also the long-click listener of its own list, and one shared instance is tracked
 * statically through the constructor, getInstance and onDetach.
 */
public class IMRoomFragment extends ListFragment implements AdapterView.OnItemLongClickListener {

	private static final String TAG = "IMRoomFragment";

	/**
	 * The only message code processRoomMessage acts on; onResume and onDestroy remove pending
	 * copies of it before posting or tearing down.
	 */
	public static final int MSG_UPDATE_VIEW = 10;

	/**
	 * Key of the single argument the constructor stores, whose value is 1 for BASIC clients and 2
	 * for every other client type.
	 */
	private static final String ARG_SECTION_NUMBER_KEY = "section_number";

	public static final int MODE_NONE = 0;

	/**
	 * When true, a tap toggles a row's check instead of opening the conversation, and bindView
	 * shows the row checkboxes; onViewCreated resets it to false.
	 */
	public boolean editMode = false;

	/**
	 * Checked sessions in edit mode, used as a set: each key maps to itself, so values() and
	 * keySet() hold the same session keys.
	 */
	public HashMap<Long, Long> selectedRooms = new HashMap<>();

	private MainActivity mainActivity;

	private SqliteDbAdapter dbAdapter;

	private VersionConfig productManager;

	/**
	 * Current list cursor; refreshRoomList replaces it and onDestroy closes it.
	 */
	public Cursor cursor;

	public IMRoomCursorAdapter adapter;

	/**
	 * Static so it outlives one fragment; onCreate builds it once and later points it at the
	 * newest fragment.
	 */
	public static IMRoomHandler roomHandler;

	private ChatSessionManager imManager;

	/**
	 * One tracked confirmation dialog; every show method dismisses a showing one before replacing
	 * this field, and the button listeners dismiss through it.
	 */
	private AlertDialog dialog;

	private LinearLayout editLayout;

	private Button okButton;

	private Button cancelButton;

	/**
	 * Row last passed to updateSelectionState; it is -1 after a close or cancel, which makes
	 * closeSelectedRooms return without closing anything.
	 */
	private int selectedPosition = -1;

	/**
	 * Selection count from the previous updateSelectionState call; -1 before any call, so the
	 * first selection animates the edit bar in.
	 */
	private int previousSelectCount = -1;

	/**
	 * Set by every constructor call and cleared in onDetach; getInstance returns it or builds a
	 * new fragment.
	 */
	private static IMRoomFragment instance;

	/**
	 * Each construction becomes the shared instance, so the most recently built fragment replaces
	 * any earlier one there.
	 */
	public IMRoomFragment() {
		DebugLogger.LogUtil.debug(TAG, "@IMRoomFragment : construct, isAdded=" + isAdded());
		instance = this;
		Bundle args = new Bundle();

		if (VersionConfig.getUcsClientTypeStatic().equals(VersionConfig.ClientType.BASIC)) {
			args.putInt(ARG_SECTION_NUMBER_KEY, 1);
		} else {
			args.putInt(ARG_SECTION_NUMBER_KEY, 2);
		}
		instance.setArguments(args);
	}

	/**
	 * Runs checkNewIMList on a new thread so the calling UI thread is not blocked; every call
	 * starts its own thread.
	 */
	private void syncIMSessions() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				imManager.checkNewIMList();
			}
		}).start();

	}

	/**
	 * Closes every session the manager knows, not only the checked rows, then clears the
	 * selection, re-reads the list and hides the edit bar.
	 */
	private void closeAllRooms() {
		if (productManager.getClientType().equals(VersionConfig.ClientType.PREMIUM)
				|| productManager.getClientType().equals(VersionConfig.ClientType.BASIC)) {
			HashMap<Long, ImSession.SessionType> sessionMap = imManager.getAllChatSessionType();
			for (long sessionKey : sessionMap.keySet()) {

				// MULTI sessions get a LEAVE chat action, the enum ordinal narrowed to a byte.
				if (sessionMap.get(sessionKey).equals(ImSession.SessionType.MULTI)) {
					imManager.sendChatAction(sessionKey, null,
							(byte) ImAction.ActionType.LEAVE.ordinal(), null);
				} else {

					// Non-MULTI sessions are reported to the server only when multi-login is
					// supported, using the temporary key the manager maps from the session key.
					if (VersionConfig.getInstance(mainActivity.getApplicationContext())
							.isUcsServerMultiLoginSupport()) {
						long tempKey = imManager.getSingleTempSessionKey(sessionKey);

						DebugLogger.LogUtil.debug(TAG, "@closeAllIM : tempKey=" + tempKey);

						DebugLogger.LogUtil.debug(TAG, "@closeAllIM : sessionKey=" + sessionKey);

						imManager.sendLeaveChatSessionReq(tempKey);
					}
				}
			}

			// With multi-login support the local rows are kept and the log notes a response is
			// awaited; without it, all sessions and actions are deleted from the database here.
			if (VersionConfig.getInstance(mainActivity.getApplicationContext()).isUcsServerMultiLoginSupport()) {
				DebugLogger.LogUtil.debug(TAG, "@closeAllIM : multi login support, waiting for response...");
			} else {
				imManager.deleteAllChatSessionFromDb();

				imManager.deleteAllChatActionFromDb();
			}


		} else if (productManager.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
			// STANDARD clients send nothing to the server and only clear the local tables.
			imManager.deleteAllChatSessionFromDb();

			imManager.deleteAllChatActionFromDb();
		}
		// Reached for every client type, so the selection is cleared and the list re-read even
		// when no branch above matched.
		selectedRooms.clear();
		refreshRoomList();
		syncIMSessions();

		// With the selection now empty, this hides the edit bar if it had been shown.
		updateSelectionState(-1);

	}


	/**
	 * Closes each session in selectedRooms using the same client-type rules as closeAllRooms, but
	 * deletes rows per session and cancels a matching notification.
	 */
	private void closeSelectedRooms() {
		DebugLogger.LogUtil.debug(TAG, "@closeSelectedRoom : process");

		// selectedPosition is -1 after a previous close or a cancel, so nothing is closed until a
		// row has been tapped again.
		if (selectedPosition < 0)
			return;

		for (long sessionKey : selectedRooms.values()) {
			// The type is looked up per key because selectedRooms stores only session keys.
			ImSession.SessionType sessionType = imManager
					.getChatSessionType(sessionKey);


			if (productManager.getClientType().equals(VersionConfig.ClientType.PREMIUM)
					|| productManager.getClientType().equals(VersionConfig.ClientType.BASIC)) {

				if (sessionType.equals(ImSession.SessionType.MULTI)) {
					imManager.sendChatAction(sessionKey, null,
							(byte) ImAction.ActionType.LEAVE.ordinal(), null);

				} else {

					if (VersionConfig.getInstance(mainActivity.getApplicationContext())
							.isUcsServerMultiLoginSupport()) {
						long tempKey = imManager.getSingleTempSessionKey(sessionKey);

						DebugLogger.LogUtil.debug(TAG, "@closeSelectedRoom : tempKey=" + tempKey);
						DebugLogger.LogUtil.debug(TAG,
								"@closeSelectedRoom : sessionKey=" + sessionKey);

						imManager.sendLeaveChatSessionReq(tempKey);
					}

				}

				// Local rows of this session are deleted only without multi-login support; then,
				// if the current notification type is 205 and it points at this session, that
				// notification is cancelled.
				if (VersionConfig.getInstance(mainActivity.getApplicationContext())
						.isUcsServerMultiLoginSupport()) {
					DebugLogger.LogUtil.debug(TAG, "@closeSelectedRoom : multi login support, waiting for response...");
				} else {
					imManager.deleteChatSessionFromDbBySessionKey(sessionKey);

					imManager.deleteChatActionBySessionFromDb(sessionKey);

					if (NotificationHelper.getCurrentNotiType() == 205
							&& NewMessageCountHelper.getInstance().getNewChatSessionKey() == sessionKey) {
						NotificationHelper.cancelAlarm(mainActivity.getApplicationContext(),
								false);
						DebugLogger.LogUtil
								.debug(TAG, "closeSelectedRoom : notification is canceled");
					}
				}

			} else if (productManager.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
				// Same local delete and notification check, with no server call.
				imManager.deleteChatSessionFromDbBySessionKey(sessionKey);

				imManager.deleteChatActionBySessionFromDb(sessionKey);

				if (NotificationHelper.getCurrentNotiType() == 205
						&& NewMessageCountHelper.getInstance().getNewChatSessionKey() == sessionKey) {
					NotificationHelper.cancelAlarm(mainActivity.getApplicationContext(), false);
							DebugLogger.LogUtil
									.debug(TAG, "closeSelectedRoom : notification is canceled");
				}
			}
		}

		selectedRooms.clear();
		refreshRoomList();
		syncIMSessions();

		updateSelectionState(-1);
	}


	/**
	 * Confirms closing one session; the bundle carries session_key and session_type as built by
	 * onItemLongClick.
	 */
	private void showCloseRoomDialog(final Bundle bundle) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		DialogInterface.OnClickListener positiveButton = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {

				long sessionKey = bundle.getLong("session_key");
				int sessionType = bundle.getInt("session_type");

				if (productManager.getClientType().equals(VersionConfig.ClientType.PREMIUM)
						|| productManager.getClientType().equals(VersionConfig.ClientType.BASIC)) {

					// session_type is used as an index into SessionType.values(), so it must be a
					// valid ordinal or an ArrayIndexOutOfBoundsException is thrown.
					if (ImSession.SessionType.values()[sessionType]
							.equals(ImSession.SessionType.MULTI)) {
						imManager.sendChatAction(sessionKey, null, (byte) ImAction.ActionType.LEAVE
								.ordinal(), null);

					} else {

						if (VersionConfig.getInstance(mainActivity.getApplicationContext())
								.isUcsServerMultiLoginSupport()) {
							long tempKey = imManager.getSingleTempSessionKey(sessionKey);

							DebugLogger.LogUtil.debug(TAG, "@createCloseDialog : tempKey="
									+ tempKey);
							DebugLogger.LogUtil.debug(TAG, "@createCloseDialog : sessionKey="
									+ sessionKey);

							imManager.sendLeaveChatSessionReq(tempKey);
						}

					}

					if (VersionConfig.getInstance(mainActivity.getApplicationContext())
							.isUcsServerMultiLoginSupport()) {
						DebugLogger.LogUtil.debug(TAG, "@createCloseDialog : multi login support, waiting for response...");
					} else {
						// Here actions are deleted before the session row, the reverse of the
						// order used in closeSelectedRooms.
						imManager.deleteChatActionBySessionFromDb(sessionKey);

						imManager.deleteChatSessionFromDbBySessionKey(sessionKey);

						if (NotificationHelper.getCurrentNotiType() == 205
								&& NewMessageCountHelper.getInstance().getNewChatSessionKey() == sessionKey) {
							NotificationHelper.cancelAlarm(mainActivity.getApplicationContext(),
									false);
							DebugLogger.LogUtil.debug(TAG,
									"createCloseDialog : notification is canceled");
						}
					}
				} else if (productManager.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
					imManager.deleteChatActionBySessionFromDb(sessionKey);

					imManager.deleteChatSessionFromDbBySessionKey(sessionKey);

					if (NotificationHelper.getCurrentNotiType() == 205
							&& NewMessageCountHelper.getInstance().getNewChatSessionKey() == sessionKey) {
						NotificationHelper.cancelAlarm(mainActivity.getApplicationContext(),
								false);
						DebugLogger.LogUtil.debug(TAG,
								"createCloseDialog : notification is canceled");
					}
				}

				// updateSelectionState is not called on this path, since a long press does not
				// touch selectedRooms.
				refreshRoomList();
				syncIMSessions();

				// Rebuilds the activity's options menu and reopens it only while the activity
				// still has a window.
				mainActivity.invalidateOptionsMenu();

				if (mainActivity.getWindow() != null) {
					mainActivity.openOptionsMenu();
				}

				dialog.dismiss();
			}
		};

			DialogInterface.OnClickListener negativeButton = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialog.dismiss();
				}
			};

			// The title and message are the same strings the other two confirmation dialogs use.
			AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
			builder.setTitle(getString(R.string.confirm_to_close_all));
			builder.setMessage(getString(R.string.im_confirm_to_close) + " "
					+ getString(R.string.question_to_close_all));
			builder.setPositiveButton(getString(R.string.ok), positiveButton);
			builder.setNegativeButton(getString(R.string.cancel), negativeButton);
			dialog = builder.create();
			dialog.show();

	}


	/**
	 * Confirms closing every checked session; the positive button runs closeSelectedRooms and then
	 * refreshes the activity menu.
	 */
	private void showCloseSelectedDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		DialogInterface.OnClickListener positiveButton = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				closeSelectedRooms();

				mainActivity.invalidateOptionsMenu();

				if (mainActivity.getWindow() != null) {
					mainActivity.openOptionsMenu();
				}

				dialog.dismiss();
			}
		};

		DialogInterface.OnClickListener negativeButton = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialog.dismiss();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		builder.setTitle(getString(R.string.confirm_to_close_all));
		builder.setMessage(getString(R.string.im_confirm_to_close) + " "
				+ getString(R.string.question_to_close_all));
		builder.setPositiveButton(getString(R.string.ok), positiveButton);
		builder.setNegativeButton(getString(R.string.cancel), negativeButton);
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Returns the latest constructed fragment, or builds one if onDetach cleared it; the new
	 * fragment registers itself in its constructor.
	 */
	public static IMRoomFragment getInstance() {
		DebugLogger.LogUtil.debug(TAG, "@getInstance : mInstance=" + instance);
		if (instance == null) {
			instance = new IMRoomFragment();
		}
		return instance;
	}

	/**
	 * Re-queries sessions for the stored user key and swaps the cursor into the adapter;
	 * CursorAdapter.changeCursor closes the previous cursor. If dbAdapter is null the old cursor
	 * is re-applied, and if adapter is null the new cursor is only stored.
	 */
	private void refreshRoomList() {
		DebugLogger.LogUtil.debug(TAG, "@refreshCursorAndAdapter : process");

		if ( dbAdapter != null) {
			cursor = dbAdapter.queryChatSessions(CommonPrefs.getUserKey(mainActivity.getApplicationContext()));
		} else {
			DebugLogger.LogUtil.error(TAG,
					"@refreshCursorAndAdapter : mUCSDbAdapter is null");
		}

		if (cursor != null) {
			if (adapter != null) {
				adapter.changeCursor(cursor);
				adapter.notifyDataSetChanged();
			}
		} else {
			DebugLogger.LogUtil.error(TAG, "@refreshCursorAndAdapter : mCursor is null");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		DebugLogger.LogUtil.debug(TAG, "@onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Handles the result of openAddMember, which uses request code 1: on result code 1 the
	 * returned intent is started with single-top, clear-top and new-task flags, and any other
	 * result code is only logged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugLogger.LogUtil.debug(TAG, "@onActivityResult : requestCode=" + requestCode);
		DebugLogger.LogUtil.debug(TAG, "@onActivityResult : resultCode=" + resultCode);
		if (resultCode == 1) {
			if (requestCode == 1) {
				data.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(data);
			}
		} else {
			DebugLogger.LogUtil.error(TAG, "@onActivityResult : result fail!!");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		DebugLogger.LogUtil.debug(TAG, "@onAttach");
		super.onAttach(activity);
	}

	/**
	 * In edit mode a tap toggles the row in selectedRooms and redraws the checkboxes; otherwise it
	 * opens the session's conversation.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// Reads through the adapter's cursor at this position, moving that cursor as a side
		// effect.
		long sessionKey = adapter.getSessionKey(position);

		int sessionType = adapter.getSessionType(position);

		DebugLogger.LogUtil.debug(TAG, "@onListItemClick : sessionKey=" + sessionKey);
		DebugLogger.LogUtil.debug(TAG, "@onListItemClick : sessionType=" + sessionType);


		if (editMode) {
			Bundle bundle = new Bundle();
			bundle.putLong("session_key", sessionKey);
			bundle.putInt("session_type", sessionType);

			// A second tap on the same session removes it again, so select then deselect leaves
			// the count unchanged.
			if (selectedRooms.containsKey(sessionKey)) {
				selectedRooms.remove(sessionKey);
			} else {
				selectedRooms.put(sessionKey, sessionKey);
			}
			adapter.notifyDataSetChanged();
			// Stores this position as selectedPosition so a later closeSelectedRooms does not
			// return early.
			updateSelectionState(position);
		} else {

			// Opening the session that a type-205 notification points at also cancels that
			// notification.
			if (NotificationHelper.getCurrentNotiType() == 205
					&& NewMessageCountHelper.getInstance().getNewChatSessionKey() == sessionKey) {
				NotificationHelper.cancelAlarm(mainActivity.getApplicationContext(), false);
				DebugLogger.LogUtil.debug(TAG, "onListItemClick : notification is canceled");
			}

			int userKey = CommonPrefs.getUserKey(mainActivity.getApplicationContext());

			// Clears the session's new-action flag before the refresh, so the re-read row no
			// longer shows the new icon.
			dbAdapter.updateChatSessionHasNewAction(sessionKey, userKey,	false);

			refreshRoomList();
			syncIMSessions();


			// The member keys exclude the current user and go to the conversation screen together
			// with the session key.
			int[] memberKeys = imManager.getSessionMemberKeyArrayExceptMe(sessionKey);

			Intent intent = new Intent(mainActivity.getApplicationContext(),
					IMConversationActivity.class);
			intent.putExtra("session_key", sessionKey);
			intent.putExtra("member_keys", memberKeys);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/**
	 * Binds the fragment to its MainActivity, the shared handler, the database and the managers;
	 * later methods rely on these fields being set here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DebugLogger.LogUtil.debug(TAG, "@onCreate");

		WeakReference<MainActivity> mainRef = new WeakReference<>((MainActivity) getActivity());
		mainActivity = mainRef.get();
		DebugLogger.LogUtil.debug(TAG, "@onCreate : isAdded=" + isAdded()
				+ ", mMainActivity=" + mainActivity);

		if (mainActivity != null) {
			mainActivity.imRoomFragment = instance;
		}

		// The static handler is reused across fragments; setFragment drops the old weak link so
		// messages reach only this fragment.
		if (roomHandler == null) {
			roomHandler = new IMRoomHandler(this);
		} else {
			roomHandler.setFragment(this);
		}

		dbAdapter = SqliteDbAdapter.getInstance(mainActivity.getApplicationContext());

		// Initial cursor for the stored user key; autoRequery true makes CursorAdapter re-query
		// when the cursor's content changes.
		cursor = dbAdapter.queryChatSessions(CommonPrefs.getUserKey(mainActivity.getApplicationContext()));

		adapter = new IMRoomCursorAdapter(mainActivity, cursor, true);

		imManager = ChatSessionManager.getInstance(mainActivity.getApplicationContext());

		productManager = VersionConfig.getInstance(mainActivity
				.getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DebugLogger.LogUtil.debug(TAG, "@onCreateView");
		return inflater.inflate(R.layout.im_list, container, false);
	}

	/**
	 * Closes the cursor, empties the adapter, stops pending refreshes and unlinks the handler so a
	 * late message finds no fragment, then dismisses any dialog.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugLogger.LogUtil.debug(TAG, "onDestroy");

		if (cursor != null) {
			cursor.close();
		}

		if (adapter != null) {
			// Invalidating also runs the adapter's override, which recycles its last view holder.
			adapter.notifyDataSetInvalidated();
			adapter = null;
		}

		if (roomHandler != null) {
			roomHandler.removeMessages(MSG_UPDATE_VIEW);
			roomHandler.clearReference();
		}

		cursor = null;

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		dialog = null;
	}

	@Override
	public void onDestroyView() {
		DebugLogger.LogUtil.debug(TAG, "@onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		DebugLogger.LogUtil.debug(TAG, "@onDetach");
		super.onDetach();
		// Clearing the instance makes the next getInstance call build a fresh fragment.
		instance = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		DebugLogger.LogUtil.debug(TAG, "onPause");
	}

	/**
	 * Shows or hides the edit bar by comparing the current selection count with the previous one;
	 * for example counts 0→1 show it, 1→2 and 2→1 change nothing, and 1→0 hides it.
	 */
	public void updateSelectionState(int position) {
		DebugLogger.LogUtil.debug(TAG, "@checkSelectedRoom : process");

		selectedPosition = position;

		int selectCount = selectedRooms.size();

		DebugLogger.LogUtil.debug(TAG, "@checkSelectedRoom : selectCount [" + selectCount
				+ "]");

		if (selectCount > 0) {
			// The OK button is made visible only for these three client types; any other type
			// leaves its visibility as it was.
			if (productManager.getClientType().equals(VersionConfig.ClientType.PREMIUM)
					|| productManager.getClientType().equals(VersionConfig.ClientType.BASIC)
					|| productManager.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
				okButton.setVisibility(View.VISIBLE);
			}

			// Animates in only on the step to exactly one selection from fewer, e.g. previous -1
			// or 0 with count 1.
			if (selectCount == 1 && previousSelectCount < selectCount) {
				AnimationUtil.show(editLayout);
			}
		} else {

			// Hides only if something was selected before, so repeated calls with an empty
			// selection do not rerun the hide animation.
			if (previousSelectCount >= 1) {
				AnimationUtil.hide(editLayout);
			}
		}

		previousSelectCount = selectCount;
	}

	/**
	 * Public entry for closing every session; on confirm closeAllRooms runs, then any notification
	 * of type 205 is cancelled whichever session it belongs to.
	 */
	public void showCloseAllDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		DialogInterface.OnClickListener positiveButton = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				closeAllRooms();

				if (NotificationHelper.getCurrentNotiType() == 205) {
					NotificationHelper.cancelAlarm(mainActivity.getApplicationContext(), false);
				}

				mainActivity.invalidateOptionsMenu();

				if (mainActivity.getWindow() != null) {
					mainActivity.openOptionsMenu();
				}

				dialog.dismiss();
			}
		};

		DialogInterface.OnClickListener negativeButton = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialog.dismiss();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		builder.setTitle(getString(R.string.confirm_to_close_all));
		builder.setMessage(getString(R.string.im_confirm_to_close) + " "
				+ getString(R.string.question_to_close_all));
		builder.setPositiveButton(getString(R.string.ok), positiveButton);
		builder.setNegativeButton(getString(R.string.cancel), negativeButton);
		dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLogger.LogUtil.debug(TAG, "onResume");

		// Drops any queued refresh and posts one 100 ms later, so quick repeated resumes leave a
		// single pending refresh; a background sync starts as well.
		if (roomHandler != null) {
			roomHandler.removeMessages(MSG_UPDATE_VIEW);
			roomHandler.sendEmptyMessageDelayed(MSG_UPDATE_VIEW, 100);
		}

		syncIMSessions();
	}

	@Override
	public void onStart() {
		super.onStart();
		DebugLogger.LogUtil.debug(TAG, "onStart");
	}

	/**
	 * Called by IMRoomHandler on the looper of the thread that created it in onCreate; only
	 * MSG_UPDATE_VIEW re-reads the list, other codes are ignored.
	 */
	public void processRoomMessage(Message msg) {

		if (msg.what == MSG_UPDATE_VIEW) {
			DebugLogger.LogUtil
					.debug(TAG,
							"@processIMRoomHandler : got message MESSAGE_CHAT_ROOM_UPDATE_VIEW");
			refreshRoomList();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		DebugLogger.LogUtil.debug(TAG, "onStop");
	}

	/**
	 * Wires the list, the add button and the edit bar each time a view is created and resets edit
	 * state, so a recreated view starts with no selection and the bar hidden; TargetApi(21) covers
	 * getDrawable with a theme argument.
	 */
	@TargetApi(21)
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		DebugLogger.LogUtil.debug(TAG, "@onViewCreated");
		super.onViewCreated(view, savedInstanceState);

		setListAdapter(adapter);
		ListView listView = getListView();
		listView.setOnItemLongClickListener(this);

		listView.setDivider(getResources().getDrawable(
				R.drawable.shape_custom_pref_divider, mainActivity.getTheme()));


		FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);

		fab.setVisibility(View.VISIBLE);

		// The scroll callbacks passed here only write log lines.
		fab.attachToListView(listView, new ScrollDirectionListener() {

			@Override
			public void onScrollDown() {
				Log.d("ListViewFragment", "onScrollDown()");
			}

			@Override
			public void onScrollUp() {
				Log.d("ListViewFragment", "onScrollUp()");
			}

		}, new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
				Log.d("ListViewFragment", "onScroll()");
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Log.d("ListViewFragment", "onScrollStateChanged()");
			}
		});

		// The add button opens the add-member screen, whose result comes back through
		// onActivityResult.
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openAddMember();
			}
		});


		listView.setDividerHeight(1);

		listView.setSelector(R.drawable.list_selector_background);

		editMode = false;

		selectedRooms.clear();

		// Reset to -1 so the first selection in this view animates the edit bar in.
		previousSelectCount = -1;

		editLayout = (LinearLayout) view.findViewById(R.id.im_edit_layout);
		editLayout.setVisibility(View.GONE);

		okButton = (Button) view.findViewById(R.id.im_edit_ok);
		// OK and Cancel share one listener that switches on the view id.
		okButton.setOnClickListener(editClickListener);

		cancelButton = (Button) view.findViewById(R.id.im_edit_cancel);
		cancelButton.setOnClickListener(editClickListener);
	}

	/**
	 * Request code 1 is the value onActivityResult checks for.
	 */
	public void openAddMember() {
		Intent intent = new Intent(mainActivity.getApplicationContext(), IMAddMemberActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		DebugLogger.LogUtil.debug(TAG, "@onConfigurationChanged : process");
		super.onConfigurationChanged(newConfig);

		int orientation = newConfig.orientation;
	}


	/**
	 * Ignored in edit mode by returning false, which leaves the event unconsumed; otherwise it
	 * asks to close that one session and returns true so the plain tap handler does not also run.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {


		if(editMode) {
			return false;
		}
		long sessionKey = adapter.getSessionKey(position);

		int sessionType = adapter.getSessionType(position);

		DebugLogger.LogUtil.debug(TAG, "@onItemLongClick : sessionKey=" + sessionKey);
		DebugLogger.LogUtil.debug(TAG, "@onItemLongClick : sessionType=" + sessionType);

		Bundle bundle = new Bundle();

		bundle.putLong("session_key", sessionKey);
		bundle.putInt("session_type", sessionType);

		showCloseRoomDialog(bundle);

		return true;
	}

	/**
	 * Cancel clears the selection and hides the edit bar but leaves editMode as it is.
	 */
	private View.OnClickListener editClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.im_edit_ok:
				showCloseSelectedDialog();
				break;

			case R.id.im_edit_cancel:

				selectedRooms.clear();
				adapter.notifyDataSetChanged();

				updateSelectionState(-1);
				break;
			}
		}
	};

	/**
	 * Binds cursor rows to list rows: newView builds a ViewHolder once per row view, and bindView
	 * fills it from the columns of the cursor's current row.
	 */
	public class IMRoomCursorAdapter extends CursorAdapter {

		private ViewHolder holder;

		private LayoutInflater inflater;

		public IMRoomCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
			super(context, cursor, autoRequery);
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Moves the adapter's current cursor to the position and reads the key; a position outside
		 * the rows makes the read throw.
		 */
		public long getSessionKey(int position) {
				Cursor mCursor = getCursor();

				mCursor.moveToPosition(position);

				long sessionKey = mCursor.getLong(mCursor
						.getColumnIndex("chatting_session_key"));

				return sessionKey;
		}

		public int getSessionType(int position) {
				Cursor mCursor = getCursor();

				mCursor.moveToPosition(position);

				int sessionType = mCursor.getInt(mCursor
						.getColumnIndex("chatting_session_type"));

				return sessionType;

		}

		@TargetApi(23)
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// The holder field is overwritten on each bind, so it refers to the last bound row.
			holder = (ViewHolder) view.getTag();

			long sessionKey = cursor.getLong(cursor
					.getColumnIndex("chatting_session_key"));

			String lastActionTime = cursor.getString(cursor
					.getColumnIndex("chatting_session_last_action_time"));

			int isNewAction = cursor.getInt(cursor
					.getColumnIndex("chatting_session_has_new_action"));

			int sessionType = cursor.getInt(cursor
					.getColumnIndex("chatting_session_type"));

			int memberNum = cursor.getInt(cursor
					.getColumnIndex("chatting_session_member_count"));

			String membersInfo = cursor.getString(cursor
					.getColumnIndex("chatting_session_members_info"));

			// The names exclude the current user, and a null or empty result falls back to a
			// placeholder string.
			String memberNames = imManager.getSessionMemberNameStringExceptMe(membersInfo);

			if (memberNames == null || memberNames.length() == 0) {
				memberNames = getString(R.string.im_no_chat_members);
			}
			holder.name.setText(memberNames);

			String time = TimeUtils.toAmPmDate(mainActivity.getApplicationContext(), lastActionTime);

			holder.dateTime.setText(time);

			// INVISIBLE keeps the icon's space, so the row layout stays the same for new and read
			// sessions.
			if (isNewAction == 1) {
				holder.newIcon.setVisibility(View.VISIBLE);
			} else {
				holder.newIcon.setVisibility(View.INVISIBLE);
			}

			Bundle bundle = new Bundle();

			bundle.putLong("session_key", sessionKey);

			bundle.putInt("session_type", sessionType);

			// Each checkbox carries its row's session key and type.
			holder.checkBox.setTag(bundle);

			if (editMode) {
				holder.checkBox.setVisibility(View.VISIBLE);

				if (selectedRooms.containsKey(sessionKey)) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}

			holder.name.setTextColor(getResources().getColor(R.color.black, mainActivity.getTheme()));

			Bitmap picture = null;

			// MULTI rows use the group image; other types look for the single peer's cached
			// picture.
			if (ImSession.SessionType.values()[sessionType].equals(ImSession.SessionType.MULTI)) {
				picture = BitmapFactory.decodeResource(getResources(), R.drawable.group_call_picture_default);

				if (picture == null) {
					DebugLogger.LogUtil
							.error(TAG, "@IMRoomCursorAdapter : bitmapNone is null");
				} else {
					holder.picture.setBackgroundResource(R.drawable.shape_im_picture);
					holder.picture.setImageBitmap(picture);
				}
			} else {


				int peerKey = imManager.getSingleSessionMemberKey(membersInfo);

				DebugLogger.LogUtil.debug(TAG, "@IMRoomCursorAdapter.bindView : peerkey ["
						+ peerKey + "]");

				// -1 means no peer key was found in membersInfo, so the default thumbnail is used.
				if (peerKey == -1) {
					DebugLogger.LogUtil.error(TAG,
							"@IMRoomCursorAdapter.bindView : peer key is empty");
						picture = BitmapFactory.decodeResource(getResources(),
								R.drawable.presence_thumbnail4);

						holder.picture.setBackgroundResource(R.drawable.shape_im_picture);

						if (picture != null) {
							holder.picture.setImageBitmap(picture);
						}
				} else {

					// cached member picture, file named by the peer key in hex
					String picturePath = CacheManager.getCacheDirPath(mainActivity
							.getApplicationContext()) + "/" + String.format("%08X", peerKey);

					// For example, peer key 255 gives the file name 000000FF in the cache dir; a
					// missing or undecodable file yields null and the default thumbnail below.
					picture = BitmapFactory.decodeFile(picturePath);

					if (picture == null) {
						picture = BitmapFactory.decodeResource(getResources(),
								R.drawable.presence_thumbnail4);
					}

					holder.picture.setBackgroundResource(R.drawable.shape_im_picture);

					holder.picture.setImageBitmap(picture);
				}
			}

			DebugLogger.LogUtil.debug(TAG, "@IMRoomCursorAdapter : member number ["
					+ memberNum + "]");

			// Only MULTI rows show the member count and icon; SINGLE and every other type hide
			// both.
			if (ImSession.SessionType.values()[sessionType].equals(ImSession.SessionType.MULTI)) {
				holder.memberCount.setVisibility(View.VISIBLE);
				holder.memberCount.setText(memberNum + "");
				holder.memberIcon.setVisibility(View.VISIBLE);
			} else if (ImSession.SessionType.values()[sessionType]
					.equals(ImSession.SessionType.SINGLE)) {
				holder.memberCount.setVisibility(View.GONE);
				holder.memberIcon.setVisibility(View.GONE);
			} else {
				holder.memberCount.setVisibility(View.GONE);
				holder.memberIcon.setVisibility(View.GONE);
			}
		}

		/**
		 * Inflates a row without attaching it, caches its child views in a new holder and stores
		 * that holder as the row's tag for bindView.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View row = inflater.inflate(R.layout.im_list_row,
					parent, false);

			holder = new ViewHolder();

			holder.picture = (ImageView) row.findViewById(R.id.im_list_picture);
			holder.newIcon = (ImageView) row.findViewById(R.id.im_list_new_icon);
			holder.dateTime = (TextView) row.findViewById(R.id.im_list_data_time);
			holder.memberCount = (TextView) row.findViewById(R.id.im_list_member_number);
			holder.name = (TextView) row.findViewById(R.id.im_list_name);

			holder.checkBox = (CheckBox) row.findViewById(R.id.im_edit_checkbox);
			holder.memberIcon = (ImageView) row.findViewById(R.id.im_list_member_number_image);

			row.setTag(holder);

			return row;
		}

		/**
		 * Recycles only the holder of the most recently created or bound row, not every row's
		 * holder.
		 */
		@Override
		public void notifyDataSetInvalidated() {
			super.notifyDataSetInvalidated();
			if (holder != null) {
				holder.recycle();
			}
		}

		/**
		 * Caches a row's child views so bindView need not look them up again.
		 */
		private class ViewHolder {
			ImageView picture;

			TextView name;

			TextView dateTime;

			TextView memberCount;

			ImageView newIcon;

			CheckBox checkBox;

			ImageView memberIcon;

			public void recycle() {

			}
		}
	}

	/**
	 * Holds the fragment weakly so a queued message does not keep a destroyed fragment alive; once
	 * the reference is cleared or collected, messages are dropped.
	 */
	public static class IMRoomHandler extends Handler {

		private WeakReference<IMRoomFragment> fragmentRef;

		public IMRoomHandler(IMRoomFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		private void clearReference() {
			fragmentRef.clear();
		}

		public void setFragment(IMRoomFragment fragment) {
			// The old link is cleared before replacement so no message reaches the previous
			// fragment.
			fragmentRef.clear();
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (fragmentRef != null) {
				IMRoomFragment fragment = fragmentRef.get();
				if (fragment != null) {
					fragment.processRoomMessage(msg);
				}
			}
		}
	}
}
