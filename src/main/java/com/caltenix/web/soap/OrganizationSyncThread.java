/*
 * Downloads an organization chart and a user directory from a SOAP web service on a background
 * thread, then replaces the local SQLite copy with them. run() calls three remote methods in
 * order: a member count that is only logged, the department list, then the user list. Each reply's
 * first property goes through CompressUtils.decompressBase64 and then parseSoapResponse, which
 * fills organizationItems and userInfoItems. Users take their department name from
 * organizationItems through findMyOrganization, so departments must be parsed first. Only when
 * both lists arrive does run wipe and rewrite the table, save tenant prefixes, notify
 * OrganizationActivity's handler and record sync markers in shared preferences; otherwise it
 * reports failure and zeroes those markers.
 */
package com.caltenix.web.soap;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import account2.VersionConfig;

import app.tenant.TenantPrefixEditor;

import com.caltenix.organization.OrganizationItem;

import com.caltenix.activity.OrganizationActivity;
import com.caltenix.connection.AppConnectionManager.ConnectionState;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.network.NetworkManager;
import com.caltenix.service.PhoneService;
import com.caltenix.service.SIPService;
import com.caltenix.util.CharsetUtil;
import com.caltenix.util.CompressUtils;

import java.io.IOException;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.ksoap2.transport.HttpsTransportSE;
import org.ksoap2.transport.Transport;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class OrganizationSyncThread extends Thread {

    /**
     * Log tag for every message written by this thread.
     */
    private static final String TAG = "WebSvcOrganizationThread";

    /**
     * Supplies the Android context for VersionConfig, decompression, preferences and the database.
     * It also provides the startTime and timestamp values written as sync markers, and the
     * soapGroupList this thread removes itself from at the end of run.
     */
    private volatile SIPService service = null;
    /**
     * Host used to build both the plain HTTP URL and the HTTPS transport.
     */
    private volatile String      serverIp = null;
    /**
     * Chooses the transport for every request: true uses HttpsTransportSE on tlsPort, false uses
     * AndroidHttpTransport on httpPort.
     */
    private volatile boolean     useTls = false;
    /**
     * The constructor overwrites this default.
     */
    private volatile int         httpPort = 80;
    /**
     * The constructor overwrites this default.
     */
    private volatile int         tlsPort = 443;

    /**
     * Department records parsed from get_Organization_DataString. findMyOrganization reads them
     * while user records are parsed, and run saves them as rows.
     */
    private volatile ArrayList<OrganizationItem> organizationItems = new ArrayList<OrganizationItem>();
    /**
     * User records parsed from get_UserInfo_DataString, each already carrying its resolved
     * department name when added.
     */
    private volatile ArrayList<OrganizationItem> userInfoItems = new ArrayList<OrganizationItem>();

    /**
     * Set by run after fetchOrganizationData; together with userSyncSuccess it decides whether the
     * database is rewritten.
     */
    private volatile boolean orgSyncSuccess = false;
    /**
     * Set by run after fetchUserInfoData; both flags must be true before anything is saved.
     */
    private volatile boolean userSyncSuccess = false;
    /**
     * Shared database adapter obtained from the service context; run clears its organization table
     * and saveOrganizationInfo inserts into it.
     */
    private volatile SqliteDbAdapter database;


    /** Constructor */
    public OrganizationSyncThread(SIPService service, boolean useTls, String ip, int httpPort, int tlsPort) {
        // Stores the endpoint settings that every fetch method reads when it builds its transport.
        this.useTls     = useTls;
        this.serverIp   = ip;
        this.httpPort = httpPort;
        this.tlsPort = tlsPort;

        // The weak reference is read right away, so the field ends up holding the passed service
        // directly; with a null argument the field stays null.
        WeakReference<SIPService> mWeakSIPService = new WeakReference<SIPService>(service);
        SIPService activity = mWeakSIPService.get();
        if (mWeakSIPService.get() != null) {
            this.service = activity;
        }

        // Uses the caller's argument, not the field, to obtain the adapter.
        this.database = SqliteDbAdapter.getInstance(service);
        // Both flags and lists start cleared, so everything saved by run comes only from this
        // thread's own fetches.
        orgSyncSuccess = false;
        userSyncSuccess = false;
        organizationItems.clear();
        userInfoItems.clear();
    }


    /** To Find My Organization */
    private void findMyOrganization(OrganizationItem item) throws InterruptedException {
        // Does a linear scan for the first department whose department key equals the item's
        // parent key, then copies that department's name into the item. For example, a user with
        // parent key 12 and departments [5 "Sales", 12 "R&D"] gets "R&D". If no key matches, the
        // item's department name stays as it was.
        if (item != null) {
            int parentKey = item.getParentKey();

            if (organizationItems != null) {
                // Nothing is matched when the department list is empty. That happens when the
                // department fetch failed or returned no records, because run still fetches users
                // afterwards.
                if (organizationItems.size() > 0) {
                    for (int i=0; i<organizationItems.size(); i++) {
                        // find my organization name
                        if (parentKey == organizationItems.get(i).getDepartmentKey()) {
                            item.setOfficeDepartment(organizationItems.get(i).getOfficeDepartment());
                            break;
                        }
                    }
                } else {
                    LogUtil.error(TAG, "@findMyOrganization : mOrganizationItemOrgList is empty");
                }
            } else {
                LogUtil.error(TAG, "@findMyOrganization : mOrganizationItemOrgList is null");
            }
        } else {
            LogUtil.error(TAG, "@findMyOrganization : item is null");
        }
    }


    /** To Parse SOAP String to Instance */
    private void parseSoapResponse(String function, String soapString)
            throws XmlPullParserException, IOException, NumberFormatException, InterruptedException {

        // Pull-parses the decompressed XML. The function argument picks the record element and the
        // field set, and finished records are appended to organizationItems or userInfoItems.
        // Unknown tags are ignored. A non-numeric value in an integer field throws
        // NumberFormatException, which ends the parse and makes the calling fetch fail.
        LogUtil.debug(TAG, "@parseSOAPStringToInstance : function [" + function + "]");

        // Instantiate a new pull parser using the XMLPull libraries
        final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // With namespaces enabled, getName returns the local name without any prefix, so the tag
        // comparisons below match regardless of the prefix the server uses.
        factory.setNamespaceAware(true);
        final XmlPullParser xpp = factory.newPullParser();

        // feed in the returned xml document
        xpp.setInput(new StringReader(soapString));
        // item is the record being built. It stays null until the first record start tag, so any
        // text seen before that is dropped by the null checks.
        OrganizationItem item = null;
        String tag_name = "";

        // Organization replies build department records; each organization element becomes one
        // item.
        if ("get_Organization_DataString".equals(function)) {

            // get the initial eventType
            int eventType = xpp.getEventType();

            // loop through all elements of xml document
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // tag_name keeps the start tag until its end tag, so only the text inside an
                    // element is applied to its field; whitespace between elements is not.
                    tag_name = xpp.getName(); // Gets the Tag Name

                    // Each organization start tag begins a new item with both member flags false,
                    // which marks the saved row as a department rather than a person.
                    if ("organization".equals(tag_name)) {
                        item = new OrganizationItem();
                        item.setMember(false);
                        item.setUcsMember(false);
                    }
                }
                else if (eventType == XmlPullParser.TEXT) {
                    String tag_value = xpp.getText(); // Gets the value between start and end-tag

                    if (tag_value != null) {
                        tag_value = tag_value.trim();
                    }

                    // Empty or whitespace-only text is skipped for integer fields, so the item
                    // keeps its default value instead of failing in Integer.parseInt.
                    if ("department_key".equals(tag_name)) {
                        if (!TextUtils.isEmpty(tag_value) && (item != null)) {
                            item.setDepartmentKey(Integer.parseInt(tag_value));
                        }
                    } else if ("parent_key".equals(tag_name)) {
                        if (!TextUtils.isEmpty(tag_value) && (item != null)) {
                            item.setParentKey(Integer.parseInt(tag_value));
                        }
                    } else if ("office_department".equals(tag_name)) {
                        // String fields are stored even when the trimmed text is empty.
                        if (item != null) {
                            item.setOfficeDepartment(tag_value);
                        }
                    } else if ("department_order".equals(tag_name)) {
                        if (!TextUtils.isEmpty(tag_value) && (item != null)) {
                            item.setDepartmentOrder(Integer.parseInt(tag_value));
                        }
                    }
                }
                else if (eventType == XmlPullParser.END_TAG) {
                    // Clearing the current tag here means text that follows a closing tag is not
                    // assigned to the field that just closed.
                    tag_name = "";
                    // end tag match, move up one level
                    if ("organization".equals(xpp.getName())) {
                        // The record is appended only at its own end tag, after all of its fields
                        // have been read.
                        organizationItems.add(item);
                    }
                }

                // get the next eventType
                eventType = xpp.next();

                // service synchronization
                if (VersionConfig.getInstance(service.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
                    // Checked after every parser event. PREMIUM clients test the phone status,
                    // BASIC clients test the logon state, and a return to INIT in either case
                    // aborts with InterruptedException. run catches that as a failed fetch, so the
                    // existing rows are kept.
                    if (PhoneService.getPhoneStatus().equals(ConnectionState.INIT)) {
                        LogUtil.error(TAG, "@parseSOAPStringToInstance : service INIT");
                        throw new InterruptedException("service INIT");
                    }
                } else if (VersionConfig.getInstance(service.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.BASIC)) {
                    if (SIPService.getLogonState().equals(ConnectionState.INIT)) {
                        LogUtil.error(TAG, "@parseSOAPStringToInstance : service INIT");
                        throw new InterruptedException("service INIT");
                    }
                }

                // Requests a one-nanosecond sleep per event. Thread.sleep throws
                // InterruptedException if this thread has been interrupted, so interrupt() also
                // stops a long parse.
                Thread.sleep(0, 1);
            }
        } // end of function
        else if ("get_UserInfo_DataString".equals(function)) {

            // get the initial eventType
            int eventType = xpp.getEventType();

            // loop through all elements of xml document
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // User replies build member records. Each merged_userinf element becomes one item,
                // linked to a department through its department_key.
                if (eventType == XmlPullParser.START_TAG) {
                    tag_name = xpp.getName(); // Gets the Tag Name

                    // A user record starts with isMember true; the UCS flag is set only if a
                    // ucs_user element follows.
                    if ("merged_userinf".equals(tag_name)) {
                        item = new OrganizationItem();
                        item.setMember(true);
                    }
                }
                else if (eventType == XmlPullParser.TEXT) {
                    String tag_value = xpp.getText(); // Gets the value between start and end-tag

                    if (tag_value != null) {
                        tag_value = tag_value.trim();
                    }

                    if ("user_key".equals(tag_name)) {
                        if (!TextUtils.isEmpty(tag_value) && (item != null)) {
                            item.setMemberKey(Integer.parseInt(tag_value));
                        }
                    } else if ("ucs_user".equals(tag_name)) {
                        if (!TextUtils.isEmpty(tag_value) && (item != null)) {
                            // The value 1 gives true and any other integer gives false; for
                            // example "0" or "2" both give false.
                            item.setUcsMember((Integer.parseInt(tag_value) == 1) ? true : false);
                        }
                    } else if ("first_name".equals(tag_name)) {
                        if (item != null) {
                            item.setFirstName(tag_value);
                        }
                    } else if ("nickname".equals(tag_name)) {
                        if (item != null) {
                            item.setNickname(tag_value);
                        }
                    } else if ("master_desktop_phone".equals(tag_name)) {
                        if (!TextUtils.isEmpty(tag_value) && (item != null)) {
                            // Uses the same rule as ucs_user: only the integer 1 counts as true.
                            item.setMasterDesktopPhone((Integer.parseInt(tag_value) == 1) ? true : false);
                        }
                    } else if ("desktop_phone1".equals(tag_name)) {
                        if (item != null) {
                            item.setDesktopPhone1(tag_value);
                        }
                    } else if ("desktop_phone2".equals(tag_name)) {
                        if (item != null) {
                            item.setDesktopPhone2(tag_value);
                        }
                    } else if ("desktop_phone3".equals(tag_name)) {
                        if (item != null) {
                            item.setDesktopPhone3(tag_value);
                        }
                    } else if ("cellular_phone".equals(tag_name)) {
                        if (item != null) {
                            item.setCellularPhone(tag_value);
                        }
                    } else if ("email_address1".equals(tag_name)) {
                        if (item != null) {
                            item.setEmailAddress(tag_value);
                        }
                    } else if ("home_telephone".equals(tag_name)) {
                        if (item != null) {
                            item.setHomeTelephone(tag_value);
                        }
                    } else if ("home_address".equals(tag_name)) {
                        if (item != null) {
                            item.setHomeAddress(tag_value);
                        }
                    } else if ("office_name".equals(tag_name)) {
                        if (item != null) {
                            item.setOfficeName(tag_value);
                        }
                    } else if ("office_title".equals(tag_name)) {
                        if (item != null) {
                            item.setOfficialTitle(tag_value);
                        }
                    } else if ("office_telephone".equals(tag_name)) {
                        if (item != null) {
                            item.setOfficeTelephone(tag_value);
                        }
                    } else if ("office_fax".equals(tag_name)) {
                        if (item != null) {
                            item.setOfficeFax(tag_value);
                        }
                    } else if ("office_address".equals(tag_name)) {
                        if (item != null) {
                            item.setOfficeAddress(tag_value);
                        }
                    } else if ("department_key".equals(tag_name)) {
                        // In user records the department key is stored as the parent key, which is
                        // the value findMyOrganization compares against each department's own key.
                        if (!TextUtils.isEmpty(tag_value) && (item != null)) {
                            item.setParentKey(Integer.parseInt(tag_value));
                        }
                    } else if ("homepage_url".equals(tag_name)) {
                        if (item != null) {
                            item.setHomepageUrl(tag_value);
                        }
                    } else if ("position_name".equals(tag_name)) {
                        if (item != null) {
                            item.setPositionName(tag_value);
                        }
                    } else if ("position_priority".equals(tag_name)) {
                        if (!TextUtils.isEmpty(tag_value) && (item != null)) {
                            item.setPositionPriority(Integer.parseInt(tag_value));
                        }
                    } else if ("tenant_prefix".equals(tag_name)) {
                        if (item != null) {
                            item.setTenantPrefix(tag_value);
                        }
                    } else if ("pbx_system_key".equals(tag_name)) {
                        if (!TextUtils.isEmpty(tag_value) && (item != null)) {
                            item.setPbxSystemKey(Integer.parseInt(tag_value));
                        }
                    } else if ("registered".equals(tag_name)) {
                        if (!TextUtils.isEmpty(tag_value) && (item != null)) {
                            // Boolean.parseBoolean accepts only "true", ignoring case, so "True"
                            // gives 1 while "1" or "yes" gives 0.
                            item.setRegistered(Boolean.parseBoolean(tag_value) ? 1 : 0);    // tag_value : true or false
                        }
                    } else if ("subscribed".equals(tag_name)) {
                        if (!TextUtils.isEmpty(tag_value) && (item != null)) {
                            item.setSubscribed(Boolean.parseBoolean(tag_value) ? 1 : 0);    // tag_value : true or false
                        }
                    }
                }
                else if (eventType == XmlPullParser.END_TAG) {
                    tag_name = "";
                    // end tag match, move up one level
                    if ("merged_userinf".equals(xpp.getName())) {
                        // The department name is resolved at the end of each user record, once its
                        // department_key has been read. This relies on organizationItems having
                        // been filled by an earlier organization parse.
                        findMyOrganization(item);
                        userInfoItems.add(item);
                    }
                }

                // get the next eventType
                eventType = xpp.next();

                // service synchronization
                if (VersionConfig.getInstance(service.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
                    if (PhoneService.getPhoneStatus().equals(ConnectionState.INIT)) {
                        LogUtil.error(TAG, "@parseSOAPStringToInstance : service INIT");
                        throw new InterruptedException("service INIT");
                    }
                } else if (VersionConfig.getInstance(service.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.BASIC)) {
                    if (SIPService.getLogonState().equals(ConnectionState.INIT)) {
                        // Same abort as in the organization branch; the only difference is that no
                        // message is logged first.
                        throw new InterruptedException("service INIT");
                    }
                }

                Thread.sleep(0, 1);
            }
        } // end of function
        else {
            // For an unrecognized function the method only logs and returns normally, leaving both
            // lists unchanged.
            LogUtil.error(TAG, "@parseSOAPStringToInstance : invalid function [" + function + "]");
        }
    }


    /** To Run Member Count */
    private void fetchMemberCount() throws Exception {
        // The count is read and logged but never stored; run continues to the data fetches whether
        // this call succeeds or fails.
        SoapObject request = new SoapObject("http://soap-service.example/", "get_Organization_CountEX");

        // add parameters
        request.addProperty("parent_key", "-1");    // "-1" : all members

        // Builds a SOAP 1.1 envelope with ksoap2's .NET-compatible serialization, matching the
        // ASMX endpoint path used below.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";

        SoapObject response = null;
        Transport tlsTransport = null;
        AndroidHttpTransport httpTransport = null;

        try {
            // use TLS or not
            if (useTls) {
                LogUtil.debug(TAG, "@runGetOrganizationMemberCount : using TLS");
                // TLS preparation in NetworkManager runs before each HTTPS transport is created.
                NetworkManager.ensureTlsReady();
                // The last argument is the ksoap2 HTTPS transport timeout of 5000 ms; the plain
                // HTTP transport is built from a URL with no timeout argument.
                HttpsTransportSE httpsTransport = new HttpsTransportSE(serverIp, tlsPort, "/ucs/basicservice.asmx", 5000);

                LogUtil.debug(TAG, "@runGetOrganizationMemberCount : mWebServerIP [" + serverIp + "] WS_PORT_TLS [" + tlsPort + "] WS_FILE [/ucs/basicservice.asmx]");
                LogUtil.debug(TAG, "@runGetOrganizationMemberCount : using TLS -> port [" + httpsTransport.getPort() + "]");

                tlsTransport = httpsTransport;
                httpsTransport.call("http://soap-service.example/get_Organization_CountEX", envelope);
            } else {
                LogUtil.debug(TAG, "@runGetOrganizationMemberCount : not using TLS");
                httpTransport = new AndroidHttpTransport("http://" + serverIp + ":" + httpPort + "/ucs/basicservice.asmx");

                LogUtil.debug(TAG, "@runGetOrganizationMemberCount : http://" + serverIp + ":" + httpPort + "/ucs/basicservice.asmx");
                LogUtil.debug(TAG, "@runGetOrganizationMemberCount : not using TLS -> port [" + httpTransport.getPort() + "]");

                httpTransport.call("http://soap-service.example/get_Organization_CountEX", envelope);
            }

            // The reply body is read as a SoapObject, and its first property carries the result
            // value.
            response = (SoapObject)envelope.bodyIn;

            // handle web service response
            if ((response != null) && response.getPropertyCount() > 0) {
                // Logs the raw value and its CharsetUtil.filterDigits form.
                String temp = response.getProperty(0).toString();

                LogUtil.debug(TAG, "@runGetOrganizationMemberCount : temp: " + temp);
                LogUtil.debug(TAG, "@runGetOrganizationMemberCount : All Organization Member Count: " + CharsetUtil.filterDigits(temp));
            } else {
                LogUtil.debug(TAG, "@runGetOrganizationMemberCount : No Organization Member Count");

                // An empty or missing body is reported as an exception, which run catches and
                // logs.
                throw new Exception("response is invalid");
            }
        } finally {
            // close SOAP http tranport
            if (tlsTransport != null) tlsTransport.reset();
            // Resets whichever transport was created; only the one matching useTls is non-null.
            if (httpTransport != null) httpTransport.reset();
        }
    }


    /** To Fetch the formed data string */
    private void fetchOrganizationData() throws Exception {
        // Calls get_Organization_DataString, decompresses the first property of the reply and
        // parses it into organizationItems. The method returns normally only if the call,
        // decompression and whole parse succeed; any other outcome surfaces as an exception to
        // run.
        SoapObject request = null;
        SoapSerializationEnvelope envelope = null;

        SoapObject response = null;
        AndroidHttpTransport httpTransport = null;
        HttpsTransportSE httpsTransport = null;

        try {
            // get Organization String
            request = new SoapObject("http://soap-service.example/", "get_Organization_DataString");

            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";

            // use TLS or not
            if (!useTls) {
                // Plain HTTP path: the URL is built from serverIp, httpPort and the fixed ASMX
                // path.
                LogUtil.debug(TAG, "@runGetOrganizationString : not using TLS");
                httpTransport = new AndroidHttpTransport("http://" + serverIp + ":" + httpPort + "/ucs/basicservice.asmx");

                LogUtil.debug(TAG, "@runGetOrganizationString : http://" + serverIp + ":" + httpPort + "/ucs/basicservice.asmx");
                LogUtil.debug(TAG, "@runGetOrganizationString : not using TLS -> port [" + httpTransport.getPort() + "]");

                httpTransport.call("http://soap-service.example/get_Organization_DataString", envelope);
            } else {
                LogUtil.debug(TAG, "@runGetOrganizationString : using TLS");
                NetworkManager.ensureTlsReady();
                httpsTransport = new HttpsTransportSE(serverIp, tlsPort, "/ucs/basicservice.asmx", 5000);

                LogUtil.debug(TAG, "@runGetOrganizationString : mWebServerIP [" + serverIp + "] WS_PORT_TLS [" + tlsPort + "] WS_FILE [/ucs/basicservice.asmx]");
                LogUtil.debug(TAG, "@runGetOrganizationString : using TLS -> port [" + httpsTransport.getPort() + "]");

                httpsTransport.call("http://soap-service.example/get_Organization_DataString", envelope);
            }

            // The reply body is read as a SoapObject, and its first property carries the
            // compressed payload.
            response = (SoapObject)envelope.bodyIn;

            // handle SOAP response
            if ((response != null) && response.getPropertyCount() > 0) {
                String temp = response.getProperty(0).toString();

                // Only the length of the compressed text is logged before it is decoded.
                LogUtil.verbose(TAG, "@runGetOrganizationString : length: " + temp.length());

                // de-compressed result
                String decompressedStr = CompressUtils.decompressBase64(this.service, temp);

                // Logs the whole decompressed document at verbose level.
                LogUtil.verbose(TAG, "@runGetOrganizationString : decompressedStr: " + decompressedStr);

                // parse SOAP to instance
                parseSoapResponse("get_Organization_DataString", decompressedStr);
            } else {
                // A missing or empty body raises an exception so run leaves orgSyncSuccess false.
                LogUtil.error(TAG, "@runGetOrganizationString : response is invalid");

                throw new Exception("response is invalid");
            }
        } finally {
            // close all http transport
            if (httpsTransport != null) {
                // Transports are reset in the finally block, so they are released even when the
                // call or the parse throws.
                httpsTransport.reset();
            }
            if (httpTransport != null) {
                httpTransport.reset();
            }
        }
    }


    /** To Fetch the formed User data */
    private void fetchUserInfoData() throws Exception {
        // Calls get_UserInfo_DataString and parses the result into userInfoItems. It follows the
        // same request, decompress and parse steps as fetchOrganizationData, so the department
        // list must already be parsed for department names to be filled in.
        SoapObject request = null;
        SoapSerializationEnvelope envelope = null;

        SoapObject response = null;
        AndroidHttpTransport httpTransport = null;
        HttpsTransportSE httpsTransport = null;

        try {
            // get UserInfo String
            request = new SoapObject("http://soap-service.example/", "get_UserInfo_DataString");

            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";

            // use TLS or not
            if (!useTls) {
                LogUtil.debug(TAG, "@runGetUserInfoString : not using TLS");
                httpTransport = new AndroidHttpTransport("http://" + serverIp + ":" + httpPort + "/ucs/basicservice.asmx");

                LogUtil.debug(TAG, "@runGetUserInfoString : http://" + serverIp + ":" + httpPort + "/ucs/basicservice.asmx");
                LogUtil.debug(TAG, "@runGetUserInfoString : not using TLS -> port [" + httpTransport.getPort() + "]");

                httpTransport.call("http://soap-service.example/get_UserInfo_DataString", envelope);
            } else {
                LogUtil.debug(TAG, "@runGetUserInfoString : using TLS");
                NetworkManager.ensureTlsReady();
                httpsTransport = new HttpsTransportSE(serverIp, tlsPort, "/ucs/basicservice.asmx", 5000);

                LogUtil.debug(TAG, "@runGetUserInfoString : mWebServerIP [" + serverIp + "] WS_PORT_TLS [" + tlsPort + "] WS_FILE [/ucs/basicservice.asmx]");
                LogUtil.debug(TAG, "@runGetUserInfoString : using TLS -> port [" + httpsTransport.getPort() + "]");

                httpsTransport.call("http://soap-service.example/get_UserInfo_DataString", envelope);
            }

            response = (SoapObject)envelope.bodyIn;

            // handle SOAP response
            if ((response != null) && response.getPropertyCount() > 0) {
                // The first property holds the compressed user directory text.
                String temp = response.getProperty(0).toString();

                LogUtil.verbose(TAG, "@runGetUserInfoString : length: " + temp.length());

                // de-compressed result
                String decompressedStr = CompressUtils.decompressBase64(this.service, temp);

                // Logs the whole decompressed user document at verbose level.
                LogUtil.verbose(TAG, "@runGetUserInfoString : decompressedStr: " + decompressedStr);

                // parse SOAP to instance
                parseSoapResponse("get_UserInfo_DataString", decompressedStr);
            } else {
                LogUtil.error(TAG, "@runGetUserInfoString : response is invalid");

                // run catches this and leaves userSyncSuccess false, which blocks the save.
                throw new Exception("response is invalid");
            }
        } finally {
            // close all http transport
            if (httpsTransport != null) {
                httpsTransport.reset();
            }
            if (httpTransport != null) {
                httpTransport.reset();
            }
        }
    }


    /**
     * Save the given items to the SQLite DB
     */
    private void saveOrganizationInfo(String requestType, ArrayList<OrganizationItem> itemList) throws InterruptedException {
        // Inserts one row per item. requestType chooses between the department column set and the
        // user column set. run calls it only after clearing the table, first for departments and
        // then for users.
        LogUtil.debug(TAG, "@saveOrganizationInfoToDb : function [" + requestType + "]");

        // A null or empty list inserts nothing and only logs.
        if (itemList != null) {
            if (itemList.size() > 0) {
                for (int i=0; i<itemList.size(); i++) {
                    // service synchronization
                    if (VersionConfig.getInstance(service.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
                        // The same INIT check as the parser runs before each row. Rows inserted
                        // before an abort stay in the table, because the old rows were already
                        // deleted; run responds by zeroing the preference markers.
                        if (PhoneService.getPhoneStatus().equals(ConnectionState.INIT)) {
                            LogUtil.error(TAG, "@saveOrganizationInfoToDb : service INIT");
                            throw new InterruptedException("service INIT");
                        }
                    } else if (VersionConfig.getInstance(service.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.BASIC)) {
                        if (SIPService.getLogonState().equals(ConnectionState.INIT)) {
                            LogUtil.error(TAG, "@saveOrganizationInfoToDb : service INIT");
                            throw new InterruptedException("service INIT");
                        }
                    }

                    // Requests a one-nanosecond sleep per row; this also throws
                    // InterruptedException if the thread was interrupted.
                    Thread.sleep(0, 1);

                    OrganizationItem item = itemList.get(i);
                    // A fresh ContentValues is built for each row, so no column carries over from
                    // the previous item.
                    ContentValues cv = new ContentValues();

                    if ("get_Organization_DataString".equals(requestType)) {
                        // Department rows fill only these columns; the member flags were set false
                        // by the parser.
                        cv.put("department_key", item.getDepartmentKey());
                        cv.put("parent_key", item.getParentKey());
                        cv.put("office_department", item.getOfficeDepartment());
                        cv.put("department_order", item.getDepartmentOrder());
                        cv.put("is_member", item.isMember());
                        cv.put("is_ucsmember", item.isUcsMember());
                    } else if ("get_UserInfo_DataString".equals(requestType)) {
                        // User rows take office_department from findMyOrganization, not from the
                        // user XML, so an unmatched department key leaves that column at the
                        // item's unresolved value.
                        cv.put("member_key", item.getMemberKey());
                        cv.put("first_name", item.getFirstName());
                        cv.put("nickname", item.getNickname());
                        cv.put("desktop_phone1", item.getDesktopPhone1());
                        cv.put("desktop_phone2", item.getDesktopPhone2());
                        cv.put("desktop_phone3", item.getDesktopPhone3());
                        cv.put("desktop_phone1_dgt", CharsetUtil.filterDigits(item.getDesktopPhone1()));     // insert digits to DB
                        cv.put("desktop_phone2_dgt", CharsetUtil.filterDigits(item.getDesktopPhone2()));     // insert digits to DB
                        cv.put("desktop_phone3_dgt", CharsetUtil.filterDigits(item.getDesktopPhone3()));     // insert digits to DB
                        cv.put("cellular_phone", item.getCellularPhone());
                        cv.put("cellular_phone_dgt", CharsetUtil.filterDigits(item.getCellularPhone()));    // insert digits to DB
                        cv.put("email_address1", item.getEmailAddress());
                        cv.put("home_telephone", item.getHomeTelephone());
                        cv.put("home_telephone_dgt", CharsetUtil.filterDigits(item.getHomeTelephone()));    // insert digits to DB
                        cv.put("home_address", item.getHomeAddress());
                        cv.put("office_name", item.getOfficeName());
                        cv.put("official_title", item.getOfficialTitle());
                        cv.put("office_department", item.getOfficeDepartment());
                        cv.put("office_telephone", item.getOfficeTelephone());
                        cv.put("office_telephone_dgt", CharsetUtil.filterDigits(item.getOfficeTelephone()));    // insert digits to DB
                        cv.put("office_fax", item.getOfficeFax());
                        cv.put("office_address", item.getOfficeAddress());
                        cv.put("parent_key", item.getParentKey());
                        cv.put("position_priority", item.getPositionPriority());
                        cv.put("is_member", item.isMember());
                        cv.put("is_ucsmember", item.isUcsMember());
                        cv.put("position_name", item.getPositionName());
                        // Each user's tenant prefix is also collected in TenantPrefixEditor; run
                        // persists the collected prefixes once, after both saves.
                        cv.put("tenant_prefix", item.getTenantPrefix());
                        cv.put("pbx_system_key", item.getPbxSystemKey());
                        cv.put("registered", item.getRegistered());
                        cv.put("subscribed", item.getSubscribed());

                        // add tenant prefix to Tenant Prefix Editor
                        TenantPrefixEditor.addPrefix(item.getTenantPrefix());
                    } else {
                        LogUtil.error(TAG, "@saveOrganizationInfoToDb : invalid function [" + requestType + "]");
                    }

                    // insert row
                    long result_id = database.insertOrganization(cv);

                    // The row id is only logged; the loop continues whatever value
                    // insertOrganization returns.
                    LogUtil.debug(TAG, "@saveOrganizationInfoToDb : insert row ID result ? [" + result_id + "]");
                }
            } else {
                LogUtil.error(TAG, "@saveOrganizationInfoToDb : itemList is empty");
            }
        } else {
            LogUtil.error(TAG, "@saveOrganizationInfoToDb : itemList is null");
        }
    }


    /** To run organization thread */
    @SuppressWarnings("deprecation")
    @Override
    public void run() {
        // Get Member Count
        try {
            // run member count
            fetchMemberCount();

        } catch (Exception e) {
            // If the count step fails, that alone does not block the save, because the next two
            // steps assign both flags again.
            e.printStackTrace();

            // These values are overwritten by the organization and user steps that follow.
            orgSyncSuccess = false;
            userSyncSuccess = false;
        }

        // get Organization String
        try {
            // run organization
            fetchOrganizationData();
            // Reached whenever fetchOrganizationData returns normally. A parse that stops early on
            // the service-state check throws InterruptedException, so the flag stays false.
            orgSyncSuccess = true;

        } catch (Exception e) {
            // This also catches InterruptedException from an aborted parse and
            // NumberFormatException from a bad numeric field.
            e.printStackTrace();

            // Any partial department records stay in the list, but with this flag false they are
            // never saved.
            orgSyncSuccess = false;
        }

        // get UserInfo String
        try {
            // run user information
            fetchUserInfoData();
            // The user fetch runs even when the organization step failed. In that case its records
            // get no department names, and nothing is saved.
            userSyncSuccess = true;

        } catch (Exception e) {
            e.printStackTrace();

            userSyncSuccess = false;
        }

        // check all result of synchronization
        if (orgSyncSuccess && userSyncSuccess) {
            // The old table is cleared only after both downloads succeed, so a failed fetch leaves
            // the previous data untouched.
            try {
                // delete all organization
                database.deleteAllOrganization();

                // save organization info
                saveOrganizationInfo("get_Organization_DataString", organizationItems);
                // Departments are saved before users, matching the order in which they were
                // parsed.
                saveOrganizationInfo("get_UserInfo_DataString", userInfoItems);

                // Persists the prefixes that addPrefix collected while the user rows were saved.
                TenantPrefixEditor.savePrefixMap(this.service.getApplicationContext());

                // send callback
                Bundle data = new Bundle();
                // The handler reads the is_success flag from this bundle.
                data.putBoolean("is_success", true);

                LogUtil.debug(TAG, "@run : send callback to OrganizationActivity");

                Message msg = Message.obtain();
                // Success and failure both use message code 6, told apart by is_success. The
                // message is sent with a 100 ms delay, and only when OrganizationActivity
                // currently exposes a handler.
                msg.what = 6;
                msg.setData(data);
                // The handler is read from a static field at send time; when it is null, no
                // callback is delivered.
                Handler handler = OrganizationActivity.mainHandler;
                if (handler != null) {
                    handler.sendMessageDelayed(msg, 100L);
                }

                LogUtil.debug(TAG, "@run : send callback to MainActivity");

                // preference
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(service).edit();
                // After a complete save, the service's startTime and timestamp are recorded as the
                // user and organization sync markers.
                editor.putLong("org_alluser_seq_pref", this.service.startTime);
                editor.putLong("org_organization_seq_pref", this.service.timestamp);
                editor.commit();
            } catch (InterruptedException e) {
                // A save aborted by the INIT check sends no callback and only zeroes the markers.
                LogUtil.error(TAG, "@run : InterruptedException=" + e.getMessage());

                // preference
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(service).edit();
                // Zero markers are written whenever the local table may hold incomplete data.
                editor.putLong("org_alluser_seq_pref", 0);
                editor.putLong("org_organization_seq_pref", 0);
                editor.commit();
            }
        } else {
            // send callback
            Bundle data = new Bundle();
            // The failure path keeps the existing database rows and only reports is_success false.
            data.putBoolean("is_success", false);

            // Logs both flags so the failing step can be identified.
            LogUtil.error(TAG, "@run : xml parsing error -> isOrgDataSuccess [" + orgSyncSuccess + "] isUserDataSuccess [" + userSyncSuccess + "]");
            LogUtil.debug(TAG, "@run : send callback to OrganizationActivity");

            Message msg = Message.obtain();
            msg.what = 6;
            msg.setData(data);
            Handler handler = OrganizationActivity.mainHandler;
            if (handler != null) {
                handler.sendMessageDelayed(msg, 100L);
            }
            LogUtil.debug(TAG, "@run : send callback to MainActivity");

            // preference
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(service).edit();
            // Zero markers are written after a failed sync as well.
            editor.putLong("org_alluser_seq_pref", 0);
            editor.putLong("org_organization_seq_pref", 0);
            editor.commit();
        }

        // At the end of run the thread removes itself from the service's soapGroupList, whatever
        // the sync outcome.
        if ((service != null) && (service.soapGroupList != null)) {
            service.soapGroupList.remove(this);
        }
    }

} // end-of-class OrganizationSyncThread
