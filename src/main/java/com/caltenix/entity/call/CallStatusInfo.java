/*
 * Mutable holder for a call's status as kind, label, state and level integers; nothing here gives
 * those integers a meaning.
 */
package com.caltenix.entity.call;

public class CallStatusInfo {

	private int level;
	private int state;
	private int kind;
	private String label;

	/**
	 * The no-argument form sets state to -1, which lets callers tell an unset state from state 0;
	 * kind and level stay 0.
	 */
	public CallStatusInfo() {
		this.state = -1;
	}

	public CallStatusInfo(int kind, String label, int state, int level) {
		this.kind = kind;
		this.label = label;
		this.state = state;
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public int getState() {
		return state;
	}

	public int getKind() {
		return kind;
	}

	public String getLabel() {
		return label;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
