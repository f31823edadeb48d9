/*
 * Holds the digits typed into a dialer as a string capped at 40 characters, changed by appending,
 * deleting the last character, replacing or clearing. Every change except allClear copies the new
 * text into both returnValue and returnBeforeValue, so either getter returns the current text.
 */
package com.caltenix.call;

import com.caltenix.debug.DebugLogger.LogUtil;

public class DialNumberEditor {

    private static final String TAG = "DialNumberEditor";
    private static final int MAX_LENGTH = 40;

    private String returnValue;
    private String returnBeforeValue;
    private String firstValue;
    private String inputValue;
    private String initialValue;

    public DialNumberEditor() {
        // initialValue is never assigned, so this passes null and getReturnValue returns null
        // until the first add or set.
        allClear(initialValue);
    }

    public void addValue(String inputValue) {
        LogUtil.debug(TAG, "@addValue : value=" + inputValue);
        LogUtil.debug(TAG, "@addValue : inputValue=" + this.inputValue);
        LogUtil.debug(TAG, "@addValue : firstValue=" + firstValue);

        this.inputValue = inputValue;

        String newFirstValue = firstValue + this.inputValue;
        // The limit is checked on the combined text: with 39 digits, adding "5" gives 40 and is
        // kept, while adding "56" gives 41 and is rejected whole; this.inputValue has already been
        // overwritten either way.
        if (newFirstValue.length() > MAX_LENGTH) {
            LogUtil.error(TAG, "@addValue : Can not enter any more.");
            return;
        }

        firstValue = newFirstValue;
        returnValue = firstValue;
        returnBeforeValue = firstValue;
    }

    public void allClear(String initialValue) {
        firstValue = "";

        // Only returnValue takes the given value; firstValue restarts empty, so the next addValue
        // builds on nothing rather than on initialValue.
        returnValue = initialValue;
        returnBeforeValue = "";
    }

    public void backSpace() {
        LogUtil.debug(TAG, "@backSpace : firstValue=" + firstValue);

        // An empty string matches neither branch, so nothing changes.
        if (firstValue.length() > 1) {
            firstValue = firstValue.substring(0, firstValue.length() - 1);
            returnValue = firstValue;
            returnBeforeValue = firstValue;
        } else if (firstValue.length() == 1) {
            firstValue = "";
            returnValue = firstValue;
            returnBeforeValue = firstValue;
        }
    }

    public String getReturnBeforeValue() {
        return returnBeforeValue;
    }

    public String getReturnValue() {
        return returnValue;
    }

    public void setValue(String value) {
        LogUtil.debug(TAG, "@setValue : value=" + value);

        returnValue = value;
        firstValue = value;
        returnBeforeValue = firstValue;
    }
}
