/*
 * Handler that passes every message it receives to a CallFragment, holding that fragment only
 * weakly so that queued messages do not keep it alive; setTarget swaps which fragment receives
 * them.
 */
package com.caltenix.activity.fragment;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CallFragment$CallEventHandler extends Handler {
	private WeakReference fragmentRef;	
	/**
	 * @param instance : CallFragment
	 */	
	public CallFragment$CallEventHandler(CallFragment instance) {
		fragmentRef = new WeakReference(instance);	
	}
	
	@Override
	public void handleMessage(Message msg) {  
		if (fragmentRef != null) {
			CallFragment fragment = (CallFragment) fragmentRef.get();
			// Once the fragment has been garbage collected the message is silently dropped.
			if (fragment != null) {
				fragment.processCallEventHandler(msg);
			}	
		}
	}
	
	 /**	
     * @param instance : CallFragment
     */
	public void setTarget(CallFragment instance) {
		// The old reference is cleared first, so it no longer points at the previous fragment.
		fragmentRef.clear();
		fragmentRef = new WeakReference(instance);
	}
}
