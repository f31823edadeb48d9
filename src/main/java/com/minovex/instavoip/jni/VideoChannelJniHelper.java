/*
 * Recovers the concrete Java type of a VideoChannel from its type string through native cast
 * helpers: "rtp" gives an RtpVideoChannel and "camera" a CameraChannel.
 */
package com.minovex.instavoip.jni;

import com.minovex.instavoip.video.CameraChannel;
import com.minovex.instavoip.video.RtpVideoChannel;
import com.minovex.instavoip.video.VideoChannel;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

@Name("VideoChannelJniHelper")
@Namespace("minovex::instavoip::jni")
@Platform(include="ive_jni_video_channel_helper.h")
public class VideoChannelJniHelper extends Pointer
{
	private native static CameraChannel
		getAsCamera(VideoChannel channel);
	private native static RtpVideoChannel
		getAsRtpVideo(VideoChannel channel);

	public static VideoChannel
		fixChannelType(VideoChannel channel)
	{
		// A null type() throws NullPointerException at equals, and any other string, such as
		// "rtpAudio", returns null.
		String type = channel.type();

		if (type.equals("rtp"))
		{
			return getAsRtpVideo(channel);
		}
		else if (type.equals("camera"))
			return getAsCamera(channel);
		else
			return null;
	}
}
