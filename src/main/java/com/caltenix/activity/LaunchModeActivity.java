/*
 * Lets the user choose a client license type and a call control mode from two spinners, and enter
 * a MEX destination number, password and mobile number, then saves them when OK is tapped. The
 * intent extra "request_code" picks between a full list that includes a "none" choice (code 1) and
 * a two-item list without it (any other code). The fields licenseType and callControlType hold
 * enum ordinals shared by both spinner listeners, the mobile number watcher and the OK handler.
 * Each of these recomputes whether OK is enabled. On OK the choices go to VersionConfig,
 * DialRuleInfo and the default SharedPreferences, and RESULT_OK is returned.
 */
package com.caltenix.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.caltenix.R;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;

import account2.VersionConfig;
import account2.VersionConfig.CallControlMode;
import account2.VersionConfig.ClientType;
import callcontrol.DialRuleInfo;

public class LaunchModeActivity extends Activity {
	private static final String TAG = "LaunchModeActivity";
	
	/**
	 * Holds a ClientType ordinal, not a spinner position; in switching mode the two differ by one.
	 */
	private int licenseType = 0;
	/**
	 * Holds a CallControlMode ordinal; the same position-to-ordinal offset applies as for
	 * licenseType.
	 */
	private int callControlType = 0;
	
	private VersionConfig licenseSettings;
	
	/**
	 * Taken from the "request_code" extra in onCreate; a value of 1 selects the full lists, and
	 * anything else selects the reduced switching lists.
	 */
	private int requestCode;
	
	private Spinner licenseSpinner;
	private Spinner callControlSpinner;
	
	private Button okButton;
	
	private LinearLayout selectLayout;
	
	// callcontrol mex
	private EditText destNumberEditText;
	/**
	 * These fields are only used when the MEX call control mode is chosen, and their values are
	 * restored from and saved to preferences.
	 */
	private EditText destPasswordEditText;
	private EditText mobileNumberEditText;
	
	/**
	 * Wrappers whose visibility is toggled so the MEX-only fields appear or disappear with the
	 * selected call control mode.
	 */
	private LinearLayout destNumberLayout;
	private LinearLayout destPasswordLayout;
	private LinearLayout mobileNumberLayout;
	
	/******************************
	 * setup views
	 ******************************/
	private void setupViews() {
		int idx = 0;
		
		setContentView(R.layout.launch_mode);
		
		ActionBar actionBar = getActionBar();
		// getActionBar returns null when the theme has no action bar, so this screen needs a theme
		// that provides one.
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		licenseSpinner = (Spinner) findViewById(R.id.spinner_license);
		
		String[] licenseTypeList = getResources().getStringArray(R.array.client_type_with_mex);
		
		ArrayAdapter<String> adapter;
		
		// launch selection
		if (requestCode == 1) {
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, licenseTypeList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			licenseSpinner.setAdapter(adapter);
			// With the full list, the spinner position equals the ordinal, so a stored PREMIUM
			// (ordinal 2) selects position 2.
			idx = licenseSettings.getClientType().ordinal();
			licenseType = idx;
			licenseSpinner.setSelection(idx);
		}
		// launch switching
		else {
			// Drops entry 0 of the string array, so position p here stands for ordinal p+1.
			String[] spinnerList = new String[2];
			spinnerList[0] = licenseTypeList[1];
			spinnerList[1] = licenseTypeList[2];
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, spinnerList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			licenseSpinner.setAdapter(adapter);
			idx = licenseSettings.getClientType().ordinal();
			licenseType = idx;
			// A stored PREMIUM (ordinal 2) becomes position 1. A stored NONE (0) sets no selection
			// and leaves the spinner at position 0, and licenseType stays 0 until the listener
			// maps that position to STANDARD.
			if (idx > 0) {
				idx--;
				licenseSpinner.setSelection(idx);
			}
		}
		
		licenseSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			// The listener bodies use okButton and mobileNumberEditText, which are only assigned
			// further down in setupViews, so they rely on the callback running after this method
			// returns.
			public void onItemSelected(AdapterView<?> v, View target, int itemIdx, long itemID) {
				switch (requestCode) {
				case 1:
					switch (itemIdx) {
					case 0:
						DebugLogger.LogUtil.error(TAG, "@mLicenseSpinner.onItemSelected : none");
						licenseType = ClientType.NONE.ordinal();
						break;
					case 1:
						DebugLogger.LogUtil.debug(TAG, "@mLicenseSpinner.onItemSelected : standard");
						licenseType = ClientType.STANDARD.ordinal();
						break;
					case 2:
						DebugLogger.LogUtil.debug(TAG, "@mLicenseSpinner.onItemSelected : premium");
						licenseType = ClientType.PREMIUM.ordinal();
						break;
					default :
						// An unexpected position returns here, before the OK button state is
						// recomputed, so licenseType and the button are left as they were.
						return;
					}
					
					// Since && binds tighter than ||, this disables OK for a NONE license, for a
					// NONE mode, or for MEX with an empty mobile number. With VOIP and an empty
					// number, OK stays enabled.
					if (licenseType == ClientType.NONE.ordinal() || callControlType == CallControlMode.NONE.ordinal() ||
							callControlType == CallControlMode.WOV_MEX.ordinal() && TextUtils.isEmpty(mobileNumberEditText.getText().toString()))
						okButton.setEnabled(false);
					else
						okButton.setEnabled(true);
					break;
					
				default:
					switch (itemIdx) {
					case 0:
						DebugLogger.LogUtil.debug(TAG, "@mLicenseSpinner.onItemSelected : standard");
						licenseType = ClientType.STANDARD.ordinal();
						break;
					case 1:
						DebugLogger.LogUtil.debug(TAG, "@mLicenseSpinner.onItemSelected : premium");
						licenseType = ClientType.PREMIUM.ordinal();
						break;
					default :
						break;
					}
					
					// In switching mode the mobile number field is visible for both modes, so an
					// empty number disables OK whichever mode is chosen.
					if (itemIdx == 0 || itemIdx == 1) {
						if (licenseType == ClientType.NONE.ordinal() || callControlType == CallControlMode.NONE.ordinal() || TextUtils.isEmpty(mobileNumberEditText.getText().toString()))
							okButton.setEnabled(false);
						else
							okButton.setEnabled(true);
					}
					
					DebugLogger.LogUtil.debug(TAG, "@mLicenseSpinner.onItemSelected : mUCSClientLicenseType="+licenseType);
					break;
				}
			}
			public void onNothingSelected(AdapterView<?> v) {
			}
		});
		
		callControlSpinner = (Spinner) findViewById(R.id.spinner_call_control);
		String[] callConList = getResources().getStringArray(R.array.call_control_type);
		
		// launch selection
		if (requestCode == 1) {
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, callConList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			callControlSpinner.setAdapter(adapter);
			// The call control list maps positions the same way: position equals CallControlMode
			// ordinal, so WOV_MEX (ordinal 2) selects position 2.
			idx = licenseSettings.getCallControlMode().ordinal();
			callControlType = idx;
			callControlSpinner.setSelection(idx);
		}
		// launch switching
		else {
			String[] spinnerList = new String[2];
			spinnerList[0] = callConList[1];
			spinnerList[1] = callConList[2];
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, spinnerList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			callControlSpinner.setAdapter(adapter);
			idx = licenseSettings.getCallControlMode().ordinal();
			callControlType = idx;
			// Same offset as the license spinner: WOV_MEX ordinal 2 becomes position 1, and a
			// stored NONE leaves position 0, which the listener later treats as WV_VOIP.
			if (idx > 0) {
				idx--;
				callControlSpinner.setSelection(idx);
			}
		}
		
		callControlSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> v, View target, int itemIdx, long itemID) {
				switch (requestCode) {
				case 1:
					switch (itemIdx) {
					case 0:
						DebugLogger.LogUtil.error(TAG, "@mCallConSpinner.onItemSelected : none");
						// With the full list, only MEX shows the extra fields; NONE and VOIP hide
						// all three, including the mobile number.
						destNumberLayout.setVisibility(View.GONE);
						destPasswordLayout.setVisibility(View.GONE);
						mobileNumberLayout.setVisibility(View.GONE);
						
						callControlType = CallControlMode.NONE.ordinal();
						break;
					case 1:
						DebugLogger.LogUtil.debug(TAG, "@mCallConSpinner.onItemSelected : voip");
						destNumberLayout.setVisibility(View.GONE);
						destPasswordLayout.setVisibility(View.GONE);
						mobileNumberLayout.setVisibility(View.GONE);
						
						callControlType = CallControlMode.WV_VOIP.ordinal();
						break;
					case 2:
						DebugLogger.LogUtil.debug(TAG, "@mCallConSpinner.onItemSelected : mex");
						destNumberLayout.setVisibility(View.VISIBLE);
						destPasswordLayout.setVisibility(View.VISIBLE);
						mobileNumberLayout.setVisibility(View.VISIBLE);
						
						callControlType = CallControlMode.WOV_MEX.ordinal();
						break;
					default :
						return;
					}
					
					// With the full list, a mobile number is only required when MEX is selected,
					// so VOIP with an empty number still enables OK.
					if (callControlType == CallControlMode.NONE.ordinal() || licenseType == ClientType.NONE.ordinal())
						okButton.setEnabled(false);
					else if (callControlType == CallControlMode.WOV_MEX.ordinal() && TextUtils.isEmpty(mobileNumberEditText.getText().toString()))
						okButton.setEnabled(false);
					else
						okButton.setEnabled(true);
					
					break;
					
				default:
					switch (itemIdx) {
					case 0:
						DebugLogger.LogUtil.debug(TAG, "@mCallConSpinner.onItemSelected : voip");
						destNumberLayout.setVisibility(View.GONE);
						destPasswordLayout.setVisibility(View.GONE);
						// In switching mode the mobile number stays visible for VOIP as well,
						// matching the check below that requires it for both modes.
						mobileNumberLayout.setVisibility(View.VISIBLE);
						
						callControlType = CallControlMode.WV_VOIP.ordinal();
						break;
					case 1:
						DebugLogger.LogUtil.debug(TAG, "@mCallConSpinner.onItemSelected : mex");
						destNumberLayout.setVisibility(View.VISIBLE);
						destPasswordLayout.setVisibility(View.VISIBLE);
						mobileNumberLayout.setVisibility(View.VISIBLE);
						
						callControlType = CallControlMode.WOV_MEX.ordinal();
						break;
					default :
						break;
					}
					
					if (itemIdx == 0 || itemIdx == 1) {
						if (callControlType == CallControlMode.NONE.ordinal() || licenseType == ClientType.NONE.ordinal())
							okButton.setEnabled(false);
						else if (TextUtils.isEmpty(mobileNumberEditText.getText().toString()))
							okButton.setEnabled(false);
						else
							okButton.setEnabled(true);
					}
					
					DebugLogger.LogUtil.debug(TAG, "@mCallConSpinner.onItemSelected : mUCSCallControlType="+callControlType);
					break;
				}
			}
			public void onNothingSelected(AdapterView<?> v) {
			}
		});
		
		selectLayout = (LinearLayout) findViewById(R.id.launch_mode_select_layout);
		okButton = (Button) findViewById(R.id.launch_mode_ok_button);
		selectLayout.setVisibility(View.VISIBLE);
		okButton.setVisibility(View.VISIBLE);
		
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugLogger.LogUtil.debug(TAG, "@onClick : mUCSClientLicenseType="+licenseType);
				DebugLogger.LogUtil.debug(TAG, "@onClick : mUCSCallControlType="+callControlType);
				// The stored settings take the ordinals kept in the fields, not the spinner
				// positions, so the switching-mode offset is already undone here.
				licenseSettings.setClientType(licenseType);
				licenseSettings.setCallControlMode(callControlType);
				
				SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				
				DialRuleInfo dialRule = DialRuleInfo.getInstance();
				// Uses the number entered in the edit text; it is also written to preferences below.
				dialRule.setMobileNumber(mobileNumberEditText.getText().toString());
				
		    	SharedPreferences.Editor prefEditor = sharedPreference.edit();
				// These keys are read back in setupViews to refill the fields on the next launch;
				// the mobile number is also written to "mobile_number_pref".
				prefEditor.putString("call_control_mex_dstnum_pref", destNumberEditText.getText().toString());
				prefEditor.putString("call_control_mex_dstpwd_pref", destPasswordEditText.getText().toString());
				prefEditor.putString("call_control_mex_mobilenum_pref", mobileNumberEditText.getText().toString());
				prefEditor.putString("mobile_number_pref", mobileNumberEditText.getText().toString());
				// commit writes synchronously before finish, so the values are already stored when
				// the caller sees RESULT_OK.
				prefEditor.commit();
				
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
		
		// This initial state checks only the two selections and ignores the mobile number, which
		// has not been loaded yet. The listeners and the text watcher refine it later.
		if (licenseType == ClientType.NONE.ordinal() || callControlType == CallControlMode.NONE.ordinal())
			okButton.setEnabled(false);
		else
			okButton.setEnabled(true);
		
		destNumberEditText = (EditText)findViewById(R.id.edittext_call_control_mex_dst_number);
		destPasswordEditText = (EditText)findViewById(R.id.edittext_call_control_mex_dst_pwd);
		mobileNumberEditText = (EditText)findViewById(R.id.edittext_call_control_mex_mobilenum);
		
		destNumberLayout = (LinearLayout)findViewById(R.id.layout_call_control_mex_dst_number);
		destPasswordLayout = (LinearLayout)findViewById(R.id.layout_call_control_mex_dst_pwd);
		mobileNumberLayout = (LinearLayout)findViewById(R.id.layout_call_control_mex_mobilenum);
		
		// load preference
		SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// A missing key yields an empty string, so the fields start blank on first use.
		String temp = "";
		temp = sharedPreference.getString("call_control_mex_dstnum_pref", "");
		destNumberEditText.setText(temp);
		temp = sharedPreference.getString("call_control_mex_dstpwd_pref", "");
		destPasswordEditText.setText(temp);
		destPasswordEditText.setTypeface(Typeface.DEFAULT);
		temp = sharedPreference.getString("call_control_mex_mobilenum_pref", "");
		mobileNumberEditText.setText(temp);
		
		// The watcher is attached after setText above, so restoring the saved number does not
		// trigger an enable check.
		mobileNumberEditText.addTextChangedListener(textWatcher);
		
		// Visibility is set from the restored spinner position because the listeners may not have
		// run yet.
		int temp_idx = callControlSpinner.getSelectedItemPosition();
		
		// With the full list, position 2 is MEX. Any other position hides all three fields and
		// returns early, which skips the line that would show the mobile number.
		if (requestCode == 1) {
			switch (temp_idx) {
			case 2:
				destNumberLayout.setVisibility(View.VISIBLE);
				destPasswordLayout.setVisibility(View.VISIBLE);
				break;
			default:
				destNumberLayout.setVisibility(View.GONE);
				destPasswordLayout.setVisibility(View.GONE);
				mobileNumberLayout.setVisibility(View.GONE);
				return;
			}
		} else {
			// In switching mode, position 1 is MEX. Both cases fall through to show the mobile
			// number field.
			switch (temp_idx) {
			case 1:
				destNumberLayout.setVisibility(View.VISIBLE);
				destPasswordLayout.setVisibility(View.VISIBLE);
				break;
			default:
				destNumberLayout.setVisibility(View.GONE);
				destPasswordLayout.setVisibility(View.GONE);
				break;
			}
		}
		mobileNumberLayout.setVisibility(View.VISIBLE);
	}
	
	/******************************
	 * setup listener
	 ******************************/
	TextWatcher textWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		public void afterTextChanged(Editable s) {
			// Checks only the mobile text and the license, not the call control mode, so clearing
			// the number disables OK even when VOIP is selected.
			if (TextUtils.isEmpty(mobileNumberEditText.getText().toString()) || licenseType == ClientType.NONE.ordinal())
				okButton.setEnabled(false);
			else
				okButton.setEnabled(true);
		}
	};
	
	/******************************
	 * callback
	 ******************************/
	@Override
	public void onBackPressed() {
		// Sets the result before super.onBackPressed finishes the activity, so the caller receives
		// RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}
	
	@Override
	public void onConfigurationChanged(Configuration aUCSConfiguration) {
		// This callback runs only for configuration changes the manifest declares as handled; the
		// activity stays open for landscape or portrait and finishes for any other orientation
		// value.
		super.onConfigurationChanged(aUCSConfiguration);
		DebugLogger.LogUtil.debug(TAG, "@onConfigurationChanged : process");
		
		if (aUCSConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE || aUCSConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT)
			return;
		
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DebugLogger.LogUtil.debug(TAG, "@onCreate");
		super.onCreate(savedInstanceState);
		
		WidgetManager.applyStatusBarColor(getWindow());
		licenseSettings = VersionConfig.getInstance(getApplicationContext());
		
		Intent intent = getIntent();
		requestCode = intent.getIntExtra("request_code", 1);
		DebugLogger.LogUtil.debug(TAG, "@onCreate : mRequestCode="+requestCode);
		
		setupViews();
		// Registered after the views exist, and removed again in onDestroy, so the stack manager
		// tracks this screen for its whole lifetime.
		ActivityStackManager.getInstance().addSubActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		DebugLogger.LogUtil.debug(TAG, "@onDestroy");
		super.onDestroy();
		
		ActivityStackManager.getInstance().removeSubActivity(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up button finishes without calling setResult, so the caller gets the activity
		// default, RESULT_CANCELED.
		switch (item.getItemId()) {
		case android.R.id.home : {
			finish();
			break;
		}
		default :
			break;
		}
		
		// Returning true for every item, including unknown ones, marks the event as consumed.
		return true;
	}
	
	@Override
	protected void onPause() {
		DebugLogger.LogUtil.debug(TAG, "@onPause");
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		DebugLogger.LogUtil.debug(TAG, "@onRestart");
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		DebugLogger.LogUtil.debug(TAG, "@onResume");
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		DebugLogger.LogUtil.debug(TAG, "@onStart");
		super.onStart();
		
		// check keep alive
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
		DebugLogger.LogUtil.debug(TAG, "@onStop");
		super.onStop();
		
		// check keep alive
		TaskManager taskManager = TaskManager.getInstance(getApplicationContext());
		// Only when the whole task has gone to the background is start-power-save posted, again
		// after one second. Unlike onStart, this path does not check isKeepAliveEnabled.
		if (taskManager.isMyTaskBackground(getApplicationContext())) {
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
