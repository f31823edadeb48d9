/*
 * Binds the native IAnalogChannel as an AudioChannel whose methods are nearly all native, with
 * each overridden AudioChannel member mapped one-to-one onto a native call. The few Java bodies
 * convert Java enums such as EchoCanceller and SamplingRate to native objects with toCpp, then
 * call a private native overload. Factory builds channels from a sampling rate and an optional
 * echo canceller mode. Its destroy path also calls AudioChannel.removeListeners.
 */
package com.minovex.instavoip.ve;

import com.minovex.instavoip.VoiceEngine;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

@Name("IAnalogChannel")
@Namespace("minovex::instavoip::ve")
@Platform(include="ive_api_ve_channel_analog.h")
public class AnalogChannel extends AudioChannel
{
	/**
	 * Protected so channels come from Factory.build, which returns the native object as an
	 * AnalogChannel.
	 */
	protected AnalogChannel() { }

	/////////////////////////////////////////////////////////////////  Private JavaCPP callback 'Natives'

	@Name("setOnNamedEventListener")
	protected native void
		_setOnNamedEventListener(AudioChannel.OnNamedEventCallback namedEventCallback);

	/**
	 * Like setOnNamedEventListener above, the playback and VAD callbacks are protected natives
	 * taking AudioChannel callback objects, so only this package and subclasses can call them.
	 */
	@Name("startPlayer")
	protected native void _startPlayer(AudioChannel.OnPlaybackEventCallback playbackEventCallback);

	@Name("setOnVadChangeListener")
	protected native void _setOnVadChangeListener(AudioChannel.OnVadChangeCallback vadChangeCallback);

	/////////////////////////////////////////////////////////////////  Private Natives

	private native void
		setEchoCancellerMode(@ByRef AudioChannel._EchoCanceller echoCancellerMode);

	/**
	 * This form also hands the native side an IEchoCancellerConfig, such as one returned by
	 * AcousticEchoCancellerConfig.Factory.build.
	 */
	private native void
		setEchoCancellerMode(@ByRef AudioChannel._EchoCanceller echoCancellerMode, IEchoCancellerConfig ecConfig);

	/////////////////////////////////////////////////////////////////  Protected Natives

	@Override
	protected native void    changeStreamMode(@ByRef AudioChannel._Mode mode);
	@Override
	protected native void    clearFlag(@ByRef AudioChannel._Flag flag);
	@Override
	protected native boolean isFlagSet(@ByRef AudioChannel._Flag flag);
	@Override
	protected native void    setFlag(@ByRef AudioChannel._Flag flag);
	@Override
	protected native void    playTone(@ByRef VoiceEngine._Tone tone)
		throws Exception;
	/**
	 * The buffer and its length travel separately: length is passed as given and is not checked
	 * against buffer.length on the Java side.
	 */
	@Override
	protected native void    queueRawBuffer(byte[] buffer, int length, @ByRef AudioCodecInfo._Codec codec);
	@Override
	protected native void    queueRawFile(String filePath, @ByRef AudioCodecInfo._Codec codec);

	/////////////////////////////////////////////////////////////////  Public API

	public native void  setSpeakerEqualizer(int equalizerId);
	/**
	 * Equalizers can be chosen by int id or by name, in the same way as VoiceEngine's
	 * removeEqualizer(int) and removeEqualizer(String) overloads.
	 */
	public native void  setSpeakerEqualizer(String eq);
	public native void  enableAudioReduceLatencyMode(boolean enable);
	@Override
	public native int   getVolumeRx();
	@Override
	public native int   getVolumeTx();
	@Override
	public native int   getTxToneGain();
	@Override
	public native int   getRxSignalStrengthDb();
	public native void  setDtmfFixedDuration(boolean isFixed);
	public native void  setMicEqualizer(int equalizerId);
	public native void  setMicEqualizer(String eq);
	/**
	 * The AGC setters pass their ints to native code unconverted; only the two PowerAvgTime
	 * setters name a unit, milliseconds.
	 */
	public native void  setMicAgcMaxVadThreshold(int threshold);
	public native void  setMicAgcRefPowerLevel(int threshold);
	public native void  setMicAgcMinVadThreshold(int threshold);
	public native void  setMicAgcMaxAttenuation(int threshold);
	public native void  setMicAgcMaxGain(int threshold);
	public native void  setMicAgcPowerAvgTime(int timeMs);
	public native void  setSpeakerAgcRefPowerLevel(int threshold);
	public native void  setSpeakerAgcMinVadThreshold(int threshold);
	public native void  setSpeakerAgcMaxVadThreshold(int threshold);
	public native void  setSpeakerAgcMaxAttenuation(int threshold);
	public native void  setSpeakerAgcMaxGain(int threshold);
	public native void  setSpeakerAgcPowerAvgTime(int timeMs);
	public native int   packetSize();
	public native void  setSidetoneGain(int toneGain);
	@Override
	public native void  setRxDtmfDetectThreshold(int threshold);
	/**
	 * Mic and speaker data move as BytePointer cast to void*, so Java sees an address, not a sized
	 * array; freeSpeakerData and requeueSpeakerData take a pointer of the same type.
	 */
	public native @Cast("void*") BytePointer getMicData();
	public native @Cast("void*") BytePointer getSpeakerData(boolean waitForData);
	public native void  sendMicData(@Cast("void*") BytePointer data);
	public native void  freeSpeakerData(@Cast("void*") BytePointer data);
	public native void  requeueSpeakerData(@Cast("void*") BytePointer data);
	@Override
	public native int   packetRxSize();
	@Override
	public native int   packetTxSize();
	/**
	 * Bound to the native operator==, so this equals(AudioChannel) overload compares by whatever
	 * rule the native class defines.
	 */
	@Override
	@Name("operator==")
	public native boolean equals(AudioChannel other);
	@Override
	public native void  addToNameServer(String name);
	@Override
	public native void  removeFromNameServer();
	@Override
	public native boolean isRunning();
	@Override
	public native boolean isRxMuted();
	@Override
	public native boolean isTxMuted();
	@Override
	public native void  muteRx(boolean mute);
	@Override
	public native void  muteTx(boolean mute);
	@Override
	public native void  playTone(String toneName)
		throws Exception;
	@Override
	public native void  stopTone()
		throws Exception;
	@Override
	public native void  queueBuffer(byte[] buffer, int length, String codecName);
	@Override
	public native void  queueFile(String filePath);
	@Override
	public native void  stopPlayer();
	@Override
	public native @ByRef AudioCodecInfo rxCodec();
	@Override
	public native @ByRef AudioCodecInfo txCodec();
	@Override
	public native void  setRxCodec(@ByRef AudioCodecInfo._Codec codec);
	@Override
	public native void  setRxCodec(@ByRef AudioCodecInfo codecInfo);
	@Override
	public native void  setTxCodec(@ByRef AudioCodecInfo._Codec codec);
	@Override
	public native void  setTxCodec(@ByRef AudioCodecInfo codecInfo);
	@Override
	public native void  setTxDtmfLevel(int level);
	@Override
	public native void  setTxDtmfLevel(int level1, int level2);
	@Override
	public native void  setTxToneGain(int toneGain);
	@Override
	public native void  setVolumeRx(int volume);
	@Override
	public native void  setVolumeTx(int volume);
	public native void  startSpeakerDtmf(int digit);
	public native void  stopSpeakerDtmf();
	/**
	 * Frequencies and duration are C++ unsigned int, so a negative Java value wraps (-1 arrives as
	 * 4294967295); the levels stay signed.
	 */
	@Override
	public native void  toneGeneratorStart(@Cast("unsigned int") int frequency, int level,
	                                       @Cast("unsigned int") int duration)
		throws Exception;
	@Override
	public native void  toneGeneratorStart(@Cast("unsigned int") int frequency1, int level1,
	                                       @Cast("unsigned int") int frequency2, int level2,
	                                       @Cast("unsigned int") int duration)
		throws Exception;
	@Override
	public native void  toneGeneratorStop()
		throws Exception;
	/**
	 * This is the string ChannelJniHelper.fixChannelType switches on, where "analog" maps to an
	 * AnalogChannel.
	 */
	@Override
	public native String type();
	public native void  updateEchoCancellerConfig(IEchoCancellerConfig ecConfig);

	public void
		setEchoCancellerMode(EchoCanceller echoCancellerMode)
	{
		// A null echoCancellerMode throws NullPointerException from toCpp before any native call.
		setEchoCancellerMode(echoCancellerMode.toCpp());
	}

	public void
		setEchoCancellerMode(EchoCanceller echoCancellerMode, IEchoCancellerConfig ecConfig)
	{
		setEchoCancellerMode(echoCancellerMode.toCpp(), ecConfig);
	}

	/////////////////////////////////////////////////////////////////  Java-only API(s)

	public static class Factory extends Pointer
	{
		/**
		 * Each public build overload converts its enums with toCpp and delegates to the matching
		 * private native build.
		 */
		public static AnalogChannel
			build(VoiceEngine.SamplingRate samplingRate)
		{
			return build(samplingRate.toCpp());
		}

		public static AnalogChannel
			build(VoiceEngine.SamplingRate samplingRate, AudioChannel.EchoCanceller echoCancellerMode)
		{
			return build(samplingRate.toCpp(), echoCancellerMode.toCpp());
		}

		private native static AnalogChannel
			build(@ByRef VoiceEngine._SamplingRate samplingRate);

		private native static AnalogChannel
			build(@ByRef VoiceEngine._SamplingRate samplingRate, @ByRef AudioChannel._EchoCanceller echoCancellerMode);

		/**
		 * Releases channels made by build. The AudioChannel overload below casts and then resolves
		 * to this method, so it does not recurse. It throws ClassCastException for any channel
		 * that is not an AnalogChannel. The channel's listeners and callbacks are dropped once the
		 * native channel is gone.
		 */
		public static void
			destroy(AnalogChannel analogChannel)                { _destroy(analogChannel); AudioChannel.removeListeners(analogChannel); }

		@Name("destroy") private native static void
			_destroy(AnalogChannel analogChannel);

		// Casts to AnalogChannel so that the native destroy can be used
		public static void
			destroy(AudioChannel audioChannel)                  { destroy((AnalogChannel)audioChannel); }
	}
}
