/*
 * Holds the digits typed into a dialer as one string of at most 40 characters: addValue appends,
 * backSpace drops the last character and setValue replaces the whole text. Each of these three
 * writes the same text to firstValue, editValue and currentValue.
 */
package callcontrol;

import com.caltenix.debug.DebugLogger.LogUtil;

public class DialNumberEditor {

    private static final String TAG = "DialNumberEditor";

    private static final int MAX_LENGTH = 40;

    private String inputValue;

    private String firstValue;

    private String initialValue;

    private String editValue;

    private String currentValue;

    public DialNumberEditor() {
        // initialValue is still null here, so editValue starts null while firstValue and
        // currentValue start empty.
        reset(initialValue);
    }

    /**
     * Empties the typed text but keeps the given string as editValue, so getEditValue and
     * getCurrentValue differ until the next edit.
     */
    public void reset(String editValue) {
        firstValue = "";
        this.editValue = editValue;
        currentValue = "";
    }

    public void addValue(String value) {
        LogUtil.debug(TAG, "@addValue : value=" + value);
        LogUtil.debug(TAG, "@addValue : inputValue=" + inputValue);
        LogUtil.debug(TAG, "@addValue : firstValue=" + firstValue);

        inputValue = value;
        String temp = firstValue + inputValue;
        // Example: 39 characters plus "12" gives 41, so the input is dropped and everything but
        // inputValue stays unchanged.
        if (temp.length() > MAX_LENGTH) {
            LogUtil.error(TAG, "@addValue : Can not enter any more.");
        } else {
            firstValue = temp;
            editValue = temp;
            currentValue = temp;
        }
    }

    public void backSpace() {
        LogUtil.debug(TAG, "@backSpace : firstValue=" + firstValue);
        String temp = "";
        if (firstValue.length() > 1) {
            temp = firstValue.substring(0, firstValue.length() - 1);
        } else if (firstValue.length() == 1) {
            temp = "";
        } else {
            return;
        }

        firstValue = temp;
        currentValue = temp;
        editValue = temp;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public String getEditValue() {
        return editValue;
    }

    /**
     * No MAX_LENGTH check here, so text longer than 40 characters can be set and then only trimmed
     * by backSpace.
     */
    public void setValue(String value) {
        LogUtil.debug(TAG, "@setValue : value=" + value);
        editValue = value;
        firstValue = value;
        currentValue = value;
    }
}
