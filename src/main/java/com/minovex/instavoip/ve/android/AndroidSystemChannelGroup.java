/*
 * Connects Android's AudioRecord and AudioTrack to a native AnalogSystemChannelGroup. The
 * constructor builds the native object and sizes the capture and playback buffers in whole 10 ms
 * frames. start() opens both devices and runs two threads: one pushes microphone PCM into
 * processMicData, the other pulls speaker PCM from fillSpeakerData and writes it to the track. The
 * volatile stopRequested flag ends both loops. stop() sets the flag, polls until both threads have
 * exited, then stops the native object and releases the devices. destroy() runs stop() before
 * destroying the native object.
 */
package com.minovex.instavoip.ve.android;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;

import com.minovex.instavoip.VoiceEngine;
import com.minovex.instavoip.ve.AnalogChannel;
import com.minovex.instavoip.ve.AnalogSystemChannelGroup;
import com.minovex.instavoip.ve.AudioChannel;
import com.minovex.instavoip.ve.ISystemChannelGroup;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutionException;

public class AndroidSystemChannelGroup implements ISystemChannelGroup {

  /**
   * Built in the constructor and destroyed only by destroy(); every channel and destination call
   * of the interface is forwarded to it.
   */
  private AnalogSystemChannelGroup cppObj;

  /**
   * Rate in Hz: for example, 160 samples per frame gives 160 * 100 = 16000 Hz.
   */
  private int _trueSamplingRate;
  /**
   * Byte sizes of the capture and playback buffers, each a whole number of frames; the capture
   * loop reads rxMinSize bytes and the playback loop writes up to txMinSize bytes per pass.
   */
  private int rxMinSize, txMinSize;
  private int outAudioFormat;
  private int outNumChannels;
  private int _audioSource;
  private int _streamType;
  private boolean isStarted;

  private AudioRecord audioRecord;
  private AudioTrack audioPlay;
  private Thread recordThread, playThread;

  /**
   * Written by stop() and read by both audio threads, so it is volatile to make the change visible
   * to them.
   */
  private volatile boolean stopRequested = false;


  public AndroidSystemChannelGroup (VoiceEngine.SamplingRate samplingRate, AudioChannel.EchoCanceller echoCanceller)
      throws Exception
  {
    this(samplingRate, echoCanceller, 0, 0, 0);
  }

  public AndroidSystemChannelGroup (
      VoiceEngine.SamplingRate samplingRate,
      AudioChannel.EchoCanceller echoCanceller,
      int apiChannelMode,
      int audioSource,
      int streamType
  ) throws Exception {

    cppObj = AnalogSystemChannelGroup.Factory.build(samplingRate, echoCanceller, apiChannelMode);

    // samplingRate.value() is the number of samples per 10ms frame
    _trueSamplingRate = samplingRate.value()*100;
    // ENCODING_PCM_16BIT uses 2 bytes per sample.
    int sampleSizeIn = 2;
    // round the minimum buffer size down to whole frames and add one frame of padding
    rxMinSize = AudioRecord.getMinBufferSize(_trueSamplingRate,
                                             AudioFormat.CHANNEL_IN_MONO,
                                             AudioFormat.ENCODING_PCM_16BIT);
    int oneFrameSize = samplingRate.value() * sampleSizeIn;
    // Integer division drops any partial frame, and the next line adds one whole frame: with 160
    // samples (320 bytes per frame) and a minimum of 1000 bytes, sizeInFrames is 3 and rxMinSize
    // becomes 1280.
    int sizeInFrames = rxMinSize / oneFrameSize;
    rxMinSize = (sizeInFrames + 1) * oneFrameSize;
    // Evaluated left to right as (sizeInFrames * 3) / 2, so 3 frames give a threshold of 4 ticks.
    int gracePeriodTicks = sizeInFrames * 3/2;
    int gracePeriodWaitTicks = 4;
    cppObj.setTickThreshold(gracePeriodTicks);
    cppObj.setTickWait(gracePeriodWaitTicks);

    outAudioFormat = AudioFormat.CHANNEL_OUT_MONO;
    // Maps the channel mode to an output mask and channel count; modes 2 and 3 share quad, modes 5
    // and 6 share the eight-channel mask, and any other value throws.
    switch (apiChannelMode) {
      case 0: {
        outAudioFormat = AudioFormat.CHANNEL_OUT_MONO;
        outNumChannels = 1;
        break;
      }
      case 1: {
        outAudioFormat = AudioFormat.CHANNEL_OUT_STEREO;
        outNumChannels = 2;
        break;
      }
      case 2:
      case 3: {
        outAudioFormat = AudioFormat.CHANNEL_OUT_QUAD;
        outNumChannels = 4;
        break;
      }
      case 4: {
        outAudioFormat = AudioFormat.CHANNEL_OUT_5POINT1;
        outNumChannels = 6;
        break;
      }
      case 5:
      case 6: {
        outAudioFormat = AudioFormat.CHANNEL_OUT_5POINT1 | AudioFormat.CHANNEL_OUT_FRONT_LEFT_OF_CENTER | AudioFormat.CHANNEL_OUT_FRONT_RIGHT_OF_CENTER;
        outNumChannels = 8;
        break;
      }
      default: throw new Exception();
    }

    _audioSource = audioSource;
    _streamType = streamType;
    txMinSize = AudioTrack.getMinBufferSize(_trueSamplingRate,
                                            outAudioFormat,
                                            AudioFormat.ENCODING_PCM_16BIT);
    // A playback frame covers every output channel, so 160 samples in stereo give 160 * 2 * 2 =
    // 640 bytes.
    oneFrameSize = samplingRate.value() * sampleSizeIn * outNumChannels;
    txMinSize = (txMinSize/oneFrameSize + 1) * oneFrameSize;

    isStarted = false;

  }

  public void destroy() {
    stop();
    AnalogSystemChannelGroup.Factory.destroy(cppObj);
  }

  // replicate C++ methods
  //////////////////////////////////////////

  @Override
  public AnalogChannel getMainChannel() throws Exception {
    return cppObj.getMainChannel();
  }

  @Override
  public AnalogChannel getOtherChannel(int id) throws Exception {
    return cppObj.getOtherChannel(id);
  }

  @Override
  public boolean isStarted() {
    return isStarted;
  }

  @Override
  public void setMainChannelDestination(int destination) {
    cppObj.setMainChannelDestination(destination);
  }

  @Override
  public void setOtherChannelDestination(int id, int destination) throws Exception {
    cppObj.setOtherChannelDestination(id, destination);
  }

  @Override
  public void start() throws Exception {

    // Calling start() again while running does nothing.
    if (isStarted) return;

    boolean recordReady = false, playReady = false;

    audioRecord = new AudioRecord(
        _audioSource,
        _trueSamplingRate,
        AudioFormat.CHANNEL_IN_MONO,
        AudioFormat.ENCODING_PCM_16BIT,
        rxMinSize*2 /* don't remove * 2 */
    );
    // If either device fails to initialise, whatever was created is released and set to null
    // before the exception below, so isStarted stays false and the native object is not started.
    if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
      recordReady = true;
      audioPlay = new AudioTrack(
          _streamType,
          _trueSamplingRate,
          outAudioFormat,
          AudioFormat.ENCODING_PCM_16BIT,
          txMinSize*2 /* don't remove * 2 */,
          AudioTrack.MODE_STREAM
      );
      if (audioPlay.getState() == AudioTrack.STATE_INITIALIZED) {
        playReady = true;
      }
      else {
        audioPlay.release();
        audioPlay = null;
        audioRecord.release();
        audioRecord = null;
      }
    }
    else {
      audioRecord.release();
      audioRecord = null;
    }

    if (!recordReady || !playReady) {
      throw new ExecutionException(new Throwable("Couldn't start audio system"));
    }

    // The native side starts only after both devices are ready, and stopRequested is cleared so
    // that threads created here do not exit at once after an earlier stop().
    cppObj.start();
    stopRequested = false;

    recordThread = new Thread(new Runnable() {
      @Override
      public void run() {

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);

        audioRecord.startRecording();
        try {

          ByteBuffer buffer = ByteBuffer.allocateDirect(rxMinSize);
          // The loop runs until read returns a negative error code or a stop is seen after a read;
          // the whole rewound buffer is then handed to the native side, and exceptions thrown
          // there are ignored so capture keeps running.
          while (audioRecord.read(buffer, rxMinSize) > -1) {
            if (stopRequested) break;
            buffer.rewind();

            try {
              cppObj.processMicData(buffer, buffer.remaining());
            }
            catch (Exception e) { }
          }
        } catch (Exception e) {e.printStackTrace();}
        try {
          audioRecord.stop();
        } catch (Exception e) {e.printStackTrace();}

      }
    });

    playThread = new Thread(new Runnable() {
      @Override
      public void run() {

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);

        audioPlay.play();
        try {

          byte[] buffer = new byte[txMinSize];
          while (!stopRequested) {
            int bytesRead;
            try {
              // The native side fills up to buffer.length bytes for outNumChannels channels and
              // returns the count, which is what gets written to the track; exceptions are ignored
              // so playback keeps running.
              bytesRead = cppObj.fillSpeakerData(buffer, buffer.length, true, outNumChannels);
              audioPlay.write(buffer, 0, bytesRead);
            }
            catch (Exception e) {}
          }
        } catch (Exception e) {e.printStackTrace();}
        try {
          // flush drops any data still queued in the track before it stops.
          audioPlay.flush();
          audioPlay.stop();
        } catch (Exception e) {e.printStackTrace();}

      }
    });

    recordThread.start();
    playThread.start();

    isStarted = true;
  }

  @Override
  public void stop() {

    // stop() does nothing unless start() completed.
    if (!isStarted) return;

    // Polls every 100 ms until both threads have exited; an interrupt is printed and polling goes
    // on, so this call blocks until both loops have seen the flag.
    if (recordThread.isAlive() || playThread.isAlive()) {
      stopRequested = true;
      while (recordThread.isAlive() || playThread.isAlive()) {
        try {
          Thread.sleep(100, 0);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }

    // Runs only after both threads have exited, so no processMicData or fillSpeakerData call is
    // still running.
    cppObj.stop();

    if (audioRecord != null) audioRecord.release();
    if (audioPlay != null) audioPlay.release();
    audioRecord = null;
    audioPlay = null;

    isStarted = false;
  }

  /**
   * Destination values, each a distinct single bit.
   */
  public final int DEST_FRONT_LEFT = 0x01;
  public final int DEST_FRONT_RIGHT = 0x02;
  public final int DEST_BACK_LEFT = 0x04;
  public final int DEST_BACK_RIGHT = 0x08;
  public final int DEST_FRONT_CENTER = 0x10;
}
