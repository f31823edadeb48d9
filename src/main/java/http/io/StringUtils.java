/*
 * Lowercases text using Locale.ENGLISH, so the result ignores the default locale; null becomes an
 * empty string, and normalize also trims.
 */
package http.io;

import java.util.Locale;

public final class StringUtils {
    public static String lowerCase(String in) {
        if (in != null)
            return in.toLowerCase(Locale.ENGLISH);
        return "";
    }

    public static String normalize(String in) {
        return lowerCase(in).trim();
    }
}
