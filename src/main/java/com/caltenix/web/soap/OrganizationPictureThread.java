/*
 * Fetches an organization picture from a SOAP web service on a background thread and caches the
 * returned picture string under a name derived from the organization key. The constructor copies
 * the connection settings into volatile fields, which run() later reads on the worker thread.
 * run() performs the fetch and then removes this thread from the service's contactEntries. The
 * finally block always notifies the organization screen and the call screen, so they are told even
 * when the call fails or returns nothing.
 */
package com.caltenix.web.soap;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.caltenix.activity.CallStatusActivity;
import com.caltenix.activity.OrganizationActivity;
import com.caltenix.debug.DebugLogger;
import com.caltenix.network.NetworkManager;
import com.caltenix.platform.CacheManager;
import com.caltenix.service.SIPService;

import java.lang.ref.WeakReference;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;
import org.ksoap2.transport.Transport;

public class OrganizationPictureThread extends Thread {

  private static final String TAG = "WebSvcOrganizationPictureThread";

  /**
   * These fields are volatile because the constructor runs on the creating thread while run()
   * reads them on the worker thread.
   */
  private volatile boolean useTls;
  private volatile int httpPort;
  private volatile int tlsPort;
  private volatile String serverIp;
  private volatile SIPService service;
  private volatile int organizationKey;
  private volatile boolean userType;

  public OrganizationPictureThread(SIPService argService,
                                   boolean argUseTls,
                                   String argServerIp,
                                   int argHttpPort,
                                   int argTlsPort,
                                   int argOrganizationKey,
                                   boolean argUserType) {

    this.httpPort = 80;
    this.tlsPort = 443;
    this.useTls = false;

    this.useTls = argUseTls;
    this.serverIp = argServerIp;
    this.httpPort = argHttpPort;
    this.tlsPort = argTlsPort;

    WeakReference<SIPService> tmpService = new WeakReference<SIPService>(argService);
    SIPService tmpServiceObj = tmpService.get();
    // service stays null if the passed reference is null, so later uses of service are guarded or
    // pass null through.
    if (tmpService.get() != null) this.service = tmpServiceObj;

    this.organizationKey = argOrganizationKey;
    this.userType = argUserType;
  }

  @Override
  public void run() {
    fetchOrganizationPicture();

    // The null checks are needed because service may never have been set, and contactEntries may
    // be absent.
    if (service != null && service.contactEntries != null) {
      service.contactEntries.remove(this);
    }
  }

  @Override
  public void interrupt() {
    DebugLogger.LogUtil.error(TAG, "@interrupt");
    super.interrupt();
  }

  private void fetchOrganizationPicture() {
    try {
      String NAMESPACE = "http://vendor.example/BCS.Application.UCS/";
      String GET_PBX_PICTURE = NAMESPACE + "get_UserPicture_FromKey_String_EX";

      String SOAP_ACTION = GET_PBX_PICTURE;
      final SoapObject request = new SoapObject(NAMESPACE,
                                                          "get_UserPicture_FromKey_String_EX");

      // The boolean userType is sent to the service as the integer 1 or 0.
      request.addProperty("key", organizationKey);
      request.addProperty("usertype", userType ? 1 : 0);

      SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
      // With dotNet set, ksoap2 namespace-qualifies the request elements in the form an ASMX
      // endpoint expects.
      envelope.dotNet = true;
      envelope.setOutputSoapObject(request);
      envelope.xsd = "http://www.w3.org/2001/XMLSchema";

      Transport aux = null;
      HttpTransportSE aux2 = null;
      // The TLS branch passes host, port and path to HttpsTransportSE separately, with a 5000 ms
      // timeout. The plain branch builds one URL from serverIp and httpPort and uses the
      // transport's default timeout.
      if (this.useTls) {
        DebugLogger.LogUtil.debug(TAG, "@runGetOrganizationPicture : using TLS");

        String host = serverIp;
        int port = tlsPort;
        String file = "/ucs/basicservice.asmx";

        NetworkManager.prepareTls();

        aux = new HttpsTransportSE(host, port, file, 5000);
        DebugLogger.LogUtil.debug(TAG, "@runGetOrganizationPicture : mWebServerIP [" + host + "] WS_PORT_TLS ["
            + port + "] WS_FILE [" + file + "]");

        DebugLogger.LogUtil.debug(TAG, "@runGetOrganizationPicture : using TLS -> port ["
            + ((HttpsTransportSE) aux).getPort() + "]");
        aux.call(SOAP_ACTION, envelope);
      } else {
        DebugLogger.LogUtil.debug(TAG, "@runGetOrganizationPicture : not using TLS");

        String webServerUrl = "http://" + serverIp + ":" + httpPort + "/ucs/basicservice.asmx";
        aux2 = new HttpTransportSE(webServerUrl);

        DebugLogger.LogUtil.debug(TAG, "@runGetOrganizationPicture : " + webServerUrl);

        DebugLogger.LogUtil.debug(TAG,
                             "@runGetOrganizationPicture : not using TLS -> port ["
                                 + aux2.getPort() + "]");
        aux2.call(SOAP_ACTION, envelope);
      }

      // bodyIn is the whole parsed response body, and its first property is taken as the picture
      // string.
      SoapObject aResult = (SoapObject) envelope.bodyIn;

      if (aResult.getPropertyCount() > 0) {
        DebugLogger.LogUtil.debug(TAG, "@runGetOrganizationPicture : Get Organization Picture");
        String rPhoto = aResult.getProperty(0).toString();
        if (!TextUtils.isEmpty(rPhoto)) {
          // The key is rendered as eight uppercase hex digits, so 255 becomes "000000FF", or
          // "000000FF_0" when userType is false; a negative key such as -1 becomes "FFFFFFFF".
          String photoName = String.format("%08X", organizationKey);

          String imageResourceName = null;
          if (userType) {
            imageResourceName = photoName;
          } else {
            imageResourceName = photoName + "_0";
          }

          CacheManager.convertStringToPicture(this.service, rPhoto, imageResourceName);
        } else {
          DebugLogger.LogUtil.error(TAG, "@runGetOrganizationPicture : Picture Data is not exist");
        }
      } else {
        DebugLogger.LogUtil.error(TAG, "@runGetOrganizationPicture : No Organization Picture");
      }

      // Only the transport that was actually used is non-null. These resets are skipped when an
      // exception is thrown.
      if (aux != null) aux.reset();
      if (aux2 != null) aux2.reset();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // The organization handler gets what 3 after a 500 ms delay. The call screen gets the
      // refresh event with userType in arg1 so it can tell which picture variant was updated.
      Message msg = Message.obtain();
      msg.what = 3;
      Handler handler = OrganizationActivity.mainHandler;
      if (handler != null) handler.sendMessageDelayed(msg, 500);

      // refresh the organization member picture on the call screen
      if (CallStatusActivity.callHandler != null) {
        msg = Message.obtain();
        msg.what = CallStatusActivity.CallEvent.EVT_REFRESH_ORG_MEMBER_PICTURE
            .ordinal();
        msg.arg1 = userType ? 1 : 0;

        CallStatusActivity.callHandler.sendMessage(msg);
      } else {
        DebugLogger.LogUtil.error(TAG, "@runGetOrganizationPicture : CallStatusActivity.mHandler is null");
      }
    }
  }
}
