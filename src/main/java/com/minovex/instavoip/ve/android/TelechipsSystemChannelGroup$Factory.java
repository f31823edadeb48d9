package com.minovex.instavoip.ve.android;

import com.googlecode.javacpp.Pointer;
import com.googlecode.javacpp.annotation.ByRef;
import com.googlecode.javacpp.annotation.Name;
import com.minovex.instavoip.VoiceEngine$SamplingRate;
import com.minovex.instavoip.VoiceEngine$_SamplingRate;
import com.minovex.instavoip.ve.AudioChannel$EchoCanceller;
import com.minovex.instavoip.ve.AudioChannel$_EchoCanceller;

/**
 * Static factory bound to the nested native ITelechipsSystemChannelGroup::Factory; loading this
 * class loads the native library.
 */
@Name("ITelechipsSystemChannelGroup::Factory")
public class TelechipsSystemChannelGroup$Factory extends Pointer {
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
   public static TelechipsSystemChannelGroup build(VoiceEngine$SamplingRate rate, AudioChannel$EchoCanceller echoCanceller) {
      return build(rate.toCpp(), echoCanceller.toCpp());
   }

   public static TelechipsSystemChannelGroup build(VoiceEngine$SamplingRate rate, AudioChannel$EchoCanceller echoCanceller, int maxChannelCount) {
      return build(rate.toCpp(), echoCanceller.toCpp(), maxChannelCount);
   }

   private static native TelechipsSystemChannelGroup build(@ByRef VoiceEngine$_SamplingRate rate, @ByRef AudioChannel$_EchoCanceller echoCanceller);

   private static native TelechipsSystemChannelGroup build(@ByRef VoiceEngine$_SamplingRate rate, @ByRef AudioChannel$_EchoCanceller echoCanceller, int maxChannelCount);

   /**
    * Counterpart to build for releasing a group it created.
    */
   public static native void destroy(TelechipsSystemChannelGroup systemChannelGroup);
}
