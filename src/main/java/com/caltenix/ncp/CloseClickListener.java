package com.caltenix.ncp;

import android.content.Context;
import android.view.View;

/**
 * The 3G incoming popup's close button: takes the popup off the screen.
 */
public class CloseClickListener implements View.OnClickListener {

	private final Context context;

	public CloseClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		NcpManager.remove3GIncomingPopup(context);
	}
}
