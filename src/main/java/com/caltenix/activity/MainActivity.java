package com.caltenix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.caltenix.R;
import com.caltenix.activity.fragment.CallFragment;
import com.caltenix.activity.fragment.IMRoomFragment;
import com.caltenix.activity.fragment.PresenceFragment;
import com.caltenix.activity.fragment.SettingsFragment;
import com.caltenix.db.DeviceContactsLoader;
import com.caltenix.db.NewMessageCountHelper;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.NotificationHelper;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.push.PushManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.PhoneService;
import com.caltenix.service.SIPService;
import com.caltenix.test.CallTester;
import com.caltenix.test.MessageTester;
import com.caltenix.uc.pbx.UcPbxManager;
import com.google.firebase.messaging.RemoteMessage;
import com.nispok.snackbar.Snackbar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import account2.VersionConfig;
import account2.VersionConfig.ClientType;
import presence.PresenceConstants.ImStatus;
import presence.PresenceConstants.PhoneStatus;

/**
 * The main screen after login: a tab host of the presence list, the call (dial) screen, the IM
 * rooms and the settings menu. BASIC has no call tab. The fragments register themselves in the
 * public fields below from their onCreate.
 */
public class MainActivity extends FragmentActivity
{
	private static final String TAG = MainActivity.class.getSimpleName();

	/** "icon" in the data: 0 no new logs, 1 new logs, 2 new urgent voice mail (NewMessageCountHelper). */
	public static final int MSG_UPDATE_LOGS_TAB_ICON = 1;
	/** "icon" in the data: 1 new IM, otherwise none (ChatSessionManager). */
	public static final int MSG_UPDATE_IM_TAB_ICON = 2;
	/** PresenceFragment's refresh request, collapsed to one per 100 ms. */
	public static final int MSG_REFRESH = 4;
	/** Another device logged on with this account (UcPbxManager). */
	public static final int MSG_OTHER_DEVICE_LOGON = 2002;
	/** UC PBX login result while the UI is logged in, with UcPbxManager's result bundle. */
	public static final int MSG_UCPBX_LOGIN_RESULT = 2006;
	/** Logout before the account is changed (SystemSettingActivity). */
	public static final int MSG_LOGOUT_FOR_CHANGE_ACCOUNT = 2703;
	/** Device settings were changed on the PBX (UcPbxManager). */
	public static final int MSG_DEVICE_SETTINGS_CHANGED = 1111;
	/** The missed call count changed (CallNewLogInterpreter). */
	public static final int MSG_MISSED_CALL_COUNT_CHANGED = 3002;

	public static MainHandler mMainHandler;

	public CallFragment callFragment;
	public PresenceFragment presenceFragment;
	public IMRoomFragment imRoomFragment;
	public SettingsFragment settingsFragment;

	/** Call and message load tests, stopped by DialCodeHandler's menu-disable code. */
	public CallTester callTester;
	public MessageTester messageTest;

	private static final int TAB_PRESENCE = 0;
	private static final int TAB_CALL = 1;
	private static final int TAB_IM = 2;
	private static final int TAB_SETTINGS = 3;

	/** The tabs shown, in order; the index into this list is the tab id kept by TaskManager. */
	private ArrayList<Integer> tabs = new ArrayList<Integer>();
	private ImageView[] tabViews = new ImageView[4];
	private int currentTab = -1;

	private VersionConfig licenseManager;
	private SqliteDbAdapter database;
	private AlertDialog dialog = null;

	private void setupTabs()
	{
		setContentView(R.layout.activity_main);

		tabViews[TAB_PRESENCE] = (ImageView) findViewById(R.id.main_tab_presence);
		tabViews[TAB_CALL] = (ImageView) findViewById(R.id.main_tab_call);
		tabViews[TAB_IM] = (ImageView) findViewById(R.id.main_tab_im);
		tabViews[TAB_SETTINGS] = (ImageView) findViewById(R.id.main_tab_settings);

		tabs.clear();
		tabs.add(TAB_PRESENCE);
		if (!licenseManager.getClientType().equals(ClientType.BASIC))
		{
			tabs.add(TAB_CALL);
		}
		else
		{
			tabViews[TAB_CALL].setVisibility(View.GONE);
		}
		tabs.add(TAB_IM);
		tabs.add(TAB_SETTINGS);

		for (int i = 0; i < tabs.size(); i++)
		{
			final int tabId = i;
			tabViews[tabs.get(i)].setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					selectTab(tabId);
				}
			});
		}

		tabViews[TAB_SETTINGS].setImageResource(R.drawable.list_icon_setting);
		updatePresenceTabIcon();
		updateCallTabIcon();
		updateImTabIcon(NewMessageCountHelper.getInstance().isNewIMList() ? 1 : 0);
	}

	/**
	 * Shows the fragment of the tab; each fragment is its class's single instance.
	 */
	private void selectTab(int tabId)
	{
		if (tabId < 0 || tabId >= tabs.size())
		{
			tabId = 0;
		}
		LogUtil.debug(TAG, "@selectTab : tab [" + tabId + "] current [" + currentTab + "]");
		if (tabId == currentTab)
		{
			return;
		}

		Fragment fragment;
		switch (tabs.get(tabId))
		{
			case TAB_CALL:
				fragment = CallFragment.getInstance();
				break;
			case TAB_IM:
				fragment = IMRoomFragment.getInstance();
				break;
			case TAB_SETTINGS:
				fragment = SettingsFragment.getInstance();
				break;
			default:
				fragment = PresenceFragment.getInstance();
				break;
		}

		for (int i = 0; i < tabs.size(); i++)
		{
			tabViews[tabs.get(i)].setSelected(i == tabId);
		}

		currentTab = tabId;
		TaskManager.getInstance(getApplicationContext()).setCurrentMainTab(tabId, getApplicationContext());
		getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commitAllowingStateLoss();
	}

	/**
	 * The call tab shows the new missed call mark, else the user's own phone status.
	 */
	public void updateCallTabIcon()
	{
		if (tabViews[TAB_CALL] == null)
		{
			return;
		}

		if (NewMessageCountHelper.getInstance().getMissedCallCount(database) > 0)
		{
			tabViews[TAB_CALL].setImageResource(R.drawable.ic_list_missed_call);
			return;
		}

		int phoneStatus = PhoneStatus.IDLE.ordinal();
		Cursor cursor = database.fetchLoginUserPresence();
		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				phoneStatus = cursor.getInt(cursor.getColumnIndex("phone_status"));
			}
			cursor.close();
		}

		if (phoneStatus == PhoneStatus.DND.ordinal())
		{
			tabViews[TAB_CALL].setImageResource(R.drawable.presnce_call_dnd4);
		}
		else if (phoneStatus >= PhoneStatus.ICM_TALK.ordinal() && phoneStatus <= PhoneStatus.BUSY.ordinal())
		{
			tabViews[TAB_CALL].setImageResource(R.drawable.presnce_call_busy4);
		}
		else
		{
			tabViews[TAB_CALL].setImageResource(R.drawable.presnce_call_idle4);
		}
	}

	/**
	 * The presence tab shows the user's own IM status.
	 */
	public void updatePresenceTabIcon()
	{
		if (tabViews[TAB_PRESENCE] == null)
		{
			return;
		}

		int status = ImStatus.ONLINE.ordinal();
		Cursor cursor = database.fetchLoginUserPresence();
		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				status = cursor.getInt(cursor.getColumnIndex("im_status"));
			}
			cursor.close();
		}

		int icon;
		if (status == ImStatus.ONLINE.ordinal())
			icon = R.drawable.list_icon_im_online;
		else if (status == ImStatus.BUSY.ordinal())
			icon = R.drawable.list_icon_im_busy;
		else if (status == ImStatus.AWAY.ordinal())
			icon = R.drawable.list_icon_im_away;
		else if (status == ImStatus.BE_RIGHTBACK.ordinal())
			icon = R.drawable.list_icon_im_berightback;
		else if (status == ImStatus.OUT_OF_OFFICE.ordinal())
			icon = R.drawable.list_icon_im_outofoffice;
		else if (status == ImStatus.IN_A_MEETING.ordinal())
			icon = R.drawable.list_icon_im_inameeting;
		else if (status == ImStatus.DND.ordinal())
			icon = R.drawable.list_icon_im_dnd;
		else
			icon = R.drawable.presence_state_gray4;
		tabViews[TAB_PRESENCE].setImageResource(icon);
	}

	private void updateImTabIcon(int flag)
	{
		tabViews[TAB_IM].setImageResource(flag == 1 ? R.drawable.list_icon_message4 : R.drawable.ic_list_im);
	}

	/**
	 * The first presence list after a login has arrived: the presence tab is shown.
	 */
	public void onPresenceListCreated()
	{
		LogUtil.debug(TAG, "@onPresenceListCreated : process");
		selectTab(tabs.indexOf(TAB_PRESENCE));
		updatePresenceTabIcon();
	}

	/**
	 * Logs out every session the client type uses: PREMIUM the UC server and the PBX, BASIC the UC
	 * server, STANDARD the UC PBX and the PBX.
	 */
	private void logout()
	{
		LogUtil.debug(TAG, "@logout : client type [" + licenseManager.getClientType() + "]");

		TaskManager.setUiLogin(getApplicationContext(), false);
		TaskManager.setUserLogin(getApplicationContext(), false);
		NotificationHelper.cancelAlarm(getApplicationContext(), false);

		ClientType clientType = licenseManager.getClientType();
		if (clientType == ClientType.PREMIUM || clientType == ClientType.BASIC)
		{
			if (SIPService.commonHandler != null)
			{
				Message msg = Message.obtain();
				msg.what = 40003;
				msg.arg1 = 1;
				msg.arg2 = 1;
				SIPService.commonHandler.sendMessage(msg);
			}
			else
			{
				LogUtil.error(TAG, "@logout : SIPService.mHandler is null");
			}
		}

		if (clientType == ClientType.STANDARD)
		{
			if (UcPbxManager.commonHandler != null)
			{
				Message msg = Message.obtain();
				msg.what = UcPbxManager.COMMON_MESSAGE_START_LOGOUT;
				msg.arg1 = 1;
				UcPbxManager.commonHandler.sendMessage(msg);
			}
			else
			{
				LogUtil.error(TAG, "@logout : UCPBXManager.mCommonMsgHandler is null");
			}
		}

		// STANDARD: UcPbxManager has PhoneService disconnect once its logout frame is queued
		if (clientType == ClientType.PREMIUM || (clientType == ClientType.STANDARD && UcPbxManager.commonHandler == null))
		{
			if (PhoneService.commonMsgHandler != null)
			{
				Message msg = Message.obtain();
				msg.what = 40004;
				msg.arg1 = 1;
				msg.arg2 = 0;
				PhoneService.commonMsgHandler.sendMessage(msg);
			}
			else
			{
				LogUtil.error(TAG, "@logout : PhoneService.mCommonMsgHandler is null");
			}
		}
	}

	private void startAccountActivity(String from)
	{
		Intent intent = new Intent(getApplicationContext(), AccountActivity.class);
		intent.putExtra("from_type", from);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}

	/**
	 * Asks before logging out; OK logs out and returns to the account screen.
	 */
	public void createLogoutDialog()
	{
		LogUtil.debug(TAG, "@createLogoutDialog : process");

		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle(getString(R.string.logout));
		builder.setMessage(getString(R.string.dialog_msg_logout));
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface lDialog, int which)
			{
				lDialog.dismiss();
				TaskManager.setUserLogout(getApplicationContext(), true);
				logout();
				startAccountActivity("logout");
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), null);

		dialog = builder.create();
		dialog.show();
	}

	public void processMainMessage(Message msg)
	{
		switch (msg.what)
		{
			case MSG_UPDATE_LOGS_TAB_ICON:
			case MSG_MISSED_CALL_COUNT_CHANGED:
				LogUtil.debug(TAG, "@processMainMessage : missed call / logs changed [" + msg.what + "]");
				updateCallTabIcon();
				break;

			case MSG_UPDATE_IM_TAB_ICON:
				updateImTabIcon(msg.getData().getInt("icon"));
				break;

			case MSG_REFRESH:
				updatePresenceTabIcon();
				if (SettingsFragment.settingsHandler != null)
				{
					SettingsFragment.settingsHandler.sendEmptyMessage(SettingsFragment.MESSAGE_UPDATE_PRESENCE);
				}
				break;

			case MSG_UCPBX_LOGIN_RESULT:
			{
				int result = msg.getData().getInt("result");
				LogUtil.debug(TAG, "@processMainMessage : UCPBX login result [" + result + "]");
				if (result != 1)
				{
					WidgetManager.showSnackBar(this, getString(R.string.login_fail), Snackbar.SnackbarDuration.LENGTH_LONG);
				}
				break;
			}

			case MSG_OTHER_DEVICE_LOGON:
			case MSG_DEVICE_SETTINGS_CHANGED:
				// UcPbxManager has already cleared the UI login and told PhoneService; the account
				// screen is shown.
				LogUtil.debug(TAG, "@processMainMessage : logged out by the PBX [" + msg.what + "]");
				startAccountActivity("logout");
				break;

			case MSG_LOGOUT_FOR_CHANGE_ACCOUNT:
				// SystemSettingActivity opens the account screen itself after its progress.
				LogUtil.debug(TAG, "@processMainMessage : logout for change account");
				logout();
				finish();
				break;

			default:
				LogUtil.error(TAG, "@processMainMessage : unknown message [" + msg.what + "]");
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		LogUtil.debug(TAG, "@onCreate : process instance=" + this);
		super.onCreate(savedInstanceState);

		WidgetManager.applyStatusBarColor(getWindow());

		licenseManager = VersionConfig.getInstance(getApplicationContext());
		database = SqliteDbAdapter.getInstance(getApplicationContext());

		if (mMainHandler == null)
		{
			mMainHandler = new MainHandler(this);
		}
		else
		{
			mMainHandler.setActivity(this);
		}

		TaskManager.getInstance(getApplicationContext()).setReady(true);

		// The phone's contacts are copied into the database for the contacts search and kept in
		// step by the observer; UCSApplication releases the loader.
		DeviceContactsLoader contactsLoader = DeviceContactsLoader.getInstance(getApplicationContext());
		if (contactsLoader.setupCursorLoader())
		{
			contactsLoader.registerContactContentObserver();
			contactsLoader.startLoadingDeviceContacts();
		}

		setupTabs();
		handleIntent(getIntent());

		ActivityStackManager.getInstance().addSubActivity(this);
	}

	/**
	 * "tab_id" picks the tab; an outgoing call handed over by PlatformEventReceiver opens the call
	 * tab with its number.
	 */
	private void handleIntent(Intent intent)
	{
		LogUtil.debug(TAG, "@handleIntent : from=" + intent.getStringExtra("from_type") + " action=" + intent.getAction());

		int tabId = intent.getIntExtra("tab_id", currentTab < 0 ? 0 : currentTab);
		String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		if (!TextUtils.isEmpty(number) && tabs.contains(TAB_CALL))
		{
			tabId = tabs.indexOf(TAB_CALL);
			CallFragment fragment = CallFragment.getInstance();
			if (fragment.dialer != null)
			{
				fragment.dialer.setValue(number);
			}
		}
		selectTab(tabId);

		// An FCM push handed over by TaskRootActivity is processed once the main screen is up.
		RemoteMessage remoteMessage = intent.getParcelableExtra("remote_message");
		if (remoteMessage != null)
		{
			intent.removeExtra("remote_message");
			PushManager.getInstance(getApplicationContext()).processReceivedPushMsg(remoteMessage);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.presence_option, menu);
		super.onCreateOptionsMenu(menu);
		return true;
	}

	/**
	 * The presence tab's options: add group (the UC server's groups, so not STANDARD) and the edit
	 * toggle, titled as in OrganizationActivity.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean presenceTab = currentTab >= 0 && tabs.get(currentTab) == TAB_PRESENCE && presenceFragment != null;
		menu.findItem(R.id.presence_option_add_group).setVisible(presenceTab && !licenseManager.getClientType().equals(ClientType.STANDARD));
		MenuItem editItem = menu.findItem(R.id.presence_option_edit);
		editItem.setVisible(presenceTab);
		if (presenceTab && presenceFragment.multiSelectMode)
		{
			editItem.setTitle(getString(R.string.presence_option_cancel_edit_presence));
		}
		else
		{
			editItem.setTitle(getString(R.string.edit_presence_menu));
		}

		super.onPrepareOptionsMenu(menu);
		return presenceTab;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.presence_option_add_group)
		{
			presenceFragment.createAddNewGroupDialog();
		}
		else if (item.getItemId() == R.id.presence_option_edit)
		{
			// Edit mode is chosen by the item's title; either way the selection is cleared.
			presenceFragment.multiSelectMode = item.getTitle().equals(getString(R.string.edit_presence_menu));
			presenceFragment.selectedRowIds.clear();
			presenceFragment.updateSelectedChild(-1, -1);
			if (presenceFragment.listAdapter != null)
			{
				presenceFragment.listAdapter.notifyDataSetChanged();
			}
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}

		invalidateOptionsMenu();
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onDestroy()
	{
		LogUtil.debug(TAG, "@onDestroy : process instance=" + this);
		super.onDestroy();

		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}

		if (mMainHandler != null && mMainHandler.mActivity.get() == this)
		{
			mMainHandler.removeCallbacksAndMessages(null);
			mMainHandler.clearActivity();
		}

		TaskManager.getInstance(getApplicationContext()).setReady(false);
		ActivityStackManager.getInstance().removeSubActivity(this);
	}

	@Override
	protected void onStart()
	{
		LogUtil.info(TAG, "@onStart : process");
		super.onStart();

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
	protected void onStop()
	{
		LogUtil.info(TAG, "@onStop : process");
		super.onStop();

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

	public static class MainHandler extends Handler
	{
		private WeakReference<MainActivity> mActivity;

		public MainHandler(MainActivity activity)
		{
			mActivity = new WeakReference<MainActivity>(activity);
		}

		private void clearActivity()
		{
			mActivity.clear();
		}

		public void setActivity(MainActivity activity)
		{
			mActivity.clear();
			mActivity = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			MainActivity activity = mActivity.get();
			if (activity != null)
			{
				activity.processMainMessage(msg);
			}
		}
	}
}
