package com.caltenix.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.text.TextUtils;

import account2.VersionConfig;
import account2.VersionConfig.ClientType;
import callcontrol.DialRuleInfo;
import com.caltenix.R;
import com.caltenix.debug.DebugLogger;
import com.caltenix.network.LocalNetworkResolver;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.receiver.PlatformEventReceiver;
import com.caltenix.service.PhoneService;
import com.caltenix.service.SIPService;
import com.caltenix.uc.pbx.UCPBXManager;
import com.nispok.snackbar.Snackbar;
import wifi.WifiWhiteListManager;

/**
 * Preference screen for system settings. The static handler and isActive flag are public so code
 * outside the instance can post to it and check whether it is in the foreground.
 */
public class SystemSettingActivity
	extends
		PreferenceActivity
	implements
		SharedPreferences.OnSharedPreferenceChangeListener,
		Preference.OnPreferenceChangeListener,
		Preference.OnPreferenceClickListener
{
	
	private static final String TAG = "SystemSettingActivity";

	private static final int MESSAGE_START_WIFI_SCAN = 0;
	private static final int MESSAGE_RESPONSE_CHG_TELNO = 1;

	/**
	 * Static, so it may be unset; the code here checks it for null before every post.
	 */
	public static SettingsHandler handler;

	/**
	 * Volatile so a write on one thread is seen by reads on others. It gates the failure snackbar
	 * for a number change.
	 */
	public static volatile boolean isActive;

	/*-------------------------------------------------------------------------
	* [MEMBER VARIABLE]
	*------------------------------------------------------------------------*/
	EditTextPreference mobileNumberPreference;
	EditTextPreference sipUsernamePreference;
	EditTextPreference sipPasswordPreference;
	EditTextPreference sipServerPreference;
	EditTextPreference sipPortPreference;
	EditTextPreference callRecordMaxCountPreference;
	EditTextPreference outgoingPrefixPreference;
	EditTextPreference countryCodePreference;
	CheckBoxPreference autoHeadsetPreference;
	private PreferenceScreen wifiWhitelistScreen;
	private ProgressDialog waitProgressDialog;
	private PreferenceScreen addApPreference;
	private EditTextPreference whitelistAp1Preference;
	private EditTextPreference whitelistAp2Preference;
	private RingtonePreference ringtonePreference;
	private EditTextPreference whitelistAp3Preference;
	private EditTextPreference whitelistAp4Preference;
	private EditTextPreference whitelistAp5Preference;
	ListPreference codecListPreference;
	CheckBoxPreference autoCallRecordingPreference;
	CheckBoxPreference backgroundAnswerPreference;
	private AlertDialog alertDialog;
	EditTextPreference areaCodePreference;
	PreferenceCategory callControlCategory;
	CheckBoxPreference roamingDisablePreference;
	EditTextPreference internationalPrefixPreference;
	CheckBoxPreference wideBandCodecPreference;
	EditTextPreference callManagerPreference;
	EditTextPreference mexMobileNumberPreference;
	EditTextPreference voicemailNumberPreference;
	PreferenceScreen dialRuleScreen;
	CheckBoxPreference wifiWhitelistEnablePreference;

	private ProgressDialog progressDialog = null;
	private PlatformEventReceiver platformEventReceiver = null;
	private boolean receiverRegistered = false;

	private VersionConfig accountInfo = null;

	/**
	 * After the user confirms, the network type is read again. Logout and re-login happen only
	 * when the type is 0 or could not be read (-1). Re-login goes to both services for PREMIUM,
	 * SIP only for BASIC, and phone only for STANDARD.
	 */
	private void showMobileConnectionWarning(Preference preference, Object newValue)
	{
		DebugLogger.LogUtil.debug(TAG
			, "@showMobileConnectionWarning : process");

		// A single alertDialog field is shared by all dialogs, so one still showing is dismissed
		// before being replaced. Otherwise it would stay on screen with no reference left to close
		// it.
		if ((alertDialog != null) && (alertDialog.isShowing())) 
		{
			alertDialog.dismiss();
		}
		
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				// Stays -1 when updateLocalNetworkInfo returns false, and that case takes the
				// logout path below.
				int type = -1;
				
				alertDialog.dismiss();
				
				if (LocalNetworkResolver.getInstance().updateLocalNetworkInfo(getApplicationContext(), null) == true) 
				{
					type = LocalNetworkResolver.getInstance().getNetworkType();
					DebugLogger.LogUtil.debug(TAG
						, "@showMobileConnectionWarning : networkType [" + type + "]");
				}

				// Network type 0, or no network information available
				if ((type == 0) 
					|| (type == -1)) 
				{
					// Logout messages are queued before the re-login requests, so a handler that
					// gets both sees logout first.
					startLogoutSettingsChanged();
					
					if ((accountInfo.getClientType().equals(ClientType.PREMIUM)) 
						|| (accountInfo.getClientType().equals(ClientType.BASIC))) 
					{
						DebugLogger.LogUtil.debug(TAG
							, "@showMobileConnectionWarning : send message COMMON_MESSAGE_SIP_RELOGIN_REQ");
						// Request a SIP re-login (COMMON_MESSAGE_SIP_RELOGIN_REQ).
						if (SIPService.commonHandler != null) 
						{
							// Pending copies are removed first so repeated confirmations leave one
							// re-login request queued, not several.
							SIPService.commonHandler.removeMessages(30002);
							Message msg = Message.obtain();
							msg.what = 30002;
							SIPService.commonHandler.sendMessage(msg);
						} 
						else 
						{
							DebugLogger.LogUtil.error(TAG
								, "@showMobileConnectionWarning : SIPService.mHandler is null");
						}
					}
					
					if ((accountInfo.getClientType().equals(ClientType.PREMIUM)) 
						|| (accountInfo.getClientType().equals(ClientType.STANDARD))) 
					{
						DebugLogger.LogUtil.debug(TAG
							, "@showMobileConnectionWarning : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
						// Request a phone re-login (COMMON_MESSAGE_PHONE_RELOGIN_REQ).
						if (PhoneService.commonMsgHandler != null) 
						{
							PhoneService.commonMsgHandler.removeMessages(20007);
							Message msg = Message.obtain();
							msg.what = 20007;
							PhoneService.commonMsgHandler.sendMessage(msg);
						}
						else
						{
							DebugLogger.LogUtil.error(TAG
								, "@showMobileConnectionWarning : PhoneService.mHandler is null");
						}
					}
				}
				
				return;
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.login_network_3g_connected_title_new));
		builder.setMessage(getString(R.string.login_network_3g_connected_warning_new));
		builder.setNeutralButton(getString(R.string.ok), listener);

		alertDialog =
		builder.create();				
		// Not cancelable, so the dialog can only be left through OK and the network check always
		// runs.
		alertDialog.setCancelable(false);
		alertDialog.show();
		return;
	}

	private void showToast(String message)
	{
		WidgetManager.showSnackBar(this, message, Snackbar.SnackbarDuration.LENGTH_SHORT);
	}

	/**
	 * Offers to store the SSID in the first free slot of the five-slot whitelist.
	 */
	private void showWifiAPAddDialog(final String ssid)
	{
		DebugLogger.LogUtil.debug(TAG, "@showWifiAPAddDialog : process SSID [" + ssid + "]");
		
		if ((alertDialog != null) 
			&& (alertDialog.isShowing()))
		{
			alertDialog.dismiss();
		}
		
		DialogInterface.OnClickListener listenerOk = new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				String ssidIndex = null;
				String ssid2 = null;
				
				// The add entry is taken off the screen even when no slot turns out to be free.
				addApPreference.setEnabled(false);
				wifiWhitelistScreen.removePreference(addApPreference);
				
				// Put the SSID into the first empty whitelist slot.
				if (TextUtils.isEmpty(whitelistAp1Preference.getText()))
				{	
					whitelistAp1Preference.setText(ssid);
					
					ssidIndex = "1";
					ssid2 = ssid;
				}
				else if (TextUtils.isEmpty(whitelistAp2Preference.getText()))
				{
					whitelistAp2Preference.setText(ssid);
					
					ssidIndex = "2";
					ssid2 = ssid;
				}
				else if (TextUtils.isEmpty(whitelistAp3Preference.getText()))
				{
					whitelistAp3Preference.setText(ssid);
					
					ssidIndex = "3";
					ssid2 = ssid;
				}
				else if (TextUtils.isEmpty(whitelistAp4Preference.getText()))
				{
					whitelistAp4Preference.setText(ssid);
					
					ssidIndex = "4";
					ssid2 = ssid;
				}
				else if (TextUtils.isEmpty(whitelistAp5Preference.getText()))
				{
					whitelistAp5Preference.setText(ssid);
					
					ssidIndex = "5";
					ssid2 = ssid;
				}
				else
				{
					// With all five slots filled, nothing is stored and no refresh runs.
					return;
				}
				
				// The slot index is passed as a string "1" to "5"; filling the second slot calls
				// addAp("2", ssid).
				WifiWhiteListManager.addAp(ssidIndex, ssid2);
				
				refreshWifiWhiteList(ssid);
				
				alertDialog.dismiss();
			}
		};
		
		DialogInterface.OnClickListener listenerCancel = new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				alertDialog.cancel();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.system_setting_wifi_whitelist_auto_add_title)+"("+ssid+")");
		builder.setMessage(getString(R.string.system_setting_wifi_whitelist_auto_add_message));
		builder.setPositiveButton(getString(R.string.ok), listenerOk);
		builder.setNegativeButton(getString(R.string.cancel), listenerCancel);

		alertDialog = builder.create();
		alertDialog.setCancelable(true);
		alertDialog.show();
		
		return;
	}

	/**
	 * Shown when the whitelist is full; OK leads on to choosing an entry to replace.
	 */
	private void showWifiWhitelistCountWarning(final String ssid)
	{
		if ((alertDialog != null) 
			&& (alertDialog.isShowing()))
		{
			alertDialog.dismiss();
		}
		
		DialogInterface.OnClickListener listenerOk = new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{	
				alertDialog.dismiss();
				
				showWifiAPRemoveAndAddDialog(ssid);
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.system_setting_wifi_whitelist_count_warning_title));
		builder.setMessage(getString(R.string.system_setting_wifi_whitelist_count_warning_message));
		builder.setNeutralButton(getString(R.string.ok), listenerOk);

		alertDialog = builder.create();
		alertDialog.setCancelable(false);
		alertDialog.show();
		
		return;
	}

	/**
	 * Lists the current whitelist entries, and tapping one replaces it with the SSID. If getApList
	 * returns null, no dialog is shown and any dialog already open stays.
	 */
	private void showWifiAPRemoveAndAddDialog(final String ssid)
	{
		DebugLogger.LogUtil.debug(TAG, "@showWifiAPRemoveAndAddDialog : process SSID [" + ssid + "]");
		
		final String[] apList = WifiWhiteListManager.getApList();

		if (apList != null)
		{
			if ((alertDialog != null) 
				&& (alertDialog.isShowing()))
			{
				alertDialog.dismiss();
			}
			
			DialogInterface.OnClickListener listenerOk = new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					String ssidIndex = null;
					String ssid2 = null;
					int clickedIndex = -1;
					
					addApPreference.setEnabled(false);
					wifiWhitelistScreen.removePreference(addApPreference);
					
					// In a single-choice list, whichButton is the zero-based row, so the slot is
					// row + 1. Tapping the third row (2) replaces slot "3". Only rows 0 to 4 write
					// an SSID back.
					clickedIndex = whichButton;
					DebugLogger.LogUtil.debug(TAG, "click ["+clickedIndex+"]");
					
					// Replace the chosen slot with the new SSID.
					WifiWhiteListManager.removeAp(String.valueOf(clickedIndex+1));
					
					if ((clickedIndex+1) == 1)
					{
						whitelistAp1Preference.setText(ssid);

						ssidIndex = String.valueOf(1);
						ssid2 = ssid;
						
						WifiWhiteListManager.addAp(ssidIndex, ssid2);
						
						refreshWifiWhiteList(ssid);
					}
					else if ((clickedIndex+1) == 2)
					{
						whitelistAp2Preference.setText(ssid);
						
						ssidIndex = String.valueOf(2);
						ssid2 = ssid;
						
						WifiWhiteListManager.addAp(ssidIndex, ssid2);
						
						refreshWifiWhiteList(ssid);
					}
					else if ((clickedIndex+1) == 3)
					{
						whitelistAp3Preference.setText(ssid);
						
						ssidIndex = String.valueOf(3);
						ssid2 = ssid;
						
						WifiWhiteListManager.addAp(ssidIndex, ssid2);
						
						refreshWifiWhiteList(ssid);
					}
					else if ((clickedIndex+1) == 4)
					{
						whitelistAp4Preference.setText(ssid);
						
						ssidIndex = String.valueOf(4);
						ssid2 = ssid;
						
						WifiWhiteListManager.addAp(ssidIndex, ssid2);
						
						refreshWifiWhiteList(ssid);
					}
					else if ((clickedIndex+1) == 5)
					{
						whitelistAp5Preference.setText(ssid);
						
						ssidIndex = String.valueOf(5);
						ssid2 = ssid;
						
						WifiWhiteListManager.addAp(ssidIndex, ssid2);
						
						refreshWifiWhiteList(ssid);
					}

					alertDialog.dismiss();
				}
			};
			
			DialogInterface.OnClickListener listenerCancel = new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					alertDialog.cancel();
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.system_setting_wifi_whitelist_auto_change_title)+"("+ssid+")");
			// -1 means no row is preselected. The listener fires on the tap itself, with no OK
			// button.
			builder.setSingleChoiceItems(apList, -1, listenerOk);
			builder.setNegativeButton(getString(R.string.cancel), listenerCancel);
			builder.setCancelable(true);
			
			alertDialog = builder.create();
			alertDialog.setCancelable(true);
			alertDialog.show();
			
			return;
		} 
	}

	/**
	 * Sends logout messages by client type: SIP and phone services for PREMIUM, SIP only for
	 * BASIC, UC PBX and phone for STANDARD. Other types send nothing. "is_relogin" is set to true
	 * wherever a Bundle is attached.
	 */
	private void startLogoutSettingsChanged()
	{
		DebugLogger.LogUtil.debug(TAG
			, "@startLogoutSettingsChaged : process");

		if (accountInfo.getClientType() == ClientType.PREMIUM) 
		{
			if (SIPService.commonHandler != null)
			{
				Message msg = Message.obtain();
				Bundle data = new Bundle();
				
				msg.what = 40003;
				msg.arg1 = 1;
				msg.arg2 = 0;

				data.putBoolean("is_relogin", true);
				msg.setData(data);
				
				SIPService.commonHandler.sendMessage(msg);
			}
			else 
			{
				DebugLogger.LogUtil.error(TAG
					, "@startLogoutSettingsChaged : SIPService.mHandler is null");
			}
			
			if (PhoneService.commonMsgHandler != null)
			{
				Message msg = Message.obtain();
				
				msg.what = 40005;
				
				PhoneService.commonMsgHandler.sendMessage(msg);
			}
			else
			{
				DebugLogger.LogUtil.error(TAG
					, "@startLogoutSettingsChaged : PhoneService.mCommonMsgHandler is null");
			}
			
			if (PhoneService.commonMsgHandler != null)
			{
				Message msg = Message.obtain();
				
				msg.what = 40004;
				msg.arg1 = 0;
				msg.arg2 = 0;
				
				PhoneService.commonMsgHandler.sendMessage(msg);
			}
			else
			{
				DebugLogger.LogUtil.error(TAG
					, "@startLogoutSettingsChaged : PhoneService.mCommonMsgHandler is null");
			}
		}
		else if (accountInfo.getClientType() == ClientType.BASIC)
		{
			if (SIPService.commonHandler != null)
			{
				Message msg = Message.obtain();
				Bundle data = new Bundle();
				
				msg.what = 40003;
				msg.arg1 = 1;
				msg.arg2 = 0;

				data.putBoolean("is_relogin", true);
				msg.setData(data);
				
				SIPService.commonHandler.sendMessage(msg);

			}
			else 
			{
				DebugLogger.LogUtil.error(TAG
					, "@startLogoutSettingsChaged : SIPService.mHandler is null");
			}
		}
		else if (accountInfo.getClientType() == ClientType.STANDARD)
		{
			if (UCPBXManager.commonHandler != null)
			{
				Message msg = Message.obtain();
				Bundle data = new Bundle();
				
				msg.what = 2002;
				msg.arg1 = 0;
				
				data.putBoolean("is_relogin", true);
				msg.setData(data);
				
				UCPBXManager.commonHandler.sendMessage(msg);
			}
			else 
			{
				DebugLogger.LogUtil.error(TAG
					, "@startLogoutSettingsChaged : UCPBXManager.mCommonMsgHandler is null");
			}
			
			if (PhoneService.commonMsgHandler != null)
			{
				Message msg = Message.obtain();
				
				msg.what = 40005;
				
				PhoneService.commonMsgHandler.sendMessage(msg);
			}
			else
			{
				DebugLogger.LogUtil.error(TAG
					, "@startLogoutSettingsChaged : PhoneService.mCommonMsgHandler is null");
			}
			
			if (PhoneService.commonMsgHandler != null)
			{
				Message msg = Message.obtain();
				
				msg.what = 40004;
				msg.arg1 = 0;
				msg.arg2 = 0;
				
				PhoneService.commonMsgHandler.sendMessage(msg);
			}
			else
			{
				DebugLogger.LogUtil.error(TAG
					, "@startLogoutSettingsChaged : PhoneService.mCommonMsgHandler is null");
			}
		}
	}

	/**
	 * Unregisters only when the receiver is marked registered, since unregistering a receiver that
	 * is not registered throws IllegalArgumentException.
	 */
	private void unregisterPlatformBroadCastReceiver()
	{
		DebugLogger.LogUtil.debug(TAG
			, "@unregisterUCSBroadCastReceiver : process");

		if ((platformEventReceiver != null) 
			&& (receiverRegistered == true))
		{
			unregisterReceiver(platformEventReceiver);
			platformEventReceiver = null;
		}

		return;
	}


	/**
	 * Asks for confirmation before logging out so the account can be changed.
	 */
	private void createLogoutForAccountChangeDialog()
	{
		DebugLogger.LogUtil.debug(TAG
			, "@createLogoutForAccountChangeDialog : process");

		if ((alertDialog != null) 
			&& (alertDialog.isShowing())) 
		{
			alertDialog.dismiss();
		}

		DialogInterface.OnClickListener listenerOk = new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{			
				// The login flags are cleared before the progress dialog and the logout call.
				TaskManager.setUiLogin(getApplicationContext(), false);
				
				TaskManager.setUserLogout(getApplicationContext(), true);
				
				if ((progressDialog != null) 
					&& (progressDialog.isShowing()))
				{
					progressDialog.dismiss();
				}
						
				progressDialog = new ProgressDialog(SystemSettingActivity.this);
				progressDialog.setTitle(getString(R.string.logout));
				progressDialog.setMessage(getString(R.string.waiting));
				// Not cancelable, so the user cannot leave the wait screen while logout runs.
				progressDialog.setCancelable(false);
				progressDialog.show();
				// logoutRunnable runs 3000 ms later on the handler. If the handler is null, no
				// timed follow-up is scheduled, but logout still starts.
				if (handler != null) {
					handler.postDelayed(logoutRunnable, 3000);
				}
					
				logoutForChangeAccount();
				
				alertDialog.dismiss();
			}
		};
		
		DialogInterface.OnClickListener listenerCancel = new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				alertDialog.cancel();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.account_setting));
		builder.setMessage(getString(R.string.account_change_logout_msg));
		builder.setPositiveButton(getString(R.string.ok), listenerOk);
		builder.setNegativeButton(getString(R.string.cancel), listenerCancel);

		alertDialog =
		builder.create();
		alertDialog.setCancelable(true);
		
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{	
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				alertDialog.cancel();				
			}
		});
		alertDialog.show();
		return;
	}

	
	private static boolean isSysSettingLoggedIn(Context context)
	{
		// Mode 0 is Context.MODE_PRIVATE. The flag reads false when it has never been written.
		SharedPreferences loginPreferences =
		context.getSharedPreferences("pref_shared_common", 0);
		
		return loginPreferences.getBoolean("pref_is_sys_setting_login", false);	
	}

	/**
	 * Dispatches messages posted to the static handler for this screen.
	 */
	private void processSystemSettingsHandler(Message msg)
	{
		switch (msg.what)
		{
			case MESSAGE_START_WIFI_SCAN :
			{
				DebugLogger.LogUtil.debug(TAG
					, "@processSystemSettingsHandler : MESSAGE_START_WIFI_SCAN");
				
				Intent intent = new Intent();
				intent.setAction("com.caltenix.intent.action.START_WIFI_SCAN");
				sendBroadcast(intent);
				
				// Repeat the scan request every 5 seconds.
				if (handler != null)
				{
					// Each run queues the next one. The loop stops only when the pending message
					// is removed or the handler is null.
					handler.sendEmptyMessageDelayed(MESSAGE_START_WIFI_SCAN, 5000);
				}
			}
			break;
			
			case MESSAGE_RESPONSE_CHG_TELNO :
			{
				DebugLogger.LogUtil.debug(TAG
					, "@processSystemSettingsHandler : MESSAGE_RESPONSE_CHG_TELNO");
				
				// arg1 carries the result. With 1, the number already saved in mobile_number_pref
				// is kept and copied to DialRuleInfo and the MEX number. With 0, both preferences
				// are restored from DialRuleInfo. Any other value is only logged.
				if (msg.arg1 == 1)
				{
					SharedPreferences preferences =
					PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					String myPhoneNumber;
					
					myPhoneNumber = preferences.getString("mobile_number_pref", "");
					
					DebugLogger.LogUtil.debug(TAG
						, "@processSystemSettingsHandler : set myPhoneNumber [" + myPhoneNumber + "]");
					
					DialRuleInfo.getInstance().setMobileNumber(myPhoneNumber);

					SharedPreferences.Editor editor = preferences.edit();
					
					editor.putString("call_control_mex_mobilenum_pref", myPhoneNumber);
					// commit writes synchronously, so the value is stored before the method
					// returns.
					editor.commit();
		
					return;
				} 
				else if (msg.arg1 == 0)
				{
					// The snackbar is shown only while the screen is active, but the preferences
					// are reverted either way.
					if (isActive) 
					{
						WidgetManager.showSnackBar(this, this.getResources().getString(R.string.failed_request_server), Snackbar.SnackbarDuration.LENGTH_SHORT);
					}

					SharedPreferences preferences =
					PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					String myPhoneNumber;
				
					// Revert to the previous number.
					myPhoneNumber = DialRuleInfo.getInstance().getMobileNumber();
					
					DebugLogger.LogUtil.error(TAG
						, "@processSystemSettingsHandler : revert myPhoneNumber [" + myPhoneNumber + "]");
	
					SharedPreferences.Editor editor = preferences.edit();
					
					editor.putString("mobile_number_pref", myPhoneNumber);
					editor.putString("call_control_mex_mobilenum_pref", myPhoneNumber);
					editor.commit();
					
					return;
				}
				else 
				{
					DebugLogger.LogUtil.error(TAG
						, "@processSystemSettingsHandler : invalid arg1=" + msg.arg1);
				}
			}
			break;
		
			default :
			{
				DebugLogger.LogUtil.error(TAG
					, "@processSystemSettingsHandler : unknown message=" + msg.what);
			}
			break;
		}
		
		return;
	}

}
