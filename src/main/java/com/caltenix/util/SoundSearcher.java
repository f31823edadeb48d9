/*
 * Finds whether a pattern occurs as a contiguous substring of the text, where a Korean
 * initial-consonant jamo in the pattern matches any precomposed Hangul syllable starting with that
 * consonant, and every other character must match exactly.
 */
package com.caltenix.util;

public class SoundSearcher {

	private static final char HANGUL_START = 44032; // 가
	private static final char HANGUL_END = 55203; // 힣 : include

	/**
	 * Each initial consonant heads 21 vowels times 28 finals, which is 588 consecutive syllables.
	 */
	private static final char SYLLABLES_PER_INITIAL = 588;

	private static final char[] INITIAL_CONSONANTS = { 0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142,
			0x3143, 0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314A, 0x314B, 0x314C, 0x314D, 0x314E };

	private static boolean isInitialConsonant(char c) {
		boolean rtn = false;
		for (char ich : INITIAL_CONSONANTS) {
			if (ich == c) {
				rtn = true;
				break;
			}
		}

		return rtn;
	}

	private static char getInitialConsonant(char e) {
		// The caller must pass a syllable inside the range, e.g. 나 (45208): (45208-44032)/588 = 2,
		// giving 0x3134 (ㄴ).
		int t = ((int) e - HANGUL_START) / SYLLABLES_PER_INITIAL;
		return INITIAL_CONSONANTS[t];
	}

	private static boolean isHangulSyllable(char c) {
		return HANGUL_START <= c && c <= HANGUL_END;
	}

	public static boolean matchString(String str, String pattern) {

		// f is the last start offset; it is negative when the pattern is longer, which yields
		// false, while an empty pattern matches at offset 0.
		int f = str.length() - pattern.length();
		int l = pattern.length();
		if (f >= 0) {
			for (int i = 0; i <= f; i++) {
				int j = 0;
				for (j = 0; j < l; j++) {
					if (isInitialConsonant(pattern.charAt(j)) && isHangulSyllable(str.charAt(i + j))) {
						if (getInitialConsonant(str.charAt(i + j)) != pattern.charAt(j)) {
							break;
						}
					} else if (str.charAt(i + j) != pattern.charAt(j)) {
						break;
					}
				}
				// j reaches l only when no character broke the inner loop.
				if (j == l)
					return true;
			}
		}

		return false;
	}

}
