/*
 * Handles outgoing-call intents and callback or callthrough results for the dialer flow, routing
 * by intent action in onCreate and onNewIntent. An ACTION_NEW_OUTGOING_CALL is dispatched through
 * the stored call-mode preferences, either straight away in startDialingMode or after a
 * confirmation dialog. An ACTION_CBCT_RESULT shows a waiting progress dialog, arms a 10-second
 * timeout, and posts the request through cbctHandler to UcPbxManager.commonHandler. Replies arrive
 * as messages on the public static dialerProgressHandler, which stops the wait and shows a
 * snackbar or a failure dialog. Both handlers are static, weakly bound to the newest activity in
 * onCreate and unbound in onDestroy, and most paths end in finish().
 */
package com.caltenix.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.caltenix.R;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.PhoneService;
import com.caltenix.telephony.TelephonyHelper;
import com.caltenix.uc.pbx.UcPbxManager;
import com.nispok.snackbar.Snackbar;

import java.lang.ref.WeakReference;

import account2.VersionConfig;
import account2.VersionConfig.CallControlMode;
import callcontrol.CallRequester;
import callcontrol.DialRuleInfo;
import callcontrol.PhoneStatus;

public class DialerActivity extends Activity {
	
	private static final String TAG							= "DialerActivity";
	
	/**
	 * Wait limit for a result, in milliseconds: 10000 ms is 10 s. startCBCTWaiting uses it as the
	 * delay for posting dismissProgressTask.
	 */
	private static final int CBCT_TIMEOUT_MS				= 10000;
	
	/**
	 * Public what-codes that other components send to dialerProgressHandler.
	 * processDialerProgressHandler branches on exactly these three values and treats any other
	 * code as invalid.
	 */
	public static final int MESSAGE_CBCT_SUCCESS			= 1;
	public static final int MESSAGE_CBCT_FAIL				= 2;
	public static final int MESSAGE_CALL_MODE_ASK_CANCEL	= 3;
	/**
	 * Private what-code used only between onCreate or onNewIntent and cbctHandler. It does not
	 * collide with the public codes 1 to 3 above.
	 */
	private static final int MESSAGE_CBCT_RESULT			= 2727;
	
	/**
	 * Custom actions matched in both onCreate and onNewIntent. ACTION_CALL_MODE_ASK carries the
	 * number in the "number" extra.
	 */
	public static final String ACTION_CBCT_RESULT			= "com.caltenix.action.CBCT_RESULT";
	public static final String ACTION_CALL_MODE_ASK			= "com.caltenix.action.CALL_MODE_ASK";
	
	/**
	 * Static so one handler survives across activity instances. onCreate either creates it or
	 * re-points it at the new activity, and onDestroy removes its queued result message and clears
	 * the reference.
	 */
	private static CbctHandler cbctHandler 					= null;
	/**
	 * Public and static so replies can be posted from outside this class. It stays null until the
	 * first onCreate runs; startCBCTWaiting and stopCBCTWaiting dereference it without a check.
	 */
	public static DialerProgressHandler dialerProgressHandler = null;
	
	/**
	 * Assigned in onCreate from VersionConfig. The dialog listeners and startDialingMode read it
	 * to choose between the Mex and plain call-mode lists.
	 */
	private VersionConfig			dialerSettings = null;

	/**
	 * The intent that started the activity, or the latest one delivered to onNewIntent. The
	 * dialogs read the phone number, SIM extras and the "function" extra from it.
	 */
	private Intent					callIntent		= null;
	private ProgressDialog			progressDialog  = null;
	/**
	 * One slot shared by every dialog. Each create method dismisses the showing dialog before
	 * replacing it, and all listeners dismiss through this field, so they act on whichever dialog
	 * is current.
	 */
	private AlertDialog				alertDialog		= null;
	
	/** CBCT response timeout: dismisses the waiting progress and reports the failure */
	private Runnable dismissProgressTask = new Runnable() {
		// Runs on the looper of dialerProgressHandler, which is built with the no-argument Handler
		// constructor in onCreate and therefore uses the main thread. runOnUiThread below
		// therefore executes its body at once.
		public void run() {
			if (progressDialog != null && progressDialog.isShowing()) {
				LogUtil.debug(TAG, "@dismissLoginProgress.run : progress dialog dismissed");
				progressDialog.dismiss();
			}
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// If the app task is in the background, the wait is dropped and the activity
					// closes without a dialog. Otherwise a null function makes
					// createFailedCBCTDialog show the timeout message, titled from the "function"
					// extra of callIntent.
					if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext())) {
						LogUtil.error(TAG, "@dismissLoginProgress.run : is finishing state -> do not show dialog");
						stopCBCTWaiting();
						finish();
					}
					else {
						createFailedCBCTDialog(null, null);
					}
				}
			});
		}
	};

	/** Common Method ******************************************************************/

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)	
	private void createCheckDialOnUcsDialog() {
		// Confirmation dialog for an outgoing call. OK routes the number through the configured
		// call mode, and Cancel hands it back to the system dialer with ACTION_CALL.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}

		// Read once when the dialog is built and captured by both listeners, so a click uses the
		// number that was showing at that time.
		final String phoneNumber = callIntent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		OnClickListener positiveListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OK follows the same mode dispatch as startDialingMode, but also dismisses the
				// dialog. A successful callback or callthrough request returns early and keeps the
				// activity open, and so does the call-mode-ask branch; every other outcome reaches
				// finish() at the end.
				String function = null;
				boolean isSuccess = false;

				PhoneService.isTelephonyCallAutoReject(getApplicationContext());
				// Records that the user chose this app's routing. The Cancel listener records true
				// instead.
				PhoneStatus.setIsCheckUcsDialer(getApplicationContext(), false);

				String phoneNumberTrim = phoneNumber.trim();
				LogUtil.debug(TAG, "@createCheckDialOnUCSDialog : phoneNumberTrim: " + phoneNumberTrim);

				if (phoneNumberTrim != null) {
					// Mex mode applies only when the feature is available and the control mode is
					// WOV_MEX. Its preference key defaults to "3", which is cellular.
					if (dialerSettings.isMexFeatureAvailable() && dialerSettings.getCallControlMode().equals(CallControlMode.WOV_MEX)) {
						String ucsCallModeValue = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("ucs_call_mode_mex_pref", "3");
						// Any non-zero saved phone state blocks the call: a failure snackbar is
						// shown and the activity closes before any request is made.
						if (TelephonyHelper.getInstance(getApplicationContext()).getSavedPhoneState(getApplicationContext()) != 0) {
							WidgetManager.showSnackBar(DialerActivity.this, getString(R.string.make_call_result_fail), Snackbar.SnackbarDuration.LENGTH_SHORT);
							alertDialog.dismiss();
							finish();
							return;
						}

						// For callback and callthrough, the result of requestIpktsService decides
						// the outcome. True returns and waits; false falls through to finish().
						if ("1".equals(ucsCallModeValue)) {	// callback
							function = "callback";
							isSuccess = CallRequester.requestIpktsService(getApplicationContext(), function, phoneNumberTrim);
							alertDialog.dismiss();
							if (isSuccess) {
								return;
							}
						}
						else if ("2".equals(ucsCallModeValue)) {  // callthrough
							function = "callthrough";
							isSuccess = CallRequester.requestIpktsService(getApplicationContext(), function, phoneNumberTrim);
							alertDialog.dismiss();
							if (isSuccess) {
								return;
							}
						}
						else if ("3".equals(ucsCallModeValue)) {	// cellular
							CallRequester.requestMobileDirectCall(getApplicationContext(), phoneNumberTrim);
							alertDialog.dismiss();
						} 
						else {
							// Any other stored value, "0" included in this list, asks the user for
							// a mode. It returns before finish(), so the activity stays open.
							CallRequester.requestCallModeAsk(getApplicationContext(), phoneNumberTrim);
							return;
						}
					}
					else {
						// Non-Mex key, defaulting to "0" (VoIP). For example, a stored "2" sends a
						// callthrough request and returns if that request reports success.
						String ucsCallModeValue = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("ucs_call_mode_pref", "0");
						if ("0".equals(ucsCallModeValue)) {	// VoIP
							CallRequester.requestVoipCall(getApplicationContext(), phoneNumberTrim, -1, null);
							alertDialog.dismiss();
						}
						else if ("1".equals(ucsCallModeValue)) {	// callback
							function = "callback";
							isSuccess = CallRequester.requestIpktsService(getApplicationContext(), function, phoneNumberTrim);
							alertDialog.dismiss();
							if (isSuccess) {								
								return;
							}
						}
						else if ("2".equals(ucsCallModeValue)) { // callthrough
							function = "callthrough";
							isSuccess = CallRequester.requestIpktsService(getApplicationContext(), function, phoneNumberTrim);
							alertDialog.dismiss();
							if (isSuccess) {
								return;
							}
						}
						else if ("3".equals(ucsCallModeValue)) {	// cellular
							CallRequester.requestMobileDirectCall(getApplicationContext(), phoneNumberTrim);
							alertDialog.dismiss();
						}
						else {  //show select dialog
							// Reached for any value other than "0" to "3", for example "4".
							CallRequester.requestCallModeAsk(getApplicationContext(), phoneNumberTrim);
							return; 
						}
					}
				}
				else { 
					LogUtil.error(TAG, "@createCheckDialOnUCSDialog : phoneNumberTrim is null");
					alertDialog.dismiss();
				}
				// Reached after VoIP or cellular calls, after failed callback or callthrough
				// requests, and on the null-number branch.
				finish();
			}
		};

		// Cancel redials through the system ACTION_CALL and copies across any SIM-selection extras
		// that the original intent carried.
		OnClickListener negativeListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PhoneStatus.setIsCheckUcsDialer(getApplicationContext(), true);
				Uri phoneNumUri = Uri.parse("tel:"+ phoneNumber);
				LogUtil.debug(TAG, "@createCheckDialOnUCSDialog : phoneNumUri :" + phoneNumUri);
				Intent intent = new Intent(Intent.ACTION_CALL, phoneNumUri);

				if (callIntent != null) {
					int simSlotIndex = -1;
					// Each of the three slot extras is copied only when present and different from
					// -1, where -1 is the default meaning "not given". For example, "simSlot" = 1
					// is put on the new intent, while a missing "subscription" is left off.
					if (callIntent.getExtras().containsKey("simSlot")) {
						simSlotIndex = callIntent.getIntExtra("simSlot", -1);
					}
					LogUtil.debug(TAG, "@createCheckDialOnUCSDialog : simSlotIndex :" + simSlotIndex);
					int extraSlotIndex = -1;
					if (callIntent.getExtras().containsKey("com.android.phone.extra.slot")) {
						extraSlotIndex = callIntent.getIntExtra("com.android.phone.extra.slot", -1);
					}
					LogUtil.debug(TAG, "@createCheckDialOnUCSDialog : extraSlotIndex ["+ extraSlotIndex + "]");

					int subscriptionIndex = -1;
					if (callIntent.getExtras().containsKey("subscription")) {
						subscriptionIndex = callIntent.getExtras().getInt("subscription", -1);
					}
					LogUtil.debug(TAG, "@createCheckDialOnUCSDialog : subscriptionIndex ["+ subscriptionIndex + "]");

					if (simSlotIndex != -1) {
						intent.putExtra("simSlot", simSlotIndex);
					}
					if (extraSlotIndex != -1) {
						intent.putExtra("com.android.phone.extra.slot", extraSlotIndex);
					}
					if (subscriptionIndex != -1) {
						intent.putExtra("subscription", subscriptionIndex);
					}
				}

				// Without the CALL_PHONE permission no call is started, but the dialog is still
				// dismissed and the activity closes.
				if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
					startActivity(intent);
				}
				alertDialog.dismiss();
				finish();
			}
		};

		Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(getString(R.string.app_name)); 
		builder.setMessage(getString(R.string.ucs_dialer_call_message));
		builder.setPositiveButton(getString(R.string.ok), positiveListener);
		builder.setNegativeButton(getString(R.string.cancel), negativeListener);

		alertDialog = builder.create();
		// Not cancelable, so the back key cannot close it and only the two buttons end the flow.
		alertDialog.setCancelable(false);
		alertDialog.show();  
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void createFailedCBCTDialog(String function, String response) {
		// One-button failure dialog. A null function means the timeout path: the title comes from
		// the intent extra and the message stays the PBX-timeout text. Otherwise the title comes
		// from function and the message from the response code.
		LogUtil.debug(TAG, "@createFailedCBCTDialog : process -> function ? [" + function + "] response ? [" + response + "]");
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}

		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clears the ringtone flag if it is set, then closes both the dialog and the
				// activity.
				if (PhoneStatus.getInstance().isRingtoneOn()) {
					PhoneStatus.getInstance().setRingtoneOn(false);
				}
				alertDialog.dismiss();
				finish();
			}
		};

		Intent intent = callIntent;
		String title = getString(R.string.app_name);
		String messsage = getString(R.string.timeout_response_pbx);

		if (function == null) {
			// On the timeout path, any "function" other than callback or callthrough keeps the app
			// name as the title.
			String callFunction = intent.getStringExtra("function");
			if (callFunction.equals("callback")) {
				title = getString(R.string.call_back);
			}
			else if (callFunction.equals("callthrough")) {
				title = getString(R.string.call_through);
			}
		}
		else { 
			if (function.equals("callback")) {
				title = getString(R.string.call_back);
			}
			else if (function.equals("callthrough")) {
				title = getString(R.string.call_through);
			}
			
			// Codes 101 to 105 and 199 each map to a specific string, and any other code gets the
			// generic error. For example, "103" selects fail_103, which
			// processDialerProgressHandler logs as Call Restricted.
			if (response.equals("101")) {
				messsage = getString(R.string.call_back_through_request_fail_101);
			}
			else if (response.equals("102")) {
				messsage = getString(R.string.call_back_through_request_fail_102);
			}
			else if (response.equals("103")) {
				messsage = getString(R.string.call_back_through_request_fail_103);
			}
			else if (response.equals("104")) {
				messsage = getString(R.string.call_back_through_request_fail_104);
			}
			else if (response.equals("105")) {
				messsage = getString(R.string.call_back_through_request_fail_105);
			}
			else if (response.equals("199")) {
				messsage = getString(R.string.call_back_through_request_fail_199);
			}
			else {
				messsage = getString(R.string.error);
			}
		}

		Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(title); 
		builder.setMessage(messsage);
		builder.setNeutralButton(getString(R.string.ok), listener);

		alertDialog = builder.create();
		alertDialog.setCancelable(false);
		alertDialog.show();  
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void createSelectCallModeDialog(final String number) {
		// Single-choice list of call modes. Tapping an item acts at once, with no confirm button,
		// and which is the index of the tapped row. In the Mex list, 0 is callback, 1 is
		// callthrough and anything else is mobile; in the plain list, 0 is VoIP, 1 is callback, 2
		// is callthrough and anything else is mobile.
		LogUtil.debug(TAG, "@createSelectCallModeDialog");
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}

		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String function = null;
				boolean isSuccess = false;
				
				// The mode is checked again at click time, so the branch matches the settings at
				// that moment.
				if (dialerSettings.isMexFeatureAvailable() && dialerSettings.getCallControlMode().equals(CallControlMode.WOV_MEX)) {
					if (number == null) {
						LogUtil.error(TAG, "@createSelectCallModeDialog : number is null");	
						alertDialog.dismiss();
					}
					else {
						// Same busy check as the other dispatchers: a non-zero saved phone state
						// shows a snackbar and closes.
						if (TelephonyHelper.getInstance(getApplicationContext()).getSavedPhoneState(getApplicationContext()) != 0) {
							WidgetManager.showSnackBar(DialerActivity.this, getString(R.string.make_call_result_fail), Snackbar.SnackbarDuration.LENGTH_SHORT);
							alertDialog.dismiss();
							finish();
							return;
						}

						// A successful callback or callthrough returns without finish() and leaves
						// the activity open; a failure falls through to finish().
						if (which == 0) {	// callBack
							LogUtil.debug(TAG, "@createSelectCallModeDialog : callback");
							function = "callback";
							isSuccess = CallRequester.requestIpktsService(getApplicationContext(), function, number);
							alertDialog.dismiss();
							if (isSuccess) {
								return;
							}
						}
						else if (which == 1) { // callThrough
							LogUtil.debug(TAG, "@createSelectCallModeDialog : callthrough");
							function = "callthrough";
							isSuccess = CallRequester.requestIpktsService(getApplicationContext(), function, number);
							alertDialog.dismiss();
							if (isSuccess) {
								return;
							}
						}
						else { 
							LogUtil.debug(TAG, "@createSelectCallModeDialog : mobile");
							CallRequester.requestMobileDirectCall(getApplicationContext(), number);
							alertDialog.dismiss();
						} 
					}
				}
				else {
					if (number == null) {
						LogUtil.error(TAG, "@createSelectCallModeDialog : number is null");	
						alertDialog.dismiss();
					}
					else {
						if (which == 0) { // VoIP
							LogUtil.debug(TAG, "@createSelectCallModeDialog : voip");	
							CallRequester.requestVoipCall(getApplicationContext(), number, -1, null);
							alertDialog.dismiss();
						}
						else if (which == 1) {	// callBack
							LogUtil.debug(TAG, "@createSelectCallModeDialog : callback");	
							function = "callback";
							isSuccess = CallRequester.requestIpktsService(getApplicationContext(), function, number);
							alertDialog.dismiss();
							if (isSuccess) {
								return;
							}
						}								
						else if (which == 2) { // callThrough
							LogUtil.debug(TAG, "@createSelectCallModeDialog : callthrough");	
							function = "callthrough";
							isSuccess = CallRequester.requestIpktsService(getApplicationContext(), function, number);
							alertDialog.dismiss();
							if (isSuccess) {
								return;
							}
						}
						else { 
							LogUtil.debug(TAG, "@createSelectCallModeDialog : mobile");	
							CallRequester.requestMobileDirectCall(getApplicationContext(), number);
							alertDialog.dismiss();
						} 
					}	
				}
				// Reached for every choice except a successful callback or callthrough request.
				finish();
			}
		};

		Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(getString(R.string.system_setting_ucs_call_mode));
		if (dialerSettings.isMexFeatureAvailable() && dialerSettings.getCallControlMode().equals(CallControlMode.WOV_MEX)) {
			// The preselected row is the stored preference parsed as an index. With the default
			// "3", row 3 of the Mex list is checked; the plain list defaults to row 0.
			builder.setSingleChoiceItems(R.array.ucs_call_mode_option_ask_mex, Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("ucs_call_mode_mex_pref", "3")), listener); 

			// The dialog is cancelable, so back or an outside tap closes the dialog and the whole
			// activity.
			builder.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					alertDialog.dismiss();
					finish();	
				} 
			});
		}
		else {
			builder.setSingleChoiceItems(R.array.ucs_call_mode_option_ask, Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("ucs_call_mode_pref", "0")), listener); 

			builder.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					alertDialog.dismiss();
					finish();				
				} 
			});
		}

		alertDialog = builder.create();
		// Unlike the other two dialogs, this one can be cancelled, and the listener set above
		// handles that.
		alertDialog.setCancelable(true);
		alertDialog.show();           
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void startCBCTWaiting() {
		// Shows a fresh non-cancelable progress dialog and arms the 10 s timeout. stopCBCTWaiting,
		// or a reply handled in processDialerProgressHandler, removes the timeout; otherwise
		// dismissProgressTask shows the failure dialog.
		LogUtil.debug(TAG, "@startCBCTWaiting : process");
		if (progressDialog != null && progressDialog.isShowing())	progressDialog.dismiss();
		progressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
		progressDialog.setTitle(getString(R.string.waiting_pbx_response));
		progressDialog.setMessage(getString(R.string.waiting));
		progressDialog.setCancelable(false);
		progressDialog.show();

		// The Runnable is posted by reference, so stopCBCTWaiting and onDestroy can remove this
		// exact task with removeCallbacks.
		dialerProgressHandler.postDelayed(dismissProgressTask, CBCT_TIMEOUT_MS);
	}

	private void startDialingMode(Intent intent) {
		// Dispatches without a dialog and acts only on ACTION_NEW_OUTGOING_CALL with a number.
		// Every error path, and every path that does not return early, ends in finish() at the
		// bottom.
		LogUtil.debug(TAG, "@startDialingMode: " + intent);
		
		String action = null;
		if (intent != null) {
			action = intent.getAction();
			if (action != null && action.length() > 0) {
				LogUtil.debug(TAG, "intent.getAction(): " + action);
				if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
					String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
					if (phoneNumber != null) {
						String phoneNumberTrim = phoneNumber.trim();
						LogUtil.debug(TAG, "phoneNumberTrim: " + phoneNumberTrim);
						
						if (phoneNumberTrim != null) {
							String function = null;
							boolean isSuccess = false;
							if (dialerSettings.isMexFeatureAvailable() && dialerSettings.getCallControlMode().equals(CallControlMode.WOV_MEX)) {
								String ucsCallModeValue = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("ucs_call_mode_mex_pref", "3");
								// The busy check comes before any request. No dialog exists here,
								// so the method only shows the snackbar and closes.
								if (TelephonyHelper.getInstance(getApplicationContext()).getSavedPhoneState(getApplicationContext()) != 0) {
									WidgetManager.showSnackBar(DialerActivity.this, getString(R.string.make_call_result_fail), Snackbar.SnackbarDuration.LENGTH_SHORT);
									finish();
									return;
								}

								if ("1".equals(ucsCallModeValue)) {	// callback
									function = "callback";
									isSuccess = CallRequester.requestIpktsService(getApplicationContext(), function, phoneNumberTrim);
									// True keeps the activity alive; false falls out to finish().
									if (isSuccess) {
										return;
									}
								}
								else if ("2".equals(ucsCallModeValue)) {  // callthrough
									function = "callthrough";
									isSuccess = CallRequester.requestIpktsService(getApplicationContext(), function, phoneNumberTrim);
									if (isSuccess) {
										return;
									}
								}
								else if ("3".equals(ucsCallModeValue)) {	// cellular
									CallRequester.requestMobileDirectCall(getApplicationContext(), phoneNumberTrim);
								} 
								else {
									// Values other than "1" to "3" in the Mex list, "0" included,
									// ask the user for a mode, and the method returns without
									// finishing.
									CallRequester.requestCallModeAsk(getApplicationContext(), phoneNumberTrim);
									return;
								}
							}
							else {
								String ucsCallModeValue = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("ucs_call_mode_pref", "0");
								// Default "0" places a VoIP call, then falls through to finish().
								if ("0".equals(ucsCallModeValue)) {	// VoIP
									CallRequester.requestVoipCall(getApplicationContext(), phoneNumberTrim, -1, null);
								}
								else if ("1".equals(ucsCallModeValue)) {	// callback
									function = "callback";
									isSuccess = CallRequester.requestIpktsService(getApplicationContext(), function, phoneNumberTrim);
									if (isSuccess) {								
										return;
									}
								}
								else if ("2".equals(ucsCallModeValue)) { // callthrough
									function = "callthrough";
									isSuccess = CallRequester.requestIpktsService(getApplicationContext(), function, phoneNumberTrim);
									if (isSuccess) {
										return;
									}
								}
								else if ("3".equals(ucsCallModeValue)) {	// cellular
									CallRequester.requestMobileDirectCall(getApplicationContext(), phoneNumberTrim);
								}
								else {  //show select dialog
									CallRequester.requestCallModeAsk(getApplicationContext(), phoneNumberTrim);
									return; 
								}
							}
						}
						else { 
							LogUtil.error(TAG, "phoneNumberTrim is null");
						}
					}
					else {
						LogUtil.error(TAG, "phoneNumber is null");    
					}
				}
				else {
					LogUtil.error(TAG, "invalid intent");
				} 
			}
			else {
				LogUtil.error(TAG, "action is null");
			}
		}
		else {
			LogUtil.error(TAG, "intent.getAction() is null.");
		} 
		finish();
	}

	private void stopCBCTWaiting() {
		// Undoes startCBCTWaiting. Removing the timeout task stops a failure dialog from appearing
		// after a real reply. If the task is not queued, the removal has no effect.
		LogUtil.debug(TAG, "@stopCBCTWaiting : process");
		if (progressDialog != null && progressDialog.isShowing())	progressDialog.dismiss();
		dialerProgressHandler.removeCallbacks(dismissProgressTask);
	}

	/** Handler Method *****************************************************************/

	public static class DialerProgressHandler extends Handler {
		/**
		 * Weak reference, so this static handler does not keep a destroyed activity alive.
		 * clearActivity empties it, and handleMessage then drops messages.
		 */
		private WeakReference<DialerActivity> activityRef;

		public DialerProgressHandler(DialerActivity activity) {
			activityRef = new WeakReference<DialerActivity>(activity);
		}

		private void clearActivity() {
			activityRef.clear();
		}

		/**
		 * Clears the old reference before binding the new activity, so replies go only to the
		 * newest instance.
		 */
		public void setActivity(DialerActivity activity) {
			activityRef.clear();
			activityRef = new WeakReference<DialerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Delivers a message only while an activity is bound. After onDestroy clears the
			// reference, late replies are ignored.
			if (activityRef != null) {
				DialerActivity activity = activityRef.get();
				if (activity != null) {
					activity.processDialerProgressHandler(msg);
				}
			}
		}
	};

	private static class CbctHandler extends Handler {
		/**
		 * Same weak-binding pattern as DialerProgressHandler. It is used only to deliver the
		 * delayed MESSAGE_CBCT_RESULT.
		 */
		private WeakReference<DialerActivity> activityRef;

		public CbctHandler(DialerActivity activity) {
			activityRef = new WeakReference<DialerActivity>(activity);
		}

		private void clearActivity() {
			activityRef.clear();
		}

		public void setActivity(DialerActivity activity) {
			activityRef.clear();
			activityRef = new WeakReference<DialerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (activityRef != null) {
				DialerActivity activity = activityRef.get();
				if (activity != null) {
					activity.processCBCTHandler(msg);
				}
			}
		}
	};

	public void processCBCTHandler(Message msg) {
		// Turns the delayed MESSAGE_CBCT_RESULT into COMMON_MESSAGE_REQ_WEB_TASK for
		// UcPbxManager.commonHandler. It copies "function" and passes "request_info" as "args".
		// Only "callthrough" and "callback" are forwarded; anything else is logged.
		String function	= null;
		String[] reqInfo = null;
		if (msg.what == MESSAGE_CBCT_RESULT) { 
			Bundle buddle = msg.getData();
			function = buddle.getString("function");
			reqInfo = buddle.getStringArray("request_info");

			if (function != null && reqInfo != null) {
				if (function.equals("callthrough")) {
					LogUtil.debug(TAG, "@processCBCTHandler : WEB_TASK_CALL_THROUGH");
					// Returning here leaves the progress dialog up. The queued dismissProgressTask
					// still fires after 10 s and shows the timeout failure.
					if (UcPbxManager.commonHandler == null) {
						LogUtil.error(TAG, "@processCBCTHandler : UCPBXManager.mCommonMsgHandler is null");
						return;
					}
					Message actionMsg = Message.obtain();
					actionMsg.what = UcPbxManager.COMMON_MESSAGE_REQ_WEB_TASK;
					Bundle data = new Bundle();
					data.putString("function", "callthrough");
					data.putStringArray("args", reqInfo);
					actionMsg.setData(data);

					UcPbxManager.commonHandler.sendMessage(actionMsg);
				}
				else if (function.equals("callback")) {
					LogUtil.debug(TAG, "@processCBCTHandler : WEB_TASK_CALL_BACK");
					if (UcPbxManager.commonHandler == null) {
						LogUtil.error(TAG, "@processCBCTHandler : UCPBXManager.mCommonMsgHandler is null");
						return;
					}
					Message actionMsg = Message.obtain();
					actionMsg.what = UcPbxManager.COMMON_MESSAGE_REQ_WEB_TASK;
					Bundle data = new Bundle();
					data.putString("function", "callback");
					data.putStringArray("args", reqInfo);
					actionMsg.setData(data);

					UcPbxManager.commonHandler.sendMessage(actionMsg);
				}
				else {
					LogUtil.error(TAG, "@processCBCTHandler : invalid function");
				}
			}
			else {
				LogUtil.error(TAG, "@processCBCTHandler : function info error");
			}
		}
		else { 
			LogUtil.error(TAG, "@processCBCTHandler : invalid message");
		}
	}

	public void processDialerProgressHandler(Message msg) {
		// Handles replies on dialerProgressHandler. Success and failure both need a non-empty
		// "function" and "response"; if either is missing, the wait ends with a failure snackbar
		// and the activity closes. MESSAGE_CALL_MODE_ASK_CANCEL is exempt because it carries no
		// data.
		int result = msg.what;
 
		Bundle buddle = msg.getData();
		final String function = buddle.getString("function");
		final String response = buddle.getString("response");
		
		if (result != MESSAGE_CALL_MODE_ASK_CANCEL && (TextUtils.isEmpty(function) || TextUtils.isEmpty(response))) {
			LogUtil.error(TAG, "@processDialerProgressHandler : error!!!");
			stopCBCTWaiting();
			WidgetManager.showSnackBar(DialerActivity.this, getString(R.string.ipecsvc_res_fail), Snackbar.SnackbarDuration.LENGTH_SHORT);
			finish();
			return;
		}
		
		if (result == MESSAGE_CBCT_SUCCESS) {			
			LogUtil.debug(TAG, "@processDialerProgressHandler : MESSAGE_CBCT_SUCCESS");
			LogUtil.debug(TAG, "@processDialerProgressHandler : function ["+ function + "] response "+ "[" + response + "]");
			
			// Ends the wait before reacting, so the timeout cannot show a failure dialog over the
			// success path.
			stopCBCTWaiting();

			// Callback only shows a waiting snackbar. Callthrough sets voipConnected and dials the
			// system number from DialRuleInfo if CALL_PHONE is granted. Both then reach finish()
			// at the end.
			if ("callback".equals(function)) {
				WidgetManager.showSnackBar(DialerActivity.this, getString(R.string.call_back_waiting_system_call), Snackbar.SnackbarDuration.LENGTH_SHORT);
			}
			else if ("callthrough".equals(function)) { 
				WidgetManager.showSnackBar(DialerActivity.this, getString(R.string.ipecsvc_res_success), Snackbar.SnackbarDuration.LENGTH_SHORT);
				CallRequester.voipConnected = true;	
				LogUtil.debug(TAG, "@processDialerProgressHandler : getSystemNumber = " + DialRuleInfo.getInstance().getSystemNumber());
				if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ DialRuleInfo.getInstance().getSystemNumber())));
				}
			}
		}
		else if (result == MESSAGE_CBCT_FAIL) {
			LogUtil.error(TAG, "@processDialerProgressHandler : MESSAGE_CBCT_FAIL");					
			LogUtil.error(TAG, "@processDialerProgressHandler : function ["+ function + "] response "+ "[" + response + "]");

			stopCBCTWaiting();

			// The response codes are only logged here; createFailedCBCTDialog maps them to user
			// text.
			if (response.equals("101")) {
				LogUtil.error(TAG, "@processDialerProgressHandler : response message: Auth Fail");
			}
			else if (response.equals("102")) {
				LogUtil.error(TAG, "@processDialerProgressHandler : response message: Access Denied");
			}
			else if (response.equals("103")) {
				LogUtil.error(TAG, "@processDialerProgressHandler : response message: Call Restricted");
			}
			else if (response.equals("104")) {
				LogUtil.error(TAG, "@processDialerProgressHandler : response message: NOK Etc.");
			}
			else if (response.equals("105")) {
				LogUtil.error(TAG, "@processDialerProgressHandler : response message: Parameter Error");
			}
			else if (response.equals("199")) {
				LogUtil.error(TAG, "@processDialerProgressHandler : response message: Unknown Error");
			}
			else {
				LogUtil.info(TAG, "@processDialerProgressHandler : response message: " + response);
			}

			// Shows the failure dialog unless the task is in the background. The early return
			// keeps the finish() at the end from closing the activity before the user presses OK.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext())) {
						LogUtil.error(TAG, "@processDialerProgressHandler : task is background state -> do not show dialog");
						finish();
					}
					else {
						createFailedCBCTDialog(function, response);
					}
				}
			});
			return;
		}
		else if (result == MESSAGE_CALL_MODE_ASK_CANCEL) {
			LogUtil.error(TAG, "@processDialerProgressHandler : MESSAGE_CALL_MODE_ASK_CANCEL");	
			// With no dialog showing, this returns without finishing and leaves the activity open.
			// Otherwise the dialog is dismissed and the activity closes.
			if (alertDialog == null || !alertDialog.isShowing()) {
				return;
			}
			alertDialog.dismiss();
		}
		else {
			// Unknown what-codes still end the wait and close the activity.
			LogUtil.error(TAG, "@processDialerProgressHandler : invalid result");
			stopCBCTWaiting();
		}
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtil.debug(TAG, "@onConfigurationChanged : process");
		// Any orientation other than landscape or portrait, such as undefined, closes the
		// activity.
		if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE && newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
			// neither landscape nor portrait
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.debug(TAG, "@onCreate");
		// The static handlers are bound to this instance before any branch below can post to them
		// or arm the timeout.
		super.onCreate(savedInstanceState);
		WidgetManager.applyStatusBarColor(getWindow());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialer);

		// The first instance creates each handler; later instances reuse it and re-point its weak
		// reference here.
		if (cbctHandler == null) {
			cbctHandler = new CbctHandler(this);
		}
		else {
			cbctHandler.setActivity(this);
		} 

		if (dialerProgressHandler == null) {
			dialerProgressHandler = new DialerProgressHandler(this);
		} 
		else {
			dialerProgressHandler.setActivity(this);
		}
		
		callIntent = getIntent();
		dialerSettings = VersionConfig.getInstance(getApplicationContext());

		// Both flags are reset on every launch. A successful callthrough later sets voipConnected
		// to true.
		CallRequester.voipConnected = false;
		CallRequester.mobileCallStarted = false;

		if (callIntent != null) {
			String action = callIntent.getAction();
			if (action != null && action.length() > 0) {
				LogUtil.debug(TAG, "@onCreate : getAction(): " + action);
				if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
					// "mobile_dialer_pref" defaults to true here. "ucs_dialer_pref" value "0"
					// dials directly, "1" asks for confirmation, and its default "2" logs an error
					// and closes.
					if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("mobile_dialer_pref", true)) {
						PhoneService.isTelephonyCallAutoReject(getApplicationContext());
						final String dialerValue = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("ucs_dialer_pref", "2");
						if ("0".equals(dialerValue)) {
							startDialingMode(callIntent);
						}
						else if ("1".equals(dialerValue)) {
							createCheckDialOnUcsDialog();
						}
						else {
							LogUtil.error(TAG, "@onCreate : invalid dialer option!!!");
							finish();
						}
					}
					else {
						LogUtil.error(TAG, "@onCreate : mobile dialer option oam value is disable!!!");
						finish();
					}
				}
				else if (action.equals(ACTION_CBCT_RESULT)) {
					// Waiting starts first, so the timeout is armed before the request goes out.
					// The request reaches cbctHandler 1000 ms later and is then forwarded to
					// UcPbxManager.
					startCBCTWaiting();
					String function	= callIntent.getStringExtra("function");
					String[] reqInfo = callIntent.getStringArrayExtra("request_info");

					Message msg = Message.obtain();
					Bundle buddle = new Bundle();
					buddle.putString("function", function);
					buddle.putStringArray("request_info", reqInfo);
					msg.what = MESSAGE_CBCT_RESULT;
					msg.setData(buddle);

					cbctHandler.sendMessageDelayed(msg, 1000);
				}
				else if(action.equals(ACTION_CALL_MODE_ASK)) {
					String number = callIntent.getStringExtra("number");
					createSelectCallModeDialog(number);
				}
			}
			else {
				LogUtil.warn(TAG, "@onCreate : action is null");
			}	       
		}
		else {
			LogUtil.warn(TAG, "@onCreate : mIntent.getAction() is null.");
		}
	
		// Registered here and removed in onDestroy.
		ActivityStackManager.getInstance().addSubActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Order matters: remove the timeout task, dismiss any showing dialogs, then drop queued
		// replies and unbind both static handlers so late messages are ignored.
		LogUtil.debug(TAG, "@onDestroy");
		super.onDestroy();

		if (dialerProgressHandler != null) {
			dialerProgressHandler.removeCallbacks(dismissProgressTask);
		}

		if (alertDialog != null && alertDialog.isShowing())	alertDialog.dismiss();
		if (progressDialog != null && progressDialog.isShowing())	progressDialog.dismiss();

		if (dialerProgressHandler != null) {
			dialerProgressHandler.removeMessages(MESSAGE_CBCT_FAIL);
			dialerProgressHandler.removeMessages(MESSAGE_CBCT_SUCCESS);
			dialerProgressHandler.removeMessages(MESSAGE_CALL_MODE_ASK_CANCEL);
			dialerProgressHandler.clearActivity();
		}

		if (cbctHandler != null) {
			cbctHandler.removeMessages(MESSAGE_CBCT_RESULT);
			cbctHandler.clearActivity();
		}
		
		ActivityStackManager.getInstance().removeSubActivity(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes getIntent return the new intent, and callIntent follows it. Routing
		// mirrors onCreate, but the handlers are not rebound and the call flags are not reset.
		super.onNewIntent(intent);
		setIntent(intent);
		callIntent = getIntent();

		String action = callIntent.getAction();
		LogUtil.debug(TAG, "@onNewIntent : action = " + action);
		// A null action returns and leaves the current state and dialogs as they are.
		if (action == null) {
			LogUtil.error(TAG, "@onNewIntent : action is null");
			return;
		}

		if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			// "mobile_dialer_pref" is read here with a default of false, so an unset preference
			// closes the activity.
			if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("mobile_dialer_pref", false)) {
				PhoneService.isTelephonyCallAutoReject(getApplicationContext());
				String dialerValue = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("ucs_dialer_pref", "2");
				if ("0".equals(dialerValue)) {
					startDialingMode(callIntent);
				}
				else if ("1".equals(dialerValue)) {
					createCheckDialOnUcsDialog();
				}
				else {
					LogUtil.error(TAG, "@onNewIntent : invalid dialer option!!!");
					finish();
				}
			}
			else {
				LogUtil.error(TAG, "@onNewIntent : mobile dialer option oam value is disable!!!");
				finish();
			}
		}
		else if (action.equals(ACTION_CBCT_RESULT)) {
			// Same sequence as onCreate: start waiting and arm the timeout, then hand the request
			// to cbctHandler after 1000 ms.
			startCBCTWaiting();
			String function = callIntent.getStringExtra("function");
			String[] reqInfo = callIntent.getStringArrayExtra("request_info");

			Message msg = Message.obtain();
			Bundle buddle = new Bundle();
			buddle.putString("function", function);
			buddle.putStringArray("request_info", reqInfo);
			msg.what = MESSAGE_CBCT_RESULT;
			msg.setData(buddle);

			cbctHandler.sendMessageDelayed(msg, 1000);
		}
		else if (action.equals(ACTION_CALL_MODE_ASK)) {
			String number = callIntent.getStringExtra("number");
			createSelectCallModeDialog(number);
		}
	}

	@Override
	protected void onPause() {
		LogUtil.debug(TAG, "@onPause : is finishing ? [" + isFinishing() + "]");
		super.onPause();
	}

	@Override
	protected void onRestart() {
		LogUtil.debug(TAG, "@onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		LogUtil.debug(TAG, "@onResume");
		super.onResume(); 
	}

	@Override
	protected void onStart() {
		LogUtil.debug(TAG, "@onStart");
		super.onStart();
		// When keep-alive is enabled, asks KeepAliveService to leave power-save mode after 1 s,
		// passing the application context as obj.
		if (KeepAliveService.isKeepAliveEnabled) {
			if (KeepAliveService.keepAliveHandler != null) {
				Message msg = Message.obtain();
				msg.what = KeepAliveService.MSG_STOP_POWER_SAVE;
				msg.obj = getApplicationContext();
				KeepAliveService.keepAliveHandler.sendMessageDelayed(msg, 1000);
			}
			else { 
				LogUtil.error(TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
			} 
		} 
	}

	@Override
	protected void onStop() {
		LogUtil.debug(TAG, "@onStop");
		super.onStop();
		// Only when the whole app task has gone to the background, asks KeepAliveService to enter
		// power-save mode after 1 s. This pairs with the request in onStart.
		if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext())) {
			if (KeepAliveService.keepAliveHandler != null) {
				Message msg = Message.obtain();
				msg.what = KeepAliveService.MSG_START_POWER_SAVE;
				msg.obj = getApplicationContext();
				KeepAliveService.keepAliveHandler.sendMessageDelayed(msg, 1000);
			}
			else { 
				LogUtil.error(TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
			}
		}  
	}
}
