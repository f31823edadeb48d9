// Stands in for microlog4android's com.google.code.microlog4android.Logger (library not served):
// passes each event at or above its level to every attached appender.
package com.google.code.microlog4android;

import com.google.code.microlog4android.appender.Appender;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Logger {

    private final String name;
    private final List<Appender> appenders = new ArrayList<Appender>();
    private String clientID = "";
    private Level level = Level.DEBUG;

    Logger(String name) {
        this.name = name;
    }

    public synchronized void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public synchronized String getClientID() {
        return clientID;
    }

    public synchronized void setLevel(Level level) {
        this.level = level;
    }

    public synchronized void addAppender(Appender appender) {
        if (appender != null && !appenders.contains(appender)) {
            appenders.add(appender);
        }
    }

    public synchronized void removeAllAppenders() {
        appenders.clear();
    }

    public synchronized int getNumberOfAppenders() {
        return appenders.size();
    }

    /** Back to the initial state: no appenders, DEBUG level. */
    public synchronized void resetLogger() {
        appenders.clear();
        level = Level.DEBUG;
    }

    public void log(Level level, Object message) {
        log(level, message, null);
    }

    public synchronized void log(Level level, Object message, Throwable t) {
        if (level == null || (this.level != null && level.toInt() < this.level.toInt())) {
            return;
        }
        long time = System.currentTimeMillis();
        for (Appender appender : appenders) {
            if (appender.isLogOpen()) {
                appender.doLog(clientID, name, time, level, message, t);
            }
        }
    }

    /** Closes every attached appender. */
    public synchronized void close() throws IOException {
        for (Appender appender : appenders) {
            appender.close();
        }
    }
}
