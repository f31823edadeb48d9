/*
 * Holds the server address, TLS choice, ports and a picture key for a picture download that an
 * AllPicturesTask performs on a worker thread. The task receives this object and reads these
 * package-private volatile fields, and response starts as null. startThread runs the worker and
 * works only once per object, because a second Thread.start throws IllegalThreadStateException.
 */
package com.caltenix.web.soap;

import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.service.SIPService;

import java.lang.ref.WeakReference;

import org.ksoap2.serialization.SoapObject;

public class WebSvcGetAllPicturesThread {

	private static final String TAG = "WebSvcGetAllPicturesThread";

	volatile boolean useTls;
	volatile int port;
	volatile int tlsPort;
	volatile String serverIp;

	volatile Integer pictureKey;

	volatile SoapObject response;

	// //////////////////////////////////////////////////////////
	// / service
	// //////////////////////////////////////////////////////////

	volatile SIPService mService;

	// //////////////////////////////////////////////////////////
	// / thread
	// //////////////////////////////////////////////////////////

	private Thread thread;

	public WebSvcGetAllPicturesThread(SIPService service,
										boolean useTls,
										String serverIp,
										int port,
										int tlsPort,
										Integer pictureKey) {
		this.port = 80;
		this.tlsPort = 443;
		this.useTls = false;
		// Created before the fields are set but not started until startThread, so the task sees
		// the final values.
		thread = new Thread(new AllPicturesTask(this));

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

		response = null;
	}

	public void interruptThread() {
		if (thread != null && thread.isAlive()) {
			LogUtil.error(TAG, "@interruptThread : process");
			thread.interrupt();
		}
	}

	public void startThread() {
		LogUtil.debug(TAG, "@startThread : process");
		interruptThread();
		thread.start();
	}

}
