/*
 * Binds the native IAudioStatistics, which Factory.build creates for one AudioChannel. It exposes
 * transmit and receive codec info, bitrates, packet loss, jitter and elapsed-time figures.
 */
package com.minovex.instavoip.ve;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

@Name("IAudioStatistics")
@Namespace("minovex::instavoip::ve")
@Platform(include = "ive_api_ve_audio_statistics.h")
public class AudioStatistics extends Pointer {

    protected AudioStatistics() {
    }

    public static class Factory extends Pointer {
        public static native AudioStatistics build(AudioChannel channel);
        public static native void destroy(AudioStatistics audioStatistics);
    }

    public native void refresh();

    @ByRef
    public native AudioCodecInfo getTxCodecInfo();

    /**
     * Each numeric getter returns a C++ unsigned int in a Java int, so values above 2147483647
     * read as negative. For example, 3000000000 arrives as -1294967296, and Integer.toUnsignedLong
     * recovers it.
     */
    @Cast("unsigned int")
    public native int getTxBitsPerSecond();

    @ByRef
    public native AudioCodecInfo getRxCodecInfo();

    @Cast("unsigned int")
    public native int getRxBitsPerSecond();

    @Cast("unsigned int")
    public native int getPacketsLostCount();

    @Cast("unsigned int")
    public native int getExpectedPackets();

    @Cast("unsigned int")
    public native int getJitter();

    @Cast("unsigned int")
    public native int getJitterBufferDelay();

    @Cast("unsigned int")
    public native int getElapsedTime();
}
