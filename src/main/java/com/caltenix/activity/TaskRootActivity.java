/*
 * Routes each launch of the app to the screen or action that its intent asks for, then finishes
 * itself. When it is the task root, onResume first checks mandatory system settings, then the
 * battery-optimization exemption, then runtime permissions. Each failed check shows a dialog, and
 * refusing that dialog stops the SIP and phone services and closes the activity. Once all checks
 * pass, the stored intent's action picks startIntro, startMain, startCall or startNotification,
 * and onRequestPermissionsResult repeats the same dispatch after the permission prompt. The fields
 * intent, fromRecentHistory, permissionBlocked and batteryIgnoreRequested carry state between
 * onCreate, onNewIntent, the dialog callbacks and the next onResume.
 */
package com.caltenix.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;

import com.google.firebase.messaging.RemoteMessage;
import com.caltenix.R;
import com.caltenix.audio.VoiceEngineAudioRecorder;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.PermissionManager;
import com.caltenix.platform.PermissionManager.PermissionStatus;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.push.PushManager;
import com.caltenix.receiver.InternalEventReceiver;
import com.caltenix.service.PhoneService;
import com.caltenix.service.SIPService;

/**
 * Launched through several custom actions, each compared as a string constant in onResume and
 * onRequestPermissionsResult. On the task-root path, an intent whose action matches none of them
 * falls through to startIntro.
 */
public class TaskRootActivity extends Activity {
	private static final String TAG = "TaskRootActivity";

	/**
	 * Latest launch intent, refreshed in onCreate and onNewIntent so that onResume dispatches on
	 * the newest action instead of the one that first created the activity.
	 */
	private Intent intent;
	/**
	 * True when the task was reopened from the recents list. Such launches skip action dispatch
	 * and go to startIntro as task root, or do nothing when not root, so an old call or push
	 * action is not replayed.
	 */
	private boolean fromRecentHistory;

	/**
	 * The one dialog this activity tracks. Each create*Dialog method dismisses a visible one
	 * before replacing the reference.
	 */
	private AlertDialog dialog = null;
	/**
	 * Set when runtime permissions were refused. While true, onResume returns before requesting
	 * permissions again, so the settings dialog is not followed by a fresh system prompt. It is
	 * cleared when the user chooses to open the app settings.
	 */
	private boolean permissionBlocked = false;
	/**
	 * Set just before the battery exemption screen is launched from the dialog. The next onResume
	 * that finds the exemption in place clears it and opens the same screen again through
	 * moveSystemBatteryOptIgnoreSettingsView.
	 */
	private boolean batteryIgnoreRequested = false;

	/**
	 * Asks the user to exempt the app from battery optimization. OK opens the system request
	 * screen for this package and sets batteryIgnoreRequested. No, back, or a missing settings
	 * screen clears the flag, stops both services and finishes. The request action exists from API
	 * 23, hence the annotation.
	 */
	@TargetApi(23)
	private void createBatterySettingsInvalidDialog() {
		DebugLogger.LogUtil.debug(TAG, "@createBatterySettingsInvalidDialog : process");

		// Only one dialog is kept in the field, so a showing one is closed before the reference is
		// overwritten.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				TaskRootActivity.this.dialog.dismiss();

				try {
					Intent myIntent = new Intent();
					/*
					 * Get PackageName related battery settings in system
					 * settings
					 */
					String packageName = getApplicationContext().getPackageName();
					myIntent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
					// The package URI names this app, so the system screen asks about this app
					// alone.
					myIntent.setData(Uri.parse("package:" + packageName));

					// Set before startActivity so the flag is already true when this activity
					// resumes after the screen closes; the catch below clears it again.
					batteryIgnoreRequested = true;

					startActivity(myIntent);

				} catch (ActivityNotFoundException e) {
					// Without a handler for the request action, the exemption cannot be requested
					// here, so the flow ends as if the user refused.
					DebugLogger.LogUtil.error(TAG, "@createBatterySettingsInvalidDialog : ActivityNotFoundException ="
							+ e.getMessage());
					batteryIgnoreRequested = false;
					// SIP is stopped before phone. When the service handlers exist, both stop
					// requests are posted with a one-second delay and run after finish().
					stopSIPService();
					stopPhoneService();
					finish();
				}
			}
		};

		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				TaskRootActivity.this.dialog.dismiss();
				batteryIgnoreRequested = false;
				stopSIPService();
				stopPhoneService();
				finish();
			}
		};

		AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(this);
		mAlertDialogBuilder.setTitle(getString(R.string.app_name));
		mAlertDialogBuilder.setMessage(getString(R.string.battery_settings_invalid_message));
		mAlertDialogBuilder.setPositiveButton(getString(R.string.ok), buttonListener);
		mAlertDialogBuilder.setNegativeButton(getString(R.string.no), cancelListener);
		dialog = mAlertDialogBuilder.create();

		// Cancelable, so back or an outside tap reaches the cancel listener, which ends the flow
		// the same way as No.
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				TaskRootActivity.this.dialog.cancel();
				batteryIgnoreRequested = false;
				stopSIPService();
				stopPhoneService();
				finish();
			}
		});

		dialog.show();
	}
	
	/**
	 * Shown after runtime permissions were refused. OK opens this app's details page in system
	 * settings and leaves the activity open; No or cancel stops both services and finishes.
	 */
	@TargetApi(23)
	private void createPermissionSettingsInvalidDialog() {
		DebugLogger.LogUtil.debug(TAG, "@createPermissionSettingsInvalidDialog : process");

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				TaskRootActivity.this.dialog.dismiss();
				Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				settingsIntent.setData(Uri.parse("package:" + getPackageName()));
				// No finish() here: the activity stays in the task, and its onResume runs the
				// permission check again when the user comes back.
				startActivity(settingsIntent);
				
				// Cleared so that the next onResume calls checkAndRequestPermissions again instead
				// of returning early.
				permissionBlocked = false;
			}
		};

		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				TaskRootActivity.this.dialog.dismiss();
				stopSIPService();
				stopPhoneService();
				finish();
			}
		};

		AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(this);
		mAlertDialogBuilder.setTitle(getString(R.string.app_name));
		mAlertDialogBuilder.setMessage(getString(R.string.permission_settings_invalid_message));
		mAlertDialogBuilder.setPositiveButton(getString(R.string.ok), buttonListener);
		mAlertDialogBuilder.setNegativeButton(getString(R.string.no), cancelListener);
		dialog = mAlertDialogBuilder.create();

		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				TaskRootActivity.this.dialog.cancel();
				stopSIPService();
				stopPhoneService();
				finish();
			}
		});

		dialog.show();
	}

	/**
	 * Explains which mandatory system setting failed; both the message and the screen opened on OK
	 * follow failureType. DRAW_OVERLAYS and WRITE_SETTINGS open their per-package pages, and
	 * NOTIFICATION_POLICY_ACCESS opens the access list. ALWAYS_FINISH_ACTIVITY gets a message but
	 * no screen, so its OK only closes the dialog.
	 */
	private void createSystemSettingsInvalidDialog(final PermissionStatus failureType) {
		DebugLogger.LogUtil.debug(TAG, "@createSystemSettingsInvalidDialog : process systemSettingFailureType="
				+ failureType);

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {

			@TargetApi(23)
			@Override
			public void onClick(DialogInterface dialog, int which) {

				Intent intent = null;

				if (PermissionStatus.DRAW_OVERLAYS.equals(failureType)) {
					intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
							Uri.parse("package:" + getPackageName()));

					startActivity(intent);

				} else if (PermissionStatus.WRITE_SETTINGS.equals(failureType)) {
					intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
					startActivity(intent);
				} else if(PermissionStatus.NOTIFICATION_POLICY_ACCESS.equals(failureType)){
					// This settings action takes no package URI, so the user picks the app from
					// the list.
					intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
					startActivity(intent);
				}
				// OK never finishes the activity, so the next onResume checks the settings again
				// after the user returns.
				TaskRootActivity.this.dialog.dismiss();
			}
		};

		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				TaskRootActivity.this.dialog.dismiss();
				stopSIPService();
				stopPhoneService();
				finish();
			}

		};

		AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(this);
		mAlertDialogBuilder.setTitle(getString(R.string.app_name));

		int messageId = 0;
		if (PermissionStatus.DRAW_OVERLAYS.equals(failureType) == true) {
			messageId = R.string.system_settings_invalid_message_overlay;
			mAlertDialogBuilder.setMessage(getString(messageId));
		} else if (PermissionStatus.WRITE_SETTINGS.equals(failureType)) {
			messageId = R.string.system_settings_invalid_message_settings;
			mAlertDialogBuilder.setMessage(getString(messageId));
		} else if (PermissionStatus.ALWAYS_FINISH_ACTIVITY.equals(failureType)) {
			messageId = R.string.system_settings_invalid_message_activity;
			mAlertDialogBuilder.setMessage(getString(messageId));
		} else if (PermissionStatus.NOTIFICATION_POLICY_ACCESS.equals(failureType)) {
			messageId = R.string.system_settings_invalid_notification_access;
			mAlertDialogBuilder.setMessage(getString(messageId));
		}

		mAlertDialogBuilder.setPositiveButton(getString(R.string.ok), buttonListener);
		mAlertDialogBuilder.setNegativeButton(getString(R.string.no), cancelListener);
		dialog = mAlertDialogBuilder.create();

		// Back or an outside tap is handled like No: both services stop and the activity finishes.
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				TaskRootActivity.this.dialog.cancel();
				stopSIPService();
				stopPhoneService();
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * Opens the battery-optimization exemption request for this package and reports whether it
	 * launched: true after startActivity, false when no activity handles the action. On false,
	 * onResume stops the services instead of returning early.
	 */
	private boolean moveSystemBatteryOptIgnoreSettingsView() {
		DebugLogger.LogUtil.debug(TAG, "@moveSystemBatteryOptIgnoreSettingsView : process");
		boolean result = true;

		try {
			Intent myIntent = new Intent();
			// Get PackageName related battery settings in system settings

			String packageName = getApplicationContext().getPackageName();
			myIntent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
			myIntent.setData(Uri.parse("package:" + packageName));

			startActivity(myIntent);
		} catch (ActivityNotFoundException e) {
			DebugLogger.LogUtil.error(TAG, "@moveSystemBatteryOptIgnoreSettingsView : ActivityNotFoundException="
					+ e.getMessage());
			result = false;
		}

		return result;
	}

	/**
	 * Forwards the stored launch intent's extras to CallStatusActivity. CLEAR_TOP with SINGLE_TOP
	 * reuses a status screen already in the task and drops the activities above it.
	 */
	private void startCall() {
		DebugLogger.LogUtil.debug(TAG, "@startCall : process");
		DebugLogger.LogUtil.debug(TAG, "@startCall : mIntent=" + intent.getExtras());

		if (intent == null) {
			return;
		}

		Intent statusIntent = new Intent(getApplicationContext(), CallStatusActivity.class);
		statusIntent.setAction("com.caltenix.intent.action.ACTION_SHOW_CALL_STATUS");
		// putExtras(Intent) copies every extra of the stored intent, so the call details reach the
		// status screen as received.
		statusIntent.putExtras(intent);
		statusIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(statusIntent);
	}

	/**
	 * Opens IntroActivity with one-shot markers kept by TaskManager: task removed while the UI was
	 * logged in, task removed while logged out, and a system configuration change. Each marker is
	 * cleared right after it is copied into the intent, so it is delivered once.
	 */
	private void startIntro() {
		Intent signinIntent = new Intent(getApplicationContext(), IntroActivity.class);
		signinIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		
		boolean wasTaskRemovedUiLogin = TaskManager.getInstance(getApplicationContext()).isTaskRemovedUiLoginStatus(getApplicationContext());
		boolean wasTaskRemovedUiLogout = TaskManager.getInstance(getApplicationContext()).isTaskRemovedUiLogoutStatus(getApplicationContext());
		boolean wasSystemConfigChanged = TaskManager.getInstance(getApplicationContext()).isSystemConfigurationChange(getApplicationContext());
		
		DebugLogger.LogUtil.debug(TAG, "@startIntro : wasTaskRemovedUiLogin=" +  wasTaskRemovedUiLogin);
		DebugLogger.LogUtil.debug(TAG, "@startIntro : wasTaskRemovedUiLogout=" +  wasTaskRemovedUiLogout);
		DebugLogger.LogUtil.debug(TAG, "@startIntro : wasSystemConfigChanged=" +  wasSystemConfigChanged);
		
		if(wasTaskRemovedUiLogin) {
			signinIntent.putExtra("from_type", "task_removed_ui_login");
			TaskManager.getInstance(getApplicationContext()).setTaskRemovedUiLoginStatus(getApplicationContext(), false);
		}
		
		// If both task-removed markers are set, this later putExtra overwrites from_type with the
		// logout value.
		if(wasTaskRemovedUiLogout) {
			signinIntent.putExtra("from_type", "task_removed_ui_logout");
			TaskManager.getInstance(getApplicationContext()).setTaskRemovedUiLogoutStatus(getApplicationContext(), false);
		}
		
		if(wasSystemConfigChanged) {
			signinIntent.putExtra("system_config_change", true);
			TaskManager.getInstance(getApplicationContext()).setSystemConfigurationChange(getApplicationContext(), false);
		}
		
		startActivity(signinIntent);
	}

	/**
	 * Opens MainActivity on the tab TaskManager remembers, marked as a login launch. The
	 * task-reset path passes null and so omits the message extra; the push path hands the message
	 * on to MainActivity.
	 */
	private void startMain(RemoteMessage remoteMessage) {
		DebugLogger.LogUtil.debug(TAG, "@startMain : process remoteMessage " + remoteMessage);
		Intent signInIntent = new Intent(getApplicationContext(), MainActivity.class);
		signInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		signInIntent.putExtra("from_type", "login");
		signInIntent.putExtra("tab_id", TaskManager.getInstance(getApplicationContext()).getCurrentMainTab());

		if (remoteMessage != null) {
			signInIntent.putExtra("remote_message", remoteMessage);
		}

		startActivity(signInIntent);
	}

	/**
	 * Maps the about and type extras to a target. CALL type 206 opens the missed-call log, MESSAGE
	 * types 201 to 205 open a message log or the conversation screen, and VERSION type 208 opens
	 * the store page. Any other combination returns without starting anything, and a missing about
	 * falls back to startIntro.
	 */
	private void startNotification() {
		DebugLogger.LogUtil.debug(TAG, "@startNotification : process");
		DebugLogger.LogUtil.debug(TAG, "@startNotification : mIntent=" + intent.getExtras());

		if (intent == null) {
			return;
		}

		String action = intent.getAction();
		String about = intent.getStringExtra("about");
		// Defaults to -1 when the extra is absent; -1 matches no branch below, so a notification
		// with a known about value and no type returns.
		int type = intent.getIntExtra("type", -1);

		Intent notiIntent = null;

		DebugLogger.LogUtil.debug(TAG, "@startNotification : action=" + action);
		DebugLogger.LogUtil.debug(TAG, "@startNotification : about=" + about);
		DebugLogger.LogUtil.debug(TAG, "@startNotification : type=" + type);

		if (about != null) {
			if (about.equals("CALL")) {
				// missed call
				if (type == 206) {
					notiIntent = new Intent(getApplicationContext(), LogsListActivity.class);
					notiIntent.putExtras(intent);
					notiIntent.putExtra("menu_string", getString(R.string.missed_call));
					notiIntent.putExtra("log_type", "callLog");
					notiIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
				} else {
					return;
				}
			} else if (about.equals("MESSAGE")) {
				if (type == 201) {
					notiIntent = new Intent(getApplicationContext(), LogsListActivity.class);
					notiIntent.putExtras(intent);
					notiIntent.putExtra("menu_string", getString(R.string.sms));
					notiIntent.putExtra("log_type", "messageLog");
				} else if (type == 202) {
					// With a number present, the notification becomes a MAKE_CALL_ACTION broadcast
					// to InternalEventReceiver carrying the original extras, and no screen opens.
					// Without a number, the voicemail log opens instead.
					String vmNumber = intent.getStringExtra("vm_number");
					DebugLogger.LogUtil.debug(TAG, "@startNotification : vmNumber=" + vmNumber);

					if (!TextUtils.isEmpty(vmNumber)) {
						Intent voiceMsgIntent = new Intent(getApplicationContext(), InternalEventReceiver.class);
						voiceMsgIntent.setAction("com.caltenix.intent.action.MAKE_CALL_ACTION");
						voiceMsgIntent.putExtras(intent);
						sendBroadcast(voiceMsgIntent);
						return;
					} else {
						notiIntent = new Intent(getApplicationContext(), LogsListActivity.class);
						notiIntent.putExtras(intent);
						notiIntent.putExtra("menu_string", getString(R.string.voice_mail));
						notiIntent.putExtra("log_type", "messageLog");
					}
				} else if (type == 203) {
					notiIntent = new Intent(getApplicationContext(), LogsListActivity.class);
					notiIntent.putExtras(intent);
					notiIntent.putExtra("menu_string", getString(R.string.admin_message));
					notiIntent.putExtra("log_type", "messageLog");
				} else if (type == 204) {
					notiIntent = new Intent(getApplicationContext(), LogsListActivity.class);
					notiIntent.putExtras(intent);
					notiIntent.putExtra("menu_string", getString(R.string.note));
					notiIntent.putExtra("log_type", "messageLog");
				} else if (type == 205) {
					// Opens the conversation screen directly with the notification's extras, with
					// no menu string or log type added.
					notiIntent = new Intent(getApplicationContext(), IMConversationActivity.class);
					notiIntent.putExtras(intent);
				} else {
					return;
				}

				// Flags are added once here for every MESSAGE branch that reached this point;
				// branches that returned never get here.
				notiIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
			} else if (about.equals("VERSION")) {
				// new version available
				if (type == 208) {
					// The VERSION target is a plain view intent on a store URL built from this
					// package name, with no flags added.
					notiIntent = new Intent(Intent.ACTION_VIEW);
					notiIntent.setData(Uri.parse("http://market.android.com/details?id="
							+ getApplicationContext().getPackageName()));
				} else {
					return;
				}
			} else {
				return;
			}

			startActivity(notiIntent);
		} else {
			startIntro();
		}
	}

	private void startPhoneService() {
		DebugLogger.LogUtil.debug(TAG, "@startPhoneService : start");
		Intent startIntent = new Intent(getApplicationContext(), PhoneService.class);
		startService(startIntent);
	}

	private void startSIPService() {
		DebugLogger.LogUtil.debug(TAG, "@startSIPService : start");
		Intent startIntent = new Intent(getApplicationContext(), SIPService.class);
		startService(startIntent);
	}

	/**
	 * Starts SIPService first, then PhoneService, each only if TaskManager reports it is not
	 * already running.
	 */
	private void startServices() {
		boolean isRunningSIP = TaskManager.getInstance(getApplicationContext()).isServiceRunning(getApplicationContext(), SIPService.class);
		DebugLogger.LogUtil.debug(TAG, "@startServices : isRunningSIP=" + isRunningSIP);

		if (!isRunningSIP) {
			startSIPService();
		}

		boolean isRunningPhone = TaskManager.getInstance(getApplicationContext()).isServiceRunning(getApplicationContext(), PhoneService.class);
		DebugLogger.LogUtil.debug(TAG, "@startServices : isRunningPhone=" + isRunningPhone);

		if (!isRunningPhone) {
			startPhoneService();
		}
	}

	/**
	 * Asks PhoneService to stop by posting message code 40047 to its static handler, one second
	 * later. onCreate looks for this pending message to detect a stop in progress and can cancel
	 * it. Without a handler, the service is stopped directly.
	 */
	private void stopPhoneService() {
		DebugLogger.LogUtil.debug(TAG, "@stopPhoneService : stop");

		if (PhoneService.commonMsgHandler != null) {
			Message sMsg = Message.obtain();
			sMsg.what = 40047;
			PhoneService.commonMsgHandler.sendMessageDelayed(sMsg, 1000);
		} else {
			DebugLogger.LogUtil.error(TAG, "@stopPhoneService : PhoneService.commonMsgHandler is null");
			stopService(new Intent(getApplicationContext(), PhoneService.class));
		}
	}

	/**
	 * Same pattern as stopPhoneService, using SIPService's handler and message code 40037;
	 * onCreate checks for and can remove this pending message.
	 */
	private void stopSIPService() {
		DebugLogger.LogUtil.debug(TAG, "@stopSIPService : stop");

		if (SIPService.commonHandler != null) {
			Message sMsg = Message.obtain();
			sMsg.what = 40037;
			SIPService.commonHandler.sendMessageDelayed(sMsg, 1000);
		} else {
			DebugLogger.LogUtil.error(TAG, "@stopSIPService : SIPService.commonHandler is null");
			stopService(new Intent(getApplicationContext(), SIPService.class));
		}
	}

	/**
	 * Finishes when the new orientation is neither landscape nor portrait, for example
	 * ORIENTATION_UNDEFINED; a plain rotation keeps the activity.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DebugLogger.LogUtil.debug(TAG, "@onConfigurationChanged : process");

		if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE
				&& newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
			finish();
		}
	}

	/**
	 * Records the launch intent and whether it came from recents; routing itself happens in
	 * onResume. As task root, it starts logging, clears tracked sub-activities, and waits for
	 * pending service stops. It then cancels a stop still queued while the UI is logged out and
	 * starts that service again.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// debug logger should start before any other process or activity starts
		if (isTaskRoot()) {
			DebugLogger.start(getApplicationContext());

			// Created in the same task-root step as the logger; onRequestPermissionsResult repeats
			// both calls once permissions are granted.
			VoiceEngineAudioRecorder.createOutputDirectory(getApplicationContext());
		}
		
		DebugLogger.LogUtil.debug(TAG, "@onCreate : process instance=" + this);

		super.onCreate(savedInstanceState);

		DebugLogger.LogUtil.debug(TAG, "@onCreate : savedInstanceState=" + savedInstanceState);

		// remove title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		intent = getIntent();
		DebugLogger.LogUtil.debug(TAG, "@onCreate : mIntent=" + intent.getExtras());

		int intentFlag = intent.getFlags();
		DebugLogger.LogUtil.debug(TAG, "@onCreate : intentFlag=" + intentFlag);

		fromRecentHistory = false;
		// Bit test on the launch flags; onNewIntent repeats the same check for a reused instance.
		if ((intentFlag & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
			fromRecentHistory = true;
		}

		DebugLogger.LogUtil.debug(TAG, "@onCreate : mIsFromRecentHistory=" + fromRecentHistory);

		WidgetManager.applyStatusBarColor(getWindow());


		DebugLogger.LogUtil.debug(TAG, "@onCreate : isTaskRoot=" + isTaskRoot());
		DebugLogger.LogUtil.debug(TAG, "@onCreate : numOfActivities="
				+ TaskManager.getInstance(getApplicationContext()).getNumberOfActivitiesInUCSTask());

		if (isTaskRoot()) {
			// change owner task
			ActivityStackManager.getInstance().clearAllSubActivities();

			// Polls at most 20 times with 100 ms sleeps, so the main thread waits about two
			// seconds at worst. A pending SIP stop (40037) or phone stop (40047) causes a sleep
			// and another pass. The loop breaks on the first pass where neither handler holds its
			// stop message.
			for (int i = 0; i < 20; i++) {
				// wait while a service stop is still pending
				if (SIPService.commonHandler != null) {
					if (SIPService.commonHandler.hasMessages(40037)) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						DebugLogger.LogUtil.error(TAG, "@onCreate : service wait count=" + i);
						continue;
					}
				}

				if (PhoneService.commonMsgHandler != null) {
					if (PhoneService.commonMsgHandler.hasMessages(40047)) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						DebugLogger.LogUtil.error(TAG, "@onCreate : service wait count=" + i);
						continue;
					}
				}

				// Reached on the first pass where neither stop message is pending.
				break;
			}

			boolean isRunningSIP = TaskManager.getInstance(getApplicationContext()).isServiceRunning(getApplicationContext(), SIPService.class);
			DebugLogger.LogUtil.debug(TAG, "@onCreate : isRunningSIP=" + isRunningSIP);

			// A running SIPService whose stop is still queued while the UI is logged out has that
			// stop removed and is started again, so the new launch finds it alive.
			if (isRunningSIP) {
				boolean isUiLogin = TaskManager.isUiLogin(getApplicationContext());
				if (!isUiLogin) {
					if (SIPService.commonHandler != null) {
						if (SIPService.commonHandler.hasMessages(40037)) {
							DebugLogger.LogUtil.error(TAG, "@onCreate : SIPService is running on UI logout state");
							SIPService.commonHandler.removeMessages(40037);
							startSIPService();
						}
					}
				}
			}

			boolean isRunningPhone = TaskManager.getInstance(getApplicationContext()).isServiceRunning(getApplicationContext(), PhoneService.class);
			DebugLogger.LogUtil.debug(TAG, "@onCreate : isRunningPhone=" + isRunningPhone);


			// Same treatment for PhoneService, using its own stop code 40047.
			if (isRunningPhone) {
				boolean isUiLogin = TaskManager.isUiLogin(getApplicationContext());
				if (!isUiLogin) {
					if (PhoneService.commonMsgHandler != null) {
						if (PhoneService.commonMsgHandler.hasMessages(40047)) {
							DebugLogger.LogUtil.error(TAG, "@onCreate : PhoneService is running on UI logout state");
							PhoneService.commonMsgHandler.removeMessages(40047);
							startPhoneService();
						}
					}
				}
			}

			// Both flags start false for a task root before the first onResume runs its checks.
			permissionBlocked = false;
			batteryIgnoreRequested = false;
			
		} 
	}

	@Override
	protected void onDestroy() {
		DebugLogger.LogUtil.debug(TAG, "@onDestroy : process instance=" + this);

		super.onDestroy();

		// Dismissing a still-showing dialog keeps it from outliving the activity window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Called when the existing instance is reused. setIntent makes getIntent return the new
	 * intent, and the field and recents flag are refreshed so the following onResume dispatches on
	 * it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		DebugLogger.LogUtil.debug(TAG, "@onNewIntent : process instance=" + this);

		super.onNewIntent(intent);

		DebugLogger.LogUtil.debug(TAG, "@onNewIntent : mIntent=" + intent.getExtras());

		setIntent(intent);
		this.intent = getIntent();

		int intentFlag = this.intent.getFlags();
		DebugLogger.LogUtil.debug(TAG, "@onNewIntent : intentFlag=" + intentFlag);

		fromRecentHistory = false;
		if ((intentFlag & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
			fromRecentHistory = true;
		}

		DebugLogger.LogUtil.debug(TAG, "@onNewIntent : mIsFromRecentHistory=" + fromRecentHistory);
	}

	/**
	 * Continues the launch after the system permission prompt. If verifyPermissions accepts the
	 * results, it sets up logging and the recorder directory, runs the same action dispatch as
	 * onResume, and finishes. Otherwise it sets permissionBlocked and shows the settings dialog,
	 * leaving the activity open.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		DebugLogger.LogUtil.debug(TAG, "@onRequestPermissionsResult : process");
		DebugLogger.LogUtil.debug(TAG, "@onRequestPermissionsResult : requestCode=" + requestCode);
		DebugLogger.LogUtil.debug(TAG, "@onRequestPermissionsResult : permissions length=" + permissions.length);
		DebugLogger.LogUtil.debug(TAG, "@onRequestPermissionsResult : grantResults length=" + grantResults.length);

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (PermissionManager.verifyPermissions(permissions, grantResults)) {

			DebugLogger.start(getApplicationContext());

			VoiceEngineAudioRecorder.createOutputDirectory(getApplicationContext());

			String action = null;

			if (intent != null) {
				DebugLogger.LogUtil.debug(TAG, "@onRequestPermissionsResult : mIntent=" + intent.getExtras());
				action = intent.getAction();
				DebugLogger.LogUtil.debug(TAG, "@onRequestPermissionsResult : action=" + action);
			}

			boolean isTaskRootNotificationReady = TaskManager.isTaskRootNotiReady(getApplicationContext());
			boolean isTaskRootCallReady = TaskManager.isTaskRootCallReady(getApplicationContext());

			DebugLogger.LogUtil.debug(TAG,
					"@onRequestPermissionsResult : isTaskRootNotificationReady="
							+ isTaskRootNotificationReady
							+ " isTaskRootCallReady="
							+ isTaskRootCallReady);
			DebugLogger.LogUtil.debug(TAG,
					"@onRequestPermissionsResult : mIsBatteryIgnoreRequested=" + batteryIgnoreRequested
							+ " mIsPermissionBlocked=" + permissionBlocked
							+ " mIsFromRecentHistory=" + fromRecentHistory);

			// Same action table as the task-root branch of onResume; the two lists must stay in
			// step when an action is added.
			if (!fromRecentHistory) {
				if (Intent.ACTION_MAIN.equals(action)) {
					startServices();
					startIntro();
				} else if ("com.caltenix.intent.action.ACTION_TASK_RESET".equals(action)) {
					startMain(null);
				} else if ("com.caltenix.intent.action.ACTION_SHOW_CALL_STATUS".equals(action)
						&& isTaskRootCallReady) {
					startCall();
					// Cleared after use so the same call intent is not dispatched twice. Without
					// the ready flag, the chain falls through to startIntro.
					TaskManager.setTaskRootCallReady(getApplicationContext(), false);
				} else if (("com.caltenix.intent.action.ACTION_NOTIFICATION".equals(action)
						|| Intent.ACTION_VIEW.equals(action)
						|| "com.caltenix.intent.action.MAKE_CALL_ACTION".equals(action))
						&& isTaskRootNotificationReady) {
					startNotification();
					// Same one-shot rule as the call flag, applied to notification, view and
					// make-call actions.
					TaskManager.setTaskRootNotiReady(getApplicationContext(), false);
				} else if ("com.caltenix.intent.action.ACTION_FCM_PUSH".equals(action)) {
					// The push payload arrives as a Parcelable extra of the launch intent.
					RemoteMessage remoteMessage = intent.getParcelableExtra("remote_message");
					startMain(remoteMessage);
				} else {
					startIntro();
				}
			} else {
				startIntro();
			}

			// Every granted path finishes here, after its target activity has been started.
			finish();
		} else {
			// Stops onResume from prompting again until the user chooses to open the app settings.
			permissionBlocked = true;
			createPermissionSettingsInvalidDialog();
		}
	}

	/**
	 * Runs the launch decision on each resume. A task root passes, in order, the system-settings
	 * check, the battery-exemption check, the pending battery request, and the runtime-permission
	 * check. Each check that shows a dialog, opens a settings screen or waits for the permission
	 * prompt returns early and leaves the activity open. A non-root instance skips the checks and
	 * handles only non-MAIN actions.
	 */
	@Override
	protected void onResume() {
		DebugLogger.LogUtil.debug(TAG, "@onResume : process instance=" + this);

		super.onResume();

		String action = null;

		if (intent != null) {
			DebugLogger.LogUtil.debug(TAG, "@onResume : mIntent=" + intent.getExtras());
			action = intent.getAction();
		}

		DebugLogger.LogUtil.debug(TAG, "@onResume : action=" + action);

		// Read once here; the dispatch branches clear them after consuming a call or notification.
		boolean isTaskRootNotificationReady = TaskManager.isTaskRootNotiReady(getApplicationContext());
		boolean isTaskRootCallReady = TaskManager.isTaskRootCallReady(getApplicationContext());

		DebugLogger.LogUtil.debug(TAG, "@onResume : isTaskRootNotificationReady=" + isTaskRootNotificationReady
				+ " isTaskRootCallReady=" + isTaskRootCallReady);
		DebugLogger.LogUtil.debug(TAG, "@onResume : mIsBatteryIgnoreRequested=" + batteryIgnoreRequested
				+ " mIsPermissionBlocked=" + permissionBlocked + " mIsFromRecentHistory=" + fromRecentHistory);

		if (isTaskRoot()) {
			DebugLogger.LogUtil.debug(TAG, "@onResume : task root");

			// Any status other than NO_FAIL shows its dialog and stops here, so one failing
			// setting is reported per resume, before battery and permissions are looked at.
			PermissionStatus permissionStatus = PermissionManager.getInstance().checkMandatorySystemSettings(getApplicationContext());

			if (!PermissionStatus.NO_FAIL.equals(permissionStatus)) {
				 createSystemSettingsInvalidDialog(permissionStatus);
				return;
			}

			boolean isBatteryOptimizationIgnored = PermissionManager.getInstance().isBatteryOptimizationIgnored(getApplicationContext());

			if (!isBatteryOptimizationIgnored) {
				createBatterySettingsInvalidDialog();
				return;
			}

			// Reached only once the exemption is in place. If the dialog's OK launched the request
			// screen, that screen is opened once more and the flag cleared. A failed launch stops
			// both services and falls through to finish().
			if (batteryIgnoreRequested) {
				boolean result = moveSystemBatteryOptIgnoreSettingsView();
				batteryIgnoreRequested = false;

				if (result) {
					return;
				}

				stopSIPService();
				stopPhoneService();

			} else {
				// On false, this resume returns without finishing, and onRequestPermissionsResult,
				// which holds the same dispatch, continues the launch.
				if (permissionBlocked
						|| !PermissionManager.checkAndRequestPermissions(this, 0, null)) {
					return;
				}

				if (!fromRecentHistory) {

					// MAIN is the only action that starts the services before showing the intro.
					if (Intent.ACTION_MAIN.equals(action)) {
						startServices();
						startIntro();
					} else if ("com.caltenix.intent.action.ACTION_TASK_RESET".equals(action)) {
						startMain(null);
					} else if ("com.caltenix.intent.action.ACTION_SHOW_CALL_STATUS".equals(action)
							&& isTaskRootCallReady) {
						startCall();
						TaskManager.setTaskRootCallReady(getApplicationContext(), false);
					} else if (("com.caltenix.intent.action.ACTION_NOTIFICATION".equals(action)
							|| Intent.ACTION_VIEW.equals(action)
							|| "com.caltenix.intent.action.MAKE_CALL_ACTION".equals(action))
							&& isTaskRootNotificationReady) {
						startNotification();
						TaskManager.setTaskRootNotiReady(getApplicationContext(), false);
					} else if ("com.caltenix.intent.action.ACTION_FCM_PUSH".equals(action)) {
						RemoteMessage remoteMessage = intent.getParcelableExtra("remote_message");
						startMain(remoteMessage);
					} else {
						startIntro();
					}
				} else {
					// A relaunch from recents ignores its old action and restarts at the intro.
					startIntro();
				}
			}
		} else {
			// A non-root instance was launched into an existing task. MAIN does nothing, call and
			// notification actions still need their ready flags, and a push goes to PushManager
			// instead of reopening MainActivity.
			DebugLogger.LogUtil.debug(TAG, "@onResume : not task root");

			if (!fromRecentHistory) {
				if (!Intent.ACTION_MAIN.equals(action)) {
					if ("com.caltenix.intent.action.ACTION_TASK_RESET".equals(action)) {
						startMain(null);
					} else if ("com.caltenix.intent.action.ACTION_SHOW_CALL_STATUS".equals(action)) {
						if (isTaskRootCallReady) {
							startCall();
							TaskManager.setTaskRootCallReady(getApplicationContext(), false);
						}
					} else if ("com.caltenix.intent.action.ACTION_NOTIFICATION".equals(action)
							|| Intent.ACTION_VIEW.equals(action)
							|| "com.caltenix.intent.action.MAKE_CALL_ACTION".equals(action)) {
						if (isTaskRootNotificationReady) {
							startNotification();
							TaskManager.setTaskRootNotiReady(getApplicationContext(), false);
						}
					} else if ("com.caltenix.intent.action.ACTION_FCM_PUSH".equals(action)) {
						RemoteMessage remoteMessage = intent.getParcelableExtra("remote_message");
						PushManager.getInstance(
								getApplicationContext()).processReceivedPushMsg(remoteMessage);
					}
				}
			}
		}

		// Reached by every path that did not return early, including the non-root branch, so the
		// activity does not stay in the task after routing.
		finish();
	}
}
