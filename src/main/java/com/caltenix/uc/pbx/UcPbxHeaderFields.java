/*
 * Plain mutable holder for twenty header values, five int and fifteen String, each read and
 * written only through its own getter and setter. No method checks, converts or links values, so
 * every field keeps whatever its setter last stored, including null.
 */
package com.caltenix.uc.pbx;

public class UcPbxHeaderFields {

	/**
	 * The int fields start at 0 and the String fields at null until set, so a reader cannot tell
	 * an unset int from a stored 0.
	 */
	private int messageType;
	private String xtra_display_name;
	private String host;
	private int callId;
	private int position;
	private int status;
	private String subject;
	private String displayName;
	private String contentType;
	private String smsSender;
	private int seq;
	private String domain;
	private String displayFromName;
	private String mimeType;
	private String reason;
	private String org;
	private String requestMsg;
	private String public_id;
	private String text;
	private String smsText;
	
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	/**
	 * getDisplayfromName and setDisplayfromName are the accessors for displayFromName; their
	 * spelling differs from the field's, so search by field name when tracing uses.
	 */
	public String getDisplayfromName() {
		return displayFromName;
	}
	public void setDisplayfromName(String display_from_name) {
		this.displayFromName = display_from_name;
	}
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public int getCallId() {
		return callId;
	}
	public void setCallId(int callId) {
		this.callId = callId;
	}
	public int getMessageType() {
		return messageType;
	}
	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public String getMimeType() {
		return mimeType;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	public String getOrg() {
		return org;
	}
	public void setOrg(String org) {
		this.org = org;
	}
	/**
	 * getPublicId and setPublicId read and write the public_id field.
	 */
	public String getPublicId() {
		return public_id;
	}
	public void setPublicId(String publicId) {
		this.public_id = publicId;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getRequestMsg() {
		return requestMsg;
	}
	public void setRequestMsg(String requestMsg) {
		this.requestMsg = requestMsg;
	}
	/**
	 * getSmsSender and setSmsSender use the smsSender field.
	 */
	public String getSmsSender() {
		return smsSender;
	}
	public void setSmsSender(String sender) {
		this.smsSender = sender;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	/**
	 * smsText and text are separate fields; setting one leaves the other unchanged.
	 */
	public String getSmsText() {
		return smsText;
	}
	public void setSmsText(String smstext) {
		this.smsText = smstext;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	/**
	 * getXtraDisplayName and setXtraDisplayName read and write xtra_display_name, which is
	 * separate from displayName and displayFromName.
	 */
	public String getXtraDisplayName() {
		return xtra_display_name;
	}
	public void setXtraDisplayName(String xtra_display_name) {
		this.xtra_display_name = xtra_display_name;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
