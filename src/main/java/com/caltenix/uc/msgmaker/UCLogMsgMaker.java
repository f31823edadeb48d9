/*
 * Builds two log-upload request messages: one combining a call's recent-log entry with its quality
 * statistics, and one carrying only the recent-log entry. Both methods read values from parcelable
 * getters and add them as typed parameters to a UCMsg, whose header takes the user key from
 * UCStatus. They then compose the message into the caller's ByteBuffer and return the composed
 * length. The buffer must be array-backed, because buffer.array() is read back for a hex dump in
 * the log. The shared singleton keeps no per-call state, so the two methods can be called in any
 * order.
 */
package com.caltenix.uc.msgmaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.caltenix.call.statistics.CallStatisticsParcelable;
import com.caltenix.debug.DebugLogger;
import com.caltenix.define.LogDefine$LOG_TYPE;
import com.caltenix.uc.UCMsg;
import com.caltenix.uc.UCStatus;
import com.caltenix.uc.log.LogsParcelable;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class UCLogMsgMaker {
	private static final String TAG = "UCLogMsgMaker";
	
	/**
	 * Eagerly created single instance. With the private constructor, getInstance always returns
	 * this object.
	 */
	private static UCLogMsgMaker instance = new UCLogMsgMaker();
    
    private UCLogMsgMaker() {}
    
    public static UCLogMsgMaker getInstance()
    {
        return instance;
    }

    @SuppressLint("SimpleDateFormat")
	public int makeCallStatisticsRequest(Context m_context, ByteBuffer buffer, CallStatisticsParcelable mCallStatisticsParcelable, LogsParcelable mLogsParcelable)
	{
		int len = -1;
		UCMsg ucMsg = new UCMsg((byte)0, (byte)4, (byte)4, 
				UCStatus.getUserKey(m_context), -1, (byte)4, (byte)3);
		
		// Created per call, so no formatter instance is shared between threads. It only produces
		// the human-readable strings for the debug log.
		SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss");
		
		/* mLogsParcelable */
		int service_type					= mLogsParcelable.getService_type();
		int peer_key						= mLogsParcelable.getPeer_key();
		String strDate						= mLogsParcelable.getDate();
		String strTime						= mLogsParcelable.getTime();
		String strDestNumber				= mLogsParcelable.getDest_number();
		String strCoLine					= mLogsParcelable.getCo_line();
		
		/* mCallStatisticsParcelable */
		long Start_call_time				= mCallStatisticsParcelable.getStart_call_time();
		int Start_connection_type			= mCallStatisticsParcelable.getStart_connection_type();
		String Start_ip_address				= mCallStatisticsParcelable.getStart_ip_address();
		int Jitter_buf_size					= mCallStatisticsParcelable.getJitter_buf_size();
		int Codec_type						= mCallStatisticsParcelable.getCodec_type();
		long End_call_time					= mCallStatisticsParcelable.getEnd_call_time();
		long Duration						= mCallStatisticsParcelable.getDuration();
		int Average_packet_loss				= mCallStatisticsParcelable.getAverage_packet_loss();
		int Worst_packet_loss				= mCallStatisticsParcelable.getWorst_packet_loss();
		long Worst_packet_loss_time			= mCallStatisticsParcelable.getWorst_packet_loss_time();
		int Worst_packet_loss_conn_type		= mCallStatisticsParcelable.getWorst_packet_loss_conn_type();
		String Worst_packet_loss_ipaddress	= mCallStatisticsParcelable.getWorst_packet_loss_ipaddress();
		int Average_packet_delay			= mCallStatisticsParcelable.getAverage_packet_delay();
		int Worst_packet_delay				= mCallStatisticsParcelable.getWorst_packet_delay();
		long Worst_packet_delay_time		= mCallStatisticsParcelable.getWorst_packet_delay_time();
		int Worst_packet_delay_conn_type	= mCallStatisticsParcelable.getWorst_packet_delay_conn_type();
		String Worst_packet_delay_ipaddress	= mCallStatisticsParcelable.getWorst_packet_delay_ipaddress();
		int Handover_times					= mCallStatisticsParcelable.getHandover_times();
		String Peer_ip						= mCallStatisticsParcelable.getPeer_ip();
		
		// Shift the call times (in seconds) by the local raw time zone offset
		Calendar calendar = Calendar.getInstance();
		TimeZone timezone = calendar.getTimeZone();
		int iTimeZoneOffSetMillis = timezone.getRawOffset();
		// getRawOffset excludes daylight saving, and the conversion truncates to whole seconds.
		// For example, UTC+5:30 gives 19800000 ms, which becomes 19800 s.
		long timeZoneOffSet = TimeUnit.SECONDS.convert(iTimeZoneOffSetMillis, TimeUnit.MILLISECONDS);
		DebugLogger.LogUtil.debug(TAG, "@makeCallStatisticsRequest : timeZoneOffSet="+timeZoneOffSet);		

        // All four timestamps move by the same amount, so the gaps between them are unchanged. For
        // example, at UTC+9 a start of 1000000 becomes 967600.
        Start_call_time -= timeZoneOffSet;
        End_call_time -= timeZoneOffSet;
        Worst_packet_loss_time -= timeZoneOffSet;
        Worst_packet_delay_time -= timeZoneOffSet;
        
		DebugLogger.LogUtil.debug(TAG, "@makeCallStatisticsRequest : iType="+service_type);
		DebugLogger.LogUtil.debug(TAG, "@makeCallStatisticsRequest : peerKey="+peer_key);
		DebugLogger.LogUtil.debug(TAG, "@makeCallStatisticsRequest : strDate="+strDate);
		DebugLogger.LogUtil.debug(TAG, "@makeCallStatisticsRequest : strTime="+strTime);
		DebugLogger.LogUtil.debug(TAG, "@makeCallStatisticsRequest : strDestNumber="+strDestNumber);
		DebugLogger.LogUtil.debug(TAG, "@makeCallStatisticsRequest : strCoLine="+strCoLine);
		
    	// The stored times are in seconds, so they are multiplied by 1000 for Date. The formatted
    	// string is used only in the log line below.
    	String mod_Start_call_time = dateFormat.format(new Date(Start_call_time*1000L));
		DebugLogger.LogUtil.debug(TAG, "@makeCallStatisticsRequest : Start_call_time="+Start_call_time+", mod_Start_call_time="+mod_Start_call_time);
				
    	// Remaps the connection type: 0 becomes 3, 1 becomes 2, and any other value, including
    	// negatives, becomes 0.
    	int Start_connection_type_def = 0;
		if(Start_connection_type==0)
			Start_connection_type_def = 3;
		else if(Start_connection_type==1)
			Start_connection_type_def = 2;
		DebugLogger.LogUtil.debug(TAG, "@makeCallStatisticsRequest : Start_connection_type="+Start_connection_type+", Start_connection_type_def="+Start_connection_type_def);
				
		DebugLogger.LogUtil.debug(TAG, "@makeCallStatisticsRequest : Start_ip_address="+Start_ip_address);
		DebugLogger.LogUtil.debug(TAG, "@makeCallStatisticsRequest : Jitter_buf_size="+Jitter_buf_size);
		DebugLogger.LogUtil.debug(TAG, "@makeCallStatisticsRequest : Codec_type="+Codec_type);
		
    	String mod_End_call_time = dateFormat.format(new Date(End_call_time*1000L));
		DebugLogger.LogUtil.debug(TAG, "@makeCallStatisticsRequest : End_call_time="+End_call_time+", mod_End_call_time="+mod_End_call_time);

		DebugLogger.LogUtil.debug(TAG, "@makeCallStatisticsRequest : Duration="+Duration);
		DebugLogger.LogUtil.debug(TAG, "@makeCallStatisticsRequest : Average_packet_loss="+Average_packet_loss);
		DebugLogger.LogUtil.debug(TAG, "@makeCallStatisticsRequest : Worst_packet_loss="+Worst_packet_loss);
		
    	String mod_Worst_packet_loss_time = dateFormat.format(new Date(Worst_packet_loss_time*1000L));
		DebugLogger.LogUtil.debug(TAG, "@makeCallStatisticsRequest : Worst_packet_loss_time="+Worst_packet_loss_time+", mod_Worst_packet_loss_time="+mod_Worst_packet_loss_time);
		
    	// Same 0→3, 1→2, otherwise-0 mapping as the start connection type.
    	int Worst_packet_loss_conn_type_def = 0;
		if(Worst_packet_loss_conn_type==0)
			Worst_packet_loss_conn_type_def = 3;
		else if(Worst_packet_loss_conn_type==1)
			Worst_packet_loss_conn_type_def = 2;
		DebugLogger.LogUtil.debug(TAG, "@makeCallStatisticsRequest : Worst_packet_loss_conn_type="+Worst_packet_loss_conn_type+", Worst_packet_loss_conn_type_def="+Worst_packet_loss_conn_type_def);		
		DebugLogger.LogUtil.debug(TAG, "@makeCallStatisticsRequest : Worst_packet_loss_ipaddress="+Worst_packet_loss_ipaddress);
		DebugLogger.LogUtil.debug(TAG, "@makeCallStatisticsRequest : Average_packet_delay="+Average_packet_delay);
		DebugLogger.LogUtil.debug(TAG, "@makeCallStatisticsRequest : Worst_packet_delay="+Worst_packet_delay);
		
    	String mod_Worst_packet_delay_time = dateFormat.format(new Date(Worst_packet_delay_time*1000L));		
		DebugLogger.LogUtil.debug(TAG, "@makeCallStatisticsRequest : Worst_packet_delay_time="+Worst_packet_delay_time+", mod_Worst_packet_delay_time="+mod_Worst_packet_delay_time);
						
		// Same mapping again, for the worst-delay connection type.
		int Worst_packet_delay_conn_type_def = 0;
		if(Worst_packet_delay_conn_type==0)
			Worst_packet_delay_conn_type_def = 3;
		else if(Worst_packet_delay_conn_type==1)
			Worst_packet_delay_conn_type_def = 2;	
		
		DebugLogger.LogUtil.debug(TAG, "@makeCallStatisticsRequest : Worst_packet_delay_conn_type="+Worst_packet_delay_conn_type+", Worst_packet_delay_conn_type_def="+Worst_packet_delay_conn_type_def);					
		DebugLogger.LogUtil.debug(TAG, "@makeCallStatisticsRequest : Worst_packet_delay_ipaddress="+Worst_packet_delay_ipaddress);
		DebugLogger.LogUtil.debug(TAG, "@makeCallStatisticsRequest : Handover_times="+Handover_times);
		DebugLogger.LogUtil.debug(TAG, "@makeCallStatisticsRequest : voiceConnType="+1);
		DebugLogger.LogUtil.debug(TAG, "@makeCallStatisticsRequest : Peer_ip="+Peer_ip);
		
		// The byte cast selects the byte overload and keeps only the low 8 bits, so a service type
		// of 300 would be sent as 44.
		ucMsg.addMsgParam((short)775,		(byte)service_type);
		ucMsg.addMsgParam((short)1794,		peer_key);
		ucMsg.addMsgParam((short)513,		strDate);
		ucMsg.addMsgParam((short)2817,		strTime);
		// TextUtils.isEmpty is true for null or zero length, so absent numbers and lines are left
		// out of the message rather than sent empty.
		if(!TextUtils.isEmpty(strDestNumber)){
			ucMsg.addMsgParam((short)3372,	strDestNumber);
		}
		if(!TextUtils.isEmpty(strCoLine)){
			ucMsg.addMsgParam((short)3388,	strCoLine);
		}
		// Sends the offset in seconds that was subtracted above, so the receiver can recover local
		// times.
		ucMsg.addMsgParam((short)1175,		(int)timeZoneOffSet);
		// The long casts make sure the long overload of addMsgParam is used for every timestamp.
		ucMsg.addMsgParam((short)1176,		(long)Start_call_time);
		ucMsg.addMsgParam((short)1177,		(long)End_call_time);
		ucMsg.addMsgParam((short)1178,		Average_packet_loss);
		ucMsg.addMsgParam((short)1179,		Average_packet_delay);
		ucMsg.addMsgParam((short)1180,		Jitter_buf_size);
		ucMsg.addMsgParam((short)1181,		Codec_type);
		ucMsg.addMsgParam((short)3501,		Start_ip_address);
		ucMsg.addMsgParam((short)3502,		Peer_ip);
		ucMsg.addMsgParam((short)1182,		Start_connection_type_def);
		ucMsg.addMsgParam((short)1183,		Worst_packet_loss);
		ucMsg.addMsgParam((short)1184,		(long)Worst_packet_loss_time);
		ucMsg.addMsgParam((short)1185,		Worst_packet_loss_conn_type_def);
		ucMsg.addMsgParam((short)3503,		Worst_packet_loss_ipaddress);
		ucMsg.addMsgParam((short)1188,		Worst_packet_delay);
		ucMsg.addMsgParam((short)1189,		(long)Worst_packet_delay_time);
		ucMsg.addMsgParam((short)1190,		Worst_packet_delay_conn_type_def);
		ucMsg.addMsgParam((short)3504,		Worst_packet_delay_ipaddress);
		ucMsg.addMsgParam((short)1186,		Handover_times);
		// Always the constant 1, matching the voiceConnType value logged earlier.
		ucMsg.addMsgParam((short)1187,		1);
		
		// Every parameter must be added before this call, because compose serialises the message
		// as it stands at this point.
		len = ucMsg.compose(buffer);
		DebugLogger.LogUtil.info(TAG, "makeCallStatisticsRequest Message: " + ucMsg.byteArrayToHex(buffer.array(), len));
		
		return len;
	}
    
    /**
     * Builds a recent-log request from the log entry alone. Which optional fields are included
     * depends on the entry's LOG_TYPE.
     */
    public int makeRecentLogRequest(Context m_context, ByteBuffer buffer, LogsParcelable mLogsParcelable)
	{
		int len = -1;
		UCMsg ucMsg = new UCMsg((byte)0, (byte)4, (byte)4, 
				UCStatus.getUserKey(m_context), -1, (byte)4, (byte)3);
				
		/* mLogsParcelable */
		int service_type					= mLogsParcelable.getService_type();
		int peer_key						= mLogsParcelable.getPeer_key();
		String strDate						= mLogsParcelable.getDate();
		String strTime						= mLogsParcelable.getTime();
		String strDestNumber				= mLogsParcelable.getDest_number();
		String strCoLine					= mLogsParcelable.getCo_line();
		
		// The same four fields as the statistics request, always added before any type-specific
		// ones.
		ucMsg.addMsgParam((short)775,		(byte)service_type);
		ucMsg.addMsgParam((short)1794,		peer_key);
		ucMsg.addMsgParam((short)513,		strDate);
		ucMsg.addMsgParam((short)2817,		strTime);
		
		// service_type is used directly as an ordinal. A negative value, or one not below the
		// number of LOG_TYPE constants, throws ArrayIndexOutOfBoundsException before anything is
		// composed.
		switch (LogDefine$LOG_TYPE.values()[service_type]) {
			case LOG_IC:
			case LOG_OG:
			case LOG_CONF:
			case LOG_MISSED_CALL:
				if(!TextUtils.isEmpty(strDestNumber)){
					ucMsg.addMsgParam((short)3372,	strDestNumber);
				}	
				if(!TextUtils.isEmpty(strCoLine)){
					ucMsg.addMsgParam((short)3388,	strCoLine);
				}	
				break;
			// SMS entries carry only the destination number; strCoLine is ignored even if set.
			case LOG_SMSSEND:
			case LOG_SMSRECEIVE:
				if(!TextUtils.isEmpty(strDestNumber)){
					ucMsg.addMsgParam((short)3372, strDestNumber);
				}
				break;
			// Any other type sends just the four common fields.
			default:
				break;
		}
		
		len = ucMsg.compose(buffer);
		DebugLogger.LogUtil.info(TAG, "makeRecentLogRequest Message: " + ucMsg.byteArrayToHex(buffer.array(), len));
		
		return len;
	}
}
