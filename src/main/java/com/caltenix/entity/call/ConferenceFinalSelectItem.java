/*
 * A button labelled with a conference member's name and tagged with an identifier picked by the
 * member's search type; getConferenceMember returns the member it was built from.
 */
package com.caltenix.entity.call;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Button;

import com.caltenix.R;

public class ConferenceFinalSelectItem extends Button{

    public ConferenceFinalSelectItem(Context context, ConferenceMember member) {
        super(context);

    	mMember = member;
    	int m_SearchType = mMember.getSearchType();
        final String contactName = mMember.getName();
        
        // Tag choice by search type: 0 and 3 use the member key, 2 and 5 the member id, 1 the
        // contact id, and 4 or any other value the name; e.g. type 2 with member id 17 gives the
        // tag "17".
        setMemberTag(m_SearchType == 0 ? String.valueOf(mMember.getMemberKey()) : (m_SearchType == 5 ? String.valueOf(mMember.getMemberId()) : (m_SearchType == 1 ? mMember.getContactId() : (m_SearchType == 2 ? String.valueOf(mMember.getMemberId()) : ((m_SearchType == 4) ? mMember.getName() : (m_SearchType == 3) ? String.valueOf(mMember.getMemberKey()) : mMember.getName())))));
        this.setText(contactName);
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        this.setBackgroundResource(R.drawable.btnbg);
    }

    private void setMemberTag(String tag) {
        this.setTag(tag);
    }

    public ConferenceMember getConferenceMember() {
        return mMember;
    }
    
    private ConferenceMember mMember;
}
