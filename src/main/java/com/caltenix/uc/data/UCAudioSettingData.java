/*
 * Keeps the parameter map of the latest audio-setting message in one static field and exposes each
 * entry as an int through UCMsgParser.getIntValue, with one fixed short tag per getter. update
 * assigns whatever map getParams returns and takes no copy here. initialize rewinds every
 * ByteBuffer value and then empties that same map. Getters are meant to be called after an update:
 * before the first one params is null, and the result then depends on how UCMsgParser handles a
 * null map.
 */
package com.caltenix.uc.data;

import com.caltenix.uc.UCMsg;
import com.caltenix.uc.UCMsgParser;
import com.caltenix.uc.pbx.UCPBXMsg;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class UCAudioSettingData {
	/**
	 * Shared by every getter and replaced as a whole by each update, so readers see only the
	 * entries of the message stored last.
	 */
	private static HashMap params;
	public static int getAudioSettingMode(){
		return UCMsgParser.getIntValue(params, (short) 1125);
	}
	public static int getHandsetAECMEnableCNG(){
		return UCMsgParser.getIntValue(params, (short) 366);
	}
	public static int getHandsetAECMMode(){
		return UCMsgParser.getIntValue(params, (short) 1129);
	}
	public static int getHandsetAESAttenuation(){
		return UCMsgParser.getIntValue(params, (short) 1131);
	}
	public static int getHandsetAESMode(){
		return UCMsgParser.getIntValue(params, (short) 1130);
	}
	public static int getHandsetAGCMode(){
		return UCMsgParser.getIntValue(params, (short) 1127);
	}
	public static int getHandsetECMode(){
		return UCMsgParser.getIntValue(params, (short) 1128);
	}
	public static int getHandsetEnableAGC(){
		return UCMsgParser.getIntValue(params, (short) 364);
	}
	public static int getHandsetEnableEC(){
		return UCMsgParser.getIntValue(params, (short) 365);
	}
	public static int getHandsetEnableNS(){
		return UCMsgParser.getIntValue(params, (short) 363);
	}
	public static int getHandsetMicVol(){
		return UCMsgParser.getIntValue(params, (short) 861);
	}
	public static int getHandsetNSMode(){
		return UCMsgParser.getIntValue(params, (short) 1126);
	}
	public static int getHandsetRxAGC(){
		return UCMsgParser.getIntValue(params, (short) 862);
	}
	public static int getHandsetVol(){
		return UCMsgParser.getIntValue(params, (short) 863);
	}
	public static int getIndication_result(){
		return UCMsgParser.getIntValue(params, (short) 1025);
	}
	public static int getSpeakerAECMEnableCNG(){
		return UCMsgParser.getIntValue(params, (short) 370);
	}
	public static int getSpeakerAECMMode(){
		return UCMsgParser.getIntValue(params, (short) 1135);
	}
	public static int getSpeakerAESAttenuation(){
		return UCMsgParser.getIntValue(params, (short) 1137);
	}
	public static int getSpeakerAESMode(){
		return UCMsgParser.getIntValue(params, (short) 1136);
	}
	public static int getSpeakerAGCMode(){
		return UCMsgParser.getIntValue(params, (short) 1133);
	}
	public static int getSpeakerECMode(){
		return UCMsgParser.getIntValue(params, (short) 1134);
	}
	public static int getSpeakerEnableAGC(){
		return UCMsgParser.getIntValue(params, (short) 368);
	}
	public static int getSpeakerEnableEC(){
		return UCMsgParser.getIntValue(params, (short) 369);
	}
	public static int getSpeakerEnableNS(){
		return UCMsgParser.getIntValue(params, (short) 367);
	}
	public static int getSpeakerMicVol(){
		return UCMsgParser.getIntValue(params, (short) 864);
	}
	public static int getSpeakerNSMode(){
		return UCMsgParser.getIntValue(params, (short) 1132);
	}
	public static int getSpeakerRxAGC(){
		return UCMsgParser.getIntValue(params, (short) 865);
	}
	public static int getSpeakerVol(){
		return UCMsgParser.getIntValue(params, (short) 866);
	}
	/**
	 * Does anything only when a map is present, so calling it before any update is a no-op.
	 */
	public static void initialize(){
		if(params != null){
			Set keySet = params.keySet();
			Iterator itr = keySet.iterator();
			short key = 0;
			ByteBuffer bf = null;
			while(itr.hasNext()){
				key = (Short)itr.next();
				bf = (ByteBuffer) params.get(key);
				if(bf != null){
					// clear sets position to zero and limit to capacity without erasing the bytes,
					// so anything else holding the same buffer also sees it rewound.
					bf.clear();
				}
			}
			// Entries are removed only after the loop so the map is not changed while its key
			// iterator is in use.
			params.clear();
		}
	}
	
	/**
	 * Both overloads perform the same assignment for the two message types; unlike
	 * UCIMData.update, no clone is made here.
	 */
	public static void update(UCMsg msg){
		params = msg.getParams();
	}
	
	public static void update(UCPBXMsg msg){
		params = msg.getParams();
	}
}
