/*
 * Wraps a TransferMember in a Button whose text shows the member's display name above its selected
 * number. The view tag is set to a string chosen by the member's search type, and
 * getTransferMember hands back the wrapped member.
 */
package com.caltenix.entity.call;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Button;

import com.caltenix.R;

public class MemberButton extends Button {

	private TransferMember member;
	
	public MemberButton(Context context, TransferMember m) {
		super(context);

		this.member = m;
		
		int type = m.getSearchType();
		int tagType;
		String tag;
		
		String title = m.getName() + "\n" + (m.getSelectedNumber() != null? m.getSelectedNumber() : ""); 

		// the tag identifies the member according to its search type
		switch (type){
			case 0:
			case 3:
				// Keys and record ids become decimal strings, so a member whose key or id was
				// never read is tagged "-1" or "0".
				tagType = m.getMemberKey();
				tag = String.valueOf(tagType);
				break;
				
			case 2:
			case 5:
				tagType = m.getRecordId();
				tag = String.valueOf(tagType);
				break;
				
			case 1:
				tag = m.getContactId();
				break;
				
			case 4:
			default:
				tag = m.getName();
				break;
		}	
		
		setMemberTag(tag);
		setText(title);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
		setBackgroundResource(R.drawable.btn_select_item_light);
	}

	private void setMemberTag(String tag) {
		setTag(tag);
	}

	public TransferMember getTransferMember() {
		return member;
	}	

}
