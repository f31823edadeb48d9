/*
 * Runs the launch screen, which picks one of three paths from the stored UI-login flag, the
 * license client type and the saved accounts: go straight to the main screen, send the user to
 * account setup, or start an automatic login first. Login requests go out as messages to the SIP,
 * phone and UC PBX service handlers. Their answers come back as messages on the static
 * sharedHandler, and processIntroMessage routes each one to its result processor. A success saves
 * the account as primary in SQLite and posts MSG_INTRO_START_MAIN. A failure shows a dialog and
 * logs out whatever sessions report being logged in.
 */
package com.caltenix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.connection.AppConnectionManager;
import com.caltenix.connection.ConnectionManager;
import com.caltenix.db.NewMessageCountHelper;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.network.LocalNetworkResolver;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.CacheManager;
import com.caltenix.platform.NotificationHelper;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.PhoneService;
import com.caltenix.service.SIPService;
import com.caltenix.uc.pbx.UcPbxManager;
import com.caltenix.util.file.FileUtils;
import com.nispok.snackbar.Snackbar;

import java.lang.ref.WeakReference;

import account.CommonPrefs;
import account2.LoginPreferences;
import account2.PlayStoreVersionGetter;
import account2.VersionChecker;
import account2.VersionConfig;
import account2.VersionConfig.ClientType;

/**
 * Before each navigation that is scheduled through sharedHandler, the code removes both
 * MSG_INTRO_START_MAIN and MSG_INTRO_START_ACCOUNT, so only the latest of the two destinations can
 * still be pending.
 */
public class IntroActivity extends Activity
{
	private static final String TAG = IntroActivity.class.getSimpleName();

	/**
	 * Private navigation codes, handled only by processIntroMessage; START_ACCOUNT is START_MAIN
	 * plus one, 1001.
	 */
	private static final int MSG_INTRO_START_MAIN = 1000;
	private static final int MSG_INTRO_START_ACCOUNT = MSG_INTRO_START_MAIN + 1;

	/**
	 * Result codes are 2000 (phone), 2001 (SIP) and 2003 (UC PBX), and they are public so senders
	 * outside this class can use them. IntroHandler holds back only codes from 2000 to 2003 while
	 * a login is paused, so a result code outside that range would be dropped instead.
	 */
	public static final int MSG_INTRO_PHONE_LOGIN_RESULT = 2000;
	public static final int MSG_INTRO_SIP_LOGIN_RESULT = MSG_INTRO_PHONE_LOGIN_RESULT + 1;
	public static final int MSG_INTRO_UCPBX_LOGIN_RESULT = MSG_INTRO_PHONE_LOGIN_RESULT + 3;
	/**
	 * This field is static, so it outlives any single screen. onCreate builds it once and
	 * afterwards only re-points it with setActivity, and onDestroy detaches it again with
	 * clearActivity.
	 */
	public static IntroHandler sharedHandler;
	/**
	 * Set in onCreate before the first reloadLayout call, which reads it.
	 */
	private static Display display;
	/**
	 * The singleton adapter, assigned in onCreate before prepareDatabase and any account lookup
	 * use it.
	 */
	private SqliteDbAdapter database = null;
	/**
	 * The client type it reports (PREMIUM, STANDARD, BASIC or NONE) picks which services log in
	 * and log out. onCreate assigns it before setActivity, which may re-send a held login result.
	 */
	private VersionConfig licenseManager;
	/**
	 * Holds the one dialog on screen. Every create method dismisses the dialog currently showing
	 * before replacing this field, and the button listeners act on whatever this field holds when
	 * they are clicked.
	 */
	private AlertDialog dialog = null;
	private ImageView logoImage;

	/**
	 * Posted from onCreate 10 ms after start-up, only on the logged-out, not-paused path, and
	 * removed again in onDestroy.
	 */
	private Runnable versionCheckTask = new Runnable() {
		@Override
		public void run() {
			VersionChecker.checkVersion(getApplicationContext(), new PlayStoreVersionGetter.VersionCallback() {
				@Override
				public void onFailure() {
					LogUtil.error(TAG, "@VersionCallback.onError : failed to get market version");
				}

				@Override
				public void onSuccess(String versionName) {
					LogUtil.debug(TAG, "@VersionCallback.onComplete : market version name is [" + versionName + "]");

					// An empty or null store version clears the changed flag and posts no
					// notification.
					if (TextUtils.isEmpty(versionName)) {
						VersionConfig.setUcsVersionChanged(getApplicationContext(), false);
					} else {
						// If the package lookup fails, the name stays empty. An empty name never
						// equals the non-empty store name, so that case is also reported as a new
						// version.
						String currentVersionName = "";
						try {
							currentVersionName = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionName;
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						LogUtil.debug(TAG, "@VersionCallback.onComplete : current version name is [" + currentVersionName + "]");

						// Any difference counts, not only a newer store version. For example, an
						// installed "1.2.0" against a store "1.2" raises the flag and the
						// notification.
						if (!currentVersionName.equals(versionName)) {
							LogUtil.debug(TAG, "@VersionCallback.onComplete : version is need to update!!");
							VersionConfig.setUcsVersionChanged(getApplicationContext(), true);
							// The notification carries a view intent for the store page, plus the
							// app name and message text as the "who" and "pure_message" extras for
							// NotificationHelper.
							Intent intent = new Intent(Intent.ACTION_VIEW);
							Uri Url = Uri.parse("http://market.android.com/details?id=" + getPackageName());
							LogUtil.debug(TAG, "@VersionCallback.onComplete : uri [" + Url + "]");
							intent.setData(Url);
							intent.putExtra("who", getString(R.string.app_name));
							intent.putExtra("pure_message", getString(R.string.new_version_message));
							NotificationHelper.notifyAlarm(getApplicationContext(), "VERSION", 208, intent);
						} else {
							LogUtil.debug(TAG, "@VersionCallback.onComplete : version is lastest");
							VersionConfig.setUcsVersionChanged(getApplicationContext(), false);
						}
					}
				}
			});
		}
	};

	/**
	 * When PhoneService.commonMsgHandler exists, this posts message 40047 to it one second later.
	 * Otherwise it stops the service directly via stopService.
	 */
	private void stopPhoneService()
	{
		LogUtil.debug(TAG, "@stopPhoneService : stop");

		if (PhoneService.commonMsgHandler != null)
		{
			Message msg = Message.obtain();
			msg.what = 40047;
			PhoneService.commonMsgHandler.sendMessageDelayed(msg, 1000);
		}
		else
		{
			LogUtil.error(TAG, "@stopPhoneService : PhoneService.mCommonMsgHandler is null");
			Intent shutDown = new Intent(getApplicationContext(), PhoneService.class);
			stopService(shutDown);
		}
	}

	/**
	 * Same pattern for SIPService: message 40037 one second later through its handler, or
	 * stopService when the handler is null.
	 */
	private void stopSIPService()
	{
		LogUtil.debug(TAG, "@stopSIPService : stop");

		if (SIPService.commonHandler != null)
		{
			Message msg = Message.obtain();
			msg.what = 40037;
			SIPService.commonHandler.sendMessageDelayed(msg, 1000);
		}
		else
		{
			LogUtil.error(TAG, "@stopSIPService : SIPService.mCommonMsgHandler is null");
			Intent shutDown = new Intent(getApplicationContext(), SIPService.class);
			stopService(shutDown);
		}
	}

	/**
	 * from is 1 for SIP results and 0 for phone and UC PBX results. Only a SIP failure whose
	 * reason equals the market-version error text gets the update dialog. In that dialog, both
	 * buttons stop the services and finish, and the positive one also opens the store. Every other
	 * failure gets a dialog whose positive button leads back to account settings.
	 */
	private void createLoginFailDialog(int from, String reason)
	{
		LogUtil.debug(TAG, "@createLoginFailDialog : process message [" + reason + "] from [" + from + "]");

		// Dismissing first keeps a single dialog on screen before the dialog field is reassigned
		// below.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(IntroActivity.this);
		DialogInterface.OnClickListener positiveClick;
		DialogInterface.OnClickListener negativeClick;
		// The match is an exact comparison against the localized string, so any other wording
		// falls through to the account-settings dialog.
		if (from == 1 && reason.equals(getString(R.string.login_version_error_market))) {
			positiveClick = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface lDialog, int which)
				{
					stopSIPService();
					stopPhoneService();
					startUpdateVersion();
					finish();
					// dialog here is the field, read at click time, so it refers to this dialog
					// unless a newer one has replaced it.
					dialog.dismiss();
				}
			};

			negativeClick = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface lDialog, int which)
				{
					stopSIPService();
					stopPhoneService();
					finish();
					dialog.dismiss();
				}
			};

			builder.setTitle(getString(R.string.login_fail));
			// A client-type prefix is added on its own line. For example, PREMIUM with reason "X"
			// shows "[PREMIUM]\nX"; BASIC and NONE show the reason unchanged.
			if (licenseManager.getClientType().equals(ClientType.PREMIUM)) {
				reason = "[PREMIUM]" + "\n" + reason;

			} else if (licenseManager.getClientType().equals(ClientType.STANDARD)) {
				reason = "[STANDARD]" + "\n" + reason;
			}
		} else {
			positiveClick = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface lDialog, int which)
				{
					// This positive button keeps the services running. It only clears pending
					// navigation and opens the account screen one second later through the
					// handler.
					if (sharedHandler != null)
					{
						sharedHandler.removeMessages(MSG_INTRO_START_MAIN);
						sharedHandler.removeMessages(MSG_INTRO_START_ACCOUNT);
						sharedHandler.sendEmptyMessageDelayed(MSG_INTRO_START_ACCOUNT, 1000);
					}

					dialog.dismiss();
				}
			};

			negativeClick = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface lDialog, int which)
				{
					// Declining ends the launch: both services are stopped before the screen
					// finishes.
					stopSIPService();
					stopPhoneService();
					finish();
					dialog.cancel();
				}
			};

			builder.setTitle(getString(R.string.login_fail));
			if (licenseManager.getClientType().equals(ClientType.PREMIUM)) {
				// In this dialog every client type gets the move-to-account-settings line
				// appended. For example, STANDARD shows "[STANDARD]\n" + reason + "\n" + that
				// text; BASIC and NONE get only reason + "\n" + that text.
				reason = "[PREMIUM]" + "\n" + reason + "\n" + getString(R.string.dialog_msg_move_account_setting);

			} else if (licenseManager.getClientType().equals(ClientType.STANDARD)) {
				reason = "[STANDARD]" + "\n" + reason + "\n" + getString(R.string.dialog_msg_move_account_setting);

			} else {
				reason = reason + "\n" + getString(R.string.dialog_msg_move_account_setting);
			}
		}

		builder.setMessage(reason);
		builder.setPositiveButton(getString(R.string.ok), positiveClick);
		builder.setNegativeButton(getString(R.string.cancel), negativeClick);

		dialog = builder.create();
		// A cancel by the back key runs the listener below, which stops both services and
		// finishes, the same as the negative button.
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface lDialog)
			{
				stopSIPService();
				stopPhoneService();
				finish();
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * Shown when a login attempt returned -1: the current network is mobile and the user has not
	 * agreed to use it. rowId is the account to retry with, or -1 for no retry.
	 */
	private void createMobileConnectedDialog(final long rowId)
	{
		LogUtil.debug(TAG, "@createMobileConnectedDialog : process");

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		DialogInterface.OnClickListener positiveClick = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface tDialog, int which)
			{
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = prefs.edit();
				// The consent is stored, so later automatic logins in onCreate pass isMobile true
				// and do not ask again.
				editor.putBoolean("use_mobile_pref", true);
				editor.commit();

				// Retries the same account, now with mobile confirmed, so the login request is
				// actually sent.
				if (rowId != -1)
				{
					startLoginWithInternalData(true, rowId);
				}

				tDialog.dismiss();
			}
		};

		DialogInterface.OnClickListener negativeClick = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface tDialog, int which)
			{
				// Declining stops both services and closes the screen without logging in.
				stopSIPService();
				stopPhoneService();
				finish();

				dialog.cancel();
			}
		};

		DialogInterface.OnClickListener neutralClick = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface tDialog, int which)
			{
				stopSIPService();
				stopPhoneService();

				// Opens Wi-Fi settings and closes this screen; the login is not retried from here.
				Intent networkIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				startActivity(networkIntent);
				finish();

				dialog.dismiss();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(IntroActivity.this);

		builder.setTitle(getString(R.string.login_network_3g_connected_title_new));
		builder.setMessage(getString(R.string.login_network_3g_connected_msg_new));
		builder.setPositiveButton(getString(R.string.ok), positiveClick);
		builder.setNegativeButton(getString(R.string.cancel), negativeClick);
		builder.setNeutralButton(getString(R.string.go_wifi_settings), neutralClick);

		dialog = builder.create();
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface tDialog)
			{
				stopSIPService();
				stopPhoneService();
				finish();
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * Shown when a login attempt returned -2: the network could not be resolved or its type is not
	 * Wi-Fi, mobile or Ethernet. Every choice here ends the screen.
	 */
	private void createNetworkNotAvailableDialog()
	{
		LogUtil.debug(TAG, "@createNetworkNotAvailableDialog : process");

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		DialogInterface.OnClickListener positiveClick = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface tDialog, int which)
			{
				stopSIPService();
				stopPhoneService();

				// Opens the wireless settings screen after stopping the services, then finishes.
				Intent networkIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				startActivity(networkIntent);
				finish();

				dialog.dismiss();
			}
		};

		DialogInterface.OnClickListener negativeClick = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface tDialog, int which)
			{
				stopSIPService();
				stopPhoneService();
				finish();

				dialog.cancel();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(IntroActivity.this);
		builder.setTitle(getString(R.string.check_your_network));
		// The two strings are joined with no separator between them.
		final String message = getString(R.string.login_network_not_available) + getString(R.string.text_network_not_available);
		builder.setMessage(message);
		builder.setPositiveButton(getString(R.string.ok), positiveClick);
		// The cancel action is placed in the neutral slot, not the negative one, while doing the
		// same work as other dialogs' negative buttons.
		builder.setNeutralButton(getString(R.string.cancel), negativeClick);

		dialog = builder.create();
		dialog.setCancelable(true);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface tDialog)
			{
				stopSIPService();
				stopPhoneService();
				finish();

				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * Returns the _id of the first account row that has set_primary 1 and a non-empty account_id,
	 * account_pwd and server_ip. It returns -1 for a null cursor, zero rows, or no such row. For
	 * example, with rows [A primary but no password, B primary and complete], A is skipped and B's
	 * _id is returned.
	 */
	private long findAutoLoginAccount()
	{
		long rowId = -1;

		Cursor cursor = database.fetchAllLoginAccount();
		if (cursor != null)
		{
			int count = cursor.getCount();
			LogUtil.debug(TAG, "@findAutoLoginAccount : account number [" + count + "]");

			// The cursor is closed on this early return as well as after the scan.
			if (count == 0)
			{
				cursor.close();
				return rowId;
			}
			else
			{
				while (cursor.moveToNext())
				{
					int isPrimary = cursor.getInt(cursor.getColumnIndex("set_primary"));

					if (isPrimary == 1)
					{
						String Id = cursor.getString(cursor.getColumnIndex("account_id"));
						String Pwd = cursor.getString(cursor.getColumnIndex("account_pwd"));
						String serverIp = cursor.getString(cursor.getColumnIndex("server_ip"));

						if (TextUtils.isEmpty(Id) || TextUtils.isEmpty(Pwd) || TextUtils.isEmpty(serverIp))
						{
							// An incomplete primary row does not end the search; the scan moves on
							// to later rows.
							continue;
						}
						else
						{
							rowId = cursor.getLong(cursor.getColumnIndex("_id"));
							LogUtil.debug(TAG, "@findAutoLoginAccount : primary and auto login account [" + Id + "]");
						}

						// Reached only after a complete primary row has set rowId, so the first
						// qualifying row wins.
						break;
					}
				}
				cursor.close();
			}
		}
		else
		{
			LogUtil.debug(TAG, "@findAutoLoginAccount : Cursor is null");
		}

		return rowId;
	}

	/**
	 * Handles MSG_INTRO_PHONE_LOGIN_RESULT. A null bundle or a "result" other than 1 is a failure.
	 * On failure it clears the UI-login flag, shows the fail dialog with from 0, and sends logout
	 * for each session reported as logged in. On success it either finishes the login or waits for
	 * the UC PBX result, depending on client type and failover.
	 */
	private void processPhoneLoginResult(Bundle extra)
	{
		// A null bundle is treated as a failure and shown with the not-connected message.
		if (extra == null)
		{
			LogUtil.error(TAG, "@processPhoneLoginResult : login fail unknown");
			TaskManager.setUiLogin(getApplicationContext(), false);
			createLoginFailDialog(0, getString(R.string.login_not_connect_server_error));
			if (licenseManager.getClientType() == ClientType.PREMIUM)
			{
				if (AppConnectionManager.isUcsLoggedIn(getApplicationContext()))
				{
					startSIPLogout();
				}

				if (ConnectionManager.getInstance(getApplicationContext()).isPremiumFailoverToLcm())
				{
					LogUtil.error(TAG, "@processPhoneLoginResult : PREMIUM FAILOVER STATUS TO LCM!!! -> STANDARD UC logout");
					if (AppConnectionManager.isUcpStdLoggedIn(getApplicationContext()))
					{
						startUCPBXLogout();
					}
				}

				if (AppConnectionManager.isPbxLoggedIn(getApplicationContext()))
				{
					startPhoneLogout();
				}
			}
			else if (licenseManager.getClientType() == ClientType.STANDARD)
			{
				if (AppConnectionManager.isUcpStdLoggedIn(getApplicationContext()))
				{
					startUCPBXLogout();
				}

				if (AppConnectionManager.isPbxLoggedIn(getApplicationContext()))
				{
					startPhoneLogout();
				}
			}
		}
		else
		{
			// Values of "result": 1 means success; 0 means failure with a server-supplied "reason"
			// string; any other value means the network did not match the UCS login.
			int result = extra.getInt("result");

			if (result == 1)
			{
				LogUtil.debug(TAG, "@processPhoneLoginResult : login success");
				// PREMIUM finishes here only when not failed over to LCM. In failover, the UC PBX
				// result saves the account and opens the main screen instead.
				if (licenseManager.getClientType() == ClientType.PREMIUM)
				{
					if (ConnectionManager.getInstance(getApplicationContext()).isPremiumFailoverToLcm())
					{
						LogUtil.error(TAG, "@processPhoneLoginResult : PREMIUM FAILOVER STATUS TO LCM!!! -> wait ucp standard login...");
					}
					else
					{
						// These bundle values are only logged. The account saved below comes from
						// CommonPrefs.
						String PBXIp = extra.getString("pbx_ip");
						String PBXLocalIp = extra.getString("pbx_local_ip");
						String PBXFirewallIp = extra.getString("pbx_firewall_ip");
						String UserId = extra.getString("user_id");
						String Pwd = extra.getString("password");
						String station = extra.getString("station");
						byte ucpLoginResult = extra.getByte("result_byte");
						LogUtil.debug(TAG, "@processPhoneLoginResult : PBXIp [" + PBXIp + "]");
						LogUtil.debug(TAG, "@processPhoneLoginResult : PBXLocalIp [" + PBXLocalIp + "]");
						LogUtil.debug(TAG, "@processPhoneLoginResult : PBXFirewallIp [" + PBXFirewallIp + "]");
						LogUtil.debug(TAG, "@processPhoneLoginResult : UserId [" + UserId + "]");
						LogUtil.debug(TAG, "@processPhoneLoginResult : Pwd [" + (TextUtils.isEmpty(Pwd) ? "" : "******") + "]");
						LogUtil.debug(TAG, "@processPhoneLoginResult : Station [" + station + "]");
						LogUtil.debug(TAG, "@processPhoneLoginResult : Result [" + ucpLoginResult + "]");

						String saveServerIp = CommonPrefs.getServerIp(getApplicationContext());
						String saveServerDomain = CommonPrefs.getServerDomain(getApplicationContext());
						String savePBXIp = CommonPrefs.getPbxIp(getApplicationContext());
						String savePBXLocalIp = CommonPrefs.getPbxLocalIp(getApplicationContext());
						String savePBXFirewallIp = CommonPrefs.getPbxFirewallIp(getApplicationContext());
						String saveUserId = CommonPrefs.getUserId(getApplicationContext());
						String savePwd = CommonPrefs.getUserPwd(getApplicationContext());
						int saveUserKey = CommonPrefs.getUserKey(getApplicationContext());
						LogUtil.debug(TAG, "@processPhoneLoginResult : loginServerIp [" + saveServerIp + "]");
						LogUtil.debug(TAG, "@processPhoneLoginResult : loginServerDomain [" + saveServerDomain + "]");
						LogUtil.debug(TAG, "@processPhoneLoginResult : loginPBXIp [" + savePBXIp + "]");
						LogUtil.debug(TAG, "@processPhoneLoginResult : loginPBXLocalIp [" + savePBXLocalIp + "]");
						LogUtil.debug(TAG, "@processPhoneLoginResult : loginPBXFirewallIp [" + savePBXFirewallIp + "]");
						LogUtil.debug(TAG, "@processPhoneLoginResult : loginUserId [" + saveUserId + "]");
						LogUtil.debug(TAG, "@processPhoneLoginResult : loginPwd [" + (TextUtils.isEmpty(savePwd) ? "" : "******") + "]");
						LogUtil.debug(TAG, "@processPhoneLoginResult : loginUserKey [" + saveUserKey + "]");

						// The account is stored as primary, and its row id is remembered as the
						// last login unless the save returned -1.
						long rowId = saveAccountToDb(saveServerIp, saveUserId, savePwd, saveUserKey, saveServerDomain);
						if (rowId != -1)
						{
							LoginPreferences.saveLastLoginRowId(getApplicationContext(), rowId);
						}
						else
						{
							LogUtil.error(TAG, "@processPhoneLoginResult : account saving to database error");
						}

						// Delay 0 opens the main screen on the next handler turn, after any other
						// pending navigation has been removed.
						if (sharedHandler != null)
						{
							sharedHandler.removeMessages(MSG_INTRO_START_MAIN);
							sharedHandler.removeMessages(MSG_INTRO_START_ACCOUNT);
							sharedHandler.sendEmptyMessageDelayed(MSG_INTRO_START_MAIN, 0);
						}
					}
				}
				else if (licenseManager.getClientType() == ClientType.STANDARD)
				{
					LogUtil.debug(TAG, "@processPhoneLoginResult : phone login success -> wait ucp standard login...");
				}
			}
			else if (result == 0)
			{
				LogUtil.error(TAG, "@processPhoneLoginResult : login fail");
				TaskManager.setUiLogin(getApplicationContext(), false);
				String reason = extra.getString("reason");
				// The reason text comes from the bundle, and from 0 means the dialog offers
				// account settings.
				createLoginFailDialog(0, reason);
				// Logouts go in this order: SIP, then UC PBX (only in PREMIUM failover), then
				// phone, each only if that session reports being logged in.
				if (licenseManager.getClientType() == ClientType.PREMIUM)
				{
					if (AppConnectionManager.isUcsLoggedIn(getApplicationContext()))
					{
						startSIPLogout();
					}

					if (ConnectionManager.getInstance(getApplicationContext()).isPremiumFailoverToLcm())
					{
						LogUtil.error(TAG, "@processPhoneLoginResult : PREMIUM FAILOVER STATUS TO LCM!!! -> STANDARD UC logout");
						if (AppConnectionManager.isUcpStdLoggedIn(getApplicationContext()))
						{
							startUCPBXLogout();
						}
					}

					if (AppConnectionManager.isPbxLoggedIn(getApplicationContext()))
					{
						startPhoneLogout();
					}
				}
				else if (licenseManager.getClientType() == ClientType.STANDARD)
				{
					if (AppConnectionManager.isUcpStdLoggedIn(getApplicationContext()))
					{
						startUCPBXLogout();
					}

					if (AppConnectionManager.isPbxLoggedIn(getApplicationContext()))
					{
						startPhoneLogout();
					}
				}
			}
			else
			{
				// Any result other than 1 or 0 ends up here and is treated the same as a failure,
				// with the network-mismatch text.
				LogUtil.debug(TAG, "@processPhoneLoginResult : network info mismatched with UCS login");
				TaskManager.setUiLogin(getApplicationContext(), false);
				createLoginFailDialog(0, getString(R.string.msg_error_login_network_mismatch));
				if (licenseManager.getClientType() == ClientType.PREMIUM)
				{
					if (AppConnectionManager.isUcsLoggedIn(getApplicationContext()))
					{
						startSIPLogout();
					}

					if (ConnectionManager.getInstance(getApplicationContext()).isPremiumFailoverToLcm())
					{
						LogUtil.error(TAG, "@processPhoneLoginResult : PREMIUM FAILOVER STATUS TO LCM!!! -> STANDARD UC logout");
						if (AppConnectionManager.isUcpStdLoggedIn(getApplicationContext()))
						{
							startUCPBXLogout();
						}
					}

					if (AppConnectionManager.isPbxLoggedIn(getApplicationContext()))
					{
						startPhoneLogout();
					}
				}
				else if (licenseManager.getClientType() == ClientType.STANDARD)
				{
					if (AppConnectionManager.isUcpStdLoggedIn(getApplicationContext()))
					{
						startUCPBXLogout();
					}

					if (AppConnectionManager.isPbxLoggedIn(getApplicationContext()))
					{
						startPhoneLogout();
					}
				}
			}
		}
	}

	/**
	 * Handles MSG_INTRO_SIP_LOGIN_RESULT. Unlike the phone and UC PBX results, "result" 0 means
	 * success here. PREMIUM chains into a phone login, BASIC finishes the login, and STANDARD
	 * takes no step. Failures show the dialog with from 1 and log out SIP only. The exception is a
	 * PREMIUM client failed over to LCM, which retries the phone login against the LCM address.
	 */
	private void processSipLoginResult(Bundle extra)
	{
		if (extra == null)
		{
			LogUtil.error(TAG, "@processSipLoginResult : login fail unknown");
			TaskManager.setUiLogin(getApplicationContext(), false);
			// A null bundle is a failure; only the SIP session is logged out.
			createLoginFailDialog(1, getString(R.string.login_not_connect_server_error));
			if (AppConnectionManager.isUcsLoggedIn(getApplicationContext()))
			{
				startSIPLogout();
			}
		}
		else
		{
			int result = extra.getInt("result");
			if (result == 0)
			{
				String ServerIp = extra.getString("server_ip");
				String ServerDomain = extra.getString("server_domain");
				String PBXIp = extra.getString("pbx_ip");
				String PBXLocalIp = extra.getString("pbx_local_ip");
				String PBXFirewallIp = extra.getString("pbx_firewall_ip");
				String UserId = extra.getString("user_id");
				String Pwd = extra.getString("password");
				LogUtil.debug(TAG, "@processSipLoginResult : ServerIp [" + ServerIp + "]");
				LogUtil.debug(TAG, "@processSipLoginResult : ServerDomain [" + ServerDomain + "]");
				LogUtil.debug(TAG, "@processSipLoginResult : PBXIp [" + PBXIp + "]");
				LogUtil.debug(TAG, "@processSipLoginResult : PBXLocalIp [" + PBXLocalIp + "]");
				LogUtil.debug(TAG, "@processSipLoginResult : PBXFirewallIp [" + PBXFirewallIp + "]");
				LogUtil.debug(TAG, "@processSipLoginResult : UserId [" + UserId + "]");
				LogUtil.debug(TAG, "@processSipLoginResult : Pwd [" + (TextUtils.isEmpty(Pwd) ? "" : "******") + "]");

				if (licenseManager.getClientType().equals(ClientType.PREMIUM))
				{
					// The phone login uses the PBX addresses returned by SIP. Its answer arrives
					// later as MSG_INTRO_PHONE_LOGIN_RESULT and is handled by
					// processPhoneLoginResult.
					startPhoneLoginAfterSip(PBXIp, UserId, Pwd, PBXLocalIp, PBXFirewallIp);
				}
				else if(licenseManager.getClientType().equals(ClientType.BASIC))
				{
					// BASIC uses SIP alone, so a SIP success saves the CommonPrefs account and
					// opens the main screen.
					String saveServerIp = CommonPrefs.getServerIp(getApplicationContext());
					String saveServerDomain = CommonPrefs.getServerDomain(getApplicationContext());
					String savePBXIp = CommonPrefs.getPbxIp(getApplicationContext());
					String savePBXLocalIp = CommonPrefs.getPbxLocalIp(getApplicationContext());
					String savePBXFirewallIp = CommonPrefs.getPbxFirewallIp(getApplicationContext());
					String saveUserId = CommonPrefs.getUserId(getApplicationContext());
					String savePwd = CommonPrefs.getUserPwd(getApplicationContext());
					int saveUserKey = CommonPrefs.getUserKey(getApplicationContext());
					LogUtil.debug(TAG, "@processSipLoginResult : loginServerIp [" + saveServerIp + "]");
					LogUtil.debug(TAG, "@processSipLoginResult : loginServerDomain [" + saveServerDomain + "]");
					LogUtil.debug(TAG, "@processSipLoginResult : loginPBXIp [" + savePBXIp + "]");
					LogUtil.debug(TAG, "@processSipLoginResult : loginPBXLocalIp [" + savePBXLocalIp + "]");
					LogUtil.debug(TAG, "@processSipLoginResult : loginPBXFirewallIp [" + savePBXFirewallIp + "]");
					LogUtil.debug(TAG, "@processSipLoginResult : loginUserId [" + saveUserId + "]");
					LogUtil.debug(TAG, "@processSipLoginResult : loginPwd [" + (TextUtils.isEmpty(savePwd) ? "" : "******") + "]");
					LogUtil.debug(TAG, "@processSipLoginResult : loginUserKey [" + saveUserKey + "]");

					long rowId = saveAccountToDb(saveServerIp, saveUserId, savePwd, saveUserKey, saveServerDomain);
					if (rowId != -1)
					{
						LoginPreferences.saveLastLoginRowId(getApplicationContext(), rowId);
					}
					else
					{
						LogUtil.error(TAG, "@processSipLoginResult : account saving to database error");
					}

					if (sharedHandler != null)
					{
						sharedHandler.removeMessages(MSG_INTRO_START_MAIN);
						sharedHandler.removeMessages(MSG_INTRO_START_ACCOUNT);
						sharedHandler.sendEmptyMessageDelayed(MSG_INTRO_START_MAIN, 0);
					}
				}
			}
			else
			{
				LogUtil.error(TAG, "@processSipLoginResult : fail [" + result + "]");
				
				// In PREMIUM failover to LCM, the SIP failure is ignored when an LCM address is
				// known, and the phone login goes to that address instead.
				if(licenseManager.getClientType().equals(ClientType.PREMIUM) && ConnectionManager.getInstance(getApplicationContext()).isPremiumFailoverToLcm())
				{
					LogUtil.error(TAG, "@processSipLoginResult : PREMIUM FAILOVER STATUS TO LCM!!! -> ignore UCS login result");
					String lcmDomain = ConnectionManager.getInstance(getApplicationContext()).getLcmIp();
					LogUtil.error(TAG, "@processSipLoginResult : lcmIp [" + lcmDomain + "]");
					if(!TextUtils.isEmpty(lcmDomain))
					{
						// The credentials come from the stored auto-login account. If no row is
						// found, the code falls through to the normal failure handling.
						long rowId = findAutoLoginAccount();
						Cursor cursor = database.fetchLoginAccount(rowId);
						if(cursor != null)
						{
							if(cursor.moveToFirst())
							{
								String userId = cursor.getString(cursor.getColumnIndex("account_id"));
								String userPwd = cursor.getString(cursor.getColumnIndex("account_pwd"));
								cursor.close();
								// The LCM address is passed as the domain, local IP and firewall
								// IP alike.
								startPhoneLoginAfterSip(lcmDomain, userId, userPwd, lcmDomain, lcmDomain);
								// Returning skips the fail dialog; the phone result decides the
								// outcome.
								return;
							}
							else
							{
								// An empty cursor, a null cursor and an empty LCM address all get
								// the same failure handling as a plain SIP failure.
								cursor.close();
								TaskManager.setUiLogin(getApplicationContext(), false);
								String reason = extra.getString("reason");
								createLoginFailDialog(1, reason);
								if (AppConnectionManager.isUcsLoggedIn(getApplicationContext()))
								{
									startSIPLogout();
								}
							}
						}
						else
						{
							TaskManager.setUiLogin(getApplicationContext(), false);
							String reason = extra.getString("reason");
							createLoginFailDialog(1, reason);
							if (AppConnectionManager.isUcsLoggedIn(getApplicationContext()))
							{
								startSIPLogout();
							}
						}
					}
					else
					{
						TaskManager.setUiLogin(getApplicationContext(), false);
						String reason = extra.getString("reason");
						createLoginFailDialog(1, reason);
						if (AppConnectionManager.isUcsLoggedIn(getApplicationContext()))
						{
							startSIPLogout();
						}
					}
				}
				else
				{
					TaskManager.setUiLogin(getApplicationContext(), false);
					String reason = extra.getString("reason");
					createLoginFailDialog(1, reason);
					if (AppConnectionManager.isUcsLoggedIn(getApplicationContext()))
					{
						startSIPLogout();
					}
				}
			}
		}
	}

	/**
	 * Handles MSG_INTRO_UCPBX_LOGIN_RESULT; "result" 1 is success. "reason" defaults to result
	 * when the key is absent. For example, {result:-1} with no reason maps to the no-response
	 * text, while {result:0, reason:9} maps to the password-mismatch text.
	 */
	private void processUcPbxLoginResult(Bundle extra)
	{
		int result = extra.getInt("result");
		int reason = extra.getInt("reason", result);

		if (result == 1)
		{
			String PBXIp = extra.getString("pbx_ip");
			String PBXDomain = extra.getString("pbx_domain");
			String PBXLocalIp = extra.getString("pbx_local_ip");
			String PBXFirewallIp = extra.getString("pbx_firewall_ip");
			String UserId = extra.getString("user_id");
			String Pwd = extra.getString("password");
			// Bundle addresses are only logged; the stored account is built from CommonPrefs
			// below.
			LogUtil.debug(TAG, "@processUcPbxLoginResult : PBXIp [" + PBXIp + "]");
			LogUtil.debug(TAG, "@processUcPbxLoginResult : PBXDomain [" + PBXDomain + "]");
			LogUtil.debug(TAG, "@processUcPbxLoginResult : PBXLocalIp [" + PBXLocalIp + "]");
			LogUtil.debug(TAG, "@processUcPbxLoginResult : PBXFirewallIp [" + PBXFirewallIp + "]");
			LogUtil.debug(TAG, "@processUcPbxLoginResult : UserId [" + UserId + "]");
			LogUtil.debug(TAG, "@processUcPbxLoginResult : Pwd [" + (TextUtils.isEmpty(Pwd) ? "" : "******") + "]");

			String saveServerIp = CommonPrefs.getServerIp(getApplicationContext());
			String saveServerDomain = CommonPrefs.getServerDomain(getApplicationContext());
			String savePBXIp = CommonPrefs.getPbxIp(getApplicationContext());
			String savePBXLocalIp = CommonPrefs.getPbxLocalIp(getApplicationContext());
			String savePBXFirewallIp = CommonPrefs.getPbxFirewallIp(getApplicationContext());
			String saveUserId = CommonPrefs.getUserId(getApplicationContext());
			String savePwd = CommonPrefs.getUserPwd(getApplicationContext());
			int saveUserKey = CommonPrefs.getUserKey(getApplicationContext());
			LogUtil.debug(TAG, "@processUcPbxLoginResult : loginServerIp [" + saveServerIp + "]");
			LogUtil.debug(TAG, "@processUcPbxLoginResult : loginServerDomain [" + saveServerDomain + "]");
			LogUtil.debug(TAG, "@processUcPbxLoginResult : loginPBXIp [" + savePBXIp + "]");
			LogUtil.debug(TAG, "@processUcPbxLoginResult : loginPBXLocalIp [" + savePBXLocalIp + "]");
			LogUtil.debug(TAG, "@processUcPbxLoginResult : loginPBXFirewallIp [" + savePBXFirewallIp + "]");
			LogUtil.debug(TAG, "@processUcPbxLoginResult : loginUserId [" + saveUserId + "]");
			LogUtil.debug(TAG, "@processUcPbxLoginResult : loginPwd [" + (TextUtils.isEmpty(savePwd) ? "" : "******") + "]");
			LogUtil.debug(TAG, "@processUcPbxLoginResult : loginUserKey [" + saveUserKey + "]");

			String accountServerIp = saveServerIp;
			String accountServerDomain = saveServerDomain;
			// After a completed PREMIUM failover, the account is saved with the original server
			// address as both IP and domain. A null address is saved as "". User id, password and
			// key still come from CommonPrefs.
			if (ConnectionManager.getInstance(getApplicationContext()).isPremiumFailoverComplete())
			{
				LogUtil.error(TAG, "@processUcPbxLoginResult : PREMIUM FAILOVER COMPLETE TO LCM!!! -> change server address");
				String originServerDomain = ConnectionManager.getInstance(getApplicationContext()).getOriginServerAddress();
				LogUtil.debug(TAG, "@processUcPbxLoginResult : originServerAddr [" + originServerDomain + "]");

				if (originServerDomain == null)
				{
					originServerDomain = "";
				}

				accountServerIp = originServerDomain;
				accountServerDomain = originServerDomain;
			}
			long rowId = saveAccountToDb(accountServerIp, saveUserId, savePwd, saveUserKey, accountServerDomain);
			if (rowId != -1)
			{
				LoginPreferences.saveLastLoginRowId(getApplicationContext(), rowId);
			}
			else
			{
				LogUtil.error(TAG, "@processUcPbxLoginResult : account saving to database error");
			}

			// Opens the main screen right away (delay 0) after the account is saved.
			if (sharedHandler != null)
			{
				sharedHandler.removeMessages(MSG_INTRO_START_MAIN);
				sharedHandler.removeMessages(MSG_INTRO_START_ACCOUNT);
				sharedHandler.sendEmptyMessageDelayed(MSG_INTRO_START_MAIN, 0);
			}

			LogUtil.debug(TAG, "@processUcPbxLoginResult : ucp standard login success");
		}
		else
		{
			String reasonString;
			// The UI-login flag is cleared before the message is built, so a later onCreate takes
			// the logged-out path.
			TaskManager.setUiLogin(getApplicationContext(), false);
			// Codes 1 to 29, -1 to -3 and 0x00004701 each have a message; 14 and 15 share one, and
			// so do 17 and 18. Any other value, such as 30, shows the unknown-reason text.
			switch (reason)
			{
				case 1:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_1_empty_mac_and_id));
					break;
				case 2:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_2_mac_default));
					break;
				case 3:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_3_dip_protected));
					break;
				case 4:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_4_mac_mismatch));
					break;
				case 5:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_5_remote_pwd_mismatch));
					break;
				case 6:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_6_remote_login_fail));
					break;
				case 7:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_7_not_allowed_reg));
					break;
				case 8:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_8_slt_not_allowed_remote_link));
					break;
				case 9:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_9_pwd_mismatch));
					break;
				case 10:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_10_id_not_registered));
					break;
				case 11:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_11_new_reg_by_user_id));
					break;
				case 12:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_12_unresolved_master_slave));
					break;
				case 13:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_13_system_error_003));
					break;
				case 14:
				case 15:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_1415_ext_num_not_assigned));
					break;
				case 16:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_16_pwd_change_ok));
					break;
				case 17:
				case 18:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_1718_pwd_cahned_fail));
					break;
				case 19:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_19_no_lock_key));
					break;
				case 20:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_20_reserved));
					break;
				case 21:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_21_different_link_exist));
					break;
				case 22:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_22_wrong_device_type));
					break;
				case 23:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_23_linked_pair_used));
					break;
				case 24:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_24_mimatch_std_license));
					break;
				case 25:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_25_no_voice_pwd_invalid));
					break;
				case 26:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_26_no_voice_pwd_mismatched));
					break;
				case 27:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_27_no_voice_personal_group_error));
					break;
				case 28:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_28_mex_duplicated_personal_group));
					break;
				case 29:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_29_mex_pgm_auth_field_disable));
					break;
				case -1:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_no_response));
					break;
				case -2:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_oam_timeout));
					break;
				case -3:
					reasonString = (getString(R.string.login_failed_msg_mex_not_support));
					break;
				case 0x00004701:
					reasonString = (getString(R.string.login_failed_ucp_std_reason_not_matched_pw));
					break;
				default:
					reasonString = (getString(R.string.login_failed_ucp_normal_reason_unknown));
					break;
			}

			// The log shows result, not the reason code used for the message.
			LogUtil.error(TAG, "@processUcPbxLoginResult : ucp standard login fail result [" + result + "]");

			// from 0 means this dialog always offers the move to account settings.
			createLoginFailDialog(0, reasonString);

			// Logs out UC PBX and then phone, each only if it reports being logged in.
			if (AppConnectionManager.isUcpStdLoggedIn(getApplicationContext()))
			{
				startUCPBXLogout();
			}

			if (AppConnectionManager.isPbxLoggedIn(getApplicationContext()))
			{
				startPhoneLogout();
			}
		}
	}

	/**
	 * setContentView replaces every view, so the custom logo and company title must be applied
	 * again after it.
	 */
	private void reloadLayout()
	{
		LogUtil.debug(TAG, "@onConfigurationChanged : process");
		int width = display.getWidth();
		int height = display.getHeight();
		setContentView(R.layout.intro);
		setCustomLogoImageAndTitle();
	}

	/**
	 * Shows the logo file stored by FileUtils when BitmapFactory can decode it. decodeFile returns
	 * null for a missing or unreadable file, and then the bundled intro drawable is used. The
	 * company title from preferences replaces the layout text only when it is non-empty.
	 */
	private void setCustomLogoImageAndTitle()
	{
		LogUtil.debug(TAG, "@setCustomLogoImageAndTitle : process");

		ImageView logoImage = (ImageView) findViewById(R.id.intro_logo);
		TextView companyView = (TextView) findViewById(R.id.intro_company);
		String pathName = FileUtils.getLogoPicturePath(getApplicationContext());
		LogUtil.debug(TAG, "@setCustomLogoImageAndTitle : pathName [" + pathName + "]");
		Bitmap bm = BitmapFactory.decodeFile(pathName);
		if (bm != null)
		{
			logoImage.setImageBitmap(bm);
		}
		else
		{
			logoImage.setImageDrawable(getResources().getDrawable(R.drawable.logo_intro_logo, getApplicationContext().getTheme()));
		}

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String companyName = sp.getString("company_title_pref", "");
		LogUtil.debug(TAG, "@setCustomLogoImageAndTitle : companyName [" + companyName + "]");

		// An empty "company_title_pref" keeps whatever text the layout defines.
		if (!TextUtils.isEmpty(companyName))
		{
			companyView.setText(companyName);
		}
	}

	/**
	 * Writes the account as the primary row and returns its _id, or -1 when the account cursor is
	 * null. An existing row is reused when its account_id equals id and its server_ip is empty or
	 * equals ip. Otherwise a new row is inserted.
	 */
	private long saveAccountToDb(String ip, String id, String pwd, int uid, String serverDomain)
	{
		LogUtil.debug(TAG, "@setUCAccountInfoToDb : ServerIp [" + ip + "] ServerDomain [" + serverDomain + "] UserId [" + id + "] UserKey [" + uid + "]");
		ContentValues accountVals = new ContentValues();
		boolean isFind = false;
		long foundRowId = -1;
		accountVals.put("server_ip", ip);
		accountVals.put("account_id", id);
		accountVals.put("account_pwd", pwd);
		accountVals.put("set_primary", 1);
		accountVals.put("account_key", uid);
		accountVals.put("server_domain", serverDomain);

		Cursor cursor = database.fetchAllLoginAccount();
		if (cursor != null)
		{
			int count = cursor.getCount();
			if (count > 0)
			{
				while (cursor.moveToNext())
				{
					String oldId = cursor.getString(cursor.getColumnIndex("account_id"));
					String oldIp = cursor.getString(cursor.getColumnIndex("server_ip"));

					// Rows without an account_id can never match and are skipped.
					if (TextUtils.isEmpty(oldId))
					{
						continue;
					}
					else
					{
						if (oldId.equals(id))
						{
							// With && binding tighter than ||, this reads: stored IP empty, or
							// stored IP equal to ip. For example, a stored (id "100", ip "")
							// matches a new (id "100", ip "srvA") and is overwritten. A stored
							// ("100", "srvB") does not match, so a second row is inserted.
							if (TextUtils.isEmpty(oldIp) ||
								(!oldIp.equals(""))
								&& oldIp.equals(ip))
							{
								isFind = true;
								foundRowId = cursor.getLong(cursor.getColumnIndex("_id"));
								break;
							}
						}
					}
				}
			}
			cursor.close();

			long rowId;
			// clearPrimaryAccount runs before the write, and the written values carry set_primary
			// 1, so findAutoLoginAccount's first-primary scan can pick up this row next time.
			database.clearPrimaryAccount();
			if (isFind)
			{
				// The row matched above is updated by its _id.
				String whereClause = "_id = ?";
				String whereArgs[] =
				{ String.valueOf(foundRowId) };
				database.updateLoginAccount(accountVals, whereClause, whereArgs);
				rowId = foundRowId;
				LogUtil.debug(TAG, "@setUCAccountInfoToDb : account [" + id + "] is updated in database at row id [" + rowId + "]");
			}
			else
			{
				// Whatever insertLoginAccount returns is passed through as the row id, and callers
				// treat -1 as a save error.
				rowId = database.insertLoginAccount(accountVals);
				LogUtil.debug(TAG, "@setUCAccountInfoToDb : account [" + id + "] is saved newly in database at row id [" + rowId + "]");
			}

			return rowId;
		}
		else
		{
			// Nothing is written in this case, and callers skip saveLastLoginRowId.
			LogUtil.error(TAG, "@setUCAccountInfoToDb : cursor is null");
			return -1;
		}
	}

	/**
	 * Opens the account screen and finishes this one. The "task_removed_ui_logout" origin is
	 * passed through as is; every other origin becomes "login".
	 */
	private void startAccountActivity()
	{
		LogUtil.debug(TAG, "@startAccountActivity : process");
		Intent intent = new Intent(IntroActivity.this.getApplicationContext(), com.caltenix.activity.AccountActivity.class);
		String from = getIntent().getStringExtra("from_type");
		if ("task_removed_ui_logout".equals(from))
		{
			intent.putExtra("from_type", from);
		}
		else
		{
			intent.putExtra("from_type", "login");
		}
		// CLEAR_TOP with SINGLE_TOP reuses an existing account screen instead of stacking a new
		// one. overridePendingTransition(0, 0) then removes the switch animation.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}

	/**
	 * Loads the account row by rowId and checks its fields, then starts the login that suits the
	 * client type. The return codes from that start decide what happens next: -1 shows the mobile
	 * consent dialog, -2 shows the network dialog, and -3 or -4 are only logged.
	 */
	private void startLoginWithInternalData(boolean isMobile, long rowId)
	{
		LogUtil.debug(TAG, "@startLoginWithInternalData : is mobile connected ? [" + isMobile + "] row id [" + rowId + "]");
		Cursor cursor;
		try
		{
			// A query error is only logged; no dialog appears and nothing is scheduled.
			cursor = database.fetchLoginAccount(rowId);
		}
		catch (SQLException error)
		{
			LogUtil.error(TAG, "@startLoginWithInternalData : " + error.getMessage());
			return;
		}

		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				String Id = cursor.getString(cursor.getColumnIndex("account_id"));
				String Pwd = cursor.getString(cursor.getColumnIndex("account_pwd"));
				String serverIp = cursor.getString(cursor.getColumnIndex("server_ip"));
				String serverDomain = cursor.getString(cursor.getColumnIndex("server_domain"));
				// The cursor is closed before the checks, so each early return below leaves
				// nothing open.
				cursor.close();

				if (Id == null || Id.length() == 0)
				{
					LogUtil.error(TAG, "@startLoginWithInternalData : user ID is empty");
					return;
				}
				if (Pwd == null || Pwd.length() == 0)
				{
					LogUtil.error(TAG, "@startLoginWithInternalData : user PWD is empty");
					return;
				}
				// All three client types require a non-empty server_ip and then prefer
				// server_domain when it is set. For example, a row with ip "srvA" and domain "dom"
				// logs in to "dom".
				if (licenseManager.getClientType() == ClientType.STANDARD)
				{
					if (serverIp == null || serverIp.length() == 0)
					{
						LogUtil.error(TAG, "@startLoginWithInternalData : pbx field is empty");
						return;
					}
					else
					{
						if(!TextUtils.isEmpty(serverDomain))
						{
							serverIp = serverDomain;
						}
					}
				}
				else if (licenseManager.getClientType() == ClientType.PREMIUM)
				{
					if (serverIp == null || serverIp.length() == 0)
					{
						LogUtil.error(TAG, "@startLoginWithInternalData : server field is empty");
						return;
					}
					else
					{
						if(!TextUtils.isEmpty(serverDomain))
						{
							serverIp = serverDomain;
						}
					}
				}
				else if (licenseManager.getClientType() == ClientType.BASIC)
				{
					if (serverIp == null || serverIp.length() == 0)
					{
						LogUtil.error(TAG, "@startLoginWithInternalData : server field is empty");
						return;
					}
					else
					{
						if(!TextUtils.isEmpty(serverDomain))
						{
							serverIp = serverDomain;
						}
					}
				}

				// -4 remains only when the client type is none of the three, for example NONE, and
				// is logged as no license selected.
				int result = -4;
				if (licenseManager.getClientType() == ClientType.STANDARD)
				{
					LogUtil.debug(TAG, "@startLoginWithInternalData : login client type is standard -> start PhoneService");
					result = startPhoneLogin(serverIp, Id, Pwd, isMobile);
				}
				else if (licenseManager.getClientType() == ClientType.PREMIUM)
				{
					LogUtil.debug(TAG, "@startLoginWithInternalData : login client type is premium -> start SIPService");
					result = startSIPLogin(serverIp, Id, Pwd, isMobile);
				}
				else if(licenseManager.getClientType() == ClientType.BASIC)
				{
					LogUtil.debug(TAG, "@startLoginWithInternalData : login client type is basic -> start SIPService");
					result = startSIPLogin(serverIp, Id, Pwd, isMobile);
				}

				// Code 0 means the request was posted, and the answer arrives later through
				// sharedHandler.
				if (result != 0)
				{
					if (result == -1)
					{
						createMobileConnectedDialog(rowId);
					}
					else if (result == -2)
					{
						createNetworkNotAvailableDialog();
					}
					else
					{
						if(result == -3)
						{
							LogUtil.error(TAG, "@startLoginWithDisplayData : start service error");
						}
						else
						{
							LogUtil.error(TAG, "@startLoginWithDisplayData : license no selected");
						}
					}
				}
			}
			else
			{
				cursor.close();
				LogUtil.error(TAG, "@startLoginWithInternalData : there is no matched account in database row id [" + rowId + "]");
			}
		}
		else
		{
			LogUtil.error(TAG, "@startLoginWithInternalData : cursor is null by row id [" + rowId + "]");
		}
	}

	/**
	 * Sets the UI-login flag, then either opens the main screen or, when the app's task is in the
	 * background, skips it. In the background case and in the keep-alive-disabled case, it sends
	 * the power-save start message to KeepAliveService with the application context. It then
	 * finishes this screen.
	 */
	private void startMainActivity(boolean isAutoStart)
	{
		LogUtil.debug(TAG, "@startMainActivity : process isAutoStart [" + isAutoStart + "]");

		// The flag is set before any branch, so even the paths that finish early leave the app
		// marked as logged in.
		TaskManager.setUiLogin(getApplicationContext(), true);

		if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext()))
		{
			LogUtil.debug(TAG, "@startMainActivity : UCS task is running background...waiting");

			// A background task without a KeepAliveService handler has nowhere to send the
			// message, so the screen just closes.
			if (KeepAliveService.keepAliveHandler == null)
			{
				LogUtil.error(TAG, "@startMainActivity : KeepAliveService.mKeepAliveHandler is null");
				finish();
				return;
			}
		}
		else
		{
			Intent intent = new Intent(IntroActivity.this.getApplicationContext(), com.caltenix.activity.MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The main screen reopens on the tab TaskManager last recorded.
			intent.putExtra("tab_id", TaskManager.getInstance(getApplicationContext()).getCurrentMainTab());
			String from = getIntent().getStringExtra("from_type");
			// Only "task_removed_ui_login" is passed through; every other origin is sent as
			// "login".
			if ("task_removed_ui_login".equals(from))
			{
				intent.putExtra("from_type", from);
			}
			else
			{
				intent.putExtra("from_type", "login");
			}
			startActivity(intent);
			overridePendingTransition(0, 0);

			// With keep-alive enabled, the screen finishes without sending the power-save message.
			if (KeepAliveService.isKeepAliveEnabled)
			{
				finish();
				return;
			}

			if (KeepAliveService.keepAliveHandler == null)
			{
				LogUtil.error(TAG, "@startMainActivity : KeepAliveService.mKeepAliveHandler is null");
				finish();
				return;
			}
		}

		// Reached from the background path with a handler present, or from the foreground path
		// with keep-alive disabled and a handler present.
		Message msg = Message.obtain();
		msg.what = KeepAliveService.MSG_START_POWER_SAVE;
		msg.obj = getApplicationContext();
		KeepAliveService.keepAliveHandler.sendMessage(msg);
		finish();
	}

	/**
	 * Return codes: 0 means the request was posted; -1 means mobile without consent; -2 means the
	 * network is unavailable or of another type; -3 means PhoneService has no handler. The intent
	 * is not started as a service. It travels as the payload of message 40003 to PhoneService's
	 * handler.
	 */
	private int startPhoneLogin(String domain, String id, String pwd, boolean isMobileConfirmed)
	{
		// The network is resolved against the target domain first; false here means -2 with
		// nothing sent.
		if (LocalNetworkResolver.getInstance().updateLocalNetworkInfo(getApplicationContext(), domain))
		{
			int networkType = LocalNetworkResolver.getInstance().getNetworkType();
			LogUtil.info(TAG, "@startPhoneLogin : network type [" + networkType + "] mobile confirm [" + isMobileConfirmed + "]");
			if (networkType == ConnectivityManager.TYPE_WIFI)
			{
				Intent intent = new Intent(getApplicationContext(), com.caltenix.service.PhoneService.class);
				intent.putExtra("pbx_domain", domain);
				intent.putExtra("user_id", id);
				intent.putExtra("password", pwd);
				if (PhoneService.commonMsgHandler != null)
				{
					Message msg = Message.obtain();
					msg.what = 40003;
					msg.obj = intent;
					PhoneService.commonMsgHandler.sendMessage(msg);
				}
				else
				{
					LogUtil.error(TAG, "@startPhoneLogin : PhoneService.mCommonMsgHandler is null");
					return -3;
				}
			}
			else if (networkType == ConnectivityManager.TYPE_MOBILE)
			{
				// Mobile data is used only after the user agreed, through the dialog or the stored
				// "use_mobile_pref".
				if (isMobileConfirmed)
				{
					Intent intent = new Intent(getApplicationContext(), com.caltenix.service.PhoneService.class);
					intent.putExtra("pbx_domain", domain);
					intent.putExtra("user_id", id);
					intent.putExtra("password", pwd);
					if (PhoneService.commonMsgHandler != null)
					{
						Message msg = Message.obtain();
						msg.what = 40003;
						msg.obj = intent;
						PhoneService.commonMsgHandler.sendMessage(msg);
					}
					else
					{
						LogUtil.error(TAG, "@startPhoneLogin : PhoneService.mCommonMsgHandler is null");
						return -3;
					}
				}
				else
				{
					LogUtil.warn(TAG, "@startPhoneLogin : mobile connection type is 0 ? [" + networkType + "]");
					return -1;
				}
			}
			else if (networkType == ConnectivityManager.TYPE_ETHERNET)
			{
				Intent intent = new Intent(getApplicationContext(), com.caltenix.service.PhoneService.class);
				intent.putExtra("pbx_domain", domain);
				intent.putExtra("user_id", id);
				intent.putExtra("password", pwd);
				if (PhoneService.commonMsgHandler != null)
				{
					Message msg = Message.obtain();
					msg.what = 40003;
					msg.obj = intent;
					PhoneService.commonMsgHandler.sendMessage(msg);
				}
				else
				{
					LogUtil.error(TAG, "@startPhoneLogin : PhoneService.mCommonMsgHandler is null");
					return -3;
				}
			}
			else
			{
				LogUtil.warn(TAG, "@startPhoneLogin : not support type [" + networkType + "]");
				return -2;
			}

			return 0;
		}
		else
		{
			LogUtil.error(TAG, "@startPhoneLogin : network is not available");
			return -2;
		}
	}

	/**
	 * Chained from a SIP result, so there is no network check and no return code. It carries the
	 * local and firewall addresses as well, and a missing handler is only logged.
	 */
	private void startPhoneLoginAfterSip(String domain, String id, String pwd, String localIP, String firewallIP)
	{
		Intent intent = new Intent(getApplicationContext(), com.caltenix.service.PhoneService.class);
		intent.putExtra("pbx_domain", domain);
		intent.putExtra("user_id", id);
		intent.putExtra("password", pwd);
		intent.putExtra("pbx_local_ip", localIP);
		intent.putExtra("pbx_firewall_ip", firewallIP);

		if (PhoneService.commonMsgHandler != null)
		{
			Message msg = Message.obtain();
			msg.what = 40003;
			msg.obj = intent;
			PhoneService.commonMsgHandler.sendMessage(msg);
		}
		else
		{
			LogUtil.error(TAG, "@startPhoneLoginAfterSip : PhoneService.mCommonMsgHandler is null");
		}
	}

	/**
	 * Posts message 40004 with arg1 1 and arg2 0 to PhoneService's handler; a null handler is
	 * logged and nothing is sent.
	 */
	private void startPhoneLogout()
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
			LogUtil.error(TAG, "@startPhoneLogout : PhoneService.mCommonMsgHandler is null");
		}
	}

	/**
	 * Same checks and return codes as startPhoneLogin, but it posts message 40002 to SIPService's
	 * handler and puts the target under "server_domain".
	 */
	private int startSIPLogin(String domain, String id, String pwd, boolean isMobileConfirmed)
	{
		if (LocalNetworkResolver.getInstance().updateLocalNetworkInfo(getApplicationContext(), domain))
		{
			int networkType = LocalNetworkResolver.getInstance().getNetworkType();
			LogUtil.info(TAG, "@startSIPLogin : network type [" + networkType + "] mobile confirm [" + isMobileConfirmed + "]");
			if (networkType == ConnectivityManager.TYPE_WIFI)
			{
				Intent intent = new Intent(getApplicationContext(), com.caltenix.service.SIPService.class);
				intent.putExtra("server_domain", domain);
				intent.putExtra("user_id", id);
				intent.putExtra("password", pwd);
				if (SIPService.commonHandler != null)
				{
					Message msg = Message.obtain();
					msg.what = 40002;
					msg.obj = intent;
					SIPService.commonHandler.sendMessage(msg);
				}
				else
				{
					LogUtil.error(TAG, "@startSIPLogin : SIPService.mHandler is null");
					return -3;
				}
			}
			else if (networkType == ConnectivityManager.TYPE_MOBILE)
			{
				if (isMobileConfirmed)
				{
					Intent intent = new Intent(getApplicationContext(), com.caltenix.service.SIPService.class);
					intent.putExtra("server_domain", domain);
					intent.putExtra("user_id", id);
					intent.putExtra("password", pwd);
					if (SIPService.commonHandler != null)
					{
						Message msg = Message.obtain();
						msg.what = 40002;
						msg.obj = intent;
						SIPService.commonHandler.sendMessage(msg);
					}
					else
					{
						LogUtil.error(TAG, "@startSIPLogin : SIPService.mHandler is null");
						return -3;
					}
				}
				else
				{
					LogUtil.warn(TAG, "@startSIPLogin : mobile connection type is 0 ? [" + networkType + "]");
					return -1;
				}
			}
			else if (networkType == ConnectivityManager.TYPE_ETHERNET)
			{
				Intent intent = new Intent(getApplicationContext(), com.caltenix.service.SIPService.class);
				intent.putExtra("server_domain", domain);
				intent.putExtra("user_id", id);
				intent.putExtra("password", pwd);
				if (SIPService.commonHandler != null)
				{
					Message msg = Message.obtain();
					msg.what = 40002;
					msg.obj = intent;
					SIPService.commonHandler.sendMessage(msg);
				}
				else
				{
					LogUtil.error(TAG, "@startSIPLogin : SIPService.mHandler is null");
					return -3;
				}
			}
			else
			{
				LogUtil.warn(TAG, "@startSIPLogin : not support type [" + networkType + "]");
				return -2;
			}

			return 0;
		}
		else
		{
			LogUtil.error(TAG, "@startSIPLogin : network is not available");
			return -2;
		}
	}

	/**
	 * Code 40003 goes to SIPService's handler here, while the same number is the login request on
	 * PhoneService's handler. The meaning depends on which handler receives it.
	 */
	private void startSIPLogout()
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
			LogUtil.error(TAG, "@startSIPLogout : SIPService.mHandler is null");
		}
	}

	/**
	 * Sends the logout code that UcPbxManager defines, with arg1 1; a null handler is logged and
	 * nothing is sent.
	 */
	private void startUCPBXLogout()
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
			LogUtil.error(TAG, "@startUCPBXLogout : UCPBXManager.mCommonMsgHandler is null");
		}
	}

	/**
	 * Creates the "station" and "system" shared speed groups only when their query returns zero
	 * rows, so repeated launches do not duplicate them. It then deletes all LDAP search results
	 * and shared members each time it runs.
	 */
	public void prepareDatabase()
	{
		Cursor cursor;

		cursor = database.querySharedSpeedGroups("station");
		if (cursor != null)
		{
			if (cursor.getCount() == 0)
			{
				database.createSharedSpeedGroup("station");
			}
			cursor.close();
		}

		cursor = database.querySharedSpeedGroups("system");
		if (cursor != null)
		{
			if (cursor.getCount() == 0)
			{
				database.createSharedSpeedGroup("system");
			}
			cursor.close();
		}

		database.deleteAllLdapSearchResults();

		database.deleteAllSharedMembers();
	}

	/**
	 * Dispatches on msg.what. 2701 finishes the screen. The two navigation codes open the main or
	 * the account screen. The three result codes pass the message's data bundle to their
	 * processors. Any other code is ignored.
	 */
	public void processIntroMessage(Message msg)
	{
		if (msg.what == 2701)
		{
			LogUtil.debug(TAG, "@processIntroHandler : MESSAGE_FINISH_FOR_INTRO");
			finish();
		}
		else if (msg.what == MSG_INTRO_START_MAIN)
		{
			LogUtil.debug(TAG, "@processIntroHandler : MESSAGE_INTRO_START_MAIN");
			boolean isAutoStart = false;
			// obj must be a Boolean when set; onCreate sends true, and a null obj counts as false.
			if (msg.obj != null)
			{
				isAutoStart = (Boolean) msg.obj;
			}
			LogUtil.debug(TAG, "@processIntroHandler : isBootAutoStart [" + isAutoStart + "]");

			startMainActivity(isAutoStart);
		}
		else if (msg.what == MSG_INTRO_START_ACCOUNT)
		{
			LogUtil.debug(TAG, "@processIntroHandler : MESSAGE_INTRO_START_ACCOUNT");

			startAccountActivity();
		}
		else if (msg.what == MSG_INTRO_SIP_LOGIN_RESULT)
		{
			LogUtil.debug(TAG, "@processIntroHandler : MESSAGE_INTRO_SIP_LOGIN_RESULT");

			Bundle extra = msg.getData();
			processSipLoginResult(extra);
		}
		else if (msg.what == MSG_INTRO_PHONE_LOGIN_RESULT)
		{
			LogUtil.debug(TAG, "@processIntroHandler : MESSAGE_INTRO_PHONE_LOGIN_RESULT");

			Bundle extra = msg.getData();
			processPhoneLoginResult(extra);
		}
		else if (msg.what == MSG_INTRO_UCPBX_LOGIN_RESULT)
		{
			LogUtil.debug(TAG, "@processIntroHandler : MESSAGE_INTRO_UCPBX_LOGIN_RESULT");

			Bundle extra = msg.getData();
			processUcPbxLoginResult(extra);
		}
	}

	/**
	 * Cancels pending navigation first. If the UI is not logged in, it logs out the sessions that
	 * suit the client type, as the table below lists, and stops both services before the default
	 * back handling finishes the screen.
	 */
	@Override
	public void onBackPressed()
	{
		LogUtil.debug(TAG, "@onBackPressed : process");

		if (sharedHandler != null)
		{
			sharedHandler.removeMessages(MSG_INTRO_START_MAIN);
			sharedHandler.removeMessages(MSG_INTRO_START_ACCOUNT);
		}

		if (TaskManager.isUiLogin(getApplicationContext()))
		{
			LogUtil.debug(TAG, "@onBackPressed : UI login status-> just finish");
		}
		else
		{
			LogUtil.debug(TAG, "@onBackPressed : UI not login status-> cancel");

			// PREMIUM logs out SIP and phone, BASIC logs out SIP only, and STANDARD logs out UC
			// PBX and phone. NONE sends no logout but still stops both services.
			if (licenseManager.getClientType() == ClientType.PREMIUM)
			{
				startSIPLogout();
				startPhoneLogout();
			}
			else if(licenseManager.getClientType() == ClientType.BASIC)
			{
				startSIPLogout();
			}
			else if (licenseManager.getClientType() == ClientType.STANDARD)
			{
				startUCPBXLogout();
				startPhoneLogout();
			}

			stopSIPService();
			stopPhoneService();
		}

		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		LogUtil.debug(TAG, "@onConfigurationChanged : process");

		super.onConfigurationChanged(newConfig);

		// Both orientations rebuild the layout; any other orientation value leaves the screen as
		// is.
		switch (newConfig.orientation)
		{
			case Configuration.ORIENTATION_LANDSCAPE:
				reloadLayout();
				break;

			case Configuration.ORIENTATION_PORTRAIT:
				reloadLayout();
				break;
		}
	}

	/**
	 * Sets up the window, layout, database and shared handler, then branches. In the UI-login
	 * state it goes to the main screen, or to accounts when there is no license. In the logged-out
	 * state it clears caches, then either waits for a login already under way or starts an
	 * automatic login or restore. Failing that, it schedules the account screen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		LogUtil.debug(TAG, "@onCreate : process instance=" + this);

		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, which reloadLayout calls; Android
		// rejects it afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WidgetManager.applyStatusBarColor(getWindow());

		WindowManager mgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		display = mgr.getDefaultDisplay();
		reloadLayout();

		database = SqliteDbAdapter.getInstance(getApplicationContext());
		licenseManager = VersionConfig.getInstance(getApplicationContext());

		// The first screen creates the handler. Later screens re-attach to it, and re-attaching
		// may re-send a held login result to this screen.
		if (sharedHandler == null)
		{
			sharedHandler = new IntroHandler(this);
		}
		else
		{
			sharedHandler.setActivity(this);
		}

		// Runs after database is assigned, because it queries and writes through it.
		prepareDatabase();

		CommonPrefs.setActive(false);

		TaskManager.getInstance(getApplicationContext()).setReady(false);

		LoginPreferences.logLastLoginInfo(getApplicationContext());

		// The app is already logged in from an earlier session, so no login is started here.
		if (TaskManager.isUiLogin(getApplicationContext()))
		{
			LogUtil.debug(TAG, "@onCreate : this is UI login state");

			if (licenseManager.getClientType() == ClientType.NONE)
			{
				LogUtil.error(TAG, "@onCreate : license invalid");
				if (sharedHandler != null)
				{
					sharedHandler.removeMessages(MSG_INTRO_START_MAIN);
					sharedHandler.removeMessages(MSG_INTRO_START_ACCOUNT);
					sharedHandler.sendEmptyMessageDelayed(MSG_INTRO_START_ACCOUNT, 1000);
				}
			}
			else
			{
				if (sharedHandler != null)
				{
					sharedHandler.removeMessages(MSG_INTRO_START_MAIN);
					sharedHandler.removeMessages(MSG_INTRO_START_ACCOUNT);

					Message msg = Message.obtain();
					msg.what = MSG_INTRO_START_MAIN;
					// obj true reaches processIntroMessage as the isAutoStart value.
					msg.obj = true;

					sharedHandler.sendMessageDelayed(msg, 1000);
				}
			}
		}
		else
		{
			LogUtil.debug(TAG, "@onCreate : this is UI logout state");

			// On every logged-out start, the application cache and the picture cache are cleared
			// and the picture cache is rebuilt.
			CacheManager.clearApplicationCache(getApplicationContext(), null);
			CacheManager.clearLruCachePicture(getApplicationContext());
			CacheManager.makeLruCachePicture(getApplicationContext());

			// While paused, no login is started; the result of the login under way reaches this
			// screen through sharedHandler.
			if (TaskManager.getInstance(getApplicationContext()).isPaused())
			{
				LogUtil.debug(TAG, "@onCreate : doing auto start login...");
			}
			else
			{
				LogUtil.debug(TAG, "@onCreate : not auto start login...");

				NewMessageCountHelper.getInstance().initializeNewMsgCountDB(database);

				String from = getIntent().getStringExtra("from_type");
				LogUtil.debug(TAG, "@onCreate : from=" + from);

				// This origin marks a previous task that was removed. The code restores from the
				// connection state instead of reading the auto-login preference.
				if (from != null && "task_removed_ui_logout".equals(from))
				{
					LogUtil.error(TAG, "@onCreate : from intent previous task was removed");

					boolean isUserLogin = TaskManager.isUserLogin(getApplicationContext());
					LogUtil.debug(TAG, "@onCreate : isUserLogin=" + isUserLogin);
					LogUtil.debug(TAG, "@onCreate : isUCSLogin=" + AppConnectionManager.isUcsLoggedIn(getApplicationContext()));
					LogUtil.debug(TAG, "@onCreate : isPBXLogin=" + AppConnectionManager.isPbxLoggedIn(getApplicationContext()));
					LogUtil.debug(TAG, "@onCreate : isUCPStdLogin=" + AppConnectionManager.isUcpStdLoggedIn(getApplicationContext()));
					LogUtil.debug(TAG, "@onCreate : isUCSLoginProcessing=" + AppConnectionManager.pbxLoggedIn);
					LogUtil.debug(TAG, "@onCreate : isPBXLoginProcessing=" + AppConnectionManager.ucpStdLoggedIn);
					LogUtil.debug(TAG, "@onCreate : isUCPBXLoginProcessing=" + AppConnectionManager.ucsLoggedIn);

					// Without a user login, the account screen opens after one second.
					if (!isUserLogin)
					{
						if (sharedHandler != null)
						{
							sharedHandler.removeMessages(MSG_INTRO_START_MAIN);
							sharedHandler.removeMessages(MSG_INTRO_START_ACCOUNT);
							sharedHandler.sendEmptyMessageDelayed(MSG_INTRO_START_ACCOUNT, 1000);
						}
					}
					else if (licenseManager.getClientType() == ClientType.PREMIUM)
					{
						// PREMIUM needs both the UCS and PBX sessions. If either is down and the
						// matching flag is also false, the auto-login account is logged in again.
						// For example, UCS up, PBX down and ucpStdLoggedIn true schedules nothing
						// at all.
						if (!AppConnectionManager.isUcsLoggedIn(getApplicationContext()) || !AppConnectionManager.isPbxLoggedIn(getApplicationContext()))
						{
							// a login that is still being processed is left to report its own result
							if ((!AppConnectionManager.isUcsLoggedIn(getApplicationContext()) && !AppConnectionManager.pbxLoggedIn)
								|| (!AppConnectionManager.isPbxLoggedIn(getApplicationContext()) && !AppConnectionManager.ucpStdLoggedIn))
							{
								long rowId = findAutoLoginAccount();
								if (rowId == -1)
								{
									LogUtil.warn(TAG, "@onCreate : not found auto login account");
									if (sharedHandler != null)
									{
										sharedHandler.removeMessages(MSG_INTRO_START_MAIN);
										sharedHandler.removeMessages(MSG_INTRO_START_ACCOUNT);
										sharedHandler.sendEmptyMessageDelayed(MSG_INTRO_START_ACCOUNT, 1000);
									}
								}
								else
								{
									SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
									boolean isMobile = sp.getBoolean("use_mobile_pref", false);
									startLoginWithInternalData(isMobile, rowId);
								}
							}
						}
						else
						{
							if (sharedHandler != null)
							{
								sharedHandler.removeMessages(MSG_INTRO_START_MAIN);
								sharedHandler.removeMessages(MSG_INTRO_START_ACCOUNT);
								sharedHandler.sendEmptyMessageDelayed(MSG_INTRO_START_MAIN, 1000);
							}
						}
					}
					else if (licenseManager.getClientType() == ClientType.BASIC)
					{
						// BASIC needs only UCS. For example, UCS down with pbxLoggedIn true
						// schedules nothing, and UCS down with it false starts the auto login.
						if(!AppConnectionManager.isUcsLoggedIn(getApplicationContext()))
						{
							// a login that is still being processed is left to report its own result
							if (!AppConnectionManager.isUcsLoggedIn(getApplicationContext()) && !AppConnectionManager.pbxLoggedIn)
							{
								long rowId = findAutoLoginAccount();
								if (rowId == -1)
								{
									LogUtil.warn(TAG, "@onCreate : not found auto login account");
									if (sharedHandler != null)
									{
										sharedHandler.removeMessages(MSG_INTRO_START_MAIN);
										sharedHandler.removeMessages(MSG_INTRO_START_ACCOUNT);
										sharedHandler.sendEmptyMessageDelayed(MSG_INTRO_START_ACCOUNT, 1000);
									}
								}
								else
								{
									SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
									boolean isMobile = sp.getBoolean("use_mobile_pref", false);
									startLoginWithInternalData(isMobile, rowId);
								}
							}
						}
						else
						{
							if (sharedHandler != null)
							{
								sharedHandler.removeMessages(MSG_INTRO_START_MAIN);
								sharedHandler.removeMessages(MSG_INTRO_START_ACCOUNT);
								sharedHandler.sendEmptyMessageDelayed(MSG_INTRO_START_MAIN, 1000);
							}
						}
					}
					else if (licenseManager.getClientType() == ClientType.STANDARD)
					{
						// STANDARD needs both PBX and UC PBX. For example, PBX up, UC PBX down and
						// ucsLoggedIn true schedules nothing.
						if (!AppConnectionManager.isPbxLoggedIn(getApplicationContext()) || !AppConnectionManager.isUcpStdLoggedIn(getApplicationContext()))
						{
							// a login that is still being processed is left to report its own result
							if ((!AppConnectionManager.isPbxLoggedIn(getApplicationContext()) && !AppConnectionManager.ucpStdLoggedIn)
								|| (!AppConnectionManager.isUcpStdLoggedIn(getApplicationContext()) && !AppConnectionManager.ucsLoggedIn))
							{
								long rowId = findAutoLoginAccount();
								if (rowId == -1)
								{
									LogUtil.warn(TAG, "@onCreate : not found auto login account");
									if (sharedHandler != null)
									{
										sharedHandler.removeMessages(MSG_INTRO_START_MAIN);
										sharedHandler.removeMessages(MSG_INTRO_START_ACCOUNT);
										sharedHandler.sendEmptyMessageDelayed(MSG_INTRO_START_ACCOUNT, 1000);
									}
								}
								else
								{
									SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
									boolean isMobile = sp.getBoolean("use_mobile_pref", false);
									startLoginWithInternalData(isMobile, rowId);
								}
							}
						}
						else
						{
							if (sharedHandler != null)
							{
								sharedHandler.removeMessages(MSG_INTRO_START_MAIN);
								sharedHandler.removeMessages(MSG_INTRO_START_ACCOUNT);
								sharedHandler.sendEmptyMessageDelayed(MSG_INTRO_START_MAIN, 1000);
							}
						}
					}
					else if (licenseManager.getClientType() == ClientType.NONE)
					{
						LogUtil.error(TAG, "@onCreate : license invalid");
						if (sharedHandler != null)
						{
							sharedHandler.removeMessages(MSG_INTRO_START_MAIN);
							sharedHandler.removeMessages(MSG_INTRO_START_ACCOUNT);
							sharedHandler.sendEmptyMessageDelayed(MSG_INTRO_START_ACCOUNT, 1000);
						}
					}
				}
				else
				{
					// A normal start follows "auto_login_pref", which defaults to false. With it
					// off, or with no complete primary account, the account screen opens after one
					// second.
					if (licenseManager.getClientType() == ClientType.PREMIUM)
					{
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						boolean isAutoLogin = sp.getBoolean("auto_login_pref", false);
						if (!isAutoLogin)
						{
							LogUtil.debug(TAG, "@onCreate : auto login disable");
							if (sharedHandler != null)
							{
								sharedHandler.removeMessages(MSG_INTRO_START_MAIN);
								sharedHandler.removeMessages(MSG_INTRO_START_ACCOUNT);
								sharedHandler.sendEmptyMessageDelayed(MSG_INTRO_START_ACCOUNT, 1000);
							}
						}
						else
						{
							LogUtil.debug(TAG, "@onCreate : auto login enable");
							long rowId = findAutoLoginAccount();
							if (rowId == -1)
							{
								LogUtil.warn(TAG, "@onCreate : not found auto login account");
								if (sharedHandler != null)
								{
									sharedHandler.removeMessages(MSG_INTRO_START_MAIN);
									sharedHandler.removeMessages(MSG_INTRO_START_ACCOUNT);
									sharedHandler.sendEmptyMessageDelayed(MSG_INTRO_START_ACCOUNT, 1000);
								}
							}
							else
							{
								// A stored mobile consent lets the first attempt go out on mobile
								// data without the dialog.
								boolean isMobile = sp.getBoolean("use_mobile_pref", false);
								startLoginWithInternalData(isMobile, rowId);
							}
						}
					}
					else if (licenseManager.getClientType() == ClientType.BASIC)
					{
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						boolean isAutoLogin = sp.getBoolean("auto_login_pref", false);
						if (!isAutoLogin)
						{
							LogUtil.debug(TAG, "@onCreate : auto login disable");
							if (sharedHandler != null)
							{
								sharedHandler.removeMessages(MSG_INTRO_START_MAIN);
								sharedHandler.removeMessages(MSG_INTRO_START_ACCOUNT);
								sharedHandler.sendEmptyMessageDelayed(MSG_INTRO_START_ACCOUNT, 1000);
							}
						}
						else
						{
							LogUtil.debug(TAG, "@onCreate : auto login enable");
							long rowId = findAutoLoginAccount();
							if (rowId == -1)
							{
								LogUtil.warn(TAG, "@onCreate : not found auto login account");
								if (sharedHandler != null)
								{
									sharedHandler.removeMessages(MSG_INTRO_START_MAIN);
									sharedHandler.removeMessages(MSG_INTRO_START_ACCOUNT);
									sharedHandler.sendEmptyMessageDelayed(MSG_INTRO_START_ACCOUNT, 1000);
								}
							}
							else
							{
								boolean isMobile = sp.getBoolean("use_mobile_pref", false);
								startLoginWithInternalData(isMobile, rowId);
							}
						}
					}
					else if (licenseManager.getClientType() == ClientType.STANDARD)
					{
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						boolean isAutoLogin = sp.getBoolean("auto_login_pref", false);
						if (!isAutoLogin)
						{
							LogUtil.debug(TAG, "@onCreate : auto login disable");

							if (sharedHandler != null)
							{
								sharedHandler.removeMessages(MSG_INTRO_START_MAIN);
								sharedHandler.removeMessages(MSG_INTRO_START_ACCOUNT);
								sharedHandler.sendEmptyMessageDelayed(MSG_INTRO_START_ACCOUNT, 1000);
							}
						}
						else
						{
							LogUtil.debug(TAG, "@onCreate : auto login enable");
							long rowId = findAutoLoginAccount();
							if (rowId == -1)
							{
								LogUtil.warn(TAG, "@onCreate : not found auto login account");
								if (sharedHandler != null)
								{
									sharedHandler.removeMessages(MSG_INTRO_START_MAIN);
									sharedHandler.removeMessages(MSG_INTRO_START_ACCOUNT);
									sharedHandler.sendEmptyMessageDelayed(MSG_INTRO_START_ACCOUNT, 1000);
								}
							}
							else
							{
								boolean isMobile = sp.getBoolean("use_mobile_pref", false);
								startLoginWithInternalData(isMobile, rowId);
							}
						}
					}
					else if (licenseManager.getClientType() == ClientType.NONE)
					{
						// With no license set, only the account screen is reachable.
						LogUtil.warn(TAG, "@onCreate : not set license");
						if (sharedHandler != null)
						{
							sharedHandler.removeMessages(MSG_INTRO_START_MAIN);
							sharedHandler.removeMessages(MSG_INTRO_START_ACCOUNT);
							sharedHandler.sendEmptyMessageDelayed(MSG_INTRO_START_ACCOUNT, 1000);
						}
					}
				}

				// The version check is scheduled only on this not-paused, logged-out path.
				if (sharedHandler != null) {
					sharedHandler.postDelayed(versionCheckTask, 10L);
				}
			}
		}

		// The snackbar is shown on every path when the launching intent sets
		// "system_config_change".
		if (getIntent().getBooleanExtra("system_config_change", false)) {
			WidgetManager.showSnackBar(this, getString(R.string.restart_ucs_by_system_conf_change), Snackbar.SnackbarDuration.LENGTH_LONG);
		}

		// Registered here and removed again in onDestroy.
		ActivityStackManager.getInstance().addSubActivity(this);
	}

	/**
	 * Dismisses the dialog, removes every message code and the version task this screen uses from
	 * the shared handler, and detaches the handler from this screen. It then resets the paused
	 * flag and leaves the activity stack.
	 */
	@Override
	protected void onDestroy()
	{
		LogUtil.debug(TAG, "@onDestroy : process instance=" + this);

		super.onDestroy();

		// Dismissing here keeps the dialog from outliving its window.
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}

		if (sharedHandler != null)
		{
			sharedHandler.removeMessages(2701);
			sharedHandler.removeMessages(MSG_INTRO_START_MAIN);
			sharedHandler.removeMessages(MSG_INTRO_START_ACCOUNT);
			sharedHandler.removeMessages(MSG_INTRO_PHONE_LOGIN_RESULT);
			sharedHandler.removeMessages(MSG_INTRO_SIP_LOGIN_RESULT);
			sharedHandler.removeMessages(MSG_INTRO_UCPBX_LOGIN_RESULT);
			sharedHandler.removeCallbacks(versionCheckTask);
			// After this, handleMessage drops the navigation codes and holds only login results
			// that arrive while a login is paused.
			sharedHandler.clearActivity();
		}
		// A login still paused after this screen is gone no longer counts as under way for a new
		// screen.
		TaskManager.getInstance(getApplicationContext()).setPaused(false);

		ActivityStackManager.getInstance().removeSubActivity(this);
	}

	/**
	 * This and the lifecycle methods below only log and then call the Activity default; this class
	 * saves and restores no state.
	 */
	@Override
	protected void onPause()
	{
		LogUtil.info(TAG, "@onPause : process");

		super.onPause();
	}

	@Override
	protected void onRestart()
	{
		LogUtil.info(TAG, "@onRestart : process");

		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		LogUtil.debug(TAG, "@onRestoreInstanceState : process");

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		LogUtil.info(TAG, "@onResume : process");

		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		LogUtil.debug(TAG, "@onSaveInstanceState : process");

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart()
	{
		LogUtil.info(TAG, "@onStart : process");

		super.onStart();
	}

	@Override
	protected void onStop()
	{
		LogUtil.info(TAG, "@onStop : process");

		super.onStop();
	}


	/**
	 * Opens the store page for this package; it is used by the market-version failure dialog.
	 */
	protected void startUpdateVersion() {
		LogUtil.debug(TAG, "@startUpdateVersion");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://market.android.com/details?id=" + getPackageName()));
		startActivity(intent);
	}

	/**
	 * Messages reach the screen through a weak reference, so a pending message does not hold a
	 * destroyed activity in memory. Only one activity is attached at a time.
	 */
	public static class IntroHandler extends Handler
	{
		private WeakReference<IntroActivity> mActivity;

		public IntroHandler(IntroActivity activity)
		{
			mActivity = new WeakReference<IntroActivity>(activity);
		}

		/**
		 * After clear, get() returns null until setActivity attaches a new screen.
		 */
		private void clearActivity()
		{
			mActivity.clear();
		}

		/**
		 * The old reference is cleared before the new one is set. A held result is re-sent, so it
		 * reaches the new screen on a later pass of the message loop.
		 */
		public void setActivity(IntroActivity activity)
		{
			mActivity.clear();
			mActivity = new WeakReference<IntroActivity>(activity);
			if (pendingResult != null)
			{
				sendMessage(pendingResult);
				pendingResult = null;
			}
		}

		/** A login result that came before the screen waiting for it was created (see handleMessage). */
		private Message pendingResult;

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Messages that arrive while no activity is attached are dropped, but the result of a
			// login under way (paused, see onCreate): a service may answer before Android has
			// created the screen that waits for it, which then takes it over (setActivity).
			if (mActivity != null)
			{
				// A null result from get() means the screen was detached or collected.
				IntroActivity activity = mActivity.get();
				// Codes 2000 to 2003 cover the phone, SIP and UC PBX results. Only the latest one
				// is kept, because each new one replaces pendingResult.
				if (activity != null)
				{
					activity.processIntroMessage(msg);
				}
				else if (msg.what >= MSG_INTRO_PHONE_LOGIN_RESULT && msg.what <= MSG_INTRO_UCPBX_LOGIN_RESULT
						&& TaskManager.getInstance(null).isPaused())
				{
					// The looper recycles msg once handleMessage returns, so a copy is stored
					// instead of the message itself.
					pendingResult = Message.obtain(msg);
				}
			}
		}
	};
}
