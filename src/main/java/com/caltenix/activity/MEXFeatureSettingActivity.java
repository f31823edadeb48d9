/*
 * Settings screen whose two checkboxes switch a server-side feature and voicemail forwarding on
 * and off through MexManager. When launched with the matching preferences URI, onCreate loads the
 * checkboxes, shows a blocking progress dialog, queues 10-second timeout messages and asks
 * MexManager for both current states. Each checkbox click queues its own timeout and sends an on
 * or off request. A static ActivityHandler, holding the current instance weakly, passes every
 * message to handleMessage. Messages 1 to 4 are timeouts, while 11 to 16 carry "function" and
 * "code" strings. handleMessage closes the dialog, sets or reverts the checkboxes from the code,
 * cancels the matching timeout and shows a snackbar on failure. onStart and onStop ask
 * KeepAliveService to stop or start power saving.
 */
package com.caltenix.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.caltenix.R;
import com.caltenix.debug.DebugLogger;
import com.caltenix.mex.MexManager;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.nispok.snackbar.Snackbar;

import java.lang.ref.WeakReference;

/**
 * Suppresses warnings because PreferenceActivity's addPreferencesFromResource and findPreference
 * are deprecated framework methods.
 */
@SuppressWarnings("deprecation")
public class MEXFeatureSettingActivity extends PreferenceActivity implements
		OnPreferenceClickListener {
	private static final String TAG="MEXFeatureSettingActivity";
	
	/**
	 * Timeout codes 1 to 4 sit apart from the reply codes 11 to 16 handled below, so both kinds
	 * share one handler queue without clashing.
	 */
	private static final int WHAT_MEX_ONOFF_TIMEOUT = 1;
	private static final int WHAT_MEX_GET_TIMEOUT = 2;
	private static final int WHAT_VMFWD_ONOFF_TIMEOUT = 3;
	private static final int WHAT_VMFWD_GET_TIMEOUT = 4;
	
	/**
	 * Both stay null unless onCreate received the preferences URI, yet handleMessage reads them
	 * when handling timeouts 1 and 3 and replies 11 to 14.
	 */
	private CheckBoxPreference mexFeaturePref;  
	private CheckBoxPreference	voicemailFwdPref;
	/**
	 * Only one dialog is kept: each new request dismisses a showing one before replacing it, and
	 * every handled message dismisses it.
	 */
	private ProgressDialog mProgressDialog;
	private MexManager mexManager;
	/**
	 * Static so it outlives one instance; a recreated activity reattaches to the same handler and
	 * still receives replies and timeouts already queued on it.
	 */
	public static ActivityHandler handler;
	/**
	 * Ten seconds before an unanswered request is treated as failed.
	 */
	private static final int TIMEOUT_MILLIS = 10000;	
		
	// Forwards server responses and request timeouts to the current activity instance
	public static class ActivityHandler extends Handler {
		/**
		 * A weak reference, so a queued delayed message does not keep a destroyed activity alive;
		 * messages arriving when no instance is reachable are dropped.
		 */
		private WeakReference<MEXFeatureSettingActivity> activityRef;

		public ActivityHandler(MEXFeatureSettingActivity activity) {
			this.activityRef = new WeakReference<MEXFeatureSettingActivity>(activity);
		}

		/**
		 * Called from onDestroy so that later messages find no target.
		 */
		private void clearActivity() {
			this.activityRef.clear();
		}

		/**
		 * Rebinds to the newest instance; the earlier one stops receiving messages from then on.
		 */
		public void attachActivity(MEXFeatureSettingActivity activity) {
			this.activityRef.clear();
			this.activityRef = new WeakReference<MEXFeatureSettingActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef != null) {
				MEXFeatureSettingActivity activity = activityRef.get();
				if (activity != null) {
					activity.handleMessage(msg);
				}
			}
		}
	}
	
	/**
	 * Every message, including an unknown code, first closes the progress dialog. Timeouts undo
	 * the toggle the user just made and report an error. Replies read "function" and "code" from
	 * the Bundle, set the checkbox from the code and cancel the matching timeout.
	 */
	private void handleMessage(Message msg) {
		DebugLogger.LogUtil.debug(TAG, "@mHandler.handleMessage : msg [" + msg.what + "]");
		
			String msgString = "";
			
			if (mProgressDialog != null) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
			
			switch (msg.what) {
			// The click already flipped the checkbox, so with no reply the flip is inverted back:
			// unchecked to checked by the click, then back to unchecked here.
			case WHAT_MEX_ONOFF_TIMEOUT:
				DebugLogger.LogUtil.error(TAG, "@mHandler.handleMessage : MESSAGE_TIMEOUT_FOR_MEX_ONOFF");
				if (mexFeaturePref.isChecked() == false) {
					mexFeaturePref.setChecked(true);
				} else {
					mexFeaturePref.setChecked(false);
				}
                msgString = getString(R.string.mex_error_set_value);
				WidgetManager.showSnackBar(this, msgString, Snackbar.SnackbarDuration.LENGTH_SHORT);
				break;

			// A missing status leaves the checkbox as it is; only the error is shown.
			case WHAT_MEX_GET_TIMEOUT:
				DebugLogger.LogUtil.error(TAG, "@mHandler.handleMessage : MESSAGE_TIMEOUT_FOR_MEX_GET");                
                msgString = getString(R.string.mex_error_get_status);
                WidgetManager.showSnackBar(this, msgString, Snackbar.SnackbarDuration.LENGTH_SHORT);
				break;

			case WHAT_VMFWD_ONOFF_TIMEOUT:
				DebugLogger.LogUtil.error(TAG, "@mHandler.handleMessage : MESSAGE_TIMEOUT_FOR_MEX_VMFWD_ONOFF");
				if (voicemailFwdPref.isChecked() == false) {
					voicemailFwdPref.setChecked(true);
				} else {
					voicemailFwdPref.setChecked(false);
				}
                msgString = getString(R.string.mex_error_set_value);
				WidgetManager.showSnackBar(this, msgString, Snackbar.SnackbarDuration.LENGTH_SHORT);
				break;

			case WHAT_VMFWD_GET_TIMEOUT:
				DebugLogger.LogUtil.error(TAG, "@mHandler.handleMessage : MESSAGE_TIMEOUT_FOR_MEX_VMFWD_GET");                
                msgString = getString(R.string.mex_error_get_status);
				WidgetManager.showSnackBar(this, msgString, Snackbar.SnackbarDuration.LENGTH_SHORT);
				break;

			// Reply to the feature on/off request. Unlike the other replies, a null Bundle just
			// falls through to break, so the timeout is not removed here.
			case 11: {
				Bundle bundle = msg.getData();
				String function = null;
				String code = null;
				if (bundle != null) {
					function = bundle.getString("function");
					code = bundle.getString("code");
					DebugLogger.LogUtil.debug(TAG, "@mHandler.handleMessage : MESSAGE_RESPONSE_FOR_MEX_ONOFF function = " + function);
					DebugLogger.LogUtil.debug(TAG, "@mHandler.handleMessage : MESSAGE_RESPONSE_FOR_MEX_ONOFF code = " + code);

					if ("svcmex_ON".equals(function)) {
						// On "120" the requested checked state is kept. Any other code reverts the
						// click by inverting the current state and shows a snackbar, with "108"
						// choosing the field-disabled text instead of the generic one.
						if ("120".equals(code)) {
							mexFeaturePref.setChecked(true);
						} else {
	                		if(mexFeaturePref.isChecked() == true) {
	                			mexFeaturePref.setChecked(false);
	                		} else {
	                			mexFeaturePref.setChecked(true);
	                		}
	                		
	                		if ("108".equals(code) == false) {
	                        	msgString = getString(R.string.mex_error_set_value);
	                        } else {
	                        	msgString = getString(R.string.mex_error_pgm_auth_field_disable);
	                        }
							WidgetManager.showSnackBar(this, msgString, Snackbar.SnackbarDuration.LENGTH_SHORT);
						}
					} else if ("svcmex_OFF".equals(function)) {
						// Same pattern for the off request, with "121" as the accepted code.
						if ("121".equals(code)) {
							mexFeaturePref.setChecked(false);
						} else {
							if(mexFeaturePref.isChecked() == true) {
								mexFeaturePref.setChecked(false);
							} else {
								mexFeaturePref.setChecked(true);
							}
							
							if ("108".equals(code) == false) {
                            	msgString = getString(R.string.mex_error_set_value);
                            } else {
                            	msgString = getString(R.string.mex_error_pgm_auth_field_disable);
                            }
                            WidgetManager.showSnackBar(this, msgString, Snackbar.SnackbarDuration.LENGTH_SHORT); 
						}
					}
					// Removes every queued WHAT_MEX_ONOFF_TIMEOUT, so several quick clicks are all
					// cancelled by one reply. It runs for any function value, even one matching
					// neither branch.
					handler.removeMessages(WHAT_MEX_ONOFF_TIMEOUT);
				}
			}
				break;

			// Voicemail forwarding on/off reply. A null Bundle returns early and leaves its
			// timeout queued, so the revert and error will still follow.
			case 13: {
				Bundle bundle = msg.getData();				
                String function = null;
                String code = null;
				if (bundle == null) {
					return;
				}
				function = bundle.getString("function");
				code = bundle.getString("code");
				DebugLogger.LogUtil.debug(TAG, "@mHandler.handleMessage : MESSAGE_RESPONSE_FOR_MEX_VMFWD_ONOFF function = " + function);
				DebugLogger.LogUtil.debug(TAG, "@mHandler.handleMessage : MESSAGE_RESPONSE_FOR_MEX_VMFWD_ONOFF code = " + code);

				if ("svcvm_ON".equals(function)) {
					if ("120".equals(code)) {
						voicemailFwdPref.setChecked(true);
					} else {
						if (voicemailFwdPref.isChecked() == true) {
							voicemailFwdPref.setChecked(false);
						} else {
							voicemailFwdPref.setChecked(true);
						}
						
						// Failure text: "106" gives the field-disabled message, "107" the no-group
						// message, and anything else the generic set error.
						if ("106".equals(code) == false) {
                        	if ("107".equals(code) == false) {
								msgString = getString(R.string.mex_error_set_value);
							} else {
								msgString = getString(R.string.mex_error_no_vm_group);
							}
                        } else {
                        	msgString = getString(R.string.mex_error_pgm_auth_field_disable);
                        }
                        WidgetManager.showSnackBar(this, msgString, Snackbar.SnackbarDuration.LENGTH_SHORT); 
					}
				} else if ("svcvm_OFF".equals(function)) {
					if ("121".equals(code)) {
						voicemailFwdPref.setChecked(false);
					} else {
						if (voicemailFwdPref.isChecked() == true) {
							voicemailFwdPref.setChecked(false);
						} else {
							voicemailFwdPref.setChecked(true);
						}
						
						if ("106".equals(code) == false) {
                        	if ("107".equals(code) == false) {
								msgString = getString(R.string.mex_error_set_value);
							} else {
								msgString = getString(R.string.mex_error_no_vm_group);
							}
                        } else {
                        	msgString = getString(R.string.mex_error_pgm_auth_field_disable);
                        }                       
                        WidgetManager.showSnackBar(this, msgString, Snackbar.SnackbarDuration.LENGTH_SHORT); 
					}
				}
				// Cancels all pending voicemail on/off timeouts, even when the function was
				// neither on nor off.
				handler.removeMessages(WHAT_VMFWD_ONOFF_TIMEOUT);
			}
				break;

			// Feature status reply. "122" checks the box, "123" unchecks it, and any other code
			// keeps the current state and shows the get error.
			case 12: {
				Bundle bundle = msg.getData();
				String function = null;
				String code = null;
				if (bundle == null) {
					return;
				}
				function = bundle.getString("function");
				code = bundle.getString("code");
				DebugLogger.LogUtil.debug(TAG, "@mHandler.handleMessage : MESSAGE_RESPONSE_FOR_MEX_GET function = " + function);
				DebugLogger.LogUtil.debug(TAG, "@mHandler.handleMessage : MESSAGE_RESPONSE_FOR_MEX_GET code = " + code);

				if ("svcmex_GET".equals(function)) {
					if ("122".equals(code)) {
						mexFeaturePref.setChecked(true);
					} else if("123".equals(code)) {
						mexFeaturePref.setChecked(false);
					} else {
						msgString = getString(R.string.mex_error_get_status);
						WidgetManager.showSnackBar(this, msgString, Snackbar.SnackbarDuration.LENGTH_SHORT);
					}
				}
				// Cancels the status timeout queued in onCreate so it cannot show a second error
				// later.
				handler.removeMessages(WHAT_MEX_GET_TIMEOUT);
			}
				break;

			// Voicemail forwarding status, decoded as in case 12 but keyed on "svcvm_GET" and
			// cancelling WHAT_VMFWD_GET_TIMEOUT.
			case 14: {

				Bundle bundle = msg.getData();
				String function = null;
				String code = null;
				if (bundle == null) {
					return;
				}
				function = bundle.getString("function");
				code = bundle.getString("code");
				DebugLogger.LogUtil.debug(TAG, "@mHandler.handleMessage : MESSAGE_RESPONSE_FOR_MEX_VMFWD_GET function = " + function);
				DebugLogger.LogUtil.debug(TAG, "@mHandler.handleMessage : MESSAGE_RESPONSE_FOR_MEX_VMFWD_GET code = " + code);

				if ("svcvm_GET".equals(function)) {
					if ("122".equals(code)) {
						voicemailFwdPref.setChecked(true);
					} else if("123".equals(code)){
						voicemailFwdPref.setChecked(false);
					} else {
						msgString = getString(R.string.mex_error_get_status);
						WidgetManager.showSnackBar(this, msgString, Snackbar.SnackbarDuration.LENGTH_SHORT);
					}
				}
				handler.removeMessages(WHAT_VMFWD_GET_TIMEOUT);
			}
				break;

			// Replies 15 and 16 are only logged. They change no preference and cancel no timeout,
			// though the dialog was still dismissed above.
			case 15: {
				Bundle bundle = msg.getData();				
                String function = null;
                String code = null;
				if (bundle == null) {
					return;
				}
				
				function = bundle.getString("function");
				code = bundle.getString("code");
				DebugLogger.LogUtil.debug(TAG, "@mHandler.handleMessage : MESSAGE_RESPONSE_FOR_MEX_TRANSFER function = " + function);
				DebugLogger.LogUtil.debug(TAG, "@mHandler.handleMessage : MESSAGE_RESPONSE_FOR_MEX_TRANSFER code = " + code);

			}
				break;

			case 16: {
				Bundle bundle = msg.getData();				
                String function = null;
                String code = null;
				if (bundle == null) {
					return;
				}
				
				function = bundle.getString("function");
				code = bundle.getString("code");
				DebugLogger.LogUtil.debug(TAG, "@mHandler.handleMessage : MESSAGE_RESPONSE_FOR_MEX_CALL function = " + function);
				DebugLogger.LogUtil.debug(TAG, "@mHandler.handleMessage : MESSAGE_RESPONSE_FOR_MEX_CALL code = " + code);
				
			}
				break;

			default:
				DebugLogger.LogUtil.debug(TAG, "@mHandler.handleMessage : unknown msg [" + msg.what + "]");
				break;
			}						
	}
	
	/**
	 * Strips padding and margins around the preference list and applies the custom divider and
	 * selector. The cast of the list's parent throws ClassCastException unless it is a
	 * LinearLayout. The themed getDrawable overload exists from API 21, hence the target
	 * annotation.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void setPreferenceLayoutFit() {
		DebugLogger.LogUtil.debug(TAG,  "@setPreferenceLayoutFit : process");

		getListView().setPadding(0, 0, 0, 0);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);

        LinearLayout linearLayout = (LinearLayout) getListView().getParent();
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setPadding(0, 0, 0, 0);  
        linearLayout.requestLayout();

		getListView().setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider, getApplicationContext().getTheme()));     		
		getListView().setDividerHeight(1);
		getListView().setSelector(R.drawable.list_selector_background);
	} 
	 	 	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		DebugLogger.LogUtil.debug(TAG, "@onConfigurationChanged : process");
		super.onConfigurationChanged(newConfig);
		// Any orientation other than landscape or portrait, such as undefined, closes the screen.
		if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE && 
				newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DebugLogger.LogUtil.info(TAG, "@onCreate : process instance [" + this.toString() + "]");
		
		WidgetManager.applyStatusBarColor(getWindow());
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// The first instance creates the shared handler; later ones reattach to it and keep its
		// queued messages.
		if(handler == null) {
			handler = new ActivityHandler(this);
        } else {
   			handler.attachActivity(this);
		}	
		
		setPreferenceLayoutFit();
		
		Uri data = null;
		String prefUriString = null;
		if(getIntent() != null) {
			data = getIntent().getData();		
			if (data != null) {
				prefUriString = data.toString();
			}
		}
		
		mexManager = MexManager.getInstance(getApplicationContext());

		// Only this exact URI string loads the preferences and starts the status queries. Any
		// other or missing URI leaves an empty screen and sends no request.
		if (prefUriString != null) {
			if(prefUriString.equals("preferences://pref_mex_option_setting")) {
				addPreferencesFromResource(R.xml.pref_mex_option_setting);	

				mexFeaturePref = (CheckBoxPreference) findPreference("mex_feature_onoff_pref");
				mexFeaturePref.setOnPreferenceClickListener(this);

				voicemailFwdPref = (CheckBoxPreference) findPreference("mex_voicemail_fwd_onoff_pref");
				voicemailFwdPref.setOnPreferenceClickListener(this);
						
				// Both status timeouts are queued before the requests go out. One dialog covers
				// both queries, and whichever reply or timeout arrives first dismisses it.
				handler.sendEmptyMessageDelayed(WHAT_MEX_GET_TIMEOUT, TIMEOUT_MILLIS);
				handler.sendEmptyMessageDelayed(WHAT_VMFWD_GET_TIMEOUT, TIMEOUT_MILLIS);

				 if (mProgressDialog != null) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				 }
				
				 mProgressDialog = new ProgressDialog(this); 
				 mProgressDialog.setTitle(getString(R.string.request_server));
				 mProgressDialog.setMessage(getString(R.string.waiting));
				 mProgressDialog.setCancelable(false);		 
				 mProgressDialog.show();		
				 
				 // The false argument is passed unchanged to MexManager for both status queries.
				 mexManager.requestMexStatus(getApplicationContext(), false);
				 mexManager.requestVoicemailStatus(getApplicationContext(), false);
			} 
		}
				
		// Registered with the stack manager here and removed again in onDestroy.
		ActivityStackManager.getInstance().addSubActivity(this);		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		DebugLogger.LogUtil.info(TAG, "@onDestroy : process instance [" + this.toString() + "]");
		
		// Dismissing a dialog that is already hidden does nothing, so no isShowing check is needed
		// here.
		if(mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		// Only the instance the handler currently points to clears the queue. If a newer instance
		// has already reattached, its pending replies and timeouts are left alone.
		if(handler != null && handler.activityRef.get() == this) {
			handler.removeMessages(11);
			handler.removeMessages(12);
			handler.removeMessages(13);
			handler.removeMessages(14);
			handler.removeMessages(15);
			handler.removeMessages(16);
			handler.removeMessages(WHAT_MEX_ONOFF_TIMEOUT);
			handler.removeMessages(WHAT_MEX_GET_TIMEOUT);
			handler.removeMessages(WHAT_VMFWD_ONOFF_TIMEOUT);
			handler.removeMessages(WHAT_VMFWD_GET_TIMEOUT);
			handler.clearActivity();
		}
		
		ActivityStackManager.getInstance().removeSubActivity(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The home arrow enabled in onCreate simply closes this screen.
			finish();
		}
		// Every item is reported as handled, including ones other than home.
		return true;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();		
		
		DebugLogger.LogUtil.debug(TAG, "@onPreferenceClick : key [" + key + "]");

		if("mex_feature_onoff_pref".equals(key)) {			
				
			// The timeout is queued before the request. Each click adds one, and a single reply
			// removes them all.
			handler.sendEmptyMessageDelayed(WHAT_MEX_ONOFF_TIMEOUT, TIMEOUT_MILLIS);
			if(mProgressDialog != null) {
				if(mProgressDialog.isShowing())
					mProgressDialog.dismiss();
			}	
			
			mProgressDialog = new ProgressDialog(this); 
			mProgressDialog.setTitle(getString(R.string.request_server));
			mProgressDialog.setMessage(getString(R.string.waiting));
			mProgressDialog.setCancelable(false);		 
		    mProgressDialog.show();
			
			// A CheckBoxPreference toggles and persists its value before this listener runs, so
			// this reads the newly requested state, for example true right after checking the box.
			final boolean value = preference.getSharedPreferences().getBoolean(key, false);			
			
			if(value == true) {
				mexManager.requestMexOnOff(getApplicationContext(), true);
			} else {
				mexManager.requestMexOnOff(getApplicationContext(), false);
			}
		} else if("mex_voicemail_fwd_onoff_pref".equals(key)) {	
			// Same sequence for voicemail forwarding, with its own timeout code so the two
			// requests are tracked separately.
			handler.sendEmptyMessageDelayed(WHAT_VMFWD_ONOFF_TIMEOUT, TIMEOUT_MILLIS);
			if(mProgressDialog != null) {
				if(mProgressDialog.isShowing())
					mProgressDialog.dismiss();
			}
			
			mProgressDialog = new ProgressDialog(this); 
			mProgressDialog.setTitle(getString(R.string.request_server));
			mProgressDialog.setMessage(getString(R.string.waiting));
			mProgressDialog.setCancelable(false);		 
		    mProgressDialog.show();
			
			final boolean value = preference.getSharedPreferences().getBoolean(key, false);			
			
			if(value == true) {
				mexManager.requestVoicemailOnOff(getApplicationContext(), true);
			} else {
				mexManager.requestVoicemailOnOff(getApplicationContext(), false);
			}
		}		
		return true;
	}
	
	@Override
	protected void onStart() {
		DebugLogger.LogUtil.info(TAG, "@onStart");
		super.onStart();

		// When keep-alive is enabled, asks its handler to leave power saving after a 1-second
		// delay, passing the application context in obj.
		if (KeepAliveService.isKeepAliveEnabled) {
			if(KeepAliveService.keepAliveHandler != null) {
			   	Message newMessage = Message.obtain(null, KeepAliveService.MSG_STOP_POWER_SAVE);
			   	newMessage.obj = (Object) getApplicationContext();
			   	KeepAliveService.keepAliveHandler.sendMessageDelayed(newMessage, 1000);
			} else {
			   	DebugLogger.LogUtil.error(TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
			}
		}
	}

	@Override
	protected void onStop() {
		DebugLogger.LogUtil.debug(TAG, "@onStop : process");
		super.onStop();
		
		// Power saving is requested only when TaskManager reports the task as being in the
		// background, again after a 1-second delay.
		if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext())) {
			if(KeepAliveService.keepAliveHandler != null) {
			    Message newMessage = Message.obtain(null, KeepAliveService.MSG_START_POWER_SAVE);
			    newMessage.obj = (Object) getApplicationContext();
				KeepAliveService.keepAliveHandler.sendMessageDelayed(newMessage, 1000);
			} else {
				DebugLogger.LogUtil.error(TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
			}
		}
	}
}
