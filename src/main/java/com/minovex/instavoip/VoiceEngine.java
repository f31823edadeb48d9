/*
 * Binds Java to the native IVoiceEngine through JavaCPP, and instance() returns the engine as a
 * native reference. Most public methods map straight onto native calls. The rest convert Java
 * enums to native objects with toCpp and then call a private native overload. Tone and
 * SamplingRate each look up one native value object per constant, and value() reads the number
 * back from that object. SystemCodecList presents the engine's codec list as a read-only Java
 * Collection whose iterator walks native codec entries.
 */
package com.minovex.instavoip;

import com.minovex.instavoip.ve.AudioCodecInfo;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Iterator;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

@Name("IVoiceEngine")
@Namespace("minovex::instavoip")
@Platform(include="ive_api_voice_engine.h")
public class VoiceEngine extends Pointer
{
	/**
	 * Protected so Java code does not allocate engines; the object comes from instance(), which
	 * returns the native engine by reference.
	 */
	protected VoiceEngine() { }

	///////////////////////////////////////////////////////////////// Private Natives

	private native void
		init(@ByRef _SamplingRate samplingRate);

		/**
		 * The queue size crosses as a C++ unsigned int, so a negative Java value wraps: -1 arrives
		 * as 4294967295.
		 */
		private native void
		init(@ByRef _SamplingRate samplingRate, @Cast("unsigned int") int internalDataQueueSize);

	@Name("loadToneSheetsFromMemory")
	private native void
		_loadToneSheetsFromMemory(String toneSheetString, int length);

	@Name("replaceToneSheetsFromMemory")
	private native void
		_replaceToneSheetsFromMemory(String toneSheetString, int length);

	/**
	 * numCoefs and rawData go to native code as given, with no Java-side check that the count
	 * matches the array length.
	 */
	private native int
		addEqualizer(String eq, @ByRef _SamplingRate samplingRate, int numCoefs, short[] rawData);

	///////////////////////////////////////////////////////////////// Public API

	public static native @ByRef VoiceEngine
		instance();

	public native void
		cleanUp();

	public native int
		getVoiceEngineTaskThreadId();

	public void
		init(SamplingRate samplingRate)
	{
		// Converts the enum to its native SamplingRate object, so a null samplingRate throws
		// NullPointerException here before any native call.
		init(samplingRate.toCpp());
	}

	public void
		init(SamplingRate samplingRate, int internalDataQueueSize)
	{
		init(samplingRate.toCpp(), internalDataQueueSize);
	}

	public native @ByRef LicenseManager
		licenseManager();

	public native void
		loadToneSheetsFromFile(String filePath);

	/**
	 * The length passed is the byte count of the UTF-8 encoded text. A null argument throws
	 * NullPointerException before any native call.
	 */
	public void
		loadToneSheetsFromMemory(String toneSheetData)
	{
		_loadToneSheetsFromMemory(toneSheetData, toneSheetData.getBytes(StandardCharsets.UTF_8).length);
	}

	public native void
		logJitterBufferStats();

	public native void
		removeEqualizer(int equalizerId);

	public native void
		removeEqualizer(String eq);

	public native void
		replaceToneSheetsFromFile(String filePath);

	public void
		replaceToneSheetsFromMemory(String toneSheetData)
	{
		// As with loadToneSheetsFromMemory, the length is the UTF-8 byte count, not the char
		// count: "ab€" is 3 chars but 5 bytes.
		_replaceToneSheetsFromMemory(toneSheetData, toneSheetData.getBytes(StandardCharsets.UTF_8).length);
	}

	public native void
		sendWakeTick()
		throws Exception;

	public int
		addEqualizer(String eq, SamplingRate samplingRate, int numCoefs, short[] rawData)
	{
		// Same conversion as init: the enum becomes its native SamplingRate, and the int from the
		// native addEqualizer is returned unchanged.
		return addEqualizer(eq, samplingRate.toCpp(), numCoefs, rawData);
	}

	public enum Tone
	{
		NONE(0), DIALTONE(1), STUTTER_DIALTONE(2), RINGTONE(3), RINGBACK(4), BUSY(5),
		FAST_BUSY(6), OFF_HOOK_ALERT(7), OFF_HOOK_ALERT_ALT(8), CALL_WAITING(9),
		INVALID_NUMBER(10), INVALID_NUMBER_ALT(11);

		public final _Tone _value;

		private
		Tone(int value)
		{
			_value = _Tone.valueOf(value);
		}

		public _Tone
			toCpp() { return _value; }

		public String
			toString() {return _value.toString();}

		public int
			value() {return _value.value();}
	}

	public enum SamplingRate
	{
		/**
		 * These ints are the keys given to the native SamplingRate.valueOf; valueOf(int) below
		 * matches against what value() reports back.
		 */
		NARROWBAND_8_KHZ(80),
		WIDEBAND_16_KHZ(160),
		ULTRA_WIDEBAND_32_KHZ(320),
		CD_AUDIO_48_KHZ(480);

		private final _SamplingRate _value;

		private
		SamplingRate(int value)
		{
			_value = _SamplingRate.valueOf(value);
		}

		/**
		 * Linear search over the constants, comparing native values; an int that no constant's
		 * value() returns falls back to NARROWBAND_8_KHZ, so a caller cannot tell an unknown rate
		 * from narrowband.
		 */
		public static SamplingRate
			valueOf(int value)
		{
			for (SamplingRate o : SamplingRate.values())
				if (o.value() == value)
					return o;
			return NARROWBAND_8_KHZ;    // default
		}

		public _SamplingRate
			toCpp() { return _value; }

		public int
			value() {return _value.value();}
	}

	/**
	 * Read-only Collection over the native ISystemCodecList. add, remove, clear, toArray and the
	 * bulk operations all throw UnsupportedOperationException, while contains, isEmpty, size and
	 * iterator reach native code.
	 */
	@Name("ISystemCodecList")
	public class SystemCodecList extends Pointer implements Collection<AudioCodecInfo.Codec>
	{
		@Name("contains")
		private native boolean
		_contains(@ByRef AudioCodecInfo._Codec codec);

		@Name("iterator")
		private native CodecIterator
		_iterator();

		@Override
		public boolean
			add(AudioCodecInfo.Codec e) { throw new UnsupportedOperationException(); }

		@Override
		public boolean
			addAll(Collection<? extends AudioCodecInfo.Codec> c) { throw new UnsupportedOperationException(); }

		@Override
		public void
			clear() { throw new UnsupportedOperationException(); }

		@Override
		public boolean
			contains(Object o)
		{
			// Casts before converting, so an object of any other type throws ClassCastException
			// instead of returning false, and null throws NullPointerException.
			return _contains(((AudioCodecInfo.Codec)o).toCpp());
		}

		@Override
		public boolean
			containsAll(Collection<?> c) { throw new UnsupportedOperationException(); }

		@Override
		public native boolean
			isEmpty();

		@Override
		public Iterator<AudioCodecInfo.Codec>
			iterator()
		{
			// The returned CodecIterator has its own native destroy, which nothing in this class
			// calls.
			return _iterator();
		}

		@Override
		public boolean
			remove(Object o) { throw new UnsupportedOperationException(); }

		@Override
		public boolean
			removeAll(Collection<?> c) { throw new UnsupportedOperationException(); }

		@Override
		public boolean
			retainAll(Collection<?> c) { throw new UnsupportedOperationException(); }

		@Override
		public native int
			size();

		@Override
		public Object[]
			toArray() { throw new UnsupportedOperationException(); }

		@Override
		public <T>
			T[] toArray(T[] a) { throw new UnsupportedOperationException(); }

		@Name("ICodecIterator")
		public class CodecIterator extends Pointer implements Iterator<AudioCodecInfo.Codec>
		{
			@Name("next")
			private native @ByRef @Const
			AudioCodecInfo._Codec _next();

			public native void
				destroy();

			@Override
			public native boolean
				hasNext();

			@Override
			public AudioCodecInfo.Codec
				next()
			{
				// Converts the const native codec reference from the native next into the Java
				// Codec through AudioCodecInfo.Codec.valueOf.
				return AudioCodecInfo.Codec.valueOf(_next());
			}

			@Override
			public void
				remove() { throw new UnsupportedOperationException(); }
		}
	}

	/**
	 * Bound by const reference, so Java receives a pointer to the engine's list rather than a
	 * Java-built copy.
	 */
	public native @ByRef @Const SystemCodecList
		systemCodecList();

	/**
	 * The engine's native licence manager, returned by reference from licenseManager().
	 */
	@Name("ILicenseManager")
	public static class LicenseManager extends Pointer
	{
		protected LicenseManager() { }
	}

	/**
	 * Native Tone peer; the Tone enum keeps the const reference that valueOf returns for each
	 * constant.
	 */
	@Name("Tone")
	public static class _Tone extends Pointer
	{
		public native static @ByRef @Const _Tone
			valueOf(int value);

		public native String
			toString();

		public native int
			value();
	}

	@Name("SamplingRate")
	public static class _SamplingRate extends Pointer
	{
		public native static @ByRef @Const _SamplingRate
			valueOf(int value);

		public native int
			value();
	}
}
