/*
 * A vertical two-line tile for one SMS recipient. The top line shows the member's name, or its
 * selected number when the name is empty. The bottom line shows a send-status text, coloured by
 * the member's sent-result code. The view's tag holds an identifier chosen by the member's search
 * type, and getSMSMember returns the member the tile was built from. All setup happens in the
 * constructor, and nothing here updates the labels afterwards.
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

public class SMSFinalSelectItem extends LinearLayout{
    @TargetApi(Build.VERSION_CODES.M)
    public SMSFinalSelectItem(Context context, SMSMember member) {
        super(context);

        mMember = member;
        nameView = new TextView(context);
        brifView = new TextView(context);
        int m_SearchType = mMember.getSearchType();
        final String contactName = mMember.getName();
        String show_name = "";
        // TextUtils.isEmpty treats null and "" alike, so a member with no name falls back to its
        // selected number.
        if(TextUtils.isEmpty(contactName)){
        	show_name = mMember.getSelectNumber();
        }else {
        	show_name = contactName;
        }
        // Search types 0, 3 and 7 tag with the key, 2 and 5 with the primary key, 1 with the
        // contact id, and 4, 6 or any other value with the name; e.g. type 7 with key 42 gives the
        // tag "42".
        setMemberTag(m_SearchType == 0 ? String.valueOf(mMember.getKey()) : (m_SearchType == 5 ? String.valueOf(mMember.getPrimaryKey()) : (m_SearchType == 7 ? String.valueOf(mMember.getKey()) :(m_SearchType == 1 ? mMember.getContactID() : (m_SearchType == 2 ? String.valueOf(mMember.getPrimaryKey()) : ((m_SearchType == 4) ? mMember.getName() : ((m_SearchType == 6) ? mMember.getName() : (m_SearchType == 3) ? String.valueOf(mMember.getKey()) : mMember.getName())))))));
        // Resources.getColor taking a Theme exists from API 23; older devices use the one-argument
        // form, and the same split is repeated for every colour below.
        if (Build.VERSION.SDK_INT >= 23) {
            nameView.setTextColor(getResources().getColor(R.color.contact_dialog_tv_name, context.getTheme()));
        } else {
            nameView.setTextColor(getResources().getColor(R.color.contact_dialog_tv_name));
        }
        int m_SmsSentResult =  mMember.getSMSSentResult();
        String smsSentResult = "";
        // Result codes: 2 shows the failed text and colour, 1 a failed-to-service text and colour,
        // and 0 and 3 the success text in the success colour.
        if (m_SmsSentResult == 2) {
            smsSentResult = getResources().getString(R.string.send_status_failed);
            if (Build.VERSION.SDK_INT >= 23) {
                brifView.setTextColor(getResources().getColor(R.color.send_failed, context.getTheme()));
            } else {
                brifView.setTextColor(getResources().getColor(R.color.send_failed));
            }
        } else if (m_SmsSentResult == 1) {
            smsSentResult = getResources().getString(R.string.send_failedto_service);
            if (Build.VERSION.SDK_INT >= 23) {
                brifView.setTextColor(getResources().getColor(R.color.sended_failedto_service, context.getTheme()));
            } else {
                brifView.setTextColor(getResources().getColor(R.color.sended_failedto_service));
            }
        } else if (m_SmsSentResult == 0) {
            smsSentResult = getResources().getString(R.string.send_status_success);
            if (Build.VERSION.SDK_INT >= 23) {
                brifView.setTextColor(getResources().getColor(R.color.send_success,context.getTheme()));
            } else {
                brifView.setTextColor(getResources().getColor(R.color.send_success));
            }
        } else if (m_SmsSentResult == 3) {
            smsSentResult = getResources().getString(R.string.send_status_success);
            if (Build.VERSION.SDK_INT >= 23) {
                brifView.setTextColor(getResources().getColor(R.color.send_success,context.getTheme()));
            } else {
                brifView.setTextColor(getResources().getColor(R.color.send_success));
            }
        } else {
            smsSentResult = getResources().getString(R.string.sms_send_status_no_sended);
            if (Build.VERSION.SDK_INT >= 23) {
                brifView.setTextColor(getResources().getColor(R.color.send_success,context.getTheme()));
            } else {
                brifView.setTextColor(getResources().getColor(R.color.send_success));
            }
        }
        
        this.setOrientation(VERTICAL);
        this.setBackgroundResource(R.drawable.btnbg);
        nameView.setText(show_name);
        brifView.setText(smsSentResult);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        brifView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Both lines are centred horizontally with 40 px side margins (setMargins takes pixels);
        // the name gets 20 px above and the status 20 px below, padding the tile at top and
        // bottom.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.setMargins(40, 20, 40, 0);
        addView(nameView,lp);
        // separate params so the name view keeps its own margins
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.setMargins(40, 0, 40, 20);
        addView(brifView,lp);
    }

    private void setMemberTag(String tag) {
        this.setTag(tag);
    }

    public SMSMember getSMSMember() {
    	return mMember;
    }
    
    private SMSMember mMember;
    private TextView nameView;
    private TextView brifView;

}
