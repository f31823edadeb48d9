/*
 * Sends one call-control request (callback, callthrough or chgtelno) to a PBX web service as an
 * XML POST on a background thread, parses the XML reply, and reports the outcome to UI handlers.
 * The constructor registers the instance in pbxClient.cbctWebTasks. startThread stores the
 * parameter array and starts the worker. The worker runs performRequest, which builds the URL and
 * calls postRequest; postRequest calls buildRequestXml, and performRequest then hands the reply to
 * parseResponseXml. The boolean result goes to a main-looper handler, which notifies the UI on
 * failure and in every case removes the instance from cbctWebTasks. The worker and the main thread
 * share params, function and requestParams, so these fields are volatile.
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
import com.caltenix.debug.DebugLogger.LogUtil;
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

import callcontrol.DialRuleInfo;
import callcontrol.PhoneStatus;

/**
 * Each instance carries one request, because its Thread can be started only once; a new request
 * needs a new WebTaskThread.
 */
public class WebTaskThread {
	
	private static final String LOG_TAG = "WebTaskCBCTThread";
	
	/**
	 * These are the only two message codes run() posts to the handler, chosen from
	 * performRequest's boolean result.
	 */
	private static final int MSG_FAILED = 0;
	private static final int MSG_SUCCESS = 1;
	
	/**
	 * Both parser fields are recreated on every parseResponseXml call and are not reused between
	 * responses.
	 */
	private volatile XmlPullParserFactory parserFactory;
	private volatile XmlPullParser parser;
	
	private volatile UcPbxManager pbxClient;
	private volatile Context context;
	
	/**
	 * This fallback address and port are used only when PhoneStatus does not supply both an HTTP
	 * address and a port.
	 */
	private volatile String pbxIp;
	private volatile String pbxPort;
	/**
	 * Layout expected by performRequest: [0] function name, then [1] user name, [2] station
	 * number, [3] password, [4] reg type, [5] source number, [6] destination number. An array
	 * shorter than 7 for a known function throws inside the try block, and the request fails.
	 */
	private volatile String[] params;
	/**
	 * The worker sets this before posting its result, and the main-thread handler reads it, so it
	 * must stay set for the handler's failure branch.
	 */
	private volatile String function = null;
	/**
	 * Selects both the URL scheme and whether postRequest opens an HttpsURLConnection or a plain
	 * HttpURLConnection.
	 */
	private volatile boolean useTls;
	
	/**
	 * Cleared and refilled by performRequest; buildRequestXml reads it by key, so the key names
	 * here and there must match.
	 */
	private volatile HashMap<String, String> requestParams = null;
	
	public Thread thread = null;
	
	public WebTaskThread(UcPbxManager client, Context context, String pbxIp, String pbxPort) {
		this.parserFactory = null;
		this.parser = null;
		
		this.requestParams = new HashMap<String, String>();
		
		// The thread is created here but not started; startThread starts it. The handler field is
		// initialised before this constructor body runs, so it already exists when run() posts to
		// it.
		this.thread = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean success = performRequest();
				LogUtil.debug(LOG_TAG, "@run : result ["+success+"]");
				
				handler.sendEmptyMessage((success == true) ? MSG_SUCCESS : MSG_FAILED);
			}
		});
		
		this.pbxClient = client;
		this.context = context;
		
		this.pbxIp = pbxIp;
		this.pbxPort = pbxPort;
		
		this.useTls = true;
		
		// Registered here and removed in the handler after the result arrives, so the list holds
		// only tasks that are pending or running.
		if (pbxClient != null && pbxClient.cbctWebTasks != null) {
			pbxClient.cbctWebTasks.add(this);
		}
		
		LogUtil.debug(LOG_TAG, "@WebTaskCBCTThread : add thread ["+this+"]");
	}
	
	/**
	 * Returns true only when a body was received and parsed without an exception. parseResponseXml
	 * returns true whatever the server's code value is, so a code of 101 still yields true here.
	 * In that case the failure is reported to the UI from inside the parse, and the handler logs
	 * success.
	 */
	private boolean performRequest() {
		boolean result = false;
		
		if (this.params != null) {
			// The first element picks the function. Any name other than the three accepted ones
			// returns false before any network work.
			this.function = this.params[0];
			
			LogUtil.debug(LOG_TAG, "@request : function ["+this.function+"]");
			
			String webTaskUrl = null;
			String pbxPort = null;
			
			try {
				this.requestParams.clear();
				
				if (this.function.equals("callback")
						|| this.function.equals("callthrough")
						|| this.function.equals("chgtelno")) {
					
					this.requestParams.put("userName", this.params[1]);
					this.requestParams.put("stnNum", this.params[2]);
					this.requestParams.put("userPwd", this.params[3]);	// password
					this.requestParams.put("regType", this.params[4]);
					this.requestParams.put("srcInfo", this.params[5]);
					this.requestParams.put("desInfo", this.params[6]);	// destination (callee) number
				} else {
					LogUtil.error(LOG_TAG, "@request : request is invalid");
					return false;
				}
				
				if (PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(this.context) != null
						&& PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(this.context) != null) {
					String pbxIp = PhoneStatus.getInstance().getMobileCallServiceHttpIpAddr(this.context);
					pbxPort = PhoneStatus.getInstance().getMobileCallServiceHttpPortNum(this.context);
					
					LogUtil.debug(LOG_TAG, "@request : pbxIp: "+pbxIp+", port: "+pbxPort);
					
					if (!this.useTls) {
						StringBuilder builder = new StringBuilder();
						builder.append("http://");
						builder.append(pbxIp);
						builder.append(":");
						builder.append(pbxPort);
						builder.append("/ipecs_svc");
						
						webTaskUrl = builder.toString();
					} else {
						StringBuilder builder = new StringBuilder();
						builder.append("https://");
						builder.append(pbxIp);
						builder.append(":");
						builder.append(pbxPort);
						builder.append("/ipecs_svc");
						
						webTaskUrl = builder.toString();
					}
				} else {
					String pbxIp = this.pbxIp;
					pbxPort = this.pbxPort;
					
					LogUtil.debug(LOG_TAG, "@request : pbxIp: "+pbxIp+", port: "+pbxPort);
					
					if (!this.useTls) {
						StringBuilder builder = new StringBuilder();
						builder.append("http://");
						builder.append(pbxIp);
						builder.append(":");
						builder.append(pbxPort);
						builder.append("/ipecs_svc");
						
						webTaskUrl = builder.toString();
					} else {
						StringBuilder builder = new StringBuilder();
						builder.append("https://");
						builder.append(pbxIp);
						builder.append(":");
						builder.append(pbxPort);
						builder.append("/ipecs_svc");
						
						webTaskUrl = builder.toString();
					}
				}
				
				LogUtil.debug(LOG_TAG, "@request : WEB_TASK_URL => "+webTaskUrl);
				
				String response = postRequest(webTaskUrl, pbxPort, this.function, this.requestParams);
				
				// A null response covers a non-200 status and any exception inside postRequest;
				// result then stays false.
				if (response != null) {
					try {
						result = parseResponseXml(this.function, response);
					} catch (XmlPullParserException e) {
						e.printStackTrace();
						return false;
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}
				} else {
					LogUtil.error(LOG_TAG, "@request : response is null");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			LogUtil.error(LOG_TAG, "@request : params is null");
		}
		return result;
	}
	
	/**
	 * Runs on the main looper, so the UI notifications and the removal from cbctWebTasks happen on
	 * the UI thread, not on the worker.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				LogUtil.debug(LOG_TAG, "@mHandler : success function ["+function+"]");
				break;
				
			case MSG_FAILED:
				// By the time this message arrives, performRequest has already returned; the
				// interrupt only reaches the worker if it is still finishing run().
				if (thread != null && thread.isAlive()) {
					thread.interrupt();
				}
				
				LogUtil.error(LOG_TAG, "@mHandler : failed function ["+function+"]");
				// inform the fail message to main thread
				if (function.equals("callback")
						|| function.equals("callthrough")) {
					
					if (DialerActivity.dialerProgressHandler != null) {
						int what = 2;
						
						Message dialerProgressMsg = Message.obtain();
						dialerProgressMsg.what = what;
						
						Bundle bundle = new Bundle();
						bundle.putString("function", function);
						
						dialerProgressMsg.setData(bundle);
						
						DialerActivity.dialerProgressHandler.sendMessageDelayed(dialerProgressMsg, 1000L);
					} else {
						LogUtil.error(LOG_TAG, "@mHandler : DialerActivity.mHandler is null");
					}
				} else if (function.equals("chgtelno")) {
					
					// On chgtelno failure, settings get what=1 with arg1=0, the same message
					// parseResponseXml sends when the server rejects the number change.
					if (SystemSettingActivity.handler != null) {
						int what = 1;
						
						Message systemSettingMSG = Message.obtain();
						systemSettingMSG.what = what;
						systemSettingMSG.arg1 = 0;
						
						SystemSettingActivity.handler.sendMessage(systemSettingMSG);
					} else {
						LogUtil.error(LOG_TAG, "@mHandler : SystemSettingActivity.mSystemSettingsHandler is null");
					}
				}
				break;
				
			default:
				super.handleMessage(msg);
				break;
			}
			
			// thread를 목록에서 제거한다.
			if (pbxClient != null && pbxClient.cbctWebTasks != null) {
				// Runs after every message, including the default case, so each finished task
				// leaves the shared list exactly once per message.
				pbxClient.cbctWebTasks.remove(WebTaskThread.this);
			}
			
			LogUtil.debug(LOG_TAG, "@mHandler : remove thread ["+WebTaskThread.this+"]");
		}
	};
	
	/**
	 * Returns the response body with "\n" after each line, or null for an unknown function, a
	 * non-200 status or any exception. Connect and read timeouts are 10 seconds each.
	 */
	private String postRequest(String url, String port, String functionType, HashMap<String, String> params) {
		String result = null;
		
		if (!functionType.equals("callback")
				&& !functionType.equals("callthrough")
				&& !functionType.equals("chgtelno")) {
			LogUtil.error(LOG_TAG, "@processHTTPPost : request is invalid");
			return null;
		}
		
		try {
			LogUtil.debug(LOG_TAG, "@processHTTPPost : postURL ["+url+"] mUseTls ["+this.useTls+"]");
			
			HttpURLConnection conn = null;
			HttpsURLConnection httpsConn = null;
			
			URL postURL = new URL(url);
			
			if (this.useTls) {
				// Called on every TLS request before the connection is opened.
				NetworkManager.prepareHttps();
				httpsConn = (HttpsURLConnection)postURL.openConnection();
				httpsConn.setRequestMethod("POST");
				httpsConn.setDoInput(true);
				httpsConn.setDoOutput(true);
				httpsConn.setUseCaches(false);
				httpsConn.setRequestProperty("http.keepAlive", "false");
				httpsConn.setConnectTimeout(10 * 1000);
				httpsConn.setReadTimeout(10 * 1000);
				httpsConn.setRequestProperty("Connection",  "close");
				
				String requestXML = buildRequestXml(functionType, params);
				
				// The (?s) flag lets the pattern match across line breaks, and the lazy .*? stops
				// at the first closing tag, so only the password value is masked in the log.
				LogUtil.debug(LOG_TAG, "@processHTTPPost : request ["+requestXML.replaceAll("(?s)<userpwd>.*?</userpwd>", "<userpwd>****</userpwd>")+"]");
				
				// Getting the output stream opens the connection and sends the body. The later
				// connect() call has no further effect once the connection is established.
				OutputStream outputStream = httpsConn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
				writer.write(requestXML);
				writer.flush();
				writer.close();
				outputStream.close();
				
				httpsConn.connect();
				
				int responseCode = httpsConn.getResponseCode();
				
				if (responseCode == HttpURLConnection.HTTP_OK) {
					StringBuilder resultBuilder = new StringBuilder();
					// The body is decoded with the platform default charset, not the UTF-8 used
					// for the request.
					InputStreamReader tmp = new InputStreamReader(httpsConn.getInputStream());
					
					BufferedReader br = new BufferedReader(tmp);
					String line;
					while ((line = br.readLine()) != null) {
						resultBuilder.append(line+"\n");
					}
					br.close();
					tmp.close();
					
					result = resultBuilder.toString();
					
					LogUtil.debug(LOG_TAG, "@processHTTPPost : response ["+result+"]");
					
					if (httpsConn != null) {
						httpsConn.disconnect();
						httpsConn = null;
					}
				} else {
					LogUtil.error(LOG_TAG, "@processHTTPPost : response is invalid="+httpsConn.getResponseCode());
					
					if (httpsConn != null) {
						httpsConn.disconnect();
						httpsConn = null;
					}
				}
			} else {
				conn = (HttpURLConnection)postURL.openConnection();
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestProperty("http.keepAlive", "false");
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(10 * 1000);
				conn.setRequestProperty("Connection",  "close");
				
				String requestXML = buildRequestXml(functionType, params);
				
				LogUtil.debug(LOG_TAG, "@processHTTPPost : request ["+requestXML.replaceAll("(?s)<userpwd>.*?</userpwd>", "<userpwd>****</userpwd>")+"]");
				
				OutputStream outputStream = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
				writer.write(requestXML);
				writer.flush();
				writer.close();
				outputStream.close();
				
				conn.connect();
				
				int responseCode = conn.getResponseCode();
				
				if (responseCode == HttpURLConnection.HTTP_OK) {
					StringBuilder resultBuilder = new StringBuilder();
					InputStreamReader tmp = new InputStreamReader(conn.getInputStream());
					
					BufferedReader br = new BufferedReader(tmp);
					String line;
					while ((line = br.readLine()) != null) {
						resultBuilder.append(line+"\n");
					}
					br.close();
					tmp.close();
					
					result = resultBuilder.toString();
					
					LogUtil.debug(LOG_TAG, "@processHTTPPost : response ["+result+"]");
					
					if (conn != null) {
						conn.disconnect();
						conn = null;
					}
				} else {
					LogUtil.error(LOG_TAG, "@processHTTPPost : response is invalid="+conn.getResponseCode());
				}
				
				if (conn != null) {
					conn.disconnect();
					conn = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(LOG_TAG, "@processHTTPPost : "+e.getLocalizedMessage());
			result = null;
		}
		return result;
	}
	
	/**
	 * For the three known functions, builds ipecs_svc/request/<function> containing userinfo,
	 * srcinfo and destinfo. For any other name, the output is only the XML declaration. userid and
	 * userpwd are written as CDATA, so their characters are not escaped; the other values go
	 * through text(), which escapes them.
	 */
	private String buildRequestXml(String functionType, HashMap<String, String> params)
			throws IOException, IllegalArgumentException, IllegalStateException{
		LogUtil.debug(LOG_TAG, "@writeRequestXml : process function ["+functionType+"]");
		
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", false);
		
		if (functionType.equals("callback")
				|| functionType.equals("callthrough")
				|| functionType.equals("chgtelno")) {	// functionType에 따라서 내부 xml 구성을 분기처리했는데 의미가 있긴한가 궁금
			// start tag
			serializer.startTag("", "ipecs_svc");
			serializer.startTag("", "request");
			
			// attribute tag
			serializer.attribute("", "type", "service");
			serializer.attribute("", "encrypt", "off");
			serializer.attribute("", "servicename", functionType);
			
			serializer.startTag("", functionType);
				
				serializer.startTag("", "userinfo");
					serializer.startTag("", "userid");
					serializer.cdsect(params.get("userName"));
					serializer.endTag("", "userid");
					
					serializer.startTag("", "stnnum");
					serializer.text(params.get("stnNum"));
					serializer.endTag("", "stnnum");
					
					serializer.startTag("", "userpwd");
					serializer.cdsect(params.get("userPwd"));
					serializer.endTag("", "userpwd");
					
					serializer.startTag("", "regtype");
					serializer.text(params.get("regType"));
					serializer.endTag("", "regtype");
				serializer.endTag("", "userinfo");

					serializer.startTag("", "srcinfo");
						serializer.startTag("", "dialnum");
						serializer.text(params.get("srcInfo"));
						serializer.endTag("", "dialnum");
					serializer.endTag("", "srcinfo");
					
				serializer.startTag("", "destinfo");
					// Same ordering rule: this attribute must come before the dialnum child is
					// started.
					serializer.attribute("", "calltype", "single");
					
					serializer.startTag("", "dialnum");
					serializer.text(params.get("desInfo"));
					serializer.endTag("", "dialnum");
				serializer.endTag("", "destinfo");
			serializer.endTag("", functionType);
			
			// end tag
			serializer.endTag("", "request");
			serializer.endTag("", "ipecs_svc");
		}
		
		serializer.endDocument();
		
		String result = writer.toString();
		
		LogUtil.debugMessage(LOG_TAG, "@writeRequestXml : xml result ["+result.replaceAll("(?s)<userpwd>.*?</userpwd>", "<userpwd>****</userpwd>")+"]");
		
		return result;
	}
	
	public void interruptThread() {
		LogUtil.debug(LOG_TAG, "@interruptThread : process");
		// The thread is assigned in the constructor, so it is never null here; an interrupt only
		// sets the thread's interrupt flag.
		this.thread.interrupt();
	}
	
	/**
	 * Tracks the name of the most recent start tag and acts on text events only while that name is
	 * "code". Because of namespace awareness, getName returns the local name. Every code element
	 * in the body triggers its own notification. The method returns true whenever the document
	 * parses to its end; parse errors propagate to performRequest.
	 */
	public boolean parseResponseXml(String clientRequestFunction, String response) throws XmlPullParserException, IOException {
		int eventType;
		String tagName = "";
		
		LogUtil.info(LOG_TAG, "@parseResponseXML : client request function ["+clientRequestFunction+"]");
		LogUtil.info(LOG_TAG, "@parseResponseXML : response ["+response+"]");
		
		parserFactory = XmlPullParserFactory.newInstance();
		parserFactory.setNamespaceAware(true);
		parser = parserFactory.newPullParser();
		
		InputStream is = new ByteArrayInputStream(response.getBytes("UTF-8"));
		
		parser.setInput(is, "UTF-8");
		eventType = parser.getEventType();
		
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				tagName = parser.getName();
				
				LogUtil.debug(LOG_TAG, "stag = "+tagName);
				break;
				
			case XmlPullParser.TEXT:
				String text = parser.getText();
				
				LogUtil.debug(LOG_TAG, "text = "+text);
				
				// TODO server response xml의 code tag값이 100이면 success, 그외에는 failure
				// 100: Success (api executed conversation with server says successfully)
				if (clientRequestFunction.equals("callback")
						|| clientRequestFunction.equals("callthrough")
						|| clientRequestFunction.equals("chgtelno")) {
					if (tagName.equals("code")) {
						if (clientRequestFunction.equals("callback")
								|| clientRequestFunction.equals("callthrough")) {
							// A code of "100" means success. For example, <code>100</code> in a
							// callback reply sends what=1 to the dialer. Any other value, such as
							// <code>101</code>, sends what=2; both bundles carry the function and
							// the code text.
							if (text.equals("100")) {
								LogUtil.debug(LOG_TAG, "@parseResponseXML : CBCT success");
								
								if (DialerActivity.dialerProgressHandler != null) {
									int what = 1;
									
									Message dialerProgressMSG = Message.obtain();
									dialerProgressMSG.what = what;
									
									Bundle bundle = new Bundle();
									bundle.putString("function", clientRequestFunction);
									bundle.putString("response", text);
									
									dialerProgressMSG.setData(bundle);
									
									DialerActivity.dialerProgressHandler.sendMessage(dialerProgressMSG);
								} else {
									LogUtil.error(LOG_TAG, "@parseResponseXML : DialerActivity.mHandler is null");
								}
							} else {
								LogUtil.error(LOG_TAG, "@parseResponseXML : CBCT fail");
								
								if (DialerActivity.dialerProgressHandler != null) {
									int what = 2;
									
									Message dialerProgressMSG = Message.obtain();
									dialerProgressMSG.what = what;

									Bundle bundle = new Bundle();
									bundle.putString("function", clientRequestFunction);
									bundle.putString("response", text);
									
									dialerProgressMSG.setData(bundle);
									
									DialerActivity.dialerProgressHandler.sendMessage(dialerProgressMSG);
								} else {
									LogUtil.error(LOG_TAG, "@parseResponseXML : DialerActivity.mHandler is null");
								}
							}
						} else if (clientRequestFunction.equals("chgtelno")) {
							Message systemSettingMSG = null;
							SharedPreferences preference = null;
							SharedPreferences.Editor editor = null;
							String prevPhoneNumber = "";
							
							// On chgtelno success with a settings handler, the handler gets what=1
							// and arg1=1 and no preferences are touched here. Without a handler,
							// the stored mobile_number_pref value is copied into DialRuleInfo and
							// into call_control_mex_mobilenum_pref.
							if (text.equals("100")) {
								LogUtil.debug(LOG_TAG, "@parseResponseXML : WEB_TASK_CHANGE_TELNO success");
								
								if (SystemSettingActivity.handler != null) {
									int what = 1;
									
									systemSettingMSG = Message.obtain();
									systemSettingMSG.what = what;
									systemSettingMSG.arg1 = 1;
									
									SystemSettingActivity.handler.sendMessage(systemSettingMSG);
								} else {
									LogUtil.error(LOG_TAG, "@parseResponseXML : mSystemSettingActivity is null");
									
									preference = PreferenceManager.getDefaultSharedPreferences(this.context);
									prevPhoneNumber = preference.getString("mobile_number_pref", "");
									
									LogUtil.debug(LOG_TAG, "@parseResponseXML : set myPhoneNumber ["+prevPhoneNumber+"]");
									
									DialRuleInfo.getInstance().setMobileNumber(prevPhoneNumber);
									
									editor = preference.edit();
									editor.putString("call_control_mex_mobilenum_pref", prevPhoneNumber);
								}
							} else {
								LogUtil.error(LOG_TAG, "@parseResponseXML : WEB_TASK_CHANGE_TELNO failed");
								
								if (SystemSettingActivity.handler != null) {
									int what = 1;
									
									systemSettingMSG = Message.obtain();
									systemSettingMSG.what = what;
									systemSettingMSG.arg1 = 0;
									
									SystemSettingActivity.handler.sendMessage(systemSettingMSG);
								} else {
									// On chgtelno failure without a settings handler, both
									// preference keys are reset to the number DialRuleInfo
									// currently holds, rolling back mobile_number_pref.
									LogUtil.error(LOG_TAG, "@parseResponseXML : mSystemSettingActivity is null");
									
									preference = PreferenceManager.getDefaultSharedPreferences(this.context);
									prevPhoneNumber = DialRuleInfo.getInstance().getMobileNumber();
									
									LogUtil.error(LOG_TAG, "@parseResponseXML : revert myPhoneNumber ["+prevPhoneNumber+"]");
									
									editor = preference.edit();
									editor.putString("mobile_number_pref", prevPhoneNumber);
									editor.putString("call_control_mex_mobilenum_pref", prevPhoneNumber);
								}
							}
							// editor is created only in the branches without a handler, so
							// preferences are committed synchronously only when no settings screen
							// received the result.
							if (editor != null) {
								editor.commit();
							}
						}
					}
				}
				break;
				
			case XmlPullParser.END_TAG:
				// Resetting the tag name means whitespace or text after </code> is not mistaken
				// for the code value.
				tagName = "";
				LogUtil.debug(LOG_TAG, "etag = "+parser.getName());
				break;
			}
			
			eventType = parser.next();
		}
		
		is.close();
		return true;
	}
	
	/**
	 * Validates and stores params before starting the worker; the start call makes the stored
	 * array visible to the new thread. A second call on the same instance makes Thread.start throw
	 * IllegalThreadStateException.
	 */
	public void startThread(String[] param) {
		this.params = param;
		
		if (this.params == null) {
			LogUtil.error(LOG_TAG, "@startThread : param is null");
			return;
		}
		
		if (this.params.length == 0) {
			LogUtil.error(LOG_TAG, "@startThread : param is empty");
			return;
		}
		
		for (int i=0; i<this.params.length; i++) {
			// index 3 holds the user password
			LogUtil.debug(LOG_TAG, "@startThread : param ["+i+"] is ["+(i == 3 ? "****" : this.params[i])+"]");
		}
		
		this.thread.start();
	}
}
