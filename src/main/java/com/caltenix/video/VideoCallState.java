/*
 * Keeps the video call's state in static fields shared by the whole process: the transmit and
 * receive RTP/RTCP ports, IP, SSRC and video size, plus caller and screen flags. Each clear method
 * resets one group to its unset values, -1 for numbers, null for references and false for flags.
 */
package com.caltenix.video;

import com.caltenix.activity.VideoActivity_IPKTS.LifecycleStatus;

public final class VideoCallState {

	// Tx
	public static int txSrcRtpPort = -1;
	public static int txSrcRtcpPort = -1;
	public static int txDstRtpPort = -1;
	public static int txDstRtcpPort = -1;
	public static String txIp = null;
	public static byte[] txSSRC = null;
	public static int txVideoSize = -1;

	// Rx
	public static int rxSrcRtpPort = -1;
	public static int rxSrcRtcpPort = -1;
	public static int rxDstRtpPort = -1;
	public static int rxDstRtcpPort = -1;
	public static String rxIp = null;
	public static byte[] rxSSRC = null;
	public static int rxVideoSize = -1;

	/**
	 * Holds the ordinal of LifecycleStatus, not the enum itself.
	 */
	public static int activeStatus = LifecycleStatus.STATUS_ON_FINISH.ordinal();
	public static String userNum = null;
	public static String userName = null;
	public static boolean acceptVideo = false;

	public static boolean isOnCallstatusActv = false;
	public static boolean isOnCallActv = false;
	public static boolean isDialReserv = false;
	// Set while the call screen waits for the far end to answer a video request, and when an
	// accessory (headset) button press is being handled on the call screen.
	public static boolean videoInProgress = false;
	public static boolean accButtonPressed = false;

	/**
	 * Only the tx group is reset here; the rx fields keep their values until clearRxVal is called.
	 */
	public static void clearTxVal() {
		txSrcRtpPort = -1;
		txSrcRtcpPort = -1;
		txDstRtpPort = -1;
		txDstRtcpPort = -1;
		txIp = null;
		txSSRC = null;
		txVideoSize = -1;
	}

	public static void clearRxVal() {
		rxSrcRtpPort = -1;
		rxSrcRtcpPort = -1;
		rxDstRtpPort = -1;
		rxDstRtcpPort = -1;
		rxIp = null;
		rxSSRC = null;
		rxVideoSize = -1;
	}
	
	/**
	 * videoInProgress and accButtonPressed are left as they are, so they must be cleared
	 * separately.
	 */
	public static void clearSettingsVal() {
		activeStatus = LifecycleStatus.STATUS_ON_FINISH.ordinal();
		userNum = null;
		userName = null;
		acceptVideo = false;

		isOnCallstatusActv = false;
		isOnCallActv = false;
		isDialReserv = false;
	}

	/**
	 * Each video size is a distinct single bit (2, 4, 8), so several sizes fit in one byte
	 * combined with OR.
	 */
	public final static byte IPS_VIDEO_QCIF = (byte) (0x0002);
	public final static byte IPS_VIDEO_CIF = (byte) (0x0004);
	public final static byte IPS_VIDEO_4CIF = (byte) (0x0008);

	public final static byte IPS_IE_IP_ADDR = 2;
	public final static byte IPS_IE_RTP_PACKETIZATION = 44;
	public final static byte IPS_IE_SSRC = 82;
	public final static byte IPS_IE_VIDEO_RTP_PORT = 91;
	public final static byte IPS_IE_VIDEO_RTCP_PORT = 92;

	/**
	 * These are the payload byte counts for the address, port and SSRC elements above; a 2-byte
	 * port covers 0 to 65535.
	 */
	public final static int LEN_IE_IP_ADDR = 4;
	public final static int LEN_IE_PORT = 2;
	public final static int LEN_IE_SSRC = 4;

}
