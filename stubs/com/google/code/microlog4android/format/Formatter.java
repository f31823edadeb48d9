// Stands in for microlog4android's com.google.code.microlog4android.format.Formatter (library not
// served): turns one log event into a line of text.
package com.google.code.microlog4android.format;

import com.google.code.microlog4android.Level;

public interface Formatter {

    String format(String clientID, String name, long time, Level level, Object message, Throwable t);
}
