/*
 * Recovers the concrete Java type of a generic AudioChannel by reading its type string and calling
 * the matching native cast helper.
 */
package com.minovex.instavoip.jni;

import com.minovex.instavoip.ve.AnalogChannel;
import com.minovex.instavoip.ve.AudioChannel;
import com.minovex.instavoip.ve.DigitalChannel;
import com.minovex.instavoip.ve.MulticastRtpAudioChannel;
import com.minovex.instavoip.ve.RtpAudioChannel;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

@Name("ChannelJniHelper")
@Namespace("minovex::instavoip::jni")
@Platform(include="ive_jni_ve_channel_helper.h")
public class ChannelJniHelper extends Pointer
{
	private native static RtpAudioChannel   getAsRtpAudio(AudioChannel channel);
	private native static AnalogChannel     getAsAnalog(AudioChannel channel);
	private native static DigitalChannel    getAsDigital(AudioChannel channel);
	private native static MulticastRtpAudioChannel
		getAsMulticatRtpAudio(AudioChannel channel);

	public static AudioChannel
		fixChannelType(AudioChannel channel)
	{
		// A null channel or a null type() throws NullPointerException; any type other than
		// "rtpAudio", "digital" or "analog" yields null.
		String type = channel.type();

		// For "rtpAudio", the channel is first viewed as an RtpAudioChannel to ask isMulticast,
		// and a multicast one is re-cast from the original channel with getAsMulticatRtpAudio.
		if (type.equals("rtpAudio"))
		{
			RtpAudioChannel rtpAudioChannel = getAsRtpAudio(channel);

			if (rtpAudioChannel.isMulticast())
				return getAsMulticatRtpAudio(channel);

			return rtpAudioChannel;
		}
		else if (type.equals("digital"))
		{
			return getAsDigital(channel);
		}
		else if (type.equals("analog"))
		{
			return getAsAnalog(channel);
		}
		else
			return null;
	}
}
