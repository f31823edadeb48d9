/*
 * Downloads one user's presence directory from a SOAP web service on a background thread and
 * mirrors it into the local presence database. The worker's run() calls requestCount(),
 * requestGroups() and requestMembers() in that order and retries each one once after a socket
 * timeout. The count caps how many members are staged, and each member row looks up its group key
 * among the groups staged just before it. Staged rows in groupValues and memberValues reach the
 * database only when every request succeeded. After the writes, static handlers of the service and
 * of many screens get messages. Loops check the client's connection state and sleep for an
 * instant, so a return to INIT or an interrupt from interruptThread() ends them early.
 */
package com.caltenix.web.soap;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;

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
import com.caltenix.activity.fragment.PresenceFragment;
import com.caltenix.connection.AppConnectionManager;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.network.NetworkManager;
import com.caltenix.service.PhoneService;
import com.caltenix.service.SIPService;
import com.caltenix.util.CharsetUtil;

import account2.VersionConfig;
import account.CommonPrefs;
import presence.PresenceConstants;
import app.tenant.TenantPrefixEditor;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpsTransportSE;
import org.ksoap2.transport.AndroidHttpTransport;
import org.ksoap2.transport.Transport;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @brief Presence Synchronization Thread Class <br/>
 * Description<br/>
 * 1. Course of Execution<br/>
 * Creation of Thread Instance <br/>
 * -> startThread() <br/>
 * -> Request of Presence Member Count <br/>
 * -> Request of Presence Group Information <br/>
 * -> Request of Presence Member Information <br/>
 * -> Creation of Presence Group Information <br/>
 * -> Creation of Presence Member Information <br/>
 */
public class PresenceSyncThread {
    private final static String LOG_TAG = "WebSvcGetAllUserInfoThread";
    /**
     * Unwrapped result tables of the three SOAP calls. Each request method sets its own field, or
     * sets it to null when the reply's container is empty, and run() drops all three after a
     * successful write. requestMembers() reads countResult to decide whether presenceMemberLimit
     * applies.
     */
    private volatile SoapObject countResult, groupResult, memberResult;
    /**
     * Set to true near the end of the matching request method, after its reply was parsed. An
     * exception inside a request leaves its flag false. run() needs all three set before it
     * writes, and resets all three when any step failed.
     */
    private volatile boolean countReady, groupReady, memberReady;
    /**
     * Endpoint settings copied from the constructor. In every request method, useTls picks
     * HttpsTransportSE on tlsPort over AndroidHttpTransport on httpPort. The constructor always
     * replaces the initial 80 and 443.
     */
    private volatile String serverIp;
    private volatile int httpPort = 80;
    private volatile int tlsPort = 443;
    private volatile boolean useTls = false;
    /**
     * Member count from requestCount(), lowered to the limit_presence_entry_count_pref preference
     * when that is smaller. It stays 0 when the count reply has no rows, and then
     * checkDeleteCurrentPresenceMember() keeps the stored members.
     */
    private volatile int presenceMemberLimit;
    /**
     * Key of the user whose list is requested. It is sent as user_key in all three SOAP calls, and
     * run() unboxes it into arg1 of two service messages, so it must not be null on that path.
     */
    private volatile Integer userKey;
    /**
     * When true, on a PREMIUM client whose server supports multi-login, run() deletes every stored
     * group and member before writing the new data.
     */
    private volatile boolean clearPresenceOnSync;
    /**
     * Member rows staged by requestMembers() and written by createPresenceMembersDB(). Each row is
     * keyed by the member's position in the reply.
     */
    private volatile SparseArray<ContentValues> memberValues = new SparseArray<ContentValues>();
    /**
     * Group rows staged by requestGroups(), keyed by reply position and holding each field as a
     * string. requestMembers() searches these rows by group_name, so requestGroups() must run
     * first.
     */
    private volatile SparseArray<ContentValues> groupValues = new SparseArray<ContentValues>();
    /**
     * Adapter fetched once in the constructor. Every read and write of presence groups and members
     * in this class goes through it.
     */
    private volatile SqliteDbAdapter presenceDb = null;
    /**
     * Source of the application context, the preferences and the logged-in user's key. Most
     * methods dereference it, so a null service makes those steps throw.
     */
    private volatile SIPService sipService;

    /**
     * Only stores settings and clears the result state. No network or database work starts until
     * startThread() is called.
     */
    public PresenceSyncThread(SIPService service, boolean useTls,
                              String serverIp, int httpPort, int tlsPort,
                              Integer userKey, boolean clearPresenceOnSync) {
        this.useTls = useTls;
        this.serverIp = serverIp;
        this.httpPort = httpPort;
        this.tlsPort = tlsPort;
        this.clearPresenceOnSync = clearPresenceOnSync;

        // The weak reference is read straight back, so sipService ends up holding the passed
        // service directly whenever it is non-null, and stays null otherwise.
        WeakReference<SIPService> sipRef = new WeakReference<SIPService>(service);
        SIPService sipSrv = sipRef.get();
        if (sipRef.get() != null) {
            sipService = sipSrv;
        }
        this.userKey = userKey;

        this.countResult = null;
        this.groupResult = null;
        this.memberResult = null;
        this.countReady = false;
        this.groupReady = false;
        this.memberReady = false;

        // Created after sipService is assigned, so the adapter gets the same service that the rest
        // of the class uses.
        presenceDb = SqliteDbAdapter.getInstance(sipService);
    }

    /**
     * Starts the background sync. The worker Thread is created once per instance, so a second call
     * on the same instance makes Thread.start() throw IllegalThreadStateException. Use a new
     * PresenceSyncThread for each sync.
     */
    public void startThread() {
        DebugLogger.LogUtil.debug(LOG_TAG, "@startThread : process");
        // Before the first start the worker is not alive, so this call does nothing then.
        interruptThread();
        syncThread.start();
    }

    /**
     * The interrupt takes effect at the next Thread.sleep(0, 1) in a parse or write loop. During a
     * download step, run() then counts that step as failed. During the database writes, run()
     * skips the remaining writes and the service messages but still notifies the screens.
     */
    public void interruptThread() {
        if ((syncThread != null) && syncThread.isAlive()) {
            DebugLogger.LogUtil.error(LOG_TAG, "@interruptThread : process");
            syncThread.interrupt();
        }
    }

    /**
     * Worker body: three download steps, then the database writes and the notifications. Each step
     * runs even when an earlier one failed, and one flag records whether any of them failed.
     */
    private Thread syncThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Stays true only while every step has succeeded, either on the first try or on its
            // single retry.
            boolean isProcessDone = true;
            try {
                requestCount();
            } catch (Exception e) {
                DebugLogger.LogUtil.error(LOG_TAG, "run: requestCount Exception");
                e.printStackTrace();
                // Only a socket timeout earns one retry. Any other exception fails the step at
                // once, for example a NumberFormatException from parsing or an
                // InterruptedException from a loop's sleep.
                if (e instanceof SocketTimeoutException) {
                    try {
                        requestCount();
                    } catch (Exception e1) {
                        isProcessDone = false;
                    }
                } else {
                    isProcessDone = false;
                }
            }

            try {
                // Groups are staged before members because requestMembers() resolves each member's
                // group_name against groupValues.
                requestGroups();
            } catch (Exception e) {
                DebugLogger.LogUtil.error(LOG_TAG, "run: requestGroup Exception");
                e.printStackTrace();
                if (e instanceof SocketTimeoutException) {
                    try {
                        requestGroups();
                    } catch (Exception e1) {
                        isProcessDone = false;
                    }
                } else {
                    isProcessDone = false;
                }
            }

            try {
                requestMembers();
            } catch (Exception e) {
                DebugLogger.LogUtil.error(LOG_TAG, "@run : requestMember Exception");
                e.printStackTrace();
                if (e instanceof SocketTimeoutException) {
                    try {
                        requestMembers();
                    } catch (Exception e1) {
                        isProcessDone = false;
                    }
                } else {
                    isProcessDone = false;
                }
            }

            // Nothing is written unless all three steps succeeded, so a partial download leaves
            // the database as it was.
            if (isProcessDone) {
                if (memberReady && groupReady && countReady) {
                    DebugLogger.LogUtil.info(LOG_TAG, "@run : mHandlerSIP.sendEmptyMessage(COMMON_MESSAGE_PRESENCE_INFO_WEB)");
                    try {
                        // Full wipe path, taken only with the clear option on a PREMIUM client
                        // whose server supports multi-login. The groups with keys 0 and -1 are
                        // recreated right after, because the wipe removed them and members without
                        // a group fall back to group_key 0.
                        if (clearPresenceOnSync
                                && VersionConfig.getInstance(sipService.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM)
                                && VersionConfig.getInstance(sipService.getApplicationContext()).isUcsServerMultiLoginSupport()
                                ) {
                            // The delete results are only logged; a failed delete does not stop
                            // the writes that follow.
                            boolean isDelAllPreGrp
                                    = presenceDb.deleteAllPresenceGroups();    // delete all presence groups
                            boolean isDelAllPreMem
                                    = presenceDb.deleteAllPresenceMembers();    // delete all presence members
                            recreateDefaultPresenceGroupsDB();
                            DebugLogger.LogUtil.debug(LOG_TAG, "@run : isDelAllPreGrp [" + isDelAllPreGrp + "] isDelAllPreMem [" + isDelAllPreMem + "] ");
                        }
                        // A count mismatch clears the local members only now that all three
                        // requests succeeded. The staged groups are upserted first, then the
                        // staged members. Both loops stop early once the service is back in INIT,
                        // or on interrupt.
                        checkDeleteCurrentPresenceMember(presenceMemberLimit);
                        createPresenceGroupsDB();
                        createPresenceMembersDB();

                        // Runs after the member parse, which passed each non-empty tenant_prefix
                        // value to TenantPrefixEditor.addPrefix().
                        TenantPrefixEditor.savePrefixMap(sipService.getApplicationContext());
                        // The staged rows are emptied once written, so they are not held in memory
                        // after the sync.
                        memberValues.clear();
                        groupValues.clear();

                        // Three messages go to the service's common handler: 40010 alone, then
                        // 40015 and 40016, both carrying userKey in arg1, with arg2 set to 1 on
                        // 40015 only. The handler field is read again before each send, and each
                        // send gets its own Message because a queued Message cannot be sent again.
                        if (SIPService.commonHandler != null) {
                            Message msg = Message.obtain();
                            msg.what = 40010;
                            SIPService.commonHandler.sendMessage(msg);
                        } else {
                            DebugLogger.LogUtil.error(LOG_TAG, "@run : SIPService.mHandler is null");
                        }

                        if (SIPService.commonHandler != null) {
                            Message msg2 = Message.obtain();
                            msg2.what = 40015;
                            msg2.arg1 = userKey;
                            msg2.arg2 = 1;
                            SIPService.commonHandler.sendMessage(msg2);
                        } else {
                            DebugLogger.LogUtil.error(LOG_TAG, "@run : SIPService.mHandler is null");
                        }

                        if (SIPService.commonHandler != null) {
                            Message msg3 = Message.obtain();
                            msg3.what = 40016;
                            msg3.arg1 = userKey;
                            SIPService.commonHandler.sendMessage(msg3);
                        } else {
                            DebugLogger.LogUtil.error(LOG_TAG, "@run : SIPService.mHandler is null");
                        }

                        // Drops the parsed SOAP trees; the staged ContentValues were cleared
                        // above.
                        if (memberResult != null) {
                            memberResult = null;
                        }
                        if (groupResult != null) {
                            groupResult = null;
                        }
                        if (countResult != null) {
                            countResult = null;
                        }
                    } catch (InterruptedException e) {
                        DebugLogger.LogUtil.error(LOG_TAG, "@run : InterruptedException=" + e);
                    }

                    // Reached after the writes or after an InterruptedException from them. The
                    // screen notifications below are sent in both cases, even when an interrupt
                    // cut the writes short and skipped the service messages.
                    Bundle extras = new Bundle();
                    extras.putBoolean("is_create", true);
                    Message msg = Message.obtain();
                    msg.what = 21;
                    msg.setData(extras);

                    // PresenceFragment gets message 21 with is_create set, whether or not the
                    // service is present.
                    Handler presenceHandler = PresenceFragment.presenceHandler;
                    if (presenceHandler != null) {
                        presenceHandler.sendMessage(msg);
                    }

                    // The other screens are told only when the service is known. Each static
                    // handler is checked for null, and each send gets a fresh Message.
                    if (sipService != null) {
                        // The same extras Bundle, now also holding key 0, is attached to every
                        // message below.
                        extras.putInt("key", 0);
                        if (IMAddMemberActivity.presenceHandler != null) {
                            Message msg1 = Message.obtain();
                            msg1.what = 1;
                            msg1.setData(extras);
                            IMAddMemberActivity.presenceHandler.sendMessage(msg1);
                        }
                        if (TransferDestinationActivity.mTransferHandler != null) {
                            Message msg1 = Message.obtain();
                            msg1.what = 1;
                            msg1.setData(extras);
                            TransferDestinationActivity.mTransferHandler.sendMessage(msg1);
                        }
                        if (ConferenceDestinationActivity.handler != null) {
                            Message msg1 = Message.obtain();
                            msg1.what = ConferenceDestinationActivity.MESSAGE_PRESENCE_NOTIFY;
                            msg1.setData(extras);
                            ConferenceDestinationActivity.handler.sendMessage(msg1);
                        }
                        if (PresenceFeatureActivity.mainHandler != null) {
                            Message msg1 = Message.obtain();
                            msg1.what = PresenceFeatureActivity.MESSAGE_PRESENCE_NOTIFY;
                            msg1.setData(extras);
                            PresenceFeatureActivity.mainHandler.sendMessage(msg1);
                        }
                        if (DetailInfoActivity.handler != null) {
                            Message msg1 = Message.obtain();
                            msg1.what = DetailInfoActivity.MESSAGE_PRESENCE_NOTIFY;
                            msg1.setData(extras);
                            DetailInfoActivity.handler.sendMessage(msg1);
                        }
                        if (IMPresenceSettingActivity.presenceHandler != null) {
                            Message msg1 = Message.obtain();
                            msg1.what = IMPresenceSettingActivity.MESSAGE_PRESENCE_NOTIFY;
                            msg1.setData(extras);
                            IMPresenceSettingActivity.presenceHandler.sendMessage(msg1);
                        }
                        if (LeaveNoteActivity.handler != null) {
                            Message msg1 = Message.obtain();
                            msg1.what = LeaveNoteActivity.MESSAGE_PRESENCE_NOTIFY;
                            msg1.setData(extras);
                            LeaveNoteActivity.handler.sendMessage(msg1);
                        }
                        if (MyFeatureActivity.messageHandler != null) {
                            Message msg1 = Message.obtain();
                            msg1.what = MyFeatureActivity.MSG_PRESENCE_NOTIFY;
                            msg1.setData(extras);
                            MyFeatureActivity.messageHandler.sendMessage(msg1);
                        }
                        if (OrganizationFeatureActivity.handler != null) {
                            Message msg1 = Message.obtain();
                            msg1.what = OrganizationFeatureActivity.MSG_PRESENCE_NOTIFY;
                            msg1.setData(extras);
                            OrganizationFeatureActivity.handler.sendMessage(msg1);
                        }
                        if (SharedFeatureActivity.messageHandler != null) {
                            Message msg1 = Message.obtain();
                            msg1.what = SharedFeatureActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY;
                            msg1.setData(extras);
                            SharedFeatureActivity.messageHandler.sendMessage(msg1);
                        }
                        // PresenceFeatureActivity, DetailInfoActivity, LeaveNoteActivity and
                        // OrganizationFeatureActivity each get two messages: a presence notify
                        // above and a user-info-change notify below. SharedFeatureActivity and
                        // LogsFeatureActivity get only the user-info-change notify.
                        if (PresenceFeatureActivity.mainHandler != null) {
                            Message msg1 = Message.obtain();
                            msg1.what = PresenceFeatureActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY;
                            msg1.setData(extras);
                            PresenceFeatureActivity.mainHandler.sendMessage(msg1);
                        }
                        if (DetailInfoActivity.handler != null) {
                            Message msg1 = Message.obtain();
                            msg1.what = DetailInfoActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY;
                            msg1.setData(extras);
                            DetailInfoActivity.handler.sendMessage(msg1);
                        }
                        if (LeaveNoteActivity.handler != null) {
                            Message msg1 = Message.obtain();
                            msg1.what = LeaveNoteActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY;
                            msg1.setData(extras);
                            LeaveNoteActivity.handler.sendMessage(msg1);
                        }
                        if (LogsFeatureActivity.handler != null) {
                            Message msg1 = Message.obtain();
                            msg1.what = LogsFeatureActivity.MESSAGE_USER_INFO_CHANGE_NOTIFY;
                            msg1.setData(extras);
                            LogsFeatureActivity.handler.sendMessage(msg1);
                        }
                        if (OrganizationFeatureActivity.handler != null) {
                            Message msg1 = Message.obtain();
                            msg1.what = OrganizationFeatureActivity.MSG_USER_INFO_CHANGE_NOTIFY;
                            msg1.setData(extras);
                            OrganizationFeatureActivity.handler.sendMessage(msg1);
                        }
                    }

                } else {
                    // Every step reported success but a ready flag is missing. Only the flags are
                    // logged; nothing is written or sent.
                    DebugLogger.LogUtil.error(LOG_TAG, "@run : "
                            + "flagReadyMemberObj [" + memberReady + "] "
                            + "flagReadyGroupObj [" + groupReady + "] "
                            + "flagReadyAllMemCountObj [" + countReady + "]"
                    );
                }
            } else {
                // A failed step resets all three ready flags, so no later check on this object
                // treats a half-finished download as ready.
                DebugLogger.LogUtil.error(LOG_TAG, "@run : failed");
                memberReady = false;
                groupReady = false;
                countReady = false;
            }
        }
    });

    /**
     * Request to Retrieve Number of All Presence Member.
     */
    private void requestCount() throws IOException, XmlPullParserException {
        // Fetches the presence member count for userKey and caps it at the
        // limit_presence_entry_count_pref preference. run() compares the capped count with the
        // stored members once all three requests succeeded. requestGroups() and requestMembers()
        // repeat the same request and transport pattern.
        SoapObject request = new SoapObject("http://webservice.example/",
                "get_AllPresenceUserInfoAndroidMobile_FromKey_DataSet_Count"
        );
        // The key goes in as an Integer property; the group and member requests send the same
        // property.
        request.addProperty("user_key", userKey);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet = true is the ksoap2 setting for .NET services, which matches the .asmx endpoint;
        // the same envelope settings are used in all three requests.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";

        // NOTE : for http & https
        AndroidHttpTransport httpClient = null;
        HttpsTransportSE httpsClient = null;
        Transport hClient = null;
        // TLS path: NetworkManager.prepareTls() runs before each HTTPS transport is built, and
        // that transport gets a 5000 ms timeout. The HTTP branch passes only a URL.
        if (useTls) {
            DebugLogger.LogUtil.debug(LOG_TAG, "@requestCount : using TLS");
            NetworkManager.prepareTls();
            httpsClient = new HttpsTransportSE(this.serverIp, this.tlsPort, "/ucs/basicservice.asmx", 5000);
            DebugLogger.LogUtil.debug(LOG_TAG, "@requestCount : mWebServerIP [" + this.serverIp + "] WS_PORT_TLS [" + this.tlsPort
                    + "] WS_FILE [/ucs/basicservice.asmx]");
            DebugLogger.LogUtil.debug(LOG_TAG, "@requestCount : using TLS -> port [" + httpsClient.getPort() + "]");
            httpsClient.call("http://webservice.example/get_AllPresenceUserInfoAndroidMobile_FromKey_DataSet_Count", envelope);    // SOAP call
            hClient = null;
        } else {
            DebugLogger.LogUtil.debug(LOG_TAG, "@requestCount : not using TLS");
            httpClient = new AndroidHttpTransport("http://" + this.serverIp + ":" + this.httpPort + "/ucs/basicservice.asmx");
            DebugLogger.LogUtil.debug(LOG_TAG, "@requestCount : http://" + this.serverIp + ":" + this.httpPort + "/ucs/basicservice.asmx");
            DebugLogger.LogUtil.debug(LOG_TAG, "@requestCount : not using TLS -> port [" + httpClient.getPort() + "]");
            httpClient.call("http://webservice.example/get_AllPresenceUserInfoAndroidMobile_FromKey_DataSet_Count", envelope);    // SOAP call
            // hClient holds the transport to reset in the HTTP case, and httpsClient is reset
            // separately, so one reset runs after each successful call.
            hClient = httpClient;
        }

        // Reply layout read by all three requests: property 1 of the response is a container whose
        // first child holds the result rows. An empty container means no data and is not an error,
        // but a missing property makes the step fail.
        SoapObject response = (SoapObject) envelope.getResponse();    // Pass SOAP response -> SoapObject.
        String countMem = null;
        String strCountMem = null;
        if (((SoapObject) response.getProperty(1)).getPropertyCount() > 0) {
            // countResult is the first row, and its property 0 holds the count as text.
            countResult = (SoapObject) ((SoapObject) response.getProperty(1)).getProperty(0);
            countMem = countResult.getProperty(0).toString();    // Get SOAP call result.
            // The count text goes through CharsetUtil.filterDigits before parsing. If no parsable
            // number is left, Integer.parseInt throws NumberFormatException, and run() fails the
            // step without a retry.
            strCountMem = CharsetUtil.filterDigits(countMem);
            DebugLogger.LogUtil.debugMessage(LOG_TAG, "@requestCount : All Presence Member Count: " + strCountMem);

            if (countResult != null) {
                if (!(countMem == null || strCountMem == null)) {
                    presenceMemberLimit = Integer.parseInt(strCountMem);
                    // The preference's default is the server count itself, so with no stored limit
                    // the count passes unchanged. Example: a server count of 1200 with a
                    // preference of 1000 gives 1000; 800 with a preference of 1000 keeps 800.
                    int oamValueTemp = PreferenceManager.getDefaultSharedPreferences(sipService.getApplicationContext())
                            .getInt("limit_presence_entry_count_pref", presenceMemberLimit);
                    if (presenceMemberLimit > oamValueTemp) {
                        DebugLogger.LogUtil.error(LOG_TAG, "@requestCount : "
                                        + "web presence member number is over! -> cut oam value ["
                                        + oamValueTemp + "]"
                        );
                        presenceMemberLimit = oamValueTemp;
                    } else {
                        DebugLogger.LogUtil.debug(LOG_TAG, "@requestCount : "
                                        + "web presence member number [" + presenceMemberLimit + "] "
                                        + "oam limit presence member list value [" + oamValueTemp + "]"
                        );
                    }
                }
            } else {
                DebugLogger.LogUtil.error(LOG_TAG, "@processGetAllPresenceInfoFromWebSvc : "
                        + "mPresenceAllMemCountObjs is null"
                );
            }
        } else {
            // With no count row, countResult is null, so requestMembers() keeps every member.
            // presenceMemberLimit keeps its earlier value, which is 0 on a new object.
            countResult = null;
            DebugLogger.LogUtil.debugMessage(LOG_TAG, "@requestCount : " + "No Presence Member Count");
        }
        // Set after parsing and before the transport reset; any exception above leaves it false
        // and skips the reset.
        countReady = true;

        // TLS
        if (httpsClient != null) {
            httpsClient.reset();
        }

        // http
        if (hClient != null) {
            hClient.reset();
        }
    }

    /**
     * Request to Retrieve All Presence Group Info.
     */
    private void requestGroups() throws IOException, XmlPullParserException, InterruptedException {
        // Fetches the user's presence groups and stages each group row in groupValues as a
        // ContentValues that maps property names to string values.
        SoapObject request = new SoapObject("http://webservice.example/",
                "get_GrpNameGrpKey_FromKey_DataSet"
        );
        request.addProperty("user_key", userKey);

        // NOTE : for http & https
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";

        AndroidHttpTransport httpClient = null;
        HttpsTransportSE httpsClient = null;
        Transport hClient = null;
        if (useTls) {
            DebugLogger.LogUtil.debug(LOG_TAG, "@requestGroup : using TLS");
            NetworkManager.prepareTls();
            httpsClient = new HttpsTransportSE(this.serverIp, this.tlsPort, "/ucs/basicservice.asmx", 5000);
            DebugLogger.LogUtil.debug(LOG_TAG, "@requestGroup : mWebServerIP [" + this.serverIp + "] WS_PORT_TLS [" + this.tlsPort
                    + "] WS_FILE [/ucs/basicservice.asmx]");
            DebugLogger.LogUtil.debug(LOG_TAG, "@requestGroup : using TLS -> port [" + httpsClient.getPort() + "]");
            httpsClient.call("http://webservice.example/get_GrpNameGrpKey_FromKey_DataSet", envelope);    // SOAP call
            hClient = null;
        } else {
            DebugLogger.LogUtil.debug(LOG_TAG, "@requestGroup : not using TLS");
            httpClient = new AndroidHttpTransport("http://" + this.serverIp + ":" + this.httpPort + "/ucs/basicservice.asmx");
            DebugLogger.LogUtil.debug(LOG_TAG, "@requestGroup : http://" + this.serverIp + ":" + this.httpPort + "/ucs/basicservice.asmx");
            DebugLogger.LogUtil.debug(LOG_TAG, "@requestGroup : not using TLS -> port [" + httpClient.getPort() + "]");
            httpClient.call("http://webservice.example/get_GrpNameGrpKey_FromKey_DataSet", envelope);    // SOAP call
            hClient = httpClient;
        }

        SoapObject response = (SoapObject) envelope.getResponse();    // Pass SOAP response -> SoapObject.
        if (((SoapObject) response.getProperty(1)).getPropertyCount() > 0) {
            // Same layout as the count reply: the first child of property 1 is the table, with one
            // SoapObject per group.
            groupResult = (SoapObject) ((SoapObject) response.getProperty(1)).getProperty(0);
            DebugLogger.LogUtil.debugMessage(LOG_TAG, "@requestGroup : Presence Group Count: " + groupResult.getPropertyCount());
            if (groupResult != null) {
                // Cleared only when the reply has rows. An empty reply leaves earlier staged
                // groups in place.
                groupValues.clear();

                int count = groupResult.getPropertyCount();
                for (int i = 0; i < count; i++) {
                    // Stop check repeated in the parse and write loops of this class. A PREMIUM
                    // client stops when PhoneService's phone status is INIT, a BASIC client when
                    // SIPService's logon state is INIT, and any other client type never stops
                    // here. A break in an inner loop ends only that loop; the outer loop's own
                    // check then stops it.
                    if (VersionConfig.getInstance(sipService.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM) ?
                            (PhoneService.getPhoneStatus().equals(AppConnectionManager.ConnectionState.INIT)) :
                            (VersionConfig.getInstance(sipService.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.BASIC) &&
                                    (SIPService.getLogonState().equals(AppConnectionManager.ConnectionState.INIT)))) {

                        DebugLogger.LogUtil.error(LOG_TAG, "@requestGroup : service INIT");
                        break;
                    }

                    // The one-nanosecond sleep is where an interrupt from interruptThread()
                    // surfaces as InterruptedException, which aborts the step.
                    Thread.sleep(0, 1);

                    SoapObject soapGroups = (SoapObject) groupResult.getProperty(i);
                    ContentValues groups = new ContentValues();

                    int size = soapGroups.getPropertyCount();
                    for (int j = 0; j < size; j++) {
                        if (VersionConfig.getInstance(sipService.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM) ?
                                (PhoneService.getPhoneStatus().equals(AppConnectionManager.ConnectionState.INIT)) :
                                (VersionConfig.getInstance(sipService.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.BASIC) &&
                                        (SIPService.getLogonState().equals(AppConnectionManager.ConnectionState.INIT)))) {

                            DebugLogger.LogUtil.error(LOG_TAG, "@requestGroup : service INIT");
                            break;
                        }

                        Thread.sleep(0, 1);

                        PropertyInfo property = new PropertyInfo();
                        // PropertyInfo supplies the element name of property j, and that name
                        // becomes the ContentValues key. The row keys therefore follow the
                        // server's element names, such as group_key and group_name, which later
                        // code reads.
                        soapGroups.getPropertyInfo(j, property);

                        String name = property.getName();
                        String value = soapGroups.getProperty(j).toString();
                        DebugLogger.LogUtil.debug(LOG_TAG, "@requestGroup : name [" + name + "] value [" + value + "]");
                        groups.put(name, value);
                    }

                    // A group reached by the loop is appended under its reply position i, so the
                    // keys run 0..n-1 without gaps. createPresenceGroupsDB() relies on that when
                    // it reads rows with get(i).
                    groupValues.append(i, groups);
                }
            } else {
                DebugLogger.LogUtil.error(LOG_TAG, "@requestGroup : mPresenceGroupObjs is null");
            }
        } else {
            // With no rows, groupResult is null, but the flag is still set, so an empty group list
            // counts as success.
            groupResult = null;
            DebugLogger.LogUtil.debugMessage(LOG_TAG, "@requestGroup : " + "No Presence Group ");
        }
        groupReady = true;

        // TLS
        if (httpsClient != null) {
            httpsClient.reset();
        }

        // http
        if (hClient != null) {
            hClient.reset();
        }
    }

    /**
     * Request All Presence Member Info.
     */
    private void requestMembers() throws IOException, XmlPullParserException, InterruptedException {
        // Fetches the member list and stages one ContentValues per member in memberValues. It
        // converts numeric fields, adds derived search columns and resolves each member's group.
        // It reads presenceMemberLimit and countResult from requestCount() and groupValues from
        // requestGroups(), so it must run after both.
        SoapObject request = new SoapObject("http://webservice.example/",
                "get_AllPresenceUserInfoAndroidMobile_FromKey_DataSet"
        );
        request.addProperty("user_key", userKey);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";

        AndroidHttpTransport httpClient = null;
        HttpsTransportSE httpsClient = null;
        Transport hClient = null;
        if (useTls) {
            DebugLogger.LogUtil.debug(LOG_TAG, "@requestMemberAll : using TLS");
            NetworkManager.prepareTls();
            httpsClient = new HttpsTransportSE(this.serverIp, this.tlsPort, "/ucs/basicservice.asmx", 5000);
            DebugLogger.LogUtil.debug(LOG_TAG, "@requestMemberAll : mWebServerIP [" + this.serverIp + "] WS_PORT_TLS [" + this.tlsPort
                    + "] WS_FILE [/ucs/basicservice.asmx]");
            DebugLogger.LogUtil.debug(LOG_TAG, "@requestMemberAll : using TLS -> port [" + httpsClient.getPort() + "]");
            httpsClient.call("http://webservice.example/get_AllPresenceUserInfoAndroidMobile_FromKey_DataSet", envelope);    // SOAP call.
            hClient = null;
        } else {
            DebugLogger.LogUtil.debug(LOG_TAG, "@requestMemberAll : not using TLS");
            httpClient = new AndroidHttpTransport("http://" + this.serverIp + ":" + this.httpPort + "/ucs/basicservice.asmx");
            DebugLogger.LogUtil.debug(LOG_TAG, "@requestMemberAll : http://" + this.serverIp + ":" + this.httpPort + "/ucs/basicservice.asmx");
            DebugLogger.LogUtil.debug(LOG_TAG, "@requestMemberAll : not using TLS -> port [" + httpClient.getPort() + "]");
            httpClient.call("http://webservice.example/get_AllPresenceUserInfoAndroidMobile_FromKey_DataSet", envelope);    // SOAP call of Webservice.
            hClient = httpClient;
        }

        SoapObject response = (SoapObject) envelope.getResponse();    // Pass SOAP Call Response to SoapObject.
        if (((SoapObject) response.getProperty(1)).getPropertyCount() > 0) {
            // memberResult holds one SoapObject per member, in reply order.
            memberResult = (SoapObject) ((SoapObject) response.getProperty(1)).getProperty(0);
            DebugLogger.LogUtil.debugMessage(LOG_TAG, "@requestMemberAll : Presence Member Count: "
                    + memberResult.getPropertyCount());
            if (memberResult != null) {
                // Cleared only when the reply has rows, as groupValues is.
                memberValues.clear();

                // Members past the capped count are not kept, so the stored count matches it.
                int idx = countResult == null ? memberResult.getPropertyCount() : Math.min(memberResult.getPropertyCount(), presenceMemberLimit);
                // Example: with 1500 members in the reply and a capped count of 1000, members
                // 0..999 are staged; with no count row, all 1500 are.
                for (int i = 0; i < idx; i++) {
                    if (VersionConfig.getInstance(sipService.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM) ?
                            (PhoneService.getPhoneStatus().equals(AppConnectionManager.ConnectionState.INIT)) :
                            (VersionConfig.getInstance(sipService.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.BASIC) &&
                                    (SIPService.getLogonState().equals(AppConnectionManager.ConnectionState.INIT)))) {

                        DebugLogger.LogUtil.error(LOG_TAG, "@requestMemberAll : service INIT");
                        break;
                    }
                    Thread.sleep(0, 1);
                    // Each member is itself a SoapObject whose properties are its fields, in reply
                    // order.
                    SoapObject soapMembers = (SoapObject) memberResult.getProperty(i);
                    DebugLogger.LogUtil.info(LOG_TAG, "@requestMemberAll : member count [" + (i + 1) + "]");

                    ContentValues members = new ContentValues();
                    int size = soapMembers.getPropertyCount();
                    // j starts at 1, so property 0 of a member row is never copied into the staged
                    // values.
                    for (int j = 1; j < size; j++) {
                        if (VersionConfig.getInstance(sipService.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM) ?
                                (PhoneService.getPhoneStatus().equals(AppConnectionManager.ConnectionState.INIT)) :
                                (VersionConfig.getInstance(sipService.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.BASIC) &&
                                        (SIPService.getLogonState().equals(AppConnectionManager.ConnectionState.INIT)))) {

                            DebugLogger.LogUtil.error(LOG_TAG, "@requestMemberAll : service INIT");
                            break;
                        }

                        Thread.sleep(0, 1);
                        PropertyInfo property = new PropertyInfo();
                        soapMembers.getPropertyInfo(j, property);

                        String name = property.getName();
                        // These fields are stored as integers. An empty element (anyType{}) is
                        // left out of the row, except the member key. Integer.parseInt throws
                        // NumberFormatException on any other non-numeric value. That aborts the
                        // member step without a retry, so the whole sync fails.
                        if ((name.compareTo("member_key") == 0) || (name.compareTo("im_status") == 0) ||
                                (name.compareTo("phone_status") == 0) || (name.compareTo("video_status") == 0) ||
                                (name.compareTo("registered") == 0) || (name.compareTo("blocked") == 0) ||
                                (name.compareTo("picture_index") == 0) || (name.compareTo("position_priority") == 0) ||
                                (name.compareTo("subscribed") == 0) || (name.compareTo("department_key") == 0)) {

                            if ("anyType{}".equals(soapMembers.getProperty(j).toString()) && name.compareTo("member_key") != 0) {
                                continue;
                            }
                            int value = Integer.parseInt(soapMembers.getProperty(j).toString());
                            members.put(name, value);
                        } else {
                            String value = soapMembers.getProperty(j).toString();
                            // Empty text elements become null and the other values are trimmed. A
                            // null value is still put, so the column appears in the row with no
                            // value.
                            if ("anyType{}".equals(value)) {
                                value = null;
                            }
                            if (value != null) {
                                value = value.trim();
                            }
                            members.put(name, value);

                            // A null value gets no derived column and no group lookup. A member
                            // whose group_name is empty therefore receives group_key 0 from the
                            // default below.
                            if (value != null) {
                                int groupKey = 0;
                                String strFirstConsonant = "";
                                String key = "";
                                // Each phone field gets a *_dgt column holding
                                // CharsetUtil.filterDigits of its value, and first_name gets
                                // name_unicode_first_consonant from
                                // CharsetUtil.getFirstConsonants.
                                if (name.compareTo("desktop_phone1") == 0) {
                                    key = "desktop_phone1_dgt";
                                    strFirstConsonant = CharsetUtil.filterDigits(value);
                                } else if (name.compareTo("desktop_phone2") == 0) {
                                    key = "desktop_phone2_dgt";
                                    strFirstConsonant = CharsetUtil.filterDigits(value);
                                } else if (name.compareTo("desktop_phone3") == 0) {
                                    key = "desktop_phone3_dgt";
                                    strFirstConsonant = CharsetUtil.filterDigits(value);
                                } else if (name.compareTo("cellular_phone") == 0) {
                                    key = "cellular_phone_dgt";
                                    strFirstConsonant = CharsetUtil.filterDigits(value);
                                } else if (name.compareTo("office_telephone") == 0) {
                                    key = "office_telephone_dgt";
                                    strFirstConsonant = CharsetUtil.filterDigits(value);
                                } else if (name.compareTo("home_telephone") == 0) {
                                    key = "home_telephone_dgt";
                                    strFirstConsonant = CharsetUtil.filterDigits(value);
                                } else if (name.compareTo("first_name") == 0) {
                                    key = "name_unicode_first_consonant";
                                    strFirstConsonant = CharsetUtil.getFirstConsonants(value);
                                } else if (name.compareTo("group_name") == 0) {
                                    // look up the group key by group_name among the downloaded groups
                                    boolean isFound = false;
                                    // Linear, case-sensitive search of the staged groups by exact
                                    // name, and the first match wins. Example: group_name "Sales"
                                    // against a staged row with group_key "12" and group_name
                                    // "Sales" gives group_key 12.
                                    int iCount = groupValues.size();
                                    for (int k = 0; k < iCount; k++) {
                                        if (VersionConfig.getInstance(sipService.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM) ?
                                                (PhoneService.getPhoneStatus().equals(AppConnectionManager.ConnectionState.INIT)) :
                                                (VersionConfig.getInstance(sipService.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.BASIC) &&
                                                        (SIPService.getLogonState().equals(AppConnectionManager.ConnectionState.INIT)))) {

                                            DebugLogger.LogUtil.error(LOG_TAG, "@requestMemberAll : service INIT");
                                            break;
                                        }

                                        Thread.sleep(0, 1);
                                        ContentValues groups = groupValues.get(k);
                                        String strGroupKey = groups.getAsString("group_key");
                                        String strGroupName = groups.getAsString("group_name");
                                        DebugLogger.LogUtil.debug(LOG_TAG, "@requestMemberAll : strGroupKey = " + strGroupKey
                                                + ", strGroupName = " + strGroupName
                                        );
                                        if (strGroupName.equals(value)) {
                                            groupKey = Integer.parseInt(strGroupKey);
                                            isFound = true;
                                            break;
                                        }
                                    }
                                    // No match, or a search cut short by the INIT check, leaves
                                    // group_key 0.
                                    if (!isFound) {
                                        groupKey = 0;
                                    }
                                    // Stored as an Integer, unlike the string group_key in the
                                    // staged group rows.
                                    members.put("group_key", groupKey);
                                } else if (name.compareTo("tenant_prefix") == 0) {
                                    // add tenant prefix to map when read from presence member
                                    TenantPrefixEditor.addPrefix(value);
                                }

                                // put filter info
                                if (!"".equals(key)) {
                                    // key is still empty for fields without a derived column, so
                                    // nothing extra is stored for them.
                                    members.put(key, strFirstConsonant);
                                }
                            }
                        }
                    }

                    // Members with no usable group_name get group_key 0, the key that
                    // recreateDefaultPresenceGroupsDB() gives the unassigned group.
                    if (!members.containsKey("group_key")) {
                        members.put("group_key", 0);
                    }

                    /* Add presence member to temp array if no duplicated member. */
                    int addIndex = -1;
                    // A row counts as a duplicate only when every field and derived column equals
                    // a row already staged. Two rows with the same member_key but any differing
                    // field are both kept. Each new row is compared with all staged rows, so
                    // staging n members takes on the order of n squared comparisons.
                    for (int m = 0; m < memberValues.size(); m++) {
                        if (members.equals(memberValues.valueAt(m))) {
                            addIndex = m;
                            break;
                        }
                    }
                    DebugLogger.LogUtil.debug(LOG_TAG, "@requestMemberAll : success add index " +
                            "[" + addIndex + "] is correct");
                    if (addIndex >= 0) {
                        int duplicatedMemberKey = members.getAsInteger("member_key");
                        DebugLogger.LogUtil.error(LOG_TAG, "@requestMemberAll : duplicated member add fail!!!"
                                + " [" + duplicatedMemberKey + "]");
                    } else {
                        // The key is the member's position i in the reply. A skipped duplicate
                        // leaves its key out, so createPresenceMembersDB() reads by index.
                        memberValues.append(i, members);
                    }
                }
            } else {
                DebugLogger.LogUtil.error(LOG_TAG, "@requestMemberAll : mPresenceGroupObjs is null");
            }
        } else {
            memberResult = null;
            DebugLogger.LogUtil.debugMessage(LOG_TAG, "@requestMemberAll : No Presence Member");
        }
        // Also set when the INIT check stopped parsing early, so a partly staged member list still
        // counts as success.
        memberReady = true;

        // TLS
        if (httpsClient != null) {
            httpsClient.reset();
        }

        // http
        if (hClient != null) {
            hClient.reset();
        }
    }

    /**
     * Check if delete current member database when member not equal download value.
     *
     * @param downloadSize member number downloaded
     */
    private void checkDeleteCurrentPresenceMember(int downloadSize) {
        // Compares the number of stored members with the capped download count and clears the
        // stored lists when they differ.
        DebugLogger.LogUtil.debug(LOG_TAG, "@checkDeleteCurrentPresenceMember : downloadSize=" + downloadSize);

        int currentSize = presenceDb.fetchAllPresenceMembersCount(true);
        DebugLogger.LogUtil.debug(LOG_TAG, "@checkDeleteCurrentPresenceMember : currentSize=" + currentSize);

        // Example: 900 stored against 1000 downloaded, or 1000 against 900, leads to the deletes
        // below. 0 stored, a download count of 0, or equal counts keep everything.
        if (currentSize <= 0 || downloadSize <= 0 || currentSize == downloadSize) {
            /* No need to delete member. */
            return;
        }

        // Groups other than the defaults and all members are deleted, so the writes that follow in
        // run() rebuild the lists from the staged rows instead of merging into them. The results
        // are only logged.
        boolean isDelAllPreGrpExceptDefault = presenceDb.deletePresenceGroupExceptDefault();    // delete all presence groups except default
        boolean isDelAllPreMem = presenceDb.deleteAllPresenceMembers();    // delete all presence members
        DebugLogger.LogUtil.debug(LOG_TAG, "@checkDeleteCurrentPresenceMember : "
                + "isDelAllPreGrpExceptDefault [" + isDelAllPreGrpExceptDefault + "] "
                + "isDelAllPreMem [" + isDelAllPreMem + "]"
        );
    }

    /**
     * Function for creating presence group(s) in DB
     */
    private void createPresenceGroupsDB() throws InterruptedException {
        // Upserts each staged group by its numeric group_key: update when a row with that key
        // exists, insert otherwise. Rows with an empty key or an empty name are logged and
        // skipped.
        DebugLogger.LogUtil.debug(LOG_TAG, "@createPresenceGroupsDB : process");
        if (groupValues == null) {
            return;
        }
        int k = groupValues.size();
        for (int i = 0; i < k; i++) {
            if (VersionConfig.getInstance(sipService.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM) ?
                    (PhoneService.getPhoneStatus().equals(AppConnectionManager.ConnectionState.INIT)) :
                    (VersionConfig.getInstance(sipService.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.BASIC) &&
                            (SIPService.getLogonState().equals(AppConnectionManager.ConnectionState.INIT)))) {

                DebugLogger.LogUtil.error(LOG_TAG, "@createPresenceGroupsDB : service INIT");
                break;
            }

            Thread.sleep(0, 1);

            ContentValues values = groupValues.get(i);
            String strGroupKey = values.getAsString("group_key");
            String strGroupName = values.getAsString("group_name");
            int groupKey = -1;
            if (!TextUtils.isEmpty(strGroupKey)) {
                try {
                    groupKey = Integer.valueOf(strGroupKey);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(strGroupName)) {
                    // The cursor is used only for its row count and is closed on both the update
                    // and the insert path; a null cursor skips the group with a log line.
                    Cursor cursor = presenceDb.queryPresenceGroup(groupKey);
                    if (cursor != null) {
                        // The whole staged row goes to the adapter, including any columns the
                        // server sent besides group_key and group_name.
                        if (cursor.getCount() > 0) {
                            DebugLogger.LogUtil.debugMessage(LOG_TAG, "@createPresenceGroupsDB : group ["
                                    + groupKey + "] update row number ? [" + presenceDb.updatePresenceGroup(values, groupKey) + "]"
                            );
                        } else {
                            DebugLogger.LogUtil.debugMessage(LOG_TAG, "@createPresenceGroupsDB : group ["
                                    + groupKey + "] insert row" + " ID ? [" + presenceDb.insertPresenceGroup(values) + "]");
                        }
                        cursor.close();
                    } else {
                        DebugLogger.LogUtil.error(LOG_TAG, "@createPresenceGroupsDB : cursor is null");
                    }
                } else {
                    DebugLogger.LogUtil.error(LOG_TAG, "@createPresenceGroupsDB : strGroupName is invalid");
                }
            } else {
                DebugLogger.LogUtil.error(LOG_TAG, "@createPresenceGroupsDB : strGroupKey is invalid");
            }
        }
    }

    /*
     * Function for creating presence members' info in DB
     */
    private void createPresenceMembersDB() throws InterruptedException {
        // Writes the staged members in staging order. The logged-in user's own row only refreshes
        // that user's status. Every other row is upserted by member_key, with presence forced
        // offline when the client is not fully logged in.
        DebugLogger.LogUtil.debug(LOG_TAG, "@createPresenceMembersDB : process");
        if (memberValues == null) {
            return;
        }

        int k = memberValues.size();
        for (int i = 0; i < k; i++) {
            ContentValues values = memberValues.valueAt(i);
            if (VersionConfig.getInstance(sipService.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.PREMIUM) ?
                    (PhoneService.getPhoneStatus().equals(AppConnectionManager.ConnectionState.INIT)) :
                    (VersionConfig.getInstance(sipService.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.BASIC) &&
                            (SIPService.getLogonState().equals(AppConnectionManager.ConnectionState.INIT)))) {

                DebugLogger.LogUtil.error(LOG_TAG, "@createPresenceMembersDB : service INIT");
                break;
            }

            Thread.sleep(0, 1);

            int memberKey = values.getAsInteger("member_key");
            // This local userKey hides the field of the same name. It holds the logged-in user's
            // key from CommonPrefs, which can differ from the key the list was requested for.
            int userKey = CommonPrefs.getUserKey(sipService);
            if (memberKey == userKey) {
                Integer imStatus = values.getAsInteger("im_status");
                Integer phoneStatus = values.getAsInteger("phone_status");
                Integer videoStatus = values.getAsInteger("video_status");
                // The user's own row writes only the three statuses, and only when all three are
                // present and each is at or above the ordinal of its offline or out-of-service
                // constant. Other fields of that row are not written here.
                if (imStatus != null && phoneStatus != null && videoStatus != null) {
                    if (imStatus.intValue() >= PresenceConstants.ImStatus.OFFLINE.ordinal() &&
                            phoneStatus.intValue() >= PresenceConstants.PhoneStatus.OUTOFSRV.ordinal() &&
                            videoStatus.intValue() >= PresenceConstants.ContactAvailability.OFFLINE.ordinal()) {
                        presenceDb.updateLoginUserStatus(memberKey, imStatus, phoneStatus, videoStatus);
                    }
                }
            } else {
                // A row without position_priority gets 65535 before it is written.
                if (!values.containsKey("position_priority")) {
                    DebugLogger.LogUtil.warn(LOG_TAG, "@createPresenceMembersDB : position_priority is invalid");
                    values.put("position_priority", 65535);
                }
                // The cursor only decides between updating an existing member row and inserting a
                // new one.
                Cursor cursor = presenceDb.queryPresenceMember(memberKey, false);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        // Both arms of the ternary yield PREMIUM, so this is the same PREMIUM test
                        // that the insert branch below uses.
                        if (VersionConfig.getInstance(sipService.getApplicationContext()).getClientType().equals(
                                VersionConfig.getInstance(sipService.getApplicationContext()).getClientType() ==
                                        VersionConfig.ClientType.PREMIUM ? VersionConfig.ClientType.PREMIUM :
                                        VersionConfig.ClientType.PREMIUM)) {
                            // A PREMIUM client needs both the UCS and the PBX login. If either is
                            // missing, the stored statuses are replaced by the offline and
                            // out-of-service ordinals. A BASIC client needs only the UCS login,
                            // and other client types keep the server's statuses.
                            if (!AppConnectionManager.isUcsLoggedIn(sipService.getApplicationContext()) ||
                                    !AppConnectionManager.isPbxLoggedIn(sipService.getApplicationContext())) {
                                values.put("im_status", PresenceConstants.ImStatus.OFFLINE.ordinal());
                                values.put("phone_status", PresenceConstants.PhoneStatus.OUTOFSRV.ordinal());
                                values.put("video_status", PresenceConstants.ContactAvailability.OFFLINE.ordinal());
                            }
                        } else if (VersionConfig.getInstance(sipService.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.BASIC)) {
                            if (!AppConnectionManager.isUcsLoggedIn(sipService.getApplicationContext())) {
                                values.put("im_status", PresenceConstants.ImStatus.OFFLINE.ordinal());
                                values.put("phone_status", PresenceConstants.PhoneStatus.OUTOFSRV.ordinal());
                                values.put("video_status", PresenceConstants.ContactAvailability.OFFLINE.ordinal());
                            }
                        }
                        DebugLogger.LogUtil.debugMessage(LOG_TAG, "@createPresenceMembersDB : member ["
                                + memberKey + "] update row number ? [" + presenceDb.updatePresenceMember(values, memberKey) + "]"
                        );
                    } else {
                        if (VersionConfig.getInstance(sipService.getApplicationContext()).getClientType().equals(
                                VersionConfig.ClientType.PREMIUM)) {
                            if (!AppConnectionManager.isUcsLoggedIn(sipService.getApplicationContext()) ||
                                    !AppConnectionManager.isPbxLoggedIn(sipService.getApplicationContext())) {
                                values.put("im_status", PresenceConstants.ImStatus.OFFLINE.ordinal());
                                values.put("phone_status", PresenceConstants.PhoneStatus.OUTOFSRV.ordinal());
                                values.put("video_status", PresenceConstants.ContactAvailability.OFFLINE.ordinal());
                            }
                        } else if (VersionConfig.getInstance(sipService.getApplicationContext()).getClientType().equals(VersionConfig.ClientType.BASIC)) {
                            if (!AppConnectionManager.isUcsLoggedIn(sipService.getApplicationContext())) {
                                values.put("im_status", PresenceConstants.ImStatus.OFFLINE.ordinal());
                                values.put("phone_status", PresenceConstants.PhoneStatus.OUTOFSRV.ordinal());
                                values.put("video_status", PresenceConstants.ContactAvailability.OFFLINE.ordinal());
                            }
                        }
                        DebugLogger.LogUtil.debugMessage(LOG_TAG, "@createPresenceMembersDB : member ["
                                + memberKey + "] insert row ID ? [" + presenceDb.insertPresenceMember(values) + "]"
                        );
                    }
                    DebugLogger.LogUtil.debugMessage(LOG_TAG, "@createPresenceMembersDB : "
                            + "first_name [" + values.getAsString("first_name") + "] "
                            + "phone_status [" + values.getAsInteger("phone_status") + "]"
                    );
                    // The cursor is closed after the write on both paths; a null cursor skips the
                    // member with only a log line.
                    cursor.close();
                } else {
                    DebugLogger.LogUtil.error(LOG_TAG, "@createPresenceMembersDB : cursor is null");
                }
            }
        }
    }

    /**
     * Function for creating the default presence groups - (Not Assigned /
     * My Profile) in DB
     */
    private void recreateDefaultPresenceGroupsDB() {
        // Recreates the groups with keys 0 and -1 after run() has deleted all groups. Each is
        // inserted only when a query for its key finds no row.
        long rowID = 0;

        DebugLogger.LogUtil.debug(LOG_TAG, "@recreateDefaultPresenceGroupsDB : process");
        Cursor cursorGNA = presenceDb.queryPresenceGroup(0);    // group_key 0 -> group_name "Group Not Assigned"
        if (cursorGNA != null) {
            if (cursorGNA.getCount() > 0) {
                DebugLogger.LogUtil.error(LOG_TAG, "@recreateDefaultPresenceGroupsDB : Group Not Assigned is existing!!");
                cursorGNA.close();
                return;
            } else {
                // The returned row id is only logged, here and for the -1 group below.
                rowID = presenceDb.createPresenceGroup(0, "Group Not Assigned");
                DebugLogger.LogUtil.debug(LOG_TAG, "@recreateDefaultPresenceGroupsDB : "
                        + "create not assigned group at row id [" + rowID + "]"
                );
            }
            cursorGNA.close();
        } else {
            DebugLogger.LogUtil.error(LOG_TAG, "@recreateDefaultPresenceGroupsDB : cursorGNA is null");
        }

        Cursor cursorMF = presenceDb.queryPresenceGroup(-1);    // group_key -1 -> group_name "My Profile"
        if (cursorMF != null) {
            if (cursorMF.getCount() > 0) {
                DebugLogger.LogUtil.error(LOG_TAG, "@recreateDefaultPresenceGroupsDB : My Profile is existing!!");
            } else {
                rowID = presenceDb.createPresenceGroup(-1, "My Profile");
                DebugLogger.LogUtil.debug(LOG_TAG, "@recreateDefaultPresenceGroupsDB : "
                        + "create login user presence group at row id [" + rowID + "]"
                );
            }
            cursorMF.close();
        } else {
            DebugLogger.LogUtil.error(LOG_TAG, "@recreateDefaultPresenceGroupsDB : cursorMF is null");
        }
    }
}
