/*
 * Pairs a UcPbxMessage with a String tag and an int call id, all set once by the constructor and
 * never changed afterwards.
 */
package com.caltenix.uc.pbx;

public class PendingMsg {
	
	private int callId;
	private UcPbxMessage message;
	private String tag;
	
	public PendingMsg(UcPbxMessage msg, String tag, int callId){
		this.callId = callId;
		this.message = msg;
		this.tag = tag;
	}
	
	public int getCallId(){
		return callId;
	}
	
	public UcPbxMessage getMessage(){
		return message;
	}
	
	public String getTag(){
		return tag;
	}

}
