/*
 * Lets the user choose and edit the call forward destination in a single-choice list of
 * CallStatusInfo rows, where a row's kind is an enum ordinal and its label is the destination
 * number. Premium clients get six rows whose position equals their kind, and standard clients get
 * two rows at kind minus one. onCreate builds the rows and finds the saved selection. onResume,
 * dialog closes and radio taps rebuild the adapter through refreshDestinationList, and the
 * adapter's getView writes the checked row to default SharedPreferences. Some kinds are edited in
 * a number dialog and others are picked in ForwardDestinationListActivity, coming back through
 * onActivityResult; the is_remote extra switches reads and writes to the remote preference keys.
 */
package com.caltenix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.entity.call.CallStatusInfo;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.util.CharsetUtil;
import com.caltenix.util.filter.ByteLengthFilter;
import com.nispok.snackbar.Snackbar.SnackbarDuration;

import account2.VersionConfig;
import account2.VersionConfig.ClientType;
import account2.VersionConfig.PbxType;
import account.CommonPrefs;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * activity for forward destination setting
 * note: there are cell phone, home phone, station, offnet, hunt group and member in destination
 */
public class ForwardDestinationSettingActivity extends Activity implements OnItemClickListener {
	
    /**
     * Tag passed to LogUtil for every log line of this activity.
     */
    private static final String LOG_TAG = "ForwardDestinationSettingActivity";

	/**
	 * Premium destination kinds; each ordinal is both the kind value stored in preferences and the
	 * row position in the premium list, so reordering the constants changes what saved values
	 * mean.
	 */
	enum PremiumDestinationIndex {
		/**
		 * Cell and home rows take their label from CommonPrefs and can be selected but not edited
		 * on this screen.
		 */
		INDEX_CELL_PHONE, 
		INDEX_HOME_PHONE,
		/**
		 * Station and offnet are edited in the number dialog.
		 */
		INDEX_STATION,
		INDEX_OFFNET,
		/**
		 * Hunt group (ordinal 4) is the default saved kind when no preference exists; hunt group
		 * and member are chosen in ForwardDestinationListActivity.
		 */
		INDEX_HUNT_GROUP,
		INDEX_MEMBER
	}

	/**
	 * Standard destination kinds; ordinal 0 has no row, so kind k sits at list position k - 1,
	 * e.g. TEL (2) at position 1.
	 */
	enum StandardDestinationIndex {
		INDEX_NONE,
		/**
		 * STA_HUNT_GROUP and TEL are the two kinds that get rows and are edited in the number
		 * dialog.
		 */
		INDEX_STA_HUNT_GROUP,
		INDEX_TEL,
		/**
		 * Member is chosen in ForwardDestinationListActivity, and its member key is stored when
		 * the result returns.
		 */
		INDEX_MEMBER
	}

	/**
	 * Shared by reference with DestinationAdapter; labels are changed in place and only show once
	 * refreshDestinationList sets a new adapter.
	 */
	private ArrayList<CallStatusInfo> destinations = new ArrayList<CallStatusInfo>(); // destination data
	private ListView listView = null;
	/**
	 * List position of the row whose radio button is checked; stays -1 when no row's kind matches
	 * the saved preference, in which case no row is checked and getView writes nothing.
	 */
	private int selectedPosition = -1;
	private VersionConfig settings;
	/**
	 * Holds at most one edit dialog; a new dialog dismisses the one still showing, and the button
	 * listeners close the dialog through this field.
	 */
	private AlertDialog editDialog = null;
	/**
	 * Used by the byte length filter on the number field.
	 */
	private Charset charset;
	/**
	 * Read once from the is_remote intent extra; it selects the remote preference keys instead of
	 * the plain ones.
	 */
	private boolean isRemote;

	/**
	 * Finishes the activity when the new orientation is neither landscape nor portrait.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        LogUtil.debug(LOG_TAG, "@onConfigurationChanged : process");

		if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE &&
				newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
			finish();
		}
	}

	/**
	 * Sets up the list, builds the rows and resolves the saved selection before the first onResume
	 * refresh; the API annotation covers the themed getDrawable call.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle arg0) {
        LogUtil.info(LOG_TAG, "@onCreate");
		super.onCreate(arg0);
		WidgetManager.applyStatusBarColor(getWindow());
		
        setContentView(R.layout.forward_destination_list);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
        settings = VersionConfig.getInstance(getApplicationContext());
        charset = Charset.forName(CharsetUtil.getCharsetName(getApplicationContext(), false));
		// Defaults to false, so without the extra the plain (non-remote) preference keys are used.
		isRemote = getIntent().getBooleanExtra("is_remote", false);

        //set listview
		listView = (ListView) findViewById(R.id.forward_destination_listview);
        listView.setOnItemClickListener(this);
		// The checked state shown on screen comes from selectedPosition in getView, not from the
		// ListView choice state.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider, getApplicationContext().getTheme()));
        listView.setDividerHeight(1);
		listView.setSelector(R.drawable.list_selector_background);
		
		// The rows must exist before the selection scans below read their kinds.
		initDestinationValues();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// Premium defaults to hunt group (4), so with no saved value the row at position 4 starts
		// selected.
		if (settings.getClientType().equals(ClientType.PREMIUM)) {
            int savedDestination = pref.getInt("pref_phone_presence_forward_destination",
                    PremiumDestinationIndex.INDEX_HUNT_GROUP.ordinal());
			LogUtil.debug(LOG_TAG, "@onCreate : pref destination value [" + savedDestination + "]");

            // For premium, position equals kind, so this scan finds the position whose kind equals
            // savedDestination; kinds are unique, so at most one row matches.
            for (int i = PremiumDestinationIndex.INDEX_CELL_PHONE.ordinal(); i < destinations.size(); i++) {
                if (destinations.get(i).getKind() == savedDestination) {
                    selectedPosition = i;
                }
			}
		} else if (settings.getClientType().equals(ClientType.STANDARD)) {
			if (isRemote) {
                int savedDestination = pref.getInt("pref_phone_presence_remote_forward_destination",
                        StandardDestinationIndex.INDEX_STA_HUNT_GROUP.ordinal());
				LogUtil.debug(LOG_TAG, "@onCreate : pref remote destination value [" + savedDestination + "]");

                // Loops i over 1..size and reads row i - 1, following the kind minus one layout;
                // e.g. a saved kind 2 (TEL) gives selectedPosition 1. A saved kind that no row
                // carries leaves selectedPosition at -1.
                for (int i = StandardDestinationIndex.INDEX_STA_HUNT_GROUP.ordinal(); i <= destinations.size(); i++) {
                    if (destinations.get(i - 1).getKind() == savedDestination) {
                        selectedPosition = i - 1;
					}
				}
			} else {
                int savedDestination = pref.getInt("pref_phone_presence_forward_destination",
                        StandardDestinationIndex.INDEX_STA_HUNT_GROUP.ordinal());
				LogUtil.debug(LOG_TAG, "@onCreate : pref destination value [" + savedDestination + "]");

                // Same scan for the plain key; the default STA_HUNT_GROUP (1) selects row 0.
                for (int i = StandardDestinationIndex.INDEX_STA_HUNT_GROUP.ordinal(); i <= destinations.size(); i++) {
                    if (destinations.get(i - 1).getKind() == savedDestination) {
                        selectedPosition = i - 1;
					}
				}
			}
		}

        //add into sub-activity list by ActivityStackManager
		ActivityStackManager.getInstance().addSubActivity(this);
	}

	/**
	 * Removes this activity from the ActivityStackManager sub-activity list it joined in onCreate.
	 */
	@Override
	protected void onDestroy() {
        LogUtil.info(LOG_TAG, "@onDestroy");
		super.onDestroy();
		ActivityStackManager.getInstance().removeSubActivity(this);
	}

	/**
	 * Turns a row tap into an action for the client type. It never changes selectedPosition; only
	 * the radio button does that.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {

        LogUtil.debug(LOG_TAG, "@onItemClick: position:" + position);

		if (settings.getClientType().equals(ClientType.PREMIUM)) {
			int resId = -1;
			if (position == PremiumDestinationIndex.INDEX_CELL_PHONE.ordinal()) {
				resId = R.string.my_cell_phone;
			} else if (position == PremiumDestinationIndex.INDEX_HOME_PHONE.ordinal()) {
				resId = R.string.my_home_phone;
			} else if (position == PremiumDestinationIndex.INDEX_STATION.ordinal()) {
				resId = R.string.station;
			} else if (position == PremiumDestinationIndex.INDEX_OFFNET.ordinal()) {
				resId = R.string.offnet;
			} else if (position == PremiumDestinationIndex.INDEX_HUNT_GROUP.ordinal()) {
				resId = R.string.hunt_group;
			} else if (position == PremiumDestinationIndex.INDEX_MEMBER.ordinal()) {
				resId = R.string.member;

			} else {
                LogUtil.error(LOG_TAG, "@onItemClick : no valid position");
				return; // just out
			}

			String destName = getString(resId);
			String destVal = destinations.get(position).getLabel();

			// Premium positions 0 and 1 (cell and home) only log, positions 2 and 3 open the edit
			// dialog, and 4 and 5 open the destination list.
			if (position >= PremiumDestinationIndex.INDEX_CELL_PHONE.ordinal() && 
					position <= PremiumDestinationIndex.INDEX_HOME_PHONE.ordinal()) {
                //do nothing as not editable types

                LogUtil.debug(LOG_TAG, "@onItemClick : not editable destination type [" + PremiumDestinationIndex.values()[position] + "]");
            } else if (position >= PremiumDestinationIndex.INDEX_STATION.ordinal() &&
                    position <= PremiumDestinationIndex.INDEX_OFFNET.ordinal()) {
                // Passes the position as destType, which for premium equals the kind.
                showDestinationEditDialog(position, destName, destVal);
            } else {
                startDestinationListActivity(position, destName);
            }
		} else if (settings.getClientType().equals(ClientType.STANDARD)) {
			// Standard converts the row position to a kind, e.g. position 1 becomes kind 2 (TEL).
			int position_temp = position + 1; // currently position 0 in UCP is none so moved to position 1 in set
			// Rejects kinds outside 1..3, so NONE never opens a dialog.
			if (position_temp < StandardDestinationIndex.INDEX_STA_HUNT_GROUP.ordinal() || 
					position_temp > StandardDestinationIndex.INDEX_MEMBER.ordinal()) {
				return; // just out. invalid position
			}

            int resId = -1;
            if (position_temp == StandardDestinationIndex.INDEX_STA_HUNT_GROUP.ordinal()) {
                resId = R.string.call_forward_ucp_sta_hunt;
            } else if (position_temp == StandardDestinationIndex.INDEX_TEL.ordinal()) {
                resId = R.string.call_forward_ucp_tel;
            } else if (position_temp == StandardDestinationIndex.INDEX_MEMBER.ordinal()) {
                resId = R.string.call_forward_ucp_member;
            } else {
                LogUtil.error(LOG_TAG, "@onItemClick : no valid position");
                return; // just out
            }

            String destName = getString(resId);
			// The row is read with the unshifted position, since rows sit at kind minus one.
			String destVal = destinations.get(position).getLabel();

			if (position_temp >= StandardDestinationIndex.INDEX_STA_HUNT_GROUP.ordinal() &&
					position_temp <= StandardDestinationIndex.INDEX_TEL.ordinal()) {
                // The dialog gets the kind, not the position; its OK handler subtracts one again
                // to find the row.
                showDestinationEditDialog(position_temp, destName, destVal);
            } else {
                // Only kind 3 (member) reaches the list activity.
                startDestinationListActivity(position_temp, destName);
            }
		}
	}

	/**
	 * Only logs; the new intent is not stored, so getIntent and isRemote keep their original
	 * values.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
        LogUtil.info(LOG_TAG, "@onNewIntent");
		super.onNewIntent(intent);
	}

	/**
	 * The up button closes the activity; every item is reported as handled by returning true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
            case android.R.id.home:
                //called when home button in action bar is clicked
                finish();
                break;
		}

		return true;
	}

	@Override
	protected void onPause() {
        LogUtil.info(LOG_TAG, "@onPause");
		super.onPause();
	}

	@Override
	protected void onRestart() {
        LogUtil.info(LOG_TAG, "@onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
        LogUtil.info(LOG_TAG, "@onResume");
        super.onResume();
        // Rebuilds the adapter on each resume, so preference values changed while the activity was
        // not in front show in the list.
        refreshDestinationList();
	}

	@Override
	protected void onStart() {
        LogUtil.info(LOG_TAG, "@onStart");
		super.onStart();

		// Asks KeepAliveService's handler to stop power save one second later, but only when
		// keep-alive is enabled; a missing handler is logged, not retried.
		if (KeepAliveService.isKeepAliveEnabled) {
			if (KeepAliveService.keepAliveHandler != null) {
				Message message = Message.obtain();
				message.what = KeepAliveService.MSG_STOP_POWER_SAVE;
				message.obj = getApplicationContext();

				KeepAliveService.keepAliveHandler.sendMessageDelayed(message, 1000);
			} else {
                LogUtil.error(LOG_TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
			}
		}
	}

	@Override
	protected void onStop() {
        LogUtil.info(LOG_TAG, "@onStop");
		super.onStop();

        // When the app's task has moved to the background, asks the handler to start power save
        // one second later; this branch depends on the background check and handler presence, not
        // on isKeepAliveEnabled.
        if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext())) {
			if (KeepAliveService.keepAliveHandler != null) {
				Message message = Message.obtain();
				message.what = KeepAliveService.MSG_START_POWER_SAVE;
				message.obj = getApplicationContext();
				
				KeepAliveService.keepAliveHandler.sendMessageDelayed(message, 1000);
			} else {
                LogUtil.error(LOG_TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
			}
		}
	}

	/**
	 * Shows a phone-number dialog for a kind, pre-filled with its current label. OK validates,
	 * stores the label in the matching row, saves it and redraws; Cancel or back just closes.
	 * Every close redraws the list through the dismiss listener, so after OK the list is rebuilt
	 * twice.
	 */
	private void showDestinationEditDialog(final int destType, String destName, String destValue) {

        LogUtil.debug(LOG_TAG, "@createDestinationEditDialog : destType [" + destType + "] destVal [" + destValue + "]");

        // Only one dialog shows at a time; a second tap replaces the first dialog.
        if (editDialog != null && editDialog.isShowing()) {
			editDialog.dismiss();
		}

        // A null label becomes empty so setText receives a string.
        if (destValue == null) {
            destValue = "";
        }

        // Built with the limit 45 and the charset chosen in onCreate; it is the only input filter
        // on the field.
        ByteLengthFilter byteLengthFilter = new ByteLengthFilter(getApplicationContext(), 45, charset);

        //initializing layout
        LayoutInflater inflater = (LayoutInflater) ForwardDestinationSettingActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_phone_number,
                (ViewGroup) findViewById(R.id.phone_number_setting));

        //set layout
        final EditText editText = (EditText) layout.findViewById(R.id.phone_number_edit);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.setText(destValue);
        editText.setFilters(new InputFilter[]{byteLengthFilter});

		DialogInterface.OnClickListener onPositiveButtonClickListener = new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
                String newVal = editText.getText().toString();
                // Invalid input shows a snackbar inside isDestinationValid and leaves the row and
                // preferences unchanged, but the dialog is still dismissed below, so the typed
                // text is lost.
                if (isDestinationValid(destType, newVal)) {
                    if (settings.getClientType().equals(ClientType.PREMIUM)) {
                        // The premium row index equals the kind; the standard index is the kind
                        // minus one.
                        destinations.get(destType).setLabel(newVal);
                    } else if (settings.getClientType().equals(ClientType.STANDARD)) {
                        destinations.get(destType - 1).setLabel(newVal);
                    }

                    // Writes only when this kind's row is the selected one; otherwise the new
                    // label lives only in destinations until the row's radio is checked and
                    // getView stores it.
                    saveDestinationValuePref(destType, newVal);
                    refreshDestinationList();
                }

				// Closes through the field rather than the dialog parameter; this also fires the
				// dismiss listener.
				editDialog.dismiss();
			}
		};

		DialogInterface.OnClickListener onNagativeButtonClickListener = new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				editDialog.cancel();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(destName);
		builder.setPositiveButton(getString(R.string.ok), onPositiveButtonClickListener);
		builder.setNegativeButton(getString(R.string.cancel), onNagativeButtonClickListener);
		builder.setView(layout);

		editDialog = builder.create();
		editDialog.setCancelable(true);
        // Resizes the window for the keyboard and asks for the keyboard to be shown when the
        // dialog opens.
        editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// Any close, by OK, Cancel or back, rebuilds the list.
		editDialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                refreshDestinationList();
            }
        });
        editDialog.show();
    }

	/**
	 * called to initialize destination values
     */
    private void initDestinationValues() {

        // Rebuilds destinations from scratch. Premium gets one row per kind 0..5, with cell and
        // home labels from CommonPrefs and empty labels for the rest. Standard gets only kinds 1
        // and 2, both empty. Real values for the editable rows arrive later from
        // refreshDestinationList, which fills only the saved kind's row.
        LogUtil.debug(LOG_TAG, "@initDestinationValue");

		// Cleared first so a repeated call does not duplicate rows.
		destinations.clear();

		if (settings.getClientType().equals(ClientType.PREMIUM)) {
            for (int destType = PremiumDestinationIndex.INDEX_CELL_PHONE.ordinal(); destType <= PremiumDestinationIndex.INDEX_MEMBER.ordinal(); destType++) {
                CallStatusInfo info = new CallStatusInfo();
                info.setKind(destType);

                String destVal = null;
				if (destType == PremiumDestinationIndex.INDEX_CELL_PHONE.ordinal()) {
                    destVal = CommonPrefs.getCellPhone(getApplicationContext());
                } else if (destType == PremiumDestinationIndex.INDEX_HOME_PHONE.ordinal()) {
                    destVal = CommonPrefs.getHomePhone(getApplicationContext());
                } else if (destType == PremiumDestinationIndex.INDEX_STATION.ordinal()) {
                    destVal = "";
                } else if (destType == PremiumDestinationIndex.INDEX_OFFNET.ordinal()) {
                    destVal = "";
                } else if (destType == PremiumDestinationIndex.INDEX_HUNT_GROUP.ordinal()) {
                    destVal = "";
                } else if (destType == PremiumDestinationIndex.INDEX_MEMBER.ordinal()) {
                    destVal = "";
                }

				// A null from CommonPrefs becomes empty, so every row starts with a non-null label
				// for getView and the tenant prefix check.
				if (destVal == null) {
					destVal = "";
				}

                info.setLabel(destVal);
                destinations.add(info);
			}
		} else if (settings.getClientType().equals(ClientType.STANDARD)) {
			// currently position 0 in UCP is none so moved to position 1 in set
			for (int destType = StandardDestinationIndex.INDEX_STA_HUNT_GROUP.ordinal(); destType <= StandardDestinationIndex.INDEX_TEL.ordinal(); destType++) {
				// Kind 3 (member) gets no row in this loop, so the standard list has two rows.
				CallStatusInfo info = new CallStatusInfo();
				info.setKind(destType);

                String destVal = null;
                if (destType == StandardDestinationIndex.INDEX_STA_HUNT_GROUP.ordinal()) {
                    destVal = "";
                } else if (destType == StandardDestinationIndex.INDEX_TEL.ordinal()) {
                    destVal = "";
                }

				if (destVal == null) {
					destVal = "";
				}

                info.setLabel(destVal);
                destinations.add(info);
			}
		}
	}

	/**
	 * Returns true for a non-empty value of an in-range kind (premium 0..5, standard 1..3). An
	 * empty value picks a message matching the kind, shows it as a short snackbar and returns
	 * false. Out-of-range kinds and other client types return false without a message.
	 */
	private boolean isDestinationValid(int destType, String destValue) {

        LogUtil.debug(LOG_TAG, "@isDestinationValid : destType [" + destType + "] destValue [" + destValue + "]");

        // Default message; the final else branches below cannot be reached by an in-range kind, so
        // this is a fallback only.
        int resId = R.string.destination_is_incorrect_number;

        if (settings.getClientType().equals(ClientType.PREMIUM)) {
			if (destType < PremiumDestinationIndex.INDEX_CELL_PHONE.ordinal()) {
                LogUtil.debug(LOG_TAG, "@isDestinationValid : invalid destType");
                return false;
            }

            if (destType > PremiumDestinationIndex.INDEX_MEMBER.ordinal()) {
                LogUtil.debug(LOG_TAG, "@isDestinationValid : invalid destType");
                return false;
            }

            // TextUtils.isEmpty treats null as empty, so a missing new_dest_val extra fails here
            // and shows the empty message.
            if (!TextUtils.isEmpty(destValue)) {
                return true;
            } else if (destType == PremiumDestinationIndex.INDEX_CELL_PHONE.ordinal()) {
                resId = R.string.empty_cell_phone_number;
            } else if (destType == PremiumDestinationIndex.INDEX_HOME_PHONE.ordinal()) {
                resId = R.string.empty_home_phone_number;
            } else if (destType == PremiumDestinationIndex.INDEX_STATION.ordinal()) {
                // A LIK PBX type gets the station-specific message; other types get the generic
                // empty message.
                if (VersionConfig.getInstance(getApplicationContext()).getPbxType() == PbxType.LIK) {
                    resId = R.string.empty_station_number;
                } else {
                    resId = R.string.empty_number;
                }
            } else if (destType == PremiumDestinationIndex.INDEX_OFFNET.ordinal()) {
                resId = R.string.empty_outside_number;
            } else if (destType == PremiumDestinationIndex.INDEX_HUNT_GROUP.ordinal()) {
                resId = R.string.empty_hunt_group_number;
            } else if (destType == PremiumDestinationIndex.INDEX_MEMBER.ordinal()) {
                resId = R.string.empty_number;
            } else {
                resId = R.string.destination_is_incorrect_number;
            }
        } else if (settings.getClientType().equals(ClientType.STANDARD)) {
            if (destType < StandardDestinationIndex.INDEX_STA_HUNT_GROUP.ordinal()) {
                LogUtil.debug(LOG_TAG, "@isDestinationValid : invalid destType");
                return false;
            }
            if (destType > StandardDestinationIndex.INDEX_MEMBER.ordinal()) {
                LogUtil.debug(LOG_TAG, "@isDestinationValid : invalid destType");
                return false;
            }
            if (!TextUtils.isEmpty(destValue)) {
                return true;
            } else if (destType == StandardDestinationIndex.INDEX_STA_HUNT_GROUP.ordinal()) {
                resId = R.string.empty_station_number;
            } else if (destType == StandardDestinationIndex.INDEX_TEL.ordinal()) {
                resId = R.string.empty_outside_number;
            } else if (destType == StandardDestinationIndex.INDEX_MEMBER.ordinal()) {
                resId = R.string.empty_number;
            } else {
                resId = R.string.destination_is_incorrect_number;
            }
        } else {
            return false;
        }

        // Reached only for an empty value of a valid kind.
        WidgetManager.showSnackBar(ForwardDestinationSettingActivity.this, getString(resId), SnackbarDuration.LENGTH_SHORT);
        return false;
    }

	/**
	 * called refresh destination list
	 */
	private void refreshDestinationList() {

        // Copies the saved destination value into the row of the saved kind, then sets a fresh
        // adapter. The fresh adapter redraws every row, and getView writes the checked row back to
        // preferences. Called from onResume, after dialog edits, from the dismiss listener and
        // from radio taps.
        LogUtil.debug(LOG_TAG, "@refreshList");

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		int savedDestination;
		if (isRemote) {
			// Both branches default to premium hunt group ordinal 4, also for standard clients; as
			// a standard kind, 4 matches no branch below, so no label changes in that case.
			savedDestination = pref.getInt("pref_phone_presence_remote_forward_destination", PremiumDestinationIndex.INDEX_HUNT_GROUP.ordinal());
		} else {
			savedDestination = pref.getInt("pref_phone_presence_forward_destination", PremiumDestinationIndex.INDEX_HUNT_GROUP.ordinal());
		}

		String destinationValue;
		if (isRemote) {
			destinationValue = pref.getString("pref_remote_forward_destination_value", "");
		} else {
			destinationValue = pref.getString("pref_forward_destination_value", "");
		}
		
		 // Premium cell and home rows are never touched here; their labels come only from
		 // CommonPrefs.
		 if (settings.getClientType().equals(ClientType.PREMIUM)) {
			if (savedDestination == PremiumDestinationIndex.INDEX_MEMBER.ordinal()) {
				
				 // E.g. a saved kind 5 with a saved value replaces the member row's label with
				 // that value.
				 destinations.get(PremiumDestinationIndex.INDEX_MEMBER.ordinal()).setLabel(destinationValue);
			 } else if (savedDestination == PremiumDestinationIndex.INDEX_HUNT_GROUP.ordinal()) {
				 destinations.get(PremiumDestinationIndex.INDEX_HUNT_GROUP.ordinal()).setLabel(destinationValue);
			 } else if (savedDestination == PremiumDestinationIndex.INDEX_OFFNET.ordinal()) {
				 destinations.get(PremiumDestinationIndex.INDEX_OFFNET.ordinal()).setLabel(destinationValue);
			 } else if (savedDestination == PremiumDestinationIndex.INDEX_STATION.ordinal()) {
				 destinations.get(PremiumDestinationIndex.INDEX_STATION.ordinal()).setLabel(destinationValue);
			 }
		 } else if (settings.getClientType().equals(ClientType.STANDARD)) {
			if (savedDestination == StandardDestinationIndex.INDEX_MEMBER.ordinal()) {
				 // Standard rows sit at kind minus one, e.g. a saved TEL (2) updates row 1.
				 destinations.get(StandardDestinationIndex.INDEX_MEMBER.ordinal() - 1).setLabel(destinationValue);
			 } else if (savedDestination == StandardDestinationIndex.INDEX_TEL.ordinal()) {
				 destinations.get(StandardDestinationIndex.INDEX_TEL.ordinal() - 1).setLabel(destinationValue);
			 } else if (savedDestination == StandardDestinationIndex.INDEX_STA_HUNT_GROUP.ordinal()) {
				 destinations.get(StandardDestinationIndex.INDEX_STA_HUNT_GROUP.ordinal() - 1).setLabel(destinationValue);
			 }
		 }
		 
		 // A new adapter over the same destinations list replaces the old one, which redraws every
		 // row and resets recycled views.
		 listView.setAdapter(new DestinationAdapter(this, R.layout.forward_destination_list_row, destinations));
	}

	/**
	 * Opens ForwardDestinationListActivity with the kind as dest_type and request code 1, which
	 * onActivityResult checks; destTypeName is only logged.
	 */
	private void startDestinationListActivity(int destType, String destTypeName) {

		LogUtil.debug(LOG_TAG, "@starListtDestinationActivity : destType index [" + destType + "]");
		LogUtil.debug(LOG_TAG, "@starListtDestinationActivity : destTypeName [" + destTypeName + "]");

		Intent intent = new Intent(getApplicationContext(), ForwardDestinationListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		intent.putExtra("dest_type", destType);

		startActivityForResult(intent, 1);
	}

	/**
	 * Draws each row's name, value and radio button from the shared destinations list, and saves
	 * the checked row to preferences as a side effect of drawing it.
	 */
	public class DestinationAdapter extends ArrayAdapter<CallStatusInfo> {
		private ArrayList<CallStatusInfo> destinations;

		public DestinationAdapter(Context context, int textViewResourceId, ArrayList<CallStatusInfo> destinations) {
			super(context, textViewResourceId, destinations);
			this.destinations = destinations;
		}

		@SuppressLint("InflateParams")
		@TargetApi(Build.VERSION_CODES.M)
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row view when one is given; otherwise inflates a new row without
			// attaching it to the parent.
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.forward_destination_list_row, parent, false);
			}

			if (settings.getClientType().equals(ClientType.PREMIUM)) {
				int destVal = destinations.get(position).getKind();
				String destinationValue = destinations.get(position).getLabel();

				// A kind outside the premium range returns the view without filling it.
				if (destVal < PremiumDestinationIndex.INDEX_CELL_PHONE.ordinal() || 
						destVal > PremiumDestinationIndex.INDEX_MEMBER.ordinal()) {
					return view;
				}

				TextView item_name = (TextView) view.findViewById(R.id.forward_destination_name);
				if (item_name != null) {
					String name = "";

					if (destVal == PremiumDestinationIndex.INDEX_CELL_PHONE.ordinal()) {
						name = getString(R.string.my_cell_phone);
					} else if (destVal == PremiumDestinationIndex.INDEX_HOME_PHONE.ordinal()) {
						name = getString(R.string.my_home_phone);
					} else if (destVal == PremiumDestinationIndex.INDEX_STATION.ordinal()) {
						name = getString(R.string.station);
					} else if (destVal == PremiumDestinationIndex.INDEX_OFFNET.ordinal()) {
						name = getString(R.string.offnet);
					} else if (destVal == PremiumDestinationIndex.INDEX_HUNT_GROUP.ordinal()) {
						name = getString(R.string.hunt_group);
					} else {
						name = getString(R.string.member);
					}

					item_name.setText(name);

				}

				TextView item_desc = (TextView) view.findViewById(R.id.forward_destination_sub);
				if (item_desc != null) {
					// the tenant prefix is only hidden on screen, the stored value keeps it
					String displayValue = destinationValue;
					// Only the displayed text loses the tenant prefix; e.g. with prefix "7" the
					// value "7123" shows as "123", and a value without the prefix shows unchanged.
					if (destVal == PremiumDestinationIndex.INDEX_STATION.ordinal() && 
							!TextUtils.isEmpty(destinationValue)) {
						String strTenantPrefix = CommonPrefs.getMyTenantPrefix(getApplicationContext());

						if (strTenantPrefix != null && !TextUtils.isEmpty(strTenantPrefix) && destinationValue.startsWith(strTenantPrefix)) {
							displayValue = destinationValue.substring(strTenantPrefix.length());
						}
					}
					item_desc.setText(displayValue);
					
					// Cell and home values, which cannot be edited here, are drawn in gray.
					if (destVal == PremiumDestinationIndex.INDEX_CELL_PHONE.ordinal() ||
							destVal == PremiumDestinationIndex.INDEX_HOME_PHONE.ordinal()) {
                        item_desc.setTextColor(getResources().getColor(R.color.gray, getApplicationContext().getTheme()));
                    } else {
                        item_desc.setTextColor(getResources().getColor(R.color.text_list_sub, getApplicationContext().getTheme()));
                    }
				}

				RadioButton radio_btn = (RadioButton) view.findViewById(R.id.forward_destination_radio_using);
				// Not focusable, so taps elsewhere on the row still reach onItemClick.
				radio_btn.setFocusable(false);
				// The tag carries this row's position into the click handler, because the view may
				// later be reused for another row.
				radio_btn.setTag(position);
				radio_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int position = (Integer) ((CompoundButton) view).getTag();

                        LogUtil.debug(LOG_TAG, "@getView.onClick: position:" + position);

                        // Only the selection changes here; the refresh redraws the list, and the
                        // newly checked row's getView saves it.
                        selectedPosition = position;

						refreshDestinationList();
					}
				});

				if (selectedPosition != position) {
					radio_btn.setChecked(false);
				} else {
					// Each time the checked row is drawn, its kind and label are committed
					// synchronously; e.g. after selecting the station row with label "123", the
					// preferences hold kind 2 and value "123".
					radio_btn.setChecked(true);

					if (isRemote) {
						SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						Editor editor = pref.edit();

                        editor.putInt("pref_phone_presence_remote_forward_destination", destVal);
                        editor.putString("pref_remote_forward_destination_value", destinationValue);
                        editor.commit();

                        // values()[destVal] is safe here because destVal passed the range check
                        // above.
                        LogUtil.debug(LOG_TAG, "@getView.onClick: set remote forward destination to [" +
                                PremiumDestinationIndex.values()[destVal] + "] value [" + destinationValue + "]");
                    } else {
						SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						Editor editor = pref.edit();

                        editor.putInt("pref_phone_presence_forward_destination", destVal);
                        editor.putString("pref_forward_destination_value", destinationValue);
                        editor.commit();

                        LogUtil.debug(LOG_TAG, "@getView.onClick: set forward destination to [" +
                                PremiumDestinationIndex.values()[destVal] + "] value [" + destinationValue + "]");
                    }
                }
            } else if (settings.getClientType().equals(ClientType.STANDARD)) {
                // Standard rows follow the same steps as premium, without the tenant prefix
                // handling or the gray color.
                int destVal = destinations.get(position).getKind();
                String destinationValue = destinations.get(position).getLabel();

                if (destVal < StandardDestinationIndex.INDEX_STA_HUNT_GROUP.ordinal() ||
                        destVal > StandardDestinationIndex.INDEX_MEMBER.ordinal()) {
                    return view;
                }

                TextView item_name = (TextView) view.findViewById(R.id.forward_destination_name);
                if (item_name != null) {
                    String name = "";

                    if (destVal == StandardDestinationIndex.INDEX_STA_HUNT_GROUP.ordinal()) {
                        name = getString(R.string.call_forward_ucp_sta_hunt);
                    } else if (destVal == StandardDestinationIndex.INDEX_TEL.ordinal()) {
                        name = getString(R.string.call_forward_ucp_tel);
                    } else if (destVal == StandardDestinationIndex.INDEX_MEMBER.ordinal()) {
                        name = getString(R.string.call_forward_ucp_member);
                    }

                    item_name.setText(name);
                }

                TextView item_desc = (TextView) view.findViewById(R.id.forward_destination_sub);
                if (item_desc != null) {
                    item_desc.setText(destinationValue);
                    // Uses the getColor overload without a theme, unlike the premium branch.
                    item_desc.setTextColor(getResources().getColor(R.color.text_list_sub));
                }

                RadioButton radio_btn = (RadioButton) view.findViewById(R.id.forward_destination_radio_using);
                radio_btn.setFocusable(false);
                radio_btn.setTag(position);
                radio_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Position comes from the tag, as in the premium handler.
                        int position = (Integer) ((CompoundButton) view).getTag();

                        LogUtil.debug(LOG_TAG, "@getView.onClick: position:" + position);

                        selectedPosition = position;

                        refreshDestinationList();
                    }
                });

                if (selectedPosition != position) {
                    radio_btn.setChecked(false);
                } else {
                    // Saves the StandardDestinationIndex ordinal as the kind, under the same keys
                    // that the premium branch uses.
                    radio_btn.setChecked(true);

                    if (isRemote) {
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        Editor editor = pref.edit();

                        editor.putInt("pref_phone_presence_remote_forward_destination", destVal);
                        editor.putString("pref_remote_forward_destination_value", destinationValue);
                        editor.commit();

                        LogUtil.debug(LOG_TAG, "@getView.onClick: set remote forward destination to [" +
                                StandardDestinationIndex.values()[destVal] + "] value [" + destinationValue + "]");
                    } else {
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        Editor editor = pref.edit();

                        editor.putInt("pref_phone_presence_forward_destination", destVal);
                        editor.putString("pref_forward_destination_value", destinationValue);
                        editor.commit();

                        LogUtil.debug(LOG_TAG, "@getView.onClick: set forward destination to [" +
                                StandardDestinationIndex.values()[destVal] + "] value [" + destinationValue + "]");
                    }
                }
            }

			return view;
		}
	}

    /**
     * Updated the destination value to shared preference
     *
     * @param destType     destination position
     * @param destinations String value of destination
     */
    protected void saveDestinationValuePref(int destType, String destinations) {

        // Stores a new value only if it differs from the saved value and destType refers to the
        // selected row. Premium compares the position directly; standard first subtracts one. Any
        // other case writes nothing.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Editor editor = pref.edit();

        // The old value is read from the remote or plain key according to isRemote.
        String strOldDestNumber = "";
        if (isRemote) {
            strOldDestNumber = pref.getString("pref_remote_forward_destination_value", "");
        } else {
            strOldDestNumber = pref.getString("pref_forward_destination_value", "");
        }

        String strNewDestNumber = destinations;

        LogUtil.debug(LOG_TAG, "@setDestinationValuePref : strNewDestNumber:" + strNewDestNumber +
                ", strOldDestNumber:" + strOldDestNumber);

        // Saving the value that is already stored, e.g. "200" over "200", returns at once.
        if (strNewDestNumber.equals(strOldDestNumber)) {
            return;
        } else {
            if (settings.getClientType().equals(ClientType.PREMIUM)) {
                // Editing a row that is not selected leaves the preferences alone.
                if (this.selectedPosition != destType) {
                    return;
                }

                // The premium branch writes this key in both modes.
                editor.putString("pref_forward_destination_value", strNewDestNumber);
            } else if (settings.getClientType().equals(ClientType.STANDARD)) {
                if (this.selectedPosition != destType - 1) {
                    return;
                }

                if (isRemote) {
                    editor.putString("pref_remote_forward_destination_value", strNewDestNumber);
                } else {
                    editor.putString("pref_forward_destination_value", strNewDestNumber);
                }
            } else {
                return;
            }

            // commit() writes synchronously, so a refresh right after this reads the new value.
            editor.commit();
        }
    }

	/**
	 * Handles the result from ForwardDestinationListActivity. On RESULT_OK with a dest_type, it
	 * validates new_dest_val, stores it as the row label, saves it through
	 * saveDestinationValuePref and, for the member kind, stores member_key. Cancelled results and
	 * other request codes change nothing, and onResume then redraws the list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {

		super.onActivityResult(requestCode, resultCode, returnedIntent);

		LogUtil.debug(LOG_TAG, "@onActivityResult : requestCode [" + requestCode + "]");
		LogUtil.debug(LOG_TAG, "@onActivityResult : resultCode [" + resultCode + "]");
		LogUtil.debug(LOG_TAG, "@onActivityResult : data [" + returnedIntent + "]");

		if (requestCode == 1) {

			if (resultCode == RESULT_OK) {
				// -1 means the extra is missing, and the update is skipped.
				int destType = returnedIntent.getIntExtra("dest_type", -1);

				LogUtil.debug(LOG_TAG, "@onActivityResult : destType [" + destType + "]");

				if (destType != -1) {
					String destVal = returnedIntent.getStringExtra("new_dest_val");
					// Defaults to -1 when no member key was returned.
					int memberKey = returnedIntent.getIntExtra("member_key", -1);

					LogUtil.debug(LOG_TAG, "@onActivityResult : newDestVal [" + destVal + "]");
					LogUtil.debug(LOG_TAG, "@onActivityResult : memberKey [" + memberKey + "]");

					// An empty or invalid value shows a snackbar and skips the whole update,
					// including the member key.
					if (isDestinationValid(destType, destVal)) {

						if (settings.getClientType().equals(ClientType.PREMIUM)) {
							destinations.get(destType).setLabel(destVal);
						} else if (settings.getClientType().equals(ClientType.STANDARD)) {
							destinations.get(destType - 1).setLabel(destVal);
						}

						saveDestinationValuePref(destType, destVal);

						SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						Editor editor = pref.edit();

						if (settings.getClientType().equals(ClientType.PREMIUM)) {

							// The member key is stored for kind 5 (premium) or kind 3 (standard)
							// whether or not saveDestinationValuePref wrote anything, under the
							// same key name in remote and plain mode.
							if (destType == PremiumDestinationIndex.INDEX_MEMBER.ordinal()) {
								editor.putInt("pref_forward_destination_member_key", memberKey);
							}

						} else if (settings.getClientType().equals(ClientType.STANDARD)) {

							if (destType == StandardDestinationIndex.INDEX_MEMBER.ordinal()) {
								editor.putInt("pref_forward_destination_member_key", memberKey);
							}
						}

						// Commits even when nothing was put, e.g. for a station or hunt group
						// result.
						editor.commit();
					}
				}
			}
		}
	}

}
