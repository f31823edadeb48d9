/*
 * Interprets hidden codes typed into the dialer. The input is matched by prefix against each code
 * in a fixed order, and the first match toggles a test feature through static fields of other
 * classes, shared preferences, service handlers or a repeating timer. Branches that finish
 * normally set msg to the dial hint and fall through to the common reset at the end, which clears
 * the input. Invalid input logs an error and returns with the typed text left in place. The kill,
 * crash, log-dump and cipher branches clear the input themselves before ending early.
 */
package com.caltenix.test;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.widget.TextView;

import account2.VersionConfig;

import callcontrol.CallRequester;
import callcontrol.DialNumberEditor;

import com.caltenix.R;
import com.caltenix.activity.MainActivity;
import com.caltenix.activity.fragment.PresenceFragment;
import com.caltenix.connection.ConnectionManager;
import com.caltenix.debug.CipherFileDecryptor;
import com.caltenix.debug.DatabaseExporter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.PhoneService;
import com.caltenix.service.SIPService;
import com.caltenix.util.CharsetUtil;
import com.caltenix.util.SecureKeyGenerator;
import com.caltenix.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.SecretKey;

public class DialCodeHandler {
	private static final String TAG = "DialHiddenTester";

	/* Set tcp keep-alive test mode */
	private static final String KEEP_ALIVE_ON_CODE = "##**55881##**"; // Turn keep-alive test mode on
	private static final String KEEP_ALIVE_OFF_CODE = "##**55880##**"; // Turn keep-alive test mode off
	
	// Set mobile codec test mode
	private static final String CODEC_ON_CODE = "##**25061##**"; // Turn codec test mode on
	private static final String CODEC_OFF_CODE = "##**25060##**"; // Turn codec test mode off

	// Show message application menu for call test function 
	private static final String MENU_ENABLE_CODE = "##**78781##**"; // Show test menu in message application
	private static final String MENU_DISABLE_CODE = "##**78780##**"; // Hide test menu in message application

	// Marks the start and the end of a dial code
	private static final String CODE_DELIMITER = "##**";

	// Enable audio recorder feature 
	private static final String AUDIO_REC_ON_CODE = "##**88991##**"; // Turn audio recorder on
	private static final String AUDIO_REC_OFF_CODE = "##**88990##**"; // Turn audio recorder off

	// Premium system fail-over test
	private static final String FAILOVER_START_CODE = "##**27271##**";
	private static final String FAILOVER_STOP_CODE = "##**27270##**";

	// Periodic presence timer test on/off
	private static final String TIMER_ON_CODE = "##**28281##**";
	private static final String TIMER_OFF_CODE = "##**28280##**";
	/**
	 * Static so that a later timer code can cancel the task and timer started by an earlier one.
	 */
	private static TimerTask timerTask;
	private static Timer timer;
	
	/* PBX encoding test code.
	 * The target encoding number (one to three digits) follows the code and "##**" closes it.
	 * 
	 * Test code syntax sample : ##**8054##**03##**
	 */
	private static final String PBX_ENCODING_CODE = "##**8054##**"; // add the target encoding set at the end of code
	
	// Crash test codes
	private static final String KILL_PROCESS_CODE = "##**44441##**"; // Kill process by force.
	private static final String CRASH_CODE = "##**44442##**"; // Throw an exception to crash the app
	
	// ucs log dump
	private static final String UCS_LOG_CODE = "##**3535##**";
	// cipher test
	private static final String CIPHER_TEST_CODE = "##**5555##**";

	public static void handleDialCode(Context context, String data, DialNumberEditor dialNumberEdit, TextView textView, MainActivity mainActivity) {
		String msg = "";
		boolean isEnable = false;
		
		// The input must be the code, one digit and a closing delimiter: 13 + 1 + 4 gives 18
		// characters. For example, ##**55881##**3##** yields the digit 3 through substring(13,
		// 14).
		if (data.startsWith(KEEP_ALIVE_ON_CODE)) {
			if (data.endsWith("##**") && data.length() == KEEP_ALIVE_ON_CODE.length() + 5) {
				KeepAliveService.isTestKeepAliveMode = true;

				String modeValue = data.substring(13, 14);
				if (!CharsetUtil.isNumeric(modeValue)) {
					return;
				}
				
				KeepAliveService.testKeepAliveTime = Integer.valueOf(modeValue);
				
				msg = "Turn TCP TEST KEEP-ALIVE MODE on!!!";
				WidgetManager.showToast(context, msg);
				
				msg = context.getString(R.string.dial_hint);
			} else {
				DebugLogger.LogUtil.error(TAG, "doTestWithDialNumber : Invalid dial code");
				return;
			}
		} else if (data.startsWith(KEEP_ALIVE_OFF_CODE)) {
			// Off codes must match exactly; any extra characters make the input invalid.
			if (data.length() == KEEP_ALIVE_OFF_CODE.length()) {
				KeepAliveService.isTestKeepAliveMode = false;
				KeepAliveService.testKeepAliveTime = -1;
				
				msg = "Turn TCP TEST KEEP-ALIVE MODE off!!!";
				WidgetManager.showToast(context, msg);
				
				msg = context.getString(R.string.dial_hint);
			} else {
				DebugLogger.LogUtil.error(TAG, "doTestWithDialNumber : Invalid dial code");
				return;
			}
		} else if (data.startsWith(CODEC_ON_CODE)) {
			// Uses the same 18-character layout as the keep-alive on code. The single digit at
			// index 13 becomes the test codec, and the off code sets 0.
			if (data.endsWith("##**") && data.length() == CODEC_ON_CODE.length() + 5) {
				String codecValue = data.substring(13, 14);
				if (!CharsetUtil.isNumeric(codecValue)) {
					return;
				}

				CallRequester.setTestMobileCodec(Integer.valueOf(codecValue));

				// Mobile Codec Test
				msg = "Turn Mobile Codec TEST on!!!";
				WidgetManager.showToast(context, msg);

				msg = context.getString(R.string.dial_hint);
			} else {
				DebugLogger.LogUtil.error(TAG, "doTestWithDialNumber : Invalid dial code");
				return;
			}
		} else if (data.startsWith(CODEC_OFF_CODE)) {
			if (data.length() == CODEC_OFF_CODE.length()) {
				CallRequester.setTestMobileCodec(0);
				
				msg = "Turn Mobile Codec TEST off!!!";
				WidgetManager.showToast(context, msg);
				
				msg = context.getString(R.string.dial_hint);
			} else {
				DebugLogger.LogUtil.error(TAG, "doTestWithDialNumber : Invalid dial code");
				return;
			}
		} else if (data.startsWith(PBX_ENCODING_CODE)) {
			// Accepts 17 to 19 characters: the 12-character code, one to three encoding digits and
			// the four-character delimiter.
			if (data.endsWith("##**") && (data.length() <= (PBX_ENCODING_CODE.length() + 3 + 4)) 
					&& (data.length() >= (PBX_ENCODING_CODE.length() + 5))) {
				
				VersionConfig config = VersionConfig.getInstance(context);
				VersionConfig.PbxType pbxType = config.getPbxType();
				
				// Twenty random bytes are decoded with the chosen encoding for the configured PBX
				// type, and the resulting text is shown, so each run displays different
				// characters.
				int encCharNum = 20;
				Random rand = new Random();
				byte[] buffer = new byte[encCharNum];
				rand.nextBytes(buffer);
				String result = "";
				
				// The length decides how many digits follow index 12. For example,
				// ##**8054##**03##** is 18 characters (code length + 6), so substring(12, 14)
				// yields 03.
				if (data.length() == PBX_ENCODING_CODE.length() + 7) {
					result = CharsetUtil.decode(mainActivity.getApplicationContext(), buffer, pbxType, data.substring(12, 15));
					DebugLogger.LogUtil.debug(TAG, "doTestWithDialNumber : PBX encoding TEST!!! : result=" + result);

					WidgetManager.showToast(context, "PBX encoding TEST!!!\n"+result);
				} else if (data.length() == PBX_ENCODING_CODE.length() + 6) {
					result = CharsetUtil.decode(mainActivity.getApplicationContext(), buffer, pbxType, data.substring(12, 14));
					DebugLogger.LogUtil.debug(TAG, "doTestWithDialNumber : PBX encoding TEST!!! : result=" + result);

					WidgetManager.showToast(context, "PBX encoding TEST!!!\n"+result);
				} else if (data.length() == PBX_ENCODING_CODE.length() + 5) {
					result = CharsetUtil.decode(mainActivity.getApplicationContext(), buffer, pbxType, data.substring(12, 13));
					DebugLogger.LogUtil.debug(TAG, "doTestWithDialNumber : PBX encoding TEST!!! : result=" + result);

					WidgetManager.showToast(context, "PBX encoding TEST!!!\n"+result);
				}
				
				msg = context.getString(R.string.dial_hint);
			} else {
				DebugLogger.LogUtil.error(TAG, "doTestWithDialNumber : Invalid dial code");
				return;
			}
		} else if (data.startsWith(MENU_ENABLE_CODE)) {
			// Unlike the length-checked codes, the menu and audio-recorder codes match on prefix
			// alone, so trailing characters are ignored. commit() writes synchronously, so the
			// flag is stored before the options menu is invalidated.
			SharedPreferences settings = mainActivity.getApplicationContext().getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			editor.putBoolean("pref_is_call_test_menu_enable", true);
			editor.commit();
			
			mainActivity.invalidateOptionsMenu();
		
			// Test menu enable
			msg = "Test menu enable on Message menu!!!";
			WidgetManager.showToast(context, msg);
			
			msg = context.getString(R.string.dial_hint);
		} else if (data.startsWith(MENU_DISABLE_CODE)) {
			SharedPreferences settings = mainActivity.getApplicationContext().getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			editor.putBoolean("pref_is_call_test_menu_enable", false);
			editor.commit();
			
			mainActivity.invalidateOptionsMenu();
			
			// Disabling the menu also stops the call test and the message test whenever those
			// objects exist.
			if (mainActivity.callTester != null) {
				mainActivity.callTester.stopCallTest();
			}
			
			if (mainActivity.messageTest != null) {
				mainActivity.messageTest.stop();
			}
			
			// Test menu disable
			msg = "Test menu disable on Message menu!!!";
			WidgetManager.showToast(context, msg);

			msg = context.getString(R.string.dial_hint);
		} else if (data.startsWith(AUDIO_REC_ON_CODE)) {
			SharedPreferences settings = mainActivity.getApplicationContext().getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			editor.putBoolean("pref_is_audio_rec_enable", true);
			editor.commit();

			msg = "Audio Recording is enabled!!!";
			WidgetManager.showToast(context, msg);

			msg = context.getString(R.string.dial_hint);
		} else if (data.startsWith(AUDIO_REC_OFF_CODE)) {
			SharedPreferences settings = mainActivity.getApplicationContext().getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			editor.putBoolean("pref_is_audio_rec_enable", false);
			editor.commit();

			msg = "Audio Recording is disabled!!!";
			WidgetManager.showToast(context, msg);

			msg = context.getString(R.string.dial_hint);
		} else if (data.startsWith(FAILOVER_START_CODE)) {
			// Fail-over codes act only for the premium client type; other types return without
			// clearing the input.
			if (! VersionConfig.getInstance(context).getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
				return;
			}
			
			// The test is enabled and the services are notified only when the connection manager
			// reports fail-over as started; otherwise only the input is reset.
			if (ConnectionManager.getInstance(context).isFailOverStarted()) {
				// Set fail-over enable and start.
				ConnectionManager.getInstance(context).setFailOverEnabled(true);
				
				msg = "Premium System Fail-Over Test Start!!!";
				WidgetManager.showToast(context, msg);

				// A missing service handler is logged and its notification skipped, while the
				// other service is still notified.
				if (SIPService.commonHandler != null) {
					Message msgToSIP = Message.obtain();
					msgToSIP.what = 40003;
					msgToSIP.arg1 = 1;
					msgToSIP.arg2 = 1;
					SIPService.commonHandler.sendMessage(msgToSIP);
				} else {
					DebugLogger.LogUtil.error(TAG, "@doTestWithDialNumber : SIPService.mCommonMsgHandler is null");
				}
				
				if (PhoneService.commonMsgHandler != null) {
					Message msgToPhone = Message.obtain();
					msgToPhone.what = 20007;
					PhoneService.commonMsgHandler.sendMessage(msgToPhone);
				} else {
					DebugLogger.LogUtil.error(TAG, "doTestWithDialNumber : PhoneService.mCommonMsgHandler is null");
				}
			}

			msg = context.getString(R.string.dial_hint);
		} else if (data.startsWith(FAILOVER_STOP_CODE)) {
			if (! VersionConfig.getInstance(context).getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
				return;
			}
			
			// Set fail-over disable and stop.
			ConnectionManager.getInstance(context).setFailOverEnabled(false);
			// Stop needs no started check: it clears both the enabled and the running flags, then
			// notifies both services.
			ConnectionManager.getInstance(context).setFailOverRunning(false);

			msg = "Premium System Fail-Over Test Stop!!!";
			WidgetManager.showToast(context, msg);
			
			if (SIPService.commonHandler != null) {
				Message msgToSIP = Message.obtain();
				msgToSIP.what = 30002;
				SIPService.commonHandler.sendMessage(msgToSIP);
			} else {
				DebugLogger.LogUtil.error(TAG, "@doTestWithDialNumber : SIPService.mCommonMsgHandler is null");
			}
			
			if (PhoneService.commonMsgHandler != null) {
				Message msgToPhone = Message.obtain();
				msgToPhone.what = 20007;
				PhoneService.commonMsgHandler.sendMessage(msgToPhone);
			} else {
				DebugLogger.LogUtil.error(TAG, "doTestWithDialNumber : PhoneService.mCommonMsgHandler is null");
			}

			msg = context.getString(R.string.dial_hint);
		} else if ((data.startsWith(TIMER_ON_CODE)) || (data.startsWith(TIMER_OFF_CODE))) {
			// Both codes first cancel any existing timer and task, so at most one periodic task
			// from this class is scheduled at a time. The on code also drops the timer reference
			// so that a fresh Timer is created.
			if (data.startsWith(TIMER_ON_CODE)) {
				isEnable = true;
				
				if (timer != null) {
					timer.cancel();
					timer.purge();
					timer = null;
				}
	
				if (timerTask != null) {
					timerTask.cancel();
					timerTask = null;
				}
			} 
			else if (data.startsWith(TIMER_OFF_CODE)) {
				isEnable = false;
				
				if (timer != null) {
					timer.cancel();
					timer.purge();
				}
				
				if (timerTask != null) {
					timerTask.cancel();
					timerTask = null;
				}

			}

			// Premium and standard clients get a task that posts the SIP or UCPBX presence-view
			// message to PresenceFragment's handler when that handler exists. Any other client
			// type leaves timerTask null, so no timer starts.
			if (isEnable) {
				if (VersionConfig.getInstance(context).getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
					timerTask = new TimerTask() {
						@Override
						public void run() {
							Message msgToTimer = Message.obtain();
							msgToTimer.what = PresenceFragment.MSG_UPDATE_PRESENCE_VIEW_SIP;
							if (PresenceFragment.presenceHandler != null) {
								PresenceFragment.presenceHandler.sendMessage(msgToTimer);
							}
						}
					};
				} else if (VersionConfig.getInstance(context).getClientType().equals(VersionConfig.ClientType.STANDARD)) {
					timerTask = new TimerTask() {
						@Override
						public void run() {
							Message msgToTimer = Message.obtain();
							msgToTimer.what = PresenceFragment.MSG_UPDATE_PRESENCE_VIEW_UCPBX;
							if (PresenceFragment.presenceHandler != null) {
								PresenceFragment.presenceHandler.sendMessage(msgToTimer);
							}
						}
					};
				}
	
				if (timerTask != null) {
					timer = new Timer();
					// Runs the task at once and then every 20 ms on the Timer's own background
					// thread; the task only posts a Message to the handler.
					timer.schedule(timerTask, 0, 20);
				}
			}
			
			msg = context.getString(R.string.dial_hint);
		} else if (data.startsWith(KILL_PROCESS_CODE)) {
			// Restore hint and clear input.
			dialNumberEdit.reset(context.getString(R.string.dial_hint));
			// The input is cleared before the process is killed, because the return skips the
			// common reset at the end.
			textView.setText(dialNumberEdit.getEditValue());

			// Kill own process.
			android.os.Process.killProcess(android.os.Process.myPid());
			return;
		} else if (data.startsWith(CRASH_CODE)) {
			// Restore hint and clear input.
			dialNumberEdit.reset(context.getString(R.string.dial_hint));
			// The deliberate NullPointerException propagates out of this method, so the input is
			// cleared first.
			textView.setText(dialNumberEdit.getEditValue());

			// Crash the app on purpose.
			throw new NullPointerException();
		} else if (data.startsWith(UCS_LOG_CODE)) {
			// Restore hint and clear input.
			dialNumberEdit.reset(context.getString(R.string.dial_hint));
			// Passes "ucs" to DatabaseExporter.dumpToExternal and returns early; the input was
			// already cleared above.
			textView.setText(dialNumberEdit.getEditValue());

			DatabaseExporter.dumpToExternal(context, "ucs");
			return;
		} else if (data.startsWith(CIPHER_TEST_CODE)) {
			dialNumberEdit.reset(context.getString(R.string.dial_hint));
			textView.setText(dialNumberEdit.getEditValue());

			SecretKey key = null;
			try {
				// Derives the key with PBKDF2 over SHA-256 from DebugLogger's key name and salt.
				// If derivation throws, key stays null, and the branch logs an error and returns.
				key = SecureKeyGenerator.deriveKeyPbkdf2Sha256(DebugLogger.KEY_NAME, DebugLogger.KEY_SALT);
			} catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
				e.printStackTrace();
			}

			if (key == null) {
				DebugLogger.LogUtil.error(TAG, "doTestWithDialNumber : Invalid key");
				return;
			}
			String rootDir = FileUtils.getInternalFilesPath(context);
			String ucsLog = "ucs_and_app_now.txt";
			// Decrypts the current encrypted log from the log folder under the internal files path
			// into cipher_test_dec.txt beside it. That file is created first when missing, and if
			// creation fails the error is only printed and decrypt is still called.
			File encryptedFile = new File(rootDir + "/log/" + ucsLog);
			File decryptedFile = new File(rootDir + "/log/cipher_test_dec.txt");

			if (! decryptedFile.exists()) {
				try {
					decryptedFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			CipherFileDecryptor.decrypt(context, key, encryptedFile, decryptedFile);
			return;
		} else {
			// Invalid dial code.
			DebugLogger.LogUtil.error(TAG, "doTestWithDialNumber : Invalid dial code");
			return;
		}
		
		// Restore hint and clear input.
		dialNumberEdit.reset(msg);
		// Every branch that reaches this point set msg to the dial hint, so the editor is reset to
		// the hint and the text view shows its cleared value.
		textView.setText(dialNumberEdit.getEditValue());
	}
}
