/*
 * Runs a two-step SOAP search on a background thread: it asks the web service for the number of
 * users matching the search string, then fetches the matching users from offset zero and inserts
 * each one as a row through the SQLite adapter, tagged with the search origin. Both requests use
 * the same settings from the constructor: TLS or plain HTTP, host and port. After the fetch step
 * ends, whether it succeeded or failed, each search result activity whose static handler is set
 * gets a message so it can react. Finally the thread removes itself from the service's entry list
 * when that list exists.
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
import com.caltenix.debug.DebugLogger;
import com.caltenix.network.NetworkManager;
import com.caltenix.service.PhoneService;
import com.caltenix.service.SIPService;

import account2.VersionConfig;

import java.lang.ref.WeakReference;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class SharedMemberSearchThread extends Thread {

    private static final String TAG = "WebSvcSearchSharedThread"; // for debug
    /**
     * Chooses HTTPS on tlsPort when true, and plain HTTP on port when false, for both requests.
     */
    private volatile boolean useTls;
    private volatile String serverIp = null;
    private volatile int port;
    private volatile int tlsPort;
    private volatile SqliteDbAdapter searchDatabase = null;
    private volatile String searchString = null;
    /**
     * Set by fetchTotalCount to the innermost response row holding a "count" property, or reset to
     * null when any level of that response is empty.
     */
    private volatile SoapObject searchCountResult = null;
    /**
     * Holds the list of member entries from the second response, or null when the response carries
     * no members.
     */
    private volatile SoapObject sharedMembers = null;
    private volatile SIPService service = null;
    /**
     * Written into every inserted row under "search_from"; the constructor always replaces the -1
     * default.
     */
    private volatile int searchFrom = -1;
    
    public SharedMemberSearchThread(SIPService service, boolean useTls, String serverIp, int websvc_port, int websvcTls_port,
                                    String searchString, int searchFrom) {
        this.useTls = useTls;
        this.serverIp = serverIp;
        this.port = websvc_port;
        this.tlsPort = websvcTls_port;
        
        // The weak reference is read back at once while the argument is still held, so the field
        // ends up as the given service, or stays null when null was passed.
        WeakReference w = new WeakReference(service);
        SIPService sipService = (SIPService)w.get();
        if (w.get() != null) {
            this.service = sipService;
        }
        
        searchDatabase = SqliteDbAdapter.getInstance(service);
        this.searchString = searchString;
        this.searchCountResult = null;
        this.sharedMembers = null;
        this.searchFrom = searchFrom;
    }

    @Override
    public void run() {
        // The count runs before the member fetch. Each method catches its own exceptions, so a
        // failed count request does not stop the member fetch.
        fetchTotalCount();
        fetchSharedMembers();

        // Removal happens only after both requests have finished, so the thread stays listed for
        // as long as it is working.
        if (service != null && service.entryList != null) {
            service.entryList.remove(this);
        }

    }

    /**
     * Sends one request with the search string and keeps the count row from the reply; any failure
     * is swallowed and leaves the field as it was last set.
     */
    private void fetchTotalCount() {

        //
        // request get_AllUserInfoCnt_FromSearchString_DataSet
        //
        final String AHWS_URL = "http://ucs-server.example/";
        final String AHWS_FILE_NAME = "/ucs/basicservice.asmx";
        final String AHWS_HTTP_PROTOCOL = "http://";
        final String AHWS_SOAP_ACTION_GET_ALL_USERINFO_COUNT = "http://ucs-server.example/get_AllUserInfoCnt_FromSearchString_DataSet";
        org.ksoap2.transport.AndroidHttpTransport gSearchHttpTransport = null;
        org.ksoap2.transport.HttpsTransportSE gSearchHttpsTransport = null;
        try {
            SoapObject entryRequest = new SoapObject(AHWS_URL,
                    "get_AllUserInfoCnt_FromSearchString_DataSet");
            entryRequest.addProperty("search_string", searchString);
            // 110 is the ksoap2 value for SOAP 1.1; dotNet makes ksoap2 write parameters in the
            // form .NET services expect.
            SoapSerializationEnvelope entryEnvelope = new SoapSerializationEnvelope(110);
            entryEnvelope.dotNet = true;
            entryEnvelope.setOutputSoapObject(entryRequest);
            entryEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";

            if (useTls) {
                DebugLogger.LogUtil.debug(TAG, "@runGetTotalCount : using TLS");
                // Called before each HTTPS transport is built, in both request methods.
                NetworkManager.prepareTls();
                // The HTTPS transport gets a timeout of 5 * 1000 = 5000 ms; the plain HTTP
                // transport is built with no explicit timeout here.
                gSearchHttpsTransport = new org.ksoap2.transport.HttpsTransportSE(serverIp, tlsPort, AHWS_FILE_NAME, 5 * 1000);
                DebugLogger.LogUtil.debug(TAG, "@runGetTotalCount : mWebServerIP [" + serverIp + "] WS_PORT_TLS [" + tlsPort + "] WS_FILE [" +
                        AHWS_FILE_NAME + "]");
                DebugLogger.LogUtil.debug(TAG, "@runGetTotalCount : using TLS -> port [" +
                        gSearchHttpsTransport.getPort() +
                        "]");
                gSearchHttpsTransport.call(
                        AHWS_SOAP_ACTION_GET_ALL_USERINFO_COUNT,
                        entryEnvelope);
            } else {
                DebugLogger.LogUtil.debug(TAG, "@runGetTotalCount : not using TLS");
                gSearchHttpTransport = new org.ksoap2.transport.AndroidHttpTransport(AHWS_HTTP_PROTOCOL + serverIp + ":" + port + AHWS_FILE_NAME);
                DebugLogger.LogUtil.debug(TAG, "@runGetTotalCount : " + AHWS_HTTP_PROTOCOL + serverIp + ":" + port + AHWS_FILE_NAME);
                DebugLogger.LogUtil.debug(TAG, "@WebSvcSearchSharedThread.runGetTotalCount : not using TLS -> port [" + gSearchHttpTransport.getPort() +
                        "]");
                gSearchHttpTransport.call(AHWS_SOAP_ACTION_GET_ALL_USERINFO_COUNT, entryEnvelope);

            }

            // The reply is walked as response[1][0][0]. Each level is checked for children before
            // the code descends, and an empty level at any depth leaves searchCountResult null.
            SoapObject entryResult = (SoapObject)(entryEnvelope.getResponse());

            if ((((SoapObject)entryResult.getProperty(1))).getPropertyCount() > 0) {
                if ((((SoapObject)((SoapObject)entryResult.getProperty(1)).getProperty(0))).getPropertyCount() > 0) {
                    searchCountResult = (((SoapObject)((SoapObject)((SoapObject)entryResult.getProperty(1)).getProperty(0)).getProperty(0)));
                    if (searchCountResult.getPropertyCount() > 0) {

                        // If "count" is missing or not numeric, this throws. The catch below takes
                        // it, but searchCountResult stays set to the row.
                        DebugLogger.LogUtil.debug(TAG, "@runGetTotalCount : Search Count: " +
                                Integer.parseInt(((searchCountResult.getProperty("count")).toString())));
                    } else {
                        searchCountResult = null;
                        DebugLogger.LogUtil.debug(TAG, "@runGetTotalCount : No Shared Member");
                    }
                } else {
                    searchCountResult = null;
                    DebugLogger.LogUtil.debug(TAG, "@runGetTotalCount : No Shared Member");
                }
            } else {
                searchCountResult = null;
                DebugLogger.LogUtil.debug(TAG, "@runGetTotalCount : No Shared Member");
            }

        } catch (Exception e) {
            // Network errors, and cast errors from a reply of a different shape, end up here; the
            // method just returns.
            e.printStackTrace();
        } finally {
            // At most one transport was created, and only that one is reset.
            if (gSearchHttpsTransport != null) {
                gSearchHttpsTransport.reset();
            }
            if (gSearchHttpTransport != null) {
                gSearchHttpTransport.reset();
            }
        }
    }

    /**
     * Makes one request at offset 0 and inserts every returned member as a row. It stops early
     * when the connection state falls back to INIT or the thread is interrupted, and the result
     * activities are notified on every exit.
     */
    private void fetchSharedMembers() {

        //
        // request get_AllUserInfo_FromSearchString_By_Offset_DataSet
        //
        final String AHWS_URL = "http://ucs-server.example/";
        final String AHWS_FILE_NAME = "/ucs/basicservice.asmx";
        final String AHWS_HTTP_PROTOCOL = "http://";
        final String AHWS_SOAP_ACTION_GET_ALL_USERINFO_BY_OFFSET = "http://ucs-server.example/get_AllUserInfo_FromSearchString_By_Offset_DataSet";
        org.ksoap2.transport.AndroidHttpTransport gSearchHttpTransport = null;
        org.ksoap2.transport.HttpsTransportSE gSearchHttpsTransport = null;

        try {
            SoapObject entryRequest = new SoapObject(AHWS_URL,
                    "get_AllUserInfo_FromSearchString_By_Offset_DataSet");
            entryRequest.addProperty("search_string", searchString);
            // The offset goes out as the string "0", and no further offsets are requested.
            entryRequest.addProperty("offset", "0");
            SoapSerializationEnvelope entryEnvelope = new SoapSerializationEnvelope(110);
            entryEnvelope.dotNet = true;
            entryEnvelope.setOutputSoapObject(entryRequest);
            entryEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";

            if (useTls) {
                DebugLogger.LogUtil.debug(TAG, "@runGetSharedMember : using TLS");
                NetworkManager.prepareTls();
                gSearchHttpsTransport = new org.ksoap2.transport.HttpsTransportSE(serverIp, tlsPort, AHWS_FILE_NAME, 5 * 1000);
                DebugLogger.LogUtil.debug(TAG, "@runGetSharedMember : mWebServerIP [" + serverIp + "] WS_PORT_TLS [" + tlsPort + "] WS_FILE [" +
                        AHWS_FILE_NAME + "]");
                DebugLogger.LogUtil.debug(TAG, "@runGetSharedMember : using TLS -> port [" +
                        gSearchHttpsTransport.getPort() +
                        "]");
                gSearchHttpsTransport.call(
                        AHWS_SOAP_ACTION_GET_ALL_USERINFO_BY_OFFSET,
                        entryEnvelope);
            } else {
                DebugLogger.LogUtil.debug(TAG, "@runGetSharedMember : not using TLS");
                gSearchHttpTransport = new org.ksoap2.transport.AndroidHttpTransport(AHWS_HTTP_PROTOCOL + serverIp + ":" + port + AHWS_FILE_NAME);
                DebugLogger.LogUtil.debug(TAG, "@runGetSharedMember : " + AHWS_HTTP_PROTOCOL + serverIp + ":" + port + AHWS_FILE_NAME);
                DebugLogger.LogUtil.debug(TAG, "@runGetSharedMember : not using TLS -> port [" + gSearchHttpTransport.getPort() +
                        "]");
                gSearchHttpTransport.call(AHWS_SOAP_ACTION_GET_ALL_USERINFO_BY_OFFSET, entryEnvelope);
            }

            SoapObject entryResult = (SoapObject)(entryEnvelope.getResponse());

            // Each child of response[1][0] is one member, and each property of a member becomes
            // one column.
            if ((((SoapObject)entryResult.getProperty(1))).getPropertyCount() > 0) { // shared member
                sharedMembers = (SoapObject)((SoapObject)entryResult.getProperty(1)).getProperty(0);
                DebugLogger.LogUtil.debugMessage(TAG, "@runGetSharedMember : Shared member Count: " + sharedMembers.getPropertyCount());

                // Before each member, and again before each property, the loop checks whether to
                // stop. For a PREMIUM client it stops when the phone status is INIT. For any other
                // type it stops only when the client is BASIC and the logon state is INIT.
                // Example: a premium client whose status becomes INIT after three inserts keeps
                // those three rows and inserts no more.
                memberLoop:
                for (int i = 0, length = sharedMembers.getPropertyCount(); i < length; i++) {

                    // DB insert (user info)
                    if (((VersionConfig.getInstance(this.service.getApplicationContext()).getClientType().equals
                            (VersionConfig.ClientType.PREMIUM))) ? ((PhoneService.getPhoneStatus().equals(AppConnectionManager.ConnectionState.INIT))) :
                            (((VersionConfig.getInstance(this.service.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.BASIC))) &&
                                    SIPService.getLogonState().equals(AppConnectionManager.ConnectionState.INIT))) {
                        DebugLogger.LogUtil.error(TAG, "@runGetSharedMember : service INIT");
                        break;
                    }
                    // Sleeping gives an interruption point: if the thread has been interrupted,
                    // this throws InterruptedException, the catch below takes it, and the
                    // remaining members are skipped.
                    Thread.sleep(0, 1);

                    SoapObject entry = (SoapObject)sharedMembers.getProperty(i);
                    ContentValues cv = new ContentValues();

                    for (int j = 0, length2 = entry.getPropertyCount(); j < length2; j++) {

                        if (((VersionConfig.getInstance(this.service.getApplicationContext()).getClientType().equals
                                (VersionConfig.ClientType.PREMIUM))) ? ((PhoneService.getPhoneStatus().equals(AppConnectionManager.ConnectionState.INIT))) :
                                (((VersionConfig.getInstance(this.service.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.BASIC))) &&
                                        SIPService.getLogonState().equals(AppConnectionManager.ConnectionState.INIT))) {
                            DebugLogger.LogUtil.error(TAG, "@runGetSharedMember : service INIT");
                            // This break ends the member loop, so the partly filled row is
                            // not inserted.
                            break memberLoop;
                        }
                        Thread.sleep(0, 1);

                        PropertyInfo propInfo = new PropertyInfo();
                        // The property name from PropertyInfo is used as the column key of the
                        // row.
                        entry.getPropertyInfo(j, propInfo);
                        String atName = propInfo.getName();
                        String atValue = entry.getProperty(j).toString();
                        // ksoap2 renders an empty element as "anyType{}". Mapping it to null
                        // stores a null column instead of that text.
                        if ("anyType{}".equals(atValue)) {
                            atValue = null;
                        }

                        DebugLogger.LogUtil.debug(TAG, "@runGetSharedMember : atName:" + atName + ", atValue:" + atValue);
                        // Only non-null values are trimmed, so "  101 " is stored as "101" and a
                        // null stays null.
                        if (atValue != null) {
                            atValue = atValue.trim();
                        }
                        cv.put(atName, atValue);
                    }

                    // Put after the member's own properties, so it replaces any property that is
                    // also named search_from.
                    cv.put("search_from", searchFrom);
                    // The insert runs while the log text is being built, so it happens even when
                    // debug output is off.
                    DebugLogger.LogUtil.debugMessage(TAG, "@runGetSharedMember : insert row ID result ? [" +
                            searchDatabase.insertSharedMember(cv) +
                            "]");
                }
            } else {
                sharedMembers = null;
                DebugLogger.LogUtil.debugMessage(TAG, "@runGetSharedMember : No shared member");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // An interrupt from Thread.sleep is also logged as an error. The rows inserted before
            // it remain in the table.
            if (e instanceof InterruptedException) {
                DebugLogger.LogUtil.error(TAG, "@runGetSharedMember : InterruptedException=" + e);
            }
        } finally {

            // Runs after success, an empty reply, an exception or an interrupt alike. Each handler
            // is static and may be unset, so each is checked for null, and each send gets its own
            // Message because one Message cannot be queued twice.
            Message msg;
            // handler
            if (AddMemberSearchResultActivity.searchHandler != null) {
                msg = Message.obtain();
                msg.what = AddMemberSearchResultActivity.msgResShared;
                AddMemberSearchResultActivity.searchHandler.sendMessage(msg);
            }
            if (AdvancedSearchResultActivity.searchHandler != null) {
                msg = Message.obtain();
                msg.what = AdvancedSearchResultActivity.MSG_RES_SHARED;
                AdvancedSearchResultActivity.searchHandler.sendMessage(msg);
            }
            if (ConferenceAdvancedSearchResultActivity.searchHandler != null) {
                msg = Message.obtain();
                msg.what = ConferenceAdvancedSearchResultActivity.MSG_RES_SHARED;
                ConferenceAdvancedSearchResultActivity.searchHandler.sendMessage(msg);
            }
            if (TransferAdvancedSearchResultActivity.searchHandler != null) {
                msg = Message.obtain();
                msg.what = TransferAdvancedSearchResultActivity.MESSAGE_RES_SHARED;
                TransferAdvancedSearchResultActivity.searchHandler.sendMessage(msg);
            }

            // Transports are reset after the activities have been notified, and only the one that
            // was created.
            if (gSearchHttpsTransport != null) {
                gSearchHttpsTransport.reset();
            }
            if (gSearchHttpTransport != null) {
                gSearchHttpTransport.reset();
            }
        }
    }
}
