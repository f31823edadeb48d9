/*
 * Pair of a contact's name and its id, both fixed by the constructor.
 */
package com.caltenix.entity.call;

public class ContactEntry {

	private String name;
	private Long id;

	public ContactEntry(String name, Long id) {
		this.name = name;
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
