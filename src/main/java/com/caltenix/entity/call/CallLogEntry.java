/*
 * Record of one call log row: its id, the name shown for it and its number, all fixed when it is
 * constructed.
 */
package com.caltenix.entity.call;

public class CallLogEntry {
	String displayName;
	Long callId;
	String number;

	public CallLogEntry(Long callId, String displayName, String number) {
		this.callId = callId;
		this.displayName = displayName;
		this.number = number;
	}

	public Long getCallId() {
		return callId;
	}

	public String getNumber() {
		return number;
	}

	public String getDisplayName() {
		return displayName;
	}
}
