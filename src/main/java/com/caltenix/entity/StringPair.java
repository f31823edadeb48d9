/*
 * Holds two strings set once in the constructor; the fields are protected so subclasses can read
 * them.
 */
package com.caltenix.entity;

public class StringPair {    
    protected String first;
    protected String second;
    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
    public String getSecond(){
        return second;
    }
    public String getFirst(){
        return first;
    }
    
}
