package com.minovex.instavoip.video.android;

import com.minovex.instavoip.video.CameraChannel;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

/**
 * JavaCPP maps this class to the native IVideoFeedAndroid in minovex::instavoip::video, declared in
 * the named header.
 */
@Name("IVideoFeedAndroid")
@Namespace("minovex::instavoip::video")
@Platform(include={"ive_api_video_feed_android.h"})
public class VideoFeedAndroid extends Pointer {

    VideoFeedAndroid() { super(); }

    /* JNI */

    public static native void ProvideCameraFrame(@Cast("void*") byte[] frame, int size, CameraChannel channel);

}
