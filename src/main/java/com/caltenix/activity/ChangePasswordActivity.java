/*
 * Lets the user set a new password under policy rules read from default shared preferences,
 * recolouring a list of rule hints as the new password is typed. When OK is pressed with two
 * matching entries, the password is kept in mStrPasswordNew, a five-second failure message is
 * posted to the static timeoutHandler, a progress dialog is shown, and the request goes to the
 * SIPService or UcPbxManager handler depending on the client type. The outcome comes back to
 * timeoutHandler as MESSAGE_PASSWORD_CHANGE_IND or MESSAGE_PASSWORD_CHANGE_IND_STD and is
 * processed by handleChangePasswordMessage. On success that method stores the password locally and
 * finishes the screen; on failure it shows an error alert. The handler is static and holds the
 * screen only weakly: onCreate points it at the current instance and onDestroy detaches it.
 */
package com.caltenix.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.PhoneService;
import com.caltenix.service.SIPService;
import com.caltenix.uc.pbx.UcPbxManager;
import com.caltenix.util.CharsetUtil;
import com.nispok.snackbar.Snackbar;

import java.lang.ref.WeakReference;

import account.CommonPrefs;
import account2.LoginPreferences;
import account2.VersionConfig;

public class ChangePasswordActivity extends Activity {
	private static final String TAG = "ChangePasswordActivity";
	/**
	 * Posted with a TIMEOUT_DELAY_MS delay when a request is sent and removed when a result
	 * arrives. If it fires first, a generic failure alert is shown. Its value 0 must stay distinct
	 * from the result codes 10 and 11, because all three share timeoutHandler.
	 */
	private static final int MESSAGE_FAILED_PASSWORD_CHANGE = 0x0;
	/**
	 * 5000 ms gives five seconds to wait for a result before the timeout message fires.
	 */
	private static final int TIMEOUT_DELAY_MS = 5000;
	/**
	 * Result message codes that other components can post to the public static timeoutHandler. The
	 * outcome is an int under the bundle key "result", where 0 means success.
	 */
	public static final int MESSAGE_PASSWORD_CHANGE_IND = 10;
	public static final int MESSAGE_PASSWORD_CHANGE_IND_STD = 11;
	
	/**
	 * Set only when OK is pressed and both fields match. It is read later, when a success result
	 * arrives, so edits made after sending do not change what is persisted.
	 */
	private String mStrPasswordNew;
	
	/**
	 * Holds at most one error alert; any alert still showing is dismissed before a new one is
	 * created.
	 */
	private AlertDialog mAlertDialog = null;
	/**
	 * Assigned in onCreate before setViewComponents runs. Its client type picks the handler a
	 * request is sent to and the services notified on success.
	 */
	private VersionConfig serviceLevel;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Static, so one handler outlives each activity instance and receives results posted after a
	 * recreation; it always delivers to whichever instance was last bound.
	 */
	public static WeakActivityHandler timeoutHandler;
	
	/**
	 * Weak reference so the static handler does not keep a finished activity alive. Messages that
	 * arrive after the reference is cleared or collected are dropped silently.
	 */
	public static class WeakActivityHandler extends Handler {
		private WeakReference<ChangePasswordActivity> activityRef;
		public WeakActivityHandler(ChangePasswordActivity activity){
			activityRef = new WeakReference<ChangePasswordActivity>(activity);
		}
		
		/**
		 * Clears the old reference before replacing it, so pending messages are delivered to the
		 * new instance.
		 */
		public void setActivity(ChangePasswordActivity activity) {
			activityRef.clear();
			activityRef = new WeakReference<ChangePasswordActivity>(activity);
		}
		
		/**
		 * After this call get() returns null, so handleMessage ignores any further messages.
		 */
		private void clearActivity(){
			activityRef.clear();
		}
		
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler constructor used in onCreate binds to the main looper, so
			// this runs on the UI thread and may touch dialogs directly.
			super.handleMessage(msg);
			if(activityRef != null){
				ChangePasswordActivity activity = activityRef.get();
				if(activity != null){
					activity.handleChangePasswordMessage(msg);
				}
			}
		}
	}
	
	// Special characters allowed in a password
	private String getSpecialCharRule() {
		// The empty default means no list of allowed characters is appended to the
		// special-character hint.
		return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("password_available_special_char_pref", "");
	}
	
	// Minimum password length
	private int getMinPasswordLength() {
		// The default of 1 means that, without a stored policy, any non-empty password turns the
		// length hint gray.
		return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("password_min_length_pref", 1);
	}
	
	// Password must include an alphabet character
	private boolean isAlphabetRequired() {
		return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("password_es_alpha_set_pref", false);
	}
	
	// Password must include a numeric character
	private boolean isNumberRequired() {
		return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("password_es_number_set_pref", false);
	}
	
	// Password must include a special character
	private boolean isGraphicRequired() {
		return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("password_es_graphic_set_pref", false);
	}
	
	// Password must include an upper case alphabet character
	private boolean isUpperAlphabetRequired() {
		return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("password_es_upper_alpha_set_pref", false);
	}
	
	// Password must not be the same as the user id
	private boolean isNotSameAsIdRequired() {
		return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("password_es_not_samewith_id_pref", false);
	}
	
	// Password may only contain dial pad characters
	private boolean isNumericOnly() {
		// When true, the dial pad rule replaces the alphabet, number, upper-case and
		// special-character hints, and both fields switch to phone input.
		return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("password_number_set_pref", false);
	}
	
	/**
	 * Dispatches on msg.what: timeout, full result or standard result. Each branch first dismisses
	 * the progress dialog, so the user is never left waiting behind it.
	 */
	private void handleChangePasswordMessage(Message msg) {
		switch (msg.what) {
		// No result arrived within TIMEOUT_DELAY_MS of sending.
		case MESSAGE_FAILED_PASSWORD_CHANGE:
			DebugLogger.LogUtil.error(TAG, "@processChangePasswordHandler : MESSAGE_FAILED_PASSWORD_CHANGE");
			
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			AlertDialog.Builder ad = new AlertDialog.Builder(ChangePasswordActivity.this);
			String strFailMsg = getString(R.string.password_not_changed);

			if (mAlertDialog != null && mAlertDialog.isShowing()) {
				mAlertDialog.dismiss();
			}
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Reads the field at click time; this is the dialog that was just shown,
					// because each new alert replaces the old one first.
					mAlertDialog.dismiss();
				}
	       };
            ad.setTitle(getString(R.string.error));
            ad.setMessage(strFailMsg);
            ad.setNeutralButton(getString(R.string.ok), listener);
            mAlertDialog = ad.create();
            mAlertDialog.setCancelable(true);
            mAlertDialog.show();
			break;
		case MESSAGE_PASSWORD_CHANGE_IND:
			DebugLogger.LogUtil.debug(TAG, "@processChangePasswordHandler : MESSAGE_PASSWORD_CHANGE_IND");
			// Bundle.getInt returns 0 when the key is absent, and this code treats 0 as success.
			int nResult = msg.getData().getInt("result");
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// Cancels the pending timeout so a late failure alert does not follow a handled
			// result.
			timeoutHandler.removeMessages(MESSAGE_FAILED_PASSWORD_CHANGE);
			if (nResult == 0) {
				DebugLogger.LogUtil.debug(TAG, "@processChangePasswordHandler : success");
				// Runs before the preferences are written. It reads the user id and server from
				// CommonPrefs and the new password from mStrPasswordNew.
				updateLocalDbAccount();
				
				CommonPrefs.setUserPwd(getApplicationContext(), mStrPasswordNew);
				LoginPreferences.savePassword(getApplicationContext(), mStrPasswordNew);
				WidgetManager.showSnackBar(ChangePasswordActivity.this, getResources().getString(R.string.password_changed), Snackbar.SnackbarDuration.LENGTH_SHORT);
				// Message code 40050 goes to PhoneService; when its handler is null, the step is
				// only logged and the flow continues.
				if (PhoneService.commonMsgHandler != null) {
					Message newMsg = Message.obtain();
					newMsg.what = 40050;
					PhoneService.commonMsgHandler.sendMessage(newMsg);
				} else {
					DebugLogger.LogUtil.error(TAG, "@processChangePasswordHandler : PhoneService.mCommonMsgHandler is null");
				}
				// BASIC and PREMIUM clients notify SIPService with code 40038, and STANDARD
				// notifies UcPbxManager with code 2038. Any other client type sends no
				// notification.
				if(serviceLevel.getClientType().equals(VersionConfig.ClientType.BASIC) || serviceLevel.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
					if (SIPService.commonHandler != null) {
						Message newMsg = Message.obtain();
						newMsg.what = 40038;
						SIPService.commonHandler.sendMessage(newMsg);
					} else {
						DebugLogger.LogUtil.error(TAG, "@processChangePasswordHandler : SIPService.mCommonMsgHandler is null");
					}
				} else if(serviceLevel.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
					if (UcPbxManager.commonHandler != null) {
						Message newMsg = Message.obtain();
						newMsg.what = 2038;
						UcPbxManager.commonHandler.sendMessage(newMsg);
					} else {
						DebugLogger.LogUtil.error(TAG, "@processChangePasswordHandler : UCPBXManager.mCommonMsgHandler is null");
					}
				}
				// The return leaves the method, so the failure handling below runs only for a
				// nonzero result.
				finish();
				return;
			} else {
				// Map the server result code to a policy message
				switch (nResult) {
				case 18441: // too short
					strFailMsg = getString(R.string.password_not_changed) + "\n" + getString(R.string.msg_error_pwdlength);
					break;
				case 18442: // same as user id
					strFailMsg = getString(R.string.password_not_changed) + "\n" + getString(R.string.msg_error_usepwd_userid);
					break;
				case 18444: // dial pad characters only
					strFailMsg = getString(R.string.password_not_changed) + "\n" + getString(R.string.pwd_change_ind_dialpad_only);
					break;
				// Uses the pwd_change_ind_sso string.
				case 18445:
					strFailMsg = getString(R.string.password_not_changed) + "\n" + getString(R.string.pwd_change_ind_sso);
					break;
				case 18446: // needs alphabet
					strFailMsg = getString(R.string.password_not_changed) + "\n" + getString(R.string.pwd_change_ind_need_alpha);
					break;
				case 18447: // needs upper case alphabet
					strFailMsg = getString(R.string.password_not_changed) + "\n" + getString(R.string.pwd_change_ind_need_upper_alpha);
					break;
				case 18448: // needs number
					strFailMsg = getString(R.string.password_not_changed) + "\n" + getString(R.string.pwd_change_ind_need_number);
					break;
				case 18449: // needs special character
					strFailMsg = getString(R.string.password_not_changed) + "\n" + getString(R.string.pwd_change_ind_need_graphic);
					break;
				case 18450: // invalid special character
					strFailMsg = getString(R.string.password_not_changed) + "\n" + getString(R.string.pwd_change_ind_invalid_graphic);
					break;
				default:
					strFailMsg = getString(R.string.password_not_changed) + "(result=" +nResult+")";
					break;
				}
				DebugLogger.LogUtil.error(TAG, "@processChangePasswordHandler : failed: " + nResult);

				if (mAlertDialog != null && mAlertDialog.isShowing()) {
					mAlertDialog.dismiss();
				}
				
	            // The variables listener and ad were declared in the first case. Java scopes them
	            // to the whole switch block, so they are reassigned here rather than declared
	            // again.
	            listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mAlertDialog.dismiss();
					}
		       };
		       
		       ad = new AlertDialog.Builder(ChangePasswordActivity.this);
		       ad.setTitle(getString(R.string.error));
		       ad.setMessage(strFailMsg);
		       ad.setNeutralButton(getString(R.string.ok), listener);
		       mAlertDialog = ad.create();
		       mAlertDialog.setCancelable(true);
		       mAlertDialog.show();
			}
			break;
		// The standard result path persists the password on success but sends no service
		// notifications, and it maps only codes 18441 and 18442.
		case MESSAGE_PASSWORD_CHANGE_IND_STD:
			DebugLogger.LogUtil.debug(TAG, "@processChangePasswordHandler : MESSAGE_PASSWORD_CHANGE_IND_STD");
			// nResult was declared in the previous case and is assigned again here.
			nResult = msg.getData().getInt("result");
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			timeoutHandler.removeMessages(MESSAGE_FAILED_PASSWORD_CHANGE);
			if (nResult == 0) {
				DebugLogger.LogUtil.debug(TAG, "@processChangePasswordHandler : success");
				updateLocalDbAccount();
				
				CommonPrefs.setUserPwd(getApplicationContext(), mStrPasswordNew);
				LoginPreferences.savePassword(getApplicationContext(), mStrPasswordNew);
				WidgetManager.showSnackBar(ChangePasswordActivity.this, getResources().getString(R.string.password_changed), Snackbar.SnackbarDuration.LENGTH_SHORT);
				finish();
				return;
			} else {
				// Map the server result code to a policy message
				switch (nResult) {
					case 18441: // too short
						strFailMsg = getString(R.string.password_not_changed) + "\n" + getString(R.string.msg_error_pwdlength);
						break;
					case 18442: // same as user id
						strFailMsg = getString(R.string.password_not_changed) + "\n" + getString(R.string.msg_error_usepwd_userid);
						break;
					default:
						strFailMsg = getString(R.string.password_not_changed) + "(result=" +nResult+")";
						break;
				}
				DebugLogger.LogUtil.error(TAG, "@processChangePasswordHandler : failed: " + nResult);

				if (mAlertDialog != null && mAlertDialog.isShowing()) {
					mAlertDialog.dismiss();
				}
				
	            listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mAlertDialog.dismiss();
					}
		       };
		       
		       ad = new AlertDialog.Builder(ChangePasswordActivity.this);
		       ad.setTitle(getString(R.string.error));
		       ad.setMessage(strFailMsg);
		       ad.setNeutralButton(getString(R.string.ok), listener);
		       mAlertDialog = ad.create();
		       mAlertDialog.setCancelable(true);
		       mAlertDialog.show();
			}
			break;
		default:
			DebugLogger.LogUtil.error(TAG, "@processChangePasswordHandler : unknown msg=" + msg.what);
			break;
		}
	}

	// Sets up the password fields, the policy hints and the buttons
	private void setViewComponents() {
		DebugLogger.LogUtil.debug(TAG, "@setViewComponents : process");
		final EditText pwdNewEt = (EditText) findViewById(R.id.change_pwd_new_pwd_et);
		final EditText pwdCheckEt = (EditText) findViewById(R.id.change_pwd_check_pwd_et);
		pwdNewEt.setTypeface(Typeface.DEFAULT);
		pwdCheckEt.setTypeface(Typeface.DEFAULT);
		pwdNewEt.setEnabled(true);
		// The confirm field stays disabled until the new-password field has text; the watcher
		// below toggles it.
		pwdCheckEt.setEnabled(false);

		final TextView pwdMinLengthMsg = (TextView) findViewById(R.id.change_pwd_setting_message_min_length);
		final TextView pwdDialPadOnlyMsg = (TextView) findViewById(R.id.change_pwd_setting_message_dialpad_only);
		final TextView pwdIncludeAlphaMsg = (TextView) findViewById(R.id.change_pwd_setting_message_include_alphabet);
		final TextView pwdIncludeNumericMsg = (TextView) findViewById(R.id.change_pwd_setting_message_include_numeric);
		final TextView pwdIncludeUpperAlphaMsg = (TextView) findViewById(R.id.change_pwd_setting_message_include_upper_alpha);
		final TextView pwdIncludeSpecialMsg = (TextView) findViewById(R.id.change_pwd_setting_message_include_special);
		final TextView pwdNotSameIdMsg = (TextView) findViewById(R.id.change_pwd_setting_message_no_same_id);
		// Every hint starts red and turns gray in the watcher once its condition is met.
		pwdMinLengthMsg.setTextColor(getResources().getColor(R.color.red));
		pwdDialPadOnlyMsg.setTextColor(getResources().getColor(R.color.red));
		pwdIncludeAlphaMsg.setTextColor(getResources().getColor(R.color.red));
		pwdIncludeNumericMsg.setTextColor(getResources().getColor(R.color.red));
		pwdIncludeUpperAlphaMsg.setTextColor(getResources().getColor(R.color.red));
		pwdIncludeSpecialMsg.setTextColor(getResources().getColor(R.color.red));
		pwdNotSameIdMsg.setTextColor(getResources().getColor(R.color.red));

		// The policy is read once at setup and captured as finals by the listeners. A preference
		// change while the screen is open takes effect only when the screen is recreated.
		final boolean isNumericOnly = isNumericOnly();
		final boolean isAlphabetRequired = isAlphabetRequired();
		final boolean isNumberRequired = isNumberRequired();
		final boolean isUpperAlphabetRequired = isUpperAlphabetRequired();
		final boolean isGraphicRequired = isGraphicRequired();
		final boolean isNotSameAsIdRequired = isNotSameAsIdRequired();

		// Numeric-only mode hides the character-class hints, but the minimum-length and
		// not-same-as-id hints still apply.
		if (isNumericOnly) {
			pwdNewEt.setInputType(InputType.TYPE_CLASS_PHONE);
			pwdCheckEt.setInputType(InputType.TYPE_CLASS_PHONE);

			pwdDialPadOnlyMsg.setText("- " + getString(R.string.pwd_change_ind_dialpad_only));
			pwdDialPadOnlyMsg.setVisibility(View.VISIBLE);

			pwdIncludeAlphaMsg.setVisibility(View.GONE);
			pwdIncludeNumericMsg.setVisibility(View.GONE);
			pwdIncludeUpperAlphaMsg.setVisibility(View.GONE);
			pwdIncludeSpecialMsg.setVisibility(View.GONE);
		} else {
			// The password variation masks the typed characters.
			pwdNewEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			pwdCheckEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			pwdDialPadOnlyMsg.setVisibility(View.GONE);

			if (isAlphabetRequired) {
				pwdIncludeAlphaMsg.setText("- " + getString(R.string.pwd_change_ind_need_alpha));
				pwdIncludeAlphaMsg.setVisibility(View.VISIBLE);
			}
			else {
				pwdIncludeAlphaMsg.setVisibility(View.GONE);
			}
			if (isNumberRequired) {
				pwdIncludeNumericMsg.setText("- " + getString(R.string.pwd_change_ind_need_number));
				pwdIncludeNumericMsg.setVisibility(View.VISIBLE);
			}
			else {
				pwdIncludeNumericMsg.setVisibility(View.GONE);
			}
			if (isUpperAlphabetRequired) {
				pwdIncludeUpperAlphaMsg.setText("- " + getString(R.string.pwd_change_ind_need_upper_alpha));
				pwdIncludeUpperAlphaMsg.setVisibility(View.VISIBLE);
			}
			else {
				pwdIncludeUpperAlphaMsg.setVisibility(View.GONE);
			}
			if (isGraphicRequired) {
				String specialCharRule = getSpecialCharRule();
				if (!TextUtils.isEmpty(specialCharRule)) {
					// With a rule such as "!@#", the hint spans two lines, and the second line
					// shows the allowed characters indented by a tab.
					pwdIncludeSpecialMsg.setText("- " + getString(R.string.pwd_change_ind_need_graphic) + "\n" + "\t" + specialCharRule);
				}
				else {
					pwdIncludeSpecialMsg.setText("- " + getString(R.string.pwd_change_ind_need_graphic));
				}
				pwdIncludeSpecialMsg.setVisibility(View.VISIBLE);
			}
			else {
				pwdIncludeSpecialMsg.setVisibility(View.GONE);
			}
		}

		final int minLength = getMinPasswordLength();
		// The length hint is always visible; with minLength 8 it reads "- header 8 footer", using
		// the two strings around the number.
		pwdMinLengthMsg.setText("- " + getString(R.string.pwd_change_ind_min_length_header) + " " + minLength + " " + getString(R.string.pwd_change_ind_min_length_footer));

		if (isNotSameAsIdRequired) {
			pwdNotSameIdMsg.setText("- " + getString(R.string.pwd_change_ind_not_same_id));
			pwdNotSameIdMsg.setVisibility(View.VISIBLE);
		}
		else {
			pwdNotSameIdMsg.setVisibility(View.GONE);
		}

		// Both fields are capped at 32 characters. One filter instance is shared because it holds
		// only the maximum.
		InputFilter.LengthFilter passwordLengthFilter = new InputFilter.LengthFilter(32);
		pwdNewEt.setFilters(new InputFilter[] {passwordLengthFilter});
		pwdCheckEt.setFilters(new InputFilter[] {passwordLengthFilter});

		final Button okButton = (Button) findViewById(R.id.change_pwd_ok_button);
		Button cancelButton = (Button) findViewById(R.id.change_pwd_cancel_button);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Becomes true unless numeric-only mode is on and the password contains a
				// character outside the dial pad. Other policy rules are only shown as hints and
				// are not checked here.
				boolean isDirectSubmit = false;
				String strPasswordNew = pwdNewEt.getText().toString();
				String strPasswordCheck = pwdCheckEt.getText().toString();
				if ( TextUtils.isEmpty(strPasswordNew) ) {
					WidgetManager.showSnackBar(ChangePasswordActivity.this, getResources().getString(R.string.new_pwd_is_not_exist), Snackbar.SnackbarDuration.LENGTH_SHORT);
				} else {
					if ( strPasswordNew.equals(strPasswordCheck) ) {
						mStrPasswordNew = strPasswordCheck;

						// PREMIUM and BASIC go through SIPService after the dial pad check, and
						// STANDARD goes through UcPbxManager without it. Any other client type
						// sends nothing.
						if ((serviceLevel.getClientType().equals(VersionConfig.ClientType.PREMIUM)) || (serviceLevel.getClientType().equals(VersionConfig.ClientType.BASIC))) {
							// Example: with numeric-only on and "12ab", isPhoneDialpadChar is
							// false, the inner condition is true, and its negation leaves
							// isDirectSubmit false, so a snackbar is shown instead.
							if (!(isNumericOnly && !CharsetUtil.isPhoneDialpadChar(mStrPasswordNew))) {
								isDirectSubmit = true;
							}

							if (isDirectSubmit) {
								// The timeout is posted before the send. If the service handler is
								// null and nothing is sent, the failure alert still appears after
								// five seconds.
								timeoutHandler.sendEmptyMessageDelayed(MESSAGE_FAILED_PASSWORD_CHANGE, TIMEOUT_DELAY_MS);
								if (mProgressDialog != null && mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
								mProgressDialog = new ProgressDialog(ChangePasswordActivity.this);
								mProgressDialog.setTitle(getString(R.string.request_server));
								mProgressDialog.setMessage(getString(R.string.waiting));
								// Not cancelable, so the user waits until a result or the timeout
								// dismisses it.
								mProgressDialog.setCancelable(false);
								mProgressDialog.show();

								if (SIPService.commonHandler != null) {
									Message newMsg = Message.obtain();
									newMsg.what = 40004;
									// The new password travels as the message object with code
									// 40004.
									newMsg.obj = mStrPasswordNew;
									SIPService.commonHandler.sendMessage(newMsg);
								} else {
									DebugLogger.LogUtil.error(TAG, "@setViewComponents : SIPService.mCommonMsgHandler is null");
								}
							} else {
								WidgetManager.showSnackBar(ChangePasswordActivity.this, getResources().getString(R.string.password_only_dialpad_number_error), Snackbar.SnackbarDuration.LENGTH_SHORT);
							}
						} else if(serviceLevel.getClientType().equals(VersionConfig.ClientType.STANDARD)){
							timeoutHandler.sendEmptyMessageDelayed(MESSAGE_FAILED_PASSWORD_CHANGE, TIMEOUT_DELAY_MS);
							if (mProgressDialog != null && mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							mProgressDialog = new ProgressDialog(ChangePasswordActivity.this);
							mProgressDialog.setTitle(getString(R.string.request_server));
							mProgressDialog.setMessage(getString(R.string.waiting));
							mProgressDialog.setCancelable(false);
							mProgressDialog.show();
							if(UcPbxManager.commonHandler != null) {
								Message newMsg = Message.obtain();
								newMsg.what = UcPbxManager.COMMON_MESSAGE_START_PWD_CHANGE;
								newMsg.obj = mStrPasswordNew;
								UcPbxManager.commonHandler.sendMessage(newMsg);
							} else {
								DebugLogger.LogUtil.error(TAG, "@setViewComponents : UCPBXManager.mCommonMsgHandler is null");
							}
						}
					} else {
						WidgetManager.showSnackBar(ChangePasswordActivity.this, getResources().getString(R.string.con_pwd_is_not_right), Snackbar.SnackbarDuration.LENGTH_SHORT);
					}
				}
				// The keyboard is hidden after every OK press, whether or not a request was sent.
				InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(pwdNewEt.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(pwdCheckEt.getWindowToken(), 0);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// OK starts disabled and is enabled only by the two watchers, when the new password is
		// non-empty and both fields match.
		okButton.setEnabled(false);

		// Attached to the new-password field. It recolours every hint and enables the confirm
		// field and the OK button.
		TextWatcher pwdTextWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//nothing
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				//nothing
			}

			@Override
			public void afterTextChanged(Editable s) {
				String strPasswordNew = pwdNewEt.getText().toString();
				String strPasswordCheck = pwdCheckEt.getText().toString();
				boolean isNotContainedNumeric = CharsetUtil.isNotContainedNumeric(strPasswordNew);
				boolean isNotContainedAlphabet = CharsetUtil.isNotContainedAlphabet(strPasswordNew);
				boolean isNotContainedUpperAlphabet = CharsetUtil.isNotContainedUpperAlphabet(strPasswordNew);
				boolean isNotContainedSpecialCharacter = CharsetUtil.isNotContainedSpecialCharacter(strPasswordNew);
				boolean isPhoneDialpadChar = CharsetUtil.isPhoneDialpadChar(strPasswordNew);
				// Compares the whole password with the stored user id; a difference in case counts
				// as different.
				boolean isSameWithId = CommonPrefs.getUserId(getApplicationContext()).equals(strPasswordNew);
				DebugLogger.LogUtil.debug(TAG, "@setViewComponents : strPasswordNew length=" + strPasswordNew.length());
				DebugLogger.LogUtil.debug(TAG, "@setViewComponents : isNotContainedNumeric=" + isNotContainedNumeric);
				DebugLogger.LogUtil.debug(TAG, "@setViewComponents : isNotContainedAlphabet=" + isNotContainedAlphabet);
				DebugLogger.LogUtil.debug(TAG, "@setViewComponents : isNotContainedUpperAlphabet=" + isNotContainedUpperAlphabet);
				DebugLogger.LogUtil.debug(TAG, "@setViewComponents : isNotContainedSpecialCharacter=" + isNotContainedSpecialCharacter);
				DebugLogger.LogUtil.debug(TAG, "@setViewComponents : isPhoneDialpadChar=" + isPhoneDialpadChar);
				DebugLogger.LogUtil.debug(TAG, "@setViewComponents : isSameWithId=" + isSameWithId);

				// Each hint turns red only when its rule is on and unmet, and gray otherwise.
				// Hints for rules that are off are gray but hidden.
				pwdIncludeNumericMsg.setTextColor(
						((isNumberRequired && isNotContainedNumeric) 
								? getResources().getColor(R.color.red) : getResources().getColor(R.color.gray)));
				pwdIncludeAlphaMsg.setTextColor(
						((isAlphabetRequired && isNotContainedAlphabet) 
								? getResources().getColor(R.color.red) : getResources().getColor(R.color.gray)));
				pwdIncludeUpperAlphaMsg.setTextColor(
						((isUpperAlphabetRequired && isNotContainedUpperAlphabet) 
								? getResources().getColor(R.color.red) : getResources().getColor(R.color.gray)));
				pwdIncludeSpecialMsg.setTextColor(
						((isGraphicRequired && isNotContainedSpecialCharacter) 
								? getResources().getColor(R.color.red) : getResources().getColor(R.color.gray)));
				pwdMinLengthMsg.setTextColor(
						(((strPasswordNew != null) && (strPasswordNew.length() < minLength)) 
								? getResources().getColor(R.color.red) : getResources().getColor(R.color.gray)));
				pwdDialPadOnlyMsg.setTextColor(
						((isNumericOnly && !isPhoneDialpadChar) 
								? getResources().getColor(R.color.red) : getResources().getColor(R.color.gray)));
				pwdNotSameIdMsg.setTextColor(
						((isNotSameAsIdRequired && isSameWithId) 
								? getResources().getColor(R.color.red) : getResources().getColor(R.color.gray)));


				// An empty password resets every hint to red and disables the confirm field, which
				// keeps any text already in it.
				if (strPasswordNew.length() == 0) {
					okButton.setEnabled(false);
					pwdMinLengthMsg.setTextColor(getResources().getColor(R.color.red));
					pwdDialPadOnlyMsg.setTextColor(getResources().getColor(R.color.red));
					pwdIncludeAlphaMsg.setTextColor(getResources().getColor(R.color.red));
					pwdIncludeNumericMsg.setTextColor(getResources().getColor(R.color.red));
					pwdIncludeUpperAlphaMsg.setTextColor(getResources().getColor(R.color.red));
					pwdIncludeSpecialMsg.setTextColor(getResources().getColor(R.color.red));
					pwdNotSameIdMsg.setTextColor(getResources().getColor(R.color.red));
					pwdCheckEt.setEnabled(false);
				}
				else {
					pwdCheckEt.setEnabled(true);
				}
				// Policy colours do not affect OK; only a non-empty password and equal fields
				// enable it.
				if ((strPasswordNew.length() != 0) && (strPasswordNew.equals(strPasswordCheck))) {
					okButton.setEnabled(true);
				} else {
					okButton.setEnabled(false);
				}
			}
		};
		pwdNewEt.addTextChangedListener(pwdTextWatcher);
		// Either field may be edited last, so the confirm field also re-evaluates OK, though it
		// does not recolour hints.
		pwdCheckEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String strPasswordNew = pwdNewEt.getText().toString();
				String strPasswordCheck = pwdCheckEt.getText().toString();

				if ((strPasswordNew.length() == 0) || (!strPasswordNew.equals(strPasswordCheck))) {
					okButton.setEnabled(false);
				}
				else {
					okButton.setEnabled(true);
				}
			}
		});
		
	}
	
	/**
	 * Looks up the saved account for the current user id and server. The cursor is closed right
	 * after moveToFirst, and only when a row exists is account_pwd updated; the update's where
	 * clause matches account_id alone.
	 */
	private void updateLocalDbAccount() {
		SqliteDbAdapter dbAdapter = SqliteDbAdapter.getInstance(getApplicationContext());
		String strLoginId = CommonPrefs.getUserId(getApplicationContext());
		String strServerAddress = CommonPrefs.getServerIp(getApplicationContext());
		
		Cursor c = dbAdapter.fetchLoginAccountByServer(strLoginId, strServerAddress);

        if (c != null) {
        		boolean bSuccess = c.moveToFirst();
        		c.close();
        		if (bSuccess) {
        			ContentValues values = new ContentValues();

        			values.put("account_pwd", mStrPasswordNew);
        			String loginId[] = {strLoginId};
        			
                DebugLogger.LogUtil.debug(TAG, "@updateLocalDbAccount : account [" 
                		+ strLoginId + "] is updated in database");
                		
                dbAdapter.updateLoginUserPassword(values, "account_id" + " = ?", loginId);
            }
            
        } else {
        		DebugLogger.LogUtil.error(TAG, "@updateLocalDbAccount : c is null");
        }
    }
    
	@Override
	public void onBackPressed() {
		DebugLogger.LogUtil.debug(TAG, "@onBackPressed : process");
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DebugLogger.LogUtil.debug(TAG, "@onConfigurationChanged : process");
		// Any orientation other than landscape or portrait, such as undefined, closes the screen.
		if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE && newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DebugLogger.LogUtil.debug(TAG, "@onCreate : process");
		super.onCreate(savedInstanceState);		
        WidgetManager.applyStatusBarColor(getWindow());

		setContentView(R.layout.change_password);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		serviceLevel = VersionConfig.getInstance(getApplicationContext());
		// The first instance creates the handler, and later instances rebind the same static
		// handler to themselves.
		if (timeoutHandler == null) {
			timeoutHandler = new WeakActivityHandler(this);
		} else {
			timeoutHandler.setActivity(this);
		}
		setViewComponents();
		// The screen is registered with the activity stack here and removed in onDestroy.
		ActivityStackManager.getInstance().addSubActivity(this);
	}

	@Override
	protected void onDestroy() {
			DebugLogger.LogUtil.debug(TAG, "@onDestroy : process");
			super.onDestroy();
			if(mProgressDialog != null){
				mProgressDialog.dismiss();
			}
			if(mAlertDialog != null){
				mAlertDialog.dismiss();
			}
			// Cleans up only while the handler still points at this instance. A newer instance may
			// already have rebound it in its own onCreate, and its pending messages must survive.
			if(timeoutHandler != null && timeoutHandler.activityRef.get() == this){
				timeoutHandler.removeMessages(MESSAGE_FAILED_PASSWORD_CHANGE);
				timeoutHandler.removeMessages(MESSAGE_PASSWORD_CHANGE_IND);
				timeoutHandler.removeMessages(MESSAGE_PASSWORD_CHANGE_IND_STD);
				timeoutHandler.clearActivity();
			}
			ActivityStackManager.getInstance().removeSubActivity(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up/Home finishes the screen; every item, handled or not, reports true.
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			finish();
			return true;
		}
		return true;
	}
	
	@Override
	protected void onPause() {
		DebugLogger.LogUtil.debug(TAG, "@onPause : process");
		super.onPause();
		// Only when the screen is closing are the fonts reset and the keyboard hidden for both
		// fields.
		if (isFinishing()) {
			final EditText pwdNewEt = (EditText) findViewById(R.id.change_pwd_new_pwd_et);
			final EditText pwdCheckEt = (EditText) findViewById(R.id.change_pwd_check_pwd_et);
			pwdNewEt.setTypeface(Typeface.DEFAULT);
			pwdCheckEt.setTypeface(Typeface.DEFAULT);
			InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(pwdNewEt.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(pwdCheckEt.getWindowToken(), 0);
		}
	}
	
	@Override
	protected void onRestart() {
			DebugLogger.LogUtil.debug(TAG, "@onRestart : process");
			super.onRestart();
	}

	@Override
	protected void onResume() {
		DebugLogger.LogUtil.debug(TAG, "@onResume : process");
		super.onResume();
	}

	@Override
	protected void onStart() {
		DebugLogger.LogUtil.debug(TAG, "@onStart : process");
		super.onStart();
		
		// When keep-alive is enabled, power saving is stopped by posting MSG_STOP_POWER_SAVE with
		// a one-second delay and the application context as the message object.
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
		DebugLogger.LogUtil.debug(TAG, "@onStop : process");
		super.onStop();
		// When the app's task is in the background, MSG_START_POWER_SAVE is posted after one
		// second. This check does not read isKeepAliveEnabled.
		if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext())) {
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
