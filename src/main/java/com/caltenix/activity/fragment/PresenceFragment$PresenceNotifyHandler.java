/*
 * Passes presence notification messages to a PresenceFragment held only through a weak reference,
 * so messages arriving after the fragment is collected are dropped. setTarget swaps the receiving
 * fragment.
 */
package com.caltenix.activity.fragment;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class PresenceFragment$PresenceNotifyHandler extends Handler {
	private WeakReference fragmentRef;

	public PresenceFragment$PresenceNotifyHandler(PresenceFragment fragment) {
		this.fragmentRef = new WeakReference(fragment);
	}

	@Override
	public void handleMessage(Message msg) {
		if(this.fragmentRef != null) {
			PresenceFragment fragment = (PresenceFragment)this.fragmentRef.get();
			if(fragment != null)
				fragment.processPresenceNotifyMessage(msg);
		}
	}

	public void setTarget(PresenceFragment fragment) {
		this.fragmentRef.clear();
		this.fragmentRef = new WeakReference(fragment);
	}
}
