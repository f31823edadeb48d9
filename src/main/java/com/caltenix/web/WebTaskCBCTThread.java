/*
 * Sends one callback, call-through or phone-number-change request to a web service as an XML POST
 * over HTTPS. It then turns the code element of the reply into handler messages or preference
 * updates. The constructor registers the instance in the manager's thread list, startThread checks
 * and stores the string parameters before starting the single worker thread, and interruptThread
 * asks that worker to stop. postRequest builds the body with writeRequestXml and returns the reply
 * text or null. parseResponseXML walks that text and reports to the dialer or system settings
 * handler when one exists. Each instance's Thread can be started only once, so each new request
 * needs a new instance.
 */
package com.caltenix.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Xml;

import com.caltenix.activity.DialerActivity;
import com.caltenix.activity.SystemSettingActivity;
import com.caltenix.call.DialRuleInfo;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.uc.pbx.UCPBXManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class WebTaskCBCTThread {
    
    private static final String TAG = "WebTaskCBCTThread";
    
    // response parser
    private volatile XmlPullParserFactory parserFactory = null;
    /**
     * Both parser fields are rebuilt on every parseResponseXML call, so no parser state carries
     * over between responses.
     */
    private volatile XmlPullParser parser = null;

    /**
     * The request function and number given to the constructor, which only stores them.
     */
    volatile String requestType;
    volatile String destNumber;
    volatile String lastResponse = null;
    volatile HashMap pendingParams = new HashMap();
    
    // For state
    private static final int STATE_IDLE = 0;  
    private static final int STATE_BUSY = 1;
    
    volatile Context context;
    volatile String[] paramArray;
    volatile UCPBXManager ucpbxManager;
    
    /**
     * Created along with the instance but not started until startThread. A Java Thread can be
     * started only once, so a second successful startThread call throws
     * IllegalThreadStateException.
     */
    public Thread WebTaskWorker = new Thread(new WebTaskRunnable(this));
    
    /**
     * Bound to the main looper, so messages it handles run on the UI thread whichever thread sends
     * them.
     */
    Handler uiHandler = new MainThreadHandler(this, Looper.getMainLooper());

    public WebTaskCBCTThread(final UCPBXManager manager, final Context cont, final String request, final String number) {
        ucpbxManager = manager;
        context = cont;        
        requestType = request;
        destNumber = number;
        
        // add this thread to list (for managing multiple thread) 
        if (ucpbxManager!= null && ucpbxManager.mWebTaskCBCTThreadList != null) {
            ucpbxManager.mWebTaskCBCTThreadList.add(this);
        }
        
        LogUtil.debug(TAG, "@WebTaskCBCTThread : add thread [" + this + "]");
    }    
    
    @SuppressWarnings("rawtypes")
    final String postRequest(final String url, final String requester, final String function, final HashMap params) {
        String response = null;

        // Only the three supported functions go on. Any other name returns null before a
        // connection is opened.
        if (function.equals("callback") || function.equals("callthrough") || function.equals("chgtelno")) {
        } else {
            LogUtil.error(TAG, "@processHTTPPost : request is invalid");
            return response;
        }
        
        HttpsURLConnection hUrl = null;
        try {           
            LogUtil.debug(TAG, "@processHTTPPost : postURL [" + url + "]");
            final URL u = new URL(url);
            
            // The cast needs an https URL. For any other scheme it throws, and the catch below
            // turns that into a null return.
            hUrl = (HttpsURLConnection) u.openConnection();
            hUrl.setRequestMethod("POST");
            hUrl.setDoInput(true);
            hUrl.setDoOutput(true);
            hUrl.setUseCaches(false);
            // Closing the connection and disabling caches keep each request a one-off exchange.
            // Connecting and reading each time out after 10 seconds.
            hUrl.setRequestProperty("Connection", "close");
            hUrl.setConnectTimeout(10000);
            hUrl.setReadTimeout(10000);

            String xml = writeRequestXml(function, params);
            // the request carries the user password, so only its size is logged
            LogUtil.debug(TAG, "@processHTTPPost : request length [" + xml.length() + "]");
            // getOutputStream opens the connection itself, so the later connect call has nothing
            // left to do. The body is written as UTF-8.
            final OutputStream out = hUrl.getOutputStream();
            BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
            wr.write(xml);
            wr.flush();
            wr.close();
            out.close();

            hUrl.connect();
            // Only HTTP 200 yields a body. Any other status is logged and leaves the result null.
            final int HttpResult = hUrl.getResponseCode();
            
            if(HttpResult == HttpURLConnection.HTTP_OK){
                final StringBuilder sb = new StringBuilder();
                final InputStreamReader isr = new InputStreamReader(hUrl.getInputStream());
                final BufferedReader streamReader = new BufferedReader(isr);
                String line;
                // readLine drops line endings, so each line gets a newline added back. A two-line
                // body therefore comes out with a newline after each of its two lines.
                while ((line = streamReader.readLine()) != null) {
                    sb.append(line+"\n");
                }
                streamReader.close();
                isr.close();
                response = sb.toString();           
                LogUtil.debug(TAG, "@processHTTPPost : response [" + response + "]");
            } else {
                LogUtil.error(TAG, "@processHTTPPost : response is invalid=" + hUrl.getResponseCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(TAG, "@processHTTPPost : " + e.getLocalizedMessage());
            // Any failure, including timeouts and I/O errors, ends in null, and the finally block
            // still disconnects.
            return response;
        } finally {
            if (hUrl != null) {
                hUrl.disconnect();
            }
        }
        
        return response;
    }
   

    /**
     * Builds a service request element named after the function. It holds user id, station number,
     * password and registration type, then the source and single-call destination dial numbers.
     * These come from the map keys userName, stnNum, userPwd, regType, srcInfo and desInfo. The
     * requestType parameter and the local destNumber shadow the fields of the same names.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private String writeRequestXml(final String requestType, final HashMap hashMap) throws IOException {        
        final StringWriter writer;
        String result;
        String userName = null;
        String stnNum = null;
        String userPwd = null;
        String regType = null;
        String destNumber = null;

        LogUtil.debug(TAG, "@writeRequestXml : process function [" + requestType + "]");        
        final XmlSerializer serializer = Xml.newSerializer();
        writer = new StringWriter();
        serializer.setOutput(writer);
        // The XML declaration is written with encoding UTF-8 and standalone set to false.
        serializer.startDocument("UTF-8", false);

        // For any other function only the XML declaration is produced, and postRequest already
        // stops such names earlier.
        if (requestType.equals("callback") || requestType.equals("callthrough") || requestType.equals("chgtelno")) {
            serializer.startTag("", "ipecs_svc");
            {
                serializer.startTag("", "request");
                serializer.attribute("", "type", "service");
                serializer.attribute("", "encrypt", "off");
                serializer.attribute("", "servicename", requestType);

                serializer.startTag("", requestType);
                {
                    serializer.startTag("", "userinfo");
                    {
                        // Map values are cast to String, so a missing key passes null on to
                        // text().
                        userName = (String) hashMap.get("userName");
                        serializer.startTag("", "userid");
                        serializer.text(userName);
                        serializer.endTag("", "userid");

                        stnNum = (String) hashMap.get("stnNum");
                        serializer.startTag("", "stnnum");
                        serializer.text(stnNum);
                        serializer.endTag("", "stnnum");

                        userPwd = (String) hashMap.get("userPwd");
                        serializer.startTag("", "userpwd");
                        serializer.text(userPwd);
                        serializer.endTag("", "userpwd");

                        regType = (String) hashMap.get("regType");
                        serializer.startTag("", "regtype");
                        serializer.text(regType);
                        serializer.endTag("", "regtype");
                    }
                    serializer.endTag("", "userinfo");

                    serializer.startTag("", "srcinfo");
                    {
                        // The srcInfo value becomes the source dial number. The local named
                        // destNumber is reused to hold both the source and the destination values.
                        destNumber = (String) hashMap.get("srcInfo");
                        serializer.startTag("", "dialnum");
                        serializer.text(destNumber);
                        serializer.endTag("", "dialnum");
                    }
                    serializer.endTag("", "srcinfo");

                    serializer.startTag("", "destinfo");
                    serializer.attribute("", "calltype", "single");
                    {
                        destNumber = (String) hashMap.get("desInfo");
                        serializer.startTag("", "dialnum");
                        serializer.text(destNumber);
                        serializer.endTag("", "dialnum");
                    }
                    serializer.endTag("", "destinfo");
                }
                serializer.endTag("", requestType);
            }
            serializer.endTag("", "request");
            serializer.endTag("", "ipecs_svc");
        }
        
        serializer.endDocument();
        result = writer.toString();
        // the xml carries the user password, so only its size is logged
        LogUtil.verbose(TAG, "@writeRequestXml : xml result length [" + result.length() + "]");
        return result;
    }
 
    /**
     * Only sets the worker's interrupt flag and does not close an open connection.
     */
    public void interruptThread() {
        LogUtil.debug(TAG, "@interruptThread : process");
        WebTaskWorker.interrupt();
    }
 
    public boolean parseResponseXML(String requestType, String responseBody) throws UnsupportedEncodingException, XmlPullParserException {  
        LogUtil.info(TAG, "@parseResponseXML : client request function [" + requestType + "]");
        LogUtil.info(TAG, "@parseResponseXML : response [" + responseBody + "]");

        // A new namespace-aware parser is created for each call. The body is re-encoded as UTF-8
        // bytes and parsed as UTF-8.
        parserFactory = XmlPullParserFactory.newInstance();
        parserFactory.setNamespaceAware(true);        
        parser = parserFactory.newPullParser();
        
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(responseBody.getBytes("UTF-8"));
        parser.setInput(byteArrayInputStream, "UTF-8");
        
        int eventType = parser.getEventType();
        // stag holds the name of the most recently opened element and is cleared at each end tag.
        // Text between elements, such as indentation after a closing tag, is therefore never
        // matched to code.
        String stag = "";
        String etag = "";
        String text = "";
        
        while (eventType != XmlPullParser.END_DOCUMENT){
            switch (eventType){
            case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:
                stag = parser.getName();
                LogUtil.debug(TAG, "stag = " + stag);
                break;
            case XmlPullParser.TEXT:
                text = parser.getText();
                LogUtil.debug(TAG, "text = " + text);
                if (requestType.equals("callback") || requestType.equals("callthrough") || requestType.equals("chgtelno")) {
                    // Only text directly inside a code element is acted on. The value 100 means
                    // success, and any other value means failure.
                    if (stag.equals("code")) {
                        if (requestType.equals("callback") || requestType.equals("callthrough")) {
                            if (text.equals("100")) {
                                LogUtil.debug(TAG, "@parseResponseXML : CBCT success");
                                // Success goes to the dialer handler as what 1, with the function
                                // and code in the bundle, and failure below uses what 2. With no
                                // handler, the result is only logged.
                                if (DialerActivity.mDialerProgressHandler != null) {
                                    Message msg = Message.obtain();
                                    // request succeeded
                                    msg.what = 1;
                                    Bundle header = new Bundle();
                                    header.putString("function", requestType);
                                    header.putString("response", text);
                                    msg.setData(header);
                                    DialerActivity.mDialerProgressHandler.sendMessage(msg);
                                } else {
                                    LogUtil.error(TAG, "@parseResponseXML : DialerActivity.mHandler is null");
                                }
                            } else {
                                LogUtil.error(TAG, "@parseResponseXML : CBCT fail");
                                if (DialerActivity.mDialerProgressHandler != null) {
                                    Message msg = Message.obtain();
                                    // request failed
                                    msg.what = 2;
                                    Bundle header = new Bundle();
                                    header.putString("function", requestType);
                                    header.putString("response", text);
                                    msg.setData(header);
                                    DialerActivity.mDialerProgressHandler.sendMessage(msg);
                                } else {
                                    LogUtil.error(TAG, "@parseResponseXML : DialerActivity.mHandler is null");
                                }
                            }
                        } else {
                            if (text.equals("100")) {
                                LogUtil.debug(TAG, "@parseResponseXML : WEB_TASK_CHANGE_TELNO success");
                                // When the settings screen is present it gets what 1 with arg1 1.
                                // Otherwise the number already saved under mobile_number_pref is
                                // copied into DialRuleInfo and into the call control preference.
                                if (SystemSettingActivity.mSystemSettingsHandler != null) {
                                    Message msg = Message.obtain();
                                    // change of phone number
                                    msg.what = 1;
                                    msg.arg1 = 1;
                                    SystemSettingActivity.mSystemSettingsHandler.sendMessage(msg);
                                } else {
                                    LogUtil.error(TAG, "@parseResponseXML : mSystemSettingActivity is null");
                                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                                    String newPhoneNumber = sharedPref.getString("mobile_number_pref", "");
                                    LogUtil.debug(TAG, "@parseResponseXML : set myPhoneNumber [" + newPhoneNumber + "]");
                                    DialRuleInfo.getInstance().setMyPhoneNumber(newPhoneNumber);
                                    SharedPreferences.Editor editor = sharedPref.edit();
                                    editor.putString("call_control_mex_mobilenum_pref", newPhoneNumber);
                                    editor.commit();
                                } 
                            } else {
                                LogUtil.error(TAG, "@parseResponseXML : WEB_TASK_CHANGE_TELNO failed");
                                // Failure sends arg1 0. Without the screen, both number
                                // preferences are reset to the number DialRuleInfo still holds.
                                if (SystemSettingActivity.mSystemSettingsHandler != null) {
                                    Message msg = Message.obtain();
                                    // change of phone number
                                    msg.what = 1;
                                    msg.arg1 = 0;
                                    SystemSettingActivity.mSystemSettingsHandler.sendMessage(msg);
                                } else {
                                    LogUtil.error(TAG, "@parseResponseXML : mSystemSettingActivity is null");
                                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                                    String previousPhoneNumber = DialRuleInfo.getInstance().getMyPhoneNumber();
                                    LogUtil.error(TAG, "@parseResponseXML : revert myPhoneNumber [" + previousPhoneNumber + "]");
                                    SharedPreferences.Editor editor = sharedPref.edit();
                                    editor.putString("mobile_number_pref", previousPhoneNumber);
                                    editor.putString("call_control_mex_mobilenum_pref", previousPhoneNumber);
                                    editor.commit(); 
                                } 
                            }
                        } 
                    } 
                }
                break;
            case XmlPullParser.END_TAG:
                etag = parser.getName();
                stag = "";
                LogUtil.debug(TAG, "etag = " + etag);
                break;
                }
            eventType = parser.next();  
        } 
        
        // Returns true whenever parsing reaches the end of the document, while malformed XML
        // throws instead. Outcomes are reported only through the handlers and the preferences.
        return true;
    }

    public void startThread(String[] paramArray) {
        // The array is stored before it is checked, so a null or empty call still replaces the
        // earlier params while leaving the worker unstarted.
        this.paramArray = paramArray;
        if (this.paramArray == null) {
            LogUtil.error(TAG, "@startThread : param is null");
            return ;
        } else if (this.paramArray.length == 0) {
            LogUtil.error(TAG, "@startThread : param is empty");
            return ;
        } else {
            for (int i = 0; i < this.paramArray.length; i++) {
                LogUtil.debug(TAG, "@startThread : param [" + i + "] is [" + this.paramArray[i] + "]");                
            }
            this.WebTaskWorker.start();
        }
    }
}
