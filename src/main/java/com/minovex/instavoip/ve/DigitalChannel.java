/*
 * Binds the native IDigitalChannel as a concrete AudioChannel, mapping almost every inherited
 * member straight to a native method. Factory.build creates a channel for a stream mode, and
 * Factory.destroy destroys it natively and then removes its Java-side listeners. Beyond the shared
 * channel API it adds packet-level calls. Transmit packets come out of getTxPacket as void*
 * buffers, and freeTxPacket and requeueTxPacket take the same type. Received packets are pushed in
 * with sendRxPacket or sendRxPacketWithJitter.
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

@Name("IDigitalChannel")
@Namespace("minovex::instavoip::ve")
@Platform(include = "ive_api_ve_channel_digital.h")
public class DigitalChannel extends AudioChannel {
    protected DigitalChannel() {
    }

    public static class Factory extends Pointer {
        public static DigitalChannel build(AudioChannel.Mode mode) {
            // Converts the Java Mode enum with toCpp and passes the native _Mode by reference to
            // the private native build.
            return build(mode.toCpp());
        }

        private static native DigitalChannel build(@ByRef AudioChannel._Mode mode);

        public static void destroy(AudioChannel audioChannel) {
            // Casts before delegating, so an AudioChannel that is not a DigitalChannel throws
            // ClassCastException.
            destroy((DigitalChannel) audioChannel);
        }
        // Drops the channel's listeners and callbacks once the native channel is gone.
        public static void destroy(DigitalChannel digitalChannel) {
            // Native destroy runs first, then AudioChannel.removeListeners runs on the same
            // wrapper object.
            _destroy(digitalChannel);
            AudioChannel.removeListeners(digitalChannel);
        }
        @Name("destroy") private static native void _destroy(DigitalChannel digitalChannel);
    }

    @Override
    public native String type();

    /**
     * Takes the same void* BytePointer type that getTxPacket returns.
     */
    public native void freeTxPacket(@Cast("void*") BytePointer packet);

    @Cast("void*")
    public native BytePointer getTxPacket(boolean blocking);

    @Override
    public native int getTxSignalStrengthDb();

    @Override
    public native int getTxToneGain();

    @Override
    public native int getTxVadVoiceThresholdDb();

    @Override
    public native int getVolumeRx();

    @Override
    public native int getVolumeTx();

    @Override
    public native int getRxSignalStrengthDb();

    @Override
    public native int getRxVadVoiceThresholdDb();

    @Override
    public native int getTxKeepAlivePacketCount();

    @Override
    public native int getTxKeepAlivePacketInterval();

    @Override
    public native boolean isRxMuted();

    @Override
    public native boolean isTxMuted();

    @Override
    public native boolean isRunning();

    @Override
    public native void muteRx(boolean mute);

    @Override
    public native void muteTx(boolean mute);

    @Override
    public native int packetRxSize();

    @Override
    public native int packetTxSize();

    @Override
    protected native void playTone(@ByRef VoiceEngine._Tone t) throws Exception;

    @Override
    public native void playTone(String file) throws Exception;

    @Override
    public native void queueBuffer(byte[] samples, int sampleCount, String name);
    @Override
    public native void queueFile(String path);

    /**
     * The raw queueing methods are protected and take the native _Codec by reference, so only
     * package code or subclasses pass codec values in native form.
     */
    @Override
    protected native void queueRawBuffer(byte[] samples, int size, @ByRef AudioCodecInfo._Codec codec);
    @Override
    protected native void queueRawFile(String path, @ByRef AudioCodecInfo._Codec codec);

    public native void requeueTxPacket(@Cast("void*") BytePointer packet);

    @Override
    @ByRef
    public native AudioCodecInfo rxCodec();

    /**
     * Only the array is passed, cast to void*, with no length argument, so this call gives the
     * native side no packet size.
     */
    public native void sendRxPacket(@Cast("void*") byte[] packet);
    public native void sendRxPacketWithJitter(@Cast("void*") byte[] packet, int jitter, int jitterMin, int jitterMax, int jitterDelay);

    @Override
    public native void setRxCodec(@ByRef AudioCodecInfo._Codec codec);
    @Override
    public native void setRxCodec(@ByRef AudioCodecInfo ai);

    @Override
    public native void setRxDtmfDetectThreshold(int ThresholdFrames);

    @Override
    public native void setRxVadVoiceThresholdDb(int rxVadVoiceThresholdDb);

    @Override
    public native void setTxCodec(@ByRef AudioCodecInfo._Codec codec);
    @Override
    public native void setTxCodec(@ByRef AudioCodecInfo codecInfo);

    @Override
    public native void setTxDtmfLevel(int level);
    @Override
    public native void setTxDtmfLevel(int level, int gapMilliseconds);

    @Override
    public native void setTxKeepAlivePacketCount(int txKeepAlivePacketCount);

    @Override
    public native void setTxKeepAlivePacketInterval(int txKeepAlivePacketInterval);

    @Override
    public native void setTxToneGain(int txToneGain);

    @Override
    public native void setTxVadVoiceThresholdDb(int txVadVoiceThresholdDb);

    @Override
    public native void setVolumeRx(int volume);

    @Override
    public native void setVolumeTx(int volume);

    @Override
    public native void stopTone() throws Exception;

    /**
     * f1 and duration are cast to unsigned int, so a negative Java value becomes a large unsigned
     * one; for example, -1 becomes 4294967295. level stays signed.
     */
    @Override
    public native void toneGeneratorStart(@Cast("unsigned int") int f1, int level, @Cast("unsigned int") int duration) throws Exception;
    /**
     * This is the two-frequency form: f2 is unsigned like f1 and duration, while level and toneGap
     * stay signed.
     */
    @Override
    public native void toneGeneratorStart(@Cast("unsigned int") int f1, int level, @Cast("unsigned int") int f2, int toneGap, @Cast("unsigned int") int duration) throws Exception;

    @Override
    public native void toneGeneratorStop() throws Exception;

    @Override
    @ByRef
    public native AudioCodecInfo txCodec();

    /**
     * The flag methods take the native _Flag by reference, so callers must pass a value that is
     * already in native form.
     */
    @Override
    protected native boolean isFlagSet(@ByRef AudioChannel._Flag f);

    @Override
    protected native void setFlag(@ByRef AudioChannel._Flag f);

    @Override
    @Name("operator==")
    public native boolean equals(AudioChannel channel);

    @Override
    protected native void clearFlag(@ByRef AudioChannel._Flag f);

    @Override
    @Name("setOnNamedEventListener")
    protected native void _setOnNamedEventListener(OnNamedEventCallback listener);

    @Override
    public native void addToNameServer(String name);

    @Override
    protected native void changeStreamMode(@ByRef AudioChannel._Mode mode);

    @Override
    @Name("setOnVadChangeListener")
    protected native void _setOnVadChangeListener(OnVadChangeCallback listener);

    /**
     * Bound to native startPlayer, which takes the playback callback, while stopPlayer takes none.
     */
    @Override
    @Name("startPlayer")
    protected native void _startPlayer(OnPlaybackEventCallback listener);

    @Override
    public native void stopPlayer();

    @Override
    public native void removeFromNameServer();
}
