package com.minovex.instavoip.video;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

@Name(value="IVideoStatistics")
@Namespace("minovex::instavoip::video")
@Platform(include="ive_api_video_statistics.h")
public class VideoStatistics extends Pointer {
	
	protected VideoStatistics() {}
	
	/**
	 * The sync delays and the receive round-trip time are signed ints, so they are passed through
	 * without an unsigned cast.
	 */
	public native int getAudioSyncDelayMs();
	/**
	 * Native unsigned int values are held in a Java int, so anything above Integer.MAX_VALUE reads
	 * as negative. Use (value & 0xFFFFFFFFL) to recover the unsigned number.
	 */
	public native @Cast("unsigned int") int getCurFrameRate();
	public native @Cast("unsigned int") int getCurRcvBitRate();
	public native @Cast("unsigned int") int getCurSndBitRate();
	public native int getFrameSyncDelayMs();
	public native @Cast("unsigned int") int getMaxRcvBitRate();
	public native @Cast("unsigned int") int getMaxSndBitRate();
	public native @Cast("unsigned int") int getMinRcvBitRate();
	public native @Cast("unsigned int") int getMinSndBitRate();
	public native int getNetworkSyncDelayMs();
	public native @Cast("unsigned int") int getRcvCumulativeLost();
	public native int getRcvRttMs();
	public native @Cast("unsigned int") int getSndCumulativeLost();
	/**
	 * Unlike getRcvRttMs, the send round-trip time is cast from unsigned int.
	 */
	public native @Cast("unsigned int") int getSndRttMs();
	
	/* refresh triggers a native update of the statistics values. It is up to the caller
	   to call refresh() when new stats are needed */
	public native void refresh();
	
	/**
	 * A factory to construct VideoStatistics from a {@link RtpVideoChannel}
	 */
	
	public static class Factory extends Pointer {
		
		public static native VideoStatistics build(RtpVideoChannel from);
		
		public static native void destroy(VideoStatistics obj);
		
	}
}
