/*
 * Declares a JavaCPP binding to the native IAndroidSystemChannelGroup, whose audio I/O is
 * implemented in the VoiceEngine_OpenSL library. The nested Factory loads that library when it is
 * first initialised. Its public build overloads turn the Java sampling-rate and echo-canceller
 * enums into their native forms and pass them to matching native overloads. Every interface method
 * is a native call on the object that build returns. destroy releases that object.
 */
package com.minovex.instavoip.ve.android;

import com.minovex.instavoip.VoiceEngine;
import com.minovex.instavoip.ve.AnalogChannel;
import com.minovex.instavoip.ve.AudioChannel;
import com.minovex.instavoip.ve.ISystemChannelGroup;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

/**
 * These annotations bind this class to the C++ type, its namespace and its header.
 */
@Name("IAndroidSystemChannelGroup")
@Namespace("minovex::instavoip")
@Platform(include = "ive_api_system_channel_group_android.h")
public class NativeSystemChannelGroup extends Pointer implements ISystemChannelGroup {
  /**
   * The static block runs when Factory is first initialised, so the library is loaded before any
   * native build or destroy call.
   */
  @Name("IAndroidSystemChannelGroup::Factory")
  public static class Factory extends Pointer {
    static {
      try {
        System.loadLibrary("VoiceEngine_OpenSL");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Each public overload converts both enums with toCpp and forwards its extra arguments
     * unchanged to the private native overload that has the same parameters.
     */
    public static NativeSystemChannelGroup build(
        VoiceEngine.SamplingRate samplingRate,
        AudioChannel.EchoCanceller echoCanceller
    ) {
      return build(samplingRate.toCpp(), echoCanceller.toCpp());
    }

    public static NativeSystemChannelGroup build(
        VoiceEngine.SamplingRate samplingRate,
        AudioChannel.EchoCanceller echoCanceller,
        int apiChannelMode
    ) {
      return build(samplingRate.toCpp(), echoCanceller.toCpp(), apiChannelMode);
    }

    public static NativeSystemChannelGroup build(
        VoiceEngine.SamplingRate samplingRate,
        AudioChannel.EchoCanceller echoCanceller,
        int apiChannelMode,
        int audioSource
    ) {
      return build(samplingRate.toCpp(), echoCanceller.toCpp(), apiChannelMode, audioSource);
    }

    public static NativeSystemChannelGroup build(
        VoiceEngine.SamplingRate samplingRate,
        AudioChannel.EchoCanceller echoCanceller,
        int apiChannelMode,
        int audioSource,
        int streamType
    ) {
      return build(samplingRate.toCpp(), echoCanceller.toCpp(), apiChannelMode, audioSource, streamType);
    }

    private static native NativeSystemChannelGroup build(
        @ByRef VoiceEngine._SamplingRate samplingRate,
        @ByRef AudioChannel._EchoCanceller echoCanceller
    );

    private static native NativeSystemChannelGroup build(
        @ByRef VoiceEngine._SamplingRate samplingRate,
        @ByRef AudioChannel._EchoCanceller echoCanceller,
        int apiChannelMode
    );

    private static native NativeSystemChannelGroup build(
        @ByRef VoiceEngine._SamplingRate samplingRate,
        @ByRef AudioChannel._EchoCanceller echoCanceller,
        int apiChannelMode,
        int audioSource
    );

    private static native NativeSystemChannelGroup build(
        @ByRef VoiceEngine._SamplingRate samplingRate,
        @ByRef AudioChannel._EchoCanceller echoCanceller,
        int apiChannelMode,
        int audioSource,
        int streamType
    );

    /**
     * Releases the native object that build created; the Java wrapper must not be used afterwards.
     */
    public static native void destroy(NativeSystemChannelGroup systemChannelGroup);

  }

  protected NativeSystemChannelGroup() {}

  // replicate C++ methods
  //////////////////////////////////////////

  @Override
  @ByRef
  public native AnalogChannel getMainChannel() throws Exception;

  @Override
  @ByRef
  public native AnalogChannel getOtherChannel(int id) throws Exception;

  @Override
  public native boolean isStarted();

  @Override
  public native void setMainChannelDestination(int destination);

  @Override
  public native void setOtherChannelDestination(int id, int destination) throws Exception;

  @Override
  public native void start() throws Exception;

  @Override
  public native void stop() throws Exception;

  /**
   * Same destination values as AndroidSystemChannelGroup.
   */
  public final int DEST_FRONT_LEFT = 0x01;
  public final int DEST_FRONT_RIGHT = 0x02;
  public final int DEST_BACK_LEFT = 0x04;
  public final int DEST_BACK_RIGHT = 0x08;
  public final int DEST_FRONT_CENTER = 0x10;
}
