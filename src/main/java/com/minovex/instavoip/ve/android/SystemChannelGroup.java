/*
 * Builds an ISystemChannelGroup through one of two implementations, chosen by the driver argument:
 * the native OpenSL ES group or the Java AudioRecord/AudioTrack group. The audio source and stream
 * type are normalised for that driver before construction. The driver chosen is stored in a static
 * field, and destroy uses that field to decide how to cast and release its argument. destroy
 * therefore matches the driver of the most recent build, and selectedDriver starts at JNI_DRIVER.
 */
package com.minovex.instavoip.ve.android;

import android.media.AudioManager;
import android.media.MediaRecorder.AudioSource;
import android.util.Log;

import com.minovex.instavoip.VoiceEngine;
import com.minovex.instavoip.ve.AudioChannel;
import com.minovex.instavoip.ve.ISystemChannelGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SystemChannelGroup implements ISystemChannelGroup {

  public static class Factory  {

    public static ISystemChannelGroup build(
        int driver,
        VoiceEngine.SamplingRate samplingRate,
        AudioChannel.EchoCanceller echoCanceller) throws Exception
    {
      // Fills in channel mode 0, audio source 0 and stream type 0.
      return build(driver, samplingRate,	echoCanceller, 0);
    }

    public static ISystemChannelGroup build(
        int driver,
        VoiceEngine.SamplingRate samplingRate,
        AudioChannel.EchoCanceller echoCanceller,
        int apiChannelMode
    ) throws Exception {
      return build(driver, samplingRate, echoCanceller, apiChannelMode, 0, 0);
    }

    /**
     * Takes the source and stream type without a channel mode, which is filled in as 0.
     */
    public static ISystemChannelGroup build(
        int driver,
        VoiceEngine.SamplingRate samplingRate,
        AudioChannel.EchoCanceller echoCanceller,
        int audioSource,
        int streamType
    ) throws Exception {
      return build(driver, samplingRate, echoCanceller, 0, audioSource, streamType);
    }

    public static ISystemChannelGroup build(
        int driver,
        VoiceEngine.SamplingRate samplingRate,
        AudioChannel.EchoCanceller echoCanceller,
        int apiChannelMode,
        int audioSource,
        int streamType
    ) throws Exception {

      // Validation runs before the driver branch; for OpenSL ES the source comes back as a
      // recording preset, not an AudioSource value.
      audioSource = validateAudioSource(audioSource, driver);
      streamType = validateStreamType(streamType, driver);

      // Any driver value other than OPENSL_DRIVER takes the JNI path.
      if (driver == OPENSL_DRIVER) {
        selectedDriver = OPENSL_DRIVER;
        Log.i("InstaVoIP", "AUDIO: SystemChannelGroup using OpenSL ES driver");
        return NativeSystemChannelGroup.Factory.build(
            samplingRate, echoCanceller, apiChannelMode, audioSource, streamType);
      }
      else {
        selectedDriver = JNI_DRIVER;
        Log.i("InstaVoIP", "AUDIO: SystemChannelGroup using JNI driver");
        return new AndroidSystemChannelGroup(
            samplingRate, echoCanceller, apiChannelMode, audioSource, streamType);
      }

    }

    /**
     * The cast follows selectedDriver, not the runtime type of the argument; a group built with a
     * different driver than the last build makes the cast throw ClassCastException.
     */
    public static void destroy(ISystemChannelGroup systemChannelGroup) {

      if (selectedDriver == JNI_DRIVER) {
        AndroidSystemChannelGroup jniSystemChannelGroup = (AndroidSystemChannelGroup) systemChannelGroup;
        jniSystemChannelGroup.destroy();
      }
      else {
        NativeSystemChannelGroup openSLSystemChannelGroup = (NativeSystemChannelGroup) systemChannelGroup;
        NativeSystemChannelGroup.Factory.destroy(openSLSystemChannelGroup);
      }

    }

    /**
     * For the JNI driver, sources 0 to 7 pass through and anything else becomes DEFAULT. For
     * OpenSL ES, four sources map to presets and all others fall back to the generic preset:
     * VOICE_COMMUNICATION (7) gives 4, while MIC (1) gives 1.
     */
    private static int validateAudioSource(int audioSource, int driver) {
      int validAudioSource;
      if (driver != OPENSL_DRIVER) {
        List<Integer> validAudioSources = new ArrayList<Integer>();
        validAudioSources.addAll(Arrays.asList(
            /* AudioSource.DEFAULT */ 0,
            /* AudioSource.MIC */ 1,
            /* AudioSource.VOICE_UPLINK */ 2,
            /* AudioSource.VOICE_DOWNLINK */ 3,
            /* AudioSource.VOICE_CALL */ 4,
            /* AudioSource.CAMCORDER */ 5,
            /* AudioSource.VOICE_RECOGNITION */ 6,
            /* AudioSource.VOICE_COMMUNICATION */ 7));
        validAudioSource = validAudioSources.contains(audioSource) ? audioSource : AudioSource.DEFAULT;
      } else {
        Map<Integer, Integer> validAudioSourcesMap = new HashMap<Integer, Integer>();
        validAudioSourcesMap.put(AudioSource.DEFAULT, SL_ANDROID_RECORDING_PRESET_GENERIC);
        validAudioSourcesMap.put(AudioSource.CAMCORDER, SL_ANDROID_RECORDING_PRESET_CAMCORDER);
        validAudioSourcesMap.put(AudioSource.VOICE_RECOGNITION, SL_ANDROID_RECORDING_PRESET_VOICE_RECOGNITION);
        validAudioSourcesMap.put(AudioSource.VOICE_COMMUNICATION, SL_ANDROID_RECORDING_PRESET_VOICE_COMMUNICATION);
        validAudioSource = validAudioSourcesMap.containsKey(audioSource) ? validAudioSourcesMap.get(audioSource) : validAudioSourcesMap.get(AudioSource.DEFAULT);
      }
      return validAudioSource;
    }

    /**
     * Types 0 to 5 are accepted for both drivers and 8 only for the JNI driver; any other value
     * becomes STREAM_VOICE_CALL, so 8 with OpenSL ES gives 0.
     */
    private static int validateStreamType(int streamType, int driver) {
      List<Integer> validStreamTypes = new ArrayList<Integer>();
      validStreamTypes.addAll(Arrays.asList(
          /* AudioManager.STREAM_VOICE_CALL */ 0,
          /* AudioManager.STREAM_SYSTEM */ 1,
          /* AudioManager.STREAM_RING */ 2,
          /* AudioManager.STREAM_MUSIC */ 3,
          /* AudioManager.STREAM_ALARM */ 4,
          /* AudioManager.STREAM_NOTIFICATION */ 5));
      if (driver != OPENSL_DRIVER) validStreamTypes.add(/* AudioManager.STREAM_DTMF */ 8);
      return validStreamTypes.contains(streamType) ? streamType : AudioManager.STREAM_VOICE_CALL;
    }

  }

  /**
   * Set on every build and read by destroy.
   */
  private static int selectedDriver;
  public static final int JNI_DRIVER = 0;
  public static final int OPENSL_DRIVER = 1; // JNI_DRIVER is used unless specifically flagged otherwise

  /**
   * Recording preset values that validateAudioSource returns for the OpenSL ES driver.
   */
  final static private int SL_ANDROID_RECORDING_PRESET_GENERIC = 1;
  final static private int SL_ANDROID_RECORDING_PRESET_CAMCORDER = 2;
  final static private int SL_ANDROID_RECORDING_PRESET_VOICE_RECOGNITION = 3;
  final static private int SL_ANDROID_RECORDING_PRESET_VOICE_COMMUNICATION = 4;

}
