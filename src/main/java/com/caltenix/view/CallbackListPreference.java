package com.caltenix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * An AOP ListPreference Class, for a callback only when the dialog box closes
 * with a positive result and an item is selected.
 * 
 */
public class CallbackListPreference extends ListPreference {
    private ListCommitValidator commitValidator;
    /**
     * Starts at 0, not -1, so getSelectedIndex returns 0 until the dialog is first prepared. -1
     * means the stored value is not among entryValues.
     */
    private int                 mSelectedIdx;

    public CallbackListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallbackListPreference(Context context) {
        super(context);
    }

    /**
     * Get current index in the XML's entryValues array.
     * 
     * @return Current index.
     */
    public int getCurrentIndex() {
        return findIndexOfValue(getValue());
    }

    /**
     * Get the current selected index in the XML's entryValues Dialog.
     * 
     * @return The selected index.
     */
    public int getSelectedIndex() {
        if (mSelectedIdx < 0) {
            // findIndexOfValue gives -1 when the value is missing, and the index then stays -1.
            mSelectedIdx = findIndexOfValue(getValue());
        }
        return mSelectedIdx;
    }

    /**
     * Apply the selected index of the entryValues' array item.
     */
    public void applySelectedValue() {
        if (mSelectedIdx < 0) {
            mSelectedIdx = findIndexOfValue(getValue());
        }
        // Throws if the index is still -1 or entryValues is null.
        setValue(getEntryValues()[mSelectedIdx].toString());
    }

    /**
     * Set Commit Validator for the selected index, before commit changes you
     * can do some validation.
     * 
     * @param commitValidator
     *            The Validator for the selected index.
     */
    public void setCommitValidator(ListCommitValidator commitValidator) {
        this.commitValidator = commitValidator;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Skips the commit when nothing valid is selected or no entryValues are set.
        if (positiveResult && mSelectedIdx >= 0 && getEntryValues() != null) {
            String value = getEntryValues()[mSelectedIdx].toString();
            if (callChangeListener(value)) {
                if (null == commitValidator || commitValidator.accept(positiveResult)) {
                    setValue(value);
                }
            }
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        if (getEntries() == null || getEntryValues() == null) {
            throw new IllegalStateException("ListPreference requires an "
                    + "entries array and an entryValues array.");
        }

        // Reset from the stored value each time the dialog opens, so an unconfirmed earlier pick
        // does not carry over.
        mSelectedIdx = findIndexOfValue(getValue());
        // The list shows entries as item labels.
        builder.setSingleChoiceItems(getEntries(), mSelectedIdx,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSelectedIdx = which;

                        // A tap counts as a positive confirmation, so onDialogClosed receives true
                        // after the dismiss.
                        CallbackListPreference.this.onClick(dialog,
                                DialogInterface.BUTTON_POSITIVE);
                        dialog.dismiss();
                    }
                });
        // The OK button is removed because a tap already commits.
        builder.setPositiveButton(null, null);
    }

    /**
     * An Interface for Validation before real EntryValues commit.
     * 
     */
    public interface ListCommitValidator {
        /**
         * Receives only the flag. Use getSelectedIndex to see the chosen item.
         */
        public boolean accept(boolean positiveResult);
    }
}
