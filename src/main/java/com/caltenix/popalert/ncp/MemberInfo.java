/*
 * Plain value holder for one caller-match result that NcpManager's lookups build from a database
 * row and the incoming popup then reads for its text and picture. The constructor fills every
 * field and the setters overwrite them one at a time, with no checks or derived values.
 */
package com.caltenix.popalert.ncp;

public class MemberInfo {
    String name;
    String number;
    String position;
    String department;
    int memberKey;
    /**
     * The lookups in NcpManager always pass -1 here.
     */
    long timestamp;
    /**
     * Presence matches are always built with true; organization matches take it from the row's
     * is_ucsmember column, where 1 gives true.
     */
    boolean ucsMember;
    /**
     * Compared against 1 when choosing a picture; any other value counts as not registered.
     */
    int registered;

    public MemberInfo(String name, String number, String position, String department, int memberKey, long timestamp,
                      boolean ucsMember, int registered) {
        this.name = name;
        this.number = number;
        this.position = position;
        this.department = department;
        this.memberKey = memberKey;
        this.timestamp = timestamp;
        this.ucsMember = ucsMember;
        this.registered = registered;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getMemberKey() {
        return this.memberKey;
    }

    public String getName() {
        return this.name;
    }

    public String getNumber() {
        return this.number;
    }

    public String getPosition() {
        return this.position;
    }

    public String getDepartment() {
        return this.department;
    }

    public int getRegistered() {
        return this.registered;
    }

    public boolean isUcsMember() {
        return this.ucsMember;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRegistered(int registered) {
        this.registered = registered;
    }

    public void setUcsMember(boolean ucsMember) {
        this.ucsMember = ucsMember;
    }

    public void setMemberKey(int memberKey) {
        this.memberKey = memberKey;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setDepartment(String department) {
        this.department = department;
    }
}
