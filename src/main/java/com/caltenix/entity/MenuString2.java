/*
 * A MenuString that also carries a column index, which is set once at construction.
 */
package com.caltenix.entity;

public class MenuString2 extends MenuString {

	private int column;

	public MenuString2(String text, String menutext, int column) {
		super(text, menutext);
		this.column = column;
	}

	public int getColumn() {
		return column;
	}
}
