/*
 * Fetches one member's picture from a SOAP web service on a background thread, stores it in the
 * cache under the member key, and then notifies the open screens. The constructor fixes the
 * server, ports, TLS choice, key and login flag. startThread runs the worker: its run calls
 * fetchPicture, repeats it once after a socket timeout, and on success posts messages to each
 * non-null static screen handler. webLoggedIn decides only whether the search-result screens are
 * told as well. Success does not require a picture: an empty reply still triggers the
 * notifications.
 */
package com.caltenix.web.soap;

import android.os.Bundle;
import android.os.Message;

import com.caltenix.activity.AddMemberSearchResultActivity;
import com.caltenix.activity.AdvancedSearchResultActivity;
import com.caltenix.activity.ConferenceAdvancedSearchResultActivity;
import com.caltenix.activity.DetailInfoActivity;
import com.caltenix.activity.LeaveNoteActivity;
import com.caltenix.activity.LogsFeatureActivity;
import com.caltenix.activity.MyFeatureActivity;
import com.caltenix.activity.MyInfoActivity;
import com.caltenix.activity.OrganizationFeatureActivity;
import com.caltenix.activity.PresenceFeatureActivity;
import com.caltenix.activity.SharedFeatureActivity;
import com.caltenix.activity.TransferAdvancedSearchResultActivity;
import com.caltenix.activity.fragment.PresenceFragment;
import com.caltenix.debug.DebugLogger;
import com.caltenix.network.NetworkManager;
import com.caltenix.platform.CacheManager;
import com.caltenix.service.SIPService;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One worker Thread per instance, so each task fetches once, because Thread.start allows only a
 * single call.
 */
public class UserPictureTask 
{
    // Constants
    private     final       static  String            LOG_TAG                       = "WebSvcGetUserPictureThread";

    // Members
    private volatile        SIPService                 service;
    /**
     * Read only at the end of run. When false, the four search-result screens are also sent their
     * shared-picture message.
     */
    private volatile        boolean                    webLoggedIn;
    private volatile        String                     serverIp;
    private volatile        int                        serverPort                    = 80;
    private volatile        int                        serverPortTls                 = 443;
    private volatile        boolean                    useTls                        = false;
    /**
     * Sent as the key property of the request. It also names the cache entry and fills member_key
     * in every notification Bundle, where run unboxes it.
     */
    private volatile        Integer                    memberKey;

    /*constructor*/
    public UserPictureTask(SIPService service, boolean useTls, String serverIp, int port, int portTls, Integer memberKey, boolean webLoggedIn)
    {
        super();
        this.useTls = useTls;
        this.serverIp = serverIp;
        this.serverPort = port;
        this.serverPortTls = portTls;

        // Reading the WeakReference back at once, while the argument still holds the service,
        // leaves this.service as a strong reference to the passed service, or null when null was
        // passed.
        Reference<SIPService> ref_svc = new WeakReference<>(service);
        SIPService tmp_svc = ref_svc.get();
        if(ref_svc.get() != null)
        {
            this.service = tmp_svc;
        }
        
        this.memberKey = memberKey;
        this.webLoggedIn = webLoggedIn;
    }

    // Working thread
    private Thread worker = new Thread(new Runnable()
    {
        // Makes one get_UserPicture_FromKey_String call and caches the returned text as this
        // member's picture. Every error propagates to run. It has no Thread.sleep calls, so
        // nothing in it checks the interrupt flag directly.
        private void fetchPicture() throws IOException, XmlPullParserException
        {
            final  String  NAMESPACE = "http://bcs-application-ucs.example/";
            final  String  METHOD_NAME = "get_UserPicture_FromKey_String";
            final  String  SOAP_ACTION = NAMESPACE + METHOD_NAME;
            final  String  WS_FILE = "/ucs/basicservice.asmx";

            SoapObject soapRequest = new SoapObject(NAMESPACE, METHOD_NAME);
            soapRequest.addProperty("key", memberKey);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapRequest);

            envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";

            org.ksoap2.transport.AndroidHttpTransport androidHttp = null;
            org.ksoap2.transport.HttpsTransportSE httpsTransport = null;

            if(useTls)
            {
                DebugLogger.LogUtil.debug(LOG_TAG, "@request : using TLS");

                NetworkManager.prepareTls();

                // The last argument is the ksoap2 timeout in milliseconds. Waiting past 5000 ms
                // throws SocketTimeoutException, which run retries once.
                httpsTransport = new org.ksoap2.transport.HttpsTransportSE(serverIp, serverPortTls, WS_FILE, 5000);

                DebugLogger.LogUtil.debug(LOG_TAG, "@request : mWebServerIP [" + serverIp + "] WS_PORT_TLS [" + serverPortTls + "] WS_FILE [" + WS_FILE + "]");

                DebugLogger.LogUtil.debug(LOG_TAG, "@request : using TLS -> port [" + httpsTransport.getPort() + "]");

                httpsTransport.call(SOAP_ACTION, envelope);
            }
            else
            {
                DebugLogger.LogUtil.debug(LOG_TAG, "@request : not using TLS");
                androidHttp = new org.ksoap2.transport.AndroidHttpTransport("http://" + serverIp + ":" + serverPort + WS_FILE);
                DebugLogger.LogUtil.debug(LOG_TAG, "@request : http://" + serverIp + ":" + serverPort + WS_FILE);

                DebugLogger.LogUtil.debug(LOG_TAG, "@request : not using TLS -> port [" + androidHttp.getPort() + "]");
                androidHttp.call(SOAP_ACTION, envelope);
            }

            // The parsed body is read directly and its first child is taken as the picture text.
            // If the body is not a SoapObject, the cast throws and the fetch fails.
            SoapObject picture = (SoapObject) envelope.bodyIn;
            // With no children nothing is cached, but fetchPicture still returns normally, so run
            // still notifies the screens.
            if(picture.getPropertyCount() > 0)
            {
                String pictureString = picture.getProperty(0).toString();
                // Cache name is the key as eight zero-padded upper-case hex digits, e.g. key 4660
                // gives 00001234, the same naming the bulk picture sync uses.
                String hexStr = String.format("%08X", memberKey);
                CacheManager.convertStringToPicture(service, pictureString, hexStr);
            }
            else
            {
                DebugLogger.LogUtil.debugMessage(LOG_TAG, "@request : No Presence Picture");
            }

            // Reached only when the call and the caching finished without throwing.
            if(httpsTransport != null)
            {
                httpsTransport.reset();
            }

            if(androidHttp != null)
            {
                androidHttp.reset();
            }
        }

        @Override
        public void run()
        {
            boolean isSuccess = true;
            try
            {
                fetchPicture();
            }
            catch (Exception e)
            {
                isSuccess = false;

                DebugLogger.LogUtil.error(LOG_TAG, "@run : Exception");
                e.printStackTrace();

                // Only a socket timeout gets one more attempt, which repeats the whole request.
                // Other exceptions, or a second failure, end in the failed branch.
                if(e instanceof SocketTimeoutException)
                {
                    try
                    {
                        fetchPicture();
                        isSuccess = true;
                    }
                    catch (Exception ee)
                    {
                        isSuccess = false;
                    }
                }
            }

            // Any fetch that completed counts as success, whether or not a picture was stored.
            if(isSuccess != false)
            {
                // A fresh Message is obtained for every send, since a Message that is already
                // queued cannot be sent again.
                Message msg = Message.obtain();
                msg.what = PresenceFragment.MSG_UPDATE_PRESENCE_VIEW_SIP;
                if(PresenceFragment.presenceHandler != null)
                {
                    PresenceFragment.presenceHandler.sendMessage(msg);
                }

                // Every message below carries this same Bundle with member_key, so receivers can
                // tell whose picture changed. A null memberKey throws here when it is unboxed.
                Bundle data = new Bundle();
                data.putInt("member_key", memberKey);
                
                if(SharedFeatureActivity.messageHandler != null)
                {
                    msg = Message.obtain();
                    msg.what = SharedFeatureActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY;
                    msg.setData(data);
                    SharedFeatureActivity.messageHandler.sendMessage(msg);
                }

                if(PresenceFeatureActivity.mainHandler != null)
                {
                    msg = Message.obtain();
                    msg.what = PresenceFeatureActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY;
                    msg.setData(data);
                    PresenceFeatureActivity.mainHandler.sendMessage(msg);
                }

                if(DetailInfoActivity.handler != null)
                {
                    msg = Message.obtain();
                    msg.what = DetailInfoActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY;
                    msg.setData(data);
                    DetailInfoActivity.handler.sendMessage(msg);
                }

                if(LeaveNoteActivity.handler != null)
                {
                    msg = Message.obtain();
                    msg.what = LeaveNoteActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY;
                    msg.setData(data);
                    LeaveNoteActivity.handler.sendMessage(msg);
                }

                if(LogsFeatureActivity.handler != null)
                {
                    msg = Message.obtain();
                    msg.what = LogsFeatureActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY;
                    msg.setData(data);
                    LogsFeatureActivity.handler.sendMessage(msg);
                }

                if(OrganizationFeatureActivity.handler != null)
                {
                    msg = Message.obtain();
                    msg.what = OrganizationFeatureActivity.MSG_USER_INFO_CHANGE_NOTIFY;
                    msg.setData(data);
                    OrganizationFeatureActivity.handler.sendMessage(msg);
                }

                // The two own-info screens log a missing handler, while the screens above are
                // skipped without a log line.
                if(MyInfoActivity.myInfoHandler != null)
                {
                    msg = Message.obtain();
                    msg.what = MyInfoActivity.MESSAGE_MY_INFO_CHANGE_NOTIFY;
                    msg.setData(data);
                    MyInfoActivity.myInfoHandler.sendMessage(msg);
                }
                else
                {
                    DebugLogger.LogUtil.error(LOG_TAG, "@run : MyInfoActivity.mMyInfoHandler is null");
                }

                if(MyFeatureActivity.messageHandler != null)
                {
                    msg = Message.obtain();
                    msg.what = MyFeatureActivity.MSG_MY_INFO_CHANGE_NOTIFY;
                    msg.setData(data);
                    MyFeatureActivity.messageHandler.sendMessage(msg);
                }
                else
                {
                    DebugLogger.LogUtil.error(LOG_TAG, "@run : MyFeatureActivity.messageHandler is null");
                }

                // In web-login state only the log line is written. Otherwise each of the four
                // search-result screens gets an empty shared-picture message, and a missing
                // handler is logged.
                if(webLoggedIn)
                {
                    DebugLogger.LogUtil.debug(LOG_TAG, "@run : web login state");
                }
                else
                {
                    DebugLogger.LogUtil.debug(LOG_TAG, "@run : not web login state");

                    if(AddMemberSearchResultActivity.searchHandler != null)
                    {
                        AddMemberSearchResultActivity.searchHandler.sendEmptyMessage(AddMemberSearchResultActivity.msgResSharedPicture);
                    }
                    else
                    {
                        DebugLogger.LogUtil.error(LOG_TAG, "@run : AddMemberSearchResultActivity.searchHandler is null");
                    }

                    if(AdvancedSearchResultActivity.searchHandler != null)
                    {
                        AdvancedSearchResultActivity.searchHandler.sendEmptyMessage(AdvancedSearchResultActivity.MSG_RES_SHARED_PICTURE);
                    }
                    else
                    {
                        DebugLogger.LogUtil.error(LOG_TAG, "@run : AdvancedSearchResultActivity.searchHandler is null");
                    }

                    if(ConferenceAdvancedSearchResultActivity.searchHandler != null)
                    {
                        ConferenceAdvancedSearchResultActivity.searchHandler.sendEmptyMessage(ConferenceAdvancedSearchResultActivity.MSG_RES_SHARED_PICTURE);
                    }
                    else
                    {
                        DebugLogger.LogUtil.error(LOG_TAG, "@run : ConferenceAdvancedSearchResultActivity.searchHandler is null");
                    }

                    if(TransferAdvancedSearchResultActivity.searchHandler != null)
                    {
                        TransferAdvancedSearchResultActivity.searchHandler.sendEmptyMessage(TransferAdvancedSearchResultActivity.MESSAGE_RES_SHARED_PICTURE);
                    }
                    else
                    {
                        DebugLogger.LogUtil.error(LOG_TAG, "@run : TransferAdvancedSearchResultActivity.searchHandler is null");
                    }
                }
            }
            else
            {
                DebugLogger.LogUtil.error(LOG_TAG, "@run : failed");
            }
        }
    });

    /**
     * Only a live worker is interrupted. fetchPicture contains no sleep that checks the flag.
     */
    public void interruptThread()
    {
        if(worker != null && worker.isAlive())
        {
            DebugLogger.LogUtil.error(LOG_TAG, "@interruptThread : process");
            worker.interrupt();
        }
    }

    /**
     * Starts the worker directly. A second call on the same task throws
     * IllegalThreadStateException, because a Thread can start only once.
     */
    public void startThread()
    {
        DebugLogger.LogUtil.debug(LOG_TAG, "@startThread : process");
        worker.start();
    }
}
