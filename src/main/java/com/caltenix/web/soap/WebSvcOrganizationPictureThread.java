/*
 * Runs one SOAP request on its own thread to fetch a single user's picture from the server's
 * /ucs/basicservice.asmx endpoint, over HTTPS or plain HTTP depending on useTls. A non-empty
 * result string is handed to CacheManager.convertStringToPicture under a file name built from the
 * key and user type. Whether the request succeeds or fails, the finally block notifies the
 * organization screen and the call status screen so they can redraw. After the request, run()
 * removes the thread from the service's thread list.
 */
package com.caltenix.web.soap;

import android.os.Message;
import android.text.TextUtils;

import com.caltenix.activity.CallStatusActivity;
import com.caltenix.activity.OrganizationActivity;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.platform.CacheManager;
import com.caltenix.service.SIPService;

import java.lang.ref.WeakReference;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.ksoap2.transport.HttpsTransportSE;

/**
 * The Class WebSvcOrganizationPictureThread.
 */
public class WebSvcOrganizationPictureThread extends Thread{

    private static final String TAG = "WebSvcOrganizationPictureThread";

    /**
     * Serves as the context for the cache write and as the owner of the thread list; it stays null
     * only when the constructor is given null.
     */
    private volatile SIPService service = null;

    private volatile String serverIp = null;
    /**
     * The defaults of 80 and 443 are always overwritten by the constructor arguments.
     */
    private volatile int port = 80;
    private volatile int tlsPort = 443;
    private volatile boolean useTls = false;

    private volatile int userKey = 0;
    private volatile boolean userType = false;

    /**
     * Instantiates a new web svc organization picture thread
     */
    public WebSvcOrganizationPictureThread(SIPService service, boolean useTls, String serverIp, int webPort, int webPortTls, int userKey, boolean userType){
        this.useTls = useTls;
        this.serverIp = serverIp;
        this.port = webPort;
        this.tlsPort = webPortTls;

        WeakReference<SIPService> weakService = new WeakReference<SIPService>(service);

        // The reference is read right after it is created while the argument still holds the
        // service, so get() returns exactly the argument passed in.
        if(weakService != null && weakService.get() != null){
            this.service = weakService.get();
        }
        this.userKey = userKey;
        this.userType = userType;
    }

    /**
     * Run WebSvcOrganizationPictureThread
     */
    @Override
    public void run() {
        // Blocks until the request and the UI notifications are done, so the thread stays in the
        // service list for as long as the request is in flight.
        runGetOrganizationPicture();

        if(this.service != null && this.service.mWebSvcOrganizationPictureThreadList != null){
            this.service.mWebSvcOrganizationPictureThreadList.remove(this);
        }
    }

    @Override
    public void interrupt() {
        LogUtil.error(TAG, "@interrupt");
        super.interrupt();
    }

    /**
     * runGetOrganizationPicture
     */
     private void runGetOrganizationPicture(){
        try {
            // The namespace and method name here must match the SOAPAction string passed to call()
            // below.
            SoapObject request = new SoapObject("http://LG-Nortel.BCS.Application.UCS/", "get_UserPicture_FromKey_String_EX");
            request.addProperty("key", userKey);
            // Sends the boolean user type as an integer, true as 1 and false as 0.
            request.addProperty("usertype", userType ? 1 : 0);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // ksoap2's .NET mode qualifies request elements with the namespace, the form ASMX
            // services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            envelope.encodingStyle = SoapSerializationEnvelope.XSD;

            HttpsTransportSE httpsTransportSE = null;
            AndroidHttpTransport androidHttpTransport = null;

            if(useTls){
                LogUtil.debug(TAG, "@runGetOrganizationPicture : using TLS");

                // The last argument is a 5000 ms timeout.
                httpsTransportSE = new HttpsTransportSE(serverIp, tlsPort, "/ucs/basicservice.asmx", 5000);

                LogUtil.debug(TAG, "@runGetOrganizationPicture : mWebServerIP ["+serverIp+"] WS_PORT_TLS ["+tlsPort+"] WS_FILE [/ucs/basicservice.asmx]");
                LogUtil.debug(TAG, "@runGetOrganizationPicture : using TLS -> port ["+httpsTransportSE.getPort()+"]");

                httpsTransportSE.call("http://LG-Nortel.BCS.Application.UCS/get_UserPicture_FromKey_String_EX", envelope);
            }else {
                LogUtil.debug(TAG, "@runGetOrganizationPicture : not using TLS");

                androidHttpTransport = new AndroidHttpTransport("http://"+serverIp+":"+port+"/ucs/basicservice.asmx");

                LogUtil.debug(TAG, "@runGetOrganizationPicture : http://"+serverIp+":"+port+"/ucs/basicservice.asmx");
                LogUtil.debug(TAG, "@runGetOrganizationPicture : not using TLS -> port ["+androidHttpTransport.getPort()+"]");

                androidHttpTransport.call("http://LG-Nortel.BCS.Application.UCS/get_UserPicture_FromKey_String_EX", envelope);
            }

            // A body that is not a SoapObject throws ClassCastException here, which the catch
            // below handles.
            SoapObject response = (SoapObject) envelope.bodyIn;

            if (response.getPropertyCount() > 0){

                LogUtil.debug(TAG, "@runGetOrganizationPicture : Get Organization Picture");

                // Only the first property of the response is read as the encoded picture.
                String pictureData = response.getProperty(0).toString();

                if(TextUtils.isEmpty(pictureData)) {
                    LogUtil.error(TAG, "@runGetOrganizationPicture : Picture Data is not exist");
                } else {

                    // The key is formatted as eight uppercase hex digits, so 255 becomes
                    // "000000FF" and -1 becomes "FFFFFFFF".
                    String hexKey = String.format("%08X", userKey);
                    String fileName;

                    // A true userType uses the bare hex key, and false appends "_0", which keeps
                    // the two kinds of picture in separate files.
                    if(userType) {
                        fileName = hexKey;
                    } else {
                        fileName = hexKey + "_0";
                    }

                    CacheManager.convertStringToPicture(service, pictureData, fileName);
                }
            }else {
                LogUtil.error(TAG, "@runGetOrganizationPicture : No Organization Picture");
            }

            // Releases whichever transport was created; only one of the two is ever non-null.
            if(httpsTransportSE != null){
                httpsTransportSE.reset();
            }

            if(androidHttpTransport != null){
                androidHttpTransport.reset();
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Runs on both success and failure, so the screens refresh even when no picture
            // arrived.
            Message updateCallStatusMsg = Message.obtain();
            updateCallStatusMsg.what = 3;

            if(OrganizationActivity.mOrganizationHandler != null){
                // Delayed by 500 ms.
                OrganizationActivity.mOrganizationHandler.sendMessageDelayed(updateCallStatusMsg, 500);
            }

            if(CallStatusActivity.callHandler != null){
                Message msg = Message.obtain();
                msg.what = CallStatusActivity.CallEvent.EVT_REFRESH_ORG_MEMBER_PICTURE.ordinal();
                // Tells the call screen which kind of user's picture was refreshed.
                msg.arg1 = userType ? 1 : 0;
                CallStatusActivity.callHandler.sendMessage(msg);
            }else {
                LogUtil.error(TAG, "@runGetOrganizationPicture : CallStatusActivity.mHandler is null");
            }
        }
    }
}
