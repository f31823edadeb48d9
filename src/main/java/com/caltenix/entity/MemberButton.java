/*
 * Builds a Button for one IMAddMember, labelled with the member's name at 17sp. It is tagged with
 * the member's key as an Integer, so a handler can read the key back through getTag.
 */
package com.caltenix.entity;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Button;

import com.caltenix.R;

public class MemberButton extends Button {
    private IMAddMember imMember;
    public MemberButton(Context context, IMAddMember imMember) {
        super(context);
        this.imMember = imMember;

        int memberKey= imMember.getMemberKey();
        String memberName= this.imMember.getName();
        setMemberTag(memberKey);
        setText(memberName);

        setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        setBackgroundResource(R.drawable.btn_select_item_light);
    }
    private void setMemberTag(int memberKey){
        setTag(Integer.valueOf(memberKey));
    }
    public IMAddMember getIMMember(){
        return imMember;
    }
}
