/*
 * Application entry point that prepares the process before any other component runs. It starts the
 * debug log, makes the code cache directory read-only, and encrypts or migrates the "ucs" database
 * with SQLCipher when a key exists. It then creates the app-wide singletons, settles the client
 * license type and, unless the previous run finished normally, starts the SIP and phone services.
 * The static clearObjectInstance tears down many of those singletons along with the cached account
 * state, and needs only a Context to do so. The memory and terminate callbacks only log.
 */
package com.caltenix;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import androidx.multidex.MultiDexApplication;

import com.caltenix.audio.AudioHelper;
import com.caltenix.audio.BluetoothHelper;
import com.caltenix.audio.VoiceEngineAudioRecorder;
import com.caltenix.audio.VoiceEngineParamManager;
import com.caltenix.call.log.CallLogManager;
import com.caltenix.connection.AppConnectionManager;
import com.caltenix.connection.ConnectionManager;
import com.caltenix.db.DeviceContactsLoader;
import com.caltenix.db.NewMessageCountHelper;
import com.caltenix.db.SqlCipherMigrationHelper;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.im.ChatSessionManager;
import com.caltenix.mex.MexManager;
import com.caltenix.network.AppNetworkManager;
import com.caltenix.network.LocalNetworkResolver;
import com.caltenix.network.NetworkManager;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.CacheManager;
import com.caltenix.platform.DeviceInfo;
import com.caltenix.platform.NotificationHelper;
import com.caltenix.platform.PermissionManager;
import com.caltenix.platform.ScreenManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.push.PushManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.PhoneService;
import com.caltenix.service.SIPService;
import com.caltenix.service.fcm.MessagingService;
import com.caltenix.telephony.TelephonyHelper;
import com.caltenix.telephony.TelephonyInfo;
import com.caltenix.test.CallTester;
import com.caltenix.test.MessageTester;
import com.caltenix.uc.msgmaker.CallStatsMsgMaker;
import com.caltenix.uc.msgmaker.DiagMsgMaker;
import com.caltenix.uc.msgmaker.DirectoryMsgMaker;
import com.caltenix.uc.msgmaker.ImMsgMaker;
import com.caltenix.uc.msgmaker.ImrMsgMaker;
import com.caltenix.uc.msgmaker.LoginMsgMaker;
import com.caltenix.uc.msgmaker.OamMsgMaker;
import com.caltenix.uc.msgmaker.PictureMsgMaker;
import com.caltenix.uc.msgmaker.PresenceMsgMaker;
import com.caltenix.uc.pbx.UcPbxManager;
import com.caltenix.video.VideoState;

import account2.VersionConfig;
import account2.VersionConfig.ClientType;

import cache.CallState;
import cache.CallStatusValues;
import cache.ChannelState;
import cache.ConfigStrings;
import cache.DeviceParameters;
import cache.LineState;
import cache.NetworkParameters;
import cache.ServerSettings;
import cache.TimerState;

import com.caltenix.organization.OrganizationPictureManager;

import app.group.HuntGroupList;
import app.group.VmGroupList;

import ldap.LdapServerRegistry;

import callcontrol.CallStatus;
import callcontrol.DialRuleInfo;
import callcontrol.ForwardDndSettings;
import callcontrol.PhoneStatus;

import app.vpn.VpnManager;

import java.io.IOException;

/**
 * The main framework where the start point of the UcsClient
 */
public class UCSApplication extends MultiDexApplication {

	private static final String TAG = "UCSApplication";


	// clear all instances of the user account data
	public static void clearObjectInstance(Context context) {
		// Because this method is static and takes a Context, it can run without an Application
		// instance. The cache.* state holders are cleared first, then the group lists and the LDAP
		// registry, which take the context.
		DebugLogger.LogUtil.debug(TAG, "@clearObjectInstance : process");
		LineState.clearBuffers();
		ChannelState.reset();
		cache.DeviceInfo.clearBuffers();
		ServerSettings.clearBuffers();
		CallState.reset();
		ConfigStrings.clearBuffers();
		TimerState.clearBuffers();
		CallStatusValues.clearBuffers();
		DeviceParameters.clearBuffers();
		NetworkParameters.clearBuffers();

		HuntGroupList.reset(context);
		VmGroupList.reset(context);

		LdapServerRegistry.reset(context);

		// NewMessageCountHelper is re-initialized before its instance is destroyed. PhoneStatus
		// and CallStatus below follow the same pattern: their state is reset on the live instance
		// before the instance itself is cleared.
		NewMessageCountHelper.getInstance().initialize();
		NewMessageCountHelper.destroy();

		PhoneStatus.getInstance().resetState();
		PhoneStatus.clearInstance();
		CallStatus.getInstance().resetState();
		CallStatus.clearInstance();
		ForwardDndSettings.reset();

		VideoState.resetSession();

		VideoState.resetStream();
		VideoState.resetDecoder();
		VideoState.resetStatus();

		AudioHelper.release();
		BluetoothHelper.release();
		VoiceEngineParamManager.reset();
		TelephonyHelper.clearInstance();
		TelephonyInfo.reset();
		VersionConfig.reset();

		AppConnectionManager.clearInstance();
		ConnectionManager.release();

		AppNetworkManager.resetNetworkState();
		NetworkManager.release();
		VpnManager.disconnect();
		LocalNetworkResolver.resetInstance();

		DebugLogger.closeLogDelayed();
		ChatSessionManager.reset();
		MexManager.release();
		// OrganizationPictureManager is fetched with the context, cleared, then destroyed,
		// matching the getInstance(context) call in initializeObjectInstance.
		OrganizationPictureManager.getInstance(context).clear();
		OrganizationPictureManager.destroy();
		PermissionManager.resetInstance();
		TaskManager.release();
		WidgetManager.release();
		UcPbxManager.clearPendingMessages();
		CacheManager.clearLruCachePicture(context);
		com.caltenix.platform.NotificationHelper.resetAlarmCount(context);
		PushManager.reset();
		ActivityStackManager.destroyInstance();
		DeviceContactsLoader.releaseInstance();
		CallLogManager.release();
		CallTester.clearContext();
		MessageTester.clearContext();
		// SqliteDbAdapter is released last, after every manager above has been cleared.
		SqliteDbAdapter.release();
	}


	private void initializeObjectInstance() {

		// Each getInstance or init result is discarded, so the calls are made only for their
		// effects. They run in a fixed order: audio, call state, telephony and version,
		// connectivity, database, messaging managers, message makers, then PBX, push, activity
		// stack and call log. Every call that takes a context gets the application context, not an
		// Activity.
		DebugLogger.LogUtil.info(TAG, "@initializeObjectInstance : process");
		AudioHelper.getInstance(getApplicationContext());
		BluetoothHelper.getInstance(getApplicationContext());
		VoiceEngineParamManager.getInstance(getApplicationContext());

		DialRuleInfo.getInstance();
		PhoneStatus.getInstance();
		CallStatus.getInstance();

		TelephonyHelper.getInstance(getApplicationContext());
		TelephonyInfo.getInstance(getApplicationContext());
		VersionConfig.getInstance(getApplicationContext());

		AppConnectionManager.getInstance();
		NetworkManager.initialize(getApplicationContext());
		ConnectionManager.initialize(getApplicationContext());
		LocalNetworkResolver.getInstance();

		NewMessageCountHelper.getInstance();

		// By the time this runs, onCreate has already given any SQLCipher passphrase to
		// SqliteDbAdapter.setPassword.
		SqliteDbAdapter.getInstance(getApplicationContext());

		ChatSessionManager.getInstance(getApplicationContext());
		MexManager.getInstance(getApplicationContext());
		OrganizationPictureManager.getInstance(getApplicationContext());
		PermissionManager.getInstance();
		TaskManager.getInstance(getApplicationContext());
		WidgetManager.getInstance();

		DiagMsgMaker.getInstance();
		DirectoryMsgMaker.getInstance();
		ImMsgMaker.getInstance();
		ImrMsgMaker.getInstance();
		LoginMsgMaker.getInstance();
		CallStatsMsgMaker.getInstance();
		OamMsgMaker.getInstance();
		PictureMsgMaker.getInstance();
		PresenceMsgMaker.getInstance();

		UcPbxManager.getInstance(getApplicationContext());
		PushManager.init(getApplicationContext());
		ActivityStackManager.ensureInstance();
		CallLogManager.init(getApplicationContext());
	}


	/**
	 * Starts PhoneService with an explicit Intent that carries no extras.
	 */
	private void startPhoneService() {
		DebugLogger.LogUtil.debug(TAG, "@startPhoneService : start");
		Intent intent = new Intent(getApplicationContext(), PhoneService.class);
		startService(intent);
	}


	/**
	 * Starts SIPService with an explicit Intent that carries no extras.
	 */
	private void startSIPService() {
		DebugLogger.LogUtil.debug(TAG, "@startSIPService : start");
		Intent intent = new Intent(getApplicationContext(), SIPService.class);
		startService(intent);
	}


	@Override
	public void onCreate() {

		// The code cache directory is made read-only before anything else runs, including
		// super.onCreate.
		getCodeCacheDir().setReadOnly();

        // Logging is set up before super.onCreate so that every startup step below can be logged,
        // and checkLogEncrypted runs before start.
        DebugLogger.checkLogEncrypted(getApplicationContext());
		DebugLogger.start(getApplicationContext());
		VoiceEngineAudioRecorder.createOutputDirectory(getApplicationContext());

		DebugLogger.dumpDeviceLog();
		DebugLogger.LogUtil.info(TAG, "@onCreate : process instance=" + toString());

		super.onCreate();

		DebugLogger.LogUtil.info(TAG, "@onCreate : myPid [" + Process.myPid() + "]");

		// Check whether the password for encrypting the sqlcipher is exist.
		SqlCipherMigrationHelper.loadSqlCipherLibs(getApplicationContext());
		// A null key skips encryption and leaves SqliteDbAdapter without a password. Otherwise
		// encryptDatabase is tried on the "ucs" database. If that returns false, the database goes
		// through migrateSqlCipher and encryption is tried once more, and the result of that
		// second try is not checked.
		String passphrase = SqlCipherMigrationHelper.getEncryptionKey(getApplicationContext());
		if (passphrase != null) {
			try {
				if (!SqlCipherMigrationHelper.encryptDatabase(getApplicationContext(), "ucs",
						passphrase)) {
					SqlCipherMigrationHelper.migrateSqlCipher(getApplicationContext(),
							"ucs");
					SqlCipherMigrationHelper.encryptDatabase(getApplicationContext(), "ucs",
							passphrase);
				}
			}
			catch (IOException e) {
				// An IOException from any of the three calls is only printed, and setPassword
				// below still runs with the same passphrase.
				e.printStackTrace();
			}

			SqliteDbAdapter.setPassword(passphrase);
		}


		// Singletons are created only after the passphrase step, so the database adapter obtained
		// there comes after setPassword.
		initializeObjectInstance();

		// Keep-alive starts enabled only if the screen is on when the process starts; activities
		// read this flag in onStart.
		KeepAliveService.isKeepAliveEnabled = ScreenManager.isScreenOn(getApplicationContext());

		DebugLogger.enableStrictMode();

		DebugLogger.LogUtil.debug(TAG, "@onCreate : sqlite version=" + SqliteDbAdapter.getSqliteVersion());

		DeviceInfo.setDeviceInfo(getApplicationContext());

		VersionConfig.getInstance(getApplicationContext()).checkUcsClientVersion(getApplicationContext());

		// If checkUcsTypeForBasic is true, the type is forced to BASIC. Otherwise a stored BASIC
		// is reset to NONE, and any other stored type is kept as the user chose it. Types are
		// stored by ordinal, for example ClientType.BASIC.ordinal().
		if (VersionConfig.getInstance(getApplicationContext()).checkUcsTypeForBasic()) {
			DebugLogger.LogUtil.debug(TAG, "@onCreate : set basic type");
			VersionConfig.getInstance(getApplicationContext()).setClientType(ClientType.BASIC.ordinal());
		}
		else {
			DebugLogger.LogUtil.debug(TAG, "@onCreate : not set basic type -> user choice license");

			if (VersionConfig.getInstance(getApplicationContext()).getClientType().equals(ClientType.BASIC)) {
				VersionConfig.getInstance(getApplicationContext()).setClientType(ClientType.NONE.ordinal());
			}
		}

		// Any pending notification alarm is cancelled and its count reset on every process start.
		NotificationHelper.cancelAlarm(getApplicationContext(), true);
		NotificationHelper.resetAlarmCount(getApplicationContext());

		// If the last run ended through the normal finish path, no services are started here.
		// Otherwise SIPService is started before PhoneService.
		if (TaskManager.isAppFinished(getApplicationContext())) {
			DebugLogger.LogUtil.debug(TAG, "@onCreate : app was finished normally");
		}
		else {
			startSIPService();
			startPhoneService();
		}
		// The FCM token is requested on every start, whichever branch ran above.
		MessagingService.retrieveFcmToken(getApplicationContext());
	}



	@Override
	public void onLowMemory() {
		// Only logs; no caches or singletons are released under low memory.
		DebugLogger.LogUtil.info(TAG, "@onLowMemory : process instance [" + toString() + "]");
		super.onLowMemory();
	}


	@Override
	public void onTerminate() {

		// Only logs; clearObjectInstance is not called here.
		DebugLogger.LogUtil.info(TAG, "@onTerminate : process instance [" + toString() + "]");
		super.onTerminate();
	}


	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// The trim level and device memory are logged, and nothing is freed at any level.
		DebugLogger.LogUtil.debug(TAG, "@onTrimMemory : level=" + level);
		DeviceInfo.logDeviceMemory(getApplicationContext());
	}
}
