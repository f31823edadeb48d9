/*
 * Searches text for a pattern as a substring, where a pattern character found in CHOSEONG_TABLE
 * also matches any syllable in the HANGUL_BASE to HANGUL_LAST range whose entry from toChoseong
 * equals it. Any other pair, including a table character against a non-syllable, must match
 * exactly.
 */
package com.caltenix.util;

public class HangulMatcher {

    private static final char[] CHOSEONG_TABLE = { 0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139,
            0x3141, 0x3142, 0x3143, 0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314a, 0x314b, 0x314c,
            0x314d, 0x314e };

    private static final char HANGUL_BASE = 0xAC00;
    private static final char HANGUL_LAST = 0xD7A3;
    private static final char JAMO_COUNT = 588;

    private static char toChoseong(char c) {
        // Each run of 588 codes shares one entry: c = HANGUL_BASE + 1200 gives 1200 / 588 = 2, so
        // CHOSEONG_TABLE[2]. c must already be in range.
        return CHOSEONG_TABLE[(c - HANGUL_BASE) / JAMO_COUNT];
    }

    private static boolean isHangulSyllable(char c) {
        return HANGUL_BASE <= c && c <= HANGUL_LAST;
    }

    private static boolean isChoseong(char c) {
        for (char hangul : CHOSEONG_TABLE)
            if (hangul == c)
                return true;
        return false;
    }

    public static boolean matchesChoseong(String hangul, String choseong) {
        int diff = hangul.length() - choseong.length();
        int length = choseong.length();
        if (diff < 0)
            return false;

        // Tries every start offset. An empty pattern matches at offset 0, and a pattern longer
        // than the text was rejected above.
        for (int offset = 0; offset <= diff; offset++) {
            int i = 0;
            for (; i < length; i++) {
                if (isChoseong(choseong.charAt(i))) {
                    if (isHangulSyllable(hangul.charAt(offset + i))) {
                        if (toChoseong(hangul.charAt(offset + i)) != choseong.charAt(i))
                            break;
                        continue;
                    }
                }
                if (hangul.charAt(offset + i) != choseong.charAt(i))
                    break;
            }
            if (i == length)
                return true;
        }
        return false;
    }

}
