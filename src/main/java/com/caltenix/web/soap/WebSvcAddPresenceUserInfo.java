/*
 * Fetches presence details for a list of member keys from a SOAP web service on a background
 * thread and stores them in the local presence-member table. The constructor builds the worker
 * thread and sets its connection settings, and startThread runs it. The worker first calls
 * requestAddMembersInfo, which sends the keys with the owner's key, parses each returned member
 * into a ContentValues row in memberValues, and sets memberObjReady. It then calls
 * saveMemberInfoToDb, which updates or inserts each row. The outcome is posted as Messages to
 * static handlers on PresenceFragment and OrganizationActivity, and both phases stop early when
 * the connection state for the client type reads INIT.
 */
package com.caltenix.web.soap;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.caltenix.activity.OrganizationActivity;
import com.caltenix.activity.fragment.PresenceFragment;
import com.caltenix.connection.AppConnectionManager.ConnectionState;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.network.NetworkManager;
import com.caltenix.service.PhoneService;
import com.caltenix.service.SIPService;
import com.caltenix.util.CharsetUtil;

import account.CommonPrefs;
import account2.VersionConfig;
import app.tenant.TenantPrefixEditor;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;
import org.ksoap2.transport.Transport;
import org.xmlpull.v1.XmlPullParserException;

public class WebSvcAddPresenceUserInfo {
	
	private static final String logTag = "WebSvcGetAddPresenceUserInfoThread";
	
	/**
	 * Table of member rows from the last response, or null when the response held none; only the
	 * worker thread writes and reads it.
	 */
	private volatile SoapObject presenceMembers;
	/**
	 * Set true once requestAddMembersInfo finishes parsing, including the no-member case, and
	 * reset to false on a failed request; run() saves only when it is true.
	 */
	private volatile boolean memberObjReady;
	private volatile ArrayList<Integer> userKeys;
	
	private volatile int httpPort;
	private volatile boolean useTls;
	private volatile int tlsPort;
	 
	private volatile String webServerIp;
	/**
	 * Parsed rows keyed by each member's zero-based position in the response; cleared at the start
	 * of each parse and read back by index in saveMemberInfoToDb.
	 */
	private volatile SparseArray<ContentValues> memberValues;	
	private volatile SqliteDbAdapter database;
	private volatile SIPService sipService;
	/**
	 * Built once in the constructor; a Java Thread can be started only once, so each instance can
	 * run its request a single time.
	 */
	private Thread thread;	

	public WebSvcAddPresenceUserInfo(SIPService sipService, boolean use_tls, String webServerIp, int httpPort, int tlsPort, ArrayList<Integer> userKeys) {
		// Defaults that the constructor parameters replace after the worker Runnable is built.
		this.httpPort			 	 = 80;
		this.tlsPort				 = 443;
		this.useTls 	 	 		 = false;
		this.memberValues			 = new SparseArray<ContentValues>();
		this.userKeys				 = new ArrayList<Integer>();
		
		// The worker runs the request, retries it once on a socket timeout, saves the rows only if
		// the request and parse both completed, and then reports the result to the UI handlers.
		this.thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				boolean flagSuccessRequestMember = false;		
				
				try {
					requestAddMembersInfo();
					flagSuccessRequestMember = true;
				} catch(Exception e) {
					DebugLogger.LogUtil.error(logTag, "@run: requestMember Exception");
					e.printStackTrace();					
					
					// A timed out request is retried once
					if(e instanceof SocketTimeoutException) {
						try {
							requestAddMembersInfo();
							flagSuccessRequestMember = true;
						} catch (Exception e2) {
							flagSuccessRequestMember = false;
						}
					}					
				}	
				
				// An exception from either attempt, including an InterruptedException raised while
				// parsing, leaves this false and sends the failure message below.
				if(flagSuccessRequestMember) {
					boolean flagReadyMemberObj = false;			
					
					if(memberObjReady) {
						flagReadyMemberObj = true;			
					}
					
					if(flagReadyMemberObj) {
						try {
							boolean success = saveMemberInfoToDb();
							// Tenant prefixes collected by addPrefix during parsing are persisted
							// here whether or not the save reports success.
							TenantPrefixEditor.savePrefixMap(sipService.getApplicationContext());
							
							// On success, what 21 goes to the presence list handler and what 1002
							// with arg1 1 goes to the main handler; each static handler is checked
							// for null first.
							if(success) {
								Message msg = Message.obtain();
								msg.what 	= 21;
								
								Handler handler = PresenceFragment.presenceHandler;
								
								if(handler != null) {
									handler.sendMessage(msg);									
								}
								
								msg = Message.obtain();
								msg.what = 1002;								
								msg.arg1 = 1;
								
								Handler handlerMain = OrganizationActivity.mainHandler;
								
								if(handlerMain != null) {
									handlerMain.sendMessage(msg);
								}
							} else {
								// saveMemberInfoToDb returns false only when memberValues is null,
								// and that case reports arg1 -1.
								Message msg = Message.obtain();
								msg.what 	= 1002;
								msg.arg1 	= -1;
								
								Handler handler = OrganizationActivity.mainHandler;
								
								if(handler != null) {
									handler.sendMessage(msg);
								}
							}
						} catch (InterruptedException e) {
							// An interrupt during the save is only logged, and no result message
							// is sent.
							DebugLogger.LogUtil.error(logTag, "@run : InterruptedException=" + e);						
						}
					} else {
						DebugLogger.LogUtil.error(logTag, "@run : flagReadyMemberObj false");
					}

				} else {					
					DebugLogger.LogUtil.error(logTag, "@run : failed");
					memberObjReady = false;					
					
					Message msg = Message.obtain();
					// A failed request reports what 1002 with arg1 -1, the same code the
					// save-failure branch uses.
					msg.what 	= 1002;
					msg.arg1 	= -1;
					
					Handler handler = OrganizationActivity.mainHandler;
					
					if(handler != null) {
						handler.sendMessage(msg);
					}		
				}				
			}
			
			// Sends the request over HTTPS or plain HTTP, depending on useTls, then turns each
			// member in the response into a ContentValues row. Any network, parse or number-format
			// error propagates to run().
			private void requestAddMembersInfo() throws IOException, XmlPullParserException, InterruptedException {				
				SoapObject request;
				SoapSerializationEnvelope soap_env;
				Transport transport;
				HttpsTransportSE httpsTransport;
				String strMemIDs;
				
				SoapObject so;
				
				request = new SoapObject("http://LG-Nortel.BCS.Application.UCS/",
						"get_AllPresenceUserInfo_FromMultipleKey_DataSet");
				
				ContentValues contentValues;
				
				PropertyInfo userKeyPI;
	            String propertyName;
	            Object propertyObjValue;
	            Integer propertyIntValue;
	            
	            // The keys are joined with commas and no spaces; for example, keys 12, 7 and 30
	            // give "12,7,30", and an empty list gives an empty string.
	            StringBuffer sb = new StringBuffer();
	            for(int i = 0; i < userKeys.size(); i++) {
	            	sb.append(userKeys.get(i).intValue());
	            	
	            	if(i < userKeys.size() - 1)
	            		sb.append(",");
	            }
	            
	            strMemIDs = sb.toString();
	            
	            DebugLogger.LogUtil.debug(logTag, "@requestAddMembersInfo : mUserKeys ["+ strMemIDs +"]");
				
				request.addProperty("member_key", strMemIDs);
				
				int myKey = CommonPrefs.getUserKey(sipService);
				
				DebugLogger.LogUtil.debug(logTag, "@requestAddMembersInfo : myKey [" + myKey + "]");
				
				// The owner key is read from preferences through the service context, so
				// sipService must be set before the thread starts.
				request.addProperty("owner_key", myKey);
				
				// 110 is ksoap2's SOAP 1.1 envelope version, and dotNet switches ksoap2 to its
				// .NET-style serialization.
				soap_env = new SoapSerializationEnvelope(110);
				soap_env.dotNet = true;
				soap_env.setOutputSoapObject(request);		
				soap_env.encodingStyle = "http://www.w3.org/2001/XMLSchema";
				
				if(useTls) {
					DebugLogger.LogUtil.debug(logTag, "@requestAddMembersInfo : using TLS");
					
					NetworkManager.prepareTlsContext();				
					// The HTTPS transport is given a 5000 ms timeout, so a slow server can raise
					// SocketTimeoutException, the one case run() retries.
					httpsTransport = new HttpsTransportSE(webServerIp, tlsPort, "/ucs/basicservice.asmx", 5000);
					
					DebugLogger.LogUtil.debug(logTag, "@requestAddMembersInfo : mWebServerIP [" + webServerIp + "] WS_PORT_TLS [" + tlsPort + "] WS_FILE [/ucs/basicservice.asmx]");
										
					DebugLogger.LogUtil.debug(logTag, "@requestAddMembersInfo : using TLS -> port [" + httpsTransport.getPort() + "]");
					
					httpsTransport.call("http://LG-Nortel.BCS.Application.UCS/get_AllPresenceUserInfo_FromMultipleKey_DataSet", soap_env);					
					transport = null;
				} else {
					DebugLogger.LogUtil.debug(logTag, "@requestAddMembersInfo : not using TLS");
					
					HttpTransportSE httpTransport = new HttpTransportSE("http://" + webServerIp + ":" + httpPort + "/ucs/basicservice.asmx");										
					DebugLogger.LogUtil.debug(logTag, "@requestAddMembersInfo : http://" + webServerIp + ":" + httpPort + "/ucs/basicservice.asmx");
					
					DebugLogger.LogUtil.debug(logTag, "@requestAddMembersInfo : not using TLS -> port [" + httpTransport.getPort() + "]");
					
					httpTransport.call("http://LG-Nortel.BCS.Application.UCS/get_AllPresenceUserInfo_FromMultipleKey_DataSet", soap_env);
					transport = httpTransport;
					httpsTransport = null;
				}				
								
				// The members are read from property 1 of the response, and that object's first
				// child holds one property per member.
				request = (SoapObject) soap_env.getResponse();				
				so = (SoapObject) request.getProperty(1);
				
				if(so.getPropertyCount() > 0) {
					presenceMembers = (SoapObject) ((SoapObject) request.getProperty(1)).getProperty(0);
					DebugLogger.LogUtil.warn(logTag, "@requestAddMembersInfo : Presence Member Count: " + presenceMembers.getPropertyCount());
					
					if(presenceMembers != null) {
						memberValues.clear();						
						
						// cntMember is advanced inside the log call below, not in the loop header.
						for(int cntMember = 0, numMembers = presenceMembers.getPropertyCount(); cntMember < numMembers; ) {
							// If Application Status is INIT then this routine always stop																												
							if(VersionConfig.getInstance(sipService.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
								if(PhoneService.getPhoneStatus().equals(ConnectionState.INIT)) {
									DebugLogger.LogUtil.error(logTag, "@requestAddMembersInfo : service INIT");
									break;
								}
							} else if(VersionConfig.getInstance(sipService.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.BASIC)) {
								if(SIPService.getLogonState().equals(ConnectionState.INIT)) {
									DebugLogger.LogUtil.error(logTag, "@requestAddMembersInfo : service INIT");
									break;
								}
							}
							
							// Sleeping for one nanosecond throws InterruptedException if
							// interruptThread has set the interrupt flag, so each member is an
							// interruption point.
							Thread.sleep(0,1);							
							
							so 				 = ((SoapObject) presenceMembers.getProperty(cntMember));							
							contentValues 	 = new ContentValues();
							
							DebugLogger.LogUtil.info(logTag, "@requestAddMembersInfo : member count [" + ++cntMember + "]");
							
							// Properties start at index 1, so property 0 of each member is never
							// copied into the row. An INIT break here ends only this member's
							// properties; the partial row is still stored, and the outer check
							// then stops the loop.
							for(int p = 1, cntProperty2 = so.getPropertyCount(); p < cntProperty2; p++) {
								// If Application Status is INIT then this routine always stop
								if(VersionConfig.getInstance(sipService.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
									if(PhoneService.getPhoneStatus().equals(ConnectionState.INIT)) {
										DebugLogger.LogUtil.error(logTag, "@requestAddMembersInfo : service INIT");
										break;
									}
								} else if(VersionConfig.getInstance(sipService.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.BASIC)) {
									if(SIPService.getLogonState().equals(ConnectionState.INIT)) {
										DebugLogger.LogUtil.error(logTag, "@requestAddMembersInfo : service INIT");
										break;
									}
								}
								
								Thread.sleep(0,1);
								userKeyPI = new PropertyInfo();
								
								so.getPropertyInfo(p, userKeyPI);
								
								propertyName = userKeyPI.getName();
								
								// Status, flag and key columns are stored as integers, everything else as strings
								if(!(propertyName.compareTo("im_status") == 0
										|| propertyName.compareTo("phone_status") == 0
										|| propertyName.compareTo("video_status") == 0
										|| propertyName.compareTo("registered") == 0
										|| propertyName.compareTo("blocked") == 0
										|| propertyName.compareTo("picture_index") == 0
										|| propertyName.compareTo("position_priority") == 0
										|| propertyName.compareTo("subscribed") == 0
										|| propertyName.compareTo("department_key") == 0)) {
									
									propertyObjValue = so.getProperty(p);
									String propertyValue = propertyObjValue.toString();
									
									DebugLogger.LogUtil.debug(logTag, "@requestAddMembersInfo, Name:" + propertyName + ", String Value:" + propertyValue);
									
									// For string columns the empty marker is kept as an explicit
									// null value after trimming, unlike the integer columns, which
									// leave it out.
									if("anyType{}".equals(propertyValue)) {
										propertyValue = null;
									}
									
									if(propertyValue != null) propertyValue = propertyValue.trim();
									
									contentValues.put(propertyName, propertyValue);
									
									if(propertyValue != null) {
										String unicodeString;
										String memberDBKey;
										
										// Each phone field with a value also stores a derived copy
										// from CharsetUtil.filterDigits under its own name plus
										// _dgt, and first_name stores a getFirstConsonants copy in
										// name_unicode_first_consonant.
										if(propertyName.compareTo("desktop_phone1") == 0) {													
											unicodeString = CharsetUtil.filterDigits(propertyValue);
											memberDBKey   = "desktop_phone1_dgt";
											
											contentValues.put(memberDBKey, unicodeString);
										} else if(propertyName.compareTo("desktop_phone2") == 0) {
											unicodeString = CharsetUtil.filterDigits(propertyValue);
											memberDBKey   = "desktop_phone2_dgt";
											
											contentValues.put(memberDBKey, unicodeString);
										} else if(propertyName.compareTo("desktop_phone3") == 0) {
											unicodeString = CharsetUtil.filterDigits(propertyValue);
											memberDBKey   = "desktop_phone3_dgt";
											
											contentValues.put(memberDBKey, unicodeString);
										} else if(propertyName.compareTo("cellular_phone") == 0) {
											unicodeString = CharsetUtil.filterDigits(propertyValue);
											memberDBKey   = "cellular_phone_dgt";
											
											contentValues.put(memberDBKey, unicodeString);
										} else if(propertyName.compareTo("office_telephone") == 0) {
											unicodeString = CharsetUtil.filterDigits(propertyValue);
											memberDBKey   = "office_telephone_dgt";
											
											contentValues.put(memberDBKey, unicodeString);
										} else if(propertyName.compareTo("home_telephone") == 0) {
											unicodeString = CharsetUtil.filterDigits(propertyValue);
											memberDBKey   = "home_telephone_dgt";
											
											contentValues.put(memberDBKey, unicodeString);
										} else if(propertyName.compareTo("first_name") == 0) {
											unicodeString = CharsetUtil.getFirstConsonants(propertyValue);
											memberDBKey   = "name_unicode_first_consonant";
											
											contentValues.put(memberDBKey, unicodeString);													
										} else if(propertyName.compareTo("tenant_prefix") == 0) {
											// tenant_prefix is kept in the row and also handed to
											// TenantPrefixEditor, which run() persists after the
											// save.
											TenantPrefixEditor.addPrefix(propertyValue);
										}
									}
								} else {
									propertyObjValue = so.getProperty(p);
									// Empty elements arrive as the text anyType{} and are left out
									// of the row.
									if("anyType{}".equals(propertyObjValue.toString())) {
										continue;
									}
									// Integer.parseInt throws NumberFormatException for any other
									// non-numeric value. That aborts the
									// whole request and reports failure without a retry, since
									// only SocketTimeoutException is retried.
									propertyIntValue = Integer.parseInt(propertyObjValue.toString());
									
									DebugLogger.LogUtil.debug(logTag, "@requestAddMembersInfo, Name:" + propertyName + ", Int Value:" + propertyIntValue);
									
									contentValues.put(propertyName, propertyIntValue);
								}
							}
							
							// A row with no group_name column gets group_key 0.
							if(!contentValues.containsKey("group_name")) {
								contentValues.put("group_key", Integer.valueOf(0));
							}
							
							// Rows count as duplicates only if every column and value equals an
							// earlier row, so two entries for the same member_key with any
							// differing field are both kept.
							int duplIndex = -1;
							for(int i = 0; i < memberValues.size(); i++) {
								if(contentValues.equals(memberValues.valueAt(i))) {
									duplIndex = i;
									break;
								}
							}
							DebugLogger.LogUtil.debug(logTag, "@requestAddMembersInfo : success add index [" + duplIndex + "] is correct");
							
							if(duplIndex >= 0) {
								DebugLogger.LogUtil.error(logTag, "@requestAddMembersInfo : duplicated member add fail!!! [" + contentValues.getAsString("member_key") + "]");
							} else {
								// cntMember - 1 is the zero-based position of this member in
								// presenceMembers, so the first member is stored under key 0. A
								// skipped duplicate leaves its key out, so the save reads by index.
								memberValues.append(cntMember - 1, contentValues);								
							}
						}
					}									
				} else {
					// With no members the old map is not cleared, but memberObjReady is still set,
					// so run() goes on to save whatever rows memberValues holds.
					presenceMembers = null;
					DebugLogger.LogUtil.warn(logTag, "@requestAddMembersInfo : No Presence Member");
				}
				
				// Reached even when the INIT check broke the loop, so a partial parse is still
				// treated as ready and saved.
				memberObjReady = true;
				
				// Only one transport variable is non-null after each branch, so exactly one reset
				// runs; if call() throws, neither reset is reached.
				if(httpsTransport != null)
					httpsTransport.reset();
				
				if(transport != null)
					transport.reset();	
			}
		});
		
		// The worker reads these fields only after startThread, so assigning them after the Thread
		// is built is enough.
		this.useTls			 = use_tls;
		this.webServerIp		 = webServerIp;
		this.httpPort			 = httpPort;
		this.tlsPort			 = tlsPort;
		this.userKeys			 = userKeys;
		this.presenceMembers	 = null;
		this.memberObjReady	 = false;
		
		// The service is taken from the weak reference at once and stored in a plain field, so the
		// instance keeps a strong reference to it.
		Reference<SIPService> reference = new WeakReference<SIPService>(sipService);
		SIPService service = reference.get();
		
		if(reference.get() != null) {
			this.sipService = service;
		}
		
		// The database adapter is obtained through the service stored above.
		this.database = SqliteDbAdapter.getInstance(this.sipService);
	}
	
	/**
	 * Writes each parsed row to the presence-member table, updating rows whose member key already
	 * exists and inserting the rest. It returns true even when the INIT check stops it partway or
	 * individual rows are skipped.
	 */
	private boolean saveMemberInfoToDb() throws InterruptedException {
		DebugLogger.LogUtil.debug(logTag, "@saveAddPresenceMemberInfoToDb : process");
		
		int memArrSize;
		ContentValues contentValues;
		String strMemKey;
		Cursor memCursor;
		int memberKey;
		long rowID;
		int changedRowNum;
		
		if(memberValues != null) {
			memArrSize = memberValues.size();
			
			for(int cntMember = 0; cntMember < memArrSize; ) {				
				// If Application Status is INIT then this routine always stop
				if(VersionConfig.getInstance(sipService.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
					if(PhoneService.getPhoneStatus().equals(ConnectionState.INIT)) {
						DebugLogger.LogUtil.error(logTag, "@saveAddPresenceMemberInfoToDb : service INIT");
						break;
					}
				} else if(VersionConfig.getInstance(sipService.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.BASIC)) {
					if(SIPService.getLogonState().equals(ConnectionState.INIT)) {
						DebugLogger.LogUtil.error(logTag, "@saveAddPresenceMemberInfoToDb : service INIT");
						break;
					}
				}
				
				Thread.sleep(0,1);
				// Rows are read by position with valueAt, so gaps left by skipped duplicate keys
				// do not matter.
				contentValues 	= memberValues.valueAt(cntMember++);			
				strMemKey 		= contentValues.getAsString("member_key");						
				memberKey 		= -1;
				
				if(!TextUtils.isEmpty(strMemKey)) {
					try {
						// For example, "0042" becomes 42; a non-numeric key is logged and leaves
						// memberKey at -1, which is still used for the query and the write.
						memberKey = Integer.valueOf(strMemKey);
					} catch(NumberFormatException nfex) {				
						nfex.printStackTrace();
					}
					
					// Rows without position_priority get 65535.
					if(!contentValues.containsKey("position_priority")) {
						DebugLogger.LogUtil.verbose(logTag, "@saveAddPresenceMemberInfoToDb : position_priority is invalid");
						contentValues.put("position_priority", Integer.valueOf(65535));
					}
					
					// The cursor is used only for its count, which decides between update and
					// insert, and it is closed afterwards; a null cursor skips the row.
					memCursor 		= database.queryPresenceMember(memberKey, false);
										
					if(memCursor != null) {
						// Existing members are updated, new ones inserted
						if(memCursor.getCount() > 0) {
							changedRowNum = database.updatePresenceMember(contentValues, memberKey);
							DebugLogger.LogUtil.debug(logTag, "@saveAddPresenceMemberInfoToDb : member [" + memberKey + "] update row number ? [" + changedRowNum + "]");
						} else {
							rowID = database.insertPresenceMember(contentValues);
							DebugLogger.LogUtil.debug(logTag, "@saveAddPresenceMemberInfoToDb : member [" + memberKey + "] insert row ID ? [" + rowID + "]");
						}
						
						memCursor.close();
					} else {
						DebugLogger.LogUtil.error(logTag, "@saveAddPresenceMemberInfoToDb : cursor is null");
					}
				} else {
					DebugLogger.LogUtil.error(logTag, "@saveAddPresenceMemberInfoToDb : strMemKey is invalid");
				}
			}
			
			return true;
		} else {
			DebugLogger.LogUtil.error(logTag, "@saveAddPresenceMemberInfoToDb : addMemberRows is null");
			
			return false;
		}
	}
	
	/**
	 * The interrupt takes effect at the Thread.sleep calls: during parsing it is reported as a
	 * failed request, and during saving it is only logged.
	 */
	public void interruptThread() {
		if(thread != null && thread.isAlive()) {
			DebugLogger.LogUtil.error(logTag, "@interruptThread : process");
			thread.interrupt();
		}
	}
	
	/**
	 * Calls interruptThread first, which does nothing for a thread that was never started; a
	 * second call on the same instance would try to start an already-started Thread.
	 */
	public void startThread() {
		DebugLogger.LogUtil.debug(logTag, "@startThread : process");
		interruptThread();
		thread.start();
	}
}
