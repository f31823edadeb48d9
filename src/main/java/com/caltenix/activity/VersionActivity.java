/*
 * Shows the installed app version beside the version reported by the app store, plus the PBX
 * system and UCS server versions, and offers a button that opens the store page when the two app
 * versions differ. onCreate builds the layout, posts a delayed MESSAGE_VERSION_CHECK and a timeout
 * runnable to a static VersionHandler, and shows a progress dialog. The handler forwards the
 * message to handleVersionMessage, which refreshes local values and starts the store lookup. A
 * successful lookup cancels the timeout, closes the progress dialog and refreshes the
 * latest-version row and button; if the timeout fires first, a failure dialog appears instead.
 */
package com.caltenix.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.util.file.FileUtils;

import java.lang.ref.WeakReference;

import account2.PlayStoreVersionGetter;
import account2.VersionChecker;
import account2.VersionConfig;

public class VersionActivity extends Activity {
	private static final String TAG = "VersionActivity";
	private static final int MESSAGE_VERSION_CHECK = 1;
	/**
	 * Counted from onCreate, while the lookup itself starts only after the 1000 ms delayed
	 * message, so the store has about 4 s to answer before the failure dialog shows.
	 */
	private static final int TIMEOUT_MS = 5000;
	private VersionConfig pbxInfo;
	private AlertDialog failDialog;
	private boolean isLogon;
	private Button updateButton;
	/**
	 * Store version name; setVersionValues fills it with currentVersion while empty, so until the
	 * lookup answers the row shows the installed version and the button is disabled.
	 */
	private String latestVersion;
	private String currentVersion;
	private ProgressDialog progressDialog;
	/**
	 * Assigned in onCreate before the first applyLayout call, which reads it.
	 */
	private static Display display;
	private TextView currentVersionView;
	private TextView latestVersionView;
	private TextView ucsServerView;
	private TextView pbxSystemView;
	private ImageView logoView;
	/**
	 * Static, so it outlives any single instance; onCreate either creates it or points it at the
	 * new instance, and already queued messages then go to that instance.
	 */
	private static VersionHandler handler;

	/**
	 * Holds the activity only weakly and drops messages once the reference is cleared or the
	 * activity is collected.
	 */
	private static class VersionHandler extends Handler {
		private WeakReference<VersionActivity> activityRef;
		
		public VersionHandler(VersionActivity activity) {
			activityRef = new WeakReference<VersionActivity>(activity);
		}
		
		private void clearActivityRef() {
			activityRef.clear();
		}
				
		public void replaceActivity(VersionActivity newActivity) {
		    activityRef.clear();
			activityRef = new WeakReference<VersionActivity>(newActivity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef != null) {
				VersionActivity activity = activityRef.get();
				// Null after clearActivityRef in onDestroy or after collection, so a late message
				// is ignored rather than touching a dead activity.
				if (activity != null) {
					activity.handleVersionMessage(msg);
				}
			}
		}
	}
	
	/**
	 * Posted on the handler in onCreate and removed by the success callback or onDestroy; if
	 * neither happens within TIMEOUT_MS it closes the progress dialog and reports the failure.
	 */
	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			if (progressDialog != null && progressDialog.isShowing()) {
				DebugLogger.LogUtil.debug(TAG, "@dismissLoginProgress.run : progress dialog dismissed");
				progressDialog.dismiss();
			}
			createFailedGetMarketVersionDialog();
		}
	};
	
	/**
	 * Any failure dialog still showing is dismissed first so only one is ever on screen; the new
	 * one is not cancelable, so only its OK button closes it.
	 */
	private void createFailedGetMarketVersionDialog() {
		DebugLogger.LogUtil.debug(TAG, "@createFailedGetMarketVersionDialog : process");
		if (failDialog != null && failDialog.isShowing()) {
			failDialog.dismiss();
		}
		
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reads the field at click time, which by then holds the dialog created below.
				failDialog.dismiss();
			}
		};
		
		AlertDialog.Builder failedBuilder = new AlertDialog.Builder(this);
		failedBuilder.setTitle(getString(R.string.google_version_fail_title));
		failedBuilder.setMessage(getString(R.string.google_version_fail_message));
		failedBuilder.setNeutralButton(getString(R.string.ok), listener);
		
		failDialog = failedBuilder.create();
		failDialog.setCancelable(false);
		failDialog.show();
	}
    
    /**
     * Three outcomes when logged on: a null type or version shows the UNKNOWN label, an UNKNOWN
     * type shows just its name, and otherwise type and version are joined.
     */
    private void showSystemInfo() {
    	if (isLogon == false) {
    		DebugLogger.LogUtil.debug(TAG, "@getSystemInfo : not logon");
    		pbxSystemView.setText(getString(R.string.not_connected));
    		return;
    	}
    	VersionConfig.PbxType pbxType = VersionConfig.getInstance(getApplicationContext()).getPbxType();
    	String pbxVersion = VersionConfig.getInstance(getApplicationContext()).getSystemVersion();
    	DebugLogger.LogUtil.debug(TAG, "@getSystemInfo : pbxType [" + pbxType + "] pbxVersion [" + pbxVersion +"]");
    
    	if ((pbxType == null) || (pbxVersion == null)) {
    		pbxSystemView.setText(VersionConfig.PbxType.UNKNOWN.toString());
    	} else if (pbxType.equals(VersionConfig.PbxType.UNKNOWN)) {
    		pbxSystemView.setText(pbxType.toString());
    	} else {
			// For a type named X and version "2.1" this gives "X(2.1)".
			String typeAndVersion = pbxType + "(" + pbxVersion + ")";
			pbxSystemView.setText(typeAndVersion);
    	}
    }
    
    private void showUcsServerInfo() {
    	if (isLogon == false) {
    		DebugLogger.LogUtil.debug(TAG, "@getUCSServerInfo : not logon");
    		ucsServerView.setText(getString(R.string.not_connected));
    		return;
    	}
    	
    	String serverVersion = VersionConfig.getInstance(getApplicationContext()).getUcsServerVersion();
    	DebugLogger.LogUtil.debug(TAG, "@getUCSServerInfo : serverVersion [" + serverVersion +"]");
    	// Covers both null and "" so the row never shows a blank version.
    	if (TextUtils.isEmpty(serverVersion)) {
    		ucsServerView.setText(VersionConfig.UcsServerType.UNKNOWN.toString());
    	} else {
    		ucsServerView.setText(serverVersion);
    	}
    }
    
    /**
     * isLogon is read from the intent after the first applyLayout, so that pass shows both rows as
     * not connected; this delayed message redraws them with the real logon state and starts the
     * store lookup.
     */
    private void handleVersionMessage(Message msg) {
        if (msg.what == MESSAGE_VERSION_CHECK) {
        	setVersionValues();
        	fetchMarketVersion();
        	showSystemInfo();
        	showUcsServerInfo();
        }
    }
    
    @SuppressWarnings("deprecation")
    private void applyLayout() {
    	DebugLogger.LogUtil.debug(TAG, "@onConfigurationChanged : process");
    	int width = display.getWidth();
    	int height = display.getHeight();
 		setContentView(R.layout.ucs_version);
 		
 		LinearLayout ucsServerLayout = (LinearLayout) findViewById(R.id.ucs_version_ucs_server_layout);
 		LinearLayout pbxSystemLayout = (LinearLayout) findViewById(R.id.ucs_version_pbx_system_layout);
 		
 		// Which version rows are shown depends on the client type
 		if (pbxInfo.getClientType().equals(VersionConfig.ClientType.STANDARD)) {
 			// STANDARD shows only the PBX row, PREMIUM both rows, BASIC only the UCS row; any
 			// other client type keeps the layout's own visibility.
 			ucsServerLayout.setVisibility(View.GONE);
 			pbxSystemLayout.setVisibility(View.VISIBLE);
 		} else if (pbxInfo.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
 			ucsServerLayout.setVisibility(View.VISIBLE);
 			pbxSystemLayout.setVisibility(View.VISIBLE);
 		} else if (pbxInfo.getClientType().equals(VersionConfig.ClientType.BASIC)) {
 			ucsServerLayout.setVisibility(View.VISIBLE);
 			pbxSystemLayout.setVisibility(View.GONE);
 		}
 		
 		updateButton = (Button) findViewById(R.id.ucs_version_button);
 		updateButton.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				startUpdateVersion();
 			}
 		});
 		
 		currentVersionView = (TextView) findViewById(R.id.ucs_version_current);
 		latestVersionView = (TextView) findViewById(R.id.ucs_version_lastest);
 		ucsServerView = (TextView) findViewById(R.id.ucs_version_ucs_server);
 		pbxSystemView = (TextView) findViewById(R.id.ucs_version_pbx_system);
 		logoView = (ImageView) findViewById(R.id.version_logo);
 		
 		// Order matters: setVersionValues loads currentVersion and defaults latestVersion, which
 		// updateVersionValues then compares, so reversing them would compare values from before
 		// the load.
 		setVersionValues();
 		updateVersionValues();
 		showSystemInfo();
 		showUcsServerInfo();
	}

	private void setCustomLogoImage() {
		DebugLogger.LogUtil.debug(TAG, "@setCustomLogoImage : process");
		String pathName = FileUtils.getLogoPicturePath(getApplicationContext());
		DebugLogger.LogUtil.debug(TAG, "@setCustomLogoImage : pathName [" + pathName + "]");
		// decodeFile yields null when the file is absent or not a decodable image, which selects
		// the built-in launcher drawable below.
		Bitmap bitmap = BitmapFactory.decodeFile(pathName);
		if (bitmap != null) {
			logoView.setImageBitmap(bitmap);
		} else {
			DebugLogger.LogUtil.warn(TAG, "@setCustomLogoImage : pbx picture is not exist in directory");
			logoView.setImageDrawable(getResources().getDrawable(R.drawable.launcher_512, getApplicationContext().getTheme()));
		}
	}

 	/**
 	 * Field and view updates from the callback are moved to the main thread with runOnUiThread;
 	 * onFailure only logs, leaving the pending timeout to show the failure dialog.
 	 */
 	private void fetchMarketVersion() {
		VersionChecker.checkVersion(getApplicationContext(), new PlayStoreVersionGetter.VersionCallback() {
			@Override
			public void onSuccess(final String version) {
				DebugLogger.LogUtil.debug(TAG, "@VersionCallback.onComplete : market version name is [" + version + "]");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						latestVersion = version;
					    if (handler != null) {
					        // Cancelling the timeout stops the failure dialog after a success
					        // within TIMEOUT_MS; a success that arrives later still updates the
					        // row, but the failure dialog has already appeared.
					        handler.removeCallbacks(timeoutRunnable);
					    }
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						updateVersionValues();
					}
				});
			}
			
			@Override
			public void onFailure() {
				DebugLogger.LogUtil.error(TAG, "@VersionCallback.onError : failed to get market version");
			}
		});
	}
	
/**
 * currentVersion is reset first and stays null if the package lookup throws NameNotFoundException.
 */
private void setVersionValues() {
		DebugLogger.LogUtil.debug(TAG, "@setVersionValues");
		currentVersion = null;
		PackageInfo info;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			currentVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (currentVersionView != null) {
			currentVersionView.setText(currentVersion);
		}
		// Example: before the lookup latestVersion is null and the installed version is "1.2", so
		// latestVersion becomes "1.2" and the button starts in its up-to-date state.
		if (TextUtils.isEmpty(latestVersion)) {
			latestVersion = currentVersion;
		}
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	private void updateVersionValues() {
		if (latestVersionView != null) {
			if (TextUtils.isEmpty(latestVersion)) {
				DebugLogger.LogUtil.error(TAG, "@updateVersionValues : market version name is invalid");
				latestVersionView.setText(getString(R.string.google_version_unknown));
				latestVersionView.setTextColor(getResources().getColor(R.color.red, getApplicationContext().getTheme()));
			} else {
				DebugLogger.LogUtil.debug(TAG, "@updateVersionValues : market version name is [" + latestVersion + "]");
				latestVersionView.setText(latestVersion);
				latestVersionView.setTextColor(Color.parseColor("#6D6E71"));
			}
		}
		
		// Example: installed "1.2" with store "1.3" takes the inner else branch, enables the
		// button and returns early; store "1.2" falls to the outer else.
		if (TextUtils.isEmpty(latestVersion) || currentVersion.equals(latestVersion) == false) {
			if (TextUtils.isEmpty(latestVersion)) {
				DebugLogger.LogUtil.debug(TAG, "@updateVersionValues : version is unknown");
			} else {
				DebugLogger.LogUtil.debug(TAG, "@updateVersionValues : need to update");
				updateButton.setEnabled(true);
				updateButton.setText(R.string.version_up);
				VersionConfig.setUcsVersionChanged(getApplicationContext(), true);
				return;
			}
		} else {
			DebugLogger.LogUtil.debug(TAG, "@updateVersionValues : version is lastest");
		}
		// Reached both when the latest version is unknown and when it equals the installed one.
		updateButton.setEnabled(false);
		updateButton.setText(R.string.version_lastest);
		VersionConfig.setUcsVersionChanged(getApplicationContext(), false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		DebugLogger.LogUtil.debug(TAG, "@onConfigurationChanged : process");
		super.onConfigurationChanged(newConfig);
		switch(newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT :
		case Configuration.ORIENTATION_LANDSCAPE :
			applyLayout();
			break;
		default :
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLogger.LogUtil.info(TAG, "@onCreate");
		WidgetManager.applyStatusBarColor(getWindow());
		getActionBar().setDisplayHomeAsUpEnabled(true);

	    // A previous instance's handler is reused and pointed at this instance instead of creating
	    // a second one.
	    if (handler == null) {
	        handler = new VersionHandler(this);
	    } else {
	    	handler.replaceActivity(this);
	    }
	    // pbxInfo and display must be set here, before applyLayout reads them.
	    pbxInfo = VersionConfig.getInstance(getApplicationContext());
	    display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
	    applyLayout();

	    isLogon = getIntent().getBooleanExtra("is_logon", false);
	    // Delays the first full refresh and the store lookup by one second.
	    handler.sendEmptyMessageDelayed(MESSAGE_VERSION_CHECK, 1000);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Shows the failure dialog if the market version does not arrive in time
		handler.postDelayed(timeoutRunnable, TIMEOUT_MS);
	    // Not cancelable; it closes through the success callback, the timeout or onDestroy.
	    progressDialog = new ProgressDialog(this);
	    progressDialog.setTitle(getString(R.string.request_server));
	    progressDialog.setMessage(getString(R.string.waiting));
	    progressDialog.setCancelable(false);
	    progressDialog.show();
		// Registered here and removed in onDestroy.
		ActivityStackManager.getInstance().addSubActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLogger.LogUtil.info(TAG, "@onDestroy");
	    // Only the instance the handler currently points to cancels work, so an older instance
	    // destroyed after a newer one's onCreate leaves the newer one's queued message alone.
	    if (handler != null && handler.activityRef.get() == this) {
	    	handler.removeCallbacks(timeoutRunnable);
	    	handler.removeMessages(MESSAGE_VERSION_CHECK);
	        handler.clearActivityRef();
	     }
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (failDialog != null) {
			failDialog.dismiss();
		}
		ActivityStackManager.getInstance().removeSubActivity(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DebugLogger.LogUtil.info(TAG, "@onNewIntent");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow enabled in onCreate closes the screen; every item is reported as handled.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		DebugLogger.LogUtil.info(TAG, "@onPause");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DebugLogger.LogUtil.info(TAG, "@onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLogger.LogUtil.info(TAG, "@onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		DebugLogger.LogUtil.info(TAG, "@onStart");
		// When keep-alive is enabled, asks the service's handler to leave power-save mode one
		// second later, passing the application context in the message.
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
		super.onStop();
		DebugLogger.LogUtil.info(TAG, "@onStop");
		// Only when the whole app task has gone to the background is power-save mode requested,
		// again after one second.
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
	
	/**
	 * Opens the store details page for this app's package name through an ACTION_VIEW intent.
	 */
	protected void startUpdateVersion() {
		DebugLogger.LogUtil.debug(TAG, "@startUpdateVersion");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("http://market.android.com/details?id=" + getPackageName());
		DebugLogger.LogUtil.debug(TAG, "@startUpdateVersion : uri [" + uri + "]");
		intent.setData(uri);
		startActivity(intent);
	}
}
