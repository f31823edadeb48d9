/*
 * A button that displays a transfer member's name and stores, as its view tag, an identifier
 * chosen by the member's search type. The constructor sets the tag, and getTransferMember returns
 * the member it was given.
 */
package com.caltenix.entity.call;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Button;

import com.caltenix.R;

public class TransferFinalSelectItem extends Button{
	
	private TransferMember mTransferMember;

	public TransferFinalSelectItem(Context context, TransferMember member) {
		super(context);
		this.mTransferMember = member;
		
		int searchType = this.mTransferMember.getSearchType();
		String name = this.mTransferMember.getName();
		
		// Types 0 and 3 tag with the member key, 2 and 5 with the record id, 1 with the contact
		// id, and 4 or any other value with the name; for example, type 5 with record id 42 gives
		// tag "42".
		if(searchType == 0) {
			this.setMemberTag(String.valueOf(this.mTransferMember.getMemberKey()));
		}
		else if(searchType == 5) {
			this.setMemberTag(String.valueOf(this.mTransferMember.getRecordId()));
		}
		else if(searchType == 1) {
			this.setMemberTag(this.mTransferMember.getContactId());
		}
		else if(searchType == 2) {
			this.setMemberTag(String.valueOf(this.mTransferMember.getRecordId()));
		}
		else if(searchType == 3) {
			this.setMemberTag(String.valueOf(this.mTransferMember.getMemberKey()));
		}
		else if(searchType == 4) {

			this.setMemberTag(this.mTransferMember.getName());
		}
		else {
			this.setMemberTag(this.mTransferMember.getName());
		}
		
		this.setText(name);
		// Scaled pixels make the text follow the user's font-size setting.
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		this.setBackgroundResource(R.drawable.btnbg);

	}

	/**
	 * View.setTag keeps one tag, so a later call replaces this one.
	 */
	private void setMemberTag(String tagName) {
		this.setTag(tagName);
	} 
	
	public TransferMember getTransferMember() {
		return this.mTransferMember;
	}
}
