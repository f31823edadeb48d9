// Stands in for microlog4android's com.google.code.microlog4android.appender.AbstractAppender
// (library not served): holds the formatter and the open state shared by appenders.
package com.google.code.microlog4android.appender;

import com.google.code.microlog4android.format.Formatter;
import com.google.code.microlog4android.format.PatternFormatter;

public abstract class AbstractAppender implements Appender {

    protected Formatter formatter = new PatternFormatter();

    protected boolean logOpen = false;

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    public boolean isLogOpen() {
        return logOpen;
    }
}
