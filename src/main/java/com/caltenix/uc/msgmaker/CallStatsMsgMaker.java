/*
 * Builds two binary requests from one call-log entry and writes them into a caller-supplied
 * ByteBuffer: a call-statistics report, and a shorter recent-log entry. Each method fills a
 * Message2 with the same header, adds body values under numeric keys, then has
 * MessageEncoder.encodeMessage serialize it into the buffer. The method returns the encoded
 * length, and the caller uses it to read or send the bytes. The class holds no mutable state, so
 * each call depends only on its arguments and on the user and device keys read from CommonPrefs.
 */
package com.caltenix.uc.msgmaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import account.CommonPrefs;
import account.Message2;
import account.MessageEncoder;
import com.caltenix.call.statistics.CallStatistics;
import com.caltenix.debug.DebugLogger;
import presence.LogDisplayEnums;
import com.caltenix.uc.log.LogRecord;
import com.caltenix.util.CommonUtils;
import com.caltenix.util.TimeUtils;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CallStatsMsgMaker {

    private static final String LOG_TAG = "UCLogMsgMaker";
    /**
     * Eagerly created single instance; the private constructor below keeps other code from
     * creating more.
     */
    private static CallStatsMsgMaker INSTANCE = new CallStatsMsgMaker();
    private CallStatsMsgMaker() {

    }

    public static CallStatsMsgMaker getInstance() {
        return INSTANCE;
    }

    /**
     * Merges the log-record fields with the CallStatistics measurements into one message. Times
     * are shifted by the device time-zone offset, and the three connection types are remapped to
     * protocol values before encoding. The buffer must be backed by an array and large enough for
     * the encoded message.
     */
    @SuppressLint("SimpleDateFormat")
    public int makeCallStatisticsRequest(Context context,ByteBuffer buffer,CallStatistics callStats,LogRecord logRecord) {
        Message2 cmdMessage;
        // Same header arguments as makeRecentLogRequest, so the two requests differ only in their
        // body values.
        cmdMessage= new Message2((byte)0x00,(byte)4,(byte)4,
                CommonPrefs.getUserKey(context),-1,(byte)4,(byte)3,
                CommonPrefs.getMyDeviceKey(context));
        long timeZoneOffSet;
        // Used only to render times in the debug lines below; with no zone set it formats in the
        // device's default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        int iType= logRecord.getType();
        int peerKey = logRecord.getPeerKey();
        String  strDate = logRecord.getDate();
        String  strTime = logRecord.getTime();
        String  strDestNumber = logRecord.getDestNumber();
        String  strCoLine = logRecord.getCoLine();
        long  Start_call_time = callStats.getStartTime();
        int  Start_connection_type = callStats.getConnectionType();
        String  Start_ip_address = callStats.getStartIpAddress();
        int  Jitter_buf_size = callStats.getJitterBufferSize();
        int  Codec_type = callStats.getCodecType();
        long  End_call_time = callStats.getEndTime();
        long  Duration = callStats.getDuration();
        int  Average_packet_loss = callStats.getAveragePacketLoss();
        int  Worst_packet_loss = callStats.getWorstPacketLoss();
        long  Worst_packet_loss_time = callStats.getWorstPacketLossTime();
        int  Worst_packet_loss_conn_type = callStats.getWorstPacketLossConnType();
        String  Worst_packet_loss_ipaddress = callStats.getWorstPacketLossIp();
        int  Average_packet_delay = callStats.getAverageDelay();
        int  Worst_packet_delay = callStats.getWorstPacketDelay();
        long  Worst_packet_delay_time = callStats.getWorstPacketDelayTime();
        int  Worst_packet_delay_conn_type = callStats.getWorstPacketDelayConnType();
        String  Worst_packet_delay_ipaddress = callStats.getWorstPacketDelayIp();
        int  Handover_times = callStats.getHandoverTimes();
        String Peer_ip = callStats.getLocalIp();

        // Hours, as the factor 3600 below shows; the same offset is also sent as its own value
        // under key 1175.
        timeZoneOffSet = TimeUtils.getDeviceTimeZoneOffsetHours();
        DebugLogger.LogUtil.debug(LOG_TAG, "@makeCallStatisticsRequest : timeZoneOffSet=" + timeZoneOffSet);
        // Converts seconds by subtracting the offset in seconds, e.g. offset 9 and start 1,000,000
        // gives 1,000,000 − 9×3600 = 967,600; a negative offset moves the time forward instead.
        long mod_Start_call_time = Start_call_time - timeZoneOffSet * 3600;
        long mod_End_call_time = End_call_time - timeZoneOffSet * 3600;
        long mod_Worst_packet_loss_time = Worst_packet_loss_time - timeZoneOffSet * 3600;
        long mod_Worst_packet_delay_time = Worst_packet_delay_time - timeZoneOffSet * 3600;

        DebugLogger.LogUtil.debug(LOG_TAG, "@makeCallStatisticsRequest : iType=" + iType);
        DebugLogger.LogUtil.debug(LOG_TAG, "@makeCallStatisticsRequest : peerKey=" + peerKey);
        DebugLogger.LogUtil.debug(LOG_TAG, "@makeCallStatisticsRequest : strDate=" + strDate);
        DebugLogger.LogUtil.debug(LOG_TAG, "@makeCallStatisticsRequest : strTime=" + strTime);
        DebugLogger.LogUtil.debug(LOG_TAG, "@makeCallStatisticsRequest : strDestNumber=" + strDestNumber);
        DebugLogger.LogUtil.debug(LOG_TAG, "@makeCallStatisticsRequest : strCoLine=" + strCoLine);
        // The "* 1000" shows these times are seconds since the epoch, since Date expects
        // milliseconds.
        DebugLogger.LogUtil.debug(LOG_TAG, "@makeCallStatisticsRequest : Start_call_time=" + mod_Start_call_time + ", mod_Start_call_time=" + sdf.format(new Date(mod_Start_call_time * 1000)));

        // map the connection type to its protocol value
        int Start_connection_type_def = 0;
        // Maps source type 0 to 3 and 1 to 2; any other value, such as 2 or −1, falls through and
        // is sent as 0.
        if (Start_connection_type == 0) {
            Start_connection_type_def = 3;
        } else if (Start_connection_type == 1) {
            Start_connection_type_def = 2;
        }

        DebugLogger.LogUtil.debug(LOG_TAG, "@makeCallStatisticsRequest : Start_connection_type=" + Start_connection_type + ", Start_connection_type_def=" + Start_connection_type_def);
        DebugLogger.LogUtil.debug(LOG_TAG, "@makeCallStatisticsRequest : Start_ip_address=" + Start_ip_address);
        DebugLogger.LogUtil.debug(LOG_TAG, "@makeCallStatisticsRequest : Jitter_buf_size=" + Jitter_buf_size);
        DebugLogger.LogUtil.debug(LOG_TAG, "@makeCallStatisticsRequest : Codec_type=" + Codec_type);
        DebugLogger.LogUtil.debug(LOG_TAG, "@makeCallStatisticsRequest : End_call_time=" + mod_End_call_time + ", mod_End_call_time=" + sdf.format(new Date(mod_End_call_time * 1000)));
        DebugLogger.LogUtil.debug(LOG_TAG, "@makeCallStatisticsRequest : Duration=" + Duration);
        DebugLogger.LogUtil.debug(LOG_TAG, "@makeCallStatisticsRequest : Average_packet_loss=" + Average_packet_loss);
        DebugLogger.LogUtil.debug(LOG_TAG, "@makeCallStatisticsRequest : Worst_packet_loss=" + Worst_packet_loss);
        DebugLogger.LogUtil.debug(LOG_TAG, "@makeCallStatisticsRequest : Worst_packet_loss_time=" + mod_Worst_packet_loss_time + ", mod_Worst_packet_loss_time=" + sdf.format(new Date(mod_Worst_packet_loss_time * 1000)));

        // map the connection type to its protocol value
        int Worst_packet_loss_conn_type_def = 0;
        // Same mapping as for the start connection type: 0 becomes 3, 1 becomes 2, anything else
        // 0.
        if (Worst_packet_loss_conn_type == 0) {
            Worst_packet_loss_conn_type_def = 3;
        } else if (Worst_packet_loss_conn_type == 1) {
            Worst_packet_loss_conn_type_def = 2;
        }

        DebugLogger.LogUtil.debug(LOG_TAG, "@makeCallStatisticsRequest : Worst_packet_loss_conn_type=" + Worst_packet_loss_conn_type + ", Worst_packet_loss_conn_type_def=" + Worst_packet_loss_conn_type_def);
        DebugLogger.LogUtil.debug(LOG_TAG, "@makeCallStatisticsRequest : Worst_packet_loss_ipaddress=" + Worst_packet_loss_ipaddress);
        DebugLogger.LogUtil.debug(LOG_TAG, "@makeCallStatisticsRequest : Average_packet_delay=" + Average_packet_delay);
        DebugLogger.LogUtil.debug(LOG_TAG, "@makeCallStatisticsRequest : Worst_packet_delay=" + Worst_packet_delay);
        DebugLogger.LogUtil.debug(LOG_TAG, "@makeCallStatisticsRequest : Worst_packet_delay_time=" + mod_Worst_packet_delay_time + ", mod_Worst_packet_delay_time=" + sdf.format(new Date(mod_Worst_packet_delay_time * 1000)));

        // map the connection type to its protocol value
        int Worst_packet_delay_conn_type_def = 0;
        // Same mapping again, applied to the worst-delay connection type.
        if (Worst_packet_delay_conn_type == 0) {
            Worst_packet_delay_conn_type_def = 3;
        } else if (Worst_packet_delay_conn_type == 1) {
            Worst_packet_delay_conn_type_def = 2;
        }

        DebugLogger.LogUtil.debug(LOG_TAG, "@makeCallStatisticsRequest : Worst_packet_delay_conn_type=" + Worst_packet_delay_conn_type + ", Worst_packet_delay_conn_type_def=" + Worst_packet_delay_conn_type_def);
        DebugLogger.LogUtil.debug(LOG_TAG, "@makeCallStatisticsRequest : Worst_packet_delay_ipaddress=" + Worst_packet_delay_ipaddress);
        DebugLogger.LogUtil.debug(LOG_TAG, "@makeCallStatisticsRequest : Handover_times=" + Handover_times);

        int voiceConnType = 1;
        DebugLogger.LogUtil.debug(LOG_TAG, "@makeCallStatisticsRequest : voiceConnType=" + voiceConnType);
        DebugLogger.LogUtil.debug(LOG_TAG, "@makeCallStatisticsRequest : Peer_ip=" + Peer_ip);

        // The first four values match makeRecentLogRequest exactly, so the server receives both
        // messages with the same log-entry identity fields.
        cmdMessage.putByte(( short ) 775, ( byte )iType);
        cmdMessage.putInt(( short ) 1794, peerKey);
        cmdMessage.putString(( short )513, strDate);
        cmdMessage.putString(( short )2817, strTime);
        // TextUtils.isEmpty is true for both null and "", so the key is left out of the message
        // instead of carrying an empty string.
        if(!TextUtils.isEmpty(strDestNumber)) {
            cmdMessage.putString(( short )3372, strDestNumber);
        }
        if(!TextUtils.isEmpty(strCoLine)) {
            cmdMessage.putString(( short )3388, strCoLine);
        }
        // The long offset is narrowed to int, which keeps its value for any real hour offset.
        cmdMessage.putInt(( short )1175, (int) timeZoneOffSet);
        // Sent as the shifted values, not the raw CallStatistics times.
        cmdMessage.putLong(( short )1176, mod_Start_call_time);
        cmdMessage.putLong(( short )1177, mod_End_call_time);
        cmdMessage.putInt(( short )1178, Average_packet_loss);
        cmdMessage.putInt(( short )1179, Average_packet_delay);
        cmdMessage.putInt(( short )1180, Jitter_buf_size);
        cmdMessage.putInt(( short )1181, Codec_type);
        // Unlike the destination and CO-line values, these IP strings are written without an
        // emptiness check.
        cmdMessage.putString(( short )3501, Start_ip_address);
        cmdMessage.putString(( short )3502, Peer_ip);
        cmdMessage.putInt(( short )1182, Start_connection_type_def);
        cmdMessage.putInt(( short )1183, Worst_packet_loss);
        cmdMessage.putLong(( short )1184, mod_Worst_packet_loss_time);
        cmdMessage.putInt(( short )1185, Worst_packet_loss_conn_type_def);
        cmdMessage.putString(( short )3503, Worst_packet_loss_ipaddress);
        cmdMessage.putInt(( short )1188, Worst_packet_delay);
        cmdMessage.putLong(( short )1189, mod_Worst_packet_delay_time);
        cmdMessage.putInt(( short )1190, Worst_packet_delay_conn_type_def);
        cmdMessage.putString(( short )3504, Worst_packet_delay_ipaddress);
        cmdMessage.putInt(( short )1186, Handover_times);

        // Always the constant 1, the same value logged as voiceConnType above.
        cmdMessage.putInt(( short )1187, 1);
        // encodeMessage returns the encoded length as a short, and the method widens it to int for
        // its return.
        short bufferSize= MessageEncoder.encodeMessage(cmdMessage,buffer);
        // buffer.array() throws UnsupportedOperationException for a buffer without an accessible
        // backing array, such as a direct buffer, so callers must pass a heap buffer.
        DebugLogger.LogUtil.info(LOG_TAG, "makeCallStatisticsRequest Message: " + CommonUtils.bytesToHexUpper(buffer.array(),bufferSize));

        return bufferSize;
    }

    /**
     * Encodes only the log-record identity fields, plus a destination number and CO line whose
     * presence depends on the log type; returns the encoded length.
     */
    public int makeRecentLogRequest(Context context,ByteBuffer buffer,LogRecord logRecord) {

        Message2 cmdMessage;
        cmdMessage= new Message2(( byte )0x00, ( byte )4, ( byte )4,
                CommonPrefs.getUserKey(context), -1, ( byte )4, ( byte )3,
                CommonPrefs.getMyDeviceKey(context));

        int nType;
        int nPeerKey;
        String strDate;
        String strTime;
        String strDestNumber;
        String strCoLine;

        nType = logRecord.getType();
        nPeerKey = logRecord.getPeerKey();
        strDate = logRecord.getDate();
        strTime = logRecord.getTime();
        strDestNumber = logRecord.getDestNumber();
        strCoLine = logRecord.getCoLine();

        cmdMessage.putByte((short)775, (byte)nType);
        cmdMessage.putInt((short)1794, nPeerKey);
        cmdMessage.putString((short)513, strDate);
        cmdMessage.putString((short)2817, strTime);

        // nType is used as an ordinal of LogType, so a value below 0 or at least the number of
        // constants throws ArrayIndexOutOfBoundsException. Types not listed here add no extra
        // values.
        switch(LogDisplayEnums.LogType.values()[nType]) {
            case LOG_IC:
            case LOG_OG:
            case LOG_CONF:
            case LOG_MISSED_CALL:
                // Call-type entries carry both the destination and the CO line, each only when
                // non-empty.
                if(!TextUtils.isEmpty(strDestNumber)) {
                    cmdMessage.putString((short)3372, strDestNumber);
                }
                if(!TextUtils.isEmpty(strCoLine)) {
                    cmdMessage.putString((short)3388, strCoLine);
                }
                break;
            // SMS entries carry the destination number only; a CO line is never added for them.
            case LOG_SMSRECEIVE:
            case LOG_SMSSEND:
                if(!TextUtils.isEmpty(strDestNumber)) {
                    cmdMessage.putString((short)3372, strDestNumber);
                }
                break;
        }

        short bufferSize= MessageEncoder.encodeMessage(cmdMessage,buffer);
        DebugLogger.LogUtil.info(LOG_TAG, "makeRecentLogRequest Message: " + CommonUtils.bytesToHexUpper(buffer.array(),bufferSize));

        return bufferSize;
    }

}
