/*
 * Holds a numeric key, a name and a lookup string, set once by the constructor and only read back
 * through getters here.
 */
package com.caltenix.entity.call;

public class CTMember {
    String name;
    String lookupKey;
    Long key;

    public CTMember(Long key, String name, String lookupKey) {
        this.key = key;
        this.name = name;
        this.lookupKey = lookupKey;
    }

    public Long getKey() {
        return key;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public String getName() {
        return name;
    }
}
