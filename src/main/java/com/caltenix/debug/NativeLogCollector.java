/*
 * Turns byte-buffer log messages from three sources into DebugLogger entries, each tagged by its
 * source, with an integer level mapped to a logger Level.
 */
package com.caltenix.debug;

import com.google.code.microlog4android.Level;

public class NativeLogCollector {

    private final static String LOG_TAG = "NativeLogCollector";

    /**
     * Levels 6 and up become ERROR and 5 becomes WARN. Anything lower, for example 4 or a negative
     * value, becomes DEBUG.
     */
    private static void logNativeMessage(String tag, int level, String message) {
        Level l = Level.DEBUG;
        if (level >= 6)
            l = Level.ERROR;
        else if (level >= 5)
            l = Level.WARN;
        DebugLogger.log(l, tag, message);
    }

    public static void callBackFfmpeg(int level, int leng, byte data[]) {
        if (data == null) {
            return;
        }
        String message = null;
        // Only the first leng bytes are decoded, with the platform default charset. A leng above
        // data.length throws IndexOutOfBoundsException, and a negative one throws
        // NegativeArraySizeException.
        byte[] argument = new byte[leng];
        System.arraycopy(data, 0, argument, 0, leng);
        message = new String(argument, 0, leng);
        // A message whose text is exactly NULL is dropped.
        if ( "NULL".equals(message) ) {
            return;
        }
        logNativeMessage("FFMPEG_WRAPPER", level, message);
    }

    public static void callBackIpkts(int level, int leng, byte data[]) {
        if (data == null) {
            return;
        }
        String message = null;
        byte[] argument = new byte[leng];
        System.arraycopy(data, 0, argument, 0, leng);
        message = new String(argument, 0, leng);
        if ( "NULL".equals(message) ) {
            return;
        }
        logNativeMessage("UCTI", level, message);
    }

    public static void callBackSip(int level, int leng, byte data[]) {
        if (data == null) {
            return;
        }
        String message = null;
        byte[] argument = new byte[leng];
        System.arraycopy(data, 0, argument, 0, leng);
        message = new String(argument, 0, leng);
        if ( "NULL".equals(message) ) {
            return;
        }
        logNativeMessage("SIP_WRAPPER", level, message);

    }
}
