/*
 * Pushes the voice engine's echo cancellation, noise suppression and gain control settings to the
 * phone service, and pulls server audio values from LineState back into the default shared
 * preferences. Settings reach the service as numbered Messages posted to
 * PhoneService.commonMsgHandler. A single instance, reached through getInstance and dropped by
 * reset, holds the serverSetting flag; a static Context, filled by getInstance, is used for every
 * preference read. Each private setter picks server_* or client_* keys from that flag and
 * audioSettingMode_pref, then builds one message. The two apply methods run the setters in a fixed
 * order for the handset or speaker keys. updateAudioServerSetting only writes server_* keys, which
 * the next apply call reads in server mode, because every setter reads preferences at call time.
 */
package com.caltenix.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;

import account2.VersionConfig;
import account2.VersionConfig.ClientType;
import cache.LineState;
import com.caltenix.debug.DebugLogger;
import com.caltenix.service.PhoneService;
import presence.AudioSettingConstants;

public class VoiceEngineParamManager {

	/**
	 * Log tag passed to every DebugLogger call in this class.
	 */
	private static final String TAG = "VoiceEngineParamManager";

	/**
	 * Picks server_* keys over client_* keys in every setter, but only while audioSettingMode_pref
	 * is not "0". It defaults to false, so a new instance, including one built after reset, reads
	 * client keys until setServerSetting(true) is called.
	 */
	private boolean serverSetting;
	
	/**
	 * Static, so it is shared by every caller. The first non-null Context handed to getInstance
	 * stays until reset, and every preference read and write here goes through it.
	 */
	private static Context context;

	/**
	 * Created lazily by getInstance and cleared by reset; it carries the serverSetting flag, while
	 * the Context lives in the static field.
	 */
	private static VoiceEngineParamManager instance;

	private VoiceEngineParamManager() {

	}

	private VoiceEngineParamManager(Context context) {
		// Assigns the static field through this; the instance keeps no Context of its own, so any
		// instance shares the same one.
		this.context = context;
	}

	/**
	 * Clears both statics, so the next getInstance builds a new object with serverSetting back at
	 * false and stores the Context passed on that call.
	 */
	public static void reset() {
		instance = null;
		context = null;
	}

	/**
	 * Returns the same object on every call after the first; the argument is used only when the
	 * instance or the static Context is still null.
	 */
	public static VoiceEngineParamManager getInstance(Context context) {
		if (instance == null) {
			instance = new VoiceEngineParamManager(context);
		}

		// Refills the Context only when it is null. A non-null Context is never replaced, so
		// passing a different Context later has no effect until reset.
		if (VoiceEngineParamManager.context == null) {
			VoiceEngineParamManager.context = context;
		}

		
		return instance;
	}

	/**
	 * Delegates to PhoneService's static check; no method in this class calls it before posting
	 * messages.
	 */
	public static boolean isServiceActive() {
		return PhoneService.isServiceActive();
	}
	
		
	/**
	 * Enabling/disabling Automatic Gain Control in voice engine -RX in Normal.
	 * Also AGC configuration can be set in this function in built-in speaker
	 * disable mode
	 */
	private boolean setAgcRxNormal() {

		boolean bEnable = false;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// A missing key reads as "1", so only a stored value of exactly "0" blocks the server
		// keys.
		String audioSettingConf = prefs.getString("audioSettingMode_pref", "1");

		// Server keys are read only when both conditions hold. For example, serverSetting true
		// with mode "0" still reads the client key; serverSetting false reads the client key
		// whatever the mode.
		if ((serverSetting == true) && (!"0".equals(audioSettingConf))) {
			DebugLogger.LogUtil.debug(TAG,
					"@setAGCRXStatusNormal : server setting");

			// A missing key reads as false, so RX AGC is sent as disabled by default.
			bEnable = prefs.getBoolean("server_normal_agc_rx_mode_pref", false);
		} else {
			DebugLogger.LogUtil.debug(TAG,
					"@setAGCRXStatusNormal : client setting");

			bEnable = prefs.getBoolean("client_normal_agc_rx_mode_pref", false);
		}

		DebugLogger.LogUtil.debug(TAG,
				"@setAGCRXStatusNormal : speaker off new value:" + bEnable);

		try {
			// The boolean becomes 1 or 0, which selects the branch below and fills the message
			// fields.
			int nValue = bEnable ? 1 : 0;

			DebugLogger.LogUtil.debug(TAG,
					"@setAGCRXStatusNormal : new value:" + nValue);

			if (nValue == 0) {
				DebugLogger.LogUtil.debug(TAG,
						"@setAGCRXStatusNormal : AGC disabled");

				// Without a handler the setting is only logged and dropped; the method still
				// returns true.
				if (PhoneService.commonMsgHandler != null) {
					Message msg = Message.obtain();
					// Code 40042 is used by both RX AGC setters; the non-RX AGC setters use 40041
					// instead.
					msg.what = 40042;
					msg.arg1 = 0;
					// The disabled message carries arg1 0 and the ordinal of
					// AgcMode.VE_AGC_UNCHANGED in arg2. Reordering that enum changes the number
					// sent.
					msg.arg2 = AudioSettingConstants.AgcMode.VE_AGC_UNCHANGED
							.ordinal();
					PhoneService.commonMsgHandler.sendMessage(msg);
				} else {
					DebugLogger.LogUtil
							.error(TAG,
									"@setAGCRXStatusNormal : PhoneService.mCommonMsgHandler is null");
				}
			} else { // Enabled
				DebugLogger.LogUtil
						.debug(TAG, "@setAGCRXStatusNormal : AGC enabled, AGC mode:"
								+ nValue);

				if (PhoneService.commonMsgHandler != null) {
					Message msg = Message.obtain();
					msg.what = 40042;
					msg.arg1 = 1;
					// nValue is always 1 in this branch, so an enabled message carries arg1 1 and
					// arg2 1.
					msg.arg2 = nValue;
					PhoneService.commonMsgHandler.sendMessage(msg);
				} else {
					DebugLogger.LogUtil
							.error(TAG,
									"@setAGCRXStatusNormal : PhoneService.mCommonMsgHandler is null");
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// Returns true on every path; a missing handler shows up only in the error log above.
		return true;
	}

	/**
	 * Enabling/disabling Automatic Gain Control in voice engine -RX in Speaker
	 * on mode. Also AGC configuration can be set in this function
	 */
	private boolean setAgcRxSpeaker() {

		boolean bEnable = false;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String audioSettingConf = prefs.getString("audioSettingMode_pref", "1");

		// Same server or client choice as the normal RX setter, but it reads the speaker RX AGC
		// keys.
		if ((serverSetting == true) && (!"0".equals(audioSettingConf))) {
			DebugLogger.LogUtil.debug(TAG,
					"@setAGCRXStatusSpeaker : server setting");
			bEnable = prefs.getBoolean("server_speaker_agc_rx_mode_pref", false);
		} else {
			DebugLogger.LogUtil.debug(TAG,
					"@setAGCRXStatusSpeaker : client setting");
			bEnable = prefs.getBoolean("client_speaker_agc_rx_mode_pref", false);
		}

		DebugLogger.LogUtil.debug(TAG,
				"@setAGCRXStatusSpeaker : speaker on new value:" + bEnable);

		try {

			// The boolean becomes 1 or 0; 1 takes the enabled branch below.
			int nValue = bEnable ? 1 : 0;

			DebugLogger.LogUtil.debug(TAG,
					"@setAGCRXStatusSpeaker : new value:" + nValue);

			if (nValue == 0) {
				DebugLogger.LogUtil.debug(TAG,
						"@setAGCRXStatusSpeaker : AGC disabled");

				if (PhoneService.commonMsgHandler != null) {
					Message msg = Message.obtain();
					// Same code 40042 as the normal RX setter; the two messages differ only in
					// which preference key supplied the value.
					msg.what = 40042;
					msg.arg1 = 0;
					msg.arg2 = AudioSettingConstants.AgcMode.VE_AGC_UNCHANGED
							.ordinal();
					PhoneService.commonMsgHandler.sendMessage(msg);
				} else {
					DebugLogger.LogUtil
							.error(TAG,
									"@setAGCRXStatusSpeaker : PhoneService.mCommonMsgHandler is null");
				}
			} else { // Enabled
				DebugLogger.LogUtil
						.debug(TAG, "@setAGCRXStatusSpeaker : AGC enabled, AGC mode:"
								+ nValue);

				if (PhoneService.commonMsgHandler != null) {
					Message msg = Message.obtain();
					msg.what = 40042;
					msg.arg1 = 1;
					// nValue is 1 here, so arg1 and arg2 are both 1.
					msg.arg2 = nValue;
					PhoneService.commonMsgHandler.sendMessage(msg);
				} else {
					DebugLogger.LogUtil
							.error(TAG,
									"@setAGCRXStatusSpeaker : PhoneService.mCommonMsgHandler is null");
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Enabling/disabling Automatic Gain Control in voice engine in Normal. Also
	 * AGC configuration can be set in this function in built-in speaker disable
	 * mode
	 */
	private boolean setAgcNormal() {

		boolean bEnable = false;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String audioSettingConf = prefs.getString("audioSettingMode_pref", "1");

		// Same key selection rule as the RX setters, applied to the non-RX AGC keys for the
		// handset path.
		if ((serverSetting == true) && (!"0".equals(audioSettingConf))) {
			DebugLogger.LogUtil.debug(TAG,
					"@setAGCStatusNormal : server setting");
			bEnable = prefs.getBoolean("server_normal_agc_mode_pref", false);
		} else {
			DebugLogger.LogUtil.debug(TAG,
					"@setAGCStatusNormal : client setting");
			bEnable = prefs.getBoolean("client_normal_agc_mode_pref", false);
		}

		DebugLogger.LogUtil.debug(TAG,
				"@setAGCStatusNormal : speaker off new value:" + bEnable);

		try {
			// The flag becomes 1 or 0; a missing key gives 0 and the disabled branch.
			int nValue = bEnable ? 1 : 0;

			DebugLogger.LogUtil.debug(TAG,
					"@setAGCStatusNormal : new value:" + nValue);

			if (nValue == 0) {
				DebugLogger.LogUtil.debug(TAG,
						"@setAGCStatusNormal : AGC disabled");

				if (PhoneService.commonMsgHandler != null) {
					Message msg = Message.obtain();
					// Code 40041 marks this non-RX AGC message; setAgcSpeaker posts the same code.
					msg.what = 40041;
					msg.arg1 = 0;
					msg.arg2 = AudioSettingConstants.AgcMode.VE_AGC_UNCHANGED
							.ordinal();
					PhoneService.commonMsgHandler.sendMessage(msg);
				} else {
					DebugLogger.LogUtil
							.error(TAG,
									"@setAGCStatusNormal : PhoneService.mCommonMsgHandler is null");
				}
			} else { // Enabled
				DebugLogger.LogUtil.debug(TAG,
						"@setAGCStatusNormal : AGC enabled, AGC mode:" + nValue);

				if (PhoneService.commonMsgHandler != null) {
					Message msg = Message.obtain();
					msg.what = 40041;
					msg.arg1 = 1;
					// Enabled sends arg1 1 and arg2 1, because nValue cannot be other than 1 in
					// this branch.
					msg.arg2 = nValue;
					PhoneService.commonMsgHandler.sendMessage(msg);
				} else {
					DebugLogger.LogUtil
							.error(TAG,
									"@setAGCStatusNormal : PhoneService.mCommonMsgHandler is null");
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		

		return true;
	}

	/**
	 * Enabling/disabling Automatic Gain Control in voice engine in Speaker on
	 * mode. Also AGC configuration can be set in this function
	 * 
	 */
	private boolean setAgcSpeaker() {

		boolean bEnable = false;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String audioSettingConf = prefs.getString("audioSettingMode_pref", "1");

		// Server speaker AGC key only when serverSetting is true and the mode is not "0";
		// otherwise the client speaker key.
		if ((serverSetting == true) && (!"0".equals(audioSettingConf))){
			DebugLogger.LogUtil.debug(TAG,
					"@setAGCStatusSpeaker : server setting");
			bEnable = prefs.getBoolean("server_speaker_agc_mode_pref", false);
		} else {
			DebugLogger.LogUtil.debug(TAG,
					"@setAGCStatusSpeaker : client setting");

			bEnable = prefs.getBoolean("client_speaker_agc_mode_pref", false);
		}

		DebugLogger.LogUtil.debug(TAG,
				"@setAGCStatusSpeaker : speaker on new value:" + bEnable);

		try {
			int nValue = bEnable ? 1 : 0;

			DebugLogger.LogUtil.debug(TAG,
					"@setAGCStatusSpeaker : new value:" + nValue);

			if (nValue == 0) {
				DebugLogger.LogUtil.debug(TAG,
						"@setAGCStatusSpeaker : AGC disabled");

				if (PhoneService.commonMsgHandler != null) {
					Message msg = Message.obtain();
					// Disabled sends code 40041 with arg1 0 and the VE_AGC_UNCHANGED ordinal, the
					// same shape as setAgcNormal.
					msg.what = 40041;
					msg.arg1 = 0;
					msg.arg2 = AudioSettingConstants.AgcMode.VE_AGC_UNCHANGED
							.ordinal();
					PhoneService.commonMsgHandler.sendMessage(msg);
				} else {
					DebugLogger.LogUtil
							.error(TAG,
									"@setAGCStatusSpeaker : PhoneService.mCommonMsgHandler is null");
				}
			} else { // Enabled
				DebugLogger.LogUtil
						.debug(TAG, "@setAGCStatusSpeaker : AGC enabled, AGC mode:"
								+ nValue);

				if (PhoneService.commonMsgHandler != null) {
					Message msg = Message.obtain();
					// Enabled sends code 40041 with arg1 1 and arg2 1.
					msg.what = 40041;
					msg.arg1 = 1;
					msg.arg2 = nValue;
					PhoneService.commonMsgHandler.sendMessage(msg);
				} else {
					DebugLogger.LogUtil
							.error(TAG,
									"@setAGCStatusSpeaker : PhoneService.mCommonMsgHandler is null");
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// True on every path, so applyAudioSettingSpeaker never logs a failure for this step.
		return true;
	}

	/**
	 * Reads and logs the additional voice engine parameters for Normal mode.
	 * 
	 */
	private boolean setAdditionalVeParamsNormal() {

		// Eight flags, each false when its key is absent; they only feed the debug logs below, and
		// no Message is built.
		boolean bTxVAD = false;
		boolean bTxGainControl = false;
		boolean bTxSilenceSuppression = false;
		boolean bTxEqualizer = false;
		boolean bRxVAD = false;
		boolean bRxGainControl = false;
		boolean bRxEqualizer = false;
		boolean bRxComfortNoise = false;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String audioSettingConf = prefs.getString("audioSettingMode_pref", "1");

		// Same rule as the other setters: server_normal_* keys only in server mode with
		// audioSettingMode_pref not "0".
		if ((serverSetting == true) && (!"0".equals(audioSettingConf))) {
			DebugLogger.LogUtil.debug(TAG,
					"@setAdditionalVEParametersNormal : server setting");
			bTxVAD = prefs.getBoolean("server_normal_tx_vad_mode_pref", false);
			bTxGainControl = prefs.getBoolean("server_normal_tx_gc_mode_pref",
					false);
			bTxSilenceSuppression = prefs.getBoolean(
					"server_normal_tx_ss_mode_pref", false);
			bTxEqualizer = prefs.getBoolean("server_normal_tx_eq_mode_pref",
					false);
			bRxVAD = prefs.getBoolean("server_normal_rx_vad_mode_pref", false);
			bRxGainControl = prefs.getBoolean("server_normal_rx_gc_mode_pref",
					false);
			bRxEqualizer = prefs.getBoolean("server_normal_rx_eq_mode_pref",
					false);
			bRxComfortNoise = prefs.getBoolean("server_normal_rx_cn_mode_pref",
					false);
		} else {
			DebugLogger.LogUtil.debug(TAG,
					"@setAdditionalVEParametersNormal : client setting");
			bTxVAD = prefs.getBoolean("client_normal_tx_vad_mode_pref", false);
			bTxGainControl = prefs.getBoolean("client_normal_tx_gc_mode_pref",
					false);
			bTxSilenceSuppression = prefs.getBoolean(
					"client_normal_tx_ss_mode_pref", false);
			bTxEqualizer = prefs.getBoolean("client_normal_tx_eq_mode_pref",
					false);
			bRxVAD = prefs.getBoolean("client_normal_rx_vad_mode_pref", false);
			bRxGainControl = prefs.getBoolean("client_normal_rx_gc_mode_pref",
					false);
			bRxEqualizer = prefs.getBoolean("client_normal_rx_eq_mode_pref",
					false);
			bRxComfortNoise = prefs.getBoolean("client_normal_rx_cn_mode_pref",
					false);
		}

		// Each flag is logged on its own line under the speaker-off prefix.
		DebugLogger.LogUtil.debug(TAG,
				"@setAdditionalVEParametersNormal : speaker off bTxVAD new value:"
						+ bTxVAD);
		DebugLogger.LogUtil
				.debug(TAG,
						"@setAdditionalVEParametersNormal : speaker off bTxGainControl new value:"
								+ bTxGainControl);
		DebugLogger.LogUtil
				.debug(TAG,
						"@setAdditionalVEParametersNormal : speaker off bTxSilenceSuppression new value:"
								+ bTxSilenceSuppression);
		DebugLogger.LogUtil.debug(TAG,
				"@setAdditionalVEParametersNormal : speaker off bTxEqualizer new value:"
						+ bTxEqualizer);
		DebugLogger.LogUtil.debug(TAG,
				"@setAdditionalVEParametersNormal : speaker off bRxVAD new value:"
						+ bRxVAD);
		DebugLogger.LogUtil
				.debug(TAG,
						"@setAdditionalVEParametersNormal : speaker off bRxGainControl new value:"
								+ bRxGainControl);
		DebugLogger.LogUtil.debug(TAG,
				"@setAdditionalVEParametersNormal : speaker off bRxEqualizer new value:"
						+ bRxEqualizer);
		DebugLogger.LogUtil
				.debug(TAG,
						"@setAdditionalVEParametersNormal : speaker off bRxComfortNoise new value:"
								+ bRxComfortNoise);

		return false;
	}

	/**
	 * Reads and logs the additional voice engine parameters for Speaker on
	 * mode.
	 * 
	 */
	private boolean setAdditionalVeParamsSpeaker() {

		// Eight speaker-path flags, each false when its key is absent; like the normal variant,
		// they are read only for logging.
		boolean bTxVAD = false;
		boolean bTxGainControl = false;
		boolean bTxSilenceSuppression = false;
		boolean bTxEqualizer = false;
		boolean bRxVAD = false;
		boolean bRxGainControl = false;
		boolean bRxEqualizer = false;
		boolean bRxComfortNoise = false;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String audioSettingConf = prefs.getString("audioSettingMode_pref", "1");

		// Reads the server_speaker_* set only when serverSetting is true and the mode is not "0";
		// otherwise the client_speaker_* set.
		if ((serverSetting == true) && (!"0".equals(audioSettingConf))) {
			DebugLogger.LogUtil.debug(TAG,
					"@setAdditionalVEParametersSpeaker : server setting");

			bTxVAD = prefs.getBoolean("server_speaker_tx_vad_mode_pref", false);
			bTxGainControl = prefs.getBoolean("server_speaker_tx_gc_mode_pref",
					false);
			bTxSilenceSuppression = prefs.getBoolean(
					"server_speaker_tx_ss_mode_pref", false);
			bTxEqualizer = prefs.getBoolean("server_speaker_tx_eq_mode_pref",
					false);
			bRxVAD = prefs.getBoolean("server_speaker_rx_vad_mode_pref", false);
			bRxGainControl = prefs.getBoolean(
					"server_speaker_rx_gc_mode_pref", false);
			bRxEqualizer = prefs.getBoolean("server_speaker_rx_eq_mode_pref",
					false);
			bRxComfortNoise = prefs.getBoolean(
					"server_speaker_rx_cn_mode_pref", false);
		} else {
			DebugLogger.LogUtil.debug(TAG,
					"@setAdditionalVEParametersSpeaker : client setting");
			bTxVAD = prefs.getBoolean("client_speaker_tx_vad_mode_pref", false);
			bTxGainControl = prefs.getBoolean("client_speaker_tx_gc_mode_pref",
					false);
			bTxSilenceSuppression = prefs.getBoolean(
					"client_speaker_tx_ss_mode_pref", false);
			bTxEqualizer = prefs.getBoolean("client_speaker_tx_eq_mode_pref",
					false);
			bRxVAD = prefs.getBoolean("client_speaker_rx_vad_mode_pref", false);
			bRxGainControl = prefs.getBoolean(
					"client_speaker_rx_gc_mode_pref", false);
			bRxEqualizer = prefs.getBoolean("client_speaker_rx_eq_mode_pref",
					false);
			bRxComfortNoise = prefs.getBoolean(
					"client_speaker_rx_cn_mode_pref", false);
		}

		// Logs each flag under the speaker-on prefix; nothing is sent to the handler.
		DebugLogger.LogUtil.debug(TAG,
				"@setAdditionalVEParametersSpeaker : speaker on bTxVAD new value:"
						+ bTxVAD);
		DebugLogger.LogUtil
				.debug(TAG,
						"@setAdditionalVEParametersSpeaker : speaker on bTxGainControl new value:"
								+ bTxGainControl);
		DebugLogger.LogUtil
				.debug(TAG,
						"@setAdditionalVEParametersSpeaker : speaker on bTxSilenceSuppression new value:"
								+ bTxSilenceSuppression);
		DebugLogger.LogUtil.debug(TAG,
				"@setAdditionalVEParametersSpeaker : speaker on bTxEqualizer new value:"
						+ bTxEqualizer);
		DebugLogger.LogUtil.debug(TAG,
				"@setAdditionalVEParametersSpeaker : speaker on bRxVAD new value:"
						+ bRxVAD);
		DebugLogger.LogUtil
				.debug(TAG,
						"@setAdditionalVEParametersSpeaker : speaker on bRxGainControl new value:"
								+ bRxGainControl);
		DebugLogger.LogUtil.debug(TAG,
				"@setAdditionalVEParametersSpeaker : speaker on bRxEqualizer new value:"
						+ bRxEqualizer);
		DebugLogger.LogUtil
				.debug(TAG,
						"@setAdditionalVEParametersSpeaker : speaker on bRxComfortNoise new value:"
								+ bRxComfortNoise);

		return false;
	}

	/**
	 * Echo cancellation to be enabled or disabled in Normal . It can also set
	 * the various parameters of echo cancellation.
	 */
	private boolean setEcNormal() {

		// The EC mode is stored as a string preference, unlike the boolean NS and AGC flags, and
		// it defaults to "0".
		String strECMode = "0";
		boolean bTxComfortNoise = false;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		String audioSettingMode = prefs.getString("audioSettingMode_pref", "1");

		// Server keys only when serverSetting is true and the mode is not "0"; in either case both
		// the EC mode and the tx_cn flag come from the same side.
		if ((serverSetting == true) && (!"0".equals(audioSettingMode))) {
			DebugLogger.LogUtil.debug(TAG,
					"@setECStatusNormal : server setting");
			strECMode = prefs.getString("server_normal_ec_mode_pref", "0");
			// The tx_cn flag travels in the EC message as arg2.
			bTxComfortNoise = prefs.getBoolean("server_normal_tx_cn_mode_pref",
					false);
			DebugLogger.LogUtil.debug(TAG,
					"@setECStatusNormal : speaker off strECMode new value:"
							+ strECMode);
		} else {
			DebugLogger.LogUtil.debug(TAG,
					"@setECStatusNormal : client setting");
			strECMode = prefs.getString("client_normal_ec_mode_pref", "0");
			bTxComfortNoise = prefs.getBoolean("client_normal_tx_cn_mode_pref",
					false);
			DebugLogger.LogUtil.debug(TAG,
					"@setECStatusNormal : speaker off strECMode new value:"
							+ strECMode);
		}

		DebugLogger.LogUtil
				.debug(TAG,
						"@setECStatusNormal : speaker off bTxComfortNoise new value:"
								+ bTxComfortNoise);

		try {
			// Integer.valueOf throws NumberFormatException on a non-numeric stored value such as
			// "x". The catch below then skips the send entirely.
			int nValue = Integer.valueOf(strECMode);

			DebugLogger.LogUtil.debug(TAG,
					"@setECStatusNormal : new value:" + nValue);

			// Both branches post code 40039 with arg1 set to the parsed mode and arg2 set to the
			// comfort-noise flag; only the log text differs. For example, mode "2" with the flag
			// true gives arg1 2 and arg2 1, and mode "0" with the flag false gives 0 and 0.
			if (nValue == 0) { // Disabled
				DebugLogger.LogUtil.debug(TAG, "@setECStatusNormal: EC disabled");

				if (PhoneService.commonMsgHandler != null) {
					Message msg = Message.obtain();
					msg.what = 40039;
					msg.arg1 = nValue;
					msg.arg2 = bTxComfortNoise ? 1 : 0;

					PhoneService.commonMsgHandler.sendMessage(msg);
				} else {
					DebugLogger.LogUtil
							.error(TAG,
									"@setECStatusNormal : PhoneService.mCommonMsgHandler is null");
				}
			} else { // Enabled
				DebugLogger.LogUtil.debug(TAG,
						"@setECStatusNormal : AECM mode:" + nValue);

				if (PhoneService.commonMsgHandler != null) {
					Message msg = Message.obtain();
					msg.what = 40039;
					msg.arg1 = nValue;
					msg.arg2 = bTxComfortNoise ? 1 : 0;

					PhoneService.commonMsgHandler.sendMessage(msg);
				} else {
					DebugLogger.LogUtil
							.error(TAG,
									"@setECStatusNormal : PhoneService.mCommonMsgHandler is null");
				}
			}
		} catch (NumberFormatException nfe) {
			// A bad mode string is printed and swallowed; the method still returns true, so the
			// caller logs no failure.
			nfe.printStackTrace();
		}

		return true;
	}

	/**
	 * Echo cancellation to be enabled or disabled in Speaker on mode. It can
	 * also set the various parameters of echo cancellation.
	 */
	private boolean setEcSpeaker() {

		String strECMode = "0";
		boolean bTxComfortNoise = false;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String audioSettingMode = prefs.getString("audioSettingMode_pref", "1");

		// Picks the server_speaker_* EC keys only in server mode with audioSettingMode_pref not
		// "0".
		if ((serverSetting == true) && (!"0".equals(audioSettingMode))) {
			DebugLogger.LogUtil.debug(TAG,
					"@setECStatusSpeaker : server setting");

			// A missing key gives "0", which parses to 0 and takes the disabled branch.
			strECMode = prefs.getString("server_speaker_ec_mode_pref", "0");
			bTxComfortNoise = prefs.getBoolean(
					"server_speaker_tx_cn_mode_pref", false);

			DebugLogger.LogUtil.debug(TAG,
					"@setECStatusNormal : speaker on strECMode new value:"
							+ strECMode);
		} else {
			DebugLogger.LogUtil.debug(TAG,
					"@setECStatusSpeaker : client setting");
			strECMode = prefs.getString("client_speaker_ec_mode_pref", "0");
			bTxComfortNoise = prefs.getBoolean(
					"client_speaker_tx_cn_mode_pref", false);
			DebugLogger.LogUtil.debug(TAG,
					"@setECStatusNormal : speaker on strECMode new value:"
							+ strECMode);
		}

		DebugLogger.LogUtil
				.debug(TAG,
						"@setECStatusNormal : speaker on bTxComfortNoise new value:"
								+ bTxComfortNoise);

		try {
			// Parsing fails for a non-numeric value; the catch below then means no message is
			// posted for the speaker EC.
			int nValue = Integer.valueOf(strECMode);

			DebugLogger.LogUtil.debug(TAG,
					"@setECStatusSpeaker : new value:" + nValue);

			if (nValue == 0) { // Disabled
				DebugLogger.LogUtil.debug(TAG,
						"@setECStatusSpeaker: EC disabled");

				if (PhoneService.commonMsgHandler != null) {
					Message msg = Message.obtain();
					// Same code 40039 and field layout as setEcNormal. The receiver gets the mode
					// in arg1 and the comfort-noise flag as 1 or 0 in arg2.
					msg.what = 40039;
					msg.arg1 = nValue;
					msg.arg2 = bTxComfortNoise ? 1 : 0;

					PhoneService.commonMsgHandler.sendMessage(msg);
				} else {
					DebugLogger.LogUtil
							.error(TAG,
									"@setECStatusSpeaker : PhoneService.mCommonMsgHandler is null");
				}
			} else { // Enabled
				DebugLogger.LogUtil.debug(TAG,
						"@setECStatusSpeaker : AECM mode:" + nValue);

				if (PhoneService.commonMsgHandler != null) {
					Message msg = Message.obtain();
					msg.what = 40039;
					msg.arg1 = nValue;
					msg.arg2 = bTxComfortNoise ? 1 : 0;

					PhoneService.commonMsgHandler.sendMessage(msg);
				} else {
					DebugLogger.LogUtil
							.error(TAG,
									"@setECStatusSpeaker : PhoneService.mCommonMsgHandler is null");
				}

			}
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}

		return true;
	}

	/**
	 * Noise suppression to be enabled or disabled in Normal. It can also set
	 * the mode for the noise suppression.
	 */
	private boolean setNsNormal() {

		boolean bEnable = false;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String audioSettingConf = prefs.getString("audioSettingMode_pref", "1");

		// Server NS key only when serverSetting is true and the mode is not "0"; otherwise the
		// client key.
		if ((serverSetting == true) && (!"0".equals(audioSettingConf))) {
			DebugLogger.LogUtil.debug(TAG,
					"@setNSStatusNormal : server setting");
			bEnable = prefs.getBoolean("server_normal_ns_mode_pref", false);
		} else {
			DebugLogger.LogUtil.debug(TAG, "@setNSStatus : client setting");
			bEnable = prefs.getBoolean("client_normal_ns_mode_pref", false);
		}

		DebugLogger.LogUtil.debug(TAG,
				"@setNSStatusNormal : speaker off new value:" + bEnable);

		try {
			// A missing key gives false and so 0, the disabled branch.
			int nValue = bEnable ? 1 : 0;

			DebugLogger.LogUtil.debug(TAG,
					"@setNSStatusNormal : new value:" + nValue);

			if (nValue == 0) { // Disabled
				DebugLogger.LogUtil.debug(TAG,
						"@setNSStatusNormal : NS disabled");

				if (PhoneService.commonMsgHandler != null) {
					Message msg = Message.obtain();
					// Code 40040 is used by both NS setters. When disabled, arg2 is the ordinal of
					// NsMode.VE_NS_UNCHANGED, so reordering that enum changes the value sent.
					msg.what = 40040;
					msg.arg1 = 0;
					msg.arg2 = AudioSettingConstants.NsMode.VE_NS_UNCHANGED.ordinal();
					PhoneService.commonMsgHandler.sendMessage(msg);
				} else {
					DebugLogger.LogUtil
							.error(TAG,
									"@setNSStatusNormal : PhoneService.mCommonMsgHandler is null");
				}
			} else { // Enabled
				DebugLogger.LogUtil.debug(TAG,
						"@setNSStatusNormal : NS enabled, NS mode:" + nValue);

				if (PhoneService.commonMsgHandler != null) {
					Message msg = Message.obtain();
					msg.what = 40040;
					msg.arg1 = 1;
					// nValue is 1 here, so an enabled NS message carries arg1 1 and arg2 1.
					msg.arg2 = nValue;
					PhoneService.commonMsgHandler.sendMessage(msg);
				} else {
					DebugLogger.LogUtil
							.error(TAG,
									"@setNSStatusNormal : PhoneService.mCommonMsgHandler is null");
				}
			}

		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}

		return true;
	}

	/**
	 * Noise suppression to be enabled or disabled in Speaker on mode. It can
	 * also set the mode for the noise suppression.
	 */
	private boolean setNsSpeaker() {

		boolean bEnable = false;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String audioSettingConf = prefs.getString("audioSettingMode_pref", "1");

		// Same selection rule, applied to the speaker NS keys.
		if ((serverSetting == true) && (!"0".equals(audioSettingConf))) {
			DebugLogger.LogUtil.debug(TAG,
					"@setNSStatusSpeaker : server setting");
			bEnable = prefs.getBoolean("server_speaker_ns_mode_pref", false);
		} else {
			DebugLogger.LogUtil.debug(TAG, "@setNSStatusSpeaker : client setting");
			bEnable = prefs.getBoolean("client_speaker_ns_mode_pref", false);
		}

		DebugLogger.LogUtil.debug(TAG,
				"@setNSStatusSpeaker : speaker on new value:" + bEnable);

		try {
			// The boolean becomes 1 or 0 and chooses the branch below.
			int nValue = bEnable ? 1 : 0;

			DebugLogger.LogUtil.debug(TAG,
					"@setNSStatusSpeaker :new value:" + nValue);

			if (nValue == 0) { // Disabled
				DebugLogger.LogUtil.debug(TAG,
						"@setNSStatusSpeaker : NS disabled");

				if (PhoneService.commonMsgHandler != null) {
					Message msg = Message.obtain();
					// Disabled speaker NS sends code 40040 with arg1 0 and the VE_NS_UNCHANGED
					// ordinal, the same as the normal path.
					msg.what = 40040;
					msg.arg1 = 0;
					msg.arg2 = AudioSettingConstants.NsMode.VE_NS_UNCHANGED.ordinal();
					PhoneService.commonMsgHandler.sendMessage(msg);
				} else {
					DebugLogger.LogUtil
							.error(TAG,
									"@setNSStatusSpeaker : PhoneService.mCommonMsgHandler is null");
				}
			} else { // Enabled
				DebugLogger.LogUtil.debug(TAG,
						"@setNSStatusSpeaker : NS enabled, NS mode:" + nValue);

				if (PhoneService.commonMsgHandler != null) {
					Message msg = Message.obtain();
					msg.what = 40040;
					msg.arg1 = 1;
					// Enabled sends arg1 1 and arg2 1 under code 40040.
					msg.arg2 = nValue;
					PhoneService.commonMsgHandler.sendMessage(msg);
				} else {
					DebugLogger.LogUtil
							.error(TAG,
									"@setNSStatusSpeaker : PhoneService.mCommonMsgHandler is null");
				}
			}

		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}
		return true;
	}

	/**
	 * Apply voice engine parameter setting in Normal mode.
	 */
	public void applyAudioSettingNormal() {
		// Runs the handset-path setters in the order EC, NS, AGC, RX AGC, extra parameters. When
		// the handler exists it receives codes 40039, 40040, 40041 and 40042 in that order. A
		// false result is only logged and never stops the later steps.
		DebugLogger.LogUtil.debug(TAG,
				"@applyAudioSettingNormal : process");

		/* Echo cancellation */
		if (!setEcNormal()) {
			DebugLogger.LogUtil
					.error(TAG,
							"@applyAudioSettingNormal : setECStatus failed:");
		}

		/* Noise suppression */
		if (!setNsNormal()) {
			DebugLogger.LogUtil
					.error(TAG,
							"@applyAudioSettingNormal : setNSStatus failed:");

		}

		/* Automatic gain control */
		if (!setAgcNormal()) {
			DebugLogger.LogUtil
					.error(TAG,
							"@applyAudioSettingNormal : setAGCStatus failed:");
		}

		/* AGC for playout (RX) */
		if (!setAgcRxNormal()) {
			DebugLogger.LogUtil
					.error(TAG,
							"@applyAudioSettingNormal : setAGCRXStatus failed:");
		}

		/* Additional voice engine parameters */
		if (!setAdditionalVeParamsNormal()) {
			DebugLogger.LogUtil
					.error(TAG,
							"@applyAudioSettingNormal : setAdditionalVEParameters failed:");
		}
	}

	/**
	 * Apply voice engine parameter settings in Speaker mode
	 */
	public void applyAudioSettingSpeaker() {
		// Same sequence as applyAudioSettingNormal, but every setter reads speaker keys. The
		// message codes are identical, so the receiver sees the same codes whichever path was
		// applied.
		DebugLogger.LogUtil.debug(TAG,
				"@applyAudioSettingSpeaker : process");

		/* Echo cancellation */
		if (!setEcSpeaker()) {
			DebugLogger.LogUtil
					.error(TAG,
							"@applyAudioSettingSpeaker : setECStatus failed:");
		}

		/* Noise suppression */
		if (!setNsSpeaker()) {
			DebugLogger.LogUtil
					.error(TAG,
							"@applyAudioSettingSpeaker : setNSStatus failed:");
		}

		/* Automatic gain control */
		if (!setAgcSpeaker()) {
			DebugLogger.LogUtil
					.error(TAG,
							"@applyAudioSettingSpeaker : setAGCStatus failed:");
		}

		/* AGC for playout (RX) */
		if (!setAgcRxSpeaker()) {
			DebugLogger.LogUtil
					.error(TAG,
							"@applyAudioSettingSpeaker : setAGCRXStatus failed:");
		}

		/* Additional voice engine parameters */
		if (!setAdditionalVeParamsSpeaker()) {
			DebugLogger.LogUtil
					.error(TAG,
							"@applyAudioSettingSpeaker : setAdditionalVEParameters failed:");
		}
	}

	/**
	 * Reports the flag that the setters combine with audioSettingMode_pref to choose server or
	 * client keys.
	 */
	public boolean getServerSetting() {
		return this.serverSetting;
	}



	/**
	 * Takes effect only when a setter next runs, because each setter reads the flag when called;
	 * nothing is re-sent here.
	 */
	public void setServerSetting(boolean serverSetting) {
		this.serverSetting = serverSetting;
	}

	/**
	 * Posts code 40038 with arg1 1 for muted and 0 for unmuted, leaving arg2 at its default.
	 * Without a handler the request is only logged.
	 */
	public void setMicMute(boolean bMicMute) {
		DebugLogger.LogUtil.debug(TAG,
				"@setMicMute : try value mic mute ? [" + bMicMute + "]");

		if (PhoneService.commonMsgHandler != null) {
			Message msg = Message.obtain();
			msg.what = 40038;
			msg.arg1 = bMicMute ? 1 : 0;
			PhoneService.commonMsgHandler.sendMessage(msg);
		} else {
			DebugLogger.LogUtil.error(TAG,
					"@setMicMute : PhoneService.mCommonMsgHandler is null");
	
		}
	}



	
/**
 * Copies the server audio values held in LineState into the server_* preference keys. It puts only
 * keys whose value changed and commits once if any changed. It returns false only when a stored EC
 * mode string fails to parse, which happens before any key is touched; otherwise it returns true.
 */
public boolean updateAudioServerSetting() {
		
		DebugLogger.LogUtil.debug(TAG, "@updateAudioServerSetting : process");
		
		// Reads the current stored values, which are compared with LineState below to decide which
		// keys to rewrite.
		SharedPreferences prefSrc = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Defaults are false for the flags, "0" for the EC modes and "7" for the volumes when a
		// key is absent; a missing volume key therefore counts as changed unless LineState maps to
		// "7".
		boolean bNSMode_normal = prefSrc.getBoolean("server_normal_ns_mode_pref", false);
		boolean bNSMode_speaker = prefSrc.getBoolean("server_speaker_ns_mode_pref", false);
		boolean bAGCMode_normal = prefSrc.getBoolean("server_normal_agc_mode_pref", false);
		boolean bAGCMode_speaker = prefSrc.getBoolean("server_speaker_agc_mode_pref", false);
		boolean bAGCModeRX_normal = prefSrc.getBoolean("server_normal_agc_rx_mode_pref", false);
		boolean bAGCModeRX_speaker = prefSrc.getBoolean("server_speaker_agc_rx_mode_pref", false);
		String strECMode_normal = prefSrc.getString("server_normal_ec_mode_pref", "0");
		String strECMode_speaker = prefSrc.getString("server_speaker_ec_mode_pref", "0");
		String strVolume_normal = prefSrc.getString("server_normal_vol_pref", "7");
		String strVolume_speaker = prefSrc.getString("server_speaker_vol_pref", "7");
		String strMicVolume_normal = prefSrc.getString("server_normal_mic_vol_pref", "7");
		String strMicVolume_speaker = prefSrc.getString("server_speaker_mic_vol_pref", "7");
		
		String newStrVolume_normal;
		String newStrVolume_speaker;	
		String newStrMicVolume_normal;
		String newStrMicVolume_speaker;
		
		// This copy is the value compared for the speaker RX AGC key, both at its put and in the
		// final commit check.
		boolean bAGCModeRX_speaker2 = bAGCModeRX_speaker;
		
		int ecmode_normal;
		int ecmode_speaker;
		
		// Both EC strings must parse. A non-numeric stored value such as "x" aborts the whole
		// update with false and leaves every key as it was.
		try{
			ecmode_normal = Integer.valueOf(strECMode_normal);
			ecmode_speaker = Integer.valueOf(strECMode_speaker);
		}catch(NumberFormatException nfe){
			nfe.printStackTrace();
			return false;
		}
		
		boolean bNSMode_normal_temp;
		boolean bNSMode_speaker_temp;
		boolean bAGCModeRX_normal_temp;
		boolean bAGCModeRX_speaker_temp;
		boolean bAGCMode_normal_temp;
		boolean bAGCMode_speaker_temp;
		
		int ecmode_normal_temp;
		int ecmode_speaker_temp;
		
		// Edits accumulate here and are written only by the conditional commit at the end.
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		
				//server_normal_ns_mode_pref
				if(VersionConfig.getInstance(context).getClientType() == ClientType.STANDARD){
					if(LineState.getHandsetEnableNS() > 0){
						bNSMode_normal_temp=true;
					}else{
						bNSMode_normal_temp=false;
					}
				}
				else{
					if(LineState.getHandsetNSMode() > 0){
						bNSMode_normal_temp=true;
					}else{
						bNSMode_normal_temp=false;
					}
				}
				
				// A key is put only when the derived value differs from the stored one, so
				// unchanged keys are never rewritten.
				if(bNSMode_normal != bNSMode_normal_temp){
					editor.putBoolean("server_normal_ns_mode_pref", bNSMode_normal_temp);
				}
				
				//server_speaker_ns_mode_pref
				if(VersionConfig.getInstance(context).getClientType() == ClientType.STANDARD){
					if(LineState.getSpeakerEnableNS() > 0){
						bNSMode_speaker_temp=true;
					}else{
						bNSMode_speaker_temp=false;
					}
				}
				else{
					if(LineState.getSpeakerNSMode() > 0){
						bNSMode_speaker_temp=true;
					}else{
						bNSMode_speaker_temp=false; 
					}
				}
				
				if(bNSMode_speaker != bNSMode_speaker_temp){
					editor.putBoolean("server_speaker_ns_mode_pref", bNSMode_speaker_temp);
				}
				
				//server_normal_agc_mode_pref
				if(VersionConfig.getInstance(context).getClientType() == ClientType.STANDARD){
					if(LineState.getHandsetEnableAGC() > 0){
						bAGCMode_normal_temp=true;
					}else{
						bAGCMode_normal_temp=false;
					}
				}
				else{
					if(LineState.getHandsetAGCMode() > 0){
						bAGCMode_normal_temp=true;
					}else{
						bAGCMode_normal_temp=false;
					}
				}
				
				if(bAGCMode_normal != bAGCMode_normal_temp){
					editor.putBoolean("server_normal_agc_mode_pref", bAGCMode_normal_temp);
				}
				
				//server_speaker_agc_mode_pref
				if(VersionConfig.getInstance(context).getClientType() == ClientType.STANDARD){
					if(LineState.getSpeakerEnableAGC() > 0){
						bAGCMode_speaker_temp=true;
					}else{
						bAGCMode_speaker_temp=false;
					}
				}
				else{
					if(LineState.getSpeakerAGCMode() > 0){
						bAGCMode_speaker_temp=true;
					}else{
						bAGCMode_speaker_temp=false;
					}
				}
				
				if(bAGCMode_speaker != bAGCMode_speaker_temp){
					editor.putBoolean("server_speaker_agc_mode_pref", bAGCMode_speaker_temp);
				}
				
				//server_normal_agc_rx_mode_pref
				if(VersionConfig.getInstance(context).getClientType() == ClientType.STANDARD){
					if(LineState.getHandsetRxAGC() > 0){
						bAGCModeRX_normal_temp=true;
					}else{
						bAGCModeRX_normal_temp=false;
					}
				}
				else{
					if(LineState.getHandsetRxAGC() > 0){
						bAGCModeRX_normal_temp=true;
					}else{
						bAGCModeRX_normal_temp=false;
					}
				}
				
				if(bAGCModeRX_normal != bAGCModeRX_normal_temp){
					editor.putBoolean("server_normal_agc_rx_mode_pref", bAGCModeRX_normal_temp);
				}
				
				//server_speaker_agc_rx_mode_pref
				if(VersionConfig.getInstance(context).getClientType() == ClientType.STANDARD){
					if(LineState.getSpeakerRxAGC() > 0){
						bAGCModeRX_speaker_temp=true;
					}else{
						bAGCModeRX_speaker_temp=false;
					}
				}
				else{
					if(LineState.getSpeakerRxAGC() > 0){
						bAGCModeRX_speaker_temp=true;
					}else{
						bAGCModeRX_speaker_temp=false;
					}
				}
				
				if(bAGCModeRX_speaker2 != bAGCModeRX_speaker_temp){
					editor.putBoolean("server_speaker_agc_rx_mode_pref", bAGCModeRX_speaker_temp);
				}
				
				//server_normal_ec_mode_pref
				if(VersionConfig.getInstance(context).getClientType() == ClientType.STANDARD){
					ecmode_normal_temp=LineState.getHandsetEnableEC();
				}
				else{
					ecmode_normal_temp=LineState.getHandsetECMode();
				}
				
				if(ecmode_normal != ecmode_normal_temp){
					editor.putString("server_normal_ec_mode_pref", Integer.toString(ecmode_normal_temp));
				}
				
				//server_speaker_ec_mode_pref
				if(VersionConfig.getInstance(context).getClientType() == ClientType.STANDARD){	
					ecmode_speaker_temp=LineState.getSpeakerEnableEC();
				}
				else{
					ecmode_speaker_temp=LineState.getSpeakerECMode();
				}
				
				if(ecmode_speaker != ecmode_speaker_temp){
					editor.putString("server_speaker_ec_mode_pref", Integer.toString(ecmode_speaker_temp));
				}
				
				//server_normal_vol_pref
				if(VersionConfig.getInstance(context).getClientType() == ClientType.STANDARD){
					if (LineState.getHandsetVol() != 0) {
						if (1 == LineState.getHandsetVol()){
							newStrVolume_normal= "0";
						}else if(2 == LineState.getHandsetVol()){
							newStrVolume_normal= "7";
						}else if(3 == LineState.getHandsetVol()){
							newStrVolume_normal= "14";
						}
						else if(4 == LineState.getHandsetVol()){
							newStrVolume_normal= "21";
						}
						else{
							newStrVolume_normal= "0";
						}
						
					} else {
						newStrVolume_normal= "-7";
					}
				}
				else{
					if (LineState.getHandsetVol()  != 0) {
						if (1 == LineState.getHandsetVol() ){
							newStrVolume_normal= "0";
						}else if(2 == LineState.getHandsetVol() ){
							newStrVolume_normal= "7";
						}else if(3 == LineState.getHandsetVol() ){
							newStrVolume_normal= "14";
						}
						else if(4 == LineState.getHandsetVol() ){
							newStrVolume_normal= "21";
						}
						else{
							newStrVolume_normal= "0";
						}
						
					} else {
						newStrVolume_normal= "-7";
					}
				}
				
				// The comparison is between strings, so a stored "07" differs from the mapped "7"
				// and is rewritten.
				if(!strVolume_normal.equals(newStrVolume_normal)){
					editor.putString("server_normal_vol_pref", newStrVolume_normal);
				}
				
				//server_speaker_vol_pref
				if(VersionConfig.getInstance(context).getClientType() == ClientType.STANDARD){
					if (LineState.getSpeakerVol() != 0) {
						if (1 == LineState.getSpeakerVol()){
							newStrVolume_speaker= "0";
						}else if(2 == LineState.getSpeakerVol()){
							newStrVolume_speaker= "7";
						}else if(3 == LineState.getSpeakerVol()){
							newStrVolume_speaker= "14";
						}
						else if(4 == LineState.getSpeakerVol()){
							newStrVolume_speaker= "21";
						}
						else{
							newStrVolume_speaker= "0";
						}
						
					} else {
						newStrVolume_speaker= "-7";
					}
				}
				else{
					if (LineState.getSpeakerVol() != 0) {
						if (1 == LineState.getSpeakerVol() ){
							newStrVolume_speaker= "0";
						}else if(2 == LineState.getSpeakerVol() ){
							newStrVolume_speaker= "7";
						}else if(3 == LineState.getSpeakerVol() ){
							newStrVolume_speaker= "14";
						}
						else if(4 == LineState.getSpeakerVol() ){
							newStrVolume_speaker= "21";
						}
						else{
							newStrVolume_speaker= "0";
						}
						
					} else {
						newStrVolume_speaker= "-7";
					}
				}
				
				if(!strVolume_speaker.equals(newStrVolume_speaker)){
					editor.putString("server_speaker_vol_pref", newStrVolume_speaker);
				}
				
				//server_normal_mic_vol_pref
				if(VersionConfig.getInstance(context).getClientType()== ClientType.STANDARD){
					if (LineState.getHandsetMicVol() != 0) {
						if (1 == LineState.getHandsetMicVol()){
							newStrMicVolume_normal= "0";
						}else if(2 == LineState.getHandsetMicVol()){
							newStrMicVolume_normal= "7";
						}else if(3 == LineState.getHandsetMicVol()){
							newStrMicVolume_normal= "14";
						}
						else if(4 == LineState.getHandsetMicVol()){
							newStrMicVolume_normal= "21";
						}
						else{
							newStrMicVolume_normal= "0";
						}
						
					} else {
						newStrMicVolume_normal= "-7";
					}
				}
				else{
					if (LineState.getHandsetMicVol() != 0) {
						if (1 == LineState.getHandsetMicVol() ){
							newStrMicVolume_normal= "0";
						}else if(2 == LineState.getHandsetMicVol() ){
							newStrMicVolume_normal= "7";
						}else if(3 == LineState.getHandsetMicVol() ){
							newStrMicVolume_normal= "14";
						}
						else if(4 == LineState.getHandsetMicVol() ){
							newStrMicVolume_normal= "21";
						}
						else{
							newStrMicVolume_normal= "0";
						}
						
					} else {
						newStrMicVolume_normal= "-7";
					}
				}
				
				if(!strMicVolume_normal.equals(newStrMicVolume_normal)){
					editor.putString("server_normal_mic_vol_pref", newStrMicVolume_normal);
				}
				
				//server_speaker_mic_vol_pref
				if(VersionConfig.getInstance(context).getClientType()== ClientType.STANDARD){
					if (LineState.getSpeakerMicVol() != 0) {
						if (1 == LineState.getSpeakerMicVol()){
							newStrMicVolume_speaker= "0";
						}else if(2 == LineState.getSpeakerMicVol()){
							newStrMicVolume_speaker= "7";
						}else if(3 == LineState.getSpeakerMicVol()){
							newStrMicVolume_speaker= "14";
						}
						else if(4 == LineState.getSpeakerMicVol()){
							newStrMicVolume_speaker= "21";
						}
						else{
							newStrMicVolume_speaker= "0";
						}
						
					} else {
						newStrMicVolume_speaker= "-7";
					}
				}
				else{
					if (LineState.getSpeakerMicVol() != 0) {
						if (1 == LineState.getSpeakerMicVol() ){
							newStrMicVolume_speaker= "0";
						}else if(2 == LineState.getSpeakerMicVol() ){
							newStrMicVolume_speaker= "7";
						}else if(3 == LineState.getSpeakerMicVol() ){
							newStrMicVolume_speaker= "14";
						}
						else if(4 == LineState.getSpeakerMicVol() ){
							newStrMicVolume_speaker= "21";
						}
						else{
							newStrMicVolume_speaker= "0";
						}
						
					} else {
						newStrMicVolume_speaker= "-7";
					}
				}
				
				if(!strMicVolume_speaker.equals(newStrMicVolume_speaker)){
					editor.putString("server_speaker_mic_vol_pref", newStrMicVolume_speaker);
				}
				
				
		// Repeats each per-key comparison so that commit runs only when at least one put happened.
		// A key added above needs a matching term here, or its put is lost when it is the only
		// change.
		if( bNSMode_normal != bNSMode_normal_temp || 
			bNSMode_speaker != bNSMode_speaker_temp ||
			bAGCMode_normal != bAGCMode_normal_temp ||
			bAGCMode_speaker != bAGCMode_speaker_temp ||
			bAGCModeRX_normal != bAGCModeRX_normal_temp ||
			bAGCModeRX_speaker2 != bAGCModeRX_speaker_temp ||
			!strVolume_speaker.equals(newStrVolume_speaker) ||
			!strVolume_normal.equals(newStrVolume_normal) ||
			!strMicVolume_speaker.equals(newStrMicVolume_speaker) ||
			!strMicVolume_normal.equals(newStrMicVolume_normal) ||
			ecmode_normal != ecmode_normal_temp ||
			ecmode_speaker != ecmode_speaker_temp ){
			
			// Writes synchronously. The apply methods read these keys only when serverSetting is
			// true and audioSettingMode_pref is not "0".
			editor.commit();
		}
		
		// True even when nothing changed, so the result does not show whether preferences were
		// written.
		return true;
	}


}
