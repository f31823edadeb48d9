/*
 * Holds the server settings, a picture key and an isLogo flag for a picture download run by a
 * UserPictureTask. The constructor builds, but does not start, a worker thread around that task;
 * the task receives this object and reads these package-private volatile fields.
 */
package com.caltenix.web.soap;

import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.service.SIPService;

import java.lang.ref.WeakReference;

public class WebSvcGetUserPictureThread {

	private static final String TAG = "WebSvcGetUserPictureThread";

	volatile boolean useTls;
	volatile int port;
	volatile int tlsPort;
	volatile String serverIp;

	volatile Integer pictureKey;
	volatile boolean isLogo;

	// //////////////////////////////////////////////////////////
	// / service
	// //////////////////////////////////////////////////////////

	volatile SIPService mService;

	// //////////////////////////////////////////////////////////
	// / thread
	// //////////////////////////////////////////////////////////

	private Thread thread;

	public WebSvcGetUserPictureThread(	SIPService service,
										boolean useTls,
										String serverIp,
										int port,
										int tlsPort,
										Integer pictureKey,
										boolean isLogo) {
		this.port = 80;
		this.tlsPort = 443;
		this.useTls = false;
		thread = new Thread(new UserPictureTask(this));

		this.useTls = useTls;
		this.serverIp = serverIp;
		this.port = port;
		this.tlsPort = tlsPort;

		WeakReference<SIPService> myref = new WeakReference<SIPService>(service);
		if (myref != null) {
			SIPService ap = myref.get();
			if (myref.get() != null) {
				mService = ap;
			}
		}

		this.pictureKey = pictureKey;
		this.isLogo = isLogo;
	}

	public void interruptThread() {
		if (thread != null && thread.isAlive()) {
			LogUtil.error(TAG, "@interruptThread : process");
			thread.interrupt();
		}
	}

	public void startThread() {
		LogUtil.debug(TAG, "@startThread : process");
		// Starts the worker without first running the interrupt check that the sibling classes
		// make. Thread.start throws IllegalThreadStateException if it is called twice.
		thread.start();
	}

}
