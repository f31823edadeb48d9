/*
 * A button that stands for one chosen member. It keeps the member, shows the member's name at 17sp
 * over the btnbg drawable, and stores the member key as the view tag, boxed as an Integer, so code
 * holding only the view can find the member.
 */
package com.caltenix.entity;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Button;

import com.caltenix.R;

public class IMFinalSelectItem extends Button {
	private IMAddMember member;

	public IMFinalSelectItem(Context ctx, IMAddMember member) {
		super(ctx);
		this.member = member;

		int memberKey = this.member.getMemberKey();
		String firstName = this.member.getName();

		setMemberTag(memberKey);
		setText(firstName);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		setBackgroundResource(R.drawable.btnbg);
	}

	private void setMemberTag(int memberKey) {
		this.setTag(memberKey);
	}

	public IMAddMember getIMMember() {
		return member;
	}
}
