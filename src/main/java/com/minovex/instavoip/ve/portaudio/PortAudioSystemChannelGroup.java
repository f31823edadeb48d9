/*
 * Binds a Java handle to a native PortAudio-backed channel group through JavaCPP, so each native
 * method runs on the C++ object this Pointer addresses. Groups are made by Factory.build, which
 * turns the Java sampling-rate and echo-canceller enums into their native wrappers with toCpp
 * before the native build runs, and Factory.destroy releases them. Factory also offers static
 * native calls to count devices, read default device ids and fetch a DeviceInfo by ordinal, plus
 * subsystem set-up and tear-down. The DEST_ and USE_ constants are plain ints that the setters
 * pass to native code unchanged.
 */
package com.minovex.instavoip.ve.portaudio;

import com.minovex.instavoip.VoiceEngine;
import com.minovex.instavoip.ve.AnalogChannel;
import com.minovex.instavoip.ve.AudioChannel;
import com.minovex.instavoip.ve.ISystemChannelGroup;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

@Name("IPortAudioSystemChannelGroup")
@Namespace("minovex::instavoip")
@Platform(include = "ive_api_system_channel_group_portaudio.h")
public class PortAudioSystemChannelGroup extends Pointer implements ISystemChannelGroup {
    /**
     * Each DEST_ value is a distinct single bit, so several can be OR'd into one flags int:
     * FRONT_LEFT | FRONT_RIGHT gives 0x0003, and adding BACK_LEFT gives 0x0007.
     */
    public static final int DEST_BACK_LEFT = 0x0004;
    public static final int DEST_BACK_RIGHT = 0x0008;
    public static final int DEST_FRONT_CENTER = 0x0010;
    public static final int DEST_FRONT_LEFT = 0x0001;
    public static final int DEST_FRONT_RIGHT = 0x0002;
    /**
     * Both sentinels are negative, so neither can equal any OR of the positive DEST_ bits.
     */
    public static final int USE_DEFAULT = -1;
    public static final int USE_NONE = -2;

    /**
     * Protected and empty, so only subclasses and this package can create a group in Java; the
     * group handles used here come from Factory.build.
     */
    protected PortAudioSystemChannelGroup() {}
    @Override
    public native @ByRef AnalogChannel getMainChannel() throws Exception;
    @Override
    public native @ByRef AnalogChannel getOtherChannel(int tag) throws Exception;
    @Override
    public native boolean isStarted();
    public native void setInputDeviceId(int value) throws Exception;
    public native void setInputOptional(int sourceFlagsId) throws Exception;
    @Override
    public native void setMainChannelDestination(int destinationFlagsId);
    @Override
    public native void setOtherChannelDestination(int destinationFlagsId, int tag) throws Exception;
    public native void setOutputDeviceId(int value) throws Exception;
    public native void setOutputOptional(int destinationFlagsId) throws Exception;
    @Override
    public native void start() throws Exception;
    @Override
    public native void stop() throws Exception;

    public static class Factory extends Pointer {
        /**
         * Converts both enums with toCpp and forwards to the private native overload that takes no
         * host API index.
         */
        public static PortAudioSystemChannelGroup build(final VoiceEngine.SamplingRate sampleRate, final AudioChannel.EchoCanceller echoCancellerMode) throws Exception {
            return build(sampleRate.toCpp(), echoCancellerMode.toCpp());
        }
        /**
         * Same conversion as the two-argument overload, but defaultPaHostApiIndex goes through
         * unchanged to the native build.
         */
        public static PortAudioSystemChannelGroup build(final VoiceEngine.SamplingRate sampleRate, final AudioChannel.EchoCanceller echoCancellerMode, int defaultPaHostApiIndex) throws Exception {
            return build(sampleRate.toCpp(), echoCancellerMode.toCpp(), defaultPaHostApiIndex);
        }
        private static native PortAudioSystemChannelGroup build(final @ByRef VoiceEngine._SamplingRate sampleRateCpp, final @ByRef AudioChannel._EchoCanceller echoCancellerModeCpp) throws Exception;
        private static native PortAudioSystemChannelGroup build(final @ByRef VoiceEngine._SamplingRate sampleRateCpp, final @ByRef AudioChannel._EchoCanceller echoCancellerModeCpp, final int paHostApiIndex) throws Exception;
        public static native void destroy(PortAudioSystemChannelGroup channelGroup);
        public static native void destroySubsystem() throws Exception;
        public static native int getDefaultInputDeviceId();
        public static native int getDefaultOutputDeviceId();
        public static native int getDeviceCount();
        /**
         * Hands back a const native reference wrapped in a DeviceInfo; Java does not check
         * ordinal, so any rejection comes from the native side as an Exception.
         */
        public static native @Const @ByRef DeviceInfo getDeviceInfo(final int ordinal) throws Exception;
        public static native void initSubsystem() throws Exception;
    }

    /**
     * Read-only view of one device as the native side reports it; each accessor is a native call
     * on the referenced object.
     */
    @Name("IDeviceInfo")
    public class DeviceInfo extends Pointer {
        public native int defaultSamplingRate();
        public native String deviceName();
        public native String hostApiName();
        public native int maxInputChannels();
        public native int maxOutputChannels();
    }
}
