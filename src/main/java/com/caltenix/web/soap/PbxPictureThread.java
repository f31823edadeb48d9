/*
 * Downloads the PBX logo picture for a system key from the same SOAP endpoint on a background
 * thread and saves it through FileUtils. The constructor stores the connection settings. run()
 * performs one request, walks a nested response to the first row's first field, and saves the data
 * only when that field is named picture_data. Exceptions are printed and swallowed, and no caller
 * is notified of the outcome.
 */
package com.caltenix.web.soap;

import android.text.TextUtils;

import com.caltenix.debug.DebugLogger;
import com.caltenix.network.NetworkManager;
import com.caltenix.service.SIPService;
import com.caltenix.util.file.FileUtils;

import java.lang.ref.WeakReference;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;
import org.ksoap2.transport.Transport;

public class PbxPictureThread extends Thread {
  private static final String TAG = "WebSvcLogoPictureThread";

  private volatile boolean useTls;
  private volatile int httpPort;
  private volatile int tlsPort;
  private volatile String serverIp;
  private volatile int systemKey;

  private volatile SIPService service;

  /**
   * response is null until a call returns a non-null result. After that it holds the nested row
   * list taken from that result.
   */
  private volatile SoapObject response;

  public PbxPictureThread(SIPService argService, boolean argUseTls, String argServerIp,int argHttpPort, int argTlsPort,
                          int argSystemKey) {
    this.httpPort = 80;
    this.tlsPort = 443;
    this.useTls = false;
    
    this.useTls = argUseTls;
    this.serverIp = argServerIp;
    this.httpPort = argHttpPort;
    this.tlsPort = argTlsPort;

    WeakReference<SIPService> tmpService = new WeakReference<SIPService>(argService);
    SIPService tmpServiceObj = tmpService.get();
    if (tmpService.get() != null) this.service = tmpServiceObj;

    this.response = null;
    this.systemKey = argSystemKey;
  }

  /**
   * This only interrupts a running thread. Calling it before start() or after run() has finished
   * does nothing.
   */
  public void cancel() {
    if (this.isAlive()) {
      DebugLogger.LogUtil.error(TAG, "@interruptThread : process");
      this.interrupt();
    }
  }

  @Override
  public void run() {
    fetchPbxPicture();

    // Because this code runs on the thread itself, isAlive() is true here, so the thread sets its
    // own interrupt flag just before it exits.
    if (this.isAlive()) {
      this.interrupt();
    }
  }

  private void fetchPbxPicture() {
    try {
      String NAMESPACE = "http://vendor.example/BCS.Application.UCS/";
      String GET_PBX_PICTURE = NAMESPACE + "get_PBXPicture_FromSystemKey";

      String SOAP_ACTION = GET_PBX_PICTURE;

      final SoapObject request = new SoapObject(NAMESPACE, "get_PBXPicture_FromSystemKey");
      request.addProperty("systemkey", systemKey);

      SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
      envelope.dotNet = true;
      envelope.setOutputSoapObject(request);
      envelope.xsd = "http://www.w3.org/2001/XMLSchema";

      Transport aux = null;
      HttpTransportSE aux2 = null;
      if (this.useTls) {
        DebugLogger.LogUtil.debug(TAG, "@runGetPBXPicture : using TLS");
        String host = serverIp;
        int port = tlsPort;
        String file = "/ucs/basicservice.asmx";

        NetworkManager.prepareTls();

        aux = new HttpsTransportSE(host, port, file, 5000);
        DebugLogger.LogUtil.debug(TAG, "@runGetPBXPicture : mWebServerIP [" + host + "] WS_PORT_TLS [" + port
            + "] WS_FILE [" + file + "]");
        DebugLogger.LogUtil.debug(TAG, "@runGetPBXPicture : using TLS -> port ["
            + ((HttpsTransportSE) aux).getPort() + "]");

        aux.call(SOAP_ACTION, envelope);
      } else {
        DebugLogger.LogUtil.debug(TAG, "@runGetPBXPicture : not using TLS");

        String webServerUrl = "http://" + serverIp + ":" + httpPort
            + "/ucs/basicservice.asmx";

        aux2 = new HttpTransportSE(webServerUrl);
        DebugLogger.LogUtil.debug(TAG, "@runGetPBXPicture : " + webServerUrl);
        DebugLogger.LogUtil.debug(TAG,
                             "@runGetPBXPicture : not using TLS -> port ["
            + aux2.getPort() + "]");
        aux2.call(SOAP_ACTION, envelope);
      }

      // getResponse() returns the first property of the body, whereas the organization request
      // reads bodyIn directly.
      SoapObject aResult = (SoapObject) envelope.getResponse();
      if (aResult != null) {
        // The result must have at least two properties. Property 1 must be an object whose first
        // child is the row list. A shorter or differently typed response throws, and the catch
        // below absorbs it.
        response = (SoapObject) ((SoapObject) aResult.getProperty(1)).getProperty(0);
        int ppCount1 = response.getPropertyCount();
        if (ppCount1 > 0) {
          SoapObject pictureInfo = (SoapObject) response.getProperty(0);

          int ppCount2 = pictureInfo.getPropertyCount();
          if (ppCount2 > 0) {
            PropertyInfo pi = new PropertyInfo();
            pictureInfo.getPropertyInfo(0, pi);
            // If the first field has any other name, nothing is saved and nothing is logged.
            if (pi.getName().compareTo("picture_data") == 0) {
              String pbxPicture = pictureInfo.getProperty(0).toString();
              if (!TextUtils.isEmpty(pbxPicture)) {
                FileUtils.saveLogoPicture(this.service, pbxPicture);
              } else {
                DebugLogger.LogUtil.error(TAG, "@runGetPBXPicture : Picture Data is not exist");
              }
            }
          } else {
            DebugLogger.LogUtil.error(TAG, "@runGetPBXPicture : No PBX Picture -> ppCount2 is invalid");
          }
        } else {
          DebugLogger.LogUtil.error(TAG, "@runGetPBXPicture : No PBX Picture -> ppCount1 is invalid");
        }
      } else {
        DebugLogger.LogUtil.error(TAG, "@runGetPBXPicture : No PBX Picture -> response is null");
      }

      // These resets are skipped when the call or the parsing throws.
      if (aux != null) aux.reset();
      if (aux2 != null) aux2.reset();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
