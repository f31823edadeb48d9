package com.caltenix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView for a button inside a list row: it does not show itself pressed when the row (its
 * parent) is pressed, only when it is pressed itself.
 */
public class DontPressWithParentImageView extends ImageView {

	public DontPressWithParentImageView(Context context) {
		super(context);
	}

	public DontPressWithParentImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DontPressWithParentImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setPressed(boolean pressed) {
		// The parent passes its pressed state down to its children; ignore it when it comes from
		// the parent.
		if (pressed && getParent() instanceof View && ((View) getParent()).isPressed()) {
			return;
		}
		super.setPressed(pressed);
	}
}
