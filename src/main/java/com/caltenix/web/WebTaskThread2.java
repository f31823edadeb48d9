/*
 * Fetches presence lists, user search results and member pictures from a PBX with one XML POST per
 * instance, then stores them and notifies screens. startThread hands a parameter array to the
 * worker in thread, whose sendRequest fills requestParams, sends the body built by writeRequestXml
 * through processHttpPost and lets parseResponseXml fill the shared member and picture fields. The
 * worker posts success or failure to handler on the main looper, which writes the member database
 * or picture cache and sends update messages to many activity and fragment handlers. The
 * constructor adds the instance to the manager's listeners and handleMessage removes it after its
 * single message.
 */
package com.caltenix.web;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Xml;

import com.caltenix.activity.AddMemberSearchResultActivity;
import com.caltenix.activity.AdvancedSearchResultActivity;
import com.caltenix.activity.CallStatusActivity;
import com.caltenix.activity.CallStatusActivity.CallEvent;
import com.caltenix.activity.ConferenceAdvancedSearchResultActivity;
import com.caltenix.activity.ConferenceDestinationActivity;
import com.caltenix.activity.DetailInfoActivity;
import com.caltenix.activity.IMAddMemberActivity;
import com.caltenix.activity.IMPresenceSettingActivity;
import com.caltenix.activity.LeaveNoteActivity;
import com.caltenix.activity.LogsFeatureActivity;
import com.caltenix.activity.MyFeatureActivity;
import com.caltenix.activity.MyInfoActivity;
import com.caltenix.activity.PresenceFeatureActivity;
import com.caltenix.activity.SharedFeatureActivity;
import com.caltenix.activity.TransferAdvancedSearchResultActivity;
import com.caltenix.activity.TransferDestinationActivity;
import com.caltenix.activity.fragment.IMRoomFragment;
import com.caltenix.activity.fragment.PresenceFragment;
import com.caltenix.connection.AppConnectionManager;
import com.caltenix.connection.AppConnectionManager.ConnectionState;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.network.NetworkManager;
import com.caltenix.platform.CacheManager;
import com.caltenix.service.PhoneService;
import com.caltenix.uc.pbx.PictureData;
import com.caltenix.uc.pbx.UCPBXDataObjectPresenceMember;
import com.caltenix.uc.pbx.UcPbxManager;
import com.caltenix.util.CharsetUtil;

import account.CommonPrefs;
import account2.VersionConfig;
import account2.VersionConfig.ClientType;
import callcontrol.PhoneStatus;
import presence.PresenceConstants;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Each instance carries out a single request. Its fields are written by the worker while sending
 * and parsing, then read on the main thread by handleMessage, and by the database threads it
 * starts, once the worker has posted its result. Because the worker thread can be started only
 * once, and sendRequest clears only the collections that belong to the requested function, each
 * new request needs a new instance.
 */
public class WebTaskThread2 {
    private static final String logTag = "WebTaskUCPBXThread";

    /**
     * The only two codes run posts to handler, chosen from the boolean sendRequest returns;
     * handleMessage passes any other code to the default Handler handling but still removes the
     * instance from the listeners afterwards.
     */
    private final static int MSG_FAILURE = 0;
    private final static int MSG_SUCCESS = 1;

    /**
     * Manager whose listeners collection holds this instance from construction until handleMessage
     * has run; when the manager or its listeners collection is null, both the add in the
     * constructor and the remove in handleMessage are skipped.
     */
    private volatile UcPbxManager pbxManager;

    /**
     * Used for preference reads, the user and representative keys, the database adapter and the
     * picture cache; it is held for the whole life of the instance, including the background
     * threads that handleMessage starts.
     */
    private volatile Context context;
    /**
     * Host and port are joined by sendRequest into the request URL as scheme, host, a colon and
     * port with no path, so the server must accept every function call at its root.
     */
    private volatile String pbxIp;
    private volatile String pbxPort;
    /**
     * Read once in the constructor from PhoneStatus, so a change of the TLS option after
     * construction only affects instances created later; true selects the https scheme and an
     * HttpsURLConnection, false plain http and HttpURLConnection.
     */
    private volatile boolean useTls;

    /**
     * Shared adapter from SqliteDbAdapter.getInstance; createPresenceMembersDB and
     * createSharedMembersDB call it from threads started by handleMessage, not from the worker or
     * the main thread.
     */
    private SqliteDbAdapter memberDatabase;

    /**
     * Filled in response order by parseResponseXml each time a userindex element of a
     * get_AllPresenceInfo_FromKey response closes, emptied by sendRequest just before that
     * request, and read through a copy by createPresenceMembersDB.
     */
    private ArrayList<UCPBXDataObjectPresenceMember> presenceMembers = new ArrayList<UCPBXDataObjectPresenceMember>();
    /**
     * Filled when a userindex element of a get_UserInfo_FromSearch response closes, emptied by
     * sendRequest before that request, and read by index by createSharedMembersDB, which stores at
     * most the first 100 entries.
     */
    private ArrayList<UCPBXDataObjectPresenceMember> searchMembers = new ArrayList<UCPBXDataObjectPresenceMember>();

    /**
     * Sorted set of the member keys seen in a get_AllPicture_From2Key response. Being a TreeSet of
     * strings it orders keys as text, so keys 9, 10 and 100 are cached in the order 10, 100, 9,
     * and a key repeated in the response is kept only once.
     */
    private TreeSet<String> pictureMemberKeys = new TreeSet<String>();
    /**
     * Picture per member key text, filled together with pictureMemberKeys; a second picture with
     * the same key replaces the first, so the last one in the response is the one handed to the
     * cache.
     */
    private HashMap<String, PictureData> pictureMap = new HashMap<String, PictureData>();

    /**
     * Written by the worker from params[0] and read on the main thread by handleMessage to pick
     * its success or failure branch; volatile so the main thread sees the value the worker wrote.
     */
    private volatile String functionName = null;

    /**
     * Both parser fields are replaced with fresh instances at the start of every parseResponseXml
     * call, so no parser state carries over from an earlier parse.
     */
    private volatile XmlPullParserFactory xmlPullParserFactory = null;
    private volatile XmlPullParser xmlParser = null;

    /**
     * Cleared and refilled by sendRequest for each request. parseResponseXml also reads its
     * ownerKey entry to set the member key of a single picture, so parsing must follow the request
     * that filled the map.
     */
    private volatile HashMap<String, String> requestParams = new HashMap<String, String>();

    /**
     * Record being filled while parsing; a new object is created at each userindex start of a
     * presence, user-info or search response, and that same object, not a copy, is appended to its
     * list when the element closes.
     */
    private volatile UCPBXDataObjectPresenceMember presenceMember = null;

    /**
     * Picture being filled while parsing: created at each userindex start of an all-pictures
     * response, or at the pictureId text of a single-picture response; handleMessage reads it
     * after a successful get_Picture_FromKey.
     */
    private volatile PictureData pictureObject = null;

    /**
     * Request arguments from startThread: index 0 is the function name, index 1 the owner key,
     * member key or search name, and for get_UserInfo_FromSearch index 2 is the search origin,
     * which is later parsed as a decimal integer.
     */
    private volatile String[] params;
    /**
     * Supplies the client type and the speed dial search flag that decide which extra fields a
     * search request carries.
     */
    private volatile VersionConfig userSettings = null;

    /**
     * Captures the PBX host and port and the TLS option, resolves the database adapter and
     * settings singletons, and registers the instance with the manager before any request can be
     * started.
     */
    public WebTaskThread2(UcPbxManager manager, Context context, String pbxIp, String pbxPort) {
        this.pbxManager = manager;
        this.context = context;
        this.pbxIp = pbxIp;
        this.pbxPort = pbxPort;
        this.useTls = PhoneStatus.getInstance().getUcPbxXmlTlsOption(context);
        this.memberDatabase = SqliteDbAdapter.getInstance(context);
        this.userSettings = VersionConfig.getInstance(context);

        // Registration pairs with the removal at the end of handleMessage, which only runs after
        // the worker has posted a result.
        if (pbxManager != null && pbxManager.listeners != null) {
            pbxManager.listeners.add(this);
        }
        LogUtil.debug(logTag, "@WebTaskUCPBXThread : add thread [" + this + "]");
    }

    /**
     * Sends the request XML as a POST body and returns the whole response text when the status is
     * 200; any other status or any exception yields null, which sendRequest treats as failure. The
     * TLS and plain branches run the same steps, differing only in the connection class and the
     * TLS preparation call.
     */
    private String processHttpPost(String postURL, String function, HashMap<String, String> reqParams) {
        String result = null;
        HttpURLConnection activeConnection = null;

        try {
            LogUtil.debug(logTag, "@processHTTPPost : postURL [" + postURL + "] mUseTls [" + useTls + "]");

            URL url = new URL(postURL);

            // useTls is the same field sendRequest used to choose the scheme of postURL, which
            // keeps the cast below valid, because openConnection returns an HttpsURLConnection
            // only for an https URL.
            if (useTls) {
                HttpsURLConnection urlConnection = null;
                // Called on every TLS request before the connection is opened, so whatever it
                // prepares is in place before the handshake.
                NetworkManager.prepareTlsConnection();
                urlConnection = (HttpsURLConnection) url.openConnection();
                activeConnection = urlConnection;

                // Connect and read timeouts of 10,000 ms each bound how long the worker can block,
                // caching is off, and the Connection close header asks the server to end the
                // connection after the response, so every request uses its own connection.
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("http.keepAlive", "false");
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);
                urlConnection.setRequestProperty("Connection", "close");

                // The body is built after the connection is configured but before the output
                // stream is opened; a serializer exception here lands in the catch below and the
                // method returns null.
                String request = writeRequestXml(function, reqParams);
                // the request carries the password when one is set, so it is not logged then
                LogUtil.debug(logTag, "@processHTTPPost : request ["
                        + (reqParams.get("password") != null ? "<hidden>" : request) + "]");

                // Opening the output stream already connects, so the later connect call has no
                // further effect; the body is written as UTF-8, the encoding writeRequestXml
                // declares.
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(request);
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();

                // Blocks until the status line arrives, bounded by the read timeout; a timeout
                // throws and ends up in the catch below with a null result.
                int responseCode = urlConnection.getResponseCode();

                // success is 200.
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    BufferedReader bufferedReader = null;
                    InputStreamReader isReader = null;
                    StringBuilder response = new StringBuilder();

                    // The body is read line by line with the platform default charset and each
                    // line gets a newline appended, so two lines separated by CRLF come back as
                    // both lines each ending in a single newline, and an empty body gives an empty
                    // string rather than null.
                    isReader = new InputStreamReader(urlConnection.getInputStream());
                    bufferedReader = new BufferedReader(isReader);

                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        response.append(line + "\n");
                    }
                    bufferedReader.close();
                    isReader.close();

                    result = response.toString();
                    LogUtil.debug(logTag, "@processHTTPPost : response [" + result + "]");

                    urlConnection.disconnect();
                }
                else {
                    // For example a 500 status is logged and result stays null; the error body is
                    // never read.
                    LogUtil.error(logTag, "@processHTTPPost : response is invalid=" + urlConnection.getResponseCode());
                    urlConnection.disconnect();
                }
            }
            else {
                // Same sequence as the TLS branch over a plain HttpURLConnection, without the TLS
                // preparation call.
                HttpURLConnection urlConnection = null;

                urlConnection = (HttpURLConnection) url.openConnection();
                activeConnection = urlConnection;

                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("http.keepAlive", "false");
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);
                urlConnection.setRequestProperty("Connection", "close");

                String request = writeRequestXml(function, reqParams);
                // the request carries the password when one is set, so it is not logged then
                LogUtil.debug(logTag, "@processHTTPPost : request ["
                        + (reqParams.get("password") != null ? "<hidden>" : request) + "]");

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(request);
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();

                int responseCode = urlConnection.getResponseCode();

                // success is 200.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader bufferedReader = null;
                    InputStreamReader isReader = null;
                    StringBuilder response = new StringBuilder();

                    isReader = new InputStreamReader(urlConnection.getInputStream());
                    bufferedReader = new BufferedReader(isReader);

                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        response.append(line + "\n");
                    }
                    bufferedReader.close();
                    isReader.close();

                    result = response.toString();
                    LogUtil.debug(logTag, "@processHTTPPost : response [" + result + "]");

                    urlConnection.disconnect();
                }
                else {
                    LogUtil.error(logTag, "@processHTTPPost : response is invalid=" + urlConnection.getResponseCode());
                    urlConnection.disconnect();
                }
            }
        }
        catch (Exception e) {
            // Any failure, such as a malformed URL, a refused connection or a timeout, ends up
            // here; result is reset to null so the caller never receives a partial value.
            e.printStackTrace();
            LogUtil.error(logTag, "@processHTTPPost : " + e.getLocalizedMessage());
            result = null;
        }
        finally {
            // Runs for both branches and after failures, so the connection is released even when
            // an exception skipped the disconnect inside the branch.
            if (activeConnection != null) {
                activeConnection.disconnect();
            }
        }

        return result;
    }

    /**
     * Serializes the request as a function element whose code attribute is the function name, with
     * the parameters as child elements; for get_AllPresenceInfo_FromKey with owner key 1001 the
     * body is a function element with code get_AllPresenceInfo_FromKey holding one ownerKey
     * element whose text is 1001.
     */
    private String writeRequestXml(String function, HashMap<String, String> reqParams) throws IOException,
            IllegalArgumentException, IllegalStateException {
        LogUtil.debug(logTag, "@writeRequestXml : process function [" + function + "]");

        String result = null;

        XmlSerializer xmlSerializer = Xml.newSerializer();

        StringWriter stringWriter = new StringWriter();
        xmlSerializer.setOutput(stringWriter);
        // Declares UTF-8, the same charset processHttpPost uses to write the body, so the
        // declaration and the bytes agree.
        xmlSerializer.startDocument("UTF-8", false);
        xmlSerializer.startTag("", "function");

        // A function name matching none of these branches produces a function element with no code
        // attribute and no children. get_AllPresenceInfo_FromKey, get_AllPicture_From2Key and
        // get_Picture_FromKey all send a single ownerKey child and differ only in the code
        // attribute.
        if (function.equals("get_AllPresenceInfo_FromKey")) {
            xmlSerializer.attribute("", "code", "get_AllPresenceInfo_FromKey");
            xmlSerializer.startTag("", "ownerKey");
            xmlSerializer.text(reqParams.get("ownerKey"));
            xmlSerializer.endTag("", "ownerKey");
        }
        else if (function.equals("get_UserInfo_From2Key")) {
            xmlSerializer.attribute("", "code", "get_UserInfo_From2Key");
            xmlSerializer.startTag("", "memberKey");
            xmlSerializer.text(reqParams.get("memberKey"));
            xmlSerializer.endTag("", "memberKey");
        }
        else if (function.equals("get_UserInfo_FromSearch")) {
            xmlSerializer.attribute("", "code", "get_UserInfo_FromSearch");

            // Children are written in the fixed order type, name, id, password, each only when its
            // entry is set, so the unordered HashMap never affects the body; a search from a
            // client without the speed dial feature sends only the name.
            if (reqParams.get("type") != null) {
                xmlSerializer.startTag("", "type");
                xmlSerializer.text(reqParams.get("type"));
                LogUtil.debug(logTag, "type : " + reqParams.get("type"));
                xmlSerializer.endTag("", "type");
            }

            if (reqParams.get("name") != null) {
                xmlSerializer.startTag("", "name");
                // Name, id and password go into CDATA sections, so characters such as ampersands
                // and angle brackets in user input reach the server as typed instead of being
                // escaped as entities.
                xmlSerializer.cdsect(reqParams.get("name"));
                xmlSerializer.endTag("", "name");
            }

            if (reqParams.get("id") != null) {
                xmlSerializer.startTag("", "id");
                xmlSerializer.cdsect(reqParams.get("id"));
                xmlSerializer.endTag("", "id");
            }

            if (reqParams.get("password") != null) {
                xmlSerializer.startTag("", "password");
                xmlSerializer.cdsect(reqParams.get("password"));
                xmlSerializer.endTag("", "password");
            }
        }
        else if (function.equals("get_AllPicture_From2Key")) {
            xmlSerializer.attribute("", "code", "get_AllPicture_From2Key");
            xmlSerializer.startTag("", "ownerKey");
            xmlSerializer.text(reqParams.get("ownerKey"));
            xmlSerializer.endTag("", "ownerKey");
        }
        else if (function.equals("get_Picture_FromKey")) {
            xmlSerializer.attribute("", "code", "get_Picture_FromKey");
            xmlSerializer.startTag("", "ownerKey");
            xmlSerializer.text(reqParams.get("ownerKey"));
            xmlSerializer.endTag("", "ownerKey");
        }

        xmlSerializer.endTag("", "function");
        xmlSerializer.endDocument();

        // The document is taken from the StringWriter only after endDocument, which closes any
        // open tags and flushes the serializer into the writer.
        result = stringWriter.toString();
        // the request carries the password when one is set, so it is not logged then
        LogUtil.debugMessage(logTag, "@writeRequestXml : xml result ["
                + (reqParams.get("password") != null ? "<hidden>" : result) + "]");

        return result;
    }

    /**
     * Called by createPresenceMembersDB before a new presence list is stored: when the database
     * reports a count above zero, deleteAllPresenceMembers is called. The downloadSize argument is
     * only logged, so the deletion also happens when the download holds no members.
     */
    private void checkDeletePresenceMembers(int downloadSize) {
        LogUtil.debug(logTag, "@checkDeleteCurrentPresenceMember : downloadSize=" + downloadSize);

        boolean isDelAllPreMem = false;
        int currentSize = memberDatabase.fetchAllPresenceMembersCount(true);
        LogUtil.debug(logTag, "@checkDeleteCurrentPresenceMember : currentSize=" + currentSize);

        if (currentSize > 0) {
            isDelAllPreMem = memberDatabase.deleteAllPresenceMembers();
            LogUtil.debug(logTag, "@checkDeleteCurrentPresenceMember : isDelAllPreMem [" + isDelAllPreMem);
        }
    }

    /**
     * create to cache for PictureData
     */
    private void createPictureCache(PictureData dataObject) {
        // Hands one photo to CacheManager.convertStringToPicture under a file name made of the
        // member key as eight upper-case hex digits. Without multi-login support the member key
        // alone names the file; with it, a picture for the standard representative key is handed
        // over twice, under the logged-in user's key and under the representative key. The member
        // key text must be decimal, otherwise Integer.valueOf throws into handleMessage.
        String pictureFileName = null;

        if (dataObject != null) {
            String base64Photo = dataObject.getPhoto();
            int memberKey = Integer.valueOf(dataObject.getMemberKey());

            // For member key 1001 the file name is 000003E9.
            if (VersionConfig.getInstance(this.context).isPbxMultiLoginSupport() == false) {
                pictureFileName = String.format("%08X", memberKey);
                CacheManager.convertStringToPicture(this.context, base64Photo, pictureFileName);
                LogUtil.debugMessage(logTag, "@createPictureCache : picture file name [" + pictureFileName
                        + "]");
            }
            else {
                // With multi-login, a picture for the representative key is also stored as the
                // user's own picture: with user key 1001 and representative key 2000 the same
                // photo goes to both 000003E9 and 000007D0.
                if (memberKey == CommonPrefs.getStdRepresentativeKey(this.context)) {
                    LogUtil.debugMessage(logTag,
                            "@createPictureCache : member key is standard representative key [" + memberKey + "]");
                    pictureFileName = String.format("%08X", CommonPrefs.getUserKey(this.context));
                    CacheManager.convertStringToPicture(this.context, base64Photo, pictureFileName);
                    LogUtil.debugMessage(logTag, "@createPictureCache : picture file name [" + pictureFileName
                            + "]");

                    if (VersionConfig.getInstance(this.context).isPbxMultiLoginSupport() == false) {
                        return;
                    }

                    pictureFileName = String.format("%08X", memberKey);
                    CacheManager.convertStringToPicture(this.context, base64Photo, pictureFileName);
                    LogUtil.debugMessage(logTag,
                            "@createPictureCache : picture file name for representative [" + pictureFileName + "]");
                }
                else {
                    // Any other member gets one file under its own key, named the same way as in
                    // the single-login case.
                    pictureFileName = String.format("%08X", memberKey);
                    CacheManager.convertStringToPicture(this.context, base64Photo, pictureFileName);
                    LogUtil.debugMessage(logTag, "@createPictureCache : picture file name [" + pictureFileName
                            + "]");
                }
            }
        }
        else {
            LogUtil.error(logTag, "@createPictureCache : DataObjectPicture is null");
        }
    }

    /**
     * create to cache for member's Picture
     */
    private void createPictureCacheForMembers() {
        // Hands every picture collected from a get_AllPicture_From2Key response to the cache, one
        // file per member key, and runs on the main thread because handleMessage calls it
        // directly. Both the key set and the picture map must be non-empty, otherwise nothing is
        // cached and only an error is logged.
        LogUtil.debug(logTag, "@createPictureCacheForMembers : process");

        String dataObjectKey = null;
        PictureData dataObject = null;
        String encodedPhoto = null;
        String pictureCachedFileName = null;

        if (pictureMemberKeys == null || pictureMemberKeys.size() == 0) {
            LogUtil.error(logTag, "@createPictureCacheForMembers : member key set is null or empty");
            return;
        }

        if (pictureMap == null || pictureMap.size() == 0) {
            LogUtil.error(logTag, "@createPictureCacheForMembers : PictureMap is null");
            return;
        }

        // Iterates over a copy of the key set, so the loop works on the keys as they stood when
        // caching began.
        TreeSet<String> clonedKeys = (TreeSet<String>) pictureMemberKeys.clone();
        Iterator<String> iter = clonedKeys.iterator();

        while (iter.hasNext()) {
            dataObjectKey = iter.next();

            // Checked before each picture, so once PhoneService reports ConnectionState.INIT the
            // remaining pictures are skipped, while those already handed over stay cached.
            if (PhoneService.getPhoneStatus().equals(ConnectionState.INIT)) {
                LogUtil.error(logTag, "@createPictureCacheForMembers : service INIT");
                break;
            }

            dataObject = pictureMap.get(dataObjectKey);
            if (dataObject != null) {
                encodedPhoto = dataObject.getPhoto();
                // Same naming as createPictureCache: member key 255 gives file name 000000FF. The
                // map key and the member key on the PictureData are the same text, because
                // parseResponseXml files each picture under its own member key.
                pictureCachedFileName = String.format("%08X", Integer
                        .valueOf(Integer.valueOf(dataObject.getMemberKey())));
                CacheManager.convertStringToPicture(this.context, encodedPhoto, pictureCachedFileName);
                LogUtil.debugMessage(logTag, "@createPictureCacheForMembers : member picture file name ["
                        + pictureCachedFileName + "]");
            }
            else {
                LogUtil.error(logTag, "@createPictureCacheForMembers : DataObjectPicture is null");
            }
        }
    }

    /**
     * create Member Database for DOP_PRE_MEM
     */
    private void createPresenceMembersDB() {
        // Rebuilds the stored presence list from presenceMembers on a background thread started by
        // handleMessage. Existing entries are deleted first, then at most the configured limit of
        // members is written in response order; the logged-in user only updates their own status,
        // and every other member is updated in place when a row with its key already exists, or
        // inserted otherwise.
        LogUtil.debug(logTag, "@createPresenceMembersDB : process");

        UCPBXDataObjectPresenceMember dop = null;

        ContentValues initialValues = null;

        int memberKey = 0;
        String userID = null;
        String name = null;
        int imStatus = 0;
        int phoneStatus = 0;
        int videoStatus = 0;
        String desktopPhone = null;
        String cellPhone = null;
        String officePhone = null;
        String homePhone = null;
        String email = null;
        String officeAddr = null;
        String officeDept = null;
        String officeFax = null;
        String officeName = null;
        String todayUserMessage = null;
        int loggedInUserMemberKey = 0;
        int pictureIndex = 0;

        // Works on a shallow copy of the list; the member objects themselves are the same ones
        // held by presenceMembers.
        ArrayList<UCPBXDataObjectPresenceMember> clonePreMemList = (ArrayList<UCPBXDataObjectPresenceMember>) presenceMembers.clone();
        if (clonePreMemList != null) {
            // Deletion comes before both the limit and the empty check, so a successful download
            // with no members still clears the stored list.
            checkDeletePresenceMembers(clonePreMemList.size());
        }

        int downloaded = clonePreMemList.size();
        // Limit from the default shared preferences, 100 when unset: a download of 150 members
        // stores only the first 100 in response order, while a download of 60 stores all of them.
        int limitValue = PreferenceManager.getDefaultSharedPreferences(this.context).getInt(
                "limit_presence_entry_count_pref", 100);

        if (downloaded > limitValue) {
            downloaded = limitValue;
            LogUtil.error(logTag, "@createPresenceMembersDB : web presence member number is over!"
                    + " -> cut oam value [" + limitValue + "]");
        }
        else {
            LogUtil.debug(logTag, "@createPresenceMembersDB : web presence member number [" + downloaded
                    + "] oam limit presence member list value [" + limitValue + "]");
        }

        if (clonePreMemList.size() == 0) {
            LogUtil.error(logTag, "@createPresenceMembersDB : PreMemList is null");
            return;
        }

        // Bounded by downloaded, which the limit may have lowered below the list size.
        for (int i = 0; i < downloaded; i++) {
            dop = clonePreMemList.get(i);

            // Stops as soon as PhoneService reports ConnectionState.INIT; members written before
            // that stay in the database.
            if (PhoneService.getPhoneStatus().equals(ConnectionState.INIT)) {
                LogUtil.error(logTag, "@createPresenceMembersDB : service INIT");
                break;
            }

            initialValues = new ContentValues();

            memberKey = dop.getMemberKey();
            userID = dop.getUserId();
            name = dop.getName();
            imStatus = dop.getImStatus();
            phoneStatus = dop.getPhoneStatus();
            videoStatus = dop.getVideoStatus();
            desktopPhone = dop.getDesktopPhone();
            cellPhone = dop.getCellularPhone();
            officePhone = dop.getOfficeTelephone();
            homePhone = dop.getHomeTelephone();
            email = dop.getEmailAddress();
            officeAddr = dop.getOfficeAddr();
            officeDept = dop.getOfficeDept();
            officeFax = dop.getOfficeFax();
            officeName = dop.getOfficeName();
            todayUserMessage = dop.getTodayUserMsg();
            // Read on every pass, so each entry is compared with the logged-in user key as it is
            // at that moment.
            loggedInUserMemberKey = CommonPrefs.getUserKey(this.context);
            pictureIndex = dop.getPictureIndex();

            // The logged-in user is never inserted or updated as a list row; only their three
            // statuses are passed to updateLoginUserStatus.
            if (memberKey == loggedInUserMemberKey) {
                // The update happens only when each status is at least the ordinal of the named
                // constant; if any of the three is lower, the user's stored statuses are left
                // unchanged.
                if ((imStatus >= PresenceConstants.ImStatus.OFFLINE.ordinal())
                        && (phoneStatus >= PresenceConstants.PhoneStatus.OUTOFSRV.ordinal())
                        && (videoStatus >= PresenceConstants.ContactAvailability.OFFLINE.ordinal())) {
                    memberDatabase.updateLoginUserStatus(memberKey, imStatus, phoneStatus, videoStatus);
                }
            }
            else {
                // memberKey
                initialValues.put("member_key", memberKey);
                // userID
                initialValues.put("user_id", userID);
                // name
                initialValues.put("first_name", name);
                // imStatus
                initialValues.put("im_status", imStatus);
                // phoneStatus
                initialValues.put("phone_status", phoneStatus);
                // videoStatus
                initialValues.put("video_status", videoStatus);
                // desktopPhone1
                initialValues.put("desktop_phone1", desktopPhone);
                // desktopPhone1_dgt
                initialValues.put("desktop_phone1_dgt", CharsetUtil
                        .filterDigits(desktopPhone));
                // cellPhone
                initialValues.put("cellular_phone", cellPhone);
                // cellPhone_dgt
                initialValues.put("cellular_phone_dgt", CharsetUtil
                        .filterDigits(cellPhone));
                // officePhone
                initialValues.put("office_telephone", officePhone);
                // officePhone_dgt
                initialValues.put("office_telephone_dgt", CharsetUtil
                        .filterDigits(officePhone));
                // homePhone
                initialValues.put("home_telephone", homePhone);
                // homePhone_dgt
                initialValues.put("home_telephone_dgt", CharsetUtil
                        .filterDigits(homePhone));
                // email
                initialValues.put("email_address1", email);
                // office_address
                initialValues.put("office_address", officeAddr);
                // office_department
                initialValues.put("office_department", officeDept);
                // office_fax
                initialValues.put("office_fax", officeFax);
                // office_name
                initialValues.put("office_name", officeName);
                // today_user_message
                initialValues.put("today_user_message", todayUserMessage);
                // picture_index
                initialValues.put("picture_index", pictureIndex);
                // name_unicode_first_consonant
                if (!TextUtils.isEmpty(name)) {
                    // The values built above hold every displayed field plus a digits-only copy of
                    // each phone number from CharsetUtil.filterDigits; the first consonant column
                    // is filled only for a non-empty name, so with an empty or null name it is
                    // left out of the values entirely.
                    initialValues.put("name_unicode_first_consonant", CharsetUtil.getFirstConsonants(name));
                }
                // group key
                initialValues.put("group_key", 0);

                // Each member gets its own cursor, closed after its update or insert; group_key is
                // stored as 0 for every member written by this method.
                Cursor queryCursor = null;
                boolean queryValue = false;
                long insertRowId = -1;

                // Looks up an existing row by member key with queryValue false; a row count above
                // zero selects the update path, zero selects insert, and a null cursor skips the
                // member with an error log.
                queryCursor = memberDatabase.queryPresenceMember(memberKey, queryValue);
                if (queryCursor != null) {
                    if (queryCursor.getCount() > 0) {
                        String[] args = { Integer.toString(memberKey) };
                        String whereClause = "member_key = ?";

                        // Unless both the PBX login and the UCP standard login are active, the
                        // three statuses from the server are replaced by the OFFLINE, OUTOFSRV and
                        // OFFLINE ordinals before writing, so members are stored with those values
                        // whenever either login is missing.
                        if (!(AppConnectionManager.isPbxLoggedIn(this.context) && AppConnectionManager
                                .isUcpStdLoggedIn(this.context))) {
                            initialValues.put("im_status", PresenceConstants.ImStatus.OFFLINE
                                    .ordinal());
                            initialValues.put("phone_status",
                                    PresenceConstants.PhoneStatus.OUTOFSRV.ordinal());
                            initialValues.put("video_status",
                                    PresenceConstants.ContactAvailability.OFFLINE.ordinal());
                        }

                        // Updates the rows whose member_key equals the key, which is passed as a
                        // bound argument rather than written into the where clause.
                        memberDatabase.updatePresenceMember(initialValues, whereClause, args);

                        LogUtil.debugMessage(logTag,
                                "@createPresenceMembersDB : update already existing member name=" + name);
                    }
                    else {
                        if (!(AppConnectionManager.isPbxLoggedIn(this.context) && AppConnectionManager
                                .isUcpStdLoggedIn(this.context))) {
                            initialValues.put("im_status", PresenceConstants.ImStatus.OFFLINE
                                    .ordinal());
                            initialValues.put("phone_status",
                                    PresenceConstants.PhoneStatus.OUTOFSRV.ordinal());
                            initialValues.put("video_status",
                                    PresenceConstants.ContactAvailability.OFFLINE.ordinal());
                        }

                        // Insert path, used when no row has the key; the same login-dependent
                        // status override is applied first, and the returned row id is only
                        // logged.
                        insertRowId = memberDatabase.insertPresenceMember(initialValues);

                        LogUtil
                                .debugMessage(logTag,
                                        "@createPresenceMembersDB : member insert row ID result ? ["
                                                + insertRowId + "] name=" + name);
                    }
                    // Closed on both the update and the insert path, once the write for this
                    // member is done.
                    queryCursor.close();
                }
                else {
                    LogUtil.error(logTag, "@createPresenceMembersDB : cursor is null");
                }
            }
        }
    }

    /**
     * create Member Database for DOP_SRH_MEM
     */
    private void createSharedMembersDB(String searchFrom) {
        // Stores search results from searchMembers on a background thread started by
        // handleMessage, inserting one row per member with a search_from value parsed from
        // searchFrom. At most 100 members are stored; no existence check or deletion is done here
        // before inserting, and the login-dependent status override used for presence rows is not
        // applied.
        LogUtil.debug(logTag, "@createSharedMembersDB : process searchFrom = " + searchFrom);

        if (searchMembers == null) {
            LogUtil.error(logTag, "@createSharedMembersDB : SearchMemList is null");
            return;
        }

        int numOfSearchMembers = searchMembers.size();
        LogUtil.debug(logTag, "@createSharedMembersDB : SearchMemList size [" + numOfSearchMembers + "]");

        if (numOfSearchMembers == 0) {
            LogUtil.error(logTag, "@createSharedMembersDB : SearchMemList is empty");
            return;
        }

        // The cap is a fixed 100, independent of the preference used for presence lists: 150
        // results store the first 100, 40 results store all 40.
        if (numOfSearchMembers <= 0 || numOfSearchMembers > 100) {
            LogUtil.warn(logTag, "@createSharedMembersDB : SearchMemList is truncated");
            numOfSearchMembers = 100;
        }

        UCPBXDataObjectPresenceMember dopm = null;

        ContentValues initialValues = null;

        int memberKey = 0;
        String userID = null;
        String name = null;
        int imStatus = 0;
        int phoneStatus = 0;
        int videoStatus = 0;
        String desktopPhone = null;
        String cellPhone = null;
        String officePhone = null;
        String homePhone = null;
        String email = null;
        String officeAddr = null;
        String officeDept = null;
        String officeFax = null;
        String officeName = null;
        String type = null;
        String spdnum = null;
        int pictureIndex = 0;

        // The INIT check comes before each entry is read, so a reset stops the loop without
        // touching the remaining entries.
        for (int i = 0; i < numOfSearchMembers; i++) {
            if (PhoneService.getPhoneStatus().equals(ConnectionState.INIT)) {
                LogUtil.error(logTag, "@createSharedMembersDB : service INIT");
                break;
            }

            dopm = searchMembers.get(i);

            // A null entry is skipped with an error log; since the loop runs over index positions,
            // it still counts toward the cap of 100.
            if (dopm != null) {
                initialValues = new ContentValues();

                // memberKey
                memberKey = dopm.getMemberKey();
                // userID
                userID = dopm.getUserId();
                // name
                name = dopm.getName();
                // imStatus
                imStatus = dopm.getImStatus();
                // phoneStatus
                phoneStatus = dopm.getPhoneStatus();
                // videoStatus
                videoStatus = dopm.getVideoStatus();
                // desktopPhone
                desktopPhone = dopm.getDesktopPhone();
                // cellPhone
                cellPhone = dopm.getCellularPhone();
                // officePhone
                officePhone = dopm.getOfficeTelephone();
                // homePhone
                homePhone = dopm.getHomeTelephone();
                // email
                email = dopm.getEmailAddress();
                // officeAddr
                officeAddr = dopm.getOfficeAddr();
                // officeDept
                officeDept = dopm.getOfficeDept();
                // officeFax
                officeFax = dopm.getOfficeFax();
                // officeName
                officeName = dopm.getOfficeName();
                // type
                type = dopm.getType();
                // spdnum
                spdnum = dopm.getSpdnum();
                // pictureIndex
                pictureIndex = dopm.getPictureIndex();

                LogUtil.debug(logTag, "@createSharedMembersDB : picture_index = " + pictureIndex);

                // Shared rows keep the key in user_key rather than member_key and add type and
                // spdnum, but carry no group key, today message or first consonant column.
                initialValues.put("user_key", memberKey);
                initialValues.put("user_id", userID);
                initialValues.put("first_name", name);
                initialValues.put("im_status", imStatus);
                initialValues.put("phone_status", phoneStatus);
                initialValues.put("video_status", videoStatus);
                initialValues.put("desktop_phone1", desktopPhone);
                initialValues.put("cellular_phone", cellPhone);
                initialValues.put("office_telephone", officePhone);
                initialValues.put("home_telephone", homePhone);
                initialValues.put("email_address1", email);
                initialValues.put("office_address", officeAddr);
                initialValues.put("office_department", officeDept);
                initialValues.put("office_fax", officeFax);
                initialValues.put("office_name", officeName);
                initialValues.put("type", type);
                initialValues.put("spdnum", spdnum);
                initialValues.put("desktop_phone1_dgt", CharsetUtil
                        .filterDigits(desktopPhone));
                initialValues.put("cellular_phone_dgt", CharsetUtil.filterDigits(cellPhone));
                initialValues.put("office_telephone_dgt", CharsetUtil
                        .filterDigits(officePhone));
                initialValues.put("home_telephone_dgt", CharsetUtil.filterDigits(homePhone));
                // searchFrom must be decimal text, for example 2 stores 2; other text makes
                // Integer.valueOf throw, which ends this background thread before the search
                // result screens are notified.
                initialValues.put("search_from", Integer.valueOf(searchFrom));
                initialValues.put("picture_index", pictureIndex);

                LogUtil.debug(logTag, "@createSharedMembersDB : member_key [" + memberKey + "]");
                LogUtil.debug(logTag, "@createSharedMembersDB : user_id [" + userID + "]");
                LogUtil.debug(logTag, "@createSharedMembersDB : name [" + name + "]");
                LogUtil.debug(logTag, "@createSharedMembersDB : im_status [" + imStatus + "]");
                LogUtil.debug(logTag, "@createSharedMembersDB : phone_status [" + phoneStatus + "]");
                LogUtil.debug(logTag, "@createSharedMembersDB : video_status [" + videoStatus + "]");
                LogUtil.debug(logTag, "@createSharedMembersDB : desktop_phone [" + desktopPhone + "]");
                LogUtil.debug(logTag, "@createSharedMembersDB : cell_phone [" + cellPhone + "]");
                LogUtil.debug(logTag, "@createSharedMembersDB : office_phone [" + officePhone + "]");
                LogUtil.debug(logTag, "@createSharedMembersDB : home_phone [" + homePhone + "]");
                LogUtil.debug(logTag, "@createSharedMembersDB : email [" + email + "]");
                LogUtil.debug(logTag, "@createSharedMembersDB : office_addr [" + officeAddr + "]");
                LogUtil.debug(logTag, "@createSharedMembersDB : office_dept [" + officeDept + "]");
                LogUtil.debug(logTag, "@createSharedMembersDB : office_fax [" + officeFax + "]");
                LogUtil.debug(logTag, "@createSharedMembersDB : office_name [" + officeName + "]");
                LogUtil.debug(logTag, "@createSharedMembersDB : type [" + type + "]");
                LogUtil.debug(logTag, "@createSharedMembersDB : spdnum [" + spdnum + "]");
                LogUtil.debug(logTag, "@createSharedMembersDB : picture_index [" + pictureIndex + "]");

                // Each entry is inserted on its own pass; the returned row id is only logged.
                long insertRowId = memberDatabase.insertSharedMember(initialValues);

                LogUtil.debugMessage(logTag, "@createSharedMembersDB : member insert row ID result ? ["
                        + insertRowId + "]");

            } // end of if
            else {
                LogUtil.error(logTag, "@createSharedMembersDB : dopm is null");
            }
        } // end of for
    }

    /**
     * interrupt Thread
     */
    public void interruptThread() {
        // Sets the interrupt flag of the worker thread started by startThread; the database
        // threads started from handleMessage are separate threads and are not affected.
        LogUtil.debug(logTag, "@interruptThread : process");
        thread.interrupt();
    }

    /**
     * Parse response xml file
     * 
     * @param function
     * @param response
     * @throws XmlPullParserException
     * @throws IOException
     */
    public boolean parseResponseXml(String function, String response) throws XmlPullParserException,
            IOException {
        // Walks the response events once, keeping the most recent start tag name in stag and
        // routing each text event by the response function code and that tag. It returns false as
        // soon as the function code mismatches or a reason element's text arrives, and true when
        // the document ends; records collected before a false return stay in the shared lists. A
        // malformed document throws XmlPullParserException, and a non-numeric status or picture id
        // makes Integer.valueOf throw NumberFormatException, which sendRequest's outer catch turns
        // into failure.
        LogUtil.info(logTag, "@parseResponseXML : client request function [" + function + "]");
        LogUtil.info(logTag, "@parseResponseXML : response [" + response + "]");

        String stag = "";
        String etag = "";
        String text = "";
        String keyPresence = "";
        String keyPicture = "";
        String responseFunction = "";
        // For get_Picture_FromKey the function element must carry the code
        // get_Picture_FromKey_Response.
        String rootElement = function + "_Response";

        // Namespace aware, so getName returns local names and the string comparisons below match
        // elements regardless of any prefix.
        xmlPullParserFactory = XmlPullParserFactory.newInstance();
        xmlPullParserFactory.setNamespaceAware(true);

        xmlParser = xmlPullParserFactory.newPullParser();
        // The response string is encoded to UTF-8 bytes and the parser is told the same charset,
        // so the bytes and the declared input encoding agree.
        InputStream xml = new ByteArrayInputStream(response.getBytes("UTF-8"));
        xmlParser.setInput(xml, "UTF-8");

        int eventType = xmlParser.getEventType();

        // Text is matched against the last start tag seen even after that element has closed, so
        // whitespace between elements arrives attributed to the previous tag; the non-empty checks
        // below keep such whitespace from overwriting fields or reaching Integer.valueOf.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    stag = xmlParser.getName();
                    LogUtil.debug(logTag, "stag = " + xmlParser.getName());
                    // responseFunction stays empty until the function element is met, so every
                    // text event before it, or in a document without one, matches no branch and is
                    // ignored.
                    if (stag.equals("function")) {
                        responseFunction = xmlParser.getAttributeValue(null, "code");
                        // A mismatch returns at once without touching the lists; after a match,
                        // the response's own code, not the requested name, selects the text
                        // branches below.
                        if (!responseFunction.equals(rootElement)) {
                            LogUtil.error(logTag,
                                    "@parseResponseXML : function code mismatch!!! [" + responseFunction + "]");
                            return false;
                        }
                        else {
                            LogUtil.info(logTag, "@parseResponseXML : response function [" + responseFunction
                                    + "]");
                        }
                    }
                    else if (stag.equals("userindex")) {
                        // rows is only logged; a record is created per userindex element, so a
                        // response with three userindex elements yields three separate objects.
                        String userIndexRows = xmlParser.getAttributeValue(null, "rows");
                        LogUtil.info(logTag, "@parseResponseXML : ========== userindex rows [" + userIndexRows
                                + "] ==========");

                        // A get_Picture_FromKey_Response creates no object here; its PictureData
                        // is created at the pictureId text instead.
                        if (responseFunction.equals("get_AllPresenceInfo_FromKey_Response")) {
                            presenceMember = new UCPBXDataObjectPresenceMember();
                        }
                        else if (responseFunction.equals("get_UserInfo_From2Key_Response")) {
                            presenceMember = new UCPBXDataObjectPresenceMember();
                        }
                        else if (responseFunction.equals("get_UserInfo_FromSearch_Response")) {
                            presenceMember = new UCPBXDataObjectPresenceMember();
                        }
                        else if (responseFunction.equals("get_AllPicture_From2Key_Response")) {
                            pictureObject = new PictureData();
                        }
                    }
                    else if (stag.equals("reason")) {
                        LogUtil.error(logTag, "@parseResponseXML : error detected");
                    }
                    break;
                // The text is trimmed before use, so a value padded with newlines or spaces still
                // passes the numeric and non-empty checks.
                case XmlPullParser.TEXT:
                    text = xmlParser.getText();
                    LogUtil.debug(logTag, "text = " + text);
                    if (text != null) {
                        text = text.trim();
                    }
                    LogUtil.debug(logTag, "trim text= " + text);
                    // Each response kind has its own chain of tag checks; the presence, user-info
                    // and search chains handle the shared field tags the same way.
                    if (responseFunction.equals("get_AllPresenceInfo_FromKey_Response")) {
                        // The owner key is compared with the logged-in user key only to log a
                        // match; a different owner key does not stop parsing.
                        if (stag.equals("ownerKey")) {
                            if (text.equals(String.valueOf(CommonPrefs.getUserKey(this.context)))) {
                                LogUtil.info(logTag, "@parseResponseXML : correct owner key [" + text + "]");
                            }
                        }
                        else if (stag.equals("memberKey")) {
                            LogUtil.info(logTag, "@parseResponseXML : member key [" + text + "]");
                            if (text != null) {
                                if (text.length() != 0 && CharsetUtil.isNumeric(text)) {
                                    if (presenceMember != null) {
                                        presenceMember.setMemberKey(Integer.valueOf(text));
                                    }
                                    else {
                                        LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                    }
                                }
                            }
                        }
                        else if (stag.equals("userId")) {
                            LogUtil.info(logTag, "@parseResponseXML : user id [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setUserId(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("name")) {
                            LogUtil.info(logTag, "@parseResponseXML : name [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setName(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("nickName")) {
                            LogUtil.info(logTag, "@parseResponseXML : nick name [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setNickName(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("IM_status")) {
                            // Status values are parsed as integers: text 2 stores 2, while text
                            // such as busy throws NumberFormatException and ends the whole parse.
                            LogUtil.info(logTag, "@parseResponseXML : IM status [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setImStatus(Integer.valueOf(text));
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("phone_status")) {
                            LogUtil.info(logTag, "@parseResponseXML : phone status [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setPhoneStatus(Integer.valueOf(text));
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("video_status")) {
                            LogUtil.info(logTag, "@parseResponseXML : video status [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setVideoStatus(Integer.valueOf(text));
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("todayMsg")) {
                            LogUtil.info(logTag, "@parseResponseXML : today msg [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setTodayUserMsg(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("deskPhone")) {
                            LogUtil.info(logTag, "@parseResponseXML : desk phone [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setDesktopPhone(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("cellPhone")) {
                            LogUtil.info(logTag, "@parseResponseXML : cell phone [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setCellularPhone(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("homePhone")) {
                            LogUtil.info(logTag, "@parseResponseXML : home phone [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setHomeTelephone(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("officePhone")) {
                            LogUtil.info(logTag, "@parseResponseXML : office phone [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setOfficeTelephone(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("pictureId")) {
                            LogUtil.info(logTag, "@parseResponseXML : picture id [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setPictureIndex(Integer.valueOf(text));
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("email")) {
                            LogUtil.info(logTag, "@parseResponseXML : email [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setEmailAddress(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("officeFax")) {
                            LogUtil.info(logTag, "@parseResponseXML : office fax [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setOfficeFax(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("officeAddr")) {
                            LogUtil.info(logTag, "@parseResponseXML : office address [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setOfficeAddr(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("officeName")) {
                            LogUtil.info(logTag, "@parseResponseXML : office name [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setOfficeName(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("officeDept")) {
                            LogUtil.info(logTag, "@parseResponseXML : office department [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setOfficeDept(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("reason")) {
                            if (text.equals("UNKNOWN_FUNCTION_CODE")) {
                                LogUtil.error(logTag,
                                        "@parseResponseXML : UCP_ERROR_UNKNOWN_FUNCTION_CODE");
                            }
                            else if (text.equals("WRONG_MEMBER_LIST")) {
                                LogUtil.error(logTag, "@parseResponseXML : UCP_ERROR_WRONG_MEMBER_LIST");
                            }
                            else if (text.equals("ABORT2GET_DB")) {
                                LogUtil.error(logTag, "@parseResponseXML : UCP_ERROR_ABORT2GET_DB");
                            }
                            else if (text.equals("ABORT2GET_PHOTO")) {
                                LogUtil.error(logTag, "@parseResponseXML : UCP_ERROR_ABORT2GET_PHOTO");
                            }
                            else if (text.equals("ABORT2GET_PICTURE_ID")) {
                                LogUtil.error(logTag, "@parseResponseXML : UCP_ERROR_ABORT2GET_PICTURE_ID");
                            }
                            else {
                                LogUtil.error(logTag, "@parseResponseXML : error [" + text + "]");
                            }

                            return false;
                        }
                        else if (stag.equals("type")) {
                            LogUtil.info(logTag, "@parseResponseXML : type [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setType(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("spdnum")) {
                            LogUtil.info(logTag, "@parseResponseXML : spdnum [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setSpdnum(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                    }/* get_AllPresenceInfo_FromKey_Response end */
                    else if (responseFunction.equals("get_UserInfo_From2Key_Response")) {
                        if (stag.equals("memberKey")) {
                            LogUtil.info(logTag, "@parseResponseXML : member key [" + text + "]");
                            if (text != null) {
                                if (text.length() != 0 && CharsetUtil.isNumeric(text)) {
                                    if (presenceMember != null) {
                                        presenceMember.setMemberKey(Integer.valueOf(text));
                                    }
                                    else {
                                        LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                    }
                                }
                            }
                        }
                        else if (stag.equals("userId")) {
                            LogUtil.info(logTag, "@parseResponseXML : user id [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setUserId(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("name")) {
                            LogUtil.info(logTag, "@parseResponseXML : name [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setName(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("nickName")) {
                            LogUtil.info(logTag, "@parseResponseXML : nick name [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setNickName(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("IM_status")) {
                            LogUtil.info(logTag, "@parseResponseXML : IM status [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setImStatus(Integer.valueOf(text));
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("phone_status")) {
                            LogUtil.info(logTag, "@parseResponseXML : phone status [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setPhoneStatus(Integer.valueOf(text));
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("video_status")) {
                            LogUtil.info(logTag, "@parseResponseXML : video status [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setVideoStatus(Integer.valueOf(text));
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("todayMsg")) {
                            LogUtil.info(logTag, "@parseResponseXML : today msg [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setTodayUserMsg(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("deskPhone")) {
                            LogUtil.info(logTag, "@parseResponseXML : desk phone [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setDesktopPhone(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("cellPhone")) {
                            LogUtil.info(logTag, "@parseResponseXML : cell phone [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setCellularPhone(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("homePhone")) {
                            LogUtil.info(logTag, "@parseResponseXML : home phone [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setHomeTelephone(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("officePhone")) {
                            LogUtil.info(logTag, "@parseResponseXML : office phone [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setOfficeTelephone(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("pictureId")) {
                            LogUtil.info(logTag, "@parseResponseXML : picture id [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setPictureIndex(Integer.valueOf(text));
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("email")) {
                            LogUtil.info(logTag, "@parseResponseXML : email [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setEmailAddress(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("officeFax")) {
                            LogUtil.info(logTag, "@parseResponseXML : office fax [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setOfficeFax(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("officeAddr")) {
                            LogUtil.info(logTag, "@parseResponseXML : office address [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setOfficeAddr(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("officeName")) {
                            LogUtil.info(logTag, "@parseResponseXML : office name [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setOfficeName(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("officeDept")) {
                            LogUtil.info(logTag, "@parseResponseXML : office department [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setOfficeDept(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }

                        else if (stag.equals("reason")) {
                            if (text.equals("UNKNOWN_FUNCTION_CODE")) {
                                LogUtil.error(logTag,
                                        "@parseResponseXML : UCP_ERROR_UNKNOWN_FUNCTION_CODE");
                            }
                            else if (text.equals("WRONG_MEMBER_LIST")) {
                                LogUtil.error(logTag, "@parseResponseXML : UCP_ERROR_WRONG_MEMBER_LIST");
                            }
                            else if (text.equals("ABORT2GET_DB")) {
                                LogUtil.error(logTag, "@parseResponseXML : UCP_ERROR_ABORT2GET_DB");
                            }
                            else if (text.equals("ABORT2GET_PHOTO")) {
                                LogUtil.error(logTag, "@parseResponseXML : UCP_ERROR_ABORT2GET_PHOTO");
                            }
                            else if (text.equals("ABORT2GET_PICTURE_ID")) {
                                LogUtil.error(logTag, "@parseResponseXML : UCP_ERROR_ABORT2GET_PICTURE_ID");
                            }
                            else {
                                LogUtil.error(logTag, "@parseResponseXML : error [" + text + "]");
                            }
                            return false;
                        }
                        // additional message elements
                        else if (stag.equals("type")) {
                            LogUtil.info(logTag, "@parseResponseXML : type [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setType(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("spdnum")) {
                            LogUtil.info(logTag, "@parseResponseXML : spdnum [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setSpdnum(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                    }/* get_UserInfo_From2Key_Response end */
                    else if (responseFunction.equals("get_UserInfo_FromSearch_Response")) {
                        if (stag.equals("memberKey")) {
                            LogUtil.info(logTag, "@parseResponseXML : member key [" + text + "]");
                            if (text != null) {
                                if (text.length() != 0 && CharsetUtil.isNumeric(text)) {
                                    if (presenceMember != null) {
                                        presenceMember.setMemberKey(Integer.valueOf(text));
                                    }
                                    else {
                                        LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                    }
                                }
                            }
                        }
                        else if (stag.equals("userId")) {
                            LogUtil.info(logTag, "@parseResponseXML : user id [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setUserId(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("name")) {
                            LogUtil.info(logTag, "@parseResponseXML : name [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setName(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("nickName")) {
                            LogUtil.info(logTag, "@parseResponseXML : nick name [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setNickName(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("IM_status")) {
                            LogUtil.info(logTag, "@parseResponseXML : IM status [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setImStatus(Integer.valueOf(text));
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("phone_status")) {
                            LogUtil.info(logTag, "@parseResponseXML : phone status [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setPhoneStatus(Integer.valueOf(text));
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("video_status")) {
                            LogUtil.info(logTag, "@parseResponseXML : video status [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setVideoStatus(Integer.valueOf(text));
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("todayMsg")) {
                            LogUtil.info(logTag, "@parseResponseXML : today msg [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setTodayUserMsg(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("deskPhone")) {
                            LogUtil.info(logTag, "@parseResponseXML : desk phone [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setDesktopPhone(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("cellPhone")) {
                            LogUtil.info(logTag, "@parseResponseXML : cell phone [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setCellularPhone(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("homePhone")) {
                            LogUtil.info(logTag, "@parseResponseXML : home phone [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setHomeTelephone(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("officePhone")) {
                            LogUtil.info(logTag, "@parseResponseXML : office phone [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setOfficeTelephone(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("pictureId")) {
                            LogUtil.info(logTag, "@parseResponseXML : picture id [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setPictureIndex(Integer.valueOf(text));
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("email")) {
                            LogUtil.info(logTag, "@parseResponseXML : email [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setEmailAddress(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("officeFax")) {
                            LogUtil.info(logTag, "@parseResponseXML : office fax [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setOfficeFax(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("officeAddr")) {
                            LogUtil.info(logTag, "@parseResponseXML : office address [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setOfficeAddr(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("officeName")) {
                            LogUtil.info(logTag, "@parseResponseXML : office name [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setOfficeName(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("officeDept")) {
                            LogUtil.info(logTag, "@parseResponseXML : office department [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setOfficeDept(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }

                        else if (stag.equals("reason")) {
                            if (text.equals("UNKNOWN_FUNCTION_CODE")) {
                                LogUtil.error(logTag,
                                        "@parseResponseXML : UCP_ERROR_UNKNOWN_FUNCTION_CODE");
                            }
                            else if (text.equals("WRONG_MEMBER_LIST")) {
                                LogUtil.error(logTag, "@parseResponseXML : UCP_ERROR_WRONG_MEMBER_LIST");
                            }
                            else if (text.equals("ABORT2GET_DB")) {
                                LogUtil.error(logTag, "@parseResponseXML : UCP_ERROR_ABORT2GET_DB");
                            }
                            else if (text.equals("ABORT2GET_PHOTO")) {
                                LogUtil.error(logTag, "@parseResponseXML : UCP_ERROR_ABORT2GET_PHOTO");
                            }
                            else if (text.equals("ABORT2GET_PICTURE_ID")) {
                                LogUtil.error(logTag, "@parseResponseXML : UCP_ERROR_ABORT2GET_PICTURE_ID");
                            }
                            else {
                                LogUtil.error(logTag, "@parseResponseXML : error [" + text + "]");
                            }
                            return false;
                        }

                        // additional message elements
                        else if (stag.equals("type")) {
                            LogUtil.info(logTag, "@parseResponseXML : type [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setType(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (stag.equals("spdnum")) {
                            LogUtil.info(logTag, "@parseResponseXML : spdnum [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (presenceMember != null) {
                                    presenceMember.setSpdnum(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                    }/* get_UserInfo_FromSearch_Response end */
                    else if (responseFunction.equals("get_AllPicture_From2Key_Response")) {
                        if (stag.equals("ownerKey")) {
                            if (text.equals(String.valueOf(CommonPrefs.getUserKey(this.context)))) {
                                LogUtil.info(logTag, "@parseResponseXML : correct owner key [" + text + "]");
                            }
                        }
                        else if (stag.equals("memberKey")) {
                            // Stored only when numeric, which is what later lets the end-tag
                            // branch file the picture under this key.
                            LogUtil.info(logTag, "@parseResponseXML : member key [" + text + "]");
                            if (text != null) {
                                if (text.length() != 0 && CharsetUtil.isNumeric(text)) {
                                    if (pictureObject != null) {
                                        pictureObject.setMemberKey(text);
                                    }
                                    else {
                                        LogUtil.error(logTag, "@parseResponseXML : dop is null");
                                    }
                                }
                            }
                        }
                        else if (stag.equals("pictureIndex")) {
                            LogUtil.info(logTag, "@parseResponseXML : picture index [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (pictureObject != null) {
                                    pictureObject.setPictureId(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dop is null");
                                }
                            }
                        }
                        else if (stag.equals("photo")) {
                            LogUtil.info(logTag, "@parseResponseXML : photo data [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (pictureObject != null) {
                                    pictureObject.setPhoto(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dop is null");
                                }
                            }
                        }
                        else if (stag.equals("reason")) {
                            if (text.equals("UNKNOWN_FUNCTION_CODE")) {
                                LogUtil.error(logTag,
                                        "@parseResponseXML : UCP_ERROR_UNKNOWN_FUNCTION_CODE");
                            }
                            else if (text.equals("WRONG_MEMBER_LIST")) {
                                LogUtil.error(logTag, "@parseResponseXML : UCP_ERROR_WRONG_MEMBER_LIST");
                            }
                            else if (text.equals("ABORT2GET_DB")) {
                                LogUtil.error(logTag, "@parseResponseXML : UCP_ERROR_ABORT2GET_DB");
                            }
                            else if (text.equals("ABORT2GET_PHOTO")) {
                                LogUtil.error(logTag, "@parseResponseXML : UCP_ERROR_ABORT2GET_PHOTO");
                            }
                            else if (text.equals("ABORT2GET_PICTURE_ID")) {
                                LogUtil.error(logTag, "@parseResponseXML : UCP_ERROR_ABORT2GET_PICTURE_ID");
                            }
                            else {
                                LogUtil.error(logTag, "@parseResponseXML : error [" + text + "]");
                            }
                            return false;
                        }
                    }/* get_AllPicture_From2Key_Response end */
                    else if (responseFunction.equals("get_Picture_FromKey_Response")) {
                        if (stag.equals("pictureId")) {
                            LogUtil.info(logTag, "@parseResponseXML : picture id [" + text + "]");
                            if (text != null && text.length() != 0) {
                                // A new PictureData is created at the pictureId text, so the photo
                                // element must follow pictureId; a photo seen before it finds no
                                // object and is dropped with an error log.
                                pictureObject = new PictureData();
                                String memberKey = requestParams.get("ownerKey");
                                pictureObject.setMemberKey(memberKey);
                                pictureObject.setPictureId(text);
                            }
                        }
                        else if (stag.equals("photo")) {
                            LogUtil.info(logTag, "@parseResponseXML : photo data [" + text + "]");
                            if (text != null && text.length() != 0) {
                                if (pictureObject != null) {
                                    pictureObject.setPhoto(text);
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dop is null");
                                }
                            }
                        }
                        else if (stag.equals("reason")) {
                            if (text.equals("UNKNOWN_FUNCTION_CODE")) {
                                LogUtil.error(logTag,
                                        "@parseResponseXML : UCP_ERROR_UNKNOWN_FUNCTION_CODE");
                            }
                            else if (text.equals("WRONG_MEMBER_LIST")) {
                                LogUtil.error(logTag, "@parseResponseXML : UCP_ERROR_WRONG_MEMBER_LIST");
                            }
                            else if (text.equals("ABORT2GET_DB")) {
                                LogUtil.error(logTag, "@parseResponseXML : UCP_ERROR_ABORT2GET_DB");
                            }
                            else if (text.equals("ABORT2GET_PHOTO")) {
                                LogUtil.error(logTag, "@parseResponseXML : UCP_ERROR_ABORT2GET_PHOTO");
                            }
                            else if (text.equals("ABORT2GET_PICTURE_ID")) {
                                LogUtil.error(logTag, "@parseResponseXML : UCP_ERROR_ABORT2GET_PICTURE_ID");
                            }
                            else {
                                LogUtil.error(logTag, "@parseResponseXML : error [" + text + "]");
                            }
                            return false;
                        }
                    }/* get_Picture_FromKey_Response end */
                    break;
                // End tags matter only for userindex, where the finished record is filed according
                // to the response kind.
                case XmlPullParser.END_TAG:
                    etag = xmlParser.getName();
                    LogUtil.debug(logTag, "etag = " + xmlParser.getName());
                    if (etag.equals("userindex")) {
                        if (responseFunction.equals("get_AllPresenceInfo_FromKey_Response")) {
                            // The int key is turned back into text and checked with
                            // CharsetUtil.isNumeric before the record joins presenceMembers;
                            // records are appended in document order, the order in which the limit
                            // in createPresenceMembersDB later cuts them.
                            keyPresence = Integer.valueOf(presenceMember.getMemberKey()).toString();
                            if (CharsetUtil.isNumeric(keyPresence)) {
                                if (presenceMember != null) {
                                    presenceMembers.add(presenceMember);
                                    LogUtil.debug(logTag, "@parseResponseXML : put member to DOPM ["
                                            + keyPresence + "]");
                                }
                                else {
                                    LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                                }
                            }
                        }
                        else if (responseFunction.equals("get_UserInfo_FromSearch_Response")) {
                            // Search records are appended without any key check.
                            if (presenceMember != null) {
                                searchMembers.add(presenceMember);
                            }
                            else {
                                LogUtil.error(logTag, "@parseResponseXML : dopm is null");
                            }
                        }
                        else if (responseFunction.equals("get_AllPicture_From2Key_Response")) {
                            // A numeric key files the picture in both pictureMemberKeys and
                            // pictureMap, so the two collections stay in step; a picture whose key
                            // fails the check is dropped without a log.
                            if (pictureObject != null) {
                                keyPicture = pictureObject.getMemberKey();
                                if (CharsetUtil.isNumeric(keyPicture)) {
                                    pictureMemberKeys.add(keyPicture);
                                    pictureMap.put(keyPicture, pictureObject);
                                    LogUtil.debug(logTag, "@parseResponseXML : put picture to DOP ["
                                            + keyPicture + "]");
                                }
                            }
                            else {
                                LogUtil.error(logTag, "@parseResponseXML : dop is null");
                            }
                        }
                        else if (responseFunction.equals("get_Picture_FromKey_Response")) {
                            // Nothing is collected for a single picture; pictureObject itself is
                            // what handleMessage reads after success.
                            if (pictureObject != null) {
                                keyPicture = pictureObject.getMemberKey();
                                if (CharsetUtil.isNumeric(keyPicture)) {
                                    LogUtil.debug(logTag, "@parseResponseXML : put picture to DOP ["
                                            + keyPicture + "]");
                                }
                            }
                            else {
                                LogUtil.error(logTag, "@parseResponseXML : dop is null");
                            }
                        }
                    }
                    break;
            }
            eventType = xmlParser.next();
        }
        // Reaching the end of the document without a mismatch or a reason counts as success, even
        // when no userindex element was present and nothing was collected.
        xml.close();
        return true;
    }

    /**
     * start thread
     * 
     * @param params
     */
    public void startThread(String[] params) {
        // Stores the arguments and starts the worker; with null or empty arguments it returns
        // without starting, and then no result message is ever posted.
        this.params = params;

        if (this.params == null) {
            LogUtil.error(logTag, "@startThread : param is null");
            return;
        }

        if (this.params.length == 0) {
            LogUtil.error(logTag, "@startThread : param is empty");
            return;
        }

        for (int i = 0; i < this.params.length; i++) {
            LogUtil.debug(logTag, "@startThread : param [" + i + "] is [" + this.params[i] + "]");
        }

        // A Thread can be started only once, so a second call on the same instance throws
        // IllegalThreadStateException.
        thread.start();
    }

    /**
     * Worker created with the instance; its run sends the request and posts the outcome to
     * handler, which is already assigned by then because all field initializers finish before the
     * constructor body runs.
     */
    public Thread thread = new Thread(new Runnable() {

        /**
         * send request for get data from server
         * 
         * @return
         */
        private boolean sendRequest() {
            // Builds requestParams for the requested function, clears only that function's result
            // collections, posts the XML and parses the reply; returns true only when a response
            // arrived and parseResponseXml accepted it. Index 1 of params is read for logging
            // before the try block, so every request needs at least two elements.
            boolean result = false;

            if (params != null) {
                functionName = params[0];
                LogUtil.debug(logTag, "@request : function [" + functionName + "]");
                LogUtil.debug(logTag, "@request : params[1] [" + params[1] + "]");

                try {
                    // Cleared first, so no entry from an earlier fill of the map reaches this
                    // request's XML.
                    requestParams.clear();

                    if (functionName.equals("get_AllPresenceInfo_FromKey")) {
                        requestParams.put("ownerKey", params[1]);
                        // Cleared just before the request, so after parsing the list holds only
                        // members of this response.
                        presenceMembers.clear();
                    }
                    else if (functionName.equals("get_UserInfo_From2Key")) {
                        requestParams.put("memberKey", params[1]);
                    }
                    else if (functionName.equals("get_UserInfo_FromSearch")) {
                        // The search name goes in as given; id, password and type are added only
                        // when the speed dial search feature is available, with type speed for
                        // premium clients and all for standard clients, and any other client type
                        // sends just the name.
                        requestParams.put("name", params[1]);
                        if (userSettings.getClientType().equals(ClientType.PREMIUM)) {
                            if (userSettings.isSpeedDialSearchFeatureAvailable()) {
                                requestParams.put("id", CommonPrefs.getUserId(context));
                                requestParams.put("password", CommonPrefs.getUserPwd(context));
                                requestParams.put("type", "speed");
                                LogUtil.debug(logTag, "@request : type [speed]");
                            }
                        }
                        else if (userSettings.getClientType().equals(ClientType.STANDARD)) {
                            if (userSettings.isSpeedDialSearchFeatureAvailable()) {
                                requestParams.put("id", CommonPrefs.getUserId(context));
                                requestParams.put("password", CommonPrefs.getUserPwd(context));
                                requestParams.put("type", "all");
                                LogUtil.debug(logTag, "@request : type [all]");
                            }
                        }
                        // Cleared for every search request, whatever the client type.
                        searchMembers.clear();
                    }
                    else if (functionName.equals("get_AllPicture_From2Key")) {
                        requestParams.put("ownerKey", params[1]);
                        // Both picture collections are cleared together, so keys and map entries
                        // always come from the same response.
                        pictureMemberKeys.clear();
                        pictureMap.clear();
                    }
                    else if (functionName.equals("get_Picture_FromKey")) {
                        // Only the owner key is sent; parseResponseXml later reads it back from
                        // requestParams as the picture's member key.
                        requestParams.put("ownerKey", params[1]);
                    }

                    // The scheme follows useTls, the same field processHttpPost uses to choose the
                    // connection class.
                    String ip = pbxIp;
                    String port = pbxPort;

                    LogUtil.debug(logTag, "@request : pbxIp: " + ip + ", port: " + port);

                    String url = null;
                    if (useTls) {
                        url = "https://" + ip + ":" + port;
                    }
                    else {
                        url = "http://" + ip + ":" + port;
                    }
                    LogUtil.debug(logTag, "@request : WEB_TASK_URL => " + url);

                    String response = processHttpPost(url, functionName, requestParams);

                    // Parsing happens only for a non-null response; parser and stream exceptions
                    // count as failure here, and any other exception, such as
                    // NumberFormatException from a bad value, reaches the outer catch.
                    if (response != null) {
                        try {
                            result = parseResponseXml(functionName, response);
                        }
                        catch (XmlPullParserException e) {
                            e.printStackTrace();
                            result = false;
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                            result = false;
                        }
                    }
                    else {
                        LogUtil.error(logTag, "@request : response is null");
                        result = false;
                    }
                }
                catch (Exception e) {
                    // Catches anything thrown while building the request or parsing, so run posts
                    // failure instead of the thread ending with the exception.
                    e.printStackTrace();
                    result = false;
                }
            }
            else {
                LogUtil.error(logTag, "@request : params is null");
                result = false;
            }

            return result;
        }

        @Override
        public void run() {
            // Runs on the worker: the network call and the parse happen here, off the main thread,
            // and only the boolean outcome crosses over to handler.
            boolean result = false;
            result = sendRequest();
            LogUtil.debug(logTag, "@run : result [" + result + "]");

            if (result) {
                handler.sendEmptyMessage(MSG_SUCCESS);
            }
            else {
                handler.sendEmptyMessage(MSG_FAILURE);
            }
        }
    });

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread; the member database writes
     * are moved to threads it starts, while picture caching runs on the main thread itself.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    LogUtil.debug(logTag, "@mHandler : success function [" + functionName + "]");

                    // The local handler declared here shadows the handler field for the rest of
                    // this method.
                    Bundle bundleData = null;
                    Message updateMessage = null;
                    Handler handler = null;

                    // Presence success: storing members, requesting pictures and notifying screens
                    // all run on a new thread, keeping the database writes off the main thread.
                    if (functionName.equals("get_AllPresenceInfo_FromKey")) {
                        // members storage to DB
                        Thread memberDbThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The list is stored first, so the picture requests and screen
                                // notifications that follow come after the rows are written.
                                createPresenceMembersDB();

                                // Request pictures of all members
                                if (UcPbxManager.commonHandler != null) {
                                    // Asks the manager's common handler for a new
                                    // get_AllPicture_From2Key request, passing a null args array.
                                    Message message = Message.obtain();

                                    message.what = UcPbxManager.COMMON_MESSAGE_REQ_WEB_TASK;
                                    Bundle bundleData = new Bundle();

                                    bundleData.putString("function", "get_AllPicture_From2Key");
                                    bundleData.putStringArray("args", null);
                                    message.setData(bundleData);

                                    UcPbxManager.commonHandler.sendMessage(message);
                                }
                                else {
                                    LogUtil.error(logTag, "@mHandler : " + "UCPBXManager.mCommonMsgHandler is null");
                                }

                                // The all-pictures request and the user's own picture request are
                                // posted half a second apart; an interrupt only cuts the wait
                                // short, and the second request is still posted.
                                try {
                                    Thread.sleep(500);
                                }
                                catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                // Request picture of login user
                                if (UcPbxManager.commonHandler != null) {
                                    Message message = Message.obtain();

                                    message.what = UcPbxManager.COMMON_MESSAGE_REQ_WEB_TASK;
                                    Bundle bundleData = new Bundle();

                                    bundleData.putString("function", "get_Picture_FromKey");
                                    // The user's own picture is requested with the logged-in user
                                    // key as its single argument.
                                    String[] getPictureParam = { String.valueOf(CommonPrefs.getUserKey(context)) };
                                    bundleData.putStringArray("args", getPictureParam);
                                    message.setData(bundleData);

                                    UcPbxManager.commonHandler.sendMessage(message);
                                }
                                else {
                                    LogUtil.error(logTag, "@mHandler : UCPBXManager.mCommonMsgHandler is null");
                                }

                                // The presence fragment receives code 23 with is_create set to
                                // true, sent only while its handler exists.
                                Message listUpdateMessage = Message.obtain();
                                listUpdateMessage.what = 23;
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("is_create", true);
                                listUpdateMessage.setData(bundle);
                                Handler handler = PresenceFragment.presenceHandler;
                                if (handler != null) {
                                    handler.sendMessage(listUpdateMessage);
                                }

                                // One Bundle holding result 1, the function name and key 0 is
                                // attached to every notification below, while each handler gets
                                // its own Message.
                                Bundle bundleData = new Bundle();
                                bundleData.putInt("result", 1);
                                bundleData.putString("function", "get_AllPresenceInfo_FromKey");
                                bundleData.putInt("key", 0);

                                // Each target is notified only while its static handler is set; a
                                // target whose handler is null simply misses this update.
                                if (IMAddMemberActivity.presenceHandler != null) {
                                    Message updateMessage = Message.obtain();
                                    updateMessage.what = 2;
                                    updateMessage.setData(bundleData);
                                    IMAddMemberActivity.presenceHandler.sendMessage(updateMessage);
                                }
                                if (TransferDestinationActivity.mTransferHandler != null) {
                                    Message updateMessage = Message.obtain();
                                    updateMessage.what = 2;
                                    updateMessage.setData(bundleData);
                                    TransferDestinationActivity.mTransferHandler.sendMessage(updateMessage);
                                }
                                if (ConferenceDestinationActivity.handler != null) {
                                    Message updateMessage = Message.obtain();
                                    updateMessage.what = ConferenceDestinationActivity.MESSAGE_PRESENCE_NOTIFY_STD;
                                    updateMessage.setData(bundleData);
                                    ConferenceDestinationActivity.handler.sendMessage(updateMessage);
                                }
                                if (PresenceFeatureActivity.mainHandler != null) {
                                    Message updateMessage = Message.obtain();
                                    updateMessage.what = PresenceFeatureActivity.MESSAGE_PRESENCE_NOTIFY_STD;
                                    updateMessage.setData(bundleData);
                                    PresenceFeatureActivity.mainHandler.sendMessage(updateMessage);
                                }
                                if (IMPresenceSettingActivity.presenceHandler != null) {
                                    Message updateMessage = Message.obtain();
                                    updateMessage.what = IMPresenceSettingActivity.MESSAGE_PRESENCE_NOTIFY_STD;
                                    updateMessage.setData(bundleData);
                                    IMPresenceSettingActivity.presenceHandler.sendMessage(updateMessage);
                                }
                                if (LeaveNoteActivity.handler != null) {
                                    Message updateMessage = Message.obtain();
                                    updateMessage.what = LeaveNoteActivity.MESSAGE_PRESENCE_NOTIFY_STD;
                                    updateMessage.setData(bundleData);
                                    LeaveNoteActivity.handler.sendMessage(updateMessage);
                                }
                                if (MyFeatureActivity.messageHandler != null) {
                                    Message updateMessage = Message.obtain();
                                    updateMessage.what = MyFeatureActivity.MSG_PRESENCE_NOTIFY_STD;
                                    updateMessage.setData(bundleData);
                                    MyFeatureActivity.messageHandler.sendMessage(updateMessage);
                                }

                                // After the presence notifications a second round sends user-info
                                // change codes, so the presence feature, leave note and detail
                                // screens each receive two messages.
                                if (DetailInfoActivity.handler != null) {
                                    Message updateMessage = Message.obtain();
                                    updateMessage.what = DetailInfoActivity.MESSAGE_PRESENCE_NOTIFY_STD;
                                    updateMessage.setData(bundleData);
                                    DetailInfoActivity.handler.sendMessage(updateMessage);
                                }

                                if (SharedFeatureActivity.messageHandler != null) {
                                    Message updateMessage = Message.obtain();
                                    updateMessage.what = SharedFeatureActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY_STD;
                                    updateMessage.setData(bundleData);
                                    SharedFeatureActivity.messageHandler.sendMessage(updateMessage);
                                }

                                if (PresenceFeatureActivity.mainHandler != null) {
                                    Message updateMessage = Message.obtain();
                                    updateMessage.what = PresenceFeatureActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY_STD;
                                    updateMessage.setData(bundleData);
                                    PresenceFeatureActivity.mainHandler.sendMessage(updateMessage);
                                }
                                if (LeaveNoteActivity.handler != null) {
                                    Message updateMessage = Message.obtain();
                                    updateMessage.what = LeaveNoteActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY_STD;
                                    updateMessage.setData(bundleData);
                                    LeaveNoteActivity.handler.sendMessage(updateMessage);
                                }
                                if (LogsFeatureActivity.handler != null) {
                                    Message updateMessage = Message.obtain();
                                    updateMessage.what = LogsFeatureActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY_STD;
                                    updateMessage.setData(bundleData);
                                    LogsFeatureActivity.handler.sendMessage(updateMessage);
                                }

                                if (DetailInfoActivity.handler != null) {
                                    Message updateMessage = Message.obtain();
                                    updateMessage.what = DetailInfoActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY_STD;
                                    updateMessage.setData(bundleData);
                                    DetailInfoActivity.handler.sendMessage(updateMessage);
                                }
                            }
                        });
                        // handleMessage returns right after starting the thread; the listener
                        // removal at its end does not wait for the database work.
                        memberDbThread.start();
                    }
                    else if (functionName.equals("get_UserInfo_FromSearch")) {
                        // members storage to DB
                        Thread sharedMemberDbThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // params[2] is the search origin, stored as search_from on every
                                // row of this result.
                                createSharedMembersDB(params[2]);

                                // The four search result screens are notified after storing, each
                                // with its own result code.
                                if (AddMemberSearchResultActivity.searchHandler != null) {
                                    Message updateMessage = Message.obtain();
                                    updateMessage.what = AddMemberSearchResultActivity.msgResSharedStd;
                                    AddMemberSearchResultActivity.searchHandler.sendMessage(updateMessage);
                                }
                                if (AdvancedSearchResultActivity.searchHandler != null) {
                                    Message updateMessage = Message.obtain();
                                    updateMessage.what = AdvancedSearchResultActivity.MSG_RES_SHARED_STD;
                                    AdvancedSearchResultActivity.searchHandler.sendMessage(updateMessage);
                                }
                                if (ConferenceAdvancedSearchResultActivity.searchHandler != null) {
                                    Message updateMessage = Message.obtain();
                                    updateMessage.what = ConferenceAdvancedSearchResultActivity.MSG_RES_SHARED_STD;
                                    ConferenceAdvancedSearchResultActivity.searchHandler.sendMessage(updateMessage);
                                }
                                if (TransferAdvancedSearchResultActivity.searchHandler != null) {
                                    Message updateMessage = Message.obtain();
                                    updateMessage.what = TransferAdvancedSearchResultActivity.MESSAGE_RES_SHARED_STD;
                                    TransferAdvancedSearchResultActivity.searchHandler.sendMessage(updateMessage);
                                }
                            }
                        });
                        sharedMemberDbThread.start();
                    }
                    else if (functionName.equals("get_AllPicture_From2Key")) {
                        // Picture caching for all members runs here on the main thread, and every
                        // screen below is notified only after convertStringToPicture has returned
                        // for each picture.
                        createPictureCacheForMembers();

                        // The presence fragment receives code 23 with no data here, unlike the
                        // presence path, which adds is_create.
                        updateMessage = Message.obtain();
                        updateMessage.what = 23;

                        handler = PresenceFragment.presenceHandler;
                        if (handler != null) {
                            handler.sendMessage(updateMessage);
                        }
                        // The call screen gets a refresh-picture event with arg1 set to 1, or an
                        // error log when it has no handler.
                        if (CallStatusActivity.callHandler != null) {
                            updateMessage = Message.obtain();
                            updateMessage.what = CallEvent.EVT_REFRESH_ORG_MEMBER_PICTURE.ordinal();
                            updateMessage.arg1 = 1;
                            CallStatusActivity.callHandler.sendMessage(updateMessage);
                        }
                        else {
                            LogUtil.error(logTag, "@CallStatusActivity.mHandler is null");
                        }

                        // Any pending view update is dropped and one is scheduled 100 ms later, so
                        // several picture results arriving close together cause a single refresh.
                        if (IMRoomFragment.roomHandler != null) {
                            IMRoomFragment.roomHandler.removeMessages(IMRoomFragment.MSG_UPDATE_VIEW);
                            IMRoomFragment.roomHandler.sendEmptyMessageDelayed(IMRoomFragment.MSG_UPDATE_VIEW, 100L);
                        }

                        // key 0 goes with every notification in this branch, the same value the
                        // presence path sends.
                        bundleData = new Bundle();
                        bundleData.putInt("key", 0);

                        if (IMAddMemberActivity.presenceHandler != null) {
                            updateMessage = Message.obtain();
                            updateMessage.what = 2;
                            updateMessage.setData(bundleData);
                            IMAddMemberActivity.presenceHandler.sendMessage(updateMessage);
                        }
                        if (TransferDestinationActivity.mTransferHandler != null) {
                            updateMessage = Message.obtain();
                            updateMessage.what = 2;
                            updateMessage.setData(bundleData);
                            TransferDestinationActivity.mTransferHandler.sendMessage(updateMessage);
                        }
                        if (ConferenceDestinationActivity.handler != null) {
                            updateMessage = Message.obtain();
                            updateMessage.what = ConferenceDestinationActivity.MESSAGE_PRESENCE_NOTIFY_STD;
                            updateMessage.setData(bundleData);
                            ConferenceDestinationActivity.handler.sendMessage(updateMessage);
                        }
                        if (PresenceFeatureActivity.mainHandler != null) {
                            updateMessage = Message.obtain();
                            updateMessage.what = PresenceFeatureActivity.MESSAGE_PRESENCE_NOTIFY_STD;
                            updateMessage.setData(bundleData);
                            PresenceFeatureActivity.mainHandler.sendMessage(updateMessage);
                        }
                        if (IMPresenceSettingActivity.presenceHandler != null) {
                            updateMessage = Message.obtain();
                            updateMessage.what = IMPresenceSettingActivity.MESSAGE_PRESENCE_NOTIFY_STD;
                            updateMessage.setData(bundleData);
                            IMPresenceSettingActivity.presenceHandler.sendMessage(updateMessage);
                        }
                        if (LeaveNoteActivity.handler != null) {
                            updateMessage = Message.obtain();
                            updateMessage.what = LeaveNoteActivity.MESSAGE_PRESENCE_NOTIFY_STD;
                            updateMessage.setData(bundleData);
                            LeaveNoteActivity.handler.sendMessage(updateMessage);
                        }
                        if (MyFeatureActivity.messageHandler != null) {
                            updateMessage = Message.obtain();
                            updateMessage.what = MyFeatureActivity.MSG_PRESENCE_NOTIFY_STD;
                            updateMessage.setData(bundleData);
                            MyFeatureActivity.messageHandler.sendMessage(updateMessage);
                        }

                        if (DetailInfoActivity.handler != null) {
                            updateMessage = Message.obtain();
                            updateMessage.what = DetailInfoActivity.MESSAGE_PRESENCE_NOTIFY_STD;
                            updateMessage.setData(bundleData);
                            DetailInfoActivity.handler.sendMessage(updateMessage);
                        }

                        if (SharedFeatureActivity.messageHandler != null) {
                            updateMessage = Message.obtain();
                            updateMessage.what = SharedFeatureActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY_STD;
                            updateMessage.setData(bundleData);
                            SharedFeatureActivity.messageHandler.sendMessage(updateMessage);
                        }

                        if (PresenceFeatureActivity.mainHandler != null) {
                            updateMessage = Message.obtain();
                            updateMessage.what = PresenceFeatureActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY_STD;
                            updateMessage.setData(bundleData);
                            PresenceFeatureActivity.mainHandler.sendMessage(updateMessage);
                        }
                        if (LeaveNoteActivity.handler != null) {
                            updateMessage = Message.obtain();
                            updateMessage.what = LeaveNoteActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY_STD;
                            updateMessage.setData(bundleData);
                            LeaveNoteActivity.handler.sendMessage(updateMessage);
                        }
                        if (LogsFeatureActivity.handler != null) {
                            updateMessage = Message.obtain();
                            updateMessage.what = LogsFeatureActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY_STD;
                            updateMessage.setData(bundleData);
                            LogsFeatureActivity.handler.sendMessage(updateMessage);
                        }

                        if (DetailInfoActivity.handler != null) {
                            updateMessage = Message.obtain();
                            updateMessage.what = DetailInfoActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY_STD;
                            updateMessage.setData(bundleData);
                            DetailInfoActivity.handler.sendMessage(updateMessage);
                        }
                    }
                    else if (functionName.equals("get_Picture_FromKey")) {
                        // Handled only when parsing produced a PictureData, which for this
                        // function needs a non-empty pictureId.
                        if (pictureObject != null) {
                            // Cached first, so the notifications below follow the cache call.
                            createPictureCache(pictureObject);
                            updateMessage = Message.obtain();
                            updateMessage.what = 23;

                            handler = PresenceFragment.presenceHandler;
                            if (handler != null) {
                                handler.sendMessage(updateMessage);
                            }

                            if (CallStatusActivity.callHandler != null) {
                                updateMessage = Message.obtain();
                                updateMessage.what = CallEvent.EVT_REFRESH_ORG_MEMBER_PICTURE.ordinal();
                                updateMessage.arg1 = 1;
                                CallStatusActivity.callHandler.sendMessage(updateMessage);
                            }
                            else {
                                LogUtil.error(logTag, "@CallStatusActivity.mHandler is null");
                            }

                            if (IMRoomFragment.roomHandler != null) {
                                IMRoomFragment.roomHandler.removeMessages(IMRoomFragment.MSG_UPDATE_VIEW);
                                IMRoomFragment.roomHandler.sendEmptyMessageDelayed(IMRoomFragment.MSG_UPDATE_VIEW, 100L);
                            }

                            bundleData = new Bundle();
                            // The key comes from the request's ownerKey and must be decimal text
                            // for Integer.valueOf; it is passed on as the key value of every
                            // notification in this branch.
                            int memberKey = Integer.valueOf(pictureObject.getMemberKey());

                            bundleData.putInt("key", memberKey);
                            // The user's own and representative pictures also update the personal
                            // info screens: with user key 1001 and a picture for 1001, both
                            // MyInfoActivity and MyFeatureActivity are told, each with its own
                            // my-info code.
                            if (memberKey == CommonPrefs.getUserKey(context)
                                    || memberKey == CommonPrefs.getStdRepresentativeKey(context)) {
                                if (MyInfoActivity.myInfoHandler != null) {
                                    updateMessage = Message.obtain();
                                    updateMessage.what = MyInfoActivity.MESSAGE_MY_INFO_CHANGE_NOTIFY_STD;
                                    updateMessage.setData(bundleData);
                                    MyInfoActivity.myInfoHandler.sendMessage(updateMessage);
                                }
                                else {
                                    LogUtil.error(logTag, "@mHandler : MyInfoActivity.mMyInfoHandler is null");
                                }

                                if (MyFeatureActivity.messageHandler != null) {
                                    updateMessage = Message.obtain();
                                    updateMessage.what = MyFeatureActivity.MSG_MY_INFO_CHANGE_NOTIFY_STD;
                                    updateMessage.setData(bundleData);
                                    MyFeatureActivity.messageHandler.sendMessage(updateMessage);
                                }
                                else {
                                    LogUtil.error(logTag, "@mHandler : MyFeatureActivity.messageHandler is null");
                                }
                            }
                            // From here the same presence and user-info notifications go out as in
                            // the all-pictures branch, now carrying the member key.
                            if (IMAddMemberActivity.presenceHandler != null) {
                                updateMessage = Message.obtain();
                                updateMessage.what = 2;
                                updateMessage.setData(bundleData);
                                IMAddMemberActivity.presenceHandler.sendMessage(updateMessage);
                            }
                            if (TransferDestinationActivity.mTransferHandler != null) {
                                updateMessage = Message.obtain();
                                updateMessage.what = 2;
                                updateMessage.setData(bundleData);
                                TransferDestinationActivity.mTransferHandler.sendMessage(updateMessage);
                            }
                            if (ConferenceDestinationActivity.handler != null) {
                                updateMessage = Message.obtain();
                                updateMessage.what = ConferenceDestinationActivity.MESSAGE_PRESENCE_NOTIFY_STD;
                                updateMessage.setData(bundleData);
                                ConferenceDestinationActivity.handler.sendMessage(updateMessage);
                            }
                            if (PresenceFeatureActivity.mainHandler != null) {
                                updateMessage = Message.obtain();
                                updateMessage.what = PresenceFeatureActivity.MESSAGE_PRESENCE_NOTIFY_STD;
                                updateMessage.setData(bundleData);
                                PresenceFeatureActivity.mainHandler.sendMessage(updateMessage);
                            }
                            if (IMPresenceSettingActivity.presenceHandler != null) {
                                updateMessage = Message.obtain();
                                updateMessage.what = IMPresenceSettingActivity.MESSAGE_PRESENCE_NOTIFY_STD;
                                updateMessage.setData(bundleData);
                                IMPresenceSettingActivity.presenceHandler.sendMessage(updateMessage);
                            }
                            if (LeaveNoteActivity.handler != null) {
                                updateMessage = Message.obtain();
                                updateMessage.what = LeaveNoteActivity.MESSAGE_PRESENCE_NOTIFY_STD;
                                updateMessage.setData(bundleData);
                                LeaveNoteActivity.handler.sendMessage(updateMessage);
                            }
                            if (MyFeatureActivity.messageHandler != null) {
                                updateMessage = Message.obtain();
                                updateMessage.what = MyFeatureActivity.MSG_PRESENCE_NOTIFY_STD;
                                updateMessage.setData(bundleData);
                                MyFeatureActivity.messageHandler.sendMessage(updateMessage);
                            }

                            if (DetailInfoActivity.handler != null) {
                                updateMessage = Message.obtain();
                                updateMessage.what = DetailInfoActivity.MESSAGE_PRESENCE_NOTIFY_STD;
                                updateMessage.setData(bundleData);
                                DetailInfoActivity.handler.sendMessage(updateMessage);
                            }

                            if (SharedFeatureActivity.messageHandler != null) {
                                updateMessage = Message.obtain();
                                updateMessage.what = SharedFeatureActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY_STD;
                                updateMessage.setData(bundleData);
                                SharedFeatureActivity.messageHandler.sendMessage(updateMessage);
                            }

                            if (PresenceFeatureActivity.mainHandler != null) {
                                updateMessage = Message.obtain();
                                updateMessage.what = PresenceFeatureActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY_STD;
                                updateMessage.setData(bundleData);
                                PresenceFeatureActivity.mainHandler.sendMessage(updateMessage);
                            }
                            if (LeaveNoteActivity.handler != null) {
                                updateMessage = Message.obtain();
                                updateMessage.what = LeaveNoteActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY_STD;
                                updateMessage.setData(bundleData);
                                LeaveNoteActivity.handler.sendMessage(updateMessage);
                            }
                            if (LogsFeatureActivity.handler != null) {
                                updateMessage = Message.obtain();
                                updateMessage.what = LogsFeatureActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY_STD;
                                updateMessage.setData(bundleData);
                                LogsFeatureActivity.handler.sendMessage(updateMessage);
                            }

                            if (DetailInfoActivity.handler != null) {
                                updateMessage = Message.obtain();
                                updateMessage.what = DetailInfoActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY_STD;
                                updateMessage.setData(bundleData);
                                DetailInfoActivity.handler.sendMessage(updateMessage);
                            }

                            // Each search result screen receives an empty message with code 13, or
                            // an error log when its handler is null.
                            handler = AddMemberSearchResultActivity.searchHandler;
                            if (handler != null) {
                                handler.sendEmptyMessage(13);
                            }
                            else {
                                LogUtil.error(logTag, "@mHandler : AddMemberSearchResultActivity.searchHandler is null");
                            }

                            handler = AdvancedSearchResultActivity.searchHandler;
                            if (handler != null) {
                                handler.sendEmptyMessage(13);
                            }
                            else {
                                LogUtil.error(logTag, "@mHandler : AdvancedSearchResultActivity.searchHandler is null");
                            }

                            handler = ConferenceAdvancedSearchResultActivity.searchHandler;
                            if (handler != null) {
                                handler.sendEmptyMessage(13);
                            }
                            else {
                                LogUtil.error(logTag,
                                        "@mHandler : ConferenceAdvancedSearchResultActivity.searchHandler is null");
                            }

                            handler = TransferAdvancedSearchResultActivity.searchHandler;
                            if (handler != null) {
                                handler.sendEmptyMessage(13);
                            }
                            else {
                                LogUtil.error(logTag,
                                        "@mHandler : TransferAdvancedSearchResultActivity.searchHandler is null");
                            }
                        }
                        else {
                            LogUtil.error(logTag, "@mHandler : dop is null");
                        }
                    }
                    break;
                // On failure the worker is interrupted if still alive, since posting this message
                // is its last step.
                case MSG_FAILURE:
                    if (thread != null && thread.isAlive()) {
                        thread.interrupt();
                    }

                    LogUtil.error(logTag, "@mHandler : failed function [" + functionName + "]");

                    // Only a failed search notifies anyone: the four search result screens get the
                    // same codes as on success, so they hear back either way; other failed
                    // functions are only logged.
                    if (functionName.equals("get_UserInfo_FromSearch")) {
                        if (AddMemberSearchResultActivity.searchHandler != null) {
                            Message message = Message.obtain();
                            message.what = AddMemberSearchResultActivity.msgResSharedStd;
                            AddMemberSearchResultActivity.searchHandler.sendMessage(message);
                        }
                        if (AdvancedSearchResultActivity.searchHandler != null) {
                            Message message = Message.obtain();
                            message.what = AdvancedSearchResultActivity.MSG_RES_SHARED_STD;
                            AdvancedSearchResultActivity.searchHandler.sendMessage(message);
                        }
                        if (ConferenceAdvancedSearchResultActivity.searchHandler != null) {
                            Message message = Message.obtain();
                            message.what = ConferenceAdvancedSearchResultActivity.MSG_RES_SHARED_STD;
                            ConferenceAdvancedSearchResultActivity.searchHandler.sendMessage(message);
                        }
                        if (TransferAdvancedSearchResultActivity.searchHandler != null) {
                            Message message = Message.obtain();
                            message.what = TransferAdvancedSearchResultActivity.MESSAGE_RES_SHARED_STD;
                            TransferAdvancedSearchResultActivity.searchHandler.sendMessage(message);
                        }
                    }
                    break;
                // Unknown codes go to the default Handler handling; the listener removal below
                // still runs.
                default:
                    super.handleMessage(msg);
            }

            // Removal pairs with the registration in the constructor and happens after every
            // message, success or failure.
            if (pbxManager != null && pbxManager.listeners != null) {
                pbxManager.listeners.remove(WebTaskThread2.this);
                LogUtil.debug(logTag, "@mHandler : remove thread [" + WebTaskThread2.this + "]");
            }
        } // end of HandleMessage
    };
}
