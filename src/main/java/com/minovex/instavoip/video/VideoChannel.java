/*
 * Common JavaCPP base for native video channels: type is native here, and each other public method
 * throws UnsupportedOperationException unless a subclass such as CameraChannel or RtpVideoChannel
 * overrides it with a native or Java version. Factory.destroy accepts any channel through this
 * base type.
 */
package com.minovex.instavoip.video;

import com.minovex.instavoip.ve.AudioConversation;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

@Name("IVideoChannel")
@Namespace("minovex::instavoip::video")
@Platform(include = "ive_api_video_channel.h")
public class VideoChannel extends Pointer {
    protected VideoChannel() {}
    /**
     * Overloads rather than overrides Object.equals, so collections and other equals(Object)
     * callers never reach this or a subclass's native operator== binding.
     */
    public boolean equals(VideoChannel other) { throw new UnsupportedOperationException(); }
    public boolean isRunning() { throw new UnsupportedOperationException(); }
    public void muteRx(boolean enabled) { throw new UnsupportedOperationException(); }
    public void muteTx(boolean enabled) { throw new UnsupportedOperationException(); }
    /**
     * CameraChannel overrides none of releaseDecoder, the codec methods or the recording methods,
     * so on a camera channel these throw.
     */
    public void releaseDecoder() { throw new UnsupportedOperationException(); }
    public @Const @ByRef VideoCodecInfo.Codec rxCodec() { throw new UnsupportedOperationException(); }
    public void setRxCodec(@ByRef VideoCodecInfo info) { throw new UnsupportedOperationException(); }
    public void setSurface(ISurface surface) { throw new UnsupportedOperationException(); }
    public void setTxCodec(@ByRef VideoCodecInfo info) { throw new UnsupportedOperationException(); }
    public void startRecording(String pathOfVideoFile) { throw new UnsupportedOperationException(); }
    public void startRecording(String pathOfVideoFile, @ByRef AudioConversation audioConversation) { throw new UnsupportedOperationException(); }
    public void stopRecording() { throw new UnsupportedOperationException(); }
    public @Const @ByRef VideoCodecInfo.Codec txCodec() { throw new UnsupportedOperationException(); }
    public native String type();

    public static class Factory extends Pointer {
        public static native void destroy(VideoChannel channel);
    }
}
