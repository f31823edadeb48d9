/*
 * Keeps a checked flag and exposes it as the view's drawable state, so a state-list background can
 * show it; setChecked and toggle change the flag and call refreshDrawableState, which rebuilds the
 * state through onCreateDrawableState.
 */
package com.caltenix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A Checkable LinearLayout, just need change it's background drawable.
 * 
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {
    private static final int[]  CHECKED_STATE = { android.R.attr.state_checked };

    private boolean             mChecked      = false;

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot so the single checked state fits when merged.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            View.mergeDrawableStates(drawableState, CHECKED_STATE);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Refreshing only on a real change avoids needless drawable updates.
        if (checked != mChecked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        this.setChecked(!mChecked);
    }

}
