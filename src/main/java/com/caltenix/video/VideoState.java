/*
 * Holds process-wide static video-session state: the session id, decoder and stream parameters,
 * lifecycle status and messages, flags recording why video stopped, and the mirroring switch
 * EncPreviewView reads. A value of -1 or null marks a value as unset. Each reset method returns
 * one group to those values.
 */
package com.caltenix.video;

import com.caltenix.activity.VideoActivity_IPKTS;

public final class VideoState {
	public static String sessionId = null;

	public static int decWidth = -1;
	public static int decHeight = -1;
	public static int bitRate = -1;
	public static int decPort = -1;
	public static String remoteAddress = null;
	public static byte[] remoteBuffer = null;
	public static int decoderHandle = -1;

	public static int streamPort = -1;
	public static int streamId = -1;
	public static int streamMode = -1;
	public static int streamFlags = -1;
	public static String streamName = null;
	public static byte[] streamBuffer = null;
	public static int streamHandle = -1;

	/**
	 * Stores an enum ordinal and starts at STATUS_ON_FINISH, the same value resetStatus restores.
	 */
	public static int statusCode = VideoActivity_IPKTS.LifecycleStatus.STATUS_ON_FINISH.ordinal();
	public static String statusMsg = null;
	public static String errorMsg = null;
	public static final byte CHAR_R = 'R';
	public static final byte STX = 0x2;
	public static final byte CHAR_OPEN_BRACKET = '[';
	public static final byte CHAR_BACKSLASH = '\\';
	public static final byte CHAR_COMMA = ',';
	public static final byte BIT_MASK_2 = 0x2;
	public static final byte BIT_MASK_4 = 0x4;
	public static final byte BIT_MASK_8 = 0x8;
	/**
	 * Sizes in bytes.
	 */
	public static final int INT_SIZE = 4;
	public static final int WORD_SIZE = 4;
	public static final int SHORT_SIZE = 2;
	/**
	 * All four stop-reason flags are cleared together by resetStatus.
	 */
	public static boolean stoppedByServiceSwitch = false;
	public static boolean stoppedByDayNightChange = false;
	public static boolean stoppedByResolutionChange = false;
	public static boolean stoppedByDecoderError = false;

	/**
	 * Boxed Boolean, unboxed in EncPreviewView.onDraw, so a null value would throw there.
	 */
	public static Boolean enabled = true;


	/**
	 * Clears only sessionId, leaving decoder, stream and status groups untouched.
	 */
	public static void resetSession() {
		VideoState.sessionId = null;
	}

	public static void resetDecoder() {
		VideoState.decWidth = -1;
		VideoState.decHeight = -1;
		VideoState.bitRate = -1;
		VideoState.decPort = -1;
		VideoState.remoteAddress = null;
		VideoState.remoteBuffer = null;
		VideoState.decoderHandle = -1;
	}

	public static void resetStream() {
		VideoState.streamPort = -1;
		VideoState.streamId = -1;
		VideoState.streamMode = -1;
		VideoState.streamFlags = -1;
		VideoState.streamName = null;
		VideoState.streamBuffer = null;
		VideoState.streamHandle = -1;
	}

	public static void resetStatus() {
		VideoState.statusCode = VideoActivity_IPKTS.LifecycleStatus.STATUS_ON_FINISH.ordinal();
		VideoState.statusMsg = null;
		VideoState.errorMsg = null;
		VideoState.stoppedByServiceSwitch = false;
		VideoState.stoppedByDayNightChange = false;
		VideoState.stoppedByResolutionChange = false;
		VideoState.stoppedByDecoderError = false;
	}
}
