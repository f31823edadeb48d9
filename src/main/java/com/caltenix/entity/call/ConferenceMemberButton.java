/*
 * Button that shows one conference member as the name above the selected number, at 17sp on a
 * selectable-item background. Its tag holds an identifier picked by the member's search type: the
 * member key for types 0 and 3, the member id for types 5 and 2, the contact id for type 1, and
 * the name for type 4 or any other type. Code that reads the tag must therefore know the type in
 * order to interpret it.
 */
package com.caltenix.entity.call;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Button;

import com.caltenix.R;

public class ConferenceMemberButton extends Button {
	private ConferenceMember conferenceMember;

	public ConferenceMemberButton(Context context,
			ConferenceMember conferenceMember) {
		super(context);
		this.conferenceMember = conferenceMember;

		String mSearchTag = null;

		int search_type = conferenceMember.getSearchType();
		String name = conferenceMember.getName();
		String number = conferenceMember.getSelectedNumber() != null ? conferenceMember
				.getSelectedNumber() : "";

		String nameAndNumber = name + "\n" + number;
		switch (search_type) {
		case 0:
			mSearchTag = String.valueOf(conferenceMember.getMemberKey());
			break;
		case 5:
			mSearchTag = String.valueOf(conferenceMember.getMemberId());
			break;
		case 2:
			mSearchTag = String.valueOf(conferenceMember.getMemberId());
			break;
		case 1:
			mSearchTag = conferenceMember.getContactId();
			break;
		case 3:
			mSearchTag = String.valueOf(conferenceMember.getMemberKey());
			break;
		case 4:
		default:
			mSearchTag = conferenceMember.getName();
			break;
		}

		setMemberTag(mSearchTag);
		setText(nameAndNumber);

		setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		setBackgroundResource(R.drawable.btn_select_item_light);
	}

	public ConferenceMember getConferenceMember() {
		return this.conferenceMember;
	}

	private void setMemberTag(String contactsId) {
		setTag(contactsId);
	}
}
