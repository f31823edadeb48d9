/*
 * Holds the details of one caller found by the lookups in NcpManager: display name, number, team,
 * position, member key, contact key, a UCS-member flag and a registered value, each with a plain
 * getter and setter and no checks.
 */
package com.caltenix.ncp;

public class NcpInfo {
	private String name;
	private String number;
	private String team;
	private String position;
	private int memberKey;
	/**
	 * Both table lookups in NcpManager set this to -1.
	 */
	private long contactKey;
	private boolean ucsMember;
	/**
	 * Kept as an int, not a boolean; NcpManager treats a member as registered only when it equals
	 * 1, so 0, 2 or any other value reads as unregistered.
	 */
	private int registered;
	
	public NcpInfo(String name, String number, String position, String team,
			int memberKey, long contactKey, boolean ucsMember, int registered) {
		this.name = name;
		this.number = number;
		this.position = position;
		this.team = team;
		this.memberKey = memberKey;
		this.contactKey = contactKey;
		this.ucsMember = ucsMember;
		this.registered = registered;
	}

	public long getContactKey() {
		return contactKey;
	}

	public int getMemberKey() {
		return memberKey;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getPosition() {
		return position;
	}

	public String getTeam() {
		return team;
	}
	
	public int isRegistered() {
		return registered;
	}

	public boolean isUCSMember() {
		return ucsMember;
	}

	public void setContactKey(long contactKey) {
		this.contactKey = contactKey;
	}

	public void setIsRegistered(int registered) {
		this.registered = registered;
	}

	public void setIsUCSMember(boolean ucsMember) {
		this.ucsMember = ucsMember;
	}

	public void setMemberKey(int memberKey) {
		this.memberKey = memberKey;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setTeam(String team) {
		this.team = team;
	}
}
