/*
 * Runs a directory search against the server's /ucs/basicservice.asmx on a background thread with
 * two sequential SOAP calls. The first call asks for a result count, and the second fetches the
 * result rows at offset 0. Each row is turned into ContentValues keyed by element name, tagged
 * with searchFrom and inserted through SqliteDbAdapter.insertSharedMember. Row processing stops
 * early once PhoneService reports the INIT logon state. After the second call, each of four search
 * result screens that has a live handler is sent message 11, and the thread then removes itself
 * from the service's thread list.
 */
package com.caltenix.web.soap;

import android.content.ContentValues;
import android.os.Message;

import com.caltenix.activity.AddMemberSearchResultActivity;
import com.caltenix.activity.AdvancedSearchResultActivity;
import com.caltenix.activity.ConferenceAdvancedSearchResultActivity;
import com.caltenix.activity.TransferAdvancedSearchResultActivity;
import com.caltenix.connection.AppConnectionManager;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.service.PhoneService;
import com.caltenix.service.SIPService;

import java.lang.ref.WeakReference;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.ksoap2.transport.HttpsTransportSE;

public class WebSvcSearchSharedThread extends Thread {

    private static final String TAG = "WebSvcSearchSharedThread";

    /**
     * Taken from the constructor and used only to drop this thread from
     * mWebSvcSearchSharedThreadList when run() ends.
     */
    private volatile SIPService service = null;

    private volatile String serverIp = null;
    private volatile int port = 80;
    private volatile int tlsPort = 443;
    private volatile boolean useTls = false;

    /**
     * Obtained from the raw constructor argument, not from the weak reference.
     */
    private volatile SqliteDbAdapter dbAdapter = null;

    private volatile String searchString = null;

    /**
     * Hold the most recently parsed count row and the member table, and are set back to null when
     * the server returns no rows.
     */
    private volatile SoapObject  countInfo = null;
    private volatile SoapObject  sharedMembers = null;
    /**
     * Written into every inserted row under the column "search_from".
     */
    private volatile int  searchFrom;

    public WebSvcSearchSharedThread(SIPService service, boolean useTls, String serverIp, int webPort, int webPortTls, String searchString, int searchFrom){
        this.useTls = useTls;
        this.serverIp = serverIp;
        this.port = webPort;
        this.tlsPort = webPortTls;

        WeakReference<SIPService> weakService = new WeakReference<SIPService>(service);

        if(weakService != null && weakService.get() != null){
            this.service = weakService.get();
        }

        this.dbAdapter = SqliteDbAdapter.getInstance(service);
        this.searchString = searchString;
        this.countInfo = null;
        this.sharedMembers = null;
        this.searchFrom = searchFrom;
    }

    @Override
    public void run(){

        // Runs strictly in sequence on this thread; fetchTotalCount catches its own exceptions, so
        // the member fetch still runs when the count request fails.
        fetchTotalCount();
        fetchSharedMembers();

        if(this.service != null && this.service.mWebSvcSearchSharedThreadList != null){
            this.service.mWebSvcSearchSharedThreadList.remove(this);
        }
    }

    /**
     * SoapObject : Get AllUserInfo Cnt From SearchString
     */
    private void fetchTotalCount(){
        AndroidHttpTransport androidHttpTransport = null;
        HttpsTransportSE httpsTransportSE = null;

        try {
            // Sends only the search string; the count comes back wrapped in the same nested
            // structure as the member rows.
            SoapObject request = new SoapObject("http://LG-Nortel.BCS.Application.UCS/", "get_AllUserInfoCnt_FromSearchString_DataSet");
            request.addProperty("search_string", searchString);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            envelope.encodingStyle = SoapSerializationEnvelope.XSD;

            if(useTls){
                LogUtil.debug(TAG, "@runGetTotalCount : using TLS");

                httpsTransportSE = new HttpsTransportSE(serverIp, tlsPort, "/ucs/basicservice.asmx", 5000);

                LogUtil.debug(TAG, "@runGetTotalCount : mWebServerIP ["+serverIp+"] WS_PORT_TLS ["+tlsPort+"] WS_FILE [/ucs/basicservice.asmx]");
                LogUtil.debug(TAG, "@runGetTotalCount : using TLS -> port ["+httpsTransportSE.getPort()+"]");

                httpsTransportSE.call("http://LG-Nortel.BCS.Application.UCS/get_AllUserInfoCnt_FromSearchString_DataSet", envelope);
            }else {
                LogUtil.debug(TAG, "@runGetTotalCount : not using TLS");

                androidHttpTransport = new AndroidHttpTransport("http://"+serverIp+":"+port+"/ucs/basicservice.asmx");

                LogUtil.debug(TAG, "@runGetTotalCount : http://"+serverIp+":"+port+"/ucs/basicservice.asmx");
                LogUtil.debug(TAG, "@WebSvcSearchSharedThread.runGetTotalCount : not using TLS -> port ["+androidHttpTransport.getPort()+"]");

                androidHttpTransport.call("http://LG-Nortel.BCS.Application.UCS/get_AllUserInfoCnt_FromSearchString_DataSet", envelope);
            }

            // getResponse() returns the first element of the SOAP body, the method's result.
            SoapObject response = (SoapObject) envelope.getResponse();

            // Walks the path response[1] → child 0 → child 0 and continues only when both levels
            // have children, so an empty result sets countInfo to null instead of throwing.
            if (((SoapObject) response.getProperty(1)).getPropertyCount() > 0 &&
                    ((SoapObject) ((SoapObject) response.getProperty(1)).getProperty(0)).getPropertyCount() > 0){

                countInfo = (SoapObject) ((SoapObject) ((SoapObject) response.getProperty(1)).getProperty(0)).getProperty(0);

                if (countInfo.getPropertyCount() > 0){
                    // A "count" value that is not a number throws NumberFormatException, which the
                    // catch handles, leaving countInfo set.
                    LogUtil.debug(TAG, "@runGetTotalCount : Search Count: "+Integer.parseInt(countInfo.getProperty("count").toString()));
                }else {
                    countInfo = null;
                    LogUtil.debug(TAG, "@runGetTotalCount : No Shared Member");
                }
            }else {
                countInfo = null;
                LogUtil.debug(TAG, "@runGetTotalCount : No Shared Member");
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Runs whether or not the call failed, releasing the one transport that was created.
            if(httpsTransportSE != null){
                httpsTransportSE.reset();
            }

            if(androidHttpTransport != null){
                androidHttpTransport.reset();
            }
        }
    }

    /**
     * SoapObject : Get AllUserInfo From SearchString By Offset
     */
    private void fetchSharedMembers(){

        AndroidHttpTransport androidHttpTransport = null;
        HttpsTransportSE httpsTransportSE = null;
        Message updateUIMsg = null;

        try{
            SoapObject request = new SoapObject("http://LG-Nortel.BCS.Application.UCS/", "get_AllUserInfo_FromSearchString_By_Offset_DataSet");
            request.addProperty("search_string", searchString);
            // The offset is sent as the string "0", so only the first page of results is fetched
            // and stored.
            request.addProperty("offset", "0");

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            envelope.encodingStyle = SoapSerializationEnvelope.XSD;

            if(useTls){
                LogUtil.debug(TAG, "@runGetSharedMember : using TLS");

                httpsTransportSE = new HttpsTransportSE(this.serverIp, this.tlsPort, "/ucs/basicservice.asmx", 5000);

                LogUtil.debug(TAG, "@runGetSharedMember : mWebServerIP ["+this.serverIp+"] WS_PORT_TLS ["+this.tlsPort+"] WS_FILE [/ucs/basicservice.asmx]");
                LogUtil.debug(TAG, "@runGetSharedMember : using TLS -> port ["+httpsTransportSE.getPort()+"]");

                httpsTransportSE.call("http://LG-Nortel.BCS.Application.UCS/get_AllUserInfo_FromSearchString_By_Offset_DataSet", envelope);
            }else {
                LogUtil.debug(TAG, "@runGetSharedMember : not using TLS");

                androidHttpTransport = new AndroidHttpTransport("http://"+this.serverIp+":"+this.port+"/ucs/basicservice.asmx");

                LogUtil.debug(TAG, "@runGetSharedMember : http://"+this.serverIp+":"+port+"/ucs/basicservice.asmx");
                LogUtil.debug(TAG, "@runGetSharedMember : not using TLS -> port ["+androidHttpTransport.getPort()+"]");

                androidHttpTransport.call("http://LG-Nortel.BCS.Application.UCS/get_AllUserInfo_FromSearchString_By_Offset_DataSet", envelope);
            }

            SoapObject response = (SoapObject) envelope.getResponse();

            // Each child of response[1] → child 0 is one result row whose children are the column
            // elements.
            if (((SoapObject) response.getProperty(1)).getPropertyCount() > 0){

                sharedMembers = (SoapObject) ((SoapObject) response.getProperty(1)).getProperty(0);

                LogUtil.verbose(TAG, "@runGetSharedMember : Shared member Count: "+sharedMembers.getPropertyCount());

                int publicMembersCount = sharedMembers.getPropertyCount();

                for (int ii = 0; ii < publicMembersCount; ii++){

                    // Checked before each row; breaking here keeps the rows already inserted and
                    // skips the rest.
                    if (PhoneService.getLogonState().equals(AppConnectionManager.LogonStatus.INIT)){
                        LogUtil.error(TAG, "@runGetSharedMember : service INIT");
                        break;
                    }else {
                        // A one-nanosecond sleep acts as an interruption point: if the thread was
                        // interrupted, this throws InterruptedException, which ends processing
                        // through the catch below.
                        sleep(0, 1);
                    }

                    SoapObject memberInfo = (SoapObject) sharedMembers.getProperty(ii);

                    ContentValues values = new ContentValues();

                    int atCount = memberInfo.getPropertyCount();
                    boolean stopped = false;

                    for (int k = 0; k < atCount; k++) {

                        // Checked before each column as well; the stopped flag lets the outer loop
                        // quit without inserting a half-built row.
                        if (PhoneService.getLogonState().equals(AppConnectionManager.LogonStatus.INIT)){
                            LogUtil.error(TAG, "@runGetSharedMember : service INIT");
                            stopped = true;
                            break;
                        }else {
                            sleep(0, 1);
                        }

                        //memberInfo.getProperty(k) : SoapPrimitive or SoapObject
                        PropertyInfo pi = new PropertyInfo();
                        // The element name from PropertyInfo becomes the column key; if a name
                        // repeats within a row, the later value overwrites the earlier one.
                        memberInfo.getPropertyInfo(k, pi);
                        String atName = pi.getName();

                        String atValue = memberInfo.getProperty(k).toString();

                        // ksoap2 renders an empty element as "anyType{}", so that text is stored
                        // as null instead of as a literal value.
                        if("anyType{}".equals(atValue)){
                            atValue = null;
                        }

                        LogUtil.debug(TAG, "@runGetSharedMember : atName:"+atName+", atValue:"+atValue);

                        if(atValue != null){
                            // Trims whitespace from non-null values before they are stored.
                            atValue = atValue.trim();
                        }

                        values.put(atName, atValue);
                    }

                    if(stopped){
                        break;
                    }

                    // Added after the server's columns, so it overrides any "search_from" element
                    // the server might return.
                    values.put("search_from", searchFrom);

                    // insert shared member into DB
                    LogUtil.verbose(TAG, "@runGetSharedMember : insert row ID result ? ["+ dbAdapter.insertSharedMember(values) +"]");
                }
            }else {
                // Leaves nothing inserted, but the finally block still notifies the screens.
                sharedMembers = null;
                LogUtil.verbose(TAG, "@runGetSharedMember : No shared member");
            }
        }catch (Exception e){
            e.printStackTrace();
            // Interruption reaches here from either sleep call and gets an extra error log line.
            if(e instanceof InterruptedException){
                LogUtil.error(TAG, "@runGetSharedMember : InterruptedException="+e);
            }
        }finally {

            // Each non-null handler gets its own Message obtained from the pool, because a single
            // Message cannot be queued on more than one handler.
            if(AddMemberSearchResultActivity.mSearchHandler != null){
                updateUIMsg = Message.obtain();
                updateUIMsg.what = 11;    // process search result
                AddMemberSearchResultActivity.mSearchHandler.sendMessage(updateUIMsg);
            }

            if(AdvancedSearchResultActivity.mSearchHandler != null){
                updateUIMsg = Message.obtain();
                updateUIMsg.what = 11;    // process search result
                AdvancedSearchResultActivity.mSearchHandler.sendMessage(updateUIMsg);
            }

            if(ConferenceAdvancedSearchResultActivity.mSearchHandler != null){
                updateUIMsg = Message.obtain();
                updateUIMsg.what = 11;    // process search result
                ConferenceAdvancedSearchResultActivity.mSearchHandler.sendMessage(updateUIMsg);
            }

            if(TransferAdvancedSearchResultActivity.mSearchHandler != null){
                updateUIMsg = Message.obtain();
                updateUIMsg.what = 11;    // process search result
                TransferAdvancedSearchResultActivity.mSearchHandler.sendMessage(updateUIMsg);
            }

            // Released after the UI messages are sent, on both success and failure.
            if(httpsTransportSE != null){
                httpsTransportSE.reset();
            }
            if(androidHttpTransport != null){
                androidHttpTransport.reset();
            }
        }
    }

}
