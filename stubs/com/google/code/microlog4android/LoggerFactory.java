// Stands in for microlog4android's com.google.code.microlog4android.LoggerFactory (library not
// served): hands out the root logger; shutdown drops it so the next call makes a fresh one.
package com.google.code.microlog4android;

import java.io.IOException;

public final class LoggerFactory {

    private static Logger rootLogger;

    private LoggerFactory() {
    }

    public static synchronized Logger getLogger() {
        if (rootLogger == null) {
            rootLogger = new Logger("root");
        }
        return rootLogger;
    }

    public static synchronized void shutdown() {
        if (rootLogger != null) {
            try {
                rootLogger.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            rootLogger.removeAllAppenders();
            rootLogger = null;
        }
    }
}
