// Stands in for microlog4android's com.google.code.microlog4android.Level (library not served):
// the log levels, ordered from most to least verbose.
package com.google.code.microlog4android;

public final class Level {

    public static final Level DEBUG = new Level(1, "DEBUG");
    public static final Level INFO = new Level(2, "INFO");
    public static final Level WARN = new Level(3, "WARN");
    public static final Level ERROR = new Level(4, "ERROR");

    private final int value;
    private final String name;

    private Level(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /** The level's rank: a message is logged when its rank is at least the logger's rank. */
    public int toInt() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }
}
