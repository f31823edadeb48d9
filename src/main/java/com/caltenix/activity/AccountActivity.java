package com.caltenix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.network.LocalNetworkResolver;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.PhoneService;
import com.caltenix.service.SIPService;
import com.nispok.snackbar.Snackbar;

import java.lang.ref.WeakReference;

import account.CommonPrefs;
import account2.LoginPreferences;
import account2.VersionConfig;
import account2.VersionConfig.ClientType;

/**
 * The login/account screen. STANDARD logs in with the PBX user id, password and PBX address
 * through PhoneService; PREMIUM and BASIC with the UC server domain, user id and password through
 * SIPService. The entered account is stored as the last login (LoginPreferences and CommonPrefs),
 * the login request is handed to the service, and IntroActivity is opened in the paused (login
 * under way) state: the services report the result to IntroActivity.sharedHandler, which saves the
 * account to the database as the primary account and opens MainActivity, or shows the failure
 * dialog that leads back here.
 */
public class AccountActivity extends Activity
{
	private static final String TAG = AccountActivity.class.getSimpleName();

	/**
	 * UcPbxManager posts its login result here as well as to IntroActivity (2003), with the same
	 * bundle ("result", "reason"). 2702 closes this screen, like 2701 closes IntroActivity.
	 */
	public static final int MSG_ACCOUNT_UCPBX_LOGIN_RESULT = 2002;
	public static final int MSG_FINISH_FOR_ACCOUNT = 2702;

	private static final int REQUEST_LAUNCH_MODE = 1;

	public static AccountHandler mAccountHandler;

	private VersionConfig licenseManager;
	private AlertDialog dialog = null;

	private TextView clientTypeView;
	private TextView serverLabelView;
	private EditText idEdit;
	private EditText pwdEdit;
	private EditText serverEdit;
	private CheckBox autoLoginCheck;

	private void setupViews()
	{
		setContentView(R.layout.activity_account);

		clientTypeView = (TextView) findViewById(R.id.account_client_type);
		serverLabelView = (TextView) findViewById(R.id.account_server_label);
		idEdit = (EditText) findViewById(R.id.account_id_edit);
		pwdEdit = (EditText) findViewById(R.id.account_pwd_edit);
		serverEdit = (EditText) findViewById(R.id.account_server_edit);
		autoLoginCheck = (CheckBox) findViewById(R.id.account_auto_login_check);

		Button loginButton = (Button) findViewById(R.id.account_login_button);
		loginButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startLoginWithDisplayData(false);
			}
		});

		Button launchModeButton = (Button) findViewById(R.id.account_launch_mode_button);
		launchModeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startLaunchModeActivity(licenseManager.getClientType() == ClientType.NONE ? 1 : 2);
			}
		});

		Button networkButton = (Button) findViewById(R.id.account_network_setting_button);
		networkButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getApplicationContext(), AccountNetworkSettingActivity.class);
				intent.setData(Uri.parse("preferences://pref_account_network_setting"));
				startActivity(intent);
			}
		});

		// The last login (copied into CommonPrefs by IntroActivity) fills the fields.
		idEdit.setText(CommonPrefs.getUserId(getApplicationContext()));
		pwdEdit.setText(CommonPrefs.getUserPwd(getApplicationContext()));
		serverEdit.setText(CommonPrefs.getServerDomain(getApplicationContext()));

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		autoLoginCheck.setChecked(sp.getBoolean("auto_login_pref", false));
	}

	/**
	 * The client type decides the address field: the PBX address for STANDARD, the UC server
	 * domain for PREMIUM and BASIC.
	 */
	private void updateClientTypeViews()
	{
		ClientType clientType = licenseManager.getClientType();
		LogUtil.debug(TAG, "@updateClientTypeViews : client type [" + clientType + "]");

		String[] typeNames = getResources().getStringArray(R.array.client_type_with_mex);
		if (clientType.ordinal() < typeNames.length)
		{
			clientTypeView.setText(typeNames[clientType.ordinal()]);
		}
		else
		{
			clientTypeView.setText(clientType.toString());
		}

		if (clientType == ClientType.STANDARD)
		{
			serverLabelView.setText(R.string.account_pbx_address);
			serverEdit.setHint(R.string.account_pbx_address);
		}
		else
		{
			serverLabelView.setText(R.string.account_server_domain);
			serverEdit.setHint(R.string.account_server_domain);
		}
	}

	private void startLaunchModeActivity(int requestCode)
	{
		LogUtil.debug(TAG, "@startLaunchModeActivity : request code [" + requestCode + "]");
		Intent intent = new Intent(getApplicationContext(), LaunchModeActivity.class);
		intent.putExtra("request_code", requestCode);
		startActivityForResult(intent, REQUEST_LAUNCH_MODE);
	}

	private void showMessage(int resId)
	{
		WidgetManager.showSnackBar(this, getString(resId), Snackbar.SnackbarDuration.LENGTH_LONG);
	}

	private void createMobileConnectedDialog()
	{
		LogUtil.debug(TAG, "@createMobileConnectedDialog : process");

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(AccountActivity.this);
		builder.setTitle(getString(R.string.login_network_3g_connected_title_new));
		builder.setMessage(getString(R.string.login_network_3g_connected_msg_new));
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface lDialog, int which)
			{
				// Saved like IntroActivity does, so later logins on mobile data do not ask again.
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				editor.putBoolean("use_mobile_pref", true);
				editor.commit();
				lDialog.dismiss();
				startLoginWithDisplayData(true);
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), null);

		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Checks the entered fields, stores them as the last login and hands the login to the service
	 * of the client type. An empty field or an unset client type stops here with a message.
	 */
	private void startLoginWithDisplayData(boolean isMobileConfirmed)
	{
		String id = idEdit.getText().toString().trim();
		String pwd = pwdEdit.getText().toString();
		String server = serverEdit.getText().toString().trim();
		ClientType clientType = licenseManager.getClientType();
		LogUtil.debug(TAG, "@startLoginWithDisplayData : client type [" + clientType + "] id [" + id + "] server [" + server + "]");

		if (clientType == ClientType.NONE)
		{
			LogUtil.error(TAG, "@startLoginWithDisplayData : license no selected");
			showMessage(R.string.account_select_client_type);
			startLaunchModeActivity(1);
			return;
		}
		if (TextUtils.isEmpty(id))
		{
			LogUtil.error(TAG, "@startLoginWithDisplayData : user ID is empty");
			showMessage(R.string.account_empty_id);
			return;
		}
		if (TextUtils.isEmpty(pwd))
		{
			LogUtil.error(TAG, "@startLoginWithDisplayData : user PWD is empty");
			showMessage(R.string.account_empty_password);
			return;
		}
		if (TextUtils.isEmpty(server))
		{
			LogUtil.error(TAG, "@startLoginWithDisplayData : server field is empty");
			showMessage(clientType == ClientType.STANDARD ? R.string.account_empty_pbx_address : R.string.account_empty_server_domain);
			return;
		}

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		if (!isMobileConfirmed)
		{
			isMobileConfirmed = sp.getBoolean("use_mobile_pref", false);
		}

		// The network is checked the way IntroActivity checks it: Wi-Fi and Ethernet go on, mobile
		// data only with the user's consent.
		if (!LocalNetworkResolver.getInstance().updateLocalNetworkInfo(getApplicationContext(), server))
		{
			LogUtil.error(TAG, "@startLoginWithDisplayData : network is not available");
			showMessage(R.string.login_network_not_available);
			return;
		}
		int networkType = LocalNetworkResolver.getInstance().getNetworkType();
		LogUtil.info(TAG, "@startLoginWithDisplayData : network type [" + networkType + "] mobile confirm [" + isMobileConfirmed + "]");
		if (networkType == ConnectivityManager.TYPE_MOBILE && !isMobileConfirmed)
		{
			createMobileConnectedDialog();
			return;
		}
		if (networkType != ConnectivityManager.TYPE_WIFI && networkType != ConnectivityManager.TYPE_MOBILE
				&& networkType != ConnectivityManager.TYPE_ETHERNET)
		{
			LogUtil.warn(TAG, "@startLoginWithDisplayData : not support type [" + networkType + "]");
			showMessage(R.string.login_network_not_available);
			return;
		}

		Handler serviceHandler = (clientType == ClientType.STANDARD) ? PhoneService.commonMsgHandler : SIPService.commonHandler;
		if (serviceHandler == null)
		{
			LogUtil.error(TAG, "@startLoginWithDisplayData : service handler is null");
			showMessage(R.string.login_not_connect_server_error);
			return;
		}

		// The account is stored as the last login; IntroActivity copies it into CommonPrefs and,
		// after a successful login, into the database as the primary account.
		LoginPreferences.checkUserChanged(getApplicationContext(), id);
		LoginPreferences.saveLoginCredentials(getApplicationContext(), server, server, id, pwd);
		LoginPreferences.logLastLoginInfo(getApplicationContext());

		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("auto_login_pref", autoLoginCheck.isChecked());
		editor.commit();

		TaskManager.setUserLogin(getApplicationContext(), true);
		TaskManager.setUserLogout(getApplicationContext(), false);
		TaskManager.setAppFinished(getApplicationContext(), false);

		Intent intent;
		Message msg = Message.obtain();
		if (clientType == ClientType.STANDARD)
		{
			LogUtil.debug(TAG, "@startLoginWithDisplayData : login client type is standard -> start PhoneService");
			intent = new Intent(getApplicationContext(), PhoneService.class);
			intent.putExtra("pbx_domain", server);
			msg.what = 40003;
		}
		else
		{
			LogUtil.debug(TAG, "@startLoginWithDisplayData : login client type is " + clientType + " -> start SIPService");
			intent = new Intent(getApplicationContext(), SIPService.class);
			intent.putExtra("server_domain", server);
			msg.what = 40002;
		}
		intent.putExtra("user_id", id);
		intent.putExtra("password", pwd);
		msg.obj = intent;

		// IntroActivity waits for the result in the paused state (see its onCreate).
		TaskManager.getInstance(getApplicationContext()).setPaused(true);
		serviceHandler.sendMessage(msg);

		Intent introIntent = new Intent(getApplicationContext(), IntroActivity.class);
		introIntent.putExtra("from_type", "login");
		introIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(introIntent);
		overridePendingTransition(0, 0);
		finish();
	}

	private void stopServices()
	{
		if (SIPService.commonHandler != null)
		{
			Message msg = Message.obtain();
			msg.what = 40037;
			SIPService.commonHandler.sendMessageDelayed(msg, 1000);
		}
		else
		{
			stopService(new Intent(getApplicationContext(), SIPService.class));
		}

		if (PhoneService.commonMsgHandler != null)
		{
			Message msg = Message.obtain();
			msg.what = 40047;
			PhoneService.commonMsgHandler.sendMessageDelayed(msg, 1000);
		}
		else
		{
			stopService(new Intent(getApplicationContext(), PhoneService.class));
		}
	}

	public void processAccountMessage(Message msg)
	{
		if (msg.what == MSG_FINISH_FOR_ACCOUNT)
		{
			LogUtil.debug(TAG, "@processAccountMessage : MESSAGE_FINISH_FOR_ACCOUNT");
			finish();
		}
		else if (msg.what == MSG_ACCOUNT_UCPBX_LOGIN_RESULT)
		{
			Bundle extra = msg.getData();
			int result = extra.getInt("result");
			LogUtil.debug(TAG, "@processAccountMessage : MESSAGE_ACCOUNT_UCPBX_LOGIN_RESULT result [" + result + "] reason [" + extra.getInt("reason") + "]");
			if (result != 1)
			{
				TaskManager.setUiLogin(getApplicationContext(), false);
				showMessage(R.string.login_fail);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.debug(TAG, "@onActivityResult : requestCode [" + requestCode + "] resultCode [" + resultCode + "]");

		if (requestCode == REQUEST_LAUNCH_MODE)
		{
			updateClientTypeViews();
		}
	}

	@Override
	public void onBackPressed()
	{
		LogUtil.debug(TAG, "@onBackPressed : process");

		// Leaving the account screen without logging in ends the app, as IntroActivity's back does.
		if (!TaskManager.isUiLogin(getApplicationContext()))
		{
			TaskManager.setAppFinished(getApplicationContext(), true);
			stopServices();
		}

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		LogUtil.debug(TAG, "@onCreate : process instance=" + this);
		super.onCreate(savedInstanceState);

		WidgetManager.applyStatusBarColor(getWindow());

		licenseManager = VersionConfig.getInstance(getApplicationContext());

		if (mAccountHandler == null)
		{
			mAccountHandler = new AccountHandler(this);
		}
		else
		{
			mAccountHandler.setActivity(this);
		}

		LogUtil.debug(TAG, "@onCreate : from=" + getIntent().getStringExtra("from_type"));

		setupViews();
		updateClientTypeViews();

		// First run: the client type and call control mode are chosen before anything else.
		if (licenseManager.getClientType() == ClientType.NONE)
		{
			startLaunchModeActivity(1);
		}

		ActivityStackManager.getInstance().addSubActivity(this);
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

		if (mAccountHandler != null && mAccountHandler.mActivity.get() == this)
		{
			mAccountHandler.removeMessages(MSG_FINISH_FOR_ACCOUNT);
			mAccountHandler.removeMessages(MSG_ACCOUNT_UCPBX_LOGIN_RESULT);
			mAccountHandler.clearActivity();
		}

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

	public static class AccountHandler extends Handler
	{
		private WeakReference<AccountActivity> mActivity;

		public AccountHandler(AccountActivity activity)
		{
			mActivity = new WeakReference<AccountActivity>(activity);
		}

		private void clearActivity()
		{
			mActivity.clear();
		}

		public void setActivity(AccountActivity activity)
		{
			mActivity.clear();
			mActivity = new WeakReference<AccountActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			AccountActivity activity = mActivity.get();
			if (activity != null)
			{
				activity.processAccountMessage(msg);
			}
		}
	}
}
