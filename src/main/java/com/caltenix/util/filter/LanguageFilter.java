/*
 * Warns, without ever blocking input, when typed text holds characters outside an allow-list tied
 * to the configured charset. filter hands its whole source to checkLanguage and always returns
 * null, so every edit is kept as typed. checkLanguage first logs the device language and the
 * current input method's locale, then walks the input char by char, classifies each by Unicode
 * block and, for EUC-KR, GBK, windows-1255 and windows-1251, shows a toast for each char missing
 * from that charset's list. For any other charset it stops at the first char without checking it.
 */
package com.caltenix.util.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.caltenix.R;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.WidgetManager;
import com.caltenix.util.CharsetUtil;

import java.lang.Character.UnicodeBlock;
import java.nio.charset.Charset;
import java.util.Locale;

public class LanguageFilter implements InputFilter {

	private static final String TAG = "LanguageFilter";

	/**
	 * Selects the allow-list by its canonical name, upper-cased; it is read for every char, so it
	 * must be set whenever non-empty input is checked.
	 */
	private Charset charset = null;
	/**
	 * Used for the input method lookup, the warning text and the toasts; when null the input
	 * method lookup is skipped.
	 */
	private Context context = null;

	public LanguageFilter(Context context, Charset charset) {
		DebugLogger.LogUtil.debug(TAG, "@LanguageFilter :" + "charset:"
				+ charset);
		this.charset = charset;
		this.context = context;
	}

    /**
     * Checks are per char: for example, under GBK an input of "a" followed by a Hangul syllable
     * shows no toast for "a" and one toast for the syllable, since the Hangul blocks are on the
     * EUC-KR list only.
     */
    @SuppressLint("DefaultLocale")
    public void checkLanguage(String input) {

        DebugLogger.LogUtil.debug(TAG, "@checkLanguageStringForCharset : " + "input=" + input);
        DebugLogger.LogUtil.debug(TAG, "@checkLanguageStringForCharset : " + "deviceLang=" + CharsetUtil.getDeviceLanguage(context));
        // The input method locale and the device language are only logged; neither affects which
        // list is applied.
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            InputMethodSubtype ims = imm.getCurrentInputMethodSubtype();

            if (ims != null) {
                // The locale string is turned into a Locale only to log its display language.
                String currentLang = ims.getLocale();
                DebugLogger.LogUtil.debug(TAG, "@checkLanguageStringForCharset : " + "currentLang=" + new Locale(currentLang).getDisplayLanguage());
            } else {
                DebugLogger.LogUtil.error(TAG, "@checkLanguageStringForCharset : " + "ims is null");
            }
        }

        // Null or empty input logs an error and shows no toast.
        if (!TextUtils.isEmpty(input)) {
            char[] chars = input.toCharArray();

            for (char c : chars) {

                // The name test sits inside the loop, so it is repeated for every char;
                // upper-casing lets a name such as "windows-1255" match "WINDOWS-1255".
                if ("EUC-KR".equals(charset.name().toUpperCase())) {

                    // UnicodeBlock.of is given a single char, so a supplementary character arrives
                    // as two surrogate halves and is judged by the surrogate blocks, not by the
                    // block of the whole code point.
                    UnicodeBlock block = UnicodeBlock.of(c);
                    DebugLogger.LogUtil.debug(TAG, "@checkLanguageStringForCharset : "
                            + "block=" + block);

                    // EUC-KR list: the three Hangul blocks and enclosed CJK letters and months,
                    // the halfwidth and fullwidth forms, plus a set shared with the other lists:
                    // Basic Latin, Latin-1, general punctuation, letterlike, currency, technical
                    // and miscellaneous symbols, dingbats, geometric shapes, CJK symbols and the
                    // high and low surrogate blocks.
                    if (UnicodeBlock.HANGUL_SYLLABLES.equals(block)
                            || UnicodeBlock.HANGUL_JAMO.equals(block)
                            || UnicodeBlock.HANGUL_COMPATIBILITY_JAMO
                            .equals(block)

                            || UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS
                            .equals(block)
                            || UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                            .equals(block) || UnicodeBlock.LETTERLIKE_SYMBOLS
                            .equals(block) || UnicodeBlock.BASIC_LATIN
                            .equals(block) || UnicodeBlock.LOW_SURROGATES
                            .equals(block) || UnicodeBlock.HIGH_SURROGATES
                            .equals(block)

                            || UnicodeBlock.MISCELLANEOUS_SYMBOLS
                            .equals(block)
                            || UnicodeBlock.MISCELLANEOUS_TECHNICAL
                            .equals(block) || UnicodeBlock.DINGBATS
                            .equals(block) || UnicodeBlock.CURRENCY_SYMBOLS
                            .equals(block) || UnicodeBlock.GEOMETRIC_SHAPES
                            .equals(block)

                            || UnicodeBlock.LATIN_1_SUPPLEMENT.equals(block)
                            || UnicodeBlock.GENERAL_PUNCTUATION.equals(block)
                            || UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                            .equals(block)
                            || (c >= 'A' && c <= 'Z')
                            || (c >= 'a' && c <= 'z')
                            || (c >= '0' && c <= '9') || c == ' ' || c == '\t'
                            || c == '\n') {
                        // A valid char is only logged at debug level; nothing is returned or
                        // stored.
                        DebugLogger.LogUtil
                                .debug(TAG,
                                        "@checkLanguageStringForCharset : valid string for EUC-KR");
                    } else {
                        DebugLogger.LogUtil
                                .error(TAG,
                                        "@checkLanguageStringForCharset : invalid string for EUC-KR");
                        // The toast shows the whole input, not the offending char, and the loop
                        // goes on, so an input with n disallowed chars raises n toasts.
                        WidgetManager.showToast(context, input + "\n"
                                + context.getString(R.string.text_input_lang_charset_warning));
                    }

                } else if ("GBK".equals(charset.name().toUpperCase())) {

                    UnicodeBlock block = UnicodeBlock.of(c);
                    DebugLogger.LogUtil.debug(TAG, "@checkLanguageStringForCharset : "
                            + "block=" + block);

                    // GBK list: the CJK unified ideograph blocks (base, extensions A and B), CJK
                    // radicals, Kangxi radicals and the CJK compatibility blocks in place of the
                    // Hangul blocks, with the halfwidth and fullwidth forms and the shared set.
                    if (UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS.equals(block)
                            || UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                            .equals(block)
                            || UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                            .equals(block)
                            || UnicodeBlock.CJK_RADICALS_SUPPLEMENT
                            .equals(block) || UnicodeBlock.KANGXI_RADICALS
                            .equals(block)
                            || UnicodeBlock.CJK_COMPATIBILITY.equals(block)
                            || UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                            .equals(block)
                            || UnicodeBlock.CJK_COMPATIBILITY_FORMS
                            .equals(block)

                            || UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                            .equals(block) || UnicodeBlock.LETTERLIKE_SYMBOLS
                            .equals(block) || UnicodeBlock.BASIC_LATIN
                            .equals(block) || UnicodeBlock.LOW_SURROGATES
                            .equals(block) || UnicodeBlock.HIGH_SURROGATES
                            .equals(block)

                            || UnicodeBlock.MISCELLANEOUS_SYMBOLS
                            .equals(block)
                            || UnicodeBlock.MISCELLANEOUS_TECHNICAL
                            .equals(block) || UnicodeBlock.DINGBATS
                            .equals(block) || UnicodeBlock.CURRENCY_SYMBOLS
                            .equals(block) || UnicodeBlock.GEOMETRIC_SHAPES
                            .equals(block)

                            || UnicodeBlock.LATIN_1_SUPPLEMENT.equals(block)
                            || UnicodeBlock.GENERAL_PUNCTUATION.equals(block)
                            || UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                            .equals(block)
                            || (c >= 'A' && c <= 'Z')
                            || (c >= 'a' && c <= 'z')
                            || (c >= '0' && c <= '9') || c == ' ' || c == '\t'
                            || c == '\n') {
                        DebugLogger.LogUtil
                                .debug(TAG,
                                        "@checkLanguageStringForCharset : valid string for GBK");
                    } else {
                        DebugLogger.LogUtil
                                .error(TAG,
                                        "@checkLanguageStringForCharset : invalid string for GBK");
                        WidgetManager.showToast(context, input + "\n"
                                + context.getString(R.string.text_input_lang_charset_warning));
                    }

                } else if ("WINDOWS-1255".equals(charset.name().toUpperCase())) {

                    UnicodeBlock block = UnicodeBlock.of(c);
                    DebugLogger.LogUtil.debug(TAG, "@checkLanguageStringForCharset : "
                            + "block=" + block);

                    // windows-1255 list: the Hebrew block with the shared set but without the
                    // halfwidth and fullwidth forms, so fullwidth Latin letters warn here while
                    // they pass under EUC-KR and GBK.
                    if (UnicodeBlock.HEBREW.equals(block)

                            || UnicodeBlock.LETTERLIKE_SYMBOLS.equals(block)
                            || UnicodeBlock.BASIC_LATIN.equals(block)
                            || UnicodeBlock.LOW_SURROGATES.equals(block)
                            || UnicodeBlock.HIGH_SURROGATES.equals(block)

                            || UnicodeBlock.MISCELLANEOUS_SYMBOLS
                            .equals(block)
                            || UnicodeBlock.MISCELLANEOUS_TECHNICAL
                            .equals(block) || UnicodeBlock.DINGBATS
                            .equals(block) || UnicodeBlock.CURRENCY_SYMBOLS
                            .equals(block) || UnicodeBlock.GEOMETRIC_SHAPES
                            .equals(block)

                            || UnicodeBlock.LATIN_1_SUPPLEMENT.equals(block)
                            || UnicodeBlock.GENERAL_PUNCTUATION.equals(block)
                            || UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                            .equals(block)
                            || (c >= 'A' && c <= 'Z')
                            || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                            || c == ' ' || c == '\t' || c == '\n') {
                        DebugLogger.LogUtil
                                .debug(TAG,
                                        "@checkLanguageStringForCharset : valid string for windows-1255");
                    } else {
                        DebugLogger.LogUtil
                                .error(TAG,
                                        "@checkLanguageStringForCharset : invalid string for windows-1255");
                        WidgetManager.showToast(context, input + "\n"
                                + context.getString(R.string.text_input_lang_charset_warning));
                    }

                } else if ("WINDOWS-1251".equals(charset.name().toUpperCase())) {

                    UnicodeBlock block = UnicodeBlock.of(c);
                    DebugLogger.LogUtil.debug(TAG, "@checkLanguageStringForCharset : "
                            + "block=" + block);

                    // windows-1251 list: the Cyrillic block with the same other entries as the
                    // windows-1255 list, so Hebrew letters warn here just as Cyrillic ones warn
                    // under windows-1255.
                    if (UnicodeBlock.CYRILLIC.equals(block)

                            || UnicodeBlock.LETTERLIKE_SYMBOLS.equals(block)
                            || UnicodeBlock.BASIC_LATIN.equals(block)
                            || UnicodeBlock.LOW_SURROGATES.equals(block)
                            || UnicodeBlock.HIGH_SURROGATES.equals(block)

                            || UnicodeBlock.MISCELLANEOUS_SYMBOLS
                            .equals(block)
                            || UnicodeBlock.MISCELLANEOUS_TECHNICAL
                            .equals(block) || UnicodeBlock.DINGBATS
                            .equals(block) || UnicodeBlock.CURRENCY_SYMBOLS
                            .equals(block) || UnicodeBlock.GEOMETRIC_SHAPES
                            .equals(block)

                            || UnicodeBlock.LATIN_1_SUPPLEMENT.equals(block)
                            || UnicodeBlock.GENERAL_PUNCTUATION.equals(block)
                            || UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                            .equals(block)
                            || (c >= 'A' && c <= 'Z')
                            || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                            || c == ' ' || c == '\t' || c == '\n') {
                        DebugLogger.LogUtil
                                .debug(TAG,
                                        "@checkLanguageStringForCharset : valid string for windows-1251");
                    } else {
                        DebugLogger.LogUtil
                                .error(TAG,
                                        "@checkLanguageStringForCharset : invalid string for windows-1251");
                        WidgetManager.showToast(context, input + "\n"
                                + context.getString(R.string.text_input_lang_charset_warning));
                    }

                } else {
                    // Any other charset ends the scan at the first char, so no char is checked and
                    // no toast is shown.
                    break;
                }
            }
        } else {
            DebugLogger.LogUtil.error(TAG, "@checkLanguageStringForCharset : input is invalid");
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The whole source is passed, not just source[start, end), so on a replacement chars
        // outside that range are checked too; returning null keeps the edit unchanged, which makes
        // this filter a warning only.
        checkLanguage(source.toString());
        return null;
    }
}
