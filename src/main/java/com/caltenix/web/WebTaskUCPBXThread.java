/*
 * Talks to a presence server with XML function requests sent by HTTP POST, turns the XML replies
 * into member and picture data objects, and copies those into SQLite tables and a picture file
 * cache. httpPost builds the request body through buildRequestXml and returns the reply body as
 * text. parseResponseXML then reads that text and, steered by the reply's function code, fills
 * presenceMembers, searchMembers, pictureKeys and pictureMap through the currentMember and
 * currentPicture objects it builds for each userindex record. createPresenceMembersDb,
 * createSharedMembersDb and createPictureCacheForMembers read those shared collections afterwards,
 * so they only see data once a parse has added it, and each of them stops early when the phone
 * service logon state is INIT. startThread stores its parameters and starts the single worker
 * thread, and interruptThread sets that worker's interrupt flag.
 */
package com.caltenix.web;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;

import com.caltenix.config.VersionConfig;
import com.caltenix.connection.AppConnectionManager;
import com.caltenix.connection.AppConnectionManager.LogonStatus;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.define.UCDefine.IMStatusInfo;
import com.caltenix.define.UCDefine.PhoneStatusInfo;
import com.caltenix.define.UCDefine.VideoStatusInfo;
import com.caltenix.platform.CacheManager;
import com.caltenix.uc.UCStatus;
import com.caltenix.uc.pbx.UCPBXDataObjectPicture;
import com.caltenix.uc.pbx.UCPBXDataObjectPresenceMember;
import com.caltenix.uc.pbx.UCPBXManager;
import com.caltenix.util.CharsetUtils;
import com.caltenix.util.CommonUtils;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Holds the state of one request and reply exchange on the instance: the worker thread, a Handler
 * bound to the main looper, the parsed collections and the parser objects. Because a Thread can be
 * started only once, one instance serves one run of its worker.
 */
public class WebTaskUCPBXThread {
	/**
	 * Log tag passed to every LogUtil call in this class.
	 */
	private final static String TAG = "WebTaskUCPBXThread";
	
	// mode definitions
	private static final int MODE_NONE = 0, MODE_ACTIVE = 1;
	
	// DB adapter
	private SqliteDbAdapter dbAdapter = null;
	
	// internal objects
	volatile UCPBXManager ucpbxManager = null;
	/**
	 * Application context used to get the shared SqliteDbAdapter and VersionConfig, to read the
	 * logged-in user key through UCStatus, to query login state through AppConnectionManager and
	 * to write picture files through CacheManager.
	 */
	volatile Context context = null;
	volatile String serverHost = null;
	volatile String serverPath = null;
	/**
	 * Set by startThread before the worker is started. Each entry is logged there, and a null or
	 * empty array keeps the worker from starting.
	 */
	volatile String[] startParams = null;
	
	// UCP-PBX data objects
	ArrayList presenceMembers = new ArrayList();
	/**
	 * Records from a get_UserInfo_FromSearch_Response, appended at each closing userindex tag.
	 * createSharedMembersDb reads this list in place rather than a copy.
	 */
	ArrayList searchMembers = new ArrayList();
	/**
	 * Member keys of parsed pictures, held as strings and kept sorted in String order, so they are
	 * visited as "10", "2", "9" rather than in numeric order. A repeated key is stored only once.
	 */
	TreeSet pictureKeys = new TreeSet();
	/**
	 * Maps each member-key string in pictureKeys to its picture object. parseResponseXML adds to
	 * both collections together, and a repeated key replaces the earlier picture here, so the last
	 * record for a key wins.
	 */
	HashMap pictureMap = new HashMap();
	
	// XML Parser objects
	private volatile XmlPullParserFactory parserFactory = null;
	/**
	 * Replaced on every parseResponseXML call by a fresh namespace-aware pull parser that is fed
	 * that call's input.
	 */
	private volatile XmlPullParser xmlParser = null;
	volatile String responseText = null;
	/**
	 * Read while parsing a get_Picture_FromKey_Response: its "ownerKey" value becomes the member
	 * key of the picture built from that reply. It must therefore hold that key before such a
	 * reply is parsed.
	 */
	volatile HashMap requestParams = new HashMap();
	
	// XML Parser internal objects
	private volatile UCPBXDataObjectPresenceMember currentMember = null; 
	/**
	 * The picture record being filled, from an opening userindex tag (or from a pictureId text in
	 * a single-picture reply) up to the closing userindex tag. It lives on the instance and is not
	 * reset when a parse ends.
	 */
	volatile UCPBXDataObjectPicture currentPicture = null;
	
	// version configuration object
	volatile VersionConfig versionConfig = null;

	// Task thread 
	public Thread WebTaskWorker = new Thread(new WebTaskRunnable(this));
	
	// Handler object for callback to main thread (UI)
	Handler handler = new MainThreadHandler(this, Looper.getMainLooper());
	
	// ********************************************************************************	
	// Class Constructor(s)
	// ********************************************************************************	
	public WebTaskUCPBXThread(UCPBXManager __ucpMan, Context __context, String __host, String __path) {
		// save given objects and parameters
		this.ucpbxManager = __ucpMan;
		// The context, host and path are stored as given, with no null check. The context is used
		// straight away below to get the database adapter and the version config.
		this.context = __context;
		this.serverHost = __host;
		this.serverPath = __path;
		
		// initialize internal objects
		this.dbAdapter = SqliteDbAdapter.getInstance(this.context);
		this.versionConfig = VersionConfig.getInstance(this.context);
		
		// set this thread object into the given UCPBXManager object
		if ((this.ucpbxManager != null) && (this.ucpbxManager.mWebTaskUCPBXThreadList != null)) {
			// Registers this instance in the manager's thread list only when both the manager and
			// its list are non-null. Otherwise the object is still built, but it is not listed
			// anywhere.
			this.ucpbxManager.mWebTaskUCPBXThreadList.add(this);
		}
		LogUtil.debug(TAG, "@WebTaskUCPBXThread : add thread [" + this + "]");
	}

	// ********************************************************************************	
	// HTTP Post process
	// ********************************************************************************	
	final String httpPost(String urlStr, String cmd, String reqFunction, HashMap reqParams) {
		// Returns the reply body, or null for any non-200 status or any exception. Callers must
		// treat null as failure, because nothing is thrown out of this method.
		String rtnStr = null, reqStr = null;
		// Declared outside the try block so that the finally clause can disconnect on whichever
		// path the request takes.
		HttpURLConnection con = null;
		try {
			LogUtil.debug(TAG, "@processHTTPPost : postURL [" + urlStr + "]");
			
			// create a URL object
			URL url = new URL(urlStr);
			
			// get a URL connection object for posting
			con = (HttpURLConnection)url.openConnection();
			// POST with both input and output enabled, caching off and Connection: close, so each
			// call uses its own connection. Connect and read each time out after 10000 ms, that is
			// 10 seconds, and a timeout ends in the catch clause with a null result.
			con.setRequestMethod("POST");
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestProperty("Connection", "close");
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			
			// create request XML
			reqStr = this.buildRequestXml(reqFunction, reqParams);
			// do not write the password into the log
			if (reqParams != null && reqParams.get("password") != null) {
				LogUtil.debug(TAG, "@processHTTPPost : request [password hidden]");
			} else {
				LogUtil.debug(TAG, "@processHTTPPost : request [" + reqStr + "]");
			}
			
			// Getting the output stream opens the connection, and the body is written as UTF-8,
			// the encoding the serializer declares. Because the connection is already open at that
			// point, the later connect() call does nothing.
			OutputStream os = con.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(reqStr);
            writer.flush();
            writer.close();
            os.close();

            // connect to the server
			con.connect();
			// Only HTTP 200 reads the body. Any other status, including other 2xx codes such as
			// 204, yields null.
			int resCode = con.getResponseCode();
			if(resCode == HttpURLConnection.HTTP_OK) {
				StringBuilder strBuilder = new StringBuilder();
				// No charset is passed here, so the reply is decoded with the platform default
				// charset, which is UTF-8 on Android.
				InputStreamReader inputReader = new InputStreamReader(con.getInputStream());
				BufferedReader br = new BufferedReader(inputReader);
				String str = null;
				// readLine drops each line ending and the loop appends a newline instead, so every
				// line ends with LF. For example, a two-line body separated by CRLF comes back
				// with a single LF after each line, including the last one.
				while((str = br.readLine()) != null) {
					strBuilder.append(str + "\n");
				}
				br.close();
				inputReader.close();
				rtnStr = strBuilder.toString();
				LogUtil.debug(TAG, "@processHTTPPost : response [" + rtnStr + "]");
			} else {
				// The status code is only logged. The caller cannot tell an error status from a
				// network failure, since both return null.
				LogUtil.error(TAG, "@processHTTPPost : response is invalid=" + resCode);
				rtnStr = null;
			}
		} catch (Exception e) {
			// Malformed URLs, connect and read timeouts, I/O errors and runtime errors from
			// building the request all land here and give null.
			e.printStackTrace();
			LogUtil.error(TAG, "@processHTTPPost : " + e.getLocalizedMessage());
			rtnStr = null;
		} finally {
			if (con != null) {
				// Releases the connection on success, on an error status and on an exception
				// alike.
				con.disconnect();
			}
		}
		return rtnStr;
	} //@end of httpPost
	
	// ********************************************************************************	
	// Create request Protocol XML message
	// ********************************************************************************	
	private String buildRequestXml(String reqFunc, HashMap params) throws IOException {
		// Builds a single <function> element whose code attribute and child elements depend on
		// reqFunc. The code attribute is written straight after startTag, because an XmlSerializer
		// accepts attributes only before any child content.
		LogUtil.debug(TAG, "@writeRequestXml : process function [" + reqFunc + "]");
		String xmlResult = null;
		// Serializes into an in-memory StringWriter, so the returned string is the whole document.
		XmlSerializer ser = Xml.newSerializer();
		StringWriter actual = new StringWriter();
		ser.setOutput(actual);
		// write XML
        ser.startDocument("UTF-8", false);
        ser.startTag("", "function");
        // Example: reqFunc get_AllPresenceInfo_FromKey with ownerKey "12" yields <function
        // code="get_AllPresenceInfo_FromKey"><ownerKey>12</ownerKey></function>. A reqFunc that
        // matches none of the five names gives an empty function element with no code attribute.
        if (reqFunc.equals("get_AllPresenceInfo_FromKey")) {
        	// set function attribute
        	ser.attribute("", "code", "get_AllPresenceInfo_FromKey");
        	// set data content specific to function
        	ser.startTag("", "ownerKey");
        	// The single-key functions need params to hold the named key. A null params map makes
        	// params.get throw a NullPointerException, which httpPost catches and turns into a
        	// null result.
        	ser.text((String)params.get("ownerKey"));
            ser.endTag("", "ownerKey");
        } else if (reqFunc.equals("get_UserInfo_From2Key")) {
        	// set function attribute
            ser.attribute("", "code", "get_UserInfo_From2Key");
        	// set data content specific to function
            ser.startTag("", "memberKey");
            ser.text((String)params.get("memberKey"));
            ser.endTag("", "memberKey");
        } 
        else if (reqFunc.equals("get_UserInfo_FromSearch")) {				// for All search
        	// set function attribute
            ser.attribute("", "code", "get_UserInfo_FromSearch");
        	// set data content specific to function
            if(params.get("type") != null) {
	            ser.startTag("", "type");
	            ser.text((String)params.get("type"));
	            LogUtil.debug(TAG, "type : " + (String)params.get("type"));
	            ser.endTag("", "type");
            }
            if(params.get("name") != null) {
	            ser.startTag("", "name");
	            ser.text((String)params.get("name"));
	            ser.endTag("", "name");
            }
            if(params.get("id") != null) {
	            ser.startTag("", "id");
	            ser.text((String)params.get("id"));
	            ser.endTag("", "id");
            }
            // The password is written as element text in the body. The log calls below and in
            // httpPost check for this key and hide the whole XML when it is present.
            if(params.get("password") != null) {
	            ser.startTag("", "password");
	            ser.text((String)params.get("password"));
	            ser.endTag("", "password");
            }
        } else if (reqFunc.equals("get_AllPicture_From2Key")) {
        	// set function attribute
        	ser.attribute("", "code", "get_AllPicture_From2Key");
        	// set data content specific to function
        	ser.startTag("", "ownerKey");
        	// Both picture functions send the same ownerKey element and differ only in their code
        	// attribute.
        	ser.text((String)params.get("ownerKey"));
            ser.endTag("", "ownerKey");
        } else if (reqFunc.equals("get_Picture_FromKey")) {
        	// set function attribute
        	ser.attribute("", "code", "get_Picture_FromKey");
        	// set data content specific to function
        	ser.startTag("", "ownerKey");
        	ser.text((String)params.get("ownerKey"));
            ser.endTag("", "ownerKey");
        }
        ser.endTag("", "function");
        ser.endDocument();
		xmlResult = actual.toString();
		// do not write the password into the log
		if (params != null && params.get("password") != null) {
			LogUtil.verbose(TAG, "@writeRequestXml : xml result [password hidden]");
		} else {
			LogUtil.verbose(TAG, "@writeRequestXml : xml result [" + xmlResult + "]");
		}
		
		return xmlResult;
	}

	// ********************************************************************************	
	// Insert data into db
	// ********************************************************************************	
	final void createPresenceMembersDb() {
		// Writes the parsed presence list into the presence table. Rows that already exist are
		// updated, new members are inserted, and the logged-in user's own record only refreshes
		// that user's status.
		LogUtil.debug(TAG, "@createPresenceMembersDB : process");
		ArrayList lst = null;
		// Iterates over a shallow clone, so members appended to presenceMembers during the loop
		// are not visited. The member objects themselves are shared with the original list.
		lst = (ArrayList) this.presenceMembers.clone();
		// Runs before any write. When the table's row count differs from the downloaded count, all
		// rows are deleted, so the loop below rebuilds the table from this list.
		if ( lst != null )
			checkDeletePresenceMembers(lst.size());
		// An empty list writes nothing. The delete check above also leaves the table alone in that
		// case, because it requires a download count above zero.
		if ((lst == null) || (lst.size() == 0)) {
			LogUtil.error(TAG, "@createPresenceMembersDB : PreMemList is null");
		} else {
			for (Iterator i = lst.iterator(); i.hasNext(); ) {
				// Checked before each member, so a logout part way through leaves the rows already
				// written in place and skips the rest.
				if ( com.caltenix.service.PhoneService.getLogonState().equals(LogonStatus.INIT) ) {
					LogUtil.error(TAG, "@createPresenceMembersDB : service INIT");
					return;
				}
				
				UCPBXDataObjectPresenceMember elem = (UCPBXDataObjectPresenceMember)i.next();
				ContentValues initValues = new ContentValues();
				int member_key = elem.getMemberKey();
				String user_id = elem.getUserId();
				String fst_name = elem.getName();
				int imstatus = elem.getImStatus();
				int callstatus = elem.getPhoneStatus();
				int vedeostatus=elem.getVideoStatus();
				String desk_phone = elem.getDesktopPhone();
				String cell_phone = elem.getCellularPhone();
				String office_phone = elem.getOfficeTelephone();
				String home_phone = elem.getHomeTelephone();
				String email = elem.getEmailAddress();
				String office_address = elem.getOfficeAddr();
				String office_dept = elem.getOfficeDept();
				String office_fax = elem.getOfficeFax();
				String office_name = elem.getOfficeName();
				String tdmsg = elem.getTodayUserMsg();
				// The logged-in user's own record never becomes a table row. It only updates that
				// user's status, and only when all three values are at or above the OFFLINE,
				// OUTOFSRV and OFFLINE ordinals. For example, a negative IM status skips the
				// update entirely.
				if ( member_key == UCStatus.getUserKey(context) ) {
					// for login user
					if ( ( imstatus >= IMStatusInfo.OFFLINE.ordinal() ) &&
							( callstatus >= PhoneStatusInfo.OUTOFSRV.ordinal() ) &&
							( vedeostatus >= VideoStatusInfo.OFFLINE.ordinal() ) ) {
						this.dbAdapter.updateLoginUserStatus(member_key, imstatus, callstatus, vedeostatus);
					}
					continue;
				}
				initValues.put("member_key", member_key);
				initValues.put("user_id", user_id);
				initValues.put("first_name", fst_name);
				
				initValues.put("im_status", imstatus);
				initValues.put("phone_status", callstatus);
				initValues.put("video_status",vedeostatus); 
				
				initValues.put("desktop_phone1", desk_phone);
				// Each of the four phone numbers gets a companion _dgt column, which holds the
				// convertPhoneDialpadDigits form of the same value.
				String desktop_phone1_dgt = CommonUtils.convertPhoneDialpadDigits(desk_phone);
				initValues.put("desktop_phone1_dgt", desktop_phone1_dgt);
				initValues.put("cellular_phone", cell_phone);
				String cellular_phone_dgt = CommonUtils.convertPhoneDialpadDigits(cell_phone);
				initValues.put("cellular_phone_dgt", cellular_phone_dgt);
				initValues.put("office_telephone", office_phone);
				String office_telephone_dgt = CommonUtils.convertPhoneDialpadDigits(office_phone);
				initValues.put("office_telephone_dgt", office_telephone_dgt);
				initValues.put("home_telephone", home_phone);
				String home_telephone_dgt = CommonUtils.convertPhoneDialpadDigits(home_phone);
				initValues.put("home_telephone_dgt", home_telephone_dgt);
				initValues.put("email_address1", email);
				initValues.put("office_address", office_address);
				initValues.put("office_department", office_dept);
				initValues.put("office_fax", office_fax);
				initValues.put("office_name", office_name);
				initValues.put("today_user_message", tdmsg);
				
				String getSearchStr;
				// The first-consonant column is set only for a non-empty name. When it is absent
				// from initValues, an update leaves the stored value as it was, and an insert
				// leaves the column at its table default.
				if(!TextUtils.isEmpty(fst_name)) {
					getSearchStr = CharsetUtils.getAllFirstConsonantFromKorString(fst_name);
					initValues.put("name_unicode_first_consonant", getSearchStr);
				}
				
				// Every downloaded presence member is written with group_key 0.
				initValues.put("group_key", 0);
				
				// check already exist member
				Cursor c = this.dbAdapter.queryPresenceMember(member_key, false);
				if ( c != null ) {
					if ( c.getCount() > 0 ) {
						int tmem_key = member_key;
						String[] args = { Integer.toString(tmem_key) };
						
						// update already existing member data
						if ( !AppConnectionManager.isPBXLogin(context) || !AppConnectionManager.isUCPStdLogin(context) ) {
							initValues.put("im_status", IMStatusInfo.OFFLINE.ordinal());
		        			initValues.put("phone_status", PhoneStatusInfo.OUTOFSRV.ordinal());
		        			initValues.put("video_status", VideoStatusInfo.OFFLINE.ordinal());
						}
						// Updates by member_key, passing the key as a string argument for the ?
						// placeholder. The returned row ID on the insert path is only logged.
						this.dbAdapter.updatePresenceMember(initValues, "member_key = ?", args);
						LogUtil.verbose(TAG, "@createPresenceMembersDB : update already existing member");
					} else {
						// insert presence member data
						if ( !AppConnectionManager.isPBXLogin(context) || !AppConnectionManager.isUCPStdLogin(context) ) {
							initValues.put("im_status", IMStatusInfo.OFFLINE.ordinal());
		        			initValues.put("phone_status", PhoneStatusInfo.OUTOFSRV.ordinal());
		        			initValues.put("video_status", VideoStatusInfo.OFFLINE.ordinal());
						}
						long result = this.dbAdapter.insertPresenceMember(initValues);
						LogUtil.verbose(TAG, "@createPresenceMembersDB : member insert row ID result ? [" + result + "]");
					}
					c.close();
				} else {
					// A null cursor skips this member: neither the update nor the insert runs.
					LogUtil.error(TAG, "@createPresenceMembersDB : cursor is null"); 
				}
			}
		}
	} //@end of createPresenceMembersDb

	/**
	 * Compares the stored row count with the downloaded count. With 50 rows stored and 48
	 * downloaded, every row is deleted; with 48 against 48, the rows are kept for in-place
	 * updates; and a zero on either side deletes nothing.
	 */
	private void checkDeletePresenceMembers(int downsize) {
		LogUtil.debug(TAG, "@checkDeleteCurrentPresenceMember : downloadSize=" + downsize );
		int cursize = this.dbAdapter.fetchAllPresenceMembersCount(true);
		LogUtil.debug(TAG, "@checkDeleteCurrentPresenceMember : currentSize=" + cursize );
		if ( ( cursize > 0 )  && ( downsize > 0 ) ) {
			if ( cursize != downsize ) {
				// The boolean result is only logged, so a failed delete does not stop the caller's
				// loop.
				boolean delrst = this.dbAdapter.deleteAllPresenceMembers();
				LogUtil.debug(TAG, "@checkDeleteCurrentPresenceMember : isDelAllPreMem [" + delrst );
			}
		}
	}
	
	// ********************************************************************************	
	// Create picture cache for a member
	// ********************************************************************************	
	private void createPictureCache(UCPBXDataObjectPicture _dop) {
		// Writes one picture to the cache under a file name made of the member key as eight
		// upper-case hex digits: key "255" becomes 255, then "000000FF". A key that is not decimal
		// text makes Integer.valueOf throw a NumberFormatException. A null _dop is only logged.
		if ( _dop != null ) {
			String data = _dop.getPictureData();
			int ikey = Integer.valueOf(_dop.getMemberKey()).intValue();
			String fname = String.format("%08X", ikey);
			CacheManager.convertStringToPicture(this.context, data, fname);
			LogUtil.verbose(TAG, "@createPictureCache : picture file name [" + fname + "]");
		} else {
			LogUtil.error(TAG, "@createPictureCache : DataObjectPicture is null");
		}
	}

	/**
	 * Inserts up to 100 search results into the shared-member table and tags each row with
	 * search_from. Unlike the presence path, it never updates or deletes rows, and it reads
	 * searchMembers in place.
	 */
	private void createSharedMembersDb(String searchfrom) {
		LogUtil.debug(TAG, "@createSharedMembersDB : process searchFrom = " + searchfrom );
		ArrayList lst = this.searchMembers;
		if (lst == null) {
			LogUtil.error(TAG, "@createSharedMembersDB : SearchMemList is null");
		} else {
			int slst = lst.size();
			LogUtil.debug(TAG, "@createSharedMembersDB : SearchMemList size [" + slst + "]");
			if (slst == 0) {
				LogUtil.error(TAG, "@createSharedMembersDB : SearchMemList is empty");
			} else {
				// Caps the rows written at 100. A list of 250 writes indices 0 to 99 and logs a
				// truncation warning, while a list of 37 writes all 37.
				int nci = 100;
				if ((slst <= 0) || (slst > 100)) {
					LogUtil.warn(TAG, "@createSharedMembersDB : SearchMemList is truncated");
				} else {
					nci = slst;
				}
				
				for (int i = 0; i < nci; i++) {
					// Logon state is checked before each row, so a logout stops the inserts part
					// way and keeps the rows already inserted.
					if ( com.caltenix.service.PhoneService.getLogonState().equals(LogonStatus.INIT) ) {
						LogUtil.error(TAG, "@createSharedMembersDB : service INIT");
						return;
					}
					UCPBXDataObjectPresenceMember dopm = (UCPBXDataObjectPresenceMember)lst.get(i);
					// A null list entry is logged and skipped, but it still counts toward the
					// 100-row cap.
					if (dopm != null) {
						// insert shared member data
						
						ContentValues initValues = new ContentValues();
						int member_key = dopm.getMemberKey();
						String user_id = dopm.getUserId();
						String fst_name = dopm.getName();
						int imstatus = dopm.getImStatus();
						int callstatus = dopm.getPhoneStatus();
						int vedeostatus=dopm.getVideoStatus();
						String desk_phone = dopm.getDesktopPhone();
						String cell_phone = dopm.getCellularPhone();
						String office_phone = dopm.getOfficeTelephone();
						String home_phone = dopm.getHomeTelephone();
						String email = dopm.getEmailAddress();
						String office_address = dopm.getOfficeAddr();
						String office_dept = dopm.getOfficeDept();
						String office_fax = dopm.getOfficeFax();
						String office_name = dopm.getOfficeName();
						String type = dopm.getType();
						String spdnum = dopm.getSpdnum();
						
						// The key goes into user_key here, not member_key as in the presence
						// table. This table also gets type and spdnum, which the presence path
						// does not write.
						initValues.put("user_key", member_key);
						initValues.put("user_id", user_id);
						initValues.put("first_name", fst_name);
						
						initValues.put("im_status", imstatus);
						initValues.put("phone_status", callstatus);
						initValues.put("video_status",vedeostatus); 
						
						initValues.put("desktop_phone1", desk_phone);
						initValues.put("cellular_phone", cell_phone);
						initValues.put("office_telephone", office_phone);
						initValues.put("home_telephone", home_phone);
						initValues.put("email_address1", email);
						initValues.put("office_address", office_address);
						initValues.put("office_department", office_dept);
						initValues.put("office_fax", office_fax);
						initValues.put("office_name", office_name);
						initValues.put("type", type);
						initValues.put("spdnum", spdnum);

						
						// Same _dgt companion columns as the presence path, one for each of the
						// four phone numbers.
						String desktop_phone1_dgt = CommonUtils.convertPhoneDialpadDigits(desk_phone);
						initValues.put("desktop_phone1_dgt", desktop_phone1_dgt);
						
						String cellular_phone_dgt = CommonUtils.convertPhoneDialpadDigits(cell_phone);
						initValues.put("cellular_phone_dgt", cellular_phone_dgt);
						
						String office_telephone_dgt = CommonUtils.convertPhoneDialpadDigits(office_phone);
						initValues.put("office_telephone_dgt", office_telephone_dgt);
						
						String home_telephone_dgt = CommonUtils.convertPhoneDialpadDigits(home_phone);
						initValues.put("home_telephone_dgt", home_telephone_dgt);
						
						// searchfrom must be decimal text. Integer.valueOf stores it as an integer
						// and throws a NumberFormatException for null or any other text, before
						// the insert for that row runs.
						initValues.put("search_from", Integer.valueOf(searchfrom));
						
						LogUtil.debug(TAG, "@createSharedMembersDB : member_key [" + member_key + "]");
						LogUtil.debug(TAG, "@createSharedMembersDB : user_id [" + user_id + "]");						
						LogUtil.debug(TAG, "@createSharedMembersDB : name [" + fst_name + "]");
						LogUtil.debug(TAG, "@createSharedMembersDB : im_status [" + imstatus + "]");
						LogUtil.debug(TAG, "@createSharedMembersDB : phone_status [" + callstatus + "]");
						LogUtil.debug(TAG, "@createSharedMembersDB : video_status [" + vedeostatus + "]");
						LogUtil.debug(TAG, "@createSharedMembersDB : desktop_phone [" + desk_phone + "]");
						LogUtil.debug(TAG, "@createSharedMembersDB : cell_phone [" + cell_phone + "]");
						LogUtil.debug(TAG, "@createSharedMembersDB : office_phone [" + office_phone + "]");
						LogUtil.debug(TAG, "@createSharedMembersDB : home_phone [" + home_phone + "]");
						LogUtil.debug(TAG, "@createSharedMembersDB : email [" + email + "]");
						LogUtil.debug(TAG, "@createSharedMembersDB : office_addr [" + office_address + "]");
						LogUtil.debug(TAG, "@createSharedMembersDB : office_dept [" + office_dept + "]");
						LogUtil.debug(TAG, "@createSharedMembersDB : office_fax [" + office_fax + "]");
						LogUtil.debug(TAG, "@createSharedMembersDB : office_name [" + office_name + "]");
						LogUtil.debug(TAG, "@createSharedMembersDB : type [" + type + "]");
						LogUtil.debug(TAG, "@createSharedMembersDB : spdnum [" + spdnum + "]");
						
						// Every entry is inserted, with no lookup or delete beforehand. The
						// returned row ID is only logged.
						long result = this.dbAdapter.insertSharedMember(initValues);
						LogUtil.verbose(TAG, "@createSharedMembersDB : member insert row ID result ? [" + result + "]");
					} else {
						LogUtil.error(TAG, "@createSharedMembersDB : dopm is null");
					} //@end of if
				} // @end of for
			}
		}
	} //@end of createSharedMembersDb
	
	// ********************************************************************************	
	// Create picture cache for all members
	// ********************************************************************************	
	final void createPictureCacheForMembers() {
		// Writes one cache file for each key in pictureKeys, taking the picture data from
		// pictureMap. Both collections must be non-empty; otherwise it logs and returns without
		// writing anything.
		LogUtil.debug(TAG, "@createPictureCacheForMembers : process");
		TreeSet tset = null;
		HashMap hm = null;
		UCPBXDataObjectPicture el = null;
		if ( ( this.pictureKeys == null ) || ( this.pictureKeys.size() == 0 ) ) {
			LogUtil.error(TAG, "@createPictureCacheForMembers : member key set is null or empty");
			return;
		}
		// The key set is cloned for iteration, but pictureMap is read directly, so each lookup
		// sees the map as it is at that step.
		tset = (TreeSet) this.pictureKeys.clone();
		hm = (HashMap) this.pictureMap;
		if ( ( this.pictureMap == null ) || ( this.pictureMap.size() == 0 ) ) {
			LogUtil.error(TAG, "@createPictureCacheForMembers : PictureMap is null");
			return;
		}
		Iterator it = tset.iterator();
		while ( it.hasNext() ) {
			if ( com.caltenix.service.PhoneService.getLogonState().equals(LogonStatus.INIT) ) {
				LogUtil.error(TAG, "@createPictureCacheForMembers : service INIT");
				return;
			}
			String key = (String)it.next();
			// A key with no entry in the map is logged and skipped, and the loop goes on to the
			// next key.
			el = (UCPBXDataObjectPicture) hm.get(key);
			if ( el != null ) {
				String data = el.getPictureData();
				// Same naming as createPictureCache: key "4660" gives 4660, which is 0x1234, so
				// the file name is "00001234". The data string and the file name are then passed
				// to CacheManager.convertStringToPicture.
				int ikey = Integer.valueOf(el.getMemberKey()).intValue();
				String fname = String.format("%08X", ikey);
				CacheManager.convertStringToPicture(this.context, data, fname);
				LogUtil.verbose(TAG, "@createPictureCacheForMembers : member picture file name [" + fname + "]");
			} else {
				LogUtil.error(TAG, "@createPictureCacheForMembers : DataObjectPicture is null");
			}
		}
	} //@end of createPictureCacheForMembers
	
	// ********************************************************************************	
	// Interrupt thread
	// ********************************************************************************	
	public void interruptThread() {
		// interrupt() only sets the worker's interrupt status and wakes it from sleep, wait or
		// join. The worker stops only if its runnable checks that status or is blocked in one of
		// those calls.
		LogUtil.debug(TAG, "@interruptThread : process");
		// do interruption process 
		this.WebTaskWorker.interrupt();
	}
	
	// ********************************************************************************	
	// Parse XML response
	// ********************************************************************************	
	public boolean parseResponseXML(String reqFunc, String inputStr) throws UnsupportedEncodingException, XmlPullParserException {
		// Returns false only when the function code attribute differs from reqFunc plus
		// "_Response". A reason element, or reaching the end of the document, returns true, and
		// parse errors from the pull parser propagate as XmlPullParserException. Records already
		// committed to the shared collections stay there whatever the outcome.
		LogUtil.info(TAG, "@parseResponseXML : client request function [" + reqFunc + "]");
		LogUtil.info(TAG, "@parseResponseXML : response [" + inputStr + "]");
		
		// initialize parsing objects
		this.parserFactory = XmlPullParserFactory.newInstance();
        this.parserFactory.setNamespaceAware(true);
        this.xmlParser = parserFactory.newPullParser();
		ByteArrayInputStream inR = null;
		// The text is encoded to UTF-8 bytes and the parser is told the same encoding, so the
		// round trip keeps non-ASCII names intact.
		inR = new ByteArrayInputStream(inputStr.getBytes("UTF-8"));
        this.xmlParser.setInput(inR, "UTF-8");
        
        // initialize parsing control variables
        String fid_tmp = "";
        // stag keeps the name of the most recent start tag and is not cleared at end tags, so each
        // text event is matched to the last opened element. Whitespace between elements, such as
        // the newline after a closing name tag, arrives with stag still "name"; it trims to an
        // empty string, which the length checks below ignore.
        String stag = "";
		
        // parse XML
        int eventType = xmlParser.getEventType();
        // Pull loop: each pass handles one parser event, and the bottom of the loop advances to
        // the next one.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType){
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                	stag = xmlParser.getName();
                	LogUtil.debug(TAG, "stag = " + xmlParser.getName());
                	// Example: a call with reqFunc get_UserInfo_From2Key accepts only the code
                	// get_UserInfo_From2Key_Response. Any other code returns false at once.
                	if (stag.equals("function")) {
                		// read attribute of function
                		String code = this.xmlParser.getAttributeValue(null, "code");
                		fid_tmp = code;
                		if (! (code.equals(reqFunc + "_Response")) ) {
                			LogUtil.error(TAG, "@parseResponseXML : function code mismatch!!! [" + code + "]");
                			return false;
                		}
                		LogUtil.info(TAG, "@parseResponseXML : response function [" + code + "]");
                	} else if (stag.equals("userindex")) {
                		String rows = this.xmlParser.getAttributeValue(null, "rows");
                		LogUtil.info(TAG, "@parseResponseXML : userindex rows [" + rows + "]");
                		if (fid_tmp.equals("get_AllPresenceInfo_FromKey_Response")) {
                			this.currentMember = new UCPBXDataObjectPresenceMember();
                		} else if (fid_tmp.equals("get_UserInfo_From2Key_Response")) { 
                			this.currentMember = new UCPBXDataObjectPresenceMember();
                		} else if (fid_tmp.equals("get_UserInfo_FromSearch_Response")) { 
                			this.currentMember = new UCPBXDataObjectPresenceMember();
                		} else if (fid_tmp.equals("get_AllPicture_From2Key_Response")) {
                			this.currentPicture = new UCPBXDataObjectPicture();
                		}
                	} else if ( stag.equals("reason") ) {
                		LogUtil.error(TAG, "@parseResponseXML : error detected");
                	}
                    break;
                case XmlPullParser.END_TAG:
                	String etag = xmlParser.getName();
                	LogUtil.debug(TAG, "etag = " + xmlParser.getName());
                	// The closing userindex commits the record built since its opening tag to the
                	// collection that matches fid_tmp.
                	if (etag.equals("userindex")) {
                		// Presence records join presenceMembers only when their integer member
                		// key, turned back into a string, passes CommonUtils.isNumeric.
                		if (fid_tmp.equals("get_AllPresenceInfo_FromKey_Response")) {
                			String key = Integer.valueOf(this.currentMember.getMemberKey()).toString();
                			// for checking integer
                			if ( CommonUtils.isNumeric(key) ) {
	                			if (this.currentMember != null) {
	                				this.presenceMembers.add(this.currentMember);
	                				LogUtil.debug(TAG, "@parseResponseXML : put member to DOPM [" + key + "]");
	                			} else {
	                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
	                			} //@end of if
                			}
                		} else if (fid_tmp.equals("get_UserInfo_FromSearch_Response")) { 
                			if (this.currentMember != null) {
                				this.searchMembers.add(this.currentMember);
                				
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			}
                		} else if (fid_tmp.equals("get_AllPicture_From2Key_Response")) {
                			if (this.currentPicture != null) {
                				String id = this.currentPicture.getMemberKey();
                				if ( CommonUtils.isNumeric(id) ) {
	                				this.pictureKeys.add(id);
	                				this.pictureMap.put(id, this.currentPicture);
	                				LogUtil.debug(TAG, "@parseResponseXML : put picture to DOP [" + id + "]");
                				}
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dop is null");
                			} //@end of if
                		}
                		else if (fid_tmp.equals("get_Picture_FromKey_Response")) {
                			if (this.currentPicture != null) {
                				String id = this.currentPicture.getMemberKey();
                				if ( CommonUtils.isNumeric(id) ) {
	                				LogUtil.debug(TAG, "@parseResponseXML : put picture to DOP [" + id + "]");
                				}
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dop is null");
                			} //@end of if
                		}
                	}
                    break;
                case XmlPullParser.TEXT:
                	// Text is trimmed before use. The ownerKey and reason branches compare it with
                	// equals, so surrounding whitespace in the reply does not affect the match.
                	String text = this.xmlParser.getText();
                	LogUtil.debug(TAG, "text = " + text);
                	if(text != null ) text = text.trim();
                	LogUtil.debug(TAG, "trim text= " + text);
                	if (fid_tmp.equals("get_AllPicture_From2Key_Response")) {
	                	// The owner key in the reply is compared with the logged-in user's key,
	                	// but only a match is logged. A different key does not stop the parse.
	                	if ( stag.equals("ownerKey") ) {
	                		String owner = String.valueOf(UCStatus.getUserKey(this.context));
	                		if ( text.equals(owner) ) {
	                			LogUtil.info(TAG, "@parseResponseXML : correct owner key [" + text + "]");
	                		}
	                	} else if ( stag.equals("memberKey") ) {
	                		LogUtil.info(TAG, "@parseResponseXML : member key [" + text + "]");
	                		// Picture member keys are kept as strings and set only for non-empty
	                		// numeric text. A record whose key text fails this check is left
	                		// without that key being set.
	                		if ( ( text != null ) && ( text.length() != 0 ) && CommonUtils.isNumeric(text)) {
		                		if (this.currentPicture != null) {
		        					this.currentPicture.setMemberKey(text);
		        				} else {
		        					LogUtil.error(TAG, "@parseResponseXML : dop is null");
		        				} //@end of if
	                		}
	                	} else if ( stag.equals("pictureIndex") ) {
	                		LogUtil.info(TAG, "@parseResponseXML : picture index [" + text + "]");
	                		if ( ( text != null ) && ( text.length() != 0 ) ) {
		                		if (this.currentPicture != null) {
		                			this.currentPicture.setPictureIndex(text);
		        				} else {
		        					LogUtil.error(TAG, "@parseResponseXML : dop is null");
		        				} //@end of if
	                		}
	                	} else if ( stag.equals("photo") ) {
	                		// The photo text is stored as it is in the picture object.
	                		// createPictureCacheForMembers later hands it to
	                		// CacheManager.convertStringToPicture to become a file.
	                		LogUtil.info(TAG, "@parseResponseXML : photo data [" + text + "]");
	                		if ( ( text != null ) && ( text.length() != 0 ) ) {
		                		if (this.currentPicture != null) {
		                			this.currentPicture.setPictureData(text);
		        				} else {
		        					LogUtil.error(TAG, "@parseResponseXML : dop is null");
		        				} //@end of if
	                		}
	                	} else if ( ( stag.equals("reason") ) ) {
	                			if ( text.equals("UNKNOWN_FUNCTION_CODE") ) {
	                				LogUtil.error(TAG, "@parseResponseXML : UCP_ERROR_UNKNOWN_FUNCTION_CODE");
	                			} else if ( text.equals("WRONG_MEMBER_LIST") ) {
	                				LogUtil.error(TAG, "@parseResponseXML : UCP_ERROR_WRONG_MEMBER_LIST");
	                			} else if ( text.equals("ABORT2GET_DB") ) {
	                				LogUtil.error(TAG, "@parseResponseXML : UCP_ERROR_ABORT2GET_DB");
	                			} else if ( text.equals("ABORT2GET_PHOTO") ) {
	                				LogUtil.error(TAG, "@parseResponseXML : UCP_ERROR_ABORT2GET_PHOTO");
	                			} else if ( text.equals("ABORT2GET_PICTURE_ID") ) {
	                				LogUtil.error(TAG, "@parseResponseXML : UCP_ERROR_ABORT2GET_PICTURE_ID");
	                			} else {
	                				LogUtil.error(TAG, "@parseResponseXML : error [" + text +  "]");
	                			}
	                			return true;
	                	}
                	}
                	else if(fid_tmp.equals("get_Picture_FromKey_Response")) {
                		// In a single-picture reply, the picture object is created from the
                		// pictureId text, not at userindex. Its member key is taken from the
                		// "ownerKey" entry in requestParams, and the pictureId text becomes its
                		// picture index.
                		if ( stag.equals("pictureId") ) {
	                		LogUtil.info(TAG, "@parseResponseXML : picture id [" + text + "]");
	                		if ( ( text != null ) && ( text.length() != 0 ) ) {
	                			this.currentPicture = new UCPBXDataObjectPicture();
	                			String owner = (String)this.requestParams.get("ownerKey");
	                			this.currentPicture.setMemberKey(owner);
	                			this.currentPicture.setPictureIndex(text);
	                		}
	                	}
                		else if ( stag.equals("photo") ) {
	                		LogUtil.info(TAG, "@parseResponseXML : photo data [" + text + "]");
	                		if ( ( text != null ) && ( text.length() != 0 ) ) {
		                		if (this.currentPicture != null) {
		                			this.currentPicture.setPictureData(text);
		        				} else {
		        					LogUtil.error(TAG, "@parseResponseXML : dop is null");
		        				} //@end of if
	                		}
	                	}
                		else if ( ( stag.equals("reason") ) ) {
		                		if ( text.equals("UNKNOWN_FUNCTION_CODE") ) {
		                			LogUtil.error(TAG, "@parseResponseXML : UCP_ERROR_UNKNOWN_FUNCTION_CODE");
		                		} else if ( text.equals("WRONG_MEMBER_LIST") ) {
		                			LogUtil.error(TAG, "@parseResponseXML : UCP_ERROR_WRONG_MEMBER_LIST");
		                		} else if ( text.equals("ABORT2GET_DB") ) {
		                			LogUtil.error(TAG, "@parseResponseXML : UCP_ERROR_ABORT2GET_DB");
		                		} else if ( text.equals("ABORT2GET_PHOTO") ) {
		                			LogUtil.error(TAG, "@parseResponseXML : UCP_ERROR_ABORT2GET_PHOTO");
		                		} else if ( text.equals("ABORT2GET_PICTURE_ID") ) {
		                			LogUtil.error(TAG, "@parseResponseXML : UCP_ERROR_ABORT2GET_PICTURE_ID");
		                		} else {
		                			LogUtil.error(TAG, "@parseResponseXML : error [" + text +  "]");
		                		}
		                		return true;
	                    }
                	}
                	else if (fid_tmp.equals("get_AllPresenceInfo_FromKey_Response")) {
	                	if ( stag.equals("ownerKey") ) {
	                		String owner = String.valueOf(UCStatus.getUserKey(this.context));
	                		if ( text.equals(owner) ) {
	                			LogUtil.info(TAG, "@parseResponseXML : correct owner key [" + text + "]");
	                		}
	                	} else if ( stag.equals("memberKey") ) {
	                		LogUtil.info(TAG, "@parseResponseXML : member key [" + text + "]");
	                		// Member keys must pass isNumeric before Integer.valueOf turns them
	                		// into the int key. The status and pictureId fields below are
	                		// converted with Integer.valueOf without that check, so their text
	                		// must be decimal, or a NumberFormatException leaves this method.
	                		if ( ( text != null ) && ( text.length() != 0 ) && CommonUtils.isNumeric(text)) {
	                			if (this.currentMember != null) {
	                				this.currentMember.setMemberKey(Integer.valueOf(text));
		        				} else {
		        					LogUtil.error(TAG, "@parseResponseXML : dopm is null");
		        				} //@end of if
	        				}
	        			} else if ( stag.equals("userId") ) {
	                		LogUtil.info(TAG, "@parseResponseXML : user id [" + text + "]");
	                		if ( ( text != null ) && ( text.length() != 0 ) ) {
		                		if (this.currentMember != null) {
		                			this.currentMember.setUserId(text);
		        				} else {
		        					LogUtil.error(TAG, "@parseResponseXML : dopm is null");
		        				} //@end of if
	                		}
	                	} else if ( stag.equals("name") ) {
	                		LogUtil.info(TAG, "@parseResponseXML : name [" + text + "]");
	                		if ( ( text != null ) && ( text.length() != 0 ) ) {
		                		if (this.currentMember != null) {
		                			this.currentMember.setName(text);
		        				} else {
		        					LogUtil.error(TAG, "@parseResponseXML : dopm is null");
		        				} //@end of if
	                		}
	                	} else if ( stag.equals("nickName") ) {
	                		LogUtil.info(TAG, "@parseResponseXML : nick name [" + text + "]");
	                		if ( ( text != null ) && ( text.length() != 0 ) ) {
		                		if (this.currentMember != null) {
		                			this.currentMember.setNickName(text);
		        				} else {
		        					LogUtil.error(TAG, "@parseResponseXML : dopm is null");
		        				} //@end of if
	                		}
	                	} else if ( stag.equals("IM_status") ) {
	                		// Status codes are stored as ints. createPresenceMembersDb later
	                		// compares them with the IMStatusInfo, PhoneStatusInfo and
	                		// VideoStatusInfo ordinals.
	                		LogUtil.info(TAG, "@parseResponseXML : IM status [" + text + "]");
	                		if ( ( text != null ) && ( text.length() != 0 ) ) {
		                		if (this.currentMember != null) {
		                			this.currentMember.setImStatus(Integer.valueOf(text));
		        				} else {
		        					LogUtil.error(TAG, "@parseResponseXML : dopm is null");
		        				} //@end of if
	                		}
	                	} else if ( stag.equals("phone_status") ) {
	                		LogUtil.info(TAG, "@parseResponseXML : phone status [" + text + "]");
	                		if ( ( text != null ) && ( text.length() != 0 ) ) {
		                		if (this.currentMember != null) {
		                			this.currentMember.setPhoneStatus(Integer.valueOf(text));
		        				} else {
		        					LogUtil.error(TAG, "@parseResponseXML : dopm is null");
		        				} //@end of if
	                		}
	                	} else if ( stag.equals("video_status") ) {
	                		LogUtil.info(TAG, "@parseResponseXML : video status [" + text + "]");
	                		if ( ( text != null ) && ( text.length() != 0 ) ) {
		                		if (this.currentMember != null) {
		                			this.currentMember.setVideoStatus(Integer.valueOf(text));
		        				} else {
		        					LogUtil.error(TAG, "@parseResponseXML : dopm is null");
		        				} //@end of if
	                		}
	                	} 
	                	else if ( stag.equals("todayMsg") ) {
	                		LogUtil.info(TAG, "@parseResponseXML : today msg [" + text + "]");
	                		if ( ( text != null ) && ( text.length() != 0 ) ) {
		                		if (this.currentMember != null) {
		                			this.currentMember.setTodayUserMsg(text);
		        				} else {
		        					LogUtil.error(TAG, "@parseResponseXML : dopm is null");
		        				} //@end of if
	                		}
	                	} else if ( stag.equals("deskPhone") ) {
	                		LogUtil.info(TAG, "@parseResponseXML : desk phone [" + text + "]");
	                		if ( ( text != null ) && ( text.length() != 0 ) ) {
		                		if (this.currentMember != null) {
		                			this.currentMember.setDesktopPhone(text);
		        				} else {
		        					LogUtil.error(TAG, "@parseResponseXML : dopm is null");
		        				} //@end of if
	                		}
	                	} else if ( stag.equals("cellPhone") ) {
	                		LogUtil.info(TAG, "@parseResponseXML : cell phone [" + text + "]");
	                		if ( ( text != null ) && ( text.length() != 0 ) ) {
		                		if (this.currentMember != null) {
		                			this.currentMember.setCellularPhone(text);
		        				} else {
		        					LogUtil.error(TAG, "@parseResponseXML : dopm is null");
		        				} //@end of if
	                		}
	                	} else if ( stag.equals("homePhone") ) {
	                		LogUtil.info(TAG, "@parseResponseXML : home phone [" + text + "]");
	                		if ( ( text != null ) && ( text.length() != 0 ) ) {
		                		if (this.currentMember != null) {
		                			this.currentMember.setHomeTelephone(text);
		        				} else {
		        					LogUtil.error(TAG, "@parseResponseXML : dopm is null");
		        				} //@end of if
	                		}
	                	} else if ( stag.equals("officePhone") ) {
	                		LogUtil.info(TAG, "@parseResponseXML : office phone [" + text + "]");
	                		if ( ( text != null ) && ( text.length() != 0 ) ) {
		                		if (this.currentMember != null) {
		                			this.currentMember.setOfficeTelephone(text);
		        				} else {
		        					LogUtil.error(TAG, "@parseResponseXML : dopm is null");
		        				} //@end of if
	                		}
	                	} else if ( stag.equals("pictureId") ) {
	                		LogUtil.info(TAG, "@parseResponseXML : picture id [" + text + "]");
	                		if ( ( text != null ) && ( text.length() != 0 ) ) {
		                		if (this.currentMember != null) {
		                			// The pictureId text becomes the member's int picture index.
		                			this.currentMember.setPictureIndex(Integer.valueOf(text));
		        				} else {
		        					LogUtil.error(TAG, "@parseResponseXML : dopm is null");
		        				} //@end of if
	                		}
	                	} else if ( stag.equals("email") ) {
	                		LogUtil.info(TAG, "@parseResponseXML : email [" + text + "]");
	                		if ( ( text != null ) && ( text.length() != 0 ) ) {
		                		if (this.currentMember != null) {
		                			this.currentMember.setEmailAddress(text);
		        				} else {
		        					LogUtil.error(TAG, "@parseResponseXML : dopm is null");
		        				} //@end of if
	                		}
	                	}  else if ( stag.equals("officeFax") ) {
	                		LogUtil.info(TAG, "@parseResponseXML : office fax [" + text + "]");
	                		if ( ( text != null ) && ( text.length() != 0 ) ) {
		                		if (this.currentMember != null) {
		                			this.currentMember.setOfficeFax(text);
		        				} else {
		        					LogUtil.error(TAG, "@parseResponseXML : dopm is null");
		        				} //@end of if
	                		}
	                	} else if ( stag.equals("officeAddr") ) {
	                		LogUtil.info(TAG, "@parseResponseXML : office address [" + text + "]");
	                		if ( ( text != null ) && ( text.length() != 0 ) ) {
		                		if (this.currentMember != null) {
		                			this.currentMember.setOfficeAddr(text);
		        				} else {
		        					LogUtil.error(TAG, "@parseResponseXML : dopm is null");
		        				} //@end of if
	                		}
	                	} else if ( stag.equals("officeName") ) {
	                		LogUtil.info(TAG, "@parseResponseXML : office name [" + text + "]");
	                		if ( ( text != null ) && ( text.length() != 0 ) ) {
		                		if (this.currentMember != null) {
		                			this.currentMember.setOfficeName(text);
		        				} else {
		        					LogUtil.error(TAG, "@parseResponseXML : dopm is null");
		        				} //@end of if
	                		}
	                	} else if ( stag.equals("officeDept") ) {
	                		LogUtil.info(TAG, "@parseResponseXML : office department [" + text + "]");
	                		if ( ( text != null ) && ( text.length() != 0 ) ) {
		                		if (this.currentMember != null) {
		                			this.currentMember.setOfficeDept(text);
		        				} else {
		        					LogUtil.error(TAG, "@parseResponseXML : dopm is null");
		        				} //@end of if
	                		}
	                	} else if ( ( stag.equals("reason") ) ) {
		                		if ( text.equals("UNKNOWN_FUNCTION_CODE") ) {
		                			LogUtil.error(TAG, "@parseResponseXML : UCP_ERROR_UNKNOWN_FUNCTION_CODE");
		                		} else if ( text.equals("WRONG_MEMBER_LIST") ) {
		                			LogUtil.error(TAG, "@parseResponseXML : UCP_ERROR_WRONG_MEMBER_LIST");
		                		} else if ( text.equals("ABORT2GET_DB") ) {
		                			LogUtil.error(TAG, "@parseResponseXML : UCP_ERROR_ABORT2GET_DB");
		                		} else if ( text.equals("ABORT2GET_PHOTO") ) {
		                			LogUtil.error(TAG, "@parseResponseXML : UCP_ERROR_ABORT2GET_PHOTO");
		                		} else if ( text.equals("ABORT2GET_PICTURE_ID") ) {
		                			LogUtil.error(TAG, "@parseResponseXML : UCP_ERROR_ABORT2GET_PICTURE_ID");
		                		} else {
		                			LogUtil.error(TAG, "@parseResponseXML : error [" + text +  "]");
		                		}
		                		return true;
	                    	 
                    	}else if ( stag.equals("type") ) {
	                		LogUtil.info(TAG, "@parseResponseXML : type [" + text + "]");
	                		if ( ( text != null ) && ( text.length() != 0 ) ) {
		                		if (this.currentMember != null) {
		                			this.currentMember.setType(text);
		        				} else {
		        					LogUtil.error(TAG, "@parseResponseXML : dopm is null");
		        				} //@end of if
	                		}
	                	} else if ( stag.equals("spdnum") ) {
	                		LogUtil.info(TAG, "@parseResponseXML : spdnum [" + text + "]");
	                		if ( ( text != null ) && ( text.length() != 0 ) ) {
		                		if (this.currentMember != null) {
		                			this.currentMember.setSpdnum(text);
		        				} else {
		        					LogUtil.error(TAG, "@parseResponseXML : dopm is null");
		        				} //@end of if
	                		}
	                	}
                	}
                	else if (fid_tmp.equals("get_UserInfo_From2Key_Response")) {
                       	if ( stag.equals("memberKey") ) {
                		LogUtil.info(TAG, "@parseResponseXML : member key [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) && CommonUtils.isNumeric(text)) {
                			if (this.currentMember != null) {
                				this.currentMember.setMemberKey(Integer.valueOf(text));
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	} else if ( stag.equals("userId") ) {
                		LogUtil.info(TAG, "@parseResponseXML : user id [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
	                		if (this.currentMember != null) {
	                			this.currentMember.setUserId(text);
	        				} else {
	        					LogUtil.error(TAG, "@parseResponseXML : dopm is null");
	        				} //@end of if
                		}
                	}else if ( stag.equals("name") ) {
                		LogUtil.info(TAG, "@parseResponseXML : name [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
	                		if (this.currentMember != null) {
	                			this.currentMember.setName(text);
	        				} else {
	        					LogUtil.error(TAG, "@parseResponseXML : dopm is null");
	        				} //@end of if
                		}
                	} else if ( stag.equals("nickName") ) {
                		LogUtil.info(TAG, "@parseResponseXML : nick name [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
	                		if (this.currentMember != null) {
	                			this.currentMember.setNickName(text);
	        				} else {
	        					LogUtil.error(TAG, "@parseResponseXML : dopm is null");
	        				} //@end of if
                		}
                	} else if ( stag.equals("IM_status") ) {
                		LogUtil.info(TAG, "@parseResponseXML : IM status [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setImStatus(Integer.valueOf(text));
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	} else if ( stag.equals("phone_status") ) {
                		LogUtil.info(TAG, "@parseResponseXML : phone status [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setPhoneStatus(Integer.valueOf(text));
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	}else if ( stag.equals("video_status") ) {
                		LogUtil.info(TAG, "@parseResponseXML : video status [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setVideoStatus(Integer.valueOf(text));
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	}else if ( stag.equals("todayMsg") ) {
                		LogUtil.info(TAG, "@parseResponseXML : today msg [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setTodayUserMsg(text);
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	} else if ( stag.equals("deskPhone") ) {
                		LogUtil.info(TAG, "@parseResponseXML : desk phone [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setDesktopPhone(text);
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	} else if ( stag.equals("cellPhone") ) {
                		LogUtil.info(TAG, "@parseResponseXML : cell phone [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setCellularPhone(text);
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	} else if ( stag.equals("homePhone") ) {
                		LogUtil.info(TAG, "@parseResponseXML : home phone [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setHomeTelephone(text);
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	} else if ( stag.equals("officePhone") ) {
                		LogUtil.info(TAG, "@parseResponseXML : office phone [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setOfficeTelephone(text);
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	} else if ( stag.equals("pictureId") ) {
                		LogUtil.info(TAG, "@parseResponseXML : picture id [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setPictureIndex(Integer.valueOf(text));
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	} else if ( stag.equals("email") ) {
                		LogUtil.info(TAG, "@parseResponseXML : email [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setEmailAddress(text);
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	}  else if ( stag.equals("officeFax") ) {
                		LogUtil.info(TAG, "@parseResponseXML : office fax [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setOfficeFax(text);
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	} else if ( stag.equals("officeAddr") ) {
                		LogUtil.info(TAG, "@parseResponseXML : office address [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setOfficeAddr(text);
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	} else if ( stag.equals("officeName") ) {
                		LogUtil.info(TAG, "@parseResponseXML : office name [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setOfficeName(text);
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	} else if ( stag.equals("officeDept") ) {
                		LogUtil.info(TAG, "@parseResponseXML : office department [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setOfficeDept(text);
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	} 
                	 else if ( ( stag.equals("reason") ) ) {
	                		if ( text.equals("UNKNOWN_FUNCTION_CODE") ) {
	                			LogUtil.error(TAG, "@parseResponseXML : UCP_ERROR_UNKNOWN_FUNCTION_CODE");
	                		} else if ( text.equals("WRONG_MEMBER_LIST") ) {
	                			LogUtil.error(TAG, "@parseResponseXML : UCP_ERROR_WRONG_MEMBER_LIST");
	                		} else if ( text.equals("ABORT2GET_DB") ) {
	                			LogUtil.error(TAG, "@parseResponseXML : UCP_ERROR_ABORT2GET_DB");
	                		} else if ( text.equals("ABORT2GET_PHOTO") ) {
	                			LogUtil.error(TAG, "@parseResponseXML : UCP_ERROR_ABORT2GET_PHOTO");
	                		} else if ( text.equals("ABORT2GET_PICTURE_ID") ) {
	                			LogUtil.error(TAG, "@parseResponseXML : UCP_ERROR_ABORT2GET_PICTURE_ID");
	                		} else {
	                			LogUtil.error(TAG, "@parseResponseXML : error [" + text +  "]");
	                		}
	                		return true;
                     	 
                 	}
                	else if ( stag.equals("type") ) {
                		LogUtil.info(TAG, "@parseResponseXML : type [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setType(text);
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	} else if ( stag.equals("spdnum") ) {
                		LogUtil.info(TAG, "@parseResponseXML : spdnum [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setSpdnum(text);
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	}
                	}
                	else if (fid_tmp.equals("get_UserInfo_FromSearch_Response")) {
                       	if ( stag.equals("memberKey") ) {
                		LogUtil.info(TAG, "@parseResponseXML : member key [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) && CommonUtils.isNumeric(text)) {
                			if (this.currentMember != null) {
                				this.currentMember.setMemberKey(Integer.valueOf(text));
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	} else if ( stag.equals("userId") ) {
                		LogUtil.info(TAG, "@parseResponseXML : user id [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
	                		if (this.currentMember != null) {
	                			this.currentMember.setUserId(text);
	        				} else {
	        					LogUtil.error(TAG, "@parseResponseXML : dopm is null");
	        				} //@end of if
                		}
                	}else if ( stag.equals("name") ) {
                		LogUtil.info(TAG, "@parseResponseXML : name [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
	                		if (this.currentMember != null) {
	                			this.currentMember.setName(text);
	        				} else {
	        					LogUtil.error(TAG, "@parseResponseXML : dopm is null");
	        				} //@end of if
                		}
                	} else if ( stag.equals("nickName") ) {
                		LogUtil.info(TAG, "@parseResponseXML : nick name [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
	                		if (this.currentMember != null) {
	                			this.currentMember.setNickName(text);
	        				} else {
	        					LogUtil.error(TAG, "@parseResponseXML : dopm is null");
	        				} //@end of if
                		}
                	} else if ( stag.equals("IM_status") ) {
                		LogUtil.info(TAG, "@parseResponseXML : IM status [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setImStatus(Integer.valueOf(text));
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	} else if ( stag.equals("phone_status") ) {
                		LogUtil.info(TAG, "@parseResponseXML : phone status [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setPhoneStatus(Integer.valueOf(text));
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	}else if ( stag.equals("video_status") ) {
                		LogUtil.info(TAG, "@parseResponseXML : video status [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setVideoStatus(Integer.valueOf(text));
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	}else if ( stag.equals("todayMsg") ) {
                		LogUtil.info(TAG, "@parseResponseXML : today msg [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setTodayUserMsg(text);
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	} else if ( stag.equals("deskPhone") ) {
                		LogUtil.info(TAG, "@parseResponseXML : desk phone [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setDesktopPhone(text);
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	} else if ( stag.equals("cellPhone") ) {
                		LogUtil.info(TAG, "@parseResponseXML : cell phone [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setCellularPhone(text);
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	} else if ( stag.equals("homePhone") ) {
                		LogUtil.info(TAG, "@parseResponseXML : home phone [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setHomeTelephone(text);
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	} else if ( stag.equals("officePhone") ) {
                		LogUtil.info(TAG, "@parseResponseXML : office phone [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setOfficeTelephone(text);
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	} else if ( stag.equals("pictureId") ) {
                		LogUtil.info(TAG, "@parseResponseXML : picture id [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setPictureIndex(Integer.valueOf(text));
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	} else if ( stag.equals("email") ) {
                		LogUtil.info(TAG, "@parseResponseXML : email [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setEmailAddress(text);
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	}  else if ( stag.equals("officeFax") ) {
                		LogUtil.info(TAG, "@parseResponseXML : office fax [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setOfficeFax(text);
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	} else if ( stag.equals("officeAddr") ) {
                		LogUtil.info(TAG, "@parseResponseXML : office address [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setOfficeAddr(text);
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	} else if ( stag.equals("officeName") ) {
                		LogUtil.info(TAG, "@parseResponseXML : office name [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setOfficeName(text);
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	} else if ( stag.equals("officeDept") ) {
                		LogUtil.info(TAG, "@parseResponseXML : office department [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setOfficeDept(text);
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	} 
                	 else if ( ( stag.equals("reason") ) ) {
	                		if ( text.equals("UNKNOWN_FUNCTION_CODE") ) {
	                			LogUtil.error(TAG, "@parseResponseXML : UCP_ERROR_UNKNOWN_FUNCTION_CODE");
	                		} else if ( text.equals("WRONG_MEMBER_LIST") ) {
	                			LogUtil.error(TAG, "@parseResponseXML : UCP_ERROR_WRONG_MEMBER_LIST");
	                		} else if ( text.equals("ABORT2GET_DB") ) {
	                			LogUtil.error(TAG, "@parseResponseXML : UCP_ERROR_ABORT2GET_DB");
	                		} else if ( text.equals("ABORT2GET_PHOTO") ) {
	                			LogUtil.error(TAG, "@parseResponseXML : UCP_ERROR_ABORT2GET_PHOTO");
	                		} else if ( text.equals("ABORT2GET_PICTURE_ID") ) {
	                			LogUtil.error(TAG, "@parseResponseXML : UCP_ERROR_ABORT2GET_PICTURE_ID");
	                		} else {
	                			LogUtil.error(TAG, "@parseResponseXML : error [" + text +  "]");
	                		}
	                		return true;
                     	 
                 	}else if ( stag.equals("type") ) {
                		LogUtil.info(TAG, "@parseResponseXML : type [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setType(text);
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	} else if ( stag.equals("spdnum") ) {
                		LogUtil.info(TAG, "@parseResponseXML : spdnum [" + text + "]");
                		if ( ( text != null ) && ( text.length() != 0 ) ) {
                			if (this.currentMember != null) {
                				this.currentMember.setSpdnum(text);
                			} else {
                				LogUtil.error(TAG, "@parseResponseXML : dopm is null");
                			} //@end of if
                		}
                	}
                	}
                    break;
            }
            // next() moves to the following event. The loop ends at END_DOCUMENT, or earlier
            // through the return statements above.
            eventType = xmlParser.next();
        }
        
        // Reaching the end of the document counts as success, even when no record was found.
        return true;
	} //@end of parseResponseXML
	
	// ********************************************************************************	
	// Start thread
	// ********************************************************************************	
	public void startThread(String[] params) {
		// save given parameters
		this.startParams = params;
		
		// Null or empty params only log an error, and the worker is not started. Thread.start may
		// run only once per Thread, so a second successful call on the same instance throws an
		// IllegalThreadStateException.
		if (this.startParams == null) {
			LogUtil.error(TAG, "@startThread : param is null");
		} else if (this.startParams.length == 0) {
			LogUtil.error(TAG, "@startThread : param is empty");
		} else {
			// Every parameter is logged before the worker starts.
			for (int i = 0; i < this.startParams.length; i++) {
				LogUtil.debug(TAG, "@startThread : param [" + i + "] is [" + this.startParams[i] + "]");
			}
			// start process
			this.WebTaskWorker.start();
		}
	}
	
} // @end of class WebTaskUCPBXThread
