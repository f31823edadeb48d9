/*
 * Fetches a PBX logo picture from the web service in one SOAP call and saves it through FileUtils.
 * The class is itself a Thread, and its run method calls fetchPbxLogoPicture. That method builds
 * the request from systemKey and sends it over HTTPS or plain HTTP depending on useTls. It then
 * walks the reply to a picture_data property and hands that string to
 * saveLogoPictureOnInternalFileSystem together with the stored service. Each instance can run
 * once.
 */
package com.caltenix.web.soap;

import android.text.TextUtils;

import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.service.SIPService;
import com.caltenix.util.file.FileUtils;

import java.lang.ref.WeakReference;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.ksoap2.transport.HttpsTransportSE;

public class WebSvcLogoPictureThread extends Thread {

	private static final String TAG = "WebSvcLogoPictureThread";

	private volatile boolean useTls;
	private volatile int port;
	private volatile int tlsPort;
	private volatile String serverIp;

	private volatile int systemKey;

	private volatile SoapObject response;

	// //////////////////////////////////////////////////////////
	// / service
	// //////////////////////////////////////////////////////////

	private volatile SIPService service;

	public WebSvcLogoPictureThread(	SIPService service,
									boolean useTls,
									String serverIp,
									int port,
									int tlsPort,
									int systemTypeKey) {
		this.port = 80;
		this.tlsPort = 443;
		this.useTls = false;

		this.useTls = useTls;
		this.serverIp = serverIp;
		this.port = port;
		this.tlsPort = tlsPort;

		WeakReference<SIPService> myref = new WeakReference<SIPService>(service);
		if (myref != null) {
			SIPService ap = myref.get();
			if (myref.get() != null) {
				this.service = ap;
			}
		}

		this.response = null;
		this.systemKey = systemTypeKey;
	}

	/**
	 * Any Exception raised by the call or while parsing the reply is printed and dropped. A failed
	 * fetch therefore saves no file and reports nothing to the caller.
	 */
	private void fetchPbxLogoPicture() {
		final String METHOD = "@runGetPBXPicture : ";

		// The action string is the namespace followed by the method name sStatus, the same pair
		// used to build the request below.
		String soapActionUrl_ST = "http://uc-vendor.example/get_PBXPicture_FromSystemKey";
		String sStatus = "get_PBXPicture_FromSystemKey";

		HttpsTransportSE androidT_SE = null;
		AndroidHttpTransport androidT_ST = null;

		try {
			try {
				final SoapObject _request = new SoapObject("http://uc-vendor.example/", sStatus);
				
				_request.addProperty("systemkey", systemKey);

				final SoapSerializationEnvelope _envelope = new SoapSerializationEnvelope(110);
				// dotNet makes ksoap2 serialize the request in the form that ASP.NET services
				// expect.
				_envelope.dotNet = true;
				_envelope.setOutputSoapObject(_request);
				_envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";

				// The TLS path uses tlsPort with a 5000 ms timeout. The plain path builds a URL
				// from serverIp and port and passes no timeout.
				if (useTls) {
					LogUtil.debug(TAG, METHOD + "using TLS");

					/** Android HttpsTransportSE */
					androidT_SE = new HttpsTransportSE(this.serverIp,
														tlsPort,
														"/ucs/basicservice.asmx",
														5000);

					LogUtil.debug(TAG, METHOD
									+ "mWebServerIP ["
									+ this.serverIp
									+ "] WS_PORT_TLS ["
									+ tlsPort
									+ "] WS_FILE [/ucs/basicservice.asmx]");
					LogUtil.debug(TAG, METHOD	+ "using TLS -> port ["	+ androidT_SE.getPort() + "]");

					androidT_SE.call(soapActionUrl_ST, _envelope);
					androidT_ST = null;
				} else {
					Log	.d(TAG, METHOD
									+ "not using TLS");
					/** Android HttpTransport */
					androidT_ST = new AndroidHttpTransport(	"http://"	+ this.serverIp
																						+ ":" + port + "/ucs/basicservice.asmx");

					LogUtil.debug(TAG, METHOD	+ "http://" + this.serverIp + ":"
									+ port + "/ucs/basicservice.asmx");
					LogUtil.debug(TAG, METHOD	+ "not using TLS -> port ["
									+ androidT_ST.getPort() + "]");

					androidT_ST.call(soapActionUrl_ST, _envelope);
					androidT_SE = null;
				}

				/** Common Envelope Response */
				SoapObject _envelopeObject = (SoapObject) _envelope.getResponse();

				if (_envelopeObject != null) {
					SoapObject _responseObject = (SoapObject) _envelopeObject.getProperty(1);
					response = (SoapObject) _responseObject.getProperty(0);

					int ppCount1 = response.getPropertyCount();

					if (ppCount1 > 0) {
						SoapObject pii = (SoapObject) response.getProperty(0);
						int ppCount2 = pii.getPropertyCount();

						if (ppCount2 > 0) {
							PropertyInfo info = new PropertyInfo();
							pii.getPropertyInfo(0, info);

							// A first property with any other name is ignored without a log.
							if (info.getName().compareTo(	"picture_data") == 0) {
								String picData = pii.getProperty(0).toString();
								if (TextUtils.isEmpty(picData)) {
									LogUtil.error(TAG, METHOD + "Picture Data is not exist");
								} else {
									FileUtils.saveLogoPictureOnInternalFileSystem(service,picData);
								}
							}
						} else {
							LogUtil.error(TAG, METHOD + "No PBX Picture -> ppCount2 is invalid");
						}
					} else {
						LogUtil.error(TAG, METHOD + "No PBX Picture -> ppCount1 is invalid");
					}
				} else {
					LogUtil.error(TAG, METHOD + "No PBX Picture -> response is null");
				}

				// Only the transport used in this call is non-null, so only that one is reset.
				if (androidT_SE != null) {
					androidT_SE.reset();
				}

				if (androidT_ST != null) {
					androidT_ST.reset();
				}

			} catch (Exception Ex) {
				Ex.printStackTrace();
			}
		} catch (Throwable e) {
			throw e;
		}
	}

	public void interruptThread() {
		if (this.isAlive()) {
			LogUtil.error(TAG, "@interruptThread : process");
			this.interrupt();
		}
	}

	@Override
	public void run() {
		fetchPbxLogoPicture();

		if (this.isAlive()) {
			this.interrupt();
		}
	}

}
