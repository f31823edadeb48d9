/*
 * Fetches all stored pictures for one owner key from a SOAP web service on a background thread,
 * writes each one to the cache under its member key, and then tells the open screens to redraw.
 * The constructor fixes the server, ports, TLS choice and key. startThread runs the worker: its
 * run calls fetchPictures, repeats it once after a socket timeout, and then posts messages to each
 * static screen handler that is non-null. fetchPictures leaves the parsed record table in
 * presencePictures, and run notifies only when that field is non-null. interruptThread stops the
 * record loop at its next sleep.
 */
package com.caltenix.web.soap;

import android.os.Bundle;
import android.os.Message;

import com.caltenix.activity.CallStatusActivity;
import com.caltenix.activity.ConferenceDestinationActivity;
import com.caltenix.activity.DetailInfoActivity;
import com.caltenix.activity.IMAddMemberActivity;
import com.caltenix.activity.IMPresenceSettingActivity;
import com.caltenix.activity.LeaveNoteActivity;
import com.caltenix.activity.LogsFeatureActivity;
import com.caltenix.activity.MyFeatureActivity;
import com.caltenix.activity.OrganizationFeatureActivity;
import com.caltenix.activity.PresenceFeatureActivity;
import com.caltenix.activity.SharedFeatureActivity;
import com.caltenix.activity.TransferDestinationActivity;
import com.caltenix.activity.fragment.IMRoomFragment;
import com.caltenix.activity.fragment.PresenceFragment;
import com.caltenix.connection.AppConnectionManager;
import com.caltenix.debug.DebugLogger;
import com.caltenix.network.NetworkManager;
import com.caltenix.platform.CacheManager;
import com.caltenix.service.PhoneService;
import com.caltenix.service.SIPService;

import account2.VersionConfig;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each instance owns a single worker Thread, so it performs one sync. Thread.start can be called
 * only once per Thread, so each new sync needs a new task object.
 */
public class PictureSyncTask
{
    // Constants
    private     final       static  String            LOG_TAG                     = "WebSvcGetAllPicturesThread";

    // Members
    private volatile        SIPService                 service;
    /**
     * Host used both in the plain HTTP URL and by the TLS transport. The constructor always
     * replaces the port defaults below with its arguments.
     */
    private volatile        String                     serverIp;
    private volatile        int                        serverPort                  = 80;
    private volatile        int                        serverPortTls               = 443;
    /**
     * Chooses the transport in fetchPictures: true uses HttpsTransportSE on serverPortTls, and
     * false uses plain HTTP on serverPort.
     */
    private volatile        boolean                    useTls                      = false;
    /**
     * Sent as the owner_key property of the request.
     */
    private volatile        Integer                    ownerKey;
    /**
     * Record table from the last parsed response, or null when there was none. The worker writes
     * it in fetchPictures and reads it in run to decide whether to notify the screens.
     */
    private volatile        SoapObject                 presencePictures;

    /*constructor*/
    public PictureSyncTask(SIPService service, boolean useTls, String serverIp, int port, int portTls, Integer ownerKey)
    {
        super();
        this.useTls = useTls;
        this.serverIp = serverIp;
        this.serverPort = port;
        this.serverPortTls = portTls;

        // The WeakReference is read back at once, while the caller's argument still holds the
        // service. So this.service ends up as an ordinary strong reference to the passed service,
        // or stays null when null was passed. With a null service, the first record makes
        // fetchPictures throw at getApplicationContext, and run treats that as a failed sync.
        Reference<SIPService> ref_svc = new WeakReference<>(service);
        SIPService tmp_svc = ref_svc.get();
        if(ref_svc.get() != null)
        {
            this.service = tmp_svc;
        }
        
        this.ownerKey = ownerKey;
        
        // Starts as null, so run sees a value only if fetchPictures parses a non-empty response.
        this.presencePictures = null;
    }

    // Working thread
    private Thread worker = new Thread(new Runnable()
    {
        // Sends one get_AllPicture_FromKey_DataSet call, walks the returned records and caches
        // each usable picture. Transport, parse, cast and number errors all propagate to run, as
        // does an InterruptedException from the sleeps. Pictures cached before an error stay in
        // the cache.
        private void fetchPictures() throws IOException, XmlPullParserException, InterruptedException
        {
            final  String  NAMESPACE = "http://bcs-application-ucs.example/";
            final  String  METHOD_NAME = "get_AllPicture_FromKey_DataSet";
            final  String  SOAP_ACTION = NAMESPACE + METHOD_NAME;
            final  String  WS_FILE = "/ucs/basicservice.asmx";

            SoapObject soapRequest = new SoapObject(NAMESPACE, METHOD_NAME);
            // <owner_key/ >
            soapRequest.addProperty("owner_key", ownerKey);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapRequest);

            envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";

            // Exactly one of these two transports is created and the other stays null, which the
            // two reset checks at the end rely on.
            org.ksoap2.transport.AndroidHttpTransport androidHttp = null;
            org.ksoap2.transport.HttpsTransportSE httpsTransport = null;

            if(useTls)
            {
                DebugLogger.LogUtil.debug(LOG_TAG, "@request : using TLS");

                NetworkManager.prepareTls();

                // The last argument is the ksoap2 timeout in milliseconds. A TLS call that waits
                // past 5000 ms throws SocketTimeoutException, and run retries it once.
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

            // The table of records is taken from child 1 of the response, and its first child
            // holds the records. If child 1 is not a SoapObject, the cast throws and run counts
            // the sync as failed.
            SoapObject rd = (SoapObject) envelope.getResponse();
            // An empty child 1 means no records. presencePictures is then set to null, and run
            // skips every notification.
            if(((SoapObject) rd.getProperty(1)).getPropertyCount() > 0)
            {
                presencePictures = (SoapObject) ((SoapObject) rd.getProperty(1)).getProperty(0);

                int picCnt = presencePictures.getPropertyCount();
                DebugLogger.LogUtil.debugMessage(LOG_TAG, "@request : Presence Picture Count: " + picCnt);

                // These are declared outside the loop and cleared at the start of each record. A
                // record missing its member key or picture is not saved.
                String  pictureStr = null;
                Integer memberKey = null;
                int     pictureSeq = 0;

                for(int i = 0; i < picCnt; i ++)
                {
                    pictureStr = null;
                    memberKey = null;
                    pictureSeq = 0;

                    // Stop once the active service has fallen back to its initial state
                    if(VersionConfig.getInstance(service.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM) && (PhoneService.getPhoneStatus().equals(AppConnectionManager.ConnectionState.INIT)))
                    {
                        DebugLogger.LogUtil.error(LOG_TAG, "@request : service INIT");
                        // Breaking here is not an error. fetchPictures returns normally and
                        // presencePictures stays non-null, so run still notifies the screens about
                        // the records cached so far.
                        break;
                    }
                    else if(VersionConfig.getInstance(service.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.BASIC) && (SIPService.getLogonState().equals(AppConnectionManager.ConnectionState.INIT)))
                    {
                        DebugLogger.LogUtil.error(LOG_TAG, "@request : service INIT");
                        break;
                    }

                    // Thread.sleep throws InterruptedException once interruptThread has flagged
                    // this thread, so this is where an interrupt stops the sync. The exception
                    // reaches run, is not a timeout, and ends in the failed branch with no retry.
                    Thread.sleep(0, 1);

                    SoapObject ps = (SoapObject) presencePictures.getProperty(i);

                    int psCnt = ps.getPropertyCount();
                    // Field 0 of each record is never read. Fields are matched by name, so their
                    // order does not matter. A break here leaves only the field loop: the record
                    // is still saved if its key and picture were read, and the record check above
                    // then stops.
                    for(int j = 1; j < psCnt; j ++)
                    {
                        if(VersionConfig.getInstance(service.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM) && (PhoneService.getPhoneStatus().equals(AppConnectionManager.ConnectionState.INIT)))
                        {
                            DebugLogger.LogUtil.error(LOG_TAG, "@request : service INIT");
                            break;
                        }
                        else if(VersionConfig.getInstance(service.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.BASIC) && (SIPService.getLogonState().equals(AppConnectionManager.ConnectionState.INIT)))
                        {
                            DebugLogger.LogUtil.error(LOG_TAG, "@request : service INIT");
                            break;
                        }

                        // Same interruption point for each field, so a record can be abandoned
                        // partway through.
                        Thread.sleep(0, 1);

                        PropertyInfo prop = new PropertyInfo();
                        // getPropertyInfo fills prop with the name of field j. The value is then
                        // read separately with getProperty(j).
                        ps.getPropertyInfo(j, prop);

                        String propName = prop.getName();

                        // compareTo returning 0 is an exact, case-sensitive match. Fields with any
                        // other name are ignored.
                        if(propName.compareTo("member_key") == 0)
                        {
                            // parseInt throws NumberFormatException on a non-numeric value. That
                            // aborts the whole sync, not just this record, and run does not retry
                            // it.
                            memberKey = Integer.parseInt(ps.getProperty(j).toString());
                        }
                        else if(propName.compareTo("picture_sequenceno") == 0)
                        {
                            // The sequence number is only logged below. It does not affect where
                            // the picture is stored.
                            pictureSeq = Integer.parseInt(ps.getProperty(j).toString());
                        }
                        else if(propName.compareTo("picture_data") == 0)
                        {
                            pictureStr = ps.getProperty(j).toString();
                        }
                    }

                    DebugLogger.LogUtil.debugMessage(LOG_TAG, "@request : Update Result: memberKey = " + memberKey + ", pictureIndex = " + pictureSeq);
                    if(pictureStr == null || memberKey == null)
                    {
                        continue;
                    }
                    // The cache name is the key as eight zero-padded upper-case hex digits. Member
                    // key 255 gives 000000FF, 4096 gives 00001000, and -1 gives FFFFFFFF.
                    String hexStr = String.format("%08X", memberKey);
                    // Each record is written as soon as it is parsed, so a failure later in the
                    // loop leaves the earlier pictures in the cache.
                    CacheManager.convertStringToPicture(service, pictureStr, hexStr);
                }
            }
            else
            {
                presencePictures = null;
                DebugLogger.LogUtil.debugMessage(LOG_TAG, "@request : No Presence Picture");
            }

            // These resets are reached only when the call and the parsing finished without
            // throwing.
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
            // Records whether a fetch attempt finished without throwing. It selects between
            // notifying the screens and logging a failure.
            boolean isSuccess = true;
            try
            {
                fetchPictures();
            }
            catch (Exception e)
            {
                isSuccess = false;

                DebugLogger.LogUtil.error(LOG_TAG, "run: Exception");
                e.printStackTrace();

                // Only a socket timeout earns a second attempt, and only one. Any other exception,
                // or a second failure, leaves isSuccess false. The retry repeats the whole request
                // with a new envelope and transport.
                if(e instanceof SocketTimeoutException)
                {
                    try
                    {
                        fetchPictures();
                        isSuccess = true;
                    }
                    catch (Exception ee)
                    {
                        isSuccess = false;
                    }
                }
            }

            if(isSuccess != false)
            {
                // Success alone is not enough. presencePictures is null when the response held no
                // records, and then no screen is told to redraw.
                if(presencePictures != null)
                {
                    // Each send takes a fresh Message from the pool, because Android rejects
                    // sending a Message that is already queued. The same applies to every handler
                    // below.
                    Message msg = Message.obtain();
                    msg.what = PresenceFragment.MSG_UPDATE_PRESENCE_VIEW_SIP;
                    if(PresenceFragment.presenceHandler != null)
                    {
                        PresenceFragment.presenceHandler.sendMessage(msg);
                    }

                    if(CallStatusActivity.callHandler != null)
                    {
                        msg = Message.obtain();
                        msg.what = CallStatusActivity.CallEvent.EVT_REFRESH_ORG_MEMBER_PICTURE.ordinal();
                        msg.arg1 = 1;
                        CallStatusActivity.callHandler.sendMessage(msg);
                    }
                    else
                    {
                        DebugLogger.LogUtil.error(LOG_TAG, "@request : CallStatusActivity.mHandler is null");
                    }

                    // Any pending MSG_UPDATE_VIEW is removed before a new one is queued 100 ms
                    // later. Syncs that finish close together therefore cause one room refresh
                    // instead of several.
                    if(IMRoomFragment.roomHandler != null)
                    {
                        IMRoomFragment.roomHandler.removeMessages(IMRoomFragment.MSG_UPDATE_VIEW);
                        IMRoomFragment.roomHandler.sendEmptyMessageDelayed(IMRoomFragment.MSG_UPDATE_VIEW, 100L);
                    }
                    
                    if(service != null)
                    {
                        // This one Bundle, with key set to 0, is attached to every message below,
                        // so all receivers share the same object.
                        Bundle data = new Bundle();
                        data.putInt("key", 0);
                        
                        if(IMAddMemberActivity.presenceHandler != null)
                        {
                            msg = Message.obtain();
                            msg.what = 1;
                            msg.setData(data);
                            IMAddMemberActivity.presenceHandler.sendMessage(msg);
                        }
                        
                        if(TransferDestinationActivity.mTransferHandler != null)
                        {
                            msg = Message.obtain();
                            msg.what = 1;
                            msg.setData(data);
                            TransferDestinationActivity.mTransferHandler.sendMessage(msg);
                        }
                        
                        if(ConferenceDestinationActivity.handler != null)
                        {
                            msg = Message.obtain();
                            msg.what = ConferenceDestinationActivity.MESSAGE_PRESENCE_NOTIFY;
                            msg.setData(data);
                            ConferenceDestinationActivity.handler.sendMessage(msg);
                        }
                        
                        if(PresenceFeatureActivity.mainHandler != null)
                        {
                            msg = Message.obtain();
                            msg.what = PresenceFeatureActivity.MESSAGE_PRESENCE_NOTIFY;
                            msg.setData(data);
                            PresenceFeatureActivity.mainHandler.sendMessage(msg);
                        }
                        
                        if(DetailInfoActivity.handler != null)
                        {
                            msg = Message.obtain();
                            msg.what = DetailInfoActivity.MESSAGE_PRESENCE_NOTIFY;
                            msg.setData(data);
                            DetailInfoActivity.handler.sendMessage(msg);
                        }
                        
                        if(IMPresenceSettingActivity.presenceHandler != null)
                        {
                            msg = Message.obtain();
                            msg.what = IMPresenceSettingActivity.MESSAGE_PRESENCE_NOTIFY;
                            msg.setData(data);
                            IMPresenceSettingActivity.presenceHandler.sendMessage(msg);
                        }
                        
                        if(LeaveNoteActivity.handler != null)
                        {
                            msg = Message.obtain();
                            msg.what = LeaveNoteActivity.MESSAGE_PRESENCE_NOTIFY;
                            msg.setData(data);
                            LeaveNoteActivity.handler.sendMessage(msg);
                        }

                        if(MyFeatureActivity.messageHandler != null)
                        {
                            msg = Message.obtain();
                            msg.what = MyFeatureActivity.MSG_PRESENCE_NOTIFY;
                            msg.setData(data);
                            MyFeatureActivity.messageHandler.sendMessage(msg);
                        }

                        if(OrganizationFeatureActivity.handler != null)
                        {
                            msg = Message.obtain();
                            msg.what = OrganizationFeatureActivity.MSG_PRESENCE_NOTIFY;
                            msg.setData(data);
                            OrganizationFeatureActivity.handler.sendMessage(msg);
                        }

                        // Second batch: user-info change notices. PresenceFeatureActivity,
                        // DetailInfoActivity, LeaveNoteActivity and OrganizationFeatureActivity
                        // already got a presence notice above. Each of their handlers therefore
                        // receives two messages, the presence notice first.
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
                    }
                }
                else
                {
                    DebugLogger.LogUtil.error(LOG_TAG, "@run : mPresencePictureObjs is null");
                }
            }
            else
            {
                DebugLogger.LogUtil.error(LOG_TAG, "@run : failed");
            }
        }
    });

    /**
     * Only a live worker is interrupted. The flag is seen at the next Thread.sleep in the record
     * loop, which throws and ends the sync in run's failed branch.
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
     * interruptThread acts only if the worker is already alive. The worker can be started once per
     * task, since Thread.start throws IllegalThreadStateException on a second call.
     */
    public void startThread()
    {
        DebugLogger.LogUtil.debug(LOG_TAG, "@startThread : process");
        interruptThread();

        worker.start();
    }
}
