/*
 * Wraps the native acoustic echo canceller config. Factory.build turns the Java ComfortNoiseMode
 * and SuppressionMode enums into their native objects and returns an IEchoCancellerConfig, and
 * Factory.destroy takes such a config. Both enums follow one pattern, with each constant looking
 * up its native object once and reading its int back through it. setEchoEstimate and
 * getSamplingRate convert between Java buffers or enums and native pointers and rates.
 */
package com.minovex.instavoip.ve;

import com.minovex.instavoip.VoiceEngine;

import java.nio.IntBuffer;

import org.bytedeco.javacpp.IntPointer;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

@Name("IAcousticEchoCancellerConfig")
@Namespace("minovex::instavoip::ve")
@Platform(include="ive_api_ve_echo_canceller_acoustic.h")
public class AcousticEchoCancellerConfig extends IEchoCancellerConfig
{
	protected AcousticEchoCancellerConfig() { }

	@Name("getSamplingRate")
	public native @ByRef @Const VoiceEngine._SamplingRate _getSamplingRate();

	public native int   getEchoDelay();
	public native IntPointer    getEchoEstimate();
	public native IntPointer    getBitCountVector();

	/**
	 * @param samplingRate the sampling rate of this ec config instance
	 * @param echoEstimate the echo estimate buffer
	 * @param echoDelay the echo delay
	 * @param bitCountVector the bit count vector buffer
	 */
	public native void
		setEchoEstimate(@ByRef @Const VoiceEngine._SamplingRate samplingRate,
		                IntPointer echoEstimate, int echoDelay,
		                IntPointer bitCountVector);

	public void 
		setEchoEstimate(VoiceEngine.SamplingRate samplingRate, IntBuffer echoEstimate,
		                int echoDelay, IntBuffer bitCountVector)
		throws Exception
	{
		// Capacity, not remaining(), is checked: a 65-int echoEstimate buffer whose position is 10
		// still passes, while a 64-int one throws before any native call.
		if (echoEstimate.capacity() != 65 || bitCountVector.capacity() != 120)
			throw new Exception("Invalid size(s) for echoEstimate and/or bitCountVector");

		// Each IntBuffer is converted to an IntPointer so that native code receives int pointers
		// rather than Java buffers.
		setEchoEstimate(samplingRate.toCpp(), new IntPointer(echoEstimate), echoDelay, 
				new IntPointer(bitCountVector));
	}

	public VoiceEngine.SamplingRate
		getSamplingRate()
	{
		// Reads the native rate's int and maps it through SamplingRate.valueOf, so an int that no
		// Java constant reports comes back as NARROWBAND_8_KHZ.
		return VoiceEngine.SamplingRate.valueOf(_getSamplingRate().value());
	}

	public enum SuppressionMode
	{
		MIN(0), LOW(1), MODERATE(2), HIGH(3), MAX(4);

		private final _SuppressionMode _value;

		private
		SuppressionMode(int value)
		{
			_value = _SuppressionMode.valueOf(value);
		}

		public static SuppressionMode
			valueOf(int value)
		{
			for (SuppressionMode o : SuppressionMode.values())
				if (o.value() == value)
					return o;
			// An int that no constant's value() reports falls back to HIGH rather than throwing.
			return HIGH;    // default
		}

		public _SuppressionMode toCpp() { return _value; }

		public int value() {return _value.value();}
	}

	public enum ComfortNoiseMode
	{
		OFF(0), ON(1);

		private final _ComfortNoiseMode _value;

		private
		ComfortNoiseMode(int value)
		{
			_value = _ComfortNoiseMode.valueOf(value);
		}

		public static ComfortNoiseMode
			valueOf(int value)
		{
			for (ComfortNoiseMode o : ComfortNoiseMode.values())
				if (o.value() == value)
					return o;

			// Any int that no constant reports falls back to ON, so an unrecognised value enables
			// comfort noise.
			return ON;    // default
		}

		public _ComfortNoiseMode toCpp() { return _value; }

		public int value() {return _value.value();}
	}

	/**
	 * Native peer looked up by valueOf; the Java SuppressionMode keeps one per constant.
	 */
	@Name("SuppressionMode")
	public static class _SuppressionMode extends Pointer
	{
		public native static @ByRef @Const
		_SuppressionMode valueOf(int value);

		public native int
			value();
	}

	@Name("ComfortNoiseMode")
	public static class _ComfortNoiseMode extends Pointer
	{
		public native static @ByRef @Const
		_ComfortNoiseMode valueOf(int value);

		public native int
			value();
	}

	public static class Factory extends Pointer
	{
		public static native IEchoCancellerConfig
			build(@ByRef @Const _ComfortNoiseMode comfortNoiseMode,
			      @ByRef @Const _SuppressionMode suppressionMode,
			      int voiceInactiveAttenuationLevelDb);

		public static IEchoCancellerConfig
			build(ComfortNoiseMode comfortNoiseMode, SuppressionMode suppressionMode,
			      int voiceInactiveAttenuationLevelDb)
		{
			// Converts both enums with toCpp; the attenuation int passes through unchanged.
			return build(comfortNoiseMode.toCpp(), suppressionMode.toCpp(), voiceInactiveAttenuationLevelDb);
		}

		public static native void
			destroy(IEchoCancellerConfig config);
	}
}
