/*
 * Mutable record of one forwarding destination: a destination type code, a value string, a member
 * key and a condition code, each with a getter and a setter.
 */
package com.caltenix.entity.call;

public class ForwardDestInfo {
    private int destinationType;
    private String destinationValue;
    private int destMemberKey;
    private int condition;

    /**
     * The no-argument form leaves type and condition at 0 and the value null, but sets the member
     * key to -1 rather than 0.
     */
    public ForwardDestInfo() {
        destMemberKey = -1;
    }

    public ForwardDestInfo(int destinationType, String destinationValue, int destMemberKey,
            int condition) {
        // The member key passed in always replaces this -1, so a caller wanting the -1 marker must
        // pass -1 itself.
        this.destMemberKey = -1;
        this.destinationType = destinationType;
        this.destinationValue = destinationValue;
        this.destMemberKey = destMemberKey;
        this.condition = condition;
    }

    public int getCondition() {
        return this.condition;
    }

    public int getDestMemberKey() {
        return this.destMemberKey;
    }

    public int getDestinationType() {
        return this.destinationType;
    }

    public String getDestinationValue() {
        return this.destinationValue;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public void setDestMemberKey(int key) {
        this.destMemberKey = key;
    }

    public void setDestinationType(int destinationType) {
        this.destinationType = destinationType;
    }

    public void setDestinationValue(String destinationValue) {
        this.destinationValue = destinationValue;
    }
}
