/*
 * Runs one service request (MEX on/off/get/call, voicemail forward on/off/get, or transfer)
 * against the PBX web service on a background thread and hands the outcome to the rest of the app.
 * startThread stores the params array and starts worker. There, doRequest turns the array into
 * requestParams, chooses a host, and calls postRequest, which serializes the body with
 * writeRequestXml and POSTs it. parseResponseXml then walks the reply, writing default
 * SharedPreferences and posting messages to MexManager.handler. The success flag goes to mHandler
 * on the main looper, which removes the instance from pbxManager.mexTasks, where the constructor
 * added it. The volatile fields are shared by the caller, worker and the main thread.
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

import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.mex.MexManager;
import com.caltenix.network.NetworkManager;
import com.caltenix.uc.pbx.UcPbxManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import callcontrol.PhoneStatus;

public class WebTaskMexThread {
	
	private static final String TAG = "WebTaskMEXThread";

	/**
	 * Values of msg.what that run() sends to mHandler.
	 */
	private static final int MSG_FAILED = 0;
	private static final int MSG_SUCCEEDED = 1;
	
	private volatile UcPbxManager pbxManager = null;
	/**
	 * Private and assigned only in the constructor, to true, so every request takes the HTTPS
	 * branches in doRequest and postRequest.
	 */
	private volatile boolean useTls = false;
	/**
	 * Both parser fields are rebuilt on each parseResponseXml call; nothing else reads them.
	 */
	private volatile XmlPullParserFactory parserFactory = null;
	private volatile XmlPullParser parser = null;
	private volatile Context context = null;
	/**
	 * Taken from params[0] by doRequest and read again by mHandler for its log lines on the main
	 * thread.
	 */
	private volatile String function = null;
	private volatile String pbxIp = null;
	private volatile String pbxPort = null;
	/**
	 * Filled by doRequest on the worker thread; parseResponseXml also reads its "is_for_settings"
	 * entry for the GET functions.
	 */
	private volatile HashMap<String,String> requestParams = new HashMap<String,String>();	
	/**
	 * Layout used by doRequest: [0] function, [1] userid, [2] password, [3] is_for_settings or
	 * dialnum, [4] calltype (svctransfer only).
	 */
	private volatile String[] params;

	/**
	 * Registers the instance in pbxManager.mexTasks when both are non-null; mHandler removes it
	 * again once worker reports a result.
	 */
	public WebTaskMexThread(UcPbxManager _pbxManager, Context _context, String _pbxIp, String _pbxPort)
	{
		this.pbxManager = _pbxManager;
		
		this.context = _context;
		this.pbxIp = _pbxIp;
		this.pbxPort = _pbxPort;
		
		this.useTls = true;
		
		if(this.pbxManager != null && this.pbxManager.mexTasks != null ) {
			this.pbxManager.mexTasks.add(this);
		}	
		LogUtil.info(TAG, "@WebTaskMEXThread : add thread [" + this + "]");
	}

	/**
	 * Created with each instance from a field initializer and started only by startThread.
	 */
	public Thread worker = new Thread(new Runnable() {
		// Returns true only when postRequest gets a 200 reply and parseResponseXml finishes it; an
		// unknown function, a null reply or any exception gives false. For example
		// {"svcmex_GET","u","p","true"} yields userid=u, userpwd=p, is_for_settings=true.
		private boolean doRequest() {
			if(params != null) {
				function = params[0];

				LogUtil.info(TAG, "@request : function [" + function + "]");

				try
				{
					// Starts from an empty map so only the keys of the current function are
					// present.
					requestParams.clear();
					// A null params[0] or an array too short for the chosen function throws here;
					// the outer catch turns that into false.
					if(function.equals("svcmex_ON") || function.equals(("svcmex_OFF"))) {
						requestParams.put("userid", params[1]);
						requestParams.put("userpwd", params[2]);												
					}
					else if(function.equals(("svcmex_GET"))) {
						requestParams.put("userid", params[1]);
						requestParams.put("userpwd", params[2]);
						requestParams.put("is_for_settings", params[3]);
					}	
					else if(function.equals(("svcvm_ON")) || function.equals(("svcvm_OFF"))) {
						requestParams.put("userid", params[1]);
						requestParams.put("userpwd", params[2]);						
					}
					else if(function.equals(("svcvm_GET"))) {
						requestParams.put("userid", params[1]);
						requestParams.put("userpwd", params[2]);	
						requestParams.put("is_for_settings", params[3]);
					}
					else if(function.equals(("svcmex_CALL"))) {
						requestParams.put("userid", params[1]);
						requestParams.put("userpwd", params[2]);						
					}
					else if(function.equals(("svctransfer"))) {
						requestParams.put("userid", params[1]);
						requestParams.put("userpwd", params[2]);
						requestParams.put("dialnum", params[3]);
						requestParams.put("calltype", params[4]);
					}
					else {
						LogUtil.error(TAG, "@request : request is invalid");
						return false;
					}

					// Both branches below build the URL, post and parse in the same way; they
					// differ only in where the host and port come from.
					String connectPbxIp = null;
					String connectPbxPort = null;
						
					// Use the mobile call service address when known, else the configured PBX address
					if(PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(context) == null || 
						PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(context) == null) {
							connectPbxIp = pbxIp;
							connectPbxPort = pbxPort;

							LogUtil.info(TAG, "@request : pbxIp: "+connectPbxIp+", port: "+connectPbxPort);
							String requestUrl = null;
							if(useTls == false) {
								requestUrl = "http://" + connectPbxIp + ":" + connectPbxPort + "/ipecs_svc";						
							} else {
								requestUrl = "https://" + connectPbxIp + ":" + connectPbxPort + "/ipecs_svc";						
							}
							
							LogUtil.info(TAG, "@request : WEB_TASK_URL => " + requestUrl);
							
							// Null here covers a non-200 status and every exception inside
							// postRequest.
							String response = postRequest(requestUrl, function, requestParams);								
							
							if(response != null) {
								try {
									// Parser exceptions are caught here and become false rather
									// than reaching the outer catch.
									return parseResponseXml(function, response);
								} catch (XmlPullParserException e) {
									e.printStackTrace();
									return false;
								} catch (IOException e) {
									e.printStackTrace();
									return false;
								}
							} else {
								LogUtil.error(TAG, "@request : response is null");
								return false;
							}							
					} else {
						    // Both getters are called again here rather than reusing the values
						    // from the null check.
						    connectPbxIp = PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(context);
					        connectPbxPort = PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(context);
					        
					        LogUtil.info(TAG, "@request : pbxIp: "+connectPbxIp+", port: "+connectPbxPort);
					        
							String requestUrl = null;
							if(useTls == false) {
								requestUrl = "http://" + connectPbxIp + ":" + connectPbxPort + "/ipecs_svc";						
							} else {
								requestUrl = "https://" + connectPbxIp + ":" + connectPbxPort + "/ipecs_svc";						
							}
							
							LogUtil.info(TAG, "@request : WEB_TASK_URL => " + requestUrl);
							
							String response = postRequest(requestUrl, function, requestParams);								
							
							if(response != null) {
								try {
									return parseResponseXml(function, response);
								} catch (XmlPullParserException e) {
									e.printStackTrace();
									return false;
								} catch (IOException e) {
									e.printStackTrace();
									return false;
								}
							} else {
								LogUtil.error(TAG, "@request : response is null");
								return false;
							}						
					}
				}
				catch(Exception e) {
					e.printStackTrace();
					return false;
				}
			} else {
				LogUtil.error(TAG, "@request : params is null");
				return false;
			}
		}

		@Override
		public void run() {
			boolean result = doRequest();
			
			LogUtil.info(TAG, "@run : result [" + result + "]");
			
			if(result == true) {
				mHandler.sendEmptyMessage(MSG_SUCCEEDED);
			} else {
				mHandler.sendEmptyMessage(MSG_FAILED);
			}
		}
	});

	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sent the
	 * message.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_SUCCEEDED:
				LogUtil.info(TAG, "@mHandler : success function [" + function + "]");
				break;

			case MSG_FAILED:
				// Interrupts only while the thread is still alive; run() sends this message as its
				// last step.
				if(worker != null && worker.isAlive()) {
					worker.interrupt();
				}				
				LogUtil.error(TAG, "@mHandler : failed function [" + function + "]");				
				break;

			default:				
				super.handleMessage(msg);					
				break;
			}
			// Every message that reaches here, success or failure, removes the instance from
			// mexTasks.
			if(pbxManager != null && pbxManager.mexTasks != null ) {
				pbxManager.mexTasks.remove(WebTaskMexThread.this);
			}
			LogUtil.info(TAG, "@mHandler : remove thread [" + WebTaskMexThread.this + "]");
		}
	};

	/**
	 * Returns the reply body with each line followed by "\n", or null for a function outside the
	 * list, a status other than 200, or any exception. Both branches use 10-second connect and
	 * read timeouts, no caching and Connection: close.
	 */
	private String postRequest(String postURL, String function, HashMap<String,String> requestParams) {
		// Same eight functions as doRequest, so this check only matters for callers that bypass
		// that mapping.
		if(!function.equals("svcmex_ON") && 
			!function.equals("svcmex_OFF") &&
			!function.equals("svcmex_CALL") && 
			!function.equals("svcmex_GET") &&
			!function.equals("svcvm_ON") &&
			!function.equals("svcvm_OFF") &&
			!function.equals("svcvm_GET") &&
			!function.equals("svctransfer")) {
			LogUtil.error(TAG, "@processHTTPPost : request is invalid");
			return null;
		}

		try {
			LogUtil.info(TAG, "@processHTTPPost : postURL [" + postURL + "] mUseTls [" + useTls + "]");
			URL url = new URL(postURL);
			
			if(useTls == false) {
				HttpURLConnection con = (HttpURLConnection) url.openConnection();

				con.setRequestMethod("POST");
				con.setDoInput(true);
				con.setDoOutput(true);
				con.setUseCaches(false);
				con.setRequestProperty("http.keepAlive", "false");
				con.setConnectTimeout(10000);
				con.setReadTimeout(10 * 1000);
				con.setRequestProperty("Connection", "close");

				// An exception from the serializer propagates to the outer catch and the method
				// returns null.
				String requestXmlResult = this.writeRequestXml(function, requestParams);
				LogUtil.info(TAG, "@processHTTPPost : request length [" + requestXmlResult.length() + "]");

				// The whole body is written and the writer closed before connect() and
				// getResponseCode() are called.
				OutputStream outStream = con.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outStream, "UTF-8"));
				writer.write(requestXmlResult);
				writer.flush();
				writer.close();
				outStream.close();

				con.connect();

				// Only exactly 200 is accepted; any other status, including other 2xx codes,
				// returns null.
				if(con.getResponseCode() == HttpURLConnection.HTTP_OK) {
					StringBuilder sb = new StringBuilder();

					// No charset is given, so the platform default charset decodes the reply.
					InputStreamReader inStream = new InputStreamReader(con.getInputStream());
					BufferedReader reader = new BufferedReader(inStream);

					String s = null;
					while((s = reader.readLine()) != null) {
						// readLine drops line terminators, so "a\r\nb" comes back as "a\nb\n",
						// always with a trailing newline.
						sb.append(s + "\n");
					}

					reader.close();
					inStream.close();               

					String resultMessage = sb.toString();
					LogUtil.info(TAG, "@processHTTPPost : response [" + resultMessage + "]");

					con.disconnect();

					return resultMessage;
				} else {
					LogUtil.error(TAG, "@processHTTPPost : response is invalid=" + con.getResponseCode());
					con.disconnect();
					return null;
				}
			} else {
				NetworkManager.prepareHttps();

				HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
				// The finally block disconnects on every exit from this branch, including
				// exceptions thrown after the connection was opened.
				try {
				
				httpsURLConnection.setRequestMethod("POST");
				httpsURLConnection.setDoInput(true);
				httpsURLConnection.setDoOutput(true);
				httpsURLConnection.setUseCaches(false);
				httpsURLConnection.setRequestProperty("http.keepAlive", "false");
				httpsURLConnection.setConnectTimeout(10000);
				httpsURLConnection.setReadTimeout(10*1000);
				httpsURLConnection.setRequestProperty("Connection", "close");
				
				String requestXmlResult = this.writeRequestXml(function, requestParams);
				LogUtil.info(TAG, "@processHTTPPost : request length [" + requestXmlResult.length() + "]");

				OutputStream outStream = httpsURLConnection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outStream, "UTF-8"));				
				
				writer.write(requestXmlResult);
				writer.flush();
				writer.close();
				outStream.close();
				
				httpsURLConnection.connect();
			
				// Same rule as the plain branch: any status but 200 gives null.
				if(httpsURLConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
					StringBuilder sb = new StringBuilder();

					InputStreamReader inStream = new InputStreamReader(httpsURLConnection.getInputStream());
					BufferedReader reader = new BufferedReader(inStream);

					String s = null;
					while((s = reader.readLine()) != null) {
						sb.append(s + "\n");
					}

					reader.close();
					inStream.close();         
					
					String resultMessage = sb.toString();
					LogUtil.info(TAG, "@processHTTPPost : response [" + resultMessage + "]");
					
					httpsURLConnection.disconnect();

					return resultMessage;
				} else {
					LogUtil.error(TAG, "@processHTTPPost : response is invalid=" + httpsURLConnection.getResponseCode());
					httpsURLConnection.disconnect();
					return null;
				}
				} finally {
					httpsURLConnection.disconnect();
				}
			}	
		}	
		catch(Exception e) {			
			e.printStackTrace();
			LogUtil.error(TAG, "@processHTTPPost : " + e.getLocalizedMessage());
			return null;
		}
	}
	
	/**
	 * Builds <ipecs_svc><request type="service" encrypt="off"
	 * servicename=S><S><userinfo><userid/><userpwd/></userinfo>, then either
	 * <svcinfo><svctype>T</svctype></svcinfo> or, for svctransfer, <destinfo
	 * calltype=..><dialnum/></destinfo>, and closes the elements. For svcmex_GET, S is svcmex and
	 * T is GET.
	 */
	private String writeRequestXml(String function, HashMap<String, String> requestParams) throws IOException, IllegalArgumentException, IllegalStateException {
		LogUtil.info(TAG, "@writeRequestXml : process function [" + function + "]");
		// Both stay null for an unknown function; svctransfer has no svcinfo part
		String xmlSvcType = null;
		String svcType = null;
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter sw = new StringWriter();
        serializer.setOutput(sw);
        // Passing false writes standalone='no' into the XML declaration.
        serializer.startDocument("UTF-8", Boolean.valueOf(false));
        // The svcmex branch writes userid and userpwd as CDATA sections, whereas the svcvm and
        // svctransfer branches use text(), which escapes characters such as < and &.
        if(function.equals("svcmex_ON") || function.equals("svcmex_OFF") || function.equals("svcmex_CALL")|| function.equals("svcmex_GET")){
        	xmlSvcType = "svcmex";
	        if(function.equals("svcmex_ON")) {
	        	svcType = "ON";
	        } else if(function.equals("svcmex_OFF")) {
	        	svcType = "OFF";
	        } else if(function.equals("svcmex_CALL")){
	        	svcType = "CALL";
	        } else {
	        	svcType = "GET";
	        }
	        serializer.startTag("", "ipecs_svc");
	        serializer.startTag("", "request");
	        serializer.attribute("", "type", "service");
	        serializer.attribute("", "encrypt", "off");	     
	        serializer.attribute("", "servicename", "svcmex");
	        serializer.startTag("", "svcmex");
	        serializer.startTag("", "userinfo");
	        serializer.startTag("", "userid");
	        serializer.cdsect(requestParams.get("userid"));
	        serializer.endTag("", "userid");
	        serializer.startTag("", "userpwd");
	        // userpwd and userinfo stay open here; the svcType block below closes them.
	        serializer.cdsect(requestParams.get("userpwd"));
        } else if(function.equals("svcvm_ON") || function.equals("svcvm_OFF") || function.equals("svcvm_GET")) {
        	xmlSvcType = "svcvm";
	        if(function.equals("svcvm_ON")) {
	        	svcType = "ON";
	        } else if(function.equals("svcvm_OFF")) {
	        	svcType = "OFF";
	        } else {
	        	svcType = "GET";
	        }

	        serializer.startTag("", "ipecs_svc");
	        serializer.startTag("", "request");
	        serializer.attribute("", "type", "service");
	        serializer.attribute("", "encrypt", "off");	        
	        serializer.attribute("", "servicename", "svcvm");
	        serializer.startTag("", "svcvm");
	        serializer.startTag("", "userinfo");
	        serializer.startTag("", "userid");
	        serializer.text(requestParams.get("userid"));
	        serializer.endTag("", "userid");
	        serializer.startTag("", "userpwd");
	        // Also leaves userpwd and userinfo open for the shared block below.
	        serializer.text(requestParams.get("userpwd"));        
        } else if(function.equals("svctransfer")) {			
        	xmlSvcType = "svctransfer";
	        serializer.startTag("", "ipecs_svc");
	        serializer.startTag("", "request");
	        serializer.attribute("", "type", "service");
	        serializer.attribute("", "encrypt", "off");	        
	        serializer.attribute("", "servicename", "svctransfer");
	        serializer.startTag("", "svctransfer");
	        serializer.startTag("", "userinfo");
	        serializer.startTag("", "userid");
	        serializer.text(requestParams.get("userid"));
	        serializer.endTag("", "userid");
	        serializer.startTag("", "userpwd");
	        serializer.text(requestParams.get("userpwd"));
	        serializer.endTag("", "userpwd");
	        serializer.endTag("", "userinfo");
	        serializer.startTag("", "destinfo");
	        // calltype comes from params[4] and is written as an attribute, dialnum from params[3]
	        // as element text.
	        serializer.attribute("", "calltype", requestParams.get("calltype"));
	        serializer.startTag("", "dialnum");
	        serializer.text(requestParams.get("dialnum"));   
	        serializer.endTag("", "dialnum");
	        serializer.endTag("", "destinfo");
	     }
	     // Only the svcmex and svcvm branches set svcType, so svctransfer skips this block because
	     // it closed its own userinfo above.
	     if(svcType != null) {
	       serializer.endTag("", "userpwd");
	       serializer.endTag("", "userinfo");
	       serializer.startTag("", "svcinfo");
	       serializer.startTag("", "svctype");
	       serializer.text(svcType);
	       serializer.endTag("", "svctype");
	       serializer.endTag("", "svcinfo"); 
	     }
	     // Closes the service element named by xmlSvcType, then request and the root element.
	     if(xmlSvcType != null) {
	       serializer.endTag("", xmlSvcType);
	       serializer.endTag("", "request");
	       serializer.endTag("", "ipecs_svc");
	     }
           serializer.endDocument();
           String result = sw.toString();

           LogUtil.debugMessage(TAG, "@writeRequestXml : xml result length [" + result.length() + "]");
           return result;
	}
	
	/**
	 * Can be called from any thread; unlike mHandler's failure path it does not check isAlive, and
	 * interrupting a thread that is not alive has no effect.
	 */
	public void interruptThread() {
		LogUtil.info(TAG, "@interruptThread : process");
		worker.interrupt();
	}
	
	/**
	 * Streams pull-parser events and, for each text node directly inside a code element, acts on
	 * function: it writes a preference or MexManager state and sends one message to
	 * MexManager.handler carrying the code. It returns true whenever the document parses to the
	 * end, so true means the reply was well-formed, not that the code meant success.
	 */
	public boolean parseResponseXml(String function, String response) throws XmlPullParserException, IOException
	{
		// stag is reset on END_TAG, so a TEXT event is matched only against an element that is
		// still open and has no closed child before it.
		String stag="", etag="", text="";

		LogUtil.warn(TAG, "@parseResponseXML : client request function ["+function+"]");
		LogUtil.warn(TAG, "@parseResponseXML : response ["+response+"]");
		
		// Namespace awareness makes getName return local names, which the tag comparisons below
		// rely on.
		parserFactory = XmlPullParserFactory.newInstance();
		parserFactory.setNamespaceAware(true);
		
		parser =  parserFactory.newPullParser();
		
		// The reply is encoded back to UTF-8 bytes and the parser is told the same encoding.
		InputStream in = new ByteArrayInputStream(response.getBytes("UTF-8"));
		parser.setInput(in,"UTF-8");
		
		int eventType = parser.getEventType();

		while(eventType != XmlPullParser.END_DOCUMENT){
			switch(eventType){
			case XmlPullParser.START_TAG:
				stag = parser.getName();
				LogUtil.info(TAG,"stag = " + stag);
				break;

			case XmlPullParser.END_TAG:
				etag = parser.getName();
				stag = "";
				LogUtil.info(TAG,"etag = " + etag);
				break;

			// Whitespace between tags also arrives as TEXT. In "<result>\n<code>120</code>\n", the
			// first "\n" sees stag "result", "120" sees "code", and the last "\n" sees "" because
			// </code> cleared stag.
			case XmlPullParser.TEXT:
				text = parser.getText();
				LogUtil.info(TAG,"text = " + text);
				
				
				// The outer branch picks the function and the inner one reacts to the code and
				// message elements; text in any other element is only logged.
				if(function.equals("svcmex_ON")){
					if(stag.equals("code")){
						// Only "120" stores true; any other code leaves the preference unchanged
						// but is still forwarded below.
						if(text.equals("120")){

							LogUtil.info(TAG,"@parseResponseXML : success WEB_TASK_MEX_FUNC_MEX_ON : 120");
							SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

							SharedPreferences.Editor editor = preferences.edit();
							editor.putBoolean("mex_feature_onoff_pref", true);
							// commit() writes synchronously, on the worker thread.
							editor.commit();

						} else {				
							LogUtil.error(TAG,"@parseResponseXML : fail="+text);

						}

						// Sent for every code, so MexManager receives failures as well as
						// successes.
						Message msg = Message.obtain();
						msg.what = MexManager.MESSAGE_RESPONSE_FOR_MEX_ONOFF;
						Bundle data = new Bundle();
						data.putString("function", function);
						data.putString("code", text);
						msg.setData(data);
						
						MexManager.handler.sendMessage(msg);				
					} else if(stag.equals("message")){							
						LogUtil.info(TAG,"@parseResponseXML : message="+text);
					}
				} else if(function.equals("svcmex_OFF")){
					if(stag.equals("code")){		
						// Only "121" stores false; other codes leave the stored value as it was.
						if(text.equals("121")){
							LogUtil.info(TAG,"@parseResponseXML : success WEB_TASK_MEX_FUNC_MEX_OFF : 121");

							SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

							SharedPreferences.Editor editor = preferences.edit();
							editor.putBoolean("mex_feature_onoff_pref", false);
							editor.commit();

						}else {				
							LogUtil.error(TAG,"@parseResponseXML : fail="+text);
						}

						Message msg = Message.obtain();
						msg.what = MexManager.MESSAGE_RESPONSE_FOR_MEX_ONOFF;
						Bundle data = new Bundle();
						data.putString("function", function);
						data.putString("code", text);
						msg.setData(data);

						MexManager.handler.sendMessage(msg);					
					} else if(stag.equals("message")){							
						LogUtil.info(TAG,"@parseResponseXML : message="+text);
					}
				}
				else if(function.equals("svcmex_GET")){
					if(stag.equals("code")){
						// "122" stores true, "123" stores false, and anything else leaves the
						// preference untouched.
						if(text.equals("122")){
							LogUtil.info(TAG,"@parseResponseXML : success WEB_TASK_MEX_FUNC_MEX_GET : ON");

							SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

							SharedPreferences.Editor editor = preferences.edit();
							editor.putBoolean("mex_feature_onoff_pref", true);
							editor.commit();
							
						} else if(text.equals("123")){
							LogUtil.info(TAG,"@parseResponseXML : success WEB_TASK_MEX_FUNC_MEX_GET : OFF");

							SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

							SharedPreferences.Editor editor = preferences.edit();
							editor.putBoolean("mex_feature_onoff_pref", false);
							editor.commit();
						} else {				
							LogUtil.error(TAG,"@parseResponseXML : fail="+text);
						}

						Message msg = Message.obtain();
						msg.what = MexManager.MESSAGE_RESPONSE_FOR_MEX_GET;
						Bundle data = new Bundle();
						data.putString("function", function);
						data.putString("code", text);
						// Boolean.valueOf is true only for "true", ignoring case; "TRUE" gives
						// true, while "1" or a missing value gives false.
						data.putBoolean("is_for_settings", Boolean.valueOf(requestParams.get("is_for_settings")).booleanValue());
						msg.setData(data);

						MexManager.handler.sendMessage(msg);					
					} else if(stag.equals("message")){							
						LogUtil.info(TAG,"@parseResponseXML : message="+text);
					}
				}	
				else if(function.equals("svcvm_ON")){
					// The voicemail branches apply the same codes as the MEX ones to the
					// mex_voicemail_fwd_onoff_pref key.
					if(stag.equals("code")){
						if(text.equals("120")){

							LogUtil.info(TAG,"@parseResponseXML : success WEB_TASK_MEX_FUNC_VM_FWD_ON : 120");
							SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

							SharedPreferences.Editor editor = preferences.edit();
							editor.putBoolean("mex_voicemail_fwd_onoff_pref", true);
							editor.commit();

						} else {				
							LogUtil.error(TAG,"@parseResponseXML : fail="+text);

						}

						Message msg = Message.obtain();
						msg.what = MexManager.MESSAGE_RESPONSE_FOR_MEX_VMFWD_ONOFF;
						Bundle data = new Bundle();
						data.putString("function", function);
						data.putString("code", text);
						msg.setData(data);

						MexManager.handler.sendMessage(msg);				
					} else if(stag.equals("message")){							
						LogUtil.info(TAG,"@parseResponseXML : message="+text);
					}
				} else if(function.equals("svcvm_OFF")){
					if(stag.equals("code")){		
						if(text.equals("121")){
							LogUtil.info(TAG,"@parseResponseXML : success WEB_TASK_MEX_FUNC_VM_FWD_OFF : 121");

							SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

							SharedPreferences.Editor editor = preferences.edit();
							editor.putBoolean("mex_voicemail_fwd_onoff_pref", false);
							editor.commit();

						}else {				
							LogUtil.error(TAG,"@parseResponseXML : fail="+text);
						}

						Message msg = Message.obtain();
						msg.what = MexManager.MESSAGE_RESPONSE_FOR_MEX_VMFWD_ONOFF;
						Bundle data = new Bundle();
						data.putString("function", function);
						data.putString("code", text);
						msg.setData(data);

						MexManager.handler.sendMessage(msg);					
					} else if(stag.equals("message")){							
						LogUtil.info(TAG,"@parseResponseXML : message="+text);
					}
				}
				else if(function.equals("svcvm_GET")){
					if(stag.equals("code")){
						// Same 122/123 split as svcmex_GET, applied to the voicemail forward key.
						if(text.equals("122")){
							LogUtil.info(TAG,"@parseResponseXML : success WEB_TASK_MEX_FUNC_VM_FWD_GET : ON");

							SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

							SharedPreferences.Editor editor = preferences.edit();
							editor.putBoolean("mex_voicemail_fwd_onoff_pref", true);
							editor.commit();
							
						} else if(text.equals("123")){
							LogUtil.info(TAG,"@parseResponseXML : success WEB_TASK_MEX_FUNC_VM_FWD_GET : OFF");

							SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

							SharedPreferences.Editor editor = preferences.edit();
							editor.putBoolean("mex_voicemail_fwd_onoff_pref", false);
							editor.commit();
						} else {				
							LogUtil.error(TAG,"@parseResponseXML : fail="+text);
						}

						Message msg = Message.obtain();
						msg.what = MexManager.MESSAGE_RESPONSE_FOR_MEX_VMFWD_GET;
						Bundle data = new Bundle();
						data.putString("function", function);
						data.putString("code", text);
						data.putBoolean("is_for_settings", Boolean.valueOf(requestParams.get("is_for_settings")).booleanValue());
						msg.setData(data);

						MexManager.handler.sendMessage(msg);					
					} else if(stag.equals("message")){							
						LogUtil.info(TAG,"@parseResponseXML : message="+text);
					}
				}				
				else if(function.equals("svcmex_CALL")){
					// "100" sets MexCallState.MEX and "104" sets NO_MEX; any other code leaves the
					// call state unchanged.
					if(stag.equals("code")){
						MexManager mexManager = null;
						if(text.equals("100")){
							LogUtil.info(TAG,"@parseResponseXML : success WEB_TASK_MEX_FUNC_MEX_CALL : 100");
							
							mexManager = MexManager.getInstance(context);
							mexManager.set3GCall(MexManager.MexCallState.MEX);	
						}  
						else if(text.equals("104")){
							LogUtil.info(TAG,"@parseResponseXML : success WEB_TASK_MEX_FUNC_MEX_CALL : 104");		
							
							mexManager = MexManager.getInstance(context);
							mexManager.set3GCall(MexManager.MexCallState.NO_MEX);
						} else {				
							LogUtil.error(TAG,"@parseResponseXML : fail="+text);
						}

						Message msg = Message.obtain();
						msg.what = MexManager.MESSAGE_RESPONSE_FOR_MEX_CALL;
						Bundle data = new Bundle();
						data.putString("function", function);
						data.putString("code", text);
						msg.setData(data);

						MexManager.handler.sendMessage(msg);						
					} else if(stag.equals("message")){							
						LogUtil.info(TAG,"@parseResponseXML : message="+text);
					}
				}
				else if(function.equals("svctransfer")){
					// Codes 130 to 133 are only logged; no preference or state changes for a
					// transfer, and MexManager gets the code in every case.
					if(stag.equals("code")){
						if(text.equals("130")){
							LogUtil.info(TAG,"@parseResponseXML : success WEB_TASK_MEX_FUNC_TRANSFER screened : 130");
						} else if(text.equals("131")){
							LogUtil.info(TAG,"@parseResponseXML : success WEB_TASK_MEX_FUNC_TRANSFER unscreened : 131");
						} else if(text.equals("132")){
							LogUtil.info(TAG,"@parseResponseXML : success WEB_TASK_MEX_FUNC_TRANSFER retrieve : 132");
						} else if(text.equals("133")){
							LogUtil.info(TAG,"@parseResponseXML : success WEB_TASK_MEX_FUNC_TRANSFER call drop : 133");
						} else {				
							LogUtil.error(TAG,"@parseResponseXML : fail="+text);
						}
						Message msg = Message.obtain();
						msg.what = MexManager.MESSAGE_RESPONSE_FOR_MEX_TRANSFER;
						Bundle data = new Bundle();
						data.putString("function", function);
						data.putString("code", text);
						msg.setData(data);

						MexManager.handler.sendMessage(msg);						
					} else if(stag.equals("message")){							
						LogUtil.info(TAG,"@parseResponseXML : message="+text);
					}
				}		

				break;
			}

			// Parser errors thrown here propagate to doRequest, which returns false.
			eventType = parser.next();
		}

		// Reached only when parsing completes; on an exception the stream is left for the garbage
		// collector.
		in.close();
		return true;
	}

	/**
	 * A null or empty array returns early, so worker never starts and mHandler gets no message
	 * from this instance.
	 */
	public void startThread(String[] params) {
		this.params = params;
		if(this.params == null) {
			LogUtil.error(TAG, "@startThread : param is null");
			return;
		}
		if(this.params.length == 0) {
			LogUtil.error(TAG, "@startThread : param is empty");
			return;
		}

		// Logs each parameter but writes "****" for index 2; {"svcmex_ON","u","p"} logs u at index
		// 1 and **** at index 2.
		for(int i = 0; i < this.params.length; i++) {
			// index 2 carries the user password
			String value = (i == 2) ? "****" : this.params[i];
			LogUtil.info(TAG, "@startThread : param [" + i + "] is [" + value + "]");
		}

		// A Thread can be started only once, so a second call on the same instance throws
		// IllegalThreadStateException.
		worker.start();
	}

}
