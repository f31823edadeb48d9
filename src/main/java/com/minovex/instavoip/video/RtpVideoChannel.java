/*
 * Wraps a native RTP video channel through JavaCPP: transport, SRTP, stream direction, codecs,
 * rendering, recording and A/V sync are native calls, while an optional RtpVideoChannelPlatform
 * does Java-side work for decoder release, render dimensions and render mode. In both render
 * setters the platform call comes before the native one, and an exception from it propagates and
 * skips the native call. Codec getters turn the native Codec wrapper into the VideoCodecInfo.Codec
 * enum, and Factory.build converts AudioChannel.Mode with toCpp before building. Three
 * FunctionPointer subclasses carry native callbacks into Java.
 */
package com.minovex.instavoip.video;

import android.annotation.SuppressLint;
import android.util.Log;

import com.minovex.instavoip.VideoEngine;
import com.minovex.instavoip.ve.AudioChannel;
import com.minovex.instavoip.ve.AudioConversation;
import com.minovex.instavoip.ve.RtpAudioChannel;
import com.minovex.instavoip.ve.SrtpNamedKey;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.FunctionPointer;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

@Name("IRtpVideoChannel")
@Namespace("minovex::instavoip::video")
@Platform(include = "ive_api_video_channel_rtp.h")
public class RtpVideoChannel extends VideoChannel {
    /**
     * Java-only hook set by setPlatformObject; the render setters skip it when null, while
     * releaseDecoder calls it without a check.
     */
    private RtpVideoChannelPlatform platformObject = null;

    protected RtpVideoChannel() {}
    @Name("rxCodec")
    private native @Const @ByRef VideoCodecInfo._Codec _rxCodec();
    @Name("setRenderDimensions")
    private native void _setRenderDimensions(int x, int y, final @Cast("unsigned int") int width, final @Cast("unsigned int") int height);
    @Name("txCodec")
    private native @Const @ByRef VideoCodecInfo._Codec _txCodec();
    private native void setRenderMode(final @ByRef @Const VideoEngine._RenderMode renderMode);
    private native void setRenderRotation(final @ByRef @Const VideoEngine._RenderRotation renderRotation);
    public static native boolean usesJavaCapture();
    public static native boolean usesJavaDecoder();
    public static native boolean usesJavaEncoder();
    public static native boolean usesJavaPreview();
    public static native boolean usesOpenGLRenderer();
    public native void configureSrtpEncryptionOptions(boolean doEncryption,
                                                      boolean doAuthentication,
                                                      boolean doEncryptedRtcp);
    public native void connect(String host, int rtpPort);
    public native void connect(String host, int rtpPort, int rtcpPort);
    public native void disableSrtpReplayProtection();
    public native void drawGlFrame();
    public native void enableRTCPLipSync(boolean enabled);
    public native void enableSrtp(boolean enabled);

    @Override
    public native @Name("operator==") boolean equals(VideoChannel other);
    public native String getPeerAddress();
    public native @Const @ByRef VideoEngine._Resolution getPeerResolution();
    public native int getPeerRtcpPort();
    public native int getPeerRtpPort();
    public native void getPeerSnapshot(final String path);
    public RtpVideoChannelPlatform getPlatformObject() {
        return platformObject;
    }

    public native void informPeerResolutionChange(@Cast("unsigned int") int width, @Cast("unsigned int") int height);
    @Override
    public native boolean isRunning();
    @Override
    public native void muteRx(boolean enabled);
    @Override
    public native void muteTx(boolean enabled);
    @Override
    @SuppressLint("NewApi")
    public void releaseDecoder() {
        try {
            platformObject.releaseDecoder();
        } catch (Exception e) {
            Log.e("RtpVideoChannel", "Exception on releaseDecoder: " + e.toString());
        }
    }
    @Override
    public @Const @ByRef VideoCodecInfo.Codec rxCodec() {
        return VideoCodecInfo.Codec.valueOf(_rxCodec());
    }

    public native void sendIFrame();
    public native void setAudioSyncBufferHint(int milliseconds);
    public native void setAudioSyncChannel(RtpAudioChannel rtpAudioChannel);
    public native void setBitRate(int bitsPerSecondLow, int bitsPerSecondStandard, int bitsPerSecondHigh);
    public native void setGlFrameNotificationCallback(final renderOpenGlCallback callback);
    /**
     * ssrc goes as unsigned int and payloadType as unsigned short, so values past the signed Java
     * range travel by bit pattern: ssrc 0xFFFFFFFF is written in Java as -1.
     */
    public native void setInitialParameters(@Cast("unsigned int") int ssrc, @Cast("unsigned short") short payloadType);
    public native void setOnAndroidDecoderRecvListener(OnDecoderRecvCallback callback);
    public void setPlatformObject(RtpVideoChannelPlatform platformObject) {
        this.platformObject = platformObject;
    }

    public native void setPriority(int priority);
    public void setRenderDimensions(int x, int y, final int width, final int height) throws Exception {
        // The platform call runs first and any exception is rethrown, so the native dimensions are
        // set only after the Java side accepted them.
        try {
            if (null != platformObject) {
                platformObject.setRenderDimensions(x, y, width, height);
            }
        } catch (Exception e) {
            throw e;
        }
        _setRenderDimensions(x, y, width, height);
    }
    /**
     * Same order as setRenderDimensions: platform mode first, then the native mode converted with
     * toCpp; an exception from the platform skips the native call.
     */
    public void setRenderMode(VideoEngine.RenderMode renderMode) throws Exception {
        if (null != platformObject) {
            platformObject.setRenderMode(renderMode);
        }
        setRenderMode(renderMode.toCpp());
    }
    /**
     * Only the native rotation is set; the platform object takes no part here.
     */
    public void setRenderRotation(VideoEngine.RenderRotation renderRotation) {
        setRenderRotation(renderRotation.toCpp());
    }
    public native void setRtpPeerResolutionChangeCallback(peerResolutionChangeCallback callback);
    @Override
    public native void setRxCodec(@ByRef VideoCodecInfo info);
    public native void setSrtpLocalKey(final SrtpNamedKey key);
    public native void setSrtpPeerKey(final SrtpNamedKey key);
    public native void setStreamModeBoth();
    public native void setStreamModeReceiveOnly();
    public native void setStreamModeTransmitOnly();
    @Override
    public native void setSurface(ISurface surface);
    @Override
    public native void setTxCodec(@ByRef VideoCodecInfo info);
    @Override
    public native void startRecording(String path);
    @Override
    public native void startRecording(String path, @ByRef AudioConversation audioConversation);
    @Override
    public native void stopRecording();
    @Override
    public @Const @ByRef VideoCodecInfo.Codec txCodec() {
        return VideoCodecInfo.Codec.valueOf(_txCodec());
    }

    @Override
    public native String type();

    public static class Factory extends Pointer {
        /**
         * Converts the Java mode with toCpp and calls the native overload with the same other
         * arguments.
         */
        public static RtpVideoChannel build(final AudioChannel.Mode mode, final String ip, final int port, final int payloadType, ISurface surface) {
            return build(mode.toCpp(), ip, port, payloadType, surface);
        }
        public static native RtpVideoChannel build(final @ByRef @Const AudioChannel._Mode mode, final String ip, final int port, final int payloadType, ISurface surface);
        public static native void destroy(RtpVideoChannel channel);
    }

    /**
     * Native-to-Java callback: the constructor allocates the native thunk, and a subclass
     * overrides call to receive each buffer with its length.
     */
    public static class OnDecoderRecvCallback extends FunctionPointer {
        protected OnDecoderRecvCallback() {
            allocate();
        }
        private final native void allocate();
        protected native void call(final BytePointer data, int length);
    }

    /**
     * Callback that native code invokes with a width and height; it is registered through
     * setRtpPeerResolutionChangeCallback.
     */
    public static class peerResolutionChangeCallback extends FunctionPointer {
        protected peerResolutionChangeCallback() {
            allocate();
        }

        private final native void allocate();

        protected native void call(int width, int height);
    }

    /**
     * No-argument callback registered through setGlFrameNotificationCallback.
     */
    public static class renderOpenGlCallback extends FunctionPointer {
        protected renderOpenGlCallback() {
            allocate();
        }
        private final native void allocate();
        protected native void call();
    }
}
