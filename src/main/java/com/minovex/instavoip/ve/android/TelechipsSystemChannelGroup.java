package com.minovex.instavoip.ve.android;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;
import com.minovex.instavoip.VoiceEngine;
import com.minovex.instavoip.ve.AnalogChannel;
import com.minovex.instavoip.ve.AudioChannel;
import com.minovex.instavoip.ve.ISystemChannelGroup;

/**
 * JavaCPP peer for the native minovex::instavoip::ITelechipsSystemChannelGroup declared in
 * ive_api_system_channel_group_telechips.h. Every method is native, so calls go straight to the
 * C++ object this pointer wraps. The private constructor blocks direct construction, so instances
 * come only from TelechipsSystemChannelGroup.Factory.build and are handed back through its
 * destroy. Channel getters return references into that native object rather than new Java-owned
 * objects.
 */
@Platform(include = "ive_api_system_channel_group_telechips.h")
@Namespace("minovex::instavoip")
@Name("ITelechipsSystemChannelGroup")
public class TelechipsSystemChannelGroup extends Pointer implements ISystemChannelGroup {
	/**
	 * Prevent manual instantiation of this object.
	 */
	private TelechipsSystemChannelGroup() {}
	
	/**
	 * Configures playback buffer
	 * @param id Index of the buffer if you want to configure one of the alternate buffers
	 * @param bufferCount Number of buffers.
	 * @param bufferDuration Duration of buffers, in milliseconds
	 */
	public native void configurePlaybackBuffer(int id, int bufferCount, int bufferDuration);
	
	/**
	 * Configures recording buffer
	 * @param id Index of the buffer if you want to configure one of the alternate buffers
	 * @param bufferCount Number of buffers.
	 * @param bufferDuration Duration of buffers, in milliseconds
	 */
	public native void configureRecordingBuffer(int id, int bufferCount, int bufferDuration);
	
	/**
	 * Retrieves the main channel.
	 */
	public native @Override @ByRef AnalogChannel getMainChannel();
	
	/**
	 * Retrieves an "other" channel.
	 * @param id index of the channel to return.
	 * @return reference to the channel.
	 */
	public native @Override @ByRef AnalogChannel getOtherChannel(int id);
	
	/**
	 * Retrieves the thread id of the playing thread.
	 * @return The thread id of the playing thread.
	 */
	public native int getPlayThreadId();
	
	/**
	 * Retrieves the thread id of the recording thread.
	 * @return The thread id of the recording thread.
	 */
	public native int getRecordThreadId();
	
	/**
	 * Determines whether the system channel group is started.
	 */
	public native @Override boolean isStarted();
	
	/**
	 * Sets the main channel's destination to an "other" channel.
	 * @param id ID of the destination channel
	 */
	public native @Override void setMainChannelDestination(int id);
	
	/**
	 * Changes the minimum wakeup interval for the playback/recording thread.
	 * @param milliseconds Minimum timer interval in milliseconds.
	 */
	public native void setMinimumWakeupInterval(int milliseconds);
	
	/**
	 * Sets the other channel's destination to a different "other" channel.
	 * @param srcId ID of the source channel
	 * @param dstId ID of the destination channel
	 */
	public native @Override void setOtherChannelDestination(int srcId, int dstId);
	
	/**
	 * Starts up playing threads.
	 */
	public native @Override void start();
	
	/**
	 * Shuts down playing threads.
	 */
	public native @Override void stop();

	/**
	 * Static factory bound to the nested native ITelechipsSystemChannelGroup::Factory; loading this
	 * class loads the native library.
	 */
	@Name("ITelechipsSystemChannelGroup::Factory")
	public static class Factory extends Pointer {
	   // Loads the native Telechips voice engine library.
	   static {
	      try {
	         System.loadLibrary("VoiceEngine_Telechips");
	      } catch (Exception e) {
	         e.printStackTrace();
	      }

	   }

	   /**
	    * Public overloads convert the Java enums with toCpp, since the native build takes their C++
	    * counterparts by reference.
	    */
	   public static TelechipsSystemChannelGroup build(VoiceEngine.SamplingRate rate, AudioChannel.EchoCanceller echoCanceller) {
	      return build(rate.toCpp(), echoCanceller.toCpp());
	   }

	   public static TelechipsSystemChannelGroup build(VoiceEngine.SamplingRate rate, AudioChannel.EchoCanceller echoCanceller, int maxChannelCount) {
	      return build(rate.toCpp(), echoCanceller.toCpp(), maxChannelCount);
	   }

	   private static native TelechipsSystemChannelGroup build(@ByRef VoiceEngine._SamplingRate rate, @ByRef AudioChannel._EchoCanceller echoCanceller);

	   private static native TelechipsSystemChannelGroup build(@ByRef VoiceEngine._SamplingRate rate, @ByRef AudioChannel._EchoCanceller echoCanceller, int maxChannelCount);

	   /**
	    * Counterpart to build for releasing a group it created.
	    */
	   public static native void destroy(TelechipsSystemChannelGroup systemChannelGroup);
	}
}
