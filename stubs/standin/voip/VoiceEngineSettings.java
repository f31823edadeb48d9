/*
 * Stand-in for the settings side of the native voice engine behind PhoneService: the values the
 * app sends it (microphone mute, echo cancelling, noise suppression, gain control, codec; what
 * codes 40018, 40025, 40038-40042 of PhoneService) are kept here, where the engine would apply
 * them to its voice path. The stand-in has no voice path, so they are only kept.
 */
package standin.voip;

import java.util.LinkedHashMap;
import java.util.Map;

public final class VoiceEngineSettings {
	private static final VoiceEngineSettings INSTANCE = new VoiceEngineSettings();

	private final Map<String, Integer> values = new LinkedHashMap<String, Integer>();

	public static VoiceEngineSettings getInstance() {
		return INSTANCE;
	}

	public synchronized void set(String name, int value) {
		values.put(name, value);
	}

	/** A setting sent as on/off (arg1) and mode or level (arg2): name.enabled, name.mode. */
	public synchronized void set(String name, int enabled, int mode) {
		values.put(name + ".enabled", enabled);
		values.put(name + ".mode", mode);
	}

	/** The value last set, or -1. */
	public synchronized int get(String name) {
		Integer value = values.get(name);
		return value == null ? -1 : value;
	}
}
