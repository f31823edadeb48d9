/*
 * Adds an int type to a StringPair, set once in the constructor.
 */
package com.caltenix.entity;

public class TypedStringPair extends StringPair {
    private int type;
    public TypedStringPair(String first, String second, int type) {
        super(first,second);
        this.type=type;
    }
    public int getType()
    {
        return type;
    }
}
