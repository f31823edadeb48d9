// Stands in for microlog4android's com.google.code.microlog4android.format.PatternFormatter
// (library not served): formats an event by a pattern of conversion characters:
// %m message, %T throwable, %P level, %c client id, %n logger name, %d date and time,
// %r milliseconds since the formatter was made, %t thread name, %% a percent sign.
package com.google.code.microlog4android.format;

import com.google.code.microlog4android.Level;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PatternFormatter implements Formatter {

    public static final String DEFAULT_PATTERN = "%r %c [%P] %m %T";

    private final long startTime = System.currentTimeMillis();
    private String pattern = DEFAULT_PATTERN;

    public void setPattern(String pattern) {
        if (pattern != null) {
            this.pattern = pattern;
        }
    }

    public String format(String clientID, String name, long time, Level level, Object message, Throwable t) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i == pattern.length() - 1) {
                sb.append(c);
                continue;
            }
            char conv = pattern.charAt(++i);
            switch (conv) {
                case 'm':
                    if (message != null) {
                        sb.append(message);
                    }
                    break;
                case 'T':
                    if (t != null) {
                        sb.append(t.toString());
                    }
                    break;
                case 'P':
                    if (level != null) {
                        sb.append(level);
                    }
                    break;
                case 'c':
                    if (clientID != null) {
                        sb.append(clientID);
                    }
                    break;
                case 'n':
                    if (name != null) {
                        sb.append(name);
                    }
                    break;
                case 'd':
                    sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time)));
                    break;
                case 'r':
                    sb.append(time - startTime);
                    break;
                case 't':
                    sb.append(Thread.currentThread().getName());
                    break;
                case '%':
                    sb.append('%');
                    break;
                default:
                    sb.append('%').append(conv);
                    break;
            }
        }
        // a pattern ending in " %T" leaves a trailing blank when there is no throwable
        int end = sb.length();
        while (end > 0 && sb.charAt(end - 1) == ' ') {
            end--;
        }
        sb.setLength(end);
        return sb.toString();
    }
}
