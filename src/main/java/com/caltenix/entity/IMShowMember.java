/*
 * An immutable holder for one member row to display, with a row id, member key, first name,
 * picture path and member type. Its fields are set once in the constructor and only read through
 * getters.
 */
package com.caltenix.entity;

public class IMShowMember {
	private int rowId;
	public static final int MEMBER_TYPE_NOT_SEARCHED_SHARED = -1;
	public static final int MEMBER_TYPE_PRESENCE = 0;
	public static final int MEMBER_TYPE_SHARED = 1;
	private int memberKey;
	private String firstName;
	private String picturePath;
	/**
	 * Meant to hold one of the MEMBER_TYPE constants, -1, 0 or 1, but the constructor stores any
	 * int without checking it.
	 */
	private int memberType;

	public IMShowMember(int rowId, int memberKey, String firstName, String picturePath, int memberType) {
		this.rowId = rowId;
		this.memberKey = memberKey;
		this.firstName = firstName;
		this.picturePath = picturePath;
		this.memberType = memberType;
	}

	public String getFirstName() {
		return firstName;
	}

	public int getMemberKey() {
		return memberKey;
	}

	public int getMemberType() {
		return memberType;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public int getRowId() {
		return rowId;
	}
}
