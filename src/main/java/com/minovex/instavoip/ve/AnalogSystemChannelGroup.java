/*
 * Binds the native analog system channel group. Factory.build makes one from a sampling rate, an
 * echo canceller mode and optional flags, and Factory.destroy takes it back. Mic frames go in
 * through processMicData and speaker frames come out through fillSpeakerData. getMainChannel and
 * getOtherChannel return member AnalogChannels by reference, and their destinations are set by RTP
 * audio channel id.
 */
package com.minovex.instavoip.ve;

import com.minovex.instavoip.VoiceEngine;

import java.nio.ByteBuffer;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

@Name("IAnalogSystemChannelGroup")
@Namespace("minovex::instavoip")
@Platform(include="ive_api_system_channel_group_analog.h")
public class AnalogSystemChannelGroup extends Pointer implements ISystemChannelGroup
{
	protected AnalogSystemChannelGroup() { }

	public native void  setTickWait(int tickInterval);
	public native void  setTickThreshold(int tickThreshold);
	/**
	 * Takes a ByteBuffer plus an explicit length; the length is passed as given, not read from the
	 * buffer.
	 */
	public native void  processMicData(ByteBuffer frameBuffer, int length)
		throws Exception;
	/**
	 * Writes into the given array starting at frameBufferOffset and returns an int from native
	 * code; blocking and timeoutMs are passed through unchanged.
	 */
	public native int   fillSpeakerData(byte frameBuffer[], int frameBufferOffset, boolean blocking,
	                                    int timeoutMs)
		throws Exception;
	public native @ByRef AnalogChannel   getMainChannel()
		throws Exception;
	public native void  setMainChannelDestination(int destinationRtpAudioChannelId);
	public native @ByRef AnalogChannel   getOtherChannel(int index)
		throws Exception;
	public native void  setOtherChannelDestination(int index,
	                                               int destinationRtpAudioChannelId)
		throws Exception;
	public native void  start()
		throws Exception;
	public native void  stop();
	public native boolean isStarted();

	public static class Factory extends Pointer
	{
		public static AnalogSystemChannelGroup
			build(VoiceEngine.SamplingRate samplingRate,
			      AudioChannel.EchoCanceller echoCancellerMode)
		{
			// Converts both enums with toCpp and delegates to the private native build; the
			// three-argument form also passes flags.
			return build(samplingRate.toCpp(), echoCancellerMode.toCpp());
		}

		public static AnalogSystemChannelGroup
			build(VoiceEngine.SamplingRate samplingRate, AudioChannel.EchoCanceller echoCancellerMode, int flags)
		{
			return build(samplingRate.toCpp(), echoCancellerMode.toCpp(), flags);
		}

		public native static void
			destroy(AnalogSystemChannelGroup analogChannelGroup);

		private native static AnalogSystemChannelGroup
			build(@ByRef VoiceEngine._SamplingRate samplingRate, @ByRef AudioChannel._EchoCanceller echoCancellerMode);

		private native static AnalogSystemChannelGroup
			build(@ByRef VoiceEngine._SamplingRate samplingRate, @ByRef AudioChannel._EchoCanceller echoCancellerMode, int flags);
	}
}
