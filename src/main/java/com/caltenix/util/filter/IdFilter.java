/*
 * Rejects a whole typed or pasted chunk when any of its characters is neither a letter, a digit,
 * nor 0x5F.
 */
package com.caltenix.util.filter;

import android.text.InputFilter;
import android.text.Spanned;

public class IdFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            if (source.charAt(i) != 0x5F && !Character.isLetterOrDigit(source.charAt(i))) {
                return "";
            }
        }
        // Returning null accepts the input unchanged.
        return null;
    }
}
