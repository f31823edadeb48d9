/*
 * Holds one call log entry as plain fields: numeric codes kept as bytes, the duration and member
 * key as ints, and the number, contact name and descriptive texts as strings. Every field is
 * filled by the protected constructor and can be changed later through its own setter. No value is
 * checked, converted or derived, so callers must supply codes within the byte range -128 to 127
 * themselves.
 */
package com.caltenix.call.log;

public class CallLogRecord {
	private byte callType;
	private int duration;
	private int memberKey;
	private byte direction;
	private String number;
	private byte state;
	private byte status;
	private byte mediaType;
	private byte mode;
	private byte reason;
    private String contactName;

	private String label;
	private String subject;
	private byte category;
	private String extra;
	private byte result;

    /**
     * Protected, so records are built only inside com.caltenix.call.log or by subclasses;
     * arguments are stored as given, null strings included, in the same order as the field
     * declarations.
     */
    protected CallLogRecord(byte callType, int duration, int memberKey,
			byte direction, String number, byte state, byte status,
			byte mediaType, byte mode, byte reason, String contactName,
			String label, String subject, byte category, String extra, byte result) {
		super();
		this.callType = callType;
		this.duration = duration;
		this.memberKey = memberKey;
		this.direction = direction;
		this.number = number;
		this.state = state;
		this.status = status;
		this.mediaType = mediaType;
		this.mode = mode;
		this.reason = reason;
        this.contactName = contactName;
		
		this.label = label;
		this.subject = subject;
		this.category = category;
		this.extra = extra;
		this.result = result;
	}
    /**
     * Contact name, label, subject, category, extra and result can be filled in after
     * construction; the remaining fields have setters further down.
     */
    public void setContactName(String contactName){
        this.contactName = contactName;
    }
	public void setLabel(String label) {
		this.label = label;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setCategory(byte category) {
		this.category = category;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setResult(byte result) {
		this.result = result;
	}

	/**
	 * Getters return the stored values directly, so a byte code read back is exactly the one that
	 * was passed in.
	 */
	public byte getCallType() {
		return callType;
	}

	public int getDuration() {
		return duration;
	}

	public int getMemberKey() {
		return memberKey;
	}

	public String getNumber() {
		return number;
	}

	public byte getState() {
		return state;
	}

	public byte getDirection() {
		return direction;
	}

	public byte getStatus() {
		return status;
	}

	public byte getMediaType() {
		return mediaType;
	}

	public byte getMode() {
		return mode;
	}

	public byte getReason() {
		return reason;
	}

	public String getContactName(){
		return contactName;		
	}

	public String getLabel() {
		return label;
	}

	public String getSubject() {
		return subject;
	}

	public byte getCategory() {
		return category;
	}

	public String getExtra() {
		return extra;
	}

	public byte getResult() {
		return result;
	}

	public void setCallType(byte callType) {
		this.callType = callType;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setMemberKey(int memberKey) {
		this.memberKey = memberKey;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setState(byte state) {
		this.state = state;
	}

	public void setDirection(byte direction) {
		this.direction = direction;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public void setMediaType(byte mediaType) {
		this.mediaType = mediaType;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public void setReason(byte reason) {
		this.reason = reason;
	}

}
