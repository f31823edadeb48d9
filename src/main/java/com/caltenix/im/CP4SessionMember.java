package com.caltenix.im;

/**
 * One member of a chat session: the member key and the name stored in the session's member info
 * ({"K:<key>","N:<name>"}).
 */
public class CP4SessionMember {

    private int memberKey;
    private String name;

    public CP4SessionMember(final int memberKey, final String name) {
        this.memberKey = memberKey;
        this.name = name;
    }

    public int getMemberKey() {
        return memberKey;
    }

    public String getName() {
        return name;
    }

}
