/*
 * Holds the subtitle, detail text, display name and photo bitmap for one call. The fields are
 * plain and mutable, and nothing is checked or defaulted, so any field that is never set stays
 * null.
 */
package com.caltenix.entity.call;

import android.graphics.Bitmap;

public class CallDetailInfo {

	private String subtitle;
	private String detail;
	private String displayName;
	private Bitmap photo;

	public String getSubtitle() {
		return subtitle;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDetail() {
		return detail;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setPhoto(Bitmap photo) {
		this.photo = photo;
	}
}
