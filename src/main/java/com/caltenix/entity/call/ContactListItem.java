/*
 * Pairs a contact's name with its numeric contact id; both are fixed at construction and exposed
 * only by getters.
 */
package com.caltenix.entity.call;

public class ContactListItem {
    private Long contactId;
    private String name;

    public ContactListItem(String name, Long contactId) {
        this.name = name;
        this.contactId = contactId;
    }

    public Long getContactId() {
        return contactId;
    }

    public String getName() {
        return name;
    }

}
