/*
 * Drops the whole insertion when any inserted character is neither an underscore nor a Unicode
 * letter or digit; null keeps the edit as typed.
 */
package com.caltenix.util.filter;

import android.text.InputFilter;
import android.text.Spanned;

//only take letters, digits and _(underbar)
@Deprecated
public class AlphanumericFilter implements InputFilter {
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		for (int i = start; i < end; i++) {
			if (source.charAt(i) != '_' && !Character.isLetterOrDigit(source.charAt(i))) { 
				return "";
			}
		}
		return null;
	}
}
