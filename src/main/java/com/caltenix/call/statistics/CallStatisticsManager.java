/*
 * Gathers per-call voice packet reports into a CallStatistics record, pushes a running quality
 * figure to the call screens, and decides when a bad connection is flagged or Wi-Fi is dropped in
 * favour of mobile data. All state is static. start creates a fresh record and moves the manager
 * from STOP to START. handleVoicePacketStats turns each raw report into a loss percentage for
 * checkCallHandoverByPacket. stop stamps the end time, sends the record and the attached LogRecord
 * to SIPService for premium clients, then clears everything; the setters feed values that later
 * samples and that send read.
 */
package com.caltenix.call.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;

import com.caltenix.R;
import com.caltenix.activity.CallStatusActivity;
import com.caltenix.activity.VideoActivity_IPKTS;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.PhoneService;
import com.caltenix.service.SIPService;
import com.caltenix.network.MobileNetworkController;
import com.caltenix.uc.log.LogRecord;

import account2.VersionConfig;
import account2.VersionConfig.ClientType;
import callcontrol.PhoneStatus;
import wifi.WifiController;

import java.util.Timer;
import java.util.TimerTask;

public class CallStatisticsManager {
	
	private static final String TAG = "CallStatisticsManager";
	
	/**
	 * Upper bound, in percent, for the five-sample moving loss; above it the handover branch runs.
	 */
	private static final int LOSS_THRESHOLD = 50;
	/**
	 * Reports needed since the last reset before any handover decision; with fewer, only
	 * statistics and the display update.
	 */
	private static final long MIN_SAMPLE_COUNT = 5;
	
	/**
	 * Wi-Fi signal in dBm at or above which the local link counts as good, e.g. -55 passes and -70
	 * fails.
	 */
	private static final int RSSI_THRESHOLD = -60;
	
	/**
	 * Milliseconds between reports; a computed loss is accepted only when the reported elapsed
	 * time is under twice this, i.e. under 2000.
	 */
	public static final int SAMPLE_INTERVAL = 1000;
	
	/**
	 * Codes stored in networkType and matched by the handover switch; TYPE_OTHER has no case
	 * there, so it triggers no action.
	 */
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_MOBILE = 0;
	public static final int TYPE_OTHER = 2;
	
	public static final int MAX_QUALITY = 80;
	public static final int DEFAULT_TIMEOUT = 60;
	
	/**
	 * Set by start and read when sending, to look up the client type.
	 */
	private static Context appContext = null;
	
	/**
	 * Record for the current call; null before the first start and after stop.
	 */
	private static volatile CallStatistics callStatistics = null;
	private static volatile LogRecord callLogs = null;
	
	/**
	 * Pending delayed handover increment; each new increment cancels and replaces it.
	 */
	private static Timer handoverTimer = null;
	
	private enum State {
		START, STOP,
	}
	/**
	 * Lets start run only from STOP and stop only from START.
	 */
	private static State state = State.STOP;
	/**
	 * While true, samples still update averages and the display, the handover decision is skipped,
	 * and increaseHandoverCount counts.
	 */
	private static boolean reconnecting = false;
	
	private static int averageLoss = 0;
	/**
	 * sampleCount restarts on resetSampleCount or stop and gates handover decisions;
	 * cumulativeCount restarts only on stop and divides the running totals.
	 */
	private static long sampleCount = 0;
	private static long cumulativeCount = 0;
	private static long totalLoss = 0;
	private static int worstLoss = 0;
	private static int averageDelay = 0;
	private static long totalDelay = 0;
	private static int worstDelay = 0;
	private static int handoverCount = 0;
	/**
	 * clear sets -1, which matches no TYPE code until start or setCallNetworkType stores one.
	 */
	private static int networkType = 0;
	private static String localIp = null;
	
	/**
	 * Window of the last five loss percentages, oldest in lossSample1; zeros left by a reset count
	 * in the moving average until pushed out.
	 */
	private static int lossSample1 = 0;
	private static int lossSample2 = 0;
	private static int lossSample3 = 0;
	private static int lossSample4 = 0;
	private static int lossSample5 = 0;
	
	/////////////////////////////////////////////////////////////////////////////
	// Private method
	/////////////////////////////////////////////////////////////////////////////
	
	private static void checkCallHandoverByPacket(Context context, int loss, int delay) {
		// Takes one loss percentage and delay, updates averages and peaks in the record, refreshes
		// the quality shown on the call screens, then decides whether the connection needs
		// handling; reached only through handleVoicePacketStats.
		LogUtil.debug(TAG, "@checkCallHandoverByPacket : percentLoss [" + loss + "]");
		LogUtil.debug(TAG, "@checkCallHandoverByPacket : jitterBufferDelay [" + delay + "]");
		
		sampleCount++;
		cumulativeCount++;
		LogUtil.debug(TAG, "@checkCallHandoverByPacket : count [" + sampleCount + "] cumulative count [" + cumulativeCount + "]");
		
		totalLoss += loss;
		// Both counters rise first, so cumulativeCount is at least 1 here; losses 10, 20 and 25
		// give 55 / 3 = 18.33, stored as 18.
		averageLoss = (int)Math.round((double)totalLoss / cumulativeCount); //average loss for a call
		
		totalDelay += delay;
		averageDelay = (int)Math.round((double)totalDelay / cumulativeCount); //average delay for a call
		
		LogUtil.debug(TAG, "@checkCallHandoverByPacket : average loss [" + averageLoss + "]");
		LogUtil.debug(TAG, "@checkCallHandoverByPacket : average delay [" + averageDelay + "]");
		
		if(callStatistics != null) {
			callStatistics.setAveragePacketLoss(averageLoss);
			callStatistics.setAverageDelay(averageDelay);
			// Strict comparison keeps the first time a peak is reached; since worstLoss starts at
			// 0, a call with no loss keeps the zero time set in start.
			if(worstLoss < loss) {
				worstLoss = loss;
				callStatistics.setWorstPacketLoss(worstLoss);
				callStatistics.setWorstPacketLossTime((System.currentTimeMillis() / 1000));
				callStatistics.setWorstPacketLossConnType(networkType);
				callStatistics.setWorstPacketLossIp(localIp);
			}
			
			if(worstDelay < delay) {
				worstDelay = delay;
				callStatistics.setWorstPacketDelay(worstDelay);
				callStatistics.setWorstPacketDelayTime((System.currentTimeMillis() / 1000));
				callStatistics.setWorstPacketDelayConnType(networkType);
				callStatistics.setWorstPacketDelayIp(localIp);
			}
		}
		
		// Shifts the window left by one and appends the newest value.
		lossSample1 = lossSample2;
		lossSample2 = lossSample3;
		lossSample3 = lossSample4;
		lossSample4 = lossSample5;
		lossSample5 = loss;
		
		// Five-sample moving average, e.g. 0, 0, 0, 60 and 80 give 140 / 5 = 28, shown as quality
		// 100 - 28 = 72.
		Long loss5 = Math.round((lossSample1 + lossSample2 + lossSample3 + lossSample4 + loss) / 5.0);
		LogUtil.debug(TAG, "@checkCallHandoverByPacket : voice RTP packet quality samples loss percentage [" + loss5.intValue() + "]");
		
		// Quality updates go out only while isRinging returns true; removing queued messages of
		// the same kind first leaves only the latest figure pending on each screen.
		if(PhoneStatus.getInstance().isRinging()) {
			if(CallStatusActivity.callHandler != null) {
				CallStatusActivity.CallEvent event = CallStatusActivity.CallEvent.EVT_CHANGE_VOICE_QUALITY;
				CallStatusActivity.callHandler.removeMessages(event.ordinal());
				
				Message msg = Message.obtain();
				msg.what = event.ordinal();
				msg.arg1 = 100 - loss5.intValue();
				CallStatusActivity.callHandler.sendMessage(msg);
			} else {
				LogUtil.error(TAG, "@checkCallHandoverByPacket : CallStatusActivity.mHandler is null");
			}
			
			if(VideoActivity_IPKTS.handler != null) {
				VideoActivity_IPKTS.VideoEvent event = VideoActivity_IPKTS.VideoEvent.EVT_CHANGE_VOICE_QUALITY;
				VideoActivity_IPKTS.handler.removeMessages(event.ordinal());
				
				Message msg = Message.obtain();
				msg.what = event.ordinal();
				msg.arg1 = 100 - loss5.intValue();
				VideoActivity_IPKTS.handler.sendMessage(msg);
			} else {
				LogUtil.error(TAG, "@checkCallHandoverByPacket : VideoActivity_IPKTS.mHandler is null");
			}
		}
		
		// Placed after the statistics and display updates so those continue during a reconnect and
		// only the decision below is suppressed.
		if(reconnecting) {
			LogUtil.error(TAG, "@checkCallHandoverByPacket : call reconnect status -> ignore");
			return;
		}
		
		if(sampleCount >= MIN_SAMPLE_COUNT) {
			int phoneState = PhoneService.getPhoneState(context);
			// Acts only when PhoneService reports state 4; any other state is logged and skipped.
			if(phoneState == 4) {
				if(loss5.intValue() <= LOSS_THRESHOLD) {
					LogUtil.debug(TAG, "@checkCallHandoverByPacket : cumulative loss rate normal");
					// A normal window clears the flag, so a later bad window on Wi-Fi checks the
					// signal again instead of only logging.
					PhoneStatus.getInstance().setHandsFree(false);
				} else {
					LogUtil.error(TAG, "@checkCallHandoverByPacket : cumulative loss rate over!!!");
					switch(networkType) {
					case TYPE_WIFI:
						LogUtil.debug(TAG, "@checkCallHandoverByPacket : TYPE_WIFI");
						// With the flag already set a bad window only logs; otherwise a strong
						// local signal sets the flag and a weak one tries mobile data.
						if(PhoneStatus.getInstance().isHandsFree()) {
							LogUtil.error(TAG, "@checkCallHandoverByPacket : remote call connection has broken");
						} else {
							LogUtil.debug(TAG, "@checkCallHandoverByPacket : check my RSSI value on wifi network");
							int rssi = WifiController.getCurrentWifiRssi(context);
							LogUtil.debug(TAG, "@checkCallHandoverByPacket : my current wifi network RSSI [" + rssi + "]");
							if(rssi >= RSSI_THRESHOLD) {
								LogUtil.debug(TAG, "@checkCallHandoverByPacket : my wifi network is stable");
								PhoneStatus.getInstance().setHandsFree(true);
								LogUtil.error(TAG, "@checkCallHandoverByPacket : set remote call connection is broken");
							} else {
								LogUtil.error(TAG, "@checkCallHandoverByPacket : my wifi network is not stable");
								
								// Dropping Wi-Fi needs mobile data enabled and the use_mobile_pref
								// preference, which defaults to false; without the preference the
								// user only sees a toast, and a successful disconnect sets the
								// new-message flag.
								if(MobileNetworkController.isMobileDataNetUserEnable(context)) {
									LogUtil.debug(TAG, "@checkCallHandoverByPacket : mobile network is usable > try disconnect wifi and start handover to mobile");
									
									SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
									boolean usePref = prefs.getBoolean("use_mobile_pref", false);
									if(usePref) {
										boolean result = WifiController.disconnectWifi(context);
										LogUtil.debug(TAG, "@checkCallHandoverByPacket : forced wifi disconnect result [" + result + "]");
										
										if(result) {
											PhoneStatus.getInstance().setHasNewMessage(true);
										}
									} else {
										LogUtil.warn(TAG, "@checkCallHandoverByPacket : mobile network is usable -> but no use mobile option");
										
										WidgetManager.showToast(context, context.getString(R.string.login_mobile_use_warning));
									}
								} else {
									LogUtil.error(TAG, "@checkCallHandoverByPacket : mobile network is not usable");
								}
							}
						}
						break;
					case TYPE_MOBILE:
						LogUtil.debug(TAG, "@checkCallHandoverByPacket : TYPE_MOBILE");
						// On mobile data the flag is set at once with no signal check.
						PhoneStatus.getInstance().setHandsFree(true);
						LogUtil.error(TAG, "@checkCallHandoverByPacket : set remote call connection is broken");
						break;
					}
				}
			} else {
				LogUtil.error(TAG, "@checkCallHandoverByPacket : phone status is invalid -> " + phoneState);
			}
		} else {
			LogUtil.error(TAG, "@checkCallHandoverByPacket : packet quality count invalid -> ignore");
		}
	}
	
	private static void clear() {
		// Resets every per-call value, including both counters and the loss window, cancels any
		// pending handover increment and drops the record and log references; state is left for
		// stop to set.
		LogUtil.debug(TAG, "@clear");
		if(callStatistics != null) {
			callStatistics = null;
		}
		reconnecting = false;
		
		if(handoverTimer != null) {
			handoverTimer.cancel();
			handoverTimer.purge();
			handoverTimer = null;
		}
		
		networkType = -1;
		localIp = null;
		averageLoss = 0;
		totalLoss = 0;
		worstLoss = 0;
		averageDelay = 0;
		totalDelay = 0;
		worstDelay = 0;
		handoverCount = 0;
		sampleCount = 0;
		cumulativeCount = 0;
		lossSample1 = 0;
		lossSample2 = 0;
		lossSample3 = 0;
		lossSample4 = 0;
		lossSample5 = 0;
		
		if(callLogs != null) {
			callLogs = null;
		}
	}
	
	private static void sendCallStatisticsLogRequestSIP() {
		// Sends only for PREMIUM clients and only when both the record and a log record exist;
		// otherwise it just logs, and stop's clear then discards the data.
		LogUtil.debug(TAG, "@sendCallStatisticsLogRequestSIP");
		
		ClientType clientType = VersionConfig.getInstance(appContext).getClientType();
		if(clientType.equals(ClientType.PREMIUM)) {
			if(callStatistics != null) {
				if(callLogs != null) {
					Message msg = Message.obtain();
					// Message code and the bundle keys call_statistics and logs are what
					// SIPService's handler receives.
					msg.what = 30015;
					
					Bundle bundle = new Bundle();
					bundle.putParcelable("call_statistics", callStatistics);
					bundle.putParcelable("logs", callLogs);
					msg.setData(bundle);
					
					if(SIPService.commonHandler != null) {
						LogUtil.debug(TAG, "@sendCallStatisticsLogRequestSIP : send");
						SIPService.commonHandler.sendMessage(msg);
					} else {
						LogUtil.error(TAG, "@sendCallStatisticsLogRequestSIP : mSIPMainHandler is null");
					}
				} else {
					LogUtil.error(TAG, "@sendCallStatisticsLogRequestSIP : mLogs is null");
				}
			} else {
				LogUtil.error(TAG, "@sendCallStatisticsLogRequestSIP : mCallStatistics is null");
			}
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////
	// Public method
	/////////////////////////////////////////////////////////////////////////////
	
	public static void handleVoicePacketStats(Context context, int packetLoss, int numPacketsExp, int elapseTime, int delay) {
		// Turns one report into a whole loss percentage, passing 100 when the ratio is not finite
		// or the report spans 2000 ms or more; a negative loss or expected count drops the report
		// entirely.
		LogUtil.debug(TAG, "@handleVoicePacketStats : packetLoss [" + packetLoss + "]");
		LogUtil.debug(TAG, "@handleVoicePacketStats : expPacket [" + numPacketsExp + "]");
		LogUtil.debug(TAG, "@handleVoicePacketStats : elapsedTime [" + elapseTime + "]");
		LogUtil.debug(TAG, "@handleVoicePacketStats : jitterBufferDelay [" + delay + "]");
		
		int handleLoss = 100;
		
		boolean conditionA = packetLoss >= 0;
		boolean conditionB = numPacketsExp >= 0;
		
		if(conditionA && conditionB) {
			// Float division by zero does not throw: 0 of 0 gives NaN and 3 of 0 gives infinity,
			// both leaving 100. Otherwise 3 lost of 50 expected gives 6.0, passed on as 6.
			float calc = (Integer.valueOf(packetLoss).floatValue() / Integer.valueOf(numPacketsExp).floatValue()) * 100.0f;
			
			LogUtil.debug(TAG, "@handleVoicePacketStats : loss percentage float [" + calc + "]");
			
			if(Float.isNaN(calc)) {
				LogUtil.error(TAG, "@handleVoicePacketStats : average loss NaN");
			} else if (Float.POSITIVE_INFINITY == calc) {
				LogUtil.error(TAG, "@handleVoicePacketStats : average loss POSITIVE_INFINITY");
			} else {
				// E.g. elapsed 1500 keeps the computed value; 2500 leaves 100.
				if(elapseTime < (SAMPLE_INTERVAL * 2)) {
					handleLoss = Long.valueOf(Math.round(calc)).intValue();
				}
			}
			
			checkCallHandoverByPacket(context, handleLoss, delay);
		}
	}
	
	public static void increaseHandoverCount() {
		// Counts only while reconnecting; the increment runs 300 ms later on the Timer's own
		// thread, and a new call inside that delay cancels the pending one, so a burst within 300
		// ms adds one.
		LogUtil.debug(TAG, "@increaseHandoverCount");
		
		if(reconnecting) {
			if(handoverTimer != null) {
				handoverTimer.cancel();
				handoverTimer.purge();
				handoverTimer = null;
			}
			
			handoverTimer = new Timer();
			TimerTask work = new TimerTask() {
				@Override
				public void run() {
					if(callStatistics != null) {
						callStatistics.setHandoverTimes(++handoverCount);
					}
				}
			};
	        handoverTimer.schedule(work, 300);
		} else {
			LogUtil.error(TAG, "@increaseHandoverCount : this is not call reconnect state");
		}
	}
	
	public static void resetSampleCount() {
		// Restarts the window and the count that gates decisions, so five fresh reports are needed
		// before the next one; the call's averages keep accumulating.
		LogUtil.debug(TAG, "@resetSampleCount");
		sampleCount = 0;
		lossSample1 = 0;
		lossSample2 = 0;
		lossSample3 = 0;
		lossSample4 = 0;
		lossSample5 = 0;
	}
	
	public static void setCallLocalIP(String localIp) {
		// The address is stored with new peaks from the next report on; start overwrites it with
		// startIp.
		LogUtil.debug(TAG, "@setCallLocalIP");
		CallStatisticsManager.localIp = localIp;
	}
	
	public static void setCallNetworkType(int networkType) {
		// Decides which handover branch later reports take and the connection type stored with new
		// peaks.
		LogUtil.debug(TAG, "@setCallNetworkType");
		CallStatisticsManager.networkType = networkType;
	}
	
	public static void setLogRecord(LogRecord logs) {
		// Must be set before stop for a premium send to go out; stop then drops it.
		LogUtil.debug(TAG, "@setLogsParcelable");
		callLogs = logs;
	}
	
	public static void setReconnectCallEnable(boolean value) {
		// True enables handover counting and suspends handover decisions; start resets it to
		// false.
		LogUtil.debug(TAG, "@setReconnectCallEnable");
		reconnecting = value;
	}
	
	public static void start(Context context, int bufferSize, int codecType, String startIp, int connType, String localIp) {
		// Ignored unless state is STOP. Builds a record stamped in seconds and zeroes totals,
		// peaks and handover count; the sample counters and loss window keep what stop or
		// resetSampleCount left.
		LogUtil.debug(TAG, "@start");
		
		if(state == State.STOP) {
			
		} else {
			LogUtil.error(TAG, "@start : invalid state");
			return;
		}
		
		appContext = context;
		
		if(callStatistics != null) {
			callStatistics = null;
		}
		
		long startTime = System.currentTimeMillis() / 1000;
		callStatistics = new CallStatistics(startTime, bufferSize, codecType, startIp, connType, localIp);
		
		averageLoss = 0;
		totalLoss = 0;
		worstLoss = 0;
		averageDelay = 0;
		totalDelay = 0;
		worstDelay = 0;
		callStatistics.setAveragePacketLoss(averageLoss);
		callStatistics.setWorstPacketLoss(worstLoss);
		callStatistics.setAverageDelay(averageDelay);
		callStatistics.setWorstPacketDelay(worstDelay);
		
		handoverCount = 0;
		callStatistics.setHandoverTimes(handoverCount);
		
		if(handoverTimer != null) {
			handoverTimer.cancel();
			handoverTimer.purge();
			handoverTimer = null;
		}
		
		//mobile 	: 0
		//wifi 		: 1
		//others 	: 2
		networkType = connType;
		// The manager's address takes startIp, while the localIp argument goes only into the
		// record.
		CallStatisticsManager.localIp = startIp;
		// Peak times start at 0 while type and address start at the call's initial values, so a
		// call with no peak reports time 0.
		callStatistics.setWorstPacketLossTime(0);
		callStatistics.setWorstPacketLossConnType(networkType);
		callStatistics.setWorstPacketLossIp(CallStatisticsManager.localIp);
		callStatistics.setWorstPacketDelayTime(0);
		callStatistics.setWorstPacketDelayConnType(networkType);
		callStatistics.setWorstPacketDelayIp(CallStatisticsManager.localIp);
		
		reconnecting = false;
		
		state= State.START;
	}
	
	public static void stop() {
		// Ignored unless state is START. Duration is whole seconds, e.g. start 1000 and end 1065
		// give 65. The record is sent before clear drops it, and STOP is set last so the next
		// start is accepted.
		LogUtil.debug(TAG, "@stop");
		
		if(state == State.START) {
			
		} else {
			LogUtil.error(TAG, "@stop : invalid state");
			return;
		}
		
		long endTime = System.currentTimeMillis() / 1000;
		if(callStatistics != null) {
			callStatistics.setEndTime(endTime);
			callStatistics.setDuration(endTime - callStatistics.getStartTime());
			
			LogUtil.debug(TAG, "@stop : ================ INFO START =================");
			LogUtil.debug(TAG, "@stop : Start_call_time=" + callStatistics.getStartTime());
			LogUtil.debug(TAG, "@stop : Start_connection_type=" + callStatistics.getConnectionType());
			LogUtil.debug(TAG, "@stop : Start_ip_address=" + callStatistics.getStartIpAddress());
			LogUtil.debug(TAG, "@stop : Jitter_buf_size=" + callStatistics.getJitterBufferSize());
			LogUtil.debug(TAG, "@stop : Codec_type=" + callStatistics.getCodecType());
			LogUtil.debug(TAG, "@stop : End_call_time=" + callStatistics.getEndTime());
			LogUtil.debug(TAG, "@stop : Duration=" + callStatistics.getDuration());
			LogUtil.debug(TAG, "@stop : Average_packet_loss=" + callStatistics.getAveragePacketLoss());
			LogUtil.debug(TAG, "@stop : Worst_packet_loss=" + callStatistics.getWorstPacketLoss());
			LogUtil.debug(TAG, "@stop : Worst_packet_loss_time=" + callStatistics.getWorstPacketLossTime());
			LogUtil.debug(TAG, "@stop : Worst_packet_loss_conn_type=" + callStatistics.getWorstPacketLossConnType());
			LogUtil.debug(TAG, "@stop : Worst_packet_loss_ipaddress=" + callStatistics.getWorstPacketLossIp());
			LogUtil.debug(TAG, "@stop : Average_packet_delay=" + callStatistics.getAverageDelay());
			LogUtil.debug(TAG, "@stop : Worst_packet_delay=" + callStatistics.getWorstPacketDelay());
			LogUtil.debug(TAG, "@stop : Worst_packet_delay_time=" + callStatistics.getWorstPacketDelayTime());
			LogUtil.debug(TAG, "@stop : Worst_packet_delay_conn_type=" + callStatistics.getWorstPacketDelayConnType());
			LogUtil.debug(TAG, "@stop : Worst_packet_delay_ipaddress=" + callStatistics.getWorstPacketDelayIp());
			LogUtil.debug(TAG, "@stop : Handover_times=" + callStatistics.getHandoverTimes());
			LogUtil.debug(TAG, "@stop : ================ INFO END =================");
			
			sendCallStatisticsLogRequestSIP();
		}
		clear();
		
		state = State.STOP;
	}
}
