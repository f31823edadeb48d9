/*
 * Mutable bean for one device contact: a string id, a display name, a phone number and a photo
 * bitmap, each null until its setter runs.
 */
package com.caltenix.entity.call;

import android.graphics.Bitmap;

public class LocalContactItem {
    private String contactId;
    private String displayName;
    private String phoneNumber;
    /**
     * Stored exactly as handed to setPhoto, so every item that is kept also keeps its bitmap in
     * memory.
     */
    private Bitmap photo;

    public String getContactId() {
        return contactId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }
}
