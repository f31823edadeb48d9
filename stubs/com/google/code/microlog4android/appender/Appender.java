// Stands in for microlog4android's com.google.code.microlog4android.appender.Appender (library
// not served): a destination that receives formatted log events.
package com.google.code.microlog4android.appender;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.format.Formatter;

import java.io.IOException;

public interface Appender {

    void doLog(String clientName, String loggerName, long time, Level level, Object message, Throwable t);

    void open() throws IOException;

    void close() throws IOException;

    void clear();

    long getLogSize();

    boolean isLogOpen();

    void setFormatter(Formatter formatter);
}
