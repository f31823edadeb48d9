package com.caltenix.ncp;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * Lets the 3G incoming popup be dragged: the window moves by as much as the finger has moved
 * since it touched down. Raw screen coordinates are used, because the window moves under the
 * finger.
 */
public class DragTouchListener implements View.OnTouchListener {

	private final WindowManager.LayoutParams params;
	private final WindowManager windowManager;

	public DragTouchListener(WindowManager.LayoutParams params, WindowManager windowManager) {
		this.params = params;
		this.windowManager = windowManager;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (NcpManager.popupContainer == null) {
			return true;
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				NcpManager.START_X = event.getRawX();
				NcpManager.START_Y = event.getRawY();
				NcpManager.PREV_X = params.x;
				NcpManager.PREV_Y = params.y;
				break;
			case MotionEvent.ACTION_MOVE:
				params.x = NcpManager.PREV_X + (int) (event.getRawX() - NcpManager.START_X);
				params.y = NcpManager.PREV_Y + (int) (event.getRawY() - NcpManager.START_Y);
				windowManager.updateViewLayout(NcpManager.popupContainer, params);
				break;
			default:
				break;
		}

		return true;
	}
}
