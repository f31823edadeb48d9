/*
 * Holds one contact's id, type, name, phone and status, all fixed in the constructor and exposed
 * only through getters.
 */
package com.caltenix.entity;

public class ContactItem {
    private int id;
    private int type;
    private String name;
    private String phone;
    private int status;
    public static final int FLAG_NORMAL = 0;
    public static final int FLAG_SPECIAL = 1;
    public static final int FLAG_NONE = -1;

    /**
     * Stores the arguments as given with no checks, so name and phone may be null.
     */
    public ContactItem(int id, int type, String name, String phone, int status) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.phone = phone;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

	public int getStatus() {
		return status;
	}

	public String getPhone() {
		return phone;
	}

	public int getId() {
	    
		return id;
	}
}
