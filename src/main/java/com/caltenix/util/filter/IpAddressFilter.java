/*
 * Rejects an insertion unless the resulting text is a partial dotted address: one to four groups
 * of one to three digits, trailing dot allowed, each group at most 255; deletions always pass.
 */
package com.caltenix.util.filter;

import android.text.InputFilter;
import android.text.Spanned;

public class IpAddressFilter implements InputFilter {
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {

		if (end > start) {
			String destTxt = dest.toString();
			String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
			if (!resultingTxt.matches("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) { 
				return "";
			} else {
				String[] splits = resultingTxt.split("\\.");
				for (int i = 0; i < splits.length; i++) {
					if (Integer.valueOf(splits[i]) > 255) {
						return "";
					}
				}
			}
		}
		return null;
	}
}
