package com.caltenix.entity.call;

/**
 * One row of the dial screen's smart search over presence members: the member's name, the number
 * as shown (formatted column) and the digits-only form of it, which is what gets dialed.
 */
public class CallContactEntry {

	private String name;
	private String number;
	private String digitNumber;

	public CallContactEntry(String name, String number, String digitNumber) {
		this.name = name;
		this.number = number;
		this.digitNumber = digitNumber;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getDigitNumber() {
		return digitNumber;
	}
}
