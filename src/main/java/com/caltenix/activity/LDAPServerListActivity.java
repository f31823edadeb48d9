/*
 * Lists the configured LDAP servers and lets the user mark one as the server in use with a radio
 * button on each row. The marked server's name is stored under the "lserverSelect_pref" default
 * preference. onCreate loads the server keys and the key-to-server map from LdapServerRegistry,
 * builds serverList in key order, and restores the marked row by matching the stored name;
 * onResume then attaches a fresh adapter. The adapter's getView both draws the rows and writes the
 * preference, so each radio click redraws the list to save the change. Tapping a row whose server
 * has login or SSL enabled opens LDAPServerSettingActivity for that key.
 */
package com.caltenix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.nispok.snackbar.Snackbar;

import ldap.LdapServerInfo;
import ldap.LdapServerRegistry;

import java.util.ArrayList;
import java.util.Map;

public class LDAPServerListActivity extends Activity implements AdapterView.OnItemClickListener {
	private static final String TAG = "LDAPServerListActivity";

	/**
	 * Servers in the same order as keyList, so a list position maps back to its registry key
	 * through keyList.get(position).
	 */
	private ArrayList<LdapServerInfo> serverList = null;
	private ArrayList<Integer> keyList = null;

	/**
	 * Registry map from server key to its info, read once in onCreate.
	 */
	private Map<Integer, LdapServerInfo> serverMap = null;
	private ListView listView = null;
	/**
	 * Position of the marked row, or -1 when none; it is static, so every instance of this
	 * activity shares it and it outlives a destroyed one until releaseSelectedLDAPServer or a new
	 * selection changes it.
	 */
	private static int selectedIndex = -1;

	/**
	 * Row adapter that shows name and host/port and drives the single selection through
	 * selectedIndex rather than the ListView's own checked state.
	 */
	public class ServerListAdapter extends ArrayAdapter<LdapServerInfo> {
		private ArrayList<LdapServerInfo> servers;

		public ServerListAdapter(Context context, int textViewResourceId, ArrayList<LdapServerInfo> servers) {
			super(context, textViewResourceId, servers);
			this.servers = servers;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a non-null convertView already holds the row layout, so only its
			// contents and listener are reset below.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.ldap_server_list_row, parent, false);
			}

			// Rows whose server has no name are returned with whatever the recycled view last
			// showed and get no radio listener.
			final String strServerName = servers.get(position).getServerName();
			if (strServerName != null) {
				TextView serverNameText = (TextView) convertView.findViewById(R.id.ldap_server_name);
				if (serverNameText != null) {
					serverNameText.setText(strServerName);
				}

				TextView subText = (TextView) convertView.findViewById(R.id.ldap_sub_title);
				if (subText != null) {
					// The subtitle reads host/port, for example host "dir1" and port 389 give
					// "dir1/389".
					subText.setText(servers.get(position).getHost() + "/" + servers.get(position).getPort());
				}

				RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.ldap_radio_using);
				// Not focusable so that taps on the row body still reach the ListView's
				// onItemClick instead of being taken by the button.
				radioButton.setFocusable(false);
				// The row position is stored on the button because the click listener must read
				// which row it belongs to when clicked.
				radioButton.setTag(position);
				radioButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CompoundButton checkButton = (CompoundButton) v;
						int position = (Integer) checkButton.getTag();

						DebugLogger.LogUtil.debug(TAG, "@getView.onClick: selectedIndex:" + selectedIndex);
						DebugLogger.LogUtil.debug(TAG, "@getView.onClick: position:" + position);

						// Clicking a different row moves the selection there; clicking the already
						// marked row unchecks it and clears the selection, e.g. selectedIndex 2
						// and a click on row 2 give -1.
						if (selectedIndex != position) {
							selectedIndex = position;
						} else {
							checkButton.setChecked(false);
							selectedIndex = -1;
						}

						// Setting a new adapter redraws every row, which rechecks the radios and
						// runs the preference writes below.
						refreshList();
					}
				});

				DebugLogger.LogUtil.debug(TAG, "@getView: selectedIndex:" + selectedIndex);
				DebugLogger.LogUtil.debug(TAG, "@getView: position:" + position);

				// Saving happens here, during drawing: the marked row commits its server name each
				// time it is bound.
				if (selectedIndex == position) {
					radioButton.setChecked(true);

					SharedPreferences prefManager;
					prefManager = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = prefManager.edit();
					editor.putString("lserverSelect_pref", strServerName);
					editor.commit();
				} else {
					radioButton.setChecked(false);
				}

				// With no selection every bound row commits an empty string, so the stored server
				// is cleared as soon as the list redraws.
				if (selectedIndex == -1) {
					SharedPreferences prefManager;

					prefManager = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = prefManager.edit();
					editor.putString("lserverSelect_pref", "");
					editor.commit();
				}
			}
			return convertView;
		}
	}

	/**
	 * Fills serverList from keyList in key order, looking each server up in serverMap; returns
	 * without filling when either registry collection is null.
	 */
	private void getServerInfos() {
		DebugLogger.LogUtil.debug(TAG, "@getServerInfos");

		if (serverMap == null || keyList == null) {
			return;
		}

		int nLength = keyList.size();
		int serverSize = serverMap.size();

		// With no servers at all a snackbar is shown and the activity is finished; the loop below
		// then has nothing to add.
		if (nLength == 0 && serverSize == 0) {
			WidgetManager.showSnackBar(LDAPServerListActivity.this, getResources().getString(R.string.no_ldap_server), Snackbar.SnackbarDuration.LENGTH_SHORT);
			finish();
		}

		for (int i = 0; i < nLength; i++) {
			int key = keyList.get(i);
			LdapServerInfo serverInfo = serverMap.get(key);

			serverList.add(serverInfo);
		}
	}

	private void refreshList() {
		DebugLogger.LogUtil.debug(TAG, "@refreshList");

		// A new adapter is created over the same serverList each time instead of notifying the old
		// one.
		listView.setAdapter(new ServerListAdapter(LDAPServerListActivity.this, R.layout.ldap_server_list_row, serverList));
	}

	/**
	 * Clears the marked server both in the static index and in the stored preference, so the next
	 * list opened starts with nothing marked; it needs no instance of this activity.
	 */
	static void releaseSelectedLDAPServer(Context ctx) {
		DebugLogger.LogUtil.debug(TAG, "@releaseSelectedLDAPServer : process");

		/** reset index */
		selectedIndex = -1;

		/** reset radio button preference value */
		SharedPreferences prefManager;
		prefManager = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = prefManager.edit();
		editor.putString("lserverSelect_pref", "");
		editor.commit();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		DebugLogger.LogUtil.debug(TAG, "@onConfigurationChanged : process");

		// Only landscape and portrait keep the screen open; any other reported orientation closes
		// it.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
		case Configuration.ORIENTATION_PORTRAIT:
			break;
		default:
			finish();
			break;
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DebugLogger.LogUtil.info(TAG, "@onCreate");

		super.onCreate(savedInstanceState);

		WidgetManager.applyStatusBarColor(getWindow());

		setContentView(R.layout.ldap_server_list);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		// serverList must be created before getServerInfos adds to it, so the registry reads come
		// first and the list is built right after.
		keyList = LdapServerRegistry.getServerKeys(getApplicationContext());
		serverMap = LdapServerRegistry.getMap(getApplicationContext());

		serverList = new ArrayList<LdapServerInfo>();
		serverList.clear();

		getServerInfos();

		listView = (ListView) findViewById(R.id.ldap_server_listview);
		listView.setOnItemClickListener(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		/** Apply divider style for ldap server list view */
		listView.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider, getApplicationContext().getTheme()));
		listView.setDividerHeight(1);

		/** Apply selector background for LDAP server list view */
		listView.setSelector(R.drawable.list_selector_background);

		/** find index by selected LDAP server */
		String strServerSelected;
		// Restores the mark by comparing the stored name with each server name; with duplicate
		// names the last match wins, and with no match selectedIndex keeps its earlier static
		// value.
		SharedPreferences prefManager;
		prefManager = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		strServerSelected = prefManager.getString("lserverSelect_pref", "");
		int nLength = serverList.size();
		for (int i = 0; i < nLength; i++) {
			if (strServerSelected.equals(serverList.get(i).getServerName())) {
				selectedIndex = i;
			}
		}

		// Registered with the stack manager here and removed again in onDestroy.
		ActivityStackManager.getInstance().addSubActivity(this);
	}

	@Override
	protected void onDestroy() {

		DebugLogger.LogUtil.info(TAG, "@onDestroy");

		super.onDestroy();
		ActivityStackManager.getInstance().removeSubActivity(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DebugLogger.LogUtil.debug(TAG, "@onItemClick: position:" + position);

		// The position indexes keyList directly, since serverList was built in the same order.
		int key = keyList.get(position);
		DebugLogger.LogUtil.debug(TAG, "@onItemClick: key:" + key);
		LdapServerInfo ldapServerInfo = serverMap.get(key);
		String strSearchBase = ldapServerInfo.getSearchBase();
		int nLoginFlag = ldapServerInfo.getLoginFlag();
		int nSslFlag = ldapServerInfo.getSslFlag();
		DebugLogger.LogUtil.debug(TAG, "@onItemClick: strSearchBase:" + strSearchBase);
		DebugLogger.LogUtil.debug(TAG, "@onItemClick: loginFlag:" + nLoginFlag);
		DebugLogger.LogUtil.debug(TAG, "@onItemClick: sslFlag:" + nSslFlag);

		// Only servers with a login or SSL flag of at least 1 open the settings screen; other taps
		// do nothing. The data URI picks the preference XML that LDAPServerSettingActivity loads,
		// and server_key tells it which server to show.
		if (nLoginFlag >= 1 || nSslFlag >= 1) {
			Intent intent = new Intent(this, LDAPServerSettingActivity.class);
			intent.setData(Uri.parse("preferences://pref_ldap_server_advanced_setting"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("server_key", key);
			startActivity(intent);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		DebugLogger.LogUtil.info(TAG, "@onNewIntent");
		super.onNewIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if (id == android.R.id.home) {
			finish();
		}
		return true;
	}

	@Override
	protected void onPause() {
		DebugLogger.LogUtil.info(TAG, "@onPause");
		super.onPause();
	}

	@Override
	protected void onRestart() {
		DebugLogger.LogUtil.info(TAG, "@onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		DebugLogger.LogUtil.info(TAG, "@onResume");
		super.onResume();

		refreshList();
	}

	@Override
	protected void onStart() {
		DebugLogger.LogUtil.info(TAG, "@onStart");
		super.onStart();

		// When keep-alive is enabled, asks the keep-alive handler to stop power saving one second
		// after this screen starts, passing the application context as the message object.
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

	@Override
	protected void onStop() {
		DebugLogger.LogUtil.info(TAG, "@onStop");
		super.onStop();

		/** Notify the keep-alive handler when the app's task is in the background. */
		if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext())) {
			// The start request is delayed one second and carries the application context; with no
			// handler only an error is logged.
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
}
