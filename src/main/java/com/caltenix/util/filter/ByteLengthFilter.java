/*
 * Caps the whole field text at maxByte bytes in the given charset. For each edit, filter rebuilds
 * the text the edit would produce, measures it with getByteLength, and accepts it when it fits or
 * when it shrinks text that was already over the limit. Otherwise it warns with a toast, cuts
 * characters one at a time from the end of the inserted range until the bytes removed cover the
 * overflow, and returns the kept prefix as the replacement. preOverByteLength carries the last
 * overflow between calls so the overflow warning repeats only when the overflow grows.
 */
package com.caltenix.util.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.caltenix.R;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.WidgetManager;
import com.caltenix.util.CommonUtils;

import java.nio.charset.Charset;

// limits the text to a maximum number of bytes in the given charset
public class ByteLengthFilter implements InputFilter {

	private static final String TAG = "ByteLengthFilter";

	/**
	 * Inclusive limit: text of exactly maxByte bytes is accepted. It is protected and read afresh
	 * on every filter call.
	 */
	protected int maxByte = 0;
	private Charset charset = null;
	private Context context = null;

	/**
	 * Overflow, in bytes, of the last edit that had to be trimmed; reset to 0 on every accepted
	 * edit. Example: overflows of 2 then 3 warn twice at the overflow check, while 3 then 2 warn
	 * there only once.
	 */
	private int preOverByteLength = 0;

	public ByteLengthFilter(Context context, int maxByte, Charset charset) {
		DebugLogger.LogUtil.debug(TAG, "@ByteLengthFilter :" + "maxbyte:"
				+ maxByte + ":" + "charset:" + charset);
		this.maxByte = maxByte;
		this.charset = charset;
		this.context = context;
	}

	/**
	 * Returns the encoded length of str in the filter's charset, or 0 for null; the hex form is
	 * built only for the log. Example: "abc" gives 3 in UTF-8.
	 */
	private int getByteLength(String str) {
		int result = 0;
		if (str != null) {
			byte[] strByte = str.getBytes(charset);
			String strHexByte = CommonUtils.bytesToHex(strByte);
			result = strByte.length;
			DebugLogger.LogUtil.info(TAG, "@getByteLength : " + "strHexByte ["
					+ strHexByte + "]");

			DebugLogger.LogUtil.info(TAG, "@getByteLength : " + "length ["
					+ result + "]");
		}
		return result;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {

		DebugLogger.LogUtil
				.info(TAG,
						"@filter : ==========================================================");
		DebugLogger.LogUtil.info(TAG, "@filter : " + "source [" + source + "]");
		DebugLogger.LogUtil.info(TAG, "@filter : " + "start [" + start + "]");
		DebugLogger.LogUtil.info(TAG, "@filter : " + "end [" + end + "]");
		DebugLogger.LogUtil.info(TAG, "@filter : " + "dest [" + dest + "]");
		DebugLogger.LogUtil.info(TAG, "@filter : " + "dstart [" + dstart + "]");
		DebugLogger.LogUtil.info(TAG, "@filter : " + "dend [" + dend + "]");

		// Negative indexes are clamped to 0 so the bounds checks and subSequence calls below never
		// see them.
		start = (start >= 0) ? start : 0;
		end = (end >= 0) ? end : 0;
		dstart = (dstart >= 0) ? dstart : 0;
		dend = (dend >= 0) ? dend : 0;

		String newStr = "";
		int newStrLength = 0;
		int newByteLength = 0;
		// The new and previous lengths computed here only feed the log, except prevByteLength,
		// which decides the shrink branch below.
		if (source != null && source.length() > 0) {
			newStr = source.toString();
			newStrLength = newStr.length();
			newByteLength = getByteLength(newStr);
		}
		DebugLogger.LogUtil.info(TAG, "@filter : " + "newStr [" + newStr + "]");
		DebugLogger.LogUtil.info(TAG, "@filter : " + "newStrLength ["
				+ newStrLength + "]");
		DebugLogger.LogUtil.info(TAG, "@filter : " + "newByteLength ["
				+ newByteLength + "]");

		String prevStr = "";
		int prevStrLength = 0;
		int prevByteLength = 0;
		if (dest != null && dest.length() > 0) {
			prevStr = dest.toString();
			prevStrLength = prevStr.length();
			prevByteLength = getByteLength(prevStr);
		}
		DebugLogger.LogUtil
				.info(TAG, "@filter : " + "prevStr [" + prevStr + "]");
		DebugLogger.LogUtil.info(TAG, "@filter : " + "prevStrLength ["
				+ prevStrLength + "]");
		DebugLogger.LogUtil.info(TAG, "@filter : " + "prevByteLength ["
				+ prevByteLength + "]");

		// Builds the text the edit would leave: dest before dstart, the inserted source range,
		// then dest from dend. Example: dest "abc", dstart=dend=3, source "de", start=0, end=2
		// gives "abcde". If any index is out of range the buffer stays empty, so
		// expectedByteLength is 0 and the first branch accepts the edit whenever maxByte is not
		// negative.
		StringBuffer expectedBuffer = new StringBuffer();
		if (dest != null && source != null && dstart <= dest.length()
				&& start <= source.length() && end <= source.length()
				&& dend <= dest.length()) {
			expectedBuffer.append(dest.subSequence(0, dstart));
			expectedBuffer.append(source.subSequence(start, end));
			expectedBuffer.append(dest.subSequence(dend, dest.length()));
		} else {
			DebugLogger.LogUtil.error(TAG,
					"@filter : invalid for expectedBuffer");
		}

		String expectedStr = expectedBuffer.toString();
		int expectedStrLength = expectedStr.length();
		int expectedByteLength = getByteLength(expectedStr);
		DebugLogger.LogUtil.info(TAG, "@filter : " + "expectedStr ["
				+ expectedStr + "]");
		DebugLogger.LogUtil.info(TAG, "@filter : " + "expectedStrLength ["
				+ expectedStrLength + "]");
		DebugLogger.LogUtil.info(TAG, "@filter : " + "expectedByteLength ["
				+ expectedByteLength + "]");

		// allow text
		if (expectedByteLength <= maxByte) {
			DebugLogger.LogUtil.debug(TAG, "@filter : allow text");
			// Clearing the stored overflow means the next overflowing edit always warns, since its
			// overflow is above 0.
			preOverByteLength = 0;
			return null;
		}

		// previous text is already too long and the edit shrinks it: accept the edit
		else if (prevByteLength > maxByte && expectedByteLength < prevByteLength) {
			// Reached when the current text already exceeds maxByte and this edit lowers its byte
			// count, so deletions and shorter replacements still go through.
			DebugLogger.LogUtil.debug(TAG, "@filter : prevByteLength > mMaxbyte");
			preOverByteLength = 0;
			return null;
		}

		// allow truncated text by Over Byte Length
		else {

			DebugLogger.LogUtil.error(TAG, "@filter : allow truncated text");

			// Bytes to shed; for example maxByte 10 and an expected length of 13 give 3.
			int overByteLength = expectedByteLength - maxByte;

			DebugLogger.LogUtil.info(TAG, "@filter : " + "overByteLength ["
					+ overByteLength + "] " + "mPreOverByteLength ["
					+ preOverByteLength + "]");

			if (overByteLength > preOverByteLength) {
				// warn only when the overflow grows
				WidgetManager.showToast(context,
						context.getString(R.string.text_input_warning) + "("
								+ maxByte + "Byte)");
			}

			preOverByteLength = overByteLength;

			// proper truncation logic: cut characters from the end of the new text until it fits

			boolean isFinished = false;
			// truncIdx is how many characters are cut from the end of the inserted range; each
			// pass cuts one more and rebuilds the whole text.
			int truncIdx = 0, truncStrLength = 0, truncByteLength = 0;
			int removedByteLength = 0;
			while (!isFinished && truncIdx <= end) {
				truncIdx++;

				int endIdx = end - truncIdx;

				// If End Index is equal or less than start, then return from here.
				if (endIdx <= start) {
					// endIdx equal to start means no inserted character would be kept, so the edit
					// is refused by returning the replaced text dest[dstart, dend), which leaves
					// the field unchanged; this toast appears even if the one above did. Example:
					// typing one character that overflows gives endIdx = start on the first pass.
					WidgetManager.showToast(context,
							context.getString(R.string.text_input_warning)
									+ "(" + maxByte + "Byte)");
					return dest.subSequence(dstart, dend);
				}

				StringBuffer truncBuffer = new StringBuffer();
				if (dest != null && source != null && dstart <= dest.length()
						&& start <= source.length()
						&& endIdx <= source.length() && dend <= dest.length()) {
					truncBuffer.append(dest.subSequence(0, dstart));
					truncBuffer.append(source.subSequence(start, endIdx));
					truncBuffer.append(dest.subSequence(dend, dest.length()));
				} else {
					DebugLogger.LogUtil.error(TAG,
							"@filter : invalid for truncBuffer");
				}

				String truncStr = truncBuffer.toString();
				truncStrLength = truncStr.length();
				truncByteLength = getByteLength(truncStr);

				DebugLogger.LogUtil.info(TAG, "@filter : " + "truncStr ["
						+ truncStr + "]");
				DebugLogger.LogUtil.info(TAG, "@filter : " + "truncStrLength ["
						+ truncStrLength + "]");
				DebugLogger.LogUtil.info(TAG, "@filter : " + "truncByteLength ["
						+ truncByteLength + "]");

				// Both differences are taken over the whole text, so they measure the cut tail of
				// the insertion. Example: with overflow 3 in UTF-8, cutting one 3-byte character
				// ends the loop on the first pass, while 1-byte characters take three passes.
				int removedStrLength = expectedStrLength - truncStrLength;
				removedByteLength = expectedByteLength - truncByteLength;

				DebugLogger
						.LogUtil.info(TAG, "@filter : " + "removedStrLength ["
								+ removedStrLength + "]");
				DebugLogger.LogUtil.info(TAG, "@filter : "
						+ "removedByteLength [" + removedByteLength + "]");

				if (overByteLength <= removedByteLength) {

					// The split-character check runs only for a charset whose display name
					// upper-cases to UTF-8 and only once at least 3 bytes are removed; in every
					// other case the loop ends as soon as enough bytes are gone.
					if (charset.displayName().toUpperCase().equals("UTF-8")) {

						if (removedByteLength >= 3) {

							// UTF-8 broken character check

							String expectedStrHexByte = CommonUtils
									.bytesToHex(source.subSequence(start, end)
											.toString().getBytes(charset));

							// Each byte is two hex digits, so this many digits are trimmed from
							// the hex of the full insertion. Example: a 6-byte insertion is 12
							// digits; with 3 bytes removed its first 6 digits are compared with
							// the hex of the kept characters.
							int Byte2HexIdx = removedByteLength * 2;

							String rightTruncStrHexByte = expectedStrHexByte
									.substring(
											0,
											expectedStrHexByte.length()
													- Byte2HexIdx);

							String truncStrHexByte = CommonUtils
									.bytesToHex(source.subSequence(start, endIdx)
											.toString().getBytes(charset));

							DebugLogger.LogUtil.debug(TAG, "@filter : "
									+ "expectedStrHexByte [" + expectedStrHexByte
									+ "]");

							DebugLogger.LogUtil
									.debug(TAG, "@filter : "
											+ "rightTruncStrHexByte ["
											+ rightTruncStrHexByte + "]");

							DebugLogger.LogUtil.debug(TAG, "@filter : "
									+ "truncStrHexByte [" + truncStrHexByte + "]");

							// The kept new text must encode to the new text's bytes with
							// removedByteLength bytes cut from the end. Otherwise one more
							// character is dropped and the loop runs again.
							if (!rightTruncStrHexByte.equals(truncStrHexByte)) {
								DebugLogger.LogUtil
										.error(TAG,
												"@filter : rightTruncStrHexByte and truncStrHexByte are different !!! "
														+ "broken character -> turn loop 1 more times");
								continue;
							}
						}
					}
					isFinished = true;
				}
			}

			// Returns the first characters of the insertion, which Android puts in place of the
			// whole source range; if the bounds fail, the empty string drops the insertion.
			if (source != null && start <= source.length()
					&& end - truncIdx <= source.length()) {
				return source.subSequence(start, end - truncIdx);
			} else {
				DebugLogger.LogUtil.error(TAG,
						"@filter : invalid for result");
			}

			return "";
		}
	}
}
