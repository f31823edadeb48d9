package com.caltenix.util.filter;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumberFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Pattern filterPattern = Pattern.compile("(\\d|\\+|\\-|\\*|\\#|\\(|\\)|\\,|\\ )*");
        Matcher matcher = filterPattern.matcher(source.subSequence(start, end));
        // An insertion passes only if every inserted character is an allowed one, so a pasted
        // number or a multi-character commit is accepted as a whole.
        if (!matcher.matches()) {
            return "";
        }
        return null;
    }
}
