/*
 * Wraps the native RtpAudioIntercept singleton, reached through instance(), which hands raw RTP
 * buffers for sending and receiving to Java code. Each setter stores the user listener on the Java
 * object, creates a new FunctionPointer bridge and registers it natively. When native code fires,
 * the bridge forwards the channel id, buffer and byte length to the listener stored at that
 * moment.
 */
package com.minovex.instavoip.ve;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.FunctionPointer;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

@Name("RtpAudioIntercept")
@Namespace("minovex::instavoip::ve")
@Platform( include = { "ive_api_ve_channel_rtp_audio_intercept.h" } )
public class RtpAudioIntercept extends Pointer {

    // Read by the bridge at every callback; a null listener makes the bridge ignore the event.
    private OnRtpRecvEventListener _recvListener;
    private OnRtpSendEventListener _sendListener;
    // Hold the bridges registered last, so they stay alive while native code may call them.
    private static OnRtpRecvEventCallback _recvBridge;
    private static OnRtpSendEventCallback _sendBridge;

    protected class OnRtpRecvEventCallback extends FunctionPointer {
        protected OnRtpRecvEventCallback()  { allocate(); }
        private native void allocate();
        protected native void call(int channelId,BytePointer buffer,int length);
    }
    protected class OnRtpRecvEventJniListener extends OnRtpRecvEventCallback {
        protected OnRtpRecvEventJniListener() { super(); }
        /**
         * Runs on the native callback thread; the listener gets native memory as a BytePointer
         * plus its length rather than a Java array, and no copy is made here.
         */
        protected void call(int channelId, BytePointer buffer, int length) {
            if(_recvListener != null)
                _recvListener.OnRtpRecvEvent(channelId,buffer,length);
        }
    }
    public static abstract class OnRtpRecvEventListener {
        public abstract void OnRtpRecvEvent(int channelId, BytePointer buffer, int length);
    }

    protected class OnRtpSendEventCallback extends FunctionPointer {
        protected OnRtpSendEventCallback()  { allocate(); }
        private native void allocate();
        protected native void call(int channelId,BytePointer buffer,int length);
    }
    protected class OnRtpSendEventJniListener extends OnRtpSendEventCallback {
        protected OnRtpSendEventJniListener() { super(); }
        protected void call(int channelId, BytePointer buffer, int length) {
            if(_sendListener != null)
                _sendListener.OnRtpSendEvent(channelId,buffer,length);
        }
    }
    public static abstract class OnRtpSendEventListener {
        public abstract void OnRtpSendEvent(int channelId, BytePointer buffer, int length);
    }

    // Static native accessor returning the C++ object by reference; the protected constructor
    // allocates no native object.
    public native @ByRef static RtpAudioIntercept instance();

    @Name("setOnRtpRecvEventListener") private native void _setOnRtpRecvEventListener(OnRtpRecvEventCallback listener);
    // The listener is stored before the bridge is created and registered, so the first callback
    // already sees it; the static field then holds the new bridge in place of the previous one.
    public void setOnRtpRecvEventListener(OnRtpRecvEventListener listener) {
        _recvListener = listener;
        _recvBridge = new OnRtpRecvEventJniListener();
        _setOnRtpRecvEventListener(_recvBridge);
    }

    @Name("setOnRtpSendEventListener") private native void _setOnRtpSendEventListener(OnRtpSendEventCallback listener);
    public void setOnRtpSendEventListener(OnRtpSendEventListener listener) {
        _sendListener = listener;
        _sendBridge = new OnRtpSendEventJniListener();
        _setOnRtpSendEventListener(_sendBridge);
    }

    public native void registerCallbacks();

    protected RtpAudioIntercept() {}

    public native void sendEncryptedBuffer(BytePointer buffer, int length);
    public native void recvDecryptedBuffer(BytePointer buffer, int length);

}
