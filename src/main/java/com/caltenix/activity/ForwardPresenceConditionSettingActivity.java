/*
 * Shows a single-choice list of forwarding conditions and saves the chosen one to the default
 * shared preferences. onCreate fills the labels based on the client type and the intent extras: a
 * presence list for premium presence mode, otherwise a phone-condition list. onResume calls
 * refreshList, which reads the stored value back into selectedPosition, and onItemClick writes a
 * new value and redraws. Phone conditions are stored as row position plus one, while presence
 * conditions are stored as the row position itself. Lifecycle hooks register with the activity
 * stack and post power-save messages to the keep-alive handler.
 */
package com.caltenix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;

import java.util.ArrayList;

import account2.VersionConfig;
import account2.VersionConfig.ClientType;
import presence.GroupConstants;

public class ForwardPresenceConditionSettingActivity extends ListActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = "ForwardPresenceConditionSettingActivity";

	/**
	 * Ordinals are the stored values for standard clients, so row i maps to ordinal i + 1, and
	 * CLEAR (0) is never chosen from the list.
	 */
	enum PhoneCondition {
		CLEAR, UNCONDITIONAL, BUSY, NO_ANSWER, BUSY_NO_ANSWER
	};

	/**
	 * Ordinals match list rows directly because onCreate adds the ALL label first, ahead of the
	 * resource-array labels.
	 */
	enum PresenceCondition {
		ALL, OFFLINE, ONLINE, BUSY, AWAY, BE_RIGHT_BACK, OUT_OF_OFFICE, IN_A_MEETING
	};

	/**
	 * Checks the radio button only on the row equal to the outer activity's selectedPosition, so a
	 * change to that field shows only after notifyDataSetChanged.
	 */
	public class ConditionAdapter extends ArrayAdapter<String> {
		private ArrayList<String> items;

		public ConditionAdapter(Context context, int textViewResourceId, ArrayList<String> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@SuppressLint("InflateParams")
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			String item = items.get(position);

			// A recycled row is reused as is; a new row is inflated only when none is passed in.
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.forward_presence_setting_row, parent, false);
			}

			TextView txtCategory = (TextView) row.findViewById(R.id.forward_presence_setting_row_text);
			RadioButton txtRightStateImage = (RadioButton) row.findViewById(R.id.forward_presence_setting_row_radio);

			// A null label leaves whatever text a recycled row already had.
			if (item != null) {
				txtCategory.setText(item);
			}

			// Both branches are needed because a recycled row keeps its earlier checked state.
			if (selectedPosition == position) {
				txtRightStateImage.setChecked(true);
			} else {
				txtRightStateImage.setChecked(false);
			}
			return row;
		}
	}

	private ArrayList<String> items = new ArrayList<String>();
	private ConditionAdapter adapter;
	/**
	 * Row index whose radio is checked; it is 0 until refreshList or a click sets it.
	 */
	private int selectedPosition;
	private VersionConfig versionConfig;
	/**
	 * Read only on the standard-client path, where it selects the remote preference key.
	 */
	private boolean isRemote;
	/**
	 * Read only on the premium path, where it selects presence labels and the presence key instead
	 * of phone conditions.
	 */
	private boolean isPresenceNotPhone;

	/**
	 * Builds a fresh adapter over the shared items list and maps the stored preference to a row.
	 * Client types other than premium and standard leave selectedPosition unchanged.
	 */
	private void refreshList() {
		DebugLogger.LogUtil.debug(TAG, "@refreshList");

		adapter = new ConditionAdapter(this, R.layout.forward_presence_setting_row, items);
		getListView().setAdapter(adapter);

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Stays 0 when the stored value is at or below the clear ordinal, so a cleared setting
		// highlights the first row.
		int prevSetPostion = 0;
		if (versionConfig.getClientType().equals(ClientType.PREMIUM)) {
			if (isPresenceNotPhone) {
				// Stored values are row indexes here, so no shift is needed; a missing key selects
				// ALL, which is row 0.
				prevSetPostion = sharedPreferences.getInt("pref_phone_presence_forward_presence_condition",
						PresenceCondition.ALL.ordinal());
				selectedPosition = prevSetPostion;
				adapter.notifyDataSetChanged();
				DebugLogger.LogUtil.debug(TAG, "@refreshList : previous set postion [" + prevSetPostion + "]");
			} else {
				int savedCondition = sharedPreferences.getInt("pref_phone_presence_forward_phone_condition",
						GroupConstants.ForwardKind.FWD_UNCOND.ordinal());
				// The list has no entry for the clear condition, so stored values are shifted by one
				if (savedCondition > GroupConstants.ForwardKind.FWD_CLEAR.ordinal()) {
					prevSetPostion = savedCondition - 1;
				}
				selectedPosition = prevSetPostion;
				adapter.notifyDataSetChanged();
				DebugLogger.LogUtil.debug(TAG, "@refreshList : previous set postion [" + prevSetPostion + "]");
			}
		} else if (versionConfig.getClientType().equals(ClientType.STANDARD)) {
			int savedCondition;
			if (isRemote) {
				savedCondition = sharedPreferences.getInt("pref_phone_presence_remote_forward_phone_condition",
						PhoneCondition.UNCONDITIONAL.ordinal());
			} else {
				savedCondition = sharedPreferences.getInt("pref_phone_presence_forward_phone_condition",
						PhoneCondition.UNCONDITIONAL.ordinal());
			}
			// Worked example: stored BUSY (2) gives row 1, the default UNCONDITIONAL (1) gives row
			// 0, and CLEAR (0) keeps row 0.
			if (savedCondition > PhoneCondition.CLEAR.ordinal()) {
				prevSetPostion = savedCondition - 1;
			}
			selectedPosition = prevSetPostion;
			adapter.notifyDataSetChanged();
			DebugLogger.LogUtil.debug(TAG, "@refreshList : previous set postion [" + prevSetPostion + "]");
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		DebugLogger.LogUtil.debug(TAG, "@onConfigurationChanged : process");
		// Any orientation reported as neither landscape nor portrait closes the screen.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
		case Configuration.ORIENTATION_PORTRAIT:
			break;
		default:
			this.finish();
			break;
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DebugLogger.LogUtil.info(TAG, "@onCreate");
		super.onCreate(savedInstanceState);
		WidgetManager.applyStatusBarColor(getWindow());

		getActionBar().setDisplayHomeAsUpEnabled(true);

		versionConfig = VersionConfig.getInstance(getApplicationContext());

		isRemote = getIntent().getBooleanExtra("is_remote", false);
		isPresenceNotPhone = getIntent().getBooleanExtra("is_presence_not_phone", false);

		items.clear();
		// The row order built here must line up with the offsets that onItemClick and refreshList
		// apply to stored values.
		if (versionConfig.getClientType().equals(ClientType.PREMIUM)) {
			if (isPresenceNotPhone) {
				this.setTitle(getString(R.string.presence_condition));

				// Putting this label first is what makes row 0 equal PresenceCondition.ALL.
				items.add(getString(R.string.forward_presence_condition_all));

				String[] selectedMediaLabels = getResources()
						.getStringArray(R.array.selected_im_presence);
				for (String presenceCondition : selectedMediaLabels) {
					items.add(presenceCondition);
				}
			} else {
				this.setTitle(getString(R.string.phone_condition));

				String[] selectedForwardLabels = getResources().getStringArray(
						R.array.ucp_forward_condition);

				for (String phoneCondition : selectedForwardLabels) {
					items.add(phoneCondition);
				}

			}
		} else if (versionConfig.getClientType().equals(ClientType.STANDARD)) {
			this.setTitle(getString(R.string.phone_condition));

			String[] selectedForwardLabels = getResources().getStringArray(
					R.array.ucp_forward_condition);
			for (String phoneCondition : selectedForwardLabels) {
				items.add(phoneCondition);
			}
		}

		ListView lv = getListView();
		lv.setBackgroundColor(getResources().getColor(R.color.white));
		// The radio shown in each row comes from selectedPosition in the adapter, not from the
		// list's own choice state.
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setOnItemClickListener(this);
		lv.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider, getApplicationContext().getTheme()));
		lv.setDividerHeight(1);
		lv.setSelector(R.drawable.list_selector_background);

		// Registered here and removed in onDestroy, so the two calls stay paired over the
		// activity's life.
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
		// Clicks from any other adapter view are ignored.
		if (parent.equals(getListView())) {

			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = sharedPreferences.edit();

			if (versionConfig.getClientType().equals(ClientType.PREMIUM)) {
				if (isPresenceNotPhone) {
					editor.putInt("pref_phone_presence_forward_presence_condition", position);
					DebugLogger.LogUtil.debug(TAG, "@onItemClick : current set condition [" + PresenceCondition.values()[position] + "]");
				} else {
					// Adds one to undo the missing clear row, so row 0 saves the next kind after
					// clear.
					editor.putInt("pref_phone_presence_forward_phone_condition", position + 1);
					DebugLogger.LogUtil.debug(TAG, "@onItemClick : current set condition [" + GroupConstants.ForwardKind.values()[position + 1] + "]");
				}
			} else if (versionConfig.getClientType().equals(ClientType.STANDARD)) {
				if (isRemote) {
					// The remote and local settings use separate keys, so each keeps its own
					// condition.
					editor.putInt("pref_phone_presence_remote_forward_phone_condition", position + 1);
					DebugLogger.LogUtil.debug(TAG, "@onItemClick : current set remote condition [" + PhoneCondition.values()[position + 1] + "]");
				} else {
					editor.putInt("pref_phone_presence_forward_phone_condition", position + 1);
					DebugLogger.LogUtil.debug(TAG, "@onItemClick : current set condition [" + PhoneCondition.values()[position + 1] + "]");
				}
			}
			// commit writes synchronously, so the value is saved before the list redraws and
			// before a later refreshList reads it.
			editor.commit();

			// Updating this and notifying the adapter moves the checked radio to the clicked row
			// right away.
			selectedPosition = position;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		DebugLogger.LogUtil.info(TAG, "@onNewIntent");
		super.onNewIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home button closes this screen, which returns to the activity below it.
		case android.R.id.home:
			finish();
			break;
		}

		// Returns true for every item, so all menu selections are treated as handled here.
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

		// The stored selection is read again each time the screen comes to the foreground, so
		// changes made elsewhere show up.
		refreshList();
	}

	@Override
	protected void onStart() {
		DebugLogger.LogUtil.info(TAG, "@onStart");
		super.onStart();

		// When keep-alive is enabled, asks the service to stop power saving one second from now,
		// passing the application context as the message object.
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

		// Power saving is requested only when the whole task has gone to the background, not when
		// another screen in the app covers this one.
		if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(
				getApplicationContext())) {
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
