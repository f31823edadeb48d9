package com.caltenix.util.filter;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumberFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Pattern filterPattern = Pattern.compile("\\d|\\+|\\-|\\*|\\#|\\(|\\)|\\,|\\ ");
        Matcher matcher = filterPattern.matcher(source);
        // Only single-character insertions can pass: matches() needs the whole source to be one
        // allowed character, so a pasted number is dropped.
        if (!matcher.matches()) {
            return "";
        }
        return null;
    }
}
