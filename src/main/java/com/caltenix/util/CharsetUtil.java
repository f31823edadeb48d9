package com.caltenix.util;

import android.content.Context;
import android.text.TextUtils;

import com.caltenix.debug.DebugLogger;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import account2.VersionConfig;
import callcontrol.DialRuleInfo;

/**
 * Text helpers shared by the dialer, the searches and the PBX/UC message code: digit filtering,
 * Hangul initial-consonant (chosung) search keys, charset choice and password character checks.
 * Several callers name the same helper differently; those names hand on to one implementation.
 */
public final class CharsetUtil {

    private static final String TAG = "CharsetUtil";

    /** Map keys of the split search text: complete pieces and bare initial consonants. */
    public static final String KEY_FULL = "full";
    public static final String KEY_CONSONANT = "cons";

    private static final char HANGUL_BASE = 0xAC00;    // 가
    private static final char HANGUL_LAST = 0xD7A3;    // 힣
    private static final int SYLLABLES_PER_INITIAL = 588;   // 21 medials x 28 finals

    private static final char[] CHOSUNG = { 0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141,
            0x3142, 0x3143, 0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314A, 0x314B, 0x314C, 0x314D,
            0x314E };

    private CharsetUtil() {
    }

    // ---------------------------------------------------------------- digits and numbers

    /** Keeps only the characters '0'..'9' (full-width digits count as digits). */
    public static String filterDigits(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = toHalfWidth(s.charAt(i));
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** True for a non-empty text made of digits only. */
    public static boolean isNumeric(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * A number as it is dialled or sent to the PBX: full-width characters become their ASCII
     * forms, and only digits, '*', '#' and '+' are kept (separators such as ' ', '-', '(' and
     * ')' are dropped).
     */
    public static String convertCharset(String number) {
        if (number == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char c = toHalfWidth(number.charAt(i));
            if ((c >= '0' && c <= '9') || c == '*' || c == '#' || c == '+') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** True when every character is a phone dial-pad key: '0'..'9', '*' or '#'. */
    public static boolean isPhoneDialpadChar(String s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!((c >= '0' && c <= '9') || c == '*' || c == '#')) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- password checks

    public static boolean isNotContainedNumeric(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotContainedAlphabet(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotContainedUpperAlphabet(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= 'A' && c <= 'Z') {
                return false;
            }
        }
        return true;
    }

    /** A special character is any printable ASCII character that is no letter or digit. */
    public static boolean isNotContainedSpecialCharacter(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c > ' ' && c < 0x7F && !Character.isLetterOrDigit(c)) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- charsets

    /** The language of the device's current configuration, e.g. "ko" or "en". */
    public static String getDeviceLanguage(Context context) {
        Locale locale = null;
        if (context != null && context.getResources() != null) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale.getLanguage();
    }

    /**
     * The charset used toward the UC server and for input checks. With UTF-8 support it is
     * "UTF-8"; otherwise the national charset chosen by the PBX nation code (a country calling
     * code such as "82"), or by the device language when no nation code is stored.
     */
    public static String getCharsetName(Context context, boolean isUtf8Supported) {
        if (isUtf8Supported) {
            return "UTF-8";
        }
        String name = null;
        if (context != null) {
            name = charsetForNationCode(DialRuleInfo.getPbxNationCode(context));
            if (name == null) {
                name = charsetForLanguage(getDeviceLanguage(context));
            }
        }
        return name == null ? "UTF-8" : name;
    }

    public static Charset getCharset(Context context, boolean isUtf8Supported) {
        return Charset.forName(getCharsetName(context, isUtf8Supported));
    }

    /**
     * Decodes a text field received from the PBX. UCP systems send UTF-8; the other systems send
     * the national charset of the nation code (ISO-8859-1 when the code has none). Padding NUL
     * bytes at the end are dropped.
     */
    public static String decode(Context context, byte[] data, VersionConfig.PbxType pbxType, String nationCode) {
        if (data == null) {
            return "";
        }
        int length = data.length;
        while (length > 0 && data[length - 1] == 0) {
            length--;
        }
        String name;
        if (pbxType == VersionConfig.PbxType.UCP) {
            name = "UTF-8";
        } else {
            name = charsetForNationCode(nationCode);
            if (name == null) {
                name = "ISO-8859-1";
            }
        }
        DebugLogger.LogUtil.debug(TAG, "@decode : pbxType=" + pbxType + ", nationCode=" + nationCode + ", charset=" + name);
        return new String(data, 0, length, Charset.forName(name));
    }

    private static String charsetForNationCode(String nationCode) {
        if (TextUtils.isEmpty(nationCode)) {
            return null;
        }
        switch (nationCode.trim()) {
            case "82":
                return "EUC-KR";
            case "86":
                return "GBK";
            case "972":
                return "windows-1255";
            case "7":
                return "windows-1251";
            default:
                return null;
        }
    }

    private static String charsetForLanguage(String language) {
        if (language == null) {
            return null;
        }
        switch (language) {
            case "ko":
                return "EUC-KR";
            case "zh":
                return "GBK";
            case "iw":
            case "he":
                return "windows-1255";
            case "ru":
                return "windows-1251";
            default:
                return null;
        }
    }

    private static char toHalfWidth(char c) {
        if (c >= 0xFF01 && c <= 0xFF5E) {
            return (char) (c - 0xFEE0);
        }
        return c;
    }

    // ---------------------------------------------------------------- Hangul and search keys

    private static boolean isHangulSyllable(char c) {
        return c >= HANGUL_BASE && c <= HANGUL_LAST;
    }

    private static boolean isChosung(char c) {
        for (char ch : CHOSUNG) {
            if (ch == c) {
                return true;
            }
        }
        return false;
    }

    private static char chosungOf(char c) {
        return CHOSUNG[(c - HANGUL_BASE) / SYLLABLES_PER_INITIAL];
    }

    /**
     * The initial-consonant key of a name: each Hangul syllable becomes its initial consonant,
     * bare consonants stay, other characters are kept as they are (lower-cased). "홍길동" gives
     * "ㅎㄱㄷ".
     */
    public static String getFirstConsonants(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (isHangulSyllable(c)) {
                sb.append(chosungOf(c));
            } else {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    /** Only the initial consonants found in s: those of its syllables and its bare consonants. */
    public static String getConsonants(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (isHangulSyllable(c)) {
                sb.append(chosungOf(c));
            } else if (isChosung(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Splits a search text into complete pieces (key "full") and bare initial consonants (key
     * "cons"). A piece is a run of Hangul syllables or a run of other characters; white space ends
     * a run and is dropped. "홍ㄱ동 kim" gives full [홍, 동, kim] and cons [ㄱ].
     */
    public static Map<String, ArrayList<String>> getFullAndConsonants(String text) {
        if (text == null) {
            return null;
        }
        ArrayList<String> full = new ArrayList<String>();
        ArrayList<String> cons = new ArrayList<String>();
        StringBuilder piece = new StringBuilder();
        int pieceKind = 0; // 1 Hangul syllables, 2 other characters
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int kind;
            if (isChosung(c)) {
                kind = 3;
            } else if (Character.isWhitespace(c)) {
                kind = 0;
            } else if (isHangulSyllable(c)) {
                kind = 1;
            } else {
                kind = 2;
            }
            if (kind != pieceKind && piece.length() > 0) {
                full.add(piece.toString());
                piece.setLength(0);
            }
            if (kind == 3) {
                cons.add(String.valueOf(c));
                pieceKind = 0;
            } else if (kind == 0) {
                pieceKind = 0;
            } else {
                piece.append(c);
                pieceKind = kind;
            }
        }
        if (piece.length() > 0) {
            full.add(piece.toString());
        }
        Map<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
        map.put(KEY_FULL, full);
        map.put(KEY_CONSONANT, cons);
        return map;
    }

    /** True when s holds at least one complete Hangul syllable. */
    public static boolean hasKorean(String s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (isHangulSyllable(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** True for a non-empty text made of complete Hangul syllables only. */
    public static boolean isKorean(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!isHangulSyllable(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** True when s holds Hangul syllables as well as other letters or digits. */
    public static boolean isMixedLanguage(String s) {
        if (!hasKorean(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!isHangulSyllable(c) && Character.isLetterOrDigit(c)) {
                return true;
            }
        }
        return false;
    }

    /** True for a non-empty text whose letters are all consonants (Hangul or Latin). */
    public static boolean isConsonantsOnly(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c) || isChosung(c)) {
                continue;
            }
            char l = Character.toLowerCase(c);
            if (l >= 'a' && l <= 'z' && "aeiou".indexOf(l) < 0) {
                continue;
            }
            return false;
        }
        return true;
    }

    /** True for a non-empty text made of Latin letters only. */
    public static boolean isLatinWord(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The searchable part of a text: letters and digits, without white space, punctuation and
     * separators. For a phone number this is its digits and letters ("010-1234 5678" gives
     * "01012345678").
     */
    public static String normalize(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = toHalfWidth(s.charAt(i));
            if (Character.isLetterOrDigit(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

}
