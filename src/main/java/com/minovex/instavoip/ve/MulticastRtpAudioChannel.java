/*
 * Binds a Java class to the native IMulticastRtpAudioChannel through JavaCPP, so nearly every
 * method is a native call into the C++ channel, and the Java side adds only enum conversion and
 * event dispatch. Channels are created and torn down through the nested Factory, whose public
 * overloads turn Java enums into their native wrappers before calling the native build or destroy.
 * Multicast events flow from native code into an OnMulticastEventJniListener bridge. The bridge
 * looks up the user's OnMulticastEventListener for that channel in a static map shared by all
 * instances. Registration fills that map and a parallel bridge map under one lock, and
 * Factory.destroy clears both after the native channel is destroyed.
 */
package com.minovex.instavoip.ve;

import com.minovex.instavoip.VoiceEngine;

import java.util.HashMap;

import org.bytedeco.javacpp.FunctionPointer;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

@Name("IMulticastRtpAudioChannel")
@Namespace("minovex::instavoip::ve")
@Platform( include = { "ive_api_ve_channel_multicast_rtp_audio.h" } )
public class MulticastRtpAudioChannel extends AudioChannel {

    // ---------------
    // STATIC CACHES
    // ----------------

    private static HashMap<MulticastRtpAudioChannel,OnMulticastEventListener> _eventListenerList =
            new HashMap<MulticastRtpAudioChannel,OnMulticastEventListener>();

    // Keeps each registered callback bridge reachable while native code may invoke it.
    // Guarded by the _eventListenerList lock.
    private static HashMap<MulticastRtpAudioChannel,OnMulticastEventCallback> _eventCallbackList =
            new HashMap<MulticastRtpAudioChannel,OnMulticastEventCallback>();

    // -----------
    // STRUCTURES
    // -----------

    @Name("IMulticastEvent")
    public class MulticastEvent extends Pointer {
        /**
         * MulticastEvent wraps the native IMulticastEvent that native code passes to the bridge;
         * every accessor below is a native call that reads from that object.
         */
        public native MulticastRtpAudioChannel channel(); // Instance of the MulticastRtpAudioChannel whose event listener fired
        @Name("address")  public native String getIPAddress(); // IP address of the peer
        public native int port(); // Port of the peer

        @Name("type")  public native @ByRef @Const _MulticastEventType _type(); // MulticastEventType of event.
        /**
         * Matches the native value against every MulticastEventType constant; a value with no
         * match, such as 9, comes back as NONE rather than throwing.
         */
        public MulticastEventType type() { return MulticastEventType.valueOf( this._type() ); }

        public native void destroy();
    }

    // -----------
    // CALLBACKS
    // -----------

    private class OnMulticastEventCallback extends FunctionPointer {
        /**
         * allocate() has JavaCPP create the native function pointer that forwards to call();
         * without it the object has no native address to hand to the native listener setter.
         */
        protected OnMulticastEventCallback()  { allocate(); }
        private native void allocate();
        /**
         * Declared native so JavaCPP generates the native-to-Java thunk; the subclass below
         * overrides it with the Java body that runs when native code fires the callback.
         */
        protected native void call(MulticastRtpAudioChannel channel, MulticastEvent event);
    }

    public class OnMulticastEventJniListener extends OnMulticastEventCallback {
        public OnMulticastEventJniListener() { super(); }

        /**
         * Finds the listener by the channel argument from native code, not by the enclosing
         * instance, so a bridge delivers events for whichever channel native code names. The lock
         * covers only the lookup, and the user listener runs after it is released, so threads
         * registering or destroying channels are not held up meanwhile. A destroyed or
         * never-registered channel maps to null, and the event is dropped.
         */
        protected void call(MulticastRtpAudioChannel channel, MulticastEvent event) {
            // Forward the callback event to your own event listener
            // We are in the JNI Thread at this point, so some care needs to be taken when
            // implementing your callback here.
            OnMulticastEventListener l;
            synchronized (_eventListenerList) {
                l = _eventListenerList.get(channel);
            }
            if(l != null)
                l.OnMulticastEvent(channel, event);
        }
    }

    // ----------------
    // EVENT LISTENERS
    // ----------------

    public abstract static class OnMulticastEventListener {
        /**
         * Called synchronously on the native callback thread with the channel and the native
         * event, so slow work here delays that thread.
         */
        public abstract void OnMulticastEvent(MulticastRtpAudioChannel channel, MulticastEvent event);
    }

    // ---------------------
    // ENUMERATION WRAPPERS
    // ---------------------

    @Name("MulticastDefaultStreamAction")
    public static class _MulticastDefaultStreamAction extends Pointer {
        /**
         * Thin wrapper over the native MulticastDefaultStreamAction: valueOf(int) asks native code
         * for the value, and value() reads its integer back.
         */
        public native int value();
        public static native @ByRef @Const _MulticastDefaultStreamAction valueOf(int i);
    }
    public static enum MulticastDefaultStreamAction {
        ACCEPT_ALL(0),
        REJECT_ALL(1);

        /**
         * Each constant fetches its native counterpart once, when the enum class initializes, and
         * keeps it in _value; toCpp hands that same object to native setters.
         */
        private MulticastDefaultStreamAction(int i) {  _value = _MulticastDefaultStreamAction.valueOf(i); }
        private final _MulticastDefaultStreamAction _value;
        public _MulticastDefaultStreamAction toCpp() { return _value; }
        public int value() { return _value.value(); }
        /**
         * Linear search over both constants, comparing against value(), the integer native code
         * reports; any other integer, for example 5, falls back to ACCEPT_ALL.
         */
        public static MulticastDefaultStreamAction valueOf(int i) {
            for (MulticastDefaultStreamAction e : values()) {
                if (e.value() == i) return e;
            } return ACCEPT_ALL;
        }
        /**
         * Same search keyed by a native wrapper, with the same ACCEPT_ALL fallback.
         */
        public static MulticastDefaultStreamAction valueOf(_MulticastDefaultStreamAction i) {
            for (MulticastDefaultStreamAction e : values()) {
                if (e.value() == i.value()) return e;
            } return ACCEPT_ALL;
        }
    }

    @Name("MulticastEventType")
    public static class _MulticastEventType extends Pointer {
        public native int value();
        public static native @ByRef @Const _MulticastEventType valueOf(int i);
    }
    // Integers 0 to 6 mirror the native MulticastEventType; the valueOf lookups map any unlisted
    // integer to NONE.
    public static enum MulticastEventType {
        NONE(0),
        NEW(1),
        EXPIRED(2),
        RENEWED(3),
        ENDED(4),
        FULL(5),
        ERROR_OCCURRED(6);

        private MulticastEventType(int i) {  _value = _MulticastEventType.valueOf(i); }
        private final _MulticastEventType _value;
        public _MulticastEventType toCpp() { return _value; }
        public int value() { return _value.value(); }
        public static MulticastEventType valueOf(int i) {
            for (MulticastEventType e : values()) {
                if (e.value() == i) return e;
            } return NONE;
        }
        /**
         * Used by MulticastEvent.type(); a native value 4, for example, matches ENDED on the fifth
         * iteration.
         */
        public static MulticastEventType valueOf(_MulticastEventType i) {
            for (MulticastEventType e : values()) {
                if (e.value() == i.value()) return e;
            } return NONE;
        }
    }

    // -----------------------
    // MULTICAST-SPECIFIC API
    // -----------------------

    private native void setNewStreamDefaultAction( @ByRef _MulticastDefaultStreamAction action );
    // Converts the Java enum to its native wrapper and forwards it; a null action throws
    // NullPointerException at toCpp before any native call.
    public void setNewStreamDefaultAction( MulticastDefaultStreamAction action ) {
        setNewStreamDefaultAction( action.toCpp() );
    }

    @Name("setOnMulticastEventListener") private native void _setOnMulticastEventListener(OnMulticastEventCallback listener);
    // Each call allocates a fresh bridge and replaces any listener and bridge already stored for
    // this channel, so only the latest registration receives events. Both maps are filled before
    // the native setter runs, so an event fired as soon as registration completes already finds
    // the listener. Passing null stores a null listener, which makes the bridge drop events.
    public void setOnMulticastEventListener(OnMulticastEventListener listener) {
        OnMulticastEventJniListener bridge = new OnMulticastEventJniListener();
        synchronized (_eventListenerList) {
            _eventListenerList.put(this,listener);
            _eventCallbackList.put(this,bridge);
        }
        _setOnMulticastEventListener(bridge);
    }

    // Peers are keyed by address and port; allowPeer and acceptPeer also take the local port to
    // use for that peer.
    public native void allowPeer( String address, int port, int localDefaultPort );
    public native void blockPeer( String address, int port );

    public native void removePeer( String address, int port );
    public native void acceptPeer( String address, int port, int localDefaultPort );
    public native void rejectPeer( String address, int port );
    public native void removeAllPeers();

    public native void setBackgroundListenEnabled(boolean state);
    public native void setPriority(int id);
    public native void setPacketPayload( int rtpPayload );
    public native void setPacketRate( int rtpPayload );

    private native void setPacketPayloadMapping( @ByRef AudioCodecInfo._Codec f, int rtpPayload );
    // Converts the Java Codec enum to its native _Codec with toCpp, so callers never handle the
    // native wrapper.
    public void setPacketPayloadMapping( @ByRef AudioCodecInfo.Codec f, int rtpPayload ) {
        setPacketPayloadMapping( f.toCpp(), rtpPayload );
    }

    public native void loadPacketPayloadDefaultMappings(); // MULTICAST
    public native void configureJitterBuffer( int delay, int thresh );
    // Java has no unsigned types, so an SSRC above 2147483647 is passed as its negative int bit
    // pattern, for example 0xFFFFFFFF as -1. A sequence of 40000 is passed as (short) 40000 =
    // -25536, and the casts restore the unsigned values on the native side.
    public native void setInitialParameters( @Cast("unsigned int") int ssrc, @Cast("unsigned short") short sequence );

    // view MulticastRtpAudioChannel.Factory.build and .destroy

    // -------------------------
    // RTP AUDIO CHANNEL API
    // ------------------------

    /// Sets how telephone events (DTMF) are carried: none, in-band, out-of-band or both.
    private native void setTelEventMode( @ByRef RtpAudioChannel._TelEventMode mode );
    // Uses the TelEventMode enum declared in RtpAudioChannel, converted with toCpp.
    public void setTelEventMode( RtpAudioChannel.TelEventMode mode ) {
        setTelEventMode( mode.toCpp() );
    }

    public native void setTelEventPayload( int rtpPayload );

    // -----------------------
    // BASE AUDIO CHANNEL API
    // -----------------------

    @Override @Name("setOnNamedEventListener") protected native void _setOnNamedEventListener(OnNamedEventCallback namedEventListener);
    // These protected hooks override AudioChannel's and are bound by @Name to the native setter
    // names; each takes a FunctionPointer callback rather than a Java listener.
    @Override @Name("setOnVadChangeListener") protected native void _setOnVadChangeListener(OnVadChangeCallback callback);
    @Override @Name("startPlayer") protected native void _startPlayer(OnPlaybackEventCallback callback);

    @Override public native void addToNameServer( String name );
    @Override public native void removeFromNameServer();

    @Override public native void muteRx(boolean active);
    @Override public native void muteTx(boolean active);
    @Override public native void setVolumeRx(int vol);
    @Override public native void setVolumeTx(int vol);
    @Override public native void setTxToneGain(int dB);

    // The String overload takes DTMF characters; the protected overload takes a native Tone
    // wrapper by reference.
    @Override public native void playTone( String dtmf ) throws Exception;
    @Override protected native void playTone( @ByRef VoiceEngine._Tone tone ) throws Exception;

    @Override public native void stopTone() throws Exception;
    @Override public native void queueBuffer(byte[] buffer,int length,String format);
    @Override public native void queueFile(String path);
    @Override protected native void queueRawBuffer(byte[] buffer,int length, @ByRef AudioCodecInfo._Codec codec);
    @Override protected native void queueRawFile(String path, @ByRef AudioCodecInfo._Codec codec);

    // freq1 and millis1 are cast to unsigned int, so a negative Java value reaches native code as
    // a large positive one; -1, for example, becomes 4294967295.
    @Override public native void toneGeneratorStart( @Cast("unsigned int") int freq1, int level1, @Cast("unsigned int") int millis1 ) throws Exception;
    @Override public native void toneGeneratorStart( @Cast("unsigned int") int freq1, int level1, @Cast("unsigned int") int millis1, int freq2, @Cast("unsigned int") int millis2 ) throws Exception;
    @Override public native void toneGeneratorStop() throws Exception;

    public native void startTxDtmf( char button );
    public native void stopTxDtmf();
    @Override public native void setTxDtmfLevel(int dB);
    @Override public native void setTxDtmfLevel(int dB, final int durationMillis);

    @Override public native void stopPlayer();

    // These protected primitives take native wrappers of AudioChannel's Mode and Flag types by
    // reference.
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

    protected MulticastRtpAudioChannel() {}

    // -------
    // FACTORY
    // -------

    public static class Factory extends Pointer {
        /**
         * Each public build converts the Java Mode to its native wrapper and calls the matching
         * private native overload, which returns the wrapped native channel. The two address forms
         * differ in parameter order: (address, port, localInterface, localDefaultPort) versus
         * (address, localInterface, port). Java therefore picks the overload by argument types,
         * and the ttl variants add a final int.
         */
        public static MulticastRtpAudioChannel build( AudioChannel.Mode mode, String address, int port, String localInterface, int localDefaultPort ) {
            return build( mode.toCpp(), address, port, localInterface, localDefaultPort );
        }
        public static MulticastRtpAudioChannel build( AudioChannel.Mode mode, String address, int port, String localInterface, int localDefaultPort, int ttl ) {
            return build( mode.toCpp(), address, port, localInterface, localDefaultPort, ttl );
        }
        public static MulticastRtpAudioChannel build( AudioChannel.Mode mode, String address, String localInterface, int port ) {
            return build( mode.toCpp(), address, localInterface, port );
        }
        public static MulticastRtpAudioChannel build( AudioChannel.Mode mode, String address, String localInterface, int port, int ttl ) {
            return build( mode.toCpp(), address, localInterface, port, ttl );
        }
        private static native MulticastRtpAudioChannel build( @ByRef AudioChannel._Mode mode, String address, int port, String localInterface, int localDefaultPort );
        private static native MulticastRtpAudioChannel build( @ByRef AudioChannel._Mode mode, String address, int port, String localInterface, int localDefaultPort, int ttl );
        private static native MulticastRtpAudioChannel build( @ByRef AudioChannel._Mode mode, String address, String localInterface, int port );
        private static native MulticastRtpAudioChannel build( @ByRef AudioChannel._Mode mode, String address, String localInterface, int port, int ttl );

        /**
         * Casts to MulticastRtpAudioChannel, so passing any other AudioChannel type throws
         * ClassCastException before anything is destroyed.
         */
        public static void destroy( AudioChannel channel ) {
            destroy( (MulticastRtpAudioChannel) channel );
        }
        // Drops the channel's listeners and callbacks once the native channel is gone.
        public static void destroy( MulticastRtpAudioChannel channel ) {
            // The native destroy runs before the map entries are removed, so the bridge stays
            // referenced until the native channel can no longer call it; removing it first would
            // let the bridge be collected while a callback might still arrive.
            _destroy( channel );
            synchronized (_eventListenerList) {
                _eventListenerList.remove(channel);
                _eventCallbackList.remove(channel);
            }
            AudioChannel.removeListeners( channel );
        }
        @Name("destroy") private static native void _destroy( MulticastRtpAudioChannel channel );
    }

}
