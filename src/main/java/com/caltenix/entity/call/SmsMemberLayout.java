/*
 * Vertical layout that shows one SMS recipient as three centered text lines: the name, the
 * selected number and a send status. Everything is read from the SmsMember once, in the
 * constructor, so later changes to that member are not shown. The view tag holds an identifier
 * chosen by search type.
 */
package com.caltenix.entity.call;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenix.R;

public class SmsMemberLayout extends LinearLayout {
	private SmsMember smsMember;
	private TextView nameView;
	private TextView detailView;
	private TextView statusView;

	/**
	 * Resources.getColor with a theme argument exists only from API 23, which is the reason for
	 * this annotation.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public SmsMemberLayout(Context context, SmsMember smsMember) {
		super(context);
		this.smsMember = smsMember;

		nameView = new TextView(context);
		detailView = new TextView(context);
		statusView = new TextView(context);

		String mSearchTag = null;

		int searchType = this.smsMember.getSearchType();
		String name = this.smsMember.getName();
		// An empty name falls back to the selected number, so the first line still identifies the
		// recipient.
		if(TextUtils.isEmpty(name)) {
			name = this.smsMember.getSelectedNumber();
		}
		String number = this.smsMember.getSelectedNumber() != null ? this.smsMember.getSelectedNumber() : "";
		
		

		// Types 5 and 2 use the record id, types 0, 3 and 7 the member key, type 1 the contact id,
		// and types 4, 6 or any other value the name.
		switch (searchType) {
		case 0:
			mSearchTag = String.valueOf(this.smsMember.getMemberKey());
			break;
		case 5:
			mSearchTag = String.valueOf(this.smsMember.getRecordId());
			break;
		case 2:
			mSearchTag = String.valueOf(this.smsMember.getRecordId());
			break;
		case 1:
			mSearchTag = this.smsMember.getContactId();
			break;
		case 7:
			mSearchTag = String.valueOf(this.smsMember.getMemberKey());
			break;
		case 3:
			mSearchTag = String.valueOf(this.smsMember.getMemberKey());
			break;
		case 4:
		case 6:
		default:
			mSearchTag = this.smsMember.getName();
			break;
		}

		setMemberTag(mSearchTag);

		nameView.setTextColor(getResources().getColor(R.color.black, context.getTheme()));
		detailView.setTextColor(getResources().getColor(R.color.primary_text_light, context.getTheme()));

		int smsStatus = this.smsMember.getSmsStatus();

		String status = null;

		// Status 2 shows ready in white and status 1 shows success in steel blue. Statuses 0 and 3
		// show fail, and any other value shows an unknown-error text, both in red.
		if (smsStatus == 2) {
			status = getResources().getString(R.string.ready);
			statusView.setTextColor(getResources().getColor(R.color.white, context.getTheme()));
		} else if (smsStatus == 1) {
			status = getResources().getString(R.string.success);
			statusView.setTextColor(getResources().getColor(R.color.steelblue, context.getTheme()));
		} else {
			statusView.setTextColor(getResources().getColor(R.color.red, context.getTheme()));
			if (smsStatus == 0 || smsStatus == 3) {
				status = getResources().getString(R.string.fail);
			} else {
				status = getResources().getString(R.string.unknown_error);
			}
		}

		setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(R.drawable.btn_select_item_light);

		nameView.setText(name);
		detailView.setText(number);
		statusView.setText(status);

		nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

		LinearLayout.LayoutParams layoutParams;

		// One params object is shared by all three views, so the repeated gravity and margin calls
		// below restate the same values. The margins are 40 pixels on each side.
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParams.setMargins( 40, 0, 40, 0);
		addView(nameView, layoutParams);

		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParams.setMargins( 40, 0, 40, 0);
		addView(detailView, layoutParams);

		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParams.setMargins( 40, 0, 40, 0);
		addView(statusView, layoutParams);
	}

	private void setMemberTag(String contactsId) {
		setTag(contactsId);
	}

	public SmsMember getSMSMember() {
		return smsMember;
	}
}
