package presence;

public final class AudioSettingConstants {
	/**
	 * EC_ and SR_ codes are small bytes starting at 0. Each SR_ name gives the rate its code
	 * selects, from 0 for 8 kHz up to 3 for 48 kHz.
	 */
	public static final byte EC_NONE = 0;
	public static final byte EC_AEC = 1;
	public static final byte EC_LEC = 2;
	public static final byte SR_NARROWBAND_8_KHZ = 0;
	public static final byte SR_WIDEBAND_16_KHZ = 1;
	public static final byte SR_ULTRA_WIDEBAND_32_KHZ = 2;
	public static final byte SR_CD_AUDIO_48_KHZ = 3;
	public static final int VE_AES_ATTENUATE_VALUE = 28;

	/**
	 * These numbers equal the OpenSL ES stream types on Android, 0x00–0x05. Keep them equal, since
	 * the stream is chosen by value.
	 */
	public static final byte SL_ANDROID_STREAM_VOICE = (byte)0x00;      ///< Telephony stream
	public static final byte SL_ANDROID_STREAM_SYSTEM = (byte)0x01;     ///< System sound stream
	public static final byte SL_ANDROID_STREAM_RING = (byte)0x02;       ///< Incoming call ringing
	public static final byte SL_ANDROID_STREAM_MEDIA = (byte)0x03;      ///< Music, movies, games
	public static final byte SL_ANDROID_STREAM_ALARM = (byte)0x04;      ///< Alarms
	public static final byte SL_ANDROID_STREAM_NOTIFICATION = (byte)0x05; ///< System event notifications
		
	//////////////////////////////////////////////
	//	audio stream recording preset
	//////////////////////////////////////////////
	public static final byte SL_ANDROID_RECORDING_PRESET_NONE = (byte)0x00;
	/**
	 * These numbers equal the OpenSL ES Android recording presets, NONE through
	 * VOICE_COMMUNICATION as 0–4.
	 */
	public static final byte SL_ANDROID_RECORDING_PRESET_GENERIC = (byte)0x01;
	public static final byte SL_ANDROID_RECORDING_PRESET_CAMCORDER = (byte)0x02;
	public static final byte SL_ANDROID_RECORDING_PRESET_VOICE_RECOGNITION = (byte)0x03;
	public static final byte SL_ANDROID_RECORDING_PRESET_VOICE_COMMUNICATION = (byte)0x04;

	
	/**
	 * In these enums, ordinal() follows declaration order, and each UNCHANGED or DEFAULT entry
	 * sits at 0. If an ordinal is passed on as a mode number, inserting or reordering a constant
	 * shifts every later value.
	 */
	public enum VE_ECModes {
		VE_EC_UNCHANGED,            // Update the Echo Control mode only
	    VE_EC_DEFAULT,              // Selects the Echo Control Default mode
	    VE_EC_CONFERENCE,           // Selects the Echo Control Conference mode
	    VE_EC_AEC,                  // Selects the Echo Control AEC mode
	    VE_EC_AES,                  // Selects the Echo Control AES mode
	    VE_EC_AECM,                 // Selects the Echo Control AECM mode
	    VE_EC_NEC_IAD                  // Selects the Echo Control mode for IAD
	}

	public enum VE_AECMModes {
	    VE_AECM_MIN,         // Minimal
	    VE_AECM_LOW,         // Lowest suppression.
	    VE_AECM_MODERATE,    // Medium suppression.
	    VE_AECM_HIGH,         // High suppression.
	    VE_AECM_MAX         // Highest suppression.
	}

	public enum AgcMode {
	    VE_AGC_UNCHANGED, // Update the AGC mode only
	    VE_AGC_DEFAULT            ,  // Selects the AGC Default mode
	    VE_AGC_ADAPTIVE_ANALOG,         // Selects the AGC Adaptive Analog mode
	    VE_AGC_ADAPTIVE_DIGITAL,        // Selects the AGC Adaptive Digital mode
	    VE_AGC_FIXED_DIGITAL           // Selects the  AGC Fixed Digital Mode
	}
	
	public enum VE_AESModes {
		VE_AES_DEFAULT,            // Selects the Echo Control AES Default mode
	    VE_AES_NORMAL,         // Selects the Echo Control AES NORMAL mode
	    VE_AES_HIGH,         // Selects the Echo Control AES HIGH mode
	    VE_AES_ATTENUATE,         // Selects the Echo Control AES ATTENUATE mode
	    VE_AES_NORMAL_SOFT_TRANS,         // Selects the Echo Control AES NORMAL_SOFT_TRANS mode
	    VE_AES_HIGH_SOFT_TRANS,         // Selects the Echo Control AES HIGH_SOFT_TRANS mode
	    VE_AES_ATTENUATE_SOFT_TRANS,         // Selects the Echo Control AES ATTENUATE_SOFT_TRANS mode

	}
	
	public enum NsMode {
		VE_NS_UNCHANGED,                  // Update the NS mode only
	    VE_NS_DEFAULT           ,     // Selects the NS Default mode
	       VE_NS_CONFERENCE,            // Selects the NS Conference mode
	    VE_NS_LOW_SUPPRESSION,       // Selects the NS Low Suppression mode
	    VE_NS_MODERATE_SUPPRESSION,    // Selects the NS Moderate Suppression mode
	    VE_NS_HIGH_SUPPRESSION,       // Selects the NS High Suppression mode
	    VE_NS_VERY_HIGH_SUPPRESSION    // Selects the NS Very High Suppression mode
	}

	/**
	 * AUDIO_NONE appears in both enums as separate types. A value of one type never equals a value
	 * of the other, even though both have ordinal 0.
	 */
	public enum AudioSettingMode{
		AUDIO_NONE,
		AUDIO_BY_CLIENT_SETTING,
		AUDIO_BY_MODEL_FROM_SERVER,
		AUDIO_BY_SETTING_FROM_SERVER,
	}
	public enum AudioSettingModeUcp{
		AUDIO_NONE,
		AUDIO_BY_MOBILE_MODEL,
		AUDIO_BY_MOBILE_USER_MOBILE_PHONE,
	}

}

//end of class(presence.AudioSettingConstants)
