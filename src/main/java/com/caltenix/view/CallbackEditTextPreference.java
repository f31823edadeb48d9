package com.caltenix.view;

import android.content.Context;
import android.preference.EditTextPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * An AOP EditTextPreference Class, for a callback only when the dialog box
 * closes with a positive result.
 * 
 */
public class CallbackEditTextPreference extends EditTextPreference {
    private EditCommitValidator EditCommitValidator;

    public CallbackEditTextPreference(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public CallbackEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallbackEditTextPreference(Context context) {
        super(context);
    }

    /**
     * Read EditText Value currently.
     * 
     * @return The String value.
     */
    public String readEditText() {
        return getEditText().getText().toString();
    }

    /**
     * Apply the EditText value if it isn't empty.
     */
    public void applyEditText() {
        // Empty input leaves the stored text as it was.
        String value = getEditText().getText().toString();
        if (!TextUtils.isEmpty(value)) {
            setText(value);
        }
    }

    /**
     * Set Commit Validator for this EditText, before commit changes you can do
     * some validation.
     * 
     * @param EditCommitValidator
     *            The Validator for the EditText value.
     */
    public void setCommitValidator(EditCommitValidator EditCommitValidator) {
        this.EditCommitValidator = EditCommitValidator;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // The text is stored only when the dialog closes positively, the change listener agrees,
        // and a validator is set and accepts. With no validator nothing is saved, because the
        // superclass is not called.
        if (positiveResult) {
            String enValue = getEditText().getText().toString();
            if (callChangeListener(enValue)) {
                if (null != EditCommitValidator) {
                    // The validator gets only the flag, which is always true here. It can read the
                    // text with readEditText.
                    if (EditCommitValidator.accept(positiveResult)) {
                        setText(enValue);
                    }
                }
            }
        }
    }

    /**
     * An Interface for Validation before real edit commit.
     * 
     */
    public interface EditCommitValidator {
        public boolean accept(boolean positiveResult);
    }
}
