/*
 * Binds a Java class to the native IRtpAudioChannel through JavaCPP for unicast RTP audio. It
 * covers signal level and VAD thresholds, keep-alive packets, payload and jitter settings, SRTP
 * keys and the remote peer address. Nearly every method is a native call, and the Java side only
 * converts the TelEventMode and Codec enums into native wrappers with toCpp. Channels come from
 * the nested Factory, whose build overloads wrap the native constructors. Factory.destroy releases
 * the native channel before calling AudioChannel.removeListeners for it.
 */
package com.minovex.instavoip.ve;

import com.minovex.instavoip.VoiceEngine;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

@Name("IRtpAudioChannel")
@Namespace("minovex::instavoip::ve")
@Platform( include = { "ive_api_ve_channel_rtp_audio.h" } )
public class RtpAudioChannel extends AudioChannel {

    // -------
    // SUBS
    // -------

    @Name("TelEventMode")
    public static class _TelEventMode extends Pointer {
        /**
         * Thin wrapper over the native TelEventMode: valueOf(int) fetches the native value and
         * value() reads its integer back.
         */
        public native int value();
        public static native @ByRef @Const _TelEventMode valueOf(int i);
    }
    // Integers 0 to 3 mirror the native TelEventMode; this enum has no valueOf lookup, so
    // conversion runs only from Java to native through toCpp.
    public static enum TelEventMode {
        NONE(0),
        IN_BAND(1),
        OUT_OF_BAND(2),
        BOTH(3);

        /**
         * Each constant fetches its native counterpart once, when the enum class initializes.
         */
        private TelEventMode(int i) {  _value = _TelEventMode.valueOf(i); }
        private final _TelEventMode _value;
        public _TelEventMode toCpp() { return _value; }
        public int value() { return _value.value(); }
    }

    // ------------------------------------
    // Signal Level and VAD Configuration
    // ------------------------------------

    // Returns the inbound signal strength in dB.
    public native int getRxSignalStrengthDb();

    // Returns the outbound signal strength in dB.
    public native int getTxSignalStrengthDb();

    // Returns the threshold in dB to detect outbound speech using VAD.
    public native int getTxVadVoiceThresholdDb();

    // Returns the threshold in dB to detect inbound speech using VAD.
    public native int getRxVadVoiceThresholdDb();

    // Sets the threshold in dB to detect outbound speech using VAD.
    public native void setTxVadVoiceThresholdDb(int vadThreshold);

    // Sets the threshold in dB to detect inbound speech using VAD.
    public native void setRxVadVoiceThresholdDb(int vadThreshold);

    // ------------------------
    // KEEP-ALIVE PACKETS
    // ------------------------

    public native int getTxKeepAlivePacketCount();
    // Keep-alive count and interval pass to native code unchanged, with no check on the Java side.
    public native int getTxKeepAlivePacketInterval();

    public native void setTxKeepAlivePacketCount(int packetCount);
    public native void setTxKeepAlivePacketInterval(int packetInterval);

    // --------------------------
    // RTP PAYLOAD CONFIGURATION
    // --------------------------

    private native void setTelEventMode( @ByRef _TelEventMode mode );
    // A null mode throws NullPointerException at toCpp before the native setter runs.
    public void setTelEventMode( TelEventMode mode ) {
        setTelEventMode( mode.toCpp() );
    }

    public native void setTelEventPayload( int rtpPayload );
    public native void setPacketPayload( int rtpPayload );
    public native void setPacketRate( int rtpPayload );

    private native void setPacketPayloadMapping( @ByRef AudioCodecInfo._Codec f, int rtpPayload );
    // Converts the Java Codec enum to its native _Codec before forwarding, pairing that codec with
    // the given RTP payload number.
    public void setPacketPayloadMapping( @ByRef AudioCodecInfo.Codec f, int rtpPayload ) {
        setPacketPayloadMapping( f.toCpp(), rtpPayload );
    }

    public native void loadPacketPayloadDefaultMappings();
    public native void configureJitterBuffer( int delay, int thresh );
    // The unsigned casts let full-range values travel in signed Java types: an SSRC of 0xFFFFFFFF
    // is passed as -1, and a sequence of 40000 as (short) 40000 = -25536.
    public native void setInitialParameters( @Cast("unsigned int") int ssrc, @Cast("unsigned short") short sequence );

    // view RtpAudioChannel.Factory.build and .destroy

    // -------------------------
    // RTP AUDIO CHANNEL API
    // ------------------------

    public native void configureSrtpEncryptionOptions(boolean encryptRtp, boolean encryptRtcp, boolean replayProtection);
    // configureSrtpEncryptionOptions sets RTP encryption, RTCP encryption and replay protection in
    // one call; the calls below toggle SRTP or supply the local and peer SrtpNamedKey separately.
    public native void disableSrtpReplayProtection();
    public native void enableSrtp(boolean state);
    public native void setSrtpLocalKey(SrtpNamedKey key);
    public native void setSrtpPeerKey(SrtpNamedKey key);

    /// Enables RTP payload callbacks.
    public native void enableRtpPayloadCallbacks();

    /// Disables RTP payload callbacks.
    public native void disableRtpPayloadCallbacks();

    /// Get the peer RTP address of the remote client.
    public native String getPeerAddress();

    /// Get the current peer RTP port of the remote client.
    public native int getPeerRtpPort();

    /// Get the peer RTCP port of the remote client.
    public native int getPeerRtcpPort();

    /// Connect to the remote RTP peer over the network.
    public native void connect(String address,int port);
    // The three-argument form names the RTCP port explicitly; the two-argument form leaves it to
    // native code.
    public native void connect(String address,int port,int rtcpPort);

    public native boolean isMulticast();

    // -----------------------
    // BASE AUDIO CHANNEL API
    // -----------------------

    @Override @Name("setOnNamedEventListener") protected native void _setOnNamedEventListener(OnNamedEventCallback namedEventListener);
    // These protected hooks override AudioChannel's and are bound by @Name to the native setter
    // names, taking FunctionPointer callbacks.
    @Override @Name("setOnVadChangeListener") protected native void _setOnVadChangeListener(OnVadChangeCallback callback);
    @Override @Name("startPlayer") protected native void _startPlayer(OnPlaybackEventCallback callback);

    @Override public native void addToNameServer( String name );
    @Override public native void removeFromNameServer();

    @Override public native void muteRx(boolean active);
    @Override public native void muteTx(boolean active);
    @Override public native void setVolumeRx(int vol);
    @Override public native void setVolumeTx(int vol);
    @Override public native void setTxToneGain(int dB);

    @Override public native void playTone( String dtmf ) throws Exception;
    @Override protected native void playTone( @ByRef VoiceEngine._Tone tone ) throws Exception;

    @Override public native void stopTone() throws Exception;
    @Override public native void queueBuffer(byte[] buffer,int length,String format);
    @Override public native void queueFile(String path);
    @Override protected native void queueRawBuffer(byte[] buffer,int length, @ByRef AudioCodecInfo._Codec codec);
    @Override protected native void queueRawFile(String path, @ByRef AudioCodecInfo._Codec codec);

    // The unsigned int casts turn a negative Java frequency or duration into a large positive
    // native value; -1, for example, becomes 4294967295.
    @Override public native void toneGeneratorStart( @Cast("unsigned int") int freq1, int level1, @Cast("unsigned int") int millis1 ) throws Exception;
    @Override public native void toneGeneratorStart( @Cast("unsigned int") int freq1, int level1, @Cast("unsigned int") int millis1, int freq2, @Cast("unsigned int") int millis2 ) throws Exception;
    @Override public native void toneGeneratorStop() throws Exception;

    public native void startTxDtmf( char button );
    public native void stopTxDtmf();
    @Override public native void setTxDtmfLevel(int dB);
    @Override public native void setTxDtmfLevel(int dB, final int durationMillis);

    @Override public native void stopPlayer();

    @Override protected native void changeStreamMode(@ByRef _Mode mode);
    @Override protected native void setFlag(@ByRef _Flag flag);
    @Override protected native void clearFlag(@ByRef _Flag flag);
    @Override protected native boolean isFlagSet(@ByRef _Flag flag);

    @Override public native boolean isRunning();
    @Override public native boolean isRxMuted();
    @Override public native boolean isTxMuted();
    @Override public native int getVolumeRx();
    @Override public native int getVolumeTx();
    @Override public native int getTxToneGain();

    @Override public native @ByRef AudioCodecInfo rxCodec();
    @Override public native @ByRef AudioCodecInfo txCodec();
    @Override public native void setRxCodec(@ByRef AudioCodecInfo f);
    @Override public native void setTxCodec(@ByRef AudioCodecInfo f);
    @Override public native void setRxCodec(@ByRef AudioCodecInfo._Codec f);
    @Override public native void setTxCodec(@ByRef AudioCodecInfo._Codec f);

    @Override public native int packetRxSize();
    @Override public native int packetTxSize();
    @Override public native void setRxDtmfDetectThreshold(int level);

    @Override public native String type();

    // ---------
    // OPERATOR
    // ---------

    @Override @Name("operator==") public native boolean equals( AudioChannel channel );

    // ------------
    // CONSTRUCTOR
    // ------------

    protected RtpAudioChannel() {}

    // -------
    // FACTORY
    // -------

    public static class Factory extends Pointer {
        /**
         * Converts the Java Mode with toCpp and calls the private native build; the rtcpPort
         * overload fixes the RTCP port at construction, as the three-argument connect does.
         */
        public static RtpAudioChannel build( AudioChannel.Mode mode, String address, int port ) {
            return build( mode.toCpp(), address, port );
        }
        public static RtpAudioChannel build( AudioChannel.Mode mode, String address, int port, int rtcpPort ) {
            return build( mode.toCpp(), address, port, rtcpPort );
        }
        private static native RtpAudioChannel build( @ByRef AudioChannel._Mode mode, String address, int port );
        private static native RtpAudioChannel build( @ByRef AudioChannel._Mode mode, String address, int port, int rtcpPort );

        /**
         * Casts to RtpAudioChannel, so any other AudioChannel type throws ClassCastException
         * before anything is destroyed.
         */
        public static void destroy( AudioChannel channel ) {
            destroy( (RtpAudioChannel) channel );
        }
        // Drops the channel's listeners and callbacks once the native channel is gone.
        public static void destroy( RtpAudioChannel channel ) {
            // This class keeps no static callback maps, so only the native destroy and
            // AudioChannel.removeListeners run, in that order.
            _destroy( channel );
            AudioChannel.removeListeners( channel );
        }
        @Name("destroy") private static native void _destroy( RtpAudioChannel channel );
    }

}
