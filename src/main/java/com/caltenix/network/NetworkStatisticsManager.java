/*
 * Logs the bytes and packets received and sent by one uid as counted by TrafficStats since boot.
 * Nothing is stored or returned.
 */
package com.caltenix.network;

import android.net.TrafficStats;

import com.caltenix.debug.DebugLogger;

public class NetworkStatisticsManager {

    private static final String TAG = "NetworkStatisticsManager";

    public static void checkAppDataUsageFromBootTime(int mUid) {

        DebugLogger.LogUtil.debug(TAG, "@checkAppAllNetDataUsageFromBootTime : uid=" + mUid);

        // TrafficStats returns TrafficStats.UNSUPPORTED (-1) when per-uid counting is unavailable,
        // so -1 in these logs means no data rather than zero traffic.
        long rxBytes = TrafficStats.getUidRxBytes(mUid);
        long rxPkts = TrafficStats.getUidRxPackets(mUid);
        long txBytes = TrafficStats.getUidTxBytes(mUid);
        long txPkts = TrafficStats.getUidTxPackets(mUid);

        DebugLogger.LogUtil.debug(TAG, "@checkAppAllNetDataUsageFromBootTime : rxBytes=" + rxBytes);
        DebugLogger.LogUtil.debug(TAG, "@checkAppAllNetDataUsageFromBootTime : rxPackets=" + rxPkts);
        DebugLogger.LogUtil.debug(TAG, "@checkAppAllNetDataUsageFromBootTime : txBytes=" + txBytes);
        DebugLogger.LogUtil.debug(TAG, "@checkAppAllNetDataUsageFromBootTime : txPackets=" + txPkts);
    }
}
